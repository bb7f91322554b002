/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataObject;

public class TreeBean extends BaseWebBean
{
  public TreeBean()
  {
    super(MARLIN_NAMESPACE, "tree");
  }

  public void setNodes(DataObject v) { setAttributeValue(AttributeKey.getAttributeKey("nodes"), v); }
}
