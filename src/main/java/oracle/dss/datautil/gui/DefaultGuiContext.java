/*
 * Holds the metadata manager, query context, locale and display label type a GUI component is
 * given, and returns each exactly as set, with no defaults.
 */
package oracle.dss.datautil.gui;

import java.util.Locale;

import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;

/**
 * A GuiContext that holds what it is given.
 */
public class DefaultGuiContext implements GuiContext
{
   protected MetadataManager m_metadataManager;
   protected QueryContext m_queryContext;
   protected Locale m_locale;
   protected String m_strDisplayLabelType;

   public MetadataManager getMetadataManager()
   {
      return m_metadataManager;
   }

   public void setMetadataManager(MetadataManager metadataManager)
   {
      m_metadataManager = metadataManager;
   }

   public QueryContext getQueryContext()
   {
      return m_queryContext;
   }

   public void setQueryContext(QueryContext queryContext)
   {
      m_queryContext = queryContext;
   }

   /**
    * Returns null until a locale is set; unlike DefaultBuilderContext.getLocale, it does not fall
    * back to the default locale.
    */
   public Locale getLocale()
   {
      return m_locale;
   }

   public void setLocale(Locale locale)
   {
      m_locale = locale;
   }

   /**
    * Returns null when no type is set, where DefaultBuilderContext gives "dimLongName".
    */
   public String getDisplayLabelType()
   {
      return m_strDisplayLabelType;
   }

   public void setDisplayLabelType(String strLabelType)
   {
      m_strDisplayLabelType = strLabelType;
   }
}
