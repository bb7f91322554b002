/*
 * Creates and tracks the client queries of an application, mapping each ID to its query, and holds
 * the default settings they read. setSession has the session's application module create the
 * server component and registers this manager as that component's callback object. The session and
 * the metadata manager can be set in either order, since each pushes the metadata implementation
 * to the component once both exist. processEventList routes incoming query events by ID to the
 * matching client query's listeners. close closes every registered query and releases the
 * component.
 */
package oracle.dss.dataSource.client;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.appmodule.common.CallbackObject;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.EventList;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryManagerObject;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.ReferenceResolver;

import oracle.jbo.ComponentObject;

import org.omg.CORBA.ORB;

/**
 * The query manager of an application: it creates the client queries
 * (<code>QueryClient</code>) and holds the settings they start with. Its queries work through a
 * query manager component that the session's application module creates (the server side,
 * which evaluates them); that component sends the queries' events back here, and they go to the
 * listeners of the client query of the same ID.
 */
public class QueryManager implements oracle.dss.dataSource.common.QueryManager, CallbackObject,
  ErrorHandlerCallback, JboContainer, ReferenceResolver, Serializable
{
  /** Definition name of the server component. */
  private static final String COMPONENT_DEF = "oracle.dss.appmodule.QueryManager";

  private transient BISession m_session;
  /**
   * Null when there is no session, when creating the component failed, or after close.
   */
  private transient QueryManagerObject m_proxy;
  private transient MetadataManager m_metadataManager;
  /**
   * Maps Integer ID to client Query. Both add paths put entries into it.
   */
  private transient Hashtable m_queries = new Hashtable();
  private transient ErrorHandler m_errorHandler;
  private transient Locale m_locale;
  private String m_name;

  /**
   * These flags start false.
   */
  private boolean m_debugMode, m_QADebugMode, m_printQueryState, m_queryValueOnly,
    m_hierarchicalDrilling, m_allowAnnotations, m_metadataManagerNotAvailable;
  /**
   * These flags start true.
   */
  private boolean m_allowDivideByZero = true, m_selfCalcTotals = true, m_separatePage = true,
    m_fetchPageEdge = true, m_asymmetricDrilling = true, m_drillWithFilteredChildren = true;
  private long m_sqlDump, m_querySQLType;
  private int m_fetchSize = 1000;
  private Hashtable m_properties = new Hashtable();

  public QueryManager()
  {
  }

  // ---------------------------------------------------------------------------------------
  // session, server component and metadata
  // ---------------------------------------------------------------------------------------

  /**
   * Sets the session; its application module creates the server component of this manager
   * (the session is connected first if it is not).
   */
  public void setSession(BISession session)
  {
    // The old session and component are dropped first, so a failed creation leaves m_proxy null
    // rather than pointing at the previous component.
    m_session = session;
    m_proxy = null;
    if (session == null)
      return;
    try
    {
      // The session is connected before its application module is asked to create the component.
      if (!session.isConnected())
        session.connect();
      m_proxy = (QueryManagerObject)session.getApplicationModule().createComponentObject(null, COMPONENT_DEF);
    }
    catch (Exception e)
    {
      // Any failure to connect or create is rethrown unchecked, with the localized message; the
      // key itself is used when no text is found.
      throw new QueryRuntimeException(getResourceString("Call to createComponentObject on BISession object failed."), e);
    }
    m_proxy.setCallbackObject(this);
    // A metadata manager set before the session is pushed to the new component here.
    if (m_metadataManager != null)
      _setProxyMetadataManager();
  }

  /**
   * The server component, which catalogs use to resolve the references of queries.
   */
  public ComponentObject getComponentObject()
  {
    return (ComponentObject)m_proxy;
  }

  public BISession getSession()
  {
    return m_session;
  }

  /**
   * @return the server component, or null without a session
   */
  public QueryManagerObject getProxy()
  {
    return m_proxy;
  }

  /**
   * Sets the metadata manager the queries take their metadata (and the server component its
   * data) from.
   */
  public void setMetadataManager(MetadataManager mm)
  {
    m_metadataManager = mm;
    // Without a component, the push waits for setSession.
    if (m_proxy != null)
      _setProxyMetadataManager();
  }

  private void _setProxyMetadataManager()
  {
    // Clearing the metadata manager sends null to the component.
    m_proxy.setMetadataManager((m_metadataManager != null) ? m_metadataManager.getMetadataManagerImpl() : null);
  }

  public MetadataManager getMetadataManager()
  {
    return m_metadataManager;
  }

  public MetadataManagerServices getMetadataManagerServices()
  {
    return m_metadataManager;
  }

  /**
   * @return true if the metadata manager is attached, so that queries can be evaluated
   */
  public boolean isDatabaseAvailable()
  {
    // All three must hold: a manager is set, it has an implementation, and it has not been marked
    // unavailable.
    return m_metadataManager != null && m_metadataManager.getMetadataManagerImpl() != null
      && !m_metadataManagerNotAvailable;
  }

  public boolean isMetadataManagerNotAvailable()
  {
    return m_metadataManagerNotAvailable;
  }

  public void setMetadataManagerNotAvailable(boolean notAvailable)
  {
    m_metadataManagerNotAvailable = notAvailable;
    // The flag is always stored here, but it reaches the component only if one exists at the time
    // of the call.
    if (m_proxy != null)
      m_proxy.setMetadataManagerNotAvailable(notAvailable);
  }

  public String getDatabaseString()
  {
    // The component answers only if it also implements the common QueryManager interface;
    // otherwise the result is null.
    return (m_proxy instanceof oracle.dss.dataSource.common.QueryManager)
      ? ((oracle.dss.dataSource.common.QueryManager)m_proxy).getDatabaseString() : null;
  }

  /**
   * The database version the server component's connection reports, or null.
   */
  public String getConnectionVersionInfo()
  {
    try
    {
      oracle.dss.connection.server.ConnectionImpl[] conns = (m_metadataManager == null
        || m_metadataManager.getMetadataManagerImpl() == null) ? null
        : m_metadataManager.getMetadataManagerImpl().getConnectionImpls();
      // Returns the version of the first connection whose driver type is "MDM". With no such
      // connection, or no manager, the result is null.
      for (int i = 0; conns != null && i < conns.length; i++)
      {
        if ("MDM".equals(conns[i].getDriverType()))
          return conns[i].getVersionInfo().getStrPropertyValue("database_version");
      }
    }
    catch (Exception e)
    {
      // Errors are logged, not thrown, and the method then returns null.
      getErrorHandler().log(e.getMessage(), getClass().getName(), "getConnectionVersionInfo");
    }
    return null;
  }

  public String informQueriesOfMetadataManager(boolean force) throws Exception
  {
    // Each query is told force && isDatabaseAvailable(), so false is passed whenever the database
    // is unavailable, even with force set.
    for (Enumeration e = m_queries.elements(); e.hasMoreElements();)
    {
      try
      {
        ((Query)e.nextElement())._databaseSet(force && isDatabaseAvailable());
      }
      catch (Throwable t)
      {
        // The first failure stops the loop, so later queries are not informed. Errors that are not
        // Exceptions are wrapped unchecked.
        if (t instanceof Exception)
          throw (Exception)t;
        throw new QueryRuntimeException(t.getMessage(), t);
      }
    }
    return null;
  }

  // ---------------------------------------------------------------------------------------
  // queries
  // ---------------------------------------------------------------------------------------

  /**
   * @return a new query bound to this manager
   */
  public Query createQuery()
  {
    try
    {
      // Checked exceptions from the constructor are rethrown unchecked.
      return new QueryClient(this);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Registers a client query: the server component makes its twin, whose ID the query takes.
   *
   * @return the ID
   */
  public int addQuery(Query query)
  {
    // With a component, its ID is used as is. Without one, the search starts at the table size and
    // steps past taken IDs; for example, IDs {0, 2} give size 2, 2 is taken, so 3 is used.
    int id = (m_proxy != null) ? m_proxy.addQuery(null) : m_queries.size();
    while (m_proxy == null && m_queries.containsKey(Integer.valueOf(id)))
      id++;
    return _addQuery(id, query);
  }

  /**
   * Registers a client query under an ID the server component already knows.
   */
  public int _addQuery(int id, Query query)
  {
    // The ID is set on the query before it is stored, so getQuery(id) always finds a query that
    // reports that ID.
    query.setID(id);
    m_queries.put(Integer.valueOf(id), query);
    // Links the listener lists to the query so events carry the client query as their source.
    if (query.getListenerLists() instanceof ClientListenerLists)
      ((ClientListenerLists)query.getListenerLists()).setQuery(query);
    return id;
  }

  public void removeQuery(Query query)
  {
    if (query == null)
      return;
    // The query is removed here first, then from the component under the same ID.
    m_queries.remove(Integer.valueOf(query.getID()));
    if (m_proxy != null)
      m_proxy.removeQuery(query.getID());
  }

  public Query getQuery(int id)
  {
    return (Query)m_queries.get(Integer.valueOf(id));
  }

  /**
   * @return the query of the reference's ID
   */
  public Persistable resolveReference(Reference ref)
  {
    // The reference's int is read as a query ID; an unknown ID gives null.
    return (ref == null) ? null : getQuery(ref.getInt());
  }

  public Enumeration getQueries()
  {
    return m_queries.elements();
  }

  public void closeQueries(com.sun.java.util.collections.List queries)
  {
    for (int i = 0; queries != null && i < queries.size(); i++)
      ((Query)queries.get(i)).close();
  }

  public void closeQueries(java.util.List queries)
  {
    for (int i = 0; queries != null && i < queries.size(); i++)
      ((Query)queries.get(i)).close();
  }

  /**
   * Closes the open queries and releases the server component.
   */
  public void close()
  {
    // The open queries are read into a vector before any is closed, so changes to the table during
    // closing don't affect which queries get closed.
    java.util.Vector open = new java.util.Vector();
    for (Enumeration e = m_queries.elements(); e.hasMoreElements();)
      open.addElement(e.nextElement());
    closeQueries(open);
    m_queries.clear();
    // After close, m_proxy is null until setSession creates a new component.
    if (m_proxy != null)
      m_proxy.close();
    m_proxy = null;
  }

  public void listOpenQueries()
  {
    for (Enumeration e = m_queries.keys(); e.hasMoreElements();)
      getErrorHandler().log("Open query: " + e.nextElement(), getClass().getName(), "listOpenQueries");
  }

  /**
   * Takes the events of the server component's queries to the listeners of the client queries
   * of the same IDs.
   */
  public void processEventList(EventObject[] events)
  {
    for (int i = 0; events != null && i < events.length; i++)
    {
      // Events that are not QueryEvents, or whose ID has no registered query, are skipped.
      if (!(events[i] instanceof QueryEvent))
        continue;
      QueryEvent ev = (QueryEvent)events[i];
      Query query = getQuery(ev.getID());
      if (query == null)
        continue;
      // The source is replaced with the client query before dispatch, so listeners see the client
      // side.
      ev.setSource(query);
      try
      {
        if (query.getListenerLists() != null)
          EventList.dispatch(query.getListenerLists(), ev);
      }
      catch (Exception e)
      {
        // A dispatch failure is rethrown unchecked and stops the rest of the array.
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }
  }

  public boolean cancel()
  {
    // Returns false when the component does not implement the common QueryManager interface.
    return (m_proxy instanceof oracle.dss.dataSource.common.QueryManager)
      && ((oracle.dss.dataSource.common.QueryManager)m_proxy).cancel();
  }

  public ORB getORB() throws ConnectionException
  {
    return null;
  }

  public Class getPluggableClass(String key)
  {
    return null;
  }

  // ---------------------------------------------------------------------------------------
  // errors, texts, name
  // ---------------------------------------------------------------------------------------

  public void addErrorHandler(ErrorHandler eh)
  {
    // Only one handler is kept; adding replaces the previous one.
    m_errorHandler = eh;
  }

  public void removeErrorHandler()
  {
    m_errorHandler = null;
  }

  public ErrorHandler getErrorHandler()
  {
    // The fallback, the session's handler or else a DefaultErrorHandler, is cached, so a later
    // change to the session's handler is not picked up.
    if (m_errorHandler == null)
      m_errorHandler = (m_session != null && m_session.getErrorHandler() != null)
        ? m_session.getErrorHandler() : new DefaultErrorHandler();
    return m_errorHandler;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public Locale getLocale()
  {
    // An explicit locale wins over the session's, which wins over the JVM default.
    if (m_locale != null)
      return m_locale;
    return (m_session != null && m_session.getLocale() != null) ? m_session.getLocale() : Locale.getDefault();
  }

  public String getResourceString(String key)
  {
    try
    {
      // A missing bundle or key raises MissingResourceException; in either case the key itself is
      // returned.
      return ResourceBundle.getBundle("oracle.dss.dataSource.common.resource.QueryCommonBundle", getLocale()).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  // ---------------------------------------------------------------------------------------
  // settings new queries start with
  // ---------------------------------------------------------------------------------------

  public boolean isDebugMode() { return m_debugMode; }
  /**
   * Debug mode, print query state and SQL dump are forwarded only to a component that exists when
   * the setter is called. The other settings are stored here only.
   */
  public void setDebugMode(boolean v) { m_debugMode = v; if (m_proxy != null) m_proxy.setDebugMode(v); }
  public boolean isQADebugMode() { return m_QADebugMode; }
  public void setQADebugMode(boolean v) { m_QADebugMode = v; }
  public boolean isPrintQueryState() { return m_printQueryState; }
  public void setPrintQueryState(boolean v) { m_printQueryState = v; if (m_proxy != null) m_proxy.setPrintQueryState(v); }
  public boolean isQueryValueOnly() { return m_queryValueOnly; }
  public void setQueryValueOnly(boolean v) { m_queryValueOnly = v; }
  public boolean isHierarchicalDrilling() { return m_hierarchicalDrilling; }
  public void setHierarchicalDrilling(boolean v) { m_hierarchicalDrilling = v; }
  public boolean areAnnotationsAllowed() { return m_allowAnnotations; }
  public void setAnnotationsAllowed(boolean v) { m_allowAnnotations = v; }
  public boolean isAllowDivideByZero() { return m_allowDivideByZero; }
  public void setAllowDivideByZero(boolean v) { m_allowDivideByZero = v; }
  public boolean isSelfCalcTotals() { return m_selfCalcTotals; }
  public void setSelfCalcTotals(boolean v) { m_selfCalcTotals = v; }
  public boolean isSeparatePage() { return m_separatePage; }
  public void setSeparatePage(boolean v) { m_separatePage = v; }
  public boolean getFetchPageEdge() { return m_fetchPageEdge; }
  public void setFetchPageEdge(boolean v) { m_fetchPageEdge = v; }
  public boolean isAsymmetricDrilling() { return m_asymmetricDrilling; }
  public void setAsymmetricDrilling(boolean v) { m_asymmetricDrilling = v; }
  public boolean isDrillWithFilteredChildren() { return m_drillWithFilteredChildren; }
  public void setDrillWithFilteredChildren(boolean v) { m_drillWithFilteredChildren = v; }
  public long getSQLDump() { return m_sqlDump; }
  public void setSQLDump(long v) { m_sqlDump = v; if (m_proxy != null) m_proxy.setSQLDump(v); }
  public long getQuerySQLType() { return m_querySQLType; }
  public void setQuerySQLType(long v) { m_querySQLType = v; }
  public int getFetchSize() { return m_fetchSize; }
  /**
   * Stored as given; the default is 1000.
   */
  public void setFetchSize(int v) { m_fetchSize = v; }
  public Hashtable getProperties() { return m_properties; }
  /**
   * A null table is ignored and the current one kept. The table is stored and returned by
   * reference, so callers share it.
   */
  public void setProperties(Hashtable props) { if (props != null) m_properties = props; }
}
