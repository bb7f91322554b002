/*
 * Relays query events to the client listeners with the client query, once setQuery has been
 * called, as their source. Data events also update the query's current data access before the
 * listeners run. Undo events go to the inherited listeners first and then to the undoable edit
 * listeners kept here.
 */
package oracle.dss.dataSource.client;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.ListenerLists;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryListener;
import oracle.dss.dataSource.common.UndoAvailableEvent;

/**
 * The listeners of a client query. The events come from the query's server twin with the data
 * access already built, so they go to the listeners as they are, with the client query as their
 * source. Undo edits also go to the undoable edit listeners.
 */
public class ClientListenerLists extends ListenerLists
{
  /**
   * The undoable edit listeners, kept apart from the inherited query listeners. The add method
   * keeps it free of duplicates.
   */
  private Vector m_undoListeners = new Vector();
  /** The client query the lists belong to. */
  private transient Query m_query;

  public ClientListenerLists()
  {
  }

  /**
   * QueryManager._addQuery calls this when it registers the query. Until then, and after
   * deserialization since the field is transient, events keep their original source.
   */
  void setQuery(Query query)
  {
    m_query = query;
  }

  public void addUndoableEditListener(UndoableEditListener listener)
  {
    // A listener that is already registered is not added again, so it gets each edit once.
    if (!m_undoListeners.contains(listener))
      m_undoListeners.addElement(listener);
  }

  public void removeUndoableEditListener(UndoableEditListener listener)
  {
    m_undoListeners.removeElement(listener);
  }

  private Object source(Object original)
  {
    return (m_query != null) ? m_query : original;
  }

  public void fireDataAvailableEvent(DataAvailableEvent evt)
  {
    Object src = source(evt.getSource());
    // The data access is cleared when the event says data is not available, so the query never
    // keeps access that is no longer valid.
    if (src instanceof Query)
      ((Query)src).setCurrentDataAccess(evt.isAvailable() ? evt.getDataAccess() : null);
    // Each listener gets its own new event, built with the same availability and data access but
    // the substituted source.
    for (int i = 0; i < size(); i++)
      getClientListener(i).dataAvailable(new DataAvailableEvent(src, evt.isAvailable(), evt.getDataAccess()));
  }

  public void fireDataChangedEvent(DataChangedEvent evt) throws Exception
  {
    Object src = source(evt.getSource());
    // Unlike the data-available case, a null data access leaves the query's current access
    // unchanged.
    if (src instanceof Query && evt.getDataAccess() != null)
      ((Query)src).setCurrentDataAccess(evt.getDataAccess());
    _fireDataChangedEvent(evt, (src instanceof Query) ? (Query)src : null);
  }

  protected void _fireDataChangedEvent(DataChangedEvent evt, Query query)
  {
    // A null query, as when setQuery was never called, keeps the event's own source.
    Object src = (query != null) ? query : evt.getSource();
    for (int i = 0; i < size(); i++)
    {
      getClientListener(i).dataChanged(new DataChangedEvent(src, evt.isDataChanged(),
        evt.getMetadataChanged(), evt.getChangeType(), evt.getDataAccess()));
    }
  }

  public void fireUndoAvailableEvent(UndoAvailableEvent evt)
  {
    super.fireUndoAvailableEvent(evt);
    for (int i = 0; i < m_undoListeners.size(); i++)
      ((UndoableEditListener)m_undoListeners.elementAt(i)).undoableEditHappened(
        new UndoableEditEvent(source(evt.getSource()), evt.getEdit()));
  }

  private QueryListener getClientListener(int i)
  {
    return (QueryListener)listeners.elementAt(i);
  }

  public Object clone() throws CloneNotSupportedException
  {
    ClientListenerLists lists = (ClientListenerLists)super.clone();
    // The undo list is copied so that the clone and the original add and remove listeners
    // independently. m_query is shared by reference.
    lists.m_undoListeners = (Vector)m_undoListeners.clone();
    return lists;
  }
}
