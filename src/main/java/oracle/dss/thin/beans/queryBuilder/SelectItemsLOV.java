/*
 * Provides a single-selection member picker dialog for one dimension and hierarchy, built on
 * SelectItems. The no-argument constructor turns off scrolling, saved selections, smart focus and
 * hierarchy switching, and every other constructor calls it first. The title and status text
 * depend on whether the dimension is the measure dimension, and they are filled with display
 * labels from the context's metadata manager. selectMeasure focuses one measure and computes
 * m_firstSelectedIndex for its row within the current block. Both navigation handlers reset that
 * index to -1 before delegating, so the highlight lasts only until the user pages.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.thin.beans.QueryParameterProvider;

public class SelectItemsLOV extends SelectItems
{
  public SelectItemsLOV()
  {
    setSelectionMode(SINGLE_SELECTION_MODE);
    setScrollingEnabled(false);
    setShouldDisplaySavedSelections(false);
    setFocusPathSmart(false);
    setHierarchyEnabled(false);
    setVisualDeprecationEnabled(true);
  }
  
  public SelectItemsLOV(QueryCustomizerContext m_queryCustomizerContext, 
                        String dimension, String hierarchy) throws NamingException
  {
    this();
    setDimension(dimension);
    setHierarchy(hierarchy);
    setQueryCustomizerContext(m_queryCustomizerContext);
  }
  
  public SelectItemsLOV(QueryCustomizerContext m_queryCustomizerContext, String dimension, 
                        String hierarchy, String filterDimension,
                        String [] validDataTypes) throws NamingException
  {
    this();
    setDimension(dimension);
    setHierarchy(hierarchy);
    setFilterDimension(filterDimension);
    setValidDataTypes(validDataTypes);
    setQueryCustomizerContext(m_queryCustomizerContext);
  }

  public SelectItemsLOV(QueryCustomizerContext m_queryCustomizerContext, String dimension, 
                        String hierarchy, String filterDimension,
                        String [] validDataTypes, BIFilter m_filter) throws NamingException
  {
    this();
    setDimension(dimension);
    setHierarchy(hierarchy);
    setFilterDimension(filterDimension);
    setValidDataTypes(validDataTypes);
    setQueryCustomizerContext(m_queryCustomizerContext);
    setBIFilter(m_filter);
    // Runs after this() has turned visual deprecation on, so this filtered variant is the only
    // constructor that ends with it off.
    setVisualDeprecationEnabled(false);
  }

  public UINode getContentUINode(RenderingContext context)
  {
    return (new SelectItemsLOVBean(this));
  }

  public String getPageButtonEventOnClick(String name)
  {
    // Cancel calls _LovInputCBF, and apply calls _bi_applyLOV and then _LovInputSBF. Both are
    // skipped while _bi_blockInput is undefined or true, and both return false so the click has no
    // default browser action.
    if (name.equals("bi_cancel")) 
    {
      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_LovInputCBF();return false;";
    } 
    else if (name.equals("bi_aLOV")) 
    {
      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_bi_applyLOV();_LovInputSBF();return false;";
    }
    return null;
  }
  
  public String [] getPageButtonEvents()
  {
    return new String[]{"bi_cancel", "bi_aLOV"};
  }

  // Page button events support processing
  public String getPageButtonEventLabel(String buttonEventName)
  {
    if (buttonEventName == null) 
    {
      return null;    
    }
    else if (buttonEventName.equals("bi_cancel")) 
    {
      return getResourceString("thinCancel");
    }
    else if (buttonEventName.equals("bi_aLOV")) 
    {
      return getResourceString("thinApply");
    }
    return null;
  }

  public String getPageButtonEventShortDesc(String buttonEventName)
  {
    if (buttonEventName == null) 
    {
      return null;  
    }
    else if (buttonEventName.equals("bi_cancel")) 
    {
      return getResourceString("thinCancelDesc");
    }
    else if (buttonEventName.equals("bi_aLOV")) 
    {
      return getResourceString("thinApplyDesc");
    }
    return null;
  }

  public String getComponentPageTitle(RenderingContext rc)
  {
    // With no dimension set, the superclass title is used. Otherwise the measure dimension gets
    // the selectMeasure pattern, and every other dimension gets the plain selectMember text.
    if (getDimension() != null) 
    {
      // use different title for measure dimension
      if (getDimension().equals(getMeasureDimension())) 
      {
        String measureString = null;
        try 
        {
          measureString = m_queryCustomizerContext.getMetadataManager().getMeasureDimension(null)
                            .toString(m_queryCustomizerContext.getDisplayLabelType());
        }
        catch (MetadataManagerException mmex)
        {
          // On a failed lookup the error is reported and measureString stays null, which
          // MessageFormat writes into the pattern as the text null.
          getErrorHandler().error(mmex,getClass().getName(),"getComponentPageTitle");
        }
        return MessageFormat.format(getResourceString("selectMeasure"),
                                    new String[]{measureString});
      }
      // otherwise use label "Select Member"
      else 
      {
        return getResourceString("selectMember");
      }
    }
    return super.getComponentPageTitle(rc);
  }

  protected String getPageStatusText(RenderingContext rc)
  {
    if (getDimension() != null) 
    {
      // The key switches to selectMeasureStatus for the measure dimension. dimString stays null
      // when the metadata manager has no dimension with this unique ID or when the lookup fails.
      String key = "selectMemberStatus";
      String dimString = null;
      // use different status text for measure dimension
      if (getDimension().equals(getMeasureDimension())) 
      {
        key = "selectMeasureStatus";
      }
      try 
      {
        MDDimension mdDim = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(getDimension());
        if (mdDim != null) 
        {
          dimString = mdDim.toString(m_queryCustomizerContext.getDisplayLabelType());
        }
      }
      catch (MetadataManagerException mmex)
      {
        getErrorHandler().error(mmex,getClass().getName(),"getPageStatusText");
      }
      return MessageFormat.format(
                getResourceString(key),
                new String[]{dimString});
    }
    return super.getPageStatusText(rc);
  }

  /**
   * When showing the measure dimension, scrolls to the given measure
   * and marks it as the first selected row.
   */
  public void selectMeasure(String uniqueID)
  {
    // Only acts while the measure dimension is shown; on any other dimension the call changes
    // nothing.
    if (this.getMeasureDimension().equals(this.getDimension())) 
    {
      setFocusPathSmart(true);
      Vector selectedPaths = new Vector();
      selectedPaths.addElement(uniqueID);
      useSmartFocusPath(selectedPaths);

      QueryBuilderNode node = null;
      try
      {
        node = (QueryBuilderNode) getModel();
      }
      catch(NamingException e)
      {
        getErrorHandler().error(e,getClass().getName(),"selectMeasure");
        // A model that cannot be looked up ends the call after the error is reported, but the
        // smart focus path set above stays in effect.
        return;
      }  
      if (node != null) 
      {
        DataSet children = node.getChildren();
        if (children != null) 
        {
          // Linear search of the model's children by name. index stays -1 when the ID is absent,
          // which leaves the start row and m_firstSelectedIndex untouched.
          int index = -1;
          for (int i = 0; i < children.getLength(); i++) 
          {
            QueryBuilderNode child = (QueryBuilderNode) children.getItem(i);
            if (uniqueID.equals(child.getName())) 
            {
              index = i;
              break;
            }
          }
          // Worked example with a block size of 25 and the measure at index 30: the start row is
          // 25 * (30 / 25) = 25, idx is 30 % 25 + 1 = 6, and when the list holds more than 25
          // children idx is bumped to 7.
          if (index != -1)
          {
            // Window start is block size times the integer part of index/blockSize
            node.setStartRow(m_blockSize * (index / m_blockSize));
            // Turn the global index into a 1-based index relative to window start.
            int idx = (index % m_blockSize) + 1;
            if (children.getLength() > m_blockSize) 
            {
              // One more leading row when there are more children than one block.
              idx = idx + 1;
            }
            m_firstSelectedIndex = idx;
          }
        }
      } // node != null
    }
  }


  /**
   * Clears the first selected index, then navigates.
   */
  protected int handleNavigateEvent(QueryParameterProvider param_provider)
  {
    // The stored position is relative to the block chosen by selectMeasure, so it is cleared
    // before paging moves the window to other rows.
    m_firstSelectedIndex = -1;
    return super.handleNavigateEvent(param_provider);
  }


  /**
   * Clears the first selected index, then navigates to the requested row.
   */
  protected int handleRowNavigateEvent(QueryParameterProvider param_provider)
  {
    m_firstSelectedIndex = -1;
    return super.handleRowNavigateEvent(param_provider);
  }

  /**
   * Fixed answers: the search area is always visible, its separate search button is hidden, and
   * the button alignment is reported as left.
   */
  public boolean isSearchVisible() 
  {
    return (true); 
  }  
  public boolean isShowSearchButtonShown() 
  { 
    return (false); 
  }
  public boolean isSearchButtonLeftAligned() 
  { 
    return (true); 
  }
}
