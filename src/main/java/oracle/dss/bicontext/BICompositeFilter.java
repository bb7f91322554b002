package oracle.dss.bicontext;

/**
 * Keeps a search result only when every one of its filters keeps it.
 */
public class BICompositeFilter implements BIFilter
{
  private BIFilter[] m_filters;

  public BICompositeFilter(BIFilter[] filters)
  {
    m_filters = filters;
  }

  public boolean evaluate(BISearchResult result)
  {
    for (int i = 0; m_filters != null && i < m_filters.length; i++)
    {
      if (m_filters[i] != null && !m_filters[i].evaluate(result))
        return false;
    }
    return true;
  }
}
