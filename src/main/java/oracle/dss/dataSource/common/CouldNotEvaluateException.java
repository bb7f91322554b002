package oracle.dss.dataSource.common;

/**
 * Thrown when a query restored from its saved state cannot be evaluated.
 */
public class CouldNotEvaluateException extends QueryException
{
  protected int m_reason;
  protected String m_object;
  protected int m_queryID;

  /**
   * @param msg message
   * @param reason reason code
   * @param object name of the object that failed, or null
   * @param queryID ID of the query
   * @param cause the real exception
   */
  public CouldNotEvaluateException(String msg, int reason, String object, int queryID, Throwable cause)
  {
    super(msg, cause);
    m_reason = reason;
    m_object = object;
    m_queryID = queryID;
  }

  public int getReason()
  {
    return m_reason;
  }

  public String getObject()
  {
    return m_object;
  }

  public int getQueryID()
  {
    return m_queryID;
  }
}
