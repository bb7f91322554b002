/*
 * Stand-in for the Swing extension toolkit's drag-and-drop gesture event, written for this project
 * from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the AWT
 * ones.
 */
package oracle.bali.ewt.dnd;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.util.EventObject;

public class DragGestureEvent extends EventObject
{
  private final java.awt.dnd.DragGestureEvent m_event;

  public DragGestureEvent(java.awt.dnd.DragGestureEvent event)
  {
    super(event.getSource());
    m_event = event;
  }

  public Point getDragOrigin()
  {
    return m_event.getDragOrigin();
  }

  public InputEvent getTriggerEvent()
  {
    return m_event.getTriggerEvent();
  }

  /**
   * Starts the drag; the listener hears the drag source events as this package's events.
   */
  public void startDrag(Cursor cursor, Image image, Point offset, Transferable transferable,
                        final DragSourceListener listener)
  {
    m_event.startDrag(cursor, image, offset, transferable, new java.awt.dnd.DragSourceListener()
    {
      public void dragEnter(java.awt.dnd.DragSourceDragEvent e)
      {
        listener.dragEnter(new DragSourceDragEvent(e));
      }

      public void dragOver(java.awt.dnd.DragSourceDragEvent e)
      {
        listener.dragOver(new DragSourceDragEvent(e));
      }

      public void dropActionChanged(java.awt.dnd.DragSourceDragEvent e)
      {
        listener.dropActionChanged(new DragSourceDragEvent(e));
      }

      public void dragExit(java.awt.dnd.DragSourceEvent e)
      {
        listener.dragExit(new DragSourceEvent(e));
      }

      public void dragDropEnd(java.awt.dnd.DragSourceDropEvent e)
      {
        listener.dragDropEnd(new DragSourceDropEvent(e));
      }
    });
  }
}
