package oracle.dss.datautil.persistence;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.util.Parameter;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.StringXMLizable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.BaseObjectNode;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * The Attribute class allows you to create a key/value pair that can be stored,
 * or recreated externally to or within an object of a Java class. For example,
 * when you create an Attribute with a key/value pair, you can define a
 * character string (the key) and an integer (the value). You can then store
 * this pair in a Vector of Attributes and export this attribute, or write it to
 * an XML string. The Attribute class also has methods for retrieving the tag
 * name from an attribute and regenerating the Attribute object from an XML
 * string so that these values can be changed or restored to the original values
 * in an object once the object has been reconstructed.
 * <p>
 * Important Class methods:
 * <ul CLASS="InText">
 * <ul>
 * <li>Attribute(...)</li>
 * 
 * <li>getName</li>
 * 
 * <li>setName</li>
 * 
 * <li>getValue</li>
 * 
 * <li>setValue</li>
 * 
 * <li>getType</li>
 * 
 * <li>setType</li>
 * 
 * <li>getXMLAsString</li>
 * 
 * <li>setXMLAsString</li>
 * 
 * </ul>
 * </ul>
 * <p>
 * As shown in the following sample, an Attribute can be created in several
 * ways. For example, an Attribute can be created with a key/value pair,
 * such as name=Age, and value=33, using the constructor
 * Attribute(String,int):
 * 
 * <pre>
 * // Create Attribute by using key-value pair and Attribute name
 * Attribute a1 = new Attribute(&quot;Age&quot;, 33);
 * String xml1 = a1.getXMLAsString();
 * 
 * // Create an Attribute (&quot;Age&quot;) using key Attribute pair
 * Attribute a2 = new Attribute(&quot;Age&quot;, a1);
 * String xml2 = a2.getXMLAsString();
 * 
 * // Create an Attribute (&quot;Name&quot;) using key String pair
 * Attribute a3 = new Attribute(&quot;Name&quot;, &quot;Peter&quot;);
 * String xml3 = a3.getXMLAsString();
 * </pre>
 * 
 * </p>
 */

