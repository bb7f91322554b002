package oracle.dss.metadataManager.common;

import oracle.dss.bicontext.BISearchControls;

/**
 * Search controls for metadata searches. Besides the JNDI scopes (0 object, 1 one level, 2
 * subtree) the metadata drivers know scope 100 (direct children that match or hold a match) and
 * scope 101 (every folder plus the matching children).
 */
public class MDSearchControls extends BISearchControls
{
  private String m_driverType;
  private boolean m_ignoreMatchingAttributes;
  private String[] m_searchPaths;
  private String[] m_searchPathNames;

  public MDSearchControls()
  {
    super();
  }

  /**
   * Limits the search to the driver of this type; null searches every driver.
   */
  public void setDriverType(String driverType)
  {
    m_driverType = driverType;
  }

  public String getDriverType()
  {
    return m_driverType;
  }

  public boolean isIgnoreMatchingAttributes()
  {
    return m_ignoreMatchingAttributes;
  }

  public void setIgnoreMatchingAttributes(boolean ignore)
  {
    m_ignoreMatchingAttributes = ignore;
  }

  /**
   * The folders (paths below the root) a search from the root is limited to; null for all.
   */
  public void setSearchPaths(String[] paths)
  {
    m_searchPaths = paths;
  }

  public String[] getSearchPaths()
  {
    return m_searchPaths;
  }

  public void setSearchPathNames(String[] names)
  {
    m_searchPathNames = names;
  }

  public String[] getSearchPathNames()
  {
    return m_searchPathNames;
  }
}
