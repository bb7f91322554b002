/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.Transaction (the OLAP server's
 * client library can't be had here). Written for this project from its callers: a transaction of a
 * TransactionProvider.
 */
package oracle.olapi.transaction;

public interface Transaction
{
}
