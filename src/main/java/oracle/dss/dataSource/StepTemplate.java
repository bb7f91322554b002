package oracle.dss.dataSource;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * A step template that holds a base source
 *
 */
public abstract class StepTemplate extends DualSourceTemplate
{
    /**
     * Create a step template
     * @param base the first template generator
     * @param source the second template generator
     * @param state the state
     * @param dp the data provider
     */
    public StepTemplate(BaseTemplateGenerator base,
                 BaseTemplateGenerator source,
                 StepTemplateState state,
                 DataProvider dp)
    {
        super(base, source, state, dp);
    }

    /**
     * State that holds the base source. Subclasses must supply clone().
     */
    public static abstract class StepTemplateState
    implements Cloneable, MetadataState
    {
        private Source _base;

        protected StepTemplateState(Source base)
        {
            _base = base;
        }

        public Source getBase()
        {
            return _base;
        }

        public void setBase(Source base)
        {
            _base = base;
        }

        public abstract Object clone();
    }


    public Source getBase()
    {
        return ((StepTemplateState)getCurrentState()).getBase();
    }

    public void setBase(Source s)
    {
        // The base is changed on the current state, and that state is then stored back through
        // setCurrentState so the change goes through the template's state handling.
        StepTemplateState sts = (StepTemplateState)getCurrentState();
        sts.setBase(s);
        setCurrentState(sts);
    }
}
