package oracle.dss.util.xml;

import java.util.Base64;

/**
 * An object node that carries a MIME typed value: properties PrimaryType, Subtype and Compressed,
 * and either Binary (base64 text of the bytes) or Text.
 */
public class MIMENode extends ObjectNode
{
  public static final String PRIMARY_TYPE = "PrimaryType";
  public static final String SUBTYPE = "Subtype";
  public static final String COMPRESSED = "Compressed";
  public static final String BINARY = "Binary";
  public static final String TEXT = "Text";

  public MIMENode(String name, byte[] data, String primaryType, String subtype, boolean compress)
  {
    super(name);
    _addType(primaryType, subtype, compress);
    addProperty(BINARY, data == null ? null : Base64.getEncoder().encodeToString(data));
  }

  public MIMENode(String name, String text, String primaryType, String subtype, boolean compress)
  {
    super(name);
    _addType(primaryType, subtype, compress);
    addProperty(TEXT, text);
  }

  /**
   * Wraps the properties of a node read back from XML.
   */
  public MIMENode(ObjectNode node)
  {
    super(node.getName());
    m_children = node.m_children;
    m_contained = node.m_contained;
  }

  private void _addType(String primaryType, String subtype, boolean compress)
  {
    addProperty(PRIMARY_TYPE, primaryType);
    addProperty(SUBTYPE, subtype);
    addProperty(COMPRESSED, compress);
  }

  public String getPrimaryType()
  {
    PropertyNode p = getProperty(PRIMARY_TYPE);
    return p == null ? null : p.getValueAsString();
  }

  public String getSubtype()
  {
    PropertyNode p = getProperty(SUBTYPE);
    return p == null ? null : p.getValueAsString();
  }

  /**
   * The bytes of a binary value, or null when the node holds none.
   */
  public byte[] getBinary()
  {
    PropertyNode p = getProperty(BINARY);
    if (p == null || p.getValueAsString() == null)
      return null;
    return Base64.getMimeDecoder().decode(p.getValueAsString());
  }

  public String getText()
  {
    PropertyNode p = getProperty(TEXT);
    return p == null ? null : p.getValueAsString();
  }
}
