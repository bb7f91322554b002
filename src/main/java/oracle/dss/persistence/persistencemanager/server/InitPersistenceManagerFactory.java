/*
 * Builds a PersistenceManagerImpl as a JNDI initial context. A "StorageManager" entry in the
 * environment selects the storage-manager constructor; otherwise the "am" ApplicationModule entry,
 * possibly null, is passed.
 */
package oracle.dss.persistence.persistencemanager.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.jbo.ApplicationModule;

public class InitPersistenceManagerFactory
  implements InitialContextFactory
{
  public Context getInitialContext(Hashtable environment)
    throws NamingException
  {
    StorageManager sm = null;
    ApplicationModule am = null;
    if (environment.get("StorageManager") != null)
    {
      // remove() takes the entry out of the caller's Hashtable, so the rest of the environment
      // goes on without it.
      sm = (StorageManager)environment.remove("StorageManager");
      return new PersistenceManagerImpl(sm, environment);
    }

    am = (ApplicationModule)environment.get("am");
    return new PersistenceManagerImpl(environment, am);
  }
}
