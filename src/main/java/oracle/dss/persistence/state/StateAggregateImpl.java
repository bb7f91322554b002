/*
 * Holds a parent agent, a child agent and an int in plain fields, with no checks. The no-argument
 * constructor leaves both agents null and the int 0 until the setters run.
 */
package oracle.dss.persistence.state;

import java.io.Serializable;

/**
 * A StateAggregate held in memory.
 */
public class StateAggregateImpl implements StateAggregate, Serializable
{
  private StateAgent m_parent;
  private StateAgent m_child;
  private int m_info;

  public StateAggregateImpl()
  {
  }

  /**
   * Stores the three values exactly as given; null agents are accepted.
   */
  public StateAggregateImpl(StateAgent parent, StateAgent child, int info)
  {
    m_parent = parent;
    m_child = child;
    m_info = info;
  }

  public StateAgent getParent()
  {
    return m_parent;
  }

  public void setParent(StateAgent parent)
  {
    m_parent = parent;
  }

  public StateAgent getChild()
  {
    return m_child;
  }

  public void setChild(StateAgent child)
  {
    m_child = child;
  }

  public int getAggregateInfo()
  {
    return m_info;
  }

  public void setAggregateInfo(int info)
  {
    m_info = info;
  }
}
