/*
 * Edits one selection step on a query builder page. setStep prepares helpers for the step: a
 * member shuttle working on a clone for member steps, a nested RefineSelections editor for saved
 * selection steps, or the remembered measure data type for measure condition steps.
 * processComponentInput copies posted form fields into the step and records per-field errors in
 * m_fieldErrors. handleApplyEditStepEvent pulls results back from the helpers, runs validateStep
 * and closes the page. The page's local fields and step are saved as differences against a base or
 * checkpoint snapshot taken in _establishBaseState. createLOV builds the list-of-values dialogs
 * the page opens for levels, measures, members and attribute values.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.StepFilter;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FamilyLevelStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasConditionStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasConditionStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Editing page for the Query Builder control.
 */
public class EditStep extends BaseQueryPage
{
  
  public EditStep() 
  {
    // Field initializers have already run here, so m_defaultName holds "editStep"; m_fieldErrors
    // stays null until the last line of this constructor.
    setThinBeanName(m_defaultName);
    m_membersShuttle = new SelectItemsShuttle();
    // Neither shuttle list needs a model in state until setStep hands over a member step's query
    // access; setStep turns setModelRequiredByState on and cleanup turns it back off, restoring
    // this constructor-time setup.
    m_membersShuttle.getAvailableItems().setShouldDisplaySavedSelections(false);
    m_membersShuttle.getAvailableItems().setFocusPathSmart(false);
    m_membersShuttle.getAvailableItems().setModelRequiredByState(false);
    m_membersShuttle.getSelectedItems().setModelRequiredByState(false);
    
    m_errorPage = new UnrelatedDimensionsError();
                                                    
    // The shuttle and the error page are attached once for the page's life; the saved-selection
    // editor, by contrast, is added and removed per step in setStep, on cancel, on apply and in
    // setQueryCustomizerContext.
    addChild(m_membersShuttle);
    addChild(m_errorPage);
    // Maps a field parameter name (for example "bi_value1" plus the event origin) to a String
    // array of three entries (entered value, field label, error text) or four entries (with a
    // detail description last).
    m_fieldErrors = new Hashtable();
  }
  
  //--------------------------------------------------------------------------
  //------------------- BaseThinBeanUI, Customizable API ---------------------
  //--------------------------------------------------------------------------
  
  /**
   * Title of this edit step page.
   * @return Localized page title.
   */
  public String getTitle() 
  { 
    // An explicitly set title takes precedence; otherwise the title pattern is filled with the
    // dimension label and the step type label, using the "editStepFormatNew" pattern for a new
    // step and "editStepFormat" for an existing one.
    if (m_title != null)
    {
      return m_title;
    }
    return MessageFormat.format( getResourceString(m_bNewStep ? "editStepFormatNew" : "editStepFormat"),  
                                 new String[] { m_dimensionLabel, getStepType() } ); 
  }

  /**
   * Title for run-time page (i.e., step create/edit page)
   * @return Localized page title.
   */
  public String getComponentPageTitle(RenderingContext rc)
  {
    String title = getTitle();

    // Only an existing step that belongs to a named parent process gets the wrapped form; for
    // process "P" and title "T" the "editStepProcess" pattern receives {P, T}, while new steps
    // always show the bare title.
    String processName = getParentProcessName(rc);
    if (!m_bNewStep && processName != null)
    {
      return MessageFormat.format(getResourceString("editStepProcess"), new String[] { processName, title });
    }
  
    return title;
  }

  protected String getPageStatusText()
  {
    // The status line reuses the step-specific description, which is null when there is no step or
    // the step type has no description key.
    return getStepDescription();
  }

  
  /**
   * Handle component-level events.
   * @return short type (client automatically reloads the page)
   */
  public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException
  {
    int result = 0;
    // The "event" parameter must be present, since equals is called on it directly; each
    // recognized event is handled here and returns its own result without reaching the superclass.
    String event = qpp.getQueryParameter("event");
    if (event.equals("bi_applyEditStep"))
    {
      // Apply validates the step and closes the page only when validation passes; the result is
      // always 0.
      result = handleApplyEditStepEvent(qpp);
    }
    else if (event.equals("bi_chooseStepType"))
    {
      result = handleChooseStepTypeEvent(qpp);
    }
    else if (event.equals("bi_showQDR"))
    {
      result = handleShowQDREvent(qpp);
    }
    else if (event.equals("bi_autoSubmit"))
    {
      // do a partial submit - Do nothing.
      return 0;      
    }
    else 
    {
      // Cancel first releases the LOV query access and shuttle models, then detaches the
      // saved-selection editor, marks the page canceled and closes it; the event is still passed
      // to the superclass afterwards, like every unrecognized event.
      if (event.equals("bi_cancel"))
      {
        cleanup();
        if (m_step instanceof SavedSelectionStep)
        {
          removeChild(m_editSavedSelection);
        }
        setCanceled(true);
        close(qpp);
      }
      result = super.handleComponentEvent(qpp);
    }
    return result;
  }

