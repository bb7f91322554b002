package oracle.dss.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used by Selectors in order to import the Property
 * change utilities already found in Java.beans.  It provides a PropertyChangeListener
 * registry so any component may register to listen when properties of a Selector
 * have changed.
 * <p>
 **/
public class PropertySupport implements Serializable, Cloneable
{
	/**
	 * Constructor based on source of event
	 *
	 * @param source Object where the event originates.
	 */
	public PropertySupport(Object source)
	{
		this.source = source;
	}

	/**
	 * Add a PropertyChangeListener to the listener list.  The
	 * listener is registered for all properties.
	 *
	 * @param listener  The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(
		PropertyChangeListener listener)
	{
		if (listeners == null) 
		{
			listeners = new Vector();
		}
		// A listener already registered (by equals) is not added again, so it is notified once per
		// change.
		if (listeners.indexOf(listener) == -1)
			listeners.addElement(listener);
	}

	/**
	 * Remove a PropertyChangeListener from the listener list.
	 * This removes a PropertyChangeListener that was registered
	 * for all properties.
	 *
	 * @param listener  The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(
		PropertyChangeListener listener)
	{
		if (listeners == null) 
		{
			return ;
		}
		listeners.removeElement(listener);
	}
	
	public synchronized void removeAllPropertyChangeListeners()
	{
		// Dropping the Vector disables notification until the next add recreates it.
		listeners = null;
	}

	/**
	 * Reports a bound property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param propertyName  The programmatic name of the property
	 *		that was changed.
	 * @param oldValue  The old value of the property.
	 * @param newValue  The new value of the property.
	 *
	 * @see PropertyChangeSupport#firePropertyChange(String, Object, Object)
	 */
	public void firePropertyChange(String propertyName, Object oldValue,
				       Object newValue)
	{
		// While suppressed, changes are discarded, not queued for later.
		if (m_bNoNotification)
			return ;

		// Catches the same reference, including both null. A change from null to a value always
		// fires, since equals is only tried on a non-null old value.
		if (oldValue == newValue) 
		{
			return ;
		}
		if (oldValue != null && oldValue.equals(newValue))
			return ;

		Vector targets = null;
		synchronized (this) 
		{
			if (listeners == null) 
			{
				return ;
			}
			// A snapshot is taken under the lock so listeners can add or remove listeners during
			// dispatch without altering this round. Listeners are then called without holding the
			// lock.
			targets = (Vector) listeners.clone();
		}

		PropertyChangeEvent evt = new PropertyChangeEvent(source,
			propertyName, oldValue, newValue);

		// This overload always sends events with no propagation id.
		evt.setPropagationId(null);

		for (int i = 0; i < targets.size(); i++) 
		{
			PropertyChangeListener target = (PropertyChangeListener) targets.
				elementAt(i);
			// An exception thrown by a listener propagates out and the remaining listeners are not
			// called.
			target.propertyChange(evt);
		}
	}
	
	/**
	 * Reports a bound property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param propertyName  The programmatic name of the property
	 *		that was changed.
	 * @param oldValue  The old value of the property.
	 * @param newValue  The new value of the property.
	 * @param propagationId the propagation id
	 *
	 * @see PropertyChangeSupport#firePropertyChange(String, Object, Object)
	 */
	public void firePropertyChange(String propertyName, Object oldValue,
				       Object newValue, Object propagationId)
	{
		if (m_bNoNotification)
			return ;

		if (oldValue == newValue) 
		{
			return ;
		}
		if (oldValue != null && oldValue.equals(newValue))
			return ;

		Vector targets = null;
		synchronized (this) 
		{
			if (listeners == null) 
			{
				return ;
			}
			targets = (Vector) listeners.clone();
		}

		PropertyChangeEvent evt = new PropertyChangeEvent(source,
			propertyName, oldValue, newValue);

		evt.setPropagationId(propagationId);

		for (int i = 0; i < targets.size(); i++) 
		{
			PropertyChangeListener target = (PropertyChangeListener) targets.
				elementAt(i);
			target.propertyChange(evt);
		}
	}
	
	/**
	 * Reports a bound property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param source The object on which the Event originates.
	 * @param propertyName  The programmatic name of the property
	 *		that was changed.
	 * @param oldValue  The old value of the property.
	 * @param newValue  The new value of the property.
	 * @param propagationId the propagation id
	 *
	 */
	public void firePropertyChange(Object source, String propertyName, Object oldValue,
				       Object newValue, Object propagationId)
	{
		if (m_bNoNotification)
			return ;

		if (oldValue == newValue) 
		{
			return ;
		}
		if (oldValue != null && oldValue.equals(newValue))
			return ;

		Vector targets = null;
		synchronized (this) 
		{
			if (listeners == null) 
			{
				return ;
			}
			targets = (Vector) listeners.clone();
		}

		// This overload uses the given source instead of the stored one.
		PropertyChangeEvent evt = new PropertyChangeEvent(source,
			propertyName, oldValue, newValue);

		evt.setPropagationId(propagationId);

		for (int i = 0; i < targets.size(); i++) 
		{
			PropertyChangeListener target = (PropertyChangeListener) targets.
				elementAt(i);
			target.propertyChange(evt);
		}
	}

	/**
	 * Set the status of whether or not notification is sent
	 * when a property changes.
	 *
 	 * @param bNoNotification  boolean value to set notification to (true/false).
	 */
	public void setNoNotification(boolean bNoNotification)
	{
		m_bNoNotification = bNoNotification;
	}

	/**
	 * Create a clone of this object including all its listeners
	 * @param parent The value to set as the source for this object.
	 * @return The cloned object
	 */
	public Object clone(Object parent)
	{
		// The clone gets its own listener Vector, so later registrations on either side stay
		// separate. The listener objects themselves are shared.
		PropertySupport clone = new PropertySupport(parent);
		if(listeners != null)
			clone.listeners = (Vector) listeners.clone();
		clone.m_bNoNotification = this.m_bNoNotification;
		return clone;
	}
	
	/**
	 * Transient, so listeners are not serialized. After deserialization this is null until a
	 * listener is added.
	 */
	private transient Vector listeners;

	private Object source;

	/**
	 * Flag to indicate whether or not notification of a
	 * property change is sent.
	 */
	private boolean m_bNoNotification;
}
