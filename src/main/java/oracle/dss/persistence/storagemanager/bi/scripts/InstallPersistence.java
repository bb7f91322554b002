package oracle.dss.persistence.storagemanager.bi.scripts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.util.PersistenceVersionInfo;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.VersionInfo;

/**
 * This class provides the ability to install Persistence into a BI
 * catalog. You install Persistence by running the
 * following statement from the command line using your operating system:
 * java -classpath $...;persistence.jar;... oracle.dss.persistence.storagemanager.bi.scripts.InstallPersistence
 *
 * This class uses the RunSQL class to run the installation scripts.
 *<pre>
 *   The script files are run in the following order:
 *   (1)      biberrcs
 *   (2)      bibcnsts
 *   (3)      bibutils   Package specification for utility functions
 *   (3.1)    bibutilb   Package body for utility functions
 *   (4)      bibacls    Package specification for ACL functions
 *   (4.1)    bibaclb    Package body for ACL functions
 *   (5)      bibcores   Package specification for core functions
 *   (5.1)    bibcoreb   Package body for core functions
 *   (6)      bibascts   Package specification for associate functions
 *   (6.1)    bibasctb   Package body for associate functions
 *   (6.2)    bibpplt.sql Script to make seed data
 *   (7)      bibexps
 *   (7.1)    bibexpb
 *   (8)      bibexpws
 *   (8.1)    bibexpwb
 *   (9)      bibcalcflts Package specification for calc filter use
 *   (10)     bibcalcfltb Package body for calc filter use
 *   (11)     bibsys.sql Creates SYSTEM folder with PUBLIC group
 *   (100)    bibvldt.sql Validates packages after install
 *</pre>
 * @see oracle.dss.persistence.storagemanager.bi.scripts.GenerateDDL
 */
public class InstallPersistence implements ErrorHandler
{

  /**
   * Verbose should be set to true if every action should be printed.
   * Otherwise, only select information and error messages will be printed.
   */
  boolean m_verbose;

  /**
   * This error handler is used by this class.
   */
  ErrorHandler m_errorHandler = this;

  /**
   * The JDBC connection to the database.
   */
  Connection m_connection;

  /**
   * This RunSQL class is used to run the installation scripts.
   */
  RunSQL _sql;
  
  /**
   * The system folder is turned on by default.
   */
  boolean m_systemFolderOn = true; 

  /**
   * Default Constructor.
   */
  public InstallPersistence()
  {
  }

  /**
   * Constructor with a connection; the given error handler is not used.
   */
  public InstallPersistence( ErrorHandler eh, Connection connection )
  {
    m_connection = connection;
  }

