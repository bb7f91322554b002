package oracle.dss.calculation.parser.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.swing.text.StyleConstants;

import oracle.dss.customPane.CustomDocument;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.calcStep.TimeCalcStep;
import oracle.dss.util.QDR;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CalcParser on a metadata manager attached to the sample analytic
 * workspace turns calculation steps and QDRs into text, text into values,
 * converts label types, validates expressions and colours the custom pane.
 */
public class CalcParserTest {

    private static final String MEASURES = "MDM!D_GLOBAL.MEASURE_DIMENSION";
    private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
    private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";
    private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
    private static final String TIME = "MDM!D_GLOBAL.TIME";

    private static MetadataManager s_mm;

    @BeforeAll
    static void attach() throws Exception {
        s_mm = OlapTestSupport.attachSample("Load All");
    }

    @AfterAll
    static void detach() throws Exception {
        OlapTestSupport.detach(s_mm);
    }


    private static CalcParser parser() {
        CalcParser parser = new CalcParser();
        parser.setContext(s_mm, new QueryContext() {
            public QueryAccess createQueryAccess() { return null; }
            public void applyQueryAccess(QueryAccess queryAccess, boolean bLayoutReset) { }
        });
        return parser;
    }

    private static QDR measure(String id) {
        QDR qdr = new QDR(MEASURES);
        qdr.addDimMemberPair(MEASURES, id);
        return qdr;
    }

    // an ID as the expression language writes it: the qualifier character escaped
    private static String name(String id) {
        return id.replace(".", "\\.");
    }

    @Test
    public void parserConvertsValidatesAndColours() throws Exception {
        CalcParser parser = parser();

        SimpleMathCalcStep step = new SimpleMathCalcStep();
        step.setType(CalcStep.CALCTYPE_DIVISION);
        step.setLeftOperand(new CalcValue(measure(SALES)));
        step.setRightOperand(new CalcValue(measure(UNITS)));
        assertEquals("Sales[]/Units[]", parser.toString(step, "dimShortName"));
        assertEquals("\"Sales Amount\"[]/\"Units Sold\"[]", parser.toString(step, "dimLongName"));
        // an operand as a saved calculation holds it: an OlapQDR
        OlapQDR units = new OlapQDR(MEASURES);
        units.addDimMemberPair(MEASURES, UNITS);
        step.setRightOperand(new CalcValue(units));
        assertEquals("Sales[]/Units[]", parser.toString(step, "dimShortName"));

        QDR qdr = measure(SALES);
        qdr.addDimMemberPair(GEOGRAPHY, "EAST");
        qdr.addDimMemberPair(TIME, "Y2001");
        // IDs are written as they are for "dimName", escaped for the other label types;
        // the qdrSeparator goes between qualifiers only
        assertEquals(SALES + "[" + GEOGRAPHY + ".EAST;" + TIME + ".Y2001]", parser.toString(qdr, "dimName", "dimName"));

        // label types, both ways
        assertEquals(SALES + "/" + UNITS + "*2", parser.toString("\"Sales Amount\"/\"Units Sold\"*2", "dimLongName", "dimName"));
        assertEquals("Sales/Units*2", parser.toString(name(SALES) + "/" + name(UNITS) + "*2", "dimName", "dimShortName"));

        CalcValue value = parser.toCalcValue("Units", "dimShortName", "dimName");
        assertEquals(QDR.class, value.getType());
        assertEquals(measure(UNITS), value.getValue());
        value = parser.toCalcValue("42", "dimName", "dimName");
        assertEquals(Long.valueOf(42), value.getValue());

        assertNull(parser.validate("Sales-Units", "dimShortName"));
        assertEquals("Profit", parser.validate("Sales-Profit", "dimShortName").elementAt(0));

        CustomDocument doc = parser.parse("lag(Sales, 1, year)+Geography.East");
        assertNotNull(doc);
        assertEquals("functionName", doc.getAttribAtLoc(0).getAttribute("token"));
        assertEquals("measureName", doc.getAttribAtLoc(4).getAttribute("token"));
        assertEquals(Boolean.FALSE, doc.getAttribAtLoc(4).getAttribute("qualify"));
        // the measure name is drawn in the colour its token attributes give
        Object colour = parser.getKeyAttributeValue("measureName", StyleConstants.Foreground);
        assertNotNull(colour);
        assertEquals(colour, doc.getAttribAtLoc(4).getAttribute(StyleConstants.Foreground));
        assertEquals("dimension", doc.getAttribAtLoc(20).getAttribute("token"));
        assertEquals("member", doc.getAttribAtLoc(31).getAttribute("token"));
        assertEquals("dimensionMember", doc.getAttribAtLoc(31).getAttribute("parentToken"));
    }

