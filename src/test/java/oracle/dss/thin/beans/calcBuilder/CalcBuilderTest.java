/*
 * End-to-end tests of the web calculation builder against a sample workspace kept in a temporary
 * directory. attach opens the metadata and query managers and creates the catalog folder
 * "calculations". builder gives a new CalcBuilder a context on that folder and records each wizard
 * navigation type. request sends one browser post: the fields are read first, then the event is
 * handled, then the page is rendered to HTML. The tests follow the page index, the HTML, the step
 * saved in the folder and, last, the values a query computes with the saved steps. free closes
 * both managers and puts back the two system properties after each test.
 */
package oracle.dss.thin.beans.calcBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.wizard.WizardEvent;
import oracle.dss.thin.example.ThinBuilderRequest;
import oracle.dss.util.DataAccess;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web calculation builder as the builder example drives it: the requests a browser
 * sends (name and type, the template's operands, then the save page's finish) against the sample
 * workspace, the HTML of each page read, and the calculation found in the catalog folder.
 */
public class CalcBuilderTest
{
  /**
   * Measure operands as the template page posts them: XML with the measure's id and label.
   */
  private static final String SALES = "<dm><id>MDM!M_GLOBAL.SALES.SALES</id><label>Sales</label></dm>";
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String UNITS = "<dm><id>MDM!M_GLOBAL.SALES.UNITS</id><label>Units</label></dm>";

  /**
   * JUnit gives each test a fresh directory; the database and catalog go under it.
   */
  @TempDir
  Path tmp;

  private MetadataManager m_mm;
  private QueryManager m_qm;
  /**
   * Values of the standin.db system properties before attach, or null if they were unset, so free
   * can restore them.
   */
  private String m_oldDir, m_oldVersion;

  @AfterEach
  public void free() throws Exception
  {
    // The guards cover a test that failed before attach finished creating both managers.
    if (m_qm != null)
      m_qm.close();
    if (m_mm != null)
      m_mm.free();
    restore("standin.db.dir", m_oldDir);
    restore("standin.db.version", m_oldVersion);
  }

  private static void restore(String key, String value)
  {
    // System.setProperty rejects a null value, so an unset property is cleared instead.
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }

  private CalcBuilder builder(List<Integer> events) throws Exception
  {
    CalcBuilder cb = new CalcBuilder();
    cb.setLocale(Locale.ENGLISH);
    // Calculations are saved in the "calculations" folder, which attach creates before any builder
    // is made.
    cb.setCalcCustomizerContext(new CalcCustomizerContext(m_mm, "calculations", m_qm, ThinBuilderRequest.sampleQuery(m_mm, m_qm)));
    ((NameTypeCalcPage) cb.getChild(0)).setNameValidated(true);
    // Each navigation is appended, so a full run reads NEXT, NEXT, FINISH.
    cb.addWizardListener(e -> events.add(e.getNavigationType()));
    return cb;
  }

  private static String request(CalcBuilder cb, String... pairs) throws Exception
  {
    ThinBeanRequestParams qpp = new ThinBeanRequestParams(pairs);
    cb.processInput(qpp.provider);
    // Every request in these tests must be handled, including the ones where the page stays with a
    // message.
    assertEquals(0, cb.handleEvent(qpp.provider));
    StringWriter out = new StringWriter();
    ThinBuilderRequest.render(cb, out);
    return out.toString();
  }

  private void attach() throws Exception
  {
    // Read before ThinBuilderRequest.attach so free can undo whatever values that setup leaves
    // behind.
    m_oldDir = System.getProperty("standin.db.dir");
    m_oldVersion = System.getProperty("standin.db.version");
    m_mm = ThinBuilderRequest.attach(tmp.resolve("db").toFile(), tmp.resolve("catalog").toFile());
    // Creates the catalog folder the builder's context names as its save folder.
    m_mm.getMDRoot().createSubcontext("calculations", null);
    m_qm = new QueryManager();
    m_qm.setSession(m_mm.getSession());
    m_qm.setMetadataManager(m_mm);
  }

