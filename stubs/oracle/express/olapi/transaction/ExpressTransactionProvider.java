/*
 * Stand-in for the OLAP client API type oracle.express.olapi.transaction.ExpressTransactionProvider
 * (the OLAP server's client library can't be had here). Written for this project from its callers:
 * it holds the current transaction, which starts as a new top-level one. Subtransactions nest;
 * committing or rolling back the current transaction makes its parent current again, and the
 * transaction stays usable (its callers make it current again for their next change). Only
 * Transaction.rollback ends a transaction. A transaction keeps the states of templates set in it:
 * committing hands them to the parent, rolling back drops them.
 */
package oracle.express.olapi.transaction;

import java.util.IdentityHashMap;
import java.util.Map;

import oracle.olapi.data.source.Template;
import oracle.olapi.transaction.NotPreparedException;
import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionInactiveException;
import oracle.olapi.transaction.TransactionProvider;

public class ExpressTransactionProvider implements TransactionProvider
{
  static final int ACTIVE = 0, PREPARED = 1, ROLLED_BACK = 3;
  private static int s_lastNumber;

  /** A transaction of this provider. */
  static class ExpressTransaction implements Transaction
  {
    final ExpressTransaction m_parent;
    final int m_number;
    int m_status = ACTIVE;
    final Map<Object, Object> m_states = new IdentityHashMap<>();

    ExpressTransaction(ExpressTransaction parent)
    {
      m_parent = parent;
      synchronized (ExpressTransactionProvider.class)
      {
        m_number = ++s_lastNumber;
      }
    }

    public synchronized int getStatus()
    {
      return m_status;
    }

    public synchronized void rollback()
    {
      if (m_status == ROLLED_BACK)
        throw new TransactionInactiveException("transaction " + this + " has ended");
      m_status = ROLLED_BACK;
      m_states.clear();
      Template.stateChanged();
    }

    public String toString()
    {
      return "Transaction" + m_number + (m_parent != null ? "(in " + m_parent + ")" : "");
    }
  }

  private Transaction m_current = new ExpressTransaction(null);

  public ExpressTransactionProvider()
  {
  }

  public synchronized Transaction getCurrentTransaction()
  {
    return m_current;
  }

  public synchronized void setCurrentTransaction(Transaction transaction)
  {
    m_current = transaction;
    Template.stateChanged();
  }

  /** The stand-in's own: whether the current transaction or a parent of it keeps a state for key. */
  public synchronized boolean hasEngineState(Object key)
  {
    for (ExpressTransaction t = (ExpressTransaction)m_current; t != null; t = t.m_parent)
      if (t.m_states.containsKey(key))
        return true;
    return false;
  }

  /** The stand-in's own: the state for key that the current transaction sees. */
  public synchronized Object getEngineState(Object key)
  {
    for (ExpressTransaction t = (ExpressTransaction)m_current; t != null; t = t.m_parent)
      if (t.m_states.containsKey(key))
        return t.m_states.get(key);
    return null;
  }

  /** The stand-in's own: keeps a state for key in the current transaction. */
  public synchronized void setEngineState(Object key, Object state)
  {
    ((ExpressTransaction)m_current).m_states.put(key, state);
  }

  private ExpressTransaction active()
  {
    ExpressTransaction t = (ExpressTransaction)m_current;
    if (t.m_status == ROLLED_BACK)
      throw new TransactionInactiveException("the current transaction " + t + " has ended");
    return t;
  }

  public synchronized Transaction beginSubtransaction()
  {
    m_current = new ExpressTransaction(active());
    return m_current;
  }

  public synchronized void prepareCurrentTransaction()
  {
    active().m_status = PREPARED;
  }

  public synchronized void commitCurrentTransaction()
  {
    ExpressTransaction t = active();
    if (t.m_status != PREPARED)
      throw new NotPreparedException("transaction " + t + " is not prepared");
    t.m_status = ACTIVE;
    if (t.m_parent != null)
    {
      t.m_parent.m_states.putAll(t.m_states);
      t.m_states.clear();
      m_current = t.m_parent;
    }
    Template.stateChanged();
  }

  public synchronized void rollbackCurrentTransaction()
  {
    ExpressTransaction t = active();
    t.m_status = ACTIVE;
    t.m_states.clear();
    if (t.m_parent != null)
      m_current = t.m_parent;
    Template.stateChanged();
  }
}