  /**
   * Install script using a service name and the given driver.
   * 
   * @param  user    The user.
   * @param  password     The password.
   * @param  serviceName     The service name.
   * @param  driver     The driver - either oci8 or thin.
   * @param  systemTablespace     The system table space.
   * @param  indexTablespace     The index table space.
   * @param  attributesTablespace     The attributes table space.
   * @param  clobTablespace    The clob table space.
   * @return boolean Returns true if installation ran to completion.
   */
  public boolean install( String user, String password, String serviceName, 
      String driver, String systemTablespace, String indexTablespace, 
  String[] attributesTablespace, String[] clobTablespace )
  {
    // Initialize sql object 
    if ( _sql == null )
    {
      // This variant and the service-name variant without a driver create RunSQL with no error
      // handler. The host/port and URL variants pass m_errorHandler.
      _sql = new RunSQL( );
    }
    // Verbose is copied every time, so a RunSQL given through setRunSQL or reused from an earlier
    // call picks up the current setting.
    _sql.setVerbose( m_verbose );

    m_errorHandler.log( "Persistence installation", this.getClass().getName(), "install" );
    m_errorHandler.log( "========================", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Connection information:", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "User / Schema: " + user, this.getClass().getName(), "install" );
    m_errorHandler.log( "Password     : ********", this.getClass().getName(), "install" );
    m_errorHandler.log( "Service name : " + serviceName, this.getClass().getName(), "install" );

    // Connect
    try
    {
      // A false result returns before any DDL or script runs.
      boolean connected = _sql.connect( user, password, serviceName, driver );
      if ( false == connected )
      {
        return false;
      }
    }
    catch ( Exception e )
    {
      getErrorHandler().error( e, this.getClass().getName(), "install" );
      // A thrown connect error ends the whole JVM with status 1, so the caller gets no return
      // value in that case.
      System.exit( 1 );
    }

    // The connected RunSQL stays in _sql, where getRunSQL can reach it after the install.
    return install( _sql, systemTablespace, indexTablespace,
    attributesTablespace, clobTablespace );
  }

  /**
   * Install script.
   * @param  user    The user.
   * @param  password     The password.
   * @param  hostName    The host name.
   * @param  portNumber    The port number.
   * @param  sid    The sid.
   * @param  driver     The driver - either oci8 or thin.
   * @param  systemTablespace     The system table space.
   * @param  indexTablespace     The index table space.
   * @param  attributesTablespace     The attributes table space.
   * @param  clobTablespace    The clob table space.
   * @return boolean Returns true if installation ran to completion.
   */
  public boolean install( String user, String password, String hostName, 
      String portNumber, String sid, String driver,
      String systemTablespace, String indexTablespace, 
      String[] attributesTablespace, String[] clobTablespace )
  {
    // Initialize sql object 
    if ( _sql == null )
    {
      _sql = new RunSQL( m_errorHandler );
    }
    _sql.setVerbose( m_verbose );

    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Persistence installation", this.getClass().getName(), "install" );
    m_errorHandler.log( "========================", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Connection information:", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "User / Schema: " + user, this.getClass().getName(), "install" );
    m_errorHandler.log( "Password     : ********", this.getClass().getName(), "install" );
    m_errorHandler.log( "Host name    : " + hostName, this.getClass().getName(), "install" );
    m_errorHandler.log( "Port number  : " + portNumber, this.getClass().getName(), "install" );
    m_errorHandler.log( "SID          : " + sid, this.getClass().getName(), "install" );

    // Connect
    try
    {
      boolean connected = _sql.connect( user, password, hostName, portNumber, sid, driver );
      if ( false == connected )
      {
        return false;
      }
    }
    catch ( Exception e )
    {
      getErrorHandler().error( e, this.getClass().getName(), "install" );
      System.exit( 1 );
    }

//  Install
    return install( _sql, systemTablespace, indexTablespace,
    attributesTablespace, clobTablespace );
  }

  /**
   * Install script using a JDBC url.
   * @param  user    The user.
   * @param  password     The password.
   * @param  url    The JDBC url.
   * @param  systemTablespace     The system tablespace.
   * @param  indexTablespace     The index tablespace.
   * @param  attributesTablespace     The attributes table space.
   * @param  clobTablespace     The clob table space.
   * @return boolean Returns true if installation ran to completion.
   */
  public boolean installWithUrl( String user, String password, String url, String systemTablespace,
      String indexTablespace,  
  String[] attributesTablespace, String[] clobTablespace )
  {
    // Initialize sql object 
    if ( _sql == null )
    {
      _sql = new RunSQL( m_errorHandler );
    }
    _sql.setVerbose( m_verbose );

    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Persistence installation", this.getClass().getName(), "install" );
    m_errorHandler.log( "========================", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Connection information:", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "User / Schema: " + user, this.getClass().getName(), "install" );
    m_errorHandler.log( "Password     : ********", this.getClass().getName(), "install" );
    m_errorHandler.log( "JDBC url     : " + url, this.getClass().getName(), "install" );

    // Connect
    try
    {
      boolean connected = _sql.connectWithUrl( user, password, url );
      if ( false == connected )
      {
        return false;
      }
    }
    catch ( Exception e )
    {
      getErrorHandler().error( e, this.getClass().getName(), "install" );
      System.exit( 1 );
    }
    return install( _sql, systemTablespace, indexTablespace,
      attributesTablespace, clobTablespace );
  }

  /**
   * Common install script.
   * @param  sql    The RunSQL object.
   * @param  systemTablespace     The system table space.
   * @param  indexTablespace     The index table space.
   * @param  attributesTablespace     The attributes table space.
   * @param  clobTablespace    The clob table space.
   * @return boolean Returns true if installation ran to completion.
   */
  public boolean install( RunSQL sql, String systemTablespace, String indexTablespace,
       String[] attributesTablespace, String[] clobTablespace )
  {
    String s;

    // Log the tablespaces information.
    m_errorHandler.log( "Tablespace information:", this.getClass().getName(), "install" );
    s = "System     : " + systemTablespace;
    m_errorHandler.log( s, this.getClass().getName(), "install" );
    s = "Index      : " + indexTablespace;
    m_errorHandler.log( s, this.getClass().getName(), "install" );
    s = "";
    // A null array logs as an empty list. Each name is followed by a space, so {"A","B"} logs
    // "Attributes : A B ".
    if ( attributesTablespace != null )
    {
      for ( int i = 0; i < attributesTablespace.length; i++ )
      {
        s += attributesTablespace[ i ] + " ";
      }
    }
    s = "Attributes : " + s;
    m_errorHandler.log( s, this.getClass().getName(), "install" );
    s = "";
    if ( clobTablespace != null )
    {
      for ( int i = 0; i < clobTablespace.length; i++ )
      {
        s += clobTablespace[ i ] + " ";
      }
    }
    s = "Clob       : " + s;
    m_errorHandler.log( s, this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );

    // GenerateDDL to list the sql strings needed
    GenerateDDL genDDL = new GenerateDDL();
    // All DDL from GenerateDDL runs first, in the order returned, before any script file. The
    // value returned by runPLSQL is not used, so the loop always goes on to the next statement.
    String ddlStrings[] = genDDL.getCommands(
      systemTablespace, indexTablespace, attributesTablespace, clobTablespace, true );
    m_errorHandler.log( "+++++     install/update D  D  L  (using GenerateDDL.java)",
      this.getClass().getName(), "install" );
    for ( int i = 0; i < ddlStrings.length; i++ )
      sql.runPLSQL( ddlStrings[ i ] );

    // Run all install/update scripts
    if ( true )
    {
      String fileName;
      String fileNameTrace;
      String fileNameMessage;
      // The order below must match the list in the class comment. Each package specification runs
      // before its body, since a PL/SQL package body cannot compile without its specification.
      fileName = "biberrcs.pls";
      m_errorHandler.log( "+++++     install/update (using " + fileName + ")",
        this.getClass().getName(), "install" );
      // The boolean from executeSQLFile is not checked here or below. A file that cannot be read
      // is reported and the install carries on with the next file.
      executeSQLFile( fileName, sql );

      fileName = "bibcnsts.pls";
      m_errorHandler.log( "+++++     install/update (using " + fileName + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );

      fileName = "bibutils.pls";
      fileNameTrace = "bibutilb.pls";
      m_errorHandler.log( "+++++     install/update (using " + fileName +
			  " and " + fileNameTrace + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );
      fileName = "bibacls.pls";
      fileNameTrace = "bibaclb.pls";
      m_errorHandler.log( "+++++     install/update (using " + fileName +
			  " and " + fileNameTrace + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );
      fileName = "bibcores.pls";
      fileNameTrace = "bibcoreb.pls";
      m_errorHandler.log( "+++++     install/update (using " + fileName +
			  " and " + fileNameTrace + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );

      fileName = "bibascts.pls";
      fileNameTrace = "bibasctb.pls";
      m_errorHandler.log( "+++++     install/update Associate" +
			  " (using " + fileName + " and " + fileNameTrace + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );
      // Seed data runs after the associate packages and before the bibexp files.
      fileName = "bibpplt.sql";
      m_errorHandler.log( "+++++     install/update S e e d " + "  D a t a (using " +
        fileName + ")", 
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );

      fileName = "bibexps.pls";
      fileNameTrace = "bibexpb.pls";
      fileNameMessage = "bibexpws.pls";
      String fileNameMessageTrace = "bibexpwb.pls";
      m_errorHandler.log( "+++++     install/update (bibexps.pls, bibexpb.pls,"
	  + " bibexpws.pls, bibexpwb.pls)",
        this.getClass().getName(), "install" );
      // These four run in this fixed order: the two bibexp files, then the two bibexpw files.
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );
      executeSQLFile( fileNameMessage, sql );
      executeSQLFile( fileNameMessageTrace, sql );
      fileName = "bibcalcflts.pls";
      fileNameTrace = "bibcalcfltb.pls";
      m_errorHandler.log( "+++++     install/update Calcfilter" +
			  " (using " + fileName + " and " + fileNameTrace + ")",
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
      executeSQLFile( fileNameTrace, sql );
    }

    // Run the system install
    if ( m_systemFolderOn )
    {
      String fileName;
      fileName = "bibsys.sql";
      m_errorHandler.log( "+++++     install/update SYSTEM folder and PUBLIC group (using " +
        fileName + ")", 
        this.getClass().getName(), "install" );
      executeSQLFile( fileName, sql );
    }

    m_errorHandler.log( "+++++     Validating all installed packages",
      this.getClass().getName(), "install" );
    String fileName = "bibvldt.sql";
    // Validation runs last so that it sees every package created above.
    executeSQLFile( fileName, sql );
    try
    {
      // This lists objects in the connected user's schema whose names contain BISM and whose
      // status is INVALID. Each is logged, but none of them changes the return value.
      String query = " select object_name from user_objects where object_name like '%BISM%' and status = 'INVALID'";
      ResultSet rs = sql.runSQLQuery( query );
      // A null result is passed over without any message.
      if ( null != rs )
      {
        while ( rs.next() )
        {
          String name = rs.getString( 1 );
          s = "Package " + name + " is invalid after installation!";
          m_errorHandler.log( s,
            this.getClass().getName(), "install" );
        }
        rs.close();
      }
    }
    catch ( Exception e )
    {
      // A failed query is only logged, and the install goes on to record the version.
      s = "Failed to validate installed packages.";
      m_errorHandler.log( s, this.getClass().getName(), "install" );
    }

    PersistenceVersionInfo versionInfo;
    // This stays "N/A" if PersistenceVersionInfo cannot be built or getProperty throws, and that
    // text is then stored. A null property becomes the text "null" in the insert.
    String version = "N/A";
    try {
      versionInfo = new PersistenceVersionInfo();
      version = versionInfo.getProperty(this, "ComponentBuildVersion");
      s = "+++++     install build version number: " + version;
      m_errorHandler.log( s, this.getClass().getName(), "install" );
    }
    catch ( Exception e )
    {
      s = "Version number could not be retrieved using value: " + version;
      m_errorHandler.log( s, this.getClass().getName(), "install" );
    }

    // Set the build number onto the database after install
    s = "insert into bism_parameters (NAME, VALUE) values ('ComponentBuildVersion','" + version + "')";
    // The version is placed directly inside the SQL literal, and a new row is inserted on every
    // run of the install.
    sql.runSQL( s );
    // The commit makes the inserted version row permanent.
    s = "commit";
    sql.runSQL( s );
    m_errorHandler.log( "+++++     D O N E", this.getClass().getName(), "install" );
    // This is reached whatever happened with the DDL, the scripts or validation, so true means
    // only that every step was attempted.
    return true;
  }

  /**
   * Install script.
   * @param  user    The user.
   * @param  password     The password.
   * @param  serviceName     The service name.
   * @param  systemTablespace     The system table space.
   * @param  indexTablespace     The index table space.
   * @param  attributesTablespace     The attributes table space.
   * @param  clobTablespace     The clob table space.
   * @return boolean Returns true if installation ran to completion.
   */
  public boolean install( String user, String password, String serviceName, String systemTablespace,
      String indexTablespace,  
      String[] attributesTablespace, String[] clobTablespace )
  {
    // Initialize sql object 
    if ( _sql == null )
    {
      _sql = new RunSQL( );
    }
    _sql.setVerbose( m_verbose );

    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Persistence installation", this.getClass().getName(), "install" );
    m_errorHandler.log( "========================", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "Connection information:", this.getClass().getName(), "install" );
    m_errorHandler.log( "", this.getClass().getName(), "install" );
    m_errorHandler.log( "User / Schema: " + user, this.getClass().getName(), "install" );
    m_errorHandler.log( "Password     : ********", this.getClass().getName(), "install" );
    m_errorHandler.log( "Service name : " + serviceName, this.getClass().getName(), "install" );

    // Connect
    try
    {
      boolean connected = _sql.connect( user, password, serviceName );
      if ( false == connected )
      {
        return false;
      }
    }
    catch ( Exception e )
    {
      getErrorHandler().error( e, this.getClass().getName(), "install" );
      System.exit( 1 );
    }

    return install( _sql, systemTablespace, indexTablespace,
    attributesTablespace, clobTablespace );
  }

  /**
   * Runs SQL from a file.
   * @param  filename    The filename of the file containing the SQL.
   * @param  sql    The sql.
   * @return boolean True if file ran to completion.
   */
  public boolean executeSQLFile( String filename, RunSQL sql )
  {
    boolean success = true;
    StringBuffer plsql = new StringBuffer( 1000 );

    // 10 is the line feed character. It is put between the lines of one block, so a multi-line
    // PL/SQL unit keeps its line breaks when sent to runPLSQL.
    final int newline = 10;
    // This counts lines over the whole file and is never reset per block. Only the very first kept
    // line gets no newline before it, so every later block starts with one. For example, "a", "/",
    // "b", "/" runs "a" and then "\nb".
    int lines = 0;
    BufferedReader reader = null;
    try {
      // The name is resolved relative to the package of the RunSQL class, so the script files must
      // sit beside it on the classpath. If the file is absent, getResourceAsStream returns null
      // and the reader construction throws. That is caught below and reported as a false return.
      reader = 
        new BufferedReader(
          new InputStreamReader(
            sql.getClass().getResourceAsStream( filename ) ) );

      String result = null;
      while ( ( result = reader.readLine() ) != null )
      {
        // Lines are dropped by prefix after trimming, and all but "--" are compared in lower case.
        // Any line that begins with "show", "rem", "whenever", "exit;" or "set verify off" is
        // skipped whole, as is a blank line. A "--" comment after code on the same line is kept.
        if ( result.trim().startsWith( "--" ) || // filter out sql comments 
          result.trim().toLowerCase().startsWith( "show" ) ||
          result.trim().toLowerCase().equals( "" ) ||
          result.trim().toLowerCase().startsWith( "rem" ) ||
          result.trim().toLowerCase().startsWith( "whenever" ) ||
          result.trim().toLowerCase().startsWith( "exit;" ) ||
          result.trim().toLowerCase().startsWith( "set verify off" )
        )
        {
          // Skip this line
        }
        else if ( result.trim().equals( "/" ) )
        {
        // Run sql
          if ( !plsql.toString().trim().equals( "" ) )
	  {
	    sql.runPLSQL( plsql.toString() );
	  }
          // Reset plsql
          plsql = new StringBuffer( 1000 );
        }
        else
        {
          if ( lines != 0 ) plsql.append( ( char )newline );
          ++lines;
          plsql.append( result );
        }
      }
    }
    catch ( Exception e )
    {
      // Any failure ends reading of this file only. It is reported through the current error
      // handler and gives false. Statements already run stay run.
      m_errorHandler.error( e, this.getClass().getName(), 
        "executeSQLFile" );
      success = false;
    }
    finally
    {
      if ( reader != null )
      {
        try
        {
          reader.close();
        }
        catch ( Exception e )
        {
        }
      }
    }

    return success;
  }

  /**
   * Set verbose.
   * @param  newVerbose    The new setting for verbose, default is false.
   */
  public void setVerbose( boolean newVerbose )
  {
    m_verbose = newVerbose;
  }

  /**
   * Return the value of verbose.
   * @return    The value of verbose.
   */
  public boolean isVerbose()
  {
    return m_verbose;
  }

  /*================================ ErrorHandler =========================== */
  /**
   * Set the error handler.
   * @param  eh    The error handler.
   */
  public void setErrorHandler( ErrorHandler eh )
  {
    m_errorHandler = eh;
  }

  /**
   * Return the error handler.
   * @return   Returns the error handler.
   */
  public ErrorHandler getErrorHandler( )
  {
    return m_errorHandler;
  }

  /**
   * ErrorHandler interface
   * @param  t    The throwable.
   * @param  classname    The classname.
   * @param  method    Ignored.
   */
  public void error( Throwable t, String classname, String method )
  {
    // Only the message is printed, and classname is ignored too. A throwable with no message
    // prints "null".
    System.out.println( t.getMessage() );
  }

  /**
   * ErrorHandler interface
   * @param  message    The message to log.
   * @param  classname    The classname.
   * @param  method    Ignored.
   */
  public void log( String message, String classname, String method )
  {
    System.out.println( message );
  }

  /**
   * ErrorHandler interface
   * @param  message    The message to log.
   * @param  classname    The classname.
   * @param  method    Ignored.
   */
  public void trace( String message, String classname, String method )
  {
    // Trace output appears only when verbose is set. log and error always print.
    if ( m_verbose )
      System.out.println( message );
  }

  /*================================= Main  ===============================*/
  /**
   * Basic Main
   * @param  args    Arguments.
   * Usage is:
   * <blockquote><pre>
   *  java InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid]
   *          [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace]
   *          [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn]
   *          [-v(erbose)]
   * </pre></blockquote>
   */
  public static void main( String args[] ) throws Exception
  {
    System.out.println( ("bi_installcatalog: " +
            VersionInfo.getProperty( Class.forName("oracle.dss.persistence.storagemanager.bi.scripts.InstallPersistence"), "ReleaseDescription" ) +
	    " (" +
	    VersionInfo.getProperty( Class.forName("oracle.dss.persistence.storagemanager.bi.scripts.InstallPersistence"), "ComponentBuildVersion" ) +
	    ")" ));

    LocaleHelper localeHelper =
      new oracle.dss.persistence.LocaleHelper(
	"oracle.dss.persistence.resource.PersistenceServerBundle" );

    // These three arrays are parallel by index. needsarg is true only at the position of "v".
    String acceptable[] =
        { "s",
        "h", "po", "sid",
        "j", "ts", "ti", "ta", "tc", "v" };
    boolean needsarg[] =
        { false,
        false, false, false,
        false, false, false, false, false, true };
    boolean required[] =
        { false,
        false, false, false,
        false, false, false, false, false, false };
    EvaluateArguments evaluate = new EvaluateArguments( args, acceptable,
      needsarg, required, -3,
      "Usage: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]",
      localeHelper );

    if ( evaluate.evaluate() == false )
    {
      // Output errors.
      System.out.println( evaluate.getErrorText() );
      System.exit( 1 );
    }
    else
    {
      Hashtable optionalArgs = new Hashtable( 5 );
      optionalArgs = evaluate.getOptions();

      // If -j is not given, the driver is oci8.
      String driver = "oci8";
      if ( optionalArgs.containsKey( "j" ) )
        driver = ( String ) optionalArgs.get( "j" );
      // Check that all arguments are present
      if ( ( driver.equals( "oci8" ) && ( args.length < 3 ) ) ||
           ( driver.equals( "thin" ) && ( args.length < 4 ) ) )
      {
        System.out.println
            ( localeHelper.getBundle().getString( "14443" ) );
        System.exit( 1 );
      }

      // Tablespaces not given become empty strings, while -ta and -tc not given stay null.
      String systemTablespace = "";
      if ( optionalArgs.containsKey( "ts" ) )
        systemTablespace = ( String ) optionalArgs.get( "ts" );

      String indexTablespace = "";
      if ( optionalArgs.containsKey( "ti" ) )
        indexTablespace = ( String ) optionalArgs.get( "ti" );

      String attributesTablespace[] = null;
      if ( optionalArgs.containsKey( "ta" ) )
      {
        StringTokenizer st = new StringTokenizer(
          ( String ) optionalArgs.get( "ta" ), ";" );
        // StringTokenizer skips empty tokens, so "A;;B" yields the two names {"A","B"} and the
        // array has no empty slots.
        attributesTablespace = new String[ st.countTokens() ];
        int i = 0;
        while ( st.hasMoreTokens() )
        {
          attributesTablespace[ i++ ] = st.nextToken();
        }
      }

      String clobTablespace[] = null;
      if ( optionalArgs.containsKey( "tc" ) )
      {
        StringTokenizer st = new StringTokenizer(
          ( String ) optionalArgs.get( "tc" ), ";" );
        clobTablespace = new String[ st.countTokens() ];
        int i = 0;
        while ( st.hasMoreTokens() )
        {
          clobTablespace[ i++ ] = st.nextToken();
        }
      }

      // Create class to do actual install
      InstallPersistence ip = new InstallPersistence();

      // Verbose turned on
      if ( optionalArgs.containsKey( "v" )  )
      {
        ip.setVerbose( true );
        System.out.println( "Verbose is set" );
      }

      // Host mode is used only when -h, -po and -sid are all present together with user and
      // password. It is then chosen over a service name, whatever the driver.
      if ( optionalArgs.containsKey( "h" ) &&
	   optionalArgs.containsKey( "po" ) &&
	   optionalArgs.containsKey( "sid" ) &&
           ( evaluate.getArguments().length >= 2 ) )
      {
        // The boolean result is ignored here. A refused connection ends main normally without an
        // exit code.
        ip.install( evaluate.getArguments()[ 0 ],
          evaluate.getArguments()[ 1 ],
	  ( String ) optionalArgs.get( "h" ),
	  ( String ) optionalArgs.get( "po" ),
	  ( String ) optionalArgs.get( "sid" ),
	  driver, 
          systemTablespace, indexTablespace,
          attributesTablespace, clobTablespace );
      }
      else if ( driver.equals( "oci8" ) && ( evaluate.getArguments().length >= 3 ) )
      {
        ip.install( evaluate.getArguments()[ 0 ],
          evaluate.getArguments()[ 1 ], 
          evaluate.getArguments()[ 2 ], 
        driver,
        systemTablespace, indexTablespace,
        attributesTablespace, clobTablespace );
      }
      else
      {
	
        System.out.println
	    ( localeHelper.getBundle().getString( "14443" ) );
        System.exit( 1 );
      }
    }
  }

  public RunSQL getRunSQL()
  {
    return _sql;
  }
  
  /**
   * A RunSQL set here is used by the next install call in place of creating a new one, and connect
   * is called on it there.
   */
  public void setRunSQL( RunSQL sql )
  {
    _sql = sql;
  }

  /**
   * This only controls whether bibsys.sql runs during install.
   */
  public void setSystemFolderOn( boolean folder )
  {
    m_systemFolderOn = folder;
  }

  public boolean isSystemFolderOn()
  {
    return m_systemFolderOn;
  }
}
