/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.laf;

import java.io.IOException;
import java.io.Writer;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.collection.DataObjectListNodeList;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.MessageData;

/**
 * Writes simple HTML for a node: a real tag for text, inputs, choices, buttons, links, scripts,
 * images, tables and their rows; a navigation bar's and a train's pages as submit buttons whose
 * formaction carries source, event "goto" and the page's number as value, and a sortable header
 * likewise posting its table's event "sort"; links to destinations, which a submit script gives as a
 * "javascript:" URL; a div naming the node otherwise. No look and feel; of scripts only the table
 * selection's tableSelectAll and tableSelectNone, which callers' buttons call.
 */
public class PlainHtmlRenderer implements oracle.cabo.ui.Renderer, UIConstants
{
  public void render(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    String name = node.getLocalName();
    switch (name)
    {
      case "text":
        w.write(esc(str(rc, node, TEXT_ATTR)));
        return;
      case "script":
        w.write("<script>");
        w.write(nz(str(rc, node, TEXT_ATTR)));
        w.write("</script>\n");
        return;
      case "formattedText":
        open(rc, node, "span");
        w.write(nz(str(rc, node, TEXT_ATTR)));
        children(rc, node);
        w.write("</span>");
        return;
      case "styledText":
      case "tip":
        open(rc, node, "span");
        w.write(esc(str(rc, node, TEXT_ATTR)));
        children(rc, node);
        w.write("</span>");
        return;
      case "image":
        open(rc, node, "img", "src", str(rc, node, key("source")), "alt", str(rc, node, SHORT_DESC_ATTR));
        return;
      case "spacer":
        w.write("<span class=\"spacer\"></span>");
        return;
      case "separator":
        w.write("<hr>");
        return;
      case "textInput":
        textInput(rc, node);
        return;
      case "formValue":
        open(rc, node, "input", "type", "hidden", "name", str(rc, node, NAME_ATTR), "value", str(rc, node, VALUE_ATTR));
        w.write('\n');
        return;
      case "checkBox":
        open(rc, node, "input", "type", "checkbox", "name", rowName(rc, str(rc, node, NAME_ATTR)), "value", nz(str(rc, node, VALUE_ATTR), "on"),
             "checked", flag(rc, node, "checked"), "disabled", flag(rc, node, "disabled"));
        w.write(esc(str(rc, node, TEXT_ATTR)));
        w.write('\n');
        return;
      case "choice":
      case "list":
        select(rc, node, "list".equals(name));
        return;
      case "button":
        open(rc, node, "button", "type", "button", "disabled", flag(rc, node, "disabled"));
        w.write(esc(str(rc, node, TEXT_ATTR)));
        w.write("</button>\n");
        return;
      case "link":
        open(rc, node, "a", "href", nz(str(rc, node, key("destination")), "#"));
        w.write(esc(str(rc, node, TEXT_ATTR)));
        children(rc, node);
        w.write("</a>");
        return;
      case "navigationBar":
        navigationBar(rc, node);
        return;
      case "train":
        train(rc, node);
        return;
      case "sortableHeader":
        sortableHeader(rc, node);
        return;
      case "table":
        table(rc, node);
        return;
      case "shuttle":
        shuttle(rc, node);
        return;
      case "hGrid":
        hGrid(rc, node);
        return;
      case "radioButton":
        open(rc, node, "input", "type", "radio", "name", str(rc, node, NAME_ATTR), "value", str(rc, node, VALUE_ATTR),
             "checked", flag(rc, node, "selected") != null ? "checked" : null, "disabled", flag(rc, node, "disabled"));
        w.write(esc(str(rc, node, TEXT_ATTR)));
        w.write('\n');
        return;
      case "switcher":
        // Only childName picks the child, so with no match nothing is written, whereas UIX's
        // switcher falls back to the child named by its defaultCase.
        UINode chosen = node.getNamedChild(rc, nz(str(rc, node, key("childName"))));
        if (chosen != null)
          chosen.render(rc);
        return;
      case "tableLayout":
        open(rc, node, "table");
        children(rc, node);
        w.write("</table>\n");
        return;
      case "rowLayout":
        rowLayout(rc, node);
        return;
      case "cellFormat":
        open(rc, node, "td", "colspan", str(rc, node, key("columnSpan")), "rowspan", str(rc, node, key("rowSpan")));
        children(rc, node);
        w.write("</td>");
        return;
      case "header":
        open(rc, node, "div");
        w.write("<h2>" + esc(str(rc, node, TEXT_ATTR)) + "</h2>\n");
        named(rc, node);
        children(rc, node);
        w.write("</div>\n");
        return;
      case "inlineMessage":
        inlineMessage(rc, node);
        return;
      case "messageBox":
        messageBox(rc, node);
        return;
      case "pageLayout":
        pageLayout(rc, node);
        return;
      case "tree":
        open(rc, node, "div");
        Object nodes = node.getAttributeValue(rc, key("nodes"));
        tree(rc, node, nodes instanceof DataObjectList ? (DataObjectList) nodes : null);
        w.write("</div>\n");
        return;
      case "html":
        String element = str(rc, node, key("element"));
        open(rc, node, element);
        children(rc, node);
        if (!"br".equals(element) && !"hr".equals(element))
          w.write("</" + element + ">");
        return;
      default:
        open(rc, node, "div");
        String text = str(rc, node, TEXT_ATTR);
        if (text != null)
          w.write(esc(text));
        named(rc, node);
        children(rc, node);
        w.write("</div>\n");
    }
  }

