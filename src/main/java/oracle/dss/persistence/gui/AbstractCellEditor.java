/*
 * A CellEditor with no value of its own: any event starts editing without selecting the cell, and
 * stopping or cancelling only notifies the registered CellEditorListeners, newest first.
 */
package oracle.dss.persistence.gui;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A cell editor that keeps no value of its own: the TreeTable's tree column, where the tree
 * itself takes the clicks (expanding and collapsing) instead of an edit.
 */
class AbstractCellEditor implements CellEditor
{
  /**
   * Holds class and listener pairs; the fire methods use only the CellEditorListener entries.
   */
  protected EventListenerList listenerList = new EventListenerList();

  public Object getCellEditorValue()
  {
    return null;
  }

  public boolean isCellEditable(EventObject e)
  {
    return true;
  }

  public boolean shouldSelectCell(EventObject e)
  {
    return false;
  }

  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }

  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }

  public void addCellEditorListener(CellEditorListener l)
  {
    listenerList.add(CellEditorListener.class, l);
  }

  public void removeCellEditorListener(CellEditorListener l)
  {
    listenerList.remove(CellEditorListener.class, l);
  }

  protected void fireEditingStopped()
  {
    Object[] listeners = listenerList.getListenerList();
    // The array alternates class and listener, so the walk starts at the last pair (length minus
    // 2) and steps by 2. With two listeners the length is 4, and it visits index 2 and then 0.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
        ((CellEditorListener)listeners[i + 1]).editingStopped(new ChangeEvent(this));
    }
  }

  protected void fireEditingCanceled()
  {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
        ((CellEditorListener)listeners[i + 1]).editingCanceled(new ChangeEvent(this));
    }
  }
}
