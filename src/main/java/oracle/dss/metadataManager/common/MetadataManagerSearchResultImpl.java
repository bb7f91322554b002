package oracle.dss.metadataManager.common;

import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BISearchResult;

/**
 * A result of a metadata search. The object is either the metadata object found or its unique
 * ID; an ID is turned into the object through the metadata manager when it is first asked for.
 */
public class MetadataManagerSearchResultImpl extends BISearchResult
{
  private transient MetadataManagerServices m_mms;
  private String m_uniqueID;
  private String m_fullPathName;
  private String m_driverType;
  private String m_label;

  public MetadataManagerSearchResultImpl(String name, String className, Object obj, Attributes attrs,
                                         String objectType, MetadataManagerServices mms)
  {
    super(name, obj, attrs, objectType);
    setClassName(className);
    m_mms = mms;
    if (obj instanceof String)
      m_uniqueID = (String)obj;
    else if (obj instanceof MDObject)
      m_uniqueID = ((MDObject)obj).getUniqueID();
  }

  /**
   * The object found: the saved Selection of a selection (as the query builder reads it), else
   * the metadata object; null when it cannot be had.
   */
  public Object getObject()
  {
    Object obj = getMDObject();
    try
    {
      return (obj instanceof MDSelection) ? ((MDSelection)obj).getUserObject("Persistence Object", "PSR").getObject() : obj;
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * The metadata object found; null when it cannot be had.
   */
  public Object getMDObject()
  {
    Object obj = super.getObject();
    if (!(obj instanceof MDObject) && m_uniqueID != null && m_mms != null)
    {
      try
      {
        oracle.dss.metadataUtil.PropertyBag bag = new oracle.dss.metadataUtil.PropertyBag();
        bag.setStrPropertyValue("Unique ID", m_uniqueID);
        MDObject mdo = m_mms.getMDObject(bag, true);
        if (mdo != null)
        {
          super.setObject(mdo);
          obj = mdo;
        }
      }
      catch (MetadataManagerException e)
      {
        return null;
      }
    }
    return (obj instanceof MDObject) ? obj : null;
  }

  public void setObject(Object obj)
  {
    super.setObject(obj);
    if (obj instanceof MDObject && ((MDObject)obj).getUniqueID() != null)
      m_uniqueID = ((MDObject)obj).getUniqueID();
  }

  /**
   * The unique ID of the object found.
   */
  public String getObjectID()
  {
    return m_uniqueID;
  }

  public String getFullPathName()
  {
    return m_fullPathName;
  }

  public void setFullPathName(String path)
  {
    m_fullPathName = path;
  }

  public String getDriverType()
  {
    return m_driverType;
  }

  public void setDriverType(String driverType)
  {
    m_driverType = driverType;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
  }
}
