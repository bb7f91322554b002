package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * A dimension in a query's layout (<code>DimTree</code>): its unique ID, whether it is laid out
 * asymmetrically (nested under the outer dimensions of its edge) and the dimensions it depends
 * on. Two nodes are equal when they name the same dimension.
 */
public class Node implements Cloneable, Serializable
{
  protected String m_name;
  protected boolean m_asymmetric;
  protected List m_dependents;

  public Node(String name)
  {
    m_name = name;
  }

  public Node(String name, boolean asymmetric, List dependents)
  {
    m_name = name;
    m_asymmetric = asymmetric;
    m_dependents = dependents;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public boolean isAsymmetric()
  {
    return m_asymmetric;
  }

  public void setAsymmetric(boolean asymmetric)
  {
    m_asymmetric = asymmetric;
  }

  public List getDependents()
  {
    return m_dependents;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Node))
      return false;
    String other = ((Node)o).m_name;
    return (m_name == null) ? other == null : m_name.equals(other);
  }

  public int hashCode()
  {
    return (m_name == null) ? 0 : m_name.hashCode();
  }

  public String toString()
  {
    return m_name;
  }

  public Object clone() throws CloneNotSupportedException
  {
    Node n = (Node)super.clone();
    if (m_dependents != null)
      n.m_dependents = new Vector(m_dependents);
    return n;
  }

  /**
   * Nodes for a layout given by dimension IDs per edge; the flag and dependent arrays may be
   * null or hold nulls.
   */
  public static Node[][] getNodeArray(String[][] names, boolean[][] asym, List[][] dependents)
  {
    if (names == null)
      return null;
    Node[][] nodes = new Node[names.length][];
    for (int e = 0; e < names.length; e++)
    {
      nodes[e] = getNodeList(names[e], (asym != null && e < asym.length) ? asym[e] : null,
                             (dependents != null && e < dependents.length) ? dependents[e] : null);
    }
    return nodes;
  }

  public static Node[] getNodeList(String[] names, boolean[] asym, List[] dependents)
  {
    if (names == null)
      return new Node[0];
    Node[] nodes = new Node[names.length];
    for (int i = 0; i < names.length; i++)
    {
      nodes[i] = new Node(names[i], asym != null && i < asym.length && asym[i],
                          (dependents != null && i < dependents.length) ? dependents[i] : null);
    }
    return nodes;
  }

  public static String[][] getStringArray(Node[][] nodes)
  {
    if (nodes == null)
      return null;
    String[][] names = new String[nodes.length][];
    for (int e = 0; e < nodes.length; e++)
    {
      names[e] = new String[(nodes[e] == null) ? 0 : nodes[e].length];
      for (int i = 0; i < names[e].length; i++)
        names[e][i] = nodes[e][i].getName();
    }
    return names;
  }
}
