package oracle.dss.bicontext;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.util.BIException;
import oracle.dss.util.BIExceptionSupport;

/**
 * A checked BIException whose message is either plain text or looked up by key in a resource
 * bundle class and formatted with its arguments as "BIB-key: text". The BI naming exceptions
 * delegate to one of these, passing themselves as the head of the chain.
 */
public class BIRemoteException extends Exception implements BIException
{
  /**
   * Bundles already loaded, keyed by locale and bundle class name.
   */
  private static Hashtable s_bundles = new Hashtable();

  /**
   * Constructs a BIRemoteException with a plain message and a previous exception.
   *
   * @param sMsg Details message
   * @param ex The previous exception, or null
   */
  public BIRemoteException(String sMsg, Throwable ex)
  {
    super(sMsg);
    m_support.setPreviousException(ex);
  }

  /**
   * Constructs a BIRemoteException whose message is looked up in the default locale.
   *
   * @param resourceClass The ListResourceBundle class that holds the message
   * @param sKey A key for looking up message
   * @param args An array of arguments for a message
   * @param ex The previous exception, or null
   */
  public BIRemoteException(Class resourceClass, String sKey, Object[] args, Throwable ex)
  {
    this(resourceClass, sKey, args, null, ex);
  }

  /**
   * Constructs a BIRemoteException whose message is looked up in the given locale.
   *
   * @param resourceClass The ListResourceBundle class that holds the message
   * @param sKey A key for looking up message
   * @param args An array of arguments for a message
   * @param locale The locale of the message; null means the default locale
   * @param ex The previous exception, or null
   */
  public BIRemoteException(Class resourceClass, String sKey, Object[] args, Locale locale, Throwable ex)
  {
    super(sKey);
    m_resourceClass = resourceClass;
    m_key = sKey;
    m_args = args;
    m_locale = locale;
    m_support.setPreviousException(ex);
  }

  public Throwable getPreviousException()
  {
    return m_support.getPreviousException();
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
   * A keyed message is formatted in the given locale; a plain message is returned as it is.
   *
   * @param locale A locale; null means the default locale
   * @return detail message
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (m_key == null || m_resourceClass == null)
      return super.getMessage();

    String text;
    try
    {
      ResourceBundle bundle = getBundle(m_resourceClass, locale);
      text = MessageFormat.format(bundle.getString(m_key), m_args);
    }
    catch (MissingResourceException e)
    {
      // Without the bundle or key the arguments are still shown after the key.
      StringBuffer buf = new StringBuffer();
      for (int i = 0; m_args != null && i < m_args.length; i++)
        buf.append(i == 0 ? "" : ", ").append(m_args[i]);
      text = buf.toString();
    }
    return MessageFormat.format("{0}-{1}: {2}", new Object[] {getProductCode(), m_key, text});
  }

  public Object[] getErrorParameters()
  {
    return m_args;
  }

  /**
   * @return the message key, or null for a plain message
   */
  public String getErrorCode()
  {
    return m_key;
  }

  public String getProductCode()
  {
    return "BIB";
  }

  public boolean isLocalizable()
  {
    return m_key != null && m_resourceClass != null;
  }

  public String toString()
  {
    return m_support.toString(this);
  }

  /**
   * String form of the chain that starts at self, the exception delegating to this one.
   */
  public String toString(BIException self)
  {
    return m_support.toString((Throwable)self);
  }

  public Throwable getBIRootCause()
  {
    return m_support.getBIRootCause(this);
  }

  public Throwable getBIRootCause(BIException self)
  {
    return m_support.getBIRootCause((Throwable)self);
  }

  public Throwable elementAt(int index)
  {
    return m_support.elementAt(index, this);
  }

  public Throwable elementAt(int index, BIException self)
  {
    return m_support.elementAt(index, (Throwable)self);
  }

  public Enumeration elements()
  {
    return m_support.elements(this);
  }

  public Enumeration elements(BIException self)
  {
    return m_support.elements((Throwable)self);
  }

  public int size()
  {
    return m_support.size(this);
  }

  private static ResourceBundle getBundle(Class resourceClass, Locale locale)
  {
    if (locale == null)
      locale = Locale.getDefault();
    MsgBundleKey key = new MsgBundleKey(locale, resourceClass.getName());
    ResourceBundle bundle = (ResourceBundle)s_bundles.get(key);
    if (bundle == null)
    {
      bundle = ResourceBundle.getBundle(resourceClass.getName(), locale, resourceClass.getClassLoader());
      s_bundles.put(key, bundle);
    }
    return bundle;
  }

  private Class m_resourceClass;
  private String m_key;
  private Object[] m_args;
  private Locale m_locale;
  protected BIExceptionSupport m_support = new BIExceptionSupport();
}
