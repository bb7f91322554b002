package oracle.dss.persistence.persistencemanager.server;

import java.util.Vector;

/**
 * A node of a parsed search filter.
 */
public class SimpleNode
{
  private Vector m_children = new Vector(2);
  private SimpleNode m_parent;

  public void addChild(SimpleNode child)
  {
    child.m_parent = this;
    m_children.addElement(child);
  }

  public SimpleNode getParent()
  {
    return m_parent;
  }

  public int getChildCount()
  {
    return m_children.size();
  }

  public SimpleNode getChild(int i)
  {
    return (SimpleNode)m_children.elementAt(i);
  }

  public String toString(String prefix)
  {
    return prefix + toString();
  }

  /**
   * Prints the tree below this node on standard output, one node a line, each level indented by
   * one more space.
   */
  public void dump(String prefix)
  {
    System.out.println(toString(prefix));
    for (int i = 0; i < getChildCount(); i++)
      getChild(i).dump(prefix + " ");
  }
}
