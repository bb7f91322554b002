/*
 * Holds two public inclusive int bounds, compared by value, hashed and cloned from both.
 */
package oracle.dss.util;

import java.io.Serializable;

/**
 * An inclusive range of indexes.
 */
public class Range implements Serializable, Cloneable
{
  public int begin;
  public int end;

  public Range(int begin, int end)
  {
    this.begin = begin;
    this.end = end;
  }

  public boolean contains(int index)
  {
    // Both ends count: Range(2, 5) contains 2 and 5; if begin exceeds end, no index matches.
    return index >= begin && index <= end;
  }

  public boolean equals(Object o)
  {
    return o instanceof Range && ((Range)o).begin == begin && ((Range)o).end == end;
  }

  public int hashCode()
  {
    return begin * 31 + end;
  }

  public Object clone()
  {
    return new Range(begin, end);
  }

  public String toString()
  {
    return "[" + begin + ", " + end + "]";
  }
}
