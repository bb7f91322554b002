package oracle.dss.persistence;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;

import oracle.dss.persistence.persistencemanager.common.PersistenceManagerRuntimeException;
import oracle.dss.persistence.resource.PersistenceServerBundle;

/**
 * This class generates GUIDs using JDBC API and the Oracle sys_guid() PL/SQL function.
 * 
 * GUIDs are fetched in batches of 100 sys_guid() values within a single call,
 * cached on the client side, and handed out one at a time. This reduces the number of
 * trips to the database. Generated GUIDs are returned as strings.
 * 
 */
public class JDBCGUIDGenerator
{
  /**
   * Class constructor.
   * 
   * @param env the environment holding the JDBC connection.
   */
  public JDBCGUIDGenerator(Hashtable env)
  {
    // The environment must hold a java.sql.Connection under olap_jdbc_connection. It is looked up
    // only when the first batch is fetched.
    m_env = env;
  }

  
  public void close()
  {
    // Failures while closing are ignored. With m_env cleared, a later generateID finds no
    // connection and fails with 14450.
    try
    {
      if (m_getIdsStmt != null)
        m_getIdsStmt.close();
      m_getIdsStmt = null;
      m_ids = null;
      m_env = null;
      m_conn = null;
    }
    catch (Exception e)
    {
    }
  }


  /**
   * Returns 16 byte globally unique ID, as a string.
   * @return id: a hex encoded ID in String format.
   */
  public String generateID()
  {
    // get a new set of GUIDs from the database.
    if (m_ids == null || m_current >= s_maxGuids)
    {
      Connection conn = getConnection();
      try
      {
        if (m_getIdsStmt == null)
        {
          // The callable statement is prepared once and reused for every batch.
          m_getIdsStmt = conn.prepareCall(s_get_guids);
        }
        m_getIdsStmt.clearParameters();
        // Index 1 is the count placeholder and index 2 the output placeholder, in the order they
        // appear in the PL/SQL block.
        m_getIdsStmt.registerOutParameter(2, Types.BINARY);
        m_getIdsStmt.setLong(1, s_maxGuids);
        m_getIdsStmt.execute();
        m_ids = m_getIdsStmt.getBytes(2);
        m_current = 0;
      }
      catch (Exception e)
      {
        throw new PersistenceManagerRuntimeException(PersistenceServerBundle.class, "14449", null, e, getLocaleHelper().getLocale());
      }
    }
    // create byte array for a 16 byte GUID and copy data over to it.
    byte[] id = new byte[16];
    // GUID n starts at byte n*16. For example, m_current 3 copies bytes 48 to 63.
    System.arraycopy(m_ids, m_current * 16, id, 0, 16);
    m_current++;
    return toId(id);
  }
  
  
  
  
  
  private Connection getConnection()
  {
    if (m_conn == null)
    {
      // A missing key fails with 14450 and a value that is not a Connection with 14451. Once
      // found, the connection is cached.
      if (m_env != null && m_env.containsKey("olap_jdbc_connection"))
      {
        Object connection = m_env.get("olap_jdbc_connection");
        if (connection instanceof Connection)
        {
          m_conn = (Connection) connection;
        }
        else
        {
          throw new PersistenceManagerRuntimeException(PersistenceServerBundle.class, "14451", null, getLocaleHelper().getLocale());
        }
      }
      else
      {
        throw new PersistenceManagerRuntimeException(PersistenceServerBundle.class, "14450", null, getLocaleHelper().getLocale());
      }
    }
    return (m_conn);
  }

  private LocaleHelper getLocaleHelper()
  {
    if (m_localeHelper == null)
    {
      if (m_env == null)
      {
        m_localeHelper = new LocaleHelper(s_bundleName);
      }
      else
      {
        // try to get locale helper object out of the evironment.
        LocaleHelper lh = (LocaleHelper)PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
        // Preference order is a locale helper from the global environment, then a
        // persistence_locale entry, then the bundle name alone.
        if (lh == null)
        {
          Locale locale = (Locale) m_env.get("persistence_locale");
          if (locale == null)
          {
            m_localeHelper = new LocaleHelper(s_bundleName);
          }
          else
          {
            m_localeHelper = new LocaleHelper(s_bundleName, locale);
          }
        }
        else
        {
          m_localeHelper = lh;
        }
      }
    }
    return (m_localeHelper);
  }

  
  private String toId(byte[] guid)
  {
    if (guid != null && guid.length > 0)
    {
      // Each byte becomes two uppercase hex characters, high nibble first, so 16 bytes give a
      // 32-character string.
      StringBuffer result = new StringBuffer(2 * guid.length);
      byte b0, b1;
      for (int j = 0; j < guid.length; ++j)
      {
        // The byte cast restores the sign before the shift, e.g. 0xA7 gives 0xFA here, so the next
        // mask is needed to get 0x0A.
        b0 = (byte) ((byte) (guid[j] & 0xF0) >>> 4);
        b0 = (byte) (b0 & 0x0F);
        result.append(pseudo[b0]);
        b1 = (byte) (guid[j] & 0x0F);
        result.append(pseudo[b1]);
      }
      return result.toString();
    }
    return null;
  }

  private Connection m_conn;
  Hashtable m_env;
  private LocaleHelper m_localeHelper;
  private CallableStatement m_getIdsStmt;
  private byte[] m_ids;
  private int m_current;

  // Below PL/SQL block selects sys_guid() the given number of times, concatenates the
  // 16 byte raw values and returns the batch to the client in a single output parameter.
  private static final String s_get_guids = 
    "declare \n" + 
    "num number := ?; \n" +  
    "oid raw(16); \n" +
    "ids raw(1600); \n" +
    "begin \n" +
    "for i in 1..num loop \n" +
    "select sys_guid() into oid from dual; \n" +
    "ids := ids || oid; \n" +
    "end loop; \n" +
    "? := ids; \n" +
    "end; \n";

  /**
   * Must not exceed 100, since the block's ids variable holds only 1600 bytes (100 x 16).
   */
  private static final int s_maxGuids = 100; 
  
  private static final String s_bundleName = "oracle.dss.persistence.resource.PersistenceServerBundle";

  static String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };


}
