/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.BoundValue;
import oracle.cabo.ui.data.DataBoundValue;

public class ChoiceBean extends FormElementBean
{
  public ChoiceBean()
  {
    super(MARLIN_NAMESPACE, "choice");
  }

  public ChoiceBean(String name)
  {
    super(MARLIN_NAMESPACE, "choice");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
  }

  public void setNameBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("name"), new DataBoundValue(v)); }

  public void setSelectedValueBinding(BoundValue v) { setAttributeValue(AttributeKey.getAttributeKey("selectedValue"), v); }

  public void addOption(OptionBean option) { addIndexedChild(option); }

  public void setIndexedNodeList(oracle.cabo.ui.collection.DataObjectListNodeList v) { setAttributeValue(AttributeKey.getAttributeKey("indexedNodeList"), v); }

  public void setSelectedIndex(int v) { setAttributeValue(AttributeKey.getAttributeKey("selectedIndex"), Integer.valueOf(v)); }

  public void setSelectedIndexBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("selectedIndex"), new oracle.cabo.ui.data.DataBoundValue(v)); }

  public void setNameBinding(AttributeKey v) { setAttributeValue(AttributeKey.getAttributeKey("name"), new DataBoundValue(v)); }
}
