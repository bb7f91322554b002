package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.Step;

/**
 * SortDialog - edits the sort specification of a dimension.
 */

public class SortDialog extends StandardDialog {
   //
   // Internals
   //
   protected QueryBuilder m_queryBuilder;
   private MetadataManager m_metadataManager;

   protected String    m_currentDimension;	//The name of the current dimension
   protected String    m_curHierarchy;		//The name of the current hierarchy
   protected SortSpec  m_sortSpec;			//Copy of the current SortSpec object.

   private JRadioButton m_rdoSortMembersHierarchically;
   private JRadioButton m_rdoSortMembersBy;
   private JLabel m_criteriaTitleLbl;
   private JLabel m_manualSortTitleLbl;
   private CriterionPanel   m_criterionPanel;
   private JButton m_btnAddCriterion;
   private JButton m_btnRemoveCriterion;
   private JButton m_btnEditCriterion;
   private JButton m_btnMoveUpCriterion;
   private JButton m_btnMoveDownCriterion;
   private ManualSortPanel   m_manualSortPanel;
   private JButton m_btnAddManual;
   private JButton m_btnRemoveManual;
   private JButton m_btnRemoveAllManual;
   private JButton m_btnEditManual;

   /**
    * These strings are static, so all SortDialog instances share them, and the latest
    * updateResources call sets them for every instance.
    */
   private static String m_strDlgTitle;
   private static String m_strCriteriaTitle;
   private static String m_strHierarchyTxt;
   private static String m_strManualSortTitle;
   private static String m_strSortAdd;
   private static String m_strSortRemove;
   private static String m_strSortEdit;
   private static String m_strSortAddManual;
   private static String m_strSortRemoveManual;
   private static String m_strSortEditManual;
   private static String m_strSortRemoveAll;
   private static String m_strSortMoveUp;
   private static String m_strSortMoveDown;
   private static String m_strSortMembersHierarchically;
   private static String m_strSortMembersBy;

   /**
    * SortDialog constructor
    *
    * @param dialog   parent <code>Dialog</code>
    * @param queryBuilder <code>QueryBuilder</code> object
    * @param dim      current dimension
    * @param hier     current hierarchy
    */

   public SortDialog( Dialog dialog, QueryBuilder queryBuilder, String dim, String hier ) {
      // The empty title is replaced by the localized one when updateResources runs from addNotify
      // or setLocale. The dialog is modal.
      super( dialog, "", true, null);
      initDialog( queryBuilder, dim, hier );
   }

   /**
    * SortDialog constructor
    *
    * @param frame    parent <code>Frame</code>
    * @param queryBuilder <code>QueryBuilder</code> object
    * @param dim      current dimension
    * @param hier     current hierarchy
    */
   public SortDialog( Frame frame, QueryBuilder queryBuilder, String dim, String hier ) {
      // Same as the Dialog-parent constructor: modal, with the empty title filled in later by
      // updateResources.
      super( frame, "", true, null);
      initDialog( queryBuilder, dim, hier );
   }

   /**
    * The criteria tree and its buttons are usable only in "Sort members by" mode. The manual sort
    * controls are not affected by the mode.
    */
   private void updateEnabled() {
      m_criterionPanel.setEnabled( m_rdoSortMembersBy.isSelected() );
      m_btnAddCriterion.setEnabled( m_rdoSortMembersBy.isSelected() );
      m_btnRemoveCriterion.setEnabled( m_rdoSortMembersBy.isSelected() );
      m_btnEditCriterion.setEnabled( m_rdoSortMembersBy.isSelected() );
      m_btnMoveUpCriterion.setEnabled( m_rdoSortMembersBy.isSelected() );
      m_btnMoveDownCriterion.setEnabled( m_rdoSortMembersBy.isSelected() );
   }

