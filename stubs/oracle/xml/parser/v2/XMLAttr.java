/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

class XMLAttr extends XMLNode implements Attr
{
  XMLAttr(Attr node)
  {
    super(node);
  }

  private Attr attr()
  {
    return (Attr)m_node;
  }

  public String getName()
  {
    return attr().getName();
  }

  public boolean getSpecified()
  {
    return attr().getSpecified();
  }

  public String getValue()
  {
    return attr().getValue();
  }

  public void setValue(String value) throws DOMException
  {
    attr().setValue(value);
  }

  public Element getOwnerElement()
  {
    return (Element)wrap(attr().getOwnerElement());
  }

  public TypeInfo getSchemaTypeInfo()
  {
    return attr().getSchemaTypeInfo();
  }

  public boolean isId()
  {
    return attr().isId();
  }
}
