package oracle.dss.persistence.persistencemanager.common;

import javax.naming.Binding;
import javax.naming.NamingException;

/**
 * An entry of a catalog listBindings. The bound object is loaded on first use, by its id, from
 * the context set as object loader.
 */
public class PersistenceBindingImpl extends Binding
{
  private String m_objectType;
  private String m_objectID;
  private transient Object m_loader;

  /**
   * @param objectID the id the object is loaded by
   */
  public PersistenceBindingImpl(String name, String objectID, String objectType)
  {
    super(name, null);
    m_objectID = objectID;
    m_objectType = objectType;
  }

  /**
   * @param id the storage id of the object; its string form is the id it is loaded by
   */
  public PersistenceBindingImpl(String name, String className, Object id, String objectType)
  {
    super(name, className, null);
    m_objectID = id == null ? null : id.toString();
    m_objectType = objectType;
  }

  public String getObjectType()
  {
    return m_objectType;
  }

  public String getObjectID()
  {
    return m_objectID;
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
