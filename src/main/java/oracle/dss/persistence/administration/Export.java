package oracle.dss.persistence.administration;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceAssociationImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.util.PersistenceVersionInfo;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.VersionInfo;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;

/**

* This class performs the export function for the DSSP Persistence Manager.
*/

public class Export {
    
    //------------------------------------------------------
    //	 Member variables.
    //------------------------------------------------------
    StorageManager m_sm=null;
    LocaleHelper m_localeHelper = new LocaleHelper(Export.LOCALE_BUNDLE_CLASSNAME);
	ErrorHandler m_errorHandler = null;
    
    // APIs related to TransferControl & PersistenceManager
    PersistenceManagerEventSupport m_listenerSupport = new PersistenceManagerEventSupport();
    TransferControl m_control;
    Hashtable m_userMapping;
    Vector m_exportList;
    /**
     * By default no ACLs are exported.
     */
    String m_exportPrivileges = "PrivilegesNone";
    
    // Date pattern for exported dates; the time zone comes first.
    SimpleDateFormat m_formatter = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");
    
    // Stack to store generated PersistenceManagerEvents
    Stack m_events = new Stack();
        
    /**
     * extensible_attributes is requested here but appears in neither export whitelist. It is never
     * written as an XML attribute and is read only by the extract methods.
     */
    private final static String[] _searchReturnAttrs={"application","application_subtype1","comp_subtype1",
        "comp_subtype2","comp_subtype3","database","description","keywords","object_id","object_name",
        "object_type","title","user_visible","version","created_by","modified_by",
        "time_date_created","time_date_modified","extensible_attributes","time_date_last_accessed"};
        
    /**
     * The two whitelists differ only in "id" versus "idref". Any search attribute added to one
     * must also be added to the other.
     */
    static Hashtable _exportStateAgentAttrs = new Hashtable();
    
    static Hashtable _exportReferenceAttrs;
    
    static {
        // must be updated when new search attributes are added
        _exportStateAgentAttrs.put("application", "");
        _exportStateAgentAttrs.put("application_subtype1", "");
        _exportStateAgentAttrs.put("comp_subtype1", "");
        _exportStateAgentAttrs.put("comp_subtype2", "");
        _exportStateAgentAttrs.put("comp_subtype3", "");
        _exportStateAgentAttrs.put("database", "");
        _exportStateAgentAttrs.put("description", "");
        _exportStateAgentAttrs.put("keywords", "");
        _exportStateAgentAttrs.put("object_name", "");
        _exportStateAgentAttrs.put("object_type", "");
        _exportStateAgentAttrs.put("object_id", "");
        _exportStateAgentAttrs.put("title", "");
        _exportStateAgentAttrs.put("user_visible", "");
        _exportStateAgentAttrs.put("version", "");
        _exportStateAgentAttrs.put("pathname", "");
        _exportStateAgentAttrs.put("id", "");
        _exportStateAgentAttrs.put("created_by", "");
        _exportStateAgentAttrs.put("modified_by", "");
        _exportStateAgentAttrs.put("time_date_created", "");
        _exportStateAgentAttrs.put("time_date_modified", "");
        _exportStateAgentAttrs.put("time_date_last_accessed", "");
        
        _exportReferenceAttrs = new Hashtable();
        _exportReferenceAttrs.put("application", "");
        _exportReferenceAttrs.put("application_subtype1", "");
        _exportReferenceAttrs.put("comp_subtype1", "");
        _exportReferenceAttrs.put("comp_subtype2", "");
        _exportReferenceAttrs.put("comp_subtype3", "");
        _exportReferenceAttrs.put("database", "");
        _exportReferenceAttrs.put("description", "");
        _exportReferenceAttrs.put("keywords", "");
        _exportReferenceAttrs.put("object_name", "");
        _exportReferenceAttrs.put("object_type", "");
        _exportReferenceAttrs.put("object_id", "");
        _exportReferenceAttrs.put("title", "");
        _exportReferenceAttrs.put("user_visible", "");
        _exportReferenceAttrs.put("version", "");
        _exportReferenceAttrs.put("pathname", "");
        _exportReferenceAttrs.put("idref", "");
        _exportReferenceAttrs.put("created_by", "");
        _exportReferenceAttrs.put("modified_by", "");
        _exportReferenceAttrs.put("time_date_created", "");
        _exportReferenceAttrs.put("time_date_modified", "");
        _exportReferenceAttrs.put("time_date_last_accessed", "");
    }
    
    public static Hashtable _privilegeToExportString = new Hashtable();
    static {
        _privilegeToExportString.put(Privilege.LIST, "List");
        _privilegeToExportString.put(Privilege.READ, "Read");
        _privilegeToExportString.put(Privilege.ADD_FOLDER, "AddFolder");
        _privilegeToExportString.put(Privilege.WRITE, "Write");
        _privilegeToExportString.put(Privilege.FULL_CONTROL, "FullControl");
    }
    
    /**
     * These are the only attribute names whose values go through the user mapping.
     */
    static Hashtable _userMappingKeys = new Hashtable();
    static {
        _userMappingKeys.put("created_by", "");
        _userMappingKeys.put("modified_by", "");
    }

    protected static String LOCALE_BUNDLE_CLASSNAME = "oracle.dss.persistence.resource.PersistenceServerBundle";