  private void textInput(RenderingContext rc, UINode node) throws IOException
  {
    String rows = str(rc, node, key("rows"));
    if (rows != null && Integer.parseInt(rows) > 1)
    {
      open(rc, node, "textarea", "name", str(rc, node, NAME_ATTR), "rows", rows, "cols", str(rc, node, key("columns")),
           "disabled", flag(rc, node, "disabled"), "readonly", flag(rc, node, "readOnly"));
      rc.getWriter().write(esc(str(rc, node, TEXT_ATTR)) + "</textarea>");
    }
    else
      open(rc, node, "input", "type", "secret".equals(str(rc, node, key("secret"))) ? "password" : "text",
           "name", str(rc, node, NAME_ATTR), "value", str(rc, node, TEXT_ATTR), "size", str(rc, node, key("columns")),
           "maxlength", str(rc, node, key("maximumLength")), "disabled", flag(rc, node, "disabled"),
           "readonly", flag(rc, node, "readOnly"));
    rc.getWriter().write('\n');
  }

  private void select(RenderingContext rc, UINode node, boolean list) throws IOException
  {
    Writer w = rc.getWriter();
    String selected = str(rc, node, key("selectedValue"));
    // a choice given its selected index (the calc templates' format) selects that option
    Object index = node.getAttributeValue(rc, key("selectedIndex"));
    if (selected == null && index instanceof Integer && (Integer) index >= 0 && (Integer) index < node.getIndexedChildCount(rc))
      selected = str(rc, node.getIndexedChild(rc, (Integer) index), VALUE_ATTR);
    open(rc, node, "select", "name", str(rc, node, NAME_ATTR), "multiple", list && flag(rc, node, "multiple") != null ? "multiple" : null,
         "size", list ? str(rc, node, key("size")) : null, "onchange", str(rc, node, ON_CHANGE_ATTR),
         "disabled", flag(rc, node, "disabled"));
    for (int i = 0; i < node.getIndexedChildCount(rc); i++)
      option(rc, node.getIndexedChild(rc, i), selected);
    // the options stamped from a data list, each with its item as the current data object
    Object stamped = node.getAttributeValue(rc, key("indexedNodeList"));
    DataObjectList items = stamped instanceof DataObjectListNodeList ? ((DataObjectListNodeList) stamped).getDataObjectList(rc) : null;
    for (int i = 0; items != null && i < items.getLength(); i++)
    {
      rc.pushCurrentDataObject(items.getItem(i));
      try
      {
        option(rc, ((DataObjectListNodeList) stamped).getStamp(), selected);
      }
      finally
      {
        rc.popCurrentDataObject();
      }
    }
    w.write("</select>\n");
  }

