/*
 * Swing panel that edits a relationship-share calculation step in one of two layouts, chosen by
 * whether the step's dimension is the measure dimension: measure, dimension and hierarchy combos,
 * or a dimension-member combo and a hierarchy combo. Both layouts end with a relative-to group
 * offering Total, Parent, Level and Member choices. initStepView creates the combos, lays out the
 * rows and fills the first combo of the chain. updateData with true then loads each operand from
 * the step and refills dependent combos in the order measure, dimension, dimension member,
 * hierarchy, relative-to choice; with false it writes the current selections back. User selections
 * go through processComboEvent and fireOperandUpdate, and the initializing flag is raised around
 * programmatic combo changes so they are not handled as user events.
 */
package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.calculation.client.calcBuilder.MultiMeasureDialog;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.StandardButton;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipShareStep;

/**
 * Panel for one RelationshipShareStep; the combo and button fields below are the live Swing
 * components shared by the init, fire and update methods, and updateOperand and
 * updateMemberOperand copy their selections into the step.
 */
public class RelationshipShareStepView extends DefaultCalcStepView implements StepView
{
  /**
   * True when the step's dimension is the measure dimension; set by initStepView before any combo
   * is created, and read by the member, UI, data and update methods to pick the layout and to
   * decide whether the working dimension comes from the dimension combo or from the step.
   */
  private boolean m_bIsMeasureDimension;
  
  // combos
  protected BuilderCombo m_cboMeasure;
  /**
   * Dimension combo, present only in the measure-dimension layout; it lists the dimensions of the
   * selected measure, and its selection supplies the dimension for the hierarchy, level and member
   * lookups.
   */
  protected BuilderCombo m_cboDimension;
  /**
   * Combo of the step dimension's members, present only in the other layout; its selection is
   * stored as the share dimension member.
   */
  protected BuilderCombo m_cboDimensionMember;
  /**
   * Hierarchy combo, used in both layouts; its selected ID drives the level list and the
   * relative-to member list.
   */
  protected BuilderCombo m_cboHierarchy;
  /**
   * Level combo beside the Level radio button; updateRelativeToElements enables it only while that
   * button is selected and the combo holds items.
   */
  protected BuilderCombo m_cboMemberLevel;
  /**
   * Relative-to member combo beside the Member radio button, enabled under the same rule as the
   * level combo.
   */
  protected BuilderCombo m_cboMemberDimMember;
  
  /**
   * One listener instance, registered on all six combos, that routes their action events to
   * processComboEvent.
   */
  protected ComboListener  m_cboListener  = new  ComboListener();
  
  // relative to radio buttons
  protected JRadioButton m_btnMemberDimMember;
  /**
   * Level button; with the Total, Parent and Member buttons it forms the relative-to ButtonGroup,
   * and the selected button decides the member type updateMemberOperand writes.
   */
  protected JRadioButton m_btnMemberLevel;
  protected JRadioButton m_btnMemberParent;
  protected JRadioButton m_btnMemberTotal;
  
  /**
   * Row labels; initStepViewUI passes those of the active layout, together with m_lblRelativeTo,
   * to updateComponentWidth.
   */
  protected JLabel m_lblMeasure;
  protected JLabel m_lblDimension;
  protected JLabel m_lblDimensionMember;
  protected JLabel m_lblHierarchy;
  /**
   * Created by getRelativeToPanel before it asks for the elements panel, because
   * getMemberTotalPanel links this label to the Total button.
   */
  protected JLabel m_lblRelativeTo;

  /**
   * Shared by the four relative-to buttons; it only refreshes which of the level and member combos
   * is enabled.
   */
  protected RelativeToButtonListener  m_relativeToButtonListener = new  RelativeToButtonListener();
  /**
   * Opens the multiple-measure dialog; created only when the builder context makes it visible and
   * laid out only by getMeasurePanel, so it can stay null.
   */
  protected StandardButton m_btnMultiMeasure;

  private static final boolean DISABLED_BIBEANS_2_3 = false;





  //---------------------------------------------------------------------------
  // Description:
  //   Initializes the RelationshipShareStepView panel.
  // Input Parameters:
  //   none
  // Output Parameters:
  //   none
  // Return:
  //   True if successful.
  //---------------------------------------------------------------------------
  public boolean initStepView ()
  {
    CalcBuilderContext    pContext  = null;
    CalcStep              pStep     = null;
    boolean               bReturn   = false;

    // Each stage returns false as soon as the builder context or the step cannot be obtained.
    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return bReturn;

    // set flag when operating on Measure Dimension

    m_bIsMeasureDimension = false;

    // The flag is recomputed before initStepViewMembers, which creates only the combos of the
    // chosen layout; a null or empty step dimension keeps the non-measure layout.
    String sDimension = pStep.getDimension();
    if (sDimension != null && sDimension.length()>0)
    {
      if (DataUtils.isMeasureDimension(null, pContext.getMetadataManager(), sDimension) == true)
        m_bIsMeasureDimension = true;
    }

    bReturn = initStepViewMembers();
    if (bReturn == false)
    {
      // A failure at any stage clears the panel's children so no partly built layout stays on
      // screen.
      removeAll();
      return bReturn;
    }

    // drop the combos that are not used for this kind of dimension
    if (m_bIsMeasureDimension == false)
    {
      // Drops combos of the other layout left by an earlier run, so getOperandCombo returns null
      // for them; updateOperand then skips those operands on load and stores null for them on
      // save.
      m_cboMeasure = null;
      m_cboDimension = null;
    }
    else
    {
      m_cboDimensionMember = null;
    }

    // Old children are removed before the new rows are built, since initStepViewUI only appends.
    removeAll();

    bReturn = initStepViewUI();
    if (bReturn == false)
    {
      removeAll();
      return bReturn;
    }

    // Data comes after the UI because the refills call updateRelativeToElements, which reads the
    // radio buttons initStepViewUI creates.
    bReturn = initStepViewData();
    if (bReturn == false)
    {
      removeAll();
      return bReturn;
    }

    return true;
  }

  /**
   * Copies between the step and the combos operand by operand: with true each updateOperand
   * selects the step's stored value and fireOperandUpdate refills the combos that depend on it;
   * with false the selections are only written to the step. It returns false at the first operand
   * that fails; an exception is wrapped, sent to processException, and the result is the last
   * value reached before it.
   */
  public boolean updateData(boolean bApplyChanges)
  {
    boolean bReturn = false;
    try
    {
      bReturn = updateOperand(CalcStep.OPERAND_MEASURE, bApplyChanges);
      if(bReturn == false)
          return bReturn;
      if(bApplyChanges == true)
        fireOperandUpdate(CalcStep.OPERAND_MEASURE);

      // Dimension follows the measure because in the measure layout the measure's refill lists the
      // dimensions the stored one must be found in. In the other layout the measure refill stops
      // at once, having no dimension combo, and it is this dimension refill that fills hierarchy,
      // levels and members.
      bReturn = updateOperand(CalcStep.OPERAND_DIMENSION, bApplyChanges);
      if(bReturn == false)
          return bReturn;
      if(bApplyChanges == true)
       fireOperandUpdate(CalcStep.OPERAND_DIMENSION);

      // The dimension member has no refill of its own; only its selection is loaded or written.
      bReturn = updateOperand(CalcStep.OPERAND_DIMMEMBER, bApplyChanges);
      if(bReturn == false)
          return bReturn;

      // The hierarchy is loaded from the step, then its fire lists that hierarchy's levels and
      // members, so the stored level or member is found among them.
      bReturn = updateOperand(CalcStep.OPERAND_HIERARCHY, bApplyChanges);
      if(bReturn == false)
          return bReturn;
      if(bApplyChanges == true)
        fireOperandUpdate(CalcStep.OPERAND_HIERARCHY);

      // Runs last because the hierarchy refill calls enableHierarchyMemberButtons, which resets
      // the relative-to button to a default; the stored member type is applied after that. On save
      // with Member selected and a member chosen, it writes the share dimension member again,
      // replacing the value stored from the dimension member combo above.
      bReturn = updateMemberOperand(bApplyChanges);
    }
    catch(Exception e)
    {
      CalcBuilderException exception = new CalcBuilderException ("BIB-15013", e);
      processException(exception);
    }

    return bReturn;
  }

