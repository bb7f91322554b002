/*
 * Stand-in for the XML parser of oracle.xml.parser.v2, written for this project from its callers:
 * a node of this package over the JDK's DOM node of the same kind (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

abstract class XMLCharData extends XMLNode implements CharacterData
{
  XMLCharData(CharacterData node)
  {
    super(node);
  }

  private CharacterData data()
  {
    return (CharacterData)m_node;
  }

  public String getData() throws DOMException
  {
    return data().getData();
  }

  public void setData(String data) throws DOMException
  {
    data().setData(data);
  }

  public int getLength()
  {
    return data().getLength();
  }

  public String substringData(int offset, int count) throws DOMException
  {
    return data().substringData(offset, count);
  }

  public void appendData(String arg) throws DOMException
  {
    data().appendData(arg);
  }

  public void insertData(int offset, String arg) throws DOMException
  {
    data().insertData(offset, arg);
  }

  public void deleteData(int offset, int count) throws DOMException
  {
    data().deleteData(offset, count);
  }

  public void replaceData(int offset, int count, String arg) throws DOMException
  {
    data().replaceData(offset, count, arg);
  }
}
