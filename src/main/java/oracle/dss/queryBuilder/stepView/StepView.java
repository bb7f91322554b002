/*
 * Builds and refreshes a Swing row editor for one selection Step. The row is a gray-bordered panel
 * holding an enable checkbox, a row number, an action combo, an icon, a short description label,
 * and a button that opens a StepEditDlg. Localized strings and icons are static and shared by
 * every instance; they are reloaded when the query builder's locale differs from the one last
 * loaded. Callers first call getStepEditor or updateStepEditor, which store the step, mode bits,
 * enabled flag and row, rebuild the panels in initMainPnl and fill them in updateControls; the
 * no-argument showEditDialog relies on that state. Text comes from the step's own descriptions or
 * from {FIELD} patterns resolved through m_descTable, while m_controlsTable maps the same field
 * keys to Swing controls.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import lombok.SneakyThrows;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.OperatorDisplay;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.IconManager;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.queryBuilder.QueryBuilderRuntimeException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;

public class StepView {

	/**
	 * StringTokenizer treats each brace as a delimiter and drops it, so "{ACTION}{SEPARATOR}
	 * {STEP}" yields the tokens ACTION, SEPARATOR, " " and STEP.
	 */
	public static final String DELIMITERS = "{}";
	public static final int MAX_DISPLAY_VAL = 10;
	public static final int DEFAULT_PADDING = 15;
	/**
	 * ACTION, SEPARATOR and STEP are keys in both m_descTable and m_controlsTable; registerControl
	 * also uses them as resource keys for the control's caption label.
	 */
	public static final String ACTION = "ACTION";
	public static final String SEPARATOR = ":";
	public static final String STEP = "STEP";
	/**
	 * Client property key under which each registered control stores its caption JLabel.
	 */
	public static final String CONTROL_LABEL = "CONTROL_LABEL";

	private static final boolean DEBUG = false;
	protected QueryBuilder m_queryBuilder;
	protected MetadataManager m_metadataManager;
	protected Icon m_icon;
	protected ImageIcon m_buttonIcon;
	/**
	 * Shared by all instances and set only by updateResources; getTabPosition and getPrefixIcon
	 * read them, so resources must be loaded first.
	 */
	protected static ImageIcon m_enabledIcon;
	protected static ImageIcon m_disabledIcon;
	protected static ImageIcon m_disabledUnselectedIcon;
	protected Step m_step;
	protected JPanel m_mainPnl;
	protected JPanel m_actionHolderPnl;
	protected Dimension m_prefSize;

	protected JPanel m_mediumStepPnl;
	protected JPanel m_shortStepPnl;
	/**
	 * Field key to cached display text. An empty string means there is no cached text, and
	 * generateStepDesc then derives the text from the step.
	 */
	protected Hashtable m_descTable;
	/**
	 * Field key to its JComponent, or to "" after unregisterControl, which orderControls then
	 * skips.
	 */
	protected Hashtable m_controlsTable;
	protected HyperLinkCombo m_hlcAction;

	protected JLabel m_lblMain;
	protected JButton m_btnDlg;
	protected JLabel m_lblIcon;
	protected JLabel m_lblSeparator;
	/**
	 * Set on the first initMainPnl; until then setIcon only stores the icon because m_lblIcon does
	 * not exist yet.
	 */
	private boolean m_blnInited;
	/**
	 * Bit set of ACTION_CONTROL and HIERARCHY_CONTROL.
	 */
	protected int m_intMode;
	protected boolean m_blnEnabled;
	/**
	 * Zero-based row; the row label shows m_row + 1, and row 0 is always shown as start-with.
	 */
	protected int m_row;
	protected JLabel m_rowLabel;
	protected JCheckBox m_chkEnabled;

	/**
	 * Locale the static strings were last loaded for; shared across instances.
	 */
	private static Locale m_locale;
	
	private static String m_strAdd;
	private static String m_strKeep;
	private static String m_strRemove;
	private static String m_strStartWith;

	/**
	 * Ordered add, keep, remove, so a step action of 1, 2 or 3 maps to index action - 1.
	 */
	private static OperatorDisplay[] m_actionItems;
	private static String[] m_strActionItems;
	private static OperatorDisplay[] m_startWithItems;
	
	protected static String m_strSeparator;
	protected static String m_strTitleStepEditDlg;
	protected static String m_strTitleCondEditDlg;
	protected static String m_strMore;
	protected static String m_strPercent;
	protected static String m_strAll;
	protected static String m_strEnableStep;

	private int m_intPrefWidth;
	private int m_intPrefHeight;

	protected StepEditDlg m_stepEditDlg;
	/**
	 * Clone of the step taken when the edit dialog opens; updateStepPnl(true) copies it back to
	 * undo edits.
	 */
	protected Step m_stepSaved;
	protected boolean m_blnDlgUpdated;
	/**
	 * Bit flags OR-ed into m_intMode; for example, 0x0003 shows both the action and hierarchy
	 * parts.
	 */
	public static final int	ACTION_CONTROL		= 0x0001;
	public static final int	HIERARCHY_CONTROL	= 0x0002;
	private IconManager m_iconManager = new IconManager();
	
	// event listeners
	private class DropDownListener implements ActionListener {
		DropDownListener() {
		}

		public void actionPerformed(ActionEvent e) {
			try {
				StepView.this.showEditDialog();
			} catch (Exception ex) {
				throw new QueryBuilderRuntimeException(
					"BIB-12000",
					ex);
			}
		}
	};
	
