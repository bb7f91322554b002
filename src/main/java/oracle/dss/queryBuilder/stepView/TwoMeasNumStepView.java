/*
 * Builds and runs the edit controls for a step that compares a measure with a second measure,
 * optionally shifted by a numeric or percent offset. Shared static strings and operator lists are
 * loaded once per locale by updateResources. Each view instance then builds its own combos, offset
 * field and checkbox in initConditionControls. Listeners on those controls write the chosen
 * comparison operator, offset operator, offset value and percent flag straight into the
 * TwoMeasNumStep held in m_step, then refresh that field's description and regenerate the step
 * text. updateControls and measureTypeChanged go the other way, loading the step's values and the
 * measure's data type back into the controls.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.OperatorDisplay;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.HyperLinkField;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.util.gui.BIJOptionPane;

public class TwoMeasNumStepView extends TwoMeasConditionStepView
{
	/**
	 * Field ID keys passed to registerField, registerControl, updateFieldDesc and getFieldDesc.
	 * They select the comparison-operator entry and the offset entry.
	 */
	public static final String OPERATOR = ">";
    public static final String OFFSET = "+10%";
	
	private HyperLinkCombo m_opEditor;
	private HyperLinkCombo m_numOpEditor;
	/**
	 * Wraps m_numberEditor as a hyperlink-style field and carries the percent flag that is copied
	 * into the step.
	 */
	HyperLinkField m_offsetEditor;
	private NumberTextField m_numberEditor;
	private JCheckBox m_offsetChkBox;
	private JPanel m_offsetPnl;
	
	/**
	 * Static, so every instance shares these values, and updateResources rewrites them for all of
	 * them.
	 */
	private static String m_strStepDesc;
	private static Locale m_locale;
	private static String m_strOffset;
	private static String m_strTwoMeasNumOrder;
	private static OperatorDisplay[] m_textOpItems;
    private static OperatorDisplay[] m_numberOpItems;
    private static OperatorDisplay[] m_boolOpItems;
    private static OperatorDisplay[] m_dateOpItems;
	private static String[] m_numOpItems;
	private static String[] m_numOpItemsPercent;
    private static String m_opSymbol0, m_opSymbol1, m_opSymbol2, m_opSymbol3, m_opSymbol4, m_opSymbol5,
        m_opSymbol6, m_opSymbol7, m_opSymbol8;
    /**
     * Per-instance formatter, built from the query builder's locale, for showing offset values.
     */
    private NumberFormat m_numberFormat;

	/**
	 * Shared resources are reloaded only when areResourcesUpdated reports them stale for the
	 * builder's locale. m_locale is set afterwards, so a later instance in the same locale skips
	 * the reload.
	 */
	public TwoMeasNumStepView (QueryBuilder queryBuilder)
	{
		super(queryBuilder);
		if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strTwoMeasNumOrder))
		{
			updateResources();
            m_locale = m_queryBuilder.getLocale();
		}
		
		registerField(OPERATOR);
        registerField(OFFSET);
        // Grouping is turned off and the fraction-digit cap is lifted. Without those two steps,
        // 1234.56789 would come out as "1,234.568" in a US locale; with them it shows as
        // "1234.56789".
        m_numberFormat = NumberFormat.getInstance(m_queryBuilder.getLocale());
        m_numberFormat.setGroupingUsed(false);
        m_numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
	}
	
	/**
	 * Every operator list is built from the same OperatorDisplay objects. Only the date list swaps
	 * in entries that pair symbols 0 to 3 with their own descriptions, 6 to 9.
	 */
	public static void updateResources()
	{
        m_strTwoMeasNumOrder    = QueryBuilder.getIntlString("orderTwoMeasNum");        
        m_opSymbol0         = QueryBuilder.getIntlString("twoMeasOpSymbol0");
        m_opSymbol1         = QueryBuilder.getIntlString("twoMeasOpSymbol1");
        m_opSymbol2         = QueryBuilder.getIntlString("twoMeasOpSymbol2");
        m_opSymbol3         = QueryBuilder.getIntlString("twoMeasOpSymbol3");
        m_opSymbol4         = QueryBuilder.getIntlString("twoMeasOpSymbol4");
        m_opSymbol5         = QueryBuilder.getIntlString("twoMeasOpSymbol5");
        m_opSymbol6         = QueryBuilder.getIntlString("matchOp0");
        m_opSymbol7         = QueryBuilder.getIntlString("matchOp1");
        m_opSymbol8         = QueryBuilder.getIntlString("matchOp2");

        String strOpDesc0   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc0");
        String strOpDesc1   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc1");
        String strOpDesc2   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc2");
        String strOpDesc3   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc3");
        String strOpDesc4   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc4");
        String strOpDesc5   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc5");
        String strOpDesc6   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc6");
        String strOpDesc7   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc7");
        String strOpDesc8   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc8");
        String strOpDesc9   = QueryBuilder.getIntlString("twoMeasOpSymbolAndDesc9");

        OperatorDisplay twoMeasOpSymbol0    = new OperatorDisplay(m_opSymbol0, strOpDesc0);
        OperatorDisplay twoMeasOpSymbol1    = new OperatorDisplay(m_opSymbol1, strOpDesc1);
        OperatorDisplay twoMeasOpSymbol2    = new OperatorDisplay(m_opSymbol2, strOpDesc2);
        OperatorDisplay twoMeasOpSymbol3    = new OperatorDisplay(m_opSymbol3, strOpDesc3);
        OperatorDisplay twoMeasOpSymbol4    = new OperatorDisplay(m_opSymbol4, strOpDesc4);
        OperatorDisplay twoMeasOpSymbol5    = new OperatorDisplay(m_opSymbol5, strOpDesc5);
        // Symbols 6 to 8 (the match operators) are in no list: the step takes only the comparison
        // operators, which getOpSymbol and getOpIndex map as indexes 0 to 5.
        OperatorDisplay twoMeasOpSymbol9    = new OperatorDisplay(m_opSymbol0, strOpDesc6);
        OperatorDisplay twoMeasOpSymbol10   = new OperatorDisplay(m_opSymbol1, strOpDesc7);
        OperatorDisplay twoMeasOpSymbol11   = new OperatorDisplay(m_opSymbol2, strOpDesc8);
        OperatorDisplay twoMeasOpSymbol12   = new OperatorDisplay(m_opSymbol3, strOpDesc9);

		m_textOpItems   = new OperatorDisplay[] {twoMeasOpSymbol0, twoMeasOpSymbol1, twoMeasOpSymbol2,
                                                 twoMeasOpSymbol3, twoMeasOpSymbol4, twoMeasOpSymbol5};
		
		m_numberOpItems = new OperatorDisplay[] {twoMeasOpSymbol0, twoMeasOpSymbol1, twoMeasOpSymbol2,
                                                 twoMeasOpSymbol3, twoMeasOpSymbol4, twoMeasOpSymbol5};

		// Boolean measures offer only symbols 4 and 5. getOperatorDisplay therefore finds no entry
		// for comparison indexes 0 to 3 on a Boolean measure.
		m_boolOpItems   = new OperatorDisplay[] {twoMeasOpSymbol4, twoMeasOpSymbol5};

        // The first four date entries reuse symbols 0 to 3, so a lookup by symbol lands on the
        // date wording. getOpIndex still maps those entries to indexes 0 to 3.
        m_dateOpItems   = new OperatorDisplay[] {twoMeasOpSymbol9, twoMeasOpSymbol10, twoMeasOpSymbol11,
                                                 twoMeasOpSymbol12, twoMeasOpSymbol4, twoMeasOpSymbol5};

        String numOp0 = QueryBuilder.getIntlString("twoMeasNumOp0");
        String numOp1 = QueryBuilder.getIntlString("twoMeasNumOp1");
        String numOp2 = QueryBuilder.getIntlString("twoMeasNumOp2");
        String numOp3 = QueryBuilder.getIntlString("twoMeasNumOp3");

		// The position in this array is the step's number-operator index. NumOperatorListener
		// stores the combo's selected index, and getFieldDesc reads m_numOpItems[index] back.
		m_numOpItems        = new String[] {numOp0, numOp1, numOp2, numOp3};
        m_numOpItemsPercent = new String[] {numOp0, numOp1};
		m_strOffset         = QueryBuilder.getIntlString("twoMeasNumOffset");
        m_strStepDesc       = QueryBuilder.getIntlString("introTwoMeasNumDlg");
	}
	
	/**
	 * The base checks run first. An offset error then shows a warning over the step dialog and
	 * moves focus back to the offset editor, so the dialog is not accepted.
	 */
	protected boolean validate ()
	{
		if (!super.validate())
            return false;
		
        String err = validateOffset();
        if (err.length() > 0)
        {
            BIJOptionPane.showMessageDialog(m_stepEditDlg, err, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
            m_offsetEditor.getEditor().requestFocus();
            return false;
        }
		
		return true;
	}

	/**
	 * The offset editor must be created before the checkbox. The checkbox's overridden setEnabled
	 * and setSelected call updateEnabled, which uses m_offsetEditor.
	 */
	protected void initConditionControls ()
	{
		super.initConditionControls();
		
		m_opEditor = new HyperLinkCombo();
		m_opEditor.addItemListener(new CmpOperatorListener());		
		registerControl(OPERATOR, m_opEditor);
		
		m_offsetPnl = new JPanel();
		m_offsetPnl.setLayout(new BoxLayout(m_offsetPnl, BoxLayout.X_AXIS));
		m_numOpEditor = new HyperLinkCombo(m_numOpItems);
		m_numOpEditor.addItemListener( new NumOperatorListener() );
		m_numberEditor = new NumberTextField(5);
		m_numberEditor.setLocale(m_queryBuilder.getLocale());
        // The offset field holds Double values.
		try
		{
			m_numberEditor.setDataType(Class.forName("java.lang.Double"));
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
        
        m_numberEditor.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Pressing Enter in hyperlink mode validates right away. An empty checked offset
                // shows a warning parented to the builder's container when that container is a
                // Component, and otherwise to null.
                if (m_offsetEditor.isHyperLink() && e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    String errMsg = validateOffset();
                    if (errMsg.length() > 0)
                    {
                        Component parent = null;
                        if (m_queryBuilder.getContainer() instanceof Component)
                            parent = (Component) m_queryBuilder.getContainer();
                        
                        BIJOptionPane.showMessageDialog(parent, errMsg, m_queryBuilder.getTitle(), JOptionPane.WARNING_MESSAGE);
                        // Consuming the Enter key marks the event as handled for later key
                        // processing of this press.
                        e.consume();
                    }
                }
            }
        });
        
		m_offsetEditor = new HyperLinkField(m_numberEditor)
		{
			// The field counts as valid exactly when validateOffset returns an empty string.
			protected boolean validateField()
			{
				// Valid when no error message has been produced.
				return validateOffset().length() == 0;
			}
		};
		m_offsetEditor.addFieldFocusListener(new FieldListener(this));
		m_offsetEditor.setLocale(m_queryBuilder.getLocale());
		m_offsetEditor.setPercentVisible(true);
		m_offsetPnl.add(m_numOpEditor);
		m_offsetPnl.add(Box.createHorizontalStrut(3));   // space between m_numOpEditor and m_offsetEditor
		m_offsetPnl.add(m_offsetEditor);
       
		// In this subclass, disabling the box also clears it and disables the offset operator and
		// value controls. Every setSelected call also enables or disables those controls to match.
		m_offsetChkBox = new JCheckBox(StringUtils.stripMnemonic(m_strOffset))
		{
			public void setEnabled ( boolean b )
			{
				super.setEnabled( b );
				if ( !b )
				{
					updateEnabled( b );
     				setSelected( b );
				}
			}		
			public void setSelected ( boolean b )
			{
				super.setSelected( b );
				updateEnabled( b );
			}		
		};
		// The checkbox is enabled only when the current measure's data type is numeric. A null
		// measure gives a null type, which is passed to isNumeric.
		String strType = m_curMeasure == null ? null : m_curMeasure.getDataType();
		m_offsetChkBox.setEnabled(QueryBuilderUtils.isNumeric(strType));
		// The box can end up selected yet disabled. isOffsetCalculated treats that case as false,
		// because it requires both states.
		m_offsetChkBox.setSelected(((TwoMeasNumStep )m_step).isOffsetCalculated());
   		updateDescription(((TwoMeasNumStep )m_step).isOffsetCalculated());
		m_offsetChkBox.setMnemonic(StringUtils.getMnemonicKeyCode(m_strOffset));
		// A user toggle records enabled-and-selected as the step's offset flag, then rebuilds the
		// OFFSET description.
		m_offsetChkBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged ( ItemEvent event )
			{
				updateEnabled( event.getStateChange() == ItemEvent.SELECTED );     
                updateDescription(isOffsetCalculated());
			}
		});		
        registerControl(OFFSET, m_offsetPnl);
	}

    /**
     * Returns whether the offset calculation checkbox is enabled and selected.
     */
	private boolean isOffsetCalculated()
	{
		return m_offsetChkBox != null && m_offsetChkBox.isEnabled() && m_offsetChkBox.isSelected();
	}

    /**
     * Updates the gui widget's states when the checkbox is changed.
     * @param b the new state of the check box
     */
    final void updateEnabled (boolean b )
    {
        m_numOpEditor.setEnabled( b );
        m_offsetEditor.setEnabled( b );		
    }

    /**
     * Updates the offset calculation whenever the checkbox state is changed.
     * @param b the new state of the check box
     */
    private void updateDescription(boolean b)
    {
        // Writes the flag into the step before building the OFFSET description. getFieldDesc reads
        // the step's flag, so with the flag false that description is empty.
        m_offsetPnl.revalidate();
        ((TwoMeasNumStep)m_step).setOffsetCalculated( b );
        updateFieldDesc(OFFSET, getFieldDesc(OFFSET, m_step));
        generateDesc();            
    }
    
	protected String getConditionOrder()
	{
		return m_strTwoMeasNumOrder;
	}	
	
	// Gets the appropriate operator choices based on data types from current step metadata
	private OperatorDisplay[] getOperatorDisplays (TwoMeasNumStep step)
    {
		// Boolean, String and Date are checked before isNumeric. A null step, unknown measure,
		// null type, other type or metadata failure yields null; the failure is also reported to
		// the error handler.
		if (step != null)
		{
			try {
				// First try to get current measure to get data type
				MDMeasure measure = m_metadataManager.getMeasureByUniqueID(step.getMeasure());
				if (measure != null)
				{
					String strType = measure.getDataType();
					if (strType != null)
					{						
                        if (strType.equals("Boolean"))
                            return m_boolOpItems;
                        if (strType.equals("String"))
                            return m_textOpItems;
						if (strType.equals("Date"))
                            return m_dateOpItems;
						if (QueryBuilderUtils.isNumeric(strType))
							return m_numberOpItems;
					}
				}				
			} catch (MetadataManagerException e) { 
				m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getOperatorDisplays");
			}
		}

		return null;
	}
	
	/**
	 * Turns a comparison index into its symbol, then returns the first entry in the measure type's
	 * list with that symbol. For example, index 4 on a Boolean measure returns twoMeasOpSymbol4.
	 * An index outside 0 to 5, or a symbol missing from the list, returns null.
	 */
	private OperatorDisplay getOperatorDisplay ( int nOp, TwoMeasNumStep step )
	{
		String strOp = getOpSymbol( nOp );

		if ( strOp != null )
		{
			OperatorDisplay[] opDisplays = getOperatorDisplays( step );
			OperatorDisplay opDisplay = null;
			
			if ( opDisplays != null )
			{
				for ( int i = 0; i < opDisplays.length; i++ )
				{
					opDisplay = opDisplays[i];
					if (opDisplay != null && strOp.equals(opDisplay.getSymbol()))
						return opDisplay;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Loads the step's state into the controls. The checkbox goes first, and its setSelected
	 * enables or disables the offset controls before the panel is rebuilt.
	 */
	protected void updateControls ()
	{
		super.updateControls();
		
		TwoMeasNumStep step = (TwoMeasNumStep )m_step;
		Number offset;
		
		m_offsetChkBox.setSelected( ( ( TwoMeasNumStep ) m_step ).isOffsetCalculated() );
		updateOffsetPanel(step.isOffsetCalculated());
		offset = step.getOffset();
		// A null offset leaves whatever text the field already holds.
		if ( offset != null )
		{
			m_offsetEditor.setText(m_numberFormat.format(offset.doubleValue()));
		}
		m_numOpEditor.setItems( m_numOpItems );
		m_offsetEditor.setPercent( step.isPercent() );
		// The step's number operator is used directly as the combo index into m_numOpItems.
		m_numOpEditor.setSelectedIndex(step.getNumOperator());
		updateFieldDesc(OFFSET, getFieldDesc(OFFSET, m_step));
	}

	protected void placeControls ()
	{
        super.placeControls();
		updateOffsetPanel(((TwoMeasNumStep)m_step).isOffsetCalculated());
	}
	
	
    /**
     * When b is false, the panel is left empty, so the offset operator and value are not shown.
     */
    private void updateOffsetPanel(boolean b)
    {
    	m_offsetPnl.removeAll();
    	if (b)
    	{
    		m_offsetPnl.add(m_numOpEditor);
    	    m_offsetPnl.add(Box.createHorizontalStrut(3));   // space between m_numOpEditor and m_offsetEditor
    	    m_offsetPnl.add(m_offsetEditor);
    		m_offsetPnl.revalidate();
    	}
    	m_offsetPnl.revalidate();
    }

	/**
	 * For OFFSET, the text is built only when the step computes an offset. For example, index 1,
	 * offset 10.5 and percent on give m_numOpItems[1] + " 10.5" + m_strPercent. An out-of-range
	 * index leaves the operator text empty.
	 */
	protected String getFieldDesc (String IDString, Step step)
	{
		String strDesc = null;
		TwoMeasNumStep twoNumStep = ( TwoMeasNumStep ) step;
		
		if ( IDString.equals( OPERATOR ))
		{
			return getOpSymbol(twoNumStep.getCmpOperator());
		}
        else if(IDString.equals(OFFSET))
        {
        	strDesc = "";
        	if (twoNumStep.isOffsetCalculated())
        	{
				int nIndex = twoNumStep.getNumOperator();
				if (nIndex < m_numOpItems.length)
				{
					strDesc = m_numOpItems[nIndex];
				}
                
    			// A null offset adds no number. The percent suffix is still appended when the
    			// step's percent flag is set.
    			Number offset = twoNumStep.getOffset();
    			if (offset != null)
    				strDesc += " " + m_numberFormat.format(offset.doubleValue());
                
                if(twoNumStep.isPercent())
                    strDesc += m_strPercent;
        	}
        }
		else
		{
			strDesc = super.getFieldDesc(IDString, step);
		}

		return strDesc;
	}		

	/**
	 * When the step computes an offset, only numeric measures are accepted. Otherwise, any type
	 * passes.
	 */
	protected boolean isSupportedMeasureType (String strMeasureType)
	{
		TwoMeasNumStep step = ( TwoMeasNumStep ) m_step;
		
		if (step.isOffsetCalculated())
			return QueryBuilderUtils.isNumeric(strMeasureType);
		else
			return true;
	}

	/**
	 * processItemStateChanged is called directly, so the step's comparison operator and its
	 * description follow the default without relying on an item event. A null display matches no
	 * OperatorDisplay and changes nothing.
	 */
	private void setOpEditorDefault (HyperLinkCombo combo, int nOp, TwoMeasNumStep step)
	{
		if ( combo != null )
		{
			combo.setSelectedItem( getOperatorDisplay( nOp, step ) );
			processItemStateChanged( combo, getOperatorDisplay( nOp, step ) );
		}
	}
	
	// Update operator choices and default operator based on new selected measure's data type.
	protected void measureTypeChanged ()
	{
		// The current comparison operator is passed through validateOperator with the new type.
		// The combo then gets that type's operator list, and the result is selected as the
		// default.
		TwoMeasNumStep step = ( TwoMeasNumStep ) m_step;
		int nOperator   = step.getCmpOperator();
		String strType  = m_curMeasure == null ? null : m_curMeasure.getDataType();
		
		m_offsetChkBox.setEnabled(QueryBuilderUtils.isNumeric(strType));
		nOperator = QueryBuilderUtils.validateOperator(nOperator, strType, true);
		m_opEditor.setItems( getOperatorDisplays( ( TwoMeasNumStep ) m_step ) );
		setOpEditorDefault( m_opEditor, nOperator, ( TwoMeasNumStep ) m_step );
		updateFieldDesc(OPERATOR, getFieldDesc(OPERATOR, m_step));
		super.measureTypeChanged();		
	}
	
	/**
	 * Index 0 to 5 maps to one of the six comparison symbols; any other index gives null.
	 * getOpIndex is the reverse map and returns -1 for an unknown or null symbol.
	 */
	private String getOpSymbol (int nOpIndex)
	{
		if (nOpIndex == 0)
			return m_opSymbol0;
		if (nOpIndex == 1)
			return m_opSymbol1;
		if (nOpIndex == 2)
			return m_opSymbol2;
		if (nOpIndex == 3)
			return m_opSymbol3;
		if (nOpIndex == 4)
			return m_opSymbol4;
		if (nOpIndex == 5)
			return m_opSymbol5;
				
		return null;
	}
	
	private int getOpIndex (String strSymbol)
	{
		if (strSymbol != null)
		{
			if (strSymbol.equals(m_opSymbol0))
				return 0;
			if (strSymbol.equals(m_opSymbol1))
				return 1;
			if (strSymbol.equals(m_opSymbol2))
				return 2;
			if (strSymbol.equals(m_opSymbol3))
				return 3;
			if (strSymbol.equals(m_opSymbol4))
				return 4;
			if (strSymbol.equals(m_opSymbol5))
				return 5;		
		}
		
		return -1;
	}

	protected String getStepDescription ()
	{
		return m_strStepDesc;
	}
	
	/**
	 * Only SELECTED events are acted on, so the DESELECTED event from the same change does not
	 * write to the step.
	 */
	private class CmpOperatorListener implements ItemListener
	{
		public void itemStateChanged (ItemEvent e)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				HyperLinkCombo combo = (HyperLinkCombo)e.getSource();
				processItemStateChanged( combo, e.getItem() );
			}
		}
	}
    
	/**
	 * The listener is static and holds the view explicitly. It reads the view's step, offset
	 * editor and validation through that reference.
	 */
	private static class FieldListener extends FocusAdapter
	{
        final TwoMeasNumStepView view;
		
		FieldListener(TwoMeasNumStepView view)
		{
            this.view = view;
		}
		
		/**
		 * The step changes only when validation passes and the field parses to a number.
		 * Otherwise, the previous offset and percent flag stay in the step.
		 */
		public void focusLost(FocusEvent evt)
		{
			if (view.validateOffset().length() == 0)
			{
				TwoMeasNumStep twoNumStep = (TwoMeasNumStep)view.m_step;
				NumberTextField tf = (NumberTextField)evt.getSource();
				Number number = tf.getNumber();
				if (number != null)
				{
	                twoNumStep.setOffset(number);
	                twoNumStep.setPercent(view.m_offsetEditor.isPercent());
	            	view.updateFieldDesc(OFFSET, view.getFieldDesc(OFFSET, view.m_step));
	                view.generateDesc();
				}
			}
		}
	}

	/**
	 * Stores the combo's selected index, not the item text, as the step's number operator. An
	 * InvalidStepArgException from the step is passed to the error handler.
	 */
	private class NumOperatorListener implements ItemListener
	{
		public void itemStateChanged ( ItemEvent e )
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				HyperLinkCombo combo = (HyperLinkCombo)e.getSource();
				String strItem  = (String)e.getItem();
				int nIndex      = combo.getSelectedIndex();
				try
				{
					((TwoMeasNumStep)m_step).setNumOperator(nIndex);
				}
				catch ( InvalidStepArgException ex )
				{
					m_queryBuilder.getErrorHandler().error(ex, getClass().getName(), "itemStateChanged");
				}
                updateFieldDesc(OFFSET, getFieldDesc(OFFSET, m_step));
				// The OFFSET description is always refreshed, but the full step text is
				// regenerated only while the combo is in hyperlink mode.
				if (combo.isHyperLink())
					generateDesc();
			}
		}
	}
    
    /**
     * The item's symbol goes through getOpIndex, so an unmatched symbol sends -1 to
     * setCmpOperator. A rejected index is reported to the error handler, while the OPERATOR
     * description still shows the symbol.
     */
    private void processItemStateChanged(HyperLinkCombo boolExOpEditor, Object item)
    {
        if ( item instanceof OperatorDisplay )
        {
            String strOpItem = ( ( OperatorDisplay ) item ).getSymbol();
            int nIndex = getOpIndex( strOpItem );
            try
            {
                ((TwoMeasNumStep)m_step).setCmpOperator(nIndex);
            }
            catch ( InvalidStepArgException e )
            {
                m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "processItemStateChanged");
            }
            updateFieldDesc(OPERATOR, strOpItem);
            if (boolExOpEditor.isHyperLink())
                generateDesc();
        }
    }
    
    /**
     * Returns the localized ENTER_OFFSET text when the checkbox is selected and the editor holds
     * no parsable number, and an empty string otherwise. Callers test for length zero.
     */
    final String validateOffset()
    {
        String msg = "";
        // Only selection is tested here, not whether the box is enabled.
        if (m_offsetChkBox.isSelected())
        {
            Component comp = m_offsetEditor.getEditor();
            if (comp instanceof NumberTextField)
            {
                NumberTextField numTxtFld = (NumberTextField)comp;
                if (numTxtFld.getNumber() == null)
                    msg = QueryBuilder.getIntlString("ENTER_OFFSET");
            }
        }
        return msg;
    }
    
    /**
     * Adds the short-form controls in the order of m_vShortStepControls. When qualifiers are
     * visible, each measure editor is followed by its qualifier panel, and the comparison measure
     * also gets m_syncChkBox between them.
     */
    protected void addConditionControlsToDlg()
    {
        Enumeration keys = m_vShortStepControls.elements();
        while (keys.hasMoreElements())
        {
            JComponent comp = (JComponent)keys.nextElement();
            if (comp.equals(m_measureEditor) && m_queryBuilder.isQualifierVisible())
            {
                m_stepEditDlg.addControl(comp, null);
                m_stepEditDlg.addControl(m_qdrEditPnl, null);
            }
            else if (comp.equals(m_cmpMeasureEditor) && m_queryBuilder.isQualifierVisible())
            {
                m_stepEditDlg.addControl(comp, null);
                m_stepEditDlg.addControls(null, m_syncChkBox, null);
                m_stepEditDlg.addControl(m_cmpQdrEditPnl, null);
            }
            else if (comp.equals(m_offsetPnl))
            {
                // Fills the panel no matter what the step's offset flag is, then adds it to the
                // dialog with the checkbox beside it.
                updateOffsetPanel(true);
                m_stepEditDlg.addControls(m_offsetChkBox, m_offsetPnl, null);
            }
            else
                m_stepEditDlg.addControl(comp, null);
        }
        
    }
}
