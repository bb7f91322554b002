/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import java.util.Hashtable;

import oracle.cabo.ui.RenderingContext;

/** A data object over a table of keys and values. */
public class DictionaryData implements DataObject
{
  private final Hashtable<Object, Object> _table = new Hashtable<>();

  public DictionaryData() { }

  public DictionaryData(Object key, Object value) { put(key, value); }

  public void put(Object key, Object value)
  {
    // an attribute's key is asked by its name (DataBoundValue)
    if (key instanceof oracle.cabo.ui.AttributeKey) key = ((oracle.cabo.ui.AttributeKey) key).getAttributeName();
    if (value == null) _table.remove(key);
    else _table.put(key, value);
  }

  public Object selectValue(RenderingContext context, Object select)
  {
    if (select instanceof oracle.cabo.ui.AttributeKey) select = ((oracle.cabo.ui.AttributeKey) select).getAttributeName();
    return select == null ? null : _table.get(select);
  }
}
