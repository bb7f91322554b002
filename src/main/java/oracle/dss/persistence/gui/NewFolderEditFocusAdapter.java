package oracle.dss.persistence.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Class to deal with focus lost events for
 * editing the new folder name
 *
 */
class NewFolderEditFocusAdapter extends FocusAdapter
{
  /**
   * The new folder action
   */
  final PersistenceUI.NewFolderAction  action;

  /**
   * Creates the new folder from the edit cell's text
   * when the edit cell loses focus.
   *
   */
  @Override
  public void focusLost(FocusEvent e)
  {
    //if we've lost focus after creating new folder, don't create again
    //also, if we're in the middle of editing a name, do nothing for focus lost
    if (!action.m_creating && !action.m_edited)
    {
      // The name is whatever the edit cell holds at the moment focus leaves it. This adapter
      // passes it on unchanged.
      action.createNewFolder(action.m_newEditCell.getText());
    }
  }

  /**
   * Constructor.
   *
   * @param action
   */
  NewFolderEditFocusAdapter(PersistenceUI.NewFolderAction action)
  {
    this.action = action;
  }
}
