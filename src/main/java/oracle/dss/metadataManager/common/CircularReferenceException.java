package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * Exception that indicates that an operation would make an object refer to itself.
 */
public class CircularReferenceException extends MetadataManagerException
{
  public CircularReferenceException(Locale locale, String driverType, Throwable cause)
  {
    super(MetadataManagerCommonBundle.class, "10313", null, locale, driverType, cause);
  }
}
