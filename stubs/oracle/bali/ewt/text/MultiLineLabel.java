/*
 * Stand-in for the Swing extension toolkit's multi-line label, written for this project from its
 * callers: a read-only label whose text its TextWrapper breaks into lines to fit the width.
 * Without a width of its own yet, the preferred width follows the preferred aspect ratio
 * (width : height, the default 4), or when that is 0 the preferred number of rows, or when both
 * are 0 the widest line of the text.
 */
package oracle.bali.ewt.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MultiLineLabel extends JComponent
{
  private String m_text;
  private TextWrapper m_wrapper;
  private int m_preferredRows;
  private float m_aspectRatio = 4.0f;

  public MultiLineLabel()
  {
    this(WordWrapper.getTextWrapper(), null);
  }

  public MultiLineLabel(String text)
  {
    this(WordWrapper.getTextWrapper(), text);
  }

  public MultiLineLabel(TextWrapper wrapper, String text)
  {
    m_wrapper = wrapper;
    m_text = text;
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
    setOpaque(false);
  }

  public String getText()
  {
    return m_text;
  }

  public void setText(String text)
  {
    m_text = text;
    getAccessibleContext().setAccessibleName(text);
    revalidate();
    repaint();
  }

  public javax.accessibility.AccessibleContext getAccessibleContext()
  {
    if (accessibleContext == null)
      accessibleContext = new AccessibleJComponent() {};
    return accessibleContext;
  }

  public void setTextWrapper(TextWrapper wrapper)
  {
    m_wrapper = wrapper;
    revalidate();
    repaint();
  }

  public void setPreferredRows(int rows)
  {
    m_preferredRows = rows;
    revalidate();
  }

  public void setPreferredAspectRatio(float ratio)
  {
    m_aspectRatio = ratio;
    revalidate();
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Insets insets = getInsets();
    FontMetrics fm = getFontMetrics(getFont());
    int lineHeight = fm.getHeight();
    String text = m_text == null ? "" : m_text;
    int widest = 0;
    String[] paragraphs = text.split("\r\n|\r|\n", -1);
    for (int i = 0; i < paragraphs.length; i++)
      widest = Math.max(widest, fm.stringWidth(paragraphs[i]));
    int total = fm.stringWidth(text.replace('\n', ' '));

    int width = widest;
    if (m_aspectRatio > 0)
      width = (int) Math.ceil(Math.sqrt(total * (double) lineHeight * m_aspectRatio));
    else if (m_preferredRows > 0)
      width = (total + m_preferredRows - 1) / m_preferredRows;
    width = Math.min(widest, Math.max(width, _widestWord(text, fm)));
    // Lines break between words, so the rows may need a little more than an even share.
    while (m_aspectRatio <= 0 && m_preferredRows > 0 && width < widest &&
           _lines(width, fm).length > m_preferredRows)
      width = Math.min(widest, width + Math.max(1, width / 20));

    // Once laid out, the lines are counted at the width actually given.
    int inner = getWidth() - insets.left - insets.right;
    int wrapWidth = inner > 0 ? inner : width;
    int lines = _lines(wrapWidth, fm).length;
    lines = Math.max(lines, m_preferredRows);
    return new Dimension(width + insets.left + insets.right,
                         lines * lineHeight + insets.top + insets.bottom);
  }

  public void setBounds(int x, int y, int width, int height)
  {
    boolean rewrap = width != getWidth();
    super.setBounds(x, y, width, height);
    // the lines are counted at the width given, so a new width asks for the height again once
    // the layout that gave it is done
    if (rewrap)
      SwingUtilities.invokeLater(this::revalidate);
  }

  protected void paintComponent(Graphics g)
  {
    Insets insets = getInsets();
    if (isOpaque())
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Label.disabledForeground"));
    String[] lines = _lines(getWidth() - insets.left - insets.right, fm);
    int y = insets.top + fm.getAscent();
    for (int i = 0; i < lines.length; i++)
    {
      g.drawString(lines[i], insets.left, y);
      y += fm.getHeight();
    }
  }

  private String[] _lines(int width, FontMetrics fm)
  {
    if (m_text == null || m_text.length() == 0)
      return new String[0];
    TextWrapper wrapper = m_wrapper != null ? m_wrapper : WordWrapper.getTextWrapper();
    return wrapper.wrapText(m_text, fm, width);
  }

  private static int _widestWord(String text, FontMetrics fm)
  {
    int widest = 0;
    String[] words = text.split("\\s+");
    for (int i = 0; i < words.length; i++)
      widest = Math.max(widest, fm.stringWidth(words[i]));
    return widest;
  }
}