  /**
   * Reads the values the user entered on the page into the step.
   */
  protected void processComponentInput(QueryParameterProvider qpp) throws ThinException 
  {
    int operator1, operator2;
    String param1, param2, param3;

    // Every form field name carries the event origin as a suffix, so with origin "x" the first
    // value field is read as "bi_value1x"; the "bi_pi" marker tells whether this page posted any
    // input at all.
    String sourceID = getEventOrigin();
    String param = qpp.getQueryParameter("bi_pi" + sourceID);
    if (param == null)
    {
      return;  // nothing to process.
    }
    
    if (m_step == null)
    {
      return;  // nothing to process.
    }
  
    // Messages and field errors from earlier submissions are dropped before parsing, so only
    // problems found in this submission remain; validateStep refuses to apply while any are
    // recorded.
    m_inlineMessage = null;  
    m_fieldErrors.clear();
    
    QueryCustomizerContext qcc = m_queryCustomizerContext;
    MetadataManager metadataManager = qcc.getMetadataManager();
    
    // A non-numeric action is reported through the error handler and the step keeps its previous
    // action.
    param = qpp.getQueryParameter("bi_action" + sourceID);
    if (param != null)
    {
      try
      {
        int action = Integer.parseInt(param);
        m_step.setAction(action);
      }
      catch (Exception ex)
      {
        getErrorHandler().error(ex, getClass().getName(), "processComponentInput");
      }
    }
  
    // For condition steps the "__allLevels" sentinel and a missing parameter both set the levels
    // to null; otherwise the semicolon-delimited text becomes a Vector, so "L1;L2" yields two
    // level entries.
    if (m_step instanceof ConditionStep)
    {  
      Vector levels = null;
      param = qpp.getQueryParameter("bi_levels" + sourceID);
      if ("__allLevels".equals(param))
      {
        param = null;
      }
      if (param != null) 
      {
        levels = DataUtils.parseDelimitedStringVector(param, ";");
      }
      ((ConditionStep)m_step).setLevels(levels);
    }
    
    try
    {
      param1 = qpp.getQueryParameter("bi_operator1" + sourceID);
      // operator1 stays -1 when its field was not posted; each step type below reads it as its own
      // kind of operator.
      operator1 = -1;
      if (param1 != null)
      {
        operator1 = Integer.parseInt(param1);
      }
      
      param1 = qpp.getQueryParameter("bi_operator2" + sourceID);
      operator2 = -1;
      // hasOp2 records whether the second operator field was posted at all; TwoMeasNumStep uses it
      // to decide whether to touch offset settings, separately from the -1 value meaning no offset
      // calculation.
      boolean hasOp2 = false;
      if (param1 != null)
      {
        hasOp2 = true;
        operator2 = Integer.parseInt(param1);
      }

      param1 = qpp.getQueryParameter("bi_value1" + sourceID);
      param2 = qpp.getQueryParameter("bi_value2" + sourceID);
      // Only the presence of param3 matters below: it switches top/bottom steps and two-measure
      // steps into percent mode.
      param3 = qpp.getQueryParameter("bi_percent" + sourceID);  // refers to rank (top/bottom) or diff/pct difference (range step)
      // The measure dimension label is looked up once for error labels; a metadata failure here
      // lands in the MetadataManagerException handler and skips all remaining parsing, though
      // super.processComponentInput still runs.
      String measureDimension = metadataManager.getMeasureDimension(null).toString(qcc.getDisplayLabelType());
      boolean dataTypeChanged = false;
  
      if (m_step instanceof MeasConditionStep)
      {
        // Process measure.
        param = qpp.getQueryParameter("bi_measure1" + sourceID);
        MDMeasure measure = null;
        if (param != null)
        {
          DimensionMember measureMember = null;
          
          try
          {
            measureMember = DimensionMember.getDimensionMember(param);
          }
          catch (Exception ex)
          {
            // An unparseable measure records a three-entry error under the "bi_measure1" field,
            // labelled with the "measure1" pattern for two-measure steps, with "basedOn" for
            // top/bottom steps, and with the measure dimension label otherwise.
            String label = measureDimension;
            if (m_step instanceof TwoMeasNumStep || m_step instanceof TwoMeasNumRangeStep)
            {
              label = MessageFormat.format(getResourceString("measure1"), new String[] { measureDimension }); 
            }
            else if (m_step instanceof TopBottomStep)
            {
              label = getResourceString("basedOn");
            }
            
            String error[] = new String[3];
            error[0] = param;
            error[1] = label;            
            error[2] = MessageFormat.format(
                getResourceString("stepMeasureInvalid"), new String[] { measureDimension } ); 
            m_fieldErrors.put("bi_measure1" + sourceID, error);
          }
          
          if (measureMember != null)
          {
            String measureID = measureMember.getDimMemberID();
            measure = qcc.getMeasureByUniqueID(measureID);
            
            // The chosen measure is checked against the current selections of the selected query
            // access; when invalid a four-entry error with a detail description is recorded, yet
            // the measure is still stored on the step below.
            Hashtable selectionStates = QueryBuilderUtils.getSelections(qcc.getSelectedQueryAccess());
            if (!QueryBuilderUtils.isValid(new MDMeasure[] { measure }, selectionStates))
            {
              String label = measureDimension;
              if (m_step instanceof TwoMeasNumStep || m_step instanceof TwoMeasNumRangeStep)
              {
                label = MessageFormat.format(getResourceString("measure1"), new String[] { measureDimension }); 
              }
              else if (m_step instanceof TopBottomStep)
              {
                label = getResourceString("basedOn");
              }
              
              String error[] = new String[4];
              error[0] = measureID;
              error[1] = label;            
              error[2] = MessageFormat.format(
                  getResourceString("stepMeasureInvalidHierarchy"), new String[] { measureDimension } );
              error[3] = MessageFormat.format(
                  getResourceString("stepMeasureInvalidHierDesc"), new String[] { measureDimension } );
              m_fieldErrors.put("bi_measure1" + sourceID, error);
            }
            
            String newDataType = null;
            if (measure != null)
            {
              newDataType = measure.getDataType();              
            }

            // dataTypeChanged is true when the new measure's data type differs from the remembered
            // one, null included; the value parsers then return default sample values instead of
            // parsing the entered text, so switching to a Date measure gives a MeasValStep today's
            // date.
            dataTypeChanged = !Utility.compareObj(newDataType, m_dataType);
            ((MeasConditionStep)m_step).setMeasure(measureID);
            // m_dataType is updated only after the comparison, so the next submission compares
            // against this measure's type.
            m_dataType = newDataType;
          }
        }
  
        // Check to see if we need to update qdr.
        String qdrParamName = "bi_qdr1";
        OlapQDR currentQDR = m_step.getQDR();
        // The step QDR is rebuilt from the posted QDR fields on every submission, even when no
        // measure was posted; with a null measure getQDR overlays only on the existing QDR.
        m_step.setQDR(getQDR(qpp, currentQDR, measure, "bi_measure1", qdrParamName));

  
        // Process by step type.
        if (m_step instanceof TopBottomStep)
        {
          // Percent mode accepts any number from 0 to 100 inclusive, such as 12.5; rank mode
          // requires an intValue of at least 1, so 0 or -3 are rejected. Out-of-range values are
          // thrown into the same catch as parse failures, and the step keeps its previous
          // position.
          TopBottomStep newStep = (TopBottomStep)m_step;
          newStep.setTopBottomType(operator1);
          newStep.setPercent(param3 != null);
          if (param3 != null)
          {
            try
            {
              Number percentVal = DataUtils.parseNumber(param1, getLocale(), false);
              if ((percentVal.doubleValue() < 0) || (percentVal.doubleValue() > 100))
              {
                throw new NumberFormatException();
              }
              newStep.setPosition(percentVal);
            }
            catch (NumberFormatException nfe)
            {
              String error[] = new String[3];
              error[0] = param1;
              error[1] = getResourceString("rank");            
              error[2] = getResourceString("stepPercentInvalid"); 
              m_fieldErrors.put("bi_value1" + sourceID, error);
            } 
          }
          else
          {
            try
            {
              Number rankVal = DataUtils.parseNumber(param1, getLocale(), true);
              if (rankVal.intValue() < 1)
              {
                throw new NumberFormatException();
              }
              newStep.setPosition(rankVal);
            }
            catch (NumberFormatException nfe)
            {
              String error[] = new String[3];
              error[0] = param1;
              error[1] = getResourceString("rank");            
              error[2] = getResourceString("stepPositiveIntegerInvalid"); 
              m_fieldErrors.put("bi_value1" + sourceID, error);
            }
          }
        }
        else if (m_step instanceof TopBottomSumStep)
        {
          // Any non-negative number, 0 included, is stored as the sum percentage; a negative value
          // is reported with the positive-number message and the old percentage is kept.
          TopBottomSumStep newStep = (TopBottomSumStep)m_step;
          newStep.setTopBottomType(operator1);
          try
          {
            Number sumVal = DataUtils.parseNumber(param1, getLocale(), false);
            if (sumVal.doubleValue() < 0)
            {
              throw new NumberFormatException();
            }
            newStep.setPercentage(sumVal);
          }
          catch (NumberFormatException nfe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("number") ;            
            error[2] = getResourceString("stepPositiveNumberInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
        }
        else if (m_step instanceof MeasValStep)
        {
          // Only accept certain types of operators by data type.
          MeasValStep newStep = (MeasValStep)m_step;
          // The comparison operator is passed through QueryBuilderUtils.validateOperator with the
          // current data type before it is stored.
          newStep.setCmpOperator(QueryBuilderUtils.validateOperator(operator1, m_dataType, false));
          try
          {
            // validateValue returns null for a null or unrecognized data type; ParseException
            // comes from date parsing and NumberFormatException from number parsing, each mapped
            // to its own message.
            Object objectVal = validateValue(param1, m_dataType, dataTypeChanged);      
            newStep.setCmpValue(objectVal);
          }
          catch (ParseException pe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("value"); 
            error[2] = getResourceString("stepDateInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
          catch (NumberFormatException nfe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("value"); 
            error[2] = getResourceString("stepNumberInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
        }
        else if (m_step instanceof MeasValRangeStep)
        {
          // The start and end bounds are parsed independently, so a bad start records an error
          // under "bi_value1" while a good end value is still stored, and vice versa under
          // "bi_value2".
          MeasValRangeStep newStep = (MeasValRangeStep)m_step;
          newStep.setCmpOperator(operator1);
          try
          {
            Object objectVal = validateStartValue(param1, m_dataType, dataTypeChanged);
            newStep.setRangeStartValue(objectVal);
          }
          catch (ParseException pe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("value1"); 
            error[2] = getResourceString("stepDateInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
          catch (NumberFormatException nfe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("value1"); 
            error[2] = getResourceString("stepNumberInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
          try
          {
            Object objectVal = validateEndValue(param2, m_dataType, dataTypeChanged);      
            newStep.setRangeEndValue(objectVal);
          }
          catch (ParseException pe)
          {
            String error[] = new String[3];
            error[0] = param2;
            error[1] = getResourceString("value2"); 
            error[2] = getResourceString("stepDateInvalid");
            m_fieldErrors.put("bi_value2" + sourceID, error);             
          }
          catch (NumberFormatException nfe)
          {
            String error[] = new String[3];
            error[0] = param2;
            error[1] = getResourceString("value2"); 
            error[2] = getResourceString("stepNumberInvalid"); 
            m_fieldErrors.put("bi_value2" + sourceID, error);
          }
        }
      }

      if (m_step instanceof TwoMeasConditionStep)
      {
        TwoMeasConditionStep newStep = (TwoMeasConditionStep)m_step;
  
        // Process measure.
        param = qpp.getQueryParameter("bi_measure2" + sourceID);
        MDMeasure measure = null;
        if (param != null)
        {
          DimensionMember measureMember = null;
          
          try
          {
            measureMember = DimensionMember.getDimensionMember(param);
          }
          catch (Exception ex)
          {
            String error[] = new String[3];
            error[0] = param;
            error[1] = MessageFormat.format(
                getResourceString("measure2"), new String[] { measureDimension } ); 
            error[2] = MessageFormat.format(
                getResourceString("stepMeasureInvalid"), new String[] { measureDimension } ); 
            m_fieldErrors.put("bi_measure2" + sourceID, error);
          }

          if (measureMember != null)
          {
            String measureID = measureMember.getDimMemberID();
            // validateMeasure keeps the chosen comparison measure only when its data type is
            // compatible with the first measure's m_dataType; otherwise another comparison
            // measure, or null, is substituted before the lookup and validity check.
            measureID = validateMeasure(measureID, m_dataType, ((MeasConditionStep)newStep).getMeasure());
            measure = qcc.getMeasureByUniqueID(measureID);
            
            Hashtable selectionStates = QueryBuilderUtils.getSelections(qcc.getSelectedQueryAccess());
            if (!QueryBuilderUtils.isValid(new MDMeasure[] { measure }, selectionStates))
            {
              String error[] = new String[4];
              error[0] = measureID;
              error[1] = MessageFormat.format(
                  getResourceString("measure2"), new String[] { measureDimension } ); 
              error[2] = MessageFormat.format(
                  getResourceString("stepMeasureInvalidHierarchy"), new String[] { measureDimension } ); 
              error[3] = MessageFormat.format(
                  getResourceString("stepMeasureInvalidHierDesc"), new String[] { measureDimension } );
              m_fieldErrors.put("bi_measure2" + sourceID, error);
            }

            newStep.setCmpMeasure(measureID);
          }

        }
  
        // Check to see if we need to update qdr.
        String qdrParamName = "bi_qdr2";
        OlapQDR currentQDR = newStep.getComparisonQDR();
        // The comparison QDR is rebuilt the same way as the step QDR, reading the "bi_measure2"
        // and "bi_qdr2" field families.
        newStep.setComparisonQDR(getQDR(qpp, currentQDR, measure, "bi_measure2", qdrParamName));

        // Keep the comparison QDR in line with the step QDR while the previous "same as" setting applies.
        if (newStep.isQDRSameAs())
        {
          newStep.setComparisonQDR(QueryBuilderUtils.keepOldDimensionMembers(newStep.getQDR(), newStep.getComparisonQDR()));
        }

        // The posted "same as" checkbox only counts when isQDRSameAsDisabled is false, which
        // requires the comparison QDR's dimensions to be a subset of the step QDR's, judged on the
        // QDRs as just rebuilt above.
        boolean newIsQDRSameAs = !isQDRSameAsDisabled() && qpp.getQueryParameter("bi_qdrSameAs" + sourceID) != null; // new state

        newStep.setQDRSameAs(newIsQDRSameAs);

        // After the new flag is stored the comparison QDR is realigned again, so a step that stays
        // "same as" tracks the step QDR as edited in this submission.
        if (newStep.isQDRSameAs())
        {
          newStep.setComparisonQDR(QueryBuilderUtils.keepOldDimensionMembers(newStep.getQDR(), newStep.getComparisonQDR()));
        }
        
        // Process by step type.
        if (m_step instanceof TwoMeasNumStep)
        {
          // An operator2 of -1 turns offset calculation off; any other value turns it on and
          // stores operator2 as the numeric operator. Offset and percent are only updated when the
          // second operator field was posted, and negative offsets are allowed here.
          TwoMeasNumStep newStep2 = (TwoMeasNumStep)m_step;
          newStep2.setCmpOperator(operator1);
          if (hasOp2)
          {
            if (operator2 == -1)
            {
              newStep2.setOffsetCalculated(false);
            }
            else
            {
              newStep2.setOffsetCalculated(true);
              newStep2.setNumOperator(operator2);
            }
            try
            {
              Number number = DataUtils.parseNumber(param1, getLocale(), false);
              newStep2.setOffset(number);
            }
            catch (NumberFormatException nfe)
            {
              String error[] = new String[3];
              error[0] = param1;
              error[1] = getResourceString("offset"); 
              error[2] = getResourceString("stepNumberInvalid"); 
              m_fieldErrors.put("bi_value1" + sourceID, error);
            }
            newStep2.setPercent(param3 != null);
          }
        }
        else if (m_step instanceof TwoMeasNumRangeStep)
        {
          TwoMeasNumRangeStep newStep2 = (TwoMeasNumRangeStep)m_step;
          // Unlike TwoMeasNumStep, the range offset must be non-negative; a negative value is
          // rejected with the positive-number message and the old offset stays.
          newStep2.setRangeOperator(operator1);
          try
          {
            Number number = DataUtils.parseNumber(param1, getLocale(), false);
            if (number.doubleValue() < 0)
            {
              throw new NumberFormatException();
            }
            newStep2.setOffset(number);
          }
          catch (NumberFormatException nfe)
          {
            String error[] = new String[3];
            error[0] = param1;
            error[1] = getResourceString("range"); 
            error[2] = getResourceString("stepPositiveNumberInvalid"); 
            m_fieldErrors.put("bi_value1" + sourceID, error);
          }
          newStep2.setPercent(param3 != null);
        }
      }

      if (m_step instanceof BasicFamilyStep)
      {
        // The "__currentSelection" sentinel clears family values and levels to null. Otherwise
        // every member must parse: one failure records a single error and empties the list, and an
        // empty list skips the set calls, so the step keeps its previous family values.
        if ("__currentSelection".equals(param1))
        {
          ((BasicFamilyStep)m_step).setFamilyValues(null);
          ((BasicFamilyStep)m_step).setFamilyValuesLevels(null);
        }
        else
        {
          Vector members = splitDimensionMembers(param1);
          if (members != null)
          {
            Vector dimensionMembers = new Vector();
            // get dimension members.
            try
            {
              for (int i = 0; i < members.size(); i++)
              {
                DimensionMember member = DimensionMember.getDimensionMember((String)members.elementAt(i));
                dimensionMembers.addElement(member);
              }
            }
            catch (Exception ex)
            {
              String error[] = new String[3];
              error[0] = param1;
              error[1] = getResourceString("value"); 
              error[2] = getResourceString("stepMemberInvalid"); 
              m_fieldErrors.put("bi_value1" + sourceID, error);

              // Empty collections.
              dimensionMembers.removeAllElements();
            }

            if (dimensionMembers != null && dimensionMembers.size() > 0)
            {
              Vector vMemberIDs = new Vector();
              Vector vLevels = new Vector();
              // build family values.
              for (int i = 0; i < dimensionMembers.size(); i++)
              {
                vMemberIDs.addElement(((DimensionMember)dimensionMembers.elementAt(i)).getDimMemberID());
                vLevels.addElement(((DimensionMember)dimensionMembers.elementAt(i)).getLevelName());
              }
              ((BasicFamilyStep)m_step).setFamilyValues(vMemberIDs);
              ((BasicFamilyStep)m_step).setFamilyValuesLevels(vLevels);
            }
          }


        }
                
        // Only FamilyStep takes an operator, while the include-value checkbox applies to every
        // BasicFamilyStep.
        if (m_step instanceof FamilyStep)
        {
          ((FamilyStep)m_step).setFamilyOp(operator1);
        }
        ((BasicFamilyStep)m_step).setFamilyValuesIncluded(qpp.getQueryParameter("bi_includeValue" + sourceID) != null);
      }
      else if (m_step instanceof RangeTimeStep)
      {
        // The count must have an intValue of at least 1 and is stored as an Integer; the reference
        // member comes from param2, and a parse failure records an error under "bi_value2" while
        // the old reference value and level stay.
        RangeTimeStep newStep = (RangeTimeStep)m_step;
        try
        {
          Number number = DataUtils.parseNumber(param1, getLocale(), true);
          if (number.intValue() < 1)
          {
            throw new NumberFormatException();
          }
          newStep.setNumValues(new Integer(number.intValue()));
        }
        catch (NumberFormatException nfe)
        {
          String error[] = new String[3];
          error[0] = param1;
          error[1] = getResourceString("number") ; 
          error[2] = getResourceString("stepPositiveIntegerInvalid"); 
          m_fieldErrors.put("bi_value1" + sourceID, error);
        }

        newStep.setOperatorType(operator1);

        DimensionMember refValue = null;
        // get reference value.
        try
        {
          refValue = DimensionMember.getDimensionMember(param2);
        }
        catch (Exception ex)
        {
          String error[] = new String[3];
          error[0] = param2;
          error[1] = getResourceString("value"); 
          error[2] = getResourceString("stepMemberInvalid"); 
          m_fieldErrors.put("bi_value2" + sourceID, error);
        }

        if (refValue != null)
        {
          newStep.setRefValue(refValue.getDimMemberID());
          newStep.setRefValueLevel(refValue.getLevelName());
        }
      }
      else if (m_step instanceof FirstLastStep)
      {
        // First/last steps apply the same positive-count rule as range-time steps under the
        // "number" label.
        FirstLastStep newStep = (FirstLastStep)m_step;        
        newStep.setFirstLastType(operator1);
        try
        {
          Number number = DataUtils.parseNumber(param1, getLocale(), true);
          if (number.intValue() < 1)
          {
            throw new NumberFormatException();
          }
          newStep.setNumValues(new Integer(number.intValue()));
        }
        catch (NumberFormatException nfe)
        {
          String error[] = new String[3];
          error[0] = param1;
          error[1] = getResourceString("number") ; 
          error[2] = getResourceString("stepPositiveIntegerInvalid"); 
          m_fieldErrors.put("bi_value1" + sourceID, error);
        }
        
      }
      else if (m_step instanceof MatchStep)
      {
        // The match text is stored exactly as posted, and case matching is on whenever the
        // checkbox parameter is present.
        MatchStep newStep = (MatchStep)m_step;
        newStep.setMatchType(operator1);
        newStep.setLabelType(operator2);
        newStep.setMatchText(param1);
        newStep.setMatchCase(param2 != null);
      }
      else if (m_step instanceof AttributeStep)
      {
        AttributeStep newStep = (AttributeStep)m_step;
        // Changing the attribute resets its values to an empty Vector, because earlier values
        // belong to the old attribute; only an unchanged attribute has its posted values parsed.
        boolean attributeChanged = !Utility.compareObj(qpp.getQueryParameter("bi_attribute" + sourceID), newStep.getAttribute());
        newStep.setAttribute(qpp.getQueryParameter("bi_attribute" + sourceID));
        newStep.setAttributeOp(operator1);
        
        if (attributeChanged)
        {
          // since attribute has changed, start with no attribute values.
          newStep.setAttributeValues(new Vector());
        }
        else 
        {
          // Here a member parse failure goes to the error handler rather than to m_fieldErrors, so
          // it does not block apply; the emptied list skips the set call and the old attribute
          // values stay.
          Vector members = splitDimensionMembers(param1);
          if (members != null)
          {
            Vector dimensionMembers = new Vector();
            // get dimension members.
            try
            {
              for (int i = 0; i < members.size(); i++)
              {
                DimensionMember member = DimensionMember.getDimensionMember((String)members.elementAt(i));
                dimensionMembers.addElement(member);
              }
            }
            catch (Exception ex)
            {getErrorHandler().error(ex, getClass().getName(), "processComponentInput");
              // Empty collections.
              dimensionMembers.removeAllElements();
            }

            if (dimensionMembers != null && dimensionMembers.size() > 0)
            {
              Vector vMemberIDs = new Vector();
              // build attribute values.
              for (int i = 0; i < dimensionMembers.size(); i++)
              {
                vMemberIDs.addElement(((DimensionMember)dimensionMembers.elementAt(i)).getDimMemberID());
              }
              newStep.setAttributeValues(vMemberIDs);
            }
          }

        }        
      }
    }
    catch(MetadataManagerException mdme)
    {
      getErrorHandler().error(mdme, getClass().getName(), "processComponentInput");
    }
    catch(InvalidStepArgException isae)
    {
      getErrorHandler().error(isae, getClass().getName(), "processComponentInput");
    }
    // The superclass runs after the step is updated, whether or not parsing recorded errors.
    super.processComponentInput(qpp);
  }
  
  /**
   * Applies the edited step and closes the page if the step is valid.
   */
  protected int handleApplyEditStepEvent(QueryParameterProvider qpp) throws ThinException
  {
    // Update member step members and levels using the results of our selections.
    // Get the query access object which was updated using the Source tree.
    if (m_step instanceof MemberStep)
    {
      MemberStep memberStep = (MemberStep) m_step;
      // Members are rebuilt only while the shuttle's selected list is in edit mode: they are
      // cleared, then each root-level sibling of the shuttle selection's data access contributes
      // its "value" and "levelName" metadata. A selection with no steps leaves null members, which
      // validateStep reports.
      if (m_membersShuttle.getSelectedItems().isEditMode())
      {
        memberStep.setMembers(null);
        memberStep.setLevels(null);

        QueryAccess queryAccess = m_membersShuttle.getSelectedItems().getSelectedQueryAccess();
        Selection selection = queryAccess.getSelection(m_dimension);
        if (selection.getStepCount() > 0)
        {
          DataAccess dataAccess = queryAccess.getDataAccess(selection);
          if (dataAccess != null)
          {
            try
            {
              int[] path = new int[0];  // root
              int size = dataAccess.getMemberSiblingCount(0, path, 0);
              for (int i = 0; i < size; i++)
              {
                String value = DataUtils._makeString( dataAccess.getMemberMetadata( 0, path, 0, i, "value" ) ) ;
                String levelName = DataUtils._makeString( dataAccess.getMemberMetadata( 0, path, 0, i, "levelName" ) ) ;
                memberStep.addMember(value, levelName);
              }
            }
            catch (Exception ex)
            {
              getErrorHandler().error(ex, getClass().getName(), "getMembers");
            }
          }
        }
      }
    }
    // Apply the edited selection of a saved selection step
    else if (m_step instanceof SavedSelectionStep)
    {
      SavedSelectionStep myStep = (SavedSelectionStep) m_step;
      // The nested editor's selection for the step's dimension is copied into the saved selection
      // step only while that editor is in saved-selection mode.
      if (m_editSavedSelection.isSavedSelectionMode())
      {
        Selection selection = m_editSavedSelection.getSelectedQueryAccess().getSelection(myStep.getDimension());
        try
        {
          myStep.setSelection (selection);
        }
        catch (SelectionException selex)
        {
          getErrorHandler().error(selex, getClass().getName(), "handleApplyEditStepEvent");
        }  
      }  
    }

    // When validation fails the page stays open and the recorded field errors or inline message
    // appear on the next render; on success the saved-selection editor is detached before the page
    // closes.
    if (validateStep())
    {
      if (m_step instanceof SavedSelectionStep)
      {
        removeChild(m_editSavedSelection);
      }
      setCanceled(false);
      close(qpp);
    }
    return 0;
  }
  
  //--------------------------------------------------------------------------
  //------------------------ Instance Methods --------------------------------
  //--------------------------------------------------------------------------
  
  
  
  /**
   * Returns the subject label for this step ("heading").
   */
  private String getStepType()
  {
    // Maps the step class to a heading resource key; the instanceof checks run in order, so a
    // class matching several takes the first, and an unlisted type gives null.
    if (m_step == null)
    {
      return null;
    }
    
    String key = null;
    if (m_step instanceof MemberStep)
    {
      key = "memberStepType";
    }
    else if ((m_step instanceof TopBottomStep) || (m_step instanceof TopBottomSumStep))
    {
      key = "topBottomStepType";
    }
    else if ((m_step instanceof MeasValStep) || (m_step instanceof MeasValRangeStep) ||
             (m_step instanceof TwoMeasNumStep) || (m_step instanceof TwoMeasNumRangeStep))
    {
      key = "exceptionStepType";
    }
    else if ((m_step instanceof RangeTimeStep) || (m_step instanceof FirstLastStep))
    {
      key = "timeOrdinalStepType";
    }
    else if ((m_step instanceof AllStep) || (m_step instanceof BasicFamilyStep))
    {
      key = "hierarchyStepType";
    }
    else if (m_step instanceof MatchStep)
    {
      key = "matchStepType";
    }
    else if (m_step instanceof AttributeStep)
    {
      key = "attributeStepType";
    }
    else if (m_step instanceof SavedSelectionStep)
    {
      key = "savedSelectionStepType";
    }
    if (key == null)
    {
      return null;
    }
    return getResourceString(key);
  }  

  /**
   * Returns the description for this step.
   */
  private String getStepDescription()
  {
    // Saved selection steps have no description key here, so they return null like any other
    // unlisted type.
    if (m_step == null)
    {
      return null;
    }
    
    String key = null;
    if (m_step instanceof MemberStep)
    {
      key = "introMembersDlg";
    }
    else if (m_step instanceof TopBottomStep)
    {
      key = "introTopBottomDlg";
    }
    else if (m_step instanceof TopBottomSumStep)
    {
      key = "introTopBottomSumDlg";
    }
    else if (m_step instanceof MeasValStep)
    {
      key = "introMeasValDlg";
    }
    else if (m_step instanceof MeasValRangeStep)
    {
      key = "introMeasValRangeDlg";
    }
    else if (m_step instanceof TwoMeasNumStep)
    {
      key = "introTwoMeasNumDlg";
    }
    else if (m_step instanceof TwoMeasNumRangeStep)
    {
      key = "introTwoMeasNumRangeDlg";
    }
    else if (m_step instanceof RangeTimeStep)
    {
      key = "introRangeTimeDlg";
    }
    else if (m_step instanceof FirstLastStep)
    {
      key = "introFirstLastDlg";
    }
    else if (m_step instanceof AllStep)
    {
      key = "introAllDlg";
    }
    else if (m_step instanceof FamilyStep)
    {
      key = "introFamilyDlg";
    }
    else if (m_step instanceof FamilyLevelStep)
    {
      key = "introFamilyLevelDlg";
    }
    else if (m_step instanceof MatchStep)
    {
      key = "introMatchDlg";
    }
    else if (m_step instanceof AttributeStep)
    {
      key = "introAttributeDlg";
    }
    if (key == null)
    {
      return null;
    }
    String keyVal = getResourceString(key);
    // Member steps fill their pattern with the dimension label, measure condition steps with the
    // measure dimension label, and all others return the resource text unchanged.
    if (m_step instanceof MemberStep)
    {
      return MessageFormat.format(keyVal, new String[] { m_dimensionLabel });
    }
    else if (m_step instanceof MeasConditionStep)
    {
      MetadataManager metadataManager = m_queryCustomizerContext.getMetadataManager();
      String measureDimensionLabel = null;
      try
      {
        measureDimensionLabel = metadataManager.getMeasureDimension(null).toString(m_queryCustomizerContext.getDisplayLabelType());
      }
      catch (MetadataManagerException me)
      {
        // A failed lookup is reported and the pattern is still formatted with a null label.
        getErrorHandler().error(me, getClass().getName(), "getStepDescription");
      }
      return MessageFormat.format(keyVal, new String[] { measureDimensionLabel });      
    }
    else
    {
      return keyVal;
    }
  }

  /**
   * Returns the stored array itself, or null when the field has no recorded error.
   */
  public String[] getFieldError(String fieldName)
  {
    String errors[] = (String[])m_fieldErrors.get(fieldName);
    return errors;
  }
  
  protected boolean validateStep()
  {
    QueryCustomizerContext qcc = m_queryCustomizerContext;
    MetadataManager metadataManager = qcc.getMetadataManager();
    qcc.getSelectedQueryAccess();
    // Any recorded field error fails validation before the other checks run.
    if (m_fieldErrors.size() > 0)
    {
      return false;
    }

    if (m_step instanceof SavedSelectionStep)
    {
      SavedSelectionStep mySavedStep = (SavedSelectionStep) m_step;
      Selection mySelection = mySavedStep.getSelection();
      // A saved selection step needs a selection with at least one step; otherwise the
      // "emptySavedSelection" message is set as the inline warning.
      if (mySelection == null || mySelection.getStepCount() == 0)
      {        
        m_inlineMessage = getResourceString("emptySavedSelection");
        return false;
      }
    }

    try
    {
      MDDimension mt_measureDim = metadataManager.getMeasureDimension(null);
      // bMeasureDim chooses the wording of the empty member step message: "selectMeasureStatus"
      // for the measure dimension, "selectMemberStatus" with the dimension label otherwise.
      boolean bMeasureDim = m_step.getDimension().equals(mt_measureDim.getUniqueID());
  
      if (m_step instanceof MemberStep)
      {
        MemberStep memberStep = (MemberStep) m_step;
        if (memberStep.getMembers() == null || memberStep.getMembers().size() == 0)
        {
          if (bMeasureDim)
          {
            String measureLabel = mt_measureDim.toString(m_queryCustomizerContext.getDisplayLabelType());
            m_inlineMessage = MessageFormat.format( getResourceString("selectMeasureStatus"),  
                                                    new String[] { measureLabel } );
          }
          else 
          {
            java.text.MessageFormat selectStatus = new java.text.MessageFormat(getResourceString("selectMemberStatus"));
            MDDimension mt_dimension = metadataManager.getDimensionByUniqueID(m_step.getDimension());
            m_inlineMessage = selectStatus.format(new String[] { mt_dimension.toString(m_queryCustomizerContext.getDisplayLabelType())} ); 
          }
          return false;
        }
      }
    }
    catch (Exception ex)
    {
      // Metadata or other failures here are reported and the method falls through to return true.
      getErrorHandler().error(ex, getClass().getName(), "validateStep");
    }

    return true;
    
  }
  
  void setInlineMessage(String message)
  {
    // The inline message is shown as a warning only when no field errors are recorded.
    m_inlineMessage = message;
  }

  protected void populateComponentMessageData(RenderingContext rc, BIMessageData msgData)
  {
    super.populateComponentMessageData(rc, msgData);
    // Field errors produce one main message plus a detail per field, in an order fixed by the step
    // type; addFieldErrorMessage skips fields that have no error.
    if (m_fieldErrors.size() > 0)
    {
      msgData.setMainMessage(getResourceString("editStepValidationErrors"));

      
      // TwoMeasNumRangeStep lists measure1, value1, measure2; top/bottom steps list the value
      // before the measure; every other type lists measure1, measure2, value1, value2.
      if (m_step instanceof TwoMeasNumRangeStep)
      {
        // Special case: TwoMeasNumRange lists its field errors in its own order
        addFieldErrorMessage("bi_measure1" + getEventOrigin(), msgData);
        addFieldErrorMessage("bi_value1" + getEventOrigin(), msgData);
        addFieldErrorMessage("bi_measure2" + getEventOrigin(), msgData);
      }
      else if ((m_step instanceof TopBottomStep) || (m_step instanceof TopBottomSumStep))
      {
        addFieldErrorMessage("bi_value1" + getEventOrigin(), msgData);
        addFieldErrorMessage("bi_measure1" + getEventOrigin(), msgData);
      }
      else
      {      
        addFieldErrorMessage("bi_measure1" + getEventOrigin(), msgData);        
        addFieldErrorMessage("bi_measure2" + getEventOrigin(), msgData);
        addFieldErrorMessage("bi_value1" + getEventOrigin(), msgData);
        addFieldErrorMessage("bi_value2" + getEventOrigin(), msgData);
      }
      // QDR errors from getQDR are then added: UI measure dimension fields are named with an index
      // from 0 to the array length minus one, and plain QDR fields with an index up to the QDR
      // size; names without errors are skipped.
      String[] uiMeasureDims = getQCC().getUIMeasureDimensions();
      if (m_step instanceof MeasConditionStep)
      {
        if (uiMeasureDims != null)
        {
          for (int i=0; i<uiMeasureDims.length; i++)
          {
            String errorName = "bi_measure1" + getEventOrigin() + i;  
            addFieldErrorMessage(errorName, msgData);
          }
        }
                
        for (int i=0; i<m_step.getQDR().size(); i++)
        {
          String errorName = "bi_qdr1" + getEventOrigin() + i;  
          addFieldErrorMessage(errorName, msgData);
        }
      }
      
      if (m_step instanceof TwoMeasConditionStep)
      {
        if (uiMeasureDims != null)
        {
          for (int i=0; i<uiMeasureDims.length; i++)
          {
            String errorName = "bi_measure2" + getEventOrigin() + i;  
            addFieldErrorMessage(errorName, msgData);
          }
        }
        
        for (int i=0; i<((TwoMeasConditionStep)m_step).getComparisonQDR().size(); i++)
        {
          String errorName = "bi_qdr2" + getEventOrigin() + i;  
          addFieldErrorMessage(errorName, msgData);
        }
      }  
    }
    else
    {
      if (m_inlineMessage != null)
      {
        msgData.setMessageType("warning");
        msgData.setMainMessage(m_inlineMessage);
      }
    }
  }   

  /**
   * Adds an additional detail message for the specified field to the message data.
   * @param fieldName Name of field (parameter property) for which to look up this message.
   */
  private void addFieldErrorMessage(String fieldName, BIMessageData msgData)
  {
    // The last array entry is the shown text, which is the error text for three-entry arrays and
    // the detail description for four-entry ones; errors[1] supplies the field label and the
    // message ID is the field name plus "bi_stepError".
    String errors[] = (String[])m_fieldErrors.get(fieldName);
    if (errors != null)
    {
      BIMessage msg = new BIMessage();
      msg.setError(fieldName + "bi_stepError", errors[errors.length-1], null, errors[1], null);
      msgData.addMessage(msg);
    }
  }
  
  
  public void closeChildDialog(QueryParameterProvider qpp) throws ThinException
  {
    // The active dialog is read before the superclass call so the comparison refers to the dialog
    // being closed; a confirmed error page also closes this page as applied.
    PageThinBeanUI closingDialog = getActiveChildDialog();
    super.closeChildDialog(qpp);
    if (closingDialog == m_errorPage && !m_errorPage.isCanceled())
    {
      // The error page was confirmed; close this page as well
      setCanceled(false);
      close(qpp);
    }
  }
  
  /**
   * Rebuilds a QDR from posted fields for each dimension of currentQDR except null, its measure
   * dimension and the step's own dimension. UI measure dimensions read measureParamName, origin
   * and a counter; others read qdrParamName, origin and a separate counter. Example: dimensions
   * Time, Geog, Prod with step dimension Prod and origin x read "bi_qdr1x0" and "bi_qdr1x1".
   */
  private OlapQDR getQDR(QueryParameterProvider qpp, OlapQDR currentQDR, MDMeasure measure,
        String measureParamName, String qdrParamName)
  {
    String param1 = null;

    String sourceID = getEventOrigin();
    String currentDimension = getStep().getDimension();

    String[] uiMeasureDims = getQCC().getUIMeasureDimensions();

    OlapQDR oldQDR;
    // Without a selected measure the base QDR is just the current one; with one, the measure-based
    // QDR from the selected query access is merged with the current QDR to form the base.
    if (measure == null)
    {
      oldQDR = currentQDR;
    }
    else 
    {
      QueryAccess queryAccess = m_queryCustomizerContext.getSelectedQueryAccess();
      // Get the QDR based on the selected measure
      OlapQDR measureBasedQDR = queryAccess.getQDR(measure.getUniqueID(), null, "dimName");
      // overlay it on the passed-in QDR
      oldQDR = QueryBuilderUtils.keepOldDimensionMembers(currentQDR, measureBasedQDR);
    }
    
    OlapQDR newQDR = new OlapQDR();

    int qdrIndex = 0;
    Hashtable errors = new Hashtable();
    Hashtable measureQDRParamNames = new Hashtable();
    Enumeration dims = currentQDR.getDimensions();
    while (dims.hasMoreElements())
    {
      String dim = (String)dims.nextElement();
      if (dim != null && !dim.equals(currentQDR.getMeasureDim()))
      {
        if (!dim.equals(currentDimension)) // skip the step's own dimension
        {
          boolean found = false;
          if (uiMeasureDims != null)
          {
            int uiMeasureIndex = 0;
            // The UI measure counter skips the QDR's own measure dimension, so indexes stay
            // contiguous over the remaining UI measure dimensions.
            for (int i=0; i<uiMeasureDims.length; i++)
            {
              if (!uiMeasureDims[i].equals(currentQDR.getMeasureDim()))
              {
                if (dim.equals(uiMeasureDims[i]))
                {
                  found = true;
                  param1 = qpp.getQueryParameter(measureParamName + sourceID + uiMeasureIndex);
                  // The parameter name used for each dimension is remembered so its error can
                  // later be filed under that exact field name.
                  measureQDRParamNames.put(dim, measureParamName + sourceID + uiMeasureIndex);
                  break;                
                }
                uiMeasureIndex++;
              }
            }
          }
                        
          if (!found)
          {
            param1 = qpp.getQueryParameter(qdrParamName + sourceID + qdrIndex);
            measureQDRParamNames.put(dim, qdrParamName + sourceID + qdrIndex);
            qdrIndex++;
          }
        
          if (param1 != null)
          {
            try
            {
              OlapQDRMember dimMember;
              if (param1.length() == 0)
              {
                dimMember = new OlapQDRMember(1);
              }
              else 
              {
                // get dimension members.
                DimensionMember member = DimensionMember.getDimensionMember(param1);
                dimMember = new OlapQDRMember(member.getDimMemberID(), member.getHierarchyID(), member.getLevelID());
              }
              newQDR.addIncrementalDimMemberPair(dim, dimMember);
            }
            catch (Exception ex)
            {
              // A parse failure is kept per dimension with the dimension's display label (null if
              // the lookup fails); the special value "bi_qdrVaryErr" selects the
              // "stepMemberEachInvalid" text instead of "stepMemberInvalid".
              String error[] = new String[3];
              error[0] = param1;
              try
              {
                MDDimension dimension = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(dim);
                error[1] = dimension.toString(m_queryCustomizerContext.getDisplayLabelType());
              }
              catch (MetadataManagerException mme)
              {
                getErrorHandler().error(mme, getClass().getName(), "getQDR");
              }
              error[2] = "bi_qdrVaryErr".equals(param1) ? 
                                                      getResourceString("stepMemberEachInvalid") :                                  
                                                      getResourceString("stepMemberInvalid");
              errors.put(dim, error);
            }
          }              
        }
      }
    }

    // Merge the entered members over the previous QDR.
    newQDR = QueryBuilderUtils.keepOldDimensionMembers(newQDR, oldQDR);
    
    // error management
    int qdrSize = 0;
    // Errors are moved into m_fieldErrors only for dimensions still present in the merged QDR,
    // skipping its measure dimension and the step's own dimension.
    dims = newQDR.getDimensions();
    while (dims.hasMoreElements())
    {
      String dim = (String)dims.nextElement();
      if (dim != null && !dim.equals(newQDR.getMeasureDim()) && !dim.equals(currentDimension)) 
      {
        if (errors.get(dim) != null)
        {
          m_fieldErrors.put(measureQDRParamNames.get(dim), (String[])errors.get(dim));
        }
        qdrSize++;
      }
    }

    return newQDR;
  } 

  protected int handleShowQDREvent(QueryParameterProvider qpp) 
  {
    String paramValue = qpp.getQueryParameter("bi_qdrVisible");
    if (paramValue != null && paramValue.length() == 2) // paramValue should hold two digits, one for qdr1 and one for qdr2  
    {
      int qdrNumber = (paramValue.charAt(0) == '1') ? 1 : 2;  // first digit/qdr number: '1' selects qdr 1, anything else qdr 2
      setQDRVisible(paramValue.charAt(1) == '1', qdrNumber);  // second digit/qdr visible: 1=true or 0=false
    }  
    return 0;
  }

  /**
   * Handles the back navigation to the choose step type page.
   */
  protected int handleChooseStepTypeEvent(QueryParameterProvider qpp)
  {
    // Back navigation is delegated to a RefineSelections parent; with any other parent this does
    // nothing.
    if (getParentThinBean() != null && (getParentThinBean() instanceof RefineSelections))
    {
      RefineSelections refine = (RefineSelections) getParentThinBean();
      refine.handleChooseStepTypeEvent(qpp);
    }
    return 0;
  }

  void lovCleanup()
  {
    // Releases the query access built for a member or attribute LOV and clears the field, so a
    // second call does nothing; createLOV calls this first, so at most one LOV query access is
    // held.
    if (m_lovQueryAccess != null)
    {
      m_lovQueryAccess.release();
      m_lovQueryAccess = null;
    }
  }
    
  public void cleanup()
  {
    // setStep also calls this before loading a new step; the saved-selection editor is cleaned
    // here but stays attached as a child.
    super.cleanup();
    lovCleanup();
    
    if (m_membersShuttle != null)
    {
      m_membersShuttle.cleanup();
      m_membersShuttle.getAvailableItems().setModelRequiredByState(false);
      m_membersShuttle.getSelectedItems().setModelRequiredByState(false);
    }

    if (m_editSavedSelection != null)
    {
      // Clean up detached edit step
      m_editSavedSelection.cleanup();
    }

  }
  
  /**
   * Create list of values shuttle for selecting items.
   * @param qpp
   * @return Created LOV.
   * @throws ThinException
   */
  public ChildThinBeanUI createLOV(QueryParameterProvider qpp) throws ThinException
  {
    QueryCustomizerContext qcc = m_queryCustomizerContext;
    lovCleanup();
    // The "bi_lovID" parameter picks the dialog: "bi_levels", "bi_measure1", "bi_measure2",
    // "multiple", "bi_attribute", or otherwise a "dimension;hierarchy" pair whose hierarchy part
    // is optional.
    String lov = qpp.getQueryParameter("bi_lovID");

    try
    {
      if ("bi_levels".equals(lov))
      {
        MultipleLevelsLOV newLOV = new MultipleLevelsLOV(qcc, m_dimension, m_step.getHierarchy());
        newLOV.setDimensionMemberCallback(m_callback);
        newLOV.establishBaseState();
        newLOV.establishCheckpointState();      
        return newLOV;
        
      }
      else if (lov.equals("bi_measure1") || lov.equals("bi_measure2"))
      {
        MetadataManager metadataManager = qcc.getMetadataManager();
        String measureDimension = metadataManager.getMeasureDimension(null).getUniqueID();
        if (lov.equals("bi_measure1"))
        {
          // The first measure list offers data types valid for this step and preselects its
          // current measure when it is a measure condition step.
          String[] aValidDataTypes = QueryBuilderUtils.getValidDataTypes(m_step);
          SelectItemsLOV newLOV = new SelectItemsLOV(qcc, measureDimension, null, m_dimension, aValidDataTypes);
          if (m_step instanceof MeasConditionStep)
          {
            newLOV.selectMeasure(((MeasConditionStep)m_step).getMeasure());
          }                
          newLOV.establishBaseState();
          newLOV.establishCheckpointState();      
          return newLOV;
        }
        
        // The comparison measure list needs a known m_dataType and offers only types compatible
        // with it; without a data type nothing is built and null is returned.
        if (lov.equals("bi_measure2") && (m_dataType != null))
        {
          String[] aValidDataTypes = QueryBuilderUtils.getValidDataTypes(m_dataType);
          SelectItemsLOV newLOV = new SelectItemsLOV(qcc, measureDimension, null, m_dimension, aValidDataTypes);
          if (m_step instanceof TwoMeasConditionStep)
          {
            newLOV.selectMeasure(((TwoMeasConditionStep)m_step).getCmpMeasure());
          }          
          newLOV.establishBaseState();
          newLOV.establishCheckpointState();      
          return newLOV;
        }
      }
      else if (lov.equals("multiple") && (getStep() instanceof BasicFamilyStep))
      {
        // Build a member step from the family values.
        Step lovStep = new MemberStep(getStep().getDimension(), ((BasicFamilyStep)getStep()).getFamilyValues());
        ((MemberStep)lovStep).setLevels(((BasicFamilyStep)getStep()).getFamilyValuesLevels());
        lovStep.setHierarchy(getStep().getHierarchy());
  
        // Create a new query access object, put it and the step in it, to pass to the lov.
        m_lovQueryAccess = qcc.getQueryContext().createQueryAccess();
        Selection selection = new Selection(getStep().getDimension());
        selection.setHierarchy(getStep().getHierarchy());
  
        selection.addStep(lovStep);
        m_lovQueryAccess.setSelection(selection);
        SelectItemsShuttleLOV newLOV = new SelectItemsShuttleLOV(qcc,
                                                                                                                                           getStep().getDimension(),
                                                                                                                                           m_lovQueryAccess);
        newLOV.establishBaseState();
        newLOV.establishCheckpointState();      
        return newLOV;
      }
      else if (lov.equals("bi_attribute") && (getStep() instanceof AttributeStep))
      {
        AttributeStep attributeStep = (AttributeStep)getStep();
        try
        {
          MDAttribute attribute = qcc.getMetadataManager().getAttributeByUniqueID(attributeStep.getAttribute());
          if (attribute != null)
          {
            // Attribute values are shown in the attribute's range dimension and its default
            // hierarchy, which may be null.
            MDDimension attributeDim = attribute.getRangeDimension();
            if (attributeDim != null)
            {
              String attributeDimension = attributeDim.getUniqueID(); 
              String attributeHier = null;
              MDHierarchy hier = attributeDim.getDefaultHierarchy();
              if (hier != null)
              {
                attributeHier = hier.getUniqueID();
              }
                            
              // Create a new step with the new dimension and hierarchy.
              MemberStep selectedItemsStep = new MemberStep(attributeDimension, attributeStep.getAttributeValues());
              selectedItemsStep.setHierarchy(attributeHier);
              
              m_lovQueryAccess = qcc.getQueryContext().createQueryAccess();
              Selection selection = new Selection(attributeDimension); 
              selection.setHierarchy(attributeHier);
        
              selection.addStep(selectedItemsStep);
              m_lovQueryAccess.setSelection(selection);
              SelectItemsShuttleLOV newLOV = new SelectItemsShuttleLOV(qcc, attributeDimension, m_lovQueryAccess);
              newLOV.establishBaseState();
              newLOV.establishCheckpointState();
              return newLOV;
            }
          }
          
        }
        catch (MetadataManagerException mme)
        {
          getErrorHandler().error(mme, getClass().getName(), "createLOV");
        }
        
        // create default step.
        m_lovQueryAccess = qcc.getQueryContext().createQueryAccess();
        Selection selection = new Selection(getStep().getDimension());
        selection.setHierarchy(getStep().getHierarchy());
  
        selection.addStep(getStep());
        m_lovQueryAccess.setSelection(selection);
        SelectItemsShuttleLOV newLOV = new SelectItemsShuttleLOV(qcc, 
                                                                                                                                           getStep().getDimension(), 
                                                                                                                                           m_lovQueryAccess);
        newLOV.establishBaseState();
        newLOV.establishCheckpointState();      
        return newLOV;
      } 
      else 
      {
        String hierarchy = null;
        // For example "D1;H1" opens dimension D1 in hierarchy H1 and "D1" alone uses no hierarchy;
        // text with no tokens falls through to return null.
        StringTokenizer tokenizer = new StringTokenizer(lov, ";");
        if (tokenizer.hasMoreTokens())
        {
          String dimension = tokenizer.nextToken();
          if (tokenizer.hasMoreTokens())
          {
            hierarchy = tokenizer.nextToken();
          }
          SelectItemsLOV newLOV = new SelectItemsLOV(qcc, dimension, hierarchy);
          newLOV.setVisualDeprecationEnabled(false); // keep deprecated levels available in the LOV
          newLOV.establishBaseState();
          newLOV.establishCheckpointState();      
          return newLOV;
        }
      } 
    }
    catch (NamingException ne)
    {
      getErrorHandler().error(ne, getClass().getName(), "createLOV");
    }
    catch (MetadataManagerException mme)
    {
      getErrorHandler().error(mme, getClass().getName(), "createLOV");
    }
    return null;
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    // The UI node is created on first use and reused for every later render of this page.
    if (m_UINode == null)
    {
      m_UINode = new EditStepBean(this);
    }
    return m_UINode;
  }  
  
  /**
   * Gets scalar tags for
   * button events.
   */
  public String[] getPageButtonEvents()
  {
    // The Back button, which returns to step type selection, appears only for new steps.
    if (m_bNewStep)
    {
      return new String[] {"bi_cancel",
                           "bi_chooseStepType",
                           "bi_applyEditStep"  };
    }
    else
    {
      return new String[] {"bi_cancel",
                           "bi_applyEditStep" };
    }
  }  

  /** 
   * Initialize the data from the supplied step
   * @param value Step to edit
   */
  public void setStep(Step value)
  {
    // Treats the step as an existing one that is not the first step.
    setStep(value, false, false);
  }
  
  /** 
   * Initialize the data from the supplied step
   * also set bNewStep flag.
   * @param value Step to edit
   * @param bNewStep whether the step is a new step
   * @param bFirstStep whether the step is the first step
   */
  public void setStep(Step value, boolean bNewStep, boolean bFirstStep)
  {
    // Messages and field errors of any previous step are dropped and cleanup releases earlier
    // shuttle models and LOV access before the new step is loaded.
    m_step = value;                         // source step (may be null)
    m_bNewStep = bNewStep;
    m_bFirstStep = bFirstStep;
    m_inlineMessage = null;
    m_fieldErrors.clear();
    cleanup();
    
    if (value != null)
    {
      setDimension(value.getDimension());
      if (value instanceof MemberStep)
      {
        // The shuttle works on a clone forced to the SELECT action and enabled, while m_step stays
        // the caller's step and only receives members in handleApplyEditStepEvent; if cloning
        // fails the original step is used instead.
        Step clonedStep = value;
        try
        {
          // Clone basic step properties (qdr, operators etc.).
          clonedStep = (Step)value.clone();
          clonedStep.setAction(Step.SELECT);
          clonedStep.setEnabled(true);
        }
        catch (CloneNotSupportedException cnse)
        {
          getErrorHandler().error(cnse, getClass().getName(), "setStep");
        }
        catch (InvalidStepArgException isae)
        {
          getErrorHandler().error(isae, getClass().getName(), "setStep");
        }
        
        // A new step starts with no members.
        if (m_bNewStep)
        {
          ((MemberStep)clonedStep).setMembers(new Vector());
          ((MemberStep)clonedStep).setLevels(new Vector());
        }
        
        // Create a new query access object, put it and the step in it, to pass to the shuttle.
        QueryAccess queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
        Selection selection = new Selection(clonedStep.getDimension());
        selection.setHierarchy(clonedStep.getHierarchy());
        
        selection.addStep(clonedStep);
        queryAccess.setSelection(selection);
        m_membersShuttle.getAvailableItems().setModelRequiredByState(true);
        m_membersShuttle.getSelectedItems().setModelRequiredByState(true);
        m_membersShuttle.setQueryAccess(clonedStep.getDimension(), queryAccess, true);
      }
      else if (value instanceof SavedSelectionStep)
      { 
        // A new nested editor is built for each saved selection step, using the step filter and
        // callback set before this call, fed a query access wrapping the step's selection, and
        // attached as a child.
        m_editSavedSelection = new RefineSelections();
        m_editSavedSelection.setStepFilter(m_stepFilter);
        m_editSavedSelection.setDimensionMemberCallback(m_callback);
        m_editSavedSelection.setQueryCustomizerContext(m_queryCustomizerContext);

        QueryAccess queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
        queryAccess.setSelection(((SavedSelectionStep)value).getSelection());
        m_editSavedSelection.setQueryAccess(value.getDimension(), queryAccess);
        addChild(m_editSavedSelection);
      }
      else if (value instanceof MeasConditionStep)
      {
        try
        {
          String measureID = ((MeasConditionStep)value).getMeasure();
          // The measure's data type is remembered for value parsing, operator validation and
          // comparison measure filtering in later submissions.
          m_dataType = m_queryCustomizerContext.getMeasureByUniqueID(measureID).getDataType();
        }
        catch(MetadataManagerException mdme)
        {
          getErrorHandler().error(mdme, getClass().getName(), "setStep");
        }   
      }
    }
  }
  
  protected void setDimension(String value)
  {
    try
    {
      // The label changes only when the dimension is found; a null or unknown dimension keeps the
      // previous label.
      m_dimension = value;
      if (m_dimension != null)
      {
        MetadataManager metadataManager = m_queryCustomizerContext.getMetadataManager();
        MDDimension dimension = metadataManager.getDimensionByUniqueID(m_dimension);
        if (dimension != null)
        {
          m_dimensionLabel = dimension.toString(m_queryCustomizerContext.getDisplayLabelType());
        }
      }      
    }
    catch(MetadataManagerException e)
    {
      getErrorHandler().error(e, getClass().getName(), "setDimension");
    }
  }

  public void setQueryCustomizerContext(QueryCustomizerContext value)
  {
    // A new context is passed to the shuttle and error page, any open child dialog is closed, and
    // a saved-selection editor is dropped.
    super.setQueryCustomizerContext(value);
    m_membersShuttle.setQueryCustomizerContext(value);
    m_errorPage.setQueryCustomizerContext(value);
    setChildDialog(null);
    if (m_step instanceof SavedSelectionStep && m_editSavedSelection != null)
    {
      // Remove edit step for SavedSelection.
      removeChild(m_editSavedSelection);
      m_editSavedSelection = null;
    }
  }
 
  public Step getStep()
  {
    return m_step;
  }

  public boolean isNewStep()
  {
    return m_bNewStep;
  }
    
  public boolean isFirstStep()
  {
    return m_bFirstStep;
  }
  
  public String getDataType()
  {
    return m_dataType;
  }
  
  public boolean isQDRVisible(int qdrNumber) 
  {
    // Only QDR numbers 1 and 2 exist; any other number reports false.
    switch(qdrNumber)
    {
    case 1:
      return m_qdr1Visible;
    case 2:
      return m_qdr2Visible;
    default:
      return false;
    }
  }

  /**
   * 
   * @param qdrNumber
   */
  public void setQDRVisible(boolean visible, int qdrNumber)
  {
    // Numbers other than 1 and 2 are ignored.
    switch(qdrNumber)
    {
    case 1:
      m_qdr1Visible = visible;
      break;
    case 2:
      m_qdr2Visible = visible;
      break;
    default:
      break;      
    }
  }

  public boolean isQDRSameAsDisabled()
  {
    // Every step type other than TwoMeasConditionStep, and one missing either QDR, counts as
    // disabled.
    boolean result = true;
    if (m_step instanceof TwoMeasConditionStep)
    {
      TwoMeasConditionStep twoMeasCondtionStep = (TwoMeasConditionStep)m_step;
      OlapQDR qdr1 = twoMeasCondtionStep.getQDR();
      OlapQDR qdr2 = twoMeasCondtionStep.getComparisonQDR();
      if (qdr1 != null && qdr2 != null)
      {
        // Disabled only if the comparison qdr's dimensions are not a subset of the step qdr's.
        result = !qdr2.isDimensionSubsetOf(qdr1);
      }
    }
    return result;
  }

  public String getPageButtonEventLabel(String Tag)
  {
    if (Tag == null)
    {
      return null;
    }
    if (Tag.equals("bi_cancel"))
    {
      return getResourceString("thinCancel");
    }
    else if (Tag.equals("bi_chooseStepType"))
    {
      return getResourceString("thinBack");
    }
    else if (Tag.equals("bi_applyEditStep"))
    {
      // A new step's apply button reads Finish, an existing step's reads Apply; unknown tags
      // return null.
      return m_bNewStep ? getResourceString("thinFinish") : getResourceString("thinApply");
    }
    return null;
  }
  
  public String getPageButtonEventShortDesc(String Tag)
  {
    if (Tag == null)
    {
      return null;
    }
    if (Tag.equals("bi_cancel"))
    {
      return getResourceString("thinCancelDesc");
    }
    else if (Tag.equals("bi_chooseStepType"))
    {
      return getResourceString("thinBackDesc");
    }
    else if (Tag.equals("bi_applyEditStep"))
    {
      // Mirrors getPageButtonEventLabel with the description resources.
      return m_bNewStep ? getResourceString("thinFinishDesc") : getResourceString("thinApplyDesc");
    }
    return null;
  }

  /**
   * Gets the shuttle that selects members of the members step
   * @return Shuttle.
   */
  public SelectItemsShuttle getMembersShuttle()
  {
    return m_membersShuttle;
  }
  
  public RefineSelections getEditSavedSelection()
  {
    // Null until setStep receives a saved selection step, and again after
    // setQueryCustomizerContext drops the editor.
    return m_editSavedSelection;
  }

  /**
   * Sets the step filter passed to the saved selection editor.
   */
  void setStepFilter(StepFilter stepFilter)
  {
    // Must be set before setStep to reach the nested saved-selection editor.
    m_stepFilter = stepFilter;
  }

  /**
   * Sets the callback.
   */
  void setDimensionMemberCallback(DimensionMemberCallback callback)
  {
    // Handed to the levels LOV and the saved-selection editor when they are created, so later
    // changes do not reach existing ones.
    m_callback = callback;
  }

  /**
   * Gets the callback.
   */
  public DimensionMemberCallback getDimensionMemberCallback()
  {
    return m_callback;
  }
  
  /**
   * Returns true if "qualifier varying" is legal for the hierachy we're editing.
   */
  public boolean isQualifierVariesAllowed()
  {
    // Only stored here and kept in page state under VARIES_ALLOWED_ID.
    return m_bQualifierVariesAllowed;
  }
  
  /**
   * Set to true if "qualifier varying" is legal for the hierachy we're editing.
   */
  public void setQualifierVariesAllowed(boolean value)
  {
    m_bQualifierVariesAllowed = value;
  }

  /**
   * With bDefault set, sample values replace the input: Boolean true, the "sampleStartText"
   * string, the current date, or 10000. Otherwise Boolean is true only for "bi_1", dates use the
   * locale format from QueryBuilderUtils, and numbers use DataUtils.parseNumber.
   */
  private Object validateValue(String value, String dataType, boolean bDefault) throws ParseException
  {
    if (dataType != null)
    {
      if (dataType.equals("Boolean"))
      {                                                                   
        return bDefault ? (Object)new Boolean(true) : (Object)new Boolean(
            value.equals("bi_1"));
      }
      else if (dataType.equals("String"))
      {
        return bDefault ? (Object)getResourceString("sampleStartText") : value;
      }
      else if (dataType.equals("Date"))
      {
        return bDefault ? (Object)new Date() : 
          (Object)(QueryBuilderUtils.getDateFormat(getLocale()).parse(value));
      }
      else if (QueryBuilderUtils.isNumeric(dataType))
      {
        return bDefault ? (Object)(new Double(10000)) : DataUtils.parseNumber(value, getLocale(), false);
      }
    }
    return null; // unknown data type
  }

  /**
   * Like validateValue but without a Boolean branch, so a Boolean measure yields null for the
   * range start.
   */
  private Object validateStartValue(String value, String dataType, boolean bDefault) throws ParseException
  {
    if (dataType != null)
    {
      if (dataType.equals("String"))
      {
        return bDefault ? (Object)getResourceString("sampleStartText") : value;
      }
      else if (dataType.equals("Date"))
      {
        return bDefault ? (Object)new Date() : 
          (Object)(QueryBuilderUtils.getDateFormat(getLocale()).parse(value));
      }
      else if (QueryBuilderUtils.isNumeric(dataType))
      {
        return bDefault ? (Object)(new Double(10000)) : DataUtils.parseNumber(value, getLocale(), false);
      }
    }
    return null; // unknown data type
  }

  /**
   * The default end of 20000 pairs with the start default of 10000, giving a sample numeric range
   * of 10000 to 20000; dates default to today for both ends.
   */
  private Object validateEndValue(String value, String dataType, boolean bDefault) throws ParseException
  {
    if (dataType != null)
    {
      if (dataType.equals("String"))
      {
        return bDefault ? (Object)getResourceString("sampleEndText") : value;
      }
      else if (dataType.equals("Date"))
      {
        return bDefault ? (Object)new Date() : 
          (Object)(QueryBuilderUtils.getDateFormat(getLocale()).parse(value));
      }
      else if (QueryBuilderUtils.isNumeric(dataType))
      {
        return bDefault ? (Object)(new Double(20000)) : DataUtils.parseNumber(value, getLocale(), false);
      }
    }
    return null; // unknown data type
  }
  
  /**
   * Keeps measureID when its data type is among those valid for dataType; otherwise picks a
   * comparison measure from the filtered measures of the selected query access relative to
   * currentMeasureID, and returns null when none is found or metadata fails.
   */
  private String validateMeasure(String measureID, String dataType, String currentMeasureID)
  {
    try
    {
      if (measureID != null)
      {
        MDMeasure measure = m_queryCustomizerContext.getMeasureByUniqueID(measureID);
        if (measure != null)
        {
          String[] validDataTypes = QueryBuilderUtils.getValidDataTypes(dataType);
          String type = measure.getDataType();
    
          for (int i = 0; i < validDataTypes.length; i++)
          {
            if (type.equals(validDataTypes[i]))
            {
              return measureID;
            }
          }
        }
      }
      MDMeasure measure = QueryBuilderUtils.getComparisonMeasure(QueryBuilderUtils.getFilteredMeasures(m_queryCustomizerContext.getMetadataManager(), 
          QueryBuilderUtils.getMeasureIDs(m_queryCustomizerContext.getSelectedQueryAccess()),
          m_dimension,
          QueryBuilderUtils.getValidDataTypes(dataType), 2, getErrorHandler()), currentMeasureID);
      return measure != null ? measure.getUniqueID() : null;      
    }
    catch(MetadataManagerException e)
    {
      getErrorHandler().error(e, getClass().getName(), "validateMeasure");
      return null;
    }
  }

  private Vector splitDimensionMembers(String members)
  {
    Vector split = new Vector();
    int index = 0;
    
    String remaining = members;
    // Each piece ends with and includes its "</dm>" (as DimensionMember.getXML writes a member and
    // the page posts it), else its "/>". For example "<a/><b/>" gives "<a/>" and "<b/>". Text after
    // the last end is dropped, and input with no end gives an empty vector, never null.
    String end = remaining.indexOf("</dm>") != -1 ? "</dm>" : "/>";
    while ((index = remaining.indexOf(end)) != -1)
    {
      split.addElement(remaining.substring(0, index + end.length()));  
      remaining = remaining.substring(index + end.length());
    }
    
    return split;
  }
  
  //--------------------------------------------------------------------------
  //--------------------- Stateful Interface API -----------------------------
  //--------------------------------------------------------------------------
  
  protected void _establishBaseState(boolean bCheckpointState) throws ThinException
  {
    // Snapshots every local field into the base or checkpoint state; the step is cloned so later
    // edits to m_step show up as differences, and a failed clone leaves the earlier snapshot step.
    BaseState baseState = bCheckpointState ? m_checkpointState : m_baseState;
    
    baseState.dimension = m_dimension;
    baseState.dimensionLabel = m_dimensionLabel;
    baseState.newStep = m_bNewStep;
    baseState.firstStep = m_bFirstStep;
    baseState.qdr1Visible = m_qdr1Visible;
    baseState.qdr2Visible = m_qdr2Visible;
    // The error flag records whether the error page is the active child dialog, which
    // setStateAsObjectNode uses to reopen it.
    baseState.error = (getActiveChildDialog() == m_errorPage);
    baseState.qualifierVariesAllowed = m_bQualifierVariesAllowed;    
    baseState.dataType = m_dataType;
    baseState.applyEnabled = m_applyEnabled;
    baseState.inlineMessage = m_inlineMessage;

    if (m_step == null)
    {
      baseState.step = null;
    }
    else 
    {
      try
      {
        baseState.step = (Step)m_step.clone();
      }
      catch(CloneNotSupportedException cse)
      {
        // ignore.
      }
    }
    super._establishBaseState(bCheckpointState);
  }
  /**
   * Sets the state of the page. Dimension and hierarchy must be set.
   * @param stateNode state property node.
   * @throws ThinException
   */
  public void setStateAsObjectNode(ObjectNode stateNode, boolean bCheckpointState) throws ThinException
  {
    BaseState baseState = bCheckpointState ? m_checkpointState : m_baseState;
    
    // Save the new state to member variables
    m_dimension = getStateProperty(stateNode, baseState.dimension, DIMENSION_ID);
    m_dimensionLabel = getStateProperty(stateNode, baseState.dimensionLabel, DIMENSION_LABEL_ID);
    m_bNewStep = getStateProperty(stateNode, baseState.newStep, NEW_STEP_ID);
    m_bFirstStep = getStateProperty(stateNode, baseState.firstStep, FIRST_STEP_ID);
    m_qdr1Visible = getStateProperty(stateNode, baseState.qdr1Visible, QDR1_VISIBLE_ID);
    m_qdr2Visible = getStateProperty(stateNode, baseState.qdr2Visible, QDR2_VISIBLE_ID);
    m_bQualifierVariesAllowed = getStateProperty(stateNode, baseState.qualifierVariesAllowed, VARIES_ALLOWED_ID);
    m_dataType = getStateProperty(stateNode, baseState.dataType, DATATYPE_ID);
    m_applyEnabled = getStateProperty(stateNode, baseState.applyEnabled, APPLY_ENABLED_ID);
    m_inlineMessage = getStateProperty(stateNode, baseState.inlineMessage, INLINE_MESSAGE_ID);
    
    if (getStateProperty(stateNode, baseState.error, ERROR_ID))
    {
      this.setChildDialog(m_errorPage);
    }
    else
    {
      this.setChildDialog(null);
    }
    
    // Handle step with null.
    PropertyNode stepNode = BaseStatefulThinBean.getPropertyNode(stateNode, STEP_NULL_ID);
    // No STEP_NULL_ID means the step did not differ from the snapshot, so a clone of the snapshot
    // step is restored; true restores null; false rebuilds the step from its STEP_ID node.
    if (stepNode == null)
    {
      if (baseState.step == null)
      {
        m_step = null;
      }
      else
      {
        try
        {
          m_step = (Step)(baseState.step.clone());
        }
        catch(CloneNotSupportedException cloneex)
        {
          // ignore.
        }
      }
    }
    else
    {
      if (stepNode.getValueAsBoolean())
      {
        m_step = null;
      }
      else
      {
        PropertyNode node = BaseStatefulThinBean.getPropertyNode(stateNode, STEP_ID);
        if (node != null)
        {
          ObjectNode objectNode = stateNode.getPropertyValueAsObjectNode(STEP_ID);
          m_step = StepUtilities.instantiateNewStepFromState(objectNode, m_dimension);
          m_step.setState(objectNode);
        }
      }
    }
    
    // Restore field errors.
    m_fieldErrors.clear();
    // Errors are read back from the count and indexed nodes "err0", "err1" and so on; ERROR_ID is
    // both the node name prefix and the property holding the field name, and a node with missing
    // properties is reported and skipped.
    PropertyNode errorsNode = BaseStatefulThinBean.getPropertyNode(stateNode, FIELD_ERRORS_COUNT_ID);
    if (errorsNode != null)
    {
      int cnt = errorsNode.getValueAsInteger();
      for (int i = 0; i < cnt; i++)
      {
        ObjectNode errorNode = stateNode.getPropertyValueAsObjectNode(ERROR_ID + i, true);
        try
        {
          // Restores the three- or four-entry form written by getStateAsObjectNode, keyed by the
          // field name stored under ERROR_ID.
          String errors[] = new String[errorNode.getProperty(ERROR3_ID) != null ? 4 : 3];
          errors[0] = errorNode.getPropertyValueAsString(ERROR0_ID);
          errors[1] = errorNode.getPropertyValueAsString(ERROR1_ID);
          errors[2] = errorNode.getPropertyValueAsString(ERROR2_ID);
          if (errors.length > 3)
            errors[3] = errorNode.getPropertyValueAsString(ERROR3_ID);
          m_fieldErrors.put(errorNode.getPropertyValueAsString(ERROR_ID), errors);
        }
        catch(NoSuchPropertyException nspe)
        {
          getErrorHandler().error(nspe, getClass().getName(), "setStateAsObjectNode");
        }
      }
    }

    super.setStateAsObjectNode(stateNode, bCheckpointState);
  }

  /**
   * Gets the state of the page. Dimension and hierarchy must be set.
   * @param scope scope of page (local property name)
   * @param bCheckpointState whether to compare against the checkpoint state
   * @throws ThinException
   */
  public ObjectNode getStateAsObjectNode(String scope, boolean bCheckpointState) throws ThinException
  {
    // Returns null when neither the superclass nor any local property differs from the chosen
    // snapshot.
    BaseState baseState = bCheckpointState ? m_checkpointState : m_baseState;
    
    // Get scope state of super.
    ObjectNode stateNode = super.getStateAsObjectNode(scope, bCheckpointState);
    boolean bGlobalChanged = (stateNode != null);
    if (stateNode == null)
    {
      stateNode = new ObjectNode(scope);
    }
    
    // Determine which of the locally managed properties has changed
    boolean bChanged = false;
    // The compound |= evaluates every addStateProperty call, so each changed property is written
    // even after an earlier change was found.
    bChanged |= addStateProperty(stateNode, m_dimension, baseState.dimension, DIMENSION_ID);
    bChanged |= addStateProperty(stateNode, m_dimensionLabel, baseState.dimensionLabel, DIMENSION_LABEL_ID);
    bChanged |= addStateProperty(stateNode, m_bNewStep, baseState.newStep, NEW_STEP_ID);
    bChanged |= addStateProperty(stateNode, m_bFirstStep, baseState.firstStep, FIRST_STEP_ID);
    bChanged |= addStateProperty(stateNode, m_qdr1Visible, baseState.qdr1Visible, QDR1_VISIBLE_ID);
    bChanged |= addStateProperty(stateNode, m_qdr2Visible, baseState.qdr2Visible, QDR2_VISIBLE_ID);
    bChanged |= addStateProperty(stateNode, (getActiveChildDialog() == m_errorPage), baseState.error, ERROR_ID);
    bChanged |= addStateProperty(stateNode, m_bQualifierVariesAllowed, baseState.qualifierVariesAllowed, VARIES_ALLOWED_ID);
    bChanged |= addStateProperty(stateNode, m_dataType, baseState.dataType, DATATYPE_ID);
    bChanged |= addStateProperty(stateNode, m_applyEnabled, baseState.applyEnabled, APPLY_ENABLED_ID);
    bChanged |= addStateProperty(stateNode, m_inlineMessage, baseState.inlineMessage, INLINE_MESSAGE_ID);
    
    // Add current step
    if (!Utility.compareObj(m_step, baseState.step) )
    {
      bChanged = true;
      if (m_step == null)
      {
        stateNode.addProperty(STEP_NULL_ID, true);
      }
      else
      {
        stateNode.addProperty(STEP_NULL_ID, false);
        stateNode.addProperty(STEP_ID, m_step.getState());
      }
    }

    // Add field name-error message map
    if (m_fieldErrors.size() > 0)
    {
      bChanged = true;
      int cnt = m_fieldErrors.size();
      // Add count.
      stateNode.addProperty(FIELD_ERRORS_COUNT_ID, cnt);
      
      // Add values.
      int i = 0;
      Enumeration errorEnum = m_fieldErrors.keys();
      while (errorEnum.hasMoreElements())
      {
        String errorName = (String)errorEnum.nextElement();
        String errors[] = getFieldError(errorName);
        ObjectNode errorNode = new ObjectNode(ERROR_ID + i);
        errorNode.addProperty(ERROR_ID, errorName);
        errorNode.addProperty(ERROR0_ID, errors[0]);
        errorNode.addProperty(ERROR1_ID, errors[1]);
        errorNode.addProperty(ERROR2_ID, errors[2]);
        if (errors.length > 3)
          errorNode.addProperty(ERROR3_ID, errors[3]);
        stateNode.addProperty(errorNode);
        i++;
      }
    }
    
    // Return the node
    return (bGlobalChanged || bChanged) ? stateNode : null;
  }

  //----------------------------------------------------------------------
  // Data
  //----------------------------------------------------------------------

  /**
   * Base state of this dialog 
   */
  private class BaseState
  {
    /**
     * Snapshot of the page's local fields, one kept as the base state and one as the checkpoint
     * state.
     */
    BaseState()
    {
    }
    
    public String dimension;
    public String dimensionLabel;
    public boolean newStep;
    public boolean firstStep;
    /**
     * Holds a clone, so edits to m_step never alter the snapshot.
     */
    public Step step;
    public boolean qdr1Visible;
    public boolean qdr2Visible;
    public boolean error;
    public boolean qualifierVariesAllowed;
    public String dataType;
    public boolean applyEnabled;
    public String inlineMessage;
  }

  // Member fields.
  protected String m_defaultName = "editStep";
  protected String m_dimension;
  /**
   * Used in the page titles and the member step description.
   */
  protected String m_dimensionLabel = "";   // non-null by default
  protected UINode m_UINode;
  /**
   * Defaults to true, so before setStep the button set includes Back.
   */
  protected boolean m_bNewStep = true;
  private boolean m_bFirstStep = false;
  protected Step m_step;                                                         // step being edited
  /**
   * Both QDR areas start visible; handleShowQDREvent toggles them.
   */
  protected boolean m_qdr1Visible = true;
  protected boolean m_qdr2Visible = true;
  protected SelectItemsShuttle m_membersShuttle;
  protected UnrelatedDimensionsError m_errorPage;
  /**
   * Set only for saved selection steps and dropped when the context changes.
   */
  protected RefineSelections m_editSavedSelection;
  protected boolean m_bQualifierVariesAllowed = true;
  /**
   * Data type of the first measure of a measure condition step; it drives value parsing, operator
   * validation and comparison measure choice.
   */
  protected String m_dataType;
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
  protected boolean m_applyEnabled = true;
  protected String m_inlineMessage;
  private StepFilter m_stepFilter;
  private DimensionMemberCallback m_callback;
  /**
   * Query access built for the member or attribute LOV; released by lovCleanup.
   */
  private QueryAccess m_lovQueryAccess;
  private Hashtable m_fieldErrors;

  /**
   * Short property names used in the saved page state; changing one means state written under the
   * old name is no longer read back.
   */
  private static final String APPLY_ENABLED_ID = "ae";
  private static final String DIMENSION_ID = "dim";
  private static final String DATATYPE_ID = "dt";
  private static final String FIRST_STEP_ID = "fs";
  private static final String INLINE_MESSAGE_ID = "im";
  private static final String DIMENSION_LABEL_ID = "lab";
  private static final String NEW_STEP_ID = "ns";
  private static final String STEP_NULL_ID = "sn";
  private static final String STEP_ID = "st";
  private static final String QDR1_VISIBLE_ID = "q1";
  private static final String QDR2_VISIBLE_ID = "q2";
  private static final String FIELD_ERRORS_ID = "fe";
  private static final String FIELD_ERRORS_COUNT_ID = "fc";
  private static final String ERROR0_ID = "e1";
  private static final String ERROR1_ID = "e2";
  private static final String ERROR2_ID = "e3";
  private static final String ERROR3_ID = "e4";
  private static final String ERROR_ID = "err";
  private static final String VARIES_ALLOWED_ID = "var";
  /**
   * The same literal createLOV compares against to open the family member list.
   */
  public static final String MULTIPLE = "multiple";      

}
