package oracle.dss.util;

/**
 * A data director of a cube (dimensioned) query.
 */
public interface CubeDataDirector extends DataDirector
{
}
