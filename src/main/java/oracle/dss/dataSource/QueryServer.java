package oracle.dss.dataSource;
import com.sun.java.util.collections.List;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.naming.NamingException;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.ConnectionImpl;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CouldNotEvaluateException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.DefaultStepTable;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.DrillRequestedEvent;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.InvalidTotalException;
import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.NoQueryDefinedException;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.NullStatusEvent;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryEdit;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.dataSource.common.QueryManagerObject;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.RecoveryInfo;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.StateChangedEvent;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.common.TotalChangedEvent;
import oracle.dss.dataSource.common.TotalEvent;
import oracle.dss.dataSource.common.UndoAvailableEvent;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.datautil.AwEvalUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;
import org.omg.CORBA.ORB;

/**
 *<p>Server-side query providing drill, layout, pivot and swap operations.
 *Each operation is queued together with its undo state and fires the
 *matching events when it is carried out.</p>
 *
 * Server-side query. Each public synchronized mutator records m_beforeState, then queues an
 * operation naming an underscore method, its positional Parameter arguments, an optional event, an
 * operation name, undo arguments and the before-state. The underscore methods do the real work and
 * push the undo entry.
 *
 * A Query represents a view of a set of data: measures, and the
 * dimensions that define the location of those measures.
 *
 * Changes to the query are queued as operations which are
 * evaluated; the results change the state of this Query.
 *
 * The implementation of a server side {@code Query} object, it processes 
 * and evaluates the {@code Selection}s to obtain the resultant {@link DataAccess}.
 * 
 */
