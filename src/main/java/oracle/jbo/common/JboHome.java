/*
 * Holds the JboContext it was created with and a definition name set afterwards. getEnvironment
 * reads the environment from that context on each call and passes on any NamingException.
 */
package oracle.jbo.common;

import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.jbo.JboContext;

public class JboHome
{
    private JboContext mParentContext;
    private String mDefName;

    public JboHome(JboContext ctx)
    {
        mParentContext = ctx;
    }

    public Hashtable getEnvironment() throws NamingException
    {
        return mParentContext.getEnvironment();
    }

    public String getDefName()
    {
        return mDefName;
    }

    public void setDefName(String defName)
    {
        mDefName = defName;
    }
    
    public JboContext getParentContext()
    {
        return mParentContext;
    }
}
