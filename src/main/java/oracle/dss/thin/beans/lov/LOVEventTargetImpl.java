package oracle.dss.thin.beans.lov;

import java.util.Dictionary;

import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.EventTargetImpl;

/**
 * Support extra parameters for LOV.
 */
public class LOVEventTargetImpl extends EventTargetImpl
{
	/**
	 * Construct empty event.
	 */
	public LOVEventTargetImpl()
	{

	}
	
	/**
	 * Constructs an event from the given event target.
	 */
	public LOVEventTargetImpl(EventTarget et)
	{
		// Copies the state of an existing target through EventTargetImpl.
		super(et);
	}

	/**
	 * Constructs an event from given destiantion.
	 * @param dest id of the destination
	 * @param ep extra parameters 
	 */
	public LOVEventTargetImpl(String dest, Dictionary ep)
	{
		super(dest, ep);
	}

	/**
	 * Constructs an event from given destiantion and source.
	 * @param source location of the source
	 * @param dest id of the destination
	 * @param ep extra parameters 
	 */
	public LOVEventTargetImpl(String source, String dest, String actionParam, Dictionary ep)
	{
		// actionParam is passed to EventTargetImpl unchanged.
		super(source, dest, actionParam, ep);
	}

	/**
	 * Sets extra form values.
	 */
	public void setExtraFormFields(String[] formFields)
	{
		// The array reference is stored as given, so the caller's later changes to its elements
		// are visible here.
		m_extraFormFields = formFields;
	}

	/**
	 * Querys extra form values.
	 */
	public String[] getExtraFormFields()
	{
		return m_extraFormFields;
	}

	/**
	 * Sets lov initialization event script handler.
	 */
	public void setOnLovInit(String init)
	{
		m_onLovInit = init;
	}

	/**
	 * Querys lov initialization event script handler.
	 */
	public String getOnLovInit()
	{
		return m_onLovInit;
	}

	/**
	 * Sets OnLovInitScript.
	 */
	public void setOnLovInitScript(String onLovInitScript)
	{
		m_onLovInitScript = onLovInitScript;
	}

	/**
	 * Queries OnLovInitScript.
	 */
	public String getOnLovInitScript()
	{
		return m_onLovInitScript;
	}

	/**
	 * None of these fields has a default. Each getter returns null until its setter is called.
	 */
	protected String[] m_extraFormFields;
	protected String   m_onLovInit;
	protected String   m_onLovInitScript;
}
