/*
 * Stand-in for the Swing extension toolkit's string helpers, written for this project from its
 * callers. Texts mark their mnemonic with an ampersand before the character ("&Save"); "&&" stands
 * for a plain ampersand.
 */
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils
{
  private StringUtils()
  {
  }

  /**
   * Returns the index of the ampersand that marks the mnemonic, so the mnemonic is the character
   * at index + 1; -1 when the text has none.
   */
  public static int getMnemonicIndex(String text)
  {
    if (text == null)
      return -1;
    for (int i = 0; i < text.length() - 1; i++)
    {
      if (text.charAt(i) == '&')
      {
        if (text.charAt(i + 1) != '&')
          return i;
        i++;
      }
    }
    return -1;
  }

  /**
   * Returns the text without its mnemonic marker, with "&&" turned into "&".
   */
  public static String stripMnemonic(String text)
  {
    if (text == null || text.indexOf('&') < 0)
      return text;
    StringBuilder buf = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&' && i + 1 < text.length())
      {
        i++;
        c = text.charAt(i);
      }
      buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Returns the key code of the mnemonic character, or KeyEvent.VK_UNDEFINED when the text has no
   * mnemonic.
   */
  public static int getMnemonicKeyCode(String text)
  {
    int index = getMnemonicIndex(text);
    if (index < 0)
      return KeyEvent.VK_UNDEFINED;
    return KeyEvent.getExtendedKeyCodeForChar(text.charAt(index + 1));
  }
}
