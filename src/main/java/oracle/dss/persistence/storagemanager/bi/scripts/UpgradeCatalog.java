package oracle.dss.persistence.storagemanager.bi.scripts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.BISessionException;
import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameClassPair;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.JDBCGUIDGenerator;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.administration.Export;
import oracle.dss.persistence.migration.MigrationInfo;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.resource.PersistenceServerBundle;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle;
import oracle.dss.persistence.util.PersistenceVersionInfo;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.VersionInfo;
import oracle.jdbc.driver.OracleDriver;

/**
 * Upgrades the BI catalog schema in the database through RunSQL, rewrites the object ids of a file
 * catalog, backs up catalogs by export, and passes migration to MigrateCatalog, which is loaded by
 * reflection. As its own ErrorHandler it prints log and error messages to standard output.
 */
public class UpgradeCatalog implements ErrorHandler 
{
   //
   // Variables for the SQL scripts
   boolean m_verbose;
   /**
    * Defaults to this instance, so output goes to standard output until setErrorHandler is called.
    */
   ErrorHandler m_errorHandler;
   Connection m_connection;
   
   //line break
   public static String _nl = new String(new char[]{0xa});
   
   //flag indicating whether to install/update SYSTEM folder and PUBLIC group
   //default is YES
   boolean m_systemFolderOn = true;
   
   /**
    * Shared by all instances and written by upgrade(RunSQL) whenever the version row is read. main
    * reads it after a successful upgrade to decide whether to migrate; until then it holds the
    * empty string.
    */
   static String m_sqlVersion = "";
   //
   // Variables for the Java scripts
   //
   Locale m_locale;
  
   /** Maps original object ids to generated GUIDs */
   Hashtable m_IDtoGIUD = new Hashtable();
   
   /** OLAP Unique ID generator class to generate GUIDs that could be stored in the Relational database*/
   JDBCGUIDGenerator m_generator;
   
   //flag indicating whether to backup catalog
   boolean m_backupOn = true;
   
   //file path for export file
   String m_backupFilePath = "catalogBackupFile.xml"; 
   
   //Migrate Catalog Class
   Class m_migrateClass;
   /**
    * Null when MigrateCatalog could not be loaded or created. m_migrateClass can be set while this
    * stays null, so callers test both.
    */
   Object m_migrate;
   
   /**
    * Oldest catalog version that can be upgraded.
    */
   public final static String BOTTOM_CUTOFF_VERSION = "2.7.0.13";
   /**
    * Catalogs below this version get the 2.5 upgrade
    */  
   public final static String V_2_5_CUTOFF = "2.7";
   /**
    * Catalogs below this version get the 2.7.0 upgrade
    */
   public final static String V_2_7_0_CUTOFF = "2.7.5";   
   /**
    * Catalogs below this version get the 2.7.5 upgrade
    */
   public final static String V_2_7_5_CUTOFF = "2.8";
   /**
    * Version of the catalog schema for 3.2.0 Beta release
    */
   public final static String V_3_2_0_CUTOFF = "3.2.0.48";
   
   /**
    * Catalogs at or above this version do not need to be upgraded
    */
   public final static String TOP_CUTOFF_VERSION = "3.2.1.0.1";
   /**
    * Component version used for migration
    */
   public final static String COMPONENT_VERSION = "3200";
   
   
   /**
    * The constructor for UpgradeCatalog class.
    */
   public UpgradeCatalog ()
   {
      //Initialize to terminal interaction by default
      m_errorHandler = this;
      
      //Initialize locale with default locale
      m_locale = Locale.getDefault();
      
      //Initialize MigrateCatalog class and instance
      String migrateName = "oracle.dss.datautil.migration.MigrateCatalog";
      m_migrateClass = null;
      m_migrate = null;
      try
      {
          // MigrateCatalog is loaded by name, so this class can run without it. If loading fails,
          // the error is only reported and m_migrate stays null, which every migrate and listener
          // method checks.
          m_migrateClass = Class.forName(migrateName);
          Object migrate = m_migrateClass.newInstance();
          if (migrate != null)
          {
              m_migrate = migrate;
              Class errHClass=Class.forName("oracle.dss.util.ErrorHandler");
              Method m = m_migrateClass.getMethod("setErrorHandler",
                          new Class[]{errHClass});
              // Hands this instance's handler to MigrateCatalog so both report to the same place;
              // setErrorHandler repeats this whenever the handler changes.
              m.invoke(m_migrate, new Object[]{m_errorHandler});
           }
           else
           {
               getErrorHandler().log("Could not create an instance of MigrateCatalog", getClass().getName(), "UpgradeCatalog");
           }
      }
      catch (Exception upgradeException)
      {
          getErrorHandler().error (upgradeException, getClass().getName(), "UpgradeCatalog");
      }
   }

