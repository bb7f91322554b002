package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;

/**
 * This class is to select the List of Value
 * Implemented by thin bean LOV
 * 
 *
 */
public class SelectItemsShuttleLOV extends SelectItemsShuttle
{
	/**
	 * Constructor
	 */
	public SelectItemsShuttleLOV()
	{
	}
	
	/**
	 * Constructor
	 * @param context context
	 * @param showContextQueryID query id
	 * @param queryAccess query access
	 */
	public SelectItemsShuttleLOV( QueryCustomizerContext context, String showContextQueryID, QueryAccess queryAccess )
	{
		setQueryCustomizerContext( context );
		setQueryAccess( showContextQueryID, queryAccess, true );
	}
	
	/**
	  * Returns a UINode that represents an editor UI for the property. 
	  *
	  * @param renderingContext  the rendering context for which the object 
	  *                          is being rendered.
	  * @return a UINode instance to represent the object.
	  */ 
	 public UINode getContentUINode(RenderingContext renderingContext)
	 {

	      // A new bean is built on every call; nothing is cached here.
	      return new SelectItemsShuttleLOVBean(this);
	 }
	 
	 /**
	   * This method will provide blocking javascript expression
	   */
	  public String getPageButtonEventOnClick(String event)
	  {
	    // Each script returns false at once while _bi_blockInput is undefined or true, so clicks
	    // made while input is blocked do nothing. Both scripts end with return false, which stops
	    // the browser's default action.
	    if (event.equals("bi_cancel"))
	      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_LovInputCBF();return false;";
	    // Apply calls _bi_applyLOV first and then _LovInputSBF. Any event other than these two
	    // gets no script and returns null.
	    if (event.equals("bi_aLOV"))
	      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_bi_applyLOV();_LovInputSBF();return false;";
	    return null;
	  }

	  /**
	   * Return events of the bean
	   */
	  public String[] getPageButtonEvents()
	  {
	     String[] buttonEvent = { "bi_cancel", "bi_aLOV" };
	     return buttonEvent;
	  }

	  /**
	   * Return events labels
	   */
	  public String getPageButtonEventLabel(String event)
	  {
	    if (event == null)
	      return null;
	    if (event.equals("bi_cancel"))
	      return getResourceString("thinCancel");
	    if (event.equals("bi_aLOV"))
	      return getResourceString("thinApply");
	    return null;
	  }

	  /**
	   * Return events short descriptions
	   */
	  public String getPageButtonEventShortDesc(String event)
	  {
	    if (event == null)
	      return null;
	    if (event.equals("bi_cancel"))
	      return getResourceString("thinCancelDesc");
	    if (event.equals("bi_aLOV"))
	      return getResourceString("thinApplyDesc");
	    return null;
	  }

	 
	  /**
	   * Returns the title of the current page
	   */
	  protected String getComponentPageTitle(RenderingContext renderingContext)
	  {
	     if (m_availableItems != null)
	     {
	        // An attribute takes precedence over a dimension. When neither is set, the superclass
	        // title is used.
	        if (m_availableItems.getAttribute() != null)
	        {
	           return getResourceString("selectValues");
	        }
	        else if (m_availableItems.getDimension() != null)
	        {
	           return getResourceString("selectMembers");
	        }
	     }
	     return super.getComponentPageTitle(renderingContext);
	  }
	  
	  /**
	   * This method will format the status text of the current page
	   */
	  protected String getPageStatusText()
	  {
	     if (m_availableItems != null)
	     {
	        try
	        {
	           // The attribute or dimension label fills argument {0} of the resource pattern. If
	           // the lookup returns null, the superclass status text is used. A
	           // MetadataManagerException is reported first and then also falls back to the
	           // superclass text.
	           if (m_availableItems.getAttribute() != null)
	           {
	              MessageFormat formatter = new MessageFormat(getResourceString("selectValuesStatus"));
	              MDAttribute attribute = m_queryCustomizerContext.getMetadataManager().getAttributeByUniqueID( m_availableItems.getAttribute());
	              if (attribute != null)
	              {
	                 Object[] arguments = new Object[]{attribute.toString(m_queryCustomizerContext.getDisplayLabelType())};
	                 return formatter.format(arguments);
	              }
	           }
	           else if (m_availableItems.getDimension() != null)
	           {
	              MessageFormat formatter = new MessageFormat(getResourceString("selectMembersStatus"));
	              MDDimension dimension = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID( m_availableItems.getDimension());
	              if (dimension != null)
	              {
	                 Object[] arguments = new Object[]{dimension.toString(m_queryCustomizerContext.getDisplayLabelType())};
	                 return formatter.format(arguments);
	              }
	           }
	        }
	        catch (MetadataManagerException exception)
	        {
	              getErrorHandler().error( exception, getClass().getName(), "getPageStatusText");
	        }
	     }
	     return super.getPageStatusText();
	  }

}
