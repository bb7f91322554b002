/*
 * Stand-in for the Swing extension toolkit's help exception, written for this project from its
 * callers: thrown by a HelpProvider that has no help for the object asked about.
 */
package oracle.bali.ewt.help;

public class HelpUnavailableException extends Exception
{
  public HelpUnavailableException()
  {
  }

  public HelpUnavailableException(String message)
  {
    super(message);
  }
}
