/*
 * Swing action that moves the owning StepTreeShuttlePanel's selected node up by passing true to
 * moveSelectedNode.
 */
package oracle.dss.queryBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;

class MoveUpAction extends AbstractAction
{
  protected StepTreeShuttlePanel m_parent;
  
  public MoveUpAction(StepTreeShuttlePanel parent)
  {
    m_parent = parent;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    m_parent.moveSelectedNode(true);
    // After the move, a focus-lost event on the parent is fired.
    m_parent.fireFocusEvent(new FocusEvent(m_parent, FocusEvent.FOCUS_LOST));
  }
}
