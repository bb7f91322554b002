package oracle.dss.persistence.persistencemanager.server;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BIInvalidSearchFilterException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.administration.Export;
import oracle.dss.persistence.administration.Import;
import oracle.dss.persistence.administration.Transfer;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerRuntimeException;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.SUIDGenerator;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.StateHandler2;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.persistencemanager.common.StateObjectManagerImpl;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.ReferenceResolver;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ComponentObject;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class PersistenceManagerSupport {
  private StorageManager m_sImpl;
  private StorageManager m_sImplRoot;
  private ObjectFactory m_factory;
  private HandlerRegistry m_registry;
  private StateObjectManager m_manager;
  private Hashtable m_env;
  private StateHandler m_defHandler;
  private PersistenceManagerEventSupport m_eventSupport;


  private static final String DEF_PROP_FILE =
    "/oracle/dss/persistence/persistencemanager/server/property.xml";
  private static final String DEF_SM_ADAPTER =
    "oracle.dss.persistence.storagemanager.reference.DirectoryAdapter";
  private static final String DEF_REF_SM_METH = "getStorageManager";
  private static final String DEF_SM_METH = "init";
  private static final String HANDLER_TAG = "handler";
  private static final String FACTORY_TAG = "factory";
  private static final String ADAPTER_TAG = "adapter";
  /**
   * Maps each accepted attribute ID to the exact class its value must have. isValidAttribute
   * compares classes with equals, not instanceof.
   */
  private static Hashtable s_validAttributeKeys = new Hashtable();

  static {
    // initialize the hashtable for checking the attributes.
    try {
      s_validAttributeKeys.put("description", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("keywords", Class.forName("java.lang.String"));                  
      s_validAttributeKeys.put("application", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("database", Class.forName("java.lang.String"));
      s_validAttributeKeys.put("application_subtype1", Class.forName("java.lang.String"));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
    * The name parser for this manager.
    */
  protected NameParser m_nameParser;
  /**
    * Constructor of the persistence manager support class using environment
    * properties. The properties will be loaded into the hashtable that can be
    * later retrieved by the getEnvironment() method.
    *
    * @param env Environment properties
    */
  public PersistenceManagerSupport(Hashtable env, ApplicationModule module) {
    // The caller's table is kept rather than copied, so every put below is visible to the caller.
    // The second constructor reads the "MT*", "NameParser" and "StorageManager_Root" entries back
    // from it.
    m_env = env;

    // create top level NameParser
    m_nameParser = new PersistenceNameParserImpl();
    m_env.put("NameParser", m_nameParser );
         
    m_registry = new ServerHandlerRegistryImpl( getErrorHandler() );  
    m_manager = new StateObjectManagerImpl(new SUIDGenerator(1));


    // Creating event support
    m_eventSupport = new PersistenceManagerEventSupport();

    // An existing locale helper is left in place. Otherwise the session locale of the module is
    // used, falling back to the JVM default when there is no module.
    if (PSRUtilities.getFromGlobalEnv(m_env, 
                                      "locale_helper") == null) 
    {
      if (module != null)
      {
        Locale locale = module.getSession().getLocale();
        PSRUtilities.putInGlobalEnv(m_env,
                                    "locale_helper", 
                                    new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle",
                                                     locale));
      }
      else
      {
        Locale locale = Locale.getDefault();
        PSRUtilities.putInGlobalEnv(m_env,
                                    "locale_helper", 
                                    new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle",
                                                     locale));
      }
    }     
    
    // Handlers, factory and storage adapter are loaded after the name parser and locale helper are
    // in m_env, because the adapter receives m_env and the error paths call getLocale().
    XMLElement root = loadXML();
    loadHandlersFromXML( root );
    loadFactoryFromXML( root );
    loadStorageAdapterFromXML( root, (String) m_env.get("sm_driver"));

    m_env.put("MTEventSupport", m_eventSupport);
    m_env.put("MTStateObjectManager", m_manager);
    m_env.put("MTHandlerRegistry", m_registry);

    // lazy instantiate of the factory
    if(m_factory==null) {
      m_factory = new DefaultObjectFactory(getErrorHandler(), module);
      ((DefaultObjectFactory)m_factory).setLocale(getLocale());
    }
    m_env.put("MTObjectFactory", m_factory);
    
    m_sImplRoot = m_sImpl;
    m_env.put("StorageManager_Root", m_sImpl);
  }
  
  /**
    * Constructor that accepts storage manager and all the other manager when
    * instantiated by threads.
    *
    * @param impl A storage manager to be used for reading/writing metadata
    * @param info A property set used in the constructor. This implementation
    * only uses the environment properties
    */
  public PersistenceManagerSupport(StorageManager impl,  Hashtable info) {
    m_sImpl = impl;
    // The table is cloned so that entries this instance puts into m_env do not land in the
    // caller's table. The clone is shallow, so the registry, factory, state object manager and
    // event support stay shared with the instance that created them.
    m_env = (Hashtable)info.clone();
    m_eventSupport = (PersistenceManagerEventSupport)info.get("MTEventSupport");
    m_registry = (HandlerRegistry)m_env.get( "MTHandlerRegistry" );
    m_factory = (ObjectFactory)m_env.get( "MTObjectFactory" ); 
    m_manager = (StateObjectManager)m_env.get( "MTStateObjectManager" );
    m_nameParser = (NameParser)m_env.get( "NameParser" );
    // This is the storage manager the first constructor loaded. bindShortcutHelper resolves
    // absolute link names from it, while m_sImpl may be a sub-context.
    m_sImplRoot = (StorageManager)m_env.get("StorageManager_Root");
  }
    
  /**
   * A null handler is ignored. Otherwise it is pushed to every component that already exists and
   * also stored in the environment under "persistence_errorhandler".
   */
  void addErrorHandler(ErrorHandler eh) {
    if(eh!=null) {
      if(m_registry!=null && (m_registry instanceof ServerHandlerRegistryImpl)) {
        ((ServerHandlerRegistryImpl)m_registry).setErrorHandler(eh);
      }
      if(m_defHandler!=null && m_defHandler instanceof DefaultStateHandler)
        ((DefaultStateHandler)m_defHandler).setErrorHandler(eh);
      if(m_factory!=null && m_factory instanceof DefaultObjectFactory)
        ((DefaultObjectFactory)m_factory).setErrorHandler(eh);
      if(m_sImpl!=null)
        m_sImpl.addErrorHandler(eh);
        
      PSRUtilities.putInGlobalEnv(m_env, "persistence_errorhandler", eh);
      
    }
  }
    
  ErrorHandler getErrorHandler() {
    return PSRUtilities.getErrorHandler(m_env);
  }

  /**
    * Returns the storage manager used for the I/O on metadata storage.
    *
    * @return A storage manager to perform I/O on external storage
    */
  public StorageManager getStorageManager() {
    return m_sImpl;
  }
  
  /**
    * Method for getting the default state handler for a persistence manager object
    *
    * @return default state handler
    */
  StateHandler getDefaultStateHandler()
  {
    // Created on first use with the locale current at that time. setLocale updates it later.
    if (m_defHandler == null) {
      // Lazy instantiation of the handler
      m_defHandler = new DefaultStateHandler(getErrorHandler());
      ((DefaultStateHandler)m_defHandler).setLocale(getLocale());
    }
    return m_defHandler;
  }

  /**
    * Get global state object manager.
    */
  StateObjectManager getStateObjectManager() {
    return m_manager;
  }

  /**
    * Get an instance of global handler registry.
    */
  HandlerRegistry getHandlerRegistry(boolean persistent) {
    return m_registry; 
  }

  /**
    * Get an instance of global object factory.
    */
  ObjectFactory getObjectFactory(boolean persistent)
  {
    return m_factory;
  }

  /**
    * Register a object factory into memory.
    *
    * @param factory
    */

  void registerObjectFactory(ObjectFactory factory,boolean persistent) {
    // A null factory is ignored. The environment entry is updated as well, so instances built
    // later by the second constructor pick up the new factory.
    if(factory!=null) {
      m_factory = factory;
      m_env.put("MTObjectFactory", factory);
    }
  }

  /**
    * Read in a configuration file and construct a document object.
    */
  XMLElement loadXML() {
    String configFile = null;
    // "server_xml" overrides the configuration resource. It is resolved with getResourceAsStream,
    // so a leading slash means the classpath root.
    if (m_env.get("server_xml") != null)
      configFile = (String)m_env.get("server_xml");
    else
      configFile = DEF_PROP_FILE;
      
    InputStream is = getClass().getResourceAsStream(configFile);
    if (is != null) {
      try {
        byte[] content = is.readAllBytes();
        ByteArrayInputStream input = new ByteArrayInputStream(content);
        DOMParser dp = new DOMParser();
        // Whitespace-only text nodes are dropped. loadHandlersFromXML depends on this because it
        // casts every child of the first <handler> element to XMLElement, and a whitespace text
        // node between two entries would fail that cast.
        dp.setPreserveWhitespace(false);
        dp.setErrorStream(System.err);
        dp.setValidationMode(false);
        dp.showWarnings(false);
        dp.parse(input);
        return (XMLElement) dp.getDocument().getDocumentElement();
      } catch(IOException e) {
        getErrorHandler().log("Cannot open configuration file",getClass().getName(), "loadFromXML");
      } catch(SAXException e) {
        getErrorHandler().log("Parsing XML file failed",getClass().getName(), "loadFromXML");
      }
    }
    else {
      getErrorHandler().log("No configuration file found",getClass().getName(),"loadFromXML");
    }
    // Null is returned when the resource is missing, cannot be read or fails to parse, each case
    // logged.
    return null;
  }

  /**
    * Load registered state handlers from a DOM.
    */
  void loadHandlersFromXML( XMLElement root ) {
    if( root != null ) {
      // Only the first <handler> element is used. Each child's tag name is the object type and its
      // text is the handler class, which is instantiated through its no-argument constructor.
      NodeList handlerList = root.getChildrenByTagName(HANDLER_TAG);
      XMLElement handlerNode = null;
      handlerNode = (XMLElement)handlerList.item( 0 );
      if( handlerNode != null ) {
        NodeList children = handlerNode.getChildNodes();
        for(int j=0;j<children.getLength();j++) {
          XMLElement e = (XMLElement)children.item(j);
          String type = e.getTagName();
          getErrorHandler().trace("Registering handler type: "+type,getClass().getName(), "loadFromXML");
          String className = ((XMLText)e.getFirstChild()).getNodeValue();
          if( className != null ) {
            try {
              // A handler that fails to load is logged and skipped, and the remaining entries are
              // still registered.
              StateHandler h = (StateHandler)Class.forName( className ).newInstance();
              m_registry.bind( type, h );
              getErrorHandler().trace("Handler registered",getClass().getName(), "loadFromXML");
            } catch( InstantiationException te ) {
              getErrorHandler().log("Failed to instantiate handler class",getClass().getName(), "loadFromXML");
            } catch( IllegalAccessException ie ) {
              getErrorHandler().log("Cannot access configuration file",getClass().getName(), "loadFromXML");
            } catch( ClassNotFoundException ce ) {
              getErrorHandler().log("Handler class cannot be found",getClass().getName(), "loadFromXML");
            }
          }
        }
      }
    }
  }

  /**
    * Load hooked-up factory from a DOM.
    */
  void loadFactoryFromXML(XMLElement root) {
    if (root == null) return;
    NodeList factoryNode = root.getChildrenByTagName(FACTORY_TAG);
    // Only the first <factory> element counts. An element without text leaves m_factory unchanged.
    XMLElement factoryElem = (XMLElement)factoryNode.item( 0 );
    if( factoryElem != null ) {
      try {
        XMLText factoryNode2 = (XMLText)factoryElem.getFirstChild();
        if( factoryNode2 != null ) {
          m_factory = (ObjectFactory)Class.forName(factoryNode2.getNodeValue()).newInstance();
        }
      } catch( InstantiationException te ) {
        getErrorHandler().log("Failed to instantiate handler class",getClass().getName(), "loadFromXML");
      } catch( ClassNotFoundException ce ) {
        getErrorHandler().log("Handler class cannot be found",getClass().getName(), "loadFromXML");
      } catch( IllegalAccessException ie ) {
        getErrorHandler().log("Cannot access configuration file",getClass().getName(), "loadFromXML");
      }
    }
  }

  /**
    * By calling getStoragemanager method it loads in the corresponding storage
    * manager implementation.
    */

  void loadStorageAdapterFromXML( XMLElement root, String smDriver ) {
    try {

      NodeList adapterNode = (root == null) ? null : root.getChildrenByTagName(ADAPTER_TAG);

      // The driver is chosen in this order: the "sm_driver" argument, then the text of the first
      // <adapter> element, then DEF_SM_ADAPTER.
      if( smDriver == null ) {
        if( adapterNode != null && adapterNode.getLength() > 0 ) {
          smDriver = ((XMLText)((XMLElement)adapterNode.item( 0 )).getFirstChild()).getNodeValue();
        }
        else {
          getErrorHandler().log("No Storage Manager adapter specified.",getClass().getName(),"loadFromXML");
        }
      }


      if (smDriver == null)
      {
        smDriver = DEF_SM_ADAPTER;
      }

      Class clazz = null;

      try {
        clazz = Class.forName(smDriver);
        StorageManager storageManager = null;

        // The default adapter is obtained through its static getStorageManager(Hashtable), so it
        // is invoked with a null target. Any other adapter needs a public no-argument constructor
        // and a public init(Hashtable).
        if (smDriver.equals(DEF_SM_ADAPTER))
        {
          getErrorHandler().trace("PM: Creating reference implementation", getClass().getName(), "init");
          Method ctor = clazz.getMethod(DEF_REF_SM_METH, new Class[]{ Class.forName("java.util.Hashtable") });
          storageManager = (StorageManager) ctor.invoke( null, new Object[]{m_env});
        }
        else
        {
          storageManager = (StorageManager) clazz.newInstance();
          Method initMethod =
          clazz.getMethod(DEF_SM_METH, new Class[] { Class.forName("java.util.Hashtable") });
          initMethod.invoke( storageManager, new Object[] { m_env });
        }

        // instanceof is false for null, so a factory method that returned null also ends in the
        // exception below.
        if ( (storageManager instanceof StorageManager) && (storageManager != null))
        {
          m_sImpl = storageManager;
        }
        else
        {
          throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                       "14122", null,
                                                       getLocale());
        }

        getErrorHandler().trace("SM: Loaded storagemanager, class= "+storageManager.getClass().getName(),getClass().getName(),"init");

      } catch (ClassNotFoundException ce) {
        getErrorHandler().log("StorageManager class cannot be found",getClass().getName(), "loadFromXML");
        getErrorHandler().log(ce.getMessage(),getClass().getName(), "loadFromXML");
        throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                     "14122", null, ce,
                                                     getLocale());
      } catch (NoSuchMethodException ne) {
        // no initialize
        getErrorHandler().log("StorageManager class does not have the initialize method",getClass().getName(), "loadFromXML");
        getErrorHandler().log(ne.getMessage(),getClass().getName(), "loadFromXML");
        throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                     "14122", null, ne,
                                                     getLocale());
      } catch (InstantiationException ie) {
        getErrorHandler().log("StorageManager cannot be instantiated",getClass().getName(), "loadFromXML");
        getErrorHandler().log(ie.getMessage(),getClass().getName(), "loadFromXML");
        throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                     "14122", null, ie,
                                                     getLocale());
      } catch (IllegalAccessException iae) {
        // no permission
        getErrorHandler().log(iae.getMessage(),getClass().getName(), "loadFromXML");
        throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                     "14122", null, iae,
                                                     getLocale());
      } catch (InvocationTargetException ite) {
        // The reflective wrapper is unwrapped. When the target is a BIException that carries a
        // previous exception, that inner exception becomes the attached cause.
        if (ite.getTargetException() instanceof BIException)
        {
          BIException biEx = (BIException)ite.getTargetException();
          Exception substExp = 
                      (Exception) biEx.getPreviousException();
          if (substExp != null)
          {
            throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                         "14122", null, substExp,
                                                         getLocale());
          }
          else
          {
            throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                         "14122", null, ite.getTargetException(),
                                                         getLocale());
          }
        }
        else
        {
          throw new PersistenceManagerRuntimeException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                                       "14122", null, ite.getTargetException(),
                                                       getLocale());
        }
      }
    }
    catch(Throwable t)
    {
      throw sneakyThrow(t);
    }
   }

  /**
    * Delegates the search command to the storage manager.
    *
    * @param name The name of a subcontext in the server side storage
    * @param attributes The attribute filter to be applied on the search
    * @param strProt The property set to be used to produce the returning attributes
    */

   Vector searchDelegate(Name name, Attributes attributes, String[] strProt) throws NamingException {
     Vector results = m_sImpl.search(name,attributes,strProt);
     // A null result from the storage manager becomes an empty vector, so callers never receive
     // null.
     if(results==null)
       results = new Vector();
     return results;
   }

   /**
     * Delegates the search command to the storage manager and applies the
     * result filter of the search controls, if any.
     *
     * @param name A subcontext name
     * @param attributes THe attribute filter to be applied on the search
     * @param cons The search control within which the result filter and
     * the returning attributes are specified as well as showing whether a recursive
     * search will be executed in the children subcontext.
     */
   Vector searchDelegate(Name name, Attributes attributes, SearchControls cons) throws NamingException {
     SearchControls jcons = cons;
     Vector results = m_sImpl.search(name,attributes,jcons);
     if(results==null)
        results = new Vector();
     else {
       // Plain JNDI controls have no result filter. Without a result
       // filter, the storage manager's vector is returned as is. With one, a new vector holds the
       // matches in their original order.
       BIFilter rf = cons instanceof BISearchControls ? ((BISearchControls)cons).getResultFilter() : null;
       if(rf!=null) {
         Vector fr = new Vector(results.size());
         for(int i=0;i<results.size();i++) {
          if(!rf.evaluate((BISearchResult)results.elementAt(i)))
            continue;
          fr.addElement(results.elementAt(i));
         }
         return fr;
       }
     }
     return results;
   }

   /**
     * Parses the search filter and delegates the search command to the
     * storage manager.
     *
     * @param name A subcontext name
     * @param filter The filter to be applied on the search
     * @param filterArgs The filter arguments to be applied on the search
     * @param cons The search control within which the result filter and
     * the returning attributes are specified as well as showing whether a recursive
     * search will be executed in the children subcontext.
     */
  Vector searchDelegate(Name name, String filter, Object[] filterArgs, SearchControls cons) throws NamingException {
    StringReader sr = new StringReader(filter);
    SearchFilterParser parser = new SearchFilterParser(sr);
    ASTStart exp = null;

    try {
      exp = parser.Start();
      exp.dump("");
    } catch (Exception e) {
      // Any parse failure, checked or not, is reported as an invalid filter with the cause
      // attached.
      throw new BIInvalidSearchFilterException("Invalid filter", e);
    }

    // Unlike the other overloads, this one passes a null result back unchanged.
    return m_sImpl.search(name, exp, filterArgs, cons);
  }

  /**
    * Get the current property set used in the environment that decides the
    * behavior of this manager. Note that the connection object has been updated  
    * to that of the storage manager.
    */
  public Hashtable getEnvironment() throws NamingException {
    Hashtable smenv = null;
    // The storage manager's "connection" entry is copied into m_env first. The returned table is
    // m_env itself, so callers' changes reach this manager.
    if (m_sImpl != null)
      smenv = m_sImpl.getEnvironment();
    if (smenv != null) {
      if (smenv.containsKey("connection"))
        m_env.put("connection", smenv.get("connection"));
    }
    return m_env;
  }

  /**
   * Returns m_env without the connection update done by getEnvironment().
   */
  Hashtable getEnvironment2() {
    return m_env;
  }
  
  /**
    * Write the subcontext specified in the attribute set into specified file
    *
    * @param attributes The name of a subcontext
    * @param exportFile The file into which metadata are stored
    */
  public boolean exportSubcontext(Attributes attributes, String exportFile) {
    Export export = new Export();
    Exception exc = null;
    Writer writer = null;
    
    int count = 0;
    export.addErrorHandler(getErrorHandler());
    export.setLocale(getLocale());

    try {
      // The file is written as UTF-8. Failing to open it returns false and nothing is thrown.
      writer = new OutputStreamWriter(new FileOutputStream(exportFile), "UTF8");
    } catch (Exception e) {
      // write failed.
      return false;
    }

    try {
      // Any failure during export returns false instead of throwing.
      boolean status = export.Export(m_sImpl, attributes, writer);
      writer.flush();
      writer.close();          
      return status;
    } catch (Exception e) {
      // exportSubcontext failed.
      return false;
    }
  }

  /**
    * Load metadata from an export file. When loading, the handlers need to be
    * mapped in properly.
    *
    * @param importFile The export file to load metadata from
    */

  public boolean importSubcontext(String importFile) {
    Import impt = new Import();
    impt.addErrorHandler(getErrorHandler());
    impt.setLocale(getLocale());
    FileInputStream reader = null;
    Exception exc = null;
    
    int count = 0;

    try {
      // The file is passed to Import as raw bytes, so Import decides how it is decoded. Any
      // failure returns false.
      reader = new FileInputStream(importFile);
    } catch (Exception e) {
      // Read failed.
      return false;
    }

    try {
      boolean status = impt.Import(m_sImpl, reader);
      reader.close();
      return status;
    } catch (Exception e) {
      // importSubcontext failed.
      return false;
    }
  }

  /**
   * Get the locale that has been currently set.
   *
   * @return the locale being used by the persistence manager
   */
  public Locale getLocale()
  {
    // Falls back to the JVM default when no locale helper is in the environment.
    LocaleHelper lohel = (LocaleHelper)PSRUtilities.getFromGlobalEnv( m_env,
                                                      "locale_helper");

    if (lohel != null)
      return lohel.getLocale();
    else
      return Locale.getDefault();
  }

  /**
    * Set the locale to be used by the persistence manager
    *
    * @param locale
    */
  public void setLocale(Locale locale)
  {
    // Components that already exist are updated directly, and the shared locale helper is created
    // or updated so that getLocale() reports the new value.
    if (m_defHandler != null && m_defHandler instanceof DefaultStateHandler)
      ((DefaultStateHandler)m_defHandler).setLocale(locale);
    if (m_factory != null && m_factory instanceof DefaultObjectFactory)
      ((DefaultObjectFactory)m_factory).setLocale(locale);

    // get the locale helper from the environment.
    if (PSRUtilities.getFromGlobalEnv( m_env,
                                      "locale_helper") == null) 
    {
      PSRUtilities.putInGlobalEnv(m_env,
                                  "locale_helper", 
                                  new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle",
                                                   locale));
    }
    else
    {
      ((LocaleHelper)PSRUtilities.getFromGlobalEnv( m_env,
                                                    "locale_helper")).setLocale(locale);
    }
  }

  /**
    * Add a PersistenceManager event listener. When a PersistenceManager event occurs,
    * the methods of the listener will be called based on the specific type of
    * event.
    *
    * @param listener A PersistenceManager event listener.
    * @see PersistenceManagerEvent
    */
  public synchronized void addPersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
    if (listener != null)
      m_eventSupport.addPersistenceManagerListener(listener);
  }


  /**
    * Remove a PersistenceManager event listener.
    *
    * @param listener A PersistenceManager event listener.
    * @see PersistenceManagerEvent
    */
  public synchronized void removePersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
    if (listener != null)
      m_eventSupport.removePersistenceManagerListener(listener);
  }

  /**
    * Export metadata in the current context to an export file on the local file
    * system. Export can be done either for the current context only, or
    * recursively for both current context and all of its children contexts. The
    * user can specify the depth of the recursion, either ALL (infinite) depth or
    * X (where X is an integer) levels deep.
    *
    * @param path the file into which metadata are stored
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be exported, depth, etc.)
    */
  public synchronized boolean exportContext(String path,
                                            TransferControl transferControl)
                                            throws NamingException
  {
    // Call exportSubcontext with the appropriate properties
    return exportSubcontext(path, transferControl);
  }

  /**
    * Import metadata store as an export file on the local file system into the current
    * context. Import can be done either for the current context only, or
    * recursively for both current context and all of its children contexts. The
    * user can specify the depth of the recursion, either ALL (infinite) depth or
    * X (where X is an integer) levels deep.
    *
    * @param path the export file to load metadata from
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be imported, depth, etc.)
    */
  public synchronized boolean importContext(String path,
                                            TransferControl transferControl)
                                            throws NamingException
  {
    return importSubcontext(path, transferControl);
  }

  /**
    * Transfer metadata store in the current context to another context where the transfer
    * can be done either in one recursion depth, or to all depths. The user can specify the
    * depth of the recursion, either ALL (infinite) depth or X (where X is an
    * integer) levels deep.
    *
    * @param toRepository the target repository
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be transferred, depth, etc.)
    */
  public synchronized boolean transferContext(PersistenceManager toRepository,
                                              TransferControl transferControl)
                                              throws NamingException
  {
    return transferSubcontext(toRepository, transferControl);
  }

  /**
    * Write the current subcontext into specified file
    *
    * @param name The file into which metadata are stored
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be exported, depth, etc.)
    */
  public synchronized boolean exportSubcontext(String name, 
                                               TransferControl transferControl)
                                               throws NamingException 
  {
    Export export = new Export();
    Exception exc = null;
    Writer writer = null;
    
    int count = 0;
    
    export.addErrorHandler(getErrorHandler());
    export.setLocale(getLocale());

    try 
    {
      // Listeners registered at the time of the call are handed to Export. Listeners added later
      // do not see this export's events.
      Vector vec = m_eventSupport.getPersistenceManagerListeners();
      for (int counter = 0; counter < vec.size(); counter++)
      {
        PersistenceManagerListener PMListener = 
                                       (PersistenceManagerListener)vec.elementAt(counter);
        export.addPersistenceManagerListener(PMListener);
      }

      try 
      {
        writer = new OutputStreamWriter(new FileOutputStream(name), "UTF8");
      } catch (Exception e) 
      {
        // write failed.
        return false;
      }

      try 
      {
        boolean status = export.Export(m_sImpl, writer, transferControl);
        writer.flush();
        writer.close();          
        return status;
      } catch (Exception e) 
      {
        // Export subcontext failed.
        return false;
      }
    } catch (Exception e) 
    {
      return false;
    }
  }

  /**
    * Load metadata from an export file. When loading, the handlers need to be
    * mapped in properly.
    *
    * @param importFile The export file to load metadata from
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be imported, depth, type, etc.)
    */

  public synchronized boolean importSubcontext(String importFile, 
                                               TransferControl transferControl) 
                                               throws NamingException 
  {
    // Set for the duration of the import and removed afterwards. The catch below swallows every
    // Exception, so the removal also runs after a failed import.
    PSRUtilities.putInGlobalEnv(m_env, "preserve_object_id", Boolean.TRUE);
    
    Import impt = new Import();
    impt.addErrorHandler(getErrorHandler());
    impt.setLocale(getLocale());
    Reader reader = null;
    Exception exc = null;
    boolean status;
    int count = 0;
    
    try
    {
      // The file is read as UTF-8, the encoding exportSubcontext writes.
      reader = new InputStreamReader(new FileInputStream(importFile), "UTF8");
      Vector vec = m_eventSupport.getPersistenceManagerListeners();

      for (int counter = 0; counter < vec.size(); counter++)
      {
        PersistenceManagerListener PMListener = 
                                       (PersistenceManagerListener)vec.elementAt(counter);
        impt.addPersistenceManagerListener(PMListener);
      }
    
      status = impt.Import(m_sImpl, reader, transferControl);
      reader.close();

    } catch (Exception e) 
    {
      // import subcontext failed.
      status = false;
    }

    PSRUtilities.removeFromGlobalEnv(m_env, "preserve_object_id");

    return status;
  }


  /**
    * Transfers metadata from this persistence manager to toRepository
    *
    * @param toRepository the target persistence manager
    * @param transferControl the object which controls how the transfer operation
    * will be performed (which objects will be transferred, depth, type etc.)
    */

  public synchronized boolean transferSubcontext(PersistenceManager toRepository, 
                                                 TransferControl transferControl) 
                                                 throws NamingException 
  {
    // The flag is set only while the transfer runs. Listeners of both the source and the target
    // receive the transfer's events.
    PSRUtilities.putInGlobalEnv(m_env, "preserve_object_id", Boolean.TRUE);

    Transfer transfer = new Transfer();
    transfer.addErrorHandler(getErrorHandler());
    transfer.setLocale(getLocale());
    
    Vector vec = getEventSupport().getPersistenceManagerListeners();

    for (int counter = 0; counter < vec.size(); counter++)
    {
      PersistenceManagerListener PMListener = 
                                     (PersistenceManagerListener)vec.elementAt(counter);
      transfer.addPersistenceManagerListener(PMListener);
    }
    
    PersistenceManager toPM = toRepository;
    boolean isT = false;
    if (toPM instanceof PersistenceManagerSupport)
    {
      vec = ((PersistenceManagerSupport)toPM).getEventSupport().getPersistenceManagerListeners();

      for (int counter = 0; counter < vec.size(); counter++)
      {
        PersistenceManagerListener PMListener = 
                                       (PersistenceManagerListener)vec.elementAt(counter);
        transfer.addPersistenceManagerListener(PMListener);
      }

      isT = transfer.Transfer(m_sImpl, ((PersistenceManagerSupport)toPM).getStorageManager(), transferControl);
    }
    else if (toPM instanceof InitialPersistenceManager)
    {
      vec = ((InitialPersistenceManager)toPM).getEventSupport().getPersistenceManagerListeners();

      for (int counter = 0; counter < vec.size(); counter++)
      {
        PersistenceManagerListener PMListener = 
                                       (PersistenceManagerListener)vec.elementAt(counter);
        transfer.addPersistenceManagerListener(PMListener);
      }

      isT = transfer.Transfer(m_sImpl, ((InitialPersistenceManager)toPM).getStorageManager(), transferControl);
    }

    PSRUtilities.removeFromGlobalEnv(m_env, "preserve_object_id");

    return isT;
  }


  /**
    * Return the object of PersistenceManagerEventSupport belonging to this object
    */

  PersistenceManagerEventSupport getEventSupport()
  {
    return m_eventSupport;
  }

  
  /**
   * The set is changed in place and also returned. ApplicationAttributes are always kept, and any
   * other attribute survives only if isValidAttribute accepts it. Null or empty input is returned
   * as is. On an error, the set is returned with whatever removals were already made.
   */
  Attributes filterInvalidAttributes(Attributes attributes) {
    if (attributes == null || attributes.size() == 0) {
      return attributes;
    }
    try {
      int size = attributes.size();
      Enumeration attrEnum = attributes.getIDs();
      String id = null;
      // application attributes are kept; all others must be valid
      for (int i = 0; i < size; i++) {
        id = (String)attrEnum.nextElement();
        if (!(attributes.get(id) instanceof ApplicationAttribute)) {
          if (!isValidAttribute(attributes.get(id)))
            attributes.remove(id);
        }
      }
    } catch (Exception e) {
      getErrorHandler().error(e, getClass().getName(), "filterInvalidAttributes");
    }
    return attributes;
  }

  /**
   * Removes the modification and access stamps from this agent and from every agent reachable
   * through its aggregates. "processed" keeps shared or cyclic children from being handled twice.
   */
  void filterDateAttributes(StateAgent agent, Vector processed) {
    Attributes attrs = agent.getAttributes();    
    attrs.remove("time_date_modified");
    attrs.remove("modified_by");
    attrs.remove("time_date_last_accessed");    
    agent.setAttributes(attrs);   
    
    processed.addElement(agent);    
    StateAggregate[] aggregates = agent.getAggregates();

    for(int i = 0; i < aggregates.length; i++) {
      StateAgent ch = aggregates[i].getChild();
      if(!processed.contains(ch)) {
        filterDateAttributes(ch,processed);
      }
    }
  }

  /**
   * An attribute is rejected when its ID is unknown, its first value is null, or that value's
   * class differs from the registered one.
   */
  private boolean isValidAttribute(Attribute attr) throws NamingException {
    String id = attr.getID();

    if (!s_validAttributeKeys.containsKey(id)) {
      // invalid key
      getErrorHandler().log("invalid attribute: " + id,
        getClass().getName(), "isValidAttribute");
      return false;
    }
    Object val;
    if ((val = attr.get()) == null) {
      // no value.
      getErrorHandler().log("no value for attribute",
        getClass().getName(), "isValidAttribute");
      return false;
    }
    if (!s_validAttributeKeys.get(id).equals(val.getClass())) {
      // invalid type
      getErrorHandler().log("wrong datatype for attribute",
        getClass().getName(), "isValidAttribute");
      return false;
    }
    return true;
  }

 /**
  * For a "Shortcut" agent, the first aggregate is turned into a LinkRef holding the target's full
  * path, and the aggregates are then cleared. A shortcut with no aggregates gets a null link. Any
  * other object is returned as is.
  */
 public Object lookupShortcutLinkHelper( Object obj ) throws NamingException {
    if( obj != null && obj instanceof StateAgent ) {
      StateAgent sa = (StateAgent)obj;
      if( sa.getObjectType().equals("Shortcut") ) {
        StateAggregate[] aggs = sa.getAggregates();
        if( aggs != null && aggs.length > 0) {
          String fullPathName = aggs[0].getChild().getPersistableAttributes().
                                    getObjectFullPathName();              
          sa.setLinkRef( new LinkRef(fullPathName) );
          ((StateAgentImpl)sa).resetAggregates();        
        }
        else
          sa.setLinkRef( null );
        
        return sa;
      }
    }
    return obj;
 }  
  
  /**
   * This only acts on "Shortcut" agents. A link name beginning with "." is resolved against this
   * manager's storage manager with that first component dropped. Any other link name is resolved
   * from the root storage manager. The target is then replaced by the first child of a shortcut,
   * so one level of shortcut is followed.
   */
  public void bindShortcutHelper( StateAgent sa ) throws NamingException {
    try {
      if( sa.getObjectType().equals("Shortcut") ) {
        
        Object objToBind = null;
        
        Name linkRefToName = m_nameParser.parse(sa.getLinkRef().getLinkName());

        try {
          if (linkRefToName.startsWith(m_nameParser.parse(".")))
          {
            // its a relative path name
            objToBind = getStorageManager().lookup(linkRefToName.getSuffix(1));
            objToBind = lookupShortcutHelper(objToBind);
          }
          else 
          {
            // fully qualified path name
            objToBind = m_sImplRoot.lookup(linkRefToName);
            objToBind = lookupShortcutHelper(objToBind);
          }
        } catch (BINoPermissionException e) 
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                      "14452",
                                      null,
                                      getLocale(),
                                      null);
        } catch (Exception e)
        {
        }
        
        if(objToBind == null) 
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                      "14447",
                                      null,
                                      getLocale(),
                                      null);
        }
        else if (!(objToBind instanceof StateAgent))
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                      "14446",
                                      null,
                                      getLocale(),
                                      null);
        }
        else 
        {
          // The target's object type is recorded on the shortcut as its CompSubType1. The target
          // is then added as the shortcut's aggregate child at index 0, which is the child
          // lookupShortcutHelper and lookupShortcutLinkHelper read back.
          String targetType = ((StateAgent)objToBind).getPersistableAttributes().getObjectType();
          sa.getPersistableAttributes().setCompSubType1(targetType);
          StateAggregate sag = new StateAggregateImpl( sa, (StateAgent)objToBind, 0);
          ((StateAgentImpl)sa).addAggregate( sag );      
        }
      }        
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * A "Shortcut" agent resolves to the child of its first aggregate, and one with no aggregates
   * raises a naming exception. Non-shortcuts and null are returned unchanged.
   */
  public Object lookupShortcutHelper( Object o ) throws NamingException {
    try {
      if( o != null && o instanceof StateAgent ) {
        StateAgent sa = (StateAgent)o;
        if( sa.getObjectType().equals("Shortcut") ) {       
          StateAggregate[] aggs = sa.getAggregates();
          if( aggs != null && aggs.length > 0)
            return aggs[0].getChild();
          else
          {
            throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),
                                        "14448",
                                        null,
                                        getLocale(),
                                        null);
          }
        }    
      }    
      return o;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  
  /**
   * Agents whose persistable is a ComponentObject, or that carry a reference, keep only the
   * children that have no persistable. Every other agent is walked recursively. There is no
   * visited list here, so the recursion relies on the aggregate graph having no cycles below such
   * agents.
   */
  void lookupHelper(StateAgent agent) {
    if ((agent.getPersistable() instanceof ComponentObject) ||
      (agent.getReference() != null)) {  
      // This object and its children should have no aggregates.
      // Said differently, undo implicit expansion of this agent's children.
      Vector aggs = ((StateAgentImpl)agent).getAggregateVector();
      // The loop walks a clone because it removes from the live aggregate vector. Enumerating that
      // vector while removing from it would skip the element that follows each removal.
      Enumeration e = ((Vector)aggs.clone()).elements();
      while (e.hasMoreElements()) {       
        StateAggregate agg = (StateAggregate)e.nextElement();
        if (agg.getChild().getPersistable() != null) {
          aggs.removeElement(agg);   
        }
      }
    }
    else {
      StateAggregate[] aggregates = agent.getAggregates();

      for(int i = 0; i < aggregates.length; i++) {
        lookupHelper(aggregates[i].getChild());
      }
    }
  }

  /**
   * If the agent's reference resolves to a Persistable, either through its ReferenceResolver or
   * because the reference already is one, the agent is replaced by the one the handler builds, and
   * that replacement is returned. The caller stores the returned agent back into its parent
   * aggregate. "processed" stops shared or cyclic children from being visited twice.
   */
  StateAgent bindHelper(StateAgent agent, Vector processed, Hashtable params) throws NamingException {
    try {
      StateAgent infParent = agent;
      Persistable inf = null;
      Object ref = agent.getReference();
      Object refResolver = agent.getReferenceResolver();
      
      try {
        if (refResolver != null) { 
          inf =  ((ReferenceResolver)refResolver).resolveReference((Reference)ref);
        } else if (ref instanceof Persistable) {
          inf = (Persistable)ref;
        }
      } catch (Exception e) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),
                                    "14060", null, getLocale(), e);
      }

      if (inf != null) {
        
        // The handler is looked up by object type, and the lazily created default handler is used
        // when none is registered. Only StateHandler2 handlers receive "params".
        StateHandler handler = 
               getHandlerRegistry(true).lookup(agent.getPersistableAttributes().getObjectType());
        
        if (handler == null) {
          handler = getDefaultStateHandler();
        }

        try {
          
          if (handler instanceof StateHandler2) {
            agent = 
              ((StateHandler2)handler).createStateAgentForPersistable(
                                                                       getHandlerRegistry(true),
                                                                       inf,
                                                                       getStateObjectManager(),
                                                                       infParent,true,params);
          } else {
            agent = handler.createStateAgentForPersistable(
                                                           getHandlerRegistry(true),
                                                           inf,
                                                           getStateObjectManager(),
                                                           infParent,true);
          }
          agent.setPersistable(inf);

        } catch (javax.naming.NamingException ne) {
          // NamingExceptions from the handler pass through unwrapped. Every other failure is
          // wrapped with the cause attached.
          throw ne;
        } catch (Exception e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),
                                      "14060", null, getLocale(), e);
        }

        processed.addElement(agent);

        return agent;
        
      }
      
      processed.addElement(agent);         
      StateAggregate[] aggregates = agent.getAggregates();
      for(int i = 0; i < aggregates.length; i++) {
        StateAgent ch = aggregates[i].getChild();
        if(!processed.contains(ch)) {
          ch = bindHelper(ch,processed, params);
          aggregates[i].setChild(ch);
        }
      }
      return agent;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean getFeature(String feature) {
    return getStorageManager().getFeature(feature);
  }
  
  public void refreshContext() throws NamingException {
    getStorageManager().refresh();
  }

  // rethrows any throwable, checked or not, without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to the type parameter is erased, so nothing is checked at run time and the original
    // throwable propagates unchanged. At each call site T is inferred as RuntimeException, so
    // checked exceptions need no throws clause. The RuntimeException return type only lets callers
    // write "throw sneakyThrow(t)", so the compiler treats that branch as ending; the method never
    // actually returns.
    throw (T) t;
  }
}
