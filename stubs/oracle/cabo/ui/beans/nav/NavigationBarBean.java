/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class NavigationBarBean extends BaseWebBean
{
  public NavigationBarBean()
  {
    super(MARLIN_NAMESPACE, "navigationBar");
  }
}
