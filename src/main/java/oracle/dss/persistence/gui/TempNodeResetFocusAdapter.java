package oracle.dss.persistence.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Listener that clears the chooser's temp node when focus is gained,
 * in case it isn't already cleared.
 *
 */
class TempNodeResetFocusAdapter extends FocusAdapter
{
  /**
   * The chooser whose temp node should be cleared
   * once focus is gained.
   */
  final PersistenceObjectChooser  chooser;

  /**
   * Called when focus gained.
   *
   */
  @Override
  public void focusGained(FocusEvent e)
  {
    // Cleared whether or not it is already null; clearing twice has no effect, so no check is
    // needed.
    chooser.m_tempNode = null;
  }

  /**
   * Constructor.
   *
   * @param chooser the chooser
   */
  TempNodeResetFocusAdapter(PersistenceObjectChooser chooser)
  {
    this.chooser = chooser;
  }
}
