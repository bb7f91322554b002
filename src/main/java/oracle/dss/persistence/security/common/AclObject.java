package oracle.dss.persistence.security.common;

import oracle.dss.bicontext.Acl;
import oracle.jbo.ComponentObject;

/**
 * The access control list of a catalog folder as the application module serves it.
 */
public interface AclObject extends Acl, ComponentObject
{
}
