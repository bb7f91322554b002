package oracle.dss.queryBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;

//===================================================================
// Class TraverseLeftEditAction
//===================================================================
class TraverseLeftEditAction extends AbstractAction
{
    protected StepTreeShuttlePanel m_parent;

    //===================================================================
    // public
    //===================================================================

    public TraverseLeftEditAction(StepTreeShuttlePanel parent)
    {
        m_parent = parent;
    }

    //===================================================================
    public void actionPerformed(ActionEvent evt)
    {
        // The tree's own left key action runs first, then the editing action on the row it
        // leaves selected, as the up and down actions do.
        m_parent.m_traverseLeftAction.actionPerformed(evt);
        m_parent.m_editingAction.actionPerformed(evt);
        m_parent.fireFocusEvent(
            new FocusEvent(m_parent, FocusEvent.FOCUS_LOST));
    }
}
