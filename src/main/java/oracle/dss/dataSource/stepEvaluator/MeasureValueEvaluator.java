package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Evaluator for a member step on measures. Member values are measure IDs, and each one is resolved
 * through the query evaluator.
 */
public class MeasureValueEvaluator extends MemberStepEvaluator
{
  public MeasureValueEvaluator(DataProvider dp, QueryServer owner, Step aStep, QueryMultiStepTemplate base)
  {
    super(dp, new MeasureValueGenerator(dp),
          new MeasureValueCumulativeGenerator(dp),
          new MeasureValueState(owner, aStep, base));
  }

  public static class MeasureValueGenerator extends MemberGenerator
  {
    public MeasureValueGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }

    /**
     * When the step lists no members, the result depends only on the action. Actions 0 and 2
     * select no members, and actions 1 and 3 return the base unchanged. Any other action falls
     * through to the superclass, as a step with members does.
     */
    public Source generateSource(MetadataState aState)
    {

      MeasureValueState tempState = (MeasureValueState) aState;
      MemberStep step = (MemberStep) tempState.getStep();

      // if there are no member steps then return the measure
      if (step.getMemberCount() == 0)
      {
        // there is no member step, so select the first shown measure
        String firstShown = null;

        // get the first shown measure
        try
        {
          // Only the first entry of the query's measure list is used. A null or empty list leaves
          // firstShown null.
          MDMeasure[] allMeas = tempState.getQuery().getMMMeasures();
          if (allMeas != null && allMeas.length > 0)
            firstShown = allMeas[0].getUniqueID();
        }
        catch (InvalidMetadataException ime)
        {
          // tried to access invalid object
          String name = null;
          // The first object named by the exception, if there is one, is reported as the offending
          // name; otherwise the name stays null.
          String[] objects = ime.getObjects();
          if (objects != null && objects.length != 0)
          {
            name = objects[0];
          }

          //catch the metadataRuntimeException and wrap it.
          throw new MetadataRuntimeException(tempState.getQuery(),
                  ime.getMessage(), InvalidMetadataException.class,
                  name, tempState.getStep(), null, null, ime);
        }

        // IF the shown measure list has a shown measure THEN
        //    Create measure source to first shown measure.
        // ELSE create void source.
        String[] measStr = {firstShown};
        if (firstShown != null)
        {
          this.getDataProvider().createListSource(tempState.convertValues(measStr, this.getDataProvider()));
        }
        else
        {
          this.getDataProvider().getVoidSource();
        }

        // Return a selection with one member based on the parent-child operator
        //      value
        switch (tempState.getStep().getAction())
        {
          // Selecting with a constant false predicate keeps no member of the dimension.
          case Step.SELECT:
          case Step.KEEP:
            {

              // Generate a single member that is the measure
              // eliminate all the other dimension members
              return tempState.getDimensionSource().select(this.getDataProvider().createConstantSource(false));
            }
          // The base selection is returned unchanged.
          case Step.ADD:
          case Step.REMOVE:
            {
              // return the full selection
              return tempState.getBase();
            }
          default:
            break;
        }
      }
      return super.generateSource(aState);
    }
  }

  public static class MeasureValueCumulativeGenerator extends MemberCumulativeGenerator
  {
    public MeasureValueCumulativeGenerator(DataProvider aProvider)
    {
      super(aProvider);
    }
  }


  public static class MeasureValueState extends MemberStepState
  {
    public MeasureValueState(QueryServer owner, Step aStep, QueryMultiStepTemplate base)
    {
      super(owner, aStep, base);
    }

    /**
     * Builds a list source of the step's measures, in the order getMembers returns them.
     */
    public Source getSelection(DataProvider dp)
    {
      MemberStep step = (MemberStep) getStep();
      String[] members = getMembers(step);
      Source[] memberSources = convertValues(members, dp);
      Source listSource = dp.createListSource(memberSources);
      return listSource;
    }


    /**
     *  Converts the String array of measure IDs to an Array of source objects.
     *
     *  @param values String array to convert.
     *
     *  @return Source array of source objects.
     *
     */
    protected Source[] convertValues(String[] values, DataProvider dp)
    {
      Source cmpSor = null;
      Source[] cmpValue = null;
      cmpValue = new Source[values.length];
      for (int i = 0; i < cmpValue.length; i++)
      {
        try
        {
          cmpSor = getOwner().getQueryEvaluator().getMeasureSource(values[i]);
          cmpValue[i] = cmpSor;
        }
        catch (QueryException qe)
        {
          // Invalid measure value specified, throw exception
          MetadataRuntimeException re = new MetadataRuntimeException(getQuery(),
                                                                    MessageFormat.format(
                                                                      getQuery().getQueryManager().
                                                                      getResourceString(
                                                                      "Invalid measure specified"),
                                                                   new String[] {values[i]}),
                                                                   InvalidMeasureException.class,
                                                                   values[i],
                                                                   getStep(),
                                                                   null,
                                                                   null,
                                                                   qe);
          throw re;
        }
      }

      // Empty input yields a one-element array holding the empty source rather than a zero-length
      // array, so the list source built from it always has an element.
      if (cmpValue.length == 0)
      {
        cmpValue = new Source[1];
        cmpValue[0] = dp.getEmptySource();
      }

      return cmpValue;
    }

  }
}
