/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.validate;

/** Checks a date field's text against a date pattern. */
public class DateValidater
{
  private final String _pattern;

  public DateValidater(String pattern)
  {
    _pattern = pattern;
  }

  public String getPattern() { return _pattern; }
}
