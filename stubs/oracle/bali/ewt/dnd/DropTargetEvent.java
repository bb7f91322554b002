/*
 * Stand-in for the Swing extension toolkit's drag-and-drop target event, written for this project
 * from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the AWT
 * ones.
 */
package oracle.bali.ewt.dnd;

import java.util.EventObject;

public class DropTargetEvent extends EventObject
{
  public DropTargetEvent(java.awt.dnd.DropTargetEvent event)
  {
    super(event.getSource());
  }
}