    @Test
    public void rankStepAsTheRankViewFillsItIsWrittenAndReadBack() throws Exception {
        CalcParser parser = parser();
        // the rank step view keeps dimension, hierarchy, level and within as IDs (Strings);
        // the level's short name is also a level of the other hierarchy of GEOGRAPHY
        RankStep rank = (RankStep) CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_RANK);
        rank.setRankMeasure(new CalcValue(measure(SALES), QDR.class));
        rank.setRankDimension(new CalcValue(GEOGRAPHY, String.class));
        rank.setRankHierarchy(new CalcValue("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", String.class));
        rank.setRankLevel(new CalcValue("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY", String.class));
        rank.setRankWithinType(new CalcValue(RankStep.MEMBERTYPE_TOTAL, String.class));
        rank.setRankWithin(new CalcValue(RankStep.MEMBERTYPE_TOTAL, String.class));
        rank.setRankOrder(new CalcValue(RankStep.ORDER_DESCENDING, String.class));

        String text = parser.toString(rank, "dimShortName");
        assertEquals("rank(Geography,Geography.hierarchy(Regional),Geography.level(Country),Geography.total,Sales[],descending)", text);
        // what the formatter writes, and the short form, validate
        assertNull(parser.validate(text, "dimShortName"));
        assertNull(parser.validate("rank(Geography, Sales, descending)", "dimShortName"));
        // the level by its short name is found in the dimension's default hierarchy first
        String ids = parser.toString(text, "dimShortName", "dimName");
        assertTrue(ids.contains(".level(MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY)"), ids);

        // year to date, as the builder saves it (calendar year), is named and validates
        CalcStep ytd = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_YEARTODATE);
        ((TimeCalcStep) ytd).setMeasure(new CalcValue(measure(SALES), QDR.class));
        assertEquals("calendarToDate(Sales[])", parser.toString(ytd, "dimShortName"));
        assertNull(parser.validate("calendarToDate(Sales[])", "dimShortName"));
    }

    @Test
    public void qualifiedValuesAndCustomTextKeepTheirParts() throws Exception {
        CalcParser parser = parser();
        // each member of the qualifier is added to the measure's QDR
        CalcValue value = parser.toCalcValue(name(SALES) + "[" + name(GEOGRAPHY) + ".AMERICAS;" + name(TIME) + ".Y2001]", "dimName", "dimName");
        QDR qdr = measure(SALES);
        qdr.addDimMemberPair(GEOGRAPHY, "AMERICAS");
        qdr.addDimMemberPair(TIME, "Y2001");
        assertEquals(qdr, value.getValue());

        // a custom step is read in the label type it was typed in
        CustomStep custom = (CustomStep) CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUSTOM);
        custom.setCustomExpression("Sales-Units");
        custom.setCustomExpressionLabelType("dimShortName");
        assertEquals("\"Sales Amount\"-\"Units Sold\"", parser.toString(custom, "dimLongName"));
    }

    @Test
    public void errorsNameTheOffendingTokenAndItsColumn() throws Exception {
        Vector errors = parser().validate("Sales-", "dimShortName");
        String message = (String) errors.elementAt(0);
        assertTrue(message.startsWith("Unexpected \"[END]\" at column 7."), message);
        assertTrue(message.contains("<NUMBER>"), message);

        // a failed parse leaves the pane uncoloured
        assertNull(parser().parse("Sales+"));
        // a failed conversion gives no value, not the measure read before the error
        assertNull(parser().toCalcValue("Sales-", "dimShortName", "dimName"));
    }
}
