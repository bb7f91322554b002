package oracle.dss.dataSource.common;

import oracle.dss.util.DataAccess;

/**
 * An event that carries the data access of a query's cursor.
 */
public interface CursorCarryingEvent
{
  public DataAccess getDataAccess();

  public void setDataAccess(DataAccess dataAccess);
}
