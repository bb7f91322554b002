/*
 * Stand-in for the Swing extension toolkit's wizard listener, written for this project from its
 * callers. wizardApplying hears both WIZARD_APPLY and WIZARD_FINISHING (see the event's ID).
 */
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener
{
  void wizardSelectionChanging(WizardEvent event);

  void wizardSelectionChanged(WizardEvent event);

  void wizardApplying(WizardEvent event);

  void wizardFinished(WizardEvent event);

  void wizardCanceled(WizardEvent event);
}
