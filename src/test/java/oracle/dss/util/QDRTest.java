/*
 * Checks QDR, which maps dimensions to members and may also carry a measure dimension and a
 * target. roundTrip turns a QDR into a container node, nests it in a holder, writes that as XML
 * text and reads it back. It then rebuilds a QDR from the container found under the QDR's own tag
 * name. The tests compare that result with the original, down to dimension order, member types and
 * data, and also cover dependent IDs, copy independence and OlapQDR's pairs string.
 */
package oracle.dss.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

import org.junit.jupiter.api.Test;

class QDRTest
{
  /**
   * The sample covers a text member full of XML special characters, a LIST member with two values,
   * a VARIES member with no data, a measure dimension and a target.
   */
  private static QDR sample()
  {
    QDR qdr = new QDR("Measures");
    qdr.addDimMemberPair("Measures", "Sales & <Cost>");
    qdr.addDimMemberPair("Time", new QDRMember(QDRMember.LIST, new Vector(Arrays.asList("2001", "2002"))));
    qdr.addDimMemberPair("Geography", new QDRMember(QDRMember.VARIES));
    qdr.setTarget(new QDRMember("World"));
    return qdr;
  }

  /** Writes the QDR as XML text inside a holder node and reads it back, as a step does. */
  private static QDR roundTrip(QDR qdr) throws Exception
  {
    ObjectNode holder = new ObjectNode("Step");
    // getXML's result is cast to ContainerNode so it can be nested in the holder. setXML later
    // looks it up by getTagName, so writer and reader have to agree on that tag.
    holder.addContainer((ContainerNode)qdr.getXML(null));
    XMLObjectWriter writer = new XMLObjectWriter();
    writer.writeObjectNode(holder);
    ObjectNode back = new XMLObjectReader(writer.toString()).readObjectNode();
    QDR result = new QDR();
    result.setXML(null, back.getContainer(qdr.getTagName()));
    return result;
  }

  @Test
  void qdrSurvivesXmlTextInOrder() throws Exception
  {
    QDR qdr = sample();
    QDR back = roundTrip(qdr);
    assertEquals(qdr, back);
    assertEquals("Measures", back.getMeasureDim());
    Enumeration dims = back.getDimensions();
    // getDimensions must come back in the order the pairs were added: Measures, Time, Geography.
    assertEquals(Arrays.asList("Measures", "Time", "Geography"), Collections.list(dims));
    assertEquals("Sales & <Cost>", back.getDimMember("Measures").getData());
    assertEquals(QDRMember.LIST, back.getDimMember("Time").getType());
    assertEquals(new Vector(Arrays.asList("2001", "2002")), back.getDimMember("Time").getData());
    assertEquals(QDRMember.VARIES, back.getDimMember("Geography").getType());
    // A VARIES member carries no data, and the round trip keeps that as null.
    assertNull(back.getDimMember("Geography").getData());
    assertEquals("World", back.getTarget().getData());

    // no measure dimension, no target
    QDR plain = new QDR();
    // A QDR from the no-argument constructor has no measure dimension or target, and both must
    // stay null after the round trip.
    plain.addDimMemberPair("Product", "Classic");
    QDR plainBack = roundTrip(plain);
    assertEquals(plain, plainBack);
    assertNull(plainBack.getMeasureDim());
    assertNull(plainBack.getTarget());
  }

  @Test
  void dependentIdsAreTheMeasureMembersInOrder()
  {
    QDR qdr = sample();
    // A single text member yields a one-element list. The LIST member yields its values in order.
    assertEquals(Arrays.asList("Sales & <Cost>"), qdr.getDependentIDs("Measures"));
    assertEquals(Arrays.asList("2001", "2002"), qdr.getDependentIDs("Time"));

    // setDependentIDs takes as many IDs as the dimension holds and hands back the rest
    Vector ids = new Vector(Arrays.asList("A", "B", "rest"));
    // Time holds two values, so A and B replace them and the third ID comes back unused: three in,
    // two taken, one returned.
    Vector rest = qdr.setDependentIDs("Time", ids);
    assertEquals(Arrays.asList("A", "B"), qdr.getDimMember("Time").getData());
    assertEquals(Arrays.asList("rest"), rest);

    // the copy constructor and clone do not share members with the original
    QDR copy = new QDR(qdr);
    QDR clone = (QDR)qdr.clone();
    // Changing the original's Time member afterwards must leave the copy and the clone at A and B.
    qdr.setDependentIDs("Time", new Vector(Arrays.asList("X", "Y")));
    assertEquals(Arrays.asList("A", "B"), copy.getDimMember("Time").getData());
    assertEquals(Arrays.asList("A", "B"), clone.getDimMember("Time").getData());
    // The target is duplicated as well, not shared by reference.
    assertNotSame(qdr.getTarget(), copy.getTarget());
  }

  @Test
  void aMemberWithALevelButNoHierarchySurvivesItsPairsString()
  {
    OlapQDR qdr = new OlapQDR();
    // TIME has a level but a null hierarchy. After going through getDimMemberPairs and
    // setDimMemberPairs, the hierarchy must still be null and the level still YEAR, while PRODUCT
    // keeps its hierarchy.
    qdr.addDimMemberPair("TIME", "Y2001", null, "YEAR");
    qdr.addDimMemberPair("PRODUCT", "AUDIO", "STANDARD", "CATEGORY");
    OlapQDR back = new OlapQDR();
    back.setDimMemberPairs(qdr.getDimMemberPairs());
    OlapQDRMember time = (OlapQDRMember)back.getDimMember("TIME");
    assertEquals("Y2001", time.getData());
    assertNull(time.getHierarchy());
    assertEquals("YEAR", time.getLevel());
    assertEquals("STANDARD", ((OlapQDRMember)back.getDimMember("PRODUCT")).getHierarchy());
  }
}
