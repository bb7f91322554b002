/*
 * Stand-in for the OLAP client API type oracle.express.olapi.transaction.ExpressTransactionProvider
 * (the OLAP server's client library can't be had here). Written for this project from its callers:
 * it holds the current transaction, which starts as a new top-level one.
 */
package oracle.express.olapi.transaction;

import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionProvider;

public class ExpressTransactionProvider implements TransactionProvider
{
  /** A transaction of this provider, the child of its parent (null for a top-level one). */
  static class ExpressTransaction implements Transaction
  {
    final ExpressTransaction m_parent;

    ExpressTransaction(ExpressTransaction parent)
    {
      m_parent = parent;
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
}
