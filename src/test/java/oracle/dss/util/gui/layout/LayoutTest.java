/*
 * Drives CrosstabLayout against TestLayoutAccess, which holds a layout as edges of dimension
 * names. It reports that layout through proxy DataDirector and DataAccess objects. A move made
 * with the buttons or with pivot() is first offered to LayoutPivotingListeners, which may consume
 * it to veto it. A move that goes ahead is passed to setLayout, either at once or at apply() when
 * changes are delayed. RecordingListener logs each event as edge/layer text, and find locates
 * lists by accessible name and buttons by text.
 */
package oracle.dss.util.gui.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataSource;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;

import org.junit.jupiter.api.Test;

/**
 * The layout page: a dimension moved in the layout editor is offered to the pivoting listeners,
 * which may veto it, and reaches the LayoutAccess (at once, or at apply when changes are delayed).
 */
public class LayoutTest
{
  /**
   * A layout access over a layout held here. Its data director answers the layout through a data
   * access, and tells its listeners again after each setLayout, as the query's does.
   */
  private static class TestLayoutAccess implements LayoutAccess, DataSource
  {
    /**
     * One array per edge, each holding dimension names in layer order. Edge 0 is shown as Columns,
     * 1 as Rows and 2 as Page Items.
     */
    String[][] layout;
    /**
     * Lets the tests prove that a vetoed, refused or delayed move never reached the access.
     */
    int setLayoutCalls;
    /**
     * Filled through the director proxy. setLayout notifies every listener with a DataAccess over
     * the new layout.
     */
    final List<DataDirectorListener> listeners = new ArrayList<>();

    TestLayoutAccess(String[][] layout)
    {
      this.layout = layout;
    }

    public DataSource getDataSource() { return this; }
    public String[] getMeasures(String type) { return new String[0]; }
    public void setMeasures(String[] measures) { }
    public void setCursorEvaluation(boolean evaluate) { }
    public void release() { }

    public void setLayout(String[][] newLayout)
    {
      setLayoutCalls++;
      layout = newLayout;
      // Walks a copy, so a listener that adds or removes itself during the callback cannot break
      // the loop.
      for (DataDirectorListener l : new ArrayList<>(listeners))
        l.viewDataChanged(new DataChangedEvent(this, dataAccess()));
    }

