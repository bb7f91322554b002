package oracle.dss.thin.beans.queryBuilder;

import oracle.dss.dataSource.common.Query;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.state.DependencyRestorer;

/**
 * Reconnects a QueryCustomizerContext to its Query; other object pairs are ignored.
 */
public class QueryCustomizerContextDependencyRestorer extends DependencyRestorer
{
  public QueryCustomizerContextDependencyRestorer()
  {
    super();
  }

  public void restoreDependency(Object dependentObj, Object containedThinBean) throws ThinException
  {
    if (   dependentObj instanceof Query
        && containedThinBean instanceof QueryCustomizerContext)
    {
      ((QueryCustomizerContext)containedThinBean).setQuery((Query)dependentObj);
    }
  }

  /*
   * we cannot use the default implementation for this one because
   * we need to handle the case where the QueryCustomizerContext has not
   * set the Query
   */
  public boolean needsRestoreDependency(Object dependencyObj, boolean bContainerObject, Object containedThinBean) throws ThinException
  {
    // A context without a query always needs restoring, whatever the base class would decide.
    if (   containedThinBean instanceof QueryCustomizerContext
        && !((QueryCustomizerContext)containedThinBean).hasQuery())
    {
      return true;
    }
    return super.needsRestoreDependency(dependencyObj, bContainerObject, containedThinBean);
  }

}
