/*
 * Edits a condition step that keeps members whose measure value is in a range, or, by the second
 * operator, one the code does not spell out. It offers a two-item operator combo and start and end
 * value fields. Localized operator items, the field order and default sample values live in static
 * fields, which the constructor reloads through updateResources when StepView.areResourcesUpdated
 * says so. After initConditionControls builds the controls, measureTypeChanged puts a text, date
 * or number editor inside each hyperlink field and coerces the step's range values to match. Edits
 * reach the step through the combo listener and the focus listener; validate and the Enter-key
 * listeners report an empty end.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lombok.SneakyThrows;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.gui.BIJOptionPane;

/**
 ******************************************************************************
 * Step view for a condition that selects members whose measure value lies
 * within (or outside of) a range.
 ******************************************************************************
 */

public class MeasValRangeStepView extends MeasConditionStepView
{
  // Identifies the fields and components that need to be localized.  
  public static final String OPERATOR = "BETWEEN";
  /**
   * In this class these strings act only as field keys for registerField, registerControl,
   * getFieldDesc and updateFieldDesc, not as values placed in the step.
   */
  public static final String START_VAL = "100.0";
  public static final String END_VAL = "200.0";

  // Controls.
  private HyperLinkCombo   m_opEditor;  
  /**
   * Each hyperlink field holds whichever start or end editor measureTypeChanged picks for the
   * current measure's data type.
   */
  private HyperLinkField   m_rangeStartEditor;
  private HyperLinkField   m_rangeEndEditor;
  /**
   * Number editors serve numeric measures and also the case where no measure or data type is
   * known.
   */
  private NumberTextField  m_numberStartEditor;
  private NumberTextField  m_numberEndEditor;
  private JTextField       m_textStartEditor;
  private JTextField       m_textEndEditor;
  private DateEditor       m_dateStartEditor;
  private DateEditor       m_dateEndEditor;

  // Format.
  private DateFormat       m_dateFormat;
  /**
   * Built in the constructor without grouping and with no fraction limit, so 1234.56789 shows as
   * "1234.56789" in an English locale, not "1,234.568".
   */
  private NumberFormat     m_numberFormat;

  // Static initialization started.
  private static Locale m_locale;

  /**
   * Passed with the cached locale to StepView.areResourcesUpdated to decide whether the static
   * strings must be reloaded; getConditionOrder returns it.
   */
  private static String   m_strMeasValRangeOrder;
  /**
   * Indexed by the step's comparison operator: getFieldDesc maps operator to item, and the combo's
   * selected index maps back to the operator.
   */
  private static String[] m_opItems;

  private static String   m_sampleStartText;
  private static String   m_sampleEndText;
    
  /**
   * Per-instance numeric samples, loaded in initConditionControls rather than with the static
   * resources.
   */
  private Double          m_sampleStartDouble; 
  private Double          m_sampleEndDouble; 

