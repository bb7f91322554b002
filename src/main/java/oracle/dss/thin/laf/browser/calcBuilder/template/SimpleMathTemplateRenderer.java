/*
 * Renders the browser form for editing one math calculation step: absolute value, exponent,
 * remainder, or a two-operand arithmetic operator. render reads the template from the node, picks
 * the heading and formula resource keys from the step's type, and hands the input rows to one of
 * three builder methods before rendering the finished layout tree. Every form field is named by a
 * prefix plus the template's event origin. Each builder looks up pending validation values and
 * messages under those same names, and these take priority over the step's stored operands. render
 * clears that validation data once the tree is built, so it shows for a single render.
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
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.SimpleMathTemplate;
import oracle.dss.thin.beans.calcBuilder.template.SimpleMathTemplateBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.DataException;

/**
 * The inherited helpers used here (populateOperandChoice, addMembersToOperands, getSelectRadioJS,
 * getSingleOperandField, getFormatHeader) and the static addChoiceLOVSupport come from
 * BaseCalcTemplateRenderer.
 */
public class SimpleMathTemplateRenderer
  extends BaseCalcTemplateRenderer
  implements Renderer
{
  /**
   * Builds a stack with a header holding optional instructions, the formula name and text, and the
   * type-specific fields. When the context asks for it, a number-format header follows, and the
   * whole stack is then rendered into the context.
   */
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    SimpleMathTemplate template = (SimpleMathTemplate)node.getAttributeValue(context, SimpleMathTemplateBean.SIMPLEMATH_CALCTEMPLATE_ATTR);
    // With no template on the node, a blank one with the request locale is used instead, and a
    // message naming the missing template and bean class goes to the error log.
    if (template == null)
    {
      template = new SimpleMathTemplate();
      template.setLocale(context.getLocaleContext().getLocale());
      String[] logArgs = { "SimpleMathTemplate", "SimpleMathTemplateBean" };
      context.getErrorLog().logMessage(MessageFormat.format(template.getResourceString("19051"), logArgs));
    }
    CalcCustomizerContext calcContext = template.getCalcCustomizerContext();
    if ((calcContext != null) && (context != null)) {
      calcContext.setLocale(context.getLocaleContext().getLocale());
    }
    URLEncoder encoder = context.getURLEncoder();
    String formName = CaboUtils.getParentFormName(context, node);
    // The context's step must be a SimpleMathCalcStep, or this cast throws ClassCastException.
    SimpleMathCalcStep step = (SimpleMathCalcStep)calcContext.getCalcStep();
    StackLayoutBean mainLayout = new StackLayoutBean();
    HeaderBean header = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));
    StackLayoutBean headerContent = new StackLayoutBean();
    // step types: 204 = absolute value, 206 = exponent, 208 = remainder, others = simple math operators
    String instructions = null;
    // Only exponent and absolute-value steps get an instruction line. For remainder and the
    // arithmetic operators, instructions stays null, so both the text and its spacer are skipped.
    if (step.getType() == CalcStep.CALCTYPE_EXPONENT)
    {
      instructions = template.getResourceString("ExponentLongFormulaInstr");
      String[] instructionArgs = { calcContext.getDimensionLabel() };
      instructions = MessageFormat.format(instructions, instructionArgs);
    }
    else if (step.getType() == CalcStep.CALCTYPE_ABS)
    {
      instructions = template.getResourceString("AbsLongFormulaInstr");
      String[] instructionArgs = { calcContext.getDimensionLabel() };
      instructions = MessageFormat.format(instructions, instructionArgs);
    }
    if (instructions != null)
    {
      headerContent.addIndexedChild(new StyledTextBean(instructions, "OraInstructionText"));
      headerContent.addIndexedChild(new SpacerBean(1, 5));
    }
    FlowLayoutBean formulaLayout = new FlowLayoutBean();
    // nameKey and formulaKey are chosen by the same type test in the same order. The final else
    // covers every type other than abs, remainder and exponent, i.e. the operator steps.
    String nameKey = null;
    if (step.getType() == CalcStep.CALCTYPE_ABS) {
      nameKey = "AbsLongFormulaName";
    } else if (step.getType() == CalcStep.CALCTYPE_REMAINDER) {
      nameKey = "RemainderLongFormulaName";
    } else if (step.getType() == CalcStep.CALCTYPE_EXPONENT) {
      nameKey = "ExponentLongFormulaName";
    } else {
      nameKey = "SimpleMathLongFormulaName";
    }
    formulaLayout.addIndexedChild(new StyledTextBean(template.getResourceString(nameKey), "OraHeaderSubSub"));
    String formulaKey = null;
    if (step.getType() == CalcStep.CALCTYPE_ABS) {
      formulaKey = "AbsLongFormula";
    } else if (step.getType() == CalcStep.CALCTYPE_REMAINDER) {
      formulaKey = "RemainderLongFormula";
    } else if (step.getType() == CalcStep.CALCTYPE_EXPONENT) {
      formulaKey = "ExponentLongFormula";
    } else {
      formulaKey = "SimpleMathLongFormula";
    }
    // The formula resource is a MessageFormat pattern whose first argument is the dimension label.
    String[] formulaArgs = { calcContext.getDimensionLabel() };
    String formula = MessageFormat.format(template.getResourceString(formulaKey), formulaArgs);
    formulaLayout.addIndexedChild(new StyledTextBean(formula, "OraInstructionText"));
    headerContent.addIndexedChild(formulaLayout);
    headerContent.addIndexedChild(new SpacerBean(1, 10));
    UINode fields = null;
    try
    {
      // Remainder and operator steps share getFields, and the boolean selects the remainder
      // layout, which has no operator choice and a divisor label.
      if (step.getType() == CalcStep.CALCTYPE_ABS) {
        fields = getAbsFields(context, formName, encoder, calcContext, template, step);
      } else if (step.getType() == CalcStep.CALCTYPE_REMAINDER) {
        fields = getFields(context, formName, encoder, calcContext, template, step, true);
      } else if (step.getType() == CalcStep.CALCTYPE_EXPONENT) {
        fields = getExponentFields(context, formName, encoder, calcContext, template, step);
      } else {
        fields = getFields(context, formName, encoder, calcContext, template, step, false);
      }
    }
    catch (DataException e)
    {
      template.getErrorHandler().error(e, getClass().getName(), "render()");
      throw new ThinRuntimeException(e.getMessage(), e);
    }
    catch (MetadataManagerException e)
    {
      template.getErrorHandler().error(e, getClass().getName(), "render()");
      throw new ThinRuntimeException(e.getMessage(), e);
    }
    headerContent.addIndexedChild(fields);
    // The exponent form has no member/number radio, so a hidden bi_isNop field is sent with value
    // bi_1. That is the same value the number radio submits in getFields, so the power is always
    // submitted as a number.
    if (step.getType() == CalcStep.CALCTYPE_EXPONENT)
    {
      String isNumberName = encoder.encodeParameter("bi_isNop" + template.getEventOrigin());
      headerContent.addIndexedChild(new FormValueBean(isNumberName, "bi_1"));
    }
    header.addIndexedChild(headerContent);
    mainLayout.addIndexedChild(header);
    if (calcContext.isNumberFormatDisplayed()) {
      mainLayout.addIndexedChild(getFormatHeader(context, template, step, encoder, formName));
    }
    // Every validation value and message has already been copied into the beans above, including
    // any read by getFormatHeader, so clearing here means the next render falls back to the step's
    // stored operands.
    template.clearValidationData();
    mainLayout.render(context);
  }
  
  /**
   * An absolute-value step has one operand, so the layout holds only the inherited single-operand
   * field.
   */
  protected UINode getAbsFields(RenderingContext context, String formName, URLEncoder encoder, CalcCustomizerContext calcContext, SimpleMathTemplate template, SimpleMathCalcStep step)
    throws MetadataManagerException, DataException
  {
    LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
    fieldLayout.setLabelWidth("20%");
    fieldLayout.addIndexedChild(getSingleOperandField(context, encoder, formName, template, calcContext, step, false));
    return fieldLayout;
  }
  
  /**
   * Lays out the base operand through the single-operand field and adds a text input for the
   * power, named bi_nop1 plus the event origin.
   */
  protected UINode getExponentFields(RenderingContext context, String formName, URLEncoder encoder, CalcCustomizerContext calcContext, SimpleMathTemplate template, SimpleMathCalcStep step)
    throws MetadataManagerException, DataException
  {
    String eventOrigin = template.getEventOrigin();
    LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
    fieldLayout.setLabelWidth("20%");
    fieldLayout.addIndexedChild(getSingleOperandField(context, encoder, formName, template, calcContext, step, false));
    // The power is operand index 1. It is shown only if its value is a Number and uses plain
    // toString, unlike getFields, which formats the number for the locale.
    List operandList = template.getOperandList(step);
    String powerText = null;
    if ((operandList != null) && (operandList.size() > 1))
    {
      CalcValue value = (CalcValue)operandList.get(1);
      if ((value.getValue() instanceof Number)) {
        powerText = value.getValue().toString();
      }
    }
    String powerName = encoder.encodeParameter("bi_nop1" + eventOrigin);
    TextInputBean powerInput = new TextInputBean(powerName);
    powerInput.setShortDesc(template.getResourceString("NumberOperand"));
    powerInput.setColumns(10);
    // A value held in validation data wins over the stored power. For example, if the submitted
    // text "x" failed and the stored power is 2, the input shows "x".
    String validationValue = template.getValidationFieldValue("bi_nop1" + eventOrigin);
    if (validationValue != null) {
      powerInput.setText(validationValue);
    } else if (powerText != null) {
      powerInput.setText(powerText);
    }
    // The element id is the encoded parameter name with a leading underscore.
    powerInput.setID("_" + powerName);
    InlineMessageBean powerMessageBean = new InlineMessageBean(template.getResourceString("ExponentPower"), powerInput);
    // A validation message stored under the power field's name is attached to its inline message
    // bean, with its type and text.
    BIMessage validationMessage = template.getValidationMessage("bi_nop1" + eventOrigin);
    if (validationMessage != null)
    {
      powerMessageBean.setMessageType(validationMessage.getMessageType());
      powerMessageBean.setMessage(validationMessage.getMessage());
    }
    powerMessageBean.setTip(template.getResourceString("ExponentTipText"));
    fieldLayout.addIndexedChild(powerMessageBean);
    return fieldLayout;
  }
  
  /**
   * Builds the first-operand member choice, an operator choice for non-remainder steps, and a
   * two-row table. In the table, one radio group picks between a second member choice and a number
   * input.
   */
  protected UINode getFields(RenderingContext context, String formName, URLEncoder encoder, CalcCustomizerContext calcContext, SimpleMathTemplate template, SimpleMathCalcStep step, boolean isRemainder)
    throws MetadataManagerException, DataException
  {
    String eventOrigin = template.getEventOrigin();
    LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
    fieldLayout.setLabelWidth("20%");
    // The calc model's operand list and the step's current first and second members go to the base
    // helper before both choices are filled from that same list.
    List operands = template.getCalcModel().getOperands();
    List operandList = template.getOperandList(step);
    OlapQDRMember firstMember = null;
    // Operand index 0 is the first member and index 1 the second. Either stays null if the list is
    // shorter, and index 1 is also read below as a possible number.
    if ((operandList != null) && (operandList.size() > 0)) {
      firstMember = CalcUtils.getOlapQDRMemberFromCalcValue(calcContext.getDimension(), (CalcValue)operandList.get(0));
    }
    OlapQDRMember secondMember = null;
    if ((operandList != null) && (operandList.size() > 1)) {
      secondMember = CalcUtils.getOlapQDRMemberFromCalcValue(calcContext.getDimension(), (CalcValue)operandList.get(1));
    }
    addMembersToOperands(template, operands, firstMember, secondMember);
    // Query access counts as present only when the context has a selected query access object, and
    // that flag is passed to both choice populations.
    boolean hasQueryAccess = false;
    if (calcContext.getSelectedQueryAccess() != null) {
      hasQueryAccess = true;
    }
    String numberText = null;
    // When operand index 1 holds a number, it is formatted with the context locale. For example,
    // 2.5 may show as "2,5" in a locale that uses a comma decimal separator.
    if ((operandList != null) && (operandList.size() > 1))
    {
      CalcValue value = (CalcValue)operandList.get(1);
      if ((value.getValue() instanceof Number)) {
        numberText = DataUtils.formatDouble((Double)value.getValue(), calcContext.getLocale());
      }
    }
    String firstChoiceName = "bi_op0" + eventOrigin;
    ChoiceBean firstChoice = new NoMacChoiceBean(encoder.encodeParameter(firstChoiceName));
    String firstMemberValue = null;
    if ((firstMember != null) && (firstMember.getData() != null)) {
      firstMemberValue = firstMember.getData().toString();
    }
    // The returned selection index is passed to the list-of-values support for this choice. The
    // "0" and "1" arguments tell the first and second operand slots apart.
    int firstSelection = populateOperandChoice(calcContext, firstChoice, operands, firstMemberValue, hasQueryAccess);
    firstChoice.setID("_" + firstChoiceName);
    String firstLabel = MessageFormat.format(template.getResourceString("TwoOperand0"), new String[] { calcContext.getDimensionLabel() });
    InlineMessageBean firstMessageBean = new InlineMessageBean(firstLabel, firstChoice);
    BIMessage firstMessage = template.getValidationMessage("bi_op0" + eventOrigin);
    if (firstMessage != null)
    {
      firstMessageBean.setMessageType(firstMessage.getMessageType());
      firstMessageBean.setMessage(firstMessage.getMessage());
    }
    fieldLayout.addIndexedChild(firstMessageBean);
    BaseCalcTemplateRenderer.addChoiceLOVSupport(context, firstMessageBean, firstChoice, template, formName, "0", BaseCalcTemplateRenderer.getOperandLOVTitle(template, calcContext), null, firstSelection, null);
    // Remainder has a fixed operator, so only the other step types get an operator choice, which
    // is preselected from the step's type.
    if (!isRemainder)
    {
      String operatorName = "bi_op" + eventOrigin;
      ChoiceBean operatorChoice = new ChoiceBean(encoder.encodeParameter(operatorName));
      populateOperatorChoice(template, operatorChoice, step.getType());
      operatorChoice.setID("_" + operatorName);
      InlineMessageBean operatorMessageBean = new InlineMessageBean(template.getResourceString("SimpleMathOperator"), operatorChoice);
      fieldLayout.addIndexedChild(operatorMessageBean);
    }
    // Both rows share the radio name bi_isNop plus the event origin, with values bi_0 for the
    // member and bi_1 for the number. Only one of them is therefore submitted.
    TableLayoutBean operandTable = new TableLayoutBean();
    String radioName = encoder.encodeParameter("bi_isNop" + eventOrigin);
    // The scripts are built for radio index 0 (member row) and index 1 (number row). They are
    // attached to the second member choice and the number input below.
    String selectMemberJS = getSelectRadioJS(formName, radioName, 0);
    String selectNumberJS = getSelectRadioJS(formName, radioName, 1);
    BIMessage operandMessage = template.getValidationMessage("bi_nop1" + eventOrigin);
    // the number operand is preselected when it has a value or a validation message
    boolean numberSelected = (operandMessage != null) || (numberText != null);
    RowLayoutBean memberRow = new RowLayoutBean();
    CellFormatBean memberRadioCell = new CellFormatBean();
    // numberSelected was already computed, so a message found only under the member choice name
    // bi_op1 is shown on the operand row but does not preselect the number radio.
    if (operandMessage == null) {
      operandMessage = template.getValidationMessage("bi_op1" + eventOrigin);
    }
    String memberLabel = MessageFormat.format(template.getResourceString("TwoOperand1"), new String[] { calcContext.getDimensionLabel() });
    // The member radio is checked exactly when the number radio is not, so one of the two starts
    // selected.
    RadioButtonBean memberRadio = new RadioButtonBean(radioName, memberLabel, !numberSelected);
    NodeUtils.setTextAndAccessKey(memberRadio, memberLabel);
    memberRadio.setValue("bi_0");
    memberRadioCell.addIndexedChild(memberRadio);
    memberRow.addIndexedChild(memberRadioCell);
    memberRow.addIndexedChild(new SpacerBean(10, 1));
    CellFormatBean memberChoiceCell = new CellFormatBean();
    String secondChoiceName = encoder.encodeParameter("bi_op1" + eventOrigin);
    ChoiceBean secondChoice = new NoMacChoiceBean(secondChoiceName);
    String secondMemberValue = null;
    if ((secondMember != null) && (secondMember.getData() != null)) {
      secondMemberValue = secondMember.getData().toString();
    }
    int secondSelection = populateOperandChoice(calcContext, secondChoice, operands, secondMemberValue, hasQueryAccess);
    secondChoice.setID("_" + secondChoiceName);
    memberChoiceCell.addIndexedChild(secondChoice);
    BaseCalcTemplateRenderer.addChoiceLOVSupport(context, memberChoiceCell, secondChoice, template, formName, "1", BaseCalcTemplateRenderer.getOperandLOVTitle(template, calcContext), null, secondSelection, null);
    // The member-select script is prepended after addChoiceLOVSupport has run, so any onChange
    // that support set still runs after it.
    secondChoice.setOnChange(selectMemberJS + secondChoice.getOnChange());
    memberRow.addIndexedChild(memberChoiceCell);
    operandTable.addIndexedChild(memberRow);
    RowLayoutBean numberRow = new RowLayoutBean();
    CellFormatBean numberRadioCell = new CellFormatBean();
    RadioButtonBean numberRadio = new RadioButtonBean(radioName, template.getResourceString("NumberOperand"), numberSelected);
    numberRadio.setValue("bi_1");
    NodeUtils.setTextAndAccessKey(numberRadio, template.getResourceString("NumberOperand"));
    numberRadioCell.addIndexedChild(numberRadio);
    numberRow.addIndexedChild(numberRadioCell);
    numberRow.addIndexedChild(new SpacerBean(10, 1));
    CellFormatBean numberInputCell = new CellFormatBean();
    String numberInputName = encoder.encodeParameter("bi_nop1" + eventOrigin);
    TextInputBean numberInput = new TextInputBean(numberInputName);
    numberInput.setShortDesc(template.getResourceString("NumberOperand"));
    numberInput.setColumns(10);
    numberInput.setOnClick(selectNumberJS);
    numberInput.setOnChange(selectNumberJS);
    // As with the exponent power, a value from validation data overrides the formatted stored
    // number.
    String validationValue = template.getValidationFieldValue("bi_nop1" + eventOrigin);
    if (validationValue != null) {
      numberInput.setText(validationValue);
    } else if (numberText != null) {
      numberInput.setText(numberText);
    }
    numberInput.setID("_" + numberInputName);
    numberInputCell.addIndexedChild(numberInput);
    numberRow.addIndexedChild(numberInputCell);
    operandTable.addIndexedChild(numberRow);
    String operandLabel;
    // Only the row label differs between remainder and the operator steps. The table contents are
    // the same.
    if (isRemainder) {
      operandLabel = template.getResourceString("RemainderDivisor");
    } else {
      operandLabel = template.getResourceString("SimpleMathOperand");
    }
    InlineMessageBean operandMessageBean = new InlineMessageBean(operandLabel, operandTable);
    // The label is top-aligned because the operand table has two rows.
    operandMessageBean.setVAlign("top");
    if (operandMessage != null)
    {
      operandMessageBean.setMessageType(operandMessage.getMessageType());
      operandMessageBean.setMessage(operandMessage.getMessage());
    }
    fieldLayout.addIndexedChild(operandMessageBean);
    return fieldLayout;
  }
  
  /**
   * Adds add, subtract, multiply and divide options, whose values are the step type constants as
   * decimal strings. The option equal to stepType is marked selected; if none matches, none is
   * marked.
   */
  protected void populateOperatorChoice(BaseCalcTemplate template, ChoiceBean choice, int stepType)
  {
    OptionBean option = new OptionBean(template.getResourceString("SimpleMathOperator_ADD"), Integer.toString(CalcStep.CALCTYPE_ADDITION));
    if (stepType == CalcStep.CALCTYPE_ADDITION) {
      option.setSelected(true);
    }
    choice.addOption(option);
    option = new OptionBean(template.getResourceString("SimpleMathOperator_SUB"), Integer.toString(CalcStep.CALCTYPE_SUBTRACTION));
    if (stepType == CalcStep.CALCTYPE_SUBTRACTION) {
      option.setSelected(true);
    }
    choice.addOption(option);
    option = new OptionBean(template.getResourceString("SimpleMathOperator_MUL"), Integer.toString(CalcStep.CALCTYPE_MULTIPLICATION));
    if (stepType == CalcStep.CALCTYPE_MULTIPLICATION) {
      option.setSelected(true);
    }
    choice.addOption(option);
    option = new OptionBean(template.getResourceString("SimpleMathOperator_DIV"), Integer.toString(CalcStep.CALCTYPE_DIVISION));
    if (stepType == CalcStep.CALCTYPE_DIVISION) {
      option.setSelected(true);
    }
    choice.addOption(option);
  }
}
