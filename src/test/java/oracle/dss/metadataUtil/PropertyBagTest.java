package oracle.dss.metadataUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The flag, typed value and merge rules of PropertyBag.
 */
public class PropertyBagTest {

  @Test
  public void flagsAndTypedValues() {
    PropertyBag bag = new PropertyBag();
    bag.setIntPropertyValue("Attach Status", 1, 16);
    // A value set without flags keeps the flags the property had.
    bag.setIntPropertyValue("Attach Status", 2);
    assertEquals(16, bag.getProperty("Attach Status").getFlags());
    assertEquals(2, bag.getIntPropertyValue("Attach Status"));
    assertEquals("2", bag.getStrPropertyValue("Attach Status"));

    bag.setStrPropertyValue("version", " 7 ");
    bag.setStrPropertyValue("name", "Sales");
    assertEquals(7, bag.getIntPropertyValue("version"));
    assertEquals(-9999, bag.getIntPropertyValue("name"));
    assertEquals(-9999, bag.getIntPropertyValue("CopyMode"));
    assertNull(bag.getStrPropertyValue("CopyMode"));
    assertEquals(0, bag.getProperty("name").getFlags());
  }

  @Test
  public void setPropertyBagAddsFlagsAndMergeCopiesAsIs() {
    PropertyBag driver = new PropertyBag();
    driver.setStrPropertyValue("Database String", "db1", 1);
    driver.setObjPropertyValue("connection", null);

    PropertyBag bag = new PropertyBag();
    bag.setStrPropertyValue("Unique ID", "MDM!1", 16);
    bag.setStrPropertyValue("Database String", "old", 16);
    bag.setPropertyBag(driver, 8);
    // Same names are replaced, their flags become the source's plus the given ones; others stay,
    // and the order is that in which names were first set.
    assertEquals("[Unique ID=MDM!1, Database String=db1, connection=null]",
        java.util.Arrays.toString(bag.getProperties()));
    assertEquals(16, bag.getProperty("Unique ID").getFlags());
    assertEquals(9, bag.getProperty("Database String").getFlags());
    assertEquals(8, bag.getProperty("connection").getFlags());

    PropertyBag root = new PropertyBag();
    root.setIntPropertyValue("ObjectID", 5, 1);
    root.setStrPropertyValue("Label", "mine", 1);
    PropertyBag.mergePropertyBags(root, bag);
    assertEquals(5, root.getIntPropertyValue("ObjectID"));
    assertEquals("db1", root.getStrPropertyValue("Database String"));
    assertEquals(9, root.getProperty("Database String").getFlags());
    assertEquals(5, root.size());
  }
}
