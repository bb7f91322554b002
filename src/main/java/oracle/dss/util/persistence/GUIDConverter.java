package oracle.dss.util.persistence;

import javax.naming.NamingException;

/**
 * Converts the full path of a catalog object into its unique ID (used while migrating).
 */
public interface GUIDConverter
{
  public String getGUIDForPath(String fullPath) throws NamingException;

  public String getGUIDForPath(String fullPath, boolean isPath, String migrationLabel) throws NamingException;
}
