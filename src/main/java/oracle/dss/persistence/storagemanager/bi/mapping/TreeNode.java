package oracle.dss.persistence.storagemanager.bi.mapping;

import java.util.Vector;

import oracle.dss.persistence.state.StateAgent;

/**
 * A StateAgent with the agents that hold it as a component. An agent shared by several parents
 * has several; the root of a bind has none.
 */
class TreeNode
{
  private StateAgent m_agent;
  private Vector m_parents = new Vector(1);

  TreeNode(StateAgent agent)
  {
    m_agent = agent;
  }

  StateAgent getStateAgent()
  {
    return m_agent;
  }

  /**
   * Adds a parent; null adds none.
   */
  void setParent(TreeNode parent)
  {
    if (parent != null && !m_parents.contains(parent))
      m_parents.addElement(parent);
  }

  TreeNode[] getParents()
  {
    TreeNode[] parents = new TreeNode[m_parents.size()];
    m_parents.copyInto(parents);
    return parents;
  }

  int getParentCount()
  {
    return m_parents.size();
  }

  /**
   * Drops the links to the agent and the parents.
   */
  void destroy()
  {
    m_agent = null;
    m_parents.removeAllElements();
  }
}
