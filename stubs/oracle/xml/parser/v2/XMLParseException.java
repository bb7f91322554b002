/*
 * Stand-in for the XML parser's parse error (oracle.xml.parser.v2), written for this project from
 * its callers: a document that is not well formed (or not valid, when validating).
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException
{
  public XMLParseException(String message, String publicId, String systemId, int line, int column, Exception cause)
  {
    super(message, publicId, systemId, line, column, cause);
  }

  static XMLParseException from(SAXParseException e)
  {
    if (e instanceof XMLParseException)
      return (XMLParseException)e;
    return new XMLParseException(e.getMessage(), e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), e);
  }
}
