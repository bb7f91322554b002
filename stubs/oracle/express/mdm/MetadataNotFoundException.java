/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MetadataNotFoundException (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

public class MetadataNotFoundException extends RuntimeException
{
  public MetadataNotFoundException(String message)
  {
    super(message);
  }
}
