package oracle.dss.dataSource.common;

import java.io.Serializable;

/**
 * Base of the query objects: the client query (<code>client.QueryClient</code>) and the
 * server query (<code>QueryServer</code>) extend it. The builders hold one as their query
 * filter. Its layout, measure, selection and data members come with the query engine.
 */
public abstract class Query implements Serializable
{
}
