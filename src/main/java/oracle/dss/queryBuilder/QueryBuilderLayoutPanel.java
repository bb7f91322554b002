package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryContext;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.DefaultBuilderDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.gui.BIJOptionPane;
import oracle.dss.util.gui.layout.CrosstabLayout;
import oracle.dss.util.gui.layout.Layout;
import oracle.dss.util.gui.layout.LayoutPivotingEvent;
import oracle.dss.util.gui.layout.LayoutPivotingListener;

/**
 * The Layout panel of the QueryBuilder GUI.  
 * This panel is responsible for the display and
 * manipulation of the query layout, such as the pivot element.
 */
public class QueryBuilderLayoutPanel extends DefaultStandardPanel
  implements LayoutPivotingListener
{
  /**
   * The layout panel within the Crosstab panel.
   */
  protected Layout m_viewLayoutPanel;

  /**
   * The panel description.
   */
  protected String m_strPanelDescription;
  
  /**
   * Boolean indicating whether this panel has been initialized.
   */
  protected boolean m_blnInited;

  /**
   * Boolean indicating whether the panel is active.
   */
  protected boolean m_blnIsActive;

  /**
   * The QueryBuilder with which this dialog is associated.
   */
  public QueryBuilder m_queryBuilder;


  /**
   * Constructs the QueryBuilderLayoutPanel.  Nothing else occurs. 
   */
  public QueryBuilderLayoutPanel(QueryBuilder pQueryBuilder)
  {
    // BorderLayout is needed because setViewLayoutPanel places the layout in the CENTER region, so
    // it fills the panel.
    setLayout(new BorderLayout());
    m_queryBuilder = pQueryBuilder;
  }
  

  // ************* Methods implemented from DefaultStandardPanel
  
  public String getId()
  {
    // setViewLayoutPanel uses this id to find this panel's wizard page, so changing it breaks that
    // lookup.
    return "layoutPanel";
  }


  public boolean initUIContent()
  {
    // The layout is built only on the first call; later calls keep the existing layout and its
    // state.
    if (m_viewLayoutPanel == null) {
      // Initializes the layout UI
      CrosstabLayout queryLayoutImpl = new CrosstabLayout();
      // The query must also be a LayoutContext, or this cast throws ClassCastException.
      queryLayoutImpl.setLayoutContext((LayoutContext)m_queryBuilder.getQuery());
      setViewLayoutPanel(queryLayoutImpl);
    }

    return true;
  }

  //****************** public Methods  

  /**
   * Returns the auxiliary layout panel added to this views layout panel.
   */
  public Layout getViewLayoutPanel()
  {
    return m_viewLayoutPanel;
  }

  /**
   * Sets the specified QueryLayout as an auxiliary panel to this views
   * layout panel. This panel can be seen only in edit mode. Set to null to remove it.
   */
  public void setViewLayoutPanel(Layout pLayout)
  {
    // The old layout is removed first so the CENTER region never holds two layouts.
    if (m_viewLayoutPanel != null)
    {
      remove(m_viewLayoutPanel);
    }

    m_viewLayoutPanel = pLayout;

    if (m_viewLayoutPanel != null)
    {
      // Without a LayoutAccess the new layout is stored but not configured, added or listened to,
      // so it is not shown.
      if (m_queryBuilder.getLayoutAccess() != null)
      {
        m_viewLayoutPanel.setMemberMetadataLabelType(m_queryBuilder.getDisplayMemberLabelType());
        m_viewLayoutPanel.setLayerMetadataLabelType(m_queryBuilder.getDisplayLabelType());
        m_viewLayoutPanel.setLayoutAccess(m_queryBuilder.getLayoutAccess());
        m_viewLayoutPanel.setLocale(m_queryBuilder.getLocale());
        
        if (m_viewLayoutPanel instanceof CrosstabLayout)
        {
          ((CrosstabLayout)m_viewLayoutPanel).setMeasuresPivotable(false);
        }
        m_viewLayoutPanel.setHideAvailable(true);
        m_viewLayoutPanel.setDelayChangesToLayoutAccess(false);

        // Adds some custom UI objects to the StandardPanel
        add(m_viewLayoutPanel, BorderLayout.CENTER);

        // add a listener to catch pivot events
        m_viewLayoutPanel.removeLayoutPivotingListener(this);
        // The remove just before this keeps the panel registered only once, so setting the same
        // layout again does not deliver each pivot event twice.
        m_viewLayoutPanel.addLayoutPivotingListener(this);

        // A null description keeps the layout's own text, which is then used as the accessible
        // description.
        if (m_strPanelDescription != null) 
        {
          m_viewLayoutPanel.setDescriptionText(m_strPanelDescription);
        }
        String accessibleDescription = m_viewLayoutPanel.getDescriptionText();
        getAccessibleContext().setAccessibleDescription(accessibleDescription);
        BuilderDialog container = m_queryBuilder.getContainer();
        // The wizard page is updated only for a DefaultBuilderDialog container, and a null
        // description is passed to it as "".
        if(container != null && container instanceof DefaultBuilderDialog)
        {
          WizardPage wizardPage = ((DefaultBuilderDialog)container).getWizardPage(getId());
          if (wizardPage != null)
          {
            if (accessibleDescription != null)
            {
              wizardPage.setAccessibleDescription(accessibleDescription);
            }
            else
            {
              wizardPage.setAccessibleDescription("");
            }
          }
        }
      }
    }
  }



  /**
   * Set the <code>LayoutAccess</code> for this dialog to edit.
   */
  public void setLayoutAccess(LayoutAccess pAccess)
  {
    // A null access is ignored and the current one stays. Before initUIContent has built a layout
    // the call has no effect.
    if (pAccess == null)
    {
      return;
    }
    if (m_viewLayoutPanel != null)
    {
      m_viewLayoutPanel.setLayoutAccess(pAccess);
    }
  }


  /**
   * Updates the dimension panels of the QueryBuilder and then
   * activates or deactivates this panel.
   *
   * @param newVal <code>true</code> to activate the panel
   */  
  public boolean setActive(boolean newVal) throws DataUtilException 
  {
	  
	  // Both activation and deactivation update the dimension panels, before the superclass
	  // changes state.
	  m_queryBuilder.updateDimensionPanels(newVal);
    // the layout's working copy takes the selections edited on the other pages, so that its page
    // items show the members chosen there
    if (newVal && m_queryBuilder.getLayoutAccess() != null && m_queryBuilder.getLayoutAccess().getDataSource() instanceof QueryContext)
      ((QueryContext)m_queryBuilder.getLayoutAccess().getDataSource()).applyQueryAccess(m_queryBuilder.getSelectedQueryAccess().getQueryAccess(), true);
    return super.setActive(newVal);
  }

  /**
   * Validates the contents of this panel.
   *
   * @return always <code>true</code>
   */
  public boolean validateContents(Object obj)
  {
    return true;
  }

  public ImageIcon getImageIcon()
  {
    return null;
  }

  /**
   * Returns the image associated with the layout panel.
   *
   * @return the image
   */
  public Image getImage()
  {
    return Utils.getImageResource(this, "images/layStrip.gif");
  }

  /**
   * Returns the title string associated with the layout panel.
   *
   * @return the title string
   */
  public String getTitle()
  {
    return QueryBuilder.getIntlString("titleLayout");
  }


  /**
   * Vetoes pivots that would break the layout required by asymmetric
   * selections and their dependent dimensions.
   */
  public void layoutPivoting(LayoutPivotingEvent pEvent)
  {
    // A pivot with edge -1 on either side passes without any check.
    if (pEvent.getSourceEdge() != -1)
    {
      if (pEvent.getDestinationEdge() != -1)
      {
        // Only pivots that start on edges 0 to 2 are checked. Pivots from a higher edge are always
        // allowed.
        if (pEvent.getSourceEdge() <= 2)
        {
          QueryAccessUtilities queryAcc = m_queryBuilder.getSelectedQueryAccess();
          Vector inVect = queryAcc.getQueryAccess().getDimensions("dimName");
          Vector inSelVect = new Vector();
          // If no selection is asymmetric, every pivot is allowed.
          boolean blnAsym = false; //if there are no asymmetric steps, we don't care
          for(int i=0; i<inVect.size(); i++)
          {
            Selection selection =  queryAcc.getQueryAccess().getSelection((String)inVect.elementAt(i));
            if (selection != null && selection.isAsymmetric())
            {
              blnAsym = true;
            }
            // inSelVect stays parallel to inVect, nulls included, so index i below still matches
            // dimension i.
            inSelVect.addElement(queryAcc.getQueryAccess().getSelection((String)inVect.elementAt(i)));
          }
          if (blnAsym == false)
          {
            return;
          }
          
          //Construct the 'layout' by creating 4 vectors, one per edge, holding the dimensions by layer.
          Vector vectLayout = new Vector();
          // There are 4 edges, and each is padded with one null per dimension so setElementAt
          // works at any layer. For example, 3 dimensions give four vectors of [null, null, null].
          // Each edge must be below 4 and each layer below the dimension count.
          for (int i=0; i<4; i++)
          {
          	vectLayout.addElement(new Vector());
          	for (int j=0; j<inVect.size(); j++)
          	{
          		((Vector)vectLayout.elementAt(i)).addElement(null);
          	}
          }
          for (int i=0; i<inVect.size(); i++)
          {
            String strDim = (String)inVect.elementAt(i);
            int edge = queryAcc.getDimEdge(strDim);
            int layer = queryAcc.getDimLayer(strDim, edge);
            ((Vector)vectLayout.elementAt(edge)).setElementAt(strDim, layer);
          }
          
          //Now, see if the object being dropped destroys any of the asymmetric relationships
          String sourceObj = (String)((Vector)vectLayout.elementAt(pEvent.getSourceEdge())).elementAt(pEvent.getSourceLayer());
          
          //If trying to move to a non-axis edge...
          if (pEvent.getDestinationEdge() > 2)
          {
          	//...we don't allow it if there are dependent dimensions
            try
            {
              // Moving to edge 3 or higher is vetoed only if the moved dimension's own selection
              // has dependent dimensions. Otherwise it returns without the dependency check below.
              MDDimension dimension  = m_queryBuilder.getMetadataManager().getDimensionByUniqueID(sourceObj);
              Selection dimSelection = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(dimension.getUniqueID());
              Vector vectDepDims = (dimSelection == null) ? null : dimSelection.getDependentDimensions();
              if (vectDepDims != null && vectDepDims.size() > 0)
              {
              	Object[] objArArgs = 
              	{
              	  dimension.toString(m_queryBuilder.getDisplayLabelType())
                };
                //Invalid move
                BIJOptionPane.showMessageDialog(this, MessageFormat.format(QueryBuilder.getIntlString("hideError"), objArArgs), m_queryBuilder.getTitle(), BIJOptionPane.ERROR_MESSAGE); 

                // Consuming the event vetoes the pivot.
                pEvent.consume();
                return;
              }
            }
            catch(MetadataManagerException e)
            {
              // A metadata failure is reported and the pivot is then allowed.
              m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "layoutPivoting");
            }
            return;
          }

          //Ok, we'll try switching the object
          String tarObj = (String)((Vector)vectLayout.elementAt(pEvent.getDestinationEdge())).elementAt(pEvent.getDestinationLayer());
          
          // A swap exchanges two slots. A move removes and then inserts, so later layers on the
          // source edge shift up and those on the destination edge shift down.
          if (pEvent.isSwap())
          {
            ((Vector)vectLayout.elementAt(pEvent.getSourceEdge())).setElementAt(tarObj, pEvent.getSourceLayer());
            ((Vector)vectLayout.elementAt(pEvent.getDestinationEdge())).setElementAt(sourceObj, pEvent.getDestinationLayer());
          }
          else //move
          {
					  ((Vector)vectLayout.elementAt(pEvent.getSourceEdge())).removeElementAt(pEvent.getSourceLayer());
						((Vector)vectLayout.elementAt(pEvent.getDestinationEdge())).insertElementAt(sourceObj, pEvent.getDestinationLayer());
          }

          //Now we try to determine whether this produces an illegal state
          for (int i=0; i<inSelVect.size(); i++)
          {
            // Null selections are skipped, and so are selections without dependent dimensions.
            Selection selection = (Selection)inSelVect.elementAt(i);
            if (selection == null)
            {
              continue;
            }
            Vector vectDepDims = selection.getDependentDimensions();
            if (vectDepDims == null || vectDepDims.size() == 0)
            {
              continue;
            }
            else 
            {
            	//There are dependent dims -- this is where we check for illegal configuration
            	String indObjName = (String)inVect.elementAt(i);

            	//Get the current location
            	int indobjxedge = -1;
            	int indobjxlayer = -1;
            	// Only edges 0 to 2 are searched, so a dimension on a higher edge keeps edge and
            	// layer -1.
            	for (int edge=0; edge<3; edge++) //loop through each edge, looking for indObjName in the vector
            	{
            		if (((Vector)vectLayout.elementAt(edge)).contains(indObjName))
            		{
          				indobjxedge = edge;
          				// The layer index counts the null padding. Both dimensions are compared in
          				// the same vector, so their order is still correct.
          				indobjxlayer = ((Vector)vectLayout.elementAt(edge)).indexOf(indObjName);
          				break;
            		}
            	}

              for (int j=0; j<vectDepDims.size(); j++)
            	{
            		//For each dependent dimension, get the current location
            		String depObjName = (String)vectDepDims.elementAt(j);
              	int depobjxedge = -1;
            	  int depobjxlayer = -1;
              	for (int edge=0; edge<3; edge++) //loop through each edge, looking for depObjName in the vector
            	  {
            	  	if (((Vector)vectLayout.elementAt(edge)).contains(depObjName))
            		  {
            		  	depobjxedge = edge;
            			  depobjxlayer = ((Vector)vectLayout.elementAt(edge)).indexOf(depObjName);
            			  break;
            		  }
            	  }
            	  
            	  //Illegal if the dependent dim is hidden or on another edge than edge 2,
            	  //or if it is on the same edge in a later layer than the asymmetric step dim.
            	  if ((indobjxedge != depobjxedge && depobjxedge != 2)
            	      || (indobjxedge == depobjxedge && indobjxlayer < depobjxlayer))
            	  {
            		// The first breaking pair vetoes the pivot. For example, with the step
            		// dimension at edge 0 layer 0, a dependent at edge 0 layer 1 is vetoed, and
            		// one on edge 2 is allowed.
            		pEvent.consume();
            		return;
            	  }
            	}
            }
          }
        }
      }
    }
  }

  /**
   * Sets the custom mode panel's description.
   */
  public void setPanelDescription(String pstrDescription)
  {
    m_strPanelDescription = pstrDescription;
    // The description is kept even before a layout exists, and setViewLayoutPanel applies it
    // later.
    if (   (m_viewLayoutPanel != null)
        && (m_strPanelDescription != null))
    {
      m_viewLayoutPanel.setDescriptionText(m_strPanelDescription);
    }
  }

  public String getHelpContextID()
  {
    // Precedence: an explicit help ID, then the layout's ID, then the class name.
    if (m_helpContextId!=null)
    {
      return m_helpContextId;
    }
    return (m_viewLayoutPanel!=null) ?  m_viewLayoutPanel.getHelpContextID() :
                                                      getClass().getName();
  }

  



  /**
   * If a measure is dragged and dropped onto a dimension axis, then we need to
   * target the layoutAccess that the measure is selected/unselected.
   */
  public void layoutPivoted(LayoutPivotingEvent pEvent)
  {
    // a dimension moved to or from the hidden edge decides whether the wizard shows its hidden page
    QueryAccessUtilities qau = m_queryBuilder.getSelectedQueryAccess();
    boolean blnHidden = false;
    Vector dims = (qau == null) ? null : qau.getQueryAccess().getDimensions("dimName");
    for (int i = 0; dims != null && i < dims.size() && !blnHidden; i++)
      blnHidden = qau.getDimEdge((String)dims.elementAt(i)) == HiddenDimensionsPanel.HIDDEN_EDGE;
    m_queryBuilder.setHasHiddenDimensions(blnHidden);
    // This runs only for drops with destination edge -1, and only when both a query access and a
    // LayoutAccess exist.
    if (   (pEvent.getDestinationEdge() == -1)
        && (m_queryBuilder.getSelectedQueryAccess() != null)
        && (m_queryBuilder.getLayoutAccess() != null)   ) 
    {
      // get the selected query access
      QueryAccess queryAcc = (m_queryBuilder.getSelectedQueryAccess()).getQueryAccess();

      if (queryAcc != null)
      {

        String[] selMsrs = m_queryBuilder.getLayoutAccess().getMeasures("value");

        if (selMsrs != null)
        {
          // Find the measure dimension
          String measDimUniqueID = queryAcc.getMeasureDimension("dimName");

          // Check if the measure dimension exist in Query Access
          Selection meaSelection = queryAcc.getSelection(measDimUniqueID);

          // If dimension exists, then set measures of that dimension
          // by adding a member step and setting the members.
          if (meaSelection != null)
          {
            // All existing steps are replaced by one member step listing the layout's current
            // measures. An empty array gives a step with no members.
            meaSelection.removeAllSteps();
            MemberStep memStep = new MemberStep(measDimUniqueID);
            try
            {
            // If the action cannot be set, the error is reported and the step is still added.
            memStep.setAction(Step.SELECT);
            }
            catch(InvalidStepArgException e)
            {
              m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "layoutPivoting");
            }
            Vector vtMeas = new Vector();
            for (int i=0; i<selMsrs.length; i++)
            {
              vtMeas.addElement(selMsrs[i]);
            }
            memStep.addMembers(vtMeas);
            meaSelection.addStep(memStep);
            queryAcc.setSelection(meaSelection);
          }
        }

      }
    }
  }
}