/**
 * SneakyThrows lets the checked ClassNotFoundException from Class.forName escape without a throws
 * clause.
 */
@SneakyThrows
public StepView(QueryBuilder queryBuilder) {
	m_queryBuilder = queryBuilder;
	m_metadataManager = m_queryBuilder.getMetadataManager();

	// For the first instance, m_locale and m_strAdd are null, so the check fails and resources
	// load. Later instances with the same locale skip the reload.
	if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strAdd)){
		updateResources();
		m_locale = m_queryBuilder.getLocale();
	}

	// Both tables must exist before registerField runs below.
	m_descTable = new Hashtable();
	m_controlsTable = new Hashtable();
	
	m_icon =
		new ImageIcon(
			Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/condition.gif" ));
	
	m_buttonIcon =
		new ImageIcon(
			Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/edit.gif" ));
	//for ACTION
	registerField(ACTION);
	//for SEPARATOR
	registerField(SEPARATOR);
	// The separator text is fixed from the start. ACTION and STEP stay "" until updateControls
	// fills them, and this line needs the resources loaded above, or it caches "".
	updateFieldDesc(SEPARATOR, m_strSeparator);
	//for STEP
	registerField(STEP);
}

/**
 * m_strAdd doubles as a marker that updateResources has run. Locales match when both are null or
 * equal; for example, en versus fr gives false and forces a reload.
 */
protected static boolean areResourcesUpdated(Locale oldLocale, Locale newLocale, String strAdd){ 
	//check if resources have been defined
	return ((oldLocale == null && newLocale == null) || (oldLocale != null && oldLocale.equals(newLocale)))
			&& strAdd != null;
}
/**
 * Updates the static resources when the locale is changed
 */
@SneakyThrows
public static void updateResources() {
	// Every call reloads the icons and all strings and replaces the shared arrays; views built
	// earlier keep the combo items they were given.
	m_enabledIcon =	new ImageIcon(
			Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/chkSelected.gif" ));
	m_disabledIcon = new ImageIcon(
			Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/chkUnselected.gif" ));
	m_disabledUnselectedIcon = new ImageIcon(
			Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/chkDisabledUnselected.gif" ));
	m_strAdd = QueryBuilder.getIntlString("strAdd");
	m_strKeep = QueryBuilder.getIntlString("strKeep");
	m_strRemove = QueryBuilder.getIntlString("strRemove");
	
	String strVerboseAdd = QueryBuilder.getIntlString("strVerboseAdd");
	String strVerboseKeep = QueryBuilder.getIntlString("strVerboseKeep");
	String strVerboseRemove = QueryBuilder.getIntlString("strVerboseRemove");

	// Each OperatorDisplay pairs the short action text with a verbose form; ComboListener reads
	// getSymbol and compares it against the short strings through getActionSetting.
	OperatorDisplay operatorAdd = new OperatorDisplay(m_strAdd, strVerboseAdd);
	OperatorDisplay operatorKeep = new OperatorDisplay(m_strKeep, strVerboseKeep);
	OperatorDisplay operatorRemove = new OperatorDisplay(m_strRemove, strVerboseRemove);

	m_actionItems = 
		new OperatorDisplay[] {operatorAdd,operatorKeep,operatorRemove};
	// Plain-string copy of the three actions in the same order, used for the combo inside the edit
	// dialog.
	m_strActionItems = 
		new String[] {m_strAdd, m_strKeep, m_strRemove};
	m_strStartWith = QueryBuilder.getIntlString("strStartWith");
	m_startWithItems =	new OperatorDisplay[] {new OperatorDisplay(m_strStartWith,m_strStartWith)};
	m_strTitleStepEditDlg = QueryBuilder.getIntlString("titleStepEditDlg");
	m_strTitleCondEditDlg = QueryBuilder.getIntlString("titleCondEditDlg");
	m_strMore = QueryBuilder.getIntlString("strMore");
	m_strPercent = QueryBuilder.getIntlString("strPercent");
	m_strSeparator = QueryBuilder.getIntlString("strSeparator");
	m_strAll = QueryBuilder.getIntlString("strAll");
	m_strEnableStep = QueryBuilder.getIntlString("enableStep");
}

/**
 * Derives nothing; it returns the step's stored SHORT text, or null for a null step.
 */
public String generateShortDesc(Step step) {
	String strShortDesc = null;
	if (step != null) {
		strShortDesc = step.getDescription(Step.SHORT);
	}
	return strShortDesc;
}

/**
 * MEDIUM is not computed separately: the SHORT text is copied into it and stored on the step.
 */
public String generateMediumDesc(Step step) {
	String strMediumDesc = null;
	if (step != null) {
		strMediumDesc = step.getDescription(Step.SHORT);
		step.setDescription(Step.MEDIUM, strMediumDesc);
	}
	return strMediumDesc;
}

/**
 * LONG is copied from MEDIUM. generateDesc does not call this; ComboListener calls it after
 * generateMediumDesc, so all three levels end up equal.
 */
public String generateLongDesc(Step step) {
	String strLongDesc = null;
	if (step != null) {
		strLongDesc = step.getDescription(Step.MEDIUM);
		step.setDescription(Step.LONG, strLongDesc);
	}
	return strLongDesc;
}
/**
 * generate the medium and short descriptions for step
 */
public void generateDesc(Step step) {
	// The short result is discarded; the net effect is that MEDIUM becomes a copy of SHORT.
	generateShortDesc(step);
	generateMediumDesc(step);
}

public void generateDesc() {
	generateDesc(m_step);
}

/**
 * Expands a brace pattern. Registered field keys become text; any other token is copied literally.
 * For example, if the cached ACTION is "Add" and SEPARATOR is ":", then "{ACTION}{SEPARATOR}
 * {STEP}" becomes "Add: " followed by the short description.
 */
public String generateStepDesc(Step step, String strPattern) {
	StringBuffer strDesc = new StringBuffer();
	StringTokenizer stringTokenizer = null;
	String strToken = null;
	boolean blnCurrent = false;
	// Uses equals, so a different Step object equal to m_step also reads from the cache.
	if (m_step != null && m_step.equals(step)) {
		blnCurrent = true;
	}

	stringTokenizer = new StringTokenizer(strPattern, DELIMITERS);
	while (stringTokenizer.hasMoreTokens()) {
		strToken = stringTokenizer.nextToken();
		String strText = null;

		if (m_descTable.containsKey(strToken)) {
			if (blnCurrent) {
				strText = (String) m_descTable.get(strToken);
			}
			// For a non-current step, strText is still null, and the short-circuit keeps equals
			// from being called on it. Cached values are never null because registerField and
			// updateFieldDesc store "".
			if (!blnCurrent || strText.equals("")) {
				strText = getFieldDesc(strToken, step);
			}
			if (strText != null) {
				strDesc.append(strText);
			} else {
				// getFieldDesc returns null for keys it does not know, and that case appends the
				// literal text "null".
				strDesc.append("null");
			}
		} else {
			strDesc.append(strToken);
		}
	} //for each token
	return strDesc.toString();
}

/**
 * Reads straight from the step and ignores the cache. It needs a non-null step for ACTION and
 * STEP, and returns null for any other key.
 */
protected String getFieldDesc(String strToken, Step step) {
	String strText = null;

	if (strToken.equals(ACTION)) {
		strText = getActionString(step.getAction());
	} else if (strToken.equals(SEPARATOR)) {
		strText = m_strSeparator;
	} else if (strToken.equals(STEP)) {
		strText = step.getDescription(Step.SHORT);
	}
	return strText;
}

/**
 * Each call builds a new m_mainPnl, so callers must use the returned panel. The preferred height
 * is read only after updateControls has placed the controls.
 */
public JPanel getStepEditor(
	Step newStep,
	int intMode,
	boolean blnEnableStep,
	int row,
	int width) {
	updateStepEditor(newStep, intMode, blnEnableStep, row);
	m_intPrefHeight = m_mainPnl.getPreferredSize().height;
	m_intPrefWidth = width;
	return m_mainPnl;
}

/**
 * true turns on both mode bits; false gives mode 0, which hides the action part.
 */
public JPanel getStepEditor(
	Step newStep,
	boolean blnShowActionStep,
	boolean blnEnableStep,
	int row,
	int width) {
	return getStepEditor(
		newStep,
		blnShowActionStep ? ACTION_CONTROL | HIERARCHY_CONTROL : 0,
		blnEnableStep,
		row,
		width);
}

/**
 * Rebuilds the editor panel for the given step and updates its controls.
 * Derived views may override this.
 */
public void updateStepEditor(
	Step newStep,
	int intMode,
	boolean blnEnableStep,
	int row) {

	// These fields must be set before updateControls, which reads all four.
	m_step = newStep;
	m_intMode = intMode;
	m_blnEnabled = blnEnableStep;
	m_row = row;
	// Recreates every component, the edit dialog and the listeners; components from an earlier
	// call are no longer updated.
	initMainPnl();
	//in case any previously enabled and disabled
	setEnableHyperLinks(m_mediumStepPnl, m_blnEnabled);
	updateControls();
}

public void updateStepEditor(
	Step newStep,
	boolean blnShowActionStep,
	boolean blnEnableStep,
	int row) {
	updateStepEditor(
		newStep,
		blnShowActionStep ? ACTION_CONTROL | HIERARCHY_CONTROL : 0,
		blnEnableStep,
		row);
}

public JPanel getMainPnl() {
	return m_mainPnl;
}

/**
 * Lets go of what this view holds outside itself, such as listeners it added to the query
 * builder's query access. The step view manager calls it when it drops the view.
 */
public void cleanUp() {
}

/**
 * In the base class both flags are false.
 */
public Icon getIcon() {
	return m_iconManager.getModifiedIcon(m_icon, isDeprecated(), isShortCut());
}

/**
 * After initialization, the label size is reset to 15x15 and the panel revalidated so the new icon
 * takes effect.
 */
public void setIcon(Icon icon) {
	m_icon = icon;
	if (m_blnInited) {
		m_lblIcon.setIcon(icon);
		m_lblIcon.setPreferredSize(new Dimension(15, 15));
		m_mainPnl.revalidate();
	}
}

/**
 * An invalid step always gets the disabled-unselected icon whatever its enabled flag; a valid step
 * gets the checked or unchecked icon.
 */
public ImageIcon getPrefixIcon(Step step) {
	if (!step.isValid()) {
		return m_disabledUnselectedIcon;
	} else {
		return step.isEnabled() ? m_enabledIcon : m_disabledIcon;
	}
}
protected boolean validate(){
	return true;
}
/**
 * createActionControl must run with resources loaded, because its width comes from getTabPosition.
 * The medium panel stays empty until placeControls fills it.
 */
protected void initMainPnl() {
	m_blnInited = true;
	// init file view panel
	m_mainPnl = new JPanel() {
	};

	m_mainPnl.setLayout(new BorderLayout());
	Border rightLineBorder = LineBorder.createGrayLineBorder();
	m_mainPnl.setBorder(rightLineBorder);

	m_lblIcon = new JLabel(getIcon(), SwingConstants.LEFT);
	m_lblIcon.setPreferredSize(new Dimension(15, 15));

	// The listener reads m_step when the event fires, so it writes the enabled flag to whichever
	// step is current.
	m_chkEnabled = new JCheckBox();
	m_chkEnabled.setBorder(BorderFactory.createEmptyBorder());
	m_chkEnabled.addItemListener(
		new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (m_step != null) {
					m_step.setEnabled(m_chkEnabled.isSelected());
				}
			}
		});
	m_chkEnabled.setToolTipText(m_strEnableStep);
	m_rowLabel = new JLabel();

	//Initialize mediumStepPnl
	m_mediumStepPnl = new JPanel();
	m_mediumStepPnl.setLayout(new BoxLayout(m_mediumStepPnl, BoxLayout.X_AXIS));

	//Initialize action control panel
	createActionControl();
	createSeparatorControl();

	createShortStepPanel();
	initShortStepPanel();

	//Place m_mediumStepPnl in m_mainPnl
	m_mainPnl.add(m_mediumStepPnl, BorderLayout.CENTER);

	m_btnDlg = new JButton(m_buttonIcon);
	m_btnDlg.setToolTipText(m_strTitleStepEditDlg);
	m_btnDlg.addActionListener(new DropDownListener());
	m_mainPnl.add(m_btnDlg, BorderLayout.EAST);

	// The dialog's owner is the query builder container when it is a Dialog or Frame; otherwise it
	// gets a null Frame owner. The cast selects the constructor overload.
	if( m_queryBuilder.getContainer() instanceof Dialog )
		m_stepEditDlg = new StepEditDlg( (Dialog)m_queryBuilder.getContainer(), this );
	else if( m_queryBuilder.getContainer() instanceof Frame )
		m_stepEditDlg = new StepEditDlg( (Frame)m_queryBuilder.getContainer(), this );
	else
		m_stepEditDlg = new StepEditDlg((Frame)null, this );
	
	m_stepEditDlg.setHelpProvider(m_queryBuilder.getHelpProvider());
}
/**
 * The flags are small positive bits, so a non-zero AND result is greater than zero.
 */
public static boolean isHierarchyControlVisible(int intMode) {
	return (intMode & HIERARCHY_CONTROL) > 0;
}

public static boolean isActionControlVisible(int intMode) {
	return (intMode & ACTION_CONTROL) > 0;
}

/**
 * m_step must be non-null, because its SHORT description is read unconditionally. The checkbox is
 * updated only when the action part is visible, and it is disabled for invalid steps.
 */
protected void updateControls() {
	if (isActionControlVisible(m_intMode)) {
		m_chkEnabled.setSelected(m_step.isEnabled());
		m_chkEnabled.setEnabled(m_step.isValid());
		updateActionControl();
	}
	if (m_btnDlg != null) {
		m_btnDlg.setEnabled(m_blnEnabled);
	}
	String desc = m_step.getDescription(Step.SHORT);
	updateFieldDesc(STEP, desc);
	//update JLabel fields
	if (m_rowLabel != null) {
		// Row 0 shows "1.".
		m_rowLabel.setText(((m_row + 1)) + ".");
	}
	//place controls
	placeControls();

	if (m_lblMain != null) {
		m_lblMain.setText(desc);
		m_lblMain.validate();
	}
}

private void updateActionControl() {
	// The first row and a step whose action is Step.SELECT show only the start-with entry, with
	// the combo and its caption disabled.
	if (m_row == 0 || m_step.getAction() == Step.SELECT) {
		m_hlcAction.removeAllItems();
		m_hlcAction.addItem(m_strStartWith);
		m_hlcAction.setSelectedItemSilently(m_strStartWith);
		updateFieldDesc(ACTION, m_strStartWith);
		m_hlcAction.setEnabled(false);
		// This label was stored by registerControl through associateLabel when the combo was
		// created.
		JLabel lbl = (JLabel) m_hlcAction.getClientProperty(CONTROL_LABEL);
		lbl.setEnabled(false);
	} else {
		m_hlcAction.setItems(m_actionItems);
		int intAction = m_step.getAction();
		// Only rows after the first whose action is not start-with reach here, so their action
		// must be 1, 2 or 3, which maps to index 0, 1 or 2 of m_actionItems.
		m_hlcAction.setSelectedItemSilently(m_actionItems[intAction - 1]);
		// Caches the localized name; for example, action 2 caches m_strKeep.
		updateFieldDesc(ACTION, getActionString(intAction));
		m_hlcAction.setEnabled(m_blnEnabled);
		JLabel lbl = 
			(JLabel) m_hlcAction.getClientProperty(CONTROL_LABEL);
		lbl.setEnabled(m_blnEnabled);
	}
}

/**
 * The base short panel holds one label, which updateControls fills with the SHORT description.
 */
protected void initShortStepPanel() {
	m_lblMain = new JLabel();
	m_shortStepPnl.add(m_lblMain);
}

/**
 * Clears the panel first, so it can be called repeatedly. The order is the action holder (if
 * visible), icon, a 3 px gap, then the short panel. It also restores the row after
 * fillInStepPnlWithDesc replaced it.
 */
protected void placeControls() {
	//add row and action controls, icon and short step panel to medium step panel
	if (m_mediumStepPnl != null) {
		m_mediumStepPnl.removeAll();
		addRowAndAction();
		m_mediumStepPnl.add(m_lblIcon);
		m_mediumStepPnl.add(Box.createHorizontalStrut(3));
		m_mediumStepPnl.add(m_shortStepPnl);
		m_mediumStepPnl.revalidate();
	}
}

/**
 * The holder receives the checkbox, row label and action combo, separated by 3 px struts, and is
 * refreshed through updateActionControl first.
 */
protected void addRowAndAction() {
	//add action control to medium step panel
	if (isActionControlVisible(m_intMode)) {
		updateActionControl();
		m_actionHolderPnl.removeAll();
		m_actionHolderPnl.add(m_chkEnabled);		
		m_actionHolderPnl.add(Box.createHorizontalStrut(3));
		m_actionHolderPnl.add(m_rowLabel);
		m_actionHolderPnl.add(Box.createHorizontalStrut(3));
		m_actionHolderPnl.add(m_hlcAction);
		m_actionHolderPnl.revalidate();
		m_mediumStepPnl.add(m_actionHolderPnl);
	}
}

/**
 * The holder panel ignores size requests and always reports m_prefSize. It also pins its origin to
 * 0,0, where placeControls adds it first.
 */
protected void createActionControl() {
	m_hlcAction = new HyperLinkCombo(m_actionItems);
	m_hlcAction.addItemListener(new ComboListener());
	registerControl(ACTION, m_hlcAction);
	// For example, if the widest prefixed action text is 60 px, then 4 px of padding plus a 13 px
	// check icon gives a width of 77; the height is fixed at 15.
	m_prefSize = new Dimension(getTabPosition(m_hlcAction.getFont()), 15);
		m_actionHolderPnl = 
		new JPanel() {
			public void setSize(Dimension d){
				super.setSize(m_prefSize);
			}
			public void setBounds(Rectangle r){
				super.setBounds(0,0,m_prefSize.width,m_prefSize.height);
			}
			public void setBounds(int x,int y,int w,int h){
				super.setBounds(0,0,m_prefSize.width,m_prefSize.height);
			}
			public Dimension getPreferredSize() {
				return m_prefSize;
			}
			public Dimension getMinimumSize() {
				return m_prefSize;
			}
			public Dimension getMaximumSize() {
				return m_prefSize;
			}
		};
	m_actionHolderPnl.setLayout(new BoxLayout(m_actionHolderPnl,BoxLayout.X_AXIS));
	m_actionHolderPnl.setSize(m_prefSize);
	m_actionHolderPnl.setPreferredSize(m_prefSize);
	m_actionHolderPnl.setMaximumSize(m_prefSize);
	m_actionHolderPnl.setPreferredSize(m_prefSize);
}

protected void createSeparatorControl() {
	m_lblSeparator = new JLabel(m_strSeparator);
}

/**
 * Registered under STEP; registerControl gives a JPanel with that key no caption label.
 */
protected void createShortStepPanel() {
	m_shortStepPnl = new JPanel();
	m_shortStepPnl.setLayout(new BoxLayout(m_shortStepPnl, BoxLayout.X_AXIS));
	registerControl(STEP, m_shortStepPnl);
}

/**
 * Stores "" so the key counts as a field in generateStepDesc while holding no cached text yet.
 */
protected void registerField(String strField) {
	m_descTable.put(strField, "");
}

/**
 * null is stored as "" so the cache never holds null, which generateStepDesc relies on.
 */
protected void updateFieldDesc(String strField, String strValue) {
	if( strValue == null )
		strValue = "";
	m_descTable.put(strField, strValue);
}

/**
 * && binds tighter than ||, so a caption is made for any HyperLinkCombo or HyperLinkField, or for
 * a JPanel not keyed STEP, and only if it has none yet. The caption text is the resource whose key
 * is the control key.
 */
protected void registerControl(String strControl, JComponent control) {

	m_controlsTable.put(strControl, control);
	if( (control instanceof HyperLinkCombo || control instanceof HyperLinkField
		||control instanceof JPanel&&!strControl.equals(STEP))&&
		control.getClientProperty(CONTROL_LABEL) == null) {
		associateLabel(control, QueryBuilder.getIntlString(strControl)); 

	}
}

/**
 * StringUtils removes the mnemonic marker from the shown text and sets the marked key as the
 * displayed mnemonic.
 */
protected void associateLabel(JComponent control, String labelText) {
	JLabel lbl = new JLabel(StringUtils.stripMnemonic(labelText));
	lbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(labelText));
	lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT); 
	lbl.setAlignmentY(JLabel.CENTER_ALIGNMENT);
	control.putClientProperty(CONTROL_LABEL, lbl);
	associateComponentForLabel(control);
}

