/*
 * Lays out the share template's form and renders it. The measure field comes from the base class's
 * getSingleOperandField. The calc step supplies the chosen dimension, hierarchy and share target,
 * which are resolved through the metadata manager to preselect the choice lists. The dimension
 * list holds the calc model's dimensions, the hierarchy list holds the model's hierarchies for the
 * chosen dimension, and the level list holds that hierarchy's levels. Metadata and data errors go
 * to the template's error handler and are rethrown unchecked, and validation data is cleared only
 * after the measure field has read its message.
 */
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
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipShareTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipShareTemplateBean;
import oracle.dss.util.DataException;

/**
 * Renders the share template: the formula header with the measure, the dimension and hierarchy
 * of the share ("bi_dim", "bi_hier" + origin), and what each member's share is of
 * ("bi_memT" + origin: the total, the parent, or a level "bi_lvl" + origin), then an optional
 * number format header.
 */
public class RelationshipShareTemplateRenderer extends BaseCalcTemplateRenderer implements Renderer
{
  public void render(RenderingContext rc, UINode node) throws IOException
  {
    RelationshipShareTemplate template = (RelationshipShareTemplate) node.getAttributeValue(rc, RelationshipShareTemplateBean.RELATIONSHIPSHARE_CALCTEMPLATE_ATTR);
    if (template == null)
    {
      // A template made only to look up the localized log message; no output is written.
      template = new RelationshipShareTemplate();
      template.setLocale(rc.getLocaleContext().getLocale());
      rc.getErrorLog().logMessage(MessageFormat.format(template.getResourceString("19051"),
                                                       new Object[] {"RelationshipShareTemplate", "RelationshipShareTemplateBean"}));
      return;
    }
    CalcCustomizerContext ccc = template.getCalcCustomizerContext();
    URLEncoder encoder = rc.getURLEncoder();
    String formName = CaboUtils.getParentFormName(rc, node);
    String eventOrigin = template.getEventOrigin();
    String eventSource = template.getEventSource();
    CalcStep calcStep = ccc.getCalcStep();
    // Built once and run on a change of either the dimension or the hierarchy choice; the level
    // choice and the radio buttons carry no handler.
    String valueChange = getUpdateValuesScript(rc, formName, eventSource, eventOrigin);

    StackLayoutBean outer = new StackLayoutBean();
    HeaderBean formulaHeader = new HeaderBean(template.getResourceString("calcTmp_TemplateFormula"));
    StackLayoutBean formula = new StackLayoutBean();
    FlowLayoutBean longFormula = new FlowLayoutBean();
    longFormula.addIndexedChild(new StyledTextBean(template.getResourceString("ShareLongFormulaName"), "OraHeaderSubSub"));
    longFormula.addIndexedChild(new StyledTextBean(MessageFormat.format(template.getResourceString("ShareLongFormula"),
                                                                        new Object[] {ccc.getDimensionLabel()}),
                                                   "OraInstructionText"));
    formula.addIndexedChild(longFormula);
    formula.addIndexedChild(new SpacerBean(1, 10));
    LabeledFieldLayoutBean inputs = new LabeledFieldLayoutBean();
    inputs.setLabelWidth("20%");
    formula.addIndexedChild(inputs);

    // Every metadata lookup below sits in this one try, so any MetadataManagerException or
    // DataException aborts the form.
    try
    {
      InlineMessageBean operandField = getSingleOperandField(rc, encoder, formName, template, ccc, calcStep, false);
      // The measure field shows any message stored under "bi_op0" plus origin.
      BIMessage msg = template.getValidationMessage("bi_op0" + eventOrigin);
      if (msg != null)
      {
        operandField.setMessageType(msg.getMessageType());
        operandField.setMessage(msg.getMessage());
      }
      inputs.addIndexedChild(operandField);

      // the dimension and hierarchy of the share
      String dimID = calcStep.getOperandDimension() == null ? null : calcStep.getOperandDimension().getValueString();
      // A missing dimension or hierarchy value leaves the ID, and so the preselection, null.
      String hierID = calcStep.getOperandHierarchy() == null ? null : calcStep.getOperandHierarchy().getValueString();
      MDDimension dim = dimID == null ? null : ccc.getMetadataManager().getDimensionByUniqueID(dimID);
      MDHierarchy hier = hierID == null ? null : ccc.getMetadataManager().getHierarchyByUniqueID(hierID);
      String[] dimIDs = template.getCalcModel().getDimensions();
      // dims is parallel to dimIDs: each entry is the dimension resolved from the ID at the same
      // index.
      MDDimension[] dims = new MDDimension[dimIDs.length];
      for (int i = 0; i < dimIDs.length; i++)
        dims[i] = ccc.getMetadataManager().getDimensionByUniqueID(dimIDs[i]);
      ChoiceBean dimChoice = new ChoiceBean(encoder.encodeParameter("bi_dim" + eventOrigin));
      dimChoice.setOnChange(valueChange);
      // The step's dimension dim is passed as the item to select.
      populateMDChoice(template, dimChoice, ccc.getMetadataManager(), dims, dim);
      inputs.addIndexedChild(new InlineMessageBean(template.getResourceString("ShareDimension"), dimChoice));
      ChoiceBean hierChoice = new ChoiceBean(encoder.encodeParameter("bi_hier" + eventOrigin));
      hierChoice.setOnChange(valueChange);
      // The hierarchies offered depend on the chosen dimension dim, which is null when the step
      // names none.
      populateMDChoice(template, hierChoice, ccc.getMetadataManager(), template.getCalcModel().getAvailableHierarchies(dim), hier);
      inputs.addIndexedChild(new InlineMessageBean(template.getResourceString("ShareHierarchy"), hierChoice));

      // what the share is of: the total, the parent or a level
      String shareOf = calcStep instanceof RelationshipShareStep && ((RelationshipShareStep) calcStep).getShareMember() != null
                       ? ((RelationshipShareStep) calcStep).getShareMember().getValueString() : "Total";
      // shareOf falls back to "Total" when the step is not a RelationshipShareStep or has no share
      // member; otherwise it holds that member's value string. All three radio buttons share this
      // one encoded name, so only the checked one's CalcStep member type is posted.
      String radioName = encoder.encodeParameter("bi_memT" + eventOrigin);
      StackLayoutBean memberTypes = new StackLayoutBean();
      RadioButtonBean total = new RadioButtonBean(radioName, template.getResourceString("ShareOfTotal"), "Total".equals(shareOf));
      total.setValue(CalcStep.MEMBERTYPE_TOTAL);
      memberTypes.addIndexedChild(total);
      RadioButtonBean parent = new RadioButtonBean(radioName, template.getResourceString("ShareOfParent"), "Parent".equals(shareOf));
      parent.setValue(CalcStep.MEMBERTYPE_PARENT);
      memberTypes.addIndexedChild(parent);
      // Any share value other than "Total" or "Parent" is taken as a level ID; e.g. a level's
      // unique ID checks the level radio and is looked up to preselect that level in the list
      // below.
      boolean atLevel = !"Total".equals(shareOf) && !"Parent".equals(shareOf);
      FlowLayoutBean levelRow = new FlowLayoutBean();
      RadioButtonBean level = new RadioButtonBean(radioName, template.getResourceString("ShareOfLevel"), atLevel);
      level.setValue(CalcStep.MEMBERTYPE_LEVEL);
      levelRow.addIndexedChild(level);
      ChoiceBean levelChoice = new ChoiceBean(encoder.encodeParameter("bi_lvl" + eventOrigin));
      MDLevel selectedLevel = atLevel && shareOf != null ? ccc.getMetadataManager().getLevelByUniqueID(shareOf) : null;
      // With no hierarchy, the level list is given null levels.
      populateMDChoice(template, levelChoice, ccc.getMetadataManager(), hier == null ? null : hier.getLevels(), selectedLevel);
      levelRow.addIndexedChild(levelChoice);
      memberTypes.addIndexedChild(levelRow);
      inputs.addIndexedChild(new InlineMessageBean(template.getResourceString("ShareOf"), memberTypes));
    }
    catch (MetadataManagerException mme)
    {
      // The error is reported with this class name and "render()" before the unchecked rethrow.
      template.getErrorHandler().error(mme, getClass().getName(), "render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    catch (DataException de)
    {
      template.getErrorHandler().error(de, getClass().getName(), "render()");
      throw new ThinRuntimeException(de.getMessage(), de);
    }

    formulaHeader.addIndexedChild(formula);
    outer.addIndexedChild(formulaHeader);
    // The format header is added only when the customizer context displays number formats.
    if (ccc.isNumberFormatDisplayed())
      outer.addIndexedChild(getFormatHeader(rc, template, calcStep, encoder, formName));
    // Cleared after the measure field has read its message; the hidden "bi_pi" value with origin
    // is then added last.
    template.clearValidationData();
    outer.addIndexedChild(new FormValueBean("bi_pi" + eventOrigin, "y"));
    outer.render(rc);
  }
}