  private void option(RenderingContext rc, UINode option, String selected) throws IOException
  {
    Writer w = rc.getWriter();
    String value = str(rc, option, VALUE_ATTR);
    String text = str(rc, option, TEXT_ATTR);
    boolean sel = flag(rc, option, "selected") != null || (selected != null && selected.equals(value != null ? value : text));
    w.write("<option");
    attr(w, "value", value);
    attr(w, "selected", sel ? "selected" : null);
    w.write(">" + esc(text) + "</option>");
  }

  /**
   * Back and Next to the pages before and after the bar's value (within minValue and maxValue),
   * the value and maxValue between them.
   */
  private void navigationBar(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    String source = str(rc, node, NAME_ATTR);
    boolean submitted = flag(rc, node, "formSubmitted") != null;
    int value = Integer.parseInt(nz(str(rc, node, VALUE_ATTR), "1"));
    String max = nz(str(rc, node, key("maxValue")), String.valueOf(value));
    open(rc, node, "div");
    goTo(w, submitted, "Back", source, value - 1, value <= Integer.parseInt(nz(str(rc, node, key("minValue")), "1")));
    w.write(" " + value + " / " + esc(max) + " ");
    goTo(w, submitted, "Next", source, value + 1, value >= Integer.parseInt(max));
    w.write("</div>\n");
  }

  /** The train's links: the selected one as text, each other going to its page (its index counted from 1). */
  private void train(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    String source = nz(str(rc, node, NAME_ATTR), str(rc, node, ID_ATTR));
    String selected = str(rc, node, key("selectedIndex"));
    open(rc, node, "div");
    for (int i = 0; i < node.getIndexedChildCount(rc); i++)
    {
      UINode link = node.getIndexedChild(rc, i);
      if (String.valueOf(i).equals(selected))
        w.write("<strong>" + esc(str(rc, link, TEXT_ATTR)) + "</strong>");
      else
        goTo(w, flag(rc, node, "formSubmitted") != null, str(rc, link, TEXT_ATTR), source, i + 1, flag(rc, link, "disabled") != null);
      w.write(' ');
    }
    w.write("</div>\n");
  }

  /**
   * A sortable column's header (sortable "yes", "ascending" or "descending") posting its table's
   * sort event: the table's name as source, event "sort", the column as value and its current
   * order as state; text otherwise.
   */
  private void sortableHeader(RenderingContext rc, UINode node) throws IOException
  {
    UINode table = rc.getParentNode();
    String sortable = str(rc, node, key("sortable"));
    if (table == null || sortable == null || "no".equals(sortable))
    {
      rc.getWriter().write(esc(str(rc, node, TEXT_ATTR)));
      return;
    }
    String query = "?source=" + java.net.URLEncoder.encode(nz(str(rc, table, NAME_ATTR)), "UTF-8") + "&event=sort&value="
      + java.net.URLEncoder.encode(nz(str(rc, node, VALUE_ATTR)), "UTF-8") + ("yes".equals(sortable) ? "" : "&state=" + sortable);
    submit(rc.getWriter(), flag(rc, table, "formSubmitted") != null, str(rc, node, TEXT_ATTR), query, false);
  }

  /**
   * A control posting source, event "goto" and the page as value: a submit button posting the
   * form's fields with them, or else a link.
   */
  private static void goTo(Writer w, boolean submitted, String text, String source, int value, boolean disabled)
    throws IOException
  {
    submit(w, submitted, text, "?source=" + java.net.URLEncoder.encode(nz(source), "UTF-8") + "&event=goto&value=" + value, disabled);
  }

  /** A submit button whose formaction is the query, posting the form's fields with it, or else a link to it. */
  private static void submit(Writer w, boolean submitted, String text, String query, boolean disabled) throws IOException
  {
    // The formaction button posts the form without any script, where UIX submits the form through
    // its own JavaScript; a browser that does not support formaction posts to the form's own
    // action instead.
    if (submitted)
    {
      w.write("<button type=\"submit\"");
      attr(w, "formaction", query);
      attr(w, "disabled", disabled ? "disabled" : null);
      w.write(">" + esc(text) + "</button>");
    }
    else if (disabled)
      w.write("<span>" + esc(text) + "</span>");
    else
      w.write("<a href=\"" + esc(query) + "\">" + esc(text) + "</a>");
  }

