package oracle.dss.calculation.client.calcBuilder;

import java.awt.Dialog;
import java.awt.Frame;

import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderDialog;
import oracle.dss.datautil.gui.panel.StandardPanel;

/**
 * The dialog of the calculation builder. Its panels are told the wizard
 * state a validation is for (a ValidateHint), so that, for example, the save
 * panel saves only on Finish or Apply.
 */
public class CalcBuilderDialog extends DefaultBuilderDialog
{
   private boolean m_bWelcomePageIncluded = true;

   public CalcBuilderDialog(BuilderContext context, Dialog parent, String strTitle)
   {
      super(context, parent, strTitle);
   }

   public CalcBuilderDialog(BuilderContext context, Frame parent, String strTitle)
   {
      super(context, parent, strTitle);
   }

   public String getDefaultTitle()
   {
      return CalcBuilder.getIntlString("defaultWizardTitle");
   }

   /**
    * Tells whether the welcome page is part of the wizard; the builder keeps
    * the welcome panel's visibility in step with it.
    */
   public void setWelcomePageIncluded(boolean bIncluded)
   {
      m_bWelcomePageIncluded = bIncluded;
   }

   public boolean isWelcomePageIncluded()
   {
      return m_bWelcomePageIncluded;
   }

   protected Object getValidateHint(int nWizardState, StandardPanel panel)
   {
      return new ValidateHint(nWizardState, panel.getPanelContent());
   }
}
