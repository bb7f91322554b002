package oracle.dss.bicontext;

import java.util.Enumeration;
import java.util.Locale;

import javax.naming.SizeLimitExceededException;

import oracle.dss.util.BIException;

/**
 * Adds BIException behaviour to the JNDI size-limit exception by delegating to m_jboEx. With the
 * no-argument or message-only constructor there is no delegate, and every accessor falls back to
 * null, 0, false or the plain message.
 */
public class BISizeLimitExceededException extends SizeLimitExceededException
    implements BIException
{
    public BISizeLimitExceededException()
    {
        super();
    }

    public BISizeLimitExceededException(String s)
    {
        super(s);
    }

    /**
     * Wraps the given message and cause in a BIRemoteException.
     */
    public BISizeLimitExceededException(String key, Throwable cause)
    {
        // super() gets no message here, so getMessage comes only from the delegate built from the
        // key and cause.
        m_jboEx = new BIRemoteException(key,cause);
    }

    /**
     * The constructor accepts the resource bundle class in which the message is placed,
     * key and parameters for the message.
     */
    public BISizeLimitExceededException(Class resBundleClazz, String messageKey, Object[] params)
    {
        m_jboEx = new BIRemoteException(resBundleClazz, messageKey, params, null);
    }

    /**
     * The constructor accepts the resource bundle class in which the message is placed,
     * key and parameters for the message.
     */
    public BISizeLimitExceededException(Class resBundleClazz, String messageKey, Object[] params, Throwable cause)
    {
        m_jboEx = new BIRemoteException(resBundleClazz, messageKey, params, cause);
    }

    /**
     * The constructor accepts the resource bundle class in which the message is placed,
     * key and parameters for the message.
     */
    public BISizeLimitExceededException(Class resBundleClazz, String messageKey, Object[] params, Locale locale, Throwable cause)
    {
        m_jboEx = new BIRemoteException(resBundleClazz, messageKey, params, locale, cause);
    }

    public Throwable getPreviousException()
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.getPreviousException();
    }

    public String toString()
    {
        if(m_jboEx == null)
        {
            return super.toString();
        }

        return m_jboEx.toString(this);
    }

    public String getMessage()
    {
        if(m_jboEx == null)
        {
            return super.getMessage();
        }

        return m_jboEx.getMessage();
    }

    public String getLocalizedMessage()
    {
        if(m_jboEx == null)
        {
            // Without a delegate the localized message is the same plain message passed to super.
            return super.getMessage();
        }

        return m_jboEx.getLocalizedMessage();
    }

    public String getLocalizedMessage(Locale locale)
    {
        if(m_jboEx == null)
        {
            return super.getMessage();
        }

        return m_jboEx.getLocalizedMessage(locale);
    }

    public Object[] getErrorParameters()
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.getErrorParameters();
    }

    public String getErrorCode()
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.getErrorCode();
    }

    public String getProductCode()
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.getProductCode();
    }

    public boolean isLocalizable()
    {
        if(m_jboEx == null)
        {
            return false;
        }

        return m_jboEx.isLocalizable();
    }

    public Throwable getBIRootCause()
    {
        if (m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.getBIRootCause(this);
    }

    /**
     * Returns the Throwable at the specified index.
     */
    public Throwable elementAt(int index)
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.elementAt(index, this);
    }

    /**
     * Returns the chained Throwable objects.
     */
    public Enumeration elements()
    {
        if(m_jboEx == null)
        {
            return null;
        }

        return m_jboEx.elements(this);
    }

    /**
     * return the size of this Exception
     */
    public int size()
    {
        // A chain size of 0 means no delegate exists, not that there is no cause.
        if(m_jboEx == null)
        {
            return 0;
        }

        return m_jboEx.size();
    }

    /**
     * Null unless one of the key or resource-bundle constructors ran.
     */
    protected BIRemoteException m_jboEx;
}
