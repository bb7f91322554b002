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
import oracle.dss.selection.step.MeasValStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;

 /**
  A AWMeasValStepEvaluator is a StepEvaluator used for conditions when the database is an Analytic Workspace (AW).

  <BR> This class can be used to evaluate a measure value step via the getGenerator() method. 
  <BR> To evaluate the measure value predicate, an AWMeasValGenerator
  must be used.
  <BR> To evaluate the measure value
  predicate cumulatively, an AWMeasValCumulativeGenerator class
  must be used.
  <BR> For measure value step, getSelection() can also be used to evaluate the step.
  <BR> The boolean return value of an evaluation is based on the step's measure,
  compared with measure value and a comparison operator.

  <BR> The same AWMeasValStepState instance is used for all of a 
  AWMeasValStepEvaluator's generator types
  (AWMeasValGenerator and AWMeasValCumulativeGenerator objects).

  This class extends MeasValStepEvaluator.

  @see MeasValStep
  @see StepEvaluator
  @see MeasValStepEvaluator
  @see MeasValGenerator
  @see MeasValCumulativeGenerator
 */
public class AWMeasValStepEvaluator extends MeasValStepEvaluator
{
  public AWMeasValStepEvaluator(DataProvider dp, QueryServer queryServer, oracle.dss.selection.step.Step measValStep,
    QueryMultiStepTemplate queryMultiStep)
  {
    // Both generators share the single state object created here.
    super(dp,
      new AWMeasValGenerator(dp),
      new AWMeasValCumulativeGenerator(dp),
      new AWMeasValStepState(queryServer, measValStep, queryMultiStep));
  }

