/*
 * Renders an advanced-sort page with one headed table of sort steps for each dimension of the
 * selected query. render resolves the AdvancedSort bean, walks the query's dimensions, and calls
 * createStepsTable with each dimension's display label and current Selection. createStepsTable
 * builds a header holding an intro line, a create-step button and a table whose rows come from the
 * selection's SortSpec condition steps. Each row binds edit, move up, move down and delete icons
 * to form-submit scripts that carry the dimension and the step index. Every table is stacked in
 * one layout, which is rendered once at the end.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SortSpec;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.AdvancedSort;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.StepUtilities;

/**
 * Extends RefineSelectionsRenderer but supplies its own render, which never calls the superclass
 * version.
 */
public class AdvancedSortRenderer extends RefineSelectionsRenderer
{

    public AdvancedSortRenderer()
    {
    }

    public void render(RenderingContext context, UINode uinode)
        throws IOException
    {
        // When the node has no ADVANCED_SORT_ATTR, a default bean with the context locale is built
        // so resource strings still resolve. A message formatted with the expected attribute and
        // bean names is logged instead of failing.
        AdvancedSort advancedSort = (AdvancedSort)uinode.getAttributeValue(context, BIConstants.ADVANCED_SORT_ATTR);
        if(advancedSort == null)
        {
            advancedSort = new AdvancedSort();
            advancedSort.setLocale(context.getLocaleContext().getLocale());
            context.getErrorLog().logMessage(MessageFormat.format(advancedSort.getResourceString("19051"), new String[] {
                "AdvancedSort", "AdvancedSortBean"
            }));
        }
        String parentForm = CaboUtils.getParentFormName(context, uinode);
        String imageParent = FileUtils.getImageBaseURI(context);
        StackLayoutBean layoutBean = new StackLayoutBean();
        // Per-dimension headers are stacked vertically, with a SpacerBean(0, 10) between them.
        layoutBean.setSeparator(new SpacerBean(0, 10));
        QueryCustomizerContext qcc = advancedSort.getQueryCustomizerContext();
        // Without a customizer context, a metadata manager or a selected query, no tables are
        // added and an empty stack is rendered.
        if(qcc != null)
        {
            MetadataManager metadataManager = qcc.getMetadataManager();
            QueryAccess qa = qcc.getSelectedQueryAccess();
            if(metadataManager != null && qa != null)
            {
                // Dimensions are fetched with the "dimName" key. A null vector also leaves the
                // layout empty.
                Vector v = qa.getDimensions("dimName");
                if(v != null)
                {
                    Enumeration enu = v.elements();
                    // The loop exits only through the break once the enumeration is exhausted, so
                    // it visits each dimension exactly once.
                    do
                    {
                        if(!enu.hasMoreElements())
                            break;
                        // A failure on one dimension is logged through the bean's error handler
                        // and the loop moves on to the next, so one bad dimension does not stop
                        // the rest of the page.
                        try
                        {
                            String dim = (String)enu.nextElement();
                            Selection currentSelection = qa.getSelection(dim);
                            // Dimensions the metadata manager cannot resolve are skipped without a
                            // table. The header label uses the display label type chosen in the
                            // customizer context.
                            MDDimension mdDim = metadataManager.getDimensionByUniqueID(dim);
                            if(mdDim != null)
                            {
                                String mdDimText = mdDim.toString(qcc.getDisplayLabelType());
                                layoutBean.addIndexedChild(createStepsTable(context, advancedSort, parentForm, imageParent, mdDimText, currentSelection));
                            }
                        }
                        catch(Exception e)
                        {
                            advancedSort.getErrorHandler().log(e.getMessage(), getClass().getName(), "render()");
                        }
                    } while(true);
                }
            }
        }
        layoutBean.render(context);
    }

