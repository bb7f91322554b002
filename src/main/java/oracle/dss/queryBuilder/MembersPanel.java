/*
 * Members tab of the Query Builder, built on the dimension-list shuttle panel. The constructor
 * gives the available-members list an accessible name, and makeDimensionList shows the toolbar,
 * sets the locale and turns off manual sorting. setHierarchy reads the dimension id stored by
 * setCurrentDimension, so that call must come first. It then rebuilds the auto selection with one
 * step, sets it on the query access, and finally passes the hierarchy id to the superclass.
 */
package oracle.dss.queryBuilder;

import java.util.Vector;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.dimensionList.DimensionList;

/**
 * This class implements the members panel contained within the Query Builder.
 */
public class MembersPanel extends DimensionListShuttlePanel
{
  private static final boolean DEBUG = false;
  private boolean m_blnDirty = false;



  // Constructor.
  public MembersPanel(QueryBuilder queryBuilder, String id)
  {
    super(queryBuilder, id, true);
    
    Utils.setBorders(this);
    
    // The dimension-list panel is checked before use, so the accessible name is only set when the
    // superclass created a panel and list.
    if (m_dimListPanel!=null)
    {
      DimensionList tempList=m_dimListPanel.getDimensionList();
      if(tempList!=null)
      {
        tempList.getAccessibleContext().setAccessibleName(QueryBuilder.getIntlString("availableMembers"));
      }
    }
  }


  /**
   * Returns the name of this panel.
   * The name is used to populate the Panel list control.
   * @return the name of this panel
   */
  public String getTitle()
  {
    return QueryBuilder.getIntlString("titleMembers");
  }


  public void makeDimensionList()
  {
    super.makeDimensionList();

    /* New GUI enhancements 
     * - disable manual sort GUI
     */
    m_dimListPanel.setToolbarVisible(true);
    m_dimListPanel.setLocale(m_queryBuilder.getLocale());
    m_dimListPanel.getDimensionList().setManualSortGuiEnabled(false);
  }

  public void setCurrentDimension(String dimName)
  {
    // Read by setHierarchy, which builds its selection for this dimension id.
    m_currentDimension=dimName;
  }


  public void setHierarchy(String hierOptions)
  {
    Selection selection = m_queryBuilder.getAvailableQueryAccess().
                                         getAutoSelection(m_currentDimension,
                                                          hierOptions,
                                                          m_queryBuilder.getMetadataManager());
                                                          
    if (selection!=null)
    {
      // Existing steps are cleared so the single step added below alone decides which members are
      // available.
      selection.removeAllSteps();
      // build the Vector of selected values
      Vector currentDefaultVector = null;
     
      try
      {
        MDDimension dim = m_metadataManager.getDimensionByUniqueID(m_currentDimension);
        
        if (dim!=null)
        {
          MDHierarchy hier;
          // With no hierarchy given, the dimension's default is used and hierOptions becomes its
          // unique ID, so the step and super.setHierarchy get the resolved id; if there is no
          // default, it stays null.
          if (hierOptions == null)
          {
            // no hierarchy given: use the dimension's default hierarchy
            hier = dim.getDefaultHierarchy();
            if (hier != null)
              hierOptions = hier.getUniqueID();
          }
          else
            hier = (MDHierarchy)m_metadataManager.getMDObject("Unique ID", hierOptions, "Hierarchy");
          // Only in start-collapsed mode, the unique ID of levels[0] becomes the one-element
          // default list passed to getInitialStep; with no levels it stays null.
          if (m_queryBuilder.isStartCollapsed() && hier != null)
          {
            MDLevel[] levels = hier.getLevels();
            if (levels != null && levels.length > 0)
            {
              currentDefaultVector = new Vector();
              currentDefaultVector.addElement(levels[0].getUniqueID());
            }
          }
        }
      }
      catch (MetadataManagerException e)
      {
        // Metadata errors are reported and the method goes on, so currentDefaultVector may still
        // be null.
        m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "setHierarchy");
      }
      
      Step theStep=null;
      if (m_queryBuilder.isStartCollapsed())
      {
        try
        {
          theStep = DataUtils.getInitialStep(m_currentDimension, 
                                            hierOptions,
                                            currentDefaultVector, 
                                            1,
                                            true,
                                            m_queryBuilder.getMetadataManager());
        }
        catch (Exception e)
        {
          m_queryBuilder.getErrorHandler().error(e, this.getClass().getName(), "setDimensionName");
        }
        selection.addStep(theStep);
      }
      else
      {
        // this is the default case. Start with all members.
        theStep = new AllStep(m_currentDimension, hierOptions, null);
        selection.addStep(theStep);
      }
      // The rebuilt selection only reaches the query once it is set here.
      m_queryBuilder.getAvailableQueryAccess().getQueryAccess().setSelection(selection);
    }
    
    // Runs even when no auto selection was returned, with whatever hierarchy id was resolved
    // above.
    super.setHierarchy(hierOptions);
  }

} /* end of MembersPanel class  */
