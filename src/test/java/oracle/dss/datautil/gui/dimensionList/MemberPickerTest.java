package oracle.dss.datautil.gui.dimensionList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Range;
import oracle.dss.util.dimensionList.DimListDataItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The member picker: the member list panel over a query access, with its hierarchy/level chooser,
 * on a MetadataManager attached to the OLAP stand-in. The query engine that implements
 * QueryAccess is not in the build; the test's query access lists the members of the stand-in's
 * sample workspace that lie at the levels of the dimension's selection.
 */
public class MemberPickerTest
{
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static final String REGIONAL = "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL";
  private static final String LEVEL = "MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.";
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

  /** A query access listing, for a selection of all members at some levels, those members. */
  private static class LevelQueryAccess implements QueryAccess
  {
    // value, long label, level name, depth: the regional hierarchy of the sample workspace
    static final String[][] MEMBERS = {{"WORLD", "World", "WORLD", "0"}, {"AMERICAS", "The Americas", "REGION", "1"},
      {"USA", "United States", "COUNTRY", "2"}, {"CANADA", "Canada", "COUNTRY", "2"}, {"EUROPE", "Europe", "REGION", "1"},
      {"FRANCE", "France", "COUNTRY", "2"}, {"GERMANY", "Germany", "COUNTRY", "2"}};
    Hashtable selections = new Hashtable();

    public void addQueryAccessListener(QueryAccessListener l) {}
    public void removeQueryAccessListener(QueryAccessListener l) {}
    public void release() {}
    public boolean drillList(String d, String h, int a, boolean l) { return false; }
    public DataAccess getDataAccess(Selection sel, MetadataMap mdm) { return getDataAccess(sel); }
    public DataAccess getDataAccess(String dim) { return getDataAccess((Selection)selections.get(dim)); }
    public Selection getSelection(String dim) { return (Selection)selections.get(dim); }
    public void setSelection(Selection sel) { selections.put(sel.getDimension(), sel); }
    public boolean isSelectionSet(String dim) { return selections.containsKey(dim); }
    public Vector getDimensions(String cube) { return new Vector(selections.keySet()); }
    public void updateDimensions(String[] dims) {}
    public String getMeasureDimension(String cube) { return null; }
    public OlapQDR getQDR(String c, String d, String h) { return null; }
    public Vector getValues(String c, int m, String d, String h, String v) { return null; }
    public void setMetadataMap(MetadataMap m) {}

    public DataAccess getDataAccess(Selection sel)
    {
      Vector levels = ((ConditionStep)sel.getStep(0)).getLevels();
      List<String[]> rows = new ArrayList<>();
      for (String[] m : MEMBERS)
        if (levels == null || levels.contains(LEVEL + m[2]))
          rows.add(m);
      return new DataAccessAdapter()
      {
        public int getEdgeCount() { return 1; }
        public int getLayerCount(int edge) { return 1; }
        public Object getLayerMetadata(int edge, int layer, String tag) { return "dimName".equals(tag) ? sel.getDimension() : null; }
        public int getEdgeExtent(int edge) { return rows.size(); }
        public int getMemberSiblingCount(int edge, int[] pos, int layer) { return rows.size(); }
        public Object getMemberMetadata(int edge, int[] pos, int layer, int i, String type) { return getMemberMetadata(edge, layer, i, type); }
        public Object getMemberMetadata(int edge, int layer, int i, String type)
        {
          String[] m = rows.get(i);
          switch (type)
          {
            case "value": return m[0];
            case "longName": return m[1];
            case "levelName": return m[2];
            case "hierLevel": return Integer.valueOf(m[3]);
            default: return null;
          }
        }
      };
    }
  }

  /**
   * The picker lists the members at the first level of the default hierarchy; choosing a level
   * in its chooser lists that level's members; the selected rows become a member step with
   * their levels and their positions in the whole dimension.
   */
  @Test
  void picksMembersAtChosenLevel() throws Exception
  {
    QueryAccessUtilities qau = new QueryAccessUtilities(new LevelQueryAccess(), null, new DefaultErrorHandler());
    QueryAccessDimensionModel model = new QueryAccessDimensionModel(qau, GEOGRAPHY, null, s_mm);
    OLAPDimensionListPanel panel = new OLAPDimensionListPanel(model);
    assertEquals(1, panel.getDimensionList().getModel().getSize());

    HierLevelComponent chooser = panel.getHierLevelComponent();
    assertNotNull(chooser);
    assertEquals(REGIONAL, chooser.getHierarchy());
    assertEquals(List.of(LEVEL + "WORLD"), new ArrayList<Object>(chooser.getLevels()));
    assertEquals("World", chooser.getSelectedItem().toString());

    Object region = null;
    for (int i = 0; i < chooser.getItemCount(); i++)
      if ("Region".equals(chooser.getItemAt(i).toString()))
        region = chooser.getItemAt(i);
    chooser.setSelectedItem(region);
    assertEquals(List.of(LEVEL + "REGION"), new ArrayList<Object>(model.getLevels()));
    assertEquals(2, panel.getDimensionList().getModel().getSize());

    panel.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    panel.getDimensionList().setSelectedIndices(new int[] {0, 1});
    MemberStep step = panel.getSelectedMemberStep();
    assertEquals(GEOGRAPHY, step.getDimension());
    assertEquals(REGIONAL, step.getHierarchy());
    assertEquals(List.of("AMERICAS", "EUROPE"), new ArrayList<Object>(step.getMembers()));
    assertEquals(List.of("REGION", "REGION"), new ArrayList<Object>(step.getLevels()));
    assertEquals(List.of(new Range(1, 4)), new ArrayList<Object>(step.getRangeCollection()));
  }

  /**
   * Without a dimension (an attribute's values, as the attribute step's More... list), the
   * picker lists the values set on its model; + keeps them.
   */
  @Test
  void listsValuesWithoutADimension() throws Exception
  {
    QueryAccessUtilities qau = new QueryAccessUtilities(new LevelQueryAccess(), null, new DefaultErrorHandler());
    DataAccess values = new DataAccessAdapter()
    {
      public int getMemberSiblingCount(int edge, int[] pos, int layer) { return 2; }
      public Object getMemberMetadata(int edge, int[] pos, int layer, int i, String type)
      { return "value".equals(type) ? new String[] {"2001-12-31", "2002-12-31"}[i] : null; }
    };
    QueryAccessDimensionModel model = new QueryAccessDimensionModel(qau, null, null, s_mm)
    {
      { setDataAccess(values); }
    };
    model.expandAll();
    assertEquals(2, model.getSize());
    assertEquals("2002-12-31", ((DimListDataItem)model.getElementAt(1)).getValue());
  }
}
