/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class LinkBean extends BaseWebBean
{
  public LinkBean()
  {
    super(MARLIN_NAMESPACE, "link");
  }

  public LinkBean(String text, String destination)
  {
    super(MARLIN_NAMESPACE, "link");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
    setAttributeValue(AttributeKey.getAttributeKey("destination"), destination);
  }

  public void setTextBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("text"), new oracle.cabo.ui.data.DataBoundValue(v)); }
}
