/*
 * Builds one environment shared by every test: the sample workspace loaded into a temporary
 * database, a session with an MDM connection to SID OLAP and a PSR file-catalog connection, a
 * metadata manager attached to both, and a QueryManager over them. Each test creates queries and
 * reads their results through a View that listens on a cube data director. It compares the cells
 * against values read straight from the OLAP_MEASURE_VALUES table by cell(). The tests cover
 * drilling, selection and sort steps, calculated measures saved to a "calculations" folder,
 * validation and recovery of a saved query, writeback, and failure handling. Each test closes its
 * own queries; the managers are released and the system properties restored after all tests.
 */
package oracle.dss.dataSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.QDRoverride;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryDataAccess;
import oracle.dss.dataSource.common.RecoveryInfo;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.StepManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDContentBag;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.selection.calcStep.HierarchyRefStep;
import oracle.dss.selection.calcStep.ProportionStep;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeListStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.security.BIUser;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.WaitDataAvailableEvent;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server side's query jobs run as an application runs them: a client QueryManager on the
 * session, a metadata manager attached to the OLAP stand-in's sample workspace and to a file
 * catalog (for calculated measures), createQuery(), and the data read through the DataAccess a
 * view's listener gets. Cells are compared with the workspace's table.
 */
public class QueryServerJobsTest
{
  /**
   * These are unique IDs of workspace objects; measure() adds a measure ID as a member of MEASDIM,
   * and products() puts steps on the STANDARD hierarchy.
   */
  private static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";
  private static final String TIME = "MDM!D_GLOBAL.TIME";
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static final String STANDARD = "MDM!H_GLOBAL.PRODUCT.STANDARD";
  private static final String CALENDAR = "MDM!H_GLOBAL.TIME.CALENDAR";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";

  /**
   * These keep the properties' original values, which detach() restores.
   */
  private static String s_oldDir, s_oldVersion;
  /**
   * This holds the db and catalog subdirectories; the catalog path is used again when a query is
   * saved through a separate persistence manager.
   */
  private static Path s_tmp;
  /**
   * These are shared by all tests, so each test must close the queries it creates from s_qm and
   * must undo any change it makes to the metadata.
   */
  private static MetadataManager s_mm;
  private static QueryManager s_qm;

  @BeforeAll
  public static void attach() throws Exception
  {
    s_oldDir = System.getProperty("standin.db.dir");
    s_oldVersion = System.getProperty("standin.db.version");
    s_tmp = Files.createTempDirectory("query-jobs");
    // The database directory is set before LoadWorkspace and before any JDBC connection, so every
    // SID opened by the class lives under s_tmp.
    System.setProperty("standin.db.dir", s_tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("olap"));
    session.setConnectionProvider("olap", "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    Connection olap = new Connection();
    olap.setDriverType("MDM");
    olap.setSession(session);
    olap.setUsername("olap");
    olap.setPassword("olap");
    olap.setHostName("localhost");
    olap.setPortNumber(1521);
    olap.setSID("OLAP");
    // The catalog connection is what lets calculations be saved and then named as measures of a
    // query.
    Connection catalog = new Connection();
    catalog.setDriverType("PSR");
    catalog.setSession(session);
    catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    // The catalog directory is created here, since Files.createDirectory fails if it already
    // exists.
    catalog.setProperty("path", Files.createDirectory(s_tmp.resolve("catalog")).toString());
    catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    // The metadata manager takes both connections, each through its own setConnection call.
    s_mm = new MetadataManager();
    s_mm.setSession(session);
    s_mm.setConnection(olap);
    s_mm.setConnection(catalog);
    s_mm.setDatabaseString("OLAP");
    s_mm.setLoadParameter("Load All");
    // The return value of attach is asserted, so a failed attach stops the class here instead of
    // failing every test.
    assertEquals(1, s_mm.attach());
    // This creates the folder that save() writes calculations into; it must exist before any step
    // is saved.
    s_mm.getMDRoot().createSubcontext("calculations", null);
    s_qm = new QueryManager();
    s_qm.setSession(session);
    s_qm.setMetadataManager(s_mm);
  }

  @AfterAll
  public static void detach() throws Exception
  {
    // The query manager is closed before the metadata manager it uses is freed.
    s_qm.close();
    s_mm.free();
    restore("standin.db.dir", s_oldDir);
    restore("standin.db.version", s_oldVersion);
  }

  private static void restore(String key, String value)
  {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }

  /** The workspace's cell of a measure at "time|product|geography". */
  private static double cell(String measure, String key) throws Exception
  {
    // Each call opens its own JDBC connection. The key joins the time, product and geography
    // member values with "|", for example "Y2001|AUDIO|WORLD". A missing row fails the test with
    // the key as its message.
    try (java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
         PreparedStatement ps = c.prepareStatement(
           "SELECT CELL_VALUE FROM OLAP_MEASURE_VALUES WHERE MEASURE_NAME = ? AND MEMBER_KEY = ?"))
    {
      ps.setString(1, measure);
      ps.setString(2, key);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next(), key);
      return rs.getDouble(1);
    }
  }

  /** Reads the data access as a view does: through a data director's listener. */
  private static class View implements DataDirectorListener
  {
    /**
     * da is replaced by every changed or available event, so callers must read it after the action
     * that triggers one. dd is the director this view listens to.
     */
    DataAccess da;
    DataDirector dd;

