/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.io.IOException;

import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.BoundValue;

/** Text, written escaped. */
public class TextNode extends BaseWebBean
{
  public TextNode(String text)
  {
    super(MARLIN_NAMESPACE, "text");
    setAttributeValue(TEXT_ATTR, text);
  }

  public void setTextBinding(BoundValue value) { setAttributeValue(TEXT_ATTR, value); }
}
