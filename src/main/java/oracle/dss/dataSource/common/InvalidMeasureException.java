package oracle.dss.dataSource.common;

/**
 * Thrown when the query names a measure that the metadata does not hold.
 */
public class InvalidMeasureException extends InvalidMetadataException
{
  public InvalidMeasureException(String msg, String measure, Throwable cause)
  {
    super(msg, measure, cause);
  }

  public InvalidMeasureException(String msg, String[] measures, Throwable cause)
  {
    super(msg, measures, cause);
  }
}
