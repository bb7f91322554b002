/*
 * Loads security driver settings and records the class names of required drivers by type and
 * invocation level. It then runs the session-level authentication driver and requires a BIUser in
 * the caller's table. Entries come from the table's "entries" key or, when that is absent, from a
 * config.cfg resource read through BIConfigurationFileReader. The three getPluggable methods
 * create each driver lazily from its recorded class name and cache the instance per invocation
 * level, so repeated calls for one level return the same object. Load failures throw
 * BISecurityException, while a missing name or a wrong type is traced and gives null.
 */
package oracle.dss.security;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;

public class SecurityDriverManagerImpl implements SecurityDriverManager {
  /**
   * Driver instances already created, keyed by invocation level; the three *Names tables below
   * hold the class names they are created from.
   */
  private Hashtable m_authDrivers = new Hashtable(10);
  private Hashtable m_connDrivers = new Hashtable(10);
  private Hashtable m_ucDrivers = new Hashtable(10);
  private Hashtable m_authDriverNames = new Hashtable(10);
  private Hashtable m_connDriverNames = new Hashtable(10);
  private Hashtable m_ucDriverNames = new Hashtable(10);
  /**
   * Set only by the constructor, and left null when no entries could be loaded.
   */
  private BIUser m_user;
  /**
   * Invocation level whose authentication driver the constructor runs.
   */
  private static final String MTAUTHDRV = "session";
  /**
   * Type codes as they appear in the first field of a configuration line.
   */
  private static final String CONDRIVER = "c";
  private static final String AUTHDRIVER = "a";
  private static final String USERCOMMDRIVER = "u";
  private ErrorHandler m_handler;
  private BIExceptionHelper m_helper;
  

  public SecurityDriverManagerImpl(Hashtable configHash, Class clazz, ErrorHandler handler, Locale locale) throws BISecurityException {
    m_helper = new BIExceptionHelper(locale);
    // A null handler is replaced by a DefaultErrorHandler, so the logging and tracing below need
    // no null checks.
    if (handler == null) {
      m_handler = new DefaultErrorHandler();
    } else {
      m_handler = handler;
    }

    // The default resource is looked up relative to clazz, which falls back to this class.
    if (clazz == null) {
      clazz = SecurityDriverManagerImpl.class;
    }

    Vector entries = (Vector)configHash.get("entries");
    if (entries == null) {
      try {
        // A missing resource yields a null stream, which the reader constructor turns into a
        // BISecurityException.
        InputStream isConfigFile = clazz.getResourceAsStream("config.cfg");
        BIConfigurationFileReader cfr = new BIConfigurationFileReader(isConfigFile, locale);
        entries = cfr.getConfigSettings();
      } catch (BISecurityException be) {
        m_handler.log("Cannot load default configuration file or failed to read the config settings, reason: "+be.getMessage(),
                      getClass().getName(), "constructor");
      } catch (Exception e) {
        m_handler.log("Cannot load config settings, reason: "+e.getMessage(),
                      getClass().getName(), "constructor");
      } 
    }


    if (entries != null) {
      m_handler.trace("******** Loading drivers *******", getClass().getName(), "constructor");
      m_handler.trace("--------------------------------", getClass().getName(), "constructor");
      for (int i=0; i<entries.size(); i++) {
        ConfigEntry entry = (ConfigEntry)entries.elementAt(i);
        String driverType = entry.getDriverType();
        String invocationLevel = entry.getInvocationLevel();
        String driverClassName = entry.getDriverClassName();
        m_handler.trace("driver type = " + driverType, getClass().getName(), "constructor");
        m_handler.trace("invocation level = " + invocationLevel, getClass().getName(), "constructor");
        m_handler.trace("driver class name = " + driverClassName, getClass().getName(), "constructor");
        // Entries marked notrequired are not registered, so the matching getter returns null for
        // their level. When two required entries share a type and level, the later class name
        // replaces the earlier one.
        if (entry.isRequired()) {
          // Lower-casing lets codes such as "A" match; entries parsed by BIConfigurationFileReader
          // are already lower case.
          if (driverType.toLowerCase().equals(CONDRIVER)) {
            m_connDriverNames.put(invocationLevel, driverClassName);
          } else if (driverType.toLowerCase().equals(AUTHDRIVER)) {
            m_authDriverNames.put(invocationLevel, driverClassName);
          } else if (driverType.toLowerCase().equals(USERCOMMDRIVER)) {
            m_ucDriverNames.put(invocationLevel, driverClassName);
          }
        }
      }
      m_handler.trace("--------------------------------", getClass().getName(), "constructor");
      m_handler.trace("Finished loading drivers", getClass().getName(), "constructor");

///////////////////////////////////
// invoke authentication driver
      AuthenticationProvider authDriver = getPluggableAuthDriver(MTAUTHDRV);
      if (authDriver != null) {
        try {
          m_handler.trace("authenticating user", getClass().getName(), "constructor");
          authDriver.authenticate(configHash);
          m_handler.trace("authentication completed successfully", getClass().getName(), "constructor");
        } catch (BISecurityException be) {
          m_handler.trace("authentication failed, reason: "+be.getMessage(),
                          getClass().getName(), "constructor");
          // The failure is traced and rethrown, so construction fails.
          throw be;
        }
      }

///////////////////////////////////
// check for user
///////////////////////////////////
      Object user = configHash.get("user");
      // Either the caller or the authentication driver must have stored a BIUser under "user";
      // otherwise construction fails with 17204.
      if (user != null && user instanceof BIUser) {
        m_user = (BIUser)user;
      } else {
        throw m_helper.createSecurityException("17204", null);
      }
    }
  }


