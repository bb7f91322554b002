package oracle.dss.connection.server.drivers.mdm;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.security.AuthenticationProvider;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.BIException;
import oracle.jdbc.driver.OracleConnection;

/** 
 * 
 * The MDMConnectionDriver implements the ConnectionDriver
 * interface to connect to MDM databases. This is the wrapper driver class which 
 * instantiates the driver code that will take care of connection to OLAP DB. 
 * 
 * Important Methods:All methods are forwarded to the underlying driver
 * (MDMConnectionDriverImpl_92). Only connect() method is modified to return new OLAP specific connection.
 *  
 */

public class MDMConnectionDriverImpl implements ConnectionDriver
{
    /**
     * Null until connect(PropertyBag) gets past the version checks, and null again after
     * disconnect. Every forwarding method tests it first and returns a default.
     */
    private ConnectionDriver m_mdmDriver;
    private ConnectionProvider m_pluggableDriver;
    private SecurityDriverManager m_securityDriverManager;
    private java.sql.Connection m_sqlConnection;
    private String m_olapDBVersion;
    private java.util.Locale m_locale;
    private String m_901DB;
    private String m_92DB;
   
    /**
     * Driver-specific objects set before the underlying driver exists are stored here. connect
     * replays them, and both disconnect methods clear them.
     */
    private Hashtable m_tempHolder = new Hashtable();
    /**
     * True only when the caller supplied an OracleConnection under "connection". Disconnect then
     * leaves that connection open instead of handing it to the pluggable driver.
     */
    private boolean m_isBootStrappedConn = false;

    /** 
     * This method checks the connection state. If connect method is
     * successful, it should return true until disconnect is called.
     *
     * @return true if connection is active; false otherwise
     */
    public boolean isConnected()
    {
        if ( m_mdmDriver == null )
            return false;

        return m_mdmDriver.isConnected();
    }

    /**
     * Forwards the connect request to the underlying driver.
     *
     * @return the status returned by the underlying driver; 0 if there is none.
     * @exception ConnectionException
     */
    public int connect()
        throws ConnectionException
    {
        // Returns 0 before connect(PropertyBag) has created the underlying driver.
        if ( m_mdmDriver == null )
            return 0;

        return m_mdmDriver.connect();
    }

