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
  /** A transaction of this provider. */
  static class ExpressTransaction implements Transaction
  {
  }

  private Transaction m_current = new ExpressTransaction();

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
