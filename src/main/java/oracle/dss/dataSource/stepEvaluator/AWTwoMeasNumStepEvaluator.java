/*
 * Builds the analytic-workspace form of the two-measure numeric comparison step evaluator. Its
 * state writes an OLAP DML predicate comparing one measure's QDR value with a second measure's QDR
 * value through a single operator. An optional absolute or percentage offset can be applied to the
 * comparison side. The predicate is wrapped as "if ... THEN 1 ELSE 0" in OLAP_EXPRESSION, and
 * getSubPredicate turns that into a BooleanSource by comparing the expression source to 1. When
 * OLAP_EXPRESSION cannot be used or no DML can be built, it falls back to the parent's
 * sub-predicate.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;

public class AWTwoMeasNumStepEvaluator extends TwoMeasNumStepEvaluator
{
    public AWTwoMeasNumStepEvaluator(DataProvider dp, QueryServer query, Step step, QueryMultiStepTemplate template)
    {
        super(dp,
            new AWTwoMeasNumGenerator(dp),
            new AWTwoMeasNumCumulativeGenerator(dp),
            new AWTwoMeasNumStepState(query,
                                      step,
                                      template));
    }

    protected static class AWTwoMeasNumStepState extends TwoMeasNumStepState implements AWStepEvaluatorInterface
    {
        public AWTwoMeasNumStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }
        
        /**
         * Returns null for a null step, for any missing measure, comparison measure, dimension or
         * QDR, for unresolved metadata, or for a failed lookup, which makes getSubPredicate fall
         * back to the parent.
         */
        public String getOlapDMLPredicate(Step step, MetadataManagerServices mds)
        {
            if(step != null)
            {
                TwoMeasNumStep specificStep = (TwoMeasNumStep) step;
                
                String measure = specificStep.getMeasure();
                String cmpMeasure = specificStep.getCmpMeasure();
                String dimension = specificStep.getDimension();
                OlapQDR qdr = specificStep.getQDR();
                OlapQDR cmpQDR = specificStep.getComparisonQDR();
        
                // A missing comparison QDR defaults to the main QDR, so the comparison measure is
                // read at the same dimension qualifications.
                if(cmpQDR == null)
                {
                    cmpQDR = qdr;
                }
                
                if((measure!= null) && (cmpMeasure != null) && (dimension != null) && (qdr != null) && (cmpQDR != null))
                {
                    String AWDimensionName = null, AWMeasureName = null, AWCmpMeasureName = null, QDR = null, cmpQDRStr = null;
                    try
                    {
                        MDMeasure mdMeasure = (MDMeasure) getQuery().getMDObject("Unique ID", measure, "Measure");
                        MDMeasure mdCmpMeasure = (MDMeasure) getQuery().getMDObject("Unique ID", cmpMeasure, "Measure");
                        MDDimension mdDimension = (MDDimension) getQuery().getMDObject("Unique ID", dimension, "Dimension");

                        if(mdMeasure == null || mdCmpMeasure == null || mdDimension == null)
                        {
                            return null;
                        }
                        else
                        {
                            AWMeasureName = mdMeasure.getAWObjectName();
                            AWCmpMeasureName = mdCmpMeasure.getAWObjectName();
                            AWDimensionName = mdDimension.getAWObjectName();

                            // Both value expressions are built against the same dimension, and a
                            // null from either one makes the whole predicate null.
                            QDR = getDMLQdr(qdr, AWMeasureName, AWDimensionName);
                            cmpQDRStr = getDMLQdr(cmpQDR, AWCmpMeasureName, AWDimensionName);


                            if(QDR == null || cmpQDRStr == null)
                            {
                                return null;
                            }
                        }
                    }
                    catch(MetadataManagerException e)
                    {
                        return null;
                    }

                    // Operators 0 to 5 map to GT, LT, GE, LE, EQ and NE; any other value leaves
                    // cmpStr empty, so the two value texts are joined directly.
                    int cmpOp = specificStep.getCmpOperator();

                    StringBuffer selection = new StringBuffer();
                    
                    String cmpStr = "";
        
                    switch(cmpOp)
                    {
                        case 0:
                            cmpStr = " GT ";
                            break;
                        case 1:
                            cmpStr = " LT ";
                            break;
                        case 2:
                            cmpStr = " GE ";
                            break;
                        case 3:
                            cmpStr = " LE ";
                            break;
                        case 4:
                            cmpStr = " EQ ";
                            break;
                        case 5:
                            cmpStr = " NE ";
                            break;
                        default:
                            break;
                    }
        
                    // The offset text is appended after the comparison value, so operator 0 with
                    // an absolute offset of 10 added gives "<qdr> GT <cmpQdr>+10.0" in its DML
                    // number form.
                    selection.append(QDR + cmpStr + cmpQDRStr);
        
                    if (specificStep.isOffsetCalculated())
                    {
                        int operand = specificStep.getNumOperator();
                        String opStr = "", newCmpStr = "";
                        double num = 0.0f;
                        // getOffsetNum must be non-null whenever the offset is marked as
                        // calculated.
                        num = specificStep.getOffsetNum().doubleValue();
        
                        // Numeric operators 0 to 3 are +, -, * and /; any other value leaves opStr
                        // empty, and the number is then appended with no operator.
                        switch(operand)
                        {
                            case 0:
                                opStr =  "+";
                                break;
                            case 1:
                                opStr =  "-";
                                break;
                            case 2:
                                opStr = "*";
                                break;
                            case 3:
                                opStr = "/";
                                break;
                            default:
                                break;
                        }
        
                        // An absolute offset keeps the chosen operator and appends the number as
                        // its DML text.
                        if(!specificStep.isPercent())
                        {
                            Double addend = new Double(num);
                            newCmpStr = getDMLExpressionString(addend);
                            selection.append(opStr + newCmpStr);
                        }
                        else
                        {
                            // A percentage is folded into one multiplier: an offset of 10 gives
                            // 1.1 for +, 0.9 for -, 0.1 for * and 100/10 = 10 for /. A zero offset
                            // with / gives an infinite double rather than an exception.
                            switch(operand)
                            {
                                case 0:
                                    num = ((float) 100.0 + num)/(float) 100.0;
                                    break;
                                case 1:
                                    num = ((float) 100.0 - num)/(float) 100.0;
                                    break;
                                case 2:
                                    num = num/(float) 100.0;
                                    break;
                                case 3:
                                    num = (float) 100.0/num;
                                    break;
                                default:
                                    break;
                            }
                            newCmpStr = getDMLExpressionString(new Double(num));
                            // Percentage offsets are always written with "*", whatever numeric
                            // operator was chosen, because the operator is already folded into the
                            // multiplier.
                            selection.append("*" + newCmpStr);
                        }
                    }
                    
                    return selection.toString();
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        
        /**
         * For predicate P this returns OLAP_EXPRESSION(R2C, 'if P THEN 1 ELSE 0'), and a null
         * predicate gives null.
         */
        public String getOlapDMLCondition(Step step, MetadataManagerServices mds)
        {
            StringBuffer result = new StringBuffer();
            result.append("OLAP_EXPRESSION(R2C, 'if ");
            String pred = getOlapDMLPredicate(step, mds);
            if(pred == null)
            {
                return null;
            }
            result.append(pred);
            result.append(" THEN 1 ELSE 0')");
            
            return result.toString();
        }
        
        public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep step)
        {
            // check to see if we can support this using the OLAP_EXPRESSION wrapper
            if(cantUseOlapExpression())
            {
                // impossible to use OLAP_EXPRESSION, return our old capability
                return super.getSubPredicate(dp, step);
            }
            String dmlstring = getOlapDMLCondition(step, getQuery().getMetadataManager());
            if(dmlstring == null)
            {
                return super.getSubPredicate(dp, step);
            }            
            try
            {
                if(getQuery().isDebugMode())
                {
                    System.out.println("DMLSTRING: " + dmlstring);
                }

                NumberSource src;
                
                // An asymmetric step keys the expression source by the measure's unique ID, and a
                // symmetric one keys it by the dimension's unique ID.
                if(isStepAsymmetric((TwoMeasNumStep) step))
                {
                    String uniqueID = ((TwoMeasNumStep) step).getMeasure();
                    src = (NumberSource) getSourceManager().getOlapExpressionMeasureSource(dmlstring, uniqueID);
                }
                else
                {
                    String uniqueID = step.getDimension();
                    src = (NumberSource) getSourceManager().getOlapExpressionSource(dmlstring, uniqueID);                    
                }
                
                // Comparing with 1 turns the 1/0 expression into a boolean that is true where the
                // comparison held.
                return src.eq(1);
            } 
            catch(Exception e)
            {
                // Failures while building the source are printed and rethrown unchecked, unlike
                // the null cases above, which fall back to the parent quietly.
                e.printStackTrace();
                throw new QueryRuntimeException(e.getMessage(), e);
            }
        }

        protected boolean isStepAsymmetric(TwoMeasNumStep step)
        {
            // asymmetric when either QDR varies along the step's dimension
            if(
               (Selection.isQDRAsymmetric(step.getDimension(), step.getQDR(), null) != null) ||
               (Selection.isQDRAsymmetric(step.getDimension(), step.getComparisonQDR(), null) != null)
              )
            {
               return true;
            }
            else
            {
               return false;
            }
        }
    }

    /**
     * Both generator subclasses add no behaviour of their own and only pass the data provider to
     * their parent generators.
     */
    protected static class AWTwoMeasNumGenerator extends TwoMeasNumStepEvaluator.TwoMeasNumGenerator
    {
        public AWTwoMeasNumGenerator(DataProvider dp)
        {
            super(dp);
        }
    }

    protected static class AWTwoMeasNumCumulativeGenerator extends TwoMeasNumStepEvaluator.TwoMeasNumCumulativeGenerator
    {
        public AWTwoMeasNumCumulativeGenerator(DataProvider dp)
        {
            super(dp);
        }
    }
}