  /**
   * The two lists side by side, named NAME:leading and NAME:trailing, and the items of the
   * trailing list joined by ";" in NAME:trailing:items (kept in step by no script here: it holds
   * the trailing items as rendered).
   */
  private void shuttle(RenderingContext rc, UINode node) throws IOException
  {
    // Only the two lists and their headers are written, with none of the move and remove buttons
    // that UIX's shuttle places between them.
    Writer w = rc.getWriter();
    String name = str(rc, node, NAME_ATTR);
    open(rc, node, "div");
    StringBuilder items = new StringBuilder();
    for (String side : new String[] {"leading", "trailing"})
    {
      UINode list = node.getNamedChild(rc, side);
      w.write("<label>" + esc(str(rc, node, key(side + "Header"))) + "</label>");
      if (list == null)
        continue;
      if (list instanceof oracle.cabo.ui.MutableUINode)
        ((oracle.cabo.ui.MutableUINode) list).setAttributeValue(NAME_ATTR, name + ":" + side);
      list.render(rc);
      for (int i = 0; "trailing".equals(side) && i < list.getIndexedChildCount(rc); i++)
      {
        UINode option = list.getIndexedChild(rc, i);
        String value = str(rc, option, VALUE_ATTR);
        items.append(items.length() > 0 ? ";" : "").append(value != null ? value : nz(str(rc, option, TEXT_ATTR)));
      }
    }
    w.write("<input type=\"hidden\" name=\"" + esc(name) + ":trailing:items\" value=\"" + esc(items.toString()) + "\">");
    w.write("</div>\n");
  }

  private void rowLayout(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    UINode parent = rc.getParentNode();
    boolean inTable = parent != null && "tableLayout".equals(parent.getLocalName());
    if (!inTable)
      w.write("<table class=\"rowLayout\">");
    open(rc, node, "tr");
    for (int i = 0; i < node.getIndexedChildCount(rc); i++)
    {
      UINode child = node.getIndexedChild(rc, i);
      if (child == null)
        continue;
      boolean cell = "cellFormat".equals(child.getLocalName());
      if (!cell)
        w.write("<td>");
      child.render(rc);
      if (!cell)
        w.write("</td>");
    }
    w.write("</tr>");
    if (!inTable)
      w.write("</table>");
    w.write('\n');
  }

  /**
   * Every row of tableData is written, and blockSize, value, maxValue, alternateText, tableFormat,
   * rowFormats and columnFormats are never read, whereas UIX's table pages its rows in blocks with
   * its own navigation bar, bands rows by its table format and shows the alternate text when there
   * are no rows.
   */
  private void table(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    UINode filter = node.getNamedChild(rc, "tableFilter");
    if (filter != null)
      filter.render(rc);
    UINode selection = node.getNamedChild(rc, "tableSelection");
    if (selection != null)
      selection.render(rc);
    selectScript(rc, selection);
    open(rc, node, "table", "summary", str(rc, node, key("summary")));
    w.write("\n<tr>");
    Object headerData = node.getAttributeValue(rc, key("columnHeaderData"));
    UINode headerStamp = node.getNamedChild(rc, "columnHeaderStamp");
    int count = node.getIndexedChildCount(rc);
    for (int i = 0; i < count; i++)
    {
      UINode column = node.getIndexedChild(rc, i);
      w.write("<th>");
      UINode header = "column".equals(column.getLocalName()) ? column.getNamedChild(rc, "columnHeader") : null;
      if (header != null)
        header.render(rc);
      else if (headerStamp != null && headerData instanceof DataObjectList && i < ((DataObjectList) headerData).getLength())
        stamp(rc, headerStamp, ((DataObjectList) headerData).getItem(i));
      w.write("</th>");
    }
    w.write("</tr>\n");
    Object data = node.getAttributeValue(rc, key("tableData"));
    if (data instanceof DataObjectList)
    {
      DataObjectList rows = (DataObjectList) data;
      for (int r = 0; r < rows.getLength(); r++)
      {
        rc.pushCurrentDataObject(rows.getItem(r));
        // unless the table keeps its elements' names (nameTransformed false), a row's are TABLE:NAME:ROW
        rc.setProperty(MARLIN_NAMESPACE, "tableRow", Boolean.FALSE.equals(node.getAttributeValue(rc, key("nameTransformed")))
                                                     ? null : new Object[] {str(rc, node, NAME_ATTR), r});
        try
        {
          w.write("<tr>");
          selectionCell(rc, node, selection, r);
          for (int i = 0; i < count; i++)
          {
            UINode column = node.getIndexedChild(rc, i);
            w.write("<td>");
            if ("column".equals(column.getLocalName()))
              children(rc, column);
            else
              column.render(rc);
            w.write("</td>");
          }
          w.write("</tr>\n");
        }
        finally
        {
          rc.popCurrentDataObject();
          rc.setProperty(MARLIN_NAMESPACE, "tableRow", null);
        }
      }
    }
    w.write("</table>\n");
    if ((selection != null || rc.getProperty(MARLIN_NAMESPACE, "tableRowNamed") != null) && data instanceof DataObjectList)
      lengthInput(w, str(rc, node, NAME_ATTR), ((DataObjectList) data).getLength());
    rc.setProperty(MARLIN_NAMESPACE, "tableRowNamed", null);
  }

