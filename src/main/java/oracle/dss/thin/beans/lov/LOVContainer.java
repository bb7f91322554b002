package oracle.dss.thin.beans.lov;

import java.util.ArrayList;

import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * LOVContainer is a thin container for handling list-of-values dialogs.
 * Additional LOV source could be added be adding additional 
 * ThinBeanDialogs and overriding getAlternateSources() accordingly.
 **/
public class LOVContainer extends BasePageThinBeanUI
{
	/** 
	 * Constructor.
	 */
    public LOVContainer()
	{
		super();
 		setThinBeanName("lov");
		m_lov = null;
    }

	/**
	 * Sets the dialog to use when showing lowest-level object, which
	 * in many cases will be LOV with leaves objects. The source name
	 * is also set and should be unique across all possible LOV dialogs;
	 * @param lov LOV dialog
	 */
	public void setLOV(ChildThinBeanUI lov)
	{
		// Detach the previous dialog first so that only one LOV child is registered at a time.
		if (m_lov != null)
		{
			removeChild(m_lov);
		}
		// The child dialog is cleared up front. It stays null when lov is null or is not a
		// PageThinBeanUI.
		setChildDialog(null);
			
		if (lov != null)
		{
			// The counter suffix gives each dialog set here a distinct name. For example, setting
			// a dialog named "values" twice gives "values0", then "values1". The passed object
			// itself is renamed.
			lov.setThinBeanName(lov.getThinBeanName() + m_counter);
			m_counter++;
			addChild(lov);
			
			if (lov instanceof PageThinBeanUI)
			{
				setChildDialog((PageThinBeanUI)lov);
			}

		}
		m_lov = lov;
	}

	/**
	 * Returns whatever sub-source of LOV.
	 * @return dialog used
	 */
    public ChildThinBeanUI getLOV()
	{
        return m_lov;
    }

	/**
	 * Overridden method for handling events. 
	 * Handles the LOV filter event.
	 * @see  oracle.dss.thin.beans.ThinBeanUI#handleComponentEvent
	 */
	public int handleComponentEvent(QueryParameterProvider dataProvider)
		throws ThinException
	{
		// Returns 0 when the lovFilter event is handled here. Returns 1 for a null or any other
		// event.
		String event = dataProvider.getQueryParameter("event");

		if (event != null)
		{
			if (event.equals("lovFilter"))
			{
				String lovSource = dataProvider.getQueryParameter("bi_lovSource");
				String lovCP = dataProvider.getQueryParameter("bi_lovCP");
				LOVEvent lovEvent =  new LOVEvent(this, lovSource, lovCP, dataProvider);
				fireInitLOVEvent(lovEvent);
				return 0;
			}			
		}

		return 1;
	}

	/**
	 * Registers a listener to be notified of LOV events.
	 * @param listener the object to be added
	 */
    public void addLOVListener(LOVListener listener) 
	{
		// The list is created on the first registration. Listeners already present by equals are
		// not added again.
		if (m_lovListeners == null)
		{			
			m_lovListeners = new ArrayList();
		}

        if (!m_lovListeners.contains(listener)) 
		{			
			m_lovListeners.add(listener);
        }
    }

	/**
	 * Unregisters a listener to stop it from being notified
	 * of LOV events.
	 * @param listener the object to be removed
	 */
	public void removeLOVListener(LOVListener listener) 
	{
		if (m_lovListeners != null)
		{
			m_lovListeners.remove(listener);
		}
    }

	/**
	 * Called when LOV event is initiated from client to
	 * filter the shown data.
	 * @param evt LOV event
	 */
	public void fireInitLOVEvent(LOVEvent evt)
	{
		if (m_lovListeners != null)
		{
			// Listeners are called in registration order, all with the same event object.
			for(int i=0; i < m_lovListeners.size(); ++i)
			{
				((LOVListener)m_lovListeners.get(i)).
									handleInitLOVEvent(evt);
			}
		}
	}

	/**
	 * Returns all alternate LOV that are handled through this
	 * dialog.
	 */
	public String[] getAlternateSources()
	{
		// Only one alternate source is reported: this bean's name with "0" appended, e.g. "lov0"
		// under the default name.
		return new String[] { getThinBeanName() + "0" };
	}

	protected ArrayList	m_lovListeners;
	protected ChildThinBeanUI	m_lov;
	protected int m_counter;
}
