package oracle.dss.util;

/**
 * Implemented by components that report to an error handler.
 */
public interface ErrorHandlerCallback
{
  public void addErrorHandler(ErrorHandler handler);

  public void removeErrorHandler();
}
