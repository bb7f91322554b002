/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.MetadataProvider (the OLAP server's
 * client library can't be had here). Written for this project from its callers: the common type of
 * the metadata providers that a data provider hands out.
 */
package oracle.olapi.metadata;

public abstract class MetadataProvider
{
  /** The metadata object with this id, or null when the workspace has none. */
  public abstract MetadataObject getMetadataObject(String id);
}
