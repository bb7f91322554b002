package oracle.dss.thin.beans.persistence;

import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.state.DependencyRestorer;
import oracle.dss.util.persistence.Persistable;

/**
 * Implementation class to provide to restore data items for the Save dialogs.
 */
public class SaveDependencyRestorer extends DependencyRestorer
{

  public SaveDependencyRestorer () {}

  public void restoreDependency(Object item, Object dependency) throws ThinException
  {
    // Acts only when item is a Persistable and dependency is a Save. Any other pairing is ignored
    // without error.
    if (item instanceof Persistable && dependency instanceof Save)
      ((Save)dependency).setPersistable((Persistable)item,true);
  }

}
