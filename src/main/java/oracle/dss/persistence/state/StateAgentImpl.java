/*
 * Keeps one catalog object's stored state in memory: its attributes, its XML text, an ordered list
 * of links to component agents, and references to the live Persistable and its resolver. The
 * attribute helpers are static, so attributesToPersistableAttributes converts a JNDI set without
 * any agent. The Persistable, reference and resolver fields are transient and read null after Java
 * deserialization. The attributes, XML, aggregates, LinkRef, flags and application attributes are
 * part of the serialized form.
 */
package oracle.dss.persistence.state;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.naming.LinkRef;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

/**
 * A StateAgent held in memory. Its attributes live in one PersistableAttributes bean; the JNDI
 * form is built from the bean on each getAttributes and written back into the same bean by
 * setAttributes. Attribute ids that the bean has no field for are kept beside it.
 */
public class StateAgentImpl implements StateAgent, Serializable
{
  /**
   * The only store for the bean-backed attributes. getPersistableAttributes hands out this same
   * object, so edits made through it show up in the next getAttributes.
   */
  private PersistableAttributes m_attributes = new PersistableAttributes();
  /**
   * When set by setAttributes, this holds only ids outside s_beanIDs, and each setAttributes
   * replaces it rather than merging into it.
   */
  private Attributes m_otherAttributes = new BasicAttributes();
  private String m_xml;
  private Object m_stateObject;
  private Vector m_aggregates = new Vector();
  private transient Persistable m_persistable;
  private transient Object m_reference;
  private transient Object m_referenceResolver;
  private LinkRef m_linkRef;
  private boolean m_clientRequest;
  private boolean m_existingPersistableUsed;
  private ApplicationAttributes m_appAttributes;
  private Map m_allAppAttributes;

  /**
   * A new agent is not yet an object of the catalog, so it starts unnamed.
   */
  public StateAgentImpl()
  {
    m_attributes.setUserVisible(false);
  }

  public Attributes getAttributes()
  {
    // Starting from a clone means ids added to the returned set never reach m_otherAttributes. The
    // bean fields are then laid over the clone, replacing any attribute with the same id.
    Attributes attrs = (Attributes)m_otherAttributes.clone();
    PersistableAttributes pa = m_attributes;
    put(attrs, "object_name", pa.getObjectName());
    put(attrs, "object_id", pa.getOID());
    put(attrs, "obj_fullpath_name", pa.getObjectFullPathName());
    put(attrs, "object_type", pa.getObjectType());
    // fill stores -1 when the set has no numeric version, so a negative value means absent and is
    // left out. For example, setAttributes without version followed by getAttributes gives a set
    // with no version id.
    if (pa.getObjectTypeVersion() >= 0)
      attrs.put("version", Integer.valueOf(pa.getObjectTypeVersion()));
    put(attrs, "title", pa.getTitle());
    put(attrs, "description", pa.getDescription());
    put(attrs, "keywords", pa.getKeywords());
    put(attrs, "application", pa.getApplication());
    put(attrs, "application_subtype1", pa.getApplicationSubType());
    put(attrs, "database", pa.getDatabase());
    put(attrs, "comp_subtype1", pa.getCompSubType1());
    put(attrs, "comp_subtype2", pa.getCompSubType2());
    put(attrs, "comp_subtype3", pa.getCompSubType3());
    put(attrs, "created_by", pa.getCreatedBy());
    put(attrs, "modified_by", pa.getModifiedBy());
    put(attrs, "time_date_created", pa.getTimeDateCreated());
    put(attrs, "time_date_modified", pa.getTimeDateModified());
    put(attrs, "time_date_last_accessed", pa.getTimeDateLastAccessed());
    // Always put, so every returned set carries user_visible, false included.
    attrs.put("user_visible", Boolean.valueOf(pa.getUserVisible()));
    put(attrs, "extensible_component_attributes", pa.getExtensibleComponentAttributes());
    return attrs;
  }

  private static void put(Attributes attrs, String id, Object value)
  {
    // Skipping nulls means a field cleared by fill stays absent on the next getAttributes instead
    // of appearing with a null value.
    if (value != null)
      attrs.put(id, value);
  }

