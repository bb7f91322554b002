/*
 * Presents and edits the measure of a measure-based condition step through a HyperLinkCombo whose
 * items are the filtered measures, then the "more" entry and, when qualifiers are visible, a "|"
 * separator and the qualify entry. User choices arrive through MeasureListener or the overridden
 * setSelectedIndex and go to processItemStateChanged, which writes the measure's unique ID to the
 * step and refreshes its QDRs and field description. The other direction, updateControls and
 * measure-dimension selection changes on the query access, rebuilds the combo from the step via
 * updateMeasureEditorContents and updateMeasureEditorSelection. The constructor adds a listener to
 * the selected query access, so cleanUp must run to remove it, and the locale strings are static
 * and shared by every instance.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dialog.MeasureListDialog;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.MDObjectHyperComboRenderer;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.Step;

/**
 * Step view for condition steps that are based on a measure.
 */
public abstract class MeasConditionStepView extends ConditionStepView
{
  // The field key of the measure control
  public static final String MEASURE = "SALES";
  
  /**
   * Null when the step has no measure or none has been resolved yet; processItemStateChanged
   * compares each new selection against it to decide whether anything changed.
   */
  protected MDMeasure m_curMeasure; // The current measure for this step

  /**
   * Created in initConditionControls; updateMeasureEditorContents returns early while it is still
   * null.
   */
  protected HyperLinkCombo m_measureEditor;

  //The following variable is derived and saved at init time.
  protected String m_measureDimName; //The Selected measure dimension name

  // The query access this view listens to for measure selection changes, and its listener;
  // cleanUp removes the listener again.
  private QueryAccess m_selectedQueryAccess;
  /**
   * One listener per instance, created at construction; cleanUp must pass this same object to
   * remove it.
   */
  private QueryAccessListener m_measureSelectionListener = new MeasureSelectionListener();

  /**
   * Locale the static strings were last loaded for, so the constructor reloads them only when
   * areResourcesUpdated reports they are stale.
   */
  static private Locale m_locale;
  static protected String m_strColon; // A ":" which is good for the locale
  static protected String m_strMeasure;

