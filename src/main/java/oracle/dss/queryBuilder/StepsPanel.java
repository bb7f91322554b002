package oracle.dss.queryBuilder;

import java.beans.PropertyChangeEvent;

import javax.swing.ListModel;

import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.Step;

/**
 * The Steps tab on the selected side of a dimension panel's shuttle. It lists the steps of the
 * current dimension's selection, each followed by the members it gives.
 */
public class StepsPanel extends DimensionListShuttlePanel
{
    public StepsPanel(QueryBuilder qb, DimensionPanel dimensionPanel) {
        super(qb, dimensionPanel, false);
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
