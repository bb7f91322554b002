/*
 * Stand-in for the Swing extension toolkit's drag-and-drop gesture listener, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.util.EventListener;

public interface DragGestureListener extends EventListener
{
  void dragGestureRecognized(DragGestureEvent event);
}
