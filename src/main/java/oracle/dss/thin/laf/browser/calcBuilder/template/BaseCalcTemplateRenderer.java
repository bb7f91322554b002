/*
 * Shared rendering helpers for calculation-template pages. They turn a calc model's operand
 * members, number formats and metadata objects into choice lists, wrap those lists in labeled
 * message beans, and attach client scripts that open a member-picking popup or resubmit the form.
 * A typical operand field reads the step's current operand members from the model and appends any
 * that are missing from the model's operand list, with a looked-up label. It then fills a choice
 * from that list and wires popup, reset and update scripts onto it. Each choice name is an encoded
 * event parameter plus the template's event origin, and each element ID is the same text with a
 * leading underscore. The class has no fields of its own, and the operand lists passed in are
 * extended in place.
 */
package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.text.MessageFormat;
import java.util.List;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizer;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.BaseCalcModel;
import oracle.dss.thin.beans.calcBuilder.template.BaseCalcTemplate;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.DataException;
import oracle.dss.util.Utility;
import oracle.dss.util.format.BaseViewFormat;

/**
 * Abstract base with no fields and an empty constructor; every helper works only on its arguments.
 */
public abstract class BaseCalcTemplateRenderer
{

    /**
     * Construct an renderer.
     */
    public BaseCalcTemplateRenderer()
    {
    }

