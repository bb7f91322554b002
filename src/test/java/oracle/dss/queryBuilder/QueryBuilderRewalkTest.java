package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.dimensionList.DimensionList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What a walk of the query builder on the merged code found, driven without a window: the QDR a
 * measure's step or sort criterion gets names its measure (the qualify dialog reads it there),
 * and the Steps tab's Move Up and Move Down move the chosen step.
 */
public class QueryBuilderRewalkTest
{
  private static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";
  private static final String TIME = "MDM!D_GLOBAL.TIME";
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";

  private static MetadataManager s_mm;
  private static QueryManager s_qm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
    s_qm = new QueryManager();
    s_qm.setSession(s_mm.getSession());
    s_qm.setMetadataManager(s_mm);
  }

  @AfterAll
  static void detach() throws Exception
  {
    s_qm.close();
    OlapTestSupport.detach(s_mm);
  }

  private static QueryBuilder builder(Query q)
  {
    QueryBuilder qb = new QueryBuilder();
    qb.setVisible(false);
    qb.setMetadataManager(s_mm);
    qb.setQueryContext(q);
    assertTrue(qb.initialize());
    return qb;
  }

  /**
   * A sort of the page's GEOGRAPHY by SALES: the criterion's QDR names SALES on the measure
   * dimension beside the other dimensions' members, and a change to UNITS names UNITS while the
   * other members chosen are kept.
   */
  @Test
  void aMeasuresQDRNamesTheMeasure() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES, UNITS});
    QueryBuilder qb = builder(q);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();

    OlapQDR sales = qa.getQDR(SALES, GEOGRAPHY, "dimName");
    assertEquals(MEASDIM, sales.getMeasureDim());
    assertEquals(SALES, sales.getDimMember(MEASDIM).getData());
    assertEquals("Y2001", sales.getDimMember(TIME).getData());
    sales.addDimMemberPair(TIME, "Y2002");

    OlapQDR units = QueryBuilderUtils.keepOldDimensionMembers(sales, qa.getQDR(UNITS, GEOGRAPHY, "dimName"));
    assertEquals(UNITS, units.getDimMember(MEASDIM).getData());
    assertEquals("Y2002", units.getDimMember(TIME).getData());
    qb.doCancel();
    q.close();
  }

  /**
   * The row of the second of two TIME steps chosen, Move Up is enabled and puts that step first;
   * Move Down on the first step's row moves it back; the last step moves no lower.
   */
  @Test
  void moveUpAndMoveDownMoveTheChosenStep() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, new String[] {SALES});
    QueryBuilder qb = builder(q);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    Selection time = qa.getSelection(TIME);
    time.removeAllSteps();
    AllStep years = new AllStep(TIME, time.getHierarchy(), new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.YEAR")));
    MemberStep add = new MemberStep(TIME, new Vector<>(List.of("Q1_2002")));
    add.setHierarchy(time.getHierarchy());
    add.setAction(1);
    time.addStep(years);
    time.addStep(add);
    qa.setSelection(time);
    DimensionPanel dp = new DimensionPanel(qb);
    dp.setCurrentDimension(TIME);
    StepsPanel panel = new StepsPanel(qb, dp);
    panel.setActive(true);
    DimensionList list = panel.getDimensionListPanel().getDimensionList();
    AbstractButton up = (AbstractButton)panel.m_moveButtonPanel.getComponent(0);
    AbstractButton down = (AbstractButton)panel.m_moveButtonPanel.getComponent(1);
    assertFalse(up.isEnabled());

    list.setSelectedIndex(list.getModel().getSize() - 1);
    assertTrue(up.isEnabled());
    up.doClick();
    assertTrue(qa.getSelection(TIME).getStep(0) instanceof MemberStep);
    assertTrue(qa.getSelection(TIME).getStep(1) instanceof AllStep);

    list.setSelectedIndex(0);
    down.doClick();
    assertTrue(qa.getSelection(TIME).getStep(0) instanceof AllStep);
    list.setSelectedIndex(list.getModel().getSize() - 1);
    down.doClick();
    assertTrue(qa.getSelection(TIME).getStep(1) instanceof MemberStep);
    qb.doCancel();
    q.close();
  }
}
