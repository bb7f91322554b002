package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataSource;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.dimensionList.DimListDataItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of QueryAccessUtilities over the QueryAccess and LayoutAccess interfaces. The query
 * engine that implements them is not in the build, so the test gives small implementations of
 * both; the metadata comes from a MetadataManager attached to the OLAP stand-in.
 */
public class QueryAccessUtilitiesTest
{
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static MetadataManager s_mm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
  }

  @AfterAll
  static void detach() throws Exception
  {
    OlapTestSupport.detach(s_mm);
  }

  /** A query access that keeps selections and lists, for any selection, the members given. */
  private static class TestQueryAccess implements QueryAccess
  {
    Hashtable selections = new Hashtable();
    String[][] members;        // value, longName, level, levelName
    Selection evaluated;
    int released;

    public void addQueryAccessListener(QueryAccessListener l) {}
    public void removeQueryAccessListener(QueryAccessListener l) {}
    public void release() {}
    public boolean drillList(String d, String h, int a, boolean l) { return false; }
    public DataAccess getDataAccess(Selection sel, MetadataMap mdm) { return getDataAccess(sel); }
    public DataAccess getDataAccess(String cube) { return getDataAccess((Selection)selections.get(cube)); }
    public Selection getSelection(String dim) { return (Selection)selections.get(dim); }
    public void setSelection(Selection sel) { selections.put(sel.getDimension(), sel); }
    public boolean isSelectionSet(String cube) { return selections.containsKey(cube); }
    public Vector getDimensions(String cube) { return new Vector(selections.keySet()); }
    public void updateDimensions(String[] dims) {}
    public String getMeasureDimension(String cube) { return null; }
    public OlapQDR getQDR(String c, String d, String h) { return null; }
    public Vector getValues(String c, int m, String d, String h, String v) { return null; }
    public void setMetadataMap(MetadataMap m) {}

    public DataAccess getDataAccess(Selection sel)
    {
      evaluated = sel;
      return new DataAccessAdapter()
      {
        public int getLayerCount(int edge) { return 1; }
        public Object getLayerMetadata(int edge, int layer, String tag) { return "dimName".equals(tag) ? sel.getDimension() : null; }
        public int getMemberSiblingCount(int edge, int[] pos, int layer) { return members.length; }
        public Object getMemberMetadata(int edge, int[] pos, int layer, int i, String type)
        {
          if ("hierLevel".equals(type))
            return Integer.valueOf(members[i][2].equals("L1") ? 0 : 1);
          int col = List.of("value", "longName", "level", "levelName").indexOf(type);
          return col < 0 ? null : members[i][col];
        }
        public void release() { released++; }
      };
    }
  }

  /**
   * A dimension without a selection gets all members at the first level of its default
   * hierarchy; a selection on the hierarchy asked for is kept; another hierarchy rebuilds it.
   */
  @Test
  void autoSelection() throws Exception
  {
    TestQueryAccess qa = new TestQueryAccess();
    QueryAccessUtilities qau = new QueryAccessUtilities(qa, null, new DefaultErrorHandler());

    Selection sel = qau.getAutoSelection(GEOGRAPHY, null, s_mm);
    assertSame(sel, qa.getSelection(GEOGRAPHY));
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", sel.getHierarchy());
    assertEquals(1, sel.getStepCount());
    AllStep step = (AllStep)sel.getStep(0);
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.WORLD"), new ArrayList<Object>(step.getLevels()));

    assertSame(sel, qau.getAutoSelection(GEOGRAPHY, "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", s_mm));
    assertSame(step, sel.getStep(0));

    Selection other = qau.getAutoSelection(GEOGRAPHY, "MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", s_mm);
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", other.getHierarchy());
    assertEquals(1, other.getStepCount());
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.TERRITORY.TERRITORY"), new ArrayList<Object>(((AllStep)other.getStep(0)).getLevels()));
  }

  /**
   * The first members of the dimension's selection, read in the hierarchy asked for (the query's
   * own selection unchanged), with labels of the type asked for; none without a selection.
   */
  @Test
  void values() throws Exception
  {
    TestQueryAccess qa = new TestQueryAccess();
    qa.members = new String[][] {{"WORLD", "World", "L1", "WORLD"}, {"AMER", "Americas", "L2", "REGION"}, {"EMEA", "Europe", "L2", "REGION"}};
    QueryAccessUtilities qau = new QueryAccessUtilities(qa, null, new DefaultErrorHandler());
    assertNull(qau.getValues(GEOGRAPHY, null, 2, s_mm));

    Selection sel = qau.getAutoSelection(GEOGRAPHY, null, s_mm);
    Vector values = qau.getValues(GEOGRAPHY, "MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", 2, s_mm, "longName");
    assertEquals(2, values.size());
    DimensionMember amer = (DimensionMember)values.get(1);
    assertEquals("AMER", amer.getDimMemberID());
    assertEquals("Americas", amer.getLabel());
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", amer.getHierarchyID());
    assertEquals("REGION", amer.getLevelName());
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", qa.evaluated.getHierarchy());
    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", sel.getHierarchy());
    assertEquals(1, qa.released);

    assertEquals(3, qau.getValues(GEOGRAPHY, null, 0, s_mm).size());
  }

  /**
   * The member list model of the dimension pickers: it sets the dimension's selection to all
   * members at the first level of the default hierarchy (all levels once expanded) and lists the
   * query access's members with their labels and depth.
   */
  @Test
  void dimensionModel() throws Exception
  {
    TestQueryAccess qa = new TestQueryAccess();
    qa.members = new String[][] {{"WORLD", "World", "L1", "WORLD"}, {"AMER", "Americas", "L2", "REGION"}};
    QueryAccessUtilities qau = new QueryAccessUtilities(qa, null, new DefaultErrorHandler());
    QueryAccessDimensionModel model = new QueryAccessDimensionModel(qau, GEOGRAPHY, null, s_mm);
    List<String> events = new ArrayList<>();
    model.addListDataListener(new javax.swing.event.ListDataListener()
    {
      public void intervalAdded(javax.swing.event.ListDataEvent e) {}
      public void intervalRemoved(javax.swing.event.ListDataEvent e) {}
      public void contentsChanged(javax.swing.event.ListDataEvent e) { events.add("changed"); }
    });

    assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", model.getHierarchy());
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.WORLD"), new ArrayList<Object>(model.getLevels()));
    Selection sel = qa.getSelection(GEOGRAPHY);
    assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.WORLD"), new ArrayList<Object>(((AllStep)sel.getStep(0)).getLevels()));
    assertEquals(2, model.getSize());
    DimListDataItem amer = (DimListDataItem)model.getElementAt(1);
    assertEquals("AMER", amer.getValue());
    assertEquals("Americas", amer.getDisplayName());
    assertEquals(1, amer.getLevel());
    model.setLabelType("value");
    assertEquals("AMER", ((DimListDataItem)model.getElementAt(1)).getDisplayName());

    model.expandAll();
    assertEquals(3, ((AllStep)qa.getSelection(GEOGRAPHY).getStep(0)).getLevels().size());
    assertEquals(List.of("changed"), events);
    model.collapseAll();
    assertEquals(1, model.getLevels().size());
  }

  /** A layout whose data director hands its data access on at once; setLayout is recorded. */
  private static class TestLayoutAccess implements LayoutAccess
  {
    String[][] layout;
    List<String[][]> applied = new ArrayList<>();

    public DataSource getDataSource()
    {
      return new DataSource()
      {
        public DataDirector createCubeDataDirector()
        {
          return new DataAccessAdapter()
          {
            public void addDataDirectorListener(DataDirectorListener l)
            {
              l.viewDataAvailable(new DataAvailableEvent(this, true, this));
            }
            public int getEdgeCount() { return layout.length; }
            public int getLayerCount(int edge) { return layout[edge].length; }
            public Object getLayerMetadata(int edge, int layer, String tag) { return "dimName".equals(tag) ? layout[edge][layer] : null; }
          };
        }
        public DataDirector createRelationalDataDirector() { return null; }
      };
    }
    public String[] getMeasures(String type) { return null; }
    public void setMeasures(String[] measures) {}
    public void setLayout(String[][] layout) { applied.add(layout); this.layout = layout; }
    public void setCursorEvaluation(boolean evaluate) {}
    public void release() {}
  }

  /**
   * Edge and layer of a dimension come from the layout; hiding moves a dimension to the hidden
   * edge, showing moves it from there to the page edge, and other moves are left alone.
   */
  @Test
  void hiddenDimensions()
  {
    TestLayoutAccess la = new TestLayoutAccess();
    la.layout = new String[][] {{"TIME"}, {"PRODUCT", "MEASURES"}, {"GEOGRAPHY"}};
    QueryAccessUtilities qau = new QueryAccessUtilities(new TestQueryAccess(), la, new DefaultErrorHandler());
    assertEquals(1, qau.getDimEdge("MEASURES"));
    assertEquals(1, qau.getDimLayer("MEASURES", 1));
    assertEquals(-1, qau.getDimLayer("MEASURES", 0));
    assertEquals(-1, qau.getDimEdge("CHANNEL"));

    qau.maintainHiddenDimensions(new String[] {"GEOGRAPHY", "CHANNEL"}, true);
    assertArrayEquals(new String[][] {{"TIME"}, {"PRODUCT", "MEASURES"}, {}, {"GEOGRAPHY"}}, la.layout);
    assertEquals(3, qau.getDimEdge("GEOGRAPHY"));

    // showing a dimension that is not hidden changes nothing
    qau.maintainHiddenDimensions(new String[] {"TIME"}, false);
    assertEquals(1, la.applied.size());

    qau.maintainHiddenDimensions(new String[] {"GEOGRAPHY"}, false);
    assertArrayEquals(new String[][] {{"TIME"}, {"PRODUCT", "MEASURES"}, {"GEOGRAPHY"}, {}}, la.layout);

    qau.clearLayoutAccess();
    assertEquals(-1, qau.getDimEdge("TIME"));
  }
}
