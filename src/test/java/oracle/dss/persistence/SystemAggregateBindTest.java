package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.security.BIUser;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.TopBottomStep;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A selection whose step names a database measure is bound into a file catalog folder through
 * the metadata manager and looked up again. The measure is recorded with the selection only as a
 * dependency; it is no catalog object, so the bind must not take it for a removed catalog
 * reference (14816).
 */
public class SystemAggregateBindTest
{
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";

  @TempDir
  Path tmp;

  @Test
  public void aSelectionWithAMeasureStepBindsIntoTheFileCatalogAndReadsBack() throws Exception
  {
    String oldDir = System.getProperty("standin.db.dir"), oldVersion = System.getProperty("standin.db.version");
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    MetadataManager mm = new MetadataManager();
    try
    {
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
      Connection catalog = new Connection();
      catalog.setDriverType("PSR");
      catalog.setSession(session);
      catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
      catalog.setProperty("path", Files.createDirectory(tmp.resolve("catalog")).toString());
      catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
      mm.setSession(session);
      mm.setConnection(olap);
      mm.setConnection(catalog);
      mm.setDatabaseString("OLAP");
      mm.setLoadParameter("Load All");
      assertEquals(1, mm.attach());
      MDFolder folder = mm.getMDRoot().createSubcontext("selections", null);

      Selection selection = new Selection(PRODUCT);
      TopBottomStep top = new TopBottomStep(PRODUCT, SALES, TopBottomStep.TOP, Integer.valueOf(10), false);
      // the step's data point fixes the measure, as the step editor sets it
      top.setQDR(new OlapQDR(MEASDIM, MEASDIM, SALES, null, null));
      selection.addStep(top);
      folder.bind("top10", selection);

      Object saved = folder.lookup("top10");
      assertTrue(saved instanceof Selection, String.valueOf(saved));
      TopBottomStep step = (TopBottomStep)((Selection)saved).getStep(0);
      assertEquals(SALES, step.getMeasure());
      assertEquals(10, step.getPosition().intValue());
      assertEquals(SALES, ((OlapQDR)step.getQDR()).getDimMember(MEASDIM).getData());
    }
    finally
    {
      mm.free();
      if (oldDir == null) System.clearProperty("standin.db.dir"); else System.setProperty("standin.db.dir", oldDir);
      if (oldVersion == null) System.clearProperty("standin.db.version"); else System.setProperty("standin.db.version", oldVersion);
    }
  }
}
