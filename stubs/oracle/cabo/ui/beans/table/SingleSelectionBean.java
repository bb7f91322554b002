/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class SingleSelectionBean extends BaseWebBean
{
  public SingleSelectionBean()
  {
    super(MARLIN_NAMESPACE, "singleSelection");
  }

  public static int getSelectedIndex(oracle.cabo.ui.data.DataObject data) { return SelectionUtils.getSelectedIndex(data); }
}
