/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode, which also holds
 * getChildrenByTagName, selectNodes, selectSingleNode, valueOf and print).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Every Element method here hands the call to the wrapped JDK element in m_node; nodes going in
 * are unwrapped and nodes or lists coming back are wrapped through XMLNode. In Oracle's parser, by
 * contrast, XMLElement is its own DOM implementation rather than a wrapper around a JDK node.
 */
public class XMLElement extends XMLNode implements Element
{
  XMLElement(Node node)
  {
    super(node);
  }

  private Element elem()
  {
    return (Element)m_node;
  }

  public String getTagName()
  {
    return elem().getTagName();
  }

  public String getAttribute(String name)
  {
    return elem().getAttribute(name);
  }

  public void setAttribute(String name, String value) throws DOMException
  {
    elem().setAttribute(name, value);
  }

  public void removeAttribute(String name) throws DOMException
  {
    elem().removeAttribute(name);
  }

  public Attr getAttributeNode(String name)
  {
    return (Attr)wrap(elem().getAttributeNode(name));
  }

  public Attr setAttributeNode(Attr newAttr) throws DOMException
  {
    return (Attr)wrap(elem().setAttributeNode((Attr)unwrap(newAttr)));
  }

  public Attr removeAttributeNode(Attr oldAttr) throws DOMException
  {
    return (Attr)wrap(elem().removeAttributeNode((Attr)unwrap(oldAttr)));
  }

  public NodeList getElementsByTagName(String name)
  {
    return wrap(elem().getElementsByTagName(name));
  }

  public String getAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return elem().getAttributeNS(namespaceURI, localName);
  }

  public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
  {
    elem().setAttributeNS(namespaceURI, qualifiedName, value);
  }

  public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    elem().removeAttributeNS(namespaceURI, localName);
  }

  public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
  {
    return (Attr)wrap(elem().getAttributeNodeNS(namespaceURI, localName));
  }

  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
  {
    return (Attr)wrap(elem().setAttributeNodeNS((Attr)unwrap(newAttr)));
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
  {
    return wrap(elem().getElementsByTagNameNS(namespaceURI, localName));
  }

  public boolean hasAttribute(String name)
  {
    return elem().hasAttribute(name);
  }

  public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return elem().hasAttributeNS(namespaceURI, localName);
  }

  public TypeInfo getSchemaTypeInfo()
  {
    return elem().getSchemaTypeInfo();
  }

  public void setIdAttribute(String name, boolean isId) throws DOMException
  {
    elem().setIdAttribute(name, isId);
  }

  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
  {
    elem().setIdAttributeNS(namespaceURI, localName, isId);
  }

  public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
  {
    elem().setIdAttributeNode((Attr)unwrap(idAttr), isId);
  }
}
