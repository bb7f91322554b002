package oracle.dss.dataSource;

import java.util.Vector;

import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.ValueCursor;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;

/**
 * Turns a selection with member sorts into plain member steps: it evaluates the selection's steps
 * without its sort specification (a sort by a measure varies with the other dimensions), reads the
 * members in the order the steps give, moves them as the member sort steps say, and returns a
 * selection of one member step holding that order.
 */
public class MemberSortQueryEvaluator extends QueryEvaluator
{
    public MemberSortQueryEvaluator(QueryServer qs, QueryState qstate, int suppr[], MapSupport ms)
    {
        super(qs, qstate, suppr, ms, "MemberSort");
    }

    /**
     * @return the selection of one member step in the sorted order, or null when the selection
     *         has no member sort
     */
    public Selection doMemberStepCreation(Selection selection)
        throws QueryException, MetadataManagerException, SelectionException, InvalidStepArgException
    {
        if (!StepAnalyzer.isMemberSortSelection(selection))
            return null;

        Selection unsorted = null;
        try
        {
            unsorted = (Selection)selection.clone();
            unsorted.setSortSpec(null);
            // the drill goes on the sorted members later, as the query applies it
            unsorted.setDrillStep(null);
        }
        catch (CloneNotSupportedException e)
        {
            throw new SelectionException(e.getMessage(), e);
        }

        String dimension = selection.getDimension();
        String hierarchy = selection.getHierarchy();
        Source dimSource = getSourceManager().getDimSourceByName(dimension, hierarchy, true);
        if (dimSource == null)
            return null;
        boolean universe = getSourceManager().usesUniverse(dimension, hierarchy, true);
        DataProvider dp = getDataProvider();
        ListTemplate list = new ListTemplate(dimension, m_query, dp);
        FinalTemplate fin = new FinalTemplate(dimSource, list, m_query, this, dp);
        buildStepGroups(fin, list, unsorted, dimSource, universe, m_query.getDimensionTree(), false);

        Vector[] sorted = StepAnalyzer.performMemberSorts(selection, _readValues(fin.getSource()), null);

        Selection result = new Selection(dimension);
        result.setHierarchy(hierarchy);
        MemberStep step = new MemberStep(dimension, sorted[0]);
        step.setHierarchy(hierarchy);
        // the members keep the order given, not the hierarchy's
        step.setNonHier(true);
        result.addStep(step);
        return result;
    }

    /**
     * The values of a source without outputs, in order.
     */
    private Vector _readValues(Source source) throws OLAPException
    {
        DataProvider dp = getDataProvider();
        CursorManagerSpecification spec = dp.createCursorManagerSpecification(source);
        SpecifiedCursorManager manager = dp.createCursorManager(spec);
        Vector values = new Vector();
        try
        {
            Cursor cursor = manager.createCursor();
            ValueCursor valueCursor = (ValueCursor)cursor;
            long extent = cursor.getExtent();
            for (long i = 1; i <= extent; i++)
            {
                cursor.setPosition(i);
                if (valueCursor.hasCurrentValue())
                    values.addElement(valueCursor.getCurrentValue().toString());
            }
        }
        finally
        {
            manager.close();
        }
        return values;
    }
}
