package oracle.dss.datautil.gui;

import java.awt.Dimension;
import java.util.Locale;
import java.util.Vector;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;

/**
 * The context that a builder (such as the calculation builder) gives its
 * panels, views and helpers: the metadata manager and query it works on, the
 * object it builds, and how it is shown.
 */
public interface BuilderContext
{
   public MetadataManager getMetadataManager();

   public QueryContext getQueryContext();

   /**
    * Returns the object being built (for the calculation builder, its CalcStep).
    */
   public Object getBuilderContent();

   /**
    * Returns the mode the builder runs in, such as "wizard".
    */
   public String getMode();

   public Locale getLocale();

   /**
    * Returns the preferred size of the builder's panels, or null.
    */
   public Dimension getSize();

   /**
    * Returns the label type that dimensions and members are shown with.
    */
   public String getDisplayLabelType();

   public HelpProvider getHelpProvider();

   /**
    * Returns the builder's panels, in order.
    */
   public Vector getPanelList();

   /**
    * Sets the dimensions that the builder's dimension lists offer.
    */
   public void setDimensionContext(Vector dimensions);
}
