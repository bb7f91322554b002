package oracle.dss.datautil.gui;

import oracle.dss.util.ErrorHandler;

/**
 * An ExceptionListenerGui that reports each exception to its error handler and shows it to the
 * user in its ExceptionListenerDialog.
 */
public class ExceptionListenerGuiAdapter implements ExceptionListenerGui
{
   private ExceptionListenerDialog m_dialog;
   private transient ErrorHandler m_errorHandler;

   public ExceptionListenerGuiAdapter(ExceptionListenerDialog dialog)
   {
      m_dialog = dialog;
   }

   public ExceptionListenerDialog getExceptionListenerDialog()
   {
      return m_dialog;
   }

   public void setExceptionListenerDialog(ExceptionListenerDialog dialog)
   {
      m_dialog = dialog;
   }

   /**
    * Returns the option the user chose in the dialog, or -1 when there is no dialog.
    */
   public int processException(Throwable throwable, String className, String methodName)
   {
      if (m_errorHandler != null)
         m_errorHandler.error(throwable, className, methodName);
      if (m_dialog == null)
         return -1;
      return m_dialog.showException(throwable);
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
