package oracle.dss.util;

/**
 * Receives errors, problem messages and trace messages from the components.
 */
public interface ErrorHandler
{
  /**
   * A fatal error.
   */
  public void error(Throwable t, String className, String methodName);

  /**
   * A problem that does not stop the work.
   */
  public void log(String message, String className, String methodName);

  /**
   * A trace of the flow.
   */
  public void trace(String message, String className, String methodName);
}
