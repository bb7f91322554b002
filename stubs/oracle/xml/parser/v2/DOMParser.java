/*
 * Stand-in for the XML parser's DOM parser (oracle.xml.parser.v2), written for this project from
 * its callers: parses with the JDK's DocumentBuilder and hands out the document as an XMLDocument.
 * Unless whitespace is preserved, text nodes holding only whitespace are dropped. A document
 * that is not well formed fails with XMLParseException.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser
{
  private boolean m_preserveWhitespace = true;
  private boolean m_validating = false;
  private boolean m_retainCDATA = true;
  private boolean m_showWarnings = true;
  private PrintStream m_err = null;
  private XMLDocument m_doc;

  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  /** With true, the document is validated against its DTD. */
  public void setValidationMode(boolean validate)
  {
    m_validating = validate;
  }

  /** With false, CDATA sections become plain text. */
  public void retainCDATASection(boolean retain)
  {
    m_retainCDATA = retain;
  }

  public void showWarnings(boolean show)
  {
    m_showWarnings = show;
  }

  /** Warnings go to this stream (when shown); by default they are not printed. */
  public void setErrorStream(OutputStream out)
  {
    m_err = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);
  }

  public void parse(InputSource in) throws XMLParseException, SAXException, IOException
  {
    m_doc = null;
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setValidating(m_validating);
    f.setCoalescing(!m_retainCDATA);
    DocumentBuilder b;
    try
    {
      b = f.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    b.setErrorHandler(new ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
        if (m_showWarnings && m_err != null)
          m_err.println(e.getMessage());
      }

      public void error(SAXParseException e) throws SAXException
      {
        throw XMLParseException.from(e);
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        throw XMLParseException.from(e);
      }
    });
    Document doc = b.parse(in);
    if (!m_preserveWhitespace)
      dropWhitespace(doc);
    m_doc = (XMLDocument)XMLNode.wrap(doc);
  }

  public void parse(InputStream in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(Reader in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  /** Parses the document at the given URL. */
  public void parse(String url) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(url));
  }

  public void parse(URL url) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(url.toString()));
  }

  /** The document of the last parse, or null. */
  public XMLDocument getDocument()
  {
    return m_doc;
  }

  private static void dropWhitespace(Node n)
  {
    Node c = n.getFirstChild();
    while (c != null)
    {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty())
        n.removeChild(c);
      else if (c.getNodeType() == Node.ELEMENT_NODE)
        dropWhitespace(c);
      c = next;
    }
  }
}
