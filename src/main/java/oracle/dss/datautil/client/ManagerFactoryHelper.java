package oracle.dss.datautil.client;

import java.util.Locale;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.util.ErrorHandler;

/**
 * What ManagerFactoryImpl hands its work to: the source of its managers, read from an XML
 * description (XMLManagerFactory) or from a catalog folder (PSRManagerFactory).
 */
interface ManagerFactoryHelper
{
  public void setLocale(Locale locale);

  public void setErrorHandler(ErrorHandler eh);

  public ErrorHandler getErrorHandler();

  public void setManagerFolderPath(String path);

  public void setCreatePersistenceConnection(boolean create);

  public void setPersistenceConnection(String connectionPath);

  /**
   * @param create false to return only a manager already made, which may be null
   */
  public InitialPersistenceManager getInitialPersistenceManager(boolean create) throws ManagerFactoryException;

  /**
   * @return a QueryManager on the metadata manager of the given name, or null where there is none
   */
  public QueryManager createQueryManager(String name) throws ManagerFactoryException;

  /**
   * @param attach true to attach the manager before it is returned
   * @return the metadata manager of the given name, or null where there is none
   */
  public MetadataManager getMetadataManager(String name, boolean attach) throws ManagerFactoryException;

  /**
   * Frees the metadata managers and closes the connections the helper made.
   */
  public void cleanup() throws ManagerFactoryException;
}
