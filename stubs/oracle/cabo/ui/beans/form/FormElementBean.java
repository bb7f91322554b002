/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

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
}
