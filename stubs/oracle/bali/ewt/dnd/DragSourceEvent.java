/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source event, written for this project
 * from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the AWT
 * ones.
 */
package oracle.bali.ewt.dnd;

import java.util.EventObject;

public class DragSourceEvent extends EventObject
{
  private final java.awt.dnd.DragSourceEvent m_event;

  public DragSourceEvent(java.awt.dnd.DragSourceEvent event)
  {
    super(event.getSource());
    m_event = event;
  }

  public DragSourceContext getDragSourceContext()
  {
    return new DragSourceContext(m_event.getDragSourceContext());
  }
}
