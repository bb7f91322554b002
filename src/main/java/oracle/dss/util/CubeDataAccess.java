package oracle.dss.util;

/**
 * A data access over a cube (dimensioned) query.
 */
public interface CubeDataAccess extends DataAccess
{
}
