/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class InlineMessageBean extends BaseWebBean
{
  public InlineMessageBean()
  {
    super(MARLIN_NAMESPACE, "inlineMessage");
  }

  public InlineMessageBean(String prompt)
  {
    super(MARLIN_NAMESPACE, "inlineMessage");
    setAttributeValue(AttributeKey.getAttributeKey("prompt"), prompt);
  }

  public InlineMessageBean(String prompt, UINode content)
  {
    super(MARLIN_NAMESPACE, "inlineMessage");
    setAttributeValue(AttributeKey.getAttributeKey("prompt"), prompt);
    addIndexedChild(content);
  }

  public void setMessage(String v) { setAttributeValue(AttributeKey.getAttributeKey("message"), v); }

  public void setMessageType(String v) { setAttributeValue(AttributeKey.getAttributeKey("messageType"), v); }

  public void setRequired(String v) { setAttributeValue(AttributeKey.getAttributeKey("required"), v); }

  public void setTip(String v) { setAttributeValue(AttributeKey.getAttributeKey("tip"), v); }

  public void setVAlign(String v) { setAttributeValue(AttributeKey.getAttributeKey("vAlign"), v); }

  public void setPrompt(String v) { setAttributeValue(AttributeKey.getAttributeKey("prompt"), v); }
}
