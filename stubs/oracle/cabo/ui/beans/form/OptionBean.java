/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class OptionBean extends BaseWebBean
{
  public OptionBean()
  {
    super(MARLIN_NAMESPACE, "option");
  }

  public OptionBean(String text, String value)
  {
    super(MARLIN_NAMESPACE, "option");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
    setAttributeValue(AttributeKey.getAttributeKey("value"), value);
  }

  public void setSelected(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("selected"), Boolean.valueOf(v)); }

  public void setTextBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("text"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setValueBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("value"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public OptionBean(String text, String value, boolean selected) { this(text, value); setSelected(selected); }
}
