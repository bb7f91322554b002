/*
 * Builds selections on a geography dimension in code and checks that they come back equal after a
 * trip through XML, through the state object node, and through clone. buildSelection makes the
 * shared selection: one step of each kind plus a sort specification. stateString writes that state
 * to text and reads it back. action sets a step's combining action before the step is added. One
 * test attaches a sample workspace under a temporary folder and applies selections to a real
 * query, saving and restoring two system properties around that work.
 */
package oracle.dss.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;

import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeListStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasConditionArrayStep;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TupleStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.thin.example.ThinBuilderRequest;
import oracle.dss.util.DataAccess;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Selections built in code, with each kind of step and a sort
 * specification, through their XML, their state and clone.
 */
public class SelectionTest {

    /**
     * Names used by every test; MEASDIM is the measure dimension that setStateAsObjectNode is
     * given when state is read back.
     */
    private static final String DIM = "GEOGRAPHY";
    private static final String HIER = "GEOG_STD";
    private static final String MEASDIM = "MEASURES";

    /**
     * Step constructors take members, levels and hierarchies as Vectors; v() wraps its arguments
     * in one, and v(v(...)) gives the vector of vectors a tuple step takes.
     */
    private static Vector v(Object... items) {
        return new Vector(Arrays.asList(items));
    }

    /**
     * Returns the same step after setting its action, so a step can be built, given ADD, KEEP or
     * REMOVE, and passed to addStep in one expression.
     */
    private static Step action(Step step, int action) throws Exception {
        step.setAction(action);
        return step;
    }

    // the state of a selection, through its text.
    private static ObjectNode stateString(Selection sel) throws Exception {
        // Writing the node to text and parsing it again means the state tests also cover what the
        // XML writer and reader keep, not only the node held in memory.
        XMLObjectWriter writer = new XMLObjectWriter();
        writer.writeObjectNode(sel.getStateAsObjectNode(null, null));
        return new XMLObjectReader(writer.toString()).readObjectNode();
    }

    // a selection with the steps that are written to XML and to state.
    private static Selection buildSelection() throws Exception {
        // The first step is a plain member step with no action set; each later step carries an
        // explicit action, which is part of what equality compares.
        Selection sel = new Selection(DIM);
        sel.setName("East and more");
        sel.setHierarchy(HIER);
        sel.addStep(new MemberStep(DIM, v("EAST", "WEST")));
        sel.addStep(action(new AllStep(DIM, HIER, v("REGION")), Step.ADD));
        sel.addStep(action(new FamilyStep(DIM, HIER, 1, v("CITY"), v("EAST"), false), Step.ADD));
        sel.addStep(action(new FamilyLevelStep(DIM, HIER, v("CITY"), v("BOSTON"), false), Step.ADD));
        sel.addStep(action(new MatchStep(DIM, HIER, v("CITY"), MatchStep.BEGINS_WITH, "New"), Step.KEEP));
        sel.addStep(action(new AttributeStep(DIM, HIER, v("CITY"), "COLOR", v("Red"), 0), Step.KEEP));
        sel.addStep(action(new RangeStep(DIM, HIER, v("CITY"), "BOSTON", "DENVER"), Step.ADD));
        sel.addStep(action(new RangeTimeStep(DIM, HIER, v("CITY"), Integer.valueOf(3), 0, "BOSTON"), Step.ADD));
        sel.addStep(action(new FirstLastStep(DIM, HIER, v("CITY"), FirstLastStep.LAST, Integer.valueOf(5)), Step.KEEP));
        sel.addStep(action(new TopBottomStep(DIM, HIER, v("CITY"), "SALES", TopBottomStep.TOP, Integer.valueOf(10), false), Step.KEEP));
        sel.addStep(action(new TopBottomSumStep(DIM, HIER, v("CITY"), "SALES", TopBottomStep.BOTTOM, (Number) Double.valueOf(20)), Step.REMOVE));
        sel.addStep(action(new MeasValStep(DIM, "SALES", HIER, v("CITY"), MeasValStep.OP_GREATER, Double.valueOf(100)), Step.KEEP));
        sel.addStep(action(new MeasValRangeStep(DIM, HIER, v("CITY"), "COSTS", MeasValRangeStep.OP_OUTSIDE, Double.valueOf(1), Double.valueOf(9)), Step.REMOVE));
        sel.addStep(action(new TwoMeasNumStep(DIM, HIER, v("CITY"), "SALES", "COSTS", MeasValStep.OP_GREATER), Step.REMOVE));

        // The sort specification has two condition sort steps (descending by SALES, then
        // alphabetical), one member sort step and a separate hierarchical sort step, so each slot
        // of SortSpec is written and read.
        SortSpec spec = new SortSpec();
        spec.addConditionSortStep(new ConditionSortStep(DIM, HIER, ConditionSortStep.MEASURE, ConditionSortStep.DESCENDING, "SALES", null));
        spec.addConditionSortStep(new ConditionSortStep(DIM, HIER, ConditionSortStep.ALPHABETICAL, ConditionSortStep.ASCENDING));
        // Moves the member WEST to the first position; the null last argument is passed as it is.
        spec.addMemberSortStep(new MemberSortStep(DIM, new MemberStep(DIM, v("WEST")), MemberSortStep.FIRST, null));
        spec.setHierarchicalSortStep(new ConditionSortStep(DIM, HIER, ConditionSortStep.HIERARCHICAL, ConditionSortStep.ASCENDING));
        sel.setSortSpec(spec);
        return sel;
    }

