/*
 * Builds a CalcStep for a numeric step type code. getCalcStep drops codes that CalcStep.isType
 * rejects, then sends each group of codes to a family builder. That builder picks the concrete
 * step class, sets the type code and a default or percent number format, and for some codes stores
 * an XML tag mapping. Codes 400 to 406, 605 and any other unlisted code give null. A non-empty
 * dimension type is applied last to whatever step was built.
 */
package oracle.dss.datautil;

import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcStepAttribute;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.selection.calcStep.RelationshipIndexStep;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.selection.calcStep.TimeYearToDateStep;

/**
 *  Creates CalcStep objects for a given step type, with default number formats
 *
 */
public class CalcStepUtils
{

  public static final String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";
  public static final String DEFAULT_NUMBER_FORMAT_TYPE = NUMBER_FORMAT_TYPE_BIBEANS;
  public static final String DEFAULT_NUMBER_FORMAT_STRING = /*NLSMSG*/"999G990D99";

  /**
   * The percent format uses the same format type as the default format; only the pattern string
   * differs.
   */
  public static final String PERCENT_NUMBER_FORMAT_TYPE = NUMBER_FORMAT_TYPE_BIBEANS;
  public static final String PERCENT_NUMBER_FORMAT_STRING = /*NLSMSG*/"999G990D99V99%";

  
  public static CalcStep getCalcStep( int type )
  {
    // Passing null as the dimension means the created step's dimension is left as its constructor
    // set it.
    return getCalcStep(type, null);
  }
   
  public static CalcStep getCalcStep( int type, String dimensionType )
  {
    CalcStep step = null;
    // Codes CalcStep.isType accepts but the switch does not list, such as 605, still end up null
    // through the default branch.
    if ( !CalcStep.isType(type) )
    {
      return step;
    }
    switch(type)
    {
    // Arithmetic steps
    case 200:
    case 201:
    case 202:
    case 203:
    case 204:
    case 205:
    case 206:
    case 207:
    case 208:
      step = getArithmeticCalcStep(type);
      break;
    case 300:
      step = getCustomCalcStep(type);
      break;
    // No step is created for these types
    case 400:
    case 401:
    case 402:
    case 403:
    case 404:
    case 405:
    case 406:
      break;
    // Relationship steps
    case 500:
    case 501:
    case 502:
    case 503:
    case 504:
    case 505:
    case 506:
    case 507:
    case 508:
      step = getRelCalcStep(type);
      break;
    // Time series steps
    case 600:
    case 601:
    case 602:
    case 603:
    case 604:
    case 606:
    case 607:
    case 608:
    case 609:
    case 610:
    	step = getTimeSeriesCalcStep(type);
    	break;
    default:
      step = null;
    }
    
    // Set default dimension.
    if ( step != null )
    {
        // A null or empty dimension type is ignored rather than set, so both give the same result.
        if ( dimensionType != null && dimensionType.length() > 0 )
        {
            step.setDimension(dimensionType);
        }
    }
    
    return step;
  }
  
  protected static CalcStep getArithmeticCalcStep( int type )
  {
    CalcStep step = new SimpleMathCalcStep();
    if ( step != null )
    {
      step.setType(type);
      setNumberFormatDefault(step);
    }
    return step;
  }
  
  protected static CalcStep getCustomCalcStep( int type )
  {
    CalcStep step = new CustomStep();
    if ( step != null )
    {
      step.setType(type);
      setNumberFormatDefault(step);
      // The type is set before the XML mapping is added, and the mapping uses that same code.
      setCalcTypeXML(step, type, "CUSTOM");
    }
    return step;
  }

  // CalcStep has no XML name for this type: the step carries it in its attribute bag, both ways
  protected static void setCalcTypeXML( CalcStep step, int type, String xmlTag )
  {
    // Any exception from building or storing the attributes is rethrown unchecked, so getCalcStep
    // can fail with IllegalStateException.
    try
    {
      CalcStepAttribute toXML = new CalcStepAttribute();
      toXML.setCalcTypeXML(type, xmlTag);
      CalcStepAttribute fromXML = new CalcStepAttribute();
      fromXML.setXMLCalcType(xmlTag, type);
      step.getCalcStepAttributeBag().setAttribute(toXML);
      step.getCalcStepAttributeBag().setAttribute(fromXML);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  protected static CalcStep getRelCalcStep( int type )
  {
    CalcStep step = null;
    switch(type)
    {
    // Code 501 gives an index step, 502 to 504 a relationship step with percent format, 505 a rank
    // step and 507 a share step. Any other code, such as 500, 506 or 508, gets a plain
    // relationship step with the default format.
    case 501:
      step = new RelationshipIndexStep();
      setNumberFormatDefault(step);
      break;
    case 502:
    case 503:
    case 504:
      step = new RelationshipCalcStep();
      setNumberFormatPercent(step);
      break;
    case 505:
      step = new RankStep();
      setNumberFormatDefault(step);
      break;
    case 507:
      step = new RelationshipShareStep();
      setNumberFormatDefault(step);
      break;
    default:
      step = new RelationshipCalcStep();
      setNumberFormatDefault(step);
      break;
    }
    if ( step != null )
    {
      step.setType(type);
    }
    // Only the code equal to CalcStep.CALCTYPE_PERCENTDIFFERENCE gets a tag mapping, added after
    // setType so both carry the same code.
    if ( type == CalcStep.CALCTYPE_PERCENTDIFFERENCE )
      setCalcTypeXML(step, type, "PERCENTDIFFERENCE");
    return step;
  }

  protected static CalcStep getTimeSeriesCalcStep( int type )
  {
    CalcStep step = null;
    switch(type)
    {
    // 600, 602 and 603 share the lag/lead class and default format, while 601 uses the same class
    // with the percent format.
    case 600:
    case 602:
    case 603:
      step = new TimeLagLeadStep();
      setNumberFormatDefault(step);
      break;
    case 601:
    	step = new TimeLagLeadStep();
    	setNumberFormatPercent(step);
    	break;
    case 604:
      step = new TimeYearToDateStep();
      setNumberFormatDefault(step);
      break;
    case 606:
    case 607:
    case 608:
    case 609:
      step = new TimeMovingStep();
      setNumberFormatDefault(step);
      break;
    case 610:
      step = new TimeCumulativeTotalStep();
      setNumberFormatDefault(step);
      break;
    default:
      break;
    }
    // The step is null only when no case matched. Then setType is skipped and null goes back to
    // the caller.
    if ( step != null )
    {
      step.setType(type);
    }
    return step;
  }
  
  protected static void setNumberFormatDefault( CalcStep step )
  {
    // Both format helpers do nothing on null and set the pattern string before the format type.
    if ( step != null )
    {
      step.setNumberFormatString(DEFAULT_NUMBER_FORMAT_STRING);
      step.setNumberFormatType(DEFAULT_NUMBER_FORMAT_TYPE);
    }
  }
  
  protected static void setNumberFormatPercent( CalcStep step )
  {
    if ( step != null )
    {
      step.setNumberFormatString(PERCENT_NUMBER_FORMAT_STRING);
      step.setNumberFormatType(PERCENT_NUMBER_FORMAT_TYPE);
    }
  }

}
