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
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;

 /**
  A AWMeasValRangeStepEvaluator is a StepEvaluator used for conditions when the database is an Analytic Workspace (AW).

  <BR> This class can be used to evaluate a measure value range step via the getGenerator() method. 
  <BR> To evaluate the measure value predicate, an AWMeasValRangeGenerator
  must be used.
  <BR> To evaluate the measure value
  predicate cumulatively, an AWMeasValRangeCumulativeGenerator class
  must be used.
  <BR> For measure value range step, getSelection() can also be used to evaluate the step.
  <BR> The boolean return value of an evaluation is based on the step's measure,
  compared with lower and upper bound values and a range operator (inside | outside).

  <BR> The same AWMeasValRangeStepState instance is used for all of a 
  AWMeasValRangeStepEvaluator's generator types
  (AWMeasValRangeGenerator and AWMeasValRangeCumulativeGenerator objects).

  This class extends MeasValRangeStepEvaluator.

  @see MeasValRangeStep
  @see StepEvaluator
  @see MeasValRangeStepEvaluator
  @see MeasValRangeGenerator
  @see MeasValRangeCumulativeGenerator
 */
public class AWMeasValRangeStepEvaluator extends MeasValRangeStepEvaluator
{
  /**
   * Both generators share the single state object created here.
   */
  public AWMeasValRangeStepEvaluator(DataProvider dp, QueryServer queryServer, oracle.dss.selection.step.Step measValRangeStep,
    QueryMultiStepTemplate queryMultiStep)
  {
    super(dp,
      new AWMeasValRangeGenerator(dp),
      new AWMeasValRangeCumulativeGenerator(dp),
      new AWMeasValRangeStepState(queryServer, measValRangeStep, queryMultiStep));
  }

