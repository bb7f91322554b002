/*
 * DataUtils and MeasureFilter are tested against a MetadataManager that attach connects once for
 * the whole class and detach releases. Because s_mm is shared, any test that changes metadata (a
 * measure's hidden property, the TIME dimension type) puts it back in a finally block, so later
 * tests see the sample unchanged whatever order they run in. search runs a subtree directory
 * search for objects whose object_type is Measure and collects the result names. sorted makes a
 * copy of those names, because their order is only asserted where a single name is expected. The
 * locale and member-level tests need no metadata and build their inputs in place.
 */
package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAccessAdapter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the calculation builder's operand lists rest on: typed numbers read and written in
 * the user's locale, which measures the measure dialogs offer, and which measures time
 * calculations can use. The measures come from a MetadataManager attached to the OLAP stand-in.
 */
public class CalcBuilderDataUtilsTest
{
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";
  private static final String TIME = "MDM!D_GLOBAL.TIME";

  /**
   * Shared by every test; its changes must be undone before the test ends.
   */
  private static MetadataManager s_mm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
  }

  @AfterAll
  static void detach() throws Exception
  {
    OlapTestSupport.detach(s_mm);
  }

  /** A constant operand is shown and read back in the locale's conventions; other text is no number. */
  @Test
  void numbersInTheLocale()
  {
    // The locale sets the decimal separator; 1234.5 comes out with no grouping separator, and 0.1
    // has no trailing zeros.
    assertEquals("1234,5", DataUtils.formatDouble(1234.5, Locale.GERMANY));
    assertEquals("1234.5", DataUtils.formatDouble(1234.5, Locale.US));
    assertEquals("0.1", DataUtils.formatDouble(0.1, Locale.US));
    // Formatting in the French locale and parsing in the same locale gives back a Double of -2.75.
    CalcValue value = DataUtils.parseCalcValueDouble(DataUtils.formatDouble(-2.75, Locale.FRANCE), Locale.FRANCE);
    assertEquals(Double.class, value.getType());
    assertEquals(-2.75, value.getValueDouble());
    // Surrounding spaces are accepted: " 1234,5 " in the German locale reads as 1234.5.
    assertEquals(1234.5, DataUtils.parseCalcValueDouble(" 1234,5 ", Locale.GERMANY).getValueDouble());
    // Trailing letters make the whole text rejected, so "12abc" gives null, not 12; empty text is
    // also null.
    assertNull(DataUtils.parseCalcValueDouble("12abc", Locale.US));
    assertNull(DataUtils.parseCalcValueDouble("Sales", Locale.US));
    assertNull(DataUtils.parseCalcValueDouble("", Locale.US));
  }

  /**
   * The measure dialogs' filter: measures of the data types asked for, not hidden, and with the
   * time filter only those dimensioned by a time dimension; no query limits nothing.
   */
  @Test
  void measureDialogFilter() throws Exception
  {
    MDSearchControls controls = new MDSearchControls();
    // Subtree scope reaches measures at any depth below the root.
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // A null type list allows every data type. Passing true hides measures marked hidden: with
    // Units Sold hidden, true gives nothing below and false gives it back.
    controls.setResultFilter(MeasureFilter.getBICompositeFilter(null, true, new MeasureFilter(null)));
    // The order of results is not fixed, so the names are sorted before comparing.
    assertEquals(List.of("Sales Amount", "Unit Cost", "Units Sold"), sorted(search(controls)));
    controls.setResultFilter(MeasureFilter.getBICompositeFilter(new String[] {"Integer"}, true, new MeasureFilter(null)));
    assertEquals(List.of("Units Sold"), search(controls));

    MDMeasure units = s_mm.getMeasureByUniqueID(UNITS);
    // Restored in the finally block by setting the property back to null.
    units.setStrPropertyValue("hidden", "hide always");
    MDDimension time = s_mm.getDimensionByUniqueID(TIME);
    // The original type is saved so the finally block can restore it.
    String timeType = time.getDimensionType();
    try
    {
      assertEquals(List.of(), search(controls));
      controls.setResultFilter(MeasureFilter.getBICompositeFilter(new String[] {"Integer"}, false, null));
      assertEquals(List.of("Units Sold"), search(controls));

      MeasureFilter timeFilter = new MeasureFilter(null);
      timeFilter.setTimeFilter(true);
      controls.setResultFilter(MeasureFilter.getBICompositeFilter(null, false, timeFilter));
      // Hidden measures are not excluded here (second argument false), so all three measures are
      // dimensioned by TIME.
      assertEquals(3, search(controls).size());
      // With its type cleared, TIME no longer counts as a time dimension, and the time filter lets
      // nothing through.
      time.setDimensionType(null);
      assertEquals(List.of(), search(controls));
    }
    finally
    {
      units.setStrPropertyValue("hidden", null);
      time.setDimensionType(timeType);
    }
  }

  /**
   * Time calculations are offered for measures dimensioned by a time dimension; a dimension with
   * time attributes counts as time only when pseudo time is allowed.
   */
  @Test
  void timeMeasures() throws Exception
  {
    // filterByTime drops the middle ID and keeps the other two in their original order.
    Vector measures = new Vector(List.of(SALES, "MDM!M_GLOBAL.NONE", UNITS));
    assertEquals(List.of(SALES, UNITS), DataUtils.filterByTime(s_mm, measures, false));
    assertTrue(DataUtils.isTimeAvailable(s_mm, measures, false));

    MDDimension time = s_mm.getDimensionByUniqueID(TIME);
    String timeType = time.getDimensionType();
    time.setDimensionType(null);
    try
    {
      assertEquals(List.of(), DataUtils.filterByTime(s_mm, measures, false));
      assertFalse(DataUtils.isTimeAvailable(s_mm, measures, false));
      // With pseudo time allowed, TIME still qualifies although its type is cleared.
      assertEquals(List.of(SALES, UNITS), DataUtils.filterByTime(s_mm, measures, true));
    }
    finally
    {
      time.setDimensionType(timeType);
    }
    // An empty measure list gives false.
    assertFalse(DataUtils.isTimeAvailable(s_mm, new Vector(), false));
  }

  /** The member lists of the calc step views give each member its level, which a share calc stores. */
  @Test
  void membersComeWithTheirLevels()
  {
    // The columns match the type list below: value, shortName, level and levelName.
    String[] year = {"Y2001", "2001", "MDM!L_GLOBAL.TIME.CALENDAR.YEAR", "YEAR"};
    DataAccess da = new DataAccessAdapter()
    {
      // One sibling means a single member comes back.
      public int getMemberSiblingCount(int edge, int[] pos, int layer) { return 1; }
      public Object getMemberMetadata(int edge, int[] pos, int layer, int i, String type)
      {
        // The label "2001" comes from the shortName column, so the label type dimShortName passed
        // below is read as shortName metadata.
        return year[List.of("value", "shortName", "level", "levelName").indexOf(type)];
      }
    };
    // The proxy answers getDataAccess with da and returns null for every other method.
    QueryAccess access = (QueryAccess)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {QueryAccess.class},
                                                             (proxy, method, args) -> "getDataAccess".equals(method.getName()) ? da : null);
    QueryContext context = new QueryContext()
    {
      public QueryAccess createQueryAccess() { return access; }
      public void applyQueryAccess(QueryAccess queryAccess, boolean bLayoutReset) { }
    };
    Vector members = new Vector();
    // True means members were filled in.
    assertTrue(DataUtils.getDimensionMembers(context, TIME, "MDM!H_GLOBAL.TIME.CALENDAR", null, "dimShortName", members));
    DimensionMember member = (DimensionMember)members.get(0);
    assertEquals("2001", member.getLabel());
    assertEquals(year[2], member.getLevelID());
    assertEquals(year[3], member.getLevelName());
  }

  private static List<String> sorted(List<String> names)
  {
    List<String> copy = new ArrayList<>(names);
    // A null comparator sorts the names in their natural order.
    copy.sort(null);
    return copy;
  }

  private static List<String> search(MDSearchControls controls) throws Exception
  {
    // The search starts at the root with an empty name and matches on the attribute
    // object_type=Measure.
    NamingEnumeration found = s_mm.search(s_mm.getMDRoot(), "", new BasicAttributes("object_type", "Measure"), controls);
    List<String> names = new ArrayList<>();
    while (found.hasMore())
      names.add(((SearchResult)found.next()).getName());
    return names;
  }
}
