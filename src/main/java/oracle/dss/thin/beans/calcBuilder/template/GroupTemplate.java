package oracle.dss.thin.beans.calcBuilder.template;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.GroupModel;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 *  GroupTemplate is the parent component for its child GroupEditStep.
 *  This component handles the state for the members in the group
 *  and handles any calc buttons that can be applied, such as format.
 */
public class GroupTemplate extends BaseCalcTemplate
{
  public GroupTemplate()
  {
    super("g");

    // Null first, so reset does not try to remove and clean up a step that does not exist.
    m_groupEditStep = null;

    reset();

    // Instantiate model for this template always.
    m_calcModel = new GroupModel();
  }

  /**
   * Public method for getting GroupModel
   */
  public GroupModel getGroupModel()
  {
    return (GroupModel) getCalcModel();
  }

  public void setCalcCustomizerContext(CalcCustomizerContext calcCustomizerContext)
    throws ThinException
  {
    // Order matters: reset replaces m_groupEditStep, so the context must be set on the new step
    // afterwards.
    super.setCalcCustomizerContext(calcCustomizerContext);

    // Clear out any existing child dialog
    super.setChildDialog(null);

    // Clear out old state
    reset();

    // Set the calc customizer context on this edit step
    m_groupEditStep.setCalcCustomizerContext(calcCustomizerContext);
  }

  /**
   *  Reset to default state.
   */
  protected void reset()
  {
    // The base and checkpoint snapshots record members hidden, start row 0, and no active edit.
    setMembersHidden(true);
    setMembersStartRow(0);

    // Clear out old edit step.
    if (m_groupEditStep != null)
    {
      removeChild(m_groupEditStep);
      m_groupEditStep.cleanup();
    }

    // create new edit step
    m_groupEditStep = new GroupEditStep();

    // Set null context.
    m_groupEditStep.setQueryCustomizerContext(null);

    // Set state.
    m_groupEditStep.setBaseState();
    setBaseState();
    checkpointState();

    // Added only after its state is set, and after any old step was removed and cleaned up.
    addChild(m_groupEditStep);
  }

  /**
   *  @param qp The query param provider
   *
   *  The function handles all the events from this component or from one of
   *  its child components like a ShowEditStepEvent.
   *
   *  @return 0 for the events handled here, otherwise the result of the
   *  generic template handling.
   */
  public int handleComponentEvent(QueryParameterProvider qp)
    throws ThinException
  {
    String sAction = qp.getQueryParameter("event");
    if (sAction.equals("bi_editStep"))
    { // Initiate edit step dialog.
      return handleEditStepEvent(qp);
    }
    else if (sAction.equals("bi_hMem"))
    { // Hide members selector
      setMembersHidden(true);
      return 0;
    }
    else if (sAction.equals("bi_sMem"))
    { // Show members selector
      return handleShowMembersEvent(qp);
    }
    else if (sAction.equals("goto"))
    { // Handle goTo event
      return handleGoToEvent(qp);
    }
    else
    { // Handle events generic to all stepTemplates
      return super.handleComponentEvent(qp);
    }
  }

  /**
   *  handler to show the member selector details region, and unnest agg func.
   */
  protected int handleShowMembersEvent(QueryParameterProvider qp)
    throws ThinException
  {
    CalcStep calcStep = getCalcCustomizerContext().getCalcStep();

    List agFuncValueList = null;
    // Only the first operator decides whether the list is treated as aggregate.
    if (calcStep.getOperandOperators() != null)
    {
      agFuncValueList = calcStep.getOperandOperators().getValueList();
    }

    String sOperator = null;
    if (agFuncValueList != null)
    {
      if (agFuncValueList.size() > 0)
      {
        sOperator = ((CalcValue) agFuncValueList.get(0)).getValueString();
      }
    }

    // A missing or empty operator list counts as aggregate, so the operands get ADD operators.
    boolean bAgOperator = true;

    if (sOperator != null)
    {
      bAgOperator = isAggOperator(sOperator);
    }

    // Example: three operands under AGG_SUM become operators [ADD, ADD, ADD]. With no operands, or
    // an empty operand list, the operators are left as they were.
    if (bAgOperator)
    { // Unnest the top Agg function and replace with arithmetic operators (ADD default).
      List calcValueOperatorList = null;
      if (calcStep.getOperands() != null)
      {
        List calcValueOperandList = calcStep.getOperands().getValueList();

        calcValueOperatorList = new ArrayList();
        for (int i = 0; i < calcValueOperandList.size(); i++)
        {
          calcValueOperatorList.add(new CalcValue("ADD"));
        }

        // Set these operators on calcStep if any.
        if (calcValueOperatorList != null && calcValueOperatorList.size() > 0)
        {
          calcStep.setOperandOperators(new CalcValue(calcValueOperatorList));
        }
      }
    }

    // set state for dialog to show
    setMembersHidden(false);

    return 0;
  }

