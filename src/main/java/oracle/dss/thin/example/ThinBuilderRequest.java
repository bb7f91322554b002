package oracle.dss.thin.example;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.List;
import java.util.Locale;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.pageLayout.PageLayoutUtils;
import oracle.dss.thin.beans.calcBuilder.CalcBuilder;
import oracle.dss.thin.beans.calcBuilder.CalcBuilderBean;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.QueryBuilder;
import oracle.dss.thin.beans.queryBuilder.QueryBuilderBean;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.wizard.WizardEvent;
import oracle.dss.thin.beans.wizard.WizardListener;
import oracle.express.engine.LoadWorkspace;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.security.BIUser;

/**
 * Does the host's part for the web query builder and calculation builder, as ThinBeanRequest
 * does for the other beans: loads the sample analytic workspace into the stand-in database,
 * attaches a metadata manager to it (and to a file catalog for the calculations), makes a query
 * of the SALES measure by TIME, PRODUCT and GEOGRAPHY (the measures on the columns with TIME),
 * places the builder on it, and hands it the requests of a steps file one after the other,
 * writing the page of each as HTML.
 *
 * <pre>
 * ThinBuilderRequest querybuilder|calcbuilder -steps FILE [-o PREFIX] [-db DIR] [-catalog DIR] [-edit]
 * </pre>
 * -edit starts the query builder in edit mode: no train, its pages' buttons are Cancel and Apply.
 * Each line of the steps file is one request: NAME=VALUE pairs joined by '&amp;', URL-encoded
 * (an empty line renders the page without a request). Page N goes to PREFIX.N.html (PREFIX
 * defaults to "page"; page 0 is the first page before any request). Wizard events, handleEvent's
 * results and, at the end, the query's layout, measures and selections (query builder) or the
 * calculations in the catalog folder "calculations" (calculation builder) are printed.
 */
public class ThinBuilderRequest
{
  private ThinBuilderRequest()
  {
  }

