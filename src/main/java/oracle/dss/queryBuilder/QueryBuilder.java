package oracle.dss.queryBuilder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.StepFilter;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.stepView.StepViewManager;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.gui.layout.Layout;
import oracle.dss.util.gui.layout.TableLayout;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * <p>Use the <codeph>QueryBuilder</codeph> class to programmatically instantiate
 * a query builder.</p>
 *
 * <p>To use a query builder, you can programmatically set the appropriate
 * properties and execute the <codeph>run</codeph> method.</p>
 *
 * <p>When the properties have been initialized and the <codeph>run</codeph>
 * method has been executed, the query builder appears. As a user interacts
 * with the query builder, the properties are updated accordingly.</p>
 */
public class QueryBuilder extends DefaultBuilderContext implements Serializable, MetadataInfo
{
    /**
     * Default dialog size in pixels, applied by initQueryBuilder. A copied builder uses 350 x 450
     * instead.
     */
    private static final int DEFAULT_WIDTH = 795;
    private static final int DEFAULT_HEIGHT = 530;

    private static final boolean DEBUG = false;

    // property values

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add an item.
     */
    public static final int ADD = 0;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should keep the existing item.
     */
    public static final int KEEP = 1;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should remove an item.
     */
    public static final int REMOVE = 2;

    // the "visible panels" properties

    /**
     * Specifies the name of the items panel.
     */
    public static final String ITEMS_PANEL_ID          = "itemsPanel";

    /**
     * Specifies the name of the layout panel.
     */
    public static final String LAYOUT_PANEL_ID         = "layoutPanel";

    /**
     * Specifies the name of the dimension panel.
     */
    public static final String DIMENSION_PANEL_ID      = "dimensionPanel";

    /**
     * Specifies the name of the hidden dimensions panel.
     */
    public static final String HIDDEN_DIMENSIONS_PANEL_ID = "hiddenDimensionsPanel";

    /**
     * Specifies the name of the welcome panel.
     */
    public static final String WELCOME_PANEL_ID        = "welcomePanel";

    /**
     * Flag for the welcome panel in the visible panels.
     */
    public static final int    WELCOME                 = 1;

    /**
     * Flag for the items panel in the visible panels.
     */
    public static final int    ITEMS                   = 2;

    /**
     * Flag for the layout panel in the visible panels.
     */
    public static final int    LAYOUT                  = 4;

    /**
     * Flag for the dimensions panel in the visible panels.
     */
    public static final int    DIMENSIONS              = 8;

    /**
     * Flag for the hidden dimensions panel in the visible panels.
     */
    public static final int    HIDDEN_DIMENSIONS       = 16;

    // the default dimension sub-panels

    /**
     * Identifies the members subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_MEMBERS         = 0;

    /**
     * Identifies the conditions subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_CONDITIONS      = 1;

    /**
     * Identifies the saved selections subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_SAVEDSELECTIONS = 2;

    /**
     * Identifies the favorites subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_FAVORITES = DEFAULT_SAVEDSELECTIONS;

    /**
     * Identifies the step views subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_STEPS           = 0;

    /**
     * Identifies the preview subpanel as a default dimension subpanel.
     */
    public static final int    DEFAULT_PREVIEW         = 1;

    // tab values

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the members tab.
     */
    public static final int    MEMBERS                 = 1;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the conditions tab.
     */
    public static final int    CONDITIONS              = 2;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the saved selections tab.
     */
    public static final int    SAVEDSELECTIONS         = 4;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the favorites tab.
     */
    public static final int    FAVORITES    = SAVEDSELECTIONS;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the step views tab.
     */
    public static final int    STEPS                   = 8;

    /**
     * Specifies that the <codeph>QueryBuilder</codeph> should add the preview tab.
     */
    public static final int    PREVIEW                 = 16;

    /**
     * Specifies the default value.
     */
    public static final int    DEFAULT                 = 0;

    /**
     * These string values are XML keys and must stay stable for saved definitions to load.
     */
    private static final String XML_NAME = "QueryBuilder";
    private static final String FONT_PROPERTY = "Font";
    private static final String TITLE_PROPERTY = "Title";
    private static final String SIZE_PROPERTY = "Size";
    private static final String MODE_PROPERTY = "Mode";
    private static final String LABEL_TYPE_PROPERTY = "LabelType";
    private static final String MEMBER_LABEL_TYPE_PROPERTY = "MemberLabelType";
    private static final String LOOK_AND_FEEL_PROPERTY = "LookAndFeel";
    private static final String SAVE_ALLOWED_PROPERTY = "SaveAllowed";
    private static final String MANUAL_SORT_ALLOWED_PROPERTY = "ManualSortAllowed";
    private static final String SORT_ALLOWED_PROPERTY = "SortAllowed";
    private static final String APPLY_ALLOWED_PROPERTY = "ApplyAllowed";
    private static final String CALC_MEASURE_CREATION_PROPERTY = "CalcMeasureCreationAllowed";
    private static final String CALC_VALUE_CREATION_PROPERTY = "CalcValueCreationAllowed";
    private static final String SAVEDSELECTION_CREATION_PROPERTY = "SavedSelectionCreationAllowed";
    private static final String CONDITION_GROUP_ALLOWED_PROPERTY = "ConditionGroupingAllowed";
    private static final String ABSTRACT_CONDITION_INIT_PROPERTY = "AbstractConditionInitialization";
    private static final String VISIBLE_PROPERTY = "Visible";
    private static final String DIMENSION_VISIBLE_PROPERTY = "DimensionVisible";
    private static final String HIERARCHY_VISIBLE_PROPERTY = "HierarchyVisible";
    private static final String ACTION_VISIBLE_PROPERTY = "ActionVisible";
    private static final String QUALIFIER_VISIBLE_PROPERTY = "QualifierVisible";
    private static final String VISIBLE_PANELS_PROPERTY = "VisiblePanels";
    private static final String WELCOME_PANEL_VISIBLE_PROPERTY = "WelcomePanelVisible";
    private static final String ITEMS_PANEL_VISIBLE_PROPERTY = "ItemsPanelVisible";
    private static final String LAYOUT_PANEL_VISIBLE_PROPERTY = "LayoutPanelVisible";
    private static final String DIMENSION_PANEL_VISIBLE_PROPERTY = "DimensionPanelVisible";
    private static final String HIDDEN_DIMENSIONS_PANEL_VISIBLE_PROPERTY = "HiddenDimensionsPanelVisible";
    private static final String DIMENSION_SUBPANELS_VISIBLE_PROPERTY = "VisibleDimensionSubPanels";
    private static final String MEMBER_PANEL_VISIBLE_PROPERTY = "MemberPanelVisible";
    private static final String CONDITION_PANEL_VISIBLE_PROPERTY = "ConditionPanelVisible";
    private static final String SAVEDSELECTION_PANEL_VISIBLE_PROPERTY = "SavedSelectionPanelVisible";
    private static final String STEP_PANEL_VISIBLE_PROPERTY = "StepPanelVisible";
    private static final String PREVIEW_PANEL_VISIBLE_PROPERTY = "PreviewPanelVisible";
    private static final String DEFAULT_ACTION_PROPERTY = "DefaultAction";
    private static final String DEFAULT_PANEL_PROPERTY = "DefaultPanel";
    private static final String DEFAULT_AVAILABLE_DIM_PANEL_PROPERTY = "DefaultAvailableDimensionPanel";
    private static final String DEFAULT_SELECTED_DIM_PANEL_PROPERTY = "DefaultSelectedDimensionPanel";

    private boolean m_blnVisible = true;
    private boolean m_blnSaveAllowed = true;
    private boolean m_blnShowShortcuts = false;
    private StepFilter m_stepFilter;
    private boolean m_blnManualSortAllowed = true;
    private boolean m_blnSortAllowed = true;
    private boolean m_blnApplyAllowed = true;
    private boolean m_blnCalculatedMeasuresCreationAllowed = true;
    private boolean m_blnCalculatedValuesCreationAllowed = true;
    private boolean m_blnSavedSelectionCreationAllowed = true;
    private boolean m_blnGroupConditions = true;
    private boolean m_blnAbstractConditions = false;
    private boolean m_blnQualifierVariesAllowed = true;
    private boolean m_bCondense = true;

    private boolean m_blnDimensionVisible = true;
    private boolean m_blnHierarchyVisible = true;
    private boolean m_blnStartCollapsed = true;
    private int        m_intDefaultAction = 0;

    private boolean m_blnActionVisible = true;
    private boolean m_blnQDRVisible = true;

    // visible panels
    private int m_intVisiblePanels;
    private int m_intDefaultPanel;

    /**
     * Bit mask of MEMBERS, CONDITIONS, SAVEDSELECTIONS, STEPS and PREVIEW; the full set is 31.
     */
    private int m_intVisibleDimensionPanels;
    /**
     * Holds DEFAULT_* sub-panel indices, not bit flags.
     */
    private int m_intDefaultAvailableDimensionsPanel = 0;
    private int m_intDefaultSelectedDimensionsPanel = 0;

    private String         m_strDefaultDimension;
    private String         m_strSelectedItem; // not a property

    /**
     * Set only by the copy constructor. When it is non-null, this builder shares the source's
     * selected query access, step view manager and m_qautil, and cleanUp() leaves them alone
     * while they are shared.
     */
    private QueryBuilder   m_queryBuilder;

    private QueryBuilderUI m_queryBuilderUI;

    /**
     * Custom panels mapped to their ids, with "" standing for a null id.
     */
    private Hashtable          m_customPanels;

    /**
     * Static so that getIntlString can be static. It is loaded by updateBuilderResources and
     * shared across instances.
     */
    private static transient  ResourceBundle m_queryBuilderResources = null;

    private QueryAccessUtilities m_availableQA;

    private QueryAccessUtilities m_selectedQA;

