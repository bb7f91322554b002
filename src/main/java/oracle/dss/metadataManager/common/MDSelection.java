package oracle.dss.metadataManager.common;

/**
 * A selection saved in the catalog.
 */
public class MDSelection extends MDObject
{
  public MDSelection()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Selection";
  }
}
