/*
 * Renders a graph wizard by reading the wizard object bound to the node and handing it to the
 * inherited wizard rendering. When nothing is bound, a freshly created wizard is used, and a
 * localized message naming the wizard class and its bean is written to the error log.
 */
package oracle.dss.thin.laf.browser.graphCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.graphCustomizer.GraphWizard;
import oracle.dss.thin.beans.graphCustomizer.GraphWizardBean;
import oracle.dss.thin.laf.browser.wizard.WizardRenderer;

/**
 * Renderer of the GraphWizard containers.
 */
public class GraphWizardRenderer
    extends WizardRenderer
    implements Renderer
{
    public void render(RenderingContext context, UINode node)
        throws IOException
    {
        GraphWizard wizard = (GraphWizard)node.getAttributeValue(context
            , GraphWizardBean.GRAPH_CUSTOMIZER_ATTR);
        // A missing binding does not stop rendering. A default wizard stands in, so the page can
        // still be drawn.
        if (wizard == null)
        {
            wizard = new GraphWizard();
            // translatable resource bundle
            wizard.setLocale(context.getLocaleContext().getLocale());
            String msg = MessageFormat.format(wizard.getResourceString("19051"), new String[]{"GraphWizard", "GraphWizardBean"});
            context.getErrorLog().logMessage(msg);
        }
        renderWizard(context, node, wizard);
    }
}
