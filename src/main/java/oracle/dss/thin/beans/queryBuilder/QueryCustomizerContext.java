package oracle.dss.thin.beans.queryBuilder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.dataSource.common.QueryListener;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.BaseStateChanged;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.util.LayoutAccessStateHandler;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Holds the query, layout and selection state that is customized by the query builder beans.
 **/


public class QueryCustomizerContext extends BaseStatefulThinBean implements BaseStateChanged
{
  public QueryCustomizerContext()
  {
    m_layoutAccessStateHandler = new LayoutAccessStateHandler();

    m_queryAccessListener = new QueryAccessListener()
                 {
                   public void dimensionsChanged( DimensionsChangedEvent changedObject )
                            {
                            }
                   public void dataAccessChanged( DataAccessChangedEvent changedObject )
                            {
                            }
                   // The selection is applied to the query only when it names a hierarchy or when
                   // its dimension has no hierarchies at all. Otherwise it is ignored here.
                   public void selectionChanged( SelectionChangedEvent changedObject )
                            {
                              try
                                {
                                  if (getLayoutAccess().getDataSource() instanceof Query)
                                    {
                                      Query query = (Query) getLayoutAccess().getDataSource();
                                      Selection selection = changedObject.getSelection();

                                      if (selection != null)
                                        {
                                          boolean applySelection = false;
                                          if (selection.getHierarchy() != null)
                                            applySelection = true;
                                          else
                                            {
                                              try
                                                {
                                                  MDHierarchy[] hiers = getMM().getDimensionByUniqueID(selection.getDimension()).getHierarchies();
                                                  if (hiers == null || hiers.length == 0)
                                                    applySelection = true;
                                                }
                                              catch (MetadataManagerException me)
                                                {
                                                  getMM().getErrorHandler().error (me, getClass().getName(), "selectionChanged");
                                                }
                                            }

                                          if (applySelection) query.applySelection (selection);
                                        }
                                    }
                                }
                              catch (Exception e)
                                {
                                  m_metadataManager.getErrorHandler().error (e, getClass().getName(), "QueryCustomizerContext");
                                }
                            }
                 };

    m_queryListener = new QueryAdapter()
                 {
                   // After a layout change, the current selections are checked against the new
                   // dimensions and applied again.
                   public void layoutChanged( LayoutChangedEvent event )
                            {
                              Hashtable htSelections = QueryBuilderUtils.getSelections (getSelectedQueryAccess());
                              QueryBuilderUtils.validateSteps (htSelections, event.getDimensions(), getMetadataManager(), getMetadataManager().getErrorHandler());
                              QueryBuilderUtils.applySelections (htSelections, getSelectedQueryAccess());
                            }
                 };

    m_dataAccessCache = new Hashtable();

    m_calculationCache = new Hashtable();
  }

  public QueryCustomizerContext(Query query)
  {
    this();

    setQuery (query);
  }

  /**
   * m_hasQuery stays false with this constructor, so no query listener is added and state save and
   * restore skip selections.
   */
  public QueryCustomizerContext (QueryContext query, LayoutContext context, MetadataManager metadataManager)
  {
    this();

    m_queryContext = query;
    m_layoutContext = context;
    m_metadataManager = metadataManager;

    m_layoutAccessStateHandler.setLayoutAccess (getLayoutAccess());
  }

  public MetadataManager getMetadataManager()
  {
    return m_metadataManager;
  }

  MetadataManager getMM()
  {
    return getMetadataManager();
  }

  /**
   * Null when no selected query access can be built yet, that is, without a query context or
   * metadata manager.
   */
  String getMeasureDimension()
  {
    if (getSQA() != null)
      return getSQA().getMeasureDimension ("dimName");
    else
      return null;
  }

  public QueryContext getQueryContext()
  {
    return m_queryContext;
  }

  public QueryAccess getAvailableQueryAccess()
  {
    createAvailableQueryAccess();

    return m_availableQueryAccessUtil.getQueryAccess();
  }

  QueryAccess getAQA()
  {
    return getAvailableQueryAccess();
  }

  public QueryAccess getSelectedQueryAccess()
  {
    createSelectedQueryAccess();

    if (m_selectedQueryAccessUtil != null)
      return m_selectedQueryAccessUtil.getQueryAccess();
    else
      return null;
  }

  QueryAccess getSQA()
  {
    return getSelectedQueryAccess();
  }

  public QueryAccessUtilities getAvailableQueryAccessUtilities()
  {
    createAvailableQueryAccess();

    return m_availableQueryAccessUtil;
  }

  QueryAccessUtilities getAQAU()
  {
    return getAvailableQueryAccessUtilities();
  }

  public QueryAccessUtilities getSelectedQueryAccessUtilities()
  {
    createSelectedQueryAccess();

    return m_selectedQueryAccessUtil;
  }

  QueryAccessUtilities getSQAU()
  {
    return getSelectedQueryAccessUtilities();
  }

