/*
 * Lays out the proportion template's form and renders it, or renders the template's open child
 * dialog instead. The measure field comes from the base class's getSingleOperandField and the
 * dimension list from the template's proportion model. Each dimension's check box starts checked
 * when one of the calc step's operand bases has a member for it. Metadata and data errors while
 * building the fields go to the template's error handler and are rethrown unchecked. Validation
 * messages are read into the fields before the template's validation data is cleared, and a hidden
 * "bi_pi" value is added last.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.ProportionTemplate;
import oracle.dss.thin.beans.calcBuilder.template.ProportionTemplateBean;
import oracle.dss.util.DataException;

/**
 * Renders the proportion template: the formula header with the measure, then one row per
 * dimension with an include check box ("bi_incDim" + origin + dimension) and an edit button that
 * opens the proportion edit dialog for it (event "bi_editO" with "bi_dim"), then an optional
 * number format header.
 */
public class ProportionTemplateRenderer extends BaseCalcTemplateRenderer implements Renderer
{
  public void render(RenderingContext rc, UINode node) throws IOException
  {
    ProportionTemplate template = (ProportionTemplate) node.getAttributeValue(rc, ProportionTemplateBean.PROPORTION_CALCTEMPLATE_ATTR);
    if (template == null)
    {
      // With no template bound, a throwaway template is made only to look up the localized message
      // for the error log; nothing is rendered.
      template = new ProportionTemplate();
      template.setLocale(rc.getLocaleContext().getLocale());
      rc.getErrorLog().logMessage(MessageFormat.format(template.getResourceString("19051"),
                                                       new Object[] {"ProportionTemplate", "ProportionTemplateBean"}));
      return;
    }
    // an open edit dialog takes the template's place
    if (template.getActiveChildDialog() != null)
    {
      UINode dialog = template.getActiveChildDialog().getContentUINode(rc);
      if (dialog != null)
      {
        dialog.render(rc);
        return;
      }
    }
    CalcCustomizerContext ccc = template.getCalcCustomizerContext();
    URLEncoder encoder = rc.getURLEncoder();
    // The parent form's name is needed by the scripts that submit or update this form.
    String formName = CaboUtils.getParentFormName(rc, node);
    String eventOrigin = template.getEventOrigin();
    String eventSource = template.getEventSource();
    CalcStep calcStep = ccc.getCalcStep();

    StackLayoutBean outer = new StackLayoutBean();
    HeaderBean formulaHeader = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));
    StackLayoutBean formula = new StackLayoutBean();
    FlowLayoutBean longFormula = new FlowLayoutBean();
    longFormula.addIndexedChild(new StyledTextBean(template.getResourceString("ProportionLongFormulaName"), "OraHeaderSubSub"));
    longFormula.addIndexedChild(new StyledTextBean(MessageFormat.format(template.getResourceString("ProportionLongFormula"),
                                                                        new Object[] {ccc.getDimensionLabel()}),
                                                   "OraInstructionText"));
    formula.addIndexedChild(longFormula);
    formula.addIndexedChild(new SpacerBean(1, 10));

    LabeledFieldLayoutBean inputs = new LabeledFieldLayoutBean();
    inputs.setLabelWidth("20%");
    formula.addIndexedChild(inputs);
    InlineMessageBean operandField = null;
    String[] dimensions = null;
    try
    {
      // Operand field errors and dimension lookup errors share one pair of handlers; either
      // exception stops the render after logging.
      operandField = getSingleOperandField(rc, encoder, formName, template, ccc, calcStep, false);
      dimensions = template.getProportionModel().getDimensions();
    }
    catch (MetadataManagerException mme)
    {
      template.getErrorHandler().error(mme, getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    catch (DataException de)
    {
      template.getErrorHandler().error(de, getClass().getName(), "render()");
      throw new ThinRuntimeException(de.getMessage(), de);
    }
    // A message stored under "bi_op0" plus origin is shown on the measure field.
    BIMessage msg = template.getValidationMessage("bi_op0" + eventOrigin);
    if (msg != null)
    {
      operandField.setMessageType(msg.getMessageType());
      operandField.setMessage(msg.getMessage());
    }
    inputs.addIndexedChild(operandField);

    // the dimensions the proportion is taken over: included when a base names them
    List bases = calcStep.getOperandBases() == null ? null : calcStep.getOperandBases().getValueList();
    // With null dimensions, no rows are added.
    for (int i = 0; dimensions != null && i < dimensions.length; i++)
    {
      boolean included = false;
      // A dimension counts as included if any base's QDR has a member for it; e.g. bases naming a
      // member of dimension D and none of E check D and leave E unchecked.
      for (int j = 0; bases != null && j < bases.size(); j++)
      {
        OlapQDR qdr = ((CalcValue) bases.get(j)).getValueOlapQDR();
        if (qdr != null && qdr.getDimMember(dimensions[i]) != null)
          included = true;
      }
      FlowLayoutBean row = new FlowLayoutBean();
      // The box's parameter name joins the origin and the dimension ID, so each dimension posts
      // its own value.
      CheckBoxBean include = new CheckBoxBean(encoder.encodeParameter("bi_incDim" + eventOrigin + dimensions[i]),
                                              ccc.getDimensionLabel(dimensions[i]), included);
      // Toggling a box runs the base class's update-values script for this form, source and
      // origin.
      include.setOnClick(getUpdateValuesScript(rc, formName, eventSource, eventOrigin));
      row.addIndexedChild(include);
      ButtonBean edit = new ButtonBean();
      NodeUtils.setTextAndAccessKey(edit, template.getResourceString("ProportionEdit"));
      // Editing is offered only for included dimensions.
      edit.setDisabled(!included);
      // Submits the form with event "bi_editO", this template's origin as "bi_cPath" and the row's
      // dimension as "bi_dim".
      edit.setOnClick(CaboUtils.getSubmitFormScript(rc, false, false, true, formName, null, null,
                                                    new String[][] {{"source", eventSource}, {"bi_cPath", eventOrigin},
                                                                    {"event", "bi_editO"}, {"bi_dim", dimensions[i]}},
                                                    null, true));
      row.addIndexedChild(new SpacerBean(5, 1));
      row.addIndexedChild(edit);
      inputs.addIndexedChild(row);
    }

    formulaHeader.addIndexedChild(formula);
    outer.addIndexedChild(formulaHeader);
    // The number format header is added only when the customizer context asks for it.
    if (ccc.isNumberFormatDisplayed())
      outer.addIndexedChild(getFormatHeader(rc, template, calcStep, encoder, formName));
    // Must follow the field building above, which reads the validation messages this clears.
    template.clearValidationData();
    outer.addIndexedChild(new FormValueBean("bi_pi" + eventOrigin, "y"));
    outer.render(rc);
  }
}