    /**
     * The tests read da right after constructing a View, so they depend on the director sending an
     * event before that read.
     */
    View(Query q) throws Exception
    {
      dd = q.createCubeDataDirector();
      dd.addDataDirectorListener(this);
    }

    public void viewDataChanged(oracle.dss.util.DataChangedEvent e)
    {
      da = e.getDataAccess();
    }

    public void viewDataAvailable(oracle.dss.util.DataAvailableEvent e)
    {
      da = e.getDataAccess();
    }

    public void waitDataAvailable(WaitDataAvailableEvent e)
    {
    }

    /**
     * Reads the "value" metadata of layer 0 for every position of an edge, in order; for example,
     * edge 1 after a member step on AUDIO and VIDEO gives {"AUDIO", "VIDEO"}.
     */
    String[] members(int edge) throws Exception
    {
      String[] out = new String[da.getEdgeExtent(edge)];
      for (int i = 0; i < out.length; i++)
        out[i] = String.valueOf(da.getMemberMetadata(edge, 0, i, "value"));
      return out;
    }

    /**
     * The arguments are column then row, while DataAccess.getValue takes row first: value(1, 0)
     * reads getValue(0, 1). A null cell throws here when it is unboxed.
     */
    double value(int col, int row) throws Exception
    {
      return ((Number)da.getValue(row, col, "dataUnformatted")).doubleValue();
    }
  }

  /**
   * Calculation operands and sort conditions name a measure through this one-pair OlapQDR.
   */
  private static OlapQDR measure(String id)
  {
    OlapQDR qdr = new OlapQDR(MEASDIM);
    qdr.addDimMemberPair(MEASDIM, id);
    return qdr;
  }

  /**
   * The step's hierarchy is overwritten with STANDARD, so the selection and its step always agree.
   */
  private static Selection products(Step step)
  {
    Selection sel = new Selection(PRODUCT);
    sel.setHierarchy(STANDARD);
    step.setHierarchy(STANDARD);
    sel.addStep(step);
    return sel;
  }

