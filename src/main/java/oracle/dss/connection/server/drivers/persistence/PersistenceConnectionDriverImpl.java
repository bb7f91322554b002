package oracle.dss.connection.server.drivers.persistence;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.dss.appmodule.common.DSSApplicationModule;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.connection.server.drivers.persistence.resource.PersistenceConnectionDriverBundle;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.persistencemanager.server.PersistenceManagerObjectImpl;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Implementation of a ConnectionDriver that creates a InitialPersistenceManager
 * 
 */
public class PersistenceConnectionDriverImpl implements ConnectionDriver
{
   /**
    * Root -- pass in InitialPersistenceManager
    */
   public static final int ROOT = 1;
   /**
    * Environment -- pass in Environment
    */
   public static final int ENV = 2;
   private Locale m_locale;
   private String m_connStr;
   /**
    * The connection properties
    */
   private PropertyBag m_connProps;
   /**
    * The internal connection object
    */
   private PersistenceManager m_pm;
   private ErrorHandler m_eh = new DefaultErrorHandler();
   private Hashtable m_env;
   private SecurityDriverManager m_manager;

   /**
    *  Return the driver type of this connection
    */
   public String getDriverType()
   {
      return "PSR";
   }

   /**
    * Connect using the properties in the given property bag
    * 
    * @param propertyBag
    */
   public PropertyBag connect(PropertyBag propertyBag) throws ConnectionException
   {
      m_connProps = propertyBag;
      // A fresh table on every connect discards any ENV object set earlier. On the reuse branch it
      // stays empty, because setRemoteConnection builds its own table.
      m_env = new Hashtable(10);
      m_eh.trace("-ConnectionBean-PersistenceDriver is going to connect", this.getClass().getName(), "connect");

      long millSec = System.currentTimeMillis();
      // A "remote" object takes priority over all other properties. It is removed afterwards so a
      // later connect with the same bag builds a new manager.
      Object objRoot = propertyBag.getObjPropertyValue("remote");
      // reuse the existing remote connection
      if (objRoot != null)
      {
         m_eh.trace("Reusing existing persistence connection", this.getClass().getName(), "connect");
         // Only a PersistenceManagerObjectImpl is used, so m_pm can stay at its previous value; a
         // NamingException is logged and clears m_pm, and no exception reaches the caller.
         setRemoteConnection(objRoot);
         m_connProps.removeProperty("remote");
      }
      else
      {
         m_env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.dss.persistence.persistencemanager.server.InitPersistenceManagerFactory");
         m_env.put("mm", new Boolean(true));
         // Every property is copied first. The explicit keys below then overwrite with string
         // values, and a null string leaves the copied value in place.
         Property props[] = m_connProps.getProperties();
         if (props != null)
         {
            for (int i = 0; i < props.length; i++)
            {
               Object temp = props[i].getObjValue();
               m_env.put(props[i].getName(), temp);
            }
         }
         setPropertyValue("user_name", m_connProps.getStrPropertyValue("user_name"), m_env);
         setPropertyValue("password", m_connProps.getStrPropertyValue("password"), m_env);
         setPropertyValue("java.naming.security.principal", m_connProps.getStrPropertyValue("java.naming.security.principal"), m_env);
         // without a principal the catalog names the session's user as creator and modifier
         if (m_env.get("java.naming.security.principal") == null && m_manager != null && m_manager.getUser() != null)
            setPropertyValue("java.naming.security.principal", m_manager.getUser().getName(), m_env);
         setPropertyValue("service", m_connProps.getStrPropertyValue("service"), m_env);
         setPropertyValue("application", m_connProps.getStrPropertyValue("application"), m_env);
         setPropertyValue("database", m_connProps.getStrPropertyValue("database"), m_env);
         setPropertyValue("sm_driver", m_connProps.getStrPropertyValue("sm_driver"), m_env);
         setPropertyValue("hostname", m_connProps.getStrPropertyValue("hostname"), m_env);
         setPropertyValue("port", m_connProps.getStrPropertyValue("port"), m_env);
         setPropertyValue("sid", m_connProps.getStrPropertyValue("sid"), m_env);
         setPropertyValue("Root", m_connProps.getStrPropertyValue("Root"), m_env);
         // The bag key "jdbctype" is stored in the environment as "drivertype".
         setPropertyValue("drivertype", m_connProps.getStrPropertyValue("jdbctype"), m_env);
         if (m_connProps.getObjPropertyValue("dad") != null)
         {
            m_env.put("dad", m_connProps.getObjPropertyValue("dad"));
         }
         if (m_eh != null)
         {
            PSRUtilities.putInGlobalEnv(m_env, "persistence_errorhandler", m_eh);
         }
         if (m_connProps.getObjPropertyValue("connection") != null)
         {
            m_env.put("connection", m_connProps.getObjPropertyValue("connection"));
         }
         setPropertyValue("path", m_connProps.getStrPropertyValue("path"), m_env);
         setPropertyValue("zip", m_connProps.getStrPropertyValue("zip"), m_env);
         setPropertyValue("path", m_connProps.getStrPropertyValue("path"), m_env);

         // The trace names service, principal and user, but not the password.
         String trace = " (ServiceName=" + m_connProps.getStrPropertyValue("service");
         trace += "; Principal=" + m_connProps.getStrPropertyValue("java.naming.security.principal");
         trace += "; Username=" + m_connProps.getStrPropertyValue("user_name");
         trace += ")";
         m_eh.trace(trace, this.getClass().getName(), "connect");

         try
         {
            // setSecurityDriverManager must be called before connect for the manager to reach the
            // environment; "am" is added only when it is also an application module.
            if (m_manager != null)
            {
               m_env.put("securityDriverManager", m_manager);
               if (m_manager instanceof DSSApplicationModule)
               {
                  m_env.put("am", m_manager);
               }
            }
            m_pm = new InitialPersistenceManager(m_env);
            // From here m_env is the manager's own environment, which is what
            // getDriverSpecificObject returns for ENV.
            m_env = m_pm.getEnvironment();

         }
         catch (NamingException ne)
         {
            m_eh.log("********ConnectionBean-PersistenceDriver: NOT connected", this.getClass().getName(), "connect");
            m_eh.error(ne, this.getClass().getName(), "connect (String, String)");
            // Status 2 means not connected and 1 means connected. It is set before throwing so the
            // caller's bag reflects the failure.
            m_connProps.setIntPropertyValue("Connection Status", 2, 1);
            throw new ConnectionException(PersistenceConnectionDriverBundle.class, "16700", null, getLocale(), ne, getDriverType());
         }
      }
      if (m_pm == null)
      {
         m_connProps.setIntPropertyValue("Connection Status", 2, 1);
      }
      else
      {
         // The difference is divided as a float, so 1999 ms is reported as 1.999 seconds.
         float timediff = (System.currentTimeMillis() - millSec) / 1000f;
         m_eh.trace("-ConnectionBean-PersistenceDriver: " + "Connected Successfully: Time=" + timediff + " seconds", this.getClass().getName(), "connect");
         m_connProps.setIntPropertyValue("Connection Status", 1, 1);
         // Runs after the status is set and stamps version 2 on the bag.
         validateVersion();
      }
      return m_connProps;
   }

