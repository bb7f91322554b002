package oracle.dss.datautil.gui;

import java.util.EventListener;
import java.util.Vector;

/**
 * A list control whose items are either sticky (such as "More..." and "Qualify...", always
 * listed) or non-sticky (the objects the user picked, of which the control keeps a limited
 * number).
 */
public interface CustomList
{
   /**
    * Fills the control with its initial items.
    */
   public void initializeContents();

   /**
    * Removes every item.
    */
   public void flushContents();

   /**
    * Returns the user objects of the items: 1 for the sticky items, 2 for the non-sticky
    * items, 3 for all.
    */
   public Vector getListUserObjects(int nMode);

   /**
    * Adds an item: nLocation 1 for a sticky item, 2 for a non-sticky one.
    */
   public boolean addItem(Object newItem, int nLocation, EventListener editListener);

   /**
    * Adds an item; a sticky item is shown at the top (nItemPosition 1) or bottom (2).
    */
   public boolean addItem(Object newItem, int nLocation, int nItemPosition, EventListener editListener);

   /**
    * Puts the object in place of the oldest non-sticky item when the list is full.
    */
   public void replaceNonStickyItem(Object newMember, EventListener editListener);

   public int getNonStickyItemCount();

   /**
    * Sets how many non-sticky items the control keeps.
    */
   public void setNonStickyItemCount(int nCount);
}
