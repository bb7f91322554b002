/*
 * Analyzes and rewrites the ordered step lists of Selection objects, in the combined step order
 * the selection reports, before a query runs. getSteps is the main rewriting path: condenseSteps
 * drops adds undone by a following remove, merges runs of remove member steps and of single-member
 * add steps, and rebuilds favorite and saved selections through clones. It then hands the list to
 * condenseSelectAllKeep, condenseSelectMemberKeep and condenseMeasConditionSteps, which fold a
 * leading select with the keep after it and group runs of measure conditions. Predicates such as
 * needsDistinct, anyKeepsOrRemoves, isHierarchical and useCumulativeSource inspect the same steps,
 * resolving nested selections through _getSelection and level positions through hierarchy metadata
 * obtained from the Query. performMemberSorts reorders a member list and its parallel level list
 * by the member sort steps of a selection's asymmetric sort spec, and the only shared state is the
 * public static member limit.
 */
package oracle.dss.dataSource.common;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MeasConditionArrayStep;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.util.Utility;

public class StepAnalyzer {

    // Static fields
    public static int MEMBER_STEP_MEMBER_LIMIT = 990;

    /**
     * Looks only at the selection's own steps through getStep, not the combined list and not
     * nested selections, and returns at the first enabled ADD. Disabled steps are ignored, so an
     * empty selection or one whose adds are all disabled gives false.
     */
    public static boolean anyAdds(Selection sel) {
        int nSteps = sel.getStepCount();
        Step step = null;
        for (int i=0; i < nSteps; i++) {
            step = sel.getStep(i);
            if (step.isEnabled() && step.getAction() == Step.ADD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modifies the DrillLevelStep action of stepsVector elements, if lastDrillLevelStepOnly is true.
     */
    public static Vector getModifiedDrillLevelStepSel(Vector stepsVec, boolean lastDrillLevelStepOnly) {
        // DrillLevelSteps other than the last are dropped. The last is replaced by a clone with
        // action KEEP, so the original step's action is not changed. Other steps keep their order.
        // stepsVec itself is returned when there is nothing to change.
        if(!lastDrillLevelStepOnly)
            return stepsVec;
        // The index is a position in stepsVec, so the loop below can recognize the last drill
        // level step by position alone.
        int lastDrillLevelStepIndex = getLastDrillLevelStep(stepsVec);
        if(lastDrillLevelStepIndex == -1)
            return stepsVec;
        else {
            Vector modifiedStepsVec = new Vector();
            int modifiedNSteps = stepsVec.size();
            Step modifiedStep = null;
            // Example: [A, D1, B, D2] with D1 and D2 drill level steps becomes [A, B, D2'], where
            // D2' is a KEEP clone of D2. D1 matches the instanceof test but not the index test, so
            // it falls through both branches and is never added.
            for(int i =0; i<modifiedNSteps; i++) {
                modifiedStep = (Step)stepsVec.elementAt(i);
                if(modifiedStep instanceof DrillLevelStep) {
                    if(i == lastDrillLevelStepIndex) {
                        try {
                            modifiedStep = (Step)modifiedStep.clone();
                            modifiedStep.setAction(Step.KEEP);
                            modifiedStepsVec.addElement(modifiedStep);
                        }
                        catch(Exception e) {
                            // Any clone failure is rethrown unchecked as QueryRuntimeException, so
                            // callers see no checked exception from this method.
                            throw new QueryRuntimeException(e.getMessage(), e);
                        }
                    }
                }
                else
                    modifiedStepsVec.addElement(modifiedStep);
            }
            return modifiedStepsVec;
        }
    }

    /**
     * Returns false if a ConditionStep has exactly one level, or a
     * MemberStep has fewer than two members or all its members
     * on a single level; otherwise true.
     *
     * @param step the step in question
     *
     */
    public static boolean hasMoreThanOneLevel(Step step) {
        // A ConditionStep with null levels, or with two or more, still counts as multi-level; only
        // exactly one level gives false. Steps that are neither condition nor member steps always
        // give true.
        if (step instanceof ConditionStep) {
            ConditionStep cs = (ConditionStep) step;
            Vector levels = cs.getLevels();
            if (levels != null && levels.size() == 1) {
                return false;
            }
        }
        else if (step instanceof MemberStep) {
            MemberStep ms = (MemberStep) step;
            if (ms.getMemberCount() < 2) {
                return false;
            }
            // Once a member step has at least two members, null levels or a single level entry
            // fall through to the final true. Only with two or more entries are neighbours
            // compared: [Y, Y, Q] returns true at the second pair, [Y, Y] returns false.
            Vector levels = ms.getLevels();
            if (levels != null && levels.size() > 1) {
                String previousLevel = null;
                String level = null;
                int nLevels = levels.size();
                for (int i=1; i < nLevels; i++) {
                    previousLevel = (String) levels.elementAt(i-1);
                    level = (String) levels.elementAt(i);
                    // A null earlier entry is never compared, so [null, Y] gives false.
                    if (previousLevel != null && !previousLevel.equals(level)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether all steps are at the same levels.
     *
     * @param steps     a Vector of steps to be checked for levels
     *
     * @param levels a Vector with levels to compare with.
     *
     * @return true if all steps are ConditionSteps at the given levels
     */
    public static boolean allAtSameLevels(Vector steps,
        Vector levels) {
                // True therefore needs at least one step, and every step must be a ConditionStep;
                // the first step of any other type ends the check with false.
                if (steps == null || steps.size() == 0) {
                    return false;
                }
        Step step = null;
        for (Enumeration e=steps.elements(); e.hasMoreElements();) {
            step = (Step) e.nextElement();
            if (step instanceof ConditionStep) {
                if (!compareLevels(((ConditionStep) step).getLevels(), levels)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls match and one null alone does not. With equal sizes, each entry of levels removes
     * one equal entry from a copy of targetLevels, and true means nothing is left. So [Q, Y]
     * matches [Y, Q], while [Y, Y] does not match [Y, Q] because the second Y finds nothing to
     * remove and Q remains.
     */
    private static boolean compareLevels(Vector levels, Vector targetLevels) {
        if (levels == null && targetLevels == null) {
            return true;
        } else if (levels == null || targetLevels == null) {
            return false;
        } else if (levels.size() != targetLevels.size()) {
            return false;
        } else {
            // Working on a clone keeps the caller's targetLevels intact while entries are removed.
            Vector vec = (Vector) targetLevels.clone();
            for (Enumeration e=levels.elements(); e.hasMoreElements();) {
                vec.removeElement(e.nextElement());
            }
            return vec.size() == 0;
        }
    }

    /**
     * Returns true if selection needs distinct.
     * </P>Distinct is needed if any step adds an element or
     * if there are nested selections and any of its steps
     * adds an element
     * @param sel the selection
     *
     */
    public static boolean needsDistinct(Selection sel, Query query) throws InvalidStepArgException, BCJException {
        // Walks the combined step list. An enabled ADD answers true at once; an enabled favorite
        // or saved-selection step that is not an ADD has its selection resolved and searched
        // recursively. Disabled steps, nested ones included, never count.
        int nSteps = sel.getCombinedStepCount();
        Step step = null;
        for (int i=0; i < nSteps; i++) {
            step = sel.getCombinedStep(i);
            if (step.isEnabled()) {
                if (step.getAction() == Step.ADD) {
                    return true;
                } else if (step instanceof FavoriteStep ||
                        step instanceof SavedSelectionStep) {
                    // _getSelection throws when a nested selection cannot be obtained, so an
                    // unloadable favorite makes the whole check fail with InvalidStepArgException
                    // instead of counting as having no adds.
                    if (needsDistinct(_getSelection(step, query), query)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * A saved-selection step carries its selection; a favorite step is loaded through QueryUtil
     * with the query; any other step gives null. A null result for either supported kind becomes
     * InvalidStepArgException, so callers that pass only those two kinds never receive null.
     */
    private static Selection _getSelection(Step selStep, Query query)
            throws InvalidStepArgException, BCJException {
        Selection selection = null;
        if (selStep instanceof SavedSelectionStep) {
            selection = ((SavedSelectionStep) selStep).getSelection();
        } else if (selStep instanceof FavoriteStep) {
            selection = QueryUtil.loadFavorite((FavoriteStep) selStep, query);
        } else {
            return null;
        }
        if (selection == null) {
            throw new InvalidStepArgException(Selection.class.getName(), null, selStep);
        }
        return selection;
    }

    /**
     * Returns true if selection contains steps with KEEP and/or
     * REMOVE actions .
     * </P>Recurses the selections
     * @param sel the selection
     *
     */
    public static boolean anyKeepsOrRemoves(Selection sel, Query query) throws InvalidStepArgException, BCJException {
        // Unlike needsDistinct, this reads the selection's own steps through getStep rather than
        // the combined list. A favorite or saved step whose own action is KEEP or REMOVE answers
        // true before its nested selection is opened.
        Step step = null;
        int nSteps = sel.getStepCount();
        for (int i=0; i < nSteps; i++) {
            step = sel.getStep(i);
            if (step.isEnabled()) {
                if (step.getAction() == Step.KEEP || step.getAction() == Step.REMOVE) {
                    return true;
                } else if (step instanceof FavoriteStep ||
                        step instanceof SavedSelectionStep) {
                    if (anyKeepsOrRemoves(_getSelection(step, query), query)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A step counts as hierarchical when it names a hierarchy, except a MemberSortStep, which
     * never counts even with a hierarchy.
     */
    private static boolean _isHierarchical(Step step) {
        if (step.getHierarchy() != null) {
            return !(step instanceof MemberSortStep);
        }
        return false;
    }

    /**
     * hier is both input and result: matches are appended to it in step order and the same vector
     * is returned. Disabled steps are skipped at every depth, and nested selections are flattened
     * into the same vector.
     */
    private static Vector _findHierarchicalSteps(Vector steps, Vector hier, Query query) throws QueryException, InvalidStepArgException, MetadataManagerException, SelectionException {
        Step step = null;
        for (int i=0; i < steps.size(); i++) {
            step = (Step) steps.elementAt(i);
            if (step.isEnabled()) {
                if (step instanceof FavoriteStep ||
                        step instanceof SavedSelectionStep) {
                    Selection sel = _getSelection(step, query);
                    // getSteps condenses the nested selection and appends its sort steps, so it is
                    // the rewritten nested list, sort steps included, that is tested here.
                    hier = _findHierarchicalSteps(getSteps(sel, true, query), hier, query);
                } else {
                    if (_isHierarchical(step)) {
                        hier.addElement(step);
                    }
                }
            }
        }
        return hier;
    }

    /**
     * Checks whether steps are hierarchical.
     * </P>Returns true if there are hierarchical steps and every
     * enabled step, including those of nested selections, is
     * hierarchical and not a sorting step.
     * @param steps a vector of steps to analyze
     *
     */
    public static boolean isHierarchical(Vector steps, Query query) throws InvalidStepArgException, MetadataManagerException, SelectionException, QueryException {
        Vector hierSteps = new Vector();
        // At least one hierarchical step must exist somewhere, nested selections included;
        // otherwise the answer is false before any step is inspected one by one.
        hierSteps = _findHierarchicalSteps(steps, hierSteps, query);
        if (hierSteps.size() == 0) {
            return false;
        }
        
        Step step = null;
        for (Enumeration en=steps.elements(); en.hasMoreElements(); ) {
            step = (Step) en.nextElement();
            if (step.isEnabled()) {
                // A nested selection passes only if the recursive check over its condensed steps
                // is true, which in turn needs a hierarchical step inside it; otherwise the whole
                // result is false.
                if (step instanceof FavoriteStep ||
                        step instanceof SavedSelectionStep) {
                    Selection sel = _getSelection(step, query);
                    if (isHierarchical(getSteps(sel, true, query), query)) {
                        continue;
                    }
                    else {
                        return false;
                    }
                }
                else if (_isSortingType(step)) {
                    return false;
                }
                
                if (!_isHierarchical(step)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Top/bottom, top/bottom-sum and condition sort steps count as sorting, and so do member steps
     * flagged non-hierarchical, such as the merged single-member add steps condenseSteps builds.
     */
    private static boolean _isSortingType(Step step) {
        return step instanceof TopBottomStep || step instanceof TopBottomSumStep || step instanceof ConditionSortStep || (step instanceof MemberStep && ((MemberStep)step).isNonHier());
    }

    /**
     * Returns the index of the first enabled step that is neither
     * a keep nor a remove, or the index of the last select step
     * if that comes later.
     * </P>Returns -1 if there is no such step.
     * @param sel the selection to look in
     *
     */
    public static int getFirstStep(Selection sel) {
        // Null, disabled, KEEP and REMOVE steps reset index to -1 and the search goes on; the
        // first enabled step with any other action stops it. A later SELECT found by
        // getLastSelectStep then wins: actions [SELECT, ADD, SELECT] give 0 first and 2 in the
        // end, while [KEEP, ADD] gives 1.
        Step step = null;
        int nSteps = sel.getCombinedStepCount();
        int index = -1;
        for (int i = 0; i < nSteps; i++) {
            step = sel.getCombinedStep(i);
            if (step != null && (step.getAction() != Step.REMOVE && 
                                 step.getAction() != Step.KEEP &&
                                 step.isEnabled())) {
                index = i;
                break;
            }
            else 
                index = -1;
        }
        // With no qualifying step the backward search for a SELECT is not run, and -1 is returned.
        if(index == -1)
            return index;
        int lastSelectedIndex = getLastSelectStep(sel);
        if (lastSelectedIndex > index)
            return lastSelectedIndex;
        else 
            return index;
    }
    
    /**
     * Sort steps don't count as selects, even with action SELECT.
     */
    private static int getLastSelectStep(Selection sel) {
        // Scanning backwards makes the first match the last enabled SELECT in the combined list.
        int index = -1;
        Step step = null;
        int size = sel.getCombinedStepCount();
        for (int i=size-1; i >= 0; --i) {
            step = sel.getCombinedStep(i);
            if (step != null && (step.getAction() == Step.SELECT) &&
                    step.isEnabled() && !(step instanceof ConditionSortStep) 
                    && !(step instanceof MemberSortStep)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only a MemberStep with strictly more members than MEMBER_STEP_MEMBER_LIMIT qualifies; every
     * other step type gives false.
     */
    private static boolean splittableMemberStep(Step step) {
        if (step instanceof MemberStep) {
            MemberStep ms = (MemberStep) step;
            return ms.getMemberCount() > MEMBER_STEP_MEMBER_LIMIT;
        }
        return false;
    }

    
    /**
     * Optimizes selection steps.
     * </P>Merges consecutive remove member steps and single member
     * add steps and, whenever possible, turns a select followed by
     * a keep into a single select step
     * @param sel the selection
     *
     */
    private static Vector condenseSteps(Selection sel, Query query) throws QueryException, InvalidStepArgException, MetadataManagerException {
        // A selection on the query's measure dimension is replaced whole by one MemberStep holding
        // the list MeasureStepEvaluator produces, and none of the other condensing passes below
        // run for it.
        if (query.getMeasureDim().getUniqueID().equals(sel.getDimension())) {
            MeasureStepEvaluator evaluator = new MeasureStepEvaluator(sel, 
                query.getMetadataManager(), query.getQueryManager());
            Vector retVec = new Vector();
            MemberStep newStep = new MemberStep(sel.getDimension());
            newStep.addMembers(evaluator.getList());
            retVec.addElement(newStep);
            return retVec;
        }
        Step step = null;
        Vector retVec = new Vector();
        int size = sel.getCombinedStepCount();
        for (int i = 0; i < size; i++) {
            step = sel.getCombinedStep(i);
            // Disabled steps of this selection are not copied into the result, so the condensing
            // passes that follow see only enabled steps from this level.
            if (!step.isEnabled()) {
                continue;
            }
            // The remove is cloned and given the add's action so that equals compares two steps
            // with the same action. The remove itself is not consumed: it stays in the list and is
            // handled on the next iteration.
            if (step.getAction() == Step.ADD && (i + 1 < size)) {
                Step nextStep = sel.getCombinedStep(i+1);
                if (nextStep != null && nextStep.isEnabled() && 
                        nextStep.getAction() == Step.REMOVE) {
                    Step clone = null;
                    try {
                        clone = (Step) nextStep.clone();
                    }
                    catch (java.lang.CloneNotSupportedException e) {
                        // A clone failure here is rethrown as CloneException, while the branches
                        // below use QueryRuntimeException.
                        throw new CloneException(e.getMessage(), e);
                    }
                    clone.setAction(step.getAction());
                    // an add undone by the following remove is dropped
                    if (step.equals(clone)) {
                        continue;
                    }
                }
            }
            // The nested steps are condensed recursively first. The favorite or saved step is then
            // cloned, the clone's selection has its query steps removed and is refilled with the
            // condensed steps, and the clone is added in place of the original step.
            if (step instanceof FavoriteStep ||
                    step instanceof SavedSelectionStep) {
                Selection sel2 = _getSelection(step, query);
                Selection newSel = null;
                Vector optimized = condenseSteps(sel2, query);
                Step stepClone = null;
                try {
                    stepClone = (Step) step.clone();
                    // For a favorite step this resolves the clone's selection again through
                    // QueryUtil, so the selection refilled here is the one obtained for the clone.
                    newSel = _getSelection(stepClone, query);
                }
                catch (java.lang.CloneNotSupportedException e) {
                    throw new QueryRuntimeException(e.getMessage(), e);
                }
                newSel.removeQuerySteps();
                for (Enumeration en=optimized.elements(); en.hasMoreElements(); ) {
                    newSel.addStep((Step) en.nextElement());
                }
                retVec.addElement(stepClone);
            } else if (condensibleRemoveMemberStep(step, null)) {
                Step clone = null;
                try {
                    clone = (Step) step.clone();
                }
                catch (java.lang.CloneNotSupportedException e) {
                    throw new QueryRuntimeException(e.getMessage(), e);
                }
                MemberStep newStep = (MemberStep) clone;
                // Successors are read straight from the combined list, so a disabled step or any
                // other step type ends the run.
                while (i+1 < size) {
                    step = sel.getCombinedStep(i+1);
                    if (condensibleRemoveMemberStep(step, newStep)) {
                        i++;
                        MemberStep next = (MemberStep) step;
                        newStep.merge(next);
                    }
                    else {
                        break;
                    }
                }
                retVec.addElement(newStep);
            }
            else if (condensibleAddMemberStep(step, null)) {
                Step clone = null;
                try {
                    clone = (Step) step.clone();
                }
                catch (java.lang.CloneNotSupportedException e) {
                    throw new QueryRuntimeException(e.getMessage(), e);
                }
                MemberStep newStep = (MemberStep) clone;
                while (i+1 < size) {
                    step = sel.getCombinedStep(i+1);
                    if (condensibleAddMemberStep(step, newStep)) {
                        i++;
                        MemberStep next = (MemberStep) step;
                        newStep.merge(next);
                        newStep.setNonHier(true);
                    }
                    else {
                        break;
                    }
                }
                retVec.addElement(newStep);
            }
            else {
                retVec.addElement(step);
            }

        }
        
        // condense conditions
        retVec = condenseSelectAllKeep(retVec, query);
        // Each pass takes the previous pass's vector and returns either it unchanged or a new
        // vector, so the order of the three passes decides which step is leading when each one
        // looks.
        retVec = condenseSelectMemberKeep(retVec, query);
        retVec = condenseMeasConditionSteps(retVec, query);
        return retVec;
    }

    /**
     * Groups consecutive measure-condition steps that share levels into one
     * MeasConditionArrayStep; top/bottom kinds and ADD steps never join a group. Nested selections
     * are rebuilt through clones as in condenseSteps, but from their raw combined steps, with none
     * of the other condensing passes applied.
     */
    private static Vector condenseMeasConditionSteps(Vector steps, 
            Query query) throws QueryException, InvalidStepArgException, MetadataManagerException {
        if (steps == null) {
            return steps;
        }
        Step step = null;
        Vector retVec = new Vector();
        int size = steps.size();
        for (int i = 0; i < size; i++) {
            step = (Step) steps.elementAt(i);
            if (!step.isEnabled()) {
                continue;
            }
            if (step instanceof FavoriteStep ||
                    step instanceof SavedSelectionStep) {
                Selection sel2 = _getSelection(step, query);
                Vector inSteps = new Vector();
                int count = sel2.getCombinedStepCount();
                for (int j = 0; j < count; j++) {
                    inSteps.addElement(sel2.getCombinedStep(j));
                }
                Vector optimized = condenseMeasConditionSteps(inSteps, query);
                Step stepClone = null;
                Selection newSel = null;
                try {
                    stepClone = (Step) step.clone();
                    newSel = _getSelection(stepClone, query);
                }
                catch (java.lang.CloneNotSupportedException e) {
                    throw new QueryRuntimeException(e.getMessage(), e);
                }
                newSel.removeQuerySteps();
                for (Enumeration en=optimized.elements(); en.hasMoreElements(); ) {
                    newSel.addStep((Step) en.nextElement());
                }
                retVec.addElement(stepClone);
            }
            else if (condensibleMeasConditionStep(step)) {
                Step nextStep = null;
                MeasConditionArrayStep mcondArrStep = null;
                // Only the first pair may be SELECT followed by KEEP; after that, every step must
                // have the same action as the one before it. [SELECT m1, KEEP m2, KEEP m3] with
                // equal levels becomes one array step; with m3 a SELECT instead, the group holds
                // m1 and m2 and m3 stays separate.
                boolean firstStep = true;
                Vector stepListVec = new Vector();
                while (i+1 < size) {
                    nextStep = (Step) steps.elementAt(i+1);
                    if (condensibleMeasConditionStep(step, nextStep, firstStep)) {
                        if(firstStep)  {
                            stepListVec.addElement(step);
                            firstStep = false;
                        }
                        // The array step is built when the first pair qualifies, while step is
                        // still the first step, so it takes that step's dimension, hierarchy,
                        // levels and action.
                        if(mcondArrStep == null) {
                            Vector vec = ((MeasConditionStep)step).getLevels();
                            mcondArrStep = new MeasConditionArrayStep(step.getDimension(), 
                                                 step.getHierarchy(), vec, step.getAction(), null);
                        }
                        step = nextStep;
                        stepListVec.addElement(step);
                        i++;
                    }
                    else {
                        break;
                    }
                }
                // When no successor qualified, step is still the original single step and goes in
                // unchanged.
                if(mcondArrStep == null)
                    retVec.addElement(step);
                else {
                    mcondArrStep.setStepArray(stepListVec);
                    retVec.addElement(mcondArrStep);
                }
            } else {
                retVec.addElement(step);
            }
        }
        return retVec;
    }

    /**
     * Decides only whether a step can start a group: a measure condition that is neither a
     * top/bottom kind nor an ADD.
     */
    private static boolean condensibleMeasConditionStep(Step step) {
        if ((step instanceof MeasConditionStep) &&
                !(step instanceof TopBottomStep) &&
                !(step instanceof TopBottomSumStep)) {
            return step.getAction() != Step.ADD;
        } else {
            return false;
        }
    }

    /**
     * Levels are compared by compareLevels, ignoring order, and only between neighbours, so each
     * step in a group has the same levels as the step before it.
     */
    private static boolean condensibleMeasConditionStep(Step step1, 
            Step step2, boolean isFirstStep) {
        if (!(step1 instanceof MeasConditionStep) || !(step2 instanceof MeasConditionStep) ||
                (step1 instanceof TopBottomStep) || (step1 instanceof TopBottomSumStep) ||
                (step2 instanceof TopBottomStep) || (step2 instanceof TopBottomSumStep)) {
            return false;
        } else {
            if (step1.getAction() == Step.ADD || step2.getAction() == Step.ADD) {
                return false;
            }
            else {
                if (step1.getAction() == step2.getAction() || 
                        (isFirstStep && step1.getAction() == Step.SELECT && 
                         step2.getAction() == Step.KEEP)) {
                    return compareLevels(((MeasConditionStep) step1).getLevels(), ((MeasConditionStep) step2).getLevels());
                }
            }
        }
        return false;
    }

    /**
     * An AllStep simply returns its own levels. A MemberStep on a hierarchy qualifies only when
     * query.getMemberLevel returns a vector equal, element by element, to the two-entry vector
     * [members, levels] built from the step; entry 1 is then passed to query.convertLevels. Any
     * other case gives null, which stops condenseSelectAllKeep from folding.
     */
    private static Vector getAllStepLevels(Step step, Query query) {
        if (step instanceof AllStep) {
            AllStep as = (AllStep) step;
            return as.getLevels();
        }
        else if (step instanceof MemberStep) {
            MemberStep ms = (MemberStep) step;
            String hierarchy = ms.getHierarchy();
            if (hierarchy != null) {
                Vector lowerlevel = query.getMemberLevel(hierarchy);
                if (lowerlevel == null || lowerlevel.size() < 2) {
                    return null;
                }
                Vector memberAndLevel = new Vector();
                memberAndLevel.addElement(ms.getMembers());
                memberAndLevel.addElement(ms.getLevels());
                if (!memberAndLevel.equals(lowerlevel)) {
                    return null;
                }
                return query.convertLevels(hierarchy, (Vector) lowerlevel.elementAt(1));
            }
        }
        return null;
    }

    /**
     * Builds a scratch Selection so getFirstStep can find the leading step. If that step spans all
     * members of some levels and the next step is an enabled KEEP condition step below the highest
     * of those levels, the keep is cloned as a SELECT and takes the leading step's place. For
     * example, an all step at position 0 followed by a keep at position 2 becomes a single select.
     */
    private static Vector condenseSelectAllKeep(Vector steps, 
            Query query) throws InvalidStepArgException, MetadataManagerException {
        if (steps == null) {
            return steps;
        }
        Selection sel = new Selection();
        for (Enumeration en=steps.elements(); en.hasMoreElements(); ) {
            sel.addStep((Step) en.nextElement());
        }
        int index = getFirstStep(sel);
        if (index != -1 && index + 1 < sel.getCombinedStepCount()) {
            Step step = sel.getCombinedStep(index);
            Vector allAllLevels = getAllStepLevels(step, query);
            if (allAllLevels != null && step.isEnabled()) {
                Step nextStep = sel.getCombinedStep(index + 1);
                if (nextStep != null && nextStep.isEnabled() &&
                        nextStep.getAction() == Step.KEEP &&
                        nextStep instanceof ConditionStep) {
                    // A family keep step without family values leaves the input vector unchanged.
                    if (nextStep instanceof BasicFamilyStep && (((BasicFamilyStep) nextStep).getFamilyValues() == null || ((BasicFamilyStep) nextStep).getFamilyValues().size() == 0)) {
                        return steps;
                    }

                    ConditionStep keepStep = (ConditionStep) nextStep;
                    // Both lists are turned into hierarchy positions by levelsAreSubsetOf, where a
                    // smaller position means a higher level for this test.
                    if (levelsAreSubsetOf(nextStep.getHierarchy(), keepStep.getLevels(), allAllLevels, query)) {
                        // The keep is removed first and the clone is inserted right after the
                        // leading step, which is then removed, so the clone ends up at the leading
                        // step's old index and every other step keeps its order.
                        Vector v = createListFromSel(sel);
                        v.removeElement(nextStep);
                        Step clone = null;
                        try {
                            clone = (Step) nextStep.clone();
                        }
                        catch (java.lang.CloneNotSupportedException e) {
                            throw new QueryRuntimeException(e.getMessage(), e);
                        }
                        clone.setAction(Step.SELECT);
                        v.insertElementAt(clone, v.indexOf(step) + 1);
                        v.removeElement(step);
                        return v;
                    }
                }
            }
        }
        return steps;
    }

    /**
     * Builds a scratch Selection so getFirstStep can find the leading step. When it is a
     * MemberStep and the next step is an enabled KEEP BasicFamilyStep that memberSetsMatch
     * accepts, a SELECT clone of the step memberSetsMatch returns replaces the member step, and
     * the keep is dropped.
     */
    private static Vector condenseSelectMemberKeep(Vector steps, 
            Query query) throws InvalidStepArgException, MetadataManagerException {
        if (steps == null) {
            return steps;
        }
        Selection sel = new Selection();
        for (Enumeration en=steps.elements(); en.hasMoreElements(); ) {
            sel.addStep((Step) en.nextElement());
        }
        int index = getFirstStep(sel);
        if (index != -1 && index + 1 < sel.getCombinedStepCount()) {
            Step step = sel.getCombinedStep(index);
            if (!step.isEnabled()) {
                return steps;
            }
            if (!(step instanceof MemberStep)) {
                return steps;
            }
            Step nextStep = sel.getCombinedStep(index + 1);
            if (nextStep != null && nextStep.isEnabled() &&
                    nextStep.getAction() == Step.KEEP &&
                    nextStep instanceof BasicFamilyStep) {
                BasicFamilyStep keepStep = memberSetsMatch(((MemberStep) step).getMembers(), ((MemberStep) step).getLevels(), (BasicFamilyStep) nextStep, query);
                if (keepStep != null) {
                    Vector v = createListFromSel(sel);
                    v.removeElement(nextStep);
                    Step clone = null;
                    try {
                        clone = (Step) keepStep.clone();
                    }
                    catch (java.lang.CloneNotSupportedException e) {
                        throw new QueryRuntimeException(e.getMessage(), e);
                    }
                    clone.setAction(Step.SELECT);
                    v.insertElementAt(clone, v.indexOf(step) + 1);
                    v.removeElement(step);
                    return v;
                }
            }
        }
        return steps;
    }

    /**
     * Two nulls match and one null alone does not. Otherwise the sizes must be equal and each
     * element of vec1 must occur somewhere in vec2, so order is ignored: [a, b] matches [b, a].
     */
    private static boolean vectorsMatch(Vector vec1, Vector vec2) {
        if (vec1 == null && vec2== null) {
            return true;
        }
        else if (vec1 == null) {
            return false;
        }
        if (vec2 == null) {
            return false;
        }
        if (vec1.size() != vec2.size()) {
            return false;
        }
        for (Enumeration en=vec1.elements(); en.hasMoreElements(); ) {
            if (vec2.indexOf(en.nextElement()) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A keep step with family values must match the member list, ignoring order, and is then
     * returned itself; a mismatch gives null. A keep step with null or empty family values is
     * cloned, and the clone receives the selected members and their levels as its family values.
     */
    private static BasicFamilyStep memberSetsMatch(Vector members, Vector levels, BasicFamilyStep keepStep, Query query) throws InvalidStepArgException {
        Vector familyValues = keepStep.getFamilyValues();
        if  (!(familyValues == null || familyValues.size() == 0) 
             && !vectorsMatch(members, keepStep.getFamilyValues())) {
            return null;
        }
        else if (!(familyValues == null || familyValues.size() == 0)) {
            return keepStep;
        }
        BasicFamilyStep clone = null;
        try {
            clone = (BasicFamilyStep) keepStep.clone();
        }
        catch (java.lang.CloneNotSupportedException e) {
            throw new QueryRuntimeException(e.getMessage(), e);
        }
        clone.setFamilyValues(members);
        clone.setFamilyValuesLevels(levels);
        return clone;
    }

    /**
     * Returns the members removed by the member steps of the selection.
     * </P> Returns null if drill with filtered children is off or
     * if the selection has steps other than member steps and a
     * first all step on the top level.
     *
     * @param sel the selection to check
     *
     */
    public static String[] getMemberRemoveList(Selection sel, Query query) throws MetadataManagerException {
        // Only MemberSteps, plus an all step at the index getFirstStep picks, are allowed; any
        // other step, even a disabled one, makes the result null. REMOVE steps collect member
        // names and a later ADD takes them back out: REMOVE {a, b} then ADD {b} gives ["a"]. No
        // removes at all gives an empty array, not null.
        if (!query.isDrillWithFilteredChildren()) {
            return null;
        }
        int size = sel.getCombinedStepCount();
        Step step = null;
        Vector mbrNames = new Vector();
        Vector mbrs = null;
        int index = getFirstStep(sel);
        for (int i=0; i < size; i++) {
            step = sel.getCombinedStep(i);
            // The all-step exception holds only at the getFirstStep index, so the same step
            // anywhere else gives null.
            if (!(step instanceof MemberStep) && !(isDefaultHierStep(step, query) && i == index)) {
                return null;
            }
            else if (step instanceof MemberStep && step.isEnabled()) {
                if (step.getAction() == Step.REMOVE) {
                    mbrs = ((MemberStep) step).getMembers();
                    if (mbrs != null) {
                        for (Enumeration en=mbrs.elements(); en.hasMoreElements(); ) {
                            mbrNames.addElement(en.nextElement());
                        }
                    }
                    continue;
                }
                else if (step.getAction() == Step.ADD) {
                    mbrs = ((MemberStep) step).getMembers();
                    if (mbrs != null) {
                        for (Enumeration en=mbrs.elements(); en.hasMoreElements(); ) {
                            mbrNames.removeElement(en.nextElement());
                        }
                    }
                }
            }
        }
        if (mbrNames.size() == 0) {
            return new String[0];
        }
        else {
            return (String[]) Utility.copyVectorToArray(mbrNames);
        }
    }

    /**
     * True only for an AllStep with exactly one level whose unique ID is found at position 0 of
     * the hierarchy's level array.
     */
    protected static boolean isDefaultHierStep(Step step, Query query) throws MetadataManagerException {
        if (step instanceof AllStep) {
            Vector levels = ((AllStep) step).getLevels();
            if (levels != null && levels.size() == 1 && getLevelPosition(step.getHierarchy(), (String) levels.elementAt(0), query) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the combined steps into a new Vector, so callers can insert and remove elements
     * without changing sel.
     */
    private static Vector createListFromSel(Selection sel) {
        int size = sel.getCombinedStepCount();
        Vector v = new Vector();
        for (int i=0; i < size; i++) {
            v.addElement(sel.getCombinedStep(i));
        }
        return v;
    }

    /**
     * Empty or null upperlevels accept any lower list; empty lowerlevel with non-empty upper
     * rejects. Otherwise the smallest resolved positions are compared: upper resolving to [0] and
     * lower to [2, 1] gives 0 < 1, so true.
     */
    private static boolean levelsAreSubsetOf(String hier, Vector lowerlevel, Vector upperlevels, Query query) throws MetadataManagerException {
        if (noLevels(upperlevels)) {
            return true;
        }
        else if (noLevels(lowerlevel)) {
            return false;
        }
        return getHighestLevel(hier, upperlevels, query) < getHighestLevel(hier, lowerlevel, query);
    }

    /**
     * Null names and names that do not resolve are ignored. If nothing resolves the result is
     * Integer.MAX_VALUE, so an unresolvable lower list counts as below any resolvable upper list,
     * while two unresolvable lists give false.
     */
    private static int getHighestLevel(String hier, Vector levels, Query query) throws MetadataManagerException {
        int highest = Integer.MAX_VALUE;
        for (Enumeration en=levels.elements(); en.hasMoreElements(); ) {
            String levelName = (String) en.nextElement();
            int position = -1;
            if (levelName != null) {
                position = getLevelPosition(hier, levelName, query);
                if (position < highest && position != -1) {
                    highest = position;
                }
            }
        }
        return highest;
    }

    /**
     * Matches on the level's display name; a null hierarchy ID, an unknown hierarchy or no match
     * gives -1. The returned value is the index in the hierarchy's level array.
     */
    public static int getLevelPositionByName(String uniqueHier, String levelName, Query query) throws MetadataManagerException {
        if (uniqueHier == null) {
            return -1;
        }
        MDHierarchy hier = (MDHierarchy)query.getMDObject("Unique ID", uniqueHier, 
                            "Hierarchy");
        if (hier == null) {
            return -1;
        }
        MDLevel[] levels = hier.getLevels();
        if (levels != null) {
            int n;
            for (n = 0; n < levels.length; n++) {
                if (levels[n] != null && levelName.equals(levels[n].getName())) {
                    return n;
                }
            }
        }
        return -1;
    }

    
    /**
     * Same search as getLevelPositionByName but matches on the level's unique ID.
     */
    public static int getLevelPosition(String uniqueHier, String uniqueLevel, Query query) throws MetadataManagerException {
        if (uniqueHier == null) {
            return -1;
        }
        MDHierarchy hier = (MDHierarchy)query.getMDObject("Unique ID", uniqueHier, 
                            "Hierarchy");
        if (hier == null) {
            return -1;
        }
        MDLevel[] levels = hier.getLevels();
        if (levels != null) {
            int n;
            for (n = 0; n < levels.length; n++) {
                if (levels[n] != null && uniqueLevel.equals(levels[n].getUniqueID())) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the unique ID of the first level whose display name equals levelName, or null for a
     * null or unknown hierarchy, missing levels or no match.
     */
    private static String getLevelIDByName(String uniqueHier, String levelName, Query query) throws MetadataManagerException {
        if (uniqueHier == null) {
            return null;
        }
        MDHierarchy hier = (MDHierarchy)query.getMDObject("Unique ID", uniqueHier, 
                            "Hierarchy");
        if (hier == null) {
            return null;
        }
        MDLevel[] levels = hier.getLevels();
        
        if (levels == null) return null;
        
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].getName().equals(levelName)) return levels[i].getUniqueID();
        }
        return null;        
        
    }

    /**
     * Looks the given string up as a level unique ID and returns the found level's unique ID, so a
     * non-null result confirms the ID names a level.
     */
    private static String getLevelID(String levelName, Query query) throws MetadataManagerException {
        MDLevel level = null;
        level = (MDLevel)query.getMDObject("Unique ID", levelName, 
                            "Level");
        if (level != null) 
         return level.getUniqueID();
        return null;
    }

    private static boolean noLevels(Vector levels) {
        return levels == null || levels.size() == 0;
    }

    /**
     * Any enabled MemberStep with action REMOVE qualifies, whatever its member count.
     */
    private static boolean condensibleRemoveMemberStep(Step step, 
                                MemberStep newStep) {
        if (!(step instanceof MemberStep) || step.getAction() != Step.REMOVE || !step.isEnabled()) {
            return false;
        } else 
            return true;
    }

    /**
     * With null newStep there is nothing merged yet, so false; otherwise the sum of both member
     * counts is tested against MEMBER_STEP_MEMBER_LIMIT.
     */
    private static boolean exceedsCount(MemberStep step, MemberStep newStep) {
        if (newStep == null)
            return false;
        if(newStep.getMemberCount() + step.getMemberCount() > MEMBER_STEP_MEMBER_LIMIT) 
            return true;
        else 
            return false;
    }
    
    /**
     * Qualifies an enabled MemberStep with action ADD and exactly one member; null members or more
     * than one member give false.
     */
    private static boolean condensibleAddMemberStep(Step step, MemberStep newStep) {
        if (step instanceof MemberStep) {
            MemberStep memberStep = (MemberStep) step;
            if(memberStep.getAction() != Step.ADD || memberStep.getMembers() == null 
               || memberStep.getMembers().size() != 1 || !memberStep.isEnabled()) {
               return false;
             }
             else return true;
        }
        else 
            return false;
    }

    /** Returns the index of the last DrillLevelStep in the steps, or -1 if there is none.
     */
    public static int getLastDrillLevelStep(Vector steps) {
        // Scans every element, and the last match overwrites earlier ones, so [D, A, D] gives 2.
        int nSteps = steps.size();
        int lastDrillLevelStep = -1;
        for (int i=0; i < nSteps; i++) {
            if(steps.elementAt(i) instanceof DrillLevelStep)
                lastDrillLevelStep = i;
        }
        return lastDrillLevelStep;
    }

    /**
     * Returns selection steps of specified selection.
     * </P>If specified, applies selected sort spec to the
     * sequence of steps.
     * @param sel the selection to get steps from
     *
     * @param applySortSpec apply sort after input vector
     *
     */
    public static Vector getSteps(Selection sel, boolean applySortSpec, Query query) throws QueryException, InvalidStepArgException, MetadataManagerException, SelectionException {
        Vector steps = new Vector();
        // condenseSteps always builds new vectors, so appending sort steps below changes only this
        // result, not sel.
        steps = condenseSteps(sel, query);
        SortSpec sortSpec = sel.getAsymmetricSortSpec();
        if (sortSpec == null || !applySortSpec) {
            return steps;
        } else {
            // sort steps are not appended when there is a drill level step
            int lastDrillLevelStep = getLastDrillLevelStep(steps);
            if(lastDrillLevelStep > -1) {
                return steps;
            }
            else {
                // A hierarchical sort step, when present, is appended alone instead of the spec's
                // condition sort steps; the member sort steps follow in either case.
                ConditionSortStep cSortStep = sortSpec.getHierarchicalSortStep();
                if (cSortStep == null) {
                    int nStep = sortSpec.getConditionSortStepCount();
                    for (int i=0; i < nStep; i++) {
                        steps.addElement(sortSpec.getConditionSortStepAt(i));
                    }
                } else {
                   steps.addElement(cSortStep);
                }
                int mbrSortCount = sortSpec.getMemberSortStepCount();
                for (int i=0; i < mbrSortCount; i++) {
                    steps.addElement(sortSpec.getMemberSortStepAt(i));
                }
                return steps;
            }
        }
    }

    
    /**
     * Collects the spec's non-null condition sort steps flagged to sort within level, keeping spec
     * order; none gives an empty vector.
     */
    public static Vector getDrillSortSteps(SortSpec sSpec) {
        int numCSteps = sSpec.getConditionSortStepCount();
        Vector drillSteps = new Vector();
        for(int i =0; i<numCSteps; i++) {
            ConditionSortStep step = sSpec.getConditionSortStepAt(i);
            if((step != null) && step.isSortWithinLevel()) 
                drillSteps.addElement(step);
        }
        return drillSteps;
    }
    
    /**
     * Removes the sort within level steps.
     * </P>Returns a modified clone of the received selection if
     * not drilling with filtered children and the drilled step has
     * drill down targets; otherwise the selection itself.
     * @param sel the selection to check
     *
     * @param drillWithFilteredChildren drill with filtered children setting
     *
     * @param drilledStep the drill step
     *
     */
    public static Selection removeDrillSorts(Selection sel, boolean drillWithFilteredChildren, DrillStep drilledStep)
            throws QueryException {
        // A null selection gives null. Otherwise the work is done on a clone, so sel keeps its
        // steps: each within-level ConditionSortStep read from sel's own steps is passed to
        // removeStep on the copy.
        if (sel == null) {
            return null;
        }
        if (drillWithFilteredChildren || !hasSortableDrillDowns(sel, drilledStep)) {
            return sel;
        }
        Selection newSel = null;
        try {
            newSel = (Selection) sel.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new CloneException(e.getMessage(), e);
        }
        int size = sel.getStepCount();
        Step step = null;
        for (int i = 0; i < size; i++) {
            step = sel.getStep(i);
            if (step instanceof ConditionSortStep) {
                ConditionSortStep sortStep = (ConditionSortStep) step;
                if (sortStep.isSortWithinLevel()) {
                    newSel.removeStep(step);
                }
            }
        }
        return newSel;
    }

    /**
    * Returns true if the drilled step has drill down targets.
    */
    public static boolean hasSortableDrillDowns(Selection sel, DrillStep drilledStep) {
        // Needs a non-null selection, a non-null drill step and at least one drill-down target;
        // the selection's contents are not examined.
        if (sel == null) {
            return false;
        }
        else if (drilledStep == null) {
            return false;
        }
        else if (drilledStep.getDrillDownTargets() == null || drilledStep.getDrillDownTargets().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns false for a ConditionStep without levels on a
     * hierarchy that has levels, unless it is a FamilyStep;
     * otherwise true.
     *
     * @param step step to check
     *
     */
    public static boolean includeDescendants(Step step, Query query) throws MetadataManagerException {
        // A condition step with levels is true. Without levels, a hierarchy whose metadata has no
        // levels also gives true; a null hierarchy ID or unknown hierarchy falls through to the
        // FamilyStep test, so a plain condition step without levels there is false. Non-condition
        // steps are always true.
        if (step instanceof ConditionStep) {
            ConditionStep condStep = (ConditionStep) step;
            Vector levelVec = condStep.getLevels();
            if (levelVec != null && levelVec.size() > 0) {
                return true;
            }
            else if (step.getHierarchy() != null) {
                MDHierarchy hier = (MDHierarchy)query.getMDObject("Unique ID",
                                     step.getHierarchy(), "Hierarchy");
                if (hier != null) {
                    MDLevel[] levels = hier.getLevels();
                    if (levels == null || levels.length == 0) {
                        return true;
                    }
                }
            }
            if (step instanceof FamilyStep) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true if selection has enabled steps, also in nested
     * selections, that don't include descendants.
     * @param sel the selection object to check
     *
     */
    public static boolean descendantsNotIncluded(Selection sel, Query query) throws InvalidStepArgException,
            MetadataManagerException, BCJException {
        // Reads the selection's own steps through getStep. A favorite or saved step has its nested
        // selection searched first, and if that finds nothing the step itself still goes through
        // includeDescendants.
        if (sel == null) {
            return false;
        }
        Step step = null;
        int size = sel.getStepCount();
        for (int i = 0; i < size; i++) {
            step = sel.getStep(i);
            if (!step.isEnabled()) {
                continue;
            }
            if (step instanceof FavoriteStep ||
                    step instanceof SavedSelectionStep) {
                if (descendantsNotIncluded(_getSelection(step, query), query)) {
                    return true;
                }
            }
            if (!includeDescendants(step, query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If true, indicates that cumulative source cube needs to
     * populate grid.
     * <P>
     * True if drill with filtered children is on, the selection
     * has keeps, removes or steps that don't include descendants,
     * and some of its steps are on levels below the drill targets.
     * @param sel the selection object to check for
     *
     */
    public static boolean useCumulativeSource(Selection sel, Query query) throws SelectionException,
            InvalidStepArgException, MetadataManagerException, QueryException {
        // When drill with filtered children is off, nothing else is evaluated. The level
        // comparison runs only when a step excludes descendants or a keep or remove exists, and it
        // is given no drill step, so the selection's own drill step is used.
        if (!query.isDrillWithFilteredChildren()) {
            return false;
        }
        if (descendantsNotIncluded(sel, query) || anyKeepsOrRemoves(sel, query)) {
            return someLevelsBelowTargets(sel, null, query);
        }
        return false;
    }

    /**
     * Maps the drill level step's family-value level names, by display name, to indexes in the
     * hierarchy's level array and adds each index once, in hierarchy order, to drillDownLevels,
     * creating it when null. With levels [A, B, C] and names [C, A], 0 is added, then 2.
     */
    private static Vector getDrillLevelStepLevels(Step drillStep, Vector drillDownLevels, Query query) throws MetadataManagerException {
        if(!(drillStep instanceof DrillLevelStep))
            return null;
        Vector levelVec = ((DrillLevelStep)drillStep).getFamilyValuesLevels();
        if (levelVec == null) {
            return null;
        }
        MDLevel[] levels = ((MDHierarchy)query.getMDObject("Unique ID",
                             drillStep.getHierarchy(), "Hierarchy")).getLevels();
        int size = levels.length;
        String levelName = null;
        for (int i=0; i < size; i++) {
            levelName = levels[i].getName();
            for (Enumeration en=levelVec.elements(); en.hasMoreElements(); ) {
                if (levelName.equals((String) en.nextElement())) {
                    if (drillDownLevels == null) {
                        drillDownLevels = new Vector();
                    }
                    if (drillDownLevels.indexOf(new Integer(i)) == -1) {
                        drillDownLevels.addElement(new Integer(i));
                    }
                    break;
                }
            }
            
        }
        return drillDownLevels;
    }

    private static Vector getDrillDownLevels(Selection sel, DrillStep drillStep, Query query) throws SelectionException,
            InvalidStepArgException, MetadataManagerException, QueryException {
        // Starts from the drill step's own drill-down levels, then adds the positions of the last
        // drill level step found among the condensed steps into that same vector.
        Vector drillDownLevels = null;
        if (drillStep != null) {
            drillDownLevels = drillStep.getDrillDownLevels();
        }
        Vector steps = getSteps(sel, true, query);
        int drillStepCount = getLastDrillLevelStep(steps);
        if (drillStepCount > -1) {
            drillDownLevels = getDrillLevelStepLevels((Step)steps.elementAt(drillStepCount), drillDownLevels, query);
        }
        return drillDownLevels;
    }


    /**
     * Returns true when selection has one or more steps on levels
     * below drill down level(s), or steps whose levels can't be
     * determined.
     * @param sel the selection object to check
     */
    public static boolean someLevelsBelowTargets(Selection sel,
        DrillStep drillStep, Query query) throws SelectionException, QueryException, InvalidStepArgException,
            MetadataManagerException {

        // An explicit drill step wins; otherwise the selection's own drill step is used, and that
        // choice is passed unchanged into nested selections.
        DrillStep drilledStep = null;
        if (drillStep != null) {
            drilledStep = drillStep;
        }
        else {
            drilledStep = sel.getDrillStep();
        }

        Vector drillDownLevels = getDrillDownLevels(sel, drilledStep, query);
        // With a drill step but no drill-down levels, the answer depends only on whether it has
        // drill-down targets. With neither a drill step nor levels, the answer is false.
        if (drilledStep != null && (drillDownLevels == null || drillDownLevels.size() == 0)) {
            if (drilledStep.getDrillDownTargets() != null &&  drilledStep.getDrillDownTargets().size() > 0) {
                return true;
            }
            return false;
        }
        else if (drillDownLevels == null) {
            return false;
        }
        Step step = null;
        int size = sel.getStepCount();
        for (int i = 0; i < size; i++) {
            step = sel.getStep(i);
            if (!step.isEnabled()) {
                continue;
            }
            if (step instanceof FavoriteStep ||
                    step instanceof SavedSelectionStep) {
                // The nested selection recomputes its own drill-down levels from its steps, but
                // with the outer drill step; a false result moves on to the next outer step.
                if (someLevelsBelowTargets(_getSelection(step, query), drilledStep, query)) {
                    return true;
                }
                continue;
            }
            // Level info that cannot be determined counts as below the targets, so the answer
            // becomes true.
            Vector levelVec = getStepLevelInfo(step, true, query);
            if (levelVec == null) {
                return true;
            }
            // A step is below when any of its positions is greater than any drill-down position:
            // drill levels [1] and step positions [0, 2] give true at 2, while [0, 1] gives false.
            for (Enumeration en=levelVec.elements(); en.hasMoreElements(); ) {
                Integer drilledLevel = null;
                Integer current = (Integer) en.nextElement();
                if (current != null) {
                    int jsize = drillDownLevels.size();
                    for (int j = 0; j < jsize; j++) {
                        drilledLevel = (Integer) drillDownLevels.elementAt(j);
                        if (drilledLevel != null && current.intValue() > 
                                drilledLevel.intValue()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Returns the level uniqueIDs (as String) used in
     * specified step.
     */
    public static Vector getStepLevelIDs(Step step, Query query) throws MetadataManagerException {
        return getStepLevelInfo(step, false, query);
    }

    /**
     * Returns a Vector of Level uniqueIDs (as String),
     * or Integer positions depending on value of byPosition.
     * <BR>Returns null if level info isn't available.
     * @param step step to check
     *
     * @param byPosition true = return positions, false =
     * uniqueIDs
     *
     */
    private static Vector getStepLevelInfo(Step step, boolean byPosition, Query query) throws MetadataManagerException {
        // For condition steps each name is tried first as a unique ID, then as a display name;
        // null and unresolved names are skipped, duplicates are dropped, and if nothing resolves
        // the result is null.
        if (step instanceof ConditionStep) {
            Vector levels = ((ConditionStep) step).getLevels();
            if (levels == null || levels.size() == 0) {
                return null;
            }
            Vector levelVec = new Vector();
            String levelName = null;
            int position = -1;
            for (Enumeration en=levels.elements(); en.hasMoreElements(); ) {
                levelName = (String) en.nextElement();
                if (levelName == null) {
                    continue;
                }
                position = -1;
                Integer levelPosition = null;
                if (byPosition) {
                    position = getLevelPosition(step.getHierarchy(), levelName, query);
                    if (position == -1)
                        position = getLevelPositionByName(step.getHierarchy(), levelName, query);
                    if (position > -1){
                        levelPosition = new Integer(position);
                        if (levelVec.indexOf(levelPosition) == -1) {
                            levelVec.addElement(levelPosition);
                        }
                    }
                }
                else {
                    String levelID = null;
                    levelID = getLevelID(levelName, query);
                    if (levelID == null)
                        levelID = getLevelIDByName(step.getHierarchy(), levelName, query);
                   if (levelID != null && (levelVec.indexOf(levelID) == -1)) {
                        levelVec.addElement(levelID);
                    }
                }
            }
            if (levelVec.size() == 0) {
                return null;
            }
            return levelVec;
        }
        // For member steps the order is reversed: display name first, then unique ID. A null level
        // entry gives null, and when positions are asked for, so does any name that resolves
        // neither way; unresolved names are simply skipped when IDs are asked for.
        if (step instanceof MemberStep) {
            MemberStep mStep = (MemberStep) step;
            Vector levels = mStep.getLevels();
            if (levels == null) {
                return null;
            }
            Vector levelVec = new Vector();
            String levelName = null;
            int position = -1;
            for (Enumeration en=levels.elements(); en.hasMoreElements(); ) {
                levelName = (String) en.nextElement();
                if (levelName == null) {
                    return null;
                }
                position = -1; 
                Integer levelPosition = null;
                if (byPosition) {
                    position = getLevelPositionByName(step.getHierarchy(), levelName, query);
                    if (position == -1)
                        position = getLevelPosition(step.getHierarchy(), levelName, query);
                    if (position == -1) {
                        return null;
                    }
                    levelPosition = new Integer(position);
                    if (levelVec.indexOf(levelPosition) == -1) {
                        levelVec.addElement(levelPosition);
                    }
                }
                else {
                    String levelID = null;
                    levelID = getLevelIDByName(step.getHierarchy(), levelName, query);
                    if (levelID == null)
                        levelID = getLevelID(levelName, query);
                    if (levelID != null && (levelVec.indexOf(levelID) == -1)) {
                        levelVec.addElement(levelID);
                    }
                }
            }
            // An empty result is null when the step has members, but an empty vector when it has
            // none; steps of other types give null.
            if (levelVec.size() == 0) {
                Vector memberCheck = mStep.getMembers();
                if (!(memberCheck == null || memberCheck.size() == 0)) {
                    return null;
                }
            }
            return levelVec;
        }
        return null;
    }

    /**
     * Indicates whether sort spec specifies member sorting.
     * @return true if the asymmetric sort spec of the selection
     * has member sort steps
     * @param sel the selection to analyze
     */
    public static boolean isMemberSortSelection(Selection sel) throws SelectionException {
        // A missing asymmetric sort spec gives false; otherwise true exactly when it has at least
        // one member sort step, enabled or not.
        SortSpec spec = sel.getAsymmetricSortSpec();
        if (spec == null) {
            return false;
        }
        else if (spec.getMemberSortStepCount() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
      * Sorts Vector array of members in memberVec and Vector
      * array of levels in levelVec using the member sort steps
      * of the selection's asymmetric sort spec.
      * @return Vector[] the sorted members and levels
      * @param sel the selection with the sort spec
      * @param memberVec the members
      * @param levelVec the levels of the members
     */
    public static Vector[] performMemberSorts(Selection sel, Vector memberVec,
                                                    Vector levelVec) throws SelectionException {
        // Each enabled member sort step is applied in spec order. The members it names are taken
        // out of memberVec, with the level at the same index taken out of levelVec, and reinserted
        // as one block according to the move type. The vectors are edited in place, so the
        // returned array usually holds the caller's own vectors.
        SortSpec spec = sel.getAsymmetricSortSpec();
        if (spec == null) {
            return new Vector[]{memberVec, levelVec};
        }
        MemberSortStep step = null;
        Vector refVec = null;
        int mSize = spec.getMemberSortStepCount();
        for (int sortStep = 0; sortStep < mSize; sortStep++) {
            step = spec.getMemberSortStepAt(sortStep);
            if (step == null || !step.isEnabled()) {
                continue;
            }
            MemberStep memberStep = step.getMembersToMove();
            if (memberStep == null) {
                continue;
            }
            Vector members = memberStep.getMembers();
            Vector levels = memberStep.getLevels();
            // A sort step with no members to move is skipped before any copies are made.
            if (members == null || members.size() == 0) {
                continue;
            }
            // keep copies to restore if the reference member isn't found
            Vector memVect = (Vector) memberVec.clone();
            Vector levVect = null;
            if(levelVec != null) {
                levVect = (Vector)levelVec.clone();
            }
            int index = -1;
            Enumeration en = members.elements();
            //clone the members and levels vector to remember the values for later use
            int moveCount = 0;
            Vector moveStepMembers = (Vector) members.clone();
            Vector moveStepLevels = levels != null ? (Vector) levels.clone() : null;
            Object member = null;
            Object levelName = null;
            while (en.hasMoreElements()) {
                member = en.nextElement();
                if (levels != null && moveCount < levels.size()) {
                    levelName = levels.elementAt(moveCount);
                }
                moveCount++;
                // Removing the same index from both vectors keeps members and levels aligned; when
                // levelVec is shorter, only the member is removed.
                index = memberVec.indexOf(member);
                if (index > -1) {
                    memberVec.removeElementAt(index);
                    if (levelVec != null && index < levelVec.size()) {
                        levelVec.removeElementAt(index);
                    }
                }
                // members missing from memberVec are not moved
                if (index == -1) {
                    index = moveStepMembers.indexOf(member);
                    if (index > -1) {
                        moveStepMembers.removeElementAt(index);
                        if (moveStepLevels != null && index < moveStepLevels.size()) {
                            moveStepLevels.removeElementAt(index);
                        }
                    }
                }

            }

            // The block keeps the sort step's own member order, and the levels reinserted with it
            // come from the sort step's levels, not from the entries removed from levelVec.
            refVec = moveStepMembers;


            // Example with members [a, b, c, d] and block [d, b]: type 0 gives [d, b, a, c]; type
            // 1 gives [a, c, d, b]; type 2 with reference c gives [a, d, b, c]; type 3 with
            // reference c gives [a, c, d, b].
            int moveType = step.getMoveType();
            switch (moveType) {
                case 0:
                    // loop in reverse, since we always insert into the
                    // front of the vector.
                    for (int i = refVec.size() - 1; i >= 0; i--) {
                        memberVec.insertElementAt(refVec.elementAt(i), 0);
                        if (levelVec != null && moveStepLevels != null && 
                                i < moveStepLevels.size()) {
                            levelVec.insertElementAt(moveStepLevels.elementAt(i), 0);
                        }
                    }
                    break;

                case 1:
                    en = refVec.elements();
                    moveCount = 0;
                    levelName = null;
                    while (en.hasMoreElements()) {
                        if (moveStepLevels != null && moveCount < moveStepLevels.size())
                            levelName = moveStepLevels.elementAt(moveCount);
                        memberVec.addElement(en.nextElement());
                        if (levelVec != null && moveStepLevels != null &&
                                moveCount < moveStepLevels.size()) {
                            levelVec.addElement(levelName);
                        }
                        moveCount++;
                    }
                    break;

                case 2:
                    // Member to move the others before
                    Object refMem = step.getRefMember();

                    // The reference is looked up after the block is taken out, so a reference
                    // member that is itself in the block is not found and the step is undone.
                    index = memberVec.indexOf(refMem);
                    if (index == -1) {
                        // not able to use current sort step, restore the vectors
                        memberVec = memVect;
                        levelVec = levVect;
                        break;
                    }
                    // loop in reverse, since we always insert at the
                    // same position of the vector.
                    for (int i = refVec.size() - 1; i >= 0; i--) {
                        memberVec.insertElementAt(refVec.elementAt(i), index);
                        if (levelVec != null && moveStepLevels != null && 
                                i < moveStepLevels.size()) {
                            levelVec.insertElementAt(moveStepLevels.elementAt(i), 
                                                                     index);
                        }
                    }
                    break;

                case 3:
                    // Member to move the others after
                    Object refMember = step.getRefMember();

                    index = memberVec.indexOf(refMember);

                    // not able to use current sort step, restore the vectors
                    if (index == -1) {
                        memberVec = memVect;
                        levelVec = levVect;
                        break;
                    }
                    // loop in reverse, since we always insert at the
                    // same position of the vector.
                    for (int i = refVec.size() - 1; i >= 0; i--) {
                        memberVec.insertElementAt(refVec.elementAt(i), 
                                index+1);
                        if (levelVec != null && moveStepLevels != null && 
                                i < moveStepLevels.size()) {
                            levelVec.insertElementAt(moveStepLevels.elementAt(i), 
                                                                     index+1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Return the sorted Vector array now
        return new Vector[]{memberVec, levelVec};
    }

}