  /**
   * Replaces the attributes: every field of the bean takes the value of its id in the set, or
   * none when the set lacks the id. The component attributes are kept when the set has none.
   */
  public void setAttributes(Attributes attributes)
  {
    // With null, fill reads every id as missing: bean fields are cleared, version becomes -1,
    // user_visible becomes false, and the extras are emptied.
    if (attributes == null)
      attributes = new BasicAttributes();
    // fill writes into the existing bean rather than a new one, so a bean obtained earlier from
    // getPersistableAttributes sees the new values.
    m_otherAttributes = fill(m_attributes, attributes);
  }

  /**
   * The bean form of a JNDI attribute set.
   */
  public static PersistableAttributes attributesToPersistableAttributes(Attributes attributes)
  {
    PersistableAttributes pa = new PersistableAttributes();
    // A null set gives the bean as its no-argument constructor leaves it. Unlike the agent
    // constructor, nothing here forces user_visible to false.
    if (attributes != null)
      fill(pa, attributes);
    return pa;
  }

  /**
   * Writes the attributes into the bean and returns those the bean has no field for.
   */
  private static Attributes fill(PersistableAttributes pa, Attributes attrs)
  {
    // Each cast assumes the attribute's first value has the field's type. A value of another type,
    // such as an Integer under object_name, throws ClassCastException.
    pa.setObjectName((String)value(attrs, "object_name"));
    pa.setOID((String)value(attrs, "object_id"));
    pa.setObjectFullPathName((String)value(attrs, "obj_fullpath_name"));
    pa.setObjectType((String)value(attrs, "object_type"));
    Object version = value(attrs, "version");
    // Any Number is accepted and narrowed with intValue, so a Long 3 gives 3. A missing value, or
    // a String such as "3", gives -1.
    pa.setObjectTypeVersion(version instanceof Number ? ((Number)version).intValue() : -1);
    pa.setTitle((String)value(attrs, "title"));
    pa.setDescription((String)value(attrs, "description"));
    pa.setKeywords((String)value(attrs, "keywords"));
    pa.setApplication((String)value(attrs, "application"));
    pa.setApplicationSubType((String)value(attrs, "application_subtype1"));
    pa.setDatabase((String)value(attrs, "database"));
    pa.setCompSubType1((String)value(attrs, "comp_subtype1"));
    pa.setCompSubType2((String)value(attrs, "comp_subtype2"));
    pa.setCompSubType3((String)value(attrs, "comp_subtype3"));
    pa.setCreatedBy((String)value(attrs, "created_by"));
    pa.setModifiedBy((String)value(attrs, "modified_by"));
    pa.setTimeDateCreated((Date)value(attrs, "time_date_created"));
    pa.setTimeDateModified((Date)value(attrs, "time_date_modified"));
    pa.setTimeDateLastAccessed((Date)value(attrs, "time_date_last_accessed"));
    // Only Boolean.TRUE counts as visible. A missing id, Boolean.FALSE or the String "true" all
    // give false.
    pa.setUserVisible(Boolean.TRUE.equals(value(attrs, "user_visible")));
    Object ext = value(attrs, "extensible_component_attributes");
    // Setting only on a ComponentAttributes value leaves the bean's current one in place when the
    // id is missing or holds another type.
    if (ext instanceof ComponentAttributes)
      pa.setExtensibleComponentAttributes((ComponentAttributes)ext);

    Attributes others = new BasicAttributes();
    NamingEnumeration all = attrs.getAll();
    while (all.hasMoreElements())
    {
      Attribute attr = (Attribute)all.nextElement();
      if (!isBeanAttribute(attr.getID()))
        others.put((Attribute)attr.clone());
    }
    return others;
  }

  /**
   * Must list every id read in fill and written in getAttributes. An id missing here would be kept
   * both in the bean and among the extras.
   */
  private static final String[] s_beanIDs = {
    "object_name", "object_id", "obj_fullpath_name", "object_type", "version", "title",
    "description", "keywords", "application", "application_subtype1", "database",
    "comp_subtype1", "comp_subtype2", "comp_subtype3", "created_by", "modified_by",
    "time_date_created", "time_date_modified", "time_date_last_accessed",
    "user_visible", "extensible_component_attributes"
  };

