/*
 * Declares what a component object offers for managing a set of queries: adding and removing them,
 * reading their state, sending queued operations, and setting options one query at a time.
 * Per-query methods name the query by an int id, and several options also have a variant without
 * an id, such as setDebugMode beside setDebugModeQuery. The interface extends ComponentObject, so
 * implementations carry that contract as well.
 */
package oracle.dss.dataSource.common;

import java.util.Hashtable;

import oracle.dss.appmodule.common.CallbackObject;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerObject;
import oracle.dss.util.QDR;
import oracle.jbo.ComponentObject;

/**
 * This is the interface to the server-side QM object.
 */
public interface QueryManagerObject extends ComponentObject
{
  public void registerPluggableClasses(final Hashtable pluggables,
                                       final boolean default_ignoreUnknownSQL);
  public int addQuery(Query query);
  public void removeQuery(int id);
  public String setMetadataManager(MetadataManagerObject metadataManager);
  /**
   * Declared to throw CloneException, so callers that read a query's state must handle that
   * checked failure.
   */
  public QueryState getQueryState(int id) throws CloneException;
  /**
   * Takes a whole BaseOperationQueue at once and returns a plain Object, so callers must cast the
   * result; any Exception may surface from it.
   */
  public Object sendQueue(BaseOperationQueue queue) throws Exception;
  public void setSuppressionState(int id, int []fields);
  public void closeQuery(int id);
  public void close();
  public void setDefaultLayoutCounts(int dimensionCount,
									 int facts,
									 int axes);
  public void setAllowDivideByZero(int id, boolean allowDivide);
  public void setDebugModeQuery(int queryID, boolean debug);
  public void setDebugMode(boolean debug);
  public void setSQLDump(int queryID, long handle);
  public void setSQLDump(long handle);
  public void setPrintQueryStateQuery(int queryID, boolean printQueryState);
  public void setPrintQueryState(boolean printQueryState);
  public void setHierarchicalDrilling(int queryID, boolean hierarchical);
  public void setAnnotationsAllowed(int queryID, boolean allow);
  public void setAsymmetricDrilling(int queryID, boolean asymmetric);
  public void setDrillWithFilteredChildren(int queryID, boolean drillWith);
  public void setFetchSize(int queryID, int fetchSize);
  public void setFetchPageEdge(int queryID, boolean value);

  public void setNewDrilling(int queryID, boolean newDrilling);

  public void setXMLValidated(int queryID, boolean valid);
  public void setSeparatePage(int queryID, boolean separatePage);
  public void setQueryValueOnly(int queryID, boolean onlyValue);
  public void setProperty(int queryID, String propertyName, Object propertyValue)
			throws Exception;
  public void setProperties(int queryID, Hashtable properties);

  public void setMetadataManagerNotAvailable( boolean notAvailable );
  /**
   * Both the source and the target query are given by int id, and the declaration lets any
   * Exception escape.
   */
  public void copyQueryInto(final int queryID,
							final int targetQueryID,
							final boolean autoCreate)
									throws Exception;

  /**
   * Returns another QueryManagerObject and may refuse with CloneNotSupportedException.
   */
  public QueryManagerObject cloneQM()
         throws CloneNotSupportedException;

  public Hashtable getCloneList();
  public java.util.List getQueryIDs();

  public MapSupport getMapSupport( int queryID );
  public void setQuerySQLType(int queryID, long sqlType);
  public PropertySupport getPropertySupport( int queryID );

  public void setPageInformation(int queryID, boolean byFacts, int pageCount, QDR layoutDef);
  public void setCallbackObject(CallbackObject callback);
  public void setAlwaysRebuild(int queryID, boolean rebuild);
  public void setClearAll(int queryID, QueryState queryState) throws QueryException;

  public void closeQueries(final int [] queryIDs);

  public void setSelfCalcTotals(int queryID, boolean selfCalcTotals) throws Exception;

  /**
   * Looks up metadata for one query from a path, facts type, axis name and root object, with flags
   * for facts and join following; failures arrive as MetadataManagerException.
   */
  public MDObject getMDObject(int queryID, 
                              String path,
                              String factsType,
                              String axisName,
                              boolean isFact,
                              MDObject root,
                              boolean followJoin) throws MetadataManagerException;
}
