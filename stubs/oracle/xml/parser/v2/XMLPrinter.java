/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * writes a node as XML text for XMLNode.print. A document starts with the XML declaration on a
 * line of its own, and each element whose content holds no text is laid out one child a line,
 * so the root element's start tag is the second line. Text content is written as it is.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

class XMLPrinter
{
  static void print(XMLNode node, Writer w, String encoding) throws IOException
  {
    Node n = node.m_node;
    if (n.getNodeType() == Node.DOCUMENT_NODE)
    {
      w.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
      {
        write(c, w, 0);
        w.write("\n");
      }
    }
    else
      write(n, w, 0);
  }

  private static void write(Node n, Writer w, int depth) throws IOException
  {
    switch (n.getNodeType())
    {
      case Node.ELEMENT_NODE:
        w.write("<" + n.getNodeName());
        NamedNodeMap attrs = n.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
          Node a = attrs.item(i);
          w.write(" " + a.getNodeName() + "=\"" + escape(a.getNodeValue(), true) + "\"");
        }
        if (n.getFirstChild() == null)
        {
          w.write("/>");
          return;
        }
        w.write(">");
        boolean layout = elementOnly(n);
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
        {
          if (layout)
            newLine(w, depth + 1);
          write(c, w, depth + 1);
        }
        if (layout)
          newLine(w, depth);
        w.write("</" + n.getNodeName() + ">");
        break;
      case Node.TEXT_NODE:
        w.write(escape(n.getNodeValue(), false));
        break;
      case Node.CDATA_SECTION_NODE:
        w.write("<![CDATA[" + n.getNodeValue() + "]]>");
        break;
      case Node.COMMENT_NODE:
        w.write("<!--" + n.getNodeValue() + "-->");
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        ProcessingInstruction pi = (ProcessingInstruction)n;
        w.write("<?" + pi.getTarget() + (pi.getData().length() > 0 ? " " + pi.getData() : "") + "?>");
        break;
      case Node.ENTITY_REFERENCE_NODE:
        w.write("&" + n.getNodeName() + ";");
        break;
      case Node.DOCUMENT_TYPE_NODE:
        DocumentType dt = (DocumentType)n;
        w.write("<!DOCTYPE " + dt.getName());
        if (dt.getPublicId() != null)
          w.write(" PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"");
        else if (dt.getSystemId() != null)
          w.write(" SYSTEM \"" + dt.getSystemId() + "\"");
        if (dt.getInternalSubset() != null)
          w.write(" [" + dt.getInternalSubset() + "]");
        w.write(">");
        break;
      case Node.DOCUMENT_FRAGMENT_NODE:
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
          write(c, w, depth);
        break;
      default:
        break;
    }
  }

  private static boolean elementOnly(Node n)
  {
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
    {
      short t = c.getNodeType();
      if (t == Node.TEXT_NODE || t == Node.CDATA_SECTION_NODE || t == Node.ENTITY_REFERENCE_NODE)
        return false;
    }
    return true;
  }

  private static void newLine(Writer w, int depth) throws IOException
  {
    w.write("\n");
    for (int i = 0; i < depth; i++)
      w.write("  ");
  }

  private static String escape(String s, boolean attr)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      switch (ch)
      {
        case '&':
          b.append("&amp;");
          break;
        case '<':
          b.append("&lt;");
          break;
        case '>':
          b.append("&gt;");
          break;
        case '"':
          b.append(attr ? "&quot;" : "\"");
          break;
        case '\r':
          b.append("&#13;");
          break;
        case '\n':
          b.append(attr ? "&#10;" : "\n");
          break;
        case '\t':
          b.append(attr ? "&#9;" : "\t");
          break;
        default:
          b.append(ch);
      }
    }
    return b.toString();
  }
}
