/*
 * Imports an XML export into a persistence catalog, either from the command line through main or
 * through the Import overloads, which all end in Import(StorageManager, InputSource). That method
 * sets up the attribute whitelists, opens a uniquely named temporary folder for supporting objects
 * and SAX-parses the document with this object as handler. startElement enters each Folder through
 * importFolder, which saves the previous m_sm in m_parentStorageManager, and endElement restores
 * it. endElement also imports each top-level StateAgent once its whole subtree is built, and
 * importStateAgent recurses into aggregates and associates. Every before-event pushes its matching
 * after-event onto m_events, and later code pops it, so the call order must keep that stack
 * balanced.
 */
package oracle.dss.persistence.administration;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.VersionInfo;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.jdbc.driver.OracleDriver;
import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.AttributeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;


/**
 * Works as a SAX document handler through XMLBranchHandler, which builds an XMLBranch tree that
 * the element callbacks read through getCurrentBranch.
 */
public class Import extends XMLBranchHandler {

  /**
   * Reverse of Export._privilegeToExportString for five privileges, so strings written by Export
   * map back to Privilege objects in importAcl; any other string maps to null.
   */
  static Hashtable _importStringToPrivilege = new Hashtable();

  static {
    _importStringToPrivilege.put(Export._privilegeToExportString.get(Privilege.LIST), Privilege.LIST);
    _importStringToPrivilege.put(Export._privilegeToExportString.get(Privilege.READ), Privilege.READ);
    _importStringToPrivilege.put(Export._privilegeToExportString.get(Privilege.ADD_FOLDER), Privilege.ADD_FOLDER);
    _importStringToPrivilege.put(Export._privilegeToExportString.get(Privilege.WRITE), Privilege.WRITE);
    _importStringToPrivilege.put(Export._privilegeToExportString.get(Privilege.FULL_CONTROL),
                                 Privilege.FULL_CONTROL);
  }

  /**
   * Folder that new objects and folders are bound into. It changes as Folder elements are entered
   * and left, and m_root stays fixed at the folder passed to Import.
   */
  StorageManager m_sm;

  /**
   * Key is the StorageManager of an entered folder, value is the m_sm that was current before it
   * was entered; endElement removes the entry to step back out.
   */
  Hashtable m_parentStorageManager = new Hashtable();

  /**
   * Maps each entered folder to its path relative to m_root at the time it was entered.
   */
  Hashtable m_enteredFolderNames = new Hashtable();

  /**
   * Maps an XML id to the object's path relative to m_root. A matching idref is resolved through
   * this map, and a path whose first component is m_tempDirName marks an object still parked in
   * the temporary folder.
   */
  Hashtable m_loadedNamedStateAgents = new Hashtable();

  /**
   * Maps a suffixed "name~n" used in the temporary folder back to the name it had in the file, so
   * that it gets that name back when moved out.
   */
  Hashtable m_renamedInTempDir = new Hashtable();

  StorageManager m_tempDir;

  /**
   * Set by createTempDir to "SupportingObjects~n" and used as a path prefix to tell
   * temporary-folder paths apart.
   */
  String m_tempDirName;

  /**
   * Path of the folder being parsed, relative to m_root. importFolder adds a component on each
   * Folder start and endElement (or startElement on failure) removes it.
   */
  Name m_currentFolderName = newCompoundName("");

   /**
    * Set in startDocument to the storage manager passed to Import; relative paths, lookups by
    * object id and associations all go through it.
    */
   StorageManager m_root;

   /**
    * Root of the whole catalog, taken from storageManager.getRoot(); relocate resolves absolute
    * folder paths through it.
    */
   StorageManager m_absoluteRoot;

  /**
   * Charset used only by the InputStream overload of Import; main opens its file as UTF-8 itself.
   */
  String m_encoding = "UTF-8";

  static protected String LOCALE_BUNDLE_CLASSNAME = "oracle.dss.persistence.resource.PersistenceServerBundle";

  LocaleHelper m_localeHelper = new LocaleHelper(LOCALE_BUNDLE_CLASSNAME);

  PersistenceManagerEventSupport m_listenerSupport = new PersistenceManagerEventSupport();

  /**
   * Copied from TransferControl.isImportReferencedObjects and read in importStateAgent when an
   * existing user-visible object is found for an id.
   */
  boolean m_overWrite = true;

  TransferControl m_control;

  /**
   * Names that limit what is imported; null means everything. The needToImport methods and
   * isSupportingFolder test names against it by prefix.
   */
  Vector m_importList;

  /**
   * One of PrivilegesAll, PrivilegesNone, PrivilegesUser or PrivilegesRole. With PrivilegesNone no
   * ACL is applied, and the two narrower modes filter principals in importAcl.
   */
  String m_importPrivileges = "PrivilegesNone";

  /**
   * Pattern with the time zone name first, used by getBranchAttributes for the three time_date
   * attributes.
   */
  SimpleDateFormat m_formatter = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");

  /**
   * When set, Import adds creator, modifier and time attributes to both whitelists, so they are
   * kept from the file.
   */
  boolean m_backupMode = false;

  /**
   * Only the keys matter: they are the attribute IDs that filterAttributes keeps when a folder or
   * object is created. Import rebuilds the table on each call.
   */
  Hashtable m_importAttributes = new Hashtable();

  /**
   * Key set for updating a folder that already exists. It omits object_type, object_name,
   * user_visible and object_id, so those are not replaced on an existing folder.
   */
  Hashtable m_modifyAttributes = new Hashtable();

  /**
   * Stack of pending after-events. fireBeforeEvent pushes one, and each fireAfterEvent pops the
   * newest, so the nesting of before and after calls must match.
   */
  Stack m_events = new Stack();

  /**
   * Chooses setEntries, which replaces the ACL, over addEntries, which adds to it, when ACLs are
   * applied.
   */
  boolean m_overwriteACLs = false;

  /**
   * Zero while importing normally. It is set to 1 at a Folder that failed to import and counts the
   * depth of Folder elements nested inside it, so all of that subtree is skipped.
   */
  int m_ignoreFolderContents = 0;

