/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataObject;

public class ColumnBean extends BaseWebBean
{
  public ColumnBean()
  {
    super(MARLIN_NAMESPACE, "column");
  }

  public void setColumnFormat(DataObject v) { setAttributeValue(AttributeKey.getAttributeKey("columnFormat"), v); }

  public void setColumnHeader(UINode v) { setNamedChild("columnHeader", v); }

  public void setColumnHeaderFormat(DataObject v) { setAttributeValue(AttributeKey.getAttributeKey("columnHeaderFormat"), v); }
}