   /**
    * This constructor takes an error handle and a database connection      
    */
   public UpgradeCatalog (ErrorHandler errorHandler,
                          Connection connection)
   {
      this();
      m_connection = connection;
   }
   
   
   /**
    * main method for UpgradeCatalog
    */
   public static void main (String[] args)
   {
      System.out.println ("bi_upgradecatalog: "+VersionInfo.getProperty (UpgradeCatalog.class, "ReleaseDescription")+" ("+VersionInfo.getProperty (UpgradeCatalog.class, "ComponentBuildVersion")+")");
      
      //collect the options and validate them
      LocaleHelper localeHelper = new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle");
      // The boolean arrays run parallel to the option names: position n of each belongs to the
      // n-th name.
      EvaluateArguments evaluateArguments =
         new EvaluateArguments(
            args,
            new String[]
               { "u", "p", "s", "v", "h", "po", "sid", "j","b", "path", "lu"},
            new boolean[]
               { false, false, false, true, false, false, false, false, false, false, false},
            new boolean[]
               { true, true, false, false, false, false, false, false, false, false, true},
            0, localeHelper.getBundle().getString("14444"), localeHelper);
      
      try
      {
         // Invalid arguments print the error text and exit with status 1. Every other outcome,
         // including exceptions caught below, ends with status 0.
         if (!evaluateArguments.evaluate())
         {
            System.out.println(evaluateArguments.getErrorText());
            System.exit(1);
         }
         else
         {
            //Command line options
            Hashtable options = new Hashtable(5);
            options = evaluateArguments.getOptions();
            UpgradeCatalog upgradeCatalog = new UpgradeCatalog();
            
            if(options.containsKey("v"))
            {
               System.out.println("Verbose is set");
               upgradeCatalog.setVerbose(true);
            }
            
            String driverType = "oci8"; // thin | oci8
            
            if (options.containsKey("j"))
            {
               driverType = (String)options.get("j");
            }
            
            //Backup Catalog
            if (options.containsKey("b"))
            {
        	   	// setBackupFilePath also turns backup on, so the setBackupOn call only makes that
        	   	// explicit.
        	   	String path = (String)options.get("b");
        	   	upgradeCatalog.setBackupOn(true);
        	   	upgradeCatalog.setBackupFilePath(path);
            }
            else
        	   	upgradeCatalog.setBackupOn(false);    
            
            //User name, password, db connection information
            String username = (String)options.get("u");
            String password = (String)options.get("p");
            String login = (String)options.get("lu");
            // Same value as COMPONENT_VERSION.
            String rel = "3200";
            
            // Connection through host, port and SID
            if (options.containsKey("h") && options.containsKey("po") && options.containsKey("sid"))
            {
              	// Reached only when h, po and sid are all given. This form is preferred over s,
              	// and with neither form nothing is upgraded.
              	String hostname = (String) options.get("h");
	            String port = (String) options.get("po");
            	String sid = (String) options.get("sid");
            	
            	if(options.containsKey("path"))
            	{
            		String catalogPath = (String)options.get("path"); 
            		// The file catalog has its ids rewritten first and is then migrated. A bad
            		// root path throws before migration starts.
            		upgradeCatalog.upgradeFileCatalog(login, catalogPath, username, password, hostname, port, sid, driverType);
            		upgradeCatalog.migrate(login, catalogPath, rel, username, password, hostname, port, sid, driverType);
            	}
            	else
            	{
            		if (upgradeCatalog.upgrade(username, password, hostname, port, sid, driverType) &&
            		    (upgradeCatalog.compareVersion (m_sqlVersion, V_3_2_0_CUTOFF) < 0))
            			upgradeCatalog.migrate(login, username, password, hostname, port, sid, driverType, rel);
            	}
            }
            else if(options.containsKey("s"))
            {
             	String service= (String) options.get("s");
             	
            	if(options.containsKey("path"))
            	{
            		String catalogPath = (String)options.get("path");
            		upgradeCatalog.upgradeFileCatalog(login, catalogPath, username, password, service, driverType);
            		upgradeCatalog.migrate(login, catalogPath, rel, username, password, service, driverType);
            	}
            	else
            	{
            	  	if (upgradeCatalog.upgrade(username, password, service, driverType) &&
            	  	    (upgradeCatalog.compareVersion (m_sqlVersion, V_3_2_0_CUTOFF) < 0))
            			upgradeCatalog.migrate(login, username, password, service, driverType, rel);
            	}
            }
         }
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
      System.exit(0);
   }
   
   /**
    * Upgrade the BI Catalog, connecting through a service name. BI Catalog tables are assumed to exist.
    */   
   public boolean upgrade (String username, String password,
                           String service,
                           String driverType)
   {
      RunSQL runSQL = new RunSQL();
      runSQL.setVerbose(m_verbose);
      try
      {
         // If connect returns false, this method returns false. If connect throws, the whole
         // process ends with status 1, so code that embeds this class should expect that.
         if (runSQL.connect(username, password, service, driverType)==false)
         {
            return false;
         }
      }
      catch (Exception e)
      {
         //exception
         getErrorHandler().error (e, getClass().getName(), "upgrade");
         System.exit(1);
      }
      
      return upgrade(runSQL);              
   }

   /**
    * Upgrade the BI Catalog, connecting through host, port and SID. BI Catalog tables are assumed to exist.
    */   
   public boolean upgrade (String username, String password,
                           String hostname, String port, String sidOrService,
                           String driverType)
   {
      RunSQL runSQL = new RunSQL();   
      runSQL.setVerbose(m_verbose);
      try
      {
         // As above: a thrown connect error ends the process with status 1.
         if (runSQL.connect(username, password, hostname, port, sidOrService, driverType)==false)
         {
            return false;
         }
      }
      catch (Exception e)
      {
         //exception
         getErrorHandler().error (e, getClass().getName(), "upgrade");
         System.exit(1);
      }

      return upgrade(runSQL);           
   }

   /**
    * Upgrade the BI Catalog over an open connection. BI Catalog tables are assumed to exist.
    */
   public boolean upgrade (RunSQL runSQL)
   {
      boolean result = true;
      
      //  Check the version of installed BI catalog
      try
      {
         // Reads the stored catalog version. A null result set or no row returns false before
         // anything is changed.
         String sql = "select value from bism_parameters where name = 'ComponentBuildVersion'";
         ResultSet resultSet = runSQL.runSQLQuery (sql);
         if (resultSet!=null)
         {
            if (resultSet.next()==true)
            {
               String version = resultSet.getString(1);
               // This is stored in the static m_sqlVersion before the range checks, so it holds
               // the version read even when this method returns false because the catalog is too
               // old or already current.
               m_sqlVersion = version;
               //Check early on if the catalog is too old to be upgraded
               if(compareVersion(version, BOTTOM_CUTOFF_VERSION) < 0)
               {
                  getErrorHandler().log (
                     "BI Catalog cannot be upgraded, " +
                     "the BI Catalog probably dates from a beta release." , getClass().getName(), "upgrade");
                  return false;
               }
               // An up-to-date catalog also returns false, so false alone does not mean failure;
               // m_sqlVersion tells the cases apart.
               if(compareVersion(version, TOP_CUTOFF_VERSION) >= 0)
               {
                  getErrorHandler().log (
                     "BI Catalog does not need to be upgraded, " +
                     "the BI Catalog is up-to-date.", getClass().getName(), "upgrade");
                  return false;
               }
               
               // Each step compares the version originally read, not the outcome of earlier steps,
               // so an old catalog runs every later step in order. Once result is false, the
               // ternary skips the steps that remain.
               if(compareVersion(version, V_2_5_CUTOFF) < 0)
               {
                  getErrorHandler().log("Upgrading schema from 2.5 to 2.7.0 version.", getClass().getName(), "upgrade");
                  result = (result == true) ? upgrade_2_5(runSQL) : false;
               }
               
               if(compareVersion(version, V_2_7_0_CUTOFF) < 0)
               {
                  getErrorHandler().log ("Upgrading schema from 2.7.0 to 2.7.5 version.", getClass().getName(), "upgrade");
                  result = (result == true) ? upgrade_2_7(runSQL) : false;
               }
               
               if(compareVersion(version, V_2_7_5_CUTOFF) < 0)
               {
                  getErrorHandler().log ("Upgrading schema from 2.7.5 to 3.2 version.", getClass().getName(), "upgrade");
                  result = (result == true) ? upgrade_2_7_5(runSQL) : false;
               }
               
               if(compareVersion(version, V_3_2_0_CUTOFF) <= 0)
               {
                  getErrorHandler().log ("Upgrading schema from 3.2.0 Beta to 3.2 version.", getClass().getName(), "upgrade");
                  result = (result == true) ? upgrade_3_2_Beta(runSQL) : false;
               }
               // This runs whenever the version was in range, even after a failed step, and its
               // return value does not change result.
               installPLSQL(runSQL);
            }
            else
            {
               getErrorHandler().log("BI Catalog version could not be retrieved, upgrade aborted", getClass().getName(), "upgrade");
               return false;
            } 
         }
         else
         {
            getErrorHandler().log("BI Catalog version could not be retrieved, upgrade aborted", getClass().getName(), "upgrade");
            return false;
         }
      }
      catch (Exception e)
      {
         // Any exception in the block above lands here, including one thrown inside an upgrade
         // step, and it is reported as a version read failure.
         getErrorHandler().log("BI Catalog version could not be retrieved, upgrade aborted", getClass().getName(), "upgrade");
         return false;
      }
      
     //Finally update version number
     String version = "N/A";
     try
     {
         PersistenceVersionInfo info = new PersistenceVersionInfo();
         version = info.getProperty (this, "ComponentBuildVersion");
         getErrorHandler().log("+++++     update version number: " + version, getClass().getName(), "upgrade");
     }
     catch (Exception e)
     {
         // If the lookup throws, "N/A" is what gets written below. compareVersion cannot parse it,
         // so a later upgrade or isUpgraded on that catalog reports the version as unreadable.
         getErrorHandler().log("Version number could not be retrieved using value: " + version, getClass().getName(), "upgrade");
     }
     // The && short-circuits, so the version row is stamped and committed only if every step
     // succeeded. A failed run leaves the old version in place, and the next run repeats the steps
     // it still needs.
     result = (result == true &&
         runSQL.runSQL("update bism_parameters set VALUE = '" + version + "' where NAME = '"+"ComponentBuildVersion"+"'") == true &&
         runSQL.runSQL("commit") == true) ? true : false;
     getErrorHandler().log("+++++     D O N E", getClass().getName(), "upgrade");
     
     return result;
   }
   
   protected boolean upgrade_2_5(RunSQL runSQL)
   {
      // Install DDL Commands
      
      boolean result = true;
      
      getErrorHandler().log("+++++     install D  D  L  for 2.5", getClass().getName(), "upgrade");
      // remove=true drops "/" and blank groups, so only real statements reach runPLSQL.
      String[] commands = getCommands("ComponentBuildVersion", true, DDLCommands_2_5);
      for (int i=0;i<commands.length;i++)
      {
         // Once a statement fails, the ternary stops running the remaining ones. The inserts and
         // the version update below are skipped the same way.
         result = (result == true && runSQL.runPLSQL(commands[i])) ? true : false;
      }
      
      // Update BASE Data
      
      getErrorHandler().log("+++++     update B A S E   D a t a", getClass().getName(), "upgrade");
      result = 
         (result == true && runSQL.runSQL("insert into BISM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME) values(2900,'RelationalDataCache')")) ? true : false;
      result = 
         (result == true && runSQL.runSQL("insert into BISM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME) values(3000,'URLState')")) ? true : false;
      result = (result == true && runSQL.runSQL("commit")) ? true : false;         
      
      //Finally update version number
      String version = "N/A";
      try
      {
          PersistenceVersionInfo info = new PersistenceVersionInfo();
          version = info.getProperty (this, "ComponentBuildVersion");
          getErrorHandler().log("+++++     update version number: " + version, getClass().getName(), "upgrade");
      }
      catch (Exception e)
      {
          getErrorHandler().log("Version number could not be retrieved using value: " + version, getClass().getName(), "upgrade");
      }
      // This step stamps the current build version itself when its own statements succeed;
      // upgrade(RunSQL) stamps it again at the end.
      result = (result == true &&
          runSQL.runSQL("update bism_parameters set VALUE = '" + version + "' where NAME = '"+"ComponentBuildVersion"+"'") == true &&
          runSQL.runSQL("commit") == true) ? true : false;
      getErrorHandler().log("+++++     D O N E", getClass().getName(), "upgrade");
      
      return result;
   }
   
   protected boolean upgrade_2_7(RunSQL runSQL)
   {            
      //Increase sizes of the comp_subtype columns
      getErrorHandler().log("+++++     increase size of comp_subtype1,2,3 in  bism_objects", getClass().getName(), "upgrade");
      boolean result = true;
      // The && chain stops at the first failing statement, so later alters and the commit are
      // skipped after a failure.
      result =  (result == true &&
            runSQL.runSQL("alter table bism_objects modify (comp_subtype1 varchar2(256) default null)")== true &&
            runSQL.runSQL("alter table bism_objects modify (comp_subtype2 varchar2(512) default null)") == true &&
            runSQL.runSQL("alter table bism_objects modify (comp_subtype3 varchar2(1333) default null)") == true &&
            runSQL.runSQL("commit") == true)? true : false;
      return result;
   }
   
   protected boolean upgrade_2_7_5(RunSQL runSQL)
   {            
      boolean result = true;
      
      // Change the schema first and then install the DDL commands.
      getErrorHandler().log("+++++     increase size of object_name in  bism_objects", getClass().getName(), "upgrade");
 
      // Only this alter affects the return value; the statements after it run without their
      // results being checked.
      result =  (result == true &&
            runSQL.runSQL("alter table bism_objects modify (object_name varchar2(256) default null)") == true) ? true : false;
      runSQL.runSQL("commit");
       
      getErrorHandler().log("+++++     install D  D  L  for 2.7.5", getClass().getName(), "upgrade");
      String[] commands = getCommands("ComponentBuildVersion", true, DDLCommands_2_7_5);
      for (int i=0;i<commands.length;i++)
      {
         // Each result is ignored, so a drop of an object that does not exist yet does not stop
         // the upgrade.
         runSQL.runPLSQL(commands[i]);
      }
      // add new columns to the table
      getErrorHandler().log("+++++     add new columns to bism_objects", getClass().getName(), "upgrade");
      
      runSQL.runSQL("alter table bism_objects add (EXTENSIBLE_ATTRIBUTES  SYS.XMLTYPE default null)");
              
      runSQL.runSQL("alter table bism_objects add (TIME_DATE_LAST_ACCESSED date default sysdate)");
      runSQL.runSQL("commit");
      
      // Update BASE Data
      
      getErrorHandler().log("+++++     update B A S E   D a t a", getClass().getName(), "upgrade");
      runSQL.runSQL("insert into BISM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME) values(0200,'Shortcut')");
      runSQL.runSQL("insert into BISM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME) values(3100,'GraphStyle')");
      runSQL.runSQL("insert into BISM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME) values(3200,'DimensionCalc')");
      runSQL.runSQL("commit");
      
      // Make sure there is at least one row in the table bism_privileged_users
      getErrorHandler().log("Populating bism_privileged_users", getClass().getName(), "upgrade");     
      // This must run after the DDL loop, because DDLCommands_2_7_5 drops and recreates
      // bism_privileged_users and an earlier insert would be lost. The row holds the connecting
      // schema taken from sys_context.
      runSQL.runSQL("insert into bism_privileged_users (SCHEMANAME) values (sys_context('userenv','session_user'))");
      runSQL.runSQL("commit");
 
      
      getErrorHandler().log("+++++     D O N E", getClass().getName(), "upgrade");
      
      return result;
   }
   
   protected boolean upgrade_3_2_Beta(RunSQL runSQL)
   {            
       try
       {
       //get types of time date columns
       boolean timeDateCreated = true;
       boolean timeDateModified = true;
       boolean timeDateLastAccessed = true;
       int count = 0;
       // LIKE 'TIME%' returns every TIME column of BISM_OBJECTS. Only the three names below affect
       // the flags, but any row counts toward finding the table.
       String sql = "select column_name, data_type from user_tab_columns where table_name = 'BISM_OBJECTS' and column_name like 'TIME%'";
       ResultSet resultSet = runSQL.runSQLQuery (sql);
       if (resultSet!= null)
       {
           while (resultSet.next()==true)
           {
               count++;
               String columnName = resultSet.getString(1);
               String dataType = resultSet.getString(2);
               getErrorHandler().trace("Before upgrade, column " + columnName +" is type " + dataType + "!", getClass().getName(), "upgrade");
               // startsWith matches every TIMESTAMP variant, so a column that already has any
               // timestamp type is left alone. This is what makes a rerun skip columns converted
               // earlier.
               if (dataType.toUpperCase().startsWith("TIMESTAMP"))
               {
                   if (columnName.equalsIgnoreCase("TIME_DATE_CREATED"))
                   {
                       timeDateCreated = false;
                   }
                   else if (columnName.equalsIgnoreCase("TIME_DATE_MODIFIED"))
                   {
                       timeDateModified = false;
                   }
                   else if (columnName.equalsIgnoreCase("TIME_DATE_LAST_ACCESSED"))
                   {
                       timeDateLastAccessed = false;
                   }
               }
           }
       }
       // No matching column means BISM_OBJECTS is not in the connected schema, and nothing is
       // changed.
       if (count == 0)
       {
           
           getErrorHandler().log("BISM_OBJECTS table could not be found in this schema !", getClass().getName(), "upgrade");     
           return false;
       }
       
       // Change the schema first and then install the DDL commands.
       getErrorHandler().log("+++++     changing column types to timestamp with local time zone", getClass().getName(), "upgrade");
       /* Change the one or more of the following columns:
               TIME_DATE_CREATED TIMESTAMP WITH LOCAL TIME ZONE,
               TIME_DATE_MODIFIED TIMESTAMP WITH LOCAL TIME ZONE,
               TIME_DATE_LAST_ACCESSED TIMESTAMP WITH LOCAL TIME ZONE,
        */
       // Values are parked in temp so that each column is empty when its type is changed, then
       // copied back. temp is added for whichever column is still a date and dropped only after all
       // three columns are handled.
       if (timeDateCreated || timeDateModified || timeDateLastAccessed)
           runSQL.runSQL("alter table bism_objects add (temp timestamp with local time zone)");
       if (timeDateCreated)
       {
           runSQL.runSQL("update bism_objects set temp = time_date_created");
           runSQL.runSQL("update bism_objects set  time_date_created = null");
           runSQL.runSQL("alter table bism_objects modify (time_date_created timestamp with local time zone)");
           runSQL.runSQL("update bism_objects set time_date_created = temp");
       }
       if (timeDateModified)
       {
           runSQL.runSQL("update bism_objects set temp = null");
           runSQL.runSQL("update bism_objects set temp = time_date_modified");
           runSQL.runSQL("update bism_objects set  time_date_modified = null");
           runSQL.runSQL("alter table bism_objects modify (time_date_modified timestamp with local time zone)");
           runSQL.runSQL("update bism_objects set time_date_modified = temp");
       }
       if (timeDateLastAccessed)
       {
           runSQL.runSQL("update bism_objects set temp = null");
           runSQL.runSQL("update bism_objects set temp = time_date_last_accessed");
           runSQL.runSQL("update bism_objects set  time_date_last_accessed = null");
           runSQL.runSQL("alter table bism_objects modify (time_date_last_accessed timestamp with local time zone)");
           runSQL.runSQL("update bism_objects set time_date_last_accessed = temp");
       }
       runSQL.runSQL("alter table bism_objects drop column temp");
      
      runSQL.runSQL("commit");
      
      // Recreates bism_temp to match the converted column types. The loop ignores each statement's
      // result, so the leading drop can fail when the table is absent without stopping the step.
      String[] commands = getCommands("ComponentBuildVersion", true, DDLCommands_3_2_Beta);
      for (int i=0;i<commands.length;i++)
      {
         runSQL.runPLSQL(commands[i]);
      }
      // Returns true unless an exception is thrown; the results of the individual statements are
      // not checked.
      return true;
       }
       catch (Exception e)
       {
           getErrorHandler().log( "Failed to upgrade catalog, error : " + e.getMessage(), 
                   getClass().getName(), "upgrade_3_2_Beta");
           return false;
       }
   }
   
   /**
    * Installs the PL/SQL packages and checks that they are valid afterwards.
    */
   protected boolean installPLSQL (RunSQL runSQL)
   {
      try
      {
         // Install PL/SQL packages
         boolean result=true;
         // Each file is run statement by statement, and failures inside a file are not reported.
         // That is why the objects are recompiled and checked for INVALID status at the end. The
         // files run in the order listed.
         getErrorHandler().log("+++++     install/update package (using biberrcs.pls)", getClass().getName(), "install");
         executeSQLFile("biberrcs.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibcnsts.pls)", getClass().getName(), "install");
         executeSQLFile("bibcnsts.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibutils.pls and bibutilb.pls)", getClass().getName(), "install");
         executeSQLFile("bibutils.pls", runSQL);
         executeSQLFile("bibutilb.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibacls.pls and bibaclb.pls)", getClass().getName(), "install");
         executeSQLFile("bibacls.pls", runSQL);
         executeSQLFile("bibaclb.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibcores.pls and bibcoreb.pls)", getClass().getName(), "install");
         executeSQLFile("bibcores.pls", runSQL);
         executeSQLFile("bibcoreb.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibascts.pls and bibasctb.pls)", getClass().getName(), "install");
         executeSQLFile("bibascts.pls", runSQL);
         executeSQLFile("bibasctb.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibexps.pls and bibexpb.pls)", getClass().getName(), "install");
         executeSQLFile("bibexps.pls", runSQL);
         executeSQLFile("bibexpb.pls", runSQL);
         executeSQLFile("bibexpws.pls", runSQL);
         executeSQLFile("bibexpwb.pls", runSQL);
         getErrorHandler().log("+++++     install/update package (using bibcalcflts.pls and bibcalcfltb.pls)", getClass().getName(), "install");
         executeSQLFile("bibcalcflts.pls", runSQL);
         executeSQLFile("bibcalcfltb.pls", runSQL);
         
         // bibsys.sql runs only when m_systemFolderOn is set, which is the default.
         if(m_systemFolderOn == true)
         {
        	 getErrorHandler().log("+++++     install/update SYSTEM folder and PUBLIC group (using bibsys.sql)", getClass().getName(), "install");
        	 executeSQLFile("bibsys.sql", runSQL);
         }
         
         // Recompiling after all files are loaded revalidates objects that were invalidated when
         // packages they depend on were replaced later. Keep the names here in step with the names
         // in the INVALID query below.
         runSQL.runSQL("alter package BISM_ERRORCODES compile");
         runSQL.runSQL("alter package BISM_CONSTANTS compile");
         runSQL.runSQL("alter package BISM_UTILS compile");
         runSQL.runSQL("alter package BISM_ACCESS_CONTROL compile");
         runSQL.runSQL("alter package BISM_CORE compile");
         runSQL.runSQL("alter package BISM_WEAKAGGREGATES compile");
         runSQL.runSQL("alter package BISM_EXPORT_READER compile");
         runSQL.runSQL("alter package BISM_EXPORT_WRITER compile");
         runSQL.runSQL("alter package BISM_CALC_FILTER compile");
         runSQL.runSQL("alter trigger BISM_ASSIGN_PRIVS compile");
         
         // Make sure all packages are valid
         String sql = 
            " select object_name from user_objects where object_name in ('BISM_ERRORCODES','BISM_CONSTANTS','BISM_UTILS','BISM_ACCESS_CONTROL','BISM_CORE','BISM_WEAKAGGREGATES','BISM_EXPORT_READER','BISM_EXPORT_WRITER','BISM_CALC_FILTER','BISM_ASSIGN_PRIVS') and status = 'INVALID'";
         // Each INVALID row is logged and sets result to false, so no rows means every listed
         // object compiled. An exception from the query also returns false.
         ResultSet resultSet = runSQL.runSQLQuery (sql);
         if (resultSet!=null)
         {
            while (resultSet.next()==true)
            {
               result = false;
               String objectName = resultSet.getString(1);
               getErrorHandler().log("Object "+objectName+" is invalid after installation!",
                  getClass().getName(), "install");
            }
         }
         
         return result;
      }
      catch (Exception e)
      {
         getErrorHandler().log( "Failed to validate installed packages, error : " + e.getMessage(), 
            getClass().getName(), "install");
         return false;
      }
   }
   
   //
   // 2.5 version of catalog
   
   public String[][]DDLCommands_2_5 =
   { 
      { 
         "create or replace type bism_objects_obj_new_t as object",
         "(",
         "    USER_VISIBLE         varchar2(1),",//0 
         "    OBJECT_TYPE_ID       number(5),",//1 
         "    VERSION              number(6),",//2 
         "    TIME_DATE_CREATED    date,",//3 
         "    TIME_DATE_MODIFIED   date,",//4 
         "    OBJECT_ID            raw(16),",//5 
         "    CONTAINER_ID         raw(16),",//6 
         "    FOLDER_ID            raw(16),",//7 
         "    CREATED_BY           VARCHAR2(64),",//8 
         "    LAST_MODIFIED_BY     VARCHAR2(64),",//9 
         "    OBJECT_NAME          varchar2(1333),",//10 
         "    TITLE                varchar2(128),",//11
         "    APPLICATION          varchar2(256),",   //12  
         "    DATABASE             varchar2(256),", //13 
         "    DESCRIPTION          varchar2(1333),",//14 
         "    KEYWORDS             varchar2(1333),",//15 
         "    XML                  clob,",  //16       
         "    APPLICATION_SUBTYPE1 varchar2(32) ,",//17 
         "    COMP_SUBTYPE1        varchar2(32),",//18 
         "    COMP_SUBTYPE2        varchar2(256) ,", //19
         "    COMP_SUBTYPE3        varchar2(512)",   //20     
         ")"
      },    
      { 
         "/"  
      }, 
      {  
         ""
      },
      {
         "create or replace type bism_objects_table_new_t as table of bism_objects_obj_new_t;"
      },
      {
         "/"
      },
      { 
         ""
      }
   };
    
   //
   // 2.7.5 version of catalog, used for 2.7/2.7.5 upgrade
    
   public String[][] DDLCommands_2_7_5 = 
   { 
      { 
         "drop table BISM_TEMP"
      },
      { 
         "create global temporary table bism_temp",
         "(",
         "SEQID  NUMBER(20), ",
         "USER_VISIBLE  VARCHAR2(1),",
         "OBJECT_TYPE_ID  NUMBER(5),",
         "VERSION  NUMBER(6),",
         "TIME_DATE_CREATED DATE,",
         "TIME_DATE_MODIFIED DATE,",
         "OBJECT_ID  RAW(16),",
         "CONTAINER_ID RAW(16),",
         "FOLDER_ID   RAW(16),",
         "CREATED_BY  VARCHAR2(64),",
         "LAST_MODIFIED_BY VARCHAR2(64),",
         "OBJECT_NAME VARCHAR2(1333),",
         "TITLE VARCHAR2(128),",
         "APPLICATION VARCHAR2(256),",
         "DATABASE VARCHAR2(256),",
         "DESCRIPTION VARCHAR2(1333),",//14 
         "KEYWORDS  VARCHAR2(1333),",//15 
         "XML CLOB,",//16 
         "APPLICATION_SUBTYPE1 VARCHAR2(32),",      //17
         "COMP_SUBTYPE1 VARCHAR2(256),",//18
         "COMP_SUBTYPE2 VARCHAR2(512),",//19
         "COMP_SUBTYPE3 VARCHAR2(1333),",//20
         "EXTENSIBLE_ATTRIBUTES CLOB,",//21
         "TIME_DATE_LAST_ACCESSED DATE,",//22 
         "IS_SHORTCUTON VARCHAR2(1),",//23 
         "PRIVILEGE NUMBER",//24
          ")"
      },
      { 
         "" 
      },

      {
         "create index BISM_OBJECTS_CID",
         "    on BISM_OBJECTS (CONTAINER_ID)"
      },
      { "" },
      {
         "create index BISM_OBJECTS_FID",
         "    on BISM_OBJECTS (FOLDER_ID)"
      },
      { "" },
      {
         "create index BISM_PERMISSIONS_K2",
         "    on BISM_PERMISSIONS (OBJECT_ID)"
      },
      { "" },
      {
         "create index BISM_PERMISSIONS_K3",
         "    on BISM_PERMISSIONS (SUBJECT_ID)"
      },
      { "" },
      {
         "drop sequence BISM_SEARCH_SEQ"
      },
      { "" },
      {
         "create sequence BISM_SEARCH_SEQ START WITH 1 INCREMENT BY 1 MAXVALUE 99999999999999999999 CYCLE"
      },
      { "/" },
      { "" },
      { "" },
      {
         "alter table bism_aggregates drop constraint BISM_AGGREGATES_PK"
      },
      {
         "alter table bism_aggregates add constraint BISM_AGGREGATES_PK primary key (CONTAINER_ID, CONTAINEE_ID, AGGREGATE_INFO)"
      },
      {
         "drop index BISM_AGGREGATES_UK"
      },
      {
         "create index BISM_AGGREGATES_UK",
         "    on BISM_AGGREGATES (CONTAINEE_ID, CONTAINER_ID)"
      },
      { "" },
      { "rem" },
      { "rem install trigger after populating database with ROOT and SUPER-ROOT" },
      { "rem otherwise we the installer gets full permissions even on ROOT and" },
      { "rem SUPER-ROOT" },
      { "rem" },
      {  "/"  },
      {
         "declare",
         "begin",
         "execute immediate 'CREATE or replace TRIGGER bism_assign_privs",
         "after insert on bism_objects",
         "for each row",
         "declare",
         "type sub_t is table of BISM_PERMISSIONS.SUBJECT_ID%type;",
         "type priv_t is table of BISM_PERMISSIONS.PRIVILEGE%type;",
         "sub_var sub_t := sub_t();",
         "priv_var priv_t := priv_t();",
         "begin",
         "select subject_id,privilege bulk collect into sub_var,priv_var from bism_permissions where object_id = :new.folder_id;",
         "if :new.object_type_id = 100 then",
         "for i in sub_var.FIRST..sub_var.LAST loop",
         "insert into bism_permissions values(sub_var(i),:new.object_id,priv_var(i));",
         "end loop;",
         "else",
         "for i in sub_var.FIRST..sub_var.LAST loop", //if it is objects
         "-- for objects, map ADD_FOLDER privilege to READ privilege, LIST privilege to no access",
         "-- do not assign privilege if it is LIST privilege",
         "if priv_var(i) > 10 then",
         "if priv_var(i) = 30 then",
         "insert into bism_permissions values(sub_var(i),:new.object_id,20);",
         "else",
         "insert into bism_permissions values(sub_var(i),:new.object_id,priv_var(i));",
         "end if;",
         "end if;",
         "end loop;",
         "end if;",
         "end;';",
         "end;"
      },
      {
         "/"
      },
      { 
         "declare",
         "type sub_t is table of BISM_PERMISSIONS.SUBJECT_ID%type;",
         "type priv_t is table of BISM_PERMISSIONS.PRIVILEGE%type;",
         "type objid_t is table of BISM_OBJECTS.OBJECT_ID%type;",
         "sub_var sub_t := sub_t();",
         "priv_var priv_t := priv_t();",
         "objid_var objid_t := objid_t();",
         "begin",
         "select p.subject_id,p.privilege, o.object_id bulk collect into sub_var,priv_var, objid_var from bism_objects o, bism_permissions p where o.user_visible = 'Y' and o.object_type_id != '100' and o.folder_id = p.object_id;",
         "if sub_var is not null and sub_var.count > 0 then",
         "for i in sub_var.FIRST..sub_var.LAST loop",
         "-- for objects, map ADD_FOLDER privilege to READ privilege, LIST privilege to no access",
         "-- do not assign privilege if it is LIST privilege",
         "if priv_var(i) > 10 then",
         "if priv_var(i) = 30 then",
         "insert into bism_permissions values(sub_var(i), objid_var(i), 20);",
         "else",
         "insert into bism_permissions values(sub_var(i),objid_var(i), priv_var(i));",
         "end if;",
         "end if;",
         "end loop;",
         "end if;",
         "commit;",
         "end;"
      },
      { "/" },
      { "drop table BISM_OLAP_UNIQUEID" },
      { "drop table bism_privileged_users" },
      { "drop package bism_test" },
      {
          "create table bism_privileged_users",
          "(", 
          "    schemaname varchar2(64) not null",
          ")"
      },
      { "" },
      {
          "create or replace type bism_user_group as object",
          "(", 
          "    groupname varchar2(64)",
          ");"
      },
      { "/" },
      { "" },
      { "create type bism_user_groups as table of bism_user_group;"},
      { "/" },
      { "" },
      { "create global temporary table BISM_OLAP_UNIQUEID (UNIQUE_ID VARCHAR(2000))" },
      { "/" },
      { "" },
      { "drop table bism_export" },
      {
         "create table bism_export",
         "(",
         "group_name raw(16),",
         "group_id raw(16) not null,",
         "file_name nvarchar2(1333),",
         "time_created timestamp,",
         "text nclob,",
         "binarydata blob,",
         "constraint BISM_EXPORT_PK primary key (group_name,file_name)",
         ")",
         "NOCACHE NOLOGGING"
      },
      { "/" },
      { "" },
      { "DROP table BISM_EXPORT_TEMP" },
      {
         "create global temporary table BISM_EXPORT_TEMP",
         "(",
         "group_name raw(16),",
         "group_id raw(16),",
         "file_name nvarchar2(1333),",
         "time_created timestamp,",
         "text nclob,",
         "binarydata blob,",
         "constraint BISM_EXPORT_TEMP_PK primary key (group_name,file_name)",
         ")",
         "ON COMMIT preserve ROWS"
      },
      { "/" }
   };
   
   /**
    * Run by upgrade_3_2_Beta after the BISM_OBJECTS time columns are converted. The three time
    * columns use TIMESTAMP WITH LOCAL TIME ZONE so bism_temp matches the converted table; the
    * other columns keep the order of the 2.7.5 definition.
    */
   public String[][] DDLCommands_3_2_Beta = 
   { 
           { 
              "drop table BISM_TEMP"
           },
           { 
              "create global temporary table bism_temp",
              "(",
              "SEQID  NUMBER(20), ",
              "USER_VISIBLE  VARCHAR2(1),",
              "OBJECT_TYPE_ID  NUMBER(5),",
              "VERSION  NUMBER(6),",
              "TIME_DATE_CREATED TIMESTAMP WITH LOCAL TIME ZONE,",
              "TIME_DATE_MODIFIED TIMESTAMP WITH LOCAL TIME ZONE,",
              "OBJECT_ID  RAW(16),",
              "CONTAINER_ID RAW(16),",
              "FOLDER_ID   RAW(16),",
              "CREATED_BY  VARCHAR2(64),",
              "LAST_MODIFIED_BY VARCHAR2(64),",
              "OBJECT_NAME VARCHAR2(1333),",
              "TITLE VARCHAR2(128),",
              "APPLICATION VARCHAR2(256),",
              "DATABASE VARCHAR2(256),",
              "DESCRIPTION VARCHAR2(1333),",//14 
              "KEYWORDS  VARCHAR2(1333),",//15 
              "XML CLOB,",//16 
              "APPLICATION_SUBTYPE1 VARCHAR2(32),",      //17
              "COMP_SUBTYPE1 VARCHAR2(256),",//18
              "COMP_SUBTYPE2 VARCHAR2(512),",//19
              "COMP_SUBTYPE3 VARCHAR2(1333),",//20
              "EXTENSIBLE_ATTRIBUTES CLOB,",//21
              "TIME_DATE_LAST_ACCESSED TIMESTAMP WITH LOCAL TIME ZONE,",//22 
              "IS_SHORTCUTON VARCHAR2(1),",//23 
              "PRIVILEGE NUMBER",//24
               ")"
           },
           {
               "/"
           }
   };
   
    
   /**
    * Joins each group of lines into one command; if remove is set, comments,
    * blank commands and "/" separators are dropped.
    */
   public String[] getCommands(String token, boolean remove, String[][] lines)
   {
      // Process lines
      String[] commands = new String[lines.length];
      // Each inner array becomes one command, with its lines joined by a line feed: {"create index
      // X", "    on T (C)"} becomes "create index X\n    on T (C)". A multi-line PL/SQL block
      // therefore reaches runPLSQL as one string.
      for (int i=0;i<lines.length;i++)
      {
         commands[i] = "";
         for (int j=0;j<lines[i].length;j++)
         {
            // Add line break if not first line
            if (j>0)
               commands[i] += _nl;
            commands[i] += lines[i][j];
         }
      }
      
      // Remove opening and closing commands
      if (remove)
      {
         Vector processed = new Vector (commands.length);
         for (int i=0;i<commands.length;i++)
         {
            String command = commands[i];
            // A whole group is dropped when its joined, trimmed text begins with "--", "show" or
            // "rem", or is exactly "" or "/". Only the start of the group is tested. A group whose
            // first line is a comment is dropped entirely, and so is any statement that begins
            // with the letters "rem" or "show".
            if (command.trim().startsWith("--")==true ||
               command.trim().toLowerCase().startsWith("show")==true ||
               command.trim().toLowerCase().equals("")==true ||
               command.trim().toLowerCase().equals("/")==true ||
                command.trim().toLowerCase().startsWith("rem")==true) // don't process comments started with "rem"
            {
            }
            else
            {
               processed.addElement (command);
            }
         }

         // Recreate array
         commands = new String[processed.size()];
         int index = 0;
         // Copies in Vector order, so statements keep the order of the array, for example a create
         // after its drop.
         for (Enumeration enumeration= processed.elements(); enumeration.hasMoreElements(); )
         {
            commands[index++] = (String) enumeration.nextElement();
         }
      }
      
      return commands;
   }
   
   /**
    * Replaces every occurrence of parameterName in originalString
    * with parameterValue.
    */
   public static String substituteString (String originalString, 
      String parameterName, String parameterValue)
   {
      // Substitute
      int index;
      // The string is rescanned from the start after every replacement. parameterValue must not
      // contain parameterName, and parameterName must not be empty, or the loop never ends.
      // Example: substituteString("a&X.b&X", "&X", "1") returns "a1.b1".
      while ((index = originalString.indexOf(parameterName)) >= 0)
      {
         String start = index>0 ? originalString.substring(0, index) : "";
         String end = index<originalString.length() ? originalString.substring(index+parameterName.length()) : "";
         originalString = start + parameterValue + end;
      }
      return originalString;
   }
   
   /**
    * Set the verbose flag
    */   
   public void setVerbose (boolean verbose)
   {
      m_verbose = verbose;
   }
   
   /**
    * Get the verbose flag
    */
   public boolean isVerbose ()
   {
      return m_verbose;
   }
   
   /**
    * Set the reference to an error handler
    */
   public void setErrorHandler (ErrorHandler errorHandler)
   {
      m_errorHandler = errorHandler;
      //set error handler for MigrateCatalog class
      try
      {
          // The new handler is forwarded only if MigrateCatalog was created; otherwise the message
          // goes to the new handler.
          if (m_migrate != null && m_migrateClass != null )
          {
              Class errHClass=Class.forName("oracle.dss.util.ErrorHandler");
              Method m = m_migrateClass.getMethod("setErrorHandler",
                              new Class[]{errHClass});
              m.invoke(m_migrate, new Object[]{m_errorHandler});
          }
          else
          {
              getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "setErrorHandler");
          }
      }
      catch (Exception upgradeException)
      {
          getErrorHandler().error (upgradeException, getClass().getName(), "setErrorHandler");
      }
   }

