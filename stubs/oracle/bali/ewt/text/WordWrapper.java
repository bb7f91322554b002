/*
 * Stand-in for the Swing extension toolkit's word wrapper, written for this project from its
 * callers: breaks lines at the newlines of the text and between words; a word wider than the
 * line is broken between characters.
 */
package oracle.bali.ewt.text;

import java.awt.FontMetrics;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class WordWrapper implements TextWrapper
{
  private static final WordWrapper s_wrapper = new WordWrapper();

  public static TextWrapper getTextWrapper()
  {
    return s_wrapper;
  }

  public String[] wrapText(String text, FontMetrics metrics, int width)
  {
    List lines = new ArrayList();
    if (text == null)
      return new String[0];
    String[] paragraphs = text.split("\r\n|\r|\n", -1);
    for (int p = 0; p < paragraphs.length; p++)
      _wrapParagraph(paragraphs[p], metrics, width, lines);
    return (String[]) lines.toArray(new String[lines.size()]);
  }

  private static void _wrapParagraph(String text, FontMetrics metrics, int width, List lines)
  {
    if (width <= 0 || metrics.stringWidth(text) <= width)
    {
      lines.add(text);
      return;
    }
    BreakIterator words = BreakIterator.getLineInstance();
    words.setText(text);
    int lineStart = 0;
    int lastFit = 0;
    for (int end = words.next(); end != BreakIterator.DONE; end = words.next())
    {
      String candidate = _trimEnd(text.substring(lineStart, end));
      if (metrics.stringWidth(candidate) <= width)
      {
        lastFit = end;
        continue;
      }
      if (lastFit > lineStart)
      {
        lines.add(_trimEnd(text.substring(lineStart, lastFit)));
        lineStart = lastFit;
        candidate = _trimEnd(text.substring(lineStart, end));
      }
      // A single word wider than the line is cut between characters.
      while (metrics.stringWidth(candidate) > width && candidate.length() > 1)
      {
        int n = 1;
        while (n < candidate.length() &&
               metrics.stringWidth(candidate.substring(0, n + 1)) <= width)
          n++;
        lines.add(candidate.substring(0, n));
        lineStart += n;
        candidate = _trimEnd(text.substring(lineStart, end));
      }
      lastFit = end;
    }
    if (lineStart < text.length())
      lines.add(_trimEnd(text.substring(lineStart)));
  }

  private static String _trimEnd(String s)
  {
    int end = s.length();
    while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
      end--;
    return s.substring(0, end);
  }
}
