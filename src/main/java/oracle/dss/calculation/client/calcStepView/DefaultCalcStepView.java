package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderRuntimeException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.calculation.client.calcBuilder.TemplatePanel;
import oracle.dss.dataView.managers.ViewFormat;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.ExceptionListener;
import oracle.dss.datautil.ExceptionUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.NumberFormatsPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.util.ErrorHandler;

public class DefaultCalcStepView extends JPanel implements StepView {

	protected static String[] DEFAULT_DATA_TYPES = { "Integer", "Short", "Long",
			"Float", "Double" };

	// UI related fields
	protected boolean m_bIsInitializing;
	protected BuilderContext m_builderContext;
	protected Component m_container;
	protected boolean m_bIsUIInited;
	protected TimePanel m_timePanel;

	// Get the component text
	public String getComponentText(JComponent component) {
		if (component == null) {
			return null;
		} else if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			return label.getText();
		} else if (component instanceof JRadioButton) {
			JRadioButton jrb = (JRadioButton) component;
			// The suffix widens only the measured text, which leaves room for the radio indicator
			// in updateComponentWidth.
			return jrb.getText() + "Buffer"; // make the radio button width a
												// bit wider
		} else if (component instanceof JTextComponent) {
			JTextComponent text = (JTextComponent) component;
			return text.getText();
		} else
			return null;
	} // end getComponentText

	/**
   * Returns the initializing flag of this step view.
   */
	public boolean isInitializing () {
		return m_bIsInitializing;
	}
	/**
   * Changes the initializing flag of this step view. While the flag is set,
   * combo events are not meant to be processed.
   *
   * @param value The flag value.
   */
	public void setInitializing (boolean value) {
		m_bIsInitializing = value;
	}
	/**
	 * resize all components to the the same width
	 */

	public void updateComponentWidth(Vector components) {

		JComponent component = null;
		String myText = null;
		int myWidth = -1;
		if (components == null || components.size() == 0) // nothing to update
			return;
		// find the maximum component width
		int maxWidth = 0;
		for (int i = 0; i < components.size(); i++) {

			Object element = components.elementAt(i);
			if (null == element || !(element instanceof JComponent)) // ignore it
				continue;

			component = (JComponent) element;
			myText = getComponentText(component);
			if (myText == null) // ignore it
				continue;

			myWidth = getToolkit().getFontMetrics(component.getFont())
					.stringWidth(myText);
			if (myWidth > maxWidth)
				maxWidth = myWidth;
		} // end for

		// adjust the width
		maxWidth += 3; // add 3 pixels of padding
		// Every JComponent is resized, including those whose text was null and did not count
		// toward the width. Example: if the widest text is 117 px, all components become 120 px
		// wide and keep their preferred height. Equal minimum, maximum and preferred sizes stop
		// layouts from stretching them.
		for (int i = 0; i < components.size(); i++) {
			Object element = components.elementAt(i);
			if (null == element || !(element instanceof JComponent)) // ignore it
				continue;

			component = (JComponent) element;
			Dimension dim = new Dimension(maxWidth, component
					.getPreferredSize().height);
			component.setMaximumSize(dim);
			component.setMinimumSize(dim);
			component.setPreferredSize(dim);
		}
	} // end updateComponentWidth


  // time panel
  protected void setTimePanel(TimePanel timePanel) {
    m_timePanel = timePanel;
  }

  protected TimePanel getTimePanel() {
    return m_timePanel;
  }

  /**
   * Get time panel with customized base typeFlag.
   * 
   * @param timePanelSupportedBases the supported bases
   * @param timePanelActiveBase the active base
   * @param measureID the measure ID
   */
  protected TimePanel getTimePanel(int timePanelSupportedBases, int timePanelActiveBase, String measureID) {
		
	try
	{
    	// The panel is built once; later calls return it and ignore the arguments. If construction
    	// fails, null is returned and the next call tries again.
    	if (m_timePanel == null)
		{
    		// create a time panel with customized base
			m_timePanel = new TimePanel (getBuilderContext(), 
						timePanelSupportedBases,
						timePanelActiveBase, measureID);
			m_timePanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
			m_timePanel.setAlignmentX(LEFT_ALIGNMENT);
		}
	}
	catch (Exception e)
	{
		e.printStackTrace ();
		return null;
	}
      
    return m_timePanel;
  }

  /**
   * Get time panel using default base setting.
   */
  protected TimePanel getDefaultTimePanel () {

    // These base settings take effect only if no time panel exists yet.
    int supportBases = 69905;
    return getTimePanel(supportBases, 65536, null);
  }

