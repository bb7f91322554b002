package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasNumStep;

import org.junit.jupiter.api.Test;

/**
 * Rules the step dialogs of the query builder rest on: the conditions offered on a query of one
 * measure, and the link of a step's value field after the value was edited.
 */
public class QueryBuilderDialogsTest
{
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";

  /**
   * A query of SALES alone is offered the top/bottom, top/bottom sum and range conditions on
   * SALES, and the two-measure conditions compare SALES with itself until another measure is
   * chosen.
   */
  @Test
  void oneMeasureQueryIsOfferedTopBottomAndRangeConditions() throws Exception
  {
    MetadataManager mm = OlapTestSupport.attachSample("Load All");
    QueryManager qm = OlapTestSupport.queryManager(mm);
    try
    {
      Query q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.TIME"}, {PRODUCT}, {"MDM!D_GLOBAL.GEOGRAPHY"}}, new String[] {SALES});
      QueryBuilder qb = new QueryBuilder();
      qb.setVisible(false);
      qb.setMetadataManager(mm);
      qb.setQueryContext(q);
      assertTrue(qb.initialize());
      Selection conditions = new ConditionManager(qb).getSelection(PRODUCT);
      List<String> kinds = new ArrayList<>();
      for (int i = 0; i < conditions.getStepCount(); i++)
        kinds.add(conditions.getStep(i).getClass().getSimpleName());
      assertTrue(kinds.containsAll(List.of("TopBottomStep", "TopBottomSumStep", "MeasValRangeStep", "TwoMeasNumStep")), kinds.toString());
      for (int i = 0; i < conditions.getStepCount(); i++)
      {
        Object step = conditions.getStep(i);
        if (step instanceof TopBottomStep)
          assertEquals(SALES, ((TopBottomStep)step).getMeasure());
        else if (step instanceof TopBottomSumStep)
          assertEquals(SALES, ((TopBottomSumStep)step).getMeasure());
        else if (step instanceof MeasValRangeStep)
          assertEquals(SALES, ((MeasValRangeStep)step).getMeasure());
        else if (step instanceof TwoMeasNumStep)
          assertEquals(SALES, ((TwoMeasNumStep)step).getCmpMeasure());
      }
      qb.doCancel();
      q.close();
    }
    finally
    {
      qm.close();
      OlapTestSupport.detach(mm);
    }
  }

  /** A value field turned back into a link (the step dialog closed) shows the value typed, not the one it was given. */
  @Test
  void linkShowsTheValueTyped()
  {
    JTextField editor = new JTextField();
    HyperLinkField field = new HyperLinkField(editor);
    field.setText("10");
    field.setHyperLink(false);
    editor.setText("2");
    field.setHyperLink(true);
    assertEquals(List.of("2"), labels(field));
  }

  private static List<String> labels(Container c)
  {
    List<String> out = new ArrayList<>();
    for (Component child : c.getComponents())
    {
      if (child instanceof JLabel)
        out.add(((JLabel)child).getText());
      if (child instanceof Container)
        out.addAll(labels((Container)child));
    }
    return out;
  }
}
