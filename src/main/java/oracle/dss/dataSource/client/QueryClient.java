/*
 * Keeps a client-side query in step with a query held behind the query manager's proxy, which is
 * addressed by getID(). Edits that change the result are packed as named Operation objects with
 * typed Parameters. These include drill, layout, pivot, swap, selections, totals and maps. Each is
 * paired with an EventList of changing events and added to the main m_opQueue. Reads, settings and
 * one-off calls go through a fresh temporary OperationQueue, and many simple setters call the
 * proxy directly. Local PropertySupport and MapSupport copies are replaced from the proxy whenever
 * m_needsPropSync is armed. Persisted XML that arrives before a proxy exists is held, handed over
 * once _setQueryManager binds a manager, and then _databaseSet restarts the query from it.
 */
package oracle.dss.dataSource.client;

import com.sun.java.util.collections.List;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.event.UndoableEditListener;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.ConsumedOperations;
import oracle.dss.dataSource.common.DataChangingEvent;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillRequestingEvent;
import oracle.dss.dataSource.common.EventList;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutChangingEvent;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OperationQueue;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryDataDirector;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryManagerObject;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.RecoveryInfo;
import oracle.dss.dataSource.common.SelectionChangingEvent;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.StateChangingEvent;
import oracle.dss.dataSource.common.TotalChangingEvent;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;
import oracle.dss.util.QDR;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Reference;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.BIParseException;
import oracle.dss.util.xml.BIXMLException;
import oracle.dss.util.xml.XMLObjectReader;

import org.omg.CORBA.ORB;

public class QueryClient extends Query
{
  /**
   * Manager this query is bound to. getQueryManager casts it to the common type, and
   * getQueryManagerProxy reaches the proxy through it, so every forwarding path depends on it
   * being set.
   */
  private QueryManager m_queryManager;
  /**
   * Persisted aggregates. setPersistableComponents stores them only while no manager is bound, and
   * they are dropped once the held XML has been passed to the proxy.
   */
  private transient AggregateInfo [] m_aggregateInfo;
  /**
   * XML held between setXMLAsString and the moment a proxy exists. _reestablishFromPersistence
   * sends it and then nulls it, so each loaded string is handed over at most once.
   */
  private transient String m_xml;
  /**
   * Context kept by setXML only before a manager is bound; it is cleared together with the held
   * XML.
   */
  private transient XMLContext m_XMLContext;
  /**
   * Set when initialize sees NoEvalOnLoad true, and cleared by setEvaluateCursor(true).
   * _databaseSet reads it to switch cursor evaluation off again after a restart from persistence.
   */
  private transient boolean m_noEvalOnReload;
  /**
   * Pending request to copy map and property support from the proxy. It is armed just before
   * operations that can change them on the proxy side and is reset by every syncMapProp call.
   */
  private transient boolean m_needsPropSync;

  /**
   * Builds the listener lists and a main queue with no manager. A manager must be bound later,
   * through setQueryManager or initialize, before anything can reach a proxy.
   */
  public QueryClient()
  {
    m_listeners = new ClientListenerLists ();
    // The main queue starts in the current auto-update mode, carries this query's ID and shares
    // the listener lists that every temporary queue also receives.
    m_opQueue = new OperationQueue (isAutoUpdate(), null, getID(), m_listeners);
  }

  /**
   * Binds and registers with qryMgr before creating the map support. A failure while binding
   * propagates and leaves m_mapSupport unset.
   */
  public QueryClient (QueryManager qryMgr) throws Exception
  {
    this ();
    setQueryManager (qryMgr);
    m_mapSupport = new MapSupport (this);
  }

  /**
   * Always false in this class, so each "!isDesignTime () && isProxySet ()" guard here depends
   * only on whether a proxy is reachable.
   */
  protected boolean isDesignTime ()
  {
    return false;
  }

  /**
   * Shortcut lookup with no calculation flag, no object to store and caching allowed.
   */
  public MDObject getMDObject (String property, String value, String type)
    throws MetadataManagerException
  {
    return getMDObject (property, value, type, false, null, true);
  }

  /**
   * Looks in the client-side cache through the superclass first. Only on a miss, and only with a
   * proxy, it asks the proxy. It then calls the superclass again, passing the found object, so the
   * next lookup for the same property, value and type is answered locally without a proxy round
   * trip.
   */
  public MDObject getMDObject (String property, String value, String type, boolean isCalc,
    MDObject obj, boolean allowCache) throws MetadataManagerException
  {
    MDObject md = super.getMDObject (property, value, type, isCalc, obj, true);
    if (md == null && !isDesignTime () && isProxySet ())
    {
      md = getQueryManagerProxy ().getMDObject (getID (), property, value, type, isCalc, obj, false);
      if (md != null)
        //cache the object in the client
        super.getMDObject (property, value, type, isCalc, md, false);
    }
    return md;
  }

  /**
   * Updates the MDCACHE flag locally before forwarding it; the same flag decides whether
   * getMMMeasures keeps its result in m_mdObjectCache. Without a proxy only the local flag
   * changes.
   */
  public void setMDCACHE (boolean val) throws Exception
  {
    MDCACHE = val;
    OperationQueue tmpOpQueue;
    if (!isDesignTime () && isProxySet ()
      && ((tmpOpQueue = generateTempOpQueue ()) != null))
    {
      try
      {
        Object retval = tmpOpQueue.addOperation (
          new Operation ("setMDCACHE", new Parameter []
          {new Parameter (new Boolean (val), Class.forName ("java.lang.Boolean"))}, true));
      }
      catch (Throwable t)
      {
        // Checked and runtime exceptions from the proxy call are rethrown unchanged, which the
        // method's "throws Exception" allows without wrapping.
        if (t instanceof Exception)
          throw (Exception)t;
      }
    }
  }

  /**
   * Binds this Query instance to the query manager it works thru.
   *
   * @param qryMgr <code>oracle.dss.dataSource.common.QueryManager</code>
   * @exception Exception Thrown when there is an error or any thrown runtime exception.
  */
  public void setQueryManager (oracle.dss.dataSource.common.QueryManager qryMgr) throws Exception
  {
    try
    {
      // register is true, so the query is added to the manager. fromXMLPersistence is false, so
      // the drilling and fetch settings are also copied from the manager.
      _setQueryManager ((QueryManager)qryMgr, true, false);
    }
    catch (Throwable t)
    {
      if (t instanceof Exception)
        throw (Exception)t;
    }
  }

  /**
   * Null when no manager is bound or when it is not the client QueryManager type. isProxySet
   * relies on this null to decide whether forwarding is possible.
   */
  protected QueryManagerObject getQueryManagerProxy ()
  {
    return (getQueryManager () instanceof oracle.dss.dataSource.client.QueryManager)
      ? ((oracle.dss.dataSource.client.QueryManager)getQueryManager ()).getProxy ()
      : null;
  }

  /**
   * Returns null when no manager is bound; the cast expects the client QueryManager type.
   */
  protected oracle.dss.dataSource.client.QueryManager _getQueryManager ()
  {
    return (oracle.dss.dataSource.client.QueryManager)getQueryManager ();
  }

  /**
   * Acts only after persisted state was loaded. Once a proxy exists, the held XML is handed to the
   * query's twin on the proxy, then the held XML, context and aggregates are dropped. When a
   * metadata manager is present, _databaseSet then restarts the query if the database is reachable.
   */
  private void _reestablishFromPersistence () throws Throwable
  {
    // Nothing happens unless _validate or syncQuery has marked persisted state as loaded.
    if (m_persistentStateSet)
    {
      // XML that arrived before a proxy stays in m_xml. This branch runs on the first call after
      // both exist, whether that call comes from setXMLAsString or from _setQueryManager.
      if (isProxySet () && m_xml != null)
      {
        OperationQueue tmpOpQueue = generateTempOpQueue ();
        if (tmpOpQueue != null)
          tmpOpQueue.addOperation (new Operation ("setXMLAsString", new Parameter []
            {new Parameter (m_xml, Class.forName ("java.lang.String"))}, true));
        // The held XML, context and aggregates are cleared even when no temporary queue could be
        // built, so a later call will not send the XML again.
        m_XMLContext = null;
        m_xml = null;
        m_aggregateInfo = null;
      }

      // The restart follows the database availability reported by the manager. _databaseSet does
      // nothing beyond its cache reset when the manager reports false.
      if (getMetadataManager () != null)
      {
        _databaseSet (_getQueryManager ().isDatabaseAvailable ());
      }
    }
  }

  /**
   * register adds this query to the manager's list. fromXMLPersistence skips the settings that
   * loaded XML already carries. Failures in the superclass binding are ignored, but errors from
   * the later steps, including the persistence hand-over, propagate to the caller.
   */
  protected void _setQueryManager (QueryManager qryMgr, boolean register,
    boolean fromXMLPersistence) throws Throwable
  {
    try
    {
      super.setQueryManager (qryMgr);
    }
    catch (Exception e) {} //ignore

    // Bound and registered before the copies below, so the setters forward them to the new
    // manager's proxy under the ID it gave this query.
    m_queryManager = qryMgr;

    if (register)
    {
      getQueryManager ().addQuery (this);
    }

    //transient state that needs to be passed oop (not in XML)
    setDebugMode (qryMgr.isDebugMode ());
    setAllowDivideByZero (qryMgr.isAllowDivideByZero ());
    setProperties (qryMgr.getProperties ());
    setSQLDump (qryMgr.getSQLDump ());
    setQuerySQLType (qryMgr.getQuerySQLType ());
    setQueryValueOnly (qryMgr.isQueryValueOnly ());
    setSelfCalcTotals (qryMgr.isSelfCalcTotals ());
    // Assigned directly, so unlike the setters around it this flag is not forwarded to the proxy.
    m_QADebugMode = qryMgr.isQADebugMode ();
    setPrintQueryState (qryMgr.isPrintQueryState ());
    setSeparatePage (qryMgr.isSeparatePage ());
    setAnnotationsAllowed (qryMgr.areAnnotationsAllowed ());

    //present in XML - does not need to be copied here
    if (!fromXMLPersistence)
    {
      setHierarchicalDrilling (qryMgr.isHierarchicalDrilling ());
      setFetchSize (qryMgr.getFetchSize ());
      setFetchPageEdge (qryMgr.getFetchPageEdge ());
      setAsymmetricDrilling (qryMgr.isAsymmetricDrilling ());
      setDrillWithFilteredChildren (qryMgr.isDrillWithFilteredChildren ());
    }

    // The main queue learns the proxy and manager only here, after the settings above were
    // forwarded directly through getQueryManagerProxy.
    getOpQueue ().setProxy (getQueryManagerProxy ());
    getOpQueue ().setQueryManager (qryMgr);

    // Runs last, so XML loaded before binding is sent only once the proxy and the queue are both
    // ready.
    _reestablishFromPersistence ();
  }

  public oracle.dss.dataSource.common.QueryManager getQueryManager ()
  {
    return (oracle.dss.dataSource.common.QueryManager)m_queryManager;
  }

  /**
   * Goes straight to the proxy and keeps no local copy, so without a proxy the call has no effect.
   */
  public void setAlwaysRebuild (boolean val)
  {
    if (isProxySet ())
      getQueryManagerProxy ().setAlwaysRebuild (getID (), val);
  }

