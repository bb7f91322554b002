package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

import oracle.dss.datautil.gui.panel.DefaultStandardPanel;


import org.junit.jupiter.api.Test;

/**
 * The query builder in wizard mode makes a page for each dimension of the query, and its layout
 * page shows the dimensions by their labels; no window is shown.
 */
public class QueryBuilderWizardTest extends QueryBuilderFixture
{
  private static QueryBuilder builder(String mode) throws Exception
  {
    return builder(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, mode);
  }

  /** Leaving the items page hands the valid visible dimensions to the UI, which makes a page of each. */
  @Test
  void wizardModeMakesADimensionPanelForEachDimension() throws Exception
  {
    QueryBuilder qb = builder("wizard");
    qb.getItemsPanel().setActive(false);
    Vector panels = qb.getDimensionPanels();
    List<String> dims = new ArrayList<>();
    for (Object panel : panels)
      dims.add(((DimensionPanel)panel).getCurrentDimension());
    assertEquals(new ArrayList<>(qb.getValidVisibleDimensions()), dims);
    assertEquals(3, dims.size());
    assertTrue(qb.getPanelList().containsAll(panels));
    // leaving the items page again keeps each dimension's panel
    Object first = panels.elementAt(0);
    qb.getItemsPanel().setActive(false);
    assertSame(first, qb.getDimensionPanels().elementAt(0));
    qb.cleanUp();
  }

  /** With no label type set, the layout page lists the dimensions' labels, not their IDs. */
  @Test
  void layoutPageShowsDimensionLabels() throws Exception
  {
    QueryBuilder qb = builder("tabbed");
    assertTrue(qb.getLayoutPanel().initUIContent());
    qb.getLayoutPanel().setActive(true);
    assertEquals(List.of("Geography"), items(qb.getViewLayoutPanel(), "Rows"));
    assertEquals(List.of("Time: Year 2001", "Product: All Products"), items(qb.getViewLayoutPanel(), "Page Items"));
    qb.cleanUp();
  }

  /** A copy of a builder takes a page of its own and builds its pages, as run() does before it shows them. */
  @Test
  void copyOfABuilderBuildsItsOwnPages() throws Exception
  {
    QueryBuilder qb = builder("tabbed");
    QueryBuilder copy = new QueryBuilder(qb);
    copy.setVisible(false);
    DefaultStandardPanel page = new DefaultStandardPanel();
    copy.addPanel(page, "custom");
    assertTrue(copy.initialize());
    assertTrue(copy.getPanelList().contains(page));
    copy.cleanUp();
    qb.cleanUp();
  }

  /** A copy that is cancelled leaves the step views of its source listening to the source's query. */
  @Test
  void cancelledCopyLeavesTheSourcesStepViews() throws Exception
  {
    QueryBuilder qb = builder("tabbed");
    oracle.dss.datautil.QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    qb.getStepViewManager().getStepView(new QueryBuilderStepListTest.CountedMeasValStep());
    QueryBuilder copy = new QueryBuilder(qb);
    copy.setVisible(false);
    assertTrue(copy.initialize());
    copy.doCancel();

    QueryBuilderStepListTest.CountingView.s_refreshed = 0;
    qa.setSelection(qa.getSelection(MEASDIM));
    assertEquals(1, QueryBuilderStepListTest.CountingView.s_refreshed);
    qb.cleanUp();
  }

  private static List<String> items(Container c, String name)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JList && name.equals(child.getAccessibleContext().getAccessibleName()))
      {
        ListModel model = ((JList)child).getModel();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++)
          out.add(String.valueOf(model.getElementAt(i)));
        return out;
      }
      List<String> found = (child instanceof Container) ? items((Container)child, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
