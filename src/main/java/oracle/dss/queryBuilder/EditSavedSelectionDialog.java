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
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.SavedSelectionStep;

/**
 * The EditSavedSelectionDialog class takes a <code>QueryBuilder</code> and a
 * <code>SavedSelectionStep</code> object as parameters to its constructor.
 * From this, it instantiates and displays an instance of <code>QueryBuilder</code>
 * in wizard mode, setting its current dimension to that of
 * <code>SavedSelectionStep</code>.
 * The user may edit the selection and save it either as steps or as members.<P>
 * If the user chooses to save the selection, this dialog will save it depending
 * on the appropriate radio button (steps or members).<P>
 */

public class EditSavedSelectionDialog extends StandardDialog {

  private QueryBuilder m_oldQueryBuilder;
  /**
   * m_newQueryBuilder is this dialog's own builder. Its recorded saves are passed to the caller's
   * builder when the dialog closes.
   */
  protected EditSavedSelectionQueryBuilder m_newQueryBuilder;

  private ButtonGroup m_buttons;
  private JRadioButton m_radSaveSteps;
  private JRadioButton m_radSaveMembers;

  private Selection m_selection;
  private SavedSelectionStep m_savedSelectionStep;
  /**
   * Holds the single dimension panel of this dialog, which the inner builder gets through
   * getDimensionPanels.
   */
  private Vector m_dims;

  /**
   * The builder used inside the dialog. It records each saved selection by runtime path in the
   * parallel vectors m_IDs and m_sels, then applies them to a client builder in update.
   */
  private static class EditSavedSelectionQueryBuilder extends QueryBuilder {

    final EditSavedSelectionDialog owner;
    private Vector m_IDs;
    private Vector m_sels;

    public EditSavedSelectionQueryBuilder(EditSavedSelectionDialog parent, Dialog dialog)
    {
      super(dialog);
      this.owner = parent;

      m_IDs = new Vector ();
      m_sels = new Vector ();
    }

    /**
     * The inner builder sees only this dialog's panel, not panels of its own.
     */
    public Vector getDimensionPanels () {
      return owner.getDimensionPanels ();
    }

    public void addModifiedSelection (String runtimePath, Selection sel) {

      QueryBuilderUtils.addModifiedSelection (runtimePath, sel, m_IDs, m_sels);
    }

    /**
     * Called by client QueryBuilder.  Used to update the selections
     * based on what has happened in this QueryBuilder.
     * @param qb <code>QueryBuilder</code> of client which called this method
     */
    public void update(QueryBuilder qb) {

      // If nothing was recorded, the client builder is left untouched, including its saved
      // selections panel.
      if (m_IDs.size() == 0)
        return; // nothing was modified in the new query builder

      // process any childrens of this QB instance
      if (qb instanceof EditSavedSelectionQueryBuilder) {
        // This applies only when the client is itself an edit-saved-selection builder, so records
        // from nested dialogs are merged in.
        EditSavedSelectionQueryBuilder childqb = (EditSavedSelectionQueryBuilder) qb;
        QueryBuilderUtils.appendSelections(m_IDs, m_sels, childqb.m_IDs, childqb.m_sels);
      }

      // update the local selection
      if (m_IDs.contains(owner.m_savedSelectionStep.getRuntimePath())) {
        // If the edited saved selection was itself saved, the step takes the recorded selection
        // whole. Otherwise the records are applied to the step's existing selection.
        int index = m_IDs.indexOf(owner.m_savedSelectionStep.getRuntimePath());
        try {
          owner.m_savedSelectionStep.setSelection ((Selection) m_sels.elementAt(index));
        } catch (SelectionException e) {
          qb.getErrorHandler().error(e, this.getClass().getName(), "update");
        }
      }
      else {
        QueryBuilderUtils.updateSelection(m_IDs, m_sels, owner.m_savedSelectionStep.getSelection());
      }

      // update the client query builder selections
      Selection newsel = null;
      newsel = qb.getSelectedQueryAccess().getQueryAccess().getSelection (owner.m_savedSelectionStep.getDimension());
      QueryBuilderUtils.updateSelection(m_IDs, m_sels, newsel);
      // The updated selection is set back, so the client's query access takes the change.
      qb.getSelectedQueryAccess().getQueryAccess().setSelection (newsel);

      // make sure the client's saved selections panel reflects the changes
      Vector dims = qb.getDimensionPanels ();
      for (int nIndex = 0; nIndex < dims.size(); nIndex++) {
        DimensionPanel dimensionPanel = (DimensionPanel) dims.elementAt(nIndex);
        if (owner.m_savedSelectionStep.getDimension().equals(dimensionPanel.getCurrentDimension())) {
          SavedSelectionsPanel ssp = dimensionPanel.getSavedSelectionsPanel();
          if (ssp != null)
            ssp.reloadSavedSelections();

          // Only the first panel that shows the step's dimension is reloaded.
          break;
        }
      }
    }
  }

