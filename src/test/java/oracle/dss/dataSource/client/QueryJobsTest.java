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

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.util.DataAccess;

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
  private static MetadataManager s_mm;
  private static QueryManager s_qm;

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
      assertTrue(rs.next(), key);
      return rs.getDouble(1);
    }
  }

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

  @Test
  public void j26StateXmlCloneAndCatalog() throws Exception
  {
    Query q = salesByTime();
    QueryState qs = q.getQueryState();
    assertEquals(id("TIME") + ";" + id("PRODUCT") + ";" + id("GEOGRAPHY"), qs.getDimTree().getStateAsString());
    assertArrayEquals(new String[] {id("SALES")}, qs.getMeasures());
    assertEquals(3, qs.getSelections().size());
    String xml = ((QueryClient)q).getXMLString();
    assertTrue(xml.contains("<Layout>" + id("TIME") + ";"), xml);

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
    lookupEnv.put("QueryManager", s_qm);
    Query back = (Query)pm.lookup("reports/sales", null, lookupEnv);
    assertTrue(back.getID() != q.getID());
    assertArrayEquals(q.getLayout(), back.getLayout());
    assertArrayEquals(new String[] {id("SALES")}, back.getMeasures());
    DataAccess da = back.getCurrentDataAccess();
    assertNotNull(da);
    assertEquals(cell("SALES", "Y2001|TOTAL_PRODUCT|WORLD"), value(da, 0, 0));
    assertEquals(cell("SALES", "Y2002|TOTAL_PRODUCT|WORLD"), value(da, 0, 1));
    pm.close();
    back.close();
    copy.close();
    q.close();
  }
}
