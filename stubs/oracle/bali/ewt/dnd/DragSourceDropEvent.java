/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source drop event, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

public class DragSourceDropEvent extends DragSourceEvent
{
  public DragSourceDropEvent(java.awt.dnd.DragSourceDropEvent event)
  {
    super(event);
  }
}
