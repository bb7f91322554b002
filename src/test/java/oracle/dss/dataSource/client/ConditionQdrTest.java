package oracle.dss.dataSource.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.QDRMember;
import oracle.dss.util.WaitDataAvailableEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A condition step as the query builders make it: its QDR is the query access's QDR of the
 * step's measure, SALES by TIME on the columns, PRODUCT on the rows and GEOGRAPHY on the page.
 * The rows kept are the items whose SALES pass at the QDR's members, the same in every column,
 * and each cell is the workspace's.
 */
public class ConditionQdrTest
{
  private static final String TIME = "MDM!D_GLOBAL.TIME", PRODUCT = "MDM!D_GLOBAL.PRODUCT",
    GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY", SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String[] YEARS = {"Y2001", "Y2002"};

  private MetadataManager m_mm;
  private QueryManager m_qm;

  @BeforeEach
  public void attach() throws Exception
  {
    m_mm = OlapTestSupport.attachSample("Load All");
    m_qm = new QueryManager();
    m_qm.setSession(m_mm.getSession());
    m_qm.setMetadataManager(m_mm);
  }

  @AfterEach
  public void detach() throws Exception
  {
    m_qm.close();
    OlapTestSupport.detach(m_mm);
  }

  /** The workspace's SALES cell at "time|product|geography". */
  private static double sales(String key) throws Exception
  {
    try (java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
         PreparedStatement ps = c.prepareStatement(
           "SELECT CELL_VALUE FROM OLAP_MEASURE_VALUES WHERE MEASURE_NAME = 'SALES' AND MEMBER_KEY = ?"))
    {
      ps.setString(1, key);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next(), key);
      return rs.getDouble(1);
    }
  }

  /** The query with a condition step on the items, SALES above the limit at the QDR given. */
  private Query conditionQuery(String[] pages, double limit, boolean variesByPage) throws Exception
  {
    Query q = m_qm.createQuery();
    q.initQuery(new String[][] {{TIME}, {PRODUCT}, {GEOGRAPHY}}, new String[] {SALES});
    if (pages != null)
    {
      Selection geo = new Selection(GEOGRAPHY);
      geo.setHierarchy(q.findSelection(GEOGRAPHY).getHierarchy());
      geo.addStep(new MemberStep(GEOGRAPHY, new Vector(List.of(pages))));
      q.applySelection(geo);
    }
    OlapQDR qdr = q.createQueryAccess().getQDR(SALES, null, "dimName");
    // the web builder's "GEOGRAPHY selected on the page" choice
    if (variesByPage)
      qdr.addDimMemberPair(GEOGRAPHY, new OlapQDRMember(QDRMember.VARIES));
    Selection sel = (Selection)q.findSelection(PRODUCT).clone();
    MeasValStep step = new MeasValStep(PRODUCT, SALES, sel.getHierarchy(),
      new Vector(List.of("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM")), MeasValStep.OP_GREATER, Double.valueOf(limit));
    step.setQDR(qdr);
    sel.addStep(step);
    q.applySelection(sel);
    return q;
  }

  /** The rows are the items whose Y2001 SALES at the page pass the limit; the cells the page's. */
  private static void assertRows(DataAccess da, String page, double limit) throws Exception
  {
    List<String> kept = new ArrayList<>();
    for (String item : new String[] {"HEADPHONES", "SPEAKERS", "TELEVISION", "CAMERA"})
      if (sales("Y2001|" + item + "|" + page) > limit)
        kept.add(item);
    List<String> rows = new ArrayList<>();
    for (int r = 0; r < da.getEdgeExtent(1); r++)
      rows.add((String)da.getMemberMetadata(1, 0, r, "value"));
    assertEquals(kept.size(), rows.size(), page + " " + rows);
    assertTrue(rows.containsAll(kept), page + " " + rows);
    assertEquals(YEARS.length, da.getEdgeExtent(0));
    for (int r = 0; r < rows.size(); r++)
      for (int c = 0; c < YEARS.length; c++)
      {
        assertEquals(YEARS[c], da.getMemberMetadata(0, 0, c, "value"));
        assertEquals(sales(YEARS[c] + "|" + rows.get(r) + "|" + page),
                     ((Number)da.getValue(r, c, "dataUnformatted")).doubleValue());
      }
  }

  @Test
  public void aConditionStepFromTheBuildersQdrKeepsTheSameRowsInEveryColumn() throws Exception
  {
    // HEADPHONES passes in Y2002 only, at the Y2001 of the QDR it is not kept
    assertTrue(sales("Y2001|HEADPHONES|WORLD") < 60000 && sales("Y2002|HEADPHONES|WORLD") > 60000);
    Query q = conditionQuery(null, 60000, false);
    assertRows(q.getCurrentDataAccess(), "WORLD", 60000);
    q.close();
  }

  @Test
  public void aConditionStepThatVariesByThePageKeepsEachPagesRows() throws Exception
  {
    Query q = conditionQuery(new String[] {"AMERICAS", "EUROPE"}, 30000, true);
    DataDirector dd = q.createCubeDataDirector();
    final DataAccess[] view = new DataAccess[1];
    dd.addDataDirectorListener(new DataDirectorListener()
    {
      public void viewDataAvailable(DataAvailableEvent e) { view[0] = e.getDataAccess(); }
      public void viewDataChanged(DataChangedEvent e) { view[0] = e.getDataAccess(); }
      public void waitDataAvailable(WaitDataAvailableEvent e) {}
    });
    assertRows(view[0], "AMERICAS", 30000);
    assertTrue(dd.changeEdgeCurrentSlice(2, 1));
    assertRows(view[0], "EUROPE", 30000);
    q.close();
  }
}
