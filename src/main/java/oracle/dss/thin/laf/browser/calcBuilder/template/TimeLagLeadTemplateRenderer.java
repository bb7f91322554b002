/*
 * Builds and renders the HTML form for a time lag, lead, lag difference or lag percent calculation
 * step. It reads the template bean from the node, or falls back to an empty template and logs an
 * error, and takes the calculation step and metadata from the template's customizer context. It
 * then assembles a tree of layout beans: the time dimension and hierarchy pickers, a formula
 * description, the operand field, a year-versus-level/periods choice, optional reset and
 * difference/percent choices, and an optional number format header. Validation messages and
 * previously submitted values stored on the template decide which controls are preselected and
 * which errors are shown. That stored data is cleared before the whole tree is rendered in one
 * call at the end.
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
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.form.TextInputBean;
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
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.template.TimeLagLeadTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeLagLeadTemplateBean;
import oracle.dss.util.DataException;

/**
 *    This class provides a utility to display the UI elements of a Time Lag Lead Template.
 *    A Time Lag Lead Template includes Period Lag/Lead, Level Lag/Lead and Lag Difference
 *    calculations
 */

public class TimeLagLeadTemplateRenderer extends BaseTimeCalcTemplateRenderer  implements Renderer
{
    /**
    *  This method renders the UI elements for a Time Lag Lead Template. If the 
    *  attribute value retrieved from the node is null, a new Time Lag Lead 
    *  Template is created and an error is logged.
    *  @param context instance of the RenderingContext class
    *  @param node instance of UINode representing the TimeLagLeadTemplateBean
    */
    public void render(RenderingContext context, UINode node) throws IOException
    {
        // The template is taken from the node's attribute, so a node that was never given one
        // yields null and takes the fallback path below.
        TimeLagLeadTemplate htlTemplate = (TimeLagLeadTemplate)node.getAttributeValue(context, TimeLagLeadTemplateBean.TIMELAGLEAD_CALCTEMPLATE_ATTR);

        // The fallback template gets the request locale so its resource strings resolve. The
        // formatted message is only logged, and rendering continues with the empty template's
        // defaults.
        if (htlTemplate == null) {
            htlTemplate = new TimeLagLeadTemplate();
            htlTemplate.setLocale(context.getLocaleContext().getLocale());
            String msg = MessageFormat.format(htlTemplate.getResourceString("19051"),
                                              new String[]{"TimeLagLeadTemplate", "TimeLagLeadTemplateBean"});

            context.getErrorLog().logMessage(msg);
        }

        CalcCustomizerContext customizerContext = htlTemplate.getCalcCustomizerContext();
        URLEncoder urlEncoder = context.getURLEncoder();

        String formName = CaboUtils.getParentFormName(context, node);

        // src is appended to every request field name built below (bi_op0, bi_pds, bi_tl, bi_pd,
        // bi_type, bi_pi), which ties the submitted values back to this template's event origin.
        String src = htlTemplate.getEventOrigin();
        String opType = htlTemplate.getEventSource();

        // The step is cast to TimeLagLeadStep, so the customizer context must hold that step type.
        // Any other step type fails here with a ClassCastException.
        TimeLagLeadStep htlStep = (TimeLagLeadStep)customizerContext.getCalcStep();

        StackLayoutBean rootBean = new StackLayoutBean();

        String updateValuesScript = getUpdateValuesScript(context, formName, opType, src);

        StackLayoutBean rowLayoutBean;

        MDHierarchy mdHier = null;
        MDObject[] timeDimInfo = null;

        try {
            // time dimension info array
            // MDDimension dim             - 0
            // MDHierarchy hier            - 1
            timeDimInfo = addTimeDimHierNodes( htlTemplate, customizerContext, htlStep, rootBean,
                                               urlEncoder, opType, src, updateValuesScript, customizerContext.isAwMode());
        }
        catch(MetadataManagerException me)
        {
            // Each metadata or data failure in this method is reported to the template's error
            // handler and rethrown unchecked. Nothing reaches the output until rootBean.render at
            // the end, so a failure leaves no partly rendered form from this tree.
            htlTemplate.getErrorHandler().error(me, getClass().getName(), "render()");
            throw new ThinRuntimeException(me.getMessage(), me);
        }

        // Reaching this line means the call above returned normally. Index 0 is read as the
        // dimension and index 1 as the hierarchy, and either may be null.
        MDDimension mdDim = (MDDimension) timeDimInfo[0];
        mdHier = (MDHierarchy) timeDimInfo[1];

        String timeDimLID = null;
        if (mdDim != null) {
            timeDimLID = mdDim.getUniqueID();
        }

        String timeHierLID = null;
        if (mdHier != null) {
            timeHierLID = mdHier.getUniqueID();
        }

        // The header holds everything built up to the spacer and the labeled fields. It is added
        // to rootBean after the dimension and hierarchy nodes that addTimeDimHierNodes already
        // placed there.
        HeaderBean headerBean = new HeaderBean(htlTemplate.getResourceString("calcTmp_TemplateFormula"));
        rowLayoutBean = new StackLayoutBean();
        String fieldName = "";
        String periodsFieldName = "";
        StyledTextBean fixedText;
        String resourceKey;

        FlowLayoutBean flowBean = new FlowLayoutBean();

        // Both resource keys are derived from the calc model's prefix: for a prefix P they are P +
        // "LongFormulaName" and P + "LongFormula". The second is a MessageFormat pattern whose {0}
        // is filled with the dimension label.
        String resPrefix = htlTemplate.getCalcModel().getResourcePrefix();
        resourceKey = resPrefix + "LongFormulaName";
        flowBean.addIndexedChild(new StyledTextBean(htlTemplate.getResourceString(resourceKey), "OraHeaderSubSub"));

        String paramLayout = null;
        resourceKey = resPrefix + "LongFormula";
        paramLayout = htlTemplate.getResourceString(resourceKey);
        String[] params = new String[] {customizerContext.getDimensionLabel()};
        paramLayout = MessageFormat.format(paramLayout, params);
        flowBean.addIndexedChild(new StyledTextBean(paramLayout, "OraInstructionText"));

        rowLayoutBean.addIndexedChild(flowBean);

        // Lag difference and lag percent share this template. For either type a second formula
        // description is shown, and further down a radio pair lets the user switch between the two
        // types.
        boolean hasLagPct = htlStep.getType() == CalcStep.CALCTYPE_LAGDIFFERENCE ||
                            htlStep.getType() == CalcStep.CALCTYPE_LAGPERCENT ;
        if (hasLagPct)
        {
            flowBean = new FlowLayoutBean();
            fixedText = new StyledTextBean(htlTemplate.getResourceString("LagDifferencePctLongFormulaName"), "OraHeaderSubSub");
            flowBean.addIndexedChild(fixedText);

            paramLayout = htlTemplate.getResourceString("LagDifferencePctLongFormula");
            params = new String[] {customizerContext.getDimensionLabel()};
            paramLayout = MessageFormat.format(paramLayout, params);

            fixedText = new StyledTextBean(paramLayout, "OraInstructionText");
            flowBean.addIndexedChild(fixedText);

            rowLayoutBean.addIndexedChild(flowBean);
        }

        rowLayoutBean.addIndexedChild(new SpacerBean(1, 10));

        LabeledFieldLayoutBean lfBean = new LabeledFieldLayoutBean();
        // Labels take 20% of the labeled-field layout's width, leaving the rest for the input
        // controls.
        lfBean.setLabelWidth("20%");
        InlineMessageBean inlineMsgBean = null;

        try {
            // Checked exceptions from building the operand field are wrapped the same way as
            // elsewhere in render.
            inlineMsgBean = getSingleOperandField(context, urlEncoder, formName, htlTemplate, customizerContext, htlStep, false);
        }
        catch(DataException de)
        {
            htlTemplate.getErrorHandler().error(de, getClass().getName(), "render()");
            throw new ThinRuntimeException(de.getMessage(), de);
        }
        catch(MetadataManagerException me)
        {
            htlTemplate.getErrorHandler().error(me, getClass().getName(), "render()");
            throw new ThinRuntimeException(me.getMessage(), me);
        }

        // An error stored under "bi_op0" plus the origin is attached to the operand field just
        // built.
        BIMessage validationMsg =  htlTemplate.getValidationMessage("bi_op0" + src);
        if (validationMsg != null) {
            inlineMsgBean.setMessageType(validationMsg.getMessageType());
            inlineMsgBean.setMessage(validationMsg.getMessage());
        }
        lfBean.addIndexedChild(inlineMsgBean);

        TextInputBean tib;
        RadioButtonBean rdbtnPeriods;
        RadioButtonBean rbb;
        ChoiceBean levelPeriodChoice;
        String messageText;

        // Get the defaults for the number of time periods ahead/ago and the Input time LID
        String operandLID = null;

        // The operand period string decides which of the two radio options starts out selected.
        // When it is null, the defaults below stand: year selected, periods and level not.
        if (htlStep.getOperandPeriod() != null) {
            operandLID = htlStep.getOperandPeriod().getValueString();
        }

        boolean operandLevel = false;
        boolean operandYear = true;
        boolean operandPeriods = false;

        if (operandLID != null)
        {
            // Determine which of the 3 possible values have been selected
            if(!customizerContext.isAwMode()) {
               // Outside AW mode, "period", "quarter", "month", "week" and "day" mean a count of
               // periods. Any other string, including "level", counts as year. For example,
               // "month" gives operandPeriods true and operandYear false.
               operandPeriods = operandLID.equals("period") || operandLID.equals("quarter") ||
                                operandLID.equals("month")  || operandLID.equals("week")    ||
                                operandLID.equals("day");
               operandYear = !operandPeriods;

               // A missing period count is treated as 1.
               int pcount = (htlStep.getOperandPeriods() != null) ? htlStep.getOperandPeriods().getValueInt() : 1;
               // The else belongs to the inner check on pcount. "year" with pcount 3 becomes the
               // periods option, while "year" with pcount 1 stays the plain year-ago/ahead option.
               if (operandLID.equals("year"))
                  if (pcount != 1) {
                      operandPeriods = true;
                      operandYear = false;
                  }
                  else {
                      operandYear = true;
                      operandPeriods = false;
                  }
            } else {
               // In AW mode only exact matches count. A string other than "period", "year" or
               // "level" leaves all three flags false.
               operandPeriods = operandLID.equals("period");
               operandYear = operandLID.equals("year");
               operandLevel = operandLID.equals("level");
            }
        }

        // The periods error is preferred, and the level error is used only when there is no
        // periods error. When both exist they are replaced by one combined error, whose text
        // depends on whether the step is a lead or not.
        validationMsg = htlTemplate.getValidationMessage("bi_pds" + src);
        if (validationMsg == null) {
            validationMsg = htlTemplate.getValidationMessage("bi_tl" + src);
        }
        else if (htlTemplate.getValidationMessage("bi_tl" + src) != null) {
            // both the number of periods and the level are invalid
            String invalidKey;
            if (htlStep.getType() == CalcStep.CALCTYPE_LEAD)
                invalidKey = "calcPositiveNumber_LevelPeriodsAheadInvalid";
            else
                invalidKey = "calcPositiveNumber_LevelPeriodsAgoInvalid";
            validationMsg = new BIMessage();
            validationMsg.setError(null, htlTemplate.getResourceString(invalidKey), null, null, null);
        }

        // The step's own period count, defaulting to 1, is used only when no rejected value was
        // submitted for the periods field.
        int nndefPeriods = 1 ;
        if (htlStep.getOperandPeriods() != null)
            nndefPeriods = htlStep.getOperandPeriods().getValueInt();

        StackLayoutBean stackLayoutBean = new StackLayoutBean();

        String periodFieldName = "bi_pd" + src;
        messageText = (htlStep.getType() == CalcStep.CALCTYPE_LEAD) ? htlTemplate.getResourceString("YearAhead") :  htlTemplate.getResourceString("YearAgo");
        // Both radio buttons share the "bi_pd" field name, so they form one group submitting "y"
        // or "lp". Any validation error unchecks the year option and checks the level/periods
        // option, so the rejected input is the one shown as selected.
        rbb = new RadioButtonBean(urlEncoder.encodeParameter(periodFieldName), messageText, operandYear && validationMsg == null);
        rbb.setValue("y");

        stackLayoutBean.addIndexedChild(rbb);

        RowLayoutBean rowLayoutBean1 = new RowLayoutBean();

        // This button has an empty label and carries its text only as a short description. The
        // text input and level choice placed after it in the same row act as its visible label.
        RadioButtonBean rdbtnYear  = new RadioButtonBean(urlEncoder.encodeParameter(periodFieldName), "", operandLevel || operandPeriods || validationMsg != null);
        rdbtnYear.setShortDesc(messageText);
        rdbtnYear.setValue("lp");
        rowLayoutBean1.addIndexedChild(rdbtnYear);

		// Index 1 matches the position of the "lp" button, the second button added under this
		// field name. The script is later attached to the text input and to the level choice.
		String event = getSelectRadioJS(formName, urlEncoder.encodeParameter(periodFieldName), 1);

        periodsFieldName = "bi_pds" + src;
        tib = new TextInputBean(urlEncoder.encodeParameter(periodsFieldName));
        tib.setColumns(5);
        // A value submitted earlier for the periods field takes precedence over the step's count,
        // so a rejected entry such as "abc" is redisplayed as typed rather than reset.
        String ivalue = htlTemplate.getValidationFieldValue("bi_pds" + src);
        if (ivalue != null)
            tib.setText(ivalue);
       	else
            tib.setText(Integer.toString(nndefPeriods));
        // The element ID is "_" plus the unencoded field name, while the name attribute uses the
        // URL-encoded form.
        tib.setID("_" + periodsFieldName);

        tib.setOnClick(event);
        tib.setOnChange(event);

        rowLayoutBean1.addIndexedChild(tib);

        MDLevel level = null;
        MDLevel[] levels = null;
        String fixedLIDValue = null;

        // The step's stored level unique ID is resolved to a level so the choice can preselect it.
        // The hierarchy's levels fill the options, and they stay null when no hierarchy was found.
        if (htlStep.getOperandTimeLevel() != null)
        {
            fixedLIDValue = htlStep.getOperandTimeLevel().getValueString();
        }

        try
        {
            if (fixedLIDValue != null) {
                level = customizerContext.getMetadataManager().getLevelByUniqueID(fixedLIDValue);
            }
            if (mdHier != null)
                levels = mdHier.getLevels();
        }
        catch(MetadataManagerException me)
        {
            htlTemplate.getErrorHandler().error(me, getClass().getName(), "render()");
            throw new ThinRuntimeException(me.getMessage(), me);
        }

        fieldName = "bi_tl" + src;
        levelPeriodChoice = new ChoiceBean(urlEncoder.encodeParameter(fieldName));
        levelPeriodChoice.setShortDesc(htlTemplate.getResourceString("TimeLagLeadLevelOption"));
        levelPeriodChoice.setID("_" + fieldName);
        try {
            // The last argument asks the model whether the lowest level should be the default when
            // no level is stored on the step.
            populateLevelWithPeriodChoice(htlTemplate, levelPeriodChoice,
                                            customizerContext.getMetadataManager(), levels, level,
                                            htlStep,
                                            htlTemplate.getResourceString("PeriodsAgo"),
                                            htlTemplate.getTimeLagLeadModel().isLowestLevelDefault(customizerContext,
                                                                                                    htlStep, true));
        }
        catch(MetadataManagerException me)
        {
            htlTemplate.getErrorHandler().error(me, getClass().getName(), "render()");
            throw new ThinRuntimeException(me.getMessage(), me);
        }

        // The radio-select script is appended after whatever change handler the populate step set,
        // so both run when the level changes.
        levelPeriodChoice.setOnChange(levelPeriodChoice.getOnChange() + ";" + event);
        rowLayoutBean1.addIndexedChild(levelPeriodChoice);

        stackLayoutBean.addIndexedChild(rowLayoutBean1);

        // The level/periods group is wrapped in a top-aligned labeled message, which receives the
        // merged validation error chosen above.
        inlineMsgBean = new InlineMessageBean(htlTemplate.getResourceString("TimeLagLeadLevelOption"), stackLayoutBean);
        inlineMsgBean.setVAlign("top");

        if (validationMsg != null) {
            inlineMsgBean.setMessageType(validationMsg.getMessageType());
            inlineMsgBean.setMessage(validationMsg.getMessage());
        }
        lfBean.addIndexedChild(inlineMsgBean);


        // The reset checkbox is offered only in AW mode. Its ID is cleared when one is returned,
        // and it is wrapped in an unlabeled row.
        if( customizerContext.isAwMode())
        {
            CheckBoxBean resetTiedMeasures = getResetCheckBox(context, urlEncoder, htlTemplate, htlStep);
            if( resetTiedMeasures != null )
                resetTiedMeasures.setID(null);

            inlineMsgBean = new InlineMessageBean("", resetTiedMeasures);

            // The reset tip is shown only for a plain lag step, not for lead, difference or
            // percent.
            if (customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_LAG)
                inlineMsgBean.setTip(htlTemplate.getResourceString("LagResetTip"));

            lfBean.addIndexedChild(inlineMsgBean);
        }

        //
        // Add Lag difference option for the Templates
        //

        if(hasLagPct)
        {
            boolean isDifference = customizerContext.getCalcStep().getType() == CalcStep.CALCTYPE_LAGDIFFERENCE;

            stackLayoutBean = new StackLayoutBean();

            CaboUtils.getSubmitFormScript(context, false, false, true, formName, null,
                                null, new String[][]
                                {{"source", opType},
                                {"bi_cPath", src},
                                {"event", "bi_upVal"}}, null, true);

            // Both buttons share "bi_type" plus the origin and submit the calculation type
            // constant as a string. The difference button is checked when the step is a lag
            // difference and the percent button otherwise.
            String rbFieldName = "bi_type" + src;
            rdbtnPeriods  = new RadioButtonBean(urlEncoder.encodeParameter(rbFieldName), htlTemplate.getResourceString("LagDifferenceLongFormulaName"), isDifference);
            rdbtnPeriods.setValue(Integer.toString(CalcStep.CALCTYPE_LAGDIFFERENCE));

            String nFmtChoiceFieldID = "bi_format" + htlTemplate.getEventOrigin();
            nFmtChoiceFieldID = urlEncoder.encodeParameter(nFmtChoiceFieldID);
            if (customizerContext.isNumberFormatDisplayed()) {
                // When a number format is displayed, each button's click runs a script built from
                // the button's element index ([0] or [1]), the format choice's field name, and the
                // default plain or percent format index.
                rdbtnPeriods.setOnClick(getFormatChangeJS(formName, urlEncoder.encodeParameter(rbFieldName) + "[0]",
                                                          nFmtChoiceFieldID,
                                                            customizerContext.getDefaultNumberFormatIndex()));
            }
            stackLayoutBean.addIndexedChild(rdbtnPeriods);

            rdbtnPeriods  = new RadioButtonBean(urlEncoder.encodeParameter(rbFieldName), htlTemplate.getResourceString("LagDifferencePctLongFormulaName"), !isDifference);
            rdbtnPeriods.setValue(Integer.toString(CalcStep.CALCTYPE_LAGPERCENT));

            if (customizerContext.isNumberFormatDisplayed()) {
                rdbtnPeriods.setOnClick(getFormatChangeJS(formName, urlEncoder.encodeParameter(rbFieldName) + "[1]",
                                                            nFmtChoiceFieldID,
                                                            customizerContext.getDefaultNumberFormatPercentIndex()));
            }
            stackLayoutBean.addIndexedChild(rdbtnPeriods);

            inlineMsgBean = new InlineMessageBean(htlTemplate.getResourceString("LagDifferenceCalculateOption"), stackLayoutBean);
            inlineMsgBean.setVAlign("top");
            lfBean.addIndexedChild(inlineMsgBean);
        }

        // Children are added in display order: formula text, spacer, labeled fields, then the
        // header into the root. After that come the optional format header and the hidden value.
        rowLayoutBean.addIndexedChild(lfBean);

        headerBean.addIndexedChild(rowLayoutBean);
        rootBean.addIndexedChild(headerBean);

        if (customizerContext.isNumberFormatDisplayed()) {
            HeaderBean fmtChoiceBean = getFormatHeader(context, htlTemplate, htlStep, urlEncoder, formName);
            rootBean.addIndexedChild(fmtChoiceBean);
        }


        // This runs after every validation lookup in this method. Moving it earlier would drop the
        // errors and submitted values shown on this render.
        htlTemplate.clearValidationData();

        // The hidden value is sent with the form under "bi_pi" plus the origin, alongside the
        // visible fields.
        rootBean.addIndexedChild(new FormValueBean("bi_pi" + src, "y"));

        // The whole bean tree is written in this single call, so no output from rootBean appears
        // until every control above has been built.
        rootBean.render(context);

    }//end render

}//end class TimeLagLeadTemplateRenderer
