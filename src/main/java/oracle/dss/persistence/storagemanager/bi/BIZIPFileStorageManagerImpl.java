/*
 * Binds the shared storage manager logic to ZIP files through a ZIPFileAdapter, and builds further
 * managers of this same class.
 */
package oracle.dss.persistence.storagemanager.bi;

import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.filemapping.ZIPFileAdapter;

public class BIZIPFileStorageManagerImpl extends BIStorageManagerImpl implements StorageManager  {
  
  public BIZIPFileStorageManagerImpl(BIStorageManagerImpl p, BIStorageManagerID id) {
    super(p, id);
  }
  
  public BIZIPFileStorageManagerImpl() {
  }
  
  protected Adapter createAdapter() {
    return new ZIPFileAdapter(this);
  }
  protected StorageManager getNewStorageManager() {
    return new BIZIPFileStorageManagerImpl();
  }

  /**
   * Takes only the parent and the ID, with no index argument.
   */
  protected StorageManager getNewStorageManager(BIStorageManagerImpl p, BIStorageManagerID id ) {
     return new BIZIPFileStorageManagerImpl(p, id);
  }

  /**
   * Reports no feature at all, write included, whatever name is passed.
   */
  public boolean getFeature(String feat) {
    return false;
  }
}
