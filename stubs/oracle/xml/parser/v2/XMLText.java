/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

public class XMLText extends XMLCharData implements Text
{
  XMLText(Text node)
  {
    super(node);
  }

  private Text text()
  {
    return (Text)m_node;
  }

  public Text splitText(int offset) throws DOMException
  {
    return (Text)wrap(text().splitText(offset));
  }

  public boolean isElementContentWhitespace()
  {
    return text().isElementContentWhitespace();
  }

  public String getWholeText()
  {
    return text().getWholeText();
  }

  public Text replaceWholeText(String content) throws DOMException
  {
    return (Text)wrap(text().replaceWholeText(content));
  }
}
