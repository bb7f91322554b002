package oracle.dss.thin.laf.browser.wizard;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.pageLayout.PageLayoutUtils;
import oracle.dss.thin.beans.wizard.Wizard;

/**
 * Renders a wizard as a page: the page layout from the wizard's page hooks (title, train,
 * messages, status and buttons) around the content of its active dialog or else of its
 * current page. The renderers of the wizards extend it.
 */
public abstract class WizardRenderer implements Renderer
{
  protected void renderWizard(RenderingContext context, UINode node, Wizard wizard) throws IOException
  {
    PageLayoutBean page = new PageLayoutBean();
    PageLayoutUtils.initPageLayoutBean(page, wizard);
    page.setID(node.getID());
    UINode content = null;
    PageThinBeanUI dialog = wizard.getActiveChildDialog();
    if (dialog != null)
      content = dialog.getContentUINode(context);
    else
    {
      ChildThinBeanUI current = wizard.getChild(wizard.getCurrentPageIndex());
      if (current != null)
        content = current.getContentUINode(context);
    }
    if (content != null)
      page.addIndexedChild(content);
    page.render(context);
  }
}
