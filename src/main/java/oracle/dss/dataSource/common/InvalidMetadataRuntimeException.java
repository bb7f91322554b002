package oracle.dss.dataSource.common;

/**
 * This exception is thrown when a problem has been detected with metadata
 * definitions such as property definitions.
 */

public class InvalidMetadataRuntimeException extends QueryRuntimeException
{
  /** Names of the objects with improper metadata. */
  protected String[] m_objects;

  /**
   * Constructor
   * @param msg String error message
   * @param object String name of object that is causing exception
   * @param cause Throwable passed in by real source of problem
   * to get caught here
   */
  public InvalidMetadataRuntimeException(String msg, String object, Throwable cause)
  {
    super(msg, cause);
    // A single name is wrapped in a one-element array, so getObjects returns an array even when
    // the name is null.
    m_objects = new String[1];
    m_objects[0] = object;
  }

  /**
   * Constructor
   * @param msg String error message
   * @param objects Array of string objects to report would be causing problem
   * @param cause Throwable passed in by real source of problem
   * to get caught here
   */
  public InvalidMetadataRuntimeException(String msg, String[] objects, Throwable cause)
  {
    super(msg, cause);
    // The array is kept as given, not copied, and may be null.
    m_objects = objects;
  }

  /**
   * getObjects() Returns an array of objects of improper metadata to report
   * @return String[]
   */
  public String[] getObjects()
  {
    return m_objects;
  }

  /**
   * isMultipleObjects() returns true if the array of objects contains more than one value
   * @return boolean
   */
  public boolean isMultipleObjects()
  {
    // Returns false for a null array and for an array with zero or one name.
    return (m_objects != null && m_objects.length > 1);
  }
}
