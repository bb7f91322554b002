/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.form.TextInputBean;

/** A date field with a prompt and message: a text input. */
public class MessageDateFieldBean extends TextInputBean implements MessageBean
{
  public MessageDateFieldBean()
  {
    super();
  }

  public void setPrompt(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("prompt"), v); }

  public void setMessage(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("message"), v); }

  public void setMessageType(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("messageType"), v); }

  public void setTip(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("tip"), v); }

  public void setVAlign(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("vAlign"), v); }

  public void setRequired(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("required"), v); }

  public void setAnchor(String v) { setAttributeValue(AttributeKey.getAttributeKey("anchor"), v); }

  public void setOnSubmitValidater(oracle.cabo.ui.validate.DateValidater v) { setAttributeValue(AttributeKey.getAttributeKey("onSubmitValidater"), v); }
}
