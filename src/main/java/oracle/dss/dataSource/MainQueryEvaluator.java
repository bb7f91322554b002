/*
 * Evaluates the main cube of a query and keeps a set of total evaluators in step with it. swap,
 * swapEdges, pivot and addSelection each run the QueryEvaluator version first and then repeat the
 * change on m_totalEvaluators. They do so only while the query has totals enabled and at least one
 * total exists. After the cube is created or updated, _doTotals refreshes the total evaluators and
 * attaches their cursors to the main cursor. It chooses self-calculated totals when asymmetric
 * measure drills, suppression, tuples or the query call for them. Cleanup, rollback and the
 * rebuild setting are forwarded to the totals as well.
 */
package oracle.dss.dataSource;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.MainCubeCursor;
import oracle.dss.dataSource.common.MainWithTotalCubeCursor;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.InvalidStepArgException;

/** A MainQueryEvaluator evaluates the main cube.
 * Most of the code in this class is handling totals
 */

public class MainQueryEvaluator extends QueryEvaluator
{

    protected TotalEvaluators m_totalEvaluators;

    public MainQueryEvaluator(QueryServer server, QueryState state, int[] queriedAxes, MapSupport mapSupport)
    {
        super(server, state, queriedAxes, mapSupport, "Main");
        m_totalEvaluators = new TotalEvaluators(server);
    }

    public void cleanUp(boolean bForceCleanQueryProcessor) throws OLAPTransactionException
    {
        super.cleanUp(bForceCleanQueryProcessor);
        m_totalEvaluators.cleanUp();
    }