//------------------------------------------------------------
//  public methods
//------------------------------------------------------------

  // cleanup
  public void cleanup () {
    // Only the builder context is released; the panel and its components are kept.
    m_builderContext = null;
  }

	// -- stepview interface methods

	public BuilderContext getBuilderContext() {
		return m_builderContext;
	}

	public Component getContainer() {
		return m_container;
	}

	public Component getComponent() {
		return this;
	}

	public boolean initStepView() throws DataUtilException {
		boolean bGood = false;
		int iErrorType = 0;

		// Members and UI are built once. The flag is set only after both succeed, so after a
		// failure the next call rebuilds them. Data is reloaded on every call, and any failure
		// removes all child components.
		if (!m_bIsUIInited) {
			// initialize view members
			bGood = initStepViewMembers();
			if (!bGood) {
				removeAll();
				return bGood; // exception should have already been handled
			}

			bGood = initStepViewUI();
			if (!bGood) {
				removeAll();
				return bGood; // exception should have already been handled
			}

			m_bIsUIInited = true;
		}

		// initialize view data
		bGood = initStepViewData();
		if (!bGood) {
			removeAll();
			return bGood; // exception should have already been handled
		}

		return true;
	}

	public void setBuilderContext(BuilderContext builderContext) {
		m_builderContext = builderContext;
	}

	public void setContainer(Component container) {
		m_container = container;
	}

	public boolean updateData(boolean bToUI) throws DataUtilException {
		// no default implementation.
		return true;
	}

	/**
	 * Verifies whether the current panel contents are valid.
	 *
	 * By default, just return true.
	 */
	public boolean validateContents(Object panelContent) {
		return true;
	}

	/**
	 * get the runtime locale
	 */
	public Locale getLocale() {

		Locale locale = null;
		try {
			// Component.getLocale throws when no locale is set and there is no parent; the default
			// locale is used instead.
			locale = super.getLocale();
		} catch (Exception e) {
		} // fail silently

		if (locale == null)
			locale = Locale.getDefault();

		return locale;
	} // end getLocale method

  /**
   * This method is used to propagate the measure change to the ViewFormat of the Step.
   */
  protected boolean updateOperand (int operandPosition, boolean resetTimeValues) {
    boolean timePanelUpdated = true;
    
    try {
      // Operands 0 to 2 refresh the number formats; other positions change nothing. The result is
      // always true and metadata errors are dropped.
      switch (operandPosition) {
        case 0:
        case 1:
        case 2:
          updateNumberFormatsPanel();
          break;
        default:
          break;
      }      
    }
    catch (MetadataManagerException me) {}
    
    return timePanelUpdated;
  }
  
	// -- protected methods
	protected Object getPanelContent() {
		// null unless the container is a StandardPanel.
		if (m_container != null && m_container instanceof StandardPanel) {
			StandardPanel panel = (StandardPanel) m_container;
			return panel.getPanelContent();
		}

		return null;
	}

	protected boolean initStepViewData() throws DataUtilException {
		// no default implementation.
		// throw DataUtilException when initialization failed
		return true;
	}

	protected boolean initStepViewMembers() {
		// no implementation. override it to initialize view members.
		return true;
	}

	protected boolean initStepViewUI() {
		// no implementation. override it to create UI components.
		return true;
	}

	protected void setCombo(BuilderCombo bCombo, int index) {
		if (bCombo != null) {
			// set flag so we don't process the combo events
			setInitializing(true);
			bCombo.setSelectedIndex(index);
			setInitializing(false);
		}
	}

  /**
   * This method returns a vector of time based measures from the specified measure vector 
   * based on whether those measures are time dimensioned.
   *
   * @param meta The MetadataManager.
   * @param measureVector Vector containing an unfiltered measure vector
   * @return the vector of time based measures.
   * return null if the MetadataManager or the vector is null, or if no time dimension is defined.
   */
	protected Vector getTimeBasedMeasures(MetadataManager meta, Vector measureVector) {
		Object o = null;
		Vector timeSensitiveMeasures = new Vector();

		if (meta != null && measureVector != null) {
			try {
			  Vector timeDims = Utils.getTimeDimensions(meta);
			  // null means no time dimension, missing input or a metadata error. An empty vector
			  // means none of the measures is time dimensioned. The break adds each measure at
			  // most once.
			  if (timeDims.size() == 0) {
			    // no time dimension defined
			    return null;
			  }
				for (int i = 0; i < measureVector.size(); ++i) {
					// Elements must be DimensionMember; any other type throws a
					// ClassCastException, which is not caught.
					DimensionMember dimMem = (DimensionMember) measureVector.elementAt(i);
					for (int j = 0; j < timeDims.size(); ++j) {
					  String dimName = (String)timeDims.elementAt(j);
						if (DataUtils.isDimensionedBy(meta,dimMem.getDimMemberID(), dimName)) {
							timeSensitiveMeasures.addElement(dimMem);
							break;
						}
					}
				}
			} catch (MetadataManagerException mme) {
				return null;
			}
		} else
			return null;

		return timeSensitiveMeasures;
	}

  /**
   * This method removes from Vector measures any measure that has a dimension
   * without a default hierarchy.
   *
   * @return the filtered vector.
   */
	protected Vector filterByHierarchy(MetadataManager meta, Vector measures) {
		if (measures == null || measures.size() == 0) {
			return measures;
		}

		// The passed vector is changed in place and returned; without a MetadataManager it comes
		// back empty.
		if (meta == null) {
			// clear the list
			measures.removeAllElements();
		}

		// Walks backwards so removing element i never shifts an element not yet visited. A
		// DimensionMember stays only when its measure is found, it has at least one non-null
		// dimension, and every non-null dimension has a default hierarchy. A null hierarchy, no
		// dimensions, an unknown measure, a non-DimensionMember or any exception removes it.
		for (int i = measures.size() - 1; i >= 0; --i) {
			try {
				boolean isDefHierValid = true;
				if (measures.elementAt(i) instanceof DimensionMember) {
					MDMeasure mdm = (MDMeasure) meta.getMDObject("Unique ID", 
							((DimensionMember) measures.elementAt(i)).getDimMemberID(),
							"Measure");
					if (mdm != null) {
						MDDimension[] mdds = mdm.getDimensions();
						if (mdds != null) {
							for (int j = 0; j < mdds.length; ++j) {
								MDDimension mdd = mdds[j];
								if (mdd != null) {
								  if (mdd.getDefaultHierarchy() == null) {
								    isDefHierValid = true;
								    break;
								  } else {
								    isDefHierValid = false;
								  }
								}
							}
						}
					}
					if (isDefHierValid) {
						measures.removeElementAt(i);
					}
				} else {
					measures.removeElementAt(i);
				}
			} catch (Exception e) {
			  measures.removeElementAt(i);
			}
		}
		return measures;
	}

	protected void updateTimePanel ( String newMeasureID ) {
		TimePanel tp = getTimePanel();
		// Does nothing unless a time panel already exists; none is created here.
		if (tp != null) {

			tp.setMeasureID(newMeasureID);

			updateOperand(2, false);
		}
	} // end updateTimePanel method

  /**
   * This method initializes a combo that contains a measure list and which is based on the Measure dimension.
   *
   * @param bCombo The combo box being initialized.
   * @param bExclTimeDepMsrs Flag to filter the measures by time.
   * @param bProhibitMDHier Flag to filter the measures by hierarchy.
   * @param bOnlyTimeMsrs Flag passed to the time filter.
   * @return true if successful, false if an error.
   */
  protected boolean initMeasureData (BuilderCombo bCombo,
                                     boolean bExclTimeDepMsrs, boolean bProhibitMDHier, boolean bOnlyTimeMsrs) {
    boolean bIsGood = false;
    Vector msrObjs = null;
    Vector msrVec = null;
    CalcBuilderContext bContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());

    if (bContext == null)
      return false;

    msrVec = new Vector();
    msrObjs = DataUtils.getMeasures(bContext);

    if (bExclTimeDepMsrs) {
      msrObjs = DataUtils.filterByTime(bContext.getMetadataManager(), msrObjs, bOnlyTimeMsrs);
    }

    // get the measure names
    if (msrObjs != null && msrObjs.size() > 0) {
      bIsGood = DataUtils.getMeasuresLabel(bContext.getMetadataManager(),
                                           DataUtils.LABEL_TYPE_ID,
                                           bContext.getDisplayLabelType(),
                                           msrObjs, msrVec);
    }

    // if no measures or error, just return
    if (!bIsGood || 0 == msrVec.size()) {
      // With no ExceptionListener this throws, so the false return is reached only when a listener
      // handles the error.
      processException(new CalcBuilderException("BIB-15023", null));
      return false;
    }

    // Only DimensionMember entries survive this filter. An empty result returns false without
    // reporting an error.
    if (bProhibitMDHier) {
    	msrVec = filterByHierarchy (bContext.getMetadataManager(), msrVec);
    } // end if

    if (msrVec.size() == 0) {
    	return false;
    }

    // generate the combo contents from msrVec
    setInitializing(true); // set flag so we don't process the combo events
    bIsGood = initOperandData(msrVec, bCombo, true);
    setInitializing(false);

      return bIsGood;
	}

	protected boolean initMeasureData(BuilderCombo bCombo, 
			boolean bExclTimeDepMsrs,
			boolean bProhibitMDHier) {
		return initMeasureData(bCombo, bExclTimeDepMsrs, bProhibitMDHier, false);
	}

  protected boolean initMeasureDataTime(BuilderCombo bCombo) {
    return initMeasureData(bCombo, true, false);
  }

