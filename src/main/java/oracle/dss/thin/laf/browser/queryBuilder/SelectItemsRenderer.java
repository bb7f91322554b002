/*
 * Renders a query-builder item selector as a tree of UIX beans. render reads the SelectItems from
 * the node and may add a search area. It then lays out either a paged TableBean of search results
 * or an HGridBean over the item model, followed by the submit, cancel, popup and jump scripts.
 * Before the HGrid is built, updateProperties walks the model recursively and writes per-item
 * properties (anchor ids, icons, expand/collapse scripts, navigation text) that the data-bound
 * column stamps read. generatePartialPageJS builds the form-submit JavaScript used by the
 * search-area buttons, folder nodes, breadcrumbs and the HGridProxy, and it rebuilds the
 * partial-page target list that render also builds. Subclasses can add list-of-values scripting by
 * overriding isLOVScriptRendered and getLOVScript, which here return false and null.
 */
package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.style.CSSStyle;
import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.TextNode;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.OptionBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.form.TextInputBean;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.HGridBean;
import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.beans.table.SingleSelectionBean;
import oracle.cabo.ui.beans.table.SortableHeaderBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.beans.table.TableStyle;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.DataTextNode;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.tree.BaseHGridDataProxy;
import oracle.cabo.ui.html.HTMLWebBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.queryBuilder.QueryBuilderNode;
import oracle.dss.thin.beans.queryBuilder.SelectItems;
import oracle.dss.thin.beans.util.NoMacChoiceBean;

/**
 * Stateless renderer: every value it needs is read from the RenderingContext, the node or the
 * SelectItems on each render call, and the HGridProxy it creates carries that per-render state.
 */
public class SelectItemsRenderer implements Renderer
{
  /**
   * Optional node attributes, read as strings. When getInteger accepts them they override the
   * SelectItems table size, which sizes the scroll div, the search-area table and the dimension
   * choice.
   */
  public static final AttributeKey WIDTH_ATTR = AttributeKey.getAttributeKey("width");
  public static final AttributeKey HEIGHT_ATTR = AttributeKey.getAttributeKey("height");
  /**
   * Pixel size matching the 16 used for the icon height and width in the item columns.
   */
  protected static final int IMAGE_SIZE = 16;
  /**
   * Item property key for the click script bound to both the icon and the text link of the HGrid
   * column; updateProperties rewrites it on navigation rows.
   */
  protected static final String NAV_LINK1_ON_CLICK = "navLink1OnClick";
  /**
   * Item property key for the style class bound to the HGrid text link, set by updateProperties on
   * every item.
   */
  protected static final String LINK_STYLE_CLASS = "linkStyleClass";
  /**
   * Enabled and disabled arrow images for the previous/next navigation rows, appended to the image
   * base URI in updateProperties.
   */
  protected static final String NAVIGATION_PREV_IMAGE = "bi/up_e.gif";
  protected static final String NAVIGATION_NEXT_IMAGE = "bi/down_e.gif";
  protected static final String DISABLED_NAVIGATION_PREV_IMAGE = "bi/up_d.gif";
  protected static final String DISABLED_NAVIGATION_NEXT_IMAGE = "bi/down_d.gif";
  protected static final String REFINE_IMAGE = "bi/refineind.gif";
  /**
   * Prefix of the popup script id; render appends the event origin to it.
   */
  protected static final String POPUP_SCRIPT_ID = "popupScript";
  /**
   * Keys in each column-header DictionaryData that the SortableHeaderBean binds to for its text
   * and value.
   */
  protected static final String COLUMN_TEXT = "colText";
  protected static final String COLUMN_VALUE = "colValue";
  /**
   * Item property key for the click script of the view-in-hierarchy link in the search table;
   * createSearchTable sets it on every row.
   */
  protected static final String ONCLICK_LOCATION = "onClickLocation";
  protected static final int TABLE_ROW_HEIGHT = 16;

  // Parses a non-negative integer; -1 when missing, negative or not a number
  private int getInteger(String value)
  {
    int result = -1;
    if (value == null) return result;
    try
    {
      int parsed = Integer.parseInt(value);
      // Zero is accepted. For example "300" gives 300, "-5" gives -1 and "abc" gives -1 through
      // the catch.
      if (parsed >= 0) result = parsed;
    }
    catch (NumberFormatException e)
    {
      result = -1;
    }
    return result;
  }

