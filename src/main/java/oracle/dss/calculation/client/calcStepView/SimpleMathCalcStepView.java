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
import oracle.dss.calculation.parser.gui.CalcParserUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/**
 * Step view that edits the two operands of a SimpleMathCalcStep through two BuilderCombo boxes.
 * Operand index 0 is always the left operand and 1 the right one. Combo items are dimension
 * members or measures depending on m_bIsMeasDim, and each selection is written back into the step
 * as a CalcValue.
 */
public class SimpleMathCalcStepView extends DefaultCalcStepView implements StepView {

    // methods of interface StepView ---------------------------------------------

    /**
     * @see StepView#updateData
     */
    public boolean updateData(boolean initialize) {
        // These indices must match those in getOperandCombo, getOperandValue and setOperandValue.
        final int iLEFT_OPERAND = 0, iRIGHT_OPERAND = 1;

        boolean rc = false;

        // process exceptions only on first pass
        if (initialize == true) {
            // Runs only on the first pass, and before either operand is rewritten, so that it
            // receives the operands as stored in the step and not the ones updateOperand sets from
            // the combo selections.
            processOperandExceptions(CalcBuilderUtils.toCalcStep(getPanelContent()));
        }

        // update left operand if necessary -----------------------------------

        if ((rc = updateOperand(iLEFT_OPERAND, initialize)) == false) {
            return rc;
        }

        // update right operand if necessary ----------------------------------

        if ((rc = updateOperand(iRIGHT_OPERAND, initialize)) == false) {
            return rc;
        }

        return true;
    }

    /**
     * @see StepView#validateContents
     */
    public boolean validateContents(Object oHint) {
        boolean rc = false;
        boolean bIsOperandZero = false;
        String sOperand = null;
        CalcBuilderContext builderContext = null;
        CalcStep calcSelectedStep = null;
        CalcParser parser = null;

        // get calculation context
        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return false;
        }