  /**
    This class defines a AWMeasValStepState using the state design pattern.
    A state-based step is used to maintain step's current state, and 
    state is switched based on step operation.
  
    A AWMeasValStepState extends MeasValStepState.
  
    This class provides different implementations of the following methods:
    getOlapDMLCondition(), getOlapDMLPredicate(), and getSubPredicate().
  
    @see RelationalStepEvaluator
    @see StepEvaluator
    @see MeasValStepEvaluator
    @see MeasValGenerator
    @see MeasValCumulativeGenerator
  */
  protected static class AWMeasValStepState extends MeasValStepEvaluator.MeasValStepState
    implements AWStepEvaluatorInterface
  {
    /**
      Constructs a AWMeasValStepState.
      
      @param queryServer the query server
      @param measVal Step
      @param queryMultiStep the multi-step template
    */
    public AWMeasValStepState(QueryServer queryServer, oracle.dss.selection.step.Step measVal,
      QueryMultiStepTemplate queryMultiStep)
    {
      super(queryServer, measVal, queryMultiStep);
    }

  /**
    Returns a String in Analytic Workspace Format for a predicate, if possible.

    @param step a measure value step
    @param mdStore the metadata manager
   */
  public String getOlapDMLPredicate(oracle.dss.selection.step.Step step, MetadataManagerServices mdStore)
  {
    // A null step, measure, dimension or QDR, or a failed lookup, returns null so callers fall
    // back to the superclass.
    if (step == null) return null;
    MeasValStep mvStep = (MeasValStep)step;

    String measureName = mvStep.getMeasure();
    String dimensionName = mvStep.getDimension();
    OlapQDR qdr = mvStep.getQDR();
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
    String cmpOperatorStr = "";
    Object cmpValue = mvStep.getCmpValue();
    String cmpValueStr = getDMLExpressionString(cmpValue);

    int cmpOperator = mvStep.getCmpOperator();

    // Codes 0 to 5 are plain comparisons placed between the term and the value. For example, code
    // 2 with value 100 gives "m GE 100".
    switch (cmpOperator)
    {
        case 0:
          cmpOperatorStr = " GT ";
          break;
        case 1:
          cmpOperatorStr = " LT ";
          break;
        case 2:
          cmpOperatorStr = " GE ";
          break;
        case 3:
          cmpOperatorStr = " LE ";
          break;
        case 4:
          cmpOperatorStr = " EQ ";
          break;
        case 5:
          cmpOperatorStr = " NE ";
          break;
        // Code 6 holds when the value occurs anywhere in the term.
        case 6:
          cmpOperatorStr = " findchars(" + dml + ", " + cmpValueStr + ") gt 0";
          break;
        // Code 7 holds when the first occurrence of the value starts at position 1, that is, the
        // term starts with the value.
        case 7:
          cmpOperatorStr = " findchars(" + dml + ", " + cmpValueStr + ") eq 1";
          break;
        // Code 8 holds when the value, searched from where a suffix of that length would start, is
        // found there. For "abcde" and "de": 5 - 2 + 1 = 4, and findchars from 4 returns 4.
        case 8:
          cmpOperatorStr = " findchars(" + dml + ", " + cmpValueStr + ", numchars(" + dml + ")-numchars(" + cmpValueStr + ") + 1) eq (numchars(" + dml + ")-numchars(" + cmpValueStr + ") + 1)";
          break;
        default:
          break;
    }
    // the string operators already hold the complete predicate
    if (cmpOperator == 8 || cmpOperator == 7 || cmpOperator == 6) return cmpOperatorStr;
    return dml + cmpOperatorStr + cmpValueStr;
  }

  /**
    Returns a string in Analytic Workspace Format for a condition, if possible.

    @param step a measure value step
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
    Returns the current selection BooleanSource for a specified measure value predicate. 

    @param dp The data provider
    @param step a measure value step
   */
  public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep step)
  {
    // The superclass predicate is used when the OLAP expression is unavailable or no DML could be
    // built.
    if (cantUseOlapExpression()) return super.getSubPredicate(dp, step);
    // get dml string for evaluation...
    String dmlString = getOlapDMLCondition(step, getQuery().getMetadataManager());
    if (dmlString == null) return super.getSubPredicate(dp, step);
    // Steps with an asymmetric QDR are always handed to the superclass before any OLAP expression
    // is built.
    if (isStepAsymmetric((MeasValStep)step)) return super.getSubPredicate(dp, step);
    try
    {
      if (getQuery().isDebugMode()) System.out.println("DMLSTRING: " + dmlString);

      
      if (isStepAsymmetric((MeasValStep)step))
      {
        //it is measure based...
        NumberSource ns;

        ns = (NumberSource)getSourceManager().getOlapExpressionMeasureSource(dmlString, ((MeasValStep)step).getMeasure());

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
    protected boolean isStepAsymmetric(MeasValStep step)
    {
      return (Selection.isQDRAsymmetric(step.getDimension(), step.getQDR(), null) != null ? true : false);
    }
  }
  /**
    A AWMeasValGenerator is a Generator used for a measure value step when the database is an Analytic Workspace (AW).
    
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> The boolean return value of an evaluation is based on the step's measure,
    compared with a measure value and a comparison operator.
    
    <BR> Only one instance of the AWMeasValStepState is created, and that has
    been shared between cumulative and non-cumulative versions of this generator.
    
    @see MeasValGenerator
    @see AWMeasValCumulativeGenerator
    
  */
  protected static class AWMeasValGenerator extends MeasValStepEvaluator.MeasValGenerator
  {
    /**
      Constructs a AWMeasValGenerator.
      
      @param dp data provider
    */
    public AWMeasValGenerator(DataProvider dp)
    {
      // Shares the state object that the evaluator passes to the superclass.
      super(dp);
    }
  }
  /**
    A AWMeasValCumulativeGenerator is a Generator used for a measure value step when the database is an Analytic Workspace (AW).
    <BR> When a step is "synchronized", a cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> When a step is "unsynchronized", a non-cumulative Generator is instantiated by the DataProvider, and passed it into the specified snapshot's source(s).
    <BR> The boolean return value of an evaluation is based on the step's measure,
    compared with a measure value and a comparison operator.
    
    <BR> Only one instance of the AWMeasValStepState is created, and that has
    been shared between cumulative and non-cumulative versions of this generator.
    
    @see MeasValCumulativeGenerator
    @see MeasValGenerator
    
  */
  protected static class AWMeasValCumulativeGenerator extends MeasValStepEvaluator.MeasValCumulativeGenerator
  {
    /**
     Constructs a AWMeasValCumulativeGenerator.
     
     @param dp data provider
    */
    public AWMeasValCumulativeGenerator(DataProvider dp)
    {
      // Shares the state object that the evaluator passes to the superclass.
      super(dp);
    }
  } 
}
