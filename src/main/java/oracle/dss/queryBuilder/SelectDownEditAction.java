/*
 * Moves the parent panel's selection down, runs the parent's editing action on the result, and
 * then passes a FOCUS_LOST event, sourced from the parent, to the parent's focus listeners.
 */
package oracle.dss.queryBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;

class SelectDownEditAction extends AbstractAction
{
    protected StepTreeShuttlePanel m_parent;

    //===================================================================
    // public
    //===================================================================
    public SelectDownEditAction(StepTreeShuttlePanel parent)
    {
        m_parent = parent;
    }

    //===================================================================
    public void actionPerformed(ActionEvent evt)
    {
        // The selection moves before the editing action runs, so editing applies to the newly
        // selected item.
        m_parent.m_selectDownAction.actionPerformed(evt);
        m_parent.m_editingAction.actionPerformed(evt);
        m_parent.fireFocusEvent(
            new FocusEvent(m_parent, FocusEvent.FOCUS_LOST));
    }
}