public class QueryServer extends Query implements MainManager, DrillManager,
  LayoutManager, SelectionManager, WritebackWorker, Serializable, DrillConstants, MetadataInfo {

  /****************************************************************************
   *
   *
   * PROTECTED VARIABLES
   *
   *
   ***************************************************************************/
  protected transient boolean m_needsRollback;
  /**
   * Read and cleared by _recover.
   */
  protected transient CouldNotEvaluateException m_recoveryException;
  protected transient boolean m_inRecovery;
  protected transient boolean m_localNeedsRollback;
  private static final int MEASURE_AGG_TO_RUNTIME = 1;
  /**
   * True if measures were passed in when the query was created.
   */
  /**
   * The data wanted flag used for persistence.
   */
  protected boolean m_bDataWanted = true;
  /**
   * The flag indicating whether member sorts are evaluated.
   */
  protected boolean m_memberSortEval = true;
  private QueryManagerServer m_queryManager;
  /**
   * Comment for QueryServer is above; these fields hold the current layout and measures, which
   * _databaseSet drops when the database changes and no persistent state has been set.
   */
  /**
   * Utilities for this class
   */
  /**
   * Transient fields are not written when the query is serialized. Their inline initializers run
   * on construction, not on deserialization.
   */
  /**
   * A utility object.
   * 
   */
  protected transient QueryUtilities m_util; //Instance of the QueryUtilities
  /**
   * The dimension tree.
   */
  /**
   *The dimension list for the query. It indicates the master
   *(shared) dimension tree of the dimension with the paged and
   *slice indications contained.
   */
  protected DimTree m_dimensions;
  /**
   * Array of measures that are part of this query
   */
  /**
  * The list of the current measure IDs for the query.
  */
  protected String[] m_strMeasures;
  /**
   * The selections.
   */
  /**
   * The list of the current Selections for the query.
   */
  /**
   * The list of valid selections this object contains.
   * 
   */
  protected SelectionList m_selections = new SelectionList();
  /**
   * previous cursor used to transfer cursor managers
   */
  /**
   * The previously used cube cursor.
   */
  protected CubeCursor m_previousCursor;


  /**
   * The evaluator of the main Query
   */
  /**
  * The QueryEvaluator.
  */
  /**
   * The 'main' {@link QueryEvaluatorInterface} object, used to
   * evaluate the query
   */
  public transient QueryEvaluatorInterface m_mainQueryEval;

  /**
   *  The StateAgent object.
   */
  protected StateAgent m_stateAgent;
  //These need to be out of serialized data
  private transient PersistableAttributes m_attrs;
  private boolean m_persistentStateSet;
  //This variable is used to hold the state of the query we are cloning for use in the
  //undo closures.
  /**
   * state prior to last operation
   */
  /**
   * Query state captured by recover just before it queues the operation.
   */
  /**
   * Holds a clone of the QueryState before applying changes using 
   * Undoable set methods.  Used to construct the UndoableEdit.
   */
  protected transient QueryState m_beforeState;
  // hashtable that maps aggregated (AGG) measures to the measure IDs
  // that stand in for them at runtime.
  /**Map used to store aggregated measures' unique IDs and their corresponding
   * real measure.
   */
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
  // characters that stand in for XML markup inside state strings
  protected static final char[] ESCAPE_CHARS = {'x', 'y', 'z', 'w', 'j', 'k'};
  /**
   * Paired by index with ESCAPE_CHARS. Both arrays must keep the same length and order for
   * escaping and unescaping to match.
   */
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
  /**
   * This count is reported to the evaluator when the query closes.
   */
  protected transient int m_numQEvals; //The number of QueryEvaluator instances used for this Query

  protected boolean m_use92Drilling = true;
  public boolean m_totalsEnabled = true;

  /**
   * A flag to indicate whether default steps have been generated
   */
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

    public String getResourceString(String key) {
    return _getQueryManagerServer().clientgetResourceString(key);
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
          eventCode.set(DrillConstants.ROW_EDGE);
          eventCode.set(DrillConstants.COLUMN_EDGE);
          eventCode.set(DrillConstants.PAGE_EDGE);
        }
        else {
          m_util.setDirtyEdgeBit(getDimensionTree(), eventCode, uniqueDimID, false);
        }
    // update the cube with the dimension's selection
    if (getDimensionTree() != null) {
      Selection aFrom = findSelection(uniqueDimID);

      BitSet bs = new BitSet();
      // TUPLE_STEPS_CHANGED is added only for tuple selections, and PROCESS_CURSOR_MANAGERS is
      // always set for this cube update.
      if (aFrom.isTupleSelection()) {
        bs.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
      }
      bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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
        if (edge != ROW_EDGE && edge != COLUMN_EDGE) {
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

        String totalsError = getDimensionTree().validateTotals( m_selections, getMeasureDim().getUniqueID());
        // A non-null result is an error text. The selections are rolled back before the throw, so
        // a rejected total leaves the query unchanged.
        if (totalsError != null) {
          m_selections = origSels;
          throw new InvalidTotalException(_getQueryManagerServer().clientgetResourceString("Cannot total the measure dimension"),
                                      totalsError, 2,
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

    // The copy's evaluator is cleaned up before the new cube and cursor are built with
    // SEARCH_FOR_NULLS and PROCESS_CURSOR_MANAGERS.
    retVal.m_mainQueryEval.cleanUp(false);
    retVal.m_mainQueryEval.setAlwaysRebuild(m_mainQueryEval.isAlwaysRebuild());
    if (getDimensionTree() != null) {
      try {
        retVal.m_mainQueryEval.setEvaluatorTransaction();
        BitSet bs = new BitSet();
        bs.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
        bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
        retVal.createCubeAndCursor(bs, null);
        _eventHelper( new DataAvailableEvent(retVal, true,
          retVal._getDataAccess(retVal.m_mainQueryEval.getCubeCursor())));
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

    // TUPLE_STEPS_CHANGED is set only for tuple selections; PROCESS_CURSOR_MANAGERS and
    // ALLOW_TOTAL_UPDATES are always set.
    if (selection.isTupleSelection()) {
      doWhat.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
    }

    doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);

    doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);


    // Create it
    Vector<String> v = new Vector<String>();
    // Only this overload passes the selection name and sets IS_DRILLING for the cube update.
    v.addElement(selName);
    doWhat.set(QueryEvaluatorInterface.IS_DRILLING);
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
      doWhat.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
    }

    doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);

    doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);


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
    doWhat.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
    // SEARCH_FOR_NULLS is always set; PROCESS_CURSOR_MANAGERS only when the layout was checked.
    if (checkLayout) {
      doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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

      doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);

      // TUPLE_STEPS_CHANGED is set whenever drills were cleared, whether or not any cleared
      // selection is a tuple selection.
      doWhat.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
      doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
      // update cube with the new selections
      this.updateCube(sels, null, doWhat, null);

    }
    else {
      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }
      doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
      doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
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
      doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
      // TUPLE_STEPS_CHANGED is set whenever drills were cleared, as in _pivot.
      doWhat.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
      doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
      // update cube with the new selections
      this.updateCube(sels, null, doWhat, null);
    } else {
      BitSet doWhat = new BitSet();
      if (totalsChanged) {
        doWhat.set(8);
      }
      doWhat.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
      doWhat.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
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

  /**
   * Swaps the dimensions among the row, column, and page edges of the cube.  Each
   * <code>int</code> represents the edge to switch with another.
   *
   * @param firstEdge  the first edge int value
   * @param secondEdge  the second edge int value
   * @param proposedDimTree the proposed DimTree for the result of the edge switch
   * @param differences the BitSet flags to handle among edges 
   * @param operation  The operation on which to base the logic for the swap edge
   *                   operation.
   * @param before QueryState before the swap edge operation proceed
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   */
  public void _swapEdges(int firstEdge,int secondEdge, DimTree proposedDimTree, BitSet differences,
                                              Operation operation, QueryState before)
    throws MetadataManagerException,
    SelectionException,
    QueryException,
    InvalidStepArgException
  {
    // Captured before setDimensionTree so that getTotalEvent can compare the old selections and
    // tree with the new ones; taking it after the tree change would make both sides identical.
    QueryState undoState = _getQueryState ();
    setDimensionTree(proposedDimTree);

    // adjust the total steps of the selections to the new dimension tree
    m_selections = getDimensionTree().adjustTotalSteps(m_selections);

    // The evaluator swaps only after the new tree is set and total steps are adjusted to it.
    m_mainQueryEval.swapEdges(firstEdge, secondEdge);

    boolean rowFlatten = false;

    // Flattening is needed whenever either edge is 2 or higher: swapping 0 and 1 gives false,
    // swapping 1 and 2 gives true.
    if (!(firstEdge < PAGE_EDGE && secondEdge < PAGE_EDGE))
      rowFlatten = true;

    // the event of total
    TotalEvent totalevent = getTotalEvent (undoState.getSelections(), m_selections,
                                        undoState.getDimTree(), proposedDimTree,
                                        false);

    // getTotalEvent may return null, in which case no total event is fired.
    if (totalevent != null)
       _eventHelper(totalevent);

    // Bit 8 is set only when flattening; PROCESS_CURSOR_MANAGERS, TUPLE_STEPS_CHANGED and
    // ALLOW_TOTAL_UPDATES are set on every swap.
    BitSet bs = new BitSet();
    if (rowFlatten) bs.set(8);
    bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
    bs.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
    bs.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
    // The undo entry is recorded after updateCube, so its after-state is the state once the cube
    // has been updated; the change events then follow from the differences passed in.
    updateCube(null, null, bs, null);

    //this will make sure the undo operation is added to the undo stack
    addToUndo(operation, before, _getQueryState ());
    //Now create undo events for each edge change.
    changeEventHelper(true, differences, 2);
   }

  /**
   * Add a selection and apply it to the query.  Note: This implementation will
   * overwrite any previous selection(s) on the dimension.
   *
   * @param selection the selection to apply
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   * @exception IllegalArgumentException the argument is not valid (like null)
   *
   */
  public synchronized void applySelection(Selection selection)
    throws MetadataManagerException,
    QueryException,
    SelectionException,
    InvalidStepArgException
  {
    try
    {
      // Taken before the null check and stored in a field that every public mutator overwrites;
      // the methods are synchronized so the value is not mixed between calls.
      m_beforeState = _getQueryState ();
      // The IllegalArgumentException is caught by the outer catch below and passed through
      // rethrow$.
      if (selection == null)
        throw new IllegalArgumentException( 
            _getQueryManagerServer ().clientgetResourceString("Selection argument must not be null"));

      // Positional arguments for the queued call: the single selection wrapped in an array, then
      // false, then true. The Class objects give the declared parameter types, so order and types
      // must match the target method.
      Parameter[] args = new Parameter[3];
      args[0] = new Parameter(new Selection[] {selection},
                              Class.forName("[Loracle.dss.selection.Selection;"));

      args[1] = new Parameter(new Boolean(false),
                              Class.forName("java.lang.Boolean"));

      args[2] = new Parameter(new Boolean (true),
                              Class.forName("java.lang.Boolean"));

      String opName = "applySelection";
      SelectionChangedEvent event = new SelectionChangedEvent(this, new Selection[] {selection});

      //
      // Enqueue an internal applySelections operation.
      //
      String methodName = "_applySelections";
      try
      {
        // Throwables from queueOperation go to exceptionThrower; anything else thrown in this
        // method reaches the outer catch.
        queueOperation(
            methodName,
            args,
            true,
            event,
            opName,
            new Parameter[] {new Parameter(selection, Class.forName("oracle.dss.selection.Selection"))},
            m_beforeState);
      }
      catch (Throwable e)
        {exceptionThrower(e); }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }


  /**
   * Removes a selection.
   *
   * @param selection  the selection to remove
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   */
  public synchronized void removeSelection(Selection selection)
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      m_beforeState = _getQueryState ();
      if (selection == null)
        throw new IllegalArgumentException( 
            _getQueryManagerServer ().clientgetResourceString("Selection argument must not be null"));

      //Enqueue the operation.
      Parameter[] args = new Parameter[1];
      args[0] = new Parameter(new Selection[] {selection},
                              Class.forName("[Loracle.dss.selection.Selection;"));

      String opName = "removeSelection";
      // Unlike applySelection, the event is built with a third argument of true.
      SelectionChangedEvent event = new SelectionChangedEvent(this, new Selection[] {selection},
          true);

      //
      // Enqueue an internal removeSelections operation.
      //
      String methodName = "_removeSelections";
      try
      {
        queueOperation(
            methodName,
            args,
            true,
            event,
            opName,
            new Parameter[] {new Parameter(selection, Class.forName("oracle.dss.selection.Selection"))},
            m_beforeState);
      }
      catch (Throwable e){exceptionThrower(e); }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

   /**
   * Applies a list of selections.
   *
   * @param selections  a list of Selection objects to be applied to the query
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   * @exception IllegalArgumentException the argument is not valid (like null)
   *
   */
  public synchronized void applySelections(Selection selections[])
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Always updates the layout.
    applySelections(selections, true);
  }

  /**
   * Applies a list of selections.
   *
   * @param selections  a list of Selection objects to be applied to the query
   * @param isUpdateLayout  boolean value indicating whether to update the layout
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   * @exception IllegalArgumentException the argument is not valid (like null)
   *
   */
  public synchronized void applySelections(Selection selections[], boolean isUpdateLayout)
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      m_beforeState = _getQueryState ();

      Parameter[] args = new Parameter[3];
      args[0] = new Parameter(selections,
                              Class.forName("[Loracle.dss.selection.Selection;"));

      args[1] = new Parameter(new Boolean(false),
                              Class.forName("java.lang.Boolean"));
      args[2] = new Parameter(new Boolean(isUpdateLayout),
                              Class.forName("java.lang.Boolean"));

      String opName = "applySelections";

      //
      // Enqueue an internal applySelections operation.
      //
      String methodName = getPrivateRoutine("applySelections");

      try
      {
        queueOperation(
          methodName,
          args,
          true,
          new SelectionChangedEvent(this, selections),
          opName,
          new Parameter[] {new Parameter(selections, Class.forName("[Loracle.dss.selection.Selection;"))},
            m_beforeState);
      }
      catch (Throwable e) {exceptionThrower(e); }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
   }

  protected Boolean _layout(BaseOperationQueue opQ, String[][] rows, boolean testAcceptability)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    try
    {
      // The proposed tree combines the plain row layout with its asymmetric and
      // dependent-dimension layouts.
      DimTree proposedDimTree = new DimTree(Node.getNodeArray(rows, m_util.getAsymLayout(rows),
          					m_util.getDependentDimensionLayout(rows)), null);
      Vector errorReason = new Vector();
      // A domain-length table exists only when drilling is asymmetric; otherwise null is passed on
      // both to the acceptability test and to the closure.
      Hashtable curDomainLen = isAsymmetricDrilling() ? new Hashtable() : null; 
      // With testAcceptability set, an unacceptable layout returns FALSE before anything is
      // changed.
      if (testAcceptability && !proposedDimTree.isLayoutAcceptable(m_selections, errorReason, curDomainLen))
          return new Boolean(false);

      // Differences are taken against the current tree, so they must be computed before _layout
      // installs the proposed one.
      BitSet differences = getDimensionTree().getEdgeDifferences(proposedDimTree);
      // The Operation records the same five values passed to _layout below, in the same order.
      Parameter[] o1parms = new Parameter[5];
      o1parms[0] = new Parameter(rows, Class.forName("[[Ljava.lang.String;"));
      o1parms[1] = new Parameter(proposedDimTree, Class.forName("oracle.dss.dataSource.common.DimTree"));
      o1parms[2] = new Parameter(differences, Class.forName("java.util.BitSet"));
      o1parms[3] = new Parameter(errorReason, Class.forName("java.util.Vector"));
      o1parms[4] = new Parameter(curDomainLen, Class.forName("java.util.Hashtable"));

      _layout(rows,proposedDimTree, differences, errorReason,
          curDomainLen, testAcceptability, new Operation("layout", o1parms, true), _getQueryState ());
      // TRUE is also returned when no acceptability test was asked for.
      return new Boolean(true);
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

   /**
   * Removes this selection on this dimension
   *
   * @param selections  the list of selections to remove
   *
   * @exception MetadataManagerException for problems in the metadata
   * @exception SelectionException if a selection is encountered that cannot
   *                                be applied
   * @exception QueryException for interface problems
   * @exception InvalidStepArgException for invalid step arguments
   */
  public void _removeSelections(Selection selections[], Operation operation,  QueryState before)
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {

    // Does the update cube
    BitSet forUpdate = new BitSet(3);

    // A null array is a no-op: no cube update, undo entry or events.
    if (selections == null)
    {

      return;
    }

    boolean removedSel = false;
    boolean removedEdge = false;
    boolean hasTupleSelection =  false;

    // Null entries are skipped, and only selections that m_selections actually held are counted as
    // removed.
    for (int i = 0; i < selections.length; i++)
    {

      // Ensure that we have something to remove
      if (selections[i] == null)
        continue;
      if (m_selections.remove(selections[i]))
      {
        if (selections[i].isTupleSelection())
          hasTupleSelection = true;
        removedSel =  true;

        // update dirty edge bits
          if (m_util.setDirtyEdgeBit(getDimensionTree(), forUpdate,
                            selections[i].getDim(), false))
          removedEdge =  true;
      }
    }
	
	// Cube update, undo entry and change events happen only if at least one selection was removed
	// and a tree exists; removing nothing leaves the undo stack untouched.
	if ( removedSel && getDimensionTree() != null && selections != null)
	{
	    BitSet bs = new BitSet();
	    // Bit 8 only when setDirtyEdgeBit reported an edge change, TUPLE_STEPS_CHANGED only when a
	    // tuple selection was removed, PROCESS_CURSOR_MANAGERS always.
	    if (removedEdge) bs.set(8);
	    if ( hasTupleSelection ) bs.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
	    bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
	    updateCube(null, null, bs, null);

	    //this will make sure the undo operation is added to the undo stack
	    addToUndo(operation, before , _getQueryState ());
	    changeEventHelper(true, forUpdate, 3);
	}
  }
  
  protected void _applySelections(BaseOperationQueue opQ, Selection selections[], boolean layout)
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      Parameter[] o1parms = new Parameter[1];
      o1parms[0] = new Parameter(selections, Class.forName("[Loracle.dss.selection.Selection;"));
      // changeOrderOnly is false here, so the total steps of existing selections are carried over.
      _applySelections(selections, false, layout, new Operation("applySelections", o1parms, true), _getQueryState ());
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Evaluates the dimension members of the given selection.
   */
  private Selection _loadDimMembers(Selection sel) throws ConnectionException, SQLException,
                                                          StepEvaluatorException,
                                                          MetadataManagerException,
                                                          IOException
  {

    // A null selection is returned unchanged.
    if (sel == null)
      return sel;

    AwEvalUtil mAWEval = new AwEvalUtil(getMetadataManager());

    if (mAWEval != null)
      DataUtils.evaluateDimMembers(sel, mAWEval);

    return sel;
  }

  /**
   * This function loads the MDObject that the persistable of the given info belongs to
   * @param info
   */
  private MDObject _loadAggregate(AggregateInfo info)
  {
      // Null info or a null persistable yields null without a metadata lookup.
      if (info == null)
        return null;

      MDObject result = null;
      Persistable persObj = info.getPersistable();
      if (persObj != null)
      {        
          try
          {
            result =  getMetadataManagerImpl().getMDObject(persObj);
            // A persistable the metadata manager cannot resolve is logged and rethrown unchecked.
            if (result == null)
            {
              QueryRuntimeException exc = new QueryRuntimeException(
                  "MetadataManager could not load persistable object", null);
              getErrorHandler().log( exc.toString(), getClass().getName(), "_loadAggregate" );
              throw exc;
            }

            AwEvalUtil awEval = new AwEvalUtil(getMetadataManager());
            if (awEval != null)
            {
            	try
            	{
                   // The evaluated object replaces the loaded one; any failure here is logged and
                   // wrapped the same way.
                   result = DataUtils.evaluateDimMembers(result, awEval);
            	}
            	catch (Exception e)
            	{
            	  getErrorHandler().log( e.toString(), getClass().getName(), "_loadAggregate" );
            	  throw new QueryRuntimeException(
                    "MetadataManager could not load persistable object", e);
            	}
            } 
          }
          catch (MetadataManagerException e)
          {
              getErrorHandler().log( e.toString(), getClass().getName(), "_loadAggregate" );
              throw new QueryRuntimeException(
                  "MetadataManager could not load persistable object", e);
          }
      				
      }
      return result;
  }

  /**
   * This function gets CalcStep from info then call getMeasureAggregate with its unique ID
   * @param info
   */
  private void _loadCalcStep(AggregateInfo info)
  {
      if (info == null)
        return;
      Persistable persObj = info.getPersistable();
      // Only CalcStep and MDPersistable objects are handled; anything else returns without calling
      // getMeasureAggregate.
      if (persObj == null ||
          ( !(persObj instanceof CalcStep) && !( persObj instanceof MDPersistable)))
        return;
      String uniqueID = null;
      // When migrating, the ID comes from the object's path through m_converter; a CalcStep that
      // is not an MDPersistable has no path and so gets a null ID, and a NamingException also
      // leaves it null.
      if (areWeMigrating())
      {
          String origPath = null;
          if (persObj instanceof MDPersistable)
            origPath = ((MDPersistable)persObj).getPath();	
          if (origPath != null && m_converter != null)
          {
              try
              {
                uniqueID = m_converter.getGUIDForPath(origPath, true, "PSR");
              }
              catch (NamingException e) 
              {
                uniqueID = null;
              }
          }
      }
      else
      {
          // Otherwise the object is loaded, which may throw QueryRuntimeException.
          MDObject mdObj = _loadAggregate(info);
          if (mdObj != null)
            uniqueID  = mdObj.getUniqueID();
          
      }
      

      // Called even when no unique ID could be found.
      getMeasureAggregate(info.getSequenceInfo(), uniqueID);
  }

  // closure for applySelections()
  public void _applySelections(Selection selections[], boolean changeOrderOnly, boolean updateLayout, Operation operationClosure,
     QueryState before )
  throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
   try
   {
    // Decided before any selection is applied: true when the query starts without measures.
    boolean shouldForceUpdateLayout = false;

    // check if there is any measures in the queryserver
    if (m_strMeasures == null || m_strMeasures.length == 0)
            shouldForceUpdateLayout = true;
    // Does the update cube process

    BitSet forUpdate = new BitSet(3);

    boolean removedSel = false;
    Selection[] appliedSelections = null;
    SelectionList oldSels = null;
    // Snapshot for rollback if the new selections make the layout unacceptable, and the source of
    // carried-over total steps.
    if ( m_selections != null )
        oldSels = (SelectionList) m_selections.clone();

    // save the old measures set for the future ( in case the selections conflict
    // with the layout) so we can change the display and layout accordingly.
    String[] oldMeasures = null;
    if (getMeasures() != null)
    {
        // Cloned so a later change to the live measure array cannot alter the rollback copy.
        oldMeasures = getMeasures().clone();
    }
    if (selections != null)
    {
        // clone the selections in order to preserve the argument values
        appliedSelections = new Selection[selections.length];

	 	for (int i = 0; i < selections.length; i++)
		{
			Selection asel = null;
			try
			{
				clear(m_aggregatedMeasures);
				// Working on a clone leaves the caller's selection untouched; the
				// aggregated-measure table is emptied before each one.
				asel = (Selection) selections[i].clone();

			    // if the drill step is selected
				if (asel.clearDrillStep())
				{
					asel.setDrillStep(null);
					// remove the all previous drilllevel steps for this selection
					asel.removeAllDrillLevelSteps();
				}
				
			    // the first step is no longer the default one if it differs from
			    // the first step of the previous selection on the dimension
  			    Selection previousSelection = null;
			    // A selection without a single dimension is matched by its dimension list.
			    if (asel.getDimension() == null)
				        previousSelection = m_selections.find(asel.getDimensions());
				else
			  			previousSelection = m_selections.find(asel.getDimension());

				// The first step loses its default flag only when both selections have steps and
				// their first steps differ.
				if (previousSelection != null && previousSelection.getStepCount() > 0)
    			{
					Step prevStep = previousSelection.getStep(0);

					if (asel.getStepCount() > 0 && !prevStep.equals(asel.getStep(0)))
						    asel.setFirstStepDefault(false);
    			}					    										 

				// Every applied clone is marked to clear its drill step.
				asel.setClearDrillStep(true);
				appliedSelections[i] = asel;

			}
			catch(CloneNotSupportedException e)
			{
				throw new CloneException (e.getMessage(),e);
			}

			// copy the total step of the existing selection on the same dimension
			// in the QueryServer selection set to the new one
			if ( !changeOrderOnly && oldSels  != null && asel != null)
			{
				Selection asel2 = oldSels.find(asel.getDim());
				if (asel2 != null)
					asel.setTotalStep(asel2.getTotalStep());
			}

			// Attempt to add the dimension
			boolean throwaway = m_mainQueryEval.addSelection(asel, false, null, true);

			if (throwaway)
				removedSel =  true;

			// Set the dirty edge bit for the selection
			m_util.setDirtyEdgeBit(getDimensionTree(),
				forUpdate,
				selections[i].getDim(),
				removedSel);
		}
    }
    else
    {
		  // A null array replaces all selections with an empty list; appliedSelections stays null,
		  // so no cube update, undo entry or change event follows.
		  m_selections = new SelectionList();
    }
    
    // At this point we have to roll back the change if the selections made the
    // existing layout unacceptable.
		if (updateLayout && getDimensionTree() != null && 
		   !getDimensionTree().isLayoutAcceptable(m_selections, null,null))
		{
		  setMeasureList(oldMeasures);
		  m_selections = oldSels;
		  throw new IllegalOperationException(getQueryManager().getResourceString("Illegal asymmetric selection applied"),
		                                      operationClosure);
		}
	
	BitSet bs;
	if (getDimensionTree() != null && appliedSelections != null)
	{
		// apply will or won't create a new cube depending on the edge dirty bits
		if (!removedSel)
		{

			boolean removedEdge = false;
			for (int ii=0; ii<appliedSelections.length; ++ii)
			{
				// Any tuple selection sets TUPLE_STEPS_CHANGED.
				if (appliedSelections[ii].isTupleSelection())
					removedEdge = true;
			}
			bs = new BitSet();
			if (removedEdge)
				bs.set(QueryEvaluatorInterface.TUPLE_STEPS_CHANGED);
			if (updateLayout)
				bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
			bs.set(QueryEvaluatorInterface.ALLOW_TOTAL_UPDATES);
			updateCube(appliedSelections, null, bs, null);	
		}
		else
		{

			bs = new BitSet();
			bs.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);

			if (updateLayout)
				bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
			
			// measures have been added to a query that had none before
			if (shouldForceUpdateLayout && m_strMeasures != null && m_strMeasures.length > 0)
			{
				bs.set(QueryEvaluatorInterface.REINITIALIZED);
			}

      getDimensionTree().clearNullEdges();
			createCubeAndCursor (bs , null);
		}
	
	  //this will make sure the undo operation is added to the undo stack
	  addToUndo(operationClosure, before, _getQueryState ());
	  changeEventHelper(true, forUpdate, 3);
	} // end of if pdim != null
   }
   catch (Throwable undeclared$)
   {
     throw rethrow$(undeclared$);
   }
  } // of apply selection

  // Updates the custom measures for the dimension and hierarchy of each selection.
  // Returns true if any of them was updated.
  public boolean updateCustomMeasures(SelectionList selList, MetadataManagerServices service)
  {
    // Null list or null service returns false. The loop does not stop at the first update, so
    // every selection's dimension and hierarchy is passed on.
    if (selList == null || service == null)
      return false;

    boolean result = false;
    Selection sel;
    for (Iterator iter = selList.iterator(); iter.hasNext(); )
    {
        sel =   (Selection)iter.next();
        if (sel != null)
        {
            if (m_mainQueryEval.updateCustomMeasures(sel.getDimension(), sel.getHierarchy()))
                result = true;
        }
    }
    return result;    
  }

  // this protected method marks the null edges of the partial cube,
  // fires a NULL status event and recreates the cube.
  protected void _doPartialCube(DimTree proposedDimTree)
	    throws SelectionException,
	           MetadataManagerException,
	           InvalidStepArgException,
	           QueryException
  {

   // with a single edge, that edge is marked null
   if (m_mainQueryEval.getEdgeCount() == 1)
   {
     BitSet npes = new BitSet(1);
     npes.set(0);
       proposedDimTree.setEdgeNull(0, true);
     _eventHelper(new NullStatusEvent(this, npes));
     // create the cube
     BitSet bs = new BitSet();
     bs.set(QueryEvaluatorInterface.CHECKING_EDGES);
     bs.set(QueryEvaluatorInterface.PARTIAL_CUBE);
     bs.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
     bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
     createCubeAndCursor (bs, null);
     return;
   }
   else{
      // With several edges nothing happens unless findBadEdges returns edges; the bit set is sized
      // by the raw edge count.
      int []null_info = m_mainQueryEval.findBadEdges(proposedDimTree);
       if (null_info != null)
       {
             BitSet npes = new BitSet(proposedDimTree.getRawEdgeCount());
             for (int i = 0; i < null_info.length; i++)
             {
				npes.set(null_info[i]);
                               proposedDimTree.setEdgeNull(null_info[i], true);
             }
             // mark the bad edges
             // create a NULL event
             m_mainQueryEval.markBadEdges(null_info);
             _eventHelper (new NullStatusEvent(this, npes));
             // create the cube with our update bits
	            BitSet bs = new BitSet();
	            bs.set(QueryEvaluatorInterface.CHECKING_EDGES);
	            bs.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
	            bs.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
                createCubeAndCursor (bs, null );
                return;
       }
   }
 }// end of method

   /**
 	* Find all of the selections belonging to this member tree
 	* object (QueryServer) and return a list (a shallow copy).
 	*
 	* @return a list containing references to all of the filters
 	*/
   public List   findAllSelections()
   {

    // Converts to the older collections List type for callers that expect it.
    return QueryUtil.convertListToOldList(getAllSelections());
   }

   /**
 	* Find all of the selections belonging to this member tree
 	* object (QueryServer) and return a list (a shallow copy).
 	*
 	* @return a List containing references to all of the filters
 	*/
    public java.util.List  getAllSelections()
    {
       // Shallow copy: the list is new, but the Selection objects are shared with this query.
       return (SelectionList)m_selections.clone();
    }
    
  // detect measure dependency recursively
  // return true if measureID is dependent on startID
  private boolean _isMeasureDependent(String startID, String measureID, Vector mList)
	  throws InvalidMetadataException
  {
    // Returns true as soon as the two IDs match. Every measure visited is appended to mList, which
    // is shared by the whole search.
    if (startID.equals(measureID))
    {
      mList.addElement(measureID);
      return true; // return true immediately
    }

    else
    {
      if (mList.indexOf(measureID) > -1)
      {
	return false; // prevent circular invocation
      }

      mList.addElement(measureID);

      MDObject mObj = null;
      CalcStep cStep = null;
      try
      {
	// A failed lookup is treated as a measure with no dependencies.
	mObj = getMDObject("Unique ID", measureID, "Measure");

      }
      catch(MetadataManagerException mex)
      {
         // no measure with this id exists
      }

      if ((mObj!=null) && (mObj instanceof MDMeasure))
      {
        try
        {
          cStep = getCalcStep(mObj);
        }
        catch(MetadataManagerException mex)
        {

        }

	if (cStep != null)
	{
	  Vector dStrs = null;
	  // Dependencies are read from the calc step relative to the measure dimension and searched
	  // depth first.
	  dStrs = cStep.getDependentIDs(getMeasureDimension());
	  if (dStrs != null)
	  {
	    for (Enumeration e = dStrs.elements(); e.hasMoreElements(); )
	    {
	      String dStr = (String)e.nextElement();
	      if (dStr != null)
	      {
		if (_isMeasureDependent(startID, dStr, mList))
		{
		  return true;
		}
	      }
	    }
	  }
	}
      }
    }

    return false;
  }

  // detect if any measure of the query, or any measure a selection depends on,
  // is dependent on the given object. If the object is null, return false.
  public Boolean isDependentOn(MDObject targetMD)
  {
    // A null target never has dependents.
    if (targetMD == null)
	return new Boolean(false);
    String targetID = targetMD.getUniqueID();
    String [] mListIDs = getMeasures();
    // One visited list serves every check in this call, so IDs reached while checking one measure
    // remain recorded for later ones.
    Vector mList = new Vector();
    if (mListIDs != null)
    {
      for (int i = 0; i < mListIDs.length; i++)
      {
	try
	{
	  if (_isMeasureDependent(targetID, mListIDs[i], mList))
	  {
	    return new Boolean(true);
	  }
	}
        catch(InvalidMetadataException imex)
	{
	  throw new QueryRuntimeException(imex.getMessage(), imex);
	}
      }
    }

    // loop through the selection list
    Selection sel = null;
    // Measures referenced by selections are searched as well as the query's own measures.
    Iterator iter = m_selections.iterator();
    while (iter.hasNext())
    {
      sel = (Selection)iter.next();

      if (sel != null)
      {
	Vector dStrs = null;
	try
	{
	  dStrs = sel.getDependentIDs(getMeasureDimension());
	}
        catch(InvalidMetadataException imex)
	{
	  throw new QueryRuntimeException(imex.getMessage(), imex);
	}

	if (dStrs != null && !dStrs.isEmpty())
	{
	  // for each dStr
	  // look through all of the measure IDs to see if they depend on the
	  // TargetID

	  for (int i = 0; i < dStrs.size(); i++)
	  {
	    String dStr = (String)dStrs.elementAt(i);

	    try
	    {
	      if (_isMeasureDependent(targetID, dStr, mList))
	      {
		return new Boolean(true);
	      }
	    }
  	    catch(InvalidMetadataException imex)
	    {
  	      throw new QueryRuntimeException(imex.getMessage(), imex);
	    }
	  }
	}
      }
    }
    return new Boolean(false);
  }
  
  //throws if no query has been defined
  protected void checkForQuery() throws QueryException
  {
    // A query exists only once a dimension tree is set.
    if(getDimensionTree() == null)
      throw new NoQueryDefinedException (getQueryManager ().getResourceString ("No query defined"));
  }

  /**
   * Find and return a copy of the selection entry related to a
   * unique dimension.
   *
   * @param dim   the <tt>metadataManager.MDDimension</tt> object
   *				associated with the filter.
   *
   * @return the associated filter or null
   *
   * @throws IllegalArgumentException <tt>dim</tt> is null
   */
  public Selection	findSelection(List dim)
  {

    // Converts the older List type and delegates.
    return findSelection(QueryUtil.convertListToNewList(dim));
  }

  /**
   * Find and return a copy of the selection entry related to a
   * unique dimension.
   *
   * @param dim   the <tt>MDDimension</tt> object
   *				associated with the filter.
   *
   * @return the associated filter or null
   *
   * @throws IllegalArgumentException <tt>dim</tt> is null
   */
  public Selection	findSelection(java.util.List dim)
  {
    Selection retSelectionClone = null;
    try 
    {
       Selection retSelection = _findSelection(dim);
       if (retSelection != null)
       {
          // A clone is returned so the caller's edits cannot change the selection held here.
          retSelectionClone =  (Selection)retSelection.clone();
       }
    }
    catch(CloneNotSupportedException ex)
    {
         throw new QueryRuntimeException(ex.getMessage(), ex); 
    }
    return retSelectionClone;
  }

  /**
   * Find and return a copy of the selection entry related to a
   * unique dimension. This version takes the UniqueID of the dimension
   *
   * @param dId   the Unique ID of the <tt>MDDimension</tt> object
   *				associated with the filter.
   *
   * @return the associated filter or null
   *
   * @throws IllegalArgumentException <tt>dId</tt> is null
   */
  public Selection	findSelection(String dId)
  {
    Selection retSelectionClone = null;
    try 
    {
       Selection retSelection = _findSelection(dId);
       if (retSelection != null)
       {
          retSelectionClone =  (Selection)retSelection.clone();
       }
    }
    catch(CloneNotSupportedException ex)
    {
         throw new QueryRuntimeException(ex.getMessage(), ex); 
    }
    return retSelectionClone;

  }

  /**
   * Find and return the selection entry related to a
   * unique dimension.
   *
   * @param dim   the <tt>(metadataManager.Hier or MDDimension/ID of the metadataManager.Hier or MDDimension)</tt> object
   *				associated with the filter.
   *
   * @return the associated filter or null
   *
   * @throws IllegalArgumentException <tt>dim</tt> is null
   */
  private Selection	_findSelection(Object dim)
  {

    // Argument must not be null
    if (dim == null)
        throw new IllegalArgumentException( getQueryManager ().getResourceString ("Invalid dimension in findSelection"));

    // find the entry of interest
    return m_selections.find(dim);
  }

 /**
    * Adds the specified measures to the measure list in the cube.
	*
	* @param IDs the unique IDs of the new measures
	*
	* @exception MetadataManagerException for problems in the metadata
	* @exception SelectionException if a selection is encountered that cannot
    *                                be applied
	* @exception QueryException for interface problems
	* @exception InvalidStepArgException for invalid step arguments
	*/
   public synchronized void addCubeMeasures (String[] IDs)
   throws MetadataManagerException, QueryException,
	SelectionException, InvalidStepArgException
   {
    try
    {
     // make sure a query is defined
     checkForQuery();
     m_beforeState = _getQueryState ();

     // Enqueue the operation
     Parameter[] args = new Parameter[1];
     args[0] = new Parameter(IDs, Class.forName("[Ljava.lang.String;"));

     String opName = "addCubeMeasures";

     //
     // Enqueue an internal addCubeMeasures operation.
     //
     String methodName = getPrivateRoutine(opName);
     Parameter[] opArgs = args;
     try
     {
       // No event is queued, and the undo arguments are the same array as the call arguments.
       queueOperation(
         methodName,
         args,
         true,
         null,
         opName,
         opArgs,
         m_beforeState);
     }
     catch (Throwable e)
     {exceptionThrower(e); }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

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
      dirtySet.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
      dirtySet.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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
      dirtySet.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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
  public synchronized void applyMetadataMap(String dimension,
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
      dirty.set(DrillConstants.ROW_EDGE);
      dirty.set(DrillConstants.COLUMN_EDGE);
      dirty.set(DrillConstants.PAGE_EDGE);
    }
    else
    {
      m_util.setDirtyEdgeBit(getDimensionTree(), dirty, dimension,false);
    }

    // update cube and cursor, only if dimension tree is correct
    if (getDimensionTree() != null)
    {
      BitSet dirtySet = new BitSet();
      dirtySet.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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
      dirtySet.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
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
    // Measured against the measures held before this call. The flag decides whether REINITIALIZED
    // is added to the dirty set.
    if ( (m_strMeasures != null) && (m_strMeasures.length > 0) )
      neverRetreivedData = false;
    // clean up old layouts
    setDimensionTree(null);
    // m_bDataWanted is false only when no measures were passed.
    boolean dataWanted = (measures != null);
    m_bDataWanted = dataWanted;
    // create the tree to check the layout against
    Node dimensionNodes[][] = Node.getNodeArray(dimensions, m_util.getAsymLayout(dimensions),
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
      dirtySet.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
      dirtySet.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);

      // no measures were set before this call
      if (neverRetreivedData)
        dirtySet.set(QueryEvaluatorInterface.REINITIALIZED);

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
        setMemberLevel(inputSel.getHierarchy(), m);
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

    private Selection drillSelection(Selection sel, String dimension, String hierarchy, int direction, String memberName, 
            String parent, int depth, OlapQDR qdr)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        // Tuple selections are left alone and null is returned.
        if(sel.isTupleSelection())
            return null;
        // A positive direction maps to 0; zero or a negative direction maps to 1.
        sel.drill(dimension, memberName, direction > 0 ? 0 : 1, parent, depth, qdr, _hierDrillOnSelForDrill(qdr, sel, getDimensionTree()));
        return sel;
    }

    private boolean _hierDrillOnSelForDrill(OlapQDR qdr, Selection sel, DimTree tree)
        throws InvalidStepArgException, MetadataManagerException, SelectionException, QueryException
    {
        // A hierarchical drill applies only when the utility allows it on this selection and the
        // QDR is null or empty.
        return m_util.hierDrillOnSel(sel, tree) && (qdr == null || qdr.isEmpty());
    }

    private Selection drillSelection(Selection sel, String dimension, String hierarchy, String parent, int direction, BitSet flags, Object parentInfo)
        throws SelectionException, InvalidStepArgException
    {
        if(sel.isTupleSelection())
            return null;
        String dim = (String)sel.getDim();
        Object parentDate = null;
        // Bit 3 undoes the most recent drill level step
        if(flags.get(3))
        {
            int stepCount = sel.getDrillLevelStepCount();
            // With no drill level steps the selection is returned unchanged.
            if(stepCount > 0)
                sel.removeDrillLevelStep(stepCount - 1);
            return sel;
        }
        // A newline splits dimension: the text before it is the single projected item and the text
        // after it the single value. For example, "A\nB" gives project [A] and values [B].
        int trackingIndex = dimension.indexOf("\n");
        DrillLevelStep step = null;
        if(trackingIndex > -1)
        {
            Vector project = new Vector();
            project.addElement(dimension.substring(0, trackingIndex));
            String range = dimension.substring(trackingIndex + 1);
            Vector values = new Vector();
            values.addElement(range);
            // Flag bits 2, 0 and 1 are passed inverted, in that order.
            step = new DrillLevelStep(dim, hierarchy, parent, project, values, !flags.get(2), !flags.get(0), !flags.get(1));
        } else
        {
            Vector columns = new Vector();
            columns.addElement(dimension);
            step = new DrillLevelStep(dim, hierarchy, parent, columns, !flags.get(2), !flags.get(0), !flags.get(1));
        }
        // Elements are read by position: 0 long label, 1 medium label, 2 short label, 3
        // java.sql.Date, 4 Double date span. Entries past index 4 are ignored, and a shorter
        // vector sets only its leading fields.
        if(parentInfo != null && (parentInfo instanceof Vector))
        {
            int numParts = ((Vector)parentInfo).size();
            for(int cnt = 0; cnt < numParts; cnt++)
                switch(cnt)
                {
                case 0:
                    dimension = (String)((Vector)parentInfo).elementAt(0);
                    step.setParentLongLabel(dimension);
                    break;

                case 1:
                    dimension = (String)((Vector)parentInfo).elementAt(1);
                    step.setParentMediumLabel(dimension);
                    break;

                case 2:
                    dimension = (String)((Vector)parentInfo).elementAt(2);
                    step.setParentShortLabel(dimension);
                    break;

                case 3:
                    parentDate = (Date)((Vector)parentInfo).elementAt(3);
                    step.setParentDate((Date)parentDate);
                    break;

                case 4:
                    step.setParentDateSpan((Double)((Vector)parentInfo).elementAt(4));
                    break;
                }

        }
        step.setAction(direction);
        sel.addDrillLevelStep(step);
        return sel;
    }

    /**
     * Records the state before recovery and queues the private routine found under the name
     * "recover" with both flags. Null is returned only if exceptionThrower returns without
     * throwing.
     */
    public synchronized RecoveryInfo recover(boolean apply, boolean checkNullDimensions)
        throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException
    {
        try
        {
            m_beforeState = _getQueryState();
            String routine = "recover";
            boolean actionPermitted = true;
            Parameter p1 = new Parameter(new Boolean(apply), Class.forName("java.lang.Boolean"));
            Parameter p2 = new Parameter(new Boolean(checkNullDimensions), Class.forName("java.lang.Boolean"));
            Parameter paramlist[] = {
                p1, p2
            };
            try
            {
                return (RecoveryInfo)queueOperation(getPrivateRoutine(routine), paramlist, actionPermitted, null, routine, paramlist, m_beforeState);
            }
            catch(Throwable e)
            {
                exceptionThrower(e);
            }
            return null;
        }
        catch(Throwable undeclared)
        {
            // Any throwable from above, including undeclared checked ones, leaves through
            // rethrow$.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Maps the cause of the saved evaluation failure to a recovery state and repairs the query
     * when apply is true. When checkNullDimensions is set, it also lists the dimensions on null
     * edges.
     */
    public RecoveryInfo _recover(boolean apply, boolean checkNullDimensions, Operation operation, QueryState qs)
        throws InvalidStepArgException, SelectionException, MetadataManagerException, QueryException
    {
        // Reading the pending exception also clears it, so a second call without a new failure
        // finds null, skips every branch and reports state -1.
        CouldNotEvaluateException ex = m_recoveryException;
        m_recoveryException = null;
        int recoveryState = -1;
        boolean hadChange = false;
        String offendingProperties[] = null;
        String suggestedNewProperties[] = null;
        // The instanceof test also rejects null. States set below: 6 for generic metadata (a more
        // specific branch may replace it), 7 for a disabled step or a step without a dimension, 8
        // for a removed selection, 0 for a measure, 1 for a measure whose driver type is PSR, 2
        // for a dimension, 3 for a hierarchy, 4 for a level and 5 for an attribute.
        if(ex instanceof CouldNotEvaluateException)
        {
            Exception cause = (Exception)ex.getPreviousException();
            // This test stands apart from the chain below, so offendingProperties is filled from
            // any InvalidMetadataException. The measure, dimension, hierarchy and level branches
            // act only when it holds at least one entry.
            if(cause instanceof InvalidMetadataException)
            {
                recoveryState = 6;
                offendingProperties = ((InvalidMetadataException)cause).getObjects();
            }
            boolean affectsDimensionTree = false;
            if(cause instanceof InvalidStepArgException)
            {
                Step offendingStep = ((InvalidStepArgException)cause).getStep();
                if(offendingStep != null)
                {
                    String offendingDimension = offendingStep.getDimension();
                    if(offendingDimension != null)
                    {
                        String name = getBetterMetadataName(offendingDimension, "Dimension", false, null);
                        if(name != null)
                            suggestedNewProperties = (new String[] {
                                name
                            });
                        offendingProperties = (new String[] {
                            offendingDimension
                        });
                        // A non-null result means the step was handled by disabling it (state 7).
                        // Null leads to removing the whole selection on that dimension (state 8).
                        Selection result = disableStep(offendingStep, true, apply);
                        if(result != null)
                        {
                            recoveryState = 7;
                            if(apply)
                            {
                                // Listeners hear the change before the selection is applied, the
                                // same order every change in this class follows.
                                _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                    result
                                }));
                                _applySelections(new Selection[] {
                                    result
                                }, false, true, operation, qs);
                                hadChange = true;
                            }
                        } else
                        {
                            if(apply)
                            {
                                Selection offendingSel = _findSelection(offendingDimension);
                                if(offendingSel != null)
                                {
                                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                        offendingSel
                                    }, true));
                                    _removeSelections(new Selection[] {
                                        offendingSel
                                    }, operation, qs);
                                }
                                hadChange = true;
                            }
                            recoveryState = 8;
                        }
                    } else
                    {
                        recoveryState = 7;
                    }
                }
            } else
            if(cause instanceof InvalidMeasureException)
            {
                recoveryState = 0;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    for(int j = 0; j < offendingProperties.length; j++)
                    {
                        String driverType = MMUtilities._getDriverType(offendingProperties[j]);
                        if(driverType != null && driverType.equals("PSR"))
                            affectsDimensionTree = true;
                    }

                    if(apply)
                    {
                        // removeInvalidMeasure gets the full property strings. Element 0 is
                        // reduced to its ID only afterwards, at the end of this block.
                        String newMeasures[] = removeInvalidMeasure(offendingProperties);
                        // With no measure left, the measure dimension's selection is emptied and
                        // the dimension tree is discarded instead of rebuilding the cube query.
                        if(newMeasures == null || newMeasures.length < 1)
                        {
                            Selection sel = _findSelection(getMeasureDim().getUniqueID());
                            if(sel != null)
                            {
                                sel.removeAllSteps();
                                _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                    sel
                                }));
                                _applySelections(new Selection[] {
                                    sel
                                }, false, true, operation, qs);
                                setDimensionTree(null);
                            }
                        } else
                        {
                            _initCubeQuery(newMeasures, null, operation, qs);
                            hadChange = true;
                        }
                    }
                    // Only the first entry is reduced to its ID; later entries keep their full
                    // form.
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidDimensionException)
            {
                recoveryState = 2;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = null;
                    try
                    {
                        name = removeInvalidSelection(offendingProperties[0], false, operation, qs, apply);
                        if(apply)
                            hadChange = true;
                    }
                    catch(Exception x)
                    {
                        // Any failure while removing is rethrown as a QueryException keeping the
                        // message and cause.
                        throw new QueryException(x.getMessage(), x);
                    }
                    // A name is suggested only when it differs from the bare ID, such as a short
                    // label.
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidHierarchyException)
            {
                recoveryState = 3;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = null;
                    try
                    {
                        name = removeInvalidSelection(offendingProperties[0], true, operation, qs, apply);
                        if(apply)
                            hadChange = true;
                    }
                    catch(Exception x)
                    {
                        throw new QueryException(x.getMessage(), x);
                    }
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidLevelException)
            {
                recoveryState = 4;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = removeInvalidLevelSelection(offendingProperties[0], operation, qs, apply);
                    if(apply)
                        hadChange = true;
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidAttributeException)
                recoveryState = 5;
            else
            if((cause instanceof InvalidMetadataException) && offendingProperties != null && offendingProperties.length > 0)
                offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
            // affectsDimensionTree is set only in the measure branch, so state 1 only ever
            // replaces state 0.
            if(recoveryState != -1 && affectsDimensionTree)
                recoveryState = 1;
        }
        String nullDimensions[] = null;
        String nullDimensionNames[] = null;
        if(checkNullDimensions)
        {
            Vector nullDimension = checkForNull();
            if(nullDimension != null)
            {
                int nullDims = nullDimension.size();
                nullDimensions = new String[nullDims];
                nullDimensionNames = new String[nullDims];
                for(int i = 0; i < nullDims; i++)
                {
                    nullDimensions[i] = (String)nullDimension.elementAt(i);
                    // Each null dimension is looked up by unique ID to report its short label.
                    MDDimension mdDim = (MDDimension)getMDObject("Unique ID", nullDimensions[i], "Dimension");
                    nullDimensionNames[i] = mdDim.getShortLabel();
                }

            }
        }
        // The last flag is true only when a change was applied and the failure was recognized.
        return new RecoveryInfo(recoveryState, offendingProperties, suggestedNewProperties, nullDimensions, nullDimensionNames, hadChange && recoveryState != -1);
    }

    /**
     * Returns null only when there is no dimension tree; otherwise it returns a vector, possibly
     * empty. A one-node null edge names its node directly. Edges with more nodes are validated,
     * and only Selection entries among the null statuses count.
     */
    private Vector checkForNull()
        throws InvalidStepArgException, MetadataManagerException, SelectionException, QueryException
    {
        Vector nullDimension = new Vector();
        DimTree tree = getDimensionTree();
        if(tree == null)
            return null;
        int edges = tree.getEdgeCount();
        for(int i = 0; i < edges; i++)
            if(tree.isEdgeNull(i))
            {
                int nodeCount = tree.getNodeCount(i);
                if(nodeCount == 1)
                {
                    Node node = tree.getNode(i, 0);
                    nullDimension.addElement(node.getName());
                } else
                {
                    ValidationObject vo = validate(ValidationObject.NULL_STATUS, i);
                    if(vo != null && vo.hadNullStatus())
                    {
                        java.util.List nullStatuses = vo.getNullStatuses();
                        if(nullStatuses != null)
                        {
                            Iterator iter = nullStatuses.iterator();
                            while(iter.hasNext()) 
                            {
                                Object nullStatus = iter.next();
                                if(nullStatus instanceof Selection)
                                    nullDimension.addElement(((Selection)nullStatus).getDimension());
                            }
                        }
                    }
                }
            }

        return nullDimension;
    }

    /**
     * Returns the short label of the named object, promoted to its dimension for hierarchies and
     * levels. When the lookup fails or throws, backupSel's hierarchy or dimension is tried, then
     * the bare ID.
     */
    private String getBetterMetadataName(String name, String type, boolean isHier, Selection backupSel)
    {
        MetadataManagerServices metaMgr = getMetadataManager();
        if(metaMgr == null)
            return MMUtilities._extractID(name);
        // A null type is taken from isHier.
        if(type == null)
            type = isHier ? "Hierarchy" : "Dimension";
        MDObject mdObj = null;
        try
        {
            mdObj = metaMgr.getMDObject("Unique ID", name, type);
        }
        catch(MetadataManagerException x) { }
        if(mdObj == null)
        {
            if(backupSel != null)
            {
                try
                {
                    mdObj = metaMgr.getMDObject("Unique ID", isHier ? backupSel.getHierarchy() : backupSel.getDimension(), type);
                }
                catch(MetadataManagerException x) { }
                if(mdObj != null)
                    return promoteNameToDimension(mdObj);
            }
            return MMUtilities._extractID(name);
        } else
        {
            return promoteNameToDimension(mdObj);
        }
    }

    /**
     * Works like getBetterMetadataName for a level, except that the fallback uses backupSel's
     * dimension, never its hierarchy.
     */
    private String getBetterMetadataNameLevel(String name, Selection backupSel)
    {
        MetadataManagerServices metaMgr = getMetadataManager();
        if(metaMgr == null)
            return MMUtilities._extractID(name);
        String type = "Level";
        MDObject mdObj = null;
        try
        {
            mdObj = metaMgr.getMDObject("Unique ID", name, type);
        }
        catch(MetadataManagerException x) { }
        if(mdObj == null)
        {
            if(backupSel != null)
            {
                try
                {
                    mdObj = metaMgr.getMDObject("Unique ID", backupSel.getDimension(), "Dimension");
                }
                catch(MetadataManagerException x) { }
                if(mdObj != null)
                    return promoteNameToDimension(mdObj);
            }
            return MMUtilities._extractID(name);
        } else
        {
            return promoteNameToDimension(mdObj);
        }
    }

    /**
     * A level climbs to its hierarchy and then to its dimension. If a lookup throws or the
     * dimension is null, the object's own short label is used.
     */
    private String promoteNameToDimension(MDObject mdObj)
    {
        if(mdObj instanceof MDHierarchy)
        {
            MDDimension dim = null;
            try
            {
                dim = ((MDHierarchy)mdObj).getDimension();
            }
            catch(MetadataManagerException x) { }
            if(dim != null)
                return dim.getShortLabel();
        } else
        if(mdObj instanceof MDLevel)
        {
            MDHierarchy hier = null;
            try
            {
                hier = ((MDLevel)mdObj).getHierarchy();
                return promoteNameToDimension(hier);
            }
            catch(MetadataManagerException x) { }
        }
        return mdObj.getShortLabel();
    }

    /**
     * A null step never matches; name must not be null.
     */
    private boolean testStep(boolean isHier, String name, Step step)
    {
        if(step == null)
            return false;
        else
            return isHier ? name.equals(step.getHierarchy()) : name.equals(step.getDimension());
    }

    /**
     * Only condition steps are checked; returns true if any of their levels equals name.
     */
    private boolean testStepLevel(String name, Step step)
    {
        if(step instanceof ConditionStep)
        {
            Vector levels = ((ConditionStep)step).getLevels();
            if(levels != null)
            {
                for(Enumeration e = levels.elements(); e.hasMoreElements();)
                {
                    String level = (String)e.nextElement();
                    if(level != null && level.equals(name))
                        return true;
                }

            }
        }
        return false;
    }

    /**
     * Removes the first occurrence of dimension from the first edge that holds it. For example,
     * edge {A, B, C} without B becomes {A, C}. Returns null when there is no layout or no edge
     * holds dimension. newDims is sized for exactly one removal, so a dimension appears at most
     * once per edge.
     */
    private String[][] getNewLayoutOnError(String dimension)
    {
        String lay[][] = getLayout();
        if(lay != null)
        {
            for(int i = 0; i < lay.length; i++)
                if(lay[i] != null)
                {
                    for(int j = 0; j < lay[i].length; j++)
                        if(dimension.equals(lay[i][j]))
                        {
                            String newDims[] = new String[lay[i].length - 1];
                            int curPtr = 0;
                            for(int k = 0; k < lay[i].length; k++)
                                if(!dimension.equals(lay[i][k]))
                                    newDims[curPtr++] = lay[i][k];

                            // The edge is replaced inside the array from getLayout before that
                            // array is returned.
                            lay[i] = newDims;
                            return lay;
                        }

                }

        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Finds the first selection that uses the dimension or hierarchy in any of these places:
     * directly, in a combined step, in a condition, member or hierarchical sort step, or in its
     * drill step. Returns a display name for it, or null when none matches. The query changes only
     * with apply: the selection is removed and, for a dimension, the dimension is first dropped
     * from the layout.
     */
    private String removeInvalidSelection(String dimensionOrHierarchy, boolean isHier, Operation oprn, QueryState qs, boolean apply)
        throws InvalidStepArgException, SelectionException, MetadataManagerException, QueryException
    {
        boolean evaluateCursor = isEvaluateCursor();
        if(apply)
        {
            // Cursor evaluation stays off while the layout and selections change. Every exit below
            // restores the saved setting when apply is true.
            setEvaluateCursor(false);
            if(!isHier)
            {
                String newLayout[][] = getNewLayoutOnError(dimensionOrHierarchy);
                if(newLayout != null)
                {
                    DimTree niceTree = new DimTree(Node.getNodeArray(newLayout, m_util.getAsymLayout(newLayout), m_util.getDependentDimensionLayout(newLayout)), null);
                    DimTree oldTree = getDimensionTree();
                    // Listeners receive the edges that differ between the current tree and one
                    // built from the new layout, before that layout is applied.
                    BitSet diff = oldTree.getEdgeDifferences(niceTree);
                    _eventHelper(new LayoutChangedEvent(this, diff, newLayout));
                    _layout(null, newLayout, true);
                }
            }
        }
        java.util.List succeeded = getAllSelections();
        if(succeeded == null)
        {
            if(apply)
                _setEvaluateCursor(evaluateCursor, true);
            return null;
        }
        Iterator it = succeeded.iterator();
        while(it.hasNext())
        {
            Selection sel = (Selection)it.next();
            if(sel == null)
                continue;
            if(isHier ? dimensionOrHierarchy.equals(sel.getHierarchy()) : dimensionOrHierarchy.equals(sel.getDimension()))
            {
                if(apply)
                {
                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                        sel
                    }, true));
                    _removeSelections(new Selection[] {
                        sel
                    }, oprn, qs);
                    _setEvaluateCursor(evaluateCursor, true);
                }
                // A direct match passes no backup selection. The other matches pass sel, so its
                // hierarchy or dimension can stand in for a name that no longer resolves.
                return getBetterMetadataName(dimensionOrHierarchy, null, isHier, null);
            }
            int combinedCount = sel.getCombinedStepCount();
            for(int i = 0; i < combinedCount; i++)
            {
                Step combinedStep = sel.getCombinedStep(i);
                if(testStep(isHier, dimensionOrHierarchy, combinedStep))
                {
                    if(apply)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                            sel
                        }, true));
                        _removeSelections(new Selection[] {
                            sel
                        }, oprn, qs);
                        _setEvaluateCursor(evaluateCursor, true);
                    }
                    return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                }
            }

            SortSpec ss = sel.getSortSpec();
            if(ss != null)
            {
                int conditionCount = ss.getConditionSortStepCount();
                for(int i = 0; i < conditionCount; i++)
                    if(testStep(isHier, dimensionOrHierarchy, ss.getConditionSortStepAt(i)))
                    {
                        if(apply)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                sel
                            }, true));
                            _removeSelections(new Selection[] {
                                sel
                            }, oprn, qs);
                            _setEvaluateCursor(evaluateCursor, true);
                        }
                        return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                    }

                int mmbrCount = ss.getMemberSortStepCount();
                for(int i = 0; i < mmbrCount; i++)
                    if(testStep(isHier, dimensionOrHierarchy, ss.getMemberSortStepAt(i)))
                    {
                        if(apply)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                sel
                            }, true));
                            _removeSelections(new Selection[] {
                                sel
                            }, oprn, qs);
                            _setEvaluateCursor(evaluateCursor, true);
                        }
                        return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                    }

                if(testStep(isHier, dimensionOrHierarchy, ss.getHierarchicalSortStep()))
                {
                    if(apply)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                            sel
                        }, true));
                        _removeSelections(new Selection[] {
                            sel
                        }, oprn, qs);
                        _setEvaluateCursor(evaluateCursor, true);
                    }
                    return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                }
            }
            if(testStep(isHier, dimensionOrHierarchy, sel.getDrillStep()))
            {
                if(apply)
                {
                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                        sel
                    }, true));
                    _removeSelections(new Selection[] {
                        sel
                    }, oprn, qs);
                    _setEvaluateCursor(evaluateCursor, true);
                }
                return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
            }
        }
        if(apply)
            _setEvaluateCursor(evaluateCursor, true);
        return null;
    }

    public MDMeasure[] getMMMeasures()
        throws InvalidMetadataException
    {
        try
        {
            // With MDCACHE off, every call goes to the metadata manager.
            if(!MDCACHE)
                return getMetadataManagerImpl().getMeasures();
            StringBuffer key = new StringBuffer("MMMeasures");
            Object measures = m_mdObjectCache.get(key.toString());
            if(measures == null)
            {
                MDMeasure[] mdMeasures = getMetadataManagerImpl().getMeasures();
                // A null result is not cached, so the next call asks again.
                if(mdMeasures == null)
                    return null;
                m_mdObjectCache.put(key.toString(), mdMeasures);
                return mdMeasures;
            }
            return (MDMeasure[])measures;
        }
        catch(MetadataManagerException x)
        {
            // Metadata failures surface as InvalidMetadataException tagged "Measures".
            throw new InvalidMetadataException(x.getMessage(), "Measures", x);
        }
    }

    /**
     * Finds the first selection with a step that refers to the given level and
     * returns a better metadata name for it; optionally removes that selection.
     * Returns null if no such step is found.
     */
    private String removeInvalidLevelSelection(String metadataID, Operation oper,
        QueryState beforeState, boolean doEventHelper) throws InvalidStepArgException,
            SelectionException, QueryException, MetadataManagerException
    {
        java.util.List sel = getAllSelections();
        if(sel == null)
            return null;
        int count = sel.size();
        Selection curr;
        // A null list returns null, and null entries in the list are skipped.
        for(int i = 0; i < sel.size(); i++)
        {
            curr = (Selection)sel.get(i);
            if(curr == null) // Unlikely, but we'll check anyway
                continue;
            // The outer loop re-reads sel.size() on each pass, so reusing count here as the step
            // count of the current selection does not affect it. Steps are checked in a fixed
            // order: combined steps, condition sort steps, member sort steps, the hierarchical
            // sort step, then the drill step. Only the first matching selection is handled.
            count = curr.getCombinedStepCount();
            int j;
            for(j = 0; j < count; j++)
            {
                if(testStepLevel(metadataID, curr.getCombinedStep(j)))
                {
                    // Remove the selection
                    if(doEventHelper)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[]{curr}, true));
                        _removeSelections(new Selection[]{curr}, oper, beforeState);
                    }
                    // Returns straight away, so any later selections that also refer to this level
                    // are left for another call.
                    return getBetterMetadataNameLevel(metadataID, curr);
                }
            }
            SortSpec ss = curr.getSortSpec();
            if(ss != null)
            {
                count = ss.getConditionSortStepCount();
                for(j = 0; j < count; j++)
                {
                    if(testStepLevel(metadataID, ss.getConditionSortStepAt(j)))
                    {
                        // Remove the selection
                        if(doEventHelper)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[]{curr}, true));
                            _removeSelections(new Selection[]{curr}, oper, beforeState);
                        }
                        return getBetterMetadataNameLevel(metadataID, curr);
                    }
                }
                count = ss.getMemberSortStepCount();
                for(j = 0; j < count; j++)
                {
                    if(testStepLevel(metadataID, ss.getMemberSortStepAt(j)))
                    {
                        // Remove the selection
                        if(doEventHelper)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[]{curr}, true));
                            _removeSelections(new Selection[]{curr}, oper, beforeState);
                        }
                        return getBetterMetadataNameLevel(metadataID, curr);
                    }
                }
                if(testStepLevel(metadataID, ss.getHierarchicalSortStep()))
                {
                    // Remove the selection
                    if(doEventHelper)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[]{curr}, true));
                        _removeSelections(new Selection[]{curr}, oper, beforeState);
                    }
                    return getBetterMetadataNameLevel(metadataID, curr);
                }
            }
            if(testStepLevel(metadataID, curr.getDrillStep()))
            {
                // Remove the selection
                if(doEventHelper)
                {
                    _eventHelper(new SelectionChangedEvent(this, new Selection[]{curr}, true));
                    _removeSelections(new Selection[]{curr}, oper, beforeState);
                }
                return getBetterMetadataNameLevel(metadataID, curr);
            }
        }
        return null; // no invalid steps removed
    }    
    
    // whether the measure is a calculation that uses, itself or through its calculations, a
    // measure the metadata no longer has
    private boolean _isCalcWithoutBase(String measure)
    {
        try
        {
            MDObject obj = getMDObject("Unique ID", measure, "Measure");
            return obj instanceof MDMeasureCalc && !((MDMeasureCalc)obj).isValid();
        }
        catch(MetadataManagerException e)
        {
            return false;
        }
    }

    /**
     * Returns a new measures list without the given invalid measures.
     * @param invalidList The list of measures to remove.
     */
    protected String[] removeInvalidMeasure(String[] invalidList)
    {
        String[] currM = getMeasures();
        String[] ret = null;
        // Returns null when the query has no measures.
        if(currM != null)
        {
            String [] kept = null;
            // The current measures are copied so that the array returned by getMeasures() is not
            // modified. Every occurrence of an invalid ID is removed, and the remaining order is
            // kept. For example, {A, B, C, B} minus {B} gives {A, C}. A calculation built on a
            // measure that is gone, which the evaluation names alone, is removed too.
            kept = new String[currM.length];
            int i, j;
            for (i = 0; i < currM.length; i++)
            {
                kept[i] = _isCalcWithoutBase(currM[i]) ? null : currM[i];
            }
            for (i = 0; i < invalidList.length; i++)
            {
                for (j = 0; j < currM.length; j++)
                {
                    if (currM[j].equals(invalidList[i]))
                    {
                        kept[j] = null;
                    }
                }
            }
            Vector remaining = new Vector();
            for (i = 0; i < kept.length; i++)
    
            {
                if (kept[i] != null)
                {
                    remaining.addElement(kept[i]);
                }
            }
            ret = (String[])Utility.copyVectorToArray(remaining);
        }
        return ret;
    }
    

    /**
     * Disables or removes a step from the selections.
     * @param curr The step to disable or remove
     * @param delete If true, the step will be deleted, if false, it is disabled
     * @param doOperation If false, the step is only looked up and left unchanged
     * @return The Selection object holding the step, null if the step was not found.
     */
    private Selection disableStep(Step curr, boolean delete, boolean doOperation)
    {
        // Find the selection to disable the step in
        int j;
        // Only the selection for the step's dimension is searched, and only its own steps. The
        // first step equal to curr is the one affected.
        Selection ret = findSelection(curr.getDimension());
        if(ret == null)
        {
            return null;
        }
        j = ret.getStepCount();
        for(int k = 0; k < j; k++)
        {
            if(ret.getStep(k).equals(curr)) // disable step in data
            {
                // With doOperation false, the step is left unchanged, and the return value only
                // tells whether it was found.
                if(doOperation)
                {
                    if(delete)
                        ret.removeStep(k);
                    else
                        ret.getStep(k).setEnabled(false);
                }
                return ret;
            }
        }
        return null;
    }    
    
    /**
     * Validates this query.
     * @param method the validation method
     * @return the <code>ValidationObject</code>
     */
    public ValidationObject validate(int method) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
    {
        Object selection = null;
        return m_validator.validate(method, this);
    }
    
    public ValidationObject validate(int method, int layoutMode) throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
    {
        // The layout mode is passed to the validator boxed as an Integer instead of a selection or
        // step.
        return m_validator.validate(method, new Integer(layoutMode));
    }
    
    /**
     *  Validates a selection.
     *
     * @param method the kind of validation to perform
     * @return The ValidationObject.
     */
    public ValidationObject validate(int method, Selection in) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
    {
        return m_validator.validate(method, in);
    }
    
    public ValidationObject validate(int method, Step in) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
    {
        return m_validator.validate(method, in);
    }    

    
    /**
     * Removes one or more calculated measures from the cube.
     * @param measures The list of measures to remove from the system.
     * @exception MetadataManagerException If a metadata lookup required by this operation fails.
     * @exception QueryException If this method fails
     */
    public synchronized void removeCubeMeasures(String[] measures) throws MetadataManagerException, 
                              QueryException, SelectionException, InvalidStepArgException
    {
        try
        {
            checkForQuery();
            m_beforeState = _getQueryState();
            Parameter[] parms = new Parameter[1];
            // The parameter type is the String[] array class, found by its JVM array name.
            parms[0] = new Parameter(measures, Class.forName("[Ljava.lang.String;"));
            String opName = "removeCubeMeasures";
            try
            {
                // The removal is queued, not run here. The captured before-state is kept so the
                // operation can be undone.
                queueOperation(getPrivateRoutine(opName), parms, true, null, opName, parms, m_beforeState);
                return;
            }
            catch(Throwable t)
            {
                // Failures from queueing go through exceptionThrower. Anything that escapes is
                // passed through rethrow$ by the outer handler.
                exceptionThrower(t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }
    
    /**
     * Find out if a measure is an actual measure on the cube.
     * @param measureID The ID of the measure to test
     */
    public boolean isMeasure(String measureID) throws InvalidMetadataException
    {
        return QueryUtilities.isMeasure(this, measureID);
    }
    
    /**
     * Removes measures from the cube and fires the related events.
     */
    public void _removeCubeMeasures(String[] measureNames, Operation currOp, QueryState beforeState) throws
    MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        DimTree old = null;
        try
        {
            DimTree dims = getDimensionTree();
            // The tree is cloned before the measures change so that getEdgeDifferences can compare
            // against it afterwards. Without the copy, both sides of the comparison would be the
            // same tree.
            old = (DimTree)dims.clone(); // Use cloned dimension tree
        }
        catch(CloneNotSupportedException ex)
        {
            throw new CloneException(ex.getMessage(), ex);
        }
        // The result of alterMeasures is ignored. The rest of this method runs whether or not
        // anything changed.
        if(alterMeasures(3, measureNames))
        {
        }
        boolean skipDataChanged = false;
        // If measures remain, the cube and cursor are rebuilt. If the last measure was removed,
        // the view is told that no data is available, and the DataChangedEvent at the end is
        // skipped.
        if(getMeasures() != null && getMeasures().length > 0)
        {
            BitSet visStates = new BitSet();
            visStates.set(QueryEvaluatorInterface.SEARCH_FOR_NULLS);
            visStates.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
            createCubeAndCursor(visStates, null);
        }
        else // No measures, clear data from view
        {
            DataAvailableEvent dat = new DataAvailableEvent(this,false, null);
            _eventHelper(dat);
            skipDataChanged = true;
        }
        // Analyze edge bits to determine what changes have been made in the dimension tree
        BitSet edgeBits = getDimensionTree().getEdgeDifferences(old);
        m_util.setDirtyEdgeBit(getDimensionTree(), edgeBits, getMeasureDimension(), false);
        
        // Events fire in this order: selection changed on the measure dimension, then the undo
        // entry, then data changed. The undo entry pairs the state captured before queuing with
        // the state after the change.
        SelectionChangedEvent cc = new SelectionChangedEvent(this, new Selection[]{
        findSelection(getMeasureDimension()) });
        _eventHelper(cc); //Fire the selection changed event
        addToUndo(currOp, beforeState, _getQueryState());
        if(m_mainQueryEval.getCubeCursor() != null && !skipDataChanged)
        {
            DataChangedEvent eve = new DataChangedEvent(this, true, edgeBits, 3,
            _getDataAccess(m_mainQueryEval.getCubeCursor()));
            _eventHelper(eve);  //Notify view changes, of new cube        
        }
    }
    
    /**
     * Clients use this method to set the data map information for the
     * Query.
     */
    public synchronized void setDataMap(DataMap map)
    {
        try
        {
            try
            {
                m_beforeState = _getQueryState();
            }
            catch(CloneException ex)
            {
                throw new QueryRuntimeException(ex.getMessage(), ex);
            }
            MapSupport test = (MapSupport)m_mapSupport.clone();
            // Try the change on a copy to see if anything changes in the DataMap
            if(test.setDataMap(map) == false)
                return; // No changes to commit
            Parameter[] param = new Parameter[1];
            param[0] = new Parameter( map, Class.forName("oracle.dss.util.DataMap"));
            try
            {
                queueOperation("_setDataMap", param, true, null, null, null, m_beforeState);
            }
            catch(Throwable t)
            {
                throw new QueryRuntimeException(t.getMessage(), t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }

    public void setSupportedDataMap(DataMap map)
    {
        m_mapSupport.setSupportedDataMap(map);
    }    
    
    /**
     * Applies the data map and fires the related events.
     *
     * @param map The new dataMap value
     */
    public void _setDataMap(DataMap map) throws SelectionException,
    QueryException, MetadataManagerException, InvalidStepArgException
    {
        // Unlike setDataMap, this applies the map directly to the live map support.
        m_mapSupport.setDataMap(map);
        // Fire state changed event
        _eventHelper(new StateChangedEvent(this, null, m_mapSupport.getDataMap(), 4));
        // This set stays empty, so the DataChangedEvent flags no edges, only a layout change.
        BitSet changed = new BitSet(3);
        if(getDimensionTree() != null)
        {
            BitSet visStates = new BitSet();
            visStates.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
            // The cube is updated only when a dimension tree exists. The DataChangedEvent below
            // still fires whenever a cursor exists.
            updateCube(null, "", visStates, null);
        }
        changeEventHelper(true, changed, -1);
    }
    
    public synchronized void setMetadataMap(String member, MetadataMap map) throws SelectionException,
                                    MetadataManagerException, InvalidStepArgException, QueryException
    {
        try
        {
            m_beforeState = _getQueryState();
            // First, try the change on a copy. If anything changes, we'll continue with the operation
            MapSupport test;
            test = (MapSupport)m_mapSupport.clone();
            if(test.setMetadataMap(member, map) == false)
                return;
            Parameter[] param = new Parameter[2];
            param[0] = new Parameter(member, Class.forName("java.lang.String"));
            param[1] = new Parameter(map, Class.forName("oracle.dss.util.MetadataMap"));
            try
            {
                queueOperation("_setMetadataMap", param, true, null, null, null, m_beforeState);
            }
            catch(Throwable t)
            {
                exceptionThrower(t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }
    
    
    /**
     * Applies the metadata map and fires the related events.
     *
     * @param member The dimension, or null for all dimensions
     * @param map The new metadata map
     */
    public void _setMetadataMap(String member, MetadataMap map)
    throws SelectionException, MetadataManagerException,
    InvalidStepArgException, QueryException
    {
        m_mapSupport.setMetadataMap(member, map);
        // Fire state changed event
        _eventHelper(new StateChangedEvent(this, member, m_mapSupport.getMetadataMap(member, isTimeDimension(member)), 
                                 3));
        BitSet changed = new BitSet(3);
        // A null member means every dimension, so all three edges are marked dirty.
        // Otherwise only the edge holding that dimension is marked.
        if(member == null) // All dimensions
        {
            changed.set(DrillConstants.ROW_EDGE);
            changed.set(DrillConstants.COLUMN_EDGE);
            changed.set(DrillConstants.PAGE_EDGE);
        }
        else
        {
            m_util.setDirtyEdgeBit(getDimensionTree(), changed, member, false);
        }
        if(getDimensionTree() != null)
        {
            BitSet visStates = new BitSet();
            visStates.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
            // An empty string rather than null is passed when all dimensions are affected.
            updateCube(null, member == null ? "" : member, visStates, null);
        }
        changeEventHelper(false, changed, -1);
    }    
    
    
    /**
     * Reloads any data used by this query, including saved selections.
     */
    public synchronized void refreshAll() throws MetadataManagerException,
    SelectionException, InvalidStepArgException, QueryException
    {
        try
        {
            m_beforeState = _getQueryState();
            String opName = "refresh";
            Parameter[] parms = new Parameter[2];
            // Two Boolean parameters make the queued call resolve to _refresh(boolean, boolean).
            // This requests a full refresh and also reloads saved selections. refresh(boolean)
            // passes one parameter and does not reload them.
            parms[0] = new Parameter(new Boolean(true), Class.forName("java.lang.Boolean"));
            parms[1] = new Parameter(new Boolean(true), Class.forName("java.lang.Boolean"));
            try
            {
                queueOperation(getPrivateRoutine(opName), parms, true, null, null, null, m_beforeState);
            }
            catch(Throwable t)
            {
                exceptionThrower(t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }
    
    public synchronized void refresh(boolean fullRefresh) throws MetadataManagerException,
            SelectionException, InvalidStepArgException, QueryException
    {
        try
        {
            m_beforeState = _getQueryState();
            String opName = "refresh";
            Parameter[] parms = new Parameter[1];
            parms[0] = new Parameter(new Boolean(fullRefresh), Class.forName("java.lang.Boolean"));
            try
            {
                queueOperation(getPrivateRoutine(opName), parms, true, null, null, null, m_beforeState);
            }
            catch(Throwable t)
            {
                exceptionThrower(t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }    
    
    
    protected void _refresh(BaseOperationQueue queue) throws MetadataManagerException, IllegalArgumentException,
    SelectionException, InvalidStepArgException, QueryException
    {
    }
    
    /**
     * Refreshes all data associated with the dimension and measure trees.
     */
    public void _refresh(boolean fullRefresh) throws MetadataManagerException, SelectionException,
    InvalidStepArgException, QueryException
    {
    	_refresh(fullRefresh, false);
    }
    
    public void _refresh(boolean fullRefresh, boolean refreshSavedSelection) throws MetadataManagerException, 
        SelectionException, InvalidStepArgException, QueryException
    {
        // A refresh always reports all three edges as changed.
        BitSet changed = new BitSet(3);
        changed.set(DrillConstants.ROW_EDGE);
        changed.set(DrillConstants.COLUMN_EDGE);
        changed.set(DrillConstants.PAGE_EDGE);
        // A full refresh drops cached metadata objects and measures and forces the next cube build
        // to start over, instead of reusing earlier results.
        if(fullRefresh) {
            // here we purge the MetadataObject cache
            m_mdObjectCache.clear();
            m_mainQueryEval.flushMeasures();            
            setAlwaysRebuild(true);
        }
        
        // Saved selections are reloaded before the cube is updated, so the rebuilt cube uses the
        // reloaded contents.
        if(refreshSavedSelection) {
            reloadSavedSelections();
        }
        
        if(getDimensionTree() != null)
        {
            if (fullRefresh)
            {
                // m_selections is replaced by the adjusted list, and only on a full refresh.
                m_selections = getDimensionTree().adjustTotalSteps(m_selections);
            }
            BitSet visStates = new BitSet();
            visStates.set(8);
            visStates.set(6);
            updateCube(null, null, visStates, null);
        }
        changeEventHelper(true, changed, -1);
    }

    /**
     * Reload all the data of saved selections steps. This method will have a side effect of modifying
     * the state of m_selections in memory.
     */
    protected void reloadSavedSelections() throws QueryException {
        if(m_selections == null) {
            return;
        }
        
        // Each selection is changed in place. The list itself is not replaced.
        for(Selection sel : (Iterable<Selection>)m_selections) {
            _reloadSavedSel(sel);
        }
    }

    /**
     * Reload all data inside a single selection object.
     */
    private void _reloadSavedSel(Selection sel) throws QueryException {
        if(sel == null) {
            return;
        }
        // Only the selection's own steps are visited, not combined or sort steps. Disabled steps
        // and steps without a runtime path keep their current contents.
        int stepCount = sel.getStepCount();
        for(int i = 0; i < stepCount; i++) {
            Step step = sel.getStep(i);
            if(step instanceof SavedSelectionStep && step.isEnabled()) {
                String runtimePath = ((SavedSelectionStep)step).getRuntimePath();
                if(runtimePath != null) {
                    try {
                        Persistable savedSel = (Persistable)getMetadataManager().getMDRoot().lookup(runtimePath);
                        // If the lookup finds something other than a Selection, the step keeps its
                        // previous contents.
                        if(savedSel instanceof Selection) { // The lookup may return objects that are not Selections
                            ((SavedSelectionStep)step).setSelection((Selection)savedSel);
                        }
                    } 
                    catch(Exception e) {
                        // Any lookup failure stops the reload. Steps before it have already been
                        // updated; steps after it have not.
                        throw new QueryException(e.getMessage(), e);
                    }
                }
            }
        }
    }
    
    /**
     * Generic helper to fire off an event that changed the data in the manager.
     * Simply fires an event using the manager's cached data source.
     */
    protected void changeEventHelper(boolean layoutChanged, BitSet edgesChanged, int sort)
    {

        CubeCursor c = m_mainQueryEval.getCubeCursor();
        // No event is fired while no cube cursor exists.
        if(c != null)
        {
            DataChangedEvent eve = new DataChangedEvent(this, layoutChanged, edgesChanged, sort,
            _getDataAccess(c));
            _eventHelper(eve);      
        }
    }
    
    /**
     * Retrieves the database string if set, or
     * "MetadataManager" if not set.
     */
    public String getDatabaseName()
    {
        String ret = getDatabaseString();
        // Both null and an empty string fall back to the default name.
        if(ret == null || ret.equals(""))
        {
            ret = "MetadataManager";
        }
        return ret;
    }
    
    /**
     * Gets the ORB used with this connection.
     *
     *@return The ORB of the connection, as returned by ConnectionImpl getORB().
     *@exception ConnectionException If the ORB could not be obtained.
     */

    public ORB getORB() throws ConnectionException {
        return (ORB)getConnectionImpl().getORB();
    }    
    
    //___________________State Methods

    /**
     *Gets the queryState attribute of the QueryServer object
     *
     */
    public synchronized QueryState getQueryState() throws CloneException
    {
        return _getQueryState();
    }

    /**
     * Sets the state of this query.
     *
     * @param inState the QueryState to apply; must not be null.
     * @see oracle.dss.dataSource.common.QueryState
     */
    public synchronized void setQueryState(QueryState inState)
        throws MetadataManagerException, SelectionException,
        InvalidStepArgException, QueryException
    {
        try
        {
            checkForQuery();
            m_beforeState = _getQueryState();
            Parameter[] parms = new Parameter[1];
            parms[0] = new Parameter(inState, Class.forName("oracle.dss.dataSource.common.QueryState"));
            // The null check runs after m_beforeState has been captured. The IllegalArgException
            // is caught by the outer handler and passes through rethrow$.
            if(inState == null)
            {
                throw new IllegalArgException(getQueryManager().getResourceString("Invalid saved Query state"), 1, null);
            }
            try
            {
                // The queued operation carries a StateChangedEvent holding the state from before
                // the change.
                queueOperation("_setQueryState", parms, true, new StateChangedEvent(this, null, m_beforeState, 2), null, null, m_beforeState);
            }
            catch(Throwable t)
            {
                exceptionThrower(t);
            }
        }
        catch(Throwable t)
        {
            throw rethrow$(t);
        }
    }

    /**
     * Restores the given query state, or the state saved before the current
     * operation if none is given. Without any state, the query is reset.
     *
     *@param in the input QueryState object.
     *@exception CloneException If the property support of the state cannot be cloned.
     */
    protected void restoreState(QueryState in) throws CloneException
    {
        // With no explicit state, the state captured before the current operation is restored. If
        // neither exists, the query is reset to empty selections, no measures and no dimension
        // tree.
        if(in == null && m_beforeState != null)
        {
            in = m_beforeState;
        }
        if(in != null)
        {
            resetSelections(in.getSelections());
            setMeasureList(in.getMeasures());
            setDimensionTree(in.getDimTree());
    
            try
            {
                // The property support is cloned with this query as its owner, so later changes to
                // the query do not alter the stored state.
                m_propSupport = (PropertySupport)in.getPropertySupport().clone(this);
            }
            catch(CloneNotSupportedException ex)
            {
                throw new CloneException(ex.getMessage(), ex);
            }
            
        }
        else // No state available, reset to an empty query
        {
            resetSelections(new SelectionList());
            setMeasureList(null);
            setDimensionTree(null);
        }
    }
    
    public void _setQueryState(QueryState in) throws MetadataManagerException,
                            SelectionException, InvalidStepArgException,
                            QueryException
    {
        // After the state is restored, the cube and cursor are always rebuilt before the
        // DataChangedEvent is built from the new cursor.
        restoreState(in);
        // a state taken before the evaluator ran may hold an edge that a move emptied as null
        getDimensionTree().clearNullEdges();
        BitSet visStates = new BitSet();
        visStates.set(4);
        visStates.set(6);
        createCubeAndCursor(visStates, null);
        DataChangedEvent eve = new DataChangedEvent(this, 4, 
                                                    _getDataAccess(m_mainQueryEval.getCubeCursor()));
        _eventHelper(eve);  //Notify view changes, of new cube        
    } 
    

 
    /**
     * Closes this query and releases the resources it holds.
     */
    public void _close() throws OLAPTransactionException
    {
        // The superclass is closed first. m_mainQueryEval is not cleared by this method and is
        // still used below, so calls on it must stay before any code that would null it.
        super._close(); 
        if(m_previousCursor!=null)
            m_previousCursor.release();
        m_previousCursor=null;
        // The evaluator transaction is set before the cursor structures, caches and evaluator
        // state are cleaned up.
        m_mainQueryEval.setEvaluatorTransaction();
        m_mainQueryEval.cleanUpCursorStructures();
        m_strMeasures = null;
        m_dimensions = null;
        m_mainQueryEval.cleanUp(true);
        m_util = null;
        m_mainQueryEval.deleteCaches();
        if ( m_selections != null )
        {
            m_selections.clear();
            m_selections = null;
        }
        m_stateAgent = null;
        m_attrs = null;
        m_beforeState = null;
        m_validator.cleanUp();
        m_baseState = null;
        
        // The evaluator count is reported last, after all other references have been cleared.
        m_mainQueryEval.reportOnClose(m_numQEvals);
    }
    
    /**
     * Sets the default column and row counts of the layout.
     *
     *@param col the default column count
     *@param row the default row count
     */
    public void setDefaultLayoutCounts(int col, int row)
    {
        m_propSupport.setDefaultColumnCount(col);
        m_propSupport.setDefaultRowCount(row);
    }

    /*
     * Updates the measure dependencies of all steps in the selection.
     * In mode 1, AGG measure IDs are replaced with their mapped IDs.
     */
    private Selection updateCustomMeasures(Selection selection, int operationMode) throws
    InvalidMetadataException, MetadataManagerException
    {
        Selection currSel = selection;
        Step curr;
        if (currSel != null)
        {
            // Steps are collected in this order: combined steps, member sort steps, condition sort
            // steps, the hierarchical sort step, then the drill step. Each is updated in place on
            // the selection passed in, which is also the object returned.
            Vector steps = new Vector();
            for (int i = 0; i < currSel.getCombinedStepCount(); i++)
            {
                steps.addElement(currSel.getCombinedStep(i));
            }
            SortSpec sortSpec = currSel.getSortSpec();
            if (sortSpec != null)
            {
                for (int i = 0; i < sortSpec.getMemberSortStepCount(); i++)
                {
                    steps.addElement(sortSpec.getMemberSortStepAt(i));
                }
                for (int i = 0; i < sortSpec.getConditionSortStepCount(); i++)
                {
                    steps.addElement(sortSpec.getConditionSortStepAt(i));
                }
                if (sortSpec.getHierarchicalSortStep() != null)
                {
                    steps.addElement(sortSpec.getHierarchicalSortStep());
                }
            }
            DrillStep drillStep = currSel.getDrillStep();
            if (drillStep != null)
            {
                steps.addElement(drillStep);
            }
            for (int i = 0; i < steps.size(); i++)
            {
                curr = (Step)steps.elementAt(i);
                String dep = null;
                Vector dependentIDs = null;
                // During migration a fixed measure dimension ID is used instead of the one
                // reported by getMeasureDimension().
                if(areWeMigrating())
                {
                    dep = "MDM!MEASUREDIMENSION";
                }
                else
                    dep = getMeasureDimension();
                dependentIDs = curr.getDependentIDs(dep);
                if(dependentIDs == null || dependentIDs.isEmpty())
                    continue;
                for(int j = 0; j < dependentIDs.size(); j++)
                {
                    String depID = (String)dependentIDs.elementAt(j);
                    // Only mode 1 rewrites IDs. In any other mode the dependent IDs are written
                    // back unchanged.
                    switch(operationMode)
                    {
                        case 1: // Replace
                            // Look up in list of agg measures, 
                            // replace each agg measure encountered with the binding measure
                            // id correspond to the agg measure
                            String type = MMUtilities._getDriverType(depID);
                            if(type != null && type.equals("AGG"))
                            {
                                // The entry is replaced in the same vector, so the position of
                                // each dependent ID is kept.
                                dependentIDs.setElementAt((String)m_aggregatedMeasures.get(depID), j);
                            }
                            break;
                    }
    
                }
                curr.setDependentIDs(dep, dependentIDs);
            }
        }
        return currSel;
    }
    
    /**
     * This method rewrites AGG measure IDs to the IDs they are mapped to
     * in the aggregated measures table. Other IDs are returned unchanged.
     */
    public String getMeasureRuntime(String measure)
    {
        String measureID = measure;
        String type = MMUtilities._getDriverType(measureID);
        // containsKey is checked first, so an AGG ID with no entry in the table is returned
        // unchanged.
        if(type != null && type.equals("AGG") && m_aggregatedMeasures.containsKey(measureID))
        {
            measureID = (String)m_aggregatedMeasures.get(measureID);
        }
        return measureID;
    }

	/**
	 * Get the aggregate unique ID for a PSR measure, registering the
	 * aggregate the first time it is encountered. Other measures are
	 * returned unchanged.
	 * @param indexInGCList index used to build the aggregate ID, or -1 to use
	 * the next free index
	 * @param actMeasure Measures name associated with aggregation
	 */
	public String getMeasureAggregate(int indexInGCList, String actMeasure) {
		String aggregatedMeasure = actMeasure;
		String dName = MMUtilities._getDriverType(actMeasure);
		// Only measures whose driver type is "PSR" get an aggregate ID. All others are returned as
		// passed in.
		if (dName != null && dName.equals("PSR")) {
			if (indexInGCList == -1) {
				// With -1 the next index is the current map size. For example, after AGG entries
				// for 0 and 1 the next ID is built from 2. This assumes earlier indexes were used
				// contiguously.
				indexInGCList = m_aggregatedMeasures.size();
			}
			aggregatedMeasure = MMUtilities._makeUniqueID("AGG", new Integer(
					indexInGCList).toString());
			// The first measure registered under an aggregate ID is kept, and later calls with the
			// same index do not replace it.
			if (!m_aggregatedMeasures.containsKey(aggregatedMeasure)) {
				//it's the first time an aggregate is encountered
				m_aggregatedMeasures.put(aggregatedMeasure, actMeasure);
			}
		}
		return aggregatedMeasure;
	}
	/**
	 * Update the list of measures in place. Type 1 replaces each unique ID
	 * with its runtime ID.
	 */
	public String[] updateMeasures(String[] list, int type) {
		if (list != null) {
			String aName;
			for (int i = 0; i < list.length; i++) {
				aName = list[i];
				switch (type) {
				case 1:
					aName = getMeasureRuntime(list[i]);
					break;
				// Any type other than 1 leaves the list unchanged.
				default:
				}
				// A null runtime ID leaves the original entry in place. The array is changed in
				// place and the same reference is returned.
				if (aName != null)
					list[i] = aName;
			}
			return list;
		}
		return list;
	}
	/**
	 * Utility method. Get the CalcStep associated with the mdo.
	 * 
	 */
	public CalcStep getCalcStep(MDObject mdo) throws MetadataManagerException {
		CalcStep calcStep = null;
		if (mdo instanceof MDPersistable) {
			Persistable persistable = ((MDPersistable) mdo).getPersistable();
			if (persistable instanceof CalcStep) {
				calcStep = (CalcStep) persistable;
			}
		}
		return calcStep;
	}
	/**
	 * Get the programmable name of the object, in this case returns "Query"
	 */
	public String getTagName() {
		return "Query";
	}
	/**
	 * Determine whether the hierarchy specified by uid (the unique
	 * identifier used by the metadata manager) has levels.
	 * 
	 */
	public boolean hasLevels(String uid) throws SelectionException {
		// The result is false for a null uid or when no metadata manager is available.
		if (uid != null
				&& !_getQueryManagerServer().isMetadataManagerNotAvailable()) {
			try {
				MDHierarchy md = (MDHierarchy) getMDObject("Unique ID", uid,
						"Hierarchy");
				if (md == null)
					return false;
				return md.getLevels() != null
						&& md.getLevels().length > 0;
			} catch (MetadataManagerException ex) {
				throw new SelectionException(ex.getMessage(), ex);
			}
		}
		return false;
	}
	/**
	 * Given an offset in a dimension return the name of the level in that
	 * dimension.
	 * 
	 * @param dim
	 *            the unique id of a dimension
	 * @param hier
	 *            the unique id of the hierarchy
	 * @param index
	 *            the offset of the level whose name you want
	 * @return the name of the level, or null if that level doesn't exist
	 */
	public String getLevelNameForOffset(String dim, String hier, int index) {
		String[] names = getLevelNames(dim, hier);
		// An index outside the level list gives null instead of an exception.
		if (names != null)
			if (index >= 0 && index < names.length)
				return (names[index]);
		return null;
	}
	/**
	 * Given a level name determine (if it exists) its offset in its dimension.
	 * 
	 * @param dim
	 *            the unique id of a dimension
	 * @param hier
	 *            the unique id of the hierarchy
	 * @param level
	 *            The name of the level whose offset you want
	 * 
	 * @return the offset of the level, or -1 if it could not be found
	 */
	public int getLevelOffsetForName(String dim, String hier, String level) {
		// A null level name never matches, even if the list holds null names.
		if (level == null)
			return -1;
		String[] names = getLevelNames(dim, hier);
		if (names != null) {
			for (int i = 0; i < names.length; i++)
				if (level.equals(names[i]))
					return i;
		}
		return -1;
	}
	/**
	 * Get a list of level names for the specified dimension and hierarchy.
	 * 
	 * @param dim
	 *            the unique id of a dimension
	 * @param hier
	 *            the unique id of the hierarchy
	 * 
	 * @return the list of names or null if unavailable
	 */
	protected String[] getLevelNames(String dim, String hier) {
		if (dim != null && hier != null) {
			MDLevel[] levels = null;
			MDHierarchy md = null;
			try {
				md = (MDHierarchy) getMDObject("Unique ID", hier, "Hierarchy");
			} catch (MetadataManagerException e) {
				throw new QueryRuntimeException(e.getMessage(), e);
			}
			if (md != null) {
				try {
					levels = md.getLevels();
				} catch (MetadataManagerException e) {
					throw new QueryRuntimeException(e.getMessage(), e);
				}
				if (levels != null) {
					String[] names = new String[levels.length];
					for (int i = 0; i < levels.length; i++) {
						// Null levels keep a null name so that offsets still match level
						// positions.
						names[i] = (levels[i] != null) ? levels[i].getName()
								: null;
					}
					return names;
				}
			}
		}
		return null;
	}
	private String walkPersistableStructuresMemberLevels()
			throws SelectionException, MetadataManagerException {
		String messages = null;
		String message;
		// Keys are the aggregate IDs registered by getMeasureAggregate, and each is looked up as a
		// measure to reach its calculation step.
		Enumeration aggregateIDs = m_aggregatedMeasures.keys();
		while (aggregateIDs.hasMoreElements()) {
			CalcStep aStep = getCalcStep((MDMeasure) getMDObject(
					"Unique ID", (String) aggregateIDs.nextElement(), "Measure"));
			if (aStep != null) {
				if ((message = aStep.areMemberLevelPropertiesSet(this)) != null) {
					if (messages == null) {
						messages = message;
					} else {
						// Messages from every step and selection are joined with newlines so that
						// a single log entry reports them all.
						messages = new StringBuffer(String.valueOf(messages)).append("\n")
								.append(message).toString();
					}
				}
			}
		}
		Iterator iterator = m_selections.iterator();
		while (iterator.hasNext()) {
			Selection aSelection = null;
			if ((aSelection = (Selection) iterator.next()) != null) {
				if ((message = aSelection.areMemberLevelPropertiesSet(this)) != null) {
					if (messages == null) {
						messages = message;
					} else {
						messages = new StringBuffer(String.valueOf(messages)).append("\n")
								.append(message).toString();
					}
				}
			}
		}
		return messages;
	}
	/**
	 * Get the XML version of this query as a string. Unlike getXMLAsString, which a catalog stores
	 * beside the selections as components, the string holds the selections too.
	 */
	public String getXMLString() throws Exception {
		ObjectNode node = (ObjectNode) getXML(new XMLContext());
		node.getPropertyValueAsObjectNode("QueryState", true).addContainer(
				((ObjectNode) _getQueryState().getXML(new XMLContext())).getContainer("Selections"));
		XMLObjectWriter writer = new XMLObjectWriter();
		writer.writeObjectNode(node);
		return writer.toString();
	}
	/**
	 * Used by the persistence manager to get the XML version of this query.
	 * 
	 * @param ctx
	 *            the XML context (behavior)
	 * @return the node
	 */
	public Object getXML(XMLContext ctx) {
		ObjectNode rt = (ObjectNode) super.getXML(ctx);
		rt.addProperty("Version", "3.2");
		rt.addProperty("DataWanted", m_bDataWanted);
		//loop through all of the persistable layout components checking for
		// non-null member level properties
		try {
			// While migrating, the member level check is skipped and the
			// AreMemberLevelPropertiesSet property is not written at all.
			if (!areWeMigrating()) {
				String mErr = null;
				if ((mErr = walkPersistableStructuresMemberLevels()) != null) {
					getErrorHandler().log(
							new StringBuffer(String.valueOf("MEMBER LEVEL NOT SET: "))
									.append(mErr).toString(),
							this.getClass().getName(), "getXML");
				}
				rt.addProperty("AreMemberLevelPropertiesSet", (mErr == null));
			}
		} catch (Exception x) {
			throw new QueryRuntimeException(x.getMessage(), x);
		}
		QueryState state = null;
		try {
			state = _getQueryState();
		} catch (CloneException x) {
			throw new QueryRuntimeException(x.getMessage(), x);
		}
		// Selections are written as separate persistable components, so they are left out of the
		// state node here and switched back on afterwards.
		state.setSelectionsInXML(false);
		rt.addProperty(((ObjectNode) state.getXML(ctx)));
		state.setSelectionsInXML(true);
		rt.addProperty(((ObjectNode) m_propSupport.getXML(ctx)));
		rt.addProperty(((ObjectNode) m_mapSupport.getXML(ctx)));
		return rt;
	}
	/**
	 * Get the version of the XML "schema" that this object parses and
	 * generates.
	 */
	public String getVersion() {
		return "3.2";
	}
	/**
	 * Called with a runtime property dictionary to set up the query manager,
	 * migration flag, error handler, locale and evaluation flags.
	 */
	public void initialize(Hashtable properties) {
		setPersistableEnvironment(properties);
		QueryManagerServer qMgr = null;
		if (properties != null) {
			if ((qMgr = (QueryManagerServer) properties.get("QueryManager")) != null) {
				// The query manager must be set first, because the error handler and locale below
				// are applied through it.
				_setQueryManager(qMgr, true, true);
			}
			if (properties.containsKey("migration")) {
				m_migrationFlag = properties.get("migration");
			}
			if (properties.containsKey("persistence_errorhandler")) {
				_getQueryManagerServer().addErrorHandler(
						(ErrorHandler) properties
						.get("persistence_errorhandler"));
			}
			if (properties.containsKey("persistence_locale")) {
				_getQueryManagerServer().setLocale(
						(Locale) properties.get("persistence_locale"));
			}
			if (properties.containsKey("NoEvalOnLoad")
					&& ((Boolean) properties.get("NoEvalOnLoad")).booleanValue()) {
				try {
					setEvaluateCursor(false);
					setEvaluateMemberSorts(false);
				} catch (Exception x) {
					throw new QueryRuntimeException(x.getMessage(), x);
				}
			}
		}
	}
	/**
	 * Persistence related method. Used by this object to restore its state from
	 * an XML document.
	 */
	public void setXML(XMLContext ctx, Object node) {
		super.setXML(ctx, node);
		ObjectNode on = (ObjectNode) node;
		String theVersion = "2.5.0.7.1";
		try {
			theVersion = on.getPropertyValueAsString("Version");
			// A version mismatch is only logged, and parsing continues with the same code.
			if (theVersion != null && !theVersion.equals(getVersion()))
				getErrorHandler().log(
						new StringBuffer(String.valueOf("XML version mismatch: "))
								.append(theVersion)
								.append(" found.  Expected ")
								.append(getVersion()).toString(),
						this.getClass().getName(), "setXML");
		} catch (NoSuchPropertyException x) {
			//ok
		}
		try {
			// Unlike Version, DataWanted is required, and its absence aborts the load.
			m_bDataWanted = on.getPropertyValueAsBoolean("DataWanted");
		} catch (NoSuchPropertyException x) {
			//this is required
			throw new QueryRuntimeException(_getQueryManagerServer()
					.clientgetResourceString("Could not find property"), x);
		}
		QueryState state = new QueryState();
		state.setXML(ctx, on.getPropertyValueAsObjectNode("QueryState", true));
		setMeasureList(state.getMeasures());
		setDimensionTree(state.getDimTree());
		m_propSupport.setXML(ctx, on.getPropertyValueAsObjectNode(
				"Properties", true));
		MapSupport tmp = (MapSupport) m_mapSupport.clone();
		m_mapSupport.setXML(ctx, on.getPropertyValueAsObjectNode("Maps", true));
		// The string of getXMLString holds the selections, which are loaded as components are.
		if (state.getSelections() != null) {
			AggregateInfo[] sels = new AggregateInfo[state.getSelections().size()];
			for (int i = 0; i < sels.length; i++)
				sels[i] = new AggregateInfo((Selection) state.getSelections().get(i), 0);
			setPersistableComponents(sels);
		}
		// Marks the state as restored from XML. It is cleared only when _restartFromPersistence
		// builds the cube successfully.
		m_persistentStateSet = true;
	}
	/**
	 * Builds the cube and cursor after the state has been restored. On
	 * failure the error is reported and the query is put into recovery.
	 */
	public void _restartFromPersistence() throws Exception {
		setDefaultQuery(false);
		try {
			BitSet updateWhat = new BitSet();
			updateWhat.set(2);
			updateWhat.set(4);
			updateWhat.set(6);
			createCubeAndCursor(updateWhat, null);
			// This is reached only on success. After a failure the flag stays set and the query
			// goes into recovery.
			m_persistentStateSet = false;
		} catch (Exception someException) {
			// Wrappers are unwrapped one level each, in this order: metadata runtime, then base
			// runtime, then persistence. The reported message then comes from the innermost of
			// these; a base runtime wrapper that wraps nothing is kept.
			Exception realException = someException;
			if (realException instanceof MetadataRuntimeException)
				realException = ((MetadataRuntimeException) realException)
						.createRealException();
			if (realException instanceof BIBaseRuntimeException
					&& ((BIBaseRuntimeException) realException).getPreviousException() != null)
				realException = (Exception) ((BIBaseRuntimeException) realException)
						.getPreviousException();
			if (realException instanceof BIPersistenceException)
				realException = (Exception) ((BIPersistenceException) realException)
						.getPreviousException();
			m_recoveryException = new CouldNotEvaluateException(realException
					.getMessage(), 0, null, getID(), realException);
			getErrorHandler().error(m_recoveryException,
					this.getClass().getName(), "_restartFromPersistence");
			// Recovery fires a data-not-available event, so the return skips the available event
			// below.
			_handleRecovery();
			return;
		}
		_eventHelper(new DataAvailableEvent(this, true, _getDataAccess(m_mainQueryEval
				.getCubeCursor())));
	}
	private void _handleRecovery() throws Exception {
		m_inRecovery = true;
		// The state is captured before the evaluator's work is discarded, so that the query as
		// loaded is still known afterwards.
		m_beforeState = _getQueryState();
		// now destroy knowledge of any work actually done
		m_mainQueryEval.deleteCreatedObjects();
		m_mainQueryEval.setAlwaysRebuild(true);
		_rollbackTransaction();
		m_mainQueryEval.cleanUp(false);
		// Both the evaluator and the query are forced to rebuild fully on the next evaluation.
		setAlwaysRebuild(true);
		_eventHelper(new DataAvailableEvent(this, false, null));
	}
	/**
	 * Used by the persistence manager to clear the persistable attributes of
	 * this object.
	 */
	public void makeAnonymous() {
		this.setPersistableAttributes(null);
	}
	/**
	 * PersistenceManager method. Note that the use model of this object's persistable
	 * attributes allows for something to be set into the object's state using
	 * m_attrs, and this method only adds to that setting. Some attributes are
	 * only assigned here because they rely on the state of the object to
	 * provide a value.
	 * 
	 * @return The persistable attributes associated with this object.
	 */
	public PersistableAttributes getPersistableAttributes(
			PersistableAttributes attrs) {
		// The attributes are created lazily, and incoming attributes are merged into them rather
		// than replacing them. The object type is always reset to "Query".
		if (m_attrs == null)
			m_attrs = new PersistableAttributes();
		if (attrs != null)
			m_attrs.merge(attrs);
		m_attrs.setObjectType("Query");
		if (areWeMigrating()) {
			// A String migration flag is parsed, and if it is not a number the previous version is
			// kept. An Integer is used directly, and any other type leaves the version alone.
			if (m_migrationFlag instanceof String) {
				try {
					m_attrs.setObjectTypeVersion(Integer
							.parseInt((String) m_migrationFlag));
				} catch (Exception x) {
				}
			} else if (m_migrationFlag instanceof Integer) {
				m_attrs.setObjectTypeVersion(((Integer) m_migrationFlag));
			}
		} else {
			// Outside migration the type version is always 1.
			m_attrs.setObjectTypeVersion(1);
		}
		return m_attrs;
	}
	/**
	 * PersistenceManager method. Used by the persistence manager to assign the
	 * passed in PersistableAttributes to this object.
	 * 
	 * @param attrs
	 *            The persistable attributes.
	 */
	public void setPersistableAttributes(PersistableAttributes attrs) {
		m_attrs = attrs;
	}
	/**
	 * Persistence related method. This function sets the array of persistable
	 * components after instantiating this object and loading its state from the
	 * XML document. Selections are loaded and kept; other components are
	 * loaded as calculation steps.
	 * 
	 * @param c
	 *            An array of persistable components that are to be maintained.
	 */
	public void setPersistableComponents(AggregateInfo[] c) {
		// Components are ignored unless a query manager has already been set, normally through
		// initialize with "QueryManager". In that case the existing selections are kept.
		if (c != null && m_queryManager != null) {
			m_selections = new SelectionList();
			boolean updateCalcSteps = false;
			Vector selections = new Vector();
			for (int i = 0; i < c.length; i++) {
				Persistable aComponent = c[i].getPersistable();
				if (aComponent instanceof Selection) {
					try {
						if (!_getQueryManagerServer()
								.isMetadataManagerNotAvailable()) {
							_loadDimMembers((Selection) aComponent);
							DataUtils.updateDimMembersToRuntime(
									(Selection) aComponent,
									getMetadataManagerImpl());
						}
					} catch (QueryRuntimeException qex) {
						// During migration a failure to load dimension members is tolerated, and
						// the selection is still kept with its unconverted members.
						if (!areWeMigrating())
							throw qex;
					} catch (Exception ex) {
						throw new QueryRuntimeException(ex.getMessage(), ex);
					}
					((Selection) aComponent).generateLevelDepths(this);
					selections.addElement(aComponent);
				} else {
					// Any component that is not a Selection is treated as a calculation step.
					updateCalcSteps = true;
					_loadCalcStep(c[i]);
				}
			}
			// Custom measures are switched to runtime IDs only after the loop, once every
			// calculation step has been loaded. The selections are held back until then so that
			// updateCustomMeasures sees the complete set.
			if (updateCalcSteps)
				setMeasureList(updateMeasures(getMeasures(), 1));
			Enumeration en = selections.elements();
			while (en.hasMoreElements()) {
				Persistable aC = ((Persistable) en.nextElement());
				if (updateCalcSteps) {
					try {
						updateCustomMeasures((Selection) aC, 1);
					} catch (Exception x) {
						throw new QueryRuntimeException(x.getMessage(), x);
					}
				}
				m_selections.add(aC);
			}
			// The aggregate map only lives for one load, so it is emptied once the components are
			// in place.
			clear(m_aggregatedMeasures);
		}
	}
	/**
	 * Given a mode of operation get an array of Persistable objects that
	 * represent the list of Selections this query class maintains.
	 * 
	 * @param mode
	 *            The mode of operation.
	 * @return An array of persistable objects
	 */
	protected AggregateInfo[] _getPersistableComponents(int mode)
			throws CloneNotSupportedException, InvalidMetadataException,
			MetadataManagerException {
		int count = 0;
		// The array is sized to the selection count, and every slot is filled by the loop.
		AggregateInfo[] atts = new AggregateInfo[m_selections.size()];
		Iterator iterator = m_selections.iterator();
		Selection aSelection = null;
		while (iterator.hasNext()) {
			aSelection = (Selection) iterator.next();
			atts[count] = new AggregateInfo(aSelection, mode);
			count++;
		}
		return atts;
	}
	/**
	 * Persistence related method. Returns the selections of this query as
	 * persistable components.
	 * 
	 * @return An array of persistable objects
	 */
	public AggregateInfo[] getPersistableComponents() {
		try {
			AggregateInfo[] att = _getPersistableComponents(0);
			// The aggregate map is emptied whether or not gathering the components succeeds.
			clear(m_aggregatedMeasures);
			return att;
		} catch (Exception x) {
			clear(m_aggregatedMeasures);
			throw new QueryRuntimeException(x.getMessage(), x);
		}
	}
	/**
	 * Used primarily with the selection factory to reset the entire list of
	 * selections after they're updated to contain proper references.
	 */
	public void resetSelections(SelectionList sl) {
		m_selections = sl;
	}
	/**
	 * Replace a single selection in the list and force a rebuild.
	 */
	public void replSel(String sName, Selection aSel) {
		// Removing before adding keeps a single entry for a selection equal to aSel.
		m_selections.remove(aSel);
		m_selections.add(aSel);
		setAlwaysRebuild(true);
	}
	/**
	 * Returns a complete QueryState bean representing this object. Note,
	 * currently a QueryState is just a 'slightly dumb' bean, holding properties
	 * from the QueryServer object. We use this object to create Edit objects
	 * which perform the undo/redo operations.
	 */
	protected QueryState _getQueryState() throws CloneException {
		return new QueryState(m_selections, getMeasures(), getDimensionTree(),
				getPropertySupport(), this);
	}
	protected QueryEdit getStateAsEdit(Operation op,
			QueryState beforeStateBean, QueryState afterStateBean) {
		return new QueryEdit(this, op, beforeStateBean, afterStateBean);
	}
	/**
	 * Create and serve a new QueryEdit object assuming that the incoming
	 * QueryState is a complete state of this object, before any changes have
	 * occurred.
	 * 
	 * @param beforeStateBean
	 *            A complete state of this object, before modification.
	 */
	protected void addToUndo(Operation operation,
			QueryState beforeStateBean, QueryState afterStateBean) {
		// The pending before-state is dropped before the edit is published.
		m_beforeState = null;
		QueryEdit e = getStateAsEdit(operation, beforeStateBean,
				afterStateBean);
		_eventHelper(new UndoAvailableEvent(this, e));
	}
	/**
	 * Add or remove list of measures from query. The resulting measures are
	 * selected in the measure dimension.
	 * 
	 * @param intendedOperation
	 *            The merge operation to apply.
	 * @param measureList
	 *            An array of unique IDs specifying the new measures.
	 * @return true if the selection was applied.
	 * @exception InvalidStepArgException
	 *                Error when adding measure step (see Selection).
	 */
	protected boolean alterMeasures(int intendedOperation,
			String[] measureList) throws MetadataManagerException,
			QueryException, InvalidStepArgException {
		// The state is captured before any change, so the total event below can compare the old
		// and new selections and dimension trees.
		QueryState beforeState = _getQueryState();
		m_util.checkMeasures(measureList);
		String[] mergedMeasures = m_util.mergeMeasures(intendedOperation,
				measureList, getMeasures());
		setMeasureList(mergedMeasures);
		MemberStep newMStep = new MemberStep(getMeasureDimension());
		newMStep.setInitial(true);
		if (mergedMeasures != null) {
			for (int i = 0; i < mergedMeasures.length; i++)
				newMStep.addMember(mergedMeasures[i]);
		}
		Selection newSelection = new Selection(getMeasureDimension());
		newSelection.addStep(newMStep);
		boolean executedAddSelection = m_mainQueryEval.addSelection(
				newSelection, true, mergedMeasures, true);
		if (executedAddSelection) {
			// Total steps are adjusted, and a total event fired, only if the evaluator applied the
			// new selection.
			m_selections = getDimensionTree().adjustTotalSteps(m_selections);
			TotalEvent evt = getTotalEvent(beforeState.getSelections(),
					m_selections, beforeState.getDimTree(), getDimensionTree(),
					false);
			if (evt != null) {
				_eventHelper(evt);
			}
		}
		return executedAddSelection;
	}
	protected boolean hasMemberSortStep(Selection sel) {
		if (sel == null) {
			return false;
		}
		SortSpec sortSpec = sel.getSortSpec();
		// A member sort in the selection's own sort spec is enough.
		if (sortSpec != null && sortSpec.getMemberSortStepCount() > 0) {
			return true;
		} else {
			boolean hasOne = false;
			int count = sel.getStepCount();
			boolean savedStepFound = false;
			for (int i = 0; i < count; i++) {
				Step step = sel.getStep(i);
				// Otherwise only saved selection steps are searched, recursively, and no other
				// step type counts.
				if (step instanceof SavedSelectionStep) {
					savedStepFound = true;
					if (hasMemberSortStep(((SavedSelectionStep) step)
							.getSelection())) {
						hasOne = true;
					}
				}
			}
			// Without any saved selection step the result is false.
			if (savedStepFound)
				return hasOne;
		}
		return false;
	}
	protected Selection[] getMemberSortSelections() throws SelectionException {
		if (m_selections == null)
			return null;
		Vector v = new Vector();
		Iterator it = m_selections.iterator();
		Selection cSel;
		while (it.hasNext()) {
			cSel = (Selection) it.next();
			// See if we have a member sort somewhere within this selection
			if (hasMemberSortStep(cSel))
				v.addElement(cSel);
		}
		// Null rather than an empty array signals that no selection has a member sort.
		if (v.size() == 0)
			return null;
		Selection[] tcsArray = (Selection[]) Utility.copyVectorToArray(v);
		return tcsArray;
	}
	/**
	 * Turn on/off evaluation
	 * 
	 * @param inFlag
	 *            true/false
	 */
	public void setEvaluateCursor(boolean inFlag)
			throws MetadataManagerException, SelectionException,
			InvalidStepArgException, QueryException {
		_setEvaluateCursor(inFlag, false);
	}
	/**
	 * Turn on/off evaluation. When lookupCached is true the query is
	 * refreshed with _refresh instead of refresh.
	 */
	protected void _setEvaluateCursor(boolean inFlag, boolean lookupCached)
			throws InvalidStepArgException, MetadataManagerException,
			SelectionException, QueryException {
		// This must be computed before super.setEvaluateCursor, which updates the property being
		// compared.
		boolean changed = m_propSupport.isEvaluateCursor() != inFlag;
		super.setEvaluateCursor(inFlag);
		// If member sorts not evaluated, do them
		if (changed && inFlag) {
			// Evaluation runs in the evaluator transaction and is always returned to the top
			// transaction afterwards.
			m_mainQueryEval.setEvaluatorTransaction();
			// Deferred member sorts are enabled first so that updateCube evaluates them.
			if (!m_memberSortEval) {
				setEvaluateMemberSorts(true);
				// If we've got member sorts...
				Selection[] selList = getMemberSortSelections();
				// Only the selections carrying member sorts are re-evaluated. Without any, the
				// whole query is refreshed instead.
				if (selList != null) {
					BitSet rebuild = new BitSet();
					rebuild.set(6);
					rebuild.set(13);
					rebuild.set(8);
					// Evaluate
					updateCube(selList, null, rebuild, null);
					// Reset headings on all three layout axes
					BitSet rebuildHeaders = new BitSet(3);
					rebuildHeaders.set(1);
					rebuildHeaders.set(0);
					rebuildHeaders.set(2);
					changeEventHelper(true, rebuildHeaders, -1);
				} else if (lookupCached) {
					_refresh(false);
				} else {
					refresh(false);
				}
			} else if (lookupCached) {
				_refresh(false);
			} else {
				refresh(false);
			}
			m_mainQueryEval.setTransaction(m_mainQueryEval
					.getTopTransaction());
		}
	}
	/**
	 * Set the flag that indicates if the query so be evaluated for member
	 * sort(s) that are applied via a selection.
	 * 
	 * @param inFlag
	 *            if true, evaluate given member sort arrangement
	 */
	public void setEvaluateMemberSorts(boolean inFlag) {
		m_memberSortEval = inFlag;
	}
	/**
	 * Roll back the evaluator transaction and restore the query state.
	 */
	protected void _rollbackTransaction() throws CloneException,
			OLAPTransactionException {
		// The state is restored only when the evaluator reports that a rollback took place.
		if (m_mainQueryEval.rollbackTransaction()) {
			restoreState(null);
			// No measures after restoring means there was no state to return to.
			if (getMeasures() == null) {
				// nothing was restored: destroy the evaluator's state
				m_mainQueryEval.cleanUp(false);
			}
		}

		// The flag is cleared whether or not anything was rolled back.
		m_needsRollback = false;
	}

    public void setClearAll(QueryState queryState)
        throws QueryException
    {
        // The transaction is rolled back before caches and structures are removed. The state is
        // restored only after all of them are gone, so its evaluation starts from nothing.
        _rollbackTransaction();

		m_mainQueryEval.setEvaluatorTransaction();

        // remove any structures that have been created
        m_mainQueryEval.cleanUpCreatedStructures();

        // remove caches
		m_mainQueryEval.clearCaches();

        // do not use the caches from here on
        setAlwaysRebuild (true);

		// update the previousCursor
		if (m_previousCursor != null)
			m_previousCursor.release();
		m_previousCursor = null;

        // remove cursor structures
		m_mainQueryEval.cleanUpCursorStructures();

		// remove the temporary structures
		m_mainQueryEval.cleanUp(false);

        try
        {
			// A null state leaves the query cleared.
			if (queryState != null)
			{
    	        restoreState(queryState);

				m_mainQueryEval.evaluateRestoredQueryState();
			}
        }
        catch (Exception e)
        {
            // Exceptions other than QueryException are wrapped so that callers see only
            // QueryException.
            if (e instanceof QueryException)
                throw (QueryException)e;
            else
                throw new OLAPException(e.getMessage(), 2, e);
        }
    }

    public boolean submit(List list)
        throws QueryException
    {
        java.util.List ls = QueryUtil.convertListToNewList(list);

        return submit(ls);
    }

    public boolean submit(java.util.List list)
        throws QueryException
    {
        if (m_mainQueryEval.submit(list) == false)
            return false;

        try
        {
            // Refresh failures are ignored. The result reflects only whether the evaluator
            // accepted the list.
            _refresh(false);
        }
        catch (Exception e)
        {
        }

        return true;
    }

    public boolean commit()
        throws QueryException
    {
        String strMsg = "";

		m_mainQueryEval.commit();

        return true;
    }

    public boolean rollBackChanges()
    {
        return false;
    }

    protected String getMeasureDimension()
		throws InvalidMetadataException
	{
		// Returns "" when the metadata manager is not available.
		if (!_getQueryManagerServer().isMetadataManagerNotAvailable())
			return getMeasureDim().getUniqueID();
		else
			return "";
    }

    /**
     * Fires a QueryEvent through the query manager, tagged with this
     * query's ID.
     */
    protected synchronized void _eventHelper(QueryEvent qe)
    {
        // while recovering, a data change is reported as data becoming available
        if ((qe instanceof DataChangedEvent) && m_inRecovery)
        {
            // Only the first data change after entering recovery is converted, because the flag is
            // cleared here.
            qe =
                new DataAvailableEvent(
                    this,
                    true,
                    ((DataChangedEvent)qe).getDataAccess());
            m_inRecovery = false;
        }

        // get the _queryManager helper to finish processing the event and send it out
        _getQueryManagerServer()._eventHelper(qe, getID());
    }

    private Object queueOperation(String routine, Parameter params[],
            boolean blocking, QueryEvent event,
            String checkRoutine, Parameter checkParams[], QueryState checkState)
                throws Throwable
    {
        // Recorded before the event is fired and the operation is queued.
        m_beforeState = checkState;

        if (event != null)
            _eventHelper(event);

        Operation checkOp = null;
        if (checkRoutine != null)
            checkOp = new Operation(checkRoutine, checkParams, blocking);

        Operation op = null;
        Operation dataOp = new Operation(routine, params, blocking);
        op = dataOp;

        // append the check operation and the prior state to the parameters
        if (checkOp != null && checkState != null)
        {
            // Both the check operation and the prior state are appended, so {p1,p2} becomes
            // {p1,p2,checkOp,checkState}. This happens only when both a check routine and a state
            // are given.
            int cLen = (params == null) ? 0 : params.length;
            Parameter newParams[] = new Parameter[cLen+2];
            for (int i=0; i<cLen; i++)
                newParams[i] = params[i];

            newParams[cLen] =
                new Parameter (
                    checkOp, Class.forName("oracle.dss.util.Operation"));
            newParams[cLen+1] =
                new Parameter(
                    checkState,
                    Class.forName("oracle.dss.dataSource.common.QueryState"));
            op = new Operation(routine, newParams, blocking);
        }

        return getOpQueue().addOperation(op);
    }

    private OperationQueue getOpQueue()
    {
        return (OperationQueue)m_opQueue;
    }

    private String getPrivateRoutine(String method)
    {
        return ("_" + method);
    }

    public QueryUtilities getQueryUtilities()
    {
        return m_util;
    }

// Base and checkpoint states share the same code, on different fields

    public void setBaseState()
    {
        try
        {
            establishBaseState();
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public void establishBaseState()
        throws ThinException
    {
        try
        {
            m_baseState = _getQueryState();
        }
        catch (CloneException e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void setState(String state)
    {
		try
		{
			setStateString(state);
		}
		catch (ThinException e)
		{
			throw new QueryRuntimeException(e.getMessage(), e);
		}
	}

    public void setStateString(String state)
        throws ThinException
    {
        try
        {
            _setStateString(state, false);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public String getState()
    {
		ThinException exc = null;
        try
        {
			return(getStateString());
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public String getStateString()
        throws ThinException
    {
        try
        {
            return _getStateString(false);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void checkpointState()
    {
        try
        {
            establishCheckpointState();
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public void establishCheckpointState()
        throws ThinException
    {
        try
        {
            m_checkpointState = _getQueryState();
        }
        catch (CloneException e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public void setCheckpointState(String state)
        throws ThinException
    {
        setCheckpointStateString(state);
    }

    public void setCheckpointStateString(String state)
        throws ThinException
    {
        try
        {
            _setStateString(state, true);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    public String getCheckpointState()
    {
		ThinException exc = null;

        try
        {
			return(getCheckpointStateString());
        }
        catch (ThinException e)
        {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
    }

    public String getCheckpointStateString()
        throws ThinException
    {
        ThinException exc = null;
        try
        {
            return _getStateString(true);
        }
        catch (Exception e)
        {
            throw new ThinException(e.getMessage(), e);
        }
    }

    private void _setStateString(String state, boolean checkpoint)
        throws Exception
    {
		ThinException exc = null;

        // Setting a state equal to the current one does nothing.
        String compareState = (checkpoint)?getCheckpointState():getState();
        if (Utility.compareObj(state, compareState))
            return;

        // A blank state resets the query to the base or checkpoint state.
        if ((state == null) || state.trim().equals(""))
        {
            setStateAsObjectNode(null, checkpoint);
            return;
        }

        // Prefixes must be known before the abbreviations are expanded. A prefix still null leaves
        // its abbreviation in the text, because replace ignores a null search string.
        initMetadataManagerPrefixes();

        String measurePrefix = m_measurePrefix;

        // The escape tables pair 'x' with '<', so an encoded state starts with 'x'. Any text
        // before it is the cube measure prefix that _getStateString put in front. With
        // m_measurePrefix "A.", the input "B.x..." gives measurePrefix "A.B." and state "x...".
        int mstart = state.indexOf(ESCAPE_CHARS[0]);

        // text before the first escape character extends the measure prefix
        if (mstart > 0)
        {
            measurePrefix += state.substring(0, mstart);
            state = state.substring(mstart);
        }

        // expand the abbreviated prefixes and unescape the XML
        String stateXML =
            Selection.unescapeStateString(
                replace(
                replace(
                replace(
                replace(state, 0, "-d", m_dimPrefix),
                0, "-p", m_persistencePrefix),
                0, "-M", getMeasureDimension()),
                0, "-m", measurePrefix),
            ESCAPE_CHARS, REPLACE_CHARS, '-');

        XMLObjectReader reader = new XMLObjectReader(stateXML);
        ObjectNode node = reader.readObjectNode();

        setStateAsObjectNode(node, checkpoint);
    }

    private String _getStateString(boolean checkpoint)
        throws Exception
    {
        String retString = "";

        ObjectNode node = getStateAsObjectNode(checkpoint);

        if (node != null)
        {
            XMLObjectWriter writer = new XMLObjectWriter();
            writer.writeObjectNode(node);

            String escaped =
                Selection.escapeStateString(
                    writer.toString(),
                    ESCAPE_CHARS, REPLACE_CHARS, '-');

            // abbreviate the known prefixes
            initMetadataManagerPrefixes();
            // Abbreviation runs on the already escaped text, so the prefixes must be in escaped
            // form, as initMetadataManagerPrefixes computes them.
            String strNew =
                replace(
                replace(
                replace(
                    escaped,
                    0, m_dimPrefix, "-d"),
                    0, getMeasureDimension(), "-M"),
                    0, m_persistencePrefix, "-p");

            String measurePrefix = m_measurePrefix;
            if (m_cubeMeasurePrefix != null)
                measurePrefix += m_cubeMeasurePrefix;

            // The measure prefix matched here includes the cube part, so "A.B.SALES" becomes
            // "-mSALES". Because something was abbreviated, "B." is then put in front so that
            // _setStateString can rebuild "A.B.".
            retString = replace(strNew, 0, measurePrefix, "-m");

			// when measures were abbreviated, lead with the cube measure prefix
			if (!retString.equals(strNew) && m_cubeMeasurePrefix != null)
				retString = m_cubeMeasurePrefix + retString;
        }

        return retString;
    }

    /**
     * Sets the query's state from an XML object node, relative to the
     * base or checkpoint state.
     *
     * @param node              the XML containing the Query's state
     * @param isCheckpointState when set to true, this is the checkpoint state
     */
    protected void setStateAsObjectNode (
        ObjectNode node, boolean isCheckpointState)
        throws Exception
    {
		DimTree dimTree = null;
		String layoutState = null;
        // The state is kept as a difference from the base or checkpoint state, and any part
        // missing from node is taken from that state. A null node therefore resets the query to
        // it.
        QueryState differenceQs =
            (isCheckpointState)?m_checkpointState:m_baseState;

        // If there is a difference QueryState, get the dims from it.
        if (differenceQs != null)
			dimTree = differenceQs.getDimTree();

		if (node != null)
		{
			try
			{
				layoutState = node.getPropertyValueAsString("L");
			}
			catch (NoSuchPropertyException npe) {}
		}

		// if there is a layout state given, use it, otherwise use the
		// one from the difference query state
		if (layoutState != null)
		{
			dimTree = new DimTree();
			dimTree.setStateAsString (layoutState);
		}

        String[] measures = retrieveStringArray(node, "M");
		if (measures == null && differenceQs != null)
			measures = differenceQs.getMeasures();

		// retrieve the Xml's property support
		String propState = null;

		if (node != null)
		{
			try
			{
				propState = node.getPropertyValueAsString("P");
			}
			catch (NoSuchPropertyException npe)
			{
			}
		}

		// compare the current property support state to the one
		// represented in the state
		PropertySupport prop = null;
		if (differenceQs != null)
			prop = differenceQs.getPropertySupport();
		// Properties are set, and the query refreshed, only when the saved property state differs
		// from the current one.
		if (Utility.compareObj(m_propSupport.getState(prop), propState) == false)
		{
			m_propSupport.setState(propState, prop);
			// refresh so that the property change takes effect
			refresh(false);
		}

		SelectionList selectionList = null;
		ContainerNode selContainer = null;
		// The clone keeps the selections of the base or checkpoint state unchanged by the
		// setStateAsObjectNode calls below.
		if (differenceQs != null)
			selectionList = (SelectionList)differenceQs.getSelections().clone();

		if (node != null)
			selContainer =  node.getContainer("S");

		if (selContainer != null)
		{
			Enumeration enumSel = selContainer.getContainedObject();
			Hashtable hashSel = new Hashtable();
			ObjectNode newNode = null;
			Selection sel = null;
			String measDim = getMeasureDimension();
			while (enumSel.hasMoreElements())
			{
				// get the node
				newNode = (ObjectNode)enumSel.nextElement();
				// put it in the hashtable where the dimension is the key
				try
				{
					// Saved selections are keyed by their "D" property. A node without one is
					// ignored, and a later node for the same dimension replaces an earlier one.
					hashSel.put(newNode.getPropertyValueAsString("D"), newNode);
				}
				catch (NoSuchPropertyException npe)
				{
				}
			}

			Node[][] dimNode = null;
			if (dimTree != null)
				dimNode = dimTree.getDimTree();
			ObjectNode selNode = null;
			Selection selChildCheck = null;
			SelectionList newList = new SelectionList();
			String dimName = null;
			String[] outerDims = null;
			if (dimNode != null)
			{
				Vector outerDimsVec;
				Vector outerHiersVec;
				// Each row of the dimension tree is one edge. A selection is restored with the
				// dimensions before it in the same row as its outer dimensions, which matches the
				// getOuterDimensions call used when saving.
				for (int i = 0; i < dimNode.length; i++)
				{
					outerDimsVec = new Vector();
					outerHiersVec = new Vector();
					for (int j = 0; j < dimNode[i].length; j++)
					{
						dimName = dimNode[i][j].getName();
						selNode = (ObjectNode)hashSel.get(dimName);
						if (selectionList != null)
							sel = selectionList.find(dimName);
						// If there is stuff to set, set it.
						if (selNode != null)
						{
							// Create a new selection if needed
							if (sel == null)
								sel = new Selection(dimName);

							String[] outerDimsArr = new String[outerDimsVec.size()];
							outerDimsVec.copyInto(outerDimsArr);
							String[] outerHiersArr = new String[outerHiersVec.size()];
							outerHiersVec.copyInto(outerHiersArr);
                            // Given the outer dims, set the Selection state
							sel.setStateAsObjectNode (
                                selNode, measDim, outerDimsArr, outerHiersArr);
						}

						// A dimension with no saved entry keeps its selection from the difference
						// state.
						newList.add(sel);
						outerDimsVec.addElement(dimName);
						outerHiersVec.addElement(sel.getHierarchy());
					}
				}
			}
			selectionList = newList;
		}

		if (dimTree != null)
		{
			dimTree.setUnassignedTotalState (node);
			dimTree.setColEdgeTotalState (node);
			dimTree.setRowEdgeTotalState (node);
		}

		// only set the state when dimtree or measures or selection list
		// have changed
		if ((dimTree != null && dimTree.equals(m_dimensions) == false) ||
			 (measures != null && QueryUtil.compareStringVectors(measures, m_strMeasures) == false) ||
			 (selectionList != null && selectionList.contentEqual(m_selections) == false))
			_setQueryState (
                new QueryState (
                    selectionList,
                    measures,
                    dimTree,
                    m_propSupport,
                    this));
    }

    protected ObjectNode getStateAsObjectNode(boolean checkpoint)
        throws Exception
    {
        boolean bFoundProps = false;
        ObjectNode node = new ObjectNode("Q");

        QueryState qs = (checkpoint)?m_checkpointState:m_baseState;
        DimTree dimTree = null;
        if (qs != null)
			dimTree = qs.getDimTree();
		// Only parts that differ from the base or checkpoint state are written.
		if (m_dimensions != null && !m_dimensions.equals(dimTree))
        {
            node.addProperty("L", m_dimensions.getStateAsString());
            bFoundProps = true;
        }

		String[] measures = null;
		if (qs != null)
			measures = qs.getMeasures();
		if (QueryUtil.compareStringVectors(measures, m_strMeasures) == false)
        {
            node.addProperty("M", convertArrayToString(m_strMeasures));
            bFoundProps = true;
        }

		PropertySupport props = null;
		if (qs != null)
			props = qs.getPropertySupport();
        String propState = m_propSupport.getState(props);
        // The property state is written whenever getState returns non-null, even if nothing else
        // differs.
        if (propState != null)
        {
            node.addProperty("P", propState);
            bFoundProps = true;
        }

        SelectionList list = null;
		if (qs != null)
			list = qs.getSelections();
		if (m_selections != null && m_selections.contentEqual(list) == false)
		{
			ContainerNode container = null;
			Selection baseSel;
			for (Selection sel : (Iterable<Selection>) m_selections)
			{
				baseSel = null;
				if (list != null)
					baseSel = list.find(sel.getDimension());

				ObjectNode subNode = sel.getStateAsObjectNode(baseSel, m_dimensions.getOuterDimensions(sel.getDimension()));
				if (subNode != null)
				{
					if (container == null)
						container = new ContainerNode("S");
					container.addContainedObject(subNode);
					bFoundProps = true;
				}
			}

			if (container != null)
				node.addContainer(container);
		}

		if (m_dimensions != null)
		{
			// UNASSIGNED
			ContainerNode unassigned = m_dimensions.getUnassignedTotalState();
			if (unassigned != null)
			{
				node.addContainer(unassigned);
				bFoundProps = true;
			}

			// COLUMN EDGE
			ContainerNode colEdge = m_dimensions.getColEdgeTotalState();
			if (colEdge != null)
			{
				node.addContainer(colEdge);
				bFoundProps = true;
			}

			// ROW EDGE
			ContainerNode rowEdge = m_dimensions.getRowEdgeTotalState();
			if (rowEdge != null)
			{
				node.addContainer(rowEdge);
				bFoundProps = true;
			}
		}

        // Null means nothing differs, and _getStateString then returns "".
        if (bFoundProps)
            return node;
        else
            return null;
    }

    /**
     * Joins the strings with "*", so {"A","B"} becomes "A*B". retrieveStringArray splits them
     * back.
     */
    static protected String convertArrayToString(String[] dimProps)
    {
        StringBuffer buffer = new StringBuffer();

        // append each string, putting a star between each
        for (int i=0; i<dimProps.length; i++)
        {
            buffer.append(dimProps[i]);

            // as long as it's not the last string, then add a *
            if (i < (dimProps.length-1))
            {
                buffer.append("*");
            }
        }

        return buffer.toString();
	}

	/**
	 * Returns null when node is null or the property is absent. setStateAsObjectNode relies on
	 * that null to fall back to the difference state.
	 */
	static protected String[] retrieveStringArray(ObjectNode node, String strDelimPropName)
	{
        Vector strings = null;

        if (node != null)
        {
            try
            {
                String strDelimStr = node.getPropertyValueAsString(strDelimPropName);

                // StringTokenizer drops empty tokens, so "A**B" gives {"A","B"}. A name containing
                // '*' does not survive the round trip.
                StringTokenizer tok = new StringTokenizer(strDelimStr, "*");
                strings = new Vector();

                while (tok.hasMoreTokens())
                    strings.addElement(tok.nextToken());
            }
            catch (NoSuchPropertyException exp)
            {
            }
        }

        String[] retVal = null;
        if (strings != null)
        {
            retVal = new String[strings.size()];
            strings.copyInto(retVal);
        }

        return retVal;
	}


    private void initMetadataManagerPrefixes()
    {
        // take the dimension prefix from dotted names in the layout
        if (m_dimPrefix == null)
        {
            // The break leaves only the inner loop, so a dotted name in a later row replaces the
            // prefix. "SALES.CUST" gives "SALES.". If no name has a dot, the prefix stays null and
            // is searched again on the next call.
            String[][] layout = getLayout();
            if (layout != null && layout.length > 0)
            {
                for (int i=0; i<layout.length; i++)
                {
                    if (layout[i] == null)
                        continue;
                    for (int j=0; j<layout[i].length; j++)
                    {
                        String dimName = layout[i][j];
                        int indexOfDot = dimName.indexOf('.');
                        if (indexOfDot > -1)
                        {
                            m_dimPrefix = dimName.substring(0, indexOfDot+1);
                            break;
                        }
                    }
                }
            }
        }

        // find out the persistent measure name's prefix
        if (m_persistencePrefix == null)
        {
            // Computed once and then reused for the life of the object.
            String persistenceMeasure = MMUtilities._makeUniqueID("PSR", "");
            m_persistencePrefix = persistenceMeasure;
        }

        // find out the escaped prefixes of the measure names
        if (m_measurePrefix == null || m_cubeMeasurePrefix == null)
        {
            String[] measures = getMeasures();
            if (measures != null && measures.length > 0)
            {
                String measure = null;
                for (int i=0; i<measures.length; i++)
                {
			        // Persistence measures are skipped. Names are escaped first so the prefixes
			        // match the escaped state text. "A.B.SALES" gives measure prefix "A." and cube
			        // prefix "B.", and the first dotted measure ends the search.
			        if (m_persistencePrefix == null || !measures[i].startsWith(m_persistencePrefix))
                    {
                        measure = Selection.escapeStateString(measures[i], ESCAPE_CHARS, REPLACE_CHARS, '-');
                        int indexOfDot = measure.indexOf('.');
                        if (indexOfDot > -1)
                        {
                            m_measurePrefix = measure.substring(0, indexOfDot+1);
                            int indexOfDot2 = measure.indexOf('.', indexOfDot+1);
                            if (indexOfDot2 > -1)
                            	m_cubeMeasurePrefix = measure.substring(indexOfDot+1, indexOfDot2+1);

						    break;
                        }
                    }
                }
            }
        }
	}

    /**
     * Replace the <i>xtoReplace</i> string if found with <i>ytoReplace</i>
     *
     * @param string      the string in question
     * @param offset      where to start the search within the string
     * @param xToReplace  the string to be replaced
     * @param yToReplace  the string to replace <i>xtoReplace</i>
     * @return the recursively-replaced string
     */
    private String replace(String string, int offset, String xToReplace, String yToReplace)
    {
        if (string == null || xToReplace == null)
			return string;

        // The search resumes at the start of the inserted text. For example, replace("aXbX", 0,
        // "X", "-d") gives "a-db-d". A null string or a null xToReplace returns the input
        // unchanged.
        int index = string.indexOf(xToReplace, offset);

        if (index > -1)
            return(replace(string.substring(0, index) + yToReplace + string.substring(index + xToReplace.length(), string.length()), index, xToReplace, yToReplace));
        else
            return(string);
    }

    private void clear(Hashtable hash)
    {
        if (hash != null)
        {
			Enumeration enumObject = hash.elements();
			Object object = null;
			while (enumObject.hasMoreElements())
			{
				object = enumObject.nextElement();
				if (object == null)
					continue;
				hash.remove(object);
			}
			// Ends with clear(), so a non-null table is always empty afterwards.
			hash.clear();
		}
	}

}
