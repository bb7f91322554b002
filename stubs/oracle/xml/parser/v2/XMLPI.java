/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

class XMLPI extends XMLNode implements ProcessingInstruction
{
  XMLPI(ProcessingInstruction node)
  {
    super(node);
  }

  public String getTarget()
  {
    return ((ProcessingInstruction)m_node).getTarget();
  }

  public String getData()
  {
    return ((ProcessingInstruction)m_node).getData();
  }

  public void setData(String data) throws DOMException
  {
    ((ProcessingInstruction)m_node).setData(data);
  }
}