   /**
    * Get reference to error handler 
    */      
   public ErrorHandler getErrorHandler ()
   {
      return m_errorHandler;
   }
    
   /* (non-Javadoc)
    * @see oracle.dss.util.ErrorHandler#error(java.lang.Throwable, java.lang.String, java.lang.String)
    */
   public void error(Throwable t, String className, String methodName)
   {
      // The default handler prints only the message; the class and method names are ignored.
      String message = t.getMessage();
      System.out.println(message);
   }
   
   /* (non-Javadoc)
    * @see oracle.dss.util.ErrorHandler#log(java.lang.String, java.lang.String, java.lang.String)
    */
   public void log(String message, String className, String methodName)
   {
      System.out.println(message);
   }
   
   /* (non-Javadoc)
    * @see oracle.dss.util.ErrorHandler#trace(java.lang.String, java.lang.String, java.lang.String)
    */
   public void trace(String message, String className, String methodName)
   {
      // Trace output appears only when verbose is set.
      if(m_verbose)
         System.out.println(message);
   }
   
   /**
   *
   * Compares two version Strings
   * @param version1 first version string
   * @param version2 second version string 
   * @returns 0 if the versions are equal,
   *           greater than 0 if version1 is higher than version2,
   *           smaller than 0 if version1 is lower than version2
   */
  int compareVersion (String version1, String version2)
  {
      StringTokenizer tokenizer1 = new StringTokenizer (version1, ".");
      StringTokenizer tokenizer2 = new StringTokenizer (version2, ".");

      while (tokenizer1.hasMoreTokens() && tokenizer2.hasMoreTokens())
      {
              Integer subVersion1 = new Integer (tokenizer1.nextToken());
              Integer subVersion2 = new Integer (tokenizer2.nextToken());
              if (subVersion1.intValue()!=subVersion2.intValue())
              {
                      return subVersion1.intValue()-subVersion2.intValue();
              }
      }

      if (tokenizer1.hasMoreTokens()==true)
      {
              return 1;
      }
      else if (tokenizer2.hasMoreTokens()==true)
      {
              return -1;
      }
      else
      {
              return 0;
      }
  }
  
