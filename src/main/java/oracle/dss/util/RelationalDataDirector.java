package oracle.dss.util;

/**
 * A data director of a relational (tabular) query.
 */
public interface RelationalDataDirector extends DataDirector
{
}
