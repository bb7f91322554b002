package oracle.dss.thin.beans.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.wizard.WizardEvent;
import oracle.dss.thin.example.ThinBeanRequest;
import oracle.dss.thin.example.ThinBuilderRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web query builder as the builder example drives it, on a query of the sample
 * workspace: the items page opens on the folder of the query's measure, listing the measure
 * dimension's row that holds its measures, and its dimensions; the top lists the metadata folders, a
 * dimension its hierarchies and a hierarchy its members by their labels; with no item chosen the page stays with the code's message; cancel ends the wizard.
 * Finish gives the query the items, layout and member step chosen on the three pages. Editing the
 * measure step opens on the measures of the measure's folder. In edit mode the page's Cancel and Apply
 * call functions that the page writes, and Apply's post finishes. A calculation saved in the catalog is
 * an item of its folder at the top, and Finish gives the query its cells.
 */
public class QueryBuilderTest
{
  @TempDir
  Path tmp;

  private MetadataManager m_mm;
  private QueryManager m_qm;
  private String m_oldDir, m_oldVersion;
  private Query m_query;
  private final List<Integer> m_events = new ArrayList<>();

  @AfterEach
  public void free() throws Exception
  {
    if (m_qm != null)
      m_qm.close();
    if (m_mm != null)
      m_mm.free();
    restore("standin.db.dir", m_oldDir);
    restore("standin.db.version", m_oldVersion);
  }

  private static void restore(String key, String value)
  {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }

  private static String request(QueryBuilder qb, String... pairs) throws Exception
  {
    ThinBeanRequest.ParameterProvider qpp = new ThinBeanRequest.ParameterProvider();
    for (int i = 0; i + 1 < pairs.length; i += 2)
      qpp.add(pairs[i], pairs[i + 1]);
    qb.processInput(qpp);
    assertEquals(0, qb.handleEvent(qpp));
    StringWriter out = new StringWriter();
    ThinBuilderRequest.render(qb, out);
    return out.toString();
  }

  /** The labels of the rows of a list, in order. */
  private static List<String> rows(String page, String list)
  {
    int start = page.indexOf("<table id=\"" + list + "\"");
    String table = page.substring(start, page.indexOf("</table>", start));
    List<String> rows = new ArrayList<>();
    Matcher m = Pattern.compile("<tr data-depth=\"(\\d+)\">(.*?)</tr>", Pattern.DOTALL).matcher(table);
    while (m.find())
      rows.add(m.group(1) + " " + m.group(2).replaceAll("<[^>]+>", " ").replaceAll("\\[[-+]\\]", "").trim().replaceAll("\\s+", " "));
    return rows;
  }

  /** A builder on the sample query, its wizard events in m_events. */
  private QueryBuilder builder() throws Exception
  {
    m_oldDir = System.getProperty("standin.db.dir");
    m_oldVersion = System.getProperty("standin.db.version");
    m_mm = ThinBuilderRequest.attach(tmp.resolve("db").toFile(), tmp.resolve("catalog").toFile());
    m_qm = new QueryManager();
    m_qm.setSession(m_mm.getSession());
    m_qm.setMetadataManager(m_mm);
    m_query = ThinBuilderRequest.sampleQuery(m_mm, m_qm);
    QueryBuilder qb = new QueryBuilder();
    qb.setLocale(Locale.ENGLISH);
    qb.setQueryCustomizerContext(new QueryCustomizerContext(m_query));
    qb.addWizardListener(e -> m_events.add(e.getNavigationType()));
    return qb;
  }

