/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode, which also holds
 * getChildrenByTagName, selectNodes, selectSingleNode, valueOf and print).
 */
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XMLDocument extends XMLNode implements Document
{
  /** An empty document. */
  public XMLDocument()
  {
    super(newDocument());
  }

  XMLDocument(Document node)
  {
    super(node);
  }

  private static Document newDocument()
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private Document doc()
  {
    return (Document)m_node;
  }

  public DocumentType getDoctype()
  {
    return (DocumentType)wrap(doc().getDoctype());
  }

  public DOMImplementation getImplementation()
  {
    // Gives the JDK's own DOMImplementation, so documents made through it are plain JDK documents,
    // not XMLDocument, in this stub; in oracle.xml.parser.v2 the DOM is the parser's own
    // implementation and hands out its own objects.
    return doc().getImplementation();
  }

  public Element getDocumentElement()
  {
    return (Element)wrap(doc().getDocumentElement());
  }

  public Element createElement(String tagName) throws DOMException
  {
    return (Element)wrap(doc().createElement(tagName));
  }

  public DocumentFragment createDocumentFragment()
  {
    return (DocumentFragment)wrap(doc().createDocumentFragment());
  }

  public Text createTextNode(String data)
  {
    return (Text)wrap(doc().createTextNode(data));
  }

  public Comment createComment(String data)
  {
    return (Comment)wrap(doc().createComment(data));
  }

  public CDATASection createCDATASection(String data) throws DOMException
  {
    return (CDATASection)wrap(doc().createCDATASection(data));
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
  {
    return (ProcessingInstruction)wrap(doc().createProcessingInstruction(target, data));
  }

  public Attr createAttribute(String name) throws DOMException
  {
    return (Attr)wrap(doc().createAttribute(name));
  }

  public EntityReference createEntityReference(String name) throws DOMException
  {
    return (EntityReference)wrap(doc().createEntityReference(name));
  }

  public NodeList getElementsByTagName(String tagname)
  {
    return wrap(doc().getElementsByTagName(tagname));
  }

  public Node importNode(Node importedNode, boolean deep) throws DOMException
  {
    return wrap(doc().importNode(unwrap(importedNode), deep));
  }

  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    return (Element)wrap(doc().createElementNS(namespaceURI, qualifiedName));
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    return (Attr)wrap(doc().createAttributeNS(namespaceURI, qualifiedName));
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
  {
    return wrap(doc().getElementsByTagNameNS(namespaceURI, localName));
  }

  public Element getElementById(String elementId)
  {
    return (Element)wrap(doc().getElementById(elementId));
  }

  public String getInputEncoding()
  {
    return doc().getInputEncoding();
  }

  public String getXmlEncoding()
  {
    return doc().getXmlEncoding();
  }

  public boolean getXmlStandalone()
  {
    return doc().getXmlStandalone();
  }

  public void setXmlStandalone(boolean xmlStandalone) throws DOMException
  {
    doc().setXmlStandalone(xmlStandalone);
  }

  public String getXmlVersion()
  {
    return doc().getXmlVersion();
  }

  public void setXmlVersion(String xmlVersion) throws DOMException
  {
    doc().setXmlVersion(xmlVersion);
  }

  public boolean getStrictErrorChecking()
  {
    return doc().getStrictErrorChecking();
  }

  public void setStrictErrorChecking(boolean strictErrorChecking)
  {
    doc().setStrictErrorChecking(strictErrorChecking);
  }

  public String getDocumentURI()
  {
    return doc().getDocumentURI();
  }

  public void setDocumentURI(String documentURI)
  {
    doc().setDocumentURI(documentURI);
  }

  public Node adoptNode(Node source) throws DOMException
  {
    return wrap(doc().adoptNode(unwrap(source)));
  }

  public DOMConfiguration getDomConfig()
  {
    return doc().getDomConfig();
  }

  public void normalizeDocument()
  {
    doc().normalizeDocument();
  }

  public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException
  {
    return wrap(doc().renameNode(unwrap(n), namespaceURI, qualifiedName));
  }
}
