package oracle.dss.dataSource;

import com.sun.java.util.collections.List;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.StateChangedEvent;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataMap;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

import org.omg.CORBA.ORB;

/**
 * This class represents a query on a data source.
 */
public class QueryServer extends Query
    implements MainManager, DrillManager, LayoutManager,
        SelectionManager, WritebackWorker, Serializable,
        DrillConstants, MetadataInfo 
{
    /**
     *The dimension list for the query. It indicates the master
     *(shared) dimension tree of the dimension with the paged and
     *slice indications contained.
     */
    protected DimTree m_dimensions;
    
    /**
    * The list of the current measure IDs for the query.
    */
    protected String[] m_strMeasures;    

    /**
     * The list of the current Selections for the query.
     */
    protected SelectionList m_selections = new SelectionList();
    
    /**
     * The previously used cube cursor.
     */
    protected CubeCursor m_previousCursor;  
    
    /**
    * The QueryEvaluator.
    */
    public transient QueryEvaluatorInterface m_mainQueryEval;

    /**
     *  The StateAgent object.
     */
    protected StateAgent m_stateAgent;
    
    //These need to be out of serialized data
    private transient PersistableAttributes m_attrs;
    /**
     * Transient fields are not written when the query is serialized. Their inline initializers run
     * on construction, not on deserialization.
     */
    protected transient QueryUtilities m_util; //Instance of the QueryUtilities
    protected transient QueryState m_beforeState;
   
    // hashtable that maps aggregated (AGG) measures to the measure IDs
    // that stand in for them at runtime.
    private transient Hashtable m_aggregatedMeasures = new Hashtable();
    
    private transient QueryState m_baseState;
    
    protected transient ValidatorInterface m_validator = new Validator(this);
    
    /**
     * This count is reported to the evaluator when the query closes.
     */
    protected transient int m_numQEvals; //The number of QueryEvaluator instances used for this Query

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
            String [] temp = null;
            // The current measures are copied so that the array returned by getMeasures() is not
            // modified. Every occurrence of an invalid ID is removed, and the remaining order is
            // kept. For example, {A, B, C, B} minus {B} gives {A, C}.
            temp = new String[currM.length];
            int i, j;
            for (i = 0; i < currM.length; i++)
            {
                temp[i] = currM[i];
            }
            for (i = 0; i < invalidList.length; i++)
            {
                for (j = 0; j < currM.length; j++)
                {
                    if (currM[j].equals(invalidList[i]))
                    {
                        temp[j] = null;
                    }
                }
            }
            Vector m = new Vector();
            for (i = 0; i < temp.length; i++)
    
            {
                if (temp[i] != null)
                {
                    m.addElement(temp[i]);
                }
            }
            ret = (String[])Utility.copyVectorToArray(m);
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
            Parameter[] param1 = new Parameter[1];
            // The parameter type is the String[] array class, found by its JVM array name.
            param1[0] = new Parameter(measures, Class.forName("[Ljava.lang.String;"));
            String opName = "removeCubeMeasures";
            try
            {
                // The removal is queued, not run here. The captured before-state is kept so the
                // operation can be undone.
                queueOperation(getPrivateRoutine(opName), param1, true, null, opName, param1, m_beforeState);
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
            visStates.set(4);
            visStates.set(6);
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
            visStates.set(6);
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
        m_mapSupport.setMetadataMap(null, map);
        // Fire state changed event
        _eventHelper(new StateChangedEvent(this, member, m_mapSupport.getMetadataMap(member, isTimeDimension(member)), 
                                 3));
        BitSet changed = new BitSet(3);
        // A null member means every dimension, so all three edges (0, 1 and 2) are marked dirty.
        // Otherwise only the edge holding that dimension is marked.
        if(member == null) // All dimensions
        {
            changed.set(1);
            changed.set(0);
            changed.set(2);
        }
        else
        {
            m_util.setDirtyEdgeBit(getDimensionTree(), changed, member, false);
        }
        if(getDimensionTree() != null)
        {
            BitSet visStates = new BitSet();
            visStates.set(6);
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
            Parameter[] param1 = new Parameter[2];
            // Two Boolean parameters make the queued call resolve to _refresh(boolean, boolean).
            // This requests a full refresh and also reloads saved selections. refresh(boolean)
            // passes one parameter and does not reload them.
            param1[0] = new Parameter(new Boolean(true), Class.forName("java.lang.Boolean"));
            param1[1] = new Parameter(new Boolean(true), Class.forName("java.lang.Boolean"));
            try
            {
                queueOperation(getPrivateRoutine(opName), param1, true, null, null, null, m_beforeState);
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
            Parameter[] param1 = new Parameter[1];
            param1[0] = new Parameter(new Boolean(fullRefresh), Class.forName("java.lang.Boolean"));
            try
            {
                queueOperation(getPrivateRoutine(opName), param1, true, null, null, null, m_beforeState);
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
        // A refresh always reports all three edges (0, 1 and 2) as changed.
        BitSet changed = new BitSet(3);
        changed.set(1);
        changed.set(0);
        changed.set(2);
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
            Parameter[] param6 = new Parameter[1];
            param6[0] = new Parameter(inState, Class.forName("oracle.dss.dataSource.common.QueryState"));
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
                queueOperation("_setQueryState", param6, true, new StateChangedEvent(this, null, m_beforeState, 2), null, null, m_beforeState);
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
            SortSpec tmpSs = currSel.getSortSpec();
            if (tmpSs != null)
            {
                for (int i = 0; i < tmpSs.getMemberSortStepCount(); i++)
                {
                    steps.addElement(tmpSs.getMemberSortStepAt(i));
                }
                for (int i = 0; i < tmpSs.getConditionSortStepCount(); i++)
                {
                    steps.addElement(tmpSs.getConditionSortStepAt(i));
                }
                if (tmpSs.getHierarchicalSortStep() != null)
                {
                    steps.addElement(tmpSs.getHierarchicalSortStep());
                }
            }
            DrillStep tmpDs = currSel.getDrillStep();
            if (tmpDs != null)
            {
                steps.addElement(tmpDs);
            }
            for (int i = 0; i < steps.size(); i++)
            {
                curr = (Step)steps.elementAt(i);
                String dep = null;
                Vector v = null;
                // During migration a fixed measure dimension ID is used instead of the one
                // reported by getMeasureDimension().
                if(areWeMigrating())
                {
                    dep = "MDM!MEASUREDIMENSION";
                }
                else
                    dep = getMeasureDimension();
                v = curr.getDependentIDs(dep);
                if(v == null || v.isEmpty())
                    continue;
                for(int j = 0; j < v.size(); j++)
                {
                    String depID = (String)v.elementAt(j);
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
                                v.setElementAt((String)m_aggregatedMeasures.get(depID), j);
                            }
                            break;
                    }
    
                }
                curr.setDependentIDs(dep, v);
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

}
