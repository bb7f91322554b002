/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.BoundValue;
import oracle.cabo.ui.data.DataBoundValue;

public class ImageBean extends BaseWebBean
{
  public ImageBean()
  {
    super(MARLIN_NAMESPACE, "image");
  }

  public ImageBean(String source, String shortDesc)
  {
    super(MARLIN_NAMESPACE, "image");
    setAttributeValue(AttributeKey.getAttributeKey("source"), source);
    setAttributeValue(AttributeKey.getAttributeKey("shortDesc"), shortDesc);
  }

  public void setHeight(int v) { setAttributeValue(AttributeKey.getAttributeKey("height"), Integer.valueOf(v)); }

  public void setSourceBinding(BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("source"), v); }

  public void setSourceBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("source"), new DataBoundValue(v)); }

  public void setWidth(int v) { setAttributeValue(AttributeKey.getAttributeKey("width"), Integer.valueOf(v)); }

  public ImageBean(String source) { this(source, null); }
}
