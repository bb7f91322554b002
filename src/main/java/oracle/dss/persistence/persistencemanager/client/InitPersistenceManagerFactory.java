/*
 * Builds the persistence context that a JNDI initial-context request returns. getInitialContext
 * either hands back a PersistenceManager already placed in env under "existConnection", or uses
 * the BISession in env to gather an error handler, a locale, the user name and the application
 * name into env. It then copies env without the session, lets resolveEnvironment swap JboContainer
 * values for their component objects, and asks the session's application module for a
 * PersistenceManagerObject. The result is a PersistenceManagerImpl rooted at the empty name, built
 * over the caller's env and that object. Any exception inside the work is rethrown as a
 * BINoInitialContextException worded in the locale known at that point.
 */
package oracle.dss.persistence.persistencemanager.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.spi.InitialContextFactory;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.appmodule.common.DSSApplicationModule;
import oracle.dss.bicontext.BINoInitialContextException;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.security.BIUser;
import oracle.dss.util.ErrorHandler;

public class InitPersistenceManagerFactory implements InitialContextFactory {

  public javax.naming.Context getInitialContext(java.util.Hashtable env) throws javax.naming.NamingException {

    PersistenceManagerObject pmObj = null;

    // Read before the try so the catch below can word its message in this locale; once the session
    // is reached, the env or session locale replaces it.
    Locale locale = env.containsKey("persistence_locale") ? (Locale) env.get("persistence_locale") : Locale.getDefault();

    try {

      BISession session = (BISession) env.get("session");

      // An existing connection bypasses everything else, including the session check, and is
      // returned as is; any other value fails with 14053.
      if (env.get("existConnection") != null) {

        Object obj = env.get("existConnection");

        if (obj == null || !(obj instanceof PersistenceManager)) {
          throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null, locale, null);
        }

        return (PersistenceManager) obj;
      }

      if (session == null) {
        throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceClientBundle.class, "14000", null, locale, null);
      }

      DSSApplicationModule appModule = session.getApplicationModule();

      ErrorHandler sessionErrH = session.getErrorHandler();
      ErrorHandler errH = null;
      if (env.containsKey("persistence_errorhandler")) {
        errH = (ErrorHandler) env.get("persistence_errorhandler");
        env.remove("persistence_errorhandler");
      }

      // A handler passed in env takes precedence over the session's; it is taken out of env and
      // then stored again through putInGlobalEnv.
      errH = (errH == null) ? sessionErrH : errH;

      if (errH != null) {
        PSRUtilities.putInGlobalEnv(env, "persistence_errorhandler", errH);
      }

      Locale sessionLoc = session.getLocale();
      Locale loc = null;
      if (env.containsKey("persistence_locale")) {
        loc = (Locale) env.get("persistence_locale");
        env.remove("persistence_locale");
      }

      locale = (loc == null) ? sessionLoc : loc;
      if (locale != null) {
        PSRUtilities.putInGlobalEnv(env, "locale_helper", new LocaleHelper("oracle.dss.persistence.resource.PersistenceClientBundle", locale));
      }

      BIUser biUser = session.getBIUser();
      if (biUser != null && biUser.getName() != null) {
        env.put(javax.naming.Context.SECURITY_PRINCIPAL, biUser.getName());
      }

      String appName = session.getApplicationName();
      if (appName != null) {
        env.put("app_name", appName);
      }

      // The application module gets a copy without the session, while the caller's env still holds
      // it.
      Hashtable htTemp = (Hashtable) env.clone();
      htTemp.remove("session");

      // replace JboContainer values with their component objects
      resolveEnvironment(htTemp);

      if (appModule != null) {
        // With no application module, pmObj stays null and PersistenceManagerImpl is built without
        // one.
        pmObj = appModule.createPersistenceManagerObject(null, "oracle.dss.appmodule.Persistence", htTemp);
      }

      env.put("session", session);

    }
    catch (Exception e) {
      throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null, locale, e);
    }

    return (new PersistenceManagerImpl(PersistenceNameParserImpl.parseName(""), env, pmObj));

  }

  /**
   * Values are replaced during the key enumeration; putting to an existing key does not change the
   * key set, so every original key is visited once.
   */
  private void resolveEnvironment(Hashtable htEnv) {
    if (htEnv != null) {

      Enumeration e = htEnv.keys();
      while (e.hasMoreElements()) {

        Object key = e.nextElement();
        Object value = htEnv.get(key);
        if (value instanceof JboContainer) {
          htEnv.put(key, ((JboContainer) value).getComponentObject());
        }
      }
    }
  }


}
