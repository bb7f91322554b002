/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.TransactionProvider (the OLAP
 * server's client library can't be had here). Written for this project from its callers.
 */
package oracle.olapi.transaction;

public interface TransactionProvider
{
  Transaction getCurrentTransaction();

  void setCurrentTransaction(Transaction transaction);
}
