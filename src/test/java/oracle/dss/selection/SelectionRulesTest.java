package oracle.dss.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Vector;

import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.junit.jupiter.api.Test;

/**
 * The rules of the selection model that callers rely on: how member steps
 * condense, step order, sort specification edits and their events, and the
 * state of a step whose keys meet those of its base class.
 */
public class SelectionRulesTest {

    private static final String DIM = "GEOGRAPHY";

    private static Vector v(Object... items) {
        return new Vector(Arrays.asList(items));
    }

    private static MemberStep members(int action, Object... items) throws Exception {
        MemberStep step = new MemberStep(DIM, v(items));
        Vector levels = new Vector();
        for (int i = 0; i < items.length; i++)
            levels.addElement("REGION");
        step.setLevels(levels);
        step.setAction(action);
        return step;
    }

    @Test
    public void memberStepsCondenseByAction() throws Exception {
        Selection sel = new Selection(DIM);
        sel.addMemberStepCondensed(members(Step.SELECT, "EAST", "WEST", "NORTH"));

        // ADD after SELECT merges into the one step
        assertEquals(0, sel.addMemberStepCondensed(members(Step.ADD, "SOUTH")));
        assertEquals(1, sel.getStepCount());
        assertEquals(v("EAST", "WEST", "NORTH", "SOUTH"), ((MemberStep) sel.getStep(0)).getMembers());

        // KEEP leaves the members both hold
        sel.addMemberStepCondensed(members(Step.KEEP, "WEST", "SOUTH", "MARS"));
        assertEquals(1, sel.getStepCount());
        assertEquals(v("WEST", "SOUTH"), ((MemberStep) sel.getStep(0)).getMembers());

        // REMOVE of members all held takes them out of the step
        sel.addMemberStepCondensed(members(Step.REMOVE, "WEST"));
        assertEquals(1, sel.getStepCount());
        assertEquals(v("SOUTH"), ((MemberStep) sel.getStep(0)).getMembers());

        // REMOVE of a member not held becomes a step of its own; a later REMOVE joins it
        assertEquals(2, sel.addMemberStepCondensed(members(Step.REMOVE, "MARS")));
        assertEquals(0, sel.addMemberStepCondensed(members(Step.REMOVE, "VENUS")));
        assertEquals(v("MARS", "VENUS"), ((MemberStep) sel.getStep(1)).getMembers());

        // a new SELECT replaces a single member step
        Selection other = new Selection(DIM);
        other.addMemberStepCondensed(members(Step.ADD, "EAST"));
        other.addMemberStepCondensed(members(Step.SELECT, "WEST"));
        assertEquals(1, other.getStepCount());
        assertEquals(Step.SELECT, other.getStep(0).getAction());
    }

    @Test
    public void stepsKeepTheirOrder() throws Exception {
        Selection sel = new Selection(DIM);
        Step first = members(Step.SELECT, "EAST");
        Step second = new AllStep(DIM);
        Step third = members(Step.REMOVE, "WEST");
        sel.addStep(first);
        sel.addStep(second);
        sel.addStep(third);
        sel.moveStep(2, 0);
        assertSame(third, sel.getStep(0));
        assertSame(first, sel.getStep(1));
        sel.removeStep(first);
        assertEquals(2, sel.getStepCount());
        assertSame(second, sel.getStep(1));
    }

    @Test
    public void sortSpecEditsAndEvents() throws Exception {
        Selection sel = new Selection(DIM);
        SortSpec spec = new SortSpec();
        assertTrue(spec.isEmpty());
        sel.setSortSpec(spec);

        Vector events = new Vector();
        sel.addPropertyChangeListener(e -> events.addElement(e));

        ConditionSortStep byName = new ConditionSortStep(DIM, null, ConditionSortStep.ALPHABETICAL, ConditionSortStep.ASCENDING);
        ConditionSortStep bySales = new ConditionSortStep(DIM, null, ConditionSortStep.MEASURE, ConditionSortStep.DESCENDING, "SALES", null);
        assertEquals(1, spec.addConditionSortStep(byName));
        assertEquals(2, spec.insertConditionSortStepAt(bySales, 0));
        assertFalse(spec.isEmpty());
        assertSame(bySales, spec.getConditionSortStepAt(0));
        assertEquals(1, spec.getConditionSortStepPos(byName));

        // moving a step as the sort dialog does: remove it and insert it again
        spec.removeConditionSortStep(byName);
        spec.insertConditionSortStepAt(byName, 0);
        assertEquals(0, spec.getConditionSortStepPos(byName));
        assertEquals(-1, spec.getConditionSortStepPos(new ConditionSortStep(DIM)));

        MemberSortStep move = new MemberSortStep(DIM, members(Step.SELECT, "WEST"), MemberSortStep.FIRST, null);
        spec.addMemberSortStep(move);
        spec.removeAllMemberSortSteps();
        assertEquals(0, spec.getMemberSortStepCount());

        // each edit reached the selection's listeners, and so does a change inside a sort step
        int edits = events.size();
        assertEquals(6, edits);
        byName.setSortDirection(ConditionSortStep.DESCENDING);
        assertEquals(edits + 1, events.size());
        assertEquals("Steps", ((PropertyChangeEvent) events.lastElement()).getPropertyName());

        // a removed step no longer reports to the selection
        spec.removeConditionSortStep(bySales);
        int count = events.size();
        bySales.setSortDirection(ConditionSortStep.ASCENDING);
        assertEquals(count, events.size());

        // the state of an unchanged sort specification records no step lists
        SortSpec copy = (SortSpec) spec.clone();
        ObjectNode state = spec.getState(copy);
        assertNull(state.getContainer("CSL"));
        assertNull(state.getContainer("MSL"));
        copy.setState(state, DIM, "MEASURES");
        assertEquals(spec, copy);
    }