  /**
    This class defines a AWMeasValRangeStepState using the state design pattern.
    A state-based step is used to maintain step's current state, and 
    state is switched based on step operation.
  
    A AWMeasValRangeStepState extends MeasValRangeStepState.
  
    This class provides different implementations of the following methods:
    getOlapDMLCondition(), getOlapDMLPredicate(), and getSubPredicate().
  
    @see RelationalStepEvaluator
    @see StepEvaluator
    @see MeasValRangeStepEvaluator
    @see MeasValRangeGenerator
    @see MeasValRangeCumulativeGenerator
  */
  protected static class AWMeasValRangeStepState extends MeasValRangeStepEvaluator.MeasValRangeStepState
    implements AWStepEvaluatorInterface
  {
    /**
      Constructs a AWMeasValRangeStepState.
      
      @param queryServer the query server
      @param measVal Step
      @param queryMultiStep the multi-step template
    */
    public AWMeasValRangeStepState(QueryServer queryServer, oracle.dss.selection.step.Step measVal,
      QueryMultiStepTemplate queryMultiStep)
    {
      super(queryServer, measVal, queryMultiStep);
    }

   /**
    Returns a String in Analytic Workspace Format for a predicate, if possible.

    @param step a measure value range step
    @param mdStore the metadata manager
   */
  public String getOlapDMLPredicate(oracle.dss.selection.step.Step step, MetadataManagerServices mdStore)
  {
    // A null step, measure, dimension or QDR, or a failed lookup, returns null so callers fall
    // back to the superclass.
    if (step == null) return null;
    MeasValRangeStep mvrStep = (MeasValRangeStep)step;

    String measureName = mvrStep.getMeasure();
    String dimensionName = mvrStep.getDimension();
    OlapQDR qdr = mvrStep.getQDR();
    if (measureName == null || dimensionName == null || qdr == null) return null;

    String dml = null;
    try
    {
      MDMeasure meas = ((MDMeasure)getQuery().getMDObject("Unique ID", measureName, "Measure"));
      MDDimension dim = ((MDDimension)getQuery().getMDObject("Unique ID", dimensionName, "Dimension"));
      if (meas != null && dim != null)
      {
        // Combines the QDR with the AW object names of the measure and dimension into the DML term
        // being compared.
        dml = getDMLQdr(qdr, meas.getAWObjectName(), dim.getAWObjectName());
        if (dml == null) return null;
      }
      else return null;
    } catch (MetadataManagerException ex)
    {
      return null;
    }
    
    Object start_value = mvrStep.getRangeStartValue();
    Object end_value = mvrStep.getRangeEndValue();
    // When swapOperands() reports true the bounds are exchanged. The GE or LT test then uses
    // whatever ends up in start_value.
    if (swapOperands(start_value, end_value))
    {
      // swap the range bounds
      Object temp = start_value;
      start_value = end_value;
      end_value = temp;
    }
    int cmpOperator = mvrStep.getCmpOperator();
    String dmlStart = null;
    String dmlEnd = null;
    String dmlStartDotValue = getDMLExpressionString(start_value);
    String dmlEndDotValue = getDMLExpressionString(end_value);
    // Operator 0 is inside, inclusive at both ends. Operator 1 is its exact complement. For m, 10
    // and 20 they give "m GE 10 AND m LE 20" and "m LT 10 OR m GT 20". Any other operator returns
    // null.
    switch (cmpOperator)
    {
      case 0:
        //"a GE b AND a LE c"
        dmlStart = dml + " GE " + dmlStartDotValue; 
        dmlEnd = dml + " LE " + dmlEndDotValue;
        return dmlStart + " AND " + dmlEnd;
      case 1:
        //"a LT b OR a GT c"
        dmlStart = dml + " LT " + dmlStartDotValue; 
        dmlEnd = dml + " GT " + dmlEndDotValue;
        return dmlStart + " OR " + dmlEnd;
      default:
        break;
    }
    return null;
  }

  /**
    Returns a string in Analytic Workspace Format for a condition, if possible.

    @param step a measure value range step
    @param mdStore the metadata manager
   */
  public String getOlapDMLCondition(oracle.dss.selection.step.Step step, MetadataManagerServices mdStore)
  {
    // The condition evaluates to 1 where the predicate holds and 0 elsewhere. getSubPredicate
    // tests for 1.
    StringBuffer str = new StringBuffer();
    str.append("OLAP_EXPRESSION(R2C, 'if ");

    String dmlPredicate = getOlapDMLPredicate(step, mdStore);
    if (dmlPredicate == null) return null;
    str.append(dmlPredicate);
    str.append(" THEN 1 ELSE 0')");
    return str.toString();
  }

  /**
    Returns the current selection BooleanSource for a specified measure value range predicate. 

    @param dp The data provider
    @param step a measure value range step
   */
  public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep step)
  {
    // The superclass predicate is used when the OLAP expression is unavailable or no DML could be
    // built.
    if (cantUseOlapExpression()) return super.getSubPredicate(dp, step);
    // get dml string for evaluation...
    String dmlString = getOlapDMLCondition(step, getQuery().getMetadataManager());
    if (dmlString == null) return super.getSubPredicate(dp, step);
    try
    {
      if (getQuery().isDebugMode()) System.out.println("DMLSTRING: " + dmlString);
      
      // With an asymmetric QDR the expression is evaluated against the measure. Otherwise it is
      // evaluated against the step's dimension.
      if (isStepAsymmetric((MeasValRangeStep)step))
      {
        //it is measure based...
        NumberSource ns;

        ns = (NumberSource)getSourceManager().getOlapExpressionMeasureSource(dmlString, ((MeasValRangeStep)step).getMeasure());

        return ns.eq(1);
      }

      NumberSource ns = (NumberSource)getSourceManager().getOlapExpressionSource(dmlString, step.getDimension());
      return ns.eq(1);

    }
    catch (Exception e)
    {
      // Every failure is rethrown unchecked with the original exception kept as its cause.
      e.printStackTrace();
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  } 


    /**
     * A non-null result from Selection.isQDRAsymmetric() marks the step as asymmetric.
     */
    protected boolean isStepAsymmetric(MeasValRangeStep step)
    {
      return (Selection.isQDRAsymmetric(step.getDimension(), step.getQDR(), null) != null ? true : false);
    }
  }
  /**
    A AWMeasValRangeGenerator is a Generator used for a measure value range step when the database is an Analytic Workspace (AW).
    
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> The boolean return value of an evaluation is based on the step's measure,
    compared with lower and upper bound values and a range operator (inside |
    outside).
    
    <BR> Only one instance of the AWMeasValRangeStepState is created, and that has
    been shared between cumulative and non-cumulative versions of this generator.
    
    @see MeasValRangeGenerator
    @see AWMeasValRangeCumulativeGenerator
    
  */
  protected static class AWMeasValRangeGenerator extends MeasValRangeStepEvaluator.MeasValRangeGenerator
  {
    /**
      Constructs a AWMeasValRangeGenerator.
      
      @param dp data provider
    */
    public AWMeasValRangeGenerator(DataProvider dp)
    {
      // Shares the state object that the evaluator passes to the superclass.
      super(dp);
    }
  }
  /**
    A AWMeasValRangeCumulativeGenerator is a Generator used for a measure value range step when the database is an Analytic Workspace (AW).
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> The boolean return value of an evaluation is based on the step's measure,
    compared with lower and upper bound values and a range operator (inside |
    outside).
    
    <BR> Only one instance of the AWMeasValRangeStepState is created, and that has
    been shared between cumulative and non-cumulative versions of this generator.
    
    @see MeasValRangeCumulativeGenerator
    @see MeasValRangeGenerator
    
  */
  protected static class AWMeasValRangeCumulativeGenerator extends MeasValRangeStepEvaluator.MeasValRangeCumulativeGenerator
  {
    /**
     Constructs a AWMeasValRangeCumulativeGenerator.
     
     @param dp data provider
    */
    public AWMeasValRangeCumulativeGenerator(DataProvider dp)
    {
      // Shares the state object that the evaluator passes to the superclass.
      super(dp);
    }
  } 
}
