package oracle.dss.util;

import java.util.Enumeration;

/**
 * The layer metadata types that a data access is asked to fetch.
 */
public class LayerMetadataMap extends AbstractMap
{
  public LayerMetadataMap()
  {
    super();
  }

  public LayerMetadataMap(Enumeration types)
  {
    super(types);
  }

  public LayerMetadataMap(String[] types)
  {
    super(types);
  }

  public LayerMetadataMap(String type)
  {
    super(type);
  }
}
