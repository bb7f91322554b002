package oracle.dss.metadataManager.client.handlers.persistence;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.metadataManager.client.handlers.MetadataHandler;
import oracle.dss.metadataManager.common.IDResolverImpl;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.persistence.persistencemanager.client.DefaultObjectFactory;
import oracle.dss.persistence.persistencemanager.client.DefaultStateHandler;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistryImpl;
import oracle.dss.persistence.persistencemanager.common.SUIDGenerator;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.StateHandler2;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.persistencemanager.common.StateObjectManagerImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.IDResolver;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.Referenceable;

public class PersistenceMetadataHandler implements MetadataHandler
{
  // Set the client-specific Object Factory implementation. 
  // This implementation is responsible for context-specific object creation in recreatePersistableFromStateAgent().
  public void registerObjectFactory( ObjectFactory factory)
  {
    // A null factory is ignored, keeping the current one or leaving getObjectFactory to create the
    // default.
    if( factory != null )
      m_factory = factory;
  }

  // Save the error handler for this object factory and its subcomponents
  public void setErrorHandler( ErrorHandler handler )
  {
    // A null handler is ignored, so getErrorHandler never returns null.
    if( handler != null )
      m_handler = handler;
  }

  // Save the locale and pass down into the components
  public void setLocale( Locale l )
  {
    // Null is accepted; getLocale then falls back to Locale.getDefault() and stores it.
    m_locale = l;
  }

  // Create or retrieve error handler
  protected ErrorHandler getErrorHandler()
  {
    if( m_handler == null )
    {
      m_handler = new DefaultErrorHandler();
    }
    return m_handler;
  }
  

  // Create or retrieve locale
  protected Locale getLocale()
  {
    if( m_locale == null )
    {
      m_locale = Locale.getDefault();
    }
    return m_locale;
  }

  // Create or retrieve the handler registry
  protected HandlerRegistry getHandlerRegistry()
  {
    // The registry is built once, with the error handler current at first use.
    if( m_registry == null )
      m_registry = new HandlerRegistryImpl( getErrorHandler() );

    return m_registry;
  }

  protected StateObjectManager getStateObjectManager()
  {
    return m_manager;
  }

  // Create or retrieve object factory
  public ObjectFactory getObjectFactory()
  {
    if( m_factory == null )
    {
      m_factory = new DefaultObjectFactory( getErrorHandler() );
    }
    
    return m_factory;
  }

