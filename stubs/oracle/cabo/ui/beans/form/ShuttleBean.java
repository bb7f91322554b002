/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class ShuttleBean extends FormElementBean
{
  public ShuttleBean()
  {
    super(MARLIN_NAMESPACE, "shuttle");
  }

  public ShuttleBean(String name)
  {
    super(MARLIN_NAMESPACE, "shuttle");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
  }

  public ShuttleBean(String name, String leadingHeader, String trailingHeader)
  {
    super(MARLIN_NAMESPACE, "shuttle");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
    setAttributeValue(AttributeKey.getAttributeKey("leadingHeader"), leadingHeader);
    setAttributeValue(AttributeKey.getAttributeKey("trailingHeader"), trailingHeader);
  }

  public void setLeading(UINode v) { setNamedChild("leading", v); }

  public void setReorderable(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("reorderable"), Boolean.valueOf(v)); }

  public void setSize(int v) { setAttributeValue(AttributeKey.getAttributeKey("size"), Integer.valueOf(v)); }

  public void setTrailing(UINode v) { setNamedChild("trailing", v); }
}
