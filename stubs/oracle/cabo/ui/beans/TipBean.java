/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class TipBean extends BaseWebBean
{
  public TipBean()
  {
    super(MARLIN_NAMESPACE, "tip");
  }

  public TipBean(String text)
  {
    super(MARLIN_NAMESPACE, "tip");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }
}
