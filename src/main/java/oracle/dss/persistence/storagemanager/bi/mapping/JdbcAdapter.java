package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINamingSecurityException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BITimeLimitExceededException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.BIUserNotFoundException;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.storagemanager.bi.Adapter;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.persistence.util.PersistenceVersionInfo;
import oracle.dss.security.AuthenticationProvider;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.BIUser;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.security.UserCommunityProvider;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.xml.BaseNode;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleTypes;
import oracle.sql.ArrayDescriptor;
import oracle.sql.StructDescriptor;

/**
 * This is the main class which deals with the actual database and performs
 * all of the operations.
 */
public class JdbcAdapter implements Adapter
{
	/**
	 * Full driver version text from the connection metadata; empty until init reads it.
	 */
	private String m_driverVersion = "";
	//Related to building SQL statements
	private int jdbcDriverMajorVersion;
	private int jdbcDriverMinorVersion;
	/**
	 * The database major version
	 */
	private int databaseMajorVersion = 9;
	/**
	 * The database minor version
	 */
	private int databaseMinorVersion = 2;
	private String CUTOFF_VERSION;
    //About tracing
	private boolean TRACE;
	public Locale m_locale;

	private final Object m_dummyObject = new Object();

    /**
     * Private clone of the environment passed to init. Keys added to the caller's table after
     * cloning, such as "user" and "connection", are not in it.
     */
    private Hashtable m_env;
	private String m_user;
	private String m_password;
	private String m_service;

	/**
	 * Set only when the security driver manager has no user.
	 */
	private String m_principal; //Retrieve the j2ee authenticated information

	/**
	 * The search cache limit passed to the search helpers
	 */
	private int m_cacheLimit = 3;
    /**
     * Set only when init registers its own driver for a direct connect.
     */
    private OracleDriver m_ora;
	private Connection m_conn;
	//SQL builder class
	private SQLBuilder m_sqlBuilder;

	private String m_lookupSQL;

	/**
	 * Id returned by bism_core.init for the current user. It is bound as the user argument in
	 * lookups, renames and object fetches.
	 */
	private BIStorageManagerID m_thisUserId;
	private byte[] m_thisUserIdByteArray;
	private String m_jdbcAdapterId;

	/**
	 * The database id
	 */
	private BIStorageManagerID m_thisdbId;

	//Cache the class names
	private Hashtable m_classNamesCache;

    private Hashtable m_errorMessages;

	/**
	 * Name-to-id inverse of m_classNamesCache; init fills both from bism_object_types.
	 */
	private Hashtable m_objectTypeCache;

	//The list of prepared statements
	private OracleCallableStatement m_deleteFolderStmt;
	/**
	 * Prepared once in init and reused across calls. Callers clear parameters before binding, and
	 * close releases the statements.
	 */
	private OracleCallableStatement m_insertObjectProc;
	private CallableStatement m_renameStmt;
	private OraclePreparedStatement m_objectLookupStmt;
	private OraclePreparedStatement m_fetchObjectsStmt2;
	private CallableStatement m_getObjectByIdStmt;
	private CallableStatement m_setAutoCommitStmt;
	private PreparedStatement m_getAllUsersStmt;

	/**
	 * The array and struct descriptor for looking up
	 */
	private ArrayDescriptor m_lookupInArrayDescriptor;
	private StructDescriptor m_lookupInStructDescriptor;

	private BIUser m_BIuser;

	private String m_smallerXML;
	private String m_biggerXML;

	//Methods for business intelligence
	private JdbcListAssociatesHelper m_jdbcListAssociatesHelper;
	private JdbcGetAssociateHelper m_jdbcGetAssociateHelper;
	private JdbcDissociateHelper m_jdbcDissociateHelper;
	private JdbcAssociateHelper m_jdbcAssociateHelper;
	private JdbcSessionVariables m_jdbcSessionVariables;
	//Methods for core bi
	private JdbcBindHelper m_jdbcBindHelper;
	private JdbcContextHelper m_jdbcContextHelper;
	private JdbcCopyHelper m_jdbcCopyHelper;
	private JdbcMoveHelper m_jdbcMoveHelper;
	private JdbcListHelper m_jdbcListHelper;
	private JdbcEntriesHelper m_jdbcEntriesHelper;
	private JdbcPrivilegeHelper m_jdbcPrivilegeHelper;
	private JdbcAttributesHelper m_jdbcAttributesHelper;
	private JdbcLookupHelper m_jdbcLookupHelper;
	private JdbcSearchOneLevelHelper m_jdbcSearchOneLevelHelper;
	private JdbcSearchUtils m_jdbcSearchUtils;
	private JdbcCommonUtil m_jdbcCommonUtil;
	private JdbcSearchDeepHelper m_jdbcSearchDeepHelper;
	private JdbcSearchSubTreeHelper m_jdbcSearchSubTreeHelper;

	//Constants related to version
	// Version Macros
    public static final String MAJOR_VERSION = "1.0";
    public static final String MINOR_VERSION = "1.0";
    // Time at which this class was loaded.
    public static final long REPOS_CREATION_TIME = System.currentTimeMillis();

	private String m_thisClassName;
	private UserCommunityProvider m_userComm;

	private TypeHandlerManager m_thm;
	private ExtensibleAttributesHelper m_extAttrHelper;
	private String m_appName;
	/**
	 * True when the connection came from the caller's environment. close then leaves it open, and
	 * init does not close it on failure.
	 */
	private boolean m_isBootStrappedConn;
	private ErrorHandler m_errorHandler;

	private final void trace(Throwable ex, String message, String methodName)
	{
		// The handler is looked up once and then cached, so a handler registered later with
		// addErrorHandler is not used here. Nothing is traced when the environment yields no
		// handler.
		if (m_errorHandler == null)
			m_errorHandler = getErrorHandler();

		if (m_errorHandler != null)
            m_errorHandler.trace(message, m_thisClassName, methodName);
	}

	private final void log(Throwable ex, String message, String methodName)
	{
		// Same lazy caching of the handler as in trace.
		if (m_errorHandler == null)
			m_errorHandler = getErrorHandler();

		if (m_errorHandler != null)
			m_errorHandler.log(message, m_thisClassName, methodName);
	}


	private void releaseOwnConnection()
	{
		// Only a connection that init opened through its own driver is released here.
		if (m_ora == null)
			return;
		try { if (m_conn != null) m_conn.close(); } catch (SQLException ce) {}
		try { DriverManager.deregisterDriver(m_ora); } catch (SQLException de) {}
		m_conn = null;
		m_ora = null;
	}

	/* (non-Javadoc)
	 * @see oracle.dss.persistence.storagemanager.bi.Adapter#getVersion()
	 */
	public String getVersion()
	{
		// Returns null when there is no connection, no ComponentBuildVersion row, or any failure.
		// init treats null as an undetectable catalog version and stops.
		String result = null;
		Statement stmt = null;

		try
		{
			if (m_conn == null)
				return null;

			stmt = m_conn.createStatement();
			ResultSet rs = stmt.executeQuery("select name, value from BISM_PARAMETERS where name = 'ComponentBuildVersion'");
			// Only the first matching row is used; column 2 holds the value.
			if (rs.next())
				result = rs.getString(2);
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
		}
		catch (Exception e)
		{
			try
			{
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
			}
			catch (Exception ee) {}
		}

		return result;
	}

