/*
 * Renders the editor for one selection step as a tree of UIX beans and writes it in a single pass
 * at the end of render. The page has an action choice, then a members or saved-selection section,
 * and for condition steps a level choice, a condition table whose columns depend on the step
 * subtype, and one or two qualifier (QDR) sections. Helper methods build the choice lists for
 * measures, operators, members, attributes and QDR members. enableLOV adds a "More" entry to a
 * list and puts its popup scripts into a StackLayoutBean that the caller supplies and must place
 * on the page. Field names are a prefix plus the step's event origin, and the same names are used
 * to look up field errors on the EditStep.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.TipBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormElementBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.MessageDateFieldBean;
import oracle.cabo.ui.beans.message.MessageLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.collection.DataObjectListNodeList;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.validate.DateValidater;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasConditionStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.EditStep;
import oracle.dss.thin.beans.queryBuilder.QueryAccessUtils;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.util.IconBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.BIIOException;

/**
 * Holds no instance state, only static constants, so one instance can serve many renders;
 * everything it shows comes from the EditStep bound to the node and from the rendering context.
 */
public class EditStepRenderer implements Renderer {

    /**
     * Builds the whole step editor into one outer stack and renders it at the end. An active child
     * dialog, a form check in CaboUtils, or a step with no dimension each end rendering earlier,
     * and the panel is never built.
     */
    public void render(RenderingContext arc, UINode node) throws IOException {
        EditStep editStep = (EditStep) node.getAttributeValue(arc, BIConstants.EDIT_STEP_ATTR);

        // With no EditStep bound, a blank one is made just to get a locale and resources for the
        // error text. Rendering then goes on with that empty instance, whose null step stops it
        // further down.
        if (editStep == null) {
            // Error
            editStep = new EditStep();
            editStep.setLocale(arc.getLocaleContext().getLocale());

            // Message "19051" is filled with the pair "EditStep" and "EditStepBean" before it is
            // logged to the context's error log.
            String errorMsg = MessageFormat.format(editStep.getResourceString("19051"), new String[] { "EditStep", "EditStepBean" });

            arc.getErrorLog().logMessage(errorMsg);
        }

        // An open child dialog takes over the whole area: its content node is rendered in place of
        // this panel. If the dialog returns no content, the normal panel is drawn instead.
        if (editStep.getActiveChildDialog() != null) {
            UINode cnode = editStep.getActiveChildDialog().getContentUINode(arc);

            if (cnode != null) {
                cnode.render(arc);

                return;
            }
        }

        // Every submit script and list-of-values popup built below names this form, so it is read
        // once here and passed down.
        String formName = CaboUtils.getParentFormName(arc, node);

        // When this returns true, the method stops and adds nothing more to the output.
        if (CaboUtils.renderParentFormNull(arc, node, formName, editStep)) {
            return;
        }

        // Partial rendering needs both the browser's support and the customizer context's opt-in.
        // When it is off, the ID arrays given to the auto-submit scripts below are replaced by
        // null, so no targeted refresh is asked for.
        boolean enablePartialPage = CaboUtils.supportsPartialPage(arc);
        boolean enablePartialRender = enablePartialPage && editStep.getQueryCustomizerContext() != null && editStep.getQueryCustomizerContext().isPartialRenderEnabled();

        // Every form field name below goes through this encoder, and field errors are then looked
        // up by the encoded name.
        URLEncoder urlE = CaboUtils.getURLEncoder(arc);
        Step step = editStep.getStep();

        // A step without a dimension gets nothing rendered, since the member lookups, level list
        // and titles all depend on it.
        if (step == null || step.getDimension() == null) {
            return;
        }

        String dim = step.getDimension();

        MDDimension mdDim = null;
        String dimTitle = dim;
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager mgr = context.getMetadataManager();
        // actionKey is the event origin. It is added to every field name and row ID, so several
        // step editors on one page keep separate names.
        String actionKey = editStep.getEventOrigin();
        String uiMeasureDimensions[] = context.getUIMeasureDimensions();

        // An empty array is turned into null so later code has only one case to test. A null list
        // makes getMeasureChoices return just the single measure control.
        if (uiMeasureDimensions != null && uiMeasureDimensions.length == 0) {
            uiMeasureDimensions = null;
        }

        // If the lookup throws or finds nothing, dimTitle keeps the raw unique ID, so the members
        // intro text still has something to show.
        try {
            mdDim = mgr.getDimensionByUniqueID(dim);
        } catch (MetadataManagerException mme1) {
            editStep.getErrorHandler().error(mme1, getClass().getName(), "render");
        }

        if (mdDim != null) {
            dimTitle = mdDim.toString(context.getDisplayLabelType());
        }

        // The measure dimension of the selected query is compared with the step's dimension below,
        // to decide whether to show the measures tip.
        String measDim = context.getSelectedQueryAccess().getMeasureDimension("dimName");

        // Outer stack
        StackLayoutBean stack = new StackLayoutBean();

        // Inner stack
        StackLayoutBean stack2 = new StackLayoutBean();

        // action row
        RowLayoutBean row = new RowLayoutBean();
        // A 10-wide empty cell used as a gap. The same instance is added to both the action row
        // and the level row.
        CellFormatBean blankCell = new CellFormatBean();

        blankCell.setWidth("10");

        // measure dimension title
        String measTitle = null;

        // measTitle is the display label of the measure dimension and fills many labels and
        // messages below. If the metadata call throws, it stays null and the error goes to the
        // step's error handler.
        try {
            measTitle = mgr.getMeasureDimension(null).toString(context.getDisplayLabelType());
        } catch (MetadataManagerException mme) {
            editStep.getErrorHandler().error(mme, getClass().getName(), "render");
        }

        // The measures tip is shown only when the step being edited is on the measure dimension.
        // It sits above the action header, followed by a 10-high spacer.
        if (dim.equals(measDim)) {
            String msg = editStep.getResourceString("measuresIntroTipFormat");
            String text = MessageFormat.format(msg, new String[] { measTitle });
            TipBean tip = new TipBean(text);

            stack.addIndexedChild(tip);
            stack.addIndexedChild(new SpacerBean(1, 10));
        }

        // action header
        HeaderBean header = new HeaderBean(editStep.getResourceString("action"));

        stack2.addIndexedChild(new StyledTextBean(editStep.getResourceString("actionIntro"), "OraInstructionText"));

        // The step's current action decides which of the three options starts out selected.
        int action = step.getAction();

        ChoiceBean actionChoice = new ChoiceBean(urlE.encodeParameter("bi_action" + actionKey));

        // The options have values "1" to "3" and labels from resource keys action1 to action3. For
        // example, action 2 on a step that isn't the first selects the second option. On the first
        // step, option 1 is always flagged selected.
        for (int i = 1; i <= 3; i++) {
            OptionBean option = new OptionBean(editStep.getResourceString("action" + i), Integer.toString(i), action == i || (i == 1 && editStep.isFirstStep()));
            actionChoice.addIndexedChild(option);
        }

        // The first step's action choice is disabled, so its action can't be changed here.
        actionChoice.setDisabled(editStep.isFirstStep());

        // The ID links the "action" label to the choice through setLabeledNodeID.
        String actionID = "_bi_action" + actionKey;
        actionChoice.setID(actionID);

        StyledTextBean actionLabel = new StyledTextBean(editStep.getResourceString("action"), "OraPromptText");

        actionLabel.setLabeledNodeID(actionID);
        row.addIndexedChild(actionLabel);
        row.addIndexedChild(blankCell);
        row.addIndexedChild(cellWrapControl(actionChoice));

        stack2.addIndexedChild(new SpacerBean(1, 5));
        stack2.addIndexedChild(row);
        header.addIndexedChild(stack2);

        stack.addIndexedChild(header);

        // members header
        if (step instanceof MemberStep) {
            header = new HeaderBean(editStep.getResourceString("members"));

            String msg = editStep.getResourceString("membersIntroFormat");

            msg = MessageFormat.format(msg, new String[] { dimTitle });

            header.addIndexedChild(new StyledTextBean(msg, "OraInstructionText"));

            stack.addIndexedChild(header);
            header.addIndexedChild(new SpacerBean(1, 10));
            header.addIndexedChild(editStep.getMembersShuttle().getContentUINode(arc));
        } else if (step instanceof SavedSelectionStep) {
            stack.addIndexedChild(editStep.getEditSavedSelection().getContentUINode(arc));
        }

        // level header
        if (step instanceof ConditionStep) {
            ConditionStep condition = (ConditionStep) step;
            boolean hasLevel = true;
            // A null level list is treated as empty, which below means "All levels".
            Vector values = condition.getLevels();

            if (values == null) {
                values = new Vector();
            }

            String selectedHier = condition.getHierarchy();
            // The choice is named bi_levels plus the key, and its ID is that name with two leading
            // underscores; the level label points at this ID.
            String levelKey = "bi_levels" + actionKey;
            ChoiceBean levels = new NoMacChoiceBean(urlE.encodeParameter(levelKey));
            String id = "__" + levelKey;
            levels.setID(id);

            // innerStack receives the LOV scripts for the levels choice when enableLOV runs. It is
            // placed next to the levels choice wherever that choice ends up.
            StackLayoutBean innerStack = new StackLayoutBean();

            // With no hierarchy there are no levels to list. hasLevel becomes false, so the level
            // header is shown only if this is an AllStep. The choice then holds one disabled,
            // selected option naming the whole dimension.
            if (selectedHier == null) {
                hasLevel = false;

                if (mdDim != null) {
                    // No hierarchy is currently selected, so we disable the
                    // levels choice list and show an instructional message
                    // in it
                    String allDim = MessageFormat.format(editStep.getResourceString("allDimension"), new String[] { mdDim.getShortPluralLabel() });
                    OptionBean allDimension = new OptionBean(allDim, null, true);

                    levels.addIndexedChild(allDimension);
                    levels.setDisabled(true);
                }
            } else {
                try {
                    MDHierarchy hierarchy = mgr.getHierarchyByUniqueID(selectedHier);
                    // Every level of the selected hierarchy gets one option, in the order the
                    // hierarchy returns them.
                    MDLevel lvls[] = hierarchy.getLevels(); // all levels assigned to the hierarchy

                    if (lvls != null && lvls.length > 0) {
                        int selectedLevelIndex = 0;
                        String selectedLevelLabels = "";
                        String selectedLevelValues = "";
                        // When more than one level is stored, the selected levels are merged into
                        // one combined option instead of each being flagged selected.
                        boolean multipleSelectedLevelsExist = (values.size() > 1);

                        // Fill the level choice list
                        DimensionMemberCallback callbackObj = editStep.getDimensionMemberCallback();

                        for (int i = 0; i < lvls.length; i++) {
                            Vector members = null;
                            if (callbackObj == null) {
                                members = QueryAccessUtils.getValuesAtLevel(context.getAvailableQueryAccessUtilities(),
                                                                            dim, selectedHier, lvls[i].getUniqueID(), context.getDisplayMemberLabelType(), 4, editStep.getErrorHandler());
                            } else {
                                DimensionMember anArray[] = callbackObj.getDimensionMembers(dim, selectedHier, lvls[i].getUniqueID(),
                                                                                context.getDisplayMemberLabelType(), 4);
                                members = Utility.copyArrayToVector(anArray);
                            }

                            // The option label is the level label followed by a comma-delimited
                            // sample of its members in parentheses. The option value is the
                            // level's unique ID.
                            String membersStr = DataUtils.getCommaDelimitedString(members, 3);
                            String name = lvls[i].toString(context.getDisplayLabelType()) + " (" + membersStr + ")";
                            boolean selected = (values.contains(lvls[i].getUniqueID()));

                            // If multiple levels are selected, collect them into one combined entry
                            if (selected && multipleSelectedLevelsExist) {
                                if (selectedLevelLabels.length() > 0) {
                                    selectedLevelLabels += ", ";
                                }

                                if (selectedLevelValues.length() > 0) {
                                    selectedLevelValues += ";";
                                }

                                selectedLevelLabels += lvls[i].toString(context.getDisplayLabelType());
                                selectedLevelValues += lvls[i].getUniqueID();
                                selected = false;
                            }

                            OptionBean level = new OptionBean(name, lvls[i].getUniqueID(), selected);

                            levels.addIndexedChild(level);

                            // selectedLevelIndex records the position of the single selected
                            // level. When several levels are stored, the flag was cleared above,
                            // so it stays 0 and is reset further down.
                            if (selected) {
                                selectedLevelIndex = i;
                            }
                        }

                        // For these step types no "All levels" option is added and enableLOV isn't
                        // applied, so their level list stays a plain choice and innerStack stays
                        // empty.
                        boolean showAllLevels = !(step instanceof FirstLastStep || step instanceof TopBottomStep ||
                                                  step instanceof TopBottomSumStep || step instanceof RangeStep ||
                                                  step instanceof RangeTimeStep || step instanceof FamilyStep);

                        // Putting "All levels" at index 0 moves every level option down by one, so
                        // the recorded index moves with it. For example, a stored level at
                        // position 2 ends up at index 3.
                        if (showAllLevels) {
                            selectedLevelIndex++;

                            // This is the "All levels" choice. "All levels" is chosen if
                            // the levels vector contains no elements.
                            boolean isSelected = (values.size() == 0);

                            levels.addIndexedChild(0, new OptionBean(editStep.getResourceString("allLevels"), "__allLevels", isSelected));

                            if (isSelected) {
                                selectedLevelIndex = 0;
                            }
                        }

                        // The combined option goes in front of everything, "All levels" included,
                        // so it is selected at index 0. For example, with "All levels" present,
                        // the order becomes combined, All levels, L1, L2, L3.
                        if (multipleSelectedLevelsExist && selectedLevelValues.length() > 0) {
                            levels.addIndexedChild(0, new OptionBean(selectedLevelLabels, selectedLevelValues, true));

                            selectedLevelIndex = 0;
                        }

                        // enableLOV adds a "More" option after all the others, so
                        // selectedLevelIndex still points at the right entry. It also puts the
                        // popup scripts into innerStack.
                        if (showAllLevels) {
                            levels = enableLOV(editStep, arc, formName, levels, SINGLE_WIDTH, SINGLE_HEIGHT, "bi_levels", editStep.getResourceString("selectLevels"), false, false, null, selectedLevelIndex, innerStack);
                        }
                    } else {
                        // A hierarchy with no levels is shown the same way as having no hierarchy:
                        // one disabled option naming the whole dimension.
                        hasLevel = false;

                        // the hierarchy has no levels, so add a disabled choice list
                        if (mdDim != null) {
                            String allDim = MessageFormat.format(editStep.getResourceString("allDimension"), new String[] { mdDim.getShortPluralLabel() });
                            OptionBean allDimension = new OptionBean(allDim, null, true);

                            levels.addIndexedChild(allDimension);
                            levels.setDisabled(true);
                        }
                    }
                } catch (MetadataManagerException mme) {
                    editStep.getErrorHandler().error(mme, getClass().getName(), "render");
                }
            }

            // The level header is always shown for an AllStep. For other condition steps it is
            // shown only when a level exists and the step isn't a BasicFamilyStep, FirstLastStep
            // or RangeTimeStep; some of those steps place the levels choice in the condition table
            // instead.
            if (condition instanceof AllStep ||
                    (hasLevel && !(condition instanceof BasicFamilyStep) &&
                     !(condition instanceof FirstLastStep) &&
                     !(condition instanceof RangeTimeStep))) {
                header = new HeaderBean(editStep.getResourceString("level"));

                StackLayoutBean sl = new StackLayoutBean();

                sl.addIndexedChild(new StyledTextBean(editStep.getResourceString("levelIntro"), "OraInstructionText"));

                row = new RowLayoutBean();

                StyledTextBean levelLabel = new StyledTextBean(editStep.getResourceString("level"), "OraInstructionText");

                levelLabel.setLabeledNodeID(id);
                row.addIndexedChild(levelLabel);
                // This is the same blankCell instance that the action row already holds.
                row.addIndexedChild(blankCell);
                row.addIndexedChild(levels);
                row.addIndexedChild(innerStack);
                sl.addIndexedChild(new SpacerBean(1, 5));
                sl.addIndexedChild(row);
                header.addIndexedChild(sl);
                stack.addIndexedChild(header);
            }

            // condition header
            HeaderBean conditionHeader = null;
            TableBean conditionTable = null;
            String labels[] = null;

            // Every condition except AllStep gets a condition header holding a table. The table is
            // attached further down only when a branch below has set labels.
            if (!(condition instanceof AllStep)) {
                conditionHeader = new HeaderBean(editStep.getResourceString("condition"));
                conditionHeader.addIndexedChild(new StyledTextBean(editStep.getResourceString("conditionIntro"), "OraInstructionText"));
                conditionHeader.addIndexedChild(new SpacerBean(1, 5));
                stack.addIndexedChild(conditionHeader);

                conditionTable = new TableBean();

                conditionTable.setSummary(editStep.getResourceString("condition"));
                // The table ID is built from CONDITION_TABLE plus the event origin, so each step
                // editor's table has its own ID.
                conditionTable.setID(CONDITION_TABLE + editStep.getEventOrigin());
                conditionTable.setNameTransformed(false);
                conditionTable.setWidth("80%");

                // Column headers are stamped from the COLUMN_TEXT key of each entry in the header
                // data set, which is built from labels after the branches below.
                DataTextNode columnHeaderStamp = new DataTextNode(new DataBoundValue(COLUMN_TEXT));

                conditionTable.setColumnHeaderStamp(columnHeaderStamp);

                // One empty data row makes the table show exactly one row of controls. Each child
                // added below becomes one column, matching the labels array one-to-one and in
                // order.
                DictionaryData dummyData[] = new DictionaryData[1];

                dummyData[0] = new DictionaryData();
                conditionTable.setTableData(new ArrayDataSet(dummyData));
            }

            // condition data
            if (condition instanceof MeasValStep) {
                // Columns: measure, operator and comparison value. measID lists the row IDs to
                // refresh when the measure changes: the measure row, operator row, value row and
                // first QDR section, plus the message box when the context refreshes it.
                MeasValStep valueStep = (MeasValStep) condition;

                labels = new String[] {
                             measTitle,
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("value")
                         };

                Vector ids = new Vector();

                ids.addElement("_bi_measure1" + editStep.getEventOrigin());
                ids.addElement("_bi_operator1" + editStep.getEventOrigin());
                ids.addElement("_bi_value1" + editStep.getEventOrigin());
                ids.addElement("_bi_qdr1" + editStep.getEventOrigin());

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                String measID[] = (String[]) ids.toArray(new String[ids.size()]);
                StackLayoutBean lovContainer = new StackLayoutBean();

                // getMeasureChoices may return several controls (the measure and QDR member
                // choices of other measure dimensions). rowWrapControls puts them side by side in
                // one row, and the LOV scripts follow in lovContainer.
                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", null, uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                // This row ID replaces the one rowWrapControls left unset. It is the
                // "_bi_measure1" target named in measID, so a partial refresh redraws this row.
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);

                // The operator values and their label keys both depend on the data type of the
                // current measure. getOperatorChoice reads one label key per operator value, so
                // the two arrays must line up.
                String dt = editStep.getDataType();
                int operators[] = QueryBuilderUtils.getOperators(dt, false);
                String operatorKeys[] = getLabelKeys(dt, false); 
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getCmpOperator(), operators, operatorKeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                StringBuffer buffer = new StringBuffer();

                buffer.append("bi_value1");
                buffer.append(editStep.getEventOrigin());

                // The value editor's kind follows the data type (Boolean, Date, String or
                // numeric). Its name is encoded, and getValueEditor looks up the field error under
                // that same encoded name.
                UINode valueEditor = getValueEditor(editStep, dt, urlE.encodeParameter(buffer.toString()), editStep.getResourceString("value"), valueStep.getCmpValue());

                row = rowWrapControlWithMessage(valueEditor, editStep);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof MeasValRangeStep) {
                // Columns: measure, operator, range start and range end. A measure change
                // refreshes the measure row, both value rows and the first QDR section.
                MeasValRangeStep valueStep = (MeasValRangeStep) condition;

                labels = new String[] {
                             measTitle,
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("value1"),
                             editStep.getResourceString("value2")
                         };

                Vector ids = new Vector();

                ids.addElement("_bi_measure1" + actionKey);
                ids.addElement("_bi_value1" + actionKey);
                ids.addElement("_bi_value2" + actionKey);
                ids.addElement("_bi_qdr1" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                String measID[] = (String[]) ids.toArray(new String[ids.size()]);
                StackLayoutBean lovContainer = new StackLayoutBean();

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", null, uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);

                // Two operator values, 0 and 1, labeled by the measValRangeOp0 and measValRangeOp1
                // keys. The option equal to getCmpOperator is the selected one.
                int operators[] = { 0, 1 };
                String[] opkeys = { "measValRangeOp0", "measValRangeOp1" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getCmpOperator(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                StringBuffer buffer = new StringBuffer();

                buffer.append("bi_value1");
                buffer.append(actionKey);

                // The start and end editors are named bi_value1 and bi_value2 plus the key. Each
                // shows its own field error, if any, through rowWrapControlWithMessage.
                UINode valueEditor = getValueEditor(editStep, editStep.getDataType(), urlE.encodeParameter(buffer.toString()), editStep.getResourceString("value1"), valueStep.getRangeStartValue());

                row = rowWrapControlWithMessage(valueEditor, editStep);
                conditionTable.addIndexedChild(row);
                buffer = new StringBuffer();
                buffer.append("bi_value2");
                buffer.append(actionKey);
                valueEditor = getValueEditor(editStep, editStep.getDataType(), urlE.encodeParameter(buffer.toString()), editStep.getResourceString("value2"), valueStep.getRangeEndValue());
                row = rowWrapControlWithMessage(valueEditor, editStep);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof TwoMeasNumStep) {
                // Columns: first measure, operator, second measure, and offset. Both measure
                // labels are MessageFormat patterns filled with the measure dimension title.
                TwoMeasNumStep valueStep = (TwoMeasNumStep) condition;

                labels = new String[] {
                             MessageFormat.format(editStep.getResourceString("measure1"), new String[] { measTitle }),
                             editStep.getResourceString("operator"),
                             MessageFormat.format(editStep.getResourceString("measure2"), new String[] { measTitle }),
                             editStep.getResourceString("offset")
                         };

                Vector ids = new Vector();

                // When measure 1 changes, the operator row is refreshed too, because the operators
                // depend on that measure's data type. The second measure row is refreshed as well,
                // because getMeasureChoices filters its list by the step's data type.
                ids.addElement("_bi_measure1" + actionKey);
                ids.addElement("_bi_operator1" + actionKey);
                ids.addElement("_bi_measure2" + actionKey);
                ids.addElement("_bi_offset" + actionKey);
                ids.addElement("_bi_qdr1" + actionKey);
                ids.addElement("_bi_qdr2" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer = new StackLayoutBean();
                String measID[] = (String[]) ids.toArray(new String[ids.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", editStep.getResourceString("measure1"), uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);

                String dt = editStep.getDataType();
                // The offset operator, offset field and percent box are disabled unless the data
                // type is numeric.
                boolean enable = QueryBuilderUtils.isNumeric(dt);
                // The two-measure operator list and its label keys are read with the isTwoMeas
                // flag set, and they must line up one-to-one.
                int operators[] = QueryBuilderUtils.getOperators(dt, true);
                String operatorKeys[] = getLabelKeys(dt, true);   
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getCmpOperator(), operators, operatorKeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                Vector ids1 = new Vector();

                // When measure 2 changes, the operator row is not refreshed; everything else in
                // the table and both QDR sections are.
                ids1.addElement("_bi_measure1" + actionKey);
                ids1.addElement("_bi_measure2" + actionKey);
                ids1.addElement("_bi_offset" + actionKey);
                ids1.addElement("_bi_qdr1" + actionKey);
                ids1.addElement("_bi_qdr2" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids1.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer1 = new StackLayoutBean();
                String measID1[] = (String[]) ids1.toArray(new String[ids1.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getCmpMeasure(), "bi_measure2", editStep.getResourceString("measure2"), uiMeasureDimensions, valueStep.getComparisonQDR(), true, (enablePartialRender) ? measID1 : null, lovContainer1));
                row.setID("_bi_measure2" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer1);
                conditionTable.addIndexedChild(row);

                // Offset row

                RowLayoutBean offsetRow = new RowLayoutBean();

                offsetRow.setID("_bi_offset" + editStep.getEventOrigin());

                // A value of -1 is the "none" entry. It is selected when the step has no
                // calculated offset; otherwise the step's numeric operator is selected. For
                // example, with isOffsetCalculated false, valueOp is -1 and "none" is chosen.
                int numValOperators[] = { -1, 0, 1, 2, 3 };
                String[] opkeys = { "none", "twoMeasNumOp0", "twoMeasNumOp1", "twoMeasNumOp2", "twoMeasNumOp3" };
                int valueOp = (valueStep.isOffsetCalculated()) ? valueStep.getNumOperator() : -1;

                operatorChoice = getOperatorChoice(editStep, urlE, valueOp, numValOperators, opkeys, "bi_operator2", editStep.getResourceString("offsetOperator"));
                ((ChoiceBean) operatorChoice).setDisabled(!enable);
                offsetRow.addIndexedChild(cellWrapControl(operatorChoice));
                offsetRow.addIndexedChild(blankCell);

                // The offset is formatted for the step's locale. If a field error exists for
                // bi_value1, its first entry (the text the user submitted) is shown instead, so
                // invalid input is redisplayed as typed.
                String offsetValue = DataUtils.formatNumber(valueStep.getOffset(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    offsetValue = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                TextInputBean offset = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), offsetValue, 10, 1);

                offset.setShortDesc(editStep.getResourceString("offset"));
                offset.setDisabled(!enable);
                offsetRow.addIndexedChild(cellWrapControl(getErrorControl(offset, editStep)));

                // Percent checkbox

                CheckBoxBean percentCheckBox = new CheckBoxBean(urlE.encodeParameter("bi_percent" + actionKey), editStep.getResourceString("percentText"), valueStep.isPercent());

                percentCheckBox.setDisabled(!enable);
                offsetRow.addIndexedChild(cellWrapControl(percentCheckBox));
                conditionTable.addIndexedChild(offsetRow);
            } else if (condition instanceof TwoMeasNumRangeStep) {
                // Columns: first measure, range operator, range size with percent box, and second
                // measure. The range size is read from getOffset and formatted the same way as the
                // offset above.
                TwoMeasNumRangeStep valueStep = (TwoMeasNumRangeStep) condition;

                labels = new String[] {
                             MessageFormat.format(editStep.getResourceString("measure1"), new String[] { measTitle }),
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("range"),
                             MessageFormat.format(editStep.getResourceString("measure2"), new String[] { measTitle })
                         };

                Vector ids = new Vector();

                ids.addElement("_bi_measure1" + actionKey);
                ids.addElement("_bi_qdr1" + actionKey);
                ids.addElement("_bi_qdr2" + actionKey);
                ids.addElement("_bi_value1" + actionKey);
                ids.addElement("_bi_measure2" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer = new StackLayoutBean();
                String measID[] = (String[]) ids.toArray(new String[ids.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", editStep.getResourceString("measure1"), uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);

                // Two range operators, 0 and 1, labeled by the twoMeasNumRangeOp keys and matched
                // against getRangeOperator.
                int operators[] = { 0, 1 };
                String[] opkeys = { "twoMeasNumRangeOp0", "twoMeasNumRangeOp1" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getRangeOperator(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                RowLayoutBean rangeRow = new RowLayoutBean();

                rangeRow.setID("_bi_value1" + editStep.getEventOrigin());

                String rangeText = DataUtils.formatNumber(valueStep.getOffset(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    rangeText = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                TextInputBean rangeField = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), rangeText, 10, 1);

                rangeField.setShortDesc(editStep.getResourceString("range"));
                rangeRow.addIndexedChild(cellWrapControl(getErrorControl(rangeField, editStep)));

                CheckBoxBean percent = new CheckBoxBean(urlE.encodeParameter("bi_percent" + actionKey), editStep.getResourceString("percentText"), valueStep.isPercent());

                rangeRow.addIndexedChild(cellWrapControl(percent));
                conditionTable.addIndexedChild(rangeRow);

                Vector ids1 = new Vector();

                ids1.addElement("_bi_measure1" + actionKey);
                ids1.addElement("_bi_measure2" + actionKey);
                ids1.addElement("_bi_value1" + actionKey);
                ids1.addElement("_bi_qdr1" + actionKey);
                ids1.addElement("_bi_qdr2" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids1.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer1 = new StackLayoutBean();
                String measID1[] = (String[]) ids1.toArray(new String[ids1.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getCmpMeasure(), "bi_measure2", editStep.getResourceString("measure2"), uiMeasureDimensions, valueStep.getComparisonQDR(), true, (enablePartialRender) ? measID1 : null, lovContainer1));

                row.setID("_bi_measure2" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer1);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof TopBottomStep) {
                // Columns: top/bottom type, rank with percent box, and the "based on" measure. The
                // measure comes last here, unlike in the measure-value steps.
                TopBottomStep valueStep = (TopBottomStep) condition;

                labels = new String[] { editStep.getResourceString("operator"), editStep.getResourceString("rank"), editStep.getResourceString("basedOn") };

                int operators[] = { 0, 1, 2 };
                String[] opkeys = { "topBotType0", "topBotType1", "topBotType2" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getTopBottomType(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                RowLayoutBean rankRow = new RowLayoutBean();

                rankRow.setID("_bi_value1" + editStep.getEventOrigin());

                // The rank comes from getPosition and is formatted for the locale; a field error
                // on bi_value1 replaces it with the submitted text.
                String rankValue = DataUtils.formatNumber(valueStep.getPosition(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    rankValue = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                TextInputBean rank = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), rankValue);

                rank.setShortDesc(editStep.getResourceString("rank"));
                rankRow.addIndexedChild(cellWrapControl(getErrorControl(rank, editStep)));

                CheckBoxBean percent = new CheckBoxBean(urlE.encodeParameter("bi_percent" + actionKey), editStep.getResourceString("percentText"), valueStep.isPercent());

                rankRow.addIndexedChild(cellWrapControl(percent));
                conditionTable.addIndexedChild(rankRow);

                Vector ids = new Vector();

                // A measure change refreshes the rank row, the measure row and the first QDR
                // section.
                ids.addElement("_bi_value1" + actionKey);
                ids.addElement("_bi_measure1" + actionKey);
                ids.addElement("_bi_qdr1" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer = new StackLayoutBean();
                String measID[] = (String[]) ids.toArray(new String[ids.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", null, uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof TopBottomSumStep) {
                // Columns: type, percentage and measure. The percentage field is followed by a
                // fixed percent-sign text rather than a checkbox.
                TopBottomSumStep valueStep = (TopBottomSumStep) condition;

                labels = new String[] {
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("number"),
                             measTitle
                         };

                int operators[] = { 0, 1 };
                String[] opkeys = { "topBotSumType0", "topBotSumType1" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getTopBottomType(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                String percentValue = DataUtils.formatNumber(valueStep.getPercentage(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    percentValue = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                RowLayoutBean percentRow = new RowLayoutBean();

                percentRow.setID("_bi_value1" + editStep.getEventOrigin());

                TextInputBean percent = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), percentValue, 10, 1);

                percent.setShortDesc(editStep.getResourceString("number"));
                percentRow.addIndexedChild(cellWrapControl(getErrorControl(percent, editStep)));

                StyledTextBean percentSign = new StyledTextBean(editStep.getResourceString("percentSign"), "OraFieldText");

                percentRow.addIndexedChild(percentSign);
                conditionTable.addIndexedChild(percentRow);

                Vector ids = new Vector();

                ids.addElement("_bi_value1" + actionKey);
                ids.addElement("_bi_measure1" + actionKey);
                ids.addElement("_bi_qdr1" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                StackLayoutBean lovContainer = new StackLayoutBean();
                String measID[] = (String[]) ids.toArray(new String[ids.size()]);

                row = rowWrapControls(getMeasureChoices(arc, editStep, formName, measDim, valueStep.getMeasure(), "bi_measure1", null, uiMeasureDimensions, valueStep.getQDR(), true, (enablePartialRender) ? measID : null, lovContainer));
                row.setID("_bi_measure1" + editStep.getEventOrigin());
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof RangeTimeStep) {
                // Columns: count, level, operator and reference member. The level column reuses
                // the levels choice built above. For this step type that choice got no LOV, so
                // innerStack is still empty.
                RangeTimeStep valueStep = (RangeTimeStep) condition;

                labels = new String[] {
                             editStep.getResourceString("number"),
                             editStep.getResourceString("level"),
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("value")
                         };

                String numValue = DataUtils.formatNumber(valueStep.getNumValues(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    numValue = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                TextInputBean number = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), numValue, 10, 1);

                number.setShortDesc(editStep.getResourceString("number"));
                conditionTable.addIndexedChild(rowWrapControlWithMessage(number, editStep));

                levels.setShortDesc(editStep.getResourceString("level"));
                row = rowWrapControl(levels);
                row.addIndexedChild(innerStack);
                conditionTable.addIndexedChild(row);

                int operators[] = { 0, 1, 2, 3 };
                String[] opkeys = { "rangeTimeOp0", "rangeTimeOp1", "rangeTimeOp2", "rangeTimeOp3" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getOperatorType(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                // getValueChoice takes a list of stored values, so the single reference value is
                // wrapped in a one-element Vector.
                Vector values1 = new Vector();

                values1.addElement(valueStep.getRefValue());

                StackLayoutBean lovContainer = new StackLayoutBean();

                // The reference member is picked from a single-select list named bi_value2, with
                // no "current selection" entry.
                row = rowWrapControl(getValueChoice(arc, editStep, valueStep.getDimension(), valueStep.getHierarchy(), values1, urlE, "bi_value2", editStep.getResourceString("value"), false, false, formName, lovContainer));
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof FirstLastStep) {
                // Columns: first/last type, count and level. As with RangeTimeStep, the level
                // column reuses the levels choice, which got no LOV for this type.
                FirstLastStep valueStep = (FirstLastStep) condition;

                labels = new String[] {
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("number"),
                             editStep.getResourceString("level")
                         };

                int operators[] = { 0, 1 };
                String[] opkeys = { "firstLastType0", "firstLastType1" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getFirstLastType(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                String numValue = DataUtils.formatNumber(valueStep.getNumValues(), editStep.getLocale());

                if (editStep.getFieldError("bi_value1" + actionKey) != null) {
                    numValue = editStep.getFieldError("bi_value1" + actionKey)[0];
                }

                TextInputBean number = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey), numValue, 10, 1);

                number.setShortDesc(editStep.getResourceString("number"));
                conditionTable.addIndexedChild(rowWrapControlWithMessage(number, editStep));

                levels.setShortDesc(editStep.getResourceString("level"));
                row = rowWrapControl(levels);
                row.addIndexedChild(innerStack);
                conditionTable.addIndexedChild(row);
            } else if (condition instanceof FamilyStep) {
                // Columns: family operator, and family members with an include-values checkbox.
                // The values are listed in the order 0,1,2,3,4,6,5, so option 6 appears before 5
                // on screen. The label key array follows the same order.
                FamilyStep familyCondition = (FamilyStep) condition;

                labels = new String[] { editStep.getResourceString("operator"), editStep.getResourceString("value") };

                int operators[] = { 0, 1, 2, 3, 4, 6, 5 };
                String[] opkeys = { "familyOp0", "familyOp1", "familyOp2", "familyOp3", "familyOp4", "familyOp6", "familyOp5" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, familyCondition.getFamilyOp(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                StackLayoutBean lovContainer = new StackLayoutBean();

                // Family members are picked from a multi-select list that includes a "current
                // selection" entry at index 0, which is selected when the step stores no family
                // values.
                operatorChoice = getValueChoice(arc, editStep, familyCondition.getDimension(), familyCondition.getHierarchy(), familyCondition.getFamilyValues(), urlE, "bi_value1", editStep.getResourceString("value"), true, true, formName, lovContainer);

                RowLayoutBean valueRow = new RowLayoutBean();

                valueRow.setID("_bi_value1" + editStep.getEventOrigin());
                valueRow.addIndexedChild(cellWrapControl(operatorChoice));
                valueRow.addIndexedChild(cellWrapControl(new CheckBoxBean(urlE.encodeParameter("bi_includeValue" + actionKey),
                                                                 editStep.getResourceString("includeValue"), familyCondition.isFamilyValuesIncluded())));
                valueRow.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(valueRow);
            } else if (condition instanceof FamilyLevelStep) {
                // Columns: level, and family members with an include-values checkbox. The member
                // choice is built the same way as for FamilyStep.
                FamilyLevelStep familyCondition = (FamilyLevelStep) condition;

                labels = new String[] { editStep.getResourceString("level"), editStep.getResourceString("value") };

                levels.setShortDesc(editStep.getResourceString("level"));
                row = rowWrapControl(levels);
                row.addIndexedChild(innerStack);
                conditionTable.addIndexedChild(row);

                StackLayoutBean lovContainer = new StackLayoutBean();
                UINode operatorChoice = getValueChoice(arc, editStep, familyCondition.getDimension(), familyCondition.getHierarchy(), familyCondition.getFamilyValues(), urlE, "bi_value1", editStep.getResourceString("value"), true, true, formName, lovContainer);

                RowLayoutBean valueRow = new RowLayoutBean();

                valueRow.setID("_bi_value1" + editStep.getEventOrigin());
                valueRow.addIndexedChild(cellWrapControl(operatorChoice));
                valueRow.addIndexedChild(cellWrapControl(new CheckBoxBean(urlE.encodeParameter("bi_includeValue" + actionKey),
                                                                 editStep.getResourceString("includeValue"), familyCondition.isFamilyValuesIncluded())));
                valueRow.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(valueRow);
            } else if (condition instanceof MatchStep) {
                // Columns: which label to match, match operator, and match text with a match-case
                // box. The label-type choice uses the name bi_operator2 and the match operator
                // uses bi_operator1. The case box is submitted as bi_value2.
                MatchStep valueStep = (MatchStep) condition;

                labels = new String[] {
                             editStep.getResourceString("name"),
                             editStep.getResourceString("operator"),
                             editStep.getResourceString("value")
                         };

                int labelTypes[] = { 0, 1, 2, 3, 4 };
                String[] ltkeys = { "matchLabelType0", "matchLabelType1", "matchLabelType2", "matchLabelType3", "matchLabelType4" };
                UINode matchChoice = getOperatorChoice(editStep, urlE, valueStep.getLabelType(), labelTypes, ltkeys, "bi_operator2", editStep.getResourceString("name"));

                row = rowWrapControl(matchChoice);
                conditionTable.addIndexedChild(row);

                int operators[] = { 0, 1, 2, 3 };
                String[] opkeys = { "matchOp0", "matchOp1", "matchOp2", "matchOp3" };
                UINode operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getMatchType(), operators, opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                RowLayoutBean matchRow = new RowLayoutBean();
                // A null match text is shown as an empty field.
                TextInputBean valueField = new TextInputBean(urlE.encodeParameter("bi_value1" + actionKey),
                        (valueStep.getMatchText() != null) ? valueStep.getMatchText().toString() : "",
                        10, 1);

                valueField.setShortDesc(editStep.getResourceString("value"));
                matchRow.addIndexedChild(cellWrapControl(valueField));
                matchRow.addIndexedChild(cellWrapControl(new CheckBoxBean(urlE.encodeParameter("bi_value2" + actionKey),
                                                                 editStep.getResourceString("matchCase"), valueStep.getMatchCase())));
                conditionTable.addIndexedChild(matchRow);
            } else if (condition instanceof AttributeStep) {
                // Columns: attribute, operator and value. Changing the attribute auto-submits the
                // form, and with partial rendering on only the value row and the message box are
                // refreshed.
                AttributeStep valueStep = (AttributeStep) condition;

                labels = new String[] {
                    editStep.getResourceString("attribute"),
                    editStep.getResourceString("operator"),
                    editStep.getResourceString("value")
                };

                UINode operatorChoice = getAttributeChoice(editStep, valueStep.getAttribute(), mdDim, urlE,
                                            editStep.getResourceString("attribute"));
                // These three parameters (source, bi_cPath, event=bi_autoSubmit) are the same set
                // every auto-submit in this class sends.
                String params[][] = {
                    { "source", editStep.getEventSource()},
                    { "bi_cPath", actionKey},
                    { "event", "bi_autoSubmit"}
                };

                Vector ids = new Vector();

                ids.addElement("_bi_value1" + editStep.getEventOrigin());

                if (CaboUtils.isMessageBoxRefreshed(arc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                String fields[] = (String[]) ids.toArray(new String[ids.size()]);

                ((ChoiceBean) operatorChoice).setOnChange(CaboUtils.getBaseSubmitFormScript(arc, false, true, false,
                    formName, null, null,
                    params, null, true, (enablePartialRender) ? fields : null));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                int operators[] = { 0, 1 };
                String[] opkeys = { "attributeOpSymbolAndDesc0", "attributeOpSymbolAndDesc1" };
                operatorChoice = getOperatorChoice(editStep, urlE, valueStep.getAttributeOp(), operators,
                    opkeys, "bi_operator1", editStep.getResourceString("operator"));

                row = rowWrapControl(operatorChoice);
                conditionTable.addIndexedChild(row);

                // indexes is a one-slot holder that getAttributeValueChoice fills with the
                // position of the selected value. enableLOV then uses it for the choice's reset
                // script.
                int indexes[] = { 0 };
                ChoiceBean valueChoice = (ChoiceBean) getAttributeValueChoice(editStep, valueStep, urlE,
                                                editStep.getResourceString("value"), indexes);
                StackLayoutBean lovContainer = new StackLayoutBean();

                // The attribute value list uses the larger LOV window and "bi_attribute" as the
                // popup's ID.
                valueChoice = enableLOV(editStep, arc, formName, valueChoice, MULTIPLE_WIDTH, MULTIPLE_HEIGHT,
                                  "bi_attribute", editStep.getResourceString("selectValues"), false, false,
                                  null, indexes[0], lovContainer);
                row = rowWrapControl(valueChoice);
                row.addIndexedChild(lovContainer);
                conditionTable.addIndexedChild(row);
            }

            // labels is set only by the branches above. When none matched, the table built earlier
            // is never attached to its header.
            if (labels != null) {
                ArrayDataSet list = new ArrayDataSet(labels, COLUMN_TEXT);

                conditionTable.setColumnHeaderData(list);
                conditionHeader.addIndexedChild(conditionTable);
            }

            // Measure conditions get one QDR section, and two-measure conditions a second one for
            // the comparison measure. The condition dimension's edge and layer are passed down so
            // getQDRDimMemberList can decide whether the "varies" qualifier is offered.
            if (condition instanceof MeasConditionStep) {
                int edgeNum = context.getSelectedQueryAccessUtilities().getDimEdge(dim);
                int dimLayer = context.getSelectedQueryAccessUtilities().getDimLayer(dim, edgeNum);
                // Two-measure steps use the qdrTitle1 key for the first section and qdrTitle2 for
                // the second; single-measure steps use qdrTitle. Each is filled with the measure
                // dimension title.
                String msg = (step instanceof TwoMeasConditionStep) ? MessageFormat.format(editStep.getResourceString("qdrTitle1"), new String[] { measTitle }) : MessageFormat.format(editStep.getResourceString("qdrTitle"), new String[] { measTitle });

                conditionHeader.addIndexedChild(new SpacerBean(1, 10));
                conditionHeader.addIndexedChild(getQDRHeader(arc, formName, msg, "bi_qdr1", editStep, ((MeasConditionStep) condition).getQDR(), 1, edgeNum, dimLayer));

                if (condition instanceof TwoMeasConditionStep) {
                    conditionHeader.addIndexedChild(new SpacerBean(1, 10));
                    conditionHeader.addIndexedChild(getQDRHeader(arc, formName, MessageFormat.format(editStep.getResourceString("qdrTitle2"), new String[] { measTitle }), "bi_qdr2", editStep, ((TwoMeasConditionStep) condition).getComparisonQDR(), 2, edgeNum, dimLayer));
                }
            }
        }

        // script
        ScriptBean scriptBean = new ScriptBean();

        // Three form-submit scripts are joined into one ScriptBean, one each for the bi_cancel,
        // bi_chooseStepType and bi_applyEditStep events. Only the step-type script sends an extra
        // parameter, bi_dim, set to the step's dimension. Each goes to the target the EditStep
        // gives for its event.
        scriptBean.setText(CaboUtils.getSubmitValidateFormScript(arc, false, formName, editStep.getEventSource(),
                                                                 editStep.getEventOrigin(), editStep.getEventOrigin(),
                                                                 "bi_cancel", null,
                                                                 editStep.getEventTarget("bi_cancel"), false) +
                           CaboUtils.getSubmitValidateFormScript(arc, false, formName, editStep.getEventSource(),
                                                                 editStep.getEventOrigin(), editStep.getEventOrigin(),
                                                                 "bi_chooseStepType", new String[][] { { "bi_dim", dim } },
                                                                 editStep.getEventTarget("bi_chooseStepType"), false) +
                           CaboUtils.getSubmitValidateFormScript(arc, false, formName, editStep.getEventSource(),
                                                                 editStep.getEventOrigin(), editStep.getEventOrigin(), "bi_applyEditStep", null,
                                                                 editStep.getEventTarget("bi_applyEditStep"), false));

        stack.addIndexedChild(scriptBean);
        // A hidden field bi_pi plus the key, with the value "y", is sent with every submit of this
        // form.
        stack.addIndexedChild(new FormValueBean("bi_pi" + actionKey, "y"));
        // On the normal path nothing has been written before this call; the whole tree built above
        // is output here in one pass.
        stack.render(arc);
    }

    /**
     * Field errors are stored under the control's form name as a string array. Index 1 is used as
     * the prompt, index 2 as the message, and index 0 elsewhere as the text to redisplay. Controls
     * that aren't form elements, have no error, or are null come back unchanged.
     */
    private UINode getErrorControl(UINode control, EditStep editStep) {
        if (control instanceof FormElementBean) {
            String name = ((FormElementBean) control).getName();

            if (editStep.getFieldError(name) != null) {
                String error[] = editStep.getFieldError(name);

                // A date field can show its own message, so it is marked in place and not wrapped.
                // Other controls are wrapped in a MessageLayoutBean.
                if (control instanceof MessageDateFieldBean) {
                    MessageDateFieldBean msgDateField = (MessageDateFieldBean) control;

                    msgDateField.setMessageType("error");
                    msgDateField.setMessage(error[2]);
                    // The anchor is the field name plus "bi_stepError", the same scheme
                    // getQDRHeader uses for its rows.
                    msgDateField.setAnchor(name + "bi_stepError");

                    return msgDateField;
                }

                MessageLayoutBean msgLayout = new MessageLayoutBean(error[1], control);

                msgLayout.setMessageType("error");
                msgLayout.setMessage(error[2]);
                msgLayout.setAnchor(name + "bi_stepError");

                return msgLayout;
            }
        }

        return control;
    }

    /**
     * Returns the controls for one measure column. With no UI measure dimensions it returns only
     * the measure choice. With a QDR, it returns one slot per measure dimension: the measure
     * choice in the slot matching measureDim, and a QDR member choice for each other known
     * dimension except the step's own. Unfilled slots stay null, and rowWrapControls skips them.
     * With measure dimensions but no QDR, it returns null.
     */
    protected UINode[] getMeasureChoices(RenderingContext rc,
                                         EditStep editStep,
                                         String formName,
                                         String measureDim,
                                         String value,
                                         String uniqueID,
                                         String title,
                                         String measureDims[],
                                         OlapQDR qdr,
                                         boolean autoSubmit,
                                         String changeFieldNames[],
                                         StackLayoutBean lovContainer) {
        URLEncoder urlE = CaboUtils.getURLEncoder(rc);
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager mgr = context.getMetadataManager();
        QueryAccessUtilities access = context.getSelectedQueryAccessUtilities();
        UINode[] nodes = null;
        String actionKey = editStep.getEventOrigin();
        String measDim = null;

        try {
            // Here measDim is the display title of the measure dimension, used for labels. The
            // measureDim parameter is the unique ID used to match slots.
            measDim = mgr.getMeasureDimension(null).toString(context.getDisplayLabelType());
        } catch (MetadataManagerException mme) {
            editStep.getErrorHandler().error(mme, getClass().getName(), "getMeasureChoices");
        }

        String totalName = urlE.encodeParameter(uniqueID + actionKey);
        ChoiceBean measure = new NoMacChoiceBean(totalName);

        setShortDesc(measure, title, measDim);

        // bi_measure1 is filtered by the data types valid for the step, and bi_measure2 by the
        // types valid against the step's data type. Any other ID gets an unfiltered list (dataType
        // null).
        String dataType[] = null; // initially no data type filter

        if (uniqueID.equals("bi_measure1")) { // choosing Measure 1
            dataType = QueryBuilderUtils.getValidDataTypes(editStep.getStep());
        } else if (uniqueID.equals("bi_measure2")) { // choosing Measure 2
            dataType = QueryBuilderUtils.getValidDataTypes(editStep.getDataType());
        }

        Vector measures = QueryBuilderUtils.getFilteredMeasures(mgr, QueryBuilderUtils.getMeasureIDs(access.getQueryAccess()), editStep.getStep().getDimension(), dataType, 10, editStep.getErrorHandler());

        if (measures == null) {
            measures = new Vector();
        }

        // The MDMeasure entries are replaced in place by DimensionMember objects, so the rest of
        // the method works only with member IDs and labels.
        for (int i = 0; i < measures.size(); i++) {
            MDMeasure md = (MDMeasure) measures.get(i);
            DimensionMember mem = new DimensionMember(md.getUniqueID(), md.toString(context.getDisplayMemberLabelType()));
            measures.set(i, mem);
        }

        // Make sure the selected measure is in the list
        boolean found = false;

        // If the stored measure isn't in the filtered list, it is looked up and put at index 0, so
        // the current value can still be selected. A null stored value never matches.
        for (int i = 0; i < measures.size(); i++) {
            DimensionMember member = (DimensionMember) measures.elementAt(i);

            if (member.getDimMemberID().equals(value)) {
                found = true;

                break;
            }
        }

        if (!found) {
            try {
                MDMeasure mdmeasure = context.getMeasureByUniqueID(value);

                if (mdmeasure != null) {
                    measures.insertElementAt(
                        new DimensionMember(value, mdmeasure.toString(context.getDisplayMemberLabelType())), 0);
                }
            } catch (MetadataManagerException mme) {
                editStep.getErrorHandler().error(mme, getClass().getName(), "getMeasureChoices");
            }
        }

        // A field error on this choice replaces value with the submitted entry, so the redisplayed
        // selection is what the user sent.
        String[] fieldErrors = editStep.getFieldError(uniqueID + actionKey);
        int selectedIndex = 0;

        if (fieldErrors != null) {
            value = fieldErrors[0];
        }

        if (measures != null) {
            for (int i = 0; i < measures.size(); i++) {
                DimensionMember member = (DimensionMember) measures.elementAt(i);
                String dimID = member.getDimMemberID();
                // Options carry the member's XML form as their value, and selection is by member
                // ID. If several match, selectedIndex keeps the last one.
                boolean isSelected = dimID.equals(value);

                if (isSelected) {
                    selectedIndex = i;
                }

                try {
                    OptionBean option = new OptionBean(member.toString(), DimensionMember.getXML(member), isSelected);

                    measure.addIndexedChild(option);
                } catch (BIIOException bioe) {
                    editStep.getErrorHandler().error(bioe, getClass().getName(), "getMeasureChoices");
                }
            }
        }

        // enableLOV adds "More" after these options, so selectedIndex still indexes the right one.
        // The LOV title is the selectMeasure pattern filled with the measure dimension title.
        UINode measureLOV = enableLOV(editStep, rc, formName, measure, SINGLE_WIDTH, SINGLE_HEIGHT,
                                                uniqueID, MessageFormat.format(editStep.getResourceString("selectMeasure"), new String[] { measDim }), autoSubmit, false,
                                                changeFieldNames, selectedIndex, lovContainer);

        if (measureDims == null) {
            nodes = new UINode[] { getErrorControl(measureLOV, editStep) };
        } else if (qdr != null) {
            String measureDimID = editStep.getStep().getDimension();
            int edgeNum = access.getDimEdge(measureDimID);
            int dimLayer = access.getDimLayer(measureDimID, edgeNum);

            nodes = new UINode[measureDims.length];

            int nodeIndex = 0;

            // nodeIndex counts only the QDR choices actually created, which gives the names
            // uniqueID+key+0, +1 and so on. For example, with measureDims {A, M, B} and M equal to
            // measureDim: slot 0 gets suffix 0, slot 1 the measure, slot 2 suffix 1.
            for (int i = 0; i < measureDims.length; i++) {
                String uniqueDim = measureDims[i];

                if (uniqueDim.equals(measureDim)) {
                    nodes[i] = getErrorControl(measureLOV, editStep);
                } else if (!uniqueDim.equals(measureDimID)) {
                    try {
                        MDDimension dimKey = mgr.getDimensionByUniqueID(uniqueDim);

                        if (dimKey == null) {
                            continue;
                        }

                        // This name is also passed to getQDRDimMemberList as dimParam, so a field
                        // error for this choice is found under the same key.
                        String dimParam = urlE.encodeParameter(uniqueID + actionKey + nodeIndex);

                        nodeIndex++;

                        ChoiceBean dimChoice = new NoMacChoiceBean(dimParam);

                        setShortDesc(dimChoice, title, dimKey.toString(context.getDisplayLabelType()));

                        OptionBean optionBean = new OptionBean();

                        // The options come from the rows of the data set. The text, bi_qdrMember
                        // and selected bindings match the keys getQDRDimMemberList writes into
                        // each row.
                        optionBean.setTextBinding("text");
                        optionBean.setValueBinding("bi_qdrMember");
                        optionBean.setAttributeValue(UIConstants.SELECTED_ATTR, new DataBoundValue("selected"));
                        int indexes[] = new int[1];
                        indexes[0] = 0;

                        // The first measure uses the first QDR (index 1), and any other uniqueID
                        // uses the comparison QDR (index 2).
                        ArrayDataSet list = getQDRDimMemberList(editStep, qdr, uniqueDim, dimKey.toString(context.getDisplayLabelType()), edgeNum, dimLayer, ((uniqueID.equals("bi_measure1")) ? 1 : 2), dimParam, indexes);

                        dimChoice.setIndexedNodeList(new DataObjectListNodeList(optionBean, list));

                        // Add a new script bean, xml parse script
                        ScriptBean lovStackScript = new ScriptBean();

                        ScriptBean biCoreScript = CaboUtils.getBICoreScriptBean(rc);
                        FormValueBean uDisplay = CaboUtils.getLovUpdateFormValue(rc, formName);
                        String lovParseFuncName = CaboUtils.getChoicePopupCallbackFunctionName(rc, formName, dimParam);

                        // The popup callback script uses an offset of 0 here, as these lists have
                        // no "current selection" entry.
                        lovStackScript.setText(CaboUtils.getChoicePopupCallbackFunction(formName, dimParam, lovParseFuncName, 0, autoSubmit));

                        dimChoice.setOnFocus(CaboUtils.generateOnFocusPopupHandler());

                        String submitfunc = null;

                        if (autoSubmit) {
                            String autoSubmitParams[][] = {
                                { "source", editStep.getEventSource()},
                                { "bi_cPath", editStep.getEventOrigin()},
                                { "event", "bi_autoSubmit"}
                            };

                            submitfunc = CaboUtils.getBaseSubmitFormScript(rc, false, true, false,
                                formName, null, null,
                                autoSubmitParams, null, true, changeFieldNames);
                        }

                        // The handler comes back as a pair: element 0 is the onChange script, and
                        // element 1 is a node that must go into lovContainer for the popup to
                        // work.
                        Object arr[] = CaboUtils.generateOnChangePopupHandler(rc, editStep, formName,
                                                          lovParseFuncName, uniqueDim, dimParam,
                                                          submitfunc, // submit function
                                                          changeFieldNames);

                        dimChoice.setOnChange((String) arr[0]);

                        lovContainer.addIndexedChild((UINode) arr[1]);
                        lovContainer.addIndexedChild(lovStackScript);

                        ScriptBean resetChoiceSB = new ScriptBean();

                        // The reset script gets the selected row position that getQDRDimMemberList
                        // stored in indexes[0].
                        resetChoiceSB.setText(CaboUtils.getChoiceResetScript(formName, dimParam, indexes[0]));
                        lovContainer.addIndexedChild(resetChoiceSB);

                        if (biCoreScript != null) {
                            lovContainer.addIndexedChild(biCoreScript);
                        }

                        if (uDisplay != null) {
                            lovContainer.addIndexedChild(uDisplay);
                        }

                        nodes[i] = getErrorControl(dimChoice, editStep);
                    } catch (MetadataManagerException mme) {
                        editStep.getErrorHandler().error(mme, getClass().getName(), "getQDRHeader");
                    }
                }
            }

            return nodes;
        }

        return nodes;
    }

    /**
     * With no title the short description is just the measure dimension title. Otherwise the title
     * is a MessageFormat pattern whose {0} is that title, for example the measure1 resource.
     */
    private void setShortDesc(ChoiceBean choice, String title, String measDim) {
        if (title == null) {
            choice.setShortDesc(measDim);
        } else {
            String shortDesc = MessageFormat.format(title, new String[] { measDim });

            choice.setShortDesc(shortDesc);
        }
    }

    /**
     * The choice is named param plus the event origin. Each option's value is the decimal string
     * of operators[i], and its label is the resource for opkeys[i]. For example, operators {0,1}
     * with value 1 selects the second option; a value matching none leaves nothing flagged. opkeys
     * must have at least as many entries as operators.
     */
    protected UINode getOperatorChoice(EditStep editStep, URLEncoder urlE, int value, int operators[], String opkeys[], String param, String title) {
        StringBuffer key = new StringBuffer();

        key.append(param);
        key.append(editStep.getEventOrigin());

        ChoiceBean operator = new ChoiceBean(urlE.encodeParameter(key.toString()));

        operator.setShortDesc(title);

        for (int i = 0; i < operators.length; i++) {
            OptionBean option = new OptionBean(editStep.getResourceString(opkeys[i]), Integer.toString(operators[i]), value == operators[i]);

            operator.addIndexedChild(option);
        }

        return operator;
    }

    /**
     * Builds a member choice in this order: a combined option when two or more values are stored,
     * then the members from the selected query, then the stored single member if it wasn't among
     * them. Optionally a "current selection" entry goes first, and enableLOV adds "More" at the
     * end. The selected position is tracked through each step so the reset script points at the
     * right option.
     */
    protected UINode getValueChoice(RenderingContext rc,
                                    EditStep editStep,
                                    String dim,
                                    String hier,
                                    Vector values,
                                    URLEncoder urlE,
                                    String param,
                                    String fieldTitle,
                                    boolean matchSize,
                                    boolean includeCurrent,
                                    String formName,
                                    StackLayoutBean lovContainer) {
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager metaMgr = context.getMetadataManager();
        QueryAccessUtilities qau = context.getSelectedQueryAccessUtilities();
        // This encoded name is both the field's name and the key for its field error.
        String dirtyValueKey = urlE.encodeParameter(param + editStep.getEventOrigin());
        ChoiceBean menu = new NoMacChoiceBean(dirtyValueKey);

        menu.setShortDesc(fieldTitle);

        int valueIndex = 0;

        Vector data = context.getSelectedQueryAccessUtilities().getValues(dim, hier, 10, metaMgr, context.getDisplayMemberLabelType());
        DimensionMember storedMember = null;
        Object valueText = null;
        String varName = dirtyValueKey;
        String fieldErrors[] = editStep.getFieldError(varName);
        int selectedIndex = 0;

        if (values != null && values.size() > 0) {
            Vector members = QueryBuilderUtils.getDimMembers(context.getAvailableQueryAccessUtilities(), dim, hier, values, context.getDisplayMemberLabelType(), context.getQueryContext(), context.getMetadataManager(), editStep.getErrorHandler());

            // Two or more stored values become one option: a comma-delimited label, and a value
            // made by joining every member's XML. It is selected only when there's no field error.
            if (values.size() != 1) {
                valueText = DataUtils.getCommaDelimitedString(members, 3);

                // Now build a member based on first with all keys
                String concatMemberKeys = "";
                Enumeration memberEnum = members.elements();

                while (memberEnum.hasMoreElements()) {
                    DimensionMember memb = (DimensionMember) memberEnum.nextElement();

                    try {
                        concatMemberKeys += DimensionMember.getXML(memb);
                    } catch (BIIOException bioe) {
                        editStep.getErrorHandler().error(bioe, getClass().getName(), "getValueChoice");
                    }
                }

                OptionBean valueOption = new OptionBean((String) valueText, concatMemberKeys, fieldErrors == null);

                selectedIndex = valueIndex;

                menu.addIndexedChild(valueOption);
                valueIndex++;
            } else {
                // Exactly one stored value: its resolved member is matched by ID against the list
                // below.
                storedMember = (DimensionMember) members.elementAt(0);
            }
        }

        String selectedDataValueKey = null;
        boolean getMember = false;

        if (storedMember != null) {
            selectedDataValueKey = storedMember.getDimMemberID();
            getMember = true;
        }

        for (int i = 0; i < data.size(); i++) {
            DimensionMember value = (DimensionMember) data.elementAt(i);
            // A field error keeps every option unselected, so the submitted entry isn't overridden
            // by the stored value. When the stored member is found, getMember is cleared so it
            // isn't added a second time.
            boolean isSelected = (fieldErrors == null && value.getDimMemberID().equals(selectedDataValueKey));

            if (isSelected) {
                selectedIndex = valueIndex;
            }

            try {
                OptionBean op = new OptionBean(value.toString(), DimensionMember.getXML(value), isSelected);

                if (isSelected) {
                    getMember = false;
                }

                menu.addIndexedChild(op);
                valueIndex++;
            } catch (BIIOException bioe) {
                editStep.getErrorHandler().error(bioe, getClass().getName(), "getValueChoice");
            }
        }

        // It is possible that the stored value will not be in the available
        // values, so we get the member (if it wasn't already found above)
        // and add it so that it will be available.
        if (getMember) {
            try {
                if (fieldErrors == null) {
                    selectedIndex = valueIndex;
                }

                OptionBean option = new OptionBean(storedMember.toString(), DimensionMember.getXML(storedMember),
                                                    fieldErrors == null);

                menu.addIndexedChild(option);
                valueIndex++;
            } catch (BIIOException bioe) {
                editStep.getErrorHandler().error(bioe, getClass().getName(), "getValueChoice");
            }
        }

        // "Current selection" goes in at index 0, which moves every other option down by one. It
        // is selected when no values are stored; otherwise the recorded index moves up by one. For
        // example, a combined option at 0 ends up selected at 1.
        if (includeCurrent) {
            boolean noneSelected = (values == null || values.size() == 0);

            valueIndex++;
            menu.addIndexedChild(0, new OptionBean(editStep.getResourceString("currentSelection"), "__currentSelection", noneSelected));

            if (noneSelected) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
        }

        // Multi-select lists use the 1024x700 popup with the ID "multiple". Single-select lists
        // use 500x500 with "dim" or "dim;hier". includeCurrent is passed on so the popup callback
        // skips the extra first entry.
        UINode valueChoice = enableLOV(editStep, rc, formName, menu, (matchSize) ? MULTIPLE_WIDTH : SINGLE_WIDTH,
                                                 (matchSize) ? MULTIPLE_HEIGHT : SINGLE_HEIGHT, (matchSize) ? "multiple" :
                                                 ((hier == null) ? dim : dim + ";" + hier),
                                                 (matchSize) ? editStep.getResourceString("selectMembers") :
                                                 editStep.getResourceString("selectMember"), false, includeCurrent, null, selectedIndex, lovContainer);

        // The error lookup uses the choice's name, which is dirtyValueKey.
        return getErrorControl(valueChoice, editStep);
    }

    /**
     * Lists the filtered attributes of the dimension and selects the one whose unique ID equals
     * the stored attribute. Any exception is logged and the choice is returned with whatever
     * options were added.
     */
    protected UINode getAttributeChoice(EditStep editStep, String attribute, MDDimension dim,
                                        URLEncoder urlE, String fieldTitle) {
        StringBuffer key = new StringBuffer();

        key.append("bi_attribute");
        key.append(editStep.getEventOrigin());

        ChoiceBean attrChoice = new ChoiceBean(urlE.encodeParameter(key.toString()));

        attrChoice.setShortDesc(fieldTitle);

        try {
            MDAttribute attributes[] = QueryBuilderUtils.getFilteredAttributes(dim, editStep.getErrorHandler());

            if (attributes != null && attributes.length > 0) {
                for (int i = 0; i < attributes.length; i++) {
                    OptionBean option = new OptionBean(attributes[i].toString(
                                                           editStep.getQueryCustomizerContext().getDisplayLabelType()), attributes[i].getUniqueID(),
                                                           attributes[i].getUniqueID().equals(attribute));

                    attrChoice.addIndexedChild(option);
                }
            }
        } catch (Exception mme) {
            editStep.getErrorHandler().error(mme, getClass().getName(), "getAttributeChoice");
        }

        return attrChoice;
    }

    /**
     * Lists the values allowed for the step's attribute. If the attribute has a range dimension,
     * they are members of that dimension's default hierarchy; otherwise they are the attribute's
     * own values. indexes[0] is set to the selected position for the caller's reset script.
     */
    protected UINode getAttributeValueChoice(EditStep editStep, AttributeStep valueStep, URLEncoder urlE, String fieldTitle, int indexes[]) {
        StringBuffer key = new StringBuffer();

        key.append("bi_value1");
        key.append(editStep.getEventOrigin());

        ChoiceBean valueChoice = new NoMacChoiceBean(urlE.encodeParameter(key.toString()));

        valueChoice.setShortDesc(fieldTitle);
        
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager metaMgr = context.getMetadataManager();
        QueryAccessUtilities qau = context.getAvailableQueryAccessUtilities();

        try {
            MDAttribute metaAttribute = metaMgr.getAttributeByUniqueID(valueStep.getAttribute());
            MDDimension dimension = metaMgr.getDimensionByUniqueID(valueStep.getDimension());
            MDHierarchy hierarchy = null;

            if (valueStep.getHierarchy() != null) {
                hierarchy = metaMgr.getHierarchyByUniqueID(valueStep.getHierarchy());
            }

            if (metaAttribute != null && dimension != null) {
                MDDimension rangeDimension = null;
                Vector values = null;

                rangeDimension = metaAttribute.getRangeDimension();

                if (rangeDimension != null) {
                    qau.getAutoSelection(rangeDimension.getUniqueID(), null, metaMgr);
                    String rangeHierID = null;

                    if (rangeDimension.getDefaultHierarchy().getUniqueID() != null) {
                        rangeHierID = rangeDimension.getDefaultHierarchy().getUniqueID();
                    }

                    values = qau.getValues(rangeDimension.getUniqueID(), rangeHierID, 10, metaMgr);
                } else {
                    // Without a range dimension, values are read by dimension and hierarchy names
                    // rather than unique IDs, with the owner read from the attribute's "owner"
                    // property.
                    String dimID = dimension.getName();
                    String hierID = null;

                    if (hierarchy != null) {
                        hierID = hierarchy.getName();
                    }

                    values = QueryBuilderUtils.getAttributeValues(metaMgr, 10,
                        metaAttribute.getStrPropertyValue("owner"), dimID, hierID,
                        metaAttribute, editStep.getErrorHandler());
                }

                if (values != null) {
                    boolean isSelected = false;

                    // Options can be selected one by one only when exactly one value is stored.
                    if (valueStep.getAttributeValues() != null && valueStep.getAttributeValues().size() == 1) {
                        isSelected = true;
                    }

                    for (int i = 0; i < values.size(); i++) {
                        Object valueText = values.elementAt(i);

                        // Plain values are wrapped as members whose ID and label are both the
                        // value's text, so every option value is member XML.
                        if (!(valueText instanceof DimensionMember)) {
                            valueText = new DimensionMember(valueText.toString(), valueText.toString());
                        }

                        boolean isItemSelected = isSelected && valueStep.getAttributeValues().elementAt(0).
                                                 equals(((DimensionMember) valueText).getDimMemberID());

                        if (isItemSelected) {
                            indexes[0] = i;
                        }

                        OptionBean optionBean = new OptionBean(valueText.toString(),
                            DimensionMember.getXML((DimensionMember) valueText), isItemSelected);

                        valueChoice.addIndexedChild(optionBean);
                    }

                    // Two or more stored values become one selected option at index 0, after any
                    // resolved through the range dimension. indexes[0] is reset to 0, and the
                    // method returns early.
                    if (valueStep.getAttributeValues() != null && valueStep.getAttributeValues().size() > 1) {
                        Vector vals = valueStep.getAttributeValues();

                        if (rangeDimension != null) {
                            vals = QueryBuilderUtils.getDimMembers(
                                context.getAvailableQueryAccessUtilities(), rangeDimension.getUniqueID(), null,
                                vals, context.getDisplayMemberLabelType(), context.getQueryContext(),
                                context.getMetadataManager(), editStep.getErrorHandler());
                        }

                        String title = DataUtils.getCommaDelimitedString(vals, 3);
                        StringBuffer memberKeys = new StringBuffer();

                        for (int i = 0; i < vals.size(); i++) {
                            Object item = vals.elementAt(i);
                            DimensionMember member = null;

                            if (item instanceof DimensionMember) {
                                member = (DimensionMember) item;
                            } else {
                                member = new DimensionMember(item.toString(), item.toString());
                            }

                            memberKeys.append(DimensionMember.getXML(member));
                        }

                        OptionBean optionBean = new OptionBean(title, memberKeys.toString(), true);   // last value is isSelected
                        valueChoice.addIndexedChild(0, optionBean);
                        indexes[0] = 0;

                        return valueChoice;
                    }
                }
            }
        } catch (Exception mme) {
            editStep.getErrorHandler().error(mme, getClass().getName(), "getAttributeValueChoice");
        }

        return valueChoice;
    }

    /**
     * Builds one collapsible QDR section. A toggle icon and the title sit above an accent rule.
     * When visible, it adds an intro, the "same as" checkbox for the second QDR of a two-measure
     * step, and a table with one member choice per qualifying dimension. The section's ID, "_"
     * plus param plus key, is the target that member changes refresh.
     */
    protected UINode getQDRHeader(RenderingContext rc, String formName, String title, String param,
                                  EditStep editStep, OlapQDR qdr, int qdrIndex, int dimEdge,
                                  int dimLayer) {
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager metaMgr = context.getMetadataManager();
        String uniqueMeasureDimensions[] = context.getUIMeasureDimensions();

        if (uniqueMeasureDimensions != null && uniqueMeasureDimensions.length == 0) {
            uniqueMeasureDimensions = null;
        }

        String actionKey = editStep.getEventOrigin();

        FileUtils.getImageBaseURI(rc);

        // Whether the section is expanded is read from the EditStep for this QDR index.
        boolean isVisible = editStep.isQDRVisible(qdrIndex);

        // Parent
        StackLayoutBean stack = new StackLayoutBean();

        stack.setID("_" + param + actionKey);

        // Collects the scripts of the member choices
        StackLayoutBean scriptStack = new StackLayoutBean();

        // Children
        RowLayoutBean row;
        CellFormatBean cfb;
        LinkBean toggleLink = null;

        if (isVisible) {
            IconBean uiIcon = IconBean.getIconBean(rc, "http://xmlns.oracle.com/uix/ui", "hideShowDisclosed");

            toggleLink = new LinkBean();
            toggleLink.addIndexedChild(uiIcon);
            toggleLink.setShortDesc(editStep.getResourceString("hideQDR"));
        } else {
            IconBean uiIcon = IconBean.getIconBean(rc, "http://xmlns.oracle.com/uix/ui", "hideShowUndisclosed");

            toggleLink = new LinkBean();
            toggleLink.addIndexedChild(uiIcon);
            toggleLink.setShortDesc(editStep.getResourceString("showQDR"));
        }

        // bi_qdrVisible is the QDR index followed by "0" to hide or "1" to show. For example,
        // clicking while the second section is open sends "20".
        String params[][] = {
            { "bi_qdrVisible", qdrIndex + ((isVisible) ? "0" : "1")}
        };

        toggleLink.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(rc, false, true, false, formName,
                editStep.getEventSource(),
                editStep.getEventOrigin(),
                null, "bi_showQDR", params,
                editStep.getEventTarget("bi_showQDR")));

        // Header table: the first row holds the toggle and a full-width title cell; the second row
        // is one accent-styled cell spanning both columns.
        TableLayoutBean table = new TableLayoutBean();

        row = new RowLayoutBean();
        cfb = new CellFormatBean();
        cfb.addIndexedChild(toggleLink);
        row.addIndexedChild(cfb);
        cfb = new CellFormatBean();
        cfb.setWidth("100%");
        cfb.addIndexedChild(new StyledTextBean(title, "OraHeaderSub"));
        row.addIndexedChild(cfb);
        table.addIndexedChild(row);
        row = new RowLayoutBean();
        cfb = new CellFormatBean();
        cfb.setStyleClass("OraBGAccentDark");
        cfb.setColumnSpan(2);
        row.addIndexedChild(cfb);
        table.addIndexedChild(row);
        stack.addIndexedChild(table);

        if (isVisible) {
            String measTitle = null;

            try {
                measTitle = metaMgr.getMeasureDimension(null).toString(context.getDisplayLabelType());
            } catch (MetadataManagerException mme) {
                editStep.getErrorHandler().error(mme, getClass().getName(), "getQDRHeader");
            }

            // Two-measure steps use numbered keys (qdrIntro1, qdrIntro2); single-measure steps use
            // the plain key. The column header below uses the same scheme with chooseQDRValue.
            String key = "qdrIntro";

            if (editStep.getStep() instanceof TwoMeasConditionStep) {
                key += qdrIndex;
            }

            StyledTextBean text = new StyledTextBean(MessageFormat.format(editStep.getResourceString(key), new String[] { measTitle }), "OraInstructionText");

            stack.addIndexedChild(text);

            boolean enablePartialPage = CaboUtils.supportsPartialPage(rc);
            boolean enablePartialRender = enablePartialPage && editStep.getQueryCustomizerContext() != null && editStep.getQueryCustomizerContext().isPartialRenderEnabled();

            // The "same as" checkbox appears only in the second QDR of a two-measure step. When
            // the EditStep disables it, it is also shown unchecked whatever the step holds.
            // Clicking it auto-submits and refreshes the second QDR section.
            if (qdrIndex == 2 && editStep.getStep() instanceof TwoMeasConditionStep) {
                String sameAsText = MessageFormat.format(editStep.getResourceString("qdrSameAs"), new String[] { measTitle });
                CheckBoxBean checkbox = new CheckBoxBean("bi_qdrSameAs" + actionKey, sameAsText, ((TwoMeasConditionStep) editStep.getStep()).isQDRSameAs());

                boolean isDisabled = editStep.isQDRSameAsDisabled();

                if (isDisabled) {
                    checkbox.setDisabled(true);
                    checkbox.setChecked(false);
                } else {
                    checkbox.setDisabled(false);
                }

                String sameAsParameters[][] = {
                    { "source", editStep.getEventSource()},
                    { "bi_cPath", editStep.getEventOrigin()},
                    { "event", "bi_autoSubmit"}
                };

                Vector ids = new Vector();

                ids.addElement("_bi_qdr2" + actionKey);

                if (CaboUtils.isMessageBoxRefreshed(rc)) {
                    ids.addElement("bi_messageBox" + editStep.getEventSource());
                }

                String fields[] = (String[]) ids.toArray(new String[ids.size()]);

                checkbox.setOnClick(CaboUtils.getBaseSubmitFormScript(rc, false, true, false, formName, null, null,
                                                sameAsParameters, null, true, (enablePartialRender) ? fields : null));
                stack.addIndexedChild(checkbox);
            }

            Vector dataList = new Vector();
            int index = 0;
            String conditionDim = editStep.getStep().getDimension();

            // Skips null entries, the QDR's measure dimension, the condition's own dimension and
            // every UI measure dimension. A dimension unknown to metadata is skipped too, so index
            // counts only the rows actually added.
            for (Enumeration dims = qdr.getDimensions(); dims.hasMoreElements(); ) {
                String dim = (String) dims.nextElement();

                if (dim == null || dim.equals(qdr.getMeasureDim()) ||
                        dim.equals(conditionDim)) {
                    continue;
                }

                OlapQDRMember qdrMember = (OlapQDRMember) qdr.getDimMember(dim);
                String hier = (String) qdrMember.getHierarchy();
                boolean hidden = false;

                if (uniqueMeasureDimensions != null) {
                    for (int i = 0; i < uniqueMeasureDimensions.length; i++) {
                        String md = uniqueMeasureDimensions[i];

                        if (dim.equals(md)) {
                            hidden = true; // measure dimension

                            break;
                        }
                    }
                }

                if (!hidden) {
                    try {
                        MDDimension md = metaMgr.getDimensionByUniqueID(dim);
                        if (md == null) {
                            continue;
                        }

                        // Row field names are param plus key plus a running index, for example
                        // "bi_qdr1"+key+"0". The field error for that row is looked up by this
                        // name.
                        String dimParam = param + actionKey + index;

                        index++;

                        // Each dictionary is one table row. The stamped message box and choice
                        // below read the prompt, message, anchor and message-type entries, plus
                        // DISABLED_KEY, text, bi_dim (the choice's name), the member list and the
                        // two handler keys.
                        DictionaryData dict = new DictionaryData();
                        String[] fieldErrors = editStep.getFieldError(dimParam);

                        if (fieldErrors != null) {
                            dict.put(UIConstants.PROMPT_ATTR, fieldErrors[1]);
                            dict.put(UIConstants.MESSAGE_ATTR, fieldErrors[2]);
                            dict.put(UIConstants.ANCHOR_ATTR, dimParam + "bi_stepError");
                            dict.put(UIConstants.MESSAGE_TYPE_ATTR, "error");
                        }

                        // While "same as" is set, every member choice in the second QDR is
                        // disabled.
                        dict.put(DISABLED_KEY, new Boolean(((editStep.getStep() instanceof TwoMeasConditionStep) &&
                                                            qdrIndex == 2 &&
                                                            ((TwoMeasConditionStep) editStep.getStep()).isQDRSameAs())));
                        dict.put("text", md.toString(context.getDisplayLabelType()));
                        dict.put("bi_dim", dimParam);

                        // index of the selected member, for resetting the choice
                        int indexes[] = new int[1];
                        indexes[0] = 0;
                        ArrayDataSet listVal = getQDRDimMemberList(editStep, qdr, dim, md.toString(context.getDisplayLabelType()), dimEdge, dimLayer, qdrIndex, dimParam, indexes);
                        dict.put(QDR_DIMENSION_MEMBER_LIST, listVal);

                        // Add a new script bean, xml parse script
                        ScriptBean lovStackScript = new ScriptBean();

                        String lovParseFuncName = CaboUtils.getChoicePopupCallbackFunctionName(rc, formName, dimParam);

                        lovStackScript.setText(CaboUtils.getChoicePopupCallbackFunction(formName, dimParam, lovParseFuncName, 0, true));

                        // A member change refreshes this whole QDR section and, when the context
                        // refreshes it, the message box.
                        Vector ids = new Vector();

                        ids.addElement("_" + param + actionKey);

                        if (CaboUtils.isMessageBoxRefreshed(rc)) {
                            ids.addElement("bi_messageBox" + editStep.getEventSource());
                        }

                        String fields[] = (String[]) ids.toArray(new String[ids.size()]);
                        String autoSubmitParams[][] = {
                            { "source", editStep.getEventSource()},
                            { "bi_cPath", editStep.getEventOrigin()},
                            { "event", "bi_autoSubmit"}
                        };

                        String submitfunc = CaboUtils.getBaseSubmitFormScript(rc, false, true, false,
                            formName, null, null,
                            autoSubmitParams, null, true, (enablePartialRender) ? fields : null);

                        // The LOV ID for a QDR row is the dimension, or "dim;hier" when the QDR
                        // member names a hierarchy.
                        Object arr[] = CaboUtils.generateOnChangePopupHandler(rc, editStep, formName,
                                                          lovParseFuncName, (hier == null) ? dim : dim + ";" + hier, dimParam,
                                                          submitfunc, // submit function
                                                          (enablePartialRender) ? fields : null);
                        dict.put(ON_CHANGE_KEY, (String) arr[0]);
                        dict.put(ON_FOCUS_KEY, CaboUtils.generateOnFocusPopupHandler());

                        dataList.addElement(dict);
                        scriptStack.addIndexedChild((UINode) arr[1]);
                        scriptStack.addIndexedChild(lovStackScript);

                        ScriptBean resetChoiceSB = new ScriptBean();

                        resetChoiceSB.setText(CaboUtils.getChoiceResetScript(formName, dimParam, indexes[0]));
                        scriptStack.addIndexedChild(resetChoiceSB);

                        FormValueBean uDisplay = CaboUtils.getLovUpdateFormValue(rc, formName);
                        if (uDisplay != null) {
                            scriptStack.addIndexedChild(uDisplay);
                        }
                    } catch (MetadataManagerException mme) {
                        editStep.getErrorHandler().error(mme, getClass().getName(), "getQDRHeader");
                    }
                }
            }

            DictionaryData data[] = new DictionaryData[dataList.size()];

            dataList.copyInto(data);

            TableBean tableBean = new TableBean();

            tableBean.setSummary(title);
            tableBean.setNameTransformed(false);
            tableBean.setWidth("80%");

            DataTextNode columnHeaderStamp = new DataTextNode(new DataBoundValue(COLUMN_TEXT));

            tableBean.setColumnHeaderStamp(columnHeaderStamp);
            tableBean.setTableData(new ArrayDataSet(data));

            String msg = "chooseQDRValue";

            if (editStep.getStep() instanceof TwoMeasConditionStep) {
                msg += qdrIndex;
            }

            // The second header is the chooseQDRValue pattern (numbered for two-measure steps),
            // filled with the measure dimension title.
            tableBean.setColumnHeaderData(new ArrayDataSet(new String[] { editStep.getResourceString("qdrDimension"), MessageFormat.format(editStep.getResourceString(msg), new String[] { measTitle })
                }, COLUMN_TEXT));

            // Column formats
            DictionaryData formats[] = new DictionaryData[2];

            // The dimension-name column gets 25% of the width and the member-choice column 75%.
            formats[0] = new DictionaryData("width", "25%");
            formats[1] = new DictionaryData("width", "75%");

            tableBean.setColumnFormats(new ArrayDataSet(formats));

            // column 1 is the dimension name
            tableBean.addIndexedChild(new DataTextNode("text"));

            // column 2 is the member choice
            ChoiceBean menu = new NoMacChoiceBean();

            menu.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue("text"));
            menu.setNameBinding("bi_dim");
            menu.setAttributeValue(UIConstants.DISABLED_ATTR, new DataBoundValue(DISABLED_KEY));

            OptionBean dimMember = new OptionBean();

            dimMember.setTextBinding("text");
            dimMember.setValueBinding("bi_qdrMember");
            dimMember.setAttributeValue(UIConstants.SELECTED_ATTR, new DataBoundValue("selected"));
            menu.setIndexedNodeList(new DataObjectListNodeList(dimMember, new DataBoundValue(QDR_DIMENSION_MEMBER_LIST)));

            menu.setAttributeValue(UIConstants.ON_CHANGE_ATTR, new DataBoundValue(ON_CHANGE_KEY));
            menu.setAttributeValue(UIConstants.ON_FOCUS_ATTR, new DataBoundValue(ON_FOCUS_KEY));

            MessageLayoutBean msgBox = new MessageLayoutBean();

            msgBox.setAttributeValue(UIConstants.PROMPT_ATTR, new DataBoundValue(UIConstants.PROMPT_ATTR));
            msgBox.addIndexedChild(menu);
            msgBox.setMessageTypeBinding(UIConstants.MESSAGE_TYPE_ATTR);
            msgBox.setMessageBinding(UIConstants.MESSAGE_ATTR);
            msgBox.setAttributeValue(UIConstants.ANCHOR_ATTR, new DataBoundValue(UIConstants.ANCHOR_ATTR));
            tableBean.addIndexedChild(msgBox);

            ScriptBean biCoreScript = CaboUtils.getBICoreScriptBean(rc);
            if (biCoreScript != null) {
                tableBean.addIndexedChild(biCoreScript);
            }

            stack.addIndexedChild(tableBean);
            stack.addIndexedChild(scriptStack);
        }

        return stack;
    }

    /**
     * Builds the option rows for one dimension's QDR choice. In order: a blank row when "same as"
     * is on, the qualifier row when allowed or stored, the members, the stored member if it was
     * missing, and "More" with the value lovFilter. Each row has bi_qdrMember, text and selected.
     * indexes[0] ends up at the selected row, or stays at what the caller set.
     */
    protected ArrayDataSet getQDRDimMemberList(EditStep editStep, OlapQDR qdr, String dim, String dimTitle, int conditionDimEdge, int conditionDimLayer, int qdrIndex, String dimParam, int indexes[]) {
        Vector values = new Vector();
        QueryCustomizerContext context = editStep.getQueryCustomizerContext();
        MetadataManager metaMgr = context.getMetadataManager();
        int valueIndex = 0;
        int edgeNum = context.getSelectedQueryAccessUtilities().getDimEdge(dim);
        int dimLayer = context.getSelectedQueryAccessUtilities().getDimLayer(dim, edgeNum);

        String fieldErrors[] = editStep.getFieldError(dimParam);
        // The varying qualifier is offered only when the EditStep allows it and either the
        // dimension is on edge 2 while the condition dimension is on edge 0 or 1, or both are on
        // the same edge with this dimension on a lower layer. For example, condition edge 0 layer
        // 1 and dimension edge 0 layer 0 allow it.
        boolean opAllowed = editStep.isQualifierVariesAllowed() && ((edgeNum == 2 && conditionDimEdge < 2) || (edgeNum == conditionDimEdge && dimLayer < conditionDimLayer));
        boolean isSameAs = false;

        // With "same as" set, a blank selected row comes first, and every later row is left
        // unselected.
        if (editStep.getStep() instanceof TwoMeasConditionStep && qdrIndex == 2 &&
                ((TwoMeasConditionStep) editStep.getStep()).isQDRSameAs()) {
            isSameAs = true;

            DictionaryData data = new DictionaryData();

            data.put("bi_qdrMember", "");
            data.put("text", "");
            data.put("selected", new Boolean(true));
            indexes[0] = valueIndex;
            values.addElement(data);
            valueIndex++;
        }

        OlapQDRMember qdrMember = (OlapQDRMember) qdr.getDimMember(dim);
        String hier = (String) qdrMember.getHierarchy();
        String desc;

        // Edge 2 uses the qdrSelPage text and any other edge uses qdrEach, each filled with the
        // dimension title.
        if (edgeNum == 2) {
            desc = editStep.getResourceString("qdrSelPage");
        } else {
            desc = editStep.getResourceString("qdrEach");
        }

        String line1 = MessageFormat.format(desc, new String[] { dimTitle });

        // Qualifier
        DictionaryData dict = new DictionaryData();

        dict.put("text", line1);

        // The qualifier row is selected when there's no field error and the stored member varies,
        // or when a field error carries bi_qdrVaryErr. Neither applies while "same as" is set.
        boolean isSelected = (fieldErrors == null && !isSameAs && qdrMember != null && qdrMember.getType() == OlapQDRMember.VARIES) || (fieldErrors != null && ("bi_qdrVaryErr".equals(fieldErrors[0])) && !isSameAs);

        dict.put("selected", new Boolean(isSelected));

        if (isSelected) {
            indexes[0] = valueIndex;
        }

        // When the qualifier isn't allowed but the stored member varies, the row still appears,
        // with the value bi_qdrVaryErr instead of an empty string. A field error with that value
        // reselects it, as above.
        if (opAllowed) {
            dict.put("bi_qdrMember", "");
            values.addElement(dict);
            valueIndex++;
        } else if (qdrMember != null && qdrMember.getType() == OlapQDRMember.VARIES) {
            dict.put("bi_qdrMember", "bi_qdrVaryErr"); // error varies

            values.addElement(dict);
            valueIndex++;
        }

        String selectedMemberID = null;
        boolean isMemberFound = false;
        DimensionMember memb = null;

        // Only a fixed member gives a stored member ID to match against the list.
        if (qdrMember != null && qdrMember.getType() == OlapQDRMember.FIXED) {
            selectedMemberID = qdrMember.getData().toString();
        }

        Vector qdrDvec = context.getSelectedQueryAccessUtilities().getValues(dim, hier, 10, metaMgr, context.getDisplayMemberLabelType());

        for (int j = 0; j < qdrDvec.size(); j++) {
            try {
                DictionaryData data = new DictionaryData();
                DimensionMember member = (DimensionMember) qdrDvec.elementAt(j);

                data.put("bi_qdrMember", DimensionMember.getXML(member));
                data.put("text", member.toString());

                boolean foundThisMember = false;

                if (selectedMemberID != null && member.getDimMemberID().equals(selectedMemberID)) {
                    isMemberFound = true;
                    foundThisMember = true;
                }

                // A member row is selected only with no field error, a matching ID and "same as"
                // off.
                boolean isDataSelected = (fieldErrors == null && foundThisMember && !isSameAs);

                if (isDataSelected) {
                    indexes[0] = valueIndex;
                }

                data.put("selected", new Boolean(isDataSelected));
                values.addElement(data);
                valueIndex++;
            } catch (BIIOException bioe) {
                editStep.getErrorHandler().error(bioe, getClass().getName(), "getQDRDimMemberList");
            }
        }

        // A stored fixed member missing from the list is fetched and added after the members,
        // selected under the same conditions.
        if (selectedMemberID != null && !isMemberFound) {
            // get The dimension member for the Member ID String
            memb = QueryBuilderUtils.getDimMember(
                context.getAvailableQueryAccessUtilities(), dim, (String) qdrMember.getHierarchy(),
                selectedMemberID, context.getDisplayMemberLabelType(), context.getQueryContext(),
                context.getMetadataManager(), editStep.getErrorHandler());

            if (memb != null) {
                try {
                    DictionaryData data = new DictionaryData();

                    data.put("bi_qdrMember", DimensionMember.getXML(memb));
                    data.put("text", memb.toString());

                    boolean isDataSelected = (fieldErrors == null && !isSameAs);
                    data.put("selected", new Boolean(isDataSelected));

                    if (isDataSelected) {
                        indexes[0] = valueIndex;
                    }

                    values.addElement(data);
                    valueIndex++;
                } catch (BIIOException bioe) {
                    editStep.getErrorHandler().error(bioe, getClass().getName(), "getQDRDimMemberList");
                }
            }
        }

        DictionaryData moreMember = new DictionaryData();

        moreMember.put("bi_qdrMember", "lovFilter");

        String moreText = editStep.getResourceString("more");

        moreMember.put("text", moreText);
        // "More" is selected only when the submitted value that raised the field error was
        // lovFilter.
        moreMember.put("selected", new Boolean(fieldErrors != null && fieldErrors[0].equals("lovFilter")));
        values.addElement(moreMember);

        DictionaryData data[] = new DictionaryData[values.size()];

        values.copyInto(data);

        return new ArrayDataSet(data);
    }

    /**
     * Wraps a control in a cell with field-text style and wrapping turned off, which every control
     * row in this class uses.
     */
    protected CellFormatBean cellWrapControl(UINode node) {
        CellFormatBean cfb = new CellFormatBean();

        cfb.setStyleClass("OraFieldText");
        cfb.addIndexedChild(node);
        cfb.setWrappingDisabled(true);

        return cfb;
    }

    /**
     * Form elements get the row ID "_" plus their name, which the partial-refresh ID lists refer
     * to. For example, bi_operator1+key gives "_bi_operator1"+key.
     */
    protected RowLayoutBean rowWrapControl(UINode node) {
        RowLayoutBean row = new RowLayoutBean();

        if (node instanceof FormElementBean) {
            row.setID("_" + ((FormElementBean) node).getName());
        }

        row.addIndexedChild(cellWrapControl(node));

        return row;
    }

    /**
     * The row ID is taken from the bare control before getErrorControl may wrap it, so it doesn't
     * change when an error is shown.
     */
    protected RowLayoutBean rowWrapControlWithMessage(UINode node, EditStep editStep) {
        RowLayoutBean row = new RowLayoutBean();

        if (node instanceof FormElementBean) {
            row.setID("_" + ((FormElementBean) node).getName());
        }

        row.addIndexedChild(cellWrapControl(getErrorControl(node, editStep)));

        return row;
    }

    /**
     * Null entries, such as unfilled slots from getMeasureChoices, are skipped. The same spacer
     * cell instance follows each control, and a null array gives an empty row.
     */
    protected RowLayoutBean rowWrapControls(UINode nodes[]) {
        RowLayoutBean row = new RowLayoutBean();
        CellFormatBean spacer = new CellFormatBean();

        spacer.setWidth("10");

        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i] != null) {
                    row.addIndexedChild(cellWrapControl(nodes[i]));
                    row.addIndexedChild(spacer);
                }
            }
        }

        return row;
    }

    /**
     * Adds "More" (value lovFilter) after the existing options, sets the focus and change
     * handlers, and puts the popup node, callback script, reset script, and any core script or
     * update field into lovContainer. Call it only after all other options are added. choiceIndex
     * must refer to the options placed before "More".
     */
    protected ChoiceBean enableLOV(EditStep editStep, RenderingContext context, String formName,
            ChoiceBean choiceBean, int width, int height,
            String uniqueID, /* dim or dim;hier or multiple */
            String title,
            boolean autoSubmit,
            boolean includeCurrent,
            String changeFieldNames[],
            int choiceIndex,
            StackLayoutBean lovContainer) {

        // Add a new script bean, xml parse script
        ScriptBean lovStackScript = new ScriptBean();
        ScriptBean biCoreScript = CaboUtils.getBICoreScriptBean(context);
        FormValueBean uDisplay = CaboUtils.getLovUpdateFormValue(context, formName);
        String lovParseFuncName = CaboUtils.getChoicePopupCallbackFunctionName(context, formName, choiceBean.getName());

        // includeCurrent makes the callback script use an offset of 1 rather than 0.
        lovStackScript.setText(CaboUtils.getChoicePopupCallbackFunction(formName,
                                                                    choiceBean.getName(), lovParseFuncName, (includeCurrent) ? 1 : 0, autoSubmit));

        // "More" is preselected when the submitted value that raised the field error was
        // lovFilter.
        String fieldErrors[] = editStep.getFieldError(choiceBean.getName());
        OptionBean optionBean = new OptionBean(editStep.getResourceString("more"), "lovFilter");

        optionBean.setSelected(fieldErrors != null && fieldErrors[0].equals("lovFilter"));
        choiceBean.addIndexedChild(optionBean);

        choiceBean.setOnFocus(CaboUtils.generateOnFocusPopupHandler());

        String submitfunc = null;

        if (autoSubmit) {
            String autoSubmitParams[][] = {
                { "source", editStep.getEventSource()},
                { "bi_cPath", editStep.getEventOrigin()},
                { "event", "bi_autoSubmit"}
            };

            submitfunc = CaboUtils.getBaseSubmitFormScript(context, false, true, false,
                formName, null, null,
                autoSubmitParams, null, true, changeFieldNames);
        }

        Object arr[] = CaboUtils.generateOnChangePopupHandler(context, editStep, formName,
                                                          lovParseFuncName, uniqueID, choiceBean.getName(),
                                                          submitfunc,
                                                          changeFieldNames);

        // Element 0 of the handler pair is the onChange script; element 1 is the node that the
        // container must render.
        choiceBean.setOnChange((String) arr[0]);

        lovContainer.addIndexedChild((UINode) arr[1]);
        lovContainer.addIndexedChild(lovStackScript);

        ScriptBean resetChoiceSB = new ScriptBean();

        resetChoiceSB.setText(CaboUtils.getChoiceResetScript(formName, choiceBean.getName(), choiceIndex));
        lovContainer.addIndexedChild(resetChoiceSB);

        if (biCoreScript != null) {
            lovContainer.addIndexedChild(biCoreScript);
        }

        if (uDisplay != null) {
            lovContainer.addIndexedChild(uDisplay);
        }

        return choiceBean;
    }

    /**
     * Returns a Boolean choice with the values bi_1 and bi_0, a date field, or a text field,
     * depending on the data type. It returns null for any other type, or for a numeric type whose
     * value isn't a Number. Date and numeric fields show a field error's submitted text; String
     * and Boolean editors don't.
     */
    protected UINode getValueEditor(EditStep editStep, String dataType,
                                    String id, String title, Object value) {
        String fieldErrors[] = null;

        if (editStep.getFieldError(id) != null) {
            fieldErrors = editStep.getFieldError(id);
        }

        UINode valueEditor = null;

        if (dataType.equals("Boolean")) {
            ChoiceBean boolValue = new ChoiceBean(id);

            boolValue.addIndexedChild(new OptionBean(editStep.getResourceString("true"), "bi_1",
                                                     Boolean.TRUE.equals(value)));
            boolValue.addIndexedChild(new OptionBean(editStep.getResourceString("false"), "bi_0",
                                                     Boolean.FALSE.equals(value)));
            boolValue.setShortDesc(title);
            valueEditor = boolValue;
        } else if (dataType.equals("Date")) {
            // The date validator and the sample in the tip both use the locale's date pattern.
            SimpleDateFormat sdf = (SimpleDateFormat) QueryBuilderUtils.getDateFormat(editStep.getLocale());
            MessageDateFieldBean dateTextField = new MessageDateFieldBean();

            dateTextField.setName(id);
            dateTextField.setOnSubmitValidater(new DateValidater(sdf.toPattern()));

            // The tip's sample date is December 31 (month 11, zero-based) of the current year at
            // 11:59 PM, printed in the locale pattern.
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.MONTH, 11);
            cal.set(Calendar.DATE, 31);
            cal.set(Calendar.HOUR, 11);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.AM_PM, Calendar.PM);

            String tip = editStep.getResourceString("dateTip");
            Object args[] = { sdf.format(cal.getTime()) };

            tip = MessageFormat.format(tip, args);

            dateTextField.setTip(tip);
            dateTextField.setAttributeValue(UIConstants.VALUE_ATTR, (fieldErrors != null) ? fieldErrors[0]
                                                                                      : sdf.format((Date) value));
            dateTextField.setShortDesc(title);
            valueEditor = dateTextField;
        } else if (dataType.equals("String")) {
            TextInputBean directTextField = new TextInputBean(id, (String) value, 10, 1);

            directTextField.setShortDesc(title);
            valueEditor = directTextField;
        } else if (QueryBuilderUtils.isNumeric(dataType) && (value instanceof Number)) {
            String tempText = DataUtils.formatNumber((Number)value, editStep.getLocale());
            TextInputBean directTextField = new TextInputBean(id,
                                                              (fieldErrors != null) ? fieldErrors[0] : tempText,
                                                              10,
                                                              1);

            directTextField.setShortDesc(title);
            valueEditor = directTextField;
        }

        return valueEditor;
    }

    /**
     * Returns the operator label keys for a data type: the two-measure arrays when isTwoMeas is
     * set, and the single-measure ones otherwise. They line up with QueryBuilderUtils.getOperators
     * for the same arguments. A null or unrecognized type gives null.
     */
    protected String[] getLabelKeys(String dataType, boolean isTwoMeas){
        if (dataType != null){
            if (dataType.equals("Boolean")){
                return isTwoMeas ? m_twoMeasBool : m_measBool;
            }
            else if (dataType.equals("Date")){
                return isTwoMeas ? m_twoMeasDate : m_measDate;
            }
            else if (dataType.equals("String")){
                return isTwoMeas ? m_twoMeasString : m_measString;
            }
            else if (QueryBuilderUtils.isNumeric(dataType)) {
                return isTwoMeas ? m_twoMeasNum : m_measNum;
            }
        }
        return null;
    }

    /**
     * The binding key shared by column-header data sets and their header stamps.
     */
    protected static final String COLUMN_TEXT = "colText";
    /**
     * The row key under which getQDRHeader stores each dimension's member data set for the stamped
     * choice.
     */
    protected static final String QDR_DIMENSION_MEMBER_LIST = "qdrDimMemberList";
    protected static final String ON_CHANGE_KEY = "onChangeKey";
    protected static final String ON_FOCUS_KEY = "onFocusKey";
    protected static final String CONDITION_TABLE = "conditionTable";
    protected static final String DISABLED_KEY = "disabledKey";

    /**
     * Popup sizes passed to enableLOV: 500x500 for single-select lists and 1024x700 for
     * multi-select ones.
     */
    protected static final int SINGLE_WIDTH = 500;
    protected static final int SINGLE_HEIGHT = 500;
    protected static final int MULTIPLE_WIDTH = 1024;
    protected static final int MULTIPLE_HEIGHT = 700;
    protected static final int MAX_DISPLAY_VAL = 10;

    protected static final String m_measBool[] = {
            "measValOpSymbolAndDesc4"
    };
    protected static final String m_measDate[] = {
                "measValOpSymbolAndDesc6",
                "measValOpSymbolAndDesc7",
                "measValOpSymbolAndDesc8",
                "measValOpSymbolAndDesc9",
                "measValOpSymbolAndDesc4",
                "measValOpSymbolAndDesc5"
    };
    /**
     * The string operator keys start with the five match keys, followed by the first four
     * measure-value keys.
     */
    protected static final String m_measString[] = {
                "matchOp0",
                "matchOp1",
                "matchOp2",
                "matchOp3",
                "matchOp4",
                "measValOpSymbolAndDesc0",
                "measValOpSymbolAndDesc1",
                "measValOpSymbolAndDesc2",
                "measValOpSymbolAndDesc3"
    };
    protected static final String m_measNum[] = {
                "measValOpSymbolAndDesc0",
                "measValOpSymbolAndDesc1",
                "measValOpSymbolAndDesc2",
                "measValOpSymbolAndDesc3",
                "measValOpSymbolAndDesc4",
                "measValOpSymbolAndDesc5"
    };
    protected static final String m_twoMeasBool[] = {
            "twoMeasOpSymbolAndDesc4",
            "twoMeasOpSymbolAndDesc5"
    };
    protected static final String m_twoMeasDate[] = {
                "twoMeasOpSymbolAndDesc6",
                "twoMeasOpSymbolAndDesc7",
                "twoMeasOpSymbolAndDesc8",
                "twoMeasOpSymbolAndDesc9",
                "twoMeasOpSymbolAndDesc4",
                "twoMeasOpSymbolAndDesc5"
    };
    /**
     * Two-measure comparisons on strings have no label keys; this array is empty.
     */
    protected static final String m_twoMeasString[] = {
    };
    protected static final String m_twoMeasNum[] = {
                "twoMeasOpSymbolAndDesc0",
                "twoMeasOpSymbolAndDesc1",
                "twoMeasOpSymbolAndDesc2",
                "twoMeasOpSymbolAndDesc3",
                "twoMeasOpSymbolAndDesc4",
                "twoMeasOpSymbolAndDesc5"
    };

}
