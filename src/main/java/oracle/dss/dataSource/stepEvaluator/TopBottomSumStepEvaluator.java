/*
 * Keeps the rows of a hierarchy-level source whose measure values, taken in sorted order, make up
 * the requested share of the measure's overall total. The evaluator hands its superclass the
 * generic measure-condition generators together with a state object that does the work. That
 * state's getSelection qualifies the measure, sorts the base rows by it, and builds two totals:
 * the running total of the rows before each row, and the total over all rows. It then keeps the
 * rows whose preceding total is still below the position taken as a percentage of the overall
 * total.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

public class TopBottomSumStepEvaluator extends MeasConditionStepEvaluator
{
  public TopBottomSumStepEvaluator(DataProvider provider, QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
  {
    // Only the state object is specific to this step; both generators add nothing to their
    // measure-condition parents.
    super(provider, new TopBottomSumGenerator(provider), new TopBottomSumCumulativeGenerator(provider), new TopBottomSumStepState(queryServer, step, owner));
  }

  public static class TopBottomSumGenerator extends MeasConditionStepEvaluator.MeasConditionGenerator
  {
    public TopBottomSumGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  public static class TopBottomSumCumulativeGenerator extends MeasConditionStepEvaluator.MeasConditionCumulativeGenerator
  {
    public TopBottomSumCumulativeGenerator(DataProvider provider)
    {
      super(provider);
    }
  }

  protected static class TopBottomSumStepState extends MeasConditionStepEvaluator.MeasConditionStepState
  {
    public TopBottomSumStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate owner)
    {
      super(queryServer, step, owner);
    }

    /**
     * Returns null, so this step supplies no sub-predicate of its own; its whole filter is built
     * in getSelection.
     */
    public BooleanSource getSubPredicate(DataProvider provider, MeasConditionStep step)
    {
      return null;
    }

    public Source getSelection(DataProvider provider)
    {
      // The cast requires that the state was created with a TopBottomSumStep.
      TopBottomSumStep topBottomSumStep = (TopBottomSumStep) getStep();
      Source baseSource = getHierarchyLevelsSource();
      Number pos = topBottomSumStep.getPosition();
      // With no position there is no threshold to compare against, so nothing is selected and no
      // sort or totals are built.
      if (pos == null)
      {
        return provider.getEmptySource();
      }

      // The measure is qualified before it is used both as the sort key and as the value being
      // totalled, so the order and the sums come from the same data.
      Source measureSource = qualifySource(getMeasureSource(), provider);
      
      Source measuresFrame = null;
      // The base is adjusted for any interval before sorting, and this adjusted base also sets the
      // extent of the overall total further down.
      baseSource = processBaseSourceForInterval(baseSource);
      
      //Sort the rows by the measure, so that each row can be compared against
      //the sum of the rows before it.
      switch (topBottomSumStep.getTopBottomType())
      {
        // Type 1 sorts ascending, so the running total starts from the smallest values.
        case 1:
          // On queries where is9204 is true, the sort is called with an extra false argument;
          // other queries use the one-argument form.
          if (getQuery().is9204())
          {
            measuresFrame = baseSource.sortAscending(measureSource, false);
          }
          else
            measuresFrame = baseSource.sortAscending(measureSource);          
          break;
          
        // Type 0 sorts descending, so the running total starts from the largest values.
        case 0:
          if (getQuery().is9204())
          {
            try
            {
              measuresFrame = baseSource.sortDescending(measureSource, false);
            }
            catch (Exception e)
            {
              //fall back to the plain descending sort
              measuresFrame = baseSource.sortDescending(measureSource);
            }
          }
          else
            measuresFrame = baseSource.sortDescending(measureSource);
          break;
          
        // Any other top/bottom type gives an empty source rather than an unsorted selection.
        default:
          return provider.getEmptySource();
      }

      // The position is read as a percentage, hence the division by 100 below. For example, with
      // values 40, 30, 20, 10 sorted descending, a total of 100 and a position of 50, the
      // threshold is 100 × 50/100 = 50. The second row's preceding total is 40, which is below 50,
      // so it is kept. The third row's preceding total is 70, so it is dropped. Because each row
      // is tested on the sum before it, the row that crosses the threshold is still included.
      double percent = pos.doubleValue();
      
      //Create measure sources for the cumulative total of the rows before each row.
      //We'll use these to determine whether the row in question belongs in the resultset
      NumberSource cumulativeTotLTOE = ((NumberSource) measureSource.join(
                                                                      measuresFrame.cumulativeInterval(-1),
                                                                      provider.getEmptySource(), 
                                                                      3,
                                                                      false)
                                 );
      
      //Create measure sources for the total over all rows
      NumberSource measureTotal = ((NumberSource) measureSource.join(
                                                                    baseSource, 
                                                                    provider.getEmptySource(), 
                                                                    3,
                                                                    false)
                               );
      
      //Select the rows whose preceding cumulative total is still less than the
      //given percentage of the overall total
      return measuresFrame.select(
                                     cumulativeTotLTOE.total().lt(
                                                           measureTotal.total().times(percent/100)
                                                         )
                                 );
    }
  }
}
