/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class NavigationBarBean extends BaseWebBean
{
  public NavigationBarBean()
  {
    super(MARLIN_NAMESPACE, "navigationBar");
  }

  public void setName(String v) { setAttributeValue(NAME_ATTR, v); }

  public void setFormSubmitted(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("formSubmitted"), Boolean.valueOf(v)); }

  public void setMinValue(int v) { setAttributeValue(AttributeKey.getAttributeKey("minValue"), Integer.valueOf(v)); }

  public void setMaxValue(int v) { setAttributeValue(AttributeKey.getAttributeKey("maxValue"), Integer.valueOf(v)); }

  public void setValue(int v) { setAttributeValue(VALUE_ATTR, Integer.valueOf(v)); }
}
