/*
 * Reads selection metadata: it adds a getter for the Unique ID attribute and reads the dimension
 * from the comp_subtype1 attribute through the parent's getters.
 */
package oracle.dss.datautil.persistence;

import javax.naming.directory.Attributes;

import oracle.dss.util.ErrorHandler;

public class MDSelectionAttributes extends MDAttributes
{

    public MDSelectionAttributes()
    {
        super();
    }

    /**
     * Sets the attribute set and the handler in one step, so the instance getters work right away.
     */
    public MDSelectionAttributes(Attributes attributes, ErrorHandler eh)
    {
        super();
        setAttributes(attributes);
        addErrorHandler(eh);
    }

    public static String getUniqueID(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "Unique ID", eh);
    }

    public String getUniqueID()
    {
        return getAttributeString(getAttributes(), "Unique ID", getErrorHandler());
    }

    public static String getDimension(Attributes attributes, ErrorHandler eh)
    {
        return getCompSubType1(attributes, eh);
    }

    public String getDimension()
    {
        return getCompSubType1();
    }
}
