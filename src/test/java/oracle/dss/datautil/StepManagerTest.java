/*
 * Checks default-step building and a dimension member list against one query shared by the tests.
 * Setup attaches a MetadataManager, gives a QueryManager that manager and its session, and builds
 * one query with TIME, PRODUCT and GEOGRAPHY on three edges and SALES as its measure. Teardown
 * closes the query manager and then detaches. The read-only tests use this shared query. The
 * attribute-step test applies its selections to a query of its own, so the shared query keeps the
 * selections it was set up with.
 */
package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.gui.dimensionList.DataDirectorDimensionModel;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The default steps of a dimension (StepManager, as the query builder's condition list makes
 * them) and the member list of a dimension through a query's data director
 * (DataDirectorDimensionModel), over a query on the sample workspace from a QueryManager.
 */
public class StepManagerTest
{
  /**
   * Unique ID of the time dimension. It is used as the steps' dimension and also as the prefix of
   * the attribute IDs that quarters builds.
   */
  private static final String TIME = "MDM!D_GLOBAL.TIME";
  private static MetadataManager s_mm;
  /**
   * Created once in query() and released in close(), so all tests in the class see the same query
   * manager and query.
   */
  private static QueryManager s_qm;
  private static Query s_query;

  @BeforeAll
  static void query() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
    // The query manager gets the metadata manager's session and the metadata manager itself before
    // createQuery is called.
    s_qm = new QueryManager();
    s_qm.setSession(s_mm.getSession());
    s_qm.setMetadataManager(s_mm);
    s_query = s_qm.createQuery();
    // Edge order is TIME on edge 0, PRODUCT on edge 1 and GEOGRAPHY on edge 2. The test that reads
    // edge 0 relies on TIME being first in this same layout.
    s_query.initQuery(new String[][] {{TIME}, {"MDM!D_GLOBAL.PRODUCT"}, {"MDM!D_GLOBAL.GEOGRAPHY"}},
                      new String[] {"MDM!M_GLOBAL.SALES.SALES"});
  }

  @AfterAll
  static void close() throws Exception
  {
    // Teardown runs in reverse of setup: the query manager, built on the metadata manager, is
    // closed before the detach.
    s_qm.close();
    OlapTestSupport.detach(s_mm);
  }

  @Test
  public void theDefaultStepsOfADimensionComeFromItsHierarchyAndMembers() throws Exception
  {
    DefaultErrorHandler eh = new DefaultErrorHandler();
    // Two separate query accesses on the same query, one for the available members and one for the
    // selected members, as the StepManager constructor takes them.
    QueryAccessUtilities available = new QueryAccessUtilities(s_query.createQueryAccess(), null, eh);
    QueryAccessUtilities selected = new QueryAccessUtilities(s_query.createQueryAccess(), null, eh);
    // No hierarchy is named here, yet getHierarchyID reports CALENDAR, the hierarchy the manager
    // settles on for TIME.
    StepManager steps = new StepManager(available, selected, s_mm, TIME, 1, false, null, eh);
    assertEquals("MDM!H_GLOBAL.TIME.CALENDAR", steps.getHierarchyID());
    assertTrue(steps.hasLevels());
    assertTrue(steps.isTimeDimension(eh));
    assertFalse(steps.isMeasureDimension());

    // on a time dimension the member step takes the first two members of the leaf level
    MemberStep members = steps.getMemberStep(TIME, eh);
    // getMembers is copied into a list, so the comparison checks both the members and their order.
    assertEquals(List.of("Q1_2001", "Q2_2001"), new ArrayList(members.getMembers()));
    assertEquals("MDM!H_GLOBAL.TIME.CALENDAR", members.getHierarchy());
    // the family step: the children of the hierarchy's first member
    FamilyStep family = steps.getFamilyStep(TIME, eh);
    assertEquals(List.of("Y2001"), new ArrayList(family.getFamilyValues()));
  }

  @Test
  public void theAttributeStepTakesTheAttributesFirstValueFromTheEngine() throws Exception
  {
    DefaultErrorHandler eh = new DefaultErrorHandler();
    QueryAccessUtilities available = new QueryAccessUtilities(s_query.createQueryAccess(), null, eh);
    QueryAccessUtilities selected = new QueryAccessUtilities(s_query.createQueryAccess(), null, eh);
    // Same construction as the time test but on PRODUCT, whose attributes make hasAttributes true.
    StepManager steps = new StepManager(available, selected, s_mm, "MDM!D_GLOBAL.PRODUCT", 1, false, null, eh);
    assertTrue(steps.hasAttributes());
    AttributeStep step = steps.getAttributeStep("MDM!D_GLOBAL.PRODUCT", eh);
    // The default attribute step picks PACKAGE on PRODUCT, and its values start from that
    // attribute's first value.
    assertEquals("MDM!D_GLOBAL.PRODUCT.PACKAGE", step.getAttribute());
    // the values of the attribute in the order of the members that hold them
    assertEquals(List.of("Box"), new ArrayList(step.getAttributeValues()));
  }

  @Test
  public void anAttributeStepReadsItsTextValuesAsTheAttributesNumbersOrDates() throws Exception
  {
    // A fresh query with the same layout as the shared one, so applying selections here leaves
    // s_query untouched for the other tests.
    Query q = s_qm.createQuery();
    q.initQuery(new String[][] {{TIME}, {"MDM!D_GLOBAL.PRODUCT"}, {"MDM!D_GLOBAL.GEOGRAPHY"}},
                new String[] {"MDM!M_GLOBAL.SALES.SALES"});
    // Both values are given as text. The date string matches END_DATE on one quarter, and the
    // decimal string matches TIME_SPAN on two quarters, so the text is read as each attribute's
    // own type.
    assertEquals(List.of("Q4_2001"), quarters(q, "END_DATE", "2001-12-31"));
    assertEquals(List.of("Q1_2001", "Q1_2002"), quarters(q, "TIME_SPAN", "90.0"));
  }

  /** The quarters an attribute step keeps, the attribute's value given as text as the step view does. */
  private static List<String> quarters(Query q, String attribute, String value) throws Exception
  {
    Selection sel = new Selection(TIME);
    sel.setHierarchy("MDM!H_GLOBAL.TIME.CALENDAR");
    // The step is limited to the QUARTER level of CALENDAR. It compares the attribute, whose ID is
    // TIME plus a dot plus the name, for equality with the one text value.
    sel.addStep(new AttributeStep(TIME, "MDM!H_GLOBAL.TIME.CALENDAR", new Vector(List.of("MDM!L_GLOBAL.TIME.CALENDAR.QUARTER")),
                                  TIME + "." + attribute, new Vector(List.of(value)), AttributeStep.OP_EQUAL));
    // applySelection replaces TIME's selection, so the data access read next holds only the
    // quarters the step kept.
    q.applySelection(sel);
    DataAccess da = q.getCurrentDataAccess();
    List<String> members = new ArrayList<>();
    // TIME is on edge 0, so the edge extent is the number of kept quarters, and layer 0 gives each
    // member's value metadata.
    for (int i = 0; i < da.getEdgeExtent(0); i++)
      members.add(String.valueOf(da.getMemberMetadata(0, 0, i, "value")));
    return members;
  }

  @Test
  public void theMemberListFollowsTheQuerysDataDirector() throws Exception
  {
    // The model starts collapsed at the two years. expandAll gives 10 rows: 2 years and 4 quarters
    // under each. Year 2001 is row 0, its quarters are rows 1 to 4, and Year 2002 is row 5.
    // collapseAll returns to the 2 years.
    DataDirectorDimensionModel model = new DataDirectorDimensionModel(s_query, TIME);
    assertEquals(2, model.getSize());
    assertEquals("Year 2001", model.getElementAt(0).toString());
    model.expandAll();
    assertEquals(10, model.getSize());
    assertEquals("Quarter 1 2001", model.getElementAt(1).toString());
    assertEquals("Year 2002", model.getElementAt(5).toString());
    model.collapseAll();
    assertEquals(2, model.getSize());
  }
}
