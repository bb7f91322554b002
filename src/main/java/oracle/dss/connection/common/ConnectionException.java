/*
 * Exception for the connection layer that adds a driver type to the message and nested cause kept
 * by BIRemoteException. Each constructor hands its other arguments to the matching superclass
 * constructor, then stores the driver type.
 */
package oracle.dss.connection.common;

import java.util.Locale;

import oracle.dss.bicontext.BIRemoteException;

/**
 * Base exception class for the connection framework.
 */

public class ConnectionException extends BIRemoteException
{
  /**
   * Stays null unless a constructor supplies one, and no setter exists, so it is fixed after
   * construction.
   */
  private String m_driverType = null;

  public ConnectionException(Class resourceClass,
                             String messageNumber,
                             Object[] args,
                             Locale locale,
                             Throwable nested,
                             String driverType)
  {
    super (resourceClass, messageNumber, args, locale, nested);
    m_driverType = driverType;
  }

  public ConnectionException(Class resourceClass,
                             String messageNumber,
                             Object[] args,
                             Throwable nested,
                             String driverType)
  {
    super (resourceClass, messageNumber, args, nested);
    m_driverType = driverType;
  }

  /**
   * Takes literal message text instead of a resource class and message number.
   */
  public ConnectionException(String str,
                             Throwable nested,
                             String driverType)
  {
    super (str, nested);
    m_driverType = driverType;
  }

  /**
   * Gets the driver type
   *
   */
  public String getDriverType()
  {
    return m_driverType;
  }

  /**
   * The printed text leaves out the driver type and the nested cause.
   */
  public String toString()
  {
    String className = getClass().getName();
    String message = getMessage();
    return className + ": " + message;
  }
}
