package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.calculation.client.calcBuilder.ValidateHint;
import oracle.dss.calculation.parser.gui.CalcParser;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/**
 * Step view that edits the two measures a RelationshipCalcStep compares (difference, ratio,
 * variance and their percent forms) through two BuilderCombo boxes of measures. Operand index 0 is
 * the left operand and 1 the right one (the other way round for a percent markup); each selection
 * is written back into the step as a one-pair QDR on the measure dimension.
 */
public class RelationshipCalcStepView extends DefaultCalcStepView implements StepView {

    /**
     * @see StepView#updateData
     */
    public boolean updateData(boolean initialize) {
        if (initialize) {
            // the stored operands are checked before the combo selections replace them
            processOperandExceptions(CalcBuilderUtils.toCalcStep(getPanelContent()));
        }
        if (!updateOperand(0, initialize))
            return false;
        if (!updateOperand(1, initialize))
            return false;
        return true;
    }

    /**
     * The step is valid when the parser can render it.
     *
     * @see StepView#validateContents
     */
    public boolean validateContents(Object oHint) {
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null)
            return false;

        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (!(step instanceof RelationshipCalcStep))
            return false;

        // no validation needed in this wizard state
        if (oHint instanceof ValidateHint && ((ValidateHint) oHint).getWizardState() == ValidateHint.WIZARD_BACK)
            return true;

