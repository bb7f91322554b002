/*
 * Keeps one total evaluator per dimension identifier and drives them together from the owning
 * QueryServer. update rebuilds the table from the query's selection list. For each selection it
 * creates, recycles, rebuilds or cleans up an evaluator, depending on the selection's total step
 * and whether its dimension sits on an edge of the query's dimension tree. Selection changes,
 * swaps and pivots are passed on to each stored evaluator, most of them wrapped between
 * setEvaluatorTransaction and setTransaction so the evaluator works in its own transaction and the
 * previous one is restored. getTotalCubeCursors then builds or updates cursors for the evaluators
 * marked dirty, collects them and clears the flag.
 */
package oracle.dss.dataSource;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.InvalidTotalException;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.TotalCubeCursor;
import oracle.dss.dataSource.common.TotalCursors;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.TotalStep;

/**
 * Both Object-keyed put and get throw, so entries go in and out through the String-keyed
 * overloads. The inherited remove, elements and clear are used directly below.
 */
public class TotalEvaluators extends Hashtable
{
  //******************************************************************************
  // TotalEvaluators
  //******************************************************************************
  //
  // This is a Hashtable.  The keys are dimension identifiers.
  // The values are components of the form TotalQueryEvaluatorInterface.
  //
  protected QueryServer m_query;


  //******************************************************************************
  // TotalEvaluators() - Constructor.
  //*************************************************************************
  public TotalEvaluators(QueryServer query)
  { 
    // m_query must be set before update runs, because update reads the selection list, dimension
    // tree and query state from it.
    m_query = query;

    try
    {
      // Passing false means this is not a totals update, so no evaluator is recycled. Any checked
      // exception, including the version check failing, is rethrown as the unchecked
      // QueryRuntimeException with its cause kept.
      update(false);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  } // TotalEvaluators()


  //******************************************************************************
  // put() - returns Object.
  //******************************************************************************
  public Object put(Object key, Object value)
  { 
    // Blocking this overload forces stores through put(String, TotalQueryEvaluatorInterface),
    // which also marks the evaluator dirty.
    throw new UnsupportedOperationException((String)null);
  } // put()


  //******************************************************************************
  // put() - stores a TotalQueryEvaluatorInterface and marks it dirty.
  //******************************************************************************
  public void put(String identifierUC, TotalQueryEvaluatorInterface tqe)
  { 
    // Marking dirty before storing makes the next getTotalCubeCursors pass build or update this
    // evaluator's cursor; update relies on this after both creating and recycling an evaluator.
    tqe.setDirty(true);
    super.put(identifierUC, tqe);
  } // put()
  
  
  //******************************************************************************
  // get() - returns Object.
  //******************************************************************************
  public Object get(Object key)
  { 
    // With this overload blocked, a lookup through a plain Object key fails loudly instead of
    // quietly returning null.
    throw new UnsupportedOperationException((String)null);
  } // get()


  //******************************************************************************
  // get() - returns TotalQueryEvaluatorInterface.
  //******************************************************************************
  public TotalQueryEvaluatorInterface get(String identifierUC)
  { 
    // Returns null when nothing is stored under the identifier, which update treats as "build a
    // new evaluator". The key is matched exactly as given; no case conversion happens here.
    return (TotalQueryEvaluatorInterface)super.get(identifierUC);
  } // get()


  //******************************************************************************
  // anyTotals()
  //******************************************************************************
  public boolean anyTotals()
  { 
    // Without a dimension tree there is nothing to total, so this returns false rather than
    // dereferencing null.
    if (m_query.getDimensionTree() == null)
    {
      return false;
    }

    // True only when the tree reports a total for the current selections and at least one measure
    // exists; a null or empty measure array gives false.
    return m_query.getDimensionTree().anyTotals(m_query.m_selections) && (m_query.getMeasures() != null && m_query.getMeasures().length > 0);
  } // anyTotals()


  //******************************************************************************
  // _cleanUpEvaluator()
  //******************************************************************************
  private void _cleanUpEvaluator(TotalQueryEvaluatorInterface tqe, String identifier) throws OLAPTransactionException
  { 
    // setEvaluatorTransaction makes the evaluator's own transaction current and returns the
    // previous one, which is restored once the cursors and other structures are released.
    Object transaction = tqe.setEvaluatorTransaction();

    tqe.cleanUpCursorStructures();
    tqe.cleanUp(true);

    tqe.setTransaction(transaction);

    // The entry is removed by the identifier passed in, not by tqe.getDimension(), so callers must
    // pass the key the evaluator was stored under.
    remove(identifier);
  } // _cleanUpEvaluator()


  //******************************************************************************
  // addSelection() - returns boolean.
  //******************************************************************************
  public boolean addSelection(Selection selection, boolean clearFirst, String[] changedDimensions, boolean fromLemur) throws MetadataManagerException, QueryException
  { 
    boolean ret = false;

    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // Before the selection is forwarded, the null-edge markers of the query's tree are copied
      // onto the evaluator's own tree, so both agree on which edges are empty.
      DimTree teDimTree = tqe.getTotalQueryState().getDimTree();
      DimTree qeDimTree = m_query.getDimensionTree();

      if (teDimTree != null && qeDimTree != null)
      {
        int qeEdgeCount = qeDimTree.getEdgeCount();

        // Clearing first drops markers for edges that are no longer null. Example: with query
        // edges 0 to 2 and only edge 1 null, the evaluator's tree ends with only edge 1 null,
        // whatever it held before.
        teDimTree.clearNullEdges();

        for (int i = 0; i < qeEdgeCount; i++)
        {
          if (qeDimTree.isEdgeNull(i))
          {
            teDimTree.setEdgeNull(i, true);
          }
        }
      }

      // The selection is forwarded even when either tree is null, in which case only the marker
      // copy is skipped. Unlike the layout methods, this call is not wrapped in the evaluator's
      // transaction.
      tqe.addSelection(selection, clearFirst, changedDimensions, fromLemur);
    }

    return ret;
  } // addSelection()