  public BIUser getUser() {
    return m_user;
  }
  

  /**
   * Returns the cached driver for the level if there is one; otherwise it instantiates the
   * registered class and caches it only when it implements AuthenticationProvider. A class of the
   * wrong type is traced and gives null, and because nothing is cached it is instantiated again on
   * the next call. A level with no class name also gives null.
   */
  public AuthenticationProvider getPluggableAuthDriver(String invokeLevel) throws BISecurityException {
    AuthenticationProvider result = null;
    if (m_authDrivers.get(invokeLevel) != null) {
      result = (AuthenticationProvider)m_authDrivers.get(invokeLevel);
    } else {
      m_handler.trace("loading authentication driver for: " + invokeLevel, getClass().getName(), "getPluggableAuthDriver");
      String className = (String)m_authDriverNames.get(invokeLevel);
      Object driver = null;

      if (className != null) {
        try {
          // newInstance needs an accessible no-argument constructor; without one the catches below
          // report 17251, and an unknown class reports 17200.
          driver = Utility.loadClass(className).newInstance();
          if (driver instanceof AuthenticationProvider) {
            m_authDrivers.put(invokeLevel, (AuthenticationProvider)driver);
            m_handler.trace("authentication driver loaded successfully", getClass().getName(), "getPluggableAuthDriver");
            result = (AuthenticationProvider)driver;
          } else {
            m_handler.trace("authentication driver is not an instance of oracle.dss.security.AuthenticationProvider", 
                            getClass().getName(), "getPluggableAuthDriver");
          }
        } catch(ClassNotFoundException cnfe) {
          throw m_helper.createSecurityException("17200" , new Object[] {className}, null);
        } catch(IllegalAccessException iae) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        } catch(InstantiationException ie) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        }
      } else {
        m_handler.trace("authentication driver class name not found, ignore if this is not required", 
                        getClass().getName(), "getPluggableAuthDriver");
      }
    }

    return result;
  }
  
  /**
   * Same lazy load and cache as getPluggableAuthDriver, here for ConnectionProvider drivers from
   * 'c' entries; an unknown class reports 17250.
   */
  public ConnectionProvider getPluggableConnDriver(String invokeLevel) throws BISecurityException {
    ConnectionProvider result = null;
    if (m_connDrivers.get(invokeLevel) != null) {
      result = (ConnectionProvider)m_connDrivers.get(invokeLevel);
    } else {
      m_handler.trace("loading connection driver for: " + invokeLevel, getClass().getName(), "getPluggableConnDriver");
      String className = (String)m_connDriverNames.get(invokeLevel);
      Object driver = null;

      if (className != null) {
        try {
          driver = Utility.loadClass(className).newInstance();
          if (driver instanceof ConnectionProvider) {
            m_connDrivers.put(invokeLevel, (ConnectionProvider)driver);
            m_handler.trace("connection driver loaded successfully", getClass().getName(), "getPluggableConnDriver");
            result = (ConnectionProvider)driver;
          } else {
            m_handler.trace("connection driver is not an instance of oracle.dss.security.ConnectionProvider", 
                            getClass().getName(), "getPluggableConnDriver");
          }
        } catch (ClassNotFoundException cnfe) {
          throw m_helper.createSecurityException("17250" , new Object[] {className}, null);
        } catch(IllegalAccessException iae) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        } catch(InstantiationException ie) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        }
      } else {
        m_handler.trace("connection driver class name not found", getClass().getName(), "getPluggableConnDriver");
      }
    }

    return result;
  }


  /**
   * Same pattern for UserCommunityProvider drivers from 'u' entries; an unknown class reports
   * 17116. BIConfigurationFileReader accepts a required 'u' entry only at the session level, so
   * with parsed entries other levels give null.
   */
  public UserCommunityProvider getPluggableUserCommunityDriver(String invokeLevel) throws BISecurityException {
    UserCommunityProvider result = null;
    if (m_ucDrivers.get(invokeLevel) != null) {
      result = (UserCommunityProvider)m_ucDrivers.get(invokeLevel);
    } else {
      m_handler.trace("loading user community driver for: " + invokeLevel, getClass().getName(), "getPluggableConnDriver");
      String className = (String)m_ucDriverNames.get(invokeLevel);
      Object driver = null;

      if (className != null) {
        try {
          driver = Utility.loadClass(className).newInstance();
          if (driver instanceof UserCommunityProvider) {
            m_ucDrivers.put(invokeLevel, (UserCommunityProvider)driver);
            m_handler.trace("user community driver loaded successfully", getClass().getName(), "getPluggableUserCommunityDriver");
            result = (UserCommunityProvider)driver;
          } else {
            m_handler.trace("user community driver is not an instance of oracle.dss.security.UserCommunityProvider", 
                            getClass().getName(), "getPluggableUserCommunityDriver");
          }
        } catch (ClassNotFoundException cnfe) {
          throw m_helper.createSecurityException("17116" , new Object[] {className}, null);
        } catch(IllegalAccessException iae) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        } catch(InstantiationException ie) {
          throw m_helper.createSecurityException("17251" , new Object[] {className}, null);
        }
      } else {
        m_handler.trace("user community driver class name not found", getClass().getName(), "getPluggableUserCommunityDriver");
      }
    }

    return result;
  }

}