   /**
    * Disconnect the service
    * 
    * @param propertyBag
    */
   public PropertyBag disconnect(PropertyBag propertyBag) throws ConnectionException
   {
      m_connProps = propertyBag;

      if (m_pm != null)
      {
         try
         {
            m_pm.close();
            // Cleared only after close succeeds; on failure m_pm is kept and the status is left
            // unchanged.
            m_pm = null;
         }
         catch (NamingException ne)
         {
           m_eh.log("********ConnectionBean-PersistenceDriver: CANNOT disconnect", this.getClass().getName(), "disconnect");
           m_eh.error(ne, this.getClass().getName(), "disconnect (String, String)");
            throw new ConnectionException(PersistenceConnectionDriverBundle.class, "16702", null, getLocale(), ne, getDriverType());
         }
      }
      // set the connect status, and return the property bag, just like in connect()
      m_connProps.setIntPropertyValue("Connection Status", 2, 1);
      m_eh.trace("-ConnectionBean-PersistenceDriver: " + "Disconnected Successfully", this.getClass().getName(), "disconnect");
      return m_connProps;
   }

   /**
    * Get the connection string for this connection
    */
   public String getConnectionString()
   {
      // Built once and cached, so later property changes are ignored. m_connProps must already be
      // set by connect or disconnect.
      if (m_connStr == null)
      {
         String user = m_connProps.getStrPropertyValue("user_name");
         String pass = m_connProps.getStrPropertyValue("password");
         String service = m_connProps.getStrPropertyValue("service");
         if (user == null)
            user = "SCOTT";
         if (pass == null)
            pass = "TIGER";
         if (service == null)
            service = "ORCL";
         m_connStr = user + "/" + pass + "@" + service;
      }
      return m_connStr;
   }

