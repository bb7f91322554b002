package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a QueryBuilder: it holds the thin bean for its renderer.
 */
public class QueryBuilderBean extends BaseWebBean
{
  public static final AttributeKey QUERY_BUILDER_ATTR = BIConstants.QUERY_BUILDER_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "QueryBuilder";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.QueryBuilderRenderer");
  }

  public QueryBuilderBean(QueryBuilder bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(QUERY_BUILDER_ATTR, bean);
  }
}
