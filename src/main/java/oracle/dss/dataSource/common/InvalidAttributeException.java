package oracle.dss.dataSource.common;

/**
 * Thrown when the query names an attribute that the metadata does not hold.
 */
public class InvalidAttributeException extends InvalidMetadataException
{
  public InvalidAttributeException(String msg, String attribute, Throwable cause)
  {
    super(msg, attribute, cause);
  }

  public InvalidAttributeException(String msg, String[] attributes, Throwable cause)
  {
    super(msg, attributes, cause);
  }
}