  /**
   *  Handle goto event for rollup function table. This determines the row at
   *  which to start rendering the rollup functions list.
   */
  protected int handleGoToEvent(QueryParameterProvider qp)
    throws ThinException
  {
    // Handle change of page submit
    setMembersStartRow((new Integer(qp.getQueryParameter("value")))
                         .intValue());

    return 0;
  }

  /**
   * Handles the ShowEditStepEvent from this component or one of its children:
   * re-initializes the GroupEditStep from the CalcStep and shows it as the
   * child dialog.
   *
   *  @param qp The query param provider
   *  @return 0
   */
  protected int handleEditStepEvent(QueryParameterProvider qp)
    throws ThinException
  {
    getEventOrigin(qp);

    CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
    CalcStep calcStep = calcCustomizerContext.getCalcStep();

    oracle.dss.selection.Selection selection = null;

    try
    {

      selection = step2Selection(calcCustomizerContext, calcStep);
    }
    catch (MetadataManagerException ex)
    {
      throw new ThinException(ex.getMessage(), ex);
    }

    try
    {

      // The query customizer context must exist before its base state is established and before
      // setStep is called.
      m_groupEditStep.setQueryCustomizerContext(createQueryCustomizerContext(calcCustomizerContext,
                                                                              null));
    }
    catch (Exception ex)
    {
      throw new ThinException(ex.getMessage(), ex);
    }

    m_groupEditStep.getQueryCustomizerContext()
                   .establishBaseState();

    // Set the calc customizer context on this edit step
    m_groupEditStep.setCalcCustomizerContext(calcCustomizerContext);

    // set step
    m_groupEditStep.setStep(selection.getStep(0));

    try
    { // Refresh the selected items so the labels show up.
      m_groupEditStep.getMembersShuttle()
                     .getSelectedItems()
                     .refreshModel(true);
    }
    catch (NamingException ex)
    {
      throw new ThinException(ex.getMessage(), ex);
    }

    // Show edit step dialog.
    setChildDialog(m_groupEditStep);

    return 0;
  }

