/*
 * Renders the calculation-builder panel for a crossover step, following the same outline as
 * ChangeTemplateRenderer: template and context from the UI node, time dimension and hierarchy
 * selectors, a formula description, labeled operand rows, an optional number-format header and one
 * final render of the root stack. Its core is a radio group that decides where the crossover is
 * evaluated: at a chosen dimension member, at the current time for a chosen level, or when a time
 * attribute equals a value. The IDs of the selected dimension and hierarchy feed the member, level
 * and attribute lookups, and populateTimeAttributeChoice fills the attribute and value lists. Each
 * list's onChange is prefixed with script from getSelectRadioJS for its radio's position, so the
 * order in which rows are added must match positions 0, 1 and 2.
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
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.AttributeProvider;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.Metadata;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.CrossoverTemplate;
import oracle.dss.thin.beans.calcBuilder.template.CrossoverTemplateBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.DataException;

public class CrossoverTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer
{
        /**
         * Requires the context's current step to be a CrossoverStep, as it is cast without a
         * check; exceptions from metadata and data lookups are reported to the template's error
         * handler and rethrown as ThinRuntimeException.
         */
        public void render(RenderingContext context, UINode comp)
        	throws IOException
        {
                //Get the CrossoverTemplate
                CrossoverTemplate component = (CrossoverTemplate)comp.getAttributeValue(
                	context,
                	CrossoverTemplateBean.CROSSOVER_CALCTEMPLATE_ATTR);
                // A missing template attribute is logged as a localized message and replaced by a
                // new CrossoverTemplate given the rendering locale, so resource strings still
                // resolve.
                if (component == null) {
        			component = new CrossoverTemplate();
        			component.setLocale(context.getLocaleContext().getLocale());
        			String errMsg = MessageFormat.format
                                (component.getResourceString("19051"),
                                 new String[] { "CrossoverTemplate", "CrossoverTemplateBean" });
        			context.getErrorLog().logMessage(errMsg);
        }

                CalcCustomizerContext cContext =
                	component.getCalcCustomizerContext();

                URLEncoder te = context.getURLEncoder();

                //get form name
                String formName = CaboUtils.getParentFormName(context, comp);

                //Get the eventOrigin
                String eventOrigin = component.getEventOrigin();

                //Get the eventSource
                String eventSource = component.getEventSource();


        	CrossoverStep curStep = (CrossoverStep)cContext.getCalcStep();

                StackLayoutBean stack = new StackLayoutBean();
                MDObject[] grouping = null;
                String updateValuesScript = getUpdateValuesScript(
                        context, formName, eventSource, eventOrigin);
                try{
                        // Passing true selects the crossover variant of the shared selector
                        // helper; the result holds the dimension at index 0 and the hierarchy at
                        // index 1.
                        grouping = this.addTimeDimHierNodes( component,
                                cContext, curStep, stack, te, eventSource, eventOrigin,
                                updateValuesScript, true);
                }
                catch(MetadataManagerException mme){
                        component.getErrorHandler().error(mme, this.getClass().getName(),
                                "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }

                MDDimension dim = (MDDimension)grouping[0];
                MDHierarchy hier = (MDHierarchy)grouping[1];
                // Either object may be null; the IDs then stay null, and the member, level and
                // attribute lookups below receive null.
                String dimID = null;
                String hierID = null;
                if(dim != null)
                        dimID = dim.getUniqueID();
                if(hier != null)
                        hierID = hier.getUniqueID();

                //TemplateFormula header
        	HeaderBean calcTemplateHeader = new HeaderBean(component.getResourceString("calcTmp_TemplateFormula"));

                StackLayoutBean  calcTempFormula = new StackLayoutBean();

                FlowLayoutBean longFomulaNameFlow = new FlowLayoutBean();
                longFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(component.getResourceString("CrossoverLongFormulaName"),
                		"OraHeaderSubSub"));
        	// The placeholder {0} in the resource pattern receives the context's dimension label.
        	longFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(MessageFormat.format( component.getResourceString("CrossoverLongFormula") ,
                		new String[]{ cContext.getDimensionLabel()}),
                		"OraInstructionText"));
        	calcTempFormula.addIndexedChild(longFomulaNameFlow);

                calcTempFormula.addIndexedChild(new SpacerBean(1, 10));

        	// Prompts take 20% of the width; each InlineMessageBean added becomes one
        	// prompt-and-field row, giving two operand rows followed by the options row.
        	LabeledFieldLayoutBean operandLayout = new LabeledFieldLayoutBean();
        	operandLayout.setLabelWidth("20%");
                InlineMessageBean[] operands = null;
                try{
                        // The helper returns two operand fields, which get crossover-specific
                        // prompts before being added in order.
                        operands = this.getTwoOperandFields(context,
                                        te, formName, component, cContext, curStep, false);
                }
                catch(MetadataManagerException mme) {
                	component.getErrorHandler().error(mme, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }
                catch(DataException de) {
                	component.getErrorHandler().error(de, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(de.getMessage(), de);
                }
                operands[0].setPrompt(component.getResourceString("CrossoverOperand0"));
                operands[1].setPrompt(component.getResourceString("CrossoverOperand1"));
                operandLayout.addIndexedChild(operands[0]);
                operandLayout.addIndexedChild(operands[1]);

                // memberType holds the step's saved radio choice; when none is saved, the
                // current-time radio is checked by default.
                String memberType = null;
                if(curStep.getOperandMemberType() != null)
                        memberType = curStep.getOperandMemberType().getValueString();
                boolean isCurrent = true;
                boolean isDimMember = false;
                boolean isAttribute = false;
                // Each compared string is the value the matching radio submits, so a saved choice
                // is checked again on the next render. For example, MEMBERTYPE_DIMMEMBER sets only
                // isDimMember, while an unrecognized string leaves all three radios unchecked.
                if(memberType != null){
                  isCurrent = memberType.equals("MEMBERTYPE_CURRENT_TIME");
                  isDimMember = memberType.equals("MEMBERTYPE_DIMMEMBER");
                  isAttribute = memberType.equals("MEMBER_TYPE_ATTRIBUTE");
                }
        	StackLayoutBean radioBoxes = new StackLayoutBean();

        	RowLayoutBean dimMemberChoice = new RowLayoutBean();
                // All radios share this encoded name and are added in the order member, current
                // time, attribute, which gives them the positions 0, 1 and 2 used by the onChange
                // scripts.
                String radioName = "bi_memT"+eventOrigin;
                RadioButtonBean radioDimMemBox = new RadioButtonBean( te.encodeParameter(radioName), component.getResourceString("CrossoverAtTime"), isDimMember );
                radioDimMemBox.setValue("MEMBERTYPE_DIMMEMBER");
                dimMemberChoice.addIndexedChild(radioDimMemBox);
                dimMemberChoice.addIndexedChild(new SpacerBean(10, 1));
                String ddcName = "bi_dimM"+eventOrigin;
                ChoiceBean DimMemberChoice = new NoMacChoiceBean(te.encodeParameter(ddcName));
                DimMemberChoice.setShortDesc(component.getResourceString("CrossoverAtTime"));
                // Script from getSelectRadioJS for position 0 is placed before any onChange the
                // NoMacChoiceBean already has, so it runs first when the member changes.
                String radioJS = getSelectRadioJS(formName, te.encodeParameter(radioName), 0);
                String onChange = DimMemberChoice.getOnChange();
                DimMemberChoice.setOnChange(radioJS+onChange);

                OlapQDRMember olapQDRMember = null;
                // The step's saved member QDR is resolved against the current dimension and passed
                // to the list population; with no saved member the argument stays null.
                if(curStep.getOperandDimMember() != null)
                        olapQDRMember = CalcUtils.getOlapQDRMember(dimID,
                                                curStep.getOperandDimMember().getValueOlapQDR());
                int size = 0;
                try{
                        // The returned count of list entries is passed to addChoiceLOVSupport
                        // together with the select-member prompt.
                        size = populateDimMemberChoice(
                                                component.getCalcModel(), DimMemberChoice, dimID, hierID,
                                                olapQDRMember);
                }
                catch(MetadataManagerException mme){
                	component.getErrorHandler().error(mme, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }
                catch(DataException de){
                	component.getErrorHandler().error(de, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(de.getMessage(), de);
                }
                dimMemberChoice.addIndexedChild(
                        DimMemberChoice);
                String prompt = component.getResourceString("selectMember");
                BaseCalcTemplateRenderer.addChoiceLOVSupport(context,
                                        dimMemberChoice, DimMemberChoice, component, formName,
                                        "2", prompt, null, size, null);

                radioBoxes.addIndexedChild(dimMemberChoice);

        	RowLayoutBean atCurrentChoice = new RowLayoutBean();
                RadioButtonBean radioAtCurrent = new RadioButtonBean( te.encodeParameter(radioName), component.getResourceString("CrossoverAtCurrent"), isCurrent );
                radioAtCurrent.setValue("MEMBERTYPE_CURRENT_TIME");
                atCurrentChoice.addIndexedChild(radioAtCurrent);
                atCurrentChoice.addIndexedChild(new SpacerBean(10, 1));
                MDLevel[] levelArray = null;
                MDLevel level = null;
                String levelName = null;
                // The saved level is looked up by its unique ID, and the hierarchy's levels become
                // the list entries; either stays null when its source is missing, and
                // populateMDChoice receives them as they are.
                if(curStep.getOperandTimeLevel() != null){
                        levelName = curStep.getOperandTimeLevel().getValueString();
                }
                try{
                        if(levelName != null)
                                level = cContext.getMetadataManager().getLevelByUniqueID(levelName);
                        if(hier != null)
                                levelArray = hier.getLevels();
                }
                catch(MetadataManagerException mme){
                	component.getErrorHandler().error(mme, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }

                String tlName = "bi_tl"+eventOrigin;
                ChoiceBean timeLevelChoice = new ChoiceBean( te.encodeParameter(tlName) );
                // The element ID is the unencoded name with a leading underscore, while the
                // submitted field name is the encoded one.
                timeLevelChoice.setID("_"+tlName);
                // add an onChange to select corresponding radio
                radioJS = getSelectRadioJS(formName, te.encodeParameter(radioName), 1);
                timeLevelChoice.setOnChange(radioJS);
                // populate choice
                try{
                	populateMDChoice(component, timeLevelChoice, cContext.getMetadataManager(),
                        	levelArray, level);
                }
                catch(MetadataManagerException mme){
                	component.getErrorHandler().error(mme, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }
                atCurrentChoice.addIndexedChild(timeLevelChoice);

                radioBoxes.addIndexedChild(atCurrentChoice);

                // The attribute provider is optional; without it, neither the attribute list nor
                // the value list gets entries from metadata.
                AttributeProvider ap = cContext.getAttributeProvider();
                Metadata[] attrArray = null;
                if(ap != null)
                        attrArray = ap.getAttributes(dimID);
                String attrID = null;
                if(curStep.getOperandTimeAttribute() != null)
                         attrID = curStep.getOperandTimeAttribute().getValueString();
                // The attribute row appears when the provider offers attributes or the step
                // already names one, so a saved attribute is still shown and selected even when no
                // attribute list is available.
                if(attrArray != null || attrID != null){

        	RowLayoutBean whenEqualsChoice = new RowLayoutBean();
                RadioButtonBean radioWhenEqualsChoice = new RadioButtonBean( te.encodeParameter(radioName), component.getResourceString("CrossoverAttributeWhen"), isAttribute );
                radioWhenEqualsChoice.setValue("MEMBER_TYPE_ATTRIBUTE");
                whenEqualsChoice.addIndexedChild(radioWhenEqualsChoice);
                whenEqualsChoice.addIndexedChild(new SpacerBean(10, 1));

                String AttributeChoiceName = "bi_tAttr"+eventOrigin;
                ChoiceBean AttributeChoice = new ChoiceBean(
                    te.encodeParameter(AttributeChoiceName));
                AttributeChoice.setID("_"+AttributeChoiceName);
                // add an onChange to select corresponding radio
                radioJS = getSelectRadioJS(formName, te.encodeParameter(radioName), 2);
                // Unlike the other lists, the attribute list also runs the value-update script
                // after the radio script, so changing the attribute triggers the same update as
                // the time selectors.
                AttributeChoice.setOnChange(radioJS+updateValuesScript);
                // populate this choice
                this.populateTimeAttributeChoice(component, AttributeChoice, attrArray, attrID);
                whenEqualsChoice.addIndexedChild(AttributeChoice);

                StyledTextBean equals = new StyledTextBean(component.getResourceString("CrossoverAttributeEquals"),
                		"OraInstructionText");
                whenEqualsChoice.addIndexedChild(equals);

                String valueChoiceName = "bi_tAttrV"+eventOrigin;
                ChoiceBean valueChoice = new ChoiceBean(
                    te.encodeParameter(valueChoiceName));
                valueChoice.setID("_"+valueChoiceName);
                // add an onChange to select corresponding radio
                radioJS = getSelectRadioJS(formName, te.encodeParameter(radioName), 2);
                valueChoice.setOnChange(radioJS);
                String atrbVal = null;
                Metadata[] atrbValArray = null;
                // Values are requested for the current dimension and the saved attribute ID, not
                // for whatever the attribute list shows first.
                if(ap != null)
                        atrbValArray = ap.getAttributeValues(dimID, attrID);
                atrbVal = null;
                if(curStep.getOperandTimeAttributeValue() != null)
                        atrbVal = curStep.getOperandTimeAttributeValue().getValueString();
                // The same helper fills the value list, so a saved value missing from the
                // provider's values is still added and selected.
                this.populateTimeAttributeChoice(component, valueChoice, atrbValArray, atrbVal);
                whenEqualsChoice.addIndexedChild(valueChoice);

                radioBoxes.addIndexedChild(whenEqualsChoice);

                }

                // The radio group becomes a third row under the operand rows, aligned to the top
                // because it spans several lines.
                InlineMessageBean optionsBox = new InlineMessageBean(
                	component.getResourceString("CrossoverOption"), radioBoxes);
        	optionsBox.setVAlign("top");
        	operandLayout.addIndexedChild(optionsBox);
                calcTempFormula.addIndexedChild(operandLayout);
                calcTemplateHeader.addIndexedChild(calcTempFormula);
        	stack.addIndexedChild(calcTemplateHeader);

                // The format header follows the formula header and is added only when the context
                // displays number formats.
                if(cContext.isNumberFormatDisplayed()){
                        stack.addIndexedChild(getFormatHeader(context,
                                component, curStep, te, formName));
                }

                //Clear any old data off of the component
			component.clearValidationData();

                //Get parameter for previous invocation.
                stack.addIndexedChild(
            			new FormValueBean("bi_pi"+eventOrigin, "y" ));

                // The whole tree is written in this single call, after all lookups have succeeded.
                stack.render(context);
        }

        // adds an option per metadata entry and selects the one matching attrID
        protected void populateTimeAttributeChoice(BaseCalcTemplate component,
                    ChoiceBean choice, Metadata[] attrArray, String attrID){
                // found records whether attrID matched an option's ID, which decides whether a
                // fallback option is needed.
                boolean found = false;
                if(attrArray != null){
                    for(int i=0; i<attrArray.length; i++){
                        String id = attrArray[i].getID();
                        String label = attrArray[i].getLabel();
                        OptionBean option = new OptionBean(label, id);
                        // Matching compares the metadata ID, not the label, so the selected option
                        // submits the saved ID; every entry with an equal ID is selected.
                        if(attrID != null && attrID.equals(id)){
                                found = true;
                                option.setSelected(true);
                        }
                        choice.addIndexedChild(option);
                    }
                }
                // With attrArray null or empty and attrID Q1, this adds one selected option whose
                // label and value are both Q1. When attrID is null, nothing is added here and no
                // option is selected.
                if(!found && attrID != null){
                    // keep the current value selectable even if it is not in the list
                    OptionBean option = new OptionBean(attrID, attrID);
                    option.setSelected(true);
                    choice.addIndexedChild(option);
                }
                return;
        }

}