  /**
   * Executes all sql/plsql commands contained in the file defined by input parameter fileName
   * @param fileName plain SQL file from which to execute SQL commands
   * @return boolean true, unless the file could not be read
   */
  public boolean executeSQLFile(String fileName, RunSQL runSQL)
  {
     boolean result = true;
     
     StringBuffer sBuffer = new StringBuffer(1000);
     
     // Same line feed as _nl, placed between the lines of one statement.
     char endLine = 10; 
     try
     {
        // The file is looked up as a resource relative to RunSQL's class, so the .pls and .sql
        // files must sit in its package on the classpath. If the file is missing,
        // getResourceAsStream returns null, the reader constructor throws, and the method returns
        // false.
        BufferedReader reader = new BufferedReader(
           new InputStreamReader (runSQL.getClass().getResourceAsStream(fileName)));
        String line = null;
        int nCounter  = 0;
        while ((line = reader.readLine()) != null)
        {
           // SQL*Plus lines are filtered one at a time, inside PL/SQL blocks too. Any line whose
           // trimmed text starts with one of these prefixes never reaches the database.
           if (line.trim().startsWith("--")==true ||
              line.trim().toLowerCase().startsWith("show")==true ||
              line.trim().toLowerCase().equals("")==true ||
              line.trim().toLowerCase().startsWith("rem")==true ||
              line.trim().toLowerCase().startsWith("whenever")==true ||
              line.trim().toLowerCase().startsWith("exit;")==true ||
              line.trim().toLowerCase().startsWith("set verify off")==true)
           {
              continue;
           }
           // A lone "/" ends a statement and sends the buffer through runPLSQL. Its outcome is not
           // checked, so this method returns true even when statements fail. Text after the last
           // "/" is never sent.
           if (line.trim().equals("/"))
           {
              // Skips a "/" when nothing is buffered, such as two separators in a row.
              if(!sBuffer.toString().trim().equals("")) //check for empty buffer
              {
                  runSQL.runPLSQL(sBuffer.toString());
              }
              sBuffer = new StringBuffer(1000);
              continue;
           }
           // nCounter is never reset, so only the first line of the file is added without a
           // leading line feed; every later statement starts with one.
           if(nCounter != 0)
           {
              sBuffer.append(endLine);
           }
           nCounter++;    
           sBuffer.append(line);
        }
     }
     catch(Exception e)
     {
        m_errorHandler.error (e, getClass().getName(), "executeSQLFile");
        result = false;
     }
     return result;
  }
  