    /**
     * This method connects to data source. The Property[] in
     * the PropertyBag will specify the data source as well
     * as the connection information.
     *
     * @param props  A PropertyBag that contains Properties needed for connection.
     * @return a PropertyBag which can be used by the dataset.
     * @exception ConnectionException
     */
    public PropertyBag connect( PropertyBag props )
        throws ConnectionException
    {
      // Class.forName throws the checked ClassNotFoundException. The outer catch passes every
      // Throwable through rethrow unchanged, so callers can get exceptions beyond the declared
      // ConnectionException.
      try
      {
        // Once the driver exists, later calls skip the version checks and are forwarded directly.
        if ( m_mdmDriver != null )
            return m_mdmDriver.connect(props);

        Hashtable propsTable = new Hashtable();

        Property[] propArray = props.getProperties();
        // Properties with null values are skipped because Hashtable rejects null values.
        for ( int i=0; propArray != null && i<propArray.length ; i++ )
        {
            if ( propArray[i].getObjValue() != null )
                propsTable.put( propArray[i].getName(), propArray[i].getObjValue());
        }

        //************************************************************** 
        // Set the connection information into the Hashtable.
        //**************************************************************
        Object connection = props.getObjPropertyValue( "connection" );

        // Only an OracleConnection counts as bootstrapped. Any other object under "connection" is
        // ignored.
        if ( connection != null && connection instanceof OracleConnection )
        {
            m_sqlConnection = (OracleConnection)connection;
            m_isBootStrappedConn = true;
        }

        // Hashtable.put rejects null, so a Locale must already have been set through
        // setDriverSpecificObject.
        propsTable.put( "locale", getLocale() );

        try
        {
            if ( m_securityDriverManager != null )
            {
                AuthenticationProvider prov = m_securityDriverManager.getPluggableAuthDriver("olap");
                m_pluggableDriver = m_securityDriverManager.getPluggableConnDriver("olap");

                if ( prov != null )
                {
                    prov.authenticate( propsTable );
                }

                // Without a bootstrapped connection, open one through the pluggable driver
                if (!m_isBootStrappedConn && m_pluggableDriver != null)
                {
                    propsTable.put( "locale", m_locale );
                    m_sqlConnection = (Connection)m_pluggableDriver.connect(propsTable);
                    propsTable.remove( "locale" );
                }
            }
        }
        catch ( BISecurityException secExc )
        {
            // The first nine characters of the innermost message become the message argument, e.g.
            // "ORA-01017: ..." gives "ORA-01017". A shorter message is used whole, and a missing
            // one as an empty string.
            Object parms[] = new Object[1];
            String str = getRootBIException(secExc).getMessage();
            int errorNumLen = 9;
            parms[0] = (str == null) ? "" : str.substring(0, Math.min(errorNumLen, str.length())); 
            throw new ConnectionException
            (
                Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                "16601",
                parms,
                m_locale,
                (Exception)secExc, "MDM"
            );
        }
        
        // Reached with no connection when nothing was bootstrapped and no pluggable driver opened
        // one.
        if ( m_sqlConnection == null)
        {
            throw new ConnectionException
            (
                Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                "16614",
                null,
                m_locale,
                null, "MDM"
            );
        }
        
        // Returns "" when the query yields no row. parseVersionString below then throws
        // NumberFormatException.
        m_olapDBVersion = getOlapDBVersion(m_sqlConnection);
        // Make sure the olap jar can actually be loaded.
        String jarVersion = getOLAPJarVersion();
        // getOLAPJarVersion never returns null. It returns "" exactly when the OLAP API class or
        // its initialize method is not loadable.
        if ( jarVersion != null && jarVersion.equals("") )
        {
            throw new ConnectionException
            (
                Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                "16626",
                null,
                m_locale,
                null, "MDM"
            );
        }
        
        // Reject database and JDBC driver versions that are not supported,
        // then create the underlying driver.
        try
        {
          // The first four dot-separated parts are joined as text: "9.2.0.5.0" gives 9205 and
          // "10.1.0.3.0" gives 10103.
          long dbVersion = parseVersionString(m_olapDBVersion, 4);
          final long LOWER_VALID_DBVERS_1 = 10000;
          final long UPPER_VALID_DBVERS_1 = 10103;
          final long LOWER_VALID_DBVERS_2 = 9205;
          if( dbVersion >= LOWER_VALID_DBVERS_1 && dbVersion < UPPER_VALID_DBVERS_1 )
          {
              throw new ConnectionException
              (
                  Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                  "16633",
                  null,
                  m_locale,
                  null, "MDM"
              );
          }
          else if ( dbVersion < LOWER_VALID_DBVERS_2 )
          {
              throw new ConnectionException
              (
                  Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                  "16633",
                  null,
                  m_locale,
                  null, "MDM"
              );
          }
          else
          {
            // The JDBC driver version is only checked when it can be read.
            java.sql.DatabaseMetaData metaData = null;
            String jdbcVersion = null;
            // If the metadata cannot be read, the SQLException is ignored and the JDBC check is
            // skipped.
            try
            {
              metaData = m_sqlConnection.getMetaData();
              jdbcVersion = metaData.getDriverVersion();
            }
            catch ( SQLException e )
            {
              ; // Nothing.
            }
            
            if (jdbcVersion != null)
            {
              long jdbcVersNum = parseVersionString(jdbcVersion, 2);
              final long LOWER_VALID_JDBCVERS_3 = 92;
              if ( jdbcVersNum < LOWER_VALID_JDBCVERS_3 ) 
              {
                throw new ConnectionException
                  (
                      Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                      "16632",
                      null,
                      m_locale,
                      null, "MDM"
                  );
              }
            }
          }

          // Created only after all checks have passed. Reflection failures map to codes
          // 16400–16402 in ConnectionServerBundle.
          m_mdmDriver = (ConnectionDriver) Class.forName("oracle.dss.connection.server.drivers.mdm._92.MDMConnectionDriverImpl_92").newInstance();
        }
        catch( ClassNotFoundException cls )
        {
            throw new ConnectionException(Class.forName("oracle.dss.connection.server.resource.ConnectionServerBundle"), "16402", new Object[]{cls.getLocalizedMessage()}, m_locale, (Exception)cls, "MDM");
        }
        catch( InstantiationException inst )
        {
            throw new ConnectionException(Class.forName("oracle.dss.connection.server.resource.ConnectionServerBundle"), "16400", new Object[]{inst.getLocalizedMessage()}, m_locale, (Exception)inst, "MDM");
        }
        catch( IllegalAccessException ill )
        {
            throw new ConnectionException(Class.forName("oracle.dss.connection.server.resource.ConnectionServerBundle"), "16401", new Object[]{ill.getLocalizedMessage()}, m_locale, (Exception)ill, "MDM");
        }
       
        if ( m_mdmDriver != null )
        {
            //Driver has been created. So set the Driver specific parameters stored before.
            m_mdmDriver.setSecurityDriverManager( m_securityDriverManager );
            // The security manager and buffered objects are handed over before the underlying
            // connect, so it already sees them.
            if( m_tempHolder.size( ) > 0 )
            {
                Enumeration em = m_tempHolder.keys( );
                while( em.hasMoreElements( ) )
                {
                    Object key = em.nextElement( );
                    m_mdmDriver.setDriverSpecificObject( key, (PropertyBag) m_tempHolder.get( key ) );
                }
            }

            // Set the connection into the props.
            props.setObjPropertyValue( "Connection", m_sqlConnection );

            // Call the connect to finish the dataset initialization.
            m_mdmDriver.connect( props );
    
            // Remove the connection from the props again.
            props.removeProperty( "Connection" );

            // Return the property bag which will be used by the dataset.
            return props;

        }
        else
            return null;

      } catch (Throwable t) {
        if ( m_mdmDriver == null && !m_isBootStrappedConn && m_pluggableDriver != null && m_sqlConnection != null )
        {
            try { m_pluggableDriver.disconnect(m_sqlConnection); } catch (BISecurityException ignore) { }
            m_sqlConnection = null;
        }
        throw rethrow (t);
      }
  }