   /**
    * Create the main panel that will go inside the dialog
    */
   private void createMainPanel() {
      StandardPanel pnlSort = new StandardPanel();
      pnlSort.setLayout(new StandardLayout(pnlSort));

      //----------------------------------------------------------------------
      // Sort criteria panel
      //----------------------------------------------------------------------

      // The "Sort members hierarchically" radio button
      m_rdoSortMembersHierarchically = new JRadioButton();
      // ItemEvents fire on both selection and deselection, so each switch of the group calls
      // updateEnabled.
      m_rdoSortMembersHierarchically.addItemListener( new ItemListener() {
           public void itemStateChanged( ItemEvent e ) {
              updateEnabled();
           }
       });

      // The "Sort Members By:" radio button
      m_rdoSortMembersBy = new JRadioButton();
      m_rdoSortMembersBy.addItemListener( new ItemListener() {
           public void itemStateChanged( ItemEvent e ) {
              updateEnabled();
           }
       });

      // The group makes the two modes mutually exclusive, which doOK and setInitialFocus rely on.
      ButtonGroup buttonGroupDim = new ButtonGroup();
      buttonGroupDim.add( m_rdoSortMembersHierarchically        );
      buttonGroupDim.add( m_rdoSortMembersBy        );

      pnlSort.add( m_rdoSortMembersHierarchically );
      pnlSort.add( m_rdoSortMembersBy );

      // The "Sort Criteria:" label
      m_criteriaTitleLbl = new JLabel();
      pnlSort.add( m_criteriaTitleLbl );

      // The middle panel containing the tree on the left and a set of
      // buttons on the right which are laid out in a grid (column).
      JPanel pnlListAndBtn = new JPanel();
      pnlListAndBtn.setLayout( new BoxLayout( pnlListAndBtn, BoxLayout.Y_AXIS ) );
      JPanel pnlListOnly = new JPanel( new BorderLayout() );

      // The tree panel
      m_criterionPanel = new CriterionPanel(this, m_queryBuilder, m_currentDimension);
      pnlListAndBtn.add( m_criterionPanel );
      // This empty panel only adds 5 pixels of vertical space below the criteria tree.
      JPanel m_pnlSpacer1 = new JPanel();
      m_pnlSpacer1.setBorder( new EmptyBorder(5, 0, 5, 0) );
      m_pnlSpacer1.setLayout( new BoxLayout( m_pnlSpacer1, BoxLayout.X_AXIS ) );
      pnlListAndBtn.add( m_pnlSpacer1 );

      JPanel pnlButtons = createCriterionBtnPnl();

      pnlListOnly.add( pnlListAndBtn, BorderLayout.CENTER );
      pnlListOnly.add( pnlButtons, BorderLayout.EAST );

      pnlSort.add( pnlListOnly );

      //----------------------------------------------------------------------
      // Manual sort panel
      //----------------------------------------------------------------------

      if ( m_queryBuilder.isManualSortAllowed() ) {
         JPanel pnlManual = new JPanel( new BorderLayout() );
         pnlManual.setBorder( new EmptyBorder( 5, 0, 5, 0 ) );

         // The "Manually Sort Members:" label
         m_manualSortTitleLbl = new JLabel( );
         pnlManual.add( m_manualSortTitleLbl, BorderLayout.NORTH );

         // The tree panel
         m_manualSortPanel = new ManualSortPanel(this, m_queryBuilder, m_currentDimension);

         // The buttons
         JPanel pnlButtons2 = createManualBtnPnl();

         pnlManual.add( m_manualSortPanel, BorderLayout.CENTER );
         pnlManual.add( pnlButtons2, BorderLayout.EAST );

         pnlSort.add( pnlManual );

         // setting the label for accessibility
         m_manualSortTitleLbl.setLabelFor(m_manualSortPanel.getTree());
      }

      // setting the label for accessibility
      m_criteriaTitleLbl.setLabelFor(m_criterionPanel.getTree());

      // Add to the content area of the dialogue
      this.setContent( pnlSort );
   }

