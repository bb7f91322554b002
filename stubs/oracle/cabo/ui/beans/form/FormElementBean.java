/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

/** A form control: it submits its value under its name. */
public class FormElementBean extends BaseWebBean
{
  public FormElementBean(String namespace, String localName)
  {
    super(namespace, localName);
  }

  public String getName() { return (String) getAttributeValue(NAME_ATTR); }
  public void setName(String name) { setAttributeValue(NAME_ATTR, name); }
  public boolean isDisabled() { return Boolean.TRUE.equals(getAttributeValue(DISABLED_ATTR)); }

  public void setOnChange(String v) { setAttributeValue(AttributeKey.getAttributeKey("onChange"), v); }

  public void setInlineStyle(oracle.cabo.style.CSSStyle v) { setAttributeValue(AttributeKey.getAttributeKey("inlineStyle"), v); }

  public String getOnChange() { return (String) getAttributeValue(AttributeKey.getAttributeKey("onChange")); }

  public void setOnFocus(String v) { setAttributeValue(AttributeKey.getAttributeKey("onFocus"), v); }
}
