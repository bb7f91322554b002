package oracle.dss.thin.beans;

import oracle.cabo.share.error.ErrorLog;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;

 /**
  * CaboErrorHandler can be used by the client of a ThinBean to change the
  * behavior of the ThinBean's ErrorHandler.
  * The ErrorHandler is responsible to handling what should happen
  * during a ThinException.
  * This class writes errors to the provided Cabo ErrorLog.
  */
public class CaboErrorHandler implements ErrorHandler
{
  /**
   * 0xFF enables everything. The single bits are 0x2 for errors, 0x4 for problems and 0x8 for
   * traces.
   */
  private int m_mode = 0xFF;

  ErrorLog m_log;

  /**
   * Logging starts in mode 0xFF, so all messages are written until setDebugMode narrows it.
   */
  public CaboErrorHandler(ErrorLog log){ m_log = log; }

  /**
   * Sets the ErrorLog to write errors to.
   * 
   * @param   errorLog is the ErrorLog. 
   * 
   */
  public void setErrorLog(ErrorLog errorLog){ m_log = errorLog; }

  /**
   * Gets the ErrorLog which records Error, Problem, Trace msgs.
   *
   *@return the ErrorLog of Error, Problem, Trace
   */
  public ErrorLog getErrorLog(){ return m_log; }

  /**
   * This handler will log messages depending on the specified bit mask.
   * 
   *  @param mode   with possible values = 0x2 | 0x4 | 0x8, none = 0, or all = 0xFF
   */
  public void setDebugMode(int mode) 
  {
    // A mode is accepted if it has any of the bits 0x2, 0x4 or 0x8 set, or is exactly 0 or 0xFF.
    // Others such as 0x1 or 0x10 leave the mode unchanged. For example, 0x6 enables errors and
    // problems, and 0 silences everything.
    if((mode & 0x4) >0 ||
       (mode & 0x8) >0 ||
       (mode & 0x2) >0 ||
       (mode == 0) || (mode == 0xFF) )
    {
      m_mode = mode;
    }
  }

  /**
   * This handler will return the desired logging mode.
   * 
   *  @return the desired logging mode, possible values = 0x2 | 0x4 | 0x8, or 0xFF
   */
  public int getDebugMode() { return m_mode; }

  /**
   *
   * error method handles fatal Throwables thrown. 
   * Logged when the error bit (0x2) is set or the mode is 0xFF.
   *
   * @param  t      - current Throwable
   * @param  caller - name of class.
   * @param  method - name of method in class.
   *
   */
  public void error(Throwable t, String caller, String method)
  {
    // The message names the caller and method, and the Throwable is handed to the log separately.
    if( (m_mode & 0x2) >0 || m_mode == 0xFF)
    {
      StringBuffer sb = new StringBuffer();

      sb.append("ERROR : In ");
      sb.append(caller);
      sb.append("::");
      sb.append(method);

      if(t instanceof BIException)
      {
        BIException bie = (BIException)t;
        sb.append(bie.toString());

        bie.getBIRootCause();
      }

      /* Write to ErrorLog*/
      m_log.log(sb.toString(), t, 0);
    }
  }

  /**
   * log method handles Problems, without fatal exceptions. 
   * Logged when the problem bit (0x4) is set or the mode is 0xFF.
   *
   * @param  msg - current String
   * @param  caller     - name of class.
   * @param  method     - name of method in class.
   *
   */
  public void log(String msg, String caller, String method)
  {
    if((m_mode & 0x4) >0 || m_mode == 0xFF) 
    {
      StringBuffer sb = new StringBuffer();
      sb.append("PROBLEM: In ");
      sb.append(caller);
      sb.append("::");
      sb.append(method);
      sb.append(" - ");
      sb.append(msg);

      m_log.logMessage(sb.toString());
    }
  }

  /**
   * trace method logs trace flow message.  
   * Logged when the trace bit (0x8) is set or the mode is 0xFF.
   *
   * @param  msg - current String
   * @param  caller     - name of class.
   * @param  method     - name of method in class.
   *
   */
  public void trace(String msg, String caller, String method)
  {
    if((m_mode & 0x8) >0 || m_mode == 0xFF)
    {
      StringBuffer sb = new StringBuffer();
      sb.append("TRACE: In ");
      sb.append(caller);
      sb.append("::");
      sb.append(method);
      sb.append(" - ");
      sb.append(msg);
      m_log.logMessage(sb.toString());
    }
  }

}