    private transient boolean m_qaCopied;

    protected LayoutAccess       m_layoutAccess;

    private  boolean m_bHasHiddenDimensions;

    /**
     * Transient, so these attributes are not serialized with the builder; getPersistableAttributes
     * recreates them on demand.
     */
    private transient PersistableAttributes m_attrs;

    /**
     * Returned by run(): true after doOK(), false after doCancel().
     */
    private boolean m_blnFinished;

    /**
     * @undocumented
     */
    public QueryBuilderQueryAccessUtils m_qautil;

    private StepViewManager m_StepViewManager;

    // visible dimensions
    private String[]       m_strVisibleDimensions;

    // whether datasource has changed

    private boolean        m_blnDataSourceDirty;

    private String[] m_itemPaths;

    private String[] m_itemPathNames;

    private String[] m_savedSelectionPaths;

    private String[] m_savedSelectionPathNames;

    private Font m_font;

    /**
     * Fallback view layout, returned by getViewLayoutPanel when the UI has no layout panel.
     */
    private Layout   m_viewLayoutPanel;

    private SearchControls m_searchControls;

    /**
     * Cache used by getObject, created on the first Calculation or Selection result.
     */
    private Hashtable m_objects;

    /**
     * Constructs a <codeph>QueryBuilder</codeph> using the specified frame.
     *
     * @param frame The frame from which the query builder will be displayed.
     */
    public QueryBuilder(Frame frame)
    {
        super(frame);
        initQueryBuilder();
    }

    /**
     * Constructs a <codeph>QueryBuilder</codeph> using the specified dialog.
     *
     * @param dialog The dialog from which the query builder will be displayed.
     */
    public QueryBuilder(Dialog dialog)
    {
        super(dialog);
        initQueryBuilder();
    }

    /**
     * Constructs a <codeph>QueryBuilder</codeph> that is a copy of the
     *      specified query builder.
     *
     * @param queryBuilder The query builder which will be copied.
     */
    public QueryBuilder(QueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;

        setMetadataManager(queryBuilder.getMetadataManager());
        // The step view manager, selected query access and m_qautil are shared with the source
        // builder, not duplicated. Only the available query access is new, created from the
        // source's query context.
        m_StepViewManager = queryBuilder.getStepViewManager();
        m_selectedQA = queryBuilder.getSelectedQueryAccess();
        QueryContext qc = queryBuilder.getQuery();
        m_availableQA = new QueryAccessUtilities(qc.
                createQueryAccess(), null, getErrorHandler());

        m_qautil = queryBuilder.m_qautil;
        m_customPanels = new Hashtable();

        // Makes the next initialize() keep the query accesses taken from the source instead of
        // creating new ones. initialize() clears the flag, so only that first call is affected.
        m_qaCopied = true;

        setSize(new Dimension(350, 450)); // must be called before QueryBuilderUI
        m_queryBuilderUI = new QueryBuilderUI(this);

        // A copy starts with no container, so run() calls initialize() and builds its own dialog.
        this.setContainer(null);

        // Goes through setQueryContext, which marks the data source dirty, so initialize()
        // rebuilds the UI for this copy.
        setQuery(queryBuilder.getQuery());
    }

    /**
     * Constructs a <codeph>QueryBuilder</codeph> without any frame reference.
     *
     */
    public QueryBuilder()
    {
        this((Frame)null);
    }

    /**
     * @undocumented Given an object that may (or may not) represent an MDObject, this
     *      method will attempt to convert that object to an MDObject.
     *
     * @param oObject
     * @return the md object
     */
    public MDObject getMDObject (Object oObject)
    {
        // Passing false means a Calculation or Selection search result that is not yet cached
        // yields null here rather than being loaded.
        oObject = getObject(oObject, false);

        if (oObject != null && oObject instanceof MDObject)
        {
            return (MDObject) oObject;
        }
        else
        {
            return null;
        }
    }

    /**
     * @undocumented Given an object that may (or may not) represent a BISearchResult/TreeNode,
     *      this method will return an object (MDObject, or otherwise) inside the TreeNode.
     *
     * @param oObject
     * @return the object
     */
    public Object getObject (Object oObject, boolean blnAddToCache)
    {
        if (oObject == null)
            return null;

        // Tree nodes are unwrapped recursively, so a node holding a search result yields the
        // object inside that result.
        if (oObject instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode dmtnTemp = (DefaultMutableTreeNode) oObject;
            return getObject(dmtnTemp.getUserObject(), blnAddToCache);
        }
        else if (oObject instanceof BISearchResult)
        {
            BISearchResult biCurrent = (BISearchResult) oObject;
            String strObjectType = biCurrent.getObjectType();

            if ("Calculation".equals(strObjectType) || "Selection".equals(strObjectType))
            {
                // Only Calculation and Selection results are cached, keyed by the value of their
                // "Unique ID" attribute. Later lookups with the same ID therefore return the same
                // object. Other search results are unwrapped afresh on each call.
                if (m_objects == null)
                {
                    m_objects = new Hashtable();
                }

                Attributes attrs = biCurrent.getAttributes();

                if (attrs != null)
                {
                    try
                    {
                        Attribute attrID = attrs.get("Unique ID");

                        if (attrID != null)
                        {
                            Object oID = attrID.get();

                            if (oID != null)
                            {
                                String strKey = oID.toString();

                                if (strKey != null)
                                {
                                    Object oRet = m_objects.get(strKey);

                                    // Without blnAddToCache, a cache miss returns null rather than
                                    // the search result.
                                    if (oRet == null && blnAddToCache)
                                    {
                                        oRet = biCurrent.getObject();

                                        if (oRet != null)
                                        {
                                            m_objects.put(strKey, oRet);
                                        }
                                    }

                                    return oRet;
                                }
                            }
                        }
                    }
                    catch (NamingException ex)
                    {
                        QueryBuilderUtils.processError(m_errorHandler, ex, this.getClass(), "getObject");
                    }
                }
            }
            else
            {
                return biCurrent.getObject();
            }
        }

        // Reached for plain objects, and also for Calculation or Selection results that have no
        // usable Unique ID or whose attributes failed to read. Those come back as the search
        // result itself.
        return oObject;
    }

    /**
     * @undocumented Returns the location of a resource file.
     *
     * @return the location of a resource file
     */
    public String getResourcesLocation()
    {
        return "oracle.dss.queryBuilder.resource.QueryBuilderBundle";
    }

    /**
     * @undocumented Returns the string for the specified key.
     *
     * @param strKey The key for which the localized string is returned
     * @return the intl string
     */
    public static String getIntlString (String strKey)
    {
        String strRet = null;

        // The bundle is static and shared by all QueryBuilder instances, so the latest
        // updateBuilderResources() call decides the language for all of them. A missing bundle or
        // key returns the key itself.
        if (strKey == null || m_queryBuilderResources == null)
        {
            strRet = strKey;
        }
        else
            try
            {
                strRet = m_queryBuilderResources.getString(strKey);
            }
            catch (MissingResourceException err)
            {
                strRet = strKey;
            }

        return strRet;
    }

    /**
     * Use the <codeph>setQueryContext</codeph> method to assign a new query
     * context to the query builder. The data source is then marked as
     * changed.
     *
     * @param queryCtx The new query context.
     */
    public void setQueryContext(QueryContext queryCtx)
    {
        super.setQueryContext(queryCtx);
        // Marks the data source dirty so that the next initialize() rebuilds the UI even when a
        // dialog already exists.
        m_blnDataSourceDirty = true;
    }

    /**
     * Use the <codeph>setSaveAllowed</codeph> method to indicate whether
     * saving is allowed.
     *
     * @param blnSaveAllowed <codeph>true</codeph> specifies that saving is
     *      allowed.
     */
    public void setSaveAllowed(boolean blnSaveAllowed)
    {
        m_blnSaveAllowed = blnSaveAllowed;
    }

    /**
     * Use the <codeph>isSaveAllowed</codeph> method to check whether saving is
     * allowed.
     *
     * @return Whether saving is allowed.
     */
    public boolean isSaveAllowed()
    {
        return m_blnSaveAllowed;
    }

    /**
     * Sets whether the item and saved-selection trees also list the objects that catalog
     * shortcuts point at.
     */
    public void setShowShortcuts(boolean blnShowShortcuts)
    {
        m_blnShowShortcuts = blnShowShortcuts;
    }

    public boolean isShowShortcuts()
    {
        return m_blnShowShortcuts;
    }

    /**
     * Sets the filter that decides which default condition steps the builder offers; null
     * offers them all.
     */
    public void setStepFilter(StepFilter stepFilter)
    {
        m_stepFilter = stepFilter;
    }

    public StepFilter getStepFilter()
    {
        return m_stepFilter;
    }

    /**
     * Use the <codeph>setCondenseMemberSteps</codeph> method to form a single
     * step in Steps view for all member selections (<codeph>true</codeph>).
     * More than one step for all member selections (<codeph>false</codeph>).
     *
     * @param blnCondense Whether member selections form a single step in Steps
     *      view.
     */
    public void setCondenseMemberSteps(boolean blnCondense)
    {
        m_bCondense = blnCondense;
    }

    /**
     * Use the <codeph>isCondenseMemberSteps</codeph> method to check whether
     * standard selection steps are condensed into a single step or not.
     *
     * @return Whether all selections are condensed into a single step or not.
     */
    public boolean isCondenseMemberSteps()
    {
        return m_bCondense;
    }

    /**
     * Use the <codeph>setManualSortAllowed</codeph> method to allow manual
     * sorting.
     *
     * @param manualSortAllowed <codeph>true</codeph> specifies that manual
     *      sorting is allowed.
     */
    public void setManualSortAllowed(boolean manualSortAllowed)
    {
        m_blnManualSortAllowed = manualSortAllowed;
    }

