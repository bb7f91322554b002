/*
 * Copies persistence objects from one storage manager to another by streaming an export straight
 * into an import. Transfer runs Export on a background Exporter thread that writes into a pipe,
 * while Import reads the other end on the calling thread. Both sides send their events through
 * relay listeners, which pass them to the listeners registered on this object and share one cancel
 * flag. The main entry reads user, password, service and storage manager class options and builds
 * a source from them and a fixed file-based target. It then logs every relayed event while
 * transferring three named paths, and closes both storage managers.
 */
package oracle.dss.persistence.administration;

import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

public class Transfer
{
  /**
   * Holds the listeners added through addPersistenceManagerListener. Both relay listeners fire
   * into it, so one set of user listeners sees every import event and the failed export events.
   */
  PersistenceManagerEventSupport m_listenerSupport = new PersistenceManagerEventSupport();
  LocaleHelper m_localeHelper = new LocaleHelper(LOCALE_BUNDLE_CLASSNAME);
  TransferControl m_control;
  /**
   * Stays null until set or first requested; see getErrorHandler.
   */
  ErrorHandler m_errorHandler;

  public Transfer()
  {
  }
  static public void main(String[] args)
  {
    Transfer transfer = new Transfer();
    DefaultErrorHandler erh = new DefaultErrorHandler();
    erh.setDebugMode(6);
    transfer.addErrorHandler(erh);

    // The options are u for the user, p for the password, s for the service and c for the class
    // name of the source storage manager; only f may be left out.
    String[]  params   = new String[] {"u", "p", "s", "c", "f"};                  // Long Parameter names
    boolean[] allowed  = new boolean[] {false, false, false, false, false};       // allow option elements
    boolean[] required = new boolean[] {true, true, true, true, false};           // required option elements
    EvaluateArguments  eval = new EvaluateArguments(args,
        params,
        allowed,
        required,
        1,
        "Usage: " + System.getProperty("line.separator") + transfer.getBundle().getString("14419"),
        transfer.m_localeHelper );

    // check for validity and option values.
    boolean isValid = eval.evaluate();

    // On bad arguments the error text is logged and main returns before any storage manager is
    // built.
    if (!isValid) {
        transfer.getErrorHandler().log(eval.getErrorText(), transfer.getClass().getName(), "void main(String[] args)");
        return;
    }

    // Environment for the source storage manager. The same user name goes in under both the plain
    // key and the JNDI principal key.
    Hashtable env = new Hashtable(5);
    Hashtable h = eval.getOptions();

    // use non-JNDI key for simplicity.
    env.put("user_name", h.get("u"));
    env.put("password", h.get("p"));
    env.put("service", h.get("s"));

    // JNDI requires this key for authetication.
    env.put(Context.SECURITY_PRINCIPAL, h.get("u"));
    PSRUtilities.putInGlobalEnv(env, "persistence_errorhandler", transfer.getErrorHandler());

    // use BI security.
    BIUser biuser = new BIUser((String)h.get("u"));
    env.put("user", biuser);

    // If the security driver manager cannot be built, the process ends with status 1.
    try {
        env.put("securityDriverManager", new SecurityDriverManagerImpl(env, null, transfer.getErrorHandler(), Locale.getDefault()));
    } catch (Exception ex) {
        transfer.getErrorHandler().log(transfer.getBundle().getString("14431"), transfer.getClass().getName(), "void main(String[] args)");
        System.exit(1);
    }

    // create the storage manager from the given class name.
    StorageManager sm = transfer.InitializeStorageManager( (String)h.get("c"), env);
    StorageManager smExport = sm;

    // mimic source SM construction

    Hashtable targetEnv = new Hashtable();

    // The target side is built like the source, but from fixed values instead of options, and it
    // always uses the file storage manager driver.
    targetEnv.put("user_name", "TARGET");

    targetEnv.put("password", "<password>");
    targetEnv.put("service", "targetdb.example");

    // JNDI requires this key for authetication.
    targetEnv.put(Context.SECURITY_PRINCIPAL, "TARGET");
    PSRUtilities.putInGlobalEnv(targetEnv, "persistence_errorhandler", transfer.getErrorHandler());

    // use BI security.
    targetEnv.put("user", new BIUser("TARGET"));

    targetEnv.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    targetEnv.put("path", "c:/sm");

    try {
        targetEnv.put("securityDriverManager", new SecurityDriverManagerImpl(targetEnv, null, transfer.getErrorHandler(), Locale.getDefault()) );
    } catch (Exception ex) {
        transfer.getErrorHandler().log(transfer.getBundle().getString("14431"), transfer.getClass().getName(), "void main(String[] args)");
        System.exit(1);
    }

    // create the target file storage manager.
    StorageManager smImport = transfer.InitializeStorageManager("oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl",targetEnv);

    // External Listener
    transfer.addPersistenceManagerListener( new PersistenceManagerListener(){
      // Keeps the transfer from main so the listener can reach its error handler.
      Transfer transferRef;

      {
        transferRef = transfer; }

        public void persistenceManagerAction(PersistenceManagerEvent e) throws PersistenceManagerAbortException {

      String type = "Unknown";
      // Maps the numeric event codes to readable names, for example 1002 to BEFORE_OBJECT; any
      // code outside 1000 to 1013 is logged as Unknown.
      switch (e.getEventType()) {
        case 1001 : {type = "BEFORE_FOLDER"; break;}
        case 1002 : {type = "BEFORE_OBJECT"; break;}
        case 1003 : {type = "BEFORE_ACL"; break;}
        case 1004 : {type = "BEFORE_ASSOCIATE"; break;}
        case 1005 : {type = "BEFORE_REFERENCE"; break;}
        case 1006 : {type = "BEFORE_OVERWRITE"; break;}
        case 1000 : {type = "START"; break;}
        case 1007 : {type = "STOP"; break;}
        case 1008 : {type = "AFTER_FOLDER"; break;}
        case 1009 : {type = "AFTER_OBJECT"; break;}
        case 1010 : {type = "AFTER_ACL"; break;}
        case 1011 : {type = "AFTER_ASSOCIATE"; break;}
        case 1012 : {type = "AFTER_REFERENCE"; break;}
        case 1013 : {type = "AFTER_OVERWRITE"; break;}

        default: {type = "Unknown"; break;}
      }
      transferRef.getErrorHandler().log("Name: "+ e.getName()+ " Type: " + type +
        "Success: "+ e.isSuccessful(), transferRef.getClass().getName(), "void main(String[] args)");

      // Failed events also print their exception to standard output.
      if (!e.isSuccessful())
      System.out.println("Exceptions ..." + e.getBIException().toString());

      }
      });

    TransferControl control = new TransferControl();
    Vector v = new Vector();
    // Each path is split on '/' into components, so pat1/cool names cool inside pat1.
    v.addElement(newCompoundName("pat1/cool"));
    v.addElement(newCompoundName("test/q1"));
    v.addElement(newCompoundName("pat"));
    control.setTransferList(v);
    control.setImportReferencedObjects(true);
    try {
      // The boolean result is ignored here; the listener above is what reports progress.
      transfer.Transfer(smExport, smImport, control);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
        // The target is closed first: a source that could not be opened is null here.
        if (smImport != null) smImport.close();
        smExport.close();
     if (smExport != sm) sm.close();
    } catch (Exception e) {
        // The closes share one catch, so the first close that fails skips the ones after it and is
        // logged once.
        transfer.getErrorHandler().log(transfer.getBundle().getString("14420"), transfer.getClass().getName(), "void main(String[] args)");
    }
  }

