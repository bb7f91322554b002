/*
 * Stand-in for the Swing extension toolkit's drag-and-drop target drag event, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.awt.Point;

public class DropTargetDragEvent extends DropTargetEvent
{
  private final java.awt.dnd.DropTargetDragEvent m_event;

  public DropTargetDragEvent(java.awt.dnd.DropTargetDragEvent event)
  {
    super(event);
    m_event = event;
  }

  public Point getLocation()
  {
    return m_event.getLocation();
  }

  public void acceptDrag(int dropAction)
  {
    m_event.acceptDrag(dropAction);
  }

  public void rejectDrag()
  {
    m_event.rejectDrag();
  }
}
