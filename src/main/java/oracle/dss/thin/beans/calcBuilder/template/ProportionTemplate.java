package oracle.dss.thin.beans.calcBuilder.template;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.ProportionStep;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.model.ProportionModel;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 *  A template for <code>ProportionModel</code> calculation step.
 *  This template contains the following sub-components:
 *   1.) Reference 
 *   2.) Include Dimensions
 *   3.) Custom Edit 
 *   4.) Format Data (child)
 *
 *  While each component has separate functionality, all of the
 *  components must interact to produce the correct Proportion calcStep.
 *
 **/
public class ProportionTemplate extends BaseCalcTemplate
{

/**
 * Constructs a ProportionModel template.
 **/
public ProportionTemplate()
{
  // Registers this template with the base class under the name "p".
  super("p");

  // A single edit child is created and registered here. It is reused for every edit and reset
  // instead of being recreated.
  m_edit = new ProportionEdit();
  addChild(m_edit);

  // Create the model.
  m_calcModel = new ProportionModel();
}

/**
 * Sets the <CODE>CalcCustomizerContext</CODE> for this calcBuilder.
 *
 * @param context The <CODE>CalcCustomizerContext</CODE> to set.
 * 
 * @exception ThinException If an error occurs.
 **/
public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException
{
  super.setCalcCustomizerContext(context);
  // The edit component shares this template's model instance and context.
  m_edit.setProportionModel(getProportionModel());
  m_edit.setCalcCustomizerContext(context);
  m_edit.reset();

  // The child dialog is cleared before the base and checkpoint states are captured, so both start
  // with the edit marked inactive.
  super.setChildDialog(null);
  setBaseState();
  checkpointState();
}

/**
 * Returns the <CODE>ProportionModel</CODE> for this calcBuilder.
 *
 * @return The <CODE>ProportionModel</CODE> for this calcBuilder.
 **/
public ProportionModel getProportionModel() 
{
    return (ProportionModel) getCalcModel();
}

/**
 * Create a bean that represents the base state of this thin bean.
 * @throws ThinException if any error occurs.
 **/
public void establishBaseState() throws ThinException {
    // Records the edit-active flag into this template's own state before the base class captures
    // its state.
    _establishBaseState(m_baseState);
    super.establishBaseState();

}

/**
 * Create a bean that represents the checkpoint state of this thin bean.
 * @throws ThinException if any error occurs.
 **/
public void establishCheckpointState() throws ThinException {
    _establishBaseState(m_checkpointState);
    super.establishCheckpointState();
}

/**
 * This method reset the given <code>BaseState</code> object based
 * on the current state.
 * @param state The <code>BaseState</code>.
 **/
private void _establishBaseState(BaseState state) {
    // The edit counts as active only when the child dialog is this same m_edit instance.
    state.bEditActive =
        getChildDialog() == m_edit;
}

/**
* Changes the state of the bean.
* @throws ThinException If any error occurs.
**/
public void setStateAsObjectNode(ObjectNode pib, boolean bCheckpoint) 
  throws ThinException 
{
    // Nothing is restored until a context has been set.
    if (getCalcCustomizerContext() == null) {
        return;
    }
    super.setStateAsObjectNode(pib, bCheckpoint);

    boolean bValue = false;
    PropertyNode pn = null;
    if (pib != null)
        pn = pib.getProperty(EDITACTIVE_ID);
    if (pn != null) {
        bValue = pn.getValueAsBoolean();
    }
    else {
        bValue = (bCheckpoint?
             m_checkpointState.bEditActive:m_baseState.bEditActive);
    }
    if (bValue) {
        setChildDialog(m_edit);
    }
    else {
        setChildDialog(null);
    }
    // The edit is reset after every restore, so its member stays null until handleEditOlapQDREvent
    // sets it again.
    m_edit.reset();
}

/**
 * Returns a state of this thin bean for the Thin-client Framework.
 * @return An <code>ObjectNode</code> that represents the current state 
 *    for the Thin-client Framework.  In the case of thin-beans that show
 *    dialogs, this is the state of the top-most dialog in this bean group.  
 *    If the thin-client state is the same as the base state for this bean,
 *    <code>null</code> is returned.
 * @throws ThinException If any error occurs.
 **/
public ObjectNode getStateAsObjectNode(String beanName, boolean bCheckpoint) throws ThinException 
{
    // With no context, no state is reported, which means the same as an unchanged state.
    if (getCalcCustomizerContext() == null) {
        return null;
    }
    // Get the state from the super class in case the parent is
    // using it.
    ObjectNode superState = super.getStateAsObjectNode(beanName, bCheckpoint);

    boolean bChanged = false;
    ObjectNode pib;
    // If state has changed, bubble up the change.
    if (superState != null) {
        // The superclass node is reused, so the edit-active property travels in the same node.
        pib = superState;
        bChanged = true;
    } else {
        pib = new ObjectNode(beanName);
    }
    boolean activeEdit = getChildDialog() == m_edit;
    boolean targetActiveEdit = (bCheckpoint?
             m_checkpointState.bEditActive:m_baseState.bEditActive);
    // The flag is written only when it differs from the target state. Returning null means the
    // bean is unchanged, as getStateAsObjectNode's documentation states.
    if (targetActiveEdit != activeEdit) {
        bChanged = true;
        pib.addProperty(EDITACTIVE_ID, activeEdit);
    }
    if (bChanged)
        return pib;

    return null;
}

/**
* Simple class to hold the base-state of the bean.
**/
class BaseState
{
    /**
     * True while the edit component is the open child dialog.
     */
    public boolean bEditActive;
}

