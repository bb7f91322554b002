package oracle.dss.queryBuilder;

import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The sample workspace attached once per test class, a query manager over it, the ids the query
 * builder tests name, and a builder on a query with its panels made but no window shown.
 */
abstract class QueryBuilderFixture
{
  static final String MEASDIM = "MDM!D_GLOBAL.MEASURE_DIMENSION";
  static final String TIME = "MDM!D_GLOBAL.TIME";
  static final String PRODUCT = "MDM!D_GLOBAL.PRODUCT";
  static final String GEOGRAPHY = "MDM!D_GLOBAL.GEOGRAPHY";
  static final String SALES = "MDM!M_GLOBAL.SALES.SALES";
  static final String UNITS = "MDM!M_GLOBAL.SALES.UNITS";

  static MetadataManager s_mm;
  static QueryManager s_qm;

  @BeforeAll
  static void attach() throws Exception
  {
    s_mm = OlapTestSupport.attachSample("Load All");
    s_qm = new QueryManager();
    s_qm.setSession(s_mm.getSession());
    s_qm.setMetadataManager(s_mm);
  }

  @AfterAll
  static void detach() throws Exception
  {
    s_qm.close();
    OlapTestSupport.detach(s_mm);
  }

  static QueryBuilder builder(oracle.dss.dataSource.common.Query q)
  {
    QueryBuilder qb = new QueryBuilder();
    qb.setVisible(false);
    qb.setMetadataManager(s_mm);
    qb.setQueryContext(q);
    assertTrue(qb.initialize());
    return qb;
  }

  /** A builder in the mode given on a new query of SALES with the layout given. */
  static QueryBuilder builder(String[][] layout, String mode) throws Exception
  {
    oracle.dss.dataSource.common.Query q = s_qm.createQuery();
    q.initQuery(layout, new String[] {SALES});
    QueryBuilder qb = new QueryBuilder();
    qb.setVisible(false);
    qb.setMetadataManager(s_mm);
    qb.setQueryContext(q);
    qb.setMode(mode);
    assertTrue(qb.initialize());
    return qb;
  }

  /** A builder as above whose reported errors are kept in the list. */
  static QueryBuilder builder(oracle.dss.dataSource.common.Query q, java.util.List<Throwable> errors)
  {
    QueryBuilder qb = new QueryBuilder();
    qb.setVisible(false);
    qb.setMetadataManager(s_mm);
    qb.setErrorHandler(new oracle.dss.util.DefaultErrorHandler()
    {
      public void error(Throwable t, String component, String method)
      {
        errors.add(t);
      }
    });
    qb.setQueryContext(q);
    assertTrue(qb.initialize());
    return qb;
  }

  /** The time selection given the steps, and the Steps tab of a TIME dimension panel over it. */
  static StepsPanel stepsPanel(QueryBuilder qb, oracle.dss.selection.step.Step... steps) throws Exception
  {
    oracle.dss.datautil.QueryAccess qa = qb.getSelectedQueryAccess().getQueryAccess();
    oracle.dss.selection.Selection time = qa.getSelection(TIME);
    time.removeAllSteps();
    for (oracle.dss.selection.step.Step s : steps)
    {
      s.setHierarchy(time.getHierarchy());
      time.addStep(s);
    }
    qa.setSelection(time);
    DimensionPanel dp = new DimensionPanel(qb);
    dp.setCurrentDimension(TIME);
    StepsPanel panel = new StepsPanel(qb, dp);
    panel.setActive(true);
    return panel;
  }
}
