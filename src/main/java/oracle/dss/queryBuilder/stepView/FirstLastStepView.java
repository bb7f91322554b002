/*
 * Edits a FirstLastStep's first-or-last type, value count and hierarchy level through three
 * registered controls: a combo ("LAST"), an unsigned integer field ("3") and a single-selection
 * hierarchy/level component ("BRANDS"). The combo labels and order string are static and shared,
 * and the constructor rebuilds them when the locale check fails. updateControls fills each control
 * from the step through getFieldDesc. The listeners write edits back: the combo sets the type by
 * index, the number field sets the count on focus loss once validateNumber passes, and hierarchy
 * events go through updateStepHierLevel, which keeps only the first chosen level. validateNumber
 * is the one check behind validate, the Enter-key warning and the hyperlink field's own
 * validation.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.gui.BIJOptionPane;

public class FirstLastStepView extends ConditionStepView
{

    public FirstLastStepView(QueryBuilder queryBuilder)
    {
        super(queryBuilder);
        // The shared labels are rebuilt only when areResourcesUpdated reports they do not match
        // the builder's locale, and that locale is then stored for later instances.
        if(!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strFirstLastOrder))
        {
            updateResources();
            m_locale = m_queryBuilder.getLocale();
        }
        registerField("LAST");
        registerField("3");
        registerField("BRANDS");
    }

    public JPanel getOptionsPnl()
    {
        return null;
    }

    protected boolean validate()
    {
        if(!super.validate())
            return false;
        // An empty message means the count field holds a number. Otherwise the warning is shown,
        // focus goes back to the count editor, and false is returned.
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

    protected String getConditionOrder()
    {
        return m_strFirstLastOrder;
    }

    protected boolean isLevelOutsideStep()
    {
        return false;
    }

    protected String getMediumStepOrder()
    {
        return ConditionStepView.m_mediumCondNoLevelOrder;
    }

    protected String getLongStepOrder()
    {
        return ConditionStepView.m_longCondNoLevelOrder;
    }

    protected void initConditionControls()
    {
        try
        {
            m_hierLevelComp = new HierLevelComponent(m_queryBuilder.getMetadataManager(), HierLevelComponent.SINGLE_SELECTION);
            // Only a Frame or a Dialog can be cast to Window and made the component's parent; for
            // any other container the parent is left unset.
            if(m_queryBuilder.getContainer() instanceof Frame ||
            		m_queryBuilder.getContainer() instanceof Dialog){
            	m_hierLevelComp.setParent((Window) m_queryBuilder.getContainer());
            }
            m_hierLevelComp.setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
            m_hierLevelComp.setHyperLink(true);
            m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());
            m_hierLevelComp.setAllVisible(false);

            m_qdrEditPnl = new JPanel();
            m_qdrEditPnl.setLayout(new GridLayout(0, 2));
            ComboListener comboListener = new ComboListener();
            FieldListener fieldListener = new FieldListener(this);
            m_firstLastEditor = new HyperLinkCombo();
            m_firstLastEditor.setItems(m_typeItems);
            m_firstLastEditor.addItemListener(comboListener);
            // Five columns, Integer type and unsigned, so getNumber gives an Integer or null;
            // FieldListener relies on this when it casts to Integer.
            NumberTextField numberTextField = new NumberTextField(5);
            numberTextField.setLocale(m_queryBuilder.getLocale());
            numberTextField.setDataType(Class.forName("java.lang.Integer"));
            numberTextField.setSigned(false);
            // In hyperlink mode, pressing Enter without a valid number shows the warning, owned by
            // the container when it is a Component, and consumes the key event.
            numberTextField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (m_numberEditor.isHyperLink()
							&& e.getKeyCode() == KeyEvent.VK_ENTER) {
						String message = validateNumber();
						if (message.length() > 0) {
							Component component = null;
							if (m_queryBuilder.getContainer() instanceof Component)
								component = (Component) m_queryBuilder
										.getContainer();
							BIJOptionPane.showMessageDialog(component,
									message, m_queryBuilder.getTitle(), BIJOptionPane.WARNING_MESSAGE);
							e.consume();
						}
					}
				}
            });

            // The field accepts its text only when validateNumber finds a number, so it applies
            // the same rule as validate and the Enter handler.
            m_numberEditor = new HyperLinkField(numberTextField) {
                protected boolean validateField()
                {
                	String errorMsg = validateNumber();
                    return errorMsg.length() == 0;
                }
            };
            m_numberEditor.addFieldFocusListener(fieldListener);
            m_numberEditor.setLocale(m_queryBuilder.getLocale());
            registerControl("LAST", m_firstLastEditor);
            registerControl("3", m_numberEditor);
            registerControl("BRANDS", m_hierLevelComp);
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    protected void updateControls()
    {
        super.updateControls();
        String label = QueryBuilder.getIntlString("BRANDS");
        associateLabel(m_hierLevelComp, label);
        if(isHierarchyControlVisible(m_intMode))
            m_hierLevelComp.removeItem(StepView.m_strMore);
        String levels = getFieldDesc("BRANDS", m_step);
        updateFieldDesc("BRANDS", levels);
        // The combo is set without going through ComboListener's write-back path, and the same
        // label is mirrored into the field text.
        String firstLastType = getFieldDesc("LAST", m_step);
        m_firstLastEditor.setSelectedItemSilently(firstLastType);
        updateFieldDesc("LAST", firstLastType);
        String numValues = getFieldDesc("3", m_step);
        m_numberEditor.setText(numValues);
        updateFieldDesc("3", numValues);
    }

    protected String getFieldDesc(String fieldName, Step step)
    {
        String fieldDesc = null;
        FirstLastStep firstLastStep = (FirstLastStep)step;
        if(fieldName.equals("LAST"))
        {
            int typeId = firstLastStep.getFirstLastType();
            // The type id indexes m_typeItems, where 0 is the first label and 1 the last; an id of
            // 2 or more gives a null description.
            if(typeId < m_typeItems.length)
                fieldDesc = m_typeItems[typeId];
        } else
        if(fieldName.equals("3"))
        {
            // An unset count gives a null description instead of text.
            Integer numValues = firstLastStep.getNumValues();
            if(numValues != null){
            	fieldDesc = numValues.toString();
            }
        } else
        if(fieldName.equals("BRANDS"))
        {
            fieldDesc = HierLevelComponent.getLevelsDescription(firstLastStep, m_queryBuilder.getDisplayLabelType(), m_queryBuilder.getMetadataManager());
        } else
        {
            fieldDesc = super.getFieldDesc(fieldName, step);
        }
        return fieldDesc;
    }

    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introFirstLastDlg");
    }

    public void updateStepHierLevel(HierLevelEvent hierLevelEvent, ConditionStep conditionStep)
    {
        // The hierarchy is always copied, but levels are copied only when the event carries some.
        // For levels [A, B] the step gets [A]; for none, the step keeps its earlier levels.
        conditionStep.setHierarchy(hierLevelEvent.getHierarchy());
        Vector levels = hierLevelEvent.getLevels();
        if(levels != null && levels.size() > 0)
        {
            Vector familyLevels = new Vector();
            familyLevels.addElement(levels.elementAt(0));
            conditionStep.setLevels(familyLevels);
        }
        // Only the step being edited is pushed into the component and the field text; any other
        // step only has its description regenerated.
        if(conditionStep.equals(m_step))
        {
            m_hierLevelComp.setConditionStep(conditionStep);
            updateLevelDesc(hierLevelEvent);
        } else
        {
            generateDesc(conditionStep);
        }
    }

    /**
     * Takes the first display name, matching the single level that updateStepHierLevel keeps; with
     * no names the field text becomes null.
     */
    private void updateLevelDesc(HierLevelEvent hierLevelEvent)
    {
        String levels = null;
        Vector levelNames = hierLevelEvent.getLevelDisplayNames();
        if(levelNames != null && levelNames.size() > 0)
            levels = (String)levelNames.elementAt(0);
        updateFieldDesc("BRANDS", levels);
        generateDesc();
    }

    public static void updateResources()
    {
        m_strFirstLastOrder = QueryBuilder.getIntlString("orderFirstLast");
        m_strFirst = QueryBuilder.getIntlString("firstLastType0");
        m_strLast = QueryBuilder.getIntlString("firstLastType1");
        // Index 0 holds the first label and index 1 the last, matching the type id that
        // ComboListener writes and getFieldDesc reads.
        m_typeItems = (new String[] {m_strFirst, m_strLast});
    }

    private HyperLinkCombo m_firstLastEditor;
    HyperLinkField m_numberEditor;
    public static final String FIRST_LAST_TYPE = "LAST";
    public static final String NUM_VALUES = "3";
    private static String m_strFirst;
    private static String m_strLast;
    private static String m_typeItems[];
    private static String m_strFirstLastOrder;
    private static Locale m_locale;
    public static final String FIRST_LAST_LEVEL = "BRANDS";
    private String m_firstLastFormat;

    private class ComboListener
        implements ItemListener
    {

        public void itemStateChanged(ItemEvent itemEvent)
        {
            // Only the selection event is handled, and the combo position is stored as the type
            // id.
            if(itemEvent.getStateChange() == ItemEvent.SELECTED)
            {
                HyperLinkCombo combo = (HyperLinkCombo)itemEvent.getSource();
                String text = (String)itemEvent.getItem();
                int id = combo.getSelectedIndex();
                // If setFirstLastType throws InvalidStepArgException, the exception is printed to
                // standard output, and the chosen label is still written to the field text.
                try
                {
                    ((FirstLastStep)m_step).setFirstLastType(id);
                }
                catch(InvalidStepArgException invalidStepArgException)
                {
                    System.out.println(invalidStepArgException);
                }
                updateFieldDesc("LAST", text);
                if(combo.isHyperLink())
                    generateDesc();
            }
        }

        ComboListener()
        {
        }
    }

    /**
     * Static, so it reaches the view through the reference passed in, not through an enclosing
     * instance.
     */
    private static class FieldListener extends FocusAdapter
    {

        public void focusLost(FocusEvent focusEvent)
        {
            // The count is written only when validation passes and the field yields a number, so
            // an empty field leaves the step's earlier count in place.
            if(view.validateNumber().length() == 0)
            {
                NumberTextField numberTextField = (NumberTextField)focusEvent.getSource();
                Integer number = (Integer)numberTextField.getNumber();
                if(number != null)
                {
                    ((FirstLastStep)view.m_step).setNumValues(number);
                    view.updateFieldDesc("3", number.toString());
                    view.generateDesc();
                }
            }
        }

        final FirstLastStepView view;

        FieldListener(FirstLastStepView firstLastStepView)
        {
            view = firstLastStepView;
        }
    }

    private class LocalHierLevelListener
        implements HierLevelListener
    {

        /**
         * Only the field text and description are refreshed here; this listener does not change
         * the step.
         */
        public void hierLevelChanged(HierLevelEvent hierLevelEvent)
        {
            updateLevelDesc(hierLevelEvent);
        }

        LocalHierLevelListener()
        {
        }
    }

    /**
     * Returns an empty string when the editor is not a NumberTextField or when it holds a number.
     * If getNumber returns null, the localized ENTER_NUMBER text is returned.
     */
    final String validateNumber()
    {
        String message = "";

        Component comp = m_numberEditor.getEditor();
        if(comp instanceof NumberTextField){
        	NumberTextField numberComp = (NumberTextField)comp;
        	Object num = numberComp.getNumber();
        	// add localized message
        	if(num == null){
        		message = QueryBuilder.getIntlString("ENTER_NUMBER");
        	}
        }
        return message;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked throwable leave a method that does not declare it,
        // with its type and stack trace unchanged.
        throw (T) thrown;
    }
}
