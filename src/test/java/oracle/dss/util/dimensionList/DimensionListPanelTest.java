/*
 * Drives a DimensionListPanel over an in-memory ArrayModel. It selects members by value and checks
 * the count label, the listener events and the selected ranges. It also checks that the expand-all
 * button works on a model set directly on the inner list. Two helpers walk the component tree: one
 * finds a button by its text, the other finds the count label by the " of " in its text.
 */
package oracle.dss.util.dimensionList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import oracle.dss.util.Range;
import oracle.dss.util.RangeCollection;

import org.junit.jupiter.api.Test;

/**
 * The dimension member list: selecting members by value, the selected count, the selection
 * events and ranges the member steps are built from. The list's model is the query engine's
 * member list, which is not in the build; the test lists members from an array.
 */
public class DimensionListPanelTest
{
  /**
   * Lists one item per value. The first item is built with 0 and DRILL_EXPANDED, the rest with 1
   * and DRILL_NONE. Each item gets two lowercase copies of the value, the value as given, and an
   * empty string.
   */
  private static class ArrayModel extends AbstractListModel implements DimListDataModel
  {
    private DefaultListDataItem[] m_items;
    /**
     * Only expandAll sets this flag, so the test can see that the "+" button reached this model.
     */
    boolean m_expanded;

    ArrayModel(String... values)
    {
      m_items = new DefaultListDataItem[values.length];
      for (int i = 0; i < values.length; i++)
        m_items[i] = new DefaultListDataItem(values[i].toLowerCase(), i == 0 ? 0 : 1,
                                             i == 0 ? DimListDataItem.DRILL_EXPANDED : DimListDataItem.DRILL_NONE,
                                             values[i].toLowerCase(), values[i], "");
    }

    public int getSize() { return m_items.length; }
    public Object getElementAt(int i) { return m_items[i]; }
    public Object elementAt(int i) { return m_items[i]; }
    public boolean drill(int member, int option) { return false; }
    public boolean expandAll() { m_expanded = true; return false; }
    public boolean collapseAll() { return false; }
    /**
     * Fires one contents-changed event covering every row, from 0 to size - 1.
     */
    public void refresh() { fireContentsChanged(this, 0, m_items.length - 1); }
    public boolean isDragable(long index) { return true; }
    public boolean isDropTarget(long index, Object obj) { return true; }
  }

  /**
   * Depth-first search that returns the first button with exactly this text, or null if none is
   * found.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (Component comp : c.getComponents())
    {
      if (comp instanceof AbstractButton && text.equals(((AbstractButton)comp).getText()))
        return (AbstractButton)comp;
      if (comp instanceof Container && button((Container)comp, text) != null)
        return button((Container)comp, text);
    }
    return null;
  }

  /**
   * A label counts as the count label when its text contains " of ". A later match in the same
   * container replaces an earlier one, and the search descends into a child only while nothing has
   * been found yet.
   */
  private static JLabel countLabel(Container c)
  {
    JLabel found = null;
    for (Component comp : c.getComponents())
    {
      if (comp instanceof JLabel && ((JLabel)comp).getText() != null && ((JLabel)comp).getText().contains(" of "))
        found = (JLabel)comp;
      else if (comp instanceof Container && found == null)
        found = countLabel((Container)comp);
    }
    return found;
  }

  @Test
  void selectsMembersByValueAndReportsRanges()
  {
    DimensionListPanel panel = new DimensionListPanel((java.awt.Frame)null);
    panel.setDataModel(new ArrayModel("WORLD", "AMER", "EMEA", "APAC", "AFRICA"));
    List<String> events = new ArrayList<>();
    panel.addDimensionListListener(new DimensionListAdapter()
    {
      public void dimensionSelected(DimensionListEvent e) { events.add("selected " + e.getStartIndex() + "-" + e.getEndIndex()); }
      public void dimensionCleared(DimensionListEvent e) { events.add("cleared"); }
    });
    // Before any selection the label reads 0 of the model's 5 items.
    assertEquals("0 of 5 selected", countLabel(panel).getText());

    Vector values = new Vector();
    values.add("EMEA");
    values.add("AMER");
    values.add("AFRICA");
    // MARS is not in the model, so only three of the four values can be selected.
    values.add("MARS");
    panel.setSelectedItems(values);
    // The answer is AMER, the first selected row in list order, not EMEA, the first value passed.
    assertEquals("AMER", panel.getSelectedMember());
    assertEquals("3 of 5 selected", countLabel(panel).getText());
    RangeCollection ranges = panel.getSelectionModel().getRangeCollection();
    // AMER (1) and EMEA (2) form the run 1-2. APAC at 3 is not selected, so AFRICA (4) forms its
    // own range 4-4.
    assertEquals(List.of(new Range(1, 2), new Range(4, 4)), new ArrayList<Object>(ranges));
    // The last event spans the first to the last selected index, 1 to 4, gap included.
    assertEquals("selected 1-4", events.get(events.size() - 1));

    // An empty vector clears the selection: the selected member and the range collection both
    // become null, not empty, and a cleared event fires.
    panel.setSelectedItems(new Vector());
    assertNull(panel.getSelectedMember());
    assertNull(panel.getSelectionModel().getRangeCollection());
    assertEquals("cleared", events.get(events.size() - 1));
    assertEquals("0 of 5 selected", countLabel(panel).getText());

    // the query builder sets its members on the list itself; expand all reaches them
    ArrayModel listed = new ArrayModel("WORLD");
    // This model is set on the list itself rather than through setDataModel, and the "+" button
    // must still call expandAll on it.
    panel.getDimensionList().setModel(listed);
    button(panel, "+").doClick();
    assertTrue(listed.m_expanded);
  }
}
