/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class StyledTextBean extends BaseWebBean
{
  public StyledTextBean()
  {
    super(MARLIN_NAMESPACE, "styledText");
  }

  public StyledTextBean(String text)
  {
    super(MARLIN_NAMESPACE, "styledText");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }

  public StyledTextBean(String text, Object styleClass)
  {
    super(MARLIN_NAMESPACE, "styledText");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
    setAttributeValue(AttributeKey.getAttributeKey("styleClass"), styleClass);
  }

  public void setLabeledNodeID(String v) { setAttributeValue(AttributeKey.getAttributeKey("labeledNodeID"), v); }

  public void setTextBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("text"), new oracle.cabo.ui.data.DataBoundValue(v)); }
}
