/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmDimensionMemberInfo (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;


/**
 * Member information of a dimension for a language. The workspace stores one language, so the
 * local value of a language is the language code itself.
 */
public class MdmDimensionMemberInfo
{
  private final MdmPrimaryDimension m_dimension;
  private final Object m_localValue;

  public MdmDimensionMemberInfo(MdmPrimaryDimension dimension, Object localValue)
  {
    m_dimension = dimension;
    m_localValue = localValue;
  }

  public Object getLocalValue()
  {
    return m_localValue;
  }
}
