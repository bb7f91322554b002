/*
 * Holds one user and one privilege as a serializable ACL entry. It answers whether its privilege
 * implies a requested one, writes the pair as indented XML-like text, and copies itself. After the
 * one-argument constructor the privilege stays unset until setPrivilege is called, and
 * checkPrivilege and toString need it set.
 */
package oracle.dss.persistence.security.common;

import java.io.Serializable;

import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;

public class AclEntryImpl
        implements AclEntry, Serializable {
    private User m_user;
    private Privilege m_privilege;

    public AclEntryImpl( User user ) {
        m_user = user;
    }

    public AclEntryImpl( User user, Privilege priv ) {
        m_user = user;
        m_privilege = priv;
    }

    public User getUser() {
        return m_user;
    }

    public void setPrivilege( Privilege priv ) {
        m_privilege = priv;
    }

    public Privilege getPrivilege() {
        return m_privilege;
    }

    public boolean checkPrivilege( Privilege priv ) {
        // The stored privilege decides through implies, so a match need not be exact.
        return m_privilege.implies( priv );
    }

    // XML-like text form of the entry
    public String toString() {
        String space = "    ";
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append( "<ACLEntry>\n" );
        // A user that is a Group gets a Group tag; any other user gets a User tag.
        if ( m_user instanceof Group ) {
            sbuffer.append( space ).append( "<Group>" ).append( m_user.toString() ).append( "</Group>\n" );
        }
        else {
            sbuffer.append( space ).append( "<User>" ).append( m_user.toString() ).append( "</User>\n" );
        }
        sbuffer.append( space ).append( "<Privilege>" ).append( m_privilege.toString() ).append( "</Privilege>\n" );
        sbuffer.append( "</ACLEntry>\n" );
        return sbuffer.toString();
    }

    public synchronized Object clone() {
        // The copy holds the same user and privilege objects as this entry.
        return new AclEntryImpl( m_user, m_privilege );
    }
}
