package oracle.dss.thin.beans.calcBuilder.template;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.BaseTimeCalcModel;

/**
 * Base class of calc templates that use lag, change over period settings.
 *
 */
public abstract class BaseTimeCalcTemplate extends BaseCalcTemplate
{
  /**
   * Constructs the template with the given port prefix.
   * @param portPrefixPar string prefix
   */
  protected BaseTimeCalcTemplate(String portPrefixPar)
  {
    super(portPrefixPar);
  }

  /**
   * Gets the calc model as a time calc model.
   * @return the time calc model
   */
  public BaseTimeCalcModel getTimeModel()
  {
    // The model each subclass constructor assigns must be a BaseTimeCalcModel, or this cast throws
    // ClassCastException.
    return (BaseTimeCalcModel)getCalcModel();
  }


  /**
   * Convenience method for creating the LOV that lists
   * members of the time dimension.
   * @return the created UI
   * @throws ThinException if an exception occurs
   */
  protected ChildThinBeanUI createTimeMemberLOV() throws ThinException
  {
    // Requires a context whose calc step has both an operand time dimension and an operand time
    // hierarchy.
    CalcStep calcStep = getCalcCustomizerContext().getCalcStep();

    String dimension = calcStep.getOperandTimeDimension().getValueString();
    String hierarchy = calcStep.getOperandTimeHierarchy().getValueString();

    // unique dim member will be encoded in the calc value
    DimensionMember member = CalcUtils.getDimMemberFromCalcValue(dimension, calcStep.getOperandDimMember());
    return createMemberLOV(dimension, hierarchy, member);
  }

  //---------------------------------------------------------------
  //          APPLY UI INPUT TO THE CALC MODEL
  //---------------------------------------------------------------
  /**
   * Applies the number of periods for calculations like lag and change over period.
   * @param input the input from the query string
   * @param eventOrigin the lov suffix
   * @param step the CalcStep object
   * @param lookupCalcStepData true if step data should be looked up in step 
   *                           (processInput), false if it should be taken 
   *                           from input (valueChanged)
   * @return boolean successFlag
   */
  protected boolean applyPeriods(QueryParameterProvider input, String eventOrigin, CalcStep step, boolean lookupCalcStepData)
  {
    boolean bSuccess = true;
    // Parameter names are a prefix plus the LOV suffix. For example, eventOrigin "x" reads
    // "bi_pdsx" and "bi_pdx".
    String text = input.getQueryParameter("bi_pds" + eventOrigin);
    String value = input.getQueryParameter("bi_pd" + eventOrigin);

    try
    {
      // Only NumberFormatException is handled. When lookupCalcStepData is false the error is
      // dropped and true is still returned.
      getTimeModel().applyPeriods(step, text, value);
    }
    catch (NumberFormatException nfe)
    {
      // report the error to the view
      if (lookupCalcStepData)
      {
        BIMessage message = new BIMessage();
        // invalid input for lag, change over period
        String fieldID = "bi_pds" + eventOrigin;
        message.setError(fieldID, getResourceString("calcPositiveNumberInvalid"), 
          null, getResourceString("TimeLagLeadLevelOption"), null);
        getValidationMessageData().addMessage(message);
        getValidationMessageData().setMainMessage(getResourceString
          ("calcTemplateValidationErrors"));
        // The rejected text is stored under the field id so the field can show what was entered.
        putValidationFieldValue(fieldID, text);
        bSuccess = false;
      }

    }

    return bSuccess;
  }

