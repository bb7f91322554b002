package oracle.dss.selection;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.metadataUtil.Comparison;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.VectorClone;
import oracle.dss.util.persistence.IDResolver;
import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.persistence.PersistableUtilities;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * <b>This class extends {@link oracle.dss.util.QDR} to include
 * levels and hierarchies.</b>
 */
public class OlapQDR extends QDR implements VectorClone {
  /**
   * Creates an empty OlapQDR.
   */
  public OlapQDR() {
  }


  /**
   * Creates an OlapQDR from the given QDR.
   * @param qdr to be used as initialization for this OlapQDR.
   */
  public OlapQDR(QDR qdr) {
    this(qdr.getMeasureDim());
    for (Enumeration e = qdr.getDimensions(); e.hasMoreElements();) {
      String dimName = (String)e.nextElement();
      OlapQDRMember member = new OlapQDRMember(qdr.getDimMember(dimName).getType(),
                                               qdr.getDimMember(dimName).getData(), null,
                                               null);
      addDimMemberPair(dimName, member);
    }
    if(qdr.getTarget() != null)
     setTarget(new QDRMember(qdr.getTarget().getType(), qdr.getTarget().getData()));
  }


  /**
   * Creates a copy of the given OlapQDR.
   *
   * @param qdr to be used as initialization for this OlapQDR.
   */
  public OlapQDR(OlapQDR qdr) {
    super(qdr);
  }

  /**
   * Creates an OlapQDR that is dimension only for the given Measure
   * Dimension.
   *
   * @param measureDimName Measure Dimension name.
   */
  public OlapQDR(String measureDimName) {
    super(measureDimName);
  }

  /**
   * Creates an OlapQDR with a single dimension-member pair.
   *
   *  @param measureDimName Measure Dimension name.
   *  @param dimName Dimension name.
   *  @param memberName Dimension member name.
   * @param hierarchyID Name of the hierarchy.
   * @param levelName Name of the Level.
   * @see oracle.dss.selection.OlapQDRMember
   * @see oracle.dss.selection.OlapQDR#setDimMemberPairs
   */
  public OlapQDR(String measureDimName, String dimName, String memberName, String hierarchyID,
                 String levelName) {
    this(measureDimName);
    addDimMemberPair(dimName, memberName, hierarchyID, levelName);
  }

  /**
   * Creates an OlapQDR with a single dimension-member pair.
   *
   *  @param measureDimName Measure Dimension name.
   *  @param dimName Dimension name.
   * @see oracle.dss.selection.OlapQDRMember
   */
  public OlapQDR(String measureDimName, String dimName, OlapQDRMember member) {
    super(measureDimName, dimName, member);
  }

  /**
   * Creates a OlapQDR with dimension-member pairs.
   *
   * @param measureDimName Measure Dimension name.
   * @param dimMemberPairs dimension-member pairs.
   * @see oracle.dss.selection.OlapQDR#setDimMemberPairs
   */
  public OlapQDR(String measureDimName, String dimMemberPairs) {
    this(measureDimName);
    setDimMemberPairs(dimMemberPairs);
  }

  /**
   * Returns whether this OlapQDR is empty.
   *
   * @return <b>true</b> if both the measure dimension and the dimension-member
   * pairs are <b>null</b> or empty.
   */
  public boolean isEmpty() {
    return (getMeasureDim() == null || getMeasureDim().equals("")) &&
      (m_dimensions == null || m_dimensions.size() == 0);
  }

