package oracle.dss.persistence.persistencemanager.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BIComparator;
import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINotContextException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISortUtils;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.StateObject;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNamingEnumerationImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.persistencemanager.common.SUIDGenerator;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.StateHandler2;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.persistencemanager.common.StateObjectManagerImpl;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.resource.PersistenceCommonBundle;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.persistence.security.common.AclObject;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.jbo.ComponentObject;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class implements the PersistenceManager.
 */

public class PersistenceManagerImpl implements PersistenceManager, JboContainer, ErrorHandlerCallback {
	//a reference for environment.
	protected Hashtable m_env;

	//proxy to the persistence manager.
	protected PersistenceManagerObject m_pmProxy;

	//proxy to the acl.
	protected AclObject m_aclProxy;

	//handler registry.
	protected HandlerRegistry m_registry;
	//proxy to handler registry.
	protected HandlerRegistry m_registryProxy;

	//factory for object reconstruction.
	protected ObjectFactory m_factory;
	//proxy to factory.
	protected ObjectFactory m_factoryProxy;

	//state object manager
	protected StateObjectManager m_manager;

	//name parser.
	protected NameParser m_nameParser;

	//default handler, used when no handler is registered for an object type.
	protected StateHandler m_defHandler;

	//status of the persistence manager.
	private boolean m_closed;

	//full path name.
	private Name m_fullPathName;

	private static final String DEF_PROP_FILE = "/oracle/dss/persistence/persistencemanager/client/property.xml";
	private static final String HANDLER_TAG = "handler";
	private static final String FACTORY_TAG = "factory";

	/**
	 * Constructor.
	 * 
	 * @param name - full path name.
	 * @param env - environment, user should not hold onto this.
	 * @param pm - proxy to persistence manager.
	 */
	public PersistenceManagerImpl(Name name, Hashtable env, PersistenceManagerObject pm) {
		m_fullPathName = name;
		// Hashtable.clone is shallow. Later puts and removes on this table do not reach the
		// caller's table, but the objects stored in it stay the same instances.
		m_env = (Hashtable) env.clone();
		// Reads the shared objects back out of the cloned environment: registry, registry proxy,
		// state object manager, factory proxy, name parser and client factory. A child context is
		// built from its parent's m_env, so it finds them here and reuses the parent's instances.
		refreshEnvironment();

		m_pmProxy = pm;

		//set up the shared objects when the environment does not supply them.
		if (m_manager == null && m_nameParser == null && m_registry == null) {
			//set up the handler registry.
			m_registry = new ClientHandlerRegistryImpl(getErrorHandler());
			// Reached only when the environment carries none of the state object manager, name
			// parser and handler registry, as with a root context. Everything made in this block
			// is stored in m_env so that contexts derived from this one share it.
			m_registryProxy = new RegistryProxy();

			//set up name parser.
			m_nameParser = new PersistenceNameParserImpl();

			//set up the state object manager.
			m_manager = new StateObjectManagerImpl(new SUIDGenerator(0));

			// reading properties file and initialize m_registry and m_factory
			loadFromXML();

			//store in the environment.
			m_env.put("NameParser", m_nameParser);
			// These keys are the ones refreshEnvironment reads back in derived contexts. Renaming
			// a key on only one side stops the sharing.
			m_env.put("CSStateObjectManager", m_manager);

			m_env.put("CSHandlerRegistry", m_registry);

			//set also the registry proxy.
			m_env.put("HandlerRegistryProxy", m_registryProxy);

			//set up object factory.
			m_factoryProxy = new FactoryProxy();

			// A factory named in the configuration file takes precedence. The default factory is
			// made only when loadFromXML set none, and only that default one is given the locale
			// here.
			if (m_factory == null) {
				//set up factory.
				m_factory = new DefaultObjectFactory(getErrorHandler());
				((DefaultObjectFactory) m_factory).setLocale(getLocale());
			}

			//store in the environment.
			m_env.put("CSObjectFactory", m_factory);

			//set also the factory proxy.
			m_env.put("ObjectFactoryProxy", m_factoryProxy);
		}
	}

	// read the properties file and fill up m_registry and m_factory
	private void loadFromXML() {
		// The "client_xml" environment entry replaces the default resource path. Either path is
		// resolved by Class.getResourceAsStream, so a leading "/" makes it absolute on the class
		// path, and a path without one is relative to this class's package.
		String xmlFile;
		if (m_env.get("client_xml") != null) {
			xmlFile = (String) m_env.get("client_xml");
		} else
			xmlFile = DEF_PROP_FILE;
		InputStream in = getClass().getResourceAsStream(xmlFile);
		if (in != null) {
			try {
				byte[] docbytes = new byte[in.available()];
				in.read(docbytes);
				ByteArrayInputStream bytein = new ByteArrayInputStream(docbytes);
				DOMParser parser = new DOMParser();
				// Whitespace-only text must be dropped. Every child of the handler element is cast
				// to XMLElement below, and an indentation text node between two entries would make
				// that cast fail.
				parser.setPreserveWhitespace(false);
				parser.setErrorStream(System.err);
				parser.setValidationMode(false);
				parser.showWarnings(false);
				parser.parse(bytein);
				XMLElement docNode = (XMLElement) parser.getDocument().getDocumentElement();
				// Only the first handler element and the first factory element under the root are
				// read. When the root has no such element, item(0) returns null and that section
				// is skipped.
				XMLElement handlerNode = (XMLElement) docNode.getChildrenByTagName(HANDLER_TAG).item(0);
				XMLElement factoryNode = (XMLElement) docNode.getChildrenByTagName(FACTORY_TAG).item(0);
				//process the HANDLER tag
				if (handlerNode != null) {
					NodeList handlers = handlerNode.getChildNodes();
					for (int i = 0; i < handlers.getLength(); i++) {
						XMLElement curHandler = (XMLElement) handlers.item(i);
						// The child's tag name is the object type the handler is registered under,
						// and its text is the handler class, created through its public
						// no-argument constructor. An entry <X>a.b.XHandler</X> binds type "X" to
						// a new a.b.XHandler.
						String handlerType = curHandler.getTagName();
						getErrorHandler().trace("Registering handler type: " + handlerType, getClass().getName(), "loadFromXML");
						String strHandlerName = ((XMLText) curHandler.getFirstChild()).getNodeValue();
						if (strHandlerName != null) {
							StateHandler sh = (StateHandler) Class.forName(strHandlerName).newInstance();
							m_registry.bind(curHandler.getTagName(), sh);
							getErrorHandler().trace("Handler registered", getClass().getName(), "loadFromXML");
						}
					}
				}
				// process FACTORY tag
				if (factoryNode != null) {
					// The factory element's text names a class that must implement ObjectFactory
					// and have a public no-argument constructor. It replaces any factory held so
					// far.
					XMLText factoryName = (XMLText) factoryNode.getFirstChild();
					if (factoryName != null)
						m_factory = (ObjectFactory) Class.forName(factoryName.getNodeValue()).newInstance();
				}
			} catch (InstantiationException e) {
				// Checked failures are only logged. Handlers bound before the failing entry stay
				// registered, later entries are skipped, and the constructor goes on to create the
				// default factory if none was set. Runtime exceptions, such as a class that is not
				// a StateHandler, are not caught and leave the constructor.
				getErrorHandler().log("Failed to instantiate handler or factory class", "PersistenceManagerImpl", "loadFromXML");
			} catch (ClassNotFoundException e) {
				getErrorHandler().log("Handler or factory class cannot be found", "PersistenceManagerImpl", "loadFromXML");
			} catch (IllegalAccessException e) {
				getErrorHandler().log("Cannot access configuration file", "PersistenceManagerImpl", "loadFromXML");
			} catch (IOException e) {
				getErrorHandler().log("Cannot open configuration file", "PersistenceManagerImpl", "loadFromXML");
			} catch (SAXException e) {
				getErrorHandler().log("Parsing XML file failed", "PersistenceManagerImpl", "loadFromXML");
			}
		} else {
			// A missing resource is logged and not thrown. The context then runs with an empty
			// client handler registry and the default factory.
			getErrorHandler().log("Configuration file is missing, cannot proceed", "PersistenceManagerImpl", "loadFromXML");
		}

	}

	/**
	* Returns the component object for interpreting of XML
	* @return the component object for this persistence manager.
	*/

	public ComponentObject getComponentObject() {
		// Exposing the proxy lets another context reach this one through JboContainer in copy,
		// move and the transfer methods.
		return m_pmProxy;
	}

	/**
	 * Sets the error handler on this persistence manager and the objects depending on it.
	 */
	public void addErrorHandler(ErrorHandler eh) {
		// A null handler is ignored; removeErrorHandler is the way back to a default handler. Only
		// the default registry, default state handler and default factory get the new handler.
		// Configured replacements keep their own.
		if (eh != null) {
			//attach new error handler to things depending on one.
			if (m_registry != null && m_registry instanceof ClientHandlerRegistryImpl)
				((ClientHandlerRegistryImpl) m_registry).setErrorHandler(eh);
			if (m_defHandler != null && m_defHandler instanceof DefaultStateHandler)
				((DefaultStateHandler) m_defHandler).setErrorHandler(eh);
			if (m_factory != null && m_factory instanceof DefaultObjectFactory)
				((DefaultObjectFactory) m_factory).setErrorHandler(eh);
			//call the same on remote.
			m_pmProxy.addErrorHandler(eh);
			//change the local list.
			PSRUtilities.putInGlobalEnv(m_env, "persistence_errorhandler", eh);
		}
	}

	/**
	 * Replaces the error handler of the persistence manager with a default one.
	 */
	public void removeErrorHandler() {
		// Installs a fresh DefaultErrorHandler everywhere addErrorHandler reaches, including the
		// remote side and the global environment.
		addErrorHandler(new DefaultErrorHandler());
	}

	private ErrorHandler getErrorHandler() {
		return PSRUtilities.getErrorHandler(m_env);
	}

	/**
		* Retrieves the named object.
		*
		* @param name the name of the object to look up
		* @return the object bound to <tt>name</tt>
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public Object lookup(Name name) throws NamingException {
		return lookup(name, null, null);
	}

	/**
		* Retrieves the named object.
		* See <tt>lookup(Name)</tt> for details.
		* @param name the name of the object to look up
		* 
		*/
	public Object lookup(String name) throws NamingException {
		return lookup(m_nameParser.parse(name));
	}

	/**
		* Binds a name to an object.
		* All intermediate contexts and the target context (that named by all
		* but terminal atomic component of the name) must already exist.<p>
		*
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @exception NameAlreadyBoundException if name is already bound
		* @exception InvalidAttributesException if object did not supply all mandatory attributes
		* 
		*/
	public void bind(Name name, Object obj) throws NamingException {
		bind(name, obj, null);
	}

	/**
		* Binds a name to an object.
		* See <tt>bind(Name, Object)</tt> for details.
		* 
		* @param name the name to bind; must not be empty
		* @param obj the object to bind
		* @exception NameAlreadyBoundException if name is already bound
		* @exception InvalidAttributesException if object did not supply all mandatory attributes
		*/
	public void bind(String name, Object obj) throws NamingException {
		bind(m_nameParser.parse(name), obj);
	}