    /** 
     * This method disconnects from the data source.
     *
     * @return the status returned by the underlying driver; 1 if there is none.
     * @exception ConnectionException
     */
    public int disconnect ( )
        throws ConnectionException
    {
        if ( m_mdmDriver == null )
            return 1; //return success
        
        try
        {
            // A bootstrapped connection belongs to the caller. Only a connection opened by the
            // pluggable driver is closed. A BISecurityException is ignored so local state still
            // resets.
            if (!m_isBootStrappedConn)
            {
                m_pluggableDriver.disconnect(m_sqlConnection);                
            }
        }
        catch(BISecurityException secExc)
        {
            //Just Ignore this.
        }
        // m_olapDBVersion is not reset, so getVersionInfo keeps reporting it after disconnect.
        m_tempHolder.clear( );
        int retVal = m_mdmDriver.disconnect();
        m_mdmDriver = null;
        m_sqlConnection = null;
        m_isBootStrappedConn = false;
        return retVal;
    }

    /** 
     * This method disconnects from the data source.
     *
     * @param connectionInfo  A PropertyBag that contains Properties needed for
     *        disconnection from a data source.
     * @return a PropertyBag which can be used by the dataset.
     * @exception ConnectionException
     */
    public PropertyBag disconnect( PropertyBag connectionInfo )
        throws ConnectionException
    {
        // Returns null before connect, whereas disconnect() returns 1 in the same state.
        if( m_mdmDriver == null )
            return null;
            
        try
        {
            if (!m_isBootStrappedConn)
            {
                m_pluggableDriver.disconnect(m_sqlConnection);                
            }
        }
        catch(BISecurityException secExc)
        {
            //Just Ignore this.
        }

        m_tempHolder.clear( );
        m_mdmDriver.disconnect(connectionInfo);
        m_mdmDriver = null;
        m_sqlConnection = null;
        m_isBootStrappedConn = false;
        return connectionInfo;
    }

    /** 
     * Returns the connection property bag of the underlying driver.
     *
     * @return a PropertyBag which can be used by the dataset.
     * @exception ConnectionException
     */
    public PropertyBag getConnectionPropertyBag( )
        throws ConnectionException
    {
        if( m_mdmDriver == null )
            return null;

        return m_mdmDriver.getConnectionPropertyBag();
    }

    /** 
     * This method returns the connection string used to connect
     * to the data source.
     *
     * @return String of the connection string
     */
    public String getConnectionString( )
    {
        if( m_mdmDriver == null )
            return null;

        return m_mdmDriver.getConnectionString();
    }

