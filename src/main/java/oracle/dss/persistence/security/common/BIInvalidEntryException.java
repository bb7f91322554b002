package oracle.dss.persistence.security.common;

import oracle.dss.bicontext.BINamingException;

/** An exception thrown when the entry of an ACL is invalid.
 *  An entry of AccessContol List includes the pair of a User and
 *  a Privilege. 
 *  <P>
 */
public class BIInvalidEntryException extends BINamingException {

    /** Create the empty invalid entry exception.
     *  Create the exception with oracle.dss.persistence.security.common.CSMessageBundle as the resource bundle classname with <code>
     *  "14325" </code> as the id_string.
     */
    public BIInvalidEntryException() throws ClassNotFoundException {
        // The message is id 14325 in CSMessageBundle. Class.forName throws ClassNotFoundException
        // if that class cannot be loaded, hence the throws clause.
        super( Class.forName( "oracle.dss.persistence.security.common.CSMessageBundle" ), "14325", null );
    }
}
