/*
 * Builds the analytic-workspace form of the two-measure numeric range step evaluator. Its state
 * writes an OLAP DML predicate that tests whether one measure's QDR value lies inside or outside a
 * band around a second measure's QDR value, and wraps it as "if ... THEN 1 ELSE 0" in
 * OLAP_EXPRESSION. getSubPredicate turns that expression into a BooleanSource by comparing the
 * expression's source to 1. When OLAP_EXPRESSION cannot be used or no DML can be produced, it
 * falls back to the parent's sub-predicate. Asymmetric QDRs route the expression through a
 * measure-keyed source, and symmetric ones through a dimension-keyed source.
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
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;

public class AWTwoMeasNumRangeStepEvaluator extends TwoMeasNumRangeStepEvaluator
{
    public AWTwoMeasNumRangeStepEvaluator(DataProvider dp, QueryServer query, Step step, QueryMultiStepTemplate template)
    {
        super(dp,
            new AWTwoMeasNumRangeGenerator(dp),
            new AWTwoMeasNumRangeCumulativeGenerator(dp),
            new AWTwoMeasNumRangeStepState(query,
                                           step,
                                           template));
    }

    protected static class AWTwoMeasNumRangeStepState extends TwoMeasNumRangeStepState implements AWStepEvaluatorInterface
    {
        public AWTwoMeasNumRangeStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        /**
         * Returns null for a null step, for any missing measure, comparison measure, dimension or
         * QDR, for unresolved metadata, for a failed lookup, or for an unknown range operator;
         * each of these makes getSubPredicate fall back to the parent.
         */
        public String getOlapDMLPredicate(Step step, MetadataManagerServices mds)
        {
            if(step != null)
            {
                TwoMeasNumRangeStep specificStep = (TwoMeasNumRangeStep) step;
                
                String measure = specificStep.getMeasure();
                String cmpMeasure = specificStep.getCmpMeasure();
                String dimension = specificStep.getDimension();
                OlapQDR qdr = specificStep.getQDR();
                OlapQDR cmpQDR = specificStep.getComparisonQDR();
        
                // A missing comparison QDR defaults to the main QDR, so the comparison measure is
                // read at the same dimension qualifications; after this, cmpQDR can only be null
                // when qdr is null too.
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
                    
                    int rangeOp = specificStep.getRangeOperator();
                    
                    Number num = specificStep.getOffsetNum();
                    StringBuffer selection = new StringBuffer();
                    // With no offset, both band edges equal the comparison value, so operator 0
                    // tests equality through GE and LE, and operator 1 tests inequality through GT
                    // and LT.
                    String lowerRange = cmpQDRStr, upperRange = cmpQDRStr;
                    
                    if(num != null)
                    {
                        double dnum = num.doubleValue();
                        if(!specificStep.isPercent())
                        {
                            // For an absolute offset of 5, the lower edge is the comparison text
                            // minus the DML form of 5.0 and the upper edge is the comparison text
                            // plus it.
                            Double addend = new Double(dnum);
                            selection.append(getDMLExpressionString(addend));
                            
                            lowerRange = cmpQDRStr + "-" + selection;
                            upperRange = cmpQDRStr + "+" + selection;
                        }
                        else
                        {                        
                            // For a percentage offset of 10, the edges become the comparison value
                            // multiplied by 0.9 and by 1.1, a band from 90 to 110 percent of the
                            // comparison value.
                            lowerRange = cmpQDRStr + "*" + getDMLExpressionString(new Double(((float) 100.0 - dnum)/(float) 100.0));
                            upperRange = cmpQDRStr + "*" + getDMLExpressionString(new Double(((float) 100.0 + dnum)/(float) 100.0));
                        }
                    }
                                
                    // The buffer is replaced because the offset text has already been copied into
                    // lowerRange and upperRange.
                    selection = new StringBuffer();            
                    // Operator 0 is an inclusive "within" test, operator 1 is a strict "beyond"
                    // test, and any other value returns null so the caller falls back to the
                    // parent.
                    switch(rangeOp)
                    {
                    case 0:
                        // within the upper and lower range
                        selection.append(QDR + " GE " + lowerRange + " AND " + QDR + " LE " + upperRange);
                        break;
                    case 1:
                        // beyond the upper and lower range
                        selection.append(QDR + " GT " + upperRange + " OR " + QDR + " LT " + lowerRange);
                        break;
                    default:
                        return null;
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
         * For predicate P this returns OLAP_EXPRESSION(R2C, 'if P THEN 1 ELSE 0'), so the
         * expression yields 1 exactly where the predicate holds; a null predicate gives null.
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
                // not able to create a dml string from this step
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
                if(isStepAsymmetric((TwoMeasNumRangeStep) step))
                {
                    String uniqueID = ((TwoMeasNumRangeStep) step).getMeasure();
                    src = (NumberSource) getSourceManager().getOlapExpressionMeasureSource(dmlstring, uniqueID);
                }
                else
                {
                    String uniqueID = step.getDimension();
                    src = (NumberSource) getSourceManager().getOlapExpressionSource(dmlstring, uniqueID);                    
                }
                // Comparing with 1 turns the 1/0 expression into a boolean that is true where the
                // range condition held.
                return src.eq(1);
            } 
            catch(Exception e)
            {
                // Failures while building the source, including the NumberSource cast, are printed
                // and rethrown unchecked, unlike the null cases above, which fall back quietly.
                e.printStackTrace();
                throw new QueryRuntimeException(e.getMessage(), e);
            }
        }
        
        protected boolean isStepAsymmetric(TwoMeasNumRangeStep step)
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
    protected static class AWTwoMeasNumRangeGenerator extends TwoMeasNumRangeStepEvaluator.TwoMeasNumRangeGenerator
    {
        public AWTwoMeasNumRangeGenerator(DataProvider dp)
        {
            super(dp);
        }
    }

    protected static class AWTwoMeasNumRangeCumulativeGenerator extends TwoMeasNumRangeStepEvaluator.TwoMeasNumRangeCumulativeGenerator
    {
        public AWTwoMeasNumRangeCumulativeGenerator(DataProvider dp)
        {
            super(dp);
        }
    }
}