  //******************************************************************************
  // swapEdges() - returns boolean.
  //******************************************************************************
  public boolean swapEdges(int edge1, int edge2) throws QueryException
  { 
    // Starts true and turns false if any evaluator reports failure. A failure does not stop the
    // loop, so every evaluator is still asked, and an empty table gives true.
    boolean ret = true;

    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      Object transaction = tqe.setEvaluatorTransaction();

      if (tqe.swapEdges(edge1, edge2) == false)
      {
        ret = false;
      }

      tqe.setTransaction(transaction);
    }

    return ret;
  } // swapEdges()


  //******************************************************************************
  // swap()
  //******************************************************************************
  public void swap(int fromEdge, int fromLayer, int toEdge, int toLayer) throws QueryException
  { 
    // Same fan-out as swapEdges, but with no result to combine. A QueryException from one
    // evaluator ends the loop, and evaluators not yet reached are left unswapped.
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      Object transaction = tqe.setEvaluatorTransaction();

      tqe.swap(fromEdge, fromLayer, toEdge, toLayer);

      tqe.setTransaction(transaction);
    }
  } // swap()


  //******************************************************************************
  // pivot() - returns boolean.
  //******************************************************************************
  public boolean pivot(int edge1, int layer1, int edge2, int layer2, boolean clearQueryState) throws QueryException
  { 
    // Results are combined as in swapEdges. clearQueryState is passed through unchanged, so each
    // evaluator decides what clearing means for its own state.
    boolean ret = true;

    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      Object transaction = tqe.setEvaluatorTransaction();

      if (tqe.pivot(edge1, layer1, edge2, layer2, clearQueryState) == false)
      {
        ret = false;
      }

      tqe.setTransaction(transaction);
    }

    return ret;
  } // pivot()


  //******************************************************************************
  // instantiateTotalQueryEvaluator() - returns TotalQueryEvaluatorInterface.
  //******************************************************************************
  private TotalQueryEvaluatorInterface instantiateTotalQueryEvaluator(String identifier) throws QueryException
  { 
    TotalQueryEvaluatorInterface tqei = null;

    // A class registered under the interface name in the query manager replaces the default
    // evaluator; a null result means nothing was registered.
    Class queryEvaluatorClass = m_query._getQueryManagerServer().getPluggableClass("oracle.dss.dataSource.common.TotalQueryEvaluatorInterface");


    // If the caller didn't plug in a class, load the standard class (this is the default).
    if (queryEvaluatorClass == null)
    {
      // The default evaluator gets the same five arguments the plugged class is given below, all
      // taken from the owning query.
      tqei = new TotalQueryEvaluator(identifier, m_query, m_query._getQueryState(), m_query.getSuppressionState(), m_query.getMapSupport());
    }
    else
    {
      try
      {
        // The plugged class needs a public constructor taking exactly (String, QueryServer,
        // QueryState, int[], MapSupport), "[I" being the JVM name for int[]. Any reflection
        // failure, including a missing constructor or one that throws, is rethrown as a
        // QueryException that keeps the cause.
        tqei = (TotalQueryEvaluatorInterface)queryEvaluatorClass.getConstructor(Class.forName("java.lang.String"),
                                                                                Class.forName("oracle.dss.dataSource.QueryServer"),
                                                                                Class.forName("oracle.dss.dataSource.common.QueryState"),
                                                                                Class.forName("[I"),
                                                                                Class.forName("oracle.dss.dataSource.common.MapSupport")).newInstance(identifier,
                                                                                                                                                     m_query,
                                                                                                                                                     m_query._getQueryState(),
                                                                                                                                                     m_query.getSuppressionState(),
                                                                                                                                                     m_query.getMapSupport());
      }
      catch (Exception ex)
      {
        throw new QueryException(ex.getMessage(), ex);
      }
    }
    
    return tqei;
  } // instantiateTotalQueryEvaluator()


  //******************************************************************************
  // update()
  //******************************************************************************
  public void update(boolean fromTotalsUpdate) throws MetadataManagerException, QueryException
  { 
    SelectionList selectionList = m_query.m_selections;

    // With no selections nothing can be totaled. clear() drops the entries without calling cleanUp
    // on the evaluators, unlike cleanUp().
    if (selectionList == null || selectionList.size() == 0)
    {
      clear();
      return;
    }

    //
    // Determine if total calculations will work in this OLAP version.
    //
    if (m_query.is92() == false)
    {
      // The is92 check runs before any evaluator is touched, so on failure the table is left
      // exactly as it was.
      throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Total calculations do not work with this version of OLAP Services."), null);
    }

    //
    // See if any totals exist in the DimTree.
    //
    for (Selection selection : (Iterable<Selection>)selectionList)
    {
      boolean recycle = false;

      TotalStep totalStep = selection.getTotalStep();


      //If  a dimension is not mapped to a schema object, it can't be totaled.
      if (selection.getDimension() == null)
      {
        // A selection with no dimension has no key to look up, so any evaluator for it is left
        // untouched here.
        continue;
      }

      // The lookup uses the selection's dimension, but new evaluators are stored under
      // totalStep.getDimension(). The two must be the same string for later lookups to find the
      // entry.
      TotalQueryEvaluatorInterface tqe = get(selection.getDimension());

      if (tqe != null)
      {
        // Recycling keeps an existing evaluator and its cursors. It happens only on a totals
        // update, and only for evaluators not flagged always-rebuild. Any other existing evaluator
        // is cleaned up and removed here, and tqe is cleared so a new one is built below.
        recycle = fromTotalsUpdate && tqe.isAlwaysRebuild() == false;

        if (recycle == false)
        {
          // Clean up the evaluator together with its cursors.
          _cleanUpEvaluator(tqe, selection.getDimension());
          tqe = null;
        }
      }

      Node selectionNode = new Node(selection.getDimension());

      //The node is not in this tree
      if (m_query.getDimensionTree().getEdge(selectionNode) == -1)
      {
        // getEdge returns -1 when the dimension is on no edge. A recycled evaluator skipped here
        // stays in the table and is dropped by the final sweep only if its own dimension is also
        // off the tree.
        continue;
      }

      if (totalStep != null)
      {
        try
        {
          // Validation uses the query's current state, not the evaluator's copy.
          validateTotal(totalStep, m_query._getQueryState()); // Validates node in table.
        }
        catch (QueryException qe)
        {
          // A non-recycled evaluator was already cleaned up and nulled above, so one still present
          // here was recycled and still owns cursors. It is cleaned up before the exception is
          // rethrown.
          if (tqe != null)
          {
            if (recycle)
            {
              _cleanUpEvaluator(tqe, selection.getDimension());
            }

            remove(selection.getDimension());
          }

          throw qe;
        }

        //Check if the total is enabled.
        if (totalStep.isEnabled() == false)
        {
          // A disabled total removes the dimension's evaluator but does not stop the loop, unlike
          // an invalid one.
          if (tqe != null)
          {
            if (recycle)
            {
              _cleanUpEvaluator(tqe, selection.getDimension());
            }

            remove(selection.getDimension());
          }

          continue;
        }

        String dimension = totalStep.getDimension();

        if (tqe == null)
        {
          // New evaluators are flagged always-rebuild, so the next totals update will not recycle
          // them, and getTotalCubeCursors creates a fresh cube for them instead of updating one.
          tqe = instantiateTotalQueryEvaluator(dimension);

          tqe.setAlwaysRebuild(true);

          put(dimension, tqe);
        }
        else
        {
          // If the evaluator is dirty or its query state differs from the query's, rebuild.
          boolean totalDiff = totalDirty(tqe);

          if (totalDiff || tqe.isDirty())
          {
            if (recycle == false)
            {
              tqe = instantiateTotalQueryEvaluator(dimension);

              tqe.setAlwaysRebuild(true);

              put(dimension, tqe);
            }
            else
            {
              // A recycled evaluator keeps its cursors but takes the query's current state,
              // suppression state and map support. The put that follows marks it dirty, so the
              // next cursor pass refreshes it.
              tqe.setQueryState(m_query._getQueryState(), m_query.getSuppressionState(), m_query.getMapSupport());

              put(dimension, tqe);
            }
          }
        }
      }
      else if (tqe != null && recycle)
      {
        // The total step is gone, so a recycled evaluator for this dimension is cleaned up and
        // removed; non-recycled ones were already handled above.
        _cleanUpEvaluator(tqe, selection.getDimension());
      }
    } //for selections


    //
    // Remove old entries whose corresponding dimensions aren't in the DimensionTree.
    //
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      // Final sweep: an evaluator whose own dimension is no longer on any edge of the query's tree
      // is cleaned up and removed, even when no selection referred to it.
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe != null)
      {
        Node node = new Node(tqe.getDimension());

        if (m_query.getDimensionTree().getEdge(node) == -1)
        {
          _cleanUpEvaluator(tqe, tqe.getDimension());
        }
      }
    }

  } // update()


  //******************************************************************************
  // validateTotal()
  //******************************************************************************
  private void validateTotal(TotalStep step, QueryState queryState) throws MetadataManagerException, QueryException
  { 
    // The tree comes from the query state passed in; update passes the query's current state.
    DimTree dt = queryState.getDimTree();

    String dim = step.getDimension();

    String measureDim = m_query.getMeasureDim().getUniqueID();

    // Any non-null result counts as failure. The returned text is not used, and the exception
    // carries the fixed resource string and the dimension instead.
    String result = dt.validateTotal(dim, measureDim);

    if (result != null)
    {
      throw new InvalidTotalException(m_query._getQueryManagerServer().clientgetResourceString("Cannot total the measure dimension"), dim, 2, null);
    }
  } // validateTotal()


  //******************************************************************************
  // totalDirty() - returns boolean.
  //******************************************************************************
  private boolean totalDirty(TotalQueryEvaluatorInterface totalQueryEvaluator) throws CloneException
  { 
    // Dirty when the evaluator's query state is not equal to the query's current one; the outcome
    // rests entirely on QueryState.equals.
    return totalQueryEvaluator.getTotalQueryState().equals(m_query._getQueryState()) == false;
  } // totalDirty()


  //******************************************************************************
  // getTotalCubeCursors()
  //******************************************************************************
  public TotalCursors getTotalCubeCursors(boolean newCursor, boolean allowUpdate, Selection[] selections, Object transaction, BitSet options) throws MetadataManagerException,
                                                                                                                                              QueryException,
                                                                                                                                              SelectionException,
                                                                                                                                              InvalidStepArgException
  { 

    // Cursors are filed by edge and layer, and newCursor is handed to the collection as well as
    // deciding the branch below.
    TotalCursors totalCursors = new TotalCursors(newCursor);

    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }


      // Only dirty evaluators contribute, and clean ones are skipped entirely. A second call with
      // nothing re-marked dirty therefore returns an empty collection.
      if (tqe.isDirty())
      {
        Object fromTransaction = tqe.setEvaluatorTransaction();

        DimTree dimTree = tqe.getTotalQueryState().getDimTree();
        // Edge and layer come from the evaluator's own tree, which can differ from the query's
        // tree if the two states diverge.
        int edge = dimTree.getEdge(new Node(tqe.getDimension()));
        int layer = dimTree.getNode(new Node(tqe.getDimension()));
        String dim = tqe.getDimension();

        // A dimension on the page edge gets no new or updated cursor, but any cursor it already
        // holds is still added below.
        if (edge != DrillConstants.PAGE_EDGE)
        {
          if (newCursor)
          {
            tqe.setCubeCursor(tqe.getNewCubeCursor());
            tqe.getCubeCursor().setStateInfo(tqe.getTotalQueryState().getMeasures(), tqe.getTotalQueryState().getSelections(), tqe.getTotalQueryState().getDimTree(), m_query.m_beforeState);
          }
          else // Update Cube
          {
            boolean updateCube = true;

            // The cube is rebuilt instead of updated when checkSelections returns true, when the
            // caller disallows updates, or when the evaluator is flagged always-rebuild.
            if (tqe.checkSelections(selections) || !allowUpdate || tqe.isAlwaysRebuild())
            {
              updateCube = false;
            }

            if (updateCube)
            {
              // We can now just update the cube.
              options.set(QueryEvaluatorInterface.IGNORE_NULL);
              // options is the caller's BitSet and is changed here, so IGNORE_NULL stays set for
              // later evaluators in this loop and for the caller after return.
              tqe.updateCube(selections, transaction, options, null);
            }
            else
            {
              // A rebuild uses a fresh BitSet holding only PROCESS_CURSOR_MANAGERS; the caller's
              // options are not passed on.
              BitSet o = new BitSet();
              o.set(QueryEvaluatorInterface.PROCESS_CURSOR_MANAGERS);
              tqe.createCubeAndCursor(o, null);
            }
          }
        }

        // The flag is cleared before the cursor is read, so an evaluator with no cursor is not
        // revisited until something marks it dirty again.
        tqe.setDirty(false);
        TotalCubeCursor cc = (TotalCubeCursor)tqe.getCubeCursor();
        if (cc != null)
        {
          // The cursor carries the same edge and layer that it is filed under in the collection.
          cc.setEdge(edge);
          cc.setLayer(layer);

          totalCursors.add(edge, layer, (TotalCubeCursor)tqe.getCubeCursor());
        }

        tqe.setTransaction(fromTransaction);
      }
    }

    return totalCursors;
  } // getTotalCubeCursors()


  //******************************************************************************
  // markBadEdges()
  //******************************************************************************
  public void markBadEdges(int badEdges[])
  { 
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // The edge array is forwarded unchanged to each evaluator, with no transaction switch.
      tqe.markBadEdges(badEdges);
    }
  } // markBadEdges()


  //******************************************************************************
  // cleanUp()
  //******************************************************************************
  public void cleanUp() throws OLAPTransactionException
  { 
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // Each evaluator is released inside its own transaction, as in _cleanUpEvaluator. The table
      // is emptied once after the loop rather than removing entries as it goes.
      Object transaction = tqe.setEvaluatorTransaction();

      tqe.cleanUpCursorStructures();
      tqe.cleanUp(true);

      tqe.setTransaction(transaction);
    }

    clear();
  } // cleanUp()


  //******************************************************************************
  // getCloseInvalid() - returns boolean.
  //******************************************************************************
  protected boolean getCloseInvalid()
  { 
    boolean ret = false;

    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // Returns as soon as any evaluator reports close-invalid; an empty table gives false.
      if (tqe.getCloseInvalid())
      {
        return true;
      }
    }

    return ret;
  } // getCloseInvalid()


  //******************************************************************************
  // rollbackTransaction()
  //******************************************************************************
  protected void rollbackTransaction() throws OLAPTransactionException
  { 
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // Each evaluator rolls back on its own. An exception from one ends the loop, and later
      // evaluators are not rolled back.
      tqe.rollbackTransaction();
    }
  } // rollbackTransaction()


  //******************************************************************************
  // setAlwaysRebuild()
  //******************************************************************************
  protected void setAlwaysRebuild(boolean b)
  { 
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      TotalQueryEvaluatorInterface tqe = (TotalQueryEvaluatorInterface)e.nextElement();

      if (tqe == null)
      {
        continue;
      }

      // Setting false lets the next update(true) recycle every evaluator present; setting true
      // makes it rebuild them all.
      tqe.setAlwaysRebuild(b);
    }
  }
} // TotalEvaluators