  /**
   * Set the systemFolderOn flag
   */   
  public void setSystemFolderOn (boolean systemFolderOn)
  {
     m_systemFolderOn = systemFolderOn;
  }
  
  /**
   * Get the systemFolderOn flag
   */
  public boolean isSystemFolderOn ()
  {
     return m_systemFolderOn;
  }
  
  /**
   * Set the locale.
   */
   public void setLocale(Locale locale)
   {
      // Null falls back to the default locale, so getLocale never returns null.
      if (locale == null)
      {
         locale = Locale.getDefault();
      }
      
      m_locale = locale;
   }
   
   /**
    * Get the locale.
    */
   public Locale getLocale()
   {
      if (m_locale == null)
      {
         m_locale = Locale.getDefault();
      }
      
      return m_locale;
   }
   
   /**
    * Checks if the deployed catalog is at least BICatalogVersion, connecting through
    * host, port and SID. The unused argument is ignored.
    */   
   public boolean isUpgraded(String username, String password,
                           String hostname, String port, String sidOrService,
                           String unused, String driverType,
                           String BICatalogVersion)
   {
	   RunSQL runSQL = new RunSQL();   
	   runSQL.setVerbose(m_verbose);
	   try
	   {
		   // A thrown connect error ends the process with status 1; a false return only returns
		   // false.
		   if (runSQL.connect(username, password, hostname, port, sidOrService, driverType)==false)
		   {
			   return false;
		   }
	   }
	   catch (Exception e)
	   {
		   //exception
		   getErrorHandler().error (e, getClass().getName(), "isUpgraded");
		   System.exit(1);
	   }

	   return isUpgraded(runSQL, BICatalogVersion);           
   }

   /**
    * Checks if the deployed catalog is at least BICatalogVersion, connecting through
    * a service name. The unused argument is ignored.
    */   
   public boolean isUpgraded(String username, String password,
                           String service, String unused,
                           String driverType, String BICatalogVersion)
   {
	   RunSQL runSQL = new RunSQL();
	   runSQL.setVerbose(m_verbose);
	   try
	   {
		   // A thrown connect error ends the process with status 1.
		   if (runSQL.connect(username, password, service, driverType)==false)
		   {
			   return false;
		   }
	   }
	   catch (Exception e)
	   {
		   //exception
		   getErrorHandler().error (e, getClass().getName(), "isUpgraded");
		   System.exit(1);
	   }

	   return isUpgraded(runSQL, BICatalogVersion);              
   }

   /**
    * Checks if the deployed catalog is at least BICatalogVersion
    */
   public boolean isUpgraded (RunSQL runSQL,
           String BICatalogVersion)
   {
	   boolean result = true;

	   //  Check the version of installed BI catalog
	   try
	   {
		   String sql = "select value from bism_parameters where name = 'ComponentBuildVersion'";
		   ResultSet resultSet = runSQL.runSQLQuery (sql);
		   if (resultSet!=null)
		   {
			   if (resultSet.next()==true)
			   {
				   // True when the stored version is equal to or above BICatalogVersion. A missing
				   // row, a null result set or any exception gives false.
				   String version = resultSet.getString(1);
                   //Check to see if the catalog is the latest
				   if(compareVersion(version, BICatalogVersion) >= 0)
				   {
					   getErrorHandler().log (
							   "BI Catalog does not need to be upgraded, " +
							   "the BI Catalog is up-to-date.", getClass().getName(), "isUpgraded");
					   result = true;
				   }
				   else
					   result = false;
			   }
			   else
			   {
				   getErrorHandler().log("BI Catalog version could not be retrieved, upgrade aborted", getClass().getName(), "isUpgraded");
			       result = false;
			   } 
		   }
		   else
		   {
			   getErrorHandler().log("BI Catalog version could not be retrieved, upgrade aborted", getClass().getName(), "isUpgraded");
			   result = false;
		   }
	   }
	   catch (Exception e)
	   {
		   getErrorHandler().log("BI Catalog version could not be retrieved", getClass().getName(), "isUpgraded");
		   result = false;
	   }

	   return result;
   }

	/**
	 * Checks if the file catalog has already been upgraded (the root folder has a folder.uid file)
	 */
	public boolean isFileCatalogUpgraded(String rootFolderPath)
	   throws NamingException
	{
		//Check to ensure that the root folder is valid
		File rootF = new File(rootFolderPath);
		
		if (!rootF.exists())
			throw new BICannotProceedException(FileAdapterBundle.class, "14820", null, getLocale(), null);
		else if (!rootF.isDirectory())
			throw new BICannotProceedException(FileAdapterBundle.class, "14821", null, getLocale(), null);
		
		// Only the root is checked. A tree interrupted part way has folder.uid in some subfolders
		// but not in the root, so it still reports false.
		File f = new File(rootFolderPath + File.separatorChar + "folder.uid");

		return f.exists();
	}

	
	/**
	 * Upgrade the catalog to current version.
	*/
	public boolean upgradeFileCatalog(String user, String rootFolderPath,
										String username, String password,
										String hostname, String port, String sid,
			                            String driverType)
		throws BICannotProceedException, BINamingException
	{
		Connection connection = getConnection(hostname, port, sid, username, password);
      	return upgradeFileCatalog(user, rootFolderPath, connection);
	}
	
