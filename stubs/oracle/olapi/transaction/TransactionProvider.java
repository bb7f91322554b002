/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.TransactionProvider (the OLAP
 * server's client library can't be had here). Written for this project from its callers.
 */
package oracle.olapi.transaction;

public interface TransactionProvider
{
  Transaction getCurrentTransaction();

  void setCurrentTransaction(Transaction transaction);

  /** Begins a subtransaction of the current transaction and makes it current. */
  Transaction beginSubtransaction();

  /** Prepares the current transaction for commit. */
  void prepareCurrentTransaction();

  /** Commits the prepared current transaction into its parent, which becomes current. */
  void commitCurrentTransaction();

  /** Rolls back the current transaction; its parent becomes current. */
  void rollbackCurrentTransaction();
}
