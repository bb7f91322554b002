package oracle.dss.thin.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.bicontext.BIContext;
import oracle.dss.dataSource.common.Query;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.util.DataAccess;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web beans as the example runs them: each request makes a new bean, restores its state from
 * the state file, handles the parameters and writes the page.
 */
public class ThinBeanRequestTest
{
  @TempDir
  Path tmp;

  private BIContext catalog;
  private final Map<String, String> options = new HashMap<>();
  private BaseThinBeanUI lastBean;

  /** One request, or several separated by "--" on the same bean; the page after the last. */
  private String request(String bean, String stateName, String... params) throws Exception
  {
    List<ThinBeanRequest.ParameterProvider> requests = new ArrayList<>();
    requests.add(new ThinBeanRequest.ParameterProvider());
    for (String p : params)
    {
      if (p.equals("--"))
        requests.add(new ThinBeanRequest.ParameterProvider());
      else
        requests.get(requests.size() - 1).add(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    }
    StringWriter out = new StringWriter();
    lastBean = ThinBeanRequest.createBean(bean, catalog, options);
    ThinBeanRequest.run(lastBean, requests, tmp.resolve(stateName).toFile(), out);
    return out.toString();
  }

  private void openCatalog() throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    Map<String, String> open = new HashMap<>();
    open.put("i", Files.createDirectories(tmp.resolve("cat")).toString());
    open.put("u", "bicat");
    open.put("p", "bicat");
    open.put("h", "localhost");
    open.put("po", "1521");
    open.put("sid", "catalog");
    catalog = ThinBeanRequest.openCatalog(open);
    catalog.createSubcontext("reports");
    catalog.createSubcontext("reports/q1");
  }

  private static String text(BIContext catalog, String name) throws Exception
  {
    return (String) ((MIMEPersistable) catalog.lookup(name)).getContent("text", "plain");
  }

