package oracle.dss.bicontext;

/**
 * Decides which search results a search returns.
 */
public interface BIFilter
{
  /**
   * @param result A search result
   * @return true to keep the result
   */
  public boolean evaluate(BISearchResult result);
}