  /** A form element's name in a table's row: TABLE:NAME:ROW, read back by the request's table data set. */
  private static String rowName(RenderingContext rc, String name)
  {
    Object[] row = (Object[]) rc.getProperty(MARLIN_NAMESPACE, "tableRow");
    if (name == null || row == null)
      return name;
    rc.setProperty(MARLIN_NAMESPACE, "tableRowNamed", Boolean.TRUE);
    return row[0] + ":" + name + ":" + row[1];
  }

  /**
   * A tree table: a row for each node of the tree data below its root, the children of an open
   * node (one whose "nodes" is not null and that is not "collapsed") after it, each row the node stamp with the node as the
   * current data object, and a selection input when the grid has a selection.
   */
  private void hGrid(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    UINode selection = node.getNamedChild(rc, "tableSelection");
    UINode stamp = node.getNamedChild(rc, "nodeStamp");
    Object root = node.getAttributeValue(rc, key("treeData"));
    // the proxy's bread crumbs while the grid is focused below its top: a link to each
    Object proxy = node.getAttributeValue(rc, key("proxy"));
    DataObjectList crumbs = proxy instanceof oracle.cabo.ui.data.tree.BaseHGridDataProxy
      ? ((oracle.cabo.ui.data.tree.BaseHGridDataProxy) proxy).getBreadCrumbs(rc, root instanceof DataObject ? (DataObject) root : null) : null;
    for (int i = 0; crumbs != null && crumbs.getLength() > 1 && i < crumbs.getLength(); i++)
    {
      Object dest = crumbs.getItem(i).selectValue(rc, "destination");
      w.write(i > 0 ? " &gt; <a" : "<div class=\"breadCrumbs\"><a");
      attr(w, "href", dest == null ? "#" : dest.toString());
      w.write(">" + esc(String.valueOf(crumbs.getItem(i).selectValue(rc, "text"))) + "</a>" + (i == crumbs.getLength() - 1 ? "</div>\n" : ""));
    }
    selectScript(rc, selection);
    open(rc, node, "table", "summary", str(rc, node, key("summary")));
    w.write("\n");
    int[] row = {0};
    if (root instanceof DataObjectList)
      treeRows(rc, node, selection, stamp, (DataObjectList) root, 0, row);
    else if (root instanceof DataObject)
    {
      // a root that is no list is the first row, its nodes below it
      final DataObject single = (DataObject) root;
      treeRows(rc, node, selection, stamp, new DataObjectList()
      {
        public int getLength() { return 1; }
        public DataObject getItem(int index) { return single; }
      }, 0, row);
    }
    if (row[0] == 0 && str(rc, node, key("alternateText")) != null)
      w.write("<tr><td>" + esc(str(rc, node, key("alternateText"))) + "</td></tr>\n");
    w.write("</table>\n");
    if (selection != null)
      lengthInput(w, str(rc, node, NAME_ATTR), row[0]);
  }

