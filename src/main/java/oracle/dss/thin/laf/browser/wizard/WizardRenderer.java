package oracle.dss.thin.laf.browser.wizard;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.wizard.Wizard;

/**
 * Renders a wizard's content: the active child dialog of the wizard or of its current page when
 * one is open, else the current page, and in edit mode the functions of the page's buttons. The page
 * around it (title, train, buttons, messages) comes from the wizard's page hooks.
 */
public abstract class WizardRenderer implements Renderer
{
  public void renderWizard(RenderingContext context, UINode node, Wizard wizard) throws IOException
  {
    PageThinBeanUI dialog = wizard.getActiveChildDialog();
    UINode content = null;
    if (dialog != null)
      content = dialog.getContentUINode(context);
    else if (wizard.getCurrentPageIndex() < wizard.getChildCount())
    {
      ChildThinBeanUI page = wizard.getChild(wizard.getCurrentPageIndex());
      if (page != null)
        content = page.getContentUINode(context);
    }
    if (content != null)
      content.render(context);
    // in edit mode the page's buttons (Cancel, Apply) are the wizard's page buttons: the functions they call
    if (dialog == null && wizard.isEditMode())
    {
      String script = "";
      String[] events = wizard.getPageButtonEvents();
      for (int i = 0; i < events.length; i++)
        script += CaboUtils.getViewToolSubmitFormScript(context, CaboUtils.getParentFormName(context, node), wizard.getEventSource(),
                                                        wizard.getEventOrigin(), wizard.getEventOrigin(), events[i], null,
                                                        wizard.getEventTarget(events[i]));
      ScriptBean scriptBean = new ScriptBean();
      scriptBean.setText(script);
      scriptBean.render(context);
    }
  }
}
