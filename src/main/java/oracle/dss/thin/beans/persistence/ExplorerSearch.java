package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;

/**
 * The search page of an explorer: a search area and the list of the objects found, handled as
 * by ExplorerDetail.
 */
public class ExplorerSearch extends ExplorerDetail
{
  public ExplorerSearch()
  {
    super();
    setThinBeanName("explorerSearch");
  }

  public UINode getContentUINode(RenderingContext context)
  {
    return new ExplorerSearchBean(this);
  }
}
