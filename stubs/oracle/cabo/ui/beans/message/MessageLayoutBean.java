/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

/** A prompt with a control and its message (the form of InlineMessageBean). */
public class MessageLayoutBean extends BaseWebBean implements MessageBean
{
  public MessageLayoutBean()
  {
    super(MARLIN_NAMESPACE, "inlineMessage");
  }

  public MessageLayoutBean(String prompt, UINode content)
  {
    this();
    setAttributeValue(AttributeKey.getAttributeKey("prompt"), prompt);
    if (content != null)
      addIndexedChild(content);
  }

  public void setPrompt(String v) { setAttributeValue(AttributeKey.getAttributeKey("prompt"), v); }

  public void setMessage(String v) { setAttributeValue(AttributeKey.getAttributeKey("message"), v); }

  public void setMessageType(String v) { setAttributeValue(AttributeKey.getAttributeKey("messageType"), v); }

  public void setTip(String v) { setAttributeValue(AttributeKey.getAttributeKey("tip"), v); }

  public void setVAlign(String v) { setAttributeValue(AttributeKey.getAttributeKey("vAlign"), v); }

  public void setMessageTypeBinding(AttributeKey v) { setAttributeValue(AttributeKey.getAttributeKey("messageType"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setMessageBinding(AttributeKey v) { setAttributeValue(AttributeKey.getAttributeKey("message"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setAnchor(String v) { setAttributeValue(AttributeKey.getAttributeKey("anchor"), v); }
}
