/*
 * Holds a qualified data reference as two parallel Vectors: dimension names, and their members at
 * the same indices. It also carries a measure dimension name and an optional target member. Apart
 * from copying, entries are added only through addDimMemberPair, which keeps the vectors aligned
 * and each name unique. removeDimMemberPair shrinks both vectors together. Copies and clones
 * deep-copy the members, and equals and hashCode ignore dimension order. getXML and setXML write
 * and rebuild this state.
 */
package oracle.dss.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A qualified data reference: an ordered map from dimension names to the {@link QDRMember} each
 * is qualified by, with the name of the measure dimension and an optional target member.
 */
public class QDR implements Cloneable, Serializable, XMLizable
{
  /**
   * Tag and property names of the XML form; getXML and setXML must use the same strings for a
   * round trip.
   */
  public static final String XML_NAME = "QDR";
  protected static final String MEASURE_DIM_NAME_PROPERTY = "MeasureDimName";
  protected static final String DIM_MEMBER_PAIR_PROPERTY = "DimMemberPair";
  protected static final String DIMENSION_PROPERTY = "Dimension";
  protected static final String TARGET_PROPERTY = "QDRTarget";

  /** The dimension names, in order. */
  protected Vector m_dimensions = new Vector();
  /** The member of each dimension, at the same index. */
  protected Vector m_members = new Vector();
  /**
   * Null when unset; setXML turns an empty or missing property into null.
   */
  protected String m_measureDim;
  /**
   * Null means no target, and then getXML writes no QDRTarget node.
   */
  private QDRMember m_targetMember;

  public QDR()
  {
  }

  public QDR(String measureDimName)
  {
    m_measureDim = measureDimName;
  }

  /**
   * A copy of the given QDR (members cloned).
   */
  public QDR(QDR qdr)
  {
    // A null source leaves an empty QDR with no measure dimension instead of throwing.
    if (qdr == null)
      return;
    m_measureDim = qdr.m_measureDim;
    for (int i = 0; i < qdr.m_dimensions.size(); i++)
    {
      m_dimensions.addElement(qdr.m_dimensions.elementAt(i));
      // Members are cloned so that changing a member of the copy does not reach the source; the
      // name strings are shared.
      m_members.addElement(_clone((QDRMember)qdr.m_members.elementAt(i)));
    }
    m_targetMember = _clone(qdr.m_targetMember);
  }

  public QDR(String measureDimName, String dimName, QDRMember member)
  {
    this(measureDimName);
    addDimMemberPair(dimName, member);
  }

  public String getMeasureDim()
  {
    return m_measureDim;
  }

  public void setMeasureDim(String measureDimName)
  {
    m_measureDim = measureDimName;
  }

  /**
   * Qualifies the dimension by a fixed member (replacing any member it had).
   */
  public void addDimMemberPair(String dimName, String memberName)
  {
    addDimMemberPair(dimName, new QDRMember(memberName));
  }

  /**
   * Qualifies the dimension by the member (replacing any member it had); a new dimension goes
   * last.
   */
  public void addDimMemberPair(String dimName, QDRMember member)
  {
    // A null name is ignored, so neither vector gets an entry.
    if (dimName == null)
      return;
    // Names match by equals. Adding "Time" twice keeps size 1: the second member replaces the
    // first at its index, so order stays as first added. The member itself may be null.
    int index = m_dimensions.indexOf(dimName);
    if (index >= 0)
      m_members.setElementAt(member, index);
    else
    {
      m_dimensions.addElement(dimName);
      m_members.addElement(member);
    }
  }

  public void removeDimMemberPair(String dimName)
  {
    // Removes from both vectors at one index so they stay aligned; an absent name does nothing.
    int index = m_dimensions.indexOf(dimName);
    if (index >= 0)
    {
      m_dimensions.removeElementAt(index);
      m_members.removeElementAt(index);
    }
  }

  /**
   * The member of the dimension, or null.
   */
  public QDRMember getDimMember(String dimName)
  {
    int index = m_dimensions.indexOf(dimName);
    // Returns null both for an absent dimension and for one stored with a null member.
    return index >= 0 ? (QDRMember)m_members.elementAt(index) : null;
  }

  public Enumeration getDimensions()
  {
    return m_dimensions.elements();
  }

  public int size()
  {
    return m_dimensions.size();
  }

  public boolean isEmpty()
  {
    return m_dimensions.isEmpty();
  }

  public QDRMember getTarget()
  {
    return m_targetMember;
  }