  /**
   * Passed straight to the proxy for this query ID; without a proxy nothing happens and nothing is
   * thrown.
   */
  public void setClearAll (QueryState qs) throws QueryException
  {
    if (isProxySet ())
      getQueryManagerProxy ().setClearAll (getID (), qs);
  }

  /**
   * Set the XML validation mode, true for validating.
   *
   * @param val <code>true</code> to validate XML
  */
  public void setXMLValidated (boolean val)
  {
    // Stored locally as well, because _validate reads isXMLValidated on the client before the XML
    // is passed on.
    super.setXMLValidated (val);
    if (isProxySet ())
      getQueryManagerProxy ().setXMLValidated (getID (), val);
  }

  /**
   * Marks persisted state as loaded before anything else, so _reestablishFromPersistence and
   * _databaseSet act on this load even when validation returns false. When validation mode is off,
   * the string is not parsed at all and the result is true.
   */
  protected boolean _validate (String xmlAsString)
    throws BIPersistenceException
  {
    m_persistentStateSet = true;
    try
    {
      if (isXMLValidated ())
      {
        XMLObjectReader reader = new XMLObjectReader (xmlAsString);

        try
        {
          // A DTD syntax error is logged here and rethrown. The outer handler then catches it,
          // logs it again together with the XML text, and returns false instead of throwing.
          reader.setValidationMode (true);
          reader.setDTD ("/oracle/dss/dataSource/common/Query.dtd", "Query");
        }
        catch (BIParseException ex)
        {
          String errStr = ex.toString ();
          getErrorHandler ().log (errStr, getClass ().getName (), "setXMLAsString");
          errStr = "Syntax error in DTD in line number "
                 + ex.getLineNumber () + ", column number "
                 + ex.getColumnNumber ();
          getErrorHandler ().log (errStr, getClass ().getName (), "setXMLAsString");
          throw ex;
        }
        catch (BIXMLException ex)
        {
          // An XML-layer failure is wrapped so callers only see BIPersistenceException, with the
          // earlier exception kept as its cause.
          throw new BIPersistenceException (ex.getMessage (),
                                   (Exception)ex.getPreviousException ());
        }
      }
    }
    catch (BIParseException ex)
    {
      // Parse failures are reported rather than thrown. The message, the line and column, the
      // whole XML, and the text from the reported column onward all go to the error handler.
      String errStr = ex.toString ();
      getErrorHandler ().log (errStr, getClass ().getName (), "setXMLAsString");
      errStr = "Syntax error in XML in line number "
             + ex.getLineNumber () + ", column number "
             + ex.getColumnNumber ();
      getErrorHandler ().log (errStr, getClass ().getName (), "setXMLAsString");
      getErrorHandler ().log (xmlAsString, getClass ().getName (), "setXMLAsString");
      getErrorHandler ().log ("Error starts at:", getClass ().getName (), "setXMLAsString");
      // The column is used as an index into the whole string. For example, column 40 logs the XML
      // from character 40 of the full text, whatever line the error is on.
      getErrorHandler ().log (xmlAsString.substring (ex.getColumnNumber ()), getClass ().getName (), "setXMLAsString");
      return false;
    }
    catch (BIXMLException ex)
    {
      throw new BIPersistenceException (ex.getMessage (),
                               (Exception)ex.getPreviousException ());
    }
    catch (QueryRuntimeException qre)
    {
      // Runtime query failures raised during parsing are converted into the declared checked type,
      // keeping the original as cause.
      throw new BIPersistenceException (qre.getMessage (),qre);
    }

    return true;
  }

  /**
   * Returns the validation result. The string is kept and handed to the proxy whether or not it
   * validated.
   */
  public boolean setXMLAsString (String xmlAsString) throws BIPersistenceException
  {
    boolean retval;

    // Stored before validation so that _reestablishFromPersistence can find it in the next step.
    m_xml = xmlAsString;
    retval = _validate (xmlAsString);
    try
    {
      _reestablishFromPersistence ();
    }
    catch (Throwable t)
    {
      // Exceptions keep their cause; other Throwables become a BIPersistenceException that carries
      // only the message.
      if (t instanceof Exception)
        throw new BIPersistenceException (t.getMessage (), (Exception)t);
      throw new BIPersistenceException (t.getMessage (), null);
    }

    return retval;
  }

  /**
   * Asks the proxy for the SQL through a temporary queue. It returns null when there is no proxy
   * or no temporary queue could be made.
   */
  public String getQuerySQL (int whatOptimizations, long limitRows)
    throws QueryException
  {
    try
    {
      String retval = null;
      OperationQueue tmpOpQueue;

      if (!isDesignTime () && isProxySet ()
        && ((tmpOpQueue = generateTempOpQueue ()) != null))
      {
        try
        {
          // Primitive arguments are boxed, and each Parameter carries its value with an explicitly
          // named class.
          retval = (String)tmpOpQueue.addOperation (
            new Operation ("getQuerySQL", new Parameter []
            {new Parameter (new Integer (whatOptimizations), Class.forName ("java.lang.Integer")),
             new Parameter (new Long (limitRows), Class.forName ("java.lang.Long"))}, false));
        }
        catch (Throwable t)
        {
          // A QueryException raised by the proxy call is rethrown unchanged.
          if (t instanceof QueryException)
            throw (QueryException)t;
        }
      }

      return retval;
    }
    catch (Throwable t)
    {
      // Every failure leaves through rethrowUnchecked, which throws the same object again without
      // wrapping it.
      throw rethrowUnchecked (t);
    }
  }

  /**
   * The local value is set first, then forwarded, so the proxy only gets a value the superclass
   * accepted.
   */
  public void setQuerySQLType (long sqlType)
  {
    super.setQuerySQLType (sqlType);
    // Also called from _setQueryManager, where the proxy is already reachable through the newly
    // bound manager.
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setQuerySQLType (getID (), sqlType);
  }

  public void setQueryValueOnly (boolean _queryValueOnly)
  {
    super.setQueryValueOnly (_queryValueOnly);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setQueryValueOnly (getID (), _queryValueOnly);
  }

