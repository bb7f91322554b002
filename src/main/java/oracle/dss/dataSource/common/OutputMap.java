package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Where the labels of each dimension sit among the attributes of its edge cursor: for each
 * dimension, the label types in the order their attributes were added, each with its number of
 * attributes. It also maps the source IDs that stand for measures back to the measures' IDs.
 */
public class OutputMap implements Cloneable, Serializable
{
  /** Per dimension, a Vector of {type, count} entries in attribute order. */
  protected Hashtable m_types = new Hashtable();
  /** Measure IDs by source ID. */
  protected Hashtable m_sourceIDs = new Hashtable();

  public OutputMap()
  {
  }

  /**
   * Appends a label type with its number of attributes to the dimension.
   */
  public void setType(String dimension, String type, int count)
  {
    Vector entries = (Vector)m_types.get(dimension);
    if (entries == null)
    {
      entries = new Vector();
      m_types.put(dimension, entries);
    }
    entries.addElement(new Object[] {type, Integer.valueOf(count)});
  }

  /**
   * Forgets the label types of the dimension.
   */
  public void clearDimension(String dimension)
  {
    if (dimension != null)
      m_types.remove(dimension);
  }

  /**
   * @return the attribute positions of the label type of the dimension, or null
   */
  public int[] getPositions(String dimension, String type)
  {
    Vector entries = (dimension == null) ? null : (Vector)m_types.get(dimension);
    if (entries == null || type == null)
      return null;
    int pos = 0;
    for (int i = 0; i < entries.size(); i++)
    {
      Object[] entry = (Object[])entries.elementAt(i);
      int count = ((Integer)entry[1]).intValue();
      if (type.equals(entry[0]))
      {
        int[] positions = new int[count];
        for (int j = 0; j < count; j++)
          positions[j] = pos + j;
        return positions;
      }
      pos += count;
    }
    return null;
  }

  /**
   * Records the measure that a source stands for.
   */
  public void storeSourceID(String sourceID, String uniqueID)
  {
    if (sourceID != null && uniqueID != null)
      m_sourceIDs.put(sourceID, uniqueID);
  }

  /**
   * @return the ID of the measure the source stands for, or null
   */
  public String getMMFromSourceID(String sourceID)
  {
    return (sourceID == null) ? null : (String)m_sourceIDs.get(sourceID);
  }

  public Object clone()
  {
    try
    {
      OutputMap map = (OutputMap)super.clone();
      map.m_types = new Hashtable();
      java.util.Enumeration keys = m_types.keys();
      while (keys.hasMoreElements())
      {
        Object k = keys.nextElement();
        map.m_types.put(k, ((Vector)m_types.get(k)).clone());
      }
      map.m_sourceIDs = (Hashtable)m_sourceIDs.clone();
      return map;
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }
}