    /**
     * Look for clId in list.
     * 
     * @param list
     * @param obj
     * @return
     */
    protected int findSelectedCalcValue(List list, OlapQDRMember obj)
    {
        // Returns the index of the first list entry whose dimension-member ID equals the member's
        // ID. It returns -1 when obj is null or nothing matches. Every entry must be a
        // DimensionMember, since each one is cast. Example: entries with IDs A, B, B searched for
        // B give 1.
        int result = -1;

        if (obj != null)
        {
            String id = CalcUtils.getOlapQDRMemberID(obj);

            for (int i = 0; i < list.size(); i++)
            {
                if (((DimensionMember) list.get(i)).getDimMemberID().equals(id))
                {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Get dimension.
     * 
     * @param template
     * @return
     */
    protected String getDimension(BaseCalcTemplate template)
    {
        // Null when the template has no customizer context; callers pass the result on unchecked
        // as the dimension ID.
        String result = null;
        if (template.getCalcCustomizerContext() != null)
        {
            result = template.getCalcCustomizerContext().getDimension();
        }

        return result;
    }

    /**
     * Add operands to the list.
     * 
     * @param list
     * @param qdr1
     * @param qdr2
     */
    public void addMembersToOperands(BaseCalcTemplate template,
                                     List list,
                                     OlapQDRMember qdr1,
                                     OlapQDRMember qdr2)
        throws MetadataManagerException, DataException
    {
        // Both positions start at 0, so a null member counts as already present and is never
        // added. Example: qdr1 null and qdr2 missing from the list give result1 0 and result2 -1,
        // so only qdr2 is appended.
        int result1 = 0;
        int result2 = 0;
        if (qdr1 != null)
        {
            result1 = findSelectedCalcValue(list, qdr1);
        }
        if (qdr2 != null)
        {
            result2 = findSelectedCalcValue(list, qdr2);
        }

        boolean add1 = false;
        boolean add2 = false;
        if (result1 == -1 && result2 == -1)
        {
            // add both
            add1 = true;
            add2 = true;
        }
        else if (result1 == -1)
        {
            // A member already in the list, at any position, is never appended again when the
            // other member is missing.
            add1 = true;
        }
        else if (result2 == -1)
        {
            add2 = true;
        }

        // Parallel two-slot arrays for one batched label lookup, with slot 0 for qdr1 and slot 1
        // for qdr2. A slot left null marks a member that is not being added.
        String[] memberIDs = new String[2];
        String[] memberHierarchyIDs = new String[2];

        if (add1)
        {
            memberIDs[0] = CalcUtils.getOlapQDRMemberID(qdr1);
            memberHierarchyIDs[0] = (String) qdr1.getHierarchy();
        }
        else
        {
            memberIDs[0] = null;
            memberHierarchyIDs[0] = null;
        }

        if (add2)
        {
            memberIDs[1] = CalcUtils.getOlapQDRMemberID(qdr2);
            memberHierarchyIDs[1] = (String) qdr2.getHierarchy();
        }
        else
        {
            memberIDs[1] = null;
            memberHierarchyIDs[1] = null;
        }

        String[] dimMemberLabels = null;
        // The label lookup is skipped when neither member needs adding, so no metadata call is
        // made when both are already listed or both are null.
        if (add1 || add2)
        {
            // Labels come back in the same slot order. This path reads the dimension from the
            // customizer context directly, so it needs that context to be non-null.
            dimMemberLabels =
                template.getCalcModel().getDimMemberLabels(template.getCalcCustomizerContext().getDimension(),
                                                           memberHierarchyIDs,
                                                           memberIDs);
        }

        // A member is appended only with a non-empty ID and a non-null label. New entries go to
        // the end of the list, qdr1 before qdr2, so existing indices stay unchanged.
        if (add1)
        {
            String id = CalcUtils.getOlapQDRMemberID(qdr1);

            if (id != null && id.length() > 0 && dimMemberLabels[0] != null)
            {
                list.add(CalcUtils.olapQDRMember2DimensionMember(qdr1,
                                                                 dimMemberLabels[0]));
            }
        }
        if (add2)
        {
            String id = CalcUtils.getOlapQDRMemberID(qdr2);

            if (id != null && id.length() > 0 && dimMemberLabels[1] != null)
            {
                list.add(CalcUtils.olapQDRMember2DimensionMember(qdr2,
                                                                 dimMemberLabels[1]));
            }
        }
    }

    public void addMemberToOperands(BaseCalcModel template,
                                    List list,
                                    String dimensionID,
                                    String hierarchyID,
                                    OlapQDRMember qdr1)
        throws MetadataManagerException, DataException
    {
        // Single-member variant that appends qdr1 only when it is non-null and not already listed.
        // Its label is looked up with the given dimension and hierarchy. The parameter named
        // template is the calc model itself.
        if (qdr1 != null && findSelectedCalcValue(list, qdr1) == -1)
        {
            String id = CalcUtils.getOlapQDRMemberID(qdr1);
            if (id != null && id.length() > 0)
            {
                String dimMemberLabel =
                    template.getDimMemberLabel(dimensionID, hierarchyID, id);
                // A member whose label lookup returns null is left out of the list.
                if (dimMemberLabel != null)
                {
                    list.add(CalcUtils.olapQDRMember2DimensionMember(qdr1,
                                                                     dimMemberLabel));

                }
            }
        }
    }

    protected int populateOperandChoice(CalcCustomizerContext ctx,
                                        ChoiceBean choice,
                                        List list,
                                        String selectedID,
                                        boolean removeAttr)
    {
        // Returns the index to treat as selected: 0 when nothing matches or the list is null.
        // Because the loop never breaks, the last matching entry wins. Example: members A, B, C
        // with selectedID B mark option 1 and return 1.
        int result = 0;
        if (list != null)
        {
            OptionBean opt = null;
            for (int i = 0; i < list.size(); i++)
            {
                DimensionMember dm = (DimensionMember) list.get(i);
                opt = null;
                String clObj = null;
                try
                {
                    // Each option's value is the member serialized to XML and its text is the
                    // member's toString, so the submitted value carries the whole member.
                    clObj = DimensionMember.getXML(dm);
                }
                catch (Exception e)
                {
                    // A serialization failure is reported to the context's error handler and then
                    // rethrown unchecked, which ends the render instead of skipping that member.
                    ctx.getErrorHandler()
                       .error(e,
                              this.getClass().getName(),
                              "render()");
                    throw new ThinRuntimeException(e.getMessage(), e);
                }
                opt = new OptionBean(dm.toString(), clObj);

                if (Utility.compareObj(dm.getDimMemberID(), selectedID))
                {
                    opt.setSelected(true);
                    result = i;
                }
                choice.addOption(opt);
            }

            // add "more..." option
            if (list.size() >= CalcCustomizerContext.MAX_CHOICE_OPERANDS
                || removeAttr)
            {
                // The extra entry sits after all members, at index list.size(), with the value
                // lovFilter. It is added when the list has reached the shared MAX_CHOICE_OPERANDS
                // cap or the caller forces it. Example: three members with removeAttr true give
                // options 0 to 2 plus this one at 3.
                opt =
                    new OptionBean(ctx.getResourceString("more"),
                                   "lovFilter");
                choice.addOption(opt);
            }
        }

        return result;
    }

    /**
     * Get format section box.
     * 
     * @param context
     * @param template
     * @param step
     * @param event
     * @param nameSpace
     * @return
     */
    protected HeaderBean getFormatHeader(RenderingContext context,
                                         BaseCalcTemplate template,
                                         CalcStep step,
                                         URLEncoder event,
                                         String nameSpace)
    {
        // Builds a titled header holding a spacer and a labeled row. The row has the number-format
        // choice, its hint, and a button that resubmits the form for format options.
        String title = template.getResourceString("calcTmp_TemplateFormat");

        HeaderBean header = new HeaderBean(title);
        StackLayoutBean stack = new StackLayoutBean();
        SpacerBean spacer = new SpacerBean(1, 10);
        stack.addIndexedChild(spacer);

        LabeledFieldLayoutBean labLay = new LabeledFieldLayoutBean();
        labLay.setLabelWidth("20%");

        String lovUIPropertyName = "bi_format";
        String label = template.getResourceString("calcTmp_TemplateFormat");
        // The choice name is the encoded bi_format parameter plus the event origin; its ID is the
        // same text prefixed with an underscore.
        ChoiceBean choice =
            new ChoiceBean(event.encodeParameter(lovUIPropertyName + template.getEventOrigin()));
        choice.setID("_" + lovUIPropertyName
                     + template.getEventOrigin());
        choice.setShortDesc(label);

        // Stays -1 while the step's current format string has not been found among the context's
        // formats.
        int selPos = -1;
        String selectedFormat = step.getNumberFormatString();
        String[] formats =
            template.getCalcCustomizerContext().getNumberFormats();
        // Categories are read at the same positions as formats, so the array must be at least as
        // long as formats.
        int[] categories =
            template.getCalcCustomizerContext().getNumberFormatCategories();
        for (int i = 0; i < formats.length; i++)
        {
            OptionBean opt = null;
            String neutralFormat = formats[i];
            BaseViewFormat vf =
                template.getBaseViewFormat("BIBeans", neutralFormat);
            // Each option displays a sample number rendered in that format, not the format string
            // itself.
            String sampleOut = getFormattedValue(vf);

            if (neutralFormat.equals(selectedFormat))
            {
                selPos = i;
            }

            // The option value joins category and format with a colon; for example, category 3
            // with format F gives 3:F.
            opt =
                new OptionBean(sampleOut,
                               Integer.toString(categories[i]) + ":"
                                   + neutralFormat);
            choice.addOption(opt);
        }

        // check if the format is defined
        if (selPos == -1)
        {
            // A format that is not listed, including a null one, gets its own option with the
            // step's own category. It is appended after the listed ones at index formats.length
            // and then selected. Example: four listed formats and no match select index 4.
            OptionBean opt = null;

            BaseViewFormat vf =
                template.getBaseViewFormat("BIBeans", selectedFormat);
            String sampleOut = getFormattedValue(vf);

            if (selectedFormat != null)
            {
                opt =
                    new OptionBean(sampleOut,
                                   Integer.toString(step.getNumberFormatCategory())
                                       + ":" + selectedFormat);
                choice.addOption(opt);
            }
            else
            {
                // With no format string the value is just the category and a colon, for example
                // 5:.
                opt =
                    new OptionBean(sampleOut,
                                   Integer.toString(step.getNumberFormatCategory())
                                       + ":");
                choice.addOption(opt);
            }
            selPos = formats.length;
        }

        // By this point selPos is either a matched position or the index of the appended option,
        // so it always names an existing option.
        choice.setSelectedIndex(selPos);

        InlineMessageBean fileMsg =
            new InlineMessageBean(label,
                                  choice);

        fileMsg.setTip(template.getResourceString("calcTmp_TemplateFormatHint"));

        ButtonBean prefs = new ButtonBean();
        NodeUtils.setTextAndAccessKey(prefs,
                                      template.getResourceString("calcTmp_TemplateFormatOptions"));
        prefs.setShortDesc(template.getResourceString("formatOptionsDesc"));

        // The button submits the form with event bi_fOptions, the template's event source as
        // source, and its event origin as bi_cPath.
        String evScript =
            CaboUtils.getSubmitFormScript(context,
                                          false,
                                          false,
                                          true,
                                          nameSpace,
                                          null,
                                          null,
                                          new String[][] {
                                              {
                                                  "source",
                                                  template.getEventSource()},
                                              {
                                                  "bi_cPath",
                                                  template.getEventOrigin()},
                                              {
                                                  "event",
                                                  "bi_fOptions"}},
                                          null,
                                          true);

        prefs.setOnClick(evScript);

        // The spacer and button are added to the message bean after the choice it wraps.
        fileMsg.addIndexedChild(new SpacerBean(5, 1));
        fileMsg.addIndexedChild(prefs);

        labLay.addIndexedChild(fileMsg);

        stack.addIndexedChild(labLay);
        header.addIndexedChild(stack);

        return (header);
    }

    protected String getFormattedValue(BaseViewFormat vf)
    {
        // Percent formats get a fraction just above -1 and other formats a negative four-digit
        // value, so the sample shows how each format renders a typical value and its sign.
        if (vf.isPercentUsed())
        {
            return vf.DoubleToString(-0.99);
        }

        return vf.DoubleToString(-9999.0);
    }

    protected InlineMessageBean getSingleOperandField(RenderingContext context,
                                                      URLEncoder event,
                                                      String nameSpace,
                                                      BaseCalcTemplate template,
                                                      CalcCustomizerContext calcCustomizerContext,
                                                      CalcStep step,
                                                      boolean moreIsSmart)
        throws MetadataManagerException, DataException
    {
        // The operand list comes from the model and is extended in place with the step's first
        // operand when it is missing, so the choice can show the current selection.
        String dimensionID = getDimension(template);
        String hierarchyID = template.getCalcModel().getCurrentHierarchy();
        List dimensionMembers = template.getCalcModel().getOperands();
        OlapQDR qdr1 = null;

        // get selected members
        OlapQDR[] members = template.getCalcModel().getOperandMembers(step);
        // Only slot 0 of the step's operand members is used for this single field.
        if ((members != null) && (members[0] != null))
        {
            qdr1 = members[0];
        }

        // add selected members to list
        if (qdr1 != null)
        {
            addMemberToOperands(template.getCalcModel(),
                                dimensionMembers,
                                dimensionID,
                                hierarchyID,
                                CalcUtils.getOlapQDRMember(dimensionID,
                                                           qdr1));
        }

        boolean moreInRow = false;
        // A selected query access on the context forces the extra lovFilter entry onto the choice,
        // whatever the list size.
        if (calcCustomizerContext.getSelectedQueryAccess() != null)
        {
            moreInRow = true;
        }

        // create "operand 1" choice
        String lovUIPropertyName = "bi_op0";
        String eventParam =
            event.encodeParameter(lovUIPropertyName + template.getEventOrigin());

        ChoiceBean operandChoice = new NoMacChoiceBean(eventParam);
        // The returned position is handed on to the reset script that addChoiceLOVSupport builds.
        int selPos =
            populateOperandChoice(calcCustomizerContext,
                                  operandChoice,
                                  dimensionMembers,
                                  CalcUtils.getOlapQDRMemberID(dimensionID,
                                                               qdr1),
                                  moreInRow);

        operandChoice.setID("_" + lovUIPropertyName
                            + template.getEventOrigin());

        // The dimension label is passed as argument 0 of the OneOperand0 resource pattern.
        String oldTip =
            MessageFormat.format(template.getResourceString("OneOperand0"),
                                 new String[] {
                                     calcCustomizerContext.getDimensionLabel()});

        InlineMessageBean oldBean =
            new InlineMessageBean(oldTip,
                                  operandChoice);

        String evScript = null;
        // The update-values script is built only when moreIsSmart is set. A null script also tells
        // the popup callback that there is no update step.
        if (moreIsSmart)
        {
            evScript =
                getUpdateValuesScript(context,
                                      nameSpace,
                                      template.getEventSource(),
                                      template.getEventOrigin());
        }

        // cParam 0 identifies this choice as the first operand to the popup handler. The operand
        // LOV title depends on whether the dimension is a measure dimension.
        addChoiceLOVSupport(context,
                            oldBean,
                            operandChoice,
                            template,
                            nameSpace,
                            "0",
                            getOperandLOVTitle(template,
                                               calcCustomizerContext),
                            evScript,
                            selPos,
                            null);

        return (oldBean);
    }

    public static String getOperandLOVTitle(BaseCalcTemplate template,
                                            CalcCustomizerContext calcCustomizerContext)
    {
        // Measure dimensions get a title that fills the dimension label into
        // selectMeasureLOVTitle; any other dimension gets the fixed selectMember string.
        if (template.getCalcModel().isMeasureDimension())
        {
            return (MessageFormat.format(template.getResourceString("selectMeasureLOVTitle"),
                                         new String[] {
                                             calcCustomizerContext.getDimensionLabel()}));
        }
        else
        {
            return (template.getResourceString("selectMember"));
        }
    }

    public static void addChoiceLOVSupport(RenderingContext rc,
                                           MutableUINode parent,
                                           ChoiceBean choiceBean,
                                           ChildThinBeanUI compUI,
                                           String formName,
                                           String cParam,
                                           String lovTitle,
                                           String updateValuesPanel,
                                           int previousSelectedOperandPos,
                                           String[] additionalJS)
    {
        // inject javascript for popup
        ScriptBean spop = new ScriptBean();
        // Collects the script pieces for a choice that opens a member-picking popup: a callback
        // function named from the form and choice names, an on-change handler, and a reset script.
        ScriptBean coreScriptBean = CaboUtils.getBICoreScriptBean(rc);

        FormValueBean lovFormElement =
            CaboUtils.getLovUpdateFormValue(rc,
                                            formName);

        String ppCallbackFct =
            CaboUtils.getChoicePopupCallbackFunctionName(rc,
                                                         formName,
                                                         choiceBean.getName());

        // The last flag tells the generated callback whether an update-values script was supplied;
        // the 0 is passed through unchanged.
        String ppCallbackFctSource =
            CaboUtils.getChoicePopupCallbackFunction(formName,
                                                     choiceBean.getName(),
                                                     ppCallbackFct,
                                                     0,
                                                     updateValuesPanel != null);

        spop.setText(ppCallbackFctSource);

        // handlers holds the on-change script text at index 0 and a UI node to render at index 1;
        // the casts below rely on that layout.
        Object[] handlers =
            CaboUtils.generateOnChangePopupHandler(rc,
                                                   compUI,
                                                   formName,
                                                   ppCallbackFct,
                                                   cParam,
                                                   choiceBean.getName(),
                                                   updateValuesPanel,
                                                   additionalJS);

        choiceBean.setOnChange((String)handlers[0]);
        // Both handlers are set on the choice itself, so the choice must already carry its final
        // name when this runs.
        choiceBean.setOnFocus(CaboUtils.generateOnFocusPopupHandler());

        // Nodes go onto parent in a fixed order: the handler node, the callback script, the reset
        // script, and then the core script and LOV form value when present.
        parent.addIndexedChild((UINode)handlers[1]);
        parent.addIndexedChild(spop);

        ScriptBean rf = new ScriptBean();
        // The reset script receives the choice name and the position selected at render time.
        String resetSrc =
            CaboUtils.getChoiceResetScript(formName,
                                           choiceBean.getName(),
                                           previousSelectedOperandPos);
        rf.setText(resetSrc);
        parent.addIndexedChild(rf);

        // The core script bean and the LOV form value may come back null, and each is added only
        // when present.
        if (coreScriptBean != null)
        {
            parent.addIndexedChild(coreScriptBean);
        }
        if (lovFormElement != null)
        {
            parent.addIndexedChild(lovFormElement);
        }
    }

    /**
     * get 2 operands choice box.
     * 
     * @param rc
     * @param event
     * @param nameSpace
     * @param template
     * @param calcCustomizerContext
     * @param step
     * @param moreIsSmart
     * @return
     * @throws MetadataManagerException
     * @throws DataException
     */
    protected InlineMessageBean[] getTwoOperandFields(RenderingContext rc,
                                                      URLEncoder event,
                                                      String nameSpace,
                                                      BaseCalcTemplate template,
                                                      CalcCustomizerContext calcCustomizerContext,
                                                      CalcStep step,
                                                      boolean moreIsSmart)
        throws MetadataManagerException, DataException
    {
        // Delegates with null resource keys, so the default TwoOperand0 and TwoOperand1 tip
        // patterns are used.
        return (getTwoOperandFields(rc,
                                    event,
                                    nameSpace,
                                    template,
                                    calcCustomizerContext,
                                    step,
                                    moreIsSmart,
                                    null,
                                    null));
    }

    /**
     * get 2 operands choice box.
     * 
     * @param rc
     * @param event
     * @param nameSpace
     * @param template
     * @param calcCustomizerContext
     * @param step
     * @param moreIsSmart
     * @return
     * @throws MetadataManagerException
     * @throws DataException
     */
    protected InlineMessageBean[] getTwoOperandFields(RenderingContext rc,
                                                      URLEncoder event,
                                                      String nameSpace,
                                                      BaseCalcTemplate template,
                                                      CalcCustomizerContext calcCustomizerContext,
                                                      CalcStep step,
                                                      boolean moreIsSmart,
                                                      String op1Lkey,
                                                      String op2Lkey)
        throws DataException, MetadataManagerException
    {
        // Both choices are filled from the same operand list after both current operands have been
        // appended if missing, so either field can select either member.
        String dimensionID = getDimension(template);
        InlineMessageBean[] beans = new InlineMessageBean[2];
        OlapQDR qdr1 = null;
        OlapQDR qdr2 = null;
        List dimensionMembers = template.getCalcModel().getOperands();

        // get selected members
        OlapQDR[] members = template.getCalcModel().getOperandMembers(step);
        // Slots 0 and 1 of the step's operand members feed operand 1 and operand 2. A null array
        // or a null slot leaves that operand null.
        if ((members != null) && (members[0] != null))
        {
            qdr1 = members[0];
        }
        if ((members != null) && (members[1] != null))
        {
            qdr2 = members[1];
        }

        // add selected members to list
        addMembersToOperands(template,
                             dimensionMembers,
                             CalcUtils.getOlapQDRMember(dimensionID,
                                                        qdr1),
                             CalcUtils.getOlapQDRMember(dimensionID,
                                                        qdr2));

        boolean moreInRow = false;
        // As in the single-operand field, a selected query access adds the lovFilter entry to both
        // choices.
        if (calcCustomizerContext.getSelectedQueryAccess() != null)
        {
            moreInRow = true;
        }

        // create "operand 1" choice
        String oldDimensionKey = "bi_op0";
        // Operand 1 uses bi_op0 and operand 2 uses bi_op1, each followed by the event origin, so
        // the two choices submit under different names.
        String oldURLName = event.encodeParameter(oldDimensionKey + template.getEventOrigin());

        ChoiceBean oldChoice = new NoMacChoiceBean(oldURLName);
        int op1SelPos =
            populateOperandChoice(calcCustomizerContext,
                                  oldChoice,
                                  dimensionMembers,
                                  CalcUtils.getOlapQDRMemberID(dimensionID,
                                                               qdr1),
                                  moreInRow);

        oldChoice.setID("_" + oldDimensionKey
                        + template.getEventOrigin());

        // When op1Lkey is given it replaces the default tip key; either way the dimension label
        // fills argument 0.
        String op1Tip = (op1Lkey == null) ? "TwoOperand0" : op1Lkey;
        op1Tip =
            MessageFormat.format(template.getResourceString(op1Tip),
                                 new String[] {
                                     calcCustomizerContext.getDimensionLabel()});

        beans[0] = new InlineMessageBean(op1Tip,
                                         oldChoice);

        // A single update-values script, built only when moreIsSmart is set, is shared by both
        // choices.
        String evScript = null;
        if (moreIsSmart)
        {
            evScript = getUpdateValuesScript(rc,
                                             nameSpace,
                                             template.getEventSource(),
                                             template.getEventOrigin());
        }

        // cParam 0 and 1 tell the popup handler which operand a choice edits, and each choice gets
        // its own selected position for its reset script.
        addChoiceLOVSupport(rc,
                            beans[0],
                            oldChoice,
                            template,
                            nameSpace,
                            "0",
                            getOperandLOVTitle(template,
                                               calcCustomizerContext),
                            evScript,
                            op1SelPos,
                            null);

        // create "operand 2" choice
        op2Lkey = (op2Lkey == null) ? "TwoOperand1" : op2Lkey;
        String newDimensionKey = "bi_op1";
        String newURLName = event.encodeParameter(newDimensionKey + template.getEventOrigin());

        ChoiceBean newChoice = new NoMacChoiceBean(newURLName);
        // op2SelPos is computed independently from qdr2's ID, so the two choices can select
        // different members of the same list.
        int op2SelPos =
            populateOperandChoice(calcCustomizerContext,
                                  newChoice,
                                  dimensionMembers,
                                  CalcUtils.getOlapQDRMemberID(dimensionID,
                                                               qdr2),
                                  moreInRow);

        newChoice.setID("_" + newDimensionKey
                        + template.getEventOrigin());

        String op2Tip =
            MessageFormat.format(template.getResourceString(op2Lkey),
                                 new String[] {
                                     calcCustomizerContext.getDimensionLabel()});

        beans[1] = new InlineMessageBean(op2Tip,
                                         newChoice);

        addChoiceLOVSupport(rc,
                            beans[1],
                            newChoice,
                            template,
                            nameSpace,
                            "1",
                            getOperandLOVTitle(template,
                                               calcCustomizerContext),
                            evScript,
                            op2SelPos,
                            null);

        return (beans);
    }

    private void _populateMDChoice(CalcCustomizer cust,
                                   ChoiceBean choice,
                                   MetadataManager mdMgr,
                                   Object[] objs,
                                   Object selObj,
                                   String desiredObject,
                                   String optParam)
        throws MetadataManagerException
    {
        // Works in two modes. With desiredObject null, objs are MDObjects and selObj is an
        // MDObject. Otherwise objs and selObj are unique-ID strings, and desiredObject names the
        // kind to look up.
        boolean isDim = false;
        boolean isHier = false;
        boolean isLev = false;

        String selID = null;

        if (desiredObject != null)
        {
            // check if "objs" are "unique" IDs
            // check if selObject is a "unique" ID
            if (selObj != null)
            {
                // "uniqueID" are used
                selID = (String)selObj;
            }

            // Only Dimension, Hierarchy and Level are recognized; any other kind returns before an
            // option is added.
            if (desiredObject.equals("Dimension"))
                isDim = true;
            else if (desiredObject.equals("Hierarchy"))
                isHier = true;
            else if (desiredObject.equals("Level"))
                isLev = true;
            else
            {
                return;
            }
        }
        else
        {
            // In MDObject mode the selection is taken from the object's unique ID; the MDObject
            // overloads always use this mode.
            if (selObj != null)
                selID = (((MDObject)selObj).getUniqueID());
        }

        // A null objs array leaves the choice with no options.
        if (objs != null)
        {
            for (int i = 0; i < objs.length; i++)
            {
                MDObject mdObject = null;

                if (desiredObject != null)
                {
                    // objs[i] contains "uniqueID(s)"
                    String dimID = (String)objs[i];

                    if (isDim)
                    {
                        // Each ID string is resolved through the metadata manager with the lookup
                        // matching the kind chosen above.
                        mdObject = mdMgr.getDimensionByUniqueID(dimID);
                    }
                    else if (isHier)
                    {
                        mdObject = mdMgr.getHierarchyByUniqueID(dimID);
                    }
                    else if (isLev)
                    {
                        mdObject = mdMgr.getLevelByUniqueID(dimID);
                    }
                }
                else
                {
                    mdObject = (MDObject)objs[i];
                }

                String lbl = null;
                // With optParam, the label is that resource pattern with the object's label as
                // argument 0; otherwise it is the plain label.
                if (optParam != null)
                {
                    String optLabel = cust.getResourceString(optParam);

                    lbl =
                        MessageFormat.format(optLabel,
                                             new String[] {
                                                 cust.getCalcCustomizerContext()
                                                     .getMDObjectLabel(mdObject)});
                }
                else
                    lbl = cust.getCalcCustomizerContext().getMDObjectLabel(mdObject);

                String uniqueID = mdObject.getUniqueID();

                // The option value is md_ followed by the unique ID, for example md_X for ID X.
                OptionBean opt =
                    new OptionBean(lbl,
                                   "md_"
                                       + uniqueID);

                // Every option whose unique ID equals the selection's is marked selected; with no
                // selection, none is marked.
                if (selID != null && selID.equals(uniqueID))
                    opt.setSelected(true);

                choice.addOption(opt);
            }
        }
    }

    protected void populateMDChoice(CalcCustomizer cust,
                                    ChoiceBean choice,
                                    MetadataManager mdQMgr,
                                    Object[] objs,
                                    MDObject selObj)
        throws MetadataManagerException
    {
        // MDObject mode with plain labels.
        _populateMDChoice(cust,
                          choice,
                          mdQMgr,
                          objs,
                          selObj,
                          null,
                          null);
    }

    protected void populateMDChoice(CalcCustomizer cust,
                                    ChoiceBean choice,
                                    MetadataManager mdQMgr,
                                    Object[] objs,
                                    MDObject selObj,
                                    String optParam)
        throws MetadataManagerException
    {
        // MDObject mode with each label wrapped in the optParam pattern.
        _populateMDChoice(cust,
                          choice,
                          mdQMgr,
                          objs,
                          selObj,
                          null,
                          optParam);
    }

    protected void populateMDChoice(CalcCustomizer cust,
                                    ChoiceBean choice,
                                    MetadataManager mdMgr,
                                    Object[] objs,
                                    String selObj,
                                    String desiredObject)
        throws MetadataManagerException
    {
        // Unique-ID mode, where desiredObject chooses a Dimension, Hierarchy or Level lookup for
        // each ID.
        _populateMDChoice(cust,
                          choice,
                          mdMgr,
                          objs,
                          selObj,
                          desiredObject,
                          null);
    }

    /**
     * get max operands used.
     * 
     * @param model
     * @param operandLabel
     * @return
     */
    protected int getMaxOperandCount(BaseCalcModel model,
                                     String operandLabel)
    {
        // Falls back to the shared MAX_CHOICE_OPERANDS cap when there is no model or context.
        // Otherwise it asks the context, per label when one is given.
        int maxCount = CalcCustomizerContext.MAX_CHOICE_OPERANDS;
        if (model != null && model.getCalcCustomizerContext() != null)
        {
            if (operandLabel != null)
                maxCount =
                    model.getCalcCustomizerContext()
                        .getMaxOperandCount(operandLabel);
            else
                maxCount = model.getCalcCustomizerContext().getMaxOperandCount();
        }

        return (maxCount);
    }

    /**
     * populate dimension members choice box.
     * 
     * @param model
     * @param choice
     * @param dimensionID
     * @param hierarchyID
     * @param qdr1
     * @return
     * @throws DataException
     * @throws MetadataManagerException
     */
    protected int populateDimMemberChoice(BaseCalcModel model,
                                          ChoiceBean choice,
                                          String dimensionID,
                                          String hierarchyID,
                                          OlapQDRMember qdr1)
        throws DataException, MetadataManagerException
    {
        // moreInRow stays true only when the model returns a selected-operand list, so that case
        // always gets the extra lovFilter entry.
        boolean moreInRow = true;

        // Without a model no option is added and 0 is returned.
        if (model == null)
            return (0);

        // The dimension ID serves as the operand label, so the cap can differ by dimension.
        int maxChoiceOperands = getMaxOperandCount(model, dimensionID);

        // populate choice
        List dimensionMembers =
            model.getSelectedOperands(dimensionID, maxChoiceOperands);

        // A null selected list falls back to the dimension's operands in the given hierarchy,
        // limited to the same cap. In that case the extra entry appears only when the list reaches
        // MAX_CHOICE_OPERANDS.
        if (dimensionMembers == null)
        {
            moreInRow = false;

            dimensionMembers =
                model.getOperands(dimensionID, hierarchyID, maxChoiceOperands);
        }

        String selID = null;
        // qdr1 is appended when missing and its ID becomes the selection, so populateOperandChoice
        // returns its index.
        if (qdr1 != null)
        {
            addMemberToOperands(model,
                                dimensionMembers,
                                dimensionID,
                                hierarchyID,
                                qdr1);
            selID = CalcUtils.getOlapQDRMemberID(qdr1);
        }

        return (populateOperandChoice(model.getCalcCustomizerContext(),
                               choice,
                               dimensionMembers,
                               selID,
                               moreInRow));
    }

    protected String getSelectRadioJS(String formName,
                                      String fieldName,
                                      int index)
    {
        // Builds a statement that checks one radio button by index. For example, form f, field r
        // and index 2 give document.f.r[2].checked=true;. Names are inserted exactly as passed.
        StringBuffer js = new StringBuffer();

        js.append("document.");
        js.append(formName);
        js.append(".");
        js.append(fieldName);
        js.append("[");
        js.append(Integer.toString(index));
        js.append("].checked=true;");

        return (js.toString());
    }

    protected String getFormatChangeJS(String formName,
                                       String fieldName,
                                       String choice,
                                       int choiceIndex)
    {
        // Builds a guarded statement that sets the choice's selectedIndex only while the field is
        // checked. For example, form f, field x, choice c and index 3 give
        // if(document.f.x.checked){document.f.c.selectedIndex=3;}.
        StringBuffer js = new StringBuffer();

        js.append("if(document.");
        js.append(formName);
        js.append(".");
        js.append(fieldName);
        js.append(".checked){");
        js.append("document.");
        js.append(formName);
        js.append(".");
        js.append(choice);
        js.append(".selectedIndex=");
        js.append(Integer.toString(choiceIndex));
        js.append(";}");

        return (js.toString());
    }

    protected String getUpdateValuesScript(RenderingContext rc,
                                           String formName,
                                           String source,
                                           String cPath)
    {
        // Produces the same form-submit script as the format options button but with event
        // bi_upVal, sending source as source and cPath as bi_cPath.
        return (CaboUtils.getSubmitFormScript(rc,
                                              false,
                                              false,
                                              true,
                                              formName,
                                              null,
                                              null,
                                              new String[][] {
                                                  {
                                                      "source",
                                                      source},
                                                  {
                                                      "bi_cPath",
                                                      cPath},
                                                  {
                                                      "event",
                                                      "bi_upVal"}},
                                              null,
                                              true));
    }
}