  /**
   * The method does 2 things. It copies the members from GroupEditStep to the CalcStep operands.
   * The method also copies on the operator for each QDR after the edit step member are added,
   * using the operators of the old calcStep. Only IDs exist on CalcStep QDR values.
   *
   * @param qp The query param provider
   */
  public void closeChildDialog(QueryParameterProvider qp)
    throws ThinException
  {
    // Members are copied only when the closing dialog is this template's edit step and it was
    // applied.
    if (m_groupEditStep == getChildDialog() && !m_groupEditStep.isCanceled())
    { // Don't copy members if Cancel was clicked

      m_groupEditStep.getQueryCustomizerContext()
                     .getSelectedQueryAccess();

      CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
      CalcStep calcStep = calcCustomizerContext.getCalcStep();
      String dimName = calcStep.getDimension();
      MemberStep memberStep = (MemberStep) m_groupEditStep.getStep();

      //Old operands and operators.
      List calcVOpList = null;
      List calcVOList = null;

      if (calcStep.getOperands() != null)
      {
        calcVOList = calcStep.getOperands()
                             .getValueList();
      }

      if (calcStep.getOperandOperators() != null)
        calcVOpList = calcStep.getOperandOperators()
                              .getValueList();
      // Refresh CalcStep from groupEditStep
      try
      {
        copyMembersToCalcStep(getCalcCustomizerContext(), calcStep,
                              memberStep);
      }
      catch (MetadataManagerException ex)
      {
        throw new ThinException(ex.getMessage(), ex);
      }

      // Reposition the operator for every operand so that each member still
      // retains the correct window function if any was specified.
      // Without operators, or with an aggregate operator, nothing is repositioned.
      if (calcVOpList != null && calcVOpList.size() > 0 &&
          !isAggOperator(((CalcValue) calcVOpList.get(0)).getValueString()))
      {
        // Now we have the new operands, now copy on the new operators.
        List calcValueOperatorList = null;
        if (calcStep.getOperands() != null)
        {
          calcValueOperatorList = new ArrayList();
          List calcVOpeList = calcStep.getOperands()
                                      .getValueList();
          for (int i = 0; i < calcVOpeList.size(); i++)
          {
            String opVal = getNewOperator(dimName,
                                          CalcUtils.getDimMemberIDFromCalcValue(dimName,
                                                                                (CalcValue) calcVOpeList.get(i)),
                                          calcVOList, calcVOpList);
            calcValueOperatorList.add(new CalcValue(opVal));
          }

          // Set these operators on calcStep if any.
          if (calcValueOperatorList != null)
            calcStep.setOperandOperators(new CalcValue(calcValueOperatorList));
        }
      }
      // Clear out the edit step
      m_groupEditStep.cleanup();
    }

    super.closeChildDialog(qp);
  }

  /**
   *  Copy over the relevant operator replaced in the old calcStep.
   */
  protected String getNewOperator(String dimName, String nMemID, List oldCalcVOpeList,
                                  List oldcalcVOpList)
  {
    // The first matching old operand wins. A member not found, or found past the end of the old
    // operator list, gets ADD.
    String retVal = "ADD";

    for (int i = 0; oldCalcVOpeList != null && i < oldCalcVOpeList.size(); i++)
    {
      String nCalcValID = CalcUtils.getDimMemberIDFromCalcValue(dimName,
                                                                (CalcValue) oldCalcVOpeList.get(i));
      if (nMemID.equals(nCalcValID))
      {
        // if there is an operator at this location
        if (i < oldcalcVOpList.size())
        {
          retVal = ((CalcValue) oldcalcVOpList.get(i)).getValueString();
        }

        break;
      }
    }

    return retVal;
  }
  /**
   * Only apply agg operators if you have one.
   */
  public void applyAggregateOperators(QueryParameterProvider qp, String id, CalcStep calcStep)
  {
    // on agg operator radiobuttons
    String grIsAggParam = "bi_grIsAgg" + id;
    
    String grIsAggStr = qp.getQueryParameter(grIsAggParam);

     // Get operation CalcValue from RADIO PARAM.
    String grAggParam = "bi_grAgg" + id;
    
    List calcValueOperatorList = new ArrayList();
    // "bi_1" selects a single operator from bi_grAgg+id. Otherwise each operand i reads
    // bi_grAgg+id+i; for id "x" and operand 2 that is "bi_grAggx2". The bi_grIsAgg+id parameter
    // must be present; a missing one throws NullPointerException.
    if( grIsAggStr.equals( "bi_1" ) )
    {
      String op = qp.getQueryParameter(grAggParam);
      calcValueOperatorList.add(new CalcValue(op));
    } 
    else
    {
      List calcVOpeList = null;
      List calcVOpList = null;
      if (calcStep.getOperands() != null)
        calcVOpeList = calcStep.getOperands()
                               .getValueList();
    
      if (calcStep.getOperandOperators() != null)
        calcVOpList = calcStep.getOperandOperators()
                              .getValueList();

      //Set the new Operator List on the CalcStep
      if (calcVOpeList != null)
      {
        for (int i = 0; i < calcVOpeList.size(); i++)
        {
          grAggParam = "bi_grAgg" + id + i;
          String sAgg = qp.getQueryParameter(grAggParam);
        
          // A missing per-operand parameter keeps the existing operator at that position, or ADD
          // past the end.
          if (sAgg == null)
          {
            if (calcVOpList != null)
            {
              if (calcVOpList.size() > i)
              {
                sAgg = ((CalcValue) calcVOpList.get(i)).getValueString();
              }
              else
              {
                sAgg = "ADD";
              }
            }
            else
              sAgg = "ADD";
          }
          calcValueOperatorList.add(new CalcValue(sAgg));
        }
      }
    }
    // With no operands the existing operators are left unchanged.
    if(calcValueOperatorList.size() > 0)
      calcStep.setOperandOperators(new CalcValue(calcValueOperatorList));
    
  }

