package oracle.dss.thin.laf.browser.dataView;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.TextNode;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.HeaderBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.beans.table.TableStyle;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.DictionaryData;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.crosstab.ThinCrosstab;
import oracle.dss.thin.beans.dataView.PageItemLOV;
import oracle.dss.thin.beans.dataView.PageItemLOVBean;
import oracle.dss.thin.beans.dataView.ThinDataviewCommon;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataException;

/**
 * This class renders the PageItemLOVBean java bean
 *
 * @see PageItemLOV
 */
public class PageItemLOVRenderer extends ThinDialogRenderer {
  /**
   * Client-side helper that returns the itemArray entry at the table's selected row index, or
   * undefined when no row is selected (-1). It relies on array index i matching table row i in the
   * current block, as createTable writes them.
   */
  private static final String SELECTED_ITEM_JAVASCRIPT =
      "function _bi_getSelectedItem(tableName, itemArray)" +
      "{" +

      " var proxy = new TableProxy(tableName);" +
      " var selectedRow = proxy.getSelectedRow();" +
      " if (selectedRow > -1)" +
      " {" +
      "   return itemArray[selectedRow];" +
      " }" +
      " return (void 0);" +
      "}";
  /**
   * Suffix for the client array name. The full name is the event origin followed by "_hPos", and
   * the label array adds "Label" to that.
   */
  protected static final String HPOS_ARRAY_NAME = "_hPos";

  /**
   * Overridden Renderer interface rendering method which renders a search
   * text input and a table of all the members in the hierarchy
   *
   * @param cxt the rendering context in which this is to be rendered.
   * @param node the node to render.
   * @throws IOException thrown if there is a problem
   */
  public void render(RenderingContext cxt,
                     UINode node) throws IOException {
    Object obj = node.getAttributeValue(cxt, PageItemLOVBean.PAGE_ITEM_LOV_ATTR);

    // try to cast obj to the correct class
    PageItemLOV plov = null;
    if (obj instanceof PageItemLOV) {
      plov = (PageItemLOV) obj;
    }

    // If that did not work log a message and create an empty PageItemLOV
    // This should probably never happen
    if (plov == null) {
      // Create an empty PageItemLOV.
      plov = new PageItemLOV();
      // set the locale and get the resource bundle
      plov.setLocale(cxt.getLocaleContext().getLocale());

      // Log a message
      cxt.getErrorLog().logMessage(MessageFormat.format(plov.getResourceString(
          "19051"),
          new String[] {"PageItemLOV",
                        "PageItemLOVBean"}));
    }

    // check for a null parent form and render it accordingly
    String parentForm = CaboUtils.getParentFormName(cxt, node);
    // When this returns true, the null-form case has already been rendered and nothing else may be
    // written.
    if (CaboUtils.renderParentFormNull(cxt, node, parentForm, plov)) {
      return;
    }

    // get the view that this lov is working on
    ThinDataviewCommon view = plov.getView();
    // Fallback so the getModel() call below has an object to work on.
    if (view == null) {
      view = new ThinCrosstab();
    }

    // get the dataaccess object and early out if no data to render
    DataAccess da = view.getModel().getDataAccess();

    // get the axis and layer that we are to choose from
    plov.getEdge();
    plov.getLayer();

    try {
      // With no DataAccess nothing at all is rendered, not even the search area.
      if (da == null) { // in case no data exists
        return;
      }

      // Create a div layout component so that we can stack the search area
      // and the results
      StackLayoutBean div = new StackLayoutBean();
      div.setSeparator(new SpacerBean(1, 10));
      HeaderBean s_header = new HeaderBean(plov.getResourceString(
          "search"));
      // Create the search text box and the go button
      s_header.addIndexedChild(this.createSearchArea(cxt, plov, parentForm));
      div.addIndexedChild(s_header);

      HeaderBean h_header = new HeaderBean(plov.getResourceString(
          "results"));
      h_header.addIndexedChild(new SpacerBean(1, 10));

      // Now create  a table of results
      h_header.addIndexedChild(createTable(cxt, plov, view, parentForm));
      div.addIndexedChild(h_header);

      // set the id to let the component be saved if this is the PDT
      if (CaboUtils.isEditableFacet(cxt)) {
        // The ID is only assigned in the editable facet, so the component can be saved there.
        div.setID(node.getID());
      }

      // render
      div.render(cxt);

    }
    catch (DataException e) {
      // DataException from building the table is rethrown as the unchecked ThinRuntimeException
      // under key "19478".
      throw new ThinRuntimeException("19478",
                                     plov.getResourceString(
          "19478"), e);
    }
  }

