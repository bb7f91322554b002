/*
 * Static helpers that clear and fill Swing combo boxes, convert between arrays, vectors and string
 * arrays, and turn the level IDs held by a ConditionStep into MDLevel objects through a
 * MetadataManager. The two-argument getFirstLevel and getLevels read condStep.getLevels() and look
 * each ID up with getLevelByUniqueID, and setSelectedLevels builds on getFirstLevel to choose what
 * a combo box shows. Metadata lookup failures go to a shared error handler instead of being
 * thrown, so callers see null results or null array slots.
 */
package oracle.dss.datautil.gui.hierLevel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;

import oracle.dss.datautil.ObjectCache;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

public class HierLevelUtils
{
  private static final boolean DEBUG = false;

  /**
   * Shared by every method in the class and created on first use by getErrorHandler.
   */
  private static transient ErrorHandler m_errorHandler = null;

  
  public static void removeAllItems(JComboBox combobox)
  {
    if (combobox != null)
    {
      int count = combobox.getItemCount();
      // Removing from the last index down keeps the indices still to be visited valid. A failed
      // removal is printed and the loop goes on with the next lower index.
      for (int i = count - 1; i >= 0; i--)
      {
        try 
        {
          combobox.removeItemAt(i);
        }
        catch (Exception e)
        {
          System.out.println("exception - removeAllItems");
        }
      }
    }
  }
  
  public static void addAllItems(JComboBox combobox, Vector items)
  {
    if (combobox != null && items != null)
    {
      Enumeration enumeration = items.elements();
     
      while (enumeration.hasMoreElements())
      {
        Object o = enumeration.nextElement();
        combobox.addItem(o);
      }
    }
  }
  
  /**
   * A null array gives an empty vector, never null.
   */
  public static Vector getVectorFromArray(Object[] array)
  {
    Vector vector = new Vector();
    
    if (array != null)
    {
      for (int i = 0; i < array.length; i++)
      {
        vector.addElement(array[i]);
      }
      return vector;
    }
    else return vector;
    
  }
  
  public static String[] getStringArrayFromVector(Vector v)
  {
    String[] sa = null;
    // A null vector yields null rather than an empty array. Each element must be non-null, since
    // toString is called on it.
    if (v != null)
    {
        sa = new String[v.size()];
        int i = 0;
        Enumeration enumeration = v.elements();
        while (enumeration.hasMoreElements())
        {
          Object o = enumeration.nextElement();
          sa[i++] = o.toString();
        }
    }
    return sa;
  }
  
  public static String getFirstLevel(ConditionStep condStep)
  {
    String firstLevelUniqueID = null;
    if (condStep != null)
    {  
      Vector levelsVector = condStep.getLevels();
      if (levelsVector != null && !levelsVector.isEmpty())
      { 
        // Only the first stored entry is used, converted with toString.
        firstLevelUniqueID = levelsVector.firstElement().toString();
      }
    }
    
    return firstLevelUniqueID;
  }
  
  public static MDLevel getFirstLevel(MetadataManager mdMgr, ConditionStep condStep)
  {
    MDLevel firstLevel = null;
    
    if (mdMgr != null && condStep != null)
    {  
      // The result stays null unless the step has at least one level and a non-null hierarchy. A
      // failed lookup is reported and also leaves it null.
      String firstLevelUniqueID = getFirstLevel(condStep);

      // retrieve the level by its unique ID
      if (firstLevelUniqueID != null && condStep.getHierarchy() != null)
      {
        try
        {
          firstLevel = mdMgr.getLevelByUniqueID(firstLevelUniqueID);
        }
        catch (MetadataManagerException me)
        {
          getErrorHandler().error(me, "HierLevelUtils", "getFirstLevel");
        }
      }
    }
    return firstLevel;
  }
  
  public static String[] getLevels(MDLevel[] mdLevels)
  {
    String[] levels = null;
    if (mdLevels != null)
    {
      levels = new String[mdLevels.length];
      for (int i = 0; i < mdLevels.length; i++)
      {
        // Each element must be non-null, since toString is called on it.
        levels[i] = mdLevels[i].toString();
      }
    }
    
    return levels;
  }
  
  public static MDLevel[] getLevels(MetadataManager mdMgr, ConditionStep condStep)
  {
    MDLevel[] levels = null;

    if (mdMgr != null && condStep != null)
    { 
      Vector basicLevelsVector   = null;
      Vector calculatedLevels = condStep.getLevels();
      MDLevel currentLevel = null;
      
            if (calculatedLevels != null)
            {
                   int i = 0;
            
                // The array is sized to every entry, but only String entries that resolve to a
                // non-null level are stored, packed from the front. For the entries "A", 5, "B"
                // with both strings resolving, the result is [A, B, null].
                levels = new MDLevel[calculatedLevels.size()];
                Enumeration enumeration = calculatedLevels.elements();
            
                while (enumeration.hasMoreElements())
                {
                  Object value = enumeration.nextElement();
                  if (value instanceof String)
                  {
                          String calcLevelName = (String) value;
                              
                          try
                          {
                             currentLevel = mdMgr.getLevelByUniqueID(calcLevelName);
                             if (currentLevel != null)
                             {
                                  levels[i++] = currentLevel;
                             }
                           }
                           catch (MetadataManagerException me)
                           {
                              getErrorHandler().error(me, "HierLevelUtils", "getLevels");
                           }
                   }
                }
         }
      }     
  
    return levels;
  }


 
  public static void setSelectedLevels(JComboBox comboBox, MetadataManager mdMgr, ConditionStep condStep, int currentLen, String localeStr)
  {
    if (comboBox != null && mdMgr != null && condStep != null)
    {
         // 0 selects a single level, 1 selects a vector of levels
         if (currentLen == 0 || condStep.getLevels() == null ||
            condStep.getLevels().size() == 1)
         {
           // In the single-level case the resolved first level is selected, or the first item when
           // the level cannot be resolved.
           MDLevel firstLevel = HierLevelUtils.getFirstLevel(mdMgr, condStep);
           if (firstLevel != null)
              comboBox.setSelectedItem(firstLevel);
           else comboBox.setSelectedIndex(0);
         }
         else if (currentLen == 1)
         { 
            // In the multi-level case the whole level vector and its description are wrapped in an
            // ObjectCache and that object is selected. With more than one level and any other
            // currentLen, the selection is left as it is.
            String levelLb = HierLevelComponent.getLevelsDescription(condStep, localeStr, mdMgr);
            ObjectCache cache = new ObjectCache(condStep.getLevels(), levelLb);
            comboBox.setSelectedItem(cache);
          }
      }
}

  /**
   * Only MDHierarchy items are compared by unique ID, and the first match is selected. With no
   * match the selection does not change.
   */
  public static void setSelectedHierarchy(JComboBox comboBox, String hierarchyID)
  {
        if (comboBox != null && hierarchyID != null)
        {
                for (int i = 0; i < comboBox.getItemCount(); i++)
                {
                        Object o = comboBox.getItemAt(i);
                        if (o instanceof MDHierarchy)
                        {
                                MDHierarchy h = (MDHierarchy) o;
                                if (h.getUniqueID().equals(hierarchyID))
                                {
                                        comboBox.setSelectedIndex(i);
                                        return;
                                }
                        }
                }
        }
  }
  
  /**
   * Creates a DefaultErrorHandler on the first call and returns the same instance afterwards.
   */
  private static ErrorHandler getErrorHandler()
  {
    if (m_errorHandler == null)
     m_errorHandler = new DefaultErrorHandler();
   
     return m_errorHandler;   
  }
}
