/*
 * Builds the page where the user reviews and edits the steps of each dimension's selection, as a
 * stack with one header-and-table block per dimension. render first finds the target
 * RefineSelections bean, or builds a default one and logs the lookup failure. If the bean has an
 * active child dialog with content, render hands the whole output to that dialog. Otherwise it
 * requires a parent form, emits the apply and cancel submit scripts, and then calls
 * createStepsTable for the tables in a fixed order. That order is the measure dimension first,
 * then dimensions whose edge number is below 3, then the remaining multi-edge ones marked hidden.
 * _createStepsTable returns each block: a description and command-button row, optional warnings,
 * and a table whose rows are DictionaryData entries bound by key to column templates.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.TextNode;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.TipBean;
import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.MessageLayoutBean;
import oracle.cabo.ui.beans.message.MessageStyledTextBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.RefineSelections;
import oracle.dss.thin.beans.queryBuilder.StepUtilities;

/**
 * Renders RefineSelections queryBuilder component
 * 
 */
public class RefineSelectionsRenderer implements Renderer
{
  /**
   * Key under which each column header string sits in the header data set; the header stamp's
   * DataBoundValue reads the same key, so the two must match.
   */
  protected static final String COLUMN_TEXT = "colText";
  /**
   * Row-data keys for the icon sources; the row builder and image templates use these same literal
   * strings, so their values must stay equal to them.
   */
  protected static final String EDIT_ICON_KEY = "editIcon";
  protected static final String MOVE_UP_ICON_KEY = "moveUpIcon";
  protected static final String MOVE_DOWN_ICON_KEY = "moveDownIcon";
  protected static final String DELETE_ICON_KEY = "deleteIcon";

  protected static final int IMAGE_SMALL_SIZE = 12;
  /**
   * Width and height in pixels given to each of the four icon columns (edit, move up, move down,
   * delete).
   */
  protected static final int IMAGE_SIZE = 24;
  /**
   * Image paths are relative and get appended to the image base URI from FileUtils when a row is
   * built.
   */
  protected static final String EDIT_IMAGE = "bi/edit.gif";
  protected static final String EDIT_DISABLED_IMAGE = "bi/edit_disabled.gif";
  protected static final String MOVE_UP_IMAGE = "bi/moveup_enabled.gif";
  protected static final String MOVE_UP_DISABLED_IMAGE = "bi/moveup_disabled.gif";
  protected static final String MOVE_DOWN_IMAGE = "bi/movedown_enabled.gif";
  protected static final String MOVE_DOWN_DISABLED_IMAGE = "bi/movedown_disabled.gif";
  protected static final String DELETE_IMAGE = "bi/delete.gif";
  protected static final String DELETE_DISABLED_IMAGE = "bi/delete_disabled.gif";



  /**
   * see Renderer.render()
   * 
   * @param context Rendering context.
   * @param node the node to render.
   */

