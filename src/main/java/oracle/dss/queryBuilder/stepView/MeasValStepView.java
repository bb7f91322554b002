package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.OperatorDisplay;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.gui.BIJOptionPane;

/**
 * Provides a custom view for the <code>MeasVal</code> <code>StepEditDlg</code>.
 *
 * @see MeasConditionStepView
 * @see StepEditDlg
 */
public class MeasValStepView extends MeasConditionStepView
{
  /**
   * Field key used with registerField, registerControl and updateFieldDesc to identify the
   * operator field.
   */
  public static final String OPERATOR = ">";
  
  /**
   * Field key for the value field; only its identity as a key is used in this class.
   */
  public static final String VALUE = "10000.0";
  
  // The various UI elements.
  private HyperLinkCombo m_opEditor;    // operator
  private HyperLinkCombo m_boolEditor;  // combo box for boolean values
  private HyperLinkField m_valEditor;   // general value editor

  private NumberTextField m_numberEditor;     // number editor
  private JTextField m_textEditor;            // text editor
  private DateEditor m_dateEditor;            // date editor
  private DateFormat m_dateFormat;              // date format
  private NumberFormat m_numberFormat;          // number format used to format its displayed value. It's GUI format should have no group.

  private JPanel m_valPnl;              // to place m_valEditor or m_boolEditor
  private KeyListener m_keyListener;    // Enter key listener shared by the value editors

  private static final int BOOL_TRUE = 0;// Value when boolean is True.
  private static final int BOOL_FALSE = 1;// Value when boolean is False.
  private static Locale m_locale = null;// Locale used for strings etc. in the current view.
  private static OperatorDisplay[] m_textOpItems; // operator items for text data type
  private static OperatorDisplay[] m_numberOpItems; // operator items for number data type
  private static OperatorDisplay[] m_boolOpItems; // operator items for boolean data type
  private static OperatorDisplay[] m_dateOpItems; // operator items for date data type
  private static String[] m_boolEditItems;// To edit boolean.
  private static String m_strMeasValOrder;
  private static String m_sampleText = null;// To set default value for fields with String data type.
  private Double m_sampleDouble;     // To set the default value for fields with numeric data type.
  private Date m_sampleDate;         // To set the default value for fields with date data type.
  private Boolean m_sampleBoolean;   // To set the default value for fields with Boolean data type.

  /**
   * Operator symbols for the comparison operators.
   */
  private static String m_opSymbol0;
  private static String m_opSymbol1;
  private static String m_opSymbol2;
  private static String m_opSymbol3;
  private static String m_opSymbol4;
  private static String m_opSymbol5;

  /**
   * Operator symbols for the string match operators.
   */
  private static String m_opSymbol6;
  private static String m_opSymbol7;
  private static String m_opSymbol8;

  /**
   * Symbol plus description from QueryBuilder resources.
   */
  private static String m_opSymbolAndDesc0;
  private static String m_opSymbolAndDesc1;
  private static String m_opSymbolAndDesc2;
  private static String m_opSymbolAndDesc3;
  private static String m_opSymbolAndDesc4;
  private static String m_opSymbolAndDesc5;
  private static String m_opSymbolAndDesc6;
  private static String m_opSymbolAndDesc7;
  private static String m_opSymbolAndDesc8;
  private static String m_opSymbolAndDesc9;
  private static String m_opSymbolAndDesc10;
  private static String m_opSymbolAndDesc11;

