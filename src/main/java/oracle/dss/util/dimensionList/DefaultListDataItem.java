package oracle.dss.util.dimensionList;

import javax.swing.Icon;

/**
 * A member list item built from a member's metadata.
 */
public class DefaultListDataItem implements DimListDataItem
{
  private String m_strDisplayName;
  private int m_intLevel;
  private int m_intDrillState;
  private String m_strValue;
  private Icon m_icoOpened;
  private Icon m_icoClosed;
  private Icon m_icoData;
  private String m_strPrefix;
  private Icon m_icoPrefix;
  private String m_strDescription;

  /**
   * @param strDisplayName the text shown
   * @param intLevel       the member's depth in its hierarchy
   * @param intDrillState  DRILL_NONE, DRILL_COLLAPSED or DRILL_EXPANDED
   * @param strLabel       the member's label (the same text, kept with the item's identity)
   * @param strValue       the member's value
   * @param strMappedValue the member's id in a related hierarchy, or empty
   */
  public DefaultListDataItem(String strDisplayName, int intLevel, int intDrillState,
                             String strLabel, String strValue, String strMappedValue)
  {
    m_strDisplayName = strDisplayName;
    m_intLevel = intLevel;
    m_intDrillState = intDrillState;
    m_strValue = strValue;
  }

  public String getValue()
  {
    return m_strValue;
  }

  public String getDisplayName()
  {
    return m_strDisplayName;
  }

  public int getLevel()
  {
    return m_intLevel;
  }

  public int getDrillState()
  {
    return m_intDrillState;
  }

  /** Icon shown for an expanded item instead of the list's own. */
  public void setOpenedIcon(Icon icon)
  {
    m_icoOpened = icon;
  }

  /** Icon shown for a collapsed item instead of the list's own. */
  public void setClosedIcon(Icon icon)
  {
    m_icoClosed = icon;
  }

  public void setDataIcon(Icon icon)
  {
    m_icoData = icon;
  }

  public Icon getDrillIcon()
  {
    if (m_intDrillState == DRILL_EXPANDED)
      return m_icoOpened;
    if (m_intDrillState == DRILL_COLLAPSED)
      return m_icoClosed;
    return null;
  }

  public Icon getDataIcon()
  {
    return m_icoData;
  }

  public void setPrefix(String strPrefix)
  {
    m_strPrefix = strPrefix;
  }

  public String getPrefix()
  {
    return m_strPrefix;
  }

  public void setPrefixIcon(Icon icon)
  {
    m_icoPrefix = icon;
  }

  public Icon getPrefixIcon()
  {
    return m_icoPrefix;
  }

  public void setDescription(String strDescription)
  {
    m_strDescription = strDescription;
  }

  public String getDescription()
  {
    return m_strDescription;
  }

  public String toString()
  {
    return m_strDisplayName;
  }
}
