package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

public class RangeTimeStepEvaluator extends ConditionStepEvaluator
{
   public RangeTimeStepEvaluator(DataProvider dp, QueryServer query,
                                Step step, QueryMultiStepTemplate multiStep)
  {
    super(dp, new RangeTimeGenerator(dp),
          new RangeTimeCumulativeGenerator(dp),
          new RangeTimeStepState(query, step, multiStep));
  }

  protected static class RangeTimeStepState extends ConditionStepState
  {
    /**
     * RangeTimeStepState constructor.
     * Creates a new RangeTimeStep State based on query, step and a QueryMultiStepTemplate
     * which is the controller object for any given multistep.
     *
     * @param query --- QueryServer
     * @param step --- Step
     * @param multiStep -- QueryMultiStepTemplate
     */
    public RangeTimeStepState(QueryServer query, Step step, QueryMultiStepTemplate multiStep)
    {
      super(query, step, multiStep);
    }

    public Source getSelection(DataProvider dp)
    {
      // Selects nValues consecutive members next to or around the reference value, by position in
      // the ordered base.
      RangeTimeStep step = (RangeTimeStep)getStep();
      int nValues = step.getNumValues();
      String refValue = step.getRefValue();
      // get member values for level and hierarchy
      Source base = getStartingSource();
      Source levelHierarchy = getHierarchyLevelsSource();
      Source uBase = base;
      // Level and hierarchy members take precedence over the starting source when present.
      Source finalBase = (levelHierarchy != null) ? levelHierarchy : uBase;
      Source tmp = processBaseSourceForInterval(finalBase);

      NumberSource pos1 = tmp.position();
      Source sReferenceValue = dp.createConstantSource(refValue);

      // position of the reference value
      pos1 = (NumberSource)pos1.join(tmp, sReferenceValue);

      // range for the period
      Source s = null;
      // With the reference at position 10 and nValues = 3: case 0 gives 10 to 12, case 1 gives 8
      // to 10, case 2 gives 7 to 9 and case 3 gives 11 to 13. Any other operator leaves s null.
      switch (step.getOperatorType())
      {
        case 0:

          s = tmp.interval(pos1, pos1.plus(nValues-1));

          break;
        case 1:

          s = tmp.interval(pos1.minus(nValues-1), pos1);

          break;
        case 2:

          s = tmp.interval(pos1.minus(nValues), pos1.minus(1));
          break;
        case 3:

          s = tmp.interval(pos1.plus(1), pos1.plus(nValues));

          break;
      }

      return s;
    }
  }

  public static class RangeTimeGenerator extends ConditionGenerator
   {
     /**
      * RangeTimeGenerator Constructor.
      *
      * @param dp --- DataProvider
      */
     public RangeTimeGenerator(DataProvider dp)
     {
       super(dp);
     }
   }

  /**
  * RangeTimeCumulativeGenerator class.
  * This class creates the base source for the cumulative RangeTime step based
  * on the passed RangeTimeStep state.
  *
  */
  public static class RangeTimeCumulativeGenerator extends ConditionCumulativeGenerator
  {
    /**
     * RangeTimeCumulativeGenerator Constructor.
     *
     * @param dp --- DataProvider
     */
    public RangeTimeCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

}
