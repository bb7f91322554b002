package oracle.dss.datautil.gui;

import java.util.Locale;

import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;

/**
 * What a dialog or panel of this package needs to reach the data it shows:
 * the metadata manager, the query context, the locale and the label type
 * that names objects.
 */
public interface GuiContext
{
   public MetadataManager getMetadataManager();

   public void setMetadataManager(MetadataManager metadataManager);

   public QueryContext getQueryContext();

   public void setQueryContext(QueryContext queryContext);

   public Locale getLocale();

   /**
    * Returns the label type that dimensions and members are shown with.
    */
   public String getDisplayLabelType();
}
