package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A template: a state that describes a source and a generator that turns the state into the source.
 * getCurrentState hands out a copy of the state; a caller changes the copy and stores it back with
 * setCurrentState. getSource generates the source from the stored state each time, so a change to a
 * template that this one reads shows in this template's source too.
 */
public abstract class SourceTemplate
{
    private BaseTemplateGenerator m_generator;
    private MetadataState m_state;
    private DataProvider m_dataProvider;

    public SourceTemplate(BaseTemplateGenerator gen, MetadataState state, DataProvider dp)
    {
        m_generator = gen;
        m_state = state;
        m_dataProvider = dp;
    }

    public MetadataState getCurrentState()
    {
        return m_state == null ? null : (MetadataState)m_state.clone();
    }

    public void setCurrentState(MetadataState state)
    {
        m_state = state;
    }

    public Source getSource()
    {
        return m_generator.generateSource(m_state);
    }

    public DataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    protected BaseTemplateGenerator getGenerator()
    {
        return m_generator;
    }

    /**
     * The stored state itself, for generators of the subclasses.
     */
    protected MetadataState getState()
    {
        return m_state;
    }
}
