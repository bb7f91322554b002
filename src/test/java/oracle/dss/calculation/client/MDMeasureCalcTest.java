/*
 * Builds a local session with two connections, one MDM connection to the sample analytic workspace
 * and one PSR connection to a file catalog, and attaches a metadata manager over both. It then
 * saves a subtraction step and a custom step into the catalog folder "calculations" through
 * CalcStepStorageUtils. After a detach and attach it checks what the catalog gives back: the
 * measure's class, path, unique ID, dimensions, data type and stored step, and that a rename moves
 * the path. The two system properties that attach overwrites are read first and restored in a
 * finally block, so later tests see the values from before this one.
 */
package oracle.dss.calculation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Storage of a calculation on the measures of the sample analytic workspace
 * saved by CalcStepStorageUtils as a calculated measure in a catalog folder
 * through the metadata manager, and loaded back.
 */
public class MDMeasureCalcTest
{
  /**
   * Used twice in each operand: as the dimension of the QDR and as the dimension whose member is
   * the measure's unique ID.
   */
  private static final String MEASURES = "MDM!D_GLOBAL.MEASURE_DIMENSION";

  /**
   * JUnit gives each test run a new empty directory, which holds both the "db" directory named in
   * the system property and the catalog directory passed in as dir.
   */
  @TempDir
  Path tmp;

  /** A metadata manager over the sample workspace (MDM) and a file catalog (PSR). */
  private MetadataManager attach(Path dir) throws Exception
  {
    // These properties are global to the JVM, so the caller reads their earlier values before this
    // call and puts them back afterwards.
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    // The loader runs with the same JDBC URL and account the MDM connection is given below, before
    // any connection or session is built.
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("olap"));
    session.setConnectionProvider("olap", "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    Connection olap = new Connection();
    olap.setDriverType("MDM");
    olap.setSession(session);
    olap.setUsername("olap");
    olap.setPassword("olap");
    olap.setHostName("localhost");
    olap.setPortNumber(1521);
    olap.setSID("OLAP");
    Connection catalog = new Connection();
    catalog.setDriverType("PSR");
    catalog.setSession(session);
    catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    catalog.setProperty("path", dir.toString());
    catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(olap);
    // Both connections go to the same manager; unique IDs later begin with "MDM!" for workspace
    // objects and "PSR!" for catalog objects.
    mm.setConnection(catalog);
    mm.setDatabaseString("OLAP");
    mm.setLoadParameter("Load All");
    // Setup fails here, before a manager is returned, unless attach returns 1.
    assertEquals(1, mm.attach());
    return mm;
  }

  @Test
  public void calculationIsSavedAsMeasureAndLoadedBack() throws Exception
  {
    // Read before attach overwrites them, so finally can put back the earlier value or clear the
    // property if it was unset.
    String oldDir = System.getProperty("standin.db.dir"), oldVersion = System.getProperty("standin.db.version");
    try
    {
      MetadataManager mm = attach(Files.createDirectory(tmp.resolve("catalog")));
      // Creates the catalog folder that both saves below name as their folder.
      mm.getMDRoot().createSubcontext("calculations", null);

      // The subtraction type gives a SimpleMathCalcStep whose left operand minus right operand is
      // Sales minus Units here.
      SimpleMathCalcStep step = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION);
      step.setName("Margin");
      step.setDescription("sales less units");
      OlapQDR sales = new OlapQDR(MEASURES);
      sales.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.SALES.SALES");
      OlapQDR units = new OlapQDR(MEASURES);
      units.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.SALES.UNITS");
      step.setLeftOperand(new CalcValue(sales));
      step.setRightOperand(new CalcValue(units));

      // The object returned by save is cast to MDMeasureCalc, so a save that returned another kind
      // of object fails the test with a ClassCastException.
      MDMeasureCalc measure = (MDMeasureCalc)new CalcStepStorageUtils(mm).save(step, "calculations", false);
      assertEquals("Margin", measure.getName());
      assertEquals("calculations", measure.getFolder());
      // a calculation has the dimensions of the measures it uses
      MDDimension[] salesDims = mm.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.SALES").getDimensions();
      // Without this guard, two empty lists would pass the comparison on the next line.
      assertTrue(salesDims.length > 0);
      // Both sides are ID lists in array order, so the union over the single calculation must
      // match Sales's dimensions in the same order.
      assertEquals(ids(salesDims), ids(mm.dimensionalityOfMeasures(new MDMeasure[] {measure}, "Union")));

      // a custom calculation keeps its type in the catalog
      CustomStep custom = (CustomStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUSTOM);
      // Only this step's type is checked after reloading; its expression and label type are stored
      // with it.
      custom.setName("Custom");
      custom.setCustomExpression("Sales-Units");
      custom.setCustomExpressionLabelType("dimShortName");
      new CalcStepStorageUtils(mm).save(custom, "calculations", false);

      // a new attach reads the calculation from the catalog: the catalog makes the measure
      // of its object type and gives it the stored step
      mm.detach();
      // The return value of this second attach is not checked; everything looked up after it comes
      // from a new read of the catalog.
      mm.attach();
      Object loaded = ((MDFolder)mm.getMDRoot().lookup("calculations")).lookup("Margin");
      assertTrue(loaded instanceof MDMeasureCalc, String.valueOf(loaded));
      // looked up through its folder, the measure takes its place in the model
      MDMeasureCalc calc = (MDMeasureCalc)loaded;
      // The path is the folder and the name joined by a slash.
      assertEquals("calculations/Margin", calc.getPath());
      assertTrue(calc.getUniqueID().startsWith("PSR!"), calc.getUniqueID());
      // The path lookup must return the very instance found through the folder, not a second
      // object for the same measure.
      assertSame(calc, mm.getMDObjectByPath("calculations/Margin"));
      assertEquals(ids(salesDims), ids(calc.getDimensions()));
      // the step editors' operators follow the data type: that of the measures it uses
      assertEquals("Double", calc.getDataType());

      // The stored step must equal the saved one by equals, and its persistable attributes carry
      // the measure name.
      CalcStep back = new CalcStepStorageUtils(mm).loadCalcStep("calculations", "Margin");
      assertEquals(step, back);
      assertEquals("Margin", back.getPersistableAttributes(null).getObjectName());
      assertEquals(CalcStep.CALCTYPE_CUSTOM, new CalcStepStorageUtils(mm).loadCalcStep("calculations", "Custom").getType());
      // The rename changes the path on the same object already held, without a new lookup.
      mm.renameMDObject(calc, "Margin2");
      assertEquals("calculations/Margin2", calc.getPath());
      mm.free();
    }
    finally
    {
      restore("standin.db.dir", oldDir);
      restore("standin.db.version", oldVersion);
    }
  }

  /**
   * Collects unique IDs in array order, so two dimension arrays compare equal only when their
   * order matches too.
   */
  private static List<String> ids(MDDimension[] dims)
  {
    List<String> ids = new ArrayList<String>();
    for (MDDimension d : dims)
      ids.add(d.getUniqueID());
    return ids;
  }

  /**
   * A null earlier value means the property was unset, so it is cleared rather than set.
   */
  private static void restore(String key, String value)
  {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }
}
