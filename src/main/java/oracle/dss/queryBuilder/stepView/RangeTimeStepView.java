/*
 * Edits a range-of-time condition step through four hyperlinked controls, each keyed by a
 * placeholder field name: a number editor for the count of values, a single-selection
 * hierarchy-level picker, an operator combo and a reference-member combo. The constructor
 * registers the four field keys, and initConditionControls builds the controls and binds them to
 * the same keys. updateControls copies the step's values into the controls, and the listeners
 * write user edits back to the RangeTimeStep in m_step and refresh the field and step
 * descriptions. Operator labels and the condition order string are static, shared by every
 * instance, and reloaded when the query builder's locale changes.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.gui.BIJOptionPane;

public class RangeTimeStepView extends ConditionStepView
{
    /**
     * Serves both the operator combo and the reference-value combo, which share one instance; the
     * event source tells them apart.
     */
    private class ComboListener
        implements ItemListener
    {

        public void itemStateChanged(ItemEvent itemEvent)
        {
            // Only SELECTED events are handled, so each change of selection runs once
            // and the matching deselect event is ignored.
            if(itemEvent.getStateChange() == ItemEvent.SELECTED)
            {
                HyperLinkCombo combo = (HyperLinkCombo)itemEvent.getSource();
                Object item = itemEvent.getItem();
                int selectedIndex = combo.getSelectedIndex();
                // The combo index is used as the operator type because the combo holds m_opItems
                // in operator order; for example, picking the third item (index 2) sets operator
                // type 2, whose label is m_strBefore.
                if(combo.equals(m_opEditor))
                {
                    try
                    {
                        ((RangeTimeStep)m_step).setOperatorType(selectedIndex);
                    }
                    catch(InvalidStepArgException invalidStepArgException)
                    {
                        System.out.println(invalidStepArgException);
                    }
                    updateFieldDesc("STARTING WITH", item.toString());
                } else
                if(combo.equals(m_refValEditor))
                    if(item instanceof DimensionMember)
                    {
                        ((RangeTimeStep)m_step).setRefValue(((DimensionMember)item).getDimMemberID());
                        ((RangeTimeStep)m_step).setRefValueLevel(((DimensionMember)item).getLevelName());
                        // A member item writes both its member ID and its level name into the step
                        // before the field text is refreshed.
                        updateFieldDesc("FEB 99", item.toString());
                    } else
                    if(item.toString().equals(StepView.m_strMore))
                    {
                        // Picking the m_strMore entry opens a single-selection member dialog
                        // instead of setting a value directly.
                        QueryAccessUtilities queryAccessUtilities;
                        // The wait cursor is shown while metadata is loaded and
                        // the member dialog is built.
                        Utils.setParentWindowCursor(combo, Cursor.WAIT_CURSOR);
                        // A new query access is created only for this dialog's model and is
                        // released after the dialog finishes.
                        queryAccessUtilities = new QueryAccessUtilities(m_queryBuilder.getQueryContext().createQueryAccess(), null, m_queryBuilder.getErrorHandler());
                        QueryAccessDimensionModel queryAccessDimensionModel = new QueryAccessDimensionModel(queryAccessUtilities, m_step.getDimension(), m_step.getHierarchy(), m_queryBuilder.getMetadataManager());
                        DimensionListDialog dialog = null;
                        // The dialog's owner follows the container type: a Dialog or a Frame owner
                        // when the container is one, otherwise a null Frame with the combo passed
                        // as the component.
                        if(m_queryBuilder.getContainer() instanceof Dialog)
                            dialog = new DimensionListDialog((Dialog)m_queryBuilder.getContainer(), queryAccessDimensionModel, combo, true);
                        else
                        if(m_queryBuilder.getContainer() instanceof Frame)
                            dialog = new DimensionListDialog((Frame)m_queryBuilder.getContainer(), queryAccessDimensionModel, combo, true);
                        else
                            dialog = new DimensionListDialog((Frame)null, queryAccessDimensionModel, (Component)combo, true);
                        dialog.setHelpProvider(m_queryBuilder.getHelpProvider());
                        dialog.getDimensionListPanel().setLabelType(m_queryBuilder.getDisplayMemberLabelType());
                        dialog.getDimensionListPanel().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
                        dialog.getDimensionListPanel().getHierLevelComponent().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
                        dialog.setLocale(m_queryBuilder.getLocale());
                        // The step's current reference value is preselected in the dialog's member
                        // list.
                        Vector selectedValues = new Vector();
                        selectedValues.add(((RangeTimeStep)m_step).getRefValue());
                        if(selectedValues != null)
                            dialog.getDimensionListPanel().setSelectedItems(selectedValues);
                        dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        // A return of 0 resolves the chosen member ID to a DimensionMember; any
                        // other return calls combo.restore().
                        if(dialog.display() == 0)
                        {
                            String memberId = dialog.getSelectedMemberUsingDataAccess(queryAccessDimensionModel.getDataAccess());
                            if(memberId != null)
                            {
                                DimensionMember dimensionMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), m_step.getDimension(), m_step.getHierarchy(), memberId, m_queryBuilder.getDisplayMemberLabelType(), m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
                                if(dimensionMember != null)
                                {
                                    // The member is inserted at the top only when the combo does
                                    // not already list it, so repeated picks of one member add no
                                    // duplicates; it is then selected.
                                    if(Utils.indexOf(combo, dimensionMember) == -1)
                                        combo.insertItemAt(dimensionMember, 0);
                                    combo.setSelectedIndex(Utils.indexOf(combo, dimensionMember));
                                }
                            }
                        } else
                        {
                            combo.restore();
                        }
                        queryAccessUtilities.getQueryAccess().release();
                    }
                // The step description is regenerated only while the combo is in hyperlink mode.
                if(combo.isHyperLink())
                    generateDesc();
            }
        }

        ComboListener()
        {
        }
    }

    /**
     * Writes the count into the step when the number editor loses focus, but only if
     * validateNumber reports no error and the field holds a number. Being a static nested class,
     * it keeps its own reference to the view.
     */
    private static class FieldListener extends FocusAdapter
    {

        public void focusLost(FocusEvent focusEvent)
        {
            if(stepView.validateNumber().length() == 0)
            {
                // The cast to Integer relies on the field's data type being set to Integer in
                // initConditionControls.
                Integer number = (Integer)((NumberTextField)focusEvent.getSource()).getNumber();
                if(number != null)
                {
                    ((RangeTimeStep)stepView.m_step).setNumValues(number);
                    // An entry of 12, for example, sets numValues to 12 and shows "12" in the
                    // count field's description.
                    stepView.updateFieldDesc("6", number.toString());
                    stepView.generateDesc();
                }
            }
        }

        final RangeTimeStepView stepView;

        FieldListener(RangeTimeStepView rangeTimeStepView)
        {
            super();
            stepView = rangeTimeStepView;
        }
    }

    /**
     * Sends hierarchy and level changes from the level component on to updateLevelDesc.
     */
    private class LocalHierLevelListener
        implements HierLevelListener
    {

        public void hierLevelChanged(HierLevelEvent hierLevelEvent)
        {
            updateLevelDesc(hierLevelEvent);
        }

        LocalHierLevelListener()
        {
        }
    }

    /**
     * Checks the count when Enter is pressed in hyperlink mode; the warning is owned by the query
     * builder's container when that container is a Component, otherwise by no component.
     */
    private static class KeyListener extends KeyAdapter
    {

        public void keyPressed(KeyEvent keyEvent)
        {
            // On Enter, an invalid count shows a warning and the key is consumed, so
            // the hyperlink field does not accept the entry.
            if(stepView.m_numberEditor.isHyperLink() && keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
            {
                String message = stepView.validateNumber();
                if(message.length() > 0)
                {
                    Component component = null;
                    if(stepView.m_queryBuilder.getContainer() instanceof Component)
                        component = (Component)stepView.m_queryBuilder.getContainer();
                    BIJOptionPane.showMessageDialog(component, message, stepView.m_queryBuilder.getTitle(), BIJOptionPane.WARNING_MESSAGE);
                    keyEvent.consume();
                }
            }
        }

        final RangeTimeStepView stepView;

        KeyListener(RangeTimeStepView rangeTimeStepView)
        {
            super();
            stepView = rangeTimeStepView;
        }
    }


    /**
     * Static resources are reloaded only when areResourcesUpdated reports them stale for the
     * builder's locale; m_locale then records that locale, so later views with the same locale
     * skip the reload.
     */
    public RangeTimeStepView(QueryBuilder queryBuilder)
    {
        super(queryBuilder);
        if(!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strRangeTimeOrder))
        {
            updateResources();
            m_locale = m_queryBuilder.getLocale();
        }
        // These keys are the same strings that initConditionControls passes to registerControl and
        // that getFieldDesc switches on.
        registerField("6");
        registerField("MONTHS");
        registerField("STARTING WITH");
        registerField("FEB 99");
    }

    /**
     * Loads the localized order string and operator labels into static fields. The position of
     * each label in m_opItems is its operator type, which getFieldDesc and the operator combo both
     * rely on.
     */
    public static void updateResources()
    {
        m_strRangeTimeOrder = QueryBuilder.getIntlString("orderRangeTime");
        m_strStartWith = QueryBuilder.getIntlString("rangeTimeOp0");
        m_strEndWith = QueryBuilder.getIntlString("rangeTimeOp1");
        m_strBefore = QueryBuilder.getIntlString("rangeTimeOp2");
        m_strAfter = QueryBuilder.getIntlString("rangeTimeOp3");
        m_opItems = (new String[] {
            m_strStartWith, m_strEndWith, m_strBefore, m_strAfter
        });
    }

    /**
     * The superclass checks run first; a missing count then shows a warning over the step edit
     * dialog and moves focus back to the number editor.
     */
    protected boolean validate()
    {
        if(!super.validate())
            return false;
        String message = validateNumber();
        if(message.length() > 0)
        {
            BIJOptionPane.showMessageDialog(m_stepEditDlg, message, m_queryBuilder.getTitle(), BIJOptionPane.WARNING_MESSAGE);
            m_numberEditor.getEditor().requestFocus();
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * This step view has no options panel, so it returns null.
     */
    public JPanel getOptionsPnl()
    {
        return null;
    }

    protected String getConditionOrder()
    {
        return m_strRangeTimeOrder;
    }

    /**
     * Medium and long descriptions use the condition orders without a level, taken from
     * ConditionStepView.
     */
    protected String getMediumStepOrder()
    {
        return ConditionStepView.m_mediumCondNoLevelOrder;
    }

    protected String getLongStepOrder()
    {
        return ConditionStepView.m_longCondNoLevelOrder;
    }

    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introRangeTimeDlg");
    }

    /**
     * Creates and wires the four controls. The try block is needed because Class.forName declares
     * a checked exception, which rethrowUnchecked passes on unchanged.
     */
    protected void initConditionControls()
    {
        m_hierLevelComp = new HierLevelComponent(m_queryBuilder.getMetadataManager(), HierLevelComponent.SINGLE_SELECTION);
        try
        {
            // The level component gets a parent window only when the container is a Frame or a
            // Dialog.
            if(m_queryBuilder.getContainer() instanceof Frame || m_queryBuilder.getContainer() instanceof Dialog)
                m_hierLevelComp.setParent((Window)m_queryBuilder.getContainer());
            m_hierLevelComp.setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
            m_hierLevelComp.setHyperLink(true);
            m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());
            m_hierLevelComp.setAllVisible(false);
            ComboListener comboListener = new ComboListener();
            FieldListener fieldListener = new FieldListener(this);
            // The hyperlink field accepts its value only while validateNumber returns an empty
            // message.
            m_numberEditor = new HyperLinkField() {

                protected boolean validateField()
                {
                    return validateNumber().length() == 0;
                }

            };
            m_numberEditor.addFieldFocusListener(fieldListener);
            m_numberEditor.setLocale(m_queryBuilder.getLocale());
            m_numberField = new NumberTextField(5);
            m_numberField.setLocale(m_queryBuilder.getLocale());
            // Setting the data type to Integer makes getNumber return an Integer, which
            // FieldListener casts to.
            m_numberField.setDataType(Class.forName("java.lang.Integer"));
            m_numberField.addKeyListener(new KeyListener(this));
            m_numberEditor.setEditor(m_numberField);
            m_opEditor = new HyperLinkCombo();
            m_opEditor.setItems(m_opItems);
            m_opEditor.addItemListener(comboListener);
            // The reference combo starts empty here; updateRefValue fills it from the step's
            // level.
            m_refValEditor = new HyperLinkCombo();
            m_refValEditor.addItemListener(comboListener);
            // Each control is bound to the field key that the constructor registered, so the
            // field's hyperlink opens that control.
            registerControl("6", m_numberEditor);
            registerControl("MONTHS", m_hierLevelComp);
            registerControl("STARTING WITH", m_opEditor);
            registerControl("FEB 99", m_refValEditor);
        }
        catch(Throwable throwable) { throw rethrowUnchecked(throwable); }
    }

    /**
     * Refreshes each control and field description from the step after the superclass has updated
     * its own controls.
     */
    protected void updateControls()
    {
        super.updateControls();
        String desc = getFieldDesc("6", m_step);
        m_numberEditor.setText(desc);
        updateFieldDesc("6", desc);
        updateFieldDesc("MONTHS", m_hierLevelComp.getSelectedItem().toString());
        desc = getFieldDesc("STARTING WITH", m_step);
        m_opEditor.setSelectedItemSilently(desc);
        updateFieldDesc("STARTING WITH", desc);
        RangeTimeStep rangeTimeStep = (RangeTimeStep)m_step;
        // The reference combo is always repopulated here, because the step's dimension or level
        // may have changed.
        updateRefValue(rangeTimeStep, true);
    }

    /**
     * Returns the display text for one field key, or null when the step has no value for it;
     * unknown keys go to the superclass. For example, numValues 12 gives "12", and operator type 1
     * gives m_strEndWith.
     */
    protected String getFieldDesc(String fieldName, Step step)
    {
        String desc = null;
        RangeTimeStep rangeTimeStep = (RangeTimeStep)step;
        if(fieldName.equals("6"))
        {
            Integer numValues = rangeTimeStep.getNumValues();
            if(numValues != null)
                desc = numValues.toString();
        } else
        if(fieldName.equals("MONTHS"))
            desc = HierLevelComponent.getLevelsDescription(rangeTimeStep, m_queryBuilder.getDisplayLabelType(), m_queryBuilder.getMetadataManager());
        else
        if(fieldName.equals("STARTING WITH"))
        {
            int operatorType = rangeTimeStep.getOperatorType();
            // An operator type at or beyond the number of labels gives null rather than reading
            // past the array.
            if(operatorType < m_opItems.length)
                desc = m_opItems[operatorType];
        } else
        if(fieldName.equals("FEB 99"))
        {
            // The stored member ID is resolved to a DimensionMember so that its display label is
            // shown; an ID that does not resolve leaves null.
            String refValue = rangeTimeStep.getRefValue();
            if(refValue != null)
            {
                DimensionMember dimensionMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), rangeTimeStep.getDimension(), rangeTimeStep.getHierarchy(), refValue, m_queryBuilder.getDisplayMemberLabelType(), m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
                if(dimensionMember != null)
                    desc = dimensionMember.toString();
            }
        } else
        {
            desc = super.getFieldDesc(fieldName, step);
        }
        return desc;
    }

    /**
     * Fills the reference combo with members of the step's first level and defaults the step's
     * reference value when none is set. repopulate decides whether the combo is repopulated.
     */
    private void updateRefValue(RangeTimeStep rangeTimeStep, boolean repopulate)
    {
        String dimension = rangeTimeStep.getDimension();
        String hierarchy = rangeTimeStep.getHierarchy();
        Vector levels = rangeTimeStep.getLevels();
        String level = null;
        // Only the first level of the step is used; with no levels, level stays null.
        if(levels != null && levels.size() > 0)
            level = (String)levels.elementAt(0);
        Vector values = m_queryBuilder.m_qautil.getValuesAtLevel(m_queryBuilder.getAvailableQueryAccess(), dimension, hierarchy, level, m_queryBuilder.getDisplayMemberLabelType(), 10, false);
        if(values != null)
        {
            Vector memberIds = new Vector();
            for(Enumeration enumeration = values.elements(); enumeration.hasMoreElements();)
            {
                Object element = enumeration.nextElement();
                // Only DimensionMember entries contribute IDs; other elements are skipped.
                if(element != null && (element instanceof DimensionMember))
                    memberIds.addElement(((DimensionMember)element).getDimMemberID());
            }

            String refValue = rangeTimeStep.getRefValue();
            // When the step has no reference value yet, the first fetched member ID and its level
            // become the default.
            if(refValue == null)
            {
                refValue = (String)memberIds.elementAt(0);
                rangeTimeStep.setRefValue(refValue);
                rangeTimeStep.setRefValueLevel(((DimensionMember)values.elementAt(0)).getLevelName());
            }
            DimensionMember dimensionMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), dimension, hierarchy, refValue, m_queryBuilder.getDisplayMemberLabelType(), m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
            // A reference member that is not among the fetched values, such as one chosen in the
            // member dialog, is put at the front so the combo can show it.
            if(!memberIds.contains(refValue))
                values.insertElementAt(dimensionMember, 0);
            if(repopulate)
            {
                // The m_strMore entry is appended only once, at the end; the maximum row count is
                // then set to the total item count.
                if(!values.contains(StepView.m_strMore))
                    values.addElement(StepView.m_strMore);
                m_refValEditor.setItems(values);
                m_refValEditor.setMaximumRowCount(m_refValEditor.getModel().getSize());
                m_refValEditor.setSelectedItem(dimensionMember);
            }
            // The step description is regenerated even when the combo is not repopulated.
            generateDesc(rangeTimeStep);
        }
    }

    protected String getTitleForDlg()
    {
        return QueryBuilder.getIntlString("titleRangeTimeDlg");
    }

    /**
     * Always sets the hierarchy but keeps only the first selected level. For the step being edited
     * it also updates the level component and the field text; for any other step it only
     * regenerates that step's description.
     */
    public void updateStepHierLevel(HierLevelEvent hierLevelEvent, ConditionStep conditionStep)
    {
        conditionStep.setHierarchy(hierLevelEvent.getHierarchy());
        Vector levels = hierLevelEvent.getLevels();
        if(levels != null && levels.size() > 0)
        {
            Vector firstLevel = new Vector();
            firstLevel.addElement(levels.elementAt(0));
            conditionStep.setLevels(firstLevel);
        }
        if(conditionStep.equals(m_step))
        {
            m_hierLevelComp.setConditionStep(conditionStep);
            updateLevelDesc(hierLevelEvent);
        } else
        {
            generateDesc(conditionStep);
        }
    }

    private void updateLevelDesc(HierLevelEvent hierLevelEvent)
    {
        // The step is marked as level-modified only when the event's level component is showing.
        if(((HierLevelComponent)hierLevelEvent.getSource()).isShowing())
            ((ConditionStep)m_step).setLevelModified(true);
        String levelName = null;
        Vector levelNames = hierLevelEvent.getLevelDisplayNames();
        // The first level display name, or null when there is none, becomes the text of the level
        // field.
        if(levelNames != null && levelNames.size() > 0)
            levelName = (String)levelNames.elementAt(0);
        updateFieldDesc("MONTHS", levelName);
        generateDesc();
        // The enabled checkbox mirrors the step's enabled flag and can be changed only while the
        // step is valid.
        m_chkEnabled.setSelected(m_step.isEnabled());
        m_chkEnabled.setEnabled(m_step.isValid());
    }

    protected boolean isLevelOutsideStep()
    {
        return false;
    }

    /**
     * Returns an empty string when the count is acceptable, or a localized prompt when the number
     * field holds no number. Callers test only the length. An editor that is not a NumberTextField
     * always passes.
     */
    final String validateNumber()
    {
        String message = "";
        Component component = m_numberEditor.getEditor();
        if(component instanceof NumberTextField)
            if(((NumberTextField)component).getNumber() == null)
                message = QueryBuilder.getIntlString("ENTER_NUMBER");
        return message;
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The unchecked cast to T lets the original throwable pass out unchanged; the
        // RuntimeException return type lets callers write throw rethrowUnchecked(...).
        throw (T)thrown;
    }

    /**
     * Public names for the four field keys used with registerField, registerControl and
     * getFieldDesc.
     */
    public static final String NUM_VALUES = "6";
    public static final String TIME_LEVEL = "MONTHS";
    public static final String OPERATOR = "STARTING WITH";
    public static final String REF_VALUE = "FEB 99";
    /**
     * The hyperlink wrapper whose editor is m_numberField.
     */
    private HyperLinkField m_numberEditor;
    private NumberTextField m_numberField;
    private HyperLinkCombo m_opEditor;
    private HyperLinkCombo m_refValEditor;
    /**
     * The locale of the last resource load, shared by every instance through the static fields
     * below.
     */
    private static Locale m_locale;
    private static String m_strRangeTimeOrder;
    private static String m_strStartWith;
    private static String m_strEndWith;
    private static String m_strBefore;
    private static String m_strAfter;
    /**
     * Operator labels, indexed by operator type.
     */
    private static String m_opItems[];









}
