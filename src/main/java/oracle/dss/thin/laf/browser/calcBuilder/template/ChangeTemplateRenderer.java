/*
 * Renders the calculation-builder panel for a change step by assembling a tree of Cabo layout
 * beans under one root stack and rendering that stack once at the end. The template and its
 * CalcCustomizerContext come from the UI node. Inherited helpers from BaseTimeCalcTemplateRenderer
 * add the time dimension and hierarchy selectors, the operand field, the reset check box and the
 * number-format header. The user chooses between absolute and percent change with two radio
 * buttons, and the value they submit is the calc type constant. Metadata and data exceptions are
 * passed to the template's error handler and rethrown as ThinRuntimeException.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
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
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.ChangeTemplate;
import oracle.dss.thin.beans.calcBuilder.template.ChangeTemplateBean;
import oracle.dss.util.DataException;

public class ChangeTemplateRenderer extends BaseTimeCalcTemplateRenderer implements Renderer
{

        /**
         * Requires the template's context to hold a ChangeStep as its current step, since the step
         * is cast without a check; every form parameter name built here is suffixed with the
         * template's event origin.
         */
        public void render(RenderingContext context, UINode comp)
        	throws IOException
        {

                //Get the ChangeTemplate
                ChangeTemplate component = (ChangeTemplate)comp.getAttributeValue(
                	context,
                	ChangeTemplateBean.CHANGE_CALCTEMPLATE_ATTR);
                // Without the template attribute, a new ChangeTemplate is created and given the
                // rendering locale before any resource lookup, so the logged message (a resource
                // pattern filled with the template and bean class names) is localized; rendering
                // then goes on with this new template.
                if (component == null) {
        			component = new ChangeTemplate();
        			component.setLocale(context.getLocaleContext().getLocale());
        			String errMsg = MessageFormat.format
                                (component.getResourceString("19051"),
                                 new String[] { "ChangeTemplate", "ChangeTemplateBean" });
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


        	ChangeStep curStep = (ChangeStep)cContext.getCalcStep();

                //Create the StackLayout
                StackLayoutBean stack = new StackLayoutBean();

                MDObject[] nodes = null;
                // Built once here and handed to the selector helper, so the dimension and
                // hierarchy controls share the same value-update script.
                String updateValuesScript = getUpdateValuesScript(
                        context, formName, eventSource, eventOrigin);
                //following duplicate code for use in CrossoverTemplate
                try{
                        // The returned array carries the chosen dimension at index 0 and the
                        // hierarchy at index 1; CrossoverTemplateRenderer calls the same helper
                        // with true as the last argument.
                        nodes = this.addTimeDimHierNodes(component,
                                cContext, curStep, stack, te, eventSource, eventOrigin,
                                updateValuesScript, false);
                }
                catch(MetadataManagerException mme){
                        component.getErrorHandler().error(mme, this.getClass().getName(),
                                "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }
                MDDimension dim = (MDDimension)nodes[0];
                MDHierarchy hier = (MDHierarchy)nodes[1];
                dim.getUniqueID();
                hier.getUniqueID();

                //TemplateFormula header
        	HeaderBean calcTemplateHeader = new HeaderBean(component.getResourceString("calcTmp_TemplateFormula"));

                // Holds, in order, the absolute-change description, the percent-change
                // description, a spacer and the labeled input rows.
                StackLayoutBean  calcTempFormula = new StackLayoutBean();

                FlowLayoutBean longFomulaNameFlow = new FlowLayoutBean();
                longFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(component.getResourceString("ChangeLongFormulaName"),
                		"OraHeaderSubSub"));
        	// The formula text is a MessageFormat pattern whose placeholder {0} receives the
        	// dimension label from the context; the percent variant below is built the same way.
        	longFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(MessageFormat.format( component.getResourceString("ChangeLongFormula") ,
                		new String[]{ cContext.getDimensionLabel()}),
                		"OraInstructionText"));
        	calcTempFormula.addIndexedChild(longFomulaNameFlow);

                FlowLayoutBean PctLongFomulaNameFlow = new FlowLayoutBean();
                PctLongFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(component.getResourceString("ChangePctLongFormulaName"),
                		"OraHeaderSubSub"));
        		PctLongFomulaNameFlow.addIndexedChild(
                	new StyledTextBean(MessageFormat.format( component.getResourceString("ChangePctLongFormula") ,
                		new String[]{ cContext.getDimensionLabel()}),
                		"OraInstructionText"));
        	calcTempFormula.addIndexedChild(PctLongFomulaNameFlow);

                // A spacer 1 wide and 10 high separates the descriptions from the input rows.
                calcTempFormula.addIndexedChild(new SpacerBean(1, 10));

        	// Each InlineMessageBean added to this layout becomes one prompt-and-field row, with
        	// prompts taking 20% of the width.
        	LabeledFieldLayoutBean choiceLabelLayout = new LabeledFieldLayoutBean();
        	choiceLabelLayout.setLabelWidth("20%");
                InlineMessageBean customMeasChoice = null;
                try{
                        // Both checked exceptions from building the operand field are reported to
                        // the template's error handler under this class name and then wrapped, so
                        // the panel is never rendered without its operand row.
                        customMeasChoice = getSingleOperandField(context, te,
                                        formName, component, cContext, curStep, false);

                }
                catch(DataException de){
                	component.getErrorHandler().error(de, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(de.getMessage(), de);
                }
                catch(MetadataManagerException mme){
                	component.getErrorHandler().error(mme, this.getClass().getName(),
                                        "render()");
                        throw new ThinRuntimeException(mme.getMessage(), mme);
                }
                choiceLabelLayout.addIndexedChild(customMeasChoice);

                // 611 is the long change type, 612 the percent change type
                boolean isLongType = (cContext.getCalcStep().getType() ==
                        CalcStep.CALCTYPE_CHANGE);

        	StackLayoutBean radioBoxes = new StackLayoutBean();
                // Both radios share this encoded name, so the form submits one value for the
                // group: the string form of the selected calc type constant.
                String radioName = "bi_type"+eventOrigin;

                RadioButtonBean radioLongBox = new RadioButtonBean( te.encodeParameter(radioName), component.getResourceString("ChangeLongFormulaName"), isLongType );
                radioLongBox.setValue(Integer.toString(CalcStep.CALCTYPE_CHANGE));
                radioBoxes.addIndexedChild(radioLongBox);
                String customFormatName = te.encodeParameter("bi_format"+component.getEventOrigin());
                // When number formats are shown, clicking a radio runs script from
                // getFormatChangeJS with the format field name and the context's default index for
                // that type; the [0] and [1] suffixes address the radios by position in the shared
                // group, so they must match the order in which the radios are added.
                if(cContext.isNumberFormatDisplayed()){
                        radioLongBox.setOnClick(
                                getFormatChangeJS(formName, te.encodeParameter(radioName)+"[0]", customFormatName,
                                        cContext.getDefaultNumberFormatIndex()));
                }

        	RadioButtonBean radioPctLongBox = new RadioButtonBean( te.encodeParameter(radioName), component.getResourceString("ChangePctLongFormulaName"), !isLongType );
                radioPctLongBox.setValue(Integer.toString(CalcStep.CALCTYPE_CHANGEPERCENT));
        	radioBoxes.addIndexedChild(radioPctLongBox);
                if(cContext.isNumberFormatDisplayed()){
                        radioPctLongBox.setOnClick(getFormatChangeJS(formName,
                                te.encodeParameter(radioName)+"[1]", customFormatName,
                                cContext.getDefaultNumberFormatPercentIndex()));
                }

        	InlineMessageBean rediosText = new InlineMessageBean(
                	component.getResourceString("ChangeCalculateOption"), radioBoxes);
        	rediosText.setVAlign("top");
        	choiceLabelLayout.addIndexedChild(rediosText);
        	// The reset check box may be null; its row is still added, with an empty prompt.
        	CheckBoxBean cb = getResetCheckBox(context, te, component, curStep);
        	if (cb != null)
                	cb.setID(null);
        	InlineMessageBean resetMessgeBean = new InlineMessageBean("", cb);
        	choiceLabelLayout.addIndexedChild(resetMessgeBean);
                calcTempFormula.addIndexedChild(choiceLabelLayout);
                calcTemplateHeader.addIndexedChild(calcTempFormula);
        	stack.addIndexedChild(calcTemplateHeader);

                // The format header is added after the formula header, and only when the context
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

                // Nothing is written until this call, so an exception thrown above leaves no
                // output from this method.
                stack.render(context);
        }

}
