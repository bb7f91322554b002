/*
 * Round-trips node trees through XMLObjectWriter and XMLObjectReader. The sample holds typed
 * properties, a null value, nested object nodes, a text and an object property sharing one name,
 * containers of object, property and container nodes, and an empty container. Each part is read
 * back with indenting both off and on, and the tree that was read is written again to compare the
 * text. Further tests cover character escaping, UTF-8 stream output, the line number of a parse
 * error, and DTD validation selected with setDTD.
 */
package oracle.dss.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class XMLObjectReaderWriterTest
{
  /**
   * Holds every XML special character plus carriage return, newline, tab and a trailing space.
   * Reading it back unchanged shows nothing is left escaped or trimmed, even in indented output.
   */
  private static final String TRICKY = "a<b & c>\"d\" 'e'\r\n\ttail ";

  private static String write(ObjectNode node, boolean indent) throws Exception
  {
    XMLObjectWriter writer = new XMLObjectWriter();
    writer.setIndentEnabled(indent);
    writer.writeObjectNode(node);
    return writer.toString();
  }

  private static ObjectNode read(String xml) throws Exception
  {
    return new XMLObjectReader(xml).readObjectNode();
  }

  /** A node tree with every node kind, as the selection and query code builds them. */
  private static ObjectNode sample()
  {
    ObjectNode root = new ObjectNode("Selection");
    root.addProperty("Name", TRICKY);
    root.addProperty("Count", 42);
    root.addProperty("Big", 1234567890123L);
    root.addProperty("Ratio", 0.25);
    root.addProperty("Visible", true);
    // The cast picks the String overload for the null value.
    root.addProperty("Missing", (String)null);
    ObjectNode nested = new ObjectNode("Sort");
    nested.addProperty("Type", "asc");
    root.addProperty(nested);
    root.addProperty(new ObjectNode("Marker"));
    // a property whose value is an object node (as calc steps write operands), after an
    // empty text property of the same name
    root.addProperty("Dimension", (String)null);
    ObjectNode value = new ObjectNode("CalcValue");
    value.addProperty("DataType", "java.lang.String");
    root.addProperty("Dimension", value);
    // An object node with no properties must still come back as a node, not as missing.
    root.addProperty("Blank", new ObjectNode("CalcValue"));

    ContainerNode steps = new ContainerNode("Steps");
    ObjectNode step = new ObjectNode("Step");
    step.addProperty("Type", "MemberStep");
    ContainerNode members = new ContainerNode("Members");
    members.addContainedObject(new PropertyNode("Member", "Classic & Co"));
    members.addContainedObject(new PropertyNode("Member", " spaced "));
    step.addContainer(members);
    steps.addContainedObject(step);
    ContainerNode qdr = new ContainerNode("QDR");
    qdr.addProperty("MeasureDimName", "Measures", false);
    steps.addContainedObject(qdr);
    ContainerNode tuple = new ContainerNode("Tuple");
    tuple.addContainedObject(new PropertyNode("Member", "a"));
    steps.addContainedObject(tuple);
    root.addContainer(steps);
    root.addContainer(new ContainerNode("Empty"));
    return root;
  }

  @Test
  void everyNodeKindSurvivesARoundTrip() throws Exception
  {
    // Each pass compares the rewritten text only against text written in the same indent mode.
    for (boolean indent : new boolean[] {false, true})
    {
      String xml = write(sample(), indent);
      ObjectNode back = read(xml);

      assertEquals("Selection", back.getName());
      assertEquals(TRICKY, back.getPropertyValueAsString("Name"));
      // The typed getters parse the stored text back into int, long, double and boolean values.
      assertEquals(42, back.getPropertyValueAsInteger("Count"));
      assertEquals(1234567890123L, back.getPropertyValueAsLong("Big"));
      assertEquals(0.25, back.getPropertyValueAsDouble("Ratio"));
      assertTrue(back.getPropertyValueAsBoolean("Visible"));
      // a null value comes back as empty text, which callers map back to null
      assertEquals("", back.getPropertyValueAsString("Missing"));
      // a nested node is present as a property, as the thin beans test before reading it
      assertNotNull(back.getProperty("Sort"));
      assertEquals("asc", back.getPropertyValueAsObjectNode("Sort").getPropertyValueAsString("Type"));
      // With the true flag, an absent name gives null. The plain string getter throws
      // NoSuchPropertyException instead.
      assertNotNull(back.getPropertyValueAsObjectNode("Marker", true));
      assertNull(back.getPropertyValueAsObjectNode("Absent", true));
      assertThrows(NoSuchPropertyException.class, () -> back.getPropertyValueAsString("Absent"));

      ContainerNode steps = back.getContainer("Steps");
      // Asking for Step children returns exactly one, although the container also holds QDR and
      // Tuple nodes.
      Enumeration e = steps.getContainedObject("Step");
      ObjectNode step = (ObjectNode)e.nextElement();
      assertFalse(e.hasMoreElements());
      assertEquals("MemberStep", step.getPropertyValueAsString("Type"));
      Enumeration m = step.getContainer("Members").getPropertyNodes("Member");
      assertEquals("Classic & Co", ((PropertyNode)m.nextElement()).getValueAsString());
      assertEquals(" spaced ", ((PropertyNode)m.nextElement()).getValueAsString());
      assertFalse(m.hasMoreElements());
      ContainerNode qdr = (ContainerNode)steps.getContainerNodes("QDR").nextElement();
      assertEquals("Measures", qdr.getPropertyValueAsString("MeasureDimName"));
      // Two properties share the name Dimension: the object-node getter finds the CalcValue, and
      // the text getter finds the empty text one.
      ObjectNode value = back.getPropertyValueAsObjectNode("Dimension");
      assertEquals("CalcValue", value.getName());
      assertEquals("java.lang.String", value.getPropertyValueAsString("DataType"));
      assertEquals("", back.getPropertyValueAsString("Dimension"));
      assertEquals("CalcValue", back.getPropertyValueAsObjectNode("Blank").getName());
      // Tuple was added as a container, yet getPropertyNodes returns it, and it has to be cast to
      // ContainerNode to reach its members.
      Enumeration tuples = steps.getPropertyNodes("Tuple");
      assertEquals("a", ((PropertyNode)((ContainerNode)tuples.nextElement()).getPropertyNodes("Member").nextElement()).getValueAsString());
      assertFalse(tuples.hasMoreElements());
      ContainerNode empty = back.getContainer("Empty");
      assertNotNull(empty);
      assertFalse(empty.getContainedObject().hasMoreElements());
      // A missing container gives null rather than throwing.
      assertNull(back.getContainer("Absent"));

      // writing what was read gives the same text
      assertEquals(xml, write(back, indent));
    }
  }

  @Test
  void escapesAndStreamsAreRealXml() throws Exception
  {
    // The five XML special characters each become an entity reference.
    assertEquals("a&lt;b &amp; c&gt;&quot;d&quot; &apos;e&apos;", BaseNode.createEscapes("a<b & c>\"d\" 'e'"));
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    ObjectNode node = new ObjectNode("Doc");
    node.addProperty("Text", "\u00e9t\u00e9 \u20ac");
    // Writing to a stream adds an XML declaration with UTF-8 encoding, followed directly by the
    // root tag with no line break.
    new XMLObjectWriter(out).writeObjectNode(node);
    String text = out.toString("UTF-8");
    assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Doc>"));
    // Reading the raw bytes restores the accented letters and the euro sign, so both sides use
    // UTF-8.
    ObjectNode back = new XMLObjectReader(new java.io.ByteArrayInputStream(out.toByteArray())).readObjectNode();
    assertEquals("\u00e9t\u00e9 \u20ac", back.getPropertyValueAsString("Text"));
    // The mismatched closing tag is on the second line of the text, and the exception reports that
    // line.
    BIParseException pe = assertThrows(BIParseException.class, () -> read("<Doc>\n<Text>x</Doc>"));
    assertEquals(2, pe.getLineNumber());
  }

  @Test
  void validationChecksTheNamedDtd() throws Exception
  {
    String valid = "<Step><Name>n</Name><Count>1</Count><Members><Member>a</Member></Members></Step>";
    // Differs from the valid text by lacking Count and by a Members element with no Member.
    String invalid = "<Step><Name>n</Name><Members/></Step>";

    XMLObjectReader reader = new XMLObjectReader(valid);
    reader.setValidationMode(true);
    // Names the DTD resource and the root element that validation checks against.
    reader.setDTD("/oracle/dss/util/xml/Test.dtd", "Step");
    assertEquals("n", reader.readObjectNode().getPropertyValueAsString("Name"));

    XMLObjectReader bad = new XMLObjectReader(invalid);
    bad.setValidationMode(true);
    bad.setDTD("/oracle/dss/util/xml/Test.dtd", "Step");
    assertThrows(BIParseException.class, bad::readObjectNode);

    // without validation the same text reads
    assertEquals("n", read(invalid).getPropertyValueAsString("Name"));
    // the root element is the one named, whatever the text says
    XMLObjectReader otherRoot = new XMLObjectReader("<Other/>");
    otherRoot.setValidationMode(true);
    otherRoot.setDTD("/oracle/dss/util/xml/Test.dtd", "Step");
    // Validation is against the named root, Step, so a document whose root is Other fails.
    assertThrows(BIParseException.class, otherRoot::readObjectNode);

    XMLObjectReader r = new XMLObjectReader(valid);
    // A DTD that cannot be read fails in setDTD itself, before any document is read, and so does a
    // resource that does not exist.
    assertThrows(BIParseException.class, () -> r.setDTD("/oracle/dss/util/xml/Broken.dtd", "Step"));
    assertThrows(BIParseException.class, () -> r.setDTD("/oracle/dss/util/xml/NoSuch.dtd", "Step"));
  }
}
