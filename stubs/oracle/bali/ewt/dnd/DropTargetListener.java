/*
 * Stand-in for the Swing extension toolkit's drag-and-drop target listener, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.util.EventListener;

public interface DropTargetListener extends EventListener
{
  void dragEnter(DropTargetDragEvent event);

  void dragOver(DropTargetDragEvent event);

  void dropActionChanged(DropTargetDragEvent event);

  void dragExit(DropTargetEvent event);

  void drop(DropTargetDropEvent event);
}
