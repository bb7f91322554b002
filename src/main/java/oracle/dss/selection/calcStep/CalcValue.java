package oracle.dss.selection.calcStep;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.util.Parameter;
import oracle.dss.util.QDR;

/**
 * CalcValue holds a parameter object for the CalcStep operands
 * The following types are supported:<br>
 * Integer<br>
 * Long<br>
 * Float<br>
 * Double<br>
 * Boolean<br>
 * ArrayList<br>
 * String (used for dimension ID and property ID definitions)<br>
 * QDR - contains a dimension ID and member ID pair for a single member reference
 */
public class CalcValue extends Parameter implements Cloneable
{
  static  private final String  XML_NAME = "CalcValue";

  /**
   * Create the object and set the value and type to null.
   */

  public CalcValue()
  {
    super();
  }
  
  /**
   * Instantiates the CalcValue object with the specified params
   * as its value and type values.
   *
   * @param obj the value of this object
   * @param t   the class type of this object
   */
  public CalcValue(Object obj, Class t)
  {
    super(obj, t);
  }

  /**
   * Copy constructor
   */
  public CalcValue(CalcValue value) 
  {
    if(value != null) 
    {
      setValue(value.getValue());
      setType(value.getType());
    }
  }
    
  /**
   * Instantiates the CalcValue object with the specified QDR object
   * as its value.
   *
   * @param obj the QDR object as a target of this object's value
   */
  public CalcValue(QDR obj)
  {
    super(obj);
  }

  /**
   * Instantiates the CalcValue object with a copy of the specified
   * OlapQDR object as its value.
   *
   * @param obj the OlapQDR object as a target of this object's value
   */
  public CalcValue(OlapQDR obj)
  {
    // The argument is copied, so later changes to the caller's OlapQDR do not reach this value.
    // The type is OlapQDR even when the argument is null.
    setValue(obj != null ? new OlapQDR(obj) : null);
    setType(OlapQDR.class);
  }

  /**
   * Instantiates the CalcValue object with the specified String object
   * as its value and type is set to String.
   *
   * @param str the String object as the target of this object's value
   */
  public CalcValue(String str)
  {
    super(str);
  }

  /**
   * Instantiates a CalcValue object with QDR object with a dimension
   * and member.
   *
   * @param dim the dimension of the member
   * @param mem the member
   */
  public CalcValue(String dim, String mem)
  {
    // Builds a QDR holding exactly one dimension/member pair. getValueDimensionMember later reads
    // this pair back as the first dimension.
    QDR qdr = new QDR();
    qdr.addDimMemberPair(dim, mem);
    setValue(qdr);
    setType(QDR.class);
  }

  /**
   * Instantiates the CalcValue object with the specified integer and
   * sets its type to Integer.
   *
   * @param val the integer as a target of this object's value
   */
  public CalcValue(int val) 
  {
    super(val);
  }

  /**
   * Instantiates the CalcValue object with the specified long and
   * sets its type to Long.
   *
   * @param val the long as a target of this object's value
   */
  public CalcValue(long val) 
  {
    super(val);
  }

  /**
   * Instantiates the CalcValue object with the specified float and
   * sets its type to Float.
   *
   * @param val the float as a target of this object's value
   */
  public CalcValue(float val) 
  {
    super(val);
  }

  /**
   * Instantiates the CalcValue object with the specified double and
   * sets its type to Double.
   *
   * @param val the double as a target of this object's value
   */
  public CalcValue(double val) 
  {
    super(val);
  }

  /**
   * Instantiates the CalcValue object with the specified boolean and
   * sets its type to Boolean.
   *
   * @param val the boolean as a target of this object's value
   */
  public CalcValue(boolean val) 
  {
    super(val);
  }
  
