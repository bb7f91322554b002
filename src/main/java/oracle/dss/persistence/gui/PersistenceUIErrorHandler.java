/*
 * Shows a NamingException in a dialog owned by the stored frame or dialog, using the locale set
 * beforehand, and hands every other error to the inherited default handling; gainFocus can bring
 * that dialog forward only while error is still running.
 */
package oracle.dss.persistence.gui;

import java.awt.Frame;
import java.awt.Window;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.JDialog;
import javax.swing.JFrame;

import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.gui.BIExceptionDialog;

/**
 * Convenience class to handle error messages.
 * Default.
 * 
 */
class PersistenceUIErrorHandler
  extends DefaultErrorHandler
{
  private Locale m_locale;
  private BIExceptionDialog m_dialog;
  private Window    m_parent;
  
  PersistenceUIErrorHandler(JFrame parent)
  {
    m_parent = parent;
  }

  PersistenceUIErrorHandler(JDialog parent)
  {
    m_parent = parent;
  }
  
  /**
   * A null locale is allowed, since getUIMessageBundle then loads the bundle for the default
   * locale.
   */
  void setLocale(Locale locale)
  {
    m_locale = locale;
  }
  
  void gainFocus()
  {
    if (m_dialog != null)
      m_dialog.requestFocus();
  }
  
  public void error(Throwable cause, String errMessage, String location)
  {
    if(cause instanceof NamingException)
    {
      ResourceBundle bundle = PersistenceUtilities.getUIMessageBundle(m_locale);
      // The owner's runtime type picks the dialog constructor; a null owner falls through to a
      // dialog with no owner frame.
      if (m_parent instanceof JFrame)
        m_dialog = new BIExceptionDialog((JFrame)m_parent, cause, bundle.getString("ERROR.TITLE"), cause.getLocalizedMessage(), m_locale);
      else if (m_parent instanceof JDialog)
        m_dialog = new BIExceptionDialog((JDialog)m_parent, cause, bundle.getString("ERROR.TITLE"), cause.getLocalizedMessage(), m_locale);
      else
        m_dialog = new BIExceptionDialog((Frame)null, cause, bundle.getString("ERROR.TITLE"), cause.getLocalizedMessage(), m_locale);

      m_dialog.runDialog();
    }
    else
      super.error(cause, errMessage, location);
    
    // Cleared after every call, so gainFocus does nothing once error has returned.
    m_dialog = null;
  }
}
