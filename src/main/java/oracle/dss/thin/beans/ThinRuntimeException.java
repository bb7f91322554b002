package oracle.dss.thin.beans;

import oracle.dss.util.BIBaseRuntimeException;

/**
 * An error of a thin bean where the method can not throw a ThinException, e.g. while rendering.
 */
public class ThinRuntimeException extends BIBaseRuntimeException
{
  public ThinRuntimeException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * @param code the number of the message in the beans' bundle
   */
  public ThinRuntimeException(String code, String message, Throwable cause)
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
