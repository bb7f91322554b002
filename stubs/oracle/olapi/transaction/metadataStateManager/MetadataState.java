/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.metadataStateManager.MetadataState (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.transaction.metadataStateManager;

/** The state of a template, which a transaction saves and restores by cloning it. */
public interface MetadataState
{
  Object clone();
}
