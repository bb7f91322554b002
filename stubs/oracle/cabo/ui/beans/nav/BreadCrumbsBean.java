/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class BreadCrumbsBean extends BaseWebBean
{
  public BreadCrumbsBean()
  {
    super(MARLIN_NAMESPACE, "breadCrumbs");
  }
}
