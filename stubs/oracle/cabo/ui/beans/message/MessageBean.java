/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.message;

/** A control shown with a prompt, a tip and a message. */
public interface MessageBean
{
  public void setPrompt(String prompt);

  public void setMessage(String message);

  public void setMessageType(String type);

  public void setTip(String tip);

  public void setVAlign(String align);
}
