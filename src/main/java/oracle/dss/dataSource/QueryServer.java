package oracle.dss.dataSource;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.BitSet;
import java.util.Hashtable;
import oracle.dss.connection.server.ConnectionImpl;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CouldNotEvaluateException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidTotalException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.dataSource.common.QueryManagerObject;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.StateChangedEvent;
import oracle.dss.dataSource.common.TotalChangedEvent;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.PersistableAttributes;

public class QueryServer extends Query implements MainManager, DrillManager,
  LayoutManager, SelectionManager, WritebackWorker, Serializable, DrillConstants, MetadataInfo {

  protected transient boolean m_needsRollback;
  protected transient CouldNotEvaluateException m_recoveryException;
  protected transient boolean m_inRecovery;
  protected transient boolean m_localNeedsRollback;
  private static final int MEASURE_AGG_TO_RUNTIME = 1;
  protected boolean m_bDataWanted = true;
  protected boolean m_memberSortEval = true;
  private QueryManagerServer m_queryManager;
  protected transient QueryUtilities m_util;
  protected DimTree m_dimensions;
  protected String[] m_strMeasures;
  protected SelectionList m_selections = new SelectionList();
  protected CubeCursor m_previousCursor;


  public transient QueryEvaluatorInterface m_mainQueryEval;

  protected StateAgent m_stateAgent;
  private transient PersistableAttributes m_attrs;
  private boolean m_persistentStateSet;
  protected transient QueryState m_beforeState;
  /**
   * Transient initializers don't run on default deserialization, so this table is null in a
   * deserialized query until something assigns it.
   */
  private transient Hashtable m_aggregatedMeasures = new Hashtable();

  protected static final String STATE_NAME = "Q";
  protected static final String LAYOUT_STATE = "L";
  protected static final String MEASURES_STATE = "M";
  protected static final String SELECTIONS_STATE = "S";
  protected static final String PROPERTIES_STATE = "P";

  protected static final char ESCAPE_CHAR = '-';
  protected static final char[] ESCAPE_CHARS = {'x', 'y', 'z', 'w', 'j', 'k'};
  protected static final char[] REPLACE_CHARS = {'<', '>', '=', '"', '/', '?'};
  protected static final String MDM_DIM_REPLACEMENT= "-d";
  protected static final String MDM_MEAS_REPLACEMENT = "-m";
  protected static final String MDM_MEASDIM_REPLACEMENT = "-M";
  protected static final String PERSISTENCE_REPLACEMENT = "-p";

  protected String m_dimPrefix;
  protected String m_measurePrefix;
  protected String m_cubeMeasurePrefix;
  protected String m_persistencePrefix;

  protected static final String LIST_DELIMITER = "*";

  private transient QueryState m_baseState;
  private transient QueryState m_checkpointState;

  /**
   * Like the other transient fields, the validator is not restored by default deserialization.
   */
  protected transient ValidatorInterface m_validator = new Validator(this);
  protected transient int m_numQEvals;

  protected boolean m_use92Drilling = true;
  public boolean m_totalsEnabled = true;

  protected boolean m_defaultsGenerated;
  protected static final String m_version = "3.2";
  protected static final String PRE_GUID_VERSION = "2.7.0.1";
  protected static final String PRE_STAMP_VERSION = "2.5.0.7.1";

  public QueryServer() {
    m_util = new QueryUtilities(this);
    m_opQueue = new OperationQueue(true, null, getID());
  }

  public QueryServer(QueryManagerServer qm) throws Exception {
    // this() must run first: setQueryManager uses the operation queue and the utilities it
    // creates.
    this();
    setQueryManager(qm);
    m_mapSupport = new MapSupport(this);
  }

  public void setMDCACHE(boolean q) {
    MDCACHE = q;
  }

  public void setAllowDivideByZero(boolean q) {
    m_allowDivideByZero = q;
  }

  public void setSeparatePage(boolean q) {
    m_separatePage = q;
  }

    /**
     * This does some initialization required to get the query set up.
     * @param qm the query manager
     * @exception java.lang.Exception on error
     */
  public void setQueryManager(QueryManager qm) throws Exception {
    _setQueryManager((QueryManagerServer)qm, true, false);
  }

  private void _setUpMainQueryEvaluator(QueryManagerServer manager) {

    // This runs once per query: an existing evaluator, including one built for a clone, is never
    // replaced.
    if (m_mainQueryEval != null) {
      return;
    }

    // first see if a plugin class has been set
    Class plugin = manager.getPluggableClass("oracle.dss.dataSource.common.QueryEvaluatorInterface");
    if (plugin == null) {
      m_mainQueryEval = new MainQueryEvaluator(this, null, null, null);
    }
    else {
      try {
        // instantiate the plugin class as the main query evaluator
        Class[] parameterTypes = {
          Class.forName("oracle.dss.dataSource.QueryServer"),
          Class.forName("oracle.dss.dataSource.common.QueryState"),
          Class.forName("[I"),
          Class.forName("oracle.dss.dataSource.common.MapSupport")
        };
        // A plugin must declare a public constructor taking (QueryServer, QueryState, int[],
        // MapSupport). Only this query is passed; the other three are null, the same as for the
        // default MainQueryEvaluator.
        Constructor pluginConstructor = plugin.getConstructor(parameterTypes);
        m_mainQueryEval = (QueryEvaluatorInterface)pluginConstructor.newInstance(new Object[]{this, null, null, null});
      }
      catch(Exception e) {
        // Any reflection failure, such as a missing constructor or an exception thrown inside it,
        // is wrapped so callers see an unchecked QueryRuntimeException.
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }
  }

  private void _setQueryManager(QueryManagerServer qm,
    boolean initialSetup,
    boolean isHeadless) {

    // Failures from the base-class setup are swallowed, so the rest of this setup always runs even
    // if that part fails.
    try {
      super.setQueryManager(qm);
    }
    catch(Exception e) {
      ; // errors are ignored here
    }
    _setUpMainQueryEvaluator(qm);
    setSQLDump(qm.m_dumpSQLType);
    setQuerySQLType(qm.m_querySQLType);
    setQueryValueOnly(qm.m_queryValueOnly);
    try {
      setSelfCalcTotals(qm.m_selfCalcTotals);
    }
    catch(Exception ex) {
    } // errors are ignored here
    setDebugMode(qm.m_debugMode);
    setAllowDivideByZero(qm.isAllowDivideByZero());
    setProperties(qm.getProperties());
    setPrintQueryState(qm.m_printQueryState);
    setSeparatePage(qm.m_separatePage);
    setAnnotationsAllowed(qm.areAnnotationsAllowed());
    // A headless setup leaves drilling, fetch size, page-edge fetch and filtered-children drilling
    // at their current values instead of copying them from the manager.
    if (!isHeadless) {
      setHierarchicalDrilling(qm.m_hierDrill);
      setFetchSize(qm.m_fetchSize);
      setFetchPageEdge(qm.m_fullFetch);
      setAsymmetricDrilling(qm.m_asymmetricDrilling);
      setDrillWithFilteredChildren(qm.m_drillWithFilteredChildren);
    }
    m_queryManager = qm;
    // This must come after m_queryManager is assigned, because getQueryManager throws while the
    // field is null.
    getQueryManager().addQuery(this);
    // also set the query manager on the operation queue
    getOpQueue().setQueryManager(qm);

    if (m_queryManager != null &&
      m_queryManager.isDatabaseAvailable()) {
      // The saved value is put back after _databaseSet(true), so the flag reads as set only while
      // the database setup runs, and the caller's persistent-state flag is kept.
      boolean hold = m_persistentStateSet; // mark persistent state as set while the database is set
      // The persistent state is marked as set for the duration of _databaseSet.
      m_persistentStateSet = true;
      _databaseSet(true);
      m_persistentStateSet = hold;
    }
  }

  protected QueryManagerObject getQueryManagerProxy() {
    return _getQueryManagerServer();
  }

    protected QueryManagerServer _getQueryManagerServer() {
        return (QueryManagerServer)getQueryManager();
    }

    public QueryManager getQueryManager() {
        if (m_queryManager == null) {
            throw new QueryRuntimeException("QueryManager has not been set", null);
        }
        return m_queryManager;
    }

    public void setAlwaysRebuild(boolean bSet) {
        m_mainQueryEval.setAlwaysRebuild(bSet);
    }

    public boolean is92() {
       return DataUtils.compareVersionStrings(
         _getQueryManagerServer().getConnectionVersionInfo(),
         "9.2.0.1");
    }

    public boolean is9203() {
       return DataUtils.compareVersionStrings(
         _getQueryManagerServer().getConnectionVersionInfo(),
         "9.2.0.3");
    }

    public boolean is9204() {
       return DataUtils.compareVersionStrings(
         _getQueryManagerServer().getConnectionVersionInfo(),
         "9.2.0.4");
    }
    public boolean is9205() {
       return DataUtils.compareVersionStrings(
         _getQueryManagerServer().getConnectionVersionInfo(),
         "9.2.0.5");
    }
    public boolean is9206() {
        return DataUtils.compareVersionStrings(
          _getQueryManagerServer().getConnectionVersionInfo(),
          "9.2.0.6");
     }
    public boolean is10() {
        return DataUtils.compareVersionStrings(
          _getQueryManagerServer().getConnectionVersionInfo(),
          "10.1.0.2");
     }
    
    public boolean is10103() {
        return DataUtils.compareVersionStrings(
          _getQueryManagerServer().getConnectionVersionInfo(),
          "10.1.0.3");
     }

  public void setNewDrilling(boolean bSet) {
    m_use92Drilling = bSet;
  }

  public void setTotalsEnabled(boolean b) {
    m_totalsEnabled = b;
  }

  /** Queues setting the universe of a dimension, that is, the selection from which
  the other selections of that dimension are drawn.

  @param uniqueDimID unique ID of the dimension; must not be null
  @param sel Selection which is the universe
  @exception QueryException
   **/
    public synchronized void setUniverseSelection(String uniqueDimID, Selection sel) throws QueryException,
                                                                    SelectionException, MetadataManagerException,
                                                                    InvalidStepArgException {
      try {
        // The before-state is captured ahead of the null check, and the IllegalArgumentException
        // passes through rethrow$ unchanged.
        m_beforeState = _getQueryState();
    if (uniqueDimID == null) {
      throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("Dimension argument must not be null in setUniverse"));
    }
        // These types must match the signature of _setUniverseSelection(String, Selection),
        // because the queued operation is found by name and parameter types.
        Parameter [] parameters = { 
          new Parameter(uniqueDimID, Class.forName("java.lang.String")), 
          new Parameter(sel, Class.forName("oracle.dss.selection.Selection")) 
        };
        try {
            // Any failure from queueing is rethrown through exceptionThrower.
            queueOperation("_setUniverseSelection", parameters, true, null, null, null, m_beforeState);
        }
        catch(Throwable t) {
          exceptionThrower(t);
        }
      }
      catch(Throwable thrown) {
        // rethrows the exception unchanged, checked or not
        throw rethrow$(thrown);
      }
    }

    public String getResourceString(String s) {
    return _getQueryManagerServer().clientgetResourceString(s);
    }

    public void _setUniverseSelection(String uniqueDimID, Selection sel) throws  SelectionException,
                                                                    MetadataManagerException, InvalidStepArgException,
                                                                    QueryException {

    m_propSupport.setUniverseSelection(uniqueDimID, sel);

        _eventHelper(new StateChangedEvent(this, uniqueDimID, sel));

        BitSet eventCode = new BitSet(3);

        // With no dimension, all three edge bits are marked dirty. Otherwise only the bit for the
        // dimension's edge is set.
        if (uniqueDimID == null) {
          eventCode.set(1);
          eventCode.set(0);
          eventCode.set(2);
        }
        else {
          m_util.setDirtyEdgeBit(getDimensionTree(), eventCode, uniqueDimID, false);
        }
    // update the cube with the dimension's selection
    if (getDimensionTree() != null) {
      Selection aFrom = findSelection(uniqueDimID);

      BitSet bs = new BitSet();
      // Bit 7 is added only for tuple selections, and bit 6 is always set for this cube update.
      if (aFrom.isTupleSelection()) {
        bs.set(7);
      }
      bs.set(6);
      updateCube(new Selection[] {aFrom}, null, bs, null);
    }

        changeEventHelper(false, eventCode, 3);
    }
    /** getUniverse returns a dimension's universe, that is,
    the selection from which other selections of the dimension are drawn.

    @param uniqueDimID unique ID of the dimension
    @return Selection representing the universe
    @exception IllegalArgumentException if uniqueDimID is null
    @see #setUniverseSelection
    **/
    public synchronized Selection getUniverseSelection(String uniqueDimID) throws IllegalArgException {
    if (uniqueDimID == null) {
      throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("Invalid dimension in getUniverseSelection"));
    }
    return m_propSupport.getUniverseSelection(uniqueDimID);
    }

    protected boolean hasUniverse(String uniqueDimID) throws IllegalArgException {
        Selection fro = getUniverseSelection(uniqueDimID);
        return (fro != null);
    }


    /**
     * setTotal -- the main server form
     * @param uniqueDimID -- unique dimension id of the dim to total
     * @param ts -- the TotalStep to set for the dim
     * @return always true
     */
  public synchronized boolean setTotal(String uniqueDimID, TotalStep ts) throws  MetadataManagerException, QueryException,
                                                                  SelectionException, InvalidStepArgException {
   try {
    m_beforeState = _getQueryState();

    if (uniqueDimID == null) {
      throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("Dimension argument must not be null in setTotal"));
    }

    Parameter [] parameters = { 
      new Parameter(uniqueDimID, Class.forName("java.lang.String")), 
      new Parameter(ts, Class.forName("oracle.dss.selection.step.TotalStep")), 
      new Parameter(new Integer(-1), Class.forName("java.lang.Integer")) };

    try {
      // The -1 edge sends _setTotal down its single-dimension branch. The public name and its two
      // arguments are queued together with the internal call.
      queueOperation("_setTotal", parameters, true, null, "setTotal",
      new Parameter[] { new Parameter(uniqueDimID, Class.forName("java.lang.String")),
                        new Parameter(ts, Class.forName("oracle.dss.selection.step.TotalStep")) },
      m_beforeState);
    }
    catch(Throwable t) {
      exceptionThrower(t);
    }
    // This is always true once the operation has been queued; failures leave as exceptions
    // instead.
    return true;
   }
   catch(Throwable thrown) {
     // rethrows the exception unchanged, checked or not
     throw rethrow$(thrown);
   }
  }
    public void _setTotal(String uniqueDimID, TotalStep ts, int edge,
  Operation updateMBeanOp, QueryState qs ) throws  SelectionException,
                                   MetadataManagerException,
                                   InvalidStepArgException,
                       QueryException {
        int endNode=1;
        int startNode=-1;
        boolean doLayer=false;


        // edge 0 or 1 totals all layers of that edge; otherwise the dimension's own layer
        if (edge != 1 && edge != 0) {
            startNode = getDimensionTree().getNode( new Node(uniqueDimID) );
            edge = getDimensionTree().getEdge( new Node(uniqueDimID) );
        }
        else {
          endNode = getDimensionTree().getNodeCount(edge);
          startNode = 0;
          doLayer = true;
        }

        // applyTotalSteps changes m_selections in place, so this copy is the only way to restore
        // the selections when validation fails.
        SelectionList origSels = (SelectionList)m_selections.clone();

        TotalStep oldTS = null;

        Selection[] affected = getDimensionTree().applyTotalSteps(m_selections, ts, edge,
                                           startNode, endNode, doLayer );

        String bErr = getDimensionTree().validateTotals( m_selections, getMeasureDim().getUniqueID());
        // A non-null result is an error text. The selections are rolled back before the throw, so
        // a rejected total leaves the query unchanged.
        if (bErr != null) {
          m_selections = origSels;
          throw new InvalidTotalException(_getQueryManagerServer().clientgetResourceString("Cannot total the measure dimension"),
                                      bErr, 2,
                                      null);
        }

        // nothing changed for a single layer: still apply the step's dimension selection
        if (affected == null && endNode == 1 && ts != null) {
          affected = new Selection[1];
            affected[0] = findSelection(ts.getDimension());
          affected[0].setClearDrillStep(false);
        }


        // No affected selections means no events are fired and nothing is reapplied.
        if (affected == null) {
          return;
        }
        Selection [] oldSels = null;
        // fetch the "before" totals in the state
        TotalStep [] oldTotals = null;
        // collect the totals that need their visibility changed
        int [] visChanges = null;

      oldTotals = new TotalStep[affected.length];
      oldSels = new Selection[affected.length];
      visChanges = new int[affected.length];

        // Each affected selection gets a before-snapshot for the TotalChangedEvent. The arrays are
        // parallel and indexed like affected.
        for( int i = 0; i < affected.length; i++ ) {
          Selection oldSelection = origSels.find( affected[i].getDimension() );
          oldTS = affected[i].getTotalStep();


          // The total was removed by this step, so the previous step is taken from the pre-change
          // selections. Visibility code 2 marks a removal.
          if (oldTS == null) {
            oldTS = oldSelection.getTotalStep();

            try {
              oldSels[i] = (Selection)affected[i].clone();
              oldTotals[i] = (TotalStep)oldTS.clone();
            }
            catch( CloneNotSupportedException cloneExc) {
              throw new CloneException(cloneExc.getMessage(), cloneExc);
            }
            // Edge-level totals with no layer get the dimension's node on that edge filled in, so
            // the event names a concrete layer.
            if (oldTotals[i].getEdge() > -1 && oldTotals[i].getLayer() == -1) {
              oldTotals[i].setLayer(getDimensionTree().getNode(oldTotals[i].getEdge(), new Node(oldSels[i].getDimension())));
            }
            visChanges[i] = 2;
          }
          else {
            try {
              oldSels[i] = (Selection)affected[i].clone();
              oldTotals[i] = (TotalStep)oldTS.clone();
            }
            catch( CloneNotSupportedException cloneExc) {
              throw new CloneException(cloneExc.getMessage(), cloneExc);
            }
            if (oldTotals[i].getEdge() > -1 && oldTotals[i].getLayer() == -1) {
              oldTotals[i].setLayer(getDimensionTree().getNode(oldTotals[i].getEdge(), new Node(oldSels[i].getDimension())));
            }

            // Code 0 means the dimension had no total before; code 1 means an existing total was
            // replaced.
            visChanges[i] = (oldSelection.getTotalStep() == null) ? 0 : 1;
          }
        }

        // Listeners get the total change before the selection change, and both are sent before the
        // selections are applied to the cube.
        _eventHelper(new TotalChangedEvent(this, oldTotals, visChanges, 1 ));

    _eventHelper(new SelectionChangedEvent(this, affected));

        _applySelections(affected, true, true, updateMBeanOp, qs);

    }

    public synchronized TotalStep getTotal(String uniqueDimID) throws QueryException,IllegalArgException {

    if (uniqueDimID == null) {
      throw new IllegalArgumentException(_getQueryManagerServer().clientgetResourceString("Invalid dimension in getTotal"));
    }
    Selection sel = findSelection(uniqueDimID);

    if (sel != null) {
        try {
            TotalStep ts = sel.getTotalStep();
            if (ts == null) {
              return null;
            }
            // A clone is returned rather than the step stored on the selection.
            return (TotalStep)ts.clone();
        }
        catch(CloneNotSupportedException cloneExc) {
          throw new CloneException(cloneExc.getMessage(),cloneExc);
        }
    }
    return null;
    }

    public synchronized boolean setTotal(int edge, int layer, TotalStep ts) throws MetadataManagerException,QueryException,
                                                                SelectionException, InvalidStepArgException {
     try {
    m_beforeState = _getQueryState();

        boolean retVal = true;
        String dim = null;
        Selection dimSel;

        // Layer -1 means the whole edge: the dimension stays null and the edge is queued as the
        // third argument. For example, setTotal(1, -1, ts) queues _setTotal(null, ts, 1), while
        // setTotal(0, 2, ts) queues _setTotal(dimension at layer 2, ts, -1).
        if (!(layer == -1 )) {
            dimSel = getSelectionForEdgeLayer(edge,layer, _getQueryManagerServer().clientgetResourceString("Bad edge argument"),
                                     _getQueryManagerServer().clientgetResourceString("Bad layer argument"));
            dim = dimSel.getDimension();
        }
        
        Parameter [] p1 = { 
          new Parameter(dim, Class.forName("java.lang.String")), 
          new Parameter(ts, Class.forName("oracle.dss.selection.step.TotalStep")), 
          new Parameter( new Integer(layer == -1 ? edge : -1), Class.forName("java.lang.Integer") ) };
        
        Parameter [] p2 = { 
          new Parameter(new Integer(edge), Class.forName("java.lang.Integer")), 
          new Parameter(new Integer(layer), Class.forName("java.lang.Integer")), 
          new Parameter(ts, Class.forName("oracle.dss.selection.step.TotalStep")) };
          
        try {
            // p1 holds the arguments for _setTotal. p2 keeps the public name and arguments
            // alongside them.
            queueOperation("_setTotal", p1, true, null, "setTotal", p2, m_beforeState);
        }
        catch(Throwable t) {
          exceptionThrower(t);
        }
    
        return retVal;
     }
     catch(Throwable thrown) {
       // rethrows the exception unchanged, checked or not
       throw rethrow$(thrown);
     }
    }

    public synchronized TotalStep getTotal(int edge, int layer) throws QueryException, IllegalArgException {
        Selection sel;
        if (layer == -1) {
          // The whole-edge total is returned as the tree gives it, without cloning.
          return getDimensionTree().getAllLayerTotal(edge);
        }
        sel = getSelectionForEdgeLayer(edge, layer, _getQueryManagerServer().clientgetResourceString("Bad edge argument"),_getQueryManagerServer().clientgetResourceString("Bad layer argument"));
        if (sel != null) {
            try {
                TotalStep ts = sel.getTotalStep();
                if (ts == null) {
                  return null;
                }
                return (TotalStep)ts.clone();
            }
            catch(CloneNotSupportedException cloneExc) {
              throw new CloneException(cloneExc.getMessage(),cloneExc);
            }
        }
        return null;
    }


  protected boolean isLocalMode() {
    // Local mode means the connection's deployment platform is exactly "LOCAL"; the comparison is
    // case-sensitive.
    return getConnectionImpl().getDeploymentPlatform().equals("LOCAL");
  }

  public String getQuerySQL(int unusedID, long sqlOpCode) throws QueryException{
    return m_mainQueryEval.getEvaluationSQL(unusedID, sqlOpCode);
  }

  public void copyQueryInto(QueryServer retVal, boolean doSuper, boolean clone_status) throws OLAPTransactionException,
                                                                                CloneNotSupportedException {
    if (doSuper) {
      super.copyQueryInto(retVal, clone_status);
    }

    // The copy shares the same query manager. The dimension tree, measures and selections are
    // copied separately.
    retVal.m_queryManager = m_queryManager;
    retVal.m_bDataWanted = m_bDataWanted;
    retVal.m_defaultsGenerated = m_defaultsGenerated;

    if (getDimensionTree() != null) retVal.setDimensionTree((DimTree)(getDimensionTree().clone()));
    if (getMeasures() != null) retVal.setMeasureList((String[])Utility.arraycopy(getMeasures()));

    if (m_selections != null) retVal.m_selections = (SelectionList) m_selections.clone();

    if (retVal.m_mainQueryEval == null) {
      retVal._setUpMainQueryEvaluator(retVal.m_queryManager);
    }

    // The copy's evaluator is cleaned up before the new cube and cursor are built with bits 4 and
    // 6.
    retVal.m_mainQueryEval.cleanUp(false);
    retVal.m_mainQueryEval.setAlwaysRebuild(m_mainQueryEval.isAlwaysRebuild());
    if (getDimensionTree() != null) {
      try {
        retVal.m_mainQueryEval.setEvaluatorTransaction();
        BitSet bs = new BitSet();
        bs.set(4);
        bs.set(6);
        retVal.createCubeAndCursor(bs, null);
        _eventHelper( new DataAvailableEvent(retVal, true,
          _getDataAccess(retVal.m_mainQueryEval.getCubeCursor())));
      }
      catch (Exception ce) {
        // A failed cube build marks the source query for rollback and runs its recovery. Errors
        // during recovery are dropped, so the copy is still returned.
        try {
          m_needsRollback = true;
          _handleRecovery();
        }
        catch (Exception cece) {
          ;
        }
      }
      // The source evaluator is reverted whether or not the build succeeded, but only when there
      // is a dimension tree.
      m_mainQueryEval.revertToInitialTransaction();
    }
  }

  public Object clone(boolean evaluateCursor) throws CloneNotSupportedException {
    try {
      // The source evaluator holds the evaluator transaction through the copy. Transaction errors
      // are reported as CloneNotSupportedException to fit the clone contract.
      m_mainQueryEval.setEvaluatorTransaction();
    }
    catch (OLAPTransactionException oe) {
      throw new CloneNotSupportedException(oe.getMessage());
    }
    QueryServer retVal = (QueryServer)super.clone(evaluateCursor);
    try {
      // doSuper is false, so Query.copyQueryInto is not run here; only the QueryServer fields are
      // copied after super.clone.
      copyQueryInto(retVal, false, evaluateCursor);
    }
    catch (OLAPTransactionException oe) {
      throw new CloneNotSupportedException(oe.getMessage());
    }

    try {
      m_mainQueryEval.revertToInitialTransaction();
    }
    catch (Exception e) {
      throw new CloneNotSupportedException(e.getMessage());
    }
    return retVal;
  }

  public Object clone() throws CloneNotSupportedException {
      // Whether the cursor is evaluated follows the query's evaluate-cursor property.
      return clone(m_propSupport.isEvaluateCursor());
  }

  public ConnectionImpl getConnectionImpl() {
    return _getQueryManagerServer().getConnection();
  }

  public MetadataManagerServices getMetadataManager() {
    return _getQueryManagerServer().getMetadataManager();
  }

  public MetadataManagerImpl getMetadataManagerImpl() {
    return ((MetadataManagerImpl)getMetadataManager());
  }

  /**
   * Drills on the specified target.
   * @param dimension dimension to drill on
   * @param hierarchy hierarchy to drill on
   * @param level level to drill to
   * @param edge edge to drill on
   * @param layer layer on which to drill
   * @param rowSet rowSet on which to drill
   * @exception MetadataManagerException,
   *                            QueryException,
   *                            SelectionException,
   *                            InvalidStepArgException
   */
  public synchronized void drill(String dimension,
                    String hierarchy,
                    String level,
                    int edge,
                    String layer,
                    String rowSet)throws  MetadataManagerException,
                                          QueryException,
                                          SelectionException,
                                          InvalidStepArgException {

      // This delegates with -1 and null for the two extra arguments of the longer drill form.
      drill(dimension, hierarchy, level, edge, layer, rowSet, -1, null);

  }

}
