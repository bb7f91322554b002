package oracle.dss.metadataManager.common;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.metadataUtil.OrderedHashtable;

/**
 * The children or the relatives of a metadata object: each object with its relation to the
 * holder ("Measure", "Dimension", "Default Hierarchy"...), in the order they were added.
 */
public class MDContentBag implements java.io.Serializable
{
  private OrderedHashtable m_table = new OrderedHashtable(10);

  public void setContentItem(MDObject item, String relation)
  {
    if (item != null)
      m_table.put(item, (relation != null) ? relation : "");
  }

  /**
   * Replaces the held object whose property idProperty ("Unique ID", "Olapi Metadata ID"...)
   * equals that of item by item, keeping its relation and place. The held object itself is
   * found too. Returns false when nothing matches.
   */
  public boolean resetContentItem(MDObject item, String idProperty)
  {
    MDObject held = find(item, idProperty);
    if (held == null)
      return false;
    if (held == item)
      return true;
    OrderedHashtable table = new OrderedHashtable(m_table.size() + 1);
    for (Enumeration e = m_table.keys(); e.hasMoreElements();)
    {
      Object key = e.nextElement();
      Object value = m_table.get(key);
      table.put((key == held) ? item : key, value);
    }
    m_table = table;
    return true;
  }

  /**
   * The held object that is item, or whose property idProperty equals that of item; null when
   * none is.
   */
  public MDObject find(MDObject item, String idProperty)
  {
    if (item == null)
      return null;
    String id = (idProperty != null) ? item.getStrPropertyValue(idProperty) : null;
    for (Enumeration e = m_table.keys(); e.hasMoreElements();)
    {
      MDObject key = (MDObject)e.nextElement();
      if (key == item)
        return key;
      if (id != null && id.equals(key.getStrPropertyValue(idProperty)))
        return key;
    }
    return null;
  }

  /**
   * The held objects whose relation is the given one, all of them for null.
   */
  public MDObject[] getItems(String relation)
  {
    Vector items = new Vector();
    for (Enumeration e = m_table.keys(); e.hasMoreElements();)
    {
      Object key = e.nextElement();
      if (relation == null || relation.equals(m_table.get(key)))
        items.addElement(key);
    }
    MDObject[] out = new MDObject[items.size()];
    items.copyInto(out);
    return out;
  }

  public Enumeration keys()
  {
    return m_table.keys();
  }

  public OrderedHashtable getContentTable()
  {
    return m_table;
  }

  public int size()
  {
    return m_table.size();
  }
}
