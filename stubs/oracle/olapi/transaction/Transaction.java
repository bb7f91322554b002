/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.Transaction (the OLAP server's
 * client library can't be had here). Written for this project from its callers: a transaction of a
 * TransactionProvider, top-level or a subtransaction of another.
 */
package oracle.olapi.transaction;

public interface Transaction
{
  /** 0 while active; then prepared, committed or rolled back. */
  int getStatus();

  /** Ends the transaction, discarding what was done in it. */
  void rollback();
}
