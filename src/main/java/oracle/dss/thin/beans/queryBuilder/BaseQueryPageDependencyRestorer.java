package oracle.dss.thin.beans.queryBuilder;

import oracle.dss.thin.state.DependencyRestorer;

/**
 *
 * Restores the dependency between a source QueryCustomizerContext
 * "classification" and a BaseQueryPage "dependant".
 * 
 */
public class BaseQueryPageDependencyRestorer
extends DependencyRestorer
{
    public void restoreDependency(Object classification, Object dependant)
    {
        // Pairs of any other types are ignored, and the page's context is left unchanged.
        if((classification instanceof QueryCustomizerContext) &&
            (dependant instanceof BaseQueryPage))
        {
            ((BaseQueryPage)dependant).setQueryCustomizerContext(
                (QueryCustomizerContext)classification);
        }
    }
}
