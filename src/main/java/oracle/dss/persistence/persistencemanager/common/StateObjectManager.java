package oracle.dss.persistence.persistencemanager.common;

/**
 * Shared by the state handlers of one manager while they build or rebuild a StateAgent tree.
 */
public interface StateObjectManager
{
}
