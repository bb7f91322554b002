/*
 * Extends the JNDI BasicAttribute so that values given through its constructors or add are wrapped
 * in an AttributeValue that carries a type code. The typed constructors wrap one primitive, String
 * or Date. add wraps a plain Object under the code typeOf picks for its class. get and getValues
 * unwrap on the way out: get returns the first value's text, and getValues returns the wrappers
 * themselves.
 */
package oracle.dss.util.persistence;

import java.util.Date;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

/**
 * A named attribute of a component whose values are {@link AttributeValue}s.
 */
public class ComponentAttribute extends BasicAttribute
{
  public ComponentAttribute(String name)
  {
    super(name);
  }

  public ComponentAttribute(String name, byte value)
  {
    // AttributeValue keeps the boxed value's toString text, so a byte 7 is held as "7" with type
    // BYTE.
    super(name, new AttributeValue(AttributeValue.BYTE, Byte.valueOf(value)));
  }

  public ComponentAttribute(String name, char value)
  {
    super(name, new AttributeValue(AttributeValue.CHAR, Character.valueOf(value)));
  }

  public ComponentAttribute(String name, double value)
  {
    super(name, new AttributeValue(AttributeValue.DOUBLE, Double.valueOf(value)));
  }

  public ComponentAttribute(String name, float value)
  {
    super(name, new AttributeValue(AttributeValue.FLOAT, Float.valueOf(value)));
  }

  public ComponentAttribute(String name, int value)
  {
    super(name, new AttributeValue(AttributeValue.INTEGER, Integer.valueOf(value)));
  }

  public ComponentAttribute(String name, long value)
  {
    super(name, new AttributeValue(AttributeValue.LONG, Long.valueOf(value)));
  }

  public ComponentAttribute(String name, short value)
  {
    super(name, new AttributeValue(AttributeValue.SHORT, Short.valueOf(value)));
  }

  public ComponentAttribute(String name, boolean value)
  {
    super(name, new AttributeValue(AttributeValue.BOOLEAN, Boolean.valueOf(value)));
  }

  public ComponentAttribute(String name, String value)
  {
    super(name, new AttributeValue(AttributeValue.STRING, value));
  }

  public ComponentAttribute(String name, Date value)
  {
    // A Date is held as the text of its getTime milliseconds; a null Date gives a DATE value whose
    // text is null.
    super(name, new AttributeValue(AttributeValue.DATE, value));
  }

  public String getName()
  {
    return getID();
  }

  /**
   * Adds a value, typed by its class; a value of another class is refused.
   */
  public boolean add(Object value)
  {
    // BasicAttribute refuses a value equal to one it already holds, so adding a duplicate returns
    // false.
    if (value instanceof AttributeValue)
      return super.add(value);
    // A null becomes a STRING value with null text, and two such values compare equal.
    if (value == null)
      return super.add(new AttributeValue(AttributeValue.STRING, null));
    int type = typeOf(value);
    // Classes outside the ten that typeOf knows add nothing and return false instead of throwing.
    if (type == -1)
      return false;
    return super.add(new AttributeValue(type, value));
  }

  /**
   * The first value itself (not its AttributeValue), or null.
   */
  public Object get() throws NamingException
  {
    // BasicAttribute.get throws NoSuchElementException on an empty attribute, so emptiness is
    // checked first.
    if (size() == 0)
      return null;
    AttributeValue av = (AttributeValue)super.get();
    // Only the text comes back, so an int 5 returns the String "5", not an Integer.
    return av == null ? null : av.getValue();
  }

  /**
   * All values, or null when there are none.
   */
  public AttributeValue[] getValues()
  {
    Vector values = new Vector();
    try
    {
      NamingEnumeration en = getAll();
      while (en.hasMoreElements())
        values.addElement(en.nextElement());
    }
    catch (NamingException e)
    {
    }
    // No values yields null rather than an empty array.
    if (values.size() == 0)
      return null;
    AttributeValue[] ret = new AttributeValue[values.size()];
    values.copyInto(ret);
    return ret;
  }

  public static int typeOf(Object obj)
  {
    if (obj instanceof String) return AttributeValue.STRING;
    if (obj instanceof Boolean) return AttributeValue.BOOLEAN;
    if (obj instanceof Byte) return AttributeValue.BYTE;
    if (obj instanceof Character) return AttributeValue.CHAR;
    // Date subclasses such as java.sql.Timestamp also map to DATE and keep only milliseconds.
    if (obj instanceof Date) return AttributeValue.DATE;
    if (obj instanceof Double) return AttributeValue.DOUBLE;
    if (obj instanceof Float) return AttributeValue.FLOAT;
    if (obj instanceof Integer) return AttributeValue.INTEGER;
    if (obj instanceof Long) return AttributeValue.LONG;
    if (obj instanceof Short) return AttributeValue.SHORT;
    return -1;
  }
}