  public void setTarget(QDRMember target)
  {
    m_targetMember = target;
  }

  /**
   * The members (IDs) of the given measure dimension: its one fixed member, or its list.
   */
  public Vector getDependentIDs(String measureDim)
  {
    Vector ids = new Vector();
    // A null or absent measure dimension, or a member with no data, gives an empty vector.
    QDRMember m = measureDim == null ? null : getDimMember(measureDim);
    if (m != null && m.getData() != null)
    {
      // List data is copied in full, while scalar data counts only for a FIXED member. So data [A,
      // B] gives [A, B], fixed X gives [X], and scalar data of any other type gives [].
      if (m.getData() instanceof Vector)
        ids.addAll((Vector)m.getData());
      else if (m.getType() == QDRMember.FIXED)
        ids.addElement(m.getData());
    }
    return ids;
  }

  /**
   * Takes the members of the given measure dimension from the front of the vector, as many as
   * {@link #getDependentIDs} gives, and returns the rest.
   */
  public Vector setDependentIDs(String measureDim, Vector ids)
  {
    QDRMember m = measureDim == null ? null : getDimMember(measureDim);
    // With no member, no data or no ids, nothing is consumed and the caller's vector comes back as
    // it was.
    if (m == null || m.getData() == null || ids == null)
      return ids;
    if (m.getData() instanceof Vector)
    {
      Vector data = new Vector();
      // Takes at most as many IDs as the list held. A list of 3 with ids [a, b, c, d] becomes [a,
      // b, c], and [d] is returned. With fewer IDs the list shrinks to what was there.
      int n = Math.min(((Vector)m.getData()).size(), ids.size());
      for (int i = 0; i < n; i++)
      {
        // Always reads index 0, because each removal shifts the rest down; the caller's vector is
        // changed in place.
        data.addElement(ids.elementAt(0));
        ids.removeElementAt(0);
      }
      m.setData(data);
    }
    else if (m.getType() == QDRMember.FIXED && ids.size() > 0)
    {
      // A FIXED member takes one ID only when one is left; otherwise its data stays as it was.
      m.setData(ids.elementAt(0));
      ids.removeElementAt(0);
    }
    return ids;
  }

  protected Vector getQDRMeasures(String measureDim, XMLContext context)
  {
    // Measure IDs for XML go through the dependent-ID pair; the context is not used.
    return getDependentIDs(measureDim);
  }

  protected void setQDRMeasures(String measureDim, Vector measures, XMLContext context)
  {
    // Copies first so the caller's measures vector is not consumed.
    setDependentIDs(measureDim, new Vector(measures));
  }