  @Test
  public void calcIsBuiltAndSavedInTheCatalogFolder() throws Exception
  {
    attach();
    List<Integer> events = new ArrayList<>();
    CalcBuilder cb = builder(events);

    StringWriter first = new StringWriter();
    ThinBuilderRequest.render(cb, first);
    // The first render needs no request; it shows the type list of the name and type page.
    assertTrue(first.toString().contains("Add, subtract, multiply or divide"), first.toString());
    // a group's row (the first after the root) is no calculation type and can't be chosen
    assertTrue(first.toString().contains("name=\"calcB$calcNT:selected\" value=\"1\" disabled=\"disabled\""), first.toString());

    // an empty name: the page stays, with the code's message
    String page = request(cb, "source", "calcB", "event", "goto", "value", "2", "bi_namecalcB$calcNT", "",
                          "bi_desccalcB$calcNT", "", "calcB$calcNT:length", "21", "calcB$calcNT:selected", "2");
    // goto with value 2 asks for page index 1; because the name is empty, validation keeps index
    // 0.
    assertEquals(0, cb.getCurrentPageIndex());
    assertTrue(page.contains("Enter a name for the calculation."), page);

    request(cb, "source", "calcB", "event", "goto", "value", "2", "bi_namecalcB$calcNT", "Margin",
            "bi_desccalcB$calcNT", "Sales minus units", "calcB$calcNT:length", "21", "calcB$calcNT:selected", "2");
    // A name given: goto 2 now lands on index 1, the template page.
    assertEquals(1, cb.getCurrentPageIndex());
    // a second operand that is no number: the page stays, with the field's message
    page = request(cb, "source", "calcB", "event", "goto", "value", "3", "bi_op0calcB$calcTmp$sm", SALES,
                   "bi_opcalcB$calcTmp$sm", "203", "bi_isNopcalcB$calcTmp$sm", "bi_1", "bi_nop1calcB$calcTmp$sm", "abc");
    // The second operand was posted as a number, so "abc" is refused and the template page stays.
    assertEquals(1, cb.getCurrentPageIndex());
    assertTrue(page.contains("<li class=\"error\">Operand: Enter a number.</li>"), page);
    // Format Options: the dialog's Apply gives the template the format typed, chosen in its Format list
    request(cb, "source", "calcB", "bi_cPath", "calcB$calcTmp$sm", "event", "bi_fOptions");
    page = request(cb, "source", "calcB", "bi_cPath", "calcB$calcTmp$sm$numD", "event", "bi_applyDlg",
                   "bi_customcalcB$calcTmp$sm$numD", "#,##0.000");
    // The Format option value pairs a category with the format string, here 2 and #,##0.000, the
    // same pair applyFormat takes in the model test.
    assertTrue(page.contains("<option value=\"2:#,##0.000\" selected=\"selected\">"), page);
    page = request(cb, "source", "calcB", "event", "goto", "value", "3", "bi_op0calcB$calcTmp$sm", SALES,
                   "bi_opcalcB$calcTmp$sm", "203", "bi_op1calcB$calcTmp$sm", UNITS, "bi_formatcalcB$calcTmp$sm", "2:#,##0");
    // goto 3 with valid operands moves to index 2, the save page, which is filled with the name
    // from the first page.
    assertEquals(2, cb.getCurrentPageIndex());
    assertTrue(page.contains("value=\"Margin\""), page);

    // Kept as an array because the second builder posts the same finish.
    String[] finish = {"source", "calcB", "event", "bi_wzfin", "bi_picalcB$calcSave", "y", "bi_namecalcB$calcSave", "Margin",
                       "bi_lLabelcalcB$calcSave", "Margin", "bi_sLabelcalcB$calcSave", "Margin",
                       "bi_desccalcB$calcSave", "Sales minus units"};
    request(cb, finish);
    assertEquals(List.of(WizardEvent.NEXT, WizardEvent.NEXT, WizardEvent.FINISH), events);
    // The saved step is read back from the catalog. Its operands hold only the measure ids; the
    // labels from the posted XML are gone.
    CalcStep saved = new CalcStepStorageUtils(m_mm).loadCalcStep("calculations", "Margin");
    assertEquals(CalcStep.CALCTYPE_SUBTRACTION, saved.getType());
    List operands = saved.getOperands().getValueList();
    assertEquals("MDM!M_GLOBAL.SALES.SALES", DataUtils.getOperandValue((CalcValue) operands.get(0)));
    assertEquals("MDM!M_GLOBAL.SALES.UNITS", DataUtils.getOperandValue((CalcValue) operands.get(1)));
    assertEquals("Sales minus units", saved.getDescription());

    // the same name again: the replace prompt instead of a save
    List<Integer> again = new ArrayList<>();
    CalcBuilder second = builder(again);
    // One render before the first post, as named() also does, gets the first page ready.
    ThinBuilderRequest.render(second, new StringWriter());
    page = request(second, "source", "calcB", "event", "goto", "value", "2", "bi_namecalcB$calcNT", "Margin",
            "bi_desccalcB$calcNT", "Sales plus units", "calcB$calcNT:length", "21", "calcB$calcNT:selected", "2");
    assertEquals(1, second.getCurrentPageIndex(), page);
    request(second, "source", "calcB", "event", "goto", "value", "3", "bi_op0calcB$calcTmp$sm", SALES,
            "bi_opcalcB$calcTmp$sm", "200", "bi_op1calcB$calcTmp$sm", UNITS);
    page = request(second, finish);
    // Finishing under a name the folder already holds asks to replace it; nothing is saved and
    // FINISH is not fired.
    assertTrue(page.contains("An object named Margin exists. Do you want to replace it?"), page);
    assertFalse(again.contains(WizardEvent.FINISH));
    // The catalog still has the first save's step.
    assertEquals(CalcStep.CALCTYPE_SUBTRACTION, new CalcStepStorageUtils(m_mm).loadCalcStep("calculations", "Margin").getType());
  }