  /**
   * Built lazily, and only once a layout context exists; otherwise null. Cursor evaluation is
   * turned off on creation.
   */
  public LayoutAccess getLayoutAccess()
  {
    if (m_layoutAccess == null && m_layoutContext != null)
    {
      // construct the QueryCustomizer's layout access.
      m_layoutAccess = m_layoutContext.createCubeLayoutAccess();
      // don't want the data access to be computed yet.
      m_layoutAccess.setCursorEvaluation(false);
    }

    return m_layoutAccess;
  }

  public DataDirector getDataDirector()
  {
    return m_layoutAccessStateHandler.getDataDirector();
  }

  /**
   * Replaces any earlier state: cleanup releases the previous accesses first. The query serves as
   * both query context and layout context.
   */
  public void setQuery(Query query)
  {
    cleanup();

    setBaseStateChanged (true);

    m_hasQuery = true;

    m_queryContext = query;

    m_layoutContext = query;

    m_metadataManager = (MetadataManager)query.getMetadataManager();

    m_layoutAccessStateHandler.setLayoutAccess (getLayoutAccess());

    // Verify all selections to ensure that they are consistent with the hierarchic layout.
    Hashtable htSelections = QueryBuilderUtils.getSelections (getSelectedQueryAccess());

    try
      {
        QueryBuilderUtils.validateSteps (htSelections, m_layoutAccessStateHandler.getLayout (), getMetadataManager(), getMetadataManager().getErrorHandler());
      }
    catch (ThinException e)
      {
        getMetadataManager().getErrorHandler().error (e, getClass().getName(), "setQuery");
      }

    QueryBuilderUtils.applySelections (htSelections, getSelectedQueryAccess());

    ((Query)getLayoutAccess().getDataSource()).addQueryListener (m_queryListener);
  }

  /**
   * The flag given to applyQueryAccess is true only when no layout access will be applied
   * afterwards. A layout access that was never built is not applied.
   */
  public void apply()
  {
    boolean bRegisterEventListeners = true;

    if (m_layoutContext == null || m_layoutAccess == null)
      bRegisterEventListeners = false;

    if (m_queryContext != null && getSelectedQueryAccess() != null)
      m_queryContext.applyQueryAccess (getSelectedQueryAccess(), !bRegisterEventListeners);

    if (bRegisterEventListeners)
      m_layoutContext.applyLayoutAccess (m_layoutAccess, true);
  }

  /**
   * Releases everything this context built and clears the contexts. It can be called again, and
   * after it the getters return null until a new query or context is set.
   */
  public void cleanup()
  {
    // The null check on the util comes first, so that calling the getter does not create a new
    // query access only to release it.
    if (m_availableQueryAccessUtil != null && getAvailableQueryAccess() != null)
      getAvailableQueryAccess().release();

    m_availableQueryAccessUtil = null;

    if (m_selectedQueryAccessUtil != null && getSelectedQueryAccess() != null)
    {
      // The listener is removed before release so that the released access holds no reference back
      // to this context.
      getSelectedQueryAccess().removeQueryAccessListener (m_queryAccessListener);
      getSelectedQueryAccess().release();
    }

    m_selectedQueryAccessUtil = null;

    m_layoutAccessStateHandler.setLayoutAccess (null);

    if (m_layoutAccess != null)
    {
      if (m_hasQuery)
      {
        ((Query)m_layoutAccess.getDataSource()).removeQueryListener (m_queryListener);
      }

      m_layoutAccess.release();
    }

    m_layoutAccess = null;

    // Every cached data access is released before the cache is cleared; clearing alone would drop
    // them unreleased.
    Enumeration e = m_dataAccessCache.keys();
    while (e.hasMoreElements())
    {
      DataAccess da = getDataAccess ((String)e.nextElement());
      if (da != null)
      {
        da.release();
      }
    }

    m_dataAccessCache.clear();

    m_calculationCache.clear();

    m_queryContext = null;
    m_layoutContext = null;
    m_metadataManager = null;

    m_hasQuery = false;
  }

  /**
   * Built once, on demand, and only when both the query context and the metadata manager are set.
   * It has no layout access.
   */
  protected void createAvailableQueryAccess()
  {
    if (m_availableQueryAccessUtil == null && m_queryContext != null && m_metadataManager != null)
    {
      m_availableQueryAccessUtil = new QueryAccessUtilities (m_queryContext.createQueryAccess(), null, m_metadataManager.getErrorHandler());
    }
  }

  /**
   * Built once, on demand, and only when both the query context and the metadata manager are set.
   * Unlike the available access, it is tied to the layout access and listened to.
   */
  protected void createSelectedQueryAccess()
  {
    if (m_selectedQueryAccessUtil == null && m_queryContext != null && m_metadataManager != null)
    {
      // Construct the QueryCustomizer's query access.
      m_selectedQueryAccessUtil = new QueryAccessUtilities (m_queryContext.createQueryAccess(), getLayoutAccess(), m_metadataManager.getErrorHandler());

      m_selectedQueryAccessUtil.getQueryAccess().addQueryAccessListener (m_queryAccessListener);
    }
  }