    /**
     * Uses the same totals test as _doTotals, which casts the current cursor to
     * MainWithTotalCubeCursor; the cursor type chosen here matches that cast only while both use
     * the same test.
     */
    public CubeCursor getNewCubeCursor() throws QueryException
    {
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal)
            return new MainWithTotalCubeCursor(isEvaluateCursor(), m_query.getCurrentPage(), getPropertySupport().getCurrentQDRPage(), m_query.getQueryManager());
        else
            return new MainCubeCursor(isEvaluateCursor(), m_query.getCurrentPage(), getPropertySupport().getCurrentQDRPage(), m_query.getQueryManager());
    }

    /**
     * Any non-zero entry means suppression, and a null or all-zero array means none, so {0, 2}
     * gives true and {0, 0} gives false.
     */
    private boolean anySuppression()
    {
        int apointsuppression[] = getSuppressionState();
        if (apointsuppression != null)
        {
            for (int i = 0; i < apointsuppression.length; i++)
                if (apointsuppression[i] != 0)
                    return true;

            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Checks each selection whose drill step has an asymmetric drill, and each non-null parent QDR
     * of that step. It looks for a dimension whose member is FIXED and which the query treats as a
     * measure. The first match returns true; otherwise the result is false.
     */
    private boolean hasAsymMeasureDrillDown() throws InvalidMetadataException
    {
        Iterator iterator = getSelections().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Selection selection = (Selection) iterator.next();
            if (selection != null)
            {
                DrillStep drillstep = selection.getDrillStep();
                if (drillstep != null && drillstep.hasAsymmetricDrill())
                {
                    Vector parentQDRs = drillstep.getParentQDRs();
                    if (parentQDRs != null)
                    {
                        Enumeration enumeration = parentQDRs.elements();
                        label0:
                        do
                        {
                            if (!enumeration.hasMoreElements())
                                break;
                            OlapQDR qdr = (OlapQDR) enumeration.nextElement();
                            if (qdr != null)
                            {
                                Enumeration dimensions = qdr.getDimensions();
                                String dim;
                                OlapQDRMember olapqdrmember;
                                // Loops while the member is null, not FIXED, or not on a measure
                                // dimension; once the dimensions run out, label0 continues with
                                // the next parent QDR.
                                do
                                {
                                    if (!dimensions.hasMoreElements())
                                        continue label0;
                                    dim = (String) dimensions.nextElement();
                                    olapqdrmember = (OlapQDRMember) qdr.getDimMember(dim);
                                } while (olapqdrmember == null || olapqdrmember.getType() != OlapQDRMember.FIXED || !getQuery().isMeasure(dim));
                                return true;
                            }
                        } while (true);
                    }
                }
            }
        } while (true);
        return false;
    }

    public int createCubeAndCursor(BitSet bitset, Object obj) throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        int ret = super.createCubeAndCursor(bitset, obj);

        // Totals follow the new cube without forced evaluation and with no selections, object or
        // bit set.
        _doTotals(false, null, null, null);
        return ret;
    }

    public int updateCube(Selection aselection[], Object obj, BitSet bitset, Object obj1)
            throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException
    {
        int ret = super.updateCube(aselection, obj, bitset, obj1);
        // Totals are refreshed only when the base result is above -2, and evaluated only when the
        // ALLOW_TOTAL_UPDATES bit of bitset is set.
        if (ret > -2)
            _doTotals(bitset.get(ALLOW_TOTAL_UPDATES), aselection, obj, bitset);
        return ret;
    }

    public void swap(int edge1, int pos1, int edge2, int pos2) throws QueryException
    {
        super.swap(edge1, pos1, edge2, pos2);
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal)
            m_totalEvaluators.swap(edge1, pos1, edge2, pos2);
    }

    public void markBadEdges(int aedgeid[])
    {
        // Only the total evaluators are told about the bad edges here.
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal)
            m_totalEvaluators.markBadEdges(aedgeid);
    }

    public boolean swapEdges(int edge1, int edge2) throws QueryException
    {
        boolean isGood = super.swapEdges(edge1, edge2);
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        // The result is false if either the main or the total swap fails, and the total swap runs
        // even after the main one has failed. pivot combines its results the same way.
        if (hasTotal && !m_totalEvaluators.swapEdges(edge1, edge2))
            isGood = false;
        return isGood;
    }

    public boolean pivot(int fromEdge, int fromPos, int toEdge, int toPos, boolean before) throws QueryException
    {
        boolean isGood = super.pivot(fromEdge, fromPos, toEdge, toPos, before);
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal && !m_totalEvaluators.pivot(fromEdge, fromPos, toEdge, toPos, before))
            isGood = false;
        return isGood;
    }

    public boolean addSelection(Selection selection, boolean flag,
                                String aoptions[], boolean forceRemoval) throws MetadataManagerException, QueryException
    {
        boolean ret = super.addSelection(selection, flag, aoptions, forceRemoval);
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal)
            m_totalEvaluators.addSelection(selection, flag, aoptions, forceRemoval);
        // The returned value comes from the main evaluator alone.
        return ret;
    }

    private void _doTotals(boolean evaluate, Selection aselection[], Object obj, BitSet bitset)
            throws InvalidStepArgException, SelectionException, QueryException, MetadataManagerException
    {
        boolean hasTotal = m_query.m_totalsEnabled && m_totalEvaluators.anyTotals();
        if (hasTotal)
        {
            // The static ALLOW_UPDATES switch overrides the caller: when it is off, totals are
            // refreshed without evaluation.
            if (!TotalQueryEvaluator.ALLOW_UPDATES)
                evaluate = false;

            // if we need to evaluate total: force an evaluation
            m_totalEvaluators.update(evaluate);
            ((MainWithTotalCubeCursor) getCubeCursor()).setTotalCursors(m_totalEvaluators.getTotalCubeCursors(isSelfCalcTotal(), evaluate, aselection, obj, bitset));
        }
    }

    private boolean isSelfCalcTotal() throws InvalidMetadataException
    {
        // Short-circuits left to right, so the selection scan runs first and the query's own flag
        // is consulted last.
        return hasAsymMeasureDrillDown() || anySuppression() || anyTuples() || m_query.isSelfCalcTotals();
    }

    /**
     * Returns true only when this evaluator's own transaction manager asked for and performed a
     * rollback. The total evaluators are rolled back either way and do not change the result.
     */
    public boolean rollbackTransaction() throws OLAPTransactionException
    {
        boolean isRootTransaction = false;
        if (m_transactionManager.shouldRollback())
        {
            m_transactionManager.rollback();
            isRootTransaction = true;
        }
        if (m_totalEvaluators != null)
        {
            m_totalEvaluators.rollbackTransaction();
        }
        return isRootTransaction;
    }

    public void setAlwaysRebuild(boolean arebuild)
    {
        super.setAlwaysRebuild(arebuild);
        if (m_totalEvaluators != null)
            m_totalEvaluators.setAlwaysRebuild(arebuild);
    }

    /**
     * Return the number of CubeCursor using the CubeManager
     */

    protected int getCMReference()
    {
        // Example: a main reference count of 3 and two total evaluators with 2 and 1 gives 6.
        return getTotalCMReference() + super.getCMReference();
    }

    protected int getTotalCMReference()
    {
        int total = 0;
        // Null entries are skipped, so with no total evaluators the sum is 0.
        for (Enumeration totals = m_totalEvaluators.elements(); totals.hasMoreElements();)
        {
            TotalQueryEvaluator totQE = (TotalQueryEvaluator) totals.nextElement();
            if (totQE != null)
                total += totQE.getCMReference();
        }
        return total;
    }

    public boolean getCloseInvalid()
    {
        // True when either the main evaluator or the total evaluators report it.
        return super.getCloseInvalid() || m_totalEvaluators.getCloseInvalid();
    }

    protected void saveValidation(BitSet bitset) throws CloneException
    {
        // The query state is stored in the validator only when the VALIDATION bit is clear.
        if (!bitset.get(VALIDATION))
            m_query.m_validator.storeState(m_query._getQueryState());
    }
}
