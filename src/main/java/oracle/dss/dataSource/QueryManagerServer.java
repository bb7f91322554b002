/*
 * Keeps a table of query objects keyed by integer IDs and acts as their server-side manager. Most
 * per-query methods look up a QueryServer by ID and forward a setting to it, while an ID of -1
 * stores a manager-level default instead. setMetadataManager attaches a metadata manager, moves
 * the metadata listener onto it and tells every query that the database changed. sendQueue runs a
 * batch of operations against one query, with evaluator transaction handling and rollback on
 * failure. Events queued during that work are then delivered by _processEvents to component
 * listeners, query listeners and an optional callback client. clone builds a new manager through
 * the application module and moves cloned queries into it, recording old-to-new IDs.
 */
package oracle.dss.dataSource;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dss.appmodule.common.CallbackObject;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.ConnectionImpl;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.CursorCarryingEvent;
import oracle.dss.dataSource.common.EventList;
import oracle.dss.dataSource.common.MMListener;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryDataAccess;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.dataSource.common.QueryManagerObject;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerObject;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.Operation;
import oracle.dss.util.QDR;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.ReferenceResolver;
import oracle.jbo.ComponentObjectListener;
import oracle.jbo.server.ComponentObjectImpl;

import org.omg.CORBA.ORB;

/**
 * Also resolves persisted references: the integer in a Reference is treated as a query ID in this
 * manager.
 */
