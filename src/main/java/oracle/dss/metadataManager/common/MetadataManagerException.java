package oracle.dss.metadataManager.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseException;

/**
 * Base exception class for the metadata manager framework. Its message is the text of a key in
 * a resource bundle, or a plain message; it carries the type of the driver that raised it.
 */
public class MetadataManagerException extends BIBaseException
{
  private String m_driverType = null;
  private Class m_resourceClass;
  private String m_key;
  private Object[] m_args;
  private Locale m_locale;

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  Locale locale, String driverType, Throwable nested)
  {
    super(messageNumber, nested);
    m_resourceClass = resourceClass;
    m_key = messageNumber;
    m_args = args;
    m_locale = locale;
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
    this(resourceClass, messageNumber, args, null, driverType, nested);
  }

  public MetadataManagerException(Class resourceClass, String messageNumber, Object[] args,
                                  String driverType)
  {
    this(resourceClass, messageNumber, args, null, driverType, null);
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

  /**
   * The message key, or null for a plain message.
   */
  public String getErrorCode()
  {
    return m_key;
  }

  public Object[] getErrorParameters()
  {
    return m_args;
  }

  public String getMessage()
  {
    return getLocalizedMessage(m_locale);
  }

  public String getLocalizedMessage()
  {
    return getLocalizedMessage(m_locale);
  }

  /**
   * A keyed message as "BIB-key: text" in the locale (the default one for null); a plain message
   * as it is.
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (m_key == null || m_resourceClass == null)
      return super.getMessage();
    String text;
    try
    {
      ResourceBundle bundle = ResourceBundle.getBundle(m_resourceClass.getName(),
          (locale != null) ? locale : Locale.getDefault(), m_resourceClass.getClassLoader());
      text = MessageFormat.format(bundle.getString(m_key), m_args);
    }
    catch (MissingResourceException e)
    {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; m_args != null && i < m_args.length; i++)
        buf.append(i == 0 ? "" : ", ").append(m_args[i]);
      text = buf.toString();
    }
    return "BIB-" + m_key + ": " + text;
  }

  public String toString()
  {
    return getClass().getName() + ": " + getMessage();
  }
}