  private void treeRows(RenderingContext rc, UINode grid, UINode selection, UINode stamp, DataObjectList rows, int depth,
                        int[] row) throws IOException
  {
    Writer w = rc.getWriter();
    for (int r = 0; r < rows.getLength(); r++)
    {
      DataObject item = rows.getItem(r);
      rc.pushCurrentDataObject(item);
      try
      {
        w.write("<tr data-depth=\"" + depth + "\">");
        selectionCell(rc, grid, selection, row[0]++);
        w.write("<td>");
        Object expandable = item.selectValue(rc, "expandable");
        if ("expanded".equals(expandable) || "collapsed".equals(expandable))
        {
          Object script = item.selectValue(rc, "expanded".equals(expandable) ? "collapseDestination" : "expandDestination");
          // else the grid's proxy gives them by the row's index
          Object proxy = grid.getAttributeValue(rc, key("proxy"));
          if (script == null && proxy instanceof oracle.cabo.ui.data.tree.BaseHGridDataProxy)
            script = "expanded".equals(expandable)
              ? ((oracle.cabo.ui.data.tree.BaseHGridDataProxy) proxy).getCollapseDestination(rc, item, row[0] - 1)
              : ((oracle.cabo.ui.data.tree.BaseHGridDataProxy) proxy).getExpandDestination(rc, item, row[0] - 1);
          w.write("<a");
          attr(w, "href", script == null ? "#" : script.toString());
          w.write(">" + ("expanded".equals(expandable) ? "[-]" : "[+]") + "</a> ");
        }
        if (stamp != null && stamp.getIndexedChildCount(rc) > 0)
          children(rc, stamp);
        else
          w.write(esc(nz(item.selectValue(rc, "text") == null ? null : item.selectValue(rc, "text").toString())));
        w.write("</td>");
        // the grid's other columns
        for (int i = 0; i < grid.getIndexedChildCount(rc); i++)
        {
          w.write("<td>");
          grid.getIndexedChild(rc, i).render(rc);
          w.write("</td>");
        }
        w.write("</tr>\n");
      }
      finally
      {
        rc.popCurrentDataObject();
      }
      Object nodes = item.selectValue(rc, "nodes");
      if (nodes instanceof DataObjectList && !"collapsed".equals(item.selectValue(rc, "expandable")))
        treeRows(rc, grid, selection, stamp, (DataObjectList) nodes, depth + 1, row);
    }
  }

  /** The number of rows a table posts with its selection. */
  private static void lengthInput(Writer w, String table, int rows) throws IOException
  {
    w.write("<input type=\"hidden\"");
    attr(w, "name", table + ":length");
    attr(w, "value", String.valueOf(rows));
    w.write(">\n");
  }

  /** Once a page with a multiple selection: the functions that check or clear all of a table's rows, which its callers' buttons call. */
  private static void selectScript(RenderingContext rc, UINode selection) throws IOException
  {
    if (selection == null || "singleSelection".equals(selection.getLocalName()) || rc.getProperty(MARLIN_NAMESPACE, "tableSelect") != null)
      return;
    rc.setProperty(MARLIN_NAMESPACE, "tableSelect", Boolean.TRUE);
    rc.getWriter().write("<script>function tableSelect(t,c){var e=document.getElementsByName(t+':selected');"
                         + "for(var i=0;i<e.length;i++)if(!e[i].disabled)e[i].checked=c;}"
                         + "function tableSelectAll(t){tableSelect(t,true);}function tableSelectNone(t){tableSelect(t,false);}</script>\n");
  }

  /** The cell choosing a row: a radio button (single selection) or a check box (multiple). */
  private void selectionCell(RenderingContext rc, UINode table, UINode selection, int row) throws IOException
  {
    if (selection == null)
      return;
    boolean single = "singleSelection".equals(selection.getLocalName());
    Object selected = single ? String.valueOf(row).equals(String.valueOf(selection.getAttributeValue(rc, key("selectedIndex"))))
                             : selection.getAttributeValue(rc, key("selected"));
    Writer w = rc.getWriter();
    w.write("<td>");
    open(rc, selection, "input", "type", single ? "radio" : "checkbox", "name", str(rc, table, NAME_ATTR) + ":selected",
         "value", String.valueOf(row), "checked", Boolean.TRUE.equals(selected) || "true".equals(String.valueOf(selected)) ? "checked" : null,
         "disabled", flag(rc, selection, "disabled"));
    w.write("</td>");
  }

