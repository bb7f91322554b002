/*
 * Builds one calculation step of each type and checks three things: that the step survives its
 * XML, that it names the right evaluator class, and that a few specific operands are kept. Most
 * steps come from CalcStepUtils.getCalcStep by type. The others are constructed directly, with
 * their type set by hand. The steps array and the evaluators table in the first test are matched
 * by index, so their orders must agree. The other tests check a crossover step at a member, a
 * QDR's target, clone independence and a member operand element.
 */
package oracle.dss.selection.calcStep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;

import org.junit.jupiter.api.Test;

/**
 * Calculation steps of each type, defined in code as the calculation
 * builder does (CalcStepUtils), survive their XML and name their evaluator.
 */
public class CalcStepTest {

    /**
     * Package prefix joined to the simple class names in the evaluators table.
     */
    private static final String EVAL = "oracle.dss.dataSource.calcStepEvaluator.";

    /**
     * A measure operand is a CalcValue over a QDR on the MEASURES dimension whose MEASURES member
     * is the given ID.
     */
    private static CalcValue measure(String id) {
        OlapQDR qdr = new OlapQDR("MEASURES");
        qdr.addDimMemberPair("MEASURES", id);
        return new CalcValue(qdr);
    }

    /**
     * Fails with the type number if getCalcStep has no step for that type; the ID and description
     * are set so they are part of the XML that is compared.
     */
    private static CalcStep step(int type) {
        CalcStep step = CalcStepUtils.getCalcStep(type);
        assertNotNull(step, "type " + type);
        step.setID("CALC_" + type);
        step.setDescription("calculation " + type);
        return step;
    }

