/*
 * Applies posted moving-calculation settings to the context's TimeMovingStep, and checks the start
 * period when validation is forced. processComponentInput is guarded by the step type and bi_pi.
 * It applies the operator, dimension, hierarchy and level, the operand, a period in AW mode only,
 * the start period, the reset and the format. _validate repeats applyStartPeriod with checking on
 * and, in AW mode only, rejects the separator level entry. validatePrevious always returns true,
 * and bi_upVal events return 0 without the base handler.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.TimeMovingModel;

/**
 * Template for setting the parameters of TimeMovingStep.
 */

public class TimeMovingTemplate extends BaseTimeCalcTemplate
{
  public TimeMovingTemplate()
  {
    super("tm");
    m_calcModel = new TimeMovingModel();
  }

  public TimeMovingModel getTimeMovingModel()
  {
    return (TimeMovingModel)getCalcModel();
  }

  public int handleComponentEvent(QueryParameterProvider page) throws ThinException
  {
    String cmd = page.getQueryParameter("event");
    if (cmd.equals("bi_upVal") )
    {
      return 0;
    }

    return super.handleComponentEvent(page);
  }

  public void processComponentInput(QueryParameterProvider page) throws ThinException
  {
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeMovingStep)
    {
      String eventIndex = getEventOrigin();
      // The step is cast before the bi_pi check, but it is not changed when that parameter is
      // absent.
      TimeMovingStep tmStep = (TimeMovingStep)getCalcCustomizerContext().getCalcStep();
      String pi = page.getQueryParameter("bi_pi" + eventIndex);
      if( pi == null) return;
      applyOperator(page, eventIndex, tmStep);
      try
      {
        applyDimHierLevel(page, eventIndex, tmStep, true);
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "processInput()" );
        throw new ThinException( e.getMessage(), e );
      }
      applyOperand0(page, eventIndex, tmStep);
      // The single period field is applied only in AW mode; the start period is applied in every
      // mode.
      if(getCalcCustomizerContext().isAwMode())
          applyPeriod(page, eventIndex, tmStep, false);
      // Passed false, so no check is made here; _validate calls it again with true.
      applyStartPeriod(page, eventIndex, tmStep, false);
      applyReset(page, eventIndex, tmStep);
      applyFormat(page, eventIndex, tmStep);
    }
  }

  public boolean validatePrevious( QueryParameterProvider page )
    throws ThinException
  {
    // Moving back is never blocked, whatever the page holds.
    return true;
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new TimeMovingTemplateBean(this);
  }

  protected boolean _validate(QueryParameterProvider page, boolean force) throws ThinException
  {
      clearValidationData();
    boolean result = true;

    if ( force )
    {

      if ( getCalcCustomizerContext().getCalcStep() instanceof TimeMovingStep)
      {
          String eventIndex = getEventOrigin();
          TimeMovingStep tmcStep = (TimeMovingStep)getCalcCustomizerContext().getCalcStep();
          // The start-period check sets the result; outside AW mode it is the only check.
          result = applyStartPeriod(page, eventIndex, tmcStep, true);
          if(getCalcCustomizerContext().isAwMode())
          {
            String tlType = page.getQueryParameter("bi_tl" + eventIndex);
            // Choosing the separator entry is reported as an error on the bi_tl field, labelled
            // with the include-previous option.
            if( tlType.equals("__separator"))
            {
              BIMessage msg = new BIMessage();
              msg.setError("bi_tl" + eventIndex, getResourceString("calcLevelPeriodsInvalid"), null,
                getResourceString("MovingIncludePrevious"), null);
              getValidationMessageData().addMessage(msg);
              getValidationMessageData().setMainMessage(getResourceString("calcTemplateValidationErrors"));
              result = false;
            }
          }
      }
    }

    return result;
  }

  protected void populateComponentMessageData( RenderingContext rc, BIMessageData bd )
  {
    super.populateComponentMessageData( rc, bd );
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeMovingStep )
    {
      TimeMovingStep calcStep = (TimeMovingStep)getCalcCustomizerContext().getCalcStep();
      // The vector is empty when the step has no measure, so addOperandErrors gets zero operands.
      Vector v = new Vector(1);
      CalcValue op = calcStep.getMeasure();
      if (op != null)
        v.add(op);
      addOperandErrors( v, bd, "OneOperand" );
    }
  }
}
