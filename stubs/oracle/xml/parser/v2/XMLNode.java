/*
 * Stand-in for the XML parser's node class (oracle.xml.parser.v2), written for this project from
 * its callers. The parser's nodes wrap the JDK's DOM nodes: every DOM method hands on to the
 * wrapped node and returns nodes of this package, so callers can cast them to XMLElement,
 * XMLText or XMLDocument. The XPath methods run on the JDK's XPath.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

public abstract class XMLNode implements Node
{
  // user data key under which a JDK node keeps its wrapper, so each node has one wrapper
  private static final String WRAPPER_KEY = "oracle.xml.parser.v2.XMLNode";

  final Node m_node;

  XMLNode(Node node)
  {
    m_node = node;
    node.setUserData(WRAPPER_KEY, this, null);
  }

  /** The wrapper of a JDK node, made on first use. */
  static Node wrap(Node n)
  {
    if (n == null || n instanceof XMLNode)
      return n;
    Object w = n.getUserData(WRAPPER_KEY);
    if (w instanceof XMLNode)
      return (XMLNode)w;
    switch (n.getNodeType())
    {
      case ELEMENT_NODE:
        return new XMLElement(n);
      case DOCUMENT_NODE:
        return new XMLDocument((Document)n);
      case CDATA_SECTION_NODE:
        return new XMLCDATA((CDATASection)n);
      case TEXT_NODE:
        return new XMLText((Text)n);
      case COMMENT_NODE:
        return new XMLComment((Comment)n);
      case ATTRIBUTE_NODE:
        return new XMLAttr((Attr)n);
      case PROCESSING_INSTRUCTION_NODE:
        return new XMLPI((ProcessingInstruction)n);
      case DOCUMENT_FRAGMENT_NODE:
        return new XMLDocumentFragment((DocumentFragment)n);
      case DOCUMENT_TYPE_NODE:
        return new XMLDTD((DocumentType)n);
      case ENTITY_REFERENCE_NODE:
        return new XMLEntityReference((EntityReference)n);
      // Entity and notation nodes, such as those from the DTD's getEntities and getNotations, and
      // any other kind not listed come back as the JDK's own nodes, so casting them to XMLNode
      // fails in this stub. The DOM of oracle.xml.parser.v2 is its own implementation, and its
      // nodes are its own classes.
      default:
        return n;
    }
  }

  /** The JDK node behind a node of this package. */
  static Node unwrap(Node n)
  {
    return (n instanceof XMLNode) ? ((XMLNode)n).m_node : n;
  }

  static NodeList wrap(final NodeList list)
  {
    if (list == null)
      return null;
    return new NodeList()
    {
      public Node item(int index)
      {
        return wrap(list.item(index));
      }

      public int getLength()
      {
        return list.getLength();
      }
    };
  }

  static NamedNodeMap wrap(final NamedNodeMap map)
  {
    if (map == null)
      return null;
    return new NamedNodeMap()
    {
      public Node getNamedItem(String name)
      {
        return wrap(map.getNamedItem(name));
      }

      public Node setNamedItem(Node arg)
      {
        return wrap(map.setNamedItem(unwrap(arg)));
      }

      public Node removeNamedItem(String name)
      {
        return wrap(map.removeNamedItem(name));
      }

      public Node item(int index)
      {
        return wrap(map.item(index));
      }

      public int getLength()
      {
        return map.getLength();
      }

      public Node getNamedItemNS(String namespaceURI, String localName)
      {
        return wrap(map.getNamedItemNS(namespaceURI, localName));
      }

      public Node setNamedItemNS(Node arg)
      {
        return wrap(map.setNamedItemNS(unwrap(arg)));
      }

      public Node removeNamedItemNS(String namespaceURI, String localName)
      {
        return wrap(map.removeNamedItemNS(namespaceURI, localName));
      }
    };
  }

  static NodeList listOf(final List<Node> nodes)
  {
    return new NodeList()
    {
      public Node item(int index)
      {
        return (index >= 0 && index < nodes.size()) ? nodes.get(index) : null;
      }

      public int getLength()
      {
        return nodes.size();
      }
    };
  }

  // ---------------------------------------------------------------- extensions

  /** The element children of this node with the given tag name ("*" for all), in order. */
  public NodeList getChildrenByTagName(String name)
  {
    List<Node> out = new ArrayList<Node>();
    for (Node c = m_node.getFirstChild(); c != null; c = c.getNextSibling())
    {
      if (c.getNodeType() == ELEMENT_NODE && ("*".equals(name) || c.getNodeName().equals(name)))
        out.add(wrap(c));
    }
    return listOf(out);
  }

  /** The nodes that the XPath expression selects, with this node as the context. */
  public NodeList selectNodes(String pattern) throws XSLException
  {
    return wrap((NodeList)evaluate(pattern, XPathConstants.NODESET));
  }

  /** The first node that the XPath expression selects, or null. */
  public Node selectSingleNode(String pattern) throws XSLException
  {
    return wrap((Node)evaluate(pattern, XPathConstants.NODE));
  }

  /** The string value of the XPath expression, with this node as the context. */
  public String valueOf(String pattern) throws XSLException
  {
    return (String)evaluate(pattern, XPathConstants.STRING);
  }

  private Object evaluate(String pattern, QName type) throws XSLException
  {
    try
    {
      return XPathFactory.newInstance().newXPath().evaluate(pattern, m_node, type);
    }
    catch (XPathExpressionException e)
    {
      Throwable cause = (e.getCause() != null) ? e.getCause() : e;
      XSLException x = new XSLException(cause.getMessage());
      x.initCause(e);
      throw x;
    }
  }

  /** Writes this node as XML in UTF-8. */
  public void print(OutputStream out) throws IOException
  {
    print(out, "UTF-8");
  }

  /** Writes this node as XML in the given encoding (a Java or an IANA name). */
  public void print(OutputStream out, String encoding) throws IOException
  {
    Charset cs = Charset.forName(encoding);
    Writer w = new OutputStreamWriter(out, cs);
    XMLPrinter.print(this, w, cs.name());
    w.flush();
  }

  /** Writes this node as XML; a document is declared UTF-8. */
  public void print(Writer out) throws IOException
  {
    XMLPrinter.print(this, out, "UTF-8");
    out.flush();
  }

  /** Writes this node as XML; a document is declared UTF-8. */
  public void print(PrintWriter out) throws IOException
  {
    print((Writer)out);
  }

  public String toString()
  {
    return m_node.toString();
  }

  // ---------------------------------------------------------------- org.w3c.dom.Node

  public String getNodeName()
  {
    return m_node.getNodeName();
  }

  public String getNodeValue() throws DOMException
  {
    return m_node.getNodeValue();
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
    m_node.setNodeValue(nodeValue);
  }

  public short getNodeType()
  {
    return m_node.getNodeType();
  }

  public Node getParentNode()
  {
    return wrap(m_node.getParentNode());
  }

  public NodeList getChildNodes()
  {
    return wrap(m_node.getChildNodes());
  }

  public Node getFirstChild()
  {
    return wrap(m_node.getFirstChild());
  }

  public Node getLastChild()
  {
    return wrap(m_node.getLastChild());
  }

  public Node getPreviousSibling()
  {
    return wrap(m_node.getPreviousSibling());
  }

  public Node getNextSibling()
  {
    return wrap(m_node.getNextSibling());
  }

  public NamedNodeMap getAttributes()
  {
    return wrap(m_node.getAttributes());
  }

  public Document getOwnerDocument()
  {
    return (Document)wrap(m_node.getOwnerDocument());
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException
  {
    return wrap(m_node.insertBefore(unwrap(newChild), unwrap(refChild)));
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    return wrap(m_node.replaceChild(unwrap(newChild), unwrap(oldChild)));
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    return wrap(m_node.removeChild(unwrap(oldChild)));
  }

  public Node appendChild(Node newChild) throws DOMException
  {
    return wrap(m_node.appendChild(unwrap(newChild)));
  }

  public boolean hasChildNodes()
  {
    return m_node.hasChildNodes();
  }

  public Node cloneNode(boolean deep)
  {
    return wrap(m_node.cloneNode(deep));
  }

  public void normalize()
  {
    m_node.normalize();
  }

  public boolean isSupported(String feature, String version)
  {
    return m_node.isSupported(feature, version);
  }

  public String getNamespaceURI()
  {
    return m_node.getNamespaceURI();
  }

  public String getPrefix()
  {
    return m_node.getPrefix();
  }

  public void setPrefix(String prefix) throws DOMException
  {
    m_node.setPrefix(prefix);
  }

  public String getLocalName()
  {
    return m_node.getLocalName();
  }

  public boolean hasAttributes()
  {
    return m_node.hasAttributes();
  }

  public String getBaseURI()
  {
    return m_node.getBaseURI();
  }

  public short compareDocumentPosition(Node other) throws DOMException
  {
    return m_node.compareDocumentPosition(unwrap(other));
  }

  public String getTextContent() throws DOMException
  {
    return m_node.getTextContent();
  }

  public void setTextContent(String textContent) throws DOMException
  {
    m_node.setTextContent(textContent);
  }

  public boolean isSameNode(Node other)
  {
    return m_node.isSameNode(unwrap(other));
  }

  public String lookupPrefix(String namespaceURI)
  {
    return m_node.lookupPrefix(namespaceURI);
  }

  public boolean isDefaultNamespace(String namespaceURI)
  {
    return m_node.isDefaultNamespace(namespaceURI);
  }

  public String lookupNamespaceURI(String prefix)
  {
    return m_node.lookupNamespaceURI(prefix);
  }

  public boolean isEqualNode(Node arg)
  {
    return m_node.isEqualNode(unwrap(arg));
  }

  public Object getFeature(String feature, String version)
  {
    return m_node.getFeature(feature, version);
  }

  /**
   * WRAPPER_KEY lives in this same user data of the JDK node. A caller that sets data under that
   * key replaces the wrapper, so wrap then builds a new one and two wrappers of one node are no
   * longer the same object; getUserData with that key returns the wrapper. The nodes of
   * oracle.xml.parser.v2 keep user data of their own and reserve no such key.
   */
  public Object setUserData(String key, Object data, UserDataHandler handler)
  {
    return m_node.setUserData(key, data, handler);
  }

  public Object getUserData(String key)
  {
    return m_node.getUserData(key);
  }
}