  /**
   * Loaded in updateResources but overwritten with the current time by each initConditionControls
   * call.
   */
  private static Date     m_sampleStartDate;
  private static Date     m_sampleEndDate;
  // Static initialization ended.

/*****************************************************************************
 * Constructor
 ******************************************************************************
 */
  public MeasValRangeStepView (QueryBuilder queryBuilder)
  {
    // Resources must be loaded before initConditionControls, since the combo reads m_opItems.
    super (queryBuilder);

    // Static initialization started.
    if (!StepView.areResourcesUpdated (m_locale, m_queryBuilder.getLocale (), m_strMeasValRangeOrder))
    {
      updateResources ();
      // Records the locale the static strings were loaded for, so it is compared on the next
      // construction.
      m_locale = m_queryBuilder.getLocale ();
    }

    // Identify fields that are editable.
    registerField (OPERATOR);
    registerField (START_VAL);
    registerField (END_VAL);
    // Static initialization ended.

    // Initializing date and number formatters. 
    m_dateFormat = QueryBuilderUtils.getDateFormat (m_locale);
    m_dateStartEditor = new DateEditor ();

    // Both date editors take the static m_locale and share the calendar of m_dateFormat.
    m_dateStartEditor.setLocale (m_locale);
    m_dateStartEditor.setCalendar (m_dateFormat.getCalendar ());
    // The start editor gets its own format from QueryBuilderUtils, and the end editor then reuses
    // that same format object.
    m_dateStartEditor.setDateFormat (QueryBuilderUtils.getDateFormat (m_locale)); 

    m_dateEndEditor = new DateEditor ();
    m_dateEndEditor.setLocale (m_locale);
    m_dateEndEditor.setCalendar (m_dateFormat.getCalendar ());
    m_dateEndEditor.setDateFormat (m_dateStartEditor.getDateFormat ());
    
    // Uses the query builder's locale directly rather than the cached static locale.
    m_numberFormat = NumberFormat.getInstance (m_queryBuilder.getLocale ());
    m_numberFormat.setGroupingUsed (false); 
    // Without this, NumberFormat would round to its default of three fraction digits, turning
    // 0.12345 into "0.123".
    m_numberFormat.setMaximumFractionDigits (Integer.MAX_VALUE); 
  }

/*****************************************************************************
 * Static init to provide for NLS
 ******************************************************************************
 */
  public static void updateResources ()
  { 
    // Static and shared by all instances; the constructor calls it when resources need refreshing.
    m_strMeasValRangeOrder = QueryBuilder.getIntlString ("orderMeasValRange");
    String op0 = QueryBuilder.getIntlString ("measValRangeOp0");
    String op1 = QueryBuilder.getIntlString ("measValRangeOp1");

    // Index 0 and 1 must stay in the order the step's comparison operator uses.
    m_opItems = new String[] { op0, op1 };
   
    // Load the default sample values.
    m_sampleStartText = (String) getDefaultStartValue ("String");
    m_sampleEndText = (String) getDefaultEndValue ("String");
    m_sampleStartDate = (Date) getDefaultStartValue ("Date");
    m_sampleEndDate = (Date) getDefaultEndValue ("Date");
  }

/*****************************************************************************
 * Verify that the input values are valid.
 *
 * @return         true when input is valid
 ******************************************************************************
 */
  protected boolean validate ()
  {  
    // Superclass checks run first; then start before end, so at most one warning shows and focus
    // goes to the first empty end.
    if (!super.validate ()) return false;

    String mesg;

    mesg = validateStartValue ();
    if (mesg.length () > 0)
    {
      BIJOptionPane.showMessageDialog (m_stepEditDlg, mesg, m_queryBuilder.getTitle (), 
                                       JOptionPane.WARNING_MESSAGE);
      // Focus moves to the inner editor component, not the hyperlink field.
      m_rangeStartEditor.getEditor ().requestFocus ();
      return false;
    }

    mesg = validateEndValue ();
    if (mesg.length () > 0)
    {
      BIJOptionPane.showMessageDialog (m_stepEditDlg, mesg, m_queryBuilder.getTitle (), 
                                       JOptionPane.WARNING_MESSAGE);
      m_rangeEndEditor.getEditor ().requestFocus ();
      return false;
    }
    return true;
  }

/*****************************************************************************
 * Initialize UI controls for modifying a step.
 ******************************************************************************
 */
  @SneakyThrows
  protected void initConditionControls ()
  {
    super.initConditionControls ();

    // Initialize controls.
    ComboListener comboListener = new ComboListener ();
    FieldListener fieldListener = new FieldListener ();

    // m_opItems must already be loaded; the constructor ensures this.
    m_opEditor = new HyperLinkCombo (m_opItems);
    m_opEditor.addItemListener (comboListener);

    m_rangeStartEditor = new HyperLinkField () 
    {  
      // Validates the hyperlink field.
      protected boolean validateField ()
      {
        // An empty message from validateStartValue means the field is valid.
        return ((validateStartValue ().length () == 0));
      }
    };
    m_rangeStartEditor.addFieldFocusListener (fieldListener);
    m_rangeStartEditor.setLocale (m_queryBuilder.getLocale ());
  
    m_rangeEndEditor = new HyperLinkField () 
    {  
      // Validates the hyperlink field.
      protected boolean validateField ()
      {
        // Same rule for the end value, through validateEndValue.
        return ((validateEndValue ().length () == 0));
      }
    };
    m_rangeEndEditor.addFieldFocusListener (fieldListener);
    m_rangeEndEditor.setLocale (m_queryBuilder.getLocale ());

    // Five-column fields that parse their text as Double.
    m_numberStartEditor = new NumberTextField (5);
    m_numberStartEditor.setLocale (m_queryBuilder.getLocale ()); 
    m_numberStartEditor.addKeyListener (new StartKeyListener ());
    // Class.forName throws a checked ClassNotFoundException, which @SneakyThrows lets propagate
    // without a throws clause.
    m_numberStartEditor.setDataType (java.lang.Class.forName ("java.lang.Double")); 

    m_numberEndEditor = new NumberTextField (5);
    m_numberEndEditor.setLocale (m_queryBuilder.getLocale ()); 
    m_numberEndEditor.addKeyListener (new EndKeyListener ());
    m_numberEndEditor.setDataType (java.lang.Class.forName ("java.lang.Double")); 

    // Ten-column plain text editors, used for String measures.
    m_textStartEditor = new JTextField (10);
    m_textStartEditor.addKeyListener (new StartKeyListener ());

    m_textEndEditor = new JTextField (10);
    m_textEndEditor.addKeyListener (new EndKeyListener ());

    // Both sample dates default to the current date.
    m_sampleStartDate = new Date ();
    m_sampleEndDate = new Date ();

    // The casts assume getDefaultStartValue and getDefaultEndValue return Double for "Double".
    m_sampleStartDouble = (Double) getDefaultStartValue ("Double");
    m_sampleEndDouble = (Double) getDefaultEndValue ("Double");

    // Register controls for fields. 
    registerControl (OPERATOR, m_opEditor);
    // Binds each field key to its control, so the base view can place it by the condition order
    // string.
    registerControl (START_VAL, m_rangeStartEditor);
    registerControl (END_VAL, m_rangeEndEditor);
  }

/*****************************************************************************
 * Update controls.
 ******************************************************************************
 */
  protected void updateControls ()
  {
    super.updateControls ();
    String strDisp = getFieldDesc (OPERATOR, m_step);
    // Set silently so ComboListener does not fire and write the operator back into the step.
    m_opEditor.setSelectedItemSilently (strDisp);
    updateFieldDesc (OPERATOR, strDisp);
    // The More link is enabled only when hasLevels reports levels.
    m_hierLevelComp.setMoreEnabled (hasLevels ());
  }

/*****************************************************************************
 * Get the Order in which sub-fields are Replaced with field descriptions.
 * The field order is set by resource file.
 *
 * @return The field order string.
 ******************************************************************************
 */
  protected String getConditionOrder ()
  {
    // Holds whatever updateResources loaded, and is null until it has run.
    return m_strMeasValRangeOrder;
  }

/*****************************************************************************
 * Get the field description associated with a field.
 * 
 * @param  strFormatOpt selection option identifier.
 * @param  step         the step to describe.
 * @return              The description of the option.
 ****************************************************************************** 
 */
  protected String getFieldDesc (String strFormatOpt, Step step)
  {
    String strDesc = null;
    MeasValRangeStep mvrstp = (MeasValRangeStep) step;
    
    if (strFormatOpt.equals (OPERATOR))
    {
      int cmpOper = mvrstp.getCmpOperator ();
      // An operator at or beyond the item count gets no item, and the method then returns null.
      if (cmpOper < m_opItems.length)
        strDesc = m_opItems [cmpOper];
    }
    else if (strFormatOpt.equals (START_VAL))
    {
      Object value = mvrstp.getRangeStartValue ();
      // Dates and numbers use the view's formats, so a Double 200.0 shows as "200" in an English
      // locale; any other value uses toString.
      if (value instanceof Date)
        strDesc = m_dateFormat.format ((Date)value);
      else if (value instanceof Number)
        strDesc = m_numberFormat.format (((Number)value).doubleValue ());
      else
        strDesc = value.toString ();
    } 
    else if (strFormatOpt.equals (END_VAL))
    {
      Object value = mvrstp.getRangeEndValue ();
      if (value instanceof Date)
        strDesc = m_dateFormat.format ((Date)value);
      else if (value instanceof Number)
        strDesc = m_numberFormat.format (((Number)value).doubleValue ());
      else
        strDesc = value.toString ();
    } 
    else
    {
      // Keys other than the three registered here fall through to the superclass.
      strDesc = super.getFieldDesc (strFormatOpt, step);
    }
    return strDesc;
  }

/*****************************************************************************
 * Check whether the data type of the measure is supported.
 * 
 * @param dataType    The type of the Measure to be associated
 *                    with the conditions
 *
 * @return            false - if the measure is of type Boolean.
 *                    true - otherwise.
 ******************************************************************************
 */
  protected boolean isSupportedMeasureType (String dataType)
  {
    // Only an exact, case-sensitive "Boolean" is rejected; every other type string counts as
    // supported.
    if (dataType.equals ("Boolean")) return false;
    return true;
  }

/*****************************************************************************
 * Set up editors and values based on data type.
 ******************************************************************************
 */
  protected void measureTypeChanged ()
  {
    // The editor is chosen by data type, and a stored value of the wrong type is replaced by a
    // sample and written back to the step, so switching from a numeric to a String measure turns a
    // Double start of 100.0 into m_sampleStartText.
    MeasValRangeStep stp = (MeasValRangeStep)m_step;

    Object startValue = stp.getRangeStartValue ();
    Object endValue = stp.getRangeEndValue ();

    // With no current measure the type is null, which falls through to the numeric branch.
    String strDataType = (m_curMeasure == null) ? null : m_curMeasure.getDataType ();

    if (strDataType != null && (strDataType.equals ("String")))
    {
      m_rangeStartEditor.setEditor (m_textStartEditor);
      associateComponentForLabel (m_rangeStartEditor);

      m_rangeEndEditor.setEditor (m_textEndEditor);
      associateComponentForLabel (m_rangeEndEditor);

      // Only a value that is not already a String is replaced, so existing text survives a
      // re-selection.
      if (!(startValue instanceof String))
      {
        startValue = m_sampleStartText;
        stp.setRangeStartValue (m_sampleStartText);
      }

      if (!(endValue instanceof String))
      {
        endValue = m_sampleEndText;
        stp.setRangeEndValue (m_sampleEndText);
      }

      m_rangeStartEditor.setText (startValue.toString ());
      m_rangeEndEditor.setText (endValue.toString ());

      // Field descriptions are kept in step with the editors' text.
      updateFieldDesc (START_VAL, startValue.toString ());
      updateFieldDesc (END_VAL, endValue.toString ());
    } 
    else if ("Date".equals (strDataType))
    {
      m_rangeStartEditor.setEditor (m_dateStartEditor);
      m_rangeEndEditor.setEditor (m_dateEndEditor);

      // The date samples here are the ones set in initConditionControls, which hold that call's
      // time.
      if (!(startValue instanceof Date))
      {
        startValue = m_sampleStartDate;
        stp.setRangeStartValue (m_sampleStartDate);
      }

      if (!(endValue instanceof Date))
      {
        endValue = m_sampleEndDate;
        stp.setRangeEndValue (m_sampleEndDate);
      }

      String startText = m_dateFormat.format ((Date) startValue);
      String endText = m_dateFormat.format ((Date) endValue);

      m_rangeStartEditor.setText(startText);
      m_rangeEndEditor.setText (endText);

      updateFieldDesc (START_VAL, startText);
      updateFieldDesc (END_VAL, endText);
    } 
    else 
    {
      // A non-null type that is neither String, Date nor numeric leaves the editors and values as
      // they were.
      if (strDataType == null || QueryBuilderUtils.isNumeric(strDataType)) 
      {
        m_rangeStartEditor.setEditor (m_numberStartEditor);
        associateComponentForLabel (m_rangeStartEditor);

        m_rangeEndEditor.setEditor (m_numberEndEditor);
        associateComponentForLabel (m_rangeEndEditor);

        Double tempStart = m_sampleStartDouble;
        Double tempEnd = m_sampleEndDouble;

        // Any Number is kept, for example an Integer, and is displayed through doubleValue.
        if (!(startValue instanceof Number))
        {
          startValue = m_sampleStartDouble; 
          stp.setRangeStartValue (m_sampleStartDouble);
        }

        if (!(endValue instanceof Number))
        {
          endValue = m_sampleEndDouble;
          stp.setRangeEndValue (m_sampleEndDouble);
        }

        String startText = m_numberFormat.format (((Number)startValue).doubleValue ());
        String endText = m_numberFormat.format (((Number)endValue).doubleValue());

        m_rangeStartEditor.setText (startText);
        m_rangeEndEditor.setText (endText);

        updateFieldDesc (START_VAL, startText);
        updateFieldDesc (END_VAL, endText);
      }
    }
  }

