package oracle.dss.thin.beans.wizard;

import java.util.EventListener;

/**
 * Told when a Wizard goes to the next or previous page, finishes or is canceled.
 */
public interface WizardListener extends EventListener
{
  public void handleWizardEvent(WizardEvent event);
}