    public DataDirector createCubeDataDirector()
    {
      // Only listener registration is handled; every other director method returns null. A newly
      // added listener is sent viewDataAvailable with the current layout straight away, which is
      // how the layout gets its first data.
      return (DataDirector)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DataDirector.class},
        (proxy, method, args) -> {
          if (method.getName().equals("addDataDirectorListener"))
          {
            listeners.add((DataDirectorListener)args[0]);
            ((DataDirectorListener)args[0]).viewDataAvailable(new DataAvailableEvent(this, true, dataAccess()));
          }
          else if (method.getName().equals("removeDataDirectorListener"))
            listeners.remove(args[0]);
          return null;
        });
    }

    public DataDirector createRelationalDataDirector()
    {
      return createCubeDataDirector();
    }

    DataAccess dataAccess()
    {
      // Takes a snapshot of the array, so each DataAccess describes the layout as it was when
      // created. setLayout swaps in a new array, and the next event carries a fresh DataAccess.
      final String[][] current = layout;
      return (DataAccess)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DataAccess.class},
        (proxy, method, args) -> {
          switch (method.getName())
          {
            case "getEdgeCount": return current.length;
            // args[0] is the edge index; getLayerMetadata below also takes the layer index and the
            // metadata type name.
            case "getLayerCount": return current[(Integer)args[0]].length;
            case "getLayerMetadata":
              String dim = current[(Integer)args[0]][(Integer)args[1]];
              if ("dimName".equals(args[2])) return dim;
              // Only MEASURES is reported as the measure, which is what
              // setMeasuresPivotable(false) keys on.
              if ("dimIsMeasure".equals(args[2])) return Boolean.valueOf(dim.equals("MEASURES"));
              // pageLayout picks dimLongName as the label type, so the lists show entries like
              // "Long PRODUCT".
              if ("dimLongName".equals(args[2])) return "Long " + dim;
              return null;
            case "getEdgeCurrentSlice": return 0;
            default: return null;
          }
        });
    }
  }

  private static class RecordingListener implements LayoutPivotingListener
  {
    final List<String> calls = new ArrayList<>();
    boolean veto;

    public void layoutPivoting(LayoutPivotingEvent e)
    {
      calls.add("pivoting " + describe(e));
      // Consuming the event vetoes the move: pivot returns false and setLayout is never called.
      if (veto)
        e.consume();
    }

    public void layoutPivoted(LayoutPivotingEvent e)
    {
      calls.add("pivoted " + describe(e));
    }

    private static String describe(LayoutPivotingEvent e)
    {
      // For example, "1/0->2/1 move" for the first row dimension moved to the second page layer.
      return e.getSourceEdge() + "/" + e.getSourceLayer() + "->" + e.getDestinationEdge() + "/"
        + e.getDestinationLayer() + (e.isSwap() ? " swap" : " move");
    }
  }

  private static String[][] startLayout()
  {
    return new String[][] {{"TIME"}, {"PRODUCT", "MEASURES"}, {"GEOGRAPHY"}, {}};
  }

  /** Sets a crosstab layout up as the query builder's Layout page does. */
  private static CrosstabLayout pageLayout(TestLayoutAccess access, RecordingListener listener)
  {
    CrosstabLayout layout = new CrosstabLayout();
    layout.setMemberMetadataLabelType("LongLabel");
    layout.setLayerMetadataLabelType("dimLongName");
    layout.setLayoutAccess(access);
    layout.setMeasuresPivotable(false);
    layout.setHideAvailable(true);
    // Changes go straight to the access here; the delayed test turns this on after setup.
    layout.setDelayChangesToLayoutAccess(false);
    layout.addLayoutPivotingListener(listener);
    return layout;
  }

  /**
   * Buttons are matched by their text, other components by accessible name. The search is
   * depth-first and returns the first match, or null.
   */
  private static <T extends Component> T find(Container c, Class<T> type, String name)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child)
          && (name.equals(child instanceof JButton ? ((JButton)child).getText()
                                                   : child.getAccessibleContext().getAccessibleName())))
        return type.cast(child);
      if (child instanceof Container)
      {
        T found = find((Container)child, type, name);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  @Test
  public void movingADimensionWithTheButtonsReachesTheLayoutAccessAndTellsTheListeners()
  {
    TestLayoutAccess access = new TestLayoutAccess(startLayout());
    RecordingListener listener = new RecordingListener();
    CrosstabLayout layout = pageLayout(access, listener);

    JList rows = find(layout, JList.class, "Rows");
    assertEquals("Long PRODUCT", rows.getModel().getElementAt(0));
    rows.setSelectedIndex(0);
    // With PRODUCT (edge 1, layer 0) selected, the button appends it to the page edge as layer 1,
    // after GEOGRAPHY. The listener sees pivoting and then pivoted with the same coordinates.
    find(layout, JButton.class, "To Page Items").doClick();

    assertArrayEquals(new String[][] {{"TIME"}, {"MEASURES"}, {"GEOGRAPHY", "PRODUCT"}, {}}, access.layout);
    assertEquals(List.of("pivoting 1/0->2/1 move", "pivoted 1/0->2/1 move"), listener.calls);
    JList page = find(layout, JList.class, "Page Items");
    // The moved dimension stays selected in its new list, which is what lets the next Up act on
    // it.
    assertEquals("Long PRODUCT", page.getModel().getElementAt(page.getSelectedIndex()));

    // Up on the page edge swaps the two page dimensions.
    find(layout, JButton.class, "Up").doClick();
    // Up on page layer 1 is reported as a swap from 2/1 to 2/0, so the two page dimensions trade
    // places. It is entry 2 because the first move logged two entries.
    assertArrayEquals(new String[][] {{"TIME"}, {"MEASURES"}, {"PRODUCT", "GEOGRAPHY"}, {}}, access.layout);
    assertEquals("pivoting 2/1->2/0 swap", listener.calls.get(2));
  }

  @Test
  public void vetoedOrRefusedMovesChangeNothing()
  {
    TestLayoutAccess access = new TestLayoutAccess(startLayout());
    RecordingListener listener = new RecordingListener();
    CrosstabLayout layout = pageLayout(access, listener);

    listener.veto = true;
    // With the veto on, the listener sees only the pivoting event, setLayout is never called, and
    // Columns still holds just TIME.
    assertFalse(layout.pivot(0, 0, 3, 0, false));
    assertEquals(List.of("pivoting 0/0->3/0 move"), listener.calls);
    assertEquals(0, access.setLayoutCalls);
    assertEquals(1, find(layout, JList.class, "Columns").getModel().getSize());

    // The measure dimension is not pivotable on the query builder's page: no event, no change.
    listener.veto = false;
    listener.calls.clear();
    // MEASURES is row layer 1. Moving it away, or swapping PRODUCT into its place, is refused
    // before any event fires.
    assertFalse(layout.pivot(1, 1, 0, 0, false));
    assertFalse(layout.pivot(1, 0, 1, 1, true));
    assertTrue(listener.calls.isEmpty());

    // Without hiding available nothing may go to the hidden edge.
    layout.setHideAvailable(false);
    // With hide available off, a move to HIDDEN_EDGE is refused, and the layout still equals a
    // fresh startLayout().
    assertFalse(layout.pivot(0, 0, Layout.HIDDEN_EDGE, 0, false));
    assertEquals(0, access.setLayoutCalls);
    assertArrayEquals(startLayout(), access.layout);
  }

  @Test
  public void delayedMovesReachTheLayoutAccessAtApply()
  {
    TestLayoutAccess access = new TestLayoutAccess(startLayout());
    RecordingListener listener = new RecordingListener();
    CrosstabLayout layout = pageLayout(access, listener);
    List<LayoutAccess> applied = new ArrayList<>();
    layout.setLayoutContext(new LayoutContext()
    {
      public LayoutAccess createCubeLayoutAccess() { return null; }
      public LayoutAccess createRelationalLayoutAccess() { return null; }
      // Records each access passed on apply, and reports success.
      public boolean applyLayoutAccess(LayoutAccess la, boolean notify)
      {
        applied.add(la);
        return true;
      }
    });
    layout.setDelayChangesToLayoutAccess(true);

    // The move is accepted, but with changes delayed it is held back from the access.
    assertTrue(layout.pivot(2, 0, 0, 0, false));
    assertEquals(0, access.setLayoutCalls);

    // apply() writes the pending layout, GEOGRAPHY moved ahead of TIME on columns and the page
    // edge left empty. It then passes the access to applyLayoutAccess exactly once.
    layout.apply();
    assertArrayEquals(new String[][] {{"GEOGRAPHY", "TIME"}, {"PRODUCT", "MEASURES"}, {}, {}}, access.layout);
    assertEquals(List.of(access), applied);
  }
}
