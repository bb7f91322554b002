/*
 * Renders the dialog for editing a selection's member steps. An active child dialog that supplies
 * a UI node is rendered instead of everything else. Otherwise, after the parent-form check, the
 * stack holds either an error message when the bean reports a hierarchy error or a header with
 * instructions and the members shuttle. Cancel and apply submit scripts and a hidden bi_pi flag
 * follow in either case.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.queryBuilder.EditInitialStep;

/**
 * This class renders the UI for editing selection member steps within a Selection.
 */
public class EditInitialStepRenderer implements Renderer
{
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    EditInitialStep bean = (EditInitialStep)node.getAttributeValue(context,
      BIConstants.EDIT_INITIAL_STEP_ATTR);

    // Fallback bean with the request locale, plus a logged 19051 message naming the missing
    // attribute.
    if (bean == null)
    {
      bean = new EditInitialStep();
      bean.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(
        bean.getResourceString("19051"), new String[] { "EditInitialStep",
        "EditInitialStepBean" }));
    }

    // See if we have to render a child dialog
    if (bean.getActiveChildDialog() != null)
    {
      // Get the child's UINode
      UINode childNode = bean.getActiveChildDialog().getContentUINode(context);

      // A child dialog that returns no node falls through to the normal dialog rendering.
      if (childNode != null)
      {
        // Render the child and return
        childNode.render(context);
        return;
      }
    }

    String parentForm = CaboUtils.getParentFormName(context, node);

    // Stops when this reports true, since the scripts below need the parent form name.
    if (CaboUtils.renderParentFormNull(context, node, parentForm, bean))
    {
      return;
    }

    // Partial rendering needs support from the client and must be
    // enabled for the application.
    boolean partialRenderingSafe = CaboUtils.supportsPartialPage(context)
                                   && bean.getQueryCustomizerContext() != null
                                   && bean.getQueryCustomizerContext().isPartialRenderEnabled();

    CaboUtils.getURLEncoder(context);

    StackLayoutBean stackLayout = new StackLayoutBean();

    // The error branch shows only the message, so no shuttle is rendered and no members can be
    // chosen.
    if (bean.isHierarchyError())
    {
      stackLayout.addIndexedChild(new HTMLWebBean("br"));

      // Display error message
      StyledTextBean initialStepError = new StyledTextBean(bean.getResourceString("editInitialStepError"), "OraInstructionText");
      stackLayout.addIndexedChild(initialStepError);
    }
    else
    {
      StackLayoutBean shuttles = new StackLayoutBean();

      RowLayoutBean dimensionRow = new RowLayoutBean();

      // .....set cell format's width
      CellFormatBean cellFormatBean = new CellFormatBean();
      cellFormatBean.setWidth("10");

      String dimName = null;

      // Create the dimension tab
      HeaderBean dimensionTab = new HeaderBean(bean.getResourceString("selectItems"));
      String description = bean.getResourceString("editInitialStepDescription");
      String tabText = MessageFormat.format(description, new String[] { dimName });
      dimensionTab.addIndexedChild(new StyledTextBean(tabText, "OraInstructionText"));
      stackLayout.addIndexedChild(dimensionTab);

      // .....do indent
      dimensionTab.addIndexedChild(new SpacerBean(1,10));

      // The shuttle's node is nested inside the header, so it renders below the instructions.
      dimensionTab.addIndexedChild(bean.getMembersShuttle().getContentUINode(context));
    }


    ScriptBean dialogScript = new ScriptBean();
    StringBuffer scriptText = new StringBuffer();


     // Cancel and apply scripts receive the event origin in both origin positions, with a target
     // from the bean for each event.
     scriptText.append(CaboUtils.getSubmitValidateFormScript(context, false,
                                                    parentForm,
                                                    bean.getEventSource(),
                                                    bean.getEventOrigin(),
                                                    bean.getEventOrigin(),
                                                    "bi_cancel",
                                                    null,
                                                    bean.getEventTarget( "bi_cancel"),
                                                    false ));

     scriptText.append(CaboUtils.getSubmitValidateFormScript(context,
                                                    false,
                                                    parentForm,
                                                    bean.getEventSource(),
                                                    bean.getEventOrigin(),
                                                    bean.getEventOrigin(),
                                                    "bi_applyEditStep",
                                                    null,
                                                    bean.getEventTarget( "bi_applyEditStep"),
                                                    false ));
    dialogScript.setText(scriptText.toString());
    stackLayout.addIndexedChild(dialogScript);



    // Add the submit value flag
    stackLayout.addIndexedChild(new FormValueBean("bi_pi" + bean.getEventOrigin(), "y"));

    stackLayout.render(context);
  }


  /**
   * Wraps a child control in a cell styled OraFieldText.
   */
  protected CellFormatBean cellWrapControl(UINode child)
  {
    CellFormatBean cb = new CellFormatBean();
    cb.setStyleClass("OraFieldText");
    cb.addIndexedChild(child);
    return cb;
  }
}
