/*
 * Builds the editor for a RelationshipIndexStep and keeps it in step with that step's operands.
 * The editor has a base-measure combo, an optional multi-measure button, a time panel for the base
 * time member, and a QualifyQdrPanel for the base dimension-member QDR. initStepViewMembers
 * creates the widgets, initStepViewUI stacks them top to bottom, and initStepViewData fills the
 * measure list and the time panel. updateData moves values both ways: with true it loads the step
 * into the widgets and refreshes the dependent panels, and with false it writes the measure, time
 * member and QDR back into the step. Code that changes a combo on purpose sets the initializing
 * flag first, so ComboListener ignores the change.
 */
package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.SneakyThrows;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.StandardButton;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.QualifyQdrPanel;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipIndexStep;

/**
 *
 * A <code>RelationshipIndexStepView</code> allows the creation of UI components which enable the
 * selection of a base measure, a base dimension member, and a base time dimension member.
 *
 */
public class RelationshipIndexStepView extends DefaultCalcStepView implements StepView
{
    /**
     * Base-measure combo. initStepViewMembers creates it once and reuses it after that.
     * getMeasurePanel, getDimensionPanel and fireMeasureUpdate use it directly, so it must exist
     * before the UI is built.
     */
    protected BuilderCombo m_cboMeasure;
    /**
     * One shared listener instance. It is registered on the measure combo as a user listener and
     * sends every combo action to processComboEvent.
     */
    protected ComboListener m_cboListener = new ComboListener();
    protected JLabel m_lblMeasure;
    protected JLabel m_lblBaseTimeMember;
    /**
     * Title above the base-dimension-member panel. It starts as a single space so the label keeps
     * its height until fireMeasureUpdate sets a measure-specific title.
     */
    protected JLabel m_lblQualifyQdrTitle = new JLabel(" ", JLabel.LEFT);
    /**
     * Member selector for the base dimension-member QDR. It is built once from the builder
     * context. updateQDROperands copies the step's QDR into it, or copies its QDR back into the
     * step.
     */
    protected QualifyQdrPanel m_dimensionMemberPanel;
    /**
     * Stays null unless the builder context reports the multi-measure builder as visible. Every
     * layout step checks for null before using it.
     */
    protected StandardButton m_btnMultiMeasure;

    /**
     * Synchronize the relationship index step and the current view settings.
     * @param checkForErrors True to refresh the view from the step, false to store the view settings in the step.
     * @return True if successful.
     */
    public boolean updateData(boolean checkForErrors)
    {
        // The literal 2 is the operand number this class uses for the base measure. getOperandType
        // returns it for the measure combo, and isMeasureValid and processComboEvent test for it.
        int operandType = 2; // base measure
        boolean success = true;

        // The measure is always pushed first. In refresh mode, updateOperand first loads the
        // step's measure into the combo, then writes the combo's selection back. A failure stops
        // the rest, because the later operands depend on the measure.
        success = updateOperand(operandType, checkForErrors);
        if (!success)
        {
            return success;
        }
        // In refresh mode, the time and QDR panels are rebuilt from the freshly loaded measure
        // rather than stored, so the step's saved members reappear in the widgets.
        if (checkForErrors)
        {
            try
            {
                fireOperandUpdate(operandType);
            }
            catch(Exception e)
            {
                // A failure while rebuilding dependent panels is reported through processException
                // and does not change the returned success flag.
                processException(new CalcBuilderException("BIB-15014", e));
            }
        }
        else
        {
            // In store mode, the base time member is written before the dimension-member QDR.
            // updateQDROperands(false) then pulls the QDR from the panel, and it returns false
            // when the panel has no QDR.
            success = updateOperand(CalcStep.OPERAND_TIME_DIMMEMBER, checkForErrors); // base time member
            if (!success)
            {
                return success;
            }
            success = updateQDROperands(checkForErrors);
        }
        return success;
    }

