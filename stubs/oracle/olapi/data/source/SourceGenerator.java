/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.SourceGenerator (the OLAP server's
 * client library can't be had here). Written for this project from the callers of the templates:
 * turns a template's state into the Source it describes.
 */
package oracle.olapi.data.source;

import oracle.olapi.transaction.metadataStateManager.MetadataState;

public interface SourceGenerator
{
  Source generateSource(MetadataState state);
}
