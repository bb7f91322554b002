/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.form;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class TextInputBean extends FormElementBean
{
  public TextInputBean()
  {
    super(MARLIN_NAMESPACE, "textInput");
  }

  public TextInputBean(String name)
  {
    super(MARLIN_NAMESPACE, "textInput");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
  }

  public TextInputBean(String name, String text)
  {
    super(MARLIN_NAMESPACE, "textInput");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }

  public TextInputBean(String name, String text, int columns, int rows)
  {
    super(MARLIN_NAMESPACE, "textInput");
    setAttributeValue(AttributeKey.getAttributeKey("name"), name);
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
    setAttributeValue(AttributeKey.getAttributeKey("columns"), Integer.valueOf(columns));
    setAttributeValue(AttributeKey.getAttributeKey("rows"), Integer.valueOf(rows));
  }

  public void setMaximumLength(int v) { setAttributeValue(AttributeKey.getAttributeKey("maximumLength"), Integer.valueOf(v)); }

  public void setOnKeyPress(String v) { setAttributeValue(AttributeKey.getAttributeKey("onKeyPress"), v); }

  public void setColumns(int v) { setAttributeValue(AttributeKey.getAttributeKey("columns"), Integer.valueOf(v)); }
}
