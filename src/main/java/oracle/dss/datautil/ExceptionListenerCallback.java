package oracle.dss.datautil;

/**
 * An object that passes the exceptions it meets to an ExceptionListener.
 */
public interface ExceptionListenerCallback
{
   /**
    * Sets the listener (one at a time) that receives the exceptions.
    */
   public void addExceptionListener(ExceptionListener exceptionListener);

   /**
    * Returns the listener, or null.
    */
   public ExceptionListener getExceptionListener();

   /**
    * Removes the listener.
    */
   public void removeExceptionListener();
}
