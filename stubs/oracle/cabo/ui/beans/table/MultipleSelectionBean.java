/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

/** The selection column of a table in which several rows can be chosen. */
public class MultipleSelectionBean extends BaseWebBean
{
  public MultipleSelectionBean()
  {
    super(MARLIN_NAMESPACE, "multipleSelection");
  }

  public void setSelected(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("selected"), Boolean.valueOf(v)); }

  public void setSelectedBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("selected"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setDisabledBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("disabled"), new oracle.cabo.ui.data.DataBoundValue(v)); }
}
