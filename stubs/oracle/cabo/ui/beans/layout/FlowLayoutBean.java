/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

/** Lays its children out one after the other on a line. */
public class FlowLayoutBean extends BaseWebBean
{
  public FlowLayoutBean()
  {
    super(MARLIN_NAMESPACE, "flowLayout");
  }

  /** Adds the text as a child. */
  public void addIndexedChild(String text) { addIndexedChild(new oracle.cabo.ui.TextNode(text)); }
}