  /**
   * TIME is on edge 0 (the columns), PRODUCT on edge 1 (the rows) and GEOGRAPHY on edge 2 (the
   * page), with SALES as the only measure. The cells below read Y2001 or Y2002 across, with
   * TOTAL_PRODUCT and WORLD.
   */
  private static Query salesByTime() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES});
    return q;
  }

  @Test
  public void drillDownAndUp() throws Exception
  {
    Query q = salesByTime();
    View view = new View(q);
    DataDirector dd = view.dd;
    // Before any drill, edge 0 shows the two years.
    assertEquals(Arrays.asList("Y2001", "Y2002"), Arrays.asList(view.members(0)));

    // a view's drill on the year: the edge shows its quarters, whose sales add up to the year's
    dd.drill(0, 0, 0, 1);
    assertEquals(Arrays.asList("Q1_2001", "Q2_2001", "Q3_2001", "Q4_2001"), Arrays.asList(view.members(0)));
    // The quarters' cells are summed and compared with the year's cell within 1e-6, because
    // floating-point addition need not reproduce the stored total exactly.
    double sum = 0;
    for (int col = 0; col < 4; col++)
    {
      // Column col is quarter col + 1, so column 0 is Q1_2001.
      assertEquals(cell("SALES", "Q" + (col + 1) + "_2001|TOTAL_PRODUCT|WORLD"), view.value(col, 0));
      sum += view.value(col, 0);
    }
    assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), sum, 1e-6);

    // and back: the drill is undone
    dd.drill(0, 0, 0, 0x10);
    assertEquals(Arrays.asList("Y2001", "Y2002"), Arrays.asList(view.members(0)));
    // Column 1 is Y2002 again once the quarters are gone.
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), view.value(1, 0));

    // the drill the data director sends for a member's drill state: down shows the year's
    // quarters under it, up takes them away again
    q.drill(TIME, "Y2001", "MDM!H_GLOBAL.TIME.CALENDAR", 1, null, null, -1, null);
    // Unlike the director's drill above, this one keeps Y2001 and inserts its quarters after it,
    // which moves Y2002 to column 5.
    assertEquals(Arrays.asList("Y2001", "Q1_2001", "Q2_2001", "Q3_2001", "Q4_2001", "Y2002"), Arrays.asList(view.members(0)));
    // Column 3 is Q3_2001: Y2001 is column 0 and Q1_2001 is column 1.
    assertEquals(cell("SALES", "Q3_2001|TOTAL_PRODUCT|WORLD"), view.value(3, 0));
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), view.value(5, 0));
    q.drill(TIME, "Y2001", "MDM!H_GLOBAL.TIME.CALENDAR", -1, null, null, -1, null);
    assertEquals(Arrays.asList("Y2001", "Y2002"), Arrays.asList(view.members(0)));
    q.close();
  }

  @Test
  public void drillWithFilteredChildrenSkipsADisabledRemoveStep() throws Exception
  {
    Query q = salesByTime();
    // The flag is set on the query before the view and the selection are created.
    q.setDrillWithFilteredChildren(true);
    View view = new View(q);
    Selection sel = products(new MemberStep(PRODUCT, new Vector(Arrays.asList("TOTAL_PRODUCT"))));
    MemberStep remove = new MemberStep(PRODUCT, new Vector(Arrays.asList("VIDEO")));
    remove.setHierarchy(STANDARD);
    // This step for VIDEO has action 3 and is turned off below; it is added after the
    // TOTAL_PRODUCT step.
    remove.setAction(3);
    remove.setEnabled(false);
    sel.addStep(remove);
    q.applySelection(sel);
    q.drill(PRODUCT, "TOTAL_PRODUCT", STANDARD, 1, null, null, -1, null);
    // VIDEO is still among TOTAL_PRODUCT's drilled children, so the disabled step removed nothing.
    assertEquals(Arrays.asList("TOTAL_PRODUCT", "AUDIO", "VIDEO"), Arrays.asList(view.members(1)));
    q.close();
  }

  @Test
  public void drillOnAMemberSortedSelection() throws Exception
  {
    // the drilled category's children follow it; the sorted order of the others stays
    Query q = salesByTime();
    View view = new View(q);
    Selection sel = products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO", "VIDEO"))));
    SortSpec spec = new SortSpec();
    // The member sort puts VIDEO first, so before the drill the rows read VIDEO, AUDIO.
    spec.addMemberSortStep(new MemberSortStep(PRODUCT, new MemberStep(PRODUCT, new Vector(Arrays.asList("VIDEO"))), MemberSortStep.FIRST, null));
    sel.setSortSpec(spec);
    q.applySelection(sel);
    q.drill(PRODUCT, "AUDIO", STANDARD, 1, null, null, -1, null);
    // AUDIO's children HEADPHONES and SPEAKERS come right after AUDIO, and VIDEO keeps its sorted
    // place in front.
    assertEquals(Arrays.asList("VIDEO", "AUDIO", "HEADPHONES", "SPEAKERS"), Arrays.asList(view.members(1)));
    // Row 3 is SPEAKERS and column 1 is Y2002.
    assertEquals(cell("SALES", "Y2002|SPEAKERS|WORLD"), view.value(1, 3));
    q.close();
  }

  @Test
  public void viewDrillByTheMembersDrillStateFromTheEdgesMap() throws Exception
  {
    // the edge's map brings the level and parent types a view drills by (a dimension without a
    // map of its own takes the edge's)
    Query q = salesByTime();
    // The map names the metadata types that edge 0 serves; the checks below read longName,
    // levelName and hierLevel from it.
    q.applyMetadataMap(0, new MetadataMap(new String[] {"value", "longName", "shortName", "levelName", "hierLevel", "parent"}));
    View view = new View(q);
    assertEquals("Year 2001", view.da.getMemberMetadata(0, 0, 0, "longName"));
    assertEquals("YEAR", view.da.getMemberMetadata(0, 0, 0, "levelName"));
    // Year members sit at hierLevel 0.
    assertEquals(Integer.valueOf(0), view.da.getMemberMetadata(0, 0, 0, "hierLevel"));

    // a collapsed year drills down to its quarters, then back up
    assertTrue(view.dd.drill(0, 0, 0, 0));
    assertEquals(Arrays.asList("Y2001", "Q1_2001", "Q2_2001", "Q3_2001", "Q4_2001", "Y2002"), Arrays.asList(view.members(0)));
    // Position 1 now holds Q1_2001, a QUARTER member.
    assertEquals("QUARTER", view.da.getMemberMetadata(0, 0, 1, "levelName"));
    assertEquals(cell("SALES", "Q4_2001|TOTAL_PRODUCT|WORLD"), view.value(4, 0));
    // The same arguments on the same position now collapse Y2001.
    assertTrue(view.dd.drill(0, 0, 0, 0));
    assertEquals(Arrays.asList("Y2001", "Y2002"), Arrays.asList(view.members(0)));
    q.close();
  }

  @Test
  public void selectionsWithSteps() throws Exception
  {
    Query q = salesByTime();
    View view = new View(q);
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO", "VIDEO")))));
    // Rows follow the order of the step's member list.
    assertEquals(Arrays.asList("AUDIO", "VIDEO"), Arrays.asList(view.members(1)));
    // Row 1 is VIDEO and column 1 is Y2002, hence the key Y2002|VIDEO|WORLD.
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), view.value(1, 1));

    // This is the ITEM level of STANDARD; the steps below pick among its four members.
    Vector items = new Vector(Arrays.asList("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM"));
    q.applySelection(products(new AllStep(PRODUCT, STANDARD, items)));
    assertEquals(Arrays.asList("HEADPHONES", "SPEAKERS", "TELEVISION", "CAMERA"), Arrays.asList(view.members(1)));

    q.applySelection(products(new MatchStep(PRODUCT, STANDARD, items, MatchStep.CONTAINS, "SP")));
    // Of the four items, only SPEAKERS contains "SP".
    assertEquals(Arrays.asList("SPEAKERS"), Arrays.asList(view.members(1)));
    assertEquals(cell("SALES", "Y2001|SPEAKERS|WORLD"), view.value(0, 0));

    // the top two items by the sales of the column's year and the page's geography
    q.applySelection(products(new TopBottomStep(PRODUCT, STANDARD, items, SALES, TopBottomStep.TOP, Integer.valueOf(2), false)));
    // The two items kept are compared on column 0 next: the first row's value is at least the
    // second's.
    assertEquals(Arrays.asList("CAMERA", "TELEVISION"), Arrays.asList(view.members(1)));
    assertTrue(view.value(0, 0) >= view.value(0, 1));

    // the children of a category
    q.applySelection(products(new FamilyStep(PRODUCT, STANDARD, FamilyStep.OP_CHILDREN, new Vector(Arrays.asList("AUDIO")), null, false)));
    // The children of AUDIO are the two audio items, in this order.
    assertEquals(Arrays.asList("HEADPHONES", "SPEAKERS"), Arrays.asList(view.members(1)));
    assertEquals(cell("SALES", "Y2002|SPEAKERS|WORLD"), view.value(1, 1));

    // the items sorted by sales, greatest first
    Selection sorted = products(new AllStep(PRODUCT, STANDARD, items));
    SortSpec spec = new SortSpec();
    spec.addConditionSortStep(new ConditionSortStep(PRODUCT, STANDARD, ConditionSortStep.MEASURE, ConditionSortStep.DESCENDING, SALES, measure(SALES)));
    sorted.setSortSpec(spec);
    q.applySelection(sorted);
    // The sort keeps all four items and only reorders them.
    assertEquals(4, view.da.getEdgeExtent(1));
    // Every row's Y2001 value is at least that of the row below it.
    for (int row = 1; row < 4; row++)
      assertTrue(view.value(0, row - 1) >= view.value(0, row));

    // a member sort: one item moved to the front of the others
    Selection moved = products(new AllStep(PRODUCT, STANDARD, items));
    spec = new SortSpec();
    spec.addMemberSortStep(new MemberSortStep(PRODUCT, new MemberStep(PRODUCT, new Vector(Arrays.asList("CAMERA"))), MemberSortStep.FIRST, null));
    moved.setSortSpec(spec);
    q.applySelection(moved);
    // CAMERA moves to the front; the other three keep their order from the AllStep.
    assertEquals(Arrays.asList("CAMERA", "HEADPHONES", "SPEAKERS", "TELEVISION"), Arrays.asList(view.members(1)));
    assertEquals(cell("SALES", "Y2001|CAMERA|WORLD"), view.value(0, 0));

    // the members of a first/last step as the step editors read them, with their own level
    Selection quarters = new Selection(TIME);
    // This selection on TIME is read on its own, not through the view's layout.
    quarters.setHierarchy(CALENDAR);
    quarters.addStep(new FirstLastStep(TIME, CALENDAR, new Vector(Arrays.asList("MDM!L_GLOBAL.TIME.CALENDAR.QUARTER")), FirstLastStep.FIRST, Integer.valueOf(2)));
    // The data access comes from a query access for this selection alone, so its edge 0 holds the
    // selection's members.
    DataAccess first = q.createQueryAccess().getDataAccess(quarters);
    assertEquals(2, first.getEdgeExtent(0));
    for (int i = 0; i < 2; i++)
    {
      // Position i holds quarter i + 1 of 2001.
      assertEquals("Q" + (i + 1) + "_2001", first.getMemberMetadata(0, 0, i, "value"));
      assertEquals("QUARTER", first.getMemberMetadata(0, 0, i, "levelName"));
    }

    // the step editors' measure steps take the query's measure
    QueryAccessUtilities qau = new QueryAccessUtilities(q.createQueryAccess(), null, null);
    // The measure step takes SALES, the only measure of the query.
    assertEquals(SALES, new StepManager(qau, qau, s_mm, PRODUCT, 0, false, null, null).getMeasValStep("m", null).getMeasure());
    q.close();
  }

  @Test
  public void topBottomSumStepKeepsTheMemberThatReachesThePercent() throws Exception
  {
    Query q = salesByTime();
    View view = new View(q);
    Vector items = new Vector(Arrays.asList("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM"));
    // CAMERA holds 35% of the items' sales, with TELEVISION 65%: TELEVISION reaches 50%
    q.applySelection(products(new TopBottomSumStep(PRODUCT, STANDARD, items, SALES, TopBottomStep.TOP, (Number) Double.valueOf(50))));
    // The rows come in order from the top down.
    assertEquals(Arrays.asList("CAMERA", "TELEVISION"), Arrays.asList(view.members(1)));
    // the smallest item alone holds more than 3%
    q.applySelection(products(new TopBottomSumStep(PRODUCT, STANDARD, items, SALES, TopBottomStep.BOTTOM, (Number) Double.valueOf(3))));
    assertEquals(Arrays.asList("HEADPHONES"), Arrays.asList(view.members(1)));
    q.close();
  }

  @Test
  public void topOrBottomPercentKeepsWhatTopAndBottomKeep() throws Exception
  {
    // The same selection is applied for both percentages; the rows must be the same pair each
    // time.
    Query q = salesByTime();
    View view = new View(q);
    Vector items = new Vector(Arrays.asList("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM"));
    // of the four items, 25% is one row at each end and 30% (1.2 rows) too, as TOP and BOTTOM keep
    for (double percent : new double[] {25, 30})
    {
      q.applySelection(products(new TopBottomStep(PRODUCT, STANDARD, items, SALES, TopBottomStep.TOP_OR_BOTTOM, Double.valueOf(percent), true)));
      // The top item CAMERA comes before the bottom item HEADPHONES.
      assertEquals(Arrays.asList("CAMERA", "HEADPHONES"), Arrays.asList(view.members(1)));
    }
    q.close();
  }

  /** The rank of a product's SALES among all products (all levels), greatest first. */
  private static double rank(String time, String product) throws Exception
  {
    // Counts the SALES cells of the same year at WORLD, across every product member of any level,
    // that exceed this product's cell, then adds 1. A product with two larger cells ranks 3, and
    // tied products share a rank.
    try (java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
         PreparedStatement ps = c.prepareStatement(
           "SELECT COUNT(*) FROM OLAP_MEASURE_VALUES WHERE MEASURE_NAME = 'SALES' AND MEMBER_KEY LIKE ? AND CELL_VALUE > ?"))
    {
      ps.setString(1, time + "|%|WORLD");
      // The comparison value is read by cell() on a second connection while this one stays open.
      ps.setDouble(2, cell("SALES", time + "|" + product + "|WORLD"));
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1) + 1;
    }
  }

  /**
   * Saves the step into the calculations folder and returns the stored object's unique ID, which
   * initQuery then accepts as a measure ID.
   */
  private static String save(CalcStep step) throws Exception
  {
    return new CalcStepStorageUtils(s_mm).save(step, "calculations", true).getUniqueID();
  }

  @Test
  public void calculatedMeasuresAreComputedFromTheWorkspace() throws Exception
  {
    SimpleMathCalcStep price = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_DIVISION);
    price.setName("Price");
    price.setLeftOperand(new CalcValue(measure(SALES)));
    price.setRightOperand(new CalcValue(measure(UNITS)));
    RelationshipShareStep share = (RelationshipShareStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SHARE);
    share.setName("ShareOfProducts");
    share.setShareMeasure(new CalcValue(measure(SALES)));
    share.setShareDimension(new CalcValue(PRODUCT));
    share.setShareHierarchy(new CalcValue(STANDARD));
    // The share is taken of the Total member of PRODUCT's STANDARD hierarchy.
    share.setShareMemberType(new CalcValue("Total"));
    RankStep rank = (RankStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_RANK);
    rank.setName("RankOfProducts");
    rank.setRankMeasure(new CalcValue(measure(SALES)));
    rank.setRankDimension(new CalcValue(PRODUCT));
    rank.setRankHierarchy(new CalcValue(STANDARD));
    rank.setRankOrder(new CalcValue("Descending"));
    // The rank runs over the Total, greatest first, matching the rank() helper's count.
    rank.setRankWithinType(new CalcValue("Total"));

    TimeLagLeadStep lag = (TimeLagLeadStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_LAG);
    lag.setName("SalesYearAgo");
    lag.setOperand(new CalcValue(measure(SALES)));
    lag.setMeasure(new CalcValue(measure(SALES)));
    lag.setOperandTimeDimension(TIME);
    lag.setOperandTimeHierarchy("MDM!H_GLOBAL.TIME.CALENDAR");
    lag.setOperandTimeLevel("MDM!L_GLOBAL.TIME.CALENDAR.YEAR");
    // One period of the year level back: the Y2002 cell takes Y2001's sales, and Y2001 has no
    // value.
    lag.setOperandPeriods(1);
    lag.setOperandPeriod("year");

    // These steps are built with new, and each has its type set explicitly with setType.
    HierarchyRefStep parent = new HierarchyRefStep();
    parent.setType(CalcStep.CALCTYPE_HIERREF);
    parent.setName("SalesOfParent");
    parent.setOperand(new CalcValue(measure(SALES)));
    parent.setOperandDimension(new CalcValue(PRODUCT));
    parent.setOperandMemberType(new CalcValue("Parent"));
    ProportionStep proportion = new ProportionStep();
    proportion.setType(CalcStep.CALCTYPE_PROPORTION);
    proportion.setName("ProportionOfAll");
    proportion.setOperand(new CalcValue(measure(SALES)));
    // The bases and member types pair by position: PRODUCT with Total and GEOGRAPHY with Total.
    proportion.setOperandBases(Arrays.asList(PRODUCT, GEOGRAPHY));
    proportion.setOperandMemberTypes(Arrays.asList("Total", "Total"));

    ChangeStep change = new ChangeStep();
    change.setType(CalcStep.CALCTYPE_CHANGEPERCENT);
    change.setName("ChangeOnYear");
    change.setOperand(new CalcValue(measure(SALES)));
    change.setOperandTimeDimension(TIME);
    change.setOperandTimeHierarchy("MDM!H_GLOBAL.TIME.CALENDAR");
    // The change is measured at the YEAR level of the calendar hierarchy.
    change.setOperandTimeLevel("MDM!L_GLOBAL.TIME.CALENDAR.YEAR");
    CrossoverStep crossover = new CrossoverStep();
    crossover.setType(CalcStep.CALCTYPE_CROSSOVER);
    crossover.setName("SalesThenUnits");
    crossover.setOperandPrior(new CalcValue(measure(SALES)));
    crossover.setOperandPost(new CalcValue(measure(UNITS)));
    crossover.setOperandTimeDimension(TIME);
    crossover.setOperandMemberType(CrossoverStep.MEMBERTYPE_DIMMEMBER);
    OlapQDR year = new OlapQDR(TIME);
    year.addDimMemberPair(TIME, "Y2002");
    // Y2002 is the crossover member: columns before it use the prior operand and columns from it
    // on use the post operand.
    crossover.setOperandDimMember(year);
    TimeCumulativeTotalStep cumulative = (TimeCumulativeTotalStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUMULATIVETOTAL);
    cumulative.setName("SalesToDateInYear");
    cumulative.setOperand(new CalcValue(measure(SALES)));
    cumulative.setOperandTimeDimension(TIME);
    cumulative.setOperandTimeHierarchy("MDM!H_GLOBAL.TIME.CALENDAR");
    cumulative.setTotalWithinType(new CalcValue(TimeCumulativeTotalStep.WITHINTYPE_LEVEL));
    // The total restarts within each YEAR ancestor.
    cumulative.setTotalWithin(new CalcValue("MDM!L_GLOBAL.TIME.CALENDAR.YEAR"));
    // as the calc builder's page makes one: at a level and starting with a member, within all
    TimeCumulativeTotalStep started = (TimeCumulativeTotalStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUMULATIVETOTAL);
    started.setName("SalesFrom2001");
    started.setOperand(new CalcValue(measure(SALES)));
    started.setOperandTimeDimension(TIME);
    started.setOperandTimeHierarchy("MDM!H_GLOBAL.TIME.CALENDAR");
    started.setTotalWithinType(new CalcValue("Total"));
    started.setTotalLevel(new CalcValue("MDM!L_GLOBAL.TIME.CALENDAR.YEAR"));
    OlapQDR start = new OlapQDR(TIME);
    start.addDimMemberPair(TIME, "Y2001");
    // With no within-level restart, the total starts at Y2001 and runs on across years at the YEAR
    // level.
    started.setTotalStartDimMember(new CalcValue(start));

    // calculations saved in a catalog folder, then named as measures of a query
    Query q = s_qm.createQuery();
    // MEASDIM and TIME share edge 0, so every column is a measure and year pair, measure first:
    // SALES Y2001 is column 0, SALES Y2002 is 1, Price Y2001 is 2, and so on, up to SalesFrom2001
    // Y2002 at 21. Row 0 is AUDIO and row 1 is VIDEO.
    q.initQuery(new String[][] {{MEASDIM, TIME}, {PRODUCT}, {GEOGRAPHY}},
                new String[] {SALES, save(price), save(share), save(rank), save(lag), save(parent), save(proportion), save(change), save(crossover), save(cumulative), save(started)});
    View view = new View(q);
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO", "VIDEO")))));
    // There are 11 measures times 2 years, giving 22 columns.
    assertEquals(22, view.da.getEdgeExtent(0));
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD"), view.value(0, 0));
    // Price is SALES divided by UNITS at the same cell.
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD") / cell("UNITS", "Y2001|AUDIO|WORLD"), view.value(2, 0), 1e-9);
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD") / cell("UNITS", "Y2002|VIDEO|WORLD"), view.value(3, 1), 1e-9);
    // Column 4 is ShareOfProducts for Y2001: AUDIO's sales over TOTAL_PRODUCT's.
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD") / cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), view.value(4, 0), 1e-9);
    // Columns 6 and 7 are the product's rank per year, as counted by rank().
    assertEquals(rank("Y2001", "AUDIO"), view.value(6, 0));
    assertEquals(rank("Y2002", "VIDEO"), view.value(7, 1));
    // a year ago: nothing for the first year, the first year's sales for the second
    assertEquals(null, view.da.getValue(0, 8, "dataUnformatted"));
    assertEquals(cell("SALES", "Y2001|VIDEO|WORLD"), view.value(9, 1));
    // the parent's sales, and the proportion of all products in all geographies
    assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), view.value(10, 0));
    // The page is WORLD, so the proportion over both dimensions reduces to VIDEO's share of
    // TOTAL_PRODUCT.
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD") / cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), view.value(13, 1), 1e-9);
    // the change on the year before, as a share of that year's sales
    double before = cell("SALES", "Y2001|AUDIO|WORLD");
    // Column 15 is ChangeOnYear for Y2002: (Y2002 − Y2001) / Y2001 for AUDIO.
    assertEquals((cell("SALES", "Y2002|AUDIO|WORLD") - before) / before, view.value(15, 0), 1e-9);
    // the prior operand before the crossover year, the post operand from it on
    assertEquals(cell("SALES", "Y2001|VIDEO|WORLD"), view.value(16, 1));
    // Column 17 is Y2002, the crossover year, so it shows UNITS.
    assertEquals(cell("UNITS", "Y2002|VIDEO|WORLD"), view.value(17, 1));
    // a total restarted at each year: a year is its own ancestor at that level
    assertEquals(cell("SALES", "Y2002|VIDEO|WORLD"), view.value(19, 1));
    // from the start year on, the years' totals run on across years
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD"), view.value(20, 0));
    // Column 21 adds Y2002 to Y2001 for AUDIO, because the total started at Y2001.
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD") + cell("SALES", "Y2002|AUDIO|WORLD"), view.value(21, 0));
    q.close();
  }

  @Test
  public void validateAndRecoverAQueryWhoseMeasureIsGone() throws Exception
  {
    // a good query validated stays usable: a selection applied next has its cells
    Query good = salesByTime();
    // ERRORS and MEMBERS are combined as bit flags in one validation.
    assertTrue(good.validate(ValidationObject.ERRORS | ValidationObject.MEMBERS).isValid());
    good.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO")))));
    // The cell is read from the query's current data access, without a View.
    assertEquals(cell("SALES", "Y2001|AUDIO|WORLD"), ((Number)good.getCurrentDataAccess().getValue(0, 0, "dataUnformatted")).doubleValue());
    good.close();

    SimpleMathCalcStep margin = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION);
    margin.setName("Margin");
    margin.setLeftOperand(new CalcValue(measure(SALES)));
    margin.setRightOperand(new CalcValue(measure(UNITS)));
    // The stored object is kept for its unique ID, which is needed again when the recovery is
    // checked.
    MDObject stored = new CalcStepStorageUtils(s_mm).save(margin, "calculations", true);
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM, TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES, stored.getUniqueID()});

    // the query is saved in the catalog, then the calculation it names is deleted
    Hashtable env = new Hashtable();
    // The persistence manager gets the same catalog directory and catalog JDBC URL as the PSR
    // connection, plus the session, so the saved query sits beside the calculations.
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", s_tmp.resolve("catalog").toString());
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    env.put("session", s_mm.getSession());
    InitialPersistenceManager pm = new InitialPersistenceManager(env);
    pm.createSubcontext("reports");
    // The query is bound while its calculation still exists; the calculation is unbound only
    // afterwards.
    pm.bind("reports/margin", q);
    ((MDFolder)s_mm.getMDRoot().lookup("calculations")).unbind("Margin");
    // The lookup is given the QueryManager, which the query read back from the catalog is set up
    // with.
    Hashtable lookupEnv = new Hashtable();
    lookupEnv.put("QueryManager", s_qm);
    Query back = (Query)pm.lookup("reports/margin", null, lookupEnv);

    ValidationObject vo = back.validate(ValidationObject.ERRORS | ValidationObject.MEMBERS);
    // The query names a calculation that is no longer in the folder, so validation fails with
    // errors.
    assertFalse(vo.isValid());
    assertFalse(vo.getErrors().isEmpty());

    RecoveryInfo info = back.recover(true, false);
    assertTrue(info.isRecovered());
    // The offending property is the unique ID with everything up to and including its first '!'
    // removed: an ID "A!B" would give "B".
    assertEquals(Arrays.asList(stored.getUniqueID().substring(stored.getUniqueID().indexOf('!') + 1)),
                 Arrays.asList(info.getOffendingProperties()));
    // After recovery, only SALES is left, and its cells are those of the workspace.
    assertEquals(Arrays.asList(SALES), Arrays.asList(back.getMeasures()));
    DataAccess da = back.getCurrentDataAccess();
    assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), ((Number)da.getValue(0, 0, "dataUnformatted")).doubleValue());
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), ((Number)da.getValue(1, 0, "dataUnformatted")).doubleValue());

    // a calculation built on a saved calculation that is deleted goes as the deleted one does
    margin.setName("Gap");
    SimpleMathCalcStep chained = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_ADDITION);
    chained.setName("GapPlusSales");
    // The renamed margin step is saved again as Gap, and the chained step refers to that new ID.
    chained.setLeftOperand(new CalcValue(measure(save(margin))));
    chained.setRightOperand(new CalcValue(measure(SALES)));
    Query q2 = s_qm.createQuery();
    q2.initQuery(new String[][] {{MEASDIM, TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES, save(chained)});
    pm.bind("reports/chained", q2);
    ((MDFolder)s_mm.getMDRoot().lookup("calculations")).unbind("Gap");
    Query back2 = (Query)pm.lookup("reports/chained", null, lookupEnv);
    // Losing Gap also drops GapPlusSales, which is built on it, leaving only SALES.
    assertTrue(back2.recover(true, true).isRecovered());
    assertEquals(Arrays.asList(SALES), Arrays.asList(back2.getMeasures()));
    assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), ((Number)back2.getCurrentDataAccess().getValue(0, 0, "dataUnformatted")).doubleValue());
    // Every query made here is closed, along with the persistence manager.
    pm.close();
    back2.close();
    q2.close();
    back.close();
    q.close();
  }

  @Test
  public void writebackSetUndoRedoSubmit() throws Exception
  {
    Query q = s_qm.createQuery();
    // Both measures share edge 0 with TIME: column 0 is SALES Y2001.
    q.initQuery(new String[][] {{MEASDIM, TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES, UNITS});
    View view = new View(q);
    QueryDataAccess da = (QueryDataAccess)view.da;
    double stored = cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD");
    assertEquals(stored, view.value(0, 0));

    // setValue returns true when the edit is accepted, and the view shows the new value at once.
    assertTrue(da.setValue(Double.valueOf(1000), 0, 0, "dataUnformatted"));
    assertEquals(1000.0, view.value(0, 0));
    // One override is kept per written cell, naming the cell's dimension members.
    Vector overrides = da.getQDRoverrideCollection();
    assertEquals(1, overrides.size());
    QDRoverride cell = (QDRoverride)overrides.elementAt(0);
    assertEquals(SALES, cell.getDimMember(MEASDIM).getData());
    assertEquals("Y2001", cell.getDimMember(TIME).getData());

    // Undo brings back the workspace's value, and redo applies 1000 again.
    assertTrue(da.undoEdit());
    assertEquals(stored, view.value(0, 0));
    assertTrue(da.redoEdit());
    assertEquals(1000.0, view.value(0, 0));
    // edges swapped through the view's director: the written cell follows the layout
    assertTrue(view.dd.pivot(0, 1, 0, 0, 0));
    // After the first pivot, position (0, 0) still shows the written 1000.
    assertEquals(1000.0, view.value(0, 0));
    // A second identical pivot swaps the edges back.
    assertTrue(view.dd.pivot(0, 1, 0, 0, 0));
    // view.da is read again after the pivots, since the listener replaces it on each event.
    da = (QueryDataAccess)view.da;

    // the OLAP DML of the submit goes to the stand-in's executor, which runs none: the
    // override is handed on and dropped, and the workspace's value shows again
    assertTrue(da.submitChanges());
    // This is the override object held from before the submit; its writeback status is now 0.
    assertEquals(0, cell.getWritebackStatus());
    assertEquals(0, da.getQDRoverrideCollection().size());
    assertEquals(stored, view.value(0, 0));
    q.close();
  }

  @Test
  public void writebackWithTheMeasureDimensionOnNoEdge() throws Exception
  {
    // the cube carries the query's measure: its cells are written and submitted as SALES's
    Query q = salesByTime();
    View view = new View(q);
    QueryDataAccess da = (QueryDataAccess)view.da;
    // Column 1 is Y2002, because edge 0 holds only TIME here.
    assertTrue(da.setValue(Double.valueOf(1000), 0, 1, "dataUnformatted"));
    assertEquals(1000.0, view.value(1, 0));
    QDRoverride cell = (QDRoverride)da.getQDRoverrideCollection().elementAt(0);
    // The override still names SALES as its MEASDIM member, though no edge shows the measure
    // dimension.
    assertEquals(SALES, cell.getDimMember(MEASDIM).getData());
    assertTrue(da.submitChanges());
    // After the submit, the cell shows the workspace's Y2002 value again.
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), view.value(1, 0));
    q.close();
  }

  @Test
  public void failedOperationIsRolledBackAndTheQueueGoesOn() throws Exception
  {
    Query q = salesByTime();
    View view = new View(q);
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO", "VIDEO")))));
    // a measure the metadata does not have: the operation fails and the query keeps its state
    assertThrows(Exception.class, () -> q.addCubeMeasures(new String[] {"MDM!M_GLOBAL.SALES.NOSUCH"}));
    // The failed add leaves the query with its one measure.
    assertEquals(Arrays.asList(SALES), Arrays.asList(q.getMeasures()));
    // The next selection still applies, and its cells are correct.
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("TELEVISION")))));
    assertEquals(Arrays.asList("TELEVISION"), Arrays.asList(view.members(1)));
    assertEquals(cell("SALES", "Y2001|TELEVISION|WORLD"), view.value(0, 0));
    q.close();
  }

  @Test
  public void failedSelectionLeavesTheQueryToTheNextSelection() throws Exception
  {
    Query q = salesByTime();
    View view = new View(q);
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO")))));
    // refused: the step's Source has an input that no input Source of the cursor manager gives
    assertThrows(Exception.class, () -> q.applySelection(products(new AttributeListStep(PRODUCT, PRODUCT + ".PACKAGE"))));
    q.applySelection(products(new MemberStep(PRODUCT, new Vector(Arrays.asList("VIDEO", "CAMERA")))));
    // The later selection replaces AUDIO with the two members asked for.
    assertEquals(Arrays.asList("VIDEO", "CAMERA"), Arrays.asList(view.members(1)));
    assertEquals(cell("SALES", "Y2001|CAMERA|WORLD"), view.value(0, 1));
    // The query's current data access agrees with the one the view received.
    assertEquals("CAMERA", q.getCurrentDataAccess().getMemberMetadata(1, 0, 1, "value"));
    q.close();
  }

  @Test
  public void anAttributeStepWithoutADomainDimensionFiltersTheStepsMembers() throws Exception
  {
    // the attribute's metadata names no domain dimension: its values are those of the step's members
    MDAttribute attribute = (MDAttribute)s_mm.getMDObject("Unique ID", PRODUCT + ".PACKAGE", "Attribute");
    attribute.getDomainDimension();
    // The original relatives bag is kept so that the finally block can restore it for the other
    // tests sharing this metadata manager.
    MDContentBag relatives = attribute.getRelativesBag();
    attribute.setRelativesBag(new MDContentBag());
    Query q = salesByTime();
    try
    {
      View view = new View(q);
      Vector items = new Vector(Arrays.asList("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM"));
      q.applySelection(products(new AttributeStep(PRODUCT, STANDARD, items, PRODUCT + ".PACKAGE",
                                                  new Vector(Arrays.asList("Crate")), AttributeStep.OP_EQUAL)));
      // Of the four items, SPEAKERS and TELEVISION are the ones whose PACKAGE value is Crate.
      assertEquals(Arrays.asList("SPEAKERS", "TELEVISION"), Arrays.asList(view.members(1)));
    }
    finally
    {
      // The bag is restored and the query closed even when an assertion fails.
      attribute.setRelativesBag(relatives);
      q.close();
    }
  }
}
