/*
 * Checks that custom calculation-language steps and aggregate steps, saved into a catalog folder,
 * can be named as measures of a query and give cells that match the workspace's measure table.
 * One-time setup attaches the sample workspace, creates the "calculations" folder and binds one
 * QueryManager to that session and metadata manager, and teardown closes both. Each test saves its
 * steps through CalcStepStorageUtils and uses the returned unique IDs as the query's measures. It
 * then reads cells through the query's DataAccess and compares each with the value fetched by SQL
 * for the same measure and member key.
 */
package oracle.dss.dataSource.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.AggregateStep;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Custom calculations (calculation-language text) saved in a catalog folder and named as
 * measures of a query from the client QueryManager; their cells are compared with the sample
 * workspace's table.
 */
public class CustomCalcTest
{
  /**
   * Unique IDs used throughout. query() puts the measure dimension and TIME on the column edge,
   * PRODUCT on the rows and GEOGRAPHY on the page.
   */
  private static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";
  private static final String TIME = "MDM!D_GLOBAL.TIME";
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";

  /**
   * Shared by both tests: set once in attach() and closed in detach(), so every query and saved
   * step in this class uses one session.
   */
  private static MetadataManager s_mm;
  private static QueryManager s_qm;

  @BeforeAll
  public static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All", true);
    // The folder every save below writes into; its name must match the "calculations" argument
    // passed to save.
    s_mm.getMDRoot().createSubcontext("calculations", null);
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

  /** The workspace's cell of a measure at "time|product|geography". */
  private static double cell(String measure, String key) throws Exception
  {
    // Opens a fresh connection for each lookup. The key joins member names with "|" in time,
    // product, geography order, e.g. "Y2002|VIDEO|WORLD".
    try (java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
         PreparedStatement ps = c.prepareStatement(
           "SELECT CELL_VALUE FROM OLAP_MEASURE_VALUES WHERE MEASURE_NAME = ? AND MEMBER_KEY = ?"))
    {
      ps.setString(1, measure);
      ps.setString(2, key);
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getDouble(1);
    }
  }

  /**
   * Builds a custom step from expression text, saves it and returns its unique ID for use as a
   * measure ID. The label type tells how the text names measures and members: short labels, unique
   * IDs or long labels in the test below.
   */
  private static String custom(String name, String expression, String labelType) throws Exception
  {
    CustomStep step = (CustomStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUSTOM);
    step.setName(name);
    step.setCustomExpression(expression);
    step.setCustomExpressionLabelType(labelType);
    // the step's selection operand names the measures the text uses: the calculation has their dimensions
    step.setSelection(measures(SALES, UNITS));
    return new CalcStepStorageUtils(s_mm).save(step, "calculations", true).getUniqueID();
  }

  /**
   * A measure-dimension selection with one member step listing the given IDs in the order passed.
   */
  private static Selection measures(String... ids)
  {
    Selection sel = new Selection(MEASDIM);
    sel.addStep(new MemberStep(MEASDIM, new Vector(Arrays.asList(ids))));
    return sel;
  }