  /**
   * Processes user input associated with this frame.
   */
  public void processComponentInput(QueryParameterProvider qp)
    throws ThinException
  {

    // Get extension from context node.
    String id = getEventOrigin();

    // check to see if action was a "Set Properties"
    String pinParam = "bi_pi" + id;
    // Nothing is applied unless the bi_pi parameter for this origin is in the request.
    String actionStr = qp.getQueryParameter(pinParam);

    // if no action in the form/query string, return.
    if (actionStr == null)
      return;

    // set the properties in the calculation context
    if (getCalcCustomizerContext().getCalcStep() instanceof SimpleMathCalcStep)
    {
      SimpleMathCalcStep st = (SimpleMathCalcStep) getCalcCustomizerContext().getCalcStep();
      applyAggregateOperators(qp, id, st);
      applyFormat(qp, id, st);
    }
  }

  /**
   *  Method handles form validation.
   */
  protected boolean _validate(QueryParameterProvider qp, boolean bInternal)
    throws ThinException
  {
    // The internal check casts to SimpleMathCalcStep; any other CalcStep type throws
    // ClassCastException.
    if (bInternal)
    {
      // Make sure operands are not empty.
      CalcStep calcStep = getCalcCustomizerContext().getCalcStep();
      CalcValue cVal = ((SimpleMathCalcStep) calcStep).getOperands();

      // check for proper number of operands
      if (cVal == null)
      { // Nothing selected.
        getValidationMessageData()
          .setMainMessage(getResourceString("GroupEmptyOperandsInvalid"));
        getValidationMessageData().setMessageType("error");

        return false;
      }
    }
    return true;
  }
  /**
   * Lookup method for GroupTemplateBean class that renders the Template.
   */
  public UINode getContentUINode(RenderingContext rc)
  {
    return new GroupTemplateBean(this);
  }

  //Accessors for MembersHidden and MembersStartRow states
  public boolean isMembersHidden()
  {
    return m_membersHidden;
  }
  public void setMembersHidden(boolean membersHidden)
  {
    m_membersHidden = membersHidden;
  }
  public int getMembersStartRow()
  {
    return m_membersStartRow;
  }
  public void setMembersStartRow(int cellsStartRow)
  {
    m_membersStartRow = cellsStartRow;
  }

  /**
   * An empty member selection sets the operands to null, not to an empty list. _validate reports
   * that as GroupEmptyOperandsInvalid.
   */
  private void copyMembersToCalcStep(CalcCustomizerContext calcContext, CalcStep calcStep,
                                     MemberStep memberStep)
    throws MetadataManagerException
  {
    String dimension = calcStep.getDimension();

    //New set of members.
    List newCalcVOpeList = null;

    List valueList = memberStep.getMembers();
    String hierarchy = memberStep.getHierarchy();

    MDHierarchy mdH = calcContext.getMetadataManager()
                                 .getHierarchyByUniqueID(hierarchy);

    if (valueList.size() > 0)
    {
      newCalcVOpeList = new ArrayList();
      //Set the new OperandList on the CalcStep
      for (int i = 0; i < valueList.size(); i++)
      {
        String memberID = (String) valueList.get(i);
        // Levels are indexed in parallel with the members, so level i belongs to member i.
        String memberLevelID = memberStep.getLevel(i);

        String levelID = getCalcModel().getLevelID(mdH, memberLevelID);

        OlapQDR qdr = new OlapQDR(getCalcModel().getMeasureDimensionID(),
                                  dimension, memberID, hierarchy, levelID);
        CalcValue cVal = new CalcValue(qdr);
        newCalcVOpeList.add(cVal);
      }
    }

    //Set operands on calc step.
    if (newCalcVOpeList != null)
      calcStep.setOperands(new CalcValue(newCalcVOpeList));
    else
      calcStep.setOperands((CalcValue) null);
  }

