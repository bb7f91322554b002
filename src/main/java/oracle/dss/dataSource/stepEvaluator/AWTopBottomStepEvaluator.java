/*
 * Builds the analytic-workspace form of the top/bottom step evaluator by handing AW-specific
 * generators and an AW step state to the parent constructor. The state turns a TopBottomStep into
 * OLAP DML text. It first resolves the step's measure and dimension unique IDs through the query's
 * metadata lookup to their AW object names. It then builds an OLAP_CONDITION holding a LIMIT ...
 * KEEP ... BASEDON command followed by a SORT. It also builds an OLAP_EXPRESSION over STATRANK for
 * sorting. Missing input and metadata lookup failures produce null instead of an exception, and
 * both generator subclasses only forward the data provider.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class AWTopBottomStepEvaluator extends TopBottomStepEvaluator
{
    public AWTopBottomStepEvaluator(DataProvider dp, QueryServer query, Step step, QueryMultiStepTemplate template)
    {
        // The generators and the state are created once for each evaluator, and the state receives
        // the query, step and template it later uses for metadata lookups.
        super(dp,
            new AWTopBottomGenerator(dp),
            new AWTopBottomCumulativeGenerator(dp),
            new AWTopBottomStepState(query,
                                     step,
                                     template));
    }

    protected static class AWTopBottomStepState extends TopBottomStepState
    {
        public AWTopBottomStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
                super(server,step, template);
        }

        /**
         * Returns null when the step is null, when its measure, dimension or QDR is missing, when
         * either metadata object is not found, or when a lookup throws. The method argument
         * selects 0 = top, 1 = bottom and 2 = top and bottom together, and any other value is
         * handled as top.
         */
        public String getOlapDMLCondition(Step step, MetadataManagerServices mds, int method)
        {
            StringBuffer result = new StringBuffer();
            if( step != null)
            {
                // The cast throws ClassCastException if the caller passes any other kind of step.
                TopBottomStep specificStep = (TopBottomStep) step;
                MDMeasure mdMeasure;
                MDDimension mdDimension;
                
                String measure = specificStep.getMeasure();
                String dimension = specificStep.getDimension();
                OlapQDR qdr = specificStep.getQDR();
                
                String AWDimensionName = null, AWMeasureName = null;
                if((measure!= null) && (dimension != null) && (qdr != null))
                {
                    String QDR = null;
                    try
                    {
                         mdMeasure = (MDMeasure) getQuery().getMDObject("Unique ID", measure, "Measure");
                         mdDimension = (MDDimension) getQuery().getMDObject("Unique ID", dimension, "Dimension");
                         
                         if(mdMeasure == null || mdDimension == null)
                         {
                             // metadata objects not found
                             return null;
                         }
                         AWMeasureName = mdMeasure.getAWObjectName();
                         AWDimensionName = mdDimension.getAWObjectName();
                         
                         // The QDR text is the value expression that both the LIMIT ... BASEDON
                         // clause and the SORT below rank dimension values by.
                         QDR = getDMLQdr(qdr, AWMeasureName, AWDimensionName);
                    }
                    catch(MetadataManagerException e)
                    {
                        return null;
                    }
                    // The partly built buffer is thrown away if the level-limit lookup below
                    // fails, because that path returns null.
                    result.append("OLAP_CONDITION(R2C, '");
                    
                    String limitDML = null;
                    try
                    {
                         // An optional level restriction on the dimension is written ahead of the
                         // top/bottom LIMIT, and a null result adds nothing.
                         limitDML = getDMLLevelLimit(dimension);
                    }
                    catch(MetadataManagerException e)
                    {
                        return null;
                    }
                    
                    if(limitDML != null)
                    {
                        result.append(limitDML);
                    }

                    // The position must be non-null here; its text goes into the DML unchanged.
                    String count = specificStep.getPosition().toString();
                    if( specificStep.isPercent() ) 
                    {
                        // For a percentage, position 10 on AW dimension PROD becomes
                        // intpart(STATLEN(PROD)*(10/100)), which is 10 percent of the dimension's
                        // current status length truncated to a whole number.
                        count = "intpart(STATLEN("+AWDimensionName+")*("+count+"/100))";
                    }

                    String topBottomKeyword = null;
                    String topAndBottomLimit = null;
                    switch (method)
                    {
                    case 0:
                        topBottomKeyword = "TOP";
                        break;
                    case 1:
                        topBottomKeyword = "BOTTOM";
                        break;
                    case 2:
                        // Method 2 keeps the union of the top count values and the bottom count
                        // values by combining two nested LMT calls with ADD.
                        topAndBottomLimit =
                            "LIMIT " + AWDimensionName +
                            " TO LMT(" +
                            "LMT(" + AWDimensionName +
                            " KEEP TOP " + count +
                            " BASEDON " + QDR + ")" +
                            " ADD " +
                            "LMT(" + AWDimensionName +
                            " KEEP BOTTOM " + count +
                            " BASEDON " + QDR + ")" +
                            ")";
                        break;
                    default:
                        topBottomKeyword = "TOP";
                        break;
                    }

                    // Only method 2 leaves topBottomKeyword null while setting topAndBottomLimit,
                    // so every other method takes the single KEEP branch.
                    if (topAndBottomLimit == null || topBottomKeyword != null)
                    {
                        result.append(
                            "LIMIT " + AWDimensionName +
                            " KEEP " + topBottomKeyword + " " + count +
                            " BASEDON " + QDR);
                    }
                    else
                    {
                        result.append(topAndBottomLimit);
                    }
                    
                    // Top and top-and-bottom sort descending and bottom sorts ascending; for
                    // example, method 1 with count 5 on dimension D ends with "KEEP BOTTOM 5
                    // BASEDON <qdr>; SORT D A <qdr>', 1)".
                    result.append("; SORT " + AWDimensionName +
                        (((method == 0) || (method == 2)) ? " D " : " A ")
                        + QDR);
                    result.append("', 1)");
                    
                    return result.toString();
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
         * For AW dimension name D this returns OLAP_EXPRESSION(R2C, 'STATRANK(D D)'), and it
         * returns null when the dimension is not found or the lookup throws.
         */
        public String getSortDML(TopBottomStep step)
        {
            String dimension = step.getDimension();
            String AWDimensionName;
            MDDimension mdDimension;
            
            try
            {
                 mdDimension = (MDDimension) getQuery().getMDObject("Unique ID", dimension, "Dimension");

                 if(mdDimension != null)
                 {
                     AWDimensionName = mdDimension.getAWObjectName();
                     StringBuffer result = new StringBuffer();
                     result.append("OLAP_EXPRESSION(R2C, 'STATRANK(" +
                         AWDimensionName + " " + AWDimensionName +")')");
                     return result.toString();
                 }
            }
            catch(MetadataManagerException e)
            {
                return null;
            }
            
            return null;
        }
                
        public Source getSelection(DataProvider dp)
        {
            TopBottomStep step = (TopBottomStep) getStep();
            // The Source is produced entirely by the parent implementation.
            return super.getSelection(dp);
        }
    
        protected boolean isStepAsymmetric(TopBottomStep step)
        {           
            // asymmetric when the QDR varies along the step's dimension
            if(Selection.isQDRAsymmetric(step.getDimension(), step.getQDR(), null) != null)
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
    protected static class AWTopBottomGenerator extends TopBottomStepEvaluator.TopBottomGenerator
    {
        public AWTopBottomGenerator(DataProvider dp)
        {
            super(dp);
        }
    }

    protected static class AWTopBottomCumulativeGenerator extends TopBottomStepEvaluator.TopBottomCumulativeGenerator
    {
        public AWTopBottomCumulativeGenerator(DataProvider dp)
        {
            super(dp);
        }
    }
}
