/*
 * Evaluates a step that reuses a saved selection. The state turns the step's Selection into a
 * multistep of its own on first use, then returns that multistep's source or cumulative source as
 * this step's result. The generator and cumulative generator add nothing to their bases, so the
 * work lies in the state. For a keep action the saved result is combined with this step's starting
 * source, and other actions return it as is. The built multistep sits in a transient field, is
 * copied to clones and is rebuilt whenever it is null.
 */
package oracle.dss.dataSource.stepEvaluator;

import javax.naming.NamingException;

import oracle.dss.dataSource.FinalTemplate;
import oracle.dss.dataSource.ListTemplate;
import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

public class SavedSelectionStepEvaluator extends StepEvaluator
{
  public SavedSelectionStepEvaluator(DataProvider dp, QueryServer query,
                                     Step step, QueryMultiStepTemplate multiStep)
  {
    super(dp, new SavedSelectionGenerator(dp),
          new SavedSelectionCumulativeGenerator(dp),
          new SavedSelectionStepState(query, step, multiStep));
  }

 /*============================================================================
  * Inner class SavedSelectionGenerator (used to generate the source)
  *===========================================================================*/
  protected static class SavedSelectionGenerator extends StepEvaluatorGenerator
  {
    public SavedSelectionGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

 /*============================================================================
  * Inner class SavedSelectionCumulativeGenerator (used to generate the cumulative source)
  *===========================================================================*/
  protected static class SavedSelectionCumulativeGenerator
      extends StepEvaluatorCumulativeGenerator
  {
    public SavedSelectionCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }
  }

 /*============================================================================
  * Inner class SavedSelectionStepState (used to generate the source or cumulative source)
  *===========================================================================*/
  protected static class SavedSelectionStepState extends StepEvaluatorState
  {
    /**
     * Multistep built from the saved selection. It is null until the first getSelection call,
     * after a failed build, and after deserialization, since it is transient.
     */
    private transient QueryMultiStepTemplate m_favMultiStep;

    public SavedSelectionStepState(QueryServer query, Step step, QueryMultiStepTemplate multiStep)
    {
      super(query, step, multiStep);
    }

    /**
     * Clones the state; the clone shares the multistep built from the
     * saved selection.
     */
    public Object clone()
    {
      SavedSelectionStepState s = (SavedSelectionStepState)super.clone();
      s.m_favMultiStep = m_favMultiStep;
      return s;
    }

    protected Source getSelection(DataProvider dp)
    {
      try
      {
        if (m_favMultiStep == null)
        {
          // Assigned before the saved steps are built. After a failure, it is cleared so later
          // calls build it again.
          m_favMultiStep = new QueryMultiStepTemplate(getDimensionSource(),
                                                      getOwner().usesUniverse(), getOwner().hasDrill(),
                                                      getOwner().getQueryEvaluator(),
                                                      dp);
          try
          {
            Selection selection =
                    ((SavedSelectionStep)getStep()).getSelection();
            if (selection != null)
            {
              // The saved steps are built into a new list template for the selection's dimension,
              // with a final template over it on the new multistep's base.
              ListTemplate base1 = new ListTemplate(selection.getDimension(), getQuery(),
                                                    getOwner().getQueryEvaluator().getDataProvider());
              FinalTemplate template = new FinalTemplate(m_favMultiStep.getBase(), base1,
                                                         getQuery(),
                                                         getOwner().getQueryEvaluator(),
                                                         getOwner().getQueryEvaluator().getDataProvider());

              // Fills base1 from the saved selection, using the new multistep's base and its
              // universe setting.
              getOwner().getQueryEvaluator().buildStepGroups
                        (template, base1, selection, m_favMultiStep.getBase(),
                         m_favMultiStep.usesUniverse(), getQuery().getDimensionTree(), true);
              // Only the first multistep produced is kept. If none is produced, or the selection
              // is null, the empty template created above stays in the field.
              if (base1.getMultiStepCount() > 0)
              {
                m_favMultiStep = base1.getMultiStep(0);

              }
            }
          }
          catch (Exception ex)
          {
            m_favMultiStep = null;
            // Each failure becomes a MetadataRuntimeException with the original exception as its
            // cause. A QueryException keeps its own class, a NamingException is reported as
            // BCJException, and anything else as InvalidMetadataException.
            if (ex instanceof QueryException)
            {
                MetadataRuntimeException mre = new MetadataRuntimeException(
                    getQuery(), ex.getMessage(), (ex.getClass()), null, getStep(),
                    null, null, ex);

                throw mre;
            }
            else if (ex instanceof NamingException)
            {
                MetadataRuntimeException mre = new MetadataRuntimeException(
                    getQuery(), ex.getMessage(), Class.forName("oracle.dss.dataSource.common.BCJException"), null, getStep(),
                    null, null, ex);

                throw mre;
            }
            else
            {
                MetadataRuntimeException mre = new MetadataRuntimeException(
                    getQuery(), ex.getMessage(), Class.forName("oracle.dss.dataSource.common.InvalidMetadataException"), null, getStep(),
                    null, null,ex);

                throw mre;
            }
          }
        }

        Source filter = null;
        // For keep, the dimension source is joined with the saved source, and the starting source
        // is then joined with that result. This applies the saved members to what this step starts
        // from, not to the whole dimension.
        if (getStep().getAction() == Step.KEEP)
        {
            Source startingSource = getStartingSource();
            Source dimSource = getDimensionSource();
            Source joinDimAndSelection = dimSource.join(
                     dimSource.value(), m_favMultiStep.getSource(), 1);
            filter = startingSource.join(startingSource.value(), joinDimAndSelection, 1);
        }
        else
        {
          // Other actions return the saved multistep's source unchanged.
          filter = m_favMultiStep.getSource();
        }

        return filter;
      }
      catch (Throwable ex)
      {
        // The MetadataRuntimeExceptions thrown above, and a ClassNotFoundException from
        // Class.forName, leave here without further wrapping.
        throw rethrow(ex);
      }
    }

    /**
     * Uses the cumulative source of the saved selection's multistep.
     */
    public Source getCumulativeSelection(DataProvider dp)
    {
      // getSelection either leaves the field set or throws, so past this call m_favMultiStep is
      // not null.
      if (m_favMultiStep == null)
        getSelection(dp);

      Source filter = null;
      // Same combination as in getSelection, but applied to the saved multistep's cumulative
      // source.
      if (getStep().getAction() == Step.KEEP)
      {
          Source startingSource = getStartingSource();
          Source dimSource = getDimensionSource();
          Source joinDimAndSelection = dimSource.join(
                   dimSource.value(), m_favMultiStep.getCumulativeSource(), 1);
          filter = startingSource.join(startingSource.value(), joinDimAndSelection, 1);
      }
      else
      {
        filter = m_favMultiStep.getCumulativeSource();
      }

      return filter;
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
      throw (T)thrown;
    }
  }
}
