/*
 * Moves the parent panel's selection up, then runs the parent's editing action, so one keystroke
 * both moves and edits.
 */
package oracle.dss.queryBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;

//===================================================================
// Class SelectUpEditAction
//===================================================================
class SelectUpEditAction extends AbstractAction
{
    protected StepTreeShuttlePanel m_parent;

    //===================================================================
    // public
    //===================================================================

    public SelectUpEditAction(StepTreeShuttlePanel parent)
    {
        m_parent = parent;
    }

    //===================================================================
    public void actionPerformed(ActionEvent evt)
    {
        m_parent.m_selectUpAction.actionPerformed(evt);
        m_parent.m_editingAction.actionPerformed(evt);
        // Once both actions have run, the parent's focus listeners get an event carrying the
        // FOCUS_LOST id with the parent as its source.
        m_parent.fireFocusEvent(
            new FocusEvent(m_parent, FocusEvent.FOCUS_LOST));
    }
}
