package oracle.dss.dataSource.common;

/**
* Exception used when no such property can be found for an object
*@see oracle.dss.dataSource.common.QueryRuntimeException
*/
public class NoSuchPropertyException extends QueryRuntimeException
{
  private String m_property;

  /**
  * Constructor
  *@param msg The detailed message
  *@param property The name of the property that caused the exception
  *@param cause The root cause of this exception.
  */
  public NoSuchPropertyException(String msg, String property, Throwable cause)
  {
    super(msg, cause);
    m_property = property;
  }

  /**
  * Returns the detailed exception plus the property that caused the exception
  * @return the detailed message
  */
  public String getMessage()
  {
    // The property name is always appended, so a null property reads as "null". For example, "Bad
    // value" with property "Color" gives "Bad value: Property: Color".
    return super.getMessage() + ": Property: " + getProperty();
  }

  /**
  * Returns the property name that has thrown the exception
  *@return the name of the property that caused the exception
  */
  public String getProperty()
  {
    return m_property;
  }
}
