/*
 * Builds the sources for a step that selects nothing on its dimension. The evaluator gives a
 * generator, a cumulative generator and a state the same DataProvider. Both generators read only
 * the state's dimension source and return an empty selection over it. The plain generator gets it
 * by filtering with a constant false, and the cumulative one by selecting and then removing the
 * void source.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class NullStepEvaluator extends StepEvaluator
{
  /**
   * Creates the three parts from the query, the step and the owning multistep, then passes them to
   * the other constructor.
   */
  public NullStepEvaluator(DataProvider dp, QueryServer query,
                           Step step, QueryMultiStepTemplate multiStep)
  {
    this(dp, new NullGenerator(dp),
         new NullCumulativeGenerator(dp),
         new NullStepState(query, step, multiStep));
  }

  public NullStepEvaluator(DataProvider dp,
                           NullGenerator base,
                           NullCumulativeGenerator cumulative,
                           NullStepState state)
  {
    super(dp, base, cumulative, state);
  }

  /*============================================================================
   * Inner class NullGenerator (used to generate the source)
   *===========================================================================*/
   public static class NullGenerator extends StepEvaluatorGenerator
   {
     public NullGenerator(DataProvider dp)
     {
       super(dp);
     }

     public Source generateSource(MetadataState st)
     {
       NullStepState state = (NullStepState)st;
       Source base = state.getDimensionSource();
       // A constant false predicate matches no member, so select keeps none of the dimension's
       // values.
       BooleanSource value = getDataProvider().createConstantSource(false);
       return base.select(value);
     }
   }

  /*============================================================================
   * Inner class NullCumulativeGenerator (used to generate the cumulative source)
   *===========================================================================*/
   public static class NullCumulativeGenerator
      extends StepEvaluatorCumulativeGenerator
   {
     public NullCumulativeGenerator(DataProvider dp)
     {
       super(dp);
     }

     public Source generateSource(MetadataState st)
     {
       NullStepState state = (NullStepState)st;
       // Selecting and then removing the void source gives an empty selection over the dimension
       // source. The member generator uses the same form when a select or keep step has no
       // members.
       return state.getDimensionSource().selectValues(getDataProvider().getVoidSource()).
       removeValues(getDataProvider().getVoidSource());
     }
   }

  /*============================================================================
   * Inner class NullStepState (used to generate the source or cumulative source)
   *===========================================================================*/
  public static class NullStepState extends StepEvaluatorState
  {
    public NullStepState(QueryServer query, Step step, QueryMultiStepTemplate multiStep)
    {
      super(query, step, multiStep);
    }

    /**
     * Returns null rather than a Source; neither generator above calls it, since both build their
     * results from the dimension source.
     */
    protected Source getSelection(DataProvider dp)
    {
      return null;
    }
  }
}