  /**
   * Command-line entry point. It exits with status 1 on setup errors, with -1 on missing JDBC
   * options or a failed import, and with 0 on success.
   */
  public static void main( String args[] ) {
    System.out.println("bi_import: " + VersionInfo.getProperty(Import.class, "ReleaseDescription") + " (" + VersionInfo.getProperty(Import.class, "ComponentBuildVersion") + ")");
    Import importer = new Import();
    DefaultErrorHandler handler = new DefaultErrorHandler();
    handler.setDebugMode(6);
    importer.addErrorHandler(handler);

    // The first boolean array is true only for v and b, which the code below tests only for
    // presence, never for a value.
    EvaluateArguments ea = new EvaluateArguments(args,
                                                 new String[] {
                                                 "u", "p", "s", "c", "f", "v", "i", "z", "x", "h", "po", "sid", "j", "lu", "b", "t"},
                                                 new boolean[] {false, false,
                                                 false, false, false, true,
                                                 false, false, false, false,
                                                 false, false, false, false,
                                                 true, false},
                                                 new boolean[] {true, false,
                                                 false, false, false, false,
                                                 false, false, false, false,
                                                 false, false, false, false,
                                                 false, false}, -99,
                                                 "Usage: " + System.getProperty("line.separator") + importer.getBundle().getString("14419"), importer.m_localeHelper);

    if (!ea.evaluate()) {
      importer.getErrorHandler().log(ea.getErrorText(), importer.getClass().getName(), "void main(String[] args)");
      System.exit(1);
    } else {
      Hashtable options = ea.getOptions();

      // Builds the environment handed to the security driver manager and the storage manager
      // class; options that were not given are left out of it.
      Hashtable env = new Hashtable(5);
      env.put("user_name", options.get("u"));
      // A login user given with lu becomes the security principal in place of u, while user_name
      // always keeps the value of u.
      if (options.get("lu") != null) {
        env.put("java.naming.security.principal", options.get("lu"));
      } else {
        env.put("java.naming.security.principal", options.get("u"));
      }
      if (options.get("p") != null) {
        env.put("password", options.get("p"));
      }
      if (options.get("s") != null) {
        env.put("service", options.get("s"));
      }
      if (options.get("i") != null) {
        env.put("path", options.get("i"));
      }
      if (options.get("z") != null) {
        env.put("zip", options.get("z"));
      }
      if (options.get("j") != null) {
        env.put("drivertype", options.get("j"));
      }
      if (options.get("h") != null) {
        env.put("hostname", options.get("h"));
      }
      if (options.get("po") != null) {
        env.put("port", options.get("po"));
      }
      if (options.get("sid") != null) {
        env.put("sid", options.get("sid"));
      }

      PSRUtilities.putInGlobalEnv(env, "persistence_errorhandler", importer.getErrorHandler());

      String principal = (String)env.get("java.naming.security.principal");
      BIUser user = new BIUser(principal);
      env.put("user", user);
      try {
        // If the security driver manager cannot be created, the error is logged and the process
        // exits with status 1.
        env.put("securityDriverManager", new SecurityDriverManagerImpl(env, null, importer.getErrorHandler(), Locale.getDefault() ));
      } catch (Exception be) {
        importer.getErrorHandler().log(importer.getBundle().getString("14431"), importer.getClass().getName(), "void main(String[] args)");
        System.exit(1);
      }
      // Option c takes the shorthands file, zip or jdbc; any other value is used as a full class
      // name, and with no c the default class is used.
      String className = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
      if (options.get("c") != null) {
        className = (String)options.get("c");
        if (className.equals("file")) {
          className = "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl";
        } else if (className.equals("zip")) {
          className = "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl";
        }
        else if (className.equals("jdbc")) {
          className = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
        }
        // Any class other than the default needs h, po, sid, u and p together so that a JDBC
        // connection can be placed in env under olap_jdbc_connection; if one is missing the
        // process exits with -1.
        if (!className.equals("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl"))
        {
          if (options.get("h") != null && options.get("po") != null &&
              options.get("sid") != null && options.get("u") != null && options.get("p") != null)
          {
            env.put("olap_jdbc_connection", importer.getJDBCConnection((String) options.get("u"), (String)options.get("p"),
                                                                                        (String)options.get("h"), (String)options.get("po"),
                                                                                         (String)options.get("sid")));
          }
          else
          {
            System.out.println(importer.getBundle().getString("14454"));
            System.exit(-1);
          }
        }
      }

      try {
        // m_absoluteRoot is set here and later also reset inside Import from the target's getRoot.
        importer.m_absoluteRoot = importer.InitializeStorageManager(className, env);
      } catch (Exception ce) {
        importer.getErrorHandler().log(ce.getLocalizedMessage(), importer.getClass().getName(), "main");
        System.exit(1);
      }
      StorageManager sm = importer.m_absoluteRoot;

      // The first positional argument is the export file. With no positional argument the error
      // text is logged and the process exits.
      String[] arguments = ea.getArguments();
      if (arguments.length < 1) {
        importer.getErrorHandler().log(ea.getErrorText(), importer.getClass().getName(), "void main(String[] args)");
        System.exit(1);
      }

      String arg1 = ea.getArguments()[0];
      BufferedReader reader = null;
      try {
        // The file is always decoded as UTF-8 here, so m_encoding plays no part on the command
        // line.
        InputStream stream = new FileInputStream(arg1);
        reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
      } catch (Exception ne) {
        importer.getErrorHandler().log(LocaleHelper.getResourceString("14421", new Object[] {arg1}, importer.getBundle()), importer.getClass().getName(), "void main(String[] args)");
        System.exit(1);
      }
      Vector transferList = null;
      // Positional arguments after the file become the transfer list; for example "export.xml A/B
      // C" gives the list [A/B, C], and with only the file the list stays null, meaning import
      // everything.
      if (arguments.length > 1) {
        int num = arguments.length - 1;
        transferList = new Vector(num);
        for (int z = 0; z < num; z++) {
          transferList.addElement(newCompoundName(arguments[z + 1]));
        }
      }

      TransferControl control = new TransferControl();
      control.setBackupMode(options.containsKey("b"));
      control.setTransferList(transferList);
      // Option f picks a folder under the catalog root as the target. If the lookup fails the root
      // is closed and the process exits with 1.
      if (options.get("f") != null) {
        try {
          sm = (StorageManager)importer.m_absoluteRoot.lookup(newCompoundName((String)options.get("f")));
        }
        catch (Exception ne) {
          importer.getErrorHandler().log(LocaleHelper.getResourceString("14422", new Object[] {options.get("f")}, importer.getBundle()), importer.getClass().getName(), "void main(String[] args)");
          try {
            importer.m_absoluteRoot.close();
          } catch (Exception cue) {
            importer.getErrorHandler().log(importer.getBundle().getString("14420"), importer.getClass().getName(), "void main(String[] args)");
          }
          System.exit(1);
        }
      }
      // Option x maps a, n, u or r (any case) to a privilege mode. An unknown letter leaves
      // PrivilegesNone, and t (overwrite ACLs) is only read when x is given.
      if (options.get("x") != null) {
        Hashtable importPrivTable = new Hashtable();
        importPrivTable.put("a", "PrivilegesAll");
        importPrivTable.put("n", "PrivilegesNone");
        importPrivTable.put("u", "PrivilegesUser");
        importPrivTable.put("r", "PrivilegesRole");
        String option = ((String)options.get("x")).toLowerCase();
        if (importPrivTable.get(option) != null) {
          importer.setImportPrivileges((String)importPrivTable.get(option));
        }
        if (options.get("t") != null) {
          importer.setOverwriteACLs(true);
        }
      }
      // Option v adds a listener that logs each event's name and type. Its names come from the
      // switch below, and any other code logs as Unknown.
      if (options.get("v") != null) {
        importer.addPersistenceManagerListener(new PersistenceManagerListener() {
          public void persistenceManagerAction(PersistenceManagerEvent event) throws PersistenceManagerAbortException
          {
            String eString = "Unknown";
            switch (event.getEventType())
            {
              case 1000:
                eString = "START";
                break;
              case 1001:
                eString = "BEFORE_FOLDER";
                break;
              case 1002:
                eString = "BEFORE_OBJECT";
                break;
              case 1003:
                eString = "BEFORE_ACL";
                break;
              case 1004:
                eString = "BEFORE_ASSOCIATE";
                break;
              case 1005:
                eString = "BEFORE_REFERENCE";
                break;
              case 1006:
                eString = "BEFORE_OVERWRITE";
                break;
              case 1007:
                eString = "STOP";
                break;
              case 1008:
                eString = "AFTER_FOLDER";
                break;
              case 1009:
                eString = "AFTER_OBJECT";
                break;
              case 1010:
                eString = "AFTER_ACL";
                break;
              case 1011:
                eString = "AFTER_ASSOCIATE";
                break;
              case 1012:
                eString = "AFTER_REFERENCE";
                break;
              case 1013:
                eString = "AFTER_OVERWRITE";
                break;
              case 1014:
                eString = "BEFORE_SUPPORTING_FOLDER";
                break;
              case 1015:
                eString = "AFTER_SUPPORTING_FOLDER";
                break;
            }
            importer.getErrorHandler().log(LocaleHelper.getResourceString("14435", new Object[] {event.getName(), eString}, importer.getBundle()), importer.getClass().getName(), "void main(String[] args)");
          }
        });
      }
      boolean result = false;
      try {
        // Any exception thrown out of Import counts as a failed import.
        result = importer.Import(sm, reader, control);
      } catch (Exception be2) {
        result = false;
      }
      // The target folder is closed first, and the root as well when f chose a different folder.
      try {
        sm.close();
        if (sm != importer.m_absoluteRoot) {
          importer.m_absoluteRoot.close();
        }
      } catch (Exception cue) {
        importer.getErrorHandler().log(importer.getBundle().getString("14420"), importer.getClass().getName(), "void main(String[] args)");
      }
      System.exit(result? 0 : -1);
    }
  }

  /**
   * Entry for a byte stream: decodes it with m_encoding and returns false if a reader cannot be
   * made or import fails.
   */
  public boolean Import(StorageManager storageManager, InputStream in)  {
    m_sm = storageManager;
    try {
      Reader reader = new InputStreamReader(in, m_encoding);
      return Import(storageManager, new InputSource(reader));
    }
    catch (Exception ue) {
      return false;
    }
  }

  /**
   * Copies the transfer settings into fields before delegating. With a null control the list
   * becomes null (import all), while m_overWrite and m_backupMode keep their earlier values.
   */
  public boolean Import(StorageManager storageManager, Reader in, TransferControl transferControl) throws NamingException {
    m_control = transferControl;
    m_importList = (m_control != null)? m_control.getTransferList(): null;
    if (m_control != null) {
      m_overWrite = m_control.isImportReferencedObjects();
      m_backupMode = m_control.isBackupMode();
    }
    return Import(storageManager, in);
  }

  /**
   * Wraps the reader in an InputSource; any exception, including a NamingException, becomes a
   * false result.
   */
  public boolean Import(StorageManager storageManager, Reader in) throws NamingException {
    m_sm = storageManager;
    try {
      InputSource source = new InputSource(in);
      return Import(storageManager, source);
    } catch (Exception ue) {
      return false;
    }
  }

