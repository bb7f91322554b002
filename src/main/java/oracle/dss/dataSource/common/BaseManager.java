package oracle.dss.dataSource.common;

/**
 * Common base of the query's manager interfaces (main, layout, drill, selection).
 */
public interface BaseManager
{
}
