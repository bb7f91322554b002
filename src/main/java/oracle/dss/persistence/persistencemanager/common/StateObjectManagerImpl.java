package oracle.dss.persistence.persistencemanager.common;

/**
 * The StateObjectManager of a manager, with the id generator it was made with.
 */
public class StateObjectManagerImpl implements StateObjectManager
{
  private SUIDGenerator m_generator;

  public StateObjectManagerImpl(SUIDGenerator generator)
  {
    m_generator = generator;
  }
}
