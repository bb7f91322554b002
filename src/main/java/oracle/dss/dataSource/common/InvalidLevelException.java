package oracle.dss.dataSource.common;

/**
 * Thrown when the query names a level that the metadata does not hold.
 */
public class InvalidLevelException extends InvalidMetadataException
{
  protected String m_dimension;
  protected String m_hierarchy;

  public InvalidLevelException(String msg, String level, Throwable cause)
  {
    super(msg, level, cause);
  }

  public InvalidLevelException(String msg, String level, String dimension, String member, String hierarchy, Throwable cause)
  {
    super(msg, level, cause);
    m_dimension = dimension;
    m_hierarchy = hierarchy;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  public String getHierarchy()
  {
    return m_hierarchy;
  }
}