    // each step, with the operands its kind of calculation takes
    private static CalcStep[] steps() throws Exception {
        // Division and aggregate both come back as SimpleMathCalcStep; division's right operand is
        // a plain number, while aggregate's is a second measure.
        SimpleMathCalcStep math = (SimpleMathCalcStep) step(CalcStep.CALCTYPE_DIVISION);
        math.setLeftOperand(measure("SALES"));
        math.setRightOperand(new CalcValue(2.5d));

        SimpleMathCalcStep aggregate = (SimpleMathCalcStep) step(CalcStep.CALCTYPE_AGGREGATE);
        aggregate.setLeftOperand(measure("SALES"));
        aggregate.setRightOperand(measure("COSTS"));

        RankStep rank = (RankStep) step(CalcStep.CALCTYPE_RANK);
        rank.setOperand(measure("SALES"));
        rank.setOperandDimension(new CalcValue("GEOGRAPHY"));
        rank.setOperandOrder(new CalcValue("Descending"));

        RelationshipIndexStep index = (RelationshipIndexStep) step(CalcStep.CALCTYPE_INDEX);
        index.setIndexMeasure(measure("SALES"));
        index.setIndexBaseTimeMember(new CalcValue("TIME", "2000"));
        index.setIndexBaseDimMember(new CalcValue("GEOGRAPHY", "EAST"));

        RelationshipShareStep share = (RelationshipShareStep) step(CalcStep.CALCTYPE_SHARE);
        share.setOperand(measure("SALES"));
        share.setOperandDimension(new CalcValue("GEOGRAPHY"));
        share.setOperandMemberType(new CalcValue("Total"));

        // Built directly rather than through getCalcStep, so its type is set by hand; the round
        // trip compares getType too.
        HierarchyRefStep hierarchyRef = new HierarchyRefStep();
        hierarchyRef.setType(CalcStep.CALCTYPE_HIERREF);
        hierarchyRef.setDimension("GEOGRAPHY");
        hierarchyRef.setOperand(measure("SALES"));
        hierarchyRef.setOperandDimension(new CalcValue("GEOGRAPHY"));
        hierarchyRef.setOperandMemberType(new CalcValue("Parent"));

        ProportionStep proportion = new ProportionStep();
        proportion.setType(CalcStep.CALCTYPE_PROPORTION);
        proportion.setOperand(measure("SALES"));
        // Bases and member types are given as plain string lists rather than as CalcValues.
        proportion.setOperandBases(java.util.Arrays.asList("GEOGRAPHY", "PRODUCT"));
        proportion.setOperandMemberTypes(java.util.Arrays.asList("Total", "Parent"));

        // Lag and lead share one class and differ only by type and by their periods (1 year, 2
        // quarters).
        TimeLagLeadStep lag = (TimeLagLeadStep) step(CalcStep.CALCTYPE_LAG);
        lag.setOperand(measure("SALES"));
        lag.setPeriods(new CalcValue(1));
        lag.setPeriod(new CalcValue("Year"));

        TimeLagLeadStep lead = (TimeLagLeadStep) step(CalcStep.CALCTYPE_LEAD);
        lead.setOperand(measure("SALES"));
        lead.setPeriods(new CalcValue(2));
        lead.setPeriod(new CalcValue("Quarter"));

        TimeYearToDateStep toDate = (TimeYearToDateStep) step(CalcStep.CALCTYPE_YEARTODATE);
        toDate.setOperand(measure("SALES"));
        toDate.setPeriod(new CalcValue("Year"));

        TimeYearToGoStep toGo = new TimeYearToGoStep();
        toGo.setType(CalcStep.CALCTYPE_YEARTOGO);
        toGo.setOperand(measure("SALES"));
        toGo.setPeriod(new CalcValue("Year"));

        TimeMovingStep moving = (TimeMovingStep) step(CalcStep.CALCTYPE_MOVINGAVERAGE);
        moving.setOperand(measure("SALES"));
        // A moving window from two periods back up to the current one (-2 to 0).
        moving.setStartPeriod(new CalcValue(-2));
        moving.setEndPeriod(new CalcValue(0));

        TimeCumulativeTotalStep cumulative = (TimeCumulativeTotalStep) step(CalcStep.CALCTYPE_CUMULATIVETOTAL);
        cumulative.setOperand(measure("SALES"));
        cumulative.setOperandMemberType(new CalcValue("Total"));
        cumulative.setTotalLevel(new CalcValue("AllLevels"));

        ChangeStep change = new ChangeStep();
        change.setType(CalcStep.CALCTYPE_CHANGE);
        change.setOperand(measure("SALES"));
        change.setOperandTimeDimension(new CalcValue("TIME"));
        change.setOperandTimeHierarchy(new CalcValue("TIME_CAL"));

        CrossoverStep crossover = new CrossoverStep();
        crossover.setType(CalcStep.CALCTYPE_CROSSOVER);
        crossover.setOperandPrior(measure("SALES"));
        crossover.setOperandPost(measure("COSTS"));
        crossover.setOperandTimeDimension(new CalcValue("TIME"));
        crossover.setOperandTimeHierarchy(new CalcValue("TIME_CAL"));
        crossover.setOperandTimeLevel(new CalcValue("MONTH"));
        crossover.setOperandDimMember(new CalcValue("TIME", "2000"));
        crossover.setOperandMemberType(new CalcValue("Level"));
        crossover.setOperandTimeAttribute(new CalcValue("END_DATE"));
        crossover.setOperandTimeAttributeValue(new CalcValue("2000-12-31"));

        // the custom and percent difference types have no XML tag in CalcStep: CalcStepUtils puts
        // theirs in the step's attribute bag, where an evaluator of the step's own may go too
        CustomStep custom = (CustomStep) step(CalcStep.CALCTYPE_CUSTOM);
        custom.setCustomExpressionCalcValue(new CalcValue("SALES-COSTS"));
        CalcStepAttribute evaluator = new CalcStepAttribute();
        evaluator.setEvaluatorClassName(CalcStep.CALCTYPE_CUSTOM, "OLAPDML", EVAL + "AwCustomStepEvaluator");
        custom.getCalcStepAttributeBag().setAttribute(evaluator);

        RelationshipCalcStep percentDifference = (RelationshipCalcStep) step(CalcStep.CALCTYPE_PERCENTDIFFERENCE);
        percentDifference.setLeftOperand(measure("SALES"));
        percentDifference.setRightOperand(measure("COSTS"));

        // 17 steps, in the same order as the 17 rows of the evaluators table below.
        return new CalcStep[] {math, aggregate, rank, index, share, hierarchyRef, proportion, lag, lead,
                               toDate, toGo, moving, cumulative, change, crossover, custom, percentDifference};
    }

