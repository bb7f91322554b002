package oracle.dss.thin.beans.tools;

import java.util.Locale;

import oracle.cabo.ui.UINode;
import oracle.dss.dataView.datacache.BaseCachedDataSource;
import oracle.dss.graph.GraphTypeConverter;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataView.ThinDataviewCommon;
import oracle.dss.thin.beans.graph.ThinGraph;

/**
 * Tool that offers a choice of view types and reports the user's choice to its listeners as view
 * tool events.
 */
public class ViewTypeTool extends BaseViewTool
{
    /**
     * ViewTypeTool()
     * The default constructor.
     */
    public ViewTypeTool()
    {
        super();
        setThinBeanName(m_defaultName);
        // By default only crosstab and graph are offered, in that order; TABLE appears only if
        // setViewTypes supplies it.
        m_viewTypes = new String[] {CROSSTAB, GRAPH};
    }
    
    /**
     * handleComponentEvent()
     * Allows the bean to handle a component event when processing a request.
     */
    public int handleComponentEvent(QueryParameterProvider queryParameterProvider) throws ThinException
    {
        String event = queryParameterProvider.getQueryParameter("event");
        if (event.equals("bi_adViewType"))
        {
            fireViewToolEvent(new ViewToolEvent(this, "bi_adViewType", queryParameterProvider));
            return 0;
        }
        
        // Returns 0 when one of this tool's two events was handled here, and 1 when the event
        // belongs to someone else.
        if (event.equals("bi_viewType")) return handleViewTypeChangedEvent(queryParameterProvider);
        
        return 1;
    }
    
    /**
     * handleViewTypeChangedEvent()
     * Allow the view type tool to supply the graph and graph sub-type information to its listeners.
     */
    protected int handleViewTypeChangedEvent(QueryParameterProvider qpp)
    {
        // Parameter names carry the event origin as a suffix: origin "3" is read as "bi_vt3",
        // "bi_gt3" and "bi_gst3".
        String idStr = BaseThinBeanUI.getEventOrigin(qpp);
        String viewType = qpp.getQueryParameter("bi_vt" + idStr);
        
        if (viewType != null && viewType.equals("graph"))
        {
            String graphType = qpp.getQueryParameter("bi_gt" + idStr);
            String graphSubType = qpp.getQueryParameter("bi_gst" + idStr);
            try
            {
                // Type and subtype must both parse as integers; a missing or non-numeric value is
                // reported, and the code then falls through to the plain event.
                int iGraphType = Integer.parseInt(graphType);
                int iGraphSubType = Integer.parseInt(graphSubType);
                fireViewToolEvent(new ViewTypeChangedEvent(this, "graph", iGraphType, iGraphSubType, qpp));
                
                return 0;
            }
            catch (NumberFormatException numberFormatException)
            {
                getErrorHandler().error(numberFormatException, this.getClass().getName(), "handleViewTypeChangedEvent()");
            }
        }
        // Reached for non-graph types, a null type, or graph numbers that failed to parse; it
        // still returns 0, so the event counts as handled.
        fireViewToolEvent(new ViewTypeChangedEvent(this, viewType, qpp));
        
        return 0;
    }
    
    /**
     * setGraphTypeConverter()
     * Set the graph type converter for this view type tool.
     */
    public void setGraphTypeConverter(GraphTypeConverter graphTypeConverter)
    {
        m_graphTypeConverter = graphTypeConverter;
        // Keeps the converter in the tool's locale; setLocale passes later locale changes on to
        // it.
        m_graphTypeConverter.setLocale(getLocale());
    }
    
    /**
     * getGraphTypeConverter()
     * Get the graph type converter being used by this view type tool.
     */
    public GraphTypeConverter getGraphTypeConverter()
    {
        return m_graphTypeConverter;
    }
    
    /**
     * setView()
     * Set the view for this view type tool.
     */
    public void setView(ThinDataviewCommon View)
    {
        super.setView(View);
        
        // Drops the previous view's converter first, so a view that is not a graph leaves no
        // converter behind.
        m_graphTypeConverter = null;
        
        if (View != null && View instanceof ThinGraph)
            setGraphTypeConverter(((ThinGraph)View).getGraphTypeConverter());
    }
    
    /**
     * getContentUINode()
     * Get the UINode to display this view type tool.
     */
    public UINode getContentUINode()
    {
        // Built on first use and reused for every later render.
        if (m_UINode == null) m_UINode = new ViewTypeToolBean(this);
        return m_UINode;
    }
    
    /**
     * getDisplayName()
     * Get the display name to use for this view type tool.
     */
    public String getDisplayName()
    {
        String displayName = super.getDisplayName();
        // Falls back to the localized "viewType" resource when no display name was set.
        if (displayName == null) displayName = getResourceString("viewType");
        return displayName;
    }
    
    /**
     * setLocale()
     * Set the locale for this view type tool.
     */
    public void setLocale(Locale locale)
    {
        super.setLocale(locale);
        if (m_graphTypeConverter != null)
            m_graphTypeConverter.setLocale(locale);
    }
    
    /**
     * isEnabled()
     * Return true if this tool is enabled.
     */
    public boolean isEnabled()
    {
        // If view is null then this tool cannot be enabled.
        if (super.isEnabled() == false || getView() == null) return false;
        
        // If the data source is a BaseCachedDataSource then this tool cannot be enabled.
        return !(getView().getDataSource() instanceof BaseCachedDataSource);
    }
    
    /**
     * getViewTypes()
     * Returns the view types method.
     */
    public String[] getViewTypes()
    {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // tool's types.
        return m_viewTypes;
    }

    /**
     * setViewTypes()
     * Sets the view types method.
     */
    public void setViewTypes(String[] viewTypes)
    {
        m_viewTypes = viewTypes;
    }
    
    // Public static constants.
    public static final String CROSSTAB = "crosstab";
    public static final String TABLE = "table";
    public static final String GRAPH = "graph";
    
    // Protected class members.
    protected String m_defaultName = "vtt";
    protected String m_viewType;
    protected GraphTypeConverter m_graphTypeConverter;
    protected UINode m_UINode;
    protected String[] m_viewTypes;
    protected boolean m_crosstabDisplayed = true;
    protected boolean m_tableDisplayed = true;
    protected boolean m_graphDisplayed = true;
}