  @Test
  public void explorerSavePropertiesJob() throws Exception
  {
    openCatalog();
    assertTrue(request("explorer", "ed").contains(">reports</a>"));
    String html = request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_selFolder", "bi_fpName=reports");
    assertTrue(html.contains("Folder: reports") && html.contains(">q1</a>"), html);
    // the page offers the actions below, and defines the function its submit scripts call
    for (String event : new String[] {"bi_newFolder", "bi_properties", "bi_copy", "bi_move", "bi_advDelete"})
      assertTrue(html.contains("'event':'" + event + "'"), event);
    assertTrue(html.contains("<script>function _bi_submitForm("), html);
    // paging past the end comes back to the last block
    assertTrue(request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=goto", "value=30", "--", "source=ed", "bi_cPath=ed")
               .contains(">q1</a>"));

    // new folder: an empty name is refused with the code's message, then one is made
    assertTrue(request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_newFolder").contains("<h1>New Folder</h1>"));
    html = request("explorer", "ed", "source=ed", "bi_cPath=ed$props", "event=bi_applyProps", "bi_sNameed$props=");
    assertTrue(html.contains("Enter a name.") && html.contains("messageBox error"), html);
    request("explorer", "ed", "source=ed", "bi_cPath=ed$props", "event=bi_applyProps", "bi_sNameed$props=q2");
    assertTrue(new File(tmp.toFile(), "cat/reports/q2").isDirectory());

    // save, then save again under the same name: the replace prompt, then the replacement
    options.put("text", "first text");
    request("save", "save", "source=save", "bi_cPath=save", "event=bi_save", "bi_sNamesave=note",
            "bi_descsave=first", "bi_locsave=reports", "bi_overwrite=no");
    assertEquals("first text", text(catalog, "reports/note"));
    options.put("text", "second text");
    html = request("save", "save", "source=save", "bi_cPath=save", "event=bi_save", "bi_sNamesave=note",
                   "bi_locsave=reports", "bi_overwrite=no");
    assertTrue(html.contains("An object named reports/note exists"), html);
    // the prompt's page: its location is the process of the page that opened it
    assertTrue(html.contains("<div class=\"PageLocation\"><span class=\"OraLocation\">Save As</span></div>"), html);
    assertEquals("first text", text(catalog, "reports/note"));
    request("save", "save", "source=save", "bi_cPath=save$sct", "event=bi_save", "bi_sNamesave$sct=note",
            "bi_locsave$sct=reports", "bi_overwritesave$sct=yes");
    assertEquals("second text", text(catalog, "reports/note"));

    // properties: the name, description and keywords shown, then changed
    options.put("object", "reports/note");
    html = request("properties", "props");
    assertTrue(html.contains("name=\"bi_sNameprops\" value=\"note\""), html);
    request("properties", "props", "source=props", "bi_cPath=props", "event=bi_applyProps",
            "bi_sNameprops=memo", "bi_descprops=a memo", "bi_keysprops=k1");
    assertEquals("a memo", catalog.getAttributes("reports/memo").get("description").get());

    // privileges: a file catalog keeps no access lists, so nobody is listed and nobody can be added
    html = request("privileges", "priv");
    assertTrue(html.contains("type=\"button\" disabled=\"disabled\">Add Users and Roles<") && html.contains("<th>Remove</th></tr>\n</table>"), html);
    // OK closes it with one completed event, though a file catalog cannot store the entries
    PrintStream err = System.err;
    ByteArrayOutputStream events = new ByteArrayOutputStream();
    System.setErr(new PrintStream(events, true));
    try
    {
      request("privileges", "priv", "source=priv", "bi_cPath=priv", "event=bi_applyDlg", "bi_pipriv=y");
    }
    finally
    {
      System.setErr(err);
    }
    assertEquals(1, events.toString().split("dialog completed", -1).length - 1, events.toString());

    // search, copy, move, delete, go up
    html = request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_search", "bi_crted=description", "bi_stred=MEMO");
    assertTrue(html.contains("Search results for &quot;MEMO&quot;") && html.contains(">memo</a>") && !html.contains(">q1</a>"), html);
    html = request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_selFolder", "bi_fpName=reports");
    // the Name header posts the sort: ascending, then (its state ascending) descending
    html = request("explorer", "ed", posted(html, "formaction=\"\\?([^\"]*value=object_label[^\"]*)\">Name<"));
    html = request("explorer", "ed", posted(html, "formaction=\"\\?([^\"]*value=object_label[^\"]*)\">Name<"));
    assertTrue(html.indexOf(">q2</a>") < html.indexOf(">q1</a>") && html.indexOf(">memo</a>") > 0, html);
    assertTrue(request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_copy", "bi_fpName=reports/memo", "bi_oType=MIME")
               .contains("Select the folder to copy reports/memo into."));
    request("explorer", "ed", "source=ed", "bi_cPath=ed$ed", "event=bi_submitFolder", "bi_loc=reports/q1",
            "bi_sfaction=bi_copy", "bi_fpName=reports/memo", "bi_oType=MIME");
    request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_move", "bi_fpName=reports/memo", "bi_oType=MIME");
    request("explorer", "ed", "source=ed", "bi_cPath=ed$ed", "event=bi_submitFolder", "bi_loc=reports/q2",
            "bi_sfaction=bi_move", "bi_fpName=reports/memo", "bi_oType=MIME");
    assertEquals("second text", text(catalog, "reports/q1/memo"));
    assertEquals("second text", text(catalog, "reports/q2/memo"));
    request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_advDelete", "bi_fpName=reports/q1", "bi_oType=Folder");
    assertTrue(new File(tmp.toFile(), "cat/reports/q1").exists());
    request("explorer", "ed", "source=ed", "bi_cPath=ed$msgB", "event=bi_applyDlg");
    assertFalse(new File(tmp.toFile(), "cat/reports/q1").exists());
    html = request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_selFolder", "bi_fpName=reports/q2");
    assertTrue(html.contains("Folder: q2"), html);
    // the crumb to reports is a link that submits the form
    html = request("explorer", "ed", posted(html, "href=\"javascript:_bi_submitForm\\('biForm','get',\\{([^}]*)\\}\\);\">reports<"));
    assertTrue(html.contains("Folder: reports") && html.contains(">q2</a>") && !html.contains(">q1</a>"), html);
    html = request("explorer", "ed", "source=ed", "bi_cPath=ed", "event=bi_selFolder", "bi_fpName=");
    assertTrue(html.contains("<h2>Catalog</h2>") && html.contains(">reports</a>"), html);

    // the tree, kept between requests: expand a folder, select in it
    html = request("tree", "tree", "--", "source=et", "bi_cPath=et", "event=bi_expand", "bi_fpName=reports",
                   "--", "source=et", "bi_cPath=et", "event=bi_select", "bi_fpName=reports/q2");
    assertTrue(html.matches("(?s).*>reports</a><ul><li>.*<a class=\"selected\" href=\"[^\"]*\">q2</a>.*"), html);
  }

  @Test
  public void lovMessageBoxPageLayoutJob() throws Exception
  {
    openCatalog();
    // the LOV window without a LOV, then its filter event sets one
    assertTrue(request("lov", "lov").contains("No list of values is available."));
    String html = request("lov", "lov", "source=lov", "bi_cPath=lov", "event=lovFilter", "bi_lovSource=ed", "bi_lovCP=ed");
    assertTrue(html.contains("var _LovLI=\"ed0\";") && html.contains(">reports</a>"), html);

    // the message box: page title, message type, status and one button per event with its script
    options.put("text", "thinWarning");
    html = request("msgbox", "box");
    assertTrue(html.contains("<h1 class=\"confirmation\">Confirmation</h1>") && html.contains(">Warning</span>"), html);
    assertTrue(html.contains("function msgBbi_applyDlg(){") && html.contains("onclick=\"msgBbi_applyDlg();return false;\""), html);
    assertTrue(html.contains(">Yes</button>") && html.contains(">No</button>"), html);

    // the pivot dialog: its page, and its cancel event as a dialog event
    html = request("rotate", "rotate");
    assertTrue(html.contains("<h1>Layout</h1>") && html.contains("name=\"bi_piadvr\" value=\"y\""), html);
    assertTrue(html.contains("function advrbi_cancel(){") && html.contains("function advrbi_applyDlg(){"), html);

    // on a query of the sample workspace: TIME moved before PRODUCT on the rows is made on the
    // dialog's working copy, so cancel leaves the query as it was and apply lays it out, its data
    // there; the next request (a new dialog on a new query) restores that layout from the
    // dialog's state, pivots GEOGRAPHY onto the rows and applies both
    String version = System.getProperty("standin.db.version");
    System.setProperty("standin.db.version", "9.2.0.8.0");
    try
    {
      LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
      options.putAll(Map.of("h", "localhost", "po", "1521", "sid", "OLAP", "u", "olap", "p", "olap",
                            "layout", "MEASURE_DIMENSION,TIME;PRODUCT;GEOGRAPHY", "measures", "SALES"));
      // the page shows the layout: each edge with its layers' labels, the pivot links, the page
      // items check box and the field that marks the dialog as rendered
      html = request("rotate", "shown");
      assertTrue(html.matches("(?s).*<h2>Columns</h2>.*>Measure<.*>Time<.*<h2>Rows</h2>.*>Product<.*<h2>Pages</h2>"
                              + ".*>Geography<.*name=\"advr\\$bi_page\".*name=\"bi_piadvr\" value=\"y\".*"), html);
      // Time's link to the rows, posted as the page posts it (page items unchecked), lays out the next page
      Matcher link = Pattern.compile(">Time<.*?\\{([^}]*)\\}\\);return false;\" href=\"#\">Move to Rows<").matcher(html);
      assertTrue(link.find(), html);
      List<String> posted = new ArrayList<>(List.of("bi_piadvr=y"));
      for (Matcher p = Pattern.compile("'([^']*)':'([^']*)'").matcher(link.group(1)); p.find(); )
        posted.add(p.group(1) + "=" + p.group(2));
      html = request("rotate", "shown", posted.toArray(new String[0]));
      assertTrue(html.matches("(?s).*<h2>Rows</h2>.*>Product<.*>Time<.*<h2>Pages</h2>.*"), html);
      request("rotate", "shown", "source=advr", "bi_cPath=advr", "event=bi_applyDlg", "bi_piadvr=y");
      assertArrayEquals(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.TIME"},
                                        {"MDM!D_GLOBAL.GEOGRAPHY"}}, query().getLayout());
      assertFalse(((ThinBeanRequest.QueryView) ((AdvancedRotate) lastBean).getView()).isPagingControlVisible());

      String[] rotate = {"source=advr", "bi_cPath=advr", "event=bi_rotate", "bi_pvSrcEdge=0", "bi_pvDestEdge=1",
                         "bi_pvLayer=1", "bi_pvPos=0", "bi_pvType=3", "--", "source=advr", "bi_cPath=advr"};
      request("rotate", "canceled", concat(rotate, "event=bi_cancel"));
      assertArrayEquals(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION", "MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT"},
                                        {"MDM!D_GLOBAL.GEOGRAPHY"}}, query().getLayout());
      request("rotate", "query", concat(rotate, "event=bi_applyDlg"));
      assertArrayEquals(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME", "MDM!D_GLOBAL.PRODUCT"},
                                        {"MDM!D_GLOBAL.GEOGRAPHY"}}, query().getLayout());
      DataAccess da = query().getCurrentDataAccess();
      assertEquals(2, da.getEdgeExtent(1));
      assertEquals("Y2002", da.getMemberMetadata(1, 0, 1, "value"));
      assertTrue(((Number) da.getValue(1, 0, "dataUnformatted")).doubleValue() > 0);
      request("rotate", "query", "source=advr", "bi_cPath=advr", "event=bi_rotate", "bi_pvSrcEdge=2", "bi_pvLayer=0",
              "bi_pvDestEdge=1", "bi_pvPos=0", "bi_pvType=2", "--", "source=advr", "bi_cPath=advr", "event=bi_applyDlg");
      assertArrayEquals(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"},
                                        {"MDM!D_GLOBAL.TIME", "MDM!D_GLOBAL.GEOGRAPHY", "MDM!D_GLOBAL.PRODUCT"}, {}},
                        query().getLayout());
      assertEquals(2, query().getCurrentDataAccess().getEdgeExtent(1));
    }
    finally
    {
      if (version == null)
        System.clearProperty("standin.db.version");
      else
        System.setProperty("standin.db.version", version);
    }
  }

  /** The fields a control of the page posts: the first group of the pattern, as 'NAME':'VALUE' pairs or a query. */
  private static String[] posted(String html, String control)
  {
    Matcher m = Pattern.compile(control).matcher(html);
    assertTrue(m.find(), html);
    List<String> fields = new ArrayList<>();
    for (Matcher p = Pattern.compile("'([^']*)':'([^']*)'|([^&;=]+=[^&]*)").matcher(m.group(1).replace("&amp;", "&")); p.find(); )
      fields.add(p.group(3) != null ? p.group(3) : p.group(1) + "=" + p.group(2));
    return fields.toArray(new String[0]);
  }

  private static String[] concat(String[] params, String last)
  {
    String[] all = java.util.Arrays.copyOf(params, params.length + 1);
    all[params.length] = last;
    return all;
  }

  private Query query()
  {
    return (Query) ((AdvancedRotate) lastBean).getView().getDataSource();
  }
}
