package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.datautil.persistence.MDCalcPersistable;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.CubeDataDirector;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.RelationalDataDirector;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.Utility;
import oracle.dss.util.VectorClone;

/**
 * Base class for all Cube Cursors.
 * A Cube cursor is returned from a cube query.   It is based on the dimensions selected from a cube or
 * data warehouse view of a cube.  Cube cursors have dimension edges laid out as requested on a
 * column, row, page, or section axis.  Retrieve dimension members or values from the cursor by navigating down
 * edges until you reach that member or value.
 **/

public abstract class CubeCursor extends QueryCursor implements Cloneable, VectorClone
{
  public final static boolean DEBUG = false;

  public static boolean CACHEON = true;

  /**
   * Indexed by edge id: 0 columns, 1 rows, 2 pages, 3 and above further edges.
   */
  public EdgeCursor[] m_edgeCursor;

  protected int[] m_measLoc;

  protected String m_measureDim;

  /**
   * Cached extent per edge, -1 when not yet computed.
   */
  protected int[] m_extent;

  protected DataCursor m_dataCursor;

  protected boolean m_eval;

  protected QueryDataAccess m_queryDataAccess;

  protected QueryDataDirector m_queryDataDirector;

  // ** Nodes of the dimension tree
  protected DimTree m_dimTree;
  // ** Whether or not to force the query flags into the query
  protected boolean m_alterQuery = true;
  public transient boolean m_initialized;

  public transient boolean m_pagesVerified;

  /**
   * Slice per axis: 0 columns, 1 rows, 2 pages. The constructor sets only the page entry.
   */
  protected int[] m_slice = new int[3];
  // QDR associated with the page cursor slice.
  protected QDR m_qdrPage;

  /**
   * Negative markers cannot collide with real layer ordinals, which are 0 or more, nor with -1,
   * which means not found.
   */
  protected final static int QUERYPARENT_MARKER = -2;

  protected static final int BLOCK_MARKER = -3;

  private final static String _PAGE_SIZE = "PageFetchSize";

  private final static String _ROW_SIZE = "RowFetchSize";

  private final static String _COLUMN_SIZE = "ColumnFetchSize";

  /**
   * Marker type for null results in Hashtable caches, which cannot hold null values.
   */
  protected static class NullMarker
  {
  }

  protected static final NullMarker m_nullMarker = new NullMarker();

  protected String[] m_measures;

  protected OutputMap m_outputMap;
  protected SelectionList m_sels;
  protected QueryState m_oldState;
  protected boolean m_anyCursor = true;
  protected transient CursorCarryover m_carryOver = new CursorCarryover();

  private transient DataWriteBackImpl  m_DataWriteBackImpl;

  protected CursorInterface m_cursorInt;

  private String[] m_extraCursorOrder;

  /** Used internally by CubeModel only.
   *  @param eval
   *         Eager evaluation flag
   *  @param slice
   *         Initial page.
   *  @param qdrPage
   *         QDR for page cursor.
   *  @param qm
   *         QueryManager
   */
  public CubeCursor(boolean eval, int slice, QDR qdrPage, QueryManager qm) throws QueryException
  {
    setCubeCursor(this);

    m_initialized = false;
    m_eval = eval;
    m_qdrPage = qdrPage;
    m_slice[2] = slice;

    // A pluggable CursorInterface class must have a public constructor taking a CubeCursor. Any
    // failure to build it is rethrown as QueryException. With no class configured the default
    // implementation is used.
    Class cls = qm.getPluggableClass("oracle.dss.dataSource.common.CursorInterface");

    if (cls == null)
      m_cursorInt = new CursorInterfaceImpl(this);
    else
    {
      try
      {
        Class[] pluggableConstructorParams = { Class.forName("oracle.dss.dataSource.common.CubeCursor") }; //$NON-NLS-1$
        m_cursorInt = (CursorInterface)cls.getConstructor(pluggableConstructorParams).newInstance(new Object[]{this});
      }
      catch (Exception ex)
      {
        throw new QueryException(ex.getMessage(), ex);
      }
    }
  }

  /** Not part of public API, used internally by CubeModel only.
   *  Use this construct an EdgeCursor instead of doing it directly
   *  with new operator, which won't get the correct cursor interface.
   *  The correct cursor interface is the same as the parent's cursor interface.
   */
  public EdgeCursor getNewEdgeCursor(int axis, CursorInterface cursorInt)
  {
    return new EdgeCursor(axis, this, cursorInt);
  }

  /** Not part of public API, used inernally by CubeModel only.
   */
  public CursorInterface getCursorInterface()
  {
    return m_cursorInt;
  }

  /**
   * Creates a copy of this CubeCursor.
   * Clones are independent of the parent cursor, so any state changes will not be reflected in the parent cursor.
   *
   * @param qm QueryManager passed to the constructor of the new CubeCursor instance.
   */
  public Object clone(QueryManager qm) throws CloneNotSupportedException
  {
    CubeCursor clonedCursor;

    try
    {
      Class[] cubeCursorConstructorParams = new Class[] {Boolean.TYPE, Integer.TYPE,
                                                         Class.forName("oracle.dss.util.QDR"), //$NON-NLS-1$
                                                         Class.forName("oracle.dss.dataSource.common.QueryManager")}; //$NON-NLS-1$

      // Every subclass needs a public constructor taking (boolean, int, QDR, QueryManager);
      // otherwise cloning fails with QueryRuntimeException. The page QDR is cloned so the two
      // cursors do not share it.
      clonedCursor = (CubeCursor) getClass().getConstructor(cubeCursorConstructorParams).newInstance(
                                                             new Object[] {new Boolean(m_eval), new Integer(m_slice[2]),
                                                             m_qdrPage == null ? null : (QDR)m_qdrPage.clone(), qm});
    }
    catch(Exception ex)
    {
      throw new QueryRuntimeException(ex.getMessage(), ex);
    }

    // ** Clone the rest of the cursor's properties
    return cloneProperties(clonedCursor);
  }

  /**
   * Creates a copy of this CubeCursor.
   * Clones are independent of the parent cursor, so any state changes will not be reflected in the parent cursor.
   */
  public Object clone() throws CloneNotSupportedException
  {
    CubeCursor clonedCursor;

    try
    {
      Class[] cubeCursorConstructorParams = new Class[] {Boolean.TYPE, Integer.TYPE,
                                                         Class.forName("oracle.dss.util.QDR"), //$NON-NLS-1$
                                                         Class.forName("oracle.dss.dataSource.common.QueryManager")}; //$NON-NLS-1$

      clonedCursor = (CubeCursor) getClass().getConstructor(cubeCursorConstructorParams).newInstance(
                                                           new Object[] {new Boolean(m_eval), new Integer(m_slice[2]),
                                                           m_qdrPage == null ? null : (QDR)m_qdrPage.clone(), getQuery().getQueryManager()});
    }
    catch(Exception ex)
    {
      throw new QueryRuntimeException(ex.getMessage(), ex);
    }

    // ** Clone the rest of the cursor's properties
    return cloneProperties(clonedCursor);
  }

  /**
   * Copy all properties from this cursor to the clonedCursor parameter.
   */
  protected Object cloneProperties(CubeCursor clonedCursor)
    throws CloneNotSupportedException
  {
    // The query and the old query state are shared with the clone. The tree, slices, measures,
    // selections, output map and extra order are copied.
    clonedCursor.setQuery(getQuery());

    clonedCursor.m_initialized = m_initialized;

    // The cursor interface is cloned and then pointed at the clone; without the second step the
    // copy would still drive this cursor.
    clonedCursor.m_cursorInt = (CursorInterface)m_cursorInt.clone();
    clonedCursor.m_cursorInt.setCubeCursor(clonedCursor);

    clonedCursor.m_anyCursor = m_anyCursor;

    // Requires the dimension tree and selection list to be set; a null one throws
    // NullPointerException here.
    clonedCursor.m_dimTree = (DimTree)m_dimTree.clone();

    clonedCursor.m_slice = m_slice.clone();

    clonedCursor.m_measures = (String [])Utility.arraycopy(m_measures);

    clonedCursor.setSels((SelectionList)m_sels.clone());

    clonedCursor.m_oldState = m_oldState;

    if (m_outputMap != null)
      clonedCursor.m_outputMap = (OutputMap)m_outputMap.clone();

    if (m_extraCursorOrder != null)
    {
      clonedCursor.m_extraCursorOrder = new String[m_extraCursorOrder.length];
      for (int i = 0; i < m_extraCursorOrder.length; i++)
        clonedCursor.m_extraCursorOrder[i] = m_extraCursorOrder[i];
    }

    return clonedCursor;
  }

  protected Object cloneSetup(CubeCursor cloneTo, CursorInterface cursorInt)
    throws CloneNotSupportedException
  {
    // Only a clone marked initialized is touched. It is marked uninitialized so that it builds its
    // own edges, and this cursor's interface copies its setup into the clone's interface.
    if (cloneTo.m_initialized)
    {
      cloneTo.m_initialized = false;
      m_cursorInt.cloneSetup(cloneTo.m_cursorInt, cursorInt);
    }
    return cloneTo;
  }

  public QueryState getOldState()
  {
    return m_oldState;
  }

  /*
   * Not part of the public API, used interally by CubeModel only.
   * When true (default), means any cursor for any edge can be used
   * with any measures. When false, means each dimension can be used only
   * with a certain set of cube caches, orientation caches, etc., for
   * the specific measures it would apply to.
   */
  public boolean isAnyCursor()
  {
    return m_anyCursor;
  }

  /*
   * Not part of the public API, used interally by CubeModel only.
   * Whether eager or lazy evaluated.
   */
  public boolean isEval()
  {
    return m_eval;
  }

  /**
   * Marks every edge extent as unknown (-1) for getEdgeExtent.
   */
  public void initExtent(int len)
  {
    m_extent = new int[len];
    for (int i = 0; i < m_extent.length; ++i)
      m_extent[i] = -1;
  }