    /**
     * Use the <codeph>isManualSortAllowed</codeph> method to check whether
     * manual sorting is allowed.
     *
     * @return Whether manual sorting is allowed.
     */
    public boolean isManualSortAllowed()
    {
        return m_blnManualSortAllowed;
    }

    /**
     * Use the <codeph>setSortAllowed</codeph> method to allow sorting.
     *
     * @param sortAllowed Whether sorting is allowed.
     */
    public void setSortAllowed(boolean sortAllowed)
    {
        m_blnSortAllowed = sortAllowed;
    }

    /**
     * Use the <codeph>isSortAllowed</codeph> method to check whether sorting is
     * allowed.
     *
     * @return Whether sorting is allowed.
     */
    public boolean isSortAllowed()
    {
        return m_blnSortAllowed;
    }

    /**
     * Use the <codeph>setApplyAllowed</codeph> method to set whether applying
     * is allowed.
     *
     * @param applyAllowed Whether applying is allowed.
     */
    public void setApplyAllowed(boolean applyAllowed)
    {
        m_blnApplyAllowed = applyAllowed;
    }

    /**
     * Use the <codeph>isApplyAllowed</codeph> method to check whether applying
     * is allowed.
     *
     * @return Whether applying is allowed.
     */
    public boolean isApplyAllowed()
    {
        return m_blnApplyAllowed;
    }

    /**
     * Use the <codeph>setCalculatedMeasuresCreationAllowed</codeph> method to
     * indicate whether the creation of calculated measures is allowed.
     *
     * @param blnAllowed Whether the creation of calculated measures is allowed.
     */
    public void setCalculatedMeasuresCreationAllowed(boolean blnAllowed)
    {
        m_blnCalculatedMeasuresCreationAllowed = blnAllowed;
    }

    /**
     * Use the <codeph>isCalculatedMeasuresCreationAllowed</codeph> method to
     * check whether the creation of calculated measures is allowed.
     *
     * @return Whether the creation of calculated measures is allowed.
     */
    public boolean isCalculatedMeasuresCreationAllowed()
    {
        return m_blnCalculatedMeasuresCreationAllowed;
    }

    /**
     * Use the <codeph>setCalculatedValuesCreationAllowed</codeph> method to
     * allow the creation of calculated values.
     *
     * @param blnAllowed Whether the creation of calculated values is allowed.
     */
    public void setCalculatedValuesCreationAllowed(boolean blnAllowed)
    {
        m_blnCalculatedValuesCreationAllowed = blnAllowed;
    }

    /**
     * Use the <codeph>isCalculatedValuesCreationAllowed</codeph> method to
     * check whether the creation of calculated values is allowed.
     *
     * @return Whether the creation of calculated values is allowed.
     */
    public boolean isCalculatedValuesCreationAllowed()
    {
        return m_blnCalculatedValuesCreationAllowed;
    }

    /**
     * Use the <codeph>setFavoriteCreationAllowed</codeph> method to allow the
     * creation of a favorite.
     *
     * @param creationAllowed <codeph>true</codeph> specifies that the creation
     *      of a favorite is allowed.
     */
    public void setFavoriteCreationAllowed(boolean creationAllowed)
    {
        setSavedSelectionCreationAllowed(creationAllowed);
    }

    /**
     * @undocumented Sets whether the creation of a saved selection is allowed.
     */
    public void setSavedSelectionCreationAllowed(boolean creationAllowed)
    {
        m_blnSavedSelectionCreationAllowed = creationAllowed;
    }

    /**
     * Use the <codeph>isFavoriteCreationAllowed</codeph> method to check
     * whether the creation of a favorite is allowed.
     *
     * @return Returns whether the creation of a favorite is allowed.
     */
    public boolean isFavoriteCreationAllowed()
    {
        return isSavedSelectionCreationAllowed();
    }

    /*
     * @undocumented Returns whether the creation of a saved selection is allowed.
     */
    public boolean isSavedSelectionCreationAllowed()
    {
        return m_blnSavedSelectionCreationAllowed;
    }

    /**
     * Use the <codeph>setDimensionVisible</codeph> method to indicate whether the
     * dimension is shown or hidden.
     *
     * @param blnVisible Whether the dimension is shown or hidden.
     */
    public void setDimensionVisible(boolean blnVisible)
    {
        m_blnDimensionVisible = blnVisible;
    }

    /**
     * @undocumented Defines which dimensions from the QueryContext will be shown in the builder.
     *               If none, or null, then we show all dimensions from the QueryContext.
     * @param strVisibleDimensions the dimensions that are to be shown
     */
    public void setVisibleDimensions(String[] strVisibleDimensions)
    {
        m_strVisibleDimensions = strVisibleDimensions;
    }

    /* @undocumented Returns the dimensions that are to be shown. */
    public String [] getVisibleDimensions()
    {
        return m_strVisibleDimensions;
    }

    /**
     * @undocumented Gets a list of valid dimension names from the query context that are
     *      backed up by a MDObject.
     *
     * @return the valid visible dimensions
     */
    Vector getValidVisibleDimensions()
    {
        Vector vecRet = new Vector();
        String[] strDimIds = getVisibleDimensions();
        boolean blnValid = false;

        if (strDimIds != null && strDimIds.length > 0)
        {
            // Each ID is kept only if the metadata manager resolves it as a dimension. Lookup
            // errors are reported and that ID is dropped.
            for ( int i = 0; i < strDimIds.length; i++)
            {
                blnValid = false;

                try
                {
                    if (null != getMetadataManager().getDimensionByUniqueID(strDimIds[i]))
                        blnValid = true;
                }
                catch (MetadataManagerException ex)
                {
                    getErrorHandler().error(ex, QueryBuilderUtils.class.getName(), "getVisibleDimensions");
                }

                if (blnValid)
                    vecRet.addElement(strDimIds[i]);
            }

            // If we end up not having any valid members
            // just return all of them
            if (vecRet.size() == 0)
            {
                vecRet = m_qautil.getVisibleDimensions ("Unique ID");
            }
        }
        else
        {
            // When no list is given, all visible dimensions are used, identified by unique ID and
            // taken from m_qautil.
            vecRet = m_qautil.getVisibleDimensions ("Unique ID");
        }

        return vecRet;
    }

    /**
     * Use the <codeph>isDimensionVisible</codeph> method to check whether the
     * dimension is visible.
     *
     * @return Whether the dimension is visible.
     */
    public boolean isDimensionVisible()
    {
        return m_blnDimensionVisible;
    }

    /**
     * Use the <codeph>setHierarchyVisible</codeph> method to set the
     * hierarchies for the expanded panel.
     *
     * @param blnVisible <codeph>true</codeph> specifies to make the hierarchies
     *      that are shown in the panel visible.
     */

    public void setHierarchyVisible(boolean blnVisible)
    {
        m_blnHierarchyVisible = blnVisible;
    }

    /**
     * Use the <codeph>isHierarchyVisible</codeph> method to check whether the
     * hierarchies for the expanded panel are visible.
     *
     * @return Whether the hierarchies are visible.
     */

    public boolean isHierarchyVisible()
    {
        return m_blnHierarchyVisible;
    }

    /**
     * Use the <codeph>setStartCollapsed</codeph> method to indicate whether the
     * tree panel should start out with all dimensions collapsed (<codeph>true</codeph>)
     * or expanded to level 1 (<codeph>false</codeph>).
     *
     * @param blnStart Whether the tree panel should start collapsed or expanded to
     *        level 1.
     */

    public void setStartCollapsed(boolean blnStart)
    {
        m_blnStartCollapsed = blnStart;
    }

    /**
     * Use the <codeph>isStartCollapsed</codeph> method to check whether the
     * tree panel should start all dimensions collapsed or expanded.
     *
     * @return Whether the tree panel should start all dimensions collapsed
     *      or expanded.
     */
    public boolean isStartCollapsed()
    {
        return m_blnStartCollapsed;
    }

    /**
     * @undocumented Sets the default action (e.g. base action).
     *
     * @param intNewAction
     */

    public void setDefaultAction(int intNewAction)
    {
        m_intDefaultAction = intNewAction;
    }

    /**
     * @undocumented return the default action (e.g. base action).
     *
     * @return the default action
     */

    public int getDefaultAction()
    {
        return m_intDefaultAction;
    }

    /**
     * Use the <codeph>setQualifierVisible</codeph> method to indicate whether
     * the query dimension reference is visible.
     *
     * @deprecated
     * @param blnVisible Whether the query dimension reference is visible.
     */
    public void setQualifierVisible(boolean blnVisible)
    {
        m_blnQDRVisible = blnVisible;
    }

    /**
     * Use the <codeph>isQualifierVisible</codeph> method to indicate whether
     * the query dimension reference is visible.
     *
     * @deprecated
     * @return Whether the query dimension reference is visible.
     */
    public boolean isQualifierVisible()
    {
        return m_blnQDRVisible;
    }

    /**
     * Use the <codeph>setVisible</codeph> method to indicate whether the query
     * builder is visible.
     *
     * @param blnVisible Whether the query builder is visible.
     */
    public void setVisible(boolean blnVisible)
    {
        m_blnVisible = blnVisible;
    }

    /**
     * Use the <codeph>isVisible</codeph> method to check whether the query
     * builder is visible.
     *
     * @return Whether the query builder is visible.
     */
    public boolean isVisible()
    {
        return m_blnVisible;
    }

    /**
     * Returns whether the welcome panel is visible.
     *
     * @return Whether the welcome panel is visible.
     */
    public boolean isWelcomePanelVisible()
    {
        return ( (m_intVisiblePanels & WELCOME) > 0);
    }

    /**
     * Returns whether the items panel is visible.
     *
     * @return Whether the items panel is visible.
     */
    public boolean isItemsPanelVisible()
    {
        return ( (m_intVisiblePanels & ITEMS) > 0);
    }

