package oracle.dss.dataSource.common;

import java.util.EventObject;

/**
 * Base of the events that a query sends to its listeners. The ID names the query the event
 * belongs to, so that a query manager can route the event to that query's listeners.
 */
public class QueryEvent extends EventObject
{
  /** ID of the query the event belongs to. */
  protected int m_id = -1;
  /** True for the last event of a batch sent to a component listener. */
  protected boolean m_lastEvent;
  /** Set by a listener that vetoes the change that a consumable event announces. */
  protected boolean m_consumed;

  public QueryEvent(Object source)
  {
    super(source);
    if (source instanceof Query)
      m_id = ((Query)source).getID();
  }

  public int getID()
  {
    return m_id;
  }

  public void setID(int id)
  {
    m_id = id;
  }

  public boolean isLastEvent()
  {
    return m_lastEvent;
  }

  public void setLastEvent(boolean last)
  {
    m_lastEvent = last;
  }

  /**
   * Sets the source, for events handed on to the listeners of another query object.
   */
  public void setSource(Object source)
  {
    this.source = source;
  }

  public void consume()
  {
    m_consumed = true;
  }

  public boolean isConsumed()
  {
    return m_consumed;
  }
}
