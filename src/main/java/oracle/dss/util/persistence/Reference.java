package oracle.dss.util.persistence;

import java.io.Serializable;

/**
 * A saved reference to a live object, which a {@link ReferenceResolver} turns back into it.
 */
public class Reference implements Serializable
{
  private int m_int;

  public Reference(int value)
  {
    m_int = value;
  }

  public int getInt()
  {
    return m_int;
  }

  public boolean equals(Object o)
  {
    return o instanceof Reference && ((Reference)o).m_int == m_int;
  }

  public int hashCode()
  {
    return m_int;
  }

  public String toString()
  {
    return "Reference[" + m_int + "]";
  }
}
