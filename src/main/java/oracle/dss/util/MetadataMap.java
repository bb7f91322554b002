package oracle.dss.util;

import java.util.Enumeration;

/**
 * The member metadata types (e.g. "value", "label") that a data access is asked to fetch.
 */
public class MetadataMap extends AbstractMap
{
  public MetadataMap()
  {
    super();
  }

  public MetadataMap(Enumeration types)
  {
    super(types);
  }

  public MetadataMap(String[] types)
  {
    super(types);
  }

  public MetadataMap(String type)
  {
    super(type);
  }
}