  /**
   * Columns hold the measures outer and TIME inner, rows PRODUCT, page GEOGRAPHY; products are
   * then narrowed to AUDIO and VIDEO.
   */
  private static Query query(String... measures) throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM, TIME}, {PRODUCT}, {GEOGRAPHY}}, measures);
    Selection products = new Selection(PRODUCT);
    // Both the selection and its step take the hierarchy of the query's current product selection,
    // so the members resolve in the hierarchy the query already uses.
    products.setHierarchy(q.findSelection(PRODUCT).getHierarchy());
    MemberStep step = new MemberStep(PRODUCT, new Vector(Arrays.asList("AUDIO", "VIDEO")));
    step.setHierarchy(products.getHierarchy());
    products.addStep(step);
    q.applySelection(products);
    return q;
  }

  /**
   * Column index counts measures outer and years inner: with three measures and two years, columns
   * 0-1 are the first measure, 2-3 the second, 4-5 the third.
   */
  private static double value(DataAccess da, int row, int col) throws Exception
  {
    return ((Number)da.getValue(row, col, "dataUnformatted")).doubleValue();
  }

  @Test
  public void customCalculationsAreComputedFromTheWorkspace() throws Exception
  {
    // measures by short label, with * before -; by unique ID, qualified by a member, in parentheses
    String margin = custom("Margin", "Sales - Units * 2", "dimShortName");
    // In the Java string each "\\." becomes "\." in the text, escaping the dots inside the unique
    // IDs. SALES is pinned to Y2001, UNITS has an empty qualifier and so follows the cell, and the
    // sum is divided by -2.
    String mean = custom("Mean", "(MDM!M_GLOBAL\\.SALES\\.SALES[MDM!D_GLOBAL\\.TIME.Y2001] + MDM!M_GLOBAL\\.SALES\\.UNITS[]) / -2", "dimName");
    // names and a member by long label, as the builder writes them
    String sales2001 = custom("Sales2001", "\"Sales Amount\"[Time.\"Year 2001\"]", "dimLongName");
    // The three saved IDs become the query's measures, in this order, on the outer column layer.
    Query q = query(margin, mean, sales2001);
    DataAccess da = q.getCurrentDataAccess();
    // Three measures times two years gives six columns.
    assertEquals(6, da.getEdgeExtent(0));
    String[] years = {"Y2001", "Y2002"};
    String[] items = {"AUDIO", "VIDEO"};
    for (int r = 0; r < 2; r++)
      for (int c = 0; c < 2; c++)
      {
        // Rows follow items and columns follow years. For r=1, c=1 the key is "Y2002|VIDEO|WORLD"
        // and Margin is SALES minus twice UNITS, since * binds before -.
        String key = years[c] + "|" + items[r] + "|WORLD";
        assertEquals(cell("SALES", key) - cell("UNITS", key) * 2, value(da, r, c), 1e-9);
        // Mean uses Y2001 sales even in the Y2002 column, but UNITS from the cell's own year.
        assertEquals((cell("SALES", "Y2001|" + items[r] + "|WORLD") + cell("UNITS", key)) / -2, value(da, r, 2 + c), 1e-9);
        // Sales2001 is the same in both year columns, because its member qualifier fixes the year.
        assertEquals(cell("SALES", "Y2001|" + items[r] + "|WORLD"), value(da, r, 4 + c), 1e-9);
      }
    q.close();
  }

  @Test
  public void aggregatesOfMeasuresAreComputedFromTheWorkspace() throws Exception
  {
    // the members SALES and UNITS, UNITS subtracted; the greatest of them
    AggregateStep difference = new AggregateStep(MEASDIM);
    difference.setType(CalcStep.CALCTYPE_AGGREGATE);
    difference.setName("Difference");
    difference.setAggregateType(AggregateStep.AGGREGATETYPE_ADDSUBTRACT);
    difference.setSelectionResult(measures(SALES, UNITS));
    difference.setSelectionRemove(measures(UNITS));
    AggregateStep greatest = new AggregateStep(MEASDIM);
    greatest.setType(CalcStep.CALCTYPE_AGGREGATE);
    greatest.setName("Greatest");
    // Method aggregate with the maximum method over the same two measures; expected to equal the
    // larger of SALES and UNITS per cell.
    greatest.setAggregateType(AggregateStep.AGGREGATETYPE_METHOD);
    greatest.setAggregateMethod(AggregateStep.AGGREGATEMETHOD_MAXIMUM);
    greatest.setSelectionResult(measures(SALES, UNITS));
    CalcStepStorageUtils storage = new CalcStepStorageUtils(s_mm);
    Query q = query(storage.save(difference, "calculations", true).getUniqueID(),
                    storage.save(greatest, "calculations", true).getUniqueID());

    DataAccess da = q.getCurrentDataAccess();
    // Two aggregate measures times two years gives four columns.
    assertEquals(4, da.getEdgeExtent(0));
    String key = "Y2002|VIDEO|WORLD";
    // Row 1 is VIDEO. Column 1 is Difference at Y2002 and column 3 is Greatest at Y2002.
    assertEquals(cell("SALES", key) - cell("UNITS", key), value(da, 1, 1), 1e-9);
    assertEquals(Math.max(cell("SALES", key), cell("UNITS", key)), value(da, 1, 3), 1e-9);
    q.close();
  }
}
