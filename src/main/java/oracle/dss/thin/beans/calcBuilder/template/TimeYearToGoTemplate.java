/*
 * Applies posted year-to-go settings to the context's TimeYearToGoStep. processComponentInput acts
 * only for a step of that type when bi_pi is present. It applies the dimension, hierarchy and
 * level, then the operands, may copy the operand to the target, and finally applies the format.
 * bi_upVal events return 0 without reaching the base handler.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.TimeYearToGoStep;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.TimeYearToGoModel;

/**
 * Template for setting the parameters of TimeYearToGoStep.
 */

public class TimeYearToGoTemplate extends BaseTimeCalcTemplate
{

  public TimeYearToGoTemplate()
  {
    super("tg");
    m_calcModel = new TimeYearToGoModel();
  }

  public TimeYearToGoModel getTimeYearToGoModel()
  {
    return (TimeYearToGoModel)getCalcModel();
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
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeYearToGoStep)
    {
      String eventIndex = getEventOrigin();
      String pi = page.getQueryParameter("bi_pi" + eventIndex);
      if( pi == null) return;
      TimeYearToGoStep tgStep = (TimeYearToGoStep)getCalcCustomizerContext().getCalcStep();
      try
      {
        // A metadata failure is logged and rethrown as ThinException before any operand is
        // applied.
        applyDimHierLevel(page, eventIndex, tgStep, true);
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "processInput()" );
        throw new ThinException( e.getMessage(), e );
      }
      applyQDROperands(page, eventIndex, tgStep);

      // When bi_ptg1 is posted, the target is set to the operand. This must come after
      // applyQDROperands so that the operand just applied is the one copied.
      if( page.getQueryParameter("bi_ptg1" + eventIndex) != null)
      {
        tgStep.setOperandTarget(tgStep.getOperand());
      }
      applyFormat(page, eventIndex, tgStep);
    }
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new TimeYearToGoTemplateBean(this);
  }
}
