package oracle.dss.datautil;

import java.util.Comparator;
import java.util.Vector;

import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;

/**
 * Compares sets, such as the dimensions of two measures. A comparison answers with one of the
 * relation codes below.
 */
public class SetUtils
{
  /** The sets share no element (or one of them is empty). */
  public static final int DISJOINT = 1;
  /** The sets share some elements; each holds elements the other lacks. */
  public static final int INTERSECT = 2;
  /** Every element of the first set is in the second, which holds more. */
  public static final int SUBSET = 4;
  /** Every element of the second set is in the first, which holds more. */
  public static final int SUPERSET = 8;
  /** The sets hold the same elements. */
  public static final int EQUAL = 16;

  /**
   * Compares two sets of elements.
   *
   * @param comparator decides whether two elements are the same; null compares with equals.
   * @return DISJOINT, INTERSECT, SUBSET, SUPERSET or EQUAL.
   */
  public static int compareSets(Vector set1, Vector set2, Comparator comparator)
  {
    int size1 = set1 == null ? 0 : set1.size();
    int size2 = set2 == null ? 0 : set2.size();
    int common = 0;
    for (int i = 0; i < size1; i++)
    {
      if (contains(set2, set1.elementAt(i), comparator))
        common++;
    }
    int common2 = 0;
    for (int i = 0; i < size2; i++)
    {
      if (contains(set1, set2.elementAt(i), comparator))
        common2++;
    }
    if (common == 0)
      return DISJOINT;
    if (common == size1 && common2 == size2)
      return EQUAL;
    if (common == size1)
      return SUBSET;
    if (common2 == size2)
      return SUPERSET;
    return INTERSECT;
  }

  /**
   * @return whether a relation code of compareSets means the sets share an element.
   */
  public static boolean hasIntersection(int relation)
  {
    return relation != DISJOINT;
  }

  /**
   * Compares the dimensions of two measures.
   *
   * @return the relation of the first measure's dimensions to the second's (compareSets);
   *         DISJOINT when a measure is missing.
   */
  public static int compareDimensionality(MetadataManager mm, MDMeasure measure1, MDMeasure measure2,
                                          Comparator comparator) throws MetadataManagerException
  {
    if (measure1 == null || measure2 == null)
      return DISJOINT;
    return compareSets(getDimensionIDs(measure1), getDimensionIDs(measure2), comparator);
  }

  /**
   * @return whether the two measures, given by unique ID, have the same dimensions; false when
   *         either can't be looked up.
   */
  public static boolean isDimensionalityEqual(MetadataManagerServices mms, String measureID1,
                                              String measureID2)
  {
    if (mms == null || measureID1 == null || measureID2 == null)
      return false;
    try
    {
      return compareDimensionality(null, mms.getMeasureByUniqueID(measureID1),
                                   mms.getMeasureByUniqueID(measureID2), null) == EQUAL;
    }
    catch (MetadataManagerException e)
    {
      return false;
    }
  }

  private static Vector getDimensionIDs(MDMeasure measure) throws MetadataManagerException
  {
    Vector ids = new Vector();
    MDDimension[] dims = measure.getDimensions();
    for (int i = 0; dims != null && i < dims.length; i++)
    {
      if (dims[i] != null)
        ids.addElement(dims[i].getUniqueID());
    }
    return ids;
  }

  private static boolean contains(Vector set, Object element, Comparator comparator)
  {
    for (int i = 0; set != null && i < set.size(); i++)
    {
      Object other = set.elementAt(i);
      if (comparator != null ? comparator.compare(element, other) == 0
                             : (element == null ? other == null : element.equals(other)))
        return true;
    }
    return false;
  }
}