  /**
   * Checks if we have a member and, if so, whether its hierarchy and level
   properties have been defined.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo mdi) throws SelectionException {
    String sRet = null;
    for (Enumeration dims = getDimensions(); dims.hasMoreElements();) {
      OlapQDRMember odm =
        (OlapQDRMember)getDimMember((String)dims.nextElement());
      if (odm != null) {
        String sTmp = null;
        sTmp = odm.areMemberLevelPropertiesSet(mdi);
        if (sTmp != null) {
          if (sRet != null) {
            sRet = new StringBuffer().append(sRet).append('\n').append(sTmp).
              toString();
          } else {
            sRet = sTmp;
          }
        }
      }
    }
    return sRet;
  }

  // As the user may have names with :: in it
  // change these in the string into the String \u0001\u0001.
  // The pairs are of the format
  // dim:mem[:hierarchy[:level]];dim2:mem2 etc.
  public void setDimMemberPairs(String dimMemberPairs) {
    if (dimMemberPairs != null) {
      boolean dimOnly = true;
      String buf = replaceSeparator(dimMemberPairs, "::", new String( new char[] {
                   (char)1, (char)1}));
      int semiColon = buf.indexOf(';');
      int colon = buf.indexOf(':');
      if (semiColon != -1 || colon != -1) {
        dimOnly = false;
      }
      if (dimOnly) {
        addDimMemberPair(replaceSeparator(buf, new String( new char[] {
                         (char)1, (char)1}), "::"),
                         (OlapQDRMember)null);
      } else {
        String olapDimMembers = buf;
        StringTokenizer stk = new StringTokenizer(olapDimMembers, ";");
        String dim = null;
        StringTokenizer stk2 = null;
        String element = null;
        while (stk.hasMoreTokens()) {
          element = stk.nextToken();
          stk2 = new StringTokenizer(element, ":");
          if (stk2.countTokens() == 2) {
            String dim_buf = stk2.nextToken();
            dim = replaceSeparator(dim_buf,
                                   new String( new char[] {
                                   (char)1, (char)
                                   1}),
                                   "::");
            String mem = replaceSeparator(stk2.nextToken(),
                                          new String( new char[] {
                                          (char)1, (char)
                                          1}),
                                          "::");
            addDimMemberPair(dim, new OlapQDRMember(mem));
          } else if (stk2.countTokens() == 3) {
            String dim_buf = stk2.nextToken();
            dim = replaceSeparator(dim_buf,
                                   new String( new char[] {
                                   (char)1, (char)
                                   1}),
                                   "::");
            String mem = replaceSeparator(stk2.nextToken(),
                                          new String( new char[] {
                                          (char)1, (char)
                                          1}),
                                          "::");
            String hierarchyID = replaceSeparator(stk2.nextToken(),
                                                  new String( new char[] {
                                                  (char)1, (char)
                                                  1}),
                                                  "::");
            OlapQDRMember olapDimMember = new OlapQDRMember(mem, hierarchyID, null);
            addDimMemberPair(dim, olapDimMember);
          } else if (stk2.countTokens() == 4) {
            String dim_buf = stk2.nextToken();
            dim = replaceSeparator(dim_buf,
                                   new String( new char[] {
                                   (char)1, (char)
                                   1}),
                                   "::");
            String mem = replaceSeparator(stk2.nextToken(),
                                          new String( new char[] {
                                          (char)1, (char)
                                          1}),
                                          "::");
            String hierarchyID = replaceSeparator(stk2.nextToken(),
                                                  new String( new char[] {
                                                  (char)1, (char)
                                                  1}),
                                                  "::");
            // getDimMemberPairs writes "null" for a member with a level but no hierarchy
            if (hierarchyID.equals("null"))
              hierarchyID = null;
            String levelName = replaceSeparator(stk2.nextToken(),
                                                new String( new char[] {
                                                (char)1, (char)
                                                1}),
                                                "::");
            OlapQDRMember olapDimMember = new OlapQDRMember(mem, hierarchyID, levelName);
            addDimMemberPair(dim, olapDimMember);
          }
        }
      }
    }
  }

  public String getDimMemberPairs() {
    if (isDimensionOnlyQDR()) {
      return (String)m_dimensions.elementAt(0);
    } else {
      boolean firstTime = true;
      StringBuffer results = new StringBuffer();
      Enumeration dims = m_dimensions.elements();
      Enumeration members = m_members.elements();
      while (dims.hasMoreElements()) {
        String dimName = (String)dims.nextElement();
        Object element = members.nextElement();
        if (element != null) {
          OlapQDRMember member = (OlapQDRMember)element;
          if (member.getType() == QDRMember.FIXED) {
            Object data = null;
            data = member.getData();
            Object hierarchy = null;
            hierarchy = member.getHierarchy();
            Object level = null;
            level = member.getLevel();
            if (data != null) {
              if (!firstTime) {
                results.append(";");
              }
              results.append(dimName);
              results.append(":");
              results.append(data.toString());

              if (hierarchy != null) {
                results.append(":");
                results.append(hierarchy.toString());
                if (level != null) {
                  results.append(":");
                  results.append(level.toString());
                }
              } else {
                if (level != null) {
                  // "null" holds the hierarchy's place: setDimMemberPairs reads "::" as part of a name
                  results.append(":null:");
                  results.append(level.toString());
                }
              }
            }
          }
        }
        firstTime =
            false;
      }
      return results.toString();
    }
  }




  public void addDimMemberPair(String dimName, String memberName) {
    OlapQDRMember member = null;
    if (memberName != null) {
      member = new OlapQDRMember(memberName);
    } else {
      member = m_memberVaries;
    }
    addDimMemberPair(dimName, member);
  }

  public void addDimMemberPair(String dimName, OlapQDRMember member) {
    addDimMemberPair(dimName, member, true);
  }

  public void addIncrementalDimMemberPair(String dimName,
                                          OlapQDRMember member) {
    addDimMemberPair(dimName, member, false);
  }

  private void addDimMemberPair(String dimName, OlapQDRMember member,
                                boolean replaceDimensionOnly) {
    if (dimName == null)
      return;
    if (member == null)
      member = m_memberVaries;
    if (replaceDimensionOnly && isDimensionOnlyQDR()) {
      m_dimensions.setElementAt(dimName, 0);
    } else {
      int index = m_dimensions.indexOf(dimName);
      if (index >= 0) {
        m_members.setElementAt(member, index);
      } else {
        m_dimensions.addElement(dimName);
        m_members.addElement(member);
      }
    }
  }

  public void addDimMemberPair(String dimName, String memberName,
                               String hierarchyID, String levelName) {
    OlapQDRMember member = null;
    if (memberName != null) {
      member = new OlapQDRMember(memberName, hierarchyID, levelName);
    } else {
      member = m_memberVaries;
    }
    addDimMemberPair(dimName, member);
  }

  public Vector getAsymmetricDimensions(String dimName) {
    Vector vAsymDims = new Vector();
    Enumeration enume = getDimensions();
    while (enume.hasMoreElements()) {
      String dimToTest = (String)enume.nextElement();
      if (!dimToTest.equals(dimName) &&
          (getDimMember(dimToTest)).getType() == QDRMember.VARIES &&
          !vAsymDims.contains(dimToTest)) {
        vAsymDims.add(dimToTest);
      }
    }
    return vAsymDims;
  }

  static protected boolean contains(OlapQDR qdr1, OlapQDR qdr2,
                                    Comparison comparison) {
    if ((qdr1 == null) || (qdr2 == null)) {
      return false;
    }
    if (qdr1.size() == 0) {
      return true;
    }
    Enumeration enume = qdr1.getDimensions();
    OlapQDRMember value = null;
    for (int i = 0; enume.hasMoreElements(); i++) {
      value = (OlapQDRMember)qdr1.m_members.elementAt(i);
      if (value.contains((OlapQDRMember)qdr2.getDimMember((String)enume.
              nextElement()), comparison) == false) {
        return false;
      }
    }
    return true;
  }


  public boolean isDimensionOnlyQDR() {
    return size() == 1 && m_members.elementAt(0).equals(m_memberVaries);
  }

  /**
   * A test for equality.
   * @param qdr <b>OlapQDR</b> that this <b>OlapQDR</b> is to be compared with.
   * @param comparison The value matching criteria for this test.
   * @return <B>true</B> if each <b>QDRMember</b> of this <b>OlapQDR</b> and of
   * <B>qdr</B> is contained in the matching member of the other one.
   */
  public boolean equals(OlapQDR qdr, Comparison comparison) {
    if (qdr == null)
      return false;
    if (isDimensionOnlyQDR()) {
      return (qdr.isDimensionOnlyQDR()) &&
          (m_dimensions.elementAt(0).equals(qdr.m_dimensions.elementAt(0)));
    } else {
      return contains(this, qdr, comparison) && contains(qdr, this, comparison);
    }
  }

