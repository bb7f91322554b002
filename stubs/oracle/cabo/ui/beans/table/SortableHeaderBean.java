/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.BoundValue;

public class SortableHeaderBean extends BaseWebBean
{
  public SortableHeaderBean()
  {
    super(MARLIN_NAMESPACE, "sortableHeader");
  }

  public void setSortableBinding(BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("sortable"), v); }

  public void setTextBinding(BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("text"), v); }

  public void setValueBinding(BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("value"), v); }
}
