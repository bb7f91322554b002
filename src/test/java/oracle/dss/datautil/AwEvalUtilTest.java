package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.QDR;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A calculation evaluated in the analytic workspace, as AwEvalUtil does it for its callers.
 * A step of evaluator type OLAPDML gets its analytic-workspace evaluator, which writes the OLAP
 * DML call; with no workspace named nothing is sent, and with one the DML goes through SqlUtil's
 * default executor (dbms_aw.interp over the OLAP connection), which the stand-in database refuses.
 * DataUtils hands the util only the calc steps of a dimension flagged as an analytic-workspace object.
 */
public class AwEvalUtilTest
{
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";
  private static MetadataManager s_mm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
  }

  @AfterAll
  static void detach() throws Exception
  {
    OlapTestSupport.detach(s_mm);
  }

  private static QDR measure(String id)
  {
    QDR qdr = new QDR();
    qdr.setMeasureDim("MDM!D_GLOBAL.MEASURE_DIMENSION");
    qdr.addDimMemberPair("MDM!D_GLOBAL.MEASURE_DIMENSION", id);
    return qdr;
  }

  private static SimpleMathCalcStep division()
  {
    SimpleMathCalcStep step = new SimpleMathCalcStep();
    step.setType(CalcStep.CALCTYPE_DIVISION);
    step.setLeftOperand(new CalcValue(measure(SALES)));
    step.setRightOperand(new CalcValue(measure(UNITS)));
    step.setDefaultEvaluatorType("OLAPDML");
    return step;
  }

  @Test
  public void anOlapDmlCalculationGoesToTheDatabaseNotTheExecutor() throws Exception
  {
    SimpleMathCalcStep step = division();
    assertEquals("oracle.dss.dataSource.calcStepEvaluator.AwSimpleMathCalcStepEvaluator", step.getEvaluatorClassName());

    AwEvalUtil util = new AwEvalUtil(s_mm);
    util.addErrorHandler(new DefaultErrorHandler());
    String dml = util.getOlapDMLcommand(List.of(step));
    assertTrue(dml.startsWith("show BIB_C.ADDMATH ("), dml);

    // no analytic workspace: the evaluator sends nothing
    assertNull(util.evaluate(step));
    // with one: "aw attach" and the calculation go to dbms_aw.interp, which the stand-in refuses
    step.setAnalyticWorkspace("GLOBAL_AW");
    SQLException refused = assertThrows(SQLException.class, () -> util.evaluate(step));
    assertTrue(refused.getMessage().startsWith("ORA-"), refused.getMessage());
  }

  @Test
  public void onlyTheCalcStepsOfAnAnalyticWorkspaceDimensionReachTheUtil() throws Exception
  {
    String time = "MDM!D_GLOBAL.TIME";
    SimpleMathCalcStep step = division();
    step.setDimension(time);
    step.setAnalyticWorkspace("GLOBAL_AW");
    Selection sel = new Selection(time);
    sel.addStep(step);
    MDMeasureCalc calc = new MDMeasureCalc(step, s_mm);
    // the sample flags no dimension: the selection's step and the calculated measure's stay as they are
    assertSame(sel, DataUtils.evaluateDimMembers(sel, new AwEvalUtil(s_mm)));
    assertSame(calc, DataUtils.evaluateDimMembers(calc, new OlapDmlUtil(s_mm)));
    // TIME flagged: both go through the util to the OLAP DML call, which the stand-in refuses
    MDObject dim = s_mm.getMDObject("Unique ID", time, "Dimension");
    dim.setAWObjectName("TIME");
    try
    {
      SQLException refused = assertThrows(SQLException.class, () -> DataUtils.evaluateDimMembers(sel, new AwEvalUtil(s_mm)));
      assertTrue(refused.getMessage().startsWith("ORA-"), refused.getMessage());
      assertThrows(SQLException.class, () -> DataUtils.evaluateDimMembers(calc, new OlapDmlUtil(s_mm)));
    }
    finally
    {
      dim.setAWObjectName(null);
    }
  }

  @Test
  public void eachUtilAttachesTheWorkspaceForItself() throws Exception
  {
    List<String> sent = new ArrayList<>();
    class Recording extends OlapDmlUtil
    {
      public String executeCommand(String command) { sent.add(command); return null; }
    }
    OlapDmlUtil first = new Recording();
    first.attach("GLOBAL_AW", null);
    first.attach("GLOBAL_AW", null);
    new Recording().attach("GLOBAL_AW", null);
    assertEquals(List.of("aw attach GLOBAL_AW ro", "aw attach GLOBAL_AW ro"), sent);
  }
}
