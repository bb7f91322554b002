/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class StackLayoutBean extends BaseWebBean
{
  public StackLayoutBean()
  {
    super(MARLIN_NAMESPACE, "stackLayout");
  }

  public void setSeparator(UINode v) { setNamedChild("separator", v); }
}
