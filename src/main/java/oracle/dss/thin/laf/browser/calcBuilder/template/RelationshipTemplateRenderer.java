/*
 * Builds and renders the editing form for a relationship calculation step. It reads the
 * RelationshipTemplate from the node and lays out a titled section with the formula text and two
 * operand fields. For variance step types it also adds radio buttons that choose the value or
 * percent form, and it can add a number format section. Labels and formulas come from resource
 * keys made of the calc model's resource prefix plus a fixed suffix, so the prefix picks the
 * wording. Request parameter names append the template's event origin to fixed stems, such as
 * "bi_op0", which ties each control to this template instance.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipTemplateBean;
import oracle.dss.util.DataException;

public class RelationshipTemplateRenderer extends BaseCalcTemplateRenderer
  implements Renderer
{
  /**
   * Builds a new bean tree on each call and renders it at the end; no state is kept between calls.
   */
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    RelationshipTemplate template = (RelationshipTemplate)node.getAttributeValue(context, RelationshipTemplateBean.RELATIONSHIP_CALCTEMPLATE_ATTR);

    URLEncoder urlEncoder = context.getURLEncoder();
    String parentFormName = CaboUtils.getParentFormName(context, node);

    // A missing template attribute does not stop rendering: a default template using the request
    // locale stands in, and a message naming the attribute's bean and template types is logged.
    if (template == null)
    {
      template = new RelationshipTemplate();
      // The locale is set before the first resource lookup on this template.
      template.setLocale(context.getLocaleContext().getLocale());
      context.getErrorLog().logMessage(MessageFormat.format(template.getResourceString("19051"), new String[] { "RelationshipTemplate", "RelationshipTemplateBean" }));
    }

    CalcCustomizerContext customizerContext = template.getCalcCustomizerContext();

    String eventOrigin = template.getEventOrigin();
    String eventSource = template.getEventSource();

    StackLayoutBean mainStack = new StackLayoutBean();

    HeaderBean formulaHeader = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));

    StackLayoutBean formulaStack = new StackLayoutBean();

    FlowLayoutBean formulaFlow = new FlowLayoutBean();

    String resourcePrefix = template.getCalcModel().getResourcePrefix();

    // Keys are the prefix plus a suffix, so a prefix "Var" reads the key "VarLongFormulaName".
    formulaFlow.addIndexedChild(new StyledTextBean(template.getResourceString(new StringBuffer().append(resourcePrefix).append("LongFormulaName").toString()), "OraHeaderSubSub"));
    // The dimension label fills placeholder {0} of the formula pattern.
    String longFormula = MessageFormat.format(template.getResourceString(new StringBuffer().append(resourcePrefix).append("LongFormula").toString()), new String[] { customizerContext.getDimensionLabel() });

    formulaFlow.addIndexedChild(new StyledTextBean(longFormula, "OraInstructionText"));

    formulaStack.addIndexedChild(formulaFlow);

    // Step types 508/504 and 511/512 each come as a value/percent pair
    boolean isFirstPairType = (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_VARIANCE) || (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_PERCENTVARIANCE);

    boolean isSecondPairType = (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_FINVARIANCE) || (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_FINPERCENTVARIANCE);

    // Only the paired variance types show a second formula line for the percent form, read from
    // the "PctLongFormulaName" and "PctLongFormula" keys.
    if ((isFirstPairType) || (isSecondPairType))
    {
      FlowLayoutBean pctFlow = new FlowLayoutBean();
      String pctNameKey = new StringBuffer().append(resourcePrefix).append("PctLongFormulaName").toString();

      pctFlow.addIndexedChild(new StyledTextBean(template.getResourceString(pctNameKey), "OraHeaderSubSub"));
      String pctFormula = MessageFormat.format(template.getResourceString(new StringBuffer().append(resourcePrefix).append("PctLongFormula").toString()), new String[] { customizerContext.getDimensionLabel() });

      pctFlow.addIndexedChild(new StyledTextBean(pctFormula, "OraInstructionText"));

      formulaStack.addIndexedChild(pctFlow);
    }

    // A 1-by-10 spacer separates the formula text from the field layout below.
    formulaStack.addIndexedChild(new SpacerBean(1, 10));

    LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
    fieldLayout.setLabelWidth("20%");

    Object unused = null;

    InlineMessageBean[] operandFields = (InlineMessageBean[])null;

    String nameKey = null;
    try
    {
      // The two operand labels use the prefix plus "Operand0" and "Operand1". The code then reads
      // entries [0] and [1], so this call must return at least two fields.
      operandFields = getTwoOperandFields(context, urlEncoder, parentFormName, template, customizerContext, customizerContext.getCalcStep(), false, new StringBuffer().append(resourcePrefix).append("Operand0").toString(), new StringBuffer().append(resourcePrefix).append("Operand1").toString());
    }
    catch (MetadataManagerException e) {
      // Both checked exceptions are reported to the template's error handler with this class name
      // and "render()". They are then wrapped in the unchecked ThinRuntimeException because render
      // declares only IOException.
      template.getErrorHandler().error(e, getClass().getName(), "render()");

      throw new ThinRuntimeException(e.getMessage(), e);
    }
    catch (DataException e)
    {
      template.getErrorHandler().error(e, getClass().getName(), "render()");

      throw new ThinRuntimeException(e.getMessage(), e);
    }
    fieldLayout.addIndexedChild(operandFields[0]);

    // A validation message is looked up by "bi_op0" or "bi_op1" plus the event origin. When one
    // exists, its text and type are set on the matching operand field so the error shows inline.
    BIMessage validationMessage = template.getValidationMessage(new StringBuffer().append(String.valueOf("bi_op0")).append(eventOrigin).toString());

    if (validationMessage != null)
    {
      operandFields[0].setMessageType(validationMessage.getMessageType());
      operandFields[0].setMessage(validationMessage.getMessage());
    }

    validationMessage = template.getValidationMessage(new StringBuffer().append(String.valueOf("bi_op1")).append(eventOrigin).toString());

    if (validationMessage != null)
    {
      operandFields[1].setMessageType(validationMessage.getMessageType());
      operandFields[1].setMessage(validationMessage.getMessage());
    }

    // Fields are added in order: operand 0, operand 1, then the calculate option row.
    fieldLayout.addIndexedChild(operandFields[1]);

    if ((isFirstPairType) || (isSecondPairType))
    {
      boolean isValueSelected;
      // The value radio starts checked for the two plain value types. For example, a
      // CALCTYPE_PERCENTVARIANCE step gives false, so the percent radio is checked instead.
      if ((customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_VARIANCE) || (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_FINVARIANCE))
      {
        isValueSelected = true;
      }
      else {
        isValueSelected = false;
      }
      StackLayoutBean optionStack = new StackLayoutBean();
      CaboUtils.getSubmitFormScript(context, false, false, true, parentFormName, null, null, new String[][] { { "source", eventSource }, { "bi_cPath", eventOrigin }, { "event", "bi_upVal" } }, null, true);

      // Both radios share this parameter name, so they form one group, and the form submits the
      // calc type code of the checked one.
      String typeParam = new StringBuffer().append(String.valueOf("bi_type")).append(eventOrigin).toString();

      nameKey = new StringBuffer().append(resourcePrefix).append("LongFormulaName").toString();

      RadioButtonBean valueRadio = new RadioButtonBean(urlEncoder.encodeParameter(typeParam), template.getResourceString(nameKey), isValueSelected);

      // Each radio submits a type from its own pair, so switching between value and percent keeps
      // the step in the same family.
      if (isSecondPairType)
        valueRadio.setValue(Integer.toString(CalcStep.CALCTYPE_FINVARIANCE));
      else {
        valueRadio.setValue(Integer.toString(CalcStep.CALCTYPE_VARIANCE));
      }
      String formatParam = urlEncoder.encodeParameter(new StringBuffer().append(String.valueOf("bi_format")).append(template.getEventOrigin()).toString());
      if (customizerContext.isNumberFormatDisplayed())
      {
        // When number formats are shown, clicking this radio runs script that sets the "bi_format"
        // control to the default format index. The suffixes "[0]" and "[1]" address the first and
        // second radio of the group.
        valueRadio.setOnClick(getFormatChangeJS(parentFormName, new StringBuffer().append(urlEncoder.encodeParameter(typeParam)).append("[0]").toString(), formatParam, customizerContext.getDefaultNumberFormatIndex()));
      }

      optionStack.addIndexedChild(valueRadio);
      nameKey = new StringBuffer().append(resourcePrefix).append("PctLongFormulaName").toString();

      RadioButtonBean percentRadio = new RadioButtonBean(urlEncoder.encodeParameter(typeParam), template.getResourceString(nameKey), !isValueSelected);

      if (isSecondPairType)
        percentRadio.setValue(Integer.toString(CalcStep.CALCTYPE_FINPERCENTVARIANCE));
      else {
        percentRadio.setValue(Integer.toString(CalcStep.CALCTYPE_PERCENTVARIANCE));
      }

      if (customizerContext.isNumberFormatDisplayed())
      {
        // The percent radio uses the default percent format index instead.
        percentRadio.setOnClick(getFormatChangeJS(parentFormName, new StringBuffer().append(urlEncoder.encodeParameter(typeParam)).append("[1]").toString(), formatParam, customizerContext.getDefaultNumberFormatPercentIndex()));
      }

      optionStack.addIndexedChild(percentRadio);

      // The option row is labelled by the "VarianceCalculateOption" resource, and the label is
      // top-aligned beside the two stacked radios.
      InlineMessageBean optionMessage = new InlineMessageBean(template.getResourceString("VarianceCalculateOption"), optionStack);

      optionMessage.setVAlign("top");
      fieldLayout.addIndexedChild(optionMessage);
    }

    formulaStack.addIndexedChild(fieldLayout);

    formulaHeader.addIndexedChild(formulaStack);

    mainStack.addIndexedChild(formulaHeader);

    // The format section follows the formula header under the same condition that attaches the
    // radios' click script.
    if (customizerContext.isNumberFormatDisplayed()) {
      mainStack.addIndexedChild(getFormatHeader(context, template, customizerContext.getCalcStep(), urlEncoder, parentFormName));
    }

    // A hidden field named "bi_pi" plus the event origin posts the value "y" with each submit of
    // the form.
    mainStack.addIndexedChild(new FormValueBean(new StringBuffer().append(String.valueOf("bi_pi")).append(eventOrigin).toString(), "y"));

    // Output is produced only here, after the whole tree is assembled.
    mainStack.render(context);
  }
}