  public void render(RenderingContext context, UINode node)
    throws IOException
  {

    // The bean that holds the query state and event identifiers is passed to this renderer as a
    // node attribute.
    RefineSelections targetBean = (RefineSelections) node.getAttributeValue(context, BIConstants.REFINE_SELECTIONS_ATTR);
    if (targetBean == null)
    {
      // Fallback bean so rendering can go on; its locale is set first so getResourceString
      // resolves text for the request's locale.
      targetBean = new RefineSelections();

      targetBean.setLocale(context.getLocaleContext().getLocale());
      // These two names fill the placeholders of the resource message that is logged to the
      // context's error log.
      Object parameters[] = { "RefineSelections", "RefineSelectionsBean" };
      context.getErrorLog().logMessage(MessageFormat.format(targetBean.getResourceString("19051"), parameters));
    }

    // An open child dialog takes over the whole output; the early return also skips the scripts
    // and the hidden form value below. A dialog whose content node is null falls through to the
    // normal page.
    if (targetBean.getActiveChildDialog() != null)
    {
      UINode _cnode = targetBean.getActiveChildDialog().getContentUINode(context);
      if (_cnode != null)
      {
        _cnode.render(context);
        return;
      }
    }
    // Name of the enclosing form; every button script below submits this form.
    String formName = CaboUtils.getParentFormName(context, node);

    // Prerequisite : There must be form to render
    // Form element in HTML is used to submit data into server side
    // and also the ActionBean for URL Query String event model.
    if (CaboUtils.renderParentFormNull(context, node, formName, targetBean))
    {
      // When the helper reports true, no parent form is usable and nothing more is rendered.
      return;
    }
    // submit golden script begin - not to local scope
    StringBuffer submitScript = new StringBuffer(String.valueOf(
      CaboUtils.getSubmitValidateFormScript(context, true, formName, targetBean.getEventSource(), targetBean.getEventOrigin(),
                                            null, "bi_applyDlg", null, targetBean.getEventTarget("bi_applyDlg"))));
    // The apply script is built with the first flag true and the cancel script with it false; both
    // go into one script block that is written straight to the context before the layout.
    submitScript.append(CaboUtils.getSubmitValidateFormScript(context, false, formName, targetBean.getEventSource(),
                                                              targetBean.getEventOrigin(), null, "bi_cancel", null,
                                                              targetBean.getEventTarget("bi_cancel")));
    ScriptBean scriptBean = new ScriptBean();
    scriptBean.setText(submitScript.toString());
    scriptBean.render(context);
    // submit golden script end - not to local scope

    String imageBaseURI = FileUtils.getImageBaseURI(context);

    // create the container layout
    StackLayoutBean stack = new StackLayoutBean();
    // Puts a 10-pixel vertical gap between the per-dimension blocks in the stack.
    stack.setSeparator(new SpacerBean(0, 10));

    // if saved selection mode, one step table.
    // if query access is present, one step table per dimension
    QueryCustomizerContext qcc = targetBean.getQueryCustomizerContext();
    if (targetBean.isSavedSelectionMode())
    {
      // In saved selection mode only the bean's single dimension gets a table, and it is never
      // treated as measure or hidden.
      String uniqueID = targetBean.getDimension();
      String localizedLabel = uniqueID;
      // At this point localizedLabel still holds the unique ID, so the selection is looked up by
      // ID before the label is localized.
      Selection sel = targetBean.getSelectedQueryAccess().getSelection(localizedLabel);

      try
      {
        MDDimension queryDim = qcc.getMetadataManager().getDimensionByUniqueID(uniqueID);
        if (queryDim != null)
        {
          localizedLabel = queryDim.toString(qcc.getDisplayLabelType()); // localized
        }
      }
      catch (MetadataManagerException mme)
      {
        // The error goes to the bean's handler and rendering goes on with the unique ID as the
        // label.
        targetBean.getErrorHandler().error(mme, getClass().getName(), "render");
      }

      // Saved selection tables are never measure tables and never hidden.
      stack.addIndexedChild(createStepsTable(context, targetBean, formName, imageBaseURI, localizedLabel, sel, false, false));
    }
    else if (qcc != null && qcc.getSelectedQueryAccess() != null)
    {
      // This branch runs only when a query customizer context exists and has a selected query
      // access.
      MetadataManager mdm = qcc.getMetadataManager();
      QueryAccess qa = qcc.getSelectedQueryAccess();
      QueryAccessUtilities qau = qcc.getSelectedQueryAccessUtilities();
      // A null array here means no measure filter applies; otherwise the measure dimension must
      // appear in it to get a table.
      String[] uiMeasures = qcc.getUIMeasureDimensions(); // visible measures
      String[] uiVisibleDims = targetBean.getVisibleDimensions();

      // intantiate the Vector of visible dimensions, if necessary.
      Vector visibleDims = null;
      // A null or empty visible-dimension list leaves visibleDims null, which the checks below
      // read as "show every dimension".
      if (uiVisibleDims != null && uiVisibleDims.length > 0)
      {
        visibleDims = new Vector();
        for (int i = 0; i < uiVisibleDims.length; i++)
          visibleDims.addElement(uiVisibleDims[i]);
      }

      // Without a metadata manager or query access, no tables are added and the stack holds only
      // the hidden form value.
      if (mdm != null && qa != null)
      {
        // steps table for the measure dimension
        String measDim = qa.getMeasureDimension("dimName");
        Selection selection = qa.getSelection(measDim);

        // Linear search; for example, with uiMeasures {"A","B"} and measDim "B", the loop finds a
        // match at index 1 and keeps the flag true.
        boolean isMeasureUIVisible = true;
        if (uiMeasures != null)
        {
          isMeasureUIVisible = false;
          for (int i = 0; i < uiMeasures.length; i++)
          {
            if (measDim.equals(uiMeasures[i]))
            {
              isMeasureUIVisible = true;
              break;
            }
          }
        }

        // The measure table is shown only if it passes both the UI-measure filter and the
        // visible-dimension filter.
        if (isMeasureUIVisible && (visibleDims == null || visibleDims.contains(measDim)))
        {
          String localizedLabel = null;
          try
          {
            // If the lookup throws, localizedLabel stays null, so the header title is null and the
            // description is formatted with a null argument.
            localizedLabel = mdm.getMeasureDimension(null).toString(qcc.getDisplayLabelType()); // localized
          }
          catch (MetadataManagerException mme)
          {
            targetBean.getErrorHandler().error(mme, getClass().getName(), "render");
          }

          // The measure table counts as hidden when its dimension's edge number is above 2.
          stack.addIndexedChild(createStepsTable(context, targetBean, formName, imageBaseURI, localizedLabel, selection, true,
                                                 qau.getDimEdge(measDim) > 2));
        }

        // this vector is used below in case there are multi-edge, hidden
        // dimensions
        Vector multiEdgeDims = new Vector();

        // First pass: tables for dimensions on edges 0 to 2 go into the stack right away, and
        // dimensions on higher edges are queued in multiEdgeDims so their tables come after all
        // the others.
        Vector dims = qa.getDimensions("dimName");
        if (dims != null)
        {
          Enumeration e = dims.elements();
          String dim; // dimension unique ID
          while (e.hasMoreElements())
          {
            try
            {
              // The broad catch below also covers a non-String element, so a bad entry is reported
              // and the loop moves on to the next dimension.
              dim = (String) e.nextElement();

              // The visibility filter applies only to the first pass; queued multi-edge dimensions
              // already passed it.
              if (visibleDims != null && !visibleDims.contains(dim))
                continue;

              if (qau.getDimEdge(dim) < 3)
              {
                Selection sel = qa.getSelection(dim);
                MDDimension queryDim = mdm.getDimensionByUniqueID(dim);

                // A dimension the metadata manager doesn't know gets no table, with no error
                // reported.
                if (queryDim != null)
                {
                  String localizedLabel = queryDim.toString(qcc.getDisplayLabelType());
                  stack.addIndexedChild(createStepsTable(context, targetBean, formName, imageBaseURI, localizedLabel, sel, false,
                                                         false));
                }
              }
              else
                multiEdgeDims.addElement(dim);
            }
            catch (Exception mme)
            {
              targetBean.getErrorHandler().error(mme, getClass().getName(), "render()");
            }
          }
        }

        // handle steps for multi-edge, hidden dimenstions
        if (multiEdgeDims.size() > 0)
        {
          // Second pass for the queued dimensions: same lookup as above, but each table gets the
          // hidden title and tip.
          Enumeration e = multiEdgeDims.elements();
          String dim; // dimension unique ID
          while (e.hasMoreElements())
          {
            try
            {
              dim = (String) e.nextElement();

              Selection sel = qa.getSelection(dim);
              MDDimension queryDim = mdm.getDimensionByUniqueID(dim);

              if (queryDim != null)
              {
                String localizedLabel = queryDim.toString(qcc.getDisplayLabelType());
                stack.addIndexedChild(createStepsTable(context, targetBean, formName, imageBaseURI, localizedLabel, sel, false,
                                                       true));
              }
            }
            catch (Exception mme)
            {
              targetBean.getErrorHandler().error(mme, getClass().getName(), "render()");
            }
          }
        }
      }
    }
    else
    { // empty steps table
      // With no query access, one placeholder table is built with null label and selection; since
      // isMeasure is true, it also shows the incompatibility warning whenever the bean has no join
      // path.
      stack.addIndexedChild(createStepsTable(context, targetBean, formName, imageBaseURI, null, null, true, false));
    }

    // The stack gets the node's ID only in an editable facet.
    if (CaboUtils.isEditableFacet(context))
      stack.setID(node.getID());
    // The parameter name is "bi_pi" followed by the event origin, for example "bi_piqb1" for
    // origin "qb1", with value "y"; it is added last so it is submitted with the form.
    FormValueBean fvb = new FormValueBean((new StringBuffer("bi_pi")).append(targetBean.getEventOrigin()).toString(), // parameterName
    "y");
    stack.addIndexedChild(fvb);
    stack.render(context);
  }

