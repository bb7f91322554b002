/*
 * Builds a measure-value range selection. The evaluator passes a generator, a cumulative generator
 * and a step state, all over one DataProvider, to the MeasConditionStepEvaluator base, and the
 * state does the filtering work. getSelection asks getSubPredicate for a BooleanSource that tests
 * the qualified measure against the step's start and end values. It then selects from the
 * hierarchy-level source, or from the starting source when there is none, using that predicate.
 * Before the constants are built, swapOperands puts a reversed range of comparable values back in
 * order, and an operator other than 0 or 1 gives no predicate and so an empty source.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.util.Date;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class MeasValRangeStepEvaluator extends MeasConditionStepEvaluator
{
  /**
   * Builds the default generator, cumulative generator and state. All three get the same
   * DataProvider, and the state gets the query server, step and template.
   */
  public MeasValRangeStepEvaluator(DataProvider dp, QueryServer owner, Step aStep,QueryMultiStepTemplate base)
  {
    super(dp, new MeasValRangeGenerator(dp),
                             new MeasValRangeCumulativeGenerator(dp),
                             new MeasValRangeStepState(owner, aStep, base));
  }

  /**
   * Lets a caller supply its own parts, such as subclasses of the nested types, instead of the
   * defaults the other constructor creates.
   */
  public MeasValRangeStepEvaluator(DataProvider dp,
                                      MeasValRangeGenerator mrvG,
                                      MeasValRangeCumulativeGenerator mrvCG,
                                      MeasValRangeStepState mrvSS)
  {
    super(dp, mrvG, mrvCG, mrvSS);
  }

  protected static class MeasValRangeGenerator extends MeasConditionGenerator
  {
    public MeasValRangeGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }
  }

  protected static class MeasValRangeCumulativeGenerator extends MeasConditionCumulativeGenerator
  {
    public MeasValRangeCumulativeGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }
  }

  protected static class MeasValRangeStepState extends MeasConditionStepState
  {
    public MeasValRangeStepState(QueryServer owner, Step aStep, QueryMultiStepTemplate base)
    {
      super(owner, aStep, base);
    }


    /**
     * Returns null for an unknown operator code, and getSelection turns that into an empty source.
     */
    public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep aStep)
    {
      BooleanSource retval = null;
      MeasValRangeStep smvStep = (MeasValRangeStep)aStep;
      Source measureSource = null;

      // get the measure source, qualify if necessary
      measureSource = getMeasureSource();
      measureSource = qualifySource(measureSource, dp);


      //  get the operator
      int operation = smvStep.getCmpOperator();


      // get the values
      Object startObj = smvStep.getRangeStartValue();
      Object endObj = smvStep.getRangeEndValue();

      // check the operands
      if (swapOperands(startObj, endObj))
      {
        // A reversed range such as start 10, end 2 becomes start 2, end 10. Case 0 then tests
        // 2<=v<=10 instead of a range nothing can satisfy, and case 1 tests v<2 or v>10.
        Object oldStart = startObj;
        startObj = endObj;
        endObj = oldStart;
      }

      // convert the values to source
      Source startValue = null;
      if (startObj instanceof Number)
      {
        // Any Number subclass becomes a double constant, so an Integer 5 and a Double 5.0 compare
        // the same. A value of any type not handled below leaves startValue null.
        startValue = (Source) dp.createConstantSource(((Number)startObj).doubleValue()); // cast to double
      }
      else if (startObj instanceof String)
      {
        startValue = (Source) dp.createConstantSource((String)startObj);
      }
      else if (startObj instanceof java.util.Date)
      {
        startValue = (Source) dp.createConstantSource((java.util.Date)startObj);
      }
      else if (startObj instanceof Boolean)
      {
        startValue = (Source) dp.createConstantSource(((Boolean)startObj).booleanValue());
      }

      // convert the values to source
      Source endValue = null;
      if (endObj instanceof Number)
      {
        endValue = (Source) dp.createConstantSource(((Number)endObj).doubleValue()); // cast to double
      }
      else if (endObj instanceof String)
      {
        endValue = (Source) dp.createConstantSource((String)endObj);
      }
      else if (endObj instanceof java.util.Date)
      {
        endValue = (Source) dp.createConstantSource((java.util.Date)endObj);
      }
      else if (endObj instanceof Boolean)
      {
        endValue = (Source) dp.createConstantSource(((Boolean)endObj).booleanValue());
      }


      //build predicate
      BooleanSource cmp2 = null;   // predicate for to end of range
      BooleanSource cmp3 = null;
      switch(operation)
      {
        // start<=value<=end
        case 0:  // within ge start, le end
          {
            // Both bounds are inclusive: with the range 2..10, the values 2 and 10 both pass.
            cmp2 = measureSource.ge(startValue);
            cmp3 = measureSource.le(endValue);
            retval = cmp2.and(cmp3);
          }
          break;
        
        // value<start, value>end
        case 1:  // not within
          {
            // Strict comparisons make this the exact complement of case 0. With the range 2..10,
            // the values 2 and 10 fail here while 1 and 11 pass.
            cmp2 = measureSource.lt(startValue);
            cmp3 = measureSource.gt(endValue);
            retval = cmp2.or(cmp3);
          }
          break;

        // Any other operator code leaves the predicate null.
        default:
          retval = null;
      }
      return retval;
    }


    /**
     * Returns true only when both values are Numbers, both Dates or both Strings and the start
     * sorts after the end. Mixed types, Booleans or null values keep the given order.
     */
    public boolean swapOperands(Object startObj, Object endObj)
    {
      if (startObj instanceof Number)
      {
        //  get as double
        double dStart = ((Number)startObj).doubleValue();
        if (endObj instanceof Number)
        {
          // compare the two as double
          return (dStart > ((Number)endObj).doubleValue());
        }
        else
        {
        }
      }
      else if (startObj instanceof Date)
      {   
        if (endObj instanceof Date)
        {    
          return ((((Date)startObj).compareTo((Date)endObj)) > 0);
        }
        else
        {
        }
      }
      else if (startObj instanceof String)
      {
        if (endObj instanceof String)
        {
          // String.compareTo is lexical by character code and case-sensitive. A start of "b" with
          // an end of "a" is swapped, but "B" with "a" is not, because uppercase letters sort
          // first.
          return (((String)startObj).compareTo((String)endObj) > 0);
        }
        else
        {
        }
      }
      return false;
    }

    /**
     * The predicate filters the level source, so when hierarchy levels are set only members of
     * those levels can be kept.
     */
    public Source getSelection(DataProvider dp)
    {
      MeasValRangeStep step = (MeasValRangeStep)getStep();
      Source dataSource = getStartingSource();
      Source levelSource = getHierarchyLevelsSource();
      // With no hierarchy levels, the predicate is applied to the starting source itself.
      if (levelSource == null)
        levelSource = dataSource;

      BooleanSource predicate = null;
      
      // Build a predicate an apply the predicate to the source.
      predicate = getSubPredicate(dp, step);
      // An unknown operator selects nothing instead of raising an error.
      if (predicate == null) 
      {
        // invalid operator- no predicate built
        return dp.getEmptySource();
      }

      // need to use levelSource for count
      // Apply the predicate.
      Source results = levelSource.select(predicate);
      return(results);
    }
  }
}