  /**
   * Instantiate a CalcValue object with the specified value.  If the value is 
   * an OlapQDR or a CalcValue, this constructor will instantiate a copy to hold
   * the value. If the value is a List, it will be converted into a Vector of
   * CalcValues.
   *
   * @param value data value for this CalcValue
   * @throws ClassCastException
   */
  public CalcValue(Object value)
  {
    // The superclass sets the value first. The branches below only replace it for OlapQDR,
    // CalcValue and non-empty List inputs.
    super(value);
    
    if(value != null)
    {
      if(value instanceof OlapQDR)
      {
        setValue(new OlapQDR((OlapQDR)value));
        setType(OlapQDR.class);
      }
      else if(value instanceof CalcValue)
      {
        // A CalcValue argument is wrapped as a copy, not unwrapped, so the type becomes CalcValue
        // rather than the inner value's type.
        setValue(new CalcValue((CalcValue)value));
        setType(CalcValue.class);
      }
      else if(value instanceof List)
      {
        // A null, empty or all-null list leaves the value as the superclass constructor set it.
        initList((List)value);        
      }
    }
  }
  
  /**
   * Instantiate a CalcValue object with the specified vector. The vector must be 
   * a vector of Integer, Long, Float, Double and Boolean. It should not be a vector
   * of vector. This constructor internally creates a new vector using the elements
   * of the parameter.
   *
   * @param vec vector of the elements for this parameter
   * @throws ClassCastException
   */
  public CalcValue(Vector vec) throws ClassCastException
  {
    super();
    // A null, empty or all-null vector leaves the value and type as the no-argument constructor
    // left them.
    initList(vec);
  }

  /**
   * Get the class type of this CalcValue which can be a java class type
   * (Integer, Double, String, ...), a QDR, or a Vector.
   *
   * @return Class The class type of the value of the CalcValue obj.
   */
  public Class getType()
  {
    return super.getType();
  }

  /**
   * Get the value of this calculation value object.
   *
   * @return Object The value of this calculation value object.
   */
  public Object getValue()
  {
    return super.getValue();
  }

  /**
   * Get the XML name for this object.
   *
   * @return String The XML name for this object.
   */
  public String getTagName()
  {
    return (XML_NAME);
  }


  /**
   * Check if this object is the same as another selectionModel object
   *
   * @param obj object to compare with this object
   *
   * @return boolean True if the selectionModel object is
   *                       the same; otherwise, false.
   */
  public boolean equals(Object obj)
  {
    if (obj != null &&
        obj instanceof CalcValue)
    {
      return super.equals(obj);
    }
    return false;
  }

  /**
   * Make a copy of this object.
   *
   * @return the clone of this copy.
   */
  public Object clone() {
    CalcValue new_calcValue = null;
    
    try {
      new_calcValue = (CalcValue)super.clone();
      
      //copy value if it is of OlapQDR, QDR
      if(getType() == OlapQDR.class ||
        getType() == QDR.class) {
        QDR qdr = (QDR)getValue();
        
        if(qdr != null) {
          // Only QDR and OlapQDR values are replaced with their own clone here. Values of other
          // types, including a Vector of children, are left as super.clone() produced them.
          new_calcValue.setValue(qdr.clone());
        }
      }
    }
    catch (CloneNotSupportedException cloneex) {
      // On failure the error is printed and null is returned, so callers that cast the result get
      // null.
      System.out.println("Error cloning the CalcValue object: "+cloneex); 
    }

    return new_calcValue;
  }

  
  /**
   * Get the QDR for this classValue. The QDR object is an internal object to this
   * CalcValue and changes made to it will be reflected in this QDR.
   *
   * @return QDR The QDR value of this class value.
   */
  public QDR getValueQDR()
  {
    return (QDR)getValue();
  }

  /**
   * Get the OlapQDR for this classValue. The OlapQDR object is an internal object to 
   * this CalcValue and changes made to it will be reflected in this OlapQDR.
   *
   * @return OlapQDR The OlapQDR value of this class value.
   */
  public OlapQDR getValueOlapQDR()
  {
    return (OlapQDR)getValue();
  }

  /**
   * Get the String value of this object's value.
   *
   * @return String The String value of this object.
   */
  public String getValueString()
  {
    return (String)getValue();
  }
  
  
  /**
   * Get the member of the first dimension in the QDR value.
   *
   * @return String The dimension member for the QDR object in the CalcValue,
   *                or null if the value is not a QDR.
   */
  public String getValueDimensionMember()
  {
    String dimMember = null;
    Object val = getValue();
    
    if(val != null && val instanceof QDR)
    {
      QDR qdr = (QDR)getValue();
      if(qdr != null)
      {
        // Only the first dimension of the QDR is read, and the QDR is expected to hold at least
        // one pair. With several pairs, the order comes from the enumeration.
        String first_dim = (String)qdr.getDimensions().nextElement();
        dimMember = (String)qdr.getDimMember(first_dim).getData();
      }
    }
    
    return dimMember;
  }
  
