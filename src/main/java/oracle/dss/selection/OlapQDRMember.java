package oracle.dss.selection;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.metadataUtil.Comparison;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.PropertyNode;

/**
 * A QDR member that also carries a hierarchy and a level. For a FIXED member each is a single
 * String. For a LIST member each is a Vector of Strings, parallel to the data Vector, so element j
 * of each describes the same list entry.
 */
public class OlapQDRMember extends QDRMember {

	/**
	 * Constructor for OlapQDRMember.
	 */
	public OlapQDRMember() {
		super();
	} // end constructor
  
	/**
	 * Constructor for OlapQDRMember.
	 */
	public OlapQDRMember(int m) {
		super(m);
	} // end constructor

	/**
	 * Constructor for OlapQDRMember.
	 */
	public OlapQDRMember(String dataName) {
		super(dataName);
    } // end constructor
  
	/**
	 * Constructor for OlapQDRMember.
	 */
	public OlapQDRMember(
		int m,
		Object dataName,
		Object hierName,
		Object levelName) {
			
		super(m, dataName);
		setHierarchy(hierName);
		setLevel(levelName);
	} // end constructor
  
	/**
	 * Constructor for OlapQDRMember.
	 */
	public OlapQDRMember(
		String dataName,
		String hierName,
		String levelName) {
			
		super(dataName);
		setHierarchy(hierName);
		setLevel(levelName);
	} // end constructor
  
	/**
	 * hashCode
	 */
	public int hashCode() {
		// Hashtable requires that the same code is generated for
		// two objects that return true from equals()
		// so include m_hier & m_level when comparing two
		// elements for equality
		int iRet = super.hashCode();
		// Only String hierarchy and level values add to the code. Vector values add nothing, so
		// two list members with equal base data hash alike whatever their hierarchies and levels.
		if (m_hier instanceof String)
			iRet += m_hier.hashCode();
		if (m_level instanceof String)
			iRet += m_level.hashCode();
		return iRet;
	}
  
	/**
	 * Clone this member.
	 * @return Clone of this member.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields by reference. The Vectors are cloned so the copy gets its
		// own lists, while the String elements stay shared.
		OlapQDRMember clone = (OlapQDRMember) super.clone();
		if (m_hier != null && m_hier instanceof Vector)
			clone.setHierarchy(((Vector) m_hier).clone());
		if (m_level != null && m_level instanceof Vector)
			clone.setLevel(((Vector) m_level).clone());
		return clone;
	}

	/**
	 * Is the member the same as this?
	 * @param o Object to check.
	 * @param comparison	Used to determine if two level IDs are equivalent.
	 * @return true is the same.
	 */
	public boolean equals(OlapQDRMember o, Comparison comparison) {
		// Hierarchies are always compared plainly. If they match, levels are compared plainly too.
		// Only when the hierarchies differ are the levels compared through the given comparison.
		if (super.equals(o))
			return comparePieces(getHierarchy(), o.getHierarchy(), null) == true ?
				comparePieces(getLevel(), o.getLevel(), null) :
				comparePieces(getLevel(), o.getLevel(), comparison);
		return false;
	}
  
	/**
	 * Check the hierarchy and level properties for this member. 
	 * If a member's type is fixed and it contains a hierarchy,
	 * check to see if the level is specified.
	 * @param	metadataInfo	Used to access the levels for the hierarchy. 
	 * @return	An error message if the level is required and isn't set.
	 */
	public String areMemberLevelPropertiesSet(MetadataInfo metadataInfo)
		throws SelectionException {
		// Only a String hierarchy is checked. With a Vector hierarchy or a null metadataInfo this
		// returns null, as if the properties were set.
		Object hier = getHierarchy();
		if (hier instanceof String) {
			if (metadataInfo != null && metadataInfo.hasLevels((String) hier)) {
				if (getLevel() == null)
					return this.getClass().getName()
						+ ": Hierarchy = "
						+ (String) hier;
			}
		}
		return null;
	}
	
