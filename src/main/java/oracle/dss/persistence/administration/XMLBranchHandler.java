/*
 * Parses an XML file with a SAX 1 parser into a tree of XMLBranch nodes, keeping each element's
 * name, attributes and text. Every branch is made with the one-argument getInstance, so it is
 * muted and its open, close and setData calls write nothing. startElement hangs each new branch
 * under the current one and endElement steps back to its parent, so the current branch follows the
 * open element. The first element becomes the root that getRoot returns.
 */
package oracle.dss.persistence.administration;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class XMLBranchHandler extends HandlerBase
{
  private XMLBranch m_currentBranch;
  private XMLBranch m_rootBranch;
  ErrorHandler m_errorHandler;

  static public void main(String args[]) throws IOException
  {
    if (args.length !=  1) {
      System.err.println ("Usage: cmd filename");
      System.exit (1);
    }
    try {
      Parser p = new SAXParser();

      if (p instanceof SAXParser)
        ((SAXParser)p).setPreserveWhitespace(false);

      // do not resolve external entities
      p.setEntityResolver(new EntityResolver() {
        // Every external entity resolves to empty input, so no outside file or URL is read.
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });

      XMLBranchHandler handler = new XMLBranchHandler();
      p.setDocumentHandler(handler);
      p.parse(fileToURL(new File(args[0])).toString());
      handler.getRoot().printAll();
    }
    catch (Throwable t) {
      t.printStackTrace ();
    }
    // Exits with status 0 even after a parse failure.
    System.exit (0);
  }

  public void startDocument ()
    throws SAXException
  {
    // A branch left open from an earlier parse is closed; on a muted branch this only drops its
    // children.
    if (m_currentBranch != null) m_currentBranch.close();
    m_currentBranch = null;
  }

  public void endDocument ()
    throws SAXException
  {
    if (m_currentBranch != null) m_currentBranch.close();
    m_currentBranch = null;
  }

  public void startElement (String name, AttributeList amap)
    throws SAXException
  {
    XMLBranch xml = createXMLBranchHandler(name, amap);

    if ( m_currentBranch != null) m_currentBranch.addChild(xml);
    else m_rootBranch = xml;

    m_currentBranch = xml;
  }

  public void endElement (String name)
    throws SAXException
  {
    // The root has no parent, so after its end tag the current branch is null again.
    m_currentBranch = m_currentBranch.getParent();
  }

  public void characters (char buf[], int offset, int len)
    throws SAXException
  {
    // Text for one element may arrive in several calls, and addData appends each piece.
    String s = new String(buf, offset, len);
    m_currentBranch.addData(s);
  }

  static URL fileToURL (File file)
  {
    String path = file.getAbsolutePath();
    String fSep = System.getProperty("file.separator");
		if (fSep != null && fSep.length() == 1)
			path = path.replace(fSep.charAt(0), '/');
		// For example, C:\docs\a.xml becomes /C:/docs/a.xml, which gives file:/C:/docs/a.xml.
		if (path.length() > 0 && path.charAt(0) != '/')
			path = '/' + path;
    try {
      return  new URL("file", null, path);
    }
    catch (MalformedURLException e) {
      throw new Error("unexpected MalformedURLException");
    }
  }

  public XMLBranch createXMLBranchHandler(String name, AttributeList amap) {
    XMLBranch xml = XMLBranch.getInstance(name);
    if (amap != null) {
      for (int i = 0; i < amap.getLength(); i++) {
        xml.setAttribute(amap.getName(i), amap.getValue(i));
      }
      return xml;
    }
    else return xml;
  }

  public XMLBranch getRoot() { return m_rootBranch; }

  public XMLBranch getCurrentBranch() { return m_currentBranch; }

  public void addErrorHandler(ErrorHandler eh) { if (eh != null) m_errorHandler = eh; };

  public ErrorHandler getErrorHandler() {
    if (m_errorHandler == null) {
                    m_errorHandler = new DefaultErrorHandler();
                    return m_errorHandler;
    }
    else return m_errorHandler;
  }

  public void removeErrorHandler() {
    m_errorHandler = new DefaultErrorHandler();
  }
}
