package oracle.dss.dataSource;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DefaultStepTable;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.StateChangedEvent;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * A Query represents a view of a set of data: measures, and the
 * dimensions that define the location of those measures.
 *
 * Changes to the query are queued as operations which are
 * evaluated; the results change the state of this Query.
 */
public class QueryServer extends Query implements
  MainManager,
  DrillManager,
  LayoutManager,
  SelectionManager,
  WritebackWorker,
  Serializable,
  DrillConstants,
  MetadataInfo
{
  /****************************************************************************
   *
   *
   * PROTECTED VARIABLES
   *
   *
   ***************************************************************************/
  /**
   * True if measures were passed in when the query was created.
   */
  protected boolean m_bDataWanted = true;

  /**
   * Utilities for this class
   */
  protected transient QueryUtilities m_util;

  /**
   * The dimension tree.
   */
  protected DimTree m_dimensions;

  /**
   * Array of measures that are part of this query
   */
  protected String m_strMeasures[];

  /**
   * The selections.
   */
  protected SelectionList m_selections = new SelectionList();

  /**
   * previous cursor used to transfer cursor managers
   */
  protected CubeCursor m_previousCursor;

  /**
   * The evaluator of the main Query
   */
  public transient QueryEvaluatorInterface m_mainQueryEval;

  /**
   * state prior to last operation
   */
  protected transient QueryState m_beforeState;

  /**
   * A flag to indicate whether default steps have been generated
   */
  protected boolean m_defaultsGenerated;


  /**
   * The protected equivalent to the same call listed elsewhere
   */
  public void _addCubeMeasures(String measures[], Operation o,
    QueryState before)
    throws MetadataManagerException, QueryException, SelectionException,
           InvalidStepArgException {
    DimTree beforeTree = null;

    //Create a clone so we can track the differences and notify correctly.
    try
    {
      // The tree is cloned before the measures change, so getEdgeDifferences below can compare the
      // old layout with the new one.
      beforeTree = (DimTree)this.getDimensionTree().clone();
    }
    catch (CloneNotSupportedException exCNSE)
    {
      throw new CloneException(exCNSE.getMessage(),exCNSE);
    }

    // reverse card of neverRetreivedData
    boolean neverRetreivedData = true;
    // True when the query had no measures before this call. A first set of measures fires a
    // DataAvailableEvent, while a later change fires a change event for the dirty edges.
    if ( (getMeasures() != null) && (getMeasures().length > 0) )
      neverRetreivedData = false;

    if (alterMeasures(1, measures)){
      measures = null;
    }

    // create a default measure cursor
    //
    if (getMeasures() != null && getMeasures().length > 0)
    {
      BitSet dirtySet = new BitSet();
      dirtySet.set(4);
      dirtySet.set(6);
      createCubeAndCursor(dirtySet,null);
    }

    //Mark the edges that changed
    BitSet dirtyEdges = getDimensionTree().getEdgeDifferences(beforeTree);
    // Marks the edge that holds the measure dimension as dirty.
    m_util.setDirtyEdgeBit(getDimensionTree(), dirtyEdges, getMeasureDimension(),false);

    //
    //  Fire off an event that the _selections_ have changed (meaning measures were added).
    //
    Selection sels[] = new Selection[1];
    sels[0] = findSelection(getMeasureDimension());

    _eventHelper(new SelectionChangedEvent(this, sels));

    // The after-state is taken once the cube and cursor are rebuilt and the selection event has
    // fired.
    addToUndo(o, before, _getQueryState());

    //
    //  Fire off an event that the _data_ has changed (so the grid can redraw).
    //
    if (neverRetreivedData)
    {
      _eventHelper(new DataAvailableEvent(this, true,
                                         _getDataAccess( m_mainQueryEval.getCubeCursor())));
    }
    else
    {
      // true for measure axis change
      changeEventHelper(true , dirtyEdges, 3);
    }
  }



  /**
   * Set the support for maps to <code>DataMap</code>s.
   *
   * @param dataMap
   *            a <code>DataMap</code>
   */
  public synchronized void applyDataMap(DataMap dataMap)
  {
    try {
      try {
        // The before-state is captured ahead of validation, so the queued operation can be undone
        // back to it.
        m_beforeState = _getQueryState();
      }
      catch (CloneException exCE) {
        throw new QueryRuntimeException(exCE.getMessage(),exCE);
      }

      // The map is validated on a clone, so a rejected map leaves m_mapSupport unchanged. On
      // rejection nothing is queued and no error is raised.
      MapSupport testMS = (MapSupport) m_mapSupport.clone();
      if (testMS.applyDataMap(dataMap) == false)
      {
        return;
      }
      Parameter p[] = new Parameter[1];
      p[0] = new Parameter(dataMap, Class.forName("oracle.dss.util.DataMap"));
      try
      {
        // The operation names the method to run by string, so this name must stay equal to
        // _applyDataMap.
        queueOperation("_applyDataMap", p, true, null, null, null, m_beforeState);
      }
      catch (Throwable updateEx)
      {
        throw new QueryRuntimeException(updateEx.getMessage(), updateEx);
      }
    } catch(Throwable th){
      throw rethrow$(th);
    }
  }

  /**
   * The protected equivalent to the same call listed elsewhere
   * @see #applyDataMap
   */
  public void _applyDataMap(DataMap dataMap)
  throws SelectionException, QueryException, MetadataManagerException,
  InvalidStepArgException
  {
    m_mapSupport.applyDataMap(dataMap);
    this._eventHelper(new StateChangedEvent(this, null, dataMap, 4));

    // No edges are marked dirty for a data map, so changeEventHelper receives an empty set.
    BitSet dirty = new BitSet(3);

    // update cube and cursor, only if dimension tree is correct
    if (getDimensionTree() != null)
    {
      BitSet dirtySet = new BitSet();
      dirtySet.set(6);
      updateCube(null, "", dirtySet,null);
    }

    changeEventHelper(true, dirty, -1);
  }


  /**
   *  Sets the metadata map for the current query for the given dimension.
   * @param dimension dimension to map metadata to
   * @param metaDataMap metadata to record
   * @see #applyMetadataMap(int, oracle.dss.util.MetadataMap)
   */
  public void applyMetadataMap(String dimension,
                              MetadataMap metaDataMap)
    throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException {
    try {
      m_beforeState = _getQueryState();

      boolean time = isTimeDimension(dimension);

      // duplicate m_mapsupport, and call applyMetamap to test validation
      MapSupport testMS = (MapSupport) m_mapSupport.clone();
      if (testMS.applyMetadataMap(dimension, time, metaDataMap) == false) return;
      Parameter p[] = new Parameter[2];

      p[0] = new Parameter(dimension, Class.forName("java.lang.String"));
      p[1] = new Parameter(metaDataMap, Class.forName("oracle.dss.util.MetadataMap"));
      try
      {
        queueOperation("_applyMetadataMap", p, true, null, null, null, m_beforeState);
      }
      catch (Throwable updateEx)
      {
        exceptionThrower(updateEx);
      }
    } catch(Throwable th){
      throw rethrow$(th);
    }
  }


  /**
   * The protected equivalent to the same call listed elsewhere
   * @see #applyMetadataMap
   */
    public void _applyMetadataMap(String dimension, MetadataMap metaDataMap)
    throws SelectionException, MetadataManagerException, InvalidStepArgException,
      QueryException {

    m_mapSupport.applyMetadataMap(dimension, isTimeDimension(dimension), metaDataMap);
    this._eventHelper(new StateChangedEvent(this, dimension, m_mapSupport.getMetadataMap(dimension, isTimeDimension(dimension)), 3));

    BitSet dirty = new BitSet(3);

    // A null dimension marks all three edges, 0, 1 and 2, as dirty. It is passed to updateCube as
    // the empty string.
    if (dimension == null)
    {
      dirty.set(1);
      dirty.set(0);
      dirty.set(2);
    }
    else
    {
      m_util.setDirtyEdgeBit(getDimensionTree(), dirty, dimension,false);
    }

    // update cube and cursor, only if dimension tree is correct
    if (getDimensionTree() != null)
    {
      BitSet dirtySet = new BitSet();
      dirtySet.set(6);
      updateCube(null, (dimension == null ? "" : dimension), dirtySet, null);
    }

    changeEventHelper(false, dirty, -1);
  }


  /**
   *  Sets the metadata map for the current query for the given axis.
   * @param axis axis to map metadata to
   * @param metaDataMap metadata to record
   * @see #applyMetadataMap(java.lang.String, oracle.dss.util.MetadataMap)
   * @see DrillConstants
   */
  public synchronized void applyMetadataMap(int axis,
                                      MetadataMap metaDataMap)
    throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException {
    try {
      m_beforeState = _getQueryState();

      // duplicate m_mapsupport, and call applyMetamap to test validation
      MapSupport testMS = (MapSupport) m_mapSupport.clone();
      if (testMS.applyMetadataMap(axis, metaDataMap) == false)
      {
        return;
      }
      Parameter p[] = new Parameter[2];
      p[0] = new Parameter(new Integer(axis), Class.forName("java.lang.Integer"));
      p[1] = new Parameter(metaDataMap, Class.forName("oracle.dss.util.MetadataMap"));
      try
      {
        queueOperation("_applyMetadataMap", p, true, null, null, null, m_beforeState);
      }
      catch (Throwable updateEx)
      {
        exceptionThrower(updateEx);
      }
    } catch(Throwable th){
      throw rethrow$(th);
    }
  }

  /**
   * The protected equivalent to the same call listed elsewhere
   * @see #applyMetadataMap
   */
    public void _applyMetadataMap(int axis, MetadataMap metaDataMap)
    throws SelectionException, MetadataManagerException, InvalidStepArgException,
      QueryException {
    // apply metadata map on current query
    m_mapSupport.applyMetadataMap(axis,metaDataMap);
    this._eventHelper(new StateChangedEvent(this, axis, m_mapSupport.getMetadataMap(axis), 3));

    BitSet dirty = new BitSet(3);

    // The axis is used directly as a bit index. A negative axis makes BitSet.set throw
    // IndexOutOfBoundsException.
    dirty.set(axis);
    // update cube and cursor, only if dimension tree is correct
    if (getDimensionTree() != null)
    {
      BitSet dirtySet = new BitSet();
      dirtySet.set(6);
      updateCube(null, new Integer(axis), dirtySet, null);
    }

    changeEventHelper(false, dirty, -1);
  }


  /**
   * Initializes this Query as a cube query including the provided measures and dimensions.
   * If the dimension array passed in is null or empty then a default layout is
   * built from the measures.
   * @param measures array of measures to use in query.  This array is required and must be non-null and contain at least one element.
   * @param dimensions two dimensional array of dimension, hierarchy pairs
   * @see #createCubeAndCursor
   * @see #initQuery
   * @exception  IllegalArgumentException  if no measures are given.
   */
  public synchronized void initCubeQuery(String measures[], String dimensions[][])
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
    try {
      // Empty arrays count as null, so an empty measure array is rejected the same way as null.
      if (dimensions != null && dimensions.length == 0)
        {
          dimensions = null;
        }
      if (measures != null && measures.length == 0)
        {
          measures = null;
        }
      if (measures == null)
        {
          throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("measure argument must not be null in initCubeQuery"));
        }

      Parameter p[] = new Parameter[2];
      p[0] = new Parameter(measures, Class.forName("[Ljava.lang.String;"));
      p[1] = new Parameter(dimensions, Class.forName("[[Ljava.lang.String;"));
      String prvtMthdName = "initCubeQuery";

      try
        {
          queueOperation(getPrivateRoutine(prvtMthdName), p, true, null, prvtMthdName, p, this._getQueryState());
        }
      catch (Throwable updateEx)
        {
          exceptionThrower(updateEx);
        }

    } catch(Throwable th){
      throw rethrow$(th);
    }
  }

  /**
   * Compute cube query based on measures & dimensions
   * @param baseQ BaseOperationQueue corresponding to the task to be executed
   * @param measures measures to aggregate on
   * @param dimensions Array of dimension, hierarchy pairs
   */
  protected void _initCubeQuery(BaseOperationQueue baseQ, String measures[], String dimensions[][])
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
  try {
    Parameter p1[] = new Parameter[2];
    p1[0] = new Parameter(measures, Class.forName("[Ljava.lang.String;"));
    p1[1] = new Parameter(dimensions, Class.forName("[[Ljava.lang.String;"));
    _initCubeQuery(measures, dimensions,new Operation("initCubeQuery", p1, true), this._getQueryState());
  } catch(Throwable th){
    throw rethrow$(th);
  }
  }

  /**
   * Compute query based on dimension
   * @param baseQ BaseOperationQueue corresponding to the task to be executed
   * @param dimensions Array of dimension, hierarchy pairs
   */
  protected void _initQuery(BaseOperationQueue baseQ,
                         String dimensions [][])
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
  try {
    Parameter p1[] = new Parameter[2];
    p1[0] = new Parameter(dimensions, Class.forName("[[Ljava.lang.String;"));
    // The measures slot is null but still typed as String[].
    p1[1] = new Parameter(null, Class.forName("[Ljava.lang.String;"));

    _initQuery(dimensions, (String[])null,new Operation("initQuery", p1, true), _getQueryState());
  } catch(Throwable th){
    throw rethrow$(th);
  }
  }


  /**
   * A protected call that does the same work as initCubeQuery, only that
   * it also takes an operation that represents the command to initialize the query.
   * @see #initCubeQuery
   */
  public void _initCubeQuery(String measures[], String dimensions[][],Operation o,QueryState before)
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
    if(dimensions == null)
    {
      try{
        // With no layout given, the dimensions come from a default tree built from the measures.
        // initQuery makes the same call with the flag set to true.
        dimensions = Node.getStringArray(m_util.buildDefaultDimTree(measures,false).getDimTree()); 
      }
      catch(CloneNotSupportedException e)
      {
        throw new CloneException(e.getMessage(),e);
      }
    }

    _createCommonQuery(dimensions, measures,o, before);
  }



  /**
   * Initializes this Query including the provided dimensions and measures.
   * Empty arrays are treated as null; if no dimensions are given, a default
   * layout is built from the measures.
   * @param dimensions two dimensional array of dimension, hierarchy pairs
   * @param measures array of measures available for the query.
   * @see #createCubeAndCursor
   * @see #initCubeQuery
   * @exception  IllegalArgumentException  if both arguments are null or empty.
   */
  public synchronized void initQuery(String dimensions[][],String measures[])
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
    try {
    if (dimensions != null && dimensions.length == 0)
      {
        dimensions = null;
      }
    if (measures != null && measures.length == 0)
      {
        measures = null;
      }
    // At least one of dimensions and measures must be given. An empty array counts as missing.
    if (dimensions == null && measures == null)
      {
        throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("dimensions and measures arguments must not both be null in initQuery"));
      }

    Parameter p[] = new Parameter[2];
    p[0] = new Parameter(dimensions, Class.forName("[[Ljava.lang.String;"));
    p[1] = new Parameter(measures, Class.forName("[Ljava.lang.String;"));
    String prvtMthdName = "initQuery";
      try
        {
          queueOperation(getPrivateRoutine(prvtMthdName), p, true, null,prvtMthdName, p, this._getQueryState());
        }
      catch (Throwable updateEx)
        {
          exceptionThrower(updateEx);
        }
    } catch(Throwable th){
      throw rethrow$(th);
    }
  }


  /**
   * A protected call that does the same work as initQuery, only that
   * it also takes an operation that represents the command to initialize the query.
   * @see #initQuery
   * @see #_initCubeQuery
   */
  public void _initQuery(String dimensions[][],String measures[],Operation o,QueryState before)
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
    // Without dimensions, build a default dimension tree from the measures.
    if(dimensions == null)
    {
      try{
        dimensions = Node.getStringArray(m_util.buildDefaultDimTree(measures,true).getDimTree()); 
      }
      catch(CloneNotSupportedException e)
      {
        throw new CloneException(e.getMessage(),e);
      }
    }
    _createCommonQuery(dimensions,measures,o, before);
  }

  protected void _createCommonQuery(String dimensions[][],String measures[],Operation o,QueryState before)
    throws MetadataManagerException, IllegalArgumentException,
           SelectionException, InvalidStepArgException,QueryException
  {
    // reverse card of neverRetreivedData
    boolean neverRetreivedData = true;
    // Measured against the measures held before this call. The flag decides whether bit 15 is
    // added to the dirty set.
    if ( (m_strMeasures != null) && (m_strMeasures.length > 0) )
      neverRetreivedData = false;
    // clean up old layouts
    setDimensionTree(null);
    // m_bDataWanted is false only when no measures were passed.
    boolean dataWanted = (measures != null);
    m_bDataWanted = dataWanted;
    // create the tree to check the layout against
    Node dimensionNodes[] = Node.getNodeArray(dimensions, m_util.getAsymLayout(dimensions),
                                              m_util.getDependentDimensionLayout(dimensions));
    DimTree testTree = new DimTree(dimensionNodes,null);

    if (dimensions != null)
    {
      Vector invalidLevels = new Vector();
      // The join-step table is created only for asymmetric drilling; otherwise null is passed.
      Hashtable asymJoinSteps = isAsymmetricDrilling() ? new Hashtable() : null;
      if (testTree.isLayoutAcceptable(m_selections, invalidLevels, asymJoinSteps) == false)
      {
        throw new IllegalOperationException(getQueryManager().getResourceString("Illegal layout"), o);
      }
    }

    // find measure node in testTree
    if (dataWanted)
    {
      // When the layout contains the measure dimension, the measures go through alterMeasures.
      // Otherwise they are only stored as the measure list.
      if (testTree.getNode(getMeasureDimension()) != null)
      {
        this.alterMeasures(0, measures);
      }
      else
      {
        // set measure list
        this.setMeasureList(measures);
      }
    }
    else
    {
      // set measure list
      this.setMeasureList(measures);
    }

    if (dimensions != null)
    {
      setDimensionTree(testTree);
      // check for asymmetry level skipping to possibly prune the incoming selections
      m_selections = getDimensionTree().adjustTotalSteps(m_selections);

      BitSet dirtySet = new BitSet();
      dirtySet.set(4);
      dirtySet.set(6);

      // no measures were set before this call
      if (neverRetreivedData)
        dirtySet.set(15);

      createCubeAndCursor(dirtySet,null);
    }

  // Undo is recorded after the cube is built, so the after-state includes the new tree, measures
  // and selections.
  addToUndo(o, before, this._getQueryState());

    // Fire DataAvailableEvent; data counts as available unless the
    // metadata manager is not available.
    this._eventHelper(new DataAvailableEvent(this,
                                            !_getQueryManagerServer().isMetadataManagerNotAvailable(),
                                            _getDataAccess( m_mainQueryEval.getCubeCursor())));

  }

  /**
   * Updates the Cube through the main query evaluator and then handles
   * default steps with the resulting cursor.
   * @param dataManipulators array of selections.
   * @param dimension dimension or axis that changed.
   * @param updateMask dirty bit mask
   * @param timeDimensionVariable time-based dimension variable
   * @exception SelectionException
   * @exception MetadataManagerException
   */
  protected int updateCube(Selection dataManipulators[], Object dimension,
                           BitSet updateMask, Object timeDimensionVariable)
  throws SelectionException,
         MetadataManagerException,
         InvalidStepArgException, QueryException {
    // Both updateCube and createCubeAndCursor end in _handleDefaultsWithCursor, so defaults are
    // reprocessed after every cube rebuild.
    int return_value = m_mainQueryEval.updateCube( dataManipulators, dimension, updateMask, timeDimensionVariable);

    // Create a new cursor manager and transfer all the values into the new cursor manager.
    _handleDefaultsWithCursor();

    return return_value;
  }

  /** Creates Cube and Cursor
   * @param updateMask dirty bit mask
   * @param partitionTypes Partitioning types to use in creating the cube.
   * @exception MetadataManagerException
   * @exception SelectionException
   */
  protected int createCubeAndCursor(BitSet updateMask,
                                    Object partitionTypes)
  throws MetadataManagerException,
         QueryException,
         SelectionException,
         InvalidStepArgException {
    int return_value = m_mainQueryEval.createCubeAndCursor(updateMask, partitionTypes);

    // Create a new cursor manager and transfer all the values into the new cursor manager.
    _handleDefaultsWithCursor();

    return return_value;
  }

  /** This method takes care of all the default processing. This should be called
   * by both updateCube and the createCubeAndCursor()
   */
  private void _handleDefaultsWithCursor()
    throws QueryException
  {
    // Create a new cursor manager and transfer all the values into the new cursor manager.
    if(m_mainQueryEval.getCubeCursor() != null)
    {
      if((DefaultStepTable)getProperty("StepDefaults") != null)
      {
        try{
          // m_previousCursor always holds a clone, never the evaluator's own cursor. This query is
          // set on the evaluator's cursor before cloning, and each new clone takes over the cursor
          // manager of the clone before it.
          CubeCursor clone =  m_mainQueryEval.getCubeCursor();
          clone.setQuery(this);
          clone = (CubeCursor)clone.clone();
          if(m_previousCursor != null)
          {
            clone.transferCursorManager(m_previousCursor);
          }
          m_previousCursor = clone;
        }catch(CloneNotSupportedException e)
        {
          throw new CloneException(e.getMessage(),e);
        }
      }
    }


    // When replaceDefaults computes nothing, the kept cursor is re-initialized instead. If the
    // StepDefaults property is absent, m_previousCursor is never refreshed above, so this can act
    // on a cursor kept from an earlier rebuild, or on none at all.
    if(!replaceDefaults( m_previousCursor))
    {
      if( m_previousCursor != null)
        m_previousCursor.initialize(true,false);
    }
  }
  /**
   * Set the boolean indicating whether default steps have been generated or not.
   */
  protected void setDefaultsGenerated(boolean generated)
  {
    this.m_defaultsGenerated = generated;
  }

  /** Will replace the defaults. Only an issue if the dimension has been reported TOTALS.
   * @return true if default member steps were computed from the cursor,
   *         false otherwise
   */
  protected boolean replaceDefaults(CubeCursor cursor)
    throws QueryException
  {
    // Check if query is doing evaluation of defaults
    if (!isEvaluateCursor())
      return false;

    // set variable tracking defaults
    m_defaultsGenerated = false;

    // Check to see if there were TOTALS in this dimension that may need to be defaulted
    DefaultStepTable defTable = getDimensionTree().getDefaultSelectionsForReplacement(m_selections,(DefaultStepTable)this.getProperty("StepDefaults"),this);

    DataAccess da = null;

    // A null table means there is nothing to replace, and the method returns false.
    if (defTable != null)
    {

      // If there are default member steps to be computed, we need a DataAccess
      // object to use when computing the steps below
      if (defTable.getMemberStepCount() > 0)
        da = m_mainQueryEval.getDataAccess(cursor);

      Enumeration hierarchies = defTable.keys();

      while (hierarchies.hasMoreElements())
      {
        String currHier = (String)hierarchies.nextElement();
        Step currDefault = defTable.getStep(currHier);

        if (currDefault == null)
          continue;

        Selection currSel = m_selections.find(currHier);
        if (currSel == null)
          continue;

        Step gotDefault = null;
        try
        {
          gotDefault = generateNewStep(currDefault, currSel, da);
        }
        catch (Exception exc)
        {
          // Any failure other than QueryException is wrapped, including unchecked ones and the
          // out-of-range exceptions from DataAccess. This lets the method declare only
          // QueryException.
          if (exc instanceof QueryException)
          {
            throw (QueryException)exc;
	     }
          else
          {
	     throw new QueryException(exc.getMessage(), exc);
	    }
        }
        if (gotDefault == null)
          continue;

        // Remove current 'selection' in hierarchy
        m_selections.remove(currSel);

        // Now update the TOTALS step with computed default values
        if (currSel.getStepCount() > 0)
          currSel.removeStep(0);
        currSel.addStep(gotDefault, 0);

        // Add our updated Selection back to the SelectionList
        m_selections.add(currSel);

      }
      // True exactly when a DataAccess was fetched, that is, when the table has member steps. This
      // holds even if every entry was skipped by the continues above.
      if (da != null)
        return true;
      else
        return false;
    }
    else
      return false;
  }

  /**
   * Cache the members and levels of the hierarchy for the selection
   */
  protected void cacheMembers(Selection inputSel, MemberStep m)
    throws InvalidStepArgException , MetadataManagerException, QueryException
  {
    Selection clonedSel = null;
    try {
      clonedSel = (Selection) inputSel.clone();
    }
    catch (CloneNotSupportedException cnsExc) {
      throw new CloneException(cnsExc.getMessage(), cnsExc);
    }
    clonedSel.removeAllSteps();
    // The input selection is left untouched. A cleared clone gets a default step, and members are
    // cached only if that default is an AllStep.
    m_util.assignDefault(clonedSel, getDimensionTree()); // make a TOTALS step
    if ((clonedSel.getStepCount() > 0) &&
        (clonedSel.getStep(0) instanceof AllStep))
      {
        setMemberLevel(((Selection)inputSel).getHierarchy(), m);
      }
    return;
  }

  /**
   * Returns the cached members and levels for the hierarchy
   */
  public Vector getMemberLevel(String hier)
  {
    // The key must match the one built in setMemberLevel. The result is null if nothing was
    // cached, or else a Vector whose element 0 holds the members and element 1 the levels.
    return (Vector) _getQueryManagerServer().getEvaluatorImplementationObject("ALLSTEPMEMBERS_" + hier);
  }

  /**
   * To convert level names to level unique ids
   */
  public Vector convertLevels(String hier, Vector levelRefs)
  {
    // The result has the same size and order as levelRefs. A ref naming a level is replaced by
    // that level's unique id, and the first match wins. Other refs, nulls included, are kept as
    // given, and all refs stay unchanged when the hierarchy is not found.
    Vector newLevels = new Vector();

    MDHierarchy mdh = null;
    try {
      mdh = (MDHierarchy)this.getMDObject("Unique ID",
                                          hier, "Hierarchy");
    }
    catch (MetadataManagerException mmExc) {
      throw new QueryRuntimeException(mmExc.getMessage(), mmExc);
    }

    MDLevel levels[] = null;
    if (mdh != null)
    {
      try {
        levels = mdh.getLevels();
      }
      catch (MetadataManagerException mmExc) {
        throw new QueryRuntimeException(mmExc.getMessage(), mmExc);
      }
    }

    Enumeration refs = levelRefs.elements();
    while (refs.hasMoreElements())
    {
      String levelRef = (String)refs.nextElement();
      String levelName = null;
      // If this level ref matches a level name, we want that level's
      // unique id in the Vector, otherwise we keep the level ref
      if (levelRef != null && levels != null)
      {
        for (int i = 0; i < levels.length; i++)
        {
          if (levels[i] != null)
          {
            if (levels[i].getName().equals(levelRef))
            {
              levelName = levels[i].getUniqueID();
              levelRef = levelName;
              break;
            }
          }
        }
      }

      newLevels.addElement(levelRef);
    }

    return newLevels;
  }
  /**
   * Caches the members and their levels for lookup
   */
  public void setMemberLevel(String hierarchy, MemberStep m)
  {
    // Element 0 holds the members and element 1 the levels, the order getMemberLevel's callers
    // read.
    Vector membersAndLevels = new Vector();
    membersAndLevels.addElement(m.getMembers());
    membersAndLevels.addElement(m.getLevels());
    _getQueryManagerServer().setEvaluatorImplementationObject("ALLSTEPMEMBERS_" + hierarchy, membersAndLevels);
  }

  /**
   * Generates a new updatedStep from Cell Data
   * @param inputStep The default step.
   * @param inputSel The modified and produced selection.
   * @param da -- Data Access object generated by the updated cube/cursor.
   * @return the new step, or null if no layer holds the selection's dimension
   */
  protected Step generateNewStep(Step inputStep, Selection inputSel, DataAccess da)
    throws MetadataManagerException, InvalidStepArgException, QueryException, SliceOutOfRangeException,
           LayerOutOfRangeException, EdgeOutOfRangeException
  {
    Step dataGenStep = null;

    // Return the orginial step if we're not dealing with
    // MemberSteps
    if (!(inputStep instanceof MemberStep))
      {
        try
          {
            dataGenStep = (Step) inputStep.clone();
          }
        catch (CloneNotSupportedException cnsExc)
          {
            throw new CloneException(cnsExc.getMessage(), cnsExc);
          }
        dataGenStep.setDimension(inputSel.getDimension());
        dataGenStep.setHierarchy(inputSel.getHierarchy());
        return dataGenStep;
      }

    // Create a new MemberStep
    String dimname = inputSel.getDimension();
    String hiername = inputSel.getHierarchy();
    dataGenStep = new MemberStep(dimname);
    dataGenStep.setHierarchy(hiername);

    // Look through the data Access for values for our MemberStep
    int edgeCount = da.getEdgeCount();
    for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
      {
        int layerCount = da.getLayerCount(edgeIndex);

        // Check all the layers for the layer that contains
        // our defaulted dimension
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++)
          {
            String currDimname = (String) da.getLayerMetadata(edgeIndex, layerIndex, "dimName");
            if (!dimname.equals(currDimname))
              {
                continue;
              }

            // We found our default data cell, so get all of the member
            // values and their level names
            Vector members = new Vector();
            Vector levels = new Vector();
            // slices is left all zeros. The sibling count and the member values are read for that
            // zero slice.
            int []slices = new int[layerIndex+1];
            int memberCount = da.getMemberSiblingCount(edgeIndex, slices, layerIndex);
            for (int memberIndex = 0; memberIndex < memberCount; memberIndex++)
              {
                Object member = da.getMemberMetadata(edgeIndex, slices, layerIndex, memberIndex, "value");
                members.addElement(member);
                String level = (String) da.getMemberMetadata(edgeIndex, slices, layerIndex, memberIndex, "levelName");
                if (level != null)
                  {
                    levels.addElement(level);
                  }
              }

            ((MemberStep)dataGenStep).setMembers(members);
            // Levels are set only when every member had a level name, which keeps the two lists
            // parallel. For example, 3 members with 2 level names leave the step without levels.
            if( members.size() == levels.size() )
              {
                ((MemberStep)dataGenStep).setLevels(levels);
              }
            // Cache the members and levels for this hierarchy
            cacheMembers(inputSel, (MemberStep)dataGenStep);

            dataGenStep.setDimension(inputSel.getDimension());
            dataGenStep.setHierarchy(inputSel.getHierarchy());

            return dataGenStep;
          }
      }

    // Reached when no layer carries the dimension. replaceDefaults then skips this hierarchy.
    return null;

  }

  /**
   * Will set the measure list for this query, replacing any
   * existing measure list.
   */
  public void setMeasureList(String measures[])
  {
    // The array is stored by reference, so later changes made through the caller's array show up
    // in this query.
    m_strMeasures = measures;
  }

  /**
   * Will return the measures associated with this Query.
   *
   * @return A string array representing all the measures which belong to the Query.
   */
  public String[] getMeasures()
  {
    // The stored array itself is returned, not a copy.
    return m_strMeasures;
  }

  /**
   * Sets the current dimension tree to the passed in dimension tree.
   * @param dimensionTree member dimension tree for cube model
   */
  public void setDimensionTree(DimTree dimensionTree)
  {
    m_dimensions = dimensionTree;
  }

  /**
   * Retrieves the current dimension tree
   * @return DimTree associated with the current cube model.
   */
  public DimTree getDimensionTree()
  {
    return m_dimensions;
  }

} // Query