  /*************************************************************************
   * Returns the description of the step.
   *************************************************************************
   */
   protected String getStepDescription ()
   {
     // The intro text is taken from resources on each call.
     return QueryBuilder.getIntlString ("introMeasValRangeDlg");
   } 

  private class ComboListener implements ItemListener
  {
    ComboListener ()
    {};

    /*****************************************************************************
     * When an operator is selected, the comparison operator of the step
     * and the operator field description are updated.
     *
     * @param events the event to be processed
     ******************************************************************************
     */
    public void itemStateChanged (ItemEvent events)
    { 
      // A selection change also fires a DESELECTED event for the old item, which is ignored so the
      // step is written once.
      if (events.getStateChange () == ItemEvent.SELECTED)
      {
        HyperLinkCombo combo = (HyperLinkCombo) events.getSource ();
        String newName = (String) events.getItem (); 
        // The selected index is used directly as the step's comparison operator, matching the
        // order of m_opItems.
        int cmpOp = combo.getSelectedIndex (); 
 
        try 
        {
          ((MeasValRangeStep)m_step).setCmpOperator (cmpOp);
        }
        catch (InvalidStepArgException exp) 
        {
          // On a rejected operator the error goes to the error handler, but the operator
          // description is still updated below.
          m_queryBuilder.getErrorHandler ().error (exp, this.getClass ().getName (),
                                                   "itemStateChanged");
        }
        updateFieldDesc (OPERATOR, newName);
        // The full description is regenerated only when the combo is shown as a hyperlink.
        if (combo.isHyperLink ()) generateDesc ();
      }
    }
  }

