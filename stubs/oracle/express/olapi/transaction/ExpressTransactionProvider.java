/*
 * Stand-in for the OLAP client API type oracle.express.olapi.transaction.ExpressTransactionProvider
 * (the OLAP server's client library can't be had here). Written for this project from its callers:
 * it holds the current transaction, which starts as a new top-level one. Subtransactions nest;
 * committing or rolling back the current transaction makes its parent current again, and the
 * transaction stays usable (its callers make it current again for their next change). Only
 * Transaction.rollback ends a transaction.
 */
package oracle.express.olapi.transaction;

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
      m_current = t.m_parent;
  }

  public synchronized void rollbackCurrentTransaction()
  {
    ExpressTransaction t = active();
    t.m_status = ACTIVE;
    if (t.m_parent != null)
      m_current = t.m_parent;
  }
}
