/*
 * Builds the OLAP source for a simple arithmetic calculation step that combines two numeric
 * operands by addition, subtraction, multiplication or division. The evaluator wires a generator,
 * a cumulative generator and a step state into StepEvaluator. The generator asks the state for its
 * selection only when the state has no base, and the cumulative generator always returns the empty
 * source. The state resolves both operands through the owner's query evaluator and reports
 * resolution failures as invalid-measure MetadataRuntimeExceptions. It returns a constant zero
 * when no operation applies.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class SimpleMathCalcStepEvaluator extends StepEvaluator
{

    public SimpleMathCalcStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        this(provider, new SimpleMathCalcGenerator(provider), new SimpleMathCalcCumulativeGenerator(provider), new SimpleMathCalcStepState(server, step, template));
    }

    public SimpleMathCalcStepEvaluator(DataProvider provider, SimpleMathCalcGenerator generator, SimpleMathCalcCumulativeGenerator cumulativeGenerator, SimpleMathCalcStepState state)
    {
        super(provider, generator, cumulativeGenerator, state);
    }

    public static class SimpleMathCalcGenerator extends StepEvaluatorGenerator
    {
        public Source generateSource(MetadataState state)
        {
            Source source = null;
            SimpleMathCalcStepState stepState = (SimpleMathCalcStepState)state;
            // A state without a base builds the arithmetic source directly; with a base, the
            // inherited generator logic is used.
            source = stepState.getBase() == null ? stepState.getSelection(getDataProvider()) : super.generateSource(state);
            return source;
        }

        public SimpleMathCalcGenerator(DataProvider provider)
        {
            super(provider);
        }
    }

    public static class SimpleMathCalcCumulativeGenerator extends StepEvaluatorCumulativeGenerator
    {
        public Source generateSource(MetadataState state)
        {
            // Ignores the state, so this step adds nothing to cumulative generation.
            return getDataProvider().getEmptySource();
        }

        public SimpleMathCalcCumulativeGenerator(DataProvider provider)
        {
            super(provider);
        }
    }

    public static class SimpleMathCalcStepState extends StepEvaluatorState
    {
        public Source getSelection(DataProvider provider)
        {
            return getSimpleMathCalcStepSource(provider);
        }

        protected Source getSimpleMathCalcStepSource(DataProvider provider)
        {
            try
            {
                NumberSource rightSource = null;
                NumberSource leftSource = null;
                NumberSource result = null;
                SimpleMathCalcStep step = (SimpleMathCalcStep)getStep();
                // A missing step returns null rather than the zero constant used below.
                if(step == null)
                    return result;
                CalcValue leftOperand = step.getLeftOperand();
                try
                {
                    // Catching Exception also covers a ClassCastException when an operand resolves
                    // to a non-numeric source; both cases become an invalid-measure error.
                    leftSource = (NumberSource)CalcStepEvaluatorUtil.getOperandSource(leftOperand, getOwner().getQueryEvaluator());
                }
                catch(Exception e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMeasureException"), leftOperand == null ? null : CalcStepEvaluatorUtil.getStringValue(leftOperand), step, null, null, e);
                }
                CalcValue rightOperand = step.getRightOperand();
                try
                {
                    rightSource = (NumberSource)CalcStepEvaluatorUtil.getOperandSource(rightOperand, getOwner().getQueryEvaluator());
                }
                catch(Exception e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMeasureException"), rightOperand == null ? null : CalcStepEvaluatorUtil.getStringValue(rightOperand), step, null, null, e);
                }
                // Both operands must resolve; if either is null, no operation runs and result
                // stays null.
                if(leftSource != null && rightSource != null)
                    switch(step.getType())
                    {
                    case CalcStep.CALCTYPE_ADDITION:
                        result = leftSource.plus(rightSource);
                        break;

                    case CalcStep.CALCTYPE_DIVISION:
                        // Division uses the inherited divide helper, unlike the other three
                        // operations, which call NumberSource arithmetic directly.
                        result = divide(provider, leftSource, rightSource);
                        break;

                    case CalcStep.CALCTYPE_MULTIPLICATION:
                        result = leftSource.times(rightSource);
                        break;

                    case CalcStep.CALCTYPE_SUBTRACTION:
                        result = leftSource.minus(rightSource);
                        break;
                    }
                // Reached with null when an operand is missing or the step type matches none of
                // the four cases; e.g. a null right operand yields the constant 0.
                if(result == null)
                    result = provider.createConstantSource(0);
                return result;
            }
            catch(Throwable t)
            {
                // Checked exceptions, including ClassNotFoundException from Class.forName,
                // propagate unchanged through rethrow.
                throw rethrow(t);
            }
        }

        // Rethrows any throwable unchanged without declaring checked exceptions
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // The cast to T is erased, so the original throwable is thrown; the RuntimeException
            // return type only lets callers write throw rethrow(t).
            throw (T)thrown;
        }

        public SimpleMathCalcStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }
    }
}
