/*
 * Stand-in for the Swing extension toolkit's drag-and-drop source context, written for this
 * project from its callers. The toolkit's drag-and-drop types mirror java.awt.dnd; these wrap the
 * AWT ones.
 */
package oracle.bali.ewt.dnd;

import java.awt.Cursor;

public class DragSourceContext
{
  private final java.awt.dnd.DragSourceContext m_context;

  public DragSourceContext(java.awt.dnd.DragSourceContext context)
  {
    m_context = context;
  }

  public void setCursor(Cursor cursor)
  {
    m_context.setCursor(cursor);
  }
}