  /**
   * The string with every occurrence of <code>from</code> replaced by <code>to</code>.
   */
  protected static String replaceSeparator(String str, String from, String to)
  {
    // Returns str unchanged for null input or a null or empty from. An empty from would match at
    // every index without advancing start, so the loop would never end.
    if (str == null || from == null || from.length() == 0)
      return str;
    StringBuffer buf = new StringBuffer();
    int start = 0;
    int index;
    // Tracing ("a::b::c", "::", "/"): matches at 1, then at 4 (start having moved to 3 and then
    // 6), which builds "a/b/c".
    while ((index = str.indexOf(from, start)) != -1)
    {
      buf.append(str, start, index).append(to);
      start = index + from.length();
    }
    return buf.append(str.substring(start)).toString();
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof QDR))
      return false;
    QDR q = (QDR)o;
    // Same size plus a match for each of this QDR's names means both hold the same dimension set,
    // since names are unique within a QDR.
    if (!Utility.compareObj(m_measureDim, q.m_measureDim) || size() != q.size())
      return false;
    // Members are looked up by name on the other QDR, so the same pairs in another order compare
    // equal.
    for (int i = 0; i < m_dimensions.size(); i++)
      if (!Utility.compareObj(m_members.elementAt(i), q.getDimMember((String)m_dimensions.elementAt(i))))
        return false;
    return Utility.compareObj(m_targetMember, q.m_targetMember);
  }

  public int hashCode()
  {
    // Sums the measure name and dimension names, so the hash is independent of order like equals.
    // Members and target are left out, so equal QDRs still get equal hashes.
    int h = m_measureDim == null ? 0 : m_measureDim.hashCode();
    for (int i = 0; i < m_dimensions.size(); i++)
      h += m_dimensions.elementAt(i).hashCode();
    return h;
  }

  public Object clone()
  {
    try
    {
      // super.clone copies references only, so both vectors are replaced: names by a shallow copy,
      // members by clones.
      QDR q = (QDR)super.clone();
      q.m_dimensions = (Vector)m_dimensions.clone();
      q.m_members = new Vector();
      for (int i = 0; i < m_members.size(); i++)
        q.m_members.addElement(_clone((QDRMember)m_members.elementAt(i)));
      q.m_targetMember = _clone(m_targetMember);
      return q;
    }
    catch (CloneNotSupportedException e)
    {
      // QDR is Cloneable, so this cannot happen; the InternalError spares clone a throws clause.
      throw new InternalError(e.toString());
    }
  }

  private static QDRMember _clone(QDRMember m)
  {
    if (m == null)
      return null;
    try
    {
      return (QDRMember)m.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // A member that refuses to clone is shared, so both QDRs then hold the same object.
      return m;
    }
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < m_dimensions.size(); i++)
    {
      if (i > 0)
        buf.append(';');
      // Joins name:member pairs with ';' using the member's toString, so two dimensions give
      // D1:m1;D2:m2. The measure dimension and target are left out.
      buf.append(m_dimensions.elementAt(i)).append(':').append(m_members.elementAt(i));
    }
    return buf.toString();
  }

  public String getTagName()
  {
    return XML_NAME;
  }

  /**
   * A container holding MeasureDimName, one DimMemberPair object node (Dimension and the
   * member's container) per dimension in order, and a QDRTarget node when there is a target.
   */
  public Object getXML(XMLContext context)
  {
    ContainerNode node = new ContainerNode(getTagName());
    // setXML reads this back, treating an empty or missing value as null.
    node.addProperty(MEASURE_DIM_NAME_PROPERTY, m_measureDim);
    for (int i = 0; i < m_dimensions.size(); i++)
    {
      ObjectNode pair = new ObjectNode(DIM_MEMBER_PAIR_PROPERTY);
      pair.addProperty(DIMENSION_PROPERTY, (String)m_dimensions.elementAt(i));
      QDRMember m = (QDRMember)m_members.elementAt(i);
      // A null member writes a pair with only its Dimension, which setXML reads back as a null
      // member.
      if (m != null)
        pair.addContainer((ContainerNode)m.getXML(context));
      // Pairs are written in vector order. setXML re-adds them in the order the node enumerates
      // them.
      node.addContainedObject(pair);
    }
    if (m_targetMember != null)
    {
      ObjectNode target = new ObjectNode(TARGET_PROPERTY);
      target.addContainer((ContainerNode)m_targetMember.getXML(context));
      node.addContainedObject(target);
    }
    return node;
  }

  public void setXML(XMLContext context, Object xml)
  {
    ContainerNode node = (ContainerNode)xml;
    // Clears all state first, so the result comes only from the node and is not merged with
    // earlier pairs.
    m_dimensions.removeAllElements();
    m_members.removeAllElements();
    m_targetMember = null;
    try
    {
      m_measureDim = node.getPropertyValueAsString(MEASURE_DIM_NAME_PROPERTY);
      if ("".equals(m_measureDim))
        m_measureDim = null;
    }
    catch (NoSuchPropertyException e)
    {
      m_measureDim = null;
    }
    for (Enumeration e = node.getContainedObject(DIM_MEMBER_PAIR_PROPERTY); e.hasMoreElements();)
    {
      ObjectNode pair = (ObjectNode)e.nextElement();
      try
      {
        String dim = pair.getPropertyValueAsString(DIMENSION_PROPERTY);
        QDRMember m = null;
        // A pair without a member container gives that dimension a null member.
        ContainerNode mNode = pair.getContainer(QDRMember.XML_NAME);
        if (mNode != null)
        {
          m = new QDRMember();
          m.setXML(context, mNode);
        }
        // Goes through addDimMemberPair, so a repeated dimension keeps one entry with the last
        // member read, and a null name is dropped.
        addDimMemberPair(dim, m);
      }
      catch (NoSuchPropertyException ex)
      {
        // a pair without a dimension is skipped
      }
    }
    Enumeration targets = node.getContainedObject(TARGET_PROPERTY);
    // Only the first QDRTarget node is read; any others are ignored.
    if (targets.hasMoreElements())
    {
      ContainerNode mNode = ((ObjectNode)targets.nextElement()).getContainer(QDRMember.XML_NAME);
      if (mNode != null)
      {
        m_targetMember = new QDRMember();
        m_targetMember.setXML(context, mNode);
      }
    }
  }
}