  // ______________________
  // bindShortcutHelper()
  // 
  // convenience method for the many binds of shortcuts
  // ___________________
  private StateAgent bindShortcutHelper (LinkRef link) throws NamingException
  {
    StateAgent retState = new StateAgentImpl();
    
    retState.setLinkRef(link);
    PersistableAttributes attr = new PersistableAttributes();
    // getObjectInstance tests this "Shortcut" type to return the LinkRef instead of rebuilding an
    // object.
    attr.setObjectType( "Shortcut" );
    retState.setPersistableAttributes(attr);
    
    return retState;
  }

/*
 * PERFORMS the following utilities
 * 1) sets the class_name property of the object to the instance class name of the object
 * 2) reduces the persistable to a StateAgent and saves it as a user object
 * 
 * In case the reduction of the persistable to an agent fails, a BINamingException is thrown
 * This effectively prevents bad objects from creeping into the store
 */	
	public Object getStateBeforeBind( MDObject  mdObject, Object obj, Name nm,
			Context ctx, Attributes attrs, Hashtable environment ) throws NamingException
	{
			/* SET the recreated object class name here */
	  if( mdObject != null )
	    mdObject.setStrPropertyValue("class_name", 
	                                 getObjectFactory().getObjectInstanceClassName( mdObject.getObjectType()));
	  // mdObject is only null-checked above; both branches below dereference it, so it must be
	  // non-null whenever obj is a Persistable or a LinkRef. Any other obj yields null and saves
	  // nothing.
	  Object retObj = null;
	  // Reduce persistables to StateAgent
	  if( obj instanceof Persistable )
	  {
	    Persistable persist = (Persistable)obj;

			// Get object type from Persistable so appropriate handler can be retrieved
			PersistableAttributes attr = null;
			if (attrs != null)
				attr = StateAgentImpl.attributesToPersistableAttributes(attrs);
			String typeName = persist.getPersistableAttributes(attr).getObjectType();

			// Get state handler for this Persistable type to handle reduction
			StateHandler sh = getHandlerRegistry().lookup( typeName );
	    // Types without a registered handler fall back to an MDStateHandler bound to this
	    // MDObject, which brings the dependent handling and circular check.
	    if( sh == null )
	    {
	      sh = new MDStateHandler (mdObject, getErrorHandler(), getLocale());
	    }

	    // Use the handler to convert to a state agent
	    StateAgent agent = null;
	    try 
	    {
	        // Only StateHandler2 implementations receive the environment. Any failure is rethrown as
	        // BINamingException before the user object is added, so a failed reduction leaves no
	        // StateAgent on the MDObject.
	        if( sh instanceof StateHandler2 )
	          agent = ((StateHandler2)sh).createStateAgentForPersistable( getHandlerRegistry(), persist, m_manager, attrs, true, environment);
	        else
	          agent = sh.createStateAgentForPersistable( getHandlerRegistry(), persist, m_manager, attrs, true);
	        /* 
	         * set the object name into the attributes
	         */
	        PersistableAttributes ptr = agent.getPersistableAttributes();
	        // The name written back into the persistable comes from the MDObject, replacing the
	        // name the handler produced.
	        ptr.setObjectName(mdObject.getName());
	        persist.setPersistableAttributes(ptr);
	    }
	    catch (Exception e)
	    {
	    	throw new BINamingException(e.getMessage(), e);
	    }
	    /* 
	     * save the Agent as a user object of the MDObject
	     */
		mdObject.addUserObject("StateAgent", 
				new UserObject(agent, 
						"PSR",
						4));
			// This overload returns the Persistable itself; the agent travels only as the
			// "StateAgent" user object. The overload without an MDObject returns the agent
			// instead.
			retObj = persist;
		}
		/* if the object is a shortcut, we have to bind an LinkRef into the store */ 
		else if( obj instanceof LinkRef)
		{
			StateAgent agent = bindShortcutHelper((LinkRef) obj);
			
		    /* 
		     * save the Agent as a user object of the MDObject
		     */
			mdObject.addUserObject("StateAgent", 
					new UserObject(agent, 
							"PSR",
							4));
			retObj = obj;
		}

		return retObj;
	}
	
	/** 
	 * Once a string has been bound to storage,
	 * getObjectInstance can be called in order to return a Persistable Object
	 * from a StateAgent.
	 * getObjectInstance can also be called to obtain any objects that are
	 * stored to enable the reconstruction of the
	 * object.  In case the reference based object was passed in,
	 * we simply return it to be added into the lookup scope cache
	 * in the name service object
	 * 
	 * @param mdObject the MDObject that contains the object 
	 * @param obj A StateAgent to be turned into a Persistable, or a Persistable
	 * @param persist An existing Persistable to use, or null
	 * @param nm Not used
	 * @param ctx Not used
	 * @param environment Environment passed to the state handler
	 * @return a Persistable, a LinkRef for shortcuts, or null
	 */
	public Object getObjectInstance( 
			MDObject mdObject, 
			Object obj, 
			Persistable persist,
			Name nm, 
			Context ctx, 
			Hashtable environment) throws Exception
	{
		// obj must be StateAgent
		if( obj instanceof StateAgent )
		{
			StateAgent agent = (StateAgent)obj;

			// Get state handler for this Persistable type
			String typeName = agent.getPersistableAttributes().getObjectType();

			// create an LinkRef object and return
			if ("Shortcut".equals(typeName))
			{
				// Shortcuts are answered before any handler lookup, so no handler or persistable
				// is involved for them.
				return agent.getLinkRef();
			}

			// Without setExistingPersistableUsed, an agent given a persistable here makes
			// MDStateHandler return that object unchanged, with no rebuild.
			if( persist != null )
				agent.setPersistable(persist);

			// Use the handler to convert to a Persistable from the state agent
			Persistable persistable = null;
			StateHandler sh = getHandlerRegistry().lookup( typeName );
			if( sh == null )
			{
				sh = new MDStateHandler (mdObject, getErrorHandler(), getLocale());
			}

			// Use the handler to convert to a Persistable from the state agent
			if( sh != null )
			{
				persistable = sh.recreatePersistableFromStateAgent(
						getHandlerRegistry(), 
						agent, 
						m_manager, 
						getObjectFactory(), 
						environment, 
						true);
			}
			return persistable;
		}
		// if it is a reference object, pass it back directly
		else if( obj instanceof Persistable )
		{
			return obj;
		}
		else
		{
			return null;
		}
	}
	
