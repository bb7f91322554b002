package oracle.dss.persistence.persistencemanager.common;

import java.util.Hashtable;

import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.persistence.Persistable;

/**
 * A StateHandler that also receives the caller's environment when it saves.
 */
public interface StateHandler2 extends StateHandler
{
  StateAgent createStateAgentForPersistable(HandlerRegistry registry, Persistable persistable, StateObjectManager manager, Object existingAgent, boolean topLevel, Hashtable environment) throws Exception;
}