  /**
   * Both the local setting and the forwarded one change only when a proxy exists; without a proxy
   * the call leaves everything as it was.
   */
  public void setSeparatePageDimensions (boolean separatePageDimensions)
  {
    try
    {
      OperationQueue tmpOpQueue;

      if (!isDesignTime () && isProxySet ())
      {
        super.setSeparatePageDimensions (separatePageDimensions);
        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          try
          {
            Object retval = tmpOpQueue.addOperation (
              new Operation ("setSeparatePageDimensions", new Parameter []
              {new Parameter (new Boolean (separatePageDimensions), Class.forName ("java.lang.Boolean"))}, true));
          }
          catch (Throwable t)
          {
            // Failures are wrapped as QueryRuntimeException because this setter declares no
            // checked exceptions.
            if (t instanceof Exception)
              throw new QueryRuntimeException (t.getMessage (), t);
          }
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same shape as setSeparatePageDimensions: with no proxy the call does nothing, otherwise the
   * value is set locally and then forwarded.
   */
  public void setSQLOnly (boolean _sqlOnly)
  {
    try
    {
      OperationQueue tmpOpQueue;

      if (!isDesignTime () && isProxySet ())
      {
        super.setSQLOnly (_sqlOnly);
        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          try
          {
            Object retval = tmpOpQueue.addOperation (
              new Operation ("setSQLOnly", new Parameter []
              {new Parameter (new Boolean (_sqlOnly), Class.forName ("java.lang.Boolean"))}, true));
          }
          catch (Throwable t)
          {
            if (t instanceof Exception)
              throw new QueryRuntimeException (t.getMessage (), t);
          }
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Measures are always set locally. With a proxy they are then pushed as an initCubeQuery
   * operation, with the measures as the first argument and a null dimensions argument.
   */
  public void setMeasures (String [] measures)
  {
    try
    {
      super.setMeasures (measures);
      if (!isDesignTime () && isProxySet ())
      {
        OperationQueue tmpOpQueue;

        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          try
          {
            Object retval = tmpOpQueue.addOperation (
              new Operation ("initCubeQuery", new Parameter []
              {new Parameter (measures, Class.forName ("[Ljava.lang.String;")),
               new Parameter (null, Class.forName ("[[Ljava.lang.String;"))}, true));
          }
          catch (Throwable t)
          {
            // Any failure, checked or not, becomes a QueryRuntimeException carrying the original.
            throw new QueryRuntimeException (t.getMessage (),t);
          }
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * With a proxy, the measures are read from it and stored in the local property support before
   * returning, so the local copy follows the proxy. Without a proxy the locally held measures are
   * returned. The result is null when no temporary queue can be built.
   */
  public String [] getMeasures ()
  {
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) == null)
        return null;

      String [] retval = null;
      try
      {
        retval = (String [])tmpOpQueue.addOperation (
          new Operation ("getMeasures", null, false));
      }
      catch (IllegalArgumentException iae)
      {
        // IllegalArgumentException passes through unwrapped so argument errors keep their type;
        // anything else becomes QueryRuntimeException.
        throw iae;
      }
      catch (Throwable t)
      {
        throw new QueryRuntimeException (t.getMessage (), t);
      }

      m_propSupport.setMeasures (retval);
    }

    return m_propSupport.getMeasures ();
  }

  /**
   * Copies local state through _clone, binds the copy to the same manager (registering it), and
   * then asks the proxy to copy this ID's query into the copy's ID. Binding must come first
   * because that proxy call uses cl.getID(). Any failure is reported as CloneNotSupportedException
   * carrying only the message.
   */
  public Object clone (boolean shared) throws CloneNotSupportedException
  {
    QueryClient cl = (QueryClient)_clone (shared);

    try
    {
      cl.setQueryManager (getQueryManager ());
    }
    catch (Exception e)
    {
      throw new CloneNotSupportedException (e.getMessage ());
    }

    if (isProxySet ())
    {
      try
      {
        getQueryManagerProxy ().copyQueryInto (getID (), cl.getID (), shared);
      }
      catch (Exception e)
      {
        throw new CloneNotSupportedException (e.getMessage ());
      }
    }

    return cl;
  }

  protected Query _clone (boolean shared) throws CloneNotSupportedException
  {
    return super._clone (shared);
  }

  /**
   * Passing true clears the NoEvalOnLoad marker, so a later restart from persistence will not
   * switch evaluation back off.
   */
  public void setEvaluateCursor (boolean autoUpdate)
    throws MetadataManagerException, SelectionException,
           InvalidStepArgException, QueryException
  {
    try
    {
      super.setEvaluateCursor (autoUpdate);
      if (autoUpdate)
        m_noEvalOnReload = false;

      if (!isDesignTime () && isProxySet ())
      {
        // Sends the value the property support holds after the superclass call, not the raw
        // argument.
        Parameter [] parms =
        {
          new Parameter (new Boolean (m_propSupport.isEvaluateCursor ()), Class.forName ("java.lang.Boolean"))
        };

        OperationQueue tmpOpQueue;

        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          Operation op = new Operation ("setEvaluateCursor", parms, true);

          try
          {
            Object retval = tmpOpQueue.addOperation (op);
          }
          catch (Throwable t)
          {
            exceptionThrower (t);
          }
        }
	  }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  public synchronized void drill (String dimension, String hier, String level,
      int direction, String member, String value)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Member drill with no page index (-1) and no QDR.
    drill (dimension, hier, level, direction, member, value, -1, null);
  }

  public synchronized void drill (String dimension, String hier, String level,
      int direction, String member, String value, OlapQDR olapQdr)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Same drill with a QDR but no page index (-1).
    drill (dimension, hier, level, direction, member, value, -1, olapQdr);
  }

  /**
   * The DrillRequestingEvent and DataChangingEvent travel on the main queue together with the
   * operation, so its listeners see both for this edit.
   */
  public synchronized void drill (String dimension, String hier, String level,
      int direction, String member, String value, int pageIndex,
      OlapQDR olapQdr)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (hier, Class.forName ("java.lang.String")),
        new Parameter (level, Class.forName ("java.lang.String")),
        new Parameter (new Integer (direction), Class.forName ("java.lang.Integer")),
        new Parameter (member, Class.forName ("java.lang.String")),
        new Parameter (value, Class.forName ("java.lang.String")),
        new Parameter (new Integer (pageIndex), Class.forName ("java.lang.Integer")),
        new Parameter (olapQdr, Class.forName ("oracle.dss.selection.OlapQDR"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new DrillRequestingEvent (this, dimension, hier, level, direction, member, value, pageIndex, olapQdr));
      evtList.addElement (new DataChangingEvent (this, true, 1));
      // Page state for the drilled dimension is captured before queuing, so it reflects the state
      // before the drill.
      capturePageStatebyCursor (dimension);

      Operation op = new Operation ("drill", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  public synchronized void drill (String dimension, String hier, String level,
    String member, int depth, java.util.BitSet tree)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Tree drill with a null extra argument.
    drill (dimension, hier, level, member, depth, tree, null);
  }

  /**
   * Tree-based drill that follows the same queue, event and page-capture steps as the member
   * drill, with a depth and a BitSet in place of direction and value.
   */
  public synchronized void drill (String dimension, String hier, String level,
    String member, int depth, java.util.BitSet tree, Object extra)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      // A null tree is sent as an empty BitSet. The DrillRequestingEvent still carries the
      // original, possibly null, value.
      BitSet b = (tree == null) ? new BitSet () : tree;

      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (hier, Class.forName ("java.lang.String")),
        new Parameter (level, Class.forName ("java.lang.String")),
        new Parameter (member, Class.forName ("java.lang.String")),
        new Parameter (new Integer (depth), Class.forName ("java.lang.Integer")),
        new Parameter (b, Class.forName ("java.util.BitSet")),
        new Parameter (extra, Class.forName ("java.lang.Object"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new DrillRequestingEvent (this, dimension, hier, level, member, depth, tree));
      evtList.addElement (new DataChangingEvent (this, true, 1));
      capturePageStatebyCursor (dimension);

      Operation op = new Operation ("drill", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  public synchronized Boolean layout (String [][] layoutSpec)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Uses the main queue and sends true as the useOpQueue parameter.
    return _layout (m_opQueue, layoutSpec, true);
  }

  /**
   * que is cast to OperationQueue, so it must be one. Totals are predicted on the client from the
   * requested layout, so a TotalChangingEvent can be sent along with the layout event.
   */
  protected Boolean _layout (BaseOperationQueue que, String [][] layoutSpec,
    boolean useOpQueue) throws MetadataManagerException,
    QueryException, SelectionException, InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (layoutSpec, Class.forName ("[[Ljava.lang.String;")),
        new Parameter (new Boolean (useOpQueue), Class.forName ("java.lang.Boolean"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new LayoutChangingEvent (this, layoutSpec));

      //fire total events here
      QueryState qs = getQueryState ();
      // The prediction needs a current state with a dim tree and a non-null spec. Otherwise only
      // the layout and data events are sent.
      if (qs != null && qs.getDimTree () != null && layoutSpec != null)
      {
        // A tree built from the requested spec stands for the layout after the change.
        // adjustTotalSteps works on a clone of the selections, and getTotalEvent compares the
        // current selections and tree with the adjusted ones.
        DimTree dt = new  DimTree (Node.getNodeArray (layoutSpec, null, null), null);
        SelectionList adjustedSelections = dt.adjustTotalSteps ((SelectionList)qs.getSelections ().clone ());
        TotalChangingEvent tEvt = (TotalChangingEvent)getTotalEvent (qs.getSelections (),
          adjustedSelections, qs.getDimTree (), dt, true);
        if (tEvt != null)
          evtList.addElement (tEvt);
      }

      evtList.addElement (new DataChangingEvent (this, true, 2));
      // The null is cast so the String[] overload is chosen; no particular dimension is named for
      // a layout change.
      capturePageStatebyCursor ((String [])null);
      Operation op = new Operation ("layout", parms, true);
      Boolean retval = null;

      try
      {
        // The returned Boolean is whatever the queue hands back; it stays null if the queue call
        // fails.
        retval = (Boolean)((OperationQueue)que).addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      return retval;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Reads the layout through a temporary queue with no proxy check here, so the result depends
   * only on whether a temporary queue can be built; otherwise it returns null.
   */
  public String [][] getLayout  ()
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  String [][] retval = null;
	  try
	  {
		retval = (String [][])tmpOpQueue.addOperation (
		  new Operation ("getLayout", null, false));
	  }
	  catch (IllegalArgumentException iae)
	  {
		throw iae;
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * Totals are predicted on a clone of the current dim tree with doPivot applied, so the query
   * state itself is left alone until the queued pivot runs.
   */
  public synchronized void pivot (String dim1,
      String dim2, int position)
    throws MetadataManagerException, SelectionException, QueryException,
    InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (dim1, Class.forName ("java.lang.String")),
        new Parameter (dim2, Class.forName ("java.lang.String")),
        new Parameter (new Integer (position), Class.forName ("java.lang.Integer"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new LayoutChangingEvent (this, dim1, dim2,
        position));

      //fire total events here
      try
      {
        QueryState qs = getQueryState ();
        if (qs != null && qs.getDimTree () != null)
        {
          DimTree dt = (DimTree)qs.getDimTree ().clone ();
          doPivot (dim1, dim2, position, dt);
          SelectionList adjustedSelections = dt.adjustTotalSteps ((SelectionList)qs.getSelections ().clone ());
          TotalChangingEvent tEvt = (TotalChangingEvent)getTotalEvent (qs.getSelections (),
            adjustedSelections, qs.getDimTree (), dt, true);
          if (tEvt != null)
            evtList.addElement (tEvt);
        }
      }
      catch (CloneNotSupportedException cnse)
      {
        // A CloneNotSupportedException from the tree or selections becomes a CloneException to fit
        // the declared exceptions.
        throw new CloneException (cnse.getMessage (), cnse);
      }

      evtList.addElement (new DataChangingEvent (this, true, 2));
      capturePageStatebyCursor ((String [])null);
      Operation op = new Operation ("pivot", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same flow as pivot, with doSwap applied to the cloned tree to predict total changes.
   */
  public synchronized void swap (String dim1, String dim2)
    throws MetadataManagerException, SelectionException, QueryException,
    InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (dim1, Class.forName ("java.lang.String")),
        new Parameter (dim2, Class.forName ("java.lang.String"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new LayoutChangingEvent (this, dim1, dim2));

      //fire total events here
      try
      {
        QueryState qs = getQueryState ();
        if (qs != null && qs.getDimTree () != null)
        {
          DimTree dt = (DimTree)qs.getDimTree ().clone ();

          doSwap (dim1, dim2, dt);
          SelectionList adjustedSelections = dt.adjustTotalSteps ((SelectionList)qs.getSelections ().clone ());
          TotalChangingEvent tEvt = (TotalChangingEvent)getTotalEvent (qs.getSelections (),
            adjustedSelections, qs.getDimTree (), dt, true);
          if (tEvt != null)
            evtList.addElement (tEvt);
        }
      }
      catch (CloneNotSupportedException cnse)
      {
        throw new CloneException (cnse.getMessage (), cnse);
      }

      evtList.addElement (new DataChangingEvent (this, true, 2));
      capturePageStatebyCursor ((String [])null);
      Operation op = new Operation ("swap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same flow as pivot, with swapEdge applied to the cloned tree.
   */
  public synchronized void swapEdges (int edge1, int edge2)
    throws MetadataManagerException, SelectionException, QueryException,
    InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (new Integer (edge1), Class.forName ("java.lang.Integer")),
        new Parameter (new Integer (edge2), Class.forName ("java.lang.Integer"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new LayoutChangingEvent (this, edge1, edge2));

      //fire total events here
      try
      {
        QueryState qs = getQueryState ();
        if (qs != null && qs.getDimTree () != null)
        {
          DimTree dt = (DimTree)qs.getDimTree ().clone ();

          dt.swapEdge (edge1, edge2, true);
          SelectionList adjustedSelections = dt.adjustTotalSteps ((SelectionList)qs.getSelections ().clone ());
          TotalChangingEvent tEvt = (TotalChangingEvent)getTotalEvent (qs.getSelections (),
            adjustedSelections, qs.getDimTree (), dt, true);
          if (tEvt != null)
            evtList.addElement (tEvt);
        }
      }
      catch (CloneNotSupportedException cnse)
      {
        throw new CloneException (cnse.getMessage (), cnse);
      }

      evtList.addElement (new DataChangingEvent (this, true, 2));
      // Page state is captured only when neither edge is DrillConstants.PAGE_EDGE. Swapping two
      // non-page edges captures it; any swap that involves the page edge does not.
      if (edge1 != DrillConstants.PAGE_EDGE && edge2 != DrillConstants.PAGE_EDGE)
        capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("swapEdges", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * A null selection is rejected before any event is built. The selection's dimension names the
   * page state to capture.
   */
  public synchronized void applySelection (Selection sel)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      if (sel == null)
        throw new IllegalArgException (getResourceString ("Selection argument must not be null"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (sel, Class.forName ("oracle.dss.selection.Selection"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new SelectionChangingEvent (this, new Selection [] { sel }));
      evtList.addElement (new DataChangingEvent (this, true, 3));
      capturePageStatebyCursor (sel.getDimension ());
      Operation op = new Operation ("applySelection", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Works like applySelection, but the SelectionChangingEvent gets an extra true argument, and
   * this method is not synchronized.
   */
  public void removeSelection (Selection sel) throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      if (sel == null)
        throw new IllegalArgException (getResourceString ("Selection argument must not be null"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (sel, Class.forName ("oracle.dss.selection.Selection"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new SelectionChangingEvent (this, new Selection [] { sel }, true));

      evtList.addElement (new DataChangingEvent (this, true, 3));
      capturePageStatebyCursor (sel.getDimension ());
      Operation op = new Operation ("removeSelection", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  public synchronized void applySelections (Selection[] sels)
    throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    // Sends the selections on the main queue, with true as useOpQueue.
    _applySelections (m_opQueue, sels, true);
  }

  /**
   * sels may be null: the events and the operation are still queued, and only the page capture is
   * skipped. For selections on dimensions A and B, the capture receives {A, B} in array order.
   */
  protected void _applySelections (BaseOperationQueue que, Selection[] sels,
    boolean useOpQueue) throws MetadataManagerException, QueryException,
    SelectionException, InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
	new Parameter (sels, Class.forName ("[Loracle.dss.selection.Selection;")),
	new Parameter (new Boolean (useOpQueue), Class.forName ("java.lang.Boolean"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new SelectionChangingEvent (this, sels));
      evtList.addElement (new DataChangingEvent (this, true, 3));
      if (sels != null)
      {
        String [] dims = new String [sels.length];
        int i = 0;
        while (i < sels.length)
          dims [i] = sels [i ++].getDimension ();
        capturePageStatebyCursor (dims);
      }
      Operation op = new Operation ("applySelections", parms, true);

      try
      {
        ((OperationQueue)que).addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  public List findAllSelections ()
  {
    // Wraps getAllSelections in the older List type; both return through the same proxy call.
    return QueryUtil.convertListToOldList (getAllSelections ());
  }

  /**
   * Returns null when no temporary queue can be built. Unlike the find methods, every failure,
   * including IllegalArgumentException, is wrapped as QueryRuntimeException.
   */
  public java.util.List getAllSelections ()
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  java.util.List retval = null;
	  try
	  {
		retval = (java.util.List)tmpOpQueue.addOperation (
		  new Operation ("getAllSelections", null, false));
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * Looks up the selection for one name on the proxy, returning null when no temporary queue can
   * be built.
   */
  public Selection findSelection (String start)
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  Selection retval = null;
	  try
	  {
		retval = (Selection)tmpOpQueue.addOperation (
		  new Operation ("findSelection", new Parameter []
		  {
			new Parameter (start, Class.forName ("java.lang.String"))
		  }, false));
	  }
	  catch (IllegalArgumentException iae)
	  {
		throw iae;
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  public Selection findSelection (List list)
  {
    // Converts the older List type and delegates to the java.util.List overload.
    return findSelection (QueryUtil.convertListToNewList (list));
  }

  /**
   * Same proxy lookup as the string form, but keyed by a list and sent with the java.util.List
   * class.
   */
  public Selection findSelection (java.util.List list)
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  Selection retval = null;
	  try
	  {
		retval = (Selection)tmpOpQueue.addOperation (
		  new Operation ("findSelection", new Parameter []
		  {
			new Parameter (list, Class.forName ("java.util.List"))
		  }, false));
	  }
	  catch (IllegalArgumentException iae)
	  {
		throw iae;
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * Starts from false, but the proxy's answer replaces that value. It returns null, not false,
   * when no temporary queue can be built.
   */
  public Boolean isDependentOn (MDObject object)
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  Boolean retval = new Boolean (false);
	  try
	  {
		retval = (Boolean)tmpOpQueue.addOperation (
		  new Operation ("isDependentOn", new Parameter []
		  {
			new Parameter (object, Class.forName ("oracle.dss.metadataManager.common.MDObject"))
		  }, false));
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * Compares the connection version string reported by the bound manager with a fixed version
   * through DataUtils; a manager must be bound.
   */
  public boolean is9203 ()
  {
	return DataUtils.compareVersionStrings (_getQueryManager ().getConnectionVersionInfo (), "9.2.0.3");
  }

  public boolean is9204 ()
  {
	return DataUtils.compareVersionStrings (_getQueryManager ().getConnectionVersionInfo (), "9.2.0.4");
  }

  /**
   * Reads the member level for enumName from the proxy; returns null without a temporary queue.
   */
  public Vector getMemberLevel (String enumName)
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  Vector retval = null;
	  try
	  {
		retval = (Vector)tmpOpQueue.addOperation (
		  new Operation ("getMemberLevel", new Parameter []
		  {
			new Parameter (enumName, Class.forName ("java.lang.String"))
		  }, false));
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * Sends the member step for enumName to the proxy. No result is kept, and failures are wrapped
   * as QueryRuntimeException.
   */
  public void setMemberLevel (String enumName, MemberStep memberStep)
  {
	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  try
	  {
		tmpOpQueue.addOperation (
		  new Operation ("setMemberLevel", new Parameter []
		  {
			new Parameter (enumName, Class.forName ("java.lang.String")),
			new Parameter (memberStep, Class.forName ("oracle.dss.selection.step.MemberStep"))
		  }, false));
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }
	}
  }

  /**
   * A null dimension is rejected, while a null universeSelection is sent as given. The
   * StateChangingEvent carries both values.
   */
  public synchronized void setUniverseSelection (String dimension, Selection universeSelection)
    throws QueryException, SelectionException, MetadataManagerException, InvalidStepArgException
  {
    try
    {
      if (dimension == null)
        throw new IllegalArgException (getResourceString ("Dimension argument must not be null in setUniverse"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (universeSelection, Class.forName ("oracle.dss.selection.Selection"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new StateChangingEvent (this, dimension, universeSelection));
      evtList.addElement (new DataChangingEvent (this, true, 3));
      Operation op = new Operation ("setUniverseSelection", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * A null dimension is rejected before any proxy call. The result is null when no temporary queue
   * can be built.
   */
  public synchronized Selection getUniverseSelection (String dimension)
    throws IllegalArgException
  {
    if (dimension == null)
      throw new IllegalArgException (getResourceString ("Invalid dimension in getUniverseSelection"),
                                     1, null);

	OperationQueue tmpOpQueue;

	if ((tmpOpQueue = generateTempOpQueue ()) != null)
	{
	  Selection retval = null;
	  try
	  {
		retval = (Selection)tmpOpQueue.addOperation (
		  new Operation ("getUniverseSelection", new Parameter []
		  {
			new Parameter (dimension, Class.forName ("java.lang.String"))
		  }, false));
	  }
	  catch (IllegalArgumentException iae)
	  {
		throw iae;
	  }
	  catch (Throwable t)
	  {
		throw new QueryRuntimeException (t.getMessage (), t);
	  }

	  return retval;
	}

	return null;
  }

  /**
   * The dimension's current selection is read from the proxy first, so getTotalEvent can tell
   * whether a total is being added, replaced or removed. Returns false when the queue hands back a
   * ConsumedOperations result, and true otherwise.
   */
  public synchronized boolean setTotal (String dimension, TotalStep ts)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    try
    {
      if (dimension == null)
        throw new IllegalArgException (getResourceString ("Dimension argument must not be null in setTotal"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (ts, Class.forName ("oracle.dss.selection.step.TotalStep")),
      };

      Selection sel = findSelection (dimension);

      EventList evtList = new EventList ();

      // populate follows auto-update. With auto-update off, each requested step is passed through
      // with delta -1.
      evtList.addElement (getTotalEvent (new TotalStep [] { ts },
        new Selection [] { sel },
        getQueryState ().getDimTree (), isAutoUpdate ()));

      evtList.addElement (new SelectionChangingEvent (this,
        new Selection [] { sel }));

      evtList.addElement (new DataChangingEvent (this, true, 3));

      Operation op = new Operation ("setTotal", parms, true);

      Object retval = null;

      try
      {
        retval = getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      return !(retval instanceof ConsumedOperations);
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Pairs each requested step with the existing total of the selection at the same index and
   * records a delta code: -1 when not populating, 0 when adding where none exists, 1 when one
   * already exists, 2 when removing an existing one. An index with neither a requested nor an
   * existing total adds nothing, so the event can hold fewer steps than totalSteps.
   */
  private TotalChangingEvent getTotalEvent (TotalStep [] totalSteps,
      Selection [] selections, DimTree dt, boolean populate) throws QueryException
  {
    Vector excludedSteps = new Vector ();
    Vector deltas = new Vector ();
    int i = 0;
    while (i < totalSteps.length)
    {
      TotalStep existingTotal = null;
      // When selections is not null it is indexed alongside totalSteps, so it must be at least as
      // long.
      if (selections != null && selections [i] != null)
        existingTotal = selections [i].getTotalStep ();

      //not populating - pass the requested step through without a delta
      if (!populate)
      {
        excludedSteps.addElement (totalSteps [i]);
        deltas.addElement (new Integer (-1));
      }
      else if (totalSteps [i] != null)
      {
        //adding
        excludedSteps.addElement (totalSteps [i]);
        if (existingTotal != null) //total already exists
          deltas.addElement (new Integer (1));
        else
          deltas.addElement (new Integer (0));
      }
      else if (existingTotal != null) //total does exist, but needs to be removed
      {
        //removing
        try
        {
          // The existing total is cloned so the removal entry can be changed without altering the
          // selection's own step.
          TotalStep removedStep = (TotalStep)existingTotal.clone ();
          // When an all-layers total is removed, the clone's layer is set from dt's node for that
          // dimension on the edge where dt places it.
          if (removedStep.isAllLayers ())
          {
            Node node = new Node (selections [i].getDimension ());
            int edge = dt.getEdge (node);
            removedStep.setLayer (dt.getNode (edge, node));
          }
          excludedSteps.addElement (removedStep);
          deltas.addElement (new Integer (2));
        }
        catch (CloneNotSupportedException cnse)
        {
          throw new CloneException (cnse.getMessage (), cnse);
        }
      }
      ++ i;
    }

    // The vectors are copied into plain arrays for the event, keeping the same order.
    TotalStep [] excluded = new TotalStep [excludedSteps.size ()];
    int [] delta = new int [deltas.size ()];

    if (delta.length != excluded.length)
      throw new QueryException (null, null);

    i = 0;
    while (i < excluded.length)
    {
      excluded [i] = (TotalStep)excludedSteps.elementAt (i);
      delta [i] = ((Integer)deltas.elementAt (i)).intValue ();
      ++ i;
    }

    // For example, with populate true and two layers where only the first already has a total, a
    // non-null request for both gives two steps with deltas {1, 0}.
    return new TotalChangingEvent (this, excluded, delta, 1);
  }

  /**
   * A null dimension is rejected. Otherwise the proxy answers through a temporary queue, and null
   * is returned when none can be built.
   */
  public synchronized TotalStep getTotal (String dimension)
    throws QueryException, IllegalArgException
  {
    try
    {
      if (dimension == null)
        throw new IllegalArgException (getResourceString ("Invalid dimension in getTotal"),
                                       1, null);

	  OperationQueue tmpOpQueue;

	  if ((tmpOpQueue = generateTempOpQueue ()) != null)
	  {
		TotalStep retval = null;
		Operation op = new Operation ("getTotal", new Parameter []
		  {
			new Parameter (dimension, Class.forName ("java.lang.String"))
		  }, false);
		  try
		  {
			retval = (TotalStep)tmpOpQueue.addOperation (op);
		  }
		  catch (IllegalArgumentException iae)
		  {
			throw iae;
		  }
		  catch (Throwable t)
		  {
			// A QueryException passes through as is; any other failure is wrapped in one.
			if (t instanceof QueryException)
			  throw (QueryException)t;
			throw new QueryException (t.getMessage (), t);
		  }

		  return retval;
	  }

	  return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Edges above 1 are refused with false before any event is built. Layer -1 applies the total to
   * every layer of the edge. Returns false when the queue hands back a ConsumedOperations result.
   */
  public synchronized boolean setTotal (int edgeNo, int layer, TotalStep ts)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    try
    {
		Parameter [] parms =
		{
		new Parameter (new Integer (edgeNo), Class.forName ("java.lang.Integer")),
		new Parameter (new Integer (layer), Class.forName ("java.lang.Integer")),
		new Parameter (ts, Class.forName ("oracle.dss.selection.step.TotalStep")),
		};

		if (edgeNo > 1)
			return false;

		String errEdge =  getResourceString ("Bad edge argument");
        String errLayer =  getResourceString ("Bad layer argument");
		// Covers the layers from startLayer up to but not including endLayer. A single layer 2
		// gives 2 to 3, one entry; layer -1 gives 0 up to the edge's node count, so three nodes
		// give three entries.
		int startLayer = layer;
		int endLayer = layer + 1;
		//-1 passed in for all layers of the edge
		if (layer == -1)
		{
			startLayer = 0;
		 	endLayer = getQueryState ().getDimTree ().getNodeCount (edgeNo);
		}
		Selection [] selections = new Selection [endLayer - startLayer];
		TotalStep [] totalSteps = new TotalStep [endLayer - startLayer];
		if (ts != null)
		{
			// ts itself gets the edge and the requested layer before it is sent, because parms
			// holds the same object; with -1, its layer stays -1.
			ts.setEdge (edgeNo);
			ts.setLayer (layer);
		}

		// The loop reuses the parameter layer as its counter. For each layer it finds the
		// selection and builds a step for the event only.
		for (layer = startLayer; layer < endLayer; ++ layer)
		{
      int idx = layer - startLayer;
      selections [idx] = getSelectionForEdgeLayer (edgeNo, layer, errEdge,
        errLayer);

      if (ts != null)
      {
        try
        {
          // Each layer gets its own clone, which takes that selection's dimension and hierarchy
          // and a concrete layer number, while the operation still carries the single ts.
          totalSteps [idx] = (TotalStep)ts.clone ();
        }
        catch (CloneNotSupportedException ce)
        {
          throw new CloneException (ce.getMessage (), ce);
        }

        if (selections [idx] != null)
        {
          totalSteps [idx].setDimension (selections [idx].getDimension ());
          totalSteps [idx].setHierarchy (selections [idx].getHierarchy ());
        }

        totalSteps [idx].setEdge (edgeNo);
        totalSteps [idx].setLayer (layer);
      }
		}

    EventList evtList = new EventList ();
    evtList.addElement (getTotalEvent (totalSteps,
      selections,
      getQueryState ().getDimTree (), isAutoUpdate ()));
    evtList.addElement (new SelectionChangingEvent (this, selections));
    evtList.addElement (new DataChangingEvent (this, true, 3));

		Object retval = null;
		Operation op = new Operation ("setTotal", parms, true);

		try
		{
			retval = getOpQueue ().addOperation (op, evtList);
		}
		catch (Throwable t)
		{
			exceptionThrower (t);
		}

		// Same result rule as the dimension overload: false only for a ConsumedOperations result.
		return !(retval instanceof ConsumedOperations);
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Reads the total for one edge and layer on the proxy. Returns null when no temporary queue can
   * be built, and wraps non-query failures in QueryException.
   */
  public synchronized TotalStep getTotal (int edge, int layer)
  throws QueryException, IllegalArgException
  {
    try
    {
	  OperationQueue tmpOpQueue;

	  if ((tmpOpQueue = generateTempOpQueue ()) != null)
	  {
	    TotalStep retval = null;
		Operation op = new Operation ("getTotal", new Parameter []
		{
		  new Parameter (new Integer (edge), Class.forName ("java.lang.Integer")),
		  new Parameter (new Integer (layer), Class.forName ("java.lang.Integer"))
		}, false);
		try
		{
		  retval = (TotalStep)tmpOpQueue.addOperation (op);
		}
		catch (IllegalArgumentException iae)
		{
		  throw iae;
		}
		catch (Throwable t)
		{
		  if (t instanceof QueryException)
			throw (QueryException)t;
		  throw new QueryException (t.getMessage (), t);
		}

		return retval;
	  }

	  return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * getSelectionChangeEvent builds the selection event from the measure IDs. Page state is
   * captured for the measure dimension's unique ID.
   */
  public synchronized void addCubeMeasures (String [] _m)
    throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (_m, Class.forName ("[Ljava.lang.String;"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (getSelectionChangeEvent (_m));
      evtList.addElement (new DataChangingEvent (this, true, 3));
      capturePageStatebyCursor (getMeasureDim ().getUniqueID ());

	  Operation op = new Operation ("addCubeMeasures", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
        throw rethrowUnchecked (t);
    }
  }

  /**
   * Tries the map on a clone of the map support first; if the clone rejects it, nothing is sent.
   * Otherwise the operation is queued, and the local map support is updated only when neither the
   * state event nor the data event was consumed, keeping it in line with what listeners allowed.
   */
  public synchronized void applyDataMap (DataMap map)
  {
    try
    {
      if (!((MapSupport)m_mapSupport.clone ()).applyDataMap (map))
      {
        return;
      }

      Parameter [] parms =
      {
        new Parameter (map, Class.forName ("oracle.dss.util.DataMap"))
      };

      EventList evtList = new EventList ();
      StateChangingEvent stateChange = new StateChangingEvent (this, null, map, 4);
      evtList.addElement (stateChange);
      DataChangingEvent evt = new DataChangingEvent (this, true, -1);
      evtList.addElement (evt);
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("applyDataMap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        // Failures are wrapped directly as QueryRuntimeException, because this method declares no
        // checked exceptions.
        throw new QueryRuntimeException (t.getMessage (), t);
      }

      if (!evt.isConsumed () && !stateChange.isConsumed ())
      {
        m_mapSupport.applyDataMap (map);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Uses the same trial-on-a-clone and consumed-event check as applyDataMap. isTimeDimension is
   * passed to both the trial and the real update, and the data event is built with false.
   */
  public synchronized void applyMetadataMap (String dimension, MetadataMap map)
    throws SelectionException, MetadataManagerException,
    InvalidStepArgException, QueryException
  {
    try
    {
      if (!((MapSupport)m_mapSupport.clone ()).
        applyMetadataMap (dimension, isTimeDimension (dimension), map))
      {
        return;
      }

      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (map, Class.forName ("oracle.dss.util.MetadataMap"))
      };

      EventList evtList = new EventList ();
      StateChangingEvent stateChange = new StateChangingEvent (this, dimension, map, 3);
      evtList.addElement (stateChange);
      DataChangingEvent evt = new DataChangingEvent (this, false, -1);
      evtList.addElement (evt);
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("applyMetadataMap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      if (!evt.isConsumed () && !stateChange.isConsumed ())
      {
        m_mapSupport.applyMetadataMap (dimension, isTimeDimension (dimension), map);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Edge-based form of applyMetadataMap, with the same trial, event and consumed check.
   */
  public synchronized void applyMetadataMap (int edge, MetadataMap map)
  throws SelectionException, MetadataManagerException,
    InvalidStepArgException, QueryException
  {
    try
    {
      if (!((MapSupport)m_mapSupport.clone ()).applyMetadataMap (edge, map))
      {
        return;
      }

      Parameter [] parms =
      {
        new Parameter (new Integer (edge), Class.forName ("java.lang.Integer")),
        new Parameter (map, Class.forName ("oracle.dss.util.MetadataMap"))
      };

      EventList evtList = new EventList ();
      StateChangingEvent stateChange = new StateChangingEvent (this, edge,
        map, 3);
      evtList.addElement (stateChange);
      DataChangingEvent evt = new DataChangingEvent (this, false, -1);
      evtList.addElement (evt);
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("applyMetadataMap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      if (!evt.isConsumed () && !stateChange.isConsumed ())
      {
        m_mapSupport.applyMetadataMap (edge, map);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Empty arrays are turned into nulls first, so an empty measure list fails the null check in
   * _initCubeQuery; new String[0] raises IllegalArgException.
   */
  public synchronized void initCubeQuery (String [] measureDimUniqueIDs,
                             String [][] uniqueIDsOfDimsWithoutMeas)
    throws MetadataManagerException, IllegalArgumentException,
    SelectionException, InvalidStepArgException, QueryException
  {
    if (uniqueIDsOfDimsWithoutMeas != null)
      if (uniqueIDsOfDimsWithoutMeas.length == 0)
        uniqueIDsOfDimsWithoutMeas = null;

    if (measureDimUniqueIDs != null)
      if (measureDimUniqueIDs.length == 0)
        measureDimUniqueIDs = null;

    _initCubeQuery (m_opQueue, measureDimUniqueIDs, uniqueIDsOfDimsWithoutMeas);
  }

  /**
   * No events are attached; the operation goes to the given queue as it is.
   */
  protected void _initCubeQuery (BaseOperationQueue que,
    String [] measureDimUniqueIDs,
    String [][] uniqueIDsOfDimsWithoutMeas)
    throws MetadataManagerException, IllegalArgumentException,
    SelectionException, InvalidStepArgException, QueryException
  {
    try
    {
      if (measureDimUniqueIDs == null)
        throw new IllegalArgException (getResourceString ("measure argument must not be null in initCubeQuery"),
                                       2, null);

      Parameter [] parms =
      {
        new Parameter (measureDimUniqueIDs, Class.forName ("[Ljava.lang.String;")),
        new Parameter (uniqueIDsOfDimsWithoutMeas, Class.forName ("[[Ljava.lang.String;"))
      };

      Operation op = new Operation ("initCubeQuery", parms, true);

      try
      {
        que.addOperation (op);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Queues a refresh with force false on the given queue. Unlike refresh, it attaches no events
   * and does no cache clearing or property sync.
   */
  protected void _refresh (BaseOperationQueue que)
    throws MetadataManagerException, IllegalArgumentException,
    SelectionException, InvalidStepArgException, QueryException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (new Boolean (false), Class.forName ("java.lang.Boolean"))
      };

      Operation op = new Operation ("refresh", parms, true);

      try
      {
        que.addOperation (op);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Empty arrays become nulls, and at least one argument must remain. For example, an empty
   * dimension array with one measure sends null dimensions and that measure. No events are
   * attached.
   */
  public synchronized void initQuery (String [][] _setOfDimHierarchies,
    String [] _measureDimUniqueIDs)
    throws MetadataManagerException, IllegalArgumentException,
    SelectionException, InvalidStepArgException, QueryException
  {
    try
    {
      if (_setOfDimHierarchies != null)
        if (_setOfDimHierarchies.length == 0)
          _setOfDimHierarchies = null;
      if (_measureDimUniqueIDs != null)
        if (_measureDimUniqueIDs.length == 0)
          _measureDimUniqueIDs = null;

      if (_setOfDimHierarchies == null && _measureDimUniqueIDs == null)
        throw new IllegalArgException (getResourceString ("dimensions and measures arguments must not both be null in initQuery"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (_setOfDimHierarchies, Class.forName ("[[Ljava.lang.String;")),
        new Parameter (_measureDimUniqueIDs, Class.forName ("[Ljava.lang.String;"))
      };

      Operation op = new Operation ("initQuery", parms, true);

      try
      {
        getOpQueue ().addOperation (op);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * A DataChangingEvent is queued only when force is true. The RecoveryInfo is whatever the queue
   * returns, and it stays null if the call fails.
   */
  public RecoveryInfo recover (boolean force, boolean throwSelectionExceptionsOnRecover)
    throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (new Boolean (force), Class.forName ("java.lang.Boolean")),
        new Parameter (new Boolean (throwSelectionExceptionsOnRecover),
          Class.forName ("java.lang.Boolean"))
      };

      EventList evtList = new EventList ();
      if (force)
        evtList.addElement (new DataChangingEvent (this, true, -1));
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("recover", parms, true);

      RecoveryInfo ri = null;

      try
      {
        ri = (RecoveryInfo)getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      return ri;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * With no proxy the call does nothing. Otherwise the value is set locally and forwarded as a new
   * String built from val.
   */
  public void setWritebackValidator (String val)
  {
    try
    {
	  OperationQueue tmpOpQueue;

	  if (!isDesignTime () && isProxySet ())
	  {
		super.setWritebackValidator (val);
		if ((tmpOpQueue = generateTempOpQueue ()) != null)
		{
		  try
		  {
			Object retval = tmpOpQueue.addOperation (
			  new Operation ("setWritebackValidator", new Parameter []
			  {new Parameter (new String (val), Class.forName ("java.lang.String"))}, true));
		  }
		  catch (Throwable t)
		  {
			if (t instanceof Exception)
			  throw new QueryRuntimeException (t.getMessage (), t);
		  }
		}
	  }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Validation runs on the proxy through a temporary queue. The returned object is attached to
   * this query and its tokens converted before it is handed back. Returns null when no temporary
   * queue can be built.
   */
  public ValidationObject validate (int syntacticalOp) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
  {
    try
    {
	  Operation op;
	  Parameter [] parms =
	  {
		new Parameter (new Integer (syntacticalOp), Class.forName ("java.lang.Integer"))
	  };
	  op = new Operation ("validate", parms, true);

      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          ValidationObject retval = (ValidationObject)tmpOpQueue.addOperation (op);

          retval.setQuery (this);
          retval._convertTokens ();

          return retval;
        }
        catch (Throwable t)
        {
          exceptionThrower (t);
        }
      }

      return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same proxy validation, narrowed by an information element code.
   */
  public ValidationObject validate (int syntacticalOp, int informationElement) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
  {
    try
    {
	  Operation op;
      Parameter [] parms =
      {
	    new Parameter (new Integer (syntacticalOp), Class.forName ("java.lang.Integer")),
        new Parameter (new Integer (informationElement), Class.forName ("java.lang.Integer"))
      };
      op = new Operation ("validate", parms, true);

      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          ValidationObject retval = (ValidationObject)tmpOpQueue.addOperation (op);

          retval.setQuery (this);
          retval._convertTokens ();

          return retval;
        }
        catch (Throwable t)
        {
          exceptionThrower (t);
        }
      }

      return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same proxy validation, applied to one selection.
   */
  public ValidationObject validate (int syntacticalOp, Selection selection) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
  {
    try
    {
	  Operation op;
	  Parameter [] parms =
	  {
		new Parameter (new Integer (syntacticalOp), Class.forName ("java.lang.Integer")),
		new Parameter (selection, Class.forName ("oracle.dss.selection.Selection"))
	  };
	  op = new Operation ("validate", parms, true);

      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          ValidationObject retval = (ValidationObject)tmpOpQueue.addOperation (op);

          retval.setQuery (this);
          retval._convertTokens ();

          return retval;
        }
        catch (Throwable t)
        {
          exceptionThrower (t);
        }
      }

      return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Same proxy validation, applied to one step.
   */
  public ValidationObject validate (int syntacticalOp, Step step) throws QueryException,
    SelectionException, MetadataManagerException, InvalidStepArgException
  {
    try
    {
	  Operation op;
	  Parameter [] parms =
	  {
		new Parameter (new Integer (syntacticalOp), Class.forName ("java.lang.Integer")),
		new Parameter (step, Class.forName ("oracle.dss.selection.step.Step"))
	  };
	  op = new Operation ("validate", parms, true);

      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          ValidationObject retval = (ValidationObject)tmpOpQueue.addOperation (op);

          retval.setQuery (this);
          retval._convertTokens ();

          return retval;
        }
        catch (Throwable t)
        {
          exceptionThrower (t);
        }
      }

      return null;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Mirrors addCubeMeasures: the same selection event and measure-dimension page capture, with the
   * removal operation.
   */
  public synchronized void removeCubeMeasures (String [] _m)
    throws MetadataManagerException, QueryException, SelectionException,
    InvalidStepArgException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (_m, Class.forName ("[Ljava.lang.String;"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (getSelectionChangeEvent (_m));
      evtList.addElement (new DataChangingEvent (this, true, 3));
      capturePageStatebyCursor (getMeasureDim ().getUniqueID ());

	  Operation op = new Operation ("removeCubeMeasures", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
        throw rethrowUnchecked (t);
    }
  }

  /**
   * With a proxy, the map is forwarded first, then stored locally. When a proxy exists but no
   * temporary queue can be built, it returns early without the local update.
   */
  public void setSupportedDataMap (DataMap dataMap)
  {
    try
    {
      OperationQueue tmpOpQueue;

      if (!isDesignTime () && isProxySet ())
      {
        if ((tmpOpQueue = generateTempOpQueue ()) == null)
          return;

        try
        {
          Object retval = tmpOpQueue.addOperation (
            new Operation ("setSupportedDataMap", new Parameter []
            {new Parameter (dataMap, Class.forName ("oracle.dss.util.DataMap"))}, false));
        }
        catch (Throwable t)
        {
          throw new QueryRuntimeException (t.getMessage (), t);
        }
      }
      m_mapSupport.setSupportedDataMap (dataMap);
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Follows the applyDataMap pattern: a trial on a clone, queued events, and a local update only
   * if neither event was consumed.
   */
  public synchronized void setDataMap (DataMap dataMap)
  {
    try
    {
      if (!((MapSupport)m_mapSupport.clone ()).setDataMap (dataMap))
      {
        return;
      }

      Parameter [] parms =
      {
        new Parameter (dataMap, Class.forName ("oracle.dss.util.DataMap"))
      };

      EventList evtList = new EventList ();
      StateChangingEvent stateChange = new StateChangingEvent (this, null,
        dataMap, 4);
      evtList.addElement (stateChange);
      DataChangingEvent evt = new DataChangingEvent (this, true, -1);
      evtList.addElement (evt);
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("setDataMap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        throw new QueryRuntimeException (t.getMessage (), t);
      }

      if (!evt.isConsumed () && !stateChange.isConsumed ())
      {
        m_mapSupport.setDataMap (dataMap);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Follows the same pattern for one dimension, with the data event built with false.
   */
  public synchronized void setMetadataMap (String dimension, MetadataMap map)
    throws SelectionException, MetadataManagerException,
    InvalidStepArgException, QueryException
  {
    try
    {
      if (!((MapSupport)m_mapSupport.clone ()).setMetadataMap (dimension, map))
      {
        return;
      }

      Parameter [] parms =
      {
        new Parameter (dimension, Class.forName ("java.lang.String")),
        new Parameter (map, Class.forName ("oracle.dss.util.MetadataMap"))
      };

      EventList evtList = new EventList ();
      StateChangingEvent stateChange = new StateChangingEvent (this, dimension, map, 3);
      evtList.addElement (stateChange);
      DataChangingEvent evt = new DataChangingEvent (this, false, -1);
      evtList.addElement (evt);
      capturePageStatebyCursor ((String [])null);

      Operation op = new Operation ("setMetadataMap", parms, true);

      try
      {
        getOpQueue ().addOperation (op, evtList);
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }

      if (!evt.isConsumed () && !stateChange.isConsumed ())
      {
        m_mapSupport.setMetadataMap (dimension, map);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * force clears the local metadata cache before queueing. The property sync is armed before the
   * operation and run right after, so local map and property support are replaced from the
   * refreshed proxy query.
   */
  public synchronized void refresh (boolean force)
    throws MetadataManagerException, SelectionException,
    InvalidStepArgException, QueryException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (new Boolean (force), Class.forName ("java.lang.Boolean"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new DataChangingEvent (this, true, -1));
      capturePageStatebyCursor ((String [])null);

      if (force)
        m_mdObjectCache.clear ();

      Operation op = new Operation ("refresh", parms, true);

      try
      {
        m_needsPropSync = true;
        getOpQueue ().addOperation (op, evtList);
        //synchronization between proxy and client
        syncMapProp ();
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Always clears the local metadata cache and syncs map and property support from the proxy after
   * the queued refreshAll.
   */
  public synchronized void refreshAll () throws MetadataManagerException,
    SelectionException, InvalidStepArgException, QueryException
  {
    EventList evtList = new EventList ();
    evtList.addElement (new DataChangingEvent (this, true, -1));
    capturePageStatebyCursor ((String [])null);

    m_mdObjectCache.clear ();

    Operation op = new Operation ("refreshAll", null, true);

    try
    {
      m_needsPropSync = true;
      getOpQueue ().addOperation (op, evtList);
      //synchronization between proxy and client
      syncMapProp ();
    }
    catch (Throwable t)
    {
      exceptionThrower (t);
    }
  }

  /**
   * Replacing the state can change maps and properties on the proxy, so a sync is armed before
   * queueing and run right after.
   */
  public synchronized void setQueryState (QueryState qs)
    throws MetadataManagerException, SelectionException,
    InvalidStepArgException, QueryException
  {
    try
    {
      Parameter [] parms =
      {
        new Parameter (qs, Class.forName ("oracle.dss.dataSource.common.QueryState"))
      };

      EventList evtList = new EventList ();
      evtList.addElement (new StateChangingEvent (this, 2));
      evtList.addElement (new DataChangingEvent (this, true, -1));
      Operation op = new Operation ("setQueryState", parms, true);

      try
      {
        m_needsPropSync = true;
        getOpQueue ().addOperation (op, evtList);
        //synchronization between proxy and client
        syncMapProp ();
      }
      catch (Throwable t)
      {
        exceptionThrower (t);
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Fetched from the proxy and cloned with this query as owner; returns null without a proxy.
   */
  public synchronized QueryState getQueryState () throws CloneException
  {
    QueryState retval = null;

    if (!isDesignTime () && isProxySet ())
    {
      retval = getQueryManagerProxy ().getQueryState (getID ());
      retval = (QueryState)retval.clone (this);
    }

    return retval;
  }

   /**
    * The cast holds because the constructor always creates ClientListenerLists.
    */
   public void addUndoableEditListener (UndoableEditListener listener)
   {
      ((ClientListenerLists) m_listeners).addUndoableEditListener (listener);
   }

   public void removeUndoableEditListener (UndoableEditListener listener)
   {
      ((ClientListenerLists) m_listeners).removeUndoableEditListener (listener);
   }

  /**
   * The proxy query is closed first, while this query's ID is still in use, and then the local
   * close runs.
   */
  public synchronized void close ()
  {
    if (isProxySet ())
      getQueryManagerProxy ().closeQuery (getID ());
    super.close ();
  }

  /**
   * Marks persisted state as loaded and forces an immediate copy of map and property support from
   * the proxy.
   */
  protected void syncQuery () throws CloneNotSupportedException
  {
    m_persistentStateSet = true;
    m_needsPropSync = true;
    syncMapProp ();
  }

  //copies the map and property support from the proxy when a sync is pending
  protected void syncMapProp () throws CloneNotSupportedException
  {
    // Needs a proxy and an ID above -1. The property support copy is cloned with this query and
    // pointed back at it with setQuery.
    if (isProxySet () && getID () > -1)
    {
      if (m_needsPropSync)
      {
        m_mapSupport = getQueryManagerProxy ().getMapSupport (getID ());
        if (m_mapSupport != null)
          m_mapSupport = (MapSupport)m_mapSupport.clone ();
        m_propSupport = getQueryManagerProxy ().getPropertySupport (getID ());
        if (m_propSupport != null)
        {
          m_propSupport = (PropertySupport)m_propSupport.clone (this);
          m_propSupport.setQuery (this);
        }
      }
    }
    // Reset on every call, whether or not a copy was made.
    m_needsPropSync = false;
  }

  /**
   * Replace selection
   *
   * @param replStr <code>java.lang.String</code>
   * @param sel <code>oracle.dss.selection.Selection</code>
   * @exception Exception Thrown when there is an error or any thrown runtime exception.
  */
  public void replSel (String replStr, Selection sel) throws Exception
  {
    // The selection returned by the proxy is not passed back. Argument errors pass through
    // unwrapped, and other Exceptions are rethrown as they are.
    OperationQueue tmpOpQueue;

    if ((tmpOpQueue = generateTempOpQueue ()) != null)
    {
      Selection retval = null;
      try
      {
        retval = (Selection)tmpOpQueue.addOperation (
          new Operation ("replSel", new Parameter []
          {
            new Parameter (replStr, Class.forName ("java.lang.String")),
            new Parameter (sel, Class.forName ("oracle.dss.selection.Selection"))
          }, false));
      }
      catch (IllegalArgumentException iae)
      {
        throw iae;
      }
      catch (Throwable t)
      {
        if (t instanceof Exception)
          throw (Exception)t;
      }
    }
  }

  public boolean submit (List qdrList) throws QueryException
  {
    // Converts the older List type and delegates.
    return submit (QueryUtil.convertListToNewList (qdrList));
  }

  /**
   * A null list is rejected, and no temporary queue gives false. A null result from the proxy
   * counts as success.
   */
  public boolean submit (java.util.List qdrList) throws QueryException
  {
    try
    {
      if (qdrList == null)
        throw new IllegalArgException (getResourceString ("qdrCollection argument must not be null in submit"),
                                       1, null);

      Parameter [] parms =
      {
        new Parameter (qdrList, Class.forName ("java.util.List"))
      };

      EventList evtList = new EventList ();

      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) == null)
        return false;

      Operation op = new Operation ("submit", parms, true);
      boolean rval = true;

      try
      {
        Boolean retval = (Boolean)tmpOpQueue.addOperation (op, evtList);
        if (retval != null)
          rval = retval.booleanValue ();
      }
      catch (Throwable t)
      {
        if (t instanceof QueryException)
          throw (QueryException)t;

        throw new QueryException (t.getMessage (), t);
      }

      return rval;
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Commit uncommited changes to the database.
   *
   * @return <code>boolean</code>
   * @exception QueryException Thrown if any failure occurs during the processing of this call.
  */
  public boolean commit () throws QueryException
  {
    // Returns true whenever the proxy call completes without error, and false only when no
    // temporary queue exists.
    Parameter [] parms = new Parameter []
    {
    };

    EventList evtList = new EventList ();

    OperationQueue tmpOpQueue;

    if ((tmpOpQueue = generateTempOpQueue ()) == null)
      return false;

    Operation op = new Operation ("commit", parms, false);

    try
    {
      tmpOpQueue.addOperation (op, evtList);
      return true;
    }
    catch (Throwable t)
    {
      if (t instanceof QueryException)
        throw (QueryException)t;

      throw new QueryException (t.getMessage (), t);
    }
  }

  /**
   * No-op; always returns false.
  */
  public boolean rollBackChanges ()
  {
    return false;
  }

  /**
   * With no proxy the call does nothing. Otherwise the value is set locally and forwarded through
   * a temporary queue.
   */
  public void setAutoSubmit (boolean val)
  {
    try
    {
      OperationQueue tmpOpQueue;

      if (!isDesignTime () && isProxySet ())
      {
        super.setAutoSubmit (val);
        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          try
          {
            Object retval = tmpOpQueue.addOperation (
              new Operation ("setAutoSubmit", new Parameter []
              {new Parameter (new Boolean (val), Class.forName ("java.lang.Boolean"))}, true));
          }
          catch (Throwable t)
          {
            if (t instanceof Exception)
              throw new QueryRuntimeException (t.getMessage (), t);
          }
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * The main queue's auto-update mode follows the query's, except at design time. Failures are
   * converted through QueryUtil.getException.
   */
  public synchronized void setAutoUpdate (boolean isAutoUpdate) throws Exception
  {
    super.setAutoUpdate (isAutoUpdate);
    if (!isDesignTime ())
    {
      try
      {
        m_opQueue.setAutoUpdate (isAutoUpdate);
      }
      catch (Throwable t)
      {
        throw QueryUtil.getException (t);
      }
    }
  }

  /**
   * The proxy receives both counts at once, read back from the property support after the update.
   */
  public void setDefaultColumnCount (int defaultColumnCount)
  {
    super.setDefaultColumnCount (defaultColumnCount);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setDefaultLayoutCounts (m_propSupport.getDefaultColumnCount (),
                                          m_propSupport.getDefaultRowCount (),
                                          getID ());
  }

  /**
   * Same as setDefaultColumnCount: both current counts are forwarded together.
   */
  public void setDefaultRowCount (int defaultRowCount)
  {
    super.setDefaultRowCount (defaultRowCount);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setDefaultLayoutCounts (m_propSupport.getDefaultColumnCount (),
                                          m_propSupport.getDefaultRowCount (),
                                          getID ());
  }

  /**
   * This and the simple setters below set the local value first and then forward it for this ID
   * when a proxy is reachable.
   */
  public void setDebugMode (boolean val)
  {
    super.setDebugMode (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setDebugModeQuery (getID (), val);
  }

  public void setSQLDump (long dumpFlags)
  {
    super.setSQLDump (dumpFlags);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSQLDump (getID (), dumpFlags);
  }

  public void setHierarchicalDrilling (boolean val)
  {
    super.setHierarchicalDrilling (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setHierarchicalDrilling (getID (), val);
  }

  public void setPrintQueryState (boolean val)
  {
    super.setPrintQueryState (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setPrintQueryStateQuery (getID (), val);
  }

  /**
   * The field is set directly rather than through a superclass setter, and then forwarded.
   */
  public void setAllowDivideByZero (boolean allowDiv0)
  {
    m_allowDivideByZero = allowDiv0;
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setAllowDivideByZero (getID (), allowDiv0);
  }

  public void setAsymmetricDrilling (boolean val)
  {
    super.setAsymmetricDrilling (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setAsymmetricDrilling (getID (), val);
  }

  public void setSeparatePage (boolean val)
  {
    super.setSeparatePage (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSeparatePage (getID (), val);
  }

  public void setDrillWithFilteredChildren (boolean val)
  {
    super.setDrillWithFilteredChildren (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setDrillWithFilteredChildren (getID (), val);
  }

  public void setFetchSize (int val)
  {
    super.setFetchSize (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setFetchSize (getID (), val);
  }

  public void setFetchPageEdge (boolean val)
  {
    super.setFetchPageEdge (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setFetchPageEdge (getID (), val);
  }

  /**
   * After the per-edge change, the whole suppression array is forwarded, so the proxy receives
   * every edge's state.
   */
  public void setSuppressionState (int edge, int suppressionConstant)
    throws ArrayIndexOutOfBoundsException
  {
    super.setSuppressionState (edge, suppressionConstant);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSuppressionState (getID (),
                                       m_propSupport.getSuppressionState ());
  }

  /**
   * The caller's array itself is forwarded, not the property support's copy.
   */
  public void setSuppressionState (int [] states)
  {
    super.setSuppressionState (states);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSuppressionState (getID (), states);
  }

  public void setSuppressColumns (int val)
  {
    super.setSuppressColumns (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSuppressionState (getID (),
                                       m_propSupport.getSuppressionState ());
  }

  public void setSuppressRows (int val)
  {
    super.setSuppressRows (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSuppressionState (getID (),
                                       m_propSupport.getSuppressionState ());
  }

  public void setProperties (java.util.Hashtable props)
  {
    super.setProperties (props);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setProperties (getID (), props);
  }

  public void setProperty (String key, Object value) throws Exception
  {
    super.setProperty (key, value);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setProperty (getID (), key, value);
  }

  /**
   * The proxy receives the share flag, the current page and the QDR page together, read from the
   * property support after the update.
   */
  public void setSharePage (boolean val)
  {
    super.setSharePage (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setPageInformation (getID (),
                                      m_propSupport.isSharePage (),
                                      m_propSupport.getCurrentPage (),
                                      m_propSupport.getCurrentQDRPage ());
  }

  public void setCurrentPage (int nodeIndex, QDR qdr)
  {
    super.setCurrentPage (nodeIndex, qdr);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setPageInformation (getID (),
                                      m_propSupport.isSharePage (),
                                      m_propSupport.getCurrentPage (),
                                      m_propSupport.getCurrentQDRPage ());
  }

  /**
   * Any pending sync is applied before reading, so a page changed on the proxy by refresh or
   * setState is seen here.
   */
  public int getCurrentPage ()
  {
    try
    {
      syncMapProp ();
    }
    catch (CloneNotSupportedException cnse)
    {
      throw new QueryRuntimeException (cnse.getMessage (), cnse);
    }

    return m_propSupport.getCurrentPage ();
  }

  /**
   * Proxy-only setting with no local copy.
   */
  public void setNewDrilling (boolean val)
  {
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setNewDrilling (getID (), val);
  }

  public void setSelfCalcTotals (boolean val) throws Exception
  {
    super.setSelfCalcTotals (val);
    if (!isDesignTime () && isProxySet ())
      getQueryManagerProxy ().setSelfCalcTotals (getID (), val);
  }

  protected boolean isDataAvailable ()
  {
    return super.isDataAvailable ();
  }

  /**
   * At design time no default is created and false is returned.
   */
  protected boolean createDefaultAndNotify (DataDirectorListener listener,
    QueryDataDirector qdd) throws QueryException, MetadataManagerException, InvalidStepArgException, SelectionException
  {
    return (isDesignTime ()) ? false : super.createDefaultAndNotify (listener, qdd);
  }

  /**
   * Registers under the reference's integer and adopts the ID the manager returns. Both a
   * reference and a bound manager are needed.
   */
  public void setReference (Reference ref)
  {
    if (ref != null && m_queryManager != null)
    {
      setID (m_queryManager._addQuery (ref.getInt (), this));
    }
  }

  /**
   * Binds any supplied manager without registering it and treats the binding as an XML load. It
   * then applies the optional error handler, locale and NoEvalOnLoad entries.
   */
  public void initialize (Hashtable params)
  {
    setPersistableEnvironment (params);

    if (params != null)
    {
      QueryManager q = (QueryManager)params.get ("QueryManager");

      if (q != null)
      {
        try
        {
          _setQueryManager (q, false, true);
        }
        catch (Throwable t)
        {
          throw new QueryRuntimeException (t.getMessage (), t);
        }
      }

      if (params.containsKey ("persistence_errorhandler"))
        _getQueryManager ().addErrorHandler ((ErrorHandler)params.get ("persistence_errorhandler"));
      if (params.containsKey ("persistence_locale"))
        _getQueryManager ().setLocale ((Locale)params.get ("persistence_locale"));
      if (params.containsKey ("NoEvalOnLoad"))
      {
        if (((Boolean)params.get ("NoEvalOnLoad")).booleanValue ())
        {
          try
          {
            m_noEvalOnReload = true;
            // The superclass setter is used, so only the local flag changes now; _databaseSet
            // forwards the setting after the restart.
            super.setEvaluateCursor (false);
          }
          catch (Exception ex)
          {
            throw new QueryRuntimeException (ex.getMessage (), ex);
          }
        }
      }
    }
  }

  /**
   * The context is kept only before a manager is bound; o is not used.
   */
  public void setXML (XMLContext xmlContext, Object o)
  {
    if (getQueryManager () == null)
    {
      m_XMLContext = xmlContext;
    }
  }

  public AggregateInfo [] getPersistableComponents ()
  {
    return null;
  }

  public void setPersistableComponents (AggregateInfo [] aggregates)
  {
    if (getQueryManager () == null)
    {
      m_aggregateInfo = aggregates;
    }
  }

  public String getTagName ()
  {
    return "Query";
  }

  /**
   * Returns null here; the proxy's XML is read through getXMLString.
   */
  public String getXMLAsString ()
  {
    return null;
  }

  /**
   * With no proxy the call does nothing. Failures from the proxy are wrapped as
   * QueryRuntimeException.
   */
  public void makeAnonymous ()
  {
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          Object retval = tmpOpQueue.addOperation (new Operation (
                                        "makeAnonymous",
                                        null,
                                        true));
        }
        catch (Throwable t)
        {
          if (t instanceof Exception)
          {
            throw new QueryRuntimeException (t.getMessage (), t);
          }
        }
      }
    }
  }

  /**
   * Returns null without a proxy or a temporary queue, and rethrows any Exception from the proxy
   * unchanged.
   */
  public String getXMLString () throws Exception
  {
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          return (String)tmpOpQueue.addOperation (new Operation (
                                        "getXMLString",
                                        null,
                                        true));
        }
        catch (Throwable t)
        {
          if (t instanceof Exception)
          {
            throw (Exception)t;
          }
        }
      }
    }

    return null;
  }

  public Object getXML (XMLContext xmlContext)
  {
    return null;
  }

  /**
   * Acts only when persisted state is pending and the database is available. It first pulls map
   * and property support, then clears the pending flag so the restart is not repeated.
   */
  public void _databaseSet (boolean databaseSet) throws Throwable
  {
    // A database becoming available always gets a fresh metadata cache, whether or not a restart
    // follows.
    if (databaseSet)
      m_mdObjectCache = new Hashtable ();

    if (m_persistentStateSet && databaseSet)
    {
      syncQuery ();

      m_persistentStateSet = false;
      // NoEvalOnLoad is applied here through setEvaluateCursor, which also forwards it to the
      // proxy.
      if (m_noEvalOnReload)
        setEvaluateCursor (false);
      setDefaultQuery (false);

      Operation op = new Operation ("_restartFromPersistence",
          null,
          true);

      // When the main queue holds operations for the proxy and auto-update is on, the restart goes
      // in at index 0 so it runs before them; otherwise it is sent at once through a temporary
      // queue.
      if (getOpQueue ().areOpsHeldForProxy () && getOpQueue ().isAutoUpdate ())
      {
        getOpQueue ().insertOperation (op, 0);
      }
      else
      {
        OperationQueue tmpOpQueue;

        if ((tmpOpQueue = generateTempOpQueue ()) != null)
        {
          Object retval = tmpOpQueue.addOperation (op);
        }
      }
    }
  }

  public MetadataManagerServices getMetadataManager ()
  {
    // Null when no manager is bound or the manager has no metadata manager.
    return (_getQueryManager () != null && _getQueryManager ().getMetadataManager () != null)
      ? (MetadataManagerServices)_getQueryManager ().getMetadataManager () : null;
  }

  protected MetadataManager getMM ()
  {
    return (MetadataManager)getMetadataManager ();
  }

  public MDDimension [] dimensionalityOfMeasures (MDMeasure [] mdms,
    String clientCubeName) throws InvalidMeasureException
  {
    // Failures are reported as an invalid first measure, using mdms[0]'s unique ID in both the
    // message and the argument list.
    try
    {
      return getMM ().dimensionalityOfMeasures (mdms, clientCubeName);
    }
    catch (oracle.dss.metadataManager.common.MetadataManagerException mme)
    {
      throw new InvalidMeasureException (MessageFormat.format
        (getResourceString ("Invalid measure specified"), new String [] {mdms [0].getUniqueID ()}),
        new String [] {mdms [0].getUniqueID ()}, mme);
    }
  }

  /**
   * With MDCACHE on, the first call stores the measures under "MMMeasures". Later calls return the
   * same array until _databaseSet replaces the cache or refresh clears it.
   */
  public MDMeasure [] getMMMeasures () throws InvalidMetadataException
  {
    try
    {
      if (!MDCACHE)
      {
        return getMM ().getMeasures ();
      }
      else
      {
        StringBuffer uid = new StringBuffer ("MMMeasures");
        Object retval = m_mdObjectCache.get (uid.toString ());
        if (retval == null)
        {
          MDMeasure [] subs = getMM ().getMeasures ();
          m_mdObjectCache.put (uid.toString (), subs);
          return subs;
        }
        else
        {
          return (MDMeasure [])retval;
        }
      }
    }
    catch (oracle.dss.metadataManager.common.MetadataManagerException mme)
    {
      throw new InvalidMetadataException (mme.getMessage (), (String)null, mme);
    }
  }

  /**
   * Falls back to "MetadataManager" when the database string is null or empty.
   */
  public String getDatabaseName ()
  {
    String databaseString = getDatabaseString ();
    if (databaseString != null && !databaseString.equals (""))
      return databaseString;
    return ("MetadataManager");
  }

  public ORB getORB () throws ConnectionException
  {
    return getQueryManager ().getORB ();
  }

  private OperationQueue getOpQueue ()
  {
    return (OperationQueue)m_opQueue;
  }

  /**
   * True exactly when getQueryManagerProxy finds a client QueryManager with a non-null proxy.
   */
  private boolean isProxySet ()
  {
    return (getQueryManagerProxy () != null);
  }

  /**
   * Builds a new queue on every call, sharing the listener lists, manager, proxy and ID, so calls
   * made through it are not added to m_opQueue. Returns null only when the main queue is missing.
   */
  private OperationQueue generateTempOpQueue ()
  {
    return (getOpQueue () != null)
      ? new OperationQueue (
          true,
          getQueryManager (), getQueryManagerProxy (), getID (), m_listeners)
      : null;
  }

  /**
   * Unchecked wrapper around establishBaseState.
   */
  public void setBaseState ()
  {
    try
    {
      establishBaseState ();
    }
    catch (ThinException te)
    {
      throw new QueryRuntimeException (te.getMessage (), te);
    }
  }

  public void establishBaseState () throws ThinException
  {
    // With no proxy the call does nothing; failures from the proxy become ThinException.
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          tmpOpQueue.addOperation (new Operation ("setBaseState", null, true));
        }
        catch (Throwable t)
        {
          throw new ThinException (t.getMessage (), t);
        }
      }
    }
  }

  /**
   * Unchecked wrapper around setStateString.
   */
  public void setState (String state)
  {
    try
    {
      setStateString (state);
    }
    catch (ThinException te)
    {
      throw new QueryRuntimeException (te.getMessage (), te);
    }
  }

  public void setStateString (String state) throws ThinException
  {
    try
    {
      OperationQueue tmpOpQueue;

      // The state string can replace maps and properties on the proxy, so a sync is armed before
      // the call and run right after.
      if (!isDesignTime () && isProxySet ()
        && ((tmpOpQueue = generateTempOpQueue ()) != null))
      {
        Parameter [] parms =
        {
          new Parameter (state, Class.forName ("java.lang.String"))
        };

        try
        {
          m_needsPropSync = true;
          tmpOpQueue.addOperation (new Operation ("setState", parms, false));
          //synchronization between proxy and client
          syncMapProp ();
        }
        catch (Throwable t)
        {
          throw new ThinException (t.getMessage (), t);
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Unchecked wrapper around getStateString.
   */
  public String getState ()
  {
    try
    {
      return getStateString ();
    }
    catch (ThinException te)
    {
      throw new QueryRuntimeException (te.getMessage (), te);
    }
  }

  public String getStateString () throws ThinException
  {
    String retval = null;

    // Returns null without a proxy or a temporary queue. Argument errors pass unwrapped, and other
    // failures become ThinException.
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) == null)
        return null;

      try
      {
        retval = (String)tmpOpQueue.addOperation (
          new Operation ("getState", null, false));
      }
      catch (IllegalArgumentException iae)
      {
        throw iae;
      }
      catch (Throwable t)
      {
        throw new ThinException (t.getMessage (), t);
      }
    }

    return retval;
  }

  /**
   * Unchecked wrapper around establishCheckpointState.
   */
  public void checkpointState ()
  {
    try
    {
      establishCheckpointState ();
    }
    catch (ThinException te)
    {
      throw new QueryRuntimeException (te.getMessage (), te);
    }
  }

  public void establishCheckpointState () throws ThinException
  {
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) != null)
      {
        try
        {
          tmpOpQueue.addOperation (new Operation ("checkpointState", null, true));
        }
        catch (Throwable t)
        {
          throw new ThinException (t.getMessage (), t);
        }
      }
    }
  }

  public void setCheckpointState (String state) throws ThinException
  {
    // Same as setCheckpointStateString, keeping its checked ThinException.
    setCheckpointStateString (state);
  }

  public void setCheckpointStateString (String state) throws ThinException
  {
    try
    {
      OperationQueue tmpOpQueue;

      // Unlike setStateString, no property sync follows this call.
      if (!isDesignTime () && isProxySet ()
        && ((tmpOpQueue = generateTempOpQueue ()) != null))
      {
        Parameter [] parms =
        {
          new Parameter (state, Class.forName ("java.lang.String"))
        };

        try
        {
          tmpOpQueue.addOperation (new Operation ("setCheckpointState", parms, false));
        }
        catch (Throwable t)
        {
          throw new ThinException (t.getMessage (), t);
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked (t);
    }
  }

  /**
   * Unchecked wrapper around getCheckpointStateString.
   */
  public String getCheckpointState ()
  {
    try
    {
      return getCheckpointStateString ();
    }
    catch (ThinException te)
    {
      throw new QueryRuntimeException (te.getMessage (), te);
    }
  }

  public String getCheckpointStateString () throws ThinException
  {
    String retval = null;

    // Returns null without a proxy or a temporary queue, with the same exception handling as
    // getStateString.
    if (!isDesignTime () && isProxySet ())
    {
      OperationQueue tmpOpQueue;

      if ((tmpOpQueue = generateTempOpQueue ()) == null)
        return null;

      try
      {
        retval = (String)tmpOpQueue.addOperation (
          new Operation ("getCheckpointState", null, false));
      }
      catch (IllegalArgumentException iae)
      {
        throw iae;
      }
      catch (Throwable t)
      {
        throw new ThinException (t.getMessage (), t);
      }
    }

    return retval;
  }

  //rethrows any throwable unchanged, checked or not
  @SuppressWarnings ("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked (Throwable t) throws T
  {
    // The cast to T is erased, so nothing is checked at run time and t itself is thrown. At call
    // sites T is inferred as RuntimeException, which lets "throw rethrowUnchecked (t)" appear in
    // methods that do not declare t's checked type. The method never returns normally.
    throw (T)t;
  }
}
