package oracle.dss.persistence.persistencemanager.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import lombok.SneakyThrows;
import oracle.dss.appmodule.common.Initializable;
import oracle.dss.bicontext.BIAttributeModificationException;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BIInvalidSearchControlsException;
import oracle.dss.bicontext.BIInvalidSearchFilterException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BINotContextException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.administration.Transfer;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.security.common.AclObject;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.security.server.AclImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.jbo.server.ComponentObjectImpl;

/**
 * PersistenceManagerObjectImpl is the implementation
 * of the services of PersistenceManagerObject.
 * <p>
 * The PersistenceManager object provides the services to read / write objects 
 * from / to a persistence repository.
 * It provides a set of interfaces to lookup, list, bind, rebind, unbind, 
 * search, get/set attributes, transfer, etc.
 * <p>
 * All the interfaces are generic. For example, binding deals with <i>object</i>,
 * lookup and list returns <i>object</i>, etc. Access control services are in the ACL object.
 */
public class PersistenceManagerObjectImpl extends ComponentObjectImpl implements Initializable, PersistenceManagerObject, ErrorHandlerCallback{

	/**
	 * The access control object
	 */
	protected AclObject	m_acl;
	
	/**
	 * A support object to do the implementation.
	 */
	PersistenceManagerSupport m_support;
	
	/**
	 * The name of the persistence service 
	 */
	private static final String PERSIST_DEFN_NAME = "oracle.dss.appmodule.Persistence";
	
	/**
	 * The name of the access control object
	 */
	private static final String ACL_DEFN_NAME = "oracle.dss.appmodule.AccessControl";
	private NameParser m_nameParser = new PersistenceNameParserImpl();
	
