package oracle.dss.thin.beans;

import oracle.dss.util.BIBaseException;

/**
 * An error that a thin bean reports while it handles a request, restores its state or renders.
 */
public class ThinException extends BIBaseException
{
  public ThinException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * @param code the number of the message in the beans' bundle
   */
  public ThinException(String code, String message, Throwable cause)
  {
    super(message, cause);
    m_code = code;
  }

  private String m_code;

  /** The number of the message, or null. */
  public String getErrorCode()
  {
    return m_code;
  }
}
