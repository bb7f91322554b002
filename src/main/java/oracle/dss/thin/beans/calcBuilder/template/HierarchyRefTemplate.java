package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.HierarchyRefStep;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.HierarchyRefModel;

/**
 *  A template for <code>HierarchyRefStep</code> calculation step.
 *  This template contains the following sub-components:
 *   1.) Dimension
 *   2.) Hierarchy
 *   3.) Dimension Member
 *   4.) Format Data (child)
 *
 *  While each component has separate functionality, all of the
 *  components must interact to produce the correct HierarchyRef calcStep.
 *  Note that when a dimension is selected, the selected Hierarchy will be reset
 *  to the default hierarchy of the dimension.  When the hierarchy is reset,
 *  the selected DimensionMember will be reset to reflect the root DimensionMember
 *  of the new hierarchy.
 *
 **/
public class HierarchyRefTemplate extends BaseCalcTemplate
{

/**
 * Constructs a HierarchyRef template.
 **/
public HierarchyRefTemplate()
{
  // Registers this template with the base class under the name "hr".
  super("hr");

  // Must stay a HierarchyRefModel, because getHierarchyRefModel casts the model to that type.
  m_calcModel = new HierarchyRefModel();
}

/**
 * Returns the HierarchyRef calc model.
 * @return The HierarchyRef calc model.
 */
public HierarchyRefModel getHierarchyRefModel() 
{
    // The cast holds only while the constructor's HierarchyRefModel is the installed model.
    return (HierarchyRefModel)getCalcModel();
}

public void processComponentInput(QueryParameterProvider params) throws ThinException 
{
    // Get the calc step
    CalcStep step = getCalcCustomizerContext().getCalcStep();
    // Steps of any other type are left untouched, so hierarchy-ref operands are never written into
    // them.
    if (!(step instanceof HierarchyRefStep)) 
        return;

    // Determine the eventOrigin
    String eventOrigin = getEventOrigin();

    // Make sure we received input from this bean
    if (params.getQueryParameter("bi_pi"+eventOrigin)==null)
        return;

    // Cast the stepId
    HierarchyRefStep refStep = (HierarchyRefStep)step;

    // Get the initial dimension id
    applyOperand0(params, eventOrigin, refStep);
    // Read after operand 0 is applied but before the dimension, hierarchy and level, so a
    // dimension change made by applyDimHierLevel shows up in the comparison below.
    String initStepDim = getCalcModel().getStepDimension(refStep, false);

    // Set the reference dimension
    try {
        // A metadata failure is logged and then rethrown as a ThinException that keeps the
        // original as its cause.
        applyDimHierLevel(params, eventOrigin, refStep, false);
    }
    catch (MetadataManagerException exp) {
       getErrorHandler().error (exp,  this.getClass().getName(), "processInput()");
       throw new ThinException(exp.getMessage(), exp);
    }

    // Set the member type values

    applyMemberType(params, eventOrigin, refStep);

    // Set the dimension member field.
    String stepDimId = getCalcModel().getStepDimension(refStep, false);
    // The posted member belongs to the dimension the page was showing, so it is applied only if
    // that dimension is still the step's dimension.
    if (stepDimId.equals(initStepDim)) {
        try {
            applyDimensionMember(params, eventOrigin, refStep, stepDimId);
        }
        catch (MetadataManagerException exp) {
            getErrorHandler().error (exp,  this.getClass().getName(), "processInput()");
            throw new ThinException(exp.getMessage(), exp);
        }
    }

    // Treat operand dimension member as null if the step
    // dimension changed.
    else {
        
        // A member left over from the previous dimension would not match the new one, so it is
        // cleared instead.
        refStep.setOperandDimMember ((CalcValue)null);
    }

    // set the format
    applyFormat(params, eventOrigin, refStep);
}

/**
* Returns a child content component 
*
* @param context UI Rendering Context.
* @return BaseCalcTemplate child content component.
**/
public UINode getContentUINode(RenderingContext context) 
{
    return new HierarchyRefTemplateBean(this);
}

/**
* Constructs ChildThinBeanUI to be used as the presentation for handling
* generic LOV events.  This method creates the appropriate LOV based
* on the event ID and then associates the LOV with a ChildThinBeanUI
* instance.
*
* @param params The query parameter provider, which provides URL
*    encoded names and values.
* @return A new ChildThinBeanUI as the LOV presentation.
* @exception ThinException If any error occurs.
**/
public ChildThinBeanUI createLOV(QueryParameterProvider params) 
                throws ThinException
{
  // Not much checking done here, relying on fact that createLOV is
  // only called when it is actually needed.

  // This assumes we only edit members for this component 
  //
  String dimId = params.getQueryParameter("bi_lovID");

  CalcStep step = getCalcCustomizerContext().getCalcStep();
  String dimension = step.getOperandDimension().getValueString();
  String hierarchy = null;
  // The hierarchy is optional; when the step has none, null is passed to createMemberLOV.
  CalcValue v = (step.getOperandHierarchy());
  if (v != null)
      hierarchy = step.getOperandHierarchy().getValueString();

  DimensionMember member = CalcUtils.getDimMemberFromCalcValue(dimension, step.getOperandDimMember());
  // Only LOV ID "2" opens the member LOV; every other ID goes to the base class.
  if (dimId.equals("2")) {
      return createMemberLOV(dimension, hierarchy, member);
  }
  return super.createLOV(params);
}

} // HierarchyRefTemplate