    /**
     * Returns whether the layout panel is visible.
     *
     * @return Whether the layout panel is visible.
     */
    public boolean isLayoutPanelVisible()
    {
        return ( (m_intVisiblePanels & LAYOUT) > 0);
    }

    /**
     * Returns whether the dimension panel is visible.
     *
     * @return Whether the dimension panel is visible.
     */
    public boolean isDimensionsPanelVisible()
    {
        return ( (m_intVisiblePanels & DIMENSIONS) > 0);
    }

    /**
     * Returns whether the hidden dimensions panel is visible.
     *
     * @return Whether the hidden dimensions panel is visible.
     */
    public boolean isHiddenDimensionsPanelVisible()
    {
        boolean blnRet = ( (m_intVisiblePanels & HIDDEN_DIMENSIONS) > 0);

        // If we are in wizard mode we only show the hidden dimensions when
        // needed
        if (getMode().equals("wizard"))
            blnRet = blnRet && m_bHasHiddenDimensions;

        return blnRet;
    }

    protected void setHasHiddenDimensions(boolean bHasHiddenDimensions )
    {
        m_bHasHiddenDimensions = bHasHiddenDimensions;
    }

    /**
     * @undocumented Sets the default available dimensions panel.
     *
     * @param intDefault
     */
    public void setDefaultAvailableDimensionsPanel(int intDefault)
    {
        m_intDefaultAvailableDimensionsPanel = intDefault;
    }

    /**
     * @undocumented Returns the default available dimensions panel.
     *
     * @return the default available dimensions panel
     */
    public int getDefaultAvailableDimensionsPanel()
    {
        return m_intDefaultAvailableDimensionsPanel;
    }

    /**
     * @deprecated
     * @return whether the saved selection panel is visible
     */
    public boolean isSavedSelectionsPanelVisible()
    {
        // FAVORITES equals SAVEDSELECTIONS, so this test also answers isFavoritesPanelVisible.
        return ( (m_intVisibleDimensionPanels & SAVEDSELECTIONS) > 0);
    }

    /**
     * Use the <codeph>isFavoritesPanelVisible</codeph> method to check whether the
     * favorites pane is visible.
     *
     * @return Whether the favorites pane is visible.
     */
    public boolean isFavoritesPanelVisible()
    {
        return isSavedSelectionsPanelVisible();
    }

    /**
     * Use the <codeph>isMembersPanelVisible</codeph> method to check whether the
     * Members pane is visible.
     *
     * @return Whether the Members pane is visible.
     */
    public boolean isMembersPanelVisible()
    {
        return ( (m_intVisibleDimensionPanels & MEMBERS) > 0);
    }

    /**
     * Use the <codeph>isConditionsPanelVisible</codeph> method to check whether the
     * Conditions pane is visible.
     *
     * @return Whether the Conditions pane is visible.
     */
    public boolean isConditionsPanelVisible()
    {
        return ( (m_intVisibleDimensionPanels & CONDITIONS) > 0);
    }

    /**
     * @undocumented Use the <codeph>setDefaultSelectedDimensionsPanel</codeph> method
     *      to set the default selected dimensions panel property.
     *
     * @param intDefault the default selected dimensions panel property
     */
    public void setDefaultSelectedDimensionsPanel(int intDefault)
    {
        m_intDefaultSelectedDimensionsPanel = intDefault;
    }

    /**
     * @undocumented Returns the default selected dimensions panel.
     *
     * @return the default selected dimensions panel
     */
    public int getDefaultSelectedDimensionsPanel()
    {
        return m_intDefaultSelectedDimensionsPanel;
    }

    /**
     * Returns whether the step views pane is visible in the query builder.
     *
     * @return <codeph>true</codeph> if the step views pane tab is visible.
     */
    public boolean isStepsPanelVisible()
    {
        return ( (m_intVisibleDimensionPanels & STEPS) > 0);
    }

    /**
     * Returns whether the preview pane is visible in the query builder.
     *
     * @return <codeph>true</codeph> if the preview pane is visible.
     */
    public boolean isPreviewPanelVisible()
    {
        return ( (m_intVisibleDimensionPanels & PREVIEW) > 0);
    }

    /**
     * @undocumented Use the <codeph>setQuery</codeph> method to set the QueryContext.
     *
     * @param query the query
     */

    public void setQuery(QueryContext query)
    {
        // Goes through setQueryContext, so it also marks the data source dirty.
        setQueryContext(query);
    }

    /**
     * @undocumented Returns the QueryContext. The QueryContext should be used as the data context of the cube. The
     *          contents of the cube should then be retreived through the use QueryUtilities and QueryAccessUtilities.
     *
     * @return the q context
     */
    public QueryContext getQuery()
    {
        return m_queryContext;
    }

    /**
     * Use the <codeph>getAvailableQueryAccess</codeph> method to retrieve what
     * is currently visible in the available QueryAccess utility class object's
     * QueryAccess details.
     *
     * @return The available QueryAccess utilities. Returns an instance of the
     *      <codeph>QueryAccessUtilities</codeph> class.
     */
    public QueryAccessUtilities getAvailableQueryAccess()
    {
        return m_availableQA;
    }

    public void setAvailableQueryAccess (QueryAccessUtilities aq)
    {
        m_availableQA = aq;
    }

    /**
     * Use the <codeph>getSelectedQueryAccess</codeph> method to retrieve what
     * is currently visible in the selected QueryAccess utility class object's
     * QueryAccess details.
     *
     * @return The selected QueryAccess utilities. Returns an instance of the
     *      <codeph>QueryAccessUtilities</codeph> class.
     */
    public QueryAccessUtilities getSelectedQueryAccess()
    {
        return m_selectedQA;
    }

    public void setSelectedQueryAccess(Selection sel)
    {
        // The new selected access has no layout access, unlike the one created in initialize().
        QueryAccess qa = getQuery().createQueryAccess();
        qa.setSelection(sel);
        m_selectedQA = new QueryAccessUtilities(qa, null, getErrorHandler());
    }

    /**
     * @undocumented Gets LayoutAccess object used to lay out members after
     *      the selection are applied to the cube.
     *
     * @return the layout access
     */
    public LayoutAccess getLayoutAccess()
    {
        return m_layoutAccess;
    }

    /**
     * Returns a reference to the main dialog window of this
     *      <codeph>QueryBuilder</codeph>.
     *
     * @return The main dialog window of the query builder.
     */
    public java.awt.Component getMainDialog()
    {
        BuilderDialog dlg = getContainer();

        // Null when no container has been set.
        if ( dlg != null )
            return dlg.getComponent();

        return null;
    }


    /**
     * @undocumented Sets the available and selected query accesses and the
     *      layout access.
     *
     * @param qaAvailable
     * @param qaSelected
     * @param layoutAccess
     */
    public void setQbMembers (QueryAccess qaAvailable,
            QueryAccess qaSelected ,
            LayoutAccess layoutAccess  )
    {
        // The layout access is set first so that the view layout panel and the selected query
        // access share it. The available access gets no layout access.
        m_layoutAccess = layoutAccess;

        if (getViewLayoutPanel() != null )
        {
            getViewLayoutPanel().setLayoutAccess(m_layoutAccess);
        }

        m_availableQA = new QueryAccessUtilities(qaAvailable, null, getErrorHandler());
        m_selectedQA = new QueryAccessUtilities(qaSelected, m_layoutAccess, getErrorHandler());
        // m_qautil works on the new available access.
        m_qautil = new QueryBuilderQueryAccessUtils(this, false, m_availableQA);
    }

    /**
     * @undocumented Causes the stuff in the selected and available tabs to be written do the
     *      cube.
     *
     *
     * @throws DataUtilException
     */
    public void applyChanges () throws DataUtilException
    {
        getMode();
        QueryContext context = getQuery();

        if (context != null)
        {
            // The wait cursor appears only when the container is a Component; see setCursor.
            setCursor(Cursor.WAIT_CURSOR);
            // A query that can't take the edits (its cursor fails) throws its runtime exception;
            // it reaches the dialog as this method's DataUtilException, which the builder's error
            // handler reports while the dialog stays open.
            try
            {
                LayoutContext lc;

                Layout layoutPnl = getViewLayoutPanel();

                // With no view layout panel but with a layout access, the selection is applied without
                // a layout reset. The layout access is then applied directly through the query
                // context, which must also be a LayoutContext.
                if (layoutPnl == null && m_layoutAccess != null)
                {
                    context.applyQueryAccess (getSelectedQueryAccess().getQueryAccess(), false);
                    lc = (LayoutContext) getQuery();
                    lc.applyLayoutAccess(m_layoutAccess, true);
                }
                else
                {
                    // can get into this method from a number of different paths
                    // NULL if in a non-layout data source
                    // May not have a layout only if no dimensions selected
                    // Getting a layout context implies being further along through QB
                    boolean bLayoutReset = (layoutPnl == null || layoutPnl.getLayoutContext() == null);
                    // The layout is reset when there is no panel or the panel has no layout context
                    // yet. A panel that has one applies its own layout afterwards.
                    context.applyQueryAccess (getSelectedQueryAccess().getQueryAccess(), bLayoutReset);

                    if ( layoutPnl != null )
                    {
                        layoutPnl.apply();
                    }
                }
            }
            catch (BIBaseRuntimeException e)
            {
                throw new DataUtilException(e.getMessage(), e);
            }
            finally
            {
                setCursor(Cursor.DEFAULT_CURSOR);
            }
        }
    }

