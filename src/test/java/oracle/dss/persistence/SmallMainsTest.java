package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.dss.datautil.persistence.Attribute;
import oracle.dss.datautil.persistence.AttributeBag;
import oracle.dss.selection.calcStep.CalcStepAttributeBag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The small demonstration mains of the catalog, each run as a program.
 */
public class SmallMainsTest
{
  @TempDir
  Path tmp;

  private CatalogTestSupport.Result run(String className) throws Exception
  {
    CatalogTestSupport.Result r = CatalogTestSupport.runMain(tmp, className);
    assertEquals(0, r.exit, r.output);
    assertFalse(r.output.contains("Exception"), r.output);
    return r;
  }

  @Test
  public void demonstrationMainsRun() throws Exception
  {
    // Its sample has two arguments where exactly one is allowed, so it reports the mismatch.
    assertTrue(run("oracle.dss.persistence.EvaluateArguments").output.contains("2 arguments were specified, but 1 arguments were expected."));
    String options = run("oracle.dss.persistence.util.EvaluateArguments").output;
    assertTrue(options.contains("Arguments:\nexport.xml") && options.contains("u:sampleuser"), options);
    String xml = run("oracle.dss.persistence.administration.XMLBranch").output;
    assertTrue(xml.contains("<![CDATA[lmt geog to all]]>") && xml.trim().endsWith("</PXIF>"), xml);
    assertTrue(run("oracle.dss.persistence.storagemanager.bi.mapping.WildCardProcessor").output.contains("new string = \\%_%kosuru*12345%_67890*\\%_%%"));
    // a search string with leading blanks has each of its encoded stars decoded
    assertEquals("**x", oracle.dss.persistence.storagemanager.bi.mapping.WildCardProcessor.replace("  \\2a\\2ax", "\\2a", "*"));
    assertTrue(run("oracle.dss.datautil.persistence.Attribute").output.contains("Attributes are the same"));
    run("oracle.dss.datautil.persistence.AttributeBag");
    // connects user xademo to the stand-in database and prints the class of the connection it gets
    assertTrue(run("oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl").output.contains("$Proxy"));
  }

  /** Saved attribute XML whose value cannot be read is refused, not read as an empty attribute. */
  @Test
  public void attributeRefusesXMLWhoseValueCannotBeRead() throws Exception
  {
    Attribute count = new Attribute("Count", 5);
    String xml = count.getXMLAsString();
    String unreadable = xml.replace("java.lang.Integer", "java.lang.Short");
    assertFalse(unreadable.equals(xml), xml);
    assertThrows(Exception.class, () -> new Attribute().setXMLAsString(unreadable));
    assertThrows(Exception.class, () -> count.getInstance(unreadable, null));
    assertEquals(5, count.getInstance(xml, null).getValue());
  }

  /** Counts the times it is made; it is no attribute bag. */
  public static class NotABag
  {
    static int s_made;
    public NotABag() { s_made++; }
  }

  @Test
  public void attributeBagClonesApartAndReloadsOnlyBags() throws Exception
  {
    AttributeBag bag = new CalcStepAttributeBag();
    bag.setAttribute(new Attribute("Name", "Sales"));
    AttributeBag copy = (AttributeBag) bag.clone();
    copy.removeProperty("Name");
    copy.createAttribute("Other");
    assertEquals("Sales", bag.getAttribute("Name").getValueString());
    assertNull(bag.getAttribute("Other"));
    // saved XML comes back as the bag's own class; a class named there that is no bag is not made
    String xml = bag.getXMLAsString();
    assertTrue(bag.getInstance(xml, null) instanceof CalcStepAttributeBag);
    String notABag = xml.replace(CalcStepAttributeBag.class.getName(), NotABag.class.getName());
    assertThrows(Exception.class, () -> bag.getInstance(notABag, null));
    assertEquals(0, NotABag.s_made);
  }
}