  /**
   * Create a steps table for one dimension
   * 
   * @param context The RenderingContext
   * @param refineSelections The UIBean
   * @param formName the name of the parent form
   * @param imageBaseURI The imageBaseURI used for locating the images.
   * @param localizedLabel localized dimension label
   * @param selection (Selection) the Selection object for this dimension
   * @param isMeasure is this dimension the measure dimension
   * @param isHiddenDimension is this dimension hidden
   * @return the header node which contains the description, the command
   *         buttons and the steps table.
   */
  protected UINode createStepsTable(RenderingContext context, RefineSelections refineSelections, String formName,
                                    String imageBaseURI, String localizedLabel, Selection selection, boolean isMeasure,
                                    boolean isHiddenDimension)
  {
    // Overridable entry point that always asks for the command buttons and uses the
    // "editStepsIntro" description.
    return _createStepsTable(context, refineSelections, formName, imageBaseURI, localizedLabel, selection, isMeasure,
                             isHiddenDimension, true, "editStepsIntro");
  }

  /**
   * Static builder for one dimension's block. anchorCnt counts warning rows within this one table
   * only, so anchors stay unique because each also carries the event origin and dimension name.
   */
  public static UINode _createStepsTable(RenderingContext context, RefineSelections refineSelections, String formName,
                                         String imageBaseURI, String localizedLabel, Selection selection, boolean isMeasure,
                                         boolean isHiddenDimension, boolean requiresCommandButtons, String descriptionKey)
  {
    // anchor cnt
    int anchorCnt = 0;

    String headerTitle = localizedLabel;
    if (isHiddenDimension)
    {
      // For hidden dimensions the title comes from the "hiddenTitleFormat" pattern, with the label
      // and the localized "hidden" word as its two arguments.
      headerTitle = MessageFormat.format(refineSelections.getResourceString("hiddenTitleFormat"), new String[] { localizedLabel,
        refineSelections.getResourceString("hidden") });
    }

    // steps header
    HeaderBean header = new HeaderBean(headerTitle);

    // step description and commands
    RowLayoutBean layout;
    layout = new RowLayoutBean();
    layout.setWidth("100%");
    // description container
    CellFormatBean textContainer = new CellFormatBean();
    textContainer.setWidth("100%");

    // steps description
    String dimName = "";
    String instructionalText = "";
    // One-element argument array shared by the description and every tooltip, so each can place
    // the dimension label.
    String[] obj = { localizedLabel };
    // With no selection, dimName stays empty; it is used in the button event arguments and as the
    // table's name and ID.
    if (selection != null)
      dimName = selection.getDimension();
    // The description key comes from the caller and is formatted with the label.
    instructionalText = MessageFormat.format(refineSelections.getResourceString(descriptionKey), obj);

    StyledTextBean styledText = new StyledTextBean(instructionalText, "OraInstructionText");
    textContainer.addIndexedChild(styledText);

    // add description to row
    layout.addIndexedChild(textContainer);

    // command button container
    ButtonBean button = null;
    CellFormatBean cellFormat;
    String eventOrigin = refineSelections.getEventOrigin();
    String eventSource = refineSelections.getEventSource();

    // When this flag is false, the description fills the whole row and no actions are offered.
    if (requiresCommandButtons == true)
    {
      String actionName = null;
      // spacer
      cellFormat = new CellFormatBean();
      // Fixed 10-wide spacer cell between the description and the buttons.
      cellFormat.setWidth("10");
      layout.addIndexedChild(cellFormat);

      // command container
      cellFormat = new CellFormatBean();
      cellFormat.setHAlign("right");

      // create step button
      button = new ButtonBean(refineSelections.getResourceString("createStep"));
      button.setShortDesc(MessageFormat.format(refineSelections.getResourceString("createStepTooltip"), obj));

      String[][] postProcessCmdArgs;
      // The measure and non-measure argument sets differ only in the event name: measures go
      // straight to adding a measure step, and other dimensions first choose a step type.
      if (isMeasure)
      {
        actionName = "bi_addMeasureStep";
        postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource }, { "event", actionName },
                                             { "bi_dim", dimName } };
      }
      else
      {
        actionName = "bi_chooseStepType";
        postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource }, { "event", actionName },
                                             { "bi_dim", dimName } };
      }
      // Each button's onclick submits the form with the origin, source, event and dimension pairs
      // as request arguments.
      String buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, postProcessCmdArgs,
                                                           null, true, null);

      button.setOnClick(buttonScr);
      cellFormat.addIndexedChild(button);
      cellFormat.addIndexedChild(new SpacerBean(5, 0));

      // add saved selection button
      button = new ButtonBean(refineSelections.getResourceString("addSavedSelection"));
      button.setShortDesc(MessageFormat.format(refineSelections.getResourceString("addSavedSelectionTooltip"), obj));
      postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                           { "event", "bi_addSavedSelection" }, { "bi_dim", dimName } };
      buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, postProcessCmdArgs, null,
                                                    true, null);
      button.setOnClick(buttonScr);
      cellFormat.addIndexedChild(button);
      cellFormat.addIndexedChild(new SpacerBean(5, 0));

      // save as button
      button = new ButtonBean(refineSelections.getResourceString("saveAs"));
      button.setShortDesc(MessageFormat.format(refineSelections.getResourceString("saveAsTooltip"), obj));
      // Save As is disabled when there is no selection or it has zero steps.
      button.setDisabled((selection == null || selection.getStepCount() == 0));

      postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                           { "event", "bi_saveSelection" }, { "bi_dim", dimName } };
      buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, postProcessCmdArgs, null,
                                                    true, null);
      button.setOnClick(buttonScr);
      cellFormat.addIndexedChild(button);
      cellFormat.addIndexedChild(new SpacerBean(5, 0));

      // preview button
      button = new ButtonBean(refineSelections.getResourceString("preview"));
      button.setShortDesc(MessageFormat.format(refineSelections.getResourceString("previewTooltip"), obj));
      postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                           { "event", "bi_preview" }, { "bi_dim", dimName } };
      buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, postProcessCmdArgs, null,
                                                    true, null);
      button.setOnClick(buttonScr);
      cellFormat.addIndexedChild(button);

      // add command buttons to row
      layout.addIndexedChild(cellFormat);
    }

    header.addIndexedChild(layout);

    String measDimName = null;
    String measDimShortPlural = null;
    // if there is a query, get the measure dimension labels from the
    // metadata manager.
    if (refineSelections.getQueryCustomizerContext() != null && refineSelections.getQueryCustomizerContext().hasQuery())
    {
      try
      {
        // measDimName feeds the "hierarchy" error message and measDimShortPlural feeds the
        // incompatibility warning; both stay null if there is no query or the lookup throws.
        measDimName = refineSelections.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null)
          .toString(refineSelections.getQueryCustomizerContext().getDisplayMemberLabelType()); // localized
        measDimShortPlural = refineSelections.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null)
          .getShortPluralLabel(); // localized
      }
      catch (MetadataManagerException mme)
      {
        refineSelections.getErrorHandler().error(mme, RefineSelectionsRenderer.class.getName(), "_createStepsTable");
      }
    }

    // if there is no join path, and this is a measure table let the author know.
    if (isMeasure && !refineSelections.hasJoinPath())
    {
      // Warning shown only on measure tables when the bean reports no join path.
      String msgText = MessageFormat.format(refineSelections.getResourceString("incompatibleDimensionality"),
                                            new String[] { measDimShortPlural });
      MessageStyledTextBean msgBean = new MessageStyledTextBean(msgText, "OraInlineInfoText");
      msgBean.setMessageType("warning");
      header.addIndexedChild(msgBean);
    }

    if (isHiddenDimension)
      header.addIndexedChild(new TipBean(refineSelections.getResourceString("hiddenDimensionTip")));

    // init table bean
    TableBean table = new TableBean();
    table.setWidth("100%");
    // The table's name and ID both come from the selection's dimension name.
    table.setName(dimName);
    table.setID(dimName);
    table.setSummary(localizedLabel);

    // column headers
    String[] columnTextValue = new String[] { refineSelections.getResourceString("include"),
                                             refineSelections.getResourceString("step"),
                                             refineSelections.getResourceString("edit"),
                                             refineSelections.getResourceString("moveUp"),
                                             refineSelections.getResourceString("moveDown"),
                                             refineSelections.getResourceString("delete") };

    // data and columns
    ArrayDataSet headerData = new ArrayDataSet(columnTextValue, COLUMN_TEXT); // an
                                                                              // array
                                                                              // of
                                                                              // dictionarydata

    // column header template
    DataTextNode headerTemplateNode = new DataTextNode(new DataBoundValue(COLUMN_TEXT));
    // Six headers in the order include, step, edit, move up, move down, delete; the cell templates
    // added below must follow the same order.
    table.setColumnHeaderData(headerData);
    table.setColumnHeaderStamp(headerTemplateNode);

    // column formats as propertyName/propertyValue pairs;
    // the index of this array must match the index of the column headers
    String[] strVals = { "columnDataFormat", "iconButtonFormat", // checkbox
                        "width", "100%", // description
                        "columnDataFormat", "iconButtonFormat", // edit
                        "columnDataFormat", "iconButtonFormat", // move up
                        "columnDataFormat", "iconButtonFormat", // move down
                        "columnDataFormat", "iconButtonFormat" // delete
    };
    // Each pair becomes one column format, so 12 strings give 6 DictionaryData entries, matching
    // the 6 columns.
    DictionaryData[] dictVals = new DictionaryData[strVals.length / 2];

    // table builder will use the propertyName/propertyValue
    // pairs to setProperty on the column objects
    int dictIndex = 0;
    // Reads pairs: strIndex 0 and 1 give ("columnDataFormat","iconButtonFormat") for column 0,
    // strIndex 2 and 3 give ("width","100%") for column 1, and so on.
    for (int strIndex = 0; strIndex < strVals.length; strIndex += 2)
      dictVals[dictIndex++] = new DictionaryData(strVals[strIndex], strVals[strIndex + 1]);
    ArrayDataSet columnRec = new ArrayDataSet(dictVals);
    table.setColumnFormats(columnRec);

    // add children if this is not a blank table
    boolean isBlank = true;
    // A table counts as blank unless the selection exists and has at least one step.
    if (selection != null)
    {
      if (selection.getStepCount() > 0)
        isBlank = false;
    }

    if (!isBlank)
    {
      // prepare a checkbox template
      CheckBoxBean checkboxBean = new CheckBoxBean();
      // Each row sets the checkbox name key to "bi_stepSelected" and supplies its checked and
      // disabled values under "bi_stepSelected" and "bi_stepDisabled".
      checkboxBean.setCheckedBinding("bi_stepSelected");
      checkboxBean.setNameBinding(UIConstants.NAME_ATTR);
      checkboxBean.setAttributeValue(UIConstants.DISABLED_ATTR, new DataBoundValue("bi_stepDisabled"));
      checkboxBean.setShortDesc(refineSelections.getResourceString("include"));
      table.addIndexedChild(checkboxBean); // first column - checkbox

      // prepare a message layout bean template
      MessageLayoutBean msgBox = new MessageLayoutBean("prompt", new DataTextNode("text")); // second
                                                                                            // column
                                                                                            // -
                                                                                            // description

      // add a message icon and test with the text property
      msgBox.setMessageTypeBinding(UIConstants.MESSAGE_TYPE_ATTR);
      // The description cell reads its text, message type, message and anchor from the row's data,
      // so only rows with a warning show an icon.
      msgBox.setMessageBinding(UIConstants.MESSAGE_ATTR);
      DataBoundValue dbv;
      dbv = new DataBoundValue(UIConstants.ANCHOR_ATTR);
      msgBox.setAttributeValue(UIConstants.ANCHOR_ATTR, dbv);
      table.addIndexedChild(msgBox); // the prompt message layout

      // prepare a icon buttons for third, fourth, fifth, and sixth columns.
      // edit step
      ImageBean image;
      // Each icon template reads its source from the row's icon key and its onclick script from
      // the matching "bi_" key; rows that leave the script key unset get no handler.
      image = new ImageBean();
      image.setShortDesc(refineSelections.getResourceString("edit"));
      image.setSourceBinding("editIcon");
      image.setWidth(IMAGE_SIZE);
      image.setHeight(IMAGE_SIZE);
      dbv = new DataBoundValue("bi_editStep");
      image.setAttributeValue(UIConstants.ON_CLICK_ATTR, dbv);
      table.addIndexedChild(image); // the edit requires its own image node

      image = new ImageBean();
      image.setShortDesc(refineSelections.getResourceString("moveUp"));
      image.setSourceBinding("moveUpIcon");
      image.setWidth(IMAGE_SIZE);
      image.setHeight(IMAGE_SIZE);
      dbv = new DataBoundValue("bi_moveUp");
      image.setAttributeValue(UIConstants.ON_CLICK_ATTR, dbv);
      table.addIndexedChild(image); // move up requires its own image node

      image = new ImageBean();
      image.setShortDesc(refineSelections.getResourceString("moveDown"));
      image.setSourceBinding("moveDownIcon");
      image.setWidth(IMAGE_SIZE);
      image.setHeight(IMAGE_SIZE);
      dbv = new DataBoundValue("bi_moveDown");
      image.setAttributeValue(UIConstants.ON_CLICK_ATTR, dbv);
      table.addIndexedChild(image); // move down requires its own image node

      image = new ImageBean();
      image.setSourceBinding("deleteIcon");
      image.setShortDesc(refineSelections.getResourceString("delete"));
      dbv = new DataBoundValue("bi_delete");
      image.setAttributeValue(UIConstants.ON_CLICK_ATTR, dbv);
      image.setWidth(IMAGE_SIZE);
      image.setHeight(IMAGE_SIZE);
      table.addIndexedChild(image); // delete requires its own image node

      // populate the table data for each of the items on the current page
      Vector vecTableData = new Vector();

      // Rows are built from the steps in order, but leading initial steps can be merged into one
      // row.
      int stepCnt = selection.getStepCount();
      int i = 0;
      DictionaryData dd = null;
      Step step = null;
      // Merging rule traced for steps s0 (initial SELECT), s1 (initial ADD), s2 (not initial). At
      // i=0 and i=1 the steps are merged and the loop moves on. At i=2 the merge stops, so i steps
      // back to 1 and the merged row is emitted with step s1. i then becomes 2 again, and s2 gets
      // its own row with stepNumber 2.
      boolean canBeCollapsed = true; // assume dimension steps can be
                                     // collapsed

      // concatenation of dimension steps for multi-edge datasource parent-child
      // dims
      StringBuffer dimStepDesc = new StringBuffer();

      while (i < stepCnt)
      {
        dd = new DictionaryData();
        step = selection.getStep(i);

        // concatenate multiple parent-child steps for multi-edge datasource
        // support
        if (canBeCollapsed)
        {
          // A step can join the merge only if it is initial, and either adds or is a SELECT at
          // index 0. Once false, the flag stays false for the rest of the loop.
          canBeCollapsed = step.isInitial() && (step.getAction() == Step.ADD || (step.getAction() == Step.SELECT && i == 0));
          if (canBeCollapsed)
          {
            // Only the first description is built with the last flag true; later ones are joined
            // with ", " and built with false.
            if (i == 0)
              dimStepDesc.append(StepUtilities.generateStepDescription(step, refineSelections, false, true));
            else
              dimStepDesc.append(", ").append(StepUtilities.generateStepDescription(step, refineSelections, false, false));

            // if this isn't the last step, go on to next step
            if (i < stepCnt - 1)
            {
              // When the last step is still mergeable, the loop falls through so the merged row is
              // emitted at the final index.
              i++;
              continue;
            }
          }
          else
          {
            // move back one step if steps where concatenated
            if (i > 0)
            {
              // Stepping back lets the merged row be emitted now with the last merged step; the
              // i++ at the loop's end then returns to the step that broke the merge.
              i--;
              step = selection.getStep(i);
            }
          }
        }

        int stepNumber;
        // A merged row always reports step index 0, and the buffer is cleared so no later row
        // reuses the text.
        if (dimStepDesc.length() > 0)
        {
          dd.put("text", dimStepDesc.toString());
          stepNumber = 0;
          dimStepDesc.setLength(0);
        }
        else
        {
          dd.put("text", StepUtilities.generateStepDescription(step, refineSelections, false, true));
          // Unmerged rows use the step's raw index in the selection, not the row's position, so
          // later event indexes match the selection.
          stepNumber = i;
        }

        // checked?
        boolean checked = step.isEnabled();

        // disabled?
        boolean disabled = ((stepNumber == 0 && step.isInitial()) || (!step.isValid()));

        // set the include checkbox
        dd.put(UIConstants.NAME_ATTR, "bi_stepSelected");
        // The checkbox reflects the step's enabled flag. Row 0 with an initial step, and any
        // invalid step, are shown but disabled.
        dd.put("bi_stepSelected", new Boolean(checked));
        dd.put("bi_stepDisabled", new Boolean(disabled));

        // set the message icon and tip for invalid steps
        boolean showMessageIcon = (!isMeasure && !step.isInitial() && !step.isValid() && step.getErrorCodes() != null && step.getErrorCodes().length > 0);
        // The warning icon appears only for non-measure, non-initial, invalid steps that carry at
        // least one error code.
        dd.put(UIConstants.MESSAGE_TYPE_ATTR, showMessageIcon ? "warning" : "none");
        String errorMessage = "";
        if (showMessageIcon)
        {
          // Only the first error code is used. Codes other than the three handled leave the
          // message empty while the icon still shows.
          String errorCode = step.getErrorCodes()[0];
          if ("level".equals(errorCode))
            errorMessage = refineSelections.getResourceString("disabledStepLevelMessage");
          else if ("dependentDimensions".equals(errorCode))
            errorMessage = refineSelections.getResourceString("disabledStepDepDimsMessage");
          else if ("hierarchy".equals(errorCode))
          {
            String params[] = new String[1];
            // measDimName may be null here when there was no query or the metadata lookup failed.
            params[0] = measDimName;
            errorMessage = MessageFormat.format(refineSelections.getResourceString("disabledStepCalcHierMessage"), params);
          }
        }
        dd.put(UIConstants.MESSAGE_ATTR, (showMessageIcon ? errorMessage : ""));

        // if there is a message, build the anchor from the event origin,
        // the dimension and a running anchor count
        if (!showMessageIcon)
          dd.put(UIConstants.ANCHOR_ATTR, "");
        else
        {
          // The anchor joins origin, dimension, the literal "bi_stepDisabled" and the counter; for
          // example, origin "qb", dimension "D" and count 0 give "qbDbi_stepDisabled0". A null
          // origin becomes the text "null".
          dd.put(UIConstants.ANCHOR_ATTR, (new StringBuffer(String.valueOf(eventOrigin)).append(dimName).append("bi_stepDisabled").append(anchorCnt))
            .toString());
          anchorCnt++;
        }

        // set the move up icon and rules
        if (stepNumber == 0 || (stepNumber > 0 && stepNumber == selection.getInitialStepCount()))
        {
          // first step, and base slice steps can't be moved up.
          dd.put("moveUpIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(MOVE_UP_DISABLED_IMAGE).toString());
        }
        else
        {
          // set the onclick handler for the move up
          dd.put("moveUpIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(MOVE_UP_IMAGE).toString());

          // Move up is enabled only for rows whose stepNumber is above 0 and not equal to the
          // initial step count; with 2 initial steps, row 2 cannot move up but row 3 can.
          String[][] postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                                          { "event", "bi_moveUp" }, { "bi_dim", dimName },
                                                          { "bi_stepIndex", Integer.toString(stepNumber) } };
          String buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null,
                                                               postProcessCmdArgs, null, true, null);
          dd.put("bi_moveUp", buttonScr);
        }

        // set the move down icon and rules
        if ((stepNumber < selection.getInitialStepCount()) || (stepNumber == stepCnt - 1))
        {
          // last step, and base slice steps can't be moved down.
          dd.put("moveDownIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(MOVE_DOWN_DISABLED_IMAGE).toString());
        }
        else
        {
          // set the onclick handler for the move down
          dd.put("moveDownIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(MOVE_DOWN_IMAGE).toString());

          // Move down is enabled only from the initial step count up to the second-to-last index;
          // with 5 steps and 2 initial, indexes 2 and 3 are enabled and 0, 1 and 4 are not.
          String[][] postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                                          { "event", "bi_moveDown" }, { "bi_dim", dimName },
                                                          { "bi_stepIndex", Integer.toString(stepNumber) } };
          String buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null,
                                                               postProcessCmdArgs, null, true, null);
          dd.put("bi_moveDown", buttonScr);
        }

        // the measure dimension unique ID is looked up but not used
        try
        {
          // Any exception from this lookup goes to the error handler, and the row is still built.
          refineSelections.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null).getUniqueID();
        }
        catch (MetadataManagerException mme)
        {
          refineSelections.getErrorHandler().error(mme, RefineSelectionsRenderer.class.getName(), "_createStepsTable");
        }

        // deleteable if initial step is deleteable or this isn't the initial
        // step
        if (refineSelections.isInitialStepDeleteEnabled() || stepNumber != 0 || selection.getInitialStepCount() <= 0)
        {
          // set the delete onclick handler
          dd.put("deleteIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(DELETE_IMAGE).toString());

          // Delete is enabled when the bean allows deleting the initial step, when the row is not
          // index 0, or when there are no initial steps; otherwise row 0 shows the disabled icon
          // with no handler.
          String[][] postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                                          { "event", "bi_delete" }, { "bi_dim", dimName },
                                                          { "bi_stepIndex", Integer.toString(stepNumber) } };
          String buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null,
                                                               postProcessCmdArgs, null, true, null);
          dd.put("bi_delete", buttonScr);
        }
        else
          dd.put("deleteIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(DELETE_DISABLED_IMAGE).toString());

        // set the edit onclick handler
        dd.put("editIcon", (new StringBuffer(String.valueOf(imageBaseURI))).append(EDIT_IMAGE).toString());
        // Edit is always enabled, with the step index sent as an event argument like the other row
        // actions.
        String[][] postProcessCmdArgs = new String[][] { { "bi_cPath", eventOrigin }, { "source", eventSource },
                                                        { "event", "bi_editStep" }, { "bi_dim", dimName },
                                                        { "bi_stepIndex", Integer.toString(stepNumber) } };
        String buttonScr = CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, postProcessCmdArgs,
                                                             null, true, null);
        dd.put("bi_editStep", buttonScr);

        // Each row goes in with its step index as computed above.
        vecTableData.addElement(dd);

        i++;
      }

      // store the row data into the table
      DictionaryData[] values = new DictionaryData[vecTableData.size()];
      // The vector is copied into an array because the data set is built from a DictionaryData
      // array.
      vecTableData.copyInto(values);

      table.setTableData(new ArrayDataSet(values));
    }
    else
    {
      // A blank table gets six plain text cells in column order, with the "no steps" text under
      // the step column.
      table.addIndexedChild(new TextNode(""));
      table.addIndexedChild(new TextNode(refineSelections.getResourceString("noSteps")));
      table.addIndexedChild(new TextNode(""));
      table.addIndexedChild(new TextNode(""));
      table.addIndexedChild(new TextNode(""));
      table.addIndexedChild(new TextNode(""));
      // One empty DictionaryData makes the table render exactly one row for the placeholder cells.
      table.setTableData(new ArrayDataSet(new DictionaryData[] { new DictionaryData() }));
    }


    // then render the table
    SpacerBean spacerBean = new SpacerBean(0, 2);
    // A small vertical spacer separates the description and warnings from the table.
    header.addIndexedChild(spacerBean);
    header.addIndexedChild(table);

    // The caller adds this header, holding the description, buttons, warnings and table, to its
    // stack.
    return header;
  }
}