	protected ObjectFactory m_factory;

	private HandlerRegistry m_registry;
	
	private ErrorHandler	m_handler;

	private Locale m_locale;

	// Create a state object manager
	private StateObjectManager m_manager = new StateObjectManagerImpl( new SUIDGenerator( 0 ) );

	// The MDStateHandler is an extended implementation of the standard DefaultStateHandler.
	// It overrides saveAggregates() to store references for objects without dependents,
	// and performs the circular dependency check when creating a state agent.
	private class MDStateHandler extends DefaultStateHandler
	{
		/**
		 * Load factor 10 on capacity 10 means the agent cache rehashes only past 100 entries (10 ×
		 * 10).
		 */
		MDStateHandler(ErrorHandler handler, Locale locale)
		{
			super(handler);
			setLocale(locale); 
			// Create a state agent cache
			m_agents = new Hashtable(10, 10.0f);
		}

		/**
		 * This constructor binds the MDObject used for dependents and the circular check; the
		 * two-argument one leaves m_mdObj null, so both are skipped.
		 */
		MDStateHandler(MDObject mdObj, ErrorHandler handler, Locale locale)
		{
			super(handler);
			setLocale(locale);
			m_mdObj = mdObj;
			// Create a state agent cache
			m_agents = new Hashtable(10, 10.0f);
		}

		/**
		 * An overload, not an override: it takes the MDObject first and is called directly from
		 * createStateAgentForPersistable. With dependents, super.saveAggregates is skipped, and a
		 * persistable that is neither a JboContainer nor Referenceable gets nothing saved. A null
		 * MDObject or one without dependents goes to super.
		 */
		public void saveAggregates(	MDObject mdObj, 
																		Persistable persist, 
																		StateAgent agent, 
																		HandlerRegistry reg, 
																		StateObjectManager mgr, 
																		Hashtable environment) throws Exception 
		{
			MDObject[] dpos = null;
			int[] poses = null;

			if( mdObj != null )
			{
				dpos = mdObj.getDependents();
				poses = mdObj.getDependentPositions();
			}
			// save the reference only for objects with dependents
			if ((dpos != null) && (dpos.length != 0))
			{
				// if the persistable passed in is a JboContainer, it is crucial to note that
				// the JboContainer wrapper has to be replaced by a proper Jbo BU object
				if( persist instanceof JboContainer )
				{
					// here we replace the JboContainer object with the real Jbo object
					agent.setReference(((JboContainer)persist).getComponentObject());
				}
				else if( persist instanceof Referenceable )
				{
					Referenceable ref = ((Referenceable)persist);
					agent.setReference(ref.getReference());
					Object refObj = ref.getReferenceResolver();

					// a JboContainer resolver is replaced by its component object
					if( refObj instanceof JboContainer )
						refObj = ((JboContainer)refObj).getComponentObject();
					agent.setReferenceResolver(refObj);
				}
				return;
			}
			else
			{
				// otherwise, we will invoke the 'super' version to complete the task of aggregating
				// the parts
				super.saveAggregates(persist, agent, reg, mgr, environment);
			}
		}