  /**
   * Returns true once the import has finished and the export thread has ended. Returns false if
   * any exception escapes the setup or the import. Export failures are only printed by the thread
   * and do not change the result.
   */
  public boolean Transfer(StorageManager smExport, StorageManager smImport, TransferControl control) throws BINamingException {
    try {
      m_control = control;

      Import _import = new Import();
      Export _export = new Export();

      // The pipe joins the two sides: the exporter writes into pwriter and the import reads
      // preader, so the export is consumed as it is produced.
      java.io.PipedReader preader = new java.io.PipedReader();
      java.io.PipedWriter pwriter = new java.io.PipedWriter(preader);

    Exporter exporter = new Exporter(null, _export, smExport, pwriter, control);

      // Import events are all relayed, but export events only when they fail, so each object is
      // reported once, by the import.
      _import.addPersistenceManagerListener(new ImportListener(exporter, m_listenerSupport));
      _export.addPersistenceManagerListener(new ExportListener(exporter, m_listenerSupport));

      // start the exporter thread; the import reads what it writes to the pipe
      exporter.start();

      // The reader is closed before the join so that an exporter still writing after the import
      // stops gets an IOException instead of blocking on a full pipe. join then waits for its run
      // method to finish.
      try {
        _import.Import(smImport,preader,control);
      } finally {
        preader.close();
        exporter.join();
      }

      return true;
    } catch (Exception ex) {
       return false;
    }
  }

  /**
   * Relays every import event to the user listeners. A cancel from a user listener sets the flag
   * on the exporter, so the export thread stops at its next event, and the cancel is rethrown to
   * stop the import. Once the flag is set, every later import event is cancelled at once.
   */
  class ImportListener implements PersistenceManagerListener {
    Exporter m_exporter;
    PersistenceManagerEventSupport m_support;

    public ImportListener(Exporter exporter, PersistenceManagerEventSupport support) {
      m_exporter = exporter;
      m_support = support;
    }

    public void persistenceManagerAction(PersistenceManagerEvent e) throws PersistenceManagerAbortException {
      // check if the exporter is canceled.
      if (m_exporter.isCancel()) throw new PersistenceManagerCancelException();
      // Fire on to the "user"
      try {
        m_support.firePersistenceManagerEvent(e);
      } catch (PersistenceManagerCancelException ex) {
        m_exporter.setCancel(true);
        throw new PersistenceManagerCancelException();
      }
    }
  }

