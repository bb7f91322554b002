/*
 * Shows a step that applies a saved selection, reached through the search result given to
 * setSearchResult. That result supplies the saved object for showEditDialog, the shortcut flag and
 * the hierarchy check in isDeprecated. showEditDialog copies the saved Selection into the step
 * when the step has none, then opens the edit dialog over the query builder's container.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.ImageIcon;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.queryBuilder.EditSavedSelectionDialog;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;

public class SavedSelectionStepView extends StepView
{

    public SavedSelectionStepView(QueryBuilder queryBuilder)
    {
        super(queryBuilder);
        // Class.forName declares a checked exception, so the icon load is wrapped and any
        // throwable is passed on unchanged.
        try
        {
            setIcon(new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/savedselection.gif")));
        }
        catch(Throwable throwable) { throw rethrowUnchecked(throwable); }
    }

    /**
     * The short description is the saved step's name, stored on the step as its SHORT description
     * and shown in the STEP field. Any other step gets null and is left unchanged.
     */
    public String generateShortDesc(Step step)
    {
        String desc = null;
        if(step != null && (step instanceof SavedSelectionStep))
        {
            desc = ((SavedSelectionStep)step).getName();
            step.setDescription(Step.SHORT, desc);
            updateFieldDesc("STEP", desc);
        }
        return desc;
    }

    public void setSearchResult(BISearchResult bisearchresult)
    {
        m_searchResult = bisearchresult;
    }

    public boolean showEditDialog()
        throws DataUtilException
    {
        EditSavedSelectionDialog editSavedSelectionDialog = null;
        SavedSelectionStep savedSelectionStep = (SavedSelectionStep)m_step;
        // The selection is loaded from the search result only when the step has none yet. A
        // SelectionException goes to the error handler and the method returns false without opening
        // the dialog.
        if(savedSelectionStep.getSelection() == null)
        {
            Object savedObject = Utils.getObject(m_searchResult);
            if(savedObject != null && (savedObject instanceof Selection))
                try
                {
                    savedSelectionStep.setSelection((Selection)savedObject);
                }
                catch(SelectionException selectionException)
                {
                    m_queryBuilder.getErrorHandler().error(selectionException, getClass().getName(), "showEditDialog");
                    return false;
                }
        }
        // The dialog's owner is the container when it is a Dialog or a Frame, otherwise a null
        // Frame.
        if(m_queryBuilder.getContainer() instanceof Dialog)
            editSavedSelectionDialog = new EditSavedSelectionDialog((Dialog)m_queryBuilder.getContainer(), m_queryBuilder, savedSelectionStep);
        else
        if(m_queryBuilder.getContainer() instanceof Frame)
            editSavedSelectionDialog = new EditSavedSelectionDialog((Frame)m_queryBuilder.getContainer(), m_queryBuilder, savedSelectionStep);
        else
            editSavedSelectionDialog = new EditSavedSelectionDialog((Frame)null, m_queryBuilder, savedSelectionStep);
        editSavedSelectionDialog.setLocale(m_queryBuilder.getLocale());
        editSavedSelectionDialog.setHelpProvider(m_queryBuilder.getHelpProvider());
        if(m_queryBuilder.getContainer() instanceof Component)
            editSavedSelectionDialog.display((Component)m_queryBuilder.getContainer());
        else
            editSavedSelectionDialog.display(null);
        // Returns true once the dialog has been shown, whatever its outcome.
        return true;
    }

    /**
     * The step counts as deprecated when the saved selection's hierarchy differs from the
     * hierarchy of the query's selection for the same dimension. If either hierarchy or the query
     * selection is missing, the superclass decides.
     */
    protected boolean isDeprecated()
    {
        Object savedObject = m_queryBuilder.getObject(m_searchResult, false);
        if(savedObject != null && (savedObject instanceof Selection))
        {
            Selection selection = (Selection)savedObject;
            Selection querySelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(selection.getDimension());
            if(querySelection != null && selection.getHierarchy() != null && querySelection.getHierarchy() != null)
                return !selection.getHierarchy().equals(querySelection.getHierarchy());
        }
        return super.isDeprecated();
    }

    /**
     * Without a search result this is never a shortcut; otherwise the result's attributes decide.
     */
    protected boolean isShortCut()
    {
        boolean shortCut = false;
        if(m_searchResult != null)
            shortCut = DataUtils.isShortCut(m_searchResult.getAttributes());
        return shortCut;
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The unchecked cast rethrows the original throwable as it is.
        throw (T)thrown;
    }

    /**
     * Set only through setSearchResult.
     */
    private BISearchResult m_searchResult;
}
