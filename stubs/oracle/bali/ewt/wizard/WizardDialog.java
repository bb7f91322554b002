/*
 * Stand-in for the Swing extension toolkit's wizard dialog, written for this project from its
 * callers: a dialog (without a button bar of its own) showing a wizard. It closes when the wizard
 * finishes or is cancelled; runDialog returns true after Finish. Escape and closing the window
 * cancel the wizard.
 */
package oracle.bali.ewt.wizard;

import java.awt.Dialog;
import java.awt.Frame;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardDialog extends JEWTDialog
{
  private BaseWizard m_wizard;
  private boolean m_wizardDone;
  private final WizardListener m_listener = new WizardAdapter()
  {
    public void wizardFinished(WizardEvent event)
    {
      _close(false);
    }

    public void wizardCanceled(WizardEvent event)
    {
      _close(true);
    }
  };

  public WizardDialog(BaseWizard wizard)
  {
    this(wizard, (Frame) null);
  }

  public WizardDialog(BaseWizard wizard, Frame parent)
  {
    super(parent, null, 0);
    setWizard(wizard);
  }

  public WizardDialog(BaseWizard wizard, Dialog parent)
  {
    super(parent, null, 0);
    setWizard(wizard);
  }

  public BaseWizard getWizard()
  {
    return m_wizard;
  }

  public void setWizard(BaseWizard wizard)
  {
    if (m_wizard != null)
      m_wizard.removeWizardListener(m_listener);
    m_wizard = wizard;
    if (wizard != null)
      wizard.addWizardListener(m_listener);
    setContent(wizard);
  }

  public void setWizardTitle(String title)
  {
    setTitle(title);
  }

  public boolean runDialog()
  {
    m_wizardDone = false;
    return super.runDialog();
  }

  /**
   * A close asked for by the window (Escape, the close box) goes through the wizard, so its
   * listeners hear of it; the dialog closes once the wizard has finished or been cancelled.
   */
  protected void dismissDialog(boolean cancelled)
  {
    if (m_wizard != null && !m_wizardDone)
    {
      if (cancelled)
        m_wizard.doCancel();
      else
        m_wizard.doFinish();
      return;
    }
    super.dismissDialog(cancelled);
  }

  private void _close(boolean cancelled)
  {
    m_wizardDone = true;
    dismissDialog(cancelled);
  }
}