  public static void main(String[] args) throws Exception
  {
    String type = null;
    String steps = null;
    String prefix = "page";
    String dbDir = null;
    String catalogDir = null;
    boolean edit = false;
    for (int i = 0; i < args.length; i++)
    {
      if ("-steps".equals(args[i]) && i + 1 < args.length)
        steps = args[++i];
      else if ("-o".equals(args[i]) && i + 1 < args.length)
        prefix = args[++i];
      else if ("-db".equals(args[i]) && i + 1 < args.length)
        dbDir = args[++i];
      else if ("-catalog".equals(args[i]) && i + 1 < args.length)
        catalogDir = args[++i];
      else if ("-edit".equals(args[i]))
        edit = true;
      else
        type = args[i];
    }
    if (type == null || steps == null || !("querybuilder".equals(type) || "calcbuilder".equals(type)))
    {
      System.err.println("usage: ThinBuilderRequest querybuilder|calcbuilder -steps FILE [-o PREFIX] [-db DIR] [-catalog DIR] [-edit]");
      System.exit(1);
    }
    File db = dbDir != null ? new File(dbDir) : Files.createTempDirectory("thin-olap").toFile();
    File catalog = catalogDir != null ? new File(catalogDir) : new File(db, "catalog");
    MetadataManager mm = attach(db, catalog);
    QueryManager qm = new QueryManager();
    qm.setSession(mm.getSession());
    qm.setMetadataManager(mm);
    Query query = sampleQuery(mm, qm);

    BaseThinBeanUI bean;
    if ("querybuilder".equals(type))
    {
      QueryBuilder qb = new QueryBuilder();
      qb.setLocale(Locale.ENGLISH);
      qb.setQueryCustomizerContext(new QueryCustomizerContext(query));
      qb.setEditMode(edit);
      bean = qb;
    }
    else
    {
      if (!hasFolder(mm, "calculations"))
        mm.getMDRoot().createSubcontext("calculations", null);
      CalcBuilder cb = new CalcBuilder();
      cb.setLocale(Locale.ENGLISH);
      cb.setCalcCustomizerContext(new CalcCustomizerContext(mm, "calculations", qm, query));
      // the name is required: an empty one is refused with the page's message
      ((oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage) cb.getChild(0)).setNameValidated(true);
      bean = cb;
    }
    ((oracle.dss.thin.beans.wizard.Wizard) bean).addWizardListener(new WizardListener()
    {
      public void handleWizardEvent(WizardEvent e)
      {
        String[] names = {"NEXT", "PREVIOUS", "FINISH", "CANCEL"};
        System.err.println("wizard " + names[e.getNavigationType()]);
      }
    });

    List<String> lines = Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
    write(bean, prefix + ".0.html");
    int n = 1;
    for (String line : lines)
    {
      ThinBeanRequest.ParameterProvider qpp = parse(line);
      int result = 1;
      if (qpp.getQueryParameter("source") != null)
      {
        bean.processInput(qpp);
        result = bean.handleEvent(qpp);
      }
      System.err.println("request " + n + ": " + line + " -> handleEvent " + result);
      write(bean, prefix + "." + n + ".html");
      n++;
    }

    if ("querybuilder".equals(type))
    {
      System.out.println("layout: " + java.util.Arrays.deepToString(query.getLayout()));
      System.out.println("measures: " + java.util.Arrays.toString(query.getMeasures()));
      String[][] layout = query.getLayout();
      for (int e = 0; e < layout.length; e++)
        for (int d = 0; layout[e] != null && d < layout[e].length; d++)
        {
          oracle.dss.selection.Selection sel = query.findSelection(layout[e][d]);
          StringBuffer stepText = new StringBuffer();
          for (int i = 0; sel != null && i < sel.getStepCount(); i++)
            stepText.append(i > 0 ? "; " : "").append(sel.getStep(i).getClass().getSimpleName()).append(' ')
                 .append(sel.getStep(i));
          System.out.println("selection " + layout[e][d] + (sel == null ? ": none" : " (" + sel.getHierarchy() + "): " + stepText));
        }
      // the data: each edge's members (layers apart by "/"), then the cells by row
      oracle.dss.util.DataAccess da = query.getCurrentDataAccess();
      for (int e = 0; e < layout.length; e++)
      {
        StringBuffer members = new StringBuffer();
        for (int s = 0; s < da.getEdgeExtent(e); s++)
        {
          members.append(s > 0 ? ", " : "");
          for (int l = 0; l < da.getLayerCount(e); l++)
            members.append(l > 0 ? "/" : "").append(da.getMemberMetadata(e, l, s, "value"));
        }
        System.out.println("edge " + e + " members: " + members);
      }
      for (int r = 0; r < Math.max(1, da.getEdgeExtent(1)); r++)
      {
        StringBuffer row = new StringBuffer();
        try
        {
          for (int c = 0; c < da.getEdgeExtent(0); c++)
            row.append(c > 0 ? " " : "").append(da.getValue(da.getEdgeExtent(1) == 0 ? 0 : r, c, "dataUnformatted"));
        }
        catch (Exception ex)
        {
          row.append(" (").append(ex.getMessage()).append(')');
        }
        System.out.println("row " + r + ": " + row);
      }
    }
    else
    {
      MDFolder folder = (MDFolder) mm.getMDRoot().lookup("calculations");
      for (java.util.Enumeration e = folder.list(""); e.hasMoreElements(); )
      {
        javax.naming.NameClassPair pair = (javax.naming.NameClassPair) e.nextElement();
        oracle.dss.selection.calcStep.CalcStep step =
          new oracle.dss.datautil.CalcStepStorageUtils(mm).loadCalcStep("calculations", pair.getName());
        StringBuffer operands = new StringBuffer();
        // a step of one operand (rank, share, time calcs) keeps it apart from the operand list, and
        // a ratio, markup or variance keeps its two as left and right
        java.util.List list = step instanceof oracle.dss.selection.calcStep.RelationshipCalcStep
          ? java.util.Arrays.asList(((oracle.dss.selection.calcStep.RelationshipCalcStep) step).getLeftOperand(),
                                    ((oracle.dss.selection.calcStep.RelationshipCalcStep) step).getRightOperand())
          : step.getOperands() != null ? step.getOperands().getValueList()
          : step.getOperand() != null ? java.util.Collections.singletonList(step.getOperand()) : null;
        for (int i = 0; list != null && i < list.size(); i++)
          operands.append(i > 0 ? ", " : "").append(
            oracle.dss.datautil.DataUtils.getOperandValue((oracle.dss.selection.calcStep.CalcValue) list.get(i)));
        System.out.println("calculation " + pair.getName() + ": type " + step.getType() + ", operands ["
                           + operands + "], description " + step.getDescription()
                           + ", format " + step.getNumberFormatString());
      }
    }
    qm.close();
    mm.free();
  }

