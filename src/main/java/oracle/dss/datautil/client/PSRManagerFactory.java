package oracle.dss.datautil.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.datautil.client.resource.DataUtilClientBundle;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Finds the managers of a ManagerFactoryImpl in a catalog. The metadata managers are catalog
 * objects of type "MetadataManager" in the folder that setManagerFolderPath names (the catalog's
 * root when no folder is named), looked up by name; a QueryManager is made on the metadata manager
 * of its name. With setCreatePersistenceConnection(true) each metadata manager also gets the
 * catalog connection stored at the path that setPersistenceConnection names.
 */
class PSRManagerFactory implements ManagerFactoryHelper
{
  private BISession m_session;
  private InitialPersistenceManager m_pm;
  private Locale m_locale;
  private ErrorHandler m_eh;
  private String m_managerFolderPath;
  private boolean m_createPersistenceConnection;
  private String m_persistenceConnectionPath;

  // The metadata managers found so far, by name; a query manager and the unattached lookup of
  // the same name share one.
  private Hashtable m_mms = new Hashtable();

  PSRManagerFactory(BISession session, InitialPersistenceManager pm)
  {
    m_session = session;
    m_pm = pm;
    if (m_session != null)
      m_eh = m_session.getErrorHandler();
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public Locale getLocale()
  {
    if (m_locale == null)
      m_locale = (m_session != null) ? m_session.getLocale() : Locale.getDefault();
    return m_locale;
  }

  public void setErrorHandler(ErrorHandler eh)
  {
    m_eh = eh;
  }

  public ErrorHandler getErrorHandler()
  {
    if (m_eh == null)
      m_eh = new DefaultErrorHandler();
    return m_eh;
  }

  public void setManagerFolderPath(String path)
  {
    m_managerFolderPath = path;
  }

  public void setCreatePersistenceConnection(boolean create)
  {
    m_createPersistenceConnection = create;
  }

  public void setPersistenceConnection(String connectionPath)
  {
    m_persistenceConnectionPath = connectionPath;
  }

  /**
   * The catalog the factory was made with; with create true its absence is an error.
   */
  public InitialPersistenceManager getInitialPersistenceManager(boolean create) throws ManagerFactoryException
  {
    if (create && m_pm == null)
      throw new ManagerFactoryException(DataUtilClientBundle.EXC_NO_PERSISTENCEMANAGER, null, getLocale(), null);
    return m_pm;
  }

  /**
   * A new QueryManager on the attached metadata manager of the name; null when the folder holds
   * no object of that name.
   */
  public QueryManager createQueryManager(String name) throws ManagerFactoryException
  {
    MetadataManager mm = getMetadataManager(name, true);
    if (mm == null)
      return null;
    QueryManager qm = new QueryManager();
    qm.setSession(m_session);
    qm.setMetadataManager(mm);
    return qm;
  }

  /**
   * The metadata manager stored under the name in the manager folder (a null name is "default"),
   * read once and then kept; null when the folder holds no object of that name.
   */
  public MetadataManager getMetadataManager(String name, boolean attach) throws ManagerFactoryException
  {
    if (name == null)
      name = "default";
    MetadataManager mm = (MetadataManager)m_mms.get(name);
    if (mm == null)
    {
      Object obj;
      try
      {
        obj = getManagerFolder().lookup(name);
      }
      catch (NameNotFoundException e)
      {
        return null;
      }
      catch (NamingException e)
      {
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_LOOKUP_ERR, null, getLocale(), e);
      }
      if (!(obj instanceof MetadataManager))
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_NOT_METADATAMANAGER, null, getLocale(), null);
      mm = (MetadataManager)obj;
      try
      {
        mm.setSession(m_session);
        if (m_createPersistenceConnection)
          mm.setConnection(getPersistenceConnection());
      }
      catch (MetadataManagerException e)
      {
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_METADATAMANAGER_ERR, null, getLocale(), e);
      }
      m_mms.put(name, mm);
    }
    // attach unless already attached (status 1 or 3)
    int stat = mm.getAttachStatus();
    if (attach && stat != 1 && stat != 3)
    {
      try
      {
        mm.attach();
      }
      catch (MetadataManagerException e)
      {
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_ATTACH_ERR, null, getLocale(), e);
      }
    }
    return mm;
  }

  /**
   * Frees the metadata managers read from the catalog. The catalog itself is the caller's: the
   * factory closes it in its own cleanup.
   */
  public void cleanup() throws ManagerFactoryException
  {
    try
    {
      for (Enumeration e = m_mms.elements(); e.hasMoreElements();)
        ((MetadataManager)e.nextElement()).free();
    }
    catch (MetadataManagerException e)
    {
      throw new ManagerFactoryException(DataUtilClientBundle.EXC_METADATAMANAGER_ERR, null, getLocale(), e);
    }
    finally
    {
      m_mms.clear();
    }
  }

  private DirContext getManagerFolder() throws ManagerFactoryException
  {
    InitialPersistenceManager pm = getInitialPersistenceManager(true);
    Object folder = pm;
    if (m_managerFolderPath != null && m_managerFolderPath.length() > 0)
    {
      try
      {
        folder = pm.lookup(m_managerFolderPath);
      }
      catch (NamingException e)
      {
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_LOOKUP_ERR, null, getLocale(), e);
      }
    }
    if (!(folder instanceof DirContext))
      throw new ManagerFactoryException(DataUtilClientBundle.EXC_NOT_CONTEXT, null, getLocale(), null);
    return (DirContext)folder;
  }

  /**
   * The catalog connection stored at the path that setPersistenceConnection names.
   */
  private Connection getPersistenceConnection() throws ManagerFactoryException
  {
    Object conn = null;
    if (m_persistenceConnectionPath != null)
    {
      try
      {
        conn = getInitialPersistenceManager(true).lookup(m_persistenceConnectionPath);
      }
      catch (NamingException e)
      {
        throw new ManagerFactoryException(DataUtilClientBundle.EXC_LOOKUP_ERR, null, getLocale(), e);
      }
    }
    if (!(conn instanceof Connection))
      throw new ManagerFactoryException(DataUtilClientBundle.EXC_PERSISTENCE_NOT_SET, null, getLocale(), null);
    return (Connection)conn;
  }
}
