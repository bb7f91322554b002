/*
 * Defines what the query layer asks of an evaluator. This covers submitting selections, building
 * or updating the cube and its CubeCursor, managing transactions, pivoting and swapping edges,
 * handling custom measures, and tearing down caches and cursor structures. Transactions and the
 * cube are typed as Object, so each implementation chooses the concrete types. The int constants
 * are distinct flags numbered 1 to 15.
 */
package oracle.dss.dataSource;

import java.util.BitSet;
import java.util.List;

import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.util.DataAccess;

public interface QueryEvaluatorInterface
{
    /**
     * Each constant is the previous one plus one, giving CHECKING_EDGES 1 through REINITIALIZED 15
     * with no gaps. Inserting a new constant in the middle shifts every value after it, which
     * changes any int that was stored or compared.
     */
    public static final int CHECKING_EDGES = 1;
    public static final int PERSISTENCE_LOAD = CHECKING_EDGES + 1;
    public static final int PARTIAL_CUBE = PERSISTENCE_LOAD + 1;
    public static final int SEARCH_FOR_NULLS = PARTIAL_CUBE + 1;
    public static final int VALIDATION = SEARCH_FOR_NULLS + 1;
    public static final int PROCESS_CURSOR_MANAGERS = VALIDATION + 1;
    public static final int TUPLE_STEPS_CHANGED = PROCESS_CURSOR_MANAGERS + 1;
    public static final int PAGE_EDGE_CHANGED = TUPLE_STEPS_CHANGED + 1;
    public static final int SUPPRESS_EXCEPTIONS = PAGE_EDGE_CHANGED + 1;
    public static final int WAS_NULL = SUPPRESS_EXCEPTIONS + 1;

    /**
     * Continues the sequence: SUPPRESSION_CHANGED is 11 and IGNORE_NULL is 12.
     */
    public static final int SUPPRESSION_CHANGED = WAS_NULL + 1;
    public static final int IGNORE_NULL = SUPPRESSION_CHANGED + 1;

    /**
     * ALLOW_TOTAL_UPDATES is 13 and IS_DRILLING is 14, leaving REINITIALIZED as the highest value,
     * 15.
     */
    public static final int ALLOW_TOTAL_UPDATES = IGNORE_NULL + 1;
    public static final int IS_DRILLING = ALLOW_TOTAL_UPDATES + 1;
    public static final int REINITIALIZED =  IS_DRILLING + 1;
    /**
     * Allows a evaluator to commit.
     *
     * @exception OLAPException
     */
    public void commit()  throws OLAPException;
    /**
     * Submits the given selections to the evaluator.
     *  @param selections List
     * @exception QueryException
     */
    public  boolean submit(List selections) throws QueryException;

    /**
     * Asks the evaluator to do a rebuild on the next sync.
     * @param rebuild boolean
     */
    public void setAlwaysRebuild(boolean rebuild);

    /**
     * Tells whether the evaluator has been asked to do a rebuild on the next sync.
     * @return true if the evaluator should always rebuild
     */
    public boolean isAlwaysRebuild();

    /**
     * Returns the transaction as Object, so callers must know the implementation's transaction
     * type to use it.
     */
    public Object setEvaluatorTransaction() throws OLAPTransactionException;

    public void setTransaction(Object transaction) throws OLAPTransactionException;

    /**
     * Takes the cube and the top transaction as Object and selects what to update through a BitSet
     * mask; the int result is defined by the implementation.
     */
    public int updateCube(Selection[] selections,
                   Object topTran,
                   BitSet updateMask,
                   Object queryCube)
            throws SelectionException, MetadataManagerException, InvalidStepArgException,QueryException ;

    /**
     * Builds a new cube and cursor for the edges flagged in destinationMask, under the given top
     * transaction.
     */
    public int createCubeAndCursor(BitSet destinationMask, Object top)
            throws MetadataManagerException, QueryException,
                   SelectionException, InvalidStepArgException;

    public CubeCursor getCubeCursor();

    public void cleanUp(boolean saw) throws OLAPTransactionException;

    public void revertToInitialTransaction() throws OLAPTransactionException;

    public Object getTopTransaction() throws OLAPTransactionException;

    public Object getCurrentTransaction() throws OLAPTransactionException;

    public boolean rollbackTransaction() throws OLAPTransactionException;

    /**
     * Moves a dimension to another axis at a position within the given DimTree; the meaning of
     * each element of the returned boolean array is defined by the implementation.
     */
    public boolean[] pivot(String axis,
                    String destAxis,
                    int position,
                    DimTree tree)
            throws QueryException ;

    public boolean[] swap(String one,
                   String two,
                   DimTree tree) throws QueryException;

    /**
     * Edges are named here by index, unlike swap, which names them by string.
     */
    public boolean swapEdges(int one, int two)
            throws QueryException ;

    public boolean updateCustomMeasures(String replaceName, String measureID);

    public void updateCustomMeasures(Selection sel) throws InvalidMetadataException;

    public boolean addSelection(Selection sel, boolean isLast,
                         String defaultMeasures[], boolean fromPage)
            throws MetadataManagerException, QueryException ;

    public void clearCaches();

    /**
     * findBadEdges returns edge indexes in the form markBadEdges accepts.
     */
    public int[] findBadEdges(DimTree tree) throws QueryException;

    public void markBadEdges(int indexes[]);

    public int getEdgeCount();

    public void flushMeasures();

    public void deleteCaches();

    public void deleteCreatedObjects();

    public void cleanUpCursorStructures() throws OLAPTransactionException;

    public void cleanUpCreatedStructures();

    public void removeMeasure(String attr);

    public void evaluateRestoredQueryState()
            throws InvalidStepArgException, MetadataManagerException,
                   SelectionException, QueryException;

    public void reportOnClose(int status);

    public void reportAfterOperation();

    public void setNoUpdateMode(boolean updateMode);

    public CubeCursor getNewCubeCursor() throws QueryException;

    public void setCubeCursor(CubeCursor bs);
    
    public boolean getCloseInvalid();
    
    /**
     * Produces the SQL for one dimension index and selection ID.
     */
    public String getEvaluationSQL(int dim, long selectionID) throws QueryException;
    
    public DataAccess getDataAccess(CubeCursor curs) throws QueryException;
}