		/** 
		 * Creates the agent for the persistable, including a system aggregate
		 * holding the original IDs of the referenced child objects.
		 */
		public StateAgent createStateAgentForPersistable( 
				HandlerRegistry reg, 
				Persistable persist, 
				StateObjectManager mgr, 
				Object attrs, 
				boolean top) throws Exception
		{
			return this.createStateAgentForPersistable( reg, persist, mgr, attrs, top, null);	
		}
		
		public StateAgent createStateAgentForPersistable( 
				HandlerRegistry reg, 
				Persistable persist, 
				StateObjectManager mgr, 
				Object attrs, 
				boolean top, 
				Hashtable environment) throws Exception
		{
			StateAgent retAgent = 
				createStateAgentForPersistable(reg, m_mdObj, persist, mgr, attrs, top, environment);
			
			if (m_mdObj != null)
			{
				// The check runs only after the agent is fully built. Handlers made with the
				// two-argument constructor have no MDObject and skip it.
				if (!PersistenceMetadataHandler.this.checkCircularDependency(m_mdObj))
				{
					Class bundle = Class.forName("oracle.dss.persistence.storagemanager.bi.resource.BIStorageManagerBundle");
					String emsgID = "14584";
					throw new BINamingException(bundle, emsgID, null, getLocale(), null);
				}
			}
			return retAgent;
		}

		
		public StateAgent createStateAgentForPersistable( 
				HandlerRegistry reg, 
				MDObject mdObj, 
				Persistable persist, 
				StateObjectManager mgr, 
				Object attrs, 
				boolean top, 
				Hashtable environment) throws Exception
		{
			// The agent is cached under its persistable before its attributes, XML and dependents
			// are filled in, so a nested call that meets the same persistable again gets this
			// incomplete agent back instead of building a second one. Only a top-level call clears
			// the cache, so agents stay shared across the nested calls of one reduction. A null
			// persistable fails on this lookup.
			StateAgent agent = (StateAgent)m_agents.get( persist );
			
			// If no agent exists for this persistable, create one
			if( agent == null )
			{
				// create the storage handle for this object
				StateAgent retAgent = new StateAgentImpl();
				
				PersistenceMetadataHandler.this.getErrorHandler().trace("Created a new StateAgent = " +
						retAgent, this.getClass().getName(), "createStateAgentForPersistable");
				
				// Cache the newly created, incomplete object
				m_agents.put( persist, retAgent );

				// create an IDResolverImpl for the persistable processing
				IDResolverImpl idResolver = new IDResolverImpl();
				// The resolver reaches the persistable only through the environment, so with a
				// null environment, as the five-argument overload passes, nothing here hands it to
				// the persistable. createSystemAggregate reads it only after saveXML and
				// saveAggregates have run, so it sees any IDs recorded during them.
				if (environment != null)
					environment.put("PersistableIDResolver", idResolver);
				// set the environment for persistable2 to access
				if (persist instanceof Persistable2)
				{
					Persistable2 ptr = (Persistable2)persist;
					ptr.setPersistableEnvironment(environment);
				}

				try {
				// Fill in the attributes and XML data
				saveAttributes(persist, retAgent, (Attributes)attrs);

				// If the object is not named or it is a top-level object, save XML
				if( !retAgent.isNamedObject() || top )
					saveXML(persist, retAgent, mgr);

				// Save any dependents of this object
				this.saveAggregates(mdObj, persist, retAgent, reg, mgr, environment);

				// create one internal system aggregate for this persistable
				PersistenceMetadataHandler.this.createSystemAggregate(persist, (StateAgentImpl)retAgent, idResolver);
				}
				finally {
				// If this is the top-level object, clear cache
				if( top )
					m_agents.clear();
				}
				
				agent = retAgent;
			}
			else
			{
				PersistenceMetadataHandler.this.getErrorHandler().trace("Returning an existing StateAgent = " +
						agent, this.getClass().getName(), "createStateAgentForPersistable");
			}

			return agent;
		}

