/*
 * Binds request parameters from the simple math page onto the SimpleMathCalcStep held by the
 * CalcCustomizerContext, and reports input errors. processComponentInput runs an unforced
 * _validate whenever the first operand is posted. _validate builds the operand list in order: the
 * first member, then a second member or a typed number, chosen by the bi_isNop switch. Numbers are
 * parsed with the context locale. When validation is forced, processNumericError records a zero
 * divisor for division, or an unparsable number, against the bi_nop1 field. The shared step is
 * changed in place, so later rendering and message population read the same object.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.SimpleMathModel;

/**
 * Template for setting the parameters of SimpleMathCalcStep.
 */

public class SimpleMathTemplate extends BaseCalcTemplate
{
  public static final Integer OPERAND1_INVALID = new Integer(0);

  public SimpleMathTemplate()
  {
    super("sm");
    // Pairs the "sm" prefix given to the base template with the model that getSimpleMathModel
    // casts back.
    m_calcModel = new SimpleMathModel();
  }

  public SimpleMathModel getSimpleMathModel()
  {
    return (SimpleMathModel)getCalcModel();
  }

  public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException
  {
    super.setCalcCustomizerContext(context);
  }

  public void processComponentInput(QueryParameterProvider page) throws ThinException
  {
    String eventIndex = getEventOrigin();

    String op0 = page.getQueryParameter("bi_op0" + eventIndex);
    // Validation runs unforced here, so a zero divisor or a bad number produces no error message;
    // only a posted first operand triggers it.
    if (op0 != null)
    {
        _validate(page,false);
    }
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new SimpleMathTemplateBean(this);
  }

  protected boolean _validate(QueryParameterProvider page, boolean force) throws ThinException
  {
    clearValidationData();
    boolean result = true;

    if ( getCalcCustomizerContext().getCalcStep() instanceof SimpleMathCalcStep )
    {
      SimpleMathCalcStep smStep = (SimpleMathCalcStep)getCalcCustomizerContext().getCalcStep();

      String eventIndex = getEventOrigin();

      applyOperator(page, eventIndex, smStep);

      //set operatorList
      smStep.setOperandOperators(getSimpleMathModel().type2OperatorList(smStep.getType()));

      String dimId = null;
      try
      {
        dimId = getCalcModel().getMeasureDimensionID();
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "_validate()" );
        throw new ThinException( e.getMessage(), e );
      }
      // The collected list replaces the step's operands as a whole, in the order first member,
      // second member, number.
      List opList = new ArrayList();

      String mem = getMemberParameter(page, "bi_op0" + eventIndex);
      if( mem != null)
        opList.add(CalcUtils.getOperandCalcValue(dimId, smStep.getDimension(), mem));

      String mem1 = getMemberParameter(page, "bi_op1" + eventIndex);

      String isNumericOperand1 = page.getQueryParameter("bi_isNop" + eventIndex);
      // A null switch lets both the member branch and the number branch run, so both may be added;
      // "bi_0" picks only the member and "bi_1" only the number.
      if( mem1 != null && (isNumericOperand1 == null || isNumericOperand1.equals("bi_0")))
      {
        opList.add(CalcUtils.getOperandCalcValue(dimId, smStep.getDimension(), mem1));
      }

      String num = page.getQueryParameter("bi_nop1" + eventIndex);
      // Example: a division step, bi_nop1 "0" and force true make isDivideByZero return true; the
      // error is recorded, and no numeric operand is added, so only the member operands remain.
      if( num != null && (isNumericOperand1 == null || isNumericOperand1.equals("bi_1")))
      {
        Double numDouble = DataUtils.parseDouble(num, getCalcCustomizerContext().getLocale());
        if (force && isDivideByZero(smStep, numDouble))
        {
          processNumericError(smStep, "calcDivideByZero", eventIndex, num);
          result = false;
        }
        else
        {
          // When unforced, an unparsable number still adds a CalcValue holding null; when forced,
          // calcNumberInvalid is also recorded.
          if (numDouble == null && force)
          {
            processNumericError(smStep, "calcNumberInvalid", eventIndex, num);
            result = false;
          }

          opList.add(new CalcValue(numDouble, Double.class));
        }
      }

      smStep.setOperands(new CalcValue(opList));

      applyFormat(page, eventIndex, smStep);
    }
    return result;
  }

  /**
   * Builds one error for the numeric field. The label names the power for exponent, the divisor
   * for remainder, and the operand otherwise. The raw text is stored under the same field id; a
   * null step adds nothing.
   */
  protected void processNumericError(CalcStep calcStep, String desc1,
                                     String eventIndex, String stringValue)
  {
    String operationType = null;
    if (calcStep != null)
    {
      if (calcStep.getType() == CalcStep.CALCTYPE_EXPONENT)
      {
        operationType = getResourceString("ExponentPower" );
      }
      else if (calcStep.getType() == CalcStep.CALCTYPE_REMAINDER)
      {
        operationType = getResourceString("RemainderDivisor");
      }
      else
        operationType = getResourceString("SimpleMathOperand" );

      BIMessage msg = new BIMessage();
      String srcId = "bi_nop1" + eventIndex;
      msg.setError(srcId, getResourceString( desc1 )
                   ,null, operationType, null);
      getValidationMessageData().addMessage( msg );
      getValidationMessageData().setMainMessage( getResourceString( "calcTemplateValidationErrors" ) );
      putValidationFieldValue(srcId, stringValue);
    }
  }
  /**
   * True only for a division step with a non-null value equal to zero; both 0.0 and -0.0 compare
   * equal to 0.
   */
  protected boolean isDivideByZero(SimpleMathCalcStep smStep, Double numDouble)
  {
    boolean result = false;
    if (smStep != null && numDouble != null)
      if (smStep.getType() == CalcStep.CALCTYPE_DIVISION && numDouble.doubleValue() == 0)
        result = true;
    return result;
  }
  protected void populateComponentMessageData( RenderingContext rc, BIMessageData bd )
  {
    super.populateComponentMessageData( rc, bd );
    if ( getCalcCustomizerContext().getCalcStep() instanceof SimpleMathCalcStep )
    {
      SimpleMathCalcStep smCalcStep = (SimpleMathCalcStep)getCalcCustomizerContext().getCalcStep();
      List v = getOperandList(smCalcStep);
      addOperandErrors(v, bd, "TwoOperand");
    }
  }
}
