/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class LabeledFieldLayoutBean extends BaseWebBean
{
  public LabeledFieldLayoutBean()
  {
    super(MARLIN_NAMESPACE, "labeledFieldLayout");
  }

  public void setLabelWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("labelWidth"), v); }
}