  /**
   * This method creates the search area of the LOV. It has a text box and
   * "Go" button.
   *
   * @param cxt the rendering context
   * @param plov the PageItemLOV Java Bean
   * @param parentForm the name of the parent form
   * @return a ace ui component - the search area.
   */
  protected UINode createSearchArea(RenderingContext cxt, PageItemLOV plov,
                                    String parentForm) {
    URLEncoder enc = CaboUtils.getURLEncoder(cxt);

    StackLayoutBean div = new StackLayoutBean();

    // horizontal spacer placed between the prompt, the text box and the button
    SpacerBean hidden = new SpacerBean(10, 1);

    div.addIndexedChild(new SpacerBean(1, 10));
    StyledTextBean stext = new StyledTextBean(plov.getResourceString(
      "findIntroText"), "OraInstructionText");
    div.addIndexedChild(stext);
    div.addIndexedChild(new SpacerBean(1, 10));

    // create a text prompt, input text box and a button for the go
    RowLayoutBean rlb = new RowLayoutBean();

    StyledTextBean prompt = new StyledTextBean(plov.getResourceString(
        "searchBy"), "OraPromptText");
    rlb.addIndexedChild(prompt);
    // add a spacer after the prompt
    rlb.addIndexedChild(hidden);

    // check to see if the LOV dialog needs to retain its searchString
    String str = plov.getSearchString();
    // The parameter name is URL-encoded, while the element ID below uses the plain "_bi_str"
    // prefix. Both end with the event origin so they belong to this LOV.
    TextInputBean tip = new TextInputBean(enc.encodeParameter("bi_str" + plov.getEventOrigin()),
                                          str, 25, 1);
    String inputID = "_bi_str" + plov.getEventOrigin();

    // set the id, so that we can label the search by text
    tip.setID(inputID);
    // The prompt labels the input through the same ID string.
    prompt.setLabeledNodeID(inputID);

    // add the text input to the row layout
    rlb.addIndexedChild(tip);

    // add a spacer after the text input
    rlb.addIndexedChild(hidden);

    /*
     * Add the Go button
     */
    ButtonBean button = new ButtonBean();
    NodeUtils.setTextAndAccessKey(button, plov.getResourceString(
        "go"));
    CaboUtils.setAccessKeyShortDesc(cxt, button, plov.getResourceString(
        "accessFormat"),
                                    plov.getResourceString(
        "go"),
                                    plov.getResourceString(
        "findMemberSearchDesc"));

    // get the javascript function to submit form to do the search
    // set the event type be "bi_search"
    String ont = CaboUtils.getSubmitFormScriptWithEventTarget(cxt, false, true,
        true,
        parentForm,
        plov.getEventSource(),
        plov.getEventOrigin(),
        plov.getEventOrigin(),
        "bi_search", null,
        plov.getEventTarget("bi_search"));

    // set the onclick event handler attribute
    button.setOnClick(ont);

    // add the button to the rowlayout
    rlb.addIndexedChild(button);

    // add the row layout to the div layout
    div.addIndexedChild(rlb);

    // return the div layout
    return div;
  }