   /**
    * Set an object on this connection, that is needed by this driver.
    * <ul>
    * <li>ErrorHandler -- pass in ErrorHandler</li>
    * <li>Root -- pass in InitialPersistenceManager, value is ROOT</li>
    * <li>Environment -- pass in Environment, value is ENV</li>
    * </ul>
    * 
    * The ObjectID property handles the 'Root' and 'Environment' case
    * 
    */
   public int setDriverSpecificObject(Object object, PropertyBag objectInfo)
   {
      if (object != null)
      {
         // Precedence is ErrorHandler, then Locale, then ObjectID; only the presence of the first
         // two keys is tested. Any non-null object returns 1, even when nothing matched.
         if (objectInfo.getStrPropertyValue("ErrorHandler") != null)
         {
            m_eh = (ErrorHandler) object;
            return 1;
         }
         else if (objectInfo.getStrPropertyValue("Locale") != null)
         {
            setLocale((Locale) object);
            return 1;
         }
         else if (objectInfo.getIntPropertyValue("ObjectID") == ROOT)
         {
            // Anything other than an InitialPersistenceManager throws ClassCastException.
            m_pm = (InitialPersistenceManager) object;
         }
         else if (objectInfo.getIntPropertyValue("ObjectID") == ENV)
         {
            m_env = (Hashtable) object;
         }
      }
      else
      {
         m_eh.trace("Driver specific object is null", this.getClass().getName(), "setDriverSpecificObject");
         return 0;
      }
      return 1;
   }

   /**
    * Get the driver specific connection object. This can be called to return different types of objects. The objectInfo
    * can pass in the type of object to return.
    * 
    * The ObjectID property handles the 'Root' and 'Environment' case
    * 
    * Additional handlers for the return of other objects: connection - return connection object
    * 
    */
   public Object getDriverSpecificObject(PropertyBag objectInfo)
   {
      if (objectInfo.getIntPropertyValue("ObjectID") == ROOT)
      {
         return m_pm;
      }
      else if (objectInfo.getIntPropertyValue("ObjectID") == ENV)
      {
         return m_env;
      }
      // Reads from m_pm's environment, not m_env, so it needs a connected manager.
      if (objectInfo.getStrPropertyValue("connection") != null)
      {
         try
         {
            Hashtable env = m_pm.getEnvironment();
            if (env != null)
            {
               return env.get("connection");
            }
         }
         catch (NamingException ne)
         {
            m_eh.error(ne, this.getClass().getName(), "getDriverSpecificObject");
         }
      }
      return null;
   }

   /**
    * Remove the specified driver specific object and related information.
    * 
    * objectInfo can contain an ObjectID of ROOT or ENV
    * 
    * @param objectInfo
    * 
    */
   public int removeDriverSpecificObjects(PropertyBag objectInfo) throws ConnectionException
   {
      if (objectInfo.getIntPropertyValue("ObjectID") == ROOT)
      {
         // Drops the reference only and does not close the manager; isConnected becomes false.
         m_pm = null;
      }
      else if (objectInfo.getIntPropertyValue("ObjectID") == ENV)
      {
         m_env = null;
      }
      else
      {
         return 0;
      }
      return 1;
   }

