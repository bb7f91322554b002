/*
 * Event that carries the Selection which was set, next to the EventObject source that fired it.
 */
package oracle.dss.datautil;

import java.util.EventObject;

import oracle.dss.selection.Selection;

/**
 * A selection of a QueryAccess was set.
 */
public class SelectionChangedEvent extends EventObject
{
   /**
    * Stored as given by the constructor, without a null check or copy, and returned by
    * getSelection.
    */
   private Selection m_selection;

   public SelectionChangedEvent(Object source, Selection selection)
   {
      super(source);
      m_selection = selection;
   }

   public Selection getSelection()
   {
      return m_selection;
   }
}