  /**
   * Builds the whole component into a StackLayoutBean and renders it in one call at the end. The
   * search area comes first when shown, then the table or grid (inside a scroll div when scrolling
   * applies), then the scripts and a hidden form value.
   */
  public void render(RenderingContext context, UINode node)
    throws IOException
  {
    Object attributeValue = node.getAttributeValue(context, BIConstants.SELECT_ITEMS_ATTR);

    SelectItems items = null;

    // Any attribute value that is not a SelectItems, including null, falls through to the default
    // below.
    if ((attributeValue instanceof SelectItems))
    {
      items = (SelectItems)attributeValue;
    }

    if (items == null)
    {
      // The default gets the context locale so that resource string 19051 is formatted in the
      // user's language. Rendering then carries on with this empty instance instead of stopping.
      items = new SelectItems();
      items.setLocale(context.getLocaleContext().getLocale());
      String[] messageArgs = new String[] { "SelectItems", "SelectItemsBean" };
      context.getErrorLog().logMessage(MessageFormat.format(items.getResourceString("19051"), messageArgs));
    }

    String parentFormName = CaboUtils.getParentFormName(context, node);

    // All generated scripts submit the parent form by name, so when that helper reports a missing
    // form it has already rendered its own output and nothing else is drawn.
    if (CaboUtils.renderParentFormNull(context, node, parentFormName, items))
    {
      return;
    }

    String imageBaseURI = FileUtils.getImageBaseURI(context);

    // Passed to updateNodeIcon so folder icons can be mirrored for right-to-left locales.
    boolean rightToLeft = context.getLocaleContext().getReadingDirection() == LocaleContext.READING_DIRECTION_RIGHT_TO_LEFT;

    boolean scrollingSupported = (CaboUtils.isIE(context)) || (CaboUtils.isMozilla(context));

    // Partial page refresh needs both browser support and a customizer context that enables it; a
    // null context means full form submits.
    boolean partialRender = (CaboUtils.supportsPartialPage(context)) && (items.getQueryCustomizerContext() != null) && (items.getQueryCustomizerContext().isPartialRenderEnabled());

    // Same expression as in generatePartialPageJS; both must change together or the partial
    // targets will not match the rendered search area.
    boolean searchAreaShown = (items.isAvailable()) && (items.getAttribute() == null);

    String widthValue = (String)node.getAttributeValue(context, WIDTH_ATTR);

    String heightValue = (String)node.getAttributeValue(context, HEIGHT_ATTR);

    int width = getInteger(widthValue);
    int height = getInteger(heightValue);

    // -1 is the "not given" value from getInteger, so the SelectItems keeps its own size.
    if (width != -1) {
      items.setTableWidth(width);
    }

    if (height != -1) {
      items.setTableHeight(height);
    }

    StackLayoutBean layout = new StackLayoutBean();
    UINode searchArea;
    SpacerBean spacer;
    if (searchAreaShown)
    {
      searchArea = createSearchArea(context, items, parentFormName, partialRender);
      layout.addIndexedChild(searchArea);

      spacer = new SpacerBean(0, 10);
      layout.addIndexedChild(spacer);
    }

    SingleSelectionBean singleSelection = null;

    MultipleSelectionBean multipleSelection = null;
    // Mode 0 means single selection, preselecting the first selected index; any other value gives
    // multiple selection bound to each row's "selected" property. Both bind row disabling to the
    // "disabled" property.
    if (items.getSelectionMode() == 0)
    {
      singleSelection = new SingleSelectionBean(items.getFirstSelectedIndex(), "");

      singleSelection.setDisabledBinding("disabled");

      String selectionSummary = items.getResourceString("tableSelectionSummary");

      singleSelection.setShortDesc(selectionSummary);
    }
    else {
      multipleSelection = new MultipleSelectionBean();

      multipleSelection.setSelectedBinding("selected");

      multipleSelection.setDisabledBinding("disabled");

      String selectionSummary = items.getResourceString("tableSelectionSummary");

      multipleSelection.setShortDesc(selectionSummary);
    }

    // Filled by updateProperties with a jump-to-anchor script when the last expanded path is found
    // in the model.
    StringBuffer scriptBuffer = new StringBuffer();
    try
    {
      String[] partialTargets = null;

      String eventOrigin = items.getEventOrigin();
      HTMLWebBean scrollDiv = null;
      // Browsers that support it get a scrolling container of the table size
      if ((scrollingSupported) && (items.isScrollingEnabled()))
      {
        scrollDiv = new HTMLWebBean("div");
        StringBuffer styleBuffer = new StringBuffer();
        // For a table height of 300 and width of 400 the style becomes "POSITION: relative;
        // OVERFLOW: auto; HEIGHT: 300px; WIDTH: 400px".
        styleBuffer.append(new StringBuffer().append("").append("POSITION: relative; OVERFLOW: ").toString());

        styleBuffer.append("auto").append("; HEIGHT: ").append(items.getTableHeight()).append("px; WIDTH: ").append(items.getTableWidth()).append("px");

        scrollDiv.setHTMLAttributeValue("style", styleBuffer.toString());
      }

      if (partialRender)
      {
        // Ids refreshed on a partial submit: the component itself, then the message box, the LOV
        // script and the search area when present, then ids other components stored in the context
        // under bi_lovScript and bi_shuttleButtons.
        Vector targets = new Vector();

        targets.addElement(eventOrigin);

        if (CaboUtils.isMessageBoxRefreshed(context)) {
          targets.addElement(new StringBuffer().append("bi_messageBox").append(items.getEventSource()).toString());
        }

        if (isLOVScriptRendered()) {
          targets.addElement(new StringBuffer().append("bi_lovScript").append(eventOrigin).toString());
        }

        if (searchAreaShown) {
          targets.addElement(new StringBuffer().append("bi_str").append(eventOrigin).toString());
        }

        String property = (String)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_lovScript");

        if (property != null) {
          targets.addElement(property);
        }

        property = (String)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_shuttleButtons");

        if (property != null) {
          targets.addElement(property);
        }

        partialTargets = (String[])targets.toArray(new String[targets.size()]);
      }

      // Search mode shows a flat table of results; otherwise the hierarchical HGrid of the model
      // is shown.
      if (items.isSearchMode())
      {
        String measureDimension = null;
        try {
          // If this lookup fails the error is reported and measureDimension stays null, which
          // sends the code to the hierarchy check below.
          measureDimension = items.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null).getUniqueID();
        }
        catch (MetadataManagerException e)
        {
          items.getErrorHandler().error(e, getClass().getName(), "render");
        }

        boolean hasHierarchies = false;

        String[] columnKeys = null;
        String[] columnLabels = null;
        // The view-in-hierarchy column appears only when focus is visible and the dimension being
        // searched is the measure dimension.
        if ((items.isFocusVisible()) && (measureDimension != null) && (measureDimension.equals(items.getSearchDimension())))
        {
          columnKeys = new String[] { "object_label", "bi_viewInHierarchy" };

          columnLabels = new String[] { items.getResourceString("item"), items.getResourceString("viewInHierarchy") };
        }
        else
        {
          hasHierarchies = false;
          try {
            // The hierarchy column is shown only when the searched dimension has at least one
            // hierarchy; a metadata error is reported and leaves only the item column.
            MDDimension dimension = items.getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID(items.getSearchDimension());

            MDHierarchy[] hierarchies = dimension.getHierarchies();

            if ((hierarchies != null) && (hierarchies.length > 0)) {
              hasHierarchies = true;
            }
          }
          catch (MetadataManagerException e) {
            items.getErrorHandler().error(e, getClass().getName(), "render");
          }

          if (hasHierarchies)
          {
            columnKeys = new String[] { "object_label", "bi_displayHierarchy" };

            columnLabels = new String[] { items.getResourceString("item"), items.getResourceString("hierarchy") };
          }
          else
          {
            columnKeys = new String[] { "object_label" };

            columnLabels = new String[] { items.getResourceString("item") };
          }
        }

        // createSearchTable also receives the page-level partial targets and uses them in each
        // row's onClickLocation script.
        TableBean table = createSearchTable(context, items, columnKeys, columnLabels, parentFormName, items.getResourceString("expDetailTableDesc"), rightToLeft, partialTargets);

        table.setTableSelection(singleSelection != null ? singleSelection : multipleSelection);

        if (partialRender) {
          // Table events refresh only the LOV script and the shuttle buttons when those exist;
          // otherwise the table refreshes just itself.
          Vector tableTargets = new Vector();

          if (isLOVScriptRendered()) {
            tableTargets.add(new StringBuffer().append("bi_lovScript").append(eventOrigin).toString());
          }

          String shuttleButtons = (String)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_shuttleButtons");

          if (shuttleButtons != null) {
            tableTargets.addElement(shuttleButtons);
          }

          if (tableTargets.size() > 0) {
            table.setPartialRenderMode("multiple");
            table.setPartialTargets((String[])tableTargets.toArray(new String[tableTargets.size()]));
          }
          else {
            table.setPartialRenderMode("self");
          }

        }

        if (scrollDiv != null)
          scrollDiv.addIndexedChild(table);
        else
          layout.addIndexedChild(table);
      }
      else {
        // updateProperties must run before the HGrid is built because the column stamps bind to
        // the properties it writes. Anchor numbering starts at 0.
        DataSet model = items.getModel();
        updateProperties(context, items, parentFormName, model, null, imageBaseURI, rightToLeft, partialRender, 0, scriptBuffer);

        HGridBean hGrid = new HGridBean();

        hGrid.setSummary(items.getResourceString(items.isAvailable() ? "availableItems" : "selectedItems"));

        hGrid.setAttributeValue(UIConstants.NAME_ATTR, items.getTableName());
        hGrid.setAttributeValue(UIConstants.ID_ATTR, eventOrigin);

        hGrid.setTreeData(model);

        // The proxy supplies the focus root, breadcrumbs and focus scripts, using the same form
        // name and SelectItems as the rest of this render.
        hGrid.setProxy(new HGridProxy(this, items, parentFormName));

        hGrid.setProxied(true);
        hGrid.setFormSubmitted(true);

        hGrid.setWidth("100%");

        if (items.isAvailable())
          hGrid.setAlternateText(items.getResourceString("noItemsAvailable"));
        else {
          hGrid.setAlternateText(items.getResourceString("noItemsSelected"));
        }

        ColumnBean column = new ColumnBean();

        column.setColumnHeader(new TextNode(items.getResourceString("item")));

        ImageBean iconImage = new ImageBean();
        iconImage.setSourceBinding("icon");
        iconImage.setHeight(16);
        iconImage.setWidth(16);
        // Icon and text link bind to the same property, so clicking either runs the same script.
        iconImage.setAttributeValue(UIConstants.ON_CLICK_ATTR, new DataBoundValue("navLink1OnClick"));

        LinkBean textLink = new LinkBean();
        textLink.setTextBinding("text");
        // The link id comes from the item's ID_ATTR property (anchor index plus event origin),
        // which the jump script targets with "#".
        textLink.setAttributeValue(UIConstants.ID_ATTR, new DataBoundValue(UIConstants.ID_ATTR));

        textLink.setAttributeValue(UIConstants.ON_CLICK_ATTR, new DataBoundValue("navLink1OnClick"));

        textLink.setAttributeValue(UIConstants.STYLE_CLASS_ATTR, new DataBoundValue("linkStyleClass"));

        ImageBean refinedImage = new ImageBean();
        // Bound to the refine icon that updateRefineIcon sets on each item.
        refinedImage.setSourceBinding("refinedIcon");
        refinedImage.setShortDesc(items.getResourceString("refineindTooltip"));

        // nobr keeps the icon, text and refine indicator on one line.
        HTMLWebBean noBreak = new HTMLWebBean("nobr");

        noBreak.addIndexedChild(iconImage);
        noBreak.addIndexedChild(textLink);
        noBreak.addIndexedChild(refinedImage);

        column.addIndexedChild(noBreak);

        // The column format answers only the "width" key, making the item column take the full
        // grid width; every other key returns null.
        DataObject columnFormat = new DataObject()
        {
          public Object selectValue(RenderingContext renderingContext, Object key)
          {
            if ("width".equals(key)) {
              return "100%";
            }
            return null;
          }

        };
        column.setColumnFormat(columnFormat);

        hGrid.setNodeStamp(column);

        hGrid.setTableSelection(singleSelection != null ? singleSelection : multipleSelection);

        if (scrollDiv != null)
          scrollDiv.addIndexedChild(hGrid);
        else {
          layout.addIndexedChild(hGrid);
        }
      }

      // The scroll div is added to the layout only after the table or grid has been placed inside
      // it.
      if (scrollDiv != null)
        layout.addIndexedChild(scrollDiv);
      StringBuffer cancelScript;
      ScriptBean submitScript;
      // For an event origin of "qb1" this defines qb1bi_cancel(), which closes the top window and
      // returns false so the click goes no further.
      cancelScript = new StringBuffer();
      cancelScript.append("function ");
      cancelScript.append(eventOrigin);
      cancelScript.append("bi_cancel");
      cancelScript.append("() {top.close(); return false;}");
      submitScript = new ScriptBean();
      layout.addIndexedChild(submitScript);

      // The submit-form script for the bi_applySelectItems event and the cancel function share one
      // ScriptBean.
      submitScript.setText(new StringBuffer().append(CaboUtils.getViewToolSubmitFormScript(context, parentFormName, items.getEventSource(), items.getEventOrigin(), null, "bi_applySelectItems", null, items.getEventTarget("bi_applySelectItems"), true)).append(cancelScript.toString()).toString());
      ScriptBean lovScript;
      if (isLOVScriptRendered()) {
        String[][] idLabelPairs = items.getIDLabelPairs(context);
        int[] selectedIndices = null;
        // Only the first selected index is passed to the LOV script; -1 means no selection and
        // gives null.
        int firstSelectedIndex = items.getFirstSelectedIndex();
        if (firstSelectedIndex != -1)
        {
          selectedIndices = new int[1];
          selectedIndices[0] = firstSelectedIndex;
        }

        if (idLabelPairs != null)
        {
          lovScript = getLOVScript(context, items, idLabelPairs, selectedIndices);
          if (lovScript != null) lovScript.setID(new StringBuffer().append("bi_lovScript").append(eventOrigin).toString());
          layout.addIndexedChild(lovScript);
        }
      }

      // The popup script is always added, so its id is on the page; it gets alert text only when a
      // popup message exists.
      ScriptBean popupScript = new ScriptBean();
      popupScript.setID(new StringBuffer().append("popupScript").append(eventOrigin).toString());

      if (items.getPopupMessage() != null) {
        popupScript.setText(new StringBuffer().append("alert(\"").append(items.getPopupMessage()).append("\");").toString());
      }

      layout.addIndexedChild(popupScript);

      // Added only when updateProperties found the last expanded path, so the page scrolls to that
      // folder's anchor.
      if (scriptBuffer.length() > 0) {
        ScriptBean jumpScript = new ScriptBean();
        jumpScript.setText(scriptBuffer.toString());
        layout.addIndexedChild(jumpScript);
      }

      // In an editable facet the layout takes the node's id so the facet can find the rendered
      // output.
      if (CaboUtils.isEditableFacet(context)) {
        layout.setID(node.getID());
      }

      // Hidden field named bi_pi plus the event origin, with value "y", submitted with the form.
      layout.addIndexedChild(new FormValueBean(new StringBuffer().append("bi_pi").append(eventOrigin).toString(), "y"));

      layout.render(context);
    }
    catch (NamingException e) {
      items.getErrorHandler().error(e, getClass().getName(), "render()");

      throw new ThinRuntimeException("19350", items.getResourceString("19350"), e);
    }
  }

  /**
   * Truncates only when the text is more than 3 characters longer than maxLength. With maxLength
   * 15, an 18-character text is kept, and a 19-character text becomes its first 15 characters plus
   * "...". Null is returned as is.
   */
  private String limitString(String text, int maxLength)
  {
    String result = text;
    if ((text != null) && (text.length() > maxLength + 3)) {
      result = new StringBuffer().append(text.substring(0, maxLength)).append("...").toString();
    }

    return result;
  }

  /**
   * Wraps one CSS property in a CSSStyle for setInlineStyle.
   */
  private CSSStyle getStyle(String property, String value) {
    CSSStyle style = new CSSStyle();
    style.setProperty(property, value);
    return style;
  }

  /**
   * Builds the search area as a table layout with id bi_str plus the event origin, the same id
   * render adds to the partial targets. It has a button row, a search row when search is visible,
   * and a scope row when focus is visible.
   */
  protected UINode createSearchArea(RenderingContext context, SelectItems items, String formName, boolean partialRender)
  {
    URLEncoder encoder = CaboUtils.getURLEncoder(context);

    String eventOrigin = items.getEventOrigin();

    TableLayoutBean tableLayout = new TableLayoutBean();
    tableLayout.setWidth(items.getTableWidth());
    tableLayout.setCellSpacing(5);
    tableLayout.setID(new StringBuffer().append("bi_str").append(eventOrigin).toString());

    RowLayoutBean buttonRow = new RowLayoutBean();

    ButtonBean searchToggleButton = new ButtonBean();

    CellFormatBean buttonCell = new CellFormatBean();
    // The button cell spans 4 columns, the most the search row can have: label, dimension choice,
    // input and go button.
    buttonCell.setColumnSpan(4);
    buttonCell.setHAlign("right");
    buttonRow.addIndexedChild(buttonCell);
    tableLayout.addIndexedChild(buttonRow);

    ButtonBean returnButton = null;
    String onClick;
    // In search mode a return button submits bi_selFolder with the focus path to go back to the
    // hierarchy view.
    if (items.isSearchMode())
    {
      returnButton = new ButtonBean();
      NodeUtils.setTextAndAccessKey(returnButton, items.getResourceString("returnToHierarchy"));

      String focusPath = items.getFocusPath();

      onClick = generatePartialPageJS(context, formName, items, "bi_selFolder", partialRender, new String[][] { { "bi_fpName", focusPath } }, false);

      returnButton.setOnClick(onClick);
      buttonCell.addIndexedChild(returnButton);

      SpacerBean spacer = new SpacerBean(5, 1);
      buttonCell.addIndexedChild(spacer);
    }

    ButtonBean goButton;
    // The toggle button offers "show" while search is hidden and "hide" while it is visible; it
    // appears only when isShowSearchButtonShown is true. The search controls are built only in the
    // visible case.
    if (!items.isSearchVisible()) {
      if (items.isShowSearchButtonShown()) {
        searchToggleButton = new ButtonBean();
        NodeUtils.setTextAndAccessKey(searchToggleButton, items.getResourceString("showSelectItemsSearch"));

        searchToggleButton.setShortDesc(items.getResourceString("showSelectItemsSearch"));

        onClick = generatePartialPageJS(context, formName, items, "bi_showSearch", partialRender, null, false);

        searchToggleButton.setOnClick(onClick);

        buttonCell.addIndexedChild(searchToggleButton);
      }
    }
    else {
      if (items.isShowSearchButtonShown()) {
        searchToggleButton = new ButtonBean();
        NodeUtils.setTextAndAccessKey(searchToggleButton, items.getResourceString("hideSelectItemsSearch"));

        searchToggleButton.setShortDesc(items.getResourceString("hideSelectItemsSearch"));

        onClick = generatePartialPageJS(context, formName, items, "bi_hideSearch", partialRender, null, false);

        searchToggleButton.setOnClick(onClick);

        buttonCell.addIndexedChild(searchToggleButton);
      }

      StyledTextBean searchLabel = new StyledTextBean(items.getResourceString("search"), "OraPromptText");

      // The field name is URL-encoded through the context encoder, and the field is prefilled with
      // the current search string.
      TextInputBean searchInput = new TextInputBean(encoder.encodeParameter(new StringBuffer().append("bi_str").append(eventOrigin).toString()), items.getSearchString(), 25, 1);

      searchInput.setInlineStyle(getStyle("width", "*"));

      searchInput.setShortDesc(items.getResourceString("searchText"));

      NoMacChoiceBean dimensionChoice = null;
      MDDimension[] dimensions = null;

      // A dimension choice is offered only when no fixed dimension is set; dimensions stays null
      // otherwise, which the scope check further down relies on.
      if (items.getDimension() == null) {
        dimensions = items.getSearchDimensions();

        dimensionChoice = new NoMacChoiceBean(encoder.encodeParameter(new StringBuffer().append("bi_dim").append(eventOrigin).toString()));

        dimensionChoice.setShortDesc(items.getResourceString("searchDimension"));

        dimensionChoice.setID(new StringBuffer().append("bi_dim").append(eventOrigin).toString());

        // Example: a table width of 600 gives "200px".
        dimensionChoice.setInlineStyle(getStyle("width", new StringBuffer().append(items.getTableWidth() / 3).append("px").toString()));

        String searchDimension = items.getSearchDimension();

        if (dimensions != null) {
          for (int i = 0; i < dimensions.length; i++) {
            // Option labels are cut by limitString to at most 18 characters; the value is the
            // dimension's unique id, and the option matching the current search dimension is
            // selected.
            dimensionChoice.addIndexedChild(new OptionBean(limitString(dimensions[i].toString(items.getQueryCustomizerContext().getDisplayLabelType()), 15), dimensions[i].getUniqueID(), dimensions[i].getUniqueID().equals(searchDimension)));
          }
        }

      }

      goButton = new ButtonBean();
      NodeUtils.setTextAndAccessKey(goButton, items.getResourceString("goWithAccessKey"));

      CaboUtils.setAccessKeyShortDesc(context, goButton, items.getResourceString("accessFormat"), items.getResourceString("goWithAccessKey"), items.getResourceString("searchDesc"));

      onClick = generatePartialPageJS(context, formName, items, "bi_search", partialRender, null, false);

      goButton.setOnClick(onClick);

      RowLayoutBean searchRow = new RowLayoutBean();

      CellFormatBean labelCell = new CellFormatBean();
      labelCell.setWrappingDisabled(true);
      labelCell.setStyleClass("OraPromptText");
      labelCell.addIndexedChild(searchLabel);
      searchRow.addIndexedChild(labelCell);

      if (dimensionChoice != null)
      {
        CellFormatBean dimensionCell = new CellFormatBean();
        dimensionCell.setStyleClass("OraFieldText");
        dimensionCell.addIndexedChild(dimensionChoice);
        searchRow.addIndexedChild(dimensionCell);
      }

      CellFormatBean inputCell = new CellFormatBean();
      inputCell.setWidth("100%");
      inputCell.setStyleClass("OraFieldText");
      inputCell.setWrappingDisabled(true);
      inputCell.addIndexedChild(searchInput);
      searchRow.addIndexedChild(inputCell);
      // The go button either follows the input in the same cell after a 10-pixel spacer or takes a
      // cell of its own.
      if (items.isSearchButtonLeftAligned()) {
        inputCell.addIndexedChild(new SpacerBean(10, 0));
        inputCell.addIndexedChild(goButton);
      } else {
        CellFormatBean goCell = new CellFormatBean();
        goCell.addIndexedChild(goButton);
        searchRow.addIndexedChild(goCell);
      }

      tableLayout.addRowLayout(searchRow);

      RowLayoutBean scopeRow = new RowLayoutBean();

      CellFormatBean scopeCell = new CellFormatBean();
      scopeCell.setColumnSpan(4);
      scopeCell.setWrappingDisabled(true);
      scopeCell.setHAlign("center");

      RowLayoutBean scopeButtons = new RowLayoutBean();
      scopeCell.addIndexedChild(scopeButtons);
      boolean focusedScope = items.getSearchScope().equals("bi_focusedScope");

      // Both radio buttons share this encoded name, forming one group; index 0 is the full scope
      // and index 1 the focused scope, as the scripts below assume.
      String scopeName = encoder.encodeParameter(new StringBuffer().append("bi_searchScope").append(eventOrigin).toString());

      RadioButtonBean fullScopeButton = new RadioButtonBean(scopeName, items.getResourceString("searchFull"), !focusedScope);

      fullScopeButton.setValue("bi_fullScope");
      scopeButtons.addIndexedChild(fullScopeButton);

      RadioButtonBean focusedScopeButton = new RadioButtonBean(scopeName, items.getResourceString("searchFocused"), focusedScope);

      focusedScopeButton.setValue("bi_focusedScope");
      scopeButtons.addIndexedChild(focusedScopeButton);

      // The focused scope is only available when the measure dimension is chosen
      if ((dimensions != null) && (dimensions.length > 1)) {
        // dimensions is set only in the branch that also creates dimensionChoice, so the choice
        // exists whenever this block runs.
        String measureDimension = null;
        try {
          measureDimension = items.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null).getUniqueID();
        }
        catch (MetadataManagerException e) {
          items.getErrorHandler().error(e, getClass().getName(), "createSearchArea");
        }

        StringBuffer onChange = new StringBuffer();

        // Choosing the measure dimension enables the focused-scope radio; any other dimension
        // checks full scope, unchecks focused scope and disables it.
        onChange.append(new StringBuffer().append("if (this[this.selectedIndex].value == '").append(measureDimension).append("')").toString());

        onChange.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[1].disabled = false;").toString());

        onChange.append("else {");
        onChange.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[0].checked = true;").toString());

        onChange.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[1].checked = false;").toString());

        onChange.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[1].disabled = true;").toString());

        onChange.append("}");

        dimensionChoice.setOnChange(onChange.toString());

        // Sets the same disabled state on page load when the current search dimension is not the
        // measure dimension, since onChange fires only on user changes.
        if ((items.getSearchDimension() != null) && (!items.getSearchDimension().equals(measureDimension)))
        {
          ScriptBean scopeScript = new ScriptBean();
          StringBuffer scopeText = new StringBuffer();

          scopeText.append(new StringBuffer().append(formName).append(".").append(scopeName).append("[0].checked = true;").toString());

          scopeText.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[1].checked = false;").toString());

          scopeText.append(new StringBuffer().append("  ").append(formName).append(".").append(scopeName).append("[1].disabled = true;").toString());

          scopeScript.setText(scopeText.toString());

          scopeButtons.addIndexedChild(scopeScript);
        }
      }

      scopeRow.addIndexedChild(scopeCell);

      // The scope row is built in every visible-search case but added only when focus is visible.
      if (items.isFocusVisible())
        tableLayout.addIndexedChild(scopeRow);
    }
    return tableLayout;
  }

  /**
   * Walks the data set depth-first and writes per-item properties. It returns the next anchor
   * index, so recursive calls continue one shared numbering. A leaf takes the current index
   * without advancing it, while a folder advances it before its children. For example, leaf A and
   * then folder B at the start both get index 0, and B's children start at 1.
   */
  protected int updateProperties(RenderingContext context, SelectItems items, String formName, DataSet dataSet, QueryBuilderNode parentNode, String imageBaseURI, boolean rightToLeft, boolean partialRender, int anchorIndex, StringBuffer scriptBuffer)
  {
    // A null data set adds nothing and returns the index unchanged.
    if (dataSet == null) {
      return anchorIndex;
    }

    QueryBuilderNode item = null;
    DataSet children = null;

    String eventOrigin = items.getEventOrigin();

    if (items.isVisualDeprecationEnabled())
    {
      // Runs on every call, including each recursive call for a folder's children, using the
      // selected dimensions stored in the context.
      items.establishContext((Vector)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_selectedDimensions"));
    }

    for (int i = 0; i < dataSet.getLength(); i++)
    {
      item = (QueryBuilderNode)dataSet.getItem(i);

      item.putProperty(UIConstants.ID_ATTR, new StringBuffer().append(Integer.toString(anchorIndex)).append(eventOrigin).toString());

      // A folder with a null or empty path is the root and shows the root name; only other items
      // are compared with the last expanded path.
      if (((item.getFullPathName() == null) || (item.getFullPathName().equals(""))) && (item.isFolder()))
      {
        item.putProperty("text", items.getRootName());
      }
      else if (item.getFullPathName().equals(items.getLastExpandedPath()))
      {
        // With anchor 3 and event origin "qb1" this appends document.location.href='#3qb1'; to the
        // jump script.
        scriptBuffer.append("document.location.href='#");
        scriptBuffer.append(anchorIndex);
        scriptBuffer.append(eventOrigin);
        scriptBuffer.append("';");
      }

      item.updateNodeIcon(context, rightToLeft);
      item.updateRefineIcon(imageBaseURI);

      if (item.isFolder()) {
        // Expand and collapse submit via GET with the folder path and object type.
        String[][] folderParams = { { "bi_fpName", item.getFullPathName() }, { "bi_oType", item.getType() } };

        item.putProperty("expandDestination", generatePartialPageJS(context, formName, items, "bi_expand", partialRender, folderParams, true));

        item.putProperty("collapseDestination", generatePartialPageJS(context, formName, items, "bi_collapse", partialRender, folderParams, true));

        // The index advances before the recursion so the children are numbered after their parent
        // folder.
        anchorIndex++;

        children = (DataSet)item.selectValue(context, "nodes");

        if (children != null) {
          anchorIndex = updateProperties(context, items, formName, children, item, imageBaseURI, rightToLeft, partialRender, anchorIndex, scriptBuffer);
        }

      }

      // Previous/next rows navigation entries inside a folder
      if ((parentNode != null) && ((item.getType().equals("navPrev")) || (item.getType().equals("navNext"))))
      {
        // Row numbers here take startRow as the count of rows before the current block. For
        // example, with block size 10, startRow 20 and 45 children, the previous row reads rows 11
        // to 20 of 45 and submits value 10.
        int rowBlockSize = items.getRowBlockSize();

        int childCount = parentNode.getChildCount();

        int startRow = parentNode.getStartRow();

        String displayName = parentNode.getDisplayName();

        String levelName = null;

        String levelID = item.getLevelID();

        if ((levelID != null) && (levelID.length() > 0)) {
          try {
            MDLevel level = items.getQueryCustomizerContext().getMetadataManager().getLevelByUniqueID(levelID);

            if (level != null)
              levelName = level.toString(items.getQueryCustomizerContext().getDisplayLabelType());
          }
          catch (MetadataManagerException e) {
            items.getErrorHandler().error(e, getClass().getName(), "updateProperties");
          }

        }

        if (levelName == null) {
          levelName = items.getResourceString("children");
        }

        // The old click script is cleared first so a disabled navigation row keeps no script.
        item.clearProperty("navLink1OnClick");

        item.putProperty("linkStyleClass", "OraLinkText");

        if (item.getType().equals("navPrev")) {
          if (startRow > 0) {
            item.putProperty("text", MessageFormat.format(items.getResourceString("previousNFormat"), new String[] { displayName, levelName, new StringBuffer().append("").append(startRow - rowBlockSize + 1).toString(), new StringBuffer().append("").append(startRow).toString(), new StringBuffer().append("").append(childCount).toString() }));

            item.putProperty("navLink1OnClick", generatePartialPageJS(context, formName, items, "bi_itemsRowNav", partialRender, new String[][] { { "bi_fpName", parentNode.getFullPathName() }, { "value", Integer.toString(startRow - rowBlockSize) } }, false));

            item.putProperty("icon", new StringBuffer().append(imageBaseURI).append("bi/up_e.gif").toString());
          }
          else {
            item.putProperty("icon", new StringBuffer().append(imageBaseURI).append("bi/up_d.gif").toString());
            item.putProperty("text", items.getResourceString("previousDisabled"));

            item.putProperty("linkStyleClass", "OraNavBarInactiveLink");
          }
        }
        else {
          // Continuing the example of 45 children and block 10: lastBlockSize is 5. At startRow
          // 20, 20 + 20 = 40 is not over 45, so the next row reads rows 31 to 40 and submits value
          // 30. At startRow 30, 50 > 45 gives a next block of 5 (rows 41 to 45). At startRow 40
          // the row is disabled.
          int lastBlockSize = childCount % rowBlockSize;
          if (lastBlockSize == 0) lastBlockSize = rowBlockSize;

          int nextBlockSize = rowBlockSize;

          if (startRow + 2 * rowBlockSize > childCount) {
            nextBlockSize = lastBlockSize;
          }
          if (startRow + rowBlockSize < childCount) {
            item.putProperty("text", MessageFormat.format(items.getResourceString("nextNFormat"), new String[] { displayName, levelName, new StringBuffer().append("").append(startRow + rowBlockSize + 1).toString(), new StringBuffer().append("").append(startRow + rowBlockSize + nextBlockSize).toString(), new StringBuffer().append("").append(childCount).toString() }));

            item.putProperty("navLink1OnClick", generatePartialPageJS(context, formName, items, "bi_itemsRowNav", partialRender, new String[][] { { "bi_fpName", parentNode.getFullPathName() }, { "value", Integer.toString(startRow + rowBlockSize) } }, false));

            item.putProperty("icon", new StringBuffer().append(imageBaseURI).append("bi/down_e.gif").toString());
          }
          else {
            item.putProperty("icon", new StringBuffer().append(imageBaseURI).append("bi/down_d.gif").toString());
            item.putProperty("text", items.getResourceString("nextDisabled"));

            item.putProperty("linkStyleClass", "OraNavBarInactiveLink");
          }
        }
      }
      else {
        // Every item that is not a navigation row under a parent gets the instruction text style.
        item.putProperty("linkStyleClass", "OraInstructionText");
      }
    }

    return anchorIndex;
  }

  /**
   * Returns a submit-form script. The first three parameters are always bi_cPath (event origin),
   * source and event; extraParams are appended after them, so 2 extras give 5 pairs. Partial
   * targets are added only when partialRender is true.
   */
  protected String generatePartialPageJS(RenderingContext context, String formName, SelectItems items, String event, boolean partialRender, String[][] extraParams, boolean submitViaGet)
  {
    int extraCount = extraParams != null ? extraParams.length : 0;

    String eventOrigin = items.getEventOrigin();
    String[][] params = new String[extraCount + 3][2];
    params[0] = new String[] { "bi_cPath", eventOrigin };
    params[1] = new String[] { "source", items.getEventSource() };
    params[2] = new String[] { "event", event };

    for (int j = 0; j < extraCount; j++) {
      params[(j + 3)] = extraParams[j];
    }

    String[] partialTargets = null;

    // Must match the searchAreaShown expression in render so the search area is refreshed exactly
    // when it was rendered.
    boolean searchAreaShown = (items.isAvailable()) && (items.getAttribute() == null);

    if (partialRender) {
      Vector targets = new Vector();

      // The message box comes before the event origin here, which is the reverse of the order
      // render uses.
      if (CaboUtils.isMessageBoxRefreshed(context)) {
        targets.addElement(new StringBuffer().append("bi_messageBox").append(items.getEventSource()).toString());
      }

      targets.addElement(eventOrigin);

      if (isLOVScriptRendered()) {
        targets.addElement(new StringBuffer().append("bi_lovScript").append(eventOrigin).toString());
      }

      if (searchAreaShown) {
        targets.addElement(new StringBuffer().append("bi_str").append(eventOrigin).toString());
      }

      String property = (String)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_lovScript");

      if (property != null) {
        targets.addElement(property);
      }

      property = (String)context.getProperty("http://xmlns.oracle.com/bibeans", "bi_shuttleButtons");

      if (property != null) {
        targets.addElement(property);
      }

      partialTargets = (String[])targets.toArray(new String[targets.size()]);
    }

    // submitViaGet swaps the first two flags passed to getBaseSubmitFormScript; expand, collapse
    // and focus links use it.
    if (submitViaGet) {
      return CaboUtils.getBaseSubmitFormScript(context, true, false, true, formName, null, null, params, null, true, partialTargets);
    }

    return CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, params, null, true, partialTargets);
  }

  /**
   * Hook for subclasses: while it returns false, no LOV script is rendered and no LOV id is added
   * to the partial targets.
   */
  protected boolean isLOVScriptRendered()
  {
    return false;
  }

  /**
   * Hook for subclasses; only called when isLOVScriptRendered is true and the SelectItems returns
   * id/label pairs.
   */
  protected ScriptBean getLOVScript(RenderingContext context, SelectItems items, String[][] idLabelPairs, int[] selectedIndices)
  {
    return null;
  }

  /**
   * Gives the HGrid its focus root, breadcrumbs and focus links, building every script through the
   * owning renderer's generatePartialPageJS with the form name from the current render.
   */
  protected static class HGridProxy extends BaseHGridDataProxy
  {
    final SelectItemsRenderer m_renderer;
    protected SelectItems m_selectItems = null;
    protected String m_formName;

    public HGridProxy(SelectItemsRenderer renderer, SelectItems selectItems, String formName)
    {
      this.m_renderer = renderer;
      this.m_selectItems = selectItems;
      this.m_formName = formName;
    }

    /**
     * Always returns the whole model as the root; any exception while loading it is reported and
     * gives null.
     */
    public DataObject getFocusRoot(RenderingContext context, DataObject object)
    {
      DataSet model = null;

      try
      {
        model = this.m_selectItems.getModel();
      }
      catch (Exception e) {
        this.m_selectItems.getErrorHandler().error(e, getClass().getName(), "getFocusRoot");
      }

      return model;
    }

    /**
     * Writes a "destination" script into each breadcrumb in place, using the crumb's bi_fpName and
     * a GET bi_focus event; null entries are skipped. A null breadcrumb array gives null.
     */
    public DataObjectList getBreadCrumbs(RenderingContext context, DataObject object)
    {
      DataObject[] breadCrumbs = this.m_selectItems.getBreadCrumbs();
      DictionaryData crumb = null;

      boolean partialRender = (CaboUtils.supportsPartialPage(context)) && (this.m_selectItems.getQueryCustomizerContext() != null) && (this.m_selectItems.getQueryCustomizerContext().isPartialRenderEnabled());

      if (breadCrumbs != null) {
        for (int i = 0; i < breadCrumbs.length; i++) {
          crumb = (DictionaryData)breadCrumbs[i];

          if (crumb != null)
          {
            String value = (String)crumb.selectValue(context, "bi_fpName");

            String[][] params = { { "bi_fpName", value } };

            value = this.m_renderer.generatePartialPageJS(context, this.m_formName, this.m_selectItems, "bi_focus", partialRender, params, true);

            crumb.put("destination", value);
          }
        }

        return new ArrayDataSet(breadCrumbs);
      }

      return null;
    }

    /**
     * Expand-all and collapse-all are turned off, so their destinations are null.
     */
    public boolean isExpandAllEnabled(RenderingContext context, DataObject object)
    {
      return false;
    }

    public String getExpandAllDestination(RenderingContext context, DataObject object)
    {
      return null;
    }

    public String getCollapseAllDestination(RenderingContext context, DataObject object)
    {
      return null;
    }

    /**
     * Only QueryBuilderNode rows get a focus script; any other object gives null.
     */
    public String getFocusDestination(RenderingContext context, DataObject object, int index)
    {
      String destination = null;

      if ((object instanceof QueryBuilderNode))
      {
        QueryBuilderNode node = (QueryBuilderNode)object;

        boolean partialRender = (CaboUtils.supportsPartialPage(context)) && (this.m_selectItems.getQueryCustomizerContext() != null) && (this.m_selectItems.getQueryCustomizerContext().isPartialRenderEnabled());

        String[][] params = { { "bi_fpName", node.getFullPathName() } };

        destination = this.m_renderer.generatePartialPageJS(context, this.m_formName, this.m_selectItems, "bi_focus", partialRender, params, true);
      }

      return destination;
    }
  }

  /**
   * Builds the search-results table: one column stamp, header entry and format entry per column
   * key, in the same order. It then fills the rows from the model, one block at a time when the
   * results exceed the block size.
   */
  protected TableBean createSearchTable(RenderingContext context, SelectItems items, String[] columnKeys, String[] columnLabels, String formName, String summary, boolean rightToLeft, String[] partialTargets)
    throws NamingException
  {
    TableBean table = new TableBean();

    table.setFormSubmitted(true);
    String eventOrigin = items.getEventOrigin();
    items.getEventSource();

    table.setName(items.getTableName());
    table.setID(eventOrigin);

    table.setWidth("100%");
    table.setTableFormat(TableStyle.getRowBandingFormat());

    table.setSummary(summary);

    table.setAlternateText(items.getResourceString("noItems"));

    FileUtils.getImageBaseURI(context);

    ImageBean iconImage = new ImageBean();
    iconImage.setSourceBinding("icon");
    iconImage.setHeight(16);
    // The icon tooltip shows the row's object type from its bi_oType property.
    iconImage.setAttributeValue(UIConstants.SHORT_DESC_ATTR, new DataBoundValue("bi_oType"));

    // One DataBoundValue is shared by icon and link, so both run the row's ON_CLICK_ATTR property,
    // which only folder rows receive below.
    DataBoundValue onClickValue = new DataBoundValue(UIConstants.ON_CLICK_ATTR);
    iconImage.setAttributeValue(UIConstants.ON_CLICK_ATTR, onClickValue);

    LinkBean textLink = new LinkBean();
    textLink.setAttributeValue(UIConstants.TEXT_ATTR, new DataBoundValue("text"));
    textLink.setAttributeValue(UIConstants.ON_CLICK_ATTR, onClickValue);
    textLink.setAttributeValue(UIConstants.DISABLED_ATTR, new DataBoundValue("disabled"));
    textLink.setAttributeValue(UIConstants.STYLE_CLASS_ATTR, new DataBoundValue("styleClass"));

    RowLayoutBean labelRow = new RowLayoutBean();
    labelRow.addIndexedChild(iconImage);
    SpacerBean spacer = new SpacerBean(3, 1);
    labelRow.addIndexedChild(spacer);
    labelRow.addIndexedChild(textLink);

    RowLayoutBean hierarchyRow = new RowLayoutBean();
    LinkBean hierarchyLink = new LinkBean();
    // The hierarchy link runs the row's onClickLocation script, which opens the row's parent
    // folder.
    hierarchyLink.setAttributeValue(UIConstants.ON_CLICK_ATTR, new DataBoundValue("onClickLocation"));

    ImageBean hierarchyImage = new ImageBean();
    hierarchyImage.setSourceBinding(new DataBoundValue("image"));
    hierarchyLink.addIndexedChild(hierarchyImage);
    hierarchyRow.addIndexedChild(hierarchyLink);

    ArrayDataSet headerData = null;

    if (columnKeys != null) {
      DictionaryData[] headers = new DictionaryData[columnKeys.length];
      DictionaryData[] formats = new DictionaryData[columnKeys.length];

      for (int i = 0; i < columnKeys.length; i++) {
        // object_label and bi_viewInHierarchy use the prepared rows; any other key shows that
        // property's value as text.
        if (columnKeys[i].equals("object_label"))
          table.addIndexedChild(labelRow);
        else if (columnKeys[i].equals("bi_viewInHierarchy"))
          table.addIndexedChild(hierarchyRow);
        else {
          table.addIndexedChild(new DataTextNode(columnKeys[i]));
        }

        // The header uses the label at the same index when there is one; otherwise object_label
        // falls back to the "name" resource, and other keys show the raw key.
        String headerText = columnKeys[i];

        if ((columnLabels != null) && (columnLabels.length > i)) {
          headerText = columnLabels[i];
        } else if (columnKeys[i].equals("object_label")) {
          headerText = items.getResourceString("name");
        }

        headers[i] = new DictionaryData();
        headers[i].put("colText", headerText);

        headers[i].put("colValue", columnKeys[i]);

        formats[i] = new DictionaryData();

        // The view-in-hierarchy column is formatted as an icon button column; other columns get an
        // empty format entry.
        if (columnKeys[i].equals("bi_viewInHierarchy")) {
          formats[i].put("columnDataFormat", "iconButtonFormat");
        }

      }

      headerData = new ArrayDataSet(headers);

      ArrayDataSet formatData = new ArrayDataSet(formats);

      table.setColumnHeaderData(headerData);
      table.setColumnFormats(formatData);

      SortableHeaderBean headerStamp = new SortableHeaderBean();
      headerStamp.setTextBinding(new DataBoundValue("colText"));

      headerStamp.setValueBinding(new DataBoundValue("colValue"));

      table.setColumnHeaderStamp(headerStamp);
    }

    DataSet model = null;
    try {
      model = items.getModel();
    }
    catch (NamingException e) {
      items.getErrorHandler().error(e, getClass().getName(), "createSearchTable");
    }

    if (model != null) {
      int rowBlockSize = items.getRowBlockSize();

      // Items are read from index startRow - 1 onward, so startRow counts from 1. With block size
      // 10, 25 rows and startRow 21, 5 rows are shown (indexes 20 to 24).
      int rowCount = model != null ? model.getLength() : 0;

      int shownCount = rowCount;

      int startRow = items.getStartRow();
      // Only one block of rows is shown when the result exceeds the block size
      if (rowBlockSize > 0) {
        if (rowCount > rowBlockSize) {
          shownCount = Math.min(rowBlockSize, rowCount - startRow + 1);
          // Giving the table the block size, current start and row count lets it draw its own
          // block navigation.
          table.setBlockSize(rowBlockSize);
          table.setValue(startRow);
          table.setMaxValue(rowCount);
        }

      }

      DataObject[] rows = new DataObject[shownCount];
      Object disabled = null;

      QueryBuilderNode item = null;

      for (int n = 0; n < shownCount; n++) {
        item = (QueryBuilderNode)model.getItem(startRow + n - 1);

        rows[n] = item;
        disabled = new Boolean(false);

        String styleClass = "OraLinkText";

        // Folders get a click script that submits bi_selFolder with their path and the SelectItems
        // event target, opening that folder.
        if (item.isFolder()) {
          disabled = new Boolean(false);
          String[][] folderParams = { { "bi_fpName", item.getFullPathName() } };

          String onClick = CaboUtils.getSubmitFormScriptWithEventTarget(context, false, true, true, formName, items.getEventSource(), eventOrigin, null, "bi_selFolder", folderParams, items.getEventTarget("bi_selFolder"));

          item.putProperty(UIConstants.ON_CLICK_ATTR, onClick);

          if (((Boolean)disabled).booleanValue()) {
            styleClass = "OraNavBarInactiveLink";
          }
        }
        item.putProperty("disabled", disabled);

        item.putProperty("styleClass", styleClass);

        // Every row gets a script that opens its parent folder, using the page-level partial
        // targets passed in from render.
        item.putProperty("onClickLocation", CaboUtils.getBaseSubmitFormScript(context, false, true, true, formName, null, null, new String[][] { { "bi_cPath", items.getEventOrigin() }, { "source", items.getEventSource() }, { "event", "bi_selFolder" }, { "bi_fpName", item.getParentFolder() } }, null, true, partialTargets));

        item.updateNodeIcon(context, rightToLeft);
      }

      // The table data holds only the rows of the current block.
      table.setTableData(new ArrayDataSet(rows));
    }

    return table;
  }
}
