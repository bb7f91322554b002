/*
 * Reorders a selection by moving a set of members to a new place in it. The generator returns the
 * state's getSelection, while the cumulative generator returns the state's cumulative base as it
 * is. getSelection evaluates the step's members-to-move step through StepSourceUtil and removes
 * those members from the base. It then joins the two lists according to the move type: 0 puts the
 * moved members first, 1 puts them last, 2 puts them before a reference member and 3 puts them
 * after it. An evaluation failure is rethrown as a MetadataRuntimeException.
 */
package oracle.dss.dataSource.stepEvaluator;

import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.StepSourceUtil;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.Step;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class MemberSortStepEvaluator extends StepEvaluator
{
  public MemberSortStepEvaluator(DataProvider dp, QueryServer owner, Step step, QueryMultiStepTemplate base)
  {
    super(dp, new MemberSortGenerator(dp),
          new MemberSortCumulativeGenerator(dp),
          new MemberSortStepState(owner, step, base));
  }

  protected static class MemberSortGenerator extends StepEvaluatorGenerator
  {
    public MemberSortGenerator(DataProvider dp)
    {
      super(dp);
    }

    /**
     * Each call rebuilds the reordered selection from the state's current base.
     */
    public Source generateSource(MetadataState mState)
    {
      MemberSortStepState state = (MemberSortStepState) mState;
      Source newSelection = state.getSelection(this.getDataProvider());
      return newSelection;
    }
  }

  protected static class MemberSortCumulativeGenerator extends StepEvaluatorCumulativeGenerator
  {
    public MemberSortCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

    /**
     * The cumulative path applies no reordering and hands back the cumulative base.
     */
    public Source generateSource(MetadataState mState)
    {
      MemberSortStepState state = (MemberSortStepState) mState;
      Source newSelection = state.getCumulativeBase();
      return newSelection;
    }
  }

  protected static class MemberSortStepState extends StepEvaluatorState
  {
    public MemberSortStepState(QueryServer queryServer, Step step, QueryMultiStepTemplate base)
    {
      super(queryServer, step, base);
    }

    public Source getSelection(DataProvider dp)
    {
      // Get the base source.
      Source baseSource = getBase();

      MemberSortStep step = (MemberSortStep) getStep();

      getDimensionSource();


      // Evaluate the step that makes up the members to move
      Source membersSorted = null;
      // StepEvaluatorException is a checked exception. Wrapping it in MetadataRuntimeException
      // lets it leave getSelection, which declares no exceptions.
      try
      {
        membersSorted = StepSourceUtil.evaluateStep(this.getQuery(),
                                                    step.getMembersToMove(),
                                                    this.getOwner());
      }
      catch (StepEvaluatorException see)
      {
        // create metadata runtime exception
        MetadataRuntimeException mre = new MetadataRuntimeException(this.getQuery(),
                                                                   see.getMessage(),
                                                                   see.getClass(),
                                                                   MemberStepEvaluator.class.getName(),
                                                                   this.getStep(),
                                                                   null,
                                                                   null,
                                                                   see);
         throw mre;                                       
      }

      // The base members that are not being moved
      Source nonSelected = baseSource.removeValues(membersSorted);

      // Place the members to move according to the move type
      Source selectedSorted = null;
      // Because the moved members are removed first, each appears once in the result rather than
      // also in its old place. Example: for base A B C D with C moved, nonSelected is A B D, so
      // type 0 gives C A B D and type 1 gives A B D C.
      int moveType = step.getMoveType();
      switch(moveType)
      {
        case 0:
          selectedSorted = membersSorted.appendValue(nonSelected);
          break;

        case 1:
          selectedSorted = nonSelected.appendValue(membersSorted);
          break;

        case 2:
        case 3:
          // position numbers the members of nonSelected from 1. Joining it with the reference
          // member's constant gives that member's place: in A B D with reference B, refPos is 2.
          NumberSource position = nonSelected.position();

          // Get the position of the reference member
          Source ref = dp.createConstantSource(step.getRefMember());
          
          Source refPos = (NumberSource) position.join(nonSelected, ref);

          switch (moveType)
          {
            // Takes positions 1 to refPos-1, then the moved members, then refPos to the end. With
            // A B D, reference B and C moved, this gives A C B D.
            case 2:

              // Insert the members to move before the reference member
              Source afterSource = nonSelected.interval(dp.createConstantSource(1), ((NumberSource) refPos).minus(1));
              Source afterRef = nonSelected.interval((NumberSource) refPos, nonSelected.count());
              afterSource = afterSource.appendValue(membersSorted);
              selectedSorted = afterSource.appendValue(afterRef);
              break;

            // Takes positions 1 to refPos, then the moved members, then refPos+1 to the count.
            // With A B D, reference B and C moved, this gives A B C D.
            case 3:

              // Insert the members to move after the reference member
              Source beforeRef = nonSelected.interval(dp.createConstantSource(1),(NumberSource) refPos);
              Source beforeSource = beforeRef.appendValue(membersSorted);
              selectedSorted = beforeSource.appendValue(nonSelected.interval((((NumberSource) refPos).plus(1)), nonSelected.count()));
              break;
          }
      }
      // A move type other than 0 to 3 leaves selectedSorted null.
      return selectedSorted;
    }

  }
}
