package oracle.dss.thin.beans;

import java.util.Vector;

import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * A named thin bean whose state is kept as a string: the state string holds, as an XML object
 * node, what differs from the base state (getStateString) or from the checkpoint
 * (getCheckpointStateString); setting the string restores the state from that snapshot and
 * the differences. The static helpers write and read one property of such a node.
 */
public abstract class BaseStatefulThinBean implements ThinBeanState
{
  /** Marks a property whose value is null. */
  private static final String NULL_SUFFIX = "$null";
  /** The element count of a list property. */
  private static final String COUNT = "n";

  private String m_sThinBeanName;

  public String getThinBeanName()
  {
    return m_sThinBeanName;
  }

  public void setThinBeanName(String name)
  {
    m_sThinBeanName = name;
  }

  /**
   * The differences from the base state (checkpoint false) or the checkpoint, or null if none.
   */
  public abstract ObjectNode getStateAsObjectNode(String name, boolean checkpoint) throws ThinException;

  /**
   * Restores the state from the base state (checkpoint false) or the checkpoint and the
   * differences in the node; a null node restores the snapshot alone.
   */
  public abstract void setStateAsObjectNode(ObjectNode node, boolean checkpoint) throws ThinException;

  public String getStateString() throws ThinException
  {
    return toStateString(getStateAsObjectNode(getThinBeanName(), false));
  }

  public void setStateString(String state) throws ThinException
  {
    setStateAsObjectNode(toObjectNode(state), false);
  }

  public String getCheckpointStateString() throws ThinException
  {
    return toStateString(getStateAsObjectNode(getThinBeanName(), true));
  }

  public void setCheckpointStateString(String state) throws ThinException
  {
    setStateAsObjectNode(toObjectNode(state), true);
  }

  /** Same as setStateString. */
  public void setState(String state) throws ThinException
  {
    setStateString(state);
  }

  /** Same as getStateString. */
  public String getState() throws ThinException
  {
    return getStateString();
  }

  /** Same as setCheckpointStateString. */
  public void setCheckpointState(String state) throws ThinException
  {
    setCheckpointStateString(state);
  }

  /** Establishes the base state, reporting a failure as a ThinRuntimeException. */
  public void setBaseState()
  {
    try
    {
      establishBaseState();
    }
    catch (ThinException e)
    {
      throw new ThinRuntimeException(e.getMessage(), e);
    }
  }

  /** Establishes the checkpoint, reporting a failure as a ThinRuntimeException. */
  public void checkpointState()
  {
    try
    {
      establishCheckpointState();
    }
    catch (ThinException e)
    {
      throw new ThinRuntimeException(e.getMessage(), e);
    }
  }

  private static String toStateString(ObjectNode node) throws ThinException
  {
    if (node == null)
      return null;
    try
    {
      XMLObjectWriter writer = new XMLObjectWriter();
      writer.writeObjectNode(node);
      return writer.toString();
    }
    catch (Exception e)
    {
      throw new ThinException(e.getMessage(), e);
    }
  }

  private static ObjectNode toObjectNode(String state) throws ThinException
  {
    if (state == null || state.length() == 0)
      return null;
    try
    {
      return new XMLObjectReader(state).readObjectNode();
    }
    catch (Exception e)
    {
      throw new ThinException(e.getMessage(), e);
    }
  }

  /** The property of the node, or null when the node or the property is missing. */
  public static PropertyNode getPropertyNode(ObjectNode node, String id)
  {
    return node == null ? null : node.getProperty(id);
  }

  private static boolean isNull(ObjectNode node, String id)
  {
    return getPropertyNode(node, id + NULL_SUFFIX) != null;
  }

  /**
   * Adds the current value under id when it differs from the base value.
   * @return whether it was added
   */
  public static boolean addStateProperty(ObjectNode node, String current, String base, String id)
  {
    if (Utility.compareObj(current, base))
      return false;
    if (current == null)
      node.addProperty(id + NULL_SUFFIX, true);
    else
      node.addProperty(id, current);
    return true;
  }

  public static boolean addStateProperty(ObjectNode node, boolean current, boolean base, String id)
  {
    if (current == base)
      return false;
    node.addProperty(id, current);
    return true;
  }

  public static boolean addStateProperty(ObjectNode node, int current, int base, String id)
  {
    if (current == base)
      return false;
    node.addProperty(id, current);
    return true;
  }

  public static boolean addStateProperty(ObjectNode node, String[] current, String[] base, String id)
  {
    if (java.util.Arrays.equals(current, base))
      return false;
    if (current == null)
    {
      node.addProperty(id + NULL_SUFFIX, true);
      return true;
    }
    ObjectNode list = new ObjectNode(id);
    list.addProperty(COUNT, current.length);
    for (int i = 0; i < current.length; i++)
      addStateProperty(list, current[i], null, Integer.toString(i));
    node.addProperty(list);
    return true;
  }

  public static boolean addStateProperty(ObjectNode node, Vector current, Vector base, String id)
  {
    if (Utility.compareObj(current, base))
      return false;
    if (current == null)
      return addStateProperty(node, (String[]) null, new String[0], id);
    String[] values = new String[current.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = current.elementAt(i) == null ? null : current.elementAt(i).toString();
    return addStateProperty(node, values, null, id);
  }

  /** The value under id, or the base value when the node does not hold it. */
  public static String getStateProperty(ObjectNode node, String base, String id)
  {
    if (isNull(node, id))
      return null;
    PropertyNode p = getPropertyNode(node, id);
    return p == null ? base : p.getValueAsString();
  }

  public static boolean getStateProperty(ObjectNode node, boolean base, String id)
  {
    PropertyNode p = getPropertyNode(node, id);
    return p == null ? base : p.getValueAsBoolean();
  }

  public static int getStateProperty(ObjectNode node, int base, String id)
  {
    PropertyNode p = getPropertyNode(node, id);
    return p == null ? base : p.getValueAsInteger();
  }

  public static String[] getStateProperty(ObjectNode node, String[] base, String id)
  {
    if (isNull(node, id))
      return null;
    ObjectNode list = node == null ? null : node.getPropertyValueAsObjectNode(id, true);
    if (list == null)
      return base;
    String[] values = new String[getStateProperty(list, 0, COUNT)];
    for (int i = 0; i < values.length; i++)
      values[i] = getStateProperty(list, (String) null, Integer.toString(i));
    return values;
  }

  public static Vector getStateProperty(ObjectNode node, Vector base, String id)
  {
    if (isNull(node, id))
      return null;
    if (node == null || node.getPropertyValueAsObjectNode(id, true) == null)
      return base;
    Vector v = new Vector();
    for (String s : getStateProperty(node, (String[]) null, id))
      v.addElement(s);
    return v;
  }
}
