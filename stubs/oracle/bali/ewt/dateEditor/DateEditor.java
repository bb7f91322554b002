/*
 * Stand-in for the Swing extension toolkit's date editor, written for this project from its
 * callers: a panel with a text field read through a date format (the locale's short date format
 * unless one is set). It is deliberately not a text field itself, since callers tell the two
 * apart.
 */
package oracle.bali.ewt.dateEditor;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateEditor extends JPanel
{
  private final JTextField m_field = new JTextField(10);
  private DateFormat m_format;
  private Calendar m_calendar;

  public DateEditor()
  {
    super(new BorderLayout());
    add(m_field, BorderLayout.CENTER);
  }

  public void setCalendar(Calendar calendar)
  {
    m_calendar = calendar;
    if (m_format != null && calendar != null)
      m_format.setCalendar(calendar);
  }

  public void setDateFormat(DateFormat format)
  {
    m_format = format;
    if (m_format != null && m_calendar != null)
      m_format.setCalendar(m_calendar);
  }

  public DateFormat getDateFormat()
  {
    if (m_format == null)
      setDateFormat(DateFormat.getDateInstance(DateFormat.SHORT, getLocale()));
    return m_format;
  }

  /**
   * Returns the date typed, or null when the field is empty or does not hold a whole date.
   */
  public Date getDate()
  {
    String text = m_field.getText().trim();
    if (text.length() == 0)
      return null;
    ParsePosition pos = new ParsePosition(0);
    Date date = getDateFormat().parse(text, pos);
    if (date == null || pos.getIndex() != text.length())
      return null;
    return date;
  }

  /**
   * Keys are typed into the inner field, so key listeners are put there.
   */
  public synchronized void addKeyListener(KeyListener listener)
  {
    m_field.addKeyListener(listener);
  }
}
