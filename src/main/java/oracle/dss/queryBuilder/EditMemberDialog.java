package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;

/**
 *  The EditMemberDialog class takes a QueryBuilder and a MemberStep object as
 *  parameters to its constructor. From this, it instantiates and
 *  displays an instance of QueryBuilder in wizard mode, setting
 *  its current dimension and hierarchy that of <code>MemberStep</code>.
 *  All the QueryBuilder buttons and optional panels need to be invisible
 *  except for those required for the Edit Member Dialog.<P>
 */

public class EditMemberDialog extends StandardDialog {

  /**
   * The caller's builder supplies the settings copied into the inner builder and handles errors.
   * m_newQueryBuilder belongs to this dialog only and is cleaned up in dispose.
   */
  private QueryBuilder m_oldQueryBuilder;
  private QueryBuilder m_newQueryBuilder;

  private Selection m_selection;
  private MemberStep m_memberStep;
  private JComboBox cmbAction;
  private DimensionPanel m_pnlDimension;

  /**
   * @param parent <code>Dialog</code>
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>MemberStep</code>
   */
  public EditMemberDialog (Dialog parent, QueryBuilder qb, MemberStep stp)
      throws DataUtilException {
    super(parent, null, true, null);
    initDialog(qb, stp);
  }

  /**
   * @param parent <code>Frame</code>
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>MemberStep</code>
   */
  public EditMemberDialog (Frame parent, QueryBuilder qb, MemberStep stp)
      throws DataUtilException {
    super(parent, null, true, null);
    initDialog(qb, stp);
  }

  /**
   * Gets the context sensitive Help ID.
   * @return <code>String</code>
   */
  public String getHelpContextID () {
      // The help ID comes from the step's view class name, so it differs with the kind of step
      // being edited.
      return m_memberStep.getViewClassName();
  }

  /**
  * Responds to the OK button. It evaluates which members are in the preview
  * panel and retrieves their metadata. It then adds those to the MemberStep
  * and sets the action.
  */
  protected void doOK () {
    // Members are read from the inner builder's data access for the step's dimension, which is
    // what the preview panel shows.
    Vector[] vecInfo = getMembers(m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().getDataAccess(m_memberStep.getDimension()));

    // A manual sort in the preview marks the step as non-hierarchical. The flag is only ever set
    // to true here, never cleared.
    if (m_pnlDimension.getPreviewPanel().isManuallySorted()) {
      m_memberStep.setNonHier(true);
    }

    // Both vectors are filled in the same loop, so level i belongs to member i.
    m_memberStep.setMembers(vecInfo[0]);
    m_memberStep.setLevels(vecInfo[1]);

    // an action of 0 is left unchanged
    try {
      // The combo holds Add, Keep and Remove in that order, so choosing Remove (index 2) stores
      // action 3.
      if (m_memberStep.getAction() != Step.SELECT) {
        m_memberStep.setAction (cmbAction.getSelectedIndex() + 1);  // actions are 1-based, combo indices are 0-based
      }
    } catch (Exception e) {
      m_oldQueryBuilder.getErrorHandler().error(e, this.getClass().getName(), "doOK");
    }

    // Cleans up the inner builder as well, through the dispose override.
    dispose();
  }

  /**
   * Gets the members and their assoc. levels from the Query Access.
   * @param da Query Access result
   * @return <code>Vector</code> an array of Vectors
   */
  private Vector[] getMembers(DataAccess da) {
    // Returns two vectors that are never null: members first, then their level names. If an
    // exception occurs, whatever was gathered before it is still returned.
    Vector vecReturn[] = new Vector[2];
    vecReturn[0] = new Vector();
    vecReturn[1] = new Vector();
    try {
      for (int nEdge = 0; nEdge < da.getEdgeCount(); nEdge++) {
        int nLayerCount = da.getLayerCount(nEdge);
        for (int nLayer = 0; nLayer < nLayerCount; nLayer++) {
          // The path has one entry for each outer layer. All entries are zero because that is the
          // array's initial value.
          int[] nLayerPath = new int[nLayer];
          int nSibCount = da.getMemberSiblingCount(nEdge,nLayerPath,nLayer);
          for (int nSibling = 0; nSibling < nSibCount; nSibling++) {
            // Both metadata calls use the same coordinates, which keeps the member and level
            // vectors aligned.
            vecReturn[0].addElement(da.getMemberMetadata(nEdge,nLayerPath,nLayer,nSibling,"value"));
            vecReturn[1].addElement(da.getMemberMetadata(nEdge,nLayerPath,nLayer,nSibling,"levelName"));
          }
        }
      }
    } catch (Exception e) {
      m_oldQueryBuilder.getErrorHandler().error(e, this.getClass().getName(), "getMembers");
    }
    return vecReturn;
  }

