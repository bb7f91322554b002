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

  /** The chosen row of the table whose posted rows the set reads, or -1. */
  public static int getSelectedIndex(oracle.cabo.ui.data.DataSet rows)
  {
    return SelectionUtils.getSelectedIndex(rows);
  }

  public void setDisabledBinding(oracle.cabo.ui.data.BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("disabled"), v); }

  public void setDisabledBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("disabled"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setSelectedIndex(int v) { setAttributeValue(AttributeKey.getAttributeKey("selectedIndex"), Integer.valueOf(v)); }

  public SingleSelectionBean(int selectedIndex, String text) { this(); setSelectedIndex(selectedIndex); setText(text); }
}
