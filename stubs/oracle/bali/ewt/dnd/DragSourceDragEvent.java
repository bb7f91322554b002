/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source drag event, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

public class DragSourceDragEvent extends DragSourceEvent
{
  private final java.awt.dnd.DragSourceDragEvent m_event;

  public DragSourceDragEvent(java.awt.dnd.DragSourceDragEvent event)
  {
    super(event);
    m_event = event;
  }

  public int getDropAction()
  {
    return m_event.getDropAction();
  }
}
