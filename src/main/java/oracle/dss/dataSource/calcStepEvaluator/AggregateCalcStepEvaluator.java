/*
 * The constructor pairs the shared calculation generators with an AggregateCalcStepState, whose
 * getSelection the generator calls when the step has no base. getSelection picks the member and
 * remove selections from the step and flattens each into a list of member IDs without duplicates.
 * It then builds one NumberSource through aggregate, which reads the cells either as the listed
 * measures or as the query's measures at the listed members of the step's hierarchy. Lookup
 * failures surface as MetadataRuntimeException because getSelection declares no checked
 * exceptions.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.AggregateCalcStep;
import oracle.dss.selection.calcStep.AggregateStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of an aggregate calculation (AggregateCalcStep, AggregateStep): the
 * aggregate of the cells of the members that the step's selection lists. Members of the measure
 * dimension are measures, and the calculation is a measure; members of another dimension make a
 * calculated member, whose value for each measure of the query is the aggregate of that measure
 * at the members. The aggregate is the sum, or the aggregate method the step names; an
 * add/subtract aggregate subtracts the members of the step's remove selection.
 */
public class AggregateCalcStepEvaluator extends CalcStepEvaluator
{
    public AggregateCalcStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new AggregateCalcStepState(server, step, template));
    }

    public static class AggregateCalcStepState extends CalcStepState
    {
        public AggregateCalcStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            Step step = getStep();
            Selection members = null;
            Selection remove = null;
            String method = AggregateStep.AGGREGATEMETHOD_SUM;
            // Sum is the default: an AggregateCalcStep always sums, and an AggregateStep keeps the
            // sum unless its aggregate type is the method type.
            if (step instanceof AggregateCalcStep)
                members = ((AggregateCalcStep)step).getSelection();
            else
            {
                AggregateStep aggregate = (AggregateStep)step;
                // The stored selection result is used unless it is absent or the step asks for a
                // rerun; in either of those cases the selection itself is listed again.
                members = aggregate.getSelectionResult();
                if (members == null || AggregateStep.SELECTION_RERUN.equals(aggregate.getSelectionEvaluation()))
                    members = aggregate.getSelection();
                if (AggregateStep.AGGREGATETYPE_ADDSUBTRACT.equals(aggregate.getAggregateType()))
                    remove = aggregate.getSelectionRemove();
                else if (AggregateStep.AGGREGATETYPE_METHOD.equals(aggregate.getAggregateType()))
                    method = aggregate.getAggregateMethod();
            }
            // A member listed both to add and to remove is dropped from the added list and only
            // subtracted: added A, B, C and removed C give the aggregate of A and B minus the
            // aggregate of C.
            Vector added = members(members);
            Vector removed = members(remove);
            added.removeAll(removed);
            NumberSource result = aggregate(provider, added, method);
            // With no remove selection, or one without member steps, removed is empty and the
            // result is the added aggregate alone.
            if (!removed.isEmpty())
                result = result.minus(aggregate(provider, removed, method));
            return result;
        }

        /**
         * The aggregate of the cells of the members, by the method.
         */
        private NumberSource aggregate(DataProvider provider, Vector members, String method)
        {
            String[] values = (String[])members.toArray(new String[members.size()]);
            NumberSource cells = null;
            if (isMeasureDimension())
            {
                // Each measure becomes a value of a list source; extracting it and joining back
                // over the list gives one number per measure, which the method then aggregates
                // across the list.
                Source list = provider.createListSource(measures(values));
                cells = (NumberSource)list.extract().join(list);
            }
            else
            {
                Source[] queryMeasures = measures(getQuery().getMeasures());
                // One query measure is used as it is; several are put in a list and extracted, so
                // the result still varies by measure, with one aggregate for each.
                NumberSource measure = (NumberSource)(queryMeasures.length == 1 ? queryMeasures[0] : provider.createListSource(queryMeasures).extract());
                // Selecting the members out of the step's hierarchy makes the aggregate run over
                // just those members' cells.
                cells = (NumberSource)measure.join(hierarchy().selectValues(provider.createListSource(values)));
            }
            if (AggregateStep.AGGREGATEMETHOD_SUM.equals(method))
                return cells.total();
            if (AggregateStep.AGGREGATEMETHOD_AVERAGE.equals(method))
                return cells.average();
            if (AggregateStep.AGGREGATEMETHOD_MINIMUM.equals(method))
                return cells.minimum();
            if (AggregateStep.AGGREGATEMETHOD_MAXIMUM.equals(method))
                return cells.maximum();
            if (AggregateStep.AGGREGATEMETHOD_COUNT.equals(method))
                return cells.count();
            // An unknown method name fails here rather than falling back to a sum.
            throw new MetadataRuntimeException(getQuery(), method, InvalidMetadataException.class, method, getStep(), getStep().getDimension(), null, null);
        }

        // the members the member steps of a selection list
        private static Vector members(Selection selection)
        {
            Vector members = new Vector();
            // A null selection gives an empty list, and steps that are not member steps add
            // nothing. The order of first appearance is kept, and a member repeated across steps
            // is added once.
            for (int i = 0; selection != null && i < selection.getStepCount(); i++)
                if (selection.getStep(i) instanceof MemberStep)
                {
                    Vector step = ((MemberStep)selection.getStep(i)).getMembers();
                    for (int j = 0; step != null && j < step.size(); j++)
                        if (!members.contains(step.elementAt(j)))
                            members.addElement(step.elementAt(j));
                }
            return members;
        }

        private boolean isMeasureDimension()
        {
            try
            {
                // The catch turns the checked metadata exception into the runtime one, so
                // getSelection can keep its signature.
                return getQuery().getMeasureDim().getUniqueID().equals(getStep().getDimension());
            }
            catch (InvalidMetadataException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidMetadataException.class, null, getStep(), null, null, e);
            }
        }

        private Source[] measures(String[] ids)
        {
            // A null ID array gives no sources; a lookup that fails names its ID in the thrown
            // exception.
            Source[] sources = new Source[ids == null ? 0 : ids.length];
            for (int i = 0; i < sources.length; i++)
            {
                try
                {
                    sources[i] = getSourceManager().getRawMeasureSource(ids[i]);
                }
                catch (QueryException e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidMeasureException.class, ids[i], getStep(), null, null, e);
                }
            }
            return sources;
        }

        // the hierarchy the step's dimension is selected in
        private Source hierarchy()
        {
            String dimension = getStep().getDimension();
            String hierarchy = getStep().getHierarchy();
            // A missing or empty hierarchy falls back to hierarchyOf; if that finds none either,
            // the dimension's own source is used.
            if (hierarchy == null || hierarchy.equals(""))
                hierarchy = hierarchyOf(dimension);
            try
            {
                return getSourceManager().getSourceByID(hierarchy != null ? hierarchy : dimension);
            }
            catch (QueryException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidHierarchyException.class, hierarchy, getStep(), dimension, null, e);
            }
        }
    }
}
