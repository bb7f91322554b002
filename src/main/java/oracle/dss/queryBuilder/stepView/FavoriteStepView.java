/*
 * Shows a favorite step, which points to a saved selection by unique ID, with its own icon.
 * generateShortDesc resolves that ID through the metadata manager and records the selection's
 * label as the step's short description and as the "STEP" field text. showEditDialog opens an
 * EditFavoriteDialog whose owner is whatever window holds the QueryBuilder.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.ImageIcon;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.EditFavoriteDialog;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.Step;

public class FavoriteStepView extends StepView
{

    public FavoriteStepView(QueryBuilder queryBuilder)
    {
        super(queryBuilder);
        try
        {
            // Class.forName declares a checked exception that this constructor does not, so any
            // throwable here, including a missing image class, is rethrown unchanged through
            // sneakyThrow.
            setIcon(new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/favorite.gif")));
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    public String generateShortDesc(Step step)
    {
        String desc = null;
        // A null step or one that is not a FavoriteStep gets no description, and null is returned.
        if(step != null && (step instanceof FavoriteStep))
        {
            FavoriteStep favoriteStep = (FavoriteStep)step;
            try
            {
                MDSelection mdselection = m_metadataManager.getSelectionByUniqueID(favoriteStep.getSelectionID());
                if(mdselection != null)
                {
                    desc = mdselection.toString(m_queryBuilder.getDisplayLabelType());
                    step.setDescription(Step.SHORT, desc);
                    updateFieldDesc("STEP", desc);
                }
            }
            catch(MetadataManagerException metadataexception)
            {
                // A failed lookup is reported to the builder's error handler and null is returned.
                // An ID that resolves to no selection also returns null, with no report.
                m_queryBuilder.getErrorHandler().error(metadataexception, getClass().getName(), "generateShortDesc");
            }
        }
        return desc;
    }

    public boolean showEditDialog()
        throws DataUtilException
    {
        FavoriteStep favoriteStep = (FavoriteStep)m_step;
        Object dialog = null;
        // The owner follows the container type: a Dialog or a Frame owns the dialog, and any other
        // container gives an ownerless one.
        if(m_queryBuilder.getContainer() instanceof Dialog)
            dialog = new EditFavoriteDialog((Dialog)m_queryBuilder.getContainer(), m_queryBuilder, favoriteStep);
        else
        if(m_queryBuilder.getContainer() instanceof Frame)
            dialog = new EditFavoriteDialog((Frame)m_queryBuilder.getContainer(), m_queryBuilder, favoriteStep);
        else
            dialog = new EditFavoriteDialog((Frame)null, m_queryBuilder, favoriteStep);
        ((EditFavoriteDialog) (dialog)).setLocale(m_queryBuilder.getLocale());
        ((EditFavoriteDialog) (dialog)).setHelpProvider(m_queryBuilder.getHelpProvider());
        if(m_queryBuilder.getContainer() instanceof Component)
            ((EditFavoriteDialog) (dialog)).display((Component)m_queryBuilder.getContainer());
        else
            ((EditFavoriteDialog) (dialog)).display(null);
        // Returns true on every path, whatever the user does in the dialog.
        return true;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Generics are erased, so this cast is unchecked and the original throwable propagates as
        // it is. The RuntimeException return type lets callers write throw sneakyThrow(...) so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }

    private static final boolean DEBUG = false;

}
