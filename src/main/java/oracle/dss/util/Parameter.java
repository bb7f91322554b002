package oracle.dss.util;

import java.io.Serializable;

/**
 * Passing arguments to and from methods in general is a challenge but in 
 * dynamic systems some of the parameters are unknown at design time.
 * Some examples of dynamic values are user defined column names, column values, user defined trace files, etc.
 * In this instance, values become parameterized and passed to and from functions.
 * Classes such as <tt>QDR</tt> pass values of known types to and from
 * methods and can be greatly benefit from a container class that keeps track
 * of the type and value.
 *
 * <dt><b>Description</b><dd><p>The class stores a single data variable in the form of a value and type descriptor.
 * This is a read/write container.  In general you should create the parameter, call <code>setType(java.lang.Class t)</code>
 * with a greater than equal type descriptor, than call <code>setValue(java.lang.Object o)</code> 
 * with the type described by <code>getType()</code>. This can be implicitly cast to a more specific type.
 * </p>
 * <p>
 * The <code>Parameter</code> is a more specific and preferred solution to passing values to and from methods.
 * </p>
 * <p>
 * Some examples of appropriate places where a <code>Parameter</code> can be used are 
 * in a current conditions class where the current selected column of data needs to be saved, 
 * a chart type or trace file type needs to be set. 
 *
 * </dl><dt><b>Example:</b><dd>
 * <blockquote><pre>
 * // create a QDR to pass to a Parameter
 * QDR test = new QDR();
 * Column col = new Column("column test");
 * test.addColumn(col, 0);
 * 
 * // create parameter with String default type
 * Parameter param = new Parameter();
 * param.setType(java.lang.String.class);
 * // parameter contains class
 * param.setValue("  ");
 *
 * // param now contains a legitimate String
 * ((String)param.getValue()).length();
 *
 * // create parameter and set to a known type of specific value
 * param.setType(oracle.dss.util.QDR.class);
 * // inappropriate implicit cast to Object
 * param.setValue(test);
 * System.out.println("Parameter: " + param);
 *
 * try {
 *   // accessible but unknown type
 *   // use with caution
 *   // at this point the method invocation will throw
 *   Object obj = param.getValue();
 *   ((String)obj).length();
 *
 *   // appropriate implicit cast to specific type
 *   test = (QDR)param.getValue();
 *   System.out.println("Parameter: " + param);
 *   QDRSchema schema = test.getSchema();
 * }
 * catch (Exception e)
 * {
 * }
 * </pre></blockquote>
 */
