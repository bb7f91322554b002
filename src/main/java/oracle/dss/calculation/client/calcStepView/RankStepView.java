/*
 * Edits a RankStep through six BuilderCombo boxes and three radio buttons. The base class calls
 * three setup methods: initStepViewMembers creates the widgets, initStepViewUI lays them out, and
 * initStepViewData fills the measure combo and then the dimension, hierarchy and level combos,
 * each of which depends on the one before it. updateData copies the step into the widgets when
 * initializing and always copies the widgets back into the step. While the user edits,
 * ComboListener refills the dependent combos. It is muted by the initializing flag shared with the
 * base class, so selections made by the code itself do not start a second refill.
 */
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
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/**
 * Step view of a rank step: the dimension whose members are ranked, its hierarchy and level, the
 * measure the rank is based on, the group the members are ranked within (total, parent or a level)
 * and the order. Each choice is a combo box or radio button moved to and from the step.
 */
public class RankStepView extends DefaultCalcStepView implements StepView
{
    // the combos
    protected BuilderCombo m_cboMeasure;
    protected BuilderCombo m_cboDimension;
    protected BuilderCombo m_cboHierarchy;
    protected BuilderCombo m_cboLevel;
    /**
     * Enabled only while the level radio button is selected. It lists the same levels as
     * m_cboLevel but without the leading "All Levels" item.
     */
    protected BuilderCombo m_cboWithinLevel;
    /**
     * Holds only the two fixed items, ascending and descending, added once in initStepViewMembers.
     */
    protected BuilderCombo m_cboOrder;

    // the group the members are ranked within
    protected JRadioButton m_btnWithinTotal;
    /**
     * The three buttons share one ButtonGroup, and total is selected at creation, so one of them
     * is selected from the start.
     */
    protected JRadioButton m_btnWithinParent;
    protected JRadioButton m_btnWithinLevel;

    /**
     * One listener instance serves all six combos and branches on the event source. Only changes
     * to the measure, dimension and hierarchy combos trigger refills.
     */
    private ComboListener m_cboListener = new ComboListener();


    public RankStepView()
    {
        super();
    }


    /**
     * Shows the step in the view when initializing, then writes the view to the step.
     *
     * @see StepView#updateData
     */
    public boolean updateData(boolean initialize) throws DataUtilException
    {
        // Any other step type returns false before any widget or step field is touched.
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (!(step instanceof RankStep))
            return false;
        RankStep rankStep = (RankStep)step;

        if (initialize)
        {
            // The stored operands are checked before the combo selections below overwrite them.
            processOperandExceptions(rankStep);
            // Muting the listener stops each selectItem from firing its own refill. The cascade is
            // instead run by hand in dependency order: select the measure, list its dimensions,
            // select the dimension, list its hierarchies, and so on. Swapping any pair would list
            // items for a stale selection.
            setInitializing(true);
            // getMeasureID gives null for anything but a one-pair fixed QDR, and selectItem
            // ignores null, so the combo keeps its current measure.
            selectItem(m_cboMeasure, getMeasureID(rankStep.getRankMeasure()));
            initDimensionData();
            selectItem(m_cboDimension, getStringValue(rankStep.getRankDimension()));
            initHierarchyData();
            selectItem(m_cboHierarchy, getStringValue(rankStep.getRankHierarchy()));
            initLevelData();
            selectItem(m_cboLevel, getStringValue(rankStep.getRankLevel()));

            // The comparison ignores case. Any other value, including null, falls through to
            // total.
            String withinType = getStringValue(rankStep.getRankWithinType());
            if (RankStep.MEMBERTYPE_LEVEL.equalsIgnoreCase(withinType))
            {
                m_btnWithinLevel.setSelected(true);
                selectItem(m_cboWithinLevel, getStringValue(rankStep.getRankWithin()));
            }
            else if (RankStep.MEMBERTYPE_PARENT.equalsIgnoreCase(withinType))
                m_btnWithinParent.setSelected(true);
            else
                m_btnWithinTotal.setSelected(true);
            // Matches the radio listener, so the within-level combo is usable only for the level
            // choice.
            m_cboWithinLevel.setEnabled(m_btnWithinLevel.isSelected());

            selectItem(m_cboOrder, getStringValue(rankStep.getRankOrder()));
            setInitializing(false);
        }

        // This write-back runs on every call, not only when initializing. A combo with no
        // DimensionMember selected yields null, and buildStringValue then stores null in that
        // field.
        rankStep.setRankMeasure(buildMeasureValue(getSelectedID(m_cboMeasure)));
        rankStep.setRankDimension(buildStringValue(getSelectedID(m_cboDimension)));
        rankStep.setRankHierarchy(buildStringValue(getSelectedID(m_cboHierarchy)));
        rankStep.setRankLevel(buildStringValue(getSelectedID(m_cboLevel)));

        // Total and Parent have no member of their own: the type is stored as both the within
        // member and the within type. Level stores the chosen level as the member.
        String withinType = RankStep.MEMBERTYPE_TOTAL;
        if (m_btnWithinParent.isSelected())
            withinType = RankStep.MEMBERTYPE_PARENT;
        else if (m_btnWithinLevel.isSelected())
            withinType = RankStep.MEMBERTYPE_LEVEL;
        rankStep.setRankWithinType(buildStringValue(withinType));
        // For example, with parent selected both fields get the MEMBERTYPE_PARENT constant. With
        // level selected and level L chosen, the within type is MEMBERTYPE_LEVEL and the within
        // member is L's ID.
        rankStep.setRankWithin(buildStringValue(RankStep.MEMBERTYPE_LEVEL.equals(withinType)
                                                ? getSelectedID(m_cboWithinLevel) : withinType));

        rankStep.setRankOrder(buildStringValue(getSelectedID(m_cboOrder)));

        // let the base class process the measure
        updateOperand(2, initialize);
        return true;
    }


