/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class TrainBean extends BaseWebBean
{
  public TrainBean()
  {
    super(MARLIN_NAMESPACE, "train");
  }

  public void setFormSubmitted(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("formSubmitted"), Boolean.valueOf(v)); }

  public void setSelectedIndex(int v) { setAttributeValue(AttributeKey.getAttributeKey("selectedIndex"), Integer.valueOf(v)); }
}
