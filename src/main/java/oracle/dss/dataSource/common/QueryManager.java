package oracle.dss.dataSource.common;

import java.util.Enumeration;

import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.util.ErrorHandler;

import org.omg.CORBA.ORB;

public interface QueryManager {

  /**
   * Tell the QM about the query so that when invoking the query the
   * QM will have the necessary state.
   */
  public int addQuery(Query query);

  /**
   * Called when query's closed
   */
  public void removeQuery(Query query);

  /**
   * Get the query using the specified id
   */
  public Query getQuery(int id);

  /**
   * Get the query ids
   */
  public Enumeration getQueries();

  public Query createQuery();

  /**
   * Two overloads accept either List type, so callers holding either kind of collection can close
   * a batch of queries in one call.
   */
  public void closeQueries(com.sun.java.util.collections.List queries);

  public void closeQueries(java.util.List queries);

  public ErrorHandler getErrorHandler();

  public String getName();

  public boolean cancel();

  /**
   * Getting the ORB can fail with a connection error, so callers must handle ConnectionException.
   */
  public ORB getORB() throws oracle.dss.connection.common.ConnectionException;

  public String getDatabaseString();

  public String informQueriesOfMetadataManager(boolean force) throws Exception;

  public String getResourceString(String propName);

  public Class getPluggableClass(String selectionKey);

  public MetadataManagerServices getMetadataManagerServices();

  public boolean isMetadataManagerNotAvailable();

  public void listOpenQueries();
}
