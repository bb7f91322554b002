package oracle.dss.dataSource;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CouldNotEvaluateException;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryEdit;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.TotalEvent;
import oracle.dss.dataSource.common.UndoAvailableEvent;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Operation;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The implementation of a server side {@code Query} object, it processes 
 * and evaluates the {@code Selection}s to obtain the resultant {@link DataAccess}.
 * 
 */
public class QueryServer extends Query implements MainManager, DrillManager,
		LayoutManager, SelectionManager, WritebackWorker, Serializable,
		DrillConstants, MetadataInfo {
	protected transient boolean m_needsRollback;
	protected transient CouldNotEvaluateException m_recoveryException;
	protected transient boolean m_inRecovery;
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
	 * A utility object.
	 * 
	 */
	protected transient QueryUtilities m_util;
	/**
	 * The list of valid selections this object contains.
	 * 
	 */
	protected SelectionList m_selections = new SelectionList();
	/**
	 * The 'main' {@link QueryEvaluatorInterface} object, used to
	 * evaluate the query
	 */
	public transient QueryEvaluatorInterface m_mainQueryEval;
	private transient PersistableAttributes m_attrs;
	private boolean m_persistentStateSet;
	/**
	 * Holds a clone of the QueryState before applying changes using 
	 * Undoable set methods.  Used to construct the UndoableEdit.
	 */
	protected transient QueryState m_beforeState;
	/**Map used to store aggregated measures' unique IDs and their corresponding
	 * real measure.
	 */
	private transient Hashtable m_aggregatedMeasures = new Hashtable();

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
		String rt = null;
		String temp;
		// Keys are the aggregate IDs registered by getMeasureAggregate, and each is looked up as a
		// measure to reach its calculation step.
		Enumeration vE = m_aggregatedMeasures.keys();
		while (vE.hasMoreElements()) {
			CalcStep aStep = (CalcStep) getCalcStep((MDMeasure) getMDObject(
					"Unique ID", (String) vE.nextElement(), "Measure"));
			if (aStep != null) {
				if ((temp = aStep.areMemberLevelPropertiesSet(this)) != null) {
					if (rt == null) {
						rt = temp;
					} else {
						// Messages from every step and selection are joined with newlines so that
						// a single log entry reports them all.
						rt = new StringBuffer(String.valueOf(rt)).append("\n")
								.append(temp).toString();
					}
				}
			}
		}
		Iterator iterator = m_selections.iterator();
		while (iterator.hasNext()) {
			Selection aSelection = null;
			if ((aSelection = (Selection) iterator.next()) != null) {
				if ((temp = aSelection.areMemberLevelPropertiesSet(this)) != null) {
					if (rt == null) {
						rt = temp;
					} else {
						rt = new StringBuffer(String.valueOf(rt)).append("\n")
								.append(temp).toString();
					}
				}
			}
		}
		return rt;
	}
	/**
	 * Get the XML version of this query as a string.
	 */
	public String getXMLString() throws Exception {
		return getXMLAsString();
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
		QueryState s = null;
		try {
			s = (QueryState) _getQueryState();
		} catch (CloneException x) {
			throw new QueryRuntimeException(x.getMessage(), x);
		}
		// Selections are written as separate persistable components, so they are left out of the
		// state node here and switched back on afterwards.
		s.setSelectionsInXML(false);
		rt.addProperty(((ObjectNode) s.getXML(ctx)));
		s.setSelectionsInXML(true);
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
		QueryState s = new QueryState();
		s.setXML(ctx, on.getPropertyValueAsObjectNode("QueryState", true));
		setMeasureList(s.getMeasures());
		setDimensionTree(s.getDimTree());
		m_propSupport.setXML(ctx, on.getPropertyValueAsObjectNode(
				"Properties", true));
		MapSupport tmp = (MapSupport) m_mapSupport.clone();
		m_mapSupport.setXML(ctx, on.getPropertyValueAsObjectNode("Maps", true));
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
			// these.
			Exception realException = someException;
			if (realException instanceof MetadataRuntimeException)
				realException = ((MetadataRuntimeException) realException)
						.createRealException();
			if (realException instanceof BIBaseRuntimeException)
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
		String[] tempMeasures = m_util.mergeMeasures(intendedOperation,
				measureList, getMeasures());
		setMeasureList(tempMeasures);
		MemberStep newMStep = new MemberStep(getMeasureDimension());
		newMStep.setInitial(true);
		if (tempMeasures != null) {
			for (int i = 0; i < tempMeasures.length; i++)
				newMStep.addMember(tempMeasures[i]);
		}
		Selection newSelection = new Selection(getMeasureDimension());
		newSelection.addStep(newMStep);
		boolean executedAddSelection = m_mainQueryEval.addSelection(
				newSelection, true, tempMeasures, true);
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

}
