package oracle.dss.dataSource;

import oracle.dss.dataSource.common.Query;

/**
 * The cursor manager of a query's page cube (the page edges kept apart from the data body): the
 * page variant of setup and createCursorManager in QueryCursorManager, and the page cursors whose
 * current members give the data body's cursor its inputs.
 */
public class PageQueryCursorManager extends QueryCursorManager
{
    public PageQueryCursorManager(Query query)
    {
        super(query);
    }

    protected boolean isPage()
    {
        return true;
    }
}
