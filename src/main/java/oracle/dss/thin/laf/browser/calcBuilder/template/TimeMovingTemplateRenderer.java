package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeMovingTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeMovingTemplateBean;
import oracle.dss.util.DataException;

/**
 * Renders the moving-calculation template as one vertical stack: time dimension and hierarchy
 * pickers, then the formula header with operand, operator and span inputs, then an optional number
 * format header. The step in the customizer context must be a TimeMovingStep.
 */
public class TimeMovingTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer {
  // render the contents of the calculation template
  public void render(RenderingContext rc, UINode node) throws IOException {
    // get the renderer node and its configuration objects
    TimeMovingTemplate template = (TimeMovingTemplate)node.getAttributeValue(rc, TimeMovingTemplateBean.TIMEMOVING_CALCTEMPLATE_ATTR);
    // see if there is no template property, if so dummy one up
    if (template == null) {
      template = new TimeMovingTemplate();
      // set the locale
      template.setLocale(rc.getLocaleContext().getLocale());
      String sMsg = template.getResourceString("19051");
      String[] sTokens = {"TimeMovingTemplate", "TimeMovingTemplateBean" };
      sMsg = MessageFormat.format(sMsg, sTokens);
      rc.getErrorLog().logMessage(sMsg);
    }
    CalcCustomizerContext calcCustomizerContext = template.getCalcCustomizerContext();
    URLEncoder encoder = rc.getURLEncoder();

    // get the parent form name 
    String formName = CaboUtils.getParentFormName(rc, node);
    String eventOrigin = template.getEventOrigin();

    // get the value changed event source
    String eventSource = template.getEventSource();




    // grab the calculation step from the customizer context
    TimeMovingStep calcStep = (TimeMovingStep)calcCustomizerContext.getCalcStep();

    // the outermost vertical container of the template components (renderer does stacked vertical flow)
       StackLayoutBean template_outerVLayout = new StackLayoutBean();

    // Built once and handed to the dimension and hierarchy pickers, so that a change in either one
    // resubmits the form.
    String sValueChange = getUpdateValuesScript(rc, formName, eventSource, eventOrigin);
    // special handling for the time id drop down
    // we need to populate the time id drop down based on what is selected in the dimension and hierarchy drop downs
    // so if an event comes from either the hierarchy or dimension drop down, we have to get the selected items.

    MDObject[] dimHier = null;
    try {
      // Any checked metadata failure below is first logged through the template's error handler
      // and then rethrown as ThinRuntimeException, because render may only throw IOException.
      dimHier = addTimeDimHierNodes(template, calcCustomizerContext, calcStep, template_outerVLayout, encoder, eventSource, eventOrigin, sValueChange, calcCustomizerContext.isAwMode());
    } catch (MetadataManagerException mme) {
      template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    // The returned array holds the dimension at index 0 and the hierarchy at index 1. Either entry
    // may be null.
    MDDimension dim = (MDDimension)dimHier[0];
    MDHierarchy hier = (MDHierarchy)dimHier[1];
    String dimID = null;
    if (dim != null) {
      dimID = dim.getUniqueID();
    }
    String hierID = null;
    if (hier != null) {
      hierID = hier.getUniqueID();
    }

    // ----------------------------------------------------------------------------------------------------
    // FORMULA HEADING SECTION
    // ----------------------------------------------------------------------------------------------------
    HeaderBean table_headerLayout = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));

    StackLayoutBean formula_outerVLayout = new StackLayoutBean();

    // add the long formula to the formula stack
    FlowLayoutBean long_formula_subVLayout = new FlowLayoutBean();
    formula_outerVLayout.addIndexedChild(long_formula_subVLayout);

    // add the long formula name description string to the long formula subvertical layout
    StyledTextBean long_formula_Name = new StyledTextBean(template.getResourceString("MovingLongFormulaName"), "OraHeaderSubSub");
    long_formula_subVLayout.addIndexedChild(long_formula_Name);
   
    // add the long formula description to the long formula subvertical layout
    // the long formula description is dynamic based on the source data
    Object[] args = {calcCustomizerContext.getDimensionLabel()};
    String sLongFormulaDesc = template.getResourceString("MovingLongFormula");
    sLongFormulaDesc = MessageFormat.format(sLongFormulaDesc, args);
    StyledTextBean long_formula_desc = new StyledTextBean(sLongFormulaDesc, "OraInstructionText");
    long_formula_subVLayout.addIndexedChild(long_formula_desc);

    // add a vertical spacer to the separate the long formula name and description from the 
    // formula form field inputs
    SpacerBean single_dim_formula_vspacer = new SpacerBean(1,10);
    formula_outerVLayout.addIndexedChild(single_dim_formula_vspacer);
    
    // 
    // now lay out the form fields for the single dimensional formula
    // each field will be laid out on a separate line flow.
    //

