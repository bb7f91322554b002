package oracle.dss.util.xml;

/**
 * An input or output failure while reading or writing XML.
 */
public class BIIOException extends BIXMLException
{
  public BIIOException(String message)
  {
    super(message);
  }

  public BIIOException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