   /**
    * Initialization method for the sort dialog. This method creates the
    * panels and then calls update to load values into them.
    *
    * @param queryBuilder the query builder object
    * @param dim  the current dimension
    * @param hier the current hierarchy
    */
   private void initDialog(QueryBuilder queryBuilder, String dim, String hier) {

      //The initial size of the dialog.
      setSize(new Dimension(446, 500));

      m_queryBuilder = queryBuilder;

      // Without a query builder the metadata manager stays null.
      if (m_queryBuilder != null)
         m_metadataManager = m_queryBuilder.getMetadataManager();

      //The dimension and hierarchy determine which hierarchy is used
      //for new steps.
      m_currentDimension = dim;
      m_curHierarchy = hier;

      //The main SortDialog panel is created.
      createMainPanel();

      // This must follow createMainPanel, because update sets the radio buttons and reloads both
      // tree panels. Before this call m_sortSpec is still null, so the panels built in
      // createMainPanel start out empty.
      update( dim );

      setInitialFocus();
   }

   /**
    * Sets initial focus on the first actionable item in the dialog.
    */
   private void setInitialFocus() {
      // After update exactly one radio button is selected, so exactly one of these branches
      // applies.
      if ( m_rdoSortMembersHierarchically.isSelected() ) {
         setInitialFocus(m_rdoSortMembersHierarchically);
      } else if ( m_rdoSortMembersBy.isSelected() ) {
         setInitialFocus(m_btnAddCriterion);
      }
   }

   /**
    * Called when user presses the OK button. This method applies the
    * sort to the current query, and closes the dialog.
    */
   protected void doOK( ) {
      Selection selection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

      ConditionSortStep cStep = null;

      if ( m_rdoSortMembersHierarchically.isSelected() ) {

         try {
            //Create a ConditionSortStep object which represents a hierarchical
            //sort.
            cStep = new ConditionSortStep(m_currentDimension, m_curHierarchy, ConditionSortStep.HIERARCHICAL, ConditionSortStep.ASCENDING);
         } catch (Exception e1) {
            m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "doOK");
         }
      }

      //The hierarchical sort step is attached to the SortSpec object,
      //or cleared when no hierarchical sort is selected.
      m_sortSpec.setHierarchicalSortStep(cStep);

      //Iterate through the MemberSortSteps and ensure that if the member in the
      //set is equal to the reference member that the MemberSortStep is disabled.
      for ( int i = 0; i < m_sortSpec.getMemberSortStepCount(); i++ ) {
         MemberSortStep mStep = m_sortSpec.getMemberSortStepAt( i );

         //The MemberSortStep is enabled by default.
         int moveType = mStep.getMoveType();
         // Every step is re-enabled first. A step disabled on an earlier OK therefore becomes
         // active again once its members to move no longer include the reference member.
         mStep.setEnabled( true );

         // Only the BEFORE and AFTER move types carry a reference member that is checked here. Steps
         // of any other move type always stay enabled.
         if ( moveType == MemberSortStep.AFTER || moveType == MemberSortStep.BEFORE ) {
            String refMember = mStep.getRefMember();

            if ( mStep.getMembersToMove().getMembers().contains( refMember ) ) {
               //The MemberSortStep is disabled if the list of members to
               //move contains the reference member.
               mStep.setEnabled( false );
            }
         }
      }

