package oracle.dss.thin.beans.persistence;

import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.ThinException;

/**
 * <b>PsuedoExplorerDialog</b> class is a psuedo dialog wrapper for the <b>ExplorerDetail</b> dialog.
 * The main purpose of this dialog wrapper is to enable the <b>ExplorerDetail</b>
 * dialog to participate in state management.
 */
public class PsuedoExplorerDialog extends BasePageThinBeanUI
{
  /**
 * Retrieves a child dialog contained within this dialog.
 * Note: This method only returns only one level, i.e., its children,
 * and not any the descendants that may be contained in its children.
 */
public PageThinBeanUI getActiveChildDialog()
  {
    // Returns the wrapped dialog, which is null until setExplorerDetail is called.
    return m_explorerDetail;
  }

  /**
 * Sets the <b>ExplorerDetail</b> dialog associated with this wrapper.
 */
public void setExplorerDetail( ExplorerDetail explorerDetail )
  {
    m_explorerDetail = explorerDetail;
  }
  /**
 * Retrieves the wrapped <b>ExplorerDetail</b> dialog associated with this wrapper.
 */
public ExplorerDetail getExplorerDetail()
  {
    return m_explorerDetail;
  }
  /**
 * Retrieves the checkpoint dialog state.
 */
public String  getCheckpointStateString() throws ThinException
  {
    // This and the other state methods pass through to the wrapped dialog when one is set, so its
    // state stands in for this wrapper's. Without one they fall back to the superclass.
    if (m_explorerDetail!=null)
      return m_explorerDetail.getCheckpointStateString();
    else
      return super.getCheckpointStateString();
  }
  /**
 * Sets the checkpoint dialog state string.
 * @param checkpointState the state string to set the checkpoint dialog state.
 */
public void setCheckpointStateString(String checkpointState) throws ThinException
  {
    if (m_explorerDetail!=null)
      m_explorerDetail.setCheckpointStateString(checkpointState);
    else
      super.setCheckpointStateString(checkpointState);
  }
  /**
 * Establishes the checkpoint state for the wrapped <b>ExplorerDetail</b> dialog,
 * or for this dialog if there is none.
 *
 * This method allows the dialog to participate in state management.
 */
public void establishCheckpointState() throws ThinException
  {
    if (m_explorerDetail!=null)
      m_explorerDetail.establishCheckpointState();
    else
      super.establishCheckpointState();
  }
  /**
 * Retrieves the dialog state that is the current state aggregated with any changes
 * that have taken place since the checkpoint state was established for this dialog and its child dialogs.
 *
 * This method allows the dialog to participate in state management.
 * @see #establishCheckpointState
 */
public String getStateString() throws ThinException
  {
    if (m_explorerDetail!=null)
      return m_explorerDetail.getStateString();
    else
      return super.getStateString();
  }
  /**
 * Sets the dialog state for the state for this dialog and its child dialogs.
 *
 * This method allows the dialog to participate in state management.
 *
 *
 */
public void setStateString(String state) throws ThinException
  {
    if (m_explorerDetail!=null)
      m_explorerDetail.setStateString(state);
    else
      super.setStateString(state);
  }
  /**
 * Sets the base dialog state for this dialog and its child dialogs.
 *
 * This method allows the dialog to participate in state management.
 *
 *
 */
public void establishBaseState() throws ThinException
  {
    if (m_explorerDetail!=null)
      m_explorerDetail.establishBaseState();
    else
      super.establishBaseState();
  }

  /**
   * Set only through setExplorerDetail. The state methods check this field for null on every call.
   */
  ExplorerDetail m_explorerDetail;
}
