package oracle.dss.thin.beans.queryBuilder;

import oracle.dss.thin.state.DependencyRestorer;

/**
 * Reconnects a QueryBuilder to its QueryCustomizerContext; other object pairs are ignored.
 */
public class QueryBuilderDependencyRestorer extends DependencyRestorer
{
  public QueryBuilderDependencyRestorer()
  {
    super();
  }

  /**********
   * Hands the QueryCustomizerContext to the QueryBuilder, which passes
   * it on to its pages
   */
  public void restoreDependency(Object dependentObj, Object containedThinBean)
  {
    if (   dependentObj instanceof QueryCustomizerContext
        && containedThinBean instanceof QueryBuilder)
    {
      ((QueryBuilder)containedThinBean).setQueryCustomizerContext((QueryCustomizerContext)dependentObj);
    }
  }
}
