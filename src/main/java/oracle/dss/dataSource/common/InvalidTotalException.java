package oracle.dss.dataSource.common;

/**
 * <code>InvalidTotalException</code> is a Dimension object related Exception
 * reporting an invalid total.
 */

public class InvalidTotalException extends QueryException
{
  /** An invalid total was set on a measure. */
  static public final int INVALID_TOTAL_MEASURE = 1;
  /** The proper query edge needs a total to exist, but does not. */
  static public final int INVALID_TOTAL_MEASURE_EDGE = 2;
  /** Invalid Measure Type */
  static public final int INVALID_TOTAL_MEASURE_TYPE = 3;

  /** the string UDN of the dimension causing the exception. */
  protected String  m_dim;

  /** the code for the reason of the error. */
  protected int     m_reason = -1;

  /**
   * Constructor
   * @param msg String message explaining the Exception
   * @param dim string name of dimension throwing the Exception,
   * @param reason integer error code
   * @param cause throwable causing problem
   */
  public InvalidTotalException(String msg, String dim, int reason, Throwable cause)
  {
    super(msg, cause);
    m_dim = dim;
    // The reason is expected to be one of the INVALID_TOTAL constants. The -1 default is always
    // replaced, since this is the only constructor.
    m_reason = reason;
  }

  /**
   * getReason() method to retrieve the reason why this exception was thrown.
   * @return the integer reason.
   */
  public int getReason()
  {
    return m_reason;
  }

  /**
   * getDimension() reveals the dimension involved in the error.
   * @return a string naming the culprit dimension.
   */
  public String getDimension()
  {
    return m_dim;
  }
}
