package oracle.dss.calculation.client.calcBuilder;

import oracle.dss.datautil.ExceptionListener;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * The exception listener that the calculation builder and its storage helper
 * install by default: it reports each exception to its error handler.
 */
public class CalcBuilderExceptionListener implements ExceptionListener
{
   private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();

   /**
    * Reports the exception to the error handler, if any; returns 0.
    */
   public int processException(Throwable throwable, String className, String methodName)
   {
      if (m_errorHandler != null)
         m_errorHandler.error(throwable, className, methodName);
      return 0;
   }

   public void addErrorHandler(ErrorHandler errorHandler)
   {
      m_errorHandler = errorHandler;
   }

   public void removeErrorHandler()
   {
      m_errorHandler = null;
   }
}
