package oracle.dss.datautil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds the message of an error code from a resource bundle: "CODE: text", with the text's
 * {0}, {1}... filled from the parameters.
 */
public class ExceptionUtils
{
   private String m_strCode;
   private Object[] m_params;
   private String m_strBundle;
   private Locale m_locale;

   /**
    * @param strCode   the error code, which is also the key of the text in the bundle
    * @param cause     the error that led to this one, or null
    * @param params    the values of the text's placeholders, or null
    * @param strBundle the name of the bundle
    * @param locale    the locale of the text; null for the default locale
    */
   public ExceptionUtils(String strCode, Throwable cause, Object[] params, String strBundle, Locale locale)
   {
      m_strCode = strCode;
      m_params = params;
      m_strBundle = strBundle;
      m_locale = locale;
   }

   /**
    * Returns "CODE: text", or the code alone when the bundle has no text for it.
    */
   public String getMessage()
   {
      String msg = m_strCode;
      try
      {
         ResourceBundle bundle = ResourceBundle.getBundle(m_strBundle, m_locale != null ? m_locale : Locale.getDefault());
         msg = m_strCode + ": " + MessageFormat.format(bundle.getString(m_strCode), m_params);
      }
      catch (MissingResourceException e)
      {
      }
      return msg;
   }
}