    /** 
     * This method returns the name of the driver
     *
     * @return String of the driver type
     */
    public String getDriverType( )
    {
        if( m_mdmDriver == null )
            return null;
            
        return m_mdmDriver.getDriverType();
    }

    /** 
     * Execute the command within the database or data source.
     *
     * @param command  A String containing the command that
     *        is to be executed by the driver.
     * @param propbag  A PropertyBag object needed for the command.
     * @return the result string returned by the data source.
     * @exception ConnectionException
     */
    public String executeCommand( String command, PropertyBag propbag )
        throws ConnectionException
    {
        if( m_mdmDriver == null )
            return null;
            
        return m_mdmDriver.executeCommand( command, propbag );
    }

    /** 
     * Evaluates an expression that returns a single value in the data source.
     *
     * @param command  A String containing the command that
     *        is to be executed by the driver.
     * @param propbag  A PropertyBag object needed for evaluation of this expression.
     * @return the result returned by the data source.
     * @exception ConnectionException
     */
    public java.lang.Object evaluateExpression( String command, PropertyBag propbag )
        throws ConnectionException
    {
        if( m_mdmDriver == null )
            return null;

        return m_mdmDriver.evaluateExpression( command, propbag );
    }


    /** 
     * This method allows obtaining of a proprietary property
     * or a vendor specific parameter.
     *
     * @param propCriteria  A PropertyBag that contains any
     *        information needed to obtain a given property.
     * @return object value that contains the needed property.
     * @exception ConnectionException
     */
    public java.lang.Object getDriverSpecificObject( PropertyBag propCriteria )
        throws ConnectionException
    {
        // Before connect this returns null even for a "connection" request. Afterwards any
        // non-null "connection" string returns m_sqlConnection without consulting the underlying
        // driver.
        if( m_mdmDriver == null )
            return null;

        // A request for the connection returns the java.sql.Connection itself
        if(propCriteria.getStrPropertyValue("connection") != null)
            return m_sqlConnection;
       else 
            return m_mdmDriver.getDriverSpecificObject(propCriteria);
    }

    /** 
     * This method allows setting of a proprietary property
     * or a vendor specific parameter.
     *
     * @param object
     * @param propbag
     * @exception ConnectionException
     * @return int return status
     */
    public int setDriverSpecificObject( java.lang.Object object,
                                        PropertyBag propbag )
        throws ConnectionException
    {
        // The Locale is captured in every state. It is used for error messages and for the
        // pluggable connection.
        if( object instanceof java.util.Locale ) m_locale = (java.util.Locale) object;
        if( m_mdmDriver == null )
        {
            // Pairs with a null key or bag are dropped, but success is still returned. Setting the
            // same key again replaces the earlier bag.
            if( object != null && propbag != null )
                m_tempHolder.put( object, propbag );
            return 1; //for success
        }

        return m_mdmDriver.setDriverSpecificObject(object, propbag );
    }