	/**
	 * The close method. This cleans up state
	 */
	public final void close() throws NamingException
	{
		// Releases the helpers, then the cached statements, then the user community driver, then
		// the connection. Failures while closing a single helper or statement are swallowed so
		// later resources are still released; only an exception from the final connection block is
		// rethrown. After this, m_env and the caches are null, and the adapter needs init again.
		if (TRACE)
			trace(null, "Entered", "close()");


		if (m_extAttrHelper != null)
			m_extAttrHelper.freeParser();
		m_extAttrHelper = null;
		m_jdbcCommonUtil = null;
		m_sqlBuilder = null;
		m_jdbcSearchUtils = null;

		BINamingException ne = null;

		if (m_jdbcListAssociatesHelper != null)
			m_jdbcListAssociatesHelper = null;

		if (m_jdbcDissociateHelper != null)
			m_jdbcDissociateHelper = null;

		try
		{
			if (m_jdbcBindHelper != null)
			{
				m_jdbcBindHelper.close();
				m_jdbcBindHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		if (m_jdbcAssociateHelper != null)
			m_jdbcAssociateHelper = null;

		try
		{
			if (m_jdbcBindHelper != null)
			{
				m_jdbcBindHelper.close();
				m_jdbcBindHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcContextHelper != null)
			{
				m_jdbcContextHelper.close();
				m_jdbcContextHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcCopyHelper != null)
			{
				m_jdbcCopyHelper.close();
				m_jdbcCopyHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcMoveHelper != null)
			{
				m_jdbcMoveHelper.close();
				m_jdbcMoveHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcListHelper != null)
			{
				m_jdbcListHelper.close();
				m_jdbcListHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcEntriesHelper != null)
			{
				m_jdbcEntriesHelper.close();
				m_jdbcEntriesHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		try
		{
			if (m_jdbcPrivilegeHelper != null)
			{
				m_jdbcPrivilegeHelper.close();
				m_jdbcPrivilegeHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		if (m_jdbcSearchOneLevelHelper != null)
		{
			m_jdbcSearchOneLevelHelper.close();
			m_jdbcSearchOneLevelHelper = null;
		}

		try
		{
			if (m_jdbcLookupHelper != null)
			{
				m_jdbcLookupHelper.close();
				m_jdbcLookupHelper = null;
			}
		}
		catch (BINamingException bne)
		{}

		if (m_jdbcAttributesHelper != null)
		{
			m_jdbcAttributesHelper.close();
			m_jdbcAttributesHelper = null;
		}

		try
		{
			if (m_jdbcSearchDeepHelper != null)
			{
				m_jdbcSearchDeepHelper.close();
				m_jdbcSearchDeepHelper = null;
			}
		}
		catch (BINamingException bne)
		{}



		if (m_jdbcSearchSubTreeHelper != null)
		{
			m_jdbcSearchSubTreeHelper.close();
			m_jdbcSearchSubTreeHelper = null;
		}

		try
		{
			// Close the prepared statement that are not closed yet
			if (m_deleteFolderStmt != null)
				m_deleteFolderStmt.close();
		}
		catch (SQLException sqle)
		{
		}
		m_deleteFolderStmt = null;

		try
		{
			if (m_insertObjectProc != null)
				m_insertObjectProc.close();
		}
		catch (SQLException sqle)
		{
		}
		m_insertObjectProc = null;

		try
		{
			if (m_renameStmt != null)
				m_renameStmt.close();
		}
		catch (SQLException sqle)
		{
		}
		m_renameStmt = null;

		try
		{
			if (m_objectLookupStmt != null)
				m_objectLookupStmt.close();
		}
		catch (SQLException sqle)
		{
		}
		m_objectLookupStmt = null;

		try
		{
			if (m_fetchObjectsStmt2 != null)
				m_fetchObjectsStmt2.close();
		}
		catch (SQLException sqle)
		{
		}
		m_fetchObjectsStmt2 = null;

		try
		{
			if (m_getObjectByIdStmt != null)
				m_getObjectByIdStmt.close();
		}
		catch (SQLException sqle)
		{
		}
		m_getObjectByIdStmt = null;

		try
		{
			if (m_getAllUsersStmt != null)
				m_getAllUsersStmt.close();
		}
		catch (SQLException sqle)
		{
		}
		m_getAllUsersStmt = null;


		try
		{
			if (m_jdbcSessionVariables != null)
			{
				m_jdbcSessionVariables.close();
			}
		}
		catch (BINamingException bne)
		{
		}
		m_jdbcSessionVariables = null;

		// uninitialize pairs with the init call made on the user community driver during init.
		try
		{
			if (m_userComm != null)
				m_userComm.uninitialize();
			m_userComm = null;
		}
		catch (Exception e)
		{
		}

		try
		{
			if (m_setAutoCommitStmt != null)
				m_setAutoCommitStmt.close();
			m_setAutoCommitStmt = null;
		}
		catch (Exception e) { m_setAutoCommitStmt = null;}

		try
		{
			// Close the connection
			if (m_ora != null)
			{
				// Set only when init opened its own OCI connection.
				DriverManager.deregisterDriver(m_ora);
				m_ora = null;
			}

			ConnectionProvider connDriver = null;
			// The connection provider is looked up again because only it may disconnect a
			// connection it handed out.
			SecurityDriverManager sdm = (SecurityDriverManager)m_env.get("securityDriverManager");
			if (sdm != null)
				connDriver = sdm.getPluggableConnDriver("bicatalog"); //$NON-NLS-1$

			//Disconnect has to be called only by the authConnDriver
			if (m_isBootStrappedConn == false && connDriver != null)
			{
				connDriver.disconnect(m_conn);
				m_conn = null;
			}
			else if (m_isBootStrappedConn == false && m_conn != null)
				m_conn.close();
			// A bootstrapped connection belongs to the caller, so here it is only dropped, never
			// closed.
			m_conn = null;
			m_isBootStrappedConn = false;
			m_BIuser = null;
			m_thisUserId = null;
			m_thisUserIdByteArray = null;
			m_jdbcAdapterId = null;
			m_thisdbId = null;
			m_classNamesCache = null;
			m_errorMessages = null;
			m_user = null;
			m_password = null;
			m_objectTypeCache = null;
			// m_env is this adapter's clone, so clearing it leaves the caller's table untouched.
			m_env.clear();
			m_env = null;

			// sleep can throw InterruptedException. That lands in the catch below, and the fields
			// reset after this point then keep their values.
			System.gc();
			Thread.currentThread().sleep(100);
			System.gc();
			Thread.currentThread().sleep(100);
			System.gc();

			m_appName = null;
			m_jdbcAdapterId = null;
			m_thm = null;
		}
		catch (Exception sqle)
		{
			ne = JdbcAdapterExceptionHandler.getBINamingException(sqle, ne);
		}

		if (ne != null)
			throw ne;

		if (TRACE && ne == null)
			trace(null, "Sucessfully closed all cursors and connection", "close()");
		else if (TRACE && ne != null)
			trace(null, "Problems closing cursors and/or connection", "close()");
	}

	/**
	 * The JdbcAdapter empty constructor.
	 */
	public JdbcAdapter()
	{
		// Object.toString gives "className@hexHashCode", and the token after '@' becomes the
		// adapter id. For example, "...JdbcAdapter@1f2a3b" yields "1f2a3b". Overriding toString
		// would change this id.
		StringTokenizer adapterStringTokenizer = new StringTokenizer(toString(), "@");
		adapterStringTokenizer.nextToken();
		//Get the string representation of hashcode of the current adapter
		m_jdbcAdapterId = adapterStringTokenizer.nextToken();
		adapterStringTokenizer = null;
	}

	/**
	 * The initialization method. This will setup the connection and set the tracing
	 * flag and initialize the prepared statements
	 */
	public final void init(Hashtable env) throws NamingException
	{
		// init must run before any other operation, because the helpers and prepared statements
		// all depend on the session variables and connection set up here.
		if (env == null)
			throw JdbcAdapterExceptionHandler.getBINamingException("14650", null);

		// The locale is set before any connection exists, so the NLS change is skipped here and
		// applied after connecting.
		LocaleHelper localeHelper = (LocaleHelper) PSRUtilities.getFromGlobalEnv(env, "locale_helper");
		if (localeHelper != null)
			setLocale(localeHelper.getLocale());
		else
			setLocale(Locale.getDefault());

        m_thisClassName = this.getClass().getName();
		// The clone is taken before "user" and "connection" are put into env below. Those keys
		// therefore reach the caller's table and the providers, but not m_env.
		m_env = (Hashtable)env.clone();
 		m_user = (String)m_env.get("user_name");
		m_password = (String)m_env.get("password");
		if (m_env.containsKey("app_name") )
			m_appName = (String)m_env.get("app_name");

		if ( m_appName != null ) {
			// The application name is escaped once here and passed to ExtensibleAttributesHelper
			// in that form.
			m_appName = BaseNode.createEscapes(m_appName);
		}



		// Only the text "true", in any case, turns tracing on. An unset property or any other text
		// leaves it off.
		TRACE = (new Boolean(System.getProperty("STORAGE_MANAGER_TRACE"))).booleanValue();

		if ( m_env.containsKey("search_cache_limit") )
		{
		   try
		   {
			   // Must be an Integer. A negative value is ignored and the default of 3 stays.
			   int scl = ((Integer)m_env.get("search_cache_limit")).intValue();
			   if (scl >= 0)
			      m_cacheLimit = scl;
		   }
		   catch (ClassCastException ccex)
		   {
			   if (TRACE)
					trace(null, "Encountered ClassCastException in reading SEARCH_CACHE_LIMIT, using default value (3)", "init()");
		   }
		}

        m_conn = null;
        // Get the security and connection driver

        if (m_env.containsKey("securityDriverManager") == false)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException("14651", null);
		}

		//Check to see if connection already exists
		Object objConnection = m_env.get("connection"); //$NON-NLS-1$

		// A connection supplied by the caller is used as is and marked bootstrapped. This skips
		// the provider connect below and stops close from closing it.
		if (objConnection != null && objConnection instanceof Connection)
		{
			m_conn = (Connection)objConnection;
			m_isBootStrappedConn = true;
		}

		objConnection = null;

        SecurityDriverManager sdm = null;
        try
        {
            sdm = (SecurityDriverManager)env.get("securityDriverManager");
			objConnection = null;
        }
        catch (ClassCastException ccex)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException("14655", "SECURITY_DRIVER_MGR_NOT_PROPER_TYPE", null);
		}


        AuthenticationProvider authDriver = null;
        ConnectionProvider authConnDriver = null;

        try
        {
            // Either driver may be null. A null auth driver skips authentication, and a null
            // connection driver leaves the direct OCI connect below as the only source of a
            // connection.
            authDriver = sdm.getPluggableAuthDriver("bicatalog");
            authConnDriver = sdm.getPluggableConnDriver("bicatalog");
        }
        catch (BISecurityException se)
        {
			throw JdbcAdapterExceptionHandler.getBINamingException("14655", se.toString(), false, se);
        }


		// The user comes from the security driver manager's user first, then from the JNDI
		// security principal. With neither, init cannot proceed.
		if ( (m_BIuser = sdm.getUser()) != null) // else, check the property DirContext.SECURITY_PRINCIPAL
		{
			env.put("user", sdm.getUser());
		}
    	else if ( (m_principal = (String)env.get("java.naming.security.principal") ) != null)
    	{
			m_BIuser = new BIUser(m_principal);
			env.put("user", m_BIuser);
		}
		else
			throw JdbcAdapterExceptionHandler.getBICannotProceedException("14738", null);


		//The authentication process is carried out below
		try
		{
			if (authDriver != null)
			{
			    // Authentication runs before any connect, so a rejected user never opens a
			    // connection.
			    authDriver.authenticate(env);
 		    }
		}
		catch (BISecurityException se)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException("14652", se);
		}

		if (m_isBootStrappedConn == false && authConnDriver != null)
		{
			try
			{
				//Connect is to be called only by the authConnDriver
				Object objConn = authConnDriver.connect(env);

				// A provider may return null. m_conn then stays null and the fallback connect
				// below is tried.
				if (objConn != null)
				{
					env.put("connection", objConn);
					m_conn = (Connection)objConn;
					objConn = null;
				}
			}
			catch (BISecurityException se)
			{
				throw JdbcAdapterExceptionHandler.getBINamingException("14653", se);
			}
		}

		//The user community driver initialization is carried out below.
		try
		{
			//Call the init method to initialize the usercommunity driver
			m_userComm = sdm.getPluggableUserCommunityDriver("session");
			// The user community driver sees env after "user" and "connection" were added.
			if (m_userComm != null)
				m_userComm.init(env);
		}
		catch (BISecurityException bise)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException("14654", bise);
		}


		try
		{
			// Fallback when neither the caller nor the provider supplied a connection: an OCI
			// connection opened with user_name and password from the environment.
			if (m_conn == null)
			{
				String connect_string = null;
				// Without "service", a connect descriptor is assembled from hostname, port and
				// sid. A missing key appears as the text null inside the descriptor.
				if ( (connect_string = (String)env.get("service")) == null)
				{
					connect_string = "(DESCRIPTION=(ADDRESS=(HOST=" +
						env.get("hostname") + ")" +
						"(PROTOCOL=tcp)" +
						"(PORT=" + env.get("port") + "))" +
						"(CONNECT_DATA=(SID="	+
						env.get("sid") + ")))";
				}

				m_ora = new OracleDriver();
				DriverManager.registerDriver(m_ora);

				if (TRACE)
			    {
			       trace(null, "JdbcAdapter creation time = " + (REPOS_CREATION_TIME), "init()");
			    }

			    if (TRACE)
    				trace(null, "Preparing to connect to database using connect_string = " + connect_string, "init()");

				m_conn = DriverManager.getConnection("jdbc:oracle:oci8:@" +
					connect_string,
					m_user,
					m_password);
				m_conn.setAutoCommit(false);
				((OracleConnection)m_conn).setDefaultRowPrefetch(20);

				if (TRACE)
					trace(null, "Connection to database successfull", "init()");
			}
		}
		catch (SQLException sqle)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException("14655", "CONNECTION_FAILED", sqle);
		}

		// set connection timezone to be the same as client timezone
		if ( m_conn != null) {
			// A failure here is printed and ignored, and the session keeps its previous zone.
			try {
					((OracleConnection)m_conn).setSessionTimeZone(TimeZone.getDefault().getID());
			}
			catch (SQLException ee) { ee.printStackTrace(); }
		}

		// Get parameters from JDBC driver and DB version
		try {
		   DatabaseMetaData dmd;
		   dmd = m_conn.getMetaData();

		   // Get driver version
		   String dv = dmd.getDriverVersion();
		   m_driverVersion = dv;
		   StringTokenizer st = new StringTokenizer(dv,".");
		   String majorv = null;
		   String minorv = null;
		   boolean found = false;
		   int pcount = 0;

		   while (found == false && st.hasMoreTokens()) {
			   if (pcount == 0) {
				   // first token is the major version
				   majorv = st.nextToken();
				   jdbcDriverMajorVersion = (new Integer(majorv)).intValue();
			   } else {
				   // second token is the minor version
				   minorv = st.nextToken();
				   jdbcDriverMinorVersion = (new Integer(minorv)).intValue();
				   found = true;
			   }
				pcount++;
		   }

		   // Get DB version
		   dv = dmd.getDatabaseProductVersion();
		   // The product version text is split on whitespace, and the first token starting with a
		   // digit is parsed. For example, "... Release 9.2.0.1.0 - Production" gives 9 and 2. A
		   // token such as "10g" starts with a digit but fails Integer parsing, so the catch below
		   // keeps the defaults 9 and 2.
		   st = new StringTokenizer(dv);
		   found = false;
		   majorv = null;
		   minorv = null;
		   pcount = 0;

		   while (found == false && st.hasMoreTokens()) {
			   String cv = st.nextToken();
			   if (cv != null && Character.isDigit(cv.charAt(0))) {
				   // current token is the version
				   StringTokenizer vst = new StringTokenizer(cv, ".");
				   boolean allfound = false;
				   int cs = 0;

				   while (allfound == false && vst.hasMoreTokens()) {
					   if (cs == 0) {
						   // first token is the major version
						   majorv = vst.nextToken();
						   databaseMajorVersion = (new Integer(majorv)).intValue();
					   } else {
						   // second token is the minor version
						   minorv = vst.nextToken();
						   databaseMinorVersion = (new Integer(minorv)).intValue();
						   found = true;
						   allfound = true;
					   }
					  cs++;
				   }

			   }
			   pcount++;
		   }

		} catch (Exception e) {
			// if failed, assume a default
		}

		try
		{
	    	// autoCommit is forced off and row prefetch set to 20 for every connection, including
	    	// one supplied by the caller. Changes made through this adapter therefore need
	    	// commit().
	    	m_conn.setAutoCommit(false);
	    	((OracleConnection)m_conn).setDefaultRowPrefetch(20);
	    	m_sqlBuilder = new SQLBuilder();
	    	// Create session variables
	    	m_jdbcSessionVariables = new JdbcSessionVariables(m_sqlBuilder);

	    	// The session variables receive the parsed or default database version before any
	    	// helper is created, and the helpers ask them for is90Database.
	    	m_jdbcSessionVariables.setDatabaseMajorVersion(databaseMajorVersion);
	    	m_jdbcSessionVariables.setDatabaseMinorVersion(databaseMinorVersion);
	    	m_jdbcSessionVariables.setConnection(m_conn);

	    	if ( m_extAttrHelper == null )
				m_extAttrHelper = new ExtensibleAttributesHelper(m_appName);

			int[] catalogVersion;

			if (m_conn != null) {
				// setLocale could not apply NLS settings earlier because m_conn was not yet set at
				// that point.
				applyNLSSettings();
			}

            String plsqlVersion = getVersion();
            PersistenceVersionInfo pVI = new PersistenceVersionInfo();
            String javaVersion = null;
            try {
                javaVersion = pVI.getProperty(this, "ComponentBuildVersion");
            } catch (Exception ee) {
                ;
            }
            // Both the catalog (PL/SQL) version and the Java component version must be readable.
            // Either one missing aborts with 14657, carrying both values with "null" in place of
            // the missing one.
            if (plsqlVersion == null && javaVersion == null) {  // both versions cannot be detected
                log(null, "PLSQL version could not be detected", "init()");
                log(null, "Java version could not be detected", "init()");
                releaseOwnConnection();
                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14657", new Object[] { "null", "null" },null);
            } else if (plsqlVersion == null) { // plsql version could not detected
                log(null, "PLSQL version could not be detected", "init()");
                releaseOwnConnection();
                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14657", new Object[] { "null", javaVersion },null);
            } else if (javaVersion == null) { // java version could not detected
                log(null, "Java version could not be detected", "init()");
                releaseOwnConnection();
                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14657", new Object[] { plsqlVersion, "null" },null);
            } else {

			    // The catalog version must be at least 3.2.1.0.1
			    StringTokenizer st = new StringTokenizer(plsqlVersion, ".");
                StringTokenizer stCutOff = new StringTokenizer("3.2.1.0.1", ".");
			    boolean continueCheck = true;
                // Holds up to five tokens, and only those read before the comparison stopped; the
                // rest stay 0. For 3.2.2 it is {3, 2, 2, 0, 0}.
                catalogVersion = new int[5];
                int i = 0;
			    while (continueCheck == true && st.hasMoreTokens() && stCutOff.hasMoreTokens()) {
                    // A non-numeric token throws NumberFormatException. That is not a
                    // SQLException, so it leaves init unmapped.
                    int cv = ((new Integer(st.nextToken())).intValue());
					if (i < 5) {
						catalogVersion[i++] = cv;
					}
				    int cvCutOff = ((new Integer(stCutOff.nextToken())).intValue());
				    if (cv > cvCutOff)
					    continueCheck = false;
				    else if (cv < cvCutOff)
				    {
					    releaseOwnConnection();
					    throw JdbcAdapterExceptionHandler.getBICannotProceedException("14657", new Object[] { plsqlVersion, javaVersion },null);
				    }
			   }
			}
			m_jdbcSessionVariables.setCatalogVersion(catalogVersion);

  			trace(null, "Detected PLSQL version " + plsqlVersion + " and Java version " + javaVersion, "JdbcAdapter.init()");

			// BISM_INIT_USER_IR runs through execute immediate inside its own handler, so any
			// error it raises is ignored. bism_core.init then returns the user's id as binary.
			String stmt =
				"declare begin " +
				"  begin " +
				"    execute immediate 'declare begin BISM_INIT_USER_IR;end;'; " +
                "  exception when others then null; " +
                "   end; " +
				"  ? := bism_core.init(?); " +
				"end; ";

			OracleCallableStatement p = (OracleCallableStatement)m_conn.prepareCall(stmt);
			//Check to see if we have successfully got the current user
			if (m_BIuser == null || m_BIuser.getName() == null || m_BIuser.getName().equals(""))
			{
				try { p.close(); } catch (SQLException ce) {}
				// The connection is closed only when this adapter opened it.
				if (m_conn != null && m_isBootStrappedConn == false)
					m_conn.close();
				throw JdbcAdapterExceptionHandler.getBINamingException("14735", null);
			}

			p.registerOutParameter(1, Types.BINARY);
			p.setString(2, m_BIuser.getName());

			try
			{
				p.execute();
			}
			catch (SQLException sqle)
			{
				try { p.close(); } catch (SQLException ce) {}
				// SQL error messages carry the code before the first colon, so "ORA-20404: ..."
				// yields "ORA-20404". Codes not listed fall through to 14746 with the original
				// exception.
				StringTokenizer st = new StringTokenizer(sqle.getMessage(), ":");
				if (st.hasMoreTokens())
				{
					String oraCode = st.nextToken();
					// ORA-06550 is the PL/SQL compilation error, raised when the block itself
					// cannot be compiled.
					if (oraCode.equals("ORA-06550"))
						throw JdbcAdapterExceptionHandler.getBICannotProceedException("14656", null);
					else if (oraCode.equals("ORA-20700"))
					{
						throw JdbcAdapterExceptionHandler.getBINamingException("ORA-20700", null);
					}
					else if (oraCode.equals("ORA-20501"))
					{
						throw JdbcAdapterExceptionHandler.getBINamingException("ORA-20501", null);
					}
					else if (oraCode.equals("ORA-20502"))
					{
						throw JdbcAdapterExceptionHandler.getBINamingException("ORA-20502", null);
					}
					else if (oraCode.equals("ORA-20404"))
					{
						throw JdbcAdapterExceptionHandler.getBINoPermissionException("ORA-20404", null);
					}
				}

				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14746", sqle);
			}

			// The out parameter is the user's binary id. Together with the user name it identifies
			// the session user in every later call.
			m_thisUserId = new BIStorageManagerID(m_BIuser.getName(), p.getBytes(1) );

			m_jdbcSessionVariables.setUser(m_thisUserId);

			m_thisUserIdByteArray = m_thisUserId.toByteArray();
			p.close();
			p = null;


			m_classNamesCache = new Hashtable();

			stmt =
			"select OBJECT_TYPE_ID,OBJECT_TYPE_NAME from bism_object_types";

			PreparedStatement ps3 = m_conn.prepareStatement(stmt);

			ResultSet rs = ps3.executeQuery();

			m_objectTypeCache = new Hashtable();

			// Each type row fills both caches. A row (5, "Folder") puts 5 -> "Folder" and "Folder"
			// -> 5.
			while (rs.next() == true)
			{
				long id = rs.getLong(1);
				String name = rs.getString(2);
				m_classNamesCache.put(new Long(id), name);
				m_objectTypeCache.put(name, new Long(id));
			}
			rs.close();
			rs = null;

			ps3.close();
			ps3 = null;

			stmt =
			"begin ? := bism_core.insert_object(?); end;";

			m_insertObjectProc = (OracleCallableStatement)m_conn.prepareCall(stmt);

			// Construct the lookup SQL and update,insert,delete statements
			String loSQL = m_sqlBuilder.getObjectLookupSQL();
			m_objectLookupStmt = (OraclePreparedStatement)m_conn.prepareStatement(loSQL);


			String fetchObjectsSQL = m_sqlBuilder.getFetchObjectsSQL(false);
			fetchObjectsSQL = m_sqlBuilder.getFetchObjectsSQL(true);
			m_fetchObjectsStmt2 = (OraclePreparedStatement)m_conn.prepareStatement(fetchObjectsSQL);

			stmt =
			"{? = call bism_core.get_object_by_id(?,?,?)}";
			m_getObjectByIdStmt = m_conn.prepareCall(stmt);

			stmt = "{? = call bism_core.rename_object(?,?,?,?,?)}";
			m_renameStmt = m_conn.prepareCall(stmt);

			//Create JdbcCommonUtil object
		    m_jdbcCommonUtil = new JdbcCommonUtil(m_classNamesCache, m_objectTypeCache);

         //The record error handler is initialized below to be the same error handler that
		 //we will be using here also
			m_jdbcCommonUtil.setErrorHandler(getErrorHandler());
			m_jdbcCommonUtil.setExtensibleAttrHelper(m_extAttrHelper);
			// The common util must be on the session variables before any helper runs, since
			// toString, constructPath and replaceStringTerminator all go through it.
			m_jdbcSessionVariables.setCommonUtil(m_jdbcCommonUtil);

			if (TRACE)
			   trace(null, "Initialization done", "init()");

		}
		catch (SQLException sqle)
		{
			 // Same code-to-exception mapping as for bism_core.init, but without the ORA-06550 and
			 // ORA-20700 cases.
			 StringTokenizer st = new StringTokenizer(sqle.getMessage(), ":");
                if (st.hasMoreTokens())
                {
					String oraCode = st.nextToken();
					if (oraCode.equals("ORA-20501"))
					{
						throw JdbcAdapterExceptionHandler.getBINamingException("ORA-20501", null);
					}
					else if (oraCode.equals("ORA-20502"))
					{
						throw JdbcAdapterExceptionHandler.getBINamingException("ORA-20502", null);
					}
					else if (oraCode.equals("ORA-20404"))
					{
						throw JdbcAdapterExceptionHandler.getBINoPermissionException("ORA-20404", null);
					}
				}

                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14746", sqle);
		}
   }

   /**
    * To return the root of the database.
    */
    public final BIStorageManagerID getRoot()
	{
		// The root id is fixed, not read from the database: the name "ROOT" with the bytes of the
		// string "1" in the platform charset.
		return new BIStorageManagerID("ROOT", (new String("1")).getBytes() );
	}

	/**
    * To return the id of the database
    */
    public final String getDatabaseId()
	{
		try
		{
			// Cached after the first successful read. An empty bism_database or a SQL error
			// returns null and leaves the cache empty, so the next call queries again.
			if (m_thisdbId == null)
			{
				String stmt =
				"select database_id from bism_database";
				OraclePreparedStatement p = (OraclePreparedStatement)m_conn.prepareStatement(stmt);
				ResultSet rs = p.executeQuery();
				if (!rs.next())
				{
					rs.close();
					p.close();
					return null;
				}
				byte[] b = rs.getBytes(1);
				// Only the first row is used.
				m_thisdbId = new BIStorageManagerID("", b);
				rs.close();
				p.close();
			}
		}
		catch (SQLException sqle)
		{
			m_thisdbId = null;
			return null;
		}

		return m_thisdbId.toId();
	}

	/**
	 * Retrieves the binary string representation of the byte stream
	 * @param content (the byte stream)
	 */
	private final String toString(byte[] content)
	{
		// Requires init to have set the common util on the session variables.
		return m_jdbcSessionVariables.getCommonUtil().toString(content);
	}


   /**
	 * Invokes the BISM_CORE associate method to setup the B.I. associate objects relationship
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the parent object
	 * @param cp specifies the fully qualified path of the child object
	 * @param attributes specifies any attributes pertaining to the current association.
	 */
	public void associate(BIStorageManagerID folderId, String[] php, String[] cp, Attribute attributes[])
			throws BINamingException, BINameNotFoundException, BINoPermissionException
	{
		if (m_jdbcAssociateHelper == null)
		   m_jdbcAssociateHelper = new JdbcAssociateHelper(m_jdbcSessionVariables);

		// Wraps the single child path into a one-element array for the helper's multi-child call.
		String p_php = constructPath(php);
		String p_cp = constructPath(cp);
		String[] cps = new String[1];
		cps[0] = p_cp;
		m_jdbcAssociateHelper.associate(folderId, p_php, cps, attributes);
	}

	/**
	 * Invokes the BISM_CORE associate method to setup the B.I. associate objects relationship
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the parent object
	 * @param cp specifies the fully qualified paths of the child objects
	 * @param attributes specifies any attributes pertaining to the current association.
	 */
    public void associate(BIStorageManagerID folderId, String[] php, String[][] cp, Attribute attributes[])
		   throws BINamingException, BINameNotFoundException, BINoPermissionException
	{
		if (folderId == null || php == null || cp == null || attributes == null)
			throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);

		// Each child path pairs with the attribute at the same index, so both arrays must have the
		// same length.
		if (cp.length != attributes.length)
			throw JdbcAdapterExceptionHandler.getBINamingException("14676", null);

		if (m_jdbcAssociateHelper == null)
		   m_jdbcAssociateHelper = new JdbcAssociateHelper(m_jdbcSessionVariables);

		String p_php = constructPath(php);

		String[] p_cp = new String[cp.length];

		for (int i = 0; i < cp.length; i++)
		{
		    p_cp[i] = constructPath(cp[i]);
		}

		m_jdbcAssociateHelper.associate(folderId, p_php, p_cp, attributes);
	}

