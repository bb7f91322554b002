package oracle.dss.bicontext;

import javax.naming.directory.SearchControls;

/**
 * Search controls with the catalog's own settings: case sensitivity of value matches, whether
 * unnamed objects and shortcut targets are included, sorting of the results, a filter applied to
 * each result and a filter passed on to the database catalog.
 */
public class BISearchControls extends SearchControls implements Cloneable
{
  private boolean m_caseSensitive = true;
  private boolean m_includeUnnamedObjects = false;
  private boolean m_includeShortcutTarget = false;
  private boolean m_sortingOn = false;
  private BIComparator m_sortingComparator;
  private BIFilter m_resultFilter;
  private String m_plsqlFilter;
  private boolean m_limitExceeded = false;

  public BISearchControls()
  {
  }

  public boolean isCaseSensitive()
  {
    return m_caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive)
  {
    m_caseSensitive = caseSensitive;
  }

  public boolean isIncludeUnnamedObjects()
  {
    return m_includeUnnamedObjects;
  }

  public void setIncludeUnnamedObjects(boolean include)
  {
    m_includeUnnamedObjects = include;
  }

  public boolean isIncludeShortcutTarget()
  {
    return m_includeShortcutTarget;
  }

  public void setIncludeShortcutTarget(boolean include)
  {
    m_includeShortcutTarget = include;
  }

  public boolean isSortingOn()
  {
    return m_sortingOn;
  }

  public void setSortingOn(boolean sortingOn)
  {
    m_sortingOn = sortingOn;
  }

  public BIComparator getSortingComparator()
  {
    return m_sortingComparator;
  }

  public void setSortingComparator(BIComparator comparator)
  {
    m_sortingComparator = comparator;
  }

  public BIFilter getResultFilter()
  {
    return m_resultFilter;
  }

  public void setResultFilter(BIFilter filter)
  {
    m_resultFilter = filter;
  }

  public String getPLSQLFilter()
  {
    return m_plsqlFilter;
  }

  public void setPLSQLFilter(String filter)
  {
    m_plsqlFilter = filter;
  }

  /**
   * Set by the catalog when the search stopped at the count limit.
   */
  public void setLimitExceeded(boolean limitExceeded)
  {
    m_limitExceeded = limitExceeded;
  }

  /**
   * @return a copy of these controls, settings and all
   */
  public Object clone()
  {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }
}
