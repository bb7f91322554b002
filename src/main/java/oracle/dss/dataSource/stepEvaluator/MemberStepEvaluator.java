package oracle.dss.dataSource.stepEvaluator;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Evaluates a member step by picking the listed members from the dimension, with special handling
 * for steps that list no members.
 */
public class MemberStepEvaluator extends StepEvaluator
{
  public MemberStepEvaluator(DataProvider dp, QueryServer query,
                             Step step, QueryMultiStepTemplate multiStep)
  {
    // Builds the default generators and state; the second constructor lets callers supply their
    // own.
    this(dp, new MemberGenerator(dp),
         new MemberCumulativeGenerator(dp),
         new MemberStepState(query, step, multiStep));
  }

  public MemberStepEvaluator(DataProvider dp,
                             MemberGenerator base,
                             MemberCumulativeGenerator cumulative,
                             MemberStepState state)
  {
    super(dp, base, cumulative, state);
  }

  /**========================================================================
   * Inner class MemberGenerator (used to generate the source)
   *=========================================================================
   */
   public static class MemberGenerator extends StepEvaluatorGenerator
   {


     public MemberGenerator(DataProvider dp)
     {
       super(dp);
     }

     /**
      * generate the final source value in the multistep.
      * the source value is a function of the member step state
      *
      * @param st   the member step state
      * @return the plan source from the member step
      */
     public Source generateSource(MetadataState st)
     {

       MemberStepState state = (MemberStepState)st;
       try
       {
         Source t = null;
         // With no members, actions 0 and 2 give an empty selection and actions 1 and 3 give the
         // whole base. Any other action goes on to the paths below.
         if (((MemberStep)state.getStep()).getMemberCount() == 0)
         {
           switch (state.getStep().getAction())
           {
             case Step.SELECT:
             case Step.KEEP: // no members: empty selection
              return state.getDimensionSource().
               selectValues(getDataProvider().getVoidSource()).
                removeValues(getDataProvider().getVoidSource());
            case Step.ADD:
            case Step.REMOVE: // no members: the whole base
             return state.getDimensionSource().selectValues(state.getBase());
            default:
              break;
           }
         }

         if (state.getStep().getAction() == Step.SELECT)
         {
            MDDimension measureDim = null;
             try
             {
               // getMeasureDim throws a checked exception. It is turned into a
               // MetadataRuntimeException tagged MEASUREDIMENSION because this method declares
               // none.
               measureDim = state.getQuery().getMeasureDim();
             }
             catch (InvalidMetadataException e)
             {
               String message = MessageFormat.format(
                 state.getQuery().getQueryManager().getResourceString("Invalid dimension specified"),
                 new String[]{"MEASUREDIMENSION"});
               MetadataRuntimeException mre = new MetadataRuntimeException(
                 state.getQuery(), message,
                 Class.forName("oracle.dss.dataSource.common.InvalidDimensionException"), "MEASUREDIMENSION", state.getStep(),
                 null, null, e);

               throw mre;
             }
             if (measureDim != null)
             {
               state.getStep().getDimension().equals(measureDim.getUniqueID());
             }
           // Action 0 takes the state's own member selection; other actions use the shared
           // evaluator logic.
           t = state.getSelection(getDataProvider());
         }
         else
         {
           t = super.generateSource(state);
         }
         return t;
       }
       catch (Throwable ex)
       {
         // Class.forName throws a checked exception, so everything is caught here and rethrown
         // unchanged. A MetadataRuntimeException therefore reaches the caller unwrapped.
         throw rethrow(ex);
       }
     }

     // rethrows any throwable, checked ones included, without wrapping it
     @SuppressWarnings("unchecked")
     private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
     {
       throw (T)thrown;
     }

   }

  /**========================================================================
   * Inner class MemberCumulativeGenerator (used to generate the cumulative source)
   *=========================================================================
   */
   public static class MemberCumulativeGenerator
      extends StepEvaluatorCumulativeGenerator
   {

     public MemberCumulativeGenerator(DataProvider dp)
     {
       super(dp);
     }

     public Source generateSource(MetadataState st)
     {
       MemberStepState state = (MemberStepState)st;
       Source t;
       // With no members the cumulative result is always the whole base, whatever the action.
       if (((MemberStep)state.getStep()).getMemberCount() == 0)
       {
         t =  state.getDimensionSource().selectValues(state.getBase());
       }
       else
       {
         t = super.generateSource(state);
       }
       return t;
     }
  }

  /**========================================================================
   * Inner class MemberStepState (used to generate the source or cumulative source)
   *=========================================================================
   */
  public static class MemberStepState extends StepEvaluatorState
  {


