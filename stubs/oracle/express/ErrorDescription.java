/*
 * Stand-in for the OLAP client API type oracle.express.ErrorDescription (the OLAP server's client
 * library can't be had here). Written for this project from its callers: one error of an OLAP
 * server call.
 */
package oracle.express;

public class ErrorDescription
{
  private final int m_errorType;
  private final String m_text;

  public ErrorDescription(int errorType, String text)
  {
    m_errorType = errorType;
    m_text = text;
  }

  public int getErrorType()
  {
    return m_errorType;
  }

  public String getText()
  {
    return m_text;
  }
}
