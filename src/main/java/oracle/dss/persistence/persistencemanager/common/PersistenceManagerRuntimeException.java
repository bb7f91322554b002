/*
 * Builds its message by looking up the key in the resource bundle named by the given class, in the
 * given locale or the default one when that is null. The arguments are then formatted into it, and
 * the cause goes to the base class.
 */
package oracle.dss.persistence.persistencemanager.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseRuntimeException;

/**
 * An unchecked catalog failure whose message comes from a message bundle.
 */
public class PersistenceManagerRuntimeException extends BIBaseRuntimeException
{
  public PersistenceManagerRuntimeException(Class bundle, String key, Object[] args, Locale locale)
  {
    this(bundle, key, args, null, locale);
  }

  public PersistenceManagerRuntimeException(Class bundle, String key, Object[] args, Throwable cause, Locale locale)
  {
    super(format(bundle, key, args, locale), cause);
  }

  private static String format(Class bundle, String key, Object[] args, Locale locale)
  {
    try
    {
      ResourceBundle rb = ResourceBundle.getBundle(bundle.getName(), locale == null ? Locale.getDefault() : locale);
      String text = rb.getString(key);
      return args == null ? text : new MessageFormat(text, rb.getLocale()).format(args);
    }
    catch (RuntimeException e)
    {
      // A missing bundle or key, a null bundle class or a bad pattern all end here, so the bare
      // key, such as "14111", becomes the message.
      return key;
    }
  }
}
