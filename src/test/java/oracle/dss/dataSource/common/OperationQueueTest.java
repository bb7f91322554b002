/*
 * OperationQueue is driven here against a dynamic proxy of QueryManagerObject that records each
 * sendQueue call into m_sent and m_ids. The tests queue named operations, each with the events
 * that announce it, and the events come from a QueryClient whose listener lists the queue was
 * built with. Each test then checks what was sent and in what order. JUnit Jupiter makes a new
 * instance for each test method by default, so both lists start empty in every test.
 */
package oracle.dss.dataSource.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.dataSource.client.QueryClient;
import oracle.dss.util.Operation;

import org.junit.jupiter.api.Test;

/**
 * The client operation queue: operations reach the query manager component in the order they
 * were queued, wait while there is no component or auto update is off, and an operation whose
 * announcing event a listener consumed is dropped and handed back instead of being sent.
 */
public class OperationQueueTest
{
  /** The names of the operations each sendQueue call carried, and the queue IDs. */
  private final List<List<String>> m_sent = new ArrayList<>();
  /**
   * Runs parallel to m_sent: entry i of each list comes from the same sendQueue call.
   */
  private final List<Integer> m_ids = new ArrayList<>();

  private QueryManagerObject proxy()
  {
    // Each call on the proxy returns null, and only sendQueue is recorded, so any other call the
    // queue makes on its manager leaves no trace.
    return (QueryManagerObject)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {QueryManagerObject.class}, (p, m, args) -> {
        if (m.getName().equals("sendQueue"))
        {
          // The names are copied into a new list during the call, so clearing the queue afterwards
          // (checked at the end of the first test) does not change what was recorded.
          BaseOperationQueue q = (BaseOperationQueue)args[0];
          List<String> names = new ArrayList<>();
          for (Object op : q.getOperations())
            names.add(((Operation)op).getName());
          m_sent.add(names);
          m_ids.add(q.getID());
        }
        return null;
      });
  }

  /**
   * With layout true, a LayoutChangingEvent comes first; a DataChangingEvent is always added. The
   * consuming listener below reacts only to the layout event, so operations queued with layout
   * false are never dropped.
   */
  private static EventList events(Query q, boolean layout)
  {
    EventList list = new EventList();
    if (layout)
      list.addElement(new LayoutChangingEvent(q, "A", "B"));
    list.addElement(new DataChangingEvent(q, true, 2));
    return list;
  }

  @Test
  public void operationsWaitForTheProxyAndGoInOrder() throws Throwable
  {
    QueryClient q = new QueryClient();
    // No proxy is passed (third argument null), so operations are held. The ID 5 is what sendQueue
    // later reports.
    OperationQueue queue = new OperationQueue(true, null, null, 5, q.getListenerLists());
    // Null means no operation was consumed; this QueryClient has no listener that consumes events.
    assertNull(queue.addOperation(new Operation("layout", null, true), events(q, true)));
    queue.addOperation(new Operation("pivot", null, true), events(q, true));
    assertTrue(queue.areOpsHeldForProxy());
    assertTrue(m_sent.isEmpty());

    // Setting the proxy does not flush the held operations. m_sent is still empty at the next
    // check, and nothing in the test clears it.
    queue.setProxy(proxy());
    queue.setAutoUpdate(false);
    queue.addOperation(new Operation("swap", null, true), events(q, false));
    assertTrue(m_sent.isEmpty());
    // Turning auto update back on sends all three operations in a single sendQueue call, in the
    // order they were queued, and leaves the queue empty.
    queue.setAutoUpdate(true);
    assertEquals(List.of(List.of("layout", "pivot", "swap")), m_sent);
    assertEquals(List.of(5), m_ids);
    assertTrue(queue.getOperations().isEmpty());
  }

  @Test
  public void aConsumedEventDropsItsOperation() throws Throwable
  {
    QueryClient q = consumingLayoutChanges();
    // The proxy is present from the start, but nothing is sent until update() is called.
    OperationQueue queue = new OperationQueue(false, null, proxy(), 7, q.getListenerLists());
    Operation refresh = new Operation("refresh", null, true);
    Operation layout = new Operation("layout", null, true);
    Operation drill = new Operation("drill", null, true);
    queue.addOperation(refresh, events(q, false));
    queue.addOperation(layout, events(q, true));
    queue.addOperation(drill, events(q, false));
    // update() returns a ConsumedOperations holding the very Operation instances whose events were
    // consumed.
    Object result = queue.update();
    assertTrue(result instanceof ConsumedOperations);
    assertEquals(1, ((ConsumedOperations)result).size());
    assertSame(layout, ((ConsumedOperations)result).get(0));
    // The two remaining operations still go out together in one call, keeping their relative
    // order.
    assertEquals(List.of(List.of("refresh", "drill")), m_sent);
  }

  @Test
  public void twoConsumedEventsDropTheirOwnOperations() throws Throwable
  {
    QueryClient q = consumingLayoutChanges();
    OperationQueue queue = new OperationQueue(false, null, proxy(), 7, q.getListenerLists());
    queue.addOperation(new Operation("pivot", null, true), events(q, true));
    queue.addOperation(new Operation("layout", null, true), events(q, true));
    queue.addOperation(new Operation("drill", null, true), events(q, false));
    // Both operations queued with a layout event are dropped, so the single call carries only
    // drill.
    assertEquals(2, ((ConsumedOperations)queue.update()).size());
    assertEquals(List.of(List.of("drill")), m_sent);
  }

  /** A query whose listener consumes every layout-changing event. */
  private static QueryClient consumingLayoutChanges()
  {
    QueryClient q = new QueryClient();
    // The listener is registered on q, whose listener lists the queue receives, so it sees the
    // events built by events(q, true).
    q.addQueryListener(new QueryAdapter()
    {
      public void layoutChanging(LayoutChangingEvent e)
      {
        e.consume();
      }
    });
    return q;
  }
}
