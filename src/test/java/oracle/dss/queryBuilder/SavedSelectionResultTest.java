package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Vector;

import javax.naming.directory.BasicAttributes;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.connection.client.Connection;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.security.BIUser;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A selection saved in a catalog folder, found as the saved selections tab finds it: the
 * builder's object of the result is the Selection (which becomes a saved selection step), its
 * metadata object the MDSelection (which the favorites read).
 */
public class SavedSelectionResultTest
{
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";

  @TempDir
  Path tmp;

  @Test
  public void aSavedSelectionResultGivesTheSelectionAndItsMetadata() throws Exception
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

      Vector members = new Vector();
      members.addElement("USA");
      Selection selection = new Selection(GEOGRAPHY);
      selection.addStep(new MemberStep(GEOGRAPHY, members));
      QueryBuilder qb = new QueryBuilder();
      qb.setMetadataManager(mm);
      DefaultErrorHandler eh = new DefaultErrorHandler();
      assertTrue(QueryBuilderUtils.save(selection, "usa", folder, 0, null, mm, eh, qb));

      BasicAttributes attributes = new BasicAttributes("object_type", "Selection");
      attributes.put("comp_subtype1", GEOGRAPHY);
      MDSearchControls controls = new MDSearchControls();
      controls.setSearchScope(100);
      // the tab's tree lists a folder's contents as it is opened
      BISearchResult result = (BISearchResult)folder.search("", attributes, controls).next();
      Object saved = qb.getObject(result, true);
      assertTrue(saved instanceof Selection, String.valueOf(saved));
      assertEquals(members, new Vector(((MemberStep)((Selection)saved).getStep(0)).getMembers()));
      assertTrue(Utils.getMDObject(result) instanceof MDSelection);
    }
    finally
    {
      mm.free();
      if (oldDir == null) System.clearProperty("standin.db.dir"); else System.setProperty("standin.db.dir", oldDir);
      if (oldVersion == null) System.clearProperty("standin.db.version"); else System.setProperty("standin.db.version", oldVersion);
    }
  }
}