  /**
   * Refills the combos that depend on the given operand while a wait cursor shows on the builder
   * dialog, then refreshes the level and member combos' enabled state. Only measure, dimension and
   * hierarchy have refills; any other type just gets the refresh and returns true.
   */
  protected boolean fireOperandUpdate(int nOperandType) throws DataUtilException
  {
    boolean   bReturn     = false;
    boolean   bUpdated    = true;
    Component compCurs    = null;
    CalcBuilderContext    pContext  = null;
    BuilderDialog         pDlg      = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    // Present a wait cursor because it may take awhile to process all
    // the change event levels of editing.

    pDlg  = CalcBuilderUtils.toBuilderDialog(pContext);
    if (pDlg != null)
      compCurs  = pDlg.getComponent();

    // No cursor change happens when the context has no builder dialog or the dialog has no
    // component.
    if (compCurs != null)
      compCurs.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try
    {
      if(nOperandType == CalcStep.OPERAND_MEASURE)
        bUpdated = fireMeasureUpdate();
      else if(nOperandType == CalcStep.OPERAND_DIMENSION)
        bUpdated = fireDimensionUpdate();
      else if(nOperandType == CalcStep.OPERAND_HIERARCHY)
        bUpdated = fireHierarchyUpdate();

      // update elements both to default on measure change and if the level
      // changes while Level is checked
      updateRelativeToElements();
    }
    finally
    {
      // The cursor is restored in finally so a DataUtilException from a refill does not leave the
      // wait cursor in place.
      if (compCurs != null)
        compCurs.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    return bUpdated;
  }

  /**
   * Index setSelectedItem uses when the step holds no value: 0, the first listed item, for the
   * measure branch and for any other type alike.
   */
  protected int getDefaultSelectedIndex(int nOperandType)
  {
    int nReturn = 0;
    if(nOperandType == CalcStep.OPERAND_MEASURE)
       nReturn = 0;
     return nReturn;
  }

  /**
   * Builds the label-and-combo row for the dimension in the measure layout; a null result from a
   * missing context or step makes initStepViewUI fail.
   */
  protected JPanel getDimensionPanel()
  {
    JPanel                pnlMain     = null;
    CalcBuilderContext    pContext    = null;
    CalcStep              pStep       = null;
    Dimension             sizePnl     = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    // Falls back to this panel's preferred size when the context supplies none.
    sizePnl      = pContext.getSize();
    if (sizePnl == null)
      sizePnl = getPreferredSize();

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return pnlMain;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    // Dimension combo
    m_lblDimension = DataUtils.getLabel(CalcBuilder.getIntlString("shareDimension"), SwingConstants.LEFT);

    if (sizePnl != null)
    {
        // Preferred, minimum and maximum sizes are fixed to a quarter of the panel width so
        // BoxLayout neither stretches nor shrinks the combo: a 600-pixel width gives a 150-pixel
        // combo at the combo's own height.
        m_cboDimension.setPreferredSize(new Dimension (sizePnl.width/4, m_cboDimension.getPreferredSize().height));
        m_cboDimension.setMinimumSize (m_cboDimension.getPreferredSize());
        m_cboDimension.setMaximumSize (m_cboDimension.getPreferredSize());
    }
    pnlMain.add(m_lblDimension);
    pnlMain.add(Box.createRigidArea(new Dimension(4, 0)));
    pnlMain.add(m_cboDimension);

    // Associates the label with its combo through DataUtils.setLabelFor.
    DataUtils.setLabelFor(m_lblDimension, m_cboDimension);
    return pnlMain;
  }

  /**
   * Puts the dimension row and the hierarchy row side by side with an 8-pixel gap; null if either
   * row cannot be built.
   */
  protected JPanel getDimensionHierarchyPanel()
  {
    JPanel                pnlMain             = null;
    JPanel                pnlHier             = null;
    JPanel                pnlDim              = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    //Dimension panel
    pnlDim = getDimensionPanel();
    if (pnlDim == null)
      return null;

    //Hierarchy panel
    pnlHier = getHierarchyPanel();
    if (pnlHier == null)
      return null;

    pnlMain.add(pnlDim);
    pnlMain.add(Box.createRigidArea(new Dimension(8, 0)));
    pnlMain.add(pnlHier);
    return pnlMain;
  }

  /**
   * Same row shape as getDimensionPanel, built for the dimension member combo of the non-measure
   * layout.
   */
  protected JPanel getDimensionMemberPanel()
  {
    JPanel                pnlMain     = null;
    CalcBuilderContext    pContext    = null;
    CalcStep              pStep       = null;
    Dimension             sizePnl     = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    sizePnl      = pContext.getSize();
    if (sizePnl == null)
      sizePnl = getPreferredSize();

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return pnlMain;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    // Dimension Member combo
    m_lblDimensionMember = DataUtils.getLabel(CalcBuilder.getIntlString("shareDimensionMember"), SwingConstants.LEFT);
    if (sizePnl != null)
    {
        m_cboDimensionMember.setPreferredSize(new Dimension (sizePnl.width/4, m_cboDimensionMember.getPreferredSize().height));
        m_cboDimensionMember.setMinimumSize(m_cboDimensionMember.getPreferredSize());
        m_cboDimensionMember.setMaximumSize(m_cboDimensionMember.getPreferredSize());
    }
    pnlMain.add(m_lblDimensionMember);
    pnlMain.add(Box.createRigidArea(new Dimension(4, 0)));
    pnlMain.add(m_cboDimensionMember);
   DataUtils.setLabelFor(m_lblDimensionMember, m_cboDimensionMember);

    return pnlMain;
  }

  /**
   * Puts the dimension member row beside the hierarchy row with an 8-pixel gap; null if either row
   * cannot be built.
   */
  protected JPanel getDimensionMemberHierarchyPanel()
  {
    JPanel                pnlMain     = null;
    JPanel                pnlDimMember     = null;
    JPanel                pnlHier         = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    pnlDimMember = getDimensionMemberPanel();
    if (pnlDimMember == null)
      return null;

    pnlHier = getHierarchyPanel();
    if (pnlHier == null)
      return null;

    pnlMain.add(pnlDimMember);
    pnlMain.add(Box.createRigidArea(new Dimension(8, 0)));
    pnlMain.add(pnlHier);

    return pnlMain;
  }

  /**
   * Hierarchy row, used by both layouts and sized to a quarter width like the other combos.
   */
  protected JPanel getHierarchyPanel()
  {
    JPanel                pnlMain     = null;
    CalcBuilderContext    pContext    = null;
    CalcStep              pStep       = null;
    Dimension             sizePnl     = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    sizePnl      = pContext.getSize();
    if (sizePnl == null)
      sizePnl = getPreferredSize();

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return pnlMain;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    // Hierarchy combo
    m_lblHierarchy = DataUtils.getLabel(CalcBuilder.getIntlString("shareHierarchy"), SwingConstants.LEFT);
    if (sizePnl != null)
    {
        m_cboHierarchy.setPreferredSize(new Dimension (sizePnl.width/4, m_cboHierarchy.getPreferredSize().height));
        m_cboHierarchy.setMinimumSize (m_cboHierarchy.getPreferredSize());
        m_cboHierarchy.setMaximumSize (m_cboHierarchy.getPreferredSize());
     }
     pnlMain.add(m_lblHierarchy);
     pnlMain.add(Box.createRigidArea(new Dimension(4, 0)));
     pnlMain.add(m_cboHierarchy);

    // Add Glue to the right of the combo to keep it from stretching
    pnlMain.add(Box.createHorizontalGlue());

     DataUtils.setLabelFor(m_lblHierarchy, m_cboHierarchy);

     return pnlMain;
  }

  /**
   * Creates the Level radio button here and places it before the level combo, so that button
   * exists only once initStepViewUI has run.
   */
  protected JPanel getMemberLevelPanel()
  {
    JPanel                pnlMain     = null;
    Dimension             sizePnl     = null;
    CalcBuilderContext    pContext    = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    sizePnl      = pContext.getSize();
    if (sizePnl == null)
      sizePnl = getPreferredSize();

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    //Level Radio button
    m_btnMemberLevel = DataUtils.getRadioButton(CalcBuilder.getIntlString("shareLevel"), 0.5f);
    m_btnMemberLevel.addActionListener(m_relativeToButtonListener);

    //Level combo
    m_cboMemberLevel.setAlignmentY(Component.CENTER_ALIGNMENT);
     if (sizePnl != null)
     {
       m_cboMemberLevel.setPreferredSize (new Dimension (sizePnl.width/4, m_cboMemberLevel.getPreferredSize().height));
       m_cboMemberLevel.setMinimumSize (m_cboMemberLevel.getPreferredSize());
       m_cboMemberLevel.setMaximumSize (m_cboMemberLevel.getPreferredSize());
     }

    pnlMain.add(m_btnMemberLevel);
    pnlMain.add(Box.createRigidArea(new Dimension(2, 0)));
    pnlMain.add(m_cboMemberLevel);
    return pnlMain;
  }

  /**
   * Measure row with the optional multi-measure button; unlike the other rows it applies the
   * quarter-width size only when the context supplies a size, with no fallback to the preferred
   * size.
   */
  protected JPanel getMeasurePanel()
  {
    JPanel                pnlMain     = null;
    CalcBuilderContext    pContext    = null;
    Dimension             sizePnl     = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    sizePnl = pContext.getSize();
    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    // Measure Combo and multi-measure
    m_lblMeasure = DataUtils.getLabel(CalcBuilder.getIntlString("shareMeasName"), SwingConstants.LEFT);
    if (sizePnl != null)
    {
        m_cboMeasure.setPreferredSize(new Dimension (sizePnl.width/4, m_cboMeasure.getPreferredSize().height));
        m_cboMeasure.setMinimumSize(m_cboMeasure.getPreferredSize());
        m_cboMeasure.setMaximumSize(m_cboMeasure.getPreferredSize());
    }

    // The multi-measure button gets the same quarter width, and a 24-pixel gap separates it from
    // the measure combo.
    if (m_btnMultiMeasure != null)
    {
      m_btnMultiMeasure.setAlignmentY(Component.CENTER_ALIGNMENT);
      if (sizePnl != null)
      {
          m_btnMultiMeasure.setPreferredSize(new Dimension (sizePnl.width/4, m_btnMultiMeasure.getPreferredSize().height));
          m_btnMultiMeasure.setMinimumSize(m_btnMultiMeasure.getPreferredSize());
          m_btnMultiMeasure.setMaximumSize(m_btnMultiMeasure.getPreferredSize());
      }
    }

    pnlMain.add(m_lblMeasure);
    pnlMain.add(Box.createRigidArea(new Dimension(4, 0)));
    pnlMain.add(m_cboMeasure);
    if (m_btnMultiMeasure != null)
    {
      pnlMain.add(Box.createRigidArea(new Dimension(24, 0)));
      pnlMain.add(m_btnMultiMeasure);
    }

    DataUtils.setLabelFor(m_lblMeasure, m_cboMeasure);

    return pnlMain;
  }

  /**
   * Creates the Member radio button and places it before the relative-to member combo, sized to a
   * quarter width.
   */
  protected JPanel getMemberDimensionMemberPanel()
  {
    JPanel                pnlMain     = null;
    CalcBuilderContext    pContext    = null;
    Dimension             sizePnl     = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pnlMain;

    sizePnl      = pContext.getSize();
    if (sizePnl == null)
      sizePnl = getPreferredSize();

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    //Member dimension member Radio button
    m_btnMemberDimMember = DataUtils.getRadioButton(CalcBuilder.getIntlString("shareMember") , 0.5f);
    m_btnMemberDimMember.addActionListener(m_relativeToButtonListener);

    //Member combo
     if (sizePnl != null)
     {
       m_cboMemberDimMember.setPreferredSize (new Dimension (sizePnl.width/4, m_cboMemberDimMember.getPreferredSize().height));
       m_cboMemberDimMember.setMinimumSize (m_cboMemberDimMember.getPreferredSize());
       m_cboMemberDimMember.setMaximumSize (m_cboMemberDimMember.getPreferredSize());
     }

    m_cboMemberDimMember.setAlignmentY(Component.CENTER_ALIGNMENT);

    pnlMain.add(m_btnMemberDimMember);
    pnlMain.add(Box.createRigidArea(new Dimension(2, 0)));
    pnlMain.add(m_cboMemberDimMember);
    return pnlMain;
  }

  /**
   * The Parent choice is a button alone because it carries no extra value.
   */
  protected JPanel getMemberParentPanel()
  {
    JPanel    pnlMain    = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    //Parent Radio button
    m_btnMemberParent = DataUtils.getRadioButton(CalcBuilder.getIntlString("shareParent"), 0.5f);
    m_btnMemberParent.addActionListener(m_relativeToButtonListener);

    pnlMain.add(m_btnMemberParent);

    return pnlMain;
  }

  /**
   * Creates the Total radio button, which likewise carries no extra value.
   */
  protected JPanel getMemberTotalPanel()
  {
    JPanel    pnlMain    = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    //Total Radio button
    m_btnMemberTotal  = DataUtils.getRadioButton(CalcBuilder.getIntlString("shareTotal"), 0.5f);
    m_btnMemberTotal.addActionListener(m_relativeToButtonListener);

    pnlMain.add(m_btnMemberTotal);

    // m_lblRelativeTo must already exist here; getRelativeToPanel creates it before requesting the
    // elements panel.
    AccessibleUtils.setLabelFor(m_lblRelativeTo, m_btnMemberTotal, false);

    return pnlMain;
  }

  /**
   * Stacks the Total, Parent, Level and Member rows top to bottom with 4-pixel gaps and groups
   * their buttons; null if any row cannot be built.
   */
  protected JPanel getRelativeToElementsPanel()
  {
    JPanel      pnlMain       = null;
    JPanel      rgtpnlTotal   = null;
    JPanel      rgtpnlLevel   = null;
    JPanel      rgtpnlParent  = null;
    JPanel      rgtpnlMember  = null;
    ButtonGroup buttonGroup   = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout( pnlMain,BoxLayout.Y_AXIS));

    rgtpnlTotal = getMemberTotalPanel();
    if (rgtpnlTotal == null)
      return null;
    else
      rgtpnlTotal.setAlignmentX(Component.LEFT_ALIGNMENT);


    rgtpnlParent = getMemberParentPanel();
    if (rgtpnlParent == null)
      return null;
    else
      rgtpnlParent.setAlignmentX(Component.LEFT_ALIGNMENT);

    rgtpnlLevel = getMemberLevelPanel();
    if (rgtpnlLevel == null)
      return null;
    else
      rgtpnlLevel.setAlignmentX(Component.LEFT_ALIGNMENT);

    rgtpnlMember = getMemberDimensionMemberPanel();
    if (rgtpnlMember == null)
      return null;
    else
      rgtpnlMember.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Passes the four buttons to updateComponentWidth, the helper initStepViewUI also uses for the
    // row labels.
    Vector<Component> vComp = new Vector<Component>();
    vComp.addElement(m_btnMemberTotal);
    vComp.addElement(m_btnMemberParent);
    if (m_btnMemberLevel != null)
       vComp.addElement(m_btnMemberLevel);
    vComp.addElement(m_btnMemberDimMember);

    updateComponentWidth (vComp);

    // The ButtonGroup makes the buttons mutually exclusive, so setSelected on one, as
    // enableHierarchyMemberButtons and updateMemberOperand do, deselects the others.
    buttonGroup = new ButtonGroup();

    buttonGroup.add(m_btnMemberTotal);
    buttonGroup.add(m_btnMemberParent);
    if (m_btnMemberLevel != null)
      buttonGroup.add(m_btnMemberLevel);

    buttonGroup.add(m_btnMemberDimMember);

    pnlMain.add(rgtpnlTotal);
    pnlMain.add(Box.createRigidArea(new Dimension(0, 4)));
    pnlMain.add(rgtpnlParent);
    pnlMain.add(Box.createRigidArea(new Dimension(0, 4)));

    if (rgtpnlLevel != null)
    {
      pnlMain.add(rgtpnlLevel);
      pnlMain.add(Box.createRigidArea(new Dimension(0, 4)));
    }

    pnlMain.add(rgtpnlMember);

    return pnlMain;
  }

