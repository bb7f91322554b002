package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.queryBuilder.stepView.MeasValStepView;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;

import org.junit.jupiter.api.Test;

/**
 * Finish of the query builder on a query of the sample workspace (SALES by the measure dimension
 * on the columns, GEOGRAPHY and PRODUCT on the rows, TIME on the page) with condition steps, the
 * dialog's calls made without a window: a query that refuses the edits is reported as the
 * builder's error, and the closing dialog's step lists still find their step views.
 */
public class QueryBuilderFinishTest extends QueryBuilderFixture
{
  private static final String ITEM = "MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM";

  private static Query salesQuery() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY, PRODUCT}, {TIME}}, new String[] {SALES});
    return q;
  }

  /** The condition step of the builder's condition list: the items whose measure passes the limit. */
  private static MeasValStep condition(QueryAccess qa, String measure, double limit) throws Exception
  {
    Selection product = qa.getSelection(PRODUCT);
    MeasValStep step = new MeasValStep(PRODUCT, measure, product.getHierarchy(), new Vector<>(List.of(ITEM)),
                                       MeasValStep.OP_GREATER, Double.valueOf(limit));
    step.setQDR(qa.getQDR(measure, null, "dimName"));
    product.removeAllSteps();
    product.addStep(step);
    qa.setSelection(product);
    return step;
  }

  private static List<Object> members(DataAccess da, int edge, int layer) throws Exception
  {
    Vector<Object> out = new Vector<>();
    for (int i = 0; i < da.getEdgeExtent(edge); i++)
      out.add(da.getMemberMetadata(edge, layer, i, "value"));
    return out;
  }

  /**
   * A Finish that the query can't evaluate (the step's measure is not in the workspace) reaches
   * the dialog as the builder's DataUtilException, which the dialog reports and stays open for;
   * the step mended, Finish gives the query its rows.
   */
  @Test
  void aFinishThatTheQueryRefusesIsTheBuildersException() throws Exception
  {
    Query q = salesQuery();
    Vector<Throwable> errors = new Vector<>();
    QueryBuilder qb = builder(q, errors);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    condition(qa, "MDM!M_GLOBAL.SALES.RETURNS", 60000);

    DataUtilException e = assertThrows(DataUtilException.class, qb::doOK);
    assertInstanceOf(QueryRuntimeException.class, e.getCause());

    // SALES of the items in the world in 2001, the page's year: CAMERA 129596, TELEVISION 108756
    condition(qa, SALES, 120000);
    assertTrue(qb.doOK());
    qb.cleanUp();
    assertEquals(List.of("CAMERA"), members(q.getCurrentDataAccess(), 1, 1));
    assertTrue(errors.isEmpty(), errors.toString());
    q.close();
  }

  /** The members of the query's row edge and their cells of the first column, evaluated afresh. */
  private static List<Object> rowsAndCells(Query q) throws Exception
  {
    q.refresh(true);
    DataAccess da = q.getCurrentDataAccess();
    List<Object> out = new Vector<>(members(da, 1, 1));
    for (int r = 0; r < da.getEdgeExtent(1); r++)
      out.add(da.getValue(r, 0, "dataUnformatted"));
    return out;
  }

  /** A Finish that the query refuses, and the Cancel after it, leave the query as it was. */
  @Test
  void aRefusedFinishAndTheCancelAfterItLeaveTheQueryAsItWas() throws Exception
  {
    Query q = salesQuery();
    List<Object> before = rowsAndCells(q);
    QueryBuilder qb = builder(q, new Vector<>());
    condition(qb.getSelectedQueryAccess().getQueryAccess(), "MDM!M_GLOBAL.SALES.RETURNS", 60000);
    assertThrows(DataUtilException.class, qb::doOK);
    assertEquals(before, rowsAndCells(q));
    assertTrue(qb.doCancel());
    assertEquals(before, rowsAndCells(q));
    q.close();
  }

  /**
   * After Finish the dialog still lays out its step list as it closes: the condition step's row
   * gets its step view from the builder's selected query access, which run() releases only once
   * the dialog is disposed.
   */
  @Test
  void theStepListLaidOutAfterFinishFindsItsStepView() throws Exception
  {
    Query q = salesQuery();
    Vector<Throwable> errors = new Vector<>();
    QueryBuilder qb = builder(q, errors);
    MeasValStep step = condition(qb.getSelectedQueryAccess().getQueryAccess(), SALES, 60000);
    assertTrue(qb.doOK());

    StepNode row = new StepNode(step, qb, false, true);
    assertInstanceOf(MeasValStepView.class, row.getStepView());
    assertTrue(errors.isEmpty(), errors.toString());
    qb.cleanUp();
    assertEquals(null, qb.getSelectedQueryAccess());
    q.close();
  }

  /**
   * The preview of a condition step on PRODUCT reads SALES at the page's TIME as edited in the
   * builder (Year 2002, where HEADPHONES passes 60000 too), and Finish gives the query the items
   * previewed.
   */
  @Test
  void thePreviewOfAConditionReadsThePageAsEditedInTheBuilder() throws Exception
  {
    Query q = salesQuery();
    Vector<Throwable> errors = new Vector<>();
    QueryBuilder qb = builder(q, errors);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    Selection time = qa.getSelection(TIME);
    MemberStep y2002 = new MemberStep(TIME, new Vector<>(List.of("Y2002")));
    y2002.setHierarchy(time.getHierarchy());
    time.removeAllSteps();
    time.addStep(y2002);
    qa.setSelection(time);
    condition(qa, SALES, 60000);

    List<Object> items = List.of("HEADPHONES", "SPEAKERS", "TELEVISION", "CAMERA");
    assertEquals(items, members(qa.getDataAccess(PRODUCT), 0, 0));
    assertTrue(qb.doOK());
    qb.cleanUp();
    assertEquals("Y2002", q.getCurrentDataAccess().getMemberMetadata(2, 0, 0, "value"));
    assertEquals(items, members(q.getCurrentDataAccess(), 1, 1));
    assertTrue(errors.isEmpty(), errors.toString());
    q.close();
  }
}
