/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;

/** A table whose first column is a tree of rows: rendered as a table over its tree data. */
public class HGridBean extends TableBean
{
  public HGridBean()
  {
    super("hGrid");
  }

  public void setTreeData(oracle.cabo.ui.data.DataObject v) { setAttributeValue(AttributeKey.getAttributeKey("treeData"), v); }

  public void setProxy(oracle.cabo.ui.data.tree.BaseHGridDataProxy v) { setAttributeValue(AttributeKey.getAttributeKey("proxy"), v); }

  public void setNodeStamp(oracle.cabo.ui.UINode stamp) { setNamedChild("nodeStamp", stamp); }
}
