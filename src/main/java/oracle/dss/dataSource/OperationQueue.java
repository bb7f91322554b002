package oracle.dss.dataSource;

import java.util.Enumeration;

import oracle.dss.dataSource.common.BaseOperationQueue;
import oracle.dss.dataSource.common.QueryManager;
import oracle.dss.dataSource.common.QueryManagerObject;

/**
 * The operation queue of a server query. A public method of QueryServer queues its private "_"
 * routine here; update sends a copy of the queue to the query manager, which runs each operation
 * on the query with the queue's ID (QueryManagerServer.sendQueue), and returns what the last one
 * returned. Until a query manager is set the operations are held.
 */
public class OperationQueue extends BaseOperationQueue
{
    public OperationQueue(boolean fAutoUpdate, QueryManager queryManager, int nQueueID)
    {
        super(fAutoUpdate, queryManager, nQueueID);
        setHoldForProxy(queryManager == null);
    }

    public void setQueryManager(QueryManager queryManager)
    {
        super.setQueryManager(queryManager);
        setHoldForProxy(queryManager == null);
    }

    public Object update() throws Throwable
    {
        if (isHoldForProxy())
            return null;
        m_heldOps = false;

        OperationQueue copy = new OperationQueue(isAutoUpdate(), m_client, getID());
        Enumeration en = getOperations().elements();
        while (en.hasMoreElements())
            copy.m_operations.addElement(en.nextElement());
        flush();

        try
        {
            return ((QueryManagerObject)m_client).sendQueue(copy);
        }
        catch (java.lang.reflect.InvocationTargetException itex)
        {
            throw itex.getTargetException();
        }
    }
}
