/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class SpacerBean extends BaseWebBean
{
  public SpacerBean()
  {
    super(MARLIN_NAMESPACE, "spacer");
  }

  public SpacerBean(int width, int height)
  {
    super(MARLIN_NAMESPACE, "spacer");
    setAttributeValue(AttributeKey.getAttributeKey("width"), Integer.valueOf(width));
    setAttributeValue(AttributeKey.getAttributeKey("height"), Integer.valueOf(height));
  }

  public void setHeight(int v) { setAttributeValue(AttributeKey.getAttributeKey("height"), Integer.valueOf(v)); }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }
}
