package oracle.dss.dataSource;

import java.util.List;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Multistep template whose state also carries a query evaluator, a user-universe flag and a drill
 * flag. The getters below read these from the current state, so they reflect whichever state is
 * current.
 */
public class QueryMultiStepTemplate extends MultiStepTemplate
{
  /**
   * This constructor is provided for internal use only.
   * @nonpublish
   * @param base the base query source for the multistep.
   * @param useUniverse indicates if the user universe is used.
   * @param hasDrill indicates if this multistep controls any drill state.
   * @param evaluator the evaluator used to generate selection list elements.
   * @param provider the data provider to use.
   */
  public QueryMultiStepTemplate(Source base, boolean useUniverse,
                                boolean hasDrill, QueryEvaluator evaluator,
                                DataProvider provider)
  {
    // Two generators are kept. The second produces the cumulative source, which is the last step's
    // cumulative source or the base when there are no steps.
    super(new QueryMultiStepTemplateGenerator(provider),
          new QueryMultiStepCumulativeGenerator(provider),
          new QueryMultiStepTemplateState(base, useUniverse, hasDrill, evaluator),
          provider);
  }

  /**
   * Return the QueryEvaluator used to get selection list elements.
   * @return the evaluator.
   */
  public QueryEvaluator getQueryEvaluator()
  {
    // The cast relies on the current state being the QueryMultiStepTemplateState installed by the
    // constructor.
    return ((QueryMultiStepTemplateState)getCurrentState()).eval;
  }

  /**
   * Return the base query source of the multistep.
   * @return the base query source.
   */
  public Source getBase()
  {
    return ((QueryMultiStepTemplateState)getCurrentState()).getBase();
  }

  /**
   * Return true if the multistep uses a user universe.
   * @return true if the multistep uses a user universe.
   */
  public boolean usesUniverse()
  {
    return ((QueryMultiStepTemplateState)getCurrentState()).usesUniverse();
  }

  /**
   * Return true if the multistep controls drill state.
   * @return true if the multistep controls drill state.
   */
  public boolean hasDrill()
  {
    return ((QueryMultiStepTemplateState)getCurrentState()).hasDrill();
  }

  /**
   * Inserts a step at stepNum and chains its base and cumulative base to the step before it, or to
   * the multistep base at position 0. A step whose base is already set is rejected, so a non-null
   * base marks a step as in use.
   */
  public void addStep(int stepNum, QueryStepTemplate step)
  {
    if (step.getBase() != null)
    {
      throw new RuntimeException("A step template may not be added to a multistep while its base is not null (which in most cases indicated use by another multistep.");
    }

    // The state returned by getCurrentState is changed here and then passed back to
    // setCurrentState at the end.
    MultiStepTemplateState newState = (MultiStepTemplateState)getCurrentState();
    newState.steps.add(stepNum, step);
    List steps = newState.steps;
    if (stepNum==0)
    {
      step.setBase(newState.base);
      step.setCumulativeBase(newState.base);
    }
    else
    {
      // Both the plain and the cumulative chain must be linked, because the cumulative generator
      // reads only the cumulative source of the last step.
      step.setBase(((StepTemplate)steps.get(stepNum-1)).getSource());
      step.setCumulativeBase(((QueryStepTemplate)steps.get(stepNum-1)).getCumulativeSource());
    }
    if (stepNum + 1 < steps.size())
    {
      ((QueryStepTemplate)steps.get(stepNum+1)).setBase(step.getSource());
      ((QueryStepTemplate)steps.get(stepNum+1)).setCumulativeBase(step.getCumulativeSource());
    }
    setCurrentState(newState);
  }

  /**
   * Appends the step after all existing steps.
   */
  public void addStep(QueryStepTemplate step)
  {
    addStep(((MultiStepTemplateState)getCurrentState()).steps.size(), step);
  }


  /**
   * This class is for internal use only.
   * @nonpublish
   */
  protected static class QueryMultiStepTemplateState extends MultiStepTemplateState
  {
    public QueryEvaluator eval;
    public boolean m_usesUniverse;
    public boolean m_hasDrill;

    public QueryMultiStepTemplateState(Source baseSource, boolean userUniverse,
                                       boolean hasDrill, QueryEvaluator eval)
    {
      super(baseSource);
      this.eval = eval;
      m_usesUniverse = userUniverse;
      m_hasDrill = hasDrill;
    }

    public QueryMultiStepTemplateState(Source baseSource, boolean userUniverse,
                                       boolean hasDrill, QueryEvaluator eval,
                                       List steps)
    {
      super(baseSource, steps);
      this.eval = eval;
      m_usesUniverse = userUniverse;
      m_hasDrill = hasDrill;
    }

    public boolean usesUniverse()
    {
      return m_usesUniverse;
    }

    public boolean hasDrill()
    {
      return m_hasDrill;
    }

    public Source getBase()
    {
      return base;
    }

    public Object clone()
    {
      return new QueryMultiStepTemplateState(base, m_usesUniverse, m_hasDrill, eval, steps);
    }
  }

  /**
   * This class is for internal use only.
   * @nonpublish
   */
  protected final static class QueryMultiStepTemplateGenerator extends MultiStepTemplateGenerator
  {
    public QueryMultiStepTemplateGenerator(DataProvider provider)
    {
      super(provider);
    }
  }
  
  /**
   * This class is for internal use only.
   * @nonpublish
   */
  protected final static class QueryMultiStepCumulativeGenerator extends MultiStepTemplateGenerator
  {
    public QueryMultiStepCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
    
    public Source generateSource(MetadataState state)
    {
      MultiStepTemplateState myState = (MultiStepTemplateState)state;
      
      // An empty multistep passes its base through unchanged.
      if (myState.steps.size() == 0)
      {
        return myState.base;
      }
      else
      {
        return ((StepTemplate)myState.steps.get(myState.steps.size()-1)).getCumulativeSource();
      }
    }
  }
}
