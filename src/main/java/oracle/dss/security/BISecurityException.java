package oracle.dss.security;

import java.util.Enumeration;
import java.util.Locale;

import oracle.dss.util.BIException;
import oracle.dss.util.BIExceptionSupport;

/**
 * A security failure. The message is already formatted ("BIB-17101 ..." when it comes from
 * BIExceptionHelper); the exception that caused it is kept as the previous exception.
 */
public class BISecurityException extends Exception implements BIException {

  public BISecurityException(String message, Throwable previousException) {
    super(message);
    m_support.setPreviousException(previousException);
  }

  public Throwable getPreviousException() {
    return m_support.getPreviousException();
  }

  public String toString() {
    return m_support.toString(this);
  }

  public String getLocalizedMessage(Locale locale) {
    return getMessage();
  }

  public Object[] getErrorParameters() {
    return null;
  }

  /**
   * @return the number after "BIB-" at the start of the message, or null
   */
  public String getErrorCode() {
    String message = getMessage();
    if (message == null || !message.startsWith(getProductCode() + "-"))
      return null;
    int end = message.indexOf(' ');
    return message.substring(getProductCode().length() + 1, end < 0 ? message.length() : end);
  }

  public String getProductCode() {
    return BIExceptionHelper.getProductCode();
  }

  public boolean isLocalizable() {
    return false;
  }

  public Throwable getBIRootCause() {
    return m_support.getBIRootCause(this);
  }

  public Throwable elementAt(int index) {
    return m_support.elementAt(index, this);
  }

  public Enumeration elements() {
    return m_support.elements(this);
  }

  public int size() {
    return m_support.size(this);
  }

  protected BIExceptionSupport m_support = new BIExceptionSupport();
}
