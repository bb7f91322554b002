package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.calcStep.HierarchyRefStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of a hierarchy reference: the operand measure's value at the member of
 * the operand dimension's hierarchy that the member type names (the total, the parent, the
 * ancestor at the operand level, or the operand member).
 */
public class HierarchyRefStepEvaluator extends CalcStepEvaluator
{
    public HierarchyRefStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new HierarchyRefStepState(server, step, template));
    }

    public static class HierarchyRefStepState extends CalcStepState
    {
        public HierarchyRefStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            HierarchyRefStep step = (HierarchyRefStep)getStep();
            return getReferenceSource(provider, getMeasureSource(step.getOperand()),
                                      CalcStepEvaluatorUtil.getStringValue(step.getOperandDimension()),
                                      CalcStepEvaluatorUtil.getStringValue(step.getOperandHierarchy()),
                                      CalcStepEvaluatorUtil.getStringValue(step.getOperandMemberType()),
                                      step.getOperandLevel(), step.getOperandDimMember());
        }
    }
}
