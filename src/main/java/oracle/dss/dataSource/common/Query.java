package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.DataSource;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.QDR;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Anonymizer;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.GUIDConverter;
import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.ReferenceResolver;
import oracle.dss.util.persistence.Referenceable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.omg.CORBA.ORB;

/**
 * Base of the query objects: the client query (<code>client.QueryClient</code>) and the
 * server query (<code>QueryServer</code>) extend it. It holds what both sides share: the query's
 * ID and manager, its settings (<code>PropertySupport</code>), data and metadata maps
 * (<code>MapSupport</code>), listeners and operation queue, a cache of metadata lookups, the
 * layout moves that both sides compute (pivot, swap), the data directors that views read the
 * query through, and the persistence of the common part. The builders hold one as their query
 * context.
 */
public abstract class Query implements Serializable, Cloneable, QueryContext, Persistable2, XMLizable, Anonymizer,
  WritebackWorker, Referenceable, DataSource, LayoutContext
{
  /** Pivot: place the moved dimension after the target. */
  public static final int PIVOT_AFTER = 0;
  /** Pivot: place the moved dimension before the target. */
  public static final int PIVOT_BEFORE = 1;

  /** Whether metadata lookups are cached. */
  public boolean MDCACHE = true;

  protected transient BaseOperationQueue m_opQueue;
  public PropertySupport m_propSupport = new PropertySupport(this);
  public MapSupport m_mapSupport = new MapSupport(this);
  protected transient ListenerLists m_listeners = new ListenerLists();
  protected transient Hashtable m_mdObjectCache = new Hashtable();
  /** True while a state restored from XML waits for the database. */
  protected transient boolean m_persistentStateSet;
  protected transient boolean m_allowDivideByZero = true;
  public transient boolean m_separatePage = true;
  /** The migration flag of the persistence environment, or null. */
  protected transient Object m_migrationFlag;
  /** The path to ID converter of the persistence environment, or null. */
  protected transient GUIDConverter m_converter;
  protected transient boolean m_QADebugMode;
  /** True once the OLAP API cursor state was dumped. */
  transient boolean m_dumped;

  private int m_id = -1;
  private transient QueryManager m_queryManager;
  private transient ErrorHandler m_errorHandler;
  private transient Hashtable m_persistableEnvironment;
  private transient MDDimension m_measureDim;
  /** The cube cursor of the latest data access handed to listeners. */
  private transient CubeCursor m_cubeCursor;
  /** The latest data access handed to listeners, or null while no data is available. */
  private transient DataAccess m_dataAccess;
  /** The data directors created on this query, with their listener adapters. */
  private transient Vector m_directors = new Vector();
  /** The reference a catalog gave this query, or null. */
  private transient Reference m_reference;

  public Query()
  {
  }

  // ---------------------------------------------------------------------------------------
  // identity and manager
  // ---------------------------------------------------------------------------------------

  public int getID()
  {
    return m_id;
  }

  /**
   * Sets the ID that the query manager knows this query by; the queued events carry it.
   */
  public void setID(int id)
  {
    m_id = id;
    if (m_opQueue != null)
      m_opQueue.setID(id);
  }

  public void setQueryManager(QueryManager qm) throws Exception
  {
    m_queryManager = qm;
  }

  public QueryManager getQueryManager()
  {
    return m_queryManager;
  }

  public abstract MetadataManagerServices getMetadataManager();

  public ErrorHandler getErrorHandler()
  {
    if (m_errorHandler != null)
      return m_errorHandler;
    QueryManager qm = getQueryManager();
    ErrorHandler eh = (qm != null) ? qm.getErrorHandler() : null;
    return (eh != null) ? eh : (m_errorHandler = new DefaultErrorHandler());
  }

  /**
   * The text of a message of the query components, in the locale of the JVM; the key itself if
   * no bundle holds it.
   */
  public String getResourceString(String key)
  {
    try
    {
      return ResourceBundle.getBundle("oracle.dss.dataSource.common.resource.QueryCommonBundle",
                                      Locale.getDefault()).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  public String getDatabaseString()
  {
    QueryManager qm = getQueryManager();
    return (qm != null) ? qm.getDatabaseString() : null;
  }

  public ORB getORB() throws ConnectionException
  {
    QueryManager qm = getQueryManager();
    return (qm != null) ? qm.getORB() : null;
  }

  public boolean cancel()
  {
    QueryManager qm = getQueryManager();
    return (qm != null) && qm.cancel();
  }

  // ---------------------------------------------------------------------------------------
  // metadata
  // ---------------------------------------------------------------------------------------

  public MDObject getMDObject(String property, String value, String type) throws MetadataManagerException
  {
    return getMDObject(property, value, type, false, null, true);
  }

  /**
   * Looks a metadata object up, through the cache when caching is on.
   *
   * @param property the property the object is found by ("Unique ID"...)
   * @param value its value
   * @param type the object type ("Measure", "Dimension"...)
   * @param isCalc unused here
   * @param obj if not null, this object is put in the cache for the key and returned
   * @param allowCache whether the metadata manager may be asked on a cache miss
   * @return the object, or null
   */
  public MDObject getMDObject(String property, String value, String type, boolean isCalc,
                              MDObject obj, boolean allowCache) throws MetadataManagerException
  {
    String key = property + "\u0001" + value + "\u0001" + type;
    if (obj != null)
    {
      if (MDCACHE)
        m_mdObjectCache.put(key, obj);
      return obj;
    }
    if (MDCACHE)
    {
      MDObject cached = (MDObject)m_mdObjectCache.get(key);
      if (cached != null)
        return cached;
    }
    MetadataManagerServices mm = getMetadataManager();
    if (mm == null || value == null)
      return null;
    MDObject found = mm.getMDObject(property, value, type);
    if (found != null && MDCACHE)
      m_mdObjectCache.put(key, found);
    return found;
  }

  /**
   * @return the measure dimension of the query's metadata
   */
  public MDDimension getMeasureDim() throws InvalidMetadataException
  {
    if (m_measureDim == null)
    {
      MetadataManagerServices mm = getMetadataManager();
      try
      {
        m_measureDim = (mm == null) ? null : mm.getMeasureDimension("");
      }
      catch (MetadataManagerException e)
      {
        throw new InvalidMetadataException(e.getMessage(), "Measure Dimension", e);
      }
      if (m_measureDim == null)
        throw new InvalidMetadataException("No measure dimension found", "Measure Dimension", null);
    }
    return m_measureDim;
  }

  public boolean isTimeDimension(String dimension) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", dimension, "Dimension");
    return (obj instanceof MDDimension) && ((MDDimension)obj).isTimeDimension();
  }

  // ---------------------------------------------------------------------------------------
  // settings
  // ---------------------------------------------------------------------------------------

  public PropertySupport getPropertySupport()
  {
    return m_propSupport;
  }

  public MapSupport getMapSupport()
  {
    return m_mapSupport;
  }

  public boolean isAutoUpdate() { return m_propSupport.isAutoUpdate(); }
  public void setAutoUpdate(boolean v) throws Exception { m_propSupport.setAutoUpdate(v); }
  public boolean isAutoSubmit() { return m_propSupport.isAutoSubmit(); }
  public void setAutoSubmit(boolean v) { m_propSupport.setAutoSubmit(v); }
  public boolean isEvaluateCursor() { return m_propSupport.isEvaluateCursor(); }
  public boolean isSharePage() { return m_propSupport.isSharePage(); }
  public void setSharePage(boolean v) { m_propSupport.setSharePage(v); }
  public boolean isHierarchicalDrilling() { return m_propSupport.isHierarchicalDrilling(); }
  public void setHierarchicalDrilling(boolean v) { m_propSupport.setHierarchicalDrilling(v); }
  public boolean isAsymmetricDrilling() { return m_propSupport.isAsymmetricDrilling(); }
  public void setAsymmetricDrilling(boolean v) { m_propSupport.setAsymmetricDrilling(v); }
  public boolean isDrillWithFilteredChildren() { return m_propSupport.isDrillWithFilteredChildren(); }
  public void setDrillWithFilteredChildren(boolean v) { m_propSupport.setDrillWithFilteredChildren(v); }
  public boolean getFetchPageEdge() { return m_propSupport.getFetchPageEdge(); }
  public void setFetchPageEdge(boolean v) { m_propSupport.setFetchPageEdge(v); }
  public int getFetchSize() { return m_propSupport.getFetchSize(); }
  public void setFetchSize(int v) { m_propSupport.setFetchSize(v); }
  public boolean isDebugMode() { return m_propSupport.isDebugMode(); }
  public void setDebugMode(boolean v) { m_propSupport.setDebugMode(v); }
  public boolean isPrintQueryState() { return m_propSupport.isPrintQueryState(); }
  public void setPrintQueryState(boolean v) { m_propSupport.setPrintQueryState(v); }
  public boolean isQueryValueOnly() { return m_propSupport.isQueryValueOnly(); }
  public void setQueryValueOnly(boolean v) { m_propSupport.setQueryValueOnly(v); }
  public boolean getSQLOnly() { return m_propSupport.getSQLOnly(); }
  public void setSQLOnly(boolean v) { m_propSupport.setSQLOnly(v); }
  public boolean getSeparatePageDimensions() { return m_propSupport.getSeparatePageDimensions(); }
  public void setSeparatePageDimensions(boolean v) { m_propSupport.setSeparatePageDimensions(v); }
  public boolean isSelfCalcTotals() { return m_propSupport.isSelfCalcTotals(); }
  public void setSelfCalcTotals(boolean v) throws Exception { m_propSupport.setSelfCalcTotals(v); }
  public boolean isXMLValidated() { return m_propSupport.isXMLValidated(); }
  public void setXMLValidated(boolean v) { m_propSupport.setXMLValidated(v); }
  public boolean areAnnotationsAllowed() { return m_propSupport.areAnnotationsAllowed(); }
  public void setAnnotationsAllowed(boolean v) { m_propSupport.setAnnotationsAllowed(v); }
  public boolean isDefaultQuery() { return m_propSupport.isDefaultQuery(); }
  public void setDefaultQuery(boolean v) { m_propSupport.setDefaultQuery(v); }
  public long getSQLDump() { return m_propSupport.getSQLDump(); }
  public void setSQLDump(long v) { m_propSupport.setSQLDump(v); }
  public long getQuerySQLType() { return m_propSupport.getQuerySQLType(); }
  public void setQuerySQLType(long v) { m_propSupport.setQuerySQLType(v); }
  public String getWritebackValidator() { return m_propSupport.getWritebackValidator(); }
  public void setWritebackValidator(String v) { m_propSupport.setWritebackValidator(v); }
  public int getDefaultColumnCount() { return m_propSupport.getDefaultColumnCount(); }
  public void setDefaultColumnCount(int v) { m_propSupport.setDefaultColumnCount(v); }
  public int getDefaultRowCount() { return m_propSupport.getDefaultRowCount(); }
  public void setDefaultRowCount(int v) { m_propSupport.setDefaultRowCount(v); }
  public void setSuppressColumns(int v) { m_propSupport.setSuppressColumns(v); }
  public void setSuppressRows(int v) { m_propSupport.setSuppressRows(v); }
  public int[] getSuppressionState() { return m_propSupport.getSuppressionState(); }
  public int getSuppressionState(int edge) { return m_propSupport.getSuppressionState(edge); }
  public void setSuppressionState(int[] states) { m_propSupport.setSuppressionState(states); }

  public void setSuppressionState(int edge, int state) throws ArrayIndexOutOfBoundsException
  {
    m_propSupport.setSuppressionState(edge, state);
  }

  public boolean isAllowDivideByZero()
  {
    return m_allowDivideByZero;
  }

  public void setAllowDivideByZero(boolean v)
  {
    m_allowDivideByZero = v;
  }

  public boolean isSeparatePage()
  {
    return m_separatePage;
  }

  public void setSeparatePage(boolean v)
  {
    m_separatePage = v;
  }

  public Object getProperty(String name)
  {
    return m_propSupport.getProperty(name);
  }

  public void setProperty(String name, Object value) throws Exception
  {
    m_propSupport.setProperty(name, value);
  }

  public void setProperties(Hashtable props)
  {
    m_propSupport.setProperties(props);
  }

  public Hashtable getProperties()
  {
    return m_propSupport.getProperties();
  }

  public void setEvaluateCursor(boolean v) throws MetadataManagerException, SelectionException,
                                                  InvalidStepArgException, QueryException
  {
    m_propSupport.setEvaluateCursor(v);
  }

  public int getCurrentPage()
  {
    return m_propSupport.getCurrentPage();
  }

  /**
   * Sets the current page of the page edge.
   *
   * @param nodeIndex the index of the page
   * @param qdr the members of the page, or null
   */
  public void setCurrentPage(int nodeIndex, QDR qdr)
  {
    m_propSupport.setCurrentPage(nodeIndex);
    m_propSupport.setCurrentQDRPage(qdr);
  }

  public void setMeasures(String[] measures)
  {
  }

  public abstract String[] getMeasures();

  // ---------------------------------------------------------------------------------------
  // the shared query API
  // ---------------------------------------------------------------------------------------

  public abstract QueryState getQueryState() throws CloneException;

  public abstract void setQueryState(QueryState qs)
    throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException;

  public abstract void initQuery(String[][] layout, String[] measures)
    throws MetadataManagerException, IllegalArgumentException, SelectionException, InvalidStepArgException, QueryException;

  public abstract void initCubeQuery(String[] measures, String[][] dimensions)
    throws MetadataManagerException, IllegalArgumentException, SelectionException, InvalidStepArgException, QueryException;

  public abstract Boolean layout(String[][] layout)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract String[][] getLayout();

  public abstract void pivot(String dim1, String dim2, int position)
    throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException;

  public abstract void swap(String dim1, String dim2)
    throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException;

  public abstract void swapEdges(int edge1, int edge2)
    throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException;

  public abstract void drill(String dim, String hier, String level, int direction, String member, String value)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void drill(String dim, String hier, String level, int direction, String member, String value, OlapQDR qdr)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void drill(String dim, String hier, String level, int direction, String member, String value, int page, OlapQDR qdr)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void drill(String dim, String hier, String level, String member, int depth, BitSet tree)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void drill(String dim, String hier, String level, String member, int depth, BitSet tree, Object extra)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void applySelection(Selection sel)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void applySelections(Selection[] sels)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void removeSelection(Selection sel)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract Selection findSelection(String dimension);

  public abstract java.util.List getAllSelections();

  public abstract void addCubeMeasures(String[] measures)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract void removeCubeMeasures(String[] measures)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract boolean setTotal(String dimension, TotalStep ts)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract boolean setTotal(int edge, int layer, TotalStep ts)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

  public abstract TotalStep getTotal(String dimension) throws QueryException, IllegalArgException;

  public abstract TotalStep getTotal(int edge, int layer) throws QueryException, IllegalArgException;

  public abstract void setUniverseSelection(String dimension, Selection sel)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;

  public abstract Selection getUniverseSelection(String dimension) throws IllegalArgException;

  public abstract Vector getMemberLevel(String enumName);

  public abstract void setMemberLevel(String enumName, MemberStep memberStep);

  public abstract void applyDataMap(DataMap map);

  public abstract void applyMetadataMap(String dimension, MetadataMap map)
    throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException;

  public abstract void applyMetadataMap(int edge, MetadataMap map)
    throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException;

  public abstract void setDataMap(DataMap map);

  public abstract void setSupportedDataMap(DataMap map);

  public abstract void setMetadataMap(String dimension, MetadataMap map)
    throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException;

  public abstract void refresh(boolean force)
    throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException;

  public abstract void refreshAll()
    throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException;

  public abstract ValidationObject validate(int op)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;

  public abstract ValidationObject validate(int op, int element)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;

  public abstract ValidationObject validate(int op, Selection sel)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;

  public abstract ValidationObject validate(int op, Step step)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException;

  public abstract RecoveryInfo recover(boolean force, boolean throwSelectionExceptions)
    throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException;

  public abstract boolean submit(java.util.List qdrs) throws QueryException;

  public abstract boolean commit() throws QueryException;

  public abstract boolean rollBackChanges();

  public abstract String getQuerySQL(int optimizations, long limitRows) throws QueryException;

  public abstract boolean is9203();

  public abstract boolean is9204();

  public abstract Boolean isDependentOn(MDObject object);

  public abstract MDMeasure[] getMMMeasures() throws InvalidMetadataException;

  public abstract void _databaseSet(boolean databaseSet) throws Throwable;

  public abstract void setMDCACHE(boolean val) throws Exception;

  public abstract void replSel(String replStr, Selection sel) throws Exception;

  public abstract void setClearAll(QueryState qs) throws QueryException;

  public abstract void setAlwaysRebuild(boolean val);

  public abstract void setNewDrilling(boolean val);

  public abstract String getDatabaseName();

  public abstract void setState(String state);

  public abstract String getState();

  public abstract void setBaseState();

  public abstract void checkpointState();

  public abstract String getCheckpointState();

  protected abstract QueryManagerObject getQueryManagerProxy();

  // ---------------------------------------------------------------------------------------
  // maps
  // ---------------------------------------------------------------------------------------

  public DataMap getDataMap()
  {
    return (m_mapSupport != null) ? m_mapSupport.getDataMap() : new MapSupport(this).getDataMap();
  }

  public DataMap getSupportedDataMap()
  {
    return (m_mapSupport != null) ? m_mapSupport.getSupportedDataMap() : new MapSupport(this).getSupportedDataMap();
  }

  public MetadataMap getMetadataMap(String dimension)
  {
    if (m_mapSupport == null)
      return null;
    boolean isTime = false;
    try
    {
      isTime = (dimension != null) && isTimeDimension(dimension);
    }
    catch (MetadataManagerException e)
    {
    }
    return m_mapSupport.getMetadataMap(dimension, isTime);
  }

  public MetadataMap getMetadataMap(int edge)
  {
    return (m_mapSupport != null) ? m_mapSupport.getMetadataMap(edge) : null;
  }

  // ---------------------------------------------------------------------------------------
  // OLAP QDRs of the cells, slices and members of a data access
  // ---------------------------------------------------------------------------------------

  public OlapQDR getValueOlapQDR(int pageIdx, int colIdx, int rowIdx, QueryDataAccess da)
    throws ColumnOutOfRangeException, RowOutOfRangeException
  {
    try
    {
      return (OlapQDR)da.getCubeCursor().getValueQDR(new OlapQDR(), rowIdx, colIdx, true);
    }
    catch (EdgeOutOfRangeException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  public OlapQDR getSliceOlapQDR(int pageIdx, int sliceLayer, int sliceIdx, QueryDataAccess da)
    throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    return (OlapQDR)da.getCubeCursor().getSliceQDR(new OlapQDR(), sliceLayer, sliceIdx, true);
  }

  public OlapQDR getMemberOlapQDR(int pageLayer, int pageIdx, int colLayer, int colIdx, QueryDataAccess da)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return (OlapQDR)da.getCubeCursor().getMemberQDR(new OlapQDR(), pageLayer, colLayer, colIdx, true);
  }

  public OlapQDR getMemberOlapQDR(int pageLayer, int[] crsIdx, int sliceLayer, int sliceIdx, QueryDataAccess da)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return (OlapQDR)da.getCubeCursor().getMemberQDR(new OlapQDR(), pageLayer, sliceLayer, sliceIdx, true);
  }

  public OlapQDR getLayerOlapQDR(int pageIdx, int layer, int sliceIdx, QueryDataAccess da)
    throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return (OlapQDR)da.getCubeCursor().getLayerQDR(new OlapQDR(), sliceIdx, layer, true);
  }

  // ---------------------------------------------------------------------------------------
  // listeners, events and data
  // ---------------------------------------------------------------------------------------

  public ListenerLists getListenerLists()
  {
    return m_listeners;
  }

  public void addQueryListener(QueryListener listener)
  {
    m_listeners.add(listener);
  }

  public void removeQueryListener(QueryListener listener)
  {
    m_listeners.remove(listener);
  }

  /**
   * @return true if a listener is registered on this query
   */
  public boolean anyListeners()
  {
    return m_listeners != null && m_listeners.size() > 0;
  }

  /**
   * Called before the listeners hear of data becoming available, or not.
   */
  public void notifyItemAvailable(boolean available)
  {
    if (!available)
    {
      m_dataAccess = null;
      m_cubeCursor = null;
    }
  }

  /**
   * Called after the listeners heard of available data.
   */
  public void release()
  {
  }

  /**
   * @return the cube cursor the i-th listener reads its data from
   */
  public CubeCursor getCubeCursor(int i)
  {
    return m_cubeCursor;
  }

  /**
   * A data access over the cursor: for the cursor's own data director, else for a cube data
   * director of this query. The cursor becomes the one the listeners read.
   */
  protected DataAccess _getDataAccess(CubeCursor cursor)
  {
    if (cursor == null)
      return null;
    if (cursor.getQuery() == null)
      cursor.setQuery(this);
    // a cursor of another query is only read, it does not become this query's cursor; nor does
    // one that another evaluator of this query built and initialized (a validation's)
    boolean own = (cursor.getQuery() == this) && (!cursor.m_initialized || m_cubeCursor == null || m_cubeCursor == cursor);
    // a new cursor over a reused cursor manager takes the manager from the cursor it replaces
    if (own && m_cubeCursor != null && m_cubeCursor != cursor && !cursor.m_initialized)
      cursor.transferCursorManager(m_cubeCursor);
    initCursor(cursor);
    QueryDataDirector director = cursor.getDataDirector();
    if (director == null)
    {
      director = new CubeQueryDataDirector(this);
      director.setCubeCursor(cursor);
    }
    DataAccess da = cursor.generateDataAccess(director, false);
    if (own)
    {
      m_cubeCursor = cursor;
      m_dataAccess = da;
    }
    return da;
  }

  /**
   * Records the data access of an event that listeners of this query are about to get.
   */
  public void setCurrentDataAccess(DataAccess da)
  {
    CubeCursor old = m_cubeCursor;
    m_dataAccess = da;
    m_cubeCursor = null;
    if (da instanceof QueryDataAccess)
    {
      m_cubeCursor = ((QueryDataAccess)da).getCubeCursor();
      initCursor(m_cubeCursor);
      // the cells written in the old cursor (transferQDROverrides) are written in the new one;
      // drill states come from the new cursor's selections
      if (old != null && m_cubeCursor != null && old != m_cubeCursor && old.m_carryOver.getQDROverride() != null)
      {
        try
        {
          m_cubeCursor.resetCarryOver(old);
        }
        catch (Exception e)
        {
          throw new QueryRuntimeException(e.getMessage(), e);
        }
        m_cubeCursor.emptyDrillStateCache();
      }
    }
  }

  /**
   * Builds the edges of a cursor that has not built them yet (a cursor handed over as a copy).
   */
  private static void initCursor(CubeCursor cursor)
  {
    if (cursor == null || cursor.m_initialized)
      return;
    try
    {
      cursor.initialize(false, false);
    }
    catch (QueryException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * @return the data access last handed to listeners, or null
   */
  public DataAccess getCurrentDataAccess()
  {
    return m_dataAccess;
  }

  protected boolean isDataAvailable()
  {
    return m_dataAccess != null;
  }

  /**
   * Handles a change of the data that a data director made (a new page, a written cell): the
   * page is recorded, and for a change on an edge the listeners are told. With edge -1 the
   * listeners are told by the caller.
   *
   * @param ev the change
   * @param da unused
   * @param slice the new slice of the edge
   * @param qdr the members of the new slice, or null
   * @param edge the edge that changed, or -1
   * @param relational whether the director is a relational one
   */
  public void fireDataChanged(DataChangedEvent ev, DataAccess da, int slice, QDR qdr, int edge, boolean relational)
    throws Exception
  {
    if (edge == DrillConstants.PAGE_EDGE && slice >= 0)
      setCurrentPage(slice, qdr);
    if (edge != -1)
    {
      if (ev.getDataAccess() == null && m_dataAccess != null)
        ev.setDataAccess(m_dataAccess);
      m_listeners._fireDataChangedEvent(ev, this);
    }
  }

  public void fireCellOverriding(CellOverridingEvent evt)
  {
    m_listeners.fireCellOverridingEvent(evt);
  }

  public void fireCellOverridden(CellOverriddenEvent evt)
  {
    m_listeners.fireCellOverriddenEvent(evt);
  }

  public void fireCellsSubmitting(CellsSubmittingEvent evt)
  {
    m_listeners.fireCellsSubmittingEvent(evt);
  }

  public void fireCellsSubmitted(CellsSubmittedEvent evt)
  {
    m_listeners.fireCellsSubmittedEvent(evt);
  }

  /**
   * The ID of a total member: the totaled dimension with the values of the members outside it
   * on the edge, for example <code>TOTAL(PRODUCT|2003)</code>.
   */
  public String constructTotalMemberID(TotalStep ts, DataAccess da, int edge, int layer, int slice)
  {
    StringBuffer id = new StringBuffer("TOTAL(").append(ts == null ? null : ts.getDimension());
    for (int i = 0; da != null && i < layer; i++)
    {
      try
      {
        id.append('|').append(da.getMemberMetadata(edge, i, slice, "value"));
      }
      catch (Exception e)
      {
        break;
      }
    }
    return id.append(')').toString();
  }

  /**
   * Replaces level names among the level references by the levels' unique IDs.
   */
  public Vector convertLevels(String hier, Vector levelRefs)
  {
    Vector newLevels = new Vector();
    oracle.dss.metadataManager.common.MDLevel[] levels = null;
    try
    {
      MDObject mdh = getMDObject("Unique ID", hier, "Hierarchy");
      if (mdh instanceof oracle.dss.metadataManager.common.MDHierarchy)
        levels = ((oracle.dss.metadataManager.common.MDHierarchy)mdh).getLevels();
    }
    catch (MetadataManagerException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    for (int r = 0; levelRefs != null && r < levelRefs.size(); r++)
    {
      String ref = (String)levelRefs.elementAt(r);
      for (int i = 0; ref != null && levels != null && i < levels.length; i++)
      {
        if (levels[i] != null && ref.equals(levels[i].getName()))
        {
          ref = levels[i].getUniqueID();
          break;
        }
      }
      newLevels.addElement(ref);
    }
    return newLevels;
  }

  /**
   * The event announcing a change of the measures: the measure dimension's selection.
   */
  protected SelectionChangingEvent getSelectionChangeEvent(String[] measures)
  {
    Selection sel = null;
    try
    {
      sel = findSelection(getMeasureDim().getUniqueID());
    }
    catch (InvalidMetadataException e)
    {
    }
    return new SelectionChangingEvent(this, (sel == null) ? new Selection[0] : new Selection[] {sel});
  }

  /**
   * Keeps the pending overridden cells of the current cursor across a layout change.
   */
  public void transferQDROverrides()
  {
    if (m_cubeCursor != null)
      m_cubeCursor.saveOverrides();
  }

  /**
   * Records the current page members before a change of the given dimensions (all for null), so
   * the new cursor can keep the page.
   */
  protected void capturePageStatebyCursor(String[] changedDims)
  {
    if (m_cubeCursor == null)
      return;
    try
    {
      m_cubeCursor.captureCurrentPage(changedDims);
    }
    catch (Exception e)
    {
      getErrorHandler().log(e.getMessage(), getClass().getName(), "capturePageStatebyCursor");
    }
  }

  protected void capturePageStatebyCursor(String changedDim)
  {
    capturePageStatebyCursor((changedDim == null) ? null : new String[] {changedDim});
  }

  /**
   * Sends the queued operations (for manual update).
   */
  public void update() throws Exception
  {
    try
    {
      if (m_opQueue != null)
        m_opQueue.update();
    }
    catch (Throwable t)
    {
      throw QueryUtil.getException(t);
    }
  }

  // ---------------------------------------------------------------------------------------
  // data directors
  // ---------------------------------------------------------------------------------------

  /**
   * @return a new data director for cube views (crosstab, graph) of this query
   */
  public DataDirector createCubeDataDirector()
  {
    return new CubeQueryDataDirector(this);
  }

  /**
   * @return a new data director for table views of this query
   */
  public DataDirector createRelationalDataDirector()
  {
    return new RelationalQueryDataDirector(this);
  }

  /**
   * Registers a view's listener for the data of the director. If data is available now, the
   * listener hears of it at once.
   */
  public void addDataDirectorListener(DataDirectorListener listener, QueryDataDirector qdd)
    throws SelectionException, MetadataManagerException, CloneNotSupportedException, InvalidStepArgException, QueryException
  {
    DirectorListener adapter = new DirectorListener(listener, qdd);
    m_directors.addElement(adapter);
    m_listeners.add(adapter);
    createDefaultAndNotify(listener, qdd);
  }

  public void removeDataDirectorListener(DataDirectorListener listener, QueryDataDirector qdd)
  {
    for (int i = m_directors.size() - 1; i >= 0; i--)
    {
      DirectorListener adapter = (DirectorListener)m_directors.elementAt(i);
      if (adapter.m_listener == listener && adapter.m_director == qdd)
      {
        m_directors.removeElementAt(i);
        m_listeners.remove(adapter);
      }
    }
  }

  /**
   * Tells a newly registered listener of the data available now.
   *
   * @return true if the listener was told
   */
  protected boolean createDefaultAndNotify(DataDirectorListener listener, QueryDataDirector qdd)
    throws QueryException, MetadataManagerException, InvalidStepArgException, SelectionException
  {
    if (!isDataAvailable())
      return false;
    DataAccess da = directorAccess(m_dataAccess, qdd);
    listener.viewDataAvailable(new oracle.dss.util.DataAvailableEvent(qdd, true, da));
    return true;
  }

  /**
   * The data access of the director over the cursor of the given access.
   */
  static DataAccess directorAccess(DataAccess da, QueryDataDirector qdd)
  {
    if (!(da instanceof QueryDataAccess) || qdd == null)
      return da;
    CubeCursor cc = ((QueryDataAccess)da).getCubeCursor();
    if (cc == null)
      return da;
    qdd.setCubeCursor(cc);
    DataAccess access = cc.generateDataAccess(qdd, false);
    return (access != null) ? access : da;
  }

  /**
   * Hands a query's events on to a view's data director listener.
   */
  static class DirectorListener extends QueryAdapter
  {
    final DataDirectorListener m_listener;
    final QueryDataDirector m_director;

    DirectorListener(DataDirectorListener listener, QueryDataDirector director)
    {
      m_listener = listener;
      m_director = director;
    }

    public void dataAvailable(DataAvailableEvent e)
    {
      if (e.isAvailable())
        m_listener.viewDataAvailable(new oracle.dss.util.DataAvailableEvent(m_director, true,
                                     directorAccess(e.getDataAccess(), m_director)));
    }

    public void dataChanged(DataChangedEvent e)
    {
      m_listener.viewDataChanged(new oracle.dss.util.DataChangedEvent(m_director, e.isDataChanged(),
                                 e.getMetadataChanged(), e.getChangeType(),
                                 directorAccess(e.getDataAccess(), m_director)));
    }
  }

  // ---------------------------------------------------------------------------------------
  // layout access of the builders
  // ---------------------------------------------------------------------------------------

  public LayoutAccess createCubeLayoutAccess()
  {
    return new QueryLayoutAccess(this);
  }

  public LayoutAccess createRelationalLayoutAccess()
  {
    return new QueryLayoutAccess(this);
  }

  /**
   * Gives the query the measures and the layout edited in the layout access (its working copy's
   * layout, else one set before the query had a layout); a query without a layout is defined by
   * them. The query's own cursor evaluation stays as it is. With notify off the listeners hear
   * nothing of it.
   *
   * @return false if the access is not one of this query's
   */
  public boolean applyLayoutAccess(LayoutAccess layoutAccess, boolean notify)
  {
    if (!(layoutAccess instanceof QueryLayoutAccess) || ((QueryLayoutAccess)layoutAccess).m_query != this)
    {
      evaluateAfterLayout();
      return false;
    }
    QueryLayoutAccess la = (QueryLayoutAccess)layoutAccess;
    ListenerLists listeners = m_listeners;
    if (!notify)
      m_listeners = new ListenerLists();
    try
    {
      String[][] layout = (la.m_layout != null) ? la.m_layout : (la.m_copy != null) ? la.m_copy.getLayout() : getLayout();
      String[] measures = (la.m_measures != null) ? la.m_measures : getMeasures();
      if (getLayout() == null || la.m_measures != null)
        initQuery(layout, measures);
      else if (!java.util.Arrays.deepEquals(layout, getLayout()))
        layout(layout);
      evaluateAfterLayout();
      return true;
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    finally
    {
      m_listeners = listeners;
    }
  }

  /**
   * The measures and layout of a query as a builder edits them, until the query applies them.
   * Its data source is a working copy of the query, made when first asked for: layouts set here
   * and pivots made through the copy's data directors change the copy alone.
   */
  static class QueryLayoutAccess implements LayoutAccess
  {
    private Query m_query;
    Query m_copy;
    String[] m_measures;
    String[][] m_layout;

    QueryLayoutAccess(Query query)
    {
      m_query = query;
    }

    public DataSource getDataSource()
    {
      if (m_copy == null)
      {
        try
        {
          m_copy = (Query)m_query.clone(false);
        }
        catch (CloneNotSupportedException e)
        {
          throw new QueryRuntimeException(e.getMessage(), e);
        }
      }
      return m_copy;
    }

    /**
     * @return the measures edited, else the query's
     */
    public String[] getMeasures(String metadataType)
    {
      return (m_measures != null) ? m_measures : m_query.getMeasures();
    }

    public void setMeasures(String[] measures)
    {
      m_measures = measures;
    }

    /**
     * Lays out the working copy; a layout set before the query has one is kept for the apply.
     */
    public void setLayout(String[][] layout)
    {
      Query copy = (Query)getDataSource();
      try
      {
        if (copy.getLayout() == null)
          m_layout = layout;
        else
          copy.layout(layout);
      }
      catch (Exception e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }

    public void setCursorEvaluation(boolean evaluate)
    {
      try
      {
        ((Query)getDataSource()).setEvaluateCursor(evaluate);
      }
      catch (Exception e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }

    /**
     * Drops what was edited and closes the working copy.
     */
    public void release()
    {
      m_measures = null;
      m_layout = null;
      if (m_copy != null)
        m_copy.close();
      m_copy = null;
    }
  }

  // ---------------------------------------------------------------------------------------
  // layout moves and helpers both sides compute
  // ---------------------------------------------------------------------------------------

  /**
   * Moves a dimension in the tree next to another one, or to the end of an edge.
   *
   * @param dim1 the dimension moved
   * @param dim2 the dimension it is moved next to, or an edge number
   * @param position PIVOT_BEFORE or PIVOT_AFTER
   * @param dt the tree changed
   * @return false if the move is not possible
   */
  protected boolean doPivot(String dim1, String dim2, int position, DimTree dt)
  {
    if (dt == null || dim1 == null || dim2 == null)
      return false;
    Node moved = dt.getNode(dim1);
    Node target = dt.getNode(dim2);
    if (target == null)
    {
      try
      {
        return dt.moveToEdge(moved, Integer.parseInt(dim2));
      }
      catch (NumberFormatException e)
      {
        return false;
      }
    }
    return dt.move(moved, target, position == PIVOT_BEFORE, true);
  }

  /**
   * Exchanges two dimensions in the tree.
   *
   * @return false if either is not in the tree
   */
  protected boolean doSwap(String dim1, String dim2, DimTree dt)
  {
    return dt != null && dt.swap(dt.getNode(dim1), dt.getNode(dim2), true);
  }

  /**
   * The selection of the dimension at a layer of an edge.
   *
   * @throws IllegalArgException with the edge message for an edge the layout does not have, with
   * the layer message for a layer it does not have
   */
  protected Selection getSelectionForEdgeLayer(int edge, int layer, String badEdge, String badLayer)
    throws IllegalArgException
  {
    QueryState qs;
    try
    {
      qs = getQueryState();
    }
    catch (CloneException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    DimTree dt = (qs == null) ? null : qs.getDimTree();
    if (dt == null || edge < 0 || edge >= dt.getRawEdgeCount())
      throw new IllegalArgException(badEdge, 1, Integer.valueOf(edge));
    Node node;
    try
    {
      node = dt.getNode(edge, layer);
    }
    catch (CloneException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    if (node == null)
      throw new IllegalArgException(badLayer, 2, Integer.valueOf(layer));
    return (qs.getSelections() == null) ? null : qs.getSelections().find(node.getName());
  }

  /**
   * The event telling how the totals change between two states.
   *
   * @param oldSels the selections before
   * @param newSels the selections after
   * @param oldTree the layout before
   * @param newTree the layout after
   * @param changing true for a <code>TotalChangingEvent</code>, false for a
   * <code>TotalChangedEvent</code>
   * @return the event, or null if no total changes; per total step the change is 1 (it comes
   * into view), 0 (it leaves the view) or 2 (it changes)
   */
  protected TotalEvent getTotalEvent(SelectionList oldSels, SelectionList newSels, DimTree oldTree,
                                     DimTree newTree, boolean changing)
  {
    Vector steps = new Vector(), deltas = new Vector(), dims = new Vector();
    collectDimensions(oldSels, dims);
    collectDimensions(newSels, dims);
    for (int i = 0; i < dims.size(); i++)
    {
      String dim = (String)dims.elementAt(i);
      TotalStep before = totalOf(oldSels, dim), after = totalOf(newSels, dim);
      boolean wasVisible = before != null && visible(oldTree, dim);
      boolean isVisible = after != null && visible(newTree, dim);
      if (!wasVisible && !isVisible)
        continue;
      if (wasVisible && isVisible)
      {
        if (before.equals(after) && edgeOf(oldTree, dim) == edgeOf(newTree, dim))
          continue;
        steps.addElement(after);
        deltas.addElement(Integer.valueOf(2));
      }
      else
      {
        steps.addElement(isVisible ? after : before);
        deltas.addElement(Integer.valueOf(isVisible ? 1 : 0));
      }
    }
    if (steps.isEmpty())
      return null;
    TotalStep[] ts = new TotalStep[steps.size()];
    steps.copyInto(ts);
    int[] d = new int[deltas.size()];
    for (int i = 0; i < d.length; i++)
      d[i] = ((Integer)deltas.elementAt(i)).intValue();
    return changing ? (TotalEvent)new TotalChangingEvent(this, ts, d, 1) : new TotalChangedEvent(this, ts, d, 1);
  }

  private static void collectDimensions(SelectionList sels, Vector dims)
  {
    for (int i = 0; sels != null && i < sels.size(); i++)
    {
      Selection sel = (Selection)sels.get(i);
      if (sel.getTotalStep() != null && !dims.contains(sel.getDimension()))
        dims.addElement(sel.getDimension());
    }
  }

  private static TotalStep totalOf(SelectionList sels, String dim)
  {
    Selection sel = (sels == null) ? null : sels.find(dim);
    return (sel == null) ? null : sel.getTotalStep();
  }

  private static int edgeOf(DimTree tree, String dim)
  {
    return (tree == null) ? -1 : tree.getEdge(new Node(dim));
  }

  /** Totals are shown on the column and row edges. */
  private static boolean visible(DimTree tree, String dim)
  {
    int edge = edgeOf(tree, dim);
    return edge == DrillConstants.COLUMN_EDGE || edge == DrillConstants.ROW_EDGE;
  }

  /**
   * Throws the failure of a queued operation as one of the declared exceptions; any other
   * error goes on unchecked.
   */
  protected void exceptionThrower(Throwable t)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    while (t instanceof InvocationTargetException && ((InvocationTargetException)t).getTargetException() != null)
      t = ((InvocationTargetException)t).getTargetException();
    if (t instanceof MetadataManagerException)
      throw (MetadataManagerException)t;
    if (t instanceof QueryException)
      throw (QueryException)t;
    if (t instanceof SelectionException)
      throw (SelectionException)t;
    if (t instanceof InvalidStepArgException)
      throw (InvalidStepArgException)t;
    if (t instanceof RuntimeException)
      throw (RuntimeException)t;
    if (t instanceof Error)
      throw (Error)t;
    throw new QueryRuntimeException(t.getMessage(), t);
  }

  /**
   * Throws any throwable unchecked: the compiler takes it for a RuntimeException.
   */
  protected static RuntimeException rethrow$(Throwable t)
  {
    throw Query.<RuntimeException>sneaky(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneaky(Throwable t) throws T
  {
    throw (T)t;
  }

  // ---------------------------------------------------------------------------------------
  // the builders' query context
  // ---------------------------------------------------------------------------------------

  /**
   * @return a new query access over a copy of this query's selections
   */
  public QueryAccess createQueryAccess()
  {
    return new QueryQueryAccess(this);
  }

  /**
   * Applies the selections of a query access to this query. Without a layout reset the builder
   * applies its layout next: the selections are evaluated with that layout (a step may hold in it
   * alone).
   */
  public void applyQueryAccess(QueryAccess queryAccess, boolean bLayoutReset)
  {
    if (!(queryAccess instanceof QueryQueryAccess))
      return;
    try
    {
      Selection[] sels = ((QueryQueryAccess)queryAccess).getSelections();
      if (sels != null && sels.length > 0 && !bLayoutReset && isEvaluateCursor())
      {
        setEvaluateCursor(false);
        m_evaluateAfterLayout = true;
      }
      if (sels != null && sels.length > 0)
        applySelections(sels);
    }
    catch (Exception e)
    {
      // The refused selections are rolled back; the evaluation left to the layout is restored too.
      evaluateAfterLayout();
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /** Whether applyQueryAccess left the evaluation to the layout applied after it. */
  private transient boolean m_evaluateAfterLayout;

  private void evaluateAfterLayout()
  {
    if (!m_evaluateAfterLayout)
      return;
    m_evaluateAfterLayout = false;
    try
    {
      setEvaluateCursor(true);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  // ---------------------------------------------------------------------------------------
  // copies and closing
  // ---------------------------------------------------------------------------------------

  public Object clone() throws CloneNotSupportedException
  {
    return clone(true);
  }

  public Object clone(boolean shared) throws CloneNotSupportedException
  {
    return _clone(shared);
  }

  /**
   * A new query of the same class, made by its constructor (so it has its own listeners, queue
   * and evaluation objects), with copies of this query's settings and maps and no ID yet.
   */
  protected Query _clone(boolean shared) throws CloneNotSupportedException
  {
    Query q;
    try
    {
      q = (Query)getClass().getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      CloneNotSupportedException ex = new CloneNotSupportedException(e.getMessage());
      ex.initCause(e);
      throw ex;
    }
    copyQueryInto(q, shared);
    return q;
  }

  /**
   * Copies the settings, maps and persistence environment of this query into another one.
   */
  protected void copyQueryInto(Query target, boolean shared) throws CloneNotSupportedException
  {
    target.m_propSupport = (PropertySupport)m_propSupport.clone();
    target.m_propSupport.setQuery(target);
    if (m_mapSupport != null)
    {
      target.m_mapSupport = (MapSupport)m_mapSupport.clone();
      target.m_mapSupport.setQuery(target);
    }
    target.MDCACHE = MDCACHE;
    target.m_allowDivideByZero = m_allowDivideByZero;
    target.m_separatePage = m_separatePage;
    target.m_QADebugMode = m_QADebugMode;
    target.m_migrationFlag = m_migrationFlag;
    target.m_converter = m_converter;
    target.m_persistableEnvironment = m_persistableEnvironment;
  }

  /**
   * Frees what the query holds.
   */
  public void close()
  {
    try
    {
      _close();
    }
    catch (OLAPTransactionException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  public void _close() throws OLAPTransactionException
  {
    if (m_listeners != null)
      m_listeners.removeAll();
    m_directors.removeAllElements();
    m_mdObjectCache.clear();
    m_dataAccess = null;
    m_cubeCursor = null;
  }

  // ---------------------------------------------------------------------------------------
  // persistence
  // ---------------------------------------------------------------------------------------

  public void setPersistableEnvironment(Hashtable env)
  {
    m_persistableEnvironment = env;
    if (env != null)
    {
      if (env.containsKey("migration"))
        m_migrationFlag = env.get("migration");
      if (env.get("full_path_to_guid_converter") instanceof GUIDConverter)
        m_converter = (GUIDConverter)env.get("full_path_to_guid_converter");
    }
  }

  public Hashtable getPersistableEnvironment()
  {
    return m_persistableEnvironment;
  }

  public boolean areWeMigrating()
  {
    return m_migrationFlag != null && m_converter != null;
  }

  /**
   * The reference a catalog keeps for this query: its ID with the query manager that resolves
   * it to the query object that evaluates it.
   */
  public Reference getReference()
  {
    if (m_reference != null)
      return m_reference;
    return (getID() < 0) ? null : new Reference(getID());
  }

  public void setReference(Reference ref)
  {
    m_reference = ref;
  }

  /**
   * @return the query manager, which resolves the reference
   */
  public ReferenceResolver getReferenceResolver()
  {
    return (getQueryManager() instanceof ReferenceResolver) ? (ReferenceResolver)getQueryManager() : null;
  }

  /**
   * A query is loaded from a catalog only bound to the query object that evaluates it.
   */
  public boolean mustResolveOnLoad()
  {
    return true;
  }

  public PersistableAttributes getPersistableAttributes(PersistableAttributes attrs)
  {
    PersistableAttributes a = (attrs != null) ? attrs : new PersistableAttributes();
    if (a.getObjectType() == null)
      a.setObjectType(getTagName());
    return a;
  }

  public void setPersistableAttributes(PersistableAttributes attrs)
  {
  }

  public abstract AggregateInfo[] getPersistableComponents();

  public abstract void setPersistableComponents(AggregateInfo[] components);

  public abstract void initialize(Hashtable env);

  public abstract String getTagName();

  /**
   * The node that a subclass adds its state to.
   */
  public Object getXML(XMLContext ctx)
  {
    ObjectNode node = new ObjectNode(getTagName());
    node.addProperty("AllowDivideByZero", m_allowDivideByZero);
    return node;
  }

  public void setXML(XMLContext ctx, Object node)
  {
    if (node instanceof ObjectNode)
    {
      try
      {
        m_allowDivideByZero = ((ObjectNode)node).getPropertyValueAsBoolean("AllowDivideByZero");
      }
      catch (oracle.dss.util.xml.NoSuchPropertyException e)
      {
      }
    }
  }

  private XMLContext newXMLContext()
  {
    XMLContext context = new XMLContext();
    ObjectScope scope = new ObjectScope();
    if (areWeMigrating())
    {
      scope.addObject("migration", m_migrationFlag);
      scope.addObject("full_path_to_guid_converter", m_converter);
    }
    context.setScope(scope);
    return context;
  }

  public String getXMLAsString() throws BIPersistenceException
  {
    try
    {
      XMLObjectWriter writer = new XMLObjectWriter();
      writer.writeObjectNode((ObjectNode)getXML(newXMLContext()));
      return writer.toString();
    }
    catch (Exception e)
    {
      throw new BIPersistenceException(e.getMessage(), e);
    }
  }

  public boolean setXMLAsString(String xml) throws BIPersistenceException
  {
    try
    {
      ObjectNode node = new XMLObjectReader(xml).readObjectNode();
      setXML(newXMLContext(), node);
      return true;
    }
    catch (Exception e)
    {
      throw new BIPersistenceException(e.getMessage(), e);
    }
  }

  public void makeAnonymous()
  {
  }
}
