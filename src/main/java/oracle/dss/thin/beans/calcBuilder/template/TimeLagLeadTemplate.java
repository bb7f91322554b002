/*
 * Applies posted lag/lead settings to the context's TimeLagLeadStep and checks them when
 * validation is forced. processComponentInput is guarded by the step type and the bi_pi parameter.
 * It sets the step type from bi_type, then applies the dimension, hierarchy, level, operand,
 * period, periods, reset and format. _validate applies the periods again with checking on, and
 * rejects the separator entry of the level list. It chooses an ahead or ago message by the
 * lead/lag type. The bi_upVal event is answered here without reaching the base handler.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.TimeLagLeadModel;

/**
 * Template for setting the parameters of TimeLagLeadStep.
 */

public class TimeLagLeadTemplate extends BaseTimeCalcTemplate
{
  public TimeLagLeadTemplate()
  {
    super("tl");
    m_calcModel = new TimeLagLeadModel();
  }

  public TimeLagLeadModel getTimeLagLeadModel()
  {
    return (TimeLagLeadModel)getCalcModel();
  }

  public int handleComponentEvent(QueryParameterProvider page) throws ThinException
  {
    // The bi_upVal event returns 0 at once; every other event goes to the base class.
    String cmd = page.getQueryParameter("event");
    if (cmd.equals("bi_upVal") )
    {
      return 0;
    }

    return super.handleComponentEvent(page);
  }

  public void processComponentInput(QueryParameterProvider page) throws ThinException
  {
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeLagLeadStep)
    {
      String eventIndex = getEventOrigin();
      String pi = page.getQueryParameter("bi_pi" + eventIndex);
      if( pi == null) return;
      TimeLagLeadStep tlStep = (TimeLagLeadStep)getCalcCustomizerContext().getCalcStep();

      String opString = page.getQueryParameter("bi_type" + eventIndex);
      if (opString != null)
      {
        // Integer.valueOf throws NumberFormatException for a non-numeric value. The type is set
        // before any other field is applied.
        tlStep.setType(Integer.valueOf(opString));
      }

      try
      {
        applyDimHierLevel(page, eventIndex, tlStep, true);
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "processInput()" );
        throw new ThinException( e.getMessage(), e );
      }
      applyOperand0(page, eventIndex, tlStep);
      applyPeriod(page, eventIndex, tlStep, true);
      // Periods are applied here without checking; _validate repeats the call with checking on.
      applyPeriods(page, eventIndex, tlStep, false);
      applyReset(page, eventIndex, tlStep);
      applyFormat(page, eventIndex, tlStep);
    }
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new TimeLagLeadTemplateBean(this);
  }

  //The periods and level fields are only checked when validation is forced.
  protected boolean _validate(QueryParameterProvider page, boolean force) throws ThinException
  {
    clearValidationData();
    boolean result = true;

    if ( force )
    {

      if ( getCalcCustomizerContext().getCalcStep() instanceof TimeLagLeadStep)
      {
        String eventIndex = getEventOrigin();
        TimeLagLeadStep tlStep = (TimeLagLeadStep)getCalcCustomizerContext().getCalcStep();
        // The result of the forced applyPeriods becomes the starting result; a separator level can
        // still turn it false.
        result = applyPeriods(page, eventIndex, tlStep, true);

        String tlType = page.getQueryParameter("bi_tl" + eventIndex);
        if( tlType.equals("__separator"))
        {
          BIMessage msg = new BIMessage();
          String key = null;
          // A lead step gets the periods-ahead message; any other type gets the periods-ago
          // message.
          if (tlStep.getType() == CalcStep.CALCTYPE_LEAD)
            key = "calcLevelPeriodsAheadInvalid";
          else
            key = "calcLevelPeriodsAgoInvalid";

          msg.setError("bi_tl" + eventIndex, getResourceString(key), null,
            getResourceString("TimeLagLeadLevelOption"), null);
          getValidationMessageData().addMessage(msg);
          getValidationMessageData().setMainMessage(getResourceString("calcTemplateValidationErrors"));
          result = false;
        }
      }
    }

    return result;
  }

  protected void populateComponentMessageData( RenderingContext rc, BIMessageData bd )
  {
    super.populateComponentMessageData( rc, bd );
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeLagLeadStep )
    {
      TimeLagLeadStep calcStep = (TimeLagLeadStep)getCalcCustomizerContext().getCalcStep();
      Vector v = new Vector(1);
      // The measure is reported as the single operand; nothing is added when it is null.
      CalcValue op = calcStep.getMeasure();
      if (op != null)
        v.add(op);
      addOperandErrors( v, bd, "OneOperand" );
    }
  }
}
