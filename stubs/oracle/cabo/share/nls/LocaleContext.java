/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.share.nls;

import java.util.Locale;

public class LocaleContext
{
  public static final int READING_DIRECTION_LEFT_TO_RIGHT = 1;
  public static final int READING_DIRECTION_RIGHT_TO_LEFT = 2;
  private final Locale _locale;

  public LocaleContext(Locale locale) { _locale = locale == null ? Locale.getDefault() : locale; }

  public Locale getLocale() { return _locale; }

  public int getReadingDirection()
  {
    String language = _locale.getLanguage();
    return ("ar".equals(language) || "iw".equals(language) || "he".equals(language)) ? READING_DIRECTION_RIGHT_TO_LEFT : READING_DIRECTION_LEFT_TO_RIGHT;
  }
}
