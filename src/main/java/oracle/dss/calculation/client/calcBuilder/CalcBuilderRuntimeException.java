package oracle.dss.calculation.client.calcBuilder;

import oracle.dss.util.BIBaseRuntimeException;

/**
 * Unchecked exception of the calculation builder, made from a "BIB-" error
 * code as a {@link CalcBuilderException} is.
 */
public class CalcBuilderRuntimeException extends BIBaseRuntimeException
{
  /**
   * Constructor
   * @param code the error code, such as "BIB-15009", or null
   * @param cause throwable causing problem, or null
   */
  public CalcBuilderRuntimeException(String code, Throwable cause)
  {
    super(CalcBuilderException.getMessage(code, null), cause);
  }
}