    /**
     * Returns null when dimText is null. Otherwise it returns a HeaderBean holding the intro row
     * and the step table. A null selection still produces the header and a table with no rows,
     * which shows the noSortSteps text.
     */
    protected UINode createStepsTable(RenderingContext context, AdvancedSort sort, String parentFormName, String imageParent, String dimText, Selection selection)
    {
        if(dimText != null)
        {
            HeaderBean header = new HeaderBean(dimText);
            // The row holds three cells: the intro text filling the width, a 10-wide gap cell, and
            // the right-aligned create button.
            RowLayoutBean rowBean = new RowLayoutBean();
            rowBean.setWidth("100%");
            CellFormatBean cellFormatBean = new CellFormatBean();
            cellFormatBean.setWidth("100%");
            String title = MessageFormat.format(sort.getResourceString("sortStepsIntro"), new String[] {
                dimText
            });
            cellFormatBean.addIndexedChild(new StyledTextBean(title, "OraInstructionText"));
            rowBean.addIndexedChild(cellFormatBean);
            cellFormatBean = new CellFormatBean();
            cellFormatBean.setWidth("10");
            rowBean.addIndexedChild(cellFormatBean);
            cellFormatBean = new CellFormatBean();
            cellFormatBean.setHAlign("right");
            ButtonBean createStepButton = new ButtonBean(sort.getResourceString("createSortStep"));
            String dim = selection != null ? selection.getDimension() : null;
            // The create button posts bi_chooseStepType with the selection's dimension as hidden
            // field bi_dim, which is null when there is no selection.
            String hiddenFields[][] = {
                {
                    "bi_dim", dim
                }
            };
            createStepButton.setOnClick(CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, parentFormName, sort.getEventSource(), sort.getEventOrigin(), null, "bi_chooseStepType", hiddenFields, sort.getEventTarget("bi_chooseStepType")));
            cellFormatBean.addIndexedChild(createStepButton);
            rowBean.addIndexedChild(cellFormatBean);
            header.addIndexedChild(rowBean);
            TableBean stepTable = new TableBean();
            stepTable.setWidth("100%");
            stepTable.setAlternateText(sort.getResourceString("noSortSteps"));
            // The five headers match, in order, the five indexed children added below: the text
            // stamp, edit, move up, move down and remove.
            String tableTitle[] = {
                sort.getResourceString("step"), sort.getResourceString("edit"), sort.getResourceString("moveUp"), sort.getResourceString("moveDown"), sort.getResourceString("remove")
            };
            ArrayDataSet tableTitleData = new ArrayDataSet(tableTitle, "colText");
            DataTextNode tableTitleStamp = new DataTextNode(new DataBoundValue("colText"));
            stepTable.setColumnHeaderData(tableTitleData);
            stepTable.setColumnHeaderStamp(tableTitleStamp);
            // The first column takes the full width. The other four use iconButtonFormat so the
            // icons stay narrow.
            DictionaryData columnFormats[] = {
                new DictionaryData("width", "100%"), new DictionaryData("columnDataFormat", "iconButtonFormat"), new DictionaryData("columnDataFormat", "iconButtonFormat"), new DictionaryData("columnDataFormat", "iconButtonFormat"), new DictionaryData("columnDataFormat", "iconButtonFormat")
            };
            ArrayDataSet columnFormatsData = new ArrayDataSet(columnFormats);
            stepTable.setColumnFormats(columnFormatsData);
            // Each stamp reads its per-row value from the row's DictionaryData by key: "text" for
            // the description, "bi_editStep", "bi_moveUp", "bi_moveDown" and "bi_delete" for
            // onclick scripts, and the icon keys for image sources.
            DataTextNode dataStamp = new DataTextNode("text");
            stepTable.addIndexedChild(dataStamp);
            // The edit icon uses a fixed image. The other three icons bind their source per row,
            // so rows can show a disabled variant.
            ImageBean editButton = new ImageBean(imageParent + "bi/edit_step.gif");
            editButton.setShortDesc(sort.getResourceString("edit"));
            editButton.setWidth(24);
            editButton.setHeight(24);
            DataBoundValue editValue = new DataBoundValue("bi_editStep");
            editButton.setAttributeValue(UIConstants.ON_CLICK_ATTR, editValue);
            stepTable.addIndexedChild(editButton);
            ImageBean moveUpButton = new ImageBean();
            moveUpButton.setShortDesc(sort.getResourceString("moveUp"));
            // The move-up icon's source comes from the row's "moveUpIcon" key, filled in the loop
            // below.
            moveUpButton.setSourceBinding("moveUpIcon");
            moveUpButton.setWidth(24);
            moveUpButton.setHeight(24);
            DataBoundValue moveUpValue = new DataBoundValue("bi_moveUp");
            moveUpButton.setAttributeValue(UIConstants.ON_CLICK_ATTR, moveUpValue);
            stepTable.addIndexedChild(moveUpButton);
            ImageBean moveDownButton = new ImageBean();
            moveDownButton.setShortDesc(sort.getResourceString("moveDown"));
            moveDownButton.setSourceBinding("moveDownIcon");
            moveDownButton.setWidth(24);
            moveDownButton.setHeight(24);
            DataBoundValue moveDownValue = new DataBoundValue("bi_moveDown");
            moveDownButton.setAttributeValue(UIConstants.ON_CLICK_ATTR, moveDownValue);
            stepTable.addIndexedChild(moveDownButton);
            ImageBean removeButton = new ImageBean();
            removeButton.setSourceBinding("deleteIcon");
            removeButton.setShortDesc(sort.getResourceString("remove"));
            DataBoundValue removeValue = new DataBoundValue("bi_delete");
            removeButton.setAttributeValue(UIConstants.ON_CLICK_ATTR, removeValue);
            removeButton.setWidth(24);
            removeButton.setHeight(24);
            stepTable.addIndexedChild(removeButton);
            // Multiple selection is attached with its selected flag set and the checkSteps
            // resource as its text.
            MultipleSelectionBean multiSelectionBean = new MultipleSelectionBean();
            multiSelectionBean.setSelected(true);
            multiSelectionBean.setText(sort.getResourceString("checkSteps"));
            stepTable.setTableSelection(multiSelectionBean);
            // Rows are built only when the selection has a SortSpec. Otherwise the table gets no
            // data.
            if(selection != null && selection.getSortSpec() != null)
            {
                SortSpec sortSpec = selection.getSortSpec();
                // With zero condition steps the array is empty and the table shows its alternate
                // text.
                int numSteps = sortSpec.getConditionSortStepCount();
                DictionaryData stepData[] = new DictionaryData[numSteps];
                for(int i = 0; i < numSteps; i++)
                {
                    stepData[i] = new DictionaryData();
                    // The row text comes from StepUtilities for the step at this index.
                    stepData[i].put("text", StepUtilities.generateStepDescription(sortSpec.getConditionSortStepAt(i), sort, true, true));
                    // The first step cannot move up and the last step cannot move down
                    if(i == 0)
                    {
                        stepData[i].put("moveUpIcon", imageParent + "bi/moveup_disabled.gif");
                    } else
                    {
                        stepData[i].put("moveUpIcon", imageParent + "bi/moveup.gif");
                        stepData[i].put("bi_moveUp", CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, parentFormName, sort.getEventSource(), sort.getEventOrigin(), null, "bi_moveUp", new String[][] {
                            {
                                "bi_dim", dimText
                            }, {
                                "bi_stepIndex", Integer.toString(i)
                            }
                        }, sort.getEventTarget("bi_moveUp")));
                    }
                    // With 3 steps, row 0 gets the disabled up icon and no bi_moveUp script, row 2
                    // gets the disabled down icon and no bi_moveDown script, and row 1 gets both
                    // scripts. A single step has both arrows disabled.
                    if(i == numSteps - 1)
                    {
                        stepData[i].put("moveDownIcon", imageParent + "bi/movedown_disabled.gif");
                    } else
                    {
                        stepData[i].put("moveDownIcon", imageParent + "bi/movedown.gif");
                        stepData[i].put("bi_moveDown", CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, parentFormName, sort.getEventSource(), sort.getEventOrigin(), null, "bi_moveDown", new String[][] {
                            {
                                "bi_dim", dimText
                            }, {
                                "bi_stepIndex", Integer.toString(i)
                            }
                        }, sort.getEventTarget("bi_moveDown")));
                    }
                    // Every row gets delete and edit scripts, whatever its position. Each script
                    // posts bi_dim and bi_stepIndex, so the handler knows which step of which
                    // dimension to act on.
                    stepData[i].put("deleteIcon", imageParent + "bi/delete.gif");
                    stepData[i].put("bi_delete", CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, parentFormName, sort.getEventSource(), sort.getEventOrigin(), null, "bi_delete", new String[][] {
                        {
                            "bi_dim", dimText
                        }, {
                            "bi_stepIndex", Integer.toString(i)
                        }
                    }, sort.getEventTarget("bi_delete")));
                    stepData[i].put("bi_editStep", CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, parentFormName, sort.getEventSource(), sort.getEventOrigin(), null, "bi_editStep", new String[][] {
                        {
                            "bi_dim", dimText
                        }, {
                            "bi_stepIndex", Integer.toString(i)
                        }
                    }, sort.getEventTarget("bi_editStep")));
                }

                // The row order follows the SortSpec step order, so bi_stepIndex matches the row's
                // position.
                ArrayDataSet tableData = new ArrayDataSet(stepData);
                stepTable.setTableData(tableData);
            }
            header.addIndexedChild(stepTable);
            return header;
        } else
        {
            return null;
        }
    }

    protected static final String COLUMN_TEXT = "colText";
    protected static final int IMAGE_SMALL_SIZE = 12;
    protected static final int IMAGE_SIZE = 24;
    protected static final String EDIT_IMAGE = "bi/edit_step.gif";
    protected static final String MOVE_UP_IMAGE = "bi/moveup.gif";
    protected static final String MOVE_DOWN_IMAGE = "bi/movedown.gif";
    protected static final String DELETE_IMAGE = "bi/delete.gif";
}