		public Persistable recreatePersistableFromStateAgent(
				HandlerRegistry reg, 
				StateAgent state, 
				StateObjectManager mgr, 
				ObjectFactory factory, 
				Object attr, 
				boolean top) throws Exception
		{
			// An agent that already holds a persistable is returned as is, unless the
			// three-argument getObjectInstance set setExistingPersistableUsed, which sends it on
			// through the rebuild below. A null state passes this test but fails in
			// removeSystemAggregate.
			Persistable retObj = null;
			// no entry to this method for repeat entries
			if (state != null && 
				state.getPersistable() != null &&
				!state.isExistingPersistableUsed())
			{
				// nothing to do here, just return one object
				retObj = state.getPersistable();
				return retObj;
			}

			// now turn child agents into objects
			Vector sysAggs = new Vector(5);
			// collect the indices resolved by the system aggregates
			IDResolver idResolver = PersistenceMetadataHandler.this.removeSystemAggregate( state, sysAggs);

			// System aggregates were stripped from state above, so the super call sees only
			// regular aggregates, and the resolver with their IDs is put into attr just before it.
			// attr must be a Hashtable holding "MetadataManagerServices". Any Throwable from a
			// child ends the loop silently: later children are not cached, and the parent is still
			// rebuilt.
			try
			{
				// process the child objects one at a time; after one object
				// is returned, it is added to the lookup scope cache
				for( Enumeration ems = sysAggs.elements(); ems.hasMoreElements();)
				{
					StateAgent childAgent = ((StateAggregate)ems.nextElement()).getChild();
					// if the child object was created already
					Persistable objectRef = childAgent.getPersistable(); 
					// Each child gets a shallow copy of the environment, so entries its recreation
					// adds do not land in attr.
					Hashtable localHash = (Hashtable)((Hashtable)attr).clone();

					// A child agent that already carries its object is reused instead of rebuilt;
					// either way the object is cached under the child's OID and full path.
					if( objectRef == null )
					{
						objectRef = (Persistable)PersistenceMetadataHandler.this.getObjectInstance(
	    						childAgent, 
	    						null,
	    						localHash);
					}
	    			// now we cache the object into the lookupScopeCache
					((MetadataManagerServices)((Hashtable)attr).get("MetadataManagerServices")).
						addToLookupScopeCache(childAgent.getOID(), 
								childAgent.getPersistableAttributes().getObjectFullPathName(), 
								objectRef);
				}
			}
			catch (Throwable exc)
			{
			}

			// put the IDResolver for the persistable
			((Hashtable)attr).put("PersistableIDResolver", idResolver);
			// now delegate the reconstruction of the object back to the StateHandler itself
      retObj = super.recreatePersistableFromStateAgent(reg, state, mgr, factory, attr, top);

			return retObj;
		}
		MDObject 		m_mdObj;
		Hashtable 	m_agents;
	}

