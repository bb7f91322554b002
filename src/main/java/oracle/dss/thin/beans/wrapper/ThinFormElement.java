package oracle.dss.thin.beans.wrapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.form.FormElementBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * This class is a Base Wrapper class of Form Element Beans.
 * it keeps track if its state is modified or not.
 */
public class ThinFormElement extends BaseThinBeanUI
{
    /**
     * Constructor
     * @param name The thin bean name
     * @param element The wrapped form element
     * @param resource The provider of resource strings, may be null
     */
    public ThinFormElement(String name, FormElementBean element, ChildThinBeanUI resource)
    {
        // The resource provider is optional; when it is null, getResourceString falls back to the
        // inherited lookup.
        _element = element;
        _resource = resource;
        setThinBeanName(name);
    }

    /**
     * Constructor
     * @param name The thin bean name
     * @param element The wrapped form element
     */
    public ThinFormElement(String name, FormElementBean element)
    {
        this(name, element, null);
    }

    /**
     * Return the wrapped form element
     */
    protected FormElementBean getFormElement()
    { return _element; }

    /**
     * Are we visible
     */
    public boolean isVisible()
    { return _visible; }

    /**
     * Set the visible state
     * @param v The visible state
     */
    public void setVisible(boolean v)
    { _visible = v; }

    /**
     * Are we disabled; an invisible element is always disabled
     */
    public boolean isDisabled()
    { 
        // Visibility wins over the wrapped bean's own flag, so hiding an element also blocks its
        // input in processInput.
        if ( isVisible() == false )
          return true;

        return _element.isDisabled(); 
    }

    /**
     * Set the disabled state
     * @param v The disabled state
     */
    public void setDisabled(boolean v)
    { _element.setDisabled(v); }

    /**
     * Is our state modified
     */
    public boolean isModified()
    { return _modified; }

    /**
     * Set this component modified or not
     * @param v The modified state
     */
    public void setModified(boolean v)
    { _modified = v; }
    
    public boolean isRendered()
    { return _rendered; }

    public void setRendered(boolean v)
    { _rendered = v; }

    /**
     * Return the wrapped form element, or null if not visible
     * @param context Rendering Context
     * @return UINode
     */
    public UINode getContentUINode(RenderingContext context)
    {
        // A hidden element yields null and is left out of the page; the rendered flag records
        // which case happened.
        if ( isVisible() )
        {
            setRendered(true);
            // Name and ID are both the URL-encoded event origin, so the submitted parameter can be
            // matched back to this wrapper.
            String name = getName(context);
            _element.setName(name);
            _element.setID(name);
            return _element;
        }
        
        setRendered(false);
        return null;
    }

    public String getName (RenderingContext context)
    {
        return CaboUtils.getURLEncoder(context).encodeParameter(getEventOrigin());
    }

    /**
     * @param provider
     *
     * @throws ThinException
     */
    @Override
    public void processInput (QueryParameterProvider provider) throws ThinException
    {
        // A disabled or hidden element ignores submitted values.
        if ( !isDisabled() )
          super.processInput(provider);

        // The rendered flag is cleared on every input pass, so it only reflects the next
        // getContentUINode call.
        setRendered(false);
    }

    /**
     * Return a resource string, we will try to get it from our resource provider first
     * @param key The key
     */
    public String getResourceString(String key)
    {
      // A given provider answers alone, with no fallback to the inherited lookup even if it
      // returns null.
      if (_resource != null)
        return _resource.getResourceString(key);

      return super.getResourceString(key);
    }

    /**
     * Initialize this component
     */
    public void init()
    {
        setModified(false);
        setVisible(true);
        setRendered(false);
    }

    /**
     * Set the locale
     * @param l The locale
     */
    public void setLocale(Locale l)
    {
        m_locale = l;
        updateResourceBundle();
    }

    /**
     * Add a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listener support is created lazily, so firing before any listener is added does nothing.
        if (eventSupport == null) {
            eventSupport = new PropertyChangeSupport(this);
        }
        eventSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (eventSupport != null) {
            eventSupport.removePropertyChangeListener(listener);
        }
    }

    protected void firePropertyChange(Object oldValue, Object newValue)
    {
        if (eventSupport != null) {
            // The event origin is used as the property name, and PropertyChangeSupport skips the
            // event when old and new values are equal and non-null.
            eventSupport.firePropertyChange(getEventOrigin(), oldValue, newValue);
        }
    }

    @Override
    public void setStateAsObjectNode (ObjectNode node, boolean useCheckpoint) throws ThinException
    {
        super.setStateAsObjectNode(node, useCheckpoint);
        
        // Visible
        boolean defVal = useCheckpoint ? _checkpointVisible : _baseVisible;
        // A null node or an absent property restores the checkpoint or base default, so only
        // differences ever need to be stored.
        PropertyNode vP = node == null ? null 
                                        : node.getProperty(VISIBLE_ID);
        boolean val = vP == null ? defVal 
                                 : Utility.getValueAsBoolean(vP);
        setVisible(val);

        // Disabled
        defVal = useCheckpoint ? _checkpointDisabled : _baseDisabled;
        PropertyNode dP = node == null ? null 
                                        : node.getProperty(DISABLED_ID);
        val = dP == null ? defVal 
                                 : Utility.getValueAsBoolean(dP);
        setDisabled(val);
    }

    /**
     * Get the state for this bean
     *
     * @param nodeName The name
     * @param useCheckpoint
     *
     * @return ObjectNode
     *
     * @throws ThinException
     */
    @Override
    public ObjectNode getStateAsObjectNode (String nodeName, boolean useCheckpoint) throws ThinException
    {
        ObjectNode state = super.getStateAsObjectNode(nodeName, useCheckpoint);

        boolean b = isVisible();
        // Only values that differ from the chosen baseline are written. For example, visible false
        // against a base of true writes "vi"; visible true writes nothing.
        boolean modifiedState = useCheckpoint ? b != _checkpointVisible : b != _baseVisible;

        if (modifiedState)
        {
            if ( state == null )
                state = new ObjectNode(nodeName);

            state.addProperty(VISIBLE_ID, Utility.getBooleanAsChar(b));
        }

        // Disabled
        b = _element.isDisabled();
        modifiedState = useCheckpoint ? b != _checkpointDisabled
                                      : b != _baseDisabled;

        if (modifiedState)
        {
            if (state == null)
                state = new ObjectNode(nodeName);

            state.addProperty(DISABLED_ID, Utility.getBooleanAsChar(b));
        }

        // This may be null when nothing differs and the superclass returned no state.
        return state;
    }

    private boolean _visible = true;
    private boolean _baseVisible = true;
    private boolean _checkpointVisible = true;
    private boolean _baseDisabled;
    private boolean _checkpointDisabled;
    private boolean _modified;
    private boolean _rendered;
    private FormElementBean _element;
    private ChildThinBeanUI _resource;
    protected PropertyChangeSupport eventSupport;

    protected static final String VISIBLE_ID = "vi";
    protected static final String DISABLED_ID = "di";
}
