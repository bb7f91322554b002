package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.util.persistence.Persistable;

/**
 * The selections of a query, at most one per dimension (a tuple selection names several
 * dimensions).
 */
public class SelectionList extends ArrayList
{
  public SelectionList()
  {
    super();
  }

  public boolean add(Selection sel)
  {
    return super.add(sel);
  }

  public boolean add(Persistable sel)
  {
    return super.add(sel);
  }

  public Selection set(int index, Selection sel)
  {
    return (Selection)super.set(index, sel);
  }

  /**
   * Removes the selection, or the selection of the same dimension (the same dimensions for a
   * tuple selection): the list holds one selection per dimension.
   *
   * @return true if one was removed
   */
  public boolean remove(Selection sel)
  {
    if (sel == null)
      return false;
    int index = indexOf(sel);
    for (int i = 0; index < 0 && i < size(); i++)
    {
      Selection s = (Selection)get(i);
      if (sel.getDimension() != null ? sel.getDimension().equals(s.getDimension())
          : (sel.getDimensions() != null && sel.getDimensions().equals(s.getDimensions())))
        index = i;
    }
    if (index < 0)
      return false;
    super.remove(index);
    return true;
  }

  /**
   * @return the selection of the dimension, or null
   */
  public Selection find(String dimension)
  {
    if (dimension == null)
      return null;
    for (int i = 0; i < size(); i++)
    {
      Selection sel = (Selection)get(i);
      if (dimension.equals(sel.getDimension()))
        return sel;
    }
    return null;
  }

  /**
   * @return the selection over exactly the given dimensions (a tuple selection), or null
   */
  public Selection find(Vector dimensions)
  {
    if (dimensions == null)
      return null;
    if (dimensions.size() == 1)
      return find((String)dimensions.elementAt(0));
    for (int i = 0; i < size(); i++)
    {
      Selection sel = (Selection)get(i);
      Vector dims = sel.getDimensions();
      if (dims != null && dims.size() == dimensions.size() && dims.containsAll(dimensions))
        return sel;
    }
    return null;
  }

  public Selection find(Object key)
  {
    if (key instanceof Vector)
      return find((Vector)key);
    return find((String)key);
  }

  /**
   * @return true if both lists hold equal selections in the same order
   */
  public boolean contentEqual(SelectionList other)
  {
    if (other == null || other.size() != size())
      return false;
    for (int i = 0; i < size(); i++)
    {
      Object a = get(i), b = other.get(i);
      if (a == null ? b != null : !a.equals(b))
        return false;
    }
    return true;
  }

  /**
   * A copy whose selections are copies too.
   */
  public Object clone()
  {
    SelectionList list = new SelectionList();
    for (int i = 0; i < size(); i++)
    {
      Object o = get(i);
      try
      {
        list.add((o instanceof Selection) ? ((Selection)o).clone() : o);
      }
      catch (CloneNotSupportedException e)
      {
        throw new QueryRuntimeException(e.getMessage(), e);
      }
    }
    return list;
  }
}
