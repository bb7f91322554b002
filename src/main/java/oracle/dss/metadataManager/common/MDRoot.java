package oracle.dss.metadataManager.common;

/**
 * The root of the metadata model. Each attached driver merges its own root into it.
 */
public class MDRoot extends MDFolder
{
  public MDRoot()
  {
    super();
    setName("");
    setLabel("");
    setPath("");
  }

  protected String getDefaultObjectType()
  {
    return "Root";
  }
}