  /**
   * Initialize this dialog.
   * @param qb <code>QueryBuilder</code>
   * @param stp <code>MemberStep</code>
   */
  private void initDialog (QueryBuilder qb, MemberStep stp) throws DataUtilException {

    m_oldQueryBuilder = qb;
    m_memberStep = stp;

    setTitle(QueryBuilder.getIntlString("EditMemberStep"));
    // The dialog opens at the same size as the caller's builder.
    setSize(qb.getSize());

    // we'll have a different look and feel so I instantiate it rather than using existing instance
    m_newQueryBuilder = new QueryBuilder ();
    m_newQueryBuilder.setMode ("wizard");
    // do the most important ones so we don't have to do later
    m_newQueryBuilder.setQuery (m_oldQueryBuilder.getQuery());
    m_newQueryBuilder.setMetadataManager (m_oldQueryBuilder.getMetadataManager());
    m_newQueryBuilder.setLocale (m_oldQueryBuilder.getLocale());
    m_newQueryBuilder.setHelpProvider (m_oldQueryBuilder.getHelpProvider());
    m_newQueryBuilder.setDisplayLabelType (m_oldQueryBuilder.getDisplayLabelType());
    m_newQueryBuilder.setDisplayMemberLabelType (m_oldQueryBuilder.getDisplayMemberLabelType());
    m_newQueryBuilder.setVisibleDimensionPanels (17);
   // turn off all the others
    m_newQueryBuilder.setDimensionVisible (false);
    m_newQueryBuilder.setHierarchyVisible (false);
    m_newQueryBuilder.setSaveAllowed (false);
    m_newQueryBuilder.setSortAllowed (false);

    // Only the reference is copied, so both builders share one m_qautil object.
    m_newQueryBuilder.m_qautil = m_oldQueryBuilder.m_qautil; // pass this off until later

    // set available query access
    QueryContext qc = m_oldQueryBuilder.getQuery();
    // A fresh query access is built from the caller's query, so browsing available members does
    // not use the caller's own access.
    QueryAccessUtilities qau = new QueryAccessUtilities (qc.createQueryAccess (), null, m_oldQueryBuilder.getErrorHandler());
    m_newQueryBuilder.setAvailableQueryAccess(qau);

    // set the container object
    m_newQueryBuilder.setContainer (m_oldQueryBuilder.getContainer());

    // set selected query access with filtering in place
    m_selection = new Selection(m_memberStep.getDimension());
    // The selection is fixed to the step's dimension and hierarchy, so those choosers can stay
    // hidden.
    m_selection.setHierarchy(m_memberStep.getHierarchy());

    // add the first step as start with so the memb res filters all members of that type
    try {
      // The step is cloned so that setting the action on the copy leaves m_memberStep unchanged.
      // If the clone fails, the error is reported and the selection opens with no steps.
      MemberStep m = (MemberStep) m_memberStep.clone();
      m.setAction (Step.SELECT);
      m_selection.addStep (m);
      } catch (Exception e) {
        m_oldQueryBuilder.getErrorHandler().error(e, this.getClass().getName(), "EditMemberDialog");
      }
    // set the query access
    m_newQueryBuilder.setSelectedQueryAccess(m_selection);

    // add a query access listener so it knows when the sel has changed in the preview panel
    m_newQueryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(new QueryAccessListener() {
      public void selectionChanged (SelectionChangedEvent e) {
      } // called when a Step is added to a Selection
      public void dimensionsChanged (DimensionsChangedEvent e) {
      } // called when the Dimensions have changed in the Query.
      public void dataAccessChanged (DataAccessChangedEvent e) {
        // The member list is rebuilt on every data access change, and OK is enabled only while it
        // is not empty.
        setOKButtonEnabled (getMembers(e.getDataAccess())[0].size() > 0);
      } // called when DataAccess object processed
    });


    // create our own dimension panel
    m_pnlDimension = new DimensionPanel(m_newQueryBuilder);
    m_pnlDimension.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
    m_pnlDimension.setDescriptionVisible(false);   // don't need it
    m_pnlDimension.setCurrentDimension(m_memberStep.getDimension());
    m_pnlDimension.setActive(true);
    // create the panel that will hold the intro label and combobox
    JPanel pnlTop = new JPanel();
    pnlTop.setBorder(BorderFactory.createEmptyBorder(10,10,3,10));
    pnlTop.setLayout (new BoxLayout(pnlTop, BoxLayout.Y_AXIS));

    // get the dimension name
    MDDimension dim = null;
    try {
      // If the lookup fails or returns null, the intro label is left without text.
      dim = qb.getMetadataManager().getDimensionByUniqueID(m_memberStep.getDimension());
    } catch (Exception e) {
      m_oldQueryBuilder.getErrorHandler().error(e, this.getClass().getName(), "EditMemberDialog");
    }
    JLabel lbl = new JLabel();
    lbl.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    if (dim != null) {
        Object[] args = {dim.toString(qb.getDisplayLabelType())};
        lbl.setText(MessageFormat.format(QueryBuilder.getIntlString("introMemberDlg"),args));
    }
    JSeparator sep = new JSeparator();

    String actionString = QueryBuilder.getIntlString("ACTION");
    Vector vec = new Vector();
    JLabel lblAction = new JLabel(StringUtils.stripMnemonic(actionString));
    AccessibleUtils.setLabelFor(lbl, lblAction, true);
    lblAction.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(actionString));

