/*
 * Stand-in for the Swing extension toolkit's wizard event, written for this project from its
 * callers. The page is the one the event is about: for WIZARD_SELECTION_CHANGING the page being
 * left, for WIZARD_SELECTION_CHANGED the page now shown, otherwise the current page. A listener
 * may cancel the events that announce an action (WIZARD_SELECTION_CHANGING, WIZARD_APPLY and
 * WIZARD_FINISHING); the wizard then does not take it.
 */
package oracle.bali.ewt.wizard;

import java.util.EventObject;

import oracle.bali.ewt.event.Cancelable;

public class WizardEvent extends EventObject implements Cancelable
{
  public static final int WIZARD_SELECTION_CHANGING = 1;
  public static final int WIZARD_SELECTION_CHANGED = 2;
  public static final int WIZARD_APPLY = 3;
  public static final int WIZARD_FINISHING = 4;
  public static final int WIZARD_FINISHED = 5;
  public static final int WIZARD_CANCELED = 6;

  private final int m_id;
  private final WizardPage m_page;
  private final WizardPage m_newPage;
  private boolean m_canceled;

  public WizardEvent(BaseWizard source, int id, WizardPage page, WizardPage newPage)
  {
    super(source);
    m_id = id;
    m_page = page;
    m_newPage = newPage;
  }

  public int getID()
  {
    return m_id;
  }

  public WizardPage getPage()
  {
    return m_page;
  }

  /**
   * For WIZARD_SELECTION_CHANGING, the page about to be shown; otherwise null.
   */
  public WizardPage getNewPage()
  {
    return m_newPage;
  }

  public BaseWizard getWizard()
  {
    return (BaseWizard) getSource();
  }

  public void cancel()
  {
    m_canceled = true;
  }

  public boolean isCanceled()
  {
    return m_canceled;
  }
}
