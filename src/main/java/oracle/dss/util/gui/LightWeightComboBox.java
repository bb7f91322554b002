package oracle.dss.util.gui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**     
 *      This class is a swing JComboBox using the lightweight editor.
 *      
 *      @see JComboBox
 */
public class LightWeightComboBox extends JComboBox
{
    public final static String SEPARATOR = "|";
    public static String JAVA_VERSION_1_4 = "1.4";
 
    private int m_nPreviouslySelectedIndex;

    /**
    *	Default Constructor
    */
  	public LightWeightComboBox()
	{
		super();
		init();
	}
    
	/**
	*	Data Model Constructor	
	*	@param model the ComboBoxModel
	*/
	public LightWeightComboBox(ComboBoxModel model)
	{
		super(model);
		init();
	}
	
	/**
	*	Array Constructor	
	*	@param array an array of objects
	*/
	public LightWeightComboBox(Object [] array)
	{
		super(array);
		init();
	}
		
	/**
	*	Vector Constructor	
	*	@param vec the default vector
	*/
	public LightWeightComboBox(Vector vec)
	{
		super(vec);
		init();
	}

    /**
	*	Overrides the showPopup() method in JComboBox.
	* 	Saves the current selected index when the popup is shown, so that the
	* 	selection can be restored if the popup is cancelled.
	*	<p>
	*	Also, this class implements a method setPreviouslySelectedIndex() so
	*	that JTables that use JComboBoxes to edit cells can save the currently
	* 	selected index when a CellEditor is told to edit contents.
	*/
	public void showPopup()
	{
		// Recorded so that ESCAPE can restore this index when the popup is cancelled.
		setPreviouslySelectedIndex(getSelectedIndex());
		super.showPopup();
	}

	public void firePopupMenuWillBecomeVisible()
	{
		// The arrow button opens the popup without showPopup(); save the index here too, so that
		// ESCAPE restores the selection the popup opened with and not an older one.
		setPreviouslySelectedIndex(getSelectedIndex());
		super.firePopupMenuWillBecomeVisible();
	}

    /**
	 *  Overrides the processKeyEvent() method in JComboBox.  Key events are remapped to
     *  support keys interpreted by combo boxes as key navigation devices, simulating
     * 	lightweight editing by *remapping* certain key events and performing these actions.
     * 	In addition, if the key moves the selected popup item onto the separator, the key
     *  event is processed once more.
	 *	@param keyEvent the key pressed by the user
	 *	@see KeyEvent
	 */
	public void processKeyEvent(KeyEvent keyEvent) 
	{
	    boolean blnPopupVisible = isPopupVisible();
	    int intPopupIndex = getPopupSelectedIndex(this);
         
        // With the popup open, ENTER and SPACE commit only on KEY_RELEASED. They hide the popup
        // and select the highlighted row. ESCAPE restores the index saved when the popup opened.
        if  (blnPopupVisible)
        {
        	switch (keyEvent.getKeyCode())
        	{
	        	case KeyEvent.VK_ENTER:
	        	case KeyEvent.VK_SPACE:
	        		if (keyEvent.getID() == KeyEvent.KEY_RELEASED)
	        		{	
		        		hidePopup();
		  	    		setSelectedIndex(getPopupSelectedIndex(this));
	        		}
	        		break;
	        		
	        	case KeyEvent.VK_ESCAPE:
					hidePopup();
			   		setSelectedIndex(getPreviouslySelectedIndex());
					break;
	        }
        }
        else 
		{
	        if (keyEvent.getID() == KeyEvent.KEY_RELEASED)
	        {
        		// With the popup closed, releasing DOWN opens it. SPACE opens it only when the box
        		// is not editable.
        		if ((keyEvent.getKeyCode() == KeyEvent.VK_DOWN) ||
                    ((keyEvent.getKeyCode() == KeyEvent.VK_SPACE) && !isEditable()))
              	{
                	showPopup();
              	}
			}
		}
		
		// blnPopupVisible holds the state from before the block above, while isPopupVisible()
		// reflects any change that block made.
		switch(keyEvent.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
				// On 1.4 and later, the table-cell-editor property is cleared while ENTER is
				// handled with the popup closed, then set back to TRUE as init leaves it.
				if (!isPriorVersion(JAVA_VERSION_1_4) && !isPopupVisible())
				{
					if (isEditable())
						keyEvent.consume();
					// Temporarily clear the table cell editor property while the key is processed.
					putClientProperty("JComboBox.isTableCellEditor", Boolean.FALSE);
					super.processKeyEvent(keyEvent);
					putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
				}
			// ENTER has no break and always continues into this default call.
			default: super.processKeyEvent(keyEvent);
				break;

			case KeyEvent.VK_ESCAPE:
				if (!blnPopupVisible)
					super.processKeyEvent(keyEvent);
				else
			 		keyEvent.consume();  // do not commit the value if popup is visible
				break;

			// SPACE was fully handled above and is not passed on.
			case KeyEvent.VK_SPACE: 
				break;
			
			case KeyEvent.VK_F4:
				// F4 about to open the popup saves the index, as showPopup does. On 1.4 and later,
				// an editable box does not pass F4 on.
				if (!isPopupVisible())
					setPreviouslySelectedIndex(getSelectedIndex());
				if (isPriorVersion(JAVA_VERSION_1_4) || !isEditable())
					super.processKeyEvent(keyEvent);
				break;
		}

      	// Check to see if the key moved the selection onto a separator
      	if (getPopupSelectedIndex(this) != intPopupIndex && SEPARATOR.equals(getItemAt(getPopupSelectedIndex(this))))
      	{
      		// A copy of the same key is processed again, so navigation steps past a SEPARATOR row
      		// instead of stopping on it. A key that leaves the row where it is, such as DOWN on a
      		// last-row separator, is not repeated.
      		KeyEvent keyEvent2 = new KeyEvent(keyEvent.getComponent()
      			, keyEvent.getID()
      			, keyEvent.getWhen()
      			, keyEvent.getModifiers()
      			, keyEvent.getKeyCode()
      			, keyEvent.getKeyChar());
 			processKeyEvent(keyEvent2);
      	}

		// For a non-editable box, or one whose popup was open, every key except ENTER is consumed
		// so that containers do not also act on it. Typed-character events report VK_UNDEFINED and
		// are left alone.
		if ((!isEditable() || blnPopupVisible) &&
			(keyEvent.getKeyCode() != KeyEvent.VK_ENTER) && (keyEvent.getKeyCode() != KeyEvent.VK_UNDEFINED))
			keyEvent.consume();
    }

