/*
 * Ties the explorer's window lifecycle to its key handling and focus. Opening registers
 * m_keyHandler as a global AWT key listener and focuses the table, and closing removes that
 * listener before calling exit. Activation passes focus to whichever permission dialog, UI error
 * handler or error dialog is present.
 */
package oracle.dss.persistence.gui;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import oracle.dss.util.ErrorHandler;

class ExplorerWindowListener extends WindowAdapter
{
  Explorer explorer;
  
  public void windowOpened(WindowEvent event)
  {
    // add a global key event listener
    Toolkit.getDefaultToolkit().addAWTEventListener(explorer.m_keyHandler,
      AWTEvent.KEY_EVENT_MASK);
    
    // focus the table
    explorer.m_table.requestFocus();
  }
  
  public void windowClosing(WindowEvent event)
  {
    // Removed before exit so the global key listener does not outlive the window.
    Toolkit.getDefaultToolkit().removeAWTEventListener(explorer.m_keyHandler);
    explorer.exit();
  }
  
  public void windowActivated(WindowEvent event)
  {
    // give the focus back to any open dialog
    if (explorer.m_permissionDialog != null)
    {
      explorer.m_permissionDialog.gainFocus();
    }
    
    // The error handler is looked up for the explorer's locale, and only a
    // PersistenceUIErrorHandler is asked to take focus.
    ErrorHandler errHandler = PersistenceUtilities.getErrorHandler(explorer.getLocale());
    if (errHandler instanceof PersistenceUIErrorHandler)
    {
      ((PersistenceUIErrorHandler) errHandler).gainFocus();
    }
    
    if (explorer.m_errorDialog != null)
    {
      explorer.m_errorDialog.requestFocus();
    }
  }
  
  ExplorerWindowListener(Explorer explorer)
  {
    this.explorer = explorer;
  }
}
