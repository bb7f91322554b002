package oracle.dss.queryBuilder.stepView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.Step;

/**
 * <code>StepNode</code> is a wrapper for a <code>Step</code> with a specific
 * <code>StepView</code> for generating the step view information.
 */
public class StepNode
{
    private Step m_step;
    private QueryBuilder m_queryBuilder;
    private StepView m_stepView;
    private ImageIcon m_icon;
    private boolean m_blnSelected;
    private boolean m_blnEnabled;

    /**
     * Constructs a step node
     * @param step Step object to which this node is associated.
     * @param queryBuilder Parent QueryBuilder hosting this view.
     * @param selected Determines if the selection step is selected.
     * @param enabled Determines if the selection step is enabled.
     */
    public StepNode(Step step, QueryBuilder queryBuilder, boolean selected, boolean enabled)
    {
        m_queryBuilder = queryBuilder;
        m_step = step;
        m_blnSelected = selected;
        m_blnEnabled = enabled;
        // The view is looked up once and cached. A null view skips description generation.
        m_stepView = getStepView();

        if (m_stepView != null) m_stepView.generateDesc(m_step);
    }

    /**
     * Get the step's string description
     */
    public String toString()
    {
        // Selected and unselected nodes show different description levels of the same step.
        if (isSelected())
        {
            return m_step.getDescription(Step.MEDIUM);
        }
        else
        {
            return m_step.getDescription(Step.SHORT);
        }
    }

    /**
     * Gets the step's long description
     */
    public String getLongDesc()
    {
        return m_step.getDescription(Step.LONG);
    }

    /**
     * get the step view for the step in this step node.
     */
    public StepView getStepView()
    {
        if (m_stepView == null)
        {
            // Views come from the query builder's manager, so the query builder must be non-null
            // here.
            m_stepView = m_queryBuilder.getStepViewManager().getStepView(m_step);
        }
        return m_stepView;
    }

    /**
     * Get the step
     */
    public Step getStep()
    {
        return m_step;
    }

    /**
     * Get the icon associated with the step node. If the step
     * view is not null, then returns the icon from the step
     * view.
     * @return <code>Icon</code> associated with the step node
     */
    public Icon getIcon()
    {
        // A step view's icon takes precedence, so setIcon() only shows for nodes without a view.
        if (m_stepView != null)
            return m_stepView.getIcon();

        return m_icon;
    }

    /**
     * Set the icon associated with the step node.
     * @param icon <code>Icon</code> to set
     */
    public void setIcon(ImageIcon icon)
    {
        m_icon = icon;
    }

    /**
     * Get whether the step is enabled.
     *
     * @std.property
     */
    public boolean isEnabled()
    {
        return m_blnEnabled;
    }

    /**
     * Set the step enabled.
     *
     * @std.property
     */
    public void setEnabled(boolean enabled)
    {
        m_blnEnabled = enabled;
    }

    /**
     * Get whether the node is selected.
     *
     * @std.property
     */
    public boolean isSelected()
    {
        return m_blnSelected;
    }

    /**
     * Set whether the node is selected.
     *
     * @std.property
     */
    public void setSelected(boolean selected)
    {
        m_blnSelected = selected;
    }
}
