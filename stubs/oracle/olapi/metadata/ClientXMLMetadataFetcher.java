/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.ClientXMLMetadataFetcher (the OLAP
 * server's client library can't be had here). Written for this project from its callers, which
 * subclass it to hand a metadata document to an MdmMetadataProvider.
 */
package oracle.olapi.metadata;

import oracle.express.ObjectClosedException;

import org.xml.sax.InputSource;

public abstract class ClientXMLMetadataFetcher
{
  /** The metadata document describing the objects of the given classes. */
  public abstract InputSource fetchXML(String[] classes) throws ObjectClosedException;
}