    /**
     * Propagate an operand change to the dependent components.
     * @param operandType The operand index.
     * @return True if successful.
     */
    protected boolean fireOperandUpdate(int operandType) throws DataUtilException, MetadataManagerException
    {
        // Set to 1 only if this call installed the wait cursor. The finally block then resets the
        // cursor only in that case, so nested calls do not reset a cursor set by an outer call.
        int cursorChanged = 0;
        Component container = null;

        // No builder context means no metadata to refresh against, so the call reports failure
        // without touching the cursor.
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        // Get the dialog if there is one.
        BuilderDialog builderDialog = CalcBuilderUtils.toBuilderDialog(bbContext);
        if (builderDialog != null)
        {
            container = builderDialog.getComponent();
        }
        // getPredefinedCursor returns shared instances, so the reference comparison below detects
        // a wait cursor that is already set.
        Cursor newCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        // Only change waitCursor on component!
        if (container != null && container.getCursor() != newCursor)
        {
            container.setCursor(newCursor);
            cursorChanged = 1;
        }
        boolean success = true;
        try
        {
            // Update the members in member name boxes based on measure selection.
            if (CalcStep.OPERAND_MEASURE == operandType)
            {
                success = fireMeasureUpdate();
            }
        }
        finally
        {
            // The finally block resets the cursor even when fireMeasureUpdate throws. It resets to
            // the default cursor, not to the one that was set before.
            if (container != null && cursorChanged != 0)
            {
                container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        return success;
    }

    /**
     * Get the QDRController Panel
     * @param lblTitle For accessiblity.
     * @param qualifyQdrPanel Panel for selecting an OLAP dimension member.
     */
    protected JPanel getQualifyQdrPanel(JLabel lblTitle, QualifyQdrPanel qualifyQdrPanel) throws MetadataManagerException
    {
        JPanel qdrPanel = null;
        // Vertical stack: the title label, a 1-pixel spacer, then the indented member selector.
        // The method always returns this panel, even when the selector could not be initialised.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // Both children are aligned left. BoxLayout on the Y axis lines up children by their X
        // alignment, so mixed alignments would shift the label against the table.
        lblTitle.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Delegates to the single-argument overload. That overload returns null when the selector
        // fails initializeContents, and the selector is then left out.
        qdrPanel = getQualifyQdrPanel(qualifyQdrPanel);
        if (qdrPanel != null)
        {
            qdrPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        }

        if (lblTitle != null)
        {
            mainPanel.add(lblTitle);
        }
        mainPanel.add(Box.createRigidArea(new Dimension(0, 1)));
        if (qdrPanel != null)
        {
            mainPanel.add(qdrPanel);
        }

        return mainPanel;
    }

    /**
     * Get the QDRController Panel
     * @param qualifyQdrPanel Panel for selecting an OLAP dimension member.
     */
    protected JPanel getQualifyQdrPanel(QualifyQdrPanel qualifyQdrPanel) throws MetadataManagerException
    {
        JPanel panel = null; // main panel
        panel = new JPanel();
        // Horizontal row, so the 4-pixel rigid area added below indents the selector from the
        // title above it.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // initializeContents runs before anything is added. When it returns false, the caller gets
        // null and no partly built row.
        if (!qualifyQdrPanel.initializeContents())
        {
            return null;
        }
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        if (qualifyQdrPanel != null)
        {
            panel.add(qualifyQdrPanel);
        }
        return panel;
    }

    /**
     * Get the QDRController Panel
     * @param bbContext Builder context.
     * @param container Builder container.
     */
    protected QualifyQdrPanel getQualifyQdrPanel(CalcBuilderContext bbContext, Component container)
    {
        // Returns null when there is no calc builder context. initStepViewMembers stores that null
        // in m_dimensionMemberPanel.
        QualifyQdrPanel panel = null;
        
        if (bbContext != null)
        {
            panel = new QualifyQdrPanel();
            // The panel gets the metadata manager, query context, builder context, label type and
            // dialog container, so its member lookups and pop-ups use the same sources as the rest
            // of the builder.
            panel.setContext(bbContext.getMetadataManager(), bbContext.getQueryContext());
            panel.setBuilderContext(bbContext);
            panel.setDisplayLabelType(bbContext.getDisplayLabelType());
            panel.setContainer(container);
            // The QDR is marked as not varying, so the panel edits a single fixed set of dimension
            // members.
            panel.setQDRvaries(false);
        }
        
        return panel;
    }

    /**
     * Get the default selected index.
     * @param operandType Identifies the combo.
     */
    protected int getDefaultSelectedIndex(int operandType)
    {
        // Every operand, including the base measure, defaults to the first list entry.
        // setSelectedItem uses this when the step holds no name, and processComboEvent resets to
        // index 0 after a cancelled or rejected member-list dialog.
        int index = 0;
        switch (operandType)
        {
            case CalcStep.OPERAND_MEASURE: // base measure
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    /**
     * Get the measure selection panel.
     */
    protected JPanel getMeasurePanel()
    {
        JPanel viewComponent = null;

        // Returns null without a calc builder context, and initStepViewUI then aborts the layout.
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return viewComponent;
        }
        // Widths come from the builder's size when it is set, otherwise from this view's preferred
        // size.
        Dimension size = bbContext.getSize();
        if (size == null)
        {
            size = getPreferredSize();
        }
        viewComponent = new JPanel();
        viewComponent.setLayout(new BoxLayout(viewComponent, BoxLayout.X_AXIS));
        // Measure select panel.
        m_lblMeasure = DataUtils.getLabel(CalcBuilder.getIntlString("indexMeasure"), JLabel.LEFT);
        m_lblMeasure.setAlignmentX(Component.CENTER_ALIGNMENT);
        m_cboMeasure.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        if (size != null)
        {
            // The combo width is fixed at a quarter of the available width. For example, an
            // 800-pixel-wide builder gives a 200-pixel combo. Setting minimum and maximum to the
            // same size stops BoxLayout from stretching or shrinking it.
            m_cboMeasure.setPreferredSize(new Dimension(size.width / 4, m_cboMeasure.getPreferredSize().height));
            m_cboMeasure.setMinimumSize(m_cboMeasure.getPreferredSize());
            m_cboMeasure.setMaximumSize(m_cboMeasure.getPreferredSize());
        }
        
        if (m_btnMultiMeasure != null)
        {
            m_btnMultiMeasure.setAlignmentY(Component.CENTER_ALIGNMENT);
            if (size != null)
            {
                // The multi-measure button gets the same quarter width as the combo, so the two
                // line up.
                m_btnMultiMeasure.setPreferredSize(new Dimension(size.width / 4,
                                                   m_btnMultiMeasure.getPreferredSize().height));
                m_btnMultiMeasure.setMinimumSize(m_btnMultiMeasure.getPreferredSize());
                m_btnMultiMeasure.setMaximumSize(m_btnMultiMeasure.getPreferredSize());
            }
        }
        
        // Add measure label, combo and button.
        viewComponent.add(m_lblMeasure);
        viewComponent.add(Box.createRigidArea(new Dimension(4, 0)));
        viewComponent.add(m_cboMeasure);
        if (m_btnMultiMeasure != null)
        {
            // A 24-pixel gap separates the combo from the button. The gap is added only when the
            // button exists.
            viewComponent.add(Box.createRigidArea(new Dimension(24, 0)));
            viewComponent.add(m_btnMultiMeasure);
        }
        // Set the label target.
        DataUtils.setLabelFor(m_lblMeasure, m_cboMeasure);
        return viewComponent;
    }


    /**
     * Get the base time member panel.
     * @return panel Time panel.
     */
    protected JPanel getBaseTimeMemberPanel() throws MetadataManagerException
    {
        JPanel timePanel = null;
        JPanel dimensionPanel = null;
        // The new time panel is stored first, so getTimePanel, updateTimePanel and
        // getTimePanelCalcValue all work on this same instance.
        TimePanel newTimePanel = getDefaultTimePanel();
        // Keep the time panel.
        setTimePanel(newTimePanel);
        String strLabel = null;
        // With several time dimensions, the user first picks a dimension from an extra dimension
        // panel, and the member label text changes to match. With one time dimension, only the
        // member row is shown.
        if(hasMultipleTimeDimensions(null))
        {
            dimensionPanel = newTimePanel.getDimensionPanel(getBuilderContext(), CalcBuilder.getIntlString("indexTimeStartAtMany"));
            strLabel = CalcBuilder.getIntlString("indexBaseDimMemberFor");
        }
        else
        {
            strLabel = CalcBuilder.getIntlString("indexTimeStartAt");
        }
        timePanel = newTimePanel.getDimensionMemberPanel(getBuilderContext(), strLabel);
        // Children are added in a fixed order: the dimension chooser, if any, above the member
        // chooser.
        if (dimensionPanel != null)
        {
            newTimePanel.add(dimensionPanel);
        }
        newTimePanel.add(timePanel);
        // A 5-pixel top and bottom border spaces the time section like the measure and dimension
        // sections. initStepViewUI adds the same border to those.
        newTimePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        newTimePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return newTimePanel;
    }

    
    /**
     * Get the base dimension member panel.
     */
    protected JPanel getDimensionPanel() throws MetadataManagerException
    {
        // Builds the titled selector from the shared title label and m_dimensionMemberPanel. Both
        // must already exist, which initStepViewMembers ensures.
        JPanel viewComponent = getQualifyQdrPanel(m_lblQualifyQdrTitle, m_dimensionMemberPanel);
        if(viewComponent == null)
        {
            return null;
        }
        // The title is attached to the selector's table, so it serves as that table's accessible
        // label.
        m_lblQualifyQdrTitle.setLabelFor(m_dimensionMemberPanel.getTable());
        // Limit the size.
        Dimension maxSize = new Dimension((viewComponent.getPreferredSize()).width * 2, (m_cboMeasure.getPreferredSize()).height * 8);
        viewComponent.setMaximumSize(maxSize);
        viewComponent.setPreferredSize(maxSize);
        return viewComponent;
    }


    protected void updateTimePanel()
    {
       // Tells the time panel which measure is selected, as a member ID or null, so it can offer
       // time members that fit that measure. It does nothing before getBaseTimeMemberPanel has
       // stored a panel.
       TimePanel timePanel = getTimePanel();
       if(timePanel != null)
       {
           timePanel.setMeasureID(getSelectedItem(CalcStep.OPERAND_MEASURE));
       }
    }

    /**
     * Initialize the step view data.
     */
    protected boolean initStepViewData()
    {
        boolean success = false;
        CalcStep calcStep = null;
        
        // Requires the panel content to be a RelationshipIndexStep. Any other step, or none, makes
        // the method return false without loading anything.
        calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        
        if(!(calcStep instanceof RelationshipIndexStep))
        {
            return false;
        }

        try
        {
            // Loads the base-measure combo. If that fails, the time panel is left untouched,
            // because its member list depends on the selected measure.
            success = initOperand(CalcStep.OPERAND_MEASURE); // base measure
            if(!success)
            {
                return success;
            }
            // Update the time panel.
            updateTimePanel();
        }
        catch (Exception e)
        {
            // An exception is reported as BIB-15016. The returned flag keeps its last value, so a
            // failure inside updateTimePanel still returns true from the earlier measure load.
            processException(new CalcBuilderException("BIB-15016", e));
        }
        return success;
    }

    /**
     * Initialize the UI components.
     */
    protected boolean initStepViewMembers()
    {
        boolean success = true;
        CalcBuilderContext bbContext = null;
        Component container = null;
        
        bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        
        // Get the dialog if there is one.
        BuilderDialog builderDialog = CalcBuilderUtils.toBuilderDialog(bbContext);
        if (builderDialog != null)
        {
            container = builderDialog.getComponent();
        }
        
        // The superclass sets up its shared members first. A failure there stops creation of this
        // class's widgets.
        success = super.initStepViewMembers();
        if(!success)
        {
            return success;
        }
            
        // GUI Elements.
        if (m_cboMeasure == null)
        {
            m_cboMeasure = new BuilderCombo();
            m_cboMeasure.setLocale(bbContext.getLocale());
            m_cboMeasure.setEnabled(true);
            m_cboMeasure.setEditable(false);
            m_cboMeasure.setNonStickyItemCount(bbContext.getPopupItemCount());
            m_cboMeasure.addUserListener(m_cboListener);
            
        }
        
        //Multimeasure Builder button creation if enabled.
        if (m_btnMultiMeasure == null && bbContext.getMultiMeasureVisible())
        {
            m_btnMultiMeasure = new StandardButton(CalcBuilder.getIntlString("btnMultiMeas"));
            m_btnMultiMeasure.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent ae)
                    {
                        selectMultiMeasure();
                    }
                });
             
        }
        
        // The QDR panel is built once. Later calls keep the existing panel and its state.
        if (m_dimensionMemberPanel == null)
        {
            m_dimensionMemberPanel = getQualifyQdrPanel(bbContext, container);
        }

        return success;
    }

