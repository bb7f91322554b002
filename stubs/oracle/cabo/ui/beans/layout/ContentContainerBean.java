/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

/** A box around its children, with a title. */
public class ContentContainerBean extends BaseWebBean
{
  public ContentContainerBean()
  {
    super(MARLIN_NAMESPACE, "contentContainer");
  }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }

  public void setBackground(String v) { setAttributeValue(AttributeKey.getAttributeKey("background"), v); }


}
