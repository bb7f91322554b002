package oracle.dss.util;

import java.util.Enumeration;

/**
 * Checked base exception with a chain of previous exceptions.
 */
public class BIBaseException extends Exception implements BIException
{
  protected BIExceptionSupport m_support = new BIExceptionSupport();

  public BIBaseException()
  {
    super();
  }

  public BIBaseException(String message)
  {
    super(message);
  }

  public BIBaseException(String message, Throwable previous)
  {
    super(message);
    m_support.setPreviousException(previous);
  }

  public Throwable getPreviousException()
  {
    return m_support.getPreviousException();
  }

  public void setPreviousException(Throwable previous)
  {
    m_support.setPreviousException(previous);
  }

  public Throwable getCause()
  {
    return m_support.getPreviousException();
  }

  public Throwable getBIRootCause()
  {
    return m_support.getBIRootCause(this);
  }

  public Throwable elementAt(int index)
  {
    return m_support.elementAt(index, this);
  }

  public Enumeration elements()
  {
    return m_support.elements(this);
  }

  public int size()
  {
    return m_support.size(this);
  }

  /**
   * The first exception of the chain whose message contains the key, or null.
   */
  public BIException getException(String key)
  {
    return m_support.getException(this, key);
  }

  /**
   * The first exception of the chain whose message contains the error code, or null.
   */
  public BIException findException(int code)
  {
    return m_support.findException(this, code);
  }

  public String toString()
  {
    return m_support.toString(this);
  }
}
