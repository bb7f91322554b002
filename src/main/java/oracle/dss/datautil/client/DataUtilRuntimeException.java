/*
 * Runtime exception whose message can double as a key into the client resource bundle: getMessage
 * looks the key up and, when it is found, returns the key, a space and the bundle text; otherwise
 * it returns the plain message.
 */
package oracle.dss.datautil.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseRuntimeException;

public class DataUtilRuntimeException extends BIBaseRuntimeException
{
  private ResourceBundle m_bundle = null;
  
  public DataUtilRuntimeException(String strMsg, Throwable cause) 
  {
    super(strMsg, cause);
    m_bundle = ResourceBundle.getBundle("oracle.dss.datautil.client.resource.DataUtilClientBundle");
  }
  
  public String getMessage()
  {
    String msg = super.getMessage();
    if (msg != null && m_bundle != null)
    {
      String strErrorMsg = null;
      try
      {
        strErrorMsg = m_bundle.getString(msg);
      }
      catch (MissingResourceException e)
      {
        // Message is not a bundle key; fall back to the plain message.
      }
      // A missing key leaves strErrorMsg null, so the raw message comes back unchanged.
      if (strErrorMsg != null)
      {
        StringBuffer sb = new StringBuffer(msg);
        sb.append(" ");
        sb.append(strErrorMsg);
        return sb.toString();
      }
    }
    return msg;
  }
}
