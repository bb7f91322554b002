/*
 * Opens an Oracle JDBC connection from a Hashtable of settings and closes it again, turning every
 * failure into a BISecurityException with a localized "BIB-" message. connect loads the message
 * bundle for the requested locale and then delegates to connectToDatabase. If the user name or
 * password is missing, connectToDatabase first fills them from a properties file. It then builds
 * the JDBC URL from "jdbcurl", "service" or "hostname"/"port"/"sid" and returns the
 * java.sql.Connection it gets. disconnect expects that same object back.
 */
package oracle.dss.connection.server.drivers.mdm;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import oracle.dss.security.BISecurityException;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.DAD;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;

import org.omg.CORBA.ORB;

public class MDMPluggableConnectionDriverImpl implements ConnectionProvider
{
    /**
     * Set again by every connect call, so getErrorMessage yields an empty string until connect has
     * run at least once.
     */
    private ResourceBundle m_bundle;
    public MDMPluggableConnectionDriverImpl()
    {
    }
    /**
     * Reads an optional "locale" key and falls back to the JVM default; the returned object is the
     * java.sql.Connection produced by connectToDatabase.
     */
    public Object connect(Hashtable hash)
        throws BISecurityException
    {
        Locale locale = (Locale)hash.get("locale");
        if(locale == null) {
            locale = Locale.getDefault();
        }
        // Loaded before connecting so that every error raised below uses the caller's locale.
        m_bundle = ResourceBundle.getBundle("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle", locale);
        Object connection = null;
        try {
            connection = connectToDatabase(hash);
        }
        catch (BISecurityException bissecurityexception) {
            // Rethrown as is so that messages already formatted by getErrorMessage are not wrapped
            // a second time.
            throw bissecurityexception;
        }
        catch (Exception exception) {
                throw new BISecurityException(exception.getMessage(),exception);
            }
        return connection;
    }
    /**
     * The argument must be an OracleConnection; a wrong type or a failing close both surface as a
     * BISecurityException carrying the localized message.
     */
    public void disconnect(Object connection)
        throws BISecurityException
    {
        try {
             ((OracleConnection) connection).close();
        }
        catch (Exception exception) {
          BISecurityException bissecurityexception = new BISecurityException(exception.getLocalizedMessage(),exception);
          throw bissecurityexception;
        }
    }
   /**
    * Sample entry point that connects through hostname/port/sid with the "oci8" driver type and
    * prints the class of the returned connection.
    */
   public static void main(String args[]) {
      MDMPluggableConnectionDriverImpl mdmconn = new MDMPluggableConnectionDriverImpl();
        Hashtable env = new Hashtable();
        try {
            ORB orb = ORB.init();
            env.put("Orb Reference", orb);
            env.put("user_name", "xademo");
            env.put("password", "<password>");
            env.put("hostname", "dbhost.example");
            env.put("port", "5521");
            env.put("sid", "bm1012");
            env.put("jdbctype", "oci8");
            Object oraclegcconnection = mdmconn.connect(env);
            System.out.println(oraclegcconnection.getClass().getName());
        }catch(Exception e){
            e.printStackTrace();
        }
   }
    /**
     * Precedence for the URL is "jdbcurl" first, then "service", then "hostname", "port" and
     * "sid". Any SQLException during the connect is mapped to one of two messages at the end.
     */
    private Object connectToDatabase(Hashtable hashtable)
        throws Exception
    {
        // Credentials missing from the table are read from the DAD's file, or from "olap.dad" when
        // there is no DAD or it names no file.
        if(hashtable.get("user_name") == null || hashtable.get("password") == null) {
            Object obj = null;
            DAD dad = (DAD)hashtable.get("dad");
            String connectionFileName;
            if(dad != null && dad.getFileName() != null) {
                connectionFileName = dad.getFileName();
            } else{
                connectionFileName = "olap.dad";
            }
            ClassLoader classLoader = null;
            if(dad != null && dad.getClassLoader() != null)
            {
                classLoader = dad.getClassLoader().getClassLoader();
            }
            if(classLoader == null) {
                classLoader = Thread.currentThread().getContextClassLoader();
            }
            // ClassLoader resource names take no leading slash, so "/olap.dad" becomes "olap.dad".
            if(connectionFileName.startsWith("/")) {
                 connectionFileName = connectionFileName.substring(1);
            }
            try {
                // The class loader is tried first; if it finds nothing, the name is opened as a
                // file path relative to the working directory.
                Object in = classLoader.getResourceAsStream(connectionFileName);
                if(in == null) {
                    in = new FileInputStream(connectionFileName);
                }
                if(in != null)
                {
                    Properties properties = new Properties();
                    try {
                        properties.load(((InputStream) (in)));
                    } finally {
                        ((InputStream) (in)).close();
                    }
                // Only keys present in the file are copied, and they go into the caller's own
                // table, which still holds them after the call.
                if(properties.getProperty("Username") != null) {
                    hashtable.put("user_name", properties.getProperty("Username"));
                }
                if(properties.getProperty("Password") != null) {
                    hashtable.put("password", properties.getProperty("Password"));
                }
                }
            }
            catch(Exception exception) {
            // A missing file, an unreadable file or a load error all map to message 16612.
            throw new BISecurityException(getErrorMessage("16612"), exception);
            }
        }
        java.sql.Connection obj = null;
        try
        {
            String sUser = (String) hashtable.get("user_name");
            String sPassword = (String) hashtable.get("password");
            // Empty strings count as missing here, so a file entry "Password=" still fails with
            // 16609.
            if(sUser == null || sUser.length() == 0 || sPassword == null || sPassword.length() == 0) {
            throw new BISecurityException(getErrorMessage("16609"), null);
            }
             String sJdbcUrl = null;
            if (hashtable.get("jdbcurl") == null ) {
                String sHost = null;
                // A "service" value is used as is after the "@", and it skips the host, port and
                // sid checks.
                if((sHost = (String)hashtable.get("service") )== null) {
                if(hashtable.get("hostname") == null || hashtable.get("port") == null || hashtable.get("sid") == null) {
                    throw new BISecurityException(getErrorMessage("16610"), null);
                }
                // For example, hostname "h", port "1521" and sid "orcl" give
                // "(DESCRIPTION=(ADDRESS=(HOST=h)(PROTOCOL=tcp)(PORT=1521))(CONNECT_DATA=(SID=orcl)))".
                String ldapAdapterServer="(DESCRIPTION=";
                ldapAdapterServer+="(ADDRESS=";
                ldapAdapterServer+="(HOST="+ hashtable.get("hostname")+")";
                ldapAdapterServer+="(PROTOCOL=tcp)";
                ldapAdapterServer+="(PORT="+hashtable.get("port")+")";
                ldapAdapterServer+=")";
                ldapAdapterServer+="(CONNECT_DATA=(SID="+ hashtable.get("sid")+ ")))";
                sHost = ldapAdapterServer;
                }
                try {
                   OracleDriver driver;
                    DriverManager.registerDriver(driver = new OracleDriver());
                }
                catch(SQLException sqlexception) {
                    throw new BISecurityException(getErrorMessage("16613"), sqlexception);
                }
                String jdbcType = null;
                if((jdbcType = (String)hashtable.get("jdbctype")) == null) {
                    // With no "jdbctype" the thin driver is used, giving "jdbc:oracle:thin:@" plus
                    // the descriptor; "oci8" would give "jdbc:oracle:oci8:@…".
                    sJdbcUrl = "jdbc:oracle:thin:@" + sHost;
                    return DriverManager.getConnection(sJdbcUrl, sUser, sPassword);
                } else {
                    sJdbcUrl = "jdbc:oracle:" + jdbcType + ":@" + sHost;
                    return DriverManager.getConnection(sJdbcUrl, sUser, sPassword);
            }
            } else {//end if (hashtable.get("jdbcurl") == null )
                // An explicit URL is passed through unchanged, and service, host and jdbctype are
                // ignored.
                sJdbcUrl = (String) hashtable.get("jdbcurl");
            OracleDriver driver;
            DriverManager.registerDriver(driver = new OracleDriver());
                return DriverManager.getConnection(sJdbcUrl, sUser, sPassword);
            }//end else
         }
        catch(SQLException sqlexception) {
            // Error code 1017 gets the same message as a credential-file failure; every other
            // SQLException gets 16613.
            if(sqlexception.getErrorCode() == 1017) {
                throw new BISecurityException(getErrorMessage("16612"), sqlexception);
                }
            else {
                throw new BISecurityException(getErrorMessage("16613"), sqlexception);
                }
        }
    }
    /**
     * Formats "BIB-" plus the code, a space and the bundle text; for example, code 16609 gives
     * "BIB-16609 " followed by its localized message.
     */
    private String getErrorMessage(String errorCode){
    if(m_bundle != null) {
            return (new StringBuffer(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf("BIB-"))))
                        .append(errorCode)
                        .append(" ")))))
                    .append(m_bundle.getString(errorCode)).toString();
        }
        else {
            return "";
        }
    }
}
