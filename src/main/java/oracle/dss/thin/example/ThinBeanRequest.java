package oracle.dss.thin.example;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.dss.bicontext.BIContext;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.security.BIUser;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.DialogListener;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinBeanDialogListener;
import oracle.dss.thin.beans.InitEvent;
import oracle.dss.thin.beans.dataView.SaveEvent;
import oracle.dss.thin.beans.dataView.ThinDataviewCommon;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.thin.beans.lov.LOVContainer;
import oracle.dss.thin.beans.lov.LOVContainerBean;
import oracle.dss.thin.beans.lov.LOVEvent;
import oracle.dss.thin.beans.lov.LOVListener;
import oracle.dss.thin.beans.pageLayout.PageLayoutUtils;
import oracle.dss.thin.beans.persistence.Explorer;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerEvent;
import oracle.dss.thin.beans.persistence.ExplorerListener;
import oracle.dss.thin.beans.persistence.ExplorerTree;
import oracle.dss.thin.beans.persistence.ExplorerTreeBean;
import oracle.dss.thin.beans.persistence.Privileges;
import oracle.dss.thin.beans.persistence.Save;
import oracle.dss.thin.beans.persistence.SaveListener;
import oracle.dss.thin.beans.util.MsgBox;
import oracle.dss.util.DataSource;

/**
 * Does the host's part for one thin bean and one request: makes the bean on a file catalog,
 * restores its state from a state file, hands it the request's parameters (processInput, then
 * handleEvent), writes its page as HTML and saves its state string for the next request.
 *
 * <pre>
 * ThinBeanRequest BEAN -i CATALOG_DIR [-u USER] [-lu LOGIN_USER] [-p PASSWORD -h HOST -po PORT -sid SID]
 *                 [-state FILE] [-o FILE] [-object PATH] [-text TEXT] [-layout EDGES -measures MEASURES]
 *                 [NAME=VALUE ...] [-- NAME=VALUE ...]
 * </pre>
 * Parameter groups separated by "--" are requests handled in turn on the same bean, each after
 * the page was rendered, as by a host that keeps the bean between requests.
 * BEAN is explorer, tree, save, properties, privileges, msgbox, lov or rotate. The database
 * options name the database that hands out the ids of new catalog objects; for rotate with -layout,
 * the OLAP database of the query it lays out (its layout is printed on standard error at the end). Events the bean
 * fires are printed on standard error.
 */
public class ThinBeanRequest
{
  /** The name of the form the page's beans are in. */
  public static final String FORM_NAME = "biForm";

  private ThinBeanRequest()
  {
  }

  public static void main(String[] args) throws Exception
  {
    Map<String, String> options = new LinkedHashMap<>();
    List<ParameterProvider> requests = new ArrayList<>();
    ParameterProvider qpp = new ParameterProvider();
    requests.add(qpp);
    String beanType = null;
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals("--"))
        requests.add(qpp = new ParameterProvider());
      else if (args[i].startsWith("-") && i + 1 < args.length)
        options.put(args[i].substring(1), args[++i]);
      else if (args[i].indexOf('=') > 0)
        qpp.add(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
      else
        beanType = args[i];
    }
    if (beanType == null || (options.get("i") == null && !"msgbox".equals(beanType) && !"rotate".equals(beanType)))
    {
      System.err.println("usage: ThinBeanRequest explorer|tree|save|properties|privileges|msgbox|lov|rotate"
                         + " -i CATALOG_DIR [-u USER] [-p PASSWORD -h HOST -po PORT -sid SID]"
                         + " [-state FILE] [-o FILE] [-object PATH] [-text TEXT] [-layout EDGES -measures MEASURES]"
                         + " [NAME=VALUE ...] [-- NAME=VALUE ...]");
      System.exit(1);
    }
    BIContext catalog = options.get("i") == null ? null : openCatalog(options);
    BaseThinBeanUI bean = createBean(beanType, catalog, options);

