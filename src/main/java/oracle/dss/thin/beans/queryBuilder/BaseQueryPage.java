/*
 * Shared base for the query builder wizard pages. It holds the QueryCustomizerContext that
 * subclasses use for metadata and selections, and it passes cleanup down to child pages that are
 * themselves query pages. Base and checkpoint state capture both go through one overridable hook.
 * The two state methods are final, so subclasses record their own fields by overriding
 * _establishBaseState, which runs before the parent class captures its state.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.util.Enumeration;

import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.wizard.BaseWizardPage;

/**
 * Base wizard page for the query builder pages.
 */
public abstract class BaseQueryPage extends BaseWizardPage implements QueryPage
{
    public void setQueryCustomizerContext(QueryCustomizerContext cc)
    {
        m_queryCustomizerContext = cc;
    }
 
    public QueryCustomizerContext getQueryCustomizerContext()
    {
        return m_queryCustomizerContext;
    }
 
    QueryCustomizerContext getQCC()
    {
        return getQueryCustomizerContext();
    }
    
    public void cleanup()
    {
        // Only children that are BaseQueryPage instances are cleaned up, and each one recurses
        // into its own children in the same way.
        for(Enumeration e = m_children.elements();
            e.hasMoreElements();)
        {
            Object c = e.nextElement();
            if(c instanceof BaseQueryPage)
            {
                BaseQueryPage qp = (BaseQueryPage)c;
                qp.cleanup();
            }
        }
    }
    
    private final static String UI_MEASURE_DIMENSIONS_ID = "uim";


    protected QueryCustomizerContext m_queryCustomizerContext;
    
    // state persistence stuff
    @Override
    public final void establishCheckpointState()
    throws ThinException
    {
       // The hook runs with true here and with false in establishBaseState, so an override can
       // pick which snapshot receives the current values.
       _establishBaseState(true);
       super.establishCheckpointState();
    }

    // state persistence stuff
    @Override
    public final void establishBaseState()
    throws ThinException
    {
       _establishBaseState(false);
       super.establishBaseState();
    }

    // state persistence stuff
    protected void _establishBaseState(boolean checkpoint)
    throws ThinException
    {
    }
}