    /**
     * Use the <codeph>cleanUp</codeph> method to clean up the query builder.
     */
    public void cleanUp()
    {
        // The selected query access is released only when this builder is not a copy. A copy
        // shares that access with the builder it came from, which releases it itself, and so it
        // leaves m_qautil and the step view manager alone while they are still the source's. The
        // available access is always owned here, because even a copy creates its own.
        if (getSelectedQueryAccess() != null && m_queryBuilder == null)
        {
            getSelectedQueryAccess().getQueryAccess().release();
            m_selectedQA = null;
        }

        if ( getAvailableQueryAccess() != null )
        {
            getAvailableQueryAccess().getQueryAccess().release();
            m_availableQA = null;
        }

        if (m_qautil != null && (m_queryBuilder == null || m_qautil != m_queryBuilder.m_qautil))
        {
            m_qautil.cleanUp();
        }

        if (getLayoutAccess() != null )
        {
            getLayoutAccess().release();
            m_layoutAccess = null;
        }

        if ( m_StepViewManager != null && (m_queryBuilder == null || m_StepViewManager != m_queryBuilder.m_StepViewManager) )
        {
            m_StepViewManager.cleanUp();
        }
    }

    /**
     * @undocumented Returns the StepViewManager.
     *
     *
     * @return the step view manager
     */
    public StepViewManager getStepViewManager()
    {
        // Created lazily. setLocale() drops it so that it is rebuilt with the new locale on the
        // next call.
        if ( m_StepViewManager == null )
        {
            initStepViews();
        }
        return m_StepViewManager;
    }