public class Attribute extends Parameter implements Cloneable,
		StringXMLizable, XMLizable {

	// Attribute XML tags..

	/**
	 * @exclude
	 */
	public static final String XML_TAG_ATTRIBUTE_CLASS_NAME = "Attribute";

	/**
	 * @exclude
	 * @unsupported
	 */
	protected static final String XML_TAG_ATTRIBUTE_NAME = "Name";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_CLASS = "Class";

	/**
	 * @exclude
	 */
	protected static final String XML_TAG_ATTRIBUTE_DATATYPE = "DataType";

	/**
	 * @exclude
	 */
	protected static final String XML_VALUE_ATTRIBUTE_INVALID = "Invalid";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_STRINGVALUE = "StringValue";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_NUMBERVALUE = "NumberValue";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_BOOLEANVALUE = "BooleanValue";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_VECTORVALUE = "AttributeVector";

	/**
	 * @exclude
	 */
	private static final String XML_TAG_ATTRIBUTE_VALUE = "Value";

	/**
	 * @exclude
	 */
	public static final boolean DEBUG = false;

	/**
	 * @exclude
	 */
	protected String m_strName;

	/**
	 * Creates an empty Attribute. The name, value and type are set
	 * afterwards, for example with {@link #setName(String name)}.
	 *
	 * @see #setName(String name)
	 */
	public Attribute() {
		super();
	}

	/**
	 * Creates an Attribute for a data type of <code>java.lang.Object</code>.
	 * <pre>
	 * Attribute a = new Attribute(
	 *     &quot;a-name&quot;, 
	 *     &quot;a-value&quot;, 
	 *     Class.forName(&quot;java.lang.String&quot;)
	 * );
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            an Object value.
	 * @param type
	 *            a Class value.
	 */
	public Attribute(String name, Object value, Class type) {
		super(value, type);
		setName(name);
	}

	/**
	 * Creates a copy of the given Attribute, taking over its name, value and
	 * type.
	 * 
	 * @param attribute
	 *            an Attribute value.
	 */
	public Attribute(Attribute attribute) {
		// A null argument leaves the name, value and type at whatever the no-argument Parameter
		// constructor sets. The value is taken as getValue returns it and is not cloned here.
		if (attribute != null) {
			setName(attribute.getName());
			setValue(attribute.getValue());
			setType(attribute.getType());
		}
	}

	/**
	 * Creates an Attribute for data type of QDR..
	 * <pre>
	 *  Attribute a = new Attribute(
	 *      &quot;a-name&quot;, 
	 *      new oracle.dss.util.QDR(
	 *          &quot;a-dim-name&quot;, 
	 *          &quot;a-dim-level&quot;, 
	 *          new oracle.dss.util.QDRMember(&quot;a-value&quot;)
	 *      ) 
	 * );
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param QDR
	 *            a QDR value.
	 */
	public Attribute(String name, QDR QDR) {
		super(QDR);
		setName(name);
	}

	/**
	 * Creates an Attribute for a OlapQDR.
	 * <pre>
	 *      OlapQDR qdr = new OlapQDR(OLAPARG);
	 *      Attribute a = new Attribute(&quot;a-name&quot;, qdr); 
	 *      vector v = new vector(); 
	 *      v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param OlapQDR
	 *            an OlapQDR value.
	 */
	public Attribute(String name, OlapQDR OlapQDR) {
		try {
			setName(name);
			// A null OlapQDR still sets the type to OlapQDR, but getAttributeXML then fails to
			// write the attribute.
			setValue(OlapQDR != null ? new OlapQDR(OlapQDR) : null);
			setType(Class
					.forName("oracle.dss.selection.OlapQDR"));
		} catch (Throwable ex) {
			// Any failure, checked or not, leaves the constructor as it was thrown, because
			// rethrow does not wrap it.
			throw rethrow(ex);
		}
	}

	/**
	 * Creates an Attribute for a data type of String.
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, &quot;a-value&quot;); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            a String value.
	 */
	public Attribute(String name, String value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute using a dimension value pair.
	 * <pre>
	 * Attribute a = new Attribute(
	 *     &quot;a-name&quot;, 
	 *     &quot;a-dim-name&quot;, 
	 *     &quot;a-dim-member&quot;
	 * );
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param dimension
	 *            a String value.
	 * @param member
	 *            a String value.
	 */
	public Attribute(String name, String dimension, String member) {
		try {
			QDR qdr = new QDR();
			// The result is a QDR holding exactly one dimension-member pair, typed QDR.
			qdr.addDimMemberPair(dimension, member);
			setName(name);
			setValue(qdr);
			setType(Class.forName("oracle.dss.util.QDR"));
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Creates an Attribute for a data type of <code>int</code>.
	 *
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, 10); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            an int value.
	 */
	public Attribute(String name, int value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute for a data type of <code>long</code>.
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, 10L); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            a long value.
	 */
	public Attribute(String name, long value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute for a data type of <code>float</code>.
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, 10.0f); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            a float value.
	 */
	public Attribute(String name, float value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute for a data type of <code>double</code>.
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, 10.0); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * @param name
	 *            a String value.
	 * @param value
	 *            a double value.
	 */
	public Attribute(String name, double value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute for a data type of <code>boolean</code>.
	 * <pre>
	 * Attribute a = new Attribute(&quot;a-name&quot;, true); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param value
	 *            a boolean value.
	 */
	public Attribute(String name, boolean value) {
		super(value);
		setName(name);
	}

	/**
	 * Creates an Attribute with a key name pair. OlapQDR and Attribute values
	 * are copied.
	 * <pre>
	 * OlapQDR qdr = new OlapQDR(OLAPARG);
	 * Attribute a = new Attribute(&quot;a-name&quot;, qdr); 
	 * vector v = new vector(); 
	 * v.add(a); // a is stored into the vector v
	 * </pre>
	 * 
	 * @param name
	 *            a String value.
	 * @param o
	 *            an Object value.
	 */
	public Attribute(String name, Object o) {
		// Java overload resolution picks this constructor only when the argument's static type
		// matches no more specific overload. A value typed as String, Vector, QDR or OlapQDR goes
		// to its own constructor instead.
		super(o);
		try {
			setName(name);
			// super(o) has already stored o. OlapQDR and Attribute values are then replaced by
			// copies, so later changes to the argument do not reach this attribute.
			if (o != null) {
				if (o instanceof OlapQDR) {
					setValue(new OlapQDR((OlapQDR) o));
					setType(Class
							.forName("oracle.dss.selection.OlapQDR"));
				} else if (o instanceof Attribute) {
					setValue(new Attribute((Attribute) o));
					setType(Class
							.forName("oracle.dss.datautil.persistence.Attribute"));
				}
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Creates an Attribute with a name of it contents.
	 * 
	 * <pre>
	 * Vector myAttributeVector = new Vector();
	 * myAttributeVector.add(new Attribute(&quot;MyAttribute1&quot;, 1));
	 * myAttributeVector.add(new Attribute(&quot;MyAttribute2&quot;, &quot;Value&quot;));
	 * Attribute myVectorAttribute = new Attribute(&quot;MyVectorAttribute&quot;,
	 * 	myAttributeVector);
	 * </pre>
	 * 
	 * 
	 * @param name
	 *            a String value.
	 * @param vector
	 *            a Vector value.
	 * @exception ClassCastException
	 *                if the parameter of type vector contains elements other
	 *                than <code>Attribute</code>.
	 */
	public Attribute(String name, Vector vector) throws ClassCastException {
		try {
			Attribute attribute = null;
			if (vector != null && !vector.isEmpty()) {
				Iterator iterator = vector.iterator();
				Object object = null;
				Vector tempVector = new Vector();
				for (; iterator.hasNext();) {
					object = iterator.next();
					// Null elements are skipped.
					if (object != null) {
						// the element's name must be read before its value replaces it
						String elementName = ((Attribute) object).getName();
						// The cast above has already thrown ClassCastException for any element
						// that is not an Attribute, so this test is always true here.
						if (object instanceof Attribute) {
							object = ((Attribute) object).getValue();
						}
						// Each element is rebuilt from its name and its unwrapped value through
						// Attribute(String, Object). An OlapQDR value is copied there, and the new
						// attribute is added to the result in the original order.
						attribute = new Attribute(elementName, object);
						if (attribute != null) {
							tempVector.add(attribute);
						}
					}
				}
				// A null or empty input leaves name, value and type unset. Name and type are set
				// only once at least one element has been copied.
				if (tempVector != null && !tempVector.isEmpty()) {
					setName(name);
					setValue(tempVector);
					setType(Class.forName("java.util.Vector"));
				}
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Get the class of the Attribute's value as argument. If the Attribute's
	 * value is of type QDR or OlapQDR, the returned class will be
	 * QDR or OlapQDR.
	 * @return The object class corresponding to this attribute
	 */
	public Class getType() {
		return m_classType;
	}

	/**
	 *
	 * Accessor which returns the name associated with the Attribute.
	 * @return The key of this attribute
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * Mutator. Sets the key of this attribute
	 * @param key - the key of this attribute
	 */
	public void setName(String key) {
		m_strName = key;
	}

	/**
	 * Example code that dumps the contents of Attribute to XML and
	 * reconstitutes the Attribute object from the XML for
	 * verification and comparison.
	 *
	 * @exclude
	 */
	public static void main(String args[]) {

		// Test
		ObjectNode xmlObj = null;
		String xmlString = null;
		try {
			// Example for testing ...
			Attribute attr = new Attribute("MyAttribute", new String(
					"MyAttribute"), Class.forName("java.lang.String"));
			xmlString = attr.getXMLAsString();
			xmlObj = (ObjectNode) attr.getXML(null);

			// Test XML reader
			Vector vec = new Vector();
			vec.add(new Attribute("Boolean", new Boolean(true), Class
					.forName("java.lang.Boolean")));
			vec.add(new Attribute("Float", new Float(1.234), Class
					.forName("java.lang.Float")));
			vec.add(new Attribute("Integer", new Integer(343), Class
					.forName("java.lang.Integer")));
			vec.add(new Attribute("Long", new Long(12345), Class
					.forName("java.lang.Long")));
			vec.add(new Attribute("Double", new Double(22.45677), Class
					.forName("java.lang.Double")));
			vec.add(new Attribute("String", new String("MyValue"), Class
					.forName("java.lang.String")));
			// The doubled backslash keeps a literal backslash followed by n in the value, not a
			// line break.
			vec.add(new Attribute("DelimitedString", new String(
					"Value1\\nValue2\\nValue3"), Class
					.forName("java.lang.String")));
			vec.add(new Attribute("OlapQDR", new OlapQDR("Measure",
					"Time", "1999", "Standard", "Year"), Class
					.forName("oracle.dss.selection.OlapQDR")));
			vec.add(new Attribute("QDR", new QDR("Measure", "Time",
					new QDRMember("1999")), Class
					.forName("oracle.dss.util.QDR")));
			vec.add(new Attribute("String", new String("'MyQuote1'"),
					Class.forName("java.lang.String")));
			vec.add(new Attribute("String", new String("'MyQuote2'"),
					Class.forName("java.lang.String")));
			Attribute attributeNested = new Attribute("AttributeNested",
					new Attribute("AttributeString", new String("Attribute"),
							Class.forName("java.lang.String")));
			vec.add(new Attribute("Attribute", attributeNested, Class
					.forName("oracle.dss.datautil.persistence.Attribute")));
			attr = new Attribute("AttributeVector", vec, Class
					.forName("java.util.Vector"));
			xmlString = attr.getXMLAsString();
			xmlObj = (ObjectNode) attr.getXML(null);

			Attribute attrRead = attr.getInstance(xmlString, null);
			// The vector holds two entries named "String"; duplicate names are allowed and kept in
			// order on the round trip.
			if (attrRead.equals(attr)) {
				System.out.println("Attributes are the same");
			} else {
				System.out.println("Attributes are different");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Compares attribute name values and inherts parent equal compare. An
	 * estimate implementation of equals.
	 * @param obj the object or attribute to compare
	 * @return true if object conatins the same key and values
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		// Two attributes are equal only when their names match and Parameter.equals accepts their
		// values. A nested vector is compared through its element attributes' equals.
		if (obj != null && obj instanceof Attribute) {
			// check the name, we are in the same class so other
			// must have the same properties.
			boolean namesEqual = Utility.compareObj(getName(),
					((Attribute) obj).getName());
			// allow the parent to compare values.
			result = super.equals(obj) && namesEqual;
		}
		return result;
	}

	/**
	 * clone and object our implementation simply clones the base elements and
	 * calls clone for any data that support that operation.
	 * 
	 * @return the cloned object.
	 */
	public Object clone() {
		Attribute clone = null;
		try {
			// base elements
			clone = (Attribute) super.clone();
			// The name is copied only when present; a null name stays null in the clone.
			if (getName() != null) {
				String cloneName = new String(getName());
				clone.setName(cloneName);
			}
			// Only QDR and OlapQDR values are cloned here. Both go through QDR.clone, which relies
			// on OlapQDR being assignable to QDR. Any other value is left as super.clone set it.
			if (getType() == Class
					.forName("oracle.dss.selection.OlapQDR")
					|| getType() == Class
							.forName("oracle.dss.util.QDR")) {
				// call clone base class for value.
				QDR value = (QDR) getValue();
				if (value != null) {
					clone.setValue(value.clone());
				}
			}
		} catch (CloneNotSupportedException e) {
			// When cloning is refused, the error is printed and null is returned instead of an
			// exception.
			System.out.println("Error cloning the Attribute object: " + e);
		} catch (ClassNotFoundException ex) {
			throw rethrow(ex);
		}
		return clone;
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is QDR.
	 * 
	 * @return the attribute's value as a QDR.
	 */
	public QDR getValueQDR() {
		return (QDR) getValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is OlapQDR.
	 * 
	 * @return the attribute's value as an OlapQDR.
	 */
	public OlapQDR getValueOlapQDR() {
		return (OlapQDR) getValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is String.
	 * 
	 * @return a string representing the attributes value.
	 */
	public String getValueString() {
		return (String) getValue();
	}

	/**
	 * A method for returning the value stored in the attribute if its type is
	 * QDR. We retrieve the first dimension listed in the QDR and
	 * return the member data for that dimension.
	 * 
	 * @return a string representing the attributes value.
	 */
	public String getValueDimensionMember() {
		String returnValue = null;

		oracle.dss.util.QDR qdr = null;

		Object o = getValue();
		if (o != null && o instanceof QDR) {
			qdr = (QDR) getValue();
			if (qdr != null) {
				// Only the first dimension the QDR lists is read. A QDR with no dimensions makes
				// nextElement throw NoSuchElementException.
				Enumeration enumeration = qdr.getDimensions();
				oracle.dss.util.QDRMember member = qdr
						.getDimMember((String) enumeration.nextElement());
				returnValue = (String) member.getData();
			}
		}
		return returnValue;
	}

	/**
	 * A method for returning the value stored in the attribute if the value is
	 * of type QDR and of type Vector.
	 * <p>
	 * If there are several members, they are listed in a Vector data structure.
	 * </p>
	 * <p>
	 * Note: If called for a QDR with multiple rows, then only one Dimension
	 * Member pair is returned.
	 * </p>
	 * 
	 * @return a string vector representing the members of the attributes value.
	 */
	public Vector getValueDimensionMembers() {
		Vector returnValue = new Vector();

		Object o = getValue();
		if (o != null) {
			if (o instanceof Vector) {
				Attribute attribute = null;
				String member = null;
				for (Enumeration e = ((Vector) o).elements(); e.hasMoreElements();) {
					// Every element of a vector value must be an Attribute, or this cast throws
					// ClassCastException. Elements whose value is not a QDR give null and are left
					// out.
					attribute = (Attribute) e.nextElement();
					member = attribute.getValueDimensionMember();
					if (member != null) {
						returnValue.add(member);
					}
				}
			} else {
				// A value that is not a vector adds at most one member. The result is never null
				// and is empty for a null value.
				String member = getValueDimensionMember();
				if (member != null) {
					returnValue.add(member);
				}
			}
		}
		return returnValue;
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is int.
	 * 
	 * @return an int representing the attributes value.
	 */
	public int getValueInt() {
		// These typed getters cast without checking. A null value throws NullPointerException, and
		// a value of another type throws ClassCastException.
		return ((Integer) getValue()).intValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is long.
	 * 
	 * @return a long representing the attributes value.
	 */
	public long getValueLong() {
		return ((Long) getValue()).longValue();
	}

	/**
	 * getValueFloat A method for returning the value stored in the attribute.
	 * This method is called when the data type is float.
	 * 
	 * @return a float representing the attributes value.
	 */
	public float getValueFloat() {
		return ((Float) getValue()).floatValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is double.
	 * 
	 * @return a double representing the attributes value.
	 */
	public double getValueDouble() {
		return ((Double) getValue()).doubleValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is boolean.
	 * 
	 * @return a boolean representing the attributes value.
	 */
	public boolean getValueBoolean() {
		return ((Boolean) getValue()).booleanValue();
	}

	/**
	 * A method for returning the value stored in the attribute. This method is
	 * called when the data type is vector.
	 * 
	 * @return a vector representing the attributes value.
	 */
	public Vector getValueVector() {
		return (Vector) getValue();
	}

	// StringXMLizable Interface Methods
	// =================================

	/**
	 * Writes the state of this object to a character string in XML format,
	 * using an {@link XMLObjectWriter} on the node returned by
	 * {@link #getXML(XMLContext)}.
	 * 
	 * @return A String containing the XML tagged object state. This String can
	 *         be passed to the setXMLAsString method of an instance of the same
	 *         class to initialize the state of the instance.
	 * @throws BIPersistenceException if the XML cannot be written.
	 */
	public String getXMLAsString() throws BIPersistenceException {
		XMLObjectWriter xmlWriter = null;
		try {
			// Create XML writer..
			xmlWriter = new XMLObjectWriter();

			// Start root object..
			xmlWriter.writeObjectNode((ObjectNode) getXML(null));

			// Return XML
			return xmlWriter.toString();
		} catch (Exception ex) {
			throw new BIPersistenceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the given XML string and restores the state of this object from
	 * it.
	 * 
	 * @param xmlString
	 *            A String containing the XML tagged object state. This String
	 *            can have been produced by the getXMLAsString method of an
	 *            instance of the same class.
	 * @return true when the state was restored.
	 * @throws BIPersistenceException if the XML cannot be read.
	 */
	public boolean setXMLAsString(String xmlString) throws BIPersistenceException {
		boolean retVal = false;
		try {
			// This returns true once the state is restored from the string. An error while parsing
			// or restoring it is thrown as a BIPersistenceException.
			setAttributeXML(null, getObjectNode(xmlString));
			retVal = true;
		} catch (Exception ex) {
			throw new BIPersistenceException(ex.getMessage(), ex);
		}
		return retVal;
	}

	// XMLizable Interface Methods
	// ============================

	/**
	 * Writes the state of this object to an XML object node.
	 * 
	 * @param xml
	 *            the XML context.
	 * @return An <code>Object</code> containing the XML tagged object state,
	 *         or null if it could not be built. This Object can be passed to
	 *         the setXML method of a instance of the same class to initialize
	 *         the state of the instance.
	 */
	public Object getXML(XMLContext xml) {
		ObjectNode node = null;
		try {
			// Any failure while building the node is printed, and null is returned in place of the
			// node.
			node = getAttributeXML(xml, this);
		} catch (Exception ex) {
			// Ignore, set node to null & exit.
			ex.printStackTrace();
		}

		// Return node.
		return node;
	}

	/**
	 * Restores the state of this object from the given object node. Errors
	 * are printed and leave the object unchanged.
	 * 
	 * @param xml
	 *            the XML context.
	 * @param node
	 *            The object state to restore.
	 */
	public void setXML(XMLContext xml, Object node) {
		try {
			// Errors are printed and not rethrown, so callers cannot tell a failed read from a
			// successful one.
			setAttributeXML(xml, node);
		} catch (Exception ex) {
			// Ignore, object value not set.
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the name of the tag for this item.
	 * 
	 * @return The XML tag appearing at the beginning and end of this item's
	 *         section in the xml buffer.
	 */
	public String getTagName() {
		return XML_TAG_ATTRIBUTE_CLASS_NAME;
	}

	/**
	 * This method returns a filled in Attribute object of the proper type.
	 * <p>
	 * The class named in the root element is loaded and instantiated, and the
	 * new object reads its state from the root element.
	 * </p>
	 * 
	 * @param rootElement
	 *            the ObjectNode holding a previously saved attribute.
	 * @param properties
	 *            not used.
	 * @exception IllegalArgumentException
	 *                if the rootElement is null.
	 * @exception NullPointerException
	 *                if XML parse fail to return the class name.
	 * @return the attribute
	 */
	static public Attribute getInstance(ObjectNode rootElement,
	        PersistableAttributes properties) throws Exception {
		// Storage for attribute's vaiable comp.
		String className = null;
		Class renderClass = null;
		Attribute attribute = null;
		if (rootElement == null) {
			// The Attribute cannot be create if the root element is
			// null
			throw new IllegalArgumentException();
		}

		// Obtain the class name of the attribute we are attempting
		// to rebuild
		className = getXMLStringProperty(rootElement
				.getPropertyValueAsString(XML_TAG_ATTRIBUTE_CLASS));
		// An empty Class property counts as missing, because getXMLStringProperty returns null for
		// "".
		if (className == null) {
			throw new NullPointerException();
		}
		// The loaded class must have a public no-argument constructor for newInstance. It must
		// also be Attribute or a subclass, or ClassCastException is thrown before it is instantiated.
		renderClass = Utility.loadClass(className);
		// report the class name not found.
		if (renderClass == null) {
			// Error loading class
			throw new NullPointerException();
		}
		if (!Attribute.class.isAssignableFrom(renderClass)) {
			throw new ClassCastException(className);
		}

		// Rebuild the attrute
		attribute = (Attribute) renderClass.newInstance();
		// no exception and an attibute not created?
		if (attribute == null) {
			// Error creating the attribute
			throw new NullPointerException();
		}

		// Call the loaded attribute object's read XML method; a node whose state cannot be read
		// throws here.
		attribute.setAttributeXML(null, rootElement);
		return attribute;
	}

	/**
	 * Create a new Attribute.
	 * <p>
	 * The rootDocument is the saved attribute in XML form; it is parsed into
	 * an object node and passed to
	 * {@link #getInstance(ObjectNode, PersistableAttributes)}.
	 * </p>
	 * 
	 * @param rootDocument
	 *            a String value.
	 * @param properties
	 *            not used.
	 * @exception IllegalArgumentException if rootDocument is null or empty.
	 * @return the attribute.
	 */
	public Attribute getInstance(String rootDocument,
		PersistableAttributes properties) throws Exception {
		ObjectNode rootElement = null;
		if (rootDocument == null || rootDocument.length() == 0) {
			// The Attribute cannot be created if the root document is
			// null
			throw new IllegalArgumentException();
		}
		// retrieve the root document as an object node
		rootElement = getObjectNode(rootDocument);
		if (rootElement == null) {
			// The Attribute cannot be create if the root element is
			// null
			throw new NullPointerException();
		}

		// call the static method and return its return
		return getInstance(rootElement, properties);
	}

	/**
	 * Recreates an Attribute from the XML of this object.
	 * <p>
	 * This method may fail if errors occur while determining the type
	 * information of the objects/primitives contained within this Attribute.
	 * </p>
	 * 
	 * @return The reconstructed Attribute.
	 * @throws Exception
	 */
	public Attribute getInstance() throws Exception {
		// Call the static method using the created node and ourself
		// as context
		return getInstance(getXMLAsString(), null);
	}

	// Protected Methods
	// ===================

	/**
	 * This method creates a container node of object nodes containing the
	 * xml encoding for each Attribute in the vector of a vector Attribute.
	 * 
	 * @param xml
	 * @param vectorAttribute the vector attribute
	 * @return the container node, or null if the attribute is not a non-empty
	 *         vector.
	 */
	public ContainerNode getVectorXML(XMLContext xml,
			Attribute vectorAttribute) throws Exception {
		ContainerNode cNode = null;
		// check to see if attribute is a vector
		if (vectorAttribute.getType() == Class
				.forName("java.util.Vector")) {
			Vector vec = (Vector) vectorAttribute.getValue();
			// A null or empty vector yields no container, and getAttributeXML then refuses to
			// write the attribute.
			if (vec != null && !vec.isEmpty()) {
				cNode = new ContainerNode(
						"AttributeVector");

				Object o = null;
				for (Iterator it = vec.iterator(); it.hasNext();) {
					o = it.next();
					// Null elements and elements that are not Attributes are skipped without
					// notice. Element order is kept.
					if (o != null && o instanceof Attribute) {
						// create the attribute nodes..
						cNode.addContainedObject(getAttributeXML(xml,
								(Attribute) o));
					}
				}
			}
		}
		return cNode;

	}

	/**
	 * Determine the proper object node and return it.
	 * @param xmlString the input string
	 * @return the objNode
	 * @throws Exception any thrown exceptions by this method
	 */
	protected ObjectNode getObjectNode(String xmlString) throws Exception {
		// Obtain the root elelemt
		return (new XMLObjectReader(xmlString)).readObjectNode();
	}

	/**
	 * Stores the boolean value of the attribute as an ObjectNode and returns
	 * the node.
	 * 
	 * @param xml
	 * @param attribute
	 * @exception Exception if the value is null.
	 * @return the node.
	 */
	protected Object getBooleanXML(XMLContext xml, Attribute attribute)
			throws Exception {
		ObjectNode node = null;

		// Create a new data node
		node = new ObjectNode(XML_TAG_ATTRIBUTE_BOOLEANVALUE);

		// Store the boolean data within the node
		Boolean value = (Boolean) attribute.getValue();
		if (node != null && value != null) {
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, value.booleanValue());
		} else {
			throw new Exception();
		}
		return node;
	}

	/**
	 * Store the number data as a xmlnode.
	 */
	protected Object getNumberXML(XMLContext xml, Attribute attribute)
			throws Exception {
		// Stores the integer/double data...
		Float floatValue = null;
		Integer integerValue = null;
		Long longValue = null;
		Double doubleValue = null;
		ObjectNode node = null;

		// The reference to append the Float,Integer,Double Node
		node = new ObjectNode(XML_TAG_ATTRIBUTE_NUMBERVALUE);
		if (Class.forName("java.lang.Float") == attribute
				.getType()) {
			// Create a new float value node and store the data
			// This node is returned to the calling method.
			floatValue = (Float) attribute.getValue();
			if (floatValue == null) {
				throw new Exception();
			}
			// Floats are stored as doubles. For example, 1.234f is written as 1.2339999675750732
			// and cast back to 1.234f on reading. The float-to-double-to-float conversion is
			// exact, so the value survives unchanged.
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, (double) floatValue
					.floatValue());
		} else if (Class.forName("java.lang.Integer") == attribute
				.getType()) {
			// Create a new data node and return it
			integerValue = (Integer) attribute.getValue();
			if (integerValue == null) {
				throw new Exception();
			}
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, integerValue
					.intValue());
		} else if (Class.forName("java.lang.Long") == attribute
				.getType()) {
			// Create a new data node and return it
			longValue = (Long) attribute.getValue();
			if (longValue == null) {
				throw new Exception();
			}
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, longValue.longValue());
		} else if (Class.forName("java.lang.Double") == attribute
				.getType()) {
			// Create a new data node and return it
			doubleValue = (Double) attribute.getValue();
			if (doubleValue == null) {
				throw new Exception();
			}
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, doubleValue
					.doubleValue());
		}
		return node;
	}

	/**
	 * Stores the data of the String attribute as a xmlNode.
	 */
	protected Object getStringXML(XMLContext xml, Attribute attribute)
			throws Exception {
		ObjectNode node = null;

		// Create a new data node
		node = new ObjectNode(XML_TAG_ATTRIBUTE_STRINGVALUE);
		// Store the text data within the data node
		String value = (String) attribute.getValue();
		if (node != null && value != null) {
			node.addProperty(XML_TAG_ATTRIBUTE_VALUE, value);
		} else {
			throw new Exception();
		}
		return node;
	}

	/**
	 * This method sets the name, type and value of this attribute from the
	 * values stored within the node passed in.
	 * 
	 * @param xml
	 *            the XML context.
	 * @param node
	 *            the rootElement specific value containing previously stored
	 *            data.
	 * @exception IllegalArgumentException
	 *                if the node is null or is not an attribute node.
	 * @exception Exception
	 *                if no attribute could be read from the node.
	 */
	protected void setAttributeXML(XMLContext xml, Object node)
			throws Exception {
		Attribute attribute = null;
		// The cast happens before the null check, which is harmless for null. Any node that is not
		// an ObjectNode throws ClassCastException here.
		ObjectNode rootElement = (ObjectNode) node;

		if (node == null) {
			// Do not continue if the root element is null
			throw new IllegalArgumentException();
		}
		// Obtain the Attribute values from the rootElement passed in
		attribute = getXMLAttribute(xml, rootElement);
        if( attribute == null ) {
            // Error creating the attribute.
            throw new Exception();
        }

		// Set the attribute data into this attribute
		setName(attribute.getName());
		// Name, type and value are set only after getXMLAttribute has fully succeeded. A read that
		// fails anywhere earlier therefore leaves this object's previous state untouched.
		setType(attribute.getType());
		setValue(attribute.getValue());

	}

	/**
	 * Build an attribute from the attribute node passed in.
	 * @param xml
	 * @param node The internal attribute node
	 * @return the Attribute, or null for an invalid attribute node
	 */
	protected Attribute getXMLAttribute(XMLContext xml, ObjectNode node)
			throws Exception {
		// Stores the name, value, value type, and object reference
		String name = null;
		Class type = null;
		Object value = null;

		// Obtain the datatype of this attribute
		String dataType = getAttributeDataType(node);
		// Null here means the node carries the "Invalid" marker, not a read error. Callers treat a
		// null attribute as an entry to skip or a failure.
		if (dataType == null) {
			// Invalid attribute datatype
			return null;
		}
		// Obtain the name of the rootElement we are working on
		name = getAttributeName(node);

		Attribute attribute = new Attribute();

		// Each data type has its own way of reading the value. Numbers go through the NumberValue
		// child, booleans through BooleanValue, strings through StringValue and vectors through
		// the AttributeVector container.
		if (dataType.equalsIgnoreCase(Class.forName("java.lang.Integer")
				.getName())) {
			type = Class
					.forName("java.lang.Integer");
			value = getXMLNumberValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Float")
				.getName())) {
			type = Class
					.forName("java.lang.Float");
			value = getXMLNumberValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Long")
				.getName())) {
			type = Class
					.forName("java.lang.Long");
			value = getXMLNumberValue(xml, node);
		} else if (dataType
				.equalsIgnoreCase(Class.forName("java.lang.Double").getName())) {
			type = Class
					.forName("java.lang.Double");
			value = getXMLNumberValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Boolean")
				.getName())) {
			type = Class
					.forName("java.lang.Boolean");
			value = getXMLBooleanValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.String")
				.getName())) {
			type = Class
					.forName("java.lang.String");
			value = getXMLStringValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName(
				"oracle.dss.selection.OlapQDR").getName())) {
			type = Class
					.forName("oracle.dss.selection.OlapQDR");
			// QDR and OlapQDR values are rebuilt by the ContainerNode overload of getXMLAttribute,
			// and only the value of that temporary attribute is kept.
			value = getXMLAttribute(xml, node
					.getContainer(new OlapQDR().getTagName()), name,
					dataType).getValue();
		} else if (dataType.equalsIgnoreCase(Class.forName(
				"oracle.dss.util.QDR").getName())) {
			type = Class
					.forName("oracle.dss.util.QDR");
			value = getXMLAttribute(xml, node
					.getContainer(new QDR().getTagName()), name,
					dataType).getValue();
		} else if (dataType.equalsIgnoreCase(Class.forName("java.util.Vector")
				.getName())) {
			type = Class
					.forName("java.util.Vector");
			value = getXMLVectorValue(xml, node);
		} else if (dataType.equalsIgnoreCase(Class.forName(
				"oracle.dss.datautil.persistence.Attribute").getName())) {
			type = Class
					.forName("oracle.dss.datautil.persistence.Attribute");
			// A nested attribute is read recursively, so an Attribute holding an Attribute holding
			// a vector is rebuilt level by level.
			value = getXMLAttribute(xml, node.getPropertyValueAsObjectNode());
		}
		// An unrecognised data type leaves value null and fails here, as does a value that could
		// not be read.
		if (value == null) {
			// Error - An invalid value passed in from the rootELement
			throw new Exception();
		}

		// Set the type, name and value of the attribute, provide the same
	    // API for attributes contained within other attributes...
		attribute.setType( type );
	    attribute.setName( name );
	    attribute.setValue( value );

		return attribute;
	}

	/**
	 * Builds an attribute of the given data type from the container node.
	 * The name is the attribute name.
	 * @param xml 
	 * @param node the node
	 * @param name the name
	 * @param dataType data type
	 * @return the Attribute, or null if the node or data type is null or the
	 *         data type is not supported
	 */
	protected Attribute getXMLAttribute(XMLContext xml, ContainerNode node,
			String name, String dataType) throws Exception {
		// Set the embedded data of the object
		Attribute attribute = null;

		if (node != null && dataType != null) {
			if (dataType.equalsIgnoreCase(Class.forName("oracle.dss.util.QDR")
					.getName())) {
				QDR qdr = new QDR();
				qdr.setXML(xml, node);
				attribute = new Attribute(name, qdr, Class
						.forName("oracle.dss.util.QDR"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"oracle.dss.selection.OlapQDR")
					.getName())) {
				OlapQDR qdr = new OlapQDR();
				qdr.setXML(xml, node);
				attribute = new Attribute(name, qdr, Class
						.forName("oracle.dss.selection.OlapQDR"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.Integer").getName())) {
				// Retrieve the value as an int
				int value = node
						.getPropertyValueAsInteger(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new Integer(value), Class
						.forName("java.lang.Integer"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.Double").getName())) {
				// Retrieve the value as a double
				double value = node
						.getPropertyValueAsDouble(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new Double(value), Class
						.forName("java.lang.Double"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.Float").getName())) {
				// Retrieve the value as a double, convert it to a float
				float value = (float) node
						.getPropertyValueAsDouble(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new Float(value), Class
						.forName("java.lang.Float"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.Long").getName())) {
				// Retrieve the value as a long
				long value = node
						.getPropertyValueAsLong(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new Long(value), Class
						.forName("java.lang.Long"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.Boolean").getName())) {
				// Retrieve the value as a boolean
				boolean value = node
						.getPropertyValueAsBoolean(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new Boolean(value), Class
						.forName("java.lang.Boolean"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"java.lang.String").getName())) {
				// Retrieve the value as a string
				String value = node
						.getPropertyValueAsString(XML_TAG_ATTRIBUTE_VALUE);
				attribute = new Attribute(name, new String(value), Class
						.forName("java.lang.String"));
			} else if (dataType.equalsIgnoreCase(Class.forName(
					"oracle.dss.datautil.persistence.Attribute").getName())) {
				// let a new attribute read itself from the node
				attribute = new Attribute();
				// A nested attribute reads itself from the node. Its read errors are swallowed by
				// setXML and leave it empty.
				attribute.setXML(null, node);
			}
		}

		// Return the attribute reference
		return attribute;
	}

	/**
	 * Obtain the attribute name from the contextNode passed in. Only the
	 * attribute tag is accepted.
	 * @param contextNode The node to read
	 * @exception IllegalArgumentException
	 * @exception Exception if the name is missing
	 * @return the value
	 */
	protected String getAttributeName(BaseObjectNode contextNode)
			throws Exception {
		// Obtain the attribute name from the contextNode passed in..
		String contextNodeName = null;

		if (contextNode == null) {
			throw new IllegalArgumentException();
		}
		// Invalid tag name.
		if (!contextNode.getName().equalsIgnoreCase(
				XML_TAG_ATTRIBUTE_CLASS_NAME)) {
			// Only nodes tagged "Attribute", in any letter case, are accepted; any other tag is
			// rejected before any property is read.
			throw new IllegalArgumentException();
		}
		// Obtain the attribute name
		contextNodeName = getXMLStringProperty(contextNode
				.getPropertyValueAsString(XML_TAG_ATTRIBUTE_NAME));
		// An empty Name property also ends up here, because getXMLStringProperty maps "" to null,
		// so an attribute with an empty name cannot be read back.
		if (contextNodeName == null) {
			// The attribute can not be null (Internal failure)
			throw new Exception();
		}
		// A stored name equal to "Invalid" in any letter case is read back as null. An attribute
		// actually named that way therefore loses its name on a round trip.
		if (contextNodeName.equalsIgnoreCase(XML_VALUE_ATTRIBUTE_INVALID)) {
			// null return for invalid attribute nodes.
			contextNodeName = null;
		}
		return contextNodeName;
	}

	/**
	 * Obtain the attribute data type from the node passed in. Only the
	 * attribute's tag is accepted.
	 * @param attributeNode the node 
	 * @exception IllegalArgumentException
	 * @exception Exception if the data type is missing
	 * @return the value.
	 */
	protected String getAttributeDataType(BaseObjectNode attributeNode)
			throws Exception {
		// Obtain the data type from the node passed in..
		String dataType = null;

		if (attributeNode == null) {
			throw new IllegalArgumentException();
		}
		// Isn't this a attribute tag?
		if (!attributeNode.getName().equalsIgnoreCase(
				XML_TAG_ATTRIBUTE_CLASS_NAME)) {
			throw new IllegalArgumentException();
		}
		// Obtain the datatype
		dataType = getXMLStringProperty(attributeNode
				.getPropertyValueAsString(XML_TAG_ATTRIBUTE_DATATYPE));
		// A missing or empty DataType is an error, unlike the "Invalid" marker, which is handled
		// as a valid null.
		if (dataType == null) {
			// The data type cannot be null
			throw new Exception();
		}
		// This is the marker written for a null attribute; returning null makes getXMLAttribute
		// return null rather than throw.
		if (dataType.equalsIgnoreCase(XML_VALUE_ATTRIBUTE_INVALID)) {
			// null return for invalid attribute nodes
			dataType = null;
		}
		return dataType;
	}

	/**
	 * Store the attribute data as the node passed in. In some cases, an invalid
	 * attribute is created for writing purpose. This allows the usual contract
	 * to be satisfied for obtaining XML, even if the Attribute is null.
	 * 
	 * @param xml
	 * @param attribute The attribute to xmllize
	 * @exception Exception if the value cannot be stored
	 * @return the ObjectNode
	 */
	protected ObjectNode getAttributeXML(XMLContext xml, Attribute attribute)
			throws Exception {
		// Stores data relevant to the object
		Object data = null;
		// The Class property records the class of this writing object, not the class of the
		// attribute argument. It is written even for nested and vector elements, and getInstance
		// later loads that class to rebuild the object.
		ObjectNode node = new ObjectNode(XML_TAG_ATTRIBUTE_CLASS_NAME);
		// Store this attributes class name
		node.addProperty(XML_TAG_ATTRIBUTE_CLASS, getClass().getName());
		// Check to ensure the node is a valid Attribute
		if (attribute == null) {
			// Error, attribute type invalid
			node.addProperty(XML_TAG_ATTRIBUTE_DATATYPE,
					XML_VALUE_ATTRIBUTE_INVALID);
			// A null attribute becomes a node with DataType "Invalid" and no Name. On reading,
			// getAttributeDataType turns that into null and getXMLAttribute returns null. A
			// top-level read then fails in setAttributeXML, while getXMLVectorValue simply drops
			// the element.
			return node;
		}

		// Store the name and valuetype of the object
		node.addProperty(XML_TAG_ATTRIBUTE_NAME, attribute.getName());
		// The DataType is the full class name, for example "java.lang.Integer". The reader
		// compares it with equalsIgnoreCase against the same names, so the two sides must keep
		// producing identical class names.
		node.addProperty(XML_TAG_ATTRIBUTE_DATATYPE, attribute
				.getType().getName());

		// Invoke specific methods for retrieving/converting values to and from
		// xml in order to store them
		if (attribute.getType() == Class
				.forName("java.lang.Float")
				|| attribute.getType() == Class
						.forName("java.lang.Integer")
				|| attribute.getType() == Class
						.forName("java.lang.Long")
				|| attribute.getType() == Class
						.forName("java.lang.Double")) {
			// The type checks compare Class objects with ==. This works because one class loader
			// yields a single Class object per name; a value type loaded through another loader
			// would match none of the branches.
			data = getNumberXML(xml, attribute);
		} else if (attribute.getType() == Class
				.forName("oracle.dss.selection.OlapQDR")) {
			Object oNode = ((OlapQDR) attribute
					.getValue()).getXML(xml);
			if (oNode != null) {
				data = oNode;
			}
		} else if (attribute.getType() == Class
				.forName("oracle.dss.util.QDR")) {
			QDR qdr = (QDR) attribute.getValue();
			XMLContext workingContext = xml;
			if (workingContext == null) {
				workingContext = new XMLContext();
			}

			ObjectScope scope = workingContext.getScope();
			if (scope == null) {
				scope = new ObjectScope();
				workingContext.setScope(scope);
			}
			// The allProperties flag goes into the scope of the context that qdr.getXML receives.
			// When the caller passed no context or no scope, fresh ones are created so the flag is
			// always present. A caller's own scope keeps the flag after this method returns.
			scope.addObject("allProperties", new Boolean(true));
			Object oNode = qdr.getXML(workingContext);
			if (oNode != null) {
				data = oNode;
			}
		} else if (attribute.getType() == Class
				.forName("java.lang.String")) {
			data = getStringXML(xml, attribute);
		} else if (attribute.getType() == Class
				.forName("java.util.Vector")) {
			ContainerNode cNode = getVectorXML(xml, attribute);
			if (cNode != null) {
				data = cNode;
			}
		} else if (attribute.getType() == Class
				.forName("oracle.dss.datautil.persistence.Attribute")) {
			data = getAttributeXML(xml, (Attribute) attribute.getValue());
		} else if (attribute.getType() == Class
				.forName("java.lang.Boolean")) {
			data = getBooleanXML(xml, attribute);
		}
		// Any unsupported type reaches this point with data still null and fails the write, as
		// does an empty vector, because getVectorXML returns null for it. getXML then prints the
		// error and returns null.
		if (data == null) {
			// Error, attribute value is invalid
			throw new Exception();
		}

		// Store the data within the attribute..
		if (data != null) {
			// Scalar values and nested attributes are attached as object properties, and vectors
			// as containers. The reader looks for QDR and OlapQDR values as containers named by
			// the value's tag name, so their getXML output must match that form.
			if (data instanceof ObjectNode) {
				node.addProperty((ObjectNode) data);
			} else if (data instanceof ContainerNode) {
				node.addContainer((ContainerNode) data);
			}
		}
		return node;
	}

	/**
	 * Return null if the value passed in is empty.
	 * @param value the string value
	 * @return the modified string
	 */
	protected static String getXMLStringProperty(String value) {
		// null for empty strings..
		if (value != null && value.equals("")) {
			// Only the exact empty string is mapped; whitespace is kept as is.
			value = null;
		}
		return value;
	}

	/**
	 * Obtain a boolean from the ObjectNode passed in.
	 * @param xml 
	 * @param node the OjbectNode
	 * @return the boolean object
	 */
	protected Boolean getXMLBooleanValue(XMLContext xml, ObjectNode node)
			throws Exception {
		// Obtain the boolean contained peroperty
		ObjectNode booleanNode = node.getPropertyValueAsObjectNode(
				XML_TAG_ATTRIBUTE_BOOLEANVALUE, true);
		Boolean returnValue = null;
		if (booleanNode != null) {
			// A missing BooleanValue child gives null, which getXMLAttribute then treats as a read
			// failure.
			returnValue = new Boolean(booleanNode
					.getPropertyValueAsBoolean(XML_TAG_ATTRIBUTE_VALUE));
		}
		return returnValue;
	}

	/**
	 * Obtain the number value of the attribute node passed in.
	 * 
	 * @param xml
	 *            the XML context.
	 * @param node
	 *            the rootElement specific node containing previously stored
	 *            data.
	 * @exception Exception
	 *                if the data type is not found within the node passed in.
	 * @return the number, or null for a data type that is not a number
	 */
	protected Object getXMLNumberValue(XMLContext xml, ObjectNode node)
			throws Exception {
		// Stores the data value dynamically
		String dataType = null;
		int iValue = 0;
		float fValue = 0;
		long lValue = 0;
		double dValue = 0;
		Number returnValue = null;

		// Obtain the data type of the object..
		dataType = getXMLStringProperty(node
				.getPropertyValueAsString(XML_TAG_ATTRIBUTE_DATATYPE));
		// Stop the building of the object if the xml obtained
		// is invalid.
		if (dataType == null) {
			// The xml does not contain a data type tag
			throw new Exception();
		}
		// Get the object node
		ObjectNode pNode = node.getPropertyValueAsObjectNode(
				XML_TAG_ATTRIBUTE_NUMBERVALUE, true);

		// Obtain the properties via conversion from the node passed in.
		// Also, set the value.
		if (dataType.equalsIgnoreCase(Class.forName("java.lang.Integer")
				.getName())) {
			iValue = pNode.getPropertyValueAsInteger(XML_TAG_ATTRIBUTE_VALUE);
			returnValue = new Integer(iValue);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Float")
				.getName())) {
			// This reads the double written by getNumberXML and narrows it back to float. Values
			// written as floats come back exactly.
			fValue = (float) pNode.getPropertyValueAsDouble(XML_TAG_ATTRIBUTE_VALUE);
			returnValue = new Float(fValue);
		} else if (dataType.equalsIgnoreCase(Class.forName("java.lang.Long")
				.getName())) {
			lValue = pNode.getPropertyValueAsLong(XML_TAG_ATTRIBUTE_VALUE);
			returnValue = new Long(lValue);
		} else if (dataType
				.equalsIgnoreCase(Class.forName("java.lang.Double").getName())) {
			dValue = pNode.getPropertyValueAsDouble(XML_TAG_ATTRIBUTE_VALUE);
			returnValue = new Double(dValue);
		}
		return returnValue;
	}

	/**
	 * Obtain the data as a String from the node passed in.
	 * 
	 * @param xml
	 *            the XML context.
	 * @param node
	 *            the rootElement specific node containing previously stored
	 *            data.
	 * @return The data string; an empty string if no value is stored.
	 */
	protected String getXMLStringValue(XMLContext xml, ObjectNode node)
			throws Exception {
		// Stores data representing the object
		String stringValue = null;

		// Create a new string node and copy the obtained one's data
		// The return value should be a new string object
		ObjectNode dataNode = node.getPropertyValueAsObjectNode(
				XML_TAG_ATTRIBUTE_STRINGVALUE, true);
		// A stored empty string becomes null here and is then turned back into "" below. The
		// writer refuses a null String value, so "" is the only value that takes this path.
		stringValue = getXMLStringProperty(dataNode
				.getPropertyValueAsString(XML_TAG_ATTRIBUTE_VALUE));
		if (stringValue == null) {
			stringValue = new String();
		} else {
			stringValue = new String(stringValue);
		}
		return stringValue;
	}

	/**
	 * Return the vector of attributes built from the node passed in.
	 * @param xml 
	 * @param node the node to read
	 * @return the vector, or null if the node is null
	 */
	protected Vector getXMLVectorValue(XMLContext xml, ObjectNode node)
			throws Exception {
		if (node == null) {
			return null;
		}
		// Create a new container for the data
		Vector vec = new Vector();

		ContainerNode container = node
				.getContainer(XML_TAG_ATTRIBUTE_VECTORVALUE);
		// A missing AttributeVector container yields an empty vector rather than null, so
		// getXMLAttribute does not treat it as a read failure.
		if (container != null) {
			Enumeration children = container.getContainedObject();
			if (children != null) {
				ObjectNode o = null;
				Attribute attribute = null;
				for (; children.hasMoreElements();) {
					// Every child of the container must be an ObjectNode, or this cast throws
					// ClassCastException.
					o = (ObjectNode) children.nextElement();
					// Obtain the attribute from the node passed in.
					attribute = getXMLAttribute(xml, o);
					// Elements carrying the "Invalid" marker are dropped, so the rebuilt vector
					// can be shorter than the one written.
					if (attribute != null) {
						vec.add(attribute);
					}
				}
			}
		}
		return vec;
	}

	/**
	 * Rethrows the given throwable unchanged, without wrapping checked
	 * exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable leaves this method
		// unchanged and is never wrapped. At each call site T is inferred as RuntimeException,
		// which is why checked exceptions such as ClassNotFoundException need no throws clause.
		// The method never returns normally; callers write "throw rethrow(ex)" only so the
		// compiler sees the branch end.
		throw (T) thrown;
	}

}