   /**
    * Execute the given command on this connection; not supported by this driver
    * 
    * @param command The command (SQL or any other type of language)
    * @param objectInfo Information about this command (maxRows, parameters...)
    */
   public String executeCommand(String command, PropertyBag objectInfo) throws ConnectionException
   {
      // Always fails with code 16701; this driver runs no commands.
      throw new ConnectionException(PersistenceConnectionDriverBundle.class, "16701", null, getLocale(), null, getDriverType());
   }

   /**
    * Get the results of evaluating the given expression on this connection; not supported by this driver
    * 
    * @param expression The expression (Javascript...)
    * @param objectInfo Information about this expression (contexts...)
    */
   public Object evaluateExpression(String expression, PropertyBag objectInfo) throws ConnectionException
   {
      throw new ConnectionException(PersistenceConnectionDriverBundle.class, "16701", null, getLocale(), null, getDriverType());
   }

   /* implementation specific */
   private void setPropertyValue(String key, String value, Hashtable env)
   {
      if (value != null)
      {
         env.put(key, value);
      }
   }

   public Locale getLocale()
   {
      if (m_locale == null)
      {
         // The default is cached on first use, so later changes to the JVM default are not seen.
         m_locale = Locale.getDefault();
      }
      return m_locale;
  }
	
	public void setLocale(Locale aLocale)
	{
      this.m_locale = aLocale;
   }

	/**
	 * No-op; the real work is in the PropertyBag variants.
	 */
	public int connect() throws ConnectionException
	{
		/* Do nothing */
		return 0;
	}

	public int disconnect() throws ConnectionException
	{
		/* Do nothing */
		return 0;
	}

	public PropertyBag getConnectionPropertyBag() throws ConnectionException
	{
		return m_connProps;
	}

	public boolean isConnected()
	{
		// Connection state is judged solely by m_pm being non-null.
		return m_pm != null;
	}

	public void setSecurityDriverManager(SecurityDriverManager manager)
	{
		m_manager = manager;
	}

	/**
	 * Creates a persistence component object through the application module and initializes it
	 * with this connection's storage manager and environment.
	 */
	public Object getRemoteConnection()
	{
		// m_manager must be a DSSApplicationModule and m_pm an InitialPersistenceManager, or a
		// ClassCastException follows. Each call creates a new component.
		if(m_manager != null)
		{
			DSSApplicationModule am = (DSSApplicationModule)m_manager;
			PersistenceManagerObjectImpl component = (PersistenceManagerObjectImpl)am.createComponentObject(null,
			        "oracle.dss.appmodule.Persistence");
			component.init(((InitialPersistenceManager)m_pm).getStorageManager(), m_env);
			return component;
		}
		return null;
	}

	public void setRemoteConnection(Object objRoot)
	{
		if(objRoot instanceof PersistenceManagerObjectImpl)
		{
			try
			{
				PersistenceManagerObjectImpl pMan = (PersistenceManagerObjectImpl)objRoot;
				Hashtable hash = pMan.getEnvironment();
				// The same flag and factory as the local branch of connect, plus the component's
				// storage manager so the new manager shares it.
				hash.put("mm", new Boolean(true));
				hash.put(Context.INITIAL_CONTEXT_FACTORY,
				        "oracle.dss.persistence.persistencemanager.server.InitPersistenceManagerFactory");
				hash.put("StorageManager", pMan.getStorageManager());
				m_pm = new InitialPersistenceManager(hash);
			}
			catch(NamingException e)
			{
				m_eh.error(e, this.getClass().getName(), "setRemoteConnection");
				m_pm = null;
			}
		}
	}
   /**
    * Sets the version property on the connection properties when connected
    */
   private void validateVersion()
   {
      // No effect until connected with a property bag.
      if ((isConnected()) && (m_connProps != null))
      {
         m_connProps.setIntPropertyValue("version",2);
      }
   }
	/**
	 * Check the connection for the given feature.
	 * 
	 * @param feature
	 */
	public boolean getFeature(String feature)
	{
		if(m_pm != null)
		{
			// Returns false rather than failing when not connected.
			return m_pm.getFeature(feature);
		}
		return false;
	}
   public PropertyBag getVersionInfo()
   {
      // A new empty bag on every call.
      return new PropertyBag();
   }
}
