/*
 * Describes one explorer action as display metadata: the event string it raises, a title and its
 * resource key, short-description format strings and keys for the enabled and disabled states,
 * image paths for both states, and the operations it needs. The constructor fixes everything
 * except the enabled flag and the unsupported object types. Those two have setters, so callers can
 * turn the action on or off, or exclude object types, later.
 */
package oracle.dss.thin.beans.persistence;

/**
 * This is helper class to be used with ExplorerEvent for
 * getting information.
 *
 * @see ExplorerEvent
 */
public class ExplorerEventObject
{

	public ExplorerEventObject(String event, String title)
	{
		// The short form passes null for every key, format, image and the required operations, so
		// callers must expect null from those getters.
		this(event, title, null, null, null, null, 
			 null, null, null, null);
	}

	public ExplorerEventObject(String event, String title, 
							   String titleKey,
							   String shortDescFormat, 
							   String shortDescFormatKey,
							   String shortDescDisabledFormat, 
							   String shortDescDisabledFormatKey,
							   String image, String disabledImage,
							   int[]  requiredCaps)
	{
		m_event = event;
		m_title = title;
		m_titleKey = titleKey;
		 
		m_shortDescFormat = shortDescFormat;
		m_shortDescFormatKey = shortDescFormatKey;
		m_shortDescDisabledFormat = shortDescDisabledFormat;
		m_shortDescDisabledFormatKey = shortDescDisabledFormatKey;

		m_imagePath = image;
		m_disabledImagePath = disabledImage;
		// The array is stored by reference, not copied, so later changes the caller makes to it
		// show through getRequiredOperations.
		m_requiredOperations = requiredCaps;
	}

	public String getEvent()
	{
		return m_event;
	}

	public String getTitle()
	{
		return m_title;
	}
	
	public String getTitleKey()
	{
		return m_titleKey;
	}
	
	public String getShortDescFormat()
	{
		return m_shortDescFormat;
	}
	
	public String getShortDescDisabledFormat()
	{
		return m_shortDescDisabledFormat;
	}

	public String getShortDescFormatKey()
	{
		return m_shortDescFormatKey;
	}
	
	public String getShortDescDisabledFormatKey()
	{
		return m_shortDescDisabledFormatKey;
	}

	public String getImagePath()
	{
		return m_imagePath;
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}

	public void setEnabled(boolean bEnabled)
	{
		m_bEnabled = bEnabled;
	}

	public String getDisabledImagePath()
	{
		return m_disabledImagePath;
	}
	
	public int[] getRequiredOperations()
	{
		return m_requiredOperations;
	}

	public String[] getUnsupportedObjectTypes()
	{
		return m_unsupportedObjectTypes;
	}

	public void setUnsupportedObjectTypes(String[]unsupportedObjTypes)
	{
		m_unsupportedObjectTypes = unsupportedObjTypes;
	}
	
    protected String  m_event;
    protected String  m_title;
	protected String  m_titleKey;
	protected String  m_shortDescFormat;
	protected String  m_shortDescFormatKey;
	protected String  m_shortDescDisabledFormat;
	protected String  m_shortDescDisabledFormatKey;
    protected String  m_imagePath;
	protected String  m_disabledImagePath;
	/**
	 * Every action starts enabled until setEnabled(false) is called.
	 */
	protected boolean m_bEnabled = true;
	protected int[] m_requiredOperations;
	protected String[] m_unsupportedObjectTypes;
}