    /**
     * Initialize the UI panel.
     */
    protected boolean initStepViewUI()
    {
        boolean success = true;
        JPanel measurePanel = null;
        JPanel valuePanel = null;
        JPanel otherPanel = null;
        
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        
        // Superclass layout runs first. This class then switches the view to a vertical BoxLayout,
        // so the three sections stack top to bottom.
        success = super.initStepViewUI();
        if(!success)
        {
            return success;
        }
        
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // A missing measure panel, which means no calc builder context, aborts the whole layout
        // with false.
        measurePanel = getMeasurePanel();
        if (measurePanel == null)
        {
            return false;
        }
        measurePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        measurePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // Time and dimension panels need metadata. A MetadataManagerException is reported as
        // BIB-15013, but the measure panel is still added, and any panel built before the failure
        // is added as well.
        try
        {
            valuePanel = getBaseTimeMemberPanel();
            otherPanel = getDimensionPanel();
            
            if (otherPanel != null)
            {
                otherPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
                otherPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            
        }
        catch(MetadataManagerException mde)
        {
            processException(new CalcBuilderException("BIB-15013", mde));
        }
        
        add(measurePanel);
        if (valuePanel != null)
        {
            add(valuePanel);
        }
        if (otherPanel != null)
        {
            add(otherPanel);
        }
        // Both labels are passed to updateComponentWidth, which is given them together.
        Vector labelVector = new Vector();
        labelVector.addElement(m_lblMeasure);
        labelVector.addElement(m_lblBaseTimeMember);
        updateComponentWidth(labelVector);
        
        return success;
    }
    
    /**
     * Validate the measure which the user selected. Used in validating selection of a measure
     * @param bbContext Indicates the builder container/screen.
     * @param operandType Indicates the selected operand combo.
     * @param dimItem The selected item, typically a measure label.
     * @return True if the measure is valid.
     */
    protected boolean isMeasureValid(BuilderContext bbContext, int operandType, DimensionMember dimItem)
    {
        Vector measureIDs;
        Vector levelIDs;
        
        // Only the base measure (2) can pass. Any other operand, or a missing context or item, is
        // rejected.
        if (operandType == 2) // base measure
        {
            if (bbContext == null)
            {
                return false;
            }
            
            if (dimItem == null)
            {
                return false;
            }
            // The chosen member is wrapped in a one-element vector, turned into IDs, and passed
            // through DataUtils.filterByTime with the flag true. An empty result means the measure
            // does not pass that filter, and the dialog choice is discarded.
            measureIDs = new Vector();
            measureIDs.addElement(dimItem);
            levelIDs = DataUtils.getIDs(measureIDs);
            levelIDs = DataUtils.filterByTime(bbContext.getMetadataManager(), levelIDs, true);
            
            if (levelIDs.isEmpty())
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
    
    
    /**
     * Process the user selection on a combo.
     * @param ae The action event.
     */
    protected void processComboEvent(ActionEvent ae) throws DataUtilException, MetadataManagerException
    {
        CalcStep calcStep = null;
        CalcBuilderContext bbContext = null;
        BuilderCombo combo = null; // source combo.
        int operandType = -1; // source operand ID.
        DimensionMember dimItem = null; // user object
        // Test initialization lock for select ActionListener
        if (isInitializing())
        {
            return;
        }
        // Test builder context.
        bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return;
        }
        // Test calc step.
        calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return;
        }
        // Get operand type.
        operandType = getOperandType(ae.getSource());
        if (operandType == -1)
        {
            return; // Abort, source operand not identified.
        }
        // Get combo array based on operand type
        combo = getOperandCombo(operandType);
        if (combo == null)
        {
            return;
        }
        // Test for More
        String validDefaultSel = combo.isValidDefaultItem(combo.getSelectedItem());
        String dimension = null;
        if ((validDefaultSel != null) && (validDefaultSel.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE)))
        {
            // Get the measure dimension (2) or the time dimension (6)
            if (operandType == 2 || operandType == 6)
            {
                // Get the dimension in order to get the dimension name
                if (operandType == 2)
                {
                    // For the measure operand, the dialog browses the measure dimension,
                    // identified by its member ID.
                    DimensionMember di = DataUtils.getMeasureDimension(null, bbContext.getMetadataManager(),
                                                                       bbContext.getDisplayLabelType());
                    if (di != null)
                    {
                        dimension = di.getDimMemberID();
                    }
                }
                else if (operandType == 6)
                {
                    Vector timeDimIDs = getTimeDimensions(null);
                    dimension = (String)timeDimIDs.elementAt(0);
                }
            }
        }
        if (dimension != null)
        {
            // Get meta data filters 
            BICompositeFilter cf = MeasureFilter.getBICompositeFilter(DefaultCalcStepView.DEFAULT_DATA_TYPES, true,
                                                                      new MeasureFilter(bbContext.getQueryFilter()));
            
            String startMemberID = null;
            // The previously selected member, if it is a DimensionMember, becomes the dialog's
            // starting position. Otherwise the dialog opens with no start member.
            Object defaultItem = combo.getPreviouslySelectedItem();
            if ((defaultItem != null) && (defaultItem instanceof DimensionMember))
            {
                // Get member ID
                startMemberID = ((DimensionMember)defaultItem).getDimMemberID();
            }
            // The dialog needs an owner of the right type: the container as a Dialog, as a Frame,
            // or no owner when the container is neither.
            if (bbContext.getContainer() instanceof Dialog)
            {
                dimItem = Utils.showMemberListDialog((Dialog)bbContext.getContainer(), bbContext, dimension,
                                                 DataUtils.getDefaultHierarchy(bbContext.getMetadataManager(), dimension), null,
                                                 bbContext.getDisplayLabelType(), null, null, this, cf, startMemberID);
            }
            else if (bbContext.getContainer() instanceof Frame)
            {
                dimItem = Utils.showMemberListDialog((Frame)bbContext.getContainer(), bbContext, dimension,
                                                 DataUtils.getDefaultHierarchy(bbContext.getMetadataManager(), dimension), null,
                                                 bbContext.getDisplayLabelType(), null, null, this, cf, startMemberID);
            }
            else
            {
                dimItem = Utils.showMemberListDialog(bbContext, dimension,
                                                 DataUtils.getDefaultHierarchy(bbContext.getMetadataManager(), dimension), null,
                                                 bbContext.getDisplayLabelType(), null, null, this, cf, startMemberID);
            }
            //Validate for measure
            boolean  validSelection = isMeasureValid(bbContext, operandType, dimItem);
            if ((dimItem != null) && (validSelection == true))
            {
                // If the chosen ID is already in the list, that entry is selected under the
                // initializing lock so this handler does not run again. If not, the member
                // replaces the combo's non-sticky item.
                int tempIndex = Utils.getSelectedIndex(combo.getListUserObjects(2), dimItem.getDimMemberID());
                if (tempIndex < 0)
                {
                    // Add this as non-sticky item
                    combo.replaceNonStickyItem(dimItem, null);
                }
                else
                {
                    setInitializing(true);
                    combo.setSelectedIndex(tempIndex);
                    setInitializing(false);
                }
            }
            else
            {
                // Reset selection to the first item
                setInitializing(true);
                combo.setSelectedIndex(0);
                setInitializing(false);
            }
        } // Not More selection
        //Set the operand value to null when measure selection is changed
        if (operandType == 2)
        {
            setOperandValue(calcStep, CalcStep.OPERAND_DIMMEMBER, null); // base dimension member
            setOperandValue(calcStep, CalcStep.OPERAND_TIME_DIMMEMBER, null); // base time member
        }
        // Rebuilds the QDR title, the time member and the QDR panel, then tells the time panel
        // about the new measure.
        fireOperandUpdate(operandType);
        if (operandType == 2)
        {
            updateTimePanel();
            
        }
    }
    /**
     * Return a calc value based on an operand.
     * @param operandType Identifies the operand.
     * @param operandId Operand ID.
     * @param level The level type
     */
    @SneakyThrows
    private CalcValue buildOperandValue(int operandType, String operandId, String level)
    {
        // Builds the CalcValue that setOperandValue stores. It returns null when there is no
        // context, no metadata manager, no measure ID, or an operand with no value builder.
        CalcValue value = null;
        OlapQDR olapQDR = null;
        
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return null;
        }
        // Test metadata manager.
        if (bbContext.getMetadataManager() == null)
        {
            return null;
        }
        
