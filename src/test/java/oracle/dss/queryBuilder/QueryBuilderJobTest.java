package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.util.DataAccess;

import org.junit.jupiter.api.Test;

/**
 * The query builder applied to a query of the sample workspace, made as an application makes
 * it (QueryManager on the session, metadata manager attached over the OLAP driver). Its panels
 * are driven without a window; Finish gives the query the items, layout and steps chosen, read
 * back through the query's data access (a step that holds only in the new layout is evaluated
 * with it), and Cancel leaves the query as it was.
 */
public class QueryBuilderJobTest extends QueryBuilderFixture
{
  private static Query salesQuery() throws Exception
  {
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{MEASDIM}, {GEOGRAPHY}, {TIME, PRODUCT}}, new String[] {SALES});
    return q;
  }

  /** The layout page, shown as the dialog shows it: its first page dimension (TIME) goes to the rows. */
  private static void moveTimeToRows(QueryBuilder qb) throws Exception
  {
    assertTrue(qb.getLayoutPanel().initUIContent());
    qb.getLayoutPanel().setActive(true);
    Container layout = qb.getViewLayoutPanel();
    assertNotNull(layout);
    JList page = find(layout, JList.class, "Page Items");
    assertEquals("Time", String.valueOf(page.getModel().getElementAt(0)).replaceAll(":.*", ""));
    page.setSelectedIndex(0);
    find(layout, JButton.class, "To Rows").doClick();
  }

  private static <T extends Component> T find(Container c, Class<T> type, String name)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child) && name.equals(child instanceof JButton ? ((JButton)child).getText()
                                                 : child.getAccessibleContext().getAccessibleName()))
        return type.cast(child);
      T found = (child instanceof Container) ? find((Container)child, type, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static List<Object> members(DataAccess da, int edge, int layer) throws Exception
  {
    Vector<Object> out = new Vector<>();
    int n = (edge == 2) ? 1 : da.getEdgeExtent(edge);
    for (int i = 0; i < n; i++)
      out.add(da.getMemberMetadata(edge, layer, i, "value"));
    return out;
  }

  /** Measures, layout and member steps chosen in the builder reach the query on Finish. */
  @Test
  void finishGivesTheQueryItsItemsLayoutAndSteps() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    // the items page: UNITS joins SALES, the measures' dimensions stay with their selections
    Selection measures = qa.getSelection(MEASDIM);
    measures.removeAllSteps();
    measures.addStep(new MemberStep(MEASDIM, new Vector<>(List.of(SALES, UNITS))));
    qa.setSelection(measures);
    qa.updateDimensions(new String[] {SALES, UNITS});
    qb.getLayoutAccess().setMeasures(new String[] {SALES, UNITS});
    assertEquals(List.of(GEOGRAPHY, TIME, PRODUCT), new Vector<>(qa.getDimensions(null)).stream().sorted(
      (a, b) -> List.of(GEOGRAPHY, TIME, PRODUCT).indexOf(a) - List.of(GEOGRAPHY, TIME, PRODUCT).indexOf(b)).toList());

    // the layout page: TIME from the page edge to the rows, after GEOGRAPHY
    moveTimeToRows(qb);

    // the dimension page: two regions instead of the world; the copy handed out is set back
    Selection geography = qa.getSelection(GEOGRAPHY);
    MemberStep regions = new MemberStep(GEOGRAPHY, new Vector<>(List.of("AMERICAS", "EUROPE")));
    regions.setHierarchy(geography.getHierarchy());
    geography.removeAllSteps();
    geography.addStep(regions);
    assertEquals(List.of("WORLD"), members(qa.getDataAccess(GEOGRAPHY), 0, 0));
    assertTrue(qa.getSelection(GEOGRAPHY).getStep(0) instanceof AllStep);
    List<Object> heard = new Vector<>();
    qa.addQueryAccessListener(new QueryAccessListener()
    {
      public void dataAccessChanged(DataAccessChangedEvent e)
      {
        heard.add(e.getDimension());
      }

      public void dimensionsChanged(DimensionsChangedEvent e)
      {
      }

      public void selectionChanged(SelectionChangedEvent e)
      {
      }
    });
    qa.setSelection(geography);
    assertEquals(List.of(GEOGRAPHY), heard);
    assertEquals(List.of("AMERICAS", "EUROPE"), members(qa.getDataAccess(GEOGRAPHY), 0, 0));

    // a top/bottom step on TIME, which holds only once TIME is on the rows inside GEOGRAPHY
    Selection time = qa.getSelection(TIME);
    TopBottomStep top = new TopBottomStep(TIME, SALES, 0, Integer.valueOf(2), false);
    top.setHierarchy(time.getHierarchy());
    top.setLevels(new Vector<>(List.of("MDM!L_GLOBAL.TIME.CALENDAR.QUARTER")));
    top.setQDR(new OlapQDR(MEASDIM));
    time.removeAllSteps();
    time.addStep(top);
    qa.setSelection(time);

    // the preview of a top/bottom step: its measure is evaluated over the query's other
    // dimensions, and the member list shows the step's dimension alone
    Selection product = qa.getSelection(PRODUCT);
    TopBottomStep topItems = new TopBottomStep(PRODUCT, SALES, 0, Integer.valueOf(2), false);
    topItems.setHierarchy(product.getHierarchy());
    topItems.setLevels(new Vector<>(List.of("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM")));
    topItems.setQDR(new OlapQDR(MEASDIM));
    product.removeAllSteps();
    product.addStep(topItems);
    DataAccess preview = qa.getDataAccess(product);
    assertEquals(List.of("CAMERA", "TELEVISION"), members(preview, 0, 0));
    assertEquals(0, preview.getLayerCount(2));

    qb.applyChanges();
    qb.cleanUp();

    assertArrayEquals(new String[] {SALES, UNITS}, q.getMeasures());
    String[][] layout = q.getLayout();
    assertEquals(List.of(GEOGRAPHY, TIME), List.of(layout[1]));
    assertEquals(List.of(PRODUCT), List.of(layout[2]));
    assertTrue(q.findSelection(GEOGRAPHY).getStep(0) instanceof MemberStep);
    DataAccess da = q.getCurrentDataAccess();
    assertEquals(List.of(SALES, UNITS), members(da, 0, 0));
    List<Object> rows = members(da, 1, 0);
    assertEquals(List.of("AMERICAS", "EUROPE"), rows.stream().distinct().toList());
    List<Object> quarters = members(da, 1, 1);
    assertEquals(4, quarters.size());
    assertEquals(2, quarters.stream().distinct().filter(m -> m.toString().startsWith("Q")).count());
    q.close();
  }

  /** Cancel drops what was edited: the query keeps its measures, layout and selections. */
  @Test
  void cancelLeavesTheQuery() throws Exception
  {
    Query q = salesQuery();
    String[][] before = q.getLayout();
    QueryBuilder qb = builder(q);
    QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    Selection geography = qa.getSelection(GEOGRAPHY);
    geography.removeAllSteps();
    geography.addStep(new MemberStep(GEOGRAPHY, new Vector<>(List.of("EUROPE"))));
    qa.setSelection(geography);
    qa.updateDimensions(new String[] {SALES, UNITS});
    qb.getLayoutAccess().setMeasures(new String[] {SALES, UNITS});
    moveTimeToRows(qb);
    assertTrue(qb.doCancel());

    assertArrayEquals(new String[] {SALES}, q.getMeasures());
    assertArrayEquals(before, q.getLayout());
    assertEquals(List.of("WORLD"), members(q.getCurrentDataAccess(), 1, 0));
    q.close();
  }

  /**
   * The time range step view lists the periods of its level as the builder reads them, with
   * the builder's member label type; none is set, so members carry their long names.
   */
  @Test
  void rangeTimeStepPeriodsHaveLabels() throws Exception
  {
    Query q = salesQuery();
    QueryBuilder qb = builder(q);
    Vector<?> periods = qb.m_qautil.getValuesAtLevel(qb.getAvailableQueryAccess(), TIME,
        "MDM!H_GLOBAL.TIME.CALENDAR", "MDM!L_GLOBAL.TIME.CALENDAR.QUARTER",
        qb.getDisplayMemberLabelType(), 10, false);
    assertEquals(8, periods.size());
    assertEquals("Quarter 1 2001", ((oracle.dss.datautil.DimensionMember)periods.get(0)).getLabel());
    qb.doCancel();
    q.close();
  }
}
