package oracle.dss.persistence.persistencemanager.common;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BISearchResult;

/**
 * A catalog search result. The object is loaded on first use, by its id, from the context set as
 * object loader.
 */
public class PersistenceSearchResultImpl extends BISearchResult
{
  private String m_objectID;
  private String m_label;
  private transient Object m_loader;

  public PersistenceSearchResultImpl(String name, String objectID, Attributes attrs, String objectType)
  {
    super(name, null, attrs, objectType);
    m_objectID = objectID;
  }

  public PersistenceSearchResultImpl(String name, String className, String objectID, Attributes attrs, String objectType)
  {
    this(name, objectID, attrs, objectType);
    setClassName(className);
  }

  public String getObjectID()
  {
    return m_objectID;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
  }

  /**
   * Setting a loader drops an object loaded through the previous one.
   */
  public void setObjectLoader(Object loader)
  {
    m_loader = loader;
    super.setObject(null);
  }

  /**
   * Null when the object cannot be loaded.
   */
  public Object getObject()
  {
    Object obj = super.getObject();
    if (obj == null && m_loader != null)
    {
      try
      {
        obj = ObjectLoaderSupport.load(m_loader, m_objectID);
        super.setObject(obj);
      }
      catch (NamingException e)
      {
        return null;
      }
    }
    return obj;
  }
}