  /**
   * Get the pick list dimension members of the CalcValues in this value. 
   * It assumes there is only one Dimension in the QDR of the CalcValue.
   * 
   *
   * @return The values are the pick list member IDs.
   */
  public Vector getValueDimensionMembers()
  {
    Vector pickListMems = new Vector();
    
    Object val = getValue();
    
    if(val != null)
    {
      if(val instanceof Vector)
      {
        Iterator iterator = ((Vector)val).iterator();
       
        while(iterator.hasNext())
        {
          Object element = iterator.next();
          // Every element of the Vector must be a CalcValue, or this cast throws
          // ClassCastException. Elements whose value is not a QDR give null and are skipped.
          CalcValue cv = (CalcValue)element;
          String v = cv.getValueDimensionMember();
          
          //get a member value
          if(v != null)
          {
            pickListMems.add(v);
          }
        }
      }
      else
      {
        // A single QDR value gives a one-element vector. Any other value gives an empty vector,
        // never null.
        String v = getValueDimensionMember();
        if(v != null)
        {
          pickListMems.add(v);
        }
      }
    }
   
    return pickListMems;
  }


  /**
   * Get the integer value of this object's value.
   *
   * @return int The integer value of this object.
   */
  public int getValueInt()
  {
    // Throws ClassCastException if the value is not an Integer, and NullPointerException if it is
    // null. The other typed getters below follow the same rule.
    return ((Integer)getValue()).intValue();
  }

  /**
   * Get the long value of this object's value.
   *
   * @return long The long value of this object.
   */
  public long getValueLong()
  {
    return ((Long)getValue()).longValue();
  }

  /**
   * Get the float value of this object's value.
   *
   * @return float The float value of this object.
   */
  public float getValueFloat()
  {
    return ((Float)getValue()).floatValue();
  }

  /**
   * Get the double value of this object's value.
   *
   * @return double The double value of this object.
   */
  public double getValueDouble()
  {
    return ((Double)getValue()).doubleValue();
  }

  /**
   * Get the boolean value of this object's value.
   *
   * @return boolean The boolean value of this object.
   */
  public boolean getValueBoolean()
  {
    return ((Boolean)getValue()).booleanValue();
  }

  /**
   * Get a list of CalcValues for this CalcValue list.
   *
   * @return List A list of CalcValues for this condition.
   */
  public List getValueList()
  {
    return (List)getValue();
  }

  /**
   * Get a list of CalcValues for this CalcValue list.
   *
   * @return Vector A vector of CalcValues for this condition.
   */
  public Vector getValueVector()
  {
    return (Vector)getValue();
  }
  
  
  /**
   * A helper method to help in the initialization for the list.
   *
   * @param list list of values to initialize this parameter
   * @throws ClassCastException
   */
  protected void initList(List list) throws ClassCastException {
    
    // The current value and type are left unchanged for a null or empty list.
    if(list == null || list.isEmpty()) {
      return;
    }
    
    Iterator it = list.iterator();
    Object element = null;
    Vector vec = new Vector();
    
    while(it.hasNext() == true) {
      element = it.next();
      
      if(element != null) {
        if(element instanceof CalcValue) {
          // Wrapped values are unwrapped, so each child holds the raw value rather than a
          // CalcValue inside a CalcValue. The child constructor then copies OlapQDRs and turns
          // nested lists into nested Vectors. For example, [1, CalcValue("a"), null] becomes a
          // Vector of two CalcValues holding 1 and "a".
          element = ((CalcValue)element).getValue();
        }
        
        CalcValue child = new CalcValue(element);
        
        if(child != null) {
          vec.add(child);
        }
      }
    }
    
    // If every element was null, nothing is set and the value stays as before.
    if(vec != null && vec.isEmpty() == false) {
      setValue(vec);
      setType(Vector.class);
    }
    
    return;
  }
}
