/*
 * Provides a Swing panel that implements ShuttleComponent with neutral defaults, so subclasses
 * override only what they need. By default it has no items, no title or icons, nothing selectable,
 * and it accepts any contents. It keeps the query builder and, when one is given, that builder's
 * metadata manager for subclasses to use. Focus and mouse listeners are held in their own
 * EventListenerLists and are reached only through fireFocusEvent and fireMouseEvent, which reissue
 * the incoming event with this panel as source. setAvailable switches between the first and last
 * card when the layout is a CardLayout.
 */
package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import oracle.dss.datautil.gui.ShuttleComponent;
import oracle.dss.metadataManager.client.MetadataManager;

//===================================================================
// class ShuttlePanel
//===================================================================
public class ShuttlePanel extends JPanel implements ShuttleComponent
{

    //===================================================================
    // Constructors
    //===================================================================
    public ShuttlePanel(QueryBuilder queryBuilder)
    {
        // Passes a null layout, which the other constructor turns into a BorderLayout.
        this(queryBuilder, null);
    }

    //===================================================================
    public ShuttlePanel(QueryBuilder queryBuilder, LayoutManager layout)
    {
        // A null layout becomes BorderLayout. setAvailable switches cards only when a CardLayout
        // was passed in.
        setLayout((layout == null) ? new BorderLayout() : layout);

        m_pnlAvailable = getAvailablePanel();
        m_pnlNotAvailable = getNotAvailablePanel();

        m_queryBuilder = queryBuilder;
        // Without a query builder, m_metadataManager stays null, and subclasses must handle that
        // case.
        if (m_queryBuilder != null)
            m_metadataManager = m_queryBuilder.getMetadataManager();

        // create listeners
        m_FocusListenerList = new EventListenerList();
        // Both lists exist from construction on, so the register and fire methods never meet a
        // null list.
        m_MouseListenerList = new EventListenerList();

    }

    //===================================================================
    public void setAvailable(boolean blnAvailable)
    {
        // With any other layout the call is ignored. With a CardLayout, true shows the first card
        // and false the last, so the available view must be added first and the unavailable view
        // last.
        if (!(getLayout() instanceof CardLayout))
            return;
        if (blnAvailable)
            ((CardLayout)getLayout()).first(this);
        else
            ((CardLayout)getLayout()).last(this);
    }

    //===================================================================
    private JPanel getAvailablePanel()
    {
        return new JPanel();
    }

    //===================================================================
    private JPanel getNotAvailablePanel()
    {
        return new JPanel();
    }

    //----
    // ShuttleComponent implementation
    //----

    //===================================================================
    public Component getComponent()
    {
        // The panel itself is the component placed into the shuttle.
        return this;
    }

    //===================================================================
    public String getHelpContextId()
    {
        // The runtime class name is used, so each subclass gets its own help context id without
        // overriding this method.
        return getClass().getName();
    }

    //===================================================================
    public Object[] getSelectedItems()
    {
        // The default is null rather than an empty array, so callers must check for null.
        return null;
    }

    //===================================================================
    public Object[] getAllItems()
    {
        return null;
    }

    //===================================================================
    public void insertItems(Object[] items)
    {
    }

    //===================================================================
    public void removeSelectedItems()
    {
    }

    //===================================================================
    public void removeAllItems()
    {
    }

    //===================================================================
    public void clearSelection()
    {
    }

    //===================================================================
    public boolean isSelectableItemPresent()
    {
        return false;
    }

    //===================================================================
    public ImageIcon getImageIcon()
    {
        return null;
    }

    //===================================================================
    public Image getImage()
    {
        return null;
    }

    //===================================================================
    public String getTitle()
    {
        return null;
    }

    //===================================================================
    public boolean setActive(boolean blnActive)
    {
        return false;
    }

    //===================================================================
    public boolean validateContents(Object objWithinShuttleCtx)
    {
        // By default every content is accepted.
        return true;
    }

    //===================================================================
    // listener registration
    //===================================================================
    public void registerFocusListener(FocusListener l)
    {
        //===================================================================
        m_FocusListenerList.add(
            FocusListener.class, l);
        //===================================================================
    }

    //===================================================================
    public void unregisterFocusListener(FocusListener l)
    {
        //===================================================================
        m_FocusListenerList.remove(
            FocusListener.class, l);
        //===================================================================
    }

    //===================================================================
    public void registerMouseListener(MouseListener l)
    {
        //===================================================================
        m_MouseListenerList.add(
            MouseListener.class, l);
        //===================================================================
    }

    //===================================================================
    public void unregisterMouseListener(MouseListener l)
    {
        //===================================================================
        m_MouseListenerList.remove(
            MouseListener.class, l);
        //===================================================================
    }

    //===================================================================
    // notifies the registered focus listeners via focusGained
    //===================================================================
    public void fireFocusEvent(FocusEvent evt)
    {
        //===================================================================
        Object[] listeners = null;
        FocusEvent focusEvent = null;

        // getListenerList returns alternating class and listener entries, for example
        // [FocusListener.class, a, FocusListener.class, b]. The loop therefore starts at length -
        // 2 and steps back by 2, calling b before a.
        listeners = m_FocusListenerList.getListenerList();
        // The new event keeps only the incoming id and takes this panel as its source. Every
        // FocusListener is then called through focusGained whatever that id is, including
        // FOCUS_LOST.
        focusEvent = new FocusEvent(this, evt.getID());

        // process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Entries are matched by class identity, which keeps the class and listener pairing of
            // EventListenerList.
            if (listeners[i] ==
                FocusListener.class)
            {
                ((FocusListener)listeners[i + 1]).focusGained(focusEvent);
            }
        }
        //===================================================================
    }

    //===================================================================
    // notifies the registered mouse listeners via mouseClicked
    //===================================================================
    public void fireMouseEvent(final MouseEvent evt)
    {
        //===================================================================

        Object[] listeners = null;
        MouseEvent mouseEvent = null;

        listeners = m_MouseListenerList.getListenerList();
        // The event is rebuilt as MOUSE_CLICKED with this panel as source. Time, modifiers,
        // position, click count and popup flag are copied unchanged from the incoming event,
        // whatever its original type.
        mouseEvent = new MouseEvent(this, MouseEvent.MOUSE_CLICKED,
                                    evt.getWhen(),
                                    evt.getModifiers(),
                                    evt.getX(),
                                    evt.getY(),
                                    evt.getClickCount(),
                                    evt.isPopupTrigger());

        // process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Listeners are called newest first, and only through mouseClicked.
            if (listeners[i] ==
                MouseListener.class)
            {
                ((MouseListener)listeners[i + 1]).mouseClicked(mouseEvent);
            }
        }
        //===================================================================
    }

    //===================================================================
    // attributes
    //===================================================================
    protected QueryBuilder m_queryBuilder;
    /**
     * Taken from the query builder in the constructor; null when there is none.
     */
    protected MetadataManager m_metadataManager;

    //===================================================================
    // EventListeners
    //===================================================================
    private EventListenerList m_FocusListenerList;
    private EventListenerList m_MouseListenerList;

    //===================================================================
    private JPanel m_pnlAvailable;
    private JPanel m_pnlNotAvailable;

}