  public String getDisplayLabelType()
  {
    return m_strDisplayLabelType;
  }

  /**
   * Null or any value outside the four listed falls back to DEFAULT_DISPLAY_LABEL_TYPE.
   */
  public void setDisplayLabelType (String strDisplayLabelType)
  {
    if (strDisplayLabelType != null && (strDisplayLabelType.equals("dimLongName") || strDisplayLabelType.equals("dimName") || strDisplayLabelType.equals("dimShortName") || strDisplayLabelType.equals("dimMediumName")))
      m_strDisplayLabelType = strDisplayLabelType;
    else
      m_strDisplayLabelType = DEFAULT_DISPLAY_LABEL_TYPE; // set default
  }

  public String getDisplayMemberLabelType()
  {
    return m_strDisplayMemberLabelType;
  }

  /**
   * Null or any value outside the four listed falls back to DEFAULT_DISPLAY_MEMBER_LABEL_TYPE.
   */
  public void setDisplayMemberLabelType (String strDisplayMemberLabelType)
  {
    if (strDisplayMemberLabelType != null && (strDisplayMemberLabelType.equals("longName") || strDisplayMemberLabelType.equals("value") || strDisplayMemberLabelType.equals("shortName") || strDisplayMemberLabelType.equals("mediumName")))
      m_strDisplayMemberLabelType = strDisplayMemberLabelType;
    else
      m_strDisplayMemberLabelType = DEFAULT_DISPLAY_MEMBER_LABEL_TYPE; // set default
  }

  public String getThinBeanName()
  {
    return m_thinBeanName;
  }

  public void setThinBeanName(String thinBeanName)
  {
    m_thinBeanName = thinBeanName;
  }

  public void setPartialRenderEnabled(boolean partialRenderEnabled)
  {
    m_partialRenderEnabled = partialRenderEnabled;
  }

  public boolean isPartialRenderEnabled()
  {
    return m_partialRenderEnabled;
  }

  public void setItemSearchPaths (String[] searchPaths)
  {
    m_itemSearchPaths = searchPaths;
  }

  public String[] getItemSearchPaths ()
  {
    return m_itemSearchPaths;
  }

  public void setItemSearchPathNames (String[] searchPathNames)
  {
    m_itemSearchPathNames = searchPathNames;
  }

  public String[] getItemSearchPathNames ()
  {
    return m_itemSearchPathNames;
  }

  public void setSavedSelectionSearchPaths (String[] searchPaths)
  {
    m_savedSelectionSearchPaths = searchPaths;
  }

  public String[] getSavedSelectionSearchPaths ()
  {
    return m_savedSelectionSearchPaths;
  }

  public void setSavedSelectionSearchPathNames (String[] searchPathNames)
  {
    m_savedSelectionSearchPathNames = searchPathNames;
  }

  public String[] getSavedSelectionSearchPathNames ()
  {
    return m_savedSelectionSearchPathNames;
  }

  public void setCondenseMemberSteps (boolean bCondense)
  {
    m_bCondense = bCondense;
  }

  public boolean isCondenseMemberSteps ()
  {
    return m_bCondense;
  }

  /**
   * A non-empty array turns measure dimension mode on. Null or empty leaves the mode as it was.
   */
  public void setUIMeasureDimensions (String[] dims)
  {
    m_measureDimensions = dims;

    if (dims != null && dims.length > 0)
      setMeasureDimensionModeEnabled (true);
  }

  public String[] getUIMeasureDimensions ()
  {
    return m_measureDimensions;
  }

  public void setMeasureDimensionModeEnabled (boolean bDimensionMode)
  {
    m_dimensionMode = bDimensionMode;
  }

  public boolean isMeasureDimensionModeEnabled()
  {
    return m_dimensionMode;
  }

  public boolean hasQuery()
  {
    return m_hasQuery;
  }

  // replaces the cached data access for a dimension, releasing the previous one.
  void putDataAccess(String dimId, DataAccess da)
  {
    DataAccess holderDA = getDataAccess(dimId);

    if(holderDA != null)
      holderDA.release();

    m_dataAccessCache.put(dimId, da);
  }

  DataAccess getDataAccess(String dimId)
  {
    return (DataAccess)m_dataAccessCache.get(dimId);
  }

  /**
   * Only measures of type "Calculation" are cached; others are fetched from the metadata manager
   * on every call. A null lookup is returned uncached. The cache is emptied by cleanup.
   */
  public MDMeasure getMeasureByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDMeasure mdm = getCachedCalculation(uniqueID);
    if(mdm == null && m_metadataManager != null)
    {
      mdm = m_metadataManager.getMeasureByUniqueID(uniqueID);
      if(mdm == null)
        return mdm;

      String type = mdm.getObjectType();
      if(type.equals("Calculation"))
        m_calculationCache.put(uniqueID, mdm);
    }

