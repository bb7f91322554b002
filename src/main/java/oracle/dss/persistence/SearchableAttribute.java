package oracle.dss.persistence;

import java.util.Date;

/**
 * An application attribute that also carries a scope and an optional
 * short scope (alias), so that it can be used as a search criterion.
 */
public class SearchableAttribute extends ApplicationAttribute
{
    /**
     * Constructor with name and scope only
     */
    public SearchableAttribute(String userAttrStr, String scope)
    {
        // Only the scope is set by the constructors; the short scope stays null until
        // setScopeAlias is called.
        super(userAttrStr);
        m_scope = scope;
    }

    /**
     * Constructor with Byte argument
     */
    public SearchableAttribute(String userAttrStr, Byte userAttrByte, String scope)
    {
        // Same rule as the other constructors: the value goes to the superclass and only the scope
        // is kept here.
        super(userAttrStr, userAttrByte);
        m_scope = scope;
    }

    /**
     * Constructor with Character argument
     */
    public SearchableAttribute(String userAttrStr, Character userAttrChar, String scope)
    {
        super(userAttrStr, userAttrChar);
        m_scope = scope;
    }

    /**
     * Constructor with Double argument
     */
    public SearchableAttribute(String userAttrStr, Double userAttrDouble, String scope)
    {
        super(userAttrStr, userAttrDouble);
        m_scope = scope;
    }

    /**
     * Constructor with Float argument
     */
    public SearchableAttribute(String userAttrStr, Float userAttrFloat, String scope)
    {
        super(userAttrStr, userAttrFloat);
        m_scope = scope;
    }

    /**
     * Constructor with Integer argument
     */
    public SearchableAttribute(String userAttrStr, Integer userAttrInt, String scope)
    {
        super(userAttrStr, userAttrInt);
        m_scope = scope;
    }

    /**
     * Constructor with Short argument
     */
    public SearchableAttribute(String userAttrStr, Short userAttrShort, String scope)
    {
        super(userAttrStr, userAttrShort);
        m_scope = scope;
    }

    /**
     * Constructor with Boolean argument
     */
    public SearchableAttribute(String userAttrStr, Boolean userAttrBoolean,
                                String scope)
    {
        super(userAttrStr, userAttrBoolean);
        m_scope = scope;
    }

    /**
     * Constructor with String argument
     */
    public SearchableAttribute(String userAttrStr, String userAttrString,
                                String scope)
    {
        super(userAttrStr, userAttrString);
        m_scope = scope;
    }

    /**
     * Constructor with Date argument
     */
    public SearchableAttribute(String userAttrStr, Date userAttrDate,
                                String scope)
    {
        super(userAttrStr, userAttrDate);
        m_scope = scope;
    }

    /**
     * Constructor with Long argument
     */
    public SearchableAttribute(String userAttrStr, Long userAttrLong,
                                String scope)
    {
        super(userAttrStr, userAttrLong);
        m_scope = scope;
    }

    /**
     * returns the scope of the attribute
     */
    public String getScope()
    {
        // The scope is fixed at construction; this class offers no setter for it.
        return m_scope;
    }

    /**
     * sets the short scope (alias) of the attribute
     */
    public void setScopeAlias(String scope)
    {
        // The alias is stored apart from m_scope, so setting it never changes what getScope
        // returns.
        m_scopeAlias = scope;
    }

    /**
     * returns the short scope (alias) of the attribute
     */
    public String getShortScope()
    {
        // Returns null unless setScopeAlias has been called with a value.
        return m_scopeAlias;
    }

//======== Private Method and Data Members =========//

    /**
        scope of the attribute
    */
    private String m_scope;
    /**
        short scope (alias) of the attribute
    */
    private String m_scopeAlias;
}
