package oracle.dss.thin.beans.queryBuilder;

import java.util.EventListener;

/**
 * Told when the refine selections page has saved a selection in the catalog.
 */
public interface SaveSelectionListener extends EventListener
{
  public void selectionSaved(SaveSelectionEvent event);
}
