/*
 * Copies posted time-cumulative-total settings onto the context's TimeCumulativeTotalStep and
 * supplies its operand to error messages. processComponentInput does nothing unless the step has
 * that type and bi_pi is present. It then applies the dimension, hierarchy and level, the first
 * operand, the member type and the format, in that order. populateComponentMessageData reports
 * errors for the single operand, if there is one.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.TimeCumulativeTotalModel;

/**
 * Template for setting the parameters of TimeCumulativeTotalStep.
 */

public class TimeCumulativeTotalTemplate extends BaseTimeCalcTemplate
{
  public TimeCumulativeTotalTemplate()
  {
    super("tc");
    m_calcModel = new TimeCumulativeTotalModel();
  }

  public TimeCumulativeTotalModel getTimeCumulativeTotalModel()
  {
    return (TimeCumulativeTotalModel)getCalcModel();
  }

  public void processComponentInput(QueryParameterProvider page) throws ThinException
  {
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeCumulativeTotalStep)
    {
      String eventIndex = getEventOrigin();
      String pi = page.getQueryParameter("bi_pi" + eventIndex);
      if( pi == null) return;

      TimeCumulativeTotalStep tcStep = (TimeCumulativeTotalStep)getCalcCustomizerContext().getCalcStep();
      try
      {
        // A metadata failure is logged and rethrown as ThinException, so nothing after it is
        // applied.
        applyDimHierLevel(page, eventIndex, tcStep, true);
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "processInput()" );
        throw new ThinException( e.getMessage(), e );
      }
      applyOperand0(page, eventIndex, tcStep);
      applyMemberType(page, eventIndex, tcStep);
      // Must follow applyMemberType, because the operand member is copied from the member type
      // just set.
      tcStep.setOperandMember(tcStep.getOperandMemberType());
      applyFormat(page, eventIndex, tcStep);
    }
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new TimeCumulativeTotalTemplateBean(this);
  }

  protected void populateComponentMessageData( RenderingContext rc, BIMessageData bd )
  {
    super.populateComponentMessageData( rc, bd );
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeCumulativeTotalStep )
    {
      TimeCumulativeTotalStep calcStep = (TimeCumulativeTotalStep)getCalcCustomizerContext().getCalcStep();
      // The vector stays empty when the step has no operand, so addOperandErrors sees zero
      // operands.
      Vector v = new Vector(1);
      CalcValue op = calcStep.getOperand();
      if (op != null)
        v.add(op);
      addOperandErrors( v, bd, "OneOperand" );
    }
  }
}
