package oracle.dss.persistence.persistencemanager.common;

/**
 * Issues session-unique ids. The tier number (0 on the client, 1 on the server) keeps the ids of
 * the two tiers apart.
 */
public class SUIDGenerator
{
  private int m_tier;

  public SUIDGenerator(int tier)
  {
    m_tier = tier;
  }
}