  @Test
  public void ratioPageKeepsItsMeasuresOnBack() throws Exception
  {
    attach();
    // Row 3 of the type list leads to the ratio template, whose component path ends in "r".
    CalcBuilder cb = named("Ratio", "3", new ArrayList<>());
    request(cb, "source", "calcB", "event", "goto", "value", "3", "bi_picalcB$calcTmp$r", "y",
            "bi_op0calcB$calcTmp$r", SALES, "bi_op1calcB$calcTmp$r", UNITS);
    // Back: the second measure is chosen in its list (none was, so a browser posted Sales again)
    String page = request(cb, "source", "calcB", "event", "goto", "value", "2");
    // Going Back re-renders the ratio page. The second measure's option, HTML-escaped in the value
    // attribute and carrying the label Units Sold, is the selected one.
    assertTrue(page.contains("UNITS&lt;/id&gt;&lt;label&gt;Units Sold&lt;/label&gt;&lt;/dm&gt;\" selected=\"selected\">"), page);
  }

  @Test
  public void priorValueOfQuartersShowsOnlyThePeriodsChecked() throws Exception
  {
    attach();
    CalcBuilder cb = named("Prior", "12", new ArrayList<>());
    String t = "calcB$calcTmp$tl";
    // A prior-value template on TIME, two periods back, at the quarter level.
    request(cb, "source", "calcB", "event", "goto", "value", "3", "bi_pi" + t, "y", "bi_op0" + t, SALES,
            "bi_td" + t, "md_MDM!D_GLOBAL.TIME", "bi_pd" + t, "lp", "bi_pds" + t, "2", "bi_tl" + t, "quarter");
    // Back: 2 quarters ago is checked, and the year ago radio is not
    String page = request(cb, "source", "calcB", "event", "goto", "value", "2");
    assertTrue(page.contains("name=\"bi_pd" + t + "\" value=\"y\">"), page);
    // Only the posted "lp" radio is checked; the "y" radio renders without checked.
    assertTrue(page.contains("name=\"bi_pd" + t + "\" value=\"lp\" checked=\"checked\">"), page);
  }

  /** A new builder past its name and type page: the name and the type page's row. */
  private CalcBuilder named(String name, String row, List<Integer> events) throws Exception
  {
    // Renders first, then posts the name page with the given type row and a list length of 18,
    // leaving the builder on the template page.
    CalcBuilder cb = builder(events);
    ThinBuilderRequest.render(cb, new StringWriter());
    request(cb, "source", "calcB", "event", "goto", "value", "2", "bi_namecalcB$calcNT", name, "bi_desccalcB$calcNT", "",
            "calcB$calcNT:length", "18", "calcB$calcNT:selected", row);
    return cb;
  }