	/**
	 * Constructor.
	 * Set the proxy objects associated with the ApplicationModule
	 */
	public PersistenceManagerObjectImpl() 
	{
	    // Registers the client proxy class for each key. Both CORBA keys map to the same class.
	    setProxyClassName("VB", "oracle.dss.appmodule.client.corba.PersistenceManagerObjectImpl");
	    setProxyClassName("8i", "oracle.dss.appmodule.client.corba.PersistenceManagerObjectImpl");

	    // EJB stuff
	    setProxyClassName("Ejb", "oracle.dss.appmodule.client.ejb.PersistenceManagerObjectImpl");
	}
	/**
	 * Initialization method
	 * called by the server application
	 * 
	 * @param	r the StorageManager that houses the broker reference
	 * @param	environment the environment.
	 *
	 */
	public void init(StorageManager r, Hashtable environment)
	{
		// The locale helper is created only when the environment has none yet, so an existing
		// helper is kept. It uses the session locale and is put in before the support object is
		// built from the same table.
		if(PSRUtilities.getFromGlobalEnv(environment, "locale_helper") == null)
			PSRUtilities.putInGlobalEnv(environment, "locale_helper", new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle",getApplicationModule().getSession().getLocale()) );

		// Used when a child context is created on the server. This object then works on the given
		// storage manager and the environment handed down by its parent.
		m_support = new PersistenceManagerSupport(r, environment);
	}
		
	/**
	 * Initialization method
	 * called by the applicaton module factory to support object creation from 
	 * the client tier
	 * @param	initParams the object array with a single environment hashtable parameter
	 * 
	 * 
	 */
	public void init(Object[] initParams)	{
		
		// The first element of the parameter array must be the environment Hashtable. Further
		// elements are ignored.
		Hashtable env = (Hashtable)initParams[0];
		
		
		if(PSRUtilities.getFromGlobalEnv(env, "locale_helper") == null)
			PSRUtilities.putInGlobalEnv(env, "locale_helper", new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle",getApplicationModule().getSession().getLocale()) );
		// The application module must also be a SecurityDriverManager, otherwise this cast throws.
		// It is stored in the environment before the support object is created from it.
		env.put("securityDriverManager", (SecurityDriverManager)getApplicationModule());
		m_support = new PersistenceManagerSupport(env, getApplicationModule());
	}
			
	/**
	 * Add an ErrorHandler	 
	 *
	 * @param handler the error handler interface pointer
	 */
	public void addErrorHandler(ErrorHandler handler){m_support.addErrorHandler(handler);}
	
	/**
	 * remove ErrorHandler interface pointer
	 * 
	 */
	public void removeErrorHandler(){addErrorHandler(new DefaultErrorHandler());}
	
	/**
	 * Get an ErrorHandler interface pointer
	 *
	 * @return the error handler object
	 */
	public ErrorHandler getErrorHandler(){return m_support.getErrorHandler();}
	
	/**
	 * Get the reference to the associated storage manager
	 *
	 * @return	the reference to the associated storage manager
	 */
	public StorageManager getStorageManager(){return m_support.getStorageManager();}
			
	/**
	 * Bind an object to a location in the persistence manager.
	 * The object must be a StateAgent; any other object is logged as an
	 * internal error and null is returned.
	 * 
	 * @param	name the name to which the object must be bound
	 * @param	obj the object to be bound
	 * @param	attrs the initializer for the object
	 * @param	env an environment hashtable
	 * 
	 * @return	the persistable attributes of the bound object
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no write permission to storage manager
	 * InvalidAttributesException - the initializer contains an invalid attribute or invalid attribute value.	
	 * NameAlreadyBoundException - name already bound to some other object.
	 * CircularReferenceException - aggregation/reference is causing a cycle.
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	public PersistableAttributes bind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException 
	{			
		return bindCommon(false, name, obj, attrs, env);
	}

	/**
	 * If the object is already bound, it replaces the existing finder attributes, and updates
	 * object definition. If it is not yet bound, it simply does a bind (just like bind).
	 *
	 * @param	name the name to which the object must be bound
	 * @param	obj the object to be bound
	 * @param	attrs the initializer for the object
	 * @param	env an environment hashtable
	 * 
	 * @return	the persistable attributes of the bound object
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no write permission to storage manager
	 * InvalidAttributesException - the initializer contains an invalid attribute or invalid attribute value.	
	 * NameAlreadyBoundException - name already bound to some other object.
	 * CircularReferenceException - aggregation/reference is causing a cycle.
	 *
	 * 
	 */
	public PersistableAttributes rebind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException 
	{
		return bindCommon(true, name, obj, attrs, env);
	}

	/**
	 * @param	modify
	 * @param	name
	 * @param	obj 
	 * @param	attrs
	 * @param	env
	 * 
	 * @return	PersistableAttributes
	 * 
	 * @throws	NamingException
	 */
	@SneakyThrows
	private PersistableAttributes bindCommon(boolean modify, Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException 
	{	
		Attributes realAttrs;
		Attributes[] resultAttrs;
		
		if(obj instanceof StateAgent)
		{
			// The agent returned by the bind helper is what gets stored, not the caller's object.
			// All later steps work on that returned agent.
			StateAgent r = m_support.bindHelper((StateAgent)obj, new Vector(5), env);
			try 
			{
				// Attributes are filtered before the storage manager sees them, so only what
				// survives the filter is written.
				realAttrs = m_support.filterInvalidAttributes(attrs);				
				m_support.filterDateAttributes(r, new Vector(5));
				//fix the definition for shortcut
				m_support.bindShortcutHelper(r);
				Object retVal = null;
				
				// The modify flag alone decides between rebind, which replaces an existing entry,
				// and bind, which fails with NameAlreadyBoundException when the name is taken.
				if (modify)
					resultAttrs = this.m_support.getStorageManager().rebind(name, r, realAttrs);
				else
					resultAttrs = this.m_support.getStorageManager().bind(name, r, realAttrs);
						
				
				//pass the stabilized attributes into the persistableattributes
				r.setAttributes(resultAttrs[0]);
							
				// The agent may carry no persistable. When one is present, it is given the same
				// stabilized attributes so that both views stay in step.
				Persistable persist = r.getPersistable();
				if(persist != null)
					persist.setPersistableAttributes(r.getPersistableAttributes());
				
				return r.getPersistableAttributes();
				
			} catch (NamingException nex) {
				if (nex instanceof NameAlreadyBoundException)
					throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14110",new Object[] {name.toString()},getLocale(),nex); //Unable to bind an object to this name because one is already bound. Name: {0}
				else if (nex instanceof InvalidAttributesException)
					throw new BIInvalidAttributesException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14100",null, getLocale(), nex); //The requested object cannot be bound because the attributes used to bind it are invalid.
				else if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else if ((nex instanceof BICircularReferenceException)) 					
					throw (BICircularReferenceException)nex ;       			
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"bindCommon");
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14060",null, getLocale(), nex); //Some problem occurred. Please contact your system administrator for further information.								
				}            		
			}
		}
		else
		{
			// Any object that is not a StateAgent is not stored. It is only logged, and the caller
			// receives null instead of an exception, so callers of bind and rebind must check for
			// null.
			getErrorHandler().log("Object bind is not StateAgent, internal error!", this.getClass().getName(),"bindCommon");
			return null;
		}        
	}
	/**
	 * Unbind an object from a location in the persistence manager
	 *
	 * @param	name the name from which the object must be unbound
	 * 
	 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no write permission to persistence manager
	 * NameNotFoundException - the entry specified with 'name' is not found in the repository   
 	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public void unbind(Name name) throws NamingException 
	{
		try 
		{				
			this.m_support.getStorageManager().unbind(name);
		}catch(NamingException nex) {
			
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found.
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else 
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"unbind");
			// This throw is reached only when none of the specific types above matched, that is,
			// after the error has been logged.
			throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occured due to some internal error. Please contact System Administrator for further information.
		}					
	}

	/**
	 * Rename an object from one location to another in the persistence manager
	 *
	 * @param	oldName the old name
	 * @param	newName the new name
	 * 
	 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no write permission to persistence manager
	 * NameNotFoundException - the entry specified with 'oldName' is not found in the repository
	 * NameAlreadyBoundException - the new name is already bound to something
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public void rename(Name oldName, Name newName) throws NamingException 
	{
		try 
		{	
			this.m_support.getStorageManager().rename(oldName, newName);
		}
		catch(NamingException nex) 
		{	            	
			// The Name objects themselves are passed as message arguments: the old name when it is
			// not found, the new name when it is already taken.
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {oldName},getLocale(),nex); //The specified name is not bound to any object. Name : {0}
			else if (nex instanceof NameAlreadyBoundException)
				throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14110",new Object[] {newName},getLocale(),nex); //Unable to bind an object to this name because one is already bound. Name: {0} 												
			else if ((nex instanceof NoPermissionException)) 					
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
			else if ((nex instanceof OperationNotSupportedException)) 					
				throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.
			else
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"rename");
			
				// This throw is reached only from the logging branch, because every other branch
				// has already thrown.
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
		}	
	}
	
	/**
	 * Destroy a sub context
	 *
	 * @param	name
	 * 
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no write permission to persistence manager
	 * NameNotFoundException - the entry specified with 'name' is not found in the repository
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public void destroySubcontext(Name name) throws NamingException	
	{
		try 
		{				
			this.m_support.getStorageManager().destroySubcontext(name);		 
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else
					if (nex instanceof OperationNotSupportedException)
						throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.
					else
						getErrorHandler().log(nex.toString(),this.getClass().getName(),"destroySubcontext");
		// This throw is reached only after the logging branch, because the specific cases above
		// throw first.
		throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
		}					

	}
	
	/**
	 * Lookup a persistable object from a location in the persistence manager.
	 * this method returns the object as an Object.
	 *
	 * @param	name the name at which the object must be looked up
	 * @param	env environment entries merged into this object's environment
	 * before the lookup
			 
	 * @return	the object
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read permission to persistence manager
	 * NameNotFoundException - the entry specified with 'name' is not found in the repository
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public Object lookup(Name name, Hashtable env) throws NamingException 
	{						
		Object result = null;
		try 
		{
			// The caller's environment is merged in before the lookup, so the merged values apply
			// to this lookup and stay for later ones.
			mergeToEnvironment(env);
			result = m_support.getStorageManager().lookup(name);			
			// Shortcut handling runs before conversion, so a shortcut is resolved before a
			// persistable is recreated. lookupLink uses the link variant of this helper instead.
			result = m_support.lookupShortcutHelper(result);		
			return this.handleResultObject(result); 
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"lookup");
					
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}					        			
	}
	private void lookupDefinitionHelper(StateAgent par)
	{
		// Only the definition is kept. The live persistable, reference and reference resolver are
		// cleared so none of them reaches the caller.
		par.setPersistable(null);
		par.setReference(null);
		par.setReferenceResolver(null);
		StateAggregate[] aggr = par.getAggregates();
		// The same clearing is applied recursively to every aggregated child. The recursion depth
		// equals the nesting depth of the aggregates.
		for(int i = 0; i < aggr.length; i++)
			lookupDefinitionHelper(aggr[i].getChild());
	}
	/**
	 * Lookup the definition object of a persistable context from a location in the persistence manager.
	 * For a StateAgent, the persistable, reference and reference resolver are cleared
	 * on the agent and on all of its aggregates, so that only the definition is returned.
	 *
	 * @param	name the name at which the object must be looked up
	 * 
	 * @return	the object
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read permission to persistence manager
	 * NameNotFoundException - The specified object name is not found.
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public Object lookupDefinition(Name name) throws NamingException 
	{						
		Object result = null;
		try 
		{	            
			// Unlike lookup, this method neither merges an environment nor recreates a
			// persistable. The object is returned as stored, apart from shortcut handling and the
			// clearing above.
			result = m_support.getStorageManager().lookup(name);		 
			result = m_support.lookupShortcutHelper(result); 
			if (result instanceof StateAgent)
				lookupDefinitionHelper((StateAgent)result);
			return result;
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex);//You do not have sufficient permissions to perform this operation.
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"lookupDefinition");
			
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}			
		}					        			
	}
	
	/**
	 * Lookup a link from a location in the persistence manager.
	 * @param	name the name at which the object must be looked up
	 * 
	 * @return	the object
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read permission to persistence manager
	 * NameNotFoundException - the entry specified with 'name' is not found in the repository
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public Object lookupLink(Name name, Hashtable env) throws NamingException 
	{			
		try 
		{
			Object result = null;
			mergeToEnvironment(env);
			result = m_support.getStorageManager().lookup(name);		 
			result = m_support.lookupShortcutLinkHelper(result);		
			return this.handleResultObject(result);
		}
		
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"lookupLink");
			
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}			
		}	    				
	}
	/**
	 * Create a context at a location in the persistence manager.
	 * @param	name the name at which the object must be created
	 * @param	attrs the initializer
	 * 
	 * @return	the an PersistenceManagerObjectImpl object to a child subcontext
	 * 
	 * @throws	NamingException	if one of the following has occurred: 
	 * NoPermissionException - no write permission to persistence manager
	 * NameAlreadyBoundException - an object is already bound to this name
 	 * or one of its superclasses if any other error occurs.
	 * 
	 * 
	 */
	@SneakyThrows
	public PersistenceManagerObject createSubcontext(Name name
	, Attributes attrs)
	throws NamingException
	{	
		StorageManager broker;
		Attributes realAttrs;
		try 
		{
			// Attributes are filtered the same way as in bind before the context is created.
			realAttrs = m_support.filterInvalidAttributes(attrs);				
			// The storage manager must return another StorageManager for the new context,
			// otherwise this cast fails.
			broker = (StorageManager)this.m_support.getStorageManager().createSubcontext(name, realAttrs);			
				
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameAlreadyBoundException)
				throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14110",new Object[] {name.toString()},getLocale(),nex); //Unable to bind an object to this name because one is already bound. Name: {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
				else if ((nex instanceof OperationNotSupportedException)) 						
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"createSubcontext");
			
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}
					
					
		// Each call creates a new component object for the child context. It shares this object's
		// environment table rather than receiving its own.
		PersistenceManagerObjectImpl result =
			(PersistenceManagerObjectImpl)getApplicationModule().createComponentObject(
				null, PERSIST_DEFN_NAME);
		result.init(broker, m_support.getEnvironment2());
		return result;	            	
	}

	/**
	 * Get an enumeration of the items for a persistence context as strings.
	 * 
	 * @param	name	the name to which the list is desired
	 * @return	the enumeration of items
	 * @throws	NamingException	if one of the following has occurred:
	 * @throws NoPermissionException
	 * @throws NotContextException
	 * or one of its superclasses if any other error occurs.
	 */
	@SneakyThrows
	public Vector list(Name name) throws NamingException 
	{		
		try 
		{				
			return this.m_support.getStorageManager().list(name);				
		}catch(NamingException nex) 
		{	            					
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else
					if(nex instanceof NotContextException) 
						throw new BINotContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14073",null, getLocale(), nex); //Current Context Path is Invalid.
					else
					{
						getErrorHandler().log(nex.toString(),this.getClass().getName(),"list");
			
						throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
					}
	}			
	}
			
	/**
	 * Get the items in a persistence context as a vector of bindings.
	 * 
	 * @return	vector of objects
	 * 
	 * @param	name the context name which the list is desired
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read permission to persistence manager
	 * NameNotFoundException - The specified object name is not found.
	 * NotContextException - the name is not a context.
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public Vector listBindings(Name name) throws NamingException 
	{
		try 
		{			
			return this.m_support.getStorageManager().listBindings(name);			
		}
		catch(NamingException nex) 
		{	            
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else
					if(nex instanceof NotContextException) 
						throw new BINotContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14073",null, getLocale(), nex); //Current Context Path is Invalid.
					else
					{
						getErrorHandler().log(nex.toString(),this.getClass().getName(),"listBindings");
			
						throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
					}	            	
		}
	}	

	/**
	 * Search for appropriate matches based on attributes specified.
	 * The search is done on the subcontext based on the given name.
	 * 
	 * @param	name the name of context of the binding
	 * @param	matchingAttributes a subset of attributes 
	 * @param	attributesToReturn the attributes to return
	 * 
	 * @return	the objects matching the requested attributes
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException 
	{
		try 
		{			
			// The search is delegated to the support object rather than directly to the storage
			// manager. Invalid attributes are reported with the bind message key.
			return m_support.searchDelegate(name, matchingAttributes, attributesToReturn);
		}
		catch(NamingException nex) 
		{	
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof InvalidAttributesException)) 					
					throw new BIInvalidAttributesException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14100",null, getLocale(), nex); //The requested object cannot be bound because the attributes used to bind it are invalid.					
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"search");
			
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}	
		
	}
	
	/**
	 * Search for appropriate matches using a search filter expression.
	 * 
	 * @param	name the context name for search
	 * @param	filter the filter expression for the search
	 * @param	filterArgs the filter arguments
	 * @param	cons the search controller
	 * 
	 * @return	the objects matching the filter
	 * 
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector search2(Name name, String filter, Object[] filterArgs, SearchControls cons) throws NamingException 
	{
		try 
		{
			// Filter syntax errors get their own message key. Invalid attributes use the same key
			// as in search.
			return m_support.searchDelegate(name, filter, filterArgs, cons);
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else if ((nex instanceof InvalidSearchFilterException)) 
				throw new BIInvalidSearchFilterException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14120",null, getLocale(), nex); //The filter used to search does not have the right syntax.								
			else if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof InvalidAttributesException)) 					
					throw new BIInvalidAttributesException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14100",null, getLocale(), nex); //The requested object cannot be bound because the attributes used to bind it are invalid.					
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"search2");	
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}					
		
	}

	/**
	 * Search for appropriate matches based on attributes and search controls.
	 * 
	 * @param	name the name of context of the binding
	 * @param	matchingAttributes a subset of attributes 
	 * @param	cons the search controller
	 * 
	 * @return	the objects matching the requested attributes
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector search3(Name name, Attributes matchingAttributes, SearchControls cons) throws NamingException 
	{
	    	    
		try 
		{			
			// Invalid search controls get their own message key.
			return m_support.searchDelegate(name, matchingAttributes, cons);            	
		}
		catch(NamingException nex) 
		{	            			
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else if ((nex instanceof InvalidSearchControlsException)) 					
				throw new BIInvalidSearchControlsException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14121",null, getLocale(), nex); //The search control used to search does not have the right syntax. 
			else if(nex instanceof NoPermissionException) 
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof InvalidAttributesException)) 					
				throw new BIInvalidAttributesException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14100",null, getLocale(), nex); //The requested object cannot be bound because the attributes used to bind it are invalid.					
			else
			{
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"search3");
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
			}
		}			
	}

	/**
	 * Copy an object between this storage manager and the storage manager of
	 * the given persistence manager object.
	 * 
	 * @param	baseName the name of the object in this storage manager
	 * @param	src the other persistence manager object
	 * @param	name the name in the other storage manager
	 * @param	checkCircularReference the circular reference check flag
	 * 
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read/write permission to persistence manager
	 * NameAlreadyBoundException - any object is already bound at new name location.
	 * NameNotFoundException - The specified object name is not found.
	 * CircularReferenceException - copy would cause circular references.
	 * or one of its superclasses if any other error occurs.
	 * 
	 */
	@SneakyThrows
	public void copy(Name baseName
	,PersistenceManagerObject	src
	,Name name , int checkCircularReference)
	throws NamingException
	{		
		try 
		{					
			// The source object must be a PersistenceManagerObjectImpl, because its storage
			// manager is obtained through a cast. The flag is passed through unchanged to the
			// storage manager's copy.
			this.m_support.getStorageManager().copy(baseName
			, ((PersistenceManagerObjectImpl)src).getStorageManager()
			, name,checkCircularReference);
		}
		catch(NamingException nex)
		{
			// Both the name-already-bound message and the name-not-found message are built with
			// baseName.
			if (nex instanceof NameAlreadyBoundException)
				throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14110",new Object[] {baseName.toString()},getLocale(),nex); //Unable to bind an object to this name because one is already bound. Name: {0}
			else if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {baseName.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else if ((nex instanceof OperationNotSupportedException)) 					
				throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.
			else if ((nex instanceof NoPermissionException)) 					
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof BICircularReferenceException)) 					
				throw (BICircularReferenceException)nex;
			else 
			{
				
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"copy");
			
				// Unmapped errors from copy use their own message key instead of the general
				// internal-error key used by most other methods.
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14070",null, getLocale(),nex);
			}

		}
	}

	/**
	 * Move an object between this storage manager and the storage manager of
	 * the given persistence manager object.
	 * 
	 * @param	baseName the name of the object
	 * @param	src the other persistence manager object
	 * 
	 * 
	 * @throws	NamingException	if one of the following has occurred:
	 * NoPermissionException - no read/write permission to persistence manager
	 * NameAlreadyBoundException - any object is already bound at new name location.
	 * NameNotFoundException - The specified object name is not found.
	 * CircularReferenceException - move would cause circular references.
	 * 
	 * 
	 * or one of its superclasses if any other error occurs.
	 */
	@SneakyThrows
	public void move(Name baseName
	,PersistenceManagerObject	src)
	throws NamingException
	{		
		try 
		{			
			// The source object must be a PersistenceManagerObjectImpl for the same reason as in
			// copy.
			this.m_support.getStorageManager().move(baseName
			, ((PersistenceManagerObjectImpl)src).getStorageManager());
		}
		catch(NamingException nex)
		{
			if (nex instanceof NameAlreadyBoundException)
				throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14110",new Object[] {baseName.toString()},getLocale(),nex); //Unable to bind an object to this name because one is already bound. Name: {0}
			else if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {baseName.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else if ((nex instanceof OperationNotSupportedException)) 					
				throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.
			else if ((nex instanceof NoPermissionException)) 					
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof BICircularReferenceException)) 					
				throw (BICircularReferenceException)nex;
			else 
			{
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"move");
			
				// Unmapped errors from move also use their own message key.
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14072",null, getLocale(),nex);
			}
		}
	}
	
	/**
	 * Get attributes of the object.
	 * 
	 * @param	name the object name
	 * @param	attributesToReturn the attributes to return
	 * @return	the set of attributes of the object corresponding to the given attribute types
	 * @throws NamingException
	 */
	@SneakyThrows
	public Attributes getAttributes(Name name,String[] attributesToReturn) throws NamingException 
	{
	    	    
		Attributes attrs = null;
		
		try 
		{				
			// attrs stays null only when an exception is thrown, and every such path throws, so a
			// normal return always carries the storage manager's result.
			attrs = this.m_support.getStorageManager().getAttributes(name, attributesToReturn);		 
		}
		catch(NamingException nex) 
		{	   
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else 
				{   
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"getAttributes");
		
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}					
		return attrs;	            	
	}
	
	/**
	 * Modify attributes by name.
	 * 
	 * @param	name the object name
	 * @param	modifications the attributes to be changed
	 * @throws NamingException
	 */
	@SneakyThrows
	public void modifyAttributes(Name name, ModificationItem[] modifications) throws NamingException 
	{
		try 
		{			
			this.m_support.getStorageManager().modifyAttributes(name,modifications);		 
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",new Object[] {name.toString()},getLocale(),nex); //The specified object name is not found. Name : {0}
			else
				if (nex instanceof AttributeModificationException)
					throw new BIAttributeModificationException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14085",null, getLocale(), nex); //The operation is incompatible with the mapping of object fields to the underlying persistent storage in this object.					
				else	
					if(nex instanceof NoPermissionException) 					
						throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
					else if ((nex instanceof OperationNotSupportedException)) 					
						throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.
					else 
					{	            						
						getErrorHandler().log(nex.toString(),this.getClass().getName(),"modifyAttributes");
			
						throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
					}
		}							
	}
	
	
	/**
	 * Close the underlying storage manager and release the support object.
	 */
	public void close()
	{
		try 
		{							
			// The support object is released only after the storage manager closes without error.
			// If close fails, the error is logged and the object stays usable. After a successful
			// close, any call that needs the support object, including getErrorHandler, throws
			// NullPointerException.
			this.m_support.getStorageManager().close();
			m_support = null;
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.toString(),this.getClass().getName(),"close");
			
		}
	}	
	
	/**
	 * Get the site ACL control attribute.
	 * 
	 * @return	the ACL object of the storage manager
	 */
	public AclObject	getAcl()
	{
		// The ACL object is created on first use and then cached. Locale, error handler and
		// principal are copied only at that moment, so later changes to this object do not reach
		// an ACL that already exists.
		if(m_acl==null)
		{
			AclImpl result 
			=   (AclImpl)getApplicationModule().createComponentObject(
				null, ACL_DEFN_NAME);	      
			result.setStorageManager(m_support.getStorageManager()); 
			// The principal is read from Context.SECURITY_PRINCIPAL in the environment and must be
			// a String, or null when that entry is absent.
			result.setPrincipal(new UserImpl((String)m_support.getEnvironment2().get(Context.SECURITY_PRINCIPAL)));
			result.setErrorHandler(m_support.getErrorHandler());
			result.setLocale(m_support.getLocale());
			m_acl = result;
		}
		return  m_acl;
	}

	/**
	 * Get the object at the given path, converted for the caller.
	 * 
	 * @param path the path of the object
	 * 
	 * @return	the object
	 * @throws NamingException
	 */
	@SneakyThrows
	public Object getObject(String path) throws NamingException 
	{
		try 
		{				
			return this.handleResultObject(
				m_support.lookupShortcutHelper(m_support.getStorageManager().getObject(path)));
		}catch(NamingException nex) 
		{	            		
			// NameNotFoundException is not singled out here, so a missing path is logged and
			// reported as the general internal error.
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
			else 
			{
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"getObject");
			
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
			}
		}					        			
	}

	/**
	 * Get object definition.
	 * 
	 * @param path the path of the object
	 * 
	 * @return	the object definition
	 * @throws NamingException
	 */
	@SneakyThrows
	public Object getObjectDefinition(String path) throws NamingException 
	{
		try 
		{
			// Unlike getObject, the result is not converted and, unlike lookupDefinition, the
			// persistable and reference are not cleared.
			Object result = this.m_support.getStorageManager().getObject(path);
			result =  m_support.lookupShortcutHelper(result); 
			return result;       	
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
			else
			{
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"getObjectDefinition");
			
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
			}
		}					        				
	}
	
	/**
	 * Get object link.
	 * 
	 * @param path the path of the object
	 * 
	 * @return	the object
	 * @throws NamingException
	 */
	@SneakyThrows
	public Object getObjectLink(String path) throws NamingException 
	{
		try 
		{			
			// Links are resolved with the link variant of the shortcut helper before conversion.
			return this.handleResultObject(
				m_support.lookupShortcutLinkHelper(m_support.getStorageManager().getObject(path)));
		}
		catch(NamingException nex) 
		{	            		
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.				
			else
			{
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"getObjectLink");
			
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
			}
		}					        				
	}
		
	/**
	 * Export to a file. This is the low-level interface.
	 * @param param	attributes
	 * @param		fileName	
	 * @return		whether the operation is successful
	 */
	public boolean exportSubcontext(Attributes param, String fileName)
	{		
		return m_support.exportSubcontext(param, fileName);
	}
	/**
	 * Import from a file and bind the objects into the m_broker. 
	 * @param	fileName	
	 * @return		whether the operation is successful
	 */
	public boolean importSubcontext(String fileName)	
	{return m_support.importSubcontext(fileName);}	
	
	/**
	 * Bind a StateHandler in the handler registry.
	 * 
	 * @param	key
	 * @param	h
	 */
	public void bindHandler(String key, StateHandler h)
	{m_support.getHandlerRegistry(true).bind(key, h);}

	/**
	 * Unbind a StateHandler from the handler registry.
	 * 
	 * @param	key
	 */	
	public void unbindHandler(String key)
	{m_support.getHandlerRegistry(true).unbind(key);}

	/**
	 * List all state handlers. Not supported; always returns null.
	 * 
	 * @return	null
	 */	
	public String[] listHandler()
	{
		// Listing handlers is not supported. This method always returns null.
		return null;		
	}

	/**
	 * bind an Object factory.
	 * 
	 * @param statefulfactory the statefulfactory role
	 */
	public void bindFactory(ObjectFactory statefulfactory)
	{m_support.registerObjectFactory(statefulfactory, true);}

	/**
	 * get an object instance class name from the object factory repository 
	 * @param className
	 * 
	 * @return	String
	 */
	public String getObjectInstanceClassName(String className)
	{
		// The object-factory accessors all go through the same support call, passing true.
		return m_support.getObjectFactory(true).getObjectInstanceClassName(className);
	}

	/**
	 * set an object instance class name from the object factory repository 
	 * @param key
	 * @param value
	 */
	public void setObjectInstanceClassName(String key, String value)
	{
		m_support.getObjectFactory(true).setObjectInstanceClassName(key, value); 
	}

	/**
	 * get an object definition name from the transient object in the repository
	 *  
	 * @param key
	 * 
	 * @return	String
	 */
	public String getObjectDefName(String key)
	{
		return m_support.getObjectFactory(true).getObjectDefName(key);
	}

	/**
	 * set an object definition name to the key.
	 *  
	 * @param key
	 * @param value
	 */
	public void setObjectDefName(String key, String value)
	{
		m_support.getObjectFactory(true).setObjectDefName(key, value); 
	}

	/**
	 * Dump the object factory repository.
	 */
	public void dump(){m_support.getObjectFactory(true).dump();}

	/**
	 * Get the current Locale
	 * @return	the current locale
	 */
	public Locale getLocale(){return m_support.getLocale();}
	
	/**
	 * Set the current Locale. This locale is used to determine the language for error
	 * messages reported by this object.
	 *
	 * @param	l the locale to use
	 */
	public void setLocale(Locale l){m_support.setLocale(l);}

	/**
	 * Get the current environment.
	 *
	 * @return  the environment being used by this object
	 * @throws NamingException
	 */
	public Hashtable getEnvironment() throws NamingException
	{
		return m_support.getEnvironment();
	}

	/**
	 * List the dependents of the named object.
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector listDependents(Name name) throws NamingException
	{		
		try 
		{				
			return this.m_support.getStorageManager().listDependents(name);		 
		}
		catch(NamingException nex)
		{	   
			// No name is passed as a message argument here, so the message carries no name.
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); // The specified object name is not found.       
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"listDependents");
			
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}

		}	
	
	}	     

	/**
	 * Associate the named object with the given tagged objects.
	 * @throws NamingException
	 */
	@SneakyThrows
	public void associate(Name name, Name[] tags, Attribute[] links) throws NamingException
	{
		try 
		{			
			this.m_support.getStorageManager().associate(name, tags, links);		 
		}
		catch ( NamingException nex )
		{
			// As in listDependents, the message is built without the name.
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{	            						
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"associate");
		
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}	
		
	}	    

	/**
	 * Release the given associations of the named object.
	 * @throws NamingException
	 */
	@SneakyThrows
	public void dissociate(Name name, Attribute[] links) throws NamingException
	{
		try 
		{				
			this.m_support.getStorageManager().dissociate(name, links);		 
		}
		catch ( NamingException nex )
		{
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{	            						
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"dissociate");
		
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}	
		
	}	    

	/**
	 * List the associates that refer to the named object.
	 * 
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector listReferringAssociates(Name name, String[] tagName, Attribute typology) throws NamingException
	{
		
		try 
		{							
			return this.m_support.getStorageManager().listReferringAssociates(name, tagName, typology);
		}
		catch ( NamingException nex )
		{
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{	            						
				// Failures are logged under the name listAssociates.
				getErrorHandler().log(nex.toString(),this.getClass().getName(),"listAssociates");
		
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}

		}				
	}	    

	/**
	 * List the associates of the named object.
	 * @throws NamingException
	 */
	@SneakyThrows
	public Vector listAssociates(Name name, String[] tagName, Attribute typology) throws NamingException
	{
		try 
		{							
			return this.m_support.getStorageManager().listAssociates(name, tagName, typology);
		}
		catch ( NamingException nex )
		{
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"listAssociates");
		
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}			
	}	    

	/**
	 * Get the associated object, converted for the caller.
	 */
	@SneakyThrows
	public Object getAssociateObject(Name name, Attribute typology) throws NamingException
	{
		try 
		{	            		
			// Shortcut handling runs before conversion, the same as in lookup.
			Object obj = this.m_support.getStorageManager().getAssociateObject(name, typology);		 
			return this.handleResultObject(m_support.lookupShortcutHelper(obj));
		}
		catch ( NamingException nex )
		{
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"getAssociateObject");
		
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}

		}				
	}	    
	/**
	 * Get the associated object definition without conversion. 
	 */
	@SneakyThrows
	public Object getAssociateDefinition(Name name, Attribute typology) throws NamingException
	{
		try 
		{				
			// The same storage call as getAssociateObject, but without shortcut handling or
			// conversion.
			return this.m_support.getStorageManager().getAssociateObject(name, typology);		 
		}
		catch ( NamingException nex )
		{
			if (nex instanceof NameNotFoundException)
				throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14111",null, getLocale(), nex); //The specified object name is not found.                
			else
				if(nex instanceof NoPermissionException) 
					throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
				else if ((nex instanceof OperationNotSupportedException)) 					
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), nex); //This operation is not supported by this implementation.				
				else 
				{
					getErrorHandler().log(nex.toString(),this.getClass().getName(),"getAssociateObject");
		
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(),nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.
				}
		}					
	}	    
	
	/**
	 * Add a persistence event listener.
	 * @param listener PersistenceManagerListener to add
	 * 
	 * @throws NamingException
	*/
	public void addPersistenceManagerListener(PersistenceManagerListener listener)
		throws NamingException
	{
		m_support.addPersistenceManagerListener(listener);
	}

	/**
	 * Remove a persistence event listener.    
	 * @param listener PersistenceManagerListener to remove
	 * 
	 * @throws NamingException
	*/
	public void removePersistenceManagerListener(PersistenceManagerListener listener)
		throws NamingException
	{
		m_support.removePersistenceManagerListener(listener);        
	}

	/**
	 * Export to a file. This is the low-level interface.
	 * @param context the context object name
	 * @param control the transfer control object
	 * @throws NamingException
	 * @return whether the operation is successful
	 */
	public boolean exportSubcontext2(String context,TransferControl control) throws NamingException 
	{
		return m_support.exportSubcontext(context,control);
	}
			
	/**
	 * Import from a file and bind the objects into the m_broker. 
	 * @param context the context object name
	 * @param control the transfer control object
	 * @throws NamingException
	 * @return whether the operation is successful
	 */
	public boolean importSubcontext2(String context,TransferControl control) throws NamingException 
	{
		return m_support.importSubcontext(context,control);
	}
	
	
	/**
	 * Transfer the contents of this storage manager to the storage manager
	 * of the given persistence manager object, preserving object ids.
	 */
	public boolean transferSubcontext2(PersistenceManagerObject remoteContext,TransferControl control) throws NamingException 
	{
		
		// Moves the contents of this storage manager to the remote one. The result is whatever the
		// transfer handler reports.
		Transfer handler=new Transfer();
        
		//add PM listeners (if registered)
		Vector listeners=m_support.getEventSupport().getPersistenceManagerListeners();
		for( int i=0; i<listeners.size(); i++ ) {
			handler.addPersistenceManagerListener((PersistenceManagerListener)listeners.elementAt(i));
		}

		// The remote context must be a PersistenceManagerObjectImpl, because its support object
		// and storage manager are reached directly through a cast.
		listeners=((PersistenceManagerObjectImpl)remoteContext).m_support.getEventSupport().getPersistenceManagerListeners();
		for( int i=0; i<listeners.size(); i++ ) {
			handler.addPersistenceManagerListener((PersistenceManagerListener)listeners.elementAt(i));
		}

		// The preserve-object-id flag is put into the target's environment only for the length of
		// the transfer, so the target keeps the ids of the objects it receives.
		PSRUtilities.putInGlobalEnv(((PersistenceManagerObjectImpl)remoteContext).m_support.getEnvironment2(),"preserve_object_id",Boolean.TRUE);
		
		boolean result;
		try
		{
			result=handler.Transfer( this.m_support.getStorageManager(), 
			                                 ((PersistenceManagerObjectImpl)remoteContext).getStorageManager(), 
			                                 control);
		}
		finally
		{
			// The flag is removed again after the transfer, so later binds through the target are not
			// affected by it.
			PSRUtilities.removeFromGlobalEnv(((PersistenceManagerObjectImpl)remoteContext).m_support.getEnvironment2(), "preserve_object_id");
		}

		
		return result;
	}
	
	@SneakyThrows
	public boolean addEntries(Name name,
						    Vector entries, 
						    boolean validation, 
						    boolean append) throws NamingException
	{			
		boolean success = true;
		
		try 
		{									
				// The initial true is always replaced by the storage manager's answer when the
				// call returns.
				success = m_support.getStorageManager().addEntries(name,entries,validation,append);
	
		}
		catch(NamingException nex)
		{
			// This group of methods logs every failure, including permission errors, before
			// mapping it, and logs the message text rather than the whole exception.
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"addEntries");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return success;
	}    	
	
	@SneakyThrows
	public boolean removeEntries(Name name,
						       Vector entries, 
						       boolean validation, 
						       boolean append) throws NamingException
	{			
		boolean success = true;
		
		try 
		{										
			success = m_support.getStorageManager().removeEntries(name,entries,validation,append);				
		}
		
		
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"removeEntries");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return success;
	}    	    	
	/** 
	 * return Vector of the entries of the named object
	 */
	@SneakyThrows
    public Vector entries(Name name) throws NamingException
	{
		Vector collTypes;
		
		
		try 
		{										
			collTypes = m_support.getStorageManager().entries(name);
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"entries");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return collTypes;
	}

	/** 
	 * return Vector of users known to the storage manager
	 */
	@SneakyThrows
	public Vector getAllUsers() throws NamingException
	{
		// Returns whatever the storage manager returns.
		Vector users = null;		
		
		try 
		{
			users = m_support.getStorageManager().getAllUsers();
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"getAllUsers");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return users;
	}
	
	/**
	 * @return Privilege of a user on the named object
	 */	
	@SneakyThrows
	public Privilege getUserPrivilege(Name name, User user) throws NamingException
	{
		Privilege p;
		
		try 
		{				
			p = m_support.getStorageManager().getUserPrivilege(name, user);
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"getUserPrivilege");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return p;
	}
	
	/**
	 * @return return true if user has enough privilege else false
	 */	
	@SneakyThrows
	public boolean checkUserPrivilege(Name name, User user, Privilege privilege) throws NamingException	
	{
		boolean success = true;
		
		try 
		{				
			// The result is whatever the storage manager reports. The initial true is returned
			// only if that call completes, since every failure throws.
			success = m_support.getStorageManager().checkUserPrivilege(name, user, privilege);
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"checkUserPrivilege");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return success;
	}       
	
	@SneakyThrows
	public boolean setEntries(Name name,
						    Vector entries, 
						    boolean validation, 
						    boolean append) throws NamingException
	{			
		boolean success = true;
		
		try 
		{										
			success = m_support.getStorageManager().setEntries(name,entries,validation,append);		
		}
		catch(NamingException nex)
		{
			getErrorHandler().log(nex.getMessage(),this.getClass().getName(),"setEntries");	
			
			if (nex instanceof NoPermissionException)
				throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),"14102",null, getLocale(), nex); //You do not have sufficient permissions to perform this operation.
			else if ((nex instanceof OperationNotSupportedException)) 
					throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14098",null, getLocale(), null); //This operation is not supported by this implementation.
				else
					throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14099",null, getLocale(), nex); //Problem occurred due to some internal error. Please contact System Administrator for further information.										
		}
		
		return success;
	}    	    	
	
	/**
	 * Helper method to translate the result object into the its converted form.
	 * A storage manager is wrapped in a new persistence manager object, and
	 * for a StateAgent the corresponding persistable object is recreated.
	 * Any other object is simply returned.
	 * 
	 * @param r
	 * 
	 * @return	Object has been looked up or returned to end user.
	 * 
	 * @throws NamingException
	 * 
	 * 
	 */
	@SneakyThrows
	private Object handleResultObject(Object r) throws NamingException
	{
		// A storage manager result is a context, so it is wrapped in a new persistence manager
		// component built on that storage manager. A StateAgent gets its persistable recreated and
		// is then passed to the server-side lookup helper. Strings and any other objects are
		// returned as they are.
		if(r instanceof StorageManager)
		{
			PersistenceManagerObjectImpl result =
				(PersistenceManagerObjectImpl)getApplicationModule().createComponentObject(
					null, PERSIST_DEFN_NAME);
			// The wrapped context is given the result of getEnvironment, whereas createSubcontext
			// passes getEnvironment2.
			result.init((StorageManager)r, m_support.getEnvironment());
			return result;
		}
		// The lookup helper runs only after the persistable has been recreated. Moving it ahead of
		// the handler call would change what the handler receives.
		if (r instanceof StateAgent)
		{			
			StateAgent ref = (StateAgent)r; 
			// The handler is chosen by the stored object type. When no handler is registered for
			// that type, the default state handler is used, so an unregistered type still gets a
			// persistable rebuilt rather than failing.
			StateHandler h = m_support.getHandlerRegistry(true).lookup(ref.getPersistableAttributes().getObjectType());						
			//if specified handler is not registered yet we default to the simplest handler
			if(h == null)
				h = m_support.getDefaultStateHandler();
			try
			{
				//this is about to be returned to the Client
				ref.setClientRequest(true);
				// The client-request flag is set before the persistable is rebuilt, so the handler
				// and object factory see that the agent is about to be returned to the client
				// rather than used on the server.
				h.recreatePersistableFromStateAgent(m_support.getHandlerRegistry(true), ref, m_support.getStateObjectManager(),  
						m_support.getObjectFactory(true), m_support.getEnvironment2(),true);
			}
			catch(NamingException ex)
			{
				// NamingExceptions from the handler are rethrown unchanged, so their specific
				// subtype reaches the caller. Any other failure is logged and wrapped as a general
				// naming error that keeps the original as its cause.
				throw ex;
			}			
			catch(Exception ex)
			{			
				getErrorHandler().log("StateHandler/Object Factory failed with the following exception: " + ex.getClass().getName() + " message: " + ex.getLocalizedMessage(),this.getClass().getName(),"getObject");					
				throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"),"14065",null, getLocale(), ex);//Handler lookup or invocation of this tier's Stateful Factory failed
			}

			//now substitution on the server-side
			m_support.lookupHelper(ref);			
		}
		//strings and other types pass through in terms of type,
		return r;		
	}

	/**
	 * Copy the non-null entries of the given table into this object's environment.
	 * @param env
	 */
	private void mergeToEnvironment(Hashtable env)
	{
		// Entries are written straight into the support object's environment and are never removed
		// here. A merged value therefore stays in effect for every later call on this object, not
		// only the current lookup.
		Hashtable the_env = m_support.getEnvironment2();
		if (env != null)
		{
			Enumeration keys = env.keys();
			while (keys.hasMoreElements())
			{
				Object key   = keys.nextElement();
				Object value = env.get(key);

				// Hashtable rejects null keys and values, so null entries are skipped rather than
				// passed to put.
				if ((key != null) && (value != null))
					the_env.put(key,value);
			}
		}
	}
	
	/**
	 * Delegates to the support object, which decides whether the named feature is supported.
	 */
	public boolean getFeature(String feature )
	{
        // Returns true if the feature is supported - false otherwise
        return m_support.getFeature(feature);
	}
    
    /**
     * Delegates directly to the support object and lets its NamingException through unchanged.
     */
    public void refreshContext() throws NamingException {
        m_support.refreshContext();
    }
            
 }
