package oracle.dss.util;

import java.util.Vector;

/**
 * A set of indexes held as sorted, disjoint {@link Range}s.
 */
public class RangeCollection extends Vector
{
  public RangeCollection()
  {
  }

  /**
   * Adds the indexes of the range (begin and end in either order), joining it with the ranges it
   * overlaps or touches.
   */
  public void include(Range range)
  {
    if (range == null)
      return;
    int begin = Math.min(range.begin, range.end);
    int end = Math.max(range.begin, range.end);
    int i = 0;
    while (i < size())
    {
      Range r = (Range)elementAt(i);
      if (r.end < begin - 1)
      {
        i++;
        continue;
      }
      if (r.begin > end + 1)
        break;
      begin = Math.min(begin, r.begin);
      end = Math.max(end, r.end);
      removeElementAt(i);
    }
    insertElementAt(new Range(begin, end), i);
  }

  public boolean contains(int index)
  {
    for (int i = 0; i < size(); i++)
      if (((Range)elementAt(i)).contains(index))
        return true;
    return false;
  }

  public Object clone()
  {
    RangeCollection c = new RangeCollection();
    for (int i = 0; i < size(); i++)
      c.addElement(((Range)elementAt(i)).clone());
    return c;
  }
}
