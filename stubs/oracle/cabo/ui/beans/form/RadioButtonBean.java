/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;

/** A radio button of a group (the group is its name). */
public class RadioButtonBean extends FormElementBean
{
  public RadioButtonBean()
  {
    super(MARLIN_NAMESPACE, "radioButton");
  }

  public RadioButtonBean(String name, String text, boolean selected)
  {
    this();
    setAttributeValue(NAME_ATTR, name);
    setText(text);
    setSelected(selected);
  }

  public void setSelected(boolean selected) { setAttributeValue(SELECTED_ATTR, selected ? Boolean.TRUE : null); }

  public void setValue(String value) { setAttributeValue(VALUE_ATTR, value); }

  public void setGroup(String group) { setAttributeValue(NAME_ATTR, group); }

  public RadioButtonBean(String name, String text) { this(); setText(text); setAttributeValue(NAME_ATTR, name); }
}
