package oracle.dss.datautil;

import java.util.EventListener;

/**
 * Listens for the changes a QueryAccess goes through.
 */
public interface QueryAccessListener extends EventListener
{
   /** A selection of the QueryAccess was set. */
   public void selectionChanged(SelectionChangedEvent event);

   /** The dimensions of the QueryAccess changed. */
   public void dimensionsChanged(DimensionsChangedEvent event);

   /** A DataAccess of the QueryAccess was made for a dimension. */
   public void dataAccessChanged(DataAccessChangedEvent event);
}
