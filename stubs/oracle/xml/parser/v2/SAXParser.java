/*
 * Stand-in for the XML parser's SAX parser (oracle.xml.parser.v2), written for this project from
 * its callers: a SAX1 Parser on the JDK's SAX parser. Unless whitespace is preserved, a text run
 * that holds only whitespace is not reported; a CDATA section is a run of its own and always is. Without an error handler, a document that is
 * not well formed fails with XMLParseException.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * A SAX1 Parser only: it hands SAX1 calls to the JDK's XMLReader through XMLReaderAdapter and
 * filters character data by setPreserveWhitespace. The SAXParser of oracle.xml.parser.v2 also
 * implements XMLReader, so this stub cannot stand in where a caller uses it as a SAX2 reader.
 */
public class SAXParser implements Parser
{
  private final XMLReader m_reader;
  private final XMLReaderAdapter m_adapter;
  private boolean m_preserveWhitespace = true;

  public SAXParser()
  {
    try
    {
      m_reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      m_adapter = new XMLReaderAdapter(m_reader);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IllegalStateException(e);
    }
    m_adapter.setErrorHandler(new ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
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
  }

  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  public void setLocale(Locale locale) throws SAXException
  {
    m_adapter.setLocale(locale);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    m_adapter.setEntityResolver(resolver);
  }

  public void setDTDHandler(DTDHandler handler)
  {
    m_adapter.setDTDHandler(handler);
  }

  public void setDocumentHandler(DocumentHandler handler)
  {
    WhitespaceFilter filter = new WhitespaceFilter(handler);
    m_adapter.setDocumentHandler(filter);
    try
    {
      m_reader.setProperty("http://xml.org/sax/properties/lexical-handler", filter.m_cdata);
    }
    catch (SAXException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    m_adapter.setErrorHandler(handler);
  }

  public void parse(InputSource source) throws SAXException, IOException
  {
    m_adapter.parse(source);
  }

  public void parse(String systemId) throws SAXException, IOException
  {
    m_adapter.parse(systemId);
  }

  /** Hands character data on in one piece per run, leaving out whitespace-only runs if asked. */
  private class WhitespaceFilter implements DocumentHandler
  {
    private final DocumentHandler m_handler;
    private final StringBuilder m_text = new StringBuilder();
    private boolean m_inCDATA;
    private final DefaultHandler2 m_cdata = new DefaultHandler2()
    {
      public void startCDATA() throws SAXException
      {
        flush();
        m_inCDATA = true;
      }

      public void endCDATA() throws SAXException
      {
        flush();
        m_inCDATA = false;
      }
    };

    WhitespaceFilter(DocumentHandler handler)
    {
      m_handler = handler;
    }

    private void flush() throws SAXException
    {
      if (m_text.length() == 0)
        return;
      String s = m_text.toString();
      m_text.setLength(0);
      if (m_preserveWhitespace || m_inCDATA || !s.trim().isEmpty())
        m_handler.characters(s.toCharArray(), 0, s.length());
    }

    public void setDocumentLocator(Locator locator)
    {
      m_handler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException
    {
      m_text.setLength(0);
      m_handler.startDocument();
    }

    public void endDocument() throws SAXException
    {
      flush();
      m_handler.endDocument();
    }

    public void startElement(String name, AttributeList atts) throws SAXException
    {
      flush();
      // each element gets its own list: handlers keep them (the JDK adapter reuses one)
      m_handler.startElement(name, new AttributeListImpl(atts));
    }

    public void endElement(String name) throws SAXException
    {
      flush();
      m_handler.endElement(name);
    }

    public void characters(char[] ch, int start, int length)
    {
      m_text.append(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
      if (m_preserveWhitespace)
      {
        flush();
        m_handler.ignorableWhitespace(ch, start, length);
      }
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
      flush();
      m_handler.processingInstruction(target, data);
    }
  }
}