    /**
     * Creates the combos and radio buttons.
     */
    protected boolean initStepViewMembers()
    {
        // Without a builder context the widgets stay null and false is returned.
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (context == null)
            return false;

        // The measure combo stands for the whole set, so repeated calls neither recreate the
        // widgets nor add listeners again.
        if (m_cboMeasure == null)
        {
            // Only the measure combo gets the context's popup item count as its non-sticky count.
            // The others pass -1.
            m_cboMeasure = createCombo(context, context.getPopupItemCount());
            m_cboDimension = createCombo(context, -1);
            m_cboHierarchy = createCombo(context, -1);
            m_cboLevel = createCombo(context, -1);
            m_cboWithinLevel = createCombo(context, -1);
            m_cboOrder = createCombo(context, -1);
            // Every addItem in this class passes 2, matching the getListUserObjects(2) call in
            // selectItem that reads the items back by ID.
            m_cboOrder.addItem(new DimensionMember(RankStep.ORDER_ASCENDING, CalcBuilder.getIntlString("rankAscending")), 2, null);
            m_cboOrder.addItem(new DimensionMember(RankStep.ORDER_DESCENDING, CalcBuilder.getIntlString("rankDescending")), 2, null);
            // Called after all items are added, in the same order refill uses.
            m_cboOrder.initializeContents();

            // Any radio click re-evaluates the level button, so switching to total or parent
            // disables the within-level combo again.
            ActionListener withinListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_cboWithinLevel.setEnabled(m_btnWithinLevel.isSelected());
                }
            };
            m_btnWithinTotal = DataUtils.getRadioButton(CalcBuilder.getIntlString("rankWithinTotal"), 0.5f);
            m_btnWithinParent = DataUtils.getRadioButton(CalcBuilder.getIntlString("rankWithinParent"), 0.5f);
            m_btnWithinLevel = DataUtils.getRadioButton(CalcBuilder.getIntlString("rankWithinLevel"), 0.5f);
            ButtonGroup group = new ButtonGroup();
            JRadioButton[] buttons = {m_btnWithinTotal, m_btnWithinParent, m_btnWithinLevel};
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].addActionListener(withinListener);
                group.add(buttons[i]);
            }
            // These are the defaults before any step is shown. updateData replaces them when
            // initializing.
            m_btnWithinTotal.setSelected(true);
            m_cboWithinLevel.setEnabled(false);
        }
        return true;
    }


    /**
     * Lays out a row per choice: rank (dimension), in (hierarchy), at (level), based on (measure),
     * within and order.
     */
    protected boolean initStepViewUI()
    {
        // The base layout must succeed first, otherwise nothing is added.
        if (!super.initStepViewUI())
            return false;

        setAlignmentX(Component.LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Collects the label of each combo row so that all titles can be widened together at the
        // end. The within title and the radio buttons are not included.
        Vector labels = new Vector();
        add(getComboRow("rankDimension", m_cboDimension, labels));
        add(getComboRow("rankHierarchy", m_cboHierarchy, labels));
        add(getComboRow("rankLevel", m_cboLevel, labels));
        add(getComboRow("rankMeasure", m_cboMeasure, labels));

        JLabel lblWithin = new JLabel(CalcBuilder.getIntlString("rankWithin"), SwingConstants.LEFT);
        lblWithin.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Four-pixel vertical gaps set the within group apart from the combo rows above and below.
        add(Box.createRigidArea(new Dimension(0, 4)));
        add(lblWithin);
        add(getButtonRow(m_btnWithinTotal, null));
        add(getButtonRow(m_btnWithinParent, null));
        // Only the level row carries a combo, placed beside its radio button.
        add(getButtonRow(m_btnWithinLevel, m_cboWithinLevel));
        add(Box.createRigidArea(new Dimension(0, 4)));

        add(getComboRow("rankOrder", m_cboOrder, labels));

        // give the titles the same width
        Utils.updateComponentWidth(labels);
        return true;
    }


    /**
     * Fills the measure combo, then the combos that follow from it.
     */
    protected boolean initStepViewData() throws DataUtilException
    {
        // The same type guard as updateData, so nothing is filled for other step types.
        if (!(CalcBuilderUtils.toCalcStep(getPanelContent()) instanceof RankStep))
            return false;

        // The measure list must be filled first, because the dimension list is derived from the
        // selected measure.
        if (!initMeasureData(m_cboMeasure, false, false))
            return false;

        // refill sets and restores the flag on its own. Setting it here keeps it true across the
        // whole cascade.
        setInitializing(true);
        initDimensionData();
        initHierarchyData();
        initLevelData();
        setInitializing(false);
        return true;
    }


    // private methods -----------------------------------------------------------

    private BuilderCombo createCombo(CalcBuilderContext context, int nonStickyCount)
    {
        BuilderCombo cbo = new BuilderCombo();
        cbo.setLocale(context.getLocale());
        cbo.setEnabled(true);
        cbo.setEditable(false);
        cbo.setNonStickyItemCount(nonStickyCount);
        // All combos share m_cboListener, which tells them apart by event source.
        cbo.addUserListener(m_cboListener);
        return cbo;
    }


    private JPanel getComboRow(String titleKey, BuilderCombo cbo, Vector labels)
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        // With no context there is no size, and the combo keeps its own preferred size.
        Dimension size = (context != null) ? context.getSize() : null;

        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        row.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel label = DataUtils.getLabel(CalcBuilder.getIntlString(titleKey), SwingConstants.LEFT);
        if (size != null)
        {
            // The width is a third of the context width, e.g. 600 gives 200 pixels. Equal
            // preferred, minimum and maximum sizes stop BoxLayout from stretching or shrinking the
            // combo.
            cbo.setPreferredSize(new Dimension(size.width / 3, cbo.getPreferredSize().height));
            cbo.setMinimumSize(cbo.getPreferredSize());
            cbo.setMaximumSize(cbo.getPreferredSize());
        }
        row.add(label);
        row.add(Box.createRigidArea(new Dimension(4, 0)));
        row.add(cbo);
        // The glue absorbs the extra width so the label and combo stay packed to the left.
        row.add(Box.createHorizontalGlue());
        // Links the label to the combo, then records it for the common width set in
        // initStepViewUI.
        DataUtils.setLabelFor(label, cbo);
        labels.addElement(label);
        return row;
    }


    private JPanel getButtonRow(JRadioButton button, BuilderCombo cbo)
    {
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A 25-pixel indent sets the radio buttons under the within title.
        row.add(Box.createRigidArea(new Dimension(25, 0)));
        row.add(button);
        if (cbo != null)
        {
            CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
            Dimension size = (context != null) ? context.getSize() : null;
            if (size != null)
            {
                // A quarter of the context width, e.g. 600 gives 150 pixels, which is narrower
                // than the combo rows because this combo follows the indent and the radio button.
                cbo.setPreferredSize(new Dimension(size.width / 4, cbo.getPreferredSize().height));
                cbo.setMinimumSize(cbo.getPreferredSize());
                cbo.setMaximumSize(cbo.getPreferredSize());
            }
            row.add(Box.createRigidArea(new Dimension(2, 0)));
            row.add(cbo);
        }
        row.add(Box.createHorizontalGlue());
        return row;
    }


    /**
     * Lists the dimensions of the chosen measure, other than the measure dimension, keeping the
     * chosen dimension if it is among them.
     */
    private void initDimensionData()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        String measure = getSelectedID(m_cboMeasure);
        Vector items = new Vector();
        // With no context or no selected measure the list stays empty, and refill clears the
        // combo.
        if (context != null && measure != null)
        {
            try
            {
                // The combo stores measure unique IDs, so the lookup is by "Unique ID".
                MDMeasure mdMeasure = context.getMetadataManager().getMeasure("Unique ID", measure);
                MDDimension[] dims = (mdMeasure != null) ? mdMeasure.getDimensions() : null;
                for (int i = 0; dims != null && i < dims.length; i++)
                {
                    // Skips null entries and the measure dimension itself, which cannot be a rank
                    // dimension.
                    if (dims[i] == null
                        || DataUtils.isMeasureDimension(null, context.getMetadataManager(), dims[i].getUniqueID()))
                        continue;
                    items.addElement(new DimensionMember(dims[i].getUniqueID(),
                                                         DataUtils.getMdObjectDesc(dims[i], context.getDisplayLabelType())));
                }
            }
            catch (MetadataManagerException e)
            {
                // Metadata errors are reported. refill still runs with whatever dimensions were
                // collected before the failure.
                processException(new CalcBuilderException("BIB-15014", e));
            }
        }
        refill(m_cboDimension, items);
    }


    /**
     * Lists the hierarchies of the chosen dimension.
     */
    private void initHierarchyData()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        Vector items = new Vector();
        String dimension = getSelectedID(m_cboDimension);
        if (context != null && dimension != null)
        {
            try
            {
                // The hierarchies are appended into items, which stays empty if the call throws.
                DataUtils.getHierarchies(context.getMetadataManager(), dimension, context.getDisplayLabelType(), items);
            }
            catch (MetadataManagerException e)
            {
                processException(new CalcBuilderException("BIB-15014", e));
            }
        }
        refill(m_cboHierarchy, items);
    }


    /**
     * Lists the levels of the chosen hierarchy: in the level combo after "All Levels", and in the
     * within-level combo.
     */
    private void initLevelData()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        Vector levels = new Vector();
        // Called with whatever dimension and hierarchy IDs are selected, which may be null.
        if (context != null)
            DataUtils.getLevels(context.getMetadataManager(), getSelectedID(m_cboDimension),
                                getSelectedID(m_cboHierarchy), context.getDisplayLabelType(), levels);
        // The within-level combo is filled from the level list before "All Levels" is added.
        refill(m_cboWithinLevel, levels);

        // The Vector copy constructor makes a separate list, so inserting "All Levels" leaves the
        // within-level items unchanged.
        Vector items = new Vector(levels);
        // "All Levels" always sits at index 0 of the level combo only.
        items.insertElementAt(new DimensionMember("AllLevels", CalcBuilder.getIntlString("allLevels")), 0);
        refill(m_cboLevel, items);
    }


    /**
     * Replaces the items of a combo, keeping the selected item when it is still listed.
     */
    private void refill(BuilderCombo cbo, Vector items)
    {
        // The ID is read before flushContents removes the items.
        String selected = getSelectedID(cbo);
        // The flag is saved and restored rather than cleared, so a refill inside an initializing
        // caller does not unmute the listener early.
        boolean wasInitializing = isInitializing();
        setInitializing(true);
        cbo.flushContents();
        for (int i = 0; i < items.size(); i++)
            cbo.addItem(items.elementAt(i), 2, null);
        cbo.initializeContents();
        // If the old ID is no longer listed, selectItem finds no match and the combo keeps the
        // selection it has after initializeContents. The measure combo instead gets the non-sticky
        // fallback.
        selectItem(cbo, selected);
        setInitializing(wasInitializing);
    }


    /**
     * Selects the item of the given ID; a measure that is not listed is added as the non-sticky
     * item.
     */
    private void selectItem(BuilderCombo cbo, String id)
    {
        // A null ID changes nothing, so an unset step field leaves the current selection.
        if (id == null)
            return;
        // Matching is by DimensionMember ID, and the position in this list is used as the combo
        // index.
        Vector items = cbo.getListUserObjects(2);
        for (int i = 0; i < items.size(); i++)
        {
            Object item = items.elementAt(i);
            if (item instanceof DimensionMember && id.equals(((DimensionMember)item).getDimMemberID()))
            {
                cbo.setSelectedIndex(i);
                return;
            }
        }
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        // Only the measure combo gets a fallback. For the other combos an unlisted ID leaves the
        // selection unchanged.
        if (cbo == m_cboMeasure && context != null)
        {
            DimensionMember mem = DataUtils.getMeasureLabel(context.getMetadataManager(), DataUtils.LABEL_TYPE_ID,
                                                            context.getDisplayLabelType(), id);
            if (mem != null)
                cbo.replaceNonStickyItem(mem, null);
        }
    }


    private String getSelectedID(BuilderCombo cbo)
    {
        // A null combo, or a selected item that is not a DimensionMember, gives null.
        Object selected = (cbo != null) ? cbo.getSelectedItem() : null;
        return (selected instanceof DimensionMember) ? ((DimensionMember)selected).getDimMemberID() : null;
    }


    private CalcValue buildStringValue(String value)
    {
        // Null maps to null, so an empty choice clears the matching step field.
        return (value != null) ? new CalcValue(value, String.class) : null;
    }


    private String getStringValue(CalcValue value)
    {
        // Non-string values read as null, which selectItem then ignores.
        return (value != null && value.getValue() instanceof String) ? (String)value.getValue() : null;
    }


    /**
     * A measure as a one-pair QDR on the measure dimension.
     */
    private CalcValue buildMeasureValue(String measure)
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (measure == null || context == null)
            return null;
        DimensionMember measDim = DataUtils.getMeasureDimension(null, context.getMetadataManager(),
                                                                context.getDisplayLabelType());
        // Without a measure dimension the step's measure is set to null.
        if (measDim == null || measDim.getDimMemberID() == null)
            return null;
        QDR qdr = new QDR();
        qdr.setMeasureDim(measDim.getDimMemberID());
        // For example, measure M1 on measure dimension D gives a QDR with measure dimension D and
        // the single pair D=M1, which is the form getMeasureID reads back.
        qdr.addDimMemberPair(measDim.getDimMemberID(), measure);
        return new CalcValue(qdr, QDR.class);
    }


    /**
     * The measure ID of a one-pair QDR operand; null for anything else.
     */
    private String getMeasureID(CalcValue value)
    {
        if (value == null || !(value.getValue() instanceof QDR))
            return null;
        QDR qdr = (QDR)value.getValue();
        // Only exactly one pair is accepted. A QDR with more dimensions or none gives null.
        if (qdr.size() != 1)
            return null;
        // With one pair, the first dimension key is the only one.
        Object oDim = qdr.getDimensions().nextElement();
        QDRMember member = (oDim != null) ? qdr.getDimMember((String)oDim) : null;
        // Only a FIXED member counts, and its toString value is taken as the measure ID.
        return (member != null && member.getType() == QDRMember.FIXED) ? member.toString() : null;
    }


    /**
     * Lets the user pick a measure from the member list dialog; a cancelled dialog restores the
     * previous measure.
     */
    private void chooseMeasure()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        // Captured before the dialog opens, while the combo shows the item that opened it, so a
        // cancel can return to the earlier measure.
        Object previous = m_cboMeasure.getPreviouslySelectedItem();
        DimensionMember selMember = null;
        try
        {
            DimensionMember measDim = DataUtils.getMeasureDimension(null, context.getMetadataManager(),
                                                                    context.getDisplayLabelType());
            String dimID = (measDim != null) ? measDim.getDimMemberID() : null;
            String hierID = DataUtils.getDefaultHierarchy(context.getMetadataManager(), dimID);
            BICompositeFilter filter = MeasureFilter.getBICompositeFilter(DEFAULT_DATA_TYPES, true,
                                                                          new MeasureFilter(context.getQueryFilter()));
            String defaultMember = (previous instanceof DimensionMember) ? ((DimensionMember)previous).getDimMemberID() : null;
            // Without a measure dimension no dialog is shown, and selMember stays null.
            if (dimID != null)
            {
                // The dialog owner follows the container's type: Dialog, Frame, or no owner.
                if (context.getContainer() instanceof Dialog)
                    selMember = Utils.showMemberListDialog((Dialog)context.getContainer(), context, dimID, hierID, null,
                                                           context.getDisplayLabelType(), null, null, getContainer(), filter, defaultMember);
                else if (context.getContainer() instanceof Frame)
                    selMember = Utils.showMemberListDialog((Frame)context.getContainer(), context, dimID, hierID, null,
                                                           context.getDisplayLabelType(), null, null, getContainer(), filter, defaultMember);
                else
                    selMember = Utils.showMemberListDialog(context, dimID, hierID, null, context.getDisplayLabelType(),
                                                           null, null, getContainer(), filter, defaultMember);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing context, is reported, and the previous measure is
            // then restored below.
            processException(new CalcBuilderException("BIB-15014", e));
        }
        // A cancelled or failed dialog falls back to the previous measure.
        if (selMember == null && previous instanceof DimensionMember)
            selMember = (DimensionMember)previous;

        // Muted so that these selections do not re-enter ComboListener. The caller refills the
        // dependent combos afterwards.
        setInitializing(true);
        if (selMember != null)
            selectItem(m_cboMeasure, selMember.getDimMemberID());
        // If the combo still shows something other than a DimensionMember, index 0 is selected.
        if (!(m_cboMeasure.getSelectedItem() instanceof DimensionMember))
            m_cboMeasure.setSelectedIndex(0);
        setInitializing(false);
    }


    /**
     * Refills the combos that follow from a changed choice.
     */
    private class ComboListener implements ActionListener
    {
        ComboListener() {}

        public void actionPerformed(ActionEvent event)
        {
            // Ignores the changes made by the code itself while initializing or during refills.
            if (isInitializing())
                return;

            Object source = event.getSource();
            if (source == m_cboMeasure)
            {
                // Picking the "more" item opens the measure dialog. The refills below run whether
                // or not a measure was chosen.
                String itemValue = m_cboMeasure.isValidDefaultItem(m_cboMeasure.getSelectedItem());
                if (itemValue != null && itemValue.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE))
                    chooseMeasure();
                // Order matters: each list is built from the selection the previous refill kept.
                initDimensionData();
                initHierarchyData();
                initLevelData();
            }
            else if (source == m_cboDimension)
            {
                // The level, within-level and order combos trigger no refill. Their values are
                // read only in updateData.
                initHierarchyData();
                initLevelData();
            }
            else if (source == m_cboHierarchy)
                initLevelData();
        }
    }
}
