package oracle.dss.thin.beans.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.thin.beans.wizard.WizardEvent;
import oracle.dss.thin.example.ThinBeanRequest;
import oracle.dss.thin.example.ThinBuilderRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J35 through the query builder as the builder example drives it, on a query of the sample
 * workspace: the items page opens on the folder of the query's measure, listing its measures and
 * dimensions; the top lists the metadata folders, a dimension its hierarchies and a hierarchy its
 * members; with no item chosen the page stays with the code's message; cancel ends the wizard.
 */
public class QueryBuilderTest
{
  @TempDir
  Path tmp;

  private MetadataManager m_mm;
  private QueryManager m_qm;
  private String m_oldDir, m_oldVersion;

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

  @Test
  public void itemsAreBrowsedAndTheWizardStaysWithoutItemsAndCancels() throws Exception
  {
    m_oldDir = System.getProperty("standin.db.dir");
    m_oldVersion = System.getProperty("standin.db.version");
    m_mm = ThinBuilderRequest.attach(tmp.resolve("db").toFile(), tmp.resolve("catalog").toFile());
    m_qm = new QueryManager();
    m_qm.setSession(m_mm.getSession());
    m_qm.setMetadataManager(m_mm);
    QueryBuilder qb = new QueryBuilder();
    qb.setLocale(Locale.ENGLISH);
    qb.setQueryCustomizerContext(new QueryCustomizerContext(ThinBuilderRequest.sampleQuery(m_mm, m_qm)));
    List<Integer> events = new ArrayList<>();
    qb.addWizardListener(e -> events.add(e.getNavigationType()));

    StringWriter first = new StringWriter();
    ThinBuilderRequest.render(qb, first);
    // the available list opens on the folder of the query's measure, with a bread crumb to the top
    assertEquals(List.of("0 SALES", "0 UNITS", "0 TIME", "0 PRODUCT", "0 GEOGRAPHY"), rows(first.toString(), "qb$sis$ava"));
    assertEquals(List.of("0 SALES", "0 TIME", "0 PRODUCT", "0 GEOGRAPHY"), rows(first.toString(), "qb$sis$sel"));
    assertTrue(first.toString().contains("'event':'bi_focus','bi_fpName':''"), first.toString());

    String page = request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_focus", "bi_fpName", "");
    assertEquals(List.of("0 SALES", "1 SALES", "1 UNITS", "1 TIME", "1 PRODUCT", "1 GEOGRAPHY", "0 FINANCE"),
                 rows(page, "qb$sis$ava"), page);
    request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "Sales Analysis/Time");
    page = request(qb, "source", "qb", "bi_cPath", "qb$sis$ava", "event", "bi_expand", "bi_fpName", "Sales Analysis/Time/Calendar Year");
    List<String> items = rows(page, "qb$sis$ava");
    assertEquals(List.of("1 TIME", "2 CALENDAR", "3 Y2001", "3 Y2002", "1 PRODUCT"), items.subList(3, 8), page);

    // all items removed, then Next: the page stays and says why
    page = request(qb, "source", "qb", "bi_cPath", "qb$sis", "event", "bi_removeItems", "qb$sis$sel:length", "4",
                   "qb$sis$sel:selected", "0", "qb$sis$sel:selected", "1", "qb$sis$sel:selected", "2",
                   "qb$sis$sel:selected", "3");
    page = request(qb, "source", "qb", "event", "goto", "value", "2");
    assertEquals(0, qb.getCurrentPageIndex());
    assertTrue(page.contains("The items chosen have no dimensions in common."), page);

    request(qb, "source", "qb", "bi_cPath", "qb", "event", "bi_cancel");
    assertEquals(List.of(WizardEvent.CANCEL), events);
  }
}