    return mdm;
  }

  MDMeasure getCachedCalculation(String measID)
  {
    return (MDMeasure)m_calculationCache.get(measID);
  }

  /**
   * The flag tells the layout handler which snapshot to fill: false for the base snapshot, true
   * for the checkpoint.
   */
  public void establishBaseState() throws ThinException
  {
    _establishBaseState(m_baseState);
    m_layoutAccessStateHandler.establishState(false);
  }

  public void establishCheckpointState() throws ThinException
  {
    _establishBaseState(m_checkpointState);
    m_layoutAccessStateHandler.establishState(true);
  }

  /**
   * Snapshots the settings and the query's selections. Selections are cloned so later edits to the
   * query do not alter the snapshot. The arrays are stored by reference, not copied. Without a
   * query the snapshot holds no selections.
   */
  private void _establishBaseState(BaseState baseState) throws ThinException
  {
    baseState.labelType = m_strDisplayLabelType;
    baseState.memberLabelType = m_strDisplayMemberLabelType;
    baseState.partialRenderEnabled = m_partialRenderEnabled;
    baseState.itemPaths = m_itemSearchPaths;
    baseState.itemPathNames = m_itemSearchPathNames;
    baseState.selectionPaths = m_savedSelectionSearchPaths;
    baseState.selectionPathNames = m_savedSelectionSearchPathNames;
    baseState.hasQuery = m_hasQuery;
    baseState.condense = m_bCondense;
    baseState.measureDimensions = m_measureDimensions;
    baseState.dimensionMode = m_dimensionMode;

    if (m_hasQuery)
    {
      Selection measSelection = getSelectedQueryAccess().getSelection(getSelectedQueryAccess().getMeasureDimension("dimName"));

      if (measSelection == null)
        baseState.measureSel = null;
      else
      {
        try
        {
          baseState.measureSel = (Selection)measSelection.clone();
        }
        catch (CloneNotSupportedException ce)
        {
        }
      }

      baseState.selections = new Vector();
      Vector dims = getSelectedQueryAccess().getDimensions("dimName");
      for (int i = 0; i < dims.size(); i++)
      {
        Selection selection = getSelectedQueryAccess().getSelection ((String)dims.elementAt(i));

        if (selection != null)
        {
          try
          {
            baseState.selections.addElement((Selection) selection.clone());
          }
          catch (CloneNotSupportedException ce)
          {
          }
        }
      }
    }
    else
    {
      baseState.measureSel = null;
      baseState.selections = new Vector();
    }
  }

  /**
   * Returns only the differences from the base or checkpoint snapshot, or null when nothing
   * differs. setStateAsObjectNode reads each missing property as the snapshot value.
   */
  public ObjectNode getStateAsObjectNode(String node, boolean checkpoint) throws ThinException
  {
    BaseState baseState = checkpoint ? m_checkpointState : m_baseState;
    BaseState currentState = new BaseState();

    // Takes a fresh snapshot of the current state so it can be compared field by field with the
    // stored one.
    _establishBaseState(currentState);

    boolean bChanged = false;
    ObjectNode objectNode = new ObjectNode(node);

    ObjectNode layoutNode = m_layoutAccessStateHandler.getStateAsObjectNode(LAYOUT_ID, checkpoint);
    if (layoutNode != null)
    {
      bChanged = true;
      objectNode.addProperty(layoutNode);
    }

    bChanged |= addStateProperty(objectNode, currentState.labelType, baseState.labelType, LABEL_TYPE_ID);
    bChanged |= addStateProperty(objectNode, currentState.memberLabelType, baseState.memberLabelType, MEMBER_LABEL_TYPE_ID);
    bChanged |= addStateProperty(objectNode, currentState.partialRenderEnabled, baseState.partialRenderEnabled, PARTIAL_ID);
    bChanged |= addStateProperty(objectNode, currentState.itemPaths, baseState.itemPaths, ITEM_PATHS_ID);
    bChanged |= addStateProperty(objectNode, currentState.itemPathNames, baseState.itemPathNames, ITEM_PATH_NAMES_ID);
    bChanged |= addStateProperty(objectNode, currentState.selectionPaths, baseState.selectionPaths, SELECTION_PATHS_ID);
    bChanged |= addStateProperty(objectNode, currentState.selectionPathNames, baseState.selectionPathNames, SELECTION_PATH_NAMES_ID);
    bChanged |= addStateProperty(objectNode, currentState.hasQuery, baseState.hasQuery, HAS_QUERY_ID);
    bChanged |= addStateProperty(objectNode, currentState.condense, baseState.condense, CONDENSE_ID);
    bChanged |= addStateProperty(objectNode, currentState.measureDimensions, baseState.measureDimensions, UI_MEASURE_DIMENSIONS_ID);
    bChanged |= addStateProperty(objectNode, currentState.dimensionMode, baseState.dimensionMode, DIMENSION_MODE_ID);

    // add measure selection
    if (!Utility.compareObj(baseState.measureSel, currentState.measureSel))
    {
      bChanged = true;

      // if there is a difference but the current state's measure Selection is null
      // need some way of capturing this state. So I use a MEASURE_SEL_NULL_ID property
      // and set it true. From examining the state obj node it can be determined if the
      // the baseState and this current state are different without having to have an actual
      // PropertyNode for MEASURE_SEL, since when the restoring occurs the default behavior is
      // to set the measure selection to all just as when the measure Selection is null.
      if(currentState.measureSel == null)
        objectNode.addProperty(MEASURE_SEL_NULL_ID, true);
      else
      {
        objectNode.addProperty(MEASURE_SEL_NULL_ID, false);

        ObjectNode selNodes = currentState.measureSel.getStateAsObjectNode (baseState.measureSel, null);
        if (selNodes != null)
          objectNode.addProperty (MEASURE_SEL_ID, selNodes);
      }
    }

    // store the current dimensions as a comma delimited string of dimension ids.
    if(_isDimensionalityChanged(baseState.selections, currentState.selections))
    {
      bChanged = true;
      objectNode.addProperty(DIMENSIONS_ID, DataUtils.getCommaDelimitedString(_getDimensions(currentState.selections)));
    }

    // now add selection information
    ObjectNode tempNode = _getChangedSelections(baseState.selections, currentState.selections, m_layoutAccessStateHandler.getLayout());
    if (tempNode != null)
    {
      bChanged = true;
      objectNode.addProperty(tempNode);
    }

    return bChanged ? objectNode : null;
  }

  /**
   * A null stateNode restores everything from the snapshot. The layout is restored first because the
   * selection pass below walks that layout.
   */
  public void setStateAsObjectNode(ObjectNode stateNode, boolean checkpoint) throws ThinException
  {
    BaseState baseState = checkpoint ? m_checkpointState : m_baseState;

    ObjectNode layoutNode = (stateNode == null) ? null : stateNode.getPropertyValueAsObjectNode (LAYOUT_ID, true);

    // first set info for the layout
    m_layoutAccessStateHandler.setStateAsObjectNode(layoutNode, checkpoint);

    // local copy of layout to do processing with
    String[][] layout = m_layoutAccessStateHandler.getLayout();

    m_strDisplayLabelType = getStateProperty(stateNode, baseState.labelType, LABEL_TYPE_ID);
    m_strDisplayMemberLabelType = getStateProperty(stateNode, baseState.memberLabelType, MEMBER_LABEL_TYPE_ID);
    m_partialRenderEnabled = getStateProperty(stateNode, baseState.partialRenderEnabled, PARTIAL_ID);
    m_itemSearchPaths = getStateProperty(stateNode, baseState.itemPaths, ITEM_PATHS_ID);
    m_itemSearchPathNames = getStateProperty(stateNode, baseState.itemPathNames, ITEM_PATH_NAMES_ID);
    m_savedSelectionSearchPaths = getStateProperty(stateNode, baseState.selectionPaths, SELECTION_PATHS_ID);
    m_savedSelectionSearchPathNames = getStateProperty(stateNode, baseState.selectionPathNames, SELECTION_PATH_NAMES_ID);
    m_hasQuery = getStateProperty(stateNode, baseState.hasQuery, HAS_QUERY_ID);
    m_bCondense = getStateProperty(stateNode, baseState.condense, CONDENSE_ID);
    m_measureDimensions = getStateProperty (stateNode, baseState.measureDimensions, UI_MEASURE_DIMENSIONS_ID);
    m_dimensionMode = getStateProperty (stateNode, baseState.dimensionMode, DIMENSION_MODE_ID);

    if (m_hasQuery)
    {
      // Starts from a clone of the snapshot's measure selection so the snapshot itself stays
      // untouched. If the snapshot has none, a default selection on the measure dimension is used.
      Selection currentBaseMeasSelection = null;

      String measureDimension = getSelectedQueryAccess().getMeasureDimension ("dimName");

      if (baseState.measureSel != null)
      {
        try
        {
          currentBaseMeasSelection = (Selection)baseState.measureSel.clone();
        }
        catch (CloneNotSupportedException ce)
        {
        }
      }
      else
        currentBaseMeasSelection = new Selection (measureDimension);

      // check measure selection.
      // PropertyNode of name MEASURE_SEL_NULL_ID lets you know the measure Selection will be null
      // but the current base measure selection will be default, essentially the same thing so
      // ignore these from one another.
      PropertyNode measSelNullPN = getPropertyNode(stateNode, MEASURE_SEL_NULL_ID);
      // When this property is absent, the measure selection did not differ from the base state and
      // the base copy is used as is.
      if(measSelNullPN != null)
      {
        if(measSelNullPN.getValueAsBoolean())
          currentBaseMeasSelection = new Selection (measureDimension);
        else
        {
          if(getPropertyNode(stateNode, MEASURE_SEL_ID) != null)
          {
            ObjectNode msNode = stateNode.getPropertyValueAsObjectNode(MEASURE_SEL_ID);

            if(msNode != null)
              currentBaseMeasSelection.setStateAsObjectNode (msNode, measureDimension, null, null);
          }
        }
      }

      Vector savedKeys = null;

      // Maintain the current dimensionality. If there are any dimensions which have a selection on them
      // but are not in the layout make sure they persist.
      PropertyNode dimsPN = getPropertyNode(stateNode, DIMENSIONS_ID);
      if(dimsPN != null)
        savedKeys = DataUtils.parseDelimitedStringVector(dimsPN.getValueAsString(), ",");
      else
        savedKeys = _getDimensions(baseState.selections);

      // changed selections, keyed by dimension id.
      ObjectNode uniqueIdPropsNode = (stateNode == null) ? null : stateNode.getPropertyValueAsObjectNode (CHANGED_SELECTIONS_ID, true);

      getSelectedQueryAccess().setSelection (currentBaseMeasSelection);

      // The values of the measure dimension, read under the measure selection just set, become the
      // dimension list handed to updateDimensions below. The measure selection must therefore be
      // applied before this read.
      Vector visibleKeys = getSelectedQueryAccess().getValues ("value", -1, measureDimension, null, null);
      String[] finalDims = (String[])visibleKeys.toArray (new String[visibleKeys.size()]);

      // to finalize the dims or ensure there are all the fixups of such that everything is set for this last update
      // do the first and second with just the measure Selection but no other selections.
      getSelectedQueryAccess().updateDimensions (new String[0]);
      getSelectedQueryAccess().updateDimensions (finalDims);

      // Dont use the vector of savedKeys unless there is no layout. If there is a layout go along the
      // layout and look for valid dimension and apply the proper selection and dep hiers for such
      // as measure Selection has already been applied and in this way the dep hier can be appropriately applied
      // for successive dep steps. Also a dimension from the layout might be dimension which is not next in line
      // for array based dimensions so you need an apply for all levelonly on that dimension so it pops into locus.
      // If there are any stray or "extra" selections ie selections that are part of query access but not part
      // of the UI layout then those will get applied from the Vector values with special case handling for levelonly attributes.
      Vector saveSelectionsThusFar = new Vector();
      // Layout dimensions are restored row by row, left to right. Each selection is then applied
      // after every dimension to its left in the same row, so dependent steps find their outer
      // selections already in the query access.
      if(layout != null && layout.length > 0)
      {
        for(int i=0; i < layout.length; i++)
        {
          Vector outerDimsVector = new Vector();
          for(int j=0; j < layout[i].length; j++)
          {
            String dimOrMeasDim = layout[i][j];

            // dim case
            if(savedKeys.contains(dimOrMeasDim))
            {
              Selection sel = _findSelectionForState(dimOrMeasDim, baseState.selections);

              // apply selection to this dimensions selection
              if(uniqueIdPropsNode != null)
              {
                // Changed selections are keyed by MMUtilities._extractID of the dimension, the
                // same key _getChangedSelections writes with. Both places must use the same key or
                // saved changes are not found.
                if(uniqueIdPropsNode.getProperty (MMUtilities._extractID(dimOrMeasDim)) != null)
                {
                  ObjectNode savedSelectionNode = uniqueIdPropsNode.getPropertyValueAsObjectNode(MMUtilities._extractID(dimOrMeasDim));

                  // apply this node here.
                  if(savedSelectionNode != null)
                  {
                    // The outer dimensions here are the ones to the left in the same row,
                    // including the measure dimension. This matches what _getOuterDimensions
                    // supplied when the state was saved, so the saved steps resolve against the
                    // same outer context.
                    sel.setStateAsObjectNode(savedSelectionNode,
                                             measureDimension,
                                             (String[])outerDimsVector.toArray(new String[outerDimsVector.size()]),
                                             _getOuterHierarchies(outerDimsVector, saveSelectionsThusFar));
                  }
                }// else there is no saved property so don't have to do anything
              }

              if(sel.getDimension() != null) // this mean there was a selection found in dataset ie it will be null if adding a dimension which is not present.
              {
                outerDimsVector.addElement(sel.getDimension());

                saveSelectionsThusFar.addElement(sel);

                getSelectedQueryAccess().setSelection(sel);
              }
            }
            else // measure dimension case. If not found then it is a stray dimension in the query access which is not part of the UI layout which will be handled later.
            {
              // The measure dimension counts as an outer dimension but has no entry in
              // saveSelectionsThusFar. _getOuterHierarchies therefore gives null for its slot.
              if(dimOrMeasDim.equals(measureDimension))
                outerDimsVector.addElement(dimOrMeasDim);
              // else this is not a dim that is needed in the query access
            }
          } // end for each layout list,
        } // end overall for each layout list
      } // end do we have a layout check

      // Now we've got one left over scenario. From the savedSelections make sure we run thru them and apply any
      // remaining ones to the query access.
      for(int z=0; z < savedKeys.size(); z++)
      {
        String dim = (String)savedKeys.elementAt(z);
        // Dimensions already restored from the layout are found here and skipped, so each
        // selection is applied once.
        Selection sel = _findSelection(dim, saveSelectionsThusFar);

        if(sel == null) // this is a non-layedout but still valid selection dimension. And we've got a null sel as it was saved
        {
          sel = _findSelectionForState(dim, baseState.selections);
          // apply selection to this dimensions selection
          if(uniqueIdPropsNode != null)
          {
            if(uniqueIdPropsNode.getProperty (MMUtilities._extractID(dim)) != null)
            {
              sel.setStateAsObjectNode(uniqueIdPropsNode.getPropertyValueAsObjectNode(MMUtilities._extractID(dim)),
                                       measureDimension,
                                       null, // could have an array of strings of the outer dims
                                       null); // and an array of strings of the outer dim hiers but not needed for this one off case
            }
          }

          if(sel.getDimension()!= null) // this mean there was a selection found in dataset ie it will be null if adding a dimension which is not present.
            getSelectedQueryAccess().setSelection(sel);
        }
      }
    } // end if we have a query
  }

  public boolean isBaseStateChanged()
  {
    return m_baseStateChanged;
  }

  public void setBaseStateChanged(boolean baseStateChanged)
  {
    m_baseStateChanged = baseStateChanged;
  }

  /**
   * The result runs parallel to the given dimensions. A dimension with no restored selection, such
   * as the measure dimension, gets null in its slot.
   */
  private String[] _getOuterHierarchies(Vector dimensions, Vector saveSelectionsThusFar)
  {
    Vector hierarchies = new Vector();
    for(int i=0; i < dimensions.size(); i++)
    {
      String dim = (String)dimensions.elementAt(i);
      Selection sel = _findSelection(dim, saveSelectionsThusFar);

      if(sel != null)
        hierarchies.addElement(sel.getHierarchy());
      else
        hierarchies.addElement(null);
    }

    return (String[])hierarchies.toArray(new String[hierarchies.size()]);
  }

  private Selection _findSelection(String dim, Vector selections)
  {
    Selection sel = null;
    for(int j=0; j < selections.size(); j++)
    {
      Selection osSelection = (Selection)selections.elementAt(j);

      if(dim.equals(osSelection.getDimension()))
      {
        sel = (Selection)selections.elementAt(j);
        break;
      }
    }

    return sel;
  }

  /**
   * Returns a clone, so restoring state into it never changes the stored snapshot. When the
   * dimension has no stored selection it returns a new empty Selection, whose getDimension() stays
   * null unless restored state sets one.
   */
  private Selection _findSelectionForState(String dim, Vector selections)
  {
    Selection sel = null;
    for(int j=0; j < selections.size(); j++)
    {
      Selection osSelection = (Selection)selections.elementAt(j);

      if(dim.equals(osSelection.getDimension()))
      {
        sel = (Selection)selections.elementAt(j);
        break;
      }
    }

    if(sel == null)
      sel = new Selection();
    else
    {
      try
      {
        sel = (Selection)sel.clone();
      }
      catch (CloneNotSupportedException ce)
      {
      }
    }

    return sel;
  }

  /**
   * Records every current selection that is new or differs from the base selection for the same
   * dimension, keyed by extracted ID. A base dimension that is missing from the current list is
   * not recorded here; the dimension list covers that case. Returns null when nothing changed.
   */
  private ObjectNode _getChangedSelections(Vector baseSelections, Vector currentSelections, String[][] layout)
  {
    boolean bChanged = false;
    ObjectNode changedSelections = new ObjectNode(CHANGED_SELECTIONS_ID);

    // loop through the new selections
    for (int j=0; j < currentSelections.size(); j++)
    {
      boolean foundSel = false;
      Selection cs = (Selection)currentSelections.elementAt(j);

      for(int k=0; k < baseSelections.size(); k++)
      {
        Selection bs = (Selection)baseSelections.elementAt(k);

        if (cs.getDimension().equals(bs.getDimension()))
        {
          foundSel = true;

          // selection is not equal to corresponding selection in base so get new selection
          if (!cs.equals(bs))
          {
            bChanged = true;
            changedSelections.addProperty(MMUtilities._extractID(cs.getDimension()), cs.getStateAsObjectNode(bs,
                                                                                                    _getOuterDimensions(cs.getDimension(),
                                                                                                                        layout)));
          }
        }
      }

      if (!foundSel)
      {
        bChanged = true;
        changedSelections.addProperty(MMUtilities._extractID(cs.getDimension()), cs.getStateAsObjectNode(null,
                                                                                                 _getOuterDimensions(cs.getDimension(), layout)));
      }
    }

    return (bChanged) ? changedSelections : null;
  }

  private Vector _getDimensions(Vector selections)
  {
    Vector vecDimensions = new Vector();
    for (int j=0; j < selections.size(); j++)
    {
      Selection cs = (Selection)selections.elementAt(j);
      vecDimensions.addElement(cs.getDimension());
    }

    return vecDimensions;
  }

  /**
   * Returns the dimensions to the left of the given one in the row that holds it. For layout
   * {{M,A,B},{C}}, B gives {M,A} and C gives {}. A dimension not found in any row, or a null
   * layout, gives null.
   */
  private String[] _getOuterDimensions(String dimension, String[][] layout)
  {
    if(layout != null)
    {
      for(int i=0; i < layout.length; i++)
      {
        for(int j=0; j < layout[i].length; j++)
        {
          if(dimension.equals(layout[i][j]))
          {
            Vector vecOuterDims = new Vector();
            for(int k=0; k < j; k++)
            {
              vecOuterDims.addElement(layout[i][k]);
            }
            return (String[])(vecOuterDims.toArray(new String[vecOuterDims.size()]));
          }
        }
      }
    }
    else
      return null;

    return null;
  }


  /**
   * With equal sizes, checking that every base dimension appears among the current ones is enough
   * when neither list repeats a dimension. For example, base {A,B} against current {A,C} returns
   * true at C's absence.
   */
  private boolean _isDimensionalityChanged(Vector baseSelections, Vector currentSelections)
  {
    // two savedSelections must be of same size if dimensionality is the same
    if(baseSelections.size() != currentSelections.size())
    {
      return true;
    }
    else
    {
      // must have same dimensions in each
      for (int j=0; j < baseSelections.size(); j++)
      {
        Selection bs = (Selection)baseSelections.elementAt(j);

        boolean foundSel = false;
        for(int k=0; k < currentSelections.size(); k++)
        {
          Selection cs = (Selection)currentSelections.elementAt(k);

          // saved selections have same selection but maybe different values of selection.
          if (bs.getDimension().equals(cs.getDimension()))
          {
            foundSel = true;

            break;
          }
        }

        // if one of the dimensions of the baseSelection not found in the current selection then dimensionality must have changed
        if(!foundSel)
        {
          return true;
        }
      }
    }

    return false;
  }

  // BaseState class
  private class BaseState
  {
    String labelType;
    String memberLabelType;
    Selection measureSel;
    Vector selections;
    boolean partialRenderEnabled;
    String[] itemPaths;
    String[] itemPathNames;
    String[] selectionPaths;
    String[] selectionPathNames;
    boolean hasQuery;
    boolean condense;
    String[] measureDimensions;
    boolean dimensionMode;
  }

  protected String m_strDisplayLabelType = DEFAULT_DISPLAY_LABEL_TYPE;
  protected String m_strDisplayMemberLabelType = DEFAULT_DISPLAY_MEMBER_LABEL_TYPE;
  protected String m_thinBeanName = "biQCC";
  protected BaseState m_baseState = new BaseState();
  protected BaseState m_checkpointState = new BaseState();
  protected DataAccess m_layoutDataAccess;
  protected LayoutAccessStateHandler m_layoutAccessStateHandler;

  protected MetadataManager m_metadataManager;
  protected QueryContext m_queryContext;
  protected QueryAccessUtilities m_availableQueryAccessUtil;
  protected QueryAccessUtilities m_selectedQueryAccessUtil;
  protected LayoutAccess m_layoutAccess;
  protected LayoutContext m_layoutContext;

  protected boolean m_partialRenderEnabled = true;
  protected QueryAccessListener m_queryAccessListener;
  protected QueryListener m_queryListener;

  protected String[] m_itemSearchPaths;
  protected String[] m_itemSearchPathNames;
  protected String[] m_savedSelectionSearchPaths;
  protected String[] m_savedSelectionSearchPathNames;

  static final String DEFAULT_DISPLAY_LABEL_TYPE = "dimLongName";
  static final String DEFAULT_DISPLAY_MEMBER_LABEL_TYPE = "longName";

  protected static final char ESCAPE_CHAR = '-';
  /**
   * The two arrays pair by index with REPLACE_CHARS and must keep the same length and order.
   */
  protected static final char[] ESCAPE_CHARS = {'x', 'y', 'z', 'w', 'j', 'k'};
  protected static final char[] REPLACE_CHARS = {'<', '>', '=', '\"', '/', '?'};

  private boolean m_baseStateChanged;

  private Hashtable m_dataAccessCache;// store DataAccess objs with dim ids as keys

  private Hashtable m_calculationCache;// keep track of calculation measures

  private boolean m_hasQuery;

  private boolean m_bCondense = true;

  private String[] m_measureDimensions;

  private boolean m_dimensionMode;

  // Property Node Ids for the statefulThinBean stuff
  private static final String CONDENSE_ID = "co";
  private static final String CHANGED_SELECTIONS_ID = "cs";
  private static final String DIMENSIONS_ID = "dim";
  private static final String DIMENSION_MODE_ID = "dm";
  private static final String HAS_QUERY_ID = "hq";
  private static final String ITEM_PATHS_ID = "ip";
  private static final String ITEM_PATH_NAMES_ID = "in";
  private static final String LAYOUT_ID = "la";
  private static final String LABEL_TYPE_ID = "lt";
  private static final String MEMBER_LABEL_TYPE_ID = "mlt";
  private static final String MEASURE_SEL_ID = "ms";
  private static final String MEASURE_SEL_NULL_ID = "msn";
  private static final String SELECTION_PATHS_ID = "sp";
  private static final String SELECTION_PATH_NAMES_ID = "sn";
  private static final String PARTIAL_ID = "ppr";
  private static final String UI_MEASURE_DIMENSIONS_ID = "uim";
}
