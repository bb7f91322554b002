/*
 * Renders the error shown when selections are empty. A singular or plural message comes first,
 * then the display label of each empty dimension, then a closing message. Submit scripts for
 * bi_fillEmptySelections and bi_cancel follow. A missing bean attribute falls back to a default
 * bean, and a missing parent form stops rendering early.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.EmptySelectionsError;

/**
 * This bean renders the error that occurs when one or more
 * Selections are empty
 */
public class EmptySelectionsErrorRenderer implements Renderer
{
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    EmptySelectionsError bean = (EmptySelectionsError)node.getAttributeValue(context, BIConstants.EMPTY_SELECTIONS_ERROR_ATTR);

    // Fallback bean with the request locale, plus a logged 19051 message naming the missing
    // attribute.
    if (bean == null)
    {
      bean = new EmptySelectionsError();
      bean.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(
        bean.getResourceString("19051"), new String[] { "EmptySelectionsError",
        "EmptySelectionsErrorBean" }));
    }

    String parentForm = CaboUtils.getParentFormName(context, node);

    if (CaboUtils.renderParentFormNull(context, node, parentForm, bean))
    {
      return;
    }

    String imageBaseURI = FileUtils.getImageBaseURI(context);

    StackLayoutBean stackLayout = new StackLayoutBean();

    // Get the names of the dimensions to be displayed
    String[] dimensions = bean.getDimensions();

    // A null list becomes empty, so both messages still render with the plural keys.
    if (dimensions == null)
      dimensions = new String[0];

    // Add the error text to the bean
    stackLayout.addIndexedChild(new HTMLWebBean("br"));

    // Exactly one dimension selects the singular key "emptySelectionError1"; zero, two or more
    // select "emptySelectionsError1".
    String emptySelections = dimensions.length == 1 ? "emptySelectionError1" : "emptySelectionsError1";

    stackLayout.addIndexedChild(new StyledTextBean(bean.getResourceString(emptySelections), "OraInstructionText"));

    stackLayout.addIndexedChild(new HTMLWebBean("br"));
    // display each dimension that is empty
    for (int i=0; i<dimensions.length; i++)
    {
      // Each entry is a unique ID looked up through the metadata manager. A failed lookup is
      // reported and only that dimension is left out of the list.
      try
      {
        MDDimension dim = bean.getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID(dimensions[i]);
        stackLayout.addIndexedChild(new StyledTextBean(dim.toString(bean.getQueryCustomizerContext().getDisplayLabelType()), "OraInstructionText"));
      }
      catch (oracle.dss.metadataManager.common.MetadataManagerException e)
      {
        bean.getErrorHandler().error(e, getClass().getName(), "render");
      }
    }

    // Same one-versus-other rule for the closing message.
    emptySelections = dimensions.length == 1 ? "emptySelectionError2" : "emptySelectionsError2";
    stackLayout.addIndexedChild(new HTMLWebBean("br"));
    stackLayout.addIndexedChild(new StyledTextBean(bean.getResourceString(emptySelections), "OraInstructionText"));

    ScriptBean script2Bean = new ScriptBean();
    StringBuffer str = new StringBuffer();

    // Scripts for the fill-empty-selections and cancel events, each targeted by the bean.
    str.append(CaboUtils.getViewToolSubmitFormScript(context, parentForm,
      bean.getEventSource(), bean.getEventOrigin(),
      null, "bi_fillEmptySelections", null,
      bean.getEventTarget("bi_fillEmptySelections")));
    str.append(CaboUtils.getViewToolSubmitFormScript(context, parentForm,
      bean.getEventSource(), bean.getEventOrigin(),
      null, "bi_cancel", null,
      bean.getEventTarget("bi_cancel")));

    script2Bean.setText(str.toString());

    stackLayout.addIndexedChild(script2Bean);

    stackLayout.render(context);
  }
}
