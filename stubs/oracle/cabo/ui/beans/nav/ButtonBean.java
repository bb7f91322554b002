/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class ButtonBean extends BaseWebBean
{
  public ButtonBean()
  {
    super(MARLIN_NAMESPACE, "button");
  }

  public ButtonBean(String text)
  {
    super(MARLIN_NAMESPACE, "button");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }
}
