/*
 * Unit tests for the rules the calculation pages rest on. Default entries are built from a name
 * and type page by row index, and the tests check which step types each entry claims. A
 * SimpleMathModel is given a step with one number and two member operands; the tests check the
 * operand filters, the member list and how a number format is stored.
 */
package oracle.dss.thin.beans.calcBuilder.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;
import oracle.dss.thin.beans.calcBuilder.nametype.DefaultCalcEntry;

import org.junit.jupiter.api.Test;

/**
 * The rules the calculation builder's pages rest on: which default entry a step belongs to (the
 * name and type page keeps the step while its entry stays chosen), which operands of a step the
 * templates take, and how a chosen number format is stored.
 */
public class CalcModelRulesTest
{
  private static final String MEASURES = "MDM!D_GLOBAL.MEASURE_DIMENSION";

  @Test
  public void entriesOwnTheirStepTypeAndItsFamily()
  {
    NameTypeCalcPage page = new NameTypeCalcPage();
    // Entries are made for rows 0, 14 and 26 of the page; row 1 below has no step type and gives
    // -1.
    DefaultCalcEntry arithmetic = new DefaultCalcEntry(page, 0);
    DefaultCalcEntry moving = new DefaultCalcEntry(page, 14);
    DefaultCalcEntry ratio = new DefaultCalcEntry(page, 26);
    assertTrue(arithmetic.isCalcStepGenerator(CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION)));
    assertFalse(arithmetic.isCalcStepGenerator(CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_EXPONENT)));
    assertTrue(moving.isCalcStepGenerator(CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_MOVINGTOTAL)));
    assertFalse(ratio.isCalcStepGenerator(CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_VARIANCE)));
    // A null step belongs to no entry.
    assertFalse(ratio.isCalcStepGenerator(null));
    assertEquals(-1, new DefaultCalcEntry(page, 1).getStepType());
  }

  @Test
  public void templatesTakeTheWantedOperandsAndFormats() throws Exception
  {
    CalcStep step = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_ADDITION);
    OlapQDR sales = new OlapQDR(MEASURES);
    sales.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.SALES.SALES");
    // Operand order is the number 2, then Sales, then Sales again.
    List operands = new ArrayList();
    operands.add(new CalcValue(Double.valueOf(2), Double.class));
    operands.add(new CalcValue(sales));
    operands.add(new CalcValue(sales));
    step.setOperands(operands);
    SimpleMathModel model = new SimpleMathModel();

    // members only, the first two operands unless all are asked for
    assertEquals(1, model.getOperands(step, false, true, false).size());
    assertEquals(2, model.getOperands(step, true, true, false).size());
    assertEquals(1, model.getOperands(step, true, false, true).size());
    OlapQDR[] members = model.getOperandMembers(step);
    // Only the two member operands appear; the number is left out.
    assertEquals(2, members.length);
    assertEquals("MDM!M_GLOBAL.SALES.SALES", members[0].getDimMember(MEASURES).getData());

    // Category 2 stores both the format string and the category, while category 6 leaves the step
    // with no format string.
    model.applyFormat(step, 2, "#,##0");
    assertEquals("#,##0", step.getNumberFormatString());
    assertEquals(2, step.getNumberFormatCategory());
    model.applyFormat(step, 6, "#,##0");
    assertNull(step.getNumberFormatString());
  }
}
