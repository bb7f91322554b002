/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data.tree;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/** Keeps the expanded state of an HGrid's tree between requests; subclasses answer for their tree. */
public abstract class BaseHGridDataProxy
{
  /** The node the grid shows at its top; by default the one it is given. */
  public DataObject getFocusRoot(RenderingContext context, DataObject root)
  {
    return root;
  }

  /** The path of nodes above the focus, or null. */
  public DataObjectList getBreadCrumbs(RenderingContext context, DataObject root)
  {
    return null;
  }

  public boolean isExpandAllEnabled(RenderingContext context, DataObject root)
  {
    return false;
  }

  /** The destinations that expand and collapse the node at the row's index, or null. */
  public String getExpandDestination(RenderingContext context, DataObject node, int rowIndex)
  {
    return null;
  }

  public String getCollapseDestination(RenderingContext context, DataObject node, int rowIndex)
  {
    return null;
  }
}
