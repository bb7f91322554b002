package oracle.dss.dataSource;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;

/**
 * Cancels the request that a query manager's queries are running on the OLAP server.
 * CancelSupportServer is the default; a plug-in class with a (QueryManagerServer) constructor can
 * be named instead.
 */
public interface CancelSupportInterface
{
    /**
     * Prepares cancelling over the metadata manager's connection; returns what the client needs to
     * cancel on its side, or null.
     */
    public String setup(MetadataManagerImpl metadataManager) throws ConnectionException;

    /**
     * @return true if a running request was cancelled
     */
    public boolean cancel();
}
