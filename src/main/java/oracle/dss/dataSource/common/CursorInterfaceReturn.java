package oracle.dss.dataSource.common;

/**
 * <p> Convience class used by CursorInterface.
 * Simply a container for retrieving a boolean on whether
 * or not an object was found.
 *
 * <p> This is an internal Oracle class.
 */
public class CursorInterfaceReturn 
{
    /**
     * Kept apart from m_value so that a found null value can be told from no value at all.
     */
    private boolean  m_hasValue;
    private Object m_value;

	/**
	 * Constructor.
	 */
    public CursorInterfaceReturn( boolean hasValue, Object value )
    {
    	m_hasValue = hasValue;
    	m_value    = value;
    }

	/**
	 * <p> Returns the Object value.
	 *
	 * @pre $none
	 * @post $none
	 */
    public Object getValue()
    {
    	return m_value;
    }

	/**
	 * <p> Returns whether an value was retrieved.
	 *
	 * @pre $none
	 * @post $none
	 */
    public boolean hasValue()
    {
    	return m_hasValue;
    }
    
}