  public boolean equals(OlapQDR qdr) {
    return equals(qdr, null);
  }

  public boolean equals(Object obj, Comparison comparison) {
    if (obj == null || !(obj instanceof OlapQDR)) {
      return false;
    }
    return equals((OlapQDR)obj, comparison);
  }

  public boolean equals(Object obj) {
    return equals(obj, null);
  }


  public boolean isProperSupersetOf(OlapQDR qdr, Comparison comparison) {
    return contains(this, qdr, comparison) && !contains(qdr, this, comparison);
  }

  public boolean isProperSupersetOf(OlapQDR qdr) {
    throw new IllegalArgumentException();
  }

  public boolean isProperSubsetOf(OlapQDR qdr, Comparison comparison) {
      return contains(qdr, this, comparison) && !contains(this, qdr, comparison);
  }

  public boolean isProperSubsetOf(OlapQDR qdr) {
      throw new IllegalArgumentException();
  }

public boolean isSubsetOf(OlapQDR qdr, Comparison comparison){
    return contains(qdr, this, comparison);
  }

  public boolean isSubsetOf(OlapQDR qdr) {
      throw new IllegalArgumentException();
  }

public boolean isSupersetOf(OlapQDR qdr, Comparison comparison){
        return contains(this, qdr, comparison);
}

public boolean isSupersetOf(OlapQDR qdr) {
      throw new IllegalArgumentException();
  }

