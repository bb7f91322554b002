/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class PageLayoutBean extends BaseWebBean
{
  public PageLayoutBean()
  {
    super(MARLIN_NAMESPACE, "pageLayout");
  }

  public void setLocation(UINode v) { setNamedChild("location", v); }

  public void setMessages(UINode v) { setNamedChild("messages", v); }

  public void setPageButtons(UINode v) { setNamedChild("pageButtons", v); }

  public void setPageHeader(UINode v) { setNamedChild("pageHeader", v); }

  public void setPageStatus(UINode v) { setNamedChild("pageStatus", v); }
}