public class Parameter implements Cloneable, Serializable
{
	/**
	 * Constructs an empty parameter.
	 */
	public Parameter() {}
	/**
	 * Constructs a parameter with the given value and type which are immediately made accessible by calling <code>getValue()</code> and <code>getType()</code>.
	 * @param value the object to hold as the parameter value
	 * @param type the type descriptor of this parameter
	 */
	public Parameter(Object value, Class type)
	{
		// The value is neither copied nor checked against type, so a value that does not match the
		// given type is accepted as is.
		setValue(value);
		setType(type);
	}
	/**
	 * Constructs a parameter with the passed value and implicitly sets the parameter type to the 
	 * value instance type.
	 * @param value <code>null</code>, an instance of of the following: <code>QDR</code>, 
	 *	<code>java.lang.String</code>, <code>java.lang.Integer</code>, <code>java.lang.Long</code>, 
	 *	<code>java.lang.Float</code>, <code>java.lang.Double</code>, <code>java.lang.Boolean</code>
	 */
	public Parameter(Object value)
	{
		try
		{
			// A null value, or one of a type not listed below, leaves both value and type null.
			if (value != null)
			{
				if (value instanceof String)
				{
					// Each branch stores a new instance rather than the caller's object and
					// records the type named by the branch, not value.getClass().
					setValue(new String((String)value));
					setType(Class.forName("java.lang.String"));
				}
				else if (value instanceof QDR)
				{
					// A subclass of QDR also matches here, but it is stored through QDR's copy
					// constructor and its type is recorded as QDR.
					setValue(new QDR((QDR)value));
					setType(Class.forName("oracle.dss.util.QDR"));
				}
				else if (value instanceof Integer)
				{
					setValue(new Integer(((Integer)value).intValue()));
					setType(Class.forName("java.lang.Integer"));
				}
				else if (value instanceof Long)
				{
					setValue(new Long(((Long)value).longValue()));
					setType(Class.forName("java.lang.Long"));
				}
				else if (value instanceof Float)
				{
					setValue(new Float(((Float)value).floatValue()));
					setType(Class.forName("java.lang.Float"));
				}
				else if (value instanceof Double)
				{
					setValue(new Double(((Double)value).doubleValue()));
					setType(Class.forName("java.lang.Double"));
				}
				else if (value instanceof Boolean)
				{
					setValue(new Boolean(((Boolean)value).booleanValue()));
					setType(Class.forName("java.lang.Boolean"));
				}
			}
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a 
	 * parameter type usable by <code>getType()</code> to the value <code>String</code> type.
	 * @param value the <code>String</code> to be used as the value
	 */
	public Parameter(String value)
	{
		try
		{
			// A null string stays null, but the type is still recorded as String.
			setValue((value != null ? new String(value) : null));
			setType(Class.forName("java.lang.String"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a 
	 * parameter type usable by <code>getType()</code> to the value <code>Integer</code> type.
	 * @param value the integer to be used as the value
	 */
	public Parameter(int value)
	{
		try
		{
			setValue(new Integer(value));
			setType(Class.forName("java.lang.Integer"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a 
	 * parameter type usable by <code>getType()</code> to the value <code>Float</code> type.
	 * @param value the <code>float</code> to be used as the value
	 */
	public Parameter(float value)
	{
		try
		{
			setValue(new Float(value));
			setType(Class.forName("java.lang.Float"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a
	 * parameter type usable by <code>getType()</code> to the value <code>Long</code> type.
	 * @param value the <code>long</code> to be used as the value
	 */
	public Parameter(long value)
	{
		try
		{
			setValue(new Long(value));
			setType(Class.forName("java.lang.Long"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a
	 * parameter type usable by <code>getType()</code> to the value <code>Double</code> type.
	 * @param value the <code>double</code> to be used as the value
	 */
	public Parameter(double value)
	{
		try
		{
			setValue(new Double(value));
			setType(Class.forName("java.lang.Double"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Constructs a parameter with the passed value and implicitly sets a
	 * parameter type usable by <code>getType()</code> to the value <code>Boolean</code> type.
	 * @param value the <code>boolean</code> to be used as the value
	 */
	public Parameter(boolean value)
	{
		try
		{
			setValue(new Boolean(value));
			setType(Class.forName("java.lang.Boolean"));
		}
		catch (Throwable t) { throw rethrow(t); }
	}

    /**
     * Creates a copy of the parameter instance.
     * @exception java.lang.CloneNotSupportedException cannot copy
     */
    public Object clone() throws CloneNotSupportedException
    {
		try
		{
			// Declare
			Object result = null;

			// Clone requested parts
			Parameter parameter = (Parameter)super.clone();
			// super.clone has already copied both fields, so the copy starts out sharing this
			// value. The branches below replace it with a new instance only for the seven listed
			// types; for any other type, or a null value, the clone keeps the shared reference or
			// the null.
			parameter.setType(this.getType());
			// Class objects are compared by identity, so a type recorded as a subclass of QDR
			// matches no branch and the clone keeps the shared value.
			if (this.getType() == Class.forName("oracle.dss.util.QDR"))
			{
				QDR value = (QDR)this.getValue();
				if (value != null)
					parameter.setValue(value.clone());
			}
			else if (this.getType() == Class.forName("java.lang.String"))
			{
				String value = (String)this.getValue();
				if (value != null)
					parameter.setValue(new String(value));
			}
			else if (this.getType() == Class.forName("java.lang.Integer"))
			{
				Integer value = (Integer)this.getValue();
				if (value != null)
					parameter.setValue(new Integer(value.intValue()));
			}
			else if (this.getType() == Class.forName("java.lang.Long"))
			{
				Long value = (Long)this.getValue();
				if (value != null)
					parameter.setValue(new Long(value.longValue()));
			}
			else if (this.getType() == Class.forName("java.lang.Float"))
			{
				Float value = (Float)this.getValue();
				if (value != null)
					parameter.setValue(new Float(value.floatValue()));
			}
			else if (this.getType() == Class.forName("java.lang.Double"))
			{
				Double value = (Double)this.getValue();
				if (value != null)
					parameter.setValue(new Double(value.doubleValue()));
			}
			else if (this.getType() == Class.forName("java.lang.Boolean"))
			{
				Boolean value = (Boolean)this.getValue();
				if (value != null)
					parameter.setValue(new Boolean(value.booleanValue()));
			}
			// Because this class implements Cloneable, super.clone does not raise
			// CloneNotSupportedException here; the only failures come from the rethrown
			// Class.forName lookups.
			return(parameter);
		}
		catch (Throwable t) { throw rethrow(t); }
    }

    /**
     * Returns whether another object is equal to this object.
     *
     *@param o a reference object
     *@return <b>true</b> if the passed parameter is a <code>Parameter</code>
     * and the value and type are the same
     */
	public boolean equals(Object o)
	{
		// If object is valid and it is a parameter
		if ((o!=null) && (o instanceof Parameter))
			// return value and type comparison
			return(Utility.compareObj(this.getValue(), ((Parameter)o).getValue()) && Utility.compareObj(this.getType(), ((Parameter)o).getType()));
		// Return not equal
		return(false);
	}

    /**
     * Returns a hash code consistent with <code>equals</code>.
     *
     *@return the hash code for this <code>Parameter</code>
     */
	public int hashCode()
	{
		// Only the type is hashed, since equal parameters always have equal types
		return(getType() != null ? getType().hashCode() : 0);
	}

	/**
     * Returns the type identifier of the <code>Parameter</code>.
     *
     *@return the type descriptor for this <code>Parameter</code>
     */
	public Class getType()
	{
		return(m_classType);
	}

	/**
     * Returns the value associated with the <code>Parameter</code>.
     *
     *@return the contained <code>Parameter</code> value
     */
	public Object getValue()
	{
		return(m_objValue);
	}

	/**
     * Sets the value for this <code>Parameter</code>.
     *
     *@param value the value to set
     */
	public void setValue(Object value)
	{
		// The current type is not consulted, so callers must keep value and type consistent
		// themselves.
		m_objValue = value;
	}

	/**
     * Sets the type identifier for this <code>Parameter</code>.
     *
     *@param type the type descriptor to set
     */
	public void setType(Class type)
	{
		// Changing the type leaves the stored value untouched, even if it no longer matches.
		m_classType = type;
	}

	/**
     * Returns a string representation of this object that 
     * can be used for debugging or display purposes.
     *
     *@return the string representation of the <code>Parameter</code>
     */
	public String toString()
	{
		// Only the value appears in the text; the type is not included.
		return(Utility.arrayToString(getValue()));
	}

	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased at run time, so any throwable, checked or not, leaves
		// here unchanged. Callers infer T as an unchecked type, which lets the constructors and
		// clone pass on exceptions from Class.forName without declaring them. This method never
		// returns normally; the RuntimeException return type only lets callers write "throw
		// rethrow(t)" so the compiler sees that branch end.
		throw (T)thrown;
	}

	/**
	 * These fields are protected, so subclasses can assign them directly and bypass the setters.
	 */
	protected Object m_objValue;
	protected Class m_classType;
}
