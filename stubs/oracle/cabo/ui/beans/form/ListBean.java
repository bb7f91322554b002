/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class ListBean extends FormElementBean
{
  public ListBean()
  {
    super(MARLIN_NAMESPACE, "list");
  }

  public ListBean(String name)
  {
    super(MARLIN_NAMESPACE, "list");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
  }

  public void setMultiple(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("multiple"), Boolean.valueOf(v)); }

  public void addOption(OptionBean option) { addIndexedChild(option); }
}