    @Test
    public void selectionSurvivesXmlStateAndClone() throws Exception {
        Selection sel = buildSelection();
        // 14 is the member step plus the thirteen steps added with an action in buildSelection;
        // adding a step there means changing this count.
        assertEquals(14, sel.getStepCount());

        String xml = sel.getXMLAsString();
        Selection fromXml = new Selection();
        assertTrue(fromXml.setXMLAsString(xml));
        assertEquals(sel, fromXml);
        // Writing the selection read from XML must give the same text again, so the XML form is
        // stable across a round trip.
        assertEquals(xml, fromXml.getXMLAsString());
        assertEquals(sel.getSortSpec(), fromXml.getSortSpec());
        Selection validated = new Selection();
        // The same text is read again with validation turned on; it must still be accepted and
        // give an equal selection.
        validated.setXMLValidated(true);
        assertTrue(validated.setXMLAsString(xml));
        assertEquals(sel, validated);
        // Checks the hierarchical slot by its sort type, which the equality check above does not
        // single out.
        assertEquals(ConditionSortStep.HIERARCHICAL, fromXml.getSortSpec().getHierarchicalSortStep().getSortType());

        Selection fromState = new Selection(DIM);
        fromState.setStateAsObjectNode(stateString(sel), MEASDIM, null, null);
        assertEquals(sel.getStepCount(), fromState.getStepCount());
        // Compares step by step, so a failure message names the index of the step that differs.
        for (int i = 0; i < sel.getStepCount(); i++)
            assertEquals(sel.getStep(i), fromState.getStep(i), "step " + i);
        assertEquals(sel.getSortSpec(), fromState.getSortSpec());

        // a drill keeps its targets; its levels are rebuilt from metadata when it is read
        sel.setDrillStep(new DrillStep(DIM, HIER, DrillStep.DRILL_DOWN, v("EAST"), v("TOTAL"), v("TOTAL")));
        fromXml = new Selection();
        assertTrue(fromXml.setXMLAsString(sel.getXMLAsString()));
        // Only the drill targets and their parents are compared, not the whole drill step.
        assertEquals(v("EAST"), fromXml.getDrillStep().getDrillDownTargets());
        assertEquals(v("TOTAL"), fromXml.getDrillStep().getTargetsParents());
        fromState = new Selection(DIM);
        fromState.setStateAsObjectNode(stateString(sel), MEASDIM, null, null);
        assertEquals(v("EAST"), fromState.getDrillStep().getDrillDownTargets());

        // a tuple step goes through XML
        sel.addStep(action(new TupleStep(v(DIM), v(v("EAST"))), Step.ADD));
        fromXml = new Selection();
        assertTrue(fromXml.setXMLAsString(sel.getXMLAsString()));
        // Index 14 is the tuple step, added after the fourteen steps from buildSelection.
        assertEquals(sel.getStep(14), fromXml.getStep(14));

        // saved selections, favorites and condition arrays are copied by clone
        Selection saved = new Selection(DIM);
        saved.addStep(new MemberStep(DIM, v("NORTH")));
        // The saved selection is named through its persistable attributes before it is wrapped in
        // a SavedSelectionStep.
        saved.getPersistableAttributes(null).setObjectName("Northern");
        sel.addStep(action(new SavedSelectionStep(DIM, saved), Step.ADD));
        sel.addStep(action(new FavoriteStep(DIM, "FAV_1"), Step.KEEP));
        // The condition array holds two kinds of measure condition: a value comparison and a
        // two-measure comparison.
        MeasConditionStep[] conditions = {
            new MeasValStep(DIM, "SALES", HIER, v("CITY"), MeasValStep.OP_LESS, Double.valueOf(5)),
            new TwoMeasNumStep(DIM, HIER, v("CITY"), "SALES", "COSTS", MeasValStep.OP_GREATER)
        };
        sel.addStep(action(new MeasConditionArrayStep(DIM, HIER, v("CITY"), 0, conditions), Step.REMOVE));

        Selection copy = (Selection) sel.clone();
        assertEquals(sel, copy);
        // The copy must hold its own sort specification: clearing the copy's member sort steps
        // leaves the original with its one member sort step, and the two selections then differ,
        // which also shows the sort spec takes part in equality.
        assertNotSame(sel.getSortSpec(), copy.getSortSpec());
        copy.getSortSpec().removeAllMemberSortSteps();
        assertEquals(1, sel.getSortSpec().getMemberSortStepCount());
        assertNotEquals(sel, copy);
    }