public class QueryManagerServer extends ComponentObjectImpl
implements QueryManagerObject, Serializable, ErrorHandlerCallback, QueryManager, ReferenceResolver
{
	public static final boolean DEBUG = false;

	/**
	 * Common-package bundle used by clientgetResourceString; rServerBundle below serves
	 * getResourceString. Both are loaded lazily by updateResourceBundle.
	 */
	protected ResourceBundle rBundle;
	protected ResourceBundle rServerBundle;
	protected static final String XMLName = "QueryManager";

	/**
	 * Maps Integer IDs to Query objects. Entries are added by addQuery with a non-null query and
	 * removed by removeQuery.
	 */
	protected Hashtable m_queryTable = new Hashtable();
	/**
	 * Next ID to hand out. getQueryID post-increments it, so IDs start at 0 and are never reused.
	 */
	protected int m_queryID;

	/**
	 * m_cloneList stays null until clone() runs. m_implementationObjectTable maps evaluator IDs to
	 * objects and is replaced with an empty table whenever the metadata manager changes.
	 */
	protected transient Hashtable m_cloneList, m_implementationObjectTable = new Hashtable();

	/**
	 * Events for component listeners. _eventHelper adds an event here only when such listeners
	 * exist, and _processEvents replaces the list after each pass.
	 */
	protected transient EventList m_piggybackevents = new EventList();
	/**
	 * Every queued query event goes here. The list is cleared either by getEventList or at the end
	 * of _processEvents.
	 */
	protected transient EventList m_events = new EventList();

	/**
	 * Chosen in _setupCancelSupport, either a registered pluggable class or CancelSupportServer.
	 */
	protected transient CancelSupportInterface m_cancelSupport;

	/**
	 * Registered on whichever metadata manager is current. setMetadataManager removes it from the
	 * old one before adding it to the new one.
	 */
	private transient MMListener m_MMListener = new MMListener(this);

	private boolean m_validateXML;

	private transient Object m_transaction;
	private transient Locale m_locale;
	/**
	 * Cached database_version string. It is reset to null when a new metadata manager is set.
	 */
	private transient String m_connectionVersion;

	private transient boolean m_allowDivideByZero = true;

	/**
	 * Manager-level properties written by setProperties and setProperty when the query ID is -1.
	 */
	private transient Hashtable m_properties = new Hashtable();

	/**
	 * Manager-level defaults, changed through the setters when the query ID is -1.
	 */
	protected boolean m_debugMode, m_hierDrill, m_printQueryState,
	m_queryValueOnly, m_selfCalcTotals = true, m_asymmetricDrilling = true,
	m_drillWithFilteredChildren = true, m_fullFetch = true,
	m_separatePage = true, m_MMNotAvailable, m_allowAnnotations;

	protected long m_dumpSQLType, m_querySQLType;
	/**
	 * Default fetch size, replaced by setFetchSize(-1, n).
	 */
	protected int m_fetchSize = 1000;

	/**
	 * Classes registered by registerPluggableClasses, keyed by a name such as an interface's full
	 * class name.
	 */
	protected Hashtable m_pluggableClasses = new Hashtable();

	protected MetadataManagerImpl m_database;

	protected String name;


	/**
	 * Registers the client proxy class for each of the three client kinds. Field initializers have
	 * already run, so m_pluggableClasses exists here but is still empty unless getPluggableClass
	 * is overridden; in that case the default CancelSupportServer is chosen.
	 */
	public QueryManagerServer()
	{
		setProxyClassName("VB", "oracle.dss.appmodule.client.corba.QueryManagerObjectImpl" );
		setProxyClassName("8i", "oracle.dss.appmodule.client.corba.QueryManagerObjectImpl"); 
		setProxyClassName("Ejb", "oracle.dss.appmodule.client.ejb.QueryManagerObjectImpl"); 

		_setupCancelSupport();
	}

	/**
	 * A registered cancel-support class must have a public constructor taking a
	 * QueryManagerServer. Any reflection failure, including a missing constructor or an exception
	 * thrown inside it, is rethrown as QueryRuntimeException.
	 */
	private void _setupCancelSupport()
	{
		Class pluggableClass = getPluggableClass("oracle.dss.dataSource.CancelSupportInterface");
		if (null == pluggableClass)
			m_cancelSupport = new CancelSupportServer(this);
		else 
		{
			try
			{
				m_cancelSupport = (CancelSupportInterface) pluggableClass.getConstructor(new Class[]{Class.forName("oracle.dss.dataSource.QueryManagerServer")}).newInstance(new Object[]{this});
			}
			catch(Exception e)
			{
				throw new QueryRuntimeException(e.getMessage(), e);
			}
		}
	}

    /**
     * The version is read from the connection that getConnection selects. If there is no such
     * connection, the value stays null and the lookup is retried on the next call.
     */
    protected String getConnectionVersionInfo()
	{
		if ((m_connectionVersion == null) && (getConnection() != null))
			m_connectionVersion = getConnection().getVersionInfo().getStrPropertyValue("database_version");
		return m_connectionVersion;
	}

	/**
	 * Reads a static String field by reflection. Any failure, such as the class not being on the
	 * classpath, yields null. Then equals(null) is false in getConnection, so only MDM connections
	 * match.
	 */
	private String _getDiscoConstant()
	{
		try
		{
			return (String) Class.forName("oracle.discoverer.bibeans.DiscoBIBeansConstants").getField("DRIVER_TYPE").get(null);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns the first connection whose driver type is MDM or the Discoverer driver type. A
	 * metadata manager exception is rethrown as a QueryRuntimeException.
	 */
	protected ConnectionImpl getConnection()
	{
		try
		{
			// getMetadataManager throws QueryRuntimeException when no manager is set, so this
			// never runs against a null manager. If no connection matches, the method falls
			// through and returns null.
			ConnectionImpl conns[] = getMetadataManager().getConnectionImpls();
			int i = 0;
			for (int length = conns.length; i < length; i++)
				if (conns[i].getDriverType().equals("MDM"))
					return conns[i];
				else
				if (conns[i].getDriverType().equals(_getDiscoConstant()))
					return conns[i];

		}
		catch(MetadataManagerException e)
		{
			throw new QueryRuntimeException(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns the database string of the first connection string whose connection has driver type
	 * MDM. It returns null when there is no metadata manager, no database strings, or no MDM
	 * connection.
	 */
	public String getDatabaseString()
	throws QueryRuntimeException
	{
		MetadataManagerImpl mm = getMetadataManager();
		if ((mm != null) && (mm.getDatabaseStrings() != null) && (mm.getDatabaseStrings().length > 0))
		{
			String[] dbConnectionStrings = mm.getConnectionStrings();
			// A single null connection string is filled in with the OLAP service name of the first
			// connection that has one, so the MDM lookup below has a key to use.
			if ((dbConnectionStrings != null) && (dbConnectionStrings.length == 1) && (dbConnectionStrings[0] == null))
			{
				try
				{
					ConnectionImpl connImpls[] = mm.getConnectionImpls();
					int i = 0;
					for (int length = connImpls.length; i < length; i++)
						if ((connImpls[i] != null) && (connImpls[i].getOLAPServiceName() != null))
						{
							dbConnectionStrings[0] = connImpls[i].getOLAPServiceName();
							break;
						}
					
				}
				catch(MetadataManagerException e)
				{
					throw new QueryRuntimeException(e.getMessage(), e);
				}
			}
			if (dbConnectionStrings != null)
				try
				{
					MetadataManagerImpl database = null;
					int i = 0;
					for (int count = dbConnectionStrings.length; i < count; i++)
					{
						ConnectionImpl conn = null;
						try
						{
							// A NullPointerException from the lookup, for example with a
							// still-null key, counts as no connection, and the loop moves on to
							// the next string.
							conn = mm.getConnectionImpl(dbConnectionStrings[i]);
						}
						catch(NullPointerException e) { }
						if ((conn != null) && (conn.getDriverType() != null) && (conn.getDriverType().equals("MDM")))
							return mm.getDatabaseString(dbConnectionStrings[i]);
					}
				}
				catch(MetadataManagerException e)
				{
					throw new QueryRuntimeException(e.getMessage(), e);
				}
		}
		return null;
	}

	/** 
	 * Allows installation of your own ErrorHandler.
	 */
	public void addErrorHandler(ErrorHandler eh)
	{
		if (eh != null)
		{
			m_eh = eh;
		}
	}

	/** 
	 * Remove installed ErrorHandler.
	 */
	public void removeErrorHandler()
	{
		// Installs a fresh DefaultErrorHandler rather than clearing the field, so getErrorHandler
		// keeps returning a handler.
		addErrorHandler(new DefaultErrorHandler());
	}

	/** 
	 * Returns the ErrorHandler for this instance.
	 */
	public ErrorHandler getErrorHandler()
	{
		return m_eh;
	}

	/**
	 * Sets the locale for resource bundle to obtain the strings to return to the user.
	 * This will provide internationalization.
	 */
	public void setLocale(Locale locale)
	{
		// The resource bundles are reloaded at once for the new locale, or for the JVM default
		// when the locale is null.
		m_locale = locale;
		updateResourceBundle(locale);
	}

	/**
	 * Gets the locale for the component. If not set, it get the locale from the application module session level.
	 */
	public Locale getLocale()
	{
		if (m_locale != null)
			return m_locale;
		// Falls back to the application module session's locale, so an application module must be
		// present when no locale has been set.
		return getApplicationModule().getSession().getLocale();
	}

	/**
	 * Returns the IDs of the queries held by this manager.
	 *
	 * @return list of ID Integers of queries, empty if there are none
	 */
	public List getQueryIDs()
	{
		List vect = new ArrayList();
		// Order follows Hashtable enumeration, not ID order. An empty table gives an empty list.
		for (Enumeration enumeration = getQueries(); enumeration.hasMoreElements(); vect.add(new Integer(((Query)enumeration.nextElement()).getID())));
		return vect;
	}

	/**
	 * Gets the MapSupport object for a particular Query
	 *
	 * @return the MapSupport object
	 */
	public MapSupport getMapSupport(int queryID)
	{
		Query query = getQuery(queryID);
		if (query != null)
			return query.getMapSupport();
		return null;
	}

	/**
	 * Gets the PropertySupport object for a particular Query
	 *
	 * @return the PropertySupport object
	 */
	public PropertySupport getPropertySupport(int queryID)
	{
		Query query = getQuery(queryID);
		if (query != null)
			return query.getPropertySupport();
		return null;
	}

	/**
	 * Gets the Queries held by this manager
	 *
	 * @return an enumeration of the Queries
	 */
	public Enumeration getQueries()
	{
		// Enumerates the live table, so changes made during enumeration affect what it returns.
		return m_queryTable.elements();
	}

	/**
	 * Close a Query, by queryID.
	 */
	public synchronized void closeQuery(int id)
	{
		// Per-query methods like this one cast the stored Query to QueryServer, so they expect
		// QueryServer entries. An unknown ID is silently ignored.
		QueryServer query = (QueryServer) getQuery(id);
		if (query != null)
			query.close();
	}

	/**
	 * Close all Query.
	 */
	public synchronized void close()
	{
		for (Enumeration enumeration = getQueries(); enumeration.hasMoreElements(); 
		((Query)enumeration.nextElement()).close());
	}

	/**
	 * Close a group of Queries.
	 */
	public synchronized void closeQueries(com.sun.java.util.collections.List queryList)
	{
		// Converts the legacy collections list to a java.util list and delegates.
		closeQueries(QueryUtil.convertListToNewList(queryList));
	}

	/**
	 * The queryList is a list of Query object.
	 */
	public synchronized void closeQueries(List queryList)
	{


		// IDs are collected first and the queries are then closed by ID. A query that is not in
		// this manager's table is skipped.
		int identifierList[] = new int[queryList.size()];
		Vector queries = null;

		for (int i = 0; i < identifierList.length; i++)
			identifierList[i] = ((Query)queryList.get(i)).getID();
		closeQueries(identifierList);
	}

	/**
	 * An array of Query IDs to close.
	 */
	public synchronized void closeQueries(int ids[])
	{


		Vector queries = null;
		for (int i = 0; i < ids.length; i++)
		{
			Query qp = getQuery(ids[i]);
			if (qp != null)
				qp.close();
		}

	}

	/**
	 * Creates a new Query and returns the new Query
	 */
	public Query createQuery()
	{
		// The QueryServer built by addQuery(null) is not put into m_queryTable there. The result
		// is looked up by the ID the new query reports, so this returns null unless that query is
		// in the table by then.
		return getQuery(addQuery(null));
	}

    /**
     * A given query gets a fresh ID, overwriting any ID it had, and is stored under it. With null,
     * a QueryServer is constructed and its own ID is returned.
     */
    public int addQuery(Query queryObject)
	{
		if (queryObject == null)
		{
			try
			{
				queryObject = new QueryServer(this);
			}
			catch(Exception e)
			{
				throw new QueryRuntimeException(e.getMessage(), e);
			}
			return queryObject.getID();
		} else
		{
			int id = getQueryID();
			queryObject.setID(id);
			m_queryTable.put(new Integer(id), queryObject);
			return id;
		}
	}

	/**
	 * Removes a Query with the specified id Integer.
	 * id is the Query's identifier.
	 */
	public void removeQuery(int id)
	{
		// Only removes the table entry; the query is not closed.
		QueryServer query = (QueryServer) getQuery(id);
		if (query != null)
			m_queryTable.remove(new Integer(id));
	}

    public Query getQuery(int queryID)
	{
		return (Query)m_queryTable.get(new Integer(queryID));
	}

    public void removeQuery(Query queryObject)
	{
		removeQuery(queryObject.getID());
	}

	/**
	 * Post-increment: successive calls return 0, 1, 2 and so on.
	 */
	protected int getQueryID()
	{
		return m_queryID++;
	}

    protected boolean isDatabaseAvailable()
	{
		// The database counts as available only when a metadata manager is set and its attach
		// status is 1.
		return (m_database != null) && (m_database.getAttachStatus() == 1);
	}

	/**
	 * Writes one line per query ID and then a total. For example, two queries give two "Query ID =
	 * n" lines and then "Total of 2 open queries.". Output goes through the error handler's trace,
	 * or to standard output when there is no handler.
	 */
	public void listOpenQueries()
	{
		Enumeration keys;
		int count;
		keys = m_queryTable.keys();
		count = 0;

		ErrorHandler eh = getErrorHandler();
		while (keys.hasMoreElements())
		{
			Integer key = (Integer) keys.nextElement();
			count++;
			if (eh != null)
				eh.trace(""+"Query ID = "+key, this.getClass().getName(), "listOpenQueries");
			else
				System.out.println(""+"Query ID = "+key);
		}
		if (eh != null)
			eh.trace(""+"Total of "+count+" open queries.", this.getClass().getName(), "listOpenQueries");
		else
			System.out.println(""+"Total of "+count+" open queries.");

	}

	/**
	 * @param the row count of the default layout
	 * @param the column count of the default layout
	 */
	public void setDefaultLayoutCounts(int r_count, int c_count, int queryID)
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			query.setDefaultLayoutCounts(r_count, c_count);
	}

	/**
	 * Sets the alwaysRebuild flag of the given Query.
	 *
	 * @param (boolean) alwaysRebuild
	 *
	 * @return None
	 */
	public void setAlwaysRebuild(int queryID, boolean alwaysRebuild)
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			query.setAlwaysRebuild(alwaysRebuild);
	}

	/**
	 * This method allows clearing of all preferences and associations associated with
	 * this Query object.
	 *
	 * @param cache
	 */
	public synchronized void setClearAll(int queryID, QueryState cache)
	throws QueryException
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			query.setClearAll(cache);
	}

	/**
	 * This method prepares the Query to be moved to another platform
	 *
	 * @return the state of the Query, or null if there is no such Query.
	 *
	 */
	public QueryState getQueryState(int queryID)
	throws CloneException
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			return query.getQueryState();
		return null;
	}

	/**
	 * Gets the MDObject on the given query that represents the passed marker.
	 * Returns null if there is no such query.
	 *
	 * @param   markerName  the <code>String</code> name of the <code>MDObject<code>
	 *                      we are interested in.
	 * @param   markerOwner the <code>String</code> name of the owner of the <code>MDObject</code>
	 * @param   markerType  the <code>String</code> name of the type of the <code>MDObject<code>
	 * @param   root  where to start the search for the name
	 * @param   isCalc an indication that the target is a calc
	 * @return  MDObject the desired MDObject or null
	 * @exception  MetadataManagerException
	 *
	 */
	public MDObject getMDObject(int queryID, String markerName, String markerOwner, String markerType, boolean isRelative, MDObject root, boolean isCalc)
	throws MetadataManagerException
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			return query.getMDObject(markerName, markerOwner, markerType, isRelative, root, isCalc);
		return null;
	}

	public void setDebugMode(boolean val)
	{
		m_debugMode = val;
	}

	public void setSQLDump(long val)
	{
		m_dumpSQLType = val;
	}

	public synchronized void setHierarchicalDrilling(boolean hierDrill)
	{
		m_hierDrill = hierDrill;
	}

	public synchronized void setPrintQueryState(boolean printQueryState)
	{
		m_printQueryState = printQueryState;
	}

	public void setDebugModeQuery(int id, boolean val)
	{
		QueryServer query = (QueryServer) getQuery(id);
		if (query != null)
			query.setDebugMode(val);
	}

	public synchronized void setPrintQueryStateQuery(int id, boolean printQueryState)
	{
		QueryServer query = (QueryServer) getQuery(id);
		if (query != null)
			query.setPrintQueryState(printQueryState);
	}

	public void setSQLDump(int id, long val)
	{
		QueryServer query = (QueryServer) getQuery(id);
		if (query != null)
			query.setSQLDump(val);
	}

	public void setSuppressionState(int queryID, int states[])
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			query.setSuppressionState(states);
	}

	public synchronized void setEvaluateCursor(int queryID, boolean evaluate)
	throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException
	{
		QueryServer query = (QueryServer) getQuery(queryID);
		if (query != null)
			query.setEvaluateCursor(evaluate);
	}

	/**
	 * From here on, a query ID of -1 sets the manager-level default and returns, and any other ID
	 * is forwarded to that query.
	 */
	public void setHierarchicalDrilling(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_hierDrill = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setHierarchicalDrilling(val);
	}

	public void setAsymmetricDrilling(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_asymmetricDrilling = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setAsymmetricDrilling(val);
	}

	public void setDrillWithFilteredChildren(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_drillWithFilteredChildren = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setDrillWithFilteredChildren(val);
	}

	public void setFetchSize(int queryId, int val)
	{
		if (queryId == -1)
		{
			m_fetchSize = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setFetchSize(val);
	}

	public void setFetchPageEdge(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_fullFetch = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setFetchPageEdge(val);
	}

	public void setQueryValueOnly(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_queryValueOnly = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setQueryValueOnly(val);
	}

	public void setQuerySQLType(int queryId, long val)
	{
		if (queryId == -1)
		{
			m_querySQLType = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setQuerySQLType(val);
	}

	public void setSelfCalcTotals(int queryId, boolean val)
	throws Exception
	{
		if (queryId == -1)
		{
			m_selfCalcTotals = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setSelfCalcTotals(val);
	}

	/**
	 * With -1, the passed table itself becomes m_properties, and getProperties returns that same
	 * object.
	 */
	public void setProperties(int queryId, Hashtable val)
	{
		if (queryId == -1)
		{
			m_properties = val;
		}

		else
		{
			QueryServer query = (QueryServer) getQuery(queryId);
			if (query != null)
				query.setProperties(val);
		}
	}

	public Hashtable getProperties()
	{
		return m_properties;
	}

	/**
	 * With -1, the value goes into m_properties. Hashtable.put throws NullPointerException for a
	 * null name or value.
	 */
	public void setProperty(int queryId, String prop, Object val)
	throws Exception
	{
		if (queryId == -1)
			m_properties.put(prop, val);
		else
		{
			QueryServer query = (QueryServer) getQuery(queryId);
			if (query != null)
				query.setProperty(prop, val);
		}
	}

	public void setSeparatePage(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_separatePage = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setSeparatePage(val);
	}

	/**
	 * This setter has no manager-level default: -1 is looked up like any other ID.
	 */
	public void setNewDrilling(int queryId, boolean val)
	{
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setNewDrilling(val);
	}

	public void setAllowDivideByZero(int queryId, boolean val)
	{
		if (queryId == -1)
		{
			m_allowDivideByZero = val;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setAllowDivideByZero(val);
	}

	public boolean isAllowDivideByZero()
	{
		return m_allowDivideByZero;
	}

	public void setAnnotationsAllowed(int queryId, boolean allowed)
	{
		if (queryId == -1)
		{
			m_allowAnnotations = allowed;
			return;
		}
		QueryServer query = (QueryServer) getQuery(queryId);
		if (query != null)
			query.setAnnotationsAllowed(allowed);
	}

	public boolean areAnnotationsAllowed()
	{
		return m_allowAnnotations;
	}

	public void setMetadataManagerNotAvailable(boolean val)
	{
		m_MMNotAvailable = val;
	}

	public boolean isMetadataManagerNotAvailable()
	{
		return m_MMNotAvailable;
	}

	public void setPageInformation(int qID, boolean sharePage, int currentPageIndex, QDR qp)
	{
		QueryServer query = (QueryServer)getQuery(qID);
		if (query != null)
		{
			query.setSharePage(sharePage);
			// The page index is passed through only when sharing pages; otherwise page 0 is set.
			query.setCurrentPage(query.isSharePage() ? currentPageIndex : 0, qp);
		}
	}

	/**
	 * Adds or removes each entry of pluggableTable. Null keys or values are skipped, so removal
	 * happens only for keys that map to a class in the given table. Keys must be Strings or the
	 * cast fails.
	 */
	public void registerPluggableClasses(Hashtable pluggableTable, boolean add)
	{
		String key;
		Class pluggableClass;
		for (Enumeration keys = pluggableTable.keys(); keys.hasMoreElements(); )
		{
			key = (String)keys.nextElement();
			if (key == null)
				continue;
			pluggableClass = (Class)pluggableTable.get(key);
			if (pluggableClass == null)
				continue;
			if (add)
				m_pluggableClasses.put(key, pluggableClass);
			else
				m_pluggableClasses.remove(key);
		}

	}

	public Class getPluggableClass(String key)
	{
		return (Class)m_pluggableClasses.get(key);
	}

	public Persistable resolveReference(Reference ref)
	throws Exception
	{
		if (ref != null)
			return getQuery(ref.getInt());
		return null;
	}

	public void initialize(Hashtable symbolTable)
	{


	}

	/**
	 * With -1 this sets the manager's own XML validation flag instead of a query's.
	 */
	public void setXMLValidated(int queryID, boolean val)
	{
		if (queryID == -1)
		{
			setXMLValidated(val);
			return;
		}
		Query query = getQuery(queryID);
		if (query != null)
			query.setXMLValidated(val);
	}

	public void setXMLValidated(boolean val)
	{
		m_validateXML = val;
	}

	public boolean isXMLValidated()
	{
		return m_validateXML;
	}

	public Hashtable getCloneList()
	{
		return m_cloneList;
	}

	public synchronized QueryManagerObject cloneQM()
			throws CloneNotSupportedException
	{
		return (QueryManagerObject)clone();
	}

	/**
	 * Both IDs must name existing queries. The true argument is always passed, and queued events
	 * are delivered afterwards.
	 */
	public synchronized void copyQueryInto(int src, int dst, boolean recreate)
			throws Exception
	{
		((QueryServer)getQuery(src)).copyQueryInto((QueryServer)getQuery(dst), true, recreate);
		_processEvents();
	}

	/**
	 * The new manager comes from the application module and shares this manager's metadata manager
	 * reference. m_cloneList is rebuilt on each call; for example, if query 3 is cloned as query
	 * 7, the list maps 3 to 7.
	 */
	public synchronized Object clone()
			throws CloneNotSupportedException
	{
		QueryManagerServer qmserverClone = (QueryManagerServer)getApplicationModule().createComponentObject(null, "oracle.dss.appmodule.QueryManager");

		qmserverClone.m_database = m_database;
		Enumeration theQueries = getQueries();
		m_cloneList = new Hashtable();
		while (theQueries.hasMoreElements())
		{
			QueryServer query_ref = (QueryServer)theQueries.nextElement();
			// The clone keeps the source's evaluate-cursor flag, which clone(false) does not carry
			// over here.
			QueryServer query = (QueryServer)query_ref.clone(false);
			query.m_propSupport.setEvaluateCursor(query_ref.isEvaluateCursor());
			// Drops any entry under the clone's ID from this manager's table before the clone is
			// handed to qmserverClone.
			removeQuery(query.getID());
			
			try
			{
				query.setQueryManager(qmserverClone);
			} catch(Exception e)
			{
				// Only the message survives; the cause is not attached to the
				// CloneNotSupportedException.
				throw new CloneNotSupportedException(e.getMessage());
			}
			// maps the original query's ID to the clone's ID
			m_cloneList.put(new Integer(query_ref.getID()), new Integer(query.getID()));
		}

		return qmserverClone;
	}

	/**
	 * Delegates to the cancel support object set up in the constructor.
	 */
	public boolean cancel()
	{
		return m_cancelSupport.cancel();
	}

	/**
	 * Moves the listener from the old manager to the new one. It also resets the per-evaluator
	 * objects and the cached version, then informs all queries. m_MMNotAvailable is cleared only
	 * when a non-null manager is set. The return value is the cancel-setup string, and any
	 * exception is wrapped in QueryRuntimeException.
	 */
	public String setMetadataManager(MetadataManagerObject mmObject)
	{
		if (m_database != null)
			m_database.removeListener(m_MMListener);
		m_database = (MetadataManagerImpl)mmObject;
		if (m_database != null)
		{
			m_database.addListener(m_MMListener);
			m_MMNotAvailable = false;
		}
		m_implementationObjectTable = new Hashtable();
		m_connectionVersion = null;
		try
		{
			return informQueriesOfMetadataManager(isDatabaseAvailable());
		}
		catch(Exception e)
		{
			throw new QueryRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null without touching cancel support when the database is not available.
	 */
	private String _setupCancelObject()
	throws ConnectionException
	{
		if (isDatabaseAvailable())
		{
			return m_cancelSupport.setup(getMetadataManager());
		}
		else 
			return null;
	}

	/**
	 * Each query is told whether the database is available, and its events are delivered right
	 * after. The first Exception stops the loop, so later queries are not informed. Throwables
	 * that are not Exceptions are dropped and the loop continues. Afterwards cancel support is set
	 * up for the new manager.
	 */
	public synchronized String informQueriesOfMetadataManager(boolean b)
	throws Exception
	{
		m_implementationObjectTable = new Hashtable();
		Enumeration Enum = m_queryTable.elements();
		while(Enum.hasMoreElements())
        {
            Query query = (Query)Enum.nextElement();
            try
            {
                query._databaseSet(b);
            }
            catch(Throwable throwable)
            {
                if(throwable instanceof Exception)
                    throw (Exception)throwable;
            }
            _processEvents();
        }
		return _setupCancelObject();
	}

	/**
	 * Gets the current MetadataManager.
	 * Throws a QueryRuntimeException if no such object has been set.
	 */
	public MetadataManagerImpl getMetadataManager()
	{
		if (m_database == null)
			throw new QueryRuntimeException(getResourceString("MetadataManager not set"), null);
		return m_database;
	}

	public ORB getORB()
	throws ConnectionException
	{
		return (ORB)getConnection().getORB();
	}

	/**
	 * The operation queue's ID selects the query, and the result is that of the last operation
	 * executed. When a metadata manager is available and the query is not migrating, the
	 * connection's transaction is saved and the evaluator transaction is set. The saved
	 * transaction is handed back after success or failure.
	 */
	public synchronized Object sendQueue(BaseOperationQueue operationQueue)
	throws Exception
	{
		long beginTime = (new Date()).getTime();


		QueryServer query = (QueryServer)getQuery(operationQueue.getID());

		Object trans = null;
		if (!isMetadataManagerNotAvailable() && !query.areWeMigrating())
		{
			trans = getConnection().getTransaction();
			query.m_mainQueryEval.setEvaluatorTransaction();
		}
		Object result = null;

		Operation operation;
		Enumeration theOperations;
		Operation getSetEval = null;
		boolean oldEval = false;
		// When the last cursor-generating operation is anything but setEvaluateCursor, cursor
		// evaluation is switched off for the operations before it. The old flag is restored just
		// before that operation runs. For a queue A, B, C with B last, A runs without evaluation,
		// while B and C run with the original setting.
		getSetEval = operationQueue.getLastCursorGeneratingOperation();
		theOperations = operationQueue.getOperations().elements();
		oldEval = query.isEvaluateCursor();
		if ((getSetEval != null) && (!getSetEval.getName().equals("setEvaluateCursor")))
			query.getPropertySupport().setEvaluateCursor(false);
		while(theOperations.hasMoreElements()) 
		{
			operation = (Operation)theOperations.nextElement(); 
			try
			{
				if ((getSetEval != null) && (getSetEval == operation) && (!getSetEval.getName().equals("setEvaluateCursor")))
					query.getPropertySupport().setEvaluateCursor(oldEval);
				result = operation.execute(query);
			}
			catch(Exception e)
			{
				// On failure with a metadata manager, created objects are deleted and the
				// transaction is rolled back. The query is also forced to rebuild and its state is
				// restored before the saved transaction is reinstated.
				query.m_mainQueryEval.setNoUpdateMode(false);
				if (!isMetadataManagerNotAvailable())
				{
					query.m_mainQueryEval.deleteCreatedObjects();
					query._rollbackTransaction();
					query.setAlwaysRebuild(true);
					query.restoreState(null);
					query.m_mainQueryEval.setTransaction(trans);
				}
				// An InvocationTargetException is converted by QueryUtil.getException before
				// rethrowing; other exceptions are rethrown unchanged.
				if (e instanceof InvocationTargetException)
				{
					Throwable target = ((InvocationTargetException)e).getTargetException();
					throw QueryUtil.getException(e);
				}
				throw e;
			}
		} 

		if ((getSetEval != null) && (!getSetEval.getName().equals("setEvaluateCursor")))
			query.getPropertySupport().setEvaluateCursor(oldEval);
		query.m_mainQueryEval.setNoUpdateMode(false);
		// A validation result has its tokens converted before it is returned to the caller.
		if ((result != null) && (result instanceof ValidationObject))
			((ValidationObject)result)._convertTokens();
		if (!isMetadataManagerNotAvailable() && !query.areWeMigrating())
		{
			query.m_mainQueryEval.cleanUpCreatedStructures();
			query.m_mainQueryEval.setTransaction(trans);
		}
		query.m_mainQueryEval.reportAfterOperation();
		long totalTime = (new Date()).getTime() - beginTime;
		QueryUtil.olapiOutput(query, ""+"Total time in QueryServer: "+totalTime+" ms");
		_processEvents();
		return result;
	}

	/**
	 * Every event goes to m_events; it is copied to the piggyback list only while component
	 * listeners are registered.
	 */
	protected synchronized void _eventHelper(QueryEvent event, int id)
	{
		if (getCompListeners().size() > 0)
			m_piggybackevents.addElement(event);
		m_events.addElement(event);
	}

	/**
	 * Delivers queued events in three stages. Piggyback events go to the first component listener.
	 * Events in m_events are fired to query listeners. Finally the remaining events go to the
	 * callback client when one is set; without a client, m_events is cleared.
	 */
	private void _processEvents() 
	throws Exception
	{
		Vector listeners = getCompListeners();
		if (listeners.size() > 0)
		{
			EventList pigevlist = new EventList();

			// The event at this index is marked as the last one. If that event's query is gone, no
			// delivered event carries the mark.
			int last_ev_idx = m_piggybackevents.size() - 1;

			for (int i = 0; i < m_piggybackevents.size(); i++) {

				QueryEvent query_ev = (QueryEvent)m_piggybackevents.elementAt(i);
				int qid = query_ev.getID();
				if (getQuery(qid) != null) {
					if (i == last_ev_idx) {
						query_ev.setLastEvent(true);
					}
					// Only the first registered component listener receives piggyback events.
					ComponentObjectListener listener = (ComponentObjectListener)listeners.elementAt(0);

					listener.eventOccured(query_ev);
				}
			}

		}

		m_piggybackevents = new EventList();
		if (m_events != null && m_events.size() > 0)
		{
			int size = m_events.size();


			boolean fireEvents = false;

			QueryEvent query_ev;
			Vector vRemoveEvents = new Vector();

			for (int i = 0; i < size; ++i) {
				query_ev = (QueryEvent)m_events.elementAt(i);
				Query query = getQuery(query_ev.getID());


				if (query != null) {

					if (!fireEvents) {
						// Events are fired only if at least one still-existing query has
						// listeners; a single such query is enough.
						fireEvents = query.anyListeners();
					}

				}

				else
					vRemoveEvents.addElement(m_events.elementAt(i));

			}

			// drop events whose query no longer exists
			for (Enumeration e = vRemoveEvents.elements(); e.hasMoreElements(); m_events.remove(e.nextElement()));

			if (fireEvents)
			{
				try
				{
					// The whole list is fired, and any Throwable is converted by
					// QueryUtil.getException.
					m_events.fire(this, null, false);
				} catch(Throwable t)
				{
					throw QueryUtil.getException(t);
				}

			}
		}

		// getEventList copies and clears m_events, so the client receives every event still queued
		// at this point.
		if (client != null)
		{
			EventObject eventList[] = getEventList();
			EventList oldEventList = null;
			for (int i = 0; i < eventList.length; i++)
			{
				QueryEvent qEvent = (QueryEvent)eventList[i];
				if (qEvent instanceof CursorCarryingEvent)
				{
					QueryDataAccess qda = (QueryDataAccess)((CursorCarryingEvent)qEvent).getDataAccess();
					QueryDataAccess newQDA = null;
					CubeCursor oldCursor = null;

					if (qda != null)
					{
						// hand the client a data access built on a cloned cursor
						Constructor c =
							qda.getClass().getConstructor(new Class[]{Class.forName("oracle.dss.dataSource.common.CubeCursor"), qda.getDataDirector().getClass()});              
						oldCursor = qda.getCubeCursor();
						// The original cursor's m_initialized flag is false only while it is
						// cloned and is then set back, so the original keeps its state.
						boolean oldState = oldCursor.m_initialized;
						qda.getCubeCursor().m_initialized = false;
						newQDA = (QueryDataAccess)c.newInstance(new Object[]{qda.getCubeCursor().clone(this), qda.getDataDirector()});
						qda.getCubeCursor().m_initialized = oldState;
						((CursorCarryingEvent)qEvent).setDataAccess(newQDA);
					}
				}
			}

			try
			{
				client.processEventList(eventList);
			}
			catch(QueryRuntimeException e)
			{
				// A runtime failure from the client is rethrown as a checked QueryException that
				// carries the wrapped exception; one that wraps nothing is rethrown as is.
				if (e.getPreviousException() == null)
					throw e;
				throw new QueryException(e.getPreviousException().getMessage(), e.getPreviousException());
			}
		}
		else
			m_events = new EventList();
	}

	/**
	 * Entries stay valid only until the metadata manager changes, because setMetadataManager and
	 * informQueriesOfMetadataManager replace the table.
	 */
	protected void setEvaluatorImplementationObject(String evaluatorID, Object imp)
	{
		m_implementationObjectTable.put(evaluatorID, imp);
	}

	protected Object getEvaluatorImplementationObject(String evaluatorID)
	{
		return m_implementationObjectTable.get(evaluatorID);
	}

	/**
	 * Return true if the PiggyBackMessageManager is to be used to transmit events.
	 */
	public boolean isRegWithPiggyMan()
	{
		// Always true, so events are always routed through the piggyback path.
		return true;
	}

	public void setCallbackObject(CallbackObject callbackObject)
	{
		client = callbackObject;
	}

	/**
	 * A null locale loads the bundles for the JVM default locale. getBundle throws
	 * MissingResourceException when a bundle cannot be found.
	 */
	protected void updateResourceBundle(Locale locale)
	{
		if (locale != null)
		{
			rServerBundle = ResourceBundle.getBundle("oracle.dss.dataSource.resource.QueryBundle", locale);
			rBundle = ResourceBundle.getBundle("oracle.dss.dataSource.common.resource.QueryCommonBundle", locale);
		}
		else
		{
			rServerBundle = ResourceBundle.getBundle("oracle.dss.dataSource.resource.QueryBundle");
			rBundle = ResourceBundle.getBundle("oracle.dss.dataSource.common.resource.QueryCommonBundle");
		}
	}

	/**
	 * Loads the bundles on first use with getLocale. getString throws MissingResourceException for
	 * an unknown key, so the key itself is returned only if the bundle is still null after
	 * loading.
	 */
	public String getResourceString(String string)
	{
		if (rServerBundle == null)
			updateResourceBundle(getLocale());

		if(rServerBundle != null) {
			return rServerBundle.getString(string);
		}

		return string;
	}

	public String clientgetResourceString(String string)
	{
		if (rBundle == null)
			updateResourceBundle(getLocale());

		if (rBundle != null) {
			return rBundle.getString(string);
		}

		return string;
	}

	/**
	 * Returns a snapshot of the queued events and starts a new empty list, so each event is handed
	 * out once.
	 */
	private EventObject[] getEventList()
	{
		EventList list = (EventList)m_events.clone();
		EventObject evList[] = new EventObject[list.size()];
		for (int i = 0; i < list.size(); i++)
			evList[i] = (EventObject)list.elementAt(i);

		m_events = new EventList();
		return evList;
	}

	public MetadataManagerServices getMetadataManagerServices() {
		return getMetadataManager();
	}

	/**
	 * Initialized with the other field initializers before the constructor body, so a handler
	 * exists from construction on.
	 */
	protected transient ErrorHandler m_eh = new DefaultErrorHandler();
	/**
	 * Set by setCallbackObject. While null, _processEvents discards queued events after firing
	 * them instead of sending them to a client.
	 */
	protected CallbackObject client;

}