  private static void write(BaseThinBeanUI bean, String file) throws Exception
  {
    try (Writer out = new FileWriter(file, StandardCharsets.UTF_8))
    {
      render(bean, out);
    }
  }

  /** Writes the builder's page: its node in a page whose title, train, buttons and messages are the builder's. */
  public static void render(BaseThinBeanUI bean, Writer out) throws Exception
  {
      java.util.Properties settings = new java.util.Properties();
      settings.setProperty(Configuration.IMAGES_DIRECTORY, "/cabo/images/");
      settings.setProperty(Configuration.BASE_DIRECTORY, "/cabo/");
      RenderingContext rc = new RenderingContext(out, bean.getLocale(), new Configuration(settings));
      CaboUtils.setRenderingProperty(rc, CaboUtils.FORM_NAME_PROPERTY, ThinBeanRequest.FORM_NAME);
      // the builder's node in a page whose title, train, buttons and messages are the builder's
      PageLayoutBean page = new PageLayoutBean();
      PageLayoutUtils.initPageLayoutBean(page, (PageThinBeanUI) bean);
      page.addIndexedChild(bean instanceof QueryBuilder ? new QueryBuilderBean((QueryBuilder) bean)
                                                        : new CalcBuilderBean((CalcBuilder) bean));
      out.write("<!DOCTYPE html>\n<html><body>\n<form name=\"" + ThinBeanRequest.FORM_NAME + "\" method=\"post\">\n");
      // the page's core script: the beans' submit scripts call its _bi_submitForm
      CaboUtils.getBICoreScriptBean(rc).render(rc);
      page.render(rc);
      out.write("</form>\n</body></html>\n");
  }

  /** The request of a steps file line. */
  public static ThinBeanRequest.ParameterProvider parse(String line) throws UnsupportedEncodingException
  {
    ThinBeanRequest.ParameterProvider qpp = new ThinBeanRequest.ParameterProvider();
    for (String pair : line.trim().split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
        qpp.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return qpp;
  }

  /**
   * A query of the sample's SALES measure by TIME, PRODUCT and GEOGRAPHY, the measure dimension on
   * the columns before TIME so that each measure a builder adds has its cells.
   */
  public static Query sampleQuery(MetadataManager mm, QueryManager qm) throws Exception
  {
    Query query = qm.createQuery();
    query.initQuery(new String[][] {{mm.getMeasureDimension(null).getUniqueID(), id(mm, "TIME")}, {id(mm, "PRODUCT")}, {id(mm, "GEOGRAPHY")}},
                    new String[] {id(mm, "SALES")});
    return query;
  }

  private static boolean hasFolder(MetadataManager mm, String name)
  {
    try
    {
      return mm.getMDRoot().lookup(name) instanceof MDFolder;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private static String id(MetadataManager mm, String name) throws Exception
  {
    for (MDDimension d : mm.getDimensions())
      if (d.getUniqueID().endsWith("." + name))
        return d.getUniqueID();
    for (MDMeasure m : mm.getMeasures())
      if (m.getUniqueID().endsWith("." + name))
        return m.getUniqueID();
    throw new IllegalArgumentException(name);
  }

  /**
   * Loads the sample workspace into the stand-in database in the folder and attaches a metadata
   * manager to it over the OLAP driver and to the file catalog in the other folder, as the OLAP
   * programs do.
   */
  public static MetadataManager attach(File db, File catalog) throws Exception
  {
    catalog.mkdirs();
    System.setProperty("standin.db.dir", db.getPath());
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
    Connection cat = new Connection();
    cat.setDriverType("PSR");
    cat.setSession(session);
    cat.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    cat.setProperty("path", catalog.getPath());
    cat.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(olap);
    mm.setConnection(cat);
    mm.setDatabaseString("OLAP");
    mm.setLoadParameter("Load All");
    if (mm.attach() != 1)
      throw new IllegalStateException("metadata manager not attached to the OLAP stand-in");
    return mm;
  }
}
