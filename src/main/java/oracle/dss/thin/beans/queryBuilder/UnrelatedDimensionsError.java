package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.dss.datautil.DataUtils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * This class is to display unrelated Dimensions
 * Implemented by thin bean unrelatedDimensionsError
 * 
 *
 */
public class UnrelatedDimensionsError extends BaseQueryPage 
{

	/**
	 * Protected string for the default bean name
	 */
  protected String m_defaultName = "unrelatedDimensionsError";


  /**
	 * Protected Object for UINode
	 */	
  protected UINode m_UINode; 
  /**
  * Protected Object for dimension
  */
  protected MDDimension[] m_dimensions;
	/**
	 * Protected boolean for finished status
	 */
  protected boolean m_finished; 
  /**
   * Stays -1 until setPageIndex or restored state sets a page.
   */
  private int m_pageIndex = -1;
  /**
   * Inner class holding a base or checkpoint state of this bean
   *
   */
  private class BaseState {
	  /**
	   * Object of MD Dimension
	   */
    MDDimension dimensions[];
    
    /**
     * Boolean value of finished
     */
    boolean finished;
    
    /**
     * Int value of pageIndex
     */
    int pageIndex;
    
    /**
     * Constructor
     */
    BaseState() {}
  }

  /**
   * These are two snapshots, the base state and a checkpoint, and the checkpoint flag picks one.
   * getStateAsObjectNode writes only the fields that differ from the chosen snapshot.
   * setStateAsObjectNode falls back to it for any field missing from the node.
   */
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
  private static final String DIMENSIONS_ID = "dims";
  private static final String FINISHED_ID = "fin";
  private static final String PAGE_INDEX_ID = "pi";

  /**
   * Constructor for UnrelatedDimensionsError
   */
  public UnrelatedDimensionsError()
  {
    super();
    setThinBeanName(m_defaultName);
  }

  /**
   * Get the message type of the page. 
   *
   * @param renderingContext The rendering context of the caller.
   * @return A String that contains the page message type.
   */
  protected String getComponentPageMessageType(RenderingContext renderingContext)
  {
    return "warning";
  }

  /**
   * Get the UI node that contains the status text of the page. 
   *
   * @param renderingContext The rendering context of the caller.
   * @return UINode that contains the page status test.
   */
  protected UINode getComponentPageStatusUINode(RenderingContext renderingContext)
  {
     return new StyledTextBean(getResourceString("unrelatedDimensionsErrorDescription"), "OraInstructionTextStrong");
  }

  /**
   * Returns the dimensions of the current selection for deletion.
   *
   * @return the selected dimensions.
   */
  public MDDimension[] getDimensions()
  {
     return m_dimensions;
  }

  /**
   * Sets the dimensions of the current selection for deletion.
   *
   * @param dimensions the dimensions of the current selection.
   */
  public void setDimensions(MDDimension[] dimensions)
  {
     m_dimensions = dimensions;
  }

  /**
   * Allows the bean to know when component is finished
   *
   */
  public void setFinished(boolean fin)
  {
      m_finished = fin;
  }

  /**
   * Returns if the component has finished.
   *  
   * @return true if finished.
   */
  public boolean isFinished()
  {
      return m_finished;
  }
  
  /**
   * set page index
   */
  public void setPageIndex( int page )
  {
     m_pageIndex = page;
  }

  /**
   * get page index
   */
  public int getPageIndex()
  {
     return m_pageIndex;
  }

  /**
   * Handle and process the events on the page. 
   *
   * @param provider QueryParameterProvider interface pointer
   * @return always 0
   */
  public int handleComponentEvent(QueryParameterProvider provider) throws ThinException
  {
      String event = provider.getQueryParameter("event");
      // Both buttons close the page; only the canceled flag tells them apart. Other events are
      // ignored, and the result is always 0.
      if (event.equals("bi_cancel"))
      {
         setCanceled( true);
         close( provider);
      }
      else if (event.equals("bi_removeUnrelatedDimensions"))
      {
         setCanceled( false);
         close( provider);
      }
      return 0;
  }

  /**
   * Get the UI node containing the page content. 
   *
   * @param renderingContext The rendering context of the caller.
   * @return UINode that contains the page content.
   */
  public UINode getContentUINode(RenderingContext renderingContext)
  {
     // Built once and reused on every later call.
     if (m_UINode == null)
     {
        m_UINode = new UnrelatedDimensionsErrorBean(this);
     }
     return m_UINode;
  }
  
  /**
   * Lists the buttons on the page. 
   *
   * @return String buttons list.
   */
  public String[] getPageButtonEvents()
  {
     String[] buttonEvent = { "bi_cancel", "bi_removeUnrelatedDimensions" };
     return buttonEvent;
  }

 
  /**
   * Get the label of a button on the page. 
   *
   * @param event the button event
   * @return String the label on the button.
   */
  public String getPageButtonEventLabel(String event)
  {
      if (event == null)
          return null;
      if (event.equals("bi_cancel"))
			 return getResourceString("thinCancel");
      if (event.equals("bi_removeUnrelatedDimensions"))
         return getResourceString("thinOK");
      return null;
  }

