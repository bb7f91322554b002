/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class MessageBoxBean extends BaseWebBean
{
  public MessageBoxBean()
  {
    super(MARLIN_NAMESPACE, "messageBox");
  }

  public void setAutomatic(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("automatic"), Boolean.valueOf(v)); }

  public void setMessage(String v) { setAttributeValue(AttributeKey.getAttributeKey("message"), v); }

  public void setMessageType(String v) { setAttributeValue(AttributeKey.getAttributeKey("messageType"), v); }
}
