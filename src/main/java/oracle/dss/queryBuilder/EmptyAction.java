package oracle.dss.queryBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//===================================================================
// Class EmptyAction
//===================================================================
/**
 * An action that does nothing, bound to keys whose default tree action is to be switched off.
 */
class EmptyAction extends AbstractAction
{
    public void actionPerformed(ActionEvent evt)
    {
    }
}
