package oracle.dss.persistence.persistencemanager.common;

import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.persistence.Persistable;

/**
 * Turns a Persistable into the StateAgent tree that the storage keeps, and back.
 */
public interface StateHandler
{
  /**
   * @param existingAgent an agent to fill instead of a new one, or null
   * @param topLevel true for the object being bound, false for its components
   */
  StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable persistable, StateObjectManager manager, Object existingAgent, boolean topLevel) throws Exception;

  Persistable recreatePersistableFromStateAgent(HandlerRegistry registry, StateAgent agent, StateObjectManager manager, ObjectFactory factory, Object environment, boolean topLevel) throws Exception;
}
