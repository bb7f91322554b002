package oracle.dss.persistence.storagemanager.bi;

import oracle.dss.persistence.state.StateAgent;

/**
 * Receives the StateAgent an adapter finds when it resolves a path that ends on an object.
 */
public class StateAgentHolder
{
  private StateAgent m_stateAgent;

  public StateAgentHolder()
  {
  }

  public StateAgent getStateAgent()
  {
    return m_stateAgent;
  }

  public void setStateAgent(StateAgent stateAgent)
  {
    m_stateAgent = stateAgent;
  }
}
