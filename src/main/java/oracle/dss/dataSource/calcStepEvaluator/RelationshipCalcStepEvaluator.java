/*
 * Combines two measures of a RelationshipCalcStep into one number source: their difference, a
 * percentage difference, a markup or a ratio. The generator asks RelationshipCalcStepState for
 * that source when the state has no base and otherwise uses inherited generation, while the
 * cumulative generator always returns the empty source. The state resolves both operands through
 * CalcStepEvaluatorUtil before choosing the arithmetic by the step's calc type.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.text.MessageFormat;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * RelationshipCalcStepEvaluator is a StepEvaluator that produces
 * <code>RelationshipCalcStep</code> semantics.
 */
public class RelationshipCalcStepEvaluator extends StepEvaluator {

    /**
     * Creates the evaluator with the default generators and state.
     *
     */
    public RelationshipCalcStepEvaluator(DataProvider dp, QueryServer owner, Step step, QueryMultiStepTemplate queryTemplate){
        // Builds the default generator, the empty cumulative generator and a
        // RelationshipCalcStepState, and passes them to the four-argument constructor.
        this(dp, new RelationshipCalcGenerator(dp),
             new RelationshipCalcCumulativeGenerator(dp),
             new RelationshipCalcStepState(owner, step, queryTemplate));
    }

    public RelationshipCalcStepEvaluator(DataProvider dp, RelationshipCalcGenerator sg,
    				         RelationshipCalcCumulativeGenerator scg,
                             RelationshipCalcStepState ss){
        super(dp, sg, scg, ss);
    }

    /** Generator for relationship calc step
     */
    public static class RelationshipCalcGenerator extends StepEvaluatorGenerator {

        public RelationshipCalcGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
        	// The cast requires a RelationshipCalcStepState, which the three-argument constructor
        	// supplies.
        	RelationshipCalcStepState stepState = (RelationshipCalcStepState)ss;
            // if there is no base for this step generate selection
            if (stepState.getBase() == null){
                return stepState.getSelection(getDataProvider());
            } else {
                // otherwise, use the baseSource with operator
                return super.generateSource(ss);
            }
        }
    }

    /** Cumulative generator for relationship calc step
     * (always produces an empty source)
     */
    public static class RelationshipCalcCumulativeGenerator extends StepEvaluatorCumulativeGenerator{

        public RelationshipCalcCumulativeGenerator(DataProvider dp){
            super(dp);
        }

        public Source generateSource(MetadataState ss){
            return getDataProvider().getEmptySource();
        }
    }

    /**
     * State class for relationship calc step
     *
     */
    public static class RelationshipCalcStepState extends StepEvaluator.StepEvaluatorState {

    	public RelationshipCalcStepState(QueryServer owner, Step step,
    						QueryMultiStepTemplate queryTemplate){
            super(owner, step, queryTemplate);
        }

        public Source getSelection(DataProvider dp){
            return getRelationshipCalcStepSource(dp);
        }

        /**
         * Returns a Source returned by the Relationship Calc Step
         *
         */
        protected Source getRelationshipCalcStepSource(DataProvider dp) {
        	RelationshipCalcStep calcStep = (RelationshipCalcStep) getStep();
        	// With no step there is no selection, so callers get null rather than an exception.
        	if (calcStep == null)
        		return null;
    		//Get the measure to work by
            NumberSource qualifiedOperand1 = null;

            CalcValue operand1 = calcStep.getLeftOperand();

            try {
            	// The left operand must resolve to a NumberSource; any exception, including a
            	// failed cast, becomes a MetadataRuntimeException whose message formats the
            	// "Invalid measure specified" resource with the operand's text, or with null when
            	// the operand is null.
            	qualifiedOperand1 = (NumberSource) CalcStepEvaluatorUtil.getOperandSource(operand1, this.getOwner().getQueryEvaluator());
            } catch (Exception ex) {
            	throw new MetadataRuntimeException(this.getQuery(),
            			MessageFormat.format(this.getQuery().getQueryManager().getResourceString("Invalid measure specified"),
            					new String[]{operand1 == null ? null : CalcStepEvaluatorUtil.getStringValue(operand1)}),
                        InvalidMeasureException.class,
                        operand1 == null ? null : operand1.toString(), calcStep, null, null, ex);
            }

    		//Get the measure to compare against
            NumberSource qualifiedOperand2 = null;
            CalcValue operand2 = calcStep.getRightOperand();
            try {
            	// The right operand follows the same rule, so a failure in either operand stops
            	// evaluation before any arithmetic.
            	qualifiedOperand2 = (NumberSource) CalcStepEvaluatorUtil.getOperandSource(operand2, this.getOwner().getQueryEvaluator());
            } catch (Exception ex) {
            	throw new MetadataRuntimeException(this.getQuery(),
            			MessageFormat.format(this.getQuery().getQueryManager().getResourceString("Invalid measure specified"),
            					        new String[]{operand2 == null ? null : CalcStepEvaluatorUtil.getStringValue(operand2)}),
                    			InvalidMeasureException.class,
                    			operand2 == null ? null : operand2.toString(), calcStep, null, null, ex);
            }

            // A lookup that returns null without throwing also yields null.
            if (qualifiedOperand1 == null || qualifiedOperand2 == null)
                return null;

            // Check the operation being done in the step...
            int operation = calcStep.getType();
            // With left 120 and right 100, the difference types give 20, the percent types divide
            // 20 by 100, markup divides -20 by 120, and ratio divides 120 by 100; any other type
            // returns null.
            switch(operation){
            	case CalcStep.CALCTYPE_DIFFERENCE: /* left - right */
            	case CalcStep.CALCTYPE_VARIANCE:
            	case CalcStep.CALCTYPE_FINVARIANCE: {
                    return qualifiedOperand1.minus(qualifiedOperand2);
                }
                case CalcStep.CALCTYPE_PERCENTDIFFERENCE: /* (left - right) / right */
                case CalcStep.CALCTYPE_PERCENTVARIANCE:
                case CalcStep.CALCTYPE_FINPERCENTVARIANCE: {
                    // divide is inherited and also takes dp; here the right operand is the
                    // denominator, whereas markup divides by the left one.
                    return divide(dp, qualifiedOperand1.minus(qualifiedOperand2), qualifiedOperand2);
                }
                case CalcStep.CALCTYPE_PERCENTMARKUP: {/* (right - left) / left */
                	return divide(dp, qualifiedOperand2.minus(qualifiedOperand1), qualifiedOperand1);
                }
                case CalcStep.CALCTYPE_RATIO: {/* left / right */
                	return divide(dp, qualifiedOperand1, qualifiedOperand2);
                }
            }

            return null;
    	}
    }
}