  static public final String XML_NAME_OLAP = "OlapQDR";
  static private final String MEASURE_DIM_NAME_PROPERTY = "MeasureDimName";
  static private final String DIM_MEMBER_PAIR_PROPERTY = "DimMemberPair";
  static private final String DIMENSION_PROPERTY = "Dimension";
  static private final String MEMBER_PROPERTY = "Member";
  static private final String TARGET_PROPERTY = "QDRTarget";

  public String getTagName() {
    return XML_NAME_OLAP;
  }

  public Object getXML(XMLContext context) {
    ContainerNode objNode = null;
    String measDimName = null;
    if (context != null) {
      ObjectScope scope = context.getScope();
      if (scope != null) {
        IDResolver resolver;
        resolver = (IDResolver)scope.getObject("PersistableIDResolver");
        Boolean bProp = (Boolean)scope.getObject("allProperties");
        if (bProp != null) {
          bProp.booleanValue();
        }
        measDimName = (String)scope.getObject("MeasDimName");
      }
    }
    objNode = new ContainerNode(XML_NAME_OLAP);
    objNode.addProperty(MEASURE_DIM_NAME_PROPERTY, getMeasureDim());
    for (Enumeration e = getDimensions(); e.hasMoreElements();) {
      ObjectNode pairNode = new ObjectNode(DIM_MEMBER_PAIR_PROPERTY);
      String dimName = (String)e.nextElement();
      pairNode.addProperty(DIMENSION_PROPERTY, dimName);
      OlapQDRMember member = (OlapQDRMember)getDimMember(dimName);
      ContainerNode memberNode = null;
      if (member != null) {
        memberNode = (ContainerNode)member.getXML(context);
        pairNode.addContainer(memberNode);
      }
      objNode.addContainedObject(pairNode);
    }
    if (measDimName == null)
      measDimName = m_measureDim;
    Vector measures;
    measures = getQDRMeasures(measDimName, context);
    PersistableUtilities.setDependentID(context,
                                         measures, false, null);
    QDRMember target = getTarget();
    if (target != null) {
      OlapQDRMember olapTarget = target instanceof OlapQDRMember ? (OlapQDRMember)target :
        new OlapQDRMember(target.getType(), target.getData(), null, null);
      ObjectNode targetNode = new ObjectNode(TARGET_PROPERTY);
      targetNode.addContainer((ContainerNode)olapTarget.getXML(context));
      objNode.addContainedObject(targetNode);
    }
    return objNode;
  }

