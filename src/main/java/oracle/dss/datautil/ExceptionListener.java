package oracle.dss.datautil;

import oracle.dss.util.ErrorHandler;

/**
 * Receives the exceptions that a builder or one of its helpers meets, and
 * reports them through its error handler.
 */
public interface ExceptionListener
{
   /**
    * Processes an exception.
    *
    * @param throwable the exception.
    * @param className the class where it was met.
    * @param methodName the method where it was met.
    * @return the response to the exception (for a listener that asks the user,
    *         the option chosen).
    */
   public int processException(Throwable throwable, String className, String methodName);

   /**
    * Sets the error handler that this listener reports through.
    */
   public void addErrorHandler(ErrorHandler errorHandler);

   /**
    * Removes the error handler of this listener.
    */
   public void removeErrorHandler();
}
