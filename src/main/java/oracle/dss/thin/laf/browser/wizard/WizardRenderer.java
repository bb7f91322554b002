package oracle.dss.thin.laf.browser.wizard;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.wizard.Wizard;

/**
 * Renders a wizard's content: the active child dialog of the wizard or of its current page when
 * one is open, else the current page. The page around it (title, train, buttons, messages) comes
 * from the wizard's page hooks.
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
  }
}
