package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.help.HelpProvider;

/**
 * The context of a component that lists metadata (such as the combo boxes of
 * DimensionComboModel): besides the GuiContext, its parent, its size, how
 * many items a popup list shows, and the dimensions and measures it offers.
 */
public interface ComponentContext extends GuiContext
{
   /**
    * Returns the component that dialogs opened by this component belong to.
    */
   public Component getParent();

   /**
    * Returns the preferred size of the component's panels, or null.
    */
   public Dimension getSize();

   /**
    * Returns the number of items a popup list shows before it scrolls.
    */
   public int getPopupItemCount();

   /**
    * Returns the IDs of the dimensions that the dimension lists offer, or null for all.
    */
   public Vector getDimensionContext();

   /**
    * Sets the dimensions that the dimension lists offer.
    */
   public void setDimensionContext(Vector dimensions);

   /**
    * Returns the IDs of the measures that the measure lists offer, or null for all.
    */
   public Vector getMeasureContext();

   public HelpProvider getHelpProvider();
}
