package oracle.dss.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.PropertyNode;

/**
 * The member a QDR holds for one dimension: a fixed member, a list of members, or a marker that
 * the member varies or is the current one.
 */
public class QDRMember implements Cloneable, Serializable, XMLizable
{
  /** One member, the data. */
  public static final int FIXED = 0;
  /** Any member: no data. */
  public static final int VARIES = 1;
  /** The current member: no data. */
  public static final int CURRENT = 2;
  /** A list of members: the data is a Vector. */
  public static final int LIST = 3;

  public static final String XML_NAME = "QDRMember";
  protected static final String TYPE_PROPERTY = "MemberType";
  protected static final String MEMBER_PROPERTY = "Member";
  private static final String[] TYPE_NAMES = {"FIXED", "VARIES", "CURRENT", "LIST"};

  protected int m_type = FIXED;
  protected Object m_data;

  public QDRMember()
  {
  }

  public QDRMember(int type)
  {
    m_type = type;
  }

  /**
   * A fixed member.
   */
  public QDRMember(String data)
  {
    m_type = FIXED;
    m_data = data;
  }

  public QDRMember(int type, Object data)
  {
    m_type = type;
    m_data = data;
  }

  public int getType()
  {
    return m_type;
  }

  public void setType(int type)
  {
    m_type = type;
  }

  public Object getData()
  {
    return m_data;
  }

  public void setData(Object data)
  {
    m_data = data;
  }

  public void setData(String data)
  {
    m_data = data;
  }

  public void setData(Vector data)
  {
    m_data = data;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof QDRMember))
      return false;
    QDRMember m = (QDRMember)o;
    return m_type == m.m_type && Utility.compareObj(m_data, m.m_data);
  }

  public int hashCode()
  {
    return m_type + (m_data == null ? 0 : m_data.hashCode());
  }

  /**
   * A copy; a Vector of data is copied, its elements shared.
   */
  public Object clone() throws CloneNotSupportedException
  {
    QDRMember m = (QDRMember)super.clone();
    if (m_data instanceof Vector)
      m.m_data = ((Vector)m_data).clone();
    return m;
  }

  public String toString()
  {
    return m_data == null ? TYPE_NAMES[m_type >= 0 && m_type < 4 ? m_type : 0] : m_data.toString();
  }

  public String getTagName()
  {
    return XML_NAME;
  }

  /**
   * A container holding MemberType and, for a fixed member, one Member property, for a list one
   * Member node per element.
   */
  public Object getXML(XMLContext context)
  {
    ContainerNode node = new ContainerNode(getTagName());
    node.addProperty(TYPE_PROPERTY, (m_type >= 0 && m_type < 4) ? TYPE_NAMES[m_type] : Integer.toString(m_type));
    if (m_data instanceof Vector)
    {
      for (Enumeration e = ((Vector)m_data).elements(); e.hasMoreElements();)
      {
        Object o = e.nextElement();
        node.addContainedObject(new PropertyNode(MEMBER_PROPERTY, o == null ? null : o.toString()));
      }
    }
    else if (m_data != null)
      node.addProperty(MEMBER_PROPERTY, m_data.toString());
    return node;
  }

  public void setXML(XMLContext context, Object xml)
  {
    ContainerNode node = (ContainerNode)xml;
    try
    {
      String type = node.getPropertyValueAsString(TYPE_PROPERTY);
      m_type = FIXED;
      for (int i = 0; i < TYPE_NAMES.length; i++)
        if (TYPE_NAMES[i].equals(type))
          m_type = i;
    }
    catch (NoSuchPropertyException e)
    {
      // keeps its type
    }
    if (m_type == LIST)
    {
      Vector data = new Vector();
      for (Enumeration e = node.getPropertyNodes(MEMBER_PROPERTY); e.hasMoreElements();)
        data.addElement(((PropertyNode)e.nextElement()).getValueAsString());
      m_data = data;
    }
    else
    {
      PropertyNode p = node.getProperty(MEMBER_PROPERTY);
      m_data = p == null ? null : p.getValueAsString();
    }
  }
}
