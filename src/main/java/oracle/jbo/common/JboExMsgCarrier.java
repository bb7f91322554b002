package oracle.jbo.common;

import oracle.jbo.JboException;

/**
 * A JboException to carry the information about an RDBMS error while it bubbles up from the rdbms layer to the Entity
 * or EO layer. From this it can be turned into a meaninful client exception.
 */

public class JboExMsgCarrier extends JboException
{
    static final long serialVersionUID = -9176907450512126474L;
    String mClassName;

    /**
     * Construct an oracle.jbo.common.JboExMsgCarrier with the formatted message (no rdbms code at this level) and the
     * name of the query class which wraps the Statement wherein the error occurred.
     */
    public JboExMsgCarrier(String inMsg, String inClassName)
    {
        // The class name prefixes the text, e.g. "bad value" from class "Q" gives "Q: bad value".
        super(inClassName + ": " + inMsg, null, null);
        mClassName = inClassName;
    }

    /**
     * Retrieve the class name (in string form) of the cursor wherein the error occured.
     */
    public String getClassName()
    {
        return mClassName;
    }
}
