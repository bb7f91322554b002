package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;

/**
 * A step of a multistep: its source is made from the source of the step before it (the base), and
 * its cumulative source from the cumulative source of the step before it (the cumulative base).
 */
public abstract class QueryStepTemplate extends StepTemplate
{
    public QueryStepTemplate(BaseTemplateGenerator gen, BaseTemplateGenerator cumulativeGen,
                             QueryStepTemplateState state, DataProvider dp)
    {
        super(gen, cumulativeGen, state, dp);
    }

    public Source getCumulativeBase()
    {
        return ((QueryStepTemplateState)getCurrentState()).getCumulativeBase();
    }

    public void setCumulativeBase(Source s)
    {
        QueryStepTemplateState state = (QueryStepTemplateState)getCurrentState();
        state.setCumulativeBase(s);
        setCurrentState(state);
    }

    /**
     * The state of a step: its base and its cumulative base.
     */
    public static abstract class QueryStepTemplateState extends StepTemplateState
    {
        private Source m_cumulativeBase;

        protected QueryStepTemplateState()
        {
            super(null);
        }

        public Source getCumulativeBase()
        {
            return m_cumulativeBase;
        }

        public void setCumulativeBase(Source s)
        {
            m_cumulativeBase = s;
        }
    }
}
