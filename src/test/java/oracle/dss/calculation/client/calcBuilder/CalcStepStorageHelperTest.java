/*
 * Saves calculations on the sample workspace's measures through the calculation builder's storage
 * helper and its save page, then checks what the catalog holds. Before each test, attach saves the
 * two system properties it overwrites. It then connects a metadata manager to the workspace (MDM)
 * and to a new file catalog (PSR) in the test's temp directory, and creates the folder
 * "calculations"; free releases the manager and restores the properties afterwards. The margin
 * helper builds the Sales minus Units step that most tests save. The tests cover a save and reload
 * through CalcStepStorageHelper and the SaveCalcPanel checks on Next and Finish in wizard and
 * "tabbed" mode. They also cover the folder an edited calculation is saved to and the error when
 * there is no calculation to edit.
 */
package oracle.dss.calculation.client.calcBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Collections;

import javax.naming.NameNotFoundException;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.connection.client.Connection;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calculations through the calculation builder's storage helper: a calculation on the
 * measures of the sample analytic workspace saved by
 * CalcStepStorageHelper.save() as a calculated measure in a catalog folder,
 * and loaded back.
 */
public class CalcStepStorageHelperTest
{
  /**
   * The measure dimension, used both as each QDR's dimension and as the dimension whose member is
   * a measure's unique ID.
   */
  private static final String MEASURES = "MDM!D_GLOBAL.MEASURE_DIMENSION";

  /**
   * A new directory for each test, so every test starts with its own empty catalog and database
   * directory.
   */
  @TempDir
  Path tmp;

  /**
   * Earlier values of the two system properties, read in attach before it overwrites them and
   * written back in free.
   */
  private String m_oldDir, m_oldVersion;
  /**
   * Stays null if attach fails before the manager is built, which is why free checks it.
   */
  private MetadataManager m_mm;

  @BeforeEach
  public void attach() throws Exception
  {
    m_oldDir = System.getProperty("standin.db.dir");
    m_oldVersion = System.getProperty("standin.db.version");
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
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
    // createDirectory fails if the directory exists; the per-test temp directory makes sure it
    // does not.
    catalog.setProperty("path", Files.createDirectory(tmp.resolve("catalog")).toString());
    catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    m_mm = new MetadataManager();
    m_mm.setSession(session);
    m_mm.setConnection(olap);
    m_mm.setConnection(catalog);
    m_mm.setDatabaseString("OLAP");
    m_mm.setLoadParameter("Load All");
    // Setup fails unless attach returns 1, so no test body runs on a manager that did not attach.
    assertEquals(1, m_mm.attach());
    // The folder that margin sets on its steps and that every load below reads from.
    m_mm.getMDRoot().createSubcontext("calculations", null);
  }

  @AfterEach
  public void free() throws Exception
  {
    if (m_mm != null)
      m_mm.free();
    restore("standin.db.dir", m_oldDir);
    restore("standin.db.version", m_oldVersion);
  }

