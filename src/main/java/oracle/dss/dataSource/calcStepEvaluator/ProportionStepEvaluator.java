/*
 * Builds the OLAP API source for a proportion step. getSelection takes the operand measure and
 * walks the base dimensions in order, passing the denominator built so far through
 * getReferenceSource with that base's member type, then divides the measure by the final
 * denominator. The evaluator gives its base class the two generators and this state.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.util.List;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.ProportionStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of a proportion: the operand measure divided by its value at the bases,
 * one member type (total or parent) for each base dimension, taken together.
 */
public class ProportionStepEvaluator extends CalcStepEvaluator
{
    public ProportionStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new ProportionStepState(server, step, template));
    }

    public static class ProportionStepState extends CalcStepState
    {
        public ProportionStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            ProportionStep step = (ProportionStep)getStep();
            NumberSource measure = getMeasureSource(step.getOperand());
            // A null value, or one that is not a List, gives an empty list, so a step without
            // bases loops zero times and the measure is divided by itself.
            List bases = list(step.getOperandBases());
            List types = list(step.getOperandMemberTypes());
            NumberSource denominator = measure;
            // Each pass wraps the previous denominator, so the references stack. For example,
            // bases [Time, Geography] with types [Parent] give the measure at Time's parent, then
            // that at Geography's Total.
            for (int i = 0; i < bases.size(); i++)
            {
                // A base with no matching member type defaults to "Total". Extra types beyond the
                // number of bases are ignored.
                String type = i < types.size() ? String.valueOf(types.get(i)) : "Total";
                denominator = getReferenceSource(provider, denominator, String.valueOf(bases.get(i)), null, type, null, null);
            }
            return divide(provider, measure, denominator);
        }

        private static List list(CalcValue value)
        {
            if (value != null && value.getValue() instanceof List)
                return (List)value.getValue();
            return new java.util.Vector();
        }
    }
}
