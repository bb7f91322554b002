package oracle.dss.util;

/**
 * A data access over a relational (tabular) query.
 */
public interface RelationalDataAccess extends DataAccess
{
}
