/*
 * Renders a calculation builder wizard. It reads the CalcBuilder stored under CALC_BUILDER_ATTR on
 * the node and passes it to the inherited renderWizard. If that attribute is missing, it renders a
 * new builder set to the context locale instead and logs a resource message that names both
 * classes.
 */
package oracle.dss.thin.laf.browser.calcBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.calcBuilder.CalcBuilder;
import oracle.dss.thin.beans.calcBuilder.CalcBuilderBean;
import oracle.dss.thin.laf.browser.wizard.WizardRenderer;

public class CalcBuilderRenderer extends WizardRenderer
{

	public CalcBuilderRenderer()
	{
    super();
	}

  public void render (RenderingContext context, UINode node) throws IOException
  {
    Object attr = node.getAttributeValue(context, CalcBuilderBean.CALC_BUILDER_ATTR);

    CalcBuilder calcBuilder = null;

    // A null attribute and one of another type both leave calcBuilder null, so both fall through
    // to the fallback below.
    if (attr instanceof CalcBuilder)
      calcBuilder = (CalcBuilder)attr;
		
		if (calcBuilder == null)
		{
      calcBuilder =  new CalcBuilder();
      calcBuilder.setLocale(context.getLocaleContext().getLocale());
			
			// log error
			context.getErrorLog().logMessage(MessageFormat.format(calcBuilder.getResourceString("19051"), new String[]{CalcBuilder.class.getSimpleName(), CalcBuilderBean.class.getSimpleName()}));
		}

    renderWizard(context, node, calcBuilder);
  }
}
