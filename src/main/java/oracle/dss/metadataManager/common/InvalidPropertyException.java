package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * Exception that indicates that a property given for an object is not valid.
 */
public class InvalidPropertyException extends MetadataManagerException
{
  /**
   * @param property the name of the property that is not valid
   * @param locale the locale for the message; the default locale when null
   * @param driverType the type of the driver that raised the exception
   * @param cause the original cause
   */
  public InvalidPropertyException(String property, Locale locale, String driverType, Throwable cause)
  {
    super(MetadataManagerCommonBundle.class, "10301", new Object[] {property}, locale, driverType, cause);
  }
}
