package oracle.dss.persistence.persistencemanager.common;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Says how an export, import or transfer is done: which names it covers, whether an import runs
 * in backup mode, whether objects that the transferred ones refer to come along, and how users
 * of the source map to users of the target.
 */
public class TransferControl implements Serializable
{
  private Vector m_transferList;
  private boolean m_backupMode;
  private boolean m_importReferencedObjects = true;
  private Hashtable m_userMapping;

  public TransferControl()
  {
  }

  /**
   * @return the Names to transfer, or null for the whole context
   */
  public Vector getTransferList()
  {
    return m_transferList;
  }

  public void setTransferList(Vector transferList)
  {
    m_transferList = transferList;
  }

  public boolean isBackupMode()
  {
    return m_backupMode;
  }

  public void setBackupMode(boolean backupMode)
  {
    m_backupMode = backupMode;
  }

  /**
   * True unless set otherwise: an import stores the objects of the file, with those they refer
   * to, and replaces objects already there.
   */
  public boolean isImportReferencedObjects()
  {
    return m_importReferencedObjects;
  }

  public void setImportReferencedObjects(boolean importReferencedObjects)
  {
    m_importReferencedObjects = importReferencedObjects;
  }

  /**
   * @return source user name to target user name, or null
   */
  public Hashtable getBIUserMapping()
  {
    return m_userMapping;
  }

  public void setBIUserMapping(Hashtable userMapping)
  {
    m_userMapping = userMapping;
  }
}
