package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.DimensionComboModel;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;

/**
 * A view for a cumulative total step. Besides the measure it moves the time dimension, hierarchy,
 * level and starting member between the step and a time panel, and the total's extent (within the
 * total, the parent or a level) between the step and a group of radio buttons.
 */
public class TimeCumulativeTotalStepView extends TimeCalcStepView
{
    // the time panel shows dimension, hierarchy, level and member combos
    private static final int TIME_COMBOS = TimePanel.COMBO_DIMENSION | TimePanel.COMBO_HIERARCHY
                                         | TimePanel.COMBO_LEVEL | TimePanel.COMBO_MEMBER;

    // the radio buttons of the extent of the total
    protected JRadioButton m_btnWithinTotal;
    protected JRadioButton m_btnWithinParent;
    protected JRadioButton m_btnWithinLevel;

    // the levels a total within a level may be bounded by
    protected BuilderCombo m_cboWithinLevel;


    public TimeCumulativeTotalStepView()
    {
        super();
    }


    /**
     * Updates the step object with the data from the gui or updates
     * the gui with the data from the step object.
     *
     * @param loadFromStep true to show the step, false to write the view to the step
     * @return The success of the function
     * @exception DataUtilException
     */
    public boolean updateData(boolean loadFromStep) throws DataUtilException
    {
        if (!super.updateData(loadFromStep))
            return false;

        if (!updateTimeData(loadFromStep))
            return false;

        return true;
    }


    /**
     * Initializes member variables of the view
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewMembers()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (context == null)
            return false;

        if (!super.initStepViewMembers())
            return false;

        if (m_btnWithinTotal == null)
        {
            WithinListener listener = new WithinListener();
            m_btnWithinTotal = DataUtils.getRadioButton(CalcBuilder.getIntlString("cumTotalWithinTotal"), 0.5f);
            m_btnWithinParent = DataUtils.getRadioButton(CalcBuilder.getIntlString("cumTotalWithinParent"), 0.5f);
            m_btnWithinLevel = DataUtils.getRadioButton(CalcBuilder.getIntlString("cumTotalWithinLevel"), 0.5f);
            m_btnWithinTotal.addActionListener(listener);
            m_btnWithinParent.addActionListener(listener);
            m_btnWithinLevel.addActionListener(listener);

            ButtonGroup group = new ButtonGroup();
            group.add(m_btnWithinTotal);
            group.add(m_btnWithinParent);
            group.add(m_btnWithinLevel);
            m_btnWithinTotal.setSelected(true);
        }

        if (m_cboWithinLevel == null)
        {
            m_cboWithinLevel = new BuilderCombo();
            m_cboWithinLevel.setLocale(context.getLocale());
            m_cboWithinLevel.setEditable(false);
            m_cboWithinLevel.setNonStickyItemCount(-1);
            m_cboWithinLevel.setEnabled(false);
        }

        return true;
    }


    /**
     * Initializes the GUI elements of the view: the measure and time panels of the base class,
     * then the extent of the total.
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewUI()
    {
        if (!super.initStepViewUI(null))
            return false;

        JPanel withinPanel = getWithinPanel();
        withinPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(Box.createRigidArea(new Dimension(0, 6)));
        add(withinPanel);

        return true;
    }


    /**
     * The time panel with the dimension, hierarchy, level and starting member combos, indented
     * like the measure row.
     */
    protected JPanel getTimePanel(String titleKey, String memberID) throws MetadataManagerException
    {
        TimePanel tPanel = getTimePanel(TIME_COMBOS, 0, memberID);
        if (tPanel == null)
            return null;

        JPanel combos = tPanel.getDimensionHierarchyLevelMemberPanel(getBuilderContext());
        if (combos == null)
            return null;

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panel.add(Box.createRigidArea(PANEL_INDENT));
        panel.add(combos);
        return panel;
    }


