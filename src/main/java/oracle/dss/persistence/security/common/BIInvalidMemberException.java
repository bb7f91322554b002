package oracle.dss.persistence.security.common;

import oracle.dss.bicontext.BINamingException;

/** An exception thrown when the member of a group is not a User.
 *  <P>
 */
public class BIInvalidMemberException extends BINamingException {

    /** Creates the empty invalid member exception.
     *  Creates the exception with oracle.dss.persistence.security.common.CSMessageBundle as the resource
     *  bundle classname with <code> "14326" </code> as the id_string.
     */
    public BIInvalidMemberException() throws ClassNotFoundException {
        // The message is id 14326 in CSMessageBundle. The constructor declares
        // ClassNotFoundException because Class.forName can fail.
        super( Class.forName( "oracle.dss.persistence.security.common.CSMessageBundle" ), "14326", null );
    }
}
