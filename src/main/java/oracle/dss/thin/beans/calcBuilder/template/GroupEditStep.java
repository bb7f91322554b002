package oracle.dss.thin.beans.calcBuilder.template;

import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.EditStep;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * A dialog step for choosing the members of a group calculation. Its query customizer context
 * state travels with the step's own state under the QCC_ID property.
 */
public class GroupEditStep extends EditStep
{
  public GroupEditStep()
  {
    super();
  }

  /** 
   *  Method called to associate this edit step with the CalcCustomizerContext that it will
   *  be operating upon.
   * 
   */
  public void setCalcCustomizerContext(CalcCustomizerContext context)
  {
    m_context=context;
  }
  /**
   *  Method used to return the CalcCustomizerContext that this editStep is handling.
   */
  public CalcCustomizerContext getCalcCustomizerContext()
  {
    return m_context;
  }
  /**
   * Method called to process action input associated with the Edit Step bean.
   */
  public int handleComponentEvent(QueryParameterProvider qp) throws ThinException
  {
    String sAction=qp.getQueryParameter("event");
    // The event parameter must be present; a missing one throws NullPointerException here.
    if(sAction.equals("bi_applyEditStep"))
    {
      m_bIsCanceled=false;
      handleApplyEditStepEvent(qp);
    }
    else if(sAction.equals("bi_cancel"))
    {
      // Set before the dialog is removed, so a later isCanceled check skips copying the members.
      m_bIsCanceled=true;
      //Remove the child edit step dialog.
      ((PageThinBeanUI)getParentThinBean()).setChildDialog(null);
    }
    // Returns 1 for every event, including ones that match neither branch.
    return 1;
  }
  /**
   * Specifies whether this Edit Step was cancelled or was accepted.
   */
  public boolean isCanceled()
  {
    return m_bIsCanceled;
  }
  /**
   * Lookup method for the associated GroupEditStepBean class that renders
   * the GroupEditStep.
   */
  public UINode getContentUINode(RenderingContext rc)
  {
    return new GroupEditStepBean(this);
  }
  /**
   * Returns the wizard page title that this step is associated with.
   */
  public String getComponentPageTitle(RenderingContext rc)
  {
    //Modify title to indicate the plural dimension label.
    return MessageFormat.format(
      getResourceString("GroupEditStepTitle"),
      new String[]{getCalcCustomizerContext().getDimensionPluralLabel()});
  }
  /**
   * Used to describe the current task to the user. Returns the description that appears in this
   * step.
   */
  protected String getPageStatusText()
  {
    //Modify desc to indicate the plural dimension label.
    return MessageFormat.format(
      getResourceString("GroupEditStepDesc"),
      new String[]{getCalcCustomizerContext().getDimensionPluralLabel()});
  }
  /**
   *  Returns true indicating that the layout for this step is viewCompositeBean with
   *  a content area, a status area, and a buttonbar.
   */
  public boolean isPageLayoutSupported()
  {
    return true;
  }
  /**
  * Initializes the checkpoint or base state
  * @param checkpoint true to initialize the checkpoint state, false to initialize the base state
  */
  public void _establishBaseState(boolean checkpoint) throws ThinException
  {
    QueryCustomizerContext qcc = getQueryCustomizerContext();
    // With no context yet, only this step's own state is recorded.
    if ( qcc != null )
    {
        if ( checkpoint )
            qcc.establishCheckpointState();
        else
            qcc.establishBaseState();
    }

    // Call super after: the state of the QueryCustomizerContext is established
    // before the state of this step is.
    super._establishBaseState(checkpoint);
  }
  /**
   * Processes ObjectNode input from an inbound HTTP request and sets the state of
   * the bean accordingly.
   * @param oNode the ObjectNode containing state information for this bean
   * passed during an initialization (non-clone case) or update
   * @param checkpoint true if setting the checkpoint state, false if setting the base state
   */
  public void setStateAsObjectNode( ObjectNode oNode, boolean checkpoint ) throws ThinException
  {
    PropertyNode pn = null;
  
    if ( oNode != null )
        pn = oNode.getProperty( QCC_ID );
  
    // Without a "qcc" property the context keeps its current state, but super still runs.
    if ( pn != null )
    {
        String sQCCState = pn.getValueAsString();
        QueryCustomizerContext qcc = getQueryCustomizerContext();
        if ( qcc != null )
        {
            if ( checkpoint )
                qcc.setCheckpointState( sQCCState );
            else
                qcc.setState( sQCCState );
        }
      }
  
      super.setStateAsObjectNode( oNode, checkpoint );
  
  }
  /**
   * Returns an ObjectNode representing the state of this bean for sending
   * to the browser as output.
   * @param name the name of the object node
   * @param checkpoint true if asking for the checkpoint state, false if asking for the
   * base state
   * @return the State as an object node
   */
  public ObjectNode getStateAsObjectNode( String name, boolean checkpoint ) throws ThinException
  {
    ObjectNode oNode = super.getStateAsObjectNode( name, checkpoint );
  
    boolean   bChanged = false;
  
    // Returns null only when super has no state and there is no query customizer context.
    // Otherwise the context's full state is always added, not just changes.
    if ( oNode != null ) // sibling wants to add to my state
        bChanged = true;
    else // No sibling, create it
        oNode = new ObjectNode( name );
  
    QueryCustomizerContext qcc = getQueryCustomizerContext();
    if ( qcc != null )
    {
        bChanged = true;
        oNode.addProperty( QCC_ID, qcc.getState() );
    }
  
    return ( bChanged ? oNode : null );
  }
  
  /**
   * Starts as true, so a step that was never applied counts as canceled. Only the bi_applyEditStep
   * event clears it, and GroupTemplate.closeChildDialog copies members only when it is false.
   */
  protected boolean             m_bIsCanceled=true;
  protected CalcCustomizerContext m_context;
  /**
   * This key is used both when writing and when reading state; changing it loses state written
   * under the old key.
   */
  protected static String   QCC_ID = "qcc";
}
