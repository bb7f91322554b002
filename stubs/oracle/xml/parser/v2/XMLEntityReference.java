/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.EntityReference;

class XMLEntityReference extends XMLNode implements EntityReference
{
  XMLEntityReference(EntityReference node)
  {
    super(node);
  }
}
