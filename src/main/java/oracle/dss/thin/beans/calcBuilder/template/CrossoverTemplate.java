package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.CrossoverModel;

/**
 * <i>Description</i><br>
 * A calc template representing a crossover step.
 *
 */
public class CrossoverTemplate extends BaseTimeCalcTemplate
{
  /**
   * Constructor. Set the port for this class.
   */
  public CrossoverTemplate()
  {
    // The model is assigned here so that the casts in getCrossoverModel and getTimeModel succeed.
    super("cr");

    m_calcModel = new CrossoverModel();
  }

  /**
   * Gets the calc model as a crossover model.
   * @return the crossover model
   */
  public CrossoverModel getCrossoverModel()
  {
    return (CrossoverModel)getCalcModel();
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
    // Input for any other step type is ignored. This check guards the CrossoverStep cast below.
    if (!(getCalcCustomizerContext().getCalcStep() instanceof CrossoverStep))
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

    CrossoverStep step = (CrossoverStep)getCalcCustomizerContext().getCalcStep();

    // If either metadata call fails, the error is logged and rethrown as ThinException, and none
    // of the later steps are applied.
    try
    {
      // applies dimension and hierarchy and level
      applyDimHierLevel(input, lovSuffix, step, true);
    }
    catch (MetadataManagerException me)
    {
      getErrorHandler().error(me, getClass().getName(), "processInput()");
      throw new ThinException(me.getMessage(), me);    
    }

    // apply qdr operands
    applyQDROperands(input, lovSuffix, step);

    // The dimension is read from the step after applyDimHierLevel has run. Moving this block
    // earlier would read whatever dimension the step held before.
    try
    {
      // apply member for operand object
      applyDimensionMember(input, lovSuffix, step, step.getOperandTimeDimension().getValueString());
    }
    catch (MetadataManagerException me)
    {
      getErrorHandler().error(me, getClass().getName(), "processInput()");
      throw new ThinException(me.getMessage(), me);    
    }

    // apply member type
    applyMemberType(input, lovSuffix, step);
    
    // apply time attribute
    applyTimeAttribute(input, lovSuffix, step);

    // apply format
    applyFormat(input, lovSuffix, step);
  }

  // inherit javadoc
  public UINode getContentUINode(RenderingContext renderingContext)
  {
    return new CrossoverTemplateBean(this);
  }

  /**
   * Creates the child UI for the specified lov input in <code>input</code>.
   * @param input the current request input
   */
  public ChildThinBeanUI createLOV(QueryParameterProvider input)
    throws ThinException
  {
    String id = input.getQueryParameter("bi_lovID");
    // bi_lovID must be present. Id "2" opens the time member LOV and every other id goes to the
    // superclass.
    if (id.equals("2"))
    {
      return createTimeMemberLOV();
    }
    else
    {
      return super.createLOV(input);
    }
  }

  /**
   * Applies the time attribute.
   * @param input the input from the query string
   * @param eventOrigin the lov suffix
   * @param step the Crossover calc step
   */
  public void applyTimeAttribute(QueryParameterProvider input, String eventOrigin, CalcStep step)
  {
    String timeAttribute = input.getQueryParameter("bi_tAttr" + eventOrigin);
    String timeAttributeValue = input.getQueryParameter("bi_tAttrV" + eventOrigin);
    // Both parameter values are passed unchanged and may be null when absent from the request.
    getCrossoverModel().applyTimeAttribute(step, timeAttribute, timeAttributeValue);
  }
}
