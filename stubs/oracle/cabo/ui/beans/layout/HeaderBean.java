/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class HeaderBean extends BaseWebBean
{
  public HeaderBean()
  {
    super(MARLIN_NAMESPACE, "header");
  }

  public HeaderBean(String text)
  {
    super(MARLIN_NAMESPACE, "header");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }
}
