package oracle.dss.queryBuilder;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.ListModel;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.dimensionList.DimListDataItem;
import oracle.dss.util.dimensionList.DimensionList;

/**
 * The Steps tab on the selected side of a dimension panel's shuttle. It lists the steps of the
 * current dimension's selection, each followed by the members it gives.
 */
public class StepsPanel extends DimensionListShuttlePanel
{
    public StepsPanel(QueryBuilder qb, DimensionPanel dimensionPanel) {
        super(qb, dimensionPanel, false);
        // a double click on a step's row opens the step's edit dialog
        m_dimListPanel.getDimensionList().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    editStepAt(m_dimListPanel.getDimensionList().locationToIndex(e.getPoint()));
                else if (e.getClickCount() == 1)
                    toggleStepAt(m_dimListPanel.getDimensionList().locationToIndex(e.getPoint()), e.getX());
            }
        });
        // a step's row chosen enables Move Up and Move Down
        m_dimListPanel.getDimensionList().addListSelectionListener(e -> {
            if (m_moveButtonPanel != null) {
                boolean step = m_dimListPanel.getDimensionList().getSelectedValue() instanceof StepDataItem;
                m_moveButtonPanel.setEnabled(5, step);
                m_moveButtonPanel.setEnabled(6, step);
            }
        });
    }

    protected void moveUp() {
        moveStep(-1);
    }

    protected void moveDown() {
        moveStep(1);
    }

    /**
     * Moves the step of the chosen row by one place within the selection the list shows; the
     * first step moves no higher and the last no lower.
     */
    private void moveStep(int by) {
        ListModel model = m_dimListPanel.getDimensionList().getModel();
        Object item = m_dimListPanel.getDimensionList().getSelectedValue();
        if (!(model instanceof QueryBuilderMultiSourceDimensionModel) || !(item instanceof StepDataItem))
            return;
        Selection selection = ((QueryBuilderMultiSourceDimensionModel) model).getSelection();
        int index = selection.getStepIndex(((StepDataItem) item).getStep());
        if (index < 0 || index + by < 0 || index + by >= selection.getStepCount())
            return;
        selection.moveStep(index, index + by);
        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
    }

    /**
     * Shows the edit dialog of the step whose row is given; a row that drills (a member with
     * children) is left to the list. The selection is set again when the dialog is not canceled.
     */
    protected boolean editStepAt(int row) {
        // the model's selection holds the steps its rows show, so the edit is made there
        ListModel model = m_dimListPanel.getDimensionList().getModel();
        if (row < 0 || row >= model.getSize() || !(model instanceof QueryBuilderMultiSourceDimensionModel))
            return false;
        Selection selection = ((QueryBuilderMultiSourceDimensionModel) model).getSelection();
        Object item = model.getElementAt(row);
        if (!(item instanceof StepDataItem) || ((StepDataItem) item).getDrillState() != DimListDataItem.DRILL_NONE)
            return false;
        Step step = ((StepDataItem) item).getStep();
        StepView view = m_queryBuilder.getStepViewManager().getStepView(step);
        if (view == null)
            return false;
        // levels the step already holds count as chosen, so the dialog keeps them
        if (step instanceof ConditionStep && ((ConditionStep) step).getLevels() != null)
            ((ConditionStep) step).setLevelModified(true);
        try {
            view.updateStepEditor(step, true, step.isEnabled(), selection.getStepIndex(step));
            if (!view.showEditDialog())
                return false;
        } catch (DataUtilException e) {
            m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "editStepAt");
            return false;
        }
        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
        return true;
    }

    /**
     * A click on a step row's check box (the prefix icon drawn at the row's indent) switches a
     * valid step on or off, as the step view's own check box does; the selection is set again.
     */
    protected boolean toggleStepAt(int row, int x) {
        DimensionList list = m_dimListPanel.getDimensionList();
        ListModel model = list.getModel();
        if (row < 0 || row >= model.getSize() || !(model instanceof QueryBuilderMultiSourceDimensionModel))
            return false;
        Object item = model.getElementAt(row);
        Icon box = item instanceof StepDataItem ? ((StepDataItem) item).getPrefixIcon() : null;
        Component cell = list.getCellRenderer().getListCellRendererComponent(list, item, row, false, false);
        int left = list.getCellBounds(row, row).x + (cell instanceof JComponent ? ((JComponent) cell).getInsets().left : 0);
        if (box == null || x < left || x >= left + box.getIconWidth() || !((StepDataItem) item).getStep().isValid())
            return false;
        Step step = ((StepDataItem) item).getStep();
        step.setEnabled(!step.isEnabled());
        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(((QueryBuilderMultiSourceDimensionModel) model).getSelection());
        return true;
    }

    /**
     * "Remove" on this tab deletes the steps of the selected rows from the selection (the base
     * class adds a remove step for members, which fits a list of members).
     */
    public void removeSelectedItems() {
        Selection selection = getCurrentSelection();
        if (selection == null)
            return;
        ListModel model = m_dimListPanel.getDimensionList().getModel();
        int[] rows = m_dimListPanel.getDimensionList().getSelectedIndices();
        Vector steps = new Vector();
        for (int i = 0; i < rows.length; i++) {
            Object item = model.getElementAt(rows[i]);
            if (item instanceof StepDataItem && !steps.contains(((StepDataItem) item).getStep()))
                steps.addElement(((StepDataItem) item).getStep());
        }
        if (steps.isEmpty())
            return;
        for (int i = 0; i < steps.size(); i++)
            selection.removeStep((Step) steps.elementAt(i));
        m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
    }

    public String getTitle() {
        return QueryBuilder.getIntlString("titleSteps");
    }

    /**
     * Lists the steps of the current dimension's selection; the old list's data accesses are
     * released first. With no selection for the dimension the list is left empty.
     */
    protected void updateDimensionListModel() {
        if (m_dimListPanel == null || m_currentDimension == null)
            return;

        ListModel model = m_dimListPanel.getDimensionList().getModel();
        if (model instanceof QueryBuilderMultiSourceDimensionModel)
            ((QueryBuilderMultiSourceDimensionModel) model).cleanUp();

        QueryBuilderMultiSourceDimensionModel stepsModel = new QueryBuilderMultiSourceDimensionModel(m_queryBuilder);
        stepsModel.setDimensionList(m_dimListPanel.getDimensionList());
        Selection selection = getCurrentSelection();
        if (selection != null)
            stepsModel.setSelection(selection);
        m_dimListPanel.getDimensionList().setModel(stepsModel);
    }

    /**
     * Returns the last step of the current dimension's selection, or null when it has none.
     */
    public Step getLastStep() {
        Selection selection = getCurrentSelection();
        if (selection == null || selection.getStepCount() == 0)
            return null;
        return selection.getStep(selection.getStepCount() - 1);
    }

    public void selectionChanged(SelectionChangedEvent e) {
        super.selectionChanged(e);

        // an inactive panel is rebuilt when it is next shown
        if (!m_blnIsActive)
            m_blnDirty = true;
        else
            updateDimensionListModel();
    }

    public void processPropertyChange(PropertyChangeEvent e) {
        super.processPropertyChange(e);

        if (e == null)
            return;
        if (!m_blnIsActive)
            m_blnDirty = true;
        else
            updateDimensionListModel();
    }

    private Selection getCurrentSelection() {
        if (m_currentDimension == null || m_queryBuilder.getSelectedQueryAccess() == null)
            return null;
        return m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);
    }
}
