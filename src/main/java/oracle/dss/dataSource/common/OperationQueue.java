package oracle.dss.dataSource.common;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.util.Operation;

/**
 * OperationQueue is a write queue for Datasource
 *  that also performs operation-cancellation when events that
 *  fire during the update of the operation cause that operation
 *  to be invalid.
 * This queue is used to store a list of operations until they 
 *  have been transferred to the data source proxy.
 * The list of operations that can be specifically canceled are defined
 *  by EventList, which specifies a set of events to fire.
 */
public class OperationQueue extends BaseOperationQueue
{
  protected transient EventList eventList = new EventList();
  private transient ListenerLists m_listeners = new ListenerLists();
  private transient QueryManagerObject m_dsProxy;

  /**
   * Creates an Operation queue that sends its operations to the given proxy.
   */
  public OperationQueue( boolean fAutoUpdate, QueryManager client, QueryManagerObject proxy, int nQueueID, ListenerLists listeners)
  {
    super( fAutoUpdate, client, nQueueID );
    // Any Throwable from setProxy is discarded, so construction always completes.
    try
    {
      setProxy( proxy );
    } catch ( Throwable t ) {}
    // The caller's listener lists replace the empty ones created by the field initializer.
    m_listeners = listeners;
  }

  /**
   * Creates an Operation queue with no proxy; updates are held until a proxy is set.
   */
  public OperationQueue( boolean fAutoUpdate, QueryManager client, int nQueueID, ListenerLists listeners)
  {
    // A null proxy puts the queue on hold, so update() sends nothing until setProxy is given a
    // proxy.
    this(fAutoUpdate, client, null, nQueueID, listeners);
  }

  /**
   * Sets the ID of this write queue and also sets the ID's of the event lists in here
   */
  public void setID(int nID)
  {
    super.setID(nID);
    if(eventList != null)
      eventList.setIDs(nID);
  }

  /**
   * Accepts a DSObject from the Client Data Source which will be used to forward
   *   the update operation to the data source proxy.
   * In its absense, the operations can be added and updated locally, but they
   *   will not be sent to the data source proxy.
   */
  public void setProxy(QueryManagerObject dsProxy)
  {
    // Setting or clearing the proxy also switches the hold flag, so a later update() either sends
    // or returns null.
    m_dsProxy = dsProxy;

    // If we have no proxy, then we know that updates aren't going through yet.
    setHoldForProxy(dsProxy == null);
  }

  /**
   * Inserts a new Operation into the queue at the specified location.
   * @see BaseOperationQueue#addOperation
   */
  public Object insertOperation (Operation op, int index) throws Throwable
  {
    return (super.addOperation(op, index));
  }

  /**
   * Adds an operation together with an EventList that provides event firing and
   *  cancellation support for this operation.
   * @param op The operation to queue
   * @param eventListForOp The set of listeners and events necessary for this
   *  operation.
   */
  public Object addOperation(Operation op, EventList eventListForOp) throws Throwable
  {
    // The child list is linked to this queue's event list first, so firing the queue's list also
    // reaches it.
    eventListForOp.setParentList(eventList);

    eventList.addElement(eventListForOp);
    return(super.addOperation(op));
  }

  /**
   *  Clears the queue and the EventList that has event fire/cancel support.
   */
  public void flush()
  {
    // The held-operations flag is reset before the base queue and the event lists are cleared.
    m_heldOps = false;

    super.flush();
    eventList.removeAllElements();
  }
  /**
   * Same behavior of update() on the command queue, with an
   * added batch of events to fire
   * prior to transferring the queue to the proxy.
   * If the event fire and cancel produces one or more operations
   * to cancel and the proxy returns nothing, a ConsumedOperations
   * object holding the canceled operations is returned.
   * @exception throws the resultant exception of the update
   * @return The object returned by the proxy for the sent queue, or the
   *  canceled operations; null if the queue is held for a proxy
   */
  public Object update() throws Throwable
  {
    // While held, nothing is fired, removed or flushed. The queued operations stay for a later
    // update().
    if (isHoldForProxy() ) return(null);
    m_heldOps = false;

    Vector vctValidOps = new Vector();
      // Firing fills vctValidOps with Boolean entries that the loop below reads by position
      // against m_operations.
      eventList.fire(m_client, vctValidOps, false);

	  ConsumedOperations consumedOperations = null;
    // Look for every flagged operation and move it into the consumed list
    int nRemoved = 0;
    for(int i = 0;i<vctValidOps.size();i++)
    {
			boolean fOpValid = ((Boolean)vctValidOps.elementAt(i)).booleanValue();
      if(fOpValid)
      {
        // Instantiate this object only when an operation is consumed
		    if(consumedOperations == null)
        {
			    consumedOperations = new ConsumedOperations();
        }
        Operation op = (Operation)m_operations.elementAt(i - nRemoved);
        super.removeOperation(op);
        nRemoved++;
        consumedOperations.addElement(op);
      }
    }

    // Create a copy of the current queue, add all our commands, then send off the 
    //    copy to be updated by the proxy.
    OperationQueue oqCopy = new OperationQueue( this.isAutoUpdate(),
                                      m_client, m_dsProxy,
                                      getID(), m_listeners);
    // Only the operations are copied. The copy's event list stays empty, so nothing is fired or
    // canceled again on the proxy side.
    Enumeration en = getOperations().elements();
    while ( en.hasMoreElements() )
    {
      oqCopy.m_operations.addElement(en.nextElement());
    }

    // This queue is flushed before sending, so it is already empty if sendQueue throws.
    this.flush();

    Object objRemoteVal = null;
    try
    {
      // A reflective wrapper is unwrapped so the caller gets the exception the proxy actually
      // raised.
      objRemoteVal = m_dsProxy.sendQueue(oqCopy);
    }
    catch(java.lang.reflect.InvocationTargetException itex)
    {
      //Throws it so the users finds out about it
      throw itex.getTargetException();
    }

    // Return the consumed operations only if there is no actual result
    if(objRemoteVal == null && consumedOperations != null)
      return (consumedOperations);
    // When the proxy returns a value, that value wins and the consumed operations are not
    // returned.
    return (objRemoteVal);
 }
}