/**
 * For a HyperLinkField the mnemonic targets its editor; for other controls it targets the control
 * itself.
 */
protected void associateComponentForLabel(JComponent control) {
	Object lbl = control.getClientProperty(CONTROL_LABEL);
	if (lbl != null && lbl instanceof JLabel) {
		JLabel label = (JLabel) lbl;
		if (control instanceof HyperLinkField) {
            label.setLabelFor(((HyperLinkField)control).getEditor());
        } else {
        	label.setLabelFor(control);
		}
	}
}

/**
 * Keeps the key but stores "", so orderControls neither emits a control nor shows the key as
 * literal text.
 */
protected void unregisterControl(String strControl) {
	m_controlsTable.put(strControl, "");
}

/**
 * Turns a template into components. Control keys become their controls and other tokens become
 * left-aligned labels. For example, "{ACTION} of {STEP}" gives the combo, a " of " label and the
 * short panel, while single-space tokens are skipped.
 */
protected Vector orderControls(String strTemplate) {
	StringTokenizer stringTokenizer = null;
	String strToken = null;
	Vector vctControls = new Vector();

	stringTokenizer = new StringTokenizer(strTemplate, DELIMITERS);
	while (stringTokenizer.hasMoreTokens()) {
		strToken = stringTokenizer.nextToken();
		while (strToken.equals(" ")) {
			strToken = stringTokenizer.nextToken();
		}

		if (m_controlsTable.containsKey(strToken)) {
			Object control = m_controlsTable.get(strToken);
			if (control instanceof JComponent) {
				vctControls.addElement((JComponent) control);
			}
		} else {
			JLabel lbl = new JLabel(strToken);
			lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			vctControls.addElement(lbl);
		}
	} //for each token

	return vctControls;
}

