package oracle.dss.bicontext;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * A directory context of the catalog, with privileges, access control entries, copy and move.
 */
public interface BIContext extends DirContext
{
  /**
   * Searches with attributes to match and search controls, which may be BISearchControls.
   */
  public NamingEnumeration search(String name, Attributes matchingAttributes, SearchControls controls)
    throws NamingException;

  public void copy(String name, DirContext context, String newName, int depth) throws NamingException;

  public void move(String name, DirContext context) throws NamingException;

  /**
   * @return the current user's privilege on the named object
   */
  public Privilege getPrivilege(String name) throws NamingException;

  public Acl getAcl() throws NamingException;

  /**
   * @return the access control entries of the named object
   */
  public Vector entries(String name) throws NamingException;

  public boolean addEntries(String name, Vector entries, boolean createAcl, boolean existError)
    throws NamingException;

  public boolean setEntries(String name, Vector entries, boolean createAcl, boolean existError)
    throws NamingException;

  public Vector getAllUsers() throws NamingException;

  /**
   * @return true when this context supports the named feature
   */
  public boolean getFeature(String featureName);
}