    /**
    Main method to export objects to an XML file or the console. This method copies
    objects in the storage manager hierarchy, limited to the names in the transfer list
    if one is given, to a console or a file. ACLs are exported as selected via <b>-x</b>.
    If <b>-v</b> is specified, the export session is logged in verbose mode.
    The storage class defaults to BIStorageManagerImpl but
    can be set to BIFileStorageManagerImpl or BIZIPFileStorageManagerImpl via <b>-c</b>.
    @param args List of arguments, as described above.
    */
    public static void main(String [] args) {
        try {
            // The lookup names this class itself, so it is not expected to fail. The failure is
            // rethrown unchecked.
            System.out.println("bi_export: " + VersionInfo.getProperty(Class.forName("oracle.dss.persistence.administration.Export"), "ReleaseDescription") + " (" + VersionInfo.getProperty(Class.forName("oracle.dss.persistence.administration.Export"), "ComponentBuildVersion") + ")");
        }
        catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe);
        }

        Export transfer = new Export();
        DefaultErrorHandler errh = new DefaultErrorHandler();
        errh.setDebugMode(6);
        transfer.addErrorHandler(errh);
        
        EvaluateArguments value = new EvaluateArguments(
        args,
        new String [] { "u", "p", "s", "c", "o", "a", "d", "f", "v", "i", "z", "x", "h", "po", "sid", "j", "lu"},
        new boolean [] { false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false},
        new boolean [] { true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
        -99,
        transfer.getBundle().getString("14408"), transfer.m_localeHelper
        );

        if (value.evaluate() == false) {
            transfer.getErrorHandler().log(value.getErrorText(), transfer.getClass().getName(), "main");
            System.exit(1);
        }
        // set env properties
        Hashtable inenv = new Hashtable(5);

        // get options
        Hashtable h = value.getOptions();
        
        inenv.put("user_name", h.get("u"));

		// Use login user if specified.
		if ( h.get("lu") != null ) {
			inenv.put("java.naming.security.principal",h.get("lu"));
		} else {
			inenv.put("java.naming.security.principal",h.get("u"));
		}
            
        if (h.get("p") != null) {
            inenv.put("password", h.get("p"));
        }
        if (h.get("s") != null) {
            inenv.put("service", h.get("s"));
        }
        if (h.get("i") != null) {
            inenv.put("path", h.get("i"));
        }

        if (h.get("z") != null) {
            inenv.put("zip", h.get("z"));
        }
        
        if (h.get("j") != null) {
            inenv.put("drivertype", h.get("j"));
        }
        if (h.get("h") != null) {
            inenv.put("hostname", h.get("h"));
        }
        if (h.get("po") != null) {
            inenv.put("port", h.get("po"));
        }
        if (h.get("sid") != null) {
            inenv.put("sid", h.get("sid"));
        }

        PSRUtilities.putInGlobalEnv(inenv, "persistence_errorhandler", transfer.getErrorHandler());
        PSRUtilities.putInGlobalEnv(inenv, "locale_helper", transfer.m_localeHelper);
        // The BIUser is built from the principal chosen above, so it must come after the lu/u
        // choice.
        inenv.put("user", new BIUser((String) inenv.get("java.naming.security.principal")));
        
        try {
            // The security driver manager is built from the environment assembled so far, so the
            // entries above must be in place first.
            inenv.put("securityDriverManager", new SecurityDriverManagerImpl(inenv, null, transfer.getErrorHandler(), Locale.getDefault()));
        } catch (Exception e) {
            transfer.getErrorHandler().log(transfer.getBundle().getString(
                "14431"), transfer.getClass().getName(), "main");
            System.exit(1);
        }
        
        String storageClassName = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
        
        // "file", "zip" and "jdbc" are aliases. Any other value is taken as a storage manager
        // class name.
        if ((String) h.get("c") != null) {
            String sc = (String) h.get("c");
            if (sc.equals("file")) {
                storageClassName = "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl";
            }
            else if (sc.equals("zip")) {
                storageClassName = "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl";
            }
            else if (sc.equals("jdbc")) {
                storageClassName = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
            }
            else {
                storageClassName = sc;
            }
        }
        
        try {
            transfer.m_sm  = transfer.InitializeStorageManager(storageClassName, inenv);
        }
        catch (Exception e) {
            transfer.getErrorHandler().log(e.getLocalizedMessage(), transfer.getClass().getName(), "main");
            System.exit(1);
        }

        // The first positional argument is the output file, and "console" or no argument means
        // standard output. The remaining positional arguments become the transfer list.
        String [] names = value.getArguments();
        String filename = "console";
        
        if (names.length > 0) {
            filename = names[0];
        }
        
        OutputStream sout=null;
        if (filename.equals("console")) {
            sout = System.out;
        }
        else {
            try {
                sout = new FileOutputStream(filename);
            }
            catch (Exception e) {
                transfer.getErrorHandler().log(LocaleHelper.getResourceString("14409",
                new Object[] {filename}, transfer.getBundle()),
                    transfer.getClass().getName(), "main");
                System.exit(1);
            }
        }
        
        Vector transferList = null;
        if (names.length > 1) {
            transferList = new Vector(names.length - 1);
            for (int i = 1; i < names.length; i++) {
                transferList.addElement(newCompoundName(names[i]));
            }
        }
        
        TransferControl control = new TransferControl();
        control.setTransferList(transferList);

        String readString = "UTF8";
     
        // check and set the privileges to export if provided
        if (h.get("x") != null) {
            Hashtable privilegesStrings = new Hashtable();
            privilegesStrings.put("a", "PrivilegesAll");
            privilegesStrings.put("n", "PrivilegesNone");
            privilegesStrings.put("u", "PrivilegesUser");
            privilegesStrings.put("r", "PrivilegesRole");
            
            // The value is case-insensitive. An unknown value leaves the current setting, which
            // defaults to PrivilegesNone.
            String arg = ((String) h.get("x")).toLowerCase();
            
            if (privilegesStrings.get(arg) != null) {
                transfer.setExportPrivileges((String) privilegesStrings.get(arg));
            }
        }

        Writer out = null;
        try {
            // "UTF8" is Java's name for UTF-8, which matches the encoding declared in the XML
            // header. These two must change together.
            out = new OutputStreamWriter(sout, readString);
        }
        catch (Exception e) {
            transfer.getErrorHandler().log(LocaleHelper.getResourceString("14410",
            new Object[] {readString}, transfer.getBundle()),
                transfer.getClass().getName(), "main");
            System.exit(1);
        }
        
        if (h.get("f") != null) {
            try {
                // -f replaces the root manager with the named subfolder, so event names and
                // pathnames become relative to that folder. It must follow the initialization
                // above.
                transfer.m_sm = (StorageManager) transfer.m_sm.lookup(newCompoundName((String) h.get("f")));
            }
            catch (Exception e) {
                transfer.getErrorHandler().log(LocaleHelper.getResourceString("14411",
                new Object[] {(String) h.get("f")}, transfer.getBundle()),
                    transfer.getClass().getName(), "main");
                System.exit(1);
            }
        }
        
        if (h.get("v") != null) {
            // The labels appear only in the verbose log. Codes not listed here are logged as
            // "Unknown".
            transfer.addPersistenceManagerListener(new PersistenceManagerListener() {
                public void persistenceManagerAction(PersistenceManagerEvent e) throws PersistenceManagerAbortException {
                    String op = "Unknown";
                    switch (e.getEventType()) {
                    case 1000:
                        op = "START";
                        break;
                    case 1007:
                        op = "STOP";
                        break;
                    case 1003:
                        op = "BEFORE_ACL";
                        break;
                    case 1010:
                        op = "AFTER_ACL";
                        break;
                    case 1002:
                        op = "BEFORE_OBJECT";
                        break;
                    case 1009:
                        op = "AFTER_OBJECT";
                        break;
                    case 1004:
                        op = "BEFORE_ASSOCIATE";
                        break;
                    case 1011:
                        op = "AFTER_ASSOCIATE";
                        break;
                    case 1005:
                        op = "BEFORE_REFERENCE";
                        break;
                    case 1012:
                        op = "AFTER_REFERENCE";
                        break;
                    case 1001:
                        op = "BEFORE_FOLDER";
                        break;
                    case 1008:
                        op = "AFTER_FOLDER";
                        break;
                    default:
                        break;
                    }
                    transfer.getErrorHandler().log(LocaleHelper.getResourceString(
                    "14435", new Object[] {e.getName(), op}, transfer.getBundle()), 
                    transfer.getClass().getName(), "main");
                }
                });
            }
            
            boolean result = false;
            try {
                result = transfer.Export(transfer.m_sm, transfer.createFilterAttrs(h), out, control);
            }
            catch (BINamingException ne) {
                transfer.getErrorHandler().log(transfer.getBundle().getString(
                    "14434"), transfer.getClass().getName(), "main");
            }
            catch (NamingException ne) {
                transfer.getErrorHandler().log(transfer.getBundle().getString(
                    "14438"), transfer.getClass().getName(), "main");
            }
            
            try {
                out.close();
            }
            catch (Exception e) {e.printStackTrace();}
            // The exit status is 0 on success and -1 otherwise. Setup failures have already exited
            // with 1.
            System.exit(result ? 0 : -1);
        }
            

    /**
    Method to export state agents. The method writes the nodes
    in the PXIF format to the writer output. This is the
    method used by PersistenceManager, with a transfer list.
    @param storageManager Input Storage Manager.
    @param out Output stream.
    @param control Transfer control.
    @return true on success, false otherwise.
    @exception BINamingException Naming Exception
    */
    public boolean Export(
    StorageManager storageManager, Writer out, 
    TransferControl control) throws BINamingException {
        return Export(storageManager, null, out, control);
    }
    
    
    /**
    Method to export state agents. The method writes the nodes
    in the PXIF format to the writer output. This is the
    method used by PersistenceManager, with a transfer list and
    filters on attributes names.
    @param storageManager Input Storage Manager.
    @param out Output stream.
    @param control Transfer control.
    @return true on success, false otherwise.
    @exception BINamingException Naming Exception
    */
    public boolean Export(StorageManager storageManager, Attributes filterAttrs,
    Writer out, TransferControl control) throws BINamingException {
        // The control's state stays in fields for the three-argument overload. Calling that
        // overload directly uses whatever is left there, and a null list exports everything.
        m_control = control;
        m_exportList = m_control.getTransferList();
        m_userMapping = m_control.getBIUserMapping();
        return Export(storageManager, filterAttrs, out);
    }

    /**
    Method to export state agents. The method writes the nodes
    in the PXIF format to the writer output.
    @param storageManager Input Storage Manager.
    @param out Output stream.
    @return true on success, false otherwise.
    @exception BINamingException Naming Exception
    */
    public boolean Export(StorageManager storageManager, Attributes filterAttrs, Writer out) 
    throws  BINamingException {
        try {
            // fire START event and return false if not successful
            if (fireBeforeEvent(1000, newCompoundName("")) == false) {
                return false;
            }

            // print XML header
            printXMLHeader(out);
            
            XMLBranch parent = XMLBranch.getInstance("PXIF", out);
            
            parent.setAttribute("version", "1.1");
            parent.setAttribute("date", m_formatter.format(new Date()));
            
            // get version
            String buildversion = "N/A";
            try
            {
                PersistenceVersionInfo version = new PersistenceVersionInfo();
                
                buildversion = PersistenceVersionInfo.getProperty(
                    this, "ComponentBuildVersion");
            }
            catch (Exception e)
            {
            }
            
            if (buildversion != null)
            {
                parent.setAttribute("build", buildversion);
            }
            
            // The field must be set before ExportFolder runs. Nested code resolves relative names
            // and loads objects through this field, not through the parameter.
            this.m_sm = storageManager;
            parent.open();
            
            try {
                ExportFolder(storageManager, filterAttrs, out, parent, new Hashtable(), new idHolder());
            } catch (PersistenceManagerCancelException e) {
                return false;
            } finally {
                // The root element is closed even when the walk is cancelled.
                parent.close();
            }
            
            fireAfterEvent();
            
            // Events still on the stack here are unmatched AFTER events. They are logged and
            // fired, with listener errors ignored, so listeners still receive every AFTER event.
            while (m_events.size() > 0) {
                getErrorHandler().log(LocaleHelper.getResourceString("14439", getBundle()), getClass().getName(),
                "boolean Export(StorageManager storageManager, Attributes filterAttrs, Writer out) throws BINamingException"
                );
                PersistenceManagerEvent pse = (PersistenceManagerEvent) m_events.pop();
                try {
                    m_listenerSupport.firePersistenceManagerEvent(pse);
                } catch (Exception e) {}
            }
            return true;
        }
        catch(Exception e) {
            // Any other failure is reported only as a false return, with no logging here.
            return false;
        }
    }
    
    /***************************************************************/
    /*                                                             */
    /*                   PersistenceManager APIs                 */
    /*                                                             */
    /***************************************************************/
    
    /**
    Adds a PersistenceManagerListener. Export sends
    PersistenceManagerEvents to this listener before and after
    it exports a component.
    @param listener Listener to be added to the list.
    */
    public void addPersistenceManagerListener(PersistenceManagerListener listener) {
        m_listenerSupport.addPersistenceManagerListener(listener);
    }
    
    /**
    Removes a PersistenceManagerListener from the list.
    @param listener Listener to be removed from the list.
    */
    public void removePersistenceManagerListener(PersistenceManagerListener listener) {
        m_listenerSupport.removePersistenceManagerListener(listener);
    }
    
    /***************************************************************/
    /*                                                             */
    /*                   Private Methods                           */
    /*                                                             */
    /***************************************************************/
        
    /**
    Fires a "before" transfer event and saves "after" event on a stack.
    The "before" event can trigger a PersistenceManagerCancelException. The
    saved "after" event is fired with the exception if canceled or aborted.
    @param event BEFORE event to fire.
    @param name Object name.
    */
    private boolean fireBeforeEvent(int event, Name name) throws PersistenceManagerCancelException {
        
        // The AFTER event is pushed before the BEFORE event fires, so that a cancel or abort can
        // pop it again and hand it to the listeners together with the exception. A true return
        // leaves one pending AFTER event on the stack, which the caller must consume with exactly
        // one fireAfterEvent(). A false return or a thrown cancel leaves the stack as it was
        // before the call.
        try {
            // save after event for later
            m_events.push(new PersistenceManagerEvent(PersistenceManagerEvent.getAfterEventType(event), name));
            // fire before event
            m_listenerSupport.firePersistenceManagerEvent(new PersistenceManagerEvent(event, name));
        }
        catch (PersistenceManagerCancelException pmce) {
            // get rid of our saved AFTER event
            fireAfterEvent(pmce);
            throw pmce;
        }
        catch (PersistenceManagerAbortException pmae) {
            // get rid of our saved AFTER event
            fireAfterEvent(pmae);
            return false;
        }
        return true;
    }
        
    /**
    Fire an AFTER event specified by the stored match event. The
    AFTER event can also trigger a PersistenceManagerCancelException
    if not successful.
    */
    private boolean fireAfterEvent() throws PersistenceManagerCancelException {
        try {
            if (m_events.size() == 0) {
                getErrorHandler().log("Warning: Out of events", 
                getClass().getName(), "fireAfterEvent()");
            }
            else {
                PersistenceManagerEvent event = (PersistenceManagerEvent) m_events.pop();
                m_listenerSupport.firePersistenceManagerEvent(event);
            }
        }
        catch (PersistenceManagerCancelException pmce) {
            throw pmce;
        }
        catch (PersistenceManagerAbortException pmae) {
            return false;
        }
        return true;
    }
    
    /**
    Fire error handling after event.
    Do standard error handler logging.
    */
    private boolean fireAfterEvent(BIException e)
    throws PersistenceManagerCancelException {
        try {
            if (m_events.size() == 0) {
                getErrorHandler().log(LocaleHelper.getResourceString(
                "14440", getBundle()),
                    getClass().getName(), "boolean fireAfterEvent(BIException exception) throws PersistenceManagerCancelException"
                );
            }
            else {
                // pass the exception on to the listener with the AFTER event
                PersistenceManagerEvent event = (PersistenceManagerEvent) m_events.pop();
                event.setBIException(e);
                m_listenerSupport.firePersistenceManagerEvent(event);
            }
        }
        catch (PersistenceManagerAbortException pmce) {
            return false;
        }
        return true;
    }
    

    /**
    Method to export a folder.
    */
    private boolean ExportFolder(StorageManager storageManager, Attributes filterAttrs,
    Writer out, XMLBranch parent, Hashtable exportedNamedObjects, idHolder id
    ) throws PersistenceManagerCancelException {
        try {
            // fire BEFORE event and return false if not successful
            if (fireBeforeEvent(1001, 
                getRootRelativeName(storageManager,"")) == false) {
                return false;
            }

            Vector results = storageManager.search(newCompoundName(""),
            filterAttrs, _searchReturnAttrs);

            if (results != null) {
                Enumeration searchresults = results.elements();
                
                while (searchresults.hasMoreElements()) {
                    SearchResult item = (SearchResult) searchresults.nextElement();
                    ((PersistenceSearchResultImpl) item).setObjectLoader(m_sm);
                    try {
                        String object_type = (String) item.getAttributes().get("object_type").get();
                        Name rootRelativePathName = getRootRelativeName(storageManager,(String) item.getAttributes().get("object_name").get());
                        if (object_type.equals("Folder")) {
                            // export the folder only if it lies on the path of the transfer list
                            if (needToExportFolder(rootRelativePathName)) {
                                StorageManager sm = null;
                                try {
                                    sm = (StorageManager) item.getObject();
                                }
                                catch (Exception e) {
                                    fireAfterEvent((BIException) e);
                                    throw e;
                                }
                                XMLBranch fParent = createXMLBranch(object_type, item.getAttributes(), out, id.incrementId());
                                parent.addChild(fParent);
                                ExportFolder(sm, filterAttrs, out, fParent, exportedNamedObjects, id);
                                // A folder's ACL is exported after its contents.
                                ExportAcl(sm, "", out, fParent);
                            }
                        }
                        else {
                            if (needToExportObject(rootRelativePathName)) {
                                StateAgent stateAgent = null;
                                try {
                                    stateAgent = (StateAgent) item.getObject();
                                }
                                catch (Exception e) {
                                    fireAfterEvent((BIException) e);
                                    throw e;
                                }
                                // The extensible attributes are attached to the state agent before
                                // getAttributes() and ExportStateAgent run. ExportStateAgent
                                // writes the BIExtAttrs element only when it finds them on the
                                // agent.
                                Map eAppAttrs = extractExtensibleApplicationAttributes(item.getAttributes());
                                ComponentAttributes eCompAttrs = extractExtensibleComponentAttributes(item.getAttributes());
                                stateAgent.setAllExtensibleApplicationAttributes(eAppAttrs);
                                stateAgent.getPersistableAttributes().setExtensibleComponentAttributes(eCompAttrs);
                                Attributes attrs = stateAgent.getAttributes();
                                
                                // write out a reference to the item if it was previously exported.
                                if (exportedNamedObjects.containsKey(stateAgent.getOID())) {
                                    attrs.put("idref", exportedNamedObjects.get(stateAgent.getOID()));
                                    XMLBranch newBranch = createXMLBranch(object_type, attrs, out, id.incrementId());
                                    parent.addChild(newBranch);
                                    ExportStateAgent(stateAgent, out, newBranch, exportedNamedObjects, new Hashtable(), id);
                                }
                                // else export the State Agent
                                else {
                                    // add pathname
                                    addRelativePathProperty(attrs);
                                    XMLBranch newBranch = createXMLBranch(object_type, attrs, out, id.incrementId());
                                    parent.addChild(newBranch);
                                    // fire BEFORE_OBJECT event and skip writing the object out if false
                                    if (fireBeforeEvent(1002, 
                                        getRootRelativeName(storageManager, stateAgent.getPersistableAttributes().getObjectName())) == true) {
                                        // getId() still returns the id just given to newBranch,
                                        // because nothing increments the counter between the two
                                        // calls. This entry must be recorded before
                                        // ExportStateAgent, which issues further ids. If newBranch
                                        // received "7", later occurrences of the same OID are
                                        // written with idref="7".
                                        exportedNamedObjects.put(stateAgent.getOID(), "" + id.getId());
                                        // A fresh anonymous table is used for each top-level
                                        // object, and it is shared down that object's recursion.
                                        // Anonymous children are therefore deduplicated only
                                        // within one object's tree. Named objects are deduplicated
                                        // across the whole export through exportedNamedObjects.
                                        ExportStateAgent(stateAgent, out, newBranch, exportedNamedObjects, new Hashtable(), id);
                                        fireAfterEvent();
                                    }
                                    ExportAcl(storageManager, item.getName(), out, newBranch);
                                }
                                try {
                                    Vector associates = storageManager.listAssociates(newCompoundName(stateAgent.getPersistableAttributes().getObjectName()), null, null);
                                    if (associates != null && associates.size() != 0)  {
                                        // fire BEFORE_ASSOCIATE event and skip writing the associates out if false
                                        if (fireBeforeEvent(1004,
                                            getRootRelativeName(storageManager, stateAgent.getPersistableAttributes().getObjectName())) == true) {
                                            Enumeration assocElements = associates.elements();
                                            while (assocElements.hasMoreElements()) {
                                                PersistenceAssociationImpl assoc = (PersistenceAssociationImpl) assocElements.nextElement();
                                                Attribute associateAttribute = assoc.getAssociateID();
                                                XMLBranch newBranch = XMLBranch.getInstance("Associate", out);
                                                newBranch.setAttribute("identifier", associateAttribute.getID());
                                                newBranch.setAttribute("value", associateAttribute.get().toString());
                                                parent.addChild(newBranch);
                                                assoc.setObjectLoader(m_sm);
                                                StateAgent associate = (StateAgent) assoc.getObject();
                                                Attributes schemaAttrs = associate.getAttributes();
                                                // if associate was already exported, write reference only
                                                if (exportedNamedObjects.containsKey(associate.getOID())) {
                                                    schemaAttrs.put("idref", exportedNamedObjects.get(associate.getOID()));
                                                    // object_type here is the owning item's type, which
                                                    // is never "Folder" in this branch. Each associate
                                                    // is therefore always written as a StateAgent
                                                    // element.
                                                    XMLBranch refBranch =  createXMLBranch(object_type, schemaAttrs, out, id.incrementId());
                                                    newBranch.addChild(refBranch);
                                                }
                                                else {
                                                    addRelativePathProperty(schemaAttrs);
                                                    XMLBranch objectBranch =  createXMLBranch(object_type, schemaAttrs, out, id.incrementId());
                                                    newBranch.addChild(objectBranch);
                                                    exportedNamedObjects.put(associate.getOID(), "" + id.getId());
                                                    ExportStateAgent(associate, out, objectBranch, exportedNamedObjects, new Hashtable(), id);
                                                }
                                                parent.removeChild(newBranch);
                                            }
                                            fireAfterEvent();
                                        }
                                    }
                                }
                                catch (BIOperationNotSupportedException e) {}
                            }
                        }
                    } catch (PersistenceManagerCancelException pmce) {
                        throw pmce;
                    } catch (Exception exp) {
                        getErrorHandler().log(
                            LocaleHelper.getResourceString("14412",
                            new Object[] {item.getName()}, getBundle()
                            ), 
                            getClass().getName(), 
                            "boolean ExportFolder(StorageManager storageManager, Attributes filterAttrs, Writer out, XMLBranch parent, Hashtable exportedNamedObjects, idHolder id) throws PersistenceManagerCancelException"
                        );
                    }
                    // The children are cleared after each search result, so the branch holds only
                    // the current item's children.
                    parent.removeAllChildren();
                }
            }
            fireAfterEvent();
            
        }
        catch (PersistenceManagerCancelException e) {
            throw e;
        }
        catch(Exception e)  {
            getErrorHandler().log(
                getBundle().getString("14413"),
                getClass().getName(),
                "boolean ExportFolder(StorageManager storageManager, Attributes filterAttrs, Writer out, XMLBranch parent, Hashtable exportedNamedObjects, idHolder id) throws PersistenceManagerCancelException"
            );
        }
        return true;
    }
        
    /**
    Writes a stream to the output writer.
    @param stateAgent State Agent.
    @param out Output writer.
    @param parent XML in input.
    @return true on success, false otherwise.
    */
    private boolean ExportStateAgent(
    StateAgent stateAgent,
    Writer out,
    XMLBranch parent,
    Hashtable exportedNamedObjects, Hashtable exportedAnonymousObjects, idHolder id) throws PersistenceManagerCancelException
    {
        // The agent's own XML stream becomes this element's data. Extension and aggregate children
        // are added after it.
        parent.setData(stateAgent.getXMLStream());

        // write bioext element so we process any extended attributes
        if ((stateAgent.getAllExtensibleApplicationAttributes() != null) || (stateAgent.getExtensibleComponentAttributes() != null)) {
            XMLBranch ext = XMLBranch.getInstance("BIExtAttrs", out);
            parent.addChild(ext);
            exportExtensibleAttributes(ext, stateAgent, out);
            parent.removeChild(ext);
        }
        
        // handle any aggregates.
        StateAggregate [] aggregate = stateAgent.getAggregates();
        if (aggregate !=null && aggregate.length != 0) {
            for (int i = 0; i < aggregate.length; i++) {
                StateAggregate item = aggregate[i];
                // looks like we didn't get properly set
                if (item.getParent() != stateAgent) {
                    getErrorHandler().log(
                        getBundle().getString("14414"),
                        getClass().getName(),
                        "boolean ExportStateAgent(StateAgent stateAgent, Writer out, XMLBranch parent, Hashtable savedNamedStateAgents, Hashtable savedAnonymousStateAgents, idHolder id) throws PersistenceManagerCancelException"
                    );
                }
                // can't process child if we can't get it
                else {
                    StateAgent child = item.getChild(); 
                    if (child == null) {
                        getErrorHandler().log(
                            getBundle().getString("14415"),
                            getClass().getName(),
                            "boolean ExportStateAgent(StateAgent stateAgent, Writer out, XMLBranch parent, Hashtable savedNamedStateAgents, Hashtable savedAnonymousStateAgents, idHolder id) throws PersistenceManagerCancelException"
                        );
                    }
                    // process child
                    else {
                        // extract path for possible BEFORE_REFERENCE event store.
                        String fp = child.getPersistableAttributes().getObjectFullPathName();
                        String oname = null;
                        if (fp != null) {
                            try {
                                oname = m_sm.getRelativeName(newCompoundName(fp)).toString();
                            }
                            catch (Exception e) {
								// When the full path cannot be made relative, the reference name
								// falls back to "//" followed by the object name.
								oname = "//" + child.getPersistableAttributes().getObjectName();
                            }
                        }
                        
                        // BEFORE_REFERENCE events only get fired on named state agents.
                        // A named child is skipped if the event returns false.
                        if ( ! child.isNamedObject() || fireBeforeEvent(1005, newCompoundName(oname) ) == true) {
                            Attributes attrs = child.getAttributes();
                            try	{
                                String child_object_type = (String) child.getAttributes().get("object_type").get();    
                                XMLBranch agg = XMLBranch.getInstance("Aggregate", out);
                                agg.setAttribute("info", ""+item.getAggregateInfo());
                                
                                Attributes childAttributes = child.getAttributes();
                                // object_name is written only when the child's user_visible value
                                // is Boolean true. A missing user_visible counts as hidden.
                                if (((attrs.get("user_visible") == null) || 
                                    ((Boolean )attrs.get("user_visible").get()).booleanValue() != true) ) {
                                    childAttributes.remove("object_name");
                                }

                                // write out a reference to the child if it was previously exported.
                                if (exportedNamedObjects.containsKey(child.getOID())) {
                                    childAttributes.put("idref", exportedNamedObjects.get(child.getOID()));
                                }
                                else if (exportedAnonymousObjects.containsKey(child.getOID())) {
                                    childAttributes.put("idref", exportedAnonymousObjects.get(child.getOID()));
                                }
                                // else assign a new id to the child and save it in the hashtable
                                else {
                                    // A new child receives the next id before its branch is built
                                    // with getId() below. Its OID is recorded in the named or the
                                    // anonymous table according to isNamedObject(). An already
                                    // exported child does not advance the counter.
                                    id.incrementId();
                                    if (child.isNamedObject()) {
                                        exportedNamedObjects.put(child.getOID(), "" + id.getId());
                                    }
                                    else {
                                        exportedAnonymousObjects.put(child.getOID(), "" + id.getId());
                                    }
                                }
                                parent.addChild(agg);
                                // Only named children get a pathname.
                                if (child.isNamedObject()) {
                                    addRelativePathProperty(childAttributes);
                                }
                                XMLBranch branch = createXMLBranch(child_object_type, childAttributes, out, id.getId());
                                agg.addChild(branch);
                                ExportStateAgent(child, out, branch, exportedNamedObjects, exportedAnonymousObjects, id);
                                parent.removeAllChildren();
                            } catch (Exception e) {
                                getErrorHandler().log(
                                    getBundle().getString("14416"),
                                    getClass().getName(),
                                    "boolean ExportStateAgent(StateAgent stateAgent, Writer out, XMLBranch parent, Hashtable savedNamedStateAgents, Hashtable savedAnonymousStateAgents, idHolder id) throws PersistenceManagerCancelException"
                                );
                            }
                            if (child.isNamedObject()) {
                                fireAfterEvent();
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
    Exports the DACL.
    @param storageManager Source Storage Manager.
    @param n Pathname of the object. ("" for the current folder.)
    @param out Output writer.
    @param parent XML in input.
    @return true on success, false otherwise.
    */
    private boolean ExportAcl(StorageManager storageManager, String n, Writer out, XMLBranch parent)
    throws PersistenceManagerCancelException
    {
        boolean pending = false;
        try
        {
            // don't export anything if -x privilege is set to none
            if ("PrivilegesNone".equals(m_exportPrivileges) == true) {
                return true;
            }
            Vector entries = storageManager.entries(newCompoundName(n));
            // fire BEFORE_ACL event and return false if unsuccessful
            if (fireBeforeEvent(1003, m_sm.getRelativeName(newCompoundName(""))) == false) {
                return false;
            }
            pending = true;
            if (entries != null && entries.size() != 0)
            {
                XMLBranch acl = XMLBranch.getInstance("Acl", out);
                parent.addChild(acl);
                Enumeration aclelements = entries.elements();
                while (aclelements.hasMoreElements())
                {
                    AclEntry entry = (AclEntry) aclelements.nextElement();
                    boolean proceed = true;
                    // PrivilegesRole keeps only Group entries, PrivilegesUser keeps only non-group
                    // entries, and PrivilegesAll keeps every entry.
                    if ("PrivilegesRole".equals(m_exportPrivileges) == true) {
                        if (entry.getUser() instanceof Group == false) {
                            proceed = false;
                        }
                    } 
                    else if ("PrivilegesUser".equals(m_exportPrivileges) == true) {
                        if (entry.getUser() instanceof Group == true) {
                            proceed = false;
                        }
                    } 
                    if (proceed == true) {
                        XMLBranch newBranch = XMLBranch.getInstance("Entry", out);
                        newBranch.setAttribute("Privilege", (String)_privilegeToExportString.get(entry.getPrivilege()));
                        newBranch.setAttribute("User", ""+entry.getUser().getName());
                        acl.addChild(newBranch);
                        acl.removeAllChildren();
                    }
                }
                parent.removeAllChildren();
            }
            pending = false;
            fireAfterEvent();
        }
        // a catalog without access lists (file, zip) has none to export, as with associates
        catch(BIOperationNotSupportedException e) {}
        catch(Exception e)
        {
            getErrorHandler().log(e.getLocalizedMessage(), getClass().getName(),
                "boolean ExportAcl(StorageManager storageManager, String n, Writer out, XMLBranch parent) throws PersistenceManagerCancelException");
            if (pending) {
                fireAfterEvent(e instanceof BIException ? (BIException) e : null);
            }
            return false;
        }
        return true;
        
    }


    /**
    Initializes storage manager for both import and export.
    @param classname Classname of the Storage Manager.
    @param env Input Storage Manager.
    @return Storage Manager.
    */
    private StorageManager InitializeStorageManager( String classname, Hashtable env )
    throws BICannotProceedException
    {
        StorageManager sm=null;
        Class sm_class;
        Method m;

        // load the storage manager class and initialize it with the environment
        try
        {
            String class_object = classname;
            sm_class = Class.forName(class_object);
            Object sm_object = null;

            // note handling of directory case vs other storage managers
            if (class_object.equals("oracle.dss.persistence.storagemanager.reference.DirectoryAdapter"))
            {
                m = 	sm_class.getMethod("getStorageManager", 
                Class.forName("java.util.Hashtable"));
                sm_object = m.invoke(null, new Object[]{env});	
            }
            else
            {
                sm_object = sm_class.newInstance();
                m = 	sm_class.getMethod("init", Class.forName("java.util.Hashtable"));
                m.invoke( sm_object,  new Object[]{env});	
            }
            // An object that is not a StorageManager produces a null return and no error.
            if (sm_object instanceof StorageManager)
            {
                getErrorHandler().trace(LocaleHelper.getResourceString("14418",
                new Object[] {sm_object.getClass().getName()}, getBundle()
                ), getClass().getName(), "StorageManager InitializeStorageManager(String classname, Hashtable env)"
                );
                sm = (StorageManager) sm_object;
            }
        }
        catch(Exception exception)
        {
            String exmsg = "";
            Throwable e = exception;
            // Reflection wraps anything thrown inside init or getStorageManager. The real cause is
            // unwrapped so it can be classified. UnsatisfiedLinkError is an Error, so it can reach
            // this handler only through this unwrapping, since the catch covers Exception.
            if (exception instanceof InvocationTargetException) {
                e = ((InvocationTargetException) exception).getTargetException();                        
            }
            exmsg = e.getLocalizedMessage();
            if (e instanceof UnsatisfiedLinkError) {
                throw new BICannotProceedException(getBundle().getClass(), "14442", null, getLocale(), e);					
            }
            else if (e instanceof BIException) {
                String rootMsg = PSRUtilities.getRootBIException((BIException) e).getMessage();
                if (rootMsg != null)
                    exmsg = rootMsg.length() > 9 ? rootMsg.substring(0,9) : rootMsg;
            }
            throw new BICannotProceedException(getBundle().getClass(), "14441", 
            new Object[] {exmsg}, getLocale(), exception);					
        }
        return sm;
    }


    /***************************************************************/
    /*                                                             */
    /*                   Utility Methods                           */
    /*                                                             */
    /***************************************************************/
    private void addRelativePathProperty(Attributes attrs) throws NamingException {
        try {
            attrs.put("pathname",
            m_sm.getRelativeName(newCompoundName((String) attrs.get(
                "obj_fullpath_name").get())).toString()
            );
        } catch (BIInvalidNameException bie) {}
    }
    
    
    private static Name newCompoundName(String n) {
        Properties syntax = new Properties();
        // Names are "/"-separated and read left to right. "a/b/c" has three components, and ""
        // gives the empty name used for the current folder. An invalid name prints a stack trace
        // and yields null.
        syntax.put("jndi.syntax.direction", "left_to_right");
        syntax.put("jndi.syntax.separator", "/");
        CompoundName name = null;
        try {
            name = new CompoundName(n, syntax);
        }
        catch (InvalidNameException ne) {
            ne.printStackTrace();
        }
        
        return name;
    }
    
    /**
    Creates a XMLBranch object from object type and set of attributes.
    @param object_type Object type.
    @param raw_attr Hashtable of (String, String) attribute name & value pairs.
    @param out Output stream for debugging.
    @return XMLBranch object.
    */
    private XMLBranch createXMLBranch(
    String object_type,
    Hashtable raw_attr,
    Writer out
    ) {
        XMLBranch entry = XMLBranch.getInstance(
            object_type.equals("Folder")
        ? "Folder" : "StateAgent",
        out
        );
        
        exportAttributes(raw_attr, entry);
        
        return entry;
    }
    
    /**
    Creates a XMLBranch object from object type and set of
    attribute objects.
    */
    private XMLBranch createXMLBranch(String object_type, Attributes attributes,
    Writer out, String id)
    {
        // This adds "id" to the caller's Attributes object itself.
        attributes.put("id", id);
        return createXMLBranch(object_type, attributes, out);
    }
    
    /**
    Creates a XMLBranch object from single object type and set of
    attribute objects.
    */
    private XMLBranch createXMLBranch(String object_type, Attributes attributes,
    Writer out) {
        // The element is named "Folder" only for an object type of exactly "Folder". Every other
        // type becomes "StateAgent".
        XMLBranch entry = XMLBranch.getInstance(
            object_type.equals("Folder") ? 
        "Folder" : "StateAgent",
        out);
        exportAttributes(attributes, entry);
        return entry;
    }
    
    /**
    Does the actual work of exporting attributes. Catches and tosses exceptions.
    @param attributes Attributes to be set.
    @param entry XMLBranch.
    */
    private void exportAttributes(Attributes attributes, XMLBranch entry)
    {
        try
        {
            Hashtable raw_attr = new Hashtable();
            Attribute current = null;
            Object raw = null;
            // Only the first value of each attribute is exported. Attributes whose value is null
            // are skipped.
            for (Enumeration e = attributes.getIDs(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                current = attributes.get(name);
                if (current != null) {
                    raw = current.get();
                    if (raw != null) {
                        raw_attr.put(name, raw);
                    }
                }
            }
            exportAttributes(raw_attr, entry);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
    Does the actual work of exporting attributes.
    @param attributes Hashtable of (String, String) attribute name & value pairs.
    @param entry XMLBranch.
    */
    private void exportAttributes(Hashtable attributes, XMLBranch entry)
    {
        try
        {
            Object exportAttributes=null;
            // The presence of idref selects the reference whitelist, which lists idref instead of
            // id. A reference element therefore carries its idref and drops the id that
            // createXMLBranch added. A full element keeps id and never writes idref.
            if (attributes.get("idref") == null) {
                exportAttributes = _exportStateAgentAttrs;
            }
            else {
                exportAttributes = _exportReferenceAttrs;
            }
            Enumeration enumer = attributes.keys();
            while (enumer.hasMoreElements()) {
                String currentKey = (String) enumer.nextElement();
                Object object = attributes.get(currentKey);
                // Only created_by and modified_by values are passed through the user mapping. A
                // user without a mapping entry keeps its original value.
                if ((m_userMapping != null) && 
                    (_userMappingKeys.containsKey(currentKey) == true)) {
                    // replace the user by its mapped user, if any
                    Object currentvalue = object;
                    object = m_userMapping.get(currentvalue);
                    if (object == null) {
                        object = currentvalue;
                    }
                }
                exportAttribute(currentKey, object, entry, (Hashtable) exportAttributes);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
    Does the actual work of exporting a single attribute.
    @param attribute Name of attribute.
    @param value Value of attribute.
    @param entry XMLBranch.
    @param hs Hashtable of all valid attributes.
    */
    private void exportAttribute(String attribute, Object value,
    XMLBranch entry, Hashtable hs)
    {
        // only export this attribute if marked as valid for export
        if ((hs.containsKey(attribute)) && (value != null))
        {
            // convert dates to strings
            Object date_value = value;
            // Dates use m_formatter, the same pattern as the PXIF date attribute.
            if (date_value instanceof Date)
                date_value = m_formatter.format((Date) value);
            entry.setAttribute(attribute, date_value.toString());
        }
    }

    /**
    * extract extensible wrappers for application attributes from search result attributes.
    */ 
    private static Map extractExtensibleApplicationAttributes(Attributes attributes) throws NamingException {
        Map result=null;
        // get top-level extensible attributes
        if (attributes.get("extensible_attributes") != null) {
            // The search result nests BasicAttributes: extensible_attributes contains
            // extensible_all_applications_attributes, which holds one BasicAttributes per
            // application id. The result is null when any level is absent.
            BasicAttributes eatts = (BasicAttributes) attributes.get("extensible_attributes").get();
            BasicAttributes eattsapp=null;
            if (eatts != null) {
                // pull out application attributes
                if (eatts.get("extensible_all_applications_attributes") != null) {
                    eattsapp = (BasicAttributes) eatts.get("extensible_all_applications_attributes").get();
                }
                // pull data out of BasicAttributes into map of ApplicationAttributes
                if (eattsapp != null) {
                    NamingEnumeration appidenum = eattsapp.getIDs();
                    result = new HashMap(eattsapp.size());
                    int idx = 0;
                    while (appidenum.hasMoreElements()) {
                        String appid = (String) appidenum.nextElement();
                        BasicAttributes apps = (BasicAttributes) eattsapp.get(appid).get();
                        result.put(appid, convertBasicAttributesToApplicationAttributes(apps));
                    }
                }
            }
        }
        return result;
    }

    /**
    * extract extensible wrappers for component attributes from search result attributes.
    */ 
    private static ComponentAttributes extractExtensibleComponentAttributes(Attributes attributes) throws NamingException {

        ComponentAttributes result=null;
        // get top-level extensible attributes
        if (attributes.get("extensible_attributes") != null) {
            BasicAttributes eatts = (BasicAttributes) attributes.get("extensible_attributes").get();
            BasicAttributes eattscomp=null;
            if (eatts != null) {
                // pull out component attributes
                if (eatts.get("extensible_component_attributes") != null) {
                    eattscomp = (BasicAttributes) eatts.get("extensible_component_attributes").get();
                    result = convertBasicAttributesToComponentAttributes(eattscomp);
                }
            }
        }
        return result;
    }

    /**
    * convert a BasicAttributes collection of attributes to an ApplicationAttributes collection
    */
    private static ApplicationAttributes convertBasicAttributesToApplicationAttributes(BasicAttributes apps) throws NamingException {
        ApplicationAttributes result=new ApplicationAttributes();
        NamingEnumeration attenum = apps.getIDs();
        while (attenum.hasMoreElements()) {
            String attid = (String) attenum.nextElement();
            NamingEnumeration attvals = apps.get(attid).getAll();
            ApplicationAttribute att = new ApplicationAttribute(attid);
            while (attvals.hasMoreElements()) {
                Object value = attvals.nextElement();
                att.add(value);
            }
            result.put(att);
        }
        return result;
    }

    /**
    * convert a BasicAttributes collection of attributes to a ComponentAttributes collection
    */
    private static ComponentAttributes convertBasicAttributesToComponentAttributes(BasicAttributes apps) throws NamingException {
        ComponentAttributes result=null;
        NamingEnumeration attenum = apps.getIDs();
        while (attenum.hasMoreElements()) {
            String attid = (String) attenum.nextElement();
            // Only the first value of each component attribute is taken. Application attributes
            // keep all of their values.
            Object value = apps.get(attid).get();
            ComponentAttribute att=null;
            // Only the boxed types listed here are converted, and values of any other type are
            // dropped. The result stays null when no attribute is converted, so an empty set gives
            // null, not an empty collection.
            if ( value instanceof Boolean ) {
                att = new ComponentAttribute(attid,((Boolean)value).booleanValue());
            }
            else if ( value instanceof Byte ) {
                att = new ComponentAttribute(attid,((Byte)value).byteValue());
            }
            else if ( value instanceof Character ) {
                att = new ComponentAttribute(attid,((Character)value).charValue());
            }
            else if ( value instanceof Date ) {
                att = new ComponentAttribute(attid,(Date)value);
            }
            else if ( value instanceof Double ) {
                att = new ComponentAttribute(attid,((Double)value).doubleValue());
            }
            else if ( value instanceof Float ) {
                att = new ComponentAttribute(attid,((Float)value).floatValue());
            }
            else if ( value instanceof Integer ) {
                att = new ComponentAttribute(attid,((Integer)value).intValue());
            }
            else if ( value instanceof Long ) {
                att = new ComponentAttribute(attid,((Long)value).longValue());
            }
            else if ( value instanceof Short ) {
                att = new ComponentAttribute(attid,((Short)value).shortValue());
            }
            else if ( value instanceof String ) {
                att = new ComponentAttribute(attid,(String)value);
            }
            if ( att != null ) {
                if ( result == null ) {result = new ComponentAttributes();}
                result.put(att);
            }
        }
        return result;
    }


    /**
    Writes out extensible attributes for a state agent to the given output stream within the context of the given XML branch.
    @param node the XML branch into which the extensible attributes for this state agent should be added.
    @param stateAgent the state agent for which extensible attributes should be exported.
    @param out the output stream onto which exported extensible attributes should be written.
    */
    private static void exportExtensibleAttributes(XMLBranch node, StateAgent stateAgent, Writer out) {
        // Component attributes are written under CompAttrs. Application attributes are written
        // under AppAttrs, with one App element per application id.
        ComponentAttributes attrs = stateAgent.getExtensibleComponentAttributes();
        Map attrsCont = stateAgent.getAllExtensibleApplicationAttributes();
        if (attrs != null) {
            XMLBranch eattrs = XMLBranch.getInstance("CompAttrs", out);
            node.addChild(eattrs);
            Vector units = attrs.get();
            for (int i = 0; i < units.size(); i++) {
                ComponentAttribute unit = (ComponentAttribute) units.elementAt(i);
                if (unit != null) {
                    AttributeValue [] values = unit.getValues();
                    if ((values != null) && (values.length != 0)) {
                        for (int j = 0 ; j < values.length; j++) {
                            XMLBranch eattr = XMLBranch.getInstance("Attr", out);
                            eattr.setAttribute("type", "" + values[j].getType());
                            eattr.setAttribute("name", unit.getName());
                            // A null value is written with isnull="true" and an empty value, so a
                            // reader can tell null apart from an empty string.
                            if (values[j].getValue() == null) {
                                eattr.setAttribute("isnull", "true");
                                eattr.setAttribute("value", "");
                            }
                            else {
                                eattr.setAttribute("isnull", "false");
                                eattr.setAttribute("value", values[j].getValue());
                            }
                            eattrs.addChild(eattr);
                            eattrs.removeChild(eattr);
                        }
                    }
                }
            }
            node.removeChild(eattrs);
        }
        if (attrsCont != null) {
            Object [] appIds = attrsCont.keySet().toArray();
            XMLBranch eattrso = XMLBranch.getInstance("AppAttrs", out);
            node.addChild(eattrso);
            for (int i = 0; i < appIds.length; i++) {
                String appId = (String) appIds[i];
                XMLBranch eapp = XMLBranch.getInstance("App", out);
                eapp.setAttribute("name", appId);
                eattrso.addChild(eapp);
                Vector units = ((ApplicationAttributes) attrsCont.get(appId)).get();
                for (int j = 0; j < units.size(); j++) {
                    ApplicationAttribute unit = (ApplicationAttribute) units.elementAt(j);
                    AttributeValue [] values = unit.getValues();
                    for (int k = 0; k < values.length ; k++) {
                        XMLBranch eattr = XMLBranch.getInstance("Attr", out);
                        eattr.setAttribute("type", "" + values[k].getType());
                        eattr.setAttribute("name", unit.getID());
                        if (values[k].getValue() == null) {
                            eattr.setAttribute("isnull", "true");
                            eattr.setAttribute("value", "");
                        }
                        else {
                            eattr.setAttribute("isnull", "false");
                            eattr.setAttribute("value", values[k].getValue());
                        }
                        eapp.addChild(eattr);
                        eapp.removeChild(eattr);
                    }
                }
                eattrso.removeChild(eapp);
            }
            return;
        }
    }
    
    private Attributes createFilterAttrs(Hashtable filters) {
        BasicAttributes attrs = null;
        // The options o, a and d become filters on created_by, application and database. The
        // result is null when none of them is given.
        if (filters.get("o") != null) {
            if (attrs == null) {attrs = new BasicAttributes();}
            attrs.put("created_by", filters.get("o"));
        }
        if (filters.get("a") != null) {
            if (attrs == null) {attrs = new BasicAttributes();}
            attrs.put("application", filters.get("a"));
        }
        if (filters.get("d") != null) {
            if (attrs == null) {attrs = new BasicAttributes();}
            attrs.put("database", filters.get("d"));
        }
        return attrs;
    }
    
    /**
    Writes out initial XML header.
    @param out Output stream.
    */
    private void printXMLHeader(Writer out) {
        try {
            // The declared encoding must match the charset of the Writer created in main.
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.write(AdminConstants.NL);
        }
        catch(Exception e){e.printStackTrace();}
    }
    
    /**
    * Use the specified locale with this object.
    * @param locale the locale with which to use this object
    */
    public void setLocale(Locale locale) {
        m_localeHelper.setLocale(locale);
    }
    
    /**
    * Returns the locale associated with this object's messages.
    */
    public Locale getLocale() {
        return m_localeHelper.getLocale();
    }
    
    /**
    * Use this method to specify the privilege set to export with objects.
    * @param p privileges to export, defaults to PrivilegesNone.
    */
    public void setExportPrivileges(String p) {
        m_exportPrivileges = p;
    }
    
    /**
    * Returns privileges to export with objects.
    * @return the privileges to export with objects.
    * @see #setExportPrivileges
    */
    public String getExportPrivileges() {
        return m_exportPrivileges;
    }
    
    /**
    * Returns the resource bundle associated with this object, based on its current locale.
    */
    private ResourceBundle getBundle() {
        return m_localeHelper.getBundle();
    }

    /**
    Obtain a relative root name from a string name.
    @param sm			storage manager
    @param name			string name to attempt to convert
    @return name converted as a compound name relative to the storage manager root
    */
    private Name getRootRelativeName(StorageManager sm, String name) {
        return getRootRelativeName(sm, newCompoundName(name));
    }

    /**
    Obtain a relative root name from a compound name.
    @param sm			storage manager
    @param name			compound name to attempt to convert
    @return name converted relative to the storage manager root
    */
    private Name getRootRelativeName(StorageManager sm, Name name) {
        try {
            // This maps a name inside sm, which may be a subfolder's manager, to an absolute name,
            // and then makes it relative to the export root m_sm. Any failure gives null.
            return m_sm.getRelativeName(sm.getAbsoluteName(name));
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
    For the name of a folder, determines whether or not that folder needs to be exported.
        If the folder is an ancestor or progeny of a specified export folder, it needs to be exported.
    @param folder			name of the folder to be checked, relative to the root
    @return true if the folder needs to be exported, false otherwise
    */
    private boolean needToExportFolder(Name folder) {
        // A null transfer list exports every folder. An empty list matches nothing, so no folder
        // is exported.
        if (m_exportList == null) {
            return true;
        }
        int folderSize = folder.size();
        int exportFolderCount = m_exportList.size();
        for (int i = 0; i < exportFolderCount; i++) {
            Name exportFolderName = (Name) m_exportList.elementAt(i);
            int exportFolderSize = exportFolderName.size();
            // With "a/b" in the transfer list, folder "a/b/c" matches here as a descendant. Folder
            // "a" matches below as an ancestor, since it must be walked to reach "a/b". Folder "x"
            // matches neither.
            if (exportFolderSize <= folderSize) {
                // folder to check is descendent of export folder
                if (folder.getPrefix(exportFolderSize).equals(exportFolderName)) {
                    return true;
                }
            }
            else {
                // folder to check is ancestor of export folder
                if (exportFolderName.getPrefix(folderSize).equals(folder)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
    For the name of an object, determines whether or not that object needs to be exported.
        If the object is a descendent of a specified export folder, it needs to be exported.
    @param objectName		name of the object to be checked, relative to the root
    @return true if the object needs to be exported, false otherwise
    */
    private boolean needToExportObject(Name objectName) {
        if (m_exportList == null) {
            return true;
        }
        int objectSize = objectName.size();
        int exportFolderCount = m_exportList.size();
        for (int i = 0; i < exportFolderCount; i++) {
            Name exportFolderName = (Name) m_exportList.elementAt(i);
            int exportFolderSize = exportFolderName.size();
            // object to check is descendent of export folder
            if (exportFolderSize <= objectSize) {
                if (objectName.getPrefix(exportFolderSize).equals(exportFolderName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add error handling.
     * @param eh the error handler for this instance.
     */
    public void addErrorHandler(ErrorHandler eh) {
        // A null handler is ignored.
        if (eh != null) {
            m_errorHandler = eh;
        }
    }

    /**
     * Returns the error handler associated with this instance
     * <p>
     *
     * @return the error handler associated with this instance
     * @see #addErrorHandler
     * @see #removeErrorHandler
     *
     */
    public ErrorHandler getErrorHandler() {
        // A default handler is created on first use when none was added.
        if (m_errorHandler == null) {
            m_errorHandler = new DefaultErrorHandler();
        }
        return m_errorHandler;
    }

    /**
     * Removes an error handler object from the list of error handlers.
     * <p>
     *
     * @see #addErrorHandler
     * @see #getErrorHandler
     *
     */
    public void removeErrorHandler() {
        // The handler is replaced with a default rather than cleared, so getErrorHandler() never
        // returns null.
        m_errorHandler = new DefaultErrorHandler();
    }
}

class idHolder {
    
    protected int m_id = 0;
    protected String m_idPrefix;
    
    /**
     * Ids start at 0 with an empty prefix, so the first incrementId() returns "1". One holder is
     * created per export, so ids are unique within one output.
     */
    idHolder() {
        m_id = 0;
        m_idPrefix = "";
    }
    
    public String incrementId() {
        m_id++;
        return m_idPrefix+m_id;
    }

    public String getId() {
        return m_idPrefix+m_id;
    }
}
