package oracle.dss.metadataManager;

import static org.junit.jupiter.api.Assertions.*;

import oracle.dss.metadataManager.common.MDContentBag;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MMUtilities;

import org.junit.jupiter.api.Test;

/**
 * The rules the metadata jobs rest on: unique IDs "DRIVER!id", paths below the root, the
 * ancestry of an object and the replacement of held objects by identity property.
 */
public class MetadataModelRulesTest
{
  @Test
  public void uniqueIDsCarryTheirDriver()
  {
    assertEquals("PSR!42", MMUtilities._makeUniqueID("PSR", "42"));
    assertEquals("42", MMUtilities._extractID("PSR!42"));
    assertEquals("PSR", MMUtilities._getDriverType("PSR!42"));
    // an ID of a driver may itself hold "!": only the first one separates the driver
    assertEquals("a!b", MMUtilities._extractID("MDM!a!b"));
    assertNull(MMUtilities._getDriverType("plain"));
    assertEquals("plain", MMUtilities._extractID("plain"));

    // a folder both drivers supply keeps its first unique ID as its own
    MDFolder folder = new MDFolder();
    folder.setUniqueID("MDM", "SALES");
    folder.setUniqueID("PSR", "17");
    assertEquals("MDM!SALES", folder.getUniqueID());
    assertEquals("PSR!17", folder.getUniqueID("PSR"));
    assertTrue(MMUtilities.isMDM(folder));
    assertTrue(MMUtilities.isPersistence(folder));
    // an ID given with its prefix is not prefixed twice
    folder.setUniqueID("PSR", "PSR!18");
    assertEquals("PSR!18", folder.getUniqueID("PSR"));
  }

  @Test
  public void pathsAreComposedBelowTheRoot() throws Exception
  {
    MDRoot root = new MDRoot();
    MDFolder a = new MDFolder();
    a.setName("a");
    a.setParent(root);
    a.setPath(MMUtilities.composePath(root, "a"));
    MDMeasure m = new MDMeasure();
    m.setName("sales");
    m.setParent(a);
    m.setPath(MMUtilities.composePath(a, "sales"));

    assertEquals("a", a.getPath());
    assertEquals("a/sales", m.getPath());
    MDObject[] ancestry = m.getPathToRoot(m, 0);
    assertArrayEquals(new MDObject[] {root, a, m}, ancestry);
    a.setUniqueID("PSR", "7");
    assertTrue(m.isAncestor("PSR!7"));
    // toString follows the string type, else the name
    m.setLongLabel("Sales Amount");
    assertEquals("sales", m.toString());
    m.setStringType("Long Label");
    assertEquals("Sales Amount", m.toString());
    assertEquals("sales", m.toString("Short Label"));
  }

  @Test
  public void heldObjectsAreReplacedByTheirIdentityProperty()
  {
    MDContentBag bag = new MDContentBag();
    MDMeasure first = new MDMeasure();
    first.setUniqueID("MDM", "M1");
    MDMeasure other = new MDMeasure();
    other.setUniqueID("MDM", "M2");
    bag.setContentItem(first, "Measure");
    bag.setContentItem(other, "Dimension");

    MDMeasure fresh = new MDMeasure();
    fresh.setUniqueID("MDM", "M1");
    assertTrue(bag.resetContentItem(fresh, "Unique ID"));
    MDObject[] measures = bag.getItems("Measure");
    assertEquals(1, measures.length);
    assertSame(fresh, measures[0]);
    // the replaced object keeps its place
    assertSame(fresh, bag.keys().nextElement());
    MDMeasure unknown = new MDMeasure();
    unknown.setUniqueID("MDM", "M9");
    assertFalse(bag.resetContentItem(unknown, "Unique ID"));

    // a child with the unique ID of one held replaces it rather than being added twice
    MDFolder folder = new MDFolder();
    folder.setChild(first, "Measure");
    folder.setChild(fresh, "Measure");
    assertEquals(1, folder.getChildrenBag().size());
    assertSame(fresh, folder.getChildren("Measure")[0]);
  }
}
