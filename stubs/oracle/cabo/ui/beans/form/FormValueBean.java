/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class FormValueBean extends FormElementBean
{
  public FormValueBean()
  {
    super(MARLIN_NAMESPACE, "formValue");
  }

  public FormValueBean(String name, Object value)
  {
    super(MARLIN_NAMESPACE, "formValue");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
    setAttributeValue(AttributeKey.getAttributeKey("value"), value);
  }
}
