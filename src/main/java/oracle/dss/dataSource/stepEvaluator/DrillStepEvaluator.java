package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A StepEvaluator for running DrillSteps.
 */
public class DrillStepEvaluator extends StepEvaluator
{
  // Constructs a DrillStepEvaluator for the given Data Provider,
  // query server and drill step.
  public DrillStepEvaluator(DataProvider dp, QueryServer q, Step step, QueryMultiStepTemplate qmst)
  {
    // Builds the drill generator, the cumulative generator and a DrillStepState that shares this
    // data provider.
    super(dp, new DrillGenerator(dp), new DrillCumulativeGenerator(dp),
          new DrillStepState(q, step, qmst));
  }

  public void setHierarchicalDrilling(boolean val)
  {
    // The flag is written onto the current state, and that state is then stored again through
    // setCurrentState.
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    currentState.setHierarchicalDrilling(val);
    setCurrentState(currentState);
  }

  public boolean isHierarchicalDrilling()
  {
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    // This reads the field on the current state directly.
    return currentState.hierDrill;
  }

  public Source getHierarchySource()
  {
    // get the current state as a DrillStepState and return the hierarchy source
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    return currentState.getHierarchySource(true);
  }

  public Source getParentRelation()
  {
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    return currentState.getParentRelationSource();
  }

  public Source getAncestorRelation()
  {
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    return currentState.getAncestorsRelationSource();
  }

  public Source getDimensionSource()
  {
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    return currentState.getDimensionSource();
  }

  /**
   * Retrieves the query server associated with the drill step evaluator.
   */
  public QueryServer getQuery()
  {
    DrillStepState currentState  = (DrillStepState)getCurrentState();
    // The query comes from the current state, so it follows any change of state.
    return currentState.m_query;

  }

  /**
   * DrillStepState is the state corresponding to any point where a DrillStep result
   * is available.
   */
  protected static class DrillStepState extends StepEvaluatorState
  {
    // variable indicating whether drilling should be hierarchical
    public boolean hierDrill = true;
    /**
     * Constructs a DrillStepState for the given query server, step and template.
     * @param q the query server.
     * @param step the DrillStep.
     * @param qmst the query multi step template.
     */
    public DrillStepState(QueryServer q, Step step, QueryMultiStepTemplate qmst)
    {
      super(q, step, qmst);
    }

    public Object clone()
    {
      // The hierarchical drilling flag is carried over to the copy.
      DrillStepState state = (DrillStepState)super.clone();
      state.setHierarchicalDrilling(this.hierDrill);

      return state;
    }

    public void setHierarchicalDrilling(boolean val)
    {
      hierDrill = val;
    }

    // Generates the proper results for the given state.
    protected Source getSelection(DataProvider dp)
    {
      // A drill state yields no selection of its own; the result comes from DrillGenerator.
      return null;
    }

  }

  // DrillGenerator generates the appropriate drill step results based on the
  // state information that is provided.
  protected static class DrillGenerator extends StepEvaluatorGenerator
  {
    // Constructs a DrillGenerator for the given data provider.
    public DrillGenerator(DataProvider dp)
    {
      super(dp);
    }

    // Generates the proper results for the given state.
    public Source generateSource(MetadataState ms)
    {
      // This always returns the data provider's void source, whether or not a base exists.
      DrillStepState s = (DrillStepState)ms;
      DrillStep step = (DrillStep)s.getStep();

      // record the dataprovider
      DataProvider dp = getDataProvider();

      // record the base source
      Source base = s.getBase();

      // get the current hierarchy source
      Source currentHierarchy = s.getHierarchySource(true);

      // get the parent relation source
      Source parentRelation = s.getParentRelationSource();

      // get the ancestor relation source
      Source ancestorRelation = s.getAncestorsRelationSource();

      if (base == null)
        return dp.getVoidSource();

      return dp.getVoidSource();
    }
  }

  // Used to generate the cumulative state information.
  protected static class DrillCumulativeGenerator
    extends StepEvaluatorCumulativeGenerator
  {
    // Constructs a DrillCumulativeGenerator for the given data provider.
    public DrillCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

    // Generates the proper results for the given state.
    public Source generateSource(MetadataState ms)
    {
      // The cumulative base of the drill state is passed through unchanged.
      return ((DrillStepState)ms).getCumulativeBase();
    }
  }
}
