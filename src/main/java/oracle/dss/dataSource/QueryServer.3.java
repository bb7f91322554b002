package oracle.dss.dataSource;

import com.sun.java.util.collections.List;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.NoQueryDefinedException;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.NullStatusEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.common.TotalEvent;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.datautil.AwEvalUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Persistable;

/**
 * Server-side query. Each public synchronized mutator records m_beforeState, then queues an
 * operation naming an underscore method, its positional Parameter arguments, an optional event, an
 * operation name, undo arguments and the before-state. The underscore methods do the real work and
 * push the undo entry.
 */
public class QueryServer extends Query implements MainManager, DrillManager, LayoutManager, SelectionManager, WritebackWorker, Serializable, DrillConstants, MetadataInfo
{

  protected transient QueryUtilities m_util;
  protected String[]				   m_strMeasures;
  protected SelectionList				 m_selections = new SelectionList();

  public transient QueryEvaluatorInterface m_mainQueryEval;
  //This variable is used to hold the state of the query we are cloning for use in the
  //undo closures.
  protected transient QueryState			 m_beforeState;
  private transient Hashtable				  m_aggregatedMeasures = new Hashtable();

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
    if (!(firstEdge < 2 && secondEdge < 2))
      rowFlatten = true;

    // the event of total
    TotalEvent totalevent = getTotalEvent (undoState.getSelections(), m_selections,
                                        undoState.getDimTree(), proposedDimTree,
                                        false);

    // getTotalEvent may return null, in which case no total event is fired.
    if (totalevent != null)
       _eventHelper(totalevent);

    // Bit 8 is set only when flattening; bits 6, 7 and 13 are set on every swap.
    BitSet bs1 = new BitSet();
    if (rowFlatten) bs1.set(8);
    bs1.set(6);
    bs1.set(7);
    bs1.set(13);
    // The undo entry is recorded after updateCube, so its after-state is the state once the cube
    // has been updated; the change events then follow from the differences passed in.
    updateCube(null, null, bs1, null);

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
	    BitSet bs1 = new BitSet();
	    // Bit 8 only when setDirtyEdgeBit reported an edge change, bit 7 only when a tuple
	    // selection was removed, bit 6 always.
	    if (removedEdge) bs1.set(8);
	    if ( hasTupleSelection ) bs1.set(7);
	    bs1.set(6);
	    updateCube(null, null, bs1, null);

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
        oldMeasures = (String[])getMeasures().clone();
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
	
	BitSet bs1;
	if (getDimensionTree() != null && appliedSelections != null)
	{
		// apply will or won't create a new cube depending on the edge dirty bits
		if (!removedSel)
		{

			boolean removedEdge = false;
			for (int ii=0; ii<appliedSelections.length; ++ii)
			{
				// Any tuple selection sets bit 7.
				if (appliedSelections[ii].isTupleSelection())
					removedEdge = true;
			}
			bs1 = new BitSet();
			if (removedEdge)
				bs1.set(7);
			if (updateLayout)
				bs1.set(6);
			bs1.set(13);
			updateCube(appliedSelections, null, bs1, null);	
		}
		else
		{

			bs1 = new BitSet();
			bs1.set(4);

			if (updateLayout)
				bs1.set(6);
			
			// measures have been added to a query that had none before
			if (shouldForceUpdateLayout && m_strMeasures != null && m_strMeasures.length > 0)
			{
				bs1.set(15);
			}

      getDimensionTree().clearNullEdges();
			createCubeAndCursor (bs1 , null);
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
     BitSet o3bs = new BitSet();
     o3bs.set(1);
     o3bs.set(3);
     o3bs.set(4);
     o3bs.set(6);
     createCubeAndCursor (o3bs, null);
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
	            BitSet o3bs = new BitSet();
	            o3bs.set(1);
	            o3bs.set(4);
	            o3bs.set(6);
                createCubeAndCursor (o3bs, null );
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
      if (mList.indexOf(startID) > -1)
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
    Selection	sel = m_selections.find(dim);

    return sel;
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
}