    public void setSelectedIndex(int intIndex)
    {
    	// A -1 from getPopupSelectedIndex, returned when there is no popup list, leaves the
    	// selection unchanged. It also means -1 can never clear the selection here.
    	if (intIndex != -1)
    		super.setSelectedIndex(intIndex);
    }

    public boolean selectWithKeyChar(char keyChar)
    {
    	// The editor passes its keys to processKeyEvent, so an editable box would also select
    	// items by first letters while the text is typed; only a non-editable box does that.
    	return !isEditable() && super.selectWithKeyChar(keyChar);
    }

	public static boolean isPriorVersion(String strVersion)
	{
		boolean blnReturn = false;
		String strJavaVersion = System.getProperty("java.version");

		if (strJavaVersion != null)
		{
			// This is a plain string comparison: "1.3.1" is prior to "1.4"; "1.8.0" and "11" are
			// not, because '1' sorts after '.'.
			if (strJavaVersion.compareTo(strVersion) < 0)
				blnReturn = true;
		}

		return blnReturn;
	}

	public static JList getList(JComboBox jComboBox)
	{
		JList jList = null;
		
		if (jComboBox != null)
		{
		    // The popup is taken to be accessible child 0 of the UI; otherwise this returns null.
		    Accessible accessible = jComboBox.getUI().getAccessibleChild(jComboBox, 0);
		    
			if ((accessible != null) && (accessible instanceof ComboPopup))
			{
				ComboPopup comboPopup = (ComboPopup)accessible;
				jList = comboPopup.getList();
			}
		}
		
		return jList;
	}
	
	public static int getPopupSelectedIndex(JComboBox jComboBox)
	{
		int intIndex = -1;
		JList jList = getList(jComboBox);
		
		if (jList != null)
			intIndex = jList.getSelectedIndex();

		return intIndex;
	}
	
	public static Object getPopupSelectedItem(JComboBox jComboBox)
	{
		Object selected = null;
		JList jList = getList(jComboBox);
		
		if (jList != null)
			selected = jList.getSelectedValue();

		return selected;
	}
	
	/**
	*	@return the index that was previously selected.
	*/
	public int getPreviouslySelectedIndex()
	{
		return m_nPreviouslySelectedIndex;
	}
	
	/**
	 *	Set the current index that is selected.
     *	@param nIndex the index that is currently selected
     */
    public void setPreviouslySelectedIndex(int nIndex)
	{
		m_nPreviouslySelectedIndex = nIndex;
	}
    
	/**
	 *  Initialization used by all constructors.
     */
	private void init()
	{
		if (!isPriorVersion(JAVA_VERSION_1_4))
			putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		else
			// older JDKs use lightweight keyboard navigation instead
			putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		// The editor is created with a null owner; only the parent combo box is used.
		setEditor(new LightWeightComboBoxEditor(null, this));
	}

    /**
     *      This class is a special default ComboBoxEditor that is using a JTextField
     *      without a border.
     *
     *      @see BasicComboBoxEditor
     */
    public static class LightWeightComboBoxEditor extends BasicComboBoxEditor
	{
		final LightWeightComboBox owner;

        /**
         *      The default constructor
         *      @param lightWeightComboBox the owning combo box (can be null)
         *      @param jComboBox the parent JComboBox of the text field
         */
        public LightWeightComboBoxEditor(LightWeightComboBox lightWeightComboBox, JComboBox jComboBox)
		{
			owner = lightWeightComboBox;
            editor = new BorderlessTextField("", 9, jComboBox);
            editor.setBorder(null);
        }
    }

