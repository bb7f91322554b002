/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class RowLayoutBean extends BaseWebBean
{
  public RowLayoutBean()
  {
    super(MARLIN_NAMESPACE, "rowLayout");
  }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }
}
