package oracle.dss.util.xml;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Writes and reads common values as properties of an object node.
 */
public class CommonHelper
{
  public static final String X = "X";
  public static final String Y = "Y";
  public static final String WIDTH = "Width";
  public static final String HEIGHT = "Height";
  public static final String COUNT = "Count";
  public static final String ITEM = "Item";

  public static void writeRectangle(ObjectNode node, Rectangle rect)
  {
    node.addProperty(X, rect.x);
    node.addProperty(Y, rect.y);
    node.addProperty(WIDTH, rect.width);
    node.addProperty(HEIGHT, rect.height);
  }

  /**
   * The rectangle written by {@link #writeRectangle}; a missing value reads as 0, a null node as
   * an empty rectangle.
   */
  public static Rectangle readRectangle(ObjectNode node)
  {
    Rectangle rect = new Rectangle();
    if (node == null)
      return rect;
    rect.x = _int(node, X);
    rect.y = _int(node, Y);
    rect.width = _int(node, WIDTH);
    rect.height = _int(node, HEIGHT);
    return rect;
  }

  /**
   * Writes the elements (as strings, in order) as Item properties after a Count.
   */
  public static void writeStringVector(ObjectNode node, Vector strings)
  {
    int count = strings == null ? 0 : strings.size();
    node.addProperty(COUNT, count);
    for (int i = 0; i < count; i++)
    {
      Object o = strings.elementAt(i);
      node.addProperty(ITEM, o == null ? null : o.toString());
    }
  }

  /**
   * The strings written by {@link #writeStringVector}; a null node gives an empty vector.
   */
  public static Vector readStringVector(ObjectNode node)
  {
    Vector v = new Vector();
    if (node == null)
      return v;
    for (java.util.Enumeration e = node.getPropertyNodes(ITEM); e.hasMoreElements();)
      v.addElement(((PropertyNode)e.nextElement()).getValueAsString());
    return v;
  }

  private static int _int(ObjectNode node, String name)
  {
    PropertyNode p = node.getProperty(name);
    return p == null ? 0 : p.getValueAsInteger();
  }
}
