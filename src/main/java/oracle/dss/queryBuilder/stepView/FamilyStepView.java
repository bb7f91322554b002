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

    protected String getFieldDesc(String s, Step step)
    {
        String fieldDesc = null;
        FamilyStep familyStep = (FamilyStep)step;
        if(s.equals("CHILDREN"))
        {
            int i = getSelectedIndex(familyStep.getFamilyOp());
            if(i >= 0 && i < m_familyOpList.length)
                fieldDesc = m_familyOpList[i];
        } else
        {
            fieldDesc = super.getFieldDesc(s, step);
        }
        return fieldDesc;
    }

    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introFamilyDlg");
    }

    private int getFamilyOp(int i)
    {
        if(i == 0)
            return 0;
        if(i == 1)
            return 1;
        if(i == 2)
            return 2;
        if(i == 3)
            return 3;
        if(i == 4)
            return 4;
        if(i == 6)
            return 5;
        if(i == 5)
            return 6;
        else
            return -1;
    }

    private int getSelectedIndex(int i)
    {
        if(i == 0)
            return 0;
        if(i == 1)
            return 1;
        if(i == 2)
            return 2;
        if(i == 3)
            return 3;
        if(i == 4)
            return 4;
        if(i == 5)
            return 6;
        if(i == 6)
            return 5;
        else
            return -1;
    }

    public static void updateResources()
    {
        m_familyStepOrder = QueryBuilder.getIntlString("orderFamily");
        String s = QueryBuilder.getIntlString("familyOp0");
        String s1 = QueryBuilder.getIntlString("familyOp1");
        String s2 = QueryBuilder.getIntlString("familyOp2");
        String s3 = QueryBuilder.getIntlString("familyOp3");
        String s4 = QueryBuilder.getIntlString("familyOp4");
        String s5 = QueryBuilder.getIntlString("familyOp5");
        String s6 = QueryBuilder.getIntlString("familyOp6");
        m_familyOpList = (new String[] {s, s1, s2, s3, s4, s5, s6});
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
            if(e.getStateChange() == 1)
            {
                HyperLinkCombo combo = (HyperLinkCombo)e.getSource();
                String text = (String)e.getItem();
                int index = combo.getSelectedIndex();
                int familyOp = getFamilyOp(index);
                ((FamilyStep)m_step).setFamilyOp(familyOp);
                updateFieldDesc("CHILDREN", text);
                if(combo.isHyperLink())
                    generateDesc();
            }
        }

        ComboListener()
        {
        }
    }

}
