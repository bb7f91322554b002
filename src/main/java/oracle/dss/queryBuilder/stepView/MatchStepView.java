/*
 * Swing editor for a match step: a combo of match operators, a text field for the match text, a
 * label-type combo and a match-case checkbox, each writing user edits straight into the MatchStep
 * held in m_step. Localized strings live in static fields shared by every view and are reloaded by
 * updateResources only when the query builder's locale differs from the cached one.
 * initConditionControls builds the controls, updateControls copies the step's values into them,
 * and the listeners copy edits back and call generateDesc. validateText is the single emptiness
 * check behind validate, the Enter key handler, the field's validateField and the focus-loss
 * listener.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.gui.BIJOptionPane;

public class MatchStepView extends ConditionStepView{

  /**
   * MATCH_TYPE and MATCH_TEXT serve only as keys for registerField, registerControl,
   * updateFieldDesc and getFieldDesc; their text is never shown.
   */
  public static final String MATCH_TYPE    = "CONTAINS";
  public static final String MATCH_TEXT     = "ABC";
  private static final int MAX_COLUMNS      = 10;
  /**
   * Position in this array is the step's label type index, so updateOptions and ComboListener rely
   * on the order built in updateResources.
   */
  private static String[] m_strLabelTypes;
  private static String m_strUse;
  private static String m_strMatchCase;

  // UI control
  private JLabel m_lblUse;
  private HyperLinkCombo m_hllLabelTypes;
  private JCheckBox m_chkMatchCase;
  private HyperLinkCombo m_matchTypeEditor;
  private JTextField m_txtMatchText;
  HyperLinkField m_matchTextEditor;
  private ComboListener m_comboListener;

  private static String m_MatchOpList[];
  private static String m_strMatchText;

  /**
   * Locale the static strings were last loaded for; together with m_strMatchOrder it lets later
   * views skip reloading.
   */
  private static Locale m_locale = null;
  protected static String m_titleOptions;   // title of Options panel
  private static String m_strMatchOrder;

  public MatchStepView(QueryBuilder queryBuilder ){
    super( queryBuilder );

    // Check to see whether we need to load strings, o.w. use cached ones.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strMatchOrder))
    {
      // The locale is recorded only after loading, so a second view with the same locale reuses
      // the cached strings.
      updateResources( );
      m_locale = m_queryBuilder.getLocale();
    }
    registerField(MATCH_TYPE);
    registerField(MATCH_TEXT);
  }

  public static void updateResources()
  {
    m_strMatchOrder = QueryBuilder.getIntlString( "orderMatch" );

    String sOp0 = QueryBuilder.getIntlString( "matchOp0" );
    String sOp1 = QueryBuilder.getIntlString( "matchOp1" );
    String sOp2 = QueryBuilder.getIntlString( "matchOp2" );
    String sOp3 = QueryBuilder.getIntlString( "matchOp3" );

    // Position i must mean match type i: getFieldDesc indexes this array by getMatchType, and
    // ComboListener passes the selected index to setMatchType.
    m_MatchOpList = new String[] { sOp0, sOp1, sOp2, sOp3 };

    m_strMatchText = QueryBuilder.getIntlString( "matchText" );

    m_titleOptions = QueryBuilder.getIntlString( "titleOptions" );

    String sAny = QueryBuilder.getIntlString( "strAny" );
    String sValues = QueryBuilder.getIntlString( "strValue" );
    String sLong = QueryBuilder.getIntlString( "strLongLabels" );
    String sMedium = QueryBuilder.getIntlString( "strMediumLabels" );
    String sShort = QueryBuilder.getIntlString( "strShortLabels" );

    // The order has to match the step's label type indices.
    m_strLabelTypes = new String[] {sAny, sValues, sLong, sMedium, sShort};

    m_strUse = QueryBuilder.getIntlString( "strUse" );

    m_strMatchCase = QueryBuilder.getIntlString( "strMatchCase" );
  }


  /**
   * The superclass checks run first; an empty match text then shows a warning over the step dialog
   * and moves focus back to the text editor so it can be corrected.
   */
  protected boolean validate( ){
    if( !super.validate( ) ){
      return ( false );
    }

    String sMsg = validateText();

    if ( sMsg.length() > 0){
      BIJOptionPane.showMessageDialog(m_stepEditDlg, sMsg, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
      m_matchTextEditor.getEditor().requestFocus();
      return ( false );
    }

    return ( true );
  }

  protected void addConditionControlsToDlg( ){
    super.addConditionControlsToDlg( ); 
    m_stepEditDlg.addOptionsSeparator();
    m_stepEditDlg.addControls(m_lblUse, m_hllLabelTypes, null);
    m_stepEditDlg.addControls(m_chkMatchCase, null, null);
  }

  /**
   * Relies on m_comboListener having been created earlier in initConditionControls, since the
   * label-type combo shares that listener.
   */
  private void createOptionsPnl(){
    OptionListener listenerOpt = new OptionListener();

    // The resource string carries a mnemonic marker, so the visible text has it stripped while its
    // key code becomes the label's mnemonic.
    m_lblUse = new JLabel(StringUtils.stripMnemonic(m_strUse));
    m_lblUse.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(m_strUse));

    m_hllLabelTypes = new HyperLinkCombo( m_strLabelTypes );
    m_hllLabelTypes.setHyperLink( false );
    m_hllLabelTypes.addItemListener( m_comboListener );
    m_lblUse.setLabelFor(m_hllLabelTypes);

    m_chkMatchCase = new JCheckBox(StringUtils.stripMnemonic(m_strMatchCase));

    m_chkMatchCase.setMnemonic(StringUtils.getMnemonicKeyCode(m_strMatchCase));
    m_chkMatchCase.setBorder(new EmptyBorder(0, 0, 0, 0));
    m_chkMatchCase.addItemListener(listenerOpt);
  }

  /**
   * The options controls are placed into the dialog by addConditionControlsToDlg, not returned as
   * a panel.
   */
  public JPanel getOptionsPnl(){
    return null;
  }

  protected void initConditionControls( ){
    super.initConditionControls( );

    m_matchTypeEditor = new HyperLinkCombo( m_MatchOpList );
    m_txtMatchText = new JTextField(m_strMatchText, MAX_COLUMNS);
    // Enter is checked only while the field is in hyperlink mode; empty text shows a warning and
    // the key event is consumed. The dialog parent is the container only when it is a Component,
    // otherwise null.
    m_txtMatchText.addKeyListener( new KeyAdapter() {
      public void keyPressed(KeyEvent e){
        if ( m_matchTextEditor.isHyperLink() &&
             e.getKeyCode() == KeyEvent.VK_ENTER) {
          String sMsg = validateText();
          if ( sMsg.length() > 0) {
            Component parentComp = null;
            if ( m_queryBuilder.getContainer() instanceof Component ){
              parentComp = (Component) m_queryBuilder.getContainer();
            }
            BIJOptionPane.showMessageDialog(parentComp, sMsg, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
            e.consume();
          }
        }
      }
    });

    // Overriding validateField lets the field accept a value only when validateText returns no
    // message.
    m_matchTextEditor = new HyperLinkField( m_txtMatchText ){
      protected boolean validateField( ){
        return ( validateText().length() == 0 );
      }//validateField
    };
    m_matchTextEditor.setLocale(m_queryBuilder.getLocale());

    // One listener serves both combos and tells them apart by event source.
    m_comboListener = new ComboListener( );
    m_matchTypeEditor.addItemListener( m_comboListener );
    m_matchTextEditor.addFieldFocusListener( new FieldListener( this ) );

    registerControl( MATCH_TYPE, m_matchTypeEditor);
    registerControl( MATCH_TEXT, m_matchTextEditor );

    createOptionsPnl();
  }//initConditionControls

  protected void updateControls( ){
    super.updateControls( );

    MatchStep step = (MatchStep)m_step;
    String sDescValue;
    sDescValue = getFieldDesc( MATCH_TYPE, step );
    // The chosen operator and text are also stored through updateFieldDesc so the step description
    // reflects the step's current values.
    m_matchTypeEditor.setSelectedItemSilently( sDescValue);
    updateFieldDesc( MATCH_TYPE, sDescValue );

    sDescValue = getFieldDesc( MATCH_TEXT, step );
    m_matchTextEditor.setText(sDescValue);
    updateFieldDesc( MATCH_TEXT, sDescValue );
    updateOptions();

    m_hierLevelComp.setMoreEnabled(hasLevels());
  }

  private void updateOptions()
  {
    MatchStep step = (MatchStep)m_step;
    int nLabelType = step.getLabelType( );
    boolean blnMatchCase = step.getMatchCase( );
    String sLabelType;
    // Only indexes 0 to 4 select an entry; a larger label type leaves the combo's current
    // selection as it was.
    if ( nLabelType < m_strLabelTypes.length )
    {
      sLabelType = m_strLabelTypes[ nLabelType ];
      m_hllLabelTypes.setSelectedItem( sLabelType );
    }
    m_chkMatchCase.setSelected( blnMatchCase );
    // Both option controls follow m_blnEnabled, like the other condition controls.
    m_hllLabelTypes.setEnabled( m_blnEnabled );
    m_chkMatchCase.setEnabled( m_blnEnabled );
  }

  protected String getConditionOrder( ){
    return m_strMatchOrder;
  }

  protected String getFieldDesc( String sField, Step step ){
    String sDescString = null;
    MatchStep sTep = (MatchStep)step;
    if ( sField.equals( MATCH_TYPE ) )
    {
      int matchType = sTep.getMatchType( );

      // An index outside the four operators yields a null description; for example, match type 4
      // returns null.
      if ( matchType < m_MatchOpList.length )
      {
        sDescString = m_MatchOpList[ matchType ];
      }
    }
    else if ( sField.equals( MATCH_TEXT ) )
    {
      sDescString = sTep.getMatchText( );
    }
    else
    {
      sDescString = super.getFieldDesc( sField, step );
    }
    return sDescString;
  }

  protected String getStepDescription(){
    return QueryBuilder.getIntlString( "introMatchDlg" );
  }

  private class OptionListener implements ItemListener
  {
    public void itemStateChanged( ItemEvent e )
    {
      ItemSelectable objSel = e.getItemSelectable();

      // update underlying MatchStep for ui values
      MatchStep step  = (MatchStep)m_step;
      // Only the match-case checkbox registers this listener, and its state is copied into the
      // step on each change.
      if ( objSel == m_chkMatchCase)
        step.setMatchCase( m_chkMatchCase.isSelected() );

    }
  }//OptionListener

  private class ComboListener implements ItemListener{
    ComboListener( ){
    }
    public void itemStateChanged( ItemEvent e){
      // Combos also fire DESELECTED for the old item; reacting only to SELECTED keeps one update
      // per change.
      if ( e.getStateChange() == ItemEvent.SELECTED){
        HyperLinkCombo combo = (HyperLinkCombo)e.getSource();
        String sItem = (String)e.getItem();
        int nIndex = combo.getSelectedIndex( );
        if ( combo.equals( m_matchTypeEditor ) ){
          // A rejected index is reported through the query builder's error handler; the field
          // description is still updated with the chosen item.
          try{
            ( (MatchStep)m_step).setMatchType( nIndex );
          } catch( InvalidStepArgException sae ){
            m_queryBuilder.getErrorHandler().error( sae, this.getClass().getName(), "itemStateChanged" );
          }
          updateFieldDesc( MATCH_TYPE, sItem );
          // The operator change regenerates the description only in hyperlink mode, whereas a
          // label-type change always does.
          if ( combo.isHyperLink() )
            generateDesc();
        }
        else if ( combo.equals( m_hllLabelTypes ) ){
          ( (MatchStep)m_step).setLabelType( nIndex );
          generateDesc();
        }
      }//if
    }//itemStateChanged
  }

  /**
   * A static nested class that reaches the view through an explicit reference rather than an
   * enclosing instance.
   */
  private static class FieldListener extends FocusAdapter{
    final MatchStepView view;

    FieldListener( MatchStepView v){
      view = v;
    }

    public void focusLost( FocusEvent e){
      // Text is read from m_txtMatchText, not the event source; if it is empty, the step keeps its
      // previous match text.
      if ( view.validateText().length() == 0 ){
        JTextField focusField = (JTextField)e.getSource();
        String sNewVal = view.m_txtMatchText.getText();
        if ( sNewVal != null && sNewVal.length() > 0){
          ( (MatchStep)view.m_step).setMatchText( sNewVal );
          view.updateFieldDesc( MATCH_TEXT, sNewVal );
          view.generateDesc();
        }
      }
    }//focusLost
  }

  /**
   * Returns an empty string when valid, else the localized prompt; text of only spaces counts as
   * entered, and an editor that is not a JTextField always passes.
   */
  final String validateText( ){
    String sMsg = "";
    Component comp = m_matchTextEditor.getEditor();
    if ( comp instanceof JTextField ){
      String sText = ((JTextField)comp).getText();
      if ( sText == null || sText.length() == 0 ){
        sMsg = QueryBuilder.getIntlString( "ENTER_TEXT" );
      }
    }//if
    return sMsg;
  }
}// MatchStepView
