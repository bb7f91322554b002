/*
 * Declares the operations through which one total's evaluator is driven: building or updating its
 * cube and cursor from selections and a BitSet, tracking whether it is dirty or must always be
 * rebuilt, moving edges by pivot and swaps, and binding, reading back or rolling back its
 * transaction. Only signatures are given here, so each implementation decides the order of calls
 * and what the returned ints and booleans mean.
 */
package oracle.dss.dataSource;

import java.util.BitSet;

import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;

/**
 * The evaluator of one total of a query, as TotalEvaluators keeps and drives it. TotalQueryEvaluator
 * is the default one; a plug-in class can be named for it.
 */
public interface TotalQueryEvaluatorInterface
{
    public boolean addSelection(Selection sel, boolean recalculate, String[] ids, boolean isTransposed)
        throws MetadataManagerException, QueryException;

    /**
     * Takes a whole array of selections at once, unlike addSelection, which takes a single
     * selection together with IDs and two flags.
     */
    public boolean checkSelections(Selection[] selections);

    public void cleanUp(boolean useCurrentStep) throws OLAPTransactionException;

    public void cleanUpCursorStructures() throws OLAPTransactionException;

    public int createCubeAndCursor(BitSet bitset, Object obj)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException;

    public boolean getCloseInvalid();

    public CubeCursor getCubeCursor();

    /**
     * getCubeCursor and setCubeCursor read and replace the held cursor; getNewCubeCursor is a
     * separate call that may throw QueryException, unlike the plain getter.
     */
    public void setCubeCursor(CubeCursor cubeCursor);

    public CubeCursor getNewCubeCursor() throws QueryException;

    public String getDimension();

    public QueryState getTotalQueryState();

    public void setQueryState(QueryState qstate, int suppr[], MapSupport ms);

    public boolean isAlwaysRebuild();

    public void setAlwaysRebuild(boolean rebuild);

    public boolean isDirty();

    public void setDirty(boolean v);

    public void markBadEdges(int[] edges);

    public boolean pivot(int oldE, int oldN, int newE, int newN, boolean addFlag) throws QueryException;

    public void swap(int e1, int n1, int e2, int n2) throws QueryException;

    public boolean swapEdges(int edge1, int edge2) throws QueryException;

    public boolean rollbackTransaction() throws OLAPTransactionException;

    /**
     * The transaction comes back as a plain Object, the same type setTransaction accepts, so a
     * caller can hand it back without knowing its class.
     */
    public Object setEvaluatorTransaction() throws OLAPTransactionException;

    public void setTransaction(Object transaction) throws OLAPTransactionException;

    public int updateCube(Selection selections[], Object obj, BitSet bitset, Object obj1)
        throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException;
}