    // an action of 0 cannot be changed, so disable
    if (m_memberStep.getAction() == Step.SELECT) {
       vec.addElement(QueryBuilder.getIntlString("strStartWith"));
      cmbAction = new JComboBox(vec);
      cmbAction.setEnabled(false);
      lblAction.setEnabled(false);
    } else {
      // fill vec
      vec.addElement(QueryBuilder.getIntlString("strAdd"));
      vec.addElement(QueryBuilder.getIntlString("strKeep"));
      vec.addElement(QueryBuilder.getIntlString("strRemove"));
      cmbAction = new JComboBox(vec);

      // Actions 1 to 3 map to indices 0 to 2. Any higher action makes JComboBox throw
      // IllegalArgumentException.
      cmbAction.setSelectedIndex(m_memberStep.getAction() - 1);  // actions are 1-based, combo indices are 0-based
    }
    lblAction.setLabelFor(cmbAction);

    JPanel pnlAction = new JPanel();
    pnlAction.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    pnlAction.add(lblAction);
    pnlAction.add(Box.createHorizontalStrut(3));
    pnlAction.add(cmbAction);
    pnlAction.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    pnlTop.add(lbl);
    pnlTop.add(Box.createVerticalStrut(3));
    pnlTop.add(sep);
    pnlTop.add(Box.createVerticalStrut(3));
    pnlTop.add(pnlAction);

    JPanel pnl = new JPanel(new BorderLayout());
    pnl.add(pnlTop,BorderLayout.NORTH);
    pnl.add(m_pnlDimension,BorderLayout.CENTER);

    setContent(pnl);
    // The initial OK state comes from the step's current members, before any data access event
    // arrives.
    setOKButtonEnabled(m_memberStep.getMembers().size() > 0);
  }

  /**
   * Responds to the Cancel button.
   */
  protected void doCancel () {
    dispose();
  }

  /**
   * Disposes this dialog.
   */
  public void dispose () {
    // The window is disposed before the inner builder is cleaned up. Both OK and Cancel end here.
    super.dispose();
    m_newQueryBuilder.cleanUp();
  }
}
