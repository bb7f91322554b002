package oracle.dss.dataSource.common;

/**
 * <code>IllegalArgException</code> is throwable when a specific argument is
 * illegal for the QueryManager. The QueryManager can provide the
 * IllegalArgNumber. The IllegalArgValue may also be supplied.
 */


public class IllegalArgException extends QueryException
{
  /** The position of the illegal argument. */
  protected int m_argNum;
  /** The value of the illegal argument. */
  protected Object m_argVal;

  /**
   * Constructor
   * @param msg String message explaining the Exception
   * @param argnum number of the illegal argument
   * @param argval value of the illegal argument
   */
  public IllegalArgException(String msg, int argnum, Object argval)
  {
    // No cause is passed, so the getCause of this exception is null.
    super(msg, null);
    m_argNum = argnum;
    m_argVal = argval;
  }

  /**
   * get the position of the argument that triggered this exception.
   * @return the argument number
   */
  public int getIllegalArgNumber()
  {
    return m_argNum;
  }

  /**
   * gets the value of the argument that triggered this exception.
   * @return value of the illegal argument
   */
  public Object getIllegalArgValue()
  {
    return m_argVal;
  }

  /**
   * Provides the exception message for this exception object.
   * @return  a string containing the error message
   */
  public String getMessage()
  {
    // A message "Bad" with argument 2 and a null value gives "Bad: Argument 2 with value null".
    // String concatenation prints a null value as "null".
    return super.getMessage() + ": Argument " + m_argNum +
      " with value " + m_argVal;

  }
}
