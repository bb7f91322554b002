/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.FundamentalMetadataObject (the OLAP
 * server's client library can't be had here). Written for this project from its callers: one
 * instance per fundamental data type of a data provider, compared by reference.
 */
package oracle.olapi.data.source;

import oracle.olapi.metadata.MetadataObject;

public class FundamentalMetadataObject implements MetadataObject
{
  private final String m_id;

  FundamentalMetadataObject(String id)
  {
    m_id = id;
  }

  public String getID()
  {
    return m_id;
  }

  public String toString()
  {
    return m_id;
  }
}
