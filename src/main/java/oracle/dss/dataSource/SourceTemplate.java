package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Template;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A template of the query engine: a state that describes a source and a generator (a
 * BaseTemplateGenerator) that turns the state into the source. The OLAP API's Template keeps the
 * state per transaction and gives one dynamic source that follows it; getCurrentState hands out a
 * copy, which a caller changes and stores back with setCurrentState.
 */
public abstract class SourceTemplate extends Template
{
    private BaseTemplateGenerator m_generator;

    public SourceTemplate(BaseTemplateGenerator gen, MetadataState state, DataProvider dp)
    {
        super(gen, state, dp);
        m_generator = gen;
    }

    protected BaseTemplateGenerator getGenerator()
    {
        return m_generator;
    }
}
