/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class FormattedTextBean extends BaseWebBean
{
  public FormattedTextBean()
  {
    super(MARLIN_NAMESPACE, "formattedText");
  }

  public FormattedTextBean(String text)
  {
    super(MARLIN_NAMESPACE, "formattedText");
    setAttributeValue(AttributeKey.getAttributeKey("text"), text);
  }
}
