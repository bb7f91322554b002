/*
 * Stand-in for the OLAP client API type oracle.express.aw.AWSourceExpressionFactory (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.express.aw;

import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;

/**
 * A plain stand-in: the factory through which a server reads analytic-workspace expressions. The
 * stand-in runs no OLAP DML, so installing it changes nothing in how Sources are evaluated.
 */
public class AWSourceExpressionFactory
{
  private final ExpressDataProvider m_dataProvider;
  private final MdmMetadataProvider m_metadataProvider;

  public AWSourceExpressionFactory(ExpressDataProvider dataProvider, MdmMetadataProvider metadataProvider)
  {
    m_dataProvider = dataProvider;
    m_metadataProvider = metadataProvider;
  }
}