  /**
   * This method renders a table of all the values in a given hierarchy.
   *
   * @param cxt the rendering context
   * @param lov the PageItemLOV Java Bean
   * @param view the view on which we are working
   * @param parentForm the name of the parent form
   * @return a ace ui component - the table of values.
   * @throws DataException there was a problem computing the values
   */
  protected UINode createTable(RenderingContext cxt, PageItemLOV lov,
                               ThinDataviewCommon view, String parentForm) throws
      DataException {
    lov.getEventOrigin();
    if (view != null) {
      view.getThinBeanName();
    }
    // get the hPosition and label
    DataAccess da = view.getModel().getDataAccess();
    String hPos = null;

    // The current hPos is only looked up for edge 2. Otherwise hPos stays null, pos.equals(null)
    // is false, and no row is preselected. The length check keeps getLayer() within the array.
    if((da != null) && (lov.getEdge() == 2)){
      int[] currPos = da.getEdgeCurrentHPos(lov.getEdge());
      if((currPos != null) && currPos.length > lov.getLayer())
        hPos = Integer.toString(currPos[lov.getLayer()]);
    }

    StackLayoutBean div = new StackLayoutBean();
    // we cannot use an easy table
    TableBean table = new TableBean();

    String tblName = null;
    // The "0" suffix is added only when there is a parent thin bean. The same tblName goes to
    // generateApplyJS, so the client script addresses this exact table.
    if(lov.getParentThinBean() == null)
       tblName = lov.getEventSource();
    else
       tblName = lov.getEventSource()+"0";

    table.setName(tblName);
    table.setWidth("100%");
    table.setTableFormat(TableStyle.getRowBandingFormat());
    table.setSummary(lov.getResourceString("findMemberTableDesc"));

    ColumnBean cb = new ColumnBean();

    cb.setColumnHeader(new TextNode(lov.getResourceString(
        "member")));
    cb.setColumnFormat(new DictionaryData("width", "100%"));
    LinkBean lb = new LinkBean();

    lb.setTextBinding("longName");
    cb.addIndexedChild(lb);
    table.addIndexedChild(cb);

    table.setAlternateText(lov.getResourceString("noItems"));

    // create the table data object
    DataSet ds = lov.getModel();

    int rbs = lov.getRowBlockSize();
    // A null model yields zero rows, so the loop never touches ds and the table shows the
    // "noItems" alternate text.
    int dataRows = (ds != null) ? ds.getLength() : 0;
    int rows = dataRows;
    int startRow = lov.getStartRow();

    // we need to set up the sets of rows to appear in the table
    if ((rbs > 0) && (dataRows > rbs)) {
      // startRow is 1-based, and rows is the size of the visible block. Example: dataRows 45, rbs
      // 20, startRow 41 gives min(20, 45 - 41 + 1) = 5 rows, items 40 to 44.
      rows = Math.min(rbs, dataRows - startRow + 1);
      // Paging controls are configured only when the data exceeds one block. Otherwise all
      // dataRows are shown.
      table.setBlockSize(rbs);
      table.setValue(startRow);
      table.setMaxValue(dataRows);
      table.setFormSubmitted(true);
    }

    // javascript array holding the hPos of each row
    String valName = lov.getEventOrigin() + HPOS_ARRAY_NAME;
    // and the array holding the corresponding label
    StringBuffer sb = new StringBuffer();
    // Both client arrays have exactly rows entries, indexed by table row within the current block
    // rather than by dataset position.
    sb.append("var ");
    sb.append(valName);
    sb.append("=new Array(");
    sb.append(rows);
    sb.append(");");
    sb.append("var ");
    sb.append(valName + "Label");
    sb.append("=new Array(");
    sb.append(rows);
    sb.append(");");

    // create a table data object of the same number of rows as the data
    DataObject[] tableData = new DataObject[rows];

    // -1 means no selection for SingleSelectionBean. If several rows match hPos, the last one
    // wins.
    int selectedRow = -1;
    // use startRow to offset
    for (int i = 0; i < rows; i++) {
      // Subtracting 1 converts the 1-based startRow into the dataset's 0-based index.
      DictionaryData member = ( (DictionaryData) ds.getItem(startRow + i - 1));
      tableData[i] = member;

      // get the hPos and long name of the row
      String pos = member.selectValue(cxt, "hPos").toString();
      String name = member.selectValue(cxt, "longName").toString();

      // if the hPos is the the same as the one from the DataAccess object
      // then we have found something selected
      if (pos != null && pos.equals(hPos)) {
        selectedRow = i;
      }

      // we need to write out the array as the index corresponds to the table
      // row, so if the row is selected, we can get the stored value
      // of the hPos array
      sb.append(valName);
      sb.append("[");
      sb.append(i);
      sb.append("]");
      sb.append("=");
      sb.append("\"");
      sb.append(pos);
      sb.append("\";");

      sb.append(valName + "Label");
      sb.append("[");
      sb.append(i);
      sb.append("]");
      sb.append("=");
      sb.append("\"");
      // we do need to create string literal and escape characters
      // special to javascript
      // ie escape double and single quotes
      sb.append(CaboUtils.createStringLiteral(name));
      sb.append("\";");
    }

    // set the tableData data source
    table.setTableData(new ArrayDataSet(tableData));
    // select the selected row
    SingleSelectionBean ssb = new SingleSelectionBean(selectedRow, "");
    // Proxying lets the client TableProxy used by _bi_getSelectedItem read the table's selected
    // row.
    table.setProxied(true);
    table.setTableSelection(ssb);
    // add table to div
    div.addIndexedChild(table);

    // add the SELECTED_ITEM_JAVASCRIPT function to get the selected item
    sb.append(SELECTED_ITEM_JAVASCRIPT);

    // Add a script node with the inline javascript in it.
    ScriptBean sliteral = new ScriptBean();
    // One script holds both array declarations and the _bi_getSelectedItem helper that
    // _bi_applyLOV calls.
    sliteral.setText(sb.toString());

    div.addIndexedChild(sliteral);

    // add the function to apply the lov.
    ScriptBean apply = new ScriptBean();

    // Same table name and array name as above, so the apply script reads this table and these
    // arrays.
    apply.setText(generateApplyJS(cxt, parentForm, lov, tblName, valName));

    div.addIndexedChild(apply);

    return div;
  }

