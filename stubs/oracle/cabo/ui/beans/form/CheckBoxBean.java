/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class CheckBoxBean extends FormElementBean
{
  public CheckBoxBean()
  {
    super(MARLIN_NAMESPACE, "checkBox");
  }

  public CheckBoxBean(String name)
  {
    super(MARLIN_NAMESPACE, "checkBox");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
  }

  public CheckBoxBean(String name, String text, boolean checked)
  {
    super(MARLIN_NAMESPACE, "checkBox");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
    setAttributeValue(AttributeKey.getAttributeKey("checked"), Boolean.valueOf(checked));
  }

  public boolean isChecked() { return Boolean.TRUE.equals(getAttributeValue(AttributeKey.getAttributeKey("checked"))); }

  public void setChecked(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("checked"), Boolean.valueOf(v)); }

  public void setCheckedBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("checked"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setNameBinding(AttributeKey v) { setAttributeValue(AttributeKey.getAttributeKey("name"), new oracle.cabo.ui.data.DataBoundValue(v)); }
}