    // an attribute-list step and a favorite step (its saved selection's unique ID) come back from
    // the state and, applied to a query of the sample workspace, give the members they gave
    @Test
    public void attributeListAndFavoriteStepsSurviveState(@TempDir Path tmp) throws Exception {
        // Both properties are saved before the workspace is attached, so the finally block can put
        // them back as they were, set or unset.
        String dir = System.getProperty("standin.db.dir"), version = System.getProperty("standin.db.version");
        // The database and the catalog both live under the JUnit temporary folder, which is
        // deleted after the test.
        MetadataManager mm = ThinBuilderRequest.attach(tmp.resolve("db").toFile(), tmp.resolve("catalog").toFile());
        QueryManager qm = OlapTestSupport.queryManager(mm);
        try {
            Query q = ThinBuilderRequest.sampleQuery(mm, qm);
            String product = "MDM!D_GLOBAL.PRODUCT";
            Selection saved = new Selection(product);
            saved.addStep(new MemberStep(product, v("CAMERA", "AUDIO")));
            saved.getPersistableAttributes(null).setObjectName("CamAudio");
            // Binding the saved selection under the root makes it reachable by path, which is how
            // its unique ID is found for the favorite step.
            mm.getMDRoot().bind("CamAudio", saved);
            Selection sel = new Selection(product);
            sel.addStep(new MemberStep(product, v("AUDIO")));
            // Adds the values of the PACKAGE attribute of the product dimension.
            sel.addStep(action(new AttributeListStep(product, product + ".PACKAGE"), Step.ADD));
            sel.addStep(action(new FavoriteStep(product, mm.getMDObjectByPath("CamAudio").getUniqueID()), Step.ADD));

            Selection fromState = new Selection(product);
            // The measure dimension of the sample workspace, used as MEASDIM is in the other
            // tests.
            fromState.setStateAsObjectNode(stateString(sel), "MDM!D_GLOBAL.MEASURE_DIMENSION", null, null);
            assertEquals(sel, fromState);
            // The original and the read-back selection are applied in turn to the same query, so
            // identical results show the steps read from state evaluate like the originals.
            for (Selection s : new Selection[] {sel, fromState}) {
                q.applySelection(s);
                DataAccess da = q.getCurrentDataAccess();
                // Edge 1 is the edge the product members land on; each member's "value" metadata
                // at layer 0 is collected in order.
                String[] members = new String[da.getEdgeExtent(1)];
                for (int i = 0; i < members.length; i++)
                    members[i] = String.valueOf(da.getMemberMetadata(1, 0, i, "value"));
                assertEquals(Arrays.asList("AUDIO", "Box", "Crate", "CAMERA"), Arrays.asList(members));
            }
        } finally {
            // The query manager is closed before the metadata manager it was made from is freed.
            qm.close();
            mm.free();
            restore("standin.db.dir", dir);
            restore("standin.db.version", version);
        }
    }

