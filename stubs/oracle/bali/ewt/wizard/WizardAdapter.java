/*
 * Stand-in for the Swing extension toolkit's wizard listener adapter, written for this project
 * from its callers: a WizardListener that does nothing, for listeners that want a few events only.
 */
package oracle.bali.ewt.wizard;

public class WizardAdapter implements WizardListener
{
  public void wizardSelectionChanging(WizardEvent event)
  {
  }

  public void wizardSelectionChanged(WizardEvent event)
  {
  }

  public void wizardApplying(WizardEvent event)
  {
  }

  public void wizardFinished(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }
}
