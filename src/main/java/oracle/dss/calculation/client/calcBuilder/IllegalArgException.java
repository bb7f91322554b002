package oracle.dss.calculation.client.calcBuilder;

/**
 * <code>IllegalArgException</code> is thrown when an argument given to the
 * calculation builder or its helpers is illegal. It names the position and
 * the value of the argument.
 */
public class IllegalArgException extends CalcBuilderRuntimeException
{
  /** The position of the illegal argument. */
  protected int m_argNum;
  /** The value of the illegal argument. */
  protected Object m_argVal;

  /**
   * Constructor
   * @param code the error code, such as "BIB-15012"
   * @param argnum number of the illegal argument
   * @param argval value of the illegal argument
   */
  public IllegalArgException(String code, int argnum, Object argval)
  {
    super(code, null);
    m_argNum = argnum;
    m_argVal = argval;
  }
}
