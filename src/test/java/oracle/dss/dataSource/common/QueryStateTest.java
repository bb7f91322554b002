/*
 * These tests build the query pieces directly (selections, DimTree, PropertySupport, MapSupport)
 * with no server. They check that copying and XML writing keep the values, that state strings diff
 * against a base, and that map applies report changes.
 */
package oracle.dss.dataSource.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataMap;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.junit.jupiter.api.Test;

/**
 * The round trips that undo, state strings and saved queries rest on: a query state is a copy
 * that survives its XML, the settings' state string holds only what differs from a base, and
 * the maps report whether an apply changes anything.
 */
public class QueryStateTest
{
  @Test
  public void stateIsACopyThatSurvivesItsXML() throws Exception
  {
    SelectionList sels = new SelectionList();
    Selection time = new Selection("TIME");
    MemberStep step = new MemberStep("TIME");
    step.addMember("Y2001");
    time.addStep(step);
    sels.add(time);
    // The node array has three edges: "M", "TIME" and an empty one. Its state string is one name
    // per edge followed by a semicolon, which gives "M;TIME;".
    DimTree tree = new DimTree(Node.getNodeArray(new String[][] {{"M"}, {"TIME"}, {}}, null, null), "M");
    PropertySupport props = new PropertySupport();
    props.setCurrentPage(3);
    QueryState qs = new QueryState(sels, new String[] {"SALES", "UNITS"}, tree, props, null);

    // later changes of the query leave the state alone
    tree.swapEdge(0, 1, true);
    // The swap and the added selection act on the originals only; the assertions below show that
    // qs still holds the earlier tree and the single selection.
    sels.add(new Selection("GEO"));
    assertEquals("M;TIME;", qs.getDimTree().getStateAsString());
    assertEquals(1, qs.getSelections().size());
    assertNotSame(time, qs.getSelections().get(0));

    XMLObjectWriter writer = new XMLObjectWriter();
    // The state goes out through a text string and is read back, so the XML text itself is tested,
    // not just an object node.
    writer.writeObjectNode((ObjectNode)qs.getXML(new XMLContext()));
    ObjectNode node = new XMLObjectReader(writer.toString()).readObjectNode();
    QueryState back = new QueryState();
    back.setXML(new XMLContext(), node);
    assertArrayEquals(new String[] {"SALES", "UNITS"}, back.getMeasures());
    // DimTree equality compares content, since back was built separately from the parsed node.
    assertEquals(qs.getDimTree(), back.getDimTree());
    assertTrue(qs.getSelections().contentEqual(back.getSelections()));
  }

  @Test
  public void propertyStateHoldsOnlyTheDifferences()
  {
    PropertySupport base = new PropertySupport();
    PropertySupport p = new PropertySupport();
    // Against an identical base, the result is null rather than an empty string.
    assertNull(p.getState(base));
    p.setCurrentPage(2);
    p.setSuppressionState(new int[] {1, 0, 0});
    String state = p.getState(base);
    // Entries are key:value pairs joined by ";". Page 2 gives pg:2, and the suppression array
    // {1,0,0} is written with dots as su:1.0.0.
    assertEquals("pg:2;su:1.0.0", state);

    PropertySupport restored = new PropertySupport();
    restored.setCurrentPage(7);
    // Values from the string overwrite what was there: the page set to 7 becomes 2.
    restored.setState(state, base);
    assertEquals(2, restored.getCurrentPage());
    assertArrayEquals(new int[] {1, 0, 0}, restored.getSuppressionState());
    // restored now matches p, so diffing against p gives null.
    assertNull(restored.getState(p));
  }

  @Test
  public void mapsTellWhetherAnApplyChangesThem()
  {
    MapSupport maps = new MapSupport(null);
    assertTrue(maps.applyDataMap(new DataMap(new String[] {"dataFormatted"})));
    assertFalse(maps.applyDataMap(new DataMap(new String[] {"dataUnformatted"})));
    assertTrue(maps.applyMetadataMap("TIME", false, new MetadataMap(new String[] {"value"})));
    assertFalse(maps.applyMetadataMap("TIME", false, new MetadataMap(new String[] {"longName"})));
    // containsType returns a position, so >= 0 means present. shortName is still in the TIME map
    // after the longName apply, which returned false.
    assertTrue(maps.getMetadataMap("TIME", false).containsType("shortName") >= 0);
    // a dimension without a map of its own reads the default one
    assertNull(maps.getMetadataMap("PRODUCT", false));
    // A null dimension name reads the default metadata map.
    assertTrue(maps.getMetadataMap(null, false).containsType("value") >= 0);
  }
}
