/*
 * Exposes a single selection Step through the DataAccessAdapter interface, so a component that
 * reads member labels from a data source can show one step's text. It reports one sibling for any
 * request and answers every metadata request with the display string of a newly built StepNode for
 * the step. setMode changes the mode passed to StepView.isHierarchyControlVisible, which decides
 * how that StepNode is built.
 */
package oracle.dss.queryBuilder;

import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccessAdapter;

//===================================================================
// class StepDataAccessAdapter
//===================================================================
public class StepDataAccessAdapter extends DataAccessAdapter
{

    //===================================================================
    // Constructor
    //===================================================================
    public StepDataAccessAdapter(QueryBuilder qb, Step step)
    {
        m_queryBuilder = qb;
        m_step = step;
    }

    //===================================================================
    public void setMode(int intMode)
    {
        // Read only when getMemberMetadata builds its StepNode, so it affects labels fetched after
        // this call.
        m_intMode = intMode;
    }
    
    //===================================================================
    // getMemberSiblingCount - always reports a single sibling
    //===================================================================
    public int getMemberSiblingCount(int level, int[] indices,
            int startIndex)
    {
        // just need something above 0
        return 1;
    }

    //===================================================================
    // getMemberMetadata - getMemberLabel uses this method
    //===================================================================
    public Object getMemberMetadata(int level, int[] indices,
            int startIndex, int count, String attrName)
    {
        // only the step text is returned; everything else is
        // handled by the renderer
        return (new StepNode(m_step, m_queryBuilder, 
                             StepView.isHierarchyControlVisible(m_intMode), true)).toString();
    }

    //===================================================================
    // getStep
    //===================================================================
    public Step getStep()
    {
        return m_step;
    }

    //===================================================================
    // attributes
    //===================================================================
    private QueryBuilder m_queryBuilder;
    private Step m_step;
    /**
     * Used until setMode is called. Its only use is as the argument to
     * StepView.isHierarchyControlVisible.
     */
    private int m_intMode = 3;
}
