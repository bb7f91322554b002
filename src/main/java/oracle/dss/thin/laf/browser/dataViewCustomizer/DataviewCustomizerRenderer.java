/*
 * Renders the data view customizer by taking the DataviewCustomizer from the node attribute and
 * passing it to the inherited wizard rendering. When the attribute is missing or of another type,
 * a default customizer is built with the context locale, and a message naming the expected class
 * and bean is logged before rendering continues.
 */
package oracle.dss.thin.laf.browser.dataViewCustomizer;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.dataViewCustomizer.DataviewCustomizer;
import oracle.dss.thin.beans.dataViewCustomizer.DataviewCustomizerBean;
import oracle.dss.thin.laf.browser.wizard.WizardRenderer;

public class DataviewCustomizerRenderer extends WizardRenderer implements Renderer
{
  public DataviewCustomizerRenderer () 
  {
  }
  public void render (RenderingContext context, UINode node) throws IOException
  {
    // try to retrieve the customizer attribute
    Object obj = node.getAttributeValue(context, DataviewCustomizerBean.DATAVIEW_CUSTOMIZER_ATTR);
    DataviewCustomizer customizer = null;
    if (obj instanceof DataviewCustomizer) 
      customizer = (DataviewCustomizer) obj;
     
    if (customizer == null)
    {
      customizer = new DataviewCustomizer();
      customizer.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(customizer.getResourceString("19051"),new String[]{"DataviewCustomizer","DataviewCustomizerBean"})); 
    }
     
    renderWizard(context, node, customizer);
  }
}
