package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * Produces the source of a template from one of its states. A template calls its generator each
 * time its source is asked for, so the source always follows the current state.
 */
public abstract class BaseTemplateGenerator implements oracle.olapi.data.source.SourceGenerator
{
    private DataProvider m_dataProvider;

    public BaseTemplateGenerator(DataProvider dp)
    {
        m_dataProvider = dp;
    }

    public DataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    /**
     * @param state the state of the template
     * @return the source that the state describes
     */
    public abstract Source generateSource(MetadataState state);
}