/**
 fill the operand combo with the given data
 **/
  protected boolean initOperandData(Vector data, BuilderCombo bCombo, boolean init) {
    int size = 0;
    int maxSticky = 0;
    Object dataEle = null;

    if (data == null || data.size() == 0)
      return false;

    if (bCombo == null)
      return false; // no combo, return

    // Sticky items stay. At most getNonStickyItemCount data items are added, and -1 means all of
    // them. Example: a count of 5 with 8 items adds the first 5; a count of -1 adds all 8.
    bCombo.flushContents();  // remove all of the non-sticky items

    maxSticky = bCombo.getNonStickyItemCount(); // get the number of non-sticky items

    if ( maxSticky == -1 || maxSticky > data.size() )   // limit to the data size
		maxSticky = data.size();

    for (int i = 0; i < maxSticky; i++ ) {
  	dataEle = data.elementAt(i);
  	bCombo.addItem(dataEle, 2, null);

    }

    // adds the more item
    boolean bMoreOK = false;
    // On init the "more" item is always added; otherwise the combo decides from the full data.
    if (init)
      bMoreOK = true;
    else
      bMoreOK = bCombo.canAddItemToCombo(data, BuilderCombo.STICKYITEM_MORE);

    if (bMoreOK)
      bCombo.addItem(BuilderCombo.STICKYITEM_MORE, 1, null);

    bCombo.initializeContents();

    return true;
  }

  /**
   * Return the metadataManager via builder context
   */
  protected MetadataManager getMetadataManager ()  {
  	return getBuilderContext()!=null? getBuilderContext().getMetadataManager(): null;
  }

  protected Vector getTimeDimensions(String fiscalHierarchy)
  {
  	CalcBuilderContext cbc = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    // null when there is no calc builder context or the fiscal hierarchy is rejected;
    // hasMultipleTimeDimensions then returns false.
    if (cbc == null) {
      return null;
    }
    try
    {
         return Utils.getTimeDimensions(cbc.getMetadataManager(), fiscalHierarchy);
    }
    catch (MetadataManagerException e)
    {
       // the fiscalHeirarchy may be invalid. return null.
       return null;
    }
  }

  // Do we have more than one time dimension where there is a time hierarchy in the tree.
  protected boolean hasMultipleTimeDimensions(String fiscalHierarchy) {
    boolean retval = false;
  	Vector timeDims = getTimeDimensions(fiscalHierarchy);
  	if (timeDims != null && timeDims.size() > 1) {
  		retval = true;
  	}

  	return retval;
  }

  /**
   * @param cv the CalcValue
   * @return true if the value is 0, false otherwise
   */
  protected boolean isValueZero(CalcValue cv) {
    if (cv == null) {
      return false;
    }

    // Float, Integer, Short, Long and Double are tested. Float and
    // Double equals compare bit patterns: 0.0 matches, -0.0 does not.
    if (cv.getType() == Float.class) {
      Float f = (Float)cv.getValue();
      if (f != null && f.equals(new Float(0))) {
        return true;
      }
    } else if (cv.getType() == Integer.class) {
      Integer n = (Integer) cv.getValue();
      if (n != null && n.intValue() == 0) {
        return true;
      }
    } else if (cv.getType() == Short.class) {
      Short s = (Short) cv.getValue();
      if (s != null && s.shortValue() == 0) {
        return true;
      }
    } else if (cv.getType() == Long.class) {
      Long l = (Long) cv.getValue();
      if (l != null && l.equals(new Long(0))) {
        return true;
      }
    } else if (cv.getType() == Double.class) {
      Double d = (Double) cv.getValue();
      if (d != null && d.equals(new Double(0))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Get error handler for this DefaultCalcStepView
   */
  protected ErrorHandler getErrorHandler () {
    ErrorHandler errorHandler = null;
    BuilderContext builderContext = getBuilderContext();

    if ( null != builderContext && builderContext instanceof DefaultBuilderContext ) {
      errorHandler = ((DefaultBuilderContext)builderContext).getErrorHandler ();
    }

    return errorHandler;
  }

  /**
   * Get the exception listener for this DefaultCalcStepView
   */
  protected ExceptionListener getExceptionListener () {
    ExceptionListener exl = null;
    BuilderContext builderContext = getBuilderContext();

    if ( null != builderContext && builderContext instanceof DefaultBuilderContext ) {
      exl = ((DefaultBuilderContext)builderContext).getExceptionListener ();
    }

    return exl;
  }

  /**
   * Process the exception
   */
  protected int processException ( Exception exception ) {
    ExceptionListener exl = getExceptionListener();

    if (exl != null) {
      
      return exl.processException( exception, "DefaultCalcStepView", "processException");
    } else {
    	ErrorHandler errorHandler = getErrorHandler();
    	if (errorHandler != null) {
    		errorHandler.error(exception, "DefaultCalcStepView", "processException");
    	}
    }
    // Returns normally only when an ExceptionListener is set. Otherwise the exception goes to the
    // error handler, if any, and is rethrown wrapped, so code after a call runs only in the
    // listener case.
    throw new CalcBuilderRuntimeException (null, exception);
  }

  /**
   * Process the operand exceptions
   * @param step the calc step
   */
  protected void processOperandExceptions ( CalcStep step ) {
    if( step == null )
      return;

    boolean ok = true;

    Vector msrCalcVec = null;
    try {
      msrCalcVec = MDMeasureCalc.getMDObjects( getMetadataManager(), step.getDependentIDs());

      if ( msrCalcVec == null || msrCalcVec.isEmpty() ) // check that there were found calc measures to process
        return;

      for ( int i = 0; i < msrCalcVec.size(); i++ ){
        Object element = msrCalcVec.get(i);
        if(element instanceof MDMeasureCalc)
        {
          MDMeasureCalc msrCalc = (MDMeasureCalc)element;
          if( !msrCalc.isValid() )
          {
            ExceptionUtils eu = new ExceptionUtils( "BIB-15026",
                                                    null,
                                                    new String[] { msrCalc.getUniqueID() },
                                                    "oracle.dss.calculation.client.resource.CalculationClientBundle",
                                                    getLocale() );
            ErrorHandler errorHandler = getErrorHandler();
            if (errorHandler != null)
              errorHandler.log ( eu.getMessage(), getClass().getName(), "processOperandException (Vector)" );
            ok = false;
          }
        }
      }
    } catch( Exception e ) {
      return; // there was an error.
    }

    if( !ok )
      processException(new CalcBuilderException("BIB-15017", null));

  }

  protected void processOperandException (String uniqueID){

    ExceptionUtils eu = new ExceptionUtils( "BIB-15026",
                                            null,
                                            new String[] { uniqueID },
                                            "oracle.dss.calculation.client.resource.CalculationClientBundle",
                                            getLocale() );
    // Needs a DefaultBuilderContext with an error handler, which processOperandExceptions does
    // without. As there, the exception processException throws goes to the caller.
    getErrorHandler().log ( eu.getMessage(), getClass().getName(), "processOperandException (String)" );

    processException( new CalcBuilderException( "BIB-15017", null));
  }


	/**
	 * This method is used to propagate the targetID change to the ViewFormat of the Step
	 *  
	 * @throws MetadataManagerException 
	 */
	private void updateNumberFormatsPanel() throws MetadataManagerException
	{
		BuilderContext context = this.getBuilderContext();
		// Number formats follow the step only in wizard mode, inside a TemplatePanel whose formats
		// panel is visible and has not been edited by the user.
		if (context == null || !context.getMode().equals("wizard"))
		{
			return;
		}
		Component container = this.getContainer();
		if (container instanceof TemplatePanel)
		{
			TemplatePanel templatePanel = (TemplatePanel)container;
			NumberFormatsPanel numberFormatsPanel = templatePanel.getNumberFormatsPanel(); 
			
			if (numberFormatsPanel != null && numberFormatsPanel.isVisible())
			{
				CalcStep step = CalcBuilderUtils.toCalcStep( getPanelContent() );
				if( step != null )
				{
					if (!numberFormatsPanel.isNumberFormatEdited())
					{
						ViewFormat vf = CalcBuilderUtils.getDefaultViewFormat(step, getBuilderContext().getMetadataManager(), getLocale());
						// We don't need to update the numberFormatsPanel when the ViewFormat is null
						if (vf != null)
						{
							// detach the panel's listener while the format is set
							numberFormatsPanel.getComboBoxFormat().removeActionListener(numberFormatsPanel);
							numberFormatsPanel.setViewFormat(vf, null);
							numberFormatsPanel.getComboBoxFormat().addActionListener(numberFormatsPanel);
						}
					}
				}
			}
		}		
	}

}
