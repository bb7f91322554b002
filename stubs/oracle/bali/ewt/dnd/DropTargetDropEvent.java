/*
 * Stand-in for the Swing extension toolkit's drag-and-drop target drop event, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.awt.datatransfer.Transferable;

public class DropTargetDropEvent extends DropTargetEvent
{
  private final java.awt.dnd.DropTargetDropEvent m_event;

  public DropTargetDropEvent(java.awt.dnd.DropTargetDropEvent event)
  {
    super(event);
    m_event = event;
  }

  public void acceptDrop(int dropAction)
  {
    m_event.acceptDrop(dropAction);
  }

  public void rejectDrop()
  {
    m_event.rejectDrop();
  }

  public Transferable getTransferable()
  {
    return m_event.getTransferable();
  }

  public void dropComplete(boolean success)
  {
    m_event.dropComplete(success);
  }
}