  /**
   * Test for whether a swap of two nodes in the layout is possible.
   * Usually, whether the swap can be performed depends on the capabilities of the View,
   * but subclasses may override this to place additional restrictions on the cursor.
   *
   * @param nameA Name of node to swap with nodeB
   * @param nameB Name of node to swap with nodeA
   * @return true if the two nodes can legally be swapped in the layout

   */
  public boolean swapOK(String nameA, String nameB) throws InvalidMetadataException, CloneException
  {
    DimTree tree = null;
    try
    {
      // ** Clone the tree, swap the nodes, test and return.
      tree = (DimTree)getDimensionTree().clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new CloneException(e.getMessage(), e);
    }
    // The test runs on a clone, so the live layout never changes. A null tree or a refused swap
    // means not allowed.
    if (tree == null || ! tree.swap(tree.getNode(nameA), tree.getNode(nameB), true))
      return false;

    boolean ok = tree.isLayoutAcceptable(m_sels, null, null);
    // Totals are checked only when the data director allows them; validateTotals returning null
    // means the totals are valid.
    if (ok && totalsAllowed())
    {
      // ** Test totals only if layout is otherwise ok
      ok = (tree.validateTotals(
                      tree.adjustTotalSteps(m_sels),
                      getMeasureDim()) == null);
    }
    return ok;
  }

  /**
   * Test for whether a pivot of two nodes in the layout is possible.
   * Usually, whether the pivot can be performed depends on the capabilities of the View,
   * but subclasses may override this to place additional restrictions on the cursor.
   *
   * @param graftName Node to move
   * @param shifteeName Node to shift
   * @return true if the pivot can legally be performed
   */
  public boolean pivotOK(String graftName, String shifteeName, int pivotDir, boolean down)
    throws InvalidMetadataException, CloneException
  {
    DimTree tree = null;
    try
    {
      // ** Clone the tree, pivot the nodes, test and return.
      tree = (DimTree)getDimensionTree().clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new CloneException(e.getMessage(), e);
    }
    // ** PIVOT_BEFORE places the graft node before the shiftee
    if (tree == null || ! tree.move(tree.getNode(graftName), tree.getNode(shifteeName),
                                    pivotDir == Query.PIVOT_BEFORE, true))
      return false;

    boolean ok = tree.isLayoutAcceptable(m_sels, null, null);
    if (ok && totalsAllowed())
    {
      // ** Test totals only if layout is otherwise ok
      ok = (tree.validateTotals(
                      tree.adjustTotalSteps(m_sels),
                      getMeasureDim()) == null);
    }
    return ok;
  }

  public String getCubeCursorTypeName()
  {
    return ""; //$NON-NLS-1$
  }

  public static void putCache(Hashtable cache, Object key, Object value,
                              QueryDataDirector ddir)
  {
    // Once the cache grows past the director's limit the whole cache is dropped rather than single
    // entries. With no director it is never cleared here.
    if (ddir != null && cache.size() > ddir.m_cacheLimit)
      cache.clear();

    // Hashtable rejects null values, so a null result is stored as the shared marker to tell
    // "cached as null" apart from "not cached".
    if (value == null)
      cache.put(key, m_nullMarker);
    else
      cache.put(key, value);
  }

  public void clearAllCaches()
  {
    if (m_edgeCursor != null)
    {
      for (int i = 0; i < m_edgeCursor.length; ++i)
        if (m_edgeCursor[i] != null)
        {
          m_edgeCursor[i].clearAllCaches();
        }
      // Extents of all edges go back to -1 so they are recomputed after the caches are gone.
      initExtent(m_edgeCursor.length);
    }
    if (m_dataCursor != null)
      m_dataCursor.clearAllCaches();
  }

  public int getNodeCount(int axis)
  {
    return getDimensionTree().getNodeCount(axis);
  }

  public boolean isEdgeNull(int axis)
  {
    return getDimensionTree().isEdgeNull(axis);
  }

  public CubeCursor createNewCubeCursorFromOld(CubeCursor oldCursor)
    throws CloneNotSupportedException
  {
    return m_cursorInt.createNewCubeCursorFromOld(oldCursor);
  }

  public void initialize(boolean evalEdgeCursors, boolean pagesVerifiedSkip)
    throws QueryException
  {
        // Calling initialize on an initialized cursor does nothing; release clears the flag so the
        // next call rebuilds the edges.
        if (m_initialized)
          return;

        m_DataWriteBackImpl  = new DataWriteBackImpl (this);
        m_DataWriteBackImpl.setWritebackWorker(getQuery());

        m_dataCursor = null;
        m_edgeCursor = null;

        // ** initialize the underlying cursor
        m_edgeCursor = m_cursorInt.initialize(evalEdgeCursors);

        // Every edge extent starts at -1 so each one is computed on first request.
        if (m_edgeCursor != null)
          initExtent(m_edgeCursor.length);

        boolean anyEdgesAreNull = getDimensionTree().areAnyEdgesNull();
        // No data cursor is made while any edge is null, so getDataCursor stays null and getValue
        // returns null.
        if (! anyEdgesAreNull)
        {
          setDataCursor();
        }

        // Set before verifyPages so that page lookups made there also reset row and column
        // positions, which resetEdgePositions does only on an initialized cursor.
        m_initialized = true;

        // ** After initializing a shared-page cursor, verify that the current page is in the QDR of the page edge.
        if (getQuery().isSharePage() && ! m_pagesVerified && ! pagesVerifiedSkip)
        {
          verifyPages(getQuery().getCurrentPage());
        }
  }

  protected String _makeString(Object o)
  {
    return (o == null)? null: o.toString();
  }

  public void initPageCursor()
  {
    if (getQuery().m_separatePage)
    {
      DimTree tree = getDimensionTree();
      if (tree != null)
        m_edgeCursor = new EdgeCursor[tree.getEdgeCount()];
      else
        m_edgeCursor = new EdgeCursor[EDGES_IN_CUBE];
      initExtent(m_edgeCursor.length);
      for (int ct = DrillConstants.PAGE_EDGE; ct < m_edgeCursor.length; ++ct)
        m_edgeCursor[ct] = getNewEdgeCursor(ct, m_cursorInt);
    }
  }

  /**
   * Get the edge cursor for the row axis.
   * The Cursor must be initialized before it can be used.
   * @return An EdgeCursor used for navigation, or null if no rows exist.
   */
  public EdgeCursor getRowEdgeCursor() throws EdgeOutOfRangeException
  {
    return checkEdgeArg(DrillConstants.ROW_EDGE);
  }

  /**
   * Get the edge cursor for the column axis.
   * The Cursor must be initialized before it can be used.
   * @return An EdgeCursor used for navigation, or null if no columns exist.
   */
  public EdgeCursor getColumnEdgeCursor() throws EdgeOutOfRangeException
  {
    return checkEdgeArg(DrillConstants.COLUMN_EDGE);
  }

  /**
   * Get the edge cursor for the page axis.
   * The Cursor must be initialized before it can be used.
   * @return An EdgeCursor used for navigation, or null if no pages exist.
   */
  public EdgeCursor getPageEdgeCursor() throws EdgeOutOfRangeException
  {
    return checkEdgeArg(DrillConstants.PAGE_EDGE);
  }

  /**
   * Get the data cursor for this CubeCursor.
   * The Cursor must be initialized before it can be used.
   * @return DataCursor used for navigation.
   */
  public DataCursor getDataCursor()
  {
    return m_dataCursor;
  }

  protected DataCursor setDataCursor()
  {
    m_dataCursor = new DataCursor(this, m_cursorInt);
    return m_dataCursor;
  }

  protected boolean isAsymmetric(String dimName)
  {
    Selection sel = m_sels.find(dimName);
    if (sel != null)
    {
      return (sel.isAsymmetric() || sel.hasAsymmetricDrill());
    }
    return false;
  }

  /**
   * Release all data used by this cursor.
   * If more data is needed after this is called, initialize() must be called.
   */
  public void release()
  {
    // A cursor whose underlying cursor is already null is left alone. Otherwise the interface is
    // replaced with a new default one, and initialize must run again before use.
    if (m_cursorInt.isCursorNull())
      return;

    m_cursorInt = new CursorInterfaceImpl(this);
    m_initialized = false;
  }

  /** This method identifies the layer ordinal for the column given the input labelType.
   * @param columnType The column type.
   * @return The id of the layer associated with the column type
   */
  public int getDataLayer(String columnType)
  {
    return getDataDirector().getDataMap().containsType(columnType);
  }

