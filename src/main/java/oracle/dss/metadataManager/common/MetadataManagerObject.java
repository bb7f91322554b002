package oracle.dss.metadataManager.common;

/**
 * The metadata manager as the query engine is given it: the server-side manager of a session.
 */
public interface MetadataManagerObject
{
}