  private static boolean isBeanAttribute(String id)
  {
    for (int i = 0; i < s_beanIDs.length; i++)
    {
      if (s_beanIDs[i].equals(id))
        return true;
    }
    return false;
  }

  private static Object value(Attributes attrs, String id)
  {
    Attribute attr = attrs.get(id);
    if (attr == null)
      return null;
    try
    {
      // get returns only the first value, so further values of a multi-valued bean attribute are
      // dropped. A value that cannot be read counts as missing and clears its bean field.
      return attr.get();
    }
    catch (NamingException e)
    {
      return null;
    }
  }

  public PersistableAttributes getPersistableAttributes()
  {
    return m_attributes;
  }

  /**
   * A null bean is taken as an empty one.
   */
  public void setPersistableAttributes(PersistableAttributes attributes)
  {
    // Replaces the bean object itself, so a bean obtained earlier stops reflecting this agent.
    m_attributes = attributes == null ? new PersistableAttributes() : attributes;
  }

  public String getObjectType()
  {
    return m_attributes.getObjectType();
  }

  public String getOID()
  {
    return m_attributes.getOID();
  }

  /**
   * A named object is one the catalog shows (user_visible): a top-level object, or a component
   * that is stored as an object of its own.
   */
  public boolean isNamedObject()
  {
    return m_attributes.getUserVisible();
  }

  public String getXMLStream()
  {
    return m_xml;
  }

  public void setXMLStream(String xml)
  {
    m_xml = xml;
  }

  /**
   * The state the handler saved for the persistable; for the default handlers, its XML.
   */
  public void setStateObject(Object stateObject)
  {
    m_stateObject = stateObject;
  }

  public StateAggregate[] getAggregates()
  {
    // Copying into a new array keeps insertion order and stops callers from changing the list
    // through the result.
    StateAggregate[] aggregates = new StateAggregate[m_aggregates.size()];
    m_aggregates.copyInto(aggregates);
    return aggregates;
  }

  public void addAggregate(StateAggregate aggregate)
  {
    if (aggregate != null)
      m_aggregates.addElement(aggregate);
  }

  public void removeStateAggregate(StateAggregate aggregate)
  {
    // Vector.removeElement drops only the first element equal to the argument. StateAggregateImpl
    // does not override equals, so for it this means the same instance.
    m_aggregates.removeElement(aggregate);
  }

  /**
   * The live vector of aggregates.
   */
  public Vector getAggregateVector()
  {
    return m_aggregates;
  }

  public void resetAggregates()
  {
    m_aggregates.removeAllElements();
  }

  public Persistable getPersistable()
  {
    return m_persistable;
  }

  public void setPersistable(Persistable persistable)
  {
    m_persistable = persistable;
  }

  public Object getReference()
  {
    return m_reference;
  }

  public void setReference(Object reference)
  {
    m_reference = reference;
  }

  public Object getReferenceResolver()
  {
    return m_referenceResolver;
  }

  public void setReferenceResolver(Object resolver)
  {
    m_referenceResolver = resolver;
  }

  public LinkRef getLinkRef()
  {
    return m_linkRef;
  }

  public void setLinkRef(LinkRef linkRef)
  {
    m_linkRef = linkRef;
  }

  public boolean isClientRequest()
  {
    return m_clientRequest;
  }

  public void setClientRequest(boolean clientRequest)
  {
    m_clientRequest = clientRequest;
  }

  public boolean isExistingPersistableUsed()
  {
    return m_existingPersistableUsed;
  }

  public void setExistingPersistableUsed(boolean used)
  {
    m_existingPersistableUsed = used;
  }

  public ComponentAttributes getExtensibleComponentAttributes()
  {
    // Read from the bean, so it follows setAttributes and setPersistableAttributes. The
    // application attributes are held outside the bean and never appear in getAttributes.
    return m_attributes.getExtensibleComponentAttributes();
  }

  public ApplicationAttributes getExtensibleApplicationAttributes()
  {
    return m_appAttributes;
  }

  public void setExtensibleApplicationAttributes(ApplicationAttributes attributes)
  {
    m_appAttributes = attributes;
  }

  public Map getAllExtensibleApplicationAttributes()
  {
    return m_allAppAttributes;
  }

  public void setAllExtensibleApplicationAttributes(Map attributes)
  {
    m_allAppAttributes = attributes;
  }
}
