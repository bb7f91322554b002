package oracle.dss.util.xml;

import oracle.dss.util.BIBaseException;

/**
 * Base of the exceptions that reading and writing XML throw.
 */
public class BIXMLException extends BIBaseException
{
  public BIXMLException(String message)
  {
    super(message);
  }

  public BIXMLException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
