/*
 * Runs query jobs end to end through the client QueryManager against the sample workspace: edges
 * and paging, pivots and swaps, a detached layout access, query access, the member list model,
 * totals, vetoed state changes, manager settings reaching the server query, state strings with
 * undo, XML, cloning and catalog persistence. Setup attaches once and shares one manager across
 * all tests. Helpers resolve IDs by name suffix, fetch expected cells by SQL, and read member
 * values and unformatted cells from a DataAccess. Each test closes the queries it creates, and the
 * catalog test also uses a per-test temporary directory as file storage.
 */
package oracle.dss.dataSource.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.StateChangingEvent;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.dimensionList.DimListDataItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The query jobs as an application runs them: a client QueryManager on the session, the
 * metadata manager attached to the OLAP stand-in's sample workspace, createQuery(), and the data
 * read through the query's DataAccess. Cell values are compared with the workspace's table.
 */
public class QueryJobsTest
{
  /**
   * Set once in attach() and shared by every test; detach() closes the manager before detaching
   * the metadata manager.
   */
  private static MetadataManager s_mm;
  private static QueryManager s_qm;

  /**
   * A fresh directory per test; stateXmlCloneAndCatalog uses it as the file storage path.
   */
  @TempDir
  Path tmp;

  @BeforeAll
  public static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
    s_qm = new QueryManager();
    s_qm.setSession(s_mm.getSession());
    s_qm.setMetadataManager(s_mm);
  }

  @AfterAll
  public static void detach() throws Exception
  {
    s_qm.close();
    OlapTestSupport.detach(s_mm);
  }

  /**
   * Looks first through the dimensions and then through the measures for a unique ID ending in "."
   * plus the name, returning the first match. A name matching both resolves to the dimension; no
   * match throws IllegalArgumentException carrying the name.
   */
  private static String id(String name) throws Exception
  {
    for (MDDimension d : s_mm.getDimensions())
      if (d.getUniqueID().endsWith("." + name))
        return d.getUniqueID();
    for (MDMeasure m : s_mm.getMeasures())
      if (m.getUniqueID().endsWith("." + name))
        return m.getUniqueID();
    throw new IllegalArgumentException(name);
  }

  /** The workspace's cell of a measure at "time|product|geography". */
  private static double cell(String measure, String key) throws Exception
  {
    try (java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
         PreparedStatement ps = c.prepareStatement(
           "SELECT CELL_VALUE FROM OLAP_MEASURE_VALUES WHERE MEASURE_NAME = ? AND MEMBER_KEY = ?"))
    {
      ps.setString(1, measure);
      ps.setString(2, key);
      ResultSet rs = ps.executeQuery();
      // Fails with the key as the message when the table has no row, rather than reading a value
      // from an empty result.
      assertTrue(rs.next(), key);
      return rs.getDouble(1);
    }
  }

  /**
   * TIME on columns, PRODUCT rows, GEOGRAPHY page, SALES as the only measure, and the measure
   * dimension on no edge.
   */
  private static Query salesByTime() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}}, new String[] {id("SALES")});
    return q;
  }

  private static double value(DataAccess da, int row, int col) throws Exception
  {
    return ((Number)da.getValue(row, col, "dataUnformatted")).doubleValue();
  }

  /**
   * One entry per position along the edge; the layer picks the nested dimension, 0 being the
   * outermost. String.valueOf turns a null member value into "null".
   */
  private static String[] members(DataAccess da, int edge, int layer) throws Exception
  {
    String[] out = new String[da.getEdgeExtent(edge)];
    for (int i = 0; i < out.length; i++)
      out[i] = String.valueOf(da.getMemberMetadata(edge, layer, i, "value"));
    return out;
  }

  /**
   * Builds a member selection in the hierarchy the query's current selection for dim uses, setting
   * it on both the selection and the step.
   */
  private static Selection members(Query q, String dim, String... names) throws Exception
  {
    String hier = q.findSelection(dim).getHierarchy();
    Selection sel = new Selection(dim);
    sel.setHierarchy(hier);
    MemberStep step = new MemberStep(dim);
    step.setHierarchy(hier);
    for (String n : names)
      step.addMember(n);
    sel.addStep(step);
    return sel;
  }

  @Test
  public void measuresOnColumnsAndPaging() throws Exception
  {
    // The unique ID of the measure dimension, used to place the measures on an edge.
    String meas = s_mm.getMeasureDimension("").getUniqueID();
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{meas, id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}},
                new String[] {id("SALES"), id("UNITS")});
    q.applySelection(members(q, id("GEOGRAPHY"), "AMERICAS", "EUROPE"));

    // The listener keeps the latest DataAccess delivered by the director. The read right after
    // registration depends on the first view arriving during addDataDirectorListener; otherwise
    // view[0] would still be null.
    DataDirector dd = q.createCubeDataDirector();
    final DataAccess[] view = new DataAccess[1];
    dd.addDataDirectorListener(new DataDirectorListener()
    {
      public void viewDataAvailable(oracle.dss.util.DataAvailableEvent e) { view[0] = e.getDataAccess(); }
      public void viewDataChanged(oracle.dss.util.DataChangedEvent e) { view[0] = e.getDataAccess(); }
      public void waitDataAvailable(oracle.dss.util.WaitDataAvailableEvent e) {}
    });
    DataAccess da = view[0];
    // Measures outer and years inner: two measures times two years gives four columns, each
    // measure repeated once per year.
    assertArrayEquals(new String[] {id("SALES"), id("SALES"), id("UNITS"), id("UNITS")}, members(da, 0, 0));
    assertArrayEquals(new String[] {"Y2001", "Y2002", "Y2001", "Y2002"}, members(da, 0, 1));
    // With no product selection applied, the rows hold only TOTAL_PRODUCT.
    assertArrayEquals(new String[] {"TOTAL_PRODUCT"}, members(da, 1, 0));
    assertArrayEquals(new String[] {"AMERICAS", "EUROPE"}, members(da, 2, 0));
    for (String page : new String[] {"AMERICAS", "EUROPE"})
    {
      // The page edge's current slice must name the page being checked, so the cells asserted next
      // belong to that page.
      assertEquals(page, da.getMemberMetadata(2, 0, da.getEdgeCurrentSlice(2), "value"));
      assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|" + page), value(da, 0, 0));
      assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|" + page), value(da, 0, 1));
      assertEquals(cell("UNITS", "Y2001|TOTAL_PRODUCT|" + page), value(da, 0, 2));
      assertEquals(cell("UNITS", "Y2002|TOTAL_PRODUCT|" + page), value(da, 0, 3));
      if (page.equals("AMERICAS"))
      {
        // After AMERICAS, the page moves to slice 1 (EUROPE), and the new DataAccess comes from
        // the director's change event.
        assertTrue(dd.changeEdgeCurrentSlice(2, 1));
        da = view[0];
      }
    }
    q.close();

    // the builders' measure change: the measure dimension's selection applied with the measure
    // dimension on no edge gives the query both measures, the cells are the first one's until the
    // measure dimension is laid out; the query's own measure selection applied again changes nothing
    q = salesByTime();
    Selection both = new Selection(meas);
    both.addStep(new MemberStep(meas, new Vector(java.util.Arrays.asList(id("SALES"), id("UNITS")))));
    q.applySelection(both);
    // Reapplying the query's own measure selection must leave the measures and layout exactly as
    // they are.
    q.applySelection(q.findSelection(meas));
    assertArrayEquals(new String[] {id("SALES"), id("UNITS")}, q.getMeasures());
    assertArrayEquals(new String[][] {{id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}}, q.getLayout());
    // With the measure dimension off the edges, column 1 (Y2002) shows SALES, the first measure.
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), value(q.getCurrentDataAccess(), 0, 1));
    // Lays the measures out on the column edge, outer to TIME; column 3 then becomes UNITS at
    // Y2002.
    q.layout(new String[][] {{meas, id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}});
    da = q.getCurrentDataAccess();
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), value(da, 0, 1));
    assertEquals(cell("UNITS", "Y2002|TOTAL_PRODUCT|WORLD"), value(da, 0, 3));
    q.close();
  }

  @Test
  public void layoutPivotSwapAndSwapEdges() throws Exception
  {
    String meas = s_mm.getMeasureDimension("").getUniqueID();
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{meas, id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}}, new String[] {id("SALES")});
    q.applySelection(members(q, id("PRODUCT"), "AUDIO", "VIDEO"));

    // Exchanges column and row edges: products go on columns, measures and years on rows, so row 1
    // of layer 1 is Y2002.
    q.swapEdges(0, 1);
    DataAccess da = q.getCurrentDataAccess();
    assertArrayEquals(new String[][] {{id("PRODUCT")}, {meas, id("TIME")}, {id("GEOGRAPHY")}}, q.getLayout());
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(da, 0, 0));
    assertArrayEquals(new String[] {"Y2001", "Y2002"}, members(da, 1, 1));
    // Row 1 is SALES at Y2002 and column 1 is VIDEO.
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), value(da, 1, 1));

    // TIME and PRODUCT trade places: TIME takes PRODUCT's column slot, and PRODUCT takes TIME's
    // inner slot on the rows.
    q.swap(id("PRODUCT"), id("TIME"));
    da = q.getCurrentDataAccess();
    assertArrayEquals(new String[][] {{id("TIME")}, {meas, id("PRODUCT")}, {id("GEOGRAPHY")}}, q.getLayout());
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(da, 1, 1));
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), value(da, 1, 1));

    // Moves PRODUCT onto the column edge after TIME, giving two column layers with years outer, so
    // column 2 is Y2002 with AUDIO.
    q.pivot(id("PRODUCT"), id("TIME"), Query.PIVOT_AFTER);
    da = q.getCurrentDataAccess();
    assertArrayEquals(new String[][] {{id("TIME"), id("PRODUCT")}, {meas}, {id("GEOGRAPHY")}}, q.getLayout());
    assertEquals(2, da.getLayerCount(0));
    assertArrayEquals(new String[] {"Y2001", "Y2001", "Y2002", "Y2002"}, members(da, 0, 0));
    assertArrayEquals(new String[] {"AUDIO", "VIDEO", "AUDIO", "VIDEO"}, members(da, 0, 1));
    assertEquals(cell("SALES", "Y2002|AUDIO|WORLD"), value(da, 0, 2));

    // the only page dimension pivoted to the rows: the page edge goes away
    q.pivot(id("GEOGRAPHY"), meas, Query.PIVOT_BEFORE);
    da = q.getCurrentDataAccess();
    assertArrayEquals(new String[][] {{id("TIME"), id("PRODUCT")}, {id("GEOGRAPHY"), meas}, {}}, q.getLayout());
    assertArrayEquals(new String[] {"WORLD"}, members(da, 1, 0));
    assertEquals(cell("SALES", "Y2001|VIDEO|WORLD"), value(da, 0, 1));

    // Replaces the whole layout at once: products on columns, years on rows, and measures with
    // geography on the page.
    q.layout(new String[][] {{id("PRODUCT")}, {id("TIME")}, {meas, id("GEOGRAPHY")}});
    da = q.getCurrentDataAccess();
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(da, 0, 0));
    assertArrayEquals(new String[] {"Y2001", "Y2002"}, members(da, 1, 0));
    assertEquals(cell("SALES", "Y2002|AUDIO|WORLD"), value(da, 1, 0));

    // the builders' layout access: its data source is a working copy, laid out and pivoted (with
    // evaluation off) through its own director; the query and its views change only on apply
    DataDirector view = q.createCubeDataDirector();
    final DataAccess[] seen = new DataAccess[1];
    view.addDataDirectorListener(new DataDirectorListener()
    {
      public void viewDataAvailable(oracle.dss.util.DataAvailableEvent e) { seen[0] = e.getDataAccess(); }
      public void viewDataChanged(oracle.dss.util.DataChangedEvent e) { seen[0] = e.getDataAccess(); }
      public void waitDataAvailable(oracle.dss.util.WaitDataAvailableEvent e) {}
    });
    String[][] before = q.getLayout();
    LayoutAccess la = q.createCubeLayoutAccess();
    // Evaluation is off while the working copy is rearranged.
    la.setCursorEvaluation(false);
    // The director belongs to the layout access's data source, so its pivot acts on the working
    // copy and not on the query.
    DataDirector dd = la.getDataSource().createCubeDataDirector();
    la.setLayout(new String[][] {{id("PRODUCT")}, {id("TIME")}, {id("GEOGRAPHY"), meas}});
    // After setLayout the copy has PRODUCT on columns and TIME on rows; once applied, this pivot
    // is expected to leave TIME on columns and PRODUCT on rows.
    assertTrue(dd.pivot(0, 1, 0, 0, 0));
    assertArrayEquals(before, q.getLayout());
    // The query's own view still shows the layout from the earlier layout() call, with products on
    // columns.
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(seen[0], 0, 0));
    // Applying copies the working layout into the query; afterwards cursor evaluation is expected
    // to be on again.
    assertTrue(q.applyLayoutAccess(la, true));
    assertArrayEquals(new String[][] {{id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY"), meas}}, q.getLayout());
    assertTrue(q.isEvaluateCursor());
    // Both the query's data and the view's latest data show the applied layout: rows AUDIO and
    // VIDEO, columns years, so (0,1) is AUDIO at Y2002.
    for (DataAccess applied : new DataAccess[] {q.getCurrentDataAccess(), seen[0]})
    {
      assertArrayEquals(new String[] {"Y2001", "Y2002"}, members(applied, 0, 0));
      assertEquals(cell("SALES", "Y2002|AUDIO|WORLD"), value(applied, 0, 1));
    }
    // The layout access is released before the query it came from is closed.
    la.release();
    q.close();
  }

  @Test
  public void measureDimensionMembersThroughTheQueryAccess() throws Exception
  {
    // the builders' measure step: an empty one lists no measures on the measure dimension's
    // layer, as another dimension's empty step lists none; one with UNITS lists UNITS
    String meas = s_mm.getMeasureDimension("").getUniqueID();
    Query q = salesByTime();
    oracle.dss.datautil.QueryAccess qa = q.createQueryAccess();
    Selection sel = new Selection(meas);
    MemberStep step = new MemberStep(meas);
    sel.addStep(step);
    // An empty member step still gives one layer for the measure dimension, but no positions on
    // it.
    DataAccess da = qa.getDataAccess(sel);
    assertEquals(1, da.getLayerCount(0));
    assertEquals(0, da.getEdgeExtent(0));
    // The same step object is changed after the first fetch; the second getDataAccess reads it
    // with UNITS added.
    step.addMember(id("UNITS"));
    assertArrayEquals(new String[] {id("UNITS")}, members(qa.getDataAccess(sel), 0, 0));
    qa.release();
    q.close();
  }

  @Test
  public void memberListExpandsAnotherHierarchyUnderItsParents() throws Exception
  {
    // the member picker's "+" on the Territory hierarchy: each territory, drilled down, before
    // its countries
    Query q = salesByTime();
    // A dimension list model over GEOGRAPHY using the TERRITORY hierarchy rather than the query's
    // own, with data read through a query access.
    QueryAccessDimensionModel model = new QueryAccessDimensionModel(new QueryAccessUtilities(q.createQueryAccess(),
      null, new DefaultErrorHandler()), id("GEOGRAPHY"), "MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", s_mm);
    model.expandAll();
    String[] values = new String[model.getSize()];
    for (int i = 0; i < values.length; i++)
      values[i] = ((DimListDataItem)model.elementAt(i)).getValue();
    // Each parent comes directly before its children once every level is expanded.
    assertArrayEquals(new String[] {"NORTH", "CANADA", "GERMANY", "SOUTH", "USA", "FRANCE"}, values);
    assertEquals(2, ((DimListDataItem)model.elementAt(3)).getDrillState());
    q.close();
  }

  @Test
  public void totalRowWithTheSums() throws Exception
  {
    String meas = s_mm.getMeasureDimension("").getUniqueID();
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{meas, id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}}, new String[] {id("SALES")});
    q.applySelection(members(q, id("PRODUCT"), "AUDIO", "VIDEO"));
    String hier = q.findSelection(id("PRODUCT")).getHierarchy();
    // A TotalStep in the product selection's hierarchy adds a total row after the selected
    // members.
    assertTrue(q.setTotal(id("PRODUCT"), new TotalStep(id("PRODUCT"), hier)));
    assertNotNull(q.getTotal(id("PRODUCT")));

    DataAccess da = q.getCurrentDataAccess();
    // Rows are AUDIO, VIDEO and then the total row at index 2.
    assertEquals(3, da.getEdgeExtent(1));
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, java.util.Arrays.copyOf(members(da, 1, 0), 2));
    for (int c = 0; c < 2; c++)
    {
      String year = (c == 0) ? "Y2001" : "Y2002";
      assertEquals(cell("SALES", year + "|AUDIO|WORLD"), value(da, 0, c));
      assertEquals(cell("SALES", year + "|VIDEO|WORLD"), value(da, 1, c));
      // For each year column, the total row equals the sum of the two product rows.
      assertEquals(value(da, 0, c) + value(da, 1, c), value(da, 2, c));
    }
    // a dimension on an inner layer (TIME under the measures) is totaled as well
    assertTrue(q.setTotal(id("TIME"), new TotalStep(id("TIME"), q.findSelection(id("TIME")).getHierarchy())));
    da = q.getCurrentDataAccess();
    assertEquals(3, da.getEdgeExtent(0));
    // Row 1 (VIDEO): the total column 2 is the sum of the two year columns.
    assertEquals(value(da, 1, 0) + value(da, 1, 1), value(da, 1, 2));
    // the totals go with the query's XML string (as with a saved query): the corner cell is back
    Query fromString = s_qm.createQuery();
    assertTrue(fromString.setXMLAsString(((QueryClient)q).getXMLString()));
    assertEquals(value(da, 2, 2), value(fromString.getCurrentDataAccess(), 2, 2));
    fromString.close();

    // a total removed again takes its row away
    assertTrue(q.setTotal(id("PRODUCT"), null));
    assertEquals(2, q.getCurrentDataAccess().getEdgeExtent(1));
    q.close();

    // the measure dimension on no edge: the total row sums the query's measure, here the
    // integer one (UNITS), whose cells are Integers
    q = s_qm.createQuery();
    q.initQuery(new String[][] {{id("TIME")}, {id("PRODUCT")}, {id("GEOGRAPHY")}}, new String[] {id("UNITS")});
    q.applySelection(members(q, id("PRODUCT"), "AUDIO", "VIDEO"));
    // The product hierarchy taken from the earlier query is reused, with the sum total type and
    // "Total" as the row's label.
    assertTrue(q.setTotal(id("PRODUCT"), new TotalStep(id("PRODUCT"), hier, TotalStep.TOTAL_SUM, "Total")));
    da = q.getCurrentDataAccess();
    // The total row's long name is the label given to the TotalStep.
    assertEquals("Total", da.getMemberMetadata(1, 0, 2, "longName"));
    // Row 2 column 1: Y2002 units of AUDIO plus VIDEO.
    assertEquals(cell("UNITS", "Y2002|AUDIO|WORLD") + cell("UNITS", "Y2002|VIDEO|WORLD"), value(da, 2, 1));
    q.close();
  }

  @Test
  public void aConsumedStateChangeKeepsTheDataMap() throws Exception
  {
    Query q = salesByTime();
    // A copy of the map taken before the listener is added, so the comparison does not depend on
    // whether getDataMap returns the query's own object.
    DataMap before = (DataMap)q.getDataMap().clone();
    q.addQueryListener(new QueryAdapter()
    {
      public void stateChanging(StateChangingEvent e)
      {
        // Consuming the event vetoes the pending change, so the setDataMap below must leave the
        // map as it was.
        e.consume();
      }
    });
    q.setDataMap(new DataMap(new String[] {"dataUnformatted", "dataFormatted"}));
    assertEquals(before, q.getDataMap());
    q.close();
  }

  @Test
  public void theManagersSettingsReachTheServerQueryOnBindingAndRebinding() throws Exception
  {
    // Two managers on the same session that differ only in fetch size, 7 and 9.
    QueryManager first = new QueryManager();
    first.setSession(s_mm.getSession());
    first.setMetadataManager(s_mm);
    first.setFetchSize(7);
    QueryManager second = new QueryManager();
    second.setSession(s_mm.getSession());
    second.setMetadataManager(s_mm);
    second.setFetchSize(9);

    Query q = first.createQuery();
    // The fetch size is read from the server-side property support kept for this query's ID.
    assertEquals(7, first.getProxy().getPropertySupport(q.getID()).getFetchSize());
    // Rebinding the same query to another manager must push the second manager's fetch size to the
    // same query ID.
    q.setQueryManager(second);
    assertEquals(9, second.getProxy().getPropertySupport(q.getID()).getFetchSize());
    q.close();
    second.close();
    first.close();
  }

  @Test
  public void stateXmlCloneAndCatalog() throws Exception
  {
    Query q = salesByTime();
    QueryState qs = q.getQueryState();
    // The layout state string separates edges with ";"; here each edge holds one dimension.
    assertEquals(id("TIME") + ";" + id("PRODUCT") + ";" + id("GEOGRAPHY"), qs.getDimTree().getStateAsString());
    assertArrayEquals(new String[] {id("SALES")}, qs.getMeasures());
    // Three selections, matching the three laid-out dimensions; the measure dimension is on no
    // edge here.
    assertEquals(3, qs.getSelections().size());
    String xml = ((QueryClient)q).getXMLString();
    assertTrue(xml.contains("<Layout>" + id("TIME") + ";"), xml);

    // undo and redo of a change, and the change as a state string against the base state
    final Vector edits = new Vector();
    ((QueryClient)q).addUndoableEditListener(e -> edits.addElement(e.getEdit()));
    // After the base state is set, the state string is empty until something changes.
    q.setBaseState();
    assertEquals("", q.getState());
    q.applySelection(members(q, id("PRODUCT"), "AUDIO", "VIDEO"));
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(q.getCurrentDataAccess(), 1, 0));
    // The state string holds the product selection as a difference from the base state; it is
    // replayed on another query below.
    String state = q.getState();
    // The selection change produced exactly one undoable edit.
    assertEquals(1, edits.size());
    ((UndoableEdit)edits.lastElement()).undo();
    assertArrayEquals(new String[] {"TOTAL_PRODUCT"}, members(q.getCurrentDataAccess(), 1, 0));
    ((UndoableEdit)edits.lastElement()).redo();
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(q.getCurrentDataAccess(), 1, 0));
    // a pivot that takes the page edge away, undone and redone, has its cells again
    q.pivot(id("GEOGRAPHY"), id("PRODUCT"), Query.PIVOT_BEFORE);
    ((UndoableEdit)edits.lastElement()).undo();
    ((UndoableEdit)edits.lastElement()).redo();
    // After the redo, row 1 is VIDEO and column 1 is Y2002.
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), value(q.getCurrentDataAccess(), 1, 1));
    ((UndoableEdit)edits.lastElement()).undo();
    Query other = salesByTime();
    other.setBaseState();
    // A second query with the same base state takes the captured difference and gets the same
    // product rows.
    other.setState(state);
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(other.getCurrentDataAccess(), 1, 0));
    // Row 1 is VIDEO and column 0 is Y2001.
    assertEquals(cell("SALES", "Y2001|VIDEO|WORLD"), value(other.getCurrentDataAccess(), 1, 0));
    other.close();

    // the string form set on a new query of the manager gives back its layout, steps and cells
    Query fromString = s_qm.createQuery();
    assertTrue(fromString.setXMLAsString(((QueryClient)q).getXMLString()));
    assertArrayEquals(q.getLayout(), fromString.getLayout());
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(fromString.getCurrentDataAccess(), 1, 0));
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), value(fromString.getCurrentDataAccess(), 1, 1));
    fromString.close();

    // A clone gets its own non-negative ID and the same layout.
    Query copy = (Query)((QueryClient)q).clone(false);
    assertTrue(copy.getID() >= 0 && copy.getID() != q.getID());
    assertArrayEquals(q.getLayout(), copy.getLayout());

    // saved in a catalog folder and loaded back: bound to a reloaded query that has its data
    Hashtable env = new Hashtable();
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", tmp.toString());
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    env.put("session", s_mm.getSession());
    InitialPersistenceManager pm = new InitialPersistenceManager(env);
    pm.createSubcontext("reports");
    pm.bind("reports/sales", q);
    Hashtable lookupEnv = new Hashtable();
    // The lookup environment names the manager the reloaded query is bound to.
    lookupEnv.put("QueryManager", s_qm);
    Query back = (Query)pm.lookup("reports/sales", null, lookupEnv);
    // The reloaded query is a new query with its own ID, not the object that was bound.
    assertTrue(back.getID() != q.getID());
    assertArrayEquals(q.getLayout(), back.getLayout());
    assertArrayEquals(new String[] {id("SALES")}, back.getMeasures());
    DataAccess da = back.getCurrentDataAccess();
    assertNotNull(da);
    assertArrayEquals(new String[] {"AUDIO", "VIDEO"}, members(da, 1, 0));
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD"), value(da, 0, 0));
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), value(da, 1, 1));
    // The persistence manager closes first, then the reloaded, copied and original queries.
    pm.close();
    back.close();
    copy.close();
    q.close();
  }
}