    // this is the container to hold the labels and fields of the form inputs
    LabeledFieldLayoutBean single_dim_formula_inputs_table = new LabeledFieldLayoutBean();

    // set the label width
    single_dim_formula_inputs_table.setLabelWidth("20%");

    // add the table of inputs for the single dimension formula to the formula vlayout
    formula_outerVLayout.addIndexedChild(single_dim_formula_inputs_table);
    
    InlineMessageBean operandField = null;
    try {
      operandField = getSingleOperandField(rc, encoder, formName, template, calcCustomizerContext, calcStep, false);
    } catch (MetadataManagerException mme) {
      template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    } catch (DataException de) {
      template.getErrorHandler().error(de, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(de.getMessage(), de);
    }

    // set the validation error message (if any) for the operand measure field
    BIMessage operandList_msg = template.getValidationMessage("bi_op0" + eventOrigin);
    if (operandList_msg != null) {
      operandField.setMessageType(operandList_msg.getMessageType());
      operandField.setMessage(operandList_msg.getMessage());
    }

    single_dim_formula_inputs_table.addIndexedChild(operandField);


    // create the operator drop down choice list bean and encode it with a parameter name
    String sOperatorParameterName = "bi_op" + eventOrigin;
    // Every parameter name carries the eventOrigin suffix. The same names are used as validation
    // keys below, so the field names and their stored messages match.
    ChoiceBean operatorChoiceBean = new ChoiceBean(encoder.encodeParameter(sOperatorParameterName));
    // set the ID to support DHTML
    String sOperatorID = "_" + sOperatorParameterName;
    // The DHTML ID is the parameter name with "_" in front. For example, origin "X" gives
    // parameter "bi_opX" and ID "_bi_opX".
    operatorChoiceBean.setID(sOperatorID);
    
    // Preselects the option whose value equals the step's current type.
    populateOperatorChoice(template, operatorChoiceBean, calcStep.getType());
    // embed the choice into a message bean
    InlineMessageBean operatorField = new InlineMessageBean(template.getResourceString("MovingOperator"), operatorChoiceBean);
    single_dim_formula_inputs_table.addIndexedChild(operatorField);

    // 
    // add the text input to hold the span (the number of levels to move forward or back)
    // and, in AW mode, a drop down choice list from which the user selects either a level or a period.
    // embed both into a horizontal layout and then embed that into the message bean
    // which shows up in the single dimension form
    //
    // the horizontal layout
    FlowLayoutBean spanLevelPeriodFlowBean = new FlowLayoutBean();

    // the input field for the span
    String sSpanParameterName = "bi_sp" + eventOrigin;
    TextInputBean spanInputBean = new TextInputBean(encoder.encodeParameter(sSpanParameterName));
    // set the input to be 5 characters wide
    spanInputBean.setColumns(5);
    // get the default value from the calculation
    int spanDefaultValue = 1;
    // Without a start period the span defaults to 1.
    if (calcStep.getOperandStartPeriod() != null)
      spanDefaultValue = calcStep.getOperandStartPeriod().getValueInt();
    // The field shows only the magnitude, so a start period of -3 displays as 3.
    if (spanDefaultValue < 0)
     spanDefaultValue = -spanDefaultValue;

    // A value that was submitted and then failed validation is shown again in place of the step's
    // value, so the user sees what they typed.
    String spanDefaultValueValidate = template.getValidationFieldValue("bi_sp" + eventOrigin);
    if (spanDefaultValueValidate != null)
      spanInputBean.setText(spanDefaultValueValidate);
    else
      spanInputBean.setText(Integer.toString(spanDefaultValue));
    // set the ID to support DHTML
    String sSpanID = "_" + sSpanParameterName;
    spanInputBean.setID(sSpanID);
    spanLevelPeriodFlowBean.addIndexedChild(spanInputBean);

    // additionally if we are in AW mode
    if (calcCustomizerContext.isAwMode()) {
      // get the drill level that corresponds to that period.
      MDLevel[] levels = null;
      MDLevel desiredLevel = null;

      // get the level unique name referenced in the step
      String sDesiredLevelUniqueName = null;
      // Without a referenced level, desiredLevel stays null. Without a hierarchy, levels stays
      // null. Both are passed on as they are.
      if (calcStep.getOperandTimeLevel() != null) {
        sDesiredLevelUniqueName = calcStep.getOperandTimeLevel().getValueString();
      }
      try {
        // get the desired level
        if (sDesiredLevelUniqueName != null) {
          desiredLevel = calcCustomizerContext.getMetadataManager().getLevelByUniqueID(sDesiredLevelUniqueName);
        }
        // get the levels of the hierarchy
        if (hier != null) {
          levels = hier.getLevels();
        }      
      } catch (MetadataManagerException mme) {
        template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
        throw new ThinRuntimeException(mme.getMessage(), mme);
      }
      String sLevelPeriodParameterName = "bi_tl" + eventOrigin;
      ChoiceBean timeRefLevel = new ChoiceBean(encoder.encodeParameter(sLevelPeriodParameterName));
      // set the ID to support DHTML
      String sLevelPeriodID = "_" + sLevelPeriodParameterName;
      timeRefLevel.setID(sLevelPeriodID);
      timeRefLevel.setShortDesc(template.getResourceString("MovingPreviousTimePeriods"));
      try {
        populateLevelWithPeriodChoice(template, timeRefLevel, calcCustomizerContext.getMetadataManager(), levels, desiredLevel, calcStep, template.getResourceString("Periods"), false);
      } catch (MetadataManagerException mme) {
        template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
        throw new ThinRuntimeException(mme.getMessage(), mme);
      }

      // The level/period choice sits beside the span input only in AW mode. Otherwise the span
      // field stands alone.
      spanLevelPeriodFlowBean.addIndexedChild(timeRefLevel);
    }

    // create a message bean to hold the horizontal layout and a message for the time reference 
    // level or period list box
    InlineMessageBean timeEntriesDesc = new InlineMessageBean(template.getResourceString("MovingPreviousTimePeriods"), spanLevelPeriodFlowBean);

    // determine if there is an inline error

    BIMessage spanValidate = template.getValidationMessage("bi_sp" + eventOrigin);
    // Only a span error shows the span message. Only a level error shows the level message. Errors
    // in both are replaced by one combined message.
    if (spanValidate == null) {
      spanValidate = template.getValidationMessage("bi_tl" + eventOrigin);
    } else {
      BIMessage tlValidate = template.getValidationMessage("bi_tl" + eventOrigin);
      // both the span and the level are invalid, so show a combined message
      if (tlValidate != null) {
        spanValidate = new BIMessage();
        spanValidate.setError(null, template.getResourceString("calcPositiveNumber_LevelPeriodsInvalid"), null, null, null);
      }
    }

    if (spanValidate != null) {
      timeEntriesDesc.setMessageType(spanValidate.getMessageType());
      timeEntriesDesc.setMessage(spanValidate.getMessage());
    }

    // add the messagebean to the table
    single_dim_formula_inputs_table.addIndexedChild(timeEntriesDesc);

    // The reset check box is offered only in AW mode.
    if (calcCustomizerContext.isAwMode()) { 
    // additionally add the reset check box to the table
    InlineMessageBean reset = new InlineMessageBean("", getResetCheckBox(rc, encoder, template, calcStep));
    single_dim_formula_inputs_table.addIndexedChild(reset);
    }
    // embed the formula vertical layout container into the header
    table_headerLayout.addIndexedChild(formula_outerVLayout);
    
    // add the header to the outermost layout VStackLayout
    template_outerVLayout.addIndexedChild(table_headerLayout);

    // add the number format header bean to the template
    if (calcCustomizerContext.isNumberFormatDisplayed())
      template_outerVLayout.addIndexedChild(getFormatHeader(rc, template, calcStep, encoder, formName));

    // clear validation infrastructure
    template.clearValidationData();
    // add the property-inserter to the template
    template_outerVLayout.addIndexedChild(new FormValueBean("bi_pi" + eventOrigin, "y"));

    // render the contents of the template
    template_outerVLayout.render(rc);
  }