  /** Returns the layer ordinal of the given edge and id for the specified type.
    * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" rows )
    * @param dimIdx The nth dimension on the edge. Starting with the outermost dim.
    * @param labelType The label type to look up.
    */
  public int getMetadataLayer(int edgeId, int dimIdx, String labelType)
    throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    String dimName = (String)getDimensionMetadata(edgeId, dimIdx, "dimName"); //$NON-NLS-1$
    int id = getPosition(dimName, labelType);
    // Two labels that are not in the output map get fixed negative markers; any other missing
    // label is degraded to a shorter one.
    if (id == -1)
    {
      if (labelType.equals("QueryParent")) //$NON-NLS-1$
        id = QUERYPARENT_MARKER;
      else if (labelType.equals("SourceBlock")) //$NON-NLS-1$
        id = BLOCK_MARKER;
      else
        id = degradeLabelType(dimName, labelType);
    }
    return id;
  }

  private int getPosition(String dimName, String labelType)
  {
    int[] ids = m_outputMap.getPositions(dimName, labelType);
    // Only the first position is used when a label type maps to more than one; -1 when there is
    // none.
    return (ids == null || ids.length == 0) ? -1 : ids[0];
  }

  /**
   * Falls back to a shorter label when the requested one is not in the output map: longName, then
   * mediumName, then shortName, then value. For example, a request for longName with only
   * shortName and value present returns the shortName position. displayName goes straight to
   * value. Returns -1 if even value is absent.
   */
  private int degradeLabelType(String dimName, String labelType)
  {
    // ** Note that value is last in preference order
    int id = -1;
    if (labelType.equals("longName")) //$NON-NLS-1$
    {
      id = getPosition(dimName, "mediumName"); //$NON-NLS-1$
      if (id != -1)
        return id;
      labelType = "mediumName"; //$NON-NLS-1$
    }
    if (labelType.equals("mediumName")) //$NON-NLS-1$
    {
      id = getPosition(dimName, "shortName"); //$NON-NLS-1$
      if (id != -1)
        return id;
      labelType = "shortName"; //$NON-NLS-1$
    }
    if (labelType.equals("shortName") || //$NON-NLS-1$
        labelType.equals("displayName")) //$NON-NLS-1$
    {
      if (id != -1)
        return id;
      labelType = "value"; //$NON-NLS-1$
    }
    return getPosition(dimName, labelType);
  }

  /**
   * Get the current slice of the cursor.
   * Use this to get or save the state of the slice
   * @return The current slice
   */
  public int getPage() throws EdgeOutOfRangeException
  {
    EdgeCursor pec = getPageEdgeCursor();
    // With no page edge the page is 0.
    return (pec == null) ? 0 : pec.getPosition();
  }

  public int getTrueSlice(int axis)
  {
    // Only axes 0 to 2 are tracked; higher axes give -1.
    if (axis >= m_slice.length)
      return -1;
    return m_slice[axis];
  }

  /**
   * Get the current ordinal for the specified slice in the specified dimension.
   * Return 0 if can't find a matching position.
   * @param qdrPage QDR for a slice to focus on.
   * @return The current slice
   */
  protected int getSliceFromQDR(int axis, QDR qdrPage)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // Rebuilds the page ordinal from a QDR one page dimension at a time, outermost first. A page
    // dimension missing from the QDR, or with a null value, gives page 0. A value not found among
    // the members puts 0 in that slot. For example, page dims A and B with A found at 3 and B not
    // found give the context [3,0].
    int[] contextPaths = new int[getDimensionDepth(axis, 0)];
    QDRMember qm;
    String data;
    int position;

    for (int i = 0; i < contextPaths.length; ++i)
    {
      qm = qdrPage.getDimMember((String)getDimensionMetadata(axis, i, "dimName")); //$NON-NLS-1$
      if (qm == null)
        return 0;

      // ** The back end stores datatype-specific, string or object, so convert to a string for comparison
      data = qm.toString();
      if (data == null)
        return 0;

      // Flag 1 sets none of the contains, begins-with or ends-with bits, so this is an exact match
      // on the member value.
      position = findMember(axis, contextPaths, i, data, "value", 1); //$NON-NLS-1$
      if (position == -1)
        contextPaths[i] = 0;
      else
        contextPaths[i] = position;
    }
    // The last layer index is passed so that the whole context is used.
    return getSliceFromHPos(axis, 0, contextPaths, contextPaths.length-1);
  }

  /*
   * Check that current page, after page cursor initialization, is in fact in the page edge QDR.
   * If not, try to find a matching page. If none found, set to 0 and return the 0 page.
   *
   * The qdr for the slice can be retrieved as m_qdrPage.
   */
  public void verifyPages(int currentPage)
  {
    // Any failure while checking the page falls back to page 0. A failure in that fallback is
    // ignored.
    try
    {
      QDR qdr = new QDR();

      if (currentPage != -1)
      {
        // ** Set the slice only, without affecting other state, such as the QDR for the slice
        setTrueSlice(DrillConstants.PAGE_EDGE, currentPage, false);
      }

      // ** verify the page slice is valid
      if (getTrueSlice(DrillConstants.PAGE_EDGE) >= getEdgeExtent(DrillConstants.PAGE_EDGE))
      {
        EdgeCursor pec = getPageEdgeCursor();
        // A missing or empty page edge leaves the slice as it is.
        if (pec == null || m_cursorInt.isCursorNull(pec))
          return;

        // ** Go back to the 0 page.
        setTrueSlice(DrillConstants.PAGE_EDGE, 0, true);
        m_qdrPage = new QDR();
        m_qdrPage = getSliceQDR(m_qdrPage, DrillConstants.PAGE_EDGE, 0, false);
        return;
      }

      // ** Get the QDR associated with the slice we now think we should use.
      //        If this QDR is different that the one currently maintained for the cursor,
      //        we are inheriting a page different than the one being passed.
      QDR newQdr = getSliceQDR(qdr, DrillConstants.PAGE_EDGE, getTrueSlice(DrillConstants.PAGE_EDGE), false);

      // ** If the new QDR for the slice not null
      if (newQdr != null)
      {
        // ** if qdrPage not null and the new qdr for the slice doesn't match it, or notification of separate paging has occurred
        // Need to re-calculate the positional slice identified by the QDR.
        if (m_qdrPage != null && (! newQdr.equals(m_qdrPage) || getQuery().m_separatePage))
        {
          // The page is located by the stored QDR rather than by ordinal, so the same members stay
          // on the page where they still exist.
          int nthSlice = getSliceFromQDR(DrillConstants.PAGE_EDGE, m_qdrPage);
          if (m_alterQuery)
            getQuery().setCurrentPage(nthSlice, m_qdrPage);
          setTrueSlice(DrillConstants.PAGE_EDGE, nthSlice, true);
        }

        // ** If qdrPage is actually null, let the qdrPage now equal the corresponding qdr for the slice
        // ** we now identified for this cursor.
        if (m_qdrPage == null)
        {
          m_qdrPage = newQdr;
          if (m_alterQuery)
            getQuery().setCurrentPage(getTrueSlice(DrillConstants.PAGE_EDGE), m_qdrPage);
          setPage(getTrueSlice(DrillConstants.PAGE_EDGE));
        }
      }
    }
    catch (Exception ex)
    {
      try
      {
        // ** Fall back to the 0 page.
        setTrueSlice(DrillConstants.PAGE_EDGE, 0, true);
        m_qdrPage = new QDR();
        m_qdrPage = getSliceQDR(m_qdrPage, DrillConstants.PAGE_EDGE, 0, false);
      }
      catch (Exception x) {}
    }
  }

  /**
   * Set the current slice on the given axis and update the page QDR.
   */
  public void setTrueSlice(int axis, int position, boolean synch)
    throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    if (axis > m_slice.length-1)
      throw new EdgeOutOfRangeException(axis, m_slice.length-1);

    // With synch false, moving to the slice already held does nothing at all: no QDR rebuild and
    // no query update.
    if (m_slice[axis] == position && ! synch)
      return;

    int size = -1;
    try
    {
      size = _getEdgeExtent(axis);
    }
    catch (OutOfBoundsException oob)
    {
      _zeroOutEdgePositions(0);
      try
      {
        size = _getEdgeExtent(axis);
      }
      catch (OutOfBoundsException oobx)
      {
        throw new SliceOutOfRangeException(
          MessageFormat.format(getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "), //$NON-NLS-1$
                          new String[] {Integer.toString(axis), "-1", Integer.toString(position)})); //$NON-NLS-1$
      }
    }
    catch (ArrayIndexOutOfBoundsException aioobe)
    {
      _zeroOutEdgePositions(0);
      try
      {
        size = _getEdgeExtent(axis);
      }
      catch (OutOfBoundsException oobx)
      {
        throw new SliceOutOfRangeException(
          MessageFormat.format(getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "), //$NON-NLS-1$
                          new String[] {Integer.toString(axis), "-1", Integer.toString(position)})); //$NON-NLS-1$
      }
    }
    // Valid positions are 0 to size-1, so an empty edge (size 0) rejects every position.
    if (position < 0 || position >= size)
        throw new SliceOutOfRangeException(
          MessageFormat.format(getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "), //$NON-NLS-1$
                          new String[] {Integer.toString(axis), "-1", Integer.toString(position)})); //$NON-NLS-1$

    // The page QDR below is rebuilt from the page slice whichever axis was set.
    m_slice[axis] = position;
    if (getQuery().m_separatePage && axis > 1  && axis == DrillConstants.PAGE_EDGE)
    {
      setPage(m_slice[axis]);
    }

    // ** We have changed to a new page. This QDR will get stored out as the page
    //       with which to align cursors in other participating dimension parts
    //       and is the QDR that will be used for comparison to find the best
    //       align page in the case of changing layouts.
    m_qdrPage = new QDR();
    m_qdrPage = getSliceQDR(m_qdrPage, DrillConstants.PAGE_EDGE, getTrueSlice(DrillConstants.PAGE_EDGE), false);

    if (m_alterQuery)
      getQuery().setCurrentPage(position, m_qdrPage); // ** Stores the qdr for the page.
  }

  /**
   * Protected method to roll the edges to the 0 position.
   *
   * @param current The position to which the page edge is set.
   */
  protected void _zeroOutEdgePositions(int current) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    try
    {
      // ** Set below pages and above rows positions to 0 (if they exist)
      if (getColumnEdgeCursor() != null)
        getColumnEdgeCursor().setPosition(0);

      if (getRowEdgeCursor() != null)
        getRowEdgeCursor().setPosition(0);

      if (getPageEdgeCursor() != null)
        getPageEdgeCursor().setPosition(current);

      // Edges above the page edge go back to 0; every slot from 3 up must hold a cursor.
      for (int i = EDGES_IN_CUBE; i < m_edgeCursor.length; ++i)
        m_edgeCursor[i].setPosition(0);
    }
    catch (NoDataException nde)
    {
      throw new QueryRuntimeException(nde.getMessage(), nde);
    }
  }

  /**
   * Move to a specific slice on the cursor's first layer
   * @param position The ordinal of the slice ( page ) to move to. When position = 0, it points to the first slice.
   * @exception SliceOutOfRangeException if the specified position does not exist.
   */
  public void setPage(int position) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    setPage(position, false);
  }

  protected void setPage(int position, boolean synch)
    throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    EdgeCursor pec = getPageEdgeCursor();
    if (pec == null)
      return;

    try
    {
      // When the interface reports a resync, cached extents are dropped so they are computed
      // afresh.
      if (m_cursorInt.setPositionSync(pec, position, synch))
        initExtent(m_edgeCursor.length);
    }
    catch (OutOfBoundsException oob)
    {
      throw new SliceOutOfRangeException(
        MessageFormat.format(getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "), //$NON-NLS-1$
                        new String[] {Integer.toString(pec.getId()), "-1", Integer.toString(position)})); //$NON-NLS-1$
    }
    catch (NoDataException nde)
    {
        throw new QueryRuntimeException(nde.getMessage(), nde);
    }
  }

  /**
   * Move to a specific slice on the cursor axis.
   * @param dimension The dimension on the page edge.
   * @param key The ordinal to move to within the dimension.
   * @exception SliceOutOfRangeException if the specified position does not exist.
   */
  public void setPage(int dimension, int key) throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    setPage(dimension, key, false);
  }

  protected void setPage(int dimension, int key, boolean synch)
    throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    EdgeCursor pec = getPageEdgeCursor();
    if (pec == null)
      return;
    try
    {
      // Extents are always dropped before a page dimension is moved.
      initExtent(m_edgeCursor.length);
      m_cursorInt.setPositionSync(pec, dimension, key, synch);
    }
    catch (OutOfBoundsException oob)
    {
      throw new SliceOutOfRangeException(
        MessageFormat.format(getQuery().getResourceString("Index out of range in metadata cursor for edge, dimension, index: "), //$NON-NLS-1$
                        new String[] {Integer.toString(pec.getId()), Integer.toString(dimension), Integer.toString(key)}));
    }
  }

  /**
   * Move to a row on the cursor's current slice.
   * This is the same as getRowEdgeCursor() and then setPosition(position).
   * @param position The ordinal of the row to move to.  When position = 0, it points to the first row on the slice.
   * @exception RowOutOfRangeException if the specified position does not exist.
   */
  public void setRow(int position) throws NoDataException, EdgeOutOfRangeException, RowOutOfRangeException
  {
    EdgeCursor rec = getRowEdgeCursor();
    if (rec == null)
      return;

    try
    {
      rec.setPosition(position);
    }
    catch (SliceOutOfRangeException soore)
    {
      // Out-of-range positions on this axis are reported as row errors.
      throw new RowOutOfRangeException(soore.getMessage());
    }
  }

  /**
   * Move to a column on the cursor's current slice.
   * This is the same as getColumnEdgeCursor() and then setPosition(position).
   * @param position The ordinal of the column to move to.  When position = 0, it points to the first column on the slice.
   * @exception ColumnOutOfRangeException if the specified position does not exist.
   */
  public void setColumn(int position) throws NoDataException, EdgeOutOfRangeException, ColumnOutOfRangeException
  {
    EdgeCursor cec = getColumnEdgeCursor();
    if (cec == null)
      return;

    try
    {
      cec.setPosition(position);
    }
    catch (SliceOutOfRangeException soore)
    {
      throw new ColumnOutOfRangeException(soore.getMessage());
    }
  }

  /**
   * Get the number of slices on the page edge.
   * @return The number of pages on the cursor's page edge.
   */
  public int getPageCount() throws EdgeOutOfRangeException
  {
    EdgeCursor pec = getPageEdgeCursor();
    return m_cursorInt.getEdgeExtent(pec, DrillConstants.PAGE_EDGE);
  }

  /**
   * Get the number of rows on the current slice.
   * @return The number of rows on the current slice.
   */
  public int getRowCt() throws EdgeOutOfRangeException
  {
    EdgeCursor rec = getRowEdgeCursor();
    return m_cursorInt.getEdgeExtent(rec, DrillConstants.ROW_EDGE);
  }

  /**
   * Get the number of columns on the current slice.
   * @return The number of columns on the current slice.
   */
  public int getColumnCt() throws EdgeOutOfRangeException
  {
    EdgeCursor cec = getColumnEdgeCursor();
    return m_cursorInt.getEdgeExtent(cec, DrillConstants.COLUMN_EDGE);
  }

  /**
   * Get a piece of metadata for a dimension member on an edge.
   * @param attrID The attribute to return.
   */
  public Object getDimensionValueMetadata(int edgeId, int layer, int slice, String attrID) throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    try
    {
      setOrthogonalPosition(edgeId);
      return ec == null? null: ec.getValue(getTrueSlice(DrillConstants.PAGE_EDGE), layer, slice, attrID);
    }
    catch (RowOutOfRangeException roore)
    {
      throw new LayerOutOfRangeException(roore.getMessage());
    }
    catch(ColumnOutOfRangeException cooore)
    {
      throw new SliceOutOfRangeException(cooore.getMessage());
    }
  }

  protected boolean hasRuntimeID(String dimname) throws InvalidMetadataException
  {
    return dimname.equals(getMeasureDim());
  }

  // ** True if the context is null or has no valid (non-negative) position
  private boolean _noContext(int[] context)
  {
    // A context whose entries are all negative, such as the all -1 array returned for a missing
    // edge, counts the same as null.
    if (context == null)
      return true;

    for (int i = 0; i < context.length; ++i)
      if (context[i] > -1)
        return false;
    return true;
  }

  /**
   * Return an array of indices describing the path to the specified ordinal at the specified layer.
   * If the edge does not exist, an array of -1 entries is returned.
   *
   * @param edgeId An Id that represents an edge in the layout (0 is typically columns, 1 rows)
   * @param key An ordinal along the drill path
   * @param dimension A dimension in the layout ( 0 is the topmost dimension).
   * @return The parent path
   */
  protected int[] getContextFromAbsolute(int edgeId, int key, int dimension)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    if (ec == null)
    {
      // One -1 per layer of the edge.
      int[] aRes = new int[getDimensionDepth(edgeId, dimension)];
      if (aRes != null)
        for (int j = 0; j < aRes.length; ++j)
          aRes[j] = -1;
      return aRes;
    }
    return ec == null ? null : ec.getContextFromAbsolute(key, dimension);
  }

  /**
   * Get the number of ordinals along a drill path.
   * @param edgeId An Id that represents an edge in the layout ( 0 is typically columns, 1 rows )
   * @param keyPath An array of indices identifying the path from which to get the number of children
   * @param path Parent path
   * @return The number of descendants, or 0 if the edge does not exist
   */
  protected int getSpecificDimensionCount(int edgeId, int[] keyPath, int path)
    throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    return ec == null? 0: ec.getSpecificDimensionCount(keyPath, path);
  }

  /**
   * Get the ordinal at the specified ancestral index along a drill path.
   * @param edgeId An Id that represents an edge in the layout ( 0 is typically columns, 1 rows )
   * @param keyPath An array of indices identifying the path from which to get the ordinal
   * @param path Parent path.
   * @return The ordinal, or -1 if the edge does not exist
   */
  protected int getAbsoluteFromContext(int edgeId, int[] keyPath, int path)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    return (ec == null)? -1: ec.getAbsoluteFromContext(keyPath, path);
  }

  protected EdgeCursor checkEdgeArg(int edgeId) throws EdgeOutOfRangeException
  {
    try
    {
      // Returns null when no edge cursors exist yet. An id outside the array, including a negative
      // one, throws EdgeOutOfRangeException.
      return m_edgeCursor == null? null: m_edgeCursor[edgeId];
    }
    catch (ArrayIndexOutOfBoundsException oob)
    {
      int edgeCount = m_edgeCursor == null? -1: m_edgeCursor.length;
      throw new EdgeOutOfRangeException(edgeId, edgeCount);
    }
  }

  /**
   * Gets the position of a dimension member whose attribute value matches the given value.
   * @param edgeId An Id that represents an edge in the layout ( 0 is typically columns, 1 rows )
   * @param keyPath The path in which to search; the entry at index path is the start position.
   * @param path The layer in keyPath being searched
   * @param val The value to search for
   * @param attr The attribute to compare against
   * @param searchOpts Search flags: 0x02 contains, 0x04 begins with, 0x08 ends with,
   *     0x80 ignore case, 0x100 search backwards; otherwise an exact match.
   * @return The position of the found member or -1 if not found
   */
  protected int findMember(int edgeId, int[] keyPath, int path, String val, String attr, int searchOpts)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {

    int maxIndex = getSpecificDimensionCount(edgeId, keyPath, path);

    int index = 0;
    if ((keyPath != null) && (keyPath.length > path))
    {
      // The search starts at the position already held in keyPath for this layer; a negative
      // position means start at 0.
      index = keyPath[path];
      if (index < 0)
        index = 0;
    }

    int backward = 0;
    int inc = 1;
    if ((searchOpts & 0x100) != 0)
    {
      backward = 1;
      inc = -1;
    }

    String memberValue;
    String searchValue = null;

    // For a case-insensitive search both sides are upper-cased before comparing.
    if ((searchOpts & 0x80) != 0)
      searchValue = val.toUpperCase();
    else
      searchValue = val;

    // A forward search runs from the start index up to the member count. A backward search (0x100)
    // runs from the start index down to 0.
    while ((backward != 0 && index >= 0) || (backward == 0 && index < maxIndex))
    {
      memberValue = _makeString(getSpecificDimValue(edgeId, keyPath, path, index, attr));

      if (memberValue != null && (searchOpts & 0x80) != 0)
        memberValue = memberValue.toUpperCase();

      if (_compareStrings(searchValue, memberValue, searchOpts))
        return index;

      index += inc;
    }
    return -1;
  }

  /**
   * Only one match mode applies: contains wins over begins-with, which wins over ends-with. With
   * none of these bits set the match is exact. A null member value never matches.
   */
  private boolean _compareStrings(String searchVal, String dimVal, int searchOpt)
  {
    if (dimVal == null)
      return false;

    if ((searchOpt & 2) > 0)
    {
      return dimVal.indexOf(searchVal) > -1;
    }
    else if ((searchOpt & 4) > 0)
    {
      return dimVal.startsWith(searchVal);
    }
    else if ((searchOpt & 8) > 0)
    {
      return dimVal.endsWith(searchVal);
    }
    else
    {
      return dimVal.equals(searchVal);
    }
  }

  protected int getSliceFromHPos(int edgeId, int key, int[] keyPath, int path)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    // key is not used. The result is the absolute ordinal of the context, or 0 with no edge.
    return (ec == null)? 0: ec.getAbsoluteFromContext(keyPath, path);
  }

  // ** Allows for handling of cursors that don't support a particular order
  public void setExtraCursorOrder(String[] extraCursorOrder)
  {
    m_extraCursorOrder = extraCursorOrder;
  }

  public String[] getExtraCursorOrder()
  {
    return m_extraCursorOrder;
  }

  public void captureCurrentPage(String[] changedDims) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // Stores the page context so that a later cursor can restore the same page through
    // resetCarryOver.
    int[] position = getContextFromAbsolute(DrillConstants.PAGE_EDGE, getLayerCount(DrillConstants.PAGE_EDGE)-1, getTrueSlice(DrillConstants.PAGE_EDGE));
    if (position != null)
    {
      m_carryOver.setCurrentPage(position);
    }

    // A null list keeps the changed nodes from an earlier capture.
    if (changedDims != null)
      m_carryOver.setChangedNodes(changedDims);
  }

  private boolean hasNodeChanged(Node node, String[] chDims)
  {
    if (chDims == null || chDims.length == 0)
      return false;

    for (int i = 0; i < chDims.length; ++i)
      if (node.getName().equals(chDims[i]))
        return true;
    return false;
  }

  /**
   * For internal use only.
   * Sets whether or not the current page should be forced into the Query as a result of a page change.
   * By default, this is true.
   *
   * @param alterQuery The state of the flag.
   */
  public void setAlterQuery(boolean alterQuery)
  {
    m_alterQuery = alterQuery;
  }

  public Hashtable resetCarryOver(CubeCursor oldCursor)
    throws Exception, CloneNotSupportedException, SliceOutOfRangeException, EdgeOutOfRangeException
  {
    setCurrentPage(oldCursor);

    // ** Store the old overridden QDRs collection with the write backer so that
    // ** submitting will have the old changes to reference.
    m_DataWriteBackImpl.setQDRoverrideCollection( oldCursor.m_carryOver.getQDROverride());

    return m_carryOver.reset(this, oldCursor);
  }

  public void emptyDrillStateCache()
  {
    m_carryOver.emptyDrillStateCache();
  }

  public Integer getDrillState(String dimName, Object valueToMatch,
                               int edgeId, int baseLevel, int[] keyPath, int keyOffset)
    throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    QDR driveQDR = null;
    Selection sel = m_sels.find(dimName);
    // keyPath must be non-null for asymmetric dimensions; its last entry locates the member.
    if (sel != null && sel.isAsymmetric())
    {
      int pos = getAbsoluteFromContext(edgeId, keyPath, keyPath.length-1);
      driveQDR = getAsymDrivingQDR(edgeId, pos, dimName);
    }

    return m_carryOver.getDrillState(dimName, valueToMatch, driveQDR);
  }

  public void storeDrill(int edgeID, int keyPathIndex, int keyOffset, String sourceDimID,
                         String targetDimID, int numLevels, String parentValStr, String derivedStr,
                         int pathChoice, OlapQDR drivingQDR)
    throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    QDR driveQDR = getAsymDrivingQDR(edgeID, keyOffset, sourceDimID);
    m_carryOver.storeDrill(edgeID, keyPathIndex, keyOffset, sourceDimID, targetDimID,
                           numLevels, parentValStr, derivedStr, pathChoice,
                           drivingQDR, driveQDR);
  }

  protected QDR getAsymDrivingQDR(int edgeID, int keyOffset, String sourceDimID)
      throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    QDR driveQDR = null;

    // ** if dimension member is asymmetric, store off the drill state at the current driving QDR context
    Selection sel = m_sels.find(sourceDimID);
    // Only an asymmetric selection gets a driving QDR; otherwise null is returned.
    if (sel != null && sel.isAsymmetric())

    {
      // ** get the driving dimensions from the selection if asymmetric, otherwise this doesn't matter.
      Vector drivingDims = sel.getDependentDimensions();
      if (drivingDims != null && drivingDims.size() != 0)
      {
        // ** get the current QDR, including the current page.
        QDR currentQDR = getSliceQDR(edgeID, keyOffset, 1, false);

        // ** From the current QDR, identify just the driving values we need.
        driveQDR = new QDR(currentQDR.getMeasureDim());
        Enumeration drivingDimsEnum = drivingDims.elements();
        while (drivingDimsEnum.hasMoreElements())
        {
          String drivingDim = (String)drivingDimsEnum.nextElement();
          // Only the dependent dimensions are copied, so the drill state is keyed by the members
          // that drive the asymmetric selection.
          driveQDR.addDimMemberPair(drivingDim, currentQDR.getDimMember(drivingDim));
        }
      }
    }

    return driveQDR;
  }

  public void saveOverrides()
  {
    m_carryOver.setQDROverride(m_DataWriteBackImpl.getQDRoverrideCollection());
  }

  /**
   * Carries the page position of an old cursor over to this one by dimension name, not by slot.
   * Each page node of the new tree takes the ordinal its dimension had in the old page context.
   * For example, old page nodes A,B at [2,5] reordered to B,A give [5,2]. Dimensions listed as
   * changed keep their current ordinal, and dimensions new to the page edge start at 0. The
   * absolute slice is then recomputed from the merged context.
   */
  private void setCurrentPage(CubeCursor oldCursor) throws LayerOutOfRangeException,
    SliceOutOfRangeException, EdgeOutOfRangeException
  {
    // ** if the old cursor context is null for the page axis, just return.
    int[] page = oldCursor.m_carryOver.getCurrentPage();
    if (page == null)
      return;

    // ** if the cursor is null, it can't be mapped to, return.
    if (m_cursorInt.isCursorNull())
      return;

    DimTree oldDimTree = oldCursor.getDimensionTree();
    // ** get the parts changed from the old cursor here.
    String[] changedDims = oldCursor.m_carryOver.getChangedNodes();
    // ** page nodes of this cursor's dimension tree
    Node[] pageNodes = getDimensionTree().getNode(DrillConstants.PAGE_EDGE);
    // ** get the current context to see if it exists and needs changing.
    int[] currentContext = null;
    // A missing page edge is not an error here; the context stays null and the carryover below is
    // skipped.
    try
    {
      currentContext = getContextFromAbsolute(DrillConstants.PAGE_EDGE, getDimensionDepth(DrillConstants.PAGE_EDGE, 0)-1, getTrueSlice(DrillConstants.PAGE_EDGE));
    }
    catch (EdgeOutOfRangeException eoore) {}

    // ** if the current context equals the page (try to) set and nothing changed, just return
    if (_contextEqual(currentContext, page) && _noNodesChanged(pageNodes, changedDims))
      return;

    if (pageNodes != null && ! _noContext(currentContext))
    {
      int thisNodeNum;
      for (int i = 0; i < pageNodes.length; ++i)
      {
        thisNodeNum = oldDimTree.getNode(DrillConstants.PAGE_EDGE, pageNodes[i]);
        if (thisNodeNum > -1)
        {
          int newNodeNum = page[thisNodeNum]; // ** Get ordinal of the old page.
          if (! hasNodeChanged(pageNodes[i], changedDims))
          {
            try
            {
              // synch is true so the page cursor is repositioned even when the ordinal looks
              // unchanged.
              setPage(i, newNodeNum, true);
              currentContext[i] = newNodeNum;
            }
            // ** If the carried context doesn't exist in the new cube, roll back to the first one in this dim at this layer.
            catch (SliceOutOfRangeException soore)
            {
              // An ordinal that does not exist in the new cube falls back to the first member of
              // that dimension at this layer.
              currentContext[i] = 0;

              try
              {
                setPage(i, 0, true);
              }
              catch (LayerOutOfRangeException loore)
              {
                throw loore;
              }
            }
          }
        }
        else
        {
          currentContext[i] = 0; // ** Default ones from new cube to position 0.
        }
      }
      // The merged per-dimension context is turned back into one absolute page ordinal, without
      // forcing a resync.
      setTrueSlice(DrillConstants.PAGE_EDGE, getAbsoluteFromContext(DrillConstants.PAGE_EDGE, currentContext, currentContext.length-1), false);
    }
  }


  private boolean _contextEqual(int[] c1, int[] c2)
  {
    // one null, one non-nul
    if ((c1 == null && c2 != null) ||
        (c1 != null && c2 == null))
      return false;

    // both null, or both non-null array
    if (c1 == null && c2 == null)
      return true;

    if (c1.length == c2.length)
    {
      for (int i = 0; i < c1.length; ++i)
      {
        if (c2[i] != c1[i])
          return false;
      }
      return true;
    }
    return false;
  }

  private boolean _noNodesChanged(Node[] nodes, String[] names)
  {
    if (nodes == null || names == null)
      return true;
    for (int i = 0; i < nodes.length; ++i)
      for (int j = 0; j < names.length; ++j)
        if (names[j] != null && nodes[i] != null && names[j].equals(nodes[i].getName()))
          return false;
    return true;
  }

  /**
   * Protected method used throughout the API to reset the row and column cursor positions
   * when the page edge is being accessed on an initialized cursor.
   */
  protected void resetEdgePositions(int edgeID) throws EdgeOutOfRangeException
  {
    try
    {
      // Only access to the page edge moves the row and column cursors back to 0. An edge with no
      // data is left as it is.
      if (edgeID == DrillConstants.PAGE_EDGE)
      {
        if(m_initialized)
        {
          setColumn(0);
          setRow(0);
        }
      }
    }
    catch (NoDataException nde)
    {}
    catch (ColumnOutOfRangeException cooore)
    {
      throw new QueryRuntimeException(cooore.getMessage(), cooore);
    }
    catch (RowOutOfRangeException roore)
    {
      throw new QueryRuntimeException(roore.getMessage(), roore);
    }
  }

  /**
   * Get metadata of the dimension at the specified layer on an edge.
   * @param edgeId An Id that represents an edge in the layout ( "0" is typically columns, "1" rows )
   * @param dimension The nth dimension on the edge. Starting with the outermost dim.
   * @param attrID The metadata to return, such as "dimName", "dimLongName", "dimShortName", "dimMediumName",
   *     "dimDisplayName", "dimLongPluralName", "dimShortPluralName", "dimCanPivot", "dimIsHierarchical"
   *     or "dimIsMeasure".
   * @return The metadata of a dimension at a certain layer on an edge.
   */
  public Object getDimensionMetadata(int edgeId, int dimension, String attrID)
    throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    if (ec == null)
      return getDimMetadata(edgeId, dimension, attrID);
    return ec.getDimensionMetadata(dimension, attrID);
  }

  protected Object getDimMetadata(int edgeId, int dim, String attrID) throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    DimTree tree = getDimensionTree();

    Node dimNode;
    try
    {
      dimNode = tree.getNode(edgeId, dim);
    }
    catch (CloneException ex)
    {
      throw new EdgeOutOfRangeException(ex.getMessage(), ex);
    }
    if (dimNode == null)
      throw new LayerOutOfRangeException(
        MessageFormat.format(getQuery().getResourceString("Dimension out of range in metadata cursor for edge, dimension: "), //$NON-NLS-1$
                        new String[] {Integer.toString(edgeId), Integer.toString(dim)}));
    String dimName = dimNode.getName();

    // A null attribute returns null, but only after the layer is checked, so a bad layer still
    // throws.
    if (attrID == null)
      return null;
    else if (attrID.equals("dimName")) //$NON-NLS-1$
      return dimName;
    Object val = null;
    MDDimension mdDimension = null;
    try
    {
      mdDimension = dimName.equals(getMeasureDim())?
                    getQuery().getMeasureDim():
                    (MDDimension)getQuery().getMDObject("Unique ID", dimName, "Dimension"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    catch (Exception ex)
    {
      throw new LayerOutOfRangeException(ex.getMessage(), ex);
    }

    if (attrID.equals("dimLongName")) //$NON-NLS-1$
    {
      val = mdDimension.getLongLabel();
    }
    else if (attrID.equals("dimDisplayName")) //$NON-NLS-1$
    {
      val = mdDimension.getName();
    }
    else if (attrID.equals("dimShortName")) //$NON-NLS-1$
    {
      val = mdDimension.getShortLabel();
    }
    else if (attrID.equals("dimMediumName")) //$NON-NLS-1$
    {
      val = mdDimension.getMediumLabel();
    }
    else if (attrID.equals("dimLongPluralName")) //$NON-NLS-1$
    {
      val = mdDimension.getLongPluralLabel();
    }
    else if (attrID.equals("dimShortPluralName")) //$NON-NLS-1$
    {
      val = mdDimension.getShortPluralLabel();
    }
    else if (attrID.equals("dimCanPivot")) //$NON-NLS-1$
    {
      // Pivoting is always reported as allowed.
      val = new Integer(1);
    }
    else if (attrID.equals("dimIsHierarchical")) //$NON-NLS-1$
    {
      SelectionList sels = m_sels;
      if (sels != null)
      {
        String hierName;
        Selection sel = sels.find(dimName);
        if (sel != null)
        {
          hierName = sel.getHierarchy();
          // True only for a non-empty hierarchy name. With no selection for the dimension the
          // value stays null.
          val = new Boolean(hierName != null && ! hierName.equals(""));
        }
      }
    }
    else if (attrID.equals("dimIsMeasure")) //$NON-NLS-1$
    {
      try
      {
        // no location: the measure dimension is on no edge, so no layer holds it
        int[] loc = getMeasureLocation();
        val = new Boolean(loc != null && loc[0] == edgeId && loc[1] == dim);
      }
      catch (InvalidMetadataException ex)
      {
        val = new Boolean(false);
      }
    }
    return val;
  }

  protected int[] getMeasureLocation() throws LayerOutOfRangeException, EdgeOutOfRangeException, InvalidMetadataException
  {
    // Computed once and then kept. A null result, meaning the measure dimension is on no edge, is
    // looked up again on every call.
    if (m_measLoc == null)
      m_measLoc = getEdgeAndLayerForName(getMeasureDim());
    return m_measLoc;
  }

  protected int[] getEdgeAndLayerForName(String instanceID) throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    int edgeCount = getDimensionTree().getEdgeCount();
    // Column, row and page edges are always searched, even if the tree reports fewer edges.
    int edgeMax = (edgeCount > 3)? edgeCount: 3;
    String data;

    for (int edge = 0; edge < edgeMax; ++edge) {
      int layerMax = getLayerCount(edge);
      for (int layer = 0; layer < layerMax; ++layer) {
        data = (String)getDimensionMetadata(edge, layer, "dimName"); //$NON-NLS-1$
        if (data != null && data.equals(instanceID))
          return new int[] {edge, layer};
      }
    }
    return null;
  }

  /**
   * Get the depth of an edge.
   * @param edgeId An Id that represents an edge in the layout ( 0 is typically columns, 1 rows )
   * @param dimension Not used; the layer count of the edge is returned.
   * @return The number of layers on the edge
   */
  public int getDimensionDepth(int edgeId, int dimension) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    return getLayerCount(edgeId);
  }

  /**
   * Get the number of dimensions on a dimension edge
   * @param edgeId An Id that represents a dimension edge in the layout ( 0 is typically columns, 1 rows )
   * @return The number of dims in the edge
   */
  public int getLayerCount(int edgeId) throws EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    // Before edge cursors exist, the layer count comes from the dimension tree.
    if (ec == null)
      return getDimensionTree().getNodeCount(edgeId);
    return ec.getDepth();
  }

  /**
   * Return the member depth at the specified layer and ordinal on the edge provided.
   * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" is rows )
   * @param layer The nth dimension on the edge, starting with the outermost dimension
   * @param slice An ordinal along the edge
   * @return The member depth, or 0 if the edge does not exist
   */
  public int getMemberDepth(int edgeId, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    return ec == null? 0: ec.getMemberDepth(layer, slice);
  }

  /**
   * Return the start layer of the member at the specified layer and ordinal on the edge provided.
   * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" rows )
   * @param layer The nth dimension on the edge, starting with the outermost dimension
   * @param slice An ordinal along the edge
   * @return The start layer, or 0 if the edge does not exist
   */
  public int getMemberStartLayer(int edgeId, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    return ec == null? 0: ec.getMemberStartLayer(layer, slice);
  }

  /**
   * Get the number of ordinals an ordinal spans along the edge.
   * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" rows )
   * @param layer The nth dimension on the edge, starting with the outermost dimension
   * @param slice An ordinal along the edge
   * @return The span, or 0 if the edge does not exist
   */
  public int getDimensionSpan(int edgeId, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    return ec == null? 0: ec.getDimensionSpan(layer, slice);
  }

  /**
   * Get the start index of the span that contains an ordinal along the edge.
   * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" rows )
   * @param layer The nth dimension on the edge, starting with the outermost dimension
   * @param slice An ordinal along the edge
   * @return The span start index, or 0 if the edge does not exist
   */
  public int getDimensionSpanStartIndex(int edgeId, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    return ec == null? 0: ec.getDimensionSpanStartIndex(layer, slice);
  }

  /**
   * Get the count from the edge cursor for the given position.
   * @param edgeId An Id that represents a dimension edge in the layout ( "0" is typically columns, "1" rows )
   * @param layer The position passed to the edge cursor's count
   * @param slice Not used
   * @return The count, or 0 if the edge does not exist
   */
  public int getDimensionCount(int edgeId, int layer, int slice) throws EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    return ec == null? 0: ec.getCount(layer);
  }

  /**
   * Get one piece of the data for the data grid.
   * Unformatted data values are taken from the written-back values first, if any.
   * @param page Which page is being requested ( only applicable in the case of multidimensional cursors ).
   * @param row Which row is being requested
   * @param column Which column is being requested
   * @return The data value
   */
  public Object getValue(int page, int row, int column, String attId)
    throws ColumnOutOfRangeException, RowOutOfRangeException
  {
    Object value = null;

    if (m_dataCursor == null)
      value = null;
    else
    {
      // Written-back values override only the unformatted data. Every other attribute, and any
      // cell with no written-back value, comes from the data cursor.
      if (attId.equals("dataUnformatted")) //$NON-NLS-1$
      {
        value = m_DataWriteBackImpl.getValue(row, column, attId);
      }
      if (value == null)
      {
        value = m_dataCursor.getValue(page, row, column, attId);
      }
    }

    return value;
  }

  /**
   * Retrieve metadata on a member implied by the path provided.
   * @param edgeId An Id that represents a dimension edge in the layout ( 0 is typically columns, 1 rows )
   * @param path An array of indices that identify a path to the member on which the metadata is requested.
   * @param dimension The dimension in the path on which the metadata is being requested
   * @param key The index into the current dimension.
   * @param attrID The attribute to return.
   * @return The data value for the selected cursor
   */
  public Object getSpecificDimValue(int edgeId, int[] path, int dimension, int key, String attrID)
      throws EdgeOutOfRangeException, SliceOutOfRangeException, LayerOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    // ** Set position on orthogonal axis if exists for 0 or 1.
    setOrthogonalPosition(edgeId);
    return ec == null? null: ec.getSpecificDimValue(getTrueSlice(DrillConstants.PAGE_EDGE), path, dimension, key, attrID);
  }

  /**
   * Protected method used to establish a position along orthogonal axis when requesting non-edge data from the cursor.
   *
   * @param edgeId
   *        The edge on which data is being retrieved.
   */
  protected void setOrthogonalPosition(int edgeId)
  {
    try
    {
      // Column and row lookups need a position on the other axis, so both are put at 0; an empty
      // edge is ignored.
      if (edgeId < 2)
      {
        setRow(0);
        setColumn(0);
      }
    }
    catch (NoDataException nde) {}
    catch (Exception ex)
    {
      throw new QueryRuntimeException(ex.getMessage(), ex);
    }
  }

  /**
   * Return the data at a specified edge, layer and index for a specific attribute ID.
   * @param edgeId An Id that represents a dimension edge in the layout ( 0 is typically columns, 1 rows )
   * @param layer A dimension on the edge
   * @param key The index on the layer
   * @param attrID The attribute to return.
   * @return The data value for the selected cursor and the attribute
   */
  protected Object getExactSpecificDimValue(int edgeId, int layer, int key, String attrID)
      throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException
  {
    EdgeCursor ec = checkEdgeArg(edgeId);
    resetEdgePositions(edgeId);
    return ec == null? null: ec.getExactSpecificDimValue(getTrueSlice(DrillConstants.PAGE_EDGE), layer, key, attrID);
  }

  /** Not a public method. Used internally by CubeModel only.
   *  A resetFlags value of 1 also adds the current page to the QDR. */
  protected QDR getSliceQDR(int axis, int slice, int resetFlags, boolean olapAPI) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    QDR qdr = null;
    try
    {
      if (olapAPI)
        qdr = new OlapQDR(getMeasureDim());
      else
        qdr = new QDR(getMeasureDim());
    }
    catch (InvalidMetadataException ex)
    {
      throw new EdgeOutOfRangeException(ex.getMessage(), ex);
    }

    qdr = getSliceQDR(qdr, axis, slice, olapAPI);
    // The page is added only for non-page axes; for the page axis it is already in the QDR.
    if (resetFlags == 1 && axis != DrillConstants.PAGE_EDGE)
    {
      qdr = getSliceQDR(qdr, DrillConstants.PAGE_EDGE, getTrueSlice(DrillConstants.PAGE_EDGE), olapAPI);
    }
    return qdr;
  }

  /** Used internally by CubeModel only. */
  public QDR getSliceQDR(QDR qdr, int axis, int slice, boolean olapAPI) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    addEdgeToQDR(qdr, axis, slice, olapAPI);
    return qdr;
  }

  /** Used internally by CubeModel only.  This doesn't set the cursor to the location. */
  public QDR getValueQDR(QDR qdr, int r, int c, boolean olapAPI) throws ColumnOutOfRangeException, RowOutOfRangeException, EdgeOutOfRangeException
  {
    try
    {
      addEdgeToQDR(qdr, DrillConstants.COLUMN_EDGE, c, olapAPI);
    }
    catch (SliceOutOfRangeException soore)
    {
      throw new ColumnOutOfRangeException(c, -1L, soore);
    }
    try
    {
      addEdgeToQDR(qdr, DrillConstants.ROW_EDGE, r, olapAPI);
    }
    catch (SliceOutOfRangeException soore)
    {
      throw new RowOutOfRangeException(r, -1L, soore);
    }

    return qdr;
  }

  /** Used internally by CubeModel only. */
  public QDR getValueQDREX(QDR qdr, int r, int c, boolean olapAPI) throws ColumnOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
  {
    qdr = getValueQDR(qdr, r, c, olapAPI);
    addEdgeToQDR(qdr, DrillConstants.PAGE_EDGE, getTrueSlice(DrillConstants.PAGE_EDGE), olapAPI);

    return qdr;
  }

  /** Used internally by CubeModel only. */
  public QDR getMemberQDR(
    QDR qdr, int edgeID, int dimension, int position, boolean olapAPI)
    throws SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    String dimName =
      getDimensionNameFromLocation(edgeID, dimension);
    String valuePart =
      _makeString(getDimensionValueMetadata(edgeID, dimension, position, "value")); //$NON-NLS-1$
    if (olapAPI)
    {
      String hierName = null;
      String level = null;
      if (dimName != null)
      {
        Selection sel = m_sels.find(dimName);
        if (sel != null)
        {
          hierName = sel.getHierarchy();
          if (hierName != null)
            level =
              _makeString(getDimensionValueMetadata(
                edgeID,
                dimension,
                position,
                "level")); //$NON-NLS-1$
        }
      }
      ((OlapQDR) qdr).addDimMemberPair(dimName, valuePart, hierName, level);
    }
    else
    {
      qdr.addDimMemberPair(dimName, valuePart);
    }

    return qdr;
  }

  /** Used internally by CubeModel only. */
  public QDR getMemberQDR(
    QDR qdr, int edgeID, int[] memberPath, int layer, boolean olapAPI)
    throws SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    String dimName =
      getDimensionNameFromLocation(edgeID, layer);
    String valuePart =
      _makeString(getSpecificDimValue(edgeID, memberPath, layer, memberPath[layer], "value")); //$NON-NLS-1$
    if (olapAPI)
    {
      String hierName = null;
      String level = null;
      if (dimName != null)
      {
        Selection sel = m_sels.find(dimName);
        if (sel != null)
        {
          hierName = sel.getHierarchy();
          if (hierName != null)
            level =
              _makeString(getSpecificDimValue(
                edgeID,
                memberPath,
                layer,
                memberPath[layer],
                "level")); //$NON-NLS-1$
        }
      }
      ((OlapQDR) qdr).addDimMemberPair(dimName, valuePart, hierName, level);
    }
    else
    {
      qdr.addDimMemberPair(dimName, valuePart);
    }

    return qdr;
  }

  /** Used internally by CubeModel only. */
  public QDR getLayerQDR(QDR qdr, int edgeID, int dimension, boolean olapAPI)
    throws LayerOutOfRangeException, EdgeOutOfRangeException
  {
    String dimName =
      getDimensionNameFromLocation(edgeID, dimension);

    if (olapAPI)
    {
      String hierName = null;
      String level = null;
      if (dimName != null)
      {
        Selection sel = m_sels.find(dimName);
        if (sel != null)
        {
          hierName = sel.getHierarchy();
        }
      }
      ((OlapQDR) qdr).addDimMemberPair(dimName, null, hierName, level);
    }
    else
    {
      qdr.addDimMemberPair(dimName, (String) null);
    }

    return qdr;
  }

  public String getDimensionNameFromLocation(int loc, int layer)
    throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    // An edge id of -1 gives a null name.
    return (loc == -1) ? null : (String)getDimensionMetadata(loc, layer, "dimName");
  }

  // ** Private method used to add all the positions that have been set on an edge to a QDR.
  private void addEdgeToQDR(QDR qdr, int edgeID, int position, boolean olapAPI) throws SliceOutOfRangeException, EdgeOutOfRangeException
  {
    String valuePart;
    String dimName;
    int dimCount = getDimensionDepth(edgeID, 0);

    // Layers whose name or value cannot be read are skipped, so the QDR may hold fewer dimensions
    // than the edge has layers.
    for (int i=0; i < dimCount; i++)
    {
      try
      {
        dimName = getDimensionNameFromLocation(edgeID, i);
      }
      catch (LayerOutOfRangeException loor)
      {
        dimName = null;
      }
      if (dimName != null)
      {
        try
        {
        valuePart =
        _makeString(getDimensionValueMetadata(edgeID, i, position, "value")); //$NON-NLS-1$

        if (olapAPI)
        {
          String hierName = null;
          String level = null;
          if (dimName != null)
          {
            Selection sel = m_sels.find(dimName);
            if (sel != null)
            {
              hierName = sel.getHierarchy();
              // The level is added only when the selection names a hierarchy.
              if (hierName != null)
                level = _makeString(getDimensionValueMetadata(edgeID, i, position, "level")); //$NON-NLS-1$
            }
          }
          ((OlapQDR)qdr).addDimMemberPair(dimName, valuePart, hierName, level);
        }
        else
        {
          qdr.addDimMemberPair(dimName, valuePart);
        }
        }
        catch (LayerOutOfRangeException loor) {}
      }
    }
  }

  public void setDataAccess(QueryDataAccess dataAccess)
  {
    m_queryDataAccess = dataAccess;
  }

  protected DataAccess generateDataAccess(QueryDataDirector dataDirector, boolean emptyPage)
  {
    // Any other kind of director yields no data access.
    if (dataDirector instanceof CubeDataDirector)
      return new CubeQueryDataAccess(this, (CubeQueryDataDirector)dataDirector);
    else if (dataDirector instanceof RelationalDataDirector)
      return new RelationalQueryDataAccess(this, (RelationalQueryDataDirector)dataDirector, emptyPage);
    else
      return null;
  }

  // ** True if any populated edge from the page edge up has no cursor or no members
  private boolean _checkEdgesPagesAndAboveForZero() throws EdgeOutOfRangeException
  {
    DimTree tree = getDimensionTree();
    int edgeCount = tree.getEdgeCount();
    // Column and row edges are not checked here, only the page edge and above.
    for (int i = DrillConstants.PAGE_EDGE; i < edgeCount; ++i)
    {
      if (tree.getNodeCount(i) > 0)
      {
        EdgeCursor ec = checkEdgeArg(i);
        if (ec == null || ec.getRowCt() == 0)
          return true;
      }
    }
    return false;
  }

  /**
   * Returns 0 for every edge whenever a populated edge from the page edge up has no members,
   * because then no cell can exist. Edge 3 reports at most 1, and any other edge id reports 0.
   */
  protected int _getEdgeExtent(int edgeId) throws OutOfBoundsException, EdgeOutOfRangeException
  {
    if (_checkEdgesPagesAndAboveForZero())
      return 0;

    switch (edgeId)
    {
      case DrillConstants.COLUMN_EDGE:
        return getColumnCt();
      case DrillConstants.ROW_EDGE:
        return getRowCt();
      case DrillConstants.PAGE_EDGE:
        return getPageCount();
      case 3:
      {
        EdgeCursor ec = checkEdgeArg(edgeId);
        if (m_cursorInt.getEdgeExtent(ec, edgeId) > 0)
          return 1;
        break;
      }
      default:
        break;
    }
    return 0;
  }

  /**
   * m_extent holds -1 for an edge not yet computed, and initExtent must have run first because the
   * array is read directly. The cached value stays until initExtent resets it, as initialize,
   * clearAllCaches and the page setters do.
   */
  public int getEdgeExtent(int edgeId) throws EdgeOutOfRangeException
  {
    try
    {
      int extent = m_extent[edgeId];
      if (extent > -1)
        return extent;

      // ** Cache the computed extent
      int newExtent = _getEdgeExtent(edgeId);
      m_extent[edgeId] = newExtent;
      return newExtent;
    }
    catch (OutOfBoundsException oob)
    {
      throw new QueryRuntimeException(oob.getMessage(), oob);
    }
  }

  QueryDataAccess getDataAccess()
  {
    return m_queryDataAccess;
  }

  void setDataDirector(QueryDataDirector dataDirector)
  {
    m_queryDataDirector = dataDirector;
  }

  public QueryDataDirector getDataDirector()
  {
    return m_queryDataDirector;
  }

  protected String getMeasureDim() throws InvalidMetadataException
  {
    // Looked up once from the query and then kept; a null result is looked up again on each call.
    if (m_measureDim == null)
      m_measureDim = getQuery() != null && getQuery().getMeasureDim() != null?
                     getQuery().getMeasureDim().getUniqueID(): null;
    return m_measureDim;
  }

  protected String getMeasureID(int rOld, int cOld) throws InvalidMetadataException,
                                                         SliceOutOfRangeException, EdgeOutOfRangeException,
                                                         RowOutOfRangeException, ColumnOutOfRangeException
  {
    QDR qdrPt = new QDR();
    qdrPt = m_cubeCursor.getValueQDREX(qdrPt, rOld, cOld, false);
    if (qdrPt != null)
    {
      QDRMember member = qdrPt.getDimMember(getMeasureDim());
      // A measure dimension on no edge: the cube carries the first measure (QueryEvaluator.generateCube)
      return (member != null) ? (String)member.getData() : getMeasures()[0];
    }
    return null;
  }

  // ** Builds the QDR of a cell, keeping only the dimensions that apply to its measure
  protected QDR getSetValueQDR(int rOld, int cOld)
  {
    QDR qdr;
    try
    {
      qdr = new QDR(getMeasureDim());
    }
    catch (InvalidMetadataException imde)
    {
      throw new QueryRuntimeException(imde.getMessage(), imde);
    }
    QDR qdrNew = null;
    try
    {
      qdrNew = getValueQDREX(qdr, rOld, cOld, false);
    }
    catch (Exception ex)
    {
      throw new QueryRuntimeException(ex.getMessage(), ex);
    }

    // A QDR without a measure dimension is returned with nothing removed.
    String measureID = qdrNew.getMeasureDim();
    if (measureID != null)
    {
      // ** Get the measure dim ID.
      // A measure dimension on no edge: the cube carries the first measure (QueryEvaluator.generateCube)
      if (qdrNew.getDimMember(measureID) == null)
        qdrNew.addDimMemberPair(measureID, getMeasures()[0]);
      String measureName = (String)qdrNew.getDimMember(measureID).getData();
      if (measureName != null)
      {
        try
        {
          MDMeasure measure = (MDMeasure)getQuery().getMDObject("Unique ID", measureName, "Measure"); //$NON-NLS-1$ //$NON-NLS-2$

          if (measure != null)
          {
            MDDimension[] dims = getQuery().getMetadataManager().dimensionalityOfMeasures(
                                  new MDMeasure[] { measure },
                                  "Union"); //$NON-NLS-1$

            if (dims != null)
            {
              Vector removals = new Vector();
              // Removals are collected first and applied after the walk, so the QDR is not changed
              // while its dimensions are being enumerated.
              Enumeration enuN = qdrNew.getDimensions();
              while (enuN.hasMoreElements())
              {
                String cmpDimName = (String)enuN.nextElement();
                if (cmpDimName != null && ! cmpDimName.equals(measureID))
                {
                  boolean remove = true;
                  for (int i = 0; i < dims.length; ++i)
                    if (dims[i].getUniqueID().equals(cmpDimName))
                    {
                      remove = false;
                      break;
                    }
                  if (remove)
                    removals.addElement(cmpDimName);
                }
              }

              enuN = removals.elements();
              while (enuN.hasMoreElements())
                qdrNew.removeDimMemberPair((String)enuN.nextElement());
            }
          }
        }
        catch (MetadataManagerException mme)
        {
          throw new QueryRuntimeException(mme.getMessage(), mme);
        }
      }
    }
    return qdrNew;
  }

  /*
   * Overrides the value of a cell, firing the overriding and overridden events.
   * Returns false only when the write back of the value fails.
   */
  public boolean setValue(Object newData, int r, int c, String attrId)
      throws ColumnOutOfRangeException, RowOutOfRangeException
  {
    // A consumed overriding event stops the write but still returns true. false comes only from a
    // failed write back, and then no overridden event fires and nothing is submitted.
    boolean retval = true;

    QDR qdrRC = getSetValueQDR(r, c);
    CellOverridingEvent evt = new CellOverridingEvent(getQuery(), r, c, m_slice[2],
                                                      newData, (QDR)qdrRC.clone());

    getQuery().fireCellOverriding(evt);
    if (! evt.isConsumed())
    {
      retval = m_DataWriteBackImpl.setValue(newData, r, c, attrId);
      if (retval == false)
        return retval;

      CellOverriddenEvent evtAfter =
        new CellOverriddenEvent(getQuery(), r, c, m_slice[2],
                                   newData, (QDR) qdrRC.clone());
      getQuery().fireCellOverridden(evtAfter);

      if (isAutoSubmit())
      {
        submitChanges(m_DataWriteBackImpl.getQDRoverrideCollection());
      }
    }

    return retval;
 }


  /**
   * Get the whole QDRoverride collection.
   */
  public ArrayList getQDRoverrideCollection()
  {
    return m_DataWriteBackImpl.getQDRoverrideCollection();
  }

  /**
   *  Starts a group of edits.
   */
  public void startGroupEdit()
  {
    m_DataWriteBackImpl.startGroupEdit();
  }

  /**
   *  Ends a group of edits.
   */
  public void endGroupEdit()
  {
    m_DataWriteBackImpl.endGroupEdit();
  }

  /**
   * Redoes the last undone edit on the data.
   */
  public boolean redoEdit()
  {
    return m_DataWriteBackImpl.redoEdit();
  }

  /**
   * Undoes the previous edit on the data.
   */
  public boolean undoEdit()
  {
    return m_DataWriteBackImpl.undoEdit();
  }

  /**
   * Submits the given QDRoverrides.  If qdrs==null, then all QDRoverrides are submitted.
   * The changes are dropped afterwards; on failure the overrides that did not succeed
   * are reset and kept as changed.
   * @return false if the submission failed; true if it succeeded or the submitting event was consumed
   */
  public boolean submitChanges(ArrayList qdrs)
  {
    // A submitting event fires first; if a listener consumes it nothing is written and true is
    // returned.
    boolean succeeded = true;
    CellsSubmittingEvent evt = new CellsSubmittingEvent
            (getQuery(), qdrs == null ?
                      m_DataWriteBackImpl.getQDRoverrideCollection()
                    : qdrs);

    getQuery().fireCellsSubmitting(evt);

    if (!evt.isConsumed())
    {
        succeeded = m_DataWriteBackImpl.submitChanges(qdrs);

        // Fire events after submit
        CellsSubmittedEvent evtAfter = new CellsSubmittedEvent(
                        getQuery(),
                        qdrs == null ? m_DataWriteBackImpl.getQDRoverrideCollection()
                                     : qdrs);

        evtAfter.setSubmitSuccess(succeeded);

        getQuery().fireCellsSubmitted(evtAfter);

        // The list of changes is taken before dropChanges so the entries that did not go through
        // can still be found afterwards.
        ArrayList al_Changes = qdrs == null ?
                               m_DataWriteBackImpl.getQDRoverrideCollection()
                                  : qdrs;
        dropChanges();

        if (!succeeded)
        {
              ArrayList qdroverrides = new ArrayList();
              int numSize = al_Changes.size();
              for (int i = 0; i < numSize; i++)
              {
                QDRoverride qo = (QDRoverride) al_Changes.get(i);
                // Any status other than 1 is treated as not written. Such entries have their
                // submission status and error cleared and are registered again as changed.
                if (qo.getWritebackStatus() != 1)
                {
                  qdroverrides.add(qo);
                  // reset fields used in submission
                  qo.setWritebackStatus(0);
                  qo.setWritebackError(null);
                }
            }

          setChangedQDRoverrides(qdroverrides);

          DataChangedEvent dataChangedEvent =
            new DataChangedEvent(getQuery(), 0, null);
          try
          {
            // Listener failures on this notification are ignored so the submit result is still
            // returned.
            getQuery().fireDataChanged(dataChangedEvent, null, -1, null, 2, false);
          }
          catch (Exception ex)
          {}
        }
    }
    return succeeded;
  }

  /**
   * Removes all  changes from the changes list.
   * @return boolean true if there are no errors
   */
  public boolean dropChanges()
  {
      return m_DataWriteBackImpl.dropChanges();
  }

  /**
   * Sets the changed QDRoverrides.
   */
  protected void setChangedQDRoverrides(ArrayList qdroverrides)
  {
        m_DataWriteBackImpl.setChangedQDRoverrides(qdroverrides);
  }

  /**
   * This method sets the autoSubmit feature on/off. When on, changes are submitted
   * as soon as they are set with <code>setValue</code>.
   */
  public void setAutoSubmit(boolean onOrOff)
  {
    getQuery().setAutoSubmit(onOrOff);
  }

  /**
   * Get the status of autoSubmit.
   */
  public boolean isAutoSubmit()
  {
    return getQuery().isAutoSubmit();
  }

  protected void setSels(SelectionList sels)
  {
    m_sels = sels;
    // The carryover uses the same selection list, so both are set together.
    m_carryOver.setSelectionList(m_sels);
  }

  public void setStateInfo(String[] measures, SelectionList sels, DimTree tree, QueryState oldState) throws CloneException
  {
    m_measures = measures;
    setSels(sels);
    if (tree != null)
    {
      try
      {
        // The tree is cloned; a null tree keeps the current one.
        m_dimTree = (DimTree)tree.clone();
      }
      catch (CloneNotSupportedException e)
      {
        throw new CloneException("", e);
      }
    }
    m_oldState = oldState;
  }

  public void setOutputMap(OutputMap map)
  {
    m_outputMap = map;
  }

  public String[] getMeasures()
  {
    return m_measures;
  }

  public void setAnyCursor(boolean anyCursor)
  {
    m_anyCursor = anyCursor;
  }

  public void setQuery(Query query)
  {
    super.setQuery(query);
    m_cursorInt.setQuery(query);
  }

  public void transferCursorManager(CubeCursor oldCube)
  {
    m_cursorInt.transferOldCursorInfo(oldCube.m_cursorInt);
  }

  public DimTree getDimensionTree()
  {
    return m_dimTree;
  }

  protected boolean totalsAllowed()
  {
    // With no data director, totals are allowed.
    return (getDataDirector() == null) ? true : getDataDirector().totalsAllowed();
  }

  public String dumpState(String where, MetadataManagerServices mgr)
  {
    return dumpState(where, m_sels, m_measures, getDimensionTree(), getQuery().getPropertySupport(), mgr);
  }

  /*
   * Diagnostic utility that describes the state of a query.
   */
  public static String dumpState(String where, Object sels, String[] measures,
                                 DimTree tree, PropertySupport props, MetadataManagerServices mgr)
  {
    List selections = new ArrayList();
    // sels may be one Selection or a List of them; anything else fails the cast.
    if(sels instanceof Selection)
      selections.add(sels);
    else
      selections = (List)sels;

    String dumpInfo = ("===========MIDDLE TIER QUERY STATE===========\n");

    dumpInfo += ("In ") + where + ":\n";

    // Selections
    dumpInfo += ("Selections:\n");
    if(selections != null)
    {
      Iterator iter = selections.iterator();
      while(iter.hasNext())
      {
        dumpInfo +=  iter.next() + "\n";
      }
    }

    // Measures
    dumpInfo += ("\nMeasures:\n");
    Vector calcs = new Vector();
    if (measures != null)
    {
      for (int i = 0; i < measures.length; ++i)
      {
        dumpInfo += measures[i] + "\n";
        try
        {
          if(mgr != null)
          {
            MDObject mobject =
              mgr.getMDObject(
                "Unique ID", //$NON-NLS-1$
                measures[i],
                "Measure"); //$NON-NLS-1$
            if(mobject != null)
            {
              UserObject uo =
                mobject.getUserObject("Persistence Object", "PSR"); //$NON-NLS-1$ //$NON-NLS-2$
              if (uo != null)
              {
                // A measure's persistence object may be a Step or wrap one; only these two add a
                // calculation. A metadata lookup error skips that measure's calculations.
                if(uo.getObject() instanceof Step)
                {
                  Step calcStep = (Step)uo.getObject();
                  if (calcStep != null)
                  {
                    calcs.addElement(calcStep);
                  }
                }
                else if(uo.getObject() instanceof MDCalcPersistable)
                {
                  Step calcStep = (Step)((MDCalcPersistable)uo.getObject()).getPersistable();
                  if (calcStep != null)
                  {
                    calcs.addElement(calcStep);
                  }
                }
              }
            }
          }
        }
        catch(MetadataManagerException mmex) {}
      }
    }
    if (calcs.size() > 0)
    {
      dumpInfo +=  ("\nCalculations:\n");
      Enumeration enuN = calcs.elements();
      while (enuN.hasMoreElements())
      {
        dumpInfo += enuN.nextElement().toString() + "\n";
      }
    }

    // Layout
    dumpInfo += ("\nDimension Layout:\n");
    if (tree != null)
      dumpInfo += tree.toString() + "\n";

    if (props != null)
      dumpInfo += props.toString() + "\n";

    dumpInfo += ("===========END STATE===========\n");

    return dumpInfo;
  }
}