  /**
   * Constructor.
   * @param qb The owning Query Builder.
   */
  public MeasConditionStepView(QueryBuilder qb)
  {
    super(qb);

    // Have the resources strings already have been updated before? 
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(),
      m_strColon))
    {
      // get the resource strings.
      updateResources();
      // Recorded after loading so later views built for the same locale skip the reload.
      m_locale = m_queryBuilder.getLocale();
    } 

    // Derived once here; MeasureSelectionListener compares each selection's dimension with this
    // name, so only measure-dimension selection changes rebuild the measure list.
    m_measureDimName = qb.getSelectedQueryAccess().getQueryAccess().getMeasureDimension("dimName");

    m_selectedQueryAccess = qb.getSelectedQueryAccess().getQueryAccess();
    // The listener stays attached for the life of the view; only cleanUp removes it.
    m_selectedQueryAccess.addQueryAccessListener(m_measureSelectionListener);

    registerField(MEASURE);
 }

  /**
   * Removes this view's listener from the query access it was added to.
   */
  public void cleanUp()
  {
    m_selectedQueryAccess.removeQueryAccessListener(m_measureSelectionListener);
  }

  /**
   * Get the default start value for display.
   * @param dataType The dataType of the measure.
   */
  static public Object getDefaultStartValue(String dataType)
	{
		// Null input, "Boolean" and any unrecognised type all give null; "Date" gives the current
		// time and a numeric type 10000, which pairs with the 20000 end value to form a sample
		// range.
		Object startValue = null;

		if (dataType != null)
		{
		  if (dataType.equals("String"))
		  {
		    startValue = QueryBuilder.getIntlString("sampleStartText");
		  }
		  else if (dataType.equals("Date"))
		  {
		    startValue = new Date();
		  }
		  else if (QueryBuilderUtils.isNumeric(dataType))
		  {
		    startValue = new Double(10000);
		  }
		}

		return startValue;
	}
  
  /**
   * Get the default end values for display.
   * @param dataType The dataType of the measure.
   */
  static public Object getDefaultEndValue(String dataType)
	{
	  Object endValue = null;

		if (dataType != null)
		{
		  if (dataType.equals("String"))
		  {
		    endValue = QueryBuilder.getIntlString("sampleEndText");
		  }
		  else if (dataType.equals("Date"))
		  {
		    endValue = new Date();
		  }
		  else if (QueryBuilderUtils.isNumeric(dataType))
		  {
		    endValue = new Double(20000);
		  }
		}

		return endValue;
	}
  
	/**
	 * Get the default values for display.
	 * @param dataType The dataType for the value.
	 */
  static public Object getDefaultValue(String dataType)
	{
	  // Unlike the start and end values, "Boolean" is handled here and yields true; the checks run
	  // Boolean, String, Date, then numeric.
	  Object defaultValue = null;

		if (dataType != null)
		{
		  if (dataType.equals("Boolean"))
		  {
		    defaultValue = new Boolean(true);
		  }
		  else if (dataType.equals("String"))
		  {
		    defaultValue = QueryBuilder.getIntlString("sampleStartText");
		  }
		  else if (dataType.equals("Date"))
		  {
		    defaultValue = new Date();
		  }
		  else if (QueryBuilderUtils.isNumeric(dataType))
		  {
		    defaultValue = new Double(10000);
		  }
		}

		return defaultValue;
	}

	/**
	 * Overwrites the shared static strings, so every instance sees the new values.
	 */
	public static void updateResources()
  { 
   m_strColon = QueryBuilder.getIntlString("strColon");
   m_strMeasure = QueryBuilder.getIntlString("strAbstractMeasure" );
  }

  protected void initConditionControls()
  {
    super.initConditionControls();

    final MeasConditionStep step = (MeasConditionStep) this.m_step;
	  	  
	  // Reselecting the index that is already selected normally fires no item event; while the
	  // step is abstract this override calls processItemStateChanged directly so picking the same
	  // measure still makes it concrete, then always turns silent mode off. The step is the one
	  // captured when the controls were built.
	  m_measureEditor = new HyperLinkCombo()
    {
      public void setSelectedIndex(int index) 
      {
        if ((index == m_measureEditor.getSelectedIndex())
          && (step != null) && step.isMeasureAbstract())
        {
          processItemStateChanged(m_measureEditor, getItemAt(index));
        }
        super.setSelectedIndex(index);
        setSilent(false);
      }
    };

    // Create a renderer for this HyperLinkCombo.
    MDObjectHyperComboRenderer renderer = new MDObjectHyperComboRenderer(
      m_measureEditor, 
      m_queryBuilder);

    // Set the abstract text into this renderer.
    if ((step != null) && step.isMeasureAbstract())
    {
      // While the step's measure is abstract the renderer shows "X" instead of a name; wasAbstract
      // clears this text again.
      renderer.setFieldText("X");
    }

    m_measureEditor.setRenderer(renderer);
    MeasureListener l = new MeasureListener();
    m_measureEditor.addItemListener(l);
    registerControl(MEASURE, m_measureEditor);
  }

  protected void updateControls()
  {
    super.updateControls();
	
    updateMeasureEditorSelection();
  }

  /** 
   * Update the selected measure.
   */
  protected void updateMeasureEditorSelection()
  {
    if (m_step == null)
    {
      return;
    }

    // An empty combo is filled first; updateMeasureEditorContents always adds at least the "more"
    // entry before calling back here, so this recursion ends after one round, and it does not call
    // back when no measure list is returned.
    if (m_measureEditor.getItemCount() == 0)
    {
      updateMeasureEditorContents();
      return;
    }

    String curID = ((MeasConditionStep) m_step).getMeasure();

    // Without a measure the placeholder label is inserted at the top only if absent, so repeated
    // updates never duplicate it.
    if (curID == null)
    {
      m_curMeasure = null;
      if (Utils.indexOf(m_measureEditor, getMeasureLabel()) == -1)
      {
        m_measureEditor.insertItemAt(getMeasureLabel(), 0);
      }
      m_measureEditor.setSelectedItem(getMeasureLabel());
      measureTypeChanged();
      updateFieldDesc(MEASURE, getMeasureLabel());
      updateQDR();
    }        
    else
    {
      try
      {
        MDMeasure measure = m_metadataManager.getMeasureByUniqueID(curID);

        // A measure that is missing or of an unsupported data type leaves m_curMeasure and the
        // combo selection unchanged.
        if (verifyMeasureType(measure))
        {
          m_curMeasure = measure;
          if (Utils.indexOf(m_measureEditor, m_curMeasure) == -1)
          {
            m_measureEditor.insertItemAt(m_curMeasure, 0);
          }

          // Taken before the silent selection replaces the selected item; when the measure was
          // already selected, the qualify entry and controls are refreshed here directly.
          boolean sameObj = m_curMeasure.equals(m_measureEditor.getSelectedItem());
          m_measureEditor.setSelectedItemSilently(m_curMeasure);

          // Need to work with HyperLinkCombo.
          if (sameObj)
          {
            updateQualifyEnabled(m_curMeasure);
          }

          measureTypeChanged();
          updateQDR();
          updateFieldDesc(MEASURE,
            ((MeasConditionStep) m_step).isMeasureAbstract() ? "X" : m_curMeasure.toString( m_queryBuilder.getDisplayMemberLabelType() ));
        }
      }
      catch (MetadataManagerException e)
      {
        m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "updateMeasureEditorSelection");
      }
    }

    // Sets the popup height to the item count so every entry shows without scrolling.
    m_measureEditor.setMaximumRowCount(m_measureEditor.getModel().getSize());
  }

  /**
  * This method defines the type of measures this step supports.
  * @return true, if this step supports measures of the given data type.
  */
  protected abstract boolean isSupportedMeasureType(String measureType);
  
  protected void updateMeasureEditorContents()
  {
    if (m_measureEditor == null)
    {
      return;
    }

    Vector items = getSelectedMeasures();
    
    if (items != null)
    {
      // Appended after the measures, so measures occupy the leading indexes; e.g. two measures
      // with qualifiers visible give [m1, m2, more, "|", qualify].
      items.addElement(m_strMore);
      
  	  if (m_queryBuilder.isQualifierVisible())
  	  {
        items.addElement("|");
        items.addElement(m_strQualify1);
  	  }
  	  
      m_measureEditor.setItems(items);
      
      updateMeasureEditorSelection();
    }
  }

  /**
   * Returns the list of measures according to the given data types.
   * @param dataTypes The array of data types to filter
   * @return The Vector in which contains the list of measures  
   */
  protected Vector getFilteredMeasures( String[] dataTypes )
  {
    // Candidates are the measure IDs of the selected query access, restricted by the step's
    // dimension and the given data types; errors are passed to the query builder's error handler.
    return QueryBuilderUtils.getFilteredMeasures(
      m_queryBuilder.getMetadataManager(),
      QueryBuilderUtils.getMeasureIDs( m_queryBuilder.getSelectedQueryAccess().getQueryAccess() ),
      m_step.getDimension(),
      dataTypes,
      10,
      m_queryBuilder.getErrorHandler());
  }

  /**
   * Returns the measures whose data types are valid for this step.
   * @return The vector of measures.
   */
  protected Vector getSelectedMeasures()
  {
    return getFilteredMeasures( QueryBuilderUtils.getValidDataTypes( m_step ) );
  }

  // MDMeasure can be null.
  protected boolean verifyMeasureType(MDMeasure measure)
  {
  	// A null measure, such as an unknown unique ID, counts as unsupported.
  	if ( measure != null )
  	{
  	  return isSupportedMeasureType( measure.getDataType() );
  	}
  	else
  	{
  		return false;
  	}
  }

  protected String getFieldDesc(String field, Step step)
  {
    String desc = null;
    MeasConditionStep measConditionStep = (MeasConditionStep) step;
    
    if (field.equals(MEASURE))
    {
      String curID = measConditionStep.getMeasure();
    
      // The abstract check comes first, so an abstract step shows "X" even when it has a measure
      // ID.
      if (measConditionStep.isMeasureAbstract())
      {
        desc = "X";
      }
      else if (curID == null)
      {
        desc = getMeasureLabel();
      }
      else
      {
        // The raw ID remains the description if the lookup returns null or throws.
        desc = curID;  // Better than nothing.
        
        try 
        {
          MDMeasure measure = m_metadataManager.getMeasureByUniqueID(curID);
          if (measure != null)
          {
            desc = measure.toString( m_queryBuilder.getDisplayMemberLabelType() );
          }
        } 
        catch (MetadataManagerException e) 
        {
          m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "getFieldDesc");
        } 
      }
    }
    else
    {
      desc = super.getFieldDesc(field, step);
    }
    
    return desc;
  }

  /**
   * Get the options panel for this conditionStepView
   * @return panel Always null; this view has no options panel.
   */
  public JPanel getOptionsPnl()
  {
    JPanel panel = null;
    
    return panel;
  }

  protected void updateQDR()
  {
    // Without a current measure nothing is rebuilt, and the QDRs and tooltip keep their old
    // values.
    if( m_curMeasure != null )
    {
      OlapQDR qdrWrong = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getQDR( m_curMeasure.getUniqueID(), null, "dimName" );
      
      OlapQDR qdr = m_step.getQDR();
      OlapQDR dispQDR = m_step.getDispQDR();
      
      // The measure's QDR keyed by dimension name is combined with the step's existing QDR through
      // keepOldDimensionMembers.
      m_step.setQDR( QueryBuilderUtils.keepOldDimensionMembers( qdr, qdrWrong ) );
      // The display QDR is rebuilt only when the step already has one, and is keyed by the display
      // label type instead of dimension name.
      if( dispQDR != null )
      {
        OlapQDR qdrRightOrder = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getQDR( m_curMeasure.getUniqueID(), null, m_queryBuilder.getDisplayMemberLabelType() );
        m_step.setDispQDR( QueryBuilderUtils.keepOldDimensionMembers( dispQDR, qdrRightOrder ) );
      }
    
      updateQDRControls();

      // The qualify button's tooltip and accessible name are formatted from m_formatQualify with
      // the measure's display label.
      String[] args = { m_curMeasure.toString( m_queryBuilder.getDisplayMemberLabelType() )};
      String lab = m_formatQualify.format( args );
      m_qualifyDlgBtn.setToolTipText( lab );
      m_qualifyDlgBtn.getAccessibleContext().setAccessibleName( lab );
    }
  }
	   
  protected void addConditionControlsToDlg()
  {
    for (Enumeration e = m_vShortStepControls.elements(); e.hasMoreElements();)
    {
      JComponent c = (JComponent) e.nextElement();

  	  // With qualifiers visible the QDR edit panel is placed directly after the measure combo;
  	  // every other control is added in vector order.
  	  if ( (c.equals( m_measureEditor ) ) && ( m_queryBuilder.isQualifierVisible() ) )
  	  {
        m_stepEditDlg.addControl( c, null );
        m_stepEditDlg.addControl( m_qdrEditPnl, null );
  	  }
      else
      {
        m_stepEditDlg.addControl( c, null );
      }
    }
  }

  /**
   * Empty hook for subclasses, called when the step's measure is set or its data type changes.
   */
  protected void measureTypeChanged()
  {
  }

  protected String getMeasureLabel()
  {
    return m_strMeasure;
  }

  // Sets the selected measure by invoking the measure browser 
  protected void processMeasureListDialog(MeasureListDialog dlg, HyperLinkCombo combo)
  {
    if (dlg != null)
    {
      combo.restoreSilently();
      // A return of 0 from display counts as acceptance: silent mode is turned off so
      // setSelectedIndex runs the normal selection path; any other result leaves the combo silent.
      if (dlg.display() == 0)
      {
        combo.setSilent(false);
        MDMeasure newMeasure = QueryBuilderUtils.getMeasure(
          m_metadataManager,
          dlg.getSelectedMeasure(),
          m_queryBuilder.getErrorHandler());

        // A measure chosen in the dialog but not in the list is inserted at index 0 and selected
        // there.
        int index = Utils.indexOf(combo, newMeasure);
        if (index == -1)
        {
          index = 0;
          combo.insertItemAt(newMeasure, index);
        }

        combo.setSelectedIndex(index);
      }
      else
      {
        combo.setSilent(true);
      }
    }
  }

  /**
   * True only for measures with more than one dimension; e.g. a measure with one dimension gives
   * false, and a failed lookup is reported and also gives false.
   */
  protected boolean hasQDR(MDMeasure measure)
  {
    MDDimension[] dims = null;
    try
    {
      dims = measure.getDimensions();
    }
    catch(MetadataManagerException me)
    {
      m_queryBuilder.getErrorHandler().error(me, this.getClass().getName(), "hasQDR");
    }
    return ((dims != null) && (dims.length > 1));
  }
   
  private class MeasureListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e) 
    {
      // Deselection events for the previous item are ignored, so each change is handled once.
      if (e.getStateChange() != ItemEvent.SELECTED)
      {
        return;
      }

      HyperLinkCombo combo = (HyperLinkCombo) e.getSource();
      processItemStateChanged(combo, e.getItem());
    }
  }

  private class MeasureSelectionListener implements QueryAccessListener 
  {
    public void dataAccessChanged( DataAccessChangedEvent evt )
    {
    }
    
    public void selectionChanged( SelectionChangedEvent evt )
    {
      if( evt.getSelection().getDimension().equals( m_measureDimName ) )
      {
        updateMeasureEditorContents();
      }
    }
    
    public void dimensionsChanged( DimensionsChangedEvent evt )
    {
    }
  }

  private void updateQualifyEnabled(MDMeasure measure)
  {
    // Qualifying is possible only when the measure has more than one dimension.
    boolean enable = ((measure != null) && hasQDR(measure));

    // Same thing for the hyper link.
    if (enable)
    {
      // The qualify entry, button, panel and list all follow the same flag, so they never
      // disagree.
      m_measureEditor.enableItem(m_strQualify1);
    }
    else
    {
      m_measureEditor.disableItem(m_strQualify1);
    }

    m_qualifyDlgBtn.setEnabled(enable);

    m_qdrEditPnl.setEnabled(enable);
    m_qdrDisplayList.setEnabled(enable);
  }

  // Clears the abstract state of the step when the combo is not silent;
  // returns true if the step was abstract.
  private boolean wasAbstract(MeasConditionStep step, HyperLinkCombo combo) 
  {
    boolean wasAbstract = false;

    // Only a non-silent combo clears the abstract flag; silent calls leave the step abstract and
    // return false.
    if (step.isMeasureAbstract() && !combo.isSilent())
    {
      step.setMeasureAbstract(false);

      // Clear the abstract field text in the renderer.
      ListCellRenderer renderer = combo.getRenderer();
      if ((renderer != null) && (renderer instanceof MDObjectHyperComboRenderer))
      {
        ((MDObjectHyperComboRenderer) renderer).setFieldText(null);
      }

      wasAbstract = true;
    }
    
    return wasAbstract;
  }

  private void processItemStateChanged(HyperLinkCombo combo, Object newSelectedMeasure)
  {
    MeasConditionStep step = (MeasConditionStep) m_step;

    if (newSelectedMeasure instanceof MDMeasure)
    {
      updateQualifyEnabled((MDMeasure) newSelectedMeasure);
      // wasAbstract runs before the equality test on every call, so even reselecting the current
      // measure makes an abstract step concrete and reapplies it.
      if (wasAbstract(step, combo) || !newSelectedMeasure.equals(m_curMeasure))
      { 
        MDMeasure oldMeasure = m_curMeasure;
        m_curMeasure = (MDMeasure) newSelectedMeasure;

        ((MeasConditionStep) m_step).setMeasure(m_curMeasure.getUniqueID());

        // The type hook fires when there was no old measure or the data types differ, with null
        // types compared safely; e.g. two measures of the same numeric type skip it.
        String newType = m_curMeasure.getDataType();
        if ((oldMeasure == null)
          || (newType == null ? oldMeasure.getDataType() != null : !newType.equals(oldMeasure.getDataType())))
        {
          measureTypeChanged();
        }

        this.updateQDR();

        updateFieldDesc(MEASURE,
          step.isMeasureAbstract() ? "X" : m_curMeasure.toString(m_queryBuilder.getDisplayMemberLabelType()));

        // The description is regenerated only when the combo is in hyperlink mode.
        if (combo.isHyperLink())
        {
          this.generateDesc();
        }
      }      
    }
    else 
    if (newSelectedMeasure.toString().equals(m_strMore))
    {
      // The dialog is built for the step's dimension, its valid data types and the current measure
      // ID, so the browser offers the same kinds of measures as the combo.
      MeasureListDialog dialog = StepViewUtils.makeMeasureListDialog(
        m_queryBuilder,
        this.m_step.getDimension(),
        QueryBuilderUtils.getValidDataTypes( this.m_step ),
        ((MeasConditionStep) m_step).getMeasure(),
        combo);
      this.processMeasureListDialog(dialog, combo);
    }      
    else 
    if (newSelectedMeasure.toString().equals(m_strQualify1))
    {
      // The qualify entry is an action, not a value: the combo is put back with restoreSilently
      // and left silent before editQDR is called.
      combo.restoreSilently();
      combo.setSilent(true);

      this.editQDR();
    }
  }    
}