  /**
   * @param parent <code>Dialog</code>
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>SavedSelectionStep</code>
   */
  public EditSavedSelectionDialog (Dialog parent, QueryBuilder qb, SavedSelectionStep stp)
      throws DataUtilException {
    super(parent, null, true, null);
    initDialog(qb,stp);
  }

  /**
   * @param parent <code>Frame</code>
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>SavedSelectionStep</code>
   */
  public EditSavedSelectionDialog (Frame parent, QueryBuilder qb, SavedSelectionStep stp)
      throws DataUtilException {
    super(parent, null, true, null);
    initDialog(qb,stp);
  }

  private Vector getDimensionPanels() {
    return m_dims;
  }

  /**
   * Initialize this dialog.
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>SavedSelectionStep</code>
   */
  private void initDialog (QueryBuilder qb, SavedSelectionStep stp) throws DataUtilException {
    m_oldQueryBuilder = qb;
    m_savedSelectionStep = stp;

    String strSavedSelection = QueryBuilder.getIntlString("Edit Saved Selection");
    try {
      // The title pattern is formatted with the step name. If formatting fails, the error is
      // reported and the title is left unset.
      setTitle(MessageFormat.format(strSavedSelection, new String [] { stp.getName() }));
    } catch (Exception e) {
      qb.getErrorHandler().error(e, this.getClass().getName(), "EditSavedSelectionDialog");
    }

    setSize(qb.getSize());

    // we'll have a different look and feel so I instantiate it rather than using existing instance
    m_newQueryBuilder = new EditSavedSelectionQueryBuilder (this, this);
    m_newQueryBuilder.setMode ("wizard");
    // do the most important ones so we don't have to do later
    m_newQueryBuilder.setQuery (m_oldQueryBuilder.getQuery());
    m_newQueryBuilder.setMetadataManager (m_oldQueryBuilder.getMetadataManager());
    m_newQueryBuilder.setLocale (m_oldQueryBuilder.getLocale());
    m_newQueryBuilder.setHelpProvider (m_oldQueryBuilder.getHelpProvider());
    m_newQueryBuilder.setDisplayLabelType (m_oldQueryBuilder.getDisplayLabelType());
    m_newQueryBuilder.setDisplayMemberLabelType (m_oldQueryBuilder.getDisplayMemberLabelType());

    // Only the reference is copied, so both builders share one m_qautil object.
    m_newQueryBuilder.m_qautil = m_oldQueryBuilder.m_qautil; // pass this off until later

    // set available query access
    QueryContext qc = m_oldQueryBuilder.getQuery();
    // A fresh query access is built from the caller's query instead of reusing the caller's
    // existing one.
    QueryAccessUtilities qau = new QueryAccessUtilities (qc.createQueryAccess (), null, m_oldQueryBuilder.getErrorHandler());
    m_newQueryBuilder.setAvailableQueryAccess(qau);

    m_newQueryBuilder.setContainer (m_oldQueryBuilder.getContainer());

    // set selected query access
    m_selection = m_savedSelectionStep.getSelection();
    if (m_selection != null) {
      // If the step has no selection, the selected query access is left as the new builder set it
      // up.
      m_newQueryBuilder.setSelectedQueryAccess(m_selection);
    }

    // add a listener so we can determine state of buttons
    m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(new QueryAccessListener() {
      public void selectionChanged (SelectionChangedEvent e) {
        // OK stays enabled only while the edited selection has at least one step.
        setOKButtonEnabled(e.getSelection().getStepCount() > 0);
      } // called when a Step is added to a Selection
      public void dimensionsChanged (DimensionsChangedEvent e) {
      } // called when the Dimensions have changed in the Query.
      public void dataAccessChanged (DataAccessChangedEvent e) {
      } // called when DataAccess object processed
    });

    DimensionPanel pnlDimension = new DimensionPanel(m_newQueryBuilder);
    m_dims = new Vector();
    m_dims.addElement(pnlDimension);
    pnlDimension.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
    pnlDimension.setDescriptionVisible(false);
    pnlDimension.setCurrentDimension(m_savedSelectionStep.getDimension());
    pnlDimension.setActive(true);

    JPanel pnlOptions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    m_radSaveSteps = new JRadioButton(StringUtils.stripMnemonic(QueryBuilder.getIntlString("Save steps 2")));
    // The label text has its mnemonic marker removed, and the key code is taken from the same
    // string.
    m_radSaveSteps.setMnemonic(StringUtils.getMnemonicKeyCode(QueryBuilder.getIntlString("Save steps 2")));
    m_radSaveMembers = new JRadioButton(StringUtils.stripMnemonic(QueryBuilder.getIntlString("Save members")));
    m_radSaveMembers.setMnemonic(StringUtils.getMnemonicKeyCode(QueryBuilder.getIntlString("Save members")));

    m_buttons = new ButtonGroup();
    m_buttons.add(m_radSaveSteps);
    m_buttons.add(m_radSaveMembers);

    // Steps is selected at the start and the group keeps one button selected, so one of the save
    // branches in doOK always runs.
    m_radSaveSteps.setSelected(true);

    pnlOptions.add(new JLabel(QueryBuilder.getIntlString("Options:")));
    pnlOptions.add(m_radSaveSteps);
    pnlOptions.add(m_radSaveMembers);

    JPanel pnl = new JPanel(new BorderLayout());
    pnl.add(pnlDimension, BorderLayout.CENTER);
    pnl.add(pnlOptions, BorderLayout.SOUTH);

    setContent(pnl);
    setOKButtonEnabled(m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_savedSelectionStep.getDimension()).getStepCount()>0);
  }

  /**
   * Responds to the OK button.
   */
  protected void doOK () {
 // get the selection from the query access and save it
    Selection sel = m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_savedSelectionStep.getDimension());

    boolean bSaved = false;
    if (m_radSaveSteps.isSelected()) {
      // 0: save as steps
      bSaved = QueryBuilderUtils.save(sel,
                    m_savedSelectionStep.getRuntimePath(),
                    0,
                    m_oldQueryBuilder.getQuery(),
                    m_oldQueryBuilder.getMetadataManager(),
                    m_oldQueryBuilder.getErrorHandler(),
                    m_oldQueryBuilder);
    } else if (m_radSaveMembers.isSelected()) {
      // 1: save as members
      bSaved = QueryBuilderUtils.save(sel,
                    m_savedSelectionStep.getRuntimePath(),
                    1,
                    m_oldQueryBuilder.getQuery(),
                    m_oldQueryBuilder.getMetadataManager(),
                    m_oldQueryBuilder.getErrorHandler(),
                    m_oldQueryBuilder);
    }

// add this save to the list of modified selections because someone else using this selection need to know
    if (bSaved)
      m_newQueryBuilder.addModifiedSelection (m_savedSelectionStep.getRuntimePath(), sel);

    // update runs even when the save did not succeed. It returns at once if nothing has been
    // recorded.
    m_newQueryBuilder.update(m_oldQueryBuilder);

    dispose();
  }

  /**
   * Responds to the Cancel button.
   */
  protected void doCancel () {
    // Cancel also calls update, so saves already recorded on the inner builder still reach the
    // caller's builder.
    m_newQueryBuilder.update(m_oldQueryBuilder);
    dispose();
  }

  /**
   * Disposes this dialog and cleans up the inner QueryBuilder.
   */
  public void dispose () {
    super.dispose();
    // The window is disposed before the inner builder is cleaned up. Both OK and Cancel end here.
    m_newQueryBuilder.cleanUp();
  }
}
