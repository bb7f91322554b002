/*
 * Checks a Shuttle through ListComponent lists whose DefaultListModel holds the items the shuttle
 * moves. Buttons are found by tooltip with a recursive search of the shuttle's components, then
 * clicked. Because selections are set in code, the tests call updateEnabled before relying on a
 * button's state. The click test sends mouse events straight to a list and checks which model
 * gained the items.
 */
package oracle.dss.datautil.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * The shuttle: items move between the lists of a Shuttle, whose sides may hold several lists as
 * tabs; the buttons act on the list of the tab shown and follow its selection.
 */
public class ShuttleTest
{
  /** A list on one side of the shuttle, as the builders' shuttle panels are. */
  private static class ListComponent extends JList implements ShuttleComponent
  {
    /**
     * The same model drives the displayed list and every ShuttleComponent item method, so items()
     * shows what the shuttle inserted or removed.
     */
    final DefaultListModel model = new DefaultListModel();
    final String title;
    /**
     * Records each setActive argument in call order; switching tabs is checked against this.
     */
    final List<Boolean> activations = new ArrayList<>();

    ListComponent(String title, String... items)
    {
      this.title = title;
      setModel(model);
      for (String item : items)
        model.addElement(item);
    }

    /**
     * Snapshot of the model as a List, so it compares equal to List.of(...).
     */
    List<Object> items() { return Arrays.asList(model.toArray()); }
    public Component getComponent() { return this; }
    public String getTitle() { return title; }
    public ImageIcon getImageIcon() { return null; }
    public Image getImage() { return null; }
    public String getHelpContextId() { return null; }
    public boolean setActive(boolean bActive) { activations.add(bActive); return true; }
    public boolean validateContents(Object context) { return true; }
    public Object[] getSelectedItems() { return getSelectedValuesList().toArray(); }
    public Object[] getAllItems() { return model.toArray(); }
    public void insertItems(Object[] items) { for (Object item : items) model.addElement(item); }
    /**
     * Removes by value; removeElement drops the first equal element, so duplicate strings would
     * remove the earliest copy.
     */
    public void removeSelectedItems() { for (Object item : getSelectedItems()) model.removeElement(item); }
    public void removeAllItems() { model.removeAllElements(); }
    /**
     * Any item counts as selectable, so only an empty model reports none.
     */
    public boolean isSelectableItemPresent() { return !model.isEmpty(); }
    public void registerFocusListener(FocusListener l) { addFocusListener(l); }
    public void unregisterFocusListener(FocusListener l) { removeFocusListener(l); }
    public void registerMouseListener(MouseListener l) { addMouseListener(l); }
    public void unregisterMouseListener(MouseListener l) { removeMouseListener(l); }
  }

  /**
   * Depth-first search that returns the first JButton whose tooltip equals the text, or null when
   * none matches.
   */
  private static JButton button(Container container, String tooltip)
  {
    for (Component c : container.getComponents())
    {
      // Calling equals on the wanted text keeps buttons with no tooltip from causing a
      // NullPointerException.
      if (c instanceof JButton && tooltip.equals(((JButton) c).getToolTipText()))
        return (JButton) c;
      if (c instanceof Container)
      {
        JButton found = button((Container) c, tooltip);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  @Test
  void itemsMoveBetweenTheListsOfTheTabsShown()
  {
    ListComponent members = new ListComponent("&Members", "a", "b", "c");
    ListComponent favorites = new ListComponent("&Favorites", "f1", "f2");
    ListComponent selected = new ListComponent("Selected");
    Vector available = new Vector(Arrays.asList(members, favorites));
    Shuttle shuttle = new Shuttle(available, new Vector(Arrays.asList(selected)));
    shuttle.setLocale(Locale.ENGLISH);
    JButton add = button(shuttle, "Add");
    JButton addAll = button(shuttle, "Add All");
    JButton remove = button(shuttle, "Remove");

    // The "&" of "&Members" is absent from the tab title, and a side with one list gets no tabbed
    // pane.
    assertEquals("Members", shuttle.getAvailableSide().getTabbedPane().getTitleAt(0));
    assertEquals(2, shuttle.getAvailableSide().getTabbedPane().getTabCount());
    assertEquals(null, shuttle.getSelectedSide().getTabbedPane());

    members.setSelectedIndex(1);
    // The selection was set in code, so the buttons' enabled state is refreshed here.
    shuttle.updateEnabled();
    assertTrue(add.isEnabled());
    add.doClick();
    assertEquals(List.of("b"), selected.items());
    assertFalse(add.isEnabled());

    // Switching tabs deactivates the old list and activates the new one; Add All then moves only
    // the favorites.
    shuttle.getAvailableSide().getTabbedPane().setSelectedIndex(1);
    assertEquals(List.of(false), members.activations);
    assertEquals(List.of(true), favorites.activations);
    addAll.doClick();
    assertEquals(List.of("b", "f1", "f2"), selected.items());

    selected.setSelectedIndex(0);
    shuttle.updateEnabled();
    remove.doClick();
    assertEquals(List.of("f1", "f2"), selected.items());
  }

  /** A single click on a list only selects its item; a double click moves the selection across. */
  @Test
  void singleClickSelectsAndDoubleClickMoves()
  {
    ListComponent members = new ListComponent("Members", "a", "b");
    ListComponent selected = new ListComponent("Selected");
    // The shuttle is not kept; the listeners it registers on the lists handle the clicks.
    new Shuttle(members, selected);
    members.setSelectedIndex(0);
    // A click count of 1; the event at 308 differs only in its count of 2.
    members.dispatchEvent(new MouseEvent(members, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false));
    assertEquals(List.of(), selected.items());
    assertEquals(0, members.getSelectedIndex());
    members.dispatchEvent(new MouseEvent(members, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 2, false));
    assertEquals(List.of("a"), selected.items());
  }
}
