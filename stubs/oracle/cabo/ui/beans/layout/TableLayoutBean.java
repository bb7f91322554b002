/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class TableLayoutBean extends BaseWebBean
{
  public TableLayoutBean()
  {
    super(MARLIN_NAMESPACE, "tableLayout");
  }

  public void setCellPadding(int v) { setAttributeValue(AttributeKey.getAttributeKey("cellPadding"), Integer.valueOf(v)); }

  public void setCellSpacing(int v) { setAttributeValue(AttributeKey.getAttributeKey("cellSpacing"), Integer.valueOf(v)); }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }

  public void addRowLayout(RowLayoutBean row) { addIndexedChild(row); }

  public void setWidth(int v) { setAttributeValue(AttributeKey.getAttributeKey("width"), Integer.toString(v)); }

  public void setSummary(String v) { setAttributeValue(AttributeKey.getAttributeKey("summary"), v); }
}
