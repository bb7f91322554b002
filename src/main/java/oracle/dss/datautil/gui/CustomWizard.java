package oracle.dss.datautil.gui;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardPage;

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

   /**
    * Returns the page at the index, or null.
    */
   public WizardPage getPage(int index)
   {
      return getPageAt(index);
   }

   /**
    * Returns the page shown now, or null.
    */
   public WizardPage getCurrentPage()
   {
      return getPageAt(getCurrentPageIndex());
   }
}
