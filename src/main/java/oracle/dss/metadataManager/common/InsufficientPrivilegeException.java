package oracle.dss.metadataManager.common;

import java.util.Locale;

import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;

/**
 * Exception that indicates that the user lacks the privilege for an operation.
 */
public class InsufficientPrivilegeException extends MetadataManagerException
{
  public InsufficientPrivilegeException(Locale locale, String driverType, Throwable cause)
  {
    super(MetadataManagerCommonBundle.class, "10307", null, locale, driverType, cause);
  }
}
