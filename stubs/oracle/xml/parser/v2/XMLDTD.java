/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

class XMLDTD extends XMLNode implements DocumentType
{
  XMLDTD(DocumentType node)
  {
    super(node);
  }

  private DocumentType dtd()
  {
    return (DocumentType)m_node;
  }

  public String getName()
  {
    return dtd().getName();
  }

  public NamedNodeMap getEntities()
  {
    return wrap(dtd().getEntities());
  }

  public NamedNodeMap getNotations()
  {
    return wrap(dtd().getNotations());
  }

  public String getPublicId()
  {
    return dtd().getPublicId();
  }

  public String getSystemId()
  {
    return dtd().getSystemId();
  }

  public String getInternalSubset()
  {
    return dtd().getInternalSubset();
  }
}
