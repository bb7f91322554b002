package oracle.dss.datautil;

/**
 * A dimension, a member or another metadata object as a list shows it: its
 * ID, the label it is shown with and, for a member, its hierarchy and level.
 */
public class DimensionMember extends ObjectCache
{
   private String m_strID;
   private String m_strLabel;
   private String m_strHierarchyID;
   private String m_strLevelID;
   private String m_strLevelName;

   public DimensionMember(String strID, String strLabel)
   {
      this(strID, strLabel, null, null);
   }

   public DimensionMember(String strID, String strLabel, String strHierarchyID, String strLevelID)
   {
      this(strID, strLabel, strHierarchyID, strLevelID, null);
   }

   public DimensionMember(String strID, String strLabel, String strHierarchyID, String strLevelID, String strLevelName)
   {
      super(strID, strLabel);
      m_strLevelName = strLevelName;
      m_strID = strID;
      m_strLabel = strLabel;
      m_strHierarchyID = strHierarchyID;
      m_strLevelID = strLevelID;
   }

   /**
    * Returns the ID of the object.
    */
   public String getDimMemberID()
   {
      return m_strID;
   }

   /**
    * Returns the object a list item stands for: its ID.
    */
   public Object getObject()
   {
      return m_strID;
   }

   public String getLabel()
   {
      return m_strLabel;
   }

   public String getHierarchyID()
   {
      return m_strHierarchyID;
   }

   public String getLevelID()
   {
      return m_strLevelID;
   }

   public String getLevelName()
   {
      return m_strLevelName;
   }

   /**
    * Returns the label, or the ID when there is no label.
    */
   public String toString()
   {
      return m_strLabel != null ? m_strLabel : m_strID;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof DimensionMember))
         return false;
      DimensionMember other = (DimensionMember)obj;
      return m_strID == null ? other.m_strID == null : m_strID.equals(other.m_strID);
   }

   public int hashCode()
   {
      return m_strID != null ? m_strID.hashCode() : 0;
   }

   /**
    * The member as XML, the form in which the web beans post it: an object node "dm" with the
    * ID, label, hierarchy, level and level name.
    */
   public static String getXML(DimensionMember member) throws oracle.dss.util.xml.BIIOException
   {
      oracle.dss.util.xml.ObjectNode node = new oracle.dss.util.xml.ObjectNode("dm");
      node.addProperty("id", member.getDimMemberID());
      if (member.getLabel() != null)
         node.addProperty("label", member.getLabel());
      if (member.getHierarchyID() != null)
         node.addProperty("hier", member.getHierarchyID());
      if (member.getLevelID() != null)
         node.addProperty("level", member.getLevelID());
      if (member.getLevelName() != null)
         node.addProperty("levelName", member.getLevelName());
      oracle.dss.util.xml.XMLObjectWriter writer = new oracle.dss.util.xml.XMLObjectWriter();
      writer.writeObjectNode(node);
      return writer.toString();
   }

   /** The member that getXML wrote. */
   public static DimensionMember getDimensionMember(String xml) throws oracle.dss.util.xml.BIXMLException
   {
      oracle.dss.util.xml.ObjectNode node = new oracle.dss.util.xml.XMLObjectReader(xml).readObjectNode();
      return new DimensionMember(value(node, "id"), value(node, "label"), value(node, "hier"), value(node, "level"),
                                 value(node, "levelName"));
   }

   private static String value(oracle.dss.util.xml.ObjectNode node, String name)
   {
      oracle.dss.util.xml.PropertyNode p = node.getProperty(name);
      return p == null ? null : p.getValueAsString();
   }
}
