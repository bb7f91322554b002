/*
 * Edits a FamilyStep through one hyperlink combo whose entries are localized family-operation
 * labels, kept in static fields shared by every instance. The constructor reloads those labels
 * when the locale check fails and then registers the "CHILDREN" field. initConditionControls
 * builds the combo and registers it under that name, and updateControls puts the step's current
 * operation into the combo and the field text. getFamilyOp and getSelectedIndex convert between
 * combo position and stored operation code in both directions. ComboListener writes the user's
 * choice back to the step and refreshes the description.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.Step;

public class FamilyStepView extends BasicFamilyStepView
{
    public FamilyStepView(QueryBuilder queryBuilder)
    {
        super(queryBuilder);
        // The order string and labels are static, so they are rebuilt only when
        // areResourcesUpdated reports a mismatch, and the locale they were built for is then
        // remembered for later instances.
        if(!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_familyStepOrder))
        {
            updateResources();
            m_locale = m_queryBuilder.getLocale();
        }
        registerField("CHILDREN");
    }

    protected void initConditionControls()
    {
        super.initConditionControls();
        // The combo entries are the labels of m_familyOpList in array order, so combo position i
        // shows the label at index i.
        m_familyOpEditor = new HyperLinkCombo(m_familyOpList);
        m_familyOpEditor.addItemListener(new ComboListener());
        registerControl("CHILDREN", m_familyOpEditor);
    }

    protected void updateControls()
    {
        super.updateControls();
        String familyOp = getFieldDesc("CHILDREN", m_step);
        m_familyOpEditor.setSelectedItemSilently(familyOp);
        updateFieldDesc("CHILDREN", familyOp);
    }

    protected String getConditionOrder()
    {
        return m_familyStepOrder;
    }

    protected String getMediumStepOrder()
    {
        return ConditionStepView.m_mediumCondNoLevelOrder;
    }

    protected String getLongStepOrder()
    {
        return ConditionStepView.m_longCondNoLevelOrder;
    }

    protected String getFieldDesc(String fieldName, Step step)
    {
        String fieldDesc = null;
        FamilyStep familyStep = (FamilyStep)step;
        if(fieldName.equals("CHILDREN"))
        {
            // The stored code is turned into a combo position first. An unknown code gives -1,
            // which fails the range check, so the description stays null.
            int index = getSelectedIndex(familyStep.getFamilyOp());
            if(index >= 0 && index < m_familyOpList.length)
                fieldDesc = m_familyOpList[index];
        } else
        {
            fieldDesc = super.getFieldDesc(fieldName, step);
        }
        return fieldDesc;
    }

    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introFamilyDlg");
    }

    /**
     * Maps combo position to family-op code. Positions 0 to 4 map to themselves, 5 and 6 are
     * exchanged (position 6 gives code 5, position 5 gives code 6), and any other position gives
     * -1.
     */
    private int getFamilyOp(int index)
    {
        if(index == 0)
            return 0;
        if(index == 1)
            return 1;
        if(index == 2)
            return 2;
        if(index == 3)
            return 3;
        if(index == 4)
            return 4;
        if(index == 6)
            return 5;
        if(index == 5)
            return 6;
        else
            return -1;
    }

    /**
     * Inverse of getFamilyOp, so a round trip keeps the choice: code 5 gives position 6, and
     * getFamilyOp(6) gives 5 again.
     */
    private int getSelectedIndex(int familyOp)
    {
        if(familyOp == 0)
            return 0;
        if(familyOp == 1)
            return 1;
        if(familyOp == 2)
            return 2;
        if(familyOp == 3)
            return 3;
        if(familyOp == 4)
            return 4;
        if(familyOp == 5)
            return 6;
        if(familyOp == 6)
            return 5;
        else
            return -1;
    }

    /**
     * Static, so the rebuilt order string and seven-entry label list replace the values seen by
     * every instance.
     */
    public static void updateResources()
    {
        m_familyStepOrder = QueryBuilder.getIntlString("orderFamily");
        String childrenLabel = QueryBuilder.getIntlString("familyOp0");
        String parentLabel = QueryBuilder.getIntlString("familyOp1");
        String siblingsLabel = QueryBuilder.getIntlString("familyOp2");
        String ancestorsLabel = QueryBuilder.getIntlString("familyOp3");
        String descendantsLabel = QueryBuilder.getIntlString("familyOp4");
        String firstAncestorsLabel = QueryBuilder.getIntlString("familyOp5");
        String lastDescendantsLabel = QueryBuilder.getIntlString("familyOp6");
        m_familyOpList = (new String[] {childrenLabel, parentLabel, siblingsLabel, ancestorsLabel, descendantsLabel, firstAncestorsLabel, lastDescendantsLabel});
    }

    protected HyperLinkCombo m_familyOpEditor;
    public static final String FAMILY_OP = "CHILDREN";
    private static Locale m_locale;
    protected static String m_familyStepOrder;
    protected static String m_familyOpList[];

    private class ComboListener
        implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            // Item listeners can also receive DESELECTED events for the old item; only SELECTED
            // ones update the step.
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                HyperLinkCombo combo = (HyperLinkCombo)e.getSource();
                String text = (String)e.getItem();
                int index = combo.getSelectedIndex();
                int familyOp = getFamilyOp(index);
                ((FamilyStep)m_step).setFamilyOp(familyOp);
                updateFieldDesc("CHILDREN", text);
                // The full description is regenerated only in hyperlink mode; otherwise only the
                // field text changes.
                if(combo.isHyperLink())
                    generateDesc();
            }
        }

        ComboListener()
        {
        }
    }

}
