/*
 * Renders an error panel for dimensions that are not related to the measure dimension. It shows an
 * instruction naming the measure dimension, one text line per unrelated dimension, a closing
 * instruction worded by count, and a script that defines submit calls for the remove and cancel
 * events. Everything is added to one stack layout and rendered in a single call, after the error
 * object and parent form name are resolved.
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
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.UnrelatedDimensionsError;

public class UnrelatedDimensionsErrorRenderer
    implements Renderer
{
  public void render(RenderingContext rc, UINode component) throws IOException {
    UnrelatedDimensionsError unrelatedDimensionsError = (UnrelatedDimensionsError)component.getAttributeValue(rc, BIConstants.UNRELATED_DIMENSIONS_ERROR_ATTR);

    // When the node carries no error object, a fresh one with the request locale is used so
    // resource strings still resolve, and message 19051 is logged with the two class names filled
    // into its placeholders.
    if (unrelatedDimensionsError == null)
    {
      unrelatedDimensionsError = new UnrelatedDimensionsError();

      unrelatedDimensionsError.setLocale(rc.getLocaleContext().getLocale());

      rc.getErrorLog().logMessage(MessageFormat.format(
          unrelatedDimensionsError.getResourceString("19051"), new String[] { 
          "UnrelatedDimensionsError", "UnrelatedDimensionsErrorBean" }));
    }

    String formName = CaboUtils.getParentFormName(rc, component);
    // Rendering stops early when this helper returns true for the resolved form name; the submit
    // scripts built below depend on that form name.
    if (CaboUtils.renderParentFormNull(rc, component, formName, unrelatedDimensionsError))
      return;
    FileUtils.getImageBaseURI(rc);

    StackLayoutBean stackLayout = new StackLayoutBean();

    stackLayout.addIndexedChild(new HTMLWebBean("br"));

    QueryCustomizerContext qcc = unrelatedDimensionsError.getQueryCustomizerContext();

    String measureDimName = null;

    // Without a query customizer context the measure dimension name stays null and is passed as
    // such into the first instruction's placeholder.
    if (qcc != null)
    {
      MetadataManager mm = qcc.getMetadataManager();

      try {
        // A metadata failure is reported through the error's handler, and rendering continues with
        // a null name instead of aborting.
        measureDimName = mm.getMeasureDimension(null).toString(qcc.getDisplayLabelType()); } catch (MetadataManagerException e) {
        unrelatedDimensionsError.getErrorHandler().error(e, 
          getClass().getName(), "render");
      }
    }

    String resText = MessageFormat.format(unrelatedDimensionsError.getResourceString("unrelatedDimensionError1"), new String[] { 
      measureDimName });

    stackLayout.addIndexedChild(new StyledTextBean(resText, "OraInstructionText"));

    stackLayout.addIndexedChild(new HTMLWebBean("br"));

    // Each dimension is listed as its own line of instruction text, labelled by the context's
    // display label type when a context is set.
    MDDimension[] unrelatedDims = unrelatedDimensionsError.getDimensions();

    // A null dimension list is treated as empty, so no dimension lines are added and the plural
    // closing text is chosen.
    if (unrelatedDims == null)
    {
      unrelatedDims = new MDDimension[0];
    }

    for (int i = 0; i < unrelatedDims.length; i++)
    {
      stackLayout.addIndexedChild(new StyledTextBean(
        qcc != null ? unrelatedDims[i].toString(qcc.getDisplayLabelType())
        : unrelatedDims[i].toString(), "OraInstructionText"));
    }

    String resid = "unrelatedDimensionsError2";
    // Only exactly one dimension selects the singular resource; two dimensions, or zero, keep the
    // plural unrelatedDimensionsError2 text.
    if (unrelatedDims.length == 1)
    {
      resid = "unrelatedDimensionError2";
    }

    stackLayout.addIndexedChild(new HTMLWebBean("br"));

    stackLayout.addIndexedChild(new StyledTextBean(
      unrelatedDimensionsError.getResourceString(resid), "OraInstructionText"));

    ScriptBean scriptBean = new ScriptBean();

    resText = CaboUtils.getViewToolSubmitFormScript(rc, formName, 
      unrelatedDimensionsError
      .getEventSource(), unrelatedDimensionsError
      .getEventOrigin(), null, "bi_removeUnrelatedDimensions", 
      null, unrelatedDimensionsError
      .getEventTarget("bi_removeUnrelatedDimensions"));

    // Both submit scripts go into one script bean, the first for bi_removeUnrelatedDimensions and
    // this one for bi_cancel, each with the error's own event target for that code.
    resText = resText + CaboUtils.getViewToolSubmitFormScript(rc, formName, 
      unrelatedDimensionsError
      .getEventSource(), unrelatedDimensionsError
      .getEventOrigin(), null, "bi_cancel", 
      null, unrelatedDimensionsError
      .getEventTarget("bi_cancel"));

    scriptBean.setText(resText);
    stackLayout.addIndexedChild(scriptBean);

    stackLayout.render(rc);

    return;
  }
}
