package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.DefaultBuilderDialog;
import oracle.dss.datautil.gui.Shuttle;
import oracle.dss.datautil.gui.ShuttleComponent;
import oracle.dss.datautil.gui.TabbedPanel;
import oracle.dss.datautil.gui.TabbedPanelComponent;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.MDObjectHyperComboRenderer;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.gui.BIJOptionPane;

/**
 * <BR>DimensionPanel
 * <P>
 * This class provides a tab for one dimension in a query builder.  It
 * lets the user choose the dimension and hierarchy and build the
 * selection with members, conditions and saved selections.
 *
 **/public class DimensionPanel extends DefaultStandardPanel
  implements ItemListener, QueryAccessListener {


    /**
     * A <CODE>PANELSTATE_STEPS</CODE> constant represent the steps state for the DimensionPanel.
     */

    public final static String PANELSTATE_STEPS = "steps";


    private final static boolean DEBUG = false;

    QueryBuilder m_queryBuilder;

    private MetadataManager m_metadataManager;

    String m_currentDimension;
    HyperLinkCombo m_cboDimensions;

    private Shuttle m_Shuttle;       // Shuttle Component
    private ShuttleComponent m_Members,         // Components placed into a 'Shuttle'
    m_Conditions,
    m_SavedSelections,
    m_Steps,
    m_Preview;



    private boolean m_blnInited;
    private boolean m_blnIsActive;
    private boolean m_blnDimensionsChanged;

    private JLabel  m_lblFrom;          // 'From' label in front of the hierarchy chooser.
    private boolean m_bIsDescriptionVisible = true;


    private JLabel m_lblDimension;      // Dimension name label (wizard mode).

    private DimensionsChangedEvent m_dimensionsChangedEvent;
    /**
     * HierLevelComponent.
     */
    private HierLevelComponent m_hierLevelComponent;

    /**
     * Constructs a DimensionsPanel object.
     * @param queryBuilder associated QueryBuilder object
     * @see QueryBuilder
     */
    public DimensionPanel(QueryBuilder queryBuilder) {

        setLayout(new BorderLayout());

        m_queryBuilder = queryBuilder;

        m_metadataManager = m_queryBuilder.getMetadataManager();

        /*
         * the step views are needed by the saved selections, conditions
         * and steps panels.
         */
        if (m_queryBuilder.isSavedSelectionsPanelVisible() ||
            m_queryBuilder.isConditionsPanelVisible() ||
            m_queryBuilder.isStepsPanelVisible()){
          m_queryBuilder.initStepViews();
        }

        QueryAccessUtilities qaUtil = m_queryBuilder.getSelectedQueryAccess();
        // The listener is registered only if a query access exists at construction. Without it,
        // dimensionsChanged is never called, and setActive never rebuilds the list.
        if (qaUtil != null) {
            QueryAccess qa = qaUtil.getQueryAccess();
            if (qa != null) {
                qa.addQueryAccessListener(this);
            }
        }

    }

    /**
     * Returns the identifier of this panel.
     * @return panel id
     */
    public String getId() {
        // In wizard mode the ID includes the dimension, so each dimension's page has its own ID.
        // Modes other than tabbed and wizard return null.
        if (m_queryBuilder.getMode().equals("tabbed")) {
          return "dimensionPanel";
        }
        else if (m_queryBuilder.getMode().equals("wizard"))
        {
          return  "dimensionPanel:" + m_currentDimension;
        }
        else return null;
    }




    /**
     * Returns true if label is visible, otherwise it returns false
     * @return true|false
     */
    public boolean isDescriptionVisible() {
        return m_bIsDescriptionVisible;
    }

    public boolean setActive(boolean isActive) throws DataUtilException {
        if (!super.setActive(isActive)) {
            return false;
        }

        // dimensionsChanged only records the event. The list or label is rebuilt here, when the
        // panel becomes active, and the flag is cleared first so this happens once per change.
        if (isActive && m_blnDimensionsChanged &&
          m_dimensionsChangedEvent != null) {
            m_blnDimensionsChanged = false;
            if (m_queryBuilder.getMode().equals("tabbed")) {
                resetDimensionList();
            }
            else if (m_queryBuilder.getMode().equals("wizard")){
                updateDimensionLabel();
            }
        }
        // Update the shuttle's enabled state
        m_Shuttle.updateEnabled();
        return true;
    }

    /**
     * Specifies whether the description is visible or not.
     * @param bShow true to show the description
     */

    public void setDescriptionVisible(boolean bShow) {
        m_bIsDescriptionVisible = bShow;
    }


    /**
     * Update  hierarchy list
     */

    private void updateHierarchyList() {

        if (m_hierLevelComponent != null) {
            // Requires a selection for the current dimension in the selected query access; the
            // chained calls do not check for null.
            String sHier = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension).getHierarchy();
            m_hierLevelComponent.setDimension(m_currentDimension, sHier);
        }

    }

  /**
   * Builds the dimension and hierarchy choosers, the description and the
   * Shuttle component.
   */
    private void createDimensionPanels() throws DataUtilException {

        // the layout reserves two rows: dimension chooser and hierarchy chooser
        JPanel dimensionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0) {

            public Dimension minimumLayoutSize(Container target) {
                Dimension size = super.minimumLayoutSize(target);

                Insets insets = target.getInsets();

                // Lays out two rows of content while counting the insets only once. The superclass
                // height already includes the insets, so doubling it counts them twice, and they
                // are subtracted once. For example, a row 20 high with insets 2 and 2 gives 24
                // from the superclass and 2*24-4 = 44, which is 2*20+4. This extra height lets the
                // hierarchy box wrap below the dimension box.
                size.height = (2 * size.height) -insets.top - insets.bottom;

                return size;

            }

            public Dimension preferredLayoutSize(Container target) {
                Dimension size = super.preferredLayoutSize(target);

                Insets insets = target.getInsets();

                // Same two-row sizing as minimumLayoutSize: 2 * (content + insets) - insets = 2 *
                // content + insets.
                size.height = (2 * size.height) -insets.top - insets.bottom;

                return size;


            }

        });


        JPanel pnlDimBox = new JPanel();

        pnlDimBox.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Loaded even when the icon is hidden, because its width lines up the From label at the
        // strut below.
        ImageIcon imgDim = new ImageIcon(Utils.getImageResource(this,"images/dimension.gif"));

        if (m_queryBuilder.isDimensionVisible()) {
          pnlDimBox.add(new JLabel(imgDim));
        }


        // 'Dimension' label.
        JLabel lblDimension = new JLabel();
        Font fnt = lblDimension.getFont();
        lblDimension.setFont(new Font(fnt.getName(),Font.BOLD,fnt.getSize()));

        if (m_queryBuilder.isDimensionVisible() || m_queryBuilder.isHierarchyVisible()) {
          // add a space between image and text
          pnlDimBox.add(lblDimension);
          pnlDimBox.add(Box.createHorizontalStrut(3));
        }

        String strTemp = null;
        if (m_queryBuilder.getMode().equals("tabbed")) {

          m_cboDimensions = new HyperLinkCombo() {
            public void setSelectedIndex(int index) {
              // Choosing the item that is already selected always passes without a prompt. Any
              // other index must pass isSelectionValid, which may open a dialog. If it fails, the
              // call is ignored and the combo keeps its old selection.
              if (m_cboDimensions.getSelectedIndex() == index ||
                  (isSelectionValid(getModel().getElementAt(index)))) {
                super.setSelectedIndex(index);
              }
            }

            public void setSelectedItem(Object anObject) {
              if (m_cboDimensions.getSelectedItem() == anObject ||
                  isSelectionValid(anObject)) {
                super.setSelectedItem(anObject);
              }
            }

            /**
             * Returns true if the selection is allowed.
             * If the current dimension has no enabled steps, it asks the
             * user whether a default step should be inserted; the change
             * is allowed only if the user confirms.
             * @param item Object
             * @return boolean
             */
            private boolean isSelectionValid(Object item) {
              // The change is refused for any item that is not an MDDimension, and for any change
              // while no dimension is current.
              boolean isValid = false;
              if ((item instanceof MDDimension) &&
                  m_currentDimension != null) {
                Selection sel = m_queryBuilder.getSelectedQueryAccess().
                    getQueryAccess().getSelection(m_currentDimension);

                // if there are enabled steps
                if (sel != null && sel.getStepCount() != 0 &&
                    sel.getEnabledStepCount() != 0) {
                  isValid = true;
                }
                else { // offer to insert a default step

                  Component parent = null;
                  if (m_queryBuilder.getContainer() != null) {
                    parent = m_queryBuilder.getContainer().getComponent();
                  }
                  int result;

                  String[] args = new String[1];
                  args[0] = null;
                  // If the lookup fails, the error is reported, args[0] stays null and the dialog
                  // is still shown.
                  try {
                    args[0] = m_queryBuilder.getMetadataManager()
                        .getDimensionByUniqueID(getCurrentDimension())
                        .toString(m_queryBuilder.getDisplayLabelType());
                  }
                  catch (MetadataManagerException ex) {
                    m_queryBuilder.getErrorHandler().error(ex,getClass().getName(),"isSelectionValid");
                  }


                  String message = MessageFormat.format(
                      QueryBuilder.
                      getIntlString(
                      "DIMENSION_PANEL_INSERT_DEFAULT"), args);

                  result = BIJOptionPane.showConfirmDialog(
                      parent, message, m_queryBuilder.getTitle(),
                      JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                  if (result == JOptionPane.OK_OPTION) {

                    // On OK, the selection with the default step replaces the current dimension's
                    // selection in the selected query access before the combo moves to the new
                    // item.
                    Selection newSel = QueryBuilderUtils.
                        addDefaultStep(sel, m_currentDimension,
                                       m_queryBuilder.getMetadataManager(),
                                       m_queryBuilder.getErrorHandler());
                    m_queryBuilder.getSelectedQueryAccess().getQueryAccess().
                        setSelection(newSel);

                  }

                  // Only OK allows the change. Cancel and closing the dialog both keep the current
                  // dimension.
                  isValid = (result == JOptionPane.OK_OPTION) ? true : false;
                }
              }
              return isValid;

            }
          };

          m_cboDimensions.setRenderer(new MDObjectHyperComboRenderer(m_cboDimensions, m_queryBuilder));
          m_cboDimensions.setHyperLink(false);

          Font fntCombo = m_cboDimensions.getFont();
          m_cboDimensions.setFont(new Font(fntCombo.getName(),Font.BOLD,fntCombo.getSize()));

          // Sized before resetDimensionList sets the real model.
          m_cboDimensions.setMaximumSize(m_cboDimensions.getPreferredSize());


          // Registered before resetDimensionList runs. That method selects silently so that this
          // listener does not repeat the update it has already made.
          m_cboDimensions.addItemListener(this);
          m_cboDimensions.getAccessibleContext().setAccessibleName(
          QueryBuilder.getIntlString(
          "tabbedChooseDimensions"));

          if (m_queryBuilder.isDimensionVisible()) {
            pnlDimBox.add(m_cboDimensions);
            // 'Dimension' label.
            strTemp = QueryBuilder.getIntlString(
                      "lblChoose");
            lblDimension.setText(StringUtils.stripMnemonic(strTemp));
            lblDimension.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(strTemp));
            lblDimension.setLabelFor(m_cboDimensions);

          }

          // for Accessibility, set the name for hier dropdown
          strTemp = QueryBuilder.getIntlString(
                    "tabbedChooseHierarchy");

        } else if (m_queryBuilder.getMode().equals("wizard")){
          // for Wizard mode, it shows the label only
          lblDimension.setText(QueryBuilder.getIntlString(
                    "lblChoose1"));

          // Wizard mode needs setCurrentDimension before initUIContent. If the lookup fails, the
          // error is reported and no dimension label is created.
          MDDimension md = null;
          try {
            md = m_metadataManager.getDimensionByUniqueID( m_currentDimension);
          } catch(MetadataManagerException me) {
            m_queryBuilder.getErrorHandler().error(me,getClass().getName(),"createDimensionPanels");
          }
          if (md != null) {
            m_lblDimension = new JLabel(md.getShortPluralLabel());
            fnt = m_lblDimension.getFont();
            m_lblDimension.setFont(new Font(fnt.getName(), Font.BOLD, fnt.getSize()));

             if (m_queryBuilder.isDimensionVisible()) {
               pnlDimBox.add(m_lblDimension);
             }

            // strTemp is set only when the dimension has a short plural label. Otherwise the
            // hierarchy chooser gets no accessible name.
            if (md.getShortPluralLabel() != null) {
              String[] args = new String[1];
              args[0] = md.getShortPluralLabel();
              String dimLabel = QueryBuilder.getIntlString(
                "wizardChooseHierarchy");
              strTemp = (MessageFormat.format(dimLabel, args));
            }
          }
        }



        // add From label

        String strFrom = QueryBuilder.getIntlString("lblFrom");

        m_lblFrom = new JLabel(StringUtils.stripMnemonic(strFrom));

        JPanel pnlHierBox = new JPanel();

        pnlHierBox.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        if (m_queryBuilder.isDimensionVisible() && m_queryBuilder.isHierarchyVisible()) {
          // Add a blank strut to line up with the Dimension drop down
          pnlHierBox.add(Box.createHorizontalStrut(imgDim.getIconWidth()));
          pnlHierBox.add(m_lblFrom);
          // add a horizontal space after label
          pnlHierBox.add(Box.createHorizontalStrut(3));
        }


        m_hierLevelComponent = new HierLevelComponent(m_metadataManager, m_currentDimension);
        if (m_queryBuilder.getContainer() instanceof Dialog ||
            m_queryBuilder.getContainer() instanceof Frame
            ) {
          // The cast holds because Dialog and Frame both extend Window. Other containers leave the
          // component without a parent window.
          m_hierLevelComponent.setParent((Window) m_queryBuilder.getContainer());
        }
        /*
         * to set the display  mode.
         */
        m_hierLevelComponent.setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
        m_hierLevelComponent.setMode(HierLevelComponent.HIERARCHIES);
        m_hierLevelComponent.setLocale(m_queryBuilder.getLocale());
        m_hierLevelComponent.setHyperLink(false);
        if (strTemp != null) {
          m_hierLevelComponent.getAccessibleContext().setAccessibleName(strTemp);
        }

        m_lblFrom.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(strFrom));
        m_lblFrom.setLabelFor(m_hierLevelComponent);


        // listen for hierarchy changes
        m_hierLevelComponent.addHierLevelListener(new GlobalHierLevelListener());

        if (m_queryBuilder.isHierarchyVisible()) {
          pnlHierBox.add(m_hierLevelComponent);
          // this is to add the vertical space to the hier panel
          pnlHierBox.add(Box.createVerticalStrut(m_hierLevelComponent.getPreferredSize().height ));
        }


        dimensionPanel.add(pnlDimBox);
        dimensionPanel.add(pnlHierBox);


        // In tabbed mode, resetDimensionList ends in dimensionChanged, which uses m_lblFrom and
        // m_hierLevelComponent. Both must already exist at this point. The shuttle panels do not
        // exist yet, so they get the dimension through their constructors below.
        if (m_queryBuilder.getMode().equals("tabbed"))
        {
          resetDimensionList();
        }
        else{
          updateHierarchyList();
        }


        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));

        if (m_queryBuilder.isDimensionVisible() || m_queryBuilder.isHierarchyVisible()) {
          northPanel.add(dimensionPanel);
        }

        if (m_bIsDescriptionVisible) {

          if ( m_queryBuilder.getMode().equals("wizard")){
            MDDimension md = null;
            try {
              md = m_metadataManager.getDimensionByUniqueID(
                m_currentDimension);
            } catch(MetadataManagerException me) {
              m_queryBuilder.getErrorHandler().error(me,getClass().getName(),"createDimensionPanels");
            }

            if (md != null) {
              // use multi line label.
              northPanel.add(Box.createVerticalStrut(3));
              String lb = QueryBuilder.getIntlString(
                          "lblSpecify");
              String[] args = { md.getShortPluralLabel() };
              String message = MessageFormat.format(lb, args);
              getAccessibleContext().setAccessibleDescription(message);

              // set accessible description for the wizard page
              BuilderDialog firedDialog = m_queryBuilder.getContainer();
              if (firedDialog != null && (firedDialog instanceof DefaultBuilderDialog)) {
                WizardPage page = ((DefaultBuilderDialog)firedDialog).getWizardPage(getId());
                if (page != null) {
                  if (message != null) {
                    page.setAccessibleDescription(message);
                  }
                  else{
                    page.setAccessibleDescription("");
                  }
                }
              }


              MultiLineLabel mlb = new MultiLineLabel(
                         WordWrapper.getTextWrapper(), message );
              mlb.setPreferredAspectRatio(0 );
              mlb.setAlignmentX( JLabel.LEFT_ALIGNMENT );

              JPanel panel = new JPanel( new BorderLayout() );

              panel.add( mlb );
              northPanel.add(panel);
            }
          }

          northPanel.add(Box.createVerticalStrut(3));
          northPanel.add(new JSeparator());
          // Leaves 10 pixels below the separator before the shuttle.
          northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        }

        add(northPanel,BorderLayout.NORTH);

        // Create left side of shuttle control


        Vector vAvailableSides = new Vector();

        if( m_queryBuilder.isMembersPanelVisible() ) {
            m_Members = new MembersPanel(m_queryBuilder, m_currentDimension);
            vAvailableSides.addElement( m_Members );
        }
        if( m_queryBuilder.isConditionsPanelVisible() ) {
            m_Conditions = new ConditionsPanel(m_queryBuilder, m_currentDimension );
            vAvailableSides.addElement( m_Conditions );
        }
        if( m_queryBuilder.isSavedSelectionsPanelVisible() ) {
            m_SavedSelections = new SavedSelectionsPanel( m_queryBuilder, m_currentDimension );
            vAvailableSides.addElement( m_SavedSelections );
        }

        // create right side of shuttle control

        Vector selectedSides = new Vector();


        // The steps panel is always created, even when hidden. This keeps m_Steps non-null for the
        // dimension and hierarchy updates; only its place in the shuttle depends on visibility.
        m_Steps = new StepsPanel( m_queryBuilder , this);
        if( m_queryBuilder.isStepsPanelVisible() ) {
          selectedSides.addElement( m_Steps );
        }



        if( m_queryBuilder.isPreviewPanelVisible() ) {
          m_Preview = new PreviewPanel( m_queryBuilder , this);
          selectedSides.addElement( m_Preview );

        }



        m_Shuttle = new Shuttle( vAvailableSides, selectedSides );
        m_Shuttle.setLocale(m_queryBuilder.getLocale());


        add( m_Shuttle );

        TabbedPanel avail = m_Shuttle.getAvailableSide();
        TabbedPanel sels = m_Shuttle.getSelectedSide();

        if (avail != null) {
            // The index counts only the panels added to that side above, in the order members,
            // conditions, saved selections.
            avail.setSelectedIndex(m_queryBuilder.getDefaultAvailableDimensionsPanel());
        }

        if (sels != null) {
            // The index counts steps first when it is visible, then preview.
            sels.setSelectedIndex(m_queryBuilder.getDefaultSelectedDimensionsPanel());
        }

        // Pushes the hierarchy chosen by the component into the selection. This may show dialogs,
        // and the result is ignored here.
        setHierarchy(m_hierLevelComponent.getHierarchy());

    }


    /*
     * Accessors for the panels placed into the shuttle.
     */
    public MembersPanel getMembersPanel() {
        // The casts assume the concrete types created in createDimensionPanels.
        return (m_Members != null) ? (MembersPanel)m_Members : null;
    }

    public ConditionsPanel getConditionsPanel() {
        return (m_Conditions != null) ? (ConditionsPanel)m_Conditions : null;
    }

    public SavedSelectionsPanel getSavedSelectionsPanel() {
        return (m_SavedSelections != null) ? (SavedSelectionsPanel)m_SavedSelections : null;
    }

    public FavoritesPanel getFavoritesPanel() {
        // Always null; no favorites panel is created here.
        return null;
    }

    /**
     * comp must be a StepsPanel; getStepsPanel and the hierarchy and dimension updates cast it to
     * one.
     */
    public void setStepsPanel(ShuttleComponent comp) {
        m_Steps = comp;
    }

    public StepsPanel getStepsPanel() {
        return (m_Steps != null) ? (StepsPanel)m_Steps : null;
    }

    public PreviewPanel getPreviewPanel() {
        return (m_Preview != null) ? (PreviewPanel)m_Preview : null;
    }


    /**
     * Returns the string id used to lookup help content for this panel and all of it's children
     * @return String id
     */

    public String getHelpContextID() {

      // if a non default help id is set,  use that id
      if (m_helpContextId != null) {
        return m_helpContextId;
      }


        String sBase = getClass().getName();

        // Needs m_Shuttle, so it is valid only after initUIContent. Each side that is present must
        // have a selected tab, or equals is called on null.
        TabbedPanel tpLeft = m_Shuttle.getAvailableSide();
        TabbedPanel tpRight= m_Shuttle.getSelectedSide();

        String sLeft = null;
        String sRight = null;

        if (tpLeft != null) {
          TabbedPanelComponent tpComp = tpLeft.getSelectedComponentEx();
          if (tpComp.equals(m_Conditions)) {
              sLeft = "Conditions";
          }
          else if (tpComp.equals(m_SavedSelections)) {
              sLeft = "SavedSelections";
          }
          else {
              sLeft = "AvailableMembers";
          }
        }

        if (tpRight != null) {
            TabbedPanelComponent tpComp = tpRight.getSelectedComponentEx();
            if (tpComp.equals(m_Steps)) {
                sRight = "Steps";
            }
            else {
                sRight = "SelectedMembers";
            }
        }

        // For example, "oracle.dss.queryBuilder.DimensionPanel_Conditions_Steps". A missing side
        // appears as "null". The members tab and any other unmatched left tab map to
        // AvailableMembers, and the preview maps to SelectedMembers.
        return sBase + "_" + sLeft + "_" + sRight;

    }


    /**
    * Reset the content list in dimension drop down box.
    *
    **/

    public  void resetDimensionList() {

      // A dimension ID whose lookup throws is reported and skipped, so the combo may hold fewer
      // entries than the list.
      Vector vCurrentData = m_queryBuilder.getValidVisibleDimensions();

      if (vCurrentData != null) {

        Vector vData = new Vector();
        Enumeration enu = vCurrentData.elements();
        while(enu.hasMoreElements()) {
          String name = (String)enu.nextElement();
          try {
            vData.addElement(m_metadataManager.getDimensionByUniqueID(name));
          } catch(MetadataManagerException me) {
            m_queryBuilder.getErrorHandler().error(me,getClass().getName(),"resetDimensionList");
          }
        }

        DefaultComboBoxModel cbm = new DefaultComboBoxModel(vData);
        m_cboDimensions.setModel( cbm);

        // If the current dimension is not in the rebuilt list, the first entry becomes current. If
        // the list is empty, obj is null and the current dimension stays unchanged.
        Object obj = getObject( cbm, m_currentDimension);
        // The tabs are updated here directly rather than through itemStateChanged.
        processItemStateChanged(obj);
        // select without firing an item event
        m_cboDimensions.setSelectedItemSilently(obj);
      }
    }



  /**
   * This method makes getting the dimension easier.  Returns item requested.
   * @param model <CODE>ComboBoxModel</CODE> the model from which we are pulling the item from
   * @param strItem <CODE>String</CODE> unique id of the dimension we want
   * @return <CODE>Object</CODE> item requested
   **/
    private Object getObject(ComboBoxModel model, String strItem) {

        if (model != null) {

            if (strItem != null) {

                // Matches on the dimension's unique ID, not on the displayed label.
                for (int i = 0; i < model.getSize(); i++) {

                    Object obj = model.getElementAt(i);

                    if (obj != null && obj instanceof MDDimension) {
                        String strElement = ((MDDimension)obj).getUniqueID();

                        if (strItem.equals(strElement)) {
                            return obj;
                        }
                    }
                }

            }

            // None match, return the first item if it exists
            if (model.getSize() > 0) {
                return model.getElementAt(0);
            }

        }

        return null;
    }




    /**
     * Each string in vSels must name a dimension that has a selection in the selected query
     * access. Each step QDR present must hold a member for dim. Steps without a QDR are skipped.
     */
    private Vector getSelectionStepMembers (Vector vSels, String dim) {

      Vector vRet = new Vector();

      if (vSels == null) {
        return vRet;
      }

      Enumeration enuSels = vSels.elements();
      Selection sel = null;

      while (enuSels.hasMoreElements()) {
        sel = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection((String)enuSels.nextElement());

        for (int i = 0; i < sel.getStepCount(); i++) {
          Step step = sel.getStep(i);
          OlapQDR stepQDR = step.getQDR();
          if (stepQDR != null) {
            OlapQDRMember qdrMem = (OlapQDRMember)stepQDR.getDimMember(dim);
            if (qdrMem.getType() == QDRMember.FIXED) {
              String strValue = (String)qdrMem.getData();
              String strLevel = (String)qdrMem.getLevel();
              vRet.addElement(new SelectionStepMember(sel,step,strValue,strLevel));
            }
          }

        }

      }

      return vRet;

    }


    /**
     * Make a new selection out of the attached selections
     */
    private Selection makeNewSelection (Vector vSteps, Selection selFrom) {
      Selection selRet = null;

      if (vSteps == null || selFrom == null) {
        return selRet;
      }

      Vector vMembers = new Vector();
      Vector vLevels = new Vector();


      Enumeration enu = vSteps.elements();
      while (enu.hasMoreElements()) {
        SelectionStepMember stepMember = (SelectionStepMember)enu.nextElement();
        String strMember = stepMember.getMember();
        String strLevel = stepMember.getLevel();
        if (!Utils.contains(vMembers,strMember)) {
          vMembers.addElement(strMember);
          vLevels.addElement(strLevel);
        }
      }

      MemberStep member = new MemberStep(selFrom.getDimension(),vMembers);
      member.setLevels(vLevels);

      selRet = new Selection(selFrom.getDimension());
      // should be same hier as before
      selRet.setHierarchy(selFrom.getHierarchy());
      selRet.addStep(member);

      return selRet;
    }






    /**
     * Records one member and its level together with the selection and step it came from.
     */
    private class SelectionStepMember {
      private Selection m_selection;
      private Step m_step;
      private String m_strMember;
      private String m_strLevel;
      public SelectionStepMember (Selection selection, Step step, String strMember, String strLevel) {
        m_selection = selection;
        m_step = step;
        m_strMember = strMember;
        m_strLevel = strLevel;
      }

      public Selection getSelection () {
        return m_selection;
      }

      public Step getStep() {
        return m_step;
      }

      public String getMember () {
        return m_strMember;
      }

      public String getLevel () {
        return m_strLevel;
      }
    }

    /**
     * The dialog gets a parent only when the container is itself a Component. No dialog appears if
     * the hierarchy is not found or the lookup throws.
     */
    private void showErrorMessage(String uID){
      try{
        MDHierarchy hier = m_metadataManager.getHierarchyByUniqueID(uID);
        if(hier != null){
          Component parent = null;
          if (m_queryBuilder.getContainer() instanceof Component) {
            parent = (Component) m_queryBuilder.getContainer();
          }

          String[] args = new String[1];

          args[0] = hier.toString(m_queryBuilder.getDisplayLabelType());

          String message = MessageFormat.format(
                QueryBuilder.getIntlString("incompatibleHierarchy3"),args);
          String title = m_queryBuilder.getTitle();

          BIJOptionPane.showMessageDialog( parent, message, title,  JOptionPane.ERROR_MESSAGE);
        }
      } catch(MetadataManagerException me) {
        // nothing to do if the display get failed.
      }
    }



    /**
     * Sets the hierarchy of the current dimension's selection and passes it
     * on to the shuttle panels.
     *
     * Returns false if the steps are invalid for the hierarchy or the user
     * declines the switch.
     *
     */
    public boolean setHierarchy(String sUniqueID) {

      /*
       * used return value
       */

      boolean returnValue = true;

      Selection sel = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension);

      if (sel != null) {
        boolean blnChanged = false;

        // This comparison must come before the next line overwrites the hierarchy. It decides
        // whether the condition cache is cleared at the end.
        if (!Utility.compareObj(sUniqueID,sel.getHierarchy())) {
          blnChanged = true;
        }
        // The new hierarchy is written into sel before validation. The two early returns below
        // leave sel with it; the listener restores only the hierarchy component.
        sel.setHierarchy(sUniqueID);

        // Check to see if there valid steps of the hier selection
        if (!QueryBuilderUtils.isValid(m_queryBuilder.getSelectedQueryAccess().getQueryAccess(), sel, null, m_queryBuilder.getMetadataManager(),m_queryBuilder.getErrorHandler())) {
          // show dialog box
          showErrorMessage(sUniqueID);
          return false;
        }

        // Get all selections and validate if need to prompt for steps deletion
        Hashtable hSels = QueryBuilderUtils.getSelections(
                            m_queryBuilder.getSelectedQueryAccess().getQueryAccess());
        // Replaces this dimension's entry with the modified sel, so validateSteps sees the new
        // hierarchy together with every other dimension's selection.
        hSels.put(sel.getDimension(),sel);
        // A true result means the user must confirm the switch. The message depends on whether
        // this dimension still has enabled steps.
        if (QueryBuilderUtils.validateSteps(
                        hSels, null,
                        m_queryBuilder.getMetadataManager(),
                        m_queryBuilder.getErrorHandler())) {

            Component parent = null;
            if (m_queryBuilder.getContainer() != null) {
               parent = m_queryBuilder.getContainer().getComponent();
            }

            String strMsg = null;
            if (sel.getEnabledStepCount() == 0) {
              // no steps for switching hier
              strMsg = "CONFIRM_SWITCH_HIERARCHY_NO_STEPS";
            }
            else {
                strMsg = "CONFIRM_SWITCH_HIERARCHY";
            }
            int result = BIJOptionPane.showConfirmDialog(
                parent,QueryBuilder.getIntlString(strMsg),
                m_queryBuilder.getTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

          // Only an explicit Yes allows the switch; No or closing the dialog refuses it.
          returnValue = (result == JOptionPane.YES_OPTION);
        }

        if (!returnValue) {
          return false;
        }
        // Every selection in hSels is written back, not only the current dimension's.
        Enumeration selEnum = hSels.elements();
        while (selEnum.hasMoreElements()) {
          m_queryBuilder.getSelectedQueryAccess().getQueryAccess().setSelection((Selection)selEnum.nextElement());
        }

        // don't want to change the selected selection step #s so change
        // the available selection

        Selection availSel
          = m_queryBuilder.getAvailableQueryAccess().
            getQueryAccess().getSelection(m_currentDimension);
        if (availSel != null) {
          availSel.setHierarchy(sUniqueID);
        }
        m_queryBuilder.getAvailableQueryAccess().
          getQueryAccess().setSelection(availSel);


        // need to redraw members panel since that stays the same.
        if (m_Members != null) {
          ((MembersPanel)m_Members).setHierarchy(sUniqueID);
        }
        if (m_SavedSelections != null) {
          ((SavedSelectionsPanel)m_SavedSelections).setHierarchy(sUniqueID);
        }
        if (m_Steps != null) {
          ((StepsPanel)m_Steps).setHierarchy(sUniqueID);
        }
        if (m_Preview != null) {
          ((PreviewPanel)m_Preview).setHierarchy(sUniqueID);
        }
        if (m_Conditions != null) {
          ((ConditionsPanel)m_Conditions).reloadSteps();
        }

        // The condition cache for this dimension is cleared only when the hierarchy really differs
        // from the one held before.
        if (blnChanged) {
          // clean cache for generated selections in conditionManager
          ConditionManager cm = m_queryBuilder.m_qautil.getConditionManager();
          if (cm != null) {
            cm.cleanCache(m_currentDimension);
          }

        }


        }

      // Also returns true when the current dimension has no selection; in that case nothing is
      // changed.
      return true;
    }




    /**
     * manually sets the current dimension referred to by the object
     *
     * @param strItem dimension whose name is this string
     **/
    public void setCurrentDimension(String strItem) {
      m_currentDimension = strItem;
    }


    /**
     * Gets the current dimension.
     *
     * @return strItem dimension whose name is this string
     **/
    public String getCurrentDimension() {
      return m_currentDimension;
    }


    /**
     * private method for handling a selection of the dimension drop down panel
     */
    private void processItemStateChanged(Object item) {
        // Items that are not MDDimension, such as null, are ignored and leave the current
        // dimension unchanged.
        if ((item != null) && (item instanceof MDDimension)) {
            setCurrentDimension(((MDDimension)item).getUniqueID());
            dimensionChanged();
        }
    }


    /**
     * change the current dimension pointed by object.
     * @param e ItemEvent that was fired
     **/
    public void itemStateChanged(ItemEvent e) {

        // The DESELECTED event for the old item is ignored, so each switch is processed once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            processItemStateChanged(e.getItem());
        }

    }

  /**
   * This method is called when this dimensions current dimension changes.
   * It calls the dimensionChanged method on all tabs
   */
    public void dimensionChanged() {

        // The label is updated first and the hierarchy list last. The list reads the selection of
        // the dimension just made current.
        updateDimensionLabel();

        if(m_SavedSelections != null) {
          ((SavedSelectionsPanel)m_SavedSelections).setCurrentDimension( m_currentDimension );
        }

        if( m_Members != null) {
          ((MembersPanel)m_Members).setCurrentDimension( m_currentDimension );
        }

        if( m_Conditions != null) {
          ((ConditionsPanel)m_Conditions).setCurrentDimension( m_currentDimension );
        }

        if( m_Steps != null) {
          ((StepsPanel)m_Steps).setCurrentDimension( m_currentDimension );
        }

        if( m_Preview != null) {
          ((PreviewPanel)m_Preview).setCurrentDimension( m_currentDimension );
        }

        updateHierarchyList();
    }

  /**
   * This method is called by the generic UserInterface code to initialize the contents
   * of this panel.
    *
    *@return true if initialization was a success. False otherwise
   */
    public boolean initUIContent() throws DataUtilException {
        // Builds all child components. setActive and getHelpContextID depend on this having run.
        createDimensionPanels();
        revalidate();
        return true;
    }


    protected void updateDimensionLabel()
    {
      MDDimension dim = null;
      try {

        dim = m_metadataManager.getDimensionByUniqueID(getCurrentDimension());

        if( dim  != null ) {
          if ( m_lblDimension  != null )
            m_lblDimension.setText(dim.getShortPluralLabel() );

            // if the dimension has no hierarchies, hide the from label and list
            MDHierarchy[] dimHers = dim.getHierarchies();
            // A dimension with a null or empty hierarchy array hides both the From label and the
            // hierarchy chooser.
            boolean blnSetVisible = ( dimHers != null && dimHers.length > 0 );

            if (blnSetVisible) {
              m_lblFrom.setVisible(true);
              m_hierLevelComponent.setVisible(true);
            }
            else{
              m_lblFrom.setVisible(false);
              m_hierLevelComponent.setVisible(false);
            }
        }
      } catch (MetadataManagerException me) {
        m_queryBuilder.getErrorHandler().error(me,getClass().getName(),"updateDimensionLabel");
      }

    }

     /**
      * This method is called before the panel content is added to the wizard.
      *
      * @param ctx Object Object passed from previous page
      * @return boolean always true
     */
    public boolean validateContents(Object ctx) {
      return true;
    }

  /**
   * This method is called by the generic UserInterface code to return a small icon for this panel
   * @return Always returns null
   * @see javax.swing.ImageIcon
   */
    public ImageIcon getImageIcon() {
        return null;
    }

  /**
   * This method is called by the generic UserInterface code to return a large image for this panel
   * @return the background image that is used for wizard pages
   */
    public Image getImage() {
        return Utils.
                   getImageResource(this,"images/dimStrip.gif");
    }

  /**
   * This method is called by the generic UserInterface code to return the title of panel
   * @return The long title of this panel
   */
    public String getTitle() {
        return QueryBuilder.
               getIntlString("titleDimensions");
    }


    /**
     * Only stores the event. setActive applies it the next time the panel becomes active.
     */
    public void dimensionsChanged(DimensionsChangedEvent e)  {
        m_blnDimensionsChanged = true;
        m_dimensionsChangedEvent = e;
    }

    public void dataAccessChanged(DataAccessChangedEvent e) {
    }

    public void selectionChanged(SelectionChangedEvent e) {
    }

    public Component getComponent() {
        return this;
    }


    /**
     * an inner class to implement HierLevelListener
     */
    private class GlobalHierLevelListener implements HierLevelListener {

      GlobalHierLevelListener () {
        super();
      }

      /**
       * When hier level changed in hierlev comp, call setHierarchy to do
       * everything on selection.
       */
      public void hierLevelChanged(HierLevelEvent e) {
        /*
         * if the hierarchy could not be set, restore the previous one.
         */

        if (!setHierarchy(e.getHierarchy())) {
          // Returns the chooser to its previous hierarchy when setHierarchy refuses the switch.
          m_hierLevelComponent.restore();
        }
      }
    }

    public String toString() {
      // Return type
      StringBuffer strbuf = new StringBuffer();
      strbuf.append("DimensionPanel: ");
      strbuf.append("Current dimension: ").append(getCurrentDimension()).append("\n");
      return strbuf.toString();
    }


    /**
     * The third argument carries the validity as the string "valid" or "invalid".
     */
    public void firePanelStateEvent(String condition, boolean isValid) {
      String state = "invalid";
      if (isValid)
        state = "valid";
      firePanelEvent(new PanelStateEvent(this,condition,state));

    }






}
