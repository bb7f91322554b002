package oracle.dss.metadataManager.common;

/**
 * Initializes metadata after a metadata manager has been attached.
 */
public interface MDInitializer
{
  public void setBulkLoad(boolean bBulkLoad);

  public boolean isBulkLoad();

  public void run(MetadataManagerServices mm) throws MDInitializerException;
}
