/*
 * Signals a failure of an initializer run, carrying the driver type and the nested cause.
 */
package oracle.dss.metadataManager.common;

/**
 * Exception raised by an MDInitializer.
 */
public class MDInitializerException extends MetadataManagerException
{
  public MDInitializerException(String str, String driverType, Throwable nested)
  {
    super(str, driverType, nested);
  }
}
