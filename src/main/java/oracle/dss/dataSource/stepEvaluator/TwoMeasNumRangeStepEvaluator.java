/*
 * Filters rows by whether a measure falls inside, or outside, a band built around a second,
 * comparison measure. The band's bounds come from the comparison measure widened by an offset,
 * which is either a percentage of it or a fixed amount. getSubPredicate builds the boolean test
 * from the step's range operator. getSelection applies that test to the hierarchy-level source, or
 * to the starting source when there is none.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

public class TwoMeasNumRangeStepEvaluator extends TwoMeasConditionStepEvaluator
{
  public TwoMeasNumRangeStepEvaluator(DataProvider provider, QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
  {
    super(provider, new TwoMeasNumRangeGenerator(provider),
        new TwoMeasNumRangeCumulativeGenerator(provider), new TwoMeasNumRangeStepState(queryServer, step, owner));
  }

  /**
   * Lets a caller supply its own generators and state instead of the default trio built by the
   * other constructor.
   */
  public TwoMeasNumRangeStepEvaluator(DataProvider provider, TwoMeasNumRangeGenerator generator,
      TwoMeasNumRangeCumulativeGenerator cumulativeGenerator, TwoMeasNumRangeStepState stepState)
  {
    super(provider, generator, cumulativeGenerator, stepState);
  }

  protected static class TwoMeasNumRangeGenerator extends TwoMeasConditionStepEvaluator.TwoMeasConditionGenerator
  {
    public TwoMeasNumRangeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static class TwoMeasNumRangeCumulativeGenerator extends TwoMeasConditionStepEvaluator.TwoMeasConditionCumulativeGenerator
  {
    public TwoMeasNumRangeCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static class TwoMeasNumRangeStepState extends TwoMeasConditionStepEvaluator.TwoMeasConditionStepState
  {
    public TwoMeasNumRangeStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
    {
      super(queryServer, step, owner);
    }

    public BooleanSource getSubPredicate(DataProvider provider, MeasConditionStep step)
    {
      TwoMeasNumRangeStep rangeStep = (TwoMeasNumRangeStep) step;
      
      // The measure under test is qualified with the step's own QDR.
      NumberSource measureSource = (NumberSource) qualifySource(getMeasureSource(), provider);
      // The comparison measure is qualified with the comparison QDR if there is one, otherwise
      // with the step's own QDR.
      OlapQDR qdr = rangeStep.getComparisonQDR();
      if (qdr == null)
      {
        qdr = rangeStep.getQDR();
      } //Without a comparison QDR, the step's own QDR is used
      
      NumberSource cmpMeasureSource = (NumberSource) qualifySource(getCmpMeasureSource(provider), qdr, provider); 
      int operator = rangeStep.getRangeOperator();
      //Value is not required
      Number compareVal = rangeStep.getOffsetNum();
      
      //least value of range (regardless of percent or absolute value mode)
      NumberSource leastVal = cmpMeasureSource;

      //greatest value of range (regardless of percent or absolute value mode)
      NumberSource greatestVal = cmpMeasureSource;

      // With no offset, both bounds equal the comparison value. Operator 0 then becomes an
      // equality test and operator 1 an inequality test.
      if (compareVal != null)
      {
        double compareDouble = compareVal.doubleValue();
        if (rangeStep.isPercent())
        {
          // In percent mode the bounds scale the comparison value. For example, an offset of 10 on
          // a comparison value of 200 gives 200 × 0.9 = 180 and 200 × 1.1 = 220.
          leastVal = cmpMeasureSource.times( (100.0f - compareDouble) / 100.0f);
          greatestVal = cmpMeasureSource.times( (100.0f + compareDouble) / 100.0f);
        }
        else
        {
          // In absolute mode the bounds shift the comparison value. For example, an offset of 5 on
          // 200 gives 195 and 205.
          leastVal = cmpMeasureSource.minus(compareDouble);
          greatestVal = cmpMeasureSource.plus(compareDouble);
        }
      }
      
      BooleanSource result = null;
      
      switch (operator)
      {
        //Retrieve values which are between (inclusive) the least and greatest values of
        //the query defined by cmpMeasureSource
        case 0:
          // Operator 0 keeps values inside the band, bounds included. For example, 180 and 220
          // both pass for the 180–220 band.
          result = measureSource.ge(leastVal).and(measureSource.le(greatestVal));
          break;
          
        case 1:
          //least/greatestVal are NumberSources above, these conditions are LESS THAN or GREATER THAN
          result = measureSource.lt(leastVal).or(measureSource.gt(greatestVal));
          break;
        
        default:
          // Any other operator yields null, which getSelection turns into an empty source.
          return null;
      }
      return result;
    }
    
    public Source getSelection(DataProvider provider)
    {
      TwoMeasNumRangeStep rangeStep = (TwoMeasNumRangeStep) getStep();
      Source baseSource = getStartingSource();
      Source hierarchyLevelsSource = getHierarchyLevelsSource();
      
      // With no hierarchy-level source, the filter is applied to the step's starting source
      // instead.
      if (hierarchyLevelsSource == null)
        hierarchyLevelsSource = baseSource;
      
      BooleanSource result = getSubPredicate(provider, rangeStep);
      if (result == null) return provider.getEmptySource();
      
      return hierarchyLevelsSource.select(result);
    }
  }  
}
