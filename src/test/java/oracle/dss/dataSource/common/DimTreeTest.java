/*
 * Unit tests of DimTree and Node using only in-memory layouts, with no session or data. Layouts
 * are built from string arrays, with "M" given as the tree's second argument and used for the
 * measures in each layout. The tests cover where moves, swaps and edge swaps put nodes;
 * QueryClient's doPivot and doSwap acting on a given tree; edge differences between clones; when
 * an asymmetric selection is accepted; the state string round trip; reconciling nodes and null
 * edges; and totals that follow moved dimensions and survive their XML state.
 */
package oracle.dss.dataSource.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.QDRMember;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.junit.jupiter.api.Test;

/**
 * The layout rules the query's pivots, swaps and totals rest on: where a move puts a dimension,
 * which edges a change dirties, when a layout keeps an asymmetric selection, the layout state
 * string, and how totals follow their dimensions.
 */
public class DimTreeTest
{
  /**
   * Builds nodes from the layout with no asymmetry flags and passes "M" as the tree's second
   * argument.
   */
  private static DimTree tree(String[][] layout)
  {
    return new DimTree(Node.getNodeArray(layout, null, null), "M");
  }

  /**
   * Converts the tree back to string arrays; an edge with no dimensions comes back as {}.
   */
  private static String[][] layout(DimTree tree) throws Exception
  {
    return Node.getStringArray(tree.getDimTree());
  }