  private void stamp(RenderingContext rc, UINode stamp, DataObject data) throws IOException
  {
    rc.pushCurrentDataObject(data);
    try
    {
      stamp.render(rc);
    }
    finally
    {
      rc.popCurrentDataObject();
    }
  }

  private void tree(RenderingContext rc, UINode node, DataObjectList nodes) throws IOException
  {
    if (nodes == null || nodes.getLength() == 0)
      return;
    Writer w = rc.getWriter();
    w.write("<ul>");
    for (int i = 0; i < nodes.getLength(); i++)
    {
      DataObject item = nodes.getItem(i);
      rc.pushCurrentDataObject(item);
      try
      {
        w.write("<li>");
        if (node.getIndexedChildCount(rc) > 0)
          children(rc, node);
        else
          treeNode(rc, item);
        Object sub = item.selectValue(rc, "nodes");
        if (sub instanceof DataObjectList && sub != item)
          tree(rc, node, (DataObjectList) sub);
        w.write("</li>");
      }
      finally
      {
        rc.popCurrentDataObject();
      }
    }
    w.write("</ul>\n");
  }

  /**
   * A tree node without a stamp: its expand or collapse link (by "expandable"), its icon and a
   * link with its text to its destination; a selected node is marked.
   */
  private void treeNode(RenderingContext rc, DataObject item) throws IOException
  {
    Writer w = rc.getWriter();
    Object expandable = item.selectValue(rc, "expandable");
    if ("collapsed".equals(expandable))
      w.write("<a class=\"expand\" href=\"" + esc(text(item.selectValue(rc, "expandDestination"))) + "\">+</a> ");
    else if ("expanded".equals(expandable))
      w.write("<a class=\"collapse\" href=\"" + esc(text(item.selectValue(rc, "collapseDestination"))) + "\">-</a> ");
    Object icon = item.selectValue(rc, "icon");
    if (icon != null)
      w.write("<img src=\"" + esc(icon.toString()) + "\" alt=\"\"> ");
    boolean selected = Boolean.TRUE.equals(item.selectValue(rc, "selected"));
    w.write("<a" + (selected ? " class=\"selected\"" : "") + " href=\"" + esc(text(item.selectValue(rc, "destination"))) + "\">");
    w.write(esc(text(item.selectValue(rc, TEXT_ATTR.getAttributeName()))) + "</a>");
  }

  private static String text(Object value)
  {
    return value == null ? "" : value.toString();
  }

  private void inlineMessage(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    open(rc, node, "div");
    // in a table's cell the column header names the value: the prompt only names it in messages
    UINode parent = rc.getParentNode();
    String prompt = parent != null && "table".equals(parent.getLocalName()) ? null : str(rc, node, PROMPT_ATTR);
    if (prompt != null)
      w.write("<label>" + esc(prompt) + ("yes".equals(str(rc, node, key("required"))) ? " *" : "") + "</label> ");
    else if ("yes".equals(str(rc, node, key("required"))))
      w.write("* ");
    children(rc, node);
    String message = str(rc, node, MESSAGE_ATTR);
    // message type "none" shows no message (a step's row without a warning)
    if (message != null && !"none".equals(str(rc, node, MESSAGE_TYPE_ATTR)))
      w.write(" <span class=\"" + esc(nz(str(rc, node, MESSAGE_TYPE_ATTR), "info")) + "\">" + esc(message) + "</span>");
    w.write("</div>\n");
  }

