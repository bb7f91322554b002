package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the condition steps' defaults rest on: which measures and attributes a step on a
 * dimension can use, which two measures are compared, and which operators a data type offers.
 * The measures and attributes come from a MetadataManager attached to the OLAP stand-in.
 */
public class QueryBuilderUtilsTest
{
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";
  private static final String COST = "MDM!M_GLOBAL.FINANCE.COST";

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

  private static List<String> ids(Vector objects)
  {
    List<String> ids = new ArrayList<>();
    for (Object o : objects)
      ids.add(((MDObject)o).getUniqueID());
    return ids;
  }

  /** Measures are kept in order when dimensioned by the dimension and of a listed type, up to the count. */
  @Test
  void filteredMeasures()
  {
    String[] all = {COST, SALES, UNITS};
    DefaultErrorHandler eh = new DefaultErrorHandler();
    // COST is not dimensioned by GEOGRAPHY
    assertEquals(List.of(SALES, UNITS), ids(QueryBuilderUtils.getFilteredMeasures(s_mm, all, "MDM!D_GLOBAL.GEOGRAPHY", null, -1, eh)));
    assertEquals(List.of(COST, SALES, UNITS), ids(QueryBuilderUtils.getFilteredMeasures(s_mm, all, "MDM!D_GLOBAL.TIME", null, -1, eh)));
    assertEquals(List.of(UNITS), ids(QueryBuilderUtils.getFilteredMeasures(s_mm, all, null, new String[] {"Integer"}, -1, eh)));
    assertEquals(List.of(COST), ids(QueryBuilderUtils.getFilteredMeasures(s_mm, all, null, QueryBuilderUtils.getValidDataTypes("Integer"), 1, eh)));
    assertEquals(List.of(), ids(QueryBuilderUtils.getFilteredMeasures(s_mm, all, null, new String[] {"Date"}, -1, eh)));
  }

  /** Two measures are compared only when their types are compatible; a lone candidate is paired with itself. */
  @Test
  void comparisonMeasures()
  {
    DefaultErrorHandler eh = new DefaultErrorHandler();
    Vector measures = QueryBuilderUtils.getFilteredMeasures(s_mm, new String[] {UNITS, SALES, COST}, "MDM!D_GLOBAL.GEOGRAPHY", null, -1, eh);
    assertEquals(List.of(UNITS, SALES), ids(QueryBuilderUtils.getComparisonMeasures(measures, null)));
    assertEquals(List.of(UNITS, UNITS), ids(QueryBuilderUtils.getComparisonMeasures(measures, new String[] {"Integer"})));
    assertEquals(List.of(), ids(QueryBuilderUtils.getComparisonMeasures(measures, new String[] {"String"})));
    assertEquals(SALES, QueryBuilderUtils.getComparisonMeasure(measures, UNITS).getUniqueID());
  }

  /** Attributes marked hidden are not offered to attribute steps. */
  @Test
  void filteredAttributes() throws Exception
  {
    DefaultErrorHandler eh = new DefaultErrorHandler();
    MDDimension time = s_mm.getDimensionByUniqueID("MDM!D_GLOBAL.TIME");
    MDAttribute[] attrs = QueryBuilderUtils.getFilteredAttributes(time, eh);
    assertEquals(2, attrs.length);
    attrs[0].setStrPropertyValue("hidden", "hide always");
    try
    {
      attrs = QueryBuilderUtils.getFilteredAttributes(time, eh);
      assertEquals(1, attrs.length);
      assertEquals("MDM!D_GLOBAL.TIME.TIME_SPAN", attrs[0].getUniqueID());
    }
    finally
    {
      s_mm.getAttributeByUniqueID("MDM!D_GLOBAL.TIME.END_DATE").setStrPropertyValue("hidden", null);
    }
    assertNull(QueryBuilderUtils.getFilteredAttributes(null, eh));
  }

  /**
   * The measure dialogs' search filters over a metadata search: measures dimensioned by a
   * dimension, of the data types asked for, not hidden.
   */
  @Test
  void measureSearchFilters() throws Exception
  {
    MDSearchControls controls = new MDSearchControls();
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    controls.setResultFilter(new BICompositeFilter(new BIFilter[] {
      new MeasureDimensionedByFilter("MDM!D_GLOBAL.GEOGRAPHY"), new HiddenFilter(),
      new MeasureDataTypeFilter(QueryBuilderUtils.getValidDataTypes("Integer"))}));
    assertEquals(List.of("Sales Amount", "Units Sold"), search(controls));

    MDMeasure sales = s_mm.getMeasureByUniqueID(SALES);
    sales.setStrPropertyValue("hidden", "hide always");
    try
    {
      assertEquals(List.of("Units Sold"), search(controls));
    }
    finally
    {
      sales.setStrPropertyValue("hidden", null);
    }
    controls.setResultFilter(new MeasureDataTypeFilter(new String[] {"String"}));
    assertEquals(List.of(), search(controls));
  }

  private static List<String> search(MDSearchControls controls) throws Exception
  {
    NamingEnumeration found = s_mm.search(s_mm.getMDRoot(), "", new BasicAttributes("object_type", "Measure"), controls);
    List<String> names = new ArrayList<>();
    while (found.hasMore())
      names.add(((SearchResult)found.next()).getName());
    return names;
  }

  /** Operators per data type, the default (first offered) and the correction of an operator not offered. */
  @Test
  void operators()
  {
    assertArrayEquals(new int[] {MeasValStep.OP_EQUAL}, QueryBuilderUtils.getOperators("Boolean", false));
    assertArrayEquals(new int[] {MeasValStep.OP_EQUAL, MeasValStep.OP_NOT_EQUAL}, QueryBuilderUtils.getOperators("Boolean", true));
    assertEquals(MeasValStep.OP_CONTAINS, QueryBuilderUtils.getDefaultOperator("String", false));
    assertEquals(MeasValStep.OP_GREATER, QueryBuilderUtils.getDefaultOperator("String", true));
    assertEquals(MeasValStep.OP_GREATER, QueryBuilderUtils.getDefaultOperator("Short", false));
    assertEquals(MeasValStep.OP_LESS, QueryBuilderUtils.validateOperator(MeasValStep.OP_LESS, "Date", false));
    assertEquals(MeasValStep.OP_GREATER, QueryBuilderUtils.validateOperator(MeasValStep.OP_CONTAINS, "Double", false));
    assertEquals(MeasValStep.OP_EQUAL, QueryBuilderUtils.validateOperator(MeasValStep.OP_LESS, "Boolean", true));
    assertEquals(0, QueryBuilderUtils.getOperators(null, false).length);
  }
}
