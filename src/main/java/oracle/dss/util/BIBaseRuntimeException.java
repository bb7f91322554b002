/*
 * Unchecked counterpart of BIBaseException: the previous exception is held in a
 * BIExceptionSupport, and the chain methods, getCause and toString all delegate to it, passing
 * this exception as the head of the chain.
 */
package oracle.dss.util;

import java.util.Enumeration;

/**
 * Unchecked base exception with a chain of previous exceptions.
 */
public class BIBaseRuntimeException extends RuntimeException implements BIException
{
  protected BIExceptionSupport m_support = new BIExceptionSupport();

  public BIBaseRuntimeException()
  {
    super();
  }

  public BIBaseRuntimeException(String message)
  {
    super(message);
  }

  public BIBaseRuntimeException(String message, Throwable previous)
  {
    super(message);
    // The previous exception goes to the support object rather than to the superclass, which is
    // why getCause is overridden.
    m_support.setPreviousException(previous);
  }

  public Throwable getPreviousException()
  {
    return m_support.getPreviousException();
  }

  /**
   * Returns the stored previous exception, so standard cause chaining walks the same chain as the
   * BIException methods.
   */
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

  public String toString()
  {
    return m_support.toString(this);
  }
}