  /**
   * Get the short description of a button on the page. 
   *
   * @param event the button event
   * @return String the short description of the button.
   */
  public String getPageButtonEventShortDesc(String event)
  {
      if (event == null)
          return null;
      
      if (event.equals("bi_cancel"))
         return getResourceString("thinCancelDesc");
      if (event.equals("bi_removeUnrelatedDimensions"))
         return getResourceString("thinOKDesc");
      return null;
  }

  protected void _establishBaseState(boolean checkpoint) throws ThinException
  {
     // The array is copied, so later writes into the slots of m_dimensions do not alter the
     // snapshot. The MDDimension objects themselves are shared.
     BaseState state = (checkpoint)? m_checkpointState : m_baseState;
     if (m_dimensions == null)
        state.dimensions = null;
     else
        state.dimensions = m_dimensions.clone();

     state.finished = m_finished;
     state.pageIndex = m_pageIndex;
     super._establishBaseState(checkpoint);
  }

  private static MDDimension[] _removeNulls(MDDimension[] dimensions)
  {
     int count = 0;
     for (int i = 0; i < dimensions.length; i++)
        if (dimensions[i] != null)
           count++;
     if (count == dimensions.length)
        return dimensions;
     MDDimension[] result = new MDDimension[count];
     count = 0;
     for (int i = 0; i < dimensions.length; i++)
        if (dimensions[i] != null)
           result[count++] = dimensions[i];
     return result;
  }

  public void setStateAsObjectNode(ObjectNode objectNode, boolean checkpoint) throws ThinException
  {
     BaseState state = (checkpoint)? m_checkpointState : m_baseState;
     // A missing dims property means the value did not differ from the snapshot, so a copy of the
     // snapshot is restored.
     PropertyNode property = BaseStatefulThinBean.getPropertyNode(objectNode, DIMENSIONS_ID);
     if (property == null)
     {
        if (state.dimensions == null)
           m_dimensions = null;
        else 
           m_dimensions = state.dimensions.clone();
     }
     else
     {
        // The property holds unique IDs joined by ';', as written by getStateAsObjectNode. For
        // example "A;B" gives two dimensions, each looked up through the metadata manager. A null
        // parse result clears the dimensions.
        String values = property.getValueAsString();
        String[] stringArray = DataUtils.parseDelimitedStringArray( values, ";");
        if (stringArray != null)
        {
           m_dimensions = new MDDimension[stringArray.length];
           for (int i = 0; i < stringArray.length; i++)
           {
              // A failed lookup is reported and its slot dropped below; the remaining IDs are
              // still resolved.
              try
              {
                 m_dimensions[i] = getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID( stringArray[i]);
              }
              catch ( MetadataManagerException exception)
              {
                    getErrorHandler().error( exception, getClass().getName(), "setStateAsObjectNode");
              }
           }
           m_dimensions = _removeNulls(m_dimensions);
        }
        else
        {
           m_dimensions = null;
        }
     }

     // Each missing property keeps the snapshot's value. Superclass state is applied last.
     m_finished = BaseStatefulThinBean.getStateProperty(objectNode, state.finished, FINISHED_ID);
     m_pageIndex = BaseStatefulThinBean.getStateProperty(objectNode, state.pageIndex, PAGE_INDEX_ID);
     super.setStateAsObjectNode(objectNode, checkpoint);
  }

  public ObjectNode getStateAsObjectNode(String name, boolean checkpoint) throws ThinException
  {
     BaseState state = (checkpoint)? m_checkpointState : m_baseState;
     // The superclass node is reused when present, and a non-null one already counts as a change.
     ObjectNode objectNode = super.getStateAsObjectNode(name, checkpoint);
     
     boolean changed = objectNode != null;
     if (!changed)
     {
        objectNode = new ObjectNode( name);
     }

     // Only a difference from the snapshot is written. A null array is still written, as a null
     // property, so the node carries the key and restoring does not fall back to the snapshot.
     if (!Utility.compareObj(m_dimensions, state.dimensions))
     {
        changed = true;
        if (m_dimensions != null)
        {
           String[] stringArray = new String[m_dimensions.length];
           for (int i = 0; i < stringArray.length; i++)
           {
              stringArray[i] = m_dimensions[i].getUniqueID();
           }
           objectNode.addProperty( DIMENSIONS_ID, DataUtils.getDelimitedString(stringArray, ';'));
        }
        else
           objectNode.addProperty( DIMENSIONS_ID, (String)null);
     }

     changed |= BaseStatefulThinBean.addStateProperty(objectNode, m_finished, state.finished, FINISHED_ID);
     changed |= BaseStatefulThinBean.addStateProperty(objectNode, m_pageIndex, state.pageIndex, PAGE_INDEX_ID);

     // Null tells the caller that nothing here or in the superclass differs from the snapshot.
     if (!changed)
        objectNode = null;
     return objectNode;
  }
}