    /**
     * @undocumented This method returns the number of panels that are
     *      currently inside the query builder object.
     *
     * @return the panel count
     */
    public int getPanelCount()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getPanelCount();
        }
        else
        {
            // -1 means there is no UI, which is distinct from a UI with zero panels.
            return -1;
        }
    }

    /**
     * @undocumented Returns a reference to the items panel in the QueryBuilder.
     *
     *
     * @return the items panel
     */
    public ItemsPanel getItemsPanel()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getItemsPanel();
        }
        else
        {
            return null;
        }
    }

    /**
     * @undocumented Returns a reference to the layout panel in the QueryBuilder.
     *
     *
     * @return the layout panel
     */
    public QueryBuilderLayoutPanel getLayoutPanel()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getLayoutPanel();
        }
        else
        {
            return null;
        }
    }

    /**
     * @undocumented Return the view layout panel of the current QueryBuilder layout panel. Distinct from
     *          getLayoutPanel() which returns the current component.
     *
     * @return the view layout panel
     */
    public Layout getViewLayoutPanel()
    {
        if (m_queryBuilderUI != null)
        {
            QueryBuilderLayoutPanel qblp;
            qblp = m_queryBuilderUI.getLayoutPanel();

            // The layout panel's own view layout takes precedence. m_viewLayoutPanel is used only
            // when the UI has no layout panel, and null is returned when there is no UI.
            if ( qblp != null )
                return qblp.getViewLayoutPanel();
            else
                return m_viewLayoutPanel;
        }

        return null;
    }

    public void setViewLayoutPanel( Layout layout )
    {
        m_viewLayoutPanel = layout;

        // Also kept in the field so that getViewLayoutPanel can fall back to it.
        if (m_queryBuilderUI != null)
        {
            m_queryBuilderUI.setViewLayoutPanel( m_viewLayoutPanel );
        }
    }

    /**
     * @undocumented Returns a reference to the dimension panels in the QueryBuilder.
     *
     *
     * @return the dimension panels
     */
    public Vector getDimensionPanels()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getDimensionPanels();
        }
        else
        {
            return null;
        }
    }

    /**
     * @undocumented Set the dimension panels for the query builder.
     *
     * @param vecDPnls
     */
    public void setDimensionPanels(Vector vecDPnls)
    {
        // Without a UI this does nothing.
        if (m_queryBuilderUI != null)
        {
            m_queryBuilderUI.setDimensionPanels(vecDPnls);

            // Force Display to update
            BuilderDialog dlg = getContainer();

            if (dlg != null)
                dlg.refresh();
        }
    }

    /**
     * @undocumented Returns a reference to the Hidden dimension panel in the QueryBuilder.
     *
     *
     * @return the hidden dimensions panel
     */
    public HiddenDimensionsPanel getHiddenDimensionsPanel()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getHiddenDimensionsPanel();
        }
        else
        {
            return null;
        }
    }

    /**
     * Use the <codeph>setVisiblePanels</codeph> method to indicate the panels
     * that will be visible inside the Advanced Query dailog.
     *
     * @param intPanels Panels that will be visible inside the Advanced Query
     *      dailog.
     */
    public void setVisiblePanels(int intPanels)
    {
        // Only values from 0 to 31 (all five panel flags) are accepted. Anything else, such as -1
        // or 32, leaves the current setting unchanged without any error.
        if (intPanels > -1 && intPanels < ((WELCOME | ITEMS | LAYOUT | DIMENSIONS | HIDDEN_DIMENSIONS) + 1))
        {
            m_intVisiblePanels = intPanels;
        }
    }

    /**
     * Use the <codeph>getVisiblePanels</codeph> method to check the panels that
     * will be visible inside the Advanced Query dailog.
     *
     * @return Panels that will be visible inside the Advanced Query dailog.
     */
    public int getVisiblePanels()
    {
        return m_intVisiblePanels;
    }

    /**
     * Use the <codeph>setVisibleDimensionPanels</codeph> method to set the
     * panels that will be visible inside the Advanced Query dailog.
     *
     * @param intPanels The panels that will be visible inside the Advanced
     *      Query dailog.
     */
    public void setVisibleDimensionPanels(int intPanels)
    {
        // Not range-checked, unlike setVisiblePanels.
        m_intVisibleDimensionPanels = intPanels;
    }

    /**
     * Use the <codeph>getVisibleDimensionPanels</codeph> method to retrieve the
     * panels that will be visible inside the Advanced Query dailog.
     *
     * @return The panels that will be visible inside the Advanced Query dailog.
     */
    public int getVisibleDimensionPanels()
    {
        return m_intVisibleDimensionPanels;
    }

    /**
     * Use the <codeph>isConditionGroupingEnabled</codeph> method to retrieve
     * whether conditions can be grouped.
     *
     * @return Whether conditions can be grouped.
     */
    public boolean isConditionGroupingEnabled()
    {
        return m_blnGroupConditions;
    }

    /**
     * Use the <codeph>setConditionGroupingEnabled</codeph> method to set
     * whether conditions can be grouped.
     *
     * @param blnConditionGrouping <codeph>true</codeph> allows conditions to be
     *      grouped.
     */
    public void setConditionGroupingEnabled(boolean blnConditionGrouping)
    {
        m_blnGroupConditions = blnConditionGrouping;
    }

    /**
     * Use the <codeph>isAbstractConditionsEnabled</codeph> method to retrieve
     * whether abstract conditions are enabled.
     *
     * @return Whether abstract conditions are enabled.
     */
    public boolean isAbstractConditionsEnabled()
    {
        return m_blnAbstractConditions;
    }

    /**
     * Use the <codeph>setAbstractConditionsEnabled</codeph> method to set
     * whether abstract conditions are enabled.
     *
     * @param blnAbstractConditions Whether abstract conditions are enabled.
     */
    public void setAbstractConditionsEnabled(boolean blnAbstractConditions)
    {
        m_blnAbstractConditions = blnAbstractConditions;
    }

    /**
     * Use the <codeph>initialize</codeph> method to initialize the builder
     * from the given properties. This implementation does nothing.
     *
     * @param props Properties necessary to initialize the query builder.
     */
    public void initialize(Hashtable props)
    {
    }

    /**
     * Returns the object's XML definition as a string.
     *
     *
     * @return The object's XML definition as a string.
     */
    public String getXMLAsString()
    {
        String strReturn = null;

        try
        {
            XMLObjectWriter xmlWriter = new XMLObjectWriter();
            // On any failure the error is reported and null is returned.
            xmlWriter.writeObjectNode((ObjectNode) getXML(null));
            strReturn = xmlWriter.toString();
        }
        catch (Exception ex)
        {
            getErrorHandler().error(ex, getClass().getName(), "getXMLAsString");
        }

        return strReturn;
    }

    /**
     * Use the <codeph>setXMLAsString</codeph> method to initialize the object
     * from an XML definition.
     *
     * @param strXML The XML definition.
     * @return Whether the object was initialized.
     * @exception BIPersistenceException
     */
    public boolean setXMLAsString(String strXML) throws BIPersistenceException
    {
        boolean blnReturn = false;

        try
        {
            XMLObjectReader xmlReader = new XMLObjectReader(strXML);
            ObjectNode root = xmlReader.readObjectNode();
            // setXML reports missing properties itself, so XML that lacks some properties still
            // returns true here.
            setXML(null, root);
            blnReturn = true;
        }
        catch (Exception ex)
        {
            getErrorHandler().error(ex, getClass().getName(), "setXMLAsString");
        }

        return blnReturn;
    }

    /**
     * @undocumented Use the <codeph>getPersistableComponents</codeph> method to retrieve the
     * aggregate components of an object.
     *
     * @return The aggregate components of an object.
     */
    public AggregateInfo[] getPersistableComponents()
    {
        // This builder has no aggregate components.
        return null;
    }

    /**
     * @undocumented Define the object's aggregate components.
     *
     * @param aggregates Object's aggregate components.
     */
    public void setPersistableComponents(AggregateInfo aggregates[])
    {
    }

    /**
     * @undocumented Use the <codeph>getXML</codeph> method to return the XML definition of an
     * object.
     *
     * @param xmlContext Context necessary for returning XML.
     * @return The object's XML definition.
     */
    public Object getXML(XMLContext xmlContext)
    {
        // The property names are the persisted keys, so renaming a constant breaks reading XML
        // saved earlier.
        ObjectNode root = new ObjectNode(XML_NAME);

        root.addProperty(TITLE_PROPERTY, getTitle());
        root.addProperty(MODE_PROPERTY, getMode());
        root.addProperty(LABEL_TYPE_PROPERTY, getDisplayLabelType());
        root.addProperty(MEMBER_LABEL_TYPE_PROPERTY, getDisplayMemberLabelType());

        root.addProperty(SAVE_ALLOWED_PROPERTY, isSaveAllowed());
        root.addProperty(MANUAL_SORT_ALLOWED_PROPERTY, isManualSortAllowed());
        root.addProperty(SORT_ALLOWED_PROPERTY, isSortAllowed());
        root.addProperty(APPLY_ALLOWED_PROPERTY, isApplyAllowed());
        root.addProperty(CALC_MEASURE_CREATION_PROPERTY, isCalculatedMeasuresCreationAllowed());
        root.addProperty(CALC_VALUE_CREATION_PROPERTY, isCalculatedValuesCreationAllowed());
        root.addProperty(SAVEDSELECTION_CREATION_PROPERTY, isSavedSelectionCreationAllowed());
        root.addProperty(CONDITION_GROUP_ALLOWED_PROPERTY, isConditionGroupingEnabled());
        root.addProperty(ABSTRACT_CONDITION_INIT_PROPERTY, isAbstractConditionsEnabled());

        root.addProperty(VISIBLE_PROPERTY, isVisible());
        root.addProperty(DIMENSION_VISIBLE_PROPERTY, isDimensionVisible());
        root.addProperty(HIERARCHY_VISIBLE_PROPERTY, isHierarchyVisible());
        root.addProperty(QUALIFIER_VISIBLE_PROPERTY, isQualifierVisible());

        ObjectNode onVisPanels = new ObjectNode(VISIBLE_PANELS_PROPERTY);

        onVisPanels.addProperty(WELCOME_PANEL_VISIBLE_PROPERTY, isWelcomePanelVisible());
        onVisPanels.addProperty(ITEMS_PANEL_VISIBLE_PROPERTY, isItemsPanelVisible());
        onVisPanels.addProperty(LAYOUT_PANEL_VISIBLE_PROPERTY, isLayoutPanelVisible());
        onVisPanels.addProperty(DIMENSION_PANEL_VISIBLE_PROPERTY, isDimensionsPanelVisible());
        // Stores the computed value. In wizard mode without hidden dimensions the flag is saved as
        // false, so the HIDDEN_DIMENSIONS bit is lost when the XML is read back.
        onVisPanels.addProperty(HIDDEN_DIMENSIONS_PANEL_VISIBLE_PROPERTY, isHiddenDimensionsPanelVisible());

        root.addProperty(onVisPanels);

        ObjectNode onVisDimPanels = new ObjectNode(DIMENSION_SUBPANELS_VISIBLE_PROPERTY);

        onVisDimPanels.addProperty(MEMBER_PANEL_VISIBLE_PROPERTY, isMembersPanelVisible());
        onVisDimPanels.addProperty(CONDITION_PANEL_VISIBLE_PROPERTY, isConditionsPanelVisible());
        onVisDimPanels.addProperty(SAVEDSELECTION_PANEL_VISIBLE_PROPERTY, isSavedSelectionsPanelVisible());
        onVisDimPanels.addProperty(STEP_PANEL_VISIBLE_PROPERTY, isStepsPanelVisible());
        onVisDimPanels.addProperty(PREVIEW_PANEL_VISIBLE_PROPERTY, isPreviewPanelVisible());

        root.addProperty(onVisDimPanels);

        root.addProperty(DEFAULT_ACTION_PROPERTY, getDefaultAction());

        root.addProperty(DEFAULT_PANEL_PROPERTY, getDefaultPanelId());
        root.addProperty(DEFAULT_AVAILABLE_DIM_PANEL_PROPERTY, getDefaultAvailableDimensionsPanel());
        root.addProperty(DEFAULT_SELECTED_DIM_PANEL_PROPERTY, getDefaultSelectedDimensionsPanel());

        return root;
    }

    /**
     * @undocumented Use the <codeph>setXML</codeph> method to initialize an object from its
     * XML definition.
     *
     * @param xmlContext Context necessary for setting with XML.
     * @param obj XML definition of the object.
     */
    public void setXML(XMLContext xmlContext, Object obj)
    {
        // Properties are read in this order. The first missing one throws NoSuchPropertyException,
        // which leaves everything read before it set and everything after it unchanged.
        ObjectNode root = (ObjectNode) obj;

        try
        {
            setTitle(root.getPropertyValueAsString(TITLE_PROPERTY));
            setMode(root.getPropertyValueAsString(MODE_PROPERTY));

            setDisplayLabelType(root.getPropertyValueAsString(LABEL_TYPE_PROPERTY));
            setDisplayMemberLabelType(root.getPropertyValueAsString(MEMBER_LABEL_TYPE_PROPERTY));

            setSaveAllowed(root.getPropertyValueAsBoolean(SAVE_ALLOWED_PROPERTY));
            setManualSortAllowed(root.getPropertyValueAsBoolean(MANUAL_SORT_ALLOWED_PROPERTY));
            setSortAllowed(root.getPropertyValueAsBoolean(SORT_ALLOWED_PROPERTY));
            setApplyAllowed(root.getPropertyValueAsBoolean(APPLY_ALLOWED_PROPERTY));
            setCalculatedMeasuresCreationAllowed(root.getPropertyValueAsBoolean(CALC_MEASURE_CREATION_PROPERTY));
            setCalculatedValuesCreationAllowed(root.getPropertyValueAsBoolean(CALC_VALUE_CREATION_PROPERTY));
            setSavedSelectionCreationAllowed(root.getPropertyValueAsBoolean(SAVEDSELECTION_CREATION_PROPERTY));
            setConditionGroupingEnabled(root.getPropertyValueAsBoolean(CONDITION_GROUP_ALLOWED_PROPERTY));
            setAbstractConditionsEnabled(root.getPropertyValueAsBoolean(ABSTRACT_CONDITION_INIT_PROPERTY));

            setVisible(root.getPropertyValueAsBoolean(VISIBLE_PROPERTY));
            setDimensionVisible(root.getPropertyValueAsBoolean(DIMENSION_VISIBLE_PROPERTY));
            setHierarchyVisible(root.getPropertyValueAsBoolean(HIERARCHY_VISIBLE_PROPERTY));
            setQualifierVisible(root.getPropertyValueAsBoolean(QUALIFIER_VISIBLE_PROPERTY));

            ObjectNode onVisPanels = root.getPropertyValueAsObjectNode(VISIBLE_PANELS_PROPERTY, true);

            if (onVisPanels != null)
            {
                boolean blnWelcomeVisible = onVisPanels.getPropertyValueAsBoolean(WELCOME_PANEL_VISIBLE_PROPERTY);
                boolean blnItemsVisible = onVisPanels.getPropertyValueAsBoolean(ITEMS_PANEL_VISIBLE_PROPERTY);
                boolean blnLayoutVisible = onVisPanels.getPropertyValueAsBoolean(LAYOUT_PANEL_VISIBLE_PROPERTY);
                boolean blnDimensionsVisible = onVisPanels.getPropertyValueAsBoolean(DIMENSION_PANEL_VISIBLE_PROPERTY);
                boolean blnHiddenDimensionsVisible = onVisPanels.getPropertyValueAsBoolean(HIDDEN_DIMENSIONS_PANEL_VISIBLE_PROPERTY);

                int intVisibleProperties = 0;

                // Each flag is a distinct bit, so adding them equals OR-ing them. For example,
                // welcome, layout and dimensions give 1 + 4 + 8 = 13.
                intVisibleProperties += (blnWelcomeVisible) ? WELCOME : 0;
                intVisibleProperties += (blnItemsVisible) ? ITEMS : 0;
                intVisibleProperties += (blnLayoutVisible) ? LAYOUT : 0;
                intVisibleProperties += (blnDimensionsVisible) ? DIMENSIONS : 0;
                intVisibleProperties += (blnHiddenDimensionsVisible) ? HIDDEN_DIMENSIONS : 0;

                setVisiblePanels(intVisibleProperties);
            }

            ObjectNode onVisDimPanels = root.getPropertyValueAsObjectNode(DIMENSION_SUBPANELS_VISIBLE_PROPERTY, true);

            if (onVisDimPanels != null)
            {
                boolean blnMembersVisible = onVisDimPanels.getPropertyValueAsBoolean(MEMBER_PANEL_VISIBLE_PROPERTY);
                boolean blnConditionsVisible = onVisDimPanels.getPropertyValueAsBoolean(CONDITION_PANEL_VISIBLE_PROPERTY);
                boolean blnSavedSelectionsVisible = onVisDimPanels.getPropertyValueAsBoolean(SAVEDSELECTION_PANEL_VISIBLE_PROPERTY);
                boolean blnStepsVisible = onVisDimPanels.getPropertyValueAsBoolean(STEP_PANEL_VISIBLE_PROPERTY);
                boolean blnPreviewVisible = onVisDimPanels.getPropertyValueAsBoolean(PREVIEW_PANEL_VISIBLE_PROPERTY);

                int intVisibleDimReferenceProperties = 0;

                // Same scheme with the dimension sub-panel flags; for example, members and steps
                // give 1 + 8 = 9.
                intVisibleDimReferenceProperties += (blnMembersVisible) ? MEMBERS : 0;
                intVisibleDimReferenceProperties += (blnConditionsVisible) ? CONDITIONS : 0;
                // Favorites use this same bit.
                intVisibleDimReferenceProperties += (blnSavedSelectionsVisible) ? SAVEDSELECTIONS : 0;
                intVisibleDimReferenceProperties += (blnStepsVisible) ? STEPS : 0;
                intVisibleDimReferenceProperties += (blnPreviewVisible) ? PREVIEW : 0;

                setVisibleDimensionPanels(intVisibleDimReferenceProperties);
            }

            setDefaultAction(root.getPropertyValueAsInteger(DEFAULT_ACTION_PROPERTY));

            setDefaultPanelId(root.getPropertyValueAsString(DEFAULT_PANEL_PROPERTY));
            setDefaultAvailableDimensionsPanel(root.getPropertyValueAsInteger(DEFAULT_AVAILABLE_DIM_PANEL_PROPERTY));
            setDefaultSelectedDimensionsPanel(root.getPropertyValueAsInteger(DEFAULT_SELECTED_DIM_PANEL_PROPERTY));
        }
        catch (NoSuchPropertyException nspExc)
        {
            // nothing we can do but continue
            getErrorHandler().error(nspExc, getClass().getName(), "setXML");
        }
    }

    /**
     * @undocumented Use the <codeph>getTagName</codeph> method to return the xml tag name
     *      representing the object.
     *
     * @return The xml tag name representing the object.
     */
    public String getTagName()
    {
        return XML_NAME;
    }

    /**
     * @undocumented Use <codeph>getPersistableAttributes</codeph> to get the property list
     *      for persistable attributes.
     *
     * @param paDefaults Default attribute values for this QueryBuilder.
     * @return Attribute values for this QueryBuilder.
     */
    public PersistableAttributes getPersistableAttributes(PersistableAttributes paDefaults)
    {
        // Created once and then reused. Defaults are merged into the same object on every call,
        // and the object type and version 1 are set again each time.
        if (m_attrs == null)
        {
            m_attrs = new PersistableAttributes();
        }

        if (paDefaults != null)
            m_attrs.merge(paDefaults);

        m_attrs.setObjectType(XML_NAME);

        m_attrs.setObjectTypeVersion(1);

        return m_attrs;
    }

    /**
     * @undocumented Use <codeph>setPersistableAttributes</codeph> to initialize the persistable
     *      attributes in this QueryBuilder.
     *
     * @param attrs Attribute values for this QueryBuilder.
     */
    public void setPersistableAttributes(PersistableAttributes attrs)
    {
        m_attrs = attrs;
    }

    /**
     * Adds dynamic panels in the specified option panel.
     *
     * @param panel
     * @param parmString
     * @deprecated
     * @return True is the panel is added, otherwise false is returned.
     */
    public boolean addPanel(oracle.dss.datautil.gui.panel.StandardPanel panel, String parmString)
    {
        // A null id is stored as "" because Hashtable rejects null values. Adding the same panel
        // again replaces its id.
        m_customPanels.put(panel, parmString == null ? "" : parmString);

        // The panel is added to the live UI only when a container exists; otherwise initialize()
        // adds it when it builds the UI. This method always returns true.
        if (this.getContainer() != null && m_queryBuilderUI != null)
        {
            m_queryBuilderUI.addPanel(panel, parmString);
            this.getContainer().refresh();
        }

        return true;
    }

    /**
     * Removes the panel with the specified ID.
     *
     * @param strID
     * @deprecated
     * @return Whether the panel could be removed.
     */
    public boolean removePanel(String strID)
    {
        if (m_queryBuilderUI != null)
        {
            m_queryBuilderUI.removePanel(strID);
            return true;
        }

        return false;
    }

    /**
     * @undocumented apply but don't close changes
     *
     * @return whether changes have been applied
     * @throws DataUtilException
     */
    public boolean doApply() throws DataUtilException
    {
        applyChanges();
        return true;
    }

    /**
     * @undocumented apply changes; run() cleans up once the dialog is disposed
     *
     * @return whether changes have been applied
     * @throws DataUtilException
     */
    public boolean doOK() throws DataUtilException
    {
        // Set before applying so that run() reports the builder as finished. The accesses are
        // not released here: the dialog still lays out its step lists as it closes, and their
        // step views read the selected query access.
        m_blnFinished = true;
        applyChanges();
        return true;
    }

    /**
     * @undocumented discard changes and clean up
     *
     * @return always true
     */
    public boolean doCancel()
    {
        m_blnFinished = false;

        // Errors from cleanUp() are only reported, so cancelling always returns true.
        try
        {
            cleanUp();
        }
        catch (Exception exception)
        {
            getErrorHandler().error(exception, getClass().getName(), "doCancel");
        }

        return true;
    }

    /**
     * @deprecated
     *
     * @return the list of dynamic panels used.
     */
    public Vector getPanelList()
    {
        if (m_queryBuilderUI != null)
        {
            return m_queryBuilderUI.getPanelList();
        }
        else
        {
            return null;
        }
    }

    /**
     * @undocumented Clears the layout access if any.
     */
    protected void clearLayoutAccess()
    {
        if (m_layoutAccess != null)
        {
            m_layoutAccess.release();
        }

        m_layoutAccess = null;

        // m_selectedQA must be set here; the selected access is told to drop its layout access
        // too.
        m_selectedQA.clearLayoutAccess();
    }

    /**
     * @undocumented Creates the query accesses and, when needed, initializes
     *      the user interface and the dialog.
     */
    public boolean initialize()
    {
        boolean blnResult = false;
        QueryContext queryCtx = getQueryContext();
        boolean blnBorrowedQA = false;

        if (queryCtx != null)
        {
            // Query accesses are created only when they were not already taken over by the copy
            // constructor. The query context must be a LayoutContext here, or the cast fails.
            if (!m_qaCopied)
            {
                LayoutContext lc = (LayoutContext) queryCtx;
                blnBorrowedQA = true;
                m_layoutAccess = lc.createCubeLayoutAccess();

                if (getViewLayoutPanel() != null)
                {
                    getViewLayoutPanel().setLayoutAccess(m_layoutAccess);
                }

                m_availableQA = new QueryAccessUtilities(queryCtx.createQueryAccess(),
                        null, getErrorHandler());
                m_selectedQA = new QueryAccessUtilities(queryCtx.createQueryAccess(),
                        m_layoutAccess, getErrorHandler());
                m_qautil = new QueryBuilderQueryAccessUtils(this, false, m_availableQA);
            }

            // Cleared on every call that has a context, so copied accesses are kept for one
            // initialize() only.
            m_qaCopied = false;
        }
        else
        {
            m_availableQA = null;
            m_selectedQA = null;
            m_qautil = null;
        }

        BuilderDialog dlg = getContainer();

        // The UI is rebuilt only when there is no container yet or the query context has changed
        // since the last build. Otherwise the existing dialog is reused and true is returned.
        // While the builder is not visible no container is ever set, so every call rebuilds.
        if (dlg == null || m_blnDataSourceDirty)
        {
            m_blnDataSourceDirty = false;

            m_queryBuilderUI.init();

            // table layouts need a relational layout access instead of the cube one
            if (blnBorrowedQA && ( m_layoutAccess != null ) && (getViewLayoutPanel() instanceof TableLayout))
            {
                // Done only when this call created the accesses (blnBorrowedQA). The cube layout
                // access created above is replaced, and both the selected access and the view
                // layout panel are pointed at the relational one.
                LayoutContext aDataContext = (LayoutContext) queryCtx;
                m_layoutAccess =
                    aDataContext.createRelationalLayoutAccess();
                m_selectedQA.setRelationalLayoutAccess(m_layoutAccess);

                if (getViewLayoutPanel() != null)
                {
                    getViewLayoutPanel().setLayoutAccess(m_layoutAccess);
                }
            }

            // Custom panels are added again on every rebuild, in Hashtable order, which need not
            // match the order they were added. An empty id stands for a null id, since a Hashtable
            // cannot hold null values.
            Enumeration keys = m_customPanels.keys();

            while (keys.hasMoreElements())
            {
                oracle.dss.datautil.gui.panel.StandardPanel panel = (oracle.dss.datautil.gui.panel.StandardPanel)
                    keys.nextElement();
                String panelId = (String) m_customPanels.get(panel);
                m_queryBuilderUI.addPanel(panel,
                                panelId.equals("") ? null : panelId);
            }

            // Set up Container
            if (m_blnVisible)
            {
                // The dialog's owner follows the parent given to the constructor: a Dialog, a
                // Frame, or none.
                if (getParent() instanceof java.awt.Dialog)
                    this.setContainer(new QueryBuilderDialog(this,
                                (java.awt.Dialog) getParent(),
                                getTitle()));
                else if (getParent() instanceof java.awt.Frame)
                    this.setContainer(new QueryBuilderDialog(this,
                                (java.awt.Frame) getParent(),
                                getTitle()));
                else
                    this.setContainer(new QueryBuilderDialog((BuilderContext) this,
                                (java.awt.Frame) null,
                                getTitle()));

                // If the new container fails to initialize, this returns false before the locale
                // is applied.
                if (!this.getContainer().initialize())
                    return false;

                if ( this.getContainer() instanceof Component )
                {
                    ((Component) this.getContainer()).setLocale(m_locale);
                }
            }

            blnResult = true;
        }
        else
        {
            blnResult = true;
        }

        return blnResult;

    }

    public boolean run() throws DataUtilException
    {
        BuilderDialog dlg = getContainer();

        // initialize() runs only for a builder that has no container yet.
        if ( dlg == null )
            initialize();

        if ( m_blnVisible  && getContainer() != null)
        {
            (this.getContainer()).run();
        }

        // Once the container returns, the dialog is disposed and dropped, so the next run() builds
        // a new one. cleanUp() then releases the query and layout accesses this builder owns.
        if (this.getContainer() instanceof java.awt.Dialog)
            ((java.awt.Dialog) this.getContainer()).dispose();

        this.setContainer(null);

        cleanUp();

        // True when doOK() was the last of doOK() and doCancel() to run; false if neither ran.
        return m_blnFinished;
    }

    /**
     * @undocumented Gets the Title of the QueryBuilder window.
     * @return The title that is displayed in the title bar of the dialog.
     */

    public String getTitle()
    {
        String strRet = super.getTitle();

        // An empty or missing title falls back to the localized "titleQBDlg", or to that key
        // itself when no bundle is loaded.
        if ( strRet == null || strRet.length() == 0 )
        {
            strRet = getIntlString("titleQBDlg");
        }

        return strRet;
    }

    /**
     * Specifies the locale that this query builder should use.  When you
     * modify the locale property, you change the language in the dialogs
     * displayed.
     *
     * @param locale The locale that this query builder should use.
     */
    public void setLocale(Locale locale)
    {
        super.setLocale(locale);

        // reset the step views
        m_StepViewManager = null;
    }

    /**
     * @undocumented Specifies item tree search paths for item pane.
     *
     * @param paths
     */
    public void setItemSearchPaths(String[] paths)
    {
        m_itemPaths = paths;
    }

    /**
     * @undocumented Gets the item search paths for the item pane.
     *
     * @return the item search paths
     */
    public String[] getItemSearchPaths()
    {
        return m_itemPaths;
    }

    /**
     * @undocumented Renames the search paths folder names for items pane.
     *
     * @param names
     */
    public void setItemSearchPathNames(String[] names)
    {
        m_itemPathNames = names;
    }

    /**
     * @undocumented Gets the item search path names for the item pane.
     *
     * @return the item search path names
     */
    public String[] getItemSearchPathNames()
    {
        return m_itemPathNames;
    }

    /**
     * Use the <codeph>setFavoriteSearchPaths</codeph> method to specify favorites
     * tree search paths for the favorites panel.
     *
     * @param paths Array of strings defining the folders.
     */
    public void setFavoriteSearchPaths(String[] paths)
    {
        setSavedSelectionSearchPaths(paths);
    }

    public void setSavedSelectionSearchPaths(String[] paths)
    {
        m_savedSelectionPaths = paths;
    }

    /**
     * Use the <codeph>getFavoriteSearchPaths</codeph> method to retrieve the
     * favorite search paths for the favorites panel.
     *
     * @return The favorite search paths.
     */
    public String[] getFavoriteSearchPaths()
    {
        return getSavedSelectionSearchPaths();
    }

    /**
     * @undocumented Gets the favorite search paths for the favorites panel.
     *
     * @return the saved selection search paths
     */
    public String[] getSavedSelectionSearchPaths()
    {
        return m_savedSelectionPaths;
    }

    /**
     * @undocumented Renames the search paths folder names for favorites panel.
     *
     * @param names
     */
    public void setFavoriteSearchPathNames(String[] names)
    {
        setSavedSelectionSearchPathNames(names);
    }

    /**
     * @undocumented Renames the search paths folder names for the saved selections panel.
     *
     * @param names
     */
    public void setSavedSelectionSearchPathNames(String[] names)
    {
        m_savedSelectionPathNames = names;
    }

    /**
     * Use the <codeph>getFavoriteSearchPathNames</codeph> method to retrieve
     * the user friendly folder names for the favorite search paths.
     *
     * @return The user friendly folder names for the favorite search paths.
     */
    public String[] getFavoriteSearchPathNames()
    {
        return getSavedSelectionSearchPathNames();
    }

    /**
     * @undocumented Gets the saved selection search path names for the save selections panel.
     *
     * @return the saved selection search path names
     */
    public String[] getSavedSelectionSearchPathNames()
    {
        return m_savedSelectionPathNames;
    }

    /**
     * @undocumented Checks number of levels in hierarchy to determine how to handle the properties/SearchResults
     *          dialog
     *
     * @param strID
     * @return whether it has levels
     * @throws SelectionException
     */
    public boolean hasLevels(String strID) throws SelectionException
    {
        boolean blnRet = false;

        if (strID == null)
            return false;

        try
        {
            MDHierarchy hier = (MDHierarchy) getMetadataManager().getMDObject ("Unique ID", strID, "Hierarchy");

            if (hier == null )
                return false;

            MDLevel[] levels = hier.getLevels();
            // A hierarchy with an empty level array counts as having no levels.
            blnRet = (levels != null && levels.length > 0);
        }
        catch (MetadataManagerException ex)
        {
            // Metadata failures are rethrown as SelectionException, with the original exception as
            // the cause.
            throw new SelectionException ( ex.getMessage(), ex );
        }

        return blnRet;
    }

    /**
     * @undocumented Gets the level name for the specified dimension and offset.
     *
     * @param strDimension
     * @param strHierarchy
     * @param intLevelOffset
     * @return the level name for offset
     */
    public String getLevelNameForOffset(String strDimension, String strHierarchy,
                                        int intLevelOffset)
    {
        String strRet = null;
        String[] strLevels = getLevelNames(strDimension, strHierarchy);

        // Out-of-range offsets, including negative ones, give null.
        if ( strLevels != null && intLevelOffset >= 0 && intLevelOffset < strLevels.length )
        {
            strRet = strLevels[ intLevelOffset ];
        }

        return strRet;
    }

    /**
     * @undocumented Gets the level offset for the specified level name in the specified
     *      dimension.
     *
     * @param strDimension
     * @param strHierarchy
     * @param strLevel
     * @return the level offset for name
     */
    public int getLevelOffsetForName(String strDimension, String strHierarchy,
                                     String strLevel)
    {
        int intRet = -1;

        if (strLevel == null)
            return -1;

        String[] strLevels = getLevelNames(strDimension, strHierarchy);

        if ( strLevels == null )
            return -1;

        // The first matching name wins. The result is -1 when there is no match, a null name or an
        // unknown hierarchy.
        for (int i=0;i<strLevels.length;i++)
        {
            if (strLevel.equals(strLevels[i]))
            {
                intRet = i;
                break;
            }
        }

        return intRet;
    }

    /**
     * @undocumented Returns the level names of the specified hierarchy.
     *
     * @param strDimension
     * @param strHierarchy
     * @return the level names
     */
    protected String[] getLevelNames(String strDimension, String strHierarchy)
    {
        String[] strRet = null;
        MDHierarchy hier;

        // Both arguments must be non-null, although only the hierarchy's unique ID is used for the
        // lookup.
        if ( strDimension == null || strHierarchy == null )
            return null;

        hier = null;

        try
        {
            // Metadata errors are swallowed and yield null, the same as an unknown hierarchy.
            hier = (MDHierarchy) getMetadataManager().getMDObject("Unique ID", strHierarchy, "Hierarchy");
        }
        catch (MetadataManagerException ex)
        {
        }

        if ( hier == null )
            return null;

        MDLevel[] levels = null;

        try
        {
            levels = hier.getLevels();
        }
        catch (MetadataManagerException ex)
        {
        }

        if ( levels == null )
            return null;

        strRet = new String[levels.length];

        for (int i=0;i<levels.length;i++)
        {
            // Null levels give null names at the same index, so offsets still match the
            // hierarchy's level order.
            strRet[i] = levels[i] != null ? levels[i].getName() : null;
        }

        return strRet;
    }

    /**
     * @undocumented Gets the indicator that qualifiers may vary over the keys and values of
     *      the key descriptions.
     *
     * @return the qualifier varies allowed
     */
    public boolean isQualifierVariesAllowed()
    {
        return m_blnQualifierVariesAllowed;
    }

    /**
     * @undocumented
     *          Sets the indicator for handling qualifiers that vary over the keys and values of
     *          key descriptions.
     *
     * @param blnQualifierVariesAllowed
     */
    public void setQualifierVariesAllowed(boolean blnQualifierVariesAllowed)
    {
        m_blnQualifierVariesAllowed = blnQualifierVariesAllowed;
    }

    public void setSaveDialogSearchControls(SearchControls controls)
    {
        m_searchControls = controls;
    }

    public SearchControls getSaveDialogSearchControls()
    {
        return m_searchControls;
    }

    /**
     * @undocumented Initialize Steps View components.
     *
     */
    protected void initStepViews()
    {
        if (m_StepViewManager == null)
        {
            m_StepViewManager = new StepViewManager(this);
        }
    }

    protected void updateDimensionPanels(boolean blnReset)
    {
        // Dimension panels are refreshed only in wizard mode and never on a reset; they then show
        // the valid visible dimensions.
        if (getMode().equals("wizard") && !blnReset)
            setDimensionPanels(getValidVisibleDimensions());
    }

    protected boolean updateBuilderResources()
    {
        String strNewResources = getResourcesLocation();

        if (strNewResources == null)
            return false;

        Locale locale = getLocale();

        try
        {
            if (locale == null)
            {
                // We're using the default locale.  The same one
                // will be obtained by using the method that
                // doesn't take a locale.
                m_queryBuilderResources = ResourceBundle.getBundle(strNewResources);
            }
            else
            {
                m_queryBuilderResources = ResourceBundle.getBundle(strNewResources, locale);
            }
        }
        catch (MissingResourceException mrx)
        {
            if (getErrorHandler() != null)
            {
                getErrorHandler().log
                    (
                        "missing resource bundle " + strNewResources,
                        this.getClass().getName(),
                        "updateBuilderResources ( )"
                    );

                m_queryBuilderResources = null;
            }
        }

        // Returns false whenever no bundle is held afterwards.
        if (m_queryBuilderResources == null)
            return false;

        return true;
    }

    private void initQueryBuilder()
    {
        // Defaults are tabbed mode, every main panel visible (31) and every dimension sub-panel
        // visible (31).
        setMode("tabbed");
        setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        setVisiblePanels(WELCOME|ITEMS|LAYOUT|DIMENSIONS|HIDDEN_DIMENSIONS);
        setVisibleDimensionPanels(MEMBERS|CONDITIONS|SAVEDSELECTIONS|STEPS|PREVIEW);

        // Created after setSize, the same order the copy constructor requires.
        m_queryBuilderUI = new QueryBuilderUI(this);
        m_customPanels = new Hashtable();

    }

    private void setCursor(int intCursorType)
    {
        // The cursor changes only when the container is a Component; otherwise the call is
        // ignored.
        if (this.getContainer() instanceof Component)
        {
            ((Component) this.getContainer()).setCursor(Cursor.getPredefinedCursor(intCursorType));
        }
    }
}
