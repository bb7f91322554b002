package oracle.dss.util.xml;

/**
 * A parser failure that is not tied to a place in the text.
 */
public class BISAXException extends BIXMLException
{
  public BISAXException(String message)
  {
    super(message);
  }

  public BISAXException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
