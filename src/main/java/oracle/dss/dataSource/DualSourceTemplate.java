package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A template with a second generator over the same state: besides its source it gives a cumulative
 * source (the members that a chain of selection steps has reached so far).
 */
public abstract class DualSourceTemplate extends SourceTemplate
{
    private BaseTemplateGenerator m_cumulativeGenerator;
    private Source m_cumulativeSource;

    public DualSourceTemplate(BaseTemplateGenerator gen, BaseTemplateGenerator cumulativeGen,
                              MetadataState state, DataProvider dp)
    {
        super(gen, state, dp);
        m_cumulativeGenerator = cumulativeGen;
    }

    public Source getCumulativeSource()
    {
        if (m_cumulativeGenerator == null)
            return getSource();
        if (m_cumulativeSource == null)
            m_cumulativeSource = createDynamicSource(m_cumulativeGenerator);
        return m_cumulativeSource;
    }
}
