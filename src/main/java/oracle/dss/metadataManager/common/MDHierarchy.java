/*
 * Models a hierarchy whose levels and member relations come from its loaded children and whose
 * dimension is its parent object.
 */
package oracle.dss.metadataManager.common;

/**
 * A hierarchy of a dimension: its levels and its relations (parent, ancestors, level, value level
 * depth) are its children.
 */
public class MDHierarchy extends MDObject
{
  public MDHierarchy()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Hierarchy";
  }

  /**
   * Null both when there is no parent and when the parent is not a dimension.
   */
  public MDDimension getDimension() throws MetadataManagerException
  {
    MDObject parent = getParent();
    return (parent instanceof MDDimension) ? (MDDimension)parent : null;
  }

  /**
   * Levels come back in the order they were added as children; children of other classes held
   * under "Level" are dropped.
   */
  public MDLevel[] getLevels() throws MetadataManagerException
  {
    return (MDLevel[])MDFolder.copy(loadedChildren("Level"), new MDLevel[0]);
  }

  public MDMemberMetadata getParentRelation() throws MetadataManagerException
  {
    return memberMetadata("Parent Relation");
  }

  public MDMemberMetadata getAncestorsRelation() throws MetadataManagerException
  {
    return memberMetadata("Ancestors Relation");
  }

  public MDMemberMetadata getLevelRelation() throws MetadataManagerException
  {
    return memberMetadata("Level Relation");
  }

  public MDMemberMetadata getValueLevelDepth() throws MetadataManagerException
  {
    return memberMetadata("Value level depth");
  }


  /**
   * Only the first child under the relation counts; a first child that is not member metadata
   * yields null.
   */
  private MDMemberMetadata memberMetadata(String relation) throws MetadataManagerException
  {
    MDObject[] md = loadedChildren(relation);
    return (md.length > 0 && md[0] instanceof MDMemberMetadata) ? (MDMemberMetadata)md[0] : null;
  }
}
