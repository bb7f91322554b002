package oracle.dss.dataSource.common;

/**
 * Thrown when the query names metadata objects that the metadata does not hold.
 */
public class InvalidMetadataException extends QueryException
{
  /** Names of the objects with improper metadata. */
  protected String[] m_objects;

  public InvalidMetadataException(String msg, String object, Throwable cause)
  {
    this(msg, new String[] {object}, cause);
  }

  public InvalidMetadataException(String msg, String[] objects, Throwable cause)
  {
    super(msg, cause);
    m_objects = objects;
  }

  /**
   * @return the names of the objects that are not valid
   */
  public String[] getObjects()
  {
    return m_objects;
  }

  public boolean isMultipleObjects()
  {
    return (m_objects != null && m_objects.length > 1);
  }
}