  /**
   * Runs on the exporter thread. It checks the same flag, so a cancel raised on the import side
   * stops the export at its next event.
   */
  class ExportListener implements PersistenceManagerListener {
    Exporter m_exporter;
    PersistenceManagerEventSupport m_support;

    public ExportListener(Exporter exporter, PersistenceManagerEventSupport support) {
      m_exporter = exporter;
      m_support = support;
    }

    public void persistenceManagerAction(PersistenceManagerEvent e) throws PersistenceManagerAbortException {

      // check if the exporter is canceled.
      if (m_exporter.isCancel()) throw new PersistenceManagerCancelException();

      // Only report a failed event.  The import will notify success or failure.
      if (e.isSuccessful()) return;

      // Otherwise Fire on to the "user"
      try {
        m_support.firePersistenceManagerEvent(e);
      } catch (PersistenceManagerCancelException ex) {
        m_exporter.setCancel(true);
        throw new PersistenceManagerCancelException();
      }
    }
  }

  public void addPersistenceManagerListener(PersistenceManagerListener l) {
    m_listenerSupport.addPersistenceManagerListener(l);
  }

  public void removePersistenceManagerListener(PersistenceManagerListener l) {
    m_listenerSupport.removePersistenceManagerListener(l);
  }

  /**
   * Names the resource bundle that supplies the usage text and the log messages that main looks up
   * by key.
   */
  protected static String LOCALE_BUNDLE_CLASSNAME="oracle.dss.persistence.resource.PersistenceServerBundle";
  private ResourceBundle getBundle(){
      return m_localeHelper.getBundle();
  }

  /**
   * Loads classname and turns it into a storage manager configured by env. DirectoryAdapter is
   * reached through its static getStorageManager(Hashtable). Any other class needs a public
   * no-argument constructor and an init method declared with a Hashtable parameter, since
   * getMethod matches parameter types exactly. Any exception is printed and gives null, and so
   * does a result that is not a StorageManager.
   */
  private StorageManager InitializeStorageManager(String classname, Hashtable env) {
    StorageManager sm = null;
    String clsName = classname;
    Object result = null;
    Class cl;

    try {
      cl = Class.forName(clsName);

      Method getMethod = null;
      if (clsName.equals("oracle.dss.persistence.storagemanager.reference.DirectoryAdapter")) {
        getMethod = cl.getMethod("getStorageManager", new Class[] {Class.forName("java.util.Hashtable")});
        result = getMethod.invoke(null, new Object[] {env});
      }  else {
        result = cl.newInstance();
        getMethod = cl.getMethod("init", new Class[] {Class.forName("java.util.Hashtable")});
        getMethod.invoke(result, new Object[] {env});
      }

      if (result instanceof StorageManager) {
        sm = (StorageManager) result;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return sm;
  }

  /**
   * Builds a slash-separated, left-to-right JNDI name. On an invalid name it prints the error and
   * returns null, which the caller adds to its list as it is.
   */
  private static Name newCompoundName(String name) {
    Properties syntax = new Properties();

    syntax.put("jndi.syntax.direction","left_to_right");
    syntax.put("jndi.syntax.separator","/");

    Name n = null;
    try {
      n = new CompoundName(name, syntax);
    } catch (InvalidNameException e) {
      e.printStackTrace();
    }

    return n;
  }

  /**
   * Runs the export on its own thread, writing into the pipe. m_cancel is volatile because
   * listeners on the import thread set it and listeners on this thread read it.
   */
  static class Exporter extends Thread {
    final Transfer owner;

    Export m_export;
    StorageManager m_sm;
    Writer m_writer;
    TransferControl m_control;
    volatile boolean m_cancel;

    public boolean isCancel() {
      return m_cancel;
    }

    public void setCancel(boolean cancel) {
      m_cancel = cancel;
    }

    public Exporter(Transfer owner, Export export, StorageManager sm, Writer writer, TransferControl control) {
      this.owner = owner;
      m_export = export;
      m_sm = sm;
      m_writer = writer;
      m_control = control;
    }

    public void run() {
      try {
    m_export.Export(m_sm, m_writer, m_control);
      } catch (Exception e) {
    e.printStackTrace();
      }

      // The writer is closed even after a failed export. This ends the stream for the PipedReader,
      // so the import's reads return end of input instead of waiting for more data.
      try {
    m_writer.close();
      } catch (Exception e) {
    e.printStackTrace();
      }
    }
  }

  /**
   * A null handler is ignored and the current one is kept.
   */
  public void addErrorHandler(ErrorHandler eh) { if (eh != null) m_errorHandler = eh; };

  public ErrorHandler getErrorHandler() {
    // The handler is created lazily, so callers always get one.
    if (m_errorHandler == null) {
      m_errorHandler = new DefaultErrorHandler();
    }
    return m_errorHandler;
  }

  public void removeErrorHandler() {
    // Replaces the handler with a new default instead of clearing it, so getErrorHandler keeps
    // returning a handler.
    m_errorHandler = new DefaultErrorHandler();
  }

  public void setLocale(Locale l) {
    m_localeHelper.setLocale(l);
  }

  public Locale getLocale() {
    return m_localeHelper.getLocale();
  }
}