    @Test
    public void calcStepsSurviveXmlAndNameTheirEvaluators() throws Exception {
        CalcStep[] steps = steps();
        for (int i = 0; i < steps.length; i++) {
            CalcStep step = steps[i];
            String xml = step.getXMLAsString();
            assertNotNull(xml, step.getClass().getName());

            // read back as the catalog does: the class named in the XML is made and filled
            ObjectNode node = new XMLObjectReader(xml).readObjectNode();
            // Reads the step the generic way, through getInstance, which must give the same class,
            // type and content.
            CalcStep copy = CalcStep.getInstance(node, null);
            assertEquals(step.getClass(), copy.getClass());
            assertEquals(step.getType(), copy.getType(), step.getClass().getName());
            assertEquals(step, copy, step.getClass().getName());
            // The copy's XML must match the text it was read from.
            assertEquals(xml, copy.getXMLAsString());

            // A second reading path: a new, empty instance of the same class fills itself from the
            // text.
            CalcStep other = (CalcStep) step.getClass().newInstance();
            assertTrue(other.setXMLAsString(xml));
            assertEquals(step, other);
        }

        // Each row gives the OLAPAPI evaluator, then the OLAPDML evaluator, for the step at the
        // same index; in several rows both names are the same.
        String[][] evaluators = {
            {"SimpleMathCalcStepEvaluator", "AwSimpleMathCalcStepEvaluator"},
            {"SimpleMathCalcStepEvaluator", "AwSimpleMathCalcStepEvaluator"},
            {"RankStepEvaluator", "RankStepEvaluator"},
            {"RelationshipIndexStepEvaluator", "RelationshipIndexStepEvaluator"},
            {"RelationshipShareStepEvaluator", "RelationshipShareStepEvaluator"},
            {"HierarchyRefStepEvaluator", "AwHierarchyRefStepEvaluator"},
            {"ProportionStepEvaluator", "AwProportionStepEvaluator"},
            {"TimeCalcStepEvaluator", "AwTimeCalcStepEvaluator"},
            {"TimeCalcStepEvaluator", "AwTimeCalcStepEvaluator"},
            {"TimeCalcStepEvaluator", "AwTimeCalcStepEvaluator"},
            {"TimeCalcStepEvaluator", "AwTimeCalcStepEvaluator"},
            {"TimeCalcStepEvaluator", "AwTimeCalcStepEvaluator"},
            {"TimeCalcStepEvaluator", "TimeCalcStepEvaluator"},
            {"ChangeStepEvaluator", "AwChangeStepEvaluator"},
            {"CrossoverStepEvaluator", "AwCrossoverStepEvaluator"},
            {"CustomStepEvaluator", "AwCustomStepEvaluator"},
            {"RelationshipCalcStepEvaluator", "AwRelationshipCalcStepEvaluator"},
        };
        for (int i = 0; i < steps.length; i++) {
            // The evaluator type is switched on each step in turn; the custom step's OLAPDML name
            // is the one placed in its attribute bag.
            steps[i].setDefaultEvaluatorType("OLAPAPI");
            assertEquals(EVAL + evaluators[i][0], steps[i].getEvaluatorClassName(), steps[i].getClass().getName());
            steps[i].setDefaultEvaluatorType("OLAPDML");
            assertEquals(EVAL + evaluators[i][1], steps[i].getEvaluatorClassName(), steps[i].getClass().getName() + " OLAPDML");
        }
    }

    @Test
    public void savedStepsKeepTheirOperandsAndCopiesStandApart() throws Exception {
        // a crossover at a member, with no time hierarchy or level (as QueryServerJobsTest makes one)
        CrossoverStep crossover = new CrossoverStep();
        crossover.setType(CalcStep.CALCTYPE_CROSSOVER);
        crossover.setOperandPrior(measure("SALES"));
        crossover.setOperandPost(measure("COSTS"));
        crossover.setOperandTimeDimension(new CalcValue("TIME"));
        // The member type is the dimension-member constant, and no time hierarchy or level is set.
        crossover.setOperandMemberType(new CalcValue(CrossoverStep.MEMBERTYPE_DIMMEMBER));
        crossover.setOperandDimMember(new CalcValue("TIME", "2000"));
        CrossoverStep copy = new CrossoverStep();
        assertTrue(copy.setXMLAsString(crossover.getXMLAsString()));
        assertEquals(crossover.getOperandMemberType(), copy.getOperandMemberType());
        assertEquals(crossover.getOperandDimMember(), copy.getOperandDimMember());

        // a QDR's target goes with its XML
        OlapQDR qdr = new OlapQDR("MEASURES");
        qdr.addDimMemberPair("TIME", "2000");
        // The target is a measure member; after reading, only its data is compared.
        qdr.setTarget(new OlapQDRMember("SALES"));
        OlapQDR read = new OlapQDR();
        // A fresh XMLContext is used for the writing and another for the reading.
        read.setXML(new XMLContext(), qdr.getXML(new XMLContext()));
        assertEquals("SALES", read.getTarget().getData());

        // a clone's operands are its own
        AggregateStep aggregate = new AggregateStep("GEOGRAPHY");
        AggregateStep clone = (AggregateStep) aggregate.clone();
        // Changing the clone's aggregate type must leave the original at the default.
        clone.setAggregateType(AggregateStep.AGGREGATETYPE_METHOD);
        assertEquals(AggregateStep.AGGREGATETYPE_DEFAULT, aggregate.getAggregateType());
    }

    @Test
    public void aMemberOperandSurvivesItsXml() throws Exception {
        // the member operand, a dimension member, written by the base step's operand element and read back
        HierarchyRefStep step = new HierarchyRefStep();
        step.setOperandMember(new CalcValue("GEOGRAPHY", "EAST"));
        // The operand is written under the OPERAND_MEMBER key into a bare node and read back with
        // the same key.
        ObjectNode node = new ObjectNode("HierarchyRefStep");
        step.addOperandElement(new XMLContext(), node, CalcStep.OPERAND_MEMBER);
        HierarchyRefStep read = new HierarchyRefStep();
        read.setOperandElement(new XMLContext(), node, CalcStep.OPERAND_MEMBER);
        assertEquals(step.getOperandMember(), read.getOperandMember());
    }
}
