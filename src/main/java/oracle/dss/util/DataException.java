package oracle.dss.util;

/**
 * Base of the exceptions that data access and data director calls throw.
 */
public class DataException extends BIBaseException
{
  public DataException()
  {
    super();
  }

  public DataException(String message)
  {
    super(message);
  }

  public DataException(String message, Throwable previous)
  {
    super(message, previous);
  }

  /**
   * Formats a message of the UtilBundle family (English text is the key) in the default locale.
   */
  protected static String format(String key, Object[] args)
  {
    String pattern = key;
    try
    {
      pattern = java.util.ResourceBundle.getBundle("oracle.dss.util.resource.UtilBundle").getString(key);
    }
    catch (java.util.MissingResourceException e)
    {
    }
    return java.text.MessageFormat.format(pattern, args);
  }
}