/**
 * Values 0 to 3 map to start-with, add, keep and remove; any other value, such as -1, falls back
 * to the add text.
 */
public static String getActionString(int intAction) {
	if (intAction == 0)
		return m_strStartWith;
	else if (intAction == 1)
		return m_strAdd;
	else if (intAction == 2)
		return m_strKeep;
	else if (intAction == 3)
		return m_strRemove;
	else
		return m_strAdd;
}

/**
 * The inverse of getActionString, matched by exact equality with the current locale's strings;
 * unmatched text gives -1.
 */
public static int getActionSetting(String strAction) {
	int intAction = -1;

	if (strAction.equals(m_strStartWith))
		intAction = 0;
	else if (strAction.equals(m_strAdd))
		intAction = 1;
	else if (strAction.equals(m_strKeep))
		intAction = 2;
	else if (strAction.equals(m_strRemove))
		intAction = 3;

	return intAction;
}

/**
 * Needs updateResources to have loaded m_enabledIcon.
 */
public static int getTabPosition(Font font) {
	return getMaximumActionWidth(font) + m_enabledIcon.getIconWidth();
}
/**
 * "00. " stands for a two-digit row prefix. All four action names are measured with it, and the
 * widest one plus 4 px of padding is returned.
 */
public static int getMaximumActionWidth(Font font) {
	int intMaxWidth = 0;
	int intPadding = 4;
	//Find max width
	FontMetrics fontMetrics =
		Toolkit.getDefaultToolkit().getFontMetrics(font);
	//Row number prefix
	String strSeparator = "00. ";
	intMaxWidth =
		Math.max(
			intMaxWidth,
			SwingUtilities.computeStringWidth(
				fontMetrics,
				strSeparator + getActionString(0)));
	intMaxWidth =
		Math.max(
			intMaxWidth,
			SwingUtilities.computeStringWidth(
				fontMetrics,
				strSeparator + getActionString(1)));
	intMaxWidth =
		Math.max(
			intMaxWidth,
			SwingUtilities.computeStringWidth(
				fontMetrics,
				strSeparator + getActionString(2)));
	intMaxWidth =
		Math.max(
			intMaxWidth,
			SwingUtilities.computeStringWidth(
				fontMetrics,
				strSeparator + getActionString(3)));

	intMaxWidth += intPadding;
	return intMaxWidth;
}

