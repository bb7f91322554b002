package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.queryBuilder.TreeUtils;

/**
 * Step editor which gets the step editor from the step
 * view and manages its usage.
 **/

public class StepEditor implements TreeCellEditor
{
    private DefaultMutableTreeNode m_node;
    private StepView m_stepView;
    private QueryBuilder m_queryBuilder;

    /**
     * Constructs a StepEditor
     */
    public StepEditor(QueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;
    }

    /**
     * Get the editor
     */
    public Component getTreeCellEditorComponent(JTree tree,
                                                Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row)
    {
        // A value that is not a DefaultMutableTreeNode throws ClassCastException. The node is kept
        // for isCellEditable().
        m_node = (DefaultMutableTreeNode) value;
        StepNode stepNode = TreeUtils.getStepNode(m_node,m_queryBuilder);

        if (stepNode != null)
        {
            m_stepView = stepNode.getStepView();

            // A saved-selection view needs the node's search result before it builds its editor.
            if (m_stepView instanceof SavedSelectionStepView)
            {
                Object userObject = m_node.getUserObject();

                if (userObject instanceof BISearchResult)
                {
                    // Step display values are a Profile/Subject search result
                    ((SavedSelectionStepView)m_stepView).setSearchResult((BISearchResult)userObject);
                }
            }

            // xThreshold is the right edge of the visible tree area, for example x 20 + width 300
            // = 320.
            Rectangle rect = tree.getVisibleRect();
            int xThreshold = rect.x + rect.width;

            // The editor component comes from the step view. Nodes without a step node get no
            // editor.
            return  m_stepView.getStepEditor(stepNode.getStep(),
                                                stepNode.isSelected(),
                                                stepNode.isEnabled(),
                                                row,
                                                xThreshold);
        }
        else
            return null;
    }

    /**
     * Regenerates the step description and returns null.
     */
    public Object getCellEditorValue()
    {
        // Edits are applied through the step view, so no value is returned.
        if (m_stepView != null) m_stepView.generateDesc();
        return null;
    }

    /**
     * Whether or not a cell is editable
     */
    public boolean isCellEditable(EventObject evt)
    {
        // This checks the node from the last getTreeCellEditorComponent() call, not the event's
        // node.
        return TreeUtils.hasStepNode(m_node);
    }

    /**
     * Always returns true to signify that the cell can be selected.
     */
    public boolean shouldSelectCell(EventObject evt)
    {
        return true;
    }

    /**
     * Stops cell editing
     */
    public boolean stopCellEditing()
    {
        // Listeners are never stored or notified, so stopping and cancelling always succeed
        // silently.
        return true;
    }

    /**
     * Cancels cell editing
     * Does nothing
     */
    public void cancelCellEditing()
    {
    }

    /**
     * Adds cell editor listener
     * Does nothing
     */
    public void addCellEditorListener(CellEditorListener l)
    {
    }

    /**
     * Removes cell editor listener
     * Does nothing
     */
    public void removeCellEditorListener(CellEditorListener l)
    {
    }
}
