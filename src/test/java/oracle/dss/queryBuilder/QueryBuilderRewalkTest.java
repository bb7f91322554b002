package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.dimensionList.DimensionList;

import org.junit.jupiter.api.Test;

/**
 * What a walk of the query builder on the merged code found, driven without a window: the QDR a
 * measure's step or sort criterion gets names its measure (the qualify dialog reads it there),
 * and the Steps tab's Move Up and Move Down move the chosen step.
 */
public class QueryBuilderRewalkTest extends QueryBuilderFixture
{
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
    AllStep years = new AllStep(TIME, null, new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.YEAR")));
    MemberStep add = new MemberStep(TIME, new Vector<>(List.of("Q1_2002")));
    add.setAction(1);
    StepsPanel panel = stepsPanel(qb, years, add);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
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