      //The edited SortSpec is set on the selection of the current query.
      selection.setSortSpec(m_sortSpec);
      // The selection is written back after its sort spec has been set, so the query receives the
      // edited copy.
      m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection(selection);
      // The dialog is hidden, not disposed, so the same instance can be shown again.
      setVisible(false);
   }

   /**
   *
   * Called when user presses the CANCEL button. Closes the dialog.
   */
   protected void doCancel( ) {
      setVisible(false);
   }

   /**
    * Called when the viewer has selected a new dimension
    *
    * @param dim the currently selected dimension
    */
   protected void update(String dim) {
      // Only the dimension changes here. m_curHierarchy keeps the value given to the constructor
      // and is still used for new steps.
      m_currentDimension = dim;

      // Make a copy of SortSpec and set that on the dialog
      // The copy is added to the QueryAccess only if "OK" button is pressed.

      SortSpec sortSpec = null;
      if (m_queryBuilder != null) {
         QueryAccessUtilities qa = m_queryBuilder.getSelectedQueryAccess();
         if (qa != null) {
            Selection selection = qa.getQueryAccess().getSelection(m_currentDimension);
            if (selection != null) {
               sortSpec = selection.getSortSpec();
               if (sortSpec != null) {
                  try {
                     // The dialog edits a clone, so Cancel leaves the query's own SortSpec
                     // untouched. Only doOK writes the edited copy back.
                     m_sortSpec = (SortSpec)sortSpec.clone();
                  } catch (CloneNotSupportedException e) {
                     m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "update");
                  }
               }
            }
         }
      }

      // If there is no query builder, no selected query access, no selection or no sort spec, the
      // dialog starts from an empty SortSpec.
      if (sortSpec == null) {
         m_sortSpec = new SortSpec();
      }

      // Exactly one of the two buttons ends up selected. setSelected fires the item listeners, so
      // updateEnabled runs and the criteria controls follow the chosen mode.
      m_rdoSortMembersHierarchically.setSelected( m_sortSpec.getHierarchicalSortStep() != null ); //If there is a hierarchical sort step
      m_rdoSortMembersBy.setSelected( m_sortSpec.getHierarchicalSortStep() == null ); //If there is no hierarchical sort step

      // The panels read m_sortSpec through the dialog, so they must reload after it has been
      // replaced above.
      m_criterionPanel.setCurrentDimension( m_currentDimension );
      m_criterionPanel.loadSteps();

      if ( m_manualSortPanel != null ) {
         m_manualSortPanel.setCurrentDimension( m_currentDimension );
         m_manualSortPanel.loadSteps();
      }
   }

   /*
    * Creates a vertical button panel where the buttons are evenly stacked. The
    * buttons are Add, Remove, Edit, Up and Down
    *
    * @return the JPanel
    */
   private JPanel createCriterionBtnPnl() {
      m_btnAddCriterion = new JButton();
      m_btnRemoveCriterion = new JButton();
      m_btnEditCriterion = new JButton();
      m_btnMoveUpCriterion = new JButton();
      m_btnMoveDownCriterion = new JButton();

      //The main implementation for the buttons of the CriterionPanel is here.
      CriterionActionListener btnListener = new CriterionActionListener();
      m_btnAddCriterion.addActionListener( btnListener );
      m_btnRemoveCriterion.addActionListener( btnListener );
      m_btnEditCriterion.addActionListener( btnListener );
      m_btnMoveUpCriterion.addActionListener( btnListener );
      m_btnMoveDownCriterion.addActionListener( btnListener );

      //The buttons for the CriterionPanel are held inside this JPanel.
      JPanel pnlButtons = new JPanel();
      // Zero rows and one column give a single column of equally sized buttons, however many are
      // added.
      pnlButtons.setLayout(new GridLayout(0, 1));
      pnlButtons.add(m_btnAddCriterion);
      pnlButtons.add(m_btnRemoveCriterion);
      pnlButtons.add(m_btnEditCriterion);
      pnlButtons.add(m_btnMoveUpCriterion);
      pnlButtons.add(m_btnMoveDownCriterion);

      //This output panel contains the CriterionPanel buttons and defines the
      //panel border for the buttons.
      JPanel pnlOutput = new JPanel();
      // The 10-pixel left inset separates the buttons from the tree panel.
      pnlOutput.setBorder( new EmptyBorder(0, 10, 0, 0) );
      pnlOutput.add(pnlButtons);
      return pnlOutput;
   }

   /*
    * Creates a vertical button panel where the buttons are evenly stacked. The
    * buttons are Add, Remove, Remove All and Edit
    *
    * @return the JPanel
    */
   private JPanel createManualBtnPnl() {
      m_btnAddManual = new JButton();
      m_btnRemoveManual = new JButton();
      m_btnRemoveAllManual = new JButton();
      m_btnEditManual = new JButton();

      //The main implementation for the buttons of the ManualSortPanel is here.
      ManualActionListener btnListener = new ManualActionListener();
      m_btnAddManual.addActionListener( btnListener );
      m_btnRemoveManual.addActionListener( btnListener );
      m_btnRemoveAllManual.addActionListener( btnListener );
      m_btnEditManual.addActionListener( btnListener );

      //The buttons for the ManualSortPanel are held inside this JPanel.
      JPanel pnlButtons = new JPanel();
      pnlButtons.setLayout(new GridLayout(0, 1));
      pnlButtons.add(m_btnAddManual);
      pnlButtons.add(m_btnRemoveManual);
      pnlButtons.add( m_btnRemoveAllManual );
      pnlButtons.add(m_btnEditManual);

      //This output panel contains the ManualSortPanel buttons and defines the
      //panel border for the buttons.
      JPanel pnlOutput = new JPanel();
      // The 10-pixel left inset separates the buttons from the manual sort tree.
      pnlOutput.setBorder( new EmptyBorder(0, 10, 0, 0) );
      pnlOutput.add(pnlButtons);
      return pnlOutput;
   }

   /**
    * Switching locale reloads every caption and mnemonic.
    */
   public void setLocale(Locale locale) {
      super.setLocale(locale);

      // Update resources
      updateResources();
   }

   /**
    * Captions are loaded when the dialog gets its native peer, so they match the locale in effect
    * at that time.
    */
   public void addNotify() {
      super.addNotify();

      updateResources();
   }

   /**
    * Each control is null-checked because this can run before createMainPanel has built the
    * controls, and the manual sort controls may never be built.
    */
   private void updateResources() {
      // Fetch strings from resource bundle
      m_strDlgTitle = QueryBuilder.getIntlString("strSortDialogTitle");
      m_strCriteriaTitle = QueryBuilder.getIntlString("sortCriteriaTitle");
      m_strHierarchyTxt = QueryBuilder.getIntlString("sortHierarchyTxt");
      m_strManualSortTitle = QueryBuilder.getIntlString("strManualSortTitle");
      m_strSortAdd = QueryBuilder.getIntlString("strSortStepAdd");
      m_strSortRemove = QueryBuilder.getIntlString("strSortStepRemove");
      m_strSortEdit = QueryBuilder.getIntlString("strSortStepEdit");
      m_strSortAddManual = QueryBuilder.getIntlString("strSortStepAddManual");
      m_strSortRemoveManual = QueryBuilder.getIntlString("strSortStepRemoveManual");
      m_strSortEditManual = QueryBuilder.getIntlString("strSortStepEditManual");
      m_strSortRemoveAll = QueryBuilder.getIntlString("strSortStepRemoveAll");
      m_strSortMoveUp = QueryBuilder.getIntlString("strSortStepMoveUp");
      m_strSortMoveDown = QueryBuilder.getIntlString("strSortStepMoveDown");
      m_strSortMembersHierarchically = QueryBuilder.getIntlString("strSortMembersHierarchically");
      m_strSortMembersBy = QueryBuilder.getIntlString("strSortMembersBy");

      // Update dialog
      setTitle(m_strDlgTitle);
      if (m_criteriaTitleLbl != null) {
          // The resource string carries the mnemonic. The label shows the text with the mnemonic
          // stripped and uses the extracted key code as its displayed mnemonic.
          m_criteriaTitleLbl.setText(StringUtils.stripMnemonic(m_strCriteriaTitle));
          m_criteriaTitleLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(m_strCriteriaTitle));
      }
      if (m_manualSortTitleLbl != null) {
          m_manualSortTitleLbl.setText(StringUtils.stripMnemonic(m_strManualSortTitle));
          m_manualSortTitleLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(m_strManualSortTitle));
      }
      if (m_btnAddCriterion != null) {
          m_btnAddCriterion.setText(StringUtils.stripMnemonic(m_strSortAdd));
          m_btnAddCriterion.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortAdd));
      }
      if (m_btnRemoveCriterion != null) {
          m_btnRemoveCriterion.setText(StringUtils.stripMnemonic(m_strSortRemove));
          m_btnRemoveCriterion.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortRemove));
      }
      if (m_btnEditCriterion != null) {
          m_btnEditCriterion.setText(StringUtils.stripMnemonic(m_strSortEdit));
          m_btnEditCriterion.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortEdit));
      }
      if (m_btnMoveUpCriterion != null) {
          m_btnMoveUpCriterion.setText(StringUtils.stripMnemonic(m_strSortMoveUp));
          m_btnMoveUpCriterion.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortMoveUp));
      }
      if (m_btnMoveDownCriterion != null) {
          m_btnMoveDownCriterion.setText(StringUtils.stripMnemonic(m_strSortMoveDown));
          m_btnMoveDownCriterion.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortMoveDown));
      }
      if (m_btnAddManual != null) {
          m_btnAddManual.setText(StringUtils.stripMnemonic(m_strSortAddManual));
          m_btnAddManual.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortAddManual));
      }
      if (m_btnRemoveManual != null) {
          m_btnRemoveManual.setText(StringUtils.stripMnemonic(m_strSortRemoveManual));
          m_btnRemoveManual.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortRemoveManual));
      }
      if (m_btnRemoveAllManual != null) {
          m_btnRemoveAllManual.setText(StringUtils.stripMnemonic(m_strSortRemoveAll));
          m_btnRemoveAllManual.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortRemoveAll));
      }
      if (m_btnEditManual != null) {
          m_btnEditManual.setText(StringUtils.stripMnemonic(m_strSortEditManual));
          m_btnEditManual.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortEditManual));
      }
      if (m_rdoSortMembersHierarchically != null) {
          m_rdoSortMembersHierarchically.setText(StringUtils.stripMnemonic(m_strSortMembersHierarchically));
          m_rdoSortMembersHierarchically.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortMembersHierarchically));
      }
      if (m_rdoSortMembersBy != null) {
          m_rdoSortMembersBy.setText(StringUtils.stripMnemonic(m_strSortMembersBy));
          m_rdoSortMembersBy.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSortMembersBy));
      }
   }

   //This tree panel displays all of the ConditionSortSteps.
   private static class CriterionPanel extends StepTreeShuttlePanel {
      /**
       * The panel keeps the dialog rather than the SortSpec, so every loadSteps sees whichever
       * SortSpec update has most recently installed.
       */
      final SortDialog sortDialog;

      public CriterionPanel(SortDialog dialog, QueryBuilder queryBuilder, String dim) {
         super(queryBuilder, dim, false);
         sortDialog = dialog;
         initCriterionPanel();
      }

      private void initCriterionPanel() {
         loadSteps();
      }

      /**
       * Loads each ConditionSortStep into the CriterionPanel that can be selected
       */
      protected void loadSteps() {
         removeAllItems();
         // loadSteps runs from the constructor while the dialog is still inside createMainPanel,
         // before m_sortSpec has been set. This check leaves the panel empty until update reloads
         // it.
         if ( sortDialog.m_sortSpec != null ) {
             int cCount = sortDialog.m_sortSpec.getConditionSortStepCount();

            for ( int i = 0; i < cCount; i++ ) {
                loadStep( sortDialog.m_sortSpec.getConditionSortStepAt( i ) );
            }
        }
      }

      protected void registerKeyboardActions() {
          new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  moveSelectedNode(true);
              }
          };

          new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  moveSelectedNode(false);
              }
          };
      }

      public void moveSelectedNode(boolean up) {
         // The selection is read through the owning dialog's criterion panel, which is this panel
         // once construction has finished.
         Step selectedStep = sortDialog.m_criterionPanel.getSelectedStep();

         if ( (selectedStep != null) && (selectedStep instanceof ConditionSortStep) ) {
            ConditionSortStep step = (ConditionSortStep)selectedStep;
            // Worked example with three steps: moving the step at index 1 down removes it, leaving
            // two, and reinserts it at index 2, making it last. Moving up at index 0, or down at
            // the last index, leaves newIndex equal to oldIndex and the spec unchanged.
            int oldIndex = sortDialog.m_sortSpec.getConditionSortStepPos(step);
            int newIndex = oldIndex;
            if (up) {
               if (oldIndex > 0)
                     newIndex--;
            } else {
               if (oldIndex < sortDialog.m_sortSpec.getConditionSortStepCount()-1)
                     newIndex++;
            }

            if (newIndex != oldIndex) {
                sortDialog.m_sortSpec.removeConditionSortStep(step);
                sortDialog.m_sortSpec.insertConditionSortStepAt(step, newIndex);
            }
         }

         // The tree node is moved after the spec, which keeps the tree order and the spec order in
         // step. This call runs even when the spec did not change.
         super.moveSelectedNode(up);
      }

      public ImageIcon getImageIcon() {
         return null;
      }

      public String getTitle() {
         return null;
      }
   }

   //This tree panel displays all of the MemberSortSteps.
   private static class ManualSortPanel extends StepTreeShuttlePanel {
      final SortDialog sortDialog;

      public ManualSortPanel(SortDialog dialog, QueryBuilder queryBuilder, String dim) {
         super(queryBuilder, dim, false);
         sortDialog = dialog;
         initManualSortPanel();
      }

      private void initManualSortPanel() {
         loadSteps();
      }

      /**
       * Loads each MemberSortStep into the ManualSortPanel that can be selected
       */
      protected void loadSteps() {
         removeAllItems();
         // Same guard as in CriterionPanel: the panel is built before m_sortSpec exists and is
         // filled later by update.
         if ( sortDialog.m_sortSpec != null ) {
             int mCount = sortDialog.m_sortSpec.getMemberSortStepCount();

            for ( int i = 0; i < mCount; i++ ) {
                loadStep( sortDialog.m_sortSpec.getMemberSortStepAt( i ) );
            }
        }
      }

      public ImageIcon getImageIcon() {
         return null;
      }

      public String getTitle() {
         return null;
      }
   }

   //Handles button-triggered events that occur in the CriterionPanel
   private class CriterionActionListener implements ActionListener {

      CriterionActionListener() {
      }

      //Event handler that allows any of the CriterionPanel buttons to be clicked
      public void actionPerformed(ActionEvent e) {
         // The cast holds because this listener is registered only on the criterion buttons, all
         // of them JButtons.
         JButton button = (JButton)e.getSource();
         StepNode stepNode;
         DefaultMutableTreeNode node;
         StepView stepView;

         //The step you add to the CriterionPanel is a new temporary
         //ConditionSortStep. It is added only if its edit dialog is
         //confirmed.
         if ( button == m_btnAddCriterion ) {
            ConditionSortStep step = null;

            try {
               step = new ConditionSortStep(m_currentDimension, m_curHierarchy, ConditionSortStep.ALPHABETICAL, ConditionSortStep.ASCENDING, null, null);
               //The sort label follows the query builder's display label type,
               //and the sort is done within the level.
               step.setSortLabel( DataUtils.mapToMetadataMapType( m_queryBuilder.getDisplayLabelType() ) );
               step.setSortWithinLevel( true );
            } catch (Exception e1) {
               m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
            }

            // A new step goes into both the SortSpec and the tree only when its edit dialog
            // returns true. If the edit dialog throws, neither is changed.
            if ( step != null ) {
               m_criterionPanel.clearSelection();
               stepNode = new StepNode(step, m_queryBuilder, false, true);
               node = new DefaultMutableTreeNode( stepNode );
               stepView = stepNode.getStepView();
               boolean showIt = true;

               //Opens the edit dialog for the new ConditionSortStep.
               try {
                  showIt = stepView.showEditDialog( step, false, true );

                  if ( showIt == true ) {
                     m_sortSpec.addConditionSortStep( step );
                     m_criterionPanel.addNode( node, true );
                  }
               } catch (Exception e1) {
                  m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
               }
            }
         } else if ( button == m_btnRemoveCriterion ) {
            Step selectedStep = m_criterionPanel.getSelectedStep();

            if ( (selectedStep != null) && (selectedStep instanceof ConditionSortStep) ) {
               // The SortSpec loses the selected step only if it is a ConditionSortStep. The tree
               // drops its selected items in every case.
               m_sortSpec.removeConditionSortStep( (ConditionSortStep)selectedStep );
            }

            m_criterionPanel.removeSelectedItems();
         } else if ( button == m_btnEditCriterion ) {
            try {
               m_criterionPanel.editNodeInDialog();
            } catch (Exception e1) {
               m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
            }
         } else if ( button == m_btnMoveUpCriterion ) {
            m_criterionPanel.moveSelectedNode(true);
         } else if ( button == m_btnMoveDownCriterion ) {
            m_criterionPanel.moveSelectedNode(false);
         }

      }

   }

   //Handles button-triggered events that occur in the ManualSortPanel
   private class ManualActionListener implements ActionListener {

      ManualActionListener() {
      }

      //Event handler that allows any of the ManualSortPanel buttons to be clicked
      public void actionPerformed(ActionEvent e) {
         // The cast holds because this listener is registered only on the manual sort buttons, all
         // of them JButtons.
         JButton button = (JButton)e.getSource();
         StepNode stepNode;
         DefaultMutableTreeNode node;
         StepView stepView;

         //The step you add to the ManualSortPanel is a new temporary
         //MemberSortStep. It is added only if its edit dialog is
         //confirmed.
         if ( button == m_btnAddManual ) {
            MemberSortStep step = null;

            try {
               step = new MemberSortStep(m_currentDimension, null, MemberSortStep.FIRST, null);
               step.setHierarchy(m_curHierarchy); //Uses the current hierarchy by default.
            } catch (Exception e1) {
               m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
            }

            // Adding needs the manual panel, because the new node is placed in it.
            if ((step != null) && (m_manualSortPanel != null)) {
               m_manualSortPanel.clearSelection();
               stepNode = new StepNode(step, m_queryBuilder, false, true);
               node = new DefaultMutableTreeNode( stepNode );
               stepView = stepNode.getStepView();
               boolean showIt = true;

               //Opens the edit dialog for the new MemberSortStep.
               try {
                  showIt = stepView.showEditDialog( step, false, true );

                  if ( showIt == true ) {
                     m_sortSpec.addMemberSortStep( step );
                     m_manualSortPanel.addNode(node, true);
                  }
               } catch (Exception e1) {
                  m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
               }

            }
         } else if ( button == m_btnRemoveManual ) {
            if (m_manualSortPanel != null) {
               Step selectedStep = m_manualSortPanel.getSelectedStep();

               if ( (selectedStep != null) && (selectedStep instanceof MemberSortStep) ) {
                  // The SortSpec loses the selected step only if it is a MemberSortStep. The tree
                  // drops its selected items in every case.
                  m_sortSpec.removeMemberSortStep( (MemberSortStep)selectedStep );
               }

               m_manualSortPanel.removeSelectedItems();
            }
         //All MemberSortSteps are removed at once.
         } else if ( button == m_btnRemoveAllManual ) {
            // The SortSpec's member steps are cleared even when no manual panel exists.
            m_sortSpec.removeAllMemberSortSteps();

            if (m_manualSortPanel != null)
               m_manualSortPanel.removeAllItems();
         } else if ( button == m_btnEditManual ) {
            //Opens the edit dialog for the selected MemberSortStep.
            if (m_manualSortPanel != null) {
               try {
                  m_manualSortPanel.editNodeInDialog();
               } catch (Exception e1) {
                  m_queryBuilder.getErrorHandler().error(e1, this.getClass().getName(), "actionPerformed");
               }
            }
         }

      }

   }

}
