package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
 * Evaluates top, bottom and middle steps by sorting members on a measure and cutting by position
 * or percentage.
 */
public class TopBottomStepEvaluator extends MeasConditionStepEvaluator
{
  public TopBottomStepEvaluator(DataProvider dp, QueryServer query,
                                Step step, QueryMultiStepTemplate multiStep)
  {
    super(dp, new TopBottomGenerator(dp),
          new TopBottomCumulativeGenerator(dp),
          new TopBottomStepState(query, step, multiStep));
  }


  public TopBottomStepEvaluator(DataProvider dp,
                          TopBottomGenerator base,
                          TopBottomCumulativeGenerator cumulative,
                          TopBottomStepState state)
  {
    super(dp, base, cumulative, state);
  }

  protected static class TopBottomStepState extends MeasConditionStepState
  {
    /**
     * TopBottomStepState constructor.
     * Creates a new TopBottomStep State based on query, step and a QueryMultiStepTemplate
     * which is the controller object for any given multistep.
     *
     * @param query --- QueryServer
     * @param step --- Step
     * @param multiStep -- QueryMultiStepTemplate
     */
    public TopBottomStepState(QueryServer query, Step step, QueryMultiStepTemplate multiStep)
    {
      super(query, step, multiStep);
    }

    public BooleanSource getSubPredicate(DataProvider dp, MeasConditionStep msStep)
    {
      return null;
    }

    /**
     * Selection :
     * The members of the hierarchy levels source are sorted by the
     * measure values, then, depending on the top/bottom type and whether
     * the position is a percentage, the top, the bottom or everything
     * between them is selected.
     */
    public Source getSelection(DataProvider dp)
    {
      TopBottomStep step = (TopBottomStep)getStep();
      Source base = getHierarchyLevelsSource();

      // no position: empty selection
      Number value = step.getPosition();
      // A step without a position selects nothing.
      if (value == null)
        return dp.getEmptySource();

      // Get the measure expression used for top or bottom.
      Source measureSource = getMeasureSource();
      measureSource = qualifySource(measureSource, dp);

      // Form the corresponding source from the base multidim source
      // for querying process.
      Source result = null;
      Source tmp = processBaseSourceForInterval(base);
      // Type 0 keeps the top, type 1 the bottom and type 2 what lies between them; any other type
      // selects nothing.
      switch (step.getTopBottomType())
      {
        case 0:
        {
          result = getTopBottomSource(tmp, dp, measureSource, true, value, step.isPercent());
          break;
        }
        case 1:
        {
          result = getTopBottomSource(tmp, dp, measureSource, false, value, step.isPercent());
          break;
        }
        case 2:
        {
          Source topSource = sortForTop(tmp, measureSource);

          NumberSource sPrevRank = null;
          NumberSource sNextRank = null;
          // With 10 members and a value of 3 the ranks are 4 and 7, so the top three and bottom
          // three are left out.
          if (step.isPercent() == false)
          {
            double doubleValue = value.doubleValue();
            sPrevRank = dp.createConstantSource(doubleValue+1);

            sNextRank = topSource.count().minus(doubleValue);
          }
          else
          {
            // The rows are those the top cut keeps: with 10 members and 20 percent 2 rows, so the
            // ranks are 3 and 8; with 25 percent 2.5 gives 2 rows as well.
            double dViewCutLevel = value.doubleValue();

            NumberSource sPercentRows =
            topSource.interval(dp.createConstantSource(1), topSource.count().times(dViewCutLevel / 100)).count();

            sPrevRank = sPercentRows.plus(1);
            sNextRank = topSource.count().minus(sPercentRows);
          }
          // keep the positions between the two ranks
          result = topSource.join(topSource.position(),
                                  dp.createRangeSource(sPrevRank, sNextRank),
                                  3);

          break;
        }
        default:
        {
          result = dp.getEmptySource();
          break;
        }
      }

      return result;
    }

    // Sorts the base descending by the measure values.
    private Source sortForTop(Source base, Source top)
    {
      Source result;
      try
      {
         // The two-argument sort is used only when is9204 holds. Otherwise, and whenever anything
         // here throws, numbers are sorted ascending on their negation.
         if (getQuery().is9204())
         {
           result = base.sortDescending(top,false);
         }
         else
         {
           if (top instanceof NumberSource) result = base.sortAscending(((NumberSource)top).negate());
           else  result = base.sortDescending(top);
         }
      }
      catch (Exception ex)
      {
        if (top instanceof NumberSource) result = base.sortAscending(((NumberSource)top).negate());
        else  result = base.sortDescending(top);
      }

      return result;
    }

    private Source getTopBottomSource(Source base, DataProvider dp, Source top,
                                      boolean bTop, Number value, boolean isPercent)
    {
      Source tmp1 = null;
      if(bTop)
        tmp1 = sortForTop(base, top);
      else
        if(getQuery().is9204())
           tmp1 = base.sortAscending(top, false);
        else
          tmp1 = base.sortAscending(top);

      Source result = null;
      if (isPercent)
      {
        double dViewCutLevel = value.doubleValue();
        // Keeps positions 1 through count times the percentage; 50 members at 10 percent gives 1
        // to 5.
        result = tmp1.interval(dp.createConstantSource(1),
                               tmp1.count().times(dViewCutLevel / 100));
      }
      else
      {
        // Keeps the first value members of the sorted base.
        result = tmp1.interval(1, value.intValue());
      }

      return result;
    }
  }

  public static class TopBottomGenerator extends MeasConditionGenerator
  {
    /**
     * TopBottomGenerator Constructor.
     *
     * @param dp --- DataProvider
     */
    public TopBottomGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

  /**
   * TopBottomCumulativeGenerator class.
   * This class creates the base source for the cumulative top/bottom step based
   * on the passed TopBottomStep state.
   *
   */
  public static class TopBottomCumulativeGenerator extends MeasConditionCumulativeGenerator
  {
    /**
     * TopBottomCumulativeGenerator Constructor.
     *
     * @param dp --- DataProvider
     */
    public TopBottomCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

}
