package oracle.dss.dataSource.common;

import java.util.Vector;

/**
 * Events waiting to be sent to the listeners of queries, in the order they were raised. An
 * element is a <code>QueryEvent</code> or a nested <code>EventList</code> (the events of one
 * queued operation). Firing routes each event to the listeners of its query.
 */
public class EventList extends Vector
{
  /** The list this one is an element of, or null. */
  protected transient EventList m_parentList;

  public EventList()
  {
    super();
  }

  public void setParentList(EventList parent)
  {
    m_parentList = parent;
  }

  public EventList getParentList()
  {
    return m_parentList;
  }

  /**
   * Sets the query ID of every event, nested lists included.
   */
  public void setIDs(int id)
  {
    for (int i = 0; i < size(); i++)
    {
      Object o = elementAt(i);
      if (o instanceof QueryEvent)
        ((QueryEvent)o).setID(id);
      else if (o instanceof EventList)
        ((EventList)o).setIDs(id);
    }
  }

  /**
   * Sends the events to the listeners of their queries, nested lists in turn.
   *
   * @param manager the query manager that finds a query by the event's ID; when it finds none,
   *                the event's source query is used
   * @param consumed if not null, gets one Boolean per nested list: true if a listener consumed
   *                 one of its events (the operation of that list is then dropped)
   * @param stopOnConsume if true, the events of a list after a consumed one are not sent
   * @return true if an event of this list was consumed
   */
  public boolean fire(Object manager, Vector consumed, boolean stopOnConsume) throws Throwable
  {
    boolean anyConsumed = false;
    for (int i = 0; i < size(); i++)
    {
      Object o = elementAt(i);
      if (o instanceof EventList)
      {
        boolean c = ((EventList)o).fire(manager, null, stopOnConsume);
        if (consumed != null)
          consumed.addElement(Boolean.valueOf(c));
        anyConsumed |= c;
      }
      else if (o instanceof QueryEvent)
      {
        QueryEvent ev = (QueryEvent)o;
        Query query = null;
        if (manager instanceof QueryManager && ev.getID() >= 0)
          query = ((QueryManager)manager).getQuery(ev.getID());
        if (query == null && ev.getSource() instanceof Query)
          query = (Query)ev.getSource();
        if (query != null && query.m_listeners != null)
          dispatch(query.m_listeners, ev);
        if (ev.isConsumed())
        {
          anyConsumed = true;
          if (stopOnConsume)
            break;
        }
      }
    }
    return anyConsumed;
  }

  /**
   * Sends one event to the listener lists by its kind.
   */
  public static void dispatch(ListenerLists lists, QueryEvent ev) throws Exception
  {
    if (ev instanceof DataAvailableEvent)
      lists.fireDataAvailableEvent((DataAvailableEvent)ev);
    else if (ev instanceof DataChangingEvent)
      lists.fireDataChangingEvent((DataChangingEvent)ev);
    else if (ev instanceof DataChangedEvent)
      lists.fireDataChangedEvent((DataChangedEvent)ev);
    else if (ev instanceof DimensionalityChangedEvent)
      lists.fireDimensionalityChangedEvent((DimensionalityChangedEvent)ev);
    else if (ev instanceof DrillRequestingEvent)
      lists.fireDrillRequestingEvent((DrillRequestingEvent)ev);
    else if (ev instanceof DrillRequestedEvent)
      lists.fireDrillRequestedEvent((DrillRequestedEvent)ev);
    else if (ev instanceof LayoutChangingEvent)
      lists.fireLayoutChangingEvent((LayoutChangingEvent)ev);
    else if (ev instanceof LayoutChangedEvent)
      lists.fireLayoutChangedEvent((LayoutChangedEvent)ev);
    else if (ev instanceof UndoAvailableEvent)
      lists.fireUndoAvailableEvent((UndoAvailableEvent)ev);
    else if (ev instanceof NullStatusEvent)
      lists.fireNullStatusEvent((NullStatusEvent)ev);
    else if (ev instanceof SelectionChangingEvent)
      lists.fireSelectionChangingEvent((SelectionChangingEvent)ev);
    else if (ev instanceof SelectionChangedEvent)
      lists.fireSelectionChangedEvent((SelectionChangedEvent)ev);
    else if (ev instanceof TotalChangingEvent)
      lists.fireTotalChangingEvent((TotalChangingEvent)ev);
    else if (ev instanceof TotalChangedEvent)
      lists.fireTotalChangedEvent((TotalChangedEvent)ev);
    else if (ev instanceof StateChangingEvent)
      lists.fireStateChangingEvent((StateChangingEvent)ev);
    else if (ev instanceof StateChangedEvent)
      lists.fireStateChangedEvent((StateChangedEvent)ev);
    else if (ev instanceof CellOverridingEvent)
      lists.fireCellOverridingEvent((CellOverridingEvent)ev);
    else if (ev instanceof CellOverriddenEvent)
      lists.fireCellOverriddenEvent((CellOverriddenEvent)ev);
    else if (ev instanceof CellsSubmittingEvent)
      lists.fireCellsSubmittingEvent((CellsSubmittingEvent)ev);
    else if (ev instanceof CellsSubmittedEvent)
      lists.fireCellsSubmittedEvent((CellsSubmittedEvent)ev);
  }

  public synchronized Object clone()
  {
    EventList list = (EventList)super.clone();
    list.m_parentList = m_parentList;
    return list;
  }
}
