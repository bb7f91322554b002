package oracle.dss.dataSource.common;

import oracle.dss.selection.Selection;

/**
 * Reports a change of a query's state other than its layout and data: a map (type 3 metadata
 * map of a dimension, type 4 data map), the universe selection of a dimension, or the whole state
 * (type 2).
 */
public class StateChangedEvent extends QueryEvent
{
  protected String m_dimension;
  protected Object m_value;
  protected int m_type;
  protected int m_edge = -1;

  public StateChangedEvent(Object source, String dimension, Object value, int type)
  {
    super(source);
    m_dimension = dimension;
    m_value = value;
    m_type = type;
  }

  public StateChangedEvent(Object source, int edge, Object value, int type)
  {
    this(source, (String)null, value, type);
    m_edge = edge;
  }

  public StateChangedEvent(Object source, String dimension, Selection universe)
  {
    this(source, dimension, universe, 1);
  }

  public StateChangedEvent(Object source, int type)
  {
    this(source, (String)null, null, type);
  }

  /**
   * @return the edge whose map changed, or -1
   */
  public int getEdge()
  {
    return m_edge;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  public Object getValue()
  {
    return m_value;
  }

  public int getType()
  {
    return m_type;
  }
}
