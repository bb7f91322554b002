package oracle.dss.bicontext;

import java.util.Vector;

import javax.naming.NamingException;

/**
 * The access control list of a catalog object: entries pairing a user with a privilege.
 */
public interface Acl
{
  public boolean addEntries(Vector entryList, boolean proxy) throws NamingException;

  public boolean removeEntries(Vector entryList, boolean proxy) throws NamingException;

  public Vector entries() throws NamingException;

  /**
   * @return every user and role known to the catalog
   */
  public Vector getAllUsers() throws NamingException;
}
