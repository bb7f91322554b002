package oracle.dss.dataSource;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;

/**
 * The default cancel support of a query manager. The OLAP data provider of this deployment
 * ("LOCAL") runs each request to its end in the caller's thread, so by the time another caller can
 * ask for a cancel no request of this query manager is running on the server: cancel finds none
 * and says so.
 */
public class CancelSupportServer implements CancelSupportInterface
{
    protected transient QueryManagerServer m_queryManager;
    protected transient MetadataManagerImpl m_metadataManager;

    public CancelSupportServer(QueryManagerServer queryManager)
    {
        m_queryManager = queryManager;
    }

    public String setup(MetadataManagerImpl metadataManager) throws ConnectionException
    {
        m_metadataManager = metadataManager;
        return null;
    }

    public boolean cancel()
    {
        return false;
    }
}
