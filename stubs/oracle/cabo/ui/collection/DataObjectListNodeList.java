/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.collection;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.BoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/**
 * Children made by stamping one node once per item of a data object list (each stamp renders
 * with its item as the current data object).
 */
public class DataObjectListNodeList
{
  private final UINode _stamp;
  private final Object _list;

  public DataObjectListNodeList(UINode stamp, Object list)
  {
    _stamp = stamp;
    _list = list;
  }

  public UINode getStamp() { return _stamp; }

  /** The list, a bound one resolved in the context. */
  public DataObjectList getDataObjectList(RenderingContext context)
  {
    Object list = _list instanceof BoundValue ? ((BoundValue) _list).getValue(context) : _list;
    return list instanceof DataObjectList ? (DataObjectList) list : null;
  }

  /** Renders the stamp for each item. */
  public void render(RenderingContext context) throws java.io.IOException
  {
    DataObjectList list = getDataObjectList(context);
    for (int i = 0; list != null && i < list.getLength(); i++)
    {
      DataObject item = list.getItem(i);
      context.pushCurrentDataObject(item);
      try { _stamp.render(context); }
      finally { context.popCurrentDataObject(); }
    }
  }
}
