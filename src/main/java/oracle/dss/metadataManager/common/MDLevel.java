/*
 * Models a hierarchy level whose hierarchy is its parent object, or null when that parent is not a
 * hierarchy.
 */
package oracle.dss.metadataManager.common;

/**
 * A level of a hierarchy.
 */
public class MDLevel extends MDObject
{
  public MDLevel()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Level";
  }

  public MDHierarchy getHierarchy() throws MetadataManagerException
  {
    MDObject parent = getParent();
    return (parent instanceof MDHierarchy) ? (MDHierarchy)parent : null;
  }
}
