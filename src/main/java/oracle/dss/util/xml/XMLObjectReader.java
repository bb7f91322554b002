package oracle.dss.util.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML text, as {@link XMLObjectWriter} writes it, back into an {@link ObjectNode}: an
 * element with child elements or the value mark becomes an object node, one without a property
 * holding its text.
 * With validation on, the text is checked against the document type that {@link #setDTD} names
 * (or, without one, against the internal subset of the document's own DOCTYPE; no external DTD
 * or entity is read).
 */
public class XMLObjectReader
{
  /**
   * A per-thread slot where a caller may leave the parser of its session while it reads.
   */
  public static ThreadLocal s_tls = new ThreadLocal();

  private static final String DTD_SYSTEM_ID = "bi-dtd:";

  private String m_text;
  private InputStream m_stream;
  private boolean m_validate = false;
  private String m_dtdText;
  private String m_root;

  public XMLObjectReader(String xml)
  {
    m_text = xml;
  }

  public XMLObjectReader(InputStream stream)
  {
    m_stream = stream;
  }

  public XMLObjectReader(Reader reader) throws BIIOException
  {
    try
    {
      StringBuffer buf = new StringBuffer();
      char[] chars = new char[4096];
      int n;
      while ((n = reader.read(chars)) != -1)
        buf.append(chars, 0, n);
      m_text = buf.toString();
    }
    catch (IOException e)
    {
      throw new BIIOException(e.getMessage(), e);
    }
  }

  public void setValidationMode(boolean validate)
  {
    m_validate = validate;
  }

  public boolean getValidationMode()
  {
    return m_validate;
  }

  /**
   * Names the DTD (a class path resource) that a validating read checks the text against, and the
   * root element it requires. The DTD is read and checked at once.
   * @throws BIParseException if the DTD cannot be found or is not well formed
   */
  public void setDTD(String resource, String rootElement) throws BIParseException
  {
    InputStream in = XMLObjectReader.class.getResourceAsStream(resource);
    if (in == null)
      throw new BIParseException(_msg("DTD cannot be found") + ": " + resource);
    String dtd;
    try
    {
      dtd = new String(_readAll(in), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new BIParseException(e.getMessage(), -1, -1, e);
    }
    // check the DTD on its own with an empty document of the root element
    String probe = "<!DOCTYPE " + rootElement + " SYSTEM \"" + DTD_SYSTEM_ID + "\"><" + rootElement + "/>";
    try
    {
      DocumentBuilder builder = _builder(false, dtd);
      builder.parse(new InputSource(new StringReader(probe)));
    }
    catch (SAXParseException e)
    {
      throw new BIParseException(e.getMessage(), e.getLineNumber(), e.getColumnNumber(), e);
    }
    catch (Exception e)
    {
      throw new BIParseException(e.getMessage(), -1, -1, e);
    }
    m_dtdText = dtd;
    m_root = rootElement;
  }

  public ObjectNode readObjectNode() throws BIParseException, BISAXException, BIIOException
  {
    Document doc;
    try
    {
      String text = m_text;
      if (text == null)
        text = _decode(_readAll(m_stream));
      boolean useDTD = m_validate && m_dtdText != null;
      if (useDTD)
        text = _withDoctype(text);
      DocumentBuilder builder = _builder(m_validate, useDTD ? m_dtdText : null);
      doc = builder.parse(new InputSource(new StringReader(text)));
    }
    catch (SAXParseException e)
    {
      throw new BIParseException(e.getMessage(), e.getLineNumber(), e.getColumnNumber(), e);
    }
    catch (SAXException e)
    {
      throw new BISAXException(e.getMessage(), e);
    }
    catch (IOException e)
    {
      throw new BIIOException(e.getMessage(), e);
    }
    catch (ParserConfigurationException e)
    {
      throw new BISAXException(e.getMessage(), e);
    }
    Element root = doc.getDocumentElement();
    ObjectNode node = new ObjectNode(root.getTagName());
    _fill(node, root);
    return node;
  }

  // ---- helpers ----------------------------------------------------------------------------

  private static void _fill(BaseObjectNode node, Element element)
  {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element child = (Element)n;
      Node first = child.getFirstChild();
      boolean isValue = first != null && first.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE
        && BaseObjectNode.VALUE_MARK.equals(first.getNodeName());
      if (isValue || _hasElementChildren(child))
      {
        ObjectNode o = new ObjectNode(child.getTagName());
        o.m_isValue = isValue;
        _fill(o, child);
        node.m_children.addElement(o);
        if (node instanceof ContainerNode)
          node.m_contained.put(o, Boolean.TRUE);
      }
      else
        node.m_children.addElement(new PropertyNode(child.getTagName(), _text(child)));
    }
  }

  private static boolean _hasElementChildren(Element e)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE)
        return true;
    return false;
  }

  private static String _text(Element e)
  {
    StringBuffer buf = new StringBuffer();
    NodeList list = e.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      Node n = list.item(i);
      if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
        buf.append(n.getNodeValue());
    }
    return buf.toString();
  }

  private DocumentBuilder _builder(boolean validate, final String dtd) throws ParserConfigurationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(false);
    factory.setValidating(validate);
    factory.setIgnoringComments(true);
    factory.setCoalescing(true);
    if (!validate && dtd == null)
    {
      try
      {
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch (ParserConfigurationException e)
      {
        // a parser without the feature loads the DTD, which is harmless
      }
    }
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new org.xml.sax.ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
      }

      public void error(SAXParseException e) throws SAXException
      {
        throw e;
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        throw e;
      }
    });
    builder.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        // every external DTD of the text is the one named by setDTD; without one, nothing outside is read
        return new InputSource(new StringReader(dtd != null ? dtd : ""));
      }
    });
    return builder;
  }

  private static final Pattern DECLARATION = Pattern.compile("^\\s*<\\?xml[^>]*\\?>");
  private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE\\s+[^\\s>\\[]+(\\s+(SYSTEM|PUBLIC)[^>\\[]*)?\\s*(\\[[^\\]]*\\])?\\s*>");

  /**
   * The text with a DOCTYPE naming the root element required and the DTD set, in place of any
   * DOCTYPE of its own.
   */
  private String _withDoctype(String text)
  {
    String doctype = "<!DOCTYPE " + m_root + " SYSTEM \"" + DTD_SYSTEM_ID + "\">";
    Matcher dm = DOCTYPE.matcher(text);
    if (dm.find())
      return text.substring(0, dm.start()) + doctype + text.substring(dm.end());
    Matcher m = DECLARATION.matcher(text);
    if (m.find())
      return text.substring(0, m.end()) + doctype + text.substring(m.end());
    return doctype + text;
  }

  private static final Pattern ENCODING = Pattern.compile("^\\s*<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']");

  private static String _decode(byte[] bytes)
  {
    Charset cs = StandardCharsets.UTF_8;
    String head = new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1);
    Matcher m = ENCODING.matcher(head);
    if (m.find())
    {
      try
      {
        cs = Charset.forName(m.group(1));
      }
      catch (Exception e)
      {
        // an unknown encoding name: read as UTF-8
      }
    }
    String s = new String(bytes, cs);
    if (s.length() > 0 && s.charAt(0) == '\uFEFF')
      s = s.substring(1);
    return s;
  }

  private static byte[] _readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    try
    {
      while ((n = in.read(buf)) != -1)
        out.write(buf, 0, n);
    }
    finally
    {
      in.close();
    }
    return out.toByteArray();
  }

  private static String _msg(String key)
  {
    try
    {
      return ResourceBundle.getBundle("oracle.dss.util.resource.UtilBundle").getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
