package oracle.dss.thin.beans.queryBuilder;

/**
 * A page of the query builder: it works on the builder's QueryCustomizerContext.
 */
public interface QueryPage
{
  public void setQueryCustomizerContext(QueryCustomizerContext context);

  public QueryCustomizerContext getQueryCustomizerContext();
}