    /** 
     * This method allows removing of a proprietary property
     * or a vendor specific parameter.
     *
     * @return int return status of the removal.
     * @exception ConnectionException
     */
    public int removeDriverSpecificObjects( PropertyBag propCriteria )
        throws ConnectionException
    {
        // Returns 0 before connect; the buffered objects in m_tempHolder are not affected.
        if( m_mdmDriver == null )
            return 0;

        return m_mdmDriver.removeDriverSpecificObjects(propCriteria);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * This constructor builds a connection driver 
     */
     public MDMConnectionDriverImpl()
     {
    }

    /** 
     * This method sets the security Driver Manager.
     */
    public void setSecurityDriverManager( SecurityDriverManager secDrvMan )
    {
        // Once the driver exists the manager goes straight to it and m_securityDriverManager keeps
        // the old one. A reconnect after disconnect uses that older manager.
        if ( m_mdmDriver == null )
            m_securityDriverManager = secDrvMan;
        else
            m_mdmDriver.setSecurityDriverManager(secDrvMan);
    }

    /**
     * Gets the remote connection of the underlying driver.
     * @return  Object
     */
    public Object getRemoteConnection( )
    {
        if( m_mdmDriver == null )
            return null;

        return m_mdmDriver.getRemoteConnection();
    }

    /**
     * Sets the remote connection of the underlying driver.
     * @param value  The connection injected into this driver instance.
     */
    public void setRemoteConnection( Object value )
    {
        // Before connect the value is discarded, not buffered.
        if( m_mdmDriver == null )
            return;

        m_mdmDriver.setRemoteConnection(value);
    }

    /** 
     * Return the value of a locale object.
     *
     * @return Object  Represents the Locale object.
     */
    public java.util.Locale getLocale( )
    {
        return m_locale;
    }

    
    /**
     * Checks whether the underlying server is alive.
     * 
     * Note: Here we have to check against instantiated driver for 
     * 9.0.1 and 9.2 versions. 
     * 
     * @return boolean Whether state of 901 or 92 underlying server is alive or not.
     * 
     */
    public boolean isAlive() {
    	
    	if(m_mdmDriver == null)
    		return false;
    	
    	boolean isAlive = false;
    	
    	// Only version strings starting with "9.0.1" or "9.2" can report true. Others, such as
    	// 10.x, always give false.
    	if(null != m_olapDBVersion && m_olapDBVersion.startsWith("9.0.1")){
    		try{
            	// getMethod throws NoSuchMethodException rather than returning null. Any
            	// reflection failure yields false.
            	Method m = m_mdmDriver.getClass().getMethod("isAlive",new Class[]{});
            	if(null != m){        		
            		Object result = m.invoke(m_mdmDriver,new Object[]{});
            		if(result instanceof Boolean)
            			isAlive = ((Boolean)result).booleanValue();
            		
            	}
            }catch(Exception e){
            	isAlive = false;
            }
    	}
		else if(null != m_olapDBVersion && m_olapDBVersion.startsWith("9.2")){
			isAlive = m_mdmDriver.isConnected();				
		}
    	
    	//Else return false.    	
    	return isAlive;
    }
  
  private String getOlapDBVersion(java.sql.Connection conn) throws ConnectionException {
   try {
    // Read the database version string.
    String statement = "select version from product_component_version where product like '%Oracle%'";
    // Stays "" when conn is null or no row matches.
    String dbVersion = "";
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
        if( conn != null )
        {
            stmt = conn.createStatement( );
            if( stmt != null )
            {
                rs = stmt.executeQuery( statement );
                if( rs != null )
                {
                    if( rs.next( ) )
                      dbVersion = rs.getString( 1 );

                    rs.close( );
                }
                stmt.close( );
            }
        }
        return dbVersion;
    } catch( Exception e ) {
        throw new ConnectionException
        (
            Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
            "16627",
            null,
            m_locale,
            e, "MDM"
        );
    } finally {
        try { if( rs != null ) rs.close( ); } catch( SQLException ignore ) { }
        try { if( stmt != null ) stmt.close( ); } catch( SQLException ignore ) { }
    }
   } catch (Throwable t) { throw rethrow (t); }
  }

  private String getOLAPJarVersion() {
    String jarVersion = null;
    // Probe for the OLAP API class to make sure the olap jar is available.
    try {
      // Any other Throwable from loading the class propagates to the caller.
      Class olapVers = Class.forName("oracle.express.olapi.data.full.ExpressDataProvider");
      olapVers.getDeclaredMethod("initialize",new Class[]{});
      jarVersion = "9.2";
    } catch (ClassNotFoundException ex) {
      jarVersion = "";
    } catch (NoClassDefFoundError ex) {
      jarVersion = "";
    } catch (NoSuchMethodException ex) {
      jarVersion = "";
    }
    return jarVersion;
  }

  /**
   * This method returns some info such as driver/db version that are useful for
   * trouble shooting.
   *
   * @return PropertyBag which contains the version numbers needed for trouble shooting.
   */
   public PropertyBag getVersionInfo()
   {
      PropertyBag pb = null;
      if (m_mdmDriver != null) { 
          pb = m_mdmDriver.getVersionInfo();    
      }else{
          pb = new PropertyBag();
      }   
      
      if (m_olapDBVersion != null) {
          pb.setStrPropertyValue("database_version", m_olapDBVersion);
      }
      
      // mdm_driver_version is set only for 9.0.1 and 9.2 prefixes.
      if(m_olapDBVersion != null && m_olapDBVersion.startsWith("9.0.1"))
    	  pb.setStrPropertyValue("mdm_driver_version", "901");
      else if (m_olapDBVersion != null && m_olapDBVersion.startsWith("9.2"))
    	  pb.setStrPropertyValue("mdm_driver_version", "92");
      
      try{
      	if( m_sqlConnection != null ) {
          java.sql.DatabaseMetaData metaData = m_sqlConnection.getMetaData();
          pb.setStrPropertyValue("jdbc_driver_version", metaData.getDriverVersion());
      	}
      }catch(SQLException sqlExc){
      	//Just return the existing property-bag without jdbc driver version.
      	}
   
     return pb;
   }
   
