package oracle.dss.metadataManager.common;

/**
 * Metadata about the members of a dimension or hierarchy (labels, parent relation...). It
 * depends on the object it describes.
 */
public class MDMemberMetadata extends MDObject
{
  private MDObject m_dependency;

  public MDMemberMetadata()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "MemberMetadata";
  }

  public MDObject getDependency()
  {
    return m_dependency;
  }

  public void setDependency(MDObject obj)
  {
    m_dependency = obj;
  }
}
