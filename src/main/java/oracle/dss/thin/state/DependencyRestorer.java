package oracle.dss.thin.state;

import oracle.dss.thin.beans.ThinException;

/**
 * Re-attaches an object that a restored thin bean depends on (a query, a context, a
 * persistable, a view) but that its state string does not hold.
 */
public abstract class DependencyRestorer
{
  /**
   * Hands the item to the restored dependency, when their types match.
   */
  public abstract void restoreDependency(Object item, Object dependency) throws ThinException;

  /**
   * Whether the dependency still needs the item; by default always.
   */
  public boolean needsRestoreDependency(Object item, boolean bContainerObject, Object dependency) throws ThinException
  {
    return true;
  }
}
