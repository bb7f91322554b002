package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.bicontext.BIRemoteException;

/**
 * Base exception class for the metadata manager framework. It carries the type of the
 * driver that raised it.
 */
public class MetadataManagerException extends BIRemoteException
{
  private String m_driverType = null;

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  Locale locale, String driverType, Throwable nested)
  {
    super(resourceClass, messageNumber, args, locale, nested);
    m_driverType = driverType;
  }

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  Locale locale, String driverType)
  {
    this(resourceClass, messageNumber, args, locale, driverType, null);
  }

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  String driverType, Throwable nested)
  {
    super(resourceClass, messageNumber, args, nested);
    m_driverType = driverType;
  }

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  String driverType)
  {
    this(resourceClass, messageNumber, args, driverType, (Throwable)null);
  }

  public MetadataManagerException(String str, String driverType, Throwable nested)
  {
    super(str, nested);
    m_driverType = driverType;
  }

  /**
   * Gets the driver type
   */
  public String getDriverType()
  {
    return m_driverType;
  }

  public String toString()
  {
    return getClass().getName() + ": " + getMessage();
  }
}
