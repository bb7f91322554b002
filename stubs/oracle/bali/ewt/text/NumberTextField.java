/*
 * Stand-in for the Swing extension toolkit's number field, written for this project from its
 * callers: a text field that takes only the characters of a number in its locale and hands back
 * the typed number as its data type (Integer, Long, Short, Byte, Float, Double, BigInteger or
 * BigDecimal; Double unless set).
 */
package oracle.bali.ewt.text;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberTextField extends JTextField
{
  private Class m_dataType = Double.class;
  private boolean m_signed = true;

  public NumberTextField(int columns)
  {
    super(columns);
    ((AbstractDocument) getDocument()).setDocumentFilter(new NumberFilter());
  }

  public void setDataType(Class dataType)
  {
    m_dataType = dataType != null ? dataType : Double.class;
  }

  public void setSigned(boolean signed)
  {
    m_signed = signed;
  }

  /**
   * Returns the number typed, or null when the field is empty or its text is not a whole number
   * of the data type (or is negative in an unsigned field).
   */
  public Number getNumber()
  {
    String text = getText().trim();
    if (text.length() == 0)
      return null;
    NumberFormat format = NumberFormat.getInstance(getLocale());
    if (format instanceof DecimalFormat)
      ((DecimalFormat) format).setParseBigDecimal(true);
    format.setParseIntegerOnly(_isIntegral());
    ParsePosition pos = new ParsePosition(0);
    Number parsed = format.parse(text, pos);
    if (parsed == null || pos.getIndex() != text.length())
      return null;
    BigDecimal value = parsed instanceof BigDecimal ? (BigDecimal) parsed
                                                    : new BigDecimal(parsed.toString());
    if (!m_signed && value.signum() < 0)
      return null;
    try
    {
      if (m_dataType == Integer.class)
        return Integer.valueOf(value.intValueExact());
      if (m_dataType == Long.class)
        return Long.valueOf(value.longValueExact());
      if (m_dataType == Short.class)
        return Short.valueOf(value.shortValueExact());
      if (m_dataType == Byte.class)
        return Byte.valueOf(value.byteValueExact());
      if (m_dataType == BigInteger.class)
        return value.toBigIntegerExact();
      if (m_dataType == BigDecimal.class)
        return value;
      if (m_dataType == Float.class)
        return Float.valueOf(value.floatValue());
      return Double.valueOf(value.doubleValue());
    }
    catch (ArithmeticException e)
    {
      return null;
    }
  }

  private boolean _isIntegral()
  {
    return m_dataType == Integer.class || m_dataType == Long.class || m_dataType == Short.class ||
      m_dataType == Byte.class || m_dataType == BigInteger.class;
  }

  private boolean _isAllowed(String s)
  {
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(getLocale());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isDigit(c) || c == symbols.getGroupingSeparator())
        continue;
      if (m_signed && (c == symbols.getMinusSign() || c == '-'))
        continue;
      if (!_isIntegral() && c == symbols.getDecimalSeparator())
        continue;
      return false;
    }
    return true;
  }

  private class NumberFilter extends DocumentFilter
  {
    public void insertString(FilterBypass fb, int offset, String s, AttributeSet attrs)
      throws BadLocationException
    {
      if (s == null || _isAllowed(s))
        super.insertString(fb, offset, s, attrs);
      else
        Toolkit.getDefaultToolkit().beep();
    }

    public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet attrs)
      throws BadLocationException
    {
      if (s == null || _isAllowed(s))
        super.replace(fb, offset, length, s, attrs);
      else
        Toolkit.getDefaultToolkit().beep();
    }
  }
}
