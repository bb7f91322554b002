package oracle.dss.calculation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.security.BIUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J29, storage: a calculation saved as a calculated measure in a catalog
 * folder through the metadata manager, and loaded back.
 */
public class MDMeasureCalcTest
{
  @TempDir
  Path tmp;

  private MetadataManager attach(Path dir) throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    Connection conn = new Connection();
    conn.setDriverType("PSR");
    conn.setSession(session);
    conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    conn.setProperty("path", dir.toString());
    conn.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(conn);
    assertEquals(1, mm.attach());
    return mm;
  }

  @Test
  public void calculationIsSavedAsMeasureAndLoadedBack() throws Exception
  {
    MetadataManager mm = attach(Files.createDirectory(tmp.resolve("catalog")));
    MDRoot root = mm.getMDRoot();
    MDFolder folder = root.createSubcontext("calculations", null);

    SimpleMathCalcStep step = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION);
    step.setName("Margin");
    step.setDescription("sales less costs");
    step.setFolder("calculations");
    OlapQDR sales = new OlapQDR("MEASURES");
    sales.addDimMemberPair("MEASURES", "SALES");
    OlapQDR costs = new OlapQDR("MEASURES");
    costs.addDimMemberPair("MEASURES", "COSTS");
    step.setLeftOperand(new CalcValue(sales));
    step.setRightOperand(new CalcValue(costs));

    MDMeasureCalc measure = new MDMeasureCalc(step, mm);
    assertEquals("Margin", measure.getName());
    assertEquals("calculations", measure.getFolder());
    folder.bind(measure.getName(), measure);

    // a new attach reads the calculation from the catalog: the catalog makes the measure
    // of its object type and gives it the stored step
    mm.detach();
    mm.attach();
    Object loaded = ((MDFolder)mm.getMDRoot().lookup("calculations")).lookup("Margin");
    assertTrue(loaded instanceof MDMeasureCalc, String.valueOf(loaded));
    CalcStep back = (CalcStep)((MDMeasureCalc)loaded).getPersistable();
    assertEquals(step, back);
    assertEquals("Margin", back.getPersistableAttributes(null).getObjectName());
  }
}
