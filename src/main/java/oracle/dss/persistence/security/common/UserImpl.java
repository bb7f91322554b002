package oracle.dss.persistence.security.common;

import java.io.Serializable;

import oracle.dss.bicontext.User;

/** UserImpl is the default implementation for generic User interface. UserImpl provides
 *  methods to access a User's name and alias.
 *  <P>
 */
public class UserImpl implements User, Serializable, Comparable {
    /**
     * Package-private, so GroupImpl reads the name directly.
     */
    String m_name;
    String m_fullName;

    /**  Builds UserImpl from credentials (login, password and alias).
     *  The password is not stored.
     *
     *  @param login The user's id for this data source
     *  @param password The login's password
     *  @param alias The user's alias (full name)
     */
    public UserImpl( String login, String password, String alias ) {
        m_name = login;
        m_fullName = alias;
    }

    /**  Builds UserImpl from credentials (login and alias).
     *
     *  @param login The user's id for this data source
     *  @param alias The user's alias (full name)
     */
    public UserImpl( String login, String alias ) {
        m_name = login;
        m_fullName = alias;
    }

    /**  Builds UserImpl from credentials
     *  The login is also used as the full name.
     *
     *  @param login The user's id for this data source
     */
    public UserImpl( String login ) {
        m_name = login;
        // The login doubles as the full name, so toString returns it.
        m_fullName = login;
    }

    /** The equals function test for the identity of two users.
     *  @param obj the User object to compare.
     *  @return <code> true </code> if user credentials match
     */
    public boolean equals( Object obj ) {
        // Identity is the login name alone, compared with case; the full name is ignored.
        if ( obj instanceof UserImpl ) {
            return m_name.equals( ( (UserImpl) obj ).getName() );
        }
        return false;
    }

    /** To string for the UserImpl */
    public String toString() {
        // If full name was empty, return the name
        if ( m_fullName.equals( "" ) ) {
            // For example, an alias of "" prints the login, while an alias of "Full Name" prints
            // "Full Name".
            return m_name;
        }
        // Otherwise, return full name
        else {
            return m_fullName;
        }
    }

    /** Compares this User to another one returning ordering
     *  Only UserImpl objects will be compared.
     *  Other objects will throw an IllegalArgument exception.
     */
    public int compareTo( Object anotherUser ) {
        if ( anotherUser instanceof UserImpl ) {
            // Ignores case, so "Admin" and "admin" compare as 0 even though equals treats them as
            // different.
            return m_name.compareToIgnoreCase( ( (UserImpl) anotherUser ).getName() );
        }
        else {
            // The message carries the other object's class name. A null argument fails here with
            // NullPointerException.
            throw new IllegalArgumentException( anotherUser.getClass().getName() );
        }
    }

    /** Returns a hash code for this User based on the hash code
     *  of the user's name (login). */
    public int hashCode() {
        // Consistent with equals, since both use only m_name.
        return m_name.hashCode();
    }

    /** Returns the given name for this principal
     */
    public String getName() {
        return m_name;
    }

    /** Return the full name for this user
     */
    public String getFullName() {
        return m_fullName;
    }
}
