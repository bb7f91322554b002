package oracle.dss.persistence.security.common;

import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;

/**
 * One entry of an access control list: a user and the privilege the user has.
 */
public interface AclEntry
{
  User getUser();

  Privilege getPrivilege();

  void setPrivilege(Privilege privilege);
}
