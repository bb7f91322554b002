package oracle.dss.metadataUtil;

/**
 * Decides when two level IDs name the same level, for comparisons that look through different
 * spellings of one level.
 */
public interface Comparison
{
  public boolean areLevelIDsEquivalent(String levelID1, String levelID2);
}
