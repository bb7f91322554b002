/*
 * Carries a layout change to query listeners: which edges changed, the layout reported, and either
 * a drop target and source by name or a move between positions. The constructors chain, each
 * adding fields to those set by the three-argument one. Positions left unset stay -1, and
 * references left unset stay null.
 */
package oracle.dss.dataSource.common;

import java.util.BitSet;

/**
 * Base of the events about a change of a query's layout.
 */
public class LayoutEvent extends QueryEvent
{
  protected BitSet m_dimensions;
  protected String[][] m_formerDims;
  protected String m_droppedBefore;
  protected String m_from;
  /**
   * -1 means no move target was given, since only the six-argument constructor sets it.
   */
  protected int m_moveTo = -1;
  protected int m_fromPos = -1;
  protected int m_toPos = -1;

  public LayoutEvent(Object source, BitSet dimensions, String[][] formerDims)
  {
    super(source);
    m_dimensions = dimensions;
    m_formerDims = formerDims;
  }

  public LayoutEvent(Object source, BitSet dimensions, String droppedBefore, String from, String[][] formerDims, int moveTo)
  {
    this(source, dimensions, droppedBefore, from, formerDims);
    m_moveTo = moveTo;
  }

  public LayoutEvent(Object source, BitSet dimensions, String droppedBefore, String from, String[][] formerDims)
  {
    this(source, dimensions, formerDims);
    m_droppedBefore = droppedBefore;
    m_from = from;
  }

  /**
   * Passes null for the changed edges, so getChangedEdges returns null for a positional move, for
   * example from 0 to 2.
   */
  public LayoutEvent(Object source, int from, int to, String[][] formerDims)
  {
    this(source, null, formerDims);
    m_fromPos = from;
    m_toPos = to;
  }

  /**
   * @return the layout the event reports (dimension IDs per edge), or null
   */
  public String[][] getDimensions()
  {
    // Returns the layout passed in as formerDims.
    return m_formerDims;
  }

  /**
   * @return the edges whose dimensions change, or null
   */
  public BitSet getChangedEdges()
  {
    return m_dimensions;
  }

  public String getDroppedBefore()
  {
    return m_droppedBefore;
  }

  public String getFrom()
  {
    return m_from;
  }

  public int getMoveTo()
  {
    return m_moveTo;
  }

  public int getFromPosition()
  {
    return m_fromPos;
  }

  public int getToPosition()
  {
    return m_toPos;
  }
}
