package oracle.dss.dataSource.common;

import oracle.dss.util.CubeDataAccess;

/**
 * The data access of cube views over a query's cube cursor.
 */
public class CubeQueryDataAccess extends QueryDataAccess implements CubeDataAccess
{
  public CubeQueryDataAccess(CubeCursor cursor, CubeQueryDataDirector dataDirector)
  {
    super(cursor, dataDirector);
  }
}
