package oracle.dss.metadataUtil;

/**
 * A mapping of property names that a connection or metadata driver may offer; the drivers of
 * this library offer none.
 */
public class PropertyMap
{
  public PropertyMap()
  {
  }
}
