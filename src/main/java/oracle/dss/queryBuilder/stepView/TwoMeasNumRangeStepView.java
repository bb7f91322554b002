/*
 * Edits the condition of a two-measure numeric range step with two controls: a combo that picks
 * the range operator, and a number field with a percent toggle that holds the offset. The
 * constructor reloads the shared localized strings when the locale changes and registers the two
 * field keys. initConditionControls then builds the controls and registers them under the same
 * keys. Edits reach the step through the combo's item listener and the field's focus-lost
 * listener, while updateControls copies the step back into the controls. validateRange is the one
 * empty-value check, shared by dialog validation, the Enter key, focus loss and the field.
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
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.util.gui.BIJOptionPane;

/**
 * This class defines a UI that is shown to the user in order to define the
 * condition of a TwoMeasNumRangeStep.
 */
public class TwoMeasNumRangeStepView extends
		oracle.dss.queryBuilder.stepView.TwoMeasConditionStepView {

	public static final String RANGE_OPERATOR = "WITHIN";
	public static final String RANGE_NUM = "15";

	private HyperLinkCombo m_rangeOpEditor;
	HyperLinkField m_rangeNumEditor;
	private NumberTextField m_numberEditor;

	/**
	 * Static, like the strings below, so every instance shares them; it is compared with the
	 * builder's locale so that the strings are reloaded only when it differs.
	 */
	private static Locale m_locale;

	private static String[] m_rangeOpItems;
	private static String m_strTwoMeasNumRangeOrder;
	private static String m_strStepDesc;
	private NumberFormat m_numberFormat;

	/**
	 * construct TwoMeasNumRangeStepView
	 * @param queryBuilder QueryBuilder instance
	 */
	public TwoMeasNumRangeStepView(QueryBuilder queryBuilder) {
		super(queryBuilder);

		// update the GUI strings
		if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(),
				m_strTwoMeasNumRangeOrder)) {
			updateResources();
			m_locale = m_queryBuilder.getLocale();
		}

		registerField(RANGE_OPERATOR);
		registerField(RANGE_NUM);
		
		// Grouping off and no fraction cap, so an offset of 1234.56789 shows as "1234.56789"
		// rather than being grouped or cut to the default three fraction digits.
		m_numberFormat = NumberFormat.getInstance(m_queryBuilder.getLocale());
		//always set grouping to false
		m_numberFormat.setGroupingUsed(false);
		//always show all fraction digits
		m_numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
	}

	/**
	 * update internationalization strings
	 */
	public static void updateResources() {
		m_strTwoMeasNumRangeOrder = QueryBuilder
				.getIntlString("orderTwoMeasNumRange");
		String str0 = QueryBuilder.getIntlString("twoMeasNumRangeOp0");
		String str1 = QueryBuilder.getIntlString("twoMeasNumRangeOp1");
		m_rangeOpItems = new String[] { str0, str1 };
		m_strStepDesc = QueryBuilder.getIntlString("introTwoMeasNumRangeDlg");
		// m_strPercent is inherited; getFieldDesc appends it to the RANGE_NUM description when the
		// step is a percentage.
		m_strPercent = QueryBuilder.getIntlString("twoMeasNumRangePercent");
	}

	protected boolean validate() {
		if (!super.validate())
			return false;
		// Runs only after the base checks pass; on an empty range it warns over the step dialog,
		// refocuses the number editor and returns false.
		String message = validateRange();
		if (message.length() > 0) {			
			BIJOptionPane.showMessageDialog( m_stepEditDlg, message, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE );
			m_rangeNumEditor.getEditor().requestFocus();
			return false;
		}
		return true;
	}

	protected void initConditionControls() {
		super.initConditionControls();

		m_rangeOpEditor = new HyperLinkCombo(m_rangeOpItems);
		m_rangeOpEditor.addItemListener(new ComboListener());

		// add ENTER key listener
		m_numberEditor = new NumberTextField(5);
		m_numberEditor.setLocale(m_queryBuilder.getLocale());
		try{
			m_numberEditor.setDataType(Class.forName("java.lang.Double"));
		}catch(ClassNotFoundException e){
			// The ClassNotFoundException is rethrown unchecked; writing "throw" tells the compiler
			// this branch ends here.
			throw sneakyThrow(e);
		}
		m_numberEditor.setSigned(false);
		
		m_numberEditor.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter is checked only while the field is in hyperlink mode; on an empty value
				// the key is consumed after the warning, with the builder's container as parent
				// only if it is a Component.
				if (m_rangeNumEditor.isHyperLink()) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						String message = validateRange();
						if (message.length() > 0) {
							Component parentComp = null;
							if(m_queryBuilder.getContainer() instanceof Component){
								parentComp = (Component) m_queryBuilder.getContainer();
							}
							BIJOptionPane.showMessageDialog( parentComp, message, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE );
							e.consume();
						}
					}
				}
			}
		});

		// The field accepts its edit only when validateRange finds a number.
		m_rangeNumEditor = new HyperLinkField(m_numberEditor) {
			protected boolean validateField() {
				String message = validateRange();
				return (message.length() == 0);
			}
		};

		m_rangeNumEditor.addFieldFocusListener(new FieldListener(this));
		m_rangeNumEditor.setLocale(m_queryBuilder.getLocale());
		m_rangeNumEditor.setPercentVisible(true);

		// register into base class
		registerControl(RANGE_OPERATOR, m_rangeOpEditor);
		registerControl(RANGE_NUM, m_rangeNumEditor);
	}

	/**
	 * Casts the event source to NumberTextField, so it must only receive focus events from the
	 * number editor.
	 */
	private static class FieldListener extends FocusAdapter {
		final TwoMeasNumRangeStepView view;

		FieldListener(TwoMeasNumRangeStepView v) {
			view = v;
		}

		public void focusLost(FocusEvent e) {
			String message = view.validateRange();
			if (message.length() == 0) {
				Number num = ((NumberTextField) e.getSource()).getNumber();
				TwoMeasNumRangeStep step = (TwoMeasNumRangeStep) view.m_step;
				if(num == null){
					return;
				}
				// Stores the offset and percent flag, then rebuilds the RANGE_NUM description from
				// the step so the display matches what was stored.
				step.setOffset(num);
				step.setPercent(view.m_rangeNumEditor.isPercent());

				view.updateFieldDesc(RANGE_NUM, view.getFieldDesc(RANGE_NUM,
						view.m_step));
				view.generateDesc();
			}

		}
	}

	private class ComboListener implements ItemListener {
		ComboListener() {

		}
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				HyperLinkCombo source = (HyperLinkCombo) e.getSource();
				String desc = (String) e.getItem();
				// The selected index is passed as the operator code; getFieldDesc maps codes back
				// by indexing m_rangeOpItems, so the item order must match the codes.
				int op = source.getSelectedIndex();
				
				try {
					((TwoMeasNumRangeStep) m_step).setRangeOperator(op);
				} catch (InvalidStepArgException exception) {
					// An invalid operator is reported, yet the shown description is still updated.
					m_queryBuilder.getErrorHandler().error(
							exception,
							getClass().getName(),
							"itemStateChanged");		
				}

				updateFieldDesc(RANGE_OPERATOR, desc);
				// The full step text is regenerated only in hyperlink mode.
				if (source.isHyperLink()) {
					generateDesc();
				}
			}
		}
	}

	protected void updateControls() {
		super.updateControls();

		// update operator
		String desc = getFieldDesc(RANGE_OPERATOR, m_step);
		m_rangeOpEditor.setSelectedItemSilently(desc);
		updateFieldDesc(RANGE_OPERATOR, desc);

		// With no offset, the field keeps its current text; the percent flag and description are
		// still applied.
		Number offset = ((TwoMeasNumRangeStep) m_step).getOffset();
		if (offset != null)
			m_rangeNumEditor.setText(m_numberFormat.format(offset.doubleValue()));
		m_rangeNumEditor.setPercent(((TwoMeasNumRangeStep) m_step)
				.isPercent());
		updateFieldDesc(RANGE_NUM, getFieldDesc(RANGE_NUM, m_step));
	}

	protected String getConditionOrder() {
		return m_strTwoMeasNumRangeOrder;
	}

	protected String getFieldDesc(String key, Step step) {
		String str = null;

		TwoMeasNumRangeStep pd = (TwoMeasNumRangeStep) step;
		if (key.equals(RANGE_OPERATOR)) {
			int op = pd.getRangeOperator();
			// An operator beyond the item list leaves the description null.
			if (op < m_rangeOpItems.length) {
				str = m_rangeOpItems[op];
			}
		} else if (key.equals(RANGE_NUM)) {
			Number offset = pd.getOffset();
			if (offset != null)
				str = m_numberFormat.format(offset.doubleValue());
			// For example, offset 15.0 with percent set formats as "15" followed by m_strPercent.
			if (pd.isPercent()) {
				str = new StringBuffer(String.valueOf(str)).append(
						m_strPercent).toString();
			}
		} else {
			str = super.getFieldDesc(key, step);
		}
		return str;
	}

	protected boolean isSupportedMeasureType(String measureType) {
		// support only numeric type
		return (QueryBuilderUtils.isNumeric(measureType));
	}

	protected String getStepDescription() {
		return m_strStepDesc;
	}

	/**
	 * Returns "" when the editor holds a number or is not a NumberTextField; otherwise returns
	 * NO_VALUE filled with the RANGE label, a space, then ENTER_VALUE.
	 */
	final String validateRange() {
		String message = "";
		Component editor = m_rangeNumEditor.getEditor();
		if (editor instanceof NumberTextField) {
			NumberTextField nt = (NumberTextField) editor;
			Number num = nt.getNumber();
			if (num == null) {
				Object args[] = { QueryBuilder.getIntlString("RANGE") };
				message = MessageFormat.format(QueryBuilder.getIntlString("NO_VALUE"),
						args);
				message = new StringBuffer(String.valueOf(message)).append(" ").append(
						QueryBuilder.getIntlString("ENTER_VALUE")).toString();
			}

		}
		return message;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the checked exception propagates unchanged; the return
		// type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