	/**
	 * Upgrade the catalog to current version.
	 */
	public boolean upgradeFileCatalog(String user, String rootFolderPath, 
			                          String username, String password,
			                          String service,
			                          String driverType)
		throws BICannotProceedException, BINamingException
	{
		Connection connection = getConnection(service, username, password);
		return upgradeFileCatalog(user, rootFolderPath, connection);
	}
	
	
	/**
	 * Upgrade the catalog to current version.
	 */
	public boolean upgradeFileCatalog(String user, String rootFolderPath, 
			                          Connection connection)
		throws BICannotProceedException, BINamingException
	{
		//Check to ensure that the root folder is valid
		File rootF = new File(rootFolderPath);
		
		// The root must exist and be a directory before anything is written; otherwise
		// BICannotProceedException is thrown and no file is touched.
		if (!rootF.exists())
			throw new BICannotProceedException(FileAdapterBundle.class, "14820", null, getLocale(), null);
		else if (!rootF.isDirectory())
			throw new BICannotProceedException(FileAdapterBundle.class, "14821", null, getLocale(), null);
		
		Hashtable jdbcInit = new Hashtable(1);
		jdbcInit.put("olap_jdbc_connection", connection);
		// The generator takes its connection from the "olap_jdbc_connection" entry. m_generator is
		// replaced on each call and used for the whole directory walk.
		m_generator = new JDBCGUIDGenerator(jdbcInit);	
		processDirectory(rootF, true);
		return true;
	}


	/**
	 * Write object ids to a folder file. 
	 */
	private void processDirectory(File folder, boolean isRoot) throws BINamingException
	{
		//Read directory
		File[] files = folder.listFiles();
		boolean hasFolderUID = false;

		// Subfolders are walked depth first. folder.uid is only noted here; every other file is
		// rewritten by processFile.
		for (int i = 0; i < files.length; i++)
		{
			//Recurse directory
			if (files[i].isDirectory())
				processDirectory(files[i], false);
			else if (files[i].getName().equals("folder.uid"))
				hasFolderUID = true;
			else
				processFile(files[i]);
		}

		// A folder's own folder.uid is written only after all its files and subfolders are
		// processed, and the root comes last. isFileCatalogUpgraded therefore reports true only
		// once the whole tree has been walked. An existing folder.uid is kept as it is.
		if (!hasFolderUID)
		{
			PrintWriter pw;
			
			try
			{
				File fileUID = new File(folder, "folder.uid");
				fileUID.createNewFile();
	   			
		   		pw = new PrintWriter(
	   					new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileUID), "UTF8")));
		   		
		   		// The root always gets the fixed value below; every other folder gets a newly
		   		// generated GUID.
		   		if (isRoot)
		   			pw.println("31");
		   		else
		   		{
		   			// m_generator is set by upgradeFileCatalog before this walk starts.
		   			pw.println(m_generator.generateID());
		   		}
		   		
