/*
 * Applies posted year-to-date settings to the context's TimeYearToDateStep and reports operand
 * errors for its measure. processComponentInput acts only when the step has that type and bi_pi is
 * present. It then applies the dimension, hierarchy and level, the operand and the format.
 * bi_upVal events return 0 without calling the base handler.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeYearToDateStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.TimeYearToDateModel;

/**
 * Template for setting the parameters of TimeYearToDateStep.
 */

public class TimeYearToDateTemplate extends BaseTimeCalcTemplate
{
  public TimeYearToDateTemplate()
  {
    super("td");
    m_calcModel = new TimeYearToDateModel();
  }

  public TimeYearToDateModel getTimeYearToDateModel()
  {
    return (TimeYearToDateModel)getCalcModel();
  }

  public int handleComponentEvent(QueryParameterProvider page) throws ThinException
  {
    // Any event other than bi_upVal is passed to the base class.
    String cmd = page.getQueryParameter("event");
    if (cmd.equals("bi_upVal") )
    {
      return 0;
    }

    return super.handleComponentEvent(page);
  }

  public void processComponentInput(QueryParameterProvider page) throws ThinException
  {
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeYearToDateStep)
    {
      String eventIndex = getEventOrigin();
      String pi = page.getQueryParameter("bi_pi" + eventIndex);
      // Without bi_pi the step is left unchanged.
      if( pi == null) return;
      TimeYearToDateStep tdStep = (TimeYearToDateStep)getCalcCustomizerContext().getCalcStep();
      try
      {
        // A MetadataManagerException is logged and rethrown as ThinException, leaving the operand
        // and format unapplied.
        applyDimHierLevel(page, eventIndex, tdStep, true);
      }
      catch (MetadataManagerException e)
      {
        getErrorHandler().error( e, getClass().getName(), "processInput()" );
        throw new ThinException( e.getMessage(), e );
      }
      applyOperand0(page, eventIndex, tdStep);
      applyFormat(page, eventIndex, tdStep);
    }
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    return new TimeYearToDateTemplateBean(this);
  }

  protected void populateComponentMessageData( RenderingContext rc, BIMessageData bd )
  {
    super.populateComponentMessageData( rc, bd );
    if ( getCalcCustomizerContext().getCalcStep() instanceof TimeYearToDateStep )
    {
      TimeYearToDateStep calcStep = (TimeYearToDateStep)getCalcCustomizerContext().getCalcStep();
      // Holds the measure when it is present; an empty vector means no operand for
      // addOperandErrors.
      Vector v = new Vector(1);
      CalcValue op = calcStep.getMeasure();
      if (op != null)
        v.add(op);
      addOperandErrors( v, bd, "OneOperand" );
    }
  }
}
