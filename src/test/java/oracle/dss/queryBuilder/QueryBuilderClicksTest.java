package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.datautil.QueryAccess;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.dimensionList.DimensionList;

import org.junit.jupiter.api.Test;

/**
 * Clicks on the query builder's pages, driven without a window: a step row's check box in the
 * Steps tab, the Hide button of the layout page in wizard mode, and the page items the layout
 * page lists.
 */
public class QueryBuilderClicksTest extends QueryBuilderFixture
{
  /**
   * A click on the check box of a step's row switches the step off: the box is drawn unchecked
   * and the members of the dimension no longer come from that step.
   */
  @Test
  void clickOnAStepsCheckBoxSwitchesTheStepOff() throws Exception
  {
    QueryBuilder qb = builder(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, "tabbed");
    AllStep years = new AllStep(TIME, null, new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.YEAR")));
    MemberStep add = new MemberStep(TIME, new Vector<>(List.of("Y2002")));
    add.setAction(1);
    StepsPanel panel = stepsPanel(qb, years, add);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    DimensionList list = panel.getDimensionListPanel().getDimensionList();
    list.setSize(300, 200);
    Rectangle row = list.getCellBounds(0, 0);
    JComponent cell = (JComponent)list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
    int x = row.x + cell.getInsets().left + 4;

    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0L, 0, x, row.y + row.height / 2, 1, false));

