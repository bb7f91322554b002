package oracle.dss.persistence.persistencemanager.server;

import oracle.dss.util.ErrorHandler;
import oracle.jbo.ApplicationModule;

/**
 * The class used to instantiate Persistable objects as Java objects on the server side of the
 * catalog: the client factory, with folders built as server-side managers.
 */
public class DefaultObjectFactory extends oracle.dss.persistence.persistencemanager.client.DefaultObjectFactory {

  /**
   * @param eh the error handler
   * @param module the application module the factory serves; null in 2-tier use
   */
  public DefaultObjectFactory(ErrorHandler eh, ApplicationModule module) {
    super(eh);
    setObjectInstanceClassName("Folder", PersistenceManagerImpl.class.getName());
    // the server side of a saved query is the query object that evaluates it
    setObjectInstanceClassName("Query", "oracle.dss.dataSource.QueryServer");
  }
}
