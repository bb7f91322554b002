package oracle.dss.persistence.security.common;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.User;

/** GroupImpl is the default implementation of Group interface. Groups can contain other
 *  user or members.  The GroupImpl provides the methods to access, get, remove and check membership.
 *  @see oracle.dss.bicontext.Group
 *  <P>
 */
public class GroupImpl extends UserImpl implements Group {
    /**
     * Members are keyed by login name, so two User objects with the same name count as one member.
     */
    private Hashtable m_groupMembers;

    /** Constructs GroupImpl from a name and an alias.
     *  @param name the group represented by this object.
     *  @param alias the group's alias
     */
    public GroupImpl( String name, String alias ) {
        super( name, alias );
        // 50 is only the initial capacity; the table grows as members are added.
        m_groupMembers = new Hashtable( 50 );
    }

    /** This constructor creates a group without an alias.
     *  @param name the group's name
     */
    public GroupImpl( String name ) {
        super( name );
        m_groupMembers = new Hashtable( 50 );
    }

    /** ------------------------------------------------------------------
     *  Group implementation
     *  ------------------------------------------------------------------
     *  Adds the given User as member of this group.
     *  Members are added by name.
     *  @param member the member to be added
     *  @return true if the member was added to the group
     *  @throws BINamingException A naming exception occured.
     */
    public boolean addMember( User member )
            throws NamingException {
        // Building the exception can throw ClassNotFoundException. It is rethrown unchecked so
        // that NamingException stays the only declared exception.
        try {
            // A group can have only Users as members (Not Groups);
            if ( member instanceof Group ) {
                throw new BIInvalidMemberException();
            }
        } catch ( ClassNotFoundException e ) {
            throw sneakyThrow( e );
        }
        // Check for duplicates
        if ( m_groupMembers.containsKey( member.getName() ) ) {
            return false;
        }
        else {
            m_groupMembers.put( member.getName(), member );
            return true;
        }
    }

    /** Removes the given User from membership in this group.
     *  Members are removed by name.
     *  @param member the member to be removed
     *  @return true  if the member was removed from this group
     */
    public boolean removeMember( User member ) {
        // Only the argument's name is used, so any User with the same name removes the stored
        // member.
        if ( m_groupMembers.remove( member.getName() ) != null ) {
            return true;
        }
        return false;
    }

    /** Access the membership of this group.
     *  @return An Enumeration all User or members.
     */
    public Enumeration members() {
        // Enumerates the stored User objects, not their names, in no fixed order.
        return m_groupMembers.elements();
    }

    /** Checks for membership of this group.
     *
     *  @param member the member to be checked
     *  @return true if the passed member belongs to this group
     */
    public boolean isMember( User member ) {
        if ( m_groupMembers.containsKey( member.getName() ) ) {
            return true;
        }
        return false;
    }

    /** The equals function test for the identity of two groups.  The identity is
     *  the group's name.
     *  @param obj the Group object to compare.
     *  @return <code> true </code> if the names match
     */
    public boolean equals( Object obj ) {
        if ( obj instanceof GroupImpl ) {
            // Only names are compared; alias and membership are ignored.
            return m_name.equals( ( (Group) obj ).getName() );
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The unchecked cast lets the original exception propagate unchanged. The return type only
        // lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
