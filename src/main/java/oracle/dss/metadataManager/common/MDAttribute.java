package oracle.dss.metadataManager.common;

/**
 * An attribute of a dimension: the dimension its values come from (range) and the one it
 * describes (domain) are its relatives.
 */
public class MDAttribute extends MDObject
{
  public MDAttribute()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Attribute";
  }

  public String getAttributeType()
  {
    return getStrPropertyValue("Attribute Type");
  }

  public void setAttributeType(String type)
  {
    setStrPropertyValue("Attribute Type", type);
  }

  public MDDimension getRangeDimension() throws MetadataManagerException
  {
    MDObject dim = getRelative("Range Dimension");
    return (dim instanceof MDDimension) ? (MDDimension)dim : null;
  }

  public MDDimension getDomainDimension() throws MetadataManagerException
  {
    MDObject dim = getRelative("Domain Dimension");
    return (dim instanceof MDDimension) ? (MDDimension)dim : null;
  }
}