  @Test
  public void itemsAreBrowsedAndTheWizardStaysWithoutItemsAndCancels() throws Exception
  {
    QueryBuilder qb = builder();

    StringWriter first = new StringWriter();
    ThinBuilderRequest.render(qb, first);
    // the available list opens on the folder of the query's measure, with a bread crumb to the top
    assertEquals(List.of("0 Measure", "0 Time", "0 Product", "0 Geography"), rows(first.toString(), "qb$sis$ava"));
    // the selected list holds the query's measures under the measure dimension's row, as the available list does
    assertEquals(List.of("0 Measure", "0 Time", "0 Product", "0 Geography"), rows(first.toString(), "qb$sis$sel"));
    assertTrue(first.toString().contains("'event':'bi_focus','bi_fpName':''"), first.toString());
    // the wizard's navigation bar offers Next, posting the page's form with the goto fields
    assertTrue(first.toString().contains("formaction=\"?source=qb&amp;event=goto&amp;value=2\">Next</button>"), first.toString());

    String page = request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_focus", "bi_fpName", "");
    assertEquals(List.of("0 Sales Analysis", "1 Measure", "1 Time", "1 Product", "1 Geography", "0 Finance", "0 SYSTEM"),
                 rows(page, "qb$sis$ava"), page);
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "Sales Analysis/Time");
    page = request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "Sales Analysis/Time/Calendar Year");
    List<String> items = rows(page, "qb$sis$ava");
    assertEquals(List.of("1 Time", "2 Calendar Year", "3 Year 2001", "3 Year 2002", "1 Product"), items.subList(2, 7), page);

    // all items removed, then Next: the page stays and says why
    page = request(qb, "source", "qb", "bi_cPath", "qb$sis", "event", "bi_removeItems", "qb$sis$sel:length", "4",
                   "qb$sis$sel:selected", "0", "qb$sis$sel:selected", "1", "qb$sis$sel:selected", "2",
                   "qb$sis$sel:selected", "3");
    page = request(qb, "source", "qb", "event", "goto", "value", "2");
    assertEquals(0, qb.getCurrentPageIndex());
    assertTrue(page.contains("The items chosen have no dimensions in common."), page);

    request(qb, "source", "qb", "bi_cPath", "qb", "event", "bi_cancel");
    assertEquals(List.of(WizardEvent.CANCEL), m_events);
  }

  @Test
  public void aSearchLeavesTheFoldersItLooksInClosed() throws Exception
  {
    QueryBuilder qb = builder();
    String[] search = {"source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_search", "bi_piqb$sis$ava", "y",
                       "bi_dimqb$sis$ava", "MDM!D_GLOBAL.MEASURE_DIMENSION", "bi_searchScopeqb$sis$ava", "bi_fullScope"};
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_focus", "bi_fpName", "");
    request(qb, concat(search, "bi_strqb$sis$ava", "Units"));
    // the search cleared: the tree is as it was before
    String page = request(qb, concat(search, "bi_strqb$sis$ava", ""));
    assertEquals(List.of("0 Sales Analysis", "1 Measure", "1 Time", "1 Product", "1 Geography", "0 Finance", "0 SYSTEM"),
                 rows(page, "qb$sis$ava"), page);
  }

  @Test
  public void finishGivesTheQueryTheItemsLayoutAndSelectionsChosen() throws Exception
  {
    QueryBuilder qb = builder();
    String time = "MDM!D_GLOBAL.TIME", product = "MDM!D_GLOBAL.PRODUCT", geography = "MDM!D_GLOBAL.GEOGRAPHY";
    String measures = "MDM!D_GLOBAL.MEASURE_DIMENSION";
    // items: UNITS (the second measure of the available list) joins SALES; Next
    addUnits(qb);
    request(qb, "source", "qb", "event", "goto", "value", "2");
    // layout: PRODUCT from the rows to the columns, before the measures and TIME; Next
    String layout = request(qb, "source", "qb", "bi_cPath", "qb$lp$advr", "event", "bi_layout", "bi_pvSrcEdge", "1",
                            "bi_pvDestEdge", "0", "bi_pvLayer", "0", "bi_pvPos", "0", "bi_pvType", "3");
    // its links move a layer after the last of another edge (GEOGRAPHY to the columns), or onto an empty edge
    assertTrue(layout.contains("'bi_pvSrcEdge':'2','bi_pvDestEdge':'0','bi_pvLayer':'0','bi_pvPos':'2','bi_pvType':'2'"), layout);
    request(qb, "source", "qb", "bi_cPath", "qb$lp$advr", "event", "bi_layout", "bi_pvSrcEdge", "2",
            "bi_pvDestEdge", "1", "bi_pvLayer", "0", "bi_pvPos", "0", "bi_pvType", "3");
    // selections: a new members step of TIME that keeps Y2002
    createStep(qb, time, "14", "0");
    String[] form = {"bi_piqb$refSel$editStep", "y", "bi_piqb$refSel$editStep$sis", "y",
                     "bi_piqb$refSel$editStep$sis$ava", "y", "bi_piqb$refSel$editStep$sis$sel", "y",
                     "bi_actionqb$refSel$editStep", "2", "qb$refSel$editStep$sis$ava:length", "2"};
    String page = request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editStep$sis", "event", "bi_moveItems",
                                     "qb$refSel$editStep$sis$ava:selected", "1"));
    assertEquals(List.of("0 Year 2002"), rows(page, "qb$refSel$editStep$sis$sel"), page);
    // the editor's page defines the function its Finish button calls
    assertTrue(page.contains("onclick=\"qb$refSel$editStepbi_applyEditStep();return false;\"")
               && page.contains("function qb$refSel$editStepbi_applyEditStep(){_bi_submitForm("), page);
    page = request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editStep", "bi_origin", "qb$refSel$editStep",
                              "event", "bi_applyEditStep", "qb$refSel$editStep$sis$sel:length", "1"));
    assertTrue(page.contains("<div class=\"inlineMessage\">Keep: Year 2002</div>"), page);
    request(qb, "source", "qb", "event", "bi_wzfin");

    assertEquals(List.of(WizardEvent.NEXT, WizardEvent.NEXT, WizardEvent.FINISH), m_events);
    assertArrayEquals(new String[] {"MDM!M_GLOBAL.SALES.SALES", "MDM!M_GLOBAL.SALES.UNITS"}, m_query.getMeasures());
    assertArrayEquals(new String[][] {{product, measures, time}, {geography}, {}}, m_query.getLayout());
    Selection sel = m_query.findSelection(time);
    MemberStep step = (MemberStep) sel.getStep(sel.getStepCount() - 1);
    assertEquals(List.of("Y2002"), new ArrayList<Object>(step.getMembers()));
    // the query's data: PRODUCT's one member by each measure chosen, in the year kept
    DataAccess da = m_query.getCurrentDataAccess();
    assertEquals(2, da.getEdgeExtent(0));
    assertEquals("Y2002", da.getMemberMetadata(0, 2, 0, "value"));
    assertEquals(432784.0, ((Number) da.getValue(0, 0, "dataUnformatted")).doubleValue());
    assertEquals(6112, ((Number) da.getValue(0, 1, "dataUnformatted")).intValue());
  }

  @Test
  public void aStepWhoseIncludeBoxIsClearedIsLeftOut() throws Exception
  {
    QueryBuilder qb = builder();
    String time = "MDM!D_GLOBAL.TIME";
    // a members step of TIME that keeps Y2002, after its all step
    createStep(qb, time, "14", "0");
    String[] form = {"bi_piqb$refSel$editStep", "y", "bi_piqb$refSel$editStep$sis", "y", "bi_piqb$refSel$editStep$sis$ava", "y",
                     "bi_actionqb$refSel$editStep", "2", "qb$refSel$editStep$sis$ava:length", "2"};
    request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editStep$sis", "event", "bi_moveItems",
                       "qb$refSel$editStep$sis$ava:selected", "1"));
    String page = request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editStep", "bi_origin", "qb$refSel$editStep",
                                     "event", "bi_applyEditStep", "qb$refSel$editStep$sis$sel:length", "1"));
    // each step's Include box is named by its table and row, and the table posts its length
    assertTrue(page.contains("name=\"" + time + ":bi_stepSelected:1\" value=\"on\" checked=\"checked\"")
               && page.contains("name=\"" + time + ":length\" value=\"2\""), page);
    // the second box cleared, the page's form posted (here by Preview): the step is left out, both years are listed
    page = request(qb, "bi_piqb$refSel", "y", time + ":length", "2", time + ":bi_stepSelected:0", "on",
                   "source", "qb", "bi_cPath", "qb$refSel", "event", "bi_preview", "bi_dim", time);
    assertTrue(page.contains("Year 2001") && page.contains("Year 2002"), page);
  }

  @Test
  public void anExceptionStepKeepsTheValueTypedAfterItsMeasureChoiceAutoSubmits() throws Exception
  {
    QueryBuilder qb = builder();
    String editor = "qb$refSel$editStep", units = "<dm><id>MDM!M_GLOBAL.SALES.UNITS</id><label>UNITS</label></dm>";
    // UNITS joins SALES, so SALES (a number) is the editor's first measure; on to the selections page
    addUnits(qb);
    String page = createStep(qb, "MDM!D_GLOBAL.PRODUCT", "13", "1");
    assertTrue(page.contains("{'source':'qb','bi_cPath':'" + editor + "','event':'bi_autoSubmit'}"), page);
    // the measure dimension by its label
    assertTrue(page.contains("Choose the member of each other dimension at which Measure is read."), page);
    // each other dimension's choice lists its members
    assertTrue(page.contains(">Year 2002</option>"), page);
    // the measure choice by the measures' labels
    assertTrue(page.contains("&lt;label&gt;Sales Amount&lt;/label&gt;&lt;/dm&gt;\" selected=\"selected\">Sales Amount"), page);
    String[] form = {"source", "qb", "bi_cPath", editor, "bi_pi" + editor, "y", "bi_action" + editor, "1",
                     "bi_levels" + editor, "MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM", "bi_operator1" + editor, "0",
                     "bi_measure1" + editor, units};
    // choosing UNITS posts the form; then the value typed and apply; SALES is a number, UNITS an integer
    request(qb, concat(form, "event", "bi_autoSubmit", "bi_value1" + editor, "10,000"));
    // an empty value is refused with the editor's message, and the editor stays
    page = request(qb, concat(form, "bi_origin", editor, "event", "bi_applyEditStep", "bi_value1" + editor, ""));
    assertTrue(page.contains("Enter a number.") && page.contains("<h1>New Step of Product: Exception"), page);
    request(qb, concat(form, "bi_origin", editor, "event", "bi_applyEditStep", "bi_value1" + editor, "60000"));
    request(qb, "source", "qb", "event", "bi_wzfin");

    Selection sel = m_query.findSelection("MDM!D_GLOBAL.PRODUCT");
    MeasValStep step = (MeasValStep) sel.getStep(sel.getStepCount() - 1);
    assertEquals("MDM!M_GLOBAL.SALES.UNITS", step.getMeasure());
    assertEquals(60000, ((Number) step.getCmpValue()).intValue());
  }

  @Test
  public void aTopBottomStepAtThePagesGeographyKeepsTheTopItems() throws Exception
  {
    QueryBuilder qb = builder();
    String editor = "qb$refSel$editStep";
    String page = createStep(qb, "MDM!D_GLOBAL.PRODUCT", "13", "5");
    assertTrue(page.contains("<option value=\"\">The Geography selected on the page</option>"), page);
    // top 2 by SALES at the item level, in Year 2001 and at the Geography the page shows (WORLD)
    request(qb, "source", "qb", "bi_cPath", editor, "bi_origin", editor, "event", "bi_applyEditStep", "bi_pi" + editor, "y",
            "bi_action" + editor, "2", "bi_levels" + editor, "MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM", "bi_operator1" + editor, "0",
            "bi_value1" + editor, "2", "bi_measure1" + editor, "<dm><id>MDM!M_GLOBAL.SALES.SALES</id></dm>",
            "bi_qdr1" + editor + "0", "<dm><id>Y2001</id><hier>MDM!H_GLOBAL.TIME.CALENDAR</hier><level>MDM!L_GLOBAL.TIME.CALENDAR.YEAR</level></dm>",
            "bi_qdr1" + editor + "1", "");
    request(qb, "source", "qb", "event", "bi_wzfin");
    Selection sel = m_query.findSelection("MDM!D_GLOBAL.PRODUCT");
    assertTrue(sel.getStep(sel.getStepCount() - 1).isValid());
    DataAccess da = m_query.getCurrentDataAccess();
    assertEquals(2, da.getEdgeExtent(1));
    assertEquals("CAMERA", da.getMemberMetadata(1, 0, 0, "value"));
    assertEquals("TELEVISION", da.getMemberMetadata(1, 0, 1, "value"));
  }

  @Test
  public void anAttributeStepKeepsTheValueChosen() throws Exception
  {
    QueryBuilder qb = builder();
    String editor = "qb$refSel$editStep";
    createStep(qb, "MDM!D_GLOBAL.PRODUCT", "13", "12");
    // the page's second value, Crate, at the item level (the step opens on Box)
    request(qb, "source", "qb", "bi_cPath", editor, "bi_origin", editor, "event", "bi_applyEditStep", "bi_pi" + editor, "y",
            "bi_action" + editor, "2", "bi_levels" + editor, "MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM",
            "bi_attribute" + editor, "MDM!D_GLOBAL.PRODUCT.PACKAGE", "bi_operator1" + editor, "0",
            "bi_value1" + editor, "<dm><id>Crate</id><label>Crate</label></dm>");
    request(qb, "source", "qb", "event", "bi_wzfin");
    DataAccess da = m_query.getCurrentDataAccess();
    assertEquals(2, da.getEdgeExtent(1));
    assertEquals("SPEAKERS", da.getMemberMetadata(1, 0, 0, "value"));
    assertEquals("TELEVISION", da.getMemberMetadata(1, 0, 1, "value"));
  }

  @Test
  public void editingTheMeasureStepOpensOnTheMeasuresOfItsFolder() throws Exception
  {
    QueryBuilder qb = builder();
    request(qb, "source", "qb", "event", "goto", "value", "3");
    // the measure dimension's create-step page, its members row giving the first two measures
    String page = request(qb, "source", "qb", "bi_cPath", "qb$refSel", "event", "bi_chooseStepType",
                          "bi_dim", "MDM!D_GLOBAL.MEASURE_DIMENSION");
    assertTrue(page.contains("Sales Amount, Units Sold"), page);
    request(qb, "source", "qb", "bi_cPath", "qb$refSel$createStep", "bi_origin", "qb$refSel$createStep", "event", "bi_cancel");
    // the measure dimension on the columns: its step is the selection's initial one
    page = request(qb, "source", "qb", "bi_cPath", "qb$refSel", "event", "bi_editStep",
                          "bi_dim", "MDM!D_GLOBAL.MEASURE_DIMENSION", "bi_stepIndex", "0");
    assertEquals(List.of("0 Sales Amount", "0 Units Sold"), rows(page, "qb$refSel$editInitialStep$sis$ava"), page);
    assertEquals(List.of("0 Sales Amount"), rows(page, "qb$refSel$editInitialStep$sis$sel"), page);
    // UNITS added to the step, then Finish
    String[] form = {"bi_piqb$refSel$editInitialStep", "y", "bi_piqb$refSel$editInitialStep$sis", "y",
                     "bi_piqb$refSel$editInitialStep$sis$ava", "y", "bi_piqb$refSel$editInitialStep$sis$sel", "y",
                     "qb$refSel$editInitialStep$sis$ava:length", "2"};
    request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editInitialStep$sis", "event", "bi_moveItems",
                       "qb$refSel$editInitialStep$sis$ava:selected", "1"));
    request(qb, concat(form, "source", "qb", "bi_cPath", "qb$refSel$editInitialStep", "bi_origin", "qb$refSel$editInitialStep",
                       "event", "bi_applyEditStep", "qb$refSel$editInitialStep$sis$sel:length", "2"));
    request(qb, "source", "qb", "event", "bi_wzfin");
    assertArrayEquals(new String[] {"MDM!M_GLOBAL.SALES.SALES", "MDM!M_GLOBAL.SALES.UNITS"}, m_query.getMeasures());
  }

  @Test
  public void theStepEditorsListsOpenAParentMemberOnItsChildrenAndCloseIt() throws Exception
  {
    QueryBuilder qb = builder();
    String ava = "qb$refSel$editStep$sis$ava", top = "Standard Products/TOTAL_PRODUCT";
    String page = createStep(qb, "MDM!D_GLOBAL.PRODUCT", "13", "0");
    // the top member has children, so its row has the expand link; Add all selects the rows by the page's script
    assertTrue(page.contains("'event':'bi_expand','bi_fpName':'" + top + "','bi_oType':'parent'"), page);
    assertTrue(page.contains("onclick=\"tableSelectAll('" + ava + "');") && page.contains("function tableSelectAll(t)"), page);
    page = request(qb, "source", "qb", "bi_cPath", ava, "event", "bi_expand", "bi_fpName", top, "bi_oType", "parent");
    assertEquals(List.of("0 All Products", "1 Audio Equipment", "1 Video Equipment"), rows(page, ava), page);
    page = request(qb, "source", "qb", "bi_cPath", ava, "event", "bi_expand", "bi_fpName", top + "/AUDIO", "bi_oType", "parent");
    // the items, of the deepest level, have no expand link
    assertTrue(!page.contains("'bi_fpName':'" + top + "/AUDIO/"), page);
    page = request(qb, "source", "qb", "bi_cPath", ava, "event", "bi_collapse", "bi_fpName", top, "bi_oType", "parent");
    assertEquals(List.of("0 All Products"), rows(page, ava), page);
    // in the selected list the member opens by a drill of its member step, its children following it
    String sel = "qb$refSel$editStep$sis$sel", path = "MDM!H_GLOBAL.PRODUCT.STANDARD/TOTAL_PRODUCT";
    request(qb, "source", "qb", "bi_cPath", "qb$refSel$editStep$sis", "event", "bi_moveItems", ava + ":length", "1", ava + ":selected", "0");
    page = request(qb, "source", "qb", "bi_cPath", sel, "event", "bi_expand", "bi_fpName", path, "bi_oType", "parent");
    assertEquals(List.of("0 All Products", "0 Audio Equipment", "0 Video Equipment"), rows(page, sel), page);
    assertTrue(page.contains("'event':'bi_collapse','bi_fpName':'" + path + "'"), page);
  }

  @Test
  public void inEditModeThePagesCancelAndApplyCallTheFunctionsItWrites() throws Exception
  {
    QueryBuilder qb = builder();
    qb.setEditMode(true);
    addUnits(qb);
    StringWriter out = new StringWriter();
    ThinBuilderRequest.render(qb, out);
    String page = out.toString();
    for (String event : new String[] {"bi_cancel", "bi_wzfin"})
      assertTrue(page.contains("onclick=\"qb" + event + "();return false;\"") && page.contains("function qb" + event
                 + "(){_bi_submitForm('biForm','post',{'source':'qb','bi_cPath':'qb','bi_origin':'qb','event':'" + event + "'});"), page);
    // Apply's post: the query gets the item added
    request(qb, "source", "qb", "bi_cPath", "qb", "bi_origin", "qb", "event", "bi_wzfin");
    assertEquals(List.of(WizardEvent.FINISH), m_events);
    assertArrayEquals(new String[] {"MDM!M_GLOBAL.SALES.SALES", "MDM!M_GLOBAL.SALES.UNITS"}, m_query.getMeasures());
  }

  @Test
  public void aCalculationSavedByTheCalculationBuilderIsAnItemOfTheTopFolders() throws Exception
  {
    // Margin = Sales - Units, saved in the catalog folder calculations by the web calculation builder
    String dm = "%3Cdm%3E%3Cid%3EMDM%21M_GLOBAL.SALES.";
    java.nio.file.Files.write(tmp.resolve("calc.txt"), List.of(
      "source=calcB&event=goto&value=2&bi_namecalcB%24calcNT=Margin&bi_desccalcB%24calcNT=&calcB%24calcNT%3Alength=18&calcB%24calcNT%3Aselected=2",
      "bi_op0calcB%24calcTmp%24sm=" + dm + "SALES%3C%2Fid%3E%3C%2Fdm%3E&bi_opcalcB%24calcTmp%24sm=203&bi_isNopcalcB%24calcTmp%24sm=bi_0&bi_op1calcB%24calcTmp%24sm="
        + dm + "UNITS%3C%2Fid%3E%3C%2Fdm%3E&source=calcB&event=goto&value=3",
      "bi_namecalcB%24calcSave=Margin&bi_lLabelcalcB%24calcSave=Margin&bi_picalcB%24calcSave=y&source=calcB&event=bi_wzfin"));
    String dir = System.getProperty("standin.db.dir"), version = System.getProperty("standin.db.version");
    ThinBuilderRequest.main(new String[] {"calcbuilder", "-steps", tmp.resolve("calc.txt").toString(), "-o", tmp.resolve("cb").toString(),
                                          "-db", tmp.resolve("db").toString(), "-catalog", tmp.resolve("catalog").toString()});
    QueryBuilder qb = builder();
    m_oldDir = dir;
    m_oldVersion = version;
    // a new attach holds the catalog's folders in the metadata root, Margin among the measures of calculations
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_focus", "bi_fpName", "");
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "calculations");
    String page = request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "calculations/Measure");
    assertEquals(List.of("0 Finance", "0 calculations", "1 Measure", "2 Margin", "0 SYSTEM"), rows(page, "qb$sis$ava").subList(5, 10), page);
    request(qb, "source", "qb", "bi_cPath", "qb$sis", "event", "bi_moveItems", "qb$sis$ava:length", "10", "qb$sis$ava:selected", "8");
    request(qb, "source", "qb", "event", "bi_wzfin");
    String margin = m_mm.getMDObject("Path", "calculations/Margin", null).getUniqueID();
    assertArrayEquals(new String[] {"MDM!M_GLOBAL.SALES.SALES", margin}, m_query.getMeasures());
    // Margin's cell for Y2001 at TOTAL_PRODUCT, WORLD: 366064 - 5152
    DataAccess da = m_query.getCurrentDataAccess();
    assertEquals(360912.0, ((Number) da.getValue(0, 2, "dataUnformatted")).doubleValue());
  }

  /** The sort page's Create Sort Step button posts the dimension of its table. */
  @Test
  public void advancedSortCreateStepButtonPostsItsDimension() throws Exception
  {
    builder();
    AdvancedSort sort = new AdvancedSort();
    sort.setLocale(Locale.ENGLISH);
    sort.setQueryCustomizerContext(new QueryCustomizerContext(m_query));
    StringWriter out = new StringWriter();
    Properties settings = new Properties();
    settings.setProperty(Configuration.BASE_DIRECTORY, "/cabo/");
    RenderingContext rc = new RenderingContext(out, Locale.ENGLISH, new Configuration(settings));
    CaboUtils.setRenderingProperty(rc, CaboUtils.FORM_NAME_PROPERTY, ThinBeanRequest.FORM_NAME);
    new AdvancedSortBean(sort).render(rc);
    String page = out.toString();
    assertTrue(page.contains("'event':'bi_chooseStepType','bi_dim':'MDM!D_GLOBAL.TIME'"), page);
  }

  /** Opens the measures of the items page's folder and moves UNITS, the second, to the query. */
  /** The selections page, a new step of the dimension, and the step type at ROW of the LENGTH listed: the step editor. */
  private static String createStep(QueryBuilder qb, String dim, String length, String row) throws Exception
  {
    request(qb, "source", "qb", "event", "goto", "value", "3");
    request(qb, "source", "qb", "bi_cPath", "qb$refSel", "event", "bi_chooseStepType", "bi_dim", dim);
    return request(qb, "source", "qb", "bi_cPath", "qb$refSel$createStep", "bi_origin", "qb$refSel$createStep",
                   "event", "bi_editStep", "qb$refSel$createStep:length", length, "qb$refSel$createStep:selected", row);
  }

  private static void addUnits(QueryBuilder qb) throws Exception
  {
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "Sales Analysis/Measure");
    request(qb, "source", "qb", "bi_cPath", "qb$sis", "event", "bi_moveItems", "qb$sis$ava:length", "6",
            "qb$sis$ava:selected", "2");
  }

  private static String[] concat(String[] a, String... b)
  {
    String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }
}
