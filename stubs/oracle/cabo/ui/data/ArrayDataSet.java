/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

/** A data set over an array of data objects, or of plain values selected under one key. */
public class ArrayDataSet implements DataSet
{
  private final DataObject[] _items;

  public ArrayDataSet(Object[] items)
  {
    _items = new DataObject[items == null ? 0 : items.length];
    for (int i = 0; i < _items.length; i++)
      _items[i] = (DataObject) items[i];
  }

  public ArrayDataSet(Object[] values, Object key)
  {
    _items = new DataObject[values == null ? 0 : values.length];
    for (int i = 0; i < _items.length; i++)
      _items[i] = new DictionaryData(key, values[i]);
  }

  public int getLength() { return _items.length; }

  public DataObject getItem(int index) { return _items[index]; }

  /** As a data object the set answers for its first item. */
  public Object selectValue(RenderingContext context, Object select)
  {
    return _items.length == 0 || _items[0] == null ? null : _items[0].selectValue(context, select);
  }
}
