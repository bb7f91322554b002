package oracle.dss.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Writes an {@link ObjectNode} as XML text: each node is an element named by the node; a property
 * is an element whose text is its value (escaped), a nested object node or container an element
 * holding its own children, in the order they were added.
 */
public class XMLObjectWriter
{
  private Writer m_writer;
  private StringWriter m_string;
  private boolean m_indent = false;
  private boolean m_declaration = false;

  /**
   * Writes into a string that {@link #toString} returns.
   */
  public XMLObjectWriter()
  {
    m_string = new StringWriter();
    m_writer = m_string;
  }

  public XMLObjectWriter(Writer writer)
  {
    m_writer = writer;
  }

  /**
   * Writes UTF-8 text, with an XML declaration, to the stream.
   */
  public XMLObjectWriter(OutputStream out)
  {
    m_writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    m_declaration = true;
  }

  public void setIndentEnabled(boolean indent)
  {
    m_indent = indent;
  }

  public boolean isIndentEnabled()
  {
    return m_indent;
  }

  public void writeObjectNode(ObjectNode node) throws BIIOException
  {
    try
    {
      if (m_declaration)
      {
        m_writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (m_indent)
          m_writer.write('\n');
      }
      _write(node, 0);
      if (m_indent)
        m_writer.write('\n');
      m_writer.flush();
    }
    catch (IOException e)
    {
      throw new BIIOException(e.getMessage(), e);
    }
  }

  private void _write(BaseNode node, int depth) throws IOException
  {
    String name = node.getName();
    if (node instanceof PropertyNode)
    {
      String value = ((PropertyNode)node).getValueAsString();
      if (value == null || value.length() == 0)
        m_writer.write("<" + name + "/>");
      else
        m_writer.write("<" + name + ">" + BaseNode.createEscapes(value) + "</" + name + ">");
      return;
    }
    Vector children = ((BaseObjectNode)node).getChildren();
    if (children.isEmpty() && !((BaseObjectNode)node).m_isValue)
    {
      m_writer.write("<" + name + "/>");
      return;
    }
    m_writer.write("<" + name + ">");
    if (((BaseObjectNode)node).m_isValue)
      m_writer.write("<?" + BaseObjectNode.VALUE_MARK + "?>");
    for (int i = 0; i < children.size(); i++)
    {
      _newLine(depth + 1);
      _write((BaseNode)children.elementAt(i), depth + 1);
    }
    _newLine(depth);
    m_writer.write("</" + name + ">");
  }

  private void _newLine(int depth) throws IOException
  {
    if (!m_indent)
      return;
    m_writer.write('\n');
    for (int i = 0; i < depth; i++)
      m_writer.write("  ");
  }

  /**
   * The XML text written so far (writers built on a string only).
   */
  public String toString()
  {
    return m_string != null ? m_string.toString() : super.toString();
  }
}
