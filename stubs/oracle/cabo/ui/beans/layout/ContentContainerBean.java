/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

/** A box around its children, with a title. */
public class ContentContainerBean extends BaseWebBean
{
  public ContentContainerBean()
  {
    super(MARLIN_NAMESPACE, "contentContainer");
  }
}