  /**
   * Listens on both range fields; leaving either one tries to commit both ends.
   */
  private class FieldListener extends FocusAdapter
  {
    public void focusLost (FocusEvent event)
    {
      // Both ends are written: an end left while the other was empty was not written then.
      commit (m_rangeStartEditor.getEditor ());
      commit (m_rangeEndEditor.getEditor ());
    }

    /**
     * The component identifies which end to write by comparing it with each field's current
     * editor.
     */
    private void commit (Object component)
    {
      // Nothing is written to the step unless both ends hold a value.
      if (validateStartValue ().length () == 0 && validateEndValue ().length () == 0)
      {
        Object value = getEditorValue (component);

        // Without this check, a value that getEditorValue cannot read would be written into the
        // step as null.
        if (value == null) return;

        if (component.equals (m_rangeStartEditor.getEditor ()))
        {
          ((MeasValRangeStep)m_step).setRangeStartValue (value);

          // Formatting matches getFieldDesc, so committed and reloaded values read the same.
          if (value instanceof Date)
            updateFieldDesc (START_VAL, m_dateFormat.format (value));
          else if (value instanceof Number)
            updateFieldDesc (START_VAL, m_numberFormat.format (((Number)value).doubleValue ()));
          else 
            updateFieldDesc (START_VAL, value.toString ());
          // The whole step description is rebuilt after each end is written.
          generateDesc ();
        } 
        else if (component.equals (m_rangeEndEditor.getEditor ()))
        {
          ((MeasValRangeStep)m_step).setRangeEndValue (value); 

          if (value instanceof Date)
            updateFieldDesc (END_VAL, m_dateFormat.format (value));
          else if (value instanceof Number)
            updateFieldDesc (END_VAL, m_numberFormat.format (((Number)value).doubleValue ()));
          else
            updateFieldDesc (END_VAL, value.toString ());
          generateDesc ();
        }
      }
    };
  }