  /**
   * Builds a subtraction of the Units measure from the Sales measure. The folder is set on the
   * step itself because CalcStepStorageHelper.save() takes no folder, and the tests then load the
   * result from "calculations".
   */
  private static SimpleMathCalcStep margin(String name)
  {
    SimpleMathCalcStep step = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION);
    step.setName(name);
    step.setFolder("calculations");
    OlapQDR sales = new OlapQDR(MEASURES);
    sales.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.SALES.SALES");
    OlapQDR units = new OlapQDR(MEASURES);
    units.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.SALES.UNITS");
    step.setLeftOperand(new CalcValue(sales));
    step.setRightOperand(new CalcValue(units));
    return step;
  }

  @Test
  public void calcStepIsSavedInFolderAndLoadedBack() throws Exception
  {
    SimpleMathCalcStep step = margin("Margin");
    // The helper's result is cast to MDMeasureCalc, so a save of any other kind of object fails
    // here.
    MDMeasureCalc saved = (MDMeasureCalc)new CalcStepStorageHelper(m_mm, step).save();
    assertEquals("Margin", saved.getName());
    // an index without its base members is stored empty; it is left out of the next attach
    RelationshipIndexStep index = (RelationshipIndexStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_INDEX);
    index.setName("Index");
    // Any exception from this save is dropped; the checks that follow concern only the next attach
    // and the Margin measure.
    try { new CalcStepStorageUtils(m_mm).save(index, "calculations", true); } catch (Exception e) { }

    m_mm.detach();
    // The attach must still return 1 with the index entry present in the catalog.
    assertEquals(1, m_mm.attach());
    Object loaded = ((MDFolder)m_mm.getMDRoot().lookup("calculations")).lookup("Margin");
    assertTrue(loaded instanceof MDMeasureCalc, String.valueOf(loaded));
    assertEquals(step, new CalcStepStorageUtils(m_mm).loadCalcStep("calculations", "Margin"));
    // looked up in its folder and from the root, it is one measure of the model: the builder lists it once
    CalcBuilder builder = new CalcBuilder();
    builder.setMetadataManager(m_mm);
    // The measure's unique ID must occur exactly once in the builder's list; a count of 2 would
    // mean it was listed both from its folder and from the root.
    assertEquals(1, Collections.frequency(DataUtils.getMeasures(builder), saved.getUniqueID()));
  }

  /**
   * The save page: the builder is the context that saves (CalcBuilderStepStorage); only Finish
   * saves; a taken name is refused in wizard mode, while edit ("tabbed") mode replaces the
   * calculation it edits.
   */
  @Test
  public void savePageSavesTheBuildersCalcOnFinishAndReplacesItOnlyInEditMode() throws Exception
  {
    CalcBuilder builder = new CalcBuilder();
    builder.setMetadataManager(m_mm);
    builder.setCalcStep(margin("Margin"));
    // The save page works through the builder it is given: the builder supplies both the step to
    // save and the metadata manager.
    SaveCalcPanel save = new SaveCalcPanel();
    save.setBuilderContext(builder);
    CalcStepStorageUtils storage = new CalcStepStorageUtils(m_mm);

    // Next passes validation but saves nothing, as the NameNotFoundException on the next line
    // shows.
    assertTrue(save.validateContents(new ValidateHint(ValidateHint.WIZARD_NEXT, null)));
    assertThrows(NameNotFoundException.class, () -> storage.loadCalcStep("calculations", "Margin"));
    // Finish is the hint on which the page saves the builder's step to "calculations".
    assertTrue(save.validateContents(new ValidateHint(ValidateHint.WIZARD_FINISH, null)));
    assertEquals(builder.getCalcStep(), storage.loadCalcStep("calculations", "Margin"));

    // The description is changed so that a later replacement can be seen in what is loaded.
    builder.getCalcStep().setDescription("edited");
    // In the builder's default mode a second Finish under a name already taken is refused, with a
    // message that begins with the error code.
    CalcBuilderRuntimeException e = assertThrows(CalcBuilderRuntimeException.class,
                                                 () -> save.validateContents(new ValidateHint(ValidateHint.WIZARD_FINISH, null)));
    assertTrue(e.getMessage().startsWith("BIB-15009"), e.getMessage());
    // In "tabbed" mode the same Finish replaces the stored calculation, and the loaded copy
    // carries the new description.
    builder.setMode("tabbed");
    assertTrue(save.validateContents(new ValidateHint(ValidateHint.WIZARD_FINISH, null)));
    assertEquals("edited", storage.loadCalcStep("calculations", "Margin").getDescription());
  }

  /**
   * Editing a saved calculation: the save page of the builder keeps the folder that the loaded
   * calculation came from, though the recent locations list only the root, so Finish replaces it there.
   */
  @Test
  public void editedCalcIsSavedOverItselfInItsFolder() throws Exception
  {
    new CalcStepStorageHelper(m_mm, margin("Margin")).save();
    CalcStepStorageUtils storage = new CalcStepStorageUtils(m_mm);
    CalcBuilder builder = new CalcBuilder();
    builder.setMetadataManager(m_mm);
    builder.setCalcStep(storage.loadCalcStep("calculations", "Margin"));
    builder.setMode("tabbed");
    SaveCalcPanel save = new SaveCalcPanel();
    save.setBuilderContext(builder);
    // The page gets the loaded step before initUIContent, and updateData(true) then fills the page
    // from it.
    save.setPanelContent(builder.getCalcStep());
    assertTrue(save.initUIContent() && save.updateData(true));
    OlapQDR cost = new OlapQDR(MEASURES);
    cost.addDimMemberPair(MEASURES, "MDM!M_GLOBAL.FINANCE.COST");
    // The change is made on the builder's step; updateData(false) writes the page back before
    // Finish saves.
    builder.getCalcStep().setRightOperand(new CalcValue(cost));
    assertTrue(save.updateData(false) && save.validateContents(new ValidateHint(ValidateHint.WIZARD_FINISH, null)));

    // Nothing named Margin reaches the root, so the save did not follow the recent locations.
    assertThrows(NameNotFoundException.class, () -> m_mm.getMDRoot().lookup("Margin"));
    // The stored step in "calculations" now depends on Cost, which shows the edit replaced the
    // calculation in its own folder.
    assertTrue(storage.loadCalcStep("calculations", "Margin").getDependentIDs(MEASURES).contains("MDM!M_GLOBAL.FINANCE.COST"));
  }

  /** Editing with no calculation reports BIB-15012 through the builder's error path. */
  @Test
  public void editingWithoutACalcIsReportedAsSuch() throws Exception
  {
    // The builder has no step and no metadata manager, only the "tabbed" mode.
    CalcBuilder builder = new CalcBuilder();
    builder.setMode("tabbed");
    SaveCalcPanel save = new SaveCalcPanel();
    save.setBuilderContext(builder);
    assertTrue(save.initUIContent());
    // initUIContent succeeds; the error comes only when updateData(true) tries to fill the page
    // from the missing calculation.
    CalcBuilderRuntimeException e = assertThrows(CalcBuilderRuntimeException.class, () -> save.updateData(true));
    assertTrue(e.getMessage().startsWith("BIB-15012"), e.getMessage());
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
