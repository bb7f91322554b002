package oracle.dss.dataSource.common;

/**
 * The query side of writeback: what <code>DataWriteBackImpl</code> asks the query to do when
 * overridden cells are submitted.
 */
public interface WritebackWorker
{
  public boolean submit(java.util.List qdrs) throws QueryException;

  public boolean commit() throws QueryException;

  public boolean rollBackChanges();
}