    /**
     * MemberStepState constructor.
     * Creates a new MemberStep State based on query, step and a QueryMultiStepTemplate
     * which is the controller object for any given multistep
     *
     * @param query --- QueryServer
     * @param step --- Step
     * @param multiStep -- QueryMultiStepTemplate
     */
    public MemberStepState(QueryServer query, Step step, QueryMultiStepTemplate multiStep)
    {
      super(query, step, multiStep);
    }

  /**
   * Always true here, so getMemberStartingSource always uses the action switch. Subclasses can
   * return false to use the plain starting source.
   */
  protected boolean canDoLevelSource()
  {
    return true;
  }

  protected Source getMemberStartingSource()
  {
    if (!canDoLevelSource())
      return super.getStartingSource();

    switch (getStep().getAction())
    {
      // Actions 0 and 1 start from the members' level or hierarchy; other actions start from the
      // distinct values of the cumulative base.
      case Step.SELECT:
      case Step.ADD:
      {
        return getLevelOrHierSource((MemberStep)getStep());
      }

      default:
      {
        return getCumulativeBase().distinct();
      }
    }
  }

  /**
   * Returns the source of the step's members restricted to its
   * mdlevel and mdhierarchy, or the starting source if there is none.
   * @param step - the MemberStep
   * @return source filtered by the mdlevel, mdhierarchy if it exists
   */
  protected Source getLevelOrHierSource(MemberStep step)
  {
    Source result = super.getStartingSource();

    Vector levels    = step.getLevels();
    Source levelSource =
      getLevelSource(step.getMembers(), levels,
                     step.getHierarchy());

    if (levelSource == null)
      return result;

    return levelSource;
  }


  /**
   * Copies up to length elements starting at start. For 250 elements and length = 100 this gives
   * 100 at start = 0, 100 at start = 100, then 50 at start = 200. start must stay below
   * array.length, or the array size goes negative.
   */
  protected String[] getArrayPiece(String array[], int start, int length)
  {
    if(array == null)
      return null;
    String piece[] = new String[(start + length) < array.length ? length : array.length - start];
    for(int k = start; k < length + start && k < array.length; k++)
      piece[k - start] = array[k];

    return piece;
  }
   /**
   * Get the list of members for the selection
   * @return list of members for the selection
   */
  protected String[] getMembers(MemberStep step)
  {
    // Copies the member Vector into an array of the same length, keeping its order.
    String[] members = new String[step.getMembers().size()];
    step.getMembers().copyInto(members);
    return members;
  }

  /**
   * Get the selection for the member step. Member lists larger than
   * StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT are split into pieces of at most
   * that size.
   * @return selection Source
   */
  protected Source getSelection(DataProvider dp, boolean bForcInclude)
  {
    MemberStep step = (MemberStep)getStep();
    Source s = getStartingSource();
    Source r;

    if ((step.getMembers() != null) && (step.getMembers().size() > StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT))
    {
      Source ss[] = null;
      Source jj = null;
      String members[] = getMembers(step);
      // Number of pieces minus one: 250 members with a limit of 100 gives 249 / 100 = 2, so three
      // pieces.
      int j = (members.length - 1) / StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT;
      ss = new Source[j + 1];
      int k = 0;
      if (step.isNonHier())
      {
        // Non-hierarchical steps match members by joining on the starting source's values;
        // hierarchical ones use selectValues.
        for(int l = 0; l < members.length; l += StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT)
        {
          String piece[] = getArrayPiece(members, l, StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT);
          ss[k++] = s.join(s.value(), dp.createListSource(piece), 1);
        }

        // The pieces go into a list of sources, and extract() turns that list back into one source
        // of their values.
        Source strsrc = dp.createListSource(ss);
        jj = strsrc.extract().joinHidden(strsrc);
      }
      else
      {
        for(int l = 0; l < members.length; l += StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT)
        {
          String piece[] = getArrayPiece(members, l, StepAnalyzer.MEMBER_STEP_MEMBER_LIMIT);
          StringSource stringSource2 = dp.createListSource(piece);
          ss[k++] = s.selectValues(stringSource2);
        }

        Source strsrc = dp.createListSource(ss);
        jj = s.selectValues(strsrc.extract().joinHidden(strsrc));
      }
      return jj;
    }

    StringSource strsrc = dp.createListSource(getMembers(step));
    Source levelSource = getLevelSource(step.getMembers(), step.getLevels(), step.getHierarchy());
    if (step.isNonHier())
    {
      r = s.join(s.value(), strsrc, 1);
    }
    else
    {
      if (levelSource != null)
        r = s.selectValues(levelSource.selectValues(strsrc));
      else
        r = s.selectValues(strsrc);
    }

    return r;

  }

  public Source getSelection(DataProvider dp)
  {
    return getSelection(dp, false) ;
  }

   protected Source getCumulativeSelection(DataProvider dp)
   {
     return super.getCumulativeSelection(dp, getSelection(dp, true));
   }
}
}
