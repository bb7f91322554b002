/*
 * Pairs a Persistable with an int sequence number, both given to the constructor and each
 * replaceable by its setter.
 */
package oracle.dss.util.persistence;

import java.io.Serializable;

/**
 * A persistable component of another persistable, with its sequence number.
 */
public class AggregateInfo implements Serializable
{
  private Persistable m_persistable;
  /**
   * Kept as given, with no range check, so zero or negative numbers are accepted.
   */
  private int m_sequence;

  public AggregateInfo(Persistable persistable, int sequence)
  {
    m_persistable = persistable;
    m_sequence = sequence;
  }

  public Persistable getPersistable()
  {
    return m_persistable;
  }

  public void setPersistable(Persistable persistable)
  {
    m_persistable = persistable;
  }

  public int getSequenceInfo()
  {
    return m_sequence;
  }

  public void setSequenceInfo(int sequence)
  {
    m_sequence = sequence;
  }
}
