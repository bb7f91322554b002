package oracle.dss.util;

import java.util.Enumeration;

/**
 * An exception that carries a chain of previous exceptions. The chain logic is in
 * {@link BIExceptionSupport}.
 */
public interface BIException
{
  /**
   * The exception this one wraps, or null.
   */
  public Throwable getPreviousException();

  /**
   * The deepest exception of the chain.
   */
  public Throwable getBIRootCause();

  /**
   * The exception at the given index of the chain; 0 is this one.
   */
  public Throwable elementAt(int index);

  /**
   * The exceptions of the chain, this one first.
   */
  public Enumeration elements();

  /**
   * The number of exceptions in the chain.
   */
  public int size();

  public String getMessage();
}