  /**
   * Puts the relative-to label in a top-aligned left column, 3 pixels from the top-aligned column
   * of choices.
   */
  protected JPanel getRelativeToPanel()
  {
    JPanel    pnlMain       = null;
    JPanel    lftpnlRTElements  = null;
    JPanel    rgtpnlRTElements  = null;

    pnlMain = new JPanel();
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));

    lftpnlRTElements = new JPanel();
    lftpnlRTElements.setLayout(new BoxLayout (lftpnlRTElements, javax.swing.BoxLayout.Y_AXIS));
    lftpnlRTElements.setAlignmentY(Component.TOP_ALIGNMENT);

    //Relative To Label
    m_lblRelativeTo = new JLabel(CalcBuilder.getIntlString("shareRelativeTo"), SwingConstants.LEFT);
    m_lblRelativeTo.setAlignmentX(Component.LEFT_ALIGNMENT);

    lftpnlRTElements.add(Box.createRigidArea(new Dimension(0, 2)));
    lftpnlRTElements.add(m_lblRelativeTo);

    rgtpnlRTElements = getRelativeToElementsPanel();
    if (rgtpnlRTElements == null)
      return null;
    else
       rgtpnlRTElements.setAlignmentY(Component.TOP_ALIGNMENT);

    pnlMain.add(lftpnlRTElements);
    pnlMain.add(Box.createRigidArea(new Dimension(3, 0)));
    pnlMain.add(rgtpnlRTElements);

    return pnlMain;
  }

  /**
   * Fills only the first combo of the chain: the measures in the measure layout, the dimension
   * members otherwise. The dependent combos are filled later by the refills run from updateData or
   * combo events. An exception is reported and the result stays false.
   */
  protected boolean initStepViewData()
  {
    CalcStep    pStep = null;
    boolean     bReturn = false;

    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return false;

    if(!(pStep instanceof RelationshipShareStep))
          return false;

    try
    {
      if (m_bIsMeasureDimension == true)
      {
        bReturn = initOperand(CalcStep.OPERAND_MEASURE);
      }
      else
      {
        bReturn = initOperand(CalcStep.OPERAND_DIMMEMBER);
      }
    }
    catch(Exception e)
    {
      CalcBuilderException exception = new CalcBuilderException (null, e);
      processException(exception);
    }

    return bReturn;
  }

  /**
   * Creates the combos of the current layout, reusing any that already exist, makes them
   * non-editable and registers the shared listener. The non-sticky item count caps how many list
   * items initOperandData puts in a combo: the context's popup count for the measure and member
   * combos, and -1 (unlimited) for the dimension, hierarchy and level combos.
   */
  protected boolean initStepViewMembers()
  {
    CalcBuilderContext        pContext        = null;
    CalcStep                  pStep           = null;
    boolean                   bReturn         = false;

    pContext        = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return false;
    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (pStep == null)
      return false;

    bReturn = super.initStepViewMembers();
    if (bReturn == false)
      return bReturn;

    // The measure layout needs the measure and dimension combos; the other layout needs the
    // dimension member combo.
    if (m_bIsMeasureDimension == true)
    {
      if (m_cboMeasure == null)
      {
         m_cboMeasure  = new BuilderCombo();
         m_cboMeasure.setLocale(pContext.getLocale());
         m_cboMeasure.setEnabled(true);
         m_cboMeasure.setEditable(false);
         m_cboMeasure.setNonStickyItemCount(pContext.getPopupItemCount());
         m_cboMeasure.addUserListener(m_cboListener);
      }

      if (m_cboDimension == null && m_bIsMeasureDimension == true)
      {
         m_cboDimension  = new BuilderCombo();
         m_cboDimension.setLocale(pContext.getLocale());
         m_cboDimension.setEnabled(true);
         m_cboDimension.setEditable(false);
         m_cboDimension.setNonStickyItemCount(-1 /*unlimited*/);
         m_cboDimension.addUserListener(m_cboListener);
      }

    }
    else
    {
      if (m_cboDimensionMember == null)
      {
        m_cboDimensionMember  = new BuilderCombo();
        m_cboDimensionMember.setLocale(pContext.getLocale());
        m_cboDimensionMember.setEnabled(true);
        m_cboDimensionMember.setEditable(false);
        m_cboDimensionMember.setNonStickyItemCount(pContext.getPopupItemCount());
        m_cboDimensionMember.addUserListener(m_cboListener);
      }
    }

    if (m_cboHierarchy == null)
    {
      m_cboHierarchy  = new BuilderCombo();
      m_cboHierarchy.setLocale(pContext.getLocale());
      m_cboHierarchy.setEnabled(true);
      m_cboHierarchy.setEditable(false);
      m_cboHierarchy.setNonStickyItemCount(-1 /*unlimited*/);
      m_cboHierarchy.addUserListener(m_cboListener);
    }

    if (m_cboMemberLevel == null)
    {
      m_cboMemberLevel  = new BuilderCombo();
      m_cboMemberLevel.setLocale(pContext.getLocale());
      m_cboMemberLevel.setEnabled(true);
      m_cboMemberLevel.setEditable(false);
      m_cboMemberLevel.setNonStickyItemCount(-1 /*unlimited*/);
      m_cboMemberLevel.addUserListener(m_cboListener);
    }

    if (m_cboMemberDimMember == null)
    {
      m_cboMemberDimMember  = new BuilderCombo();
      m_cboMemberDimMember.setLocale(pContext.getLocale());
      m_cboMemberDimMember.setEnabled(true);
      m_cboMemberDimMember.setEditable(false);
      m_cboMemberDimMember.setNonStickyItemCount(pContext.getPopupItemCount());
      m_cboMemberDimMember.addUserListener(m_cboListener);
    }

    // Created in either layout when the context asks for it, though only getMeasurePanel adds it
    // to the UI.
    if (m_btnMultiMeasure == null && pContext.getMultiMeasureVisible())
    {
      m_btnMultiMeasure = new StandardButton(CalcBuilder.getIntlString("btnMultiMeas"));
      m_btnMultiMeasure.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent event)
        {
          selectMultiMeasure();
        }
      });
    }

    return true;
  }

  /**
   * Lays out the current layout's rows top to bottom, then the relative-to block, each with
   * 5-pixel top and bottom borders and left alignment. Any row that cannot be built makes it
   * return false before anything is added.
   */
  protected boolean initStepViewUI()
  {
    CalcStep  pStep       = null;
    boolean   bReturn     = false;
    JPanel    pnlMeasure  = null;  // measure UI
    JPanel    pnlDimHier  = null;  // dimension and hierarchy UI (measure dimension)
    JPanel    pnlDimMem   = null;  // dimension member UI (dimension)
    JPanel    pnlRelTo    = null;  // relative to UI

    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (pStep == null)
      return false;

    bReturn = super.initStepViewUI();
    if (bReturn == false)
      return bReturn;

    // Set alignment of UITemplate
    setAlignmentX(Component.LEFT_ALIGNMENT);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    if (m_bIsMeasureDimension == true)
    {
      pnlMeasure = getMeasurePanel();
      if(pnlMeasure == null)
      {
        return false;
      }
      else
      {
        pnlMeasure.setBorder(BorderFactory.createEmptyBorder (5, 0, 5, 0));
        pnlMeasure.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnlDimHier = getDimensionHierarchyPanel();
        if (pnlDimHier == null)
          return false;
        else
        {
          pnlDimHier.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
          pnlDimHier.setAlignmentX(Component.LEFT_ALIGNMENT);
        }
      }
    }
    else
    {
      pnlDimMem = getDimensionMemberHierarchyPanel();
      if(pnlDimMem == null)
      {
        return false;
      }
      else
      {
        pnlDimMem.setBorder(BorderFactory.createEmptyBorder (5, 0, 5, 0));
        pnlDimMem.setAlignmentX(Component.LEFT_ALIGNMENT);
      }
    }

    pnlRelTo = getRelativeToPanel();
    if(pnlRelTo == null)
    {
      return false;
    }
    else
    {
      pnlRelTo.setBorder(BorderFactory.createEmptyBorder (5, 0, 5, 0));
      pnlRelTo.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    // Rows of the other layout stay null and are skipped.
    if(pnlMeasure!=null)
      add(pnlMeasure);
    if(pnlDimHier!=null)
      add(pnlDimHier);
    if(pnlDimMem!=null)
      add(pnlDimMem);
    add(pnlRelTo);

    // The row labels of this layout and the relative-to label are passed together to
    // updateComponentWidth.
    Vector<Component> vComp = new Vector<Component>();

    if (m_bIsMeasureDimension == true)
    {
      vComp.addElement(m_lblMeasure);
      vComp.addElement(m_lblDimension);
    }
    else
       vComp.addElement(m_lblDimensionMember);

    vComp.addElement(m_lblRelativeTo);
    updateComponentWidth (vComp);

    return true;
  }

  /**
   * Handles a user selection in one of the six combos. When the sticky 'more' item is chosen it
   * opens a chooser, then puts the chosen item into the combo or resets the combo to its first
   * item. Unless it returns early, it then runs fireOperandUpdate for that combo's operand. It
   * returns early while initializing, when the source is not one of the combos, or when no working
   * dimension can be found.
   */
  protected void processComboEvent(ActionEvent event) throws DataUtilException, MetadataManagerException
  {
    BuilderCombo          pComboBox               = null;
    CalcBuilderContext    pCBC                    = null;
    CalcStep              pStep                   = null;
    DimensionMember       pItem                   = null;
    int                   nOperandType            = -1;
    String                sDimension              = null;
    String                sHierarchy              = null;
    BICompositeFilter     filter                  = null;
    String                sPreservedMemberID      = null;

    // don't process (this) MVC event if really a view (UI) event
    if (isInitializing() == true)
      return;

    pCBC  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pCBC == null)
      return;

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return;

    // check the combo
    nOperandType = getOperandType(event.getSource());
    if (nOperandType == -1)
      return;
    pComboBox = getOperandCombo(nOperandType);
    if (pComboBox == null)
      return;

    // The working dimension is the dimension combo's choice in the measure layout and the step's
    // dimension otherwise.
    if (m_bIsMeasureDimension == true)
    {
      sDimension = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    }
    else
    {
      sDimension  = pStep.getDimension();
    }

    // Code 2 comes from getOperandType for the measure combo; its member dialog lists members of
    // the measure dimension, so that dimension's ID replaces the working one.
    if(nOperandType == 2)
    {
      DimensionMember pDMItem = DataUtils.getMeasureDimension(null, pCBC.getMetadataManager(), pCBC.getDisplayLabelType());
      if(pDMItem != null)
        sDimension = pDMItem.getDimMemberID();
    }

    // if for some reason dimension is null then don't do anything
    if(sDimension == null)
      return;

    // The value isValidDefaultItem returns for the selection is compared, ignoring case, with
    // STICKYITEM_MORE; any other selection goes straight to the refill at the end.
    String sDefaultItem = pComboBox.isValidDefaultItem(pComboBox.getSelectedItem());

    // the "more" item launches a selection dialog
    if (sDefaultItem != null && sDefaultItem.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE))
    {
      pItem = null;

      // launch dimension, hierarchy or level selection
      if(nOperandType != 2 &&
         nOperandType != 5 &&
         nOperandType != 11)
      {
                 // Codes other than 2, 5 and 11 (measure, dimension member and relative-to member)
                 // can only be 3, 7 and 10, the dimension, hierarchy and level combos, each with
                 // its own chooser; the three member combos share the member list dialog below.
                 if(nOperandType == 3)
                 {
                           // Each chooser is parented to the context's container when that is a
                           // Dialog or a Frame, and opened through the overload without a window
                           // argument otherwise.
                           if (pCBC.getContainer() instanceof Dialog)
                           {
          pItem = CalcBuilderUtils.showDimensions(pCBC.getMetadataManager(),pCBC.getDisplayLabelType(), this, (Dialog)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseDim"), null,null);
                           }
                           else if(pCBC.getContainer() instanceof Frame)
                           {
          pItem = CalcBuilderUtils.showDimensions(pCBC.getMetadataManager(),pCBC.getDisplayLabelType(), this, (Frame)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseDim"),null,null);
                           }
                           else
                           {
          pItem = CalcBuilderUtils.showDimensions(pCBC.getMetadataManager(), pCBC.getDisplayLabelType(), this, CalcBuilder.getIntlString("titleChooseDim"), null, null);
                           }

                 }else if(nOperandType == 7)
                 {
                           if (pCBC.getContainer() instanceof Dialog)
           {
           pItem = CalcBuilderUtils.showHierarchies(pCBC.getMetadataManager(), sDimension, pCBC.getDisplayLabelType(), this, (Dialog)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseHierarchy"), CalcBuilder.getIntlString("descriptionChooseHierarchy"), null);
           }
                           else if(pCBC.getContainer() instanceof Frame)
           {
       pItem = CalcBuilderUtils.showHierarchies(pCBC.getMetadataManager(), sDimension, pCBC.getDisplayLabelType(), this, (Frame)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseHierarchy"), CalcBuilder.getIntlString("descriptionChooseHierarchy"), null);
                           }
                           else
                           {
          pItem = CalcBuilderUtils.showHierarchies(pCBC.getMetadataManager(), sDimension, pCBC.getDisplayLabelType(), this, CalcBuilder.getIntlString("titleChooseHierarchy"), CalcBuilder.getIntlString("descriptionChooseHierarchy"), null);
                           }
                 }else if(nOperandType == 10)
                 {
                           if (pCBC.getContainer() instanceof Dialog)
                           {
          // The level chooser lists the levels of the hierarchy currently selected in the
          // hierarchy combo.
          pItem = CalcBuilderUtils.showLevels(pCBC.getMetadataManager(), sDimension, getSelectedItemID(CalcStep.OPERAND_HIERARCHY), pCBC.getDisplayLabelType(), this, (Dialog)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseLevel"), CalcBuilder.getIntlString("descriptionChooseLevel"), null);
                           }
                           else if(pCBC.getContainer() instanceof Frame)
                           {
          pItem = CalcBuilderUtils.showLevels(pCBC.getMetadataManager(), sDimension, getSelectedItemID(CalcStep.OPERAND_HIERARCHY), pCBC.getDisplayLabelType(), this, (Frame)pCBC.getContainer(), CalcBuilder.getIntlString("titleChooseLevel"), CalcBuilder.getIntlString("descriptionChooseLevel"), null);
                           }
                           else
                           {
          pItem = CalcBuilderUtils.showLevels(pCBC.getMetadataManager(), sDimension, getSelectedItemID(CalcStep.OPERAND_HIERARCHY), pCBC.getDisplayLabelType(), this, CalcBuilder.getIntlString("titleChooseLevel"), CalcBuilder.getIntlString("descriptionChooseLevel"), null);
                           }
                 }
      }
      // launch member selection
      else
      {
        // get selected hierarchy.  if hierarchy is null then get the default
        sHierarchy = getSelectedItemID(CalcStep.OPERAND_HIERARCHY);
        if(sHierarchy == null)
          sHierarchy = DataUtils.getDefaultHierarchy(pCBC.getMetadataManager(), sDimension);

        // The member list is limited to the adjusted levels of that hierarchy and filtered by a
        // measure filter built from the context's query filter and DEFAULT_DATA_TYPES.
        Utils utils = new Utils();

        Vector<String> vLevels = utils.getAdjustedLevels(pCBC.getMetadataManager(), sHierarchy);

        filter = MeasureFilter.
                  getBICompositeFilter(DEFAULT_DATA_TYPES, true, new MeasureFilter(pCBC.getQueryFilter()));

        // determine if we have an non-sticky item of type DimensionMember that can be preserved
        Object selItem = pComboBox.getPreviouslySelectedItem();
        // Only a DimensionMember qualifies; any other previous item leaves the preserved ID null.
        if (selItem != null && selItem instanceof DimensionMember)
          sPreservedMemberID = ((DimensionMember)selItem).getDimMemberID();

        if (pCBC.getContainer() instanceof Dialog)
        {
          pItem = Utils.showMemberListDialog((Dialog)pCBC.getContainer(), pCBC, sDimension, sHierarchy, vLevels,

        null, pCBC.getDisplayLabelType(), null, null, this, filter, sPreservedMemberID);
        }
        else if(pCBC.getContainer() instanceof Frame)
        {
          pItem = Utils.showMemberListDialog((Frame)pCBC.getContainer(), pCBC, sDimension, sHierarchy, vLevels,

        null, pCBC.getDisplayLabelType(), null, null, this, filter, sPreservedMemberID);
        }
        else
        {
          pItem = Utils.showMemberListDialog(pCBC, sDimension, sHierarchy, vLevels, null, pCBC.getDisplayLabelType(),

        null, null, this, filter, sPreservedMemberID);
        }
      }


      // On a cancelled or empty choice the combo goes back to index 0 with initializing raised, so
      // that change is not handled as a new event.
      if (pItem == null)   // no selection
      {
        setInitializing(true);
        pComboBox.setSelectedIndex(0);
        setInitializing(false);
      }
      else
      {
        // attempt to select this member
        int index = Utils.getSelectedIndex(pComboBox.getListUserObjects(2), pItem.getDimMemberID());
        if (index < 0) // new member
          pComboBox.replaceNonStickyItem(pItem, null);
        else
        {
          setInitializing(true);
          pComboBox.setSelectedIndex(index);
          setInitializing(false);
        }
      }

    }
    // The dependent combos are refilled with initializing raised, so combo changes made during the
    // refill are ignored by this handler.
    setInitializing(true);
    fireOperandUpdate(nOperandType);
    setInitializing(false);
  }

  /**
   * Enables the level combo only while the Level button is selected and the combo has at least one
   * item, and the member combo under the same rule with the Member button; a combo with zero items
   * stays disabled even when its button is selected. It runs after refills, at the end of
   * fireOperandUpdate and on each relative-to button action.
   */
  protected void updateRelativeToElements()
  {
    boolean bEnable     = false;

    if (m_btnMemberLevel != null  && m_cboMemberLevel != null)
    {
      if ((m_btnMemberLevel.isSelected() == true) && (m_cboMemberLevel.getItemCount() > 0))
           bEnable = true;

      m_cboMemberLevel.setEnabled(bEnable);
    }

    bEnable = false;
    if ((m_btnMemberDimMember.isSelected() == true) && (m_cboMemberDimMember.getItemCount() > 0))
      bEnable = true;

    m_cboMemberDimMember.setEnabled(bEnable);

}

  /**
   * Turns a selected ID into the CalcValue stored in the step. A measure becomes an OlapQDR on the
   * measure dimension with the measure as its member; dimension, level, hierarchy, member and
   * member-type IDs become strings; a dimension member becomes an OlapQDR of dimension, member,
   * hierarchy and level. It returns null for a null ID, a null dimension, no metadata manager or
   * another type, and storing that null clears the operand.
   */
  private CalcValue buildOperandValue(int nType, String sMemberID, String sDimension, String sHierarchy, String sLevel)
  {
    CalcValue  pOperand   = null;
    OlapQDR    pQDR       = null;
    DimensionMember pMeasureDim    = null;
    Class pValueClass = null;
    CalcBuilderContext    pContext = null;

    pContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return pOperand;

    if (sMemberID == null || sDimension == null || pContext.getMetadataManager() == null)
      return pOperand;

    switch(nType)
    {
    case CalcStep.OPERAND_MEASURE:

      // The measure dimension is looked up with the ID label type so its ID can key the QDR.
      pMeasureDim = DataUtils.getMeasureDimension("", pContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID);

      if(pMeasureDim == null)
        return null;
      pQDR  = new OlapQDR(pMeasureDim.getDimMemberID());
      pQDR.addDimMemberPair(pMeasureDim.getDimMemberID(), sMemberID);
      pValueClass = OlapQDR.class;
      pOperand  = new CalcValue(pQDR, pValueClass);
      break;
    case CalcStep.OPERAND_DIMENSION:
    case CalcStep.OPERAND_LEVEL:
    case CalcStep.OPERAND_HIERARCHY:
    case CalcStep.OPERAND_MEMBER:
    case CalcStep.OPERAND_MEMBERTYPE:
      pValueClass = String.class;
      pOperand  = new CalcValue(new String(sMemberID), pValueClass);
      break;
    case CalcStep.OPERAND_DIMMEMBER:
      pQDR = new OlapQDR();
      pQDR.addDimMemberPair(sDimension, sMemberID, sHierarchy, sLevel);
      pValueClass = OlapQDR.class;
      pOperand = new CalcValue(pQDR, pValueClass);
      break;
    default:
      break;
    }
    return pOperand;
  }


  //---------------------------------------------------------------------------
  // Description:
  //   Fires a dimension update event and initializes the hierarchy, level
  //   and member combo boxes.
  //   This method must be called when the dimension changes.
  // Input Parameters:
  // Output Parameters:
  // Return:
  //   True on success.
  // See Also:
  //   initOperand, updateOperand
  //---------------------------------------------------------------------------
  private boolean fireDimensionUpdate() throws DataUtilException
  {
    // Levels and members are read from the hierarchy combo, so that combo is refilled first; a
    // false result stops the chain.
    boolean   bReturn = false;

    bReturn = initOperand(CalcStep.OPERAND_HIERARCHY);
    if (bReturn == false)
          return bReturn;
    bReturn = initOperand(CalcStep.OPERAND_MEMBER_LEVEL);
    if (bReturn == false)
          return bReturn;

    bReturn = initOperand(CalcStep.OPERAND_MEMBER_DIMMEMBER);

    return bReturn;
  }

  //---------------------------------------------------------------------------
  // Description:
  //   Fires a hierarchy update event.  This method must be called when the member
  //    hierarchy changes.
  // Input Parameters:
  // Output Parameters:
  // Return:
  //   True on success.
  // See Also:
  //   initOperand, updateOperand
  //---------------------------------------------------------------------------
  private boolean fireHierarchyUpdate() throws DataUtilException
  {
    // Levels come before members, and both read the current hierarchy selection; a false from the
    // level refill stops the chain.
    boolean   bReturn     = false;

    bReturn = initOperand(CalcStep.OPERAND_MEMBER_LEVEL);
    if (bReturn == false)
          return bReturn;

    bReturn = initOperand(CalcStep.OPERAND_MEMBER_DIMMEMBER);

    return bReturn;

  }

  //---------------------------------------------------------------------------
  // Description:
  //   Fires a measure update event and initializes the dimension combo box.
  //   This method must be called whenever the measure changes.
  // Input Parameters:
  // Output Parameters:
  // Return:
  //   True on success.
  // See Also:
  //   initOperand, updateOperand
  //---------------------------------------------------------------------------
  private boolean fireMeasureUpdate() throws DataUtilException
  {
    // The dimension list comes first because, in the measure layout, the hierarchy refill reads
    // the dimension combo's selection; in the other layout there is no dimension combo, so this
    // returns false at once.
    boolean bReturn = false;

    bReturn = initOperand(CalcStep.OPERAND_DIMENSION);
    if (bReturn == false)
      return bReturn;

    bReturn = initOperand(CalcStep.OPERAND_HIERARCHY);
    if (bReturn == false)
      return bReturn;

    bReturn = initOperand(CalcStep.OPERAND_MEMBER_LEVEL);
    if (bReturn == false)
      return bReturn;

    // The member refill's result is returned; storing the measure afterwards does not change it.
    bReturn = initOperand(CalcStep.OPERAND_MEMBER_DIMMEMBER);

    // store the selected measure in the step
    updateOperand(CalcStep.OPERAND_MEASURE, false);

    return bReturn;
  }

  // Operand types: 2 measure, 3 dimension, 5 dimension member, 7 hierarchy,
  // 10 relative-to level, 11 relative-to member
  private BuilderCombo getOperandCombo(int nType)
  {
    // Returns null for any other type and for a combo the current layout leaves null.
    switch(nType)
    {
    case CalcStep.OPERAND_MEASURE:
      return m_cboMeasure;
    case CalcStep.OPERAND_DIMENSION:
      return m_cboDimension;
    case CalcStep.OPERAND_DIMMEMBER:
      return m_cboDimensionMember;
    case CalcStep.OPERAND_HIERARCHY:
      return m_cboHierarchy;
    case CalcStep.OPERAND_MEMBER_LEVEL:
      return m_cboMemberLevel;
    case CalcStep.OPERAND_MEMBER_DIMMEMBER:
      return m_cboMemberDimMember;
    }
    return null;
  }

  /**
   * Builds the display item for an ID that is not among a combo's listed items, through the
   * DataUtils label lookup for that operand: measures and dimensions through the metadata manager,
   * members through the query context, hierarchies and levels within the working dimension.
   * Returns null when nothing is found or the type is not handled; setSelectedItem then reports
   * the ID through processOperandException.
   */
  private DimensionMember getOperandItem(int nType, String sID, String nameType)
  {
    CalcBuilderContext    pContext      = null;
    String                sDimension    = null;
    CalcStep              pStep         = null;
    DimensionMember       pItem         = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return null;

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return null;

    if (m_bIsMeasureDimension == true)
    {
      sDimension  = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    }
    else
    {
      sDimension  = pStep.getDimension();
    }

    switch(nType)
    {
    case CalcStep.OPERAND_MEASURE:
      pItem = DataUtils.getMeasureLabel(pContext.getMetadataManager(),nameType, pContext.getDisplayLabelType(), sID);
      break;
    case CalcStep.OPERAND_DIMENSION:
      pItem = DataUtils.getDimensionLabel(pContext.getMetadataManager(), nameType, pContext.getDisplayLabelType(), sID);
      break;
    case CalcStep.OPERAND_DIMMEMBER:
    case CalcStep.OPERAND_MEMBER_DIMMEMBER:
      pItem = DataUtils.getDimensionMemberLabel(pContext.getQueryContext(),nameType, pContext.getDisplayLabelType(),sDimension, null,sID );
      break;
    case CalcStep.OPERAND_HIERARCHY:
      pItem = DataUtils.getHierarchyLabel(pContext.getMetadataManager(), nameType, pContext.getDisplayLabelType(), sDimension,sID);
      break;
    case CalcStep.OPERAND_MEMBER_LEVEL:
      pItem = DataUtils.getLevelLabel(pContext.getMetadataManager(), nameType, pContext.getDisplayLabelType(), sDimension,sID);
      break;
    default:
      break;
    }

    return pItem;
  }

  /**
   * Maps an event source back to its combo's operand code by identity; -1 for anything else, which
   * processComboEvent ignores.
   */
  private int getOperandType(Object component)
  {
    int nReturn = -1;
    if(component == m_cboMeasure)
      nReturn = 2;
    else if(component == m_cboDimension)
      nReturn = 3;
    else if(component == m_cboDimensionMember)
      nReturn = 5;
    else if(component == m_cboHierarchy)
      nReturn = 7;
    else if(component == m_cboMemberLevel)
      nReturn = 10;
    else if(component == m_cboMemberDimMember)
      nReturn =  11;
    return nReturn;
  }

  /**
   * Reads one stored operand from the step; null for a step of another class or for a type that
   * has no slot here.
   */
  private CalcValue getOperandValue(CalcStep pStep, int nType)
  {
    CalcValue        pOperand      = null;
    RelationshipShareStep pRS = null;

    if (pStep == null || (pStep instanceof RelationshipShareStep) == false)
      return null;

    pRS = (RelationshipShareStep)pStep;
    switch(nType)
    {
    case CalcStep.OPERAND_MEASURE:
      pOperand = pRS.getShareMeasure();
      break;
    case CalcStep.OPERAND_DIMENSION:
      pOperand = pRS.getShareDimension();
      break;
    case CalcStep.OPERAND_DIMMEMBER:
      pOperand = pRS.getShareDimensionMember();
      break;
    case CalcStep.OPERAND_HIERARCHY:
      pOperand = pRS.getShareHierarchy();
      break;
    case CalcStep.OPERAND_MEMBER:
      pOperand = pRS.getShareMember();
      break;
    case CalcStep.OPERAND_MEMBERTYPE:
      pOperand = pRS.getShareMemberType();
      break;
   default:
      break;
    }
    return pOperand;
  }

  /**
   * Extracts the member ID string that a combo can match. For an OlapQDR it uses the measure
   * dimension's entry, or the only dimension when the QDR has exactly one and no measure
   * dimension; several dimensions without a measure dimension, or an empty value, give null. A
   * String value is returned as a new copy, and any other type gives null.
   */
  private String getOperandValue(CalcValue pOperand)
  {
    OlapQDR pQDR          = null;
    String sValue         = null;
    String sStringValue   = null;

    if (pOperand == null)
      return null;

    if (pOperand.getType() == OlapQDR.class)
    {
      pQDR = (OlapQDR)pOperand.getValue();
      String sDimension = pQDR.getMeasureDim();

      if (sDimension == null)
      {
        if (pQDR.size() == 1)
        {
          sDimension = (String)pQDR.getDimensions().nextElement();
        }
      }

      if (sDimension == null || sDimension.equals(""))
        return null;
      // The member's ID alone: its text form adds " | hierarchy | level", which no combo item has
      Object pSpecificValue = pQDR.getDimMember(sDimension).getData();
      sValue = (pSpecificValue == null) ? null : pSpecificValue.toString();

      if (sValue == null || sValue.length() == 0)
        return null;

      sStringValue = new String(sValue);
      return sStringValue;
    }
    if (pOperand.getType() == String.class)
    {
      sStringValue = new String((String)pOperand.getValue());
      return sStringValue;
    }
    return null;
  }

  /**
   * Null when the layout has no combo for this type or the combo has no selection.
   */
  private DimensionMember getSelectedItem(int nType)
  {
    BuilderCombo    pComboBox   = null;
    Object          pItem       = null;

    pComboBox = getOperandCombo(nType);
    if (pComboBox != null)
      pItem = pComboBox.getSelectedItem();

    if(pItem != null)
      return (DimensionMember)pItem;

    return null;
  }

  /**
   * ID of the selected item or null; this is how the working dimension, hierarchy and level are
   * read.
   */
  private String getSelectedItemID(int nType)
  {
    DimensionMember pItem;

        pItem= getSelectedItem(nType);

        if(pItem != null)
    return pItem.getDimMemberID();
        return null;
  }

  /**
   * Fills the dimension combo with the dimensions of the measure selected in the measure combo,
   * showing each dimension's display label with its ID as the value. Returns false when no measure
   * is selected or the measure or its dimensions cannot be read; an empty result empties and
   * disables the combo but still returns true.
   */
  private boolean initDimensionData()
  {
    boolean               bReturn     = false;
    BuilderCombo          pComboBox   = null;
    String                sMeasure    = null;

    DimensionMember pMember = null;

    String  sDimName, sDimDisp;
    MDDimension[]  aDimensions    = null;
    MDMeasure pMeasure  = null;
    CalcBuilderContext pCBC =null;

    pCBC  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pCBC == null)
      return bReturn;

    if(CalcBuilderUtils.toCalcStep(getPanelContent()) == null)
      return false;

    pComboBox = getOperandCombo(CalcStep.OPERAND_DIMENSION);
    if (pComboBox == null)
      return false;

    // get the current measure
    sMeasure  = getSelectedItemID(CalcStep.OPERAND_MEASURE);
    if (sMeasure != null && sMeasure.length()!=0)
    {
      if(pCBC.getMetadataManager() == null)
        return false;

      Vector<DimensionMember> vDimensions = new Vector<DimensionMember>();

      try
      {
        // The measure is looked up by its unique ID; a null measure or null dimension array ends
        // the refill with false.
        pMeasure = pCBC.getMetadataManager().getMeasure("Unique ID", sMeasure);
                  if (pMeasure == null)
          return false;

        aDimensions = pMeasure.getDimensions();
                  if(aDimensions == null)
                    return false;
      }
      catch(MetadataManagerException e)
      {
        // Metadata errors are reported as BIB-15014 and end the refill with false.
        CalcBuilderException exception = new CalcBuilderException ("BIB-15014", e);
        processException(exception);
        return false;
      }
      for(int i = 0; i < aDimensions.length; i++)
      {
                  MDDimension mDAPIDim = aDimensions[i];
                  if (mDAPIDim != null)
        {
          sDimName=new String(DataUtils.getMdObjectDesc(mDAPIDim, DataUtils.LABEL_TYPE_ID));
          sDimDisp=new String(DataUtils.getMdObjectDesc(mDAPIDim, pCBC.getDisplayLabelType()));

          // skip dimensions without a name or display label
          if(sDimName.length()==0 || sDimDisp.length()==0)
          {
            continue;
          }
                    pMember = new DimensionMember(sDimName, sDimDisp);
                    vDimensions.addElement(pMember);
        }
             }

      if (vDimensions.size()==0)
      {
        setInitializing(true);
        pComboBox.flushContents();
        pComboBox.setEnabled(false);
        setInitializing(false);
        return true;
      }

      // Changes made under the initializing flag are not handled as user events by
      // processComboEvent.
      setInitializing(true);
      pComboBox.setEnabled(true);

      // show the whole dimension list
      initOperandData(vDimensions, 3, false);
      setInitializing(false);

      // set the enable state of Level and Member for the default dimension
      updateRelativeToElements();
      return true;
    }
    return false;
  }

  /**
   * Fills the dimension member combo with the members of the step's dimension, with no hierarchy
   * or level limit given. Unlike the other refills, an empty or failed lookup empties and disables
   * the combo and returns false, which makes initStepView fail.
   */
  private boolean initDimensionMemberData() throws DataUtilException
  {
    BuilderCombo        pComboBox     = null;
    Vector<DimensionMember>   vTmpItems     = null;
    boolean     bReturn       = false;
    CalcBuilderContext    pContext      = null;
    CalcStep              pStep         = null;
    String                sDimension    = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return false;

    pComboBox = getOperandCombo(CalcStep.OPERAND_DIMMEMBER);
    if (pComboBox == null)
      return false;

    sDimension = pStep.getDimension();
    bReturn = false;
    if (sDimension != null && sDimension.length() > 0)
    {
      vTmpItems = new Vector<DimensionMember>();
      bReturn   = DataUtils.getDimensionMembers(pContext.getQueryContext(), sDimension, null,
        null, pContext.getDisplayLabelType(), vTmpItems);

    }

    // vTmpItems is null only when bReturn stayed false, and the && then skips the size check.
    if (bReturn == true && vTmpItems.size() != 0)
    {
      // enable the dimension member combo box
      setInitializing(true);
      pComboBox.setEnabled(true);
      // show the whole dimension member list
      initOperandData(vTmpItems, 5, false);
      setInitializing(false);

      // set the enable state of Level and Member for the default dimension
      updateRelativeToElements();
    }
    else
    {
      setInitializing(true);
      pComboBox.flushContents();
      pComboBox.setEnabled(false);
      setInitializing(false);
      return false;
    }

    return true;
  }


  //---------------------------------------------------------------------------
  // Description:
  //   Enables/disables certain GUI elements and updates specific state
  // Input Parameters:
  //   boolean hierarchyEnabled : hierarchy selected (enabled), or not (disabled)
  //   boolean memberAvailable  : if Total member or Level member combo enabled
  // Output Parameters:
  // Return:
  //   True if successful.
  //---------------------------------------------------------------------------
  private boolean enableHierarchyMemberButtons(boolean hierarchyEnabled, boolean memberAvailable)
  {
    // manage the Total radio button
    if (m_btnMemberTotal != null)
      m_btnMemberTotal.setEnabled(hierarchyEnabled && memberAvailable);

    // manage the Parent radio button
    if (m_btnMemberParent != null)
      m_btnMemberParent.setEnabled(hierarchyEnabled);

    // manage the Level radio button and combo
    if (m_btnMemberLevel != null)
      m_btnMemberLevel.setEnabled(hierarchyEnabled && memberAvailable);

    // Total and Level need a hierarchy and available members, Parent needs only a hierarchy, and
    // the level combo follows the hierarchy alone; the updateRelativeToElements call at the end of
    // fireOperandUpdate later narrows the level combo to the Level button and its item count.
    if (m_cboMemberLevel != null)
      m_cboMemberLevel.setEnabled(hierarchyEnabled);

    // update specific state depending on enabled state

    // disabled?
    if (hierarchyEnabled == false)
    {
      // disabled, then only way to compute is using Member combo, so force
      // the selection to be the Member combo

      if (m_btnMemberDimMember != null)
        m_btnMemberDimMember.setSelected(true);
    }

    // enabled!

    // if no members to select from then the Relative To selection
    // should be Parent
    else if (memberAvailable == false)
    {
      // With a hierarchy but no levels, Total and Level are disabled, so Parent, still enabled,
      // becomes the choice.
      if (m_btnMemberParent != null)
        m_btnMemberParent.setSelected(true);
    }

    // members are available for the Total or Level radio buttons.
    // simply select Total member to be the computation member
    else
    {
      // Each call picks one of these defaults, replacing whatever button the user or the step had
      // selected.
      if (m_btnMemberTotal != null)
        m_btnMemberTotal.setSelected(true);
    }

    // Returns the hierarchy flag only; initOperand ignores the result.
    return hierarchyEnabled;
  }


  //---------------------------------------------------------------------------
  // Description:
  //   Initializes the hierarchy combo's data items and enabled state.
  // Input Parameters:
  // Output Parameters:
  // Return:
  //   True if successful.
  //---------------------------------------------------------------------------
  private boolean initHierarchyData()
  {
    // Returns false only when the context or the hierarchy combo is missing, or when the step is
    // missing in the non-measure layout; an empty or failed lookup still returns true.
    boolean       bReturn     = false;
    BuilderCombo  pComboBox   = null;
    CalcBuilderContext pContext = null;
    String        sDimension  = null;
    CalcStep      pStep       = null;
    Vector<Object>  vHierarchies = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    pComboBox = getOperandCombo(CalcStep.OPERAND_HIERARCHY);
    if (pComboBox == null)
      return bReturn;

    // get the relevant dimension id based on whether we are operating on measure dimension
    if (m_bIsMeasureDimension == true)
    {
      // In the measure layout the dimension comes from the dimension combo, so that combo has to
      // be filled first.
      sDimension = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    }
    else
    {
      pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
      if(pStep == null)
              return false;
      sDimension  = pStep.getDimension();
    }


    bReturn  = false;
    if (sDimension != null && sDimension.length()>0)
    {
      try
      {
        vHierarchies  = new Vector<Object>();

        // When DataUtils.getHierarchy returns a hierarchy from the context for this dimension, the
        // list is restricted to that single entry.
        String sHierarchy = DataUtils.getHierarchy(pContext, sDimension);

        //if there is hierarchy locked
        if(sHierarchy != null)
        {
          DimensionMember pHierarchy = DataUtils.getHierarchy(pContext.getMetadataManager(),sHierarchy,pContext.getDisplayLabelType());
          if(pHierarchy != null)
          {
            vHierarchies.addElement(pHierarchy);
            bReturn = true;
          }
        }
        else
        {
          bReturn = DataUtils.getHierarchies(pContext.getMetadataManager(), sDimension, pContext.getDisplayLabelType(), vHierarchies);

        }
      }
      catch(MetadataManagerException e)
      {
        // A metadata error is treated like an empty list.
        bReturn = false;
      }
    }

        // An empty or failed lookup empties and disables the combo yet returns true so the chain
        // continues; the disabled combo then makes initOperand select the Member button.
        if(bReturn != true ||     null == vHierarchies || 0 == vHierarchies.size())
    {
      setInitializing(true);
      pComboBox.flushContents();
      pComboBox.setEnabled(false);
      setInitializing(false);
      return true;
    }

    setInitializing(true);
    pComboBox.setEnabled(true);
    initOperandData(vHierarchies, 7, false);
    setInitializing(false);
    // set the enable state of Level and Member for the default dimension
    updateRelativeToElements();

    return true;
  }

  /**
   * Fills the measure combo from the context's measures, shown by display label. No measures
   * counts as an error: BIB-15023 is reported and false returned. Passing true adds the 'more'
   * item whatever the count.
   */
  private boolean initMeasureData()
  {
    Vector<DimensionMember>   vDimMembers = null;
    boolean     bReturn     = false;
    CalcBuilderContext    pContext    = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    vDimMembers = new Vector<DimensionMember>();
    Vector<String>  vMeasures = DataUtils.getMeasures(pContext);
    bReturn   = false;
    if (vMeasures != null && vMeasures.size() > 0)
      bReturn = DataUtils.getMeasuresLabel(pContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID, pContext.getDisplayLabelType(), vMeasures, vDimMembers);

    if (bReturn != true || 0 == vDimMembers.size())
    {
      CalcBuilderException exception = new CalcBuilderException ("BIB-15023", null);
      processException (exception);
      return false;
    }
    setInitializing(true);
    bReturn  = initOperandData(vDimMembers, 2, true);
    setInitializing(false);
    // set the enable state of Level and Member for the default dimension
    updateRelativeToElements();

    return bReturn;
  }

  /**
   * Fills the relative-to member combo with the working dimension's members on the selected
   * hierarchy's adjusted levels; an empty or failed lookup empties and disables the combo and
   * returns true.
   */
  private boolean initMemberDimMemberData() throws DataUtilException
  {
    BuilderCombo  pComboBox         = null;
    Vector<DimensionMember> vTmpItems         = null;
    boolean       bReturn           = false;
    CalcBuilderContext  pContext    = null;
    CalcStep            pStep       = null;
    String              sHierarchy  = null;
    String              sDimension  = null;
    int                 nLevelCount = 0;


    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    pComboBox = getOperandCombo(CalcStep.OPERAND_MEMBER_DIMMEMBER);
    if (pComboBox == null)
      return false;

    if (m_bIsMeasureDimension == true)
    {
      sDimension = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    }
    else
    {
      pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
      if(pStep == null)
              return false;
      sDimension  = pStep.getDimension();
    }

    sHierarchy  = getSelectedItemID(CalcStep.OPERAND_HIERARCHY);

    bReturn  = false;
    if (sDimension != null && sDimension.length() > 0)
    {
      vTmpItems = new Vector<DimensionMember>();

      // Adjusted levels for the selected hierarchy come from Utils; their count decides below
      // whether 'more' is forced.
      Vector<String> vLevels  = new Utils().getAdjustedLevels(pContext.getMetadataManager(), sHierarchy);
      if (vLevels != null)
        nLevelCount = vLevels.size();


      // get the members of the adjusted levels
      bReturn = DataUtils.getDimensionMembers(pContext.getQueryContext(), sDimension, sHierarchy, vLevels, pContext.getDisplayLabelType(), vTmpItems);
    }
    // bReturn stays false when there is no dimension, so the || skips reading vTmpItems, which is
    // then null.
    if (bReturn != true || 0 == vTmpItems.size())
    {
      setInitializing(true);
      pComboBox.flushContents();
      pComboBox.setEnabled(false);
      setInitializing(false);
      return true;
    }

    // 'More' is forced when the adjusted levels are fewer than all levels of the hierarchy: 2 of 5
    // gives true, while 5 of 5 leaves the decision to canAddItemToCombo.
    setInitializing(true);
    pComboBox.setEnabled(true);

    // always offer the "more" item when the levels were limited
    initOperandData(vTmpItems, 11, (nLevelCount < new Utils().getLevelCount(pContext.getMetadataManager(), sHierarchy)));
    setInitializing(false);
    // set the enable state of Level and Member for the default dimension
    updateRelativeToElements();

    return true;
  }

  /**
   * Fills the level combo with the selected hierarchy's levels, writing them into the vector the
   * caller passes so initOperand can count them afterwards. It needs both a dimension and a
   * hierarchy; without them, or with no levels, it empties and disables the combo and the Level
   * button and still returns true.
   */
  private boolean initMemberLevelData(Vector<DimensionMember> vDefaultMember)
  {
    BuilderCombo  pComboBox       = null;
    Vector<DimensionMember> vTmpItems       = null;
    boolean       bReturn         = false;
    CalcBuilderContext    pContext      = null;
    CalcStep              pStep         = null;
    String                sDimension    = null;
    String                sHierarchy    = null;

    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return bReturn;

    pComboBox = getOperandCombo(CalcStep.OPERAND_MEMBER_LEVEL);
    if (pComboBox == null)
      return false;

    if (m_bIsMeasureDimension == true)
      sDimension  = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    else
    {
      pStep   = CalcBuilderUtils.toCalcStep(getPanelContent());
      if(pStep == null)
        return false;
      sDimension  = pStep.getDimension();
    }

    sHierarchy  = getSelectedItemID(CalcStep.OPERAND_HIERARCHY);

    bReturn = false;
    if (sDimension != null && sDimension.length() > 0 && null != sHierarchy && sHierarchy.length() > 0)
    {
      if (vDefaultMember == null)
        vTmpItems = new Vector<DimensionMember>();
      else
        vTmpItems = vDefaultMember;

      bReturn = DataUtils.getLevels(pContext.getMetadataManager(), sDimension, sHierarchy, pContext.getDisplayLabelType(), vTmpItems);
    }
    if (bReturn != true || 0 == vTmpItems.size())
    {
      // disable "level" combo
      setInitializing(true);

      if (pComboBox != null)
      {
        pComboBox.flushContents();
        pComboBox.setEnabled(false);
        m_btnMemberLevel.setEnabled(false);
      }

      setInitializing(false);
      return true;
    }

    // enable "level" combo
    m_btnMemberLevel.setEnabled(true);
    setInitializing(true);
    if (pComboBox != null)
    {
       pComboBox.setEnabled(true);
    }
    initOperandData(vTmpItems, 10, false);
    setInitializing(false);
    // set the enable state of Level and Member for the default dimension
    updateRelativeToElements();

    return true;
  }

  /**
   * Dispatches one operand's refill. After the hierarchy refill the relative-to buttons are reset
   * assuming members are available; after the level refill they are reset again, with members
   * available only if levels were found. Any other type returns true.
   */
  private boolean initOperand(int nType) throws DataUtilException
  {
    Vector <DimensionMember>    vMemberTypeItems = null;
    boolean                     bReturn     = true;

      switch(nType)
      {
      case CalcStep.OPERAND_MEASURE:
      bReturn = initMeasureData();
      break;
      case CalcStep.OPERAND_DIMENSION:
            bReturn = initDimensionData();
      break;
      case CalcStep.OPERAND_DIMMEMBER:
            bReturn = initDimensionMemberData();
      break;
      case CalcStep.OPERAND_HIERARCHY:
      bReturn = initHierarchyData();
            enableHierarchyMemberButtons((m_cboHierarchy != null) ? m_cboHierarchy.isEnabled() : false, true);
      break;
      case CalcStep.OPERAND_MEMBER_LEVEL:
      // The vector is passed in so its size, the level count, reaches
      // enableHierarchyMemberButtons.
      vMemberTypeItems = new Vector<DimensionMember>();
      bReturn = initMemberLevelData(vMemberTypeItems);
      enableHierarchyMemberButtons((m_cboHierarchy != null) ? m_cboHierarchy.isEnabled() : false, (vMemberTypeItems != null) ? (vMemberTypeItems.size()!=0) : false);
      break;
      case CalcStep.OPERAND_MEMBER_DIMMEMBER:
      bReturn = initMemberDimMemberData();
      break;
      }

    return bReturn;
  }

  /**
   * Replaces a combo's items with aIDs as non-sticky items (kind 2), capped at the combo's
   * non-sticky count, then adds the sticky 'more' item (kind 1) when bInitialize forces it or
   * canAddItemToCombo allows it. Null or empty aIDs, or no combo, return false with the combo
   * untouched.
   */
  private boolean initOperandData(Vector aIDs, int nType, boolean bInitialize)
  {
    BuilderCombo pComboBox = null;

    if (aIDs == null || aIDs.size() == 0)
      return false;

    pComboBox = getOperandCombo(nType);
    if (pComboBox == null)
      return false;

    pComboBox.flushContents();

    int count;

    // the total number of items Vector aIDs could hold
    count = aIDs.size();

    // max unlimited popup click-able items, get ready to allow 'More' item?
    int capacity = pComboBox.getNonStickyItemCount();
    // Example: a count of 10 with 25 items adds the first 10, while -1 or any count above 25 adds
    // all 25.
    if ((capacity == -1)|| (capacity > count))
        capacity = count;

    // -get ready to build up final items, then set it
    for (int i=0; i < capacity; i++)
      pComboBox.addItem(aIDs.elementAt(i), 2, null);

    boolean bAddMoreItem;
    if (bInitialize)
      bAddMoreItem = true;
    else
      bAddMoreItem = pComboBox.canAddItemToCombo(aIDs, BuilderCombo.STICKYITEM_MORE);

    if (bAddMoreItem)
        // last item - add more item, clicking this causes dialog to launch
        pComboBox.addItem(BuilderCombo.STICKYITEM_MORE, 1, null);

    // set initial ordering after putting items in combo
    pComboBox.initializeContents();

    return true;
  }

  /**
   * Stores one CalcValue in the matching slot of the step; returns false for another step class or
   * for a type without a slot, such as the level and relative-member combo codes.
   */
  private boolean setOperandValue(CalcStep pStep, int nType, CalcValue pValue)
  {
    RelationshipShareStep pRRS  = null;
    boolean bReturn = false;

     if(pStep == null)
    return bReturn;

     if(!(pStep instanceof RelationshipShareStep))
    return bReturn;

    bReturn = true;
    pRRS  = (RelationshipShareStep)pStep;

    switch(nType)
    {
    case CalcStep.OPERAND_MEASURE:
      pRRS.setShareMeasure(pValue);
      break;
    case CalcStep.OPERAND_DIMENSION:
            pRRS.setShareDimension(pValue);
      break;
    case CalcStep.OPERAND_DIMMEMBER:
         pRRS.setShareDimensionMember(pValue);
         // Storing a dimension member also sets the step's operand level from the relative-to
         // member combo's selection, or to null when the value is null or nothing is selected
         // there, even when the value came from the dimension member combo.
         String sLevel = null;
         if (pValue != null)
         {
           DimensionMember pItem  = getSelectedItem (CalcStep.OPERAND_MEMBER_DIMMEMBER);
           if (pItem != null)
             sLevel = pItem.getLevelID();
         }
         pStep.setOperandLevel(sLevel);
      break;
    case CalcStep.OPERAND_HIERARCHY:
      pRRS.setShareHierarchy(pValue);
      break;
    case CalcStep.OPERAND_MEMBER:
      pRRS.setShareMember(pValue);
      break;
    case CalcStep.OPERAND_MEMBERTYPE:
      pRRS.setShareMemberType(pValue);
      break;
    default:
      bReturn = false;
      break;
    }
    return bReturn;
  }

  /**
   * Selects the item with the given ID, adding it as a non-sticky item when it is not listed. A
   * null or empty ID selects the default index if the combo has items. An ID that cannot be
   * resolved to a label is passed to processOperandException, and the method still returns true.
   */
  private boolean setSelectedItem(int nType, String sID)
  {
    BuilderCombo          pComboBox   = null;
    CalcStep        pStep     = null;
    DimensionMember       pItem       = null;
    int                   index       = -1;
    int                   iSelected   = -1;

    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (pStep == null)
      return false;

    if (!(pStep instanceof RelationshipShareStep))
      return false;

    pComboBox = getOperandCombo(nType);
    if (pComboBox == null)
      return false;

    if (sID == null || sID.length() == 0)
    {
      iSelected = getDefaultSelectedIndex(nType);
      if (pComboBox.getItemCount() > 0)
      {
        pComboBox.setSelectedIndex(iSelected);
      }
      return true;
    }

    // first assume it is a non-sticky item in the popup
    Vector vPopupItemIDs = pComboBox.getListUserObjects(2);
    index = Utils.getSelectedIndex(vPopupItemIDs, sID);
    if (index >= 0)   // found in the pop-up
    {
      pComboBox.setSelectedIndex(index);
    }
    else
    {
      pItem = getOperandItem(nType, sID, DataUtils.LABEL_TYPE_ID);
      if(pItem != null)
        pComboBox.replaceNonStickyItem(pItem, null);
      else
        processOperandException(sID);
    }

    return true;
  }

  /**
   * With bInitialize true it first selects in the combo the value stored in the step, returning
   * true at once when the layout has no combo for this type. In both modes it then rebuilds the
   * operand from the combo's selection and stores it, so a load writes back whatever the combo
   * ended up selecting; no selection stores null. super.updateOperand runs last.
   */
  protected boolean updateOperand(int nType, boolean bInitialize)
  {
      BuilderCombo  pComboBox   = null; // temp combo reference value
      String        sID         = null;
      String        sDimension  = null;
      CalcValue     pOperand    = null;
      CalcStep      pStep       = null;

    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (pStep == null)
      return false;

    if (!(pStep instanceof RelationshipShareStep))
      return false;

    pComboBox = getOperandCombo(nType);
    if(bInitialize == true)
    {
      if (pComboBox == null)
        return true;

      setInitializing(true);
      pOperand  = getOperandValue(pStep, nType);
      if (pOperand != null)
      {
        sID = getOperandValue(pOperand);
      }
      // setSelectedItem with a null ID picks index 0, so a step without this operand gets the
      // first listed item.
      setSelectedItem(nType, sID);
      setInitializing(false);
    }

    // Set current selection.
    sDimension = null;
    if (m_bIsMeasureDimension == true)
    {
      sDimension = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
    }
    else
    {
      sDimension = pStep.getDimension();
      pStep.getHierarchy();
    }

    DimensionMember pDMItem = getSelectedItem(nType);
    if(pDMItem != null)
    {
      pOperand = buildOperandValue(nType, pDMItem.getDimMemberID(), sDimension, pDMItem.getHierarchyID(), pDMItem.getLevelID());
    }
    else
      pOperand = buildOperandValue(nType, null, sDimension,null,null);

    setOperandValue(pStep, nType, pOperand);

    super.updateOperand(nType, bInitialize);

    return true;
 }

  /**
   * Handles the relative-to choice, stored as a member type string (Total, Parent, Level or
   * DimMember) plus a member. Loading selects the matching button and, for Level or DimMember,
   * puts the stored level or member into its combo; saving turns the selected button and combo
   * back into those two operands.
   */
  protected boolean updateMemberOperand(boolean bInitialize)
  {
      String        sMemberType   =null;
      String        sValue        = null;
      BuilderCombo  pLevelCombo =null;
      BuilderCombo  pMemCombo =null;
      String        sDimension=null;
      CalcStep      pStep       = null;

      pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
      if (pStep == null)
        return false;

      if (!(pStep instanceof RelationshipShareStep))
        return false;


      if(bInitialize == true)
      {
            // A missing or unknown member type leaves the default button chosen by
            // enableHierarchyMemberButtons.
            CalcValue pOperand  = getOperandValue(pStep, CalcStep.OPERAND_MEMBERTYPE);
            sMemberType = getOperandValue(pOperand);

            pLevelCombo = getOperandCombo(CalcStep.OPERAND_MEMBER_LEVEL);
            if(pLevelCombo==null)
              return false;

            pMemCombo = getOperandCombo(CalcStep.OPERAND_MEMBER_DIMMEMBER);
            if(pMemCombo==null)
                    return false;

     //enable the Member and Level components, if necessary
          if (sMemberType != null)
          {
                  if  (sMemberType.equalsIgnoreCase("Total") ==true)
                  {
                m_btnMemberTotal.setSelected(true);
                  }
                  else if (sMemberType.equalsIgnoreCase("Parent") ==true)
                  {
                m_btnMemberParent.setSelected(true);
                }
               else if (sMemberType.equalsIgnoreCase("Level") ==true)
               {
                 if (m_btnMemberLevel != null)
                 {
                   m_btnMemberLevel.setSelected(true);
                   CalcValue pMemberValue = getOperandValue(pStep, CalcStep.OPERAND_MEMBER);
                   sValue = getOperandValue(pMemberValue);
                   setSelectedItem(CalcStep.OPERAND_MEMBER_LEVEL, sValue);
                 }
                 }else if (sMemberType.equalsIgnoreCase("DimMember")==true)
                 {
                         m_btnMemberDimMember.setSelected(true);
                   CalcValue pMemberDimMemberValue  = getOperandValue(pStep, CalcStep.OPERAND_DIMMEMBER);
                         sValue = getOperandValue(pMemberDimMemberValue);
                         setSelectedItem(CalcStep.OPERAND_MEMBER_DIMMEMBER, sValue);
                 }
         }
     updateRelativeToElements();
      }
      else
      {
            if (m_bIsMeasureDimension == true)
      {
        sDimension = getSelectedItemID(CalcStep.OPERAND_DIMENSION);
      }
      else
      {
        sDimension = pStep.getDimension();
        pStep.getHierarchy();
      }

      // Saving needs a working dimension; without one nothing is written and false is returned.
      if (sDimension == null || sDimension.length() == 0)
          return false;

         // For Total and Parent the same string value is stored both as the member type and as the
         // member.
         if (m_btnMemberTotal.isSelected()==true)
         {
             sMemberType = "Total";
                   CalcValue pOperand = buildOperandValue(CalcStep.OPERAND_MEMBERTYPE, sMemberType, sDimension, null, null);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBER, pOperand);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBERTYPE, pOperand);

            }
         else if (m_btnMemberParent.isSelected()==true)
         {
             sMemberType = "Parent";
                   CalcValue pOperand = buildOperandValue(CalcStep.OPERAND_MEMBERTYPE, sMemberType, sDimension, null, null);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBER, pOperand);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBERTYPE, pOperand);
            }
         else if (m_btnMemberLevel != null && m_btnMemberLevel.isSelected()==true)
         {
                   sMemberType = "Level";
                   CalcValue pOperandMemberType = buildOperandValue(CalcStep.OPERAND_MEMBERTYPE, sMemberType, sDimension, null, null);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBERTYPE, pOperandMemberType);
                   // Level stores the selected level ID as the member; with no level selected
                   // buildOperandValue returns null and the member is cleared.
                   CalcValue pOperandMember = buildOperandValue(CalcStep.OPERAND_MEMBER, getSelectedItemID(CalcStep.OPERAND_MEMBER_LEVEL), sDimension, null, null);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBER, pOperandMember);
            }
         else if (m_btnMemberDimMember.isSelected()==true)
         {
                   sMemberType = "DimMember";
                   CalcValue pOperandMemberType = buildOperandValue(CalcStep.OPERAND_MEMBERTYPE, sMemberType, sDimension, null, null);
                   setOperandValue(pStep, CalcStep.OPERAND_MEMBERTYPE, pOperandMemberType);
                   // DimMember writes the chosen member, with its hierarchy and level, as an
                   // OlapQDR into the share dimension member slot, and setOperandValue then sets
                   // the operand level; with no member selected that slot is left as it was.
                   DimensionMember pItem  = getSelectedItem (CalcStep.OPERAND_MEMBER_DIMMEMBER);
                   if (pItem != null)
                   {
                     CalcValue pOperandDimMem = buildOperandValue(CalcStep.OPERAND_DIMMEMBER, pItem.getDimMemberID(), sDimension, pItem.getHierarchyID(), pItem.getLevelID());
                     setOperandValue(pStep, CalcStep.OPERAND_DIMMEMBER, pOperandDimMem);
                   }
            }
      }
      return true;
  }

  //---------------------------------------------------------------------------
  // Description:
  //   brings up the Select Multiple Measures dialog
  //
  // Input Parameters:
  //
  // Output Parameters:
  //
  // Return:
  //
  //---------------------------------------------------------------------------
  private void selectMultiMeasure()
  {
      CalcStep              pStep       = null;
      MultiMeasureDialog    pMMD        = null;
      Vector<String>          vNewList    = null;
      Vector<String>          vMultiList  = null;


    CalcBuilderContext    pContext  = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (pContext == null)
      return;

    pStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if(pStep == null)
      return;

        // The dialog is parented to the context's container when that is a Dialog or a Frame, and
        // given a null Frame otherwise.
        if (pContext.getContainer() instanceof Dialog)
      pMMD  = new MultiMeasureDialog ((Dialog)pContext.getContainer());
        else if(pContext.getContainer() instanceof Frame)
      pMMD  = new MultiMeasureDialog ((Frame)pContext.getContainer());
        else
      pMMD  = new MultiMeasureDialog ((Frame)null);

      pMMD.setMetadataManager(pContext.getMetadataManager());
      pMMD.setDisplayLabelType(pContext.getDisplayLabelType());

      Vector<String>  vMeasures = DataUtils.getMeasures(pContext);

      // A list is taken only when selectMultiMeasure returns true and the dialog was not
      // cancelled.
      if (pMMD.selectMultiMeasure(this, vMeasures) == true)
      {
        if (pMMD.isCancelled() == false)
        vNewList    = pMMD.getSelectedMeasures();
      }

    // Cancel, failure and an empty choice all clear the step's measure list.
    if(vNewList==null || vNewList.size()==0)
    {
      pStep.setMeasures(null);
      return;
    }

      vMultiList  = new Vector<String>();
      // Non-null names are copied into a new vector and null entries are dropped.
      for (int i=0; i<vNewList.size(); i++)
    {
        String sItem  = vNewList.elementAt(i);
        if (sItem != null)
      {
        sItem = new String(sItem);
        vMultiList.addElement(sItem);
      }
    }
    pStep.setMeasures(vMultiList);

      return;
  }

  /**
   * Routes a combo's action event to processComboEvent; any exception it throws, including the
   * declared DataUtilException and MetadataManagerException, is wrapped in a CalcBuilderException
   * and passed to processException instead of propagating out of the listener.
   */
  private class ComboListener implements ActionListener
  {
    ComboListener()
    {
        super();
    }
    public void actionPerformed(ActionEvent event)
    {
      try
      {
          processComboEvent(event);
      }
         catch(Exception e)
         {
           CalcBuilderException exception = new CalcBuilderException (null, e);
           processException (exception);
         }
    }
  }

  /**
   * A button click only changes which combo is enabled; the choice reaches the step when
   * updateData saves through updateMemberOperand.
   */
  private class RelativeToButtonListener implements ActionListener
  {
    RelativeToButtonListener()
    {
      super();
    }
    public void actionPerformed(ActionEvent event)
    {
        updateRelativeToElements ();
    }
  }

}
