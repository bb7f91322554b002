package oracle.dss.bicontext;

import java.util.Collections;
import java.util.Vector;

/**
 * Sorts search results with a comparator.
 */
public class BISortUtils
{
  public BISortUtils()
  {
  }

  /**
   * @param results The search results; sorted in place
   * @param comparator The order; with null the results keep their order
   * @return the results
   */
  public Vector sortSearchResults(Vector results, BIComparator comparator)
  {
    if (results != null && comparator != null)
      Collections.sort(results, comparator);
    return results;
  }
}
