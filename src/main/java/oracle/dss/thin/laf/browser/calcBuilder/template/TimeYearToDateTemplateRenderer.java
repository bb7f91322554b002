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
import oracle.dss.selection.calcStep.TimeYearToDateStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.TimeYearToDateTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeYearToDateTemplateBean;
import oracle.dss.util.DataException;

/**
 * Renders the to-date template: time dimension and hierarchy pickers, then the formula header with
 * the operand and, in AW mode, the level to reset at, then an optional number format header. The
 * step in the customizer context must be a TimeYearToDateStep.
 */
public class TimeYearToDateTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer {
  // render the contents of the calculation template
  public void render(RenderingContext rc, UINode node) throws IOException {
    // get the renderer node and its configuration objects
    TimeYearToDateTemplate template = (TimeYearToDateTemplate)node.getAttributeValue(rc, TimeYearToDateTemplateBean.TIMEYEARTODATE_CALCTEMPLATE_ATTR);
    // see if there is no template property, if so dummy one up
    if (template == null) {
      template = new TimeYearToDateTemplate();
      // set the locale
      template.setLocale(rc.getLocaleContext().getLocale());
      String sMsg = template.getResourceString("19051");
      String[] sTokens = {"TimeYearToDateTemplate", "TimeYearToDateTemplateBean" };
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
    TimeYearToDateStep calcStep = (TimeYearToDateStep)calcCustomizerContext.getCalcStep();

    // the outermost vertical container of the template components (renderer does stacked vertical flow)
       StackLayoutBean template_outerVLayout = new StackLayoutBean();

    String sValueChange = getUpdateValuesScript(rc, formName, eventSource, eventOrigin);
    // special handling for the time id drop down
    // we need to populate the time id drop down based on what is selected in the dimension and hierarchy drop downs
    // so if an event comes from either the hierarchy or dimension drop down, we have to get the selected items.

    MDObject[] dimHier = null;
    // Checked metadata and data failures below are logged through the template's error handler and
    // then rethrown as ThinRuntimeException, because render may only throw IOException.
    try {
      dimHier = addTimeDimHierNodes(template, calcCustomizerContext, calcStep, template_outerVLayout, encoder, eventSource, eventOrigin, sValueChange, calcCustomizerContext.isAwMode());
    } catch (MetadataManagerException mme) {
      template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    // Index 0 holds the dimension and index 1 the hierarchy. Either may be null.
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
    String sLongFormulaNameID = null;
    // AW mode uses the period-to-date wording, and all other modes use the year-to-date wording.
    // The description key below follows the same rule.
    if (calcCustomizerContext.isAwMode()) {
      sLongFormulaNameID = "PeriodToDateLongFormulaName";
    } else {
      sLongFormulaNameID = "YearToDateLongFormulaName";
    }
    StyledTextBean long_formula_Name = new StyledTextBean(template.getResourceString(sLongFormulaNameID), "OraHeaderSubSub");
    long_formula_subVLayout.addIndexedChild(long_formula_Name);
   
    // add the long formula description to the long formula subvertical layout
    // the long formula description is dynamic based on the source data
    Object[] args = {calcCustomizerContext.getDimensionLabel()};

    String sLongFormulaDescID = null;
    if (calcCustomizerContext.isAwMode()) {
      sLongFormulaDescID = "PeriodToDateLongFormula";
    } else {
      sLongFormulaDescID = "YearToDateLongFormula";
    }

    String sLongFormulaDesc = template.getResourceString(sLongFormulaDescID);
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

    
    // time level drop down list choice

    // in AW mode an inline message bean holds the label and the drop down list choice.
    // The choice will appear as a child to the inline message bean 
    // with a label to the left of the list.
    // This inline bean is added to the single_dim_formula_inputs_table
    MDLevel[] levels = null;
    MDLevel desiredLevel = null;

    String sDesiredLevelUniqueName = null;
    // With no level in the step, desiredLevel stays null. With no hierarchy, levels stays null.
    if (calcStep.getOperandTimeLevel() != null) {
      sDesiredLevelUniqueName = calcStep.getOperandTimeLevel().getValueString();
    }
    try {
      // get the desired level
      if (sDesiredLevelUniqueName != null) {
        desiredLevel = calcCustomizerContext.getMetadataManager().getLevelByUniqueID(sDesiredLevelUniqueName);
      }
      if (hier != null) {
        levels = hier.getLevels();
      }      
    } catch (MetadataManagerException mme) {
      template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    
    String sLevelParameterName = "bi_tl" + eventOrigin;
    ChoiceBean timeLevelChoice = new ChoiceBean(encoder.encodeParameter(sLevelParameterName));
    // set the ID to support DHTML
    String sLevelID = "_" + sLevelParameterName;
    timeLevelChoice.setID(sLevelID);
    try {
      // The choice is always built and populated, but only AW mode adds it to the table. Outside
      // AW mode it is never rendered.
      populateMDChoice(template, timeLevelChoice, calcCustomizerContext.getMetadataManager(), levels, desiredLevel);
    } catch (MetadataManagerException mme) {
      template.getErrorHandler().error(mme, this.getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    if (calcCustomizerContext.isAwMode()) {
      InlineMessageBean timeLevelListLabel = new InlineMessageBean(template.getResourceString("PeriodToReset"), timeLevelChoice);
      single_dim_formula_inputs_table.addIndexedChild(timeLevelListLabel); 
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
} // end class
