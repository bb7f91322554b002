/*
 * Evaluates a step holding several measure condition steps by asking one
 * MeasConditionStepEvaluator per contained step for its sub-predicate. It merges those
 * sub-predicates into a single predicate and applies it to the working hierarchy source. The state
 * creates the evaluators lazily through StepSourceUtil and keeps them in m_evaluators, indexed
 * like the step array, so later getSelection calls reuse them. Whether sub-predicates are
 * intersected or united depends on the step's action and cumulative flag.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.StepSourceUtil;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.selection.step.MeasConditionArrayStep;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * This class evaluates an array of measure condition steps, combining
 * their sub-predicates with "and" or "or".
 */
public class MeasConditionArrayStepEvaluator extends ConditionStepEvaluator
{

  public MeasConditionArrayStepEvaluator(DataProvider dp, QueryServer query, Step s, QueryMultiStepTemplate template)
  {
    super(dp, new MeasConditionArrayGenerator(dp), new MeasConditionArrayCumulativeGenerator(dp),
          new MeasConditionArrayStepState(query, s, template));
  }
  
  /**
  * This class extends ConditionGenerator.
  */
  public static class MeasConditionArrayGenerator extends ConditionStepEvaluator.ConditionGenerator
  {
    public MeasConditionArrayGenerator(DataProvider dp)
    {
      super(dp);
    }
  }
  
  /** This class extends ConditionCumulativeGenerator.
  */
  public static class MeasConditionArrayCumulativeGenerator extends ConditionStepEvaluator.ConditionCumulativeGenerator
  {
    public MeasConditionArrayCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

  }

  /**
  * Inner class that extends ConditionStepState and takes care
  * of combining the sub-predicates of the contained measure conditions.
  */
  public static class MeasConditionArrayStepState extends ConditionStepEvaluator.ConditionStepState 
  {
    /**
     * Allocated on the first getSelection call with the step array's length; slot ii holds the
     * evaluator for element ii.
     */
    protected MeasConditionStepEvaluator[] m_evaluators;

    public MeasConditionArrayStepState(QueryServer query, Step s, QueryMultiStepTemplate owner )
    {
      super(query,s,owner);
    }
    
    // TRUE if the action is "and", or the action is the default and the step is non-cumulative.
    protected boolean isAnd(MeasConditionArrayStep m)
    {
      // For example, KEEP gives intersection, SELECT on a cumulative step gives union, and any
      // other action also gives union.
      return m.getAction() == Step.KEEP || 
             (m.getAction() == Step.SELECT && !m.isCumulative());
    }

    public Source getSelection(DataProvider dp)
    {
      MeasConditionArrayStep step = (MeasConditionArrayStep)getStep();
      Source startingHierarchyLevels = getStartingSource();
      Source sHierarchyLevels = getHierarchyLevelsSource();
      Source hierarchyLevelsSource = sHierarchyLevels;
      if( hierarchyLevelsSource == null )
        hierarchyLevelsSource = startingHierarchyLevels;

      int cnt = step.getStepArray().length;
      if( m_evaluators == null )
        m_evaluators = new MeasConditionStepEvaluator[ cnt ];

      BooleanSource predicate = null;
      for( int ii=0; ii<cnt; ++ii )
      {
        MeasConditionStep conditionStep = step.getStepArray()[ ii ];
        if( m_evaluators[ ii ] == null )
        {
          // Delegate creation of the evaluator to the factory.
          MeasConditionStepEvaluator sampleEvaluator = null;
          try
          {
            // Each contained step names its evaluator class, which the factory instantiates with
            // this state's query and owning template.
            Class stepEvaluatorClass = conditionStep.getEvaluatorClass();
            sampleEvaluator = (MeasConditionStepEvaluator)
              StepSourceUtil.getEvaluatorInstance( stepEvaluatorClass, getQuery(), conditionStep, getOwner() );
          }
          catch( Exception e )
          {
            // A failure to create an evaluator is wrapped in a QueryRuntimeException naming the
            // condition step's class.
            throw new QueryRuntimeException( MessageFormat.format(
                    getQuery().getQueryManager().getResourceString("Could not invoke evaluator"),
                    conditionStep.getClass().getName() ), e );
          }
          m_evaluators[ ii ] = sampleEvaluator;
        }

        // Build a singular sub-predicate for either ands or ors.
        BooleanSource p = m_evaluators[ ii ].getSubPredicate( dp, conditionStep );
        // A null sub-predicate is skipped, and the first non-null one seeds the predicate.
        if( p != null )
        {
          // For the and case, selecting p from the predicate narrows it to positions where p is
          // true; otherwise the two are ORed.
          if( predicate == null )
            predicate = p;
          else if( isAnd( step ) )
            predicate = (BooleanSource) predicate.select( p );
          else  
            predicate = predicate.or( p );
        }
      }

      // Create the selection source.
      Source selectedHierarchyLevels = predicate == null ? hierarchyLevelsSource : hierarchyLevelsSource.select( predicate );
      // If every sub-predicate was null, the hierarchy source is returned unfiltered.
      return selectedHierarchyLevels;
    }
  }

}
