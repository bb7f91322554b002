package oracle.dss.persistence.persistencemanager.server;

import java.util.Vector;

/**
 * A comparison of one attribute: attr=value, attr~=value, attr&gt;=value, attr&lt;=value, attr=*
 * (the attribute is present) or attr=a*b*c (substrings; a null first or last part means the value
 * may start or end with anything).
 */
public class ASTItem extends SimpleNode
{
  public static final int EQUAL = 0;
  public static final int APPROX = 1;
  public static final int GREATER_OR_EQUAL = 2;
  public static final int LESS_OR_EQUAL = 3;
  public static final int PRESENT = 4;
  public static final int SUBSTRING = 5;

  private static final String[] s_operators = {"=", "~=", ">=", "<=", "=*", "=substrings"};

  private String m_attribute;
  private int m_operator;
  private String[] m_values;

  public ASTItem(String attribute, int operator, String[] values)
  {
    m_attribute = attribute;
    m_operator = operator;
    m_values = values;
  }

  /**
   * Builds the item of an "=" from what followed it: the words and stars in order, a star given
   * as null. A lone star is PRESENT, a lone word EQUAL, anything else SUBSTRING, whose values are
   * the words between the stars (null where two stars, or a star and an end, meet).
   */
  static ASTItem create(String attribute, int operator, Vector parts)
  {
    if (operator != EQUAL)
      return new ASTItem(attribute, operator, new String[] {(String)parts.elementAt(0)});
    if (parts.size() == 1 && parts.elementAt(0) == null)
      return new ASTItem(attribute, PRESENT, new String[0]);
    if (parts.size() == 1)
      return new ASTItem(attribute, EQUAL, new String[] {(String)parts.elementAt(0)});
    Vector values = new Vector();
    String current = null;
    for (int i = 0; i < parts.size(); i++)
    {
      Object part = parts.elementAt(i);
      if (part == null)
      {
        values.addElement(current);
        current = null;
      }
      else
        current = (String)part;
    }
    values.addElement(current);
    String[] array = new String[values.size()];
    values.copyInto(array);
    return new ASTItem(attribute, SUBSTRING, array);
  }

  public String getAttribute()
  {
    return m_attribute;
  }

  public int getOperator()
  {
    return m_operator;
  }

  public String[] getValues()
  {
    return m_values;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer("Item ").append(m_attribute).append(' ').append(s_operators[m_operator]);
    for (int i = 0; i < m_values.length; i++)
      buffer.append(' ').append(m_values[i] == null ? "*" : "\"" + m_values[i] + "\"");
    return buffer.toString();
  }
}
