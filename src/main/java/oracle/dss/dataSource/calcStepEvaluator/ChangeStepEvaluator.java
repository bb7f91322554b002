package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.StepSourceUtil;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of a change: the operand measure less its value one period of the
 * comparative time level before (CHANGE), or that difference as a share of the earlier value
 * (CHANGEPERCENT). It is the time calculation of a lag difference (or lag percent) of one such
 * period, which the time step evaluator computes.
 */
public class ChangeStepEvaluator extends CalcStepEvaluator
{
    public ChangeStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new ChangeStepState(server, step, template));
    }

    public static class ChangeStepState extends CalcStepState
    {
        public ChangeStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public Source getSelection(DataProvider provider)
        {
            ChangeStep step = (ChangeStep)getStep();
            TimeLagLeadStep lag = new TimeLagLeadStep();
            lag.setType(step.getType() == CalcStep.CALCTYPE_CHANGEPERCENT ? CalcStep.CALCTYPE_LAGPERCENT : CalcStep.CALCTYPE_LAGDIFFERENCE);
            lag.setDimension(step.getDimension());
            lag.setOperand(step.getOperand());
            lag.setMeasure(step.getOperand());
            lag.setOperandTimeDimension(step.getOperandTimeDimension());
            lag.setOperandTimeHierarchy(step.getOperandTimeHierarchy());
            lag.setOperandTimeLevel(step.getOperandTimeLevel());
            lag.setOperandPeriods(1);
            lag.setOperandPeriod(period(step.getOperandTimeLevel()));
            try
            {
                return StepSourceUtil.evaluateStep(getQuery(), lag, getOwner());
            }
            catch (Exception e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidLevelException.class,
                    CalcStepEvaluatorUtil.getStringValue(step.getOperandTimeLevel()), step, null, null, e);
            }
        }

        /**
         * The period of the comparative level as the time calculation names them (a level named
         * year, quarter, month, week or day), else one position of the level ("period").
         */
        private String period(CalcValue level)
        {
            String id = CalcStepEvaluatorUtil.getStringValue(level);
            if (id != null)
            {
                try
                {
                    MDLevel md = (MDLevel)getQuery().getMDObject("Unique ID", id, "Level");
                    String name = md == null ? null : md.getName().toLowerCase();
                    if (name != null && (name.equals("year") || name.equals("quarter") || name.equals("month")
                                         || name.equals("week") || name.equals("day")))
                        return name;
                }
                catch (Exception e)
                {
                }
            }
            return "period";
        }
    }
}