	public void setStateAfterBind(MDObject mdObject, 
																Object obj, 
																Hashtable environment) throws NamingException
	{
    // nothing to do if there is no MDObject or no object
    if (( mdObject == null ) || ( obj == null ))
      return;
			
      // This method only makes sense if obj is not a shortcut
      if( obj instanceof LinkRef )
        return;

    // objectname
    String objectname = mdObject.getStrPropertyValue("object_name");
    String objectID	= mdObject.getStrPropertyValue("object_id");
    String obj_fullpath_name = mdObject.getStrPropertyValue("obj_fullpath_name");
	// These casts require Date values or null under the three time keys; any other type throws
	// ClassCastException.
	Date timeDateCreated = (Date)mdObject.getObjPropertyValue("time_date_created");
	Date timeDateModified = (Date)mdObject.getObjPropertyValue("time_date_modified");
	Date timeDateAccessed = (Date)mdObject.getObjPropertyValue("time_date_last_accessed");
    String createdBy = mdObject.getStrPropertyValue("created_by");
    String modifiedBy = mdObject.getStrPropertyValue("modified_by");

	Object bObj = mdObject.getObjPropertyValue("user_visible"); 
	// A missing or non-Boolean "user_visible" leaves the object not visible.
	boolean userVisible = false; 
	if (bObj != null && bObj instanceof Boolean)
	{
	    userVisible = ((Boolean)bObj).booleanValue();
	}
		

    PersistableAttributes pattr = new PersistableAttributes(
		objectname, objectID, timeDateCreated, timeDateModified, createdBy, 
    	modifiedBy, userVisible, obj_fullpath_name, timeDateAccessed);
    	pattr.setDescription(mdObject.getStrPropertyValue("description"));
    	pattr.setKeywords(mdObject.getStrPropertyValue("keywords"));
    	pattr.setApplication(mdObject.getStrPropertyValue("application"));
    	pattr.setDatabase(mdObject.getStrPropertyValue("database"));	

    	pattr.setApplicationSubType(mdObject.getStrPropertyValue("application_subtype1"));
    	pattr.setObjectType(mdObject.getStrPropertyValue("object_type"));
    	pattr.setTitle(mdObject.getStrPropertyValue("title"));

        	pattr.setCompSubType1(mdObject.getStrPropertyValue("comp_subtype1"));
        	pattr.setCompSubType2(mdObject.getStrPropertyValue("comp_subtype2"));
        	pattr.setCompSubType3(mdObject.getStrPropertyValue("comp_subtype3"));
        	// A missing or non-Integer "version" is stored as -1.
        	int ver = -1;
		bObj = mdObject.getObjPropertyValue("version"); 
	if (bObj != null && bObj instanceof Integer)
	{
	    ver = ((Integer)bObj).intValue();
	}
       	pattr.setObjectTypeVersion(ver);
    // An object of any other type is only logged, not rejected, and keeps its attributes.
    if( obj instanceof Persistable )
      ((Persistable)obj).setPersistableAttributes(pattr);
    else if( obj instanceof StateAgent )
      ((StateAgent)obj).setPersistableAttributes(pattr);
    else
      getErrorHandler().log( "Object is not regonized by the system; it must be either a Persistable or StateAgent object", 
	                           this.getClass().getName(), 
	                           "setStateAfterBind");
	}

	/*
	 * Reduces a Persistable to a StateAgent, or a LinkRef to a shortcut agent,
	 * without an MDObject.
	 */
	public Object getStateBeforeBind(Object obj, Name nm, Context ctx, Attributes attrs, Hashtable environment)
			throws NamingException
	{
		// Unlike the MDObject overload, this returns the agent, and its fallback handler has no
		// MDObject, so dependents are not stored by reference and no circular check runs.
		if( obj instanceof Persistable )
		{
			Persistable persist = (Persistable)obj;
			String typeName = persist.getPersistableAttributes(null).getObjectType();

			StateHandler sh = getHandlerRegistry().lookup( typeName );
			if( sh == null )
			{
				sh = new MDStateHandler (getErrorHandler(), getLocale());
			}

			try
			{
				StateAgent agent;
				// Only StateHandler2 implementations receive the environment; others get the
				// five-argument call.
				if( sh instanceof StateHandler2 )
				{
					agent = ((StateHandler2)sh).createStateAgentForPersistable(
							getHandlerRegistry(), persist, m_manager, attrs, true, environment);
				}
				else
				{
					agent = sh.createStateAgentForPersistable(
							getHandlerRegistry(), persist, m_manager, attrs, true);
				}
				return agent;
			}
			catch (Exception e)
			{
				throw new BINamingException(e.getMessage(), e);
			}
		}
		if( obj instanceof LinkRef )
		{
			return bindShortcutHelper((LinkRef) obj);
		}
		// Anything other than a Persistable or LinkRef, including null, yields null.
		return null;
	}

