package oracle.dss.bicontext;

import java.util.Locale;

import oracle.dss.util.BIBaseException;
import oracle.dss.util.ErrorHandler;

/**
 * Hands out the managers an application works with: 0 the persistence manager, 1 a metadata
 * manager, 2 a query manager, 3 a metadata manager not attached to a query manager.
 */
public interface ManagerFactory
{
  public void setLocale(Locale locale);

  public void setErrorHandler(ErrorHandler handler);

  /**
   * @param objectType 0, 1, 2 or 3 as above
   * @param name The name of the manager
   * @param pooled true to take it from the factory's pool
   * @return the manager, or null for another object type
   */
  public Object lookupManager(int objectType, String name, boolean pooled) throws BIBaseException;

  /**
   * Releases the pooled managers.
   */
  public void cleanup() throws Exception;
}