    /**
     *      This class is a special JTextField in which the border will be set to null
     *      so that it can be used in conjunction with the BasicComboBoxEditor.
     *
     *      @see JTextField
     *      @see Component
     */
    protected static class BorderlessTextField extends JTextField
	{
		JComboBox m_jComboBoxParent;

        /**
         *      The default constructor
         *      @param initial_string the initial string that can be in the text field
         *      	(can be null)
         *      @param width the width of the text field (in columns)
         *      @param jComboBox the parent JComboBox.
         */
        public BorderlessTextField(String initial_string, int width, JComboBox jComboBox)
		{
            super(initial_string, width);
            setComboBoxParent(jComboBox);
        }

        /**
         *      Overrides JTextField.setText(String) method.  The text is only
         *      set when it differs from the current text.
         */
        public void setText(String t)
		{
            // Re-setting identical text does nothing, so no document events are fired for it.
            if (getText().equals(t))
                return;
            super.setText(t);
        }

        /**
         *      Over-ride method that ignores the border so that
         *      it does not look like it is a TextField.
         */
        public void setBorder(Border b)
		{
            // do nothing
        }
        
	    /**
		 *  Extension to JTextField.processKeyEvent(KeyEvent);
	     */
	    public void processKeyEvent (KeyEvent keyEvent)
	    {
	    	boolean blnConsumed = false;
	    	boolean blnPopupVisible = false;
	    	JComboBox jComboBox = getComboBoxParent();

	    	if (jComboBox != null)
	    	{
    			blnPopupVisible = jComboBox.isPopupVisible();

		    	// For an editable parent, the key first goes through the combo box's own handling.
		    	// ENTER is then consumed and not passed to the text field's default handling.
		    	if (jComboBox.isEditable())
		    	{
	    	    	jComboBox.processKeyEvent(keyEvent);
			    	if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
					{
						keyEvent.consume();
			    		blnConsumed = true;
					}
	    		}
	    	}

			switch(keyEvent.getKeyCode())
			{
				case KeyEvent.VK_ENTER:
	    	    	// ENTER commits the typed text as the selected item.
	    	    	jComboBox.setSelectedItem(getText());
	    			if (!isPriorVersion(JAVA_VERSION_1_4) && !blnPopupVisible)
					{
						keyEvent.consume();
						// Temporarily clear the table cell editor property while the key is processed.
						getComboBoxParent().putClientProperty("JComboBox.isTableCellEditor", Boolean.FALSE);
						super.processKeyEvent(keyEvent);
						getComboBoxParent().putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
			    		blnConsumed = true;
					}
					break;
					
				case KeyEvent.VK_ESCAPE:
					// On 1.4 and later, ESCAPE with the popup open is swallowed here, so the text
					// field does not act on it.
					if (blnPopupVisible)
					{
						if  (!isPriorVersion(JAVA_VERSION_1_4))
						{
							keyEvent.consume();
							blnConsumed = true;
						}
					}
					break;
			}
          	
    		if (!blnConsumed)
	    		super.processKeyEvent(keyEvent);
	    }
	    
		public JComboBox getComboBoxParent()
		{
			return m_jComboBoxParent;
		}

		public void setComboBoxParent(JComboBox jComboBox)
		{
			m_jComboBoxParent = jComboBox;
		}

		public AccessibleContext getAccessibleContext()
		{
			if (accessibleContext == null)
			{
				accessibleContext = new BorderlessTextAccessibleJTextField(this);
			}
			return accessibleContext;
		}
	
		/** overridden to correctly get accessible text 
	     */

		protected static class BorderlessTextAccessibleJTextField extends JTextField.AccessibleJTextField
		{
			final BorderlessTextField owner;
	
			protected BorderlessTextAccessibleJTextField(BorderlessTextField owner)
			{
				owner.super();
				this.owner = owner;
			}
					
			/**
			 * Swaps in a document holding the popup's highlighted item, so accessibility queries
			 * read that item. Returns the document that was installed before, so callers can put
			 * it back. Exceptions are ignored and still return that document.
			 */
			public Document setAccessibleDocument()
			{		
				Document document = owner.getDocument();
								
				try
				{
					JComboBox jComboBox = owner.getComboBoxParent();
								
					if ((jComboBox != null) && (jComboBox.isEditable()))
					{														
						String strLabel = null;
						Object object = getPopupSelectedItem(jComboBox);
						if (object != null)
							strLabel = object.toString();
					
						if (strLabel != null)				
						{
							Document doc = new PlainDocument();
							doc.insertString(0, strLabel, null);
							owner.setDocument(doc);							
						}
					}
				}
				catch (Exception e) {}
				return document;	
			}
	
			public String getAtIndex(int part, int index)
			{		
				Object object = null;
				Document document = setAccessibleDocument();
								
				object = super.getAtIndex(part, index);
	
				// Puts back the real document if setAccessibleDocument replaced it.
				if (!document.equals(owner.getDocument()))
					owner.setDocument(document);
				
				return (String)object;
			}
				
			public int getCharCount() 
			{
				Document document = setAccessibleDocument();
				int count = super.getCharCount();
				
				if (!document.equals(owner.getDocument()))
					owner.setDocument(document);
	    
				return count;
			}			
		}
    }        
}
