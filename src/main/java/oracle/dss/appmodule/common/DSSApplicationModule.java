package oracle.dss.appmodule.common;

import java.util.Hashtable;

import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.jbo.ApplicationModule;

/**
 * The application module of a session: it creates the server-side component objects (catalog,
 * access control, query manager) by their definition names.
 */
public interface DSSApplicationModule extends ApplicationModule
{
  /**
   * Creates the catalog object of the given definition and initializes it with the environment.
   */
  public PersistenceManagerObject createPersistenceManagerObject(String name, String qualifiedDefName, Hashtable env);
}
