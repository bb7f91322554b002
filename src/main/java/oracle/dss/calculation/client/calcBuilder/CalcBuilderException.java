package oracle.dss.calculation.client.calcBuilder;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.dss.util.BIBaseException;

/**
 * Exception of the calculation builder and its helpers. It is made from a
 * "BIB-" error code, whose message is the text of that key in the
 * calculation client bundle, formatted with the parameters given.
 */
public class CalcBuilderException extends BIBaseException
{
  static final String BUNDLE = "oracle.dss.calculation.client.resource.CalculationClientBundle";

  /**
   * Constructor
   * @param code the error code, such as "BIB-15000"
   * @param cause throwable causing problem, or null
   */
  public CalcBuilderException(String code, Throwable cause)
  {
    this(code, cause, null);
  }

  /**
   * Constructor
   * @param code the error code, such as "BIB-15000"
   * @param cause throwable causing problem, or null
   * @param params the parameters of the message
   */
  public CalcBuilderException(String code, Throwable cause, Object[] params)
  {
    super(getMessage(code, params), cause);
  }

  /**
   * "code: text" for a code the bundle holds, else the code itself.
   */
  static String getMessage(String code, Object[] params)
  {
    if (code == null)
      return null;
    try
    {
      String text = ResourceBundle.getBundle(BUNDLE).getString(code);
      return code + ": " + MessageFormat.format(text, params);
    }
    catch (MissingResourceException e)
    {
      return code;
    }
  }
}
