package oracle.dss.dataSource.common;

/**
 * Wraps an error of the OLAP API. The type tells at which stage it happened.
 */
public class OLAPException extends QueryException
{
  /** The stage that failed (0 general, 2 and 3 as the callers pass them). */
  protected int m_type;

  public OLAPException(String msg, int type, Throwable cause)
  {
    super(msg, cause);
    m_type = type;
  }

  public int getType()
  {
    return m_type;
  }
}
