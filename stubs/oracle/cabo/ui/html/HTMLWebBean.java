/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.html;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.beans.BaseWebBean;

/** A plain HTML element, written as the tag of its element name. */
public class HTMLWebBean extends BaseWebBean
{
  public static final String HTML_NAMESPACE = "http://www.w3.org/TR/REC-html40";
  public static final AttributeKey ELEMENT_ATTR = AttributeKey.getAttributeKey("element");

  public HTMLWebBean(String elementName)
  {
    super(MARLIN_NAMESPACE, "html");
    setAttributeValue(ELEMENT_ATTR, elementName);
  }

  public void setHTMLAttributeValue(String name, Object value) { setAttributeValue(AttributeKey.getAttributeKey(name), value); }
}
