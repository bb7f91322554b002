package oracle.dss.thin.beans.wizard;

import java.util.EventListener;

/**
 * Listens to a Wizard: next, previous, finish and cancel.
 */
public interface WizardListener extends EventListener
{
  public void handleWizardEvent(WizardEvent event);
}