  public void setXML(XMLContext context, Object xmlObject) {
    ContainerNode objNode = (ContainerNode)xmlObject;
    try {
      m_measureDim = objNode.getPropertyValueAsString(MEASURE_DIM_NAME_PROPERTY);
      for (Enumeration e =
             objNode.getContainedObject(DIM_MEMBER_PAIR_PROPERTY);
           e.hasMoreElements(); ) {
        ObjectNode pairNode = (ObjectNode)e.nextElement();
        String pair = pairNode.getPropertyValueAsString(DIMENSION_PROPERTY);
        ContainerNode memberNode = null;
        memberNode = pairNode.getContainer("OlapQDRMember");
        if(memberNode==null)
        memberNode = pairNode.getContainer("ListOlapQDRMember");
        if(memberNode != null){
           OlapQDRMember mem = new OlapQDRMember();
           mem.setXML(context, memberNode);
           addDimMemberPair(pair, mem);
         }
      }
      String measDimName =
          PersistableUtilities.getMeasureDimName(context);
      if (measDimName == null)
        measDimName = m_measureDim;
      Vector measures =
        PersistableUtilities.getDependentID(context, getQDRMeasures(measDimName, context),
                                       false, null);
      if (measures != null)
        setQDRMeasures(measDimName, measures, context);
      Enumeration targets = objNode.getContainedObject(TARGET_PROPERTY);
      if (targets != null && targets.hasMoreElements()) {
        OlapQDRMember member = new OlapQDRMember();
        member.setXML(context,
                        ((ObjectNode)targets.nextElement()).getContainer("OlapQDRMember"));
        setTarget(member);
      } else {
        setTarget(null);
      }
    } catch (NoSuchPropertyException ex) {
      ex.printStackTrace();
    }
  }

  public QDR makeQDR() {
    QDR qdr = new QDR();
    qdr.setMeasureDim(m_measureDim);
    for (Enumeration enumer = m_dimensions.elements();
         enumer.hasMoreElements(); ) {
      String dimName = (String)enumer.nextElement();
      qdr.addDimMemberPair(dimName, getDimMember(dimName));
    }
    if(getTarget() != null)
    qdr.setTarget(new QDRMember(getTarget().getType(),getTarget().getData()));
    return qdr;
  }

  protected OlapQDRMember m_target;
  //variable which stores the special member object
  //i.e. "Member Varies"
  protected OlapQDRMember m_memberVaries = new OlapQDRMember(QDRMember.VARIES);

  /** Whether every dimension this QDR names is also named by the other one. */
  public boolean isDimensionSubsetOf(OlapQDR qdr) {
    if (qdr == null)
      return false;
    java.util.Vector others = new java.util.Vector();
    for (java.util.Enumeration e = qdr.getDimensions(); e != null && e.hasMoreElements();)
      others.addElement(e.nextElement());
    for (java.util.Enumeration e = getDimensions(); e != null && e.hasMoreElements();)
      if (!others.contains(e.nextElement()))
        return false;
    return true;
  }
}