/**
 * Recurses into nested JPanels that are not HyperLinkFields; other component types are left
 * unchanged.
 */
protected void setEnableHyperLinks(JPanel panel, boolean blnEnabled) {
	//for hyper links
	for (int i = 0; i < panel.getComponentCount(); i++) {
		Component component = panel.getComponent(i);
		if (component instanceof HyperLinkCombo ) {
			((HyperLinkCombo) component).setEnabled(blnEnabled);
		}
		if ( component instanceof HyperLinkField ){
			((HyperLinkField) component).setEnabled(blnEnabled);
		}else if (component instanceof JPanel){
			setEnableHyperLinks((JPanel) component, blnEnabled);
		}
	}
}


	public boolean showEditDialog(Step step, int intMode, boolean blnEnable) throws DataUtilException {
		// Row -1 is not 0, so unless the step's action is start-with, the action combo offers the
		// full action list.
		updateStepEditor(step, intMode, blnEnable, -1);

		return showEditDialog();
	}

	/**
	 * true turns on both mode bits; false passes mode 0.
	 */
	public boolean showEditDialog(Step step, boolean blnShowActionStep, boolean blnEnable) throws DataUtilException {
		return showEditDialog(step, blnShowActionStep ? 
				ACTION_CONTROL | HIERARCHY_CONTROL : 0, blnEnable);
	}

	/**
	 * Clones the step for undo; if cloning fails, the error handler is told and m_stepSaved keeps
	 * its previous value. Returns true unless the dialog reports that it was canceled.
	 */
	public boolean showEditDialog() throws DataUtilException {
		
		// reset the m_stepSaved for Undo usage.
		try {
			m_stepSaved = (Step) m_step.clone();
		} catch (CloneNotSupportedException ex) {
			m_queryBuilder.getErrorHandler().error(
				ex,
				this.getClass().getName(),
				"showEditDialog");
		}
		
		updateStepEditDlg();
		
		m_blnDlgUpdated = true;
		
		// While the dialog is open, the row shows only a description label in place of its
		// controls.
		fillInStepPnlWithDesc();

		m_stepEditDlg.pack();

		if( m_queryBuilder.getContainer() instanceof Component )
			m_stepEditDlg.display((Component)m_queryBuilder.getContainer());
		else
			m_stepEditDlg.display(null);

		return !m_stepEditDlg.isCanceled();
	}

	/**
	 * In the base class, getStepDescription returns null, so the dialog gets no extra description.
	 */
	protected void updateStepEditDlg() {		
		m_stepEditDlg.setLocale(m_queryBuilder.getLocale());
		m_stepEditDlg.setTitle(m_strTitleStepEditDlg);

		addControlsToDlg();
		m_stepEditDlg.setStepDescription(getStepDescription());
	}
	
	/**
	 * Adding the row's own combo to the dialog takes it out of m_actionHolderPnl, since a Swing
	 * component has only one parent; placeControls puts it back.
	 */
	protected void addControlsToDlg() {
		// A start-with step keeps the single start-with item updateActionControl gave the combo.
		if (m_row != 0 && m_step.getAction() != Step.SELECT) {
			m_hlcAction.setItems(m_strActionItems);
			int intAction = m_step.getAction();
			m_hlcAction.setSelectedItemSilently(getActionString(intAction));
		}

		m_stepEditDlg.addControl(m_hlcAction, null);
	}
	
	/**
	 * With blnRestore true, the saved clone is copied back into the step and the controls are
	 * refreshed. Descriptions are regenerated either way.
	 */
	protected void updateStepPnl(boolean blnRestore) {
		placeControls();
		if ( blnRestore ) {
			m_step.copyFrom( m_stepSaved );
			updateControls();
		}
		generateDesc();
	}
	
	protected String getTitleForDlg( ) {
		return "";
	}
	
	protected String getStepDescription() {
		return null;
	}

	/**
	 * When the hierarchy bit is set, the MEDIUM description is shown; otherwise SHORT.
	 */
	private void fillInStepPnlWithDesc() {
		String desc;
		
		if (isHierarchyControlVisible(m_intMode)) {
			desc = m_step.getDescription(Step.MEDIUM);
		} else {
			desc = m_step.getDescription(Step.SHORT);
		}
		
		JLabel lab = new JLabel(desc);
		m_mediumStepPnl.removeAll();
		m_mediumStepPnl.add(lab);
		m_mediumStepPnl.validate();
		m_mediumStepPnl.repaint();
	}

	// comboboxes listener
	private class ComboListener implements ItemListener {
		ComboListener() {
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				HyperLinkCombo combo = (HyperLinkCombo) e.getSource();
				int intAction = -1;

				// support for OperatorDisplay
				String strAction = null;
				Object oSelectedAction = e.getItem();
				if (oSelectedAction instanceof OperatorDisplay) {
					strAction = ((OperatorDisplay) e.getItem()).getSymbol();
				} else {
					strAction = oSelectedAction.toString();
				}

				intAction = getActionSetting(strAction);
				try {
					m_step.setAction(intAction);
				} catch (InvalidStepArgException ex) {
					m_queryBuilder.getErrorHandler().error(
						ex,
						this.getClass().getName(),
						"itemStateChanged");
				}
				updateFieldDesc(ACTION, strAction);
				if (combo.isHyperLink()) {
					generateMediumDesc(m_step);
					generateLongDesc(m_step);
				}
			}
		}
	}

	/**
	 * Does the same preparation as showEditDialog but neither packs nor shows the dialog; the
	 * caller displays it.
	 */
	public StandardDialog getStepEditDialog() {

		// reset the m_stepSaved for Undo usage.
		try {
			m_stepSaved = (Step) m_step.clone();
		} catch (CloneNotSupportedException ex) {
			m_queryBuilder.getErrorHandler().error(
				ex,
				this.getClass().getName(),
				"showEditDialog");
		}

		updateStepEditDlg();
		m_blnDlgUpdated = true;
		fillInStepPnlWithDesc();

		return m_stepEditDlg;
	}

	/**
	 * Hook read by getIcon; the base class is never deprecated.
	 */
	protected boolean isDeprecated() {
		return false;
	}

	protected boolean isShortCut() {
		return false;
	}

	/**
	 * True only when the step's hierarchy, found by unique ID, has at least one level. A null
	 * manager, step or hierarchy gives false, and so does a metadata error after it is reported.
	 */
	boolean hasLevels() {
		if ( m_metadataManager != null && m_step != null && m_step.getHierarchy() != null ) {
			try {
				MDHierarchy hier = m_metadataManager.getHierarchyByUniqueID(m_step.getHierarchy());
				return hier.getLevels() != null && hier.getLevels().length > 0; 
			} catch (MetadataManagerException e) {
				m_queryBuilder.getErrorHandler().error(
					e,
					this.getClass().getName(),
					"hasLevels");
			}
		}

		return false;
	}
}
