/*
 * Checked exception that builds its text on each call from an error code and parameters: the code
 * picks a pattern from the locale's bundle, MessageFormat fills in the parameters, and the code is
 * put in front unless it is empty.
 */
package oracle.dss.datautil.client;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseException;

public class ManagerFactoryException extends BIBaseException
{
  private String m_errorCode;         // "e.g. 06100"
  private Object[] m_params;          // array of Objects to be inserted in the params.
  private ResourceBundle m_bundle;    // ResourceBundle containing the localized message.

  public ManagerFactoryException(String errorCode, Object[] params, 
                                 Locale locale, Exception cause) 
  {
    // The base message is empty because getMessage defers to getLocalizedMessage.
    super("", cause);
    m_errorCode = errorCode; 
    m_params = params;
    m_bundle = ResourceBundle.getBundle("oracle.dss.datautil.client.resource.DataUtilClientBundle", locale);
  }

  public String getMessage()
  {
    return getLocalizedMessage();
  }

  public String getLocalizedMessage()
  {
    String localizedMessage = MessageFormat.format(m_bundle.getString(m_errorCode), m_params);
    return MessageFormat.format(getErrorMsgFormat(), m_errorCode, localizedMessage);
  }

  private String getErrorMsgFormat()
  {
    // With code 06100 and formatted text T, the result is "06100 T"; an empty code gives just "T".
    return (m_errorCode.length() == 0) ? "{1}" : "{0} {1}";
  }
}