  private void messageBox(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    DataObject data = rc.getDataObject(MARLIN_NAMESPACE, MessageData.NAME);
    MessageData md = data == null ? null : (MessageData) data.selectValue(rc, null);
    String type = str(rc, node, MESSAGE_TYPE_ATTR);
    String message = str(rc, node, MESSAGE_ATTR);
    if (md != null && message == null)
    {
      message = md.getGlobalMessage();
      if (type == null)
        type = md.getGlobalMessageType();
    }
    // an automatic box takes the type of its first message
    if (type == null && md != null && md.size() > 0)
      type = md.getMessage(0)[0];
    w.write("<div class=\"messageBox " + esc(nz(type, "info")) + "\">");
    if (message != null)
      w.write("<p>" + esc(message) + "</p>");
    if (md != null && md.size() > 0)
    {
      w.write("<ul>");
      for (int i = 0; i < md.size(); i++)
      {
        String[] m = md.getMessage(i);
        w.write("<li class=\"" + esc(nz(m[0], "info")) + "\">" + (m[2] != null ? esc(m[2]) + ": " : "") + esc(m[3]) + "</li>");
      }
      w.write("</ul>");
    }
    w.write("</div>\n");
  }

  private void pageLayout(RenderingContext rc, UINode node) throws IOException
  {
    Writer w = rc.getWriter();
    open(rc, node, "div");
    renderNode(rc, node.getNamedChild(rc, "pageHeader"));
    renderNode(rc, node.getNamedChild(rc, "location"));
    String title = str(rc, node, TITLE_ATTR);
    if (title != null)
    {
      String type = str(rc, node, MESSAGE_TYPE_ATTR);
      w.write("<h1" + (type != null ? " class=\"" + esc(type) + "\"" : "") + ">" + esc(title) + "</h1>\n");
    }
    renderNode(rc, node.getNamedChild(rc, "messages"));
    renderNode(rc, node.getNamedChild(rc, "pageStatus"));
    children(rc, node);
    renderNode(rc, node.getNamedChild(rc, "pageButtons"));
    w.write("</div>\n");
  }

  private static void renderNode(RenderingContext rc, UINode node) throws IOException
  {
    if (node != null)
      node.render(rc);
  }

  private void named(RenderingContext rc, UINode node) throws IOException
  {
    if (node instanceof BaseWebBean)
      for (String n : ((BaseWebBean) node).getNamedChildNames())
        renderNode(rc, node.getNamedChild(rc, n));
  }

  private void children(RenderingContext rc, UINode node) throws IOException
  {
    UINode separator = node.getNamedChild(rc, "separator");
    for (int i = 0; i < node.getIndexedChildCount(rc); i++)
    {
      if (i > 0 && separator != null)
        separator.render(rc);
      renderNode(rc, node.getIndexedChild(rc, i));
    }
  }

  /** Writes the start tag with the node's id, class (the style class or the node's name), title and onclick. */
  private void open(RenderingContext rc, UINode node, String tag, String... attrs) throws IOException
  {
    Writer w = rc.getWriter();
    w.write("<" + tag);
    attr(w, "id", str(rc, node, ID_ATTR));
    attr(w, "class", nz(str(rc, node, STYLE_CLASS_ATTR), node.getLocalName()));
    attr(w, "title", str(rc, node, SHORT_DESC_ATTR));
    attr(w, "onclick", str(rc, node, ON_CLICK_ATTR));
    for (int i = 0; i + 1 < attrs.length; i += 2)
      attr(w, attrs[i], attrs[i + 1]);
    w.write(">");
  }

  private static void attr(Writer w, String name, String value) throws IOException
  {
    if (value != null)
      w.write(" " + name + "=\"" + esc(value) + "\"");
  }

  private static AttributeKey key(String name)
  {
    return AttributeKey.getAttributeKey(name);
  }

  private static String str(RenderingContext rc, UINode node, AttributeKey key)
  {
    Object v = node.getAttributeValue(rc, key);
    return v == null ? null : v.toString();
  }

  private static String flag(RenderingContext rc, UINode node, String name)
  {
    Object v = node.getAttributeValue(rc, key(name));
    return (Boolean.TRUE.equals(v) || "true".equals(v)) ? name : null;
  }

  private static String nz(String s)
  {
    return s == null ? "" : s;
  }

  private static String nz(String s, String dflt)
  {
    return s == null ? dflt : s;
  }

  /** The text escaped for HTML. */
  public static String esc(String s)
  {
    if (s == null)
      return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
