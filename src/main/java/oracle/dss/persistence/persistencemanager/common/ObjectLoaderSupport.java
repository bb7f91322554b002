package oracle.dss.persistence.persistencemanager.common;

import javax.naming.NamingException;

import oracle.dss.persistence.storagemanager.StorageManager;

/**
 * Loads the object of a list, binding or search entry from the context that returned it, by the
 * object's id. The loader is a StorageManager or a PersistenceManager.
 */
final class ObjectLoaderSupport
{
  private ObjectLoaderSupport()
  {
  }

  static Object load(Object loader, String id) throws NamingException
  {
    if (id == null || id.length() == 0)
      return null;
    if (loader instanceof StorageManager)
      return ((StorageManager)loader).getObject(id);
    if (loader instanceof PersistenceManager)
      return ((PersistenceManager)loader).getObject(id);
    return null;
  }
}