  /**
   * Does the actual import and returns true only if the START event was not aborted, the temporary
   * folder was created and the parse finished without an exception.
   */
  public boolean Import(StorageManager storageManager, InputSource source) {
    boolean ok = true;

    m_absoluteRoot = storageManager.getRoot();

    // The whitelists are rebuilt on each call so that the backup-mode attributes are present only
    // when m_backupMode is set for this run.
    m_importAttributes.clear();

    m_importAttributes.put("application",                   "");
    m_importAttributes.put("application_subtype1",          "");
    m_importAttributes.put("comp_subtype1",                 "");
    m_importAttributes.put("comp_subtype2",                 "");
    m_importAttributes.put("comp_subtype3",                 "");
    m_importAttributes.put("database",                      "");
    m_importAttributes.put("description",                   "");
    m_importAttributes.put("keywords",                      "");
    m_importAttributes.put("object_type",                   "");
    m_importAttributes.put("object_name",                   "");
    m_importAttributes.put("title",                         "");
    m_importAttributes.put("user_visible",                  "");
    m_importAttributes.put("version",                       "");
    m_importAttributes.put("object_id",                     "");

    if (m_backupMode) {
      m_importAttributes.put("created_by",                "");
      m_importAttributes.put("modified_by",               "");
      m_importAttributes.put("time_date_created",         "");
      m_importAttributes.put("time_date_modified",        "");
      m_importAttributes.put("time_date_last_accessed",   "");
    }

    m_modifyAttributes.clear();
    m_modifyAttributes.put("application",                 "");
    m_modifyAttributes.put("application_subtype1",        "");
    m_modifyAttributes.put("comp_subtype1",               "");
    m_modifyAttributes.put("comp_subtype2",               "");
    m_modifyAttributes.put("comp_subtype3",               "");
    m_modifyAttributes.put("database",                    "");
    m_modifyAttributes.put("description",                 "");
    m_modifyAttributes.put("keywords",                    "");
    m_modifyAttributes.put("title",                       "");
    m_modifyAttributes.put("version",                     "");

    if (m_backupMode) {
      m_modifyAttributes.put("created_by",                "");
      m_modifyAttributes.put("modified_by",               "");
      m_modifyAttributes.put("time_date_created",         "");
      m_modifyAttributes.put("time_date_modified",        "");
      m_modifyAttributes.put("time_date_last_accessed",   "");
    }

    try {
      // If a listener aborts the START event, nothing is parsed and the result is false.
      if (fireBeforeEvent(1000, newCompoundName(""))) {
        m_sm = storageManager;
        try {
          // If the temporary folder cannot be made, the START after-event is popped with an
          // exception, and the thrown SAXException is caught by the outer catch, which sets ok to
          // false.
          m_tempDir = createTempDir(m_sm);
        }
        catch (Exception ne) {
          BINamingException ne2 = new BINamingException(getBundle().getString("14433"));
          fireAfterEvent(ne2);
          throw new SAXException(getBundle().getString("14433"));
        }

        try {
          // Whitespace-only text is dropped so that branch data holds just the object's content.
          Parser parser = new SAXParser();
          ((SAXParser)parser).setPreserveWhitespace(false);
          parser.setDocumentHandler(this);
          parser.parse(source);
          // Pops the START after-event; endDocument has already popped the root-folder one pushed
          // in startDocument.
          fireAfterEvent();
        }
        catch (Exception ee) {
          BINamingException ne2 = new BINamingException(getBundle().getString("14436"));
          fireAfterEvent(ne2);
          ok = false;
        }
      }
      else {
        ok = false;
      }
    }
    catch (Exception e) {
      ok = false;
    }

    // A temporary folder that still holds objects is kept and its name and contents are logged; an
    // empty one is destroyed. Any exception here is ignored.
    try {
      if (m_tempDir.list(newCompoundName("")).size() != 0) {
        getErrorHandler().log(LocaleHelper.getResourceString("14425", new Object[] {m_tempDirName}, getBundle()), getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
        for (Enumeration vNames = m_tempDir.list(newCompoundName("")).elements(); vNames.hasMoreElements();) {
          NameClassPair ncp = (NameClassPair)vNames.nextElement(); getErrorHandler().log(ncp.getName(), getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
        }
      }
      else {
        try {
          storageManager.destroySubcontext(newCompoundName(m_tempDirName));
        } catch (NamingException ne)  {
          getErrorHandler().log(getBundle().getString("14424"), getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
          getErrorHandler().error(ne, getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
        } catch (Exception e)  {
          getErrorHandler().log(getBundle().getString("14424"), getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
          getErrorHandler().error(e, getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
        }
      }
    } catch (Exception e) {
      ;
    }
    // After-events still on the stack, left by steps that ended early, are fired here in stack
    // order with a logged warning, so listeners see each before-event closed.
    while (m_events.size() > 0) {
      getErrorHandler().log(LocaleHelper.getResourceString("14439", getBundle()), getClass().getName(), "boolean Import(StorageManager storageManager, InputSource in)");
      PersistenceManagerEvent event = (PersistenceManagerEvent)m_events.pop();
      try {
        m_listenerSupport.firePersistenceManagerEvent(event);
      } catch (Exception pe) {
        ;
      }
    }
    return (ok);
  }

  /**
   * m_root is fixed to the target folder at this point, before any Folder element is handled.
   */
  public void startDocument () throws SAXException {
    super.startDocument();
    m_root = m_sm;
    // Aborting the root-folder event stops the whole parse, because the SAXException reaches
    // Import's parse catch.
    if (! fireBeforeEvent(1001, newCompoundName(""))) {
      throw new SAXException ("Aborted root Folder");
    }
  }

  /**
   * Pops the root-folder after-event pushed in startDocument; a listener failure here is logged
   * and the parse still ends normally.
   */
  public void endDocument () throws SAXException {
    super.endDocument();

    try {
      fireAfterEvent();
    } catch (Exception e) {
      getErrorHandler().log(getBundle().getString("14426"), getClass().getName(), "void endDocument() throws SAXException");
      getErrorHandler().error(e, getClass().getName(), "void endDocument() throws SAXException");
    }
  }

  /**
   * Folder elements are handled at their start, so that m_sm already points at the folder when its
   * child objects end.
   */
  public void startElement (String name, AttributeList attrs) throws SAXException {
    super.startElement(name, attrs);
    if (name.equals("Folder")) {
      if (m_ignoreFolderContents == 0) {
        if (!importFolder(getCurrentBranch())) {
          try {
            // importFolder has already added this folder's name, but endElement will not remove it
            // while contents are ignored, so it is removed here.
            m_currentFolderName.remove(m_currentFolderName.size() - 1);
          } catch (Exception ne2) {
           ;
          }
          m_ignoreFolderContents = 1;
        }
      } else {
        // A Folder nested inside a skipped folder only deepens the skip count.
        m_ignoreFolderContents++;
      }
    }
  }

  public void endElement (String name) throws SAXException {
    // StateAgent elements directly under Aggregate or Associate are imported through the recursion
    // in importStateAgent, so only top-level ones are handled here, after the superclass has built
    // their full subtree.
    if (getCurrentBranch().getElementName().equals("StateAgent") && !getCurrentBranch().getParent().getElementName().equals("Aggregate") && !getCurrentBranch().getParent().getElementName().equals("Associate")) {
      if (m_ignoreFolderContents == 0) {
        // A fresh table per top-level object means that ids of agents that are not user-visible
        // resolve only within the same top-level element.
        Hashtable loadedNamedStateAgents = new Hashtable();
        StateAgent sa = importStateAgent(getCurrentBranch(), loadedNamedStateAgents, true);

        Vector v = importAcl(getCurrentBranch());
        if ((sa != null) && (v != null) && (v.size() > 0)) {
          try {
            if (!"PrivilegesNone".equals(m_importPrivileges) && fireBeforeEvent(1003, m_currentFolderName)) {
              // The name comes from the imported agent's attributes, so an object renamed to avoid
              // a clash gets its ACL under the new name.
              String name2 = sa.getPersistableAttributes().getObjectName();
              if (m_overwriteACLs) {
                m_sm.setEntries(newCompoundName(name2), v, false, false);
              } else {
                m_sm.addEntries(newCompoundName(name2), v, false, false);
              }
              fireAfterEvent();
            }
          }
          catch (Exception pime) {
            fireAfterEvent(new BINamingException(getBundle().getString("14427")));
          }
        }
      }
      // Children are dropped even when skipped, so a parsed subtree is not kept after its end tag.
      getCurrentBranch().removeAllChildren();
    }
    else if (getCurrentBranch().getElementName().equals("Folder")) {
      if (m_ignoreFolderContents == 0) {
        // Only for a folder that importFolder actually entered is m_sm a key of
        // m_parentStorageManager recorded under this folder's path. For that folder, its ACL is
        // applied to m_sm itself, m_sm is closed and the parent is restored.
        if (needToImportFolder(m_currentFolderName)) {
          if (m_parentStorageManager.containsKey(m_sm) && m_currentFolderName.equals(m_enteredFolderNames.get(m_sm))) {
            Vector v = importAcl(getCurrentBranch());
            if ((v != null) && (v.size() > 0)) {
              try {
                if (!"PrivilegesNone".equals(m_importPrivileges) && fireBeforeEvent(1003, m_currentFolderName)) {
                  if (m_overwriteACLs) {
                    m_sm.setEntries(newCompoundName(""), v, false, false);
                  } else {
                    m_sm.addEntries(newCompoundName(""), v, false, false);
                  }
                  fireAfterEvent();
                }
              }
              catch (Exception pime) {
                fireAfterEvent(new BINamingException(getBundle().getString("14436")));
              }
            }
            try {
              m_sm.close();
            }
            catch (Exception ie) {
              getErrorHandler().log(getBundle().getString("14428"), getClass().getName(), "void endElement (String name) throws SAXException");
            }
            m_enteredFolderNames.remove(m_sm);
            m_sm = (StorageManager)m_parentStorageManager.remove(m_sm);
          }
        }
        // Removes the component added by importFolder. For a folder that failed, the skip count is
        // non-zero here and this was already done in startElement.
        try {
          m_currentFolderName.remove(m_currentFolderName.size() - 1);
        } catch (Exception ne2) {
          ne2.printStackTrace();
        }
      }
      getCurrentBranch().removeAllChildren();
      // At the end tag of the folder that failed, the count goes from 1 back to 0, and normal
      // import resumes with its siblings.
      if (m_ignoreFolderContents > 0) {
        m_ignoreFolderContents--;
      }
    }
    // The superclass is told last, because the code above needs getCurrentBranch to still be this
    // element.
    super.endElement(name);
  }

  /**
   * Loads the storage manager class by name and passes it env. Most classes are built with a
   * no-argument constructor and then init(Hashtable), while DirectoryAdapter is obtained from a
   * static getStorageManager(Hashtable). A result that is not a StorageManager gives null.
   */
  private StorageManager InitializeStorageManager(String className, Hashtable env) throws BICannotProceedException {
    StorageManager fsm = null;

    // Put into env before init so the storage manager is asked to keep the object ids from the
    // file.
    env.put("preserve_object_id", Boolean.TRUE);

    String loadName = className;

    try {
      Class ac = Class.forName(loadName);

      Class[] c = new Class[1];
      Object[] o = new Object[1];
      c[0] = Class.forName("java.util.Hashtable");
      o[0] = env;

      Object instance = null;
      if (loadName.equals("oracle.dss.persistence.storagemanager.reference.DirectoryAdapter"))
        instance = ac.getMethod("getStorageManager", c).invoke(null, o);
      else {
        instance = ac.newInstance();
        ac.getMethod("init", c).invoke(instance, o);
      }

      if (instance instanceof StorageManager) {
        fsm = (StorageManager)instance;
      }


    } catch (Exception sme) {
      String cname = "";
      Throwable cause = sme;
      // Errors raised inside init or getStorageManager arrive wrapped by reflection, so the target
      // exception is unwrapped to pick the message.
      if (sme instanceof InvocationTargetException) {
        cause = ((InvocationTargetException)sme).getTargetException();
      }

      cname = cause.getLocalizedMessage();
      // A missing native library gets its own message; every other failure is reported with the
      // cause's text.
      if (cause instanceof UnsatisfiedLinkError) {
        BICannotProceedException cpe = new BICannotProceedException(getBundle().getClass(), "14442", null, getLocale(), cause);
        throw cpe;
      }
      else if (cause instanceof BIException) {
        // For a BIException at most the first nine characters of the root message go into the
        // reported text.
        String rootMsg = ((Exception)PSRUtilities.getRootBIException((BIException)cause)).getMessage();
        if (rootMsg != null)
          cname = rootMsg.length() > 9 ? rootMsg.substring(0, 9) : rootMsg;
      }

      BICannotProceedException cpe = new BICannotProceedException(getBundle().getClass(), "14441", new Object[] {cname}, getLocale(), sme);
      throw cpe;
    }
    return fsm;
  }

  /**
   * Parses a slash-separated, left-to-right path, so "A/B" has the components A and B and "" gives
   * an empty name of size 0. An invalid name prints a stack trace and returns null.
   */
  private static Name newCompoundName(String name) {
    Properties properties = new Properties();
    properties.put("jndi.syntax.direction", "left_to_right");
    properties.put("jndi.syntax.separator", "/");
    CompoundName compoundName = null;
    try {
      compoundName = new CompoundName(name, properties);
    } catch (InvalidNameException ine) {
      ine.printStackTrace();
    }
    return compoundName;
  }

  /**
   * Returns false only when the folder could not be found, moved or created, which makes the
   * caller skip its contents. It returns true both when the folder was entered and when it was
   * left out by the import list or a listener abort, and in those cases m_sm is unchanged.
   */
  public boolean importFolder(XMLBranch branch) throws SAXException {
    Attributes locAtts = null;

    String folderName = (String)branch.getAttributes().get("object_name");
    String object_id = (String)branch.getAttributes().get("object_id");
    try {
      // The name is added before any check so that endElement's removal always has a component to
      // take off.
      m_currentFolderName.add(folderName);
    } catch (Exception inve) {
      return false;
    }

    if (! needToImportFolder(m_currentFolderName))
      return true;

    // An aborted BEFORE_FOLDER has already had its after-event popped by fireBeforeEvent; the
    // contents are still parsed but stay in the parent.
    if (!fireBeforeEvent(1001, m_currentFolderName)) {
      return true;
    }
    boolean firedSupporting = true;
    if (isSupportingFolder(m_currentFolderName)) {
      firedSupporting = fireBeforeEvent(1014, m_currentFolderName);
    }
    if (!firedSupporting) {
      fireAfterEvent();
      return true;
    }

    StorageManager curSM = null;
    try {
      Object bio = null;

      // A lookup by object_id anywhere under m_root finds a folder even after it was moved. If the
      // id is unknown, the name in the current folder is tried, and a miss there throws
      // BINameNotFoundException, which leads to creation below.
      if (object_id != null) {
        try {
          bio = m_root.getObject(object_id);
        } catch (BINameNotFoundException nfe) {
          bio = m_sm.lookup(newCompoundName(folderName));
        }
      } else {
        bio = m_sm.lookup(newCompoundName(folderName));
      }
      if (bio instanceof StorageManager) {
        curSM = (StorageManager)bio;
      } else {
        fireAfterEvent(new BINamingException(getBundle().getString("14437")));
        if (isSupportingFolder(m_currentFolderName)) {
          fireAfterEvent();
        }
        return false;
      }

      StorageManager currentRoot = m_root;
      try {
        // Moves the existing folder to the path it has in the file, replacing whatever object sits
        // at that path.
        relocate(curSM.getAbsoluteName(newCompoundName("")), currentRoot.getAbsoluteName(m_currentFolderName));
      } catch (Exception rne) {
        fireAfterEvent(new BINamingException(getBundle().getString("14436")));
        if (isSupportingFolder(m_currentFolderName)) {
          fireAfterEvent();
        }
        return false;
      }

      // Only the modify whitelist is applied, each as a REPLACE, and a failure to update is
      // ignored.
      locAtts = filterModifyAttributes(getBranchAttributes(branch));
      int size = locAtts.size();
      ModificationItem[] mis = new ModificationItem[size];
      Enumeration nea = locAtts.getAll();
      for (int i = 0; i < size; i++) {
        Attribute attrib = (Attribute)nea.nextElement();
        mis[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attrib);
      }
      try {
        m_sm.modifyAttributes(newCompoundName(folderName), mis);
      } catch (NamingException ie) {
        ;
      }
    } catch (BINameNotFoundException e) {
      try {
        // A folder that does not exist yet is created with only the whitelisted attributes from
        // the file.
        curSM = (StorageManager)m_sm.createSubcontext(newCompoundName(folderName), filterAttributes(getBranchAttributes(branch)));
      } catch (NamingException ne1) {
        fireAfterEvent(new BINamingException(getBundle().getString("14436")));
        if (isSupportingFolder(m_currentFolderName)) {
          fireAfterEvent();
        }
        return false;
      }
    } catch (BIOperationNotSupportedException bce) {
      fireAfterEvent(new BINamingException(getBundle().getString("14437"), bce));
      if (isSupportingFolder(m_currentFolderName)) {
        fireAfterEvent();
      }
      getErrorHandler().log(getBundle().getString("14436"), getClass().getName(), "boolean importFolder(XMLBranch branch) throws SAXException");
      return false;
    } catch (Exception e) {
      fireAfterEvent(new BINamingException(getBundle().getString("14437"), e));
      if (isSupportingFolder(m_currentFolderName)) {
        fireAfterEvent();
      }
      getErrorHandler().log(getBundle().getString("14436"), getClass().getName(), "boolean importFolder(XMLBranch branch) throws SAXException");
      return false;
    }
    // Records how to step back out, and the path at entry, which endElement checks before closing
    // this folder.
    m_parentStorageManager.put(curSM, m_sm);
    m_enteredFolderNames.put(curSM, m_currentFolderName.clone());
    m_sm = curSM;
    // Pops in stack order: first the supporting-folder after-event, then the folder one.
    if (isSupportingFolder(m_currentFolderName)) {
      fireAfterEvent();
    }
    fireAfterEvent();
    return true;
  }

  // Moves the object at sourceName into the folder of targetName and gives it the target's
  // last name component, replacing whatever is bound there
  private void relocate(Name sourceName, Name targetName) throws Exception {
    final int k = 1;
    Name sourcePath = sourceName.getPrefix(sourceName.size() - k);
    Name sourceName1 = sourceName.getSuffix(sourceName.size() - k);
    Name targetPath = targetName.getPrefix(targetName.size() - k);
    Name targetName1 = targetName.getSuffix(targetName.size() - k);

    // The current folder is reused when it is the target folder, so no extra lookup is needed.
    StorageManager targetDir = m_sm.getAbsoluteName(newCompoundName("")).equals(targetPath) ? m_sm : (StorageManager)m_absoluteRoot.lookup(targetPath);
    if (sourcePath.equals(targetPath)) {
      ;
    }
    else {
      StorageManager sourceDir = (StorageManager)m_absoluteRoot.lookup(sourcePath);
      try {
        // a same-named object in the target folder would clash with the move
        Attributes a = targetDir.getAttributes(sourceName1, new String[] {"object_type"});
        String rn = "___$$$" + sourceName1.toString();
        Name rn2 = newCompoundName(rn);
        sourceDir.rename(sourceName1, rn2);
        sourceName1 = rn2;
      } catch (BINameNotFoundException nfe) {
        ;
      }
      // The move keeps the object's current name, which is either the original one or the prefixed
      // one.
      sourceDir.move(sourceName1, targetDir);
    }
    if (sourceName1.equals(targetName1)) {
      ;
    }
    else {
      try {
        // Whatever holds the target name is removed first, folders with destroySubcontext and
        // other objects with unbind, so that the rename cannot clash; a missing name is ignored.
        Attributes tAtts = targetDir.getAttributes(targetName1, new String[] {"object_type"});
        if ("Folder".equals(tAtts.get("object_type").get())) {
          targetDir.destroySubcontext(targetName1);
        }
        else {
          targetDir.unbind(targetName1);
        }
      } catch (BINameNotFoundException snfe) {
        ;
      }
      targetDir.rename(sourceName1, targetName1);
    }
  }

  /**
   * Builds or resolves the agent for one StateAgent element and returns it, or null when the
   * element is filtered out, aborted, unresolved or fails to save. isTop is true only for elements
   * directly inside a folder; the Aggregate and Associate children arrive here with isTop false.
   */
  public StateAgent importStateAgent(XMLBranch branch, Hashtable loadedNamedStateAgents, boolean isTop) throws SAXException {
    StateAgent sa = null;
    try {
      String refObj = (String)branch.getAttributes().get("idref");
      String xmlID = (String)branch.getAttributes().get("id");
      String userVis = (String)branch.getAttributes().get("user_visible");
      String name = (String)branch.getAttributes().get("object_name");
      String objectId = (String)branch.getAttributes().get("object_id");

      if (isTop) {
        // find a free name unless the existing object is the same one
        String curVal = name;
        boolean gotnew = false;
        while (!gotnew) {
          try {
            // If the name is taken by an object with a different object_id, a numbered name is
            // tried next, so "Report" becomes "Report (1)" and then "Report (2)"; the same id
            // keeps the name, so that object gets overwritten.
            Object boRef = m_root.getAttributes(getRelativeName(curVal), new String[] {"object_id"}).get("object_id").get();
            if (((String)boRef).equals(objectId)) {
              gotnew = true;
            }
            else {
              curVal = createNewName(curVal);
            }
          } catch (BINameNotFoundException bnfe) {
            gotnew = true;
          }
        }
        if (!curVal.equals(name)) {
          name = curVal;
          // The chosen name is written back into the branch so that the attributes built from it
          // below carry the new name.
          branch.getAttributes().put("object_name", name);
        }
      }

      // A top-level object lives at current folder/name. A nested one lives at its pathname
      // attribute when it has one, and otherwise at temporary folder/object_name.
      String pathName = isTop? getRelativeName(name).toString(): branch.getAttributes().get("pathname") != null? (String)branch.getAttributes().get("pathname") : m_tempDirName + "/" + (String)branch.getAttributes().get("object_name");
      boolean result = true;
      if (isTop) {
        if (!needToImportObject(newCompoundName(pathName))) {
          return null;
        }
        result = fireBeforeEvent(1002, newCompoundName(pathName));
      }
      else if (new Boolean(userVis).booleanValue()) {
        String ptName2 = pathName;
        // An idref that is not among the loaded named objects is treated as the defining element,
        // with the idref used as its id.
        if ((refObj != null) && !((String)m_loadedNamedStateAgents.get(refObj) != null)) {
          xmlID = refObj;
          refObj = null;
          ptName2 = pathName;
        }
        result = fireBeforeEvent(1005, newCompoundName(pathName));
      }
      // An aborted before-event has already popped its after-event.
      if (!result) {
        return null;
      }
      if (refObj != null) {
        if (m_loadedNamedStateAgents.get(refObj) != null) {
          String dirPath = (String)m_loadedNamedStateAgents.get(refObj);
          // A referenced object still parked in the temporary folder is moved into the current
          // folder once a top-level element refers to it, gets back its name from the file if it
          // was suffixed, and its map entry is changed to the new path.
          if (isTop && newCompoundName(dirPath).getPrefix(1).toString().equals(m_tempDirName.toString())) {
            Name fromName = newCompoundName(dirPath).getSuffix(1);
            m_tempDir.move(fromName, m_sm);
            String toName = (String)m_renamedInTempDir.get(fromName.toString());
            if (toName != null) {
              m_sm.rename(fromName, newCompoundName(toName));
              m_renamedInTempDir.remove(fromName.toString());
            } else {
              toName = fromName.toString();
            }
            Name currentFolder = (Name)m_currentFolderName.clone();
            currentFolder.add(toName);
            m_loadedNamedStateAgents.put(refObj, currentFolder.toString());
            dirPath = currentFolder.toString();
          }
          sa = (StateAgent)m_root.lookup(newCompoundName(dirPath));
          if (isTop) {
            importAssociates(branch, loadedNamedStateAgents, sa);
            fireAfterEvent();
          }
          else {
            fireAfterEvent();
          }
          return sa;
        } else if (loadedNamedStateAgents.get(refObj) != null) {
          return (StateAgent)loadedNamedStateAgents.get(refObj);
        }
        getErrorHandler().log(LocaleHelper.getResourceString("14429", new Object[] {refObj}, getBundle()), getClass().getName(), "StateAgent importStateAgent(XMLBranch branch, Hashtable loadedStateAgents, boolean isTop) throws SAXException");
        return null;
      }
      // A new agent is built from the whitelisted attributes, the element's text as its XML body
      // and the extensible attributes.
      sa = new StateAgentImpl();

      String subTypeVal = branch.getData();

      sa.setAttributes(filterAttributes(getBranchAttributes(branch)));
      ((StateAgentImpl)sa).setXMLStream(subTypeVal);
      ((StateAgentImpl)sa).setAllExtensibleApplicationAttributes(getAllExtensibleApplicationAttributes(branch));
      ((StateAgentImpl)sa).getPersistableAttributes().setExtensibleComponentAttributes(getExtensibleComponentAttributes(branch));

      // For each Aggregate, only its first StateAgent child is imported, and the info attribute is
      // parsed as the aggregate's integer info.
      for (Enumeration vAggr = branch.elements("Aggregate"); vAggr.hasMoreElements(); ) {
        XMLBranch aggr = (XMLBranch)vAggr.nextElement();
        StateAgent childSA = importStateAgent((XMLBranch)aggr.elements("StateAgent").nextElement(), loadedNamedStateAgents, false);
        StateAggregate aggrs2 = null;
        if (childSA != null) {
          aggrs2 = new StateAggregateImpl();
          aggrs2.setParent((StateAgentImpl)sa);
          aggrs2.setChild(childSA);
          aggrs2.setAggregateInfo(Integer.parseInt((String)aggr.getAttributes().get("info")));
          ((StateAgentImpl)sa).addAggregate(aggrs2);
        }
      }

      // Only elements with an id are bound or registered. A user-visible one is matched to an
      // existing object by object_id or else by path, moved to pathName and registered under its
      // id; any failure in this search leaves sa null, as if nothing existed.
      if (xmlID != null) {
        StateAgent xmlRef = sa;
        boolean overWrite = m_overWrite;
        if (new Boolean(userVis).booleanValue()) {
          sa = null;
          if (pathName != null) {
            try {
              Object foundObj = null;
              if (objectId != null) {
                foundObj = m_root.getObject(objectId);
              } else {
                foundObj = m_root.lookup(newCompoundName(pathName));
              }
              if (foundObj instanceof StateAgent) {
                sa = (StateAgentImpl)foundObj;
                try {
                  relocate(newCompoundName(((StateAgentImpl)sa).getPersistableAttributes().getObjectFullPathName()), m_root.getAbsoluteName(newCompoundName(pathName)));
                } catch (Exception ex) {
                  fireAfterEvent(new BINamingException(getBundle().getString("14436")));
                  return sa;
                }
                m_loadedNamedStateAgents.put(xmlID, pathName);
              }
            } catch (Exception exx) {
              ;
            }
          }
          // Saving replaces the agent found above. Replacing an existing object fires
          // BEFORE_OVERWRITE first, while a new one gets its parent folders created under m_root.
          if (overWrite || (sa == null)) {

            boolean overWriteExists = (sa != null);
            boolean na = overWrite;
            String subFolder = null;
            Name folder = null;
            if (pathName != null) {
              Name sourceName = newCompoundName(pathName);
              folder = sourceName.getPrefix(sourceName.size() - 1);
              subFolder = folder.toString();
            }

            if (overWriteExists) {
              na = fireBeforeEvent(1006, newCompoundName(pathName));
            } else {
              createFolders(m_root, folder);
            }
            if (na) {
              StateAgent nsa = null;
              try {
                // A top-level agent is saved in the current folder and a nested one in its path's
                // folder. For a nested element without a pathname attribute, that folder is
                // already the temporary one.
                nsa = saveNamedStateAgent(m_root, (StateAgentImpl)xmlRef, isTop? m_currentFolderName.toString(): subFolder != null? subFolder: m_tempDirName, xmlID);
              } catch (NamingException ne) {
                BINamingException ne2 = new BINamingException(getBundle().getString("14436"), ne);
                fireAfterEvent(ne2);
                // On failure the overwrite after-event and the object or reference after-event are
                // both popped with the error.
                if (overWriteExists) {
                  ne2 = new BINamingException(getBundle().getString("14436"), ne);
                  fireAfterEvent(ne2);
                }
                return null;
              }
              sa = nsa;
              if (overWriteExists) {
                fireAfterEvent();
              }
            }
          }
        }
        else {
          // A non-user-visible agent with an id is kept in the local table only and is not bound
          // in the catalog.
          loadedNamedStateAgents.put(xmlID, sa);
        }
      }
      // Associations are linked from the agent finally chosen, which may be the existing object
      // rather than the newly built one.
      importAssociates(branch, loadedNamedStateAgents, sa);
      // Pops the BEFORE_OBJECT or BEFORE_REFERENCE after-event pushed earlier in this call.
      if (isTop) {
        String fintName = (String)branch.getAttributes().get("object_name");
        fireAfterEvent();
      } else if (new Boolean(userVis).booleanValue()) {
        String fintName = (String)branch.getAttributes().get("object_name");
        fireAfterEvent();
      }
    } catch (NamingException ne)  {
      fireAfterEvent(new BINamingException(getBundle().getString("14436"), ne));
      return null;
    }
    return sa;
  }

  /**
   * For each Associate child, imports its first StateAgent and links sa to it with one
   * identifier/value attribute.
   */
  private void importAssociates(XMLBranch branch, Hashtable loadedNamedStateAgents, StateAgent sa) throws SAXException, NamingException {
    for(Enumeration vAssocEl = branch.elements("Associate"); vAssocEl.hasMoreElements();) {
      XMLBranch aggr = (XMLBranch)vAssocEl.nextElement();
      StateAgent childSA = importStateAgent((XMLBranch)aggr.elements("StateAgent").nextElement(), loadedNamedStateAgents, false);
      if (childSA != null) {
        String from = sa.getPersistableAttributes().getObjectFullPathName();
        String to = childSA.getPersistableAttributes().getObjectFullPathName();
        String id = (String)aggr.getAttributes().get("identifier");
        String value = (String)aggr.getAttributes().get("value");
        try {
          // Full paths are made relative to m_root by dropping its absolute prefix; with a root
          // path of size 2, "A/B/C/D" becomes "C/D".
          int rootSize = m_root.getAbsoluteName(newCompoundName("")).size();
          try {
            m_root.associate(newCompoundName(from).getSuffix(rootSize), new Name[] {newCompoundName(to).getSuffix(rootSize)}, new Attribute[] {new BasicAttribute(id, value)});
          } catch (NamingException ne2) {
            // If associating fails, the existing association with the same identifier and value is
            // dissociated and the call is retried once, so the new link replaces the old one.
            m_root.dissociate(newCompoundName(from).getSuffix(rootSize), new Attribute[] {new BasicAttribute(id, value)});
            m_root.associate(newCompoundName(from).getSuffix(rootSize), new Name[] {newCompoundName(to).getSuffix(rootSize)}, new Attribute[] {new BasicAttribute(id, value)});
          }
        } catch (BIOperationNotSupportedException bie) {
          ;
        }
      }
    }
  }

  /**
   * Binds the agent at folderName/name relative to folder and records xmlID against that path. The
   * temporary folder uses bind, which fails on a clash, and other folders use rebind, which
   * replaces. The attributes returned by the bind become the agent's attributes.
   */
  private StateAgent saveNamedStateAgent(StorageManager folder, StateAgent stateAgent, String folderName, String xmlID) throws NamingException {
    String name = null;
    try {
      name = (String)stateAgent.getAttributes().get("object_name").get();
      String fullPathName = folderName.equals("")? name: folderName + "/" + name;

      if (folderName.toString().equals(m_tempDirName)) {
        stateAgent.setAttributes(folder.bind(newCompoundName(fullPathName), stateAgent, null)[0]);
      } else {
        stateAgent.setAttributes(folder.rebind(newCompoundName(fullPathName), stateAgent, null)[0]);
      }

      m_loadedNamedStateAgents.put(xmlID, fullPathName);
      return stateAgent;
    } catch (NamingException ne)  {

      // in the temporary folder, name clashes get a "~n" suffix instead of failing
      if (ne instanceof BINameAlreadyBoundException && folderName.toString().equals(m_tempDirName)) {
        // For example, if "Chart" is taken, "Chart~0" and then "Chart~1" are tried. The name that
        // is used is mapped back to "Chart" in m_renamedInTempDir. Any naming error other than a
        // clash is thrown.
        int v = 0;
        boolean added = false;
        while (!added) {
          try {
            String cname = name + "~" + v;
            stateAgent.setAttributes(m_tempDir.bind(newCompoundName(cname), stateAgent, null)[0]);
            m_renamedInTempDir.put(cname, name);
            name = cname;
            m_loadedNamedStateAgents.put(xmlID, folderName.equals("")? name: folderName + "/" + name);
            added = true;
          } catch (BINameAlreadyBoundException ne1) {
            v++;
          } catch (NamingException ne1) {
            throw ne1;
          }
        }

        return stateAgent;
      } else {
        throw ne;
      }
    }
  }

  /**
   * Converts every XML attribute, not just the whitelisted ones. Time attributes become dates
   * parsed with m_formatter, user_visible becomes a Boolean and version an Integer. A value that
   * fails to convert is logged and left out, and a branch without an attribute table gives null.
   */
  private Attributes getBranchAttributes(XMLBranch branch) {

    BasicAttributes ba = null;
    Hashtable args = branch.getAttributes();
    if (args != null) {
      ba = new BasicAttributes();
      for (Enumeration e = args.keys(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        String val = (String)args.get(key);
        Object val2 = null;
        try {
          if (key.equals("time_date_created")) {
            val2 = m_formatter.parse(val);
          } else if (key.equals("time_date_modified")) {
            val2 = m_formatter.parse(val);
          } else if (key.equals("user_visible")) {
            val2 = new Boolean(val);
          } else if (key.equals("version")) {
            val2 = new Integer(val);
          } else if (key.equals("time_date_last_accessed")) {
            val2 = m_formatter.parse(val);
          } else {
            val2 = val;
          }

          ba.put(key, val2);
        } catch (Exception be) {
          getErrorHandler().log(getBundle().getString("14430"), getClass().getName(), "Attributes getBranchAttributes(XMLBranch branch)");
        }
      }
    }
    return ba;
  }

  /**
   * Builds ACL entries from every Acl/Entry child; entries missing Privilege or User are skipped.
   * An unknown privilege string yields a null privilege. PrivilegesRole keeps only Group
   * principals, PrivilegesUser only non-Group ones, and any other mode keeps all. The file names
   * each principal only, so for those two modes the catalog's own principal of that name (a Group
   * for a role) is taken; a name the catalog does not list stays a user.
   */
  private Vector importAcl(XMLBranch branch) {
    Vector v = new Vector();
    Vector users = new Vector();
    // Catalog principals are fetched only for the role and user modes, and only when the element
    // has an Acl child.
    if (("PrivilegesRole".equals(m_importPrivileges) || "PrivilegesUser".equals(m_importPrivileges)) && branch.elements("Acl").hasMoreElements()) {
      try {
        users = m_sm.getAllUsers();
      } catch (NamingException ne) {
        // a catalog without access lists (file, zip) lists no principals
      }
    }
    for (Enumeration vAcls = branch.elements("Acl"); vAcls.hasMoreElements();) {
      XMLBranch curBranch = (XMLBranch)vAcls.nextElement();
      for (Enumeration vPriv = curBranch.elements("Entry"); vPriv.hasMoreElements();) {
        XMLBranch eBranch = (XMLBranch)vPriv.nextElement();
        Hashtable attributes = eBranch.getAttributes();
        String pS = (String)attributes.get("Privilege");
        String userName = (String)attributes.get("User");
        if ((pS != null) && (userName != null)) {
          Privilege privilege = (Privilege)_importStringToPrivilege.get(pS);
          UserImpl user = new UserImpl(userName);
          if (users.indexOf(user) >= 0) {
            user = (UserImpl)users.elementAt(users.indexOf(user));
          }
          if ("PrivilegesRole".equals(m_importPrivileges)) {
            if (user instanceof Group) {
              v.addElement(new AclEntryImpl(user, privilege));
            }
          } else if ("PrivilegesUser".equals(m_importPrivileges)) {
            if (! (user instanceof Group)) {
              v.addElement(new AclEntryImpl(user, privilege));
            }
          } else {
            v.addElement(new AclEntryImpl(user, privilege));
          }
        }
      }
    }
    return v;
  }

  /**
   * Builds a map from each App element's name attribute to its ApplicationAttributes. A repeated
   * Attr name within one App adds another value to the same attribute. The result is null when no
   * Attr element exists, and an App without Attr elements is left out.
   */
  private Map getAllExtensibleApplicationAttributes(XMLBranch branch) {
    HashMap extensibleApplicationAttributes = null;
    for (Enumeration vAttrs = branch.elements("BIExtAttrs"); vAttrs.hasMoreElements(); ) {
      XMLBranch curBranch = (XMLBranch)vAttrs.nextElement();
      for (Enumeration vAttr = curBranch.elements("AppAttrs"); vAttr.hasMoreElements(); ) {
        XMLBranch appBranch = (XMLBranch)vAttr.nextElement();
        for (Enumeration vApp = appBranch.elements("App"); vApp.hasMoreElements(); ) {
          XMLBranch curBranch2 = (XMLBranch)vApp.nextElement();
          HashMap namedAttributes = new HashMap(50);
          ApplicationAttributes appAttributes = new ApplicationAttributes();
          for (Enumeration vAttr2 = curBranch2.elements("Attr"); vAttr2.hasMoreElements(); ) {
            Hashtable atts = ((XMLBranch)vAttr2.nextElement()).getAttributes();
            String name = (String)atts.get("name");
            String value = (String)atts.get("value");
            String type = (String)atts.get("type");
            String isNull = (String)atts.get("isnull");
            Object value2 = PSRUtilities.createAttributeValue(type, value);
            // A value is kept only when isnull is given as something other than "true"; a missing
            // isnull also gives null.
            if ((isNull == null) || isNull.equals("true"))
              value2 = null;
            if (namedAttributes.get(name) != null) {
              ((ApplicationAttribute)namedAttributes.get(name)).add(value2);
            } else {
              ApplicationAttribute v = new ApplicationAttribute(name);
              v.add(value2);
              namedAttributes.put(name, v);
              appAttributes.put(v);
            }
            if (extensibleApplicationAttributes == null) {
              extensibleApplicationAttributes = new HashMap(50);
            }
            extensibleApplicationAttributes.put(curBranch2.getAttributes().get("name"), appAttributes);
          }
        }
      }
    }
    return extensibleApplicationAttributes;
  }

  /**
   * Same reading as for application attributes, but into one ComponentAttributes that is never
   * null. Values are merged by name only within one CompAttrs block, because compMap is new for
   * each block.
   */
  private ComponentAttributes getExtensibleComponentAttributes(XMLBranch branch) {
    ComponentAttributes extensibleAttributes = new ComponentAttributes();
    for (Enumeration vAttrs = branch.elements("BIExtAttrs"); vAttrs.hasMoreElements(); ) {
      XMLBranch curBranch = (XMLBranch)vAttrs.nextElement();
      for (Enumeration vAttr = curBranch.elements("CompAttrs"); vAttr.hasMoreElements(); ) {
        XMLBranch compBranch = (XMLBranch)vAttr.nextElement();
        HashMap compMap = new HashMap(50);
        for (Enumeration vAttr2 = compBranch.elements("Attr"); vAttr2.hasMoreElements(); ) {
          Hashtable atts = ((XMLBranch)vAttr2.nextElement()).getAttributes();
          String name = (String)atts.get("name");
          String value = (String)atts.get("value");
          String type = (String)atts.get("type");
          String isNull = (String)atts.get("isnull");
          Object value2 = PSRUtilities.createAttributeValue(type, value);
          if ((isNull == null) || isNull.equals("true"))
            value2 = null;
          ComponentAttribute attribute = null;
          if ((attribute = (ComponentAttribute)compMap.get(name)) != null) {
            attribute.add(value2);
          } else {
            ComponentAttribute v = new ComponentAttribute(name);
            v.add(value2);
            compMap.put(name, v);
            extensibleAttributes.put(v);
          }
        }
      }
    }
    return extensibleAttributes;
  }

  // Creates a uniquely named folder for supporting objects and checks that a large object can be bound in it
  StorageManager createTempDir(StorageManager sm) throws NamingException {
    StorageManager tempDir = null;
    int val = 0;
    // If the name is taken the index goes up, so SupportingObjects~0 being bound leads to
    // SupportingObjects~1. Other naming errors are thrown to Import.
    while (tempDir == null) {
      try {
        m_tempDirName = "SupportingObjects~" + val;
        tempDir = (StorageManager)sm.createSubcontext(newCompoundName(m_tempDirName), null);
        StateAgentImpl stateAgent = new StateAgentImpl();
        Attributes a = new BasicAttributes();
        a.put("application", "Import");
        a.put("description", "You can savely throw this away");
        a.put("object_type", "Graph");
        stateAgent.setAttributes(a);
        // A 33000-character body is bound and unbound as DeleteMe to check that the new folder
        // accepts an object of that size before the import starts.
        int size = 33000;
        StringBuffer sb = new StringBuffer();
        for (int c = 0; c < size; c++) {
          sb.append('x');
        }
        stateAgent.setXMLStream(sb.toString());
        Name nm = newCompoundName("DeleteMe");
        tempDir.bind(nm, stateAgent, null);
        tempDir.unbind(nm);
      } catch (BINameAlreadyBoundException be) {
        val++;
      }
    }
    return tempDir;

  }

  public void setLocale(Locale locale) {
    m_localeHelper.setLocale(locale);
  }

  public Locale getLocale() {
    return m_localeHelper.getLocale();
  }

  public boolean isBackupMode() {
    return m_backupMode;
  }

  public void setBackupMode(boolean backupMode) {
    m_backupMode = backupMode;
  }

  public void setImportPrivileges(String importPrivileges) {
    m_importPrivileges = importPrivileges;
  }

  public String getImportPrivileges() {
    return m_importPrivileges;
  }

  private ResourceBundle getBundle() {
    return m_localeHelper.getBundle();
  }

  /**
   * Creates each component of name in turn under sm, falling back to a lookup when creation
   * throws, for example because the folder exists. "A/B" gives A under sm and then B under A, and
   * an empty name returns sm.
   */
  public StorageManager createFolders(StorageManager sm, Name name) throws NamingException {
    StorageManager import_sm = sm;

    if (name.size() == 0)
      return sm;

    try {
      import_sm = (StorageManager)sm.createSubcontext(name.getPrefix(1), null);
    } catch (Exception eee) {
      import_sm = (StorageManager)sm.lookup(name.getPrefix(1));
    }
    if (name.size() > 1) {

      return createFolders(import_sm, name.getSuffix(1));
    }
    return import_sm;
  }

  public void addPersistenceManagerListener(PersistenceManagerListener listener) {
    m_listenerSupport.addPersistenceManagerListener(listener);
  }

  public void removePersistenceManagerListener(PersistenceManagerListener listener) {
    m_listenerSupport.removePersistenceManagerListener(listener);
  }

  /**
   * The after-event is pushed before listeners run, so a cancel or abort can pop it at once. A
   * cancel becomes a SAXException that stops the parse, and an abort returns false.
   */
  private boolean fireBeforeEvent(int eventType, Name name) throws SAXException {
    try {
      m_events.push(new PersistenceManagerEvent(PersistenceManagerEvent.getAfterEventType(eventType), name));

      m_listenerSupport.firePersistenceManagerEvent(new PersistenceManagerEvent(eventType, name));
    } catch (PersistenceManagerCancelException pce) {
      fireAfterEvent(pce);
      throw new SAXException(pce);
    } catch (PersistenceManagerAbortException pae) {
      fireAfterEvent(pae);
      return false;
    }
    return true;
  }

  /**
   * Pops and fires the newest pending after-event, or only logs a warning when none is pending. A
   * listener cancel becomes a SAXException and an abort returns false.
   */
  private boolean fireAfterEvent() throws SAXException {
    try {
      if (m_events.size() == 0) {
        getErrorHandler().log("Warning: Out of events", getClass().getName(), "Import(StorageManager storageManager, InputSource in))");
      } else {
        PersistenceManagerEvent event = (PersistenceManagerEvent)m_events.pop();
        m_listenerSupport.firePersistenceManagerEvent(event);
      }
    } catch (PersistenceManagerCancelException pce) {
      throw new SAXException(pce);
    } catch (PersistenceManagerAbortException pae) {
      return false;
    }
    return true;
  }

  /**
   * Same as fireAfterEvent, but the error is attached to the popped event so listeners see why the
   * step failed.
   */
  private boolean fireAfterEvent(BIException exception) throws SAXException {
    try {
      if (m_events.size() == 0) {
        getErrorHandler().log(LocaleHelper.getResourceString("14440", getBundle()), getClass().getName(), "fireAfterEvent(BIException exception) throws SAXException");
      } else {
        PersistenceManagerEvent event = (PersistenceManagerEvent)m_events.pop();
        event.setBIException(exception);
        m_listenerSupport.firePersistenceManagerEvent(event);
      }
    } catch (PersistenceManagerCancelException pce) {
      throw new SAXException(pce);
    } catch (PersistenceManagerAbortException pae) {
      return false;
    }
    return true;
  }

  // Turns "name (n)" into "name (n+1)", anything else into "name (1)"
  private String createNewName(String name) {
    // "(" must not start the name and must not be directly before ")". So "Sales (2)" gives "Sales
    // (3)" and "Sales(2)" gives "Sales(3)", while "Sales (x)" fails to parse and becomes "Sales
    // (x) (1)".
    if (name.endsWith(")") && (name.lastIndexOf("(") > 0) && (name.lastIndexOf("(") != name.length() - 2)) {
      String vS = name.substring(name.lastIndexOf("(") + 1, name.length() - 1);
      try {
        int val = Integer.parseInt(vS);
        val += 1;
        name = name.substring(0, name.lastIndexOf("(")) + "(" + val + ")";
        return name;
      } catch (Exception ie) {
        ;
      }
    }
    return name + " (1)";
  }

  /**
   * Appends name to a copy of the current folder path, so m_currentFolderName itself is not
   * changed; an invalid name gives null.
   */
  private Name getRelativeName(String name) {
    Name val = null;
    try {
      val = ((Name)m_currentFolderName.clone()).add(name);
    } catch (InvalidNameException inve) {
      ;
    }
    return val;
  }

  /**
   * True when the folder is a strict ancestor of some import-list entry and lies inside no entry.
   * With the list [A/B/C], "A" and "A/B" are supporting, while "A/B/C" (imported) and "X" are not;
   * with a null list it is always false.
   */
  public boolean isSupportingFolder(Name supportName) {
    if (m_importList == null) {
      return false;
    }
    boolean needToImport = false;
    boolean isAHit = false;
    int nS = supportName.size();
    int nIL = m_importList.size();
    for (int i = 0; i < nIL; i++) {
      Name importListEntry = (Name)m_importList.elementAt(i);
      int nIS = importListEntry.size();
      if (nIS <= nS) {
        if (supportName.getPrefix(nIS).equals(importListEntry)) {
          needToImport = true;
        }
      }
      if (nIS > 1) {
        if (nS <= nIS - 1) {
          if (importListEntry.getPrefix(nS).equals(supportName)) {
            isAHit = true;
          }
        }
      }
    }
    if (isAHit && !needToImport) {
      return true;
    }
    return false;
  }

  /**
   * A folder is walked when it lies inside an entry or leads to one. With [A/B], the names "",
   * "A", "A/B" and "A/B/C" give true and "A/X" gives false; a null list gives true.
   */
  public boolean needToImportFolder(Name folder) {
    if (m_importList == null) {
      return true;
    }
    int nS = folder.size();
    int nIL = m_importList.size();
    for (int i = 0; i < nIL; i++) {
      Name importListEntry = (Name)m_importList.elementAt(i);
      int nIS = importListEntry.size();
      if (nIS <= nS) {
        if (folder.getPrefix(nIS).equals(importListEntry)) {
          return true;
        }
      }
      else {
        if (importListEntry.getPrefix(nS).equals(folder)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Objects must lie inside an entry, so objects in supporting folders are skipped. With [A/B],
   * "A/B/Rep" gives true and "A/Rep" gives false; a null list gives true.
   */
  public boolean needToImportObject(Name objectName) {
    if (m_importList == null) {
      return true;
    }
    int nS = objectName.size();
    int nIL = m_importList.size();
    for (int i = 0; i < nIL; i++) {
      Name importListEntry = (Name)m_importList.elementAt(i);
      int nIS = importListEntry.size();
      if (nIS <= nS) {
        if (objectName.getPrefix(nIS).equals(importListEntry)) {
          return true;
        }
      }
    }
    return false;
  }

  private Attributes filterAttributes(Attributes attributes) {
    return filterAttributes(m_importAttributes, attributes);
  }

  private Attributes filterModifyAttributes(Attributes attributes) {
    return filterAttributes(m_modifyAttributes, attributes);
  }

  /**
   * Keeps only attributes whose ID is a key of attributeList. A null or empty input is returned as
   * it is, not copied.
   */
  private Attributes filterAttributes(Hashtable attributeList, Attributes attributes) {
    if ((attributes == null) || (attributes.size() == 0))
      return attributes;
    BasicAttributes newAttributes = new BasicAttributes();
    for (Enumeration e = attributes.getIDs(); e.hasMoreElements();) {
      String key = (String)e.nextElement();
      if (attributeList.containsKey(key)) {
        newAttributes.put(attributes.get(key));
      }
    }
    return newAttributes;
  }


  public void setOverwriteACLs(boolean overwriteACLs) {
    m_overwriteACLs = overwriteACLs;
  }

  /**
   * Builds a thin-driver descriptor URL of the form
   * "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=h)(PROTOCOL=tcp)(PORT=p))(CONNECT_DATA=(SID=s)))".
   * Any failure becomes a RuntimeException with the cause's message appended, and main does not
   * catch it.
   */
  private Connection getJDBCConnection(String username, String password, String host,
                                       String port, String sid)
  {
    String hostFormatStr = "(HOST=" + host + ")";
    String protocol = "(PROTOCOL=tcp)";
    String portFormatStr = "(PORT=" + port + ")";
    String sidFormatStr = "(SID=" + sid + ")";
    String params = "(CONNECT_DATA=" + sidFormatStr + ")";

    String urlFormatStr = "(DESCRIPTION=" + "(ADDRESS=" + hostFormatStr
        + protocol + portFormatStr + ")" + params + ")";
    Connection con = null;
    try
    {
      // The driver is registered on each call before connecting.
      DriverManager.registerDriver( new OracleDriver());

      String schemaURL = "jdbc:oracle:thin:@" + urlFormatStr;

      con = DriverManager.getConnection(schemaURL, username, password);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(getBundle().getString("14453") + ex.getMessage());
    }
    return con;
  }


}
