package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;

import org.junit.jupiter.api.Test;

/**
 * The rules the query builder's edit dialogs rest on: a qualified measure's QDR keeps the members
 * the user chose when the measure changes, and the selections changed in nested edit dialogs are
 * recorded once per ID and handed on outward.
 */
public class QueryBuilderEditRecordsTest
{
  @Test
  void newMeasureKeepsOldMembersOfSharedDimensions()
  {
    OlapQDR oldQDR = new OlapQDR("MEASURE");
    oldQDR.addDimMemberPair("TIME", "2001");
    oldQDR.addDimMemberPair("PRODUCT", "TENTS");

    OlapQDR newQDR = new OlapQDR("MEASURE");
    newQDR.addDimMemberPair("GEOGRAPHY", "WORLD");
    newQDR.addDimMemberPair("TIME", "2005");

    OlapQDR merged = QueryBuilderUtils.keepOldDimensionMembers(oldQDR, newQDR);
    // the new measure's dimensions, in its order; only the shared one keeps the old member
    assertEquals(Collections.list(newQDR.getDimensions()), Collections.list(merged.getDimensions()));
    assertEquals("2001", merged.getDimMember("TIME").toString());
    assertEquals("WORLD", merged.getDimMember("GEOGRAPHY").toString());
    assertNull(merged.getDimMember("PRODUCT"));
    // the new QDR itself is left as it was
    assertEquals("2005", newQDR.getDimMember("TIME").toString());

    assertNull(QueryBuilderUtils.keepOldDimensionMembers(oldQDR, null));
    assertEquals("2005", QueryBuilderUtils.keepOldDimensionMembers(null, newQDR).getDimMember("TIME").toString());
  }

  @Test
  void modifiedSelectionsAreRecordedOncePerIdAndHandedOutward()
  {
    Selection first = new Selection("TIME");
    Selection second = new Selection("TIME");
    Selection other = new Selection("PRODUCT");

    Vector innerIDs = new Vector(), innerSels = new Vector();
    QueryBuilderUtils.addModifiedSelection("/a", first, innerIDs, innerSels);
    QueryBuilderUtils.addModifiedSelection("/b", other, innerIDs, innerSels);
    QueryBuilderUtils.addModifiedSelection("/a", second, innerIDs, innerSels);
    assertEquals(2, innerIDs.size());
    assertSame(second, innerSels.elementAt(innerIDs.indexOf("/a")));

    Vector outerIDs = new Vector(), outerSels = new Vector();
    QueryBuilderUtils.addModifiedSelection("/a", first, outerIDs, outerSels);
    QueryBuilderUtils.appendSelections(innerIDs, innerSels, outerIDs, outerSels);
    assertEquals(2, outerIDs.size());
    assertSame(second, outerSels.elementAt(outerIDs.indexOf("/a")));
    assertSame(other, outerSels.elementAt(outerIDs.indexOf("/b")));
  }
}