  /**
   * In hyperlink mode, Enter on an empty start value shows a warning and consumes the key, so the
   * Enter key goes no further.
   */
  private class StartKeyListener extends KeyAdapter
  {
    public void keyPressed (KeyEvent events)
    {
      if (m_rangeStartEditor.isHyperLink () && events.getKeyCode () == KeyEvent.VK_ENTER)
      {
        String message = validateStartValue ();
        if (message.length () > 0)
        {
          Component parent = null;
          // A container that is not a Component leaves the dialog parent null.
          if (m_queryBuilder.getContainer () instanceof Component)
            parent = (Component) m_queryBuilder.getContainer ();

          BIJOptionPane.showMessageDialog (parent, message, m_queryBuilder.getTitle (), 
                                           JOptionPane.WARNING_MESSAGE);
          events.consume ();  
        } 
      }
    }
  }

  /**
   * Mirrors StartKeyListener for the end value.
   */
  private class EndKeyListener extends KeyAdapter
  {
    public void keyPressed (KeyEvent events)
    {
      if (m_rangeEndEditor.isHyperLink () && events.getKeyCode () == KeyEvent.VK_ENTER)
      { 
        String message = validateEndValue ();
        if (message.length () > 0)
        {
          Component parent = null;
          if (m_queryBuilder.getContainer () instanceof Component)
            parent = (Component) m_queryBuilder.getContainer ();

          BIJOptionPane.showMessageDialog (parent, message, m_queryBuilder.getTitle (),
                                           JOptionPane.WARNING_MESSAGE);
          events.consume ();
        }
      }
    }
  }

