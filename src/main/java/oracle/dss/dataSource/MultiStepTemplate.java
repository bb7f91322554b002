package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A chain of steps over a base source: the first step reads the base, each later step reads the
 * step before it, and the multistep's source is the last step's source (the base with no steps).
 */
public class MultiStepTemplate extends DualSourceTemplate
{
    public MultiStepTemplate(MultiStepTemplateGenerator gen, BaseTemplateGenerator cumulativeGen,
                             MultiStepTemplateState state, DataProvider dp)
    {
        super(gen, cumulativeGen, state, dp);
    }

    /**
     * A read-only view of the steps in order.
     */
    public List getSteps()
    {
        return Collections.unmodifiableList(((MultiStepTemplateState)getState()).steps);
    }

    public SourceTemplate getStep(int i)
    {
        return (SourceTemplate)((MultiStepTemplateState)getState()).steps.get(i);
    }

    public static class MultiStepTemplateState implements MetadataState
    {
        public Source base;
        public List steps = new ArrayList();

        public MultiStepTemplateState(Source base)
        {
            this.base = base;
        }

        /**
         * The list is copied; the step templates in it are shared.
         */
        public MultiStepTemplateState(Source base, List steps)
        {
            this.base = base;
            if (steps != null)
                this.steps = new ArrayList(steps);
        }

        public Object clone()
        {
            return new MultiStepTemplateState(base, steps);
        }
    }

    public static class MultiStepTemplateGenerator extends BaseTemplateGenerator
    {
        public MultiStepTemplateGenerator(DataProvider dp)
        {
            super(dp);
        }

        public Source generateSource(MetadataState state)
        {
            MultiStepTemplateState s = (MultiStepTemplateState)state;
            if (s.steps.size() == 0)
                return s.base;
            return ((SourceTemplate)s.steps.get(s.steps.size() - 1)).getSource();
        }
    }
}
