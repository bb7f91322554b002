/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source (its standard cursors), written
 * for this project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these
 * wrap the AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.awt.Cursor;

public class DragSource
{
  public static final Cursor DefaultCopyDrop = java.awt.dnd.DragSource.DefaultCopyDrop;
  public static final Cursor DefaultMoveDrop = java.awt.dnd.DragSource.DefaultMoveDrop;
  public static final Cursor DefaultCopyNoDrop = java.awt.dnd.DragSource.DefaultCopyNoDrop;

  private DragSource()
  {
  }
}
