/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source listener, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.util.EventListener;

public interface DragSourceListener extends EventListener
{
  void dragEnter(DragSourceDragEvent event);

  void dragOver(DragSourceDragEvent event);

  void dropActionChanged(DragSourceDragEvent event);

  void dragExit(DragSourceEvent event);

  void dragDropEnd(DragSourceDropEvent event);
}
