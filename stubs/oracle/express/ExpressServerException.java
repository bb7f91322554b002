/*
 * Stand-in for the OLAP client API type oracle.express.ExpressServerException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.express;

public class ExpressServerException extends RuntimeException
{
  private final ErrorStack m_errorStack;

  public ExpressServerException(String message, ErrorDescription[] errors)
  {
    super(message);
    m_errorStack = new ErrorStack(errors);
  }

  public ErrorStack getErrorStack()
  {
    return m_errorStack;
  }
}
