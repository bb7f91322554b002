package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A measure qualified by members (a QDR): each qualifier fixes one dimension of the measure at one
 * member, so the source gives the measure's value at those members whatever the other
 * dimensions are.
 */
public class QDRTemplate extends SourceTemplate
{
    public QDRTemplate(Source measure, DataProvider dp)
    {
        super(new QDRTemplateGenerator(dp), new QDRTemplateState(measure), dp);
    }

    /**
     * @param dimension the source of the dimension (or hierarchy) to qualify
     * @param member the value of the member it is fixed at
     */
    public void addQualifier(Source dimension, String member)
    {
        QDRTemplateState s = (QDRTemplateState)getCurrentState();
        s.dimensions.add(dimension);
        s.members.add(member);
        setCurrentState(s);
    }

    protected static class QDRTemplateState implements MetadataState
    {
        public Source measure;
        public List dimensions = new ArrayList();
        public List members = new ArrayList();

        public QDRTemplateState(Source measure)
        {
            this.measure = measure;
        }

        public Object clone()
        {
            QDRTemplateState s = new QDRTemplateState(measure);
            s.dimensions = new ArrayList(dimensions);
            s.members = new ArrayList(members);
            return s;
        }
    }

    protected static class QDRTemplateGenerator extends BaseTemplateGenerator
    {
        public QDRTemplateGenerator(DataProvider dp)
        {
            super(dp);
        }

        public Source generateSource(MetadataState state)
        {
            QDRTemplateState s = (QDRTemplateState)state;
            Source result = s.measure;
            for (int i = 0; i < s.dimensions.size(); i++)
            {
                Source dim = (Source)s.dimensions.get(i);
                if (dim != null)
                    result = result.join(dim, getDataProvider().createConstantSource((String)s.members.get(i)));
            }
            return result;
        }
    }
}