  /**
   * Exact, case-sensitive match against the seven AGG_ names. A null operator throws
   * NullPointerException.
   */
  public boolean isAggOperator(String op)
  {
    boolean bRet = true;

    if (!(op.equals("AGG_COUNT") || op.equals("AGG_FIRST") ||
        op.equals("AGG_LAST") || op.equals("AGG_MAX") ||
        op.equals("AGG_MIN") || op.equals("AGG_AVG") ||
        op.equals("AGG_SUM")) 
        ) 
    {
      bRet = false;
    }
    return bRet;
  }

  /**
   * Uses the context's dimension and the model's current hierarchy, not the CalcStep's. The result
   * holds one MemberStep, at index 0.
   */
  public Selection step2Selection(CalcCustomizerContext calcContext, CalcStep calcStep)
    throws MetadataManagerException
  {
    String dimName = calcContext.getDimension();

    Selection selection = new Selection(dimName);
    String hierarchy = getCalcModel().getCurrentHierarchy();
    selection.setHierarchy(hierarchy);
    //Fill in the selection with the current operands
    MemberStep memberStep = new MemberStep(dimName);

    memberStep.setHierarchy(hierarchy);

    if (calcStep.getOperands() != null)
    {
      List valueList = calcStep.getOperands()
                               .getValueList();
      for (int i = 0; i < valueList.size(); i++)
      {
        OlapQDRMember qdrM = CalcUtils.getOlapQDRMemberFromCalcValue(dimName,
                                                                     (CalcValue) valueList.get(i));
        memberStep.addMember(CalcUtils.getOlapQDRMemberID(qdrM),
                             (String) qdrM.getLevel());
      }
    }

    selection.addStep(memberStep);
    return selection;
  }

  protected BaseThinBeanUI getComponentAlternateSource(String sAlternateSourceID)
  {
    // Only ALTERNATE_NAVBAR_ID resolves to this template; any other ID gets null.
    return (sAlternateSourceID.equals(ALTERNATE_NAVBAR_ID) ? this : null);
  }

  public String[] getAlternateSources()
  {
    return new String[]{ getThinBeanName() + ALTERNATE_NAVBAR_ID };
  }

  /**
   * Local fields are snapshotted before super records its own state.
   */
  public void establishBaseState() throws ThinException
  {
    _establishBaseState( m_baseState );

    super.establishBaseState();
  }

  public void establishCheckpointState() throws ThinException
  {
    _establishBaseState( m_checkpointState );

    super.establishCheckpointState();
  }


  private void _establishBaseState( BaseState state )
  {
    BaseState savedState = state;

    // Edit is active only while the current child dialog is this template's edit step instance.
    savedState.bEditActive       = getChildDialog() == m_groupEditStep;
    savedState.bMembersHidden    = isMembersHidden();
    savedState.nMembersStartRow  = getMembersStartRow();

    return;
  }

