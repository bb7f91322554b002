package oracle.dss.thin.beans.calcBuilder.template;

import java.text.MessageFormat;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizer;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.model.ProportionModel;
import oracle.dss.thin.beans.queryBuilder.QueryCustomizerContext;
import oracle.dss.thin.beans.queryBuilder.SelectItemsLOV;

/**
 *  A child component for <code>ProportionTemplate</code> dialog.
 *  This child component is the edittor for a <code>OlapQDRMember</code>
 */
public class ProportionEdit extends BasePageThinBeanUI 
  implements CalcCustomizer
{
  /**
   * The <CODE>CalcCustomizerContext</CODE> for this component instance
   **/
  protected CalcCustomizerContext m_context;

  /**
   * The <CODE>ProportionModel</CODE> associated with this component instance
   **/
  protected ProportionModel m_model;

  /**
   * The <CODE>String</CODE> representing the member for this component instance
   **/
  protected String m_dimension;

  /**
   * The <CODE>OlapQDRMember</CODE> being used 
   **/
  protected OlapQDRMember m_olapQDRMember;

  /** The member type
   */
  protected String m_memberType;

  /**
   * The cancelled flag
   **/
  protected boolean m_bIsCanceled;
  
/**
 * Constructs a ProportionEdit component.
 **/
public ProportionEdit()
{
  super();
  // Sets this component's thin-bean name to "pe".
  setThinBeanName("pe");
}

/**
* Sets the <CODE>CalcCustomizerContext</CODE> for this component instance.
*
* @param context The <CODE>CalcCustomizerContext</CODE> to set.
**/
public void setCalcCustomizerContext(CalcCustomizerContext context)
{
  m_context = context;
}

/**
* Returns the <CODE>CalcCustomizerContext</CODE> for this component instance.
*
* @return The <CODE>CalcCustomizerContext</CODE> for this component instance.
**/
public CalcCustomizerContext getCalcCustomizerContext()
{
  return m_context;
}

/**
* Sets the <CODE>ProportionModel</CODE> for this component instance.
*
* @param model The <CODE>ProportionModel</CODE> set.
**/
public void setProportionModel(ProportionModel model)
{
  m_model = model;
}

/**
* Returns the <CODE>ProportionModel</CODE> for this calcBuilder.
*
* @return The <CODE>calcModel</CODE> for this component instance.
**/
public ProportionModel getProportionModel()
{
    return m_model;
}

/**
  * Returns <CODE>true</CODE> if this component instance was cancelled.
  *
  * @return <CODE>true</CODE> if this component instance was cancelled.
  **/
public boolean isCanceled()
{
  return m_bIsCanceled;
}

/**
 * Sets the dimension ID associated with the <CODE>OlapQDRMember</CODE> 
 * being maintained by this <CODE>ProportionEdit</CODE> component. 
 * @param dimension ID associated with the <CODE>OlapQDRMember</CODE> 
 *        being maintained by this <CODE>ProportionEdit</CODE> component.
 **/
public void setDimension(String dimension)
{
  m_dimension = dimension;
}

/**
 * Returns the dimension ID associated with the <CODE>OlapQDRMember</CODE> 
 * being maintained by this <CODE>ProportionEdit</CODE> component. 
 * @return The dimension ID associated with the <CODE>OlapQDRMember</CODE> 
 *         being maintained by this <CODE>ProportionEdit</CODE> component.
 **/
public String getDimension()
{
  return m_dimension;
}

/**
 * Sets the value of the <CODE>m_olapQDRMember</CODE> property.
 * @param <CODE>OlapQDRMember</CODE> an OlapQDRMember member.
 */
public void setOlapQDRMember(OlapQDRMember member) 
{
  m_olapQDRMember = member;
}

/**
 * Gets the value of the <CODE>m_olapQDRMember</CODE> property.
 * @return <CODE>OlapQDRMember</CODE> an OlapQDRMember member.
 */
public OlapQDRMember getOlapQDRMember() 
{
  return m_olapQDRMember;
}

public void setMemberType(String memberType)
{
    m_memberType = memberType;
}

public String getMemberType()
{
    return m_memberType;
}

  /**
   * Handles the cancel and apply events of this component.
   * @return The event result.
   **/
  public int handleComponentEvent(QueryParameterProvider params) 
                throws ThinException
  {
      // Get the event 
      String event = params.getQueryParameter("event");

      // Handle cancel
      if (event.equals("bi_cancel")) {
          // ProportionTemplate.closeChildDialog reads this flag, so it must be set before close()
          // runs. When it is true, the edited member is not written back to the step.
          m_bIsCanceled = true;
          close(params);
      } 
      // Handle OK
      else if (event.equals("bi_aQDR")) {
          // When this flag is false, closeChildDialog writes the edited member and member type
          // into the step.
          m_bIsCanceled = false;
          close(params);
      }

      // Returns 1 for every event, including events that are neither cancel nor apply.
      return 1;
  }

  /**
  * Processes the input of this component instance.
  *
  * @param params The query parameter provider, which provides URL
  *    encoded names and values.
  * @exception ThinException If any error occurs.
  **/
public void processComponentInput(QueryParameterProvider params) throws ThinException 
{
    // Determine the eventOrigin
    String eventOrigin = getEventOrigin();

    // Get the DimMember
    String dimMember = BaseCalcTemplate.getMemberParameter(params, "bi_dimM"+eventOrigin);

    // Make sure we received input from this bean
    if (dimMember==null)
        return;

    // Create the DimensionMember object
    DimensionMember dm = null;
    try {
        // Any failure while parsing the posted member string is logged and rethrown as a
        // ThinException.
        dm = DimensionMember.getDimensionMember(dimMember);
    }
    catch (Exception exp) {
       getErrorHandler().error (exp,  this.getClass().getName(), "processComponentInput()");
       throw new ThinException(exp.getMessage(), exp);
    }

    // Get the dimension
    String dim = params.getQueryParameter("bi_dim"+eventOrigin);
    // The dimension is overwritten from the request on every submit. It is also the dimension that
    // closeChildDialog stores the member under.
    setDimension(dim);

    // Get the level
    String lvl = BaseCalcTemplate.getMetadataIDParameter(params, "bi_lvl"+eventOrigin);

    // Get the membertype
    String memberType = params.getQueryParameter("bi_memT"+eventOrigin);
    setMemberType(memberType);

    // Get the OlapQDRMember, setup by calling setOlapQDRMember externally
    OlapQDRMember member = getOlapQDRMember();

    // Get the hierarchy
    String hier = BaseCalcTemplate.getMetadataIDParameter(params, "bi_hier"+eventOrigin);

    // Ready the OlapQDRMember
    if (memberType.equals("MEMBERTYPE_DIMMEMBER")) {
        // For a dimension-member type, the level and hierarchy come from the chosen member itself.
        // Every other type uses the level and hierarchy fields posted with the request. The member
        // must have been set with setOlapQDRMember beforehand, because reset() sets it to null.
        member.setLevel(dm.getLevelID());
        member.setHierarchy(dm.getHierarchyID());
    }
    else {
        member.setLevel(lvl);
        member.setHierarchy(hier);
    }
    // The data is the chosen member's ID whatever the member type is.
    member.setData(dm.getDimMemberID());
}

/**
* Returns the appropriate LOV dialog, based on the event ID.
* The ID should acurrately point to the dimension we're interested
* in showing the member LOV for.
*
* @param params The query parameter provider, which provides URL
*    encoded names and values.
* @return An LOV dialog, as a <code>ChildThinBeanUI</code>.
* @exception ThinException If any error occurs.
**/
public ChildThinBeanUI createLOV(QueryParameterProvider params) 
                throws ThinException
{
  // Not much checking done here, relying on fact that createLOV is
  // only called when it is actually needed.

  // This assumes we only edit members for this component 
  //
  params.getQueryParameter("bi_lovID");

  getCalcCustomizerContext().getCalcStep();
  // This holds the member's data, not a dimension ID. It is only used below to preselect a
  // measure.
  String dimension = (String) getOlapQDRMember().getData();
  String hierarchy = (String)getOlapQDRMember().getHierarchy();
  // The LOV is limited to the edited dimension and to the hierarchy already on the member.
  Selection selection = new Selection(getDimension());
  selection.setHierarchy(hierarchy);

  QueryCustomizerContext context = null;
  try
  {
    // The parent must be a ProportionTemplate. A failure here, including a failed cast, is logged
    // and rethrown as a ThinException.
    ProportionTemplate pt = (ProportionTemplate)getParentThinBean();
    context = pt.createQueryCustomizerContext(
       getCalcCustomizerContext(), selection);
  } catch (Exception exception)
  {
     getErrorHandler().error (exception,  this.getClass().getName(), "createLOV()");
     throw new ThinException (exception.getMessage(), exception);
  }

  // Hierarchy-based LOV.
  //
  SelectItemsLOV lovBean = null;
  try
  {
    lovBean = new SelectItemsLOV (context, getDimension(), hierarchy);
    // The current data is preselected only when the edited dimension is the measure dimension and
    // the data is not null.
    if (DataUtils.isMeasureDimension(null, getCalcCustomizerContext().getMetadataManager(), getDimension()))
    {
        if (dimension !=null)
           lovBean.selectMeasure (dimension);
    }
    // Called after the preselection so that the LOV's base state includes it.
    lovBean.establishBaseState();
  }
  catch (NamingException n)
  {
    getErrorHandler().error (n,  this.getClass().getName(), "createLOV()");
    throw new ThinException (n.getMessage(), n);
  }
  return lovBean;
}

/**
 * Returns a component UI node for the <code>ProportionEdit</code>
 * component.
 *
 * @param context UI rendering context.
 * @return The component page UI node.
**/
public UINode getContentUINode(RenderingContext context) 
{
    return new ProportionEditBean(this);
}

  /**
   * Called by the <CODE>ThinPageUI</CODE> to get the 
   * buttons on the bottom of the page (event IDs).
   **/
  public String [] getPageButtonEvents()
  {
    // These IDs must match the events checked in handleComponentEvent and the labels in
    // getPageButtonEventLabel.
    return new String[]{ "bi_cancel", "bi_aQDR" };
  }

  /**
   * Returns the localized label for the specified button ID.
   * @param buttonEvent The ID of the button, as returned by one 
   *   of the strings returned by <code>getPageButtonEvents</code>.
   * @return A localized string representing the button label.
   **/
  public String getPageButtonEventLabel(String buttonEvent)
  {
    if (buttonEvent == null) {
      return null;
    } else if (buttonEvent.equals("bi_cancel")) {
      return getResourceString("cancel");
    } else if (buttonEvent.equals("bi_aQDR")) {
      return getResourceString("apply");
    }
    // Unknown button IDs get no label.
    return null;
  }


  /** 
   * resets the state of the component
   */
  public void reset()
  {
      // After a reset the member is null, so processComponentInput and createLOV need
      // setOlapQDRMember to be called again first.
      m_bIsCanceled = false;
      m_olapQDRMember = null;
  }

/**
* Returns the title string.
*
* @param context UI Rendering Context.
* @return The title string.
**/
public String getComponentPageTitle(RenderingContext context)
{
  // The dimension label is filled in as argument {0} of the resource pattern.
  String stepTitle = MessageFormat.format (getResourceString("ProportionEditTitle"),
                new String[] { getCalcCustomizerContext().getDimensionLabel(getDimension()) });
  return stepTitle;
}

/**
 * Creates the status string for this page.
 *
 * @returns <CODE>String</CODE> status text for this page.
 */
protected String getPageStatusText()
{
  // If the dimension is a member of the measures dimension
  // the label indicates that.
  String measuresDimension = null;
  try {
      // A metadata failure is treated as having no measures dimension, so the generic description
      // is used.
      measuresDimension = getProportionModel().getMeasureDimensionID();
  }
  catch (MetadataManagerException exp) {
      // treated as having no measures dimension
  }
  // A null measures dimension never matches, so the measures wording appears only for the actual
  // measure dimension.
  if (measuresDimension!=null && measuresDimension.equals(getDimension())) {
      return MessageFormat.format (getResourceString("ProportionEditDescMeasures"),
                new String[] { getCalcCustomizerContext().getDimensionLabel(getDimension()) });
  }
  String stepTitle = MessageFormat.format (getResourceString("ProportionEditDesc"),
                new String[] { getCalcCustomizerContext().getDimensionLabel(getDimension()) });
  return stepTitle;
}

} // ProportionEdit
