package oracle.dss.datautil.gui.hierLevel;

import java.util.EventObject;
import java.util.Vector;

/**
 * Tells which hierarchy and levels are chosen, with their display names.
 */
public class HierLevelEvent extends EventObject
{
  private String m_strHierarchy;
  private String m_strHierarchyDisplayName;
  private Vector m_vLevels;
  private Vector m_vLevelDisplayNames;
  private String m_strDescription;

  /**
   * @param source                 the component whose choice changed
   * @param strHierarchy           unique ID of the hierarchy
   * @param strHierarchyDisplayName display name of the hierarchy
   * @param vLevels                unique IDs of the levels; null for all levels
   * @param vLevelDisplayNames     display names of the levels
   * @param strDescription         description of the whole choice
   */
  public HierLevelEvent(Object source, String strHierarchy, String strHierarchyDisplayName,
                        Vector vLevels, Vector vLevelDisplayNames, String strDescription)
  {
    super(source);
    m_strHierarchy = strHierarchy;
    m_strHierarchyDisplayName = strHierarchyDisplayName;
    m_vLevels = vLevels;
    m_vLevelDisplayNames = vLevelDisplayNames;
    m_strDescription = strDescription;
  }

  public String getHierarchy()
  {
    return m_strHierarchy;
  }

  public String getHierarchyDisplayName()
  {
    return m_strHierarchyDisplayName;
  }

  public Vector getLevels()
  {
    return m_vLevels;
  }

  public Vector getLevelDisplayNames()
  {
    return m_vLevelDisplayNames;
  }

  public String getDescription()
  {
    return m_strDescription;
  }
}
