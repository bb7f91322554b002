package oracle.dss.datautil.client;

import oracle.dss.util.BIBaseException;

/**
 * Checked exception of the data utilities: thrown while a builder or one of its panels
 * fills itself from the metadata or the query.
 */
public class DataUtilException extends BIBaseException
{
  public DataUtilException(String strMsg, Throwable cause)
  {
    super(strMsg, cause);
  }
}