        // get calculation step associated with this panel
        calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcSelectedStep == null) {
            return false;
        }
        if (!(calcSelectedStep instanceof SimpleMathCalcStep)) {
            return false;
        }

        // no validation needed in this wizard state
        if (((ValidateHint) oHint).getWizardState() == ValidateHint.WIZARD_BACK) {
            return true;
        }

        // create an instance of the parser
        parser = CalcBuilderUtils.createCalcParser(builderContext);

        // validate step contents -----------------------------------------------

        if (parser != null) {
            sOperand = parser.toString(calcSelectedStep, DataUtils.LABEL_TYPE_ID);
        }
        // A missing parser or a step the parser cannot render counts as invalid and is reported as
        // BIB-15017.
        rc = (sOperand == null) ? false : true;

        // reject a zero right operand of a division step -----------------------

        if ((rc == true) && (calcSelectedStep.getType() == CalcStep.CALCTYPE_DIVISION)) {
            bIsOperandZero = isValueZero(((SimpleMathCalcStep) calcSelectedStep).getRightOperand());
            rc = (bIsOperandZero == true) ? false : true;
        }

        // handle error processing if validation failed
        if (rc == false) {
            String sExceptionString = "BIB-15017";
            // bIsOperandZero is set only by the zero check, so BIB-15018 replaces BIB-15017 only
            // when that check failed.
            if (bIsOperandZero == true) {
                sExceptionString = "BIB-15018";
            }
            processException(new CalcBuilderException(sExceptionString, null));
        }

        return rc;
    }

    /**
     * Populate the operand combo-boxes with the members of the step's dimension
     */
    public boolean initStepViewData() {
        boolean rc = false;
        CalcBuilderContext builderContext = null;
        CalcStep calcSelectedStep = null;
        String sDimName = null;

        // The combos are created in initStepViewMembers, which must run before this method.
        if ((m_cboLeftOperand == null) || (m_cboRightOperand == null)) {
            return false;
        }

        // get calculation context
        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return false;
        }

        // get calculation step associated with this panel
        calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcSelectedStep == null) {
            return false;
        }
        if (!(calcSelectedStep instanceof SimpleMathCalcStep)) {
            return false;
        }

        // get the dimension the step operates on
        sDimName = calcSelectedStep.getDimension();
        if ((sDimName == null) || (sDimName.length() == 0)) {
            return false;
        }

        // updateOperand, buildOperandValue and initOperandData's caller all read this flag later.
        // Until this method runs, the dimension is treated as a regular one.
        m_bIsMeasDim = DataUtils.isMeasureDimension(null, builderContext.getMetadataManager(), sDimName);
        try {
            if (m_bIsMeasDim) {
                rc = initMeasDimData(calcSelectedStep);
            } else {
                rc = initDimensionData(sDimName, calcSelectedStep);
            }
        } catch (Exception e) {
            // Any failure while loading members is reported as BIB-15016. rc is then still false,
            // so the method returns false.
            processException(new CalcBuilderException("BIB-15016", e));
        }
        return rc;
    }

    /**
     * Lay out the left and right operand panels
     */
    public boolean initStepViewUI() {
        boolean rc = false;
        JPanel panelLeft = null;
        JPanel panelRight = null;
        Vector labels = null;

        // initialize base class
        if ((rc = super.initStepViewUI()) == false) {
            return rc;
        }

        // The parent and both rows use LEFT_ALIGNMENT so that BoxLayout stacks the rows flush on
        // the left edge.
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // left operand panel
        panelLeft = getLeftOperandPanel();
        if (panelLeft == null) {
            return false;
        }
        panelLeft.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        panelLeft.setAlignmentX(Component.LEFT_ALIGNMENT);

        // right operand panel
        panelRight = getRightOperandPanel();
        if (panelRight == null) {
            return false;
        }
        panelRight.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        panelRight.setAlignmentX(Component.LEFT_ALIGNMENT);

        add(panelLeft);
        add(panelRight);

        // give both operand titles the same width
        labels = new Vector();
        labels.addElement(m_lblLeftOperand);
        labels.addElement(m_lblRightOperand);
        Utils.updateComponentWidth(labels);

        return true;
    }

    // //////////////////////////////// protected methods ////////////////////////////////

    /**
     * Return the index of the default operand combo-box selection
     */
    protected int getDefaultSelectedIndex(int iOperand, CalcStep calcSelectedStep) {
        // This constant is compared against the operand index, not against an item index. It
        // matches the left operand, index 0.
        final int iDEFAULT_ITEM = 0;
        int rc = 0;
        BuilderCombo cboSource = null;
        Vector listItems = null;

        // get a handle to the operand combo-box
        cboSource = getOperandCombo(iOperand, calcSelectedStep);
        if (cboSource == null) {
            return rc;
        }

        // return the index of the selection to default
        if (iDEFAULT_ITEM == iOperand) {
            rc = 0;
        } else if (1 == iOperand) {
            // The right operand defaults to the second user item when there are at least two. For
            // example, with members A and B the left combo starts on A and the right on B. With
            // zero or one item both start at index 0.
            listItems = cboSource.getListUserObjects(2);
            rc = (listItems.size() <= 1) ? 0 : 1;
        } else {
            rc = 0;
        }
        return rc;
    }

    /**
     * Create a panel with a label followed by a combo-box containing the first
     * operand, initialized to a default selection
     */
    protected JPanel getLeftOperandPanel() {
        CalcBuilderContext builderContext = null;
        Dimension minRef = null;
        JPanel panelRet = null;

        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return null;
        }
        // getSize may return null; the combo then keeps its natural size.
        minRef = builderContext.getSize();

        // define the operand panel
        panelRet = new JPanel();
        panelRet.setLayout(new BoxLayout(panelRet, BoxLayout.X_AXIS));

        // create the operand title
        m_lblLeftOperand = getLeftOperandTitle(2);

        // adjust operand combo-box width
        if (minRef != null) {
            // For example, a context width of 900 gives a combo 300 wide at its natural height.
            // Minimum and maximum are pinned to that size so BoxLayout does not stretch the combo,
            // and the glue takes the remaining width.
            m_cboLeftOperand.setPreferredSize(new Dimension(minRef.width / 3, m_cboLeftOperand.getPreferredSize().height));
            m_cboLeftOperand.setMinimumSize(m_cboLeftOperand.getPreferredSize());
            m_cboLeftOperand.setMaximumSize(m_cboLeftOperand.getPreferredSize());
        }

        // add label & operand to panel
        panelRet.add(m_lblLeftOperand);
        panelRet.add(Box.createRigidArea(new Dimension(4, 0)));
        panelRet.add(m_cboLeftOperand);
        panelRet.add(Box.createHorizontalGlue());
        DataUtils.setLabelFor(m_lblLeftOperand, m_cboLeftOperand);

        return panelRet;
    }

    /**
     * Return a title for the left operand based on the selected calculation
     * step type (if possible, otherwise return null)
     */
    protected JLabel getLeftOperandTitle(int nTitleLabelType) {
        JLabel lblLeftOperand = null;
        CalcStep calcSelectedStep = null;
        String sIntlKey = null;
        String sIntlString = null;

        calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcSelectedStep == null) {
            return null;
        }

        // Only the addition, division, multiplication and subtraction types have a title key. Any
        // other type leaves the key null, and the method then returns a null label.
        switch (calcSelectedStep.getType()) {
        case CalcStep.CALCTYPE_ADDITION: {
            sIntlKey = "AdditionLeftOp";
            break;
        }
        case CalcStep.CALCTYPE_DIVISION: {
            sIntlKey = "DivisionLeftOp";
            break;
        }
        case CalcStep.CALCTYPE_MULTIPLICATION: {
            sIntlKey = "MultiplicationLeftOp";
            break;
        }
        case CalcStep.CALCTYPE_SUBTRACTION: {
            sIntlKey = "SubtractionLeftOp";
            break;
        }
        default:
            break;
        }

        // get reference to the internationalized string
        if ((sIntlKey != null) && (sIntlKey.length() > 0)) {
            // If getIntlString returns null, no label is built and null is returned.
            sIntlString = CalcBuilder.getIntlString(sIntlKey);
        }

        // get the title label
        if (sIntlString != null) {
            lblLeftOperand = DataUtils.getLabel(sIntlString, nTitleLabelType);
        }

        return lblLeftOperand;
    }

    /**
     * Create a panel with a label followed by a combo-box containing the second
     * operand, initialized to a default selection
     */
    protected JPanel getRightOperandPanel() {
        CalcBuilderContext builderContext = null;
        Dimension minRef = null;
        JPanel panelRet = null;

        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return null;
        }
        minRef = builderContext.getSize();

        // define the operand panel
        panelRet = new JPanel();
        panelRet.setLayout(new BoxLayout(panelRet, BoxLayout.X_AXIS));

        // create the operand title
        m_lblRightOperand = getRightOperandTitle(2);

        // adjust operand combo-box width
        if (minRef != null) {
            // Same one-third width rule as the left combo, so both operand rows line up.
            m_cboRightOperand.setPreferredSize(new Dimension(minRef.width / 3, m_cboRightOperand.getPreferredSize().height));
            m_cboRightOperand.setMinimumSize(m_cboRightOperand.getPreferredSize());
            m_cboRightOperand.setMaximumSize(m_cboRightOperand.getPreferredSize());
        }

        // add label & operand to panel
        panelRet.add(m_lblRightOperand);
        panelRet.add(Box.createRigidArea(new Dimension(4, 0)));
        panelRet.add(m_cboRightOperand);
        panelRet.add(Box.createHorizontalGlue());
        DataUtils.setLabelFor(m_lblRightOperand, m_cboRightOperand);

        return panelRet;
    }

    /**
     * Return a title for the right operand based on the selected calculation
     * step type (if possible, otherwise return null)
     */
    protected JLabel getRightOperandTitle(int nTitleLabelType) {
        JLabel lblRightOperand = null;
        CalcStep calcSelectedStep = null;
        String sIntlKey = null;
        String sIntlString = null;

        calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (calcSelectedStep == null) {
            return null;
        }

        // Same type-to-key mapping as the left title, using the right-operand keys.
        switch (calcSelectedStep.getType()) {
        case CalcStep.CALCTYPE_ADDITION: {
            sIntlKey = "AdditionRightOp";
            break;
        }
        case CalcStep.CALCTYPE_DIVISION: {
            sIntlKey = "DivisionRightOp";
            break;
        }
        case CalcStep.CALCTYPE_MULTIPLICATION: {
            sIntlKey = "MultiplicationRightOp";
            break;
        }
        case CalcStep.CALCTYPE_SUBTRACTION: {
            sIntlKey = "SubtractionRightOp";
            break;
        }
        default:
            break;
        }

        // get reference to the internationalized string
        if ((sIntlKey != null) && (sIntlKey.length() > 0)) {
            sIntlString = CalcBuilder.getIntlString(sIntlKey);
        }

        // get the title label
        if (sIntlString != null) {
            lblRightOperand = DataUtils.getLabel(sIntlString, nTitleLabelType);
        }

        return lblRightOperand;
    }

    /**
     * Initialize internal state; create builder components
     * 
     * @return <a href="SimpleMathCalcStepView.html#_top_">true</a> upon
     *         success; <a href="SimpleMathCalcStepView.html#_top_">false</a>
     *         otherwise
     */
    protected boolean initStepViewMembers() {
        // the size of the popup list in items
        int nPopupItemCount = -1;

        // get calculation builder context
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        // Without a context, the base class is not initialized either.
        if (builderContext == null) {
            return false;
        }

        // get size of popup list
        nPopupItemCount = builderContext.getPopupItemCount();

        // initialize base class
        super.initStepViewMembers();

        // The combos are created only once. Repeated calls keep the existing combos, their items
        // and their single listener.
        if (m_cboLeftOperand == null) {
            m_cboLeftOperand = new BuilderCombo();

            // useful in case of text formatting
            m_cboLeftOperand.setLocale(builderContext.getLocale());

            m_cboLeftOperand.setEnabled(true);
            // An editable combo lets the user type a number or a member name; buildOperandValue
            // parses such text.
            m_cboLeftOperand.setEditable(isLeftOperandEditable());

            // set the number of static (non-sticky) items to display in popup
            m_cboLeftOperand.setNonStickyItemCount(nPopupItemCount);

            // listen for events from the operand combo-box
            m_cboLeftOperand.addUserListener(new MemberComboListener());
        }

        if (m_cboRightOperand == null) {
            m_cboRightOperand = new BuilderCombo();

            // useful in case of text formatting
            m_cboRightOperand.setLocale(builderContext.getLocale());

            m_cboRightOperand.setEnabled(true);
            m_cboRightOperand.setEditable(isRightOperandEditable());

            // set the number of static (non-sticky) items to display in popup
            m_cboRightOperand.setNonStickyItemCount(nPopupItemCount);

            // listen for events from the operand combo-box
            m_cboRightOperand.addUserListener(new MemberComboListener());
        }

        return true;
    }

    /**
     * To be overridden by subclasses which wish to specify their own left
     * operand editability attribute value
     */
    protected boolean isLeftOperandEditable() {
        // Returning true permits typed operands. Subclasses override this to lock the left combo
        // to listed items.
        return true;
    }

    /**
     * To be overridden by subclasses which wish to specify their own right
     * operand editability attribute value
     */
    protected boolean isRightOperandEditable() {
        // Right-operand counterpart of isLeftOperandEditable.
        return true;
    }

    /**
     * Update processed member of specified operand
     */
    protected boolean updateOperand(int iOperand, boolean bInitialize) {
        try {
            final int nDATA_POPULATED = 0;

            BuilderCombo cboSource = null;
            CalcBuilderContext builderContext = null;
            CalcStep calcSelectedStep = null;
            CalcValue calcValMember = null;
            DimensionMember selMember = null;
            int nIndex = -1;
            String sText = null;

            // get calculation context
            builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
            if (builderContext == null) {
                return false;
            }

            // get calculation step associated with this panel
            calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
            if (calcSelectedStep == null) {
                return false;
            }
            if (!(calcSelectedStep instanceof SimpleMathCalcStep)) {
                return false;
            }

            // get a handle to the operand being processed
            cboSource = getOperandCombo(iOperand, calcSelectedStep);
            if (cboSource == null) {
                return false;
            }

            // if the operand combo-box is empty, no operation necessary
            if (nDATA_POPULATED == cboSource.getItemCount()) {
                return false;
            }

            // update the caller's data
            if (bInitialize == true) {
                // While this flag is set, MemberComboListener ignores the events fired by the
                // programmatic selection changes below. The flag must be cleared again before the
                // operand is written back.
                setInitializing(true);

                // determine selected operand if initializing
                nIndex = getDefaultSelectedIndex(iOperand, calcSelectedStep);

                // get operand value
                calcValMember = getOperandValue(calcSelectedStep, iOperand);

                // map current operand value text
                sText = getOperandValue(calcValMember);

                // initialize the selected operand
                if ((sText == null) || (sText.length() == 0)) {
                    // With no stored text, the step has no operand yet, so the default index is
                    // selected.
                    cboSource.setSelectedIndex(nIndex);
                } else {

                    // Numeric constants are shown exactly as stored, as the item text.
                    if (Class.forName("java.lang.Float") == calcValMember.getType()
                            || Class.forName("java.lang.Long") == calcValMember.getType()) {
                        /*
                         * the value entered by user is a numeric constant, so
                         * simply set the value to the combo
                         */
                        cboSource.setSelectedItem(sText);
                    } else if (Class.forName("oracle.dss.util.QDR") == calcValMember.getType()
                            || Class.forName("oracle.dss.selection.OlapQDR") == calcValMember.getType()) {
                        /*
                         * this is a dimension member, find the index of this value
                         * and set the selected index
                         */
                        Vector userObjects = cboSource.getListUserObjects(2);
                        // A negative position means the stored member is not among the loaded
                        // items.
                        int itemPos = Utils.getSelectedIndex(userObjects, sText);
                        if (itemPos >= 0)
                            /* the item is already in the list */
                            cboSource.setSelectedIndex(itemPos);
                        else {
                            /*
                             * it's not in the combo, so load this dimension member,
                             * add it to the combo, and set it as selected
                             */
                            if (m_bIsMeasDim) {
                                // Member labels are looked up by the stored text, in the measures
                                // metadata or in the step's dimension. The result replaces a
                                // non-sticky item, so the combo can show it.
                                selMember = DataUtils.getMeasureLabel(builderContext.getMetadataManager(),
                                        DataUtils.LABEL_TYPE_ID, builderContext.getDisplayLabelType(), sText);
                            } else {
                                selMember = DataUtils.getDimensionMemberLabel(builderContext.getQueryContext(), DataUtils.LABEL_TYPE_ID,
                                        builderContext.getDisplayLabelType(), calcSelectedStep.getDimension(), null, sText);
                            }
                            if (selMember != null)
                                cboSource.replaceNonStickyItem(selMember, null);
                        }
                    } else {
                        // Other types, such as locale-formatted Double values, are shown as plain
                        // text.
                        cboSource.setSelectedItem(sText);
                    }
                }

                setInitializing(false);
            }

            // update associated CalcValue
            calcValMember = buildOperandValue(calcSelectedStep.getDimension(),
                    getSelectedMember(iOperand, calcSelectedStep));
            if (setOperandValue(calcSelectedStep, iOperand, calcValMember) == false) {
                return false;
            }

            // let the base class process the operand
            super.updateOperand(iOperand, bInitialize);

            // success!
            return true;
        } catch (Throwable thrown) {
            // Class.forName throws a checked ClassNotFoundException. rethrow passes it and
            // everything else through unwrapped, without adding a throws clause to this override.
            throw rethrow(thrown);
        }
    }

    // private methods -----------------------------------------------------------

    /**
     * Given the source of a user event, return the operand type
     */
    private int getOperandType(Object oSource) {
        // Any source other than the two combos yields -1, which the listener ignores.
        final int iLEFT_OPERAND = 0, iRIGHT_OPERAND = 1;
        int rc = -1;

        // get a handle to the operand being processed
        if (oSource == m_cboLeftOperand) {
            rc = iLEFT_OPERAND;
        } else if (oSource == m_cboRightOperand) {
            rc = iRIGHT_OPERAND;
        } else {
            rc = -1;
        }
        return rc;
    }

    /**
     * Return the specified operand's associated CalcValue
     */
    private CalcValue getOperandValue(CalcStep calcSelectedStep, int iOperand) {
        final int iLEFT_OPERAND = 0, iRIGHT_OPERAND = 1;

        CalcValue rc = null;

        if ((calcSelectedStep == null) || !(calcSelectedStep instanceof SimpleMathCalcStep)) {
            return null;
        }

        // get the requested operand value
        switch (iOperand) {
        case (iLEFT_OPERAND):
            rc = ((SimpleMathCalcStep) calcSelectedStep).getLeftOperand();
            break;
        case (iRIGHT_OPERAND):
            rc = ((SimpleMathCalcStep) calcSelectedStep).getRightOperand();
            break;
        default:
            rc = null;
            break;
        }
        return rc;
    }

    /**
     * Get the selected member of the specified operand combo
     */
    private Object getSelectedMember(int iOperand, CalcStep calcSelectedStep) {
        Object rc = null;
        BuilderCombo cboSource = null;

        // get a handle to the operand being processed
        cboSource = getOperandCombo(iOperand, calcSelectedStep);
        if (cboSource == null) {
            return null;
        }

        // get currently selected item
        rc = cboSource.getSelectedItem();
        return rc;
    }

    /**
     * Initialize data for regular dimension
     */
    private boolean initDimensionData(String sDimName, CalcStep calcSelectedStep) throws DataUtilException {
        // builder context
        CalcBuilderContext builderContext = null;

        // dimension members vector
        Vector dimMemList = null;

        // ok
        boolean rc = false;

        // get a handle to the builder context
        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return false;
        }

        // get a list of (possible) dimension members
        dimMemList = new Vector();
        // If the lookup fails or returns no members, both combos are left untouched.
        rc = DataUtils.getDimensionMembers(builderContext.getQueryContext(), sDimName, null,
                null,
                builderContext.getDisplayLabelType(), dimMemList);
        if ((rc == false) || (0 == dimMemList.size())) {
            return false;
        }

        // initialize member combo items
        setInitializing(true);
        // Both combos are filled from the same member list. The initializing flag is cleared on
        // every return path.
        rc = initOperandData(dimMemList, 0, false, calcSelectedStep);
        if (rc == false) {
            setInitializing(false);
            return rc;
        }
        rc = initOperandData(dimMemList, 1, false, calcSelectedStep);
        if (rc == false) {
            setInitializing(false);
            return rc;
        }
        setInitializing(false);
        return true;
    }

    /**
     * Initialize data for measures dimension
     */
    private boolean initMeasDimData(CalcStep calcSelectedStep) {
        // builder context
        CalcBuilderContext builderContext = null;

        // measures and their labels
        Vector measuresList = null;
        Vector measuresLabelList = null;
        boolean rc = false;

        // get a handle to the builder context
        builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null) {
            return false;
        }

        // get a list of (possible) measures
        measuresLabelList = new Vector();
        measuresList = DataUtils.getMeasures(builderContext);
        // A null or empty measure list leaves rc false, so BIB-15023 is reported.
        if (measuresList != null && measuresList.size() > 0) {
            rc = DataUtils.getMeasuresLabel(builderContext.getMetadataManager(), DataUtils.LABEL_TYPE_ID,
                    builderContext.getDisplayLabelType(), measuresList, measuresLabelList);
        }
        if ((rc == false) || (0 == measuresLabelList.size())) {
            processException(new CalcBuilderException("BIB-15023", null));
            return false;
        }

        // initialize member combo items
        setInitializing(true);
        rc = initOperandData(measuresLabelList, 0, true, calcSelectedStep);
        if (rc == false) {
            setInitializing(false);
            return rc;
        }
        rc = initOperandData(measuresLabelList, 1, true, calcSelectedStep);
        if (rc == false) {
            setInitializing(false);
            return rc;
        }
        setInitializing(false);
        return true;
    }

    /**
     * Initialize items in specified operand member combo-box
     */
    private boolean initOperandData(Vector memberList, int nId, boolean bIsMeasDim, CalcStep calcSelectedStep) {
        // loop iterator / item count
        int i = 0, j = 0;

        // combo-box being initialized
        BuilderCombo cboSource = null;

        // default initial size
        int nUserListItemsCount = -1;

        boolean bValidDefItem = true;

        if ((memberList == null) || (memberList.size() == 0)) {
            return false;
        }

        // get reference to the specified operand combo-box
        cboSource = getOperandCombo(nId, calcSelectedStep);
        if (cboSource == null) {
            return false;
        }
        // Clears the previous items so that re-initialization replaces the list and does not
        // append to it.
        cboSource.flushContents();

        // add specified items, honoring static (non-sticky) line number
        nUserListItemsCount = cboSource.getNonStickyItemCount();
        // A count of -1 means no limit, and a count larger than the list is capped at the list
        // size. For example, with 50 members and a count of 20, the first 20 are listed and the
        // rest are reached through "more".
        if (nUserListItemsCount == -1 || nUserListItemsCount > memberList.size()) {
            nUserListItemsCount = memberList.size();
        }
        for (i = j = 0; i < nUserListItemsCount; i++) {
            cboSource.addItem(memberList.elementAt(j++), 2, null);
        }

        // add the 'more' item if there are more items potentially available
        if (bIsMeasDim)
            bValidDefItem = true;
        else
            bValidDefItem = cboSource.canAddItemToCombo(memberList, BuilderCombo.STICKYITEM_MORE);

        // Measures always get the "more" item. A regular dimension gets it only if
        // canAddItemToCombo allows it.
        if (bValidDefItem == true) {
            cboSource.addItem(BuilderCombo.STICKYITEM_MORE, 1, null);
        }

        // initialize combo items
        cboSource.initializeContents();
        return true;
    }

    /**
     * Set the specified operand's associated CalcValue
     */
    private boolean setOperandValue(CalcStep calcSelectedStep, int iOperand, CalcValue calcValue) {
        // Any index other than 0 or 1 leaves the step unchanged and returns false.
        final int iLEFT_OPERAND = 0, iRIGHT_OPERAND = 1;
        boolean rc = false;

        if ((calcSelectedStep == null) || !(calcSelectedStep instanceof SimpleMathCalcStep)) {
            return false;
        }

        // set the specified operand value
        switch (iOperand) {
        case (iLEFT_OPERAND):
            ((SimpleMathCalcStep) calcSelectedStep).setLeftOperand(calcValue);
            rc = true;
            break;
        case (iRIGHT_OPERAND):
            ((SimpleMathCalcStep) calcSelectedStep).setRightOperand(calcValue);
            rc = true;
            break;
        default:
            rc = false;
            break;
        }
        return rc;
    }

    /**
     * Turns a combo selection into a CalcValue. A DimensionMember becomes a one-pair QDR, a String
     * becomes a number or a parsed reference, and anything else becomes null.
     */
    private CalcValue buildOperandValue(String sDimName, Object oSelectedMember) {
        CalcValue rc = null;
        DimensionMember selMember = null;
        DimensionMember measDim = null;
        QDR qvSelMember = null;
        String sText = null;
        CalcParser parser = null;
        String sCalcRefString = null;
        CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (builderContext == null)
            return rc;

        if ((sDimName == null) || (oSelectedMember == null) || (builderContext.getMetadataManager() == null))
            return rc;

        // process DimensionMember & QDR selected members
        try {
            // Typed text arrives as a String, so this cast throws and control goes to the catch
            // block. Any other exception raised while building the QDR also ends there, and a
            // non-String selection then yields null.
            selMember = (DimensionMember) oSelectedMember;
            qvSelMember = new QDR();

            // For measures, the measure dimension's ID serves both as the measure dimension and as
            // the pair's dimension key. For other dimensions, sDimName is the key.
            if (m_bIsMeasDim) {
                measDim = DataUtils.getMeasureDimension(null, builderContext.getMetadataManager(),
                        builderContext.getDisplayLabelType());
                if (measDim == null)
                    return rc;
                String dimId = measDim.getDimMemberID();
                if (dimId == null)
                    return rc;
                qvSelMember.setMeasureDim(dimId);
                qvSelMember.addDimMemberPair(dimId, selMember.getDimMemberID());
            } else
                qvSelMember.addDimMemberPair(sDimName, selMember.getDimMemberID());

            rc = new CalcValue(qvSelMember, Class.forName("oracle.dss.util.QDR"));
        }
        // handle non-DimensionMember & QDR results
        catch (Exception e) {
            if (oSelectedMember instanceof String) {
                sText = (String) oSelectedMember;
                // A typed value is tried as a locale-formatted number first. Only when that fails
                // is it parsed as a member or measure reference.
                CalcValue calcVal = DataUtils.parseCalcValueDouble(sText, builderContext.getLocale());

                // check if user has entered a constant number
                if (calcVal == null) {
                    // create an instance of the parser
                    parser = CalcBuilderUtils.createCalcParser(builderContext);

                    // enable the parser option while converting the typed text
                    parser.setOption(CalcParser.CALCPARSER_TOCALCVALUE, true);

                    // get reference string, along with its canonical
                    // representation
                    if (m_bIsMeasDim) {
                        sCalcRefString = CalcParserUtil.buildMeasure(sText);
                    } else {
                        sCalcRefString = CalcParserUtil.buildDimensionMember(sDimName, sText);
                    }

                    // set the calc value to this member
                    calcVal = parser.toCalcValue(sCalcRefString, builderContext.getDisplayLabelType(),
                            DataUtils.LABEL_TYPE_ID);

                    // set the flag to false before exiting
                    parser.setOption(CalcParser.CALCPARSER_TOCALCVALUE, false);
                }
                rc = calcVal;
            } else {
                rc = null;
            }
        }
        return rc;
    }

    /**
     * Reverse of buildOperandValue. Long and Float values use toString, Double values are
     * locale-formatted, and a QDR gives its member text. Every other type gives null.
     */
    private String getOperandValue(CalcValue calcValue) {
        try {
            String rc = null;
            QDR qvValue = null;
            Object oDim = null;
            QDRMember dimMember = null;
            CalcBuilderContext builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
            if (builderContext == null)
                return rc;

            if (calcValue == null) {
                return rc;
            }

            // handle long-based value
            if (calcValue.getType() == Class.forName("java.lang.Long"))
                rc = ((Long) calcValue.getValue()).toString();
            // handle float-based value
            else if (calcValue.getType() == Class.forName("java.lang.Float"))
                rc = ((Float) calcValue.getValue()).toString();
            // handle double-based value
            else if (calcValue.getType() == Class.forName("java.lang.Double"))
                rc = DataUtils.formatDouble(((Double) calcValue.getValue()).doubleValue(), builderContext.getLocale());

            // handle selected member(s) value
            else if ((Class.forName("oracle.dss.util.QDR") == calcValue.getType())
                    || (Class.forName("oracle.dss.selection.OlapQDR") == calcValue.getType())) {
                qvValue = (QDR) calcValue.getValue();
                // Only a single-dimension QDR gives text. Others give null, so updateOperand falls
                // back to the default index.
                if (1 == qvValue.size()) {
                    oDim = qvValue.getDimensions().nextElement();
                    if (oDim != null) {
                        dimMember = qvValue.getDimMember((String) oDim);
                    }
                    // Only a FIXED member gives text.
                    if ((dimMember != null) && (QDRMember.FIXED == dimMember.getType())) {
                        rc = dimMember.toString();
                    }
                }
            }
            return rc;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Given the desired source, return the associated combo-box
     */
    private BuilderCombo getOperandCombo(int iOperand, CalcStep calcSelectedStep) {
        // in place of constants
        final int iLEFT_OPERAND = 0, iRIGHT_OPERAND = 1;

        // Any index other than 0 or 1 returns null, which every caller treats as failure.
        switch (iOperand) {
        case (iLEFT_OPERAND):
            return m_cboLeftOperand;
        case (iRIGHT_OPERAND):
            return m_cboRightOperand;
        default:
            return null;
        }
    }

    /**
     * Rethrow a checked exception without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so any Throwable, checked or not, is
        // thrown unchanged. The RuntimeException return type only lets callers write "throw
        // rethrow(...)"; the method never returns.
        throw (T) thrown;
    }

    // //////////////////////////////////// data members ////////////////////////////////////

    // the left operand combo-box <SelectedItem>
    protected BuilderCombo m_cboLeftOperand;

    // the right operand combo-box <SelectedItem>
    protected BuilderCombo m_cboRightOperand;

    // the left operand title
    protected JLabel m_lblLeftOperand;

    // the right operand title
    protected JLabel m_lblRightOperand;

    // true if measures dimension, false otherwise
    protected boolean m_bIsMeasDim;

    // ////////////////////////////// member combo-box listener ///////////////////////////////
    private class MemberComboListener implements ActionListener {
        /**
         * One instance is attached to each combo. getOperandType picks the operand from the event
         * source.
         */
        MemberComboListener() {}

        // methods from interface ActionListener -------------------------------------

        /**
         * Process a user action event
         */
        public void actionPerformed(ActionEvent event) {
            BuilderCombo cboSource = null;
            CalcStep calcSelectedStep = null;
            int iOperand = -1;
            CalcBuilderContext builderContext = null;
            DimensionMember selMember = null;

            // break out on init
            if (isInitializing() == true) {
                // Selection changes made by the view itself while filling or selecting items must
                // not call updateOperand again.
                return;
            }

            // get calculation context
            builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
            if (builderContext == null) {
                return;
            }

            // get calculation step associated with this panel
            calcSelectedStep = CalcBuilderUtils.toCalcStep(getPanelContent());
            if (calcSelectedStep == null) {
                return;
            }

            // determine what operand is being processed
            iOperand = getOperandType(event.getSource());
            if (iOperand == -1) {
                return;
            }

            // get a handle to the operand being processed
            cboSource = getOperandCombo(iOperand, calcSelectedStep);
            if (cboSource == null) {
                return;
            }

            String itemValue;
            // The "more" entry is matched case-insensitively.
            itemValue = cboSource.isValidDefaultItem(cboSource.getSelectedItem());
            if (itemValue != null && itemValue.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE)) {
                // show the member list dialog with a measure filter
                try {
                    // The dialog is limited by the context's query filter combined with
                    // DEFAULT_DATA_TYPES.
                    BICompositeFilter finalFilter =
                    MeasureFilter.getBICompositeFilter(DEFAULT_DATA_TYPES,
                                                       true,
                                                       new MeasureFilter(builderContext.getQueryFilter()));
                    String defaultMember = null;
                    Object memberObj;
                    // The previous selection is preselected in the dialog only if it was a
                    // DimensionMember; typed text gives no default.
                    if ((memberObj = cboSource.getPreviouslySelectedItem()) != null &&
                        memberObj instanceof DimensionMember) {
                        defaultMember = ((DimensionMember)memberObj).getDimMemberID();
                    }

                    // The dialog's owner depends on the container type. Without a Dialog or Frame,
                    // the ownerless overload is used.
                    if (builderContext.getContainer() instanceof Dialog)
                        selMember =
                                Utils.showMemberListDialog((Dialog)builderContext.getContainer(), builderContext,
                                                           calcSelectedStep.getDimension(),
                                                           DataUtils.getDefaultHierarchy(builderContext.getMetadataManager(),
                                                                                         calcSelectedStep.getDimension()),
                                                           null, builderContext.getDisplayLabelType(), null,
                                                           null, getContainer(), finalFilter,
                                                           defaultMember);
                    else if (builderContext.getContainer() instanceof Frame)
                        selMember =
                                Utils.showMemberListDialog((Frame)builderContext.getContainer(), builderContext,
                                                           calcSelectedStep.getDimension(),
                                                           DataUtils.getDefaultHierarchy(builderContext.getMetadataManager(),
                                                                                         calcSelectedStep.getDimension()),
                                                           null, builderContext.getDisplayLabelType(), null,
                                                           null, getContainer(), finalFilter,
                                                           defaultMember);
                    else
                        selMember =
                                Utils.showMemberListDialog(builderContext, calcSelectedStep.getDimension(),
                                                           DataUtils.getDefaultHierarchy(builderContext.getMetadataManager(),
                                                                                         calcSelectedStep.getDimension()),
                                                           null, builderContext.getDisplayLabelType(), null,
                                                           null, getContainer(), finalFilter,
                                                           defaultMember);
                } catch (Exception e) {
                    processException(new CalcBuilderException("BIB-15016", e));
                }

                // add selected member to combo; null (dialog cancelled or failed) reselects the previous item
                setInitializing(true);
                // Added while the flag is set, so that the selection event this causes is ignored.
                // The updateOperand call that follows writes the operand once.
                cboSource.addSelectedItem(selMember);
                setInitializing(false);
            }
            // update the step with the current selection
            updateOperand(iOperand, false);
        }
    } // end of class MemberComboListener
}
