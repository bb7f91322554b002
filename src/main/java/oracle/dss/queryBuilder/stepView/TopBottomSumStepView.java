/*
 * Builds and drives the Swing editor for a top/bottom-sum measure condition step, with a type
 * combo box and a numeric percentage field. It loads values from the TopBottomSumStep into those
 * controls and writes edits back to the step. Localized strings are static, so every instance
 * shares them, and they are reloaded only when the query builder's locale changes. validateRank is
 * the single percentage check, used by dialog validation, the Enter key, the field's own
 * validation and focus loss. The combo and focus listeners update m_step and regenerate the step
 * description.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JOptionPane;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.util.gui.BIJOptionPane;

public class TopBottomSumStepView extends MeasConditionStepView
{
    /**
     * Shared by all instances and filled by updateResources; m_locale records the locale the
     * strings were last loaded for.
     */
    static private String m_strTopBotSumOrder;
    static private Locale m_locale;
    static private String m_typeItem0;
    static private String m_typeItem1;
    static private String[] m_typeItems;

    public static final String TYPE = "TOP";
    public static final String PERCENTAGE = "12";

    public TopBottomSumStepView(QueryBuilder queryBuilder) {
        super(queryBuilder);

        // Reloads only when areResourcesUpdated reports the cached strings stale for the current
        // locale; m_locale is set afterwards, so a later instance with the same locale skips the
        // reload.
        if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strTopBotSumOrder)) {
            updateResources();
            m_locale = m_queryBuilder.getLocale();
        }

        // TYPE and PERCENTAGE are the keys that link registerField, registerControl, getFieldDesc
        // and updateFieldDesc for the two controls.
        registerField(TYPE);
        registerField(PERCENTAGE);
        // With grouping off and no fraction limit, a US locale shows 1000 as "1000" rather than
        // "1,000", and 12.375 keeps every digit.
        m_numberFormat = NumberFormat.getInstance(m_queryBuilder.getLocale());
        m_numberFormat.setGroupingUsed(false);
        m_numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    }

    /**
     * The order of m_typeItems defines the type index: getFieldDesc reads the step's type as an
     * index into it, and ComboListener writes the combo's selected index back.
     */
    static public void updateResources()
    {
        m_strTopBotSumOrder = QueryBuilder.getIntlString("orderTopBotSum");
        m_typeItem0 = QueryBuilder.getIntlString("topBotSumType0");
        m_typeItem1 = QueryBuilder.getIntlString("topBotSumType1");
        m_typeItems = new String[]{m_typeItem0, m_typeItem1};
    }


    /**
     * Runs the inherited checks first; a rank failure shows the message over the edit dialog and
     * returns focus to the percentage editor.
     */
    protected boolean validate()
    {
        if (!super.validate())
            return false;

        String message = validateRank();
        if (message.length() > 0)
        {
            BIJOptionPane.showMessageDialog(m_stepEditDlg, message, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
            m_perEditor.getEditor().requestFocus();
            return false;
        }

        return true;
    }

    protected void initConditionControls()
    {
        super.initConditionControls();

        m_typeEditor = new HyperLinkCombo(m_typeItems);

        m_typeEditor.addItemListener(new ComboListener());
        NumberTextField iPerField = new NumberTextField(5);
        Locale locale = m_queryBuilder.getLocale();
        iPerField.setLocale(locale);
        try
        {
            // The checked ClassNotFoundException is passed through rethrow, so it leaves this
            // method unchecked.
            iPerField.setDataType(Class.forName("java.lang.Double"));
        }
        catch (ClassNotFoundException e)
        {
            throw rethrow(e);
        }
        iPerField.setSigned(false);

        iPerField.addKeyListener(
            new KeyAdapter()
            {
                public void keyPressed(KeyEvent event)
                {
                    // Enter is checked only in hyperlink mode. An invalid value shows a warning,
                    // parented to the container when it is a Component and to null otherwise, and
                    // the event is consumed so nothing else acts on that Enter.
                    if (m_perEditor.isHyperLink() && event.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        String message = validateRank();
                        if (message.length() > 0)
                        {
                            Component parent = null;
                            if (m_queryBuilder.getContainer() instanceof Component)
                            {
                                parent = (Component) m_queryBuilder.getContainer();
                            }
                            BIJOptionPane.showMessageDialog(parent, message, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
                            event.consume();
                        }
                    }
                }
            }
        );

        // validateField treats any non-empty validateRank message as invalid input.
        m_perEditor = new HyperLinkField(iPerField)
        {
            protected boolean validateField()
            {
                return validateRank().length() == 0;
            }
        };

        m_perEditor.addFieldFocusListener(new FieldListener(this));
        m_perEditor.setLocale(locale);
        registerControl(TYPE, m_typeEditor);
        registerControl(PERCENTAGE, m_perEditor);

        m_hierLevelComp.setAllVisible(false);

    }

    protected void updateControls()
    {
        String desc;
        // The cast requires m_step to be a TopBottomSumStep; any other step fails with
        // ClassCastException before the inherited update runs.
        TopBottomSumStep step = (TopBottomSumStep) m_step;
        super.updateControls();

        desc = getFieldDesc(TYPE, step);
        m_typeEditor.setSelectedItemSilently(desc);
        updateFieldDesc(TYPE, desc);

        desc = getFieldDesc(PERCENTAGE, step);
        m_perEditor.setText(desc);
        updateFieldDesc(PERCENTAGE, desc);
    }

    protected String getConditionOrder()
    {
        return m_strTopBotSumOrder;
    }

    protected String getFieldDesc(String key, Step st)
    {
        String desc = null;
        TopBottomSumStep step = (TopBottomSumStep) st;
        if (key.equals(TYPE))
        {
            int iType = step.getTopBottomType();
            // A type index past the end of m_typeItems leaves desc null; with two items, type 2
            // gives null.
            if (iType < m_typeItems.length)
                desc = m_typeItems[iType];
        }
        else if (key.equals(PERCENTAGE))
        {
            Number per = step.getPercentage();
            // A percentage of 12.5 becomes "12.5" through m_numberFormat.
            desc = m_numberFormat.format(per.doubleValue());
        }
        else
            desc = super.getFieldDesc(key, step);
        return desc;
    }

    /**
     * Only numeric measure types can be chosen for this condition.
     */
    protected boolean isSupportedMeasureType(String type)
    {
        return QueryBuilderUtils.isNumeric(type);
    }

    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introTopBottomSumDlg");
    }

    private NumberFormat m_numberFormat;
    private HyperLinkCombo m_typeEditor;
    HyperLinkField m_perEditor;


    /**
     * Reacts only to SELECTED events, so the deselection half of a change is ignored. An
     * InvalidStepArgException from the step goes to the query builder's error handler, and the
     * description is refreshed only in hyperlink mode.
     */
    private class ComboListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            int iType;

            if (event.getStateChange() == ItemEvent.SELECTED)
            {
                HyperLinkCombo combo = (HyperLinkCombo) event.getSource();
                String text = (String) event.getItem();
                iType = combo.getSelectedIndex();
                try
                {
                    ((TopBottomSumStep) m_step).setTopBottomType(iType);
                }
                catch (InvalidStepArgException e)
                {
                    m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "itemStateChanged");
                }
                if (combo.isHyperLink())
                {
                    updateFieldDesc(TYPE, text);
                    generateDesc();
                }
            }
        }
    }

    /**
     * Static, so it reaches the view only through the reference passed to its constructor.
     */
    private static class FieldListener extends FocusAdapter
    {
        final TopBottomSumStepView view;

        FieldListener(TopBottomSumStepView view)
        {
            this.view = view;
        }

        public void focusLost(FocusEvent event)
        {
            // Nothing is written unless validateRank accepts the current editor value. The
            // description is then rebuilt only when the focus event came from this view's own
            // editor.
            if (view.validateRank().length() == 0)
            {
                NumberTextField field = (NumberTextField) event.getSource();
                Number num = field.getNumber();
                if (num != null)
                {
                    ((TopBottomSumStep) view.m_step).setPercentage(new Double(num.doubleValue()));
                }
                view.updateFieldDesc(PERCENTAGE, view.m_numberFormat.format(num.doubleValue()));
                if (field.equals(view.m_perEditor.getEditor()))
                    view.generateDesc();
            }
        }
    }

    /**
     * Returns an empty string when the value is acceptable or when the editor is not a
     * NumberTextField. An empty field gives the no-value message. A value above 100 gives the
     * invalid-value message, so 100 passes and 100.5 fails. Both messages insert the localized
     * RANK word through MessageFormat and append the enter-value hint.
     */
    final String validateRank()
    {
        String str = "";
        Object field = m_perEditor.getEditor();
        if(field instanceof NumberTextField) {
             NumberTextField editor = (NumberTextField) field;
            Number number = editor.getNumber();
            if(number == null) {
                String[] args = new String[1];
                args[0] = QueryBuilder.getIntlString("RANK");
                String message = MessageFormat.format(QueryBuilder.getIntlString("NO_VALUE"), (Object[])args);
                message += " ";
                message += QueryBuilder.getIntlString("RANK_PERCENT_ENTER_VALUE");
                str = message;
            } else {
                if(number.doubleValue() > 100) {
                    String[] args = new String[1];
                    args[0] = QueryBuilder.getIntlString("RANK");
                    String message = MessageFormat.format(QueryBuilder.getIntlString("INVALID_VALUE"), (Object[])args);
                    message += " ";
                    message += QueryBuilder.getIntlString("RANK_PERCENT_ENTER_VALUE");
                    str = message;
                }
            }
        }
        return str;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException, so the compiler requires no throws
        // clause, and the cast has no effect at runtime. The original exception propagates
        // unchanged, the method never returns normally, and its return type only lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
