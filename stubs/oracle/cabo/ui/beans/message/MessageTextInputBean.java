/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

import oracle.cabo.ui.beans.form.TextInputBean;

/** A text input with a prompt and message. */
public class MessageTextInputBean extends TextInputBean implements MessageBean
{
  public MessageTextInputBean(String name, String text, int columns, int rows)
  {
    super(name, text, columns, rows);
  }

  public void setPrompt(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("prompt"), v); }

  public void setMessage(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("message"), v); }

  public void setMessageType(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("messageType"), v); }

  public void setTip(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("tip"), v); }

  public void setVAlign(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("vAlign"), v); }

  public void setRequired(String v) { setAttributeValue(oracle.cabo.ui.AttributeKey.getAttributeKey("required"), v); }
}
