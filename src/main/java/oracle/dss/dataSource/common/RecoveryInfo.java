package oracle.dss.dataSource.common;

import java.io.Serializable;

/**
 * What <code>recover</code> found and did: the kind of failure (-1 none recognized, 0 and up
 * the recognized cases), the properties (metadata objects) that were invalid and what replaced
 * them, the dimensions left without members, and whether the query was changed.
 */
public class RecoveryInfo implements Serializable
{
  protected int m_recoveryState;
  protected String[] m_offendingProperties;
  protected String[] m_suggestedNewProperties;
  protected String[] m_nullDimensions;
  protected String[] m_nullDimensionNames;
  protected boolean m_recovered;

  public RecoveryInfo(int recoveryState, String[] offendingProperties, String[] suggestedNewProperties,
                      String[] nullDimensions, String[] nullDimensionNames, boolean recovered)
  {
    m_recoveryState = recoveryState;
    m_offendingProperties = offendingProperties;
    m_suggestedNewProperties = suggestedNewProperties;
    m_nullDimensions = nullDimensions;
    m_nullDimensionNames = nullDimensionNames;
    m_recovered = recovered;
  }

  public int getRecoveryState()
  {
    return m_recoveryState;
  }

  public String[] getOffendingProperties()
  {
    return m_offendingProperties;
  }

  public String[] getSuggestedNewProperties()
  {
    return m_suggestedNewProperties;
  }

  public String[] getNullDimensions()
  {
    return m_nullDimensions;
  }

  public String[] getNullDimensionNames()
  {
    return m_nullDimensionNames;
  }

  /**
   * @return true if the query was changed to recover
   */
  public boolean isRecovered()
  {
    return m_recovered;
  }
}