  /**
   * This method returns a string containing a JavaScript function that stores
   * the value and label of the member selected in the LOV table on the top
   * window, alerting if nothing is selected.
   * @param context the RenderingContext
   * @param formName the name of the form to submit.
   * @param lov the PageItemLOV bean
   * @param tableName the name of the table assoicated with this lov
   * @param valueName the name of the javascript array holding all the values
   * @return the entire script container.
   */
  protected String generateApplyJS(RenderingContext context, String formName,
                                   PageItemLOV lov,
                                   String tableName, String valueName) {
    StringBuffer sb = new StringBuffer();

    // The function returns false and alerts when nothing is selected. Otherwise it stores the
    // value and label on the top window and returns true.
    sb.append("function _bi_applyLOV(){");
    // get the selected item
    sb.append("var selectedItem = _bi_getSelectedItem('");
    sb.append(CaboUtils.createStringLiteral(tableName));
    sb.append("', ");
    sb.append(valueName);
    sb.append(");");

    // test for an undefined item. This is only possible if
    // there was no selection.
    sb.append("if (selectedItem == (void 0))");
    sb.append("{");
    sb.append("alert('" +
                     CaboUtils.createStringLiteral(lov.getResourceString(
        "noItems")) + "'); return false; }");

    // get the selected item label
    sb.append("var selectedItemLabel = _bi_getSelectedItem('");
    sb.append(CaboUtils.createStringLiteral(tableName));
    sb.append("', ");
    sb.append(valueName + "Label");
    sb.append(");");

    // The value and label are published on the top window, not on the dialog's own window.
    sb.append("top.myDataLabel = selectedItemLabel;");
    sb.append("top.myDataValue=selectedItem;");
    sb.append("return true;}");

    return sb.toString();
  }

}
