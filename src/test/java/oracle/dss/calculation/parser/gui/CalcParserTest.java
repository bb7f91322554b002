package oracle.dss.calculation.parser.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.swing.text.AttributeSet;

import oracle.dss.customPane.CustomDocument;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.util.QDR;

import org.junit.jupiter.api.Test;

/**
 * J30: CalcParser on a metadata manager turns calculation steps and QDRs
 * into text, text into values, converts label types, validates expressions
 * and colours the custom pane.
 */
public class CalcParserTest {

    private static final String MEASURES = "MDM!MEASURES", SALES = "MDM!SALES", COSTS = "MDM!COSTS", GEOG = "MDM!GEOGRAPHY";

    private static <T extends oracle.dss.metadataManager.common.MDObject> T named(T obj, String id, String label) {
        obj.setUniqueID("MDM", id);
        obj.setName(id);
        obj.setShortLabel(label);
        obj.setLongLabel(label);
        return obj;
    }

    // a metadata manager holding a measure dimension, a dimension and two measures
    private static MetadataManager metadata() {
        final MDDimension measureDim = named(new MDDimension(), "MEASURES", "Measures");
        final MDDimension geography = named(new MDDimension(), "GEOGRAPHY", "Geography");
        final MDMeasure sales = named(new MDMeasure(), "SALES", "Sales");
        final MDMeasure costs = named(new MDMeasure(), "COSTS", "Cost Of Goods");
        return new MetadataManager() {
            public MDDimension getMeasureDimension(String driverType) { return measureDim; }
            public MDDimension[] getDimensions() { return new MDDimension[] {geography}; }
            public MDMeasure[] getMeasures() { return new MDMeasure[] {sales, costs}; }
            public MDMeasure getMeasureByUniqueID(String id) {
                return SALES.equals(id) ? sales : COSTS.equals(id) ? costs : null;
            }
            public MDDimension getDimensionByUniqueID(String id) { return GEOG.equals(id) ? geography : null; }
        };
    }

    private static CalcParser parser() {
        CalcParser parser = new CalcParser();
        parser.setContext(metadata(), new QueryContext() {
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

    @Test
    public void parserConvertsValidatesAndColours() throws Exception {
        CalcParser parser = parser();

        SimpleMathCalcStep step = new SimpleMathCalcStep();
        step.setType(CalcStep.CALCTYPE_SUBTRACTION);
        step.setLeftOperand(new CalcValue(measure(SALES)));
        step.setRightOperand(new CalcValue(measure(COSTS)));
        assertEquals("MDM!SALES[]-MDM!COSTS[]", parser.toString(step, "dimName"));
        assertEquals("Sales[]-\"Cost Of Goods\"[]", parser.toString(step, "dimShortName"));

        QDR qdr = measure(SALES);
        qdr.addDimMemberPair(GEOG, "EAST");
        assertEquals("MDM!SALES[MDM!GEOGRAPHY.EAST]", parser.toString(qdr, "dimName", "dimName"));

        // label types, both ways
        assertEquals("MDM!COSTS/MDM!SALES*2", parser.toString("\"Cost Of Goods\"/Sales*2", "dimShortName", "dimName"));
        assertEquals("\"Cost Of Goods\"/Sales*2", parser.toString("MDM!COSTS/MDM!SALES*2", "dimName", "dimShortName"));

        CalcValue value = parser.toCalcValue("Sales", "dimShortName", "dimName");
        assertEquals(QDR.class, value.getType());
        assertEquals(measure(SALES), value.getValue());
        value = parser.toCalcValue("42", "dimName", "dimName");
        assertEquals(Long.valueOf(42), value.getValue());

        assertNull(parser.validate("Sales-\"Cost Of Goods\"", "dimShortName"));
        assertEquals("Profit", parser.validate("Sales-Profit", "dimShortName").elementAt(0));

        CustomDocument doc = parser.parse("lag(Sales, 1, year)+Geography.East");
        assertNotNull(doc);
        assertEquals("functionName", doc.getAttribAtLoc(0).getAttribute("token"));
        assertEquals("measureName", doc.getAttribAtLoc(4).getAttribute("token"));
        assertEquals(Boolean.FALSE, doc.getAttribAtLoc(4).getAttribute("qualify"));
        assertEquals("dimension", doc.getAttribAtLoc(20).getAttribute("token"));
        assertEquals("member", doc.getAttribAtLoc(31).getAttribute("token"));
        assertEquals("dimensionMember", doc.getAttribAtLoc(31).getAttribute("parentToken"));
    }

    @Test
    public void errorsNameTheOffendingTokenAndItsColumn() throws Exception {
        Vector errors = parser().validate("Sales-", "dimShortName");
        String message = (String) errors.elementAt(0);
        assertTrue(message.startsWith("Unexpected \"[END]\" at column 7."), message);
        assertTrue(message.contains("<NUMBER>"), message);

        errors = parser().validate("lag(Sales 1)", "dimShortName");
        assertTrue(((String) errors.elementAt(0)).startsWith("Unexpected \"1\" at column 11."));
        // a failed parse leaves the pane uncoloured
        assertNull(parser().parse("Sales+"));
    }
}
