/*
 * Holds the catalog attributes of a persistable object in plain fields: eighteen strings, three
 * dates, a type version, a visibility flag and a holder of extensible component attributes. Each
 * of the two constructors fills a different subset and leaves the rest unset. Merge then fills
 * each null field and an unset type version from another set, so values already present win.
 * Getters hand out the stored objects themselves, and clone copies the fields while giving the
 * extensible attributes their own holder.
 */
package oracle.dss.util.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * The catalog attributes of a persistable object. A string or date attribute that was never set
 * is null; {@link #merge} fills those from another set.
 */
public class PersistableAttributes implements Serializable, Cloneable
{
  private String m_objectName;
  private String m_objectFullPathName;
  private String m_objectType;
  private String m_title;
  private String m_description;
  private String m_keywords;
  private String m_application;
  private String m_applicationSubType;
  private String m_database;
  private String m_compSubType1;
  private String m_compSubType2;
  private String m_compSubType3;
  private String m_oID;
  private String m_createdBy;
  private String m_modifiedBy;
  private String m_objectLabel;
  private String m_label;
  private String m_owner;
  private Date m_timeDateCreated;
  private Date m_timeDateModified;
  private Date m_timeDateLastAccessed;
  /**
   * -1 marks the version as unset; merge treats any value below 0 as unset, so a version of 0
   * counts as set.
   */
  private int m_objectTypeVersion = -1;
  /**
   * Defaults to false and is never touched by merge, since a boolean has no unset state.
   */
  private boolean m_userVisible;
  /**
   * Null until set; clone is the only method here that copies the holder instead of sharing it.
   */
  private ComponentAttributes m_extensibleComponentAttributes;

  public PersistableAttributes()
  {
  }

  /**
   * Also takes the type version; every other string and date stays null, so a later merge can
   * supply them.
   */
  public PersistableAttributes(String objectType, int objectTypeVersion, String title,
                               String description, String keywords, String application)
  {
    m_objectType = objectType;
    m_objectTypeVersion = objectTypeVersion;
    m_title = title;
    m_description = description;
    m_keywords = keywords;
    m_application = application;
  }

  /**
   * The type version stays -1 and the descriptive fields stay null, leaving them for merge to
   * fill.
   */
  public PersistableAttributes(String objectName, String oid, Date timeDateCreated,
                               Date timeDateModified, String createdBy, String modifiedBy,
                               boolean userVisible, String objectFullPathName,
                               Date timeDateLastAccessed)
  {
    m_objectName = objectName;
    m_oID = oid;
    m_timeDateCreated = timeDateCreated;
    m_timeDateModified = timeDateModified;
    m_createdBy = createdBy;
    m_modifiedBy = modifiedBy;
    m_userVisible = userVisible;
    m_objectFullPathName = objectFullPathName;
    m_timeDateLastAccessed = timeDateLastAccessed;
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  public void setObjectName(String value)
  {
    m_objectName = value;
  }

  public String getObjectFullPathName()
  {
    return m_objectFullPathName;
  }

  public void setObjectFullPathName(String value)
  {
    m_objectFullPathName = value;
  }

  public String getObjectType()
  {
    return m_objectType;
  }

  public void setObjectType(String value)
  {
    m_objectType = value;
  }

  public String getTitle()
  {
    return m_title;
  }

  public void setTitle(String value)
  {
    m_title = value;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String value)
  {
    m_description = value;
  }

  public String getKeywords()
  {
    return m_keywords;
  }

  public void setKeywords(String value)
  {
    m_keywords = value;
  }

  public String getApplication()
  {
    return m_application;
  }

  public void setApplication(String value)
  {
    m_application = value;
  }

  public String getApplicationSubType()
  {
    return m_applicationSubType;
  }

  public void setApplicationSubType(String value)
  {
    m_applicationSubType = value;
  }

  public String getDatabase()
  {
    return m_database;
  }

  public void setDatabase(String value)
  {
    m_database = value;
  }

  public String getCompSubType1()
  {
    return m_compSubType1;
  }

  public void setCompSubType1(String value)
  {
    m_compSubType1 = value;
  }

  public String getCompSubType2()
  {
    return m_compSubType2;
  }

  public void setCompSubType2(String value)
  {
    m_compSubType2 = value;
  }

  public String getCompSubType3()
  {
    return m_compSubType3;
  }

  public void setCompSubType3(String value)
  {
    m_compSubType3 = value;
  }

  public String getOID()
  {
    return m_oID;
  }

  public void setOID(String value)
  {
    m_oID = value;
  }

  public String getCreatedBy()
  {
    return m_createdBy;
  }

  public void setCreatedBy(String value)
  {
    m_createdBy = value;
  }

  public String getModifiedBy()
  {
    return m_modifiedBy;
  }

  public void setModifiedBy(String value)
  {
    m_modifiedBy = value;
  }

  public String getObjectLabel()
  {
    return m_objectLabel;
  }

  public void setObjectLabel(String value)
  {
    m_objectLabel = value;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String value)
  {
    m_label = value;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String value)
  {
    m_owner = value;
  }

  /**
   * Returns the stored Date itself; because Date is mutable, changing it also changes this set and
   * any clone or merged set that shares it.
   */
  public Date getTimeDateCreated()
  {
    return m_timeDateCreated;
  }

  public void setTimeDateCreated(Date value)
  {
    m_timeDateCreated = value;
  }

  public Date getTimeDateModified()
  {
    return m_timeDateModified;
  }

  public void setTimeDateModified(Date value)
  {
    m_timeDateModified = value;
  }

  public Date getTimeDateLastAccessed()
  {
    return m_timeDateLastAccessed;
  }

  public void setTimeDateLastAccessed(Date value)
  {
    m_timeDateLastAccessed = value;
  }

  public int getObjectTypeVersion()
  {
    return m_objectTypeVersion;
  }

  public void setObjectTypeVersion(int version)
  {
    m_objectTypeVersion = version;
  }

  public boolean getUserVisible()
  {
    return m_userVisible;
  }

  public void setUserVisible(boolean visible)
  {
    m_userVisible = visible;
  }

  /**
   * Returns the stored holder itself, so attributes put into it change this set.
   */
  public ComponentAttributes getExtensibleComponentAttributes()
  {
    return m_extensibleComponentAttributes;
  }

  /**
   * Stores the given holder without copying it; clone is what later gives a separate copy.
   */
  public void setExtensibleComponentAttributes(ComponentAttributes attrs)
  {
    m_extensibleComponentAttributes = attrs;
  }

  /**
   * Takes from <code>other</code> every attribute not set here (null, or a type version below 0).
   */
  public void merge(PersistableAttributes other)
  {
    // A null other leaves this set as it is.
    if (other == null)
      return;
    // Each field is taken only when it is null here, so values already set win: a title of A here
    // and B in other stays A, while a null description takes other's value.
    if (m_objectName == null)
      m_objectName = other.m_objectName;
    if (m_objectFullPathName == null)
      m_objectFullPathName = other.m_objectFullPathName;
    if (m_objectType == null)
      m_objectType = other.m_objectType;
    if (m_title == null)
      m_title = other.m_title;
    if (m_description == null)
      m_description = other.m_description;
    if (m_keywords == null)
      m_keywords = other.m_keywords;
    if (m_application == null)
      m_application = other.m_application;
    if (m_applicationSubType == null)
      m_applicationSubType = other.m_applicationSubType;
    if (m_database == null)
      m_database = other.m_database;
    if (m_compSubType1 == null)
      m_compSubType1 = other.m_compSubType1;
    if (m_compSubType2 == null)
      m_compSubType2 = other.m_compSubType2;
    if (m_compSubType3 == null)
      m_compSubType3 = other.m_compSubType3;
    if (m_oID == null)
      m_oID = other.m_oID;
    if (m_createdBy == null)
      m_createdBy = other.m_createdBy;
    if (m_modifiedBy == null)
      m_modifiedBy = other.m_modifiedBy;
    if (m_objectLabel == null)
      m_objectLabel = other.m_objectLabel;
    if (m_label == null)
      m_label = other.m_label;
    if (m_owner == null)
      m_owner = other.m_owner;
    // The Date objects are taken by reference, not copied.
    if (m_timeDateCreated == null)
      m_timeDateCreated = other.m_timeDateCreated;
    if (m_timeDateModified == null)
      m_timeDateModified = other.m_timeDateModified;
    if (m_timeDateLastAccessed == null)
      m_timeDateLastAccessed = other.m_timeDateLastAccessed;
    // -1 here and 3 in other gives 3; 0 here stays 0 whatever other holds; userVisible is left
    // out.
    if (m_objectTypeVersion < 0)
      m_objectTypeVersion = other.m_objectTypeVersion;
    // Takes other's holder itself, so both sets share one list until either one is cloned.
    if (m_extensibleComponentAttributes == null)
      m_extensibleComponentAttributes = other.m_extensibleComponentAttributes;
  }

  public Object clone()
  {
    try
    {
      // Object.clone copies each field; the strings are immutable, but the three Date objects
      // remain shared with this set.
      PersistableAttributes pa = (PersistableAttributes)super.clone();
      // A new holder with its own list, whose attribute objects are still shared.
      if (m_extensibleComponentAttributes != null)
        pa.m_extensibleComponentAttributes = (ComponentAttributes)m_extensibleComponentAttributes.clone();
      return pa;
    }
    catch (CloneNotSupportedException e)
    {
      // The class implements Cloneable, so this point is unreachable; throwing InternalError keeps
      // clone from declaring the checked exception.
      throw new InternalError(e.toString());
    }
  }
}