	protected boolean comparePieces(Object thisObj, Object otherObj, Comparison comparison)
	{
		// Two nulls are equal and one null is not. Vectors are compared only when this member is a
		// LIST.
		if(thisObj == null && otherObj == null)
			return true;
		else if(thisObj == null || otherObj == null)
			return false;
		else
		{
			if(comparison == null)
			{
				if(thisObj.equals(otherObj))
					return true;
			}
			else
			{
				// With a comparison, only String pairs can match here, and only by level-ID
				// equivalence.
				if(thisObj instanceof String &&
					otherObj instanceof String &&
					comparison.areLevelIDsEquivalent((String)thisObj, (String)otherObj))
						return true;
			}
			if(getType() == QDRMember.LIST &&
				thisObj instanceof Vector &&
				otherObj instanceof Vector)
			{
				Vector vThis = (Vector)thisObj;
				Vector vOther = (Vector)otherObj;
				if(comparison == null)
				{
					return vThis.size() == vOther.size() &&
						oracle.dss.util.Utility.contains(vThis, vOther);
				}
				else
					return contains(vThis, vOther, comparison);
			}
		}
		return false;
	}
	
	protected boolean contains(Vector vThis, Vector vOther, Comparison comparison)
	{
		// Sizes must match, and each element of vOther must be found in vThis by equals or by
		// level-ID equivalence, in any order. Duplicates are not counted, so [a, b] accepts [a, a].
		// Elements must be Strings, or the cast throws ClassCastException.
		int sizeThis = vThis.size();
		int sizeOther = vOther.size();
		if(sizeThis == sizeOther)
		{
			Enumeration thisElements = vThis.elements();
			Enumeration otherElements = vOther.elements();
			String thisElement = null;
			String otherElement = null;
			
			while(otherElements.hasMoreElements())
			{
				otherElement = (String)otherElements.nextElement();
				boolean found = vThis.contains(otherElement);
				thisElements = vThis.elements();
				while(!found && otherElement != null && thisElements.hasMoreElements())
				{
					thisElement = (String)thisElements.nextElement();
					found = thisElement != null && comparison.areLevelIDsEquivalent(thisElement, otherElement);
				}
				if(!found)
					return false;
			}
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Does the member contain this member?
	 * @param QDRMember o - Object to check.
	 */
	public boolean contains(OlapQDRMember o, Comparison comparison) {
		int i;
		// A VARIES member contains everything, even a null member.
		if (getType() == VARIES)
			return true;
		if (o == null)
			return false;
		if (equals(o, comparison))
			return true;
			
		int otype = o.getType();
			
		// Hierarchy and level are cast to Vector here. A LIST member with a String hierarchy or
		// level throws ClassCastException. Both Vectors must be at least as long as the data
		// Vector once the loops below index them.
		if (getType() == LIST && getData() instanceof Vector) {
			Vector vData = (Vector) getData();
			Vector vHier = (Vector) getHierarchy();
			Vector vLevel = (Vector) getLevel();
	  
			Object oData = o.getData();
			// With no data on either side this falls through to return false.
			if (oData != null && vData != null)
				if (otype == FIXED) {
					// search for the member
					i = vData.size();
					for (int j = 0; j < i; j++)
						if (o.equals(
							new OlapQDRMember(
								(String) vData.elementAt(j),
								(String) vHier.elementAt(j),
								(String) vLevel.elementAt(j)),
							comparison))
									return true;
					return false;
				} else
					if (otype == LIST && oData instanceof Vector) {
						Vector vMData = (Vector) oData;
						// Every entry of the other list must be contained in this member. An empty
						// other list therefore yields true.
						i = vMData.size(); // thermometer size
						for (int j = 0; j < i; j++) {
							// go through all the elements of the thermometer
							if (!contains(
								new OlapQDRMember(
									(String) vMData.elementAt(j),
									(String) ((Vector) o.getHierarchy())
										.elementAt(
										j),
									(String) ((Vector) o.getLevel())
										.elementAt(
										j)),
								comparison))
										return false; // if any elements are not included, return false
						}
						return true;
					} else
						return false;
		}
		return false;
    }

  // end contains
						
	/**
	 * Is the object the same as this?
	 * @param Object o Object to check.
	 * @return true is the same.
	 */
	public boolean equals(Object o, Comparison comparison) {
		if (o instanceof OlapQDRMember)
			return equals((OlapQDRMember) o, comparison);
		else
			return false;
	}

	/**
	 * toString 
	 * @return  String  
	 *
	 */
	public String toString() {
		String oRet = "";
		switch (getType()) {
			case LIST :
			case FIXED :
				if (getData() != null)
					oRet += getMetadataPrinter().getMetadataName(getData().toString(),
					"value");
				break;
			case VARIES :
				oRet += XML_VARIES;
				break;
			case CURRENT :
				oRet += XML_CURRENT;
				break;
			default :
				break;
		}
		if (m_hier != null) {
			oRet += " | ";
			oRet += m_hier.toString();
		}
		if (m_level != null) {
			oRet += " | ";
			oRet += m_level.toString();
		}
		return oRet;
    }

	/**
	 * Get the metadata printer currently being used for this member.
	 * @return MetadataPrinter Metadata printer. 
	 */
	protected MetadataPrinter getMetadataPrinter()
	{
		// The field is transient and comes back null after deserialization, so a default printer
		// is created on demand.
		if(m_metadataPrinter == null)
			setMetadataPrinter(null);

		return m_metadataPrinter;
	}
	
	/**
	 * Set the metadata printer used for writing the levels and members
	 * of this Drill Member.
	 * @param MetadataPrinter Metadata printer to use. 
	 */
	public void setMetadataPrinter(MetadataPrinter metadataPrinter)
	{
		// Passing null restores the default printer rather than clearing it.
		if(metadataPrinter != null)
			m_metadataPrinter = metadataPrinter;
		else
			m_metadataPrinter = new DefaultMetadataPrinter();
	}
	
	/**
	 * Set the hierarchy name property. If a member's type is fixed,
	 * it can contain a specific hierarchy name. 
	 * @param hierarchyName - Hierarchy name to set.
	 */
	public void setHierarchy(Object hierarchyName) {
		m_hier = hierarchyName;
	}

	/**
	 * Get the hierarchy name property. If a member's type is fixed,
	 * it can contain a specific hierarchy name.
	 * @return String   Hierarchy name.
	 */
	public Object getHierarchy() {
		return m_hier;
	}

	/**
	 * Set the level name property. If a member's type is fixed,
	 * the member should contain a specific level name to use with the level
	 * object.
	 * @param String  Level name to set.
	 */
	public void setLevel(Object levelName) {
		m_level = levelName;
	}

	/**
	 * Get the level name property. If a member's type is fixed,
	 * a level name is specified.
	 * @return String   Level name.
	 */
	public Object getLevel() {
		return m_level;
	}

	/**
	 * getTagName - used in getXML method with ContainerNode.
	 * Please see the documentation for ContainerNode for 
	 * different ways you can access the value returned from a getTagName()
	 * method call.
	 *
	 * @return The tag name for a list member or for a single member.
	 */
	public String getTagName()
	{
		if (getType() == LIST)
			return XML_LIST_NAME_OLAP;
		else
			return XML_NAME_OLAP;
	}

	/**
	 * getXML - convert this member into an XML string.
	 * The format of the returned ContainerNode object is as follows:
	 * 
         * &lt;OlapQDRMember&gt;
	 *    &lt;MemberType&gt;[<i>FIXED, VARIES, CURRENT, or LIST</i>]&lt;/MemberType&gt;
	 *    &lt;Member&gt;<i>[member name]</i>&lt;/Member&gt;
	 *    &lt;Hierarchy&gt;<i>[hierarchy name]</i>&lt;/Hierarchy&gt;
	 *    &lt;Level&gt;</i>[level name]</i>&lt;/Level&gt;
         * &lt;/OlapQDRMember&gt;
	 * @param ctx The XMLContext from
	 * where the QDRMember is called.
	 * @return Object - a ContainerNode object that contains
	 * the various property nodes for getting the member's qualification
	 * definition as an XML object.
	 */
	public Object getXML(XMLContext ctx)
	{
		// Same choice of tag as getTagName.
		String tagName = (getType() == LIST) ? XML_LIST_NAME_OLAP : XML_NAME_OLAP;
		ContainerNode containerNode = new ContainerNode(tagName);
		containerNode.addProperty(TYPE_PROPERTY, convertTypeIntToString(getType()));
		if(getData() != null)
		{
			// A String is written as one Member property. A Vector becomes one Member node per
			// element, in order, which is the order setXML reads them back in.
			if(getData() instanceof String)
				containerNode.addProperty(MEMBER_PROPERTY, (String)getData(), false);
			else if(getData() instanceof Vector)
			{
				Vector content = (Vector) getData();
				Enumeration e = content.elements();
				String value = null;
				while (e.hasMoreElements())
				{
					value = (String) e.nextElement();
					containerNode.addContainedObject(new PropertyNode(MEMBER_PROPERTY, value));
				}
			}
		}
		if(m_hier != null)
		{
			if(m_hier instanceof String)
				containerNode.addProperty(HIERARCHY_PROPERTY, (String)m_hier, false);
			else if(m_hier instanceof Vector)
			{
				Vector content = (Vector) m_hier;
				Enumeration e = content.elements();
				String value = null;
				while (e.hasMoreElements())
				{
					value = (String) e.nextElement();
					containerNode.addContainedObject(new PropertyNode(HIERARCHY_PROPERTY, value));
				}
			}
		}
		if(m_level != null)
		{
			if(m_level instanceof String)
				containerNode.addProperty(LEVEL_PROPERTY, (String)m_level, false);
			else if(m_level instanceof Vector)
			{
				Vector content = (Vector) m_level;
				Enumeration e = content.elements();
				String value = null;
				while (e.hasMoreElements())
				{
					value = (String) e.nextElement();
					containerNode.addContainedObject(new PropertyNode(LEVEL_PROPERTY, value));
				}
			}
		}
		return containerNode;
	} // end getXML method

	/**
	 * setXML method
	 * @param  ctx  The XMLContext from where the member is restored.
	 * @param unknown oInputXML The XML object to convert to a OlapQDRMember.
	 */
	public void setXML(XMLContext ctx, Object oInputXML)
	{
		ContainerNode containerNode = (ContainerNode)oInputXML;

		// If MemberType is missing, setType is never called and the member keeps its current type.
		// That type still decides below whether hierarchy and level are read as one property or as
		// repeated nodes.
		int type = OlapQDRMember.FIXED;

		try
		{
			// An unknown type string maps to -1, and then neither the FIXED nor the LIST branch
			// restores data, hierarchy or level.
			type = convertTypeStringToInt(containerNode.getPropertyValueAsString(TYPE_PROPERTY));
			setType(type);
			if(type == QDRMember.FIXED)
			{
				String sMember = containerNode.getPropertyValueAsString(MEMBER_PROPERTY);
				setData(sMember);
			}
			else if (type == QDRMember.LIST) 
			{
				Vector data = new Vector();
				Enumeration numEnum = containerNode.getPropertyNodes(MEMBER_PROPERTY);
				PropertyNode propNode;
				while (numEnum.hasMoreElements())
				{
					propNode = (PropertyNode) numEnum.nextElement();
					data.addElement(propNode.getValueAsString());
				}
				// An empty list leaves the existing data unchanged.
				if(data.size() > 0)
					setData(data);
			}
			
		} // end try  
		catch (NoSuchPropertyException spe) {
     spe.printStackTrace();
		} // end catch
  
		if(getType() == QDRMember.FIXED)
		{
			try
			{
				String value = containerNode.getPropertyValueAsString(HIERARCHY_PROPERTY);
				setHierarchy(value);
			} // end try 
			catch (NoSuchPropertyException spe) {
				// no hierarchy stored; leave it unset
			} // end catch
		}
		else if (getType() == QDRMember.LIST) 
		{
			Vector data = new Vector();
			Enumeration numEnum = containerNode.getPropertyNodes(HIERARCHY_PROPERTY);
			if(numEnum != null)
			{
				PropertyNode propNode;
				while (numEnum.hasMoreElements())
				{
					propNode = (PropertyNode) numEnum.nextElement();
					data.addElement(propNode.getValueAsString());
				}
				// Assigned directly. An empty list leaves the current hierarchy in place.
				if(data.size() > 0)
					m_hier = data;
			}
		}

		if(getType() == QDRMember.FIXED)
		{
			try
			{
				String value = containerNode.getPropertyValueAsString(LEVEL_PROPERTY);
				setLevel(value);
			} // end try 
			catch (NoSuchPropertyException spe) {
				// no level stored; leave it unset
			} // end catch
		}
		else if (getType() == QDRMember.LIST) 
		{
			Vector data = new Vector();
			Enumeration numEnum = containerNode.getPropertyNodes(LEVEL_PROPERTY);
			if(numEnum != null)
			{
				PropertyNode propNode;
				while (numEnum.hasMoreElements())
				{
					propNode = (PropertyNode) numEnum.nextElement();
					data.addElement(propNode.getValueAsString());
				}
				// An empty list leaves the current level in place.
				if(data.size() > 0)
					m_level = data;
			}
		}
	} // end setXML method

	/**
	 * Any unknown type is written as FIXED.
	 */
	protected String convertTypeIntToString(int type)
	{
		String sType = XML_FIXED;
		switch(type)
		{
			case FIXED:
				sType = XML_FIXED;
				break;
			case VARIES:
				sType = XML_VARIES;
				break;
			case CURRENT:
				sType = XML_CURRENT;
				break;
			case LIST:
				sType = XML_LIST;
				break;
		}
		return sType;
	}
	
	/**
	 * Unknown strings give -1. A null string throws NullPointerException.
	 */
	protected int convertTypeStringToInt(String sType)
	{
		if(sType.equals(XML_FIXED))
			return FIXED;
		else if(sType.equals(XML_VARIES))
			return VARIES;
		else if(sType.equals(XML_CURRENT))
			return CURRENT;
		else if(sType.equals(XML_LIST))
			return LIST;
		return -1;
	}
	
	/**
	 * Hierarchy or array of hierarchy names (Strings).
	 */
	protected Object m_hier;
	/**
	 * Level name or Vector of level names, shaped like m_hier.
	 */
	protected Object m_level;
	/**
	 * Transient, so it is not serialized. Read it through getMetadataPrinter to get a non-null
	 * value.
	 */
	protected transient MetadataPrinter m_metadataPrinter = new DefaultMetadataPrinter();

	/**
	 * These tag names are what stored XML is matched against, so renaming them stops existing XML
	 * from being recognised.
	 */
	public static final String XML_NAME_OLAP = "OlapQDRMember";
	public static final String XML_LIST_NAME_OLAP = "ListOlapQDRMember";

	private static final String HIERARCHY_PROPERTY = "Hierarchy";
	private static final String LEVEL_PROPERTY = "Level";
	private static final String TYPE_PROPERTY = "MemberType";
	private static final String DATA_PROPERTY = "Data";
	private static final String MEMBER_PROPERTY = "Member";

	private static final String XML_FIXED = "FIXED";
	private static final String XML_VARIES = "VARIES";
	private static final String XML_CURRENT = "CURRENT";
	private static final String XML_LIST = "LIST";


}