    // steps whose value or count is unset, an attribute list's count and a tuple step's
    // hierarchies come back from the state
    @Test
    public void unsetValuesSurviveState() throws Exception {
        Selection sel = new Selection(DIM);
        sel.addStep(new MemberStep(DIM, v("EAST")));
        // A measure value step built from the dimension alone, with its measure, operator and
        // value left unset.
        sel.addStep(action(new MeasValStep(DIM), Step.KEEP));
        // The period count is null here, where buildSelection passes 3.
        sel.addStep(action(new RangeTimeStep(DIM, HIER, v("CITY"), null, 0, "BOSTON"), Step.ADD));
        AttributeListStep list = new AttributeListStep(DIM, DIM + ".COLOR");
        // A count set on an attribute list step, checked to come back from state.
        list.setNumValues(3);
        sel.addStep(action(list, Step.ADD));
        TupleStep tuple = new TupleStep(v(DIM), v(v("EAST")));
        // Hierarchies set on a tuple step, which buildSelection's tuple step never gets.
        tuple.setHierarchies(v(HIER));
        sel.addStep(action(tuple, Step.ADD));

        Selection fromState = new Selection(DIM);
        fromState.setStateAsObjectNode(stateString(sel), MEASDIM, null, null);
        assertEquals(sel.getStepCount(), fromState.getStepCount());
        for (int i = 0; i < sel.getStepCount(); i++)
            assertEquals(sel.getStep(i), fromState.getStep(i), "step " + i);
    }

    // a first/last step without a count stays in the XML; a member sort step without members
    // to move doesn't stop the state from being read
    @Test
    public void unsetCountAndMembersToMoveSurviveXmlAndState() throws Exception {
        Selection sel = new Selection(DIM);
        sel.addStep(new MemberStep(DIM, v("EAST")));
        // A first/last step with a null count.
        sel.addStep(action(new FirstLastStep(DIM, HIER, v("CITY"), FirstLastStep.LAST, null), Step.ADD));
        SortSpec spec = new SortSpec();
        // A member sort step built from the dimension alone, with no members to move.
        spec.addMemberSortStep(new MemberSortStep(DIM));
        sel.setSortSpec(spec);

        Selection fromXml = new Selection();
        assertTrue(fromXml.setXMLAsString(sel.getXMLAsString()));
        assertEquals(sel.getStep(1), fromXml.getStep(1));
        Selection fromState = new Selection(DIM);
        fromState.setStateAsObjectNode(stateString(sel), MEASDIM, null, null);
        assertEquals(sel.getStep(1), fromState.getStep(1));
        // The member sort step without members is still present after the state is read.
        assertEquals(1, fromState.getSortSpec().getMemberSortStepCount());
    }

    // a range step names no evaluator of its own, so it has none to give: null, as its callers
    // take it, for either kind of data source
    @Test
    public void stepWithoutEvaluatorNameHasNoEvaluatorClass() throws Exception {
        RangeStep range = new RangeStep(DIM, HIER, v("CITY"), "BOSTON", "DENVER");
        // Both lookups are asked, one for each kind of data source, and both must give null.
        assertNull(range.getEvaluatorClass());
        assertNull(range.getAWEvaluatorClass());
    }

    /**
     * A null value clears the property, because System.setProperty rejects a null value.
     */
    private static void restore(String key, String value) {
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }
}
