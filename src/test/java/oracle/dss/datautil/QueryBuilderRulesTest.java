package oracle.dss.datautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.QDRMember;
import oracle.dss.util.persistence.PersistableAttributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the query builder's pages rest on: whether the chosen measures and dimensions make a
 * query (items page and its page-change checks), and which steps stay valid when a hierarchy or
 * the layout changes (dimension page, saved selections). Metadata from the OLAP stand-in.
 */
public class QueryBuilderRulesTest
{
  private static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  private static final String COST = "MDM!M_GLOBAL.FINANCE.COST";
  private static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  private static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  private static final String TIME = "MDM!D_GLOBAL.TIME";
  private static final String REGIONAL = "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL";
  private static final String TERRITORY = "MDM!H_GLOBAL.GEOGRAPHY.TERRITORY";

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

  private static List<String> ids(MDDimension[] dims)
  {
    List<String> ids = new ArrayList<>();
    for (MDDimension d : dims)
      ids.add(d.getUniqueID());
    return ids;
  }

  /**
   * COST is not dimensioned by GEOGRAPHY: with GEOGRAPHY alone nothing relates; an empty choice
   * passes only when allowed; removing SALES (which alone has GEOGRAPHY) orphans GEOGRAPHY.
   */
  @Test
  void measuresAndDimensionsMakeAQuery() throws Exception
  {
    DefaultErrorHandler eh = new DefaultErrorHandler();
    MDMeasure sales = s_mm.getMeasureByUniqueID(SALES);
    MDMeasure cost = s_mm.getMeasureByUniqueID(COST);
    MDDimension geography = s_mm.getDimensionByUniqueID(GEOGRAPHY);
    MDDimension time = s_mm.getDimensionByUniqueID(TIME);

    assertFalse(QueryBuilderUtils.areDimensionsRelated(new MDMeasure[] {cost}, new MDDimension[] {geography}, true, eh));
    assertTrue(QueryBuilderUtils.areDimensionsRelated(new MDMeasure[] {cost}, new MDDimension[] {geography, time}, false, eh));
    assertTrue(QueryBuilderUtils.areDimensionsRelated(new MDMeasure[0], new MDDimension[] {geography}, true, eh));
    assertFalse(QueryBuilderUtils.areDimensionsRelated(new MDMeasure[0], new MDDimension[] {geography}, false, eh));

    assertEquals(List.of(GEOGRAPHY), ids(QueryBuilderUtils.getUnrelatedDimensions(new MDMeasure[] {cost},
      new MDDimension[] {time, geography}, eh)));
    assertTrue(QueryBuilderUtils.isJoinPath(new MDMeasure[] {sales, cost}, eh));
    assertEquals(List.of(GEOGRAPHY), ids(QueryBuilderUtils.getOrphanedDimensions(new MDMeasure[] {sales},
      new MDMeasure[] {cost}, s_mm, eh)));
  }