    @Test
    public void rangeStepStateKeepsItsEndValue() throws Exception {
        RangeStep step = new RangeStep(DIM, null, v("CITY"), "BOSTON", "DENVER");
        step.setEnabled(false);
        XMLObjectWriter writer = new XMLObjectWriter();
        writer.writeObjectNode(step.getState());
        RangeStep copy = new RangeStep(DIM);
        copy.setState(new XMLObjectReader(writer.toString()).readObjectNode());
        assertEquals("DENVER", copy.getRangeEndValue());
        assertFalse(copy.isEnabled());
    }

    @Test
    public void removedStepsNoLongerReport() throws Exception {
        Selection sel = new Selection(DIM);
        MemberStep step = members(Step.SELECT, "EAST");
        sel.addStep(step);
        sel.removeAllSteps();
        Vector events = new Vector();
        sel.addPropertyChangeListener(e -> events.addElement(e));
        step.setMembers(v("WEST"));
        assertEquals(0, events.size());
    }

    private static OlapQDR qdr(String member) {
        return new OlapQDR("MEASURES", "PRODUCT", member, null, null);
    }

    // clearing asymmetry leaves one entry of each duplicate group; a state toggles off the very
    // entry it names
    @Test
    public void drillStepKeepsItsEntriesInStep() throws Exception {
        DrillStep drill = new DrillStep(DIM, null);
        String[][] entries = {{"EAST", "TV"}, {"WEST", "TV"}, {"NORTH", null}, {"WEST", "RADIO"}, {"SOUTH", null}, {"EAST", "RADIO"}};
        for (String[] e : entries)
            drill.addDrillDownTarget(e[0], "WORLD", 1, "WORLD", e[1] == null ? null : qdr(e[1]));
        drill.removeDrillDownAsymmetry();
        assertEquals(v("EAST", "WEST", "NORTH", "SOUTH"), drill.getDrillDownTargets());

        String[] dims = {"PRODUCT"};
        DrillStep current = new DrillStep(DIM, null), wanted = new DrillStep(DIM, null);
        current.addDrillDownTarget("EAST", "WORLD", 1, "WORLD", null);
        current.addDrillDownTarget("EAST", "USA", 1, "USA", null);
        wanted.addDrillDownTarget("EAST", "WORLD", 1, "WORLD", null);
        current.setState(wanted.getState(current, dims), dims, null);
        assertEquals(v("WORLD"), current.getTargetsParents());
    }

    // a copy owns its lists and keeps the source's values as they were set, as does a state
    @Test
    public void stepCopiesOwnTheirValues() throws Exception {
        AttributeStep attribute = new AttributeStep(DIM, null, v("CITY"), "COLOR", v("Red"), 0);
        AttributeStep attributeCopy = new AttributeStep();
        attributeCopy.copyFrom(attribute);
        attributeCopy.getAttributeValues().addElement("Blue");
        assertEquals(v("Red"), attribute.getAttributeValues());

        MemberStep member = members(Step.SELECT, "EAST", "WEST");
        MemberStep memberCopy = new MemberStep(DIM, v("NORTH"));
        memberCopy.copyFrom(member);
        assertEquals(member, memberCopy);
        memberCopy.removeMembers(v("EAST"));
        assertEquals(v("EAST", "WEST"), member.getMembers());

        TwoMeasNumRangeStep range = new TwoMeasNumRangeStep(DIM);
        range.setOffset(Double.valueOf(1.23456789));
        TwoMeasNumRangeStep rangeCopy = new TwoMeasNumRangeStep();
        rangeCopy.copyFrom(range);
        assertEquals(range, rangeCopy);

        // an unset offset comes back from the step's state
        range.setOffset(null);
        rangeCopy.setState(range.getState());
        assertEquals(range, rangeCopy);
    }
}