    File stateFile = options.get("state") == null ? null : new File(options.get("state"));
    Writer out = options.get("o") == null ? new OutputStreamWriter(System.out, StandardCharsets.UTF_8)
                                          : new FileWriter(options.get("o"), StandardCharsets.UTF_8);
    int result = run(bean, requests, stateFile, out);
    System.err.println("handleEvent: " + result);
    if (bean instanceof MsgBox && ((MsgBox) bean).getEvent() != null)
      System.err.println("msgbox " + ((MsgBox) bean).getEvent() + (((MsgBox) bean).isCanceled() ? " canceled" : ""));
    if (bean instanceof AdvancedRotate && ((AdvancedRotate) bean).getView() != null)
      System.err.println("query layout " + Arrays.deepToString(((Query) ((AdvancedRotate) bean).getView().getDataSource()).getLayout()));
  }

  /**
   * Restores the bean's state, handles the request, writes the page and saves the state.
   *
   * @return what handleEvent returned: 0 handled, 1 not (also when there are no parameters)
   */
  public static int run(BaseThinBeanUI bean, QueryParameterProvider qpp, File stateFile, Writer out) throws Exception
  {
    return run(bean, List.of(qpp), stateFile, out);
  }

  /**
   * As run with one request, for several requests in turn on the same bean, as a host that keeps
   * the bean between requests does; the page is written after the last.
   *
   * @return what handleEvent returned for the last request
   */
  public static int run(BaseThinBeanUI bean, List<? extends QueryParameterProvider> requests, File stateFile, Writer out) throws Exception
  {
    bean.establishBaseState();
    if (stateFile != null && stateFile.length() > 0)
      bean.setStateString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8));
    int result = 1;
    for (QueryParameterProvider qpp : requests)
    {
      if (requests.size() > 1)
        render(bean, Writer.nullWriter());
      result = 1;
      if (qpp.getQueryParameter("source") != null)
      {
        bean.processInput(qpp);
        result = bean.handleEvent(qpp);
      }
    }
    render(bean, out);
    if (stateFile != null)
    {
      String state = bean.getStateString();
      Files.write(stateFile.toPath(), (state == null ? "" : state).getBytes(StandardCharsets.UTF_8));
    }
    return result;
  }

  /** Writes the page of the bean (or of its active dialog) in a form, as an HTML document. */
  public static void render(BaseThinBeanUI bean, Writer out) throws IOException
  {
    Properties settings = new Properties();
    settings.setProperty(Configuration.IMAGES_DIRECTORY, "/cabo/images/");
    settings.setProperty(Configuration.BASE_DIRECTORY, "/cabo/");
    RenderingContext rc = new RenderingContext(out, bean.getLocale(), new Configuration(settings));
    CaboUtils.setRenderingProperty(rc, CaboUtils.FORM_NAME_PROPERTY, FORM_NAME);
    UINode node;
    if (bean instanceof LOVContainer)
      node = new LOVContainerBean((LOVContainer) bean);
    else
    {
      // an active dialog is shown in place of the bean
      PageThinBeanUI dialog = bean.getActiveChildDialog();
      UINode content = dialog != null ? dialog.getContentUINode(rc)
                     : (bean instanceof ExplorerTree) ? new ExplorerTreeBean((ExplorerTree) bean) : bean.getContentUINode(rc);
      if (bean instanceof PageThinBeanUI)
      {
        PageLayoutBean page = new PageLayoutBean();
        PageLayoutUtils.initPageLayoutBean(page, (PageThinBeanUI) bean);
        if (content != null)
          page.addIndexedChild(content);
        node = page;
      }
      else
        node = content;
    }
    out.write("<!DOCTYPE html>\n<html><body>\n<form name=\"" + FORM_NAME + "\" method=\"post\">\n");
    // the page's core script: the beans' submit scripts call its _bi_submitForm
    CaboUtils.getBICoreScriptBean(rc).render(rc);
    if (node != null)
      node.render(rc);
    out.write("</form>\n</body></html>\n");
    out.flush();
  }

  /** Opens the file catalog as the catalog explorer does: through a local session. */
  static BIContext openCatalog(Map<String, String> options) throws Exception
  {
    String user = options.get("u") != null ? options.get("u") : "BIUSER";
    String loginUser = options.get("lu") != null ? options.get("lu") : user;
    Hashtable env = new Hashtable();
    env.put("java.naming.factory.initial", "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
    env.put("user_name", user);
    env.put(Context.SECURITY_PRINCIPAL, loginUser);
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", options.get("i"));
    if (options.get("h") != null && options.get("po") != null && options.get("sid") != null && options.get("p") != null)
    {
      Class.forName("oracle.jdbc.driver.OracleDriver");
      env.put("olap_jdbc_connection", DriverManager.getConnection(
        "jdbc:oracle:thin:@" + options.get("h") + ":" + options.get("po") + ":" + options.get("sid"), user, options.get("p")));
    }
    BIUser biUser = new BIUser(loginUser);
    env.put("user", biUser);
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(biUser);
    session.connect();
    env.put("session", session);
    return new InitialPersistenceManager(env);
  }

  /** Makes the bean of the type and joins it to the catalog and to listeners that print its events. */
  static BaseThinBeanUI createBean(String type, BIContext catalog, Map<String, String> options) throws Exception
  {
    BaseThinBeanUI bean;
    switch (type)
    {
      case "explorer":
        // as an application offering search, new folder, properties, copy, move and delete sets it up
        ExplorerDetail detail = new ExplorerDetail();
        detail.initChildDialogEvents();
        detail.setSearchVisible(true);
        bean = detail;
        break;
      case "tree":
        bean = new ExplorerTree();
        break;
      case "save":
        Save save = new Save();
        save.setBIContext(catalog);
        MIMEPersistable text = new MIMEPersistable();
        text.setContent("text", "plain", options.get("text") != null ? options.get("text") : "", false);
        save.setPersistable(text);
        save.addSaveListener(new SaveListener()
        {
          public void saving(SaveEvent e) { System.err.println("saving " + e.getLocation() + " " + e.getName()); }
          public void saved(SaveEvent e) { System.err.println("saved " + e.getLocation() + " " + e.getName()); }
        });
        bean = save;
        break;
      case "properties":
        oracle.dss.thin.beans.persistence.Properties properties = new oracle.dss.thin.beans.persistence.Properties();
        properties.setBIContext(catalog);
        properties.setObjectPath(options.get("object"));
        bean = properties;
        break;
      case "privileges":
        Privileges privileges = new Privileges();
        privileges.setBIContext(catalog);
        privileges.setObjectFullPathName(options.get("object"));
        bean = privileges;
        break;
      case "msgbox":
        MsgBox box = new MsgBox();
        box.setPageButtonEvents(new String[] {"bi_cancel", "bi_applyDlg"});
        box.setPageButtonEventLabelKeys(new String[] {"thinNo", "thinYes"});
        box.setPageTitleKey("confirmation");
        box.setPageStatusTextKey(options.get("text"));
        box.setPageMessageType("confirmation");
        bean = box;
        break;
      case "lov":
        final LOVContainer lov = new LOVContainer();
        final BIContext lovCatalog = catalog;
        lov.addLOVListener(new LOVListener()
        {
          public void handleInitLOVEvent(LOVEvent e)
          {
            System.err.println("lovFilter " + e.getLOVSource() + " " + e.getLOVChildPath());
            ExplorerDetail detail = new ExplorerDetail();
            try
            {
              detail.setBIContext(lovCatalog);
            }
            catch (Exception ex)
            {
              throw new IllegalStateException(ex);
            }
            lov.setLOV(detail);
          }
        });
        bean = lov;
        break;
      case "rotate":
        AdvancedRotate rotate = new AdvancedRotate();
        if (options.get("layout") != null)
          rotate.setView(new QueryView(createQuery(options)));
        bean = rotate;
        break;
      default:
        throw new IllegalArgumentException(type);
    }
    if (bean instanceof Explorer)
    {
      ((Explorer) bean).setBIContext(catalog);
      ((Explorer) bean).addExplorerListener(new ExplorerListener()
      {
        public void explorerActionPerformed(ExplorerEvent e)
        {
          System.err.println("explorer " + e.getAction() + " " + e.getObjectName());
        }
      });
    }
    if (bean instanceof ThinBeanDialog)
    {
      ((ThinBeanDialog) bean).addDialogListener(new DialogListener()
      {
        public void handleDialogEvent(DialogEvent e)
        {
          System.err.println("dialog " + (e.getType() == DialogEvent.DIALOG_COMPLETED ? "completed"
                                          : e.getType() == DialogEvent.DIALOG_CANCELED ? "canceled" : "init"));
        }
      });
    }
    bean.setLocale(Locale.ENGLISH);
    return bean;
  }

  /**
   * Makes the query that the pivot dialog lays out, as an application does: a query manager on a
   * metadata manager attached over the OLAP connection that -h -po -sid -u -p name. -layout gives
   * its dimensions per edge ("A,B;C;D": edges apart by ";", layers by ","), -measures its measures
   * ("A;B"), each by its unique ID or the last part of it.
   */
  static Query createQuery(Map<String, String> options) throws Exception
  {
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser(options.get("u")));
    session.setConnectionProvider(options.get("u"), "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    Connection conn = new Connection();
    conn.setDriverType("MDM");
    conn.setSession(session);
    conn.setUsername(options.get("u"));
    conn.setPassword(options.get("p"));
    conn.setHostName(options.get("h"));
    conn.setPortNumber(Integer.parseInt(options.get("po")));
    conn.setSID(options.get("sid"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(conn);
    mm.setDatabaseString(options.get("sid"));
    mm.setLoadParameter("Load All");
    if (mm.attach() != 1)
      throw new IllegalStateException("no OLAP connection to " + options.get("sid"));
    QueryManager qm = new QueryManager();
    qm.setSession(session);
    qm.setMetadataManager(mm);
    List<MDObject> objects = new ArrayList<>(List.of(mm.getDimensions()));
    objects.addAll(List.of(mm.getMeasures()));
    String[] edges = options.get("layout").split(";", -1);
    String[][] layout = new String[edges.length][];
    for (int i = 0; i < edges.length; i++)
      layout[i] = uniqueIDs(objects, edges[i].isEmpty() ? new String[0] : edges[i].split(","));
    Query query = qm.createQuery();
    query.initQuery(layout, uniqueIDs(objects, options.get("measures").split(";")));
    return query;
  }

  private static String[] uniqueIDs(List<MDObject> objects, String[] names)
  {
    String[] ids = new String[names.length];
    for (int i = 0; i < names.length; i++)
      for (MDObject o : objects)
        if (o.getUniqueID().equals(names[i]) || o.getUniqueID().endsWith("." + names[i]))
          ids[i] = o.getUniqueID();
    return ids;
  }

  /** The view whose layout the pivot dialog edits: the host's query, shown with its page items or not. */
  public static class QueryView implements ThinDataviewCommon
  {
    private final Query m_query;
    private boolean m_pagingControlVisible = true;

    public QueryView(Query query)
    {
      m_query = query;
    }

    public DataSource getDataSource()
    {
      return m_query;
    }

    public boolean isPagingControlVisible()
    {
      return m_pagingControlVisible;
    }

    public void setPagingControlVisible(boolean visible)
    {
      m_pagingControlVisible = visible;
    }
  }

  /**
   * The request's parameters: from NAME=VALUE arguments, or from a servlet request.
   */
  public static class ParameterProvider implements QueryParameterProvider
  {
    private final Map<String, List<String>> m_params = new LinkedHashMap<>();
    private final HttpServletRequest m_request;

    public ParameterProvider()
    {
      m_request = null;
    }

    public ParameterProvider(HttpServletRequest request)
    {
      m_request = request;
      for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
      {
        String name = (String) e.nextElement();
        for (String value : request.getParameterValues(name))
          add(name, value);
      }
    }

    public void add(String name, String value)
    {
      m_params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    public String getQueryParameter(String name)
    {
      List<String> values = m_params.get(name);
      return values == null ? null : values.get(0);
    }

    public String[] getQueryParameterValues(String name)
    {
      List<String> values = m_params.get(name);
      return values == null ? null : values.toArray(new String[0]);
    }

    public HttpServletRequest getHttpServletRequest()
    {
      return m_request;
    }
  }
}