    /**
     * The "Within:" title followed by the Total, Parent and Level buttons, the level combo beside
     * the Level button.
     */
    protected JPanel getWithinPanel()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        Dimension size = (context != null) ? context.getSize() : null;
        if (size == null)
            size = getPreferredSize();

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JLabel lblWithin = new JLabel(CalcBuilder.getIntlString("cumTotalWithin"), SwingConstants.LEFT);
        lblWithin.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(lblWithin);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 4)));

        Dimension indent = new Dimension(TimeCalcStepView.PANEL_INDENT.width - 5, 0);
        mainPanel.add(getIndentedRow(indent, m_btnWithinTotal, null));
        mainPanel.add(getIndentedRow(indent, m_btnWithinParent, null));

        if (size != null)
        {
            m_cboWithinLevel.setPreferredSize(new Dimension(size.width / 4, m_cboWithinLevel.getPreferredSize().height));
            m_cboWithinLevel.setMinimumSize(m_cboWithinLevel.getPreferredSize());
            m_cboWithinLevel.setMaximumSize(m_cboWithinLevel.getPreferredSize());
        }
        m_cboWithinLevel.setAlignmentY(Component.CENTER_ALIGNMENT);
        mainPanel.add(getIndentedRow(indent, m_btnWithinLevel, m_cboWithinLevel));

        return mainPanel;
    }


    private JPanel getIndentedRow(Dimension indent, JRadioButton button, Component follower)
    {
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.add(Box.createRigidArea(indent));
        row.add(button);
        if (follower != null)
        {
            row.add(Box.createRigidArea(new Dimension(2, 0)));
            row.add(follower);
        }
        row.add(Box.createHorizontalGlue());
        return row;
    }


    /**
     * Fills the level combo with the levels of the hierarchy chosen in the time panel.
     */
    protected void initWithinLevelData()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        TimePanel timePanel = getTimePanel();
        if (context == null || timePanel == null || timePanel.getDimensionComboModel() == null)
            return;

        DimensionComboModel dcModel = timePanel.getDimensionComboModel();
        Vector levels = new Vector();
        DataUtils.getLevels(context.getMetadataManager(), dcModel.getDimension(), dcModel.getHierarchy(),
                            context.getDisplayLabelType(), levels);

        setInitializing(true);
        m_cboWithinLevel.flushContents();
        for (int i = 0; i < levels.size(); i++)
            m_cboWithinLevel.addItem(levels.elementAt(i), 2, null);
        m_cboWithinLevel.initializeContents();
        setInitializing(false);
    }


    /**
     * Moves the time dimension, hierarchy, level, starting member and the extent of the total
     * between the step and the view.
     *
     * @param loadFromStep true to show the step, false to write the view to the step
     * @return The success of the function
     */
    protected boolean updateTimeData(boolean loadFromStep)
    {
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return false;

        if (!(step instanceof TimeCumulativeTotalStep))
            return false;

        TimeCumulativeTotalStep cumStep = (TimeCumulativeTotalStep)step;
        TimePanel timePanel = getTimePanel();
        DimensionComboModel dcModel = (timePanel != null) ? timePanel.getDimensionComboModel() : null;

        if (loadFromStep)
        {
            if (dcModel != null)
            {
                String value = getOperandValue(cumStep.getTimeDimension());
                if (value != null)
                    dcModel.setDimension(value);
                value = getOperandValue(cumStep.getTimeHierarchy());
                if (value != null)
                    dcModel.setHierarchy(value);
                value = getOperandValue(cumStep.getTotalLevel());
                if (value != null && !TimeCumulativeTotalStep.ALL_LEVELS.equals(value))
                    dcModel.setLevel(value);
                value = getOperandValue(cumStep.getTotalStartDimMember());
                if (value != null)
                    dcModel.setMember(value);
            }

            initWithinLevelData();
            String withinType = getOperandValue(cumStep.getTotalWithinType());
            if (TimeCumulativeTotalStep.WITHINTYPE_LEVEL.equalsIgnoreCase(withinType))
            {
                m_btnWithinLevel.setSelected(true);
                selectWithinLevel(getOperandValue(cumStep.getTotalWithin()));
            }
            else if (TimeCumulativeTotalStep.WITHINTYPE_PARENT.equalsIgnoreCase(withinType))
                m_btnWithinParent.setSelected(true);
            else
                m_btnWithinTotal.setSelected(true);
            m_cboWithinLevel.setEnabled(m_btnWithinLevel.isSelected());
        }
        else
        {
            if (dcModel != null)
            {
                cumStep.setTimeDimension(buildStringValue(dcModel.getDimension()));
                cumStep.setTimeHierarchy(buildStringValue(dcModel.getHierarchy()));
                // no level chosen: the total runs at all levels
                String level = dcModel.getLevel();
                cumStep.setTotalLevel(buildStringValue(level != null ? level : TimeCumulativeTotalStep.ALL_LEVELS));
                // the start member is a QDR of the time dimension, as the step reads it
                String member = dcModel.getMember();
                cumStep.setTotalStartDimMember(member == null ? null : new CalcValue(new OlapQDR(dcModel.getDimension(), dcModel.getDimension(), member, dcModel.getHierarchy(), level)));
            }

            // Total and Parent have no member of their own: the type is stored as both the
            // within member and the within type. Level stores the chosen level as the member.
            String withinType = TimeCumulativeTotalStep.WITHINTYPE_TOTAL;
            if (m_btnWithinParent.isSelected())
                withinType = TimeCumulativeTotalStep.WITHINTYPE_PARENT;
            else if (m_btnWithinLevel.isSelected())
                withinType = TimeCumulativeTotalStep.WITHINTYPE_LEVEL;

            cumStep.setTotalWithinType(buildStringValue(withinType));
            if (TimeCumulativeTotalStep.WITHINTYPE_LEVEL.equals(withinType))
                cumStep.setTotalWithin(buildStringValue(getSelectedWithinLevel()));
            else
                cumStep.setTotalWithin(buildStringValue(withinType));
        }

        return true;
    }


    private void selectWithinLevel(String levelID)
    {
        if (levelID == null)
            return;
        Vector items = m_cboWithinLevel.getListUserObjects(2);
        for (int i = 0; i < items.size(); i++)
        {
            Object item = items.elementAt(i);
            if (item instanceof DimensionMember && levelID.equals(((DimensionMember)item).getDimMemberID()))
            {
                setInitializing(true);
                m_cboWithinLevel.setSelectedIndex(i);
                setInitializing(false);
                return;
            }
        }
    }


    private String getSelectedWithinLevel()
    {
        Object selected = m_cboWithinLevel.getSelectedItem();
        return (selected instanceof DimensionMember) ? ((DimensionMember)selected).getDimMemberID() : null;
    }


    /**
     * Enables the level combo only while the Level button is selected, refilling it from the
     * hierarchy chosen at that moment.
     */
    private class WithinListener implements ActionListener
    {
        WithinListener() {}

        public void actionPerformed(ActionEvent e)
        {
            boolean level = m_btnWithinLevel.isSelected();
            if (level)
            {
                String previous = getSelectedWithinLevel();
                initWithinLevelData();
                selectWithinLevel(previous);
            }
            m_cboWithinLevel.setEnabled(level);
        }
    }
}
