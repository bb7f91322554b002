package oracle.dss.thin.beans.persistence;

import java.util.EventListener;

/**
 * Told of the actions of an explorer (select, open a folder, delete, copy...).
 */
public interface ExplorerListener extends EventListener
{
  public void explorerActionPerformed(ExplorerEvent event);
}