        CalcParser parser = CalcBuilderUtils.createCalcParser(builderContext);
        String sOperand = (parser != null) ? parser.toString(step, DataUtils.LABEL_TYPE_ID) : null;
        if (sOperand == null) {
            processException(new CalcBuilderException("BIB-15017", null));
            return false;
        }
        return true;
    }

    /**
     * Fills both operand combos with the measures.
     */
    protected boolean initStepViewData() throws DataUtilException {
        if (m_cboLeftOperand == null || m_cboRightOperand == null)
            return false;

        if (!(CalcBuilderUtils.toCalcStep(getPanelContent()) instanceof RelationshipCalcStep))
            return false;

        if (!initMeasureData(m_cboLeftOperand, false, false))
            return false;
        return initMeasureData(m_cboRightOperand, false, false);
    }

    /**
     * Creates the two operand combos.
     */
    protected boolean initStepViewMembers() {
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null)
            return false;

        if (m_cboLeftOperand == null)
            m_cboLeftOperand = createOperandCombo(builderContext);
        if (m_cboRightOperand == null)
            m_cboRightOperand = createOperandCombo(builderContext);
        return true;
    }

    /**
     * Lays out the left and right operand rows.
     */
    protected boolean initStepViewUI() {
        if (!super.initStepViewUI())
            return false;

        setAlignmentX(Component.LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        m_lblLeftOperand = getOperandTitle(true);
        m_lblRightOperand = getOperandTitle(false);
        if (m_lblLeftOperand == null || m_lblRightOperand == null)
            return false;

        add(getOperandPanel(m_lblLeftOperand, m_cboLeftOperand));
        add(getOperandPanel(m_lblRightOperand, m_cboRightOperand));

        // give both operand titles the same width
        Vector labels = new Vector();
        labels.addElement(m_lblLeftOperand);
        labels.addElement(m_lblRightOperand);
        Utils.updateComponentWidth(labels);
        return true;
    }

    /**
     * Selects the step's operand in its combo when initializing (the first measure for the left
     * operand and the second for the right one when the step has none), then writes the selection
     * back into the step.
     */
    protected boolean updateOperand(int iOperand, boolean bInitialize) {
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null)
            return false;

        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (!(step instanceof RelationshipCalcStep))
            return false;
        RelationshipCalcStep relStep = (RelationshipCalcStep) step;

        BuilderCombo cbo = getOperandCombo(iOperand);
        if (cbo == null || cbo.getItemCount() == 0)
            return false;

        // a percent markup's first combo ("Percent markup of") is the selling measure, its right operand
        boolean bLeft = (iOperand == 0) != (step.getType() == CalcStep.CALCTYPE_PERCENTMARKUP);
        if (bInitialize) {
            setInitializing(true);
            String id = getMeasureID(bLeft ? relStep.getLeftOperand() : relStep.getRightOperand());
            if (id == null || !selectMeasure(cbo, id)) {
                Vector items = cbo.getListUserObjects(2);
                cbo.setSelectedIndex((iOperand == 1 && items.size() > 1) ? 1 : 0);
            }
            setInitializing(false);
        }

        CalcValue value = buildOperandValue(cbo.getSelectedItem());
        if (bLeft)
            relStep.setLeftOperand(value);
        else
            relStep.setRightOperand(value);

        // let the base class process the operand
        super.updateOperand(iOperand, bInitialize);
        return true;
    }

    // private methods -----------------------------------------------------------

    private BuilderCombo createOperandCombo(CalcBuilderContext builderContext) {
        BuilderCombo cbo = new BuilderCombo();
        cbo.setLocale(builderContext.getLocale());
        cbo.setEnabled(true);
        cbo.setEditable(false);
        cbo.setNonStickyItemCount(builderContext.getPopupItemCount());
        cbo.addUserListener(new MeasureComboListener());
        return cbo;
    }

    private JPanel getOperandPanel(JLabel label, BuilderCombo cbo) {
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        Dimension minRef = (builderContext != null) ? builderContext.getSize() : null;

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (minRef != null) {
            cbo.setPreferredSize(new Dimension(minRef.width / 3, cbo.getPreferredSize().height));
            cbo.setMinimumSize(cbo.getPreferredSize());
            cbo.setMaximumSize(cbo.getPreferredSize());
        }
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        panel.add(cbo);
        panel.add(Box.createHorizontalGlue());
        DataUtils.setLabelFor(label, cbo);
        return panel;
    }

    /**
     * The title of an operand for the step's type; a difference and a percent difference are
     * titled like a subtraction.
     */
    private JLabel getOperandTitle(boolean bLeft) {
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return null;

        String sKey = null;
        switch (step.getType()) {
        case CalcStep.CALCTYPE_DIFFERENCE:
        case CalcStep.CALCTYPE_PERCENTDIFFERENCE:
            sKey = "Subtraction";
            break;
        case CalcStep.CALCTYPE_PERCENTMARKUP:
            sKey = "PercentMarkup";
            break;
        case CalcStep.CALCTYPE_PERCENTVARIANCE:
            sKey = "PercentVariance";
            break;
        case CalcStep.CALCTYPE_RATIO:
            sKey = "Ratio";
            break;
        case CalcStep.CALCTYPE_VARIANCE:
            sKey = "Variance";
            break;
        default:
            return null;
        }
        String sText = CalcBuilder.getIntlString(sKey + (bLeft ? "LeftOp" : "RightOp"));
        return (sText != null) ? DataUtils.getLabel(sText, 2) : null;
    }

    private BuilderCombo getOperandCombo(int iOperand) {
        switch (iOperand) {
        case 0:
            return m_cboLeftOperand;
        case 1:
            return m_cboRightOperand;
        default:
            return null;
        }
    }

    /**
     * Selects the measure of the given ID, adding it as the non-sticky item when it is not listed.
     *
     * @return false if no such measure is found
     */
    private boolean selectMeasure(BuilderCombo cbo, String id) {
        Vector items = cbo.getListUserObjects(2);
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof DimensionMember && id.equals(((DimensionMember) item).getDimMemberID())) {
                cbo.setSelectedIndex(i);
                return true;
            }
        }
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        DimensionMember mem = DataUtils.getMeasureLabel(builderContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID,
                builderContext.getDisplayLabelType(), id);
        if (mem == null)
            return false;
        cbo.replaceNonStickyItem(mem, null);
        return true;
    }

    /**
     * A selected measure as a one-pair QDR on the measure dimension; null for anything else.
     */
    private CalcValue buildOperandValue(Object selected) {
        if (!(selected instanceof DimensionMember))
            return null;
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null || builderContext.getMetadataManager() == null)
            return null;
        DimensionMember measDim = DataUtils.getMeasureDimension(null, builderContext.getMetadataManager(),
                builderContext.getDisplayLabelType());
        if (measDim == null || measDim.getDimMemberID() == null)
            return null;

        QDR qdr = new QDR();
        qdr.setMeasureDim(measDim.getDimMemberID());
        qdr.addDimMemberPair(measDim.getDimMemberID(), ((DimensionMember) selected).getDimMemberID());
        return new CalcValue(qdr, QDR.class);
    }

    /**
     * The measure ID of a one-pair QDR operand; null for anything else.
     */
    private String getMeasureID(CalcValue value) {
        if (value == null || !(value.getValue() instanceof QDR))
            return null;
        QDR qdr = (QDR) value.getValue();
        if (qdr.size() != 1)
            return null;
        Object oDim = qdr.getDimensions().nextElement();
        QDRMember member = (oDim != null) ? qdr.getDimMember((String) oDim) : null;
        return (member != null && member.getType() == QDRMember.FIXED) ? member.toString() : null;
    }

    // //////////////////////////////////// data members ////////////////////////////////////

    // the left operand combo-box
    protected BuilderCombo m_cboLeftOperand;

    // the right operand combo-box
    protected BuilderCombo m_cboRightOperand;

    // the left operand title
    protected JLabel m_lblLeftOperand;

    // the right operand title
    protected JLabel m_lblRightOperand;

    // ////////////////////////////// measure combo-box listener ///////////////////////////////
    private class MeasureComboListener implements ActionListener {
        MeasureComboListener() {}

        /**
         * On "more", lets the user pick a measure from the member list dialog; then writes the
         * selection into the step.
         */
        public void actionPerformed(ActionEvent event) {
            if (isInitializing())
                return;

            CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
            if (builderContext == null)
                return;

            int iOperand = (event.getSource() == m_cboLeftOperand) ? 0
                         : (event.getSource() == m_cboRightOperand) ? 1 : -1;
            BuilderCombo cbo = getOperandCombo(iOperand);
            if (cbo == null)
                return;

            String itemValue = cbo.isValidDefaultItem(cbo.getSelectedItem());
            if (itemValue != null && itemValue.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE)) {
                DimensionMember selMember = null;
                try {
                    DimensionMember measDim = DataUtils.getMeasureDimension(null, builderContext.getMetadataManager(),
                            builderContext.getDisplayLabelType());
                    String dimID = (measDim != null) ? measDim.getDimMemberID() : null;
                    String hierID = DataUtils.getDefaultHierarchy(builderContext.getMetadataManager(), dimID);
                    BICompositeFilter filter = MeasureFilter.getBICompositeFilter(DEFAULT_DATA_TYPES, true,
                            new MeasureFilter(builderContext.getQueryFilter()));
                    Object previous = cbo.getPreviouslySelectedItem();
                    String defaultMember = (previous instanceof DimensionMember)
                            ? ((DimensionMember) previous).getDimMemberID() : null;

                    if (dimID != null) {
                        if (builderContext.getContainer() instanceof Dialog)
                            selMember = Utils.showMemberListDialog((Dialog) builderContext.getContainer(), builderContext,
                                    dimID, hierID, null, builderContext.getDisplayLabelType(), null, null,
                                    getContainer(), filter, defaultMember);
                        else if (builderContext.getContainer() instanceof Frame)
                            selMember = Utils.showMemberListDialog((Frame) builderContext.getContainer(), builderContext,
                                    dimID, hierID, null, builderContext.getDisplayLabelType(), null, null,
                                    getContainer(), filter, defaultMember);
                        else
                            selMember = Utils.showMemberListDialog(builderContext, dimID, hierID, null,
                                    builderContext.getDisplayLabelType(), null, null, getContainer(), filter,
                                    defaultMember);
                    }
                } catch (Exception e) {
                    processException(e);
                }

                // a cancelled dialog restores the previous selection
                if (selMember == null && cbo.getPreviouslySelectedItem() instanceof DimensionMember)
                    selMember = (DimensionMember) cbo.getPreviouslySelectedItem();

                setInitializing(true);
                if (selMember == null || !selectMeasure(cbo, selMember.getDimMemberID()))
                    cbo.setSelectedIndex(0);
                setInitializing(false);
            }
            // update the step with the current selection
            updateOperand(iOperand, false);
        }
    }
}
