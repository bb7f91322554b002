package oracle.dss.datautil.client;

import java.sql.DriverManager;
import java.util.Hashtable;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.security.BIUser;

/**
 * A short caller of the manager factory (ManagerFactoryImpl): it asks the factory for the catalog
 * (InitialPersistenceManager), an unattached MetadataManager, a QueryManager and the attached
 * MetadataManager of one name, prints what it got, cleans up and prints the managers' state after.
 * The managers come either from an XML description (-xml [RESOURCE]: a class path resource, by
 * default biconfig.xml beside the factory) or from the metadata managers stored in a folder of a
 * file catalog (-catalog DIR -folder FOLDER; -store HOST PORT SID USER PASSWORD first stores one
 * there under the name, with a connection to that OLAP database).
 * Usage: ManagerFactoryCaller -user USER [-name NAME] (-xml [RESOURCE] | -catalog DIR -folder FOLDER [-store HOST PORT SID USER PASSWORD])
 */
public class ManagerFactoryCaller
{
  public static void main(String[] args) throws Exception
  {
    String user = "BIUSER", name = "default", xml = null, catalog = null, folder = null;
    String[] store = null;
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals("-user"))
        user = args[++i];
      else if (args[i].equals("-name"))
        name = args[++i];
      else if (args[i].equals("-xml"))
        xml = (i + 1 < args.length && !args[i + 1].startsWith("-")) ? args[++i] : "biconfig.xml";
      else if (args[i].equals("-catalog"))
        catalog = args[++i];
      else if (args[i].equals("-folder"))
        folder = args[++i];
      else if (args[i].equals("-store"))
      {
        store = new String[5];
        System.arraycopy(args, i + 1, store, 0, 5);
        i += 5;
      }
    }
    if (xml == null && (catalog == null || folder == null))
    {
      System.out.println("Usage: ManagerFactoryCaller -user USER [-name NAME] (-xml [RESOURCE] | -catalog DIR -folder FOLDER [-store HOST PORT SID USER PASSWORD])");
      System.exit(1);
    }

    BISession session = new BISession();
    session.setBIUser(new BIUser(user));
    session.setDeploymentOption(BISession.LOCAL);
    session.connect();

    ManagerFactoryImpl factory;
    if (xml != null)
      factory = new ManagerFactoryImpl(session, xml);
    else
    {
      Hashtable env = new Hashtable();
      env.put("session", session);
      env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
      env.put("path", catalog);
      // new object ids of the file catalog come from the database
      Class.forName("oracle.jdbc.driver.OracleDriver");
      env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
      InitialPersistenceManager pm = new InitialPersistenceManager(env);
      if (store != null)
        pm.rebind(folder + "/" + name, newMetadataManager(store));
      factory = new ManagerFactoryImpl(session, pm);
      factory.setManagerFolderPath(folder);
    }

    Object pm = factory.lookupManager(0, name, true);
    System.out.println("catalog: " + (pm != null ? pm.getClass().getName() : null));
    MetadataManager unattached = (MetadataManager)factory.lookupManager(3, name, true);
    System.out.println("unattached metadata manager: " + status(unattached));
    QueryManager qm = (QueryManager)factory.lookupManager(2, name, true);
    System.out.println("query manager: " + (qm != null ? qm.getClass().getName() : null));
    MetadataManager attached = (MetadataManager)factory.lookupManager(1, name, true);
    System.out.println("metadata manager of the query manager: " + status(attached)
                       + (attached != null && attached == qm.getMetadataManager() ? ", the query manager's" : ""));
    if (attached != null && attached.getAttachStatus() == 1)
      System.out.println("measures: " + attached.getMeasures().length + ", dimensions: " + attached.getDimensions().length);
    factory.cleanup();
    System.out.println("after cleanup: metadata manager " + status(attached));
    session.disconnect();
  }

  private static String status(MetadataManager mm)
  {
    return (mm == null) ? "none" : (mm.getAttachStatus() == 1 ? "attached" : "not attached");
  }

  // a metadata manager with a connection to the OLAP database: host, port, SID, user, password
  private static MetadataManager newMetadataManager(String[] db) throws Exception
  {
    Connection conn = new Connection();
    conn.setDriverType("MDM");
    conn.setHostName(db[0]);
    conn.setPortNumber(Integer.parseInt(db[1]));
    conn.setSID(db[2]);
    conn.setUsername(db[3]);
    conn.setPassword(db[4]);
    MetadataManager mm = new MetadataManager();
    mm.setConnection(conn);
    mm.setDatabaseString(db[2], conn);
    return mm;
  }
}
