package oracle.dss.util.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named list of contained objects (object nodes, property nodes and containers), which may also
 * carry properties of its own.
 */
public class ContainerNode extends BaseObjectNode
{
  public ContainerNode(String name)
  {
    super(name);
  }

  public void addContainedObject(ObjectNode node)
  {
    _addContained(node);
  }

  public void addContainedObject(PropertyNode node)
  {
    _addContained(node);
  }

  public void addContainedObject(ContainerNode node)
  {
    _addContained(node);
  }

  /**
   * Adds a property; <code>contained</code> says whether it is one of the contained objects
   * rather than a property of the container itself.
   */
  public void addProperty(String name, String value, boolean contained)
  {
    if (contained)
      _addContained(new PropertyNode(name, value));
    else
      addProperty(name, value);
  }

  private void _addContained(BaseNode node)
  {
    if (node != null)
    {
      m_children.addElement(node);
      m_contained.put(node, Boolean.TRUE);
    }
  }

  /**
   * All contained objects, in order.
   */
  public Enumeration getContainedObject()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_children.size(); i++)
    {
      Object child = m_children.elementAt(i);
      if (m_contained.containsKey(child))
        v.addElement(child);
    }
    return v.elements();
  }

  /**
   * The contained objects of the given name, in order.
   */
  public Enumeration getContainedObject(String name)
  {
    Vector v = new Vector();
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (m_contained.containsKey(child) && _eq(name, child.getName()))
        v.addElement(child);
    }
    return v.elements();
  }

  /**
   * The contained containers, in order.
   */
  public Enumeration getContainerNodes()
  {
    return _containers(null, false);
  }

  /**
   * The contained containers of the given name, in order.
   */
  public Enumeration getContainerNodes(String name)
  {
    return _containers(name, true);
  }

  private Enumeration _containers(String name, boolean byName)
  {
    Vector v = new Vector();
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (byName && !_eq(name, child.getName()))
        continue;
      // a property of the container is a container only when asked for by name
      if (!m_contained.containsKey(child) && !(byName && child instanceof PropertyNode))
        continue;
      if (child instanceof PropertyNode && (!byName || !_isEmpty((PropertyNode)child)))
        continue;
      ContainerNode c = _asContainer(i);
      if (c != null)
        v.addElement(c);
    }
    return v.elements();
  }
}
