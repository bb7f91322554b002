/*
 * Binds the shared storage manager logic to the file system: createAdapter supplies a FileAdapter,
 * and both getNewStorageManager forms create further managers of this same class.
 */
package oracle.dss.persistence.storagemanager.bi;

import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.filemapping.FileAdapter;

public class BIFileStorageManagerImpl extends BIStorageManagerImpl implements StorageManager  {
  
  public BIFileStorageManagerImpl(BIStorageManagerImpl p, BIStorageManagerID id) {
    super(p, id);
  }
  
  public BIFileStorageManagerImpl() {
  }
  
  protected Adapter createAdapter() {
    return new FileAdapter(this);
  }
  protected StorageManager getNewStorageManager() {
    return new BIFileStorageManagerImpl();
  }

  protected StorageManager getNewStorageManager(BIStorageManagerImpl p, BIStorageManagerID id, int index) {
     return new BIFileStorageManagerImpl(p, id);
  }

  /**
   * Reports only the write feature as supported; any other name, null included, yields false.
   */
  public boolean getFeature(String feat) {
    if ("write".equals(feat))
      return true;
    else
      return false;
  }
}
