package oracle.dss.bicontext;

import java.util.Enumeration;

import javax.naming.NamingException;

/**
 * A role: a user that has users as members.
 */
public interface Group extends User
{
  public boolean addMember(User member) throws NamingException;

  public boolean removeMember(User member);

  public Enumeration members();

  public boolean isMember(User member);
}
