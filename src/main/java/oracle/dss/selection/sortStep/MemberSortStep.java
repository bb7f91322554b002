/*
 * Describes a selection step that moves a group of members of one dimension to the first or last
 * position, or before or after a reference member. The members to move live in a MemberStep; the
 * move type, reference member and its level are plain fields, and each setter fires a property
 * change through the inherited m_propSupport. The step is saved two ways: getXML and setXML write
 * named properties with the move type spelled as a string, while getState and setState use short
 * keys with the move type as an int. Rename and dependency methods keep the reference member and
 * moved members in step with the rest of the selection.
 */
package oracle.dss.selection.sortStep;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public class MemberSortStep extends Step {

  /**
   * Move type codes 0 to 3, the only values setMoveType accepts; a new step keeps the int default
   * 0, which is FIRST.
   */
  public static final int FIRST = 0;
  public static final int LAST = 1;
  public static final int BEFORE = 2;
  public static final int AFTER = 3;

  /**
   * Returned by getViewClassName.
   */
  private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.MemberSortStepView";

  /**
   * Passed to _getEvaluatorClass by getEvaluatorClass.
   */
  private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.MemberSortStepEvaluator";

  private static final String XML_NAME = "MemberSortStep";

  /**
   * These names serve both as property change event names and as XML property names;
   * MEMBERS_TO_MOVE also names the XML container and MEMBER_TO_MOVE each entry inside it.
   */
  private static final String MEMBER_TO_MOVE_PROPERTY = "MemberToMove";
  private static final String MEMBERS_TO_MOVE_PROPERTY = "MembersToMove";
  private static final String MOVE_TYPE_PROPERTY = "MoveType";
  private static final String REF_MEMBER_PROPERTY = "RefMember";
  private static final String REF_MEMBER_LEVEL_PROPERTY = "RefMemberLevel";

  /**
   * XML spellings of the move types, mapped by convertTypeIntToString and convertTypeStringToInt.
   */
  private static final String XML_FIRST = "FIRST";
  private static final String XML_LAST = "LAST";
  private static final String XML_BEFORE = "BEFORE";
  private static final String XML_AFTER = "AFTER";

  private MemberStep m_membersToMove;
  private String m_strRefMember;
  private String m_strRefMemberLevel;
  private int m_intMoveType;

  public MemberSortStep() {
    super();
  }

  public MemberSortStep(String dim) {
    super(dim);
  }

  /**
   * setMembersToMove runs first so the hierarchy is taken from the member step; setMoveType throws
   * for a code outside 0 to 3, before the reference member is set.
   */
  public MemberSortStep(String dim, MemberStep moveMembers, int moveType, String refMember) throws InvalidStepArgException {
    super(dim);

    setMembersToMove(moveMembers);
    setMoveType(moveType);
    setRefMember(refMember);
  }

  public MemberSortStep(String dim, MemberStep moveMembers, int moveType, String refMember, String refLevel) throws InvalidStepArgException {
    super(dim);

    setMembersToMove(moveMembers);
    setMoveType(moveType);
    setRefMember(refMember);
    setRefMemberLevel(refLevel);
  }

  /**
   * Returns null when no members to move are set or the dimension differs; otherwise the member
   * step supplies the IDs.
   */
  public Vector getDependentIDs(String checkDim) {

    if(m_membersToMove==null || ! getDimension().equals(checkDim))
      return null;

    return(m_membersToMove.getDependentIDs(checkDim));
  }

  /**
   * In the same two cases the given vector is handed back unchanged instead of being passed to the
   * member step.
   */
  public Vector setDependentIDs(String checkDim, Vector checkDepIDs) {

    if(m_membersToMove==null || ! getDimension().equals(checkDim))
      return(checkDepIDs);

    return(m_membersToMove.setDependentIDs(checkDim, checkDepIDs));
  }


  /**
   * Returns this class name as an error marker when the hierarchy has levels and a reference
   * member is set without its level; a null info, a levelless hierarchy or an unset reference
   * member gives null.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo info) throws SelectionException {
    String errorClass = null;
    if (info != null && info.hasLevels(getHierarchy())) {
      if ((m_strRefMember != null) && (m_strRefMemberLevel == null)) {
        errorClass = getClass().getName();
      }
    }
    return errorClass; 
  }
  
  public Vector getMemberDependencies() {
    Vector v = super.getMemberDependencies();
    // The members to move are included only when they are set.
    if (m_membersToMove != null)
      v = includeMemberDependencies(m_membersToMove.getMembers(),getDimension(),v); //$JL-I18N$
    // The reference member is recorded as dimension, colon, member, e.g. dimension Geog and member
    // Boston give "Geog:Boston", and is added only if not already listed.
    if (m_strRefMember != null) {
      String memberName = new StringBuffer(String.valueOf(getDimension())) //$JL-I18N$ //$JL-SQL$
                                  .append(":").append(m_strRefMember).toString();
      if (!v.contains(memberName)) {
        v.addElement(memberName);
      }
    }
    return v;
  }


  public void replaceDimensionMembers(Vector dim, Vector onames, Vector nnames) {
    //call the super
    super.replaceDimensionMembers(dim,onames,nnames);

    //change the members to move, when they are set
    if (m_membersToMove != null)
      replaceDimensionMembers(m_membersToMove.getMembers(),getDimension(),
        dim,onames,nnames);

    //change refMember
    if (m_strRefMember == null) {
      return;
    }

    // dim, onames and nnames are parallel by index; the first entry whose old name equals the
    // reference member and whose dimension equals this step's dimension supplies the new name,
    // e.g. index 2 with old "Boston" gives nnames element 2.
    for (int i=0;i<onames.size();i++) {
      if (onames.elementAt(i).equals(m_strRefMember) &&
          dim.elementAt(i).equals(getDimension())) {
        m_strRefMember = (String) nnames.elementAt(i);
        break;
      }
    }

  }


  /**
   * Two steps match only if the base step matches and the move type, member step, reference member
   * and level all match, with Utility.compareObj used for the possibly null fields.
   */
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof MemberSortStep)) {
      return false;
    }
    MemberSortStep ms = (MemberSortStep) obj;
    return  super.equals(obj) && this.m_intMoveType == ms.m_intMoveType &&
       Utility.compareObj(this.m_membersToMove,ms.m_membersToMove) &&
       Utility.compareObj(this.m_strRefMember,ms.m_strRefMember) &&
       Utility.compareObj(this.m_strRefMemberLevel,ms.m_strRefMemberLevel);
  }

  /**
   * The base state is copied before the cast, so a source of another class still copies the base
   * fields and then returns after printing the cast failure.
   */
  public void copyFrom(Step copyStep) {
    super.copyFrom(copyStep);

    MemberSortStep source = null;
    try {
      source = (MemberSortStep) copyStep;
    } catch (ClassCastException cce) {
      cce.printStackTrace();
    }

    if (source == null) {
      return;
    }

    // Do a "shallow" copy
    try {
      // The same MemberStep instance ends up shared with the source. Because setMembersToMove sets
      // its action to SELECT and reads its hierarchy, the source's member step is changed as well.
      setMembersToMove(source.getMembersToMove());
      // If the source's move type is rejected, the exception skips copying the reference member
      // and its level.
      setMoveType(source.getMoveType());
      setRefMember(source.getRefMember());
      setRefMemberLevel(source.getRefMemberLevel());
    } catch (InvalidStepArgException isae) {
      isae.printStackTrace();
    }
  }


  /**
   * The "Move type: " label is added only when members to move are set, yet the type name is
   * appended in every case, and any code outside 0 to 3 prints as "Invalid".
   */
  public String toString() {
    //just pass the buck for the first part
    String str = super.toString();

    if (m_membersToMove != null) {
      // The member step is given this step's printer so its own text uses the same metadata names.
      m_membersToMove.setMetadataPrinter(getMetadataPrinter());
      str = new StringBuffer(String.valueOf(str)).append("\nMove members: ")
                    .append(m_membersToMove).toString(); //$JL-I18N$ //$JL-SQL$
      str = new StringBuffer(String.valueOf(str)).append("\nMove type: ")
                    .toString(); //$JL-I18N$ //$JL-SQL$
    }
    switch (m_intMoveType) {
    case FIRST:
      str = new StringBuffer(String.valueOf(str)).append("First").toString(); //$JL-I18N$ //$JL-SQL$
      break;
    case LAST:
      str = new StringBuffer(String.valueOf(str)).append("Last").toString(); //$JL-I18N$ //$JL-SQL$
      break;
    case BEFORE:
      str = new StringBuffer(String.valueOf(str)).append("Before").toString(); //$JL-I18N$ //$JL-SQL$
      break;
    case AFTER:
      str = new StringBuffer(String.valueOf(str)).append("After").toString(); //$JL-I18N$ //$JL-SQL$
      break;
    default:
      str = new StringBuffer(String.valueOf(str)).append("Invalid").toString(); //$JL-I18N$ //$JL-SQL$
    }

    // The reference member is resolved through the metadata printer with the "value" type; the
    // level is printed raw and only when set.
    str = new StringBuffer(String.valueOf(str)).append("; Reference member: ")
                  .append(getMetadataPrinter().getMetadataName(m_strRefMember, "value")).toString(); //$JL-I18N$ ;$JL-SQL$
    if (m_strRefMemberLevel != null) {
      str = new StringBuffer(String.valueOf(str)).append("; Reference member level: ")
                    .append( m_strRefMemberLevel).toString(); //$JL-I18N$ ;$JL-SQL$
    }

    return  str;
  }

  /**
   * State name of this step, returned by getStateName; the keys below hold the reference member,
   * its level and the move type in getState and setState.
   */
  public static final String STEP_STATE = "MS";

  private static final String REF_MEMBER_STATE = "R"; //$JL-I18N$
  private static final String REF_MEMBER_LEVEL_STATE = "RL"; //$JL-I18N$
  private static final String MOVE_TYPE_STATE = "T"; //$JL-I18N$

  ///////////////////////////////////////////////////////////////////////////

  public void setMembersToMove(MemberStep membersToMove) {
    // The previous value is kept for the event, which fires even when the new value is null.
    MemberStep old = m_membersToMove;
    m_membersToMove = membersToMove;

    if (m_membersToMove!=null) {
      try {
        // The member step is always forced to the SELECT action. Any rejection is ignored, and this step
        // then takes on the member step's hierarchy.
        m_membersToMove.setAction(Step.SELECT);

      } catch (InvalidStepArgException isae) {

      }
      setHierarchy(m_membersToMove.getHierarchy());
    }

    m_propSupport.firePropertyChange(MEMBERS_TO_MOVE_PROPERTY,
                                     old,
                                     m_membersToMove);
  }

  public MemberStep getMembersToMove() {
    return  m_membersToMove;
  }

  /**
   * A rejected code throws before the field changes, so the old move type stays and no event
   * fires.
   */
  public void setMoveType(int moveType) throws InvalidStepArgException {

    if (moveType != FIRST && moveType != LAST && moveType != BEFORE && moveType != AFTER) {
      throw (new InvalidStepArgException(Integer.toString(moveType), "setMoveType", this)); //$JL-EXC$
    }
    // The int values are boxed because the change event carries objects.
    Integer old = new Integer(m_intMoveType);
    m_intMoveType = moveType;
    m_propSupport.firePropertyChange(MOVE_TYPE_PROPERTY,
                                     old,
                                     new Integer(m_intMoveType));
  }

  public int getMoveType() {
    return  m_intMoveType;
  }

  /**
   * No check is made here; null clears the reference member.
   */
  public void setRefMember(String refMember) {
    String old = m_strRefMember;
    m_strRefMember = refMember;
    m_propSupport.firePropertyChange(REF_MEMBER_PROPERTY, old, m_strRefMember);
  }

  public String getRefMember() {
    return  m_strRefMember;
  }

  public void setRefMemberLevel(String refMemberLevel) {
    String old = m_strRefMemberLevel;
    m_strRefMemberLevel = refMemberLevel;
    m_propSupport.firePropertyChange( REF_MEMBER_LEVEL_PROPERTY,old,m_strRefMemberLevel);
  }

  public String getRefMemberLevel() {
    return m_strRefMemberLevel;
  }

  public String getViewClassName() {
    return( VIEW_CLASS_NAME );
  }

  public Class getEvaluatorClass() throws SelectionException {
    return( _getEvaluatorClass( EVALUATOR_CLASS_NAME ) );
  }

  /////////////////////////////////////////////////////////////////////////

  public Object getXML(XMLContext context) {
    ObjectNode node = (ObjectNode) super.getXML(context);


    // The container is empty when no members to move are set. Each member is written as its own
    // MemberToMove property inside one MembersToMove container.
    Vector members = getMembersToMove() == null ? null : getMembersToMove().getMembers();
    String name = null;
    ContainerNode contain = new ContainerNode(MEMBERS_TO_MOVE_PROPERTY);
    if (members != null) {
      Enumeration e = members.elements();
      while (e.hasMoreElements()) {
        name = (String) e.nextElement();
        contain.addContainedObject( new PropertyNode (MEMBER_TO_MOVE_PROPERTY, name));
      }
    }
    node.addContainer(contain);

    //move type

    node.addProperty(MOVE_TYPE_PROPERTY, convertTypeIntToString(getMoveType() ));

    //reference member

    node.addProperty(REF_MEMBER_PROPERTY, //$JL-I18N$
       getRefMember());

    // The level is written even when it is null.
    node.addProperty(REF_MEMBER_LEVEL_PROPERTY,getRefMemberLevel());
    
    return  node;
  }

  public void setXML(XMLContext context, Object obj) {

    super.setXML(context,obj);
    ObjectNode onode = (ObjectNode) obj ;

    try {
      ContainerNode cn = onode.getContainer(MEMBERS_TO_MOVE_PROPERTY);
      if (cn != null) {
        // The field is assigned directly, bypassing setMembersToMove, so the SELECT action is not
        // forced and no event fires; the member step takes this step's dimension and hierarchy
        // instead.
        m_membersToMove = new MemberStep(getDimension());
        m_membersToMove.setHierarchy(getHierarchy());

        Enumeration ennum = cn.getPropertyNodes( MEMBER_TO_MOVE_PROPERTY );
        while (ennum.hasMoreElements()) {
          PropertyNode pn = (PropertyNode) ennum.nextElement();
          String nameOfMember = pn.getValueAsString();
          m_membersToMove.addMember(nameOfMember);
        }
      }

      try {

        // An unknown name converts to -1, which setMoveType rejects; the trace is printed and the
        // previous move type is kept.
        setMoveType(convertTypeStringToInt(onode.getPropertyValueAsString(MOVE_TYPE_PROPERTY)));
      } catch (InvalidStepArgException isae) {
        isae.printStackTrace();
      }

      // A missing MoveType or RefMember property jumps to the outer catch, so every later property
      // is skipped, while a missing level alone is tolerated.
      setRefMember(Selection.getXMLStringProperty(onode.getPropertyValueAsString(REF_MEMBER_PROPERTY)));
      
      try {
          setRefMemberLevel(Selection.getXMLStringProperty(onode.getPropertyValueAsString(REF_MEMBER_LEVEL_PROPERTY)));
      } catch (NoSuchPropertyException p)
      {
          //do nothing
      }

    } catch (NoSuchPropertyException nspe) {
      nspe.printStackTrace();
    }


  }

  public String getTagName() {
    return  XML_NAME;
  }

  ////////////////////////////////////////////////////////////////////////

  protected String convertTypeIntToString(int type) {
    // Any code outside 0 to 3 falls back to "FIRST".
    String typeString = XML_FIRST; //default

    switch (type) {
    case FIRST:
      typeString = XML_FIRST;
      break;
    case LAST:
      typeString = XML_LAST;
      break;
    case BEFORE:
      typeString = XML_BEFORE;
      break;
    case AFTER:
      typeString = XML_AFTER;
      break;
    }
    return  typeString;
  }

  /**
   * An unrecognised string returns -1; the string must be non-null because equals is called on it.
   */
  protected int convertTypeStringToInt(String typeString) {
    int type = -1;
    if (typeString.equals(XML_FIRST)) {
      type = FIRST;
    } else if (typeString.equals(XML_LAST)) {
      type = LAST;
    } else if (typeString.equals(XML_BEFORE)) {
      type = BEFORE;
    } else if (typeString.equals(XML_AFTER)) {
      type = AFTER;
    }
    return  type;
  }

  /**
   * A member step is created from this step's dimension and hierarchy when none exists, so after
   * this call the members to move are never null, even if the state holds no member step state.
   */
  public void setState(ObjectNode state) {
    super.setState(state);

  	if( m_membersToMove == null ) {
	    m_membersToMove = new MemberStep( getDimension() );
	    m_membersToMove.setHierarchy(getHierarchy());
  	}
    // The nested state is looked up under the member step's own state name, matching how getState
    // adds it.
    ObjectNode child = state.getPropertyValueAsObjectNode(m_membersToMove.getStateName(),
                                  true);
    // getState writes no member step state when no members to move are set.
    if (child != null)
  	  m_membersToMove.setState(child);

    try {
  		setRefMember( Selection.getXMLStringProperty( state.getPropertyValueAsString( REF_MEMBER_STATE ) ) );
  	} catch( NoSuchPropertyException e ) {
  	}

    try {
        setRefMemberLevel( Selection.getXMLStringProperty( state.getPropertyValueAsString( REF_MEMBER_LEVEL_STATE ) ) );
    } catch( NoSuchPropertyException e ) {
    }

  	// A missing or invalid move type leaves the current one in place; the reference member and
  	// level are read independently, so each one missing is skipped on its own.
  	try {
  		setMoveType( state.getPropertyValueAsInteger( MOVE_TYPE_STATE ) );
  	} catch( NoSuchPropertyException e ) {
      // Do not set move type
  	} catch (InvalidStepArgException isae) {
      // Do not set move type
    }
  }

  /**
   * The member step state is added only when both the step and its state exist; the reference
   * member and level are written even when null, and the move type as its int code.
   */
  public ObjectNode getState() {
    ObjectNode state = super.getState();

    ObjectNode ms = null;
    if (m_membersToMove != null &&
      (ms = m_membersToMove.getState())!=null) {
       state.addProperty(ms);
    }

    state.addProperty( REF_MEMBER_STATE, m_strRefMember );
    state.addProperty( REF_MEMBER_LEVEL_STATE, m_strRefMemberLevel );
    state.addProperty( MOVE_TYPE_STATE, m_intMoveType );

    return( state );
  }

  public String getStateName() {
    return( STEP_STATE );
  }

}
