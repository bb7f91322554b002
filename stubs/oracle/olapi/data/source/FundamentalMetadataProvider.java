/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.FundamentalMetadataProvider (the
 * OLAP server's client library can't be had here). Written for this project from its callers: the
 * fundamental data types of one data provider.
 */
package oracle.olapi.data.source;

public class FundamentalMetadataProvider
{
  private final FundamentalMetadataObject m_boolean = new FundamentalMetadataObject("BOOLEAN");
  private final FundamentalMetadataObject m_short = new FundamentalMetadataObject("SHORT");
  private final FundamentalMetadataObject m_integer = new FundamentalMetadataObject("INTEGER");
  private final FundamentalMetadataObject m_float = new FundamentalMetadataObject("FLOAT");
  private final FundamentalMetadataObject m_double = new FundamentalMetadataObject("DOUBLE");
  private final FundamentalMetadataObject m_string = new FundamentalMetadataObject("STRING");
  private final FundamentalMetadataObject m_number = new FundamentalMetadataObject("NUMBER");
  private final FundamentalMetadataObject m_date = new FundamentalMetadataObject("DATE");

  FundamentalMetadataProvider()
  {
  }

  public FundamentalMetadataObject getBooleanDataType() { return m_boolean; }
  public FundamentalMetadataObject getShortDataType() { return m_short; }
  public FundamentalMetadataObject getIntegerDataType() { return m_integer; }
  public FundamentalMetadataObject getFloatDataType() { return m_float; }
  public FundamentalMetadataObject getDoubleDataType() { return m_double; }
  public FundamentalMetadataObject getStringDataType() { return m_string; }
  public FundamentalMetadataObject getNumberDataType() { return m_number; }
  public FundamentalMetadataObject getDateDataType() { return m_date; }

  /**
   * The stand-in's own lookup (not an API member): the type for a workspace type name such as
   * "NUMBER", or null for an unknown name.
   */
  public FundamentalMetadataObject getDataType(String name)
  {
    FundamentalMetadataObject[] all = {m_boolean, m_short, m_integer, m_float, m_double, m_string, m_number, m_date};
    for (FundamentalMetadataObject t : all)
      if (t.getID().equalsIgnoreCase(name))
        return t;
    return null;
  }
}
