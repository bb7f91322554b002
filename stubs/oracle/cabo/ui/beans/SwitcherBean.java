/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

/** Renders the one of its named children that its child name selects. */
public class SwitcherBean extends BaseWebBean
{
  public static final AttributeKey CHILD_NAME_ATTR = AttributeKey.getAttributeKey("childName");

  public SwitcherBean()
  {
    super(MARLIN_NAMESPACE, "switcher");
  }

  public void setChildName(String name) { setAttributeValue(CHILD_NAME_ATTR, name); }

  public void setCase(String name, UINode child) { setNamedChild(name, child); }

  public void setChildNameBinding(String v) { setAttributeValue(AttributeKey.getAttributeKey("childName"), new oracle.cabo.ui.data.DataBoundValue(v)); }
}
