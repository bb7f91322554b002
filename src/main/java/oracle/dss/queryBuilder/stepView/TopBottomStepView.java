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
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.util.gui.BIJOptionPane;

/**
 * TopBottomStepView: An editor for a TopBottomStep.
 *
 *
 * @see Step
 */
public class TopBottomStepView extends MeasConditionStepView
{
  public static final String TYPE = "TOP";
  public static final String POSITION = "10";

  private HyperLinkCombo   m_typeEditor;
  HyperLinkField m_posEditor;
  private NumberFormat     m_numberFormat;

  //NLS strings static variables
  private static Locale m_locale;
  private static String m_strTopBotOrder;
  private static String m_typeItem0;
  private static String m_typeItem1;
  private static String m_typeItem2;
  private static String[] m_typeItems ;
  private static String m_strTopBotDesc;

  public TopBottomStepView(QueryBuilder qb)
  {
    super(qb);

    // These strings are static and shared by every view. They are reloaded only when
    // areResourcesUpdated says so, and then the locale they were loaded for is recorded.
    if(!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strTopBotOrder))
    {
      updateResources();
      m_locale = m_queryBuilder.getLocale();
    }

    registerField(TYPE);
    registerField(POSITION);

    m_numberFormat = NumberFormat.getInstance(m_queryBuilder.getLocale());
    m_numberFormat.setGroupingUsed(false);
    // Grouping and fraction rounding are turned off, so 1000 shows as "1000" and 12.5 as "12.5",
    // not "1,000" or "13".
    m_numberFormat.setMaximumFractionDigits(java.lang.Integer.MAX_VALUE);
  }

  public static void updateResources()
  {
    m_strTopBotOrder = QueryBuilder.getIntlString("orderTopBot");
    m_typeItem0 = QueryBuilder.getIntlString("topBotType0");
    m_typeItem1 = QueryBuilder.getIntlString("topBotType1");
    m_typeItem2 = QueryBuilder.getIntlString("topBotType2");
    m_typeItems = new String[] {m_typeItem0, m_typeItem1, m_typeItem2};

    m_strTopBotDesc = QueryBuilder.getIntlString("introTopBottomDlg");
  }

  protected boolean validate()
  {
    // check if the measure condition is valid
    if (!super.validate())
      return false;

    String sMsg = validateRank();
    if(sMsg.length() > 0)
    {
      // Display error message if necessary...
      BIJOptionPane.showMessageDialog(m_stepEditDlg, sMsg, m_queryBuilder.getTitle(),
                                      JOptionPane.WARNING_MESSAGE);
      // The check runs after the parent validation, and on failure focus returns to the rank
      // editor.
      m_posEditor.getEditor().requestFocus();
      return false;
    }
    return true;
  }

  protected void initConditionControls()
  {
    super.initConditionControls();

    ComboListener comboListener = new ComboListener();
    FieldListener fieldListener = new FieldListener(this);

    m_typeEditor = new HyperLinkCombo(m_typeItems);
    m_typeEditor.addItemListener(comboListener);

    NumberTextField internEdit = new NumberTextField(5);
    internEdit.setLocale(m_queryBuilder.getLocale());
    internEdit.setSigned(false);
    internEdit.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // This runs only for Enter while the field is in hyperlink mode. An invalid rank is
        // reported, and the key event is consumed.
        if((!m_posEditor.isHyperLink()) || (e.getKeyCode() != KeyEvent.VK_ENTER))
          return;

        String sMsg = validateRank();
        if(sMsg.length() > 0)
        {
          Component parent = null;
          // The message dialog is parented to the container only when that container is an AWT
          // Component.
          if(m_queryBuilder.getContainer() instanceof java.awt.Component)
            parent = (Component)m_queryBuilder.getContainer();
          BIJOptionPane.showMessageDialog(parent, sMsg, m_queryBuilder.getTitle(),
                                          JOptionPane.WARNING_MESSAGE);

          /* Popup a msg box and mark it has been handled */
          e.consume();
        }
      }
    });
    m_posEditor = new HyperLinkField(internEdit){
      /**
       * Check before quitting hyperlink edit mode
       * @return True if the rank value is valid.
       */
      protected boolean validateField(){
        String sMsg = validateRank();
        return (sMsg.length()==0);
      }
    };

    m_posEditor.addFieldFocusListener(fieldListener);
    m_posEditor.setLocale(m_queryBuilder.getLocale());
    m_posEditor.setPercentVisible(true);

    registerControl(TYPE, m_typeEditor);
    registerControl(POSITION, m_posEditor);

    m_hierLevelComp.setAllVisible(false);
  }


  protected String getConditionOrder()
  {
    return m_strTopBotOrder;
  }

  protected String getFieldDesc(String fieldName, Step step)
  {
    String fieldDesc = null;

    TopBottomStep stepTemp = (TopBottomStep)step;

    if (fieldName.equals(TYPE))
    {
      int type = stepTemp.getTopBottomType();

      // A type past the end of the item list leaves the description null. The combo's selected
      // index is used as the type code, so item order must match the step's type values.
      if (type < m_typeItems.length)
      {
        fieldDesc = m_typeItems[type];
      }
    }
    else if (fieldName.equals(POSITION))
    {
      java.lang.Number position = stepTemp.getPosition();
      if (position != null)
      {
        fieldDesc = m_numberFormat.format(position.doubleValue());
        if(stepTemp.isPercent())
          fieldDesc += m_strPercent;
      }
    }
    else
    {
      fieldDesc = super.getFieldDesc(fieldName, step);
    }

    return fieldDesc;
  }

  protected void updateControls()
  {
    // dialog updater
    super.updateControls();

    TopBottomStep stepTemp = (TopBottomStep)m_step;

    // TOP
    String strType = getFieldDesc(TYPE, stepTemp);
    // The type is set silently, and the step is only read here.
    m_typeEditor.setSelectedItemSilently(strType);
    updateFieldDesc(TYPE, strType);

    // ntf
    NumberTextField editor = (NumberTextField)m_posEditor.getEditor();

    try
    {
      // Percent ranks accept fractions, while plain ranks accept whole numbers only.
      if(stepTemp.isPercent())
        editor.setDataType(Class.forName("java.lang.Double"));
      else
        editor.setDataType(Class.forName("java.lang.Integer"));
    }
    catch(java.lang.ClassNotFoundException ce)
    {
      // java.lang classes always resolve, so this is wrapped unchecked and never declared.
      throw new RuntimeException(ce);
    }

    // 10
    java.lang.Number position = stepTemp.getPosition();
    if (position != null)
    {
      String strPosition = m_numberFormat.format(position.doubleValue());
      m_posEditor.setText(strPosition);
    }
    m_posEditor.setPercent(stepTemp.isPercent());
    updateFieldDesc(POSITION, getFieldDesc(POSITION, stepTemp));
  }

  /**
   * Check if the measure type is supported for the current step.
   *
   * @param type measure type
   * @return true if the measure type is supported
   */
  protected boolean isSupportedMeasureType(String type)
  {
    return QueryBuilderUtils.isNumeric(type);
  }

  /**
   * Get the description of the current step.
   * @return step description
   */
  protected String getStepDescription()
  {
    return m_strTopBotDesc;
  }

  private static class FieldListener extends FocusAdapter
  {
   final TopBottomStepView view;

    FieldListener(TopBottomStepView view)
    {
      this.view = view;
    }

    public void focusLost(FocusEvent e)
    {
      // An invalid or empty rank leaves the step unchanged. Position and percent are written
      // together, so they stay consistent.
      if(view.validateRank().length() > 0)
        return;
      NumberTextField field = (NumberTextField)e.getSource();
      java.lang.Number oNumber = field.getNumber();
      if(oNumber == null)
        return;
      ((TopBottomStep)view.m_step).setPosition(oNumber);
      ((TopBottomStep)view.m_step).setPercent(view.m_posEditor.isPercent());

      // The description is refreshed only when focus left the position editor itself.
      if(field.equals(view.m_posEditor.getEditor()))
      {
        view.updateFieldDesc(POSITION, view.getFieldDesc(POSITION, view.m_step));
        view.generateDesc();
      }
    }
  }

  /**
   * validateRank
   * Validate that the data is not null for the Top/Bottom radio step
   * and is not more than 100 if the % button is selected
   *
   * @return error message, or an empty String if the rank is valid
   */
  final String validateRank(){
    String sMsg = "";
    //verify there is data entered in the rank field
    // If this is a HyperLinkField get the NumberTextField editor of the hyperlinkfield
    //See if the data entered satifies the requirements
    Component comp = m_posEditor.getEditor();
    if ( comp instanceof NumberTextField )
    {
      NumberTextField ntf = (NumberTextField)comp;
      java.lang.Number number = ntf.getNumber();    // check if null
      if(number == null){
        //retrieve the field description "RANK"  - to create a MessageFormat message
        String[] args = {QueryBuilder.getIntlString("RANK")};
        //format a message according to the desired locale of the property defin. for "NO_VALUE"  (<FIELD> no value)
        String sNoValue = MessageFormat.format(QueryBuilder.getIntlString("NO_VALUE"), args);

        if(m_posEditor.isPercent())
          sMsg =  sNoValue + " " +
            QueryBuilder.getIntlString("RANK_PERCENT_ENTER_VALUE");
        else
          sMsg =  sNoValue + " " +
            QueryBuilder.getIntlString("ENTER_VALUE");
      }
      else if (m_posEditor.isPercent() && number.doubleValue() > 100){

        String[] args = {QueryBuilder.getIntlString("RANK")};
        //format a message according to the desired locale of the property defin. for "INVALID_VALUE"
        String sNoValue = MessageFormat.format(QueryBuilder.getIntlString("INVALID_VALUE"), args);

        sMsg =  sNoValue + " " +
          QueryBuilder.getIntlString("RANK_PERCENT_ENTER_VALUE");
      }
    }
    // The result is empty when the rank is valid. It is also empty when the editor is not a
    // NumberTextField.
    return sMsg;
  }

  // Define the listener
  private class ComboListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Only SELECTED events are handled. A change of selection also fires a DESELECTED event,
      // which is ignored.
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
        HyperLinkCombo source = (HyperLinkCombo)e.getSource();
        String strSelValue = (String)e.getItem();
        int iSel = source.getSelectedIndex();

        try
        {
          // what if cast exception???
          ((TopBottomStep)m_step).setTopBottomType(iSel);
        }
        catch (InvalidStepArgException exc)
        {
          // The error is reported and not rethrown, so the description below is still updated.
          m_queryBuilder.getErrorHandler().error(exc, getClass().getName(), "itemStateChanged");
        }

        updateFieldDesc(TYPE, strSelValue);
        // The step description is regenerated only in hyperlink mode.
        if (source.isHyperLink())
          generateDesc();
      }
    }
  }
}