  /**
   * Follows the chain of previous exceptions down to the innermost BIException.
   *
   * @param secExc the exception to start from
   * @return the innermost BIException in the chain
   */
  private BIException getRootBIException(BIException secExc)
  {
    // Descends only while the previous exception is also a BIException. The first non-BIException
    // link ends the chain.
    if ( secExc.getPreviousException() != null && secExc.getPreviousException() instanceof BIException) 
        return getRootBIException((BIException)secExc.getPreviousException());
    else
        return secExc;
  }
  
  /**
   * Parses version string to long. Using divisor it lets you parse as many or few verions
   * as you want.
   * 
   * @param str The version string.
   * @param divisor The number of version numbers to use when parsing. Sample strings:
   * divisor = 2; "9.0.1.2.1" => 90
   * divisor = 4; "9.0.1.2.1" => 9012
   * divisor = 3; "1.2.3" => 123
   * @return long The resulting long from the parsing.
   * NOTE: No error checking etc... just parses, no padding with 0's etc if not enough numbers found.
   */
  private long parseVersionString(String str, int divisor)
  {
    StringTokenizer st = new StringTokenizer(str, ".");
    StringBuffer sb = new StringBuffer();
    int i = 0;
    for( ; st.hasMoreTokens() && i++ < divisor; )
    {
      sb.append(st.nextToken());
    }
    return Long.parseLong(sb.toString());
  }
  
  /**
   * Check to see if a patch is installed by looking at the olapsys versions
   * of AMD, APS and XOQ. A plain 9.2.0.1.0 version of any of them counts as
   * not patched.
   */
  private boolean isPatchInstalled(java.sql.Connection conn, String dbVersion)
  {
    boolean success = false;
    String patchedDBVersion = null; 
    String patchedPlusVersion = null; 
    String patchedXOQversion = null;
    String statement = "select olapsys.version('AMD'), olapsys.version('APS'), olapsys.version('XOQ') from dual";
    try
    {
      // A null conn fails here. The catch turns every failure into false.
      Statement stmt = conn.createStatement( );

      if( conn != null && stmt != null )
      {
        ResultSet rs = stmt.executeQuery( statement );
        if( rs != null )
        {
          if( rs.next( ) )
          {
            patchedDBVersion = rs.getString( 1 );
            patchedPlusVersion = rs.getString( 2 );
            patchedXOQversion = rs.getString( 3 );
        
            // A version counts as unpatched only if it is exactly "9.2.0.1.0", nine characters.
            // "9.2.0.1.0.1" counts as patched. All three values must be non-null.
            success = (patchedDBVersion != null &&
                       patchedPlusVersion != null && 
                       patchedXOQversion != null) && 
            (!patchedDBVersion.startsWith("9.2.0.1.0") || patchedDBVersion.length() > 9) &&
            (!patchedPlusVersion.startsWith("9.2.0.1.0") || patchedPlusVersion.length() > 9) &&
            (!patchedXOQversion.startsWith("9.2.0.1.0") || patchedXOQversion.length() > 9);
          }
          
          rs.close( );
        }
        stmt.close( );
      }
    }
    catch(Throwable throwable)
    {
      // Nothing; the caller handles a false value.
    }
    return success;
  }

  /**
   * This method specifies if the driver/db supports a feature.
   * @param featureName String name of the feature
   * @return true if the feature is supported, false otherwise.
   */
  public boolean getFeature(String featureName)
  {
    // False before connect, since only the underlying driver knows its features.
    if( m_mdmDriver != null )
      return m_mdmDriver.getFeature( featureName );
    else
      return false;
  }  

  /**
   * Rethrows any throwable without wrapping it, including checked exceptions.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at call sites, so checked exceptions need no declaration.
    // The cast is erased, so the original Throwable is thrown as is. The return type only lets
    // callers write "throw rethrow(t)".
    throw (T) thrown;
  }
}