	/**
	 * Invokes the BISM_CORE dissociate method to delete the B.I. associate objects relationship
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the parent object
	 * @param attributes specifies any attributes pertaining to the current dissociate association.
	 */
	public void dissociate(BIStorageManagerID folderId, String php, Attribute attributes[])
			throws BINamingException, BINameNotFoundException, BINoPermissionException
	{
		if (folderId == null || php == null)
			throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);

		if (m_jdbcDissociateHelper == null)
		    m_jdbcDissociateHelper = new JdbcDissociateHelper(m_jdbcSessionVariables);

		m_jdbcDissociateHelper.dissociate(folderId, php, attributes);
	}

    /**
	 * Invokes the BISM_CORE listAssociates method to list the B.I. associate objects for the given container.
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the parent object
	 * @param referenceTypes specifies the reference types pertaining to the current listAssociates association.
	 * @param attributes specifies any attributes pertaining to the current listAssociates association.
	 * @return Vector the calculated list of associated objects
	 */
	public Vector listAssociates(BIStorageManagerID folderId, String php, String referenceTypes[], Attribute attributes)
			throws BINameNotFoundException, BINoPermissionException, BINamingException
	{
		if (folderId == null || php == null )
			throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);

       if (m_jdbcListAssociatesHelper == null)
		  m_jdbcListAssociatesHelper = new JdbcListAssociatesHelper(m_jdbcSessionVariables);

		// true selects the container direction; listReferringAssociates passes false for the
		// containee direction.
		return m_jdbcListAssociatesHelper.listAssociates(folderId, php, referenceTypes, attributes, true);
	}

	/**
	 * Invokes the BISM_CORE listAssociates method to list the B.I. associate objects for the given containee.
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the containee object
	 * @param itemOfInterest specifies the item of interested pertaining to the listReferringAssociates.
	 * @param attributes
	 * @return Vector the calculated list of associated objects
	 */
	public Vector listReferringAssociates(BIStorageManagerID folderId, String php, String itemOfInterest[], Attribute attributes)
			throws BINameNotFoundException, BINoPermissionException, BINamingException
	{
		if (folderId == null || php == null)
			throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);

	    if (m_jdbcListAssociatesHelper == null)
			m_jdbcListAssociatesHelper = new JdbcListAssociatesHelper(m_jdbcSessionVariables);

		return m_jdbcListAssociatesHelper.listAssociates(folderId, php, itemOfInterest, attributes, false);
	}

	/**
	 * Invokes the B.I. method to retrieve the StateAgent and a Java stream representing an
	 * Business Intelligence Object
	 * @param folderId specifies the id of the folder the paths start from
	 * @param php specifies the fully qualified path of the contained object
	 * @param association specifies the association (type and identifier)
	 * @return the contained object
	 */
	public Object getAssociateObject(BIStorageManagerID folderId, String php, Attribute association)
			throws BINameNotFoundException, BINoPermissionException, BINamingException
	{
		if (folderId == null || php == null || association == null )
			throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);

	    if (m_jdbcGetAssociateHelper == null)
			m_jdbcGetAssociateHelper = new JdbcGetAssociateHelper(m_jdbcSessionVariables);

		return m_jdbcGetAssociateHelper.getAssociateObject(folderId, php, association);
	}


	public Object getAssociateObject(String objectId) throws BINameNotFoundException, BINoPermissionException, BINamingException, BICannotProceedException
	{
		return getObject(objectId);
	}

	/**
	 * Resolves an array of string names of objects to B.I. StorageManagerIDs
	 * @param startid the id of the folder to start from
	 * @param objectNames the array of names of objects forming the fully qualified path
	 * @return the ids of the objects along the path
	 */
	public final BIStorageManagerID[] resolveFolderPath(BIStorageManagerID startid, String[] objectNames)
		throws BINameNotFoundException, BINoPermissionException, BINamingException
	{
		// Null or empty names give null rather than an empty array.
		if((objectNames == null) || (objectNames.length == 0))
			return null;

		PreparedStatement lookupStmt = null;
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("select t.object_name,t.object_id,t.object_type_id,t.user_visible,t.folder_id from ");
			sb.append(
					"(select object_name,object_id,object_type_id,user_visible,folder_id from bism_objects where ");

			int level = 0;

			// One predicate per path element, each tied to its tree depth. For names {"a","b"} the
			// filter becomes (object_name = ? and level = 1) or (object_name = ? and level = 2).
			for (int i = 0; i < objectNames.length; ++i)
			{
			   ++level;
			   sb.append(" (object_name = ? and level = ").append(level).append(")");

			   if (i < objectNames.length-1)
		   		sb.append(" or ");
			}

			// The walk starts at the child of startid that carries the first name. That name is
			// therefore bound twice: once in the level 1 predicate and once in this start
			// condition.
			sb.append(" start with folder_id = ? and object_name = ?")
				.append(" connect by folder_id = prior object_id) t ");

	       // Rows the current user may not look up are filtered out here. This shortens the
	       // result, so a hidden element looks the same as a missing one.
	       sb.append(" where 'y' = bism_core.check_lookup_access(t.object_id,t.folder_id,t.object_type_id,t.user_visible,?)");//User id checks

			String finalSQL = sb.toString();
			//Create the prepared statement
			lookupStmt = m_conn.prepareStatement(finalSQL);

			// Bind order must follow the SQL text: the n names, then startid, then the first name
			// again, then the user id. For two names that is parameters 1 to 5.
			int paramIndex = 1;
			for (int i = 0; i < objectNames.length; ++i)
			{
				lookupStmt.setString(paramIndex++, objectNames[i]);
			}

			//The start id that is passed
			lookupStmt.setBytes(paramIndex++, startid.toByteArray());
			lookupStmt.setString(paramIndex++, objectNames[0]);
			lookupStmt.setString(paramIndex++, m_thisUserId.toId());

		   ResultSet rs = lookupStmt.executeQuery();

		   BIStorageManagerID[] biStorageManagerIDs = new BIStorageManagerID[objectNames.length];
		   int idx = 0;
		   // Rows go into the array in the order the query returns them.
		   while (rs.next() == true)
		   {
			   String objectName = rs.getString(1);
			   byte[] objectIdBytes = rs.getBytes(2);
			   long objectTypeId = rs.getLong(3);
			   byte[] objectUserIdBytes = rs.getBytes(5);
			   biStorageManagerIDs[idx++] = new BIStorageManagerID(objectName, objectIdBytes);
		   }

		   rs.close();
		   lookupStmt.close();

		   // Fewer rows than names means some element was missing or was filtered by the access
		   // check. Both cases report JDBC_PATH_NOT_FOUND.
		   if (idx == 0)
			  throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_PATH_NOT_FOUND", null);
		   else if (idx > 0 && idx < objectNames.length)
		   {
			   //If the set rows are less than the obvious values that can be returned, return
			   //BINameNotFoundException
			   throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_PATH_NOT_FOUND", null);
			}

			return biStorageManagerIDs;
		}
		catch (SQLException sqle)
		{
			JdbcAdapterExceptionHandler.throwException(sqle);
			return null;
		}
		catch (NamingException bne)
		{
			throw bne;
		}
		catch (Exception nex)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException(nex, null);
		}
		finally
		{
			try
			{
				if (lookupStmt != null)
					lookupStmt.close();
			}
			catch (SQLException ce)
			{
			}
		}

	}


    /**
     * Not supported by this adapter; always returns null.
     * @param objectId the id of the start object
     * @param oid the OID to resolve
     * @param holder  a holder to get the StateAgent from
     * @return null
     */
    public final BIStorageManagerID[] resolveOID(BIStorageManagerID objectId,
											  String oid,
											  oracle.dss.persistence.storagemanager.bi.StateAgentHolder holder)
	{
		return null;
	}

	/**
	 * Replaces the string terminators in the object name using the common util.
	 * @param objectName
	 * @return the processed name
	 */
	private final String replaceStringTerminator(String objectName)
	{
		return m_jdbcSessionVariables.getCommonUtil().replaceStringTerminator(objectName);
	}


	/**
	 * Construct the complete path from the context and name array.
	 * @param name the array of names of objects forming the fully qualified
	 * @return The complete path
	 */
	private final String constructPath(String[] name) throws BINamingException
	{
		return m_jdbcSessionVariables.getCommonUtil().constructPath(name);
	}

	/**
	 * Resolve the context and name array to the fully qualified
	 * @param startid the id of the start object
	 * @param objectNames the array of names of objects forming the fully qualified
	 * @param holder a holder to get the StateAgent from
	 * @return BIStorageManagerID the id of the object
	 */

	public final BIStorageManagerID resolvePath(BIStorageManagerID startid,
											 String[]           objectNames,
											 oracle.dss.persistence.storagemanager.bi.StateAgentHolder   holder)
   			 throws BINamingException, BINameNotFoundException, BINoPermissionException,
   			 	BICannotProceedException
    {
		if (m_jdbcLookupHelper == null)
			m_jdbcLookupHelper = new JdbcLookupHelper(m_jdbcSessionVariables, TRACE);

		// The flag is read on every call, so a change to track_obj_last_accessed in the
		// environment applies to the next lookup. A non-Boolean value leaves the helper's setting
		// as it was.
		if (m_env.containsKey("track_obj_last_accessed") && m_env.get("track_obj_last_accessed") instanceof Boolean)
		{
			boolean update = ((Boolean)m_env.get("track_obj_last_accessed")).booleanValue();
			m_jdbcLookupHelper.setTrackLastLoaded(update);
		}
		return m_jdbcLookupHelper.resolvePath(startid, objectNames, holder);
	}

	/**
	 * Not supported by this adapter; always returns null.
	 * @param  name the name to lookup
     * @return null
     * @exception NamingException
	 */
	public final Object lookup(Name name) throws NamingException
	{
		return null;
	}

	/**
	 * Binds this object to the directory service with this name in
	 * this directory context
	 * @param startid the id of the start object
	 * @param holder
	 * @param options
	 * @throws BIUserNotFoundException
	 * @throws BINameAlreadyBoundException
	 * @throws BINoPermissionException
	 * @throws NamingException
	 */
	public synchronized BasicAttributes[] bind(BIStorageManagerID startid,
											StateAgent holder, int options)
	throws
		BIUserNotFoundException,
		BINameAlreadyBoundException,
		BINoPermissionException,
		NamingException
	{
		// Helpers are created on first use and kept until close. All of them share
		// m_jdbcSessionVariables, so init must have run first.
		if (m_jdbcBindHelper == null)
			m_jdbcBindHelper = new JdbcBindHelper(m_jdbcSessionVariables, m_sqlBuilder,
		    	jdbcDriverMajorVersion, jdbcDriverMinorVersion, TRACE,
		    	m_extAttrHelper, isPreserveObjectId());
		// On a 9.0 database, extensible attributes are cleared on the caller's StateAgent itself.
		if (m_jdbcSessionVariables.is90Database()) {
			if (holder != null && holder.getAllExtensibleApplicationAttributes() != null) {
				trace(null, "Ignoring extensible attributes because they are not supported in BI Beans Catalog in Oracle 9i (9.0) database version", "bind");
				holder.setAllExtensibleApplicationAttributes(null);
			}
		}
		return m_jdbcBindHelper.bind(startid, holder, options);
	}


	/**
	 * Binds this object to the directory service with this name in
	 * this directory context
	 * @param startid the id of the start object
	 * @param objectNames name of the object
	 * @param holder state agent associated with the binding
	 * @param options
	 */
	public final synchronized BasicAttributes[] rebind(BIStorageManagerID startid,
															String[] objectNames,
															StateAgent holder, int options)
			throws
			BIUserNotFoundException,
			BINamingException,
			BINoPermissionException,
			BINameAlreadyBoundException,
			BICannotProceedException,
			BINameNotFoundException
	{
		if (m_jdbcBindHelper == null)
			m_jdbcBindHelper = new JdbcBindHelper(m_jdbcSessionVariables, m_sqlBuilder,
		    	jdbcDriverMajorVersion, jdbcDriverMinorVersion, TRACE,
		    	 m_extAttrHelper, isPreserveObjectId());
		return m_jdbcBindHelper.rebind(startid, objectNames, holder, options);
	}

	/**
	 * Unbinds this object
	 * @param startid the id of the start object
	 * @param name the name to unbind
	 */
	public final void unbind(BIStorageManagerID startid, String name)
		throws BINameNotFoundException,
			   BINoPermissionException,
			   BINamingException
	{
		if (m_jdbcBindHelper == null)
			m_jdbcBindHelper = new JdbcBindHelper(m_jdbcSessionVariables, m_sqlBuilder,
		    	jdbcDriverMajorVersion, jdbcDriverMinorVersion, TRACE,
		    	m_extAttrHelper, isPreserveObjectId());
		m_jdbcBindHelper.unbind(startid, name);
	}



	/**
	 * Renames this object
	 * @param startid the id to begin the rename with
	 * @param objectName the name of the current object to be renamed
	 * @param newName the new name to rename to
	 */
	public final void rename(BIStorageManagerID startid, String objectName,
								String newName)
        throws BINoPermissionException, BINameNotFoundException,
        BINameAlreadyBoundException, BINamingException
    {
		try
		{
			if (TRACE)
				trace(null, "Entered", "rename()");
			int retval = 0;
			// m_renameStmt is shared across calls, so its parameters are cleared before binding
			// and again afterwards.
			m_renameStmt.clearParameters();
			m_renameStmt.registerOutParameter(1, Types.NUMERIC);

			// Parameters: 2 is the start folder id, 3 the object name, 4 the user id, 5 a fixed 0
			// and 6 the new name.
			m_renameStmt.setBytes(2, startid.toByteArray());
			m_renameStmt.setString(3, objectName);
			m_renameStmt.setBytes(4, m_thisUserId.toByteArray());
			m_renameStmt.setLong(5, 0);
			m_renameStmt.setString(6, newName);
			if (TRACE)
				trace(null, "Executing update", "rename()");
			// Commits only when the call reports an affected row.
			if (m_renameStmt.executeUpdate() > 0)
			{
               m_conn.commit();
			}
			retval = m_renameStmt.getInt(1);
	        int rettype = 0;
			m_renameStmt.clearParameters();
			if (TRACE)
				trace(null, "Exiting", "rename()");
			// Any result other than 1, 2 or 3, including 0, counts as success.
			switch(retval)
			{
				case 1:
					String pfn =  "Parent folder not found";
					throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_PARENT_FOLDER_NOT_FOUND", null);
				case 2:
					pfn =  "Insufficient privileges to folder";
					throw JdbcAdapterExceptionHandler.getBINoPermissionException("JDBC_INSUFF_PRIVS", null);
				case 3:
					pfn =  "Object not found";
					throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_OBJ_NOT_FOUND", null);
				default:
			}

		}
		catch (SQLException sqle)
		{
			String errorMsg = sqle.getMessage();
			String oraCode = "";
			StringTokenizer st = new StringTokenizer(errorMsg, ":");
			if (st.hasMoreTokens())
				oraCode = st.nextToken();

			// A unique key violation on BISM_OBJECTS_UK1 is reported as the name already being
			// bound. Any other ORA-00001 goes to the generic mapping.
			if (oraCode.equals("ORA-00001") && errorMsg.indexOf("BISM_OBJECTS_UK1") != -1 )
				throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);

			JdbcAdapterExceptionHandler.throwException(sqle);
		}
		catch (NamingException bne)
		{
			throw bne;
		}
		catch (Exception nex)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException(nex, null);
		}
    }

	/**
     * Obtains the list of child objects under this object.
     *
     * @param startid the id of the start object
	 * @return list of children under this container
     */
    public final Vector list(BIStorageManagerID startid)
	   throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		if (m_jdbcListHelper == null)
			m_jdbcListHelper = new JdbcListHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcListHelper.list(startid);
	}


	/**
     * Obtains the list of dependent objects
     *
     * @param startid the id of the object for which dependents are to be obtained
	 * @param objectName the name of the object for which dependents are to be obtained
	 * @return list of objects that are dependent on this object
     * @throws NamingException
     */
	public final Vector listDependents(BIStorageManagerID startid, String objectName)
		throws NamingException
	{
		if (m_jdbcListHelper == null)
			m_jdbcListHelper = new JdbcListHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcListHelper.listDependents(startid, objectName);
	}

	/**
	 * Obtains a list of objects under this directory context
	 * @param startid the id of the start object
	 * @return list of children under this container
	 */
	public final Vector listBindings(BIStorageManagerID startid)
		throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		if (m_jdbcListHelper == null)
			m_jdbcListHelper = new JdbcListHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcListHelper.listBindings(startid);
	}

	/**
	 * Creates a subcontext name object
	 * @param startid the start object id
	 * @param subcontextName the name of the subcontext to be created
	 * @param attributes the attributes of the subcontext to be created
	 */
    public final BIStorageManagerID createSubcontext(BIStorageManagerID startid, String subcontextName, Attributes attributes)
    	    throws BIUserNotFoundException, BINamingException, BINoPermissionException,
    	    	BINameNotFoundException, BINameAlreadyBoundException
    {
		if (m_jdbcContextHelper == null)
			m_jdbcContextHelper = new JdbcContextHelper(m_jdbcSessionVariables, TRACE, isPreserveObjectId());

		try
		{
			// On a 9.0 database, extensible attributes are removed from the caller's Attributes. A
			// failure while removing them is ignored and creation goes ahead.
			if (m_jdbcSessionVariables.is90Database())
				if (attributes != null)
					removeExtensibleAttributes(attributes, "createSubcontext");
		}
		catch (NamingException ne)
		{
		}
		return m_jdbcContextHelper.createSubcontext(startid, subcontextName, attributes);
	}

	/**
	 * Destroys a subcontext
	 * @param startid the id of the subcontext
	 */
    public final void destroySubcontext(BIStorageManagerID startid)
	   throws BINameNotFoundException, BINoPermissionException , BINamingException
	{
	   if (m_jdbcContextHelper == null)
			m_jdbcContextHelper = new JdbcContextHelper(m_jdbcSessionVariables, TRACE, isPreserveObjectId());
	   m_jdbcContextHelper.destroySubcontext(startid);
	}

	/**
	 * Destroy a subcontext name starting from the given start treeid
	 * @param startid the id of the start object
	 * @param objectName name to destroy
	 */
    public final void destroySubcontext(BIStorageManagerID startid, String[] objectName)
    	throws BICannotProceedException, BINameNotFoundException,
    		BINoPermissionException , BINamingException
	{
	   if (m_jdbcContextHelper == null)
			m_jdbcContextHelper = new JdbcContextHelper(m_jdbcSessionVariables, TRACE, isPreserveObjectId());

	   m_jdbcContextHelper.destroySubcontext(startid, objectName);
	}

	/**
     * Copies fromPath to toPath.
	 * @param fromPath fully qualified path to the object to be copied
     * @param startid start id for the start object
	 * @param toPath path to be copied to
	 * @param toID id of the destination
	 * @param options replace or merge
	 */
	public final void copy(String fromPath, BIStorageManagerID startid, String toPath,
		BIStorageManagerID toID, int options)
		throws BICircularReferenceException, BINoPermissionException,
		BINameNotFoundException, BINameAlreadyBoundException, BINamingException
	{
		if (m_jdbcCopyHelper == null)
			m_jdbcCopyHelper = new JdbcCopyHelper(m_jdbcSessionVariables, TRACE);
		m_jdbcCopyHelper.copy(fromPath, startid,toPath, toID, options);
	}


	/**
	 * Moves an object to this context
	 * @param fromName the fully qualified path to object to be moved
	 * @param startid the start object id
	 * @param toID the id to move to
	 */
    public final void move(String fromName, BIStorageManagerID startid, BIStorageManagerID toID)
    	throws BICircularReferenceException, BINoPermissionException,
    		BINameNotFoundException, BINameAlreadyBoundException, BINamingException
    {
		if (m_jdbcMoveHelper == null)
			m_jdbcMoveHelper = new JdbcMoveHelper(m_jdbcSessionVariables, TRACE);

	    m_jdbcMoveHelper.move(fromName, startid, toID);
	}

    public final void link(Name name, DirContext context)
    throws NamingException
    {
		;
	}

	/**
     * Retrieves the named attributes where name is the name of the object
     * from within this directory context.
     * @param startid the beginning treeid
     * @param dirName the name of the object
     * @param attributes the names of the attributes to retrieve (can be null)
     */
    public final Attributes getAttributes(BIStorageManagerID startid,
										  String dirName,
										  String attributes[])
   		 	  throws BINameNotFoundException,
			  BINoPermissionException,
			  BINamingException

    {
		if (m_thm == null)
			m_thm =  new TypeHandlerManager(m_jdbcSessionVariables);
		// On a 9.0 database, requested names that start with "extensible" or contain '/' are
		// nulled in the caller's own array. For example, {"name", "a/b"} becomes {"name", null}.
		if (m_jdbcSessionVariables.is90Database()) {
			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++) {
					if (attributes[i] != null) {
						if (attributes[i].startsWith("extensible") == true || (attributes[i].indexOf('/') != -1)) {
							trace(null, "Ignoring extensible attributes because they are not supported in BI Beans Catalog in Oracle 9i (9.0) database version", "getAttributes");
							attributes[i] = null;
						}
					}
				}
			}
		}
		if (m_jdbcAttributesHelper == null)
			m_jdbcAttributesHelper = new JdbcAttributesHelper(m_jdbcSessionVariables,m_sqlBuilder,
				m_thm, TRACE, m_extAttrHelper);
		return m_jdbcAttributesHelper.getAttributes(startid, dirName, attributes);
	}


	/**
     * Modifies the named attributes where name is the name of the object
     * from within this directory.
     * @param startid the beginning treeid
     * @param dirName the name of the object
     * @param mods the attribute modifications to apply
     */
    public final void modifyAttributes(BIStorageManagerID startid,
									String dirName,
									ModificationItem mods[])
    		throws BIUserNotFoundException, BIInvalidAttributesException,
    		 BINamingException, BINoPermissionException, BINameNotFoundException,
    		 BINameAlreadyBoundException
    {
		if (m_thm == null)
			m_thm =  new TypeHandlerManager(m_jdbcSessionVariables);
		if (m_jdbcAttributesHelper == null)
			m_jdbcAttributesHelper = new JdbcAttributesHelper(m_jdbcSessionVariables,m_sqlBuilder,
				m_thm, TRACE,	 m_extAttrHelper);
		// On a 9.0 database, items carrying an ApplicationAttribute are nulled in the caller's
		// array, and the helper receives the array with those gaps.
		if (m_jdbcSessionVariables.is90Database()) {
			if (mods != null) {
				for (int i = 0; i < mods.length; i++) {
					if (mods[i] != null) {
						Attribute attr = mods[i].getAttribute();
						if (attr != null) {
							if (attr instanceof ApplicationAttribute)  {
								trace(null, "Ignoring extensible attributes because they are not supported in BI Beans Catalog in Oracle 9i (9.0) database version", "modifyAttributes");
								mods[i] = null;
							}
						}
					}
				}
			}
		}

		m_jdbcAttributesHelper.modifyAttributes(startid, dirName, mods);
	}

	/**
	 * Search utility for BI SearchControls.
     * @param startid the beginning treeid
     * @param matchingAttributes
     * @param controls
	 * @return Vector of objects from the search criteria
	 */
	public Vector search(BIStorageManagerID startid, Attributes matchingAttributes, BISearchControls controls)
   	throws BIInvalidAttributesException, BITimeLimitExceededException,
   	  BINameNotFoundException, BINoPermissionException, BINamingException
    {
		Vector objs;

		if (m_jdbcSearchUtils == null)
			m_jdbcSearchUtils = new JdbcSearchUtils(m_jdbcSessionVariables);
		if (m_thm == null)
			m_thm =  new TypeHandlerManager(m_jdbcSessionVariables);

		try
		{
			if (TRACE)
				trace(null, "Entered", "search()");
			// Runs even when controls is null; it has an effect only on a 9.0 database.
			removeExtensibleAttributes(matchingAttributes, "search");
			// Null controls give an empty Vector rather than null.
			if (controls == null) {
				objs = new Vector();
			} else {
				if (m_jdbcSessionVariables.is90Database())
				{
					if (controls != null)
					{
						String[] returning = controls.getReturningAttributes();

						// Returning names are nulled in place, using the same "extensible" and '/'
						// rule as getAttributes.
						for (int i = 0; returning != null && i < returning.length; i++)
						{
							if (returning[i] != null && (returning[i].startsWith("extensible") == true || (returning[i].indexOf('/') != -1)))
								returning[i] = null;
						}

						controls.setReturningAttributes(returning);
					}
				}

				if (controls.isCaseSensitive())
				   m_jdbcSearchUtils.filterInvalidObjectTypeAttribute(matchingAttributes);

				// Search scopes: 100 = deep, 1 = one level, 2 = subtree
				if (controls.getSearchScope() == 100 && matchingAttributes != null && matchingAttributes.size() != 0) {
					if (m_jdbcSearchDeepHelper == null)
						m_jdbcSearchDeepHelper = new JdbcSearchDeepHelper(m_jdbcSessionVariables, m_jdbcSearchUtils,
								m_cacheLimit, TRACE, m_thm, m_extAttrHelper);
					objs = m_jdbcSearchDeepHelper.search_deep_return_top_level(startid, matchingAttributes, controls);

				} else if (controls.getSearchScope() == SearchControls.ONELEVEL_SCOPE || (controls.getSearchScope() == 100 && (matchingAttributes == null || matchingAttributes.size() == 0))) {
					// A deep search with no matching attributes is served by the one-level search.
					if (m_jdbcSearchOneLevelHelper == null)
						m_jdbcSearchOneLevelHelper = new JdbcSearchOneLevelHelper(m_jdbcSessionVariables, m_jdbcSearchUtils,
							m_cacheLimit, TRACE, m_thm, m_extAttrHelper);
					objs = m_jdbcSearchOneLevelHelper.search_one_level(startid, matchingAttributes, controls);

				} else if (controls.getSearchScope() == SearchControls.SUBTREE_SCOPE) {
    				if (m_jdbcSearchSubTreeHelper == null)
    					m_jdbcSearchSubTreeHelper = new JdbcSearchSubTreeHelper(m_jdbcSessionVariables, m_jdbcSearchUtils,
    						m_cacheLimit, TRACE, m_thm, m_extAttrHelper);
    				objs = m_jdbcSearchSubTreeHelper.search_sub_tree(startid, matchingAttributes, controls);
				} else {
					// Any other scope returns null rather than an empty Vector.
					return null;
				}
			}

			if (TRACE)
				trace(null, "Exiting", "search()");
			return objs;
		}
		catch (SQLException sqle)
		{
			StringTokenizer st;
			String message = sqle.getMessage();
			try
			{
				sqle.printStackTrace();
				st = new StringTokenizer(message, ":");
				String oraCode = "";
				if (st.hasMoreTokens())
					oraCode = st.nextToken();

				// ORA-01013 is the user-requested cancel that a statement timeout raises, so it is
				// reported as an exceeded time limit.
				if (oraCode.equals("ORA-01013"))
					throw JdbcAdapterExceptionHandler.getBITimeLimitExceededException("JDBC_TIME_LIMIT_EXCEEDED", null);
				JdbcAdapterExceptionHandler.throwException(sqle);
				return null;
			}
			finally
			{
				st = null;
				message = null;
			}
		}
		catch (BIInvalidAttributesException biae)
		{
			// Naming exceptions from the helpers are rethrown unchanged; only other exceptions are
			// wrapped.
			throw biae;
		}
		catch (BINamingException bme)
		{
			throw bme;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}
		finally
		{
			if (TRACE)
				trace(null, "Exiting", "search()");
		}
  }

    /**
     * Not supported by this adapter; always returns null.
     */
	public final Vector search(Name startid, Object filter,
							Object keywords[],
							SearchControls controls)
		 throws NamingException
    {
		return null;
	}

    /**
      * Not supported by this adapter; always returns null.
      * @param startid the id of the start object
	  * @param name the name of the object
	  * @return null
	  */
    public final CompoundName composeName(Name startid, Name name)
	{
		return null;
	}

    //Methods to retrieve state agent from the database
	/**
	 * Retrieves a state agent or folder id given an object id.
	 * @param objectName id of the object
	 * @return the state agent, or the folder id
	 */
	public final Object getObject(String objectName)
		throws BINameNotFoundException, BINoPermissionException, BINamingException , BICannotProceedException
	{
		if (TRACE)
		    trace(null, "Entered", "getObject()");

		try
		{

			Object holder = null;
			String objectID;
			objectID = objectName;

//	 Retrieve the statement from the cache
			CallableStatement stmt = m_getObjectByIdStmt;
//  Clear any prior state
			stmt.clearParameters();

			// Parameters: 1 is the out cursor, 2 the object id text, 3 the user id and 4 whether
			// to record the last access.
			stmt.registerOutParameter(1, OracleTypes.CURSOR);

			stmt.setString(2, objectID);
//	  The user id
			stmt.setBytes(3, m_thisUserId.toByteArray() );
//	  Add the Boolean saying whether objects get last accessed set or not
			if (m_env.containsKey("track_obj_last_accessed") && m_env.get("track_obj_last_accessed") instanceof Boolean)
			   m_getObjectByIdStmt.setBoolean(4, ((Boolean)m_env.get("track_obj_last_accessed")).booleanValue());
			else
				m_getObjectByIdStmt.setBoolean(4, false);
//			execute the callable statement to return the cursor
			holder = executeGetObject(stmt, objectID);
			return holder;
		}
		catch (SQLException sqle)
		{
			String message = sqle.getMessage();
			StringTokenizer st = new StringTokenizer(message, ":");

			String oraCode = "";
			if (st.hasMoreTokens())
				oraCode = st.nextToken();

			// ORA-01436 is the CONNECT BY loop error.
			if (oraCode.equals("ORA-01436"))
			   throw JdbcAdapterExceptionHandler.getBICannotProceedException("14680", null);

			JdbcAdapterExceptionHandler.throwException(sqle);
			return null;
		}
		catch (NumberFormatException e)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}
		 finally
		 {
			 if (TRACE)
				trace(null, "Exiting", "getObject()");
		 }
    }

	/**
	 * Retrieves a state agent or folder id given an object id.
	 * @param startid id of the object
	 * @return the state agent, or the folder id
	 */
    public final Object getObject(BIStorageManagerID startid)
	   throws BINameNotFoundException, BINoPermissionException, BINamingException, BICannotProceedException
	{
		if (TRACE)
			trace(null, "Entered", "getObject()");
		Object holder = null;

//		 Retrieve the statement from the cache
		try
		{
			String objectID= startid.toId();
			CallableStatement stmt = m_getObjectByIdStmt;
			stmt.clearParameters();
			stmt.registerOutParameter(1, OracleTypes.CURSOR);
//	   The object id
			stmt.setString(2, objectID);
//	   The user id
			stmt.setBytes(3, m_thisUserId.toByteArray() );
			if (m_env.containsKey("track_obj_last_accessed") && m_env.get("track_obj_last_accessed") instanceof Boolean)
			   stmt.setBoolean(4, ((Boolean)m_env.get("track_obj_last_accessed")).booleanValue());
			else
				stmt.setBoolean(4, false);
//			execute the callable statement to return the cursor
			holder = executeGetObject(stmt, objectID);
		}
		catch (SQLException sqle)
		{
			String message = sqle.getMessage();
			StringTokenizer st = new StringTokenizer(message, ":");
			String oraCode = "";
			if (st.hasMoreTokens())
				oraCode = st.nextToken();
			if (oraCode.equals("ORA-01436"))
			   throw JdbcAdapterExceptionHandler.getBICannotProceedException("14680", null);

			JdbcAdapterExceptionHandler.throwException(sqle);
		}
		finally
		{
			if (TRACE)
				trace(null, "Exiting", "getObject()");
		}
		return holder;
    }

    /**
     * Executes a CallableStatement to return a state agent from the database.
	 * @param stmt the prepared statement used to execute the state agent retrieval
	 * @param objectID the id of the state agent object
	 * @return obj the state agent object retrieved, or the folder id
     */
    private final Object executeGetObject(CallableStatement stmt, String objectID) throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		// The cursor returns either one folder row or the rows of an object and its aggregated
		// children. A folder row stops the read and yields a BIStorageManagerID. Otherwise every
		// row becomes a StateAgentImpl keyed by object_id, the agents are linked through
		// aggregates, and the agent whose id equals objectID is returned.
		Object obj = null;

	    if (stmt == null)
			return null;

		OracleResultSet rs = null;
		try
		{
			if (TRACE)
				trace(null, "Executing query", "executeGetObject()");

			stmt.execute();
			rs = (oracle.jdbc.driver.OracleResultSet)stmt.getObject(1);
			boolean skip = false;
			boolean folder = false;

		    Hashtable stateagents = new Hashtable();
		    Map containerContainees = new Map();
		    Hashtable aggregates = new Hashtable();

			while (skip == false)
			{
				// A null or empty cursor leaves obj null.
				if (rs == null)
					break;
				if (rs.next() == false)
				   break;
//				Retrieve the attributes
                StateAgentImpl  holder = null;

				Attributes attrs = m_jdbcCommonUtil.retrieveAttributes(rs, true, true);
				if (attrs != null)
				{
					// folder keeps the value from the last row that had attributes. It decides
					// both the link handling further down and the final branch after the loop.
					folder = attrs.get("object_type").get().equals("Folder");
//		 Check if the attributes is a folder or not
					try
					{
					   if (folder) // a folder,
					   {
							skip = true;
							Long objectTypeID = (Long)m_objectTypeCache.get(attrs.get("object_type").get());
							String objectIdStr = (String)attrs.get("object_id").get();
							if (objectIdStr != null)
							{
						 		// Column 22 carries the folder's full name.
						 		String objectFullName = rs.getString(22);
						 		String objectName = (String)attrs.get("object_name").get();
						 		BIStorageManagerID biStorageManagerID = new BIStorageManagerID(objectName, m_jdbcCommonUtil.toByteArray(objectIdStr));
						 		biStorageManagerID.setObjectFullName(objectFullName);
						 		obj = biStorageManagerID;
						    }
						}
						else
						{
							// Column 26 carries the object's full path. It is stored as
							// obj_fullpath_name only when present.
							String fullPathName = rs.getString(26);
							if (fullPathName != null)
								attrs.put("obj_fullpath_name", fullPathName);

							holder = new StateAgentImpl();
							holder.setAttributes(attrs);

					// To pass the cls stream as it is. No parsing.
							String smallerXMLString = null;
							try
							{
								// remove returns null when there is no XML attribute, so get()
								// fails and the stream stays null. On success the XML is kept out
								// of the attribute set.
								smallerXMLString = (String)attrs.remove("XML").get();
							}
							catch (Exception e)
							{
							}

							holder.setXMLStream(smallerXMLString);
							// Keyed by object_id so the link pass below can find both ends of each
							// pair.
							stateagents.put(((String)attrs.get("object_id").get()), holder);
	                    }
					}
					catch (NamingException ne)
					{
		               throw ne;
					}
				}

				if (folder == false)
				{
					// Columns 23 to 25 give the container id, containee id and aggregate info of
					// the link this row belongs to.
					byte[] containerID = rs.getBytes(23);
					byte[] containeeID = rs.getBytes(24);
					long aggregateinfo = rs.getLong(25);
					String containerIDStr = toString(containerID);
					String containeeIDStr = toString(containeeID);
					// Key format is container + ":" + containee, for example "A1:B2". The link
					// pass rebuilds the same key to find the info.
					aggregates.put(containerIDStr + ":" + containeeIDStr, new Long(aggregateinfo));

					if (containerIDStr != null && containeeIDStr != null)
					{
						// Map is not java.util.Map, which is not imported here; it is used only
						// through put, keys and elements.
						containerContainees.put(containerIDStr, containeeIDStr);
						continue;
					}

					System.out.println("***WARNING : Containee and Container Ids cannot be null");
                }
            }
			
			if (folder == false)
			{
				Enumeration containerContaineeValues = containerContainees.elements();
				Enumeration containerContaineeKeys = containerContainees.keys();
					
		    	// keys() and elements() are walked in step, so the n-th key must belong to the
		    	// n-th value.
		    	while (containerContaineeValues.hasMoreElements())
				{
		    	    String containerID = (String)containerContaineeKeys.nextElement();
		    	    String containeeID = (String)containerContaineeValues.nextElement();

		    	    StateAgentImpl container = (StateAgentImpl)stateagents.get(containerID);
		    	    // An end whose object_id had no row of its own gives null here. The aggregate
		    	    // is still built, but it is added only when the container exists.
		    	    StateAgentImpl containee = (StateAgentImpl)stateagents.get(containeeID);
		    	    StateAggregateImpl aggregate = new StateAggregateImpl();
		    	    aggregate.setParent(container);
		    	    aggregate.setChild(containee);

		    	    Long aggregateInfo = (Long)aggregates.get(containerID + ":" + containeeID);
		    	    if (aggregateInfo != null)
						aggregate.setAggregateInfo(aggregateInfo.intValue());
					if (container != null)
						container.addAggregate(aggregate);
     			}
			    // Only the agent for objectID is returned; the others are reachable through its
			    // aggregates. An id with no row gives null.
			    obj = (StateAgent)stateagents.get(objectID);
		    	stateagents.clear();
		    	stateagents = null;
			}

		   rs.close();
		}
		catch (SQLException sqle)
		{
			JdbcAdapterExceptionHandler.throwException(sqle);
			return null;
		}
		catch (NamingException e)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}
		catch (Exception e)
		{
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ce)
			{
			}
		}
		return  obj;
    }

	/**
	 * Adds a specified number of entries to an ACL entry
	 * @param startid the object id which is the subject of the ACL entry
	 * @param entries the set of entries to add
	 * @param notifyListener whether to notify the entry listeners on the addition
	 * @param notifyAggregateListeners whether to notify any aggregate listeners of the addition
	 */
	public final boolean addEntries(BIStorageManagerID startid, Vector entries,
								 boolean notifyListener, boolean notifyAggregateListeners)
								 throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		if (m_jdbcEntriesHelper == null)
			m_jdbcEntriesHelper = new JdbcEntriesHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcEntriesHelper.addEntries(startid, entries, notifyListener, notifyAggregateListeners);
	}

	/**
	 * Removes a specified number of entries from an ACL entry
	 * @param startid the object id which is the subject of the ACL entry
	 * @param aces the set of entries to remove
	 * @param notifyListener whether to notify the entry listeners on the removal
	 * @param notifyAggregateListeners whether to notify any aggregate listeners of the removal
	 */
   	public final boolean removeEntries(BIStorageManagerID startid, Vector aces, boolean notifyListener, boolean notifyAggregateListeners)
   		throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		if (m_jdbcEntriesHelper == null)
			m_jdbcEntriesHelper = new JdbcEntriesHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcEntriesHelper.removeEntries(startid, aces, notifyListener, notifyAggregateListeners);
	}

	/**
	 * Sets a specified number of entries to an ACL entry
	 * @param startid the object id which is the subject of the ACL entry
	 * @param aces the set of entries to set
	 * @param notifyListeners whether to notify the entry listeners
	 * @param notifyAggregateListeners whether to notify any aggregate listeners
	 */
	public final boolean setEntries(BIStorageManagerID startid, Vector aces, boolean notifyListeners, boolean notifyAggregateListeners)
			throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
		if (m_jdbcEntriesHelper == null)
			m_jdbcEntriesHelper = new JdbcEntriesHelper(m_jdbcSessionVariables, TRACE);

		return m_jdbcEntriesHelper.setEntries(startid, aces, notifyListeners, notifyAggregateListeners);
	}

	/**
	 * Checks whether the user has the given privilege
	 * @param aid the id of the object
	 * @param user the user to check
	 * @param priv the actual privilege to check
	 * @return boolean returns true if the user has the given privilege
	 */
    public final boolean checkUserPrivilege(BIStorageManagerID aid, User user, Privilege priv)
    throws BINamingSecurityException, BINamingException
	{
		if (m_jdbcPrivilegeHelper == null)
			m_jdbcPrivilegeHelper = new JdbcPrivilegeHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcPrivilegeHelper.checkUserPrivilege(aid, user, priv);
	}

	/**
	 * Gets the privilege of the user
	 * @param aid the id of the object
	 * @param user the user
	 * @return the privilege of the user
	 */
	public final Privilege getUserPrivilege(BIStorageManagerID aid, User user)
	throws BINamingException
	{
		if (m_jdbcPrivilegeHelper == null)
			m_jdbcPrivilegeHelper = new JdbcPrivilegeHelper(m_jdbcSessionVariables, TRACE);

		return m_jdbcPrivilegeHelper.getUserPrivilege(aid, user);
	}

	/**
	 * Not supported by this adapter; always returns null.
	 * @param name the name of the security entry
	 * @param user (grantee) to return
	 */
	public final AclEntry getEntry(Name name, User user)
	{
		return null;
	}

	/**
     * Retrieves the existing entries
     * @param aid the id of the object
     */
    public final Vector entries(BIStorageManagerID aid)
    	throws BINoPermissionException, BINameNotFoundException, BINamingException
    {
		if (m_jdbcEntriesHelper == null)
			m_jdbcEntriesHelper = new JdbcEntriesHelper(m_jdbcSessionVariables, TRACE);
		return m_jdbcEntriesHelper.entries(aid);
	}

	/**
     * Sets the privilege for the given user and object.
     * @param aid the id of the object
     * @param grantee the user to grant to
     * @param newUserPriv the privilege to set
     * @param automaticInherit whether the privilege is inherited automatically
	 * @throws BINoPermissionException no permission exception
	 * @throws BINameNotFoundException name not found exception
     */
   	public final void setUserPrivilege(BIStorageManagerID aid, User grantee, Privilege newUserPriv,
											boolean automaticInherit)
		throws BINoPermissionException, BINameNotFoundException, BINamingException
    {
		if (m_jdbcPrivilegeHelper == null)
			m_jdbcPrivilegeHelper = new JdbcPrivilegeHelper(m_jdbcSessionVariables, TRACE);
		m_jdbcPrivilegeHelper.setUserPrivilege(aid, grantee, newUserPriv, automaticInherit);
	}

	/**
     * Not supported by this adapter; does nothing.
     * @param users the collection of users
     */
    public final void addUsers(Vector users)
	    throws SecurityException
    {
	}

	/**
     * Not supported by this adapter; does nothing.
     * @param names an array containing the names (subject ids) of the users
     */
	public final void removeUsers(String[] names)
	    throws SecurityException
	{
	}

	/**
	 * Retrieves all users of the user community
	 */
	public final Vector getAllUsers()
		throws BINamingException
	{
		if (TRACE)
			trace(null, "Entered", "getAllUsers()");

		if (m_userComm == null)
			throw JdbcAdapterExceptionHandler.getBINamingException("14684", null);

		try
		{
			return m_userComm.getAllUsers();
		}
		catch (BISecurityException se)
		{
			throw new BINamingException("14755", se);
		}
		finally
		{
			if (TRACE)
				trace(null, "Exiting", "getAllUsers()");
		}
	}

	/**
     * Not supported by this adapter; always returns null.
     * @param name the name of the user
     */
    public final User getUser(String name)
    {
		return null;
	}

	/**
     * Not supported by this adapter; does nothing.
     * @param groupname the name of the group
     * @param users the names of the users in the group
     */
	public final void addMembersToGroup(String groupname, Vector users)
		throws SecurityException
    {
		;
	}

	/**
     * Not supported by this adapter; does nothing.
     * @param groupname the name of the group
     * @param users the names of the users in the group
     */
     public final void removeMembersFromGroup(String groupname, String[] users)
     	throws SecurityException
    {
		;
	}

	/**
     * Not supported by this adapter; does nothing.
     * @param groupname the name of the group
     * @param group the group object
     */
    public final void setGroup(String groupname, Group group)
		throws SecurityException
    {
		;
	}

	/**
	 * Populate the Error Messages Hashtable.
     */
    private final void populateErrorMessages()
	{
			m_errorMessages = new Hashtable();
			m_errorMessages.put("ORA-00001", "Object already exists");
			m_errorMessages.put("ORA-20000", "Insufficient Privileges to Delete Folder");
			m_errorMessages.put("ORA-20333", "User Could Not Be Authenticated");
			m_errorMessages.put("ORA-20334", "User Exists Multiple Times in BISM_SUBJECTS");
			m_errorMessages.put("ORA-20337", "Grantee Not Found in BISM_SUBJECTS table");

            m_errorMessages.put("ORA-01692", "Cannot extend lob segment in tablespace");
	}

	/**
	 * Maps an ORA error code in the exception message to a naming exception.
	 */
	private final Exception throwException(Exception ex)
	{
       // Returns the mapped exception instead of throwing it: ORA-20200 becomes name not found,
       // ORA-20201 already bound, and anything else a plain naming exception, each carrying the
       // full message.
       String message = ex.getMessage();
       String oraCode = null;
       StringTokenizer st = new StringTokenizer(message, ":");
       if (st.hasMoreTokens())
           oraCode = st.nextToken();

       if (oraCode.equals("ORA-20200"))
	       return new BINameNotFoundException(ex.getMessage(), null);
       else if (oraCode.equals("ORA-20201"))
	       return new BINameAlreadyBoundException(ex.getMessage(), null);
       else
	       return new BINamingException(ex.getMessage(), null);
	}

	private final String getErrorMessage(String message)
	{
		// Needs m_errorMessages from populateErrorMessages. The code before the first colon is
		// mapped to a fixed text, so "ORA-00001: ..." gives "Object already exists"; unknown codes
		// return the message unchanged.
		String oraCode = null;
		String errorMessage = null;
		String returnMessage = null;

		StringTokenizer st = new StringTokenizer(message, ":");
		if (st.hasMoreTokens())
			oraCode = st.nextToken();
        //error message can be null
        if (oraCode != null)
			errorMessage = (String)m_errorMessages.get(oraCode);
        if (errorMessage == null) {
            // set the return to the original message
            returnMessage = message;
        } else {
            returnMessage = errorMessage;
        }

		return returnMessage;
	}

	/**
	 * This method lets users execute a SQL (DDL/DML) statement
	 * @param sql sql statement
	 * @exception SQLException
	 */
	public final void executeSQL(String sql)
		throws SQLException
	{
		try
		{
			// Runs on the adapter's connection with autoCommit off, so the change stays pending
			// until commit().
			PreparedStatement preStm = m_conn.prepareStatement(sql);
			preStm.execute();
			if (preStm != null)
				preStm.close();
		}
		catch (SQLException e)
		{
			throw e;
		}
    }

	/**
	 * This method lets users create their own prepared statement
	 * @param sql sql statement
	 * @return PreparedStatement
	 * @exception SQLException
	 */
	public final PreparedStatement createPreparedStatement(String sql)
		throws Exception
	{
		try
		{
			// The caller owns the returned statement and must close it; close() does not release
			// it.
			return m_conn.prepareStatement(sql);
		}
		catch(SQLException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

    /**
     * Method to dump the stack.
     */
	protected void dumpStack()
	{
	  Thread threads[] = null;
	  int numtotal = 0;
	  // numtotal sums the active counts of the ancestor groups on the way to the root, and that
	  // sum sizes the array. enumerate drops threads that do not fit.
	  ThreadGroup threadGrp = Thread.currentThread().getThreadGroup(); //Get the entire list
	  ThreadGroup parentGrp;

	  //Go to the parent till there is no more parent left for this thread
      while ((parentGrp = threadGrp.getParent()) != null)
      {
		 threadGrp = parentGrp;
		 numtotal += threadGrp.activeCount();
      }

	  // A thread in the root group has no parent group, so numtotal stays 0 and nothing is dumped.
	  if (numtotal == 0)
		return;

	  int numactual = threadGrp.enumerate(threads = new Thread[numtotal], true);

      //Dumps the stack of the current thread once per enumerated thread.
      for (int i = 0; i < numactual; i++)
      {
		  Thread t = threads[i];
		  Thread.dumpStack();
      }

   }


	 /**
     * Sets the locale to the one specified by the parameter.
     * @param locale Locale
     */
    public void setLocale(Locale locale)
    {
        // Null means the JVM default. The exception handler's locale changes too, so messages use
        // the same locale as the session.
        if (locale == null)
            locale = Locale.getDefault();

        m_locale = locale;
        JdbcAdapterExceptionHandler.setLocale(m_locale);

        try
	    {
	        // Before init sets m_conn only the fields change; the session is updated once a
	        // connection exists.
	        if (m_conn != null)
	           applyNLSSettings();
	    }
	    catch (BICannotProceedException ex)
	    {
            log(ex,
		    "Problem occured applying locale reason : " + ex.getMessage(),
		     "setLocale()");
        }
    }

    private void applyNLSSettings() throws BICannotProceedException
    {
        boolean reverted = false;
	    try
	    {
			// A locale equal to the JVM default needs no session change. If the requested locale
			// fails, the session, m_locale and the exception handler all fall back to the JVM
			// default. If that also fails, it is only logged and m_locale keeps the requested
			// value.
			if (!Locale.getDefault().equals(m_locale))
	            JdbcCommonUtil.changeNLSSettings(m_locale, m_conn);
      	}
        catch (SQLException ex1)
	    {
	        log(ex1,
	        "Problem occured while applying locale " +
	        m_locale.toString() +
	        " reason : " + ex1.getMessage(),
	        "setLocale()");
	        log(null, "Applying default locale of the VM", "setLocale()");
	        reverted = true;
	    }

        try
	    {
            if (reverted == true)
            {
    	        JdbcCommonUtil.changeNLSSettings(Locale.getDefault(), m_conn);
    	        m_locale = Locale.getDefault();
    	        JdbcAdapterExceptionHandler.setLocale(m_locale);
    	    }
    	}
    	catch (SQLException ex2)
    	{
    	   log(ex2,
    	   "Problem occured applying default locale reason : " +
    	   ex2.getMessage(), "setLocale()");
        }
    }

    /**
     * Returns the locale chosen for message translation.
     * @return Locale locale chosen for message translation
     */
    public Locale getLocale()
    {
        return m_locale;
    }

   //Private method to replace * by %
     private String isWildCardReplaced(String objectName, BooleanHolder replaced)
     {
		if (objectName == null)
	    {
			replaced.value = false;
			return null;
		}

		String replacedStr = objectName;
		// String.replace returns the same instance when no '*' occurs, so the reference comparison
		// below detects a change. "sales*" becomes "sales%" with replaced true; "sales" is
		// returned as is with replaced false.
		objectName = objectName.replace('*', '%');

		if (objectName != replacedStr)
		{
		    replaced.value = true;
		    return objectName;  //Return the replaced string
		}
		else
		{
	        replaced.value = false;
			return replacedStr;
		}
     }

    /**
     * Register a particular ErrorHandler to handle errors (warnings,...).
     * @param handler ErrorHandler
     */
    public void addErrorHandler(ErrorHandler handler)
    {
        // Stored in the global environment. trace and log keep any handler they have already
        // cached.
        PSRUtilities.putInGlobalEnv(m_env, "persistence_errorhandler", handler);
    }

    /**
     * Method to retrieve the current registered ErrorHandler.
     * @return ErrorHandler error handler
     */
    public ErrorHandler getErrorHandler()
    {
        return PSRUtilities.getErrorHandler(m_env);
    }

    /**
     * Method to remove a registered ErrorHandler.
     */
    public void removeErrorHandler()
    {
        // A default handler is installed in place of the old one rather than removing the entry.
        ErrorHandler handler = new DefaultErrorHandler();
        addErrorHandler(handler);
    }

    /**
     * Method to commit the current transaction.
     */
    public void commit()
    {
        try
        {
            // With no connection this does nothing, and any exception is ignored.
            if (m_conn != null)
            {
                m_conn.commit();
            }
        } catch (Exception e)
        {
            // no op
        }
    }

    /**
     * Method to rollback the current transaction.
     */
    public void rollback()
    {
        try
        {
            if (m_conn != null)
            {
                m_conn.rollback();
            }
        } catch (Exception e)
        {
            // no op
        }
    }

    /**
     * Method to set auto commit on or off.
     * @param autoCommit boolean
     */
    public void setAutoCommit(boolean autoCommit)
    {
        if (m_conn == null)
            return;

        try
        {
            // Work pending under the old mode is committed first.
            m_conn.commit();
        } catch (Exception e)
        {
        }

        m_jdbcCommonUtil.setAutoCommit(autoCommit);

        // The statement comes from the session variables and is created only once; close releases
        // it.
        if (m_setAutoCommitStmt == null)
        {
            m_jdbcSessionVariables.createSetAutoCommitStatement();
            m_setAutoCommitStmt = m_jdbcSessionVariables.getSetAutoCommitStatement();
        }

        try
        {
            m_setAutoCommitStmt.clearParameters();
            m_setAutoCommitStmt.setString(1, ((autoCommit == true) ? "Y" : "N"));
            m_setAutoCommitStmt.execute();
            m_setAutoCommitStmt.clearParameters();
        } catch (Exception e)
        {
        }
    }

    /**
     * Method to retrieve the environment variables.
     * @return Hashtable copy of the environment of this adapter
     * @throws NamingException
     */
    public Hashtable getEnvironment() throws NamingException
    {
        if (m_env != null)
        {
            // Returns a copy. A connection opened in init was never in m_env, so it is added here,
            // and the caller then shares that connection with this adapter.
            Hashtable env = (Hashtable)m_env.clone();
            if (m_conn != null)
                env.put("connection", m_conn);
            return env;
        } else
        {
            return null;
        }
    }

    void removeExtensibleAttributes(Attributes matchingAttributes, String mName)
    	throws NamingException {

    	// Applies only on a 9.0 database: each SearchableAttribute is removed from the caller's
    	// Attributes by id. Null attributes do nothing.
    	if (m_jdbcSessionVariables.is90Database()) {
    		NamingEnumeration en = (matchingAttributes != null) ? matchingAttributes.getAll() : null;

    		while (en != null && en.hasMore()) {
    			Attribute attr = (Attribute)en.next();
    			if ((attr instanceof SearchableAttribute)) {
    				trace(null, "Ignoring extensible attributes because they are not supported in BI Beans Catalog in Oracle 9i (9.0) database version", mName);
	    			matchingAttributes.remove(attr.getID());
    			}
    		}
    	}
    }

    public void refresh(BIStorageManagerID id) throws NamingException{
    	throw JdbcAdapterExceptionHandler.getBIOperationNotSupportedException("JDBC_OPERATION_NOT_SUPPORTED", "refresh"); //$NON-NLS-1$
    }

    private boolean isPreserveObjectId()
    {
        // True if either the adapter environment or the global environment holds Boolean.TRUE. The
        // string "true" does not count.
        return Boolean.TRUE.equals(m_env.get("preserve_object_id")) ||
            Boolean.TRUE.equals(PSRUtilities.getFromGlobalEnv(m_env, "preserve_object_id"));
    }
}
