package oracle.dss.dataSource.common;

import java.util.BitSet;

/**
 * Reports which edges of a query hold no members (bit n set: edge n is empty).
 */
public class NullStatusEvent extends QueryEvent
{
  protected BitSet m_nullEdges;

  public NullStatusEvent(Object source, BitSet nullEdges)
  {
    super(source);
    m_nullEdges = nullEdges;
  }

  public BitSet getNullStatus()
  {
    return m_nullEdges;
  }
}
