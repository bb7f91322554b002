package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.FavoriteStep;

/**
 * This dialog is used for editting a favorite.
 */
public class EditFavoriteDialog extends StandardDialog
{
  private QueryBuilder m_oldQueryBuilder;
  protected EditFavoriteQueryBuilder m_newQueryBuilder;
  private ButtonGroup m_buttons;
  private JRadioButton m_radSaveSteps;
  private JRadioButton m_radSaveMembers;
  private Selection m_selection;
  private FavoriteStep m_favoriteStep;
  private Vector m_dims;

  /**
   * Query builder used inside the dialog. It reports the dialog's single DimensionPanel and
   * collects the selections modified while editing.
   */
  private static class EditFavoriteQueryBuilder extends QueryBuilder
  {
    final EditFavoriteDialog owner;
    /**
     * m_IDs and m_sels are parallel: the selection at index i belongs to the ID at index i.
     */
    private Vector m_IDs;
    private Vector m_sels;

    public EditFavoriteQueryBuilder(EditFavoriteDialog dialog, Dialog parent)
    {
      super(parent);
      owner = dialog;
      m_IDs = new Vector();
      m_sels = new Vector();
    }

    public Vector getDimensionPanels()
    {
      // The dialog's m_dims is null until initDialog has built the DimensionPanel.
      return owner.getDimensionPanels();
    }
    
    public void addModifiedSelection(String sSelectionID, Selection newSelection)
    {
       QueryBuilderUtils.addModifiedSelection(sSelectionID, newSelection, m_IDs, m_sels);
    }
   
    //-------------------------------------------------------------
   /**
    * Updates the query builder's dimensions according to the changes
    * made in this dialog.
    * 
    * @param qb the owner's QueryBuilder
    */
    public void update(QueryBuilder qb)
    {
      //Don't need to update if none of the favorites have been modified.
      if (m_IDs.size() == 0)
        return;
      
      //Update the other query builder's selections with the ones that have been modified here.
      if (qb instanceof EditFavoriteQueryBuilder)
      {
        EditFavoriteQueryBuilder efqb = (EditFavoriteQueryBuilder) qb;
        // When the target is itself an edit-favorite builder, as from a nested edit dialog, the
        // modifications are appended to it. The outer dialog's own update then carries them
        // further.
        QueryBuilderUtils.appendSelections(m_IDs, m_sels, efqb.m_IDs, efqb.m_sels);
      }
      
      //If the favorite that we are editting has a selection already known, which it should, then
      //use that one instead of the one in FavoriteStep.
      if (m_IDs.contains(owner.m_favoriteStep.getSelectionID()))
      {
        // The parallel index of the favorite's ID gives its modified selection.
        int i = m_IDs.indexOf(owner.m_favoriteStep.getSelectionID());
        owner.m_favoriteStep.setSelection((Selection) m_sels.elementAt(i));
      }
      else //some problem occured. Lets try to handle
      {
        QueryBuilderUtils.updateSelection(m_IDs, m_sels, owner.m_favoriteStep.getSelection());
      }
      
      // Refreshes the target's selection for the favorite's dimension from the modified
      // selections, then writes it back to the target's query access.
      Selection sel = qb.getSelectedQueryAccess().getQueryAccess().getSelection(owner.m_favoriteStep.getDimension());
      QueryBuilderUtils.updateSelection(m_IDs, m_sels, sel);
      qb.getSelectedQueryAccess().getQueryAccess().setSelection(sel);
      
      boolean blnFoundDim = false;
      Vector vecDims = qb.getDimensionPanels();
      // Stops at the first panel showing the favorite's dimension and reloads its favorites so the
      // edited favorite is shown.
      for (int i = 0; i < vecDims.size() && !blnFoundDim; i++)
      {
        if (((DimensionPanel)vecDims.elementAt(i)).getCurrentDimension().equals(owner.m_favoriteStep.getDimension()))
        {
          blnFoundDim = true;
          FavoritesPanel favPanel = ((DimensionPanel)vecDims.elementAt(i)).getFavoritesPanel();
          if (favPanel != null)
            favPanel.reloadFavorites();
        }
      }
    }
  }

  //----------------------------------------------------------------------
  /**
    * Constructs an EditFavoriteDialog with the specified parent and query builder
    * that will use the specified favorite step.
    * 
    * @param parent the parent of this dialog.
    * @param qb the query builder that this is being constructed from.
    * @param fs the favorite to edit.
    * @throws DataUtilException if attempts to create the query access fail.
    */
  public EditFavoriteDialog(Dialog parent, QueryBuilder qb, FavoriteStep fs) throws DataUtilException
  {
    // The title is null here and is set in initDialog from the favorite's name.
    super(parent, null, true, null);
    initDialog(qb, fs);
  }
  
  //----------------------------------------------------------------------
  /**
    * Constructs an EditFavoriteDialog with the specified parent and query builder
    * that will use the specified favorite step.
    * 
    * @param parent the parent of this dialog.
    * @param qb the query builder that this is being constructed from.
    * @param fs the favorite to edit.
    * @throws DataUtilException if attempts to create the query access fail.
    */
  public EditFavoriteDialog(Frame parent, QueryBuilder qb, FavoriteStep fs) throws DataUtilException
  {
    super(parent, null, true, null);
    initDialog(qb, fs);
  }
  
  private Vector getDimensionPanels()
  {
    return m_dims;
  }
  
