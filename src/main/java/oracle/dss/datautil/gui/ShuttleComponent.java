package oracle.dss.datautil.gui;

import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

/**
 * A list on one side of a Shuttle: items move from an available component to a selected one.
 * The shuttle hears its focus and mouse events through the register methods.
 */
public interface ShuttleComponent extends TabbedPanelComponent
{
   public Object[] getSelectedItems();

   public Object[] getAllItems();

   public void insertItems(Object[] items);

   public void removeSelectedItems();

   public void removeAllItems();

   public void clearSelection();

   /**
    * Tells whether the component holds an item that can be selected.
    */
   public boolean isSelectableItemPresent();

   public void registerFocusListener(FocusListener listener);

   public void unregisterFocusListener(FocusListener listener);

   public void registerMouseListener(MouseListener listener);

   public void unregisterMouseListener(MouseListener listener);
}