  /**
   * Creates a <code>MeasValStepView</code> instance for a specific <code>QueryBuilder</code>.
   *
   * <p><b>Note:</b> The constructor is called by the <code>QueryBuilder<code>.
   *
   * @param queryBuilder The <code>QueryBuilder</code>.
   */
  public MeasValStepView(QueryBuilder queryBuilder)
  {
    super(queryBuilder);
    // The operator lists, symbols and order string are static and shared by every instance, so
    // they are rebuilt only when the locale or the order string differs from what the last build
    // used.
    if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strMeasValOrder))
    {
      updateResources();
        // The static locale is recorded only after the rebuild, so the next instance with the same
        // locale skips the update.
        m_locale = m_queryBuilder.getLocale();
    }
    // Register the operator and value fields.
    registerField(OPERATOR);
    registerField(VALUE);

    // Create format for editing date data type.
    m_dateEditor = new DateEditor();
    m_dateEditor.setLocale(m_locale);
    m_dateFormat = QueryBuilderUtils.getDateFormat(m_locale);
    // The editor takes its calendar from the same format it displays with, so parsing and display
    // agree.
    m_dateEditor.setCalendar(m_dateFormat.getCalendar());
    m_dateEditor.setDateFormat(m_dateFormat);

    // Create format for editing number data types.
    m_numberFormat = NumberFormat.getInstance(m_queryBuilder.getLocale());
    // Grouping is off so the displayed text never has separators, for example 12345.5 shows as
    // "12345.5" and not "12,345.5".
    m_numberFormat.setGroupingUsed(false);
    // Without this, NumberFormat keeps only three fraction digits by default, so 0.12345 would be
    // shown as "0.123".
    m_numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
  }

  /**
   * Updates the static UI components to reflect a change in locale.
   */
  public static void updateResources()
  {
    // Get updated resources.
    m_strMeasValOrder = QueryBuilder.getIntlString("orderMeasVal");
    m_opSymbol0     =   QueryBuilder.getIntlString("measValOpSymbol0");
    m_opSymbol1     =   QueryBuilder.getIntlString("measValOpSymbol1");
    m_opSymbol2     =   QueryBuilder.getIntlString("measValOpSymbol2");
    m_opSymbol3     =   QueryBuilder.getIntlString("measValOpSymbol3");
    m_opSymbol4     =   QueryBuilder.getIntlString("measValOpSymbol4");
    m_opSymbol5     =   QueryBuilder.getIntlString("measValOpSymbol5");
    m_opSymbol6     =   QueryBuilder.getIntlString("matchOp0");
    m_opSymbol7     =   QueryBuilder.getIntlString("matchOp1");
    m_opSymbol8     =   QueryBuilder.getIntlString("matchOp2");
    // Symbol plus description.
    m_opSymbolAndDesc0 = QueryBuilder.getIntlString("measValOpSymbolAndDesc0");
    m_opSymbolAndDesc1 = QueryBuilder.getIntlString("measValOpSymbolAndDesc1");
    m_opSymbolAndDesc2 = QueryBuilder.getIntlString("measValOpSymbolAndDesc2");
    m_opSymbolAndDesc3 = QueryBuilder.getIntlString("measValOpSymbolAndDesc3");
    m_opSymbolAndDesc4 = QueryBuilder.getIntlString("measValOpSymbolAndDesc4");
    m_opSymbolAndDesc5 = QueryBuilder.getIntlString("measValOpSymbolAndDesc5");

    m_opSymbolAndDesc6 = QueryBuilder.getIntlString("measValOpSymbolAndDesc6");
    m_opSymbolAndDesc7 = QueryBuilder.getIntlString("measValOpSymbolAndDesc7");
    m_opSymbolAndDesc8 = QueryBuilder.getIntlString("measValOpSymbolAndDesc8");
    m_opSymbolAndDesc9 = QueryBuilder.getIntlString("measValOpSymbolAndDesc9");
    m_opSymbolAndDesc10 = QueryBuilder.getIntlString("matchOp3");
    m_opSymbolAndDesc11 = QueryBuilder.getIntlString("matchOp4");

    OperatorDisplay suppEq = new OperatorDisplay(m_opSymbol0, m_opSymbolAndDesc0);
    OperatorDisplay suppNE = new OperatorDisplay(m_opSymbol1, m_opSymbolAndDesc1);
    OperatorDisplay suppLTE = new OperatorDisplay(m_opSymbol2, m_opSymbolAndDesc2);
    OperatorDisplay suppLT = new OperatorDisplay(m_opSymbol3, m_opSymbolAndDesc3);
    OperatorDisplay suppGTE = new OperatorDisplay(m_opSymbol4, m_opSymbolAndDesc4);
    OperatorDisplay suppGT = new OperatorDisplay(m_opSymbol5, m_opSymbolAndDesc5);

    OperatorDisplay suppStringEq = new OperatorDisplay(m_opSymbol6, m_opSymbol6);
    OperatorDisplay suppStringNE = new OperatorDisplay(m_opSymbol7, m_opSymbol7);
    OperatorDisplay suppStringLike = new OperatorDisplay(m_opSymbol8, m_opSymbol8);

    OperatorDisplay suppEq1 = new OperatorDisplay(m_opSymbol0, m_opSymbolAndDesc6);
    OperatorDisplay suppNE1 = new OperatorDisplay(m_opSymbol1, m_opSymbolAndDesc7);
    OperatorDisplay suppLTE1 = new OperatorDisplay(m_opSymbol2, m_opSymbolAndDesc8);
    OperatorDisplay suppLT1 = new OperatorDisplay(m_opSymbol3, m_opSymbolAndDesc9);
    // In these text entries the symbol and the display string are the same resource.
    OperatorDisplay suppGTE1 = new OperatorDisplay(m_opSymbolAndDesc10, m_opSymbolAndDesc10);
    OperatorDisplay suppGT1 = new OperatorDisplay(m_opSymbolAndDesc11, m_opSymbolAndDesc11);

    // Initialize the operator items for editing text data type.
    m_textOpItems = new OperatorDisplay[] { suppStringEq, suppStringNE, suppStringLike, suppGTE1, suppGT1, suppEq, suppNE, suppLTE, suppLT };

    // Initialize the operator items for editing number data type.
    m_numberOpItems = new OperatorDisplay[] { suppEq, suppNE, suppLTE, suppLT, suppGTE, suppGT };

    // Initialize the operator items for editing boolean data type.
    m_boolOpItems = new OperatorDisplay[] { suppGTE };

    // Initialize the operator items for editing date data type.
    m_dateOpItems = new OperatorDisplay[] { suppEq1, suppNE1, suppLTE1, suppLT1, suppGTE, suppGT };

    // Boolean items for editing that are used for represent "TRUE" and "FALSE".
    String strTrue = QueryBuilder.getIntlString("measValBoolItem0");
    String strFalse = QueryBuilder.getIntlString("measValBoolItem1");
    m_boolEditItems = new String[] { strTrue, strFalse };

    // Default value for string measures.
    m_sampleText = (String)MeasConditionStepView.getDefaultValue("String");
  }

  /**
   * Determines whether the specified field is valid.
   *
   * @return If valid, <b>true</b>; otherwise, <b>false</b>.
   */
  protected boolean validate()
  {
    // The inherited checks run first. Their failure stops validation before the value is examined.
    if (!super.validate())
    {
      return false;
    }

    String errMsg = validateValue();
    // An empty message means the value is valid. After the warning, focus goes back to the value
    // editor.
    if (errMsg.length() > 0)
    {
      BIJOptionPane.showMessageDialog(m_stepEditDlg, errMsg, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
      m_valEditor.getEditor().requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Initializes the components of the condition panel.
   */
  protected void initConditionControls()
  {
    super.initConditionControls();

    // Create default values for all data types.
    m_sampleDouble = (Double)MeasConditionStepView.getDefaultValue("Double");
    m_sampleBoolean = (Boolean)MeasConditionStepView.getDefaultValue("Boolean");

    // Listeners
    ComboListener comboListener = new ComboListener();
    FieldListener fieldListener = new FieldListener(this);
    m_keyListener = new KeyListener(this);

    m_opEditor = new HyperLinkCombo();
    m_opEditor.addItemListener(comboListener);

    m_valEditor = new HyperLinkField()
    {
      // Hyperlink field validation uses the same rule as validate, so the two cannot disagree.
      protected boolean validateField()
      {
        return (validateValue().length() == 0);
      }
    };
    m_valEditor.addFieldFocusListener(fieldListener);
    m_valEditor.setLocale(m_queryBuilder.getLocale());

    // Create components for all data types, except boolean.
    m_numberEditor = new NumberTextField(5);
    m_numberEditor.setLocale(m_queryBuilder.getLocale());
    // The number editor yields Double values, matching the Double default.
    m_numberEditor.setDataType(Double.class);
    m_textEditor = new JTextField(10);

    // Create component for Boolean type.
    m_boolEditor = new HyperLinkCombo(m_boolEditItems);
    // The same listener serves both combos. processItemStateChanged tells them apart by identity.
    m_boolEditor.addItemListener(comboListener);

    // Panel holding the value editor.
    m_valPnl = new JPanel();
    m_valPnl.setLayout(new BoxLayout(m_valPnl, BoxLayout.X_AXIS));

    registerControl(OPERATOR, m_opEditor);
    registerControl(VALUE, m_valPnl);
  }

  /**
   * Updates the GUI to reflect changes in the model.
   */
  protected void updateControls()
  {
     super.updateControls();
    // Set the "more" state of the Level control.
    m_hierLevelComp.setMoreEnabled(hasLevels());
  }

  /**
   * Returns the order of the step.
   *
   * @return The order.
   */
  protected String getConditionOrder()
  {
    return m_strMeasValOrder;
  }

  /**
   * Obtains an array of operator items.
   *
   * @return The array.
   */
  private OperatorDisplay[] getOperatorDisplays(MeasValStep mvs)
  {
    // Returns null for any data type that is not boolean, string, date or numeric.
    String dataType = getDataType(mvs);
    if ("Boolean".equals(dataType))
    {
      return m_boolOpItems;
    }
    else if ("String".equals(dataType))
    {
      return m_textOpItems;
    }
    else if ("Date".equals(dataType))
    {
      return m_dateOpItems;
    }
    else if (QueryBuilderUtils.isNumeric(dataType))
    {
      return m_numberOpItems;
    }
    return null;
  }

  /**
   * Find data type from metadata.
   *
   * @return The data type if successful, or null if the step is null or the measure is not found.
   */
  private String getDataType(MeasValStep mvs)
  {
    if (mvs != null)
    {
      try
      {
        // Returns null when the measure is not found. A metadata error is passed to the error
        // handler and also gives null.
        MDMeasure mdMeasure = m_metadataManager.getMeasureByUniqueID(mvs.getMeasure());
        if (mdMeasure != null)
        {
          return mdMeasure.getDataType();
        }
      }
      catch (MetadataManagerException e)
      {
        m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getDataType");
      }
    }
    return null;
  }

  /**
   * Returns the <code>OperatorDisplay</code> corresponding to a specified operator constant.
   *
   * @param operator The operator constant.
   *
   * @return The <code>OperatorDisplay</code>. If there is no corresponding
   * <code>OperatorDisplay</code>, returns <b>null</b>.
   */
  private OperatorDisplay getOperatorDisplay(int operator, MeasValStep mvs)
  {
    // The symbol depends on the data type, because operators 4 and 5 have different symbols for
    // text measures.
    String symbol = getOpSymbol(operator, getDataType(mvs));
    if (symbol != null)
    {
      OperatorDisplay[] opItems = getOperatorDisplays(mvs);
      for (int i  = 0; opItems != null && i < opItems.length; ++i)
      {
        OperatorDisplay opItem = opItems[i];
        if (opItem != null && symbol.equals(opItem.getSymbol()))
        {
          return opItem;
        }
      }
    }
    return null;
  }

  /**
   * Returns the value of the specified field.
   *
   * @param fieldName The field name.
   * @param step The step.
   *
   * @return The field value.
   */
  protected String getFieldDesc(String fieldName, Step step)
  {
    String value = null;
    MeasValStep mVal = (MeasValStep)step;
    if (fieldName.equals(OPERATOR))
    {
      value = getOpSymbol(mVal.getCmpOperator(), getDataType(mVal));
    }
    else if (fieldName.equals(VALUE))
    {
      // Dates and numbers use the same formats as the editors, so the description matches what is
      // typed. Numbers pass through double, so an Integer 5 is shown as "5".
      Object cmpValue = mVal.getCmpValue();
      if (cmpValue instanceof Date)
      {
        value = m_dateFormat.format(cmpValue);
      }
      else if (cmpValue instanceof Number)
      {
        value = m_numberFormat.format(((Number)cmpValue).doubleValue());
      }
      else
      {
        value = cmpValue.toString();
      }
    }
    else
    {
      value = super.getFieldDesc(fieldName, step);
    }
    return value;
  }

  /**
   * Determines whether a specified type of the <code>MDMeasure</code> or
   * <code>MDHierLevel</code> is supported by the current component.
   *
   * @param type The type name.
   * @return If supported, <b>true</b>; otherwise, <b>false</b>.
   */
  protected boolean isSupportedMeasureType(String type)
  {
    return true;
  }

  /**
   * Sets a default value for the operator combo box.
   *
   * @param combo    The specified combo box.
   * @param operator The default operator.
   */
  private void setOpEditorDefault(HyperLinkCombo combo, int operator, MeasValStep mVal)
  {
    if (combo != null)
    {
      // The step and the field description are also updated directly, without relying on an item
      // event, which may not fire when the selection is unchanged.
      combo.setSelectedItem(getOperatorDisplay(operator, mVal));
      processItemStateChanged(combo, getOperatorDisplay(operator, mVal));
    }
  }

  /**
   * Notify the <code>MeasVal</code> step that the target of the manipulation is changed.
   * This method also updates all the GUIs according to the target of the step.
   */
  protected void measureTypeChanged()
  {
    if (m_step == null) return;

    MeasValStep mVal = (MeasValStep)m_step;
    int op = mVal.getCmpOperator();
    Object value = mVal.getCmpValue();
    String dataType = (m_curMeasure == null) ? null : m_curMeasure.getDataType();
    // The stored operator is adjusted to one that is valid for the new data type before it is
    // selected in the combo.
    op = QueryBuilderUtils.validateOperator(op, dataType, false);

    if ("Boolean".equals(dataType))
    {
      m_opEditor.setItems(m_boolOpItems);  //set operators for boolean member type
      setOpEditorDefault(m_opEditor, op, mVal);
      m_valEditor.setEditor(m_boolEditor);
      // A value of the wrong type is replaced by the default and written back, so the step and the
      // editor hold the same value.
      if (!(value instanceof Boolean))
      {
        value = m_sampleBoolean;
        mVal.setCmpValue(m_sampleBoolean);
      }
      m_boolEditor.setSelectedItem(m_boolEditItems[((Boolean)value).booleanValue() ? BOOL_TRUE : BOOL_FALSE]);
      // The panel holds only one editor at a time. It is cleared first and then revalidated so the
      // new editor is laid out.
      m_valPnl.removeAll();
      // The value editor follows the operator combo's hyperlink mode so both controls look and
      // behave alike.
      m_boolEditor.setHyperLink(m_opEditor.isHyperLink());
      m_valPnl.add(m_boolEditor);
      m_valPnl.revalidate();
    }
    else
    {
      String valText = null;
      if ("String".equals(dataType))
      {
        m_opEditor.setItems(m_textOpItems);
        setOpEditorDefault(m_opEditor, op, mVal);
        m_textEditor.removeKeyListener(m_keyListener);
        m_textEditor.addKeyListener(m_keyListener);
        m_valEditor.setEditor(m_textEditor);
        if (!(value instanceof String))
        {
          value =  m_sampleText;
          mVal.setCmpValue(m_sampleText);  // Set default value to MeasVal step.
        }
        valText = value.toString();
        m_valEditor.setText(valText);
      }
      else if ("Date".equals(dataType))
      {
        m_opEditor.setItems(m_dateOpItems);
        setOpEditorDefault(m_opEditor, op, mVal);
        m_dateEditor.removeKeyListener(m_keyListener);
        m_dateEditor.addKeyListener(m_keyListener);
        m_valEditor.setEditor(m_dateEditor);
        if (!(value instanceof Date))
        {
          // The default date is fetched once per instance and then reused.
          if (m_sampleDate == null)
          {
            m_sampleDate = (Date)MeasConditionStepView.getDefaultValue("Date");
          }
          value = m_sampleDate;
          mVal.setCmpValue(m_sampleDate);
        }
        valText = m_dateFormat.format(value);
        m_valEditor.setText(valText);
      }
      else if (dataType == null || QueryBuilderUtils.isNumeric(dataType))
      {
        m_opEditor.setItems(m_numberOpItems);
        setOpEditorDefault(m_opEditor, op, mVal);
        m_numberEditor.removeKeyListener(m_keyListener);
        m_numberEditor.addKeyListener(m_keyListener);
        m_valEditor.setEditor(m_numberEditor);
        if (!(value instanceof Number))
        {
          value = m_sampleDouble;
          mVal.setCmpValue(value);         // Set default value to MeasVal step.
        }
        valText = m_numberFormat.format(((Number)value).doubleValue());
        m_valEditor.setText(valText);
      }
      m_valPnl.removeAll();
      m_valEditor.setHyperLink(m_opEditor.isHyperLink());
      m_valPnl.add(m_valEditor);
      m_valPnl.revalidate();
    }
    // Descriptions are refreshed last because the value and the operator may have been replaced
    // above.
    updateFieldDesc(VALUE, getFieldDesc(VALUE, m_step));
    updateFieldDesc(OPERATOR, getFieldDesc(OPERATOR, m_step));
  }

  /**
   * Returns the description of this step.
   *
   * @return The description.
   */
  protected String getStepDescription()
  {
    return QueryBuilder.getIntlString("introMeasValDlg");
  }

  /**
   * Returns the symbol for an operator constant.
   *
   * @param op The operator constant.
   * @return The symbol of the operator. If there is no corresponding
   * symbol, returns <b>null</b>.
   */
  private String getOpSymbol(int op, String dataType)
  {
    // Search numbers.
    if (op == MeasValStep.OP_GREATER)
      return m_opSymbol0;
    else if (op == MeasValStep.OP_LESS)
      return m_opSymbol1;
    else if (op == MeasValStep.OP_GREATER_EQUAL)
      return m_opSymbol2;
    else if (op == MeasValStep.OP_LESS_EQUAL)
      return m_opSymbol3;
    else if (op == MeasValStep.OP_EQUAL)
    {
      // For text measures, the equal and not-equal operators use the match symbols, because the
      // text list holds entries whose symbol is the match string. getOperatorDisplay can then find
      // them by symbol.
      if ("String".equals(dataType))
      {
        return m_opSymbolAndDesc10;
      }
      else
      {
        return m_opSymbol4;
      }
    }
    else if (op == MeasValStep.OP_NOT_EQUAL)
    {
      if ("String".equals(dataType))
      {
        return m_opSymbolAndDesc11;
      }
      else
      {
        return m_opSymbol5;
      }
    }
    // Search strings.
    if (op == MeasValStep.OP_CONTAINS)
      return m_opSymbol6;
    if (op == MeasValStep.OP_BEGINS_WITH)
      return m_opSymbol7;
    if (op == MeasValStep.OP_ENDS_WITH)
      return m_opSymbol8;
    else
      return null;
  }

  /**
   * Returns the operator constant corresponding to a specified symbol.
   *
   * @param symbol The symbol of the operator.
   * @return The operator constant. If the symbol does not match any operator
   * constant, returns -1.
   */
  private int getOpIndex(String symbol)
  {
    if (symbol == null) return -1;
    if (symbol.equals(m_opSymbol0))
      return 0;
    else if (symbol.equals(m_opSymbol1))
      return 1;
    else if (symbol.equals(m_opSymbol2))
      return 2;
    else if (symbol.equals(m_opSymbol3))
      return 3;
    else if (symbol.equals(m_opSymbol4) || symbol.equals(m_opSymbolAndDesc10))
      return 4;
     else if (symbol.equals(m_opSymbol5) || symbol.equals(m_opSymbolAndDesc11))
      return 5;
    // Search strings.
    if (symbol.equals(m_opSymbol6))
      return 6;
    if (symbol.equals(m_opSymbol7))
      return 7;
    if (symbol.equals(m_opSymbol8))
      return 8;
    else
      return -1;
  }

  /**
   * Handles <code>ItemEvent</code>. This is a private method.
   *
   * @param combo The <code>HyperLinkCombo</code> corresponding to the event.
   * @param item  The item corresponding to the event.
   */
  private void processItemStateChanged(HyperLinkCombo combo, Object item)
  {
    String newOp = null;

    // Boolean combo items are plain strings. Operator combo items are OperatorDisplay objects.
    if (item instanceof String)
    {
      newOp = (String)item;
    }
    else
    {
      OperatorDisplay opDisplay = null;

      try
      {
        opDisplay = (OperatorDisplay)item;
      }
      catch (ClassCastException e)
      {
        System.err.println("Operator had a selection that is neither a string nor an OperatorDisplay.");
      }
      if (opDisplay == null) return;
      newOp = opDisplay.getSymbol();
    }

    if (combo.equals(m_opEditor))
    {
      // An unknown symbol gives -1. If the step rejects the operator, the error goes to the
      // handler and the description is still updated.
      int newOpIndex = getOpIndex(newOp);
      try
      {
        ((MeasValStep)m_step).setCmpOperator(newOpIndex);
      }
      catch (InvalidStepArgException e)
      {
        m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "itemStateChanged");
      }
      updateFieldDesc(OPERATOR, newOp);
      // In hyperlink mode the step description is rebuilt at once, because there is no separate
      // control to commit from.
      if (combo.isHyperLink()) generateDesc();
    }
    else if (combo.equals(m_boolEditor))
    {
      // Index 0 means true and any other index means false, following the order of
      // m_boolEditItems.
      int newValIndex = combo.getSelectedIndex();
      Boolean newValue = new Boolean(newValIndex == BOOL_TRUE);
      ((MeasValStep)m_step).setCmpValue(newValue);
      updateFieldDesc(VALUE, newValue.toString());
      if (combo.isHyperLink()) generateDesc();
    }
  }

  // The following are specific listeners for this class.
  private class ComboListener implements ItemListener
  {
    ComboListener()
    {
    }

    public void itemStateChanged(ItemEvent e)
    {
      // Only SELECTED is handled. A combo change also fires DESELECTED for the old item, which
      // would otherwise be processed as well.
      if (e.getStateChange() == ItemEvent.SELECTED)
        processItemStateChanged((HyperLinkCombo)e.getSource(), e.getItem());
    }
  }

  private static class FieldListener extends FocusAdapter
  {
    final MeasValStepView owner;

    FieldListener(MeasValStepView valStepView)
    {
      this.owner = valStepView;
    }

    public void focusLost(FocusEvent e)
    {
      // The step is only changed when the editor holds a non-empty value. An invalid value leaves
      // the step as it was.
      if (owner.validateValue().length() == 0)
      {
        Object source = e.getSource();
        Object value = owner.getEditorValue(source);
        if (value != null)
        {
          ((MeasValStep)owner.m_step).setCmpValue(value);
          if (value instanceof Date)
          {
            // The description is formatted the same way as in getFieldDesc.
            owner.updateFieldDesc(VALUE, owner.m_dateFormat.format(value));
          }
          else if (value instanceof Number)
          {
            owner.updateFieldDesc(VALUE, owner.m_numberFormat.format(((Number)value).doubleValue()));
          }
          else
          {
            owner.updateFieldDesc(VALUE, value.toString());
          }
          owner.generateDesc();
        }
      }
    }
  }

  // Inner class to listen to text field and number field.
  private static class KeyListener extends KeyAdapter
  {
    final MeasValStepView owner; // the enclosing instance

    KeyListener(MeasValStepView valStepView)
    {
      this.owner = valStepView;
    }

    public void keyPressed(KeyEvent evt)
    {
      // Enter is checked only in hyperlink mode. An empty value shows a warning and the key is
      // consumed, so no further handling sees it.
      if (owner.m_valEditor.isHyperLink() && evt.getKeyCode() == KeyEvent.VK_ENTER)
      {
        String errMsg = owner.validateValue();
        if (errMsg.length() > 0)
        {
          Component comp = null;
          // The dialog is parented to the query builder container only when it is an AWT
          // component. Otherwise the parent is null.
          if (owner.m_queryBuilder.getContainer() instanceof Component)
          {
            comp = (Component)owner.m_queryBuilder.getContainer();
          }
          BIJOptionPane.showMessageDialog(comp, errMsg, owner.m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
          evt.consume();
        }
      }
    }
  }

  /**
   * Verifies the correctness of current input in the value editor.
   * @return Gives out error message if any.
   */
  final String validateValue()
  {
    // Returns an empty string when the value is accepted, never null. Callers test its length.
    String errMsg = "";
    Object cmpVal = getEditorValue(m_valEditor.getEditor());

    // A missing or empty value is not accepted.
    if (cmpVal == null || (cmpVal instanceof String) && ((String)cmpVal).equals(""))
    {
      errMsg = QueryBuilder.getIntlString("ENTER_VALUE");
    }
    return errMsg;
  }
}