  /**
   * Returns "" when the start editor holds a value; callers treat a non-empty result as the
   * warning text to show.
   */
  final String validateStartValue ()
  {
    String message = "";
    Object startValue = getEditorValue (m_rangeStartEditor.getEditor ());

    // Only null or an empty String fails; a string of spaces passes.
    if (startValue == null || (startValue instanceof String && ((String)startValue).equals ("")))
    {
      // The NO_VALUE pattern receives the localized VALUE_1 label as its first argument, and
      // ENTER_VALUE is then appended after a space.
      String[] strParas = { QueryBuilder.getIntlString ("VALUE_1") };

      String messageString = MessageFormat.format(QueryBuilder.getIntlString ("NO_VALUE"), 
                                                  strParas);
      message = messageString  
                + " " 
                + QueryBuilder.getIntlString ("ENTER_VALUE");
    }
    return message;
  }

  /**
   * Same check for the end editor, naming it with VALUE_2.
   */
  final String validateEndValue ()
  {
    String message = "";
    Object endValue = getEditorValue (m_rangeEndEditor.getEditor ());

    if (endValue == null || (endValue instanceof String && ((String)endValue).equals ("")))
    {
      String[] strParas = { QueryBuilder.getIntlString ("VALUE_2") };

      String messageString = MessageFormat.format(QueryBuilder.getIntlString ("NO_VALUE"), 
                                                  strParas);
      message = messageString 
                + " " 
                + QueryBuilder.getIntlString ("ENTER_VALUE"); 
    }
    return message;
  }
}
