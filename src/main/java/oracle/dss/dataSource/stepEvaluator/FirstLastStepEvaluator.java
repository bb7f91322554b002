/*
 * Selects the first or last N members for a dimension step. The state class picks the working
 * hierarchy source and narrows it by position with the OLAP API interval call. The two generator
 * classes only pass the data provider on to their condition-step base classes.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class FirstLastStepEvaluator extends ConditionStepEvaluator
{

  
  //extends ConditionGenerator
  public static class FirstLastGenerator extends ConditionStepEvaluator.ConditionGenerator
  {
    public FirstLastGenerator(DataProvider dp)
    {
      super(dp);
    }

  }
  
  //extends ConditionCumulativeGenerator
  public static class FirstLastCumulativeGenerator extends ConditionStepEvaluator.ConditionCumulativeGenerator
  {
    public FirstLastCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }    
  }
  
  
  /**
   * Builds default generators and a new state from the query, step and template, while the second
   * constructor lets a caller supply its own generators and state.
   */
  public FirstLastStepEvaluator(DataProvider dp, QueryServer query, Step s, QueryMultiStepTemplate template) {
    super(dp, new FirstLastGenerator(dp), new FirstLastCumulativeGenerator(dp), 
      new FirstLastStepState(query, s, template));
  }

  public FirstLastStepEvaluator(DataProvider dp, FirstLastGenerator g, FirstLastCumulativeGenerator cg, FirstLastStepState fls) {
    super(dp, g, cg, fls);
  }
  
  //extends ConditionStepState
  protected static class FirstLastStepState extends ConditionStepEvaluator.ConditionStepState {
    
    public FirstLastStepState(QueryServer query, Step s, QueryMultiStepTemplate owner) {
      super(query,s,owner);
    }

    public Source getSelection(DataProvider dp) {
      FirstLastStep step = (FirstLastStep)getStep();
      int numValues = step.getNumValues();
      Source startingHierarchyLevels = this.getStartingSource();
      Source sHierarchyLevels = this.getHierarchyLevelsSource();
      // Prefers the hierarchy levels source when one is set, otherwise falls back to the starting
      // source.
      Source tmp = startingHierarchyLevels;
      if (sHierarchyLevels != null) 
        tmp = sHierarchyLevels;
      Source intervalStartingHierarchyLevels = processBaseSourceForInterval(tmp);
      
      Source hierarchyLevelsSource = null;
      switch (step.getFirstLastType()) {
        case 0: // first values
          // Positions are 1-based and inclusive, so numValues 3 keeps positions 1 to 3.
          hierarchyLevelsSource = intervalStartingHierarchyLevels.interval(1, numValues);
          break;
        case 1: // last values
          // Counts back from the end: with 10 members and numValues 3, the interval runs from
          // 10-(3-1)=8 to 10, which is exactly three members.
          hierarchyLevelsSource = intervalStartingHierarchyLevels.interval(
            intervalStartingHierarchyLevels.count().minus(numValues-1), intervalStartingHierarchyLevels.count());
          break;
      }
      // A first/last type other than 0 or 1 leaves this null.
      return hierarchyLevelsSource;
    }
  }
}