  public void setStateAsObjectNode( ObjectNode oNode, boolean checkpoint ) throws ThinException
  {
      BaseState clientState;

      // Without a context the incoming state is ignored, matching getStateAsObjectNode returning
      // null.
      if ( getCalcCustomizerContext() == null )
          return;

      if ( checkpoint )
          clientState = m_checkpointState;
      else
          clientState = m_baseState;

      boolean   bEditActive       = false;
      boolean   bMembersHidden    = false;
      int           nMembersStartRow  = 0;

      PropertyNode pn = null;

      if ( oNode != null )
          pn = oNode.getProperty( EDITACTIVE_ID );

      // getStateAsObjectNode writes only values that differ from the saved snapshot. An absent
      // property therefore means "unchanged" and falls back to that snapshot.
      if ( pn != null )
          bEditActive = pn.getValueAsBoolean();
      else
          bEditActive = clientState.bEditActive;

      // The query customizer context and member step are rebuilt from the CalcStep on every
      // restore. Any unapplied selections made in the dialog are not kept.
      if ( bEditActive ) // ensure child step is setup whether it is selected or not.
      {
          CalcStep calcStep = getCalcCustomizerContext().getCalcStep();

          oracle.dss.selection.Selection selection = null;

          try
          {
              selection = step2Selection( getCalcCustomizerContext(), calcStep);
          }
      catch ( MetadataManagerException ex )
          {
        throw new ThinException( ex.getMessage(), ex);
          }

          try
          {
        m_groupEditStep.setQueryCustomizerContext( createQueryCustomizerContext( getCalcCustomizerContext() , null ) );
          }
          catch ( Exception ex )
          {
        throw new ThinException( ex.getMessage(), ex );
          }

          m_groupEditStep.getQueryCustomizerContext().establishBaseState();
          // set step
          m_groupEditStep.setStep(selection.getStep(0));

          // Set the dialog on the parent
          setChildDialog( m_groupEditStep );
      }
      else
      {
          // Clear out any existing child dialog and set parent state
          setChildDialog( null );
      }

      pn = null;

      if ( oNode != null )
          pn = oNode.getProperty( MEMBERSHIDDEN_ID );

      if ( pn != null )
          bMembersHidden = pn.getValueAsBoolean();
      else
          bMembersHidden = clientState.bMembersHidden;

      setMembersHidden( bMembersHidden );

      pn = null;

      if ( oNode != null )
          pn = oNode.getProperty( MEMBERSSTARTROW_ID );

      if ( pn != null )
          nMembersStartRow = pn.getValueAsInteger();
      else
          nMembersStartRow = clientState.nMembersStartRow;

      setMembersStartRow( nMembersStartRow );

      super.setStateAsObjectNode( oNode, checkpoint );
   }

  public ObjectNode getStateAsObjectNode( String name, boolean checkpoint )
    throws ThinException
  {
      if ( getCalcCustomizerContext() == null )
          return null;

      ObjectNode oNode = super.getStateAsObjectNode( name, checkpoint );
      
      boolean   bChanged = false;
  
      if ( oNode != null ) // sibling wants to add to my state
          bChanged = true;
      else // No sibling, create it
          oNode = new ObjectNode( name );

      BaseState state;

      if ( checkpoint )
          state = m_checkpointState;
      else
          state = m_baseState;

      boolean   bEditActive       = getChildDialog() == m_groupEditStep;
      boolean   bMembersHidden    = isMembersHidden();

      int nMembersStartRow = getMembersStartRow();

      // Each value is written only when it differs from the chosen snapshot. If nothing differs
      // and super returned null, null is returned.
      if ( state.bEditActive != bEditActive )
      {
          bChanged = true;
          oNode.addProperty( EDITACTIVE_ID, bEditActive );
      }

      if ( state.bMembersHidden != bMembersHidden )
      {
          bChanged = true;
          oNode.addProperty( MEMBERSHIDDEN_ID, bMembersHidden );
      }

      if ( state.nMembersStartRow != nMembersStartRow )
      {
          bChanged = true;
          // Written as a string and read back with getValueAsInteger.
          oNode.addProperty( MEMBERSSTARTROW_ID, Integer.toString( nMembersStartRow ) );
      }

      return ( bChanged ? oNode : null );
   }

  public static final String ALTERNATE_NAVBAR_ID = "0";
  protected boolean m_membersHidden;

  protected int m_membersStartRow;

  /**
   * These keys must match between getStateAsObjectNode and setStateAsObjectNode.
   */
  protected static final String   EDITACTIVE_ID = "ea";
  protected static final String MEMBERSHIDDEN_ID     = "mh";

  protected static final String MEMBERSSTARTROW_ID  = "sr";

  class BaseState
  {
    public boolean  bEditActive;
    public boolean  bMembersHidden;

    public int      nMembersStartRow;
  }

  /**
   * Separate snapshots for the checkpoint and base states; each is compared and restored
   * independently.
   */
  protected BaseState   m_checkpointState = new BaseState();
  protected BaseState   m_baseState = new BaseState();

  protected GroupEditStep m_groupEditStep;
}
