package oracle.dss.thin.laf.browser.crosstabCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.crosstabCustomizer.CrosstabWizard;
import oracle.dss.thin.beans.crosstabCustomizer.CrosstabWizardBean;
import oracle.dss.thin.laf.browser.wizard.WizardRenderer;

/**
 * This class renders the CrosstabWizardBean node
 *
 * @see CrosstabWizard
 */
public class CrosstabWizardRenderer
  extends WizardRenderer
  implements Renderer
{
  /**
   * Resolves the CrosstabWizard from the node attribute. When the attribute is missing or of
   * another type, it falls back to an empty wizard, so renderWizard never receives null.
   */
  public void render(RenderingContext cxt, UINode node) throws IOException
  {
    Object          obj = node.getAttributeValue(cxt, CrosstabWizardBean.CROSSTAB_WIZARD_ATTR);

    // try to cast obj to the correct class
    CrosstabWizard  crossWizard = null;
    if (obj instanceof CrosstabWizard)
      crossWizard = (CrosstabWizard) obj;

    // If that did not work log a message and create an empty CrosstabWizard
    // This should probably never happen
    if (crossWizard == null)
    {
      crossWizard = new CrosstabWizard();
      // The locale is set before getResourceString so the logged message comes from the request's
      // locale.
      crossWizard.setLocale(cxt.getLocaleContext().getLocale());
      cxt.getErrorLog().logMessage(
        MessageFormat.format(
                             crossWizard.getResourceString("19051"),
                             new String[] {"CrosstabWizard",
                                 "CrosstabWizardBean"}
                             ));
    }

    renderWizard(cxt, node, crossWizard);
  }

}
