package oracle.dss.persistence;

import java.util.Date;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.xml.BaseNode;

/**
 * A class representing a single (possibly multi-valued) attribute in the application metadata
 * object.
 */
public class ApplicationAttribute extends BasicAttribute
{
  /**
   * Create an attribute with no values.
   * 
   * @param name the name of the attribute.
   */
  public ApplicationAttribute(String name)
  {
    super(name);
  }
  
  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Byte value)
  {
    // Each constructor wraps the value in an AttributeValue with a fixed type code. The code for
    // each Java type must equal the one getObjectType returns, so both paths tag a value the same
    // way.
    super(name, new AttributeValue(1, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Character value)
  {
    super(name, new AttributeValue(2, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Double value)
  {
    super(name, new AttributeValue(3, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Float value)
  {
    super(name, new AttributeValue(4, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Integer value)
  {
    super(name, new AttributeValue(5, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Short value)
  {
    super(name, new AttributeValue(7, value));
  }

  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Boolean value)
  {
    super(name, new AttributeValue(8, value));
  }
  
  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, String value)
  {
    super(name, new AttributeValue(9, value));
  }
  
  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param date the date.
   */
  public ApplicationAttribute(String name, Date date)
  {
    super(name, new AttributeValue(10, date));
  }
  
  /**
   * Create an attribute with a single value.
   * 
   * @param name the name of the attribute.
   * @param value the value.
   */
  public ApplicationAttribute(String name, Long value)
  {
    // Long takes code 6 even though it is declared last here. getObjectType uses the same code.
    super(name, new AttributeValue(6, value));
  }
  
  /**
   * Get the name of this attribute, suitable for use in a BasicAttributes hashtable.
   * 
   * @return the name.
   */
  public String getName()
  {
    // A null or empty ID yields null rather than an empty name. Any other ID is passed through
    // BaseNode.createEscapes before use as a hashtable key.
    String ret = getID();
    if ( ret != null && ret.length() > 0 )
    {
      ret = BaseNode.createEscapes(ret);
    }
    else
    {
      ret = null;
    }
    return ret;
  }
  
  /**
   * Add a java.lang primitive or String or Date value to this attribute.
   * 
   * @param value the primitive or String or Date value, or null for a null string value.
   * @return true if the primitive value was successfully added.
   */
   public boolean add(Object value)
   {
     // A value read back from an export file or a file catalog already carries its type code.
     if (value instanceof AttributeValue)
       return super.add(value);
     // A null value is stored as a String-typed value (code 9) holding null, so it still counts as
     // a value of the attribute.
     if ( value == null )
     {
       return super.add(new AttributeValue(9,
           null));
     }

     int type = -1;

     // Anything other than the eight wrapper types, String or Date is rejected, and false is
     // returned without changing the attribute.
     if ((type = getObjectType(value)) != -1)
     {
       return super.add(new AttributeValue(type, value));
     }

     return (false);
   }
  
   /**
    * Returns the attribute value as an object.
    * 
    * If there are more than one values for this attribute, then only the first value is returned.
    * 
    * @return the value, or null if there was no value.
    */
   public Object get() throws NamingException
   {
     // Only the first stored value is examined. The cast holds because the constructors and add
     // wrap every value in an AttributeValue.
     if ( size() == 0 )
     {
       return null;
     }
     AttributeValue av = (AttributeValue) super.get();
     if ( av != null )
     {
       return av.getValue();
     }
     return null;
   }

   /**
    * Returns, as an array of AttributeValue, all of the values in this attribute.
    * 
    * @return the value array.
    */
   public AttributeValue [] getValues()
   {
     Vector values = new Vector(10,10);
     try
     {
       // A NamingException ends collection early, and the values gathered so far are still
       // returned.
       NamingEnumeration en = this.getAll();
       while ( en.hasMoreElements() )
       {
         values.addElement(en.nextElement());
       }
     }
     catch ( NamingException ex )
     {}
     // return null if this attribute has no values.
     if ( values.size() == 0 )
     {
       return null;
     }
     AttributeValue [] ret = new AttributeValue[values.size()];
     values.copyInto(ret);
     return ret;
   }

   
  /**
   * Get the AttributeValue type code of the object.
   * 
   * @param obj the object.
   * @return the object type or -1 if not a supported type.
   */
   private int getObjectType(Object obj)
   {
     int type = -1;

     if (obj instanceof String)
     {
       return (9);
     }
     else if (obj instanceof Boolean)
     {
       return (8);
     }
     else if (obj instanceof Byte)
     {
       return (1);
     }
     else if (obj instanceof Character)
     {
       return (2);
     }
     else if (obj instanceof Date)
     {
       // Subclasses of Date, such as java.sql.Timestamp, also match here and get code 10.
       return (10);
     }
     else if (obj instanceof Double)
     {
       return (3);
     }
     else if (obj instanceof Float)
     {
       return (4);
     }
     else if (obj instanceof Integer)
     {
       return (5);
     }
     else if (obj instanceof Long)
     {
       return (6);
     }
     else if (obj instanceof Short)
     {
       return (7);
     }

     // Still -1 here, the marker add uses to reject the value.
     return (type);
   }
  
}
