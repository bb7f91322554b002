package oracle.dss.calculation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcStepStorageHelper;
import oracle.dss.calculation.client.calcBuilder.TemplatePanel;
import oracle.dss.calculation.client.calcStepView.CustomStepView;
import oracle.dss.calculation.client.calcStepView.DefaultCalcStepView;
import oracle.dss.calculation.client.calcStepView.RelationshipCalcStepView;
import oracle.dss.calculation.client.calcStepView.RelationshipIndexStepView;
import oracle.dss.calculation.client.calcStepView.RelationshipShareStepView;
import oracle.dss.calculation.client.calcStepView.TimeCumulativeTotalStepView;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.util.DataAccess;

import org.junit.jupiter.api.Test;

/**
 * Custom calculations from the calculation builder: a formula typed in the custom step view and saved in a catalog
 * folder is a measure of a query whose cells are computed from the sample workspace's values.
 */
public class CustomCalcBuilderTest
{
  @Test
  public void formulaTypedInTheCustomStepViewIsComputedInAQuery() throws Exception
  {
    onSample((mm, qm, context) ->
    {
      CalcBuilder builder = new CalcBuilder();
      builder.setMetadataManager(mm);
      builder.setQueryContext(context);
      CustomStep step = (CustomStep)CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_CUSTOM, null);
      step.setName("Margin");
      step.setFolder("calculations");
      builder.setCalcStep(step);
      TemplatePanel page = new TemplatePanel();
      page.setBuilderContext(builder);
      CustomStepView view = new CustomStepView();
      view.setBuilderContext(builder);
      view.setContainer(page);
      assertTrue(view.initStepView());
      find(view, JTextArea.class).setText("Sales - Units * 2");
      assertTrue(view.validateContents(null));
      assertTrue(view.updateData(false));
      String margin = new CalcStepStorageHelper(mm, step).save().getUniqueID();

      // the calc alone takes its dimensions from the measures it names; row 0: world total Y2001, SALES 366064, UNITS 5152
      Query q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}},
                  new String[] {margin});
      DataAccess da = q.getCurrentDataAccess();
      assertEquals(366064.0 - 5152 * 2, ((Number)da.getValue(0, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();

      // a formula of numbers alone takes the measures of the builder's query: its number in each of their cells
      find(view, JTextArea.class).setText("2 * 3");
      assertTrue(view.updateData(false));
      step.setName("Six");
      q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}},
                  new String[] {new CalcStepStorageHelper(mm, step).save().getUniqueID()});
      da = q.getCurrentDataAccess();
      assertEquals(2, da.getEdgeExtent(1));
      assertEquals(6.0, ((Number)da.getValue(1, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();

      // a percent markup of the first combo's Sales from the second's Units: (366064 - 5152) / 5152
      CalcStep markup = CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_PERCENTMARKUP, null);
      markup.setName("Markup");
      builder.setCalcStep(markup);
      RelationshipCalcStepView markupView = new RelationshipCalcStepView();
      markupView.setBuilderContext(builder);
      markupView.setContainer(page);
      assertTrue(markupView.initStepView());
      List<JComboBox> combos = comboBoxes(markupView, new ArrayList<JComboBox>());
      combos.get(0).setSelectedIndex(0);
      combos.get(1).setSelectedIndex(1);
      assertTrue(markupView.updateData(false));
      q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}},
                  new String[] {new CalcStepStorageHelper(mm, markup).save().getUniqueID()});
      assertEquals((366064.0 - 5152) / 5152, ((Number)q.getCurrentDataAccess().getValue(0, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();

      // a cumulative total as its page leaves it (starting with the first year) is saved and read back
      CalcStep cumulative = CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_CUMULATIVETOTAL, null);
      cumulative.setName("Cumulative");
      cumulative.setFolder("calculations");
      builder.setCalcStep(cumulative);
      TimeCumulativeTotalStepView cumulativeView = new TimeCumulativeTotalStepView();
      cumulativeView.setBuilderContext(builder);
      cumulativeView.setContainer(page);
      assertTrue(cumulativeView.initStepView() && cumulativeView.updateData(false));
      new CalcStepStorageHelper(mm, cumulative).save();
      assertEquals("Y2001", DataUtils.getOperandValue(((TimeCumulativeTotalStep)new CalcStepStorageUtils(mm).loadCalcStep("calculations", "Cumulative")).getTotalStartDimMember()));
    });
  }

  /** The QDR table on the index page: the member chosen in a dimension's row is the index's base. */
  @Test
  public void indexPageTakesItsBaseMembersFromTheQdrTable() throws Exception
  {
    onSample((mm, qm, context) ->
    {
      CalcStep index = CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_INDEX, null);
      index.setName("Index");
      index.setFolder("calculations");
      RelationshipIndexStepView view = onPage(new RelationshipIndexStepView(), mm, context, index);
      assertTrue(view.initStepView() && view.updateData(true));
      JTable table = find(view, JTable.class);
      assertEquals("Geography", table.getValueAt(1, 0).toString());
      assertEquals("World", table.getValueAt(1, 1).toString());
      assertTrue(table.editCellAt(1, 1));
      ((JComboBox)table.getEditorComponent()).setSelectedIndex(1);
      assertEquals("Americas", table.getValueAt(1, 1).toString());
      assertTrue(view.updateData(false));

      // Sales of the base (Y2001, Total, Americas) is 159680; row 1: Y2002 at Total, World
      Query q = qm.createQuery();
      q.initQuery(LAYOUT, new String[] {new CalcStepStorageHelper(mm, index).save().getUniqueID()});
      assertEquals(432784.0 / 159680, ((Number)q.getCurrentDataAccess().getValue(1, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();

      // Cost picked straight from the measure list: the base members chosen for Sales go, and with them the Geography row
      find(view, JComboBox.class).setSelectedIndex(2);
      assertEquals(1, find(view, JTable.class).getRowCount());
    });
  }

  /** The share page: the member chosen in the hierarchy picked stays chosen after Back (updateData(true)). */
  @Test
  public void sharePageKeepsItsMemberAfterBack() throws Exception
  {
    onSample((mm, qm, context) ->
    {
      CalcStep share = CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_SHARE, null);
      share.setName("Share");
      share.setFolder("calculations");
      share.setDimension("MDM!D_GLOBAL.MEASURE_DIMENSION");
      RelationshipShareStepView view = onPage(new RelationshipShareStepView(), mm, context, share);
      assertTrue(view.initStepView() && view.updateData(true));
      List<JComboBox> combos = comboBoxes(view, new ArrayList<JComboBox>());
      combos.get(1).setSelectedIndex(2);
      combos.get(2).setSelectedIndex(1);
      assertEquals("Regional", combos.get(2).getSelectedItem().toString());
      // the last of the relative-to radios is Member
      List<AbstractButton> radios = Collections.list(((DefaultButtonModel)find(view, JRadioButton.class).getModel()).getGroup().getElements());
      radios.get(radios.size() - 1).doClick();
      combos.get(4).setSelectedIndex(2);
      assertTrue(view.updateData(false) && view.updateData(true));
      assertEquals("Europe", combos.get(4).getSelectedItem().toString());
      assertTrue(view.updateData(false));

      // row 0: Sales of World (366064) as a share of Europe's (206384)
      Query q = qm.createQuery();
      q.initQuery(LAYOUT, new String[] {new CalcStepStorageHelper(mm, share).save().getUniqueID()});
      assertEquals(366064.0 / 206384, ((Number)q.getCurrentDataAccess().getValue(0, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();
    });
  }

  private static final String[][] LAYOUT = {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}};

  private interface SampleJob
  {
    void run(MetadataManager mm, QueryManager qm, Query context) throws Exception;
  }

  /** The job on the sample with a catalog folder "calculations" and a query on Sales in LAYOUT as the builders' context. */
  private static void onSample(SampleJob job) throws Exception
  {
    MetadataManager mm = OlapTestSupport.attachSample("Load All", true);
    mm.getMDRoot().createSubcontext("calculations", null);
    QueryManager qm = OlapTestSupport.queryManager(mm);
    try
    {
      Query context = qm.createQuery();
      context.initQuery(LAYOUT, new String[] {"MDM!M_GLOBAL.SALES.SALES"});
      job.run(mm, qm, context);
      context.close();
    }
    finally
    {
      qm.close();
      OlapTestSupport.detach(mm);
    }
  }

  /** The view on a template page of a calculation builder over the query, building the step. */
  private static <V extends DefaultCalcStepView> V onPage(V view, MetadataManager mm, Query context, CalcStep step) throws Exception
  {
    CalcBuilder builder = new CalcBuilder();
    builder.setMetadataManager(mm);
    builder.setQueryContext(context);
    builder.setCalcStep(step);
    TemplatePanel page = new TemplatePanel();
    page.setBuilderContext(builder);
    view.setBuilderContext(builder);
    view.setContainer(page);
    return view;
  }

  private static <T> T find(Container c, Class<T> type)
  {
    for (Component child : c.getComponents())
    {
      T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container)child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static List<JComboBox> comboBoxes(Container c, List<JComboBox> found)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JComboBox)
        found.add((JComboBox)child);
      else if (child instanceof Container)
        comboBoxes((Container)child, found);
    }
    return found;
  }

}
