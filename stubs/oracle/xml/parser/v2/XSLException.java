/*
 * Stand-in for the XML parser's XPath error (oracle.xml.parser.v2), written for this project from
 * its callers: thrown by selectNodes, selectSingleNode and valueOf for an expression the JDK's
 * XPath rejects.
 */
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
  public XSLException(String message)
  {
    super(message);
  }
}