  /**
   * A saved selection made in another hierarchy than its selection's is invalid (the selection's
   * own steps follow its hierarchy); a step that depends on GEOGRAPHY (a top/bottom step qualified
   * by each GEOGRAPHY member) needs GEOGRAPHY as an outer dimension of its own edge (or on the page,
   * QueryBuilderTest), not on another edge.
   */
  @Test
  void stepsFollowHierarchyAndLayout() throws Exception
  {
    Selection geography = new Selection(GEOGRAPHY);
    geography.setHierarchy(REGIONAL);
    MemberStep members = new MemberStep(GEOGRAPHY, new Vector(List.of("USA")));
    members.setHierarchy(REGIONAL);
    geography.addStep(members);
    geography.addStep(new AllStep(GEOGRAPHY, null, null));

    Selection product = new Selection(PRODUCT);
    TopBottomStep top = new TopBottomStep(PRODUCT, SALES, 0, Integer.valueOf(10), false);
    OlapQDR qdr = new OlapQDR("MDM!D_GLOBAL.MEASURE_DIMENSION");
    qdr.addDimMemberPair(GEOGRAPHY, new OlapQDRMember(QDRMember.VARIES));
    top.setQDR(qdr);
    product.addStep(top);

    Hashtable selections = new Hashtable();
    selections.put(GEOGRAPHY, geography);
    selections.put(PRODUCT, product);
    DefaultErrorHandler eh = new DefaultErrorHandler();

    String[][] nested = {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {GEOGRAPHY, PRODUCT}, {TIME}};
    assertFalse(QueryBuilderUtils.validateSteps(selections, nested, s_mm, eh));
    assertTrue(top.isValid());

    String[][] apart = {{"MDM!D_GLOBAL.MEASURE_DIMENSION", GEOGRAPHY}, {PRODUCT}, {TIME}};
    assertTrue(QueryBuilderUtils.validateSteps(selections, apart, s_mm, eh));
    assertFalse(top.isValid());
    assertTrue(members.isValid());

    Selection saved = new Selection(GEOGRAPHY);
    saved.setHierarchy(REGIONAL);
    saved.addStep(new AllStep(GEOGRAPHY, REGIONAL, null));
    PersistableAttributes name = new PersistableAttributes();
    name.setObjectName("Regions");
    saved.setPersistableAttributes(name);
    SavedSelectionStep savedStep = new SavedSelectionStep(GEOGRAPHY, saved);
    geography.addStep(savedStep);
    top.setValid(true);
    assertFalse(QueryBuilderUtils.validateSteps(selections, null, s_mm, eh));
    geography.setHierarchy(TERRITORY);
    assertTrue(QueryBuilderUtils.validateSteps(selections, null, s_mm, eh));
    assertFalse(savedStep.isValid());
    assertTrue(members.isValid());
    assertTrue(top.isValid());
  }

  /**
   * Another hierarchy chosen for a dimension (items page, dimension page) disables its starting
   * step on the old hierarchy's top level, so that Finish gives it the new hierarchy's default.
   */
  @Test
  void stepOnLevelsOfAnotherHierarchyIsInvalid()
  {
    Selection geography = new Selection(GEOGRAPHY);
    geography.setHierarchy(REGIONAL);
    AllStep world = new AllStep(GEOGRAPHY, REGIONAL, null);
    world.setLevels(new Vector(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.WORLD")));
    geography.addStep(world);
    Hashtable selections = new Hashtable();
    selections.put(GEOGRAPHY, geography);
    assertFalse(QueryBuilderUtils.validateSteps(selections, null, s_mm, new DefaultErrorHandler()));
    geography.setHierarchy(TERRITORY);
    assertTrue(QueryBuilderUtils.validateSteps(selections, null, s_mm, new DefaultErrorHandler()));
    assertFalse(world.isValid());
  }

  /** The relation codes the items page and the two-measure step views test for. */
  @Test
  void setRelations()
  {
    Vector abc = new Vector(List.of("A", "B", "C"));
    assertEquals(SetUtils.EQUAL, SetUtils.compareSets(abc, new Vector(List.of("C", "B", "A")), null));
    assertEquals(SetUtils.SUPERSET, SetUtils.compareSets(abc, new Vector(List.of("B")), null));
    assertEquals(SetUtils.SUBSET, SetUtils.compareSets(new Vector(List.of("B")), abc, null));
    assertEquals(SetUtils.INTERSECT, SetUtils.compareSets(abc, new Vector(List.of("C", "D")), null));
    assertEquals(SetUtils.DISJOINT, SetUtils.compareSets(abc, new Vector(List.of("D")), null));
    assertEquals(SetUtils.DISJOINT, SetUtils.compareSets(abc, null, null));
    assertFalse(SetUtils.hasIntersection(SetUtils.DISJOINT));
    assertTrue(SetUtils.hasIntersection(SetUtils.SUBSET));
  }
}