    Selection after = qa.getSelection(TIME);
    assertFalse(after.getStep(0).isEnabled());
    assertTrue(after.getStep(1).isEnabled());
    assertEquals(List.of("Y2002"), members(qa.getDataAccess(TIME)));
    // a second click switches it on again
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0L, 0, x, row.y + row.height / 2, 1, false));
    assertTrue(qa.getSelection(TIME).getStep(0).isEnabled());
    qb.cleanUp();
  }

  /**
   * In wizard mode, hiding a dimension on the layout page gives the wizard its hidden dimensions
   * page once the layout page is left; moving it back to an edge takes the page away.
   */
  @Test
  void hidingADimensionOnTheLayoutPageAddsTheHiddenDimensionsPage() throws Exception
  {
    QueryBuilder qb = builder(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, "wizard");
    qb.getItemsPanel().setActive(false);
    assertTrue(qb.getLayoutPanel().initUIContent());
    qb.getLayoutPanel().setActive(true);
    assertFalse(qb.getPanelList().contains(qb.getHiddenDimensionsPanel()));

    list(qb.getViewLayoutPanel(), "Page Items").setSelectedIndex(1);
    button(qb.getViewLayoutPanel(), "Hide").doClick();
    qb.getLayoutPanel().setActive(false);
    assertNotNull(qb.getHiddenDimensionsPanel());
    assertTrue(qb.getPanelList().contains(qb.getHiddenDimensionsPanel()));
    // the page's member choice lists the hidden dimension's member once, then More..., each time
    HiddenDimensionsPanel hidden = qb.getHiddenDimensionsPanel();
    assertTrue(hidden.initUIContent());
    javax.swing.JTable table = hidden.m_hiddenDimensionsTable;
    for (int i = 0; i < 2; i++)
      assertEquals(List.of("All Products", "More..."), items(((javax.swing.JComboBox)table.getCellEditor(0, 1)
          .getTableCellEditorComponent(table, table.getValueAt(0, 1), false, 0, 1)).getModel()));

    qb.getLayoutPanel().setActive(true);
    list(qb.getViewLayoutPanel(), "Hidden").setSelectedIndex(0);
    button(qb.getViewLayoutPanel(), "To Page Items").doClick();
    qb.getLayoutPanel().setActive(false);
    assertFalse(qb.getPanelList().contains(qb.getHiddenDimensionsPanel()));
    qb.cleanUp();
  }

  /**
   * After a second dimension is hidden, choosing a member for it changes that dimension's
   * selection alone: the editor made for the first layout no longer listens to the Use choice.
   */
  @Test
  void memberChosenAfterASecondHideChangesOnlyItsDimension() throws Exception
  {
    QueryBuilder qb = builder(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, "wizard");
    qb.getItemsPanel().setActive(false);
    assertTrue(qb.getLayoutPanel().initUIContent());
    for (int page : new int[] {1, 0})
    {
      qb.getLayoutPanel().setActive(true);
      list(qb.getViewLayoutPanel(), "Page Items").setSelectedIndex(page);
      button(qb.getViewLayoutPanel(), "Hide").doClick();
      qb.getLayoutPanel().setActive(false);
      if (page == 1)
        assertTrue(qb.getHiddenDimensionsPanel().initUIContent());
    }
    HiddenDimensionsPanel hidden = qb.getHiddenDimensionsPanel();
    javax.swing.JTable table = hidden.m_hiddenDimensionsTable;
    int row = "Time".equals(table.getValueAt(0, 0)) ? 0 : 1;
    javax.swing.JComboBox combo = (javax.swing.JComboBox)table.getCellEditor(row, 1)
        .getTableCellEditorComponent(table, table.getValueAt(row, 1), false, row, 1);
    combo.setSelectedIndex(1);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    assertEquals(List.of("TOTAL_PRODUCT"), members(qa.getDataAccess(PRODUCT)));
    assertEquals(List.of("Y2002"), members(qa.getDataAccess(TIME)));
    qb.cleanUp();
  }

  /**
   * A query whose measure dimension is on no edge: the layout page shows its page member, and,
   * shown again, the member chosen for it meanwhile on its members page.
   */
  @Test
  void layoutPageShowsThePageMemberWhenNoEdgeHoldsTheMeasures() throws Exception
  {
    QueryBuilder qb = builder(new String[][] {{TIME}, {PRODUCT}, {GEOGRAPHY}}, "tabbed");
    assertTrue(qb.getLayoutPanel().initUIContent());
    qb.getLayoutPanel().setActive(true);
    assertEquals(List.of("Geography: World"), items(list(qb.getViewLayoutPanel(), "Page Items")));
    qb.getLayoutPanel().setActive(false);
    Selection geography = qb.getSelectedQueryAccess().getQueryAccess().getSelection(GEOGRAPHY);
    geography.removeAllSteps();
    geography.addStep(new MemberStep(GEOGRAPHY, new Vector<>(List.of("EUROPE"))));
    qb.getSelectedQueryAccess().getQueryAccess().setSelection(geography);
    qb.getLayoutPanel().setActive(true);
    assertEquals(List.of("Geography: Europe"), items(list(qb.getViewLayoutPanel(), "Page Items")));
    qb.cleanUp();
  }

  /** A row pressed on and dragged at once onto another row of a step tree moves to that row. */
  @Test
  void rowDraggedAtOnceMovesToTheRowDroppedOn()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    for (String name : new String[] {"A", "B", "C"})
      root.add(new DefaultMutableTreeNode(name));
    DragTree tree = new DragTree(root);
    tree.setRootVisible(false);
    Rectangle a = tree.getRowBounds(0);
    Rectangle c = tree.getRowBounds(2);
    int x = a.x + 2;
    tree.processMouseEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 1000L, 0, x, a.y + 2, 1, false));
    tree.processMouseMotionEvent(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 1050L, 0, x, a.y + 8, 0, false));
    tree.processMouseMotionEvent(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 1200L, 0, x, c.y + 2, 0, false));
    tree.processMouseEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 1250L, 0, x, c.y + 2, 1, false));
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < root.getChildCount(); i++)
      rows.add(root.getChildAt(i).toString());
    assertEquals(List.of("B", "C", "A"), rows);
  }

  private static List<Object> members(DataAccess da) throws Exception
  {
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < da.getEdgeExtent(0); i++)
      out.add(da.getMemberMetadata(0, 0, i, "value"));
    return out;
  }

  private static List<String> items(JList list)
  {
    return items(list.getModel());
  }

  private static List<String> items(ListModel model)
  {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < model.getSize(); i++)
      out.add(String.valueOf(model.getElementAt(i)));
    return out;
  }

  private static JList list(Container c, String name)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JList && name.equals(child.getAccessibleContext().getAccessibleName()))
        return (JList)child;
      JList found = (child instanceof Container) ? list((Container)child, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static AbstractButton button(Container c, String text)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
        return (AbstractButton)child;
      AbstractButton found = (child instanceof Container) ? button((Container)child, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