  @Test
  public void movesPutDimensionsWhereThePivotSays() throws Exception
  {
    DimTree t = tree(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {"GEO"}});
    // With before=true, GEO goes in front of M on the column edge; the emptied page edge stays in
    // the layout as {}.
    assertTrue(t.move(t.getNode("GEO"), t.getNode("M"), true, true));
    assertArrayEquals(new String[][] {{"GEO", "M", "TIME"}, {"PRODUCT"}, {}}, layout(t));
    // With before=false, GEO goes after PRODUCT on the row edge.
    assertTrue(t.move(t.getNode("GEO"), t.getNode("PRODUCT"), false, true));
    assertArrayEquals(new String[][] {{"M", "TIME"}, {"PRODUCT", "GEO"}, {}}, layout(t));
    // TIME and GEO exchange positions, each keeping its own slot.
    assertTrue(t.swap(t.getNode("TIME"), t.getNode("GEO"), true));
    assertArrayEquals(new String[][] {{"M", "GEO"}, {"PRODUCT", "TIME"}, {}}, layout(t));
    // The whole contents of edges 0 and 1 are exchanged.
    assertTrue(t.swapEdge(0, 1, true));
    assertArrayEquals(new String[][] {{"PRODUCT", "TIME"}, {"M", "GEO"}, {}}, layout(t));
    // a dimension the tree does not hold cannot be moved, and the tree stays as it was
    assertFalse(t.move(t.getNode("NONE"), t.getNode("M"), true, true));
    // Edge 5 does not exist, and the layout asserted next is unchanged.
    assertFalse(t.swapEdge(0, 5, true));
    assertArrayEquals(new String[][] {{"PRODUCT", "TIME"}, {"M", "GEO"}, {}}, layout(t));
  }

  @Test
  public void queryPivotTakesAnEdgeNumberAsTarget() throws Exception
  {
    DimTree t = tree(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {}});
    Query q = new oracle.dss.dataSource.client.QueryClient();
    // A target that is an edge number, here "2", moves TIME onto that edge, so TIME lands on the
    // page edge.
    assertTrue(q.doPivot("TIME", "2", Query.PIVOT_AFTER, t));
    assertArrayEquals(new String[][] {{"M"}, {"PRODUCT"}, {"TIME"}}, layout(t));
    assertTrue(q.doPivot("TIME", "PRODUCT", Query.PIVOT_BEFORE, t));
    assertArrayEquals(new String[][] {{"M"}, {"TIME", "PRODUCT"}, {}}, layout(t));
    // "X" is neither a dimension in the tree nor an edge number, so the pivot fails.
    assertFalse(q.doPivot("TIME", "X", Query.PIVOT_BEFORE, t));
    // M and PRODUCT exchange places on edges 0 and 1.
    assertTrue(q.doSwap("M", "PRODUCT", t));
    assertArrayEquals(new String[][] {{"PRODUCT"}, {"TIME", "M"}, {}}, layout(t));
  }

  @Test
  public void edgeDifferencesMarkTheChangedEdgesOnly() throws Exception
  {
    DimTree before = tree(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {"GEO"}});
    // The clone is changed while the original stays as it was, as the assertion after the diff
    // shows.
    DimTree after = (DimTree)before.clone();
    // Moving TIME before PRODUCT changes edges 0 and 1 only.
    after.move(after.getNode("TIME"), after.getNode("PRODUCT"), true, true);
    BitSet diff = before.getEdgeDifferences(after);
    assertTrue(diff.get(0) && diff.get(1));
    assertFalse(diff.get(2));
    // the copy is independent of the original
    assertArrayEquals(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {"GEO"}}, layout(before));
    // A tree compared with a fresh clone of itself has no differing edges.
    assertTrue(before.getEdgeDifferences((DimTree)before.clone()).isEmpty());
  }

  @Test
  public void layoutKeepsAsymmetricSelectionOnlyWithItsDrivingDimensionOutside() throws Exception
  {
    Selection product = new Selection("PRODUCT");
    MemberStep step = new MemberStep("PRODUCT");
    OlapQDR qdr = new OlapQDR("M");
    // PRODUCT's step varies by TIME, which makes PRODUCT's selection depend on TIME's position.
    qdr.addDimMemberPair("TIME", new OlapQDRMember(QDRMember.VARIES));
    step.setQDR(qdr);
    product.addStep(step);
    SelectionList sels = new SelectionList();
    sels.add(product);

    // TIME sits outside PRODUCT on the same row edge, so the layout is accepted and the map
    // records TIME as the dimension PRODUCT's selection is kept for.
    DimTree good = tree(new String[][] {{"M"}, {"TIME", "PRODUCT"}, {"GEO"}});
    Hashtable kept = new Hashtable();
    assertTrue(good.isLayoutAcceptable(sels, new Vector(), kept));
    assertEquals(new Vector(List.of("TIME")), kept.get("PRODUCT"));
    assertTrue(good.isEdgeAsymmetric(1, -1, sels));

    // With TIME on the column edge and PRODUCT on the rows, the layout is rejected and one
    // conflict is recorded.
    DimTree bad = tree(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {"GEO"}});
    Vector conflicts = new Vector();
    assertFalse(bad.isLayoutAcceptable(sels, conflicts, null));
    assertEquals(1, conflicts.size());
    // The row edge depends on edge 0, where TIME sits, and not on the page edge.
    assertTrue(bad.checkEdgeDependencies(1, 0, sels));
    assertFalse(bad.checkEdgeDependencies(1, 2, sels));
  }

  @Test
  public void stateStringRoundTripKeepsEdgesOrderAndAsymmetry() throws Exception
  {
    // The flags mark PRODUCT asymmetric; this tree gets null as its second argument.
    DimTree t = new DimTree(Node.getNodeArray(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {}},
                                              new boolean[][] {{false, false}, {true}, {}}, null), null);
    String state = t.getStateAsString();
    // Layers are joined with ",", edges with ";", "~" marks an asymmetric node, and the empty page
    // edge leaves a trailing ";".
    assertEquals("M,TIME;~PRODUCT;", state);
    DimTree back = new DimTree();
    back.setStateAsString(state);
    assertEquals(t, back);
    assertTrue(back.getNode("PRODUCT").isAsymmetric());
    // The raw edge count includes the empty third edge.
    assertEquals(3, back.getRawEdgeCount());
  }

  @Test
  public void reconcileAndNullEdges() throws Exception
  {
    DimTree t = tree(new String[][] {{"M", "TIME"}, {"PRODUCT"}, {}});
    // TIME is not in the new list, so it is removed and returned; GEO is added onto the empty page
    // edge.
    List removed = t.reconcileNodes(Node.getNodeList(new String[] {"M", "PRODUCT", "GEO"}, null, null));
    assertEquals(List.of(new Node("TIME")), removed);
    assertArrayEquals(new String[][] {{"M"}, {"PRODUCT"}, {"GEO"}}, layout(t));
    // A null edge is left out of getEdgeCount: 3 edges become 2.
    t.setEdgeNull(2, true);
    assertTrue(t.areAnyEdgesNull());
    assertEquals(2, t.getEdgeCount());
    // the flags go, the edge keeps its dimensions
    t.clearNullEdges();
    assertEquals(1, t.getNodeCount(2));
    assertFalse(t.areAnyEdgesNull());
    assertEquals(3, t.getEdgeCount());

    // a move that empties an edge makes it a null edge until a dimension moves onto it
    assertTrue(t.move(t.getNode("PRODUCT"), t.getNode("M"), false, true));
    assertTrue(t.isEdgeNull(1));
    assertEquals(3, t.getRawEdgeCount());
    // Moving a dimension back onto edge 1 clears its null state.
    assertTrue(t.moveToEdge(t.getNode("PRODUCT"), 1));
    assertFalse(t.isEdgeNull(1));
    assertEquals(3, t.getEdgeCount());
  }

  @Test
  public void totalsFollowTheirDimensionAndNeverTotalTheMeasures() throws Exception
  {
    DimTree t = tree(new String[][] {{"M", "TIME"}, {"PRODUCT", "GEO"}, {}});
    SelectionList sels = new SelectionList();
    for (String d : new String[] {"M", "TIME", "PRODUCT", "GEO"})
      sels.add(new Selection(d));

    // Totals applied to the row edge: two selections are affected, and GEO's total names GEO
    // rather than the "x" of the step passed in.
    Selection[] affected = t.applyTotalSteps(sels, new TotalStep("x"), 1, 0, 2, true);
    assertEquals(2, affected.length);
    assertEquals("GEO", sels.find("GEO").getTotalStep().getDimension());
    assertTrue(sels.find("GEO").getTotalStep().isAllLayers());
    assertNotNull(t.getAllLayerTotal(1));
    assertTrue(t.anyTotals(sels));
    // No invalid total is reported while the measures are not totaled.
    assertNull(t.validateTotals(sels, "M"));
    // the same totals again change nothing
    assertNull(t.applyTotalSteps(sels, new TotalStep("x"), 1, 0, 2, true));

    t.move(t.getNode("GEO"), t.getNode("TIME"), false, true);
    // After GEO moves to the column edge, its total step is updated to edge 0 and layer -1.
    t.adjustTotalSteps(sels);
    assertEquals(0, sels.find("GEO").getTotalStep().getEdge());
    assertEquals(-1, sels.find("GEO").getTotalStep().getLayer());

    // Totaling edge 0 layer 0, where M sits, makes validateTotals return "M".
    t.applyTotalSteps(sels, new TotalStep("x"), 0, 0, 1, false);
    assertEquals("M", t.validateTotals(sels, "M"));

    // a whole-edge total goes with its edge and survives the state node
    t.swapEdge(0, 1, true);
    assertNull(t.getAllLayerTotal(1));
    assertNotNull(t.getAllLayerTotal(0));
    // The column-edge total state is written to XML and read into a new tree, which must hold the
    // same whole-edge total.
    ObjectNode node = new ObjectNode("Q");
    node.addContainer(t.getColEdgeTotalState());
    XMLObjectWriter writer = new XMLObjectWriter();
    writer.writeObjectNode(node);
    DimTree back = new DimTree();
    back.setColEdgeTotalState(new XMLObjectReader(writer.toString()).readObjectNode());
    assertEquals(t.getAllLayerTotal(0), back.getAllLayerTotal(0));
  }
}