  /**
  * Processes a component event.
  *
  * @param params The query parameter provider, which provides URL
  *    encoded names and values.
  * @return The event result.
  * @exception ThinException If any error occurs.
  **/
public int handleComponentEvent(QueryParameterProvider params) throws ThinException 
{
    // Get the event
    String event = params.getQueryParameter("event");

    // Handle the call another template event
    if (event.equals("bi_editO")) {
        // The edit-reference event opens the edit child dialog. All other events go to the base
        // class.
        return handleEditOlapQDREvent(params);
    }

    // Fall through to base class
    return super.handleComponentEvent(params);
}

/** 
 * Handles the Custom Edit Event.
 * Sets up the ProportionEdit component as the childdialog.
 * @param params The <CODE>QueryParameterProvider</CODE> with the 
 *   values for this event.
 * @return The event result.
 * @exception ThinException If an error occurs.
 **/
protected int handleEditOlapQDREvent(QueryParameterProvider params) 
                throws ThinException
{
    // Get DialogInfo
    String dimension = params.getQueryParameter("bi_dim");

    // Reset the dialog
    m_edit.reset();

    // Set the dimension 
    m_edit.setDimension(dimension);

    // Examine calcStep for additional info for dimension
    CalcStep step = getCalcCustomizerContext().getCalcStep();

    // See if this OlapQDR exists
    List bases = null;
    // The bases and member-type lists run in parallel: entry i of the member types describes the
    // OlapQDR at entry i of the bases.
    if (step.getOperandBases()!=null)
        bases = step.getOperandBases().getValueList();
    List memberTypes = null;
    if (step.getOperandMemberTypes()!=null)
        memberTypes = step.getOperandMemberTypes().getValueList();

    // Now see if an OlapQDR exists for this dimension
    OlapQDRMember member = null;
    String oldMemType = null;
    if (bases!=null) {
        for (int i=0;i< bases.size();i++) {
            CalcValue cv = (CalcValue)bases.get(i);
            // The first OlapQDR that holds a member for this dimension is used. Its member type is
            // read from the same index.
            member = (OlapQDRMember)(cv.getValueOlapQDR()).getDimMember(dimension);
            if (member !=null) {
                CalcValue oldValue = (CalcValue)memberTypes.get(i);
                oldMemType = oldValue.getValueString();
                break;
            }
        }
    }

    // Set the member
    if (member == null)
        member = new OlapQDRMember();
    // When no reference exists, a blank member is edited and the member type stays null.
    m_edit.setOlapQDRMember(member);

    // Set the member type
    m_edit.setMemberType(oldMemType);

    // Set it has the child dialog
    setChildDialog(m_edit);

    // Returns 0 after opening the edit dialog.
    return 0;
}

/** 
 * Gets the index of the OlapQDR for the given dimension in the list
 * of OlapQDRs passed in
 * @param bases The OlapQDR list.
 * @return index The index of the OlapQDR.
 **/
protected int getOlapQDRIndex(List bases, String dimension)
{
    // -1 means no OlapQDR holds a member for the dimension.
    int index = -1;
    // See if an OlapQDR exists for this dimension
    if (bases!=null) {
        for (int i=0;i< bases.size();i++) {
            CalcValue cv = (CalcValue)bases.get(i);
            OlapQDRMember m = (OlapQDRMember)cv.getValueOlapQDR().getDimMember(dimension);
            if (m!=null) {
                index = i;
                break;
            }
        }
    }
    return index;
}
/**
 * This method is called by the query bean when a child dialog
 * is closed.  We override it to remove the m_edit child dialog.
 * @param params The query parameter provider to sink the event.
 * @exception ThinException if any error occurs.
 **/
public void closeChildDialog(QueryParameterProvider params) 
  throws ThinException 
{
  // Unless canceled, set the new selection items and level
  if (m_edit == getChildDialog())
  {
    // A canceled edit leaves the step unchanged, but the edit is still reset below.
    if (!m_edit.isCanceled()) {
        // Get the dimension and dimMember
        String dimension = m_edit.getDimension();
        String memberType = m_edit.getMemberType();
        OlapQDRMember member = m_edit.getOlapQDRMember();

        // Examine calcStep for additional info for dimension
        CalcStep step = getCalcCustomizerContext().getCalcStep();

        // See if this OlapQDR exists
        List bases = null;
        if (step.getOperandBases()!=null)
            bases = step.getOperandBases().getValueList();
        List memberTypes = null;
        if (step.getOperandMemberTypes()!=null)
            memberTypes = step.getOperandMemberTypes().getValueList();

    // See if an OlapQDR exists for this dimension
     int index = getOlapQDRIndex(bases, dimension);
        if (index != -1) {
            OlapQDR qdr = ((CalcValue)bases.get(index)).getValueOlapQDR();
            // Removing before adding replaces the existing pair. The member type is replaced at
            // the same index so the two lists stay aligned.
            qdr.removeDimMemberPair(dimension);
            qdr.addDimMemberPair(dimension, member);
            memberTypes.set(index, new CalcValue(memberType));
        }
        else {
            // This is a new OlapQDR, so get the measure dimension and
            // add the dimension-member pair to it (with the given member-type)
            OlapQDR qdr = null;
            try {
                // A new reference is built on the measure dimension ID and then holds only the
                // edited dimension's pair.
                qdr = new OlapQDR(getCalcModel().getMeasureDimensionID());
            }
            catch (MetadataManagerException exp) {
                getErrorHandler().error (exp,  this.getClass().getName(), "closeChildDialog()");
                throw new ThinException(exp.getMessage(), exp);
            }
            qdr.addDimMemberPair(dimension, member);
            CalcValue value = new CalcValue(qdr);
            // The base and its member type are appended together so both lists keep the same
            // length. For example, bases [Q(Geo)] with types [LEVEL] become [Q(Geo), Q(Time)] with
            // [LEVEL, new type] after editing Time.
            if (bases!=null)
                bases.add(value);
            else {
                bases = new ArrayList();
                bases.add(value);
            }
            CalcValue cv = new CalcValue(memberType);
            if (memberTypes!=null)
                memberTypes.add(cv);
            else {
                memberTypes = new ArrayList();
                memberTypes.add(cv);
            }
        }

        // Update calcStep
        if (bases!=null) {
            // Each list is wrapped and set back, so the step also receives lists that were just
            // created here.
            step.setOperandBases( new CalcValue(bases));
        }
        if (memberTypes!=null) {
            step.setOperandMemberTypes( new CalcValue(memberTypes));
        }
    }

    // Reset call template before closing
    m_edit.reset();
  }
  // Set the child dialog to null
  super.closeChildDialog(params);
}

/**
* Processes the input of this component instance.
*
* @param params The query parameter provider, which provides URL
*    encoded names and values.
* @exception ThinException If any error occurs.
**/
public void processComponentInput(QueryParameterProvider params) 
  throws ThinException 
{
    // Determine the eventOrigin
    String eventOrigin = getEventOrigin();

    // Make sure we received input from this bean
    if (params.getQueryParameter("bi_pi"+eventOrigin)==null)
        return;

    // Cast the stepId
    if (getCalcCustomizerContext().getCalcStep() instanceof ProportionStep) {
    // Operand 0, the include dimensions and the format are applied only to a ProportionStep. Any
    // other step type is ignored.
    ProportionStep pStep = (ProportionStep)getCalcCustomizerContext().getCalcStep();

    // Set the Reference OlapQDR 
    applyOperand0(params, eventOrigin, pStep);

    // Set the Include Dimensions
    applyIncludeDimensions(params, eventOrigin, pStep);

    // set the format
    applyFormat(params, eventOrigin, pStep);
    }
}

/**
 * Apply the Include Dimensions to the CalcStep, updating the member
 * type of each existing reference.
 *
 * @param params The query parameter provider, which provides URL
 *    encoded names and values.
 * @exception ThinException If any error occurs.
**/
protected void applyIncludeDimensions(QueryParameterProvider params, String eventOrigin, CalcStep step) 
  throws ThinException 
{
    // Both lists are rebuilt in the order of the model's dimensions. References for dimensions
    // that the model does not return are dropped.
    List newBases = new ArrayList();
    List newMemberTypes = new ArrayList();
    List bases = null;
    if (step.getOperandBases()!=null)
        bases = step.getOperandBases().getValueList();
    List memberTypes = null;
    if (step.getOperandMemberTypes()!=null)
        memberTypes = step.getOperandMemberTypes().getValueList();

    // Now get all the dimensions from the model
    String [] dimensions = null;
    try {
        dimensions = getProportionModel().getDimensions();
    }
    catch (MetadataManagerException exp) {
        getErrorHandler().error (exp,  this.getClass().getName(), "applyIncludeDimensions()");
        throw new ThinException(exp.getMessage(), exp);
    }
    for (int i =0;i < dimensions.length;i++) {
        String dim = dimensions[i];

        // See if it is included or not
        String paramName = "bi_incDim"+eventOrigin+dim;
        // Any posted value counts as included. Only whether the parameter is present matters.
        String value = params.getQueryParameter(paramName);
        if (value!=null) {
            OlapQDRMember member = null;
            OlapQDR returnQDR = null;
            int pos = 0;
            if (bases!=null) {
                for (int j =0;j < bases.size();j++) {
                    CalcValue cv = (CalcValue)bases.get(j);
                    OlapQDR qdr = cv.getValueOlapQDR();
                    member = (OlapQDRMember)qdr.getDimMember(dim);
                    if (member !=null) {
                        returnQDR = qdr;
                        pos = j;
                        break;
                    }
                }
            }
            // An included dimension with an existing reference keeps its OlapQDR, and its old
            // member type is mapped through getIncludedMemberType.
            if (returnQDR !=null) {
                newBases.add(new CalcValue(returnQDR));
                CalcValue cv = (CalcValue)memberTypes.get(pos);
                String oldMemType = cv.getValueString();
                newMemberTypes.add(new CalcValue(getProportionModel().getIncludedMemberType(oldMemType)));
            }
            else {
                OlapQDR nQDR = null;
                try {
                    // Now create a new OlapQDR reference with the dim and an empty member
                    nQDR = new OlapQDR(getCalcModel().getMeasureDimensionID());
                }
                catch (MetadataManagerException exp) {
                    getErrorHandler().error (exp,  this.getClass().getName(), "applyIncludeDimensions()");
                    throw new ThinException(exp.getMessage(), exp);
                }
                // A newly included dimension gets an empty member and the member type "empty".
                // _validate later drops that type because it accepts only four types.
                nQDR.addDimMemberPair(dim, new OlapQDRMember(""));
                newBases.add(new CalcValue(nQDR));
                newMemberTypes.add(new CalcValue("empty"));
            }
        }
        else {
            // Not included, so keep an existing reference with its not-included member type
            OlapQDRMember member = null;
            OlapQDR returnQDR = null;
            int pos = 0;
            if (bases!=null) {
                for (int j =0;j < bases.size();j++) {
                    CalcValue cv = (CalcValue)bases.get(j);
                    OlapQDR qdr = cv.getValueOlapQDR();
                    member = (OlapQDRMember)qdr.getDimMember(dim);
                    if (member !=null) {
                        returnQDR = qdr;
                        pos = j;
                        break;
                    }
                }
            }
            // If returned QDR was found, proceed with updating the included dimensions
            if (returnQDR !=null) {
                // An existing reference that is not included is kept with a not-included member
                // type. A dimension that is not included and has no reference adds nothing. For
                // example, with dimensions [A, B, C], where A is checked with a reference, B is
                // checked without one and C is unchecked with one, the result is [QA, QB(empty),
                // QC] with types [included(A), "empty", notIncluded(C)].
                newBases.add(new CalcValue(returnQDR));
                CalcValue cv = (CalcValue)memberTypes.get(pos);
                String oldMemType = cv.getValueString();
                newMemberTypes.add(new CalcValue(getProportionModel().getNotIncludedMemberType(oldMemType)));
            }
        }
    }
    // Now set these two new lists back into the CalcStep
    CalcValue cv = new CalcValue(newBases);
    // The rebuilt lists replace the previous ones entirely.
    step.setOperandBases(cv);
    CalcValue memberTypesValue = new CalcValue(newMemberTypes);
    step.setOperandMemberTypes(memberTypesValue);
}

/**
 * Override to check at least one reference has been included.
 *
 * @param params The query parameter provider, which provides URL
 *    encoded names and values.
 * @param bSetErrorStatus The flag indicating whether to change the
 *    title and description of this page to show validation errors.
 * @return <CODE>true</CODE> if valid, otherwise <CODE>false</CODE>.
**/
protected boolean _validate(QueryParameterProvider params, boolean bSetErrorStatus)
{
    // Validate
    boolean bRes = true;

    // Clear any existing validation information
    clearValidationData();

    // Checking and pruning always happen. The error message is set only when error status is
    // requested.
    {
        // The step must have at least 1 valid reference
        List bases = new ArrayList();
        List memTypes = new ArrayList();
        CalcStep step = getCalcCustomizerContext().getCalcStep();
        if (step.getOperandBases()!=null) 
            bases = step.getOperandBases().getValueList();
        if (step.getOperandMemberTypes()!=null) 
            memTypes = step.getOperandMemberTypes().getValueList();
        List newVal = new ArrayList();
        List newMemType = new ArrayList();
        for (int i = 0;bases != null && i <bases.size();i++) {
            CalcValue cVal = (CalcValue)memTypes.get(i);
            String mType = cVal.getValueString();
            // Only these four member types count as valid references. Any other type, such as
            // "empty", is dropped.
            if (mType.equals("MEMBERTYPE_LEVEL") ||
                mType.equals("MEMBERTYPE_DIMMEMBER") ||
                mType.equals("MEMBERTYPE_PARENT") ||
                mType.equals("MEMBERTYPE_TOTAL")) {
                newMemType.add(cVal);
                newVal.add(bases.get(i));
            }
        }
        // Keep only the valid references
        if (newVal.size() > 0) {
            // Validation writes back only the valid references. For example, types
            // [MEMBERTYPE_LEVEL, empty] leave one base and one type.
            step.setOperandBases(new CalcValue(newVal));
            step.setOperandMemberTypes(new CalcValue(newMemType));
        }
        else {
            // Set as invalid
            bRes = false;
            // With no valid reference, the step is left as it was and an error message is set
            // when requested.
            if (bSetErrorStatus) {
                getValidationMessageData().setMessageType("error");
                getValidationMessageData().setMainMessage(
                    getResourceString("ProportionNoValidReference"));
            }
        }
    }
    return bRes;
}

/**
* Returns the appropriate content of a child dialog.
*
* @param context UI Rendering Context.
* @return UINode for the template bean panel.
**/
public UINode getContentUINode(RenderingContext context) 
{
    return new ProportionTemplateBean(this);
}

protected ProportionEdit   m_edit;

/**
 * The checkpoint state and the base state are kept separately. Each can be restored from the node
 * or used as its fallback.
 */
protected BaseState        m_checkpointState = new BaseState();
protected BaseState        m_baseState = new BaseState();

/** 
* ID defines for this component
*/
protected final static String EDITACTIVE_ID  = "ea";


} // ProportionTemplate
