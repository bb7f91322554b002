package oracle.dss.calculation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import javax.swing.JTextArea;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcStepStorageHelper;
import oracle.dss.calculation.client.calcBuilder.TemplatePanel;
import oracle.dss.calculation.client.calcStepView.CustomStepView;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.security.BIUser;
import oracle.dss.util.DataAccess;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J23 from the calculation builder: a formula typed in the custom step view and saved in a catalog
 * folder is a measure of a query whose cells are computed from the sample workspace's values.
 */
public class CustomCalcBuilderTest
{
  @TempDir
  Path tmp;

  @Test
  public void formulaTypedInTheCustomStepViewIsComputedInAQuery() throws Exception
  {
    String oldDir = System.getProperty("standin.db.dir"), oldVersion = System.getProperty("standin.db.version");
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
    catalog.setProperty("path", Files.createDirectory(tmp.resolve("catalog")).toString());
    catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(olap);
    mm.setConnection(catalog);
    mm.setDatabaseString("OLAP");
    mm.setLoadParameter("Load All");
    assertEquals(1, mm.attach());
    mm.getMDRoot().createSubcontext("calculations", null);
    QueryManager qm = new QueryManager();
    qm.setSession(session);
    qm.setMetadataManager(mm);
    try
    {
      Query context = qm.createQuery();
      context.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}},
                        new String[] {"MDM!M_GLOBAL.SALES.SALES"});
      CalcBuilder builder = new CalcBuilder();
      builder.setMetadataManager(mm);
      builder.setQueryContext(context);
      CustomStep step = (CustomStep)CalcStepUtil.getCalcStep(CalcStep.CALCTYPE_CUSTOM, null);
      step.setName("Margin");
      step.setFolder("calculations");
      builder.setCalcStep(step);
      TemplatePanel page = new TemplatePanel();
      page.setBuilderContext(builder);
      CustomStepView view = new CustomStepView();
      view.setBuilderContext(builder);
      view.setContainer(page);
      assertTrue(view.initStepView());
      textArea(view).setText("Sales - Units * 2");
      assertTrue(view.validateContents(null));
      assertTrue(view.updateData(false));
      String margin = new CalcStepStorageHelper(mm, step).save().getUniqueID();

      // the calc alone takes its dimensions from the measures it names; row 0: world total Y2001, SALES 366064, UNITS 5152
      Query q = qm.createQuery();
      q.initQuery(new String[][] {{"MDM!D_GLOBAL.MEASURE_DIMENSION"}, {"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY"}},
                  new String[] {margin});
      DataAccess da = q.getCurrentDataAccess();
      assertEquals(366064.0 - 5152 * 2, ((Number)da.getValue(0, 0, "dataUnformatted")).doubleValue(), 1e-9);
      q.close();
      context.close();
    }
    finally
    {
      qm.close();
      mm.free();
      restore("standin.db.dir", oldDir);
      restore("standin.db.version", oldVersion);
    }
  }

  private static JTextArea textArea(Container c)
  {
    for (Component child : c.getComponents())
    {
      JTextArea found = child instanceof JTextArea ? (JTextArea)child : child instanceof Container ? textArea((Container)child) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static void restore(String key, String value)
  {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }
}
