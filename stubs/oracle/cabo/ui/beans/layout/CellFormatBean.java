/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class CellFormatBean extends BaseWebBean
{
  public CellFormatBean()
  {
    super(MARLIN_NAMESPACE, "cellFormat");
  }

  public CellFormatBean(int columnSpan, int rowSpan)
  {
    super(MARLIN_NAMESPACE, "cellFormat");
    setAttributeValue(AttributeKey.getAttributeKey("columnSpan"), Integer.valueOf(columnSpan));
    setAttributeValue(AttributeKey.getAttributeKey("rowSpan"), Integer.valueOf(rowSpan));
  }

  public void setColumnSpan(int v) { setAttributeValue(AttributeKey.getAttributeKey("columnSpan"), Integer.valueOf(v)); }

  public void setHAlign(String v) { setAttributeValue(AttributeKey.getAttributeKey("hAlign"), v); }

  public void setHeight(String v) { setAttributeValue(AttributeKey.getAttributeKey("height"), v); }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }

  public void setWrappingDisabled(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("wrappingDisabled"), Boolean.valueOf(v)); }

  public void setVAlign(String v) { setAttributeValue(AttributeKey.getAttributeKey("vAlign"), v); }
}
