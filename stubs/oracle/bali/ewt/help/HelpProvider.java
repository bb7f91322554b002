/*
 * Stand-in for the Swing extension toolkit's help provider, written for this project from its
 * callers. The object is the one help is asked for: a component (whose help ID HelpUtils keeps)
 * or an object that knows its own help context.
 */
package oracle.bali.ewt.help;

public interface HelpProvider
{
  void showHelp(Object helpObject) throws HelpUnavailableException;
}
