package oracle.dss.util.xml;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * A named node with ordered children: properties ({@link PropertyNode}), nested object nodes and
 * containers. In XML text each child is a child element, in the order it was added.
 * <p>
 * A node read back from XML text knows only the shape of each element: one with child elements is
 * read as an {@link ObjectNode}, one without as a {@link PropertyNode} holding its text. The
 * lookups below turn such a child into the kind they are asked for (an empty property into an
 * empty object node or container, an object node into a container), so every node kind comes
 * back as the kind its reader asks for.
 * <p>
 * An object node given as the value of a named property ({@link #addProperty(String, ObjectNode)})
 * is held by a node of the property's name, written as an element that starts with the processing
 * instruction <code>&lt;?property-value?&gt;</code> and holds the value's own element; the reader
 * knows such a property by it and gives back the value node under its own name.
 */
public abstract class BaseObjectNode extends BaseNode
{
  /** All children in order. */
  protected Vector m_children = new Vector();
  /** The children that a container holds as contained objects rather than as its properties. */
  protected IdentityHashMap m_contained = new IdentityHashMap();
  /** Whether this node holds the object node that is the value of the property of its name. */
  boolean m_isValue = false;

  /** The processing instruction that marks a property holding an object node in XML text. */
  static final String VALUE_MARK = "property-value";

  public BaseObjectNode(String name)
  {
    super(name);
  }

  // ---- writing ----------------------------------------------------------------------------

  public void addProperty(String name, String value)
  {
    m_children.addElement(new PropertyNode(name, value));
  }

  public void addProperty(String name, boolean value)
  {
    addProperty(name, String.valueOf(value));
  }

  public void addProperty(String name, char value)
  {
    addProperty(name, String.valueOf(value));
  }

  public void addProperty(String name, int value)
  {
    addProperty(name, String.valueOf(value));
  }

  public void addProperty(String name, long value)
  {
    addProperty(name, String.valueOf(value));
  }

  public void addProperty(String name, double value)
  {
    addProperty(name, String.valueOf(value));
  }

  public void addProperty(PropertyNode property)
  {
    if (property != null)
      m_children.addElement(property);
  }

  /**
   * Adds a nested object node as a property named by the node's own name.
   */
  public void addProperty(ObjectNode node)
  {
    if (node != null)
      m_children.addElement(node);
  }

  /**
   * Adds a property of the given name whose value is the object node, which keeps its own name.
   */
  public void addProperty(String name, ObjectNode node)
  {
    if (node != null)
    {
      ObjectNode property = new ObjectNode(name);
      property.m_isValue = true;
      property.m_children.addElement(node);
      m_children.addElement(property);
    }
  }

  public void addContainer(ContainerNode container)
  {
    if (container != null)
      m_children.addElement(container);
  }

  /**
   * Removes every property child of the given name; returns whether one was there.
   */
  public boolean removeProperty(String name)
  {
    boolean found = false;
    for (int i = m_children.size() - 1; i >= 0; i--)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (!(child instanceof ContainerNode) && _eq(name, child.getName()))
      {
        m_children.removeElementAt(i);
        m_contained.remove(child);
        found = true;
      }
    }
    return found;
  }

  // ---- reading ----------------------------------------------------------------------------

  /**
   * The first property of the given name, or null. For a nested object node of that name the
   * property has no text value (read the node with {@link #getPropertyValueAsObjectNode}).
   */
  public PropertyNode getProperty(String name)
  {
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (!_eq(name, child.getName()))
        continue;
      if (child instanceof PropertyNode)
        return (PropertyNode)child;
      if (child instanceof ObjectNode)
        return new PropertyNode(name, null);
    }
    return null;
  }

  /**
   * The first text property of the given name, or null.
   */
  private PropertyNode _textProperty(String name)
  {
    for (int i = 0; i < m_children.size(); i++)
    {
      Object child = m_children.elementAt(i);
      if (child instanceof PropertyNode && _eq(name, ((PropertyNode)child).getName()))
        return (PropertyNode)child;
    }
    return null;
  }

  /**
   * The properties of the given name and the contained containers of that name, in order.
   */
  public Enumeration getPropertyNodes(String name)
  {
    Vector v = new Vector();
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (!_eq(name, child.getName()))
        continue;
      if (child instanceof PropertyNode)
        v.addElement(child);
      else if (m_contained.containsKey(child) && _asContainer(i) != null)
        v.addElement(m_children.elementAt(i));
    }
    return v.elements();
  }

  public Enumeration getPropertyNodes()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_children.size(); i++)
    {
      Object child = m_children.elementAt(i);
      if (child instanceof PropertyNode)
        v.addElement(child);
    }
    return v.elements();
  }

  private PropertyNode _property(String name) throws NoSuchPropertyException
  {
    PropertyNode p = _textProperty(name);
    if (p == null)
      throw new NoSuchPropertyException(name);
    return p;
  }

  public String getPropertyValueAsString(String name) throws NoSuchPropertyException
  {
    return _property(name).getValueAsString();
  }

  public boolean getPropertyValueAsBoolean(String name) throws NoSuchPropertyException
  {
    return _property(name).getValueAsBoolean();
  }

  public int getPropertyValueAsInteger(String name) throws NoSuchPropertyException
  {
    return _property(name).getValueAsInteger();
  }

  public long getPropertyValueAsLong(String name) throws NoSuchPropertyException
  {
    return _property(name).getValueAsLong();
  }

  public double getPropertyValueAsDouble(String name) throws NoSuchPropertyException
  {
    return _property(name).getValueAsDouble();
  }

  /**
   * The first nested object node, or null.
   */
  public ObjectNode getPropertyValueAsObjectNode()
  {
    for (int i = 0; i < m_children.size(); i++)
      if (m_children.elementAt(i) instanceof ObjectNode)
        return _value((ObjectNode)m_children.elementAt(i));
    return null;
  }

  /**
   * The nested object node of the given name, or null.
   */
  public ObjectNode getPropertyValueAsObjectNode(String name)
  {
    return getPropertyValueAsObjectNode(name, true);
  }

  /**
   * The nested object node of the given name (or the object node that is the value of the
   * property of that name), before any empty text property of that name; when there is none,
   * null if <code>nullIfMissing</code>, else a new empty node of that name.
   */
  public ObjectNode getPropertyValueAsObjectNode(String name, boolean nullIfMissing)
  {
    int empty = -1;
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (!_eq(name, child.getName()))
        continue;
      if (child instanceof ObjectNode)
        return _value((ObjectNode)child);
      if (empty < 0 && child instanceof PropertyNode && _isEmpty((PropertyNode)child))
        empty = i;
    }
    if (empty >= 0)
    {
      // an empty element read from XML text: an object node without properties
      ObjectNode node = new ObjectNode(name);
      _replace(empty, node);
      return node;
    }
    return nullIfMissing ? null : new ObjectNode(name);
  }

  /**
   * The node itself, or for a property holding an object node that node (read from XML text, an
   * empty value element becomes an object node without properties).
   */
  private static ObjectNode _value(ObjectNode node)
  {
    if (!node.m_isValue || node.m_children.isEmpty())
      return node;
    Object value = node.m_children.elementAt(0);
    if (value instanceof PropertyNode)
    {
      value = new ObjectNode(((PropertyNode)value).getName());
      node.m_children.setElementAt(value, 0);
    }
    return (ObjectNode)value;
  }

  /**
   * The first container of the given name, or null.
   */
  public ContainerNode getContainer(String name)
  {
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseNode child = (BaseNode)m_children.elementAt(i);
      if (!_eq(name, child.getName()))
        continue;
      ContainerNode c = _asContainer(i);
      if (c != null)
        return c;
    }
    return null;
  }

  // ---- helpers ----------------------------------------------------------------------------

  /**
   * The child at index i as a container (converting a node read from XML text in place), or null
   * when it cannot be one.
   */
  protected ContainerNode _asContainer(int i)
  {
    BaseNode child = (BaseNode)m_children.elementAt(i);
    if (child instanceof ContainerNode)
      return (ContainerNode)child;
    ContainerNode c = null;
    if (child instanceof ObjectNode)
    {
      ObjectNode o = (ObjectNode)child;
      c = new ContainerNode(o.getName());
      for (int j = 0; j < o.m_children.size(); j++)
      {
        Object grandChild = o.m_children.elementAt(j);
        c.m_children.addElement(grandChild);
        if (!(grandChild instanceof PropertyNode) || o.m_contained.containsKey(grandChild))
          c.m_contained.put(grandChild, Boolean.TRUE);
      }
    }
    else if (child instanceof PropertyNode && _isEmpty((PropertyNode)child))
      c = new ContainerNode(child.getName());
    if (c != null)
      _replace(i, c);
    return c;
  }

  protected void _replace(int i, BaseNode node)
  {
    Object old = m_children.elementAt(i);
    m_children.setElementAt(node, i);
    if (m_contained.remove(old) != null)
      m_contained.put(node, Boolean.TRUE);
  }

  /**
   * The children, in order, for the writer.
   */
  Vector getChildren()
  {
    return m_children;
  }

  static boolean _isEmpty(PropertyNode p)
  {
    String v = p.getValueAsString();
    return v == null || v.length() == 0;
  }

  static boolean _eq(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