	/**
		* Binds a name to an object, overwriting any existing binding.
		* All intermediate contexts and the target context (that named by all but
		* terminal atomic component of the name) must already exist.<p>
		*
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @exception InvalidAttributesException if object did not supply all mandatory attributes
		* 
		*/
	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name, obj, null);
	}

	/**
		* Binds a name to an object, overwriting any existing binding.
		* See <tt>rebind(Name, Object)</tt> for details.
		* 
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @exception InvalidAttributesException if object did not supply all mandatory attributes
		* 
		*/
	public void rebind(String name, Object obj) throws NamingException {
		rebind(m_nameParser.parse(name), obj);
	}

	/**
		* Unbinds the named object.  Removes the terminal atomic name in name
		* from the target context--that named by all but the terminal atomic
		* part of name.<p>
		*
		* @param name the name to bind; may not be empty
		* 
		*/
	public void unbind(Name name) throws NamingException {
		checkValidName(name);
		m_pmProxy.unbind(name);
	}

	/**
		* Unbinds the named object.
		* See <tt>unbind(Name)</tt> for details.
		* @param name the name to unbind; may not be empty
		* 
		*/
	public void unbind(String name) throws NamingException {
		unbind(m_nameParser.parse(name));
	}

	/**
			* Binds a new name to the object bound to an old name, and unbinds
			* the old name.  Fails if the new name is already bound.  Both names
			* are relative to this context.<p>
			*
			* @param oldName the name of the existing binding; may not be empty
			* @param newName the name of the new binding; may not be empty
			* @exception NameAlreadyBoundException if name is already bound
			* @exception NamingException if unsupported operation or could not found target
			* 
			*/
	public synchronized void rename(Name oldName, Name newName) throws NamingException {
		checkValidName(oldName);
		checkValidName(newName);
		m_pmProxy.rename(oldName, newName);
	}

	/**
		* Binds a new name to the object bound to an old name, and unbinds
		* the old name.  Fails if the new name is already bound.  Both names
		* are relative to this context.  See <tt>rename(Name, Name)</tt>
		* for details.
		* @param oldName the name of the existing binding; may not be empty
		* @param newName the name of the new binding
		* @exception NamingException
		* 
		*/
	public void rename(String oldName, String newName) throws NamingException {
		rename(m_nameParser.parse(oldName), m_nameParser.parse(newName));
	}

	/**
		* Enumerates the names bound in the named context, along with the
		* class names of objects bound to them.
		* <p>
		* If a binding is added to or removed from this context,
		* its effect on an enumeration previously returned is undefined.
		* @param name the name of the context to list
		* @return an enumeration of the names and class names of the bindings in this
		*	context.  Each element of the enumeration is of type NameClassPair.
		* @exception NamingException
		* 
		*/
	public synchronized NamingEnumeration list(Name name) throws NamingException {
		checkNullName(name); // null name is not allowed
		
		// The remote side supplies the entries. Their class names are filled in here from the
		// client factory by object type, the same factory used when objects are recreated on this
		// side.
		Vector vec = m_pmProxy.list(name);

		//handling the class name processing.
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof PersistenceNameClassPairImpl) {
				PersistenceNameClassPairImpl np = (PersistenceNameClassPairImpl) obj;
				np.setClassName(m_factory.getObjectInstanceClassName(np.getObjectType()));
			}
		}

		return new PersistenceNamingEnumerationImpl(vec);
	}

	/**
		* Enumerates the names bound in the named context, along with the
		* class names of objects bound to them.  See <tt>list(Name)</tt>
		* for details.
		* 
		* @param name the name of the context to list
		* @return an enumeration of the names and class names of the bindings in this
		*	context.  Each element of the enumeration is of type
		*	NameClassPair.
		* @exception NamingException
		*/
	public NamingEnumeration list(String name) throws NamingException {
		return list(m_nameParser.parse(name));
	}

	/**
		* Enumerates the names bound in the named context, along with the
		* objects bound to them.<p>
		*
		* @param name - the name of the context to list
		* @return an enumeration of the bindings in this context.
		*		 Each element of the enumeration is of type Binding.
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public synchronized NamingEnumeration listBindings(Name name) throws NamingException {
		checkNullName(name); // null name is not allowed

		Vector vec = m_pmProxy.listBindings(name);

		//handling the class name processing.
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof PersistenceBindingImpl) {
				PersistenceBindingImpl np = (PersistenceBindingImpl) obj;
				np.setClassName(m_factory.getObjectInstanceClassName(np.getObjectType()));
				// Each binding is also pointed back at this context as its object loader.
				np.setObjectLoader(this);
			}
		}

		return new PersistenceNamingEnumerationImpl(vec);
	}

	/**
		* Enumerates the names bound in the named context, along with the
		* objects bound to them.  See <tt>listBindings(Name)</tt>
		* for details.
		* 
		* @param name the name of the context to list
		* @return an enumeration of the bindings in this context.
		*		 Each element of the enumeration is of type Binding.
		* @exception NamingException
		*/
	public NamingEnumeration listBindings(String name) throws NamingException {
		return listBindings(m_nameParser.parse(name));
	}

	/**
		* Destroys the named context and removes it from the namespace.
		* All bindings in the subcontext are removed and the subcontext is destroyed.
		* Then the binding of the subcontext is removed from its parent context.
		* The name is relative to this context.
		* 
		* @param name the name of the context to be destroyed; may not be empty
		* @exception NamingException
		*/
	public synchronized void destroySubcontext(Name name) throws NamingException {
		checkValidName(name); // null and empty name are not allowed.

		m_pmProxy.destroySubcontext(name);
	}

	/**
		* Destroys the named context and removes it from the namespace.
		* See <tt>destroySubcontext(Name)</tt> for details.
		* @param name the name of the context to be destroyed; may not be
		*		an empty
		* @exception NamingException
		* 
		*/
	public void destroySubcontext(String name) throws NamingException {
		destroySubcontext(m_nameParser.parse(name));
	}

	/**
		* Creates and binds a new context.
		* Creates a new context with the given name and binds it in
		* the target context (that named by all but terminal atomic
		* component of the name).  All intermediate contexts and the
		* target context must already exist.
		* 
		* @param name the name of the context to create; may not be empty
		* @return the newly created context
		* @exception NameAlreadyBoundException if name is already bound
		* @exception NamingException if unsupported operation or some exception
		*
		*/
	public Context createSubcontext(Name name) throws NamingException {
		checkValidName(name);
		return createSubcontext(name, null);
	}

	/**
		* Creates and binds a new context.
		* See <tt>createSubcontext(Name)</tt>
		* for details.
		* 
		* @param name the name of the context to create; may not be empty
		* @return the newly created context
		* @exception NameAlreadyBoundException if name is already bound
		* @exception InvalidAttributesException if object did not supply all mandatory attributes
		* 
		*/
	public Context createSubcontext(String name) throws NamingException {
		return createSubcontext(m_nameParser.parse(name));
	}

	/**
		* Retrieves the named object, following links except
		* for the terminal atomic component of the name.
		* If the object bound to name is a shortcut, its link reference is returned.
		*
		* @param name the name of the object to look up
		* @return the object bound to <code>name</code>, not following the
		*		terminal link (if any).
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Object lookupLink(Name name) throws NamingException {
		long timeStamp = System.currentTimeMillis();
		checkNullName(name); // null name is not allowed.

		// a special case for empty name.
		if (name.toString() == "")
			return new PersistenceManagerImpl(name, m_env, m_pmProxy);

		// pmEnv starts empty here, so the error handler and locale always come from this context
		// when it has them. Nothing from a caller can override them.
		Hashtable pmEnv = new Hashtable();
		//setting error handler and locale.
		if (!pmEnv.containsKey("persistence_errorhandler") && m_env != null)
			pmEnv.put("persistence_errorhandler", getErrorHandler());

		if (!pmEnv.containsKey("persistence_locale")) {
			//moving locale over.
			LocaleHelper lh = (LocaleHelper) PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
			if (lh != null)
				pmEnv.put("persistence_locale", lh.getLocale());
		}

		PSRUtilities.mergeToEnvironment(pmEnv, m_env);

		// The JboContainer values are swapped only for the remote call and put back before pmEnv
		// reaches the state handler.
		Hashtable oldEnv = resolveEnvironment(pmEnv);

		Object obj = m_pmProxy.lookupLink(name, null);

		resolveEnvironmentBack(pmEnv, oldEnv);
		
		if (obj instanceof PersistenceManagerObject) {
			//if it is a PM, then add to the context, recreate a new PM.
			PersistenceManagerObject pmObj = (PersistenceManagerObject) obj;
			// As in lookup, the child context's path is a clone of this path extended by the
			// relative name.
			Name fullname = (Name) m_fullPathName.clone();
			fullname.addAll(name);
			obj = new PersistenceManagerImpl(fullname, m_env, pmObj);
		} else if (obj instanceof StateAgent) {
			//a StateAgent, recreate Persistable.
			StateAgent sa = (StateAgent) obj;
			//if it is a Shortcut, just return it
			if(sa.getPersistableAttributes().getObjectType().equals("Shortcut"))
				return sa.getLinkRef();
			// Any agent other than a Shortcut is recreated as in lookup, with the same
			// default-handler fallback but no caller Persistable to fill.
			StateHandler sh = m_registry.lookup(sa.getPersistableAttributes().getObjectType());
			if (sh == null) {
				if (m_defHandler == null) {
					m_defHandler = new DefaultStateHandler(getErrorHandler());
					((DefaultStateHandler) m_defHandler).setLocale(getLocale());
				}
				sh = m_defHandler;
			}
			try {
				obj = sh.recreatePersistableFromStateAgent(m_registry, sa, m_manager, m_factory, pmEnv, true);

			} catch (NamingException ne) {
				throw ne;
			} catch (Exception e) {
				throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14065), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
			}
			
		}
		getErrorHandler().trace("[" + name + "] " + (System.currentTimeMillis() - timeStamp) + "ms ", getClass().getName(), "lookup");
		return obj;
	}

	/**
		* Retrieves the named object, following links except
		* for the terminal atomic component of the name.
		* See <tt>lookupLink(Name)</tt> for details.
		* 
		* @param name the name of the object to look up
		* @return the object bound to <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Object lookupLink(String name) throws NamingException {
		return lookupLink(m_nameParser.parse(name));
	}

	/**
		* Retrieves the parser associated with the named context.
		* In a federation of namespaces, different naming systems will
		* parse names differently.  This method allows an application
		* to get a parser for parsing names into their atomic components
		* using the naming convention of a particular
		* naming system.  Within any single naming system,
		* <tt>NameParser</tt> objects returned by this method must be equal.
		* @param name the name of the context from which to get the parser
		* @return a name parser that can parse compound names into their atomic
		* 	components
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NameParser getNameParser(Name name) throws NamingException {
		return m_nameParser;
	}

	/**
		* Retrieves the parser associated with the named context.
		* See <tt>getNameParser(Name)</tt> for details.
		* @param name the name of the context from which to get the parser
		* @return a name parser that can parse compound names into their atomic
		* 		components
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NameParser getNameParser(String name) throws NamingException {
		return getNameParser(m_nameParser.parse(name));
	}

	/**
		* Composes the name of this context with a name relative to
		* this context.
		* Given a name (<code>name</code>) relative to this context, and
		* the name (<code>prefix</code>) of this context relative to one
		* of its ancestors, this method returns the composition of the
		* two names using the syntax appropriate for the naming
		* system(s) involved.  That is, if <code>name</code> names an
		* object relative to this context, the result is the name of the
		* same object, but relative to the ancestor context.  None of
		* the names may be null.
		*
		* @param name a name relative to this context
		* @param prefix the name of this context relative to one of its ancestors
		* @return the composition of <code>prefix</code> and <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Name composeName(Name name, Name prefix) throws NamingException {
		// Name.addAll changes prefix itself and returns it. The caller's prefix object therefore
		// ends up holding the composed name.
		return prefix.addAll(name);
	}

	/**
		* Composes the name of this context with a name relative to
		* this context.
		* See <tt>composeName(Name, Name)</tt> for details.
		* 
		* @param name a name relative to this context
		* @param prefix the name of this context relative to one of its ancestors
		* @return the composition of <code>prefix</code> and <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public String composeName(String name, String prefix) throws NamingException {
		return composeName(m_nameParser.parse(name), m_nameParser.parse(prefix)).toString();
	}

	private void refreshEnvironment() {
		// The error handler and locale entries are consumed rather than kept. They are applied
		// through addErrorHandler and setLocale, which keep them in the global environment, and
		// are then removed from m_env. getEnvironment adds both back to the copy it returns.
		if (m_env.containsKey("persistence_errorhandler")) {
			addErrorHandler((ErrorHandler) m_env.get("persistence_errorhandler"));
			m_env.remove("persistence_errorhandler");
		}
		if (m_env.containsKey("persistence_locale")) {
			setLocale((Locale) m_env.get("persistence_locale"));
			m_env.remove("persistence_locale");
		}

		// pick up the shared objects from the environment
		m_registry = (HandlerRegistry) m_env.get("CSHandlerRegistry");
		// The registry, registry proxy, manager and factory proxy are overwritten on every
		// refresh, even with null. A new "CSHandlerRegistry" given to addToEnvironment therefore
		// takes effect at once. The parser and client factory below are filled only while still
		// null, so a later "NameParser" or "CSObjectFactory" entry does not replace them here.
		m_registryProxy = (HandlerRegistry) m_env.get("HandlerRegistryProxy");
		m_manager = (StateObjectManager) m_env.get("CSStateObjectManager");
		m_factoryProxy = (ObjectFactory) m_env.get("ObjectFactoryProxy");
		
		if (m_nameParser == null)
			m_nameParser = (NameParser) m_env.get("NameParser");
		if (m_factory == null)
			m_factory = (ObjectFactory) m_env.get("CSObjectFactory");
	}

	/**
		* Adds a new environment property to the environment of this
		* context.  If this context already has a property with the
		* same name, the old value is replaced by the specified value.
		* @param propName the name of the environment property to add;
		*	may not be null
		* @param propVal the value of the property to add; may not be null
		* @return the previous value of the property, or null if the property was
		*	not in the environment before
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized Object addToEnvironment(String propName, Object propVal) throws NamingException {
		Object result = null;
		// A null name or value is ignored and gives null. Refreshing after the put lets the
		// special keys take effect. For "persistence_errorhandler" and "persistence_locale" the
		// previous value returned is null, because refreshEnvironment has already moved those keys
		// out of m_env.
		if (propName != null && propVal != null) {
			result = m_env.get(propName);
			m_env.put(propName, propVal);
			refreshEnvironment();
		}
		return result;
	}

	/**
		* Removes an environment property from the environment of this context.
		* @param propName the name of the environment property to remove; 
		*	may not be null
		* @return the previous value of the property, or null if the property was
		*	not in the environment
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized Object removeFromEnvironment(String propName) throws NamingException {
		Object result = null;
		// The two special keys are not kept in m_env, so they are removed from the global
		// environment instead, with "persistence_locale" mapped to the "locale_helper" entry
		// there. Removing them does not reset the default handler, the factory or the remote side.
		if (propName != null)
			if (propName.equals("persistence_errorhandler")) {
				result = PSRUtilities.removeFromGlobalEnv(m_env, propName);
			} else if (propName.equals("persistence_locale")) {
				result = PSRUtilities.removeFromGlobalEnv(m_env, "locale_helper");
			} else
				result = m_env.remove(propName);

		return result;

	}

	/**
		* Retrieves the environment in effect for this context.  The
		* returned object should not be modified by the caller.
		* @return the environment for this context; never null
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Hashtable getEnvironment() throws NamingException {
		// The copy gets the error handler and locale back under the keys the constructor consumes,
		// so passing it to a new PersistenceManagerImpl restores both. "global_environment" is
		// left out of the copy.
		Hashtable env = (Hashtable) m_env.clone();
		//need to pass error handler too.
		env.put("persistence_errorhandler", PSRUtilities.getErrorHandler(m_env));
		//the same with locale.
		LocaleHelper lh = (LocaleHelper) PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
		if (lh != null)
			env.put("persistence_locale", lh.getLocale());
		//leave the global environment out of the copy.
		env.remove("global_environment");
		//in local mode, pass the connection of the remote environment.
		BISession session = (BISession) m_env.get("session");
		// The remote environment is queried only in LOCAL deployment, and only its "connection"
		// entry is copied.
		if (session != null && "LOCAL".equals(session.getDeploymentOption())) {
			Hashtable sessenv = m_pmProxy.getEnvironment();
			if (sessenv != null && sessenv.containsKey("connection"))
				env.put("connection", sessenv.get("connection"));
		}
		return env;
	}

	/**
		* Closes this context and removes the proxies it holds.
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized void close() throws NamingException {
		// After close the manager proxy is null, so a second close only sets the flag again. The
		// ACL proxy is removed only while the manager proxy is still present.
		m_closed = true;
		//close and remove the remote proxies.
		if (m_pmProxy != null) {
			m_pmProxy.close();
			getErrorHandler().trace("removing PersistenceManager proxy", getClass().getName(), "close");
			m_pmProxy.remove();
			m_pmProxy = null;
			if (m_aclProxy != null) {
				getErrorHandler().trace("removing Acl proxy", getClass().getName(), "close");
				m_aclProxy.remove();
			}
			m_aclProxy = null;
		}
	}

	/**
		* Retrieves the attributes associated with a named object.
		* The attributes are returned as a clone, so modifying them does
		* not alter the directory.
		* @param name the name of the object from which to retrieve attributes
		* @return the attributes associated with name
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Attributes getAttributes(Name name) throws NamingException {
		// The result is cloned, so changing it does not touch the attribute set returned by the
		// remote proxy.
		return (Attributes) getAttributes(name, null).clone();
	}

	/**
		* Retrieves the attributes associated with a named object.
		* See <tt>getAttributes(Name)</tt> for details.
		* @param name the name of the object from which to retrieve attributes
		* @return the attributes associated with name
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Attributes getAttributes(String name) throws NamingException {
		return getAttributes(m_nameParser.parse(name));
	}

	/**
		* Retrieves selected attributes associated with a named object.
		* @param name the name of the object from which to retrieve attributes
		* @param attrIds the identifiers of the attributes to retrieve.
	       *   null indicates that all attributes should be retrieved;
	     *  an empty array indicates that none should be retrieved
		* @return the requested attributes
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
		checkNullName(name);
		return m_pmProxy.getAttributes(name, attrIds);
	}

	/**
		* Retrieves selected attributes associated with a named object.
		* See <tt>getAttributes(Name, String[])</tt>
		* for details.
		* @param name the name of the object from which to retrieve attributes
		* @param attrIds the identifiers of the attributes to retrieve.
		*	null indicates that all attributes should be retrieved;
	     *  an empty array indicates that none should be retrieved

		* @return the requested attributes
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
		return getAttributes(m_nameParser.parse(name), attrIds);
	}

	/**
		* Modifies the attributes associated with a named object using an
		* Attributes object.
		* Note that <code>modifyAttributes()</code> is not synchronized.
		* @param name the name of the object whose attributes will be updated
		* @param modOp the modification operation, defined in DirContext
		* @param attrs the attributes to be used for the modification.
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
		// This overload rejects a blank name, while the array overload below rejects only null.
		checkValidName(name);

		// Each attribute becomes one ModificationItem with the same operation, in enumeration
		// order. Three attributes with REPLACE_ATTRIBUTE give three REPLACE items.
		ModificationItem[] items = new ModificationItem[attrs.size()];
		int count = 0;

		NamingEnumeration ne = attrs.getAll();
		while (ne.hasMore())
			items[count++] = new ModificationItem(modOp, (Attribute) ne.next());

		modifyAttributes(name, items);
	}

	/**
		* Modifies the attributes associated with a named object using an
		* Attributes object. See <tt>modifyAttributes(Name, int, Attributes)</tt>
		* for details.
		* 
		* @param name the name of the object whose attributes will be updated
		* @param modOp the modification operation, defined in DirContext
		* @param attrs the attributes to be used for the modification.
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
		modifyAttributes(m_nameParser.parse(name), modOp, attrs);
	}

	/**
		* Modifies the attributes associated with a named object using an array
		* of ModificationItems.
		* @param name the name of the object whose attributes will be updated
		* @param mods an array of the modifications to perform.
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
		checkNullName(name);
		m_pmProxy.modifyAttributes(name, mods);
	}

	/**
		* Modifies the attributes associated with a named object using an array
		* of ModificationItems. See <tt>modifyAttributes(Name, ModificationItem[])</tt>
		* for details.
		* @param name the name of the object whose attributes will be updated
		* @param mods an array of the modifications to perform.
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
		modifyAttributes(m_nameParser.parse(name), mods);
	}

	// collects the agent and its aggregated children, visiting each agent once.
	private void bindHelper(StateAgent sa, boolean rebind, Vector vec) {
		// duplication check
		if (vec.contains(sa)) {
			//duplication
			return;
		}

		//keep track of the new objects!
		vec.addElement(sa);

		// Walks the aggregates depth-first. The contains check above stops at an agent already
		// visited, so a child shared by several aggregates is collected once and a cycle of
		// aggregates does not recurse forever.
		StateAggregate[] aggregates = sa.getAggregates();
		if (aggregates != null) {
			for (int i = 0; i < aggregates.length; i++) {
				StateAgent saChild = aggregates[i].getChild();
				bindHelper(saChild, rebind, vec);
			}
		}
	}

	/**
		* Binds a name to an object, along with associated attributes.
		*
		* @param name the name of the object to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @param attrs the attributes to associate with the binding
		* @param env the environment passed on to the handler and the remote call
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized void bind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException {
		// Every check below runs before anything reaches the remote side. Rejected are a null or
		// blank name, a null object, a PersistenceManagerImpl, and a LinkRef with a null or empty
		// link name.
		checkValidName(name);

		if (obj == null) {
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14062), (Object[]) null, getLocale(), null);
		}
		//catch persistencemanagerimpl
		if (obj instanceof PersistenceManagerImpl) {
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14061), (Object[]) null, getLocale(), null);
		}
		//if binding is LinkRef type
		if (obj instanceof LinkRef) {
			if(((LinkRef) obj).getLinkName() == null || "".equals(((LinkRef) obj).getLinkName()))
				throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14086), (Object[]) null, getLocale(), null);
				
			// A LinkRef is stored as an agent of type "Shortcut" that carries the reference.
			// lookupLink hands that LinkRef back rather than recreating an object.
			bind(name, bindShortcutHelper((LinkRef) obj), attrs);
		} else {
			StateHandler sh = null;
			if (obj instanceof Persistable) {
				long timeStamp = System.currentTimeMillis();
				getErrorHandler().trace("binding object type is PERSISTABLE", getClass().getName(), "bind");
				// let's see whether we have a handler.
				Persistable ps = (Persistable) obj;

				String type = null;
				try {
					// The object type from the Persistable's own attributes picks the handler. A
					// failure here is reported with the method name, the class, the exception
					// class and its message.
					type = ps.getPersistableAttributes(null).getObjectType();
				} catch (Exception e) {
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14066), new Object[] { "getPersistableAttributes", ps.getClass().getName(), e.getClass().getName(), e.getLocalizedMessage()}, getLocale(), e);
				}
				StateAgent sa = null;
				try {
					sh = m_registry.lookup(type);
					if (sh == null) {
						if (m_defHandler == null) {
							m_defHandler = new DefaultStateHandler(getErrorHandler());
							((DefaultStateHandler) m_defHandler).setLocale(getLocale());
						}
						sh = m_defHandler;
					}
					// Only StateHandler2 handlers receive the caller's env. Plain handlers are
					// called without it.
					if (sh instanceof StateHandler2) {
						StateHandler2 sh2 = (StateHandler2) sh;
						sa = sh2.createStateAgentForPersistable(m_registry, ps, m_manager, attrs, true, env);
					} else
						sa = sh.createStateAgentForPersistable(m_registry, ps, m_manager, attrs, true);
				} catch (NamingException ne) {
					throw ne;
				} catch (Exception e) {
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14060), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
				}

				// The nested bind goes through the StateAgent branch below, which names the agent,
				// walks its aggregates and calls the remote bind; it runs with a null env.
				// Afterwards the attributes returned by the remote side are copied into the
				// caller's Persistable. If the remote bind throws, the Persistable is left
				// untouched.
				bind(name, sa, attrs);
				PersistableAttributes pa = sa.getPersistableAttributes();
				try {
					ps.setPersistableAttributes(pa);
				} catch (Exception e) {
					if (e instanceof NamingException)
						throw (NamingException) e;
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14060), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
				}

				getErrorHandler().trace("[" + name + "] " + (System.currentTimeMillis() - timeStamp) + "ms ", getClass().getName(), "bind");
			} else if (obj instanceof StateAgent) {
				StateAgent sa = (StateAgent) obj;
				// need to set the name.
				PersistableAttributes pa = sa.getPersistableAttributes();
				// The agent's object name is set to the whole relative name string. This changes
				// the caller's own agent before the remote call.
				pa.setObjectName(name.toString());

				//now we need to enumerate through aggregations.
				bindHelper(sa, false, new Vector(10, 10));

				// The remote side answers with the attributes it stored. They replace the agent's
				// attributes, so later use of the agent sees what was stored.
				pa = m_pmProxy.bind(name, sa, attrs, env);

				sa.setPersistableAttributes(pa);
			} else {
				getErrorHandler().log("Invalid type = " + obj.getClass().getName(), getClass().getName(), "bind");
				throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14062), (Object[]) null, getLocale(), null);
			}
		}
	}

	/**
		* Binds a name to an object, along with associated attributes.
		* See <tt>bind(Name, Object, Attributes, Hashtable)</tt>
		* for details.
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
		bind(name, obj, attrs, null);
	}
	
	private StateAgent bindShortcutHelper(LinkRef link) throws NamingException{

		// The agent holds only the link and the type "Shortcut". Its name is set afterwards by the
		// StateAgent branch of bind or rebind.
		StateAgent sa = new StateAgentImpl();

		sa.setLinkRef(link);

		PersistableAttributes pa = new PersistableAttributes();
		pa.setObjectType("Shortcut");
		sa.setPersistableAttributes(pa);
		
		return sa;

	}

	/**
		* Binds a name to an object, along with associated attributes.
		* See <tt>bind(Name, Object, Attributes, Hashtable)</tt> for details.
		* 
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void bind(String name, Object obj, Attributes attrs, Hashtable env) throws NamingException {
		bind(m_nameParser.parse(name), obj, attrs, env);
	}

	/**
		* Binds a name to an object, along with associated attributes.
		* See <tt>bind(Name, Object, Attributes)</tt> for details.
		* 
		* @param name the name to bind; may not be empty
		* @param obj the object to bind; may not be null
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void bind(String name, Object obj, Attributes attrs) throws NamingException {
		bind(name, obj, attrs, null);
	}

	/**
		* Binds a name to an object, along with associated attributes,
		* overwriting any existing binding.
		*
		* @param name the name to bind; must not be empty
		* @param obj the object to bind
		* @param attrs the attributes to associate with the binding
		* @param env the environment passed on to the handler and the remote call
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public synchronized void rebind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException {
		// Same flow as bind, with three differences. A LinkRef's link name is not checked, a
		// PersistenceManagerImpl is rejected with a different message, and the agent goes to the
		// remote rebind, which overwrites an existing binding.
		checkValidName(name);

		//catch persistencemanagerimpl
		if (obj instanceof PersistenceManagerImpl) {
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14062), (Object[]) null, getLocale(), null);
		}
		//if binding is LinkRef type
		if (obj instanceof LinkRef) {
			rebind(name, bindShortcutHelper((LinkRef) obj), attrs);
		} else {
			StateHandler sh = null;
			if (obj instanceof Persistable) {
				long timeStamp = System.currentTimeMillis();
				getErrorHandler().trace("binding object type is PERSISTABLE", getClass().getName(), "bind");
				// let's see whether we have a handler.
				Persistable ps = (Persistable) obj;

				String type = null;
				try {
					type = ps.getPersistableAttributes(null).getObjectType();
				} catch (Exception e) {
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14066), new Object[] { "getPersistableAttributes", ps.getClass().getName(), e.getClass().getName(), e.getLocalizedMessage()}, getLocale(), e);
				}
				StateAgent sa = null;
				try {
					sh = m_registry.lookup(type);

					if (sh == null) {
						if (m_defHandler == null) {
							m_defHandler = new DefaultStateHandler(getErrorHandler());
							((DefaultStateHandler) m_defHandler).setLocale(getLocale());
						}
						sh = m_defHandler;
					}
					if (sh instanceof StateHandler2) {
						StateHandler2 sh2 = (StateHandler2) sh;
						sa = sh2.createStateAgentForPersistable(m_registry, ps, m_manager, attrs, true, env);
					} else
						sa = sh.createStateAgentForPersistable(m_registry, ps, m_manager, attrs, true);
				} catch (NamingException ne) {
					throw ne;
				} catch (Exception e) {
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14060), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
				}

				// As in bind, the nested call runs with a null env, and the Persistable receives
				// the stored attributes only after the remote rebind succeeds.
				rebind(name, sa, attrs);
				PersistableAttributes pa = sa.getPersistableAttributes();
				try {
					ps.setPersistableAttributes(pa);
				} catch (Exception e) {
					if (e instanceof NamingException)
						throw (NamingException) e;
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14060), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
				}

				getErrorHandler().trace("[" + name + "] " + (System.currentTimeMillis() - timeStamp) + "ms ", getClass().getName(), "rebind");
			} else if (obj instanceof StateAgent) {
				StateAgent sa = (StateAgent) obj;
				// need to set the name.
				PersistableAttributes pa = sa.getPersistableAttributes();
				pa.setObjectName(name.toString());

				//now we need to enumerate through aggregations.
				bindHelper(sa, true, new Vector(10, 10));

				pa = m_pmProxy.rebind(name, sa, attrs, env);

				sa.setPersistableAttributes(pa);
			} else {
				getErrorHandler().log("Invalid type = " + obj.getClass().getName(), getClass().getName(), "bind");
				throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14062), (Object[]) null, getLocale(), null);
			}
		}
	}

	/**
		* Binds a name to an object, along with associated attributes,
		* overwriting any existing binding.
		* See <tt>rebind(Name, Object, Attributes, Hashtable)</tt>
		* for details.
		* 
		* @param name the name to bind; must not be empty
		* @param obj the object to bind
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
		rebind(name, obj, attrs, null);
	}

	/**
		* Binds a name to an object, along with associated attributes,
		* overwriting any existing binding.
		* See <tt>rebind(Name, Object, Attributes)</tt>
		* for details.
		* @param name the name to bind; must not be empty
		* @param obj the object to bind
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
		rebind(name, obj, attrs, null);
	}

	/**
		* Binds a name to an object, along with associated attributes,
		* overwriting any existing binding.
		* See <tt>rebind(Name, Object, Attributes, Hashtable)</tt>
		* for details.
		* @param name the name to bind; must not be empty
		* @param obj the object to bind
		* @param attrs the attributes to associate with the binding
		* @exception NamingException See subclass descriptions.
		* 
		*/
	public void rebind(String name, Object obj, Attributes attrs, Hashtable env) throws NamingException {
		rebind(m_nameParser.parse(name), obj, attrs, env);
	}

	/**
		* Creates and binds a new context, along with associated attributes.
		* This method creates a new subcontext with the given name, binds it in
		* the target context (that named by all but terminal atomic
		* component of the name), and associates the supplied attributes
		* with the bound object.
		* All intermediate and target contexts must already exist.<p>
		* 
		* @param name the name of the context to create; may not be empty
		* @param attrs the attributes to associate with the newly created context
		* @return the newly created context
		* @exception NameAlreadyBoundException if name is already bound
		* @exception InvalidAttributesException if attrs does not contain all the
		*	mandatory attributes required for creation
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
		checkValidName(name);

		PersistenceManagerObject pm = m_pmProxy.createSubcontext(name, attrs);
		Name fullname = (Name) m_fullPathName.clone();
		fullname.addAll(name);
		return new PersistenceManagerImpl(fullname, m_env, pm);
	}

	/**
		* Creates and binds a new context, along with associated attributes.
		* See <tt>createSubcontext(Name, Attributes)</tt>
		* for details.
		* 
		* @param name the name of the context to create; may not be empty
		* @param attrs the attributes to associate with the newly created context
		* @return the newly created context
		* @exception NameAlreadyBoundException if name is already bound
		* @exception InvalidAttributeException if attrs does not contain all the
		*	mandatory attributes required for creation
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
		return createSubcontext(m_nameParser.parse(name), attrs);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes, and returns selected attributes
		* of the objects found. The result is an enumeration of SearchResult
		* instances.
		*
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @param attributesToReturn the attributes to return
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
		Vector vec = m_pmProxy.search(name, matchingAttributes, attributesToReturn);

		//handling the class name processing.
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof PersistenceSearchResultImpl) {
				PersistenceSearchResultImpl np = (PersistenceSearchResultImpl) obj;
				// Class names come from the client factory, and every result is pointed back at
				// this context as its object loader.
				np.setClassName(m_factory.getObjectInstanceClassName(np.getObjectType()));
				//make sure to reset the object loader.
				np.setObjectLoader(this);
			}
		}

		return new PersistenceNamingEnumerationImpl(vec);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes, and returns selected attributes
		* of the objects found.
		* See <tt>search(Name, Attributes, String[])</tt> for details.
		* 
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @param attributesToReturn the attributes to return
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
		return search(m_nameParser.parse(name), matchingAttributes, attributesToReturn);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes.
		* It is equivalent to supplying null as the attributesToReturn
		* parameter to the method <tt>search(Name, Attributes, String[])</tt>.
		* See <tt>search(Name, Attributes, String[])</tt> for details
		* 
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
		return search(name, matchingAttributes, (String[]) null);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes.
		* See <tt>search(Name, Attributes)</tt> for details.
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
		return search(m_nameParser.parse(name), matchingAttributes, (String[]) null);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes.
		* See <tt>search(Name, Attributes, SearchControls)</tt> for details.
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @param ctls the search controls
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(String name, Attributes matchingAttributes, SearchControls ctls) throws NamingException {
		return search(m_nameParser.parse(name), matchingAttributes, ctls);
	}

	/**
		* Searches in a single context for objects that contain a
		* specified set of attributes, using the given search controls.
		* If the controls are BISearchControls with sorting on, the results are sorted.
		* @param name the name of the context to search
		* @param matchingAttributes the attributes to search for
		* @param ctls the search controls
		* @return an enumeration of SearchResult objects
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public synchronized NamingEnumeration search(Name name, Attributes matchingAttributes, SearchControls ctls) throws NamingException {
		Vector vec = m_pmProxy.search3(name, matchingAttributes, ctls);

		//handling the class name processing.
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof PersistenceSearchResultImpl) {
				PersistenceSearchResultImpl np = (PersistenceSearchResultImpl) obj;
				np.setClassName(m_factory.getObjectInstanceClassName(np.getObjectType()));
				//make sure to reset the object loader.
				np.setObjectLoader(this);
			}
		}

		// sorting search results.
		if (ctls instanceof BISearchControls) {
			BISearchControls bisc = (BISearchControls) ctls;
			if (bisc.isSortingOn()) {
				BIComparator comp = bisc.getSortingComparator();
				if (comp != null) {
					// A comparator's own error handler is kept, but its locale is always replaced
					// by this context's. A null comparator is still handed to the sort.
					if (comp.getErrorHandler() == null)
						comp.setErrorHandler(getErrorHandler());
					comp.setLocale(getLocale());
				}
				BISortUtils bisu = new BISortUtils();
				vec = bisu.sortSearchResults(vec, comp);
			}
		}

		return new PersistenceNamingEnumerationImpl(vec, false);
	}

	/**
		* Searches in the named context or object for entries that satisfy the given
		* search filter.
		*
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		*
		* @param name the name of the context or object to search
		* @param filter the filter expression to use for the search; may not be null
		* @param filterArgs the array of arguments to substitute for the variables
		*	in filter
		* @param cons the search controls that control the search.
		* @return an enumeration of <code>SearchResult</code>s of the entries
		*	that satisfy the filter specified
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(Name name, String filter, Object[] filterArgs, SearchControls cons) throws NamingException {
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Searches in the named context or object for entries that satisfy the given
		* search filter.
		* See <tt>search(Name, String, Object[], SearchControls)</tt> for details.
		* @param name the name of the context or object to search
		* @param filterExpr the filter expression to use for the search. May not be null.
		* @param filterArgs the array of arguments to substitute for the variables
		*	in filterExpr
		* @param cons the search controls that control the search.
		* @return an enumeration of <tt>SearchResult</tt>s of the entries
		*	that satisfy the filter specified
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
		return search(m_nameParser.parse(name), filterExpr, filterArgs, cons);
	}

	/**
		* Searches in the named context or object for entries that satisfy the given
		* search filter. Performs the search as specified by the search controls.
		*
		* <h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of the context or object to search
		* @param filter the filter expression to use for the search; may not be null
		* @param cons the search controls that control the search.
		* @return an enumeration of <code>SearchResult</code>s of the entries
		*	that satisfy the filter specified
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
		return search(name, filter, null, cons);
	}

	/**
		* Searches in the named context or object for entries that satisfy the given
		* search filter.
		* See <tt>search(Name, String, SearchControls)</tt> for details
		*
		* <h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of the context or object to search
		* @param filterExpr the filter expression to use for the search. May not be null.
		* @param cons the search controls that control the search.
		* @return an enumeration of <tt>SearchResult</tt>s of the entries
		*	that satisfy the filter specified
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public NamingEnumeration search(String name, String filterExpr, SearchControls cons) throws NamingException {
		return search(m_nameParser.parse(name), filterExpr, cons);
	}

	/**
		* Retrieves the schema associated with the named object.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of the object whose schema is to be retrieved
		* @return the schema associated with the context
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public DirContext getSchema(Name name) throws NamingException {
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Retrieves the schema associated with the named object.
		* See <tt>getSchema(Name)</tt> for details.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of the object whose schema is to be retrieved
		* @return the schema associated with the context
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public DirContext getSchema(String name) throws NamingException {
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Retrieves the schema definition associated with the named object.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		*
		* @param name the name of the object whose schema is to be retrieved
		* @return the schema definition associated with the context
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Retrieves the schema definition associated with the named object.
		* See <tt>getSchemaClassDefinition(Name)</tt> for details.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of the object whose schema is to be retrieved
		* @return the schema definition associated with the context
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public DirContext getSchemaClassDefinition(String name) throws NamingException {
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Copy the object into another container path
	 * 
	 * @param name - source name
	 * @param context - target context
	 * @param newFname - destination name
	 * @param depth - copy semantics, 0 or 1
	 * @throws NamingException
	 */
	public synchronized void copy(Name name, DirContext context, Name newFname, int depth) throws NamingException {
		checkValidName(name);
		// A null target name is let through; only an empty one is rejected. The depth must be
		// exactly 0 or 1.
		if (newFname != null && newFname.toString().equals(""))
			throw new BIInvalidNameException(PersistenceCommonBundle.class, String.valueOf(14050), new Object[] { "" }, getLocale(), null);
		if (context == null)
			throw new BINotContextException(PersistenceCommonBundle.class, String.valueOf(14073), (Object[]) null, getLocale(), null);
		if (depth != 1 && depth != 0)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14071), (Object[]) null, getLocale(), null);

		// Only a JboContainer target is reached, through its component object. For any other
		// DirContext the call returns without copying.
		if (context instanceof JboContainer) {
			PersistenceManagerObject new_pm = (PersistenceManagerObject) ((JboContainer) context).getComponentObject();
			m_pmProxy.copy(name, new_pm, newFname, depth);
		}
	}

	public void copy(String name, DirContext context, String newFname, int depth) throws NamingException {
		// the null and empty name is handled in the copy method above.
		copy(m_nameParser.parse(name), context, m_nameParser.parse(newFname), depth);
	}

	/**
	 * Move the child into another container path
	 * @param name - source name
	 * @param context - target context
	 * @throws NamingException
	 */
	public synchronized void move(Name name, DirContext context) throws NamingException {
		checkValidName(name);
		if (context == null)
			throw new BINotContextException(PersistenceCommonBundle.class, String.valueOf(14073), (Object[]) null, getLocale(), null);
		// As with copy, only a JboContainer target is reached; any other DirContext makes the call
		// return without moving.
		if (context instanceof JboContainer) {
			PersistenceManagerObject new_pm = (PersistenceManagerObject) ((JboContainer) context).getComponentObject();
			m_pmProxy.move(name, new_pm);
		}
	}

	public void move(String name, DirContext context) throws NamingException {
		// the null and empty name is handled in the move method above.
		move(m_nameParser.parse(name), context);
	}

	/**
		* Creates a link from an object to a name in a different namespace.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		*
		* @param name the name to link to; may not be empty
		* @param context the context to link to
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public void link(Name name, DirContext context) throws NamingException {
		//at this level, this is not supported.
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Creates a link from an object to a name in a different namespace.
		* See <tt>link(Name, DirContext)</tt> for details.
		*<h3>PersistenceManager Usage:</h3>
		*
		* <b><em> This method throws OperationNotSupported Exception. </em></b>
		* @param name the name of this context to link to
		* @param context the context to link to
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public void link(String name, DirContext context) throws NamingException {
		//at this level, this is not supported.
		throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		* Retrieves the Acl object.
		* Note: This is the current persistence manager's Acl, which cannot be changed by using this method.
		*
		* @exception NamingException if unsupported operation or some exception
		*/
	public Acl getAcl() throws NamingException {
		// A held ACL proxy is preferred. Otherwise the remote manager is asked on every call.
		if (m_aclProxy == null)
			return m_pmProxy.getAcl();
		return m_aclProxy;
	}

	public void refresh() throws NamingException {
		// After close the proxy is null and this does nothing.
		if (m_pmProxy != null)
			m_pmProxy.refreshContext();
	}

	/**
		* Retrieves the named object.
		*
		* See <tt>lookup(Name)</tt> for details.
		* @param name the name of the object to look up
		* @param persistable - refernce to persistable whose state has to be filled up!
		* @return the object bound to <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Object lookup(String name, Persistable persistable) throws NamingException {
		return lookup(m_nameParser.parse(name), persistable);
	}

	/**
		* Retrieves the named object.
		*
		* See <tt>lookup(Name)</tt> for details.
		*
		* @param name the name of the object to look up
		* @param persistable - refernce to persistable whose state has to be filled up!
		* @return the object bound to <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		*/
	public Object lookup(Name name, Persistable persistable) throws NamingException {
		return lookup(name, persistable, null);
	}

	/**
		* Retrieves the named object.
		*
		* See <tt>lookup(Name)</tt> for details.
		* @param name the name of the object to look up
		* @param persistable - refernce to persistable whose state has to be filled up!
		* @return the object bound to <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		* 
		*/
	public Object lookup(String name, Persistable persistable, Hashtable env) throws NamingException {
		return lookup(m_nameParser.parse(name), persistable, env);
	}

	/**
		* Retrieves the named object.
		*
		* See <tt>lookup(Name)</tt> for details.
		*
		* @param name the name of the object to look up
		* @param persistable - refernce to persistable whose state has to be filled up!
		* @return the object bound to <code>name</code>
		* @exception NamingException if unsupported operation or some exception
		*/
	public synchronized Object lookup(Name name, Persistable persistable, Hashtable env) throws NamingException {
		long timeStamp = System.currentTimeMillis();
		checkNullName(name); // null name is not allowed.

		// a special case for empty name.
		if (name.toString() == "")
			return new PersistenceManagerImpl(name, m_env, m_pmProxy);

		// The caller's env is cloned, so the defaults added and the values swapped below never
		// change the caller's table.
		Hashtable pmEnv = null;
		if (env != null)
			pmEnv = (Hashtable) env.clone();
		// From here on the caller's own "persistence_errorhandler" and "persistence_locale"
		// entries take precedence. This context's values are filled in only where the caller gave
		// none.
		if (pmEnv == null)
			pmEnv = new Hashtable();
		// get pm's error handler if not overriding with persistable's
		// by the client env
		if (!pmEnv.containsKey("persistence_errorhandler") && m_env != null)
			pmEnv.put("persistence_errorhandler", getErrorHandler());

		if (!pmEnv.containsKey("persistence_locale")) {
			//moving locale over.
			LocaleHelper lh = (LocaleHelper) PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
			if (lh != null)
				pmEnv.put("persistence_locale", lh.getLocale());
		}

		PSRUtilities.mergeToEnvironment(pmEnv, m_env);

		//replace JboContainer values by their component objects for the remote call.
		Hashtable oldEnv = resolveEnvironment(pmEnv);

		try {
			// The session's DOM parser is placed in XMLObjectReader's thread-local slot only for
			// the duration of the remote lookup. The finally block clears it on every exit,
			// exceptions included, so the thread does not keep the parser after this call.
			BISession bis = (BISession) m_env.get("session");
			if (bis != null) {
				DOMParser dp = bis.getParser();
				if (dp != null)
					if (XMLObjectReader.s_tls != null)
						XMLObjectReader.s_tls.set(dp);
			}

			// pmEnv holds component objects in place of JboContainer values only for this remote
			// call. It is restored before being handed to the state handler below, so the handler
			// sees the original containers.
			Object itemObject = m_pmProxy.lookup(name, pmEnv);

			//restore the original values after the call
			resolveEnvironmentBack(pmEnv, oldEnv);

			if (itemObject instanceof PersistenceManagerObject) {
				//if it is a PM, then add to the context, recreate a new PM.
				PersistenceManagerObject pmObj = (PersistenceManagerObject) itemObject;
				// The path is cloned because addAll changes the receiver. The child's full path is
				// this context's path followed by the relative name: [a, b] plus [c] gives [a, b,
				// c].
				Name fullname = (Name) m_fullPathName.clone();
				fullname.addAll(name);
				itemObject = new PersistenceManagerImpl(fullname, m_env, pmObj);
			} else if (itemObject instanceof StateAgent) {
				//a StateAgent, recreate Persistable.
				StateAgent sa = (StateAgent) itemObject;
				// A type with no client handler falls back to one DefaultStateHandler. It is
				// created on first need with the current error handler and locale, then kept for
				// later calls.
				StateHandler sh = m_registry.lookup(sa.getPersistableAttributes().getObjectType());
				if (sh == null) {
					if (m_defHandler == null) {
						m_defHandler = new DefaultStateHandler(getErrorHandler());
						((DefaultStateHandler) m_defHandler).setLocale(getLocale());
					}
					sh = m_defHandler;
				}
				try {
					// The caller's Persistable, possibly null, as every shorter overload passes,
					// is attached to the agent before recreation. The parameter's contract is that
					// its state gets filled.
					sa.setPersistable(persistable);
					itemObject = sh.recreatePersistableFromStateAgent(m_registry, sa, m_manager, m_factory, pmEnv, true);
				} catch (NamingException ne) {
					// A NamingException passes through unchanged. Any other failure from the
					// handler is wrapped with the original kept as the cause, so callers only see
					// NamingException.
					throw ne;
				} catch (Exception e) {
					throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14065), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
				}
			}
			getErrorHandler().trace("[" + name + "] " + (System.currentTimeMillis() - timeStamp) + "ms ", getClass().getName(), "lookup");
			return itemObject;
		} finally {
			if (XMLObjectReader.s_tls != null)
				XMLObjectReader.s_tls.set(null);
		}
	}

	/**
		* Retrieves the named object's definition.
		* See <tt>lookup(Name)</tt> for more details.
		*
		* @param name the name of the object to look up
		* @return the StateAgent bound to <code>name</code>, or null
		* @exception NamingException if not supported, or other naming exception
		* 
		*/
	public synchronized Object lookupDefinition(Name name) throws NamingException {
		checkValidName(name);

		// Anything the remote side returns that is not a StateAgent, such as a context, comes back
		// as null.
		Object sa = m_pmProxy.lookupDefinition(name);
		if (sa instanceof StateAgent)
			return sa;
		return null;
	}

	/**
		* Retrieves the named object's definition.
		* See <tt>lookupDefinition(Name)</tt> for details.
		*
		* @param name the name of the object to look up
		* @return the StateAgent bound to <code>name</code>, or null
		* @exception NamingException if not supported, or other naming exception
		* 
		*/
	public Object lookupDefinition(String name) throws NamingException {
		return lookupDefinition(m_nameParser.parse(name));
	}

	/**
		* Obtain an object (either a Persistable or PersistenceManagerObject) from the
		* object store. Similar to lookup but intended for lookup on specific
		* path rather than a relative path.
		* @param name  the name of the object to lookup
		* @return      the object specified by the passed name
		* @exception NamingException if not supported, or other naming exception
		* 
		*/
	public synchronized Object getObject(String name) throws NamingException {
		return handleResultObject(m_pmProxy.getObject(name));
	}

	/**
		* Obtain the StateAgent associated with an object from the
		* object store. Similar to lookupDefinition but intended for specific
		* path rather than a relative path.
		* @param name  the name of the object to lookup
		* @return      the StateAgent object specified by the passed name
		* @exception NamingException if not supported, or other naming exception
		* 
		*/
	public synchronized Object getObjectDefinition(String name) throws NamingException {
		return m_pmProxy.getObjectDefinition(name);
	}

	/**
		* Exports the subcontext as an external XML document.
		* @param att  specifies which attrs to copy
		* @param path  the path to export to
		* @returns true if successful, false if failed
		* 
		*/
	public synchronized boolean exportSubcontext(Attributes att, String path) {
		return m_pmProxy.exportSubcontext(att, path);
	}

	/**
		* Imports the subcontext stored in an XML document.
		* @param path  the file path of the XML document
		* @returns true if successful, false if failed
		* 
		*/
	public synchronized boolean importSubcontext(String path) {
		return m_pmProxy.importSubcontext(path);
	}

	/**
		* Get the current locale.
		*
		* @return the locale object used
		* 
		*/
	public Locale getLocale() {
		// Falls back to the JVM default locale when the global environment holds no locale helper.
		LocaleHelper lh = (LocaleHelper) PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
		if (lh != null)
			return lh.getLocale();
		return Locale.getDefault();
	}

	/**
		* Set the current locale for all sub contexts & objects.
		* @param loc the new locale object to set to.
		* 
		*/
	public synchronized void setLocale(Locale loc) {
		// A null locale means the JVM default. The locale goes to the default state handler, the
		// default factory, the remote side and the locale helper that getLocale reads.
		if (loc == null)
			loc = Locale.getDefault();
		//need to handle the default handler.
		if (m_defHandler != null && m_defHandler instanceof DefaultStateHandler)
			((DefaultStateHandler) m_defHandler).setLocale(loc);
		if (m_factory != null && m_factory instanceof DefaultObjectFactory)
			((DefaultObjectFactory) m_factory).setLocale(loc);

		//need to propagate to remote.
		m_pmProxy.setLocale(loc);

		//update the locale helper in the global environment.
		LocaleHelper lh = (LocaleHelper) PSRUtilities.getFromGlobalEnv(m_env, "locale_helper");
		// The first call creates the helper with the client resource bundle name. Later calls
		// change that same helper.
		if (lh == null)
			PSRUtilities.putInGlobalEnv(m_env, "locale_helper", new LocaleHelper("oracle.dss.persistence.resource.PersistenceClientBundle", loc));
		else
			lh.setLocale(loc);
	}

	/**
	 * Lists all the entries that have the associations. ie, dependents.
	 * 
	 * @param name - name in string.
	 * @return a enumeration.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized NamingEnumeration listDependents(String name) throws NamingException {
		return listDependents(m_nameParser.parse(name));
	}

	/**
	 * Lists all the entries that have the associations. ie, dependents.
	 * 
	 * @param name - name
	 * @return a enumeration.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized NamingEnumeration listDependents(Name name) throws NamingException {
		Vector vec = m_pmProxy.listDependents(name);

		//handling the class name processing.
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			if (obj instanceof PersistenceNameClassPairImpl) {
				PersistenceNameClassPairImpl np = (PersistenceNameClassPairImpl) obj;
				// "Folder" entries are reported as DirContext without asking the factory. Every
				// other type goes through the client factory, which is created on this call if
				// none is set.
				if (np.getObjectType().equals("Folder"))
					np.setClassName("javax.naming.directory.DirContext");
				else
					np.setClassName(getObjectFactory(false).getObjectInstanceClassName(np.getObjectType()));
			}
		}

		return new PersistenceNamingEnumerationImpl(vec);

	}

	/**
	 * Associate a related/dependent item to the name in string.
	 * 
	 * @param name - the registered name
	 * @param itemname - the name to be registered
	 * @param attr - the associated attribiute, such as status.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void associate(String name, String[] itemname, Attribute[] attr) throws NamingException {
		// At least one item name is required. Each one is parsed on its own, and the Name overload
		// then checks the attributes.
		if (itemname == null || itemname.length <= 0)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14074), (Object[]) null, getLocale(), null);
		Name[] itemnames = new Name[itemname.length];
		for (int i = 0; i < itemname.length; i++)
			itemnames[i] = m_nameParser.parse(itemname[i]);
		associate(m_nameParser.parse(name), itemnames, attr);
	}

	/**
	 * Associate a related/dependent item to the name.
	 * 
	 * @param name - the registered name
	 * @param itemname - the name to be registered
	 * @param attr - the associated attribute.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void associate(Name name, Name itemname, Attribute attr) throws NamingException {
		associate(name, new Name[] { itemname }, new Attribute[] { attr });
	}

	/**
	 * Associate a related/dependent item to the name in string.
	 * 
	 * @param name - the registered name
	 * @param itemname - the name to be registered
	 * @param attr - the associated attribiute, such as status.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void associate(String name, String itemname, Attribute attr) throws NamingException {
		associate(name, new String[] { itemname }, new Attribute[] { attr });
	}

	/**
	 * Associate a related/dependent item to the name.
	 * 
	 * @param name - the registered name
	 * @param itemname - the name to be registered
	 * @param attr - the associated attribiute, such as status.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized void associate(Name name, Name[] itemname, Attribute[] attr) throws NamingException {
		checkValidName(name);
		if (itemname == null || itemname.length == 0)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14074), (Object[]) null, getLocale(), null);
		if (attr == null || attr.length == 0)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14075), (Object[]) null, getLocale(), null);
		// Items and attributes are paired by index, so both arrays must have the same length: two
		// names need two attributes. Every item name must also be non-blank.
		if (attr.length != itemname.length)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14076), (Object[]) null, getLocale(), null);
		for (int i = 0; i < itemname.length; i++)
			checkValidName(itemname[i]);

		m_pmProxy.associate(name, itemname, attr);
	}

	/**
	 * Remove the dependents from the name
	 * 
	 * @param name - the registered name
	 * @param attr - the associated attribiute which need to remove.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void dissociate(String name, Attribute attr) throws NamingException {
		dissociate(name, new Attribute[] { attr });
	}

	/**
	 * Remove the dependents from the name
	 * 
	 * @param name - the registered name
	 * @param attr - the associated attribiute which need to remove.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void dissociate(Name name, Attribute attr) throws NamingException {
		dissociate(name, new Attribute[] { attr });
	}

	/**
	 * Remove the dependents from the name
	 * 
	 * @param name - the registered name
	 * @param attr - the associated attribiute which need to remove.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public void dissociate(String name, Attribute[] attr) throws NamingException {
		dissociate(m_nameParser.parse(name), attr);
	}

	/**
	 * Remove the dependents from the name
	 * 
	 * @param name - the registered name
	 * @param attr - the associated attribiute which need to remove.
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized void dissociate(Name name, Attribute[] attr) throws NamingException {
		checkValidName(name);
		// At least one attribute is required; a null array and an empty array are both rejected.
		if (attr == null || attr.length == 0)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14075), (Object[]) null, getLocale(), null);

		m_pmProxy.dissociate(name, attr);
	}

	/**
	 * List associates, ie, dependents
	 * 
	 * @param name - registered name
	 * @param returnAttr - the attributes to return
	 * @param attr - the attributes to search.
	 * @return vector of associates
	 * @exception NamingException if unsupported operation or some exception
	 */
	public Vector listAssociates(String name, String[] returnAttr, Attribute attr) throws NamingException {
		return listAssociates(m_nameParser.parse(name), returnAttr, attr);
	}

	/**
	 * List associates, ie, dependents
	 * 
	 * @param name - registered name
	 * @param returnAttr - the attributes to return
	 * @param attr - the attributes to search.
	 * @return vector of associates
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized Vector listAssociates(Name name, String[] returnAttr, Attribute attr) throws NamingException {
		checkValidName(name);

		return m_pmProxy.listAssociates(name, returnAttr, attr);
	}

	/**
	 * List referring associates, ie, refferers 
	 * 
	 * @param name - registered name
	 * @param returnAttr - the attributes to return
	 * @param attr - the attributes to search.
	 * @return vector of referring associates
	 * @exception NamingException if unsupported operation or some exception
	 */
	public Vector listReferringAssociates(String name, String[] returnAttr, Attribute attr) throws NamingException {
		return listReferringAssociates(m_nameParser.parse(name), returnAttr, attr);
	}

	/**
	 * List referring associates, ie, refferers
	 * 
	 * @param name - registered name
	 * @param returnAttr - the attributes to return
	 * @param attr - the attributes to search.
	 * @return vector of referring associates
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized Vector listReferringAssociates(Name name, String[] returnAttr, Attribute attr) throws NamingException {
		checkValidName(name);

		return m_pmProxy.listReferringAssociates(name, returnAttr, attr);
	}

	/**
	 * Obtain a particular associate Object.
	 * 
	 * @param name - registered name
	 * @param attr - attributes 
	 * @return object that matches the attributes
	 * @exception NamingException if unsupported operation or some exception
	 */
	public Object getAssociateObject(String name, Attribute attr) throws NamingException {
		return getAssociateObject(m_nameParser.parse(name), attr);
	}

	/**
	 * Obtain a particular associate Object.
	 * 
	 * @param name - registered name
	 * @param attr - attributes 
	 * @return object that matches the attributes
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized Object getAssociateObject(Name name, Attribute attr) throws NamingException {
		checkValidName(name);

		// A null attribute is rejected. The result is turned into a context or a Persistable in
		// the same way as getObject.
		if (attr == null)
			throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14075), (Object[]) null, getLocale(), null);
		return handleResultObject(m_pmProxy.getAssociateObject(name, attr));
	}

	/**
	 * Add a listener, supported in local mode only.
	 * @param listener
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized void addPersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
		// Listeners, the TransferControl export and import, and transfers work only when the
		// session's deployment option is "LOCAL". Otherwise they throw the not-supported
		// exception.
		if (isLocalMode())
			m_pmProxy.addPersistenceManagerListener(listener);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Remove a listener, supported in local mode only.
	 * @param listener
	 * @exception NamingException if unsupported operation or some exception
	 */
	public synchronized void removePersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
		if (isLocalMode())
			m_pmProxy.removePersistenceManagerListener(listener);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Exports the subcontext as an external XML document with the specified TransferControl.
	 * Supported in local mode only.
	 * @param path  the path to export to
	 * @param ctrl -TransferControl
	 * @returns true if successful, false if failed
	 * @exception NamingException
	 */
	public synchronized boolean exportContext(String path, TransferControl ctrl) throws NamingException {
		if (isLocalMode())
			return m_pmProxy.exportSubcontext2(path, ctrl);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Imports the subcontext stored in an XML document with the specified transfercontrol.
	 * Supported in local mode only.
	 * @param path  the file path of the XML document
	 * @param ctrl -TransferControl
	 * @returns true if successful, false if failed
	 * @exception NamingException
	 */
	public synchronized boolean importContext(String path, TransferControl ctrl) throws NamingException {
		if (isLocalMode())
			return m_pmProxy.importSubcontext2(path, ctrl);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Transfer the contents of this context to the target, using the specified transfer control.
	 * Supported in local mode only.
	 * 
	 * @param target - target context
	 * @param ctrl -TransferControl
	 * @return true if transfer successful, false otherwise
	 * @exception NamingException
	 */
	public synchronized boolean transferContext(PersistenceManager target, TransferControl ctrl) throws NamingException {
		if (isLocalMode()) {
			// A target that is not a JboContainer gives false rather than an exception.
			if (target instanceof JboContainer)
				return m_pmProxy.transferSubcontext2((PersistenceManagerObject) ((JboContainer) target).getComponentObject(), ctrl);
			return false;
		} else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Exports the subcontext as an external XML document with the specified TransferControl.
	 * Supported in local mode only.
	 * @param path  the path to export to
	 * @param ctrl -TransferControl
	 * @returns true if successful, false if failed
	 * @exception NamingException
	 */
	public synchronized boolean exportSubcontext(String path, TransferControl ctrl) throws NamingException {
		if (isLocalMode())
			return m_pmProxy.exportSubcontext2(path, ctrl);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Imports the subcontext stored in an XML document with the specified transfercontrol.
	 * Supported in local mode only.
	 * @param path  the file path of the XML document
	 * @param ctrl -TransferControl
	 * @returns true if successful, false if failed
	 * @exception NamingException
	 */
	public synchronized boolean importSubcontext(String path, TransferControl ctrl) throws NamingException {
		if (isLocalMode())
			return m_pmProxy.importSubcontext2(path, ctrl);
		else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
	 * Transfer the contents of this context to the target, using the specified transfer control.
	 * Supported in local mode only.
	 * 
	 * @param target - target context
	 * @param ctrl -TransferControl
	 * @return true if transfer successful, false otherwise
	 * @exception NamingException
	 */
	public synchronized boolean transferSubcontext(PersistenceManager target, TransferControl ctrl) throws NamingException {
		if (isLocalMode()) {
			if (target instanceof JboContainer)
				return m_pmProxy.transferSubcontext2((PersistenceManagerObject) ((JboContainer) target).getComponentObject(), ctrl);
			return false;
		} else
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
	}

	/**
		 * Add the given entries to the context.
		 * 
		 * @param aPathName
		 *            - full path name
		 * @param aEntriesVector
		 *            - entries Vector to add
		 * @param aCreateAcl
		 *            - create Acl if not already exist
		 * @param aExistError
		 *            - exception on Ace already exists
		 * @return true if successful, false o/w
		 * @exception NamingException
		 */
		public synchronized boolean addEntries(Name aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		checkNullName(aPathName);
			return m_pmProxy.addEntries(aPathName, aEntriesVector, aCreateAcl, aExistError);	}

	public boolean addEntries(String aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		return addEntries(m_nameParser.parse(aPathName), aEntriesVector, aCreateAcl, aExistError);	}

	/**
	 * Remove the given entries from the context.
	 * 
	 * @param aPathName
	 *            - full path name
	 * @param aEntriesVector
	 *            - entries Vector to remove
	 * @param aCreateAcl
	 *            - create Acl if not already exist
	 * @param aExistError
	 *            - exception on non-existing Ace
	 * @return true if successful, false o/w
	 * @exception NamingException
	 */
	public synchronized boolean removeEntries(Name aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		checkNullName(aPathName);
		return m_pmProxy.removeEntries(aPathName, aEntriesVector, aCreateAcl, aExistError);	}

	public boolean removeEntries(String aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		return removeEntries(m_nameParser.parse(aPathName), aEntriesVector, aCreateAcl, aExistError);	}

	/**
		 * Set the given entries to the context.
		 *
		 * @param aPathName
		 *            - full path name
		 * @param aEntriesVector
		 *            - entries Vector to set
		 * @param aCreateAcl
		 *            - create Acl if not already exist
		 * @param aExistError
		 *            - exception on non-existing Ace
		 * @return true if successful, false o/w
		 * @exception NamingException
		 */
		public synchronized boolean setEntries(Name aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		checkNullName(aPathName);
			return m_pmProxy.setEntries(aPathName, aEntriesVector, aCreateAcl, aExistError);	}

	public boolean setEntries(String aPathName, Vector aEntriesVector, boolean aCreateAcl, boolean aExistError) throws NamingException {		return setEntries(m_nameParser.parse(aPathName), aEntriesVector, aCreateAcl, aExistError);	}

	/**
	 * Retrieves the Acl entries of the given abstract name.
	 */
	public synchronized Vector entries(Name aPathName) throws NamingException {		checkNullName(aPathName);
		return m_pmProxy.entries(aPathName);	}

	public Vector entries(String aPathName) throws NamingException {		return entries(m_nameParser.parse(aPathName));	}

	/**
	* Retrieves all users of an Acl.
	*
	* @exception NamingException if unsupported operation or some exception
	*/
	public synchronized Vector getAllUsers() throws NamingException {		return m_pmProxy.getAllUsers();
	}

	/**
	 * Retrieves User Privilege for the given User and abstract name.
	 *
	 * @param aPathname     the name of the the Pathname
	 * @param aUser    the user
	 * @return The Privilege information of the user for the abstract name.
	 * @exception NamingException if unsupported operation or some exception
	 */
		public synchronized Privilege getUserPrivilege(Name aPathname, User aUser) throws NamingException {		checkNullName(aPathname);
			return m_pmProxy.getUserPrivilege(aPathname, aUser);
		}

		public Privilege getUserPrivilege(String aPathname, User aUser) throws NamingException {		return getUserPrivilege(m_nameParser.parse(aPathname), aUser);
		}

	/**
	 * Retrieves Privilege for the current User and abstract name.
	 *
	 * @param aPathname     the name of the the Pathname
	 * @return The Privilege information of the current user for the abstract name.
	 * @exception NamingException if unsupported operation or some exception
	 */
		public Privilege getPrivilege(Name aPathname) throws NamingException {		checkNullName(aPathname);
			// Needs a BISession stored under "session" in the environment; the current user is
			// taken from it.
			return getUserPrivilege(aPathname, ((BISession)m_env.get("session")).getBIUser());
		}

		public Privilege getPrivilege(String aPathname) throws NamingException {		return getPrivilege(m_nameParser.parse(aPathname));
		}

	/**
	* Checks for Privilege Permission for  given User and abstract name.
	*
	* @param aPathname     the name of the the Pathname
	* @param aUser    the user
	* @param aPrivilege  the privilege to check.
	* @return True if user has privilege.
	* @exception NamingException if unsupported operation or some exception
	*/
	public boolean checkUserPrivilege(Name aPathname, User aUser, Privilege aPrivilege) throws NamingException {		checkNullName(aPathname);
		return m_pmProxy.checkUserPrivilege(aPathname, aUser, aPrivilege);
	}

	public boolean checkUserPrivilege(String aPathname, User aUser, Privilege aPrivilege) throws NamingException {		return checkUserPrivilege(m_nameParser.parse(aPathname), aUser, aPrivilege);
	}

	/**
	* Add an Access Control Entry(Ace) to an Acl.
	*
	* @param aPathname      the name of the the resource whose Acl is changed
	* @param u       the user
	* @param permission      privilege to be granted.
	* @return false if the user or privilege is null
	* @exception NamingException if unsupported operation or some exception
	*/
	public boolean addEntry(Name aPathname, User u, Privilege permission) throws NamingException {
		// Defaults: no new ACL is created and an existing entry raises an exception.
		return addEntry(aPathname, u, permission, false, true);
	}

	public boolean addEntry(String aPathname, User u, Privilege permission) throws NamingException {
		return addEntry(m_nameParser.parse(aPathname), u, permission);
	}

	public boolean addEntry(Name aPathname, User u, Privilege permission, boolean aCreateAcl, boolean aExistError) throws NamingException {		checkNullName(aPathname);
		// A null user or privilege returns false without a remote call.
		if (u == null || permission == null)
			return false;
		Vector aEntriesVector = new Vector(1);
		aEntriesVector.addElement(new AclEntryImpl(u, permission));
		return m_pmProxy.addEntries(aPathname, aEntriesVector, aCreateAcl, aExistError);
	}

	public boolean addEntry(String aPathname, User u, Privilege permission, boolean aCreateAcl, boolean aExistError) throws NamingException {
		return addEntry(m_nameParser.parse(aPathname), u, permission, aCreateAcl, aExistError);
	}

		public boolean removeEntry(Name aPathname, User u, boolean aCreateAcl, boolean aExistError) throws NamingException {		checkNullName(aPathname);
			if (u == null)
				return false;
			Vector aEntriesVector = new Vector(1);
			// Only the user comes from the caller. The entry sent for removal always carries
			// FULL_CONTROL.
			aEntriesVector.addElement(new AclEntryImpl(u, Privilege.FULL_CONTROL));
			return m_pmProxy.removeEntries(aPathname, aEntriesVector, aCreateAcl, aExistError);
		}

		public boolean removeEntry(String aPathname, User u, boolean aCreateAcl, boolean aExistError) throws NamingException {
			return removeEntry(m_nameParser.parse(aPathname), u, aCreateAcl, aExistError);
	}

	/**
	* Removes an Acl entry on an entity/object/container.
	*
	* @param aPathname      the name of the the resource whose Acl is changed
	* @param u       the user
	* @return false if the user is null
	* @exception NamingException
	*/
	public boolean removeEntry(Name aPathname, User u) throws NamingException {
		// Defaults: no new ACL is created and a missing entry raises an exception.
		return removeEntry(aPathname, u, false, true);
	}

	public boolean removeEntry(String aPathname, User u) throws NamingException {
		return removeEntry(m_nameParser.parse(aPathname), u);
	}

	private boolean isLocalMode() {
		// Without a session this is never local mode.
		BISession session = (BISession) m_env.get("session");
		if (session != null) {
			if (session.getDeploymentOption().equals("LOCAL"))
				return true;
			else
				return false;
		}
		return false;
	}

	private Object handleResultObject(Object obj) throws NamingException {
		// Serves getObject and getAssociateObject, whose names are absolute strings, so no
		// relative name is appended. Instead the child's path is this path plus one empty
		// component: [a, b] becomes [a, b, ""].
		if (obj instanceof PersistenceManagerObject) {
			//if it is a PM, then add to the context, recreate a new PM.
			PersistenceManagerObject pmObj = (PersistenceManagerObject) obj;
			Name fullname = (Name) m_fullPathName.clone();
			fullname.add("");
			obj = new PersistenceManagerImpl(fullname, m_env, pmObj);
		} else if (obj instanceof StateAgent) {
			//a StateAgent, recreate Persistable.
			StateAgent sa = (StateAgent) obj;
			StateHandler sh = m_registry.lookup(sa.getPersistableAttributes().getObjectType());
			if (sh == null) {
				if (m_defHandler == null) {
					m_defHandler = new DefaultStateHandler(getErrorHandler());
					((DefaultStateHandler) m_defHandler).setLocale(getLocale());
				}
				sh = m_defHandler;
			}
			Persistable p = null;
			try {
				// Recreation receives m_env itself rather than a per-call copy, so no JboContainer
				// values are swapped and the handler works on this context's own table.
				obj = sh.recreatePersistableFromStateAgent(m_registry, sa, m_manager, m_factory, m_env, true);
			} catch (NamingException ne) {
				throw ne;
			} catch (Exception e) {
				throw new BINamingException(PersistenceCommonBundle.class, String.valueOf(14065), new Object[] { e.getLocalizedMessage()}, getLocale(), e);
			}
		}
		return obj;
	}

	HandlerRegistry getHandlerRegistry(boolean proxy) {
		// true gives the proxy that forwards bind, unbind and list to the remote side. false gives
		// the client registry used when agents are created and objects recreated here.
		if (proxy)
			return m_registryProxy;
		else
			return m_registry;
	}

	/**
	 * Registers the object factory, either on the remote side or on the client side.
	 * 
	 * @param factory
	 * @param proxy - true to register on the remote side
	 */
	void registerObjectFactory(ObjectFactory factory, boolean proxy) {
		if (proxy)
			//register the factory on the remote side.
			m_pmProxy.bindFactory(factory);
		else {
			//client side only.
			m_factory = factory;
			// Storing the factory in m_env makes contexts created from this one afterwards use it.
			// Existing children cloned the environment earlier and keep their own factory.
			m_env.put("CSObjectFactory", m_factory);
		}
	}

	//return the factory object for client code, creating a default one if none is set.
	ObjectFactory getObjectFactory(boolean proxy) {
		if (proxy)
			return m_factoryProxy;
		else {
			// A default factory created on first request is also stored in m_env, so later child
			// contexts share it.
			if (m_factory == null) {
				m_factory = new DefaultObjectFactory(getErrorHandler());
				m_env.put("CSObjectFactory", m_factory);
			}
			return m_factory;
		}
	}

	/**
		*  Throw invalid path name execption if this is null.
		*/
	private void checkNullName(Name name) throws NamingException {
		// Rejects null only; an empty name passes this check.
		if (name == null)
			throw new BIInvalidNameException(PersistenceCommonBundle.class, String.valueOf(14050), (Object[]) null, getLocale(), null);
	}

	/**
	 *  Throw invalid path name execption if this is null or empty.
	 */
	private void checkValidName(Name name) throws NamingException {
		checkNullName(name);
		// The string form is trimmed, so a name that prints as blanks is rejected as well as an
		// empty one.
		if (name.toString().trim().equals(""))
			throw new BIInvalidNameException(PersistenceCommonBundle.class, String.valueOf(14050), new Object[] { "" }, getLocale(), null);
	}

	/**
	 * for local use only.
	 * @return the full path name
	 */
	protected Name getPathName() {
		return m_fullPathName;
	}

	// this is only for CS use.
	class RegistryProxy implements HandlerRegistry {
		public RegistryProxy() {
		}
		public void bind(String objectType, StateHandler sh) {
			//register the handler on the remote side.
			m_pmProxy.bindHandler(objectType, sh);
		}
		public void unbind(String objectType) {
			m_pmProxy.unbindHandler(objectType);
		}
		/**
		 * Lookups through the proxy always give null. Handler lookups in this class go to the
		 * client registry m_registry.
		 */
		public StateHandler lookup(String objectType) {
			//client never look up handler.
			return null;
		}
		public String[] list() {
			return m_pmProxy.listHandler();
		}
	}

	// this separates factory between client and server.
	class FactoryProxy implements ObjectFactory {
		public FactoryProxy() {
		}
		public Persistable getObjectInstance(StateObject ref, Hashtable env) throws Exception {
			// not supported through the proxy.
			throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, String.valueOf(14098), (Object[]) null, getLocale(), null);
		}

		public String getObjectInstanceClassName(String objectType) {
			// Type-to-class and definition mappings made through this proxy are read and written
			// on the remote side. The client factory m_factory keeps its own mappings.
			return m_pmProxy.getObjectInstanceClassName(objectType);
		}
		public void setObjectInstanceClassName(String objectType, String className) {
			m_pmProxy.setObjectInstanceClassName(objectType, className);
		}
		public String getObjectDefName(String objectType) {
			return m_pmProxy.getObjectDefName(objectType);
		}
		public void setObjectDefName(String objectType, String definition) {
			m_pmProxy.setObjectDefName(objectType, definition);
		}
		public void dump() {
			m_pmProxy.dump();
		}
	}

	public String getNameInNamespace() {
		return null;
	}

	// replaces JboContainer values by their component objects; returns the replaced originals.
	private Hashtable resolveEnvironment(Hashtable env) {
		// Only values of existing keys are replaced, so the table is not structurally changed
		// while its keys are enumerated. The result holds the originals under the same keys: a
		// JboContainer under "x" becomes its component object in env and is kept under "x" in the
		// returned table. A null env gives null, which resolveEnvironmentBack accepts.
		if (env != null) {
			Enumeration keys = env.keys();
			Hashtable oldEnv = new Hashtable();
			Object key = null, value = null;

			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				value = env.get(key);
				if (value instanceof JboContainer) {
					env.put(key, ((JboContainer) value).getComponentObject());
					oldEnv.put(key, value);
				}
			}
			return oldEnv;
		}
		return null;
	}

	// puts back the values replaced by resolveEnvironment.
	private void resolveEnvironmentBack(Hashtable env, Hashtable oldEnv) {
		if (env != null && oldEnv != null) {
			// Puts every saved original back under its key. Entries that were never JboContainer
			// values are left as they are.
			Enumeration keys = oldEnv.keys();
			Object key = null;
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				env.put(key, oldEnv.get(key));
			}
		}
	}
	public boolean getFeature(String featureName) {
		return m_pmProxy.getFeature(featureName);
	}
}