	/* 
	 * Sets the persistable attributes built from the given attributes
	 * on a Persistable, without an MDObject.
	 */ 
	public void setStateAfterBind(
			Object persistableOrAgent, 
			Attributes attrs) throws NamingException
	{
        // only Persistables receive the attributes
        if( persistableOrAgent != null && persistableOrAgent instanceof Persistable )
        {
        	((Persistable)persistableOrAgent).
        	setPersistableAttributes(StateAgentImpl.attributesToPersistableAttributes(attrs));
        }
    }

	/** 
	 * Once a string has been bound to storage,
	 * getObjectInstance can be called in order to return a Persistable Object
	 * from a StateAgent.
	 * getObjectInstance can also be called to obtain any objects that are
	 * stored to enable the reconstruction of the
	 * object.  In case the reference based object was passed in,
	 * we simply return it to be added into the lookup scope cache
	 * in the name service object
	 * 
	 * @param obj A StateAgent to be turned into a Persistable, or a Persistable
	 * @param persistable An existing Persistable to use, or null
	 * @param environment Environment passed to the state handler
	 * @return a Persistable, a LinkRef for shortcuts, or null
	 */
	public Object getObjectInstance( 
			Object obj, 
			Persistable persistable,
			Hashtable environment) throws Exception
	{
		// obj must be StateAgent
		if( obj instanceof StateAgent )
		{
			StateAgent agent = (StateAgent)obj;
			// Get state handler for this Persistable type
			String typeName = agent.getPersistableAttributes().getObjectType();

			// create an LinkRef object and return
			if ("Shortcut".equals(typeName))
			{
				return agent.getLinkRef();
			}

			if( persistable != null )
			{
			    // setting the flag will break the recursion in 
			    // recreatePersistableFromStateAgent()
				agent.setExistingPersistableUsed(true);
				agent.setPersistable(persistable);
			}

			StateHandler sh = getHandlerRegistry().lookup( typeName );
			if( sh == null )
			{
				sh = new MDStateHandler (getErrorHandler(), getLocale()); 
			}

			if( sh != null )
			{
				return  sh.recreatePersistableFromStateAgent(
						getHandlerRegistry(), 
						agent, 
						m_manager, 
						getObjectFactory(), 
						environment, 
						true);
			}
			else
				return null;
		}
		// if it is a reference object, pass it back directly
		else if( obj instanceof Persistable )
		{
			return obj;
		}
		else
		{
			return null;
		}
	}

	/* 
	 * ================================================
	 * the following section describes the processing
	 * for the circular dependency check in the standard
	 * state handler
	 * ================================================
	 */

	private boolean checkCircularDependency(MDObject parent) throws Exception 
	{
		// Only a descendant whose composed path equals the root's counts as circular; dependents
		// are compared by path, not identity. A null path aborts with IllegalStateException
		// instead of returning a result.
		String parentFullPathName = MMUtilities.composePath(parent.getParent(), parent.toString());
		if (parentFullPathName == null)
			throw new java.lang.IllegalStateException();
		MDObject[] aggregates = parent.getDependents();
		if (aggregates != null && aggregates.length > 0)
		{
			for (int i = 0; i < aggregates.length; i++)
			{
				if (! checkCircularDependencyRecursive(parentFullPathName, aggregates[i])) 
					return false;
			}
			return true;
		}
		// for only a parent and no child, no circular dependency issue either
		else
			return true;
	}
	