  /**
   * Adds the four operator options in a fixed order. Each option's value is a type number, and an
   * option is selected only when it equals type. A type that matches none leaves no option marked.
   */
  protected void populateOperatorChoice(BaseCalcTemplate template, ChoiceBean choice, int type) {
    OptionBean ave_option = new OptionBean(template.getResourceString("MovingOperatorAvg"), Integer.toString(CalcStep.CALCTYPE_MOVINGAVERAGE));
    if (type == CalcStep.CALCTYPE_MOVINGAVERAGE)
      ave_option.setSelected(true);
    choice.addOption(ave_option);
    OptionBean min_option = new OptionBean(template.getResourceString("MovingOperatorMin"), Integer.toString(CalcStep.CALCTYPE_MOVINGMINIMUM));
    if (type == CalcStep.CALCTYPE_MOVINGMINIMUM)
      min_option.setSelected(true);
    choice.addOption(min_option);
    OptionBean max_option = new OptionBean(template.getResourceString("MovingOperatorMax"), Integer.toString(CalcStep.CALCTYPE_MOVINGMAXIMUM));
    if (type == CalcStep.CALCTYPE_MOVINGMAXIMUM)
      max_option.setSelected(true);
    choice.addOption(max_option);
    OptionBean tot_option = new OptionBean(template.getResourceString("MovingOperatorTot"), Integer.toString(CalcStep.CALCTYPE_MOVINGTOTAL));
    if (type == CalcStep.CALCTYPE_MOVINGTOTAL)
      tot_option.setSelected(true);
    choice.addOption(tot_option);
  }

} // end class
