package oracle.dss.datautil.gui;

import oracle.bali.ewt.wizard.Wizard;

/**
 * The wizard the builder dialogs show their panels in. A subclass may override getMustFinish to
 * hold Finish back until the last page.
 */
public class CustomWizard extends Wizard
{
   public CustomWizard()
   {
      super();
   }
}