        switch (operandType)
        {
            // Base measure.
            case CalcStep.OPERAND_MEASURE: 
                {
                    if (operandId == null)
                    {
                        return null;
                    }
                    // The measure is stored as a QDR keyed by the measure dimension's ID. For
                    // example, measure ID m1 becomes a QDR with a single pair: measure dimension
                    // to m1. The value type is the OlapQDR class.
                    DimensionMember measureDimension = DataUtils.getMeasureDimension(null, bbContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID);
                    if(measureDimension == null)
                    {
                        return null;
                    }
                    olapQDR = new OlapQDR(measureDimension.getDimMemberID());
                    olapQDR.addDimMemberPair(measureDimension.getDimMemberID(), operandId);
                    value = new CalcValue(olapQDR, Class.forName("oracle.dss.selection.OlapQDR"));
                }
                break;
            // Base time member.
            case CalcStep.OPERAND_TIME_DIMMEMBER:
                // The base time member is read from the time panel's combos, not from operandId.
                value = getTimePanelCalcValue();
                break;
            default:
                break;
        }
        return value;
    }
    
    /*
     * Get the CalcValue from the TimePanel
     */
    @SneakyThrows
    private CalcValue getTimePanelCalcValue()
    {
        // Builds a one-pair QDR from the time panel's dimension and member combos. It returns null
        // when either combo has no DimensionMember selected.
        String dimension = null;
        String member= null;
        OlapQDR olapQDR = null;
        CalcValue calcValue = null;
        String timeHier = null;
        String timeLevel = null;
        TimePanel timePanel = getTimePanel();
        if (timePanel != null)
        {
            //Get the selected dimension
            BuilderCombo dimensionCombo = timePanel.getDimensionCombo();
            if(dimensionCombo != null)
            {
                Object selectedItem = dimensionCombo.getSelectedItem();
                if(selectedItem != null)
                {
                    if (selectedItem instanceof DimensionMember)
                    {
                        dimension = ((DimensionMember)selectedItem).getDimMemberID();
                        timeHier = ((DimensionMember)selectedItem).getHierarchyID();
                        timeLevel = ((DimensionMember)selectedItem).getLevelID();

                    }
                }
            }
            //Get the selected member
            BuilderCombo memberCombo = timePanel.getMemberCombo();
            if (memberCombo != null)
            {
                Object selectedItem = memberCombo.getSelectedItem();
                if (selectedItem != null)
                {
                    if (selectedItem instanceof DimensionMember)
                    {
                        member = ((DimensionMember)selectedItem).getDimMemberID();
                        timeHier = ((DimensionMember)selectedItem).getHierarchyID();
                        timeLevel = ((DimensionMember)selectedItem).getLevelID();
                    }
                }
            }
            
            olapQDR = new OlapQDR();
            //check for valid member selection
            if(dimension != null && member != null)
            {
                olapQDR.addDimMemberPair(dimension, member, timeHier, timeLevel);
                calcValue = new CalcValue(olapQDR, Class.forName("oracle.dss.selection.OlapQDR"));
            }
        }
        return calcValue;
    }
    
    /**
     * Process a change to a measure, update the base dimension member criteria.
     * @return True if successful.
     */
    private boolean fireMeasureUpdate() throws DataUtilException, MetadataManagerException 
    {
        DimensionMember dimMember = null;
        boolean success = true;

        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }

        // The selected measure ID is turned into its display label through the context's label
        // type. The title is changed only when that label is found and not empty.
        String measure = getSelectedItem(CalcStep.OPERAND_MEASURE);
        if (measure != null && measure.length() > 0)
        {
            dimMember = DataUtils.getMeasureLabel(bbContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID,
                                                  bbContext.getDisplayLabelType(), measure);
            measure = null;
            if (dimMember != null)
            {
                measure = dimMember.toString();
            }
        }
        if (measure != null && measure.length() > 0)
        {
            String values[]={measure};
            // The localized pattern is filled with the measure label as argument 0. For example, a
            // pattern "Base member for {0}" with label Sales gives "Base member for Sales".
            MessageFormat format = new MessageFormat(CalcBuilder.getIntlString("indexBaseDimMemberTitle"));
            String title = format.format(values);

            if(title != null || title.length() > 0)
            {
                m_lblQualifyQdrTitle.setText(title);
            }
            else
            {
                m_lblQualifyQdrTitle.setText(CalcBuilder.getIntlString("indexBaseDimMemberDefTitle"));
            }
            // Set the label properties.
            DataUtils.setLabelText(m_lblQualifyQdrTitle, m_lblQualifyQdrTitle.getText());
        }
        // Reloads the base time member from the step, then pushes the step's dimension-member QDR
        // into the panel. A failed time load skips the QDR refresh.
        success = initOperand(CalcStep.OPERAND_TIME_DIMMEMBER); // base time member
        if(!success)
        {
            return success;
        }
        // Focus is recorded before the panels are rebuilt and given back to the combo afterwards,
        // so a keyboard user stays on the measure combo.
        boolean hasFocus = m_cboMeasure.hasFocus();
        //Update Filter Combo Box change
        success = updateQDROperands(true);    
        // Writes the current measure selection back into the step without first reloading it from
        // the step.
        updateOperand(CalcStep.OPERAND_MEASURE, false);
        if(hasFocus)
        {
            m_cboMeasure.requestFocus();
        }
        return success;
    }
    
    /**
     * Return the String member ID from the calc value.
     */
    @SneakyThrows
    private String getOperandValue(CalcValue calcValue)
    {
        String value = null;
        String dim = null;
        OlapQDR olapQDR = null;
        
        // Test calc value
        if (calcValue == null)
        {
            return null;
        }
        
        // For a QDR value, the member is read from the measure dimension when one is set.
        // Otherwise it is read from the only dimension when the QDR holds exactly one. Any other
        // shape returns null.
        if (calcValue.getType() == Class.forName("oracle.dss.selection.OlapQDR"))
        {
            olapQDR = (OlapQDR)calcValue.getValue();
            String measureDim = olapQDR.getMeasureDim();
            
            if(measureDim != null)
            {
                dim = measureDim;
            }
            else
            {
                if(olapQDR.size() == 1)
                {
                    Enumeration dims = olapQDR.getDimensions();
                    dim = (String)dims.nextElement();
                }
            }
            if(dim == null)
            {
                return null;
            }
            // The member's string form is the returned ID. For example, a QDR holding measure
            // dimension M with member m1 returns "m1". An empty string becomes null.
            value = olapQDR.getDimMember(dim).toString();
            if (value == null || value.length() == 0)
            {
                return null;
            }
            else
            {
                value = new String(value);
            }
        }
        // A value of type String is returned as a copy of its text.
        if (calcValue.getType() == Class.forName("java.lang.String"))
        {
            value = new String((String)calcValue.getValue());
        }
        return value; 
    }
    
    /**
     * Return a combo based on an operand.
     * @param operandType Identifies the operand.
     */
    private BuilderCombo getOperandCombo(int operandType)
    {
        BuilderCombo combo = null;
        // Only the base measure has a combo. Every other operand gets null, which makes
        // updateOperand skip the load step and makes processComboEvent and setSelectedItem stop
        // early.
        switch(operandType)
        {
            case CalcStep.OPERAND_MEASURE: // base measure
                combo = m_cboMeasure;
                break;
            default:
               break;
        }
        return combo;
    }
    
    /**
     * Return the user object for a member name.
     */
    private DimensionMember getOperandItem(int operandType, String name, String nameType)
    {
        DimensionMember member = null;
        
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return null;
        }
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return null;
        }
        // Only a measure name can be resolved, through DataUtils.getMeasureLabel with the given
        // name type. Any other operand returns null.
        if (operandType == CalcStep.OPERAND_MEASURE) // base measure
        {
           member = DataUtils.getMeasureLabel(bbContext.getMetadataManager(), nameType, bbContext.getDisplayLabelType(), name);
        }
        return member;
    }
    
    /**
     * Return the operand ID based on the selected component ID.
     * @param component The event source.
     */
    private int getOperandType(Object component)
    {
        int operandType = -1;
        // Matches the event source by reference against the measure combo. Any other component
        // gives -1.
        if(component == m_cboMeasure)
        {
            operandType = 2; // base measure
        }
        return operandType;
    }
    
    
    /**
     * Return a calc value based on an operand.
     * @param operandType Identifies the operand.
     */
    private CalcValue getOperandValue(CalcStep calcStep, int operandType)
    {
        CalcValue value = null;
        
        // Reads an operand straight from the step's getter. A step of the wrong type, or an
        // unknown operand, gives null.
        if (calcStep == null || !(calcStep instanceof RelationshipIndexStep))
        {
            return null;
        }
        RelationshipIndexStep indexStep = (RelationshipIndexStep)calcStep;
        
        switch(operandType)
        {
            case CalcStep.OPERAND_MEASURE: // base measure
                value = indexStep.getIndexMeasure();

                break;
            case CalcStep.OPERAND_DIMMEMBER: // base dimension member
                value = indexStep.getIndexBaseDimMember();
                break;
            case CalcStep.OPERAND_TIME_DIMMEMBER: // base time member
                value = indexStep.getIndexBaseTimeMember();
                break;
            default:
                value = null;
                break;
        }
        return value;
    }
    
    /**
     * Return the selected user object in this UI.
     * @param operandType Identifies the operand, which implies the combo.
     * @return Object The value of the selected combo list item.
     */
    private Object getSelectedItemObject(int operandType)
    {
        BuilderCombo combo = getOperandCombo(operandType);
        if (combo == null)
        {
            return null;
        }
        return combo.getSelectedItem();
    }
    
    /**
     * Return the selected item in this UI. For measure items the type is always String.
     * @param operandType Identifies the operand, which implies the combo.
     * @return String The unique member ID or null if none is selected / empty.
     */
    private String getSelectedItem(int operandType)
    {
        String value = null;
        Object object = getSelectedItemObject(operandType);
        if (object != null)
        {
            // A DimensionMember gives its member ID. Any other selected object is cast to String.
            if (object instanceof DimensionMember)
            {
                value = ((DimensionMember)object).getDimMemberID();
            }
            else
            {
                // These are always string type.
                value = (String)object;
            }
        }
        return value;
    }
    
    /**
     * Init the base time member.
     */
    private boolean initBaseTimeMemberData()
        throws DataUtilException, MetadataManagerException
    {
        boolean success = true;
        RelationshipIndexStep indexStep = null;

        // Test builder context.
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        indexStep = (RelationshipIndexStep)calcStep;
        // Fills the time panel's combos from the step's stored base time member.
        updateTimePanel(indexStep.getIndexBaseTimeMember());

        // Filter
        Vector dimensionNames = getTimeDimensions(null);
        String dimension = (String)dimensionNames.elementAt(0);
        if ((dimension != null) && (dimension.length() > 0))
        {
            String hier = DataUtils.getDefaultHierarchy(bbContext.getMetadataManager(), dimension);
            Vector memberIDs = new Vector();
            DataUtils.getDimensionMembers(bbContext.getQueryContext(), dimension, hier, null, bbContext.getDisplayLabelType(), memberIDs);
        }
        return success;
    }
    

    /**
     * Update the time panel from the base time member value.
     * @param value The calcValue base time member.
     */
    private void updateTimePanel(CalcValue value) throws MetadataManagerException
    {
        String dim = null;
        String memberID = null;

        // Test builder context.
        BuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return;
        }
        TimePanel timePanel = getTimePanel();
        // Does nothing without a time panel or a stored value. A value that is not a QDR still
        // reaches the member-combo update below with a null dimension.
        if (timePanel != null && value != null)
        {
            BuilderCombo dimensionCombo = timePanel.getDimensionCombo();
            if(dimensionCombo != null)
            {
                Object member1 = value.getValue();
                if(member1 != null)
                {
                    if(member1 instanceof OlapQDR)
                    {
                        OlapQDR olapQDR = (OlapQDR)member1;
                        // Only the first dimension of the QDR is used. Its member data is taken as
                        // the member ID.
                        Enumeration dims = olapQDR.getDimensions();
                        if(dims.hasMoreElements())
                        {
                            dim = (String) dims.nextElement();
                            OlapQDRMember dimMember = (OlapQDRMember) olapQDR.getDimMember(dim);
                            memberID = (String) dimMember.getData();
                        }
                    
                        // The stored dimension and member are put in as non-sticky items by their
                        // labels, so they show even when they are not in the default lists. The
                        // member label is looked up through the dimension's default hierarchy.
                        dimensionCombo.replaceNonStickyItem(DataUtils.getDimensionLabel(bbContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID, bbContext.getDisplayLabelType(), dim), null);
                    }
                }
                BuilderCombo memberCombo = timePanel.getMemberCombo();
                String hier = DataUtils.getDefaultHierarchy(bbContext.getMetadataManager(), dim);
                memberCombo.replaceNonStickyItem(DataUtils.getDimensionMemberLabel(bbContext.getQueryContext(), DataUtils.LABEL_TYPE_ID, bbContext.getDisplayLabelType(), dim, hier, memberID), null);
            }
        }
    }
    
    /**
     * Init non-filter data, specific to a measure operand.
     * @param operandType Identifies the operand, which implies the combo.
     */
    private boolean initOperand(int operandType)
        throws DataUtilException, MetadataManagerException
    {
        boolean success = true;
        
        switch (operandType)
        {
            // Base measure combo.
            case CalcStep.OPERAND_MEASURE:
                // The measure combo is filled through the superclass's initMeasureData with fixed
                // flags.
                success = initMeasureData(getOperandCombo(operandType), true, false, true);
                break;
            // Base time member.
            case CalcStep.OPERAND_TIME_DIMMEMBER:
                success = initBaseTimeMemberData();
                break;
            // Operands with no data to load count as a success.
            default:
                return true;
        }
        return success;
    }
    
    /**
     * Select Multi Measures
     * Dialog for choosing multiple measures 
     */
    private boolean selectMultiMeasure()
    {
        CalcStep calcStep = null;
        CalcBuilderContext bbContext = null;
        
        // Test builder context.
        bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false; 
        }
        
        calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        
        if(!(calcStep instanceof RelationshipIndexStep))
        {
            return false;
        }
        // Pass the relationship index step to the class that handles the Multiple measure builder.
        return CalcBuilderUtils.showMultiMeasures(bbContext, calcStep, Utils.findParentDialog(this), null);
    }
    
    /**
     * Set the operand, e.g. a calc value in a level range.
     * @param calcStep CalcStep object.
     * @param operandID Identifies the operand, which implies the combo.
     */
    private boolean setOperandValue(CalcStep calcStep, int operandID, CalcValue value)
    {
        boolean success = true;
        RelationshipIndexStep indexStep = null;
        if (calcStep == null || !(calcStep instanceof RelationshipIndexStep))
        {
            return false;
        }
        indexStep = (RelationshipIndexStep)calcStep;
        
        // Writes an operand through the step's setter. Null clears it, as processComboEvent does
        // for the dependent members. An unknown operand returns false.
        switch(operandID)
        {
            case CalcStep.OPERAND_MEASURE: // base measure
                indexStep.setIndexMeasure(value);
                break;
            case CalcStep.OPERAND_DIMMEMBER: // base dimension member
                indexStep.setIndexBaseDimMember(value);
                break;
            case CalcStep.OPERAND_TIME_DIMMEMBER: // base time member
                indexStep.setIndexBaseTimeMember(value);
                break;
            default:
                success = false;
                break;
        }
        return success;
    }
    
    /**
     * Select a user listed member; When the selected object isn't listed, use the user object.
     * @param operandType Identifies the operand, which implies the combo.
     * @param name Member name. Depending on the selection mode, the default name or ID is used.
     */
    private boolean setSelectedItem(int operandType, String name)
    {
        boolean success = true;
        BuilderCombo combo = null; // source combo.
        CalcStep calcStep = null;
        CalcBuilderContext bbContext = null;
        int selIndex = -1; // display item location
        DimensionMember dimItem = null; // user object
        
        // Test builder context.
        bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        
        // Test calc step.
        calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        if(!(calcStep instanceof RelationshipIndexStep))
        {
            return false;
        }
        // Get operand combo array based on operand type
        combo = getOperandCombo(operandType);
        if (combo == null)
        {
            return false;
        }
        
        // Get a name, otherwise reset to default.
        if (name == null || name.length() == 0)
        {
            combo.setSelectedIndex(getDefaultSelectedIndex(operandType));
        }
        else
        {
            // Get location.
            selIndex = Utils.getSelectedIndex(combo.getListUserObjects(2), name);
            if (selIndex >= 0)
            {
                // Set selected.
                combo.setSelectedIndex(selIndex);
            }
            else
            {
                // Convert operand ID to user object, e.g. a member object for
                // a level value.
                dimItem = getOperandItem(operandType, name, DataUtils.LABEL_TYPE_ID);
                if (dimItem != null)
                {
                    // Replace non-sticky item.
                    combo.replaceNonStickyItem(dimItem, null);
                }
                else
                {
                    processOperandException(name);
                }
            }
        }
        return success;
    }
    
    /**
     * Submit data from a UI component into a CalcStep. When verbose is set, the step's value is first
     * loaded into the combo.
     * @param operandID Identifies the operand, which implies the combo.
     * @param verbose True to load the step's value into the combo first.
     */
    protected boolean updateOperand(int operandID, boolean verbose)
    {
        BuilderCombo combo = null; // source combo.
        String name = null;
        
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }

        if(!(calcStep instanceof RelationshipIndexStep))
        {
            return false;
        }
        // Null for every operand except the base measure. A combo-less operand loaded in verbose
        // mode returns true at once, without writing anything to the step.
        combo = getOperandCombo(operandID);
        
        if (verbose)
        {
            if (combo == null)
            {
                return true;
            }
            
            // The step's value is loaded under the initializing lock, so the combo change it
            // causes is not treated as a user action.
            setInitializing(true);
            CalcValue calcValue = null;
            calcValue = getOperandValue(calcStep, operandID);
            name = null;
            if (calcValue != null)
            {
                name = getOperandValue(calcValue);
            }
            
            // Store a current selection, but facilitate unlinked operands.
            // This is different from the default selection, which is list index
            // based.
            if (name != null)
            {
                setSelectedItem(operandID, name);
            }
             
            setInitializing(false);
        }
        // No validation.
        setOperandValue(calcStep, operandID, buildOperandValue(operandID, getSelectedItem(operandID), null));
        
        // Lets the superclass run its own handling of the same operand after the step has been
        // updated. The method then returns true in every case past the guards.
        super.updateOperand(operandID, verbose);
        return true;
    }
    
    /**
     * Return the dimensions of the selected measure that differ from the time dimensions.
     * @param qdr The currently selected measure
     */
    public Vector filterOutTime(OlapQDR qdr, MetadataManager mm) throws MetadataManagerException
    {
        MDMeasure mdObject = null;
        Vector result = new Vector();
        MDMeasure sampleMeasures[] = null;
        MDDimension mdDimensions[] = null;
        String measureID = null;
        String timeDim = null;

        // Returns null when the metadata manager or QDR is missing. It returns an empty vector
        // when the measure cannot be found by its unique ID.
        if( mm != null && qdr != null)
        {
            measureID = qdr.getMeasureDim();
            if(measureID != null)
            {        
                OlapQDRMember qdrMem = (OlapQDRMember)qdr.getDimMember(measureID);
                if(qdrMem != null)
                {
                    Object val = qdrMem.getData();
                    if(val != null)
                    {
                        mdObject = (MDMeasure)mm.getMDObject("Unique ID", val.toString(), "Measure");
                        if(mdObject != null)
                        {
                            sampleMeasures = new MDMeasure[1];
                            sampleMeasures[0] = mdObject;
                        }
                    }
                }
            }
        
            if(sampleMeasures != null)
            {
                // Takes the union of the measure's dimensions and drops every time dimension and
                // every empty ID. For example, dimensions Time, Product and Geography with Time as
                // the time dimension give Product and Geography.
                mdDimensions = mm.dimensionalityOfMeasures(sampleMeasures, "Union");
                Vector timeDimensions = Utils.getTimeDimensions(mm);

                for (int d = 0; d < mdDimensions.length; d++)
                {
                    String name = mdDimensions[d].getUniqueID();
                    boolean isTime = false;
                    Enumeration e = timeDimensions.elements();                 
                    while(e.hasMoreElements())
                    {
                        timeDim = (String) e.nextElement();
                        if(name != null && name.length() != 0)
                        {
                            if(timeDim.equals(name))
                            {
                                isTime = true;
                            }
                        }
                    }
                    if(!isTime && name != null && name.length() != 0)
                    {
                        result.addElement(name);
                    }
                }
                return result;
            }
            return result;
        }
        return null;
    }
    
    public OlapQDR getMeasureQDR(MetadataManager mm)
    {
        OlapQDR olapQDR = null;
        // Builds a QDR for the selected measure, keyed by the measure dimension's ID. It returns
        // null when no measure is selected or no measure dimension exists.
        if(mm != null)
        {
            DimensionMember measureDimension = DataUtils.getMeasureDimension(null, mm, DataUtils.LABEL_TYPE_ID);
            String operand = getSelectedItem(CalcStep.OPERAND_MEASURE);
            if((measureDimension != null) && (operand != null))
            {
                olapQDR = new OlapQDR(measureDimension.getDimMemberID());
                olapQDR.addDimMemberPair(measureDimension.getDimMemberID(), operand);
            }
        }
        return olapQDR;
    }
    
    /**
     * Set the qualified calc value.
     * @return True if successful.
     */
    @SneakyThrows
    private boolean updateQDROperands(boolean calcStepToUIFlag)
    {
        OlapQDR qdr = null;
        OlapQDR measureQDR = null;
        boolean success = true;
        Class valueType = null;
        
        CalcBuilderContext bbContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (bbContext == null)
        {
            return false;
        }
        
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcStep == null)
        {
            return false;
        }
        if(!(calcStep instanceof RelationshipIndexStep))
        {
            return false;
       }
        
        
        // Populate OLAP member dialog box multi-member selector, QDR object (OLAP,
        // object), a sequence of dimension member pairs, as shown in more dialog.
        if(calcStepToUIFlag)
        {
           
            CalcValue value = getOperandValue(calcStep, CalcStep.OPERAND_DIMMEMBER); // base dimension member
            if(value != null)
            {
                valueType = Class.forName("oracle.dss.selection.OlapQDR");
                if(value.getType() == valueType)
                {
                    qdr = (OlapQDR)value.getValue();
                }
            }
            
            // When the step holds no QDR of OlapQDR type, a clone of the selected measure's QDR is
            // used, so the panel gets its own copy. With neither available, the method returns
            // false.
            measureQDR = getMeasureQDR(bbContext.getMetadataManager());
            if(qdr == null)
            {
                if(measureQDR != null)
                {
                    qdr = (OlapQDR)measureQDR.clone();
                }
            }
            if(qdr == null)
            {
                return false;
            }
            
            // With a measure selected, time dimensions are passed to the panel with
            // setFilterDimensions. A metadata failure here is reported but does not stop the
            // update.
            if (measureQDR != null)
            {
                try
                {
                    Vector timeFilter = Utils.getTimeDimensions(bbContext.getMetadataManager());
                    m_dimensionMemberPanel.setFilterDimensions(timeFilter);
                }
                catch(MetadataManagerException mme)
                {
                    processException(new CalcBuilderException("BIB-15013", mme));
                }  
            }
            
            m_dimensionMemberPanel.setQDR(qdr);
            success = m_dimensionMemberPanel.updateData();
        }
        else // UI to CalcValue 
        {
            // The panel's QDR is stored only when it is non-null. Success means the panel produced
            // a QDR.
            qdr = m_dimensionMemberPanel.getQDR();
            if(qdr != null)
            {
                setOperandValue(calcStep, CalcStep.OPERAND_DIMMEMBER, new CalcValue(qdr, Class.forName("oracle.dss.selection.OlapQDR")));
            }
            success = (qdr != null); 
        }
        return success;
    }

    
    // Listeners 

    /**
     * Listener for all combo action events.
     */
    private class ComboListener implements ActionListener
    {
        ComboListener()
        {
            super();
        }
        
        /**
         * Any exception from processComboEvent is wrapped as BIB-15013 and reported through
         * processException, so a failure while handling the combo never escapes the Swing event
         * thread.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                processComboEvent(e);
            }
            catch (Exception exc)
            {
                processException(new CalcBuilderException("BIB-15013", exc));
            }
        }
    }   
}
