package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.ChangeModel;

/**
 * <i>Description</i><br>
 * A calc template representing a change step.
 *
 */
public class ChangeTemplate extends BaseTimeCalcTemplate
{
  /**
   * Constructor. Set the port for this class.
   */
  public ChangeTemplate()
  {
    // The model is assigned here so that the casts in getChangeModel and getTimeModel succeed.
    super("ch");

    m_calcModel = new ChangeModel();
  }

  /**
   * Gets the calc model as a change model.
   * @return the change model
   */
  public ChangeModel getChangeModel()
  {
    return (ChangeModel)getCalcModel();
  }

  //---------------------------------------------------------------
  //          FIRE EVENTS
  //---------------------------------------------------------------

  /**
   * Handles a component event. A value change returns 0;
   * other events are handled by the superclass.
   */
  public int handleComponentEvent(QueryParameterProvider input)
    throws ThinException
  {
    String strEvent = input.getQueryParameter("event");

    // valueChanged event fired from a component
    if (strEvent.equals("bi_upVal"))
    {
      return 0;
    }

    // otherwise let the superclass handle it
    return super.handleComponentEvent(input);
  }

  /**
   * Processes the submitted input for this template.
   * 
   * @param input query string params from request
   */
  public void processComponentInput(QueryParameterProvider input) throws ThinException
  {
    // Input for any other step type is ignored. This check guards the ChangeStep cast below.
    if (!(getCalcCustomizerContext().getCalcStep() instanceof ChangeStep))
    {
      return;
    }

    // retrieve the lov suffix for the event that initiated form submission
    String lovSuffix = getEventOrigin();

    // nothing to process without the property id
    String value = input.getQueryParameter("bi_pi" + lovSuffix);
    if (value == null)
    {
      return;
    }

    ChangeStep step = (ChangeStep)getCalcCustomizerContext().getCalcStep();

    // apply type
    getChangeModel().applyType(step,Integer.valueOf(input.getQueryParameter("bi_type" + lovSuffix)));

    // A metadata failure is logged and rethrown, so the operand, reset and format are not applied
    // for this request.
    try
    {
      // applies dimension and hierarchy
      applyDimHier(input, lovSuffix, step, true);
    }
    catch (MetadataManagerException me)
    {
      getErrorHandler().error(me, getClass().getName(), "processInput()");
      throw new ThinException(me.getMessage(), me);    
    }

    // apply operand 0
    applyOperand0(input, lovSuffix, step);

    // apply reset value
    applyReset(input, lovSuffix, step);
    
    // apply format
    applyFormat(input, lovSuffix, step);
  }

  // inherit javadoc
  public UINode getContentUINode(RenderingContext renderingContext)
  {
    return new ChangeTemplateBean(this);
  }
}
