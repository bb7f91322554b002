/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.share.error;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs through java.util.logging. */
public class ErrorLog
{
  private final Logger _log;

  public ErrorLog(String name) { _log = Logger.getLogger(name); }

  public void logMessage(String message) { _log.warning(message); }

  /** Logs the message and the error; level 0 is an error, higher levels are warnings. */
  public void log(String message, Throwable t, int level)
  {
    _log.log(level <= 0 ? Level.SEVERE : Level.WARNING, message, t);
  }
}