		   		pw.close();
	        	pw = null;
		   	}
			catch (IOException e)
			{
				getErrorHandler().log("Error creating a folder.uid file in directory " + folder.getAbsolutePath(), getClass().getName(), "upgradeFileCatalog");
				getErrorHandler().error(e, getClass().getName(), "upgradeFileCatalog");
			}
		}
	}
	
	private void processFile(File file) throws BINamingException
	{
		//Read input stream
	    BufferedReader br = null;
	   	PrintWriter pw = null;
	   	File newFile = null;
	   	
	   	try
	   	{
	   		//Open up a new temp file
	   		newFile = new File(file.getPath() + "__");
		    // Read and written as UTF-8, so the rewritten copy keeps the same encoding as the
		    // original.
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
			pw = new PrintWriter(
					new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), "UTF8")));
			
			//Transfer file header to new file			
			pw.println(br.readLine());
			
		    String tmpLine = br.readLine();
			
		    while (tmpLine != null)
		    {
		    	    // Lines that begin with a CDATA section are copied untouched. The test does
		    	    // not trim, so an indented CDATA line is scanned like any other line.
		    	    if (tmpLine.startsWith("<![CDATA"))
		    	    {
		    		    pw.println(tmpLine);
		    	    }
		    	    else
		    	    {
		    		    // Only the first "object_id" on a line is rewritten, and likewise only the
		    		    // first "namedref" below. The value is the text between the next two
		    		    // double quotes. Whatever stood between the name and the opening quote is
		    		    // replaced by =".
		    		    int objectIDIndex = tmpLine.indexOf("object_id");
		    		
		    		    if (objectIDIndex > -1)
		    		    {
		    			    // Example: with m_IDtoGIUD empty, the line <obj object_id = "17"
		    			    // name="a"> becomes <obj object_id="G" name="a">, where G is a new
		    			    // GUID that is also stored under "17".
		    			    StringBuffer sb = new StringBuffer(tmpLine.substring(0, objectIDIndex));
		    			    sb.append("object_id");
		    			    sb.append("=\"");
		    			
		    			    //Retrieve the first String
		    			    int startValueIndex = tmpLine.indexOf('\"', objectIDIndex) + 1;
		    			    int endValueIndex = tmpLine.indexOf('\"', startValueIndex);
		    			
		    			    String objectID = tmpLine.substring(startValueIndex, endValueIndex);
		    			
		    			    //Reuse the GUID already generated for this id
		    			    String displayID = (String) m_IDtoGIUD.get(objectID);
		    		
		    			    // m_IDtoGIUD lives for the whole run, so the same old id gets the same
		    			    // GUID in every file, whether it appears as object_id or as namedref.
		    			    // References between files therefore keep matching after the rewrite.
		    			    if (displayID == null)
		    			    {
		    				    displayID = m_generator.generateID();
		    				    m_IDtoGIUD.put(objectID, displayID);
		    			    }
		    			
		    			    sb.append(displayID);
		    			    sb.append("\"");
		    			    sb.append(tmpLine.substring(endValueIndex + 1));
		    			    tmpLine = sb.toString();
		    		    }
	    			
		    		    // Searches the line already rewritten above, so a line with both
		    		    // attributes has both replaced.
		    		    objectIDIndex = tmpLine.indexOf("namedref");
		    		    
		    		    if (objectIDIndex > -1)
		    		    {
		    			    StringBuffer sb = new StringBuffer(tmpLine.substring(0, objectIDIndex));
		    			    sb.append("namedref");
		    			    sb.append("=\"");
		    			
		    			    //Retrieve the first String
		    			    int startValueIndex = tmpLine.indexOf('\"', objectIDIndex) + 1;
		    			    int endValueIndex = tmpLine.indexOf('\"', startValueIndex);
		    			
		    			    String objectID = tmpLine.substring(startValueIndex, endValueIndex);
		    			
		    			    //Reuse the GUID already generated for this id
		    			    String displayID = (String) m_IDtoGIUD.get(objectID);
		    		
		    			    if (displayID == null)
		    			    {
		    				    displayID = m_generator.generateID();
		    				    m_IDtoGIUD.put(objectID, displayID);
		    			    }
		    			
		    			    sb.append(displayID);
		    			    sb.append("\"");
		    			    sb.append(tmpLine.substring(endValueIndex + 1));
		    			    tmpLine = sb.toString();
		    		    }
		    	
		    		    pw.println(tmpLine);
		    	    }
		    	
		    	    tmpLine = br.readLine();
		    }
		    // PrintWriter keeps its write errors to itself; checkError flushes and reports them.
		    if (pw.checkError())
		    	throw new IOException(newFile.getPath());
		}
	   	catch (IOException e)
	   	{
	   		try
	   		{
		   		//Close the writer and readers
		   		br.close();
		   		pw.close();
		   		
		   		br = null;
		   		pw = null;
	   		}
	   		catch (IOException ie)
	   		{
		   		throw new BINamingException(FileAdapterBundle.class, "14814", null, getLocale(), ie);
	   		}
	   		// The original stays as it was; only the partial copy is dropped.
	   		newFile.delete();
	   		throw new BINamingException(FileAdapterBundle.class, "14813", null, getLocale(), e);
	   	}
	   	finally
	   	{
	   		//Close the writer and readers unless already closed above
	   		if (br != null)
	   		{
		   		try
		   		{
			   		br.close();
			   		pw.close();
			   		
			   		br = null;
			   		pw = null;
		   		}
		   		catch (IOException e)
		   		{
			   		throw new BINamingException(FileAdapterBundle.class, "14814", null, getLocale(), e);
		   		}
	   		}
	   	}
	   	
		// The original is deleted before the rename because File.renameTo may fail while the
		// target exists; the rewritten copy then takes the original name.
		if (!file.delete())
			throw new BINamingException(FileAdapterBundle.class, "14805", null, getLocale(), null);
		
		if (!newFile.renameTo(file))
			throw new BINamingException(FileAdapterBundle.class, "14806", null, getLocale(), null);	
	}
	
	/**Export (backup) the entire catalog*/
	public boolean backupCatalog(String path, String login, String username, String password, String service, String driverType)
		throws BINamingException, BICannotProceedException
	{
		String smClass = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
		
		Hashtable connectionInformation = new Hashtable();
		connectionInformation.put("java.naming.security.principal", login);
		connectionInformation.put("user_name", username);
		connectionInformation.put("password", password);
		connectionInformation.put("service", service);
		connectionInformation.put("drivertype", driverType);
		
		// Null or "" keeps the current m_backupFilePath; any other value replaces it for later
		// backups as well.
		if(path != null && !path.equals(""))
			m_backupFilePath = path;
		
		return backup(m_backupFilePath, connectionInformation, smClass);			
	}
	
	/**Export (backup) the entire catalog*/
	public boolean backupCatalog(String path, String login, String username, String password, String hostname, String port, String sid, String driverType)
		throws BINamingException, BICannotProceedException
	{
		String smClass = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
		
		Hashtable connectionInformation = new Hashtable();
		connectionInformation.put("java.naming.security.principal", login);
		connectionInformation.put("user_name", username);
		connectionInformation.put("password", password);
		connectionInformation.put("hostname", hostname);
		connectionInformation.put("port", port);
		connectionInformation.put("sid", sid);
		connectionInformation.put("drivertype", driverType);
		
		if(path != null && !path.equals(""))
			m_backupFilePath = path;
		
		return backup(m_backupFilePath, connectionInformation, smClass);	
	}
	
	/**Export (backup) the file catalog*/
	public boolean backupCatalog(String path, String login, String catalogPath)
		throws BINamingException, BICannotProceedException
	{
		String smClass = "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl";
		
		Hashtable connectionInformation = new Hashtable();
		connectionInformation.put("java.naming.security.principal", login);
		connectionInformation.put("path", catalogPath);
		
		if(path != null && !path.equals(""))
			m_backupFilePath = path;
		
		return backup(m_backupFilePath, connectionInformation, smClass);	
	}	
	
	//Exports the catalog of the given storage manager class to the given file.
	private boolean backup(String path, Hashtable connectionInformation, String smClass) 
		throws BINamingException, BICannotProceedException
	{
		//Recreate handlers
		PSRUtilities.putInGlobalEnv(connectionInformation,
			"persistence_errorhandler", getErrorHandler());
		PSRUtilities.putInGlobalEnv(connectionInformation,
			"locale_helper",
				new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle", getLocale()));

		// The exported catalog is viewed as the login passed in as the principal.
		User user = new BIUser((String) connectionInformation.get("java.naming.security.principal"));
		connectionInformation.put("user", user);
		
		SecurityDriverManagerImpl securityDriverManager=null;
		try {
			// A failure here is printed and returns false instead of throwing, so the export is
			// not attempted.
			securityDriverManager = new SecurityDriverManagerImpl(connectionInformation,null,getErrorHandler(), getLocale());
		} catch (Exception e) {
			e.printStackTrace();
			getErrorHandler().log("Error Initializing Security Driver Manager", getClass().getName(), "backupCatalog");
            return false;
		}
		connectionInformation.put("securityDriverManager",securityDriverManager);		
		//Create instance of bi storage manager
		StorageManager storageManager = initializeStorageManager(smClass, connectionInformation);
		
		Export export = new Export();
		export.addErrorHandler(getErrorHandler());
		export.setLocale(getLocale());
		export.setExportPrivileges("PrivilegesAll"); // Export catalog with privileges
		PrintWriter pw = null;
		File exportFile = null;
		try
		{
			exportFile = new File(path);
			FileOutputStream fos=new FileOutputStream(exportFile);
			pw = new PrintWriter(
				new BufferedWriter(new OutputStreamWriter(fos, "UTF8")));						
		}
		catch (IOException ioe)
		{
			//Then cannot proceed with upgrade since export cannot be completed
			throw new BICannotProceedException(PersistenceServerBundle.class, "14409", new Object[]{""}, getLocale(), ioe);
		}
		
		// The file is created before the export starts, so it exists even when the export returns
		// false.
		boolean result = export.Export(storageManager, pw, new TransferControl());
		pw.close();
		return result;	
	}
	
	/**
	 * Set export (backup) flag 
	 */
	public void setBackupOn(boolean value)
	{
		m_backupOn = value;
	}
	
	/**
	 * Set export (backup) file path
	 * @param path file path to save backup of the catalog to 
	 */
	public void setBackupFilePath(String path)
	{
		//setting a file path also turns the export flag on
		m_backupOn = true;
		m_backupFilePath = path;
	}
	
	/**
	 * Get information on the number of objects that need to be migrated 
	 * and information on objects that cannot be migrated 
	 * for a database-backed catalog.
	 * 
	 * @param login determines the user view
	 * @param service the TNSNAMES.ora service name
	 * @return MigrationInfo set of information on the minimum number of 
	 * objects that need to be migrated and whether any objects will 
	 * not be able to be migrated because the user login does not have
	 * sufficient privileges 
	 */
	public MigrationInfo preprocessCatalogMigration(String login, String username,
			String password, String service,
			String driverType)
	throws NamingException
	{
		Hashtable connectionInformation = new Hashtable(10);
		connectionInformation.put("user_name", username);
		connectionInformation.put("password", password);
		connectionInformation.put("service", service);
		connectionInformation.put("drivertype", driverType);
		connectionInformation.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
		
		return preprocessCatalog(login, connectionInformation);
	}

	/**
	 * Get information on the number of objects that need to be migrated 
	 * and information on objects that cannot be migrated 
	 * for a database-backed catalog.
	 * 
	 * @param login determines the user view
	 * @param hostName the tns hostName
	 * @param port the tns port
	 * @param sid the tns sid
	 * @return MigrationInfo set of information on the minimum number of 
	 * objects that need to be migrated and whether any objects will 
	 * not be able to be migrated because the user login does not have
	 * sufficient privileges 
	 */
	public MigrationInfo preprocessCatalogMigration(String login, String username, String password, 
			String hostName, String port, String sid, String driverType)
	throws NamingException
	{
		Hashtable connectionInformation = new Hashtable(10);
		connectionInformation.put("user_name", username);
		connectionInformation.put("password", password);
		connectionInformation.put("hostname", hostName);
		connectionInformation.put("port", port);
		connectionInformation.put("sid", sid);
		connectionInformation.put("drivertype", driverType);
		connectionInformation.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
		
		return preprocessCatalog(login, connectionInformation);
	}
	
	/**
	 * Get information on the number of objects that need to be migrated 
	 * and information on objects that cannot be migrated 
	 * for a file-backed catalog.
	 * 
	 * @param login determines the user view
	 * @param path the path of the root folder of the file catalog
	 * @return MigrationInfo set of information on the minimum number of 
	 * objects that need to be migrated, read-only objects and
	 * objects with duplicate ids
	 * @throws NamingException if an error occurs in migration. 
	 */	
	public MigrationInfo preprocessCatalogMigration(String login, String path)
		throws NamingException
	{
		//Check to ensure that the root folder is valid
		File rootF = new File(path);
		
		if (!rootF.exists())
			throw new BICannotProceedException(FileAdapterBundle.class, "14820", null, getLocale(), null);
		else if (!rootF.isDirectory())
			throw new BICannotProceedException(FileAdapterBundle.class, "14821", null, getLocale(), null);
		
		//Define data structures needed to store information	
		MigrationInfo migInfo = new MigrationInfo();
		// The count starts at zero and both lists start empty. duplicateIDsHashMap maps each id
		// seen to the path of the first file that had it.
		migInfo.numObjsToMigrate = 0;
		migInfo.readOnlyObjs = new Vector();
		migInfo.duplicateIDsPaths = new Vector();
		Hashtable duplicateIDsHashMap = new Hashtable();
		
		preprocessFileCatalog(login, rootF, migInfo, duplicateIDsHashMap);

		return migInfo;
	}
	
	/**
	 * Recursively get information on objects in a file-backed
	 * storage provider including the number of objects that 
	 * need to be migrated and any objects that cannot be migrated.
	 * 
	 * @param login the user login
	 * @param folder the folder to scan
	 * @param migInfo number of objects to migrate and 
	 * objects that cannot be migrated to be returned.
	 * @param duplicateIDsHashMap object ids seen so far, mapped to their file paths
	 */	
	private void preprocessFileCatalog(String login, File folder, MigrationInfo migInfo, Hashtable duplicateIDsHashMap) throws NamingException
	{
		//Read directory
		File[] files = folder.listFiles();
	
		for (int i = 0; i < files.length; i++)
		{	
			if (files[i].isDirectory())
			{
				//Recurse directory
				preprocessFileCatalog(login, files[i], migInfo, duplicateIDsHashMap);
			}
			else if ("folder.uid".equals(files[i].getName()))
			{
				continue;
			}
			else
			{
				// Every file except folder.uid counts as one object to migrate.
				migInfo.numObjsToMigrate++;
						
				// A read-only file is counted and listed but not scanned for duplicate ids.
				if(!files[i].canWrite())
				{
					//check for read-only objects
					migInfo.readOnlyObjs.add(files[i].getAbsolutePath());
				}
				else
				{
					//check for duplicate IDs
					try
					{
						String tmpLine = null;
						BufferedReader br = null;
	
						//Open the object file for reading
						br = new BufferedReader(new InputStreamReader(new FileInputStream(files[i]), "UTF8"));
						
						// Only the second line is searched for object_id; the first is taken as a
						// header.
						br.readLine(); //header line
						tmpLine = br.readLine();
						
		    			int objectIDIndex = tmpLine.indexOf("object_id");
		    			
		    			if (objectIDIndex > -1)
		    			{
		    				int startValueIndex = tmpLine.indexOf('\"', objectIDIndex) + 1;
		    				int endValueIndex = tmpLine.indexOf('\"', startValueIndex);
		    				
		    				String objectID = tmpLine.substring(startValueIndex, endValueIndex);
		    				
		    				//If the id was seen before, record both paths
		    				if(duplicateIDsHashMap.containsKey(objectID))
		    				{
		    					// Each later duplicate adds its own path and then the first path
		    					// again. Three files with id X at paths a, b, c in listing order
		    					// give b, a, c, a.
		    					Object firstIDPath = duplicateIDsHashMap.get(objectID);
		    					migInfo.duplicateIDsPaths.add(files[i].getAbsolutePath());
		    					migInfo.duplicateIDsPaths.add(firstIDPath);
		    				}
		    				else
		    				{
		    					duplicateIDsHashMap.put(objectID, files[i].getAbsolutePath());	
		    				}
		    			}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}				
			}
		}
	}
	
	/*
	 * Populate the MigrationInfo object with information on objects that
	 * need to be migrated and objects that cannot be migrated by the given user.
	 */
    private MigrationInfo preprocessCatalog (String login, Hashtable connectInfo) throws NamingException 
    {
		Hashtable persistenceEnvironment;
		try
		{
			//Initialize the session and connection
			BISession session = new BISession();
			BIUser user = new BIUser(login);
			session.setBIUser(user);
			session.addErrorHandler(getErrorHandler());
			session.setDeploymentOption("LOCAL");
			session.connect();

	    	// persistenceEnvironment is the caller's own table, so the session, handler, locale
	    	// and factory entries are added to it in place.
	    	persistenceEnvironment = connectInfo;
			
	    	persistenceEnvironment.put("session", session);
	    	persistenceEnvironment.put("persistence_errorhandler", getErrorHandler());
	    	persistenceEnvironment.put("persistence_locale", getLocale());
	    	persistenceEnvironment.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");

	    	InitialPersistenceManager initialContext = new InitialPersistenceManager(persistenceEnvironment);

			MigrationInfo migInfo = new MigrationInfo();
			migInfo.readOnlyObjs = new Vector();

			fillMigrationInfo(initialContext, migInfo, user);		
			session.disconnect();
			
			return migInfo;
		}
		catch (BISessionException use)
		{
			getErrorHandler().error(use, "oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "migrate");
		}
		// Returns null when the session cannot be created or connected, so callers must handle
		// null.
		return null;    	
    } 
	
	private void fillMigrationInfo(PersistenceManager manager, MigrationInfo migInfo, User user) throws NamingException
	{	
		//Retrieve top-level list of items
		NamingEnumeration contents = manager.list("");
	
		while (contents.hasMoreElements())
		{
			BINameClassPair pair = (BINameClassPair)contents.nextElement();
		
			// Folders are not counted; the walk descends into each one through lookup.
			if ("Folder".equals(pair.getObjectType()))
			{
				PersistenceManager subPM = (PersistenceManager) manager.lookup(pair.getName());
				fillMigrationInfo(subPM, migInfo, user);
			}
			else
			{   
				//count objects
				migInfo.numObjsToMigrate++;

				//check for read-only objects
				Privilege modObj = Privilege.getPrivilege("Full Control");
				// An object counts as read-only for this user when the user lacks "Full Control"
				// on it. It is still included in numObjsToMigrate.
				if (!(manager.checkUserPrivilege(pair.getName(), user, modObj)))
				{
					Attributes atts = manager.getAttributes(pair.getName());
					// The list holds the catalog path from the obj_fullpath_name attribute, not a
					// file path.
					Object fullPath = atts.get("obj_fullpath_name").get();

					migInfo.readOnlyObjs.add(fullPath);
				}
			}
		}
		
		return;
	}
	
	/** Migrate Catalog **/
	public boolean migrate(String login, String rootFolderPath, String componentVersion, String username, String password,
							String hostname, String port, String sid,
							String driverType)
		throws NamingException
	{	
		// The backup path is "", so backupCatalog keeps m_backupFilePath, the path set by
		// setBackupFilePath or the -b option. If the backup file cannot be opened, backupCatalog
		// throws and migration does not start.
		if (m_backupOn)
			backupCatalog("", login, rootFolderPath);

		Object returned = null;
		try
		{
			if (m_migrate != null && m_migrateClass != null )
			{
				 // The parameter list must match MigrateCatalog.migrate exactly: nine Strings in
				 // the order of the invoke arguments. A mismatch throws NoSuchMethodException,
				 // which is logged and makes this method return false.
				 Method meth = m_migrateClass.getMethod("migrate", 
						 new Class[] {Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String")});
				  returned =  meth.invoke(m_migrate, new Object[] 
				  {login, rootFolderPath, componentVersion, username, password, hostname, port, sid, driverType}); 
			}
			else
			{
			    getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "migrate");
			}
		}
		catch (Exception upgradeException)
		{
		    getErrorHandler().error (upgradeException, getClass().getName(), "migrate");
		}
		// The reflected method must return a boolean. The result stays null when MigrateCatalog is
		// missing or the call throws, and that is reported as false.
		if (returned == null) return false;
		else
			return ((Boolean)returned).booleanValue();
	}
	
	/** Migrate the file catalog **/
	public boolean migrate(String login, String rootFolderPath, String componentVersion, String username, String password,
							String service,
							 String driverType)
		throws NamingException
	{	
		if (m_backupOn)
			backupCatalog("", login, rootFolderPath);
		
		Object returned = null;
		try
		{
			if (m_migrate != null && m_migrateClass != null)
			{
				 // Seven Strings, in the same order as the invoke arguments below.
				 Method meth = m_migrateClass.getMethod("migrate", 
						 new Class[] {Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String")});
				  returned =  meth.invoke(m_migrate, new Object[] 
				  {login, rootFolderPath, componentVersion, username, password, service, driverType});
			}
			else
			{
				getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "migrate");
			}
		}
		catch (Exception upgradeException)
		{
		    getErrorHandler().error (upgradeException, getClass().getName(), "migrate");
		}
		if (returned == null) return false;
		else
			return ((Boolean)returned).booleanValue();
	}
	
	/**
	 * Migrate the BI Catalog to newer version.
	 * 
	  *@param login
	  *			login name
	  *@param hostname
	  *        string containing the name of the server where PS schema is installed
	  *@param port
	  *        string containing the name of the server port
	  *@param sid
	  *        string containing the name of the database SID
	  *@param username
	  *        string containing the name of the user
	  *@param password
	  *        string containing the password of the user
	  * @param driverType for JDBC connection {oci8 | thin }
	  * 
	  */
	 public boolean migrate (String login, String username,String password,
			 	String hostname, String port, String sid, String driverType, String componentVersion )
		throws NamingException
	{
		 m_errorHandler.log("+++++     Migrating all objects in the catalog.", getClass().getName(), "migrate");
		 boolean result = true;
		 //Export the Catalog
		if (m_backupOn)
			backupCatalog("", login, username, password, hostname, port, sid, driverType);
		Object returned = null;
		try
		{
			if (m_migrate != null && m_migrateClass != null )
			{
				 // Eight Strings, with componentVersion last.
				 Method meth = m_migrateClass.getMethod("migrate", 
						 new Class[] {Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"), 
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String"),
						 			  Class.forName("java.lang.String")});
				  returned =  meth.invoke(m_migrate, new Object[] 
				  {login, username, password, hostname, port, sid, driverType, componentVersion});
			}
			else
			{
			    getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "migrate");
			}
		}
		catch (Exception upgradeException)
		{
		    getErrorHandler().error (upgradeException, getClass().getName(), "migrate");
		}
		if (returned == null)
			result =  false;
		else 
			result = ((Boolean)returned).booleanValue();
		m_errorHandler.log("+++++     D O N E", getClass().getName(), "migrate");
		return result;
	}
	
	/**
	 * Migrate the BI Catalog to newer version.
	 * 
	  *@param login
	  *			login name
	  *@param service
	  *        string containing the name of the service
	  *@param username
	  *        string containing the name of the user
	  *@param password
	  *        string containing the password of the user
	  * @param driverType for JDBC connection {oci8 | thin }
	  * 
	  */
	 public boolean migrate (String login, String username,String password,
			 	String service, String driverType, String componentVersion)
		throws NamingException
	{
		 
		 boolean result = true;		
			//Export the Catalog
			if (m_backupOn)
				backupCatalog("", login, username, password, service, driverType);

			Object returned = null;
			try
			{
				if (m_migrate != null && m_migrateClass != null )
				{
					// Six Strings, with componentVersion last.
					Method meth = m_migrateClass.getMethod("migrate", 
							 new Class[] {Class.forName("java.lang.String"), 
							 			  Class.forName("java.lang.String"), 
							 			  Class.forName("java.lang.String"), 
							 			  Class.forName("java.lang.String"), 
							 			  Class.forName("java.lang.String"),
							 			  Class.forName("java.lang.String")});
					  returned =  meth.invoke(m_migrate, new Object[] 
					  {login, username, password, service, driverType, componentVersion});
				}
				else
				{
				    getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "migrate");
				}
			}
			catch (Exception upgradeException)
			{
			    getErrorHandler().error (upgradeException, getClass().getName(), "migrate");
			}
			if (returned == null)
				result =  false;
			else 
				result = ((Boolean)returned).booleanValue();
		return result;
	}
	
	//Creates and initializes a storage manager of the given class.
	private StorageManager initializeStorageManager(String smClass, Hashtable env) throws BICannotProceedException
	{		
		StorageManager storageManager = null;

		String className = smClass;

		//Initialize New Class
		Class cls = null;
		Object smObj = null;

		try
		{
			cls = Class.forName(className);
			smObj = cls.newInstance();
			//set/initialize the properties of catalog
			cls.getMethod("init", new Class[] {Class.forName("java.util.Hashtable")}).invoke(smObj, new Object[] {env}); 

			// If the class does not implement StorageManager, null is returned without an error.
			if (smObj instanceof StorageManager)
			{
				storageManager = (StorageManager) smObj;
			}	
		}
		catch (Exception ex)
		{
			String errMessage = "";
        	Throwable mainException = ex;
        	
        	// Errors thrown inside init arrive wrapped in InvocationTargetException and are
        	// unwrapped here. UnsatisfiedLinkError is an Error, not an Exception, so it reaches
        	// the check below only through this wrapping.
        	if (mainException instanceof InvocationTargetException)
        		mainException = ((InvocationTargetException) mainException).getTargetException();
        	
        	// We want to capture any error conditions and make them
        	// known to the user.
        	errMessage = mainException.getLocalizedMessage();
        	
        	// Override with more descriptive message
        	if (mainException instanceof UnsatisfiedLinkError)
        	{
        		throw new BICannotProceedException(PersistenceServerBundle.class, "14442", null, getLocale(), mainException);
        	}
        	
        	String rootMsg = (mainException instanceof BIException) ? ((Exception) PSRUtilities.getRootBIException((BIException) mainException)).getMessage() : null;
        	if (rootMsg != null)
        		errMessage = rootMsg.length() > 9 ? rootMsg.substring(0, 9) : rootMsg;

			// Every other failure is rethrown carrying errMessage. For a BI exception, errMessage
			// is at most the first nine characters of its root cause's message.
			throw new BICannotProceedException(PersistenceServerBundle.class, "14441", new Object[] {errMessage}, getLocale(), ex);
		}

		return storageManager;	
	}
	
	/**
	  * Connects to the database
	  */
	 private Connection getConnection(String hostname, String port, String sid, String username, String password) 
	 {
		 Connection connection = null;
		 Driver driver = null;
		 String dbUrl = "";
		

		try 
		{
			dbUrl += "(DESCRIPTION=";
			dbUrl += "(ADDRESS=(HOST=" + hostname + ")";
			dbUrl += "(PROTOCOL=tcp)";
			dbUrl += "(PORT= "+port + "))";
			dbUrl += "(CONNECT_DATA=(SID=" + sid + ")))";
			// Builds a thin-driver descriptor URL. hostname "h", port "1521" and sid "orcl" give
			// jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=h)(PROTOCOL=tcp)(PORT=
			// 1521))(CONNECT_DATA=(SID=orcl))).
			dbUrl = "jdbc:oracle:thin:@" + dbUrl;
			
			// get driver
			driver = new OracleDriver();
			DriverManager.registerDriver(driver);

			// create connection
			connection = DriverManager.getConnection(dbUrl, username, password);
		}
		catch (Exception c)

		{
			// Any failure, including a bad login, becomes an unchecked RuntimeException, so it
			// passes through callers that declare only naming exceptions.
			throw new RuntimeException("Cannot retrieve object ids");
		}
		return connection;
	 }
	 
	 private Connection getConnection(String service, String username, String password)
	 {
		 Connection connection = null;
		 Driver driver = null;
		 String dbUrl = "";


		 try {
			 // Always uses the OCI driver, which needs the native Oracle client: service "mydb"
			 // gives jdbc:oracle:oci8:@mydb.
			 dbUrl = "jdbc:oracle:oci8:@"+service;

			 // get driver
			 driver = new OracleDriver();
			 DriverManager.registerDriver(driver);

			 // create connection
			 connection = DriverManager.getConnection(dbUrl, username, password);
		 }
		 catch (Exception c)

		 {
			 throw new RuntimeException("Cannot retrieve object ids");
		 }
		 return connection;
	 }
   
	 /**
	  * Add a persistence event listener
	  */
	 public void addPersistenceManagerListener(PersistenceManagerListener listener)
	 {
		 try
		 {
			 if (m_migrate != null && m_migrateClass != null )
			 {
				 Method meth = m_migrateClass.getMethod("addPersistenceManagerListener", 
						 new Class[] {Class.forName("oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener")});
				 // Listeners are registered on MigrateCatalog, so they receive events only when it
				 // was created.
				 meth.invoke(m_migrate, new Object[] {listener});     
			 }
			 else
			 {
				 getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "addPersistenceManagerListener");
			 }
		 }
		 catch (Exception upgradeException)
		 {
			 getErrorHandler().error (upgradeException, getClass().getName(), "addPersistenceManagerListener");
		 }
	 }

	 /**
	  * Remove persistence event listener
	  */
	 public void removePersistenceManagerListener(PersistenceManagerListener listener)
	 {	    	 
		 try
		 {
			 if (m_migrate != null && m_migrateClass != null )
			 {
				 Method meth = m_migrateClass.getMethod("removePersistenceManagerListener", 
						 new Class[] {Class.forName("oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener")});
				 meth.invoke(m_migrate, new Object[] {listener});     
			 }
			 else
			 {
				 getErrorHandler().log("MigrateCatalog class is not set", getClass().getName(), "removePersistenceManagerListener");
			 }
		 }
		 catch (Exception upgradeException)
		 {
			 getErrorHandler().error (upgradeException, getClass().getName(), "removePersistenceManagerListener");
		 }
	 }
}