  /**
   * Applies the period type for calculations like lag and change over period.
   * @param input the input from the query string
   * @param eventOrigin the lov suffix
   * @param calcStep the CalcStep object
   * @param lookupCalcStepData true means to overwrite data in 
   *        the target member with the corresponding data in the CalcStep.
   *        false will use the data in the query string.
   */
  protected void applyPeriod(QueryParameterProvider input, String eventOrigin, CalcStep calcStep, boolean lookupCalcStepData)
  {
    String model_text_value = null;
    String query_parameter_value = input.getQueryParameter("bi_pd" + eventOrigin);
    String time_level = input.getQueryParameter("bi_tl" + eventOrigin);


    // Without lookup, the period comes only from the time level and bi_pd is not read. With
    // lookup, "lp" uses the time level, "y" gives "year", and any other or missing value passes
    // null to the model.
    if (!lookupCalcStepData)
    {
      // case where not look up in calcstep
      model_text_value = getPeriod(time_level);

    }
    else
    {
      // case where lookup in calcstep
      if (query_parameter_value != null)
      {
        if (query_parameter_value.equals("lp"))
        {
          //member
          model_text_value = getPeriod(time_level);
        }
        else if (query_parameter_value.equals("y"))
        {
          model_text_value = "year";
        }
      }
    }
    getTimeModel().applyPeriod(calcStep,model_text_value);

  } //end of applyPeriod

  /**
   * Get the PERIOD value based on the time level 
   *
   * @param param the value of the date level.
   * @return the period string
   */
  protected String getPeriod(String param)
  {
    String time = null;
    // param must not be null. "__separator" maps to "period", a value starting with "md_" such as
    // "md_Month" maps to "level", and anything else such as "Quarter" is returned unchanged.
    if (param.equals("__separator"))
    {
      time = "period";
    }
    else if (param.startsWith("md_"))
    {
      time = "level";
    }
    else
    {
      time = param;
    }

    return time;
  }

  /**
   * Applies the start period for a MovingDataCalcTemplate object.
   * @param input the input from the query string
   * @param eventOrigin the lov suffix
   * @param step the CalcStep entry
   * @param lookupCalcStepData true if step data should be looked up in step 
   *                           (processInput), false if it should be taken 
   *                           from input (valueChanged)
   * @return boolean successFlag
   */
  protected boolean applyStartPeriod(QueryParameterProvider input, 
                                     String eventOrigin, 
                                     CalcStep step, 
                                     boolean lookupCalcStepData)
  {
    // Same pattern as applyPeriods: a NumberFormatException is reported only when
    // lookupCalcStepData is true, otherwise true is returned.
    boolean bSuccessFlag = true;
    String text = input.getQueryParameter("bi_sp" + eventOrigin);

    try
    {
      getTimeModel().applyStartPeriod(step, text);
    }
    catch (NumberFormatException nfe)
    {
      // report the error to the view
      if (lookupCalcStepData)
      {
        BIMessage message = new BIMessage();
        String fieldID = "bi_sp" + eventOrigin;
        // invalid input for start period
        message.setError(fieldID, getResourceString("calcPositiveNumberInvalid"), 
          null, getResourceString("MovingIncludePrevious"), null);

        getValidationMessageData().addMessage(message);
        getValidationMessageData().setMainMessage(getResourceString
          ("calcTemplateValidationErrors"));
        putValidationFieldValue(fieldID, text);
        bSuccessFlag = false;
      }
    }

    return bSuccessFlag;
  }

  /**
   * Applies the reset value for a change over period calc.
   * @param input the input from the query string
   * @param eventOrigin the lov suffix
   * @param step the CalcStep entry
   */
  protected void applyReset(QueryParameterProvider input, String eventOrigin, CalcStep step)
  {
    String text = input.getQueryParameter("bi_rs" + eventOrigin);
    // Only the presence of the parameter matters. Any value, even an empty one, means true, and
    // absence means false.
    getTimeModel().applyReset(step,text != null);

  }

  
  /**
   * Start period invalid
   */
  public static final Integer STARTPERIOD_INVALID = new Integer(0);

  /**
   * Periods invalid
   */
  public static final Integer PERIODS_INVALID = new Integer(1);

  /**
   * The three codes are separate Integer instances, so compare them with equals rather than ==.
   */
  public static final Integer PERIODLEVEL_SEPARATOR_INVALID = new Integer(2);

}