	// depends on parent and child not to be the same
	private boolean checkCircularDependencyRecursive(String parentFullPathName, 
			MDObject child) throws Exception
	{
		// Every level compares against the root's path only; the walk is depth first and stops at
		// the first match.
		String childFullPathName = MMUtilities.composePath(child.getParent(), child.toString());
		if (childFullPathName == null)
			throw new java.lang.IllegalStateException();
		if (parentFullPathName.equals(childFullPathName))
		{
			return false;
		}
		// now check the children of this child
		MDObject[] aggregates = child.getDependents();
		if (aggregates != null && aggregates.length > 0)
		{
			for (int i = 0; i < aggregates.length; i++)
			{
				if (! checkCircularDependencyRecursive(parentFullPathName, aggregates[i])) 
					return false;
			}
			return true;
		}
		else
		{
			// we reached the bottom of this family tree
			return true;
		}
	}

	/*
	 * ===================================================================
	 * The following section describe the system aggregates used to preserve
	 * the original IDs for the jdbc tables or other persistables pointed
	 * to by the parent object's jdbc properties.
	 * ===================================================================
	 */

	private void createSystemAggregate(Persistable persistable, 
			                           StateAgentImpl agent, 
			                           IDResolverImpl idResolver)
	{
		// Runs after the persistable has been saved. Each key in the resolver's table becomes one
		// child agent carrying only object_id, user_visible and object_type "system_aggregate";
		// their order follows Hashtable enumeration and is not fixed.
		Hashtable table = idResolver.getIDTable();
		if( table != null && table.size() > 0)
		{
			// use the table to create the system_aggregates
			for(Enumeration ems = table.keys(); ems.hasMoreElements();)
			{
				String tname = (String) ems.nextElement();
				// skip the bad entries
				if (tname == null)
				{
					continue;
				}
				// The stored object_id is the ID extracted from the key; removeSystemAggregate
				// wraps it again with the "PSR" prefix on the way back.
				String oid = MMUtilities._extractID(tname);
				// create the objectProperties
				BasicAttributes attrs = new BasicAttributes();
				attrs.put("object_id", oid);
				attrs.put("user_visible", new Boolean( true ));
				attrs.put("object_type", "system_aggregate");
				StateAgentImpl retAgent = new StateAgentImpl();
				retAgent.setAttributes( attrs );
				// create the StateAggregate
				StateAggregate sagg = new StateAggregateImpl(agent, retAgent, 1000000);
				// The value 1000000 marks a system aggregate; removeSystemAggregate selects by
				// exactly this value, so both must change together.
				agent.addAggregate(sagg);
			}
		}
	}

	private IDResolver removeSystemAggregate(StateAgent  tstate ,Vector sysAggs)
	{
		IDResolverImpl idResolver = new IDResolverImpl();
		Hashtable idTable = new Hashtable();
		
	    // sort out the entries from system_aggregates for IDResolver
	    // also, remove them from the original set of aggregates
	    StateAggregate[] allAggs = tstate.getAggregates();
	    if( allAggs != null )
	    {
	    	for( int i = 0; i < allAggs.length; i++ )
	    	{
	    		// Only aggregates tagged 1000000 by createSystemAggregate are taken; all others
	    		// stay on the agent as regular children.
	    		if( allAggs[i].getAggregateInfo() == 1000000 )
	    		{
	    			String oid = allAggs[i].getChild().getPersistableAttributes().getOID();
	    			// An aggregate without an OID is still collected and removed, but adds no key
	    			// to the ID table.
	    			if (oid != null)
	    			{
	    				idTable.put(MMUtilities._makeUniqueID("PSR", oid), "");
	    			}
	    			// Matches are collected first and removed in a second pass, and the same
	    			// Vector goes back to the caller. The removal casts tstate to StateAgentImpl,
	    			// so an agent of another class fails whenever it holds a system aggregate.
	    			sysAggs.addElement(allAggs[i]);
	    		}
	    	}
	    	// now remove these child objects from the aggregate
            for( Enumeration ptrs = sysAggs.elements(); ptrs.hasMoreElements();)
    		{
            	((StateAgentImpl)tstate).removeStateAggregate((StateAggregate)ptrs.nextElement());
    		}
        }
    	idResolver.setIDTable(idTable);
    	return idResolver;
	}
}
