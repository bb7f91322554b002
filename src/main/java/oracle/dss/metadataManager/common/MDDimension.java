/*
 * Models a dimension. Its hierarchies, attributes and member label metadata are read from its
 * children after the metadata manager loads them, and its default hierarchy comes from its
 * relatives. Typed getters filter the loaded children by class through MDFolder.copy, and the time
 * helpers scan the attributes for a time attribute type.
 */
package oracle.dss.metadataManager.common;

/**
 * A dimension: its hierarchies, attributes and member metadata are its children, its default
 * hierarchy a relative.
 */
public class MDDimension extends MDObject
{
  public MDDimension()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Dimension";
  }

  public MDHierarchy[] getHierarchies() throws MetadataManagerException
  {
    return (MDHierarchy[])MDFolder.copy(loadedChildren("Hierarchy"), new MDHierarchy[0]);
  }

  public MDAttribute[] getAttributes() throws MetadataManagerException
  {
    return (MDAttribute[])MDFolder.copy(loadedChildren("Attribute"), new MDAttribute[0]);
  }

  /**
   * Takes the "Default Hierarchy" relative, which may first make the services load the relatives.
   * When that relative is missing or is not a hierarchy, it falls back to the first hierarchy
   * child in the order the children were added. It returns null for a dimension with no
   * hierarchies.
   */
  public MDHierarchy getDefaultHierarchy() throws MetadataManagerException
  {
    MDObject hier = getRelative("Default Hierarchy");
    if (hier instanceof MDHierarchy)
      return (MDHierarchy)hier;
    MDHierarchy[] hiers = getHierarchies();
    return (hiers.length > 0) ? hiers[0] : null;
  }

  public MDMemberMetadata getMemberShortLabelMetadata() throws MetadataManagerException
  {
    return memberMetadata("Member Short Label Metadata");
  }

  public MDMemberMetadata getMemberLongLabelMetadata() throws MetadataManagerException
  {
    return memberMetadata("Member Long Label Metadata");
  }

  /**
   * The attribute of a time dimension that gives the end date of each member.
   */
  public MDAttribute getEndDate() throws MetadataManagerException
  {
    return timeAttribute("End Date");
  }

  /**
   * The attribute of a time dimension that gives the time span of each member.
   */
  public MDAttribute getTimeSpan() throws MetadataManagerException
  {
    return timeAttribute("Time Span");
  }

  public String getDimensionType()
  {
    return getStrPropertyValue("Dimension Type");
  }

  public void setDimensionType(String type)
  {
    setStrPropertyValue("Dimension Type", type);
  }

  /**
   * Null-safe: a dimension with no "Dimension Type" property is simply not a time dimension.
   */
  public boolean isTimeDimension()
  {
    return "Time Dimension".equals(getDimensionType());
  }

  /**
   * The format of the values of the dimension's members.
   */
  public String getValueFormat()
  {
    return getStrPropertyValue("Value Format");
  }

  public void setValueFormat(String format)
  {
    setStrPropertyValue("Value Format", format);
  }

  public String getShortPluralLabel()
  {
    return getStrPropertyValue("Short Plural Label");
  }

  public void setShortPluralLabel(String label)
  {
    setStrPropertyValue("Short Plural Label", label);
  }

  public String getLongPluralLabel()
  {
    return getStrPropertyValue("Long Plural Label");
  }

  public void setLongPluralLabel(String label)
  {
    setStrPropertyValue("Long Plural Label", label);
  }


  /**
   * Only the first child under the relation is looked at; if it is not member metadata, the result
   * is null even when a later child is.
   */
  private MDMemberMetadata memberMetadata(String relation) throws MetadataManagerException
  {
    MDObject[] md = loadedChildren(relation);
    return (md.length > 0 && md[0] instanceof MDMemberMetadata) ? (MDMemberMetadata)md[0] : null;
  }

  /**
   * Loads the attributes on each call and returns the first whose "Time dim Attr Type" equals
   * type, or null. The order follows the children bag.
   */
  private MDAttribute timeAttribute(String type) throws MetadataManagerException
  {
    MDAttribute[] attrs = getAttributes();
    for (int i = 0; i < attrs.length; i++)
    {
      if (type.equals(attrs[i].getStrPropertyValue("Time dim Attr Type")))
        return attrs[i];
    }
    return null;
  }
}