  /** Name and type (the type page's row), the template page's Next with Sales on Product and the fields, then Finish. */
  private void finish(String name, String row, String template, String... fields) throws Exception
  {
    List<Integer> events = new ArrayList<>();
    CalcBuilder cb = named(name, row, events);
    String t = "calcB$calcTmp$" + template;
    // Every template gets its path prefix, Sales as its first operand and PRODUCT as its
    // dimension; the caller adds the template's own fields after these.
    List<String> next = new ArrayList<>(List.of("source", "calcB", "event", "goto", "value", "3", "bi_pi" + t, "y",
                                                "bi_op0" + t, SALES, "bi_dim" + t, "md_MDM!D_GLOBAL.PRODUCT"));
    next.addAll(List.of(fields));
    request(cb, next.toArray(new String[0]));
    // The save page's finish posts only the name besides its presence flag.
    request(cb, "source", "calcB", "event", "bi_wzfin", "bi_picalcB$calcSave", "y", "bi_namecalcB$calcSave", name);
    assertEquals(List.of(WizardEvent.NEXT, WizardEvent.NEXT, WizardEvent.FINISH), events);
  }

  @Test
  public void shareAndRankAreSavedAndEvaluateInAQuery() throws Exception
  {
    attach();
    // Sales by product: the share of the total (the share page's post used to fail) and the rank
    // within the parent, descending (its measure used to be saved invalid)
    finish("Share", "10", "rs", "bi_memTcalcB$calcTmp$rs", "MEMBERTYPE_TOTAL");
    finish("Rank", "9", "ra", "bi_memTcalcB$calcTmp$ra", "Parent", "bi_cocalcB$calcTmp$ra", "Descending");
    MDFolder folder = (MDFolder) m_mm.getMDRoot().lookup("calculations");
    Query q = m_qm.createQuery();
    // Columns: the measure dimension, carrying Sales and then the two saved steps by their catalog
    // ids. Rows: PRODUCT. Then TIME.
    q.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {PRODUCT}, {"MDM!D_GLOBAL.TIME"}},
                new String[] {"MDM!M_GLOBAL.SALES.SALES", ((MDObject) folder.lookup("Share")).getUniqueID(),
                              ((MDObject) folder.lookup("Rank")).getUniqueID()});
    Selection products = new Selection(PRODUCT);
    products.setHierarchy(q.findSelection(PRODUCT).getHierarchy());
    // Five rows: the total first, then AUDIO, HEADPHONES, SPEAKERS and VIDEO.
    MemberStep step = new MemberStep(PRODUCT, new Vector(List.of("TOTAL_PRODUCT", "AUDIO", "HEADPHONES", "SPEAKERS", "VIDEO")));
    step.setHierarchy(products.getHierarchy());
    products.addStep(step);
    q.applySelection(products);
    DataAccess da = q.getCurrentDataAccess();
    double[] sales = new double[5];
    for (int r = 0; r < 5; r++)
    {
      sales[r] = ((Number) da.getValue(r, 0, "dataUnformatted")).doubleValue();
      // Each row's share equals its sales divided by row 0's, which is TOTAL_PRODUCT. For example,
      // AUDIO's share is sales[1] / sales[0], to within 1e-9.
      assertEquals(sales[r] / sales[0], ((Number) da.getValue(r, 1, "dataUnformatted")).doubleValue(), 1e-9);
    }
    // audio below video, headphones below speakers: each second in its parent
    assertTrue(sales[1] < sales[4] && sales[2] < sales[3]);
    // The ranks for rows 1 to 4, descending within each parent. AUDIO is below VIDEO and so ranks
    // 2; HEADPHONES is below SPEAKERS and also ranks 2. The total's rank is not checked.
    int[] ranks = {2, 2, 1, 1};
    for (int r = 1; r < 5; r++)
      assertEquals(ranks[r - 1], ((Number) da.getValue(r, 2, "dataUnformatted")).intValue());
    q.close();
  }

  /** The request's parameters, as the example reads them. */
  static class ThinBeanRequestParams
  {
    final QueryParameterProvider provider;

    ThinBeanRequestParams(String... pairs)
    {
      oracle.dss.thin.example.ThinBeanRequest.ParameterProvider qpp = new oracle.dss.thin.example.ThinBeanRequest.ParameterProvider();
      // Pairs are read two at a time, so a trailing name with no value is dropped and a repeated
      // name is added once per pair.
      for (int i = 0; i + 1 < pairs.length; i += 2)
        qpp.add(pairs[i], pairs[i + 1]);
      provider = qpp;
    }
  }
}