  private void initDialog(QueryBuilder qb, FavoriteStep fs) throws DataUtilException
  {
    m_oldQueryBuilder = qb;
    m_favoriteStep = fs;
    // The localized string is used as a MessageFormat pattern with the favorite name as argument
    // 0.
    String strTitle = QueryBuilder.getIntlString("Edit Favorite");
    try
    {
      String favName = qb.getMetadataManager().getSelectionByUniqueID(fs.getSelectionID()).toString();
      this.setTitle(MessageFormat.format(strTitle, new String[] {favName}));
    }
    catch (final Exception ex)
    {
      // The error goes to the handler and the dialog is still built, without a title.
      m_oldQueryBuilder.getErrorHandler().error(ex, getClass().getName(), "EditFavoriteDialog");
    }

    //use size of the main query builder
    this.setSize(m_oldQueryBuilder.getSize());
    
    //build the new query builder
    m_newQueryBuilder = new EditFavoriteQueryBuilder(this, this);
    m_newQueryBuilder.setMode("wizard");
    m_newQueryBuilder.setQuery(qb.getQuery());
    m_newQueryBuilder.setMetadataManager(qb.getMetadataManager());
    m_newQueryBuilder.setLocale(qb.getLocale());
    m_newQueryBuilder.setHelpProvider(qb.getHelpProvider());
    m_newQueryBuilder.setDisplayLabelType(qb.getDisplayLabelType());
    m_newQueryBuilder.setDisplayMemberLabelType(qb.getDisplayMemberLabelType());
    m_newQueryBuilder.m_qautil = qb.m_qautil;
    
    QueryContext qc = qb.getQuery();
    // A separate query access is created from the caller's query context. Edits made here go to
    // it, not to qb's selected access.
    QueryAccessUtilities qautil = new QueryAccessUtilities(qc.createQueryAccess(), null, qb.getErrorHandler());
    m_newQueryBuilder.setAvailableQueryAccess(qautil);
    m_newQueryBuilder.setContainer(qb.getContainer());

    m_selection = fs.getSelection();
    // A favorite without a selection leaves the builder's default selected query access in place.
    if (m_selection != null)
    {
      m_newQueryBuilder.setSelectedQueryAccess(m_selection);
    }

    m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(new QueryAccessListener()
    {
      public void dataAccessChanged(final DataAccessChangedEvent dace)
      {
        //don't need to do anything
      }
  
      public void dimensionsChanged(final DimensionsChangedEvent dce)
      {
        //don't need to do anything
      }
      
      public void selectionChanged(final SelectionChangedEvent sce)
      {
        Selection sel = sce.getSelection();
        // OK stays enabled only while the edited selection has at least one step.
        setOKButtonEnabled(sel.getStepCount() > 0);
      }
    });
    
    DimensionPanel dimPanel = new DimensionPanel(m_newQueryBuilder);
    m_dims = new Vector();
    m_dims.addElement(dimPanel);
    dimPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    dimPanel.setDescriptionVisible(false);
    dimPanel.setCurrentDimension(fs.getDimension());
    dimPanel.setActive(true);
    
    JPanel options = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    m_radSaveSteps = new JRadioButton(StringUtils.stripMnemonic(QueryBuilder.getIntlString("Save steps 2")));
    m_radSaveSteps.setMnemonic(StringUtils.getMnemonicKeyCode(QueryBuilder.getIntlString("Save steps 2")));
    m_radSaveMembers = new JRadioButton(StringUtils.stripMnemonic(QueryBuilder.getIntlString("Save members")));
    m_radSaveMembers.setMnemonic(StringUtils.getMnemonicKeyCode(QueryBuilder.getIntlString("Save members")));
    m_buttons = new ButtonGroup();
    m_buttons.add(m_radSaveSteps);
    m_buttons.add(m_radSaveMembers);
    m_radSaveSteps.setSelected(true);
    options.add(new JLabel(QueryBuilder.getIntlString("Options:")));
    options.add(m_radSaveSteps);
    options.add(m_radSaveMembers);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(dimPanel, BorderLayout.CENTER);
    panel.add(options, BorderLayout.SOUTH);
    
    setContent(panel);

    // Same rule for the initial state of the OK button.
    setOKButtonEnabled(m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_favoriteStep.getDimension()).getStepCount() > 0

);
}

  /* Save the changes by copying over the newQueryBuilder's changes
     into the old query builder. Save the selections if the current favorite's
     selection ID can be re-used.
  */
  protected void doOK()
  {
    Selection newFav = (m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_favoriteStep.getDimension()));
    boolean saved = false;
    // Mode 0 is passed when "Save steps" is chosen and mode 1 when "Save members" is chosen.
    if (m_radSaveSteps.isSelected()) //save the steps
      saved = QueryBuilderUtils.save(newFav, m_favoriteStep.getSelectionID(), 0, m_oldQueryBuilder.getQuery(), m_oldQueryBuilder.getMetadataManager(), m_oldQueryBuilder.getErrorHandler(), m_oldQueryBuilder);
      else if (m_radSaveMembers.isSelected()) //save the members
        saved = QueryBuilderUtils.save(newFav, m_favoriteStep.getSelectionID(), 1, m_oldQueryBuilder.getQuery(), m_oldQueryBuilder.getMetadataManager(), m_oldQueryBuilder.getErrorHandler(), m_oldQueryBuilder);

        // The selection is recorded as modified only if save reported success. Otherwise update
        // still passes on what was recorded earlier.
        if (saved) //if it was saved, then it needs to be updated.
        {
          m_newQueryBuilder.addModifiedSelection(m_favoriteStep.getSelectionID(), newFav);
        }
        
        // update returns at once when nothing has been recorded.
        m_newQueryBuilder.update(m_oldQueryBuilder);
      
        
    dispose();
  }
  
/* Passes the selections modified in this dialog on to the old query
   builder and closes the dialog.
 */
  protected void doCancel()
  {
   // Cancel saves nothing for this favorite but still passes on selections already recorded here,
   // such as those appended by a nested dialog.
   m_newQueryBuilder.update(m_oldQueryBuilder);
    dispose();
  }
}
