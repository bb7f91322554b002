package oracle.dss.dataSource;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.DrillRequestedEvent;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.TotalEvent;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;

/**
 *<p>Server-side query providing drill, layout, pivot and swap operations.
 *Each operation is queued together with its undo state and fires the
 *matching events when it is carried out.</p>
 */
public class QueryServer extends Query
	implements MainManager, DrillManager, LayoutManager,
	SelectionManager, WritebackWorker,
	Serializable, DrillConstants, MetadataInfo

{
  /**
   * Comment for QueryServer is above; these fields hold the current layout and measures, which
   * _databaseSet drops when the database changes and no persistent state has been set.
   */
  protected transient QueryUtilities m_util;
  protected DimTree m_dimensions;
  protected String[] m_strMeasures;

  protected SelectionList m_selections = new SelectionList();

  public transient QueryEvaluatorInterface m_mainQueryEval;

  private boolean m_persistentStateSet;



    // ---------------------------------------------------------------
    // DrillManager methods
    // ---------------------------------------------------------------


    /**
     * Drills using the default level specification.
     */
    public synchronized void drill(String selName, String dimName, String methodName,
        int drillType, String newLevelName, String memberName, OlapQDR qdr) throws
        MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
       // A level specification of -1 is passed when the caller gives none.
       drill(selName, dimName, methodName, drillType, newLevelName, memberName, -1, qdr);
    }

  public synchronized void drill(String selName, String dimName, String methodName,
      int drillType, String newLevelName,
      String memberName, int levelSpec,
      OlapQDR qdr) throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    try{
    // The state is captured before anything is queued so the undo entry records the query as it
    // was when the request was made.
    checkForQuery();

    m_beforeState = _getQueryState();

    // The parameter order must match the queued routine's argument order. Class.forName throws a
    // checked exception, which the outer catch handles.
    Parameter[] parms =
       {new Parameter(selName, Class.forName("java.lang.String")),
        new Parameter(dimName, Class.forName("java.lang.String")),
        new Parameter(methodName, Class.forName("java.lang.String")),
        new Parameter(new Integer(drillType), Class.forName("java.lang.Integer")),
        new Parameter(newLevelName, Class.forName("java.lang.String")),
        new Parameter(memberName, Class.forName("java.lang.String")),
        new Parameter(new Integer(levelSpec), Class.forName("java.lang.Integer")),
        new Parameter(qdr, Class.forName("oracle.dss.selection.OlapQDR"))};

    String opName = "drill";

      try{
         // The same parameter array is passed both as the call arguments and as the recorded
         // operation parameters.
         queueOperation(getPrivateRoutine(opName), parms, true,
            new DrillRequestedEvent(this, selName, dimName, methodName,
                drillType, newLevelName, memberName, levelSpec, qdr), opName,
            parms, m_beforeState);
      }catch(Throwable t){
    	  exceptionThrower(t);
      }

    }catch (Throwable ex){throw rethrow$(ex);}
  }

  public void _drill(String selName, String dimName, String methodName,
      int drillType, String newLevelName,
      String memberName, int levelSpec,
      OlapQDR qdr, Operation op, QueryState stateBefore)
      throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException {


    Selection origSel = findSelection(selName);

    // The QDR only matters for asymmetric drilling, so it is discarded otherwise.
    if (! isAsymmetricDrilling()){
	 qdr = null;
    }

    // drill!
    Selection selection = drillSelection(origSel, dimName, methodName,
                          drillType, newLevelName, memberName, levelSpec, qdr);


    // A null result means nothing was drilled: no cube update, no undo entry and no event.
    if (selection == null) {
      return;
    }

    // add the drilled selection to query evaluator
    m_mainQueryEval.addSelection(selection, false, null, true);

    // Create the BitSet
    BitSet doWhat = new BitSet();

    // Bit 7 is set only for tuple selections; bits 6 and 13 are always set.
    if (selection.isTupleSelection()) {
      doWhat.set(7);
    }

    doWhat.set(6);

    doWhat.set(13);


    // Create it
    Vector<String> v = new Vector<String>();
    // Only this overload passes the selection name and sets bit 14 for the cube update.
    v.addElement(selName);
    doWhat.set(14);
    this.updateCube(new Selection[]{selection}, null, doWhat, v);

      // Dirty edges are computed after the cube update, so they reflect the tree as it is after
      // the drill.
      BitSet dirtyEdges = new BitSet(3);
      m_util.setDirtyEdgeBit(getDimensionTree(), dirtyEdges,
                             selection.getDim(), false);

    // Add operation to undo list
    addToUndo(op, stateBefore, _getQueryState());

    // Fire data changed event
    changeEventHelper(true, dirtyEdges, 1);

  }


  public synchronized void drill(String selName, String dimName,
      String methodName, String newLevelName, int drillType, BitSet resHier)
      throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException {

      // Same as the full overload with no context.
      drill(selName, dimName, methodName, newLevelName, drillType, resHier, null);

  }

    public synchronized void drill(String selName, String dimName,
        String methodName, String newLevelName, int drillType, BitSet resHier, Object context)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {

    try{
    checkForQuery();

    m_beforeState = _getQueryState();


    Parameter[] parms =
       {new Parameter(selName, Class.forName("java.lang.String")),
        new Parameter(dimName, Class.forName("java.lang.String")),
        new Parameter(methodName, Class.forName("java.lang.String")),
        new Parameter(newLevelName, Class.forName("java.lang.String")),
        new Parameter(new Integer(drillType), Class.forName("java.lang.Integer")),
        new Parameter(resHier, Class.forName("java.util.BitSet")),
        new Parameter(context, Class.forName("java.lang.Object"))};

    String opName = "drill";

    try{
          queueOperation(getPrivateRoutine(opName), parms, true,
            new DrillRequestedEvent(this, selName, dimName, methodName,
                newLevelName, drillType, resHier), opName,
            parms, m_beforeState);
      }catch(Throwable t){
    	  exceptionThrower(t);
      }
    }catch (Throwable ex){throw rethrow$(ex);}
  }

  /**
   * resHier must not be null here: it is read without a check after the first cube update.
   */
  public void _drill(String selName, String dimName,
      String methodName, String newLevelName, int drillType, BitSet resHier, Object context, Operation op, QueryState stateBefore)
      throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException {

    // Captured before the drill so the check below only reacts to edges the drill itself left
    // empty.
    boolean asymDrillBefore = getDimensionTree().areAnyEdgesNull();

    Selection origSel = findSelection(selName);

    // drill!
    Selection selection = drillSelection(origSel, dimName, methodName,
                                             newLevelName, drillType, resHier,
                                             context);

    if (selection == null) {
      return;
    }

    // add the drilled selection to query evaluator
    m_mainQueryEval.addSelection(selection, false, null, true);

    // Create the BitSet
    BitSet doWhat = new BitSet();

    if (selection.isTupleSelection()) {
      doWhat.set(7);
    }

    doWhat.set(6);

    doWhat.set(13);


    // Create it !
    this.updateCube(new Selection[]{selection}, null, doWhat, null);

    // The fallback below runs only when the drill emptied an edge that was not empty before,
    // resHier bit 3 is clear and no target level was named.
    boolean asymDrillAfter = getDimensionTree().areAnyEdgesNull();

    // if the drill left an edge empty, drop the last drill level step and update again
    if (!resHier.get(3) && !asymDrillBefore && asymDrillAfter && newLevelName == null)
    {
      int drillStepCnt = selection.getDrillLevelStepCount();
      // The guard keeps the step index from going negative when the selection has no drill level
      // steps.
      if (drillStepCnt > 0){
          selection.removeDrillLevelStep(drillStepCnt - 1);
      }
     // now create the cube
     this.updateCube(new Selection[]{selection}, null, doWhat, null);
    }


    // Computed after any second update, so it matches the final tree.
    BitSet dirtyEdges = new BitSet(3);
    m_util.setDirtyEdgeBit(getDimensionTree(), dirtyEdges,
                           selection.getDim(), false);

    // Add operation to undo list
    addToUndo(op, stateBefore, _getQueryState());

    // Fire data changed event
    changeEventHelper(true, dirtyEdges, 1);

  }

  protected DataAccess _getDataAccess(CubeCursor cursor) {
    return super._getDataAccess(cursor);
  }



  // ---------------------------------------------------------------
  // LayoutManager methods
  // ---------------------------------------------------------------

  protected transient QueryState m_beforeState;

  /**
   * Equivalent to <code>layout(definition, true)</code>.
   */
    public synchronized Boolean layout(String[][] newDimensions) throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    return layout(newDimensions, true);
  }

  /**
   * Supply a new definition of the query in terms of
   * dimensions and levels to appear on each edge.
   * A <code>null</code> definition clears the dimension tree.
   *
   * @param newDimensions The dimensions and levels to appear on each edge.
   * @param checkLayout if <code>true</code>, check that the new layout
   * can preserve the current selections; if it cannot, the query is
   * refreshed and <code>false</code> is returned.
   * @return <code>true</code> unless the layout check fails.
   */
  public synchronized Boolean layout(String[][] newDimensions, boolean checkLayout)
      throws MetadataManagerException, QueryException, SelectionException,
      InvalidStepArgException {
    try {

      checkForQuery();

      m_beforeState = _getQueryState();

      // A null definition clears the tree right away and returns TRUE: nothing is queued, so there
      // is no undo entry or event.
      if (newDimensions == null) {
        setDimensionTree(null);
        return Boolean.TRUE;
      }

      // get dimtree off dimtree array
      Node[][] dtnodes = Node.getNodeArray(newDimensions,
    		                               m_util.getAsymLayout(newDimensions),
    		                               m_util.getDependentDimensionLayout(newDimensions));

      DimTree newTree = new DimTree(dtnodes, null);

      // need to make sure any drills can be preserved
      Vector conflictSelections = new Vector<>();
      // Preserved drills are collected only when asymmetric drilling is on; otherwise null is
      // passed on.
      Hashtable preservedDrills = (isAsymmetricDrilling())? new Hashtable<>(): null;
      // if layout acceptable - update
      if (checkLayout && ! newTree.isLayoutAcceptable(m_selections, conflictSelections,preservedDrills))
      {
        // A rejected layout refreshes the query and returns FALSE without queuing anything.
        _refresh(false);
        return Boolean.FALSE;
      }

      // dirty the appropriate edges
      BitSet dirtyEdges = getDimensionTree().getEdgeDifferences(newTree);

      // This is the binary class name of String[][].
      Class c = Class.forName("[[Ljava.lang.String;");
      Class bt = Class.forName("oracle.dss.dataSource.common.DimTree");
      Class b = Class.forName("java.util.BitSet");
      Class s = Class.forName("java.util.Vector");
      Class h = Class.forName("java.util.Hashtable");

      Parameter[] parms =
         {new Parameter(newDimensions, c),
          new Parameter(newTree, bt),
          new Parameter(dirtyEdges, b),
          new Parameter(conflictSelections, s),
          new Parameter(preservedDrills, h),
          new Parameter(new Boolean(checkLayout), Class.forName("java.lang.Boolean"))};

      String opName = "layout";
      try{
          // Only the dimension definition is recorded as the operation's parameters; the derived
          // tree, dirty edges and conflict data go only to the queued call.
          queueOperation( getPrivateRoutine(opName), parms, true,
            new LayoutChangedEvent(this, dirtyEdges, newDimensions), opName,
            new Parameter[]{new Parameter(newDimensions, c)}, m_beforeState);
      }catch(Throwable t){
      	exceptionThrower(t);
      }
    }catch(Throwable ex){throw rethrow$(ex);}

    return Boolean.TRUE;
  }

  public void _databaseSet(boolean reset)
  {
    // Nothing happens unless a database is set.
    if (_getQueryManagerServer().m_database != null)
    {
      // reset eval
      m_mainQueryEval.clearCaches();

      // Evaluator and metadata caches are always reset, even when persistent state is kept.
      m_mdObjectCache = new Hashtable<>();

      // When persistent state is set, the layout and measures are kept.
      if (m_persistentStateSet) return;

      // The event fires only when both layout and measures were set, and before they are cleared.
      if (m_dimensions != null && m_strMeasures != null)
      {
        _eventHelper(new DataAvailableEvent(this, false, null));
      }
      m_strMeasures = null;
      m_dimensions = null;
      try	{
  		// This method declares no checked exceptions, so the transaction failure is wrapped in a
  		// runtime exception.
  		m_mainQueryEval.cleanUp(false);
  	}catch (OLAPTransactionException e)	{
  		throw new QueryRuntimeException(e.getMessage(), e);
  	}
    }
  }

  public void _layout(String[][] newDimensions, DimTree newTree, BitSet dirtyEdges, Vector conflictSelections,
                      Hashtable preservedDrills, boolean checkLayout,
                      Operation op, QueryState stateBefore) throws MetadataManagerException, MetadataManagerException, QueryException, SelectionException, InvalidStepArgException

  {
    // Get defining info for undo issues
    QueryState afterState = _getQueryState();

    // Set the new layout
    setDimensionTree(newTree);

    // Returns null when no conflicting selection had an asymmetric drill.
    Selection[] sels = _removeDrillsFromSels(conflictSelections,preservedDrills);


    // if a total step is removed because of new layout the event should still have it
    m_selections = getDimensionTree().adjustTotalSteps(m_selections);

    TotalEvent te = getTotalEvent(afterState.getSelections(),m_selections,
                                 afterState.getDimTree(),newTree,false);
    if (te != null) {
      _eventHelper(te);
    }

    // update the cube
    BitSet doWhat = new BitSet();
    doWhat.set(4);
    // Bit 6 is set only when the layout was checked; bit 4 is always set.
    if (checkLayout) {
      doWhat.set(6);
    }

    // recreate the cube
    createCubeAndCursor(doWhat, null);

    // Add operation to undo list
    addToUndo(op, stateBefore, _getQueryState());

    // The selection event fires after the cube is rebuilt and the undo entry is added.
    if (sels != null){
      _eventHelper(new SelectionChangedEvent(this, sels));
    }

    // Fire change event
    changeEventHelper(true, dirtyEdges, 2);

  }

  /**
   * Returns the layout of the query as defined by the list of
   * dimensions and levels on each edge, or <code>null</code>
   * if no layout is set.
   *
   * @return The current layout.
   */
  public String[][] getLayout()
  {
    // Returns null both when no layout is set and when the tree yields no nodes.
    if (m_dimensions == null) return null;
    String[][] ret = null;
    Node[][] nodes = null;
  try{
    nodes = m_dimensions.getDimTree();
  }catch (CloneNotSupportedException ex){throw new QueryRuntimeException(ex.getMessage(), ex);}
    if (nodes != null) ret = Node.getStringArray(nodes);
    return ret;
  }


  // ---------------------------------------------------------------
  // Pivot
  // ---------------------------------------------------------------

  /**
   * Pivot <em>dim1</em> next to <em>dim2</em> at the given position.
   * An <code>IllegalOperationException</code> is thrown if the pivot
   * fails or the new layout cannot preserve the current selections.
   *
   * @param dim1 The name of the dimension to move.
   * @param dim2 The name of the dimension that dim1 moves next to.
   * @param position The position of dim1 relative to dim2.
   */

  public synchronized void pivot(String dimName1, String dimName2, int position) throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException
  {
    try{
    	checkForQuery();
    	
    	m_beforeState = _getQueryState();

        // get copy dimTree
        DimTree dt = null;
        try {
          // The pivot runs on a copy, so the current tree is left untouched if the pivot or the
          // check fails.
          dt = (DimTree)getDimensionTree().clone();
        }catch (CloneNotSupportedException ex){throw new CloneException(ex.getMessage(), ex);}

        // do pivot on copy and
        // make sure it does not lose any drilled state
        boolean pivotSucceeded = doPivot(dimName1, dimName2, position, dt);

        Vector conflictSelections = new Vector<>();
        Hashtable preservedDrills = (isAsymmetricDrilling())?new Hashtable<>():null;
        // The acceptability check runs only when the pivot itself succeeded. It also fills
        // conflictSelections and preservedDrills.
        if (pivotSucceeded)
          pivotSucceeded = dt.isLayoutAcceptable(m_selections,
                                                 conflictSelections, preservedDrills);

        String methodName = "pivot";

        if (!pivotSucceeded) {
          Parameter[] parms =
              {new Parameter(dimName1, Class.forName("java.lang.String")),
              new Parameter(dimName2, Class.forName("java.lang.String")),
              new Parameter(new Integer(position), Class.forName("java.lang.Integer"))};
          // The exception carries only the caller's three arguments, not the derived tree.
          throw new IllegalOperationException(
              getQueryManager().getResourceString("Illegal pivot operation"),
              new Operation(methodName, parms, true));
        }

        // now set the curent QueryManager dimtree to recieve the copy
        BitSet dirtyEdges = getDimensionTree().getEdgeDifferences(dt);
        Class c = Class.forName("java.lang.String");
        Class integer = Class.forName("java.lang.Integer");
        Class bt = Class.forName("oracle.dss.dataSource.common.DimTree");
        Class b = Class.forName("java.util.BitSet");
        Class s = Class.forName("java.util.Vector");
        Class h = Class.forName("java.util.Hashtable");

        Parameter[] parms =
            {new Parameter(dimName1, c),
            new Parameter(dimName2, c),
            new Parameter(new Integer(position), integer),
            new Parameter(dt, bt),
            new Parameter(dirtyEdges, b),
            new Parameter(conflictSelections, s),
            new Parameter(preservedDrills, h)};

        try{
            queueOperation(getPrivateRoutine(methodName), parms, true,
                           new LayoutChangedEvent(this, dirtyEdges,
                               dimName1, dimName2, Node.getStringArray(dt.
                                   getDimTree()),position), methodName,
                           new Parameter[] {
                           new Parameter(dimName1, c), new Parameter(dimName2, c), new Parameter(new Integer(position), integer)}, m_beforeState);
      }catch(Throwable t){
          exceptionThrower(t);
      }

      }catch(Throwable ex){throw rethrow$(ex);}
  }

  public void _pivot(String dimName1, String dimName2, int position,
                     DimTree newTree,
                     BitSet dirtyEdges,
                     Vector conflictSelections,
                     Hashtable preservedDrills,
                     Operation op,
                     QueryState stateBefore) throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException {

    // Get defining info for undo issues
    QueryState beforeState = _getQueryState();
    DimTree oldTree = getDimensionTree();

    // This sets the new tree as the current one
    setDimensionTree(newTree);

    // Clear drills if necessary
    Selection[] sels = _removeDrillsFromSels(conflictSelections,preservedDrills);

    // if a total step is removed because of new layout the event should still have it
    m_selections = getDimensionTree().adjustTotalSteps(m_selections);
    // Unlike swap, the undo entry is added before the evaluator pivots.
    addToUndo(op, stateBefore, _getQueryState());

    boolean res[] = m_mainQueryEval.pivot(dimName1, dimName2, position, oldTree);
    // If the evaluator reports failure, the method returns with the new tree, adjusted selections
    // and undo entry already in place, but with no cube update and no events.
    if (!res[0]) {
      return;
    }
    // The second flag reports changed totals and sets bit 8 below.
    boolean totalsChanged = res[1];

    TotalEvent te = getTotalEvent(beforeState.getSelections(),m_selections,oldTree,newTree,false);
    if (te != null) {
      _eventHelper(te);
    }

    // Update tuple selections, etc.
    if (sels != null) {
      _eventHelper(new SelectionChangedEvent(this, sels));
      boolean tupleFlag = false;
      for (int i = 0; i < sels.length; i++) {
        if (sels[i].isTupleSelection()) tupleFlag = true;
      }

      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }

      doWhat.set(6);

      // Bit 7 is set whenever drills were cleared, whether or not any cleared selection is a tuple
      // selection.
      doWhat.set(7);
      doWhat.set(13);
      // update cube with the new selections
      this.updateCube(sels, null, doWhat, null);

    }
    else {
      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }
      doWhat.set(6);
      doWhat.set(13);
      this.updateCube(null, null, doWhat, null);
    }

     // Fire DataChangedEvent
     _eventHelper(new DataChangedEvent(this, true,dirtyEdges,
                                       2,
                                       this._getDataAccess(
                 m_mainQueryEval.getCubeCursor())));

  }


  // ---------------------------------------------------------------
  // Swap
  // ---------------------------------------------------------------

  /**
   * Swaps <em>dim1</em> with <em>dim2</em>.
   * An <code>IllegalOperationException</code> is thrown if the swap
   * fails or the new layout cannot preserve the current selections.
   *
   * @param dim1 The name of the first dimension.
   * @param dim2 The name of the second dimension.
   */

  public synchronized void swap(String dimName1, String dimName2) throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException
  {
    try{
    	checkForQuery();
   	m_beforeState = _getQueryState();

    // get copy dimTree
    DimTree dt = null;

    try{
        // The swap runs on a copy so a failed swap or check leaves the current tree unchanged.
        dt = (DimTree)getDimensionTree().clone();
     }catch (CloneNotSupportedException ex){throw new CloneException(ex.getMessage(), ex);}

    // do swap on copy
    boolean swapSucceeded = doSwap(dimName1, dimName2, dt);

    Vector conflictSelections = new Vector<>();
    Hashtable preservedDrills = (isAsymmetricDrilling())?new Hashtable<>():null;
    // The check runs only after a successful swap; it fills conflictSelections and
    // preservedDrills.
    if (swapSucceeded)
        swapSucceeded = dt.isLayoutAcceptable(m_selections,
                                              conflictSelections,
                                              preservedDrills);

    String methodName = "swap";
    if (!swapSucceeded) {
      Parameter[] parms =
          {new Parameter(dimName1, Class.forName("java.lang.String")),
          new Parameter(dimName2, Class.forName("java.lang.String"))};
      throw new IllegalOperationException(
          getQueryManager().getResourceString("Illegal swap operation"),
          new Operation(methodName, parms, true));
    }

    // now set the dimtree to recieve the copy
    BitSet dirtyEdges = getDimensionTree().getEdgeDifferences(dt);
    Class c = Class.forName("java.lang.String");
    Class g = Class.forName("oracle.dss.dataSource.common.DimTree");
    Class b = Class.forName("java.util.BitSet");
    Class s = Class.forName("java.util.Vector");
    Class h = Class.forName("java.util.Hashtable");

    Parameter[] parms =
        {new Parameter(dimName1, c),
        new Parameter(dimName2, c),
        new Parameter(dt, g),
        new Parameter(dirtyEdges, b),
        new Parameter(conflictSelections, s),
        new Parameter(preservedDrills, h)};

     try{
        queueOperation(getPrivateRoutine(methodName), parms, true,
                       new LayoutChangedEvent(this, dirtyEdges,
                     		  dimName1, dimName2, Node.getStringArray(dt.getDimTree())),
            methodName, new Parameter[]{new Parameter(dimName1, c), new Parameter(dimName2, c)}, m_beforeState);
     }catch(Throwable t){
    	 exceptionThrower(t);
     }

   }catch(Throwable ex){throw rethrow$(ex);}
  }

  public void _swap(String dimName1, String dimName2,
                    DimTree tree,
                    BitSet dirtyEdges,
                    Vector conflictSelections,
                    Hashtable preservedDrills,
                    Operation op,
                    QueryState stateBefore) throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException {
    QueryState afterState = _getQueryState();
    // Kept so the evaluator can map from the old layout.
    DimTree oldTree = getDimensionTree();

    // This sets the new tree as the current one
    setDimensionTree(tree);

    // Clear drills if necessary
    Selection[] sels = _removeDrillsFromSels(conflictSelections,preservedDrills);

    // if a total step is removed because of new layout the event should still have it
    m_selections = getDimensionTree().adjustTotalSteps(m_selections);

    boolean res[] = m_mainQueryEval.swap(dimName1, dimName2, oldTree);
    // Only the totals flag from the evaluator is used; the first result is not checked, so the
    // cube is always updated.
    boolean totalsChanged = res[1];

    TotalEvent te = getTotalEvent(afterState.getSelections(),m_selections,
                                 afterState.getDimTree(),tree,false);
    if (te != null) {
      _eventHelper(te);
    }

    if (sels != null) {
      boolean tupleFlag = false;
      for (int i = 0; i < sels.length; i++) {
        if (sels[i].isTupleSelection()) tupleFlag = true;
      }
      _eventHelper(new SelectionChangedEvent(this, sels));
      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }
      doWhat.set(6);
      // Bit 7 is set whenever drills were cleared, as in _pivot.
      doWhat.set(7);
      doWhat.set(13);
      // update cube with the new selections
      this.updateCube(sels, null, doWhat, null);
    } else {
      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }
      doWhat.set(6);
      doWhat.set(13);
      this.updateCube(null, null, doWhat, null);
    }


    // Add operation to undo list
    addToUndo(op, stateBefore, _getQueryState());

     changeEventHelper(true, dirtyEdges, 2);
  }

  /**
   * Clears asymmetric drills in place on each conflicting selection that has one. conflictSels
   * must not be null. Null entries and selections without asymmetric drills are skipped.
   */
  private Selection[] _removeDrillsFromSels(Vector conflictSels,
                                            Hashtable preservedDrills) {
    Selection[] rsels = null;
    Selection sel;
    Vector<Selection> v = new Vector<Selection>();
    for (Enumeration e = conflictSels.elements(); e.hasMoreElements(); ) {
      sel = (Selection) e.nextElement();
      if (sel != null && sel.hasAsymmetricDrill()) {
        // clear asymmetric drill state
        sel.clearAsymmetricDrills(null, false);
        // A selection listed more than once is returned once (by equals).
        if (! v.contains(sel)){
            v.addElement(sel);
        }
      }
    }

    // Returns null rather than an empty array when nothing was cleared, and callers test for null.
    if (v.size() > 0) {
      rsels = new Selection[v.size()];
      for (int x=0;x<v.size();x++){
          rsels[x] = v.elementAt(x);
      }
    }

    return rsels;
  }

  // ---------------------------------------------------------------
  // swapEdges
  // ---------------------------------------------------------------
  /**
   * Swaps the two given edges of the layout.
   * An <code>IllegalOperationException</code> is thrown if the edges
   * cannot be swapped.
   *
   * @param rowEdge the first edge to swap.
   * @param colEdge the second edge to swap.
   */

  public synchronized void swapEdges(int rowEdge, int colEdge) throws MetadataManagerException, SelectionException, QueryException, InvalidStepArgException
  {
    try{
    	checkForQuery();
   	m_beforeState = _getQueryState();

    // get copy dimTree
    DimTree dt = null;
    try {
      // The edge swap runs on a copy so the current tree stays as it was if it fails.
      dt = (DimTree)getDimensionTree().clone();
    }catch (CloneNotSupportedException ex){throw new CloneException(ex.getMessage(), ex);}


    // Unlike pivot and swap, no selection-preservation check is made here.
    boolean swapped = dt.swapEdge(rowEdge, colEdge, true);
    String methodName = "swapEdges";

      if (!swapped) {
        Parameter[] parms =
            {new Parameter(new Integer(rowEdge), Class.forName("java.lang.Integer")),
            	new Parameter(new Integer(colEdge), Class.forName("java.lang.Integer"))};
        throw new IllegalOperationException(
            getQueryManager().getResourceString("Illegal swapEdges operation"),
            new Operation(methodName, parms, true));
      }

      // now set the dimtree to recieve the copy
      BitSet dirtyEdges = new BitSet(3);
      // For example, swapping edges 0 and 1 marks bits 0 and 1.
      dirtyEdges.set(rowEdge);
      dirtyEdges.set(colEdge);
      Class c = Class.forName("java.lang.Integer");
      Class t = Class.forName("oracle.dss.dataSource.common.DimTree");
      Class b = Class.forName("java.util.BitSet");

      Parameter[] parms =
          {new Parameter(new Integer(rowEdge), c),
          	new Parameter(new Integer(colEdge), c),
          new Parameter(dt, t),
          new Parameter(dirtyEdges, b)};

      try{
          // Only the two edge indices are recorded as the operation's parameters; the new tree and
          // dirty edges go only to the queued call.
          queueOperation(getPrivateRoutine(methodName), parms, true,
                         new LayoutChangedEvent(this, rowEdge, colEdge, Node.getStringArray(dt.getDimTree())), methodName,
                         new Parameter[]{new Parameter(new Integer(rowEdge), c), new Parameter(new Integer(colEdge), c)}, m_beforeState);
      }catch(Throwable tt){
    	  exceptionThrower(tt);
      }

    }catch(Throwable ex){throw rethrow$(ex);}
  }

} // QueryServer
