package oracle.dss.dataSource.common;

/**
 * Thrown when the query names a dimension that the metadata does not hold.
 */
public class InvalidDimensionException extends InvalidMetadataException
{
  public InvalidDimensionException(String msg, String dimension, Throwable cause)
  {
    super(msg, dimension, cause);
  }

  public InvalidDimensionException(String msg, String[] dimensions, Throwable cause)
  {
    super(msg, dimensions, cause);
  }
}
