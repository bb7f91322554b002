/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmTimeMemberType (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import oracle.express.engine.Workspace;

public class MdmTimeMemberType extends MdmDimensionMemberType
{
  MdmTimeMemberType(MdmMetadataProvider provider, Workspace.Dimension dimension)
  {
    super(provider, dimension);
  }

  /** The attribute holding each time period's end date, or null. */
  public MdmAttribute getEndDate()
  {
    return (MdmAttribute)m_provider.wrap(m_dimension.endDate);
  }

  /** The attribute holding each time period's length in days, or null. */
  public MdmAttribute getTimeSpan()
  {
    return (MdmAttribute)m_provider.wrap(m_dimension.timeSpan);
  }
}
